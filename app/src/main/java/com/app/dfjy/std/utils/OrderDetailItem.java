/*
 * Builds a labelled row for an order detail screen. The constructor inflates a fixed layout and
 * reads the OrderDetailItem styled attributes to set the head text and colour and to show or hide
 * the right text, divider and copy icon. It then wires both the right text and the icon to copy
 * the content text to the clipboard. Callers fill the content through setters after inflation. The
 * three listener setters replace those default click actions, so they take effect only when called
 * after construction.
 */
package com.app.dfjy.std.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.dfjy.std.R;

public class OrderDetailItem extends RelativeLayout {

    private TextView mTvItemHead;
    private TextView mTvItemContent;
    private ImageView mIvCopyNo;
    private TextView mTvItemRight;
    private View mItemLine;
    private RightClickListener mRightClickListener;
    private RightClickListener mImgRightClickListener;
    private RightClickListener mContentRightClickListener;

    public OrderDetailItem(Context context) {
        this(context, null);
    }

    public OrderDetailItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderDetailItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_order_detail, this);

        // Values come from the theme with HeadViewDefStyle as the fallback style, and the array is
        // recycled right after the last value is read, so no later line may touch it.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.OrderDetailItem, defStyleAttr, R.style.HeadViewDefStyle);

        mTvItemHead = findViewById(R.id.tvItemHead);
        mTvItemContent = findViewById(R.id.tvItemContent);
        mIvCopyNo = findViewById(R.id.ivCopyNo);
        mTvItemRight = findViewById(R.id.tvItemRight);
        mItemLine = findViewById(R.id.itemLine);

        // 按 OrderDetailItem 样式属性的下标读取
        mTvItemHead.setText(typedArray.getString(2));
        mTvItemHead.setTextColor(typedArray.getColor(3, getResources().getColor(R.color.black333333)));

        String rightText = typedArray.getString(5);
        boolean isShowItemLine = typedArray.getBoolean(4, false);
        boolean isShowImg = typedArray.getBoolean(1, false);
        typedArray.recycle();

        // A missing or empty right text makes the view GONE, so it takes no space and cannot be
        // clicked.
        if (!TextUtils.isEmpty(rightText)) {
            mTvItemRight.setText(rightText);
        } else {
            mTvItemRight.setVisibility(GONE);
        }

        if (isShowItemLine) {
            mItemLine.setVisibility(VISIBLE);
        } else {
            mItemLine.setVisibility(GONE);
        }

        if (isShowImg) {
            mIvCopyNo.setVisibility(VISIBLE);
            // The content's end margin leaves room for the copy icon when it is shown: 34dp with
            // the icon, 12dp without it.
            RelativeLayout.LayoutParams params = (LayoutParams) mTvItemContent.getLayoutParams();
            params.setMarginEnd(DisplayUtil.dp2px(getContext(), 34));
            mTvItemContent.setLayoutParams(params);
        } else {
            mIvCopyNo.setVisibility(GONE);
            RelativeLayout.LayoutParams params = (LayoutParams) mTvItemContent.getLayoutParams();
            params.setMarginEnd(DisplayUtil.dp2px(getContext(), 12));
            mTvItemContent.setLayoutParams(params);
        }

        // The default action copies whatever the content text holds at click time, not at
        // construction time, and then shows a toast.
        mTvItemRight.setOnClickListener(v -> {
            CommonUtil.copyToClipboard(mTvItemContent.getText().toString());
            ToastHelper.show("复制成功");
        });
        mIvCopyNo.setOnClickListener(v -> {
            CommonUtil.copyToClipboard(mTvItemContent.getText().toString());
            ToastHelper.show("复制成功");
        });


    }

    public void setContent(String content) {
        mTvItemContent.setText(content);
    }

    public void setContentType() {
        mTvItemContent.setTypeface(DisplayUtil.getTypefaceDinBold(mTvItemContent.getContext()));
    }

    public void setHintContent(String hint) {
        mTvItemContent.setHint(hint);
    }

    public void setHeadContent(String head) {
        mTvItemHead.setText(head);
    }

    public TextView getContentTextView() {
        return mTvItemContent;
    }

    public void showRight(boolean isShow) {
        mTvItemRight.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setIvRight(int resource) {
        mIvCopyNo.setImageResource(resource);
    }

    /**
     * Replaces the default copy action on the right text. The lambda reads the field on each
     * click, so passing null leaves the click doing nothing rather than restoring the copy.
     */
    public void setRightListener(RightClickListener rightListener) {
        mRightClickListener = rightListener;
        mTvItemRight.setOnClickListener(v -> {
            if (mRightClickListener != null) {
                mRightClickListener.click();
            }
        });
    }

    /**
     * Works the same way for the copy icon, whose default copy action is lost once this is called.
     */
    public void setImgRightListener(RightClickListener rightListener) {
        mImgRightClickListener = rightListener;

        mIvCopyNo.setOnClickListener(v -> {
            if (mImgRightClickListener != null) {
                mImgRightClickListener.click();
            }
        });

    }

    /**
     * The content text has no default click action, so this only adds one.
     */
    public void setContentRightListener(RightClickListener rightListener) {
        mContentRightClickListener = rightListener;

        mTvItemContent.setOnClickListener(v -> {
            if (mContentRightClickListener != null) {
                mContentRightClickListener.click();
            }
        });

    }



    /**
     * A single no-argument callback shared by all three setters, so a listener used for several
     * rows must capture which row it belongs to.
     */
    public interface RightClickListener {
        void click();
    }
}
