/*
 * Builds a rounded grey pill entirely in code. It holds a search icon followed by one line of hint
 * text. The view has no click handler of its own, so taps reach only a listener that the hosting
 * layout attaches.
 */
package com.app.dfjy.std.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.dfjy.std.R;

/**
 * A search bar look-alike that opens the search screen when tapped: a magnifier and the hint text
 * (android:hint, "搜索" when unset) on a rounded grey field.
 */
public class SearchGroupView extends LinearLayout {

    public SearchGroupView(Context context) {
        // Passes null attrs on, so the hint falls back to the default text.
        this(context, null);
    }

    public SearchGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Making the view clickable lets it receive the click listener and pressed state that the
        // hosting layout gives it.
        setClickable(true);
        int pad = DisplayUtil.dp2px(context, 12f);
        setPadding(pad, 0, pad, 0);
        setMinimumHeight(DisplayUtil.dp2px(context, 34f));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ContextCompat.getColor(context, R.color.grayF5F7FA));
        // The radius is half of the 34dp minimum height, so the ends are fully round while the bar
        // stays at that height.
        bg.setCornerRadius(DisplayUtil.dp2px(context, 17f));
        setBackground(bg);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.mipmap.icon_search);
        int size = DisplayUtil.dp2px(context, 16f);
        addView(icon, new LayoutParams(size, size));
        TextView hint = new TextView(context);
        // Only android:hint is read. With null attrs, the lookup yields null, and the default
        // below replaces it.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        CharSequence text = a.getText(0);
        a.recycle();
        hint.setText(text != null ? text : "搜索");
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hint.setTextColor(ContextCompat.getColor(context, R.color.gray_807B91));
        hint.setPadding(DisplayUtil.dp2px(context, 6f), 0, 0, 0);
        addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
