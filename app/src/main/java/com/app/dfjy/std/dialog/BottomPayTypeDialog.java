/*
 * Shows a bottom sheet with an amount and two payment rows. Picking a row reports a type code to a
 * SelectPayTypeListener and then dismisses the sheet. The price and listener are set through
 * chained setters before showing, since onCreate formats the price into tvPayPrice only once.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.SpannableWrap;

public class BottomPayTypeDialog extends Dialog {
    private LinearLayout llWxPay, llAliPay;
    private ImageView ivClose;
    private TextView tvPayPrice;
    private SelectPayTypeListener mListener;
    private Context mContext;
    private String mPrice;

    public BottomPayTypeDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        this.mContext = context;
    }

    public BottomPayTypeDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    protected BottomPayTypeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_paytype_bottom);
        llWxPay = findViewById(R.id.llWeixinPay);
        llAliPay = findViewById(R.id.llAliPay);
        ivClose = findViewById(R.id.ivClose);
        tvPayPrice = findViewById(R.id.tvPayPrice);
        tvPayPrice.setTypeface(DisplayUtil.getTypefaceDinBold(mContext));

        // The amount is appended exactly as given, after a 10dp currency sign and at 18dp. Because
        // of the string concatenation, a price that was never set shows as the text "null".
        SpannableWrap.setText("¥")
                .size(DisplayUtil.dp2px(mContext,10), false)
                .textColor(mContext.getResources().getColor(R.color.redE56865))
                .append(String.valueOf("" + mPrice))
                .size(DisplayUtil.dp2px(mContext, 18), false)
                .textColor(mContext.getResources().getColor(R.color.redE56865))
                .into(tvPayPrice);

        ivClose.setOnClickListener(view -> dismiss());
        // The llAliPay row reports "2" and the llWxPay row reports "1". mListener is called
        // without a null check, so setOnPayTypeListener must come before either row is tapped.
        llAliPay.setOnClickListener(v -> {
            mListener.onPayType("2");
            dismiss();
        });

        llWxPay.setOnClickListener(v -> {
            mListener.onPayType("1");
            dismiss();
        });

        // Bottom gravity with MATCH_PARENT width makes a full-width sheet, animated by
        // dialog_animation.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialog_animation);


    }

    public BottomPayTypeDialog setPrice(String price) {
        this.mPrice = price;
        return this;
    }

    public interface SelectPayTypeListener {
        void onPayType(String type);
    }

    public BottomPayTypeDialog setOnPayTypeListener(SelectPayTypeListener listener) {
        mListener = listener;
        return this;
    }
}
