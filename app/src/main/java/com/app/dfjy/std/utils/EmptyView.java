/*
 * Builds a vertical, centred LinearLayout in code: a 160x120dp image above a grey TextView.
 * setEmptyIcon swaps the picture after construction.
 */
package com.app.dfjy.std.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.dfjy.std.R;

/**
 * "No data" placeholder: a picture above a line of text, centred. android:text in XML replaces
 * the default text.
 */
public class EmptyView extends LinearLayout {

    private final ImageView mIcon;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        mIcon.setImageResource(R.mipmap.ic_data_empty);
        addView(mIcon, new LayoutParams(DisplayUtil.dp2px(context, 160f), DisplayUtil.dp2px(context, 120f)));
        TextView text = new TextView(context);
        text.setTextColor(ContextCompat.getColor(context, R.color.gray_807B91));
        text.setGravity(Gravity.CENTER);
        // Only android.R.attr.text is requested, so index 0 is that attribute. getText has already
        // returned the value before recycle hands the TypedArray back.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence label = a.getText(0);
        a.recycle();
        text.setText(label != null ? label : "暂无数据");
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEmptyIcon(int resId) {
        mIcon.setImageResource(resId);
    }
}
