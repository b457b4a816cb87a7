/*
 * Builds its children in code: a FrameLayout holding a 24dp icon, then a 10sp label, stacked
 * vertically and centred. The XML attributes are read once in the constructor. After that, the
 * setters change the icon, its visibility, and the label's text and colour.
 */
package com.app.dfjy.std.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom tab: an icon above a short label. android:src and android:text in XML give the first
 * icon and the label.
 */
public class BottomItemView extends LinearLayout {

    /** Holds the icon; subclasses stack more views over it. */
    protected final FrameLayout mIconBox;
    private final ImageView mImage;
    private final TextView mText;

    public BottomItemView(Context context) {
        this(context, null);
    }

    public BottomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int icon = DisplayUtil.dp2px(context, 24f);
        mIconBox = new FrameLayout(context);
        mImage = new ImageView(context);
        mIconBox.addView(mImage, new FrameLayout.LayoutParams(icon, icon, Gravity.CENTER));
        addView(mIconBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mText = new TextView(context);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mText.setGravity(Gravity.CENTER);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Index 0 and 1 follow the order of this array, src then text. A missing src gives
        // resource id 0, and a missing text gives a null label.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        mImage.setImageResource(a.getResourceId(0, 0));
        mText.setText(a.getText(1));
        // Recycle only after both reads, since the TypedArray must not be used after this.
        a.recycle();
    }

    public void setImageResource(int resId) {
        mImage.setImageResource(resId);
    }

    public void setImageVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the icon's space, so the label does not shift when the
        // icon is hidden.
        mImage.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public String getText() {
        return mText.getText().toString();
    }
}
