/*
 * Shows a centered, non-cancelable notice with an optional title, optional content, a confirm
 * button that always has a label, and a close icon. Callers chain setTitle, setContent and
 * optionally setConfirmListener, then call showDialog, which shows the dialog so onCreate binds
 * the views, then runs build. Confirm calls the listener and dismisses, and the close icon only
 * dismisses.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.DisplayUtil;

public class CustomizeNoteDialog extends Dialog {

    private TextView mTvTitle;
    private TextView mTvContent;

    private ImageView mImgClose;
    private TextView mTvConfirm;

    private OnConfirmListener mOnConfirmListener;

    private String title = null;
    private String content = null;
    private String cancel = null;
    /**
     * A default label, so the confirm button shows text even when setConfirmListener is never
     * called.
     */
    private String confirm = "知道了";

    private Context mContext;

    public CustomizeNoteDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        mContext = context;
    }

    public CustomizeNoteDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public CustomizeNoteDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_customize_note);
        // Not cancelable, so the back key does not close the dialog.
        setCancelable(false);

        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);
        mTvConfirm = findViewById(R.id.tv_confirm);
        // The icon starts with the visibility set in the layout, and build only ever makes it
        // visible.
        mImgClose = findViewById(R.id.img_close);

        // The listener runs first, then the dialog is dismissed whether or not a listener was set.
        mTvConfirm.setOnClickListener(view -> {
            if (mOnConfirmListener != null) {
                mOnConfirmListener.onConfirm(this);
            }
            dismiss();
        });

        mImgClose.setOnClickListener(view -> {
            dismiss();
        });

        Window window = this.getWindow();
        int padding = DisplayUtil.dp2px(mContext, 16.0f);
        window.getDecorView().setPadding(padding, 0, padding, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    public CustomizeNoteDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CustomizeNoteDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CustomizeNoteDialog showDialog() {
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

        if (TextUtils.isEmpty(content)) {
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvContent.setText(content);
        }
        // confirm must be non-null here, since equals is called on it. The close icon becomes
        // visible only when the label is exactly "确定"; any other label leaves the icon as the
        // layout defines it.
        mTvConfirm.setText(confirm);
        if (confirm.equals("确定")) {
            mImgClose.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the default label, which also decides whether build reveals the close icon.
     */
    public CustomizeNoteDialog setConfirmListener(String confirm, OnConfirmListener listener) {
        this.confirm = confirm;
        mOnConfirmListener = listener;
        return this;
    }

    public interface OnConfirmListener {
        void onConfirm(CustomizeNoteDialog dialog);
    }
}
