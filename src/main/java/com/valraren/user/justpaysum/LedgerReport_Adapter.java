/*
 * Shows ledger entries in a RecyclerView, one row per model, with the date, member and type fields
 * and the in, out, opening and closing amounts prefixed by a rupee sign. The adapter keeps the
 * list it is given by reference. updateList swaps in a new list and redraws every row.
 * getItemCount reads the size of the current list.
 */
package com.valraren.user.justpaysum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class LedgerReport_Adapter extends RecyclerView.Adapter<LedgerReport_Adapter.ViewHolder> {
    private List<LedgerReport_Model> list;
    private Context context;


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_number, txt_operatorname, txt_user, txt_date, txt_in, txt_out, txt_opening, txt_closing_bal, txt_member, txt_type;
        ImageView operatoricon;
        Button btn_ticket;


        public ViewHolder(View view) {
            super(view);
            txt_date = (TextView) view.findViewById(R.id.txt_date);
            txt_member = (TextView) view.findViewById(R.id.txt_member);
            txt_type = (TextView) view.findViewById(R.id.txt_type);
            txt_in = (TextView) view.findViewById(R.id.txt_in);
            txt_out = (TextView) view.findViewById(R.id.txt_out);
            txt_opening = (TextView) view.findViewById(R.id.txt_opening);
            txt_closing_bal = (TextView) view.findViewById(R.id.txt_closing_bal);

        }


    }

    public LedgerReport_Adapter(Context context, List<LedgerReport_Model> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public LedgerReport_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the row's layout params are resolved.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ledger_row, parent, false);


        return new LedgerReport_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final LedgerReport_Adapter.ViewHolder holder, final int position) {
        // position comes from the RecyclerView and stays within getItemCount, so it indexes the
        // current list directly.
        final LedgerReport_Model currentItem = list.get(position);


        holder.txt_date.setText(currentItem.date);


        // String concatenation turns a null amount into the text "₹ null" rather than throwing.
        holder.txt_in.setText("₹ " + currentItem.in);
        holder.txt_out.setText("₹ " + currentItem.out);
        holder.txt_member.setText(currentItem.member);
        holder.txt_type.setText(currentItem.type);
        holder.txt_opening.setText("₹ " + currentItem.openbal);
        holder.txt_closing_bal.setText("₹ " + currentItem.closebal);

    }

    /**
     * notifyDataSetChanged rebinds all visible rows without item animations.
     */
    public void updateList(List<LedgerReport_Model> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null list throws here, so callers must pass a list, even an empty one.
        return list.size();
    }

}
