/*
 * Shows a full-width payment confirmation sheet at the bottom of the screen, with an order price
 * and a remark, and hands the price back to a listener on confirm. Callers chain setPrice,
 * setRemark and setParamListener before showing it. onCreate copies those fields into the views
 * once, through setData, so later setter calls do not refresh what is on screen. Tapping the close
 * icon or outside the sheet dismisses it without notifying the listener.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.DateUtil;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.SpannableWrap;

public class BottomOrderPayDialog extends Dialog {
    private ImageView mImgClose;
    private TextView mTvCPrice, mTvConfirm, mTvPrice, mTvRemark;
    private ParamChangeListener mChangeListener;
    private Context mContext;
    /**
     * Both start empty, and an empty value tells setData to leave the layout's own text in the
     * matching view.
     */
    private String mPrice = "", mRemark = "";

    public BottomOrderPayDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        this.mContext = context;
    }

    public BottomOrderPayDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    protected BottomOrderPayDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_order_paly_bottom);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        mImgClose = findViewById(R.id.iv_close);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mTvCPrice = findViewById(R.id.tv_c_price);
        mTvRemark = findViewById(R.id.tv_remark);
        mTvPrice = findViewById(R.id.tv_price);
        setData();

        // Bottom gravity plus MATCH_PARENT width turn the dialog into a full-width sheet along the
        // screen bottom, and dialog_animation drives its enter and exit; the window is adjusted
        // after the content view is set.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
    }

    private void setData() {
        // With a price set, both price views get the same red text: a 12dp currency sign followed
        // by the amount passed through DateUtil.subZeroAndDot. The amount is 16dp in mTvCPrice and
        // 18dp in mTvPrice; a price of "" skips all of this, fonts included.
        if (!"".equals(mPrice)) {
            mTvPrice.setTypeface(DisplayUtil.getTypefaceDinBold(mContext));
            mTvCPrice.setTypeface(DisplayUtil.getTypefaceDinBold(mContext));
            SpannableWrap.setText("¥")
                    .size(DisplayUtil.dp2px(mContext,12), false)
                    .textColor(mContext.getResources().getColor(R.color.redE56865))
                    .append(DateUtil.subZeroAndDot(mPrice))
                    .size(DisplayUtil.dp2px(mContext, 16), false)
                    .textColor(mContext.getResources().getColor(R.color.redE56865))
                    .into(mTvCPrice);
            SpannableWrap.setText("¥")
                    .size(DisplayUtil.dp2px(mContext,12), false)
                    .textColor(mContext.getResources().getColor(R.color.redE56865))
                    .append(DateUtil.subZeroAndDot(mPrice))
                    .size(DisplayUtil.dp2px(mContext, 18), false)
                    .textColor(mContext.getResources().getColor(R.color.redE56865))
                    .into(mTvPrice);
        }
        if (!"".equals(mRemark)) {
            mTvRemark.setText(mRemark);
        }
        mImgClose.setOnClickListener(view -> {
            dismiss();
        });

        // Confirm reports the unformatted mPrice string rather than the displayed text. It
        // dismisses only when a listener is set; with none, the tap does nothing and the sheet
        // stays open.
        mTvConfirm.setOnClickListener(v -> {
            if (mChangeListener != null) {
                mChangeListener.paraChange(mPrice);
                dismiss();
            }
        });
    }

    public BottomOrderPayDialog setRemark(String remark) {
        this.mRemark = remark;
        return this;
    }

    public BottomOrderPayDialog setPrice(String price) {
        this.mPrice = price;
        return this;
    }

    public BottomOrderPayDialog setParamListener(ParamChangeListener listener) {
        mChangeListener = listener;
        return this;
    }

    public interface ParamChangeListener {
        void paraChange(String price);
    }
}
