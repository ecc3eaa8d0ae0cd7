/*
 * Adapter for cards built from three parallel arrays holding a background resource, a date string
 * and a title. The item count comes from titleList, and each bind reads the same index from all
 * three arrays. Views are inflated from prodezza_list_item_layout.
 */
package com.v.vrjco.ragam18.helpers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.v.vrjco.ragam18.R;

public class ProdezzaListAdapter extends RecyclerView.Adapter<ProdezzaListAdapter.ProdezzaListViewHolder> {

    private int[] bgList;
    private String[] dateList;
    private String[] titleList;

    /**
     * bgList and dateList must each be at least as long as titleList. Otherwise onBindViewHolder
     * throws ArrayIndexOutOfBoundsException for the higher positions.
     */
    public ProdezzaListAdapter(int[] bgList, String[] dateList, String[] titleList) {
        this.bgList = bgList;
        this.dateList = dateList;
        this.titleList = titleList;
    }

    @Override
    public int getItemCount() {
        return titleList.length;
    }

    @Override
    public void onBindViewHolder(ProdezzaListViewHolder holder, int position) {
        // Position 2, for example, shows bgList[2], dateList[2] and titleList[2] together.
        holder.setData(bgList[position], dateList[position], titleList[position]);
    }

    @Override
    public ProdezzaListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prodezza_list_item_layout, parent, false);
        return new ProdezzaListViewHolder(view);
    }

    class ProdezzaListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvDate;
        private ImageView imBg;

        ProdezzaListViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.prodezza_item_list_date);
            tvTitle = itemView.findViewById(R.id.prodezza_item_list_title);
            imBg = itemView.findViewById(R.id.prodezza_item_bg);
        }

        void setData(int bgRes, String date, String title) {
            tvTitle.setText(title);
            tvDate.setText(date);
            // The background is set synchronously with setImageResource, unlike
            // ProshowListAdapter, which goes through Picasso.
            imBg.setImageResource(bgRes);
        }
    }
}
