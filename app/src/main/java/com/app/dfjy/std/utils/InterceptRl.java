package com.app.dfjy.std.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Drag handle: takes every touch away from its children, so the whole gesture reaches this
 * layout's own touch listener.
 */
public class InterceptRl extends RelativeLayout {

    public InterceptRl(Context context) {
        super(context);
    }

    public InterceptRl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
