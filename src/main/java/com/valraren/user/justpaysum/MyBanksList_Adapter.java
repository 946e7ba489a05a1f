/*
 * Turns a list of MyBanks_Model entries into mybanks_row views for a RecyclerView, one account per
 * row showing bank name, holder, account number, IFSC and branch. It keeps the list it is given by
 * reference, so getItemCount and onBindViewHolder read the caller's list, and updateList swaps
 * that reference and asks for a full redraw.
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

public class MyBanksList_Adapter extends RecyclerView.Adapter<MyBanksList_Adapter.ViewHolder> {

    private Context context;
    private List<MyBanks_Model> list1;

    /**
     * The list is stored as given; later changes to it only show up after a notify call.
     */
    public MyBanksList_Adapter(Context context, List<MyBanks_Model> list1) {
        this.list1 = list1;
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_bankname;
        public TextView txt_holdername;
        public TextView txt_accno;
        public TextView txt_ifsc;
        public TextView txt_branch;
        ImageView img_operatoricon;
        Button btn_ticket;

        public ViewHolder(View view) {
            super(view);
            txt_bankname = (TextView) view.findViewById(R.id.txt_bankname);
            txt_holdername = (TextView) view.findViewById(R.id.txt_holdername);
            txt_accno = (TextView) view.findViewById(R.id.txt_accno);
            txt_ifsc = (TextView) view.findViewById(R.id.txt_ifsc);
            txt_branch = (TextView) view.findViewById(R.id.txt_branch);
        }
    }

    @Override
    public MyBanksList_Adapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mybanks_row, viewGroup, false);
        return new MyBanksList_Adapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyBanksList_Adapter.ViewHolder viewHolder, final int i) {
        // i is the adapter position, so it must lie within 0 to getItemCount() - 1 of the current
        // list.
        MyBanks_Model myBanks_model = list1.get(i);

        viewHolder.txt_bankname.setText(myBanks_model.bankname);
        viewHolder.txt_holdername.setText(myBanks_model.holdername);
        viewHolder.txt_accno.setText(myBanks_model.accno);
        viewHolder.txt_ifsc.setText(myBanks_model.ifsc);
        viewHolder.txt_branch.setText(myBanks_model.branch);
    }

    public void updateList(List<MyBanks_Model> list) {
        list1 = list;
        // Redraws every row, since the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list1.size();
    }
}
