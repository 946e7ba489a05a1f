/*
 * Shows Operatorlist_Model entries as operatorlist_row tiles, each with a name, an active or
 * inactive status dot and an icon loaded by Glide. Each ViewHolder installs a click listener that
 * reads the tapped entry from the adapter's current list. It opens Do_Recharge with that
 * operator's id, name, category and icon path, then finishes the hosting OperatorList. The list is
 * held by reference, and updateList replaces it with a full redraw.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class Operatorlist_Adapter extends RecyclerView.Adapter<Operatorlist_Adapter.ViewHolder>{

    /**
     * Used in binding for drawables, the image base URL and Glide.
     */
    private Context context;
    private List<Operatorlist_Model> list1;

    public Operatorlist_Adapter(Context context,List<Operatorlist_Model> list1) {
        this.list1 = list1;
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {
        public TextView txt_service;
        public TextView txt_operatorname;
        ImageView img_operatoricon;
        ImageView txt_status;
        Button btn_ticket;
        public ViewHolder(final View view)  {
            super(view);
            img_operatoricon = (ImageView) view.findViewById(R.id.img_operatoricon);
            txt_operatorname = (TextView) view.findViewById(R.id.txt_operatorname);
            txt_status = (ImageView) view.findViewById(R.id.txt_status);

            // One listener per holder; it reads the position at click time, so a recycled holder
            // acts on the entry it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION means the row is being removed or the data just changed before
                    // the layout caught up, so the tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    // This is the RecyclerView's context, because onCreateViewHolder inflates rows
                    // from the parent's context.
                    Context context = view.getContext();
                    Intent intent = new Intent(context, Do_Recharge.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("opr_id",list1.get(getAdapterPosition()).getOpr_id());
                    bundle.putString("opr_name",list1.get(getAdapterPosition()).getOpr_name());
                    bundle.putString("rech_type",list1.get(getAdapterPosition()).getOpr_cat());
                    bundle.putString("opr_icon",list1.get(getAdapterPosition()).getImgurl());
                    // Fixed prompt text passed as the initial circle value for Do_Recharge.
                    bundle.putString("circle","--Choose Operator Circle--");
                    intent.putExtras(bundle);
                    // After starting the recharge screen the context is cast to OperatorList and
                    // finished, so this adapter must only be hosted by OperatorList or the cast
                    // throws ClassCastException.
                    context.startActivity(intent);
                    ((OperatorList)context).finish();
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.operatorlist_row,viewGroup,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        Operatorlist_Model operatorlist_model = list1.get(i);
        viewHolder.txt_operatorname.setText(operatorlist_model.opr_name);
        // Any status other than "Active", compared ignoring case, gets the black circle
        // background; an active one gets the layout's dot back, as the holder may be reused.
        if(!operatorlist_model.opr_status.equalsIgnoreCase("Active"))
        {
            viewHolder.txt_status.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_brightness_1_black_24dp));
        }
        else
        {
            viewHolder.txt_status.setBackground(ContextCompat.getDrawable(context, R.drawable.dot_active));
        }
        // The row's imgurl is appended to the IMGURL resource with no separator added: a base of
        // "B/" and an imgurl of "op.png" load "B/op.png".
        final String BaseURL = context.getString(R.string.IMGURL);
        // Disk and memory caching are both off, so each bind fetches the icon again from the
        // network.
        Glide.with(context)
                .load(BaseURL + operatorlist_model.imgurl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(viewHolder.img_operatoricon);
    }

    public void updateList(List<Operatorlist_Model> list) {
        list1 = list;
        // The click listeners look entries up through this field, so they act on the new list as
        // well.
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return list1.size();
    }
}
