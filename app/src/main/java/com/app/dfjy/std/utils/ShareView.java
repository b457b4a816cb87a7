/*
 * Builds a vertical cell in code with an icon above a label. Both come from the standard
 * android:src and android:text XML attributes.
 */
package com.app.dfjy.std.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.dfjy.std.R;

/**
 * One share target in a share sheet: its icon above its name, from android:src and android:text.
 */
public class ShareView extends LinearLayout {

    public ShareView(Context context) {
        // Without attrs, the image gets resource id 0 and the label gets null, so the cell shows
        // nothing.
        this(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        int icon = DisplayUtil.dp2px(context, 48f);
        // Indexes 0 and 1 follow the order of this attribute array. The array is kept until the
        // label is read and is then recycled.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        ImageView image = new ImageView(context);
        image.setImageResource(a.getResourceId(0, 0));
        // The icon is fixed to a 48dp square, whatever the drawable's own size.
        addView(image, new LayoutParams(icon, icon));
        TextView name = new TextView(context);
        name.setText(a.getText(1));
        a.recycle();
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setTextColor(ContextCompat.getColor(context, R.color.black333333));
        name.setPadding(0, DisplayUtil.dp2px(context, 6f), 0, 0);
        addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
