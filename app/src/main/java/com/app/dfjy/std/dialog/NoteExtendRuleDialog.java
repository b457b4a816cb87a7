/*
 * Shows a notice dialog with a title, content, note and two buttons, filled from chained setters
 * by build after show has run onCreate to inflate the layout and find the views. The close image
 * and the cancel row both report to the cancel listener, and the confirm text reports to the
 * confirm listener. Empty fields hide their views; there is no alternate view set, and build does
 * not read the status field.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.DisplayUtil;

public class NoteExtendRuleDialog extends Dialog {

    private Context mContext;
    private String status=null;
    private String title = null;
    private String content = null;
    private String cancel = null;
    private String confirm = null;
    private String note=null;

    private OnCancelListener mOnCancelListener;
    private OnConfirmListener mOnConfirmListener;

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private ImageView mImgClose;
    private TextView mTvNote;
    private LinearLayout mLlCancel;
    /**
     * Stores the context that onCreate uses to convert the 16dp side padding.
     */
    public NoteExtendRuleDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        this.mContext = context;
    }

    public NoteExtendRuleDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public NoteExtendRuleDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_note_extend_rule);
        // Back and outside taps do not close the dialog, and the tap handlers do not dismiss it
        // either, so the listener or caller must call dismiss.
        setCancelable(false);
        mTvTitle = (TextView)findViewById(R.id.tv_title);
        mTvContent = (TextView)findViewById(R.id.tv_content);
        mTvCancel = (TextView)findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView)findViewById(R.id.tv_confirm);
        mImgClose = (ImageView)findViewById(R.id.img_close);
        mTvNote =(TextView)findViewById(R.id.tv_note);
        mLlCancel = (LinearLayout)findViewById(R.id.ll_cancel);

        // Both this close image and the cancel row below lead to onCancel, so a handler cannot
        // tell which was tapped.
        mImgClose.setOnClickListener((view)->{
            if(null != mOnCancelListener){
                mOnCancelListener.onCancel(this);
            }
        });

        mTvConfirm.setOnClickListener((view)->{
            if(null != mOnConfirmListener){
                mOnConfirmListener.onConfirm(this);
            }
        });

        mLlCancel.setOnClickListener((view)->{
            if(null != mOnCancelListener){
                mOnCancelListener.onCancel(this);
            }
        });

        // Decor padding plus MATCH_PARENT width leaves a 16dp gap on each side of the screen, with
        // the dialog centred.
        Window window = getWindow();
        int padding = DisplayUtil.dp2px(mContext, 16);
        window.getDecorView().setPadding(padding, 0, padding, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }
    public NoteExtendRuleDialog setStatus(String status){
        this.status=status;
        return this;
    }
    public NoteExtendRuleDialog setTitle(String title){
        this.title = title;
        return this;
    }

    public NoteExtendRuleDialog setContent(String content){
        this.content = content;
        return this;
    }
    public NoteExtendRuleDialog setNote(String note){
        this.note=note;
        return this;
    }

    public NoteExtendRuleDialog setCancelListener(String cancel, OnCancelListener cancelListener){
        this.cancel = cancel;
        this.mOnCancelListener = cancelListener;
        return this;
    }

    public NoteExtendRuleDialog setConfirmListener(String confirm, OnConfirmListener confirmListener){
        this.confirm = confirm;
        this.mOnConfirmListener = confirmListener;
        return this;
    }

    /**
     * build runs after show because show triggers onCreate, which fills the view fields build
     * writes to.
     */
    public NoteExtendRuleDialog showDialog(){
        show();
        build();
        return this;
    }

    /**
     * Title, note, content and confirm are only hidden when empty and never set visible here, so
     * their default visibility comes from the layout; the cancel row is the one view forced
     * visible when it has a label.
     */
    public void build(){
        if(TextUtils.isEmpty(title)){
            mTvTitle.setVisibility(View.GONE);
        }else{
            mTvTitle.setText(title);
        }

        if(TextUtils.isEmpty(note)){
            mTvNote.setVisibility(View.GONE);
        }else{
            mTvNote.setText(note);
        }
        if(TextUtils.isEmpty(content)){
            mTvContent.setVisibility(View.GONE);
        }else{
            mTvContent.setText(content);
        }

        // An empty cancel label hides the whole row, which also removes the tap target that leads
        // to onCancel.
        if(TextUtils.isEmpty(cancel)){
            mLlCancel.setVisibility(View.GONE);
        }else{
            mLlCancel.setVisibility(View.VISIBLE);
            mTvCancel.setText(cancel);
        }
        if(TextUtils.isEmpty(confirm)){
            mTvConfirm.setVisibility(View.GONE);
        }else{
            mTvConfirm.setText(confirm);
        }

    }

    /**
     * Handlers receive the dialog itself so they can dismiss it.
     */
    public interface OnCancelListener{
        public void onCancel(NoteExtendRuleDialog dialog);
    }

    public interface OnConfirmListener{
        public void onConfirm(NoteExtendRuleDialog dialog);
    }

}
