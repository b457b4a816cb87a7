/*
 * Builds a row view by inflating item_wode_hor into itself and setting its label and icon from
 * R.styleable.WodeItemHor in the constructor. Clicks on the inner rlItem container are forwarded
 * to one ItemClickListener.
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

public class WodeItemHor extends RelativeLayout {
    private ImageView mIvItemIcon;
    private TextView mTvItemName;
    private RelativeLayout mRlItem;
    private View mItemLine;
    private ItemClickListener mRightClickListener;

    public WodeItemHor(Context context) {
        this(context, null);
    }

    public WodeItemHor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here. With null attrs and a zero defStyleAttr, the values fall
     * back to R.style.HeadViewDefStyle. The layout must be inflated before the lookups below.
     */
    public WodeItemHor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //添加布局
        LayoutInflater.from(context).inflate(R.layout.item_wode_hor, this);

        //自定义属性
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WodeItemHor,
                defStyleAttr, R.style.HeadViewDefStyle);

        mRlItem = findViewById(R.id.rlItem);
        mTvItemName = findViewById(R.id.itemName);
        mIvItemIcon = findViewById(R.id.itemIcon);

        // Index 1 is the label and index 0 is the icon resource. A missing icon gives 0, which
        // leaves the image empty.
        mTvItemName.setText(typedArray.getString(1));
        mIvItemIcon.setImageResource(typedArray.getResourceId(0, 0));
        typedArray.recycle();
    }

    /**
     * 设置按下事件
     */
    public void setItemClickListener(ItemClickListener clickListener) {
        mRightClickListener = clickListener;

        // The listener is looked up at click time, so a later call swaps it. The null check keeps
        // a cleared listener from throwing.
        mRlItem.setOnClickListener(view -> {
            if (mRightClickListener != null) {
                mRightClickListener.click();
            }
        });
    }

    public interface ItemClickListener {
        void click();
    }

}
