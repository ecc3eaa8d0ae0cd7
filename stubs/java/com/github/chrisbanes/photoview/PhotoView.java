/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview), which no registry serves. Written from
 * RulesActivity alone: an ImageView that the rules image loads into; it does not zoom.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Never zooms, unlike PhotoView, which pinch-zooms images.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
