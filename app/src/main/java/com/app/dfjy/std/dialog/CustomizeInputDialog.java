/*
 * Shows a centered, non-cancelable dialog that collects one line of text. It has an optional
 * title, optional content, an optional hint, optional prefilled text and up to two buttons.
 * Callers chain setters and call showDialog, which shows the dialog so onCreate binds the views
 * and builds the keyboard helper, then applies the settings in build. Confirm refuses empty input
 * with a toast. Otherwise both buttons hide the keyboard and hand off to their listener without
 * dismissing the dialog.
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
import android.widget.EditText;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.SoftKeyboardHelper;
import com.app.dfjy.std.utils.ToastHelper;

public class CustomizeInputDialog extends Dialog {

    private TextView mTvTitle;
    private TextView mTvContent;

    private TextView mTvCancel;
    private TextView mTvConfirm;
    private EditText mEtContent;


    /**
     * Created in onCreate, so it exists only after the dialog has been shown.
     */
    private SoftKeyboardHelper mSoftKeyboardHelper;


    private OnCancelListener mOnCancelListener;
    private OnConfirmListener mOnConfirmListener;

    private String title = null;
    private String content = null;
    private String cancel = null;
    private String confirm = null;
    /**
     * Text placed into the input before the user edits it.
     */
    private String etcontent = null;
    private String titleHint = null;

    private Context mContext;

    public CustomizeInputDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        mContext = context;
    }

    public CustomizeInputDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public CustomizeInputDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_customize_input);
        setCancelable(false);

        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mEtContent = findViewById(R.id.et_desc);

        mSoftKeyboardHelper = new SoftKeyboardHelper(mContext);

        // The keyboard is hidden only when a listener exists, and it is hidden before the listener
        // runs. Neither button dismisses the dialog.
        mTvCancel.setOnClickListener(view -> {
            if (mOnCancelListener != null) {
                mSoftKeyboardHelper.hideSoftKeyboard(mEtContent);
                mOnCancelListener.onCancel(this);
            }
        });

        // Empty input shows a toast and keeps the dialog open, so the listener only ever sees
        // non-empty text. Whitespace-only text counts as non-empty, because isEmpty checks only
        // the length.
        mTvConfirm.setOnClickListener(view -> {
            if (mOnConfirmListener != null) {
                String str = mEtContent.getText().toString();
                if (TextUtils.isEmpty(str)) {
                    ToastHelper.show("请输入描述");
                } else {
                    mSoftKeyboardHelper.hideSoftKeyboard(mEtContent);
                    mOnConfirmListener.onConfirm(this, mEtContent.getText().toString());
                }
            }
        });

        Window window = this.getWindow();
        int padding = DisplayUtil.dp2px(mContext, 16.0f);
        window.getDecorView().setPadding(padding, 0, padding, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    public CustomizeInputDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Despite the name, this value becomes the hint of the input field, not of the title.
     */
    public CustomizeInputDialog setTitleHint(String hint) {
        this.titleHint = hint;
        return this;
    }

    public CustomizeInputDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CustomizeInputDialog setEtContent(String etContent) {
        this.etcontent = etContent;
        return this;
    }

    public CustomizeInputDialog setCancelListener(String cancel, OnCancelListener listener) {
        this.cancel = cancel;
        mOnCancelListener = listener;
        return this;
    }

    public CustomizeInputDialog setConfirmListener(String confirm, OnConfirmListener listener) {
        this.confirm = confirm;
        mOnConfirmListener = listener;
        return this;
    }

    public CustomizeInputDialog showDialog() {
        show();
        build();
        return this;
    }

    public void build() {
        if (TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setText(title);
        }

        // The hint is applied only when non-empty, so otherwise the layout's own hint stays.
        if (!TextUtils.isEmpty(titleHint)) {
            mEtContent.setHint(titleHint);
        }

        // Fills the input and moves the cursor to the end. For example, "abc" puts the cursor at
        // index 3, so typing appends.
        if (!TextUtils.isEmpty(etcontent)) {
            mEtContent.setText(etcontent);
            mEtContent.setSelection(etcontent.length());
        }

        if (TextUtils.isEmpty(content)) {
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvContent.setText(content);
        }
        // When one button is hidden, the other switches to the single-button background selector.
        if (TextUtils.isEmpty(cancel)) {
            mTvCancel.setVisibility(View.GONE);
            mTvConfirm.setBackgroundResource(R.drawable.selector_dialog_btn_single);
        } else {
            mTvCancel.setText(cancel);
        }
        // If both labels are empty, both buttons are hidden.
        if (TextUtils.isEmpty(confirm)) {
            mTvConfirm.setVisibility(View.GONE);
            mTvCancel.setBackgroundResource(R.drawable.selector_dialog_btn_single);
        } else {
            mTvConfirm.setText(confirm);
        }
    }

    public interface OnCancelListener {
        void onCancel(CustomizeInputDialog dialog);
    }

    public interface OnConfirmListener {
        /**
         * content is the non-empty text from the input at the moment confirm was tapped.
         */
        void onConfirm(CustomizeInputDialog dialog, String content);
    }
}
