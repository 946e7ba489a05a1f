/*
 * Binds Userlist_Model rows into userlist_row views for the UserlistID screen. Tapping a row
 * starts Stocktransfer with that user's id and finishes the hosting UserlistID. updateList lets
 * UserlistID.filter replace the rows being shown.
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

public class UserlistID_Adapter extends RecyclerView.Adapter<UserlistID_Adapter.ViewHolder> {
    private Context context;
    /**
     * Replaced wholesale by updateList, and every bind and click indexes whichever list is
     * current.
     */
    private List<Userlist_Model> list1;

    public UserlistID_Adapter(Context c, List<Userlist_Model> list1) {
        this.list1 = list1;
        this.context = c;

    }

    @Override
    public UserlistID_Adapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.userlist_row, parent, false);
        UserlistID_Adapter.ViewHolder viewHolder = new UserlistID_Adapter.ViewHolder(view);

        return viewHolder;

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_id, txt_openning_bal, txt_closing_bal, txt_date, txt_operatorname, txt_user, txt_name, txt_mobile, txt_type, txt_rechbal;
        ImageView operatoricon;
        Button btn_action;

        public ViewHolder(View itemView) {
            super(itemView);

            txt_id = itemView.findViewById(R.id.txt_id);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_mobile = itemView.findViewById(R.id.txt_mobile);
            txt_type = itemView.findViewById(R.id.txt_type);
            txt_rechbal = itemView.findViewById(R.id.txt_rechbal);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap can arrive while the item is being removed or while a re-layout after
                    // notifyDataSetChanged is pending; indexing list1 with NO_POSITION (-1) would
                    // throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;

                    final Context context = v.getContext();
                    final Intent intent = new Intent(context, Stocktransfer.class);

                    Bundle mbundle = new Bundle();
                    // Read at click time from the current list1, so after filtering the position
                    // refers to the filtered rows the user is actually seeing.
                    mbundle.putString("id", list1.get(getAdapterPosition()).getId());

                    intent.putExtras(mbundle);
                    // The cast below only holds while this adapter is used inside UserlistID;
                    // finishing that screen means Back from Stocktransfer does not return to the
                    // list.
                    context.startActivity(intent);

                    ((UserlistID) context).finish();
                }
            });

        }
    }

    @Override
    public void onBindViewHolder(UserlistID_Adapter.ViewHolder viewHolder, int i) {

        final Userlist_Model currentItem = list1.get(i);

        viewHolder.txt_id.setText(currentItem.id);
        // The balance text is shown as received after the rupee sign, with no number formatting.
        viewHolder.txt_rechbal.setText("\u20B9 " + currentItem.rechbal);
        viewHolder.txt_name.setText(currentItem.name);
        viewHolder.txt_mobile.setText(currentItem.mobile);
        viewHolder.txt_type.setText(currentItem.type);

    }

    /**
     * Stores the given reference without copying it and redraws every row.
     */
    public void updateList(List<Userlist_Model> newList) {
        list1 = newList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reflects the current list, so after filtering it is the number of matches.
        return list1.size();
    }

}
