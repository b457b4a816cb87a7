/*
 * Shows a centered dialog with an optional title, message and up to two buttons. Chained setters
 * only store values until build copies them into the views. showDialog calls show first, so the
 * first showing runs onCreate, which finds the views and wires the taps, and then build. There is
 * no divider and the button backgrounds are never swapped, so hiding one button leaves the other's
 * styling unchanged.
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

public class CustomizeTwoDialog extends Dialog {

    private String title = null;
    private String content = null;
    private String cancel = null;
    private String confirm = null;

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvCancel;
    private TextView mTvConfirm;

    /**
     * Nested callback type distinct from DialogInterface.OnCancelListener; it is called only from
     * the tv_cancel tap.
     */
    private CustomizeTwoDialog.OnCancelListener mOnCancelListener;
    private OnConfirmListener mOnConfirmListener;


    private Context mContext;

    public CustomizeTwoDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        mContext = context;
    }

    public CustomizeTwoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CustomizeTwoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_customize_two);

        // The back key cannot close it, so the stored listeners must call dismiss if the dialog
        // should go away.
        setCancelable(false);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvContent = (TextView) findViewById(R.id.tv_content);

        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);

        // The tap only passes the dialog to the listener; without one it does nothing and the
        // dialog stays open.
        mTvCancel.setOnClickListener(view -> {
            if (mOnCancelListener != null) {
                mOnCancelListener.onCancel(CustomizeTwoDialog.this);
            }
        });

        mTvConfirm.setOnClickListener(view -> {
            if (mOnConfirmListener != null) {
                mOnConfirmListener.onConfirm(CustomizeTwoDialog.this);
            }
        });


        Window dialogWindow = getWindow();
        // 28dp of side padding on the decor view, with a MATCH_PARENT width, keeps the content
        // 28dp from each screen edge.
        int marginH = DisplayUtil.dp2px(mContext, 28);
        dialogWindow.getDecorView().setPadding(marginH, 0, marginH, 0);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;       //宽度铺满全屏
        params.gravity = Gravity.CENTER;  //中间居中
        dialogWindow.setAttributes(params);

    }

    //设置标题
    public CustomizeTwoDialog setTitle(String title) {
        this.title = title;
        return this;
    }


    //设置tips
    public CustomizeTwoDialog setContent(String content) {
        this.content = content;
        return this;
    }

    //设置取消监听
    public CustomizeTwoDialog setCancelListener(String cancel, CustomizeTwoDialog.OnCancelListener listener) {
        this.cancel = cancel;
        this.mOnCancelListener = listener;
        return this;
    }

    //设置确认监听
    public CustomizeTwoDialog setConfirmListener(String confirm, OnConfirmListener listener) {
        this.confirm = confirm;
        this.mOnConfirmListener = listener;
        return this;
    }


    /**
     * build reads the view fields set in onCreate, so it has to run after show; swapping the two
     * calls would fail on the first showing.
     */
    public CustomizeTwoDialog showDialog() {
        this.show();
        this.build();
        return this;
    }


    /**
     * Null or empty strings hide their view; for example, a dialog given only
     * setConfirmListener("OK", l) shows just the message area and the confirm button.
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

    public interface OnCancelListener {
        void onCancel(CustomizeTwoDialog dialog);
    }

    public interface OnConfirmListener {
        void onConfirm(CustomizeTwoDialog dialog);
    }
}
