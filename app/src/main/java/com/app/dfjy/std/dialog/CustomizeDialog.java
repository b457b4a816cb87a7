/*
 * Shows a centered, non-cancelable dialog with an optional title, optional content and up to two
 * buttons, each paired with its own listener. Callers chain setters and then call showDialog,
 * which shows the dialog so onCreate binds the views, then runs build. Neither button dismisses
 * the dialog by itself; the listeners receive the dialog and must close it.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.DisplayUtil;

public class CustomizeDialog extends Dialog {

    private TextView mTvTitle;
    private TextView mTvContent;

    private TextView mTvCancel;
    private TextView mTvConfirm;

    private OnCancelListener mOnCancelListener;
    private OnConfirmListener mOnConfirmListener;

    private String title = null;
    private String content = null;
    private String cancel = null;
    private String confirm = null;

    private Context mContext;

    public CustomizeDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        mContext = context;
    }

    public CustomizeDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public CustomizeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_customize);
        // Not cancelable, so the back key does not close the dialog.
        setCancelable(false);

        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);

        // Cancel only forwards to the listener and does not dismiss, so with no listener set this
        // button has no effect.
        mTvCancel.setOnClickListener(view -> {
            if (mOnCancelListener != null) {
                mOnCancelListener.onCancel(this);
            }
        });

        // Like cancel, confirm leaves dismissal to the listener.
        mTvConfirm.setOnClickListener(view -> {
            if (mOnConfirmListener != null) {
                mOnConfirmListener.onConfirm(this);
            }
        });

        Window window = this.getWindow();
        // 16dp of padding per side with MATCH_PARENT width gives the window width minus 32dp.
        int padding = DisplayUtil.dp2px(mContext, 16.0f);
        window.getDecorView().setPadding(padding, 0, padding, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    public CustomizeDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CustomizeDialog setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * The button label and its listener are set together. A null or empty label hides the cancel
     * button in build.
     */
    public CustomizeDialog setCancelListener(String cancel, OnCancelListener listener) {
        this.cancel = cancel;
        mOnCancelListener = listener;
        return this;
    }

    public CustomizeDialog setConfirmListener(String confirm, OnConfirmListener listener) {
        this.confirm = confirm;
        mOnConfirmListener = listener;
        return this;
    }

    /**
     * build runs after show() because the views only exist once onCreate has run.
     */
    public CustomizeDialog showDialog() {
        show();
        build();
        return this;
    }

    /**
     * Each null or empty string hides its view. For example, calling only setConfirmListener("OK",
     * l) leaves just the confirm button visible.
     */
    public void build() {
        if (TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setText(title);
        }

        if (TextUtils.isEmpty(content)) {
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvContent.setText(content);
        }
        if (TextUtils.isEmpty(cancel)) {
            mTvCancel.setVisibility(View.GONE);
        } else {
            mTvCancel.setText(cancel);
        }
        if (TextUtils.isEmpty(confirm)) {
            mTvConfirm.setVisibility(View.GONE);
        } else {
            mTvConfirm.setText(confirm);
        }
    }

    /**
     * The dialog is passed back so the listener can dismiss it.
     */
    public interface OnCancelListener {
        void onCancel(CustomizeDialog dialog);
    }

    public interface OnConfirmListener {
        void onConfirm(CustomizeDialog dialog);
    }
}
