/*
 * Custom title bar that builds its children in code. The back arrow and the right icon are square
 * 44 dp cells pinned to the start and end, the text buttons chain leftwards from the icon, and the
 * title is centred. XML attributes are read after all views exist, and the setters later change
 * the text, colours, visibility and click listeners of those same children. onMeasure forces the
 * bar to the minimum height set in the constructor unless the parent gives an exact height.
 */
package com.app.dfjy.std.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.dfjy.std.R;

/**
 * Title bar: a back arrow on the left, the title in the middle, and on the right an icon
 * (rightView), a text button (rightTextView) and a second text button left of them (rightTwo).
 * In XML, android:text gives the title, android:hint the right text and android:src the right
 * icon. Without a back listener the back arrow finishes the hosting Activity.
 */
public class HeadView extends RelativeLayout {

    /**
     * The constructor reads the TypedArray by index in this order: 0 for text, 1 for hint and 2
     * for src.
     */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint, android.R.attr.src};

    private final ImageView mBack;
    private final TextView mTitle;
    private final ImageView mRightView;
    private final TextView mRightTextView;
    private final TextView mRightTwo;

    public HeadView(Context context) {
        this(context, null);
    }

    public HeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both sizes are converted from dp once; bar is the cell size and also the minimum height
        // that onMeasure falls back to.
        int bar = DisplayUtil.dp2px(context, 44f);
        int pad = DisplayUtil.dp2px(context, 12f);
        setMinimumHeight(bar);
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        mBack = new ImageView(context);
        mBack.setId(View.generateViewId());
        mBack.setImageResource(R.mipmap.icon_back_black);
        mBack.setPadding(pad, pad, pad, pad);
        LayoutParams backLp = new LayoutParams(bar, bar);
        backLp.addRule(ALIGN_PARENT_START);
        backLp.addRule(CENTER_VERTICAL);
        addView(mBack, backLp);
        // The default back action finishes the screen only when the view's context is itself an
        // Activity; setBackClickListener replaces this listener.
        mBack.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });

        mRightView = new ImageView(context);
        // mRightView needs an id before the START_OF rule of the right text can point at it.
        mRightView.setId(View.generateViewId());
        mRightView.setPadding(pad, pad, pad, pad);
        mRightView.setImageResource(R.mipmap.ic_good_more);
        mRightView.setVisibility(GONE);
        LayoutParams rightLp = new LayoutParams(bar, bar);
        rightLp.addRule(ALIGN_PARENT_END);
        rightLp.addRule(CENTER_VERTICAL);
        addView(mRightView, rightLp);

        mRightTextView = newText(context, 14, R.color.black333333);
        mRightTextView.setPadding(pad, 0, pad, 0);
        LayoutParams rightTextLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // With alignWithParent, RelativeLayout aligns to the parent's end when the anchor icon is
        // GONE, so the text moves into the corner instead of leaving a gap.
        rightTextLp.addRule(START_OF, mRightView.getId());
        rightTextLp.alignWithParent = true;
        addView(mRightTextView, rightTextLp);

        mRightTwo = newText(context, 14, R.color.black333333);
        mRightTwo.setPadding(pad, 0, pad, 0);
        mRightTwo.setVisibility(GONE);
        LayoutParams rightTwoLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // mRightTwo chains off the right text in the same way and falls back to the parent end
        // when that text is GONE.
        rightTwoLp.addRule(START_OF, mRightTextView.getId());
        rightTwoLp.alignWithParent = true;
        addView(mRightTwo, rightTwoLp);

        mTitle = newText(context, 17, R.color.black1E1E1E);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Caps the title at screen width minus three bar cells so it stays clear of the side
        // views. At 1080 px and density 3 that is 1080 - 396 = 684 px; longer titles end in an
        // ellipsis.
        mTitle.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels - 3 * bar);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleLp.addRule(CENTER_IN_PARENT);
        addView(mTitle, titleLp);

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        mTitle.setText(a.getText(0));
        mRightTextView.setText(a.getText(1));
        int icon = a.getResourceId(2, 0);
        // The icon id is copied out before this line because the array must not be read after
        // recycle.
        a.recycle();
        // A src attribute both sets the icon and shows mRightView, which starts GONE.
        if (icon != 0) {
            setRightIcon(icon);
            mRightView.setVisibility(VISIBLE);
        }
    }

    /** The bar is 44dp high unless its layout gives an exact height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content and unspecified heights become an exact 44 dp, while an exact height from
        // the layout is kept.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMinimumHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static TextView newText(Context context, int sp, int colorRes) {
        TextView tv = new TextView(context);
        tv.setId(View.generateViewId());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(ContextCompat.getColor(context, colorRes));
        return tv;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    /** Background colour of the whole bar. */
    public void setHeadBg(int color) {
        setBackgroundColor(color);
    }

    public void setRightText(String text) {
        mRightTextView.setText(text);
        // Setting text also shows the button, undoing an earlier setRightTxtVisibility(false).
        mRightTextView.setVisibility(VISIBLE);
    }

    /** Right text size in pixels. */
    public void setRightTextSize(int px) {
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setRightTxtVisibility(boolean visible) {
        mRightTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightIcon(int resId) {
        // Changes only the image and leaves visibility as it was, so a hidden icon still needs
        // setRightImageVisibility(true).
        mRightView.setImageResource(resId);
    }

    public void setRightImageVisibility(boolean visible) {
        mRightView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBackClickListener(OnClickListener listener) {
        mBack.setOnClickListener(listener);
    }

    public void setRightClickListener(OnClickListener listener) {
        mRightView.setOnClickListener(listener);
    }

    public void setRightTextClickListener(OnClickListener listener) {
        mRightTextView.setOnClickListener(listener);
    }

    public void setRightTextTwoClickListener(OnClickListener listener) {
        mRightTwo.setOnClickListener(listener);
    }

    public TextView getRightTextView() {
        return mRightTextView;
    }

    public View getRightView() {
        return mRightView;
    }

    public TextView getRightTwo() {
        return mRightTwo;
    }
}
