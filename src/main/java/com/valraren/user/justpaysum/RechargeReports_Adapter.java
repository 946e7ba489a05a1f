/*
 * Binds recharge transaction records to rows of recharge_reports_row, and is used by both the
 * date-range report and the number search screens. Each bind fills the text views from one
 * SearchRecharge_Model, colours the status badge by its value and loads the operator icon with
 * Glide. Each view holder wires a complaint button that opens Complain with the row's transaction
 * id, and a share icon that sends a plain-text summary through the system chooser. The list comes
 * from the constructor and is replaced only through updateList.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class RechargeReports_Adapter extends RecyclerView.Adapter<RechargeReports_Adapter.ViewHolder> {
    /**
     * Held by reference, not copied; getItemCount and every bind read it directly, so it must not
     * be null.
     */
    private List<SearchRecharge_Model> items;
    /**
     * Used for colour lookups, Glide and starting the share chooser; both screens pass their
     * activity.
     */
    private Context context;


    /**
     * Keeps the given list itself and redraws every row, since notifyDataSetChanged reports no
     * finer change.
     */
    public void updateList(List<SearchRecharge_Model> list){
        items = list;
        notifyDataSetChanged();
    }
    public   RechargeReports_Adapter(Context context, List<SearchRecharge_Model> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RechargeReports_Adapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params apply.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recharge_reports_row, viewGroup, false);
        RechargeReports_Adapter.ViewHolder viewHolder = new RechargeReports_Adapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RechargeReports_Adapter.ViewHolder holder, int position) {
        // Values are shown as the server sent them; amounts and balances get a rupee sign but no
        // number formatting.
        SearchRecharge_Model data = items.get(position);
        holder.txt_trans_id.setText("TXNID -" + data.txnid);
        holder.txt_amount.setText("₹ " + data.amt);
        holder.txt_member.setText(data.member);

        holder.txt_date.setText("Date :" + data.date);
        holder.txt_number.setText("Number : " + data.number);
        holder.txt_operatorname.setText(data.operator);
        holder.txt_closing_bal.setText("₹ " + data.closingbal);
        holder.txt_opening_bal.setText("₹ " + data.openingbal);

        holder.txt_successid.setText(data.successid);
        // Matching is exact and case-sensitive: Success gets the success colour, Pending the
        // pending colour, and any other text, e.g. success in lower case, gets red. Every branch
        // sets the background, so a recycled row never keeps the colour of the record it showed
        // before.
        if (data.rechargestatus.equals("Success")) {
            holder.txt_status.setText(data.rechargestatus);
            holder.txt_status.setBackgroundColor(context.getResources().getColor(R.color.success));
            holder.txt_status.setTextColor(context.getResources().getColor(R.color.white));
        } else if (data.rechargestatus.equals("Pending")) {
            holder.txt_status.setText(data.rechargestatus);
            holder.txt_status.setBackgroundColor(context.getResources().getColor(R.color.pending));
            holder.txt_status.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.txt_status.setText(data.rechargestatus);
            holder.txt_status.setBackgroundColor(context.getResources().getColor(R.color.red));
            holder.txt_status.setTextColor(context.getResources().getColor(R.color.white));
        }

        // Memory and disk caching are both off, so the operator icon is fetched again on every
        // bind, including while scrolling. It sits on the server's base, as the operator grid's do.
        Glide.with(context).load( context.getString(R.string.IMGURL)+"today-sale/"+data.oprimg).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.operatoricon);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each row's views once and attaches the two click listeners. The listeners read the
     * item at the holder's adapter position at click time, not the position it had at bind time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_user, txt_amount, txt_status, txt_number, txt_operatorname, txt_trans_id, txt_date, txt_member, txt_successid, txt_opening_bal, txt_closing_bal;
        ImageView operatoricon,img_share;
        Button btn_compalin;

        public ViewHolder(View itemView) {
            super(itemView);

            txt_trans_id = itemView.findViewById(R.id.txt_trans_id);
            txt_amount = itemView.findViewById(R.id.txt_amount);
            txt_member = itemView.findViewById(R.id.txt_member);
            txt_status = itemView.findViewById(R.id.txt_status);
            txt_date = itemView.findViewById(R.id.txt_date);
            txt_number = itemView.findViewById(R.id.txt_number);
            txt_operatorname = itemView.findViewById(R.id.txt_operatorname);
            txt_successid = itemView.findViewById(R.id.txt_successid);
            txt_opening_bal = itemView.findViewById(R.id.txt_opening_bal);
            txt_closing_bal = itemView.findViewById(R.id.txt_closing_bal);

            operatoricon = itemView.findViewById(R.id.operatoricon);

            btn_compalin = itemView.findViewById(R.id.btn_compalin);
            img_share = itemView.findViewById(R.id.img_share);

            btn_compalin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION (-1) means the row is no longer tied to an item, e.g. after a
                    // data change before the next layout; passing it to items.get would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    Context context = v.getContext();
                    Intent intent = new Intent(context, Complain.class);

                    Bundle bundle = new Bundle();
                    // Complain receives the transaction id under the key txnid.
                    bundle.putString("txnid", items.get(getAdapterPosition()).getTxnid());
                    intent.putExtras(bundle);

                    context.startActivity(intent);
                }
            });

            img_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // Builds the summary with one field per line: transaction id, number, date,
                    // operator, amount and success id.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "TXNID : "+items.get(getAdapterPosition()).getTxnid()+ "\nNumber : " +items.get(getAdapterPosition()).getNumber() +
                            "\nDate : " + items.get(getAdapterPosition()).getDate()+
                            "\nOperator : " + items.get(getAdapterPosition()).getOperator()+
                            "\nRecharge Bal. : " + items.get(getAdapterPosition()).getAmt()+
                            "\nSuccess ID : " + items.get(getAdapterPosition()).getSuccessid());
                    sendIntent.setType("text/plain");
                    // createChooser makes the user pick the target app each time; this starts
                    // through the adapter's context, not the clicked view's.
                    context.startActivity(Intent.createChooser(sendIntent, "Send To"));
                }
            });
        }
    }
}
