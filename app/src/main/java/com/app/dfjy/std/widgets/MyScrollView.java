/*
 * A ScrollView that intercepts a touch only when its own check agrees and the movement is mostly
 * vertical, which leaves horizontal drags to child views.
 */
package com.app.dfjy.std.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(new YScrollDetector());
        // A fade length of 0 removes the fading edges at the scroll bounds.
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = super.onInterceptTouchEvent(event);
        // The detector call comes first so it sees every event and keeps its gesture state; with
        // intercept first, && would skip the detector whenever intercept is false.
        return mGestureDetector.onTouchEvent(event) && intercept;
    }


    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // For example, distanceY 12 with distanceX 5 intercepts, while distanceY 5 with
            // distanceX 12 does not.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }

}
