/*
 * Adapter for show cards built from three parallel arrays holding a background resource, a date
 * and a title. The item count comes from titleList, and each bind reads the same index from every
 * array. The background is loaded through Picasso rather than set directly.
 */
package com.v.vrjco.ragam18.helpers;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.v.vrjco.ragam18.R;

public class ProshowListAdapter extends RecyclerView.Adapter<ProshowListAdapter.ProshowsListViewHolder> {

    private int[] bgList;
    private String[] dateList;
    private String[] titleList;

    /**
     * bgList and dateList must each be at least as long as titleList, because binding indexes all
     * three arrays with the same position.
     */
    public ProshowListAdapter(int[] bgList, String[] dateList, String[] titleList) {
        this.bgList = bgList;
        this.dateList = dateList;
        this.titleList = titleList;
    }

    @Override
    public int getItemCount() {
        // The row count comes from titles only, so extra dates or backgrounds are ignored.
        return titleList.length;
    }

    @Override
    public void onBindViewHolder(@NonNull ProshowsListViewHolder holder, int position) {
        holder.setData(bgList[position], dateList[position], titleList[position]);
    }

    @NonNull
    @Override
    public ProshowsListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.proshow_list_item_layout, parent, false);
        return new ProshowsListViewHolder(view);
    }

    class ProshowsListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvDate;
        private ImageView imBg;

        ProshowsListViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.proshows_item_list_date);
            tvTitle = itemView.findViewById(R.id.proshows_item_list_title);
            imBg = itemView.findViewById(R.id.proshows_item_list_bg);
        }

        void setData(int bgRes, String date, String title) {
            tvTitle.setText(title);
            tvDate.setText(date);
            // The resource is handed to Picasso with no placeholder, and the text fields are set
            // before the image request starts.
            Picasso.with(imBg.getContext()).load(bgRes).into(imBg);

        }
    }
}
