/*
 * Shows a centered, non-cancelable notice dialog with an optional title, optional content, a close
 * icon and an optional confirm button. Callers chain setTitle, setContent and setConfirmListener,
 * then call showDialog. showDialog shows the dialog so that onCreate binds the views, and then
 * build applies the stored strings. Confirm runs the listener and then dismisses, while the close
 * icon only dismisses.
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

public class CustomizeBankDialog extends Dialog {

    private TextView mTvTitle;
    private TextView mTvContent;

    private ImageView mImgClose;
    private TextView mTvConfirm;

    private OnConfirmListener mOnConfirmListener;

    private String title = null;
    private String content = null;
    private String cancel = null;
    private String confirm = null;

    private Context mContext;

    public CustomizeBankDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        mContext = context;
    }

    public CustomizeBankDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public CustomizeBankDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_customize_bank);
        // Not cancelable, so the back key does nothing and only the close icon or the confirm
        // button can dismiss the dialog.
        setCancelable(false);

        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mImgClose = findViewById(R.id.iv_close);

        mImgClose.setOnClickListener(view -> {
            dismiss();
        });

        // The listener runs before dismiss, so it still sees the dialog in its showing state.
        mTvConfirm.setOnClickListener(view -> {
            if (mOnConfirmListener != null) {
                mOnConfirmListener.onConfirm(this);
            }
            dismiss();
        });

        Window window = this.getWindow();
        // 16dp of padding on each side with MATCH_PARENT width makes the dialog the window width
        // minus 32dp.
        int padding = DisplayUtil.dp2px(mContext, 16.0f);
        window.getDecorView().setPadding(padding, 0, padding, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    public CustomizeBankDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CustomizeBankDialog setContent(String content) {
        this.content = content;
        return this;
    }


    /**
     * build depends on the views that onCreate binds during show(), so this order matters.
     */
    public CustomizeBankDialog showDialog() {
        show();
        build();
        return this;
    }

    /**
     * The label is stored together with the listener. A null or empty label hides the confirm
     * button in build.
     */
    public CustomizeBankDialog setConfirmListener(String confirm, OnConfirmListener listener) {
        this.confirm = confirm;
        mOnConfirmListener = listener;
        return this;
    }

    /**
     * Each view is hidden when its string is null or empty, so anything not set before showDialog
     * does not appear.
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

        if (TextUtils.isEmpty(confirm)) {
            mTvConfirm.setVisibility(View.GONE);
        } else {
            mTvConfirm.setText(confirm);
        }
    }

    public interface OnConfirmListener {
        void onConfirm(CustomizeBankDialog dialog);
    }
}
