package com.app.dfjy.std.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Drag handle: takes the touches away from its children, so the whole gesture reaches this
 * layout's own touch listener; a gesture that starts on a clickable child (the 文字/图片 switch) is the child's.
 */
public class InterceptRl extends RelativeLayout {
    private boolean mToChild;

    public InterceptRl(Context context) {
        super(context);
    }

    public InterceptRl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mToChild = false;
            Rect hit = new Rect();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.getHitRect(hit);
                if (child.getVisibility() == VISIBLE && child.isClickable() && hit.contains((int) ev.getX(), (int) ev.getY())) mToChild = true;
            }
        }
        return !mToChild;
    }
}
