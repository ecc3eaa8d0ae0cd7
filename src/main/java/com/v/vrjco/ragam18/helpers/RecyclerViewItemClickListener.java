/*
 * Turns taps on RecyclerView children into onItemClick callbacks that receive the child view and
 * its adapter position. Each touch event reaches onInterceptTouchEvent, which finds the child
 * under the touch point and asks the gesture detector whether the event completes a single tap.
 */
package com.v.vrjco.ragam18.helpers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerViewItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener mListener;
    GestureDetector gestureDetector;

    public RecyclerViewItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        // onSingleTapUp returns true, so gestureDetector.onTouchEvent reports true on the up event
        // of a tap and not during drags or flings.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());

        boolean result = false;
        // The null checks short-circuit, so events outside any child, or events when no listener
        // is set, are never fed to the gesture detector.
        if (childView != null && mListener != null && gestureDetector.onTouchEvent(e)) {
            // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a view that is
            // being removed, and the listener receives that value unchanged.
            mListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
            // Returning true intercepts this event, so it is not delivered to the child view;
            // onTouchEvent below does nothing with it.
            result = true;
        }
        return result;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
