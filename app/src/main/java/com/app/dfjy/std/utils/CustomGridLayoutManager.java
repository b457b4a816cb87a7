/*
 * GridLayoutManager whose vertical scrolling a caller switches off and on with setScrollEnabled.
 * It starts enabled, and while enabled it behaves as a plain GridLayoutManager.
 */
package com.app.dfjy.std.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** Vertical grid whose own scrolling can be turned off. */
public class CustomGridLayoutManager extends GridLayoutManager {

    private boolean mScrollEnabled = true;

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both must hold, so a horizontal grid still reports no vertical scrolling even while
        // enabled.
        return mScrollEnabled && super.canScrollVertically();
    }
}
