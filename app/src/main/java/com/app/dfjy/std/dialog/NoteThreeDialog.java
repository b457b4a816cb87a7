/*
 * Shows a one- or two-button message dialog whose title, content and button labels are stored by
 * chained setters and applied by build after show has created the views. Dropping either label
 * hides that button and the divider between them and gives the remaining button a single-button
 * background. The dialog starts non-cancelable, and a lable flag set before showDialog lets build
 * make it cancelable.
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

public class NoteThreeDialog extends Dialog {

    private Context mContext;

    private String title = null;
    private String content = null;
    private String cancel = null;
    private String confirm = null;

    /**
     * When true, build switches the dialog to cancelable; false leaves the non-cancelable setting
     * from onCreate.
     */
    private boolean mLable = false;
    private boolean mIsUpgrade = false;//升级弹窗

    private OnCancelListener mOnCancelListener;
    private OnConfirmListener mOnConfirmListener;

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private View mLineView;

    public NoteThreeDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        this.mContext = context;
    }

    public NoteThreeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public NoteThreeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_note_three);
        // Set here in onCreate, so it always applies first; build can only loosen it afterwards.
        setCancelable(false);
        mTvTitle = (TextView)findViewById(R.id.tv_title);
        mTvCancel = (TextView)findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView)findViewById(R.id.tv_confirm);
        mTvContent = (TextView)findViewById(R.id.tv_content);
        mLineView = findViewById(R.id.line);

        // Taps call the listener but never dismiss, and do nothing when the listener is null.
        mTvCancel.setOnClickListener((view)->{
            if(null != mOnCancelListener){
                mOnCancelListener.onCancel(this);
            }
        });
        mTvConfirm.setOnClickListener((view)->{
            if(null != mOnConfirmListener){
                mOnConfirmListener.onConfirm(this);
            }
        });

        // Padding on the decor view with a MATCH_PARENT width keeps a 16dp margin on both sides of
        // the screen.
        Window window = getWindow();
        int padding = DisplayUtil.dp2px(mContext, 16);
        window.getDecorView().setPadding(padding, 0, padding, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    public NoteThreeDialog setTitle(String title){
        this.title = title;
        return this;
    }

    public NoteThreeDialog setContent(String content){
        this.content = content;
        return this;
    }

    public NoteThreeDialog setLable(boolean lable){
        this.mLable = lable;
        return this;
    }

    public NoteThreeDialog setCancelListener(String cancel, OnCancelListener cancelListener){
        this.cancel = cancel;
        this.mOnCancelListener = cancelListener;
        return this;
    }

    public NoteThreeDialog setConfirmListener(String confirm, OnConfirmListener confirmListener){
        this.confirm = confirm;
        this.mOnConfirmListener = confirmListener;
        return this;
    }

    /**
     * show runs onCreate, which assigns the view fields, so build has to follow it rather than
     * precede it.
     */
    public NoteThreeDialog showDialog(){
        show();
        build();
        return this;
    }

    public void build(){
        if(!TextUtils.isEmpty(title)){
            mTvTitle.setText(title);
            mTvTitle.setVisibility(View.VISIBLE);
        }else{
            mTvTitle.setVisibility(View.GONE);
        }

        // Empty content leaves whatever text the layout already holds instead of hiding the view.
        if(!TextUtils.isEmpty(content)){
            mTvContent.setText(content);
        }

        // Example: cancel empty and confirm "OK" hides the cancel button and divider and gives the
        // confirm button the single-button background; with both labels empty, both buttons and
        // the divider are hidden.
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

        // Only ever switches cancelability on; a false flag does not undo an earlier true.
        if(mLable){
            setCancelable(true);
        }
    }

    public interface OnCancelListener{
        public void onCancel(NoteThreeDialog dialog);
    }

    public interface OnConfirmListener{
        public void onConfirm(NoteThreeDialog dialog);
    }
}
