/*
 * Binds Mycommission_Model entries to mycommisssion_row views, one operator per row with its name
 * and its REFERRAL value as the commission text. It holds the caller's list by reference;
 * updateList replaces it and redraws everything.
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

public class MyCommission_Adapter extends RecyclerView.Adapter<MyCommission_Adapter.ViewHolder> {

    private Context context;
    private List<Mycommission_Model> list1;

    /**
     * Keeps the given list itself; getItemCount and binding read it directly.
     */
    public MyCommission_Adapter(Context context, List<Mycommission_Model> list1) {
        this.list1 = list1;
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_service;
        public TextView txt_opr_name;
        public TextView txt_comm;
        ImageView img_operatoricon;
        Button btn_ticket;

        public ViewHolder(View view) {
            super(view);
            // Only these two views are looked up, and onBindViewHolder uses only them.
            txt_opr_name = (TextView) view.findViewById(R.id.txt_opr_name);
            txt_comm = (TextView) view.findViewById(R.id.txt_comm);
        }
    }

    @Override
    public MyCommission_Adapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false so the RecyclerView can attach the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mycommisssion_row, viewGroup, false);
        return new MyCommission_Adapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyCommission_Adapter.ViewHolder viewHolder, final int i) {
        Mycommission_Model myCommission_model = list1.get(i);

        viewHolder.txt_opr_name.setText(myCommission_model.opr_name);
        // The REFERRAL value from the server fills the commission column.
        viewHolder.txt_comm.setText(myCommission_model.referral);
    }

    public void updateList(List<Mycommission_Model> list) {
        list1 = list;
        // Full redraw, as no per-item changes are computed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list1.size();
    }
}
