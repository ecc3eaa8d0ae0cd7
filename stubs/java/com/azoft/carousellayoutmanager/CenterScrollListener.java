/*
 * Stand-in for CenterScrollListener (com.azoft.carousellayoutmanager), which no registry serves:
 * when a scroll stops, recyclerview's LinearSnapHelper finds the item nearest the centre and the
 * list scrolls it there.
 */
package com.azoft.carousellayoutmanager;

import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CenterScrollListener extends RecyclerView.OnScrollListener {

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View centreView = snapHelper.findSnapView(layoutManager);
        if (centreView == null) {
            return;
        }
        int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, centreView);
        if (distance[0] != 0 || distance[1] != 0) {
            recyclerView.smoothScrollBy(distance[0], distance[1]);
        }
    }
}
