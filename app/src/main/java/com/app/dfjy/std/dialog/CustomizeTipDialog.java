/*
 * Shows a tip dialog anchored to the top of the screen, with an optional title, message and up to
 * two buttons. Chained setters only store strings and listeners in fields, and nothing reaches the
 * views until build runs. build needs the views that onCreate finds, so showDialog calls show
 * first, which runs onCreate on the first showing, and then build. Button taps only pass the
 * dialog to the stored listener, so closing it is left to that listener.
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

public class CustomizeTipDialog extends Dialog {

private String title = null;

private String content = null;
private String cancel = null;
private String confirm = null;

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private View mLineView;

    /**
     * This is the nested callback type, not the DialogInterface.OnCancelListener taken by the
     * second constructor; the tv_cancel tap is the only place it is called.
     */
    private CustomizeTipDialog.OnCancelListener mOnCancelListener;
    private OnConfirmListener mOnConfirmListener;


    private Context mContext;

    /**
     * Only this constructor applies the CustomizeDialog style; every constructor stores mContext,
     * which onCreate passes to dp2px.
     */
    public CustomizeTipDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        mContext = context;
    }


    public CustomizeTipDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public CustomizeTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_customize_tip);

        // With cancelling off, the back key cannot close the dialog, so a listener has to call
        // dismiss.
        setCancelable(false);

        mTvTitle = (TextView) findViewById(R.id.tv_title);

        mTvContent = (TextView) findViewById(R.id.tv_content);

        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mLineView=findViewById(R.id.line);

        // Tapping does not dismiss, and with no listener set the tap does nothing.
        mTvCancel.setOnClickListener(view -> {
            if (mOnCancelListener != null) {
                mOnCancelListener.onCancel(CustomizeTipDialog.this);
            }
        });

        mTvConfirm.setOnClickListener(view -> {
            if (mOnConfirmListener != null) {
                mOnConfirmListener.onConfirm(CustomizeTipDialog.this);
            }
        });


        Window dialogWindow = getWindow();
        // 25dp of decor padding on each side, with the MATCH_PARENT width set below, keeps the
        // content 25dp from each screen edge.
        int marginH = DisplayUtil.dp2px(mContext, 25);
        dialogWindow.getDecorView().setPadding(marginH, 0, marginH, 0);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;       //宽度铺满全屏
        params.gravity = Gravity.TOP;  //顶部显示
        dialogWindow.setAttributes(params);

    }

    //设置标题
    public CustomizeTipDialog setTitle(String title){
        this.title = title;
        return  this;
    }


    //设置tips
    public CustomizeTipDialog setContent(String content){
        this.content = content;
        return  this;
    }

    //设置取消监听
    public CustomizeTipDialog setCancelListener(String cancel, CustomizeTipDialog.OnCancelListener listener){
        this.cancel = cancel;
        this.mOnCancelListener = listener;
        return  this;
    }

    //设置确认监听
    public CustomizeTipDialog setConfirmListener(String confirm, OnConfirmListener listener){
        this.confirm = confirm;
        this.mOnConfirmListener = listener;
        return  this;
    }



    /**
     * The order matters: build before the first show would find the view fields still null,
     * because onCreate has not run yet.
     */
    public CustomizeTipDialog showDialog(){
        this.show();
        this.build();
        return  this;
    }


    /**
     * Each null or empty string hides its view. For example, with only setConfirmListener("OK", l)
     * called, the cancel button and divider are hidden and confirm takes the single-button
     * background; the confirm branch mirrors this. If both labels are empty, both buttons and the
     * divider are hidden.
     */
    public void build(){
        if(TextUtils.isEmpty(title)){
            mTvTitle.setVisibility(View.GONE);
        }else{
            mTvTitle.setText(title);
        }
        if(TextUtils.isEmpty(content)){
            mTvContent.setVisibility(View.GONE);
        }else{
            mTvContent.setText(content);
        }

        if(TextUtils.isEmpty(cancel)){
            mTvCancel.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
            mTvConfirm.setBackgroundResource(R.drawable.selector_dialog_btn_single);
        }else{
            mTvCancel.setText(cancel);
        }

        if(TextUtils.isEmpty(confirm)){
            mTvConfirm.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
            mTvCancel.setBackgroundResource(R.drawable.selector_dialog_btn_single);
        }else{
            mTvConfirm.setText(confirm);
        }

    }


    public interface OnCancelListener {
        void onCancel(CustomizeTipDialog dialog);
    }

    public interface OnConfirmListener {
        void onConfirm(CustomizeTipDialog dialog);
    }
}
