/*
 * Shows a centered dialog with an optional title, a cancel button that dismisses it, and a confirm
 * button that passes the dialog and a stored id to a ShareListener. Callers chain setTitle, setId
 * and setShareListener, then call showDialog. showDialog shows the dialog first and fills the
 * title second, because the views are only looked up in onCreate.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.DisplayUtil;

public class CouponGetDialog extends Dialog {

    private TextView mTvTitle;

    private TextView mTvCancel;
    private TextView mTvConfirm;

    private ShareListener mShareListener;

    private String title = null;

    /**
     * Starts empty, so onShare gets an empty string rather than null when setId was never called.
     */
    private String mId = "";

    private Context mContext;

    public CouponGetDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        mContext = context;
    }

    public CouponGetDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public CouponGetDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coupon_get);
        // Cancelable, so the back key closes the dialog.
        setCancelable(true);

        mTvTitle = findViewById(R.id.tv_title);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);

        mTvCancel.setOnClickListener(view -> {
            dismiss();
        });

        // Confirm does not dismiss the dialog. The listener receives the dialog and decides
        // whether to close it.
        mTvConfirm.setOnClickListener(view -> {
            if (mShareListener != null) {
                mShareListener.onShare(this, mId);
            }
        });

        Window window = this.getWindow();
        // 70dp of horizontal padding on the decor view, together with MATCH_PARENT width, makes
        // the dialog as wide as the window minus 140dp.
        int padding = DisplayUtil.dp2px(mContext, 70.0f);
        window.getDecorView().setPadding(padding, 0, padding, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    public CouponGetDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CouponGetDialog setId(String id) {
        this.mId = id;
        return this;
    }

    public CouponGetDialog setShareListener(ShareListener listener) {
        this.mShareListener = listener;
        return this;
    }

    /**
     * show() triggers onCreate, which finds the views. build must run after it, or mTvTitle would
     * still be null.
     */
    public CouponGetDialog showDialog() {
        show();
        build();
        return this;
    }

    /**
     * A null or empty title hides the title view instead of showing blank text.
     */
    public void build() {
        if (TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setText(title);
        }
    }

    public interface ShareListener {
        void onShare(Dialog dialog, String id);
    }
}
