/*
 * Builds a row view by inflating item_wode into itself, then setting its label, icon and divider
 * visibility from styled attributes read once in the constructor. Clicks on the inner rlItem
 * container are forwarded to one ItemClickListener, and the icon can be replaced afterwards.
 */
package com.app.dfjy.std.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.dfjy.std.R;

public class WodeItem extends RelativeLayout {
    private ImageView mIvItemIcon;
    private TextView mTvItemName;
    private RelativeLayout mRlItem;
    private View mItemLine;
    private ItemClickListener mRightClickListener;

    public WodeItem(Context context) {
        this(context, null);
    }

    public WodeItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here. With null attrs and a zero defStyleAttr, the values come
     * from R.style.HeadViewDefStyle. The layout is inflated first so that the findViewById lookups
     * below can find the child views.
     */
    public WodeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //添加布局
        LayoutInflater.from(context).inflate(R.layout.item_wode, this);

        //自定义属性
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WodeItem,
                defStyleAttr, R.style.HeadViewDefStyle);

        mRlItem = findViewById(R.id.rlItem);
        mTvItemName = findViewById(R.id.itemName);
        mIvItemIcon = findViewById(R.id.itemIcon);
        mItemLine = findViewById(R.id.itemLine);

        // Indexes are positions in R.styleable.WodeItem: 2 is the label, 0 is the icon resource (0
        // when unset), and 1 is the divider flag, which defaults to shown.
        mTvItemName.setText(typedArray.getString(2));
        mIvItemIcon.setImageResource(typedArray.getResourceId(0, 0));
        final boolean isShowLine = typedArray.getBoolean(1, true);
        if (isShowLine) {
            mItemLine.setVisibility(View.VISIBLE);
        } else {
            mItemLine.setVisibility(View.GONE);
        }
        typedArray.recycle();
    }

    /**
     * 设置按下事件
     */
    public void setItemClickListener(ItemClickListener clickListener) {
        mRightClickListener = clickListener;

        // The listener field is read when the click happens, so a later call replaces the
        // listener. Only taps on rlItem trigger it.
        mRlItem.setOnClickListener(view -> {
            if (mRightClickListener != null) {
                mRightClickListener.click();
            }
        });
    }

    public interface ItemClickListener {
        void click();
    }

    public void setItemIcon(int drawable) {
        mIvItemIcon.setImageResource(drawable);
    }

}
