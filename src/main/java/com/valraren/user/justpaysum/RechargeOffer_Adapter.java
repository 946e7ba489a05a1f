/*
 * RecyclerView adapter that shows each offer's price and description. When a row is tapped, it
 * opens Do_Recharge with that offer's price plus the number, type, operator and circle the offer
 * carries. It keeps a reference to the list it was given. updateList swaps in a new list and
 * redraws every row.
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

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RechargeOffer_Adapter extends RecyclerView.Adapter<RechargeOffer_Adapter.ViewHolder> {
    private Context context;
    /**
     * The list is kept by reference, not copied, so changes to it show only after a notify call.
     */
    private List<RechargeOffer_Model> list1;

    public RechargeOffer_Adapter(Context mcontext, List<RechargeOffer_Model> offers) {
        list1 = offers;
        context = mcontext;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView offerprice, offerexp;
        ImageView operatoricon, img_share;
        Button btn_compalin;

        public ViewHolder(final View itemView) {
            super(itemView);
            offerprice = itemView.findViewById(R.id.offerprice);
            offerexp = itemView.findViewById(R.id.offerexp);

            // The click handler is set once per holder and reads the holder's current adapter
            // position on each tap. A recycled holder therefore opens the offer it is showing now.
            itemView.setOnClickListener(new View
                    .OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION means the row has no valid place in the data at the moment, for
                    // example while it is being removed, so the tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    Context context = view.getContext();
                    Intent intent = new Intent(context, Do_Recharge.class);
                    // Passes price, mobile, rech_type, opr_name, opr_icon, opr_id and circle. The
                    // offer description is not passed.
                    Bundle bundle = new Bundle();
                    bundle.putString("price", (list1.get(getAdapterPosition()).getPrice()));
                    bundle.putString("mobile", (list1.get(getAdapterPosition()).getMobile()));
                    bundle.putString("rech_type", (list1.get(getAdapterPosition()).getRech_type()));
                    bundle.putString("opr_name", (list1.get(getAdapterPosition()).getOpr_name()));
                    bundle.putString("opr_icon", (list1.get(getAdapterPosition()).getOpr_icon()));
                    bundle.putString("opr_id", (list1.get(getAdapterPosition()).getOpr_id()));
                    bundle.putString("circle", (list1.get(getAdapterPosition()).getCircle()));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }


    @Override
    public RechargeOffer_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rechargeoffer_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RechargeOffer_Adapter.ViewHolder holder, final int position) {
        RechargeOffer_Model rechargeOffer_model = list1.get(position);
        // Example: a price of "199" shows as "₹ 199".
        holder.offerprice.setText("₹ " + rechargeOffer_model.getPrice());
        holder.offerexp.setText(rechargeOffer_model.getOfrtext());

    }

    public void updateList(List<RechargeOffer_Model> list) {
        // The whole list is replaced and every row is rebound, with no per-item change tracking.
        list1 = list;
        notifyDataSetChanged();
    }

    // получаем размер массива
    @Override
    public int getItemCount() {
        return list1.size();
    }
}
