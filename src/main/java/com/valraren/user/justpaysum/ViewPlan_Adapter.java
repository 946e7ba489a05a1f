/*
 * Lists recharge offers (RechargeOffer_Model) in view_plan_row rows showing price, description and
 * validity. Tapping a row starts Do_Recharge with the tapped offer's price together with the
 * mobile number, recharge type, operator and circle carried on the same model, so the next screen
 * gets everything it needs from that one row. updateList replaces the offers being shown.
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

public class ViewPlan_Adapter extends RecyclerView.Adapter<ViewPlan_Adapter.ViewHolder> {
    private Context context;
    private List<RechargeOffer_Model> list1;

    public ViewPlan_Adapter(Context c, List<RechargeOffer_Model> list1) {
        this.list1 = list1;
        this.context = c;

    }

    @Override
    public ViewPlan_Adapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_plan_row, parent, false);
        ViewPlan_Adapter.ViewHolder viewHolder = new ViewPlan_Adapter.ViewHolder(view);

        return viewHolder;

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView offerprice, offerexp, txt_validity;
        ImageView img_share,operatoricon;
        Button  btn_compalin;

        public ViewHolder(View itemView) {
            super(itemView);

            offerprice = itemView.findViewById(R.id.offerprice);
            offerexp = itemView.findViewById(R.id.offerexp);
            txt_validity = itemView.findViewById(R.id.txt_validity);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps on a row whose position is not settled, for example during
                    // removal, since list1.get(-1) would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;

                    Context context = v.getContext();
                    Intent intent = new Intent(context, Do_Recharge.class);
                    Bundle mbundle = new Bundle();

                    // pass some values to the other activity through intent

                    mbundle.putString("price", list1.get(getAdapterPosition()).getPrice());
                    // Each value is read from list1 at click time; these bundle keys must match
                    // the ones the receiving activity looks up.
                    mbundle.putString("mobile", list1.get(getAdapterPosition()).getMobile());
                    mbundle.putString("rech_type", list1.get(getAdapterPosition()).getRech_type());
                    mbundle.putString("opr_name", list1.get(getAdapterPosition()).getOpr_name());
                    mbundle.putString("opr_icon", list1.get(getAdapterPosition()).getOpr_icon());
                    mbundle.putString("opr_id", list1.get(getAdapterPosition()).getOpr_id());
                    mbundle.putString("circle", list1.get(getAdapterPosition()).getCircle());

                    intent.putExtras(mbundle);
                    // Unlike the user list adapter, this does not finish the host, so Back from
                    // Do_Recharge returns to the offer list.
                    context.startActivity(intent);

                }
            });

        }
    }

    @Override
    public void onBindViewHolder(ViewPlan_Adapter.ViewHolder viewHolder, int i) {

        RechargeOffer_Model currentItem = list1.get(i);

        // The price gets a rupee sign and the validity a "Validity : " label; both values are
        // shown unformatted.
        viewHolder.offerprice.setText("\u20B9 "+currentItem.price);
        viewHolder.offerexp.setText(currentItem.ofrtext);
        viewHolder.txt_validity.setText("Validity : "+currentItem.validity);

    }

    /**
     * Takes the new list by reference and redraws every row.
     */
    public void updateList(List<RechargeOffer_Model> newList) {
        list1 = newList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Row count follows the current offer list.
        return list1.size();
    }

}
