/*
 * Binds fund request rows to the fundrequestlist_row layout and turns two controls in each row
 * into intents. Each ViewHolder looks up its views once, and onBindViewHolder copies member,
 * amount, date, bank and reference number from the model at that position. The action button opens
 * FundRequestAction with the row's fields in a Bundle, and the share icon sends the same details
 * as plain text through a chooser. Both click handlers read list1 at click time by adapter
 * position, so they follow whichever list updateList last installed.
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

public class FundRequestList_Adapter extends RecyclerView.Adapter<FundRequestList_Adapter.ViewHolder> {
    /**
     * Backing rows; the click handlers in the holder index into it, so it must match what the
     * RecyclerView was last notified about.
     */
    private List<FundRequestList_Model> list1;
    /**
     * Starts the share chooser; the action button uses the clicked view's context instead.
     */
    private Context context;

    public FundRequestList_Adapter( Context context,List<FundRequestList_Model> list1) {
        this.list1 = list1;
        this.context=context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed so
        // the row XML's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fundrequestlist_row, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final FundRequestList_Adapter.ViewHolder holder, int position) {
        FundRequestList_Model request_list = list1.get(position);

        holder.txt_member.setText(request_list.member);
        // Puts the rupee sign and a space before the raw AMOUNT string, so an amount of 500 shows
        // as ₹ 500.
        holder.txt_amt.setText("\u20B9 "+request_list.amt);
        holder.txt_date.setText(request_list.date);
        holder.txt_banks.setText(request_list.bank);
        holder.txt_date.setText(request_list.date);
        holder.txt_refno.setText(request_list.refno);

    }
    public void updateList(List<FundRequestList_Model> newList1) {

        // Keeps the given list reference and then redraws every row, since notifyDataSetChanged
        // reports no per-item changes.
        list1 = newList1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list1.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_member,txt_amt,txt_date,txt_banks,txt_refno,txt_closing_bal,txt_trans_id,txt_operatorname, txt_openning_bal,txt_user;
        Button btn_action;
        ImageView img_share,operatoricon;

        public ViewHolder(View view) {
            super(view);

            txt_member= view.findViewById(R.id.txt_member);
            txt_amt= view.findViewById(R.id.txt_amt);
            txt_date= view.findViewById(R.id.txt_date);
            txt_banks= view.findViewById(R.id.txt_banks);
            txt_refno= view.findViewById(R.id.txt_refno);
            btn_action= view.findViewById(R.id.btn_action);
            img_share= view.findViewById(R.id.img_share);

            btn_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION (-1) means the row is being removed or the data changed before
                    // layout, so the click is ignored instead of indexing the list with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    Context context = view.getContext();
                    Intent intent = new Intent(context, FundRequestAction.class);

                    // FundRequestAction receives the extras id, member, amount, date, bank and
                    // refno under these exact keys.
                    Bundle bundle = new Bundle();
                    bundle.putString("id", list1.get(getAdapterPosition()).getId());
                    bundle.putString("member", list1.get(getAdapterPosition()).getMember());
                    bundle.putString("amount", list1.get(getAdapterPosition()).getAmt());
                    bundle.putString("date", list1.get(getAdapterPosition()).getDate());
                    bundle.putString("bank", list1.get(getAdapterPosition()).getBank());
                    bundle.putString("refno", list1.get(getAdapterPosition()).getRefno());

                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }
            });

            img_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    // ACTION_SEND with type text/plain offers the five labelled lines to any app
                    // that accepts shared text.
                    Intent shareintent = new Intent(Intent.ACTION_SEND);
                    shareintent.putExtra(Intent.EXTRA_TEXT, "Bank : "+list1.get(getAdapterPosition()).getBank()+"\n"+"Member : "+list1.get(getAdapterPosition()).getMember()+"\n"+
                            "Date : "+list1.get(getAdapterPosition()).getDate()+"\n"+"Amount : "+list1.get(getAdapterPosition()).getAmt()+"\n"+"Ref.No. : "+list1.get(getAdapterPosition()).getRefno());
                    shareintent.setType("text/plain");

                    context.startActivity(Intent.createChooser(shareintent, "Send To"));
                }
            });

        }
    }
}
