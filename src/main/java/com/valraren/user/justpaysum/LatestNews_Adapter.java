/*
 * Shows each news item as a single line of text in the latestnews_row layout. The holder looks up
 * txt_news once, onBindViewHolder writes the model's news string into it, and updateList swaps the
 * backing list and redraws every row.
 */
package com.valraren.user.justpaysum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class LatestNews_Adapter extends RecyclerView.Adapter<LatestNews_Adapter.ViewHolder> {
    private List<LatestNews_Model> list1;
    private Context context;


    public LatestNews_Adapter(Context context, List<LatestNews_Model> list1) {
        this.list1 = list1;
        this.context = context;
    }

    @NonNull
    @Override
    public LatestNews_Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.latestnews_row, parent, false);
        return new LatestNews_Adapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final LatestNews_Adapter.ViewHolder holder, int position) {
        LatestNews_Model item = list1.get(position);

        holder.txt_news.setText(item.news);


    }

    public void updateList(List<LatestNews_Model> newList1) {
        // Stores the given reference and then refreshes all rows, because no per-item change is
        // reported.
        list1 = newList1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list1.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_comm, txt_service, txt_news;
        ImageView img_operatoricon;

        Button btn_ticket;

        public ViewHolder(View view) {
            super(view);

            txt_news = view.findViewById(R.id.txt_news);

        }

    }
}
