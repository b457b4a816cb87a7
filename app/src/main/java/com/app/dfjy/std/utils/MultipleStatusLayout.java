package com.app.dfjy.std.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container that holds a page's content and its loading or empty state views, as its layout
 * places them.
 */
public class MultipleStatusLayout extends FrameLayout {

    public MultipleStatusLayout(Context context) {
        super(context);
    }

    public MultipleStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
