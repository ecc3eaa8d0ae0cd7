/*
 * Stand-in for CarouselZoomPostLayoutListener (com.azoft.carousellayoutmanager), which no registry
 * serves: the item at the centre keeps its size, items one item size away or more shrink to 70%.
 */
package com.azoft.carousellayoutmanager;

import android.view.View;

public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {

    @Override
    public void transformChild(View child, float distanceFromCentre) {
        float scale = 1f - 0.3f * Math.min(Math.abs(distanceFromCentre), 1f);
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
