package com.app.dfjy.std.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Scroll view whose descendant tagged "sticky" (android:tag="sticky") stops at the top edge once
 * scrolled up to it, and scrolls on with the content when the page comes back down.
 */
public class StickyScrollView extends NestedScrollView {

    private static final String STICKY_TAG = "sticky";

    private View mSticky;

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mSticky = getChildCount() > 0 ? findViewWithTag(STICKY_TAG) : null;
        if (mSticky != null) {
            // Drawn above the content that scrolls under it.
            mSticky.setTranslationZ(1f);
        }
        pin();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        pin();
    }

    private void pin() {
        if (mSticky == null) {
            return;
        }
        int top = 0;
        for (View v = mSticky; v != this; v = (View) v.getParent()) {
            top += v.getTop();
        }
        mSticky.setTranslationY(Math.max(0, getScrollY() - top));
    }
}
