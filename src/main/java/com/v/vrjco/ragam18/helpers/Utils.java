/*
 * Starts an 800 ms circular reveal of a view group, growing from the given point at radius 0 to
 * the view's diagonal with ease-in-out timing.
 */
package com.v.vrjco.ragam18.helpers;

import android.animation.Animator;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public class Utils {

    private static final int ANIMATION_DURATION = 800;

    /**
     * Needs API 21 or newer, so callers must check Build.VERSION.SDK_INT before calling.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void animateRevealColorFromCoordinates(ViewGroup viewRoot, int x, int y) {

        // The diagonal covers the whole view from any start point inside it, corners included. For
        // a 1080x1920 view it is about 2203 px.
        float finalRadius = (float) Math.hypot(viewRoot.getWidth(), viewRoot.getHeight());
        Animator anim = ViewAnimationUtils.createCircularReveal(viewRoot, x, y, 0, finalRadius);
        anim.setDuration(ANIMATION_DURATION);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
    }
}
