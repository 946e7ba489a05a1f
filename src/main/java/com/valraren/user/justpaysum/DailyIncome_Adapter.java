/*
 * Binds DailyIncome_Model rows into dailylist_row views for the daily income screen. Each row gets
 * the operator name, the amount with a rupee prefix, commission in, commission out and profit,
 * written as strings straight from the model's fields.
 */
package com.valraren.user.justpaysum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DailyIncome_Adapter extends RecyclerView.Adapter<DailyIncome_Adapter.ViewHolder> {

    //Creating Object and variable

    private List<DailyIncome_Model> items;

    private Context context;

    //Constructor

    public DailyIncome_Adapter(Context context, List<DailyIncome_Model> items) {
        // Stores the caller's list itself; DailyIncome passes a fresh list with each response.
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override

    //Inflating the layout file

    public DailyIncome_Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dailylist_row, parent, false);
        return new DailyIncome_Adapter.ViewHolder(v);
    }

    //setting values to the components

    @Override
    public void onBindViewHolder(@NonNull DailyIncome_Adapter.ViewHolder holder, int position) {
        DailyIncome_Model item = items.get(position);

        holder.txt_opr_name.setText(item.oprname);
        // Only the amount gets the rupee prefix; commissions and profit show the server strings as
        // they came.
        holder.txt_amt.setText("₹ "+item.amt);
        holder.txt_commin.setText(item.commin);
        holder.txt_commout.setText(item.commout);
        holder.txt_profit.setText(item.profit);

    }

    //Update the component values

    public void updateList(List<DailyIncome_Model> list) {
        // Replaces the whole list and redraws every row.
        items = list;
        notifyDataSetChanged();
    }

    //Returns the size of the list

    @Override
    public int getItemCount() {
        return items.size();
    }


    //Creating the ViewHolder Class extending the RecyclerViews ViewHolder Class

    public class ViewHolder extends RecyclerView.ViewHolder {


        //Object Creation

        public TextView txt_closing_bal,txt_date,txt_openning_bal,txt_operatorname,txt_user;

        public TextView txt_opr_name,txt_amt,txt_commin,
                txt_commout,txt_profit;

        ImageView operatoricon;
        Button btn_action;

        //Initializing The components in the Listitem_layout

        public ViewHolder(final View itemView) {
            super(itemView);

            // Only these five views are looked up; the other declared fields stay null, so binding
            // code must not use them.
            txt_opr_name = itemView.findViewById(R.id.txt_opr_name);
            txt_amt = itemView.findViewById(R.id.txt_amt);
            txt_commin = itemView.findViewById(R.id.txt_commin);
            txt_commout = itemView.findViewById(R.id.txt_commout);
            txt_profit = itemView.findViewById(R.id.txt_profit);
        }
    }
}
