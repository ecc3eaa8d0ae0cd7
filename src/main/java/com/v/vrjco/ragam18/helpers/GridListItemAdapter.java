/*
 * Adapter for rows of icon plus title, fed by two parallel arrays, where position i shows
 * iconArr[i] with titleArr[i]. Views are inflated from list_icon_item, and each bind sets the icon
 * and text directly.
 */
package com.v.vrjco.ragam18.helpers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.v.vrjco.ragam18.R;

public class GridListItemAdapter extends RecyclerView.Adapter<GridListItemAdapter.GridListItemViewHolder> {

    private int[] iconArr;
    private String[] titleArr;

    /**
     * Both arrays are stored as given. iconArr must be at least as long as titleArr, because the
     * count comes from titleArr while binding indexes both arrays.
     */
    public GridListItemAdapter(int[] iconArr, String[] titleArr) {
        this.iconArr = iconArr;
        this.titleArr = titleArr;
    }

    @Override
    public int getItemCount() {
        // The row count comes from the titles alone, so any extra icons are never shown.
        return titleArr.length;
    }

    @Override
    public void onBindViewHolder(GridListItemAdapter.GridListItemViewHolder holder, int position) {
        holder.setData(iconArr[position], titleArr[position]);
    }

    @Override
    public GridListItemAdapter.GridListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_icon_item, parent, false);
        return new GridListItemAdapter.GridListItemViewHolder(view);
    }

    protected class GridListItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView imIcon;
        private TextView tvTitle;

        public GridListItemViewHolder(View itemView) {
            super(itemView);
            imIcon = itemView.findViewById(R.id.list_item_icon);
            tvTitle = itemView.findViewById(R.id.list_item_title);
        }

        public void setData(int iconRes, String title) {
            // The resource is set synchronously on the calling thread, with no image loader.
            imIcon.setImageResource(iconRes);
            tvTitle.setText(title);
        }
    }
}
