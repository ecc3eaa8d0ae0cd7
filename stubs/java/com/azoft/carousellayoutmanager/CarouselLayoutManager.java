/*
 * Stand-in for CarouselLayoutManager (com.azoft.carousellayoutmanager), which no registry serves.
 * Written from EventListPageActivity alone, which makes it HORIZONTAL: recyclerview's
 * LinearLayoutManager that, after each layout and scroll, hands every child and its distance from
 * the centre, in item widths, to the PostLayoutListener.
 */
package com.azoft.carousellayoutmanager;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CarouselLayoutManager extends LinearLayoutManager {

    private PostLayoutListener postLayoutListener;

    public CarouselLayoutManager(int orientation) {
        // LinearLayoutManager does not use the context it is given.
        super(null, orientation, false);
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        transformChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformChildren();
        return scrolled;
    }

    private void transformChildren() {
        if (postLayoutListener == null) {
            return;
        }
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCentre = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            float width = child.getWidth();
            postLayoutListener.transformChild(child, width == 0 ? 0 : (childCentre - centre) / width);
        }
    }

    public interface PostLayoutListener {
        void transformChild(View child, float distanceFromCentre);
    }
}
