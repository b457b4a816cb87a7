/*
 * Shows a full-width sheet pinned to the bottom of the screen with delete, edit and cancel
 * actions. Cancel only dismisses it. Delete and edit are passed to the ShareListener as type 1 and
 * type 2, together with the dialog itself, and the dialog stays open so the listener decides
 * whether to close it. The layout and window settings are applied in onCreate, which runs on the
 * first show.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.dfjy.std.R;

public class BottomLogEditDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private TextView tv_detele, tv_cancel,tv_edit;

    /**
     * Null until setShareListener is called; while it is null, delete and edit taps do nothing at
     * all.
     */
    private ShareListener mShareListener;

    public BottomLogEditDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        mContext = context;
    }

    public BottomLogEditDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BottomLogEditDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_log_edit_bottom);
        tv_detele = findViewById(R.id.tv_detele);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_edit = findViewById(R.id.tv_edit);
        // All three views report to this dialog's onClick, which tells them apart by view id.
        tv_detele.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        //获取当前Dialog所在的窗体
        Window dialogWindow = getWindow();
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置Dialog位置
        dialogWindow.setGravity(Gravity.BOTTOM);
        //设置Dialog宽度充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        //添加动画
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
    }

    /**
     * Chainable wrapper over show(). The listener is read only when a button is tapped, so
     * setShareListener may be called before or after this.
     */
    public BottomLogEditDialog showDialog() {
        show();
        return this;
    }



    public BottomLogEditDialog setShareListener(ShareListener shareListener) {
        this.mShareListener = shareListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            // Delete reports type 1 and edit type 2. Neither case dismisses, so the listener must
            // call dismiss on the dialog it receives if the sheet should close.
            case R.id.tv_detele:
                if (mShareListener != null) {
                    mShareListener.onShare(this, 1);
                }
                break;
            case R.id.tv_edit:
                if (mShareListener != null) {
                    mShareListener.onShare(this, 2);
                }
                break;
        }
    }

    public interface ShareListener {

        void onShare(Dialog dialog, int type);
    }
}
