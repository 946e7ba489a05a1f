/*
 * Shows a list of RechargeOffer_Model offers in a RecyclerView, one dthviewplan_row per offer, and
 * turns a tap on a row into a Do_Recharge screen. Each row shows the offer's price after a rupee
 * sign and its ofrtext. The adapter holds one list reference, which updateList can swap. The click
 * handler reads that same list at the tapped adapter position, so the bundle it builds matches the
 * row the user sees.
 */
package com.valraren.user.justpaysum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DTHViewPlan_Adapter extends RecyclerView.Adapter<DTHViewPlan_Adapter.ViewHolder> {

    //Creating Object and variable

    private List<RechargeOffer_Model> items;

    private Context context;

    //Constructor

    public DTHViewPlan_Adapter(Context context, List<RechargeOffer_Model> items) {
        // The list is stored as given, not copied, so changes the caller makes to it show after
        // the next notify call.
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override

    //Inflating the layout file

    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the row's layout params are read.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dthviewplan_row, parent, false);
        return new ViewHolder(v);
    }

    //setting values to the components

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RechargeOffer_Model item = items.get(position);
        // The price field is read directly and prefixed with the rupee sign, so a price of 199
        // shows as "₹ 199".
        holder.txt_amount.setText("₹ "+item.price);
        holder.txt_desr.setText(item.ofrtext);

    }

    //Update the component values

    public void updateList(List<RechargeOffer_Model> list) {
        // notifyDataSetChanged rebinds every visible row, since no per-item change is worked out.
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

        public TextView txt_months,txt_plan,offerexp,offerprice,txt_amount,txt_desr;
        ImageView img_share;
        Button btn_compalin;
        ImageView operatoricon;

        //Initializing The components in the Listitem_layout

        public ViewHolder(final View itemView) {
            super(itemView);


            txt_amount = itemView.findViewById(R.id.txt_amount);
            txt_desr = itemView.findViewById(R.id.txt_desr);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is returned while the row is detached or a data change is
                    // pending; indexing items with it would read position -1, so the tap is
                    // dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    // The clicked view's own context starts the activity, not the adapter's stored
                    // one.
                    Context context = v.getContext();
                    Intent intent = new Intent(context, Do_Recharge.class);


                    //Sending data from one activity to another

                    Bundle bundle = new Bundle();
                    // Each value is looked up again by position in the current list and sent under
                    // the keys price, mobile, rech_type, opr_name, opr_icon and opr_id.
                    bundle.putString("price", items.get(getAdapterPosition()).getPrice());
                    bundle.putString("mobile", items.get(getAdapterPosition()).getMobile());
                    bundle.putString("rech_type", items.get(getAdapterPosition()).getRech_type());
                    bundle.putString("opr_name", items.get(getAdapterPosition()).getOpr_name());
                    bundle.putString("opr_icon", items.get(getAdapterPosition()).getOpr_icon());
                    bundle.putString("opr_id", items.get(getAdapterPosition()).getOpr_id());

                    intent.putExtras(bundle);

                    context.startActivity(intent);

                }
            });


        }
    }
}
