/*
 * Shows a notice dialog whose title, content, note and button labels are collected by chained
 * setters and only written into the views by build. showDialog calls show first, which runs
 * onCreate to inflate the layout, find the views and wire the taps to the stored listeners, and
 * then calls build. A status of "2" or "3" replaces the plain content and note views with a second
 * pair shown beside an image, with a different image for each status.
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

public class NoteExtendDialog extends Dialog {

    private Context mContext;
    /**
     * Only the exact strings "2" and "3" are matched in build; null or empty skips the status step
     * entirely, so the image and second text pair keep their layout visibility.
     */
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
    private ImageView mImgNote;
    private TextView mTvContentTwo;
    private TextView mTvNoteTwo;


    public NoteExtendDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        this.mContext = context;
    }

    public NoteExtendDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public NoteExtendDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_note_extend);
        // Back-key and outside taps cannot dismiss the dialog, and no click handler here dismisses
        // it, so closing is left to the listeners or the caller.
        setCancelable(false);
        mTvTitle = (TextView)findViewById(R.id.tv_title);
        mTvContent = (TextView)findViewById(R.id.tv_content);
        mTvCancel = (TextView)findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView)findViewById(R.id.tv_confirm);
        mImgClose = (ImageView)findViewById(R.id.img_close);
        mTvNote =(TextView)findViewById(R.id.tv_note);
        mLlCancel = (LinearLayout)findViewById(R.id.ll_cancel);
        mImgNote = (ImageView)findViewById(R.id.img_note);
        mTvContentTwo = (TextView)findViewById(R.id.tv_content_two);
        mTvNoteTwo = (TextView)findViewById(R.id.tv_note_two);


        // Each handler does nothing while its listener is null, so a button with no listener stays
        // visible but inert.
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
        // The cancel row reports through the confirm listener, so the confirm text and the cancel
        // row both reach onConfirm; only the close image reaches onCancel.
        mLlCancel.setOnClickListener((view)->{
            if(null != mOnConfirmListener){
                mOnConfirmListener.onConfirm(this);
            }
        });

        // Side padding on the decor view plus a MATCH_PARENT width makes the dialog span the
        // screen width less 16dp on each side, centred vertically.
        Window window = getWindow();
        int padding = DisplayUtil.dp2px(mContext, 16);
        window.getDecorView().setPadding(padding, 0, padding, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    public NoteExtendDialog setStatus(String status){
        this.status=status;
        return this;
    }


    public NoteExtendDialog setTitle(String title){
        this.title = title;
        return this;
    }

    public NoteExtendDialog setContent(String content){
        this.content = content;
        return this;
    }
    public NoteExtendDialog setNote(String note){
        this.note=note;
        return this;
    }

    public NoteExtendDialog setCancelListener(String cancel, OnCancelListener cancelListener){
        this.cancel = cancel;
        this.mOnCancelListener = cancelListener;
        return this;
    }

    public NoteExtendDialog setConfirmListener(String confirm, OnConfirmListener confirmListener){
        this.confirm = confirm;
        this.mOnConfirmListener = confirmListener;
        return this;
    }

    /**
     * show must come first because the view fields are filled in onCreate during the first show;
     * build before that would dereference null views.
     */
    public NoteExtendDialog showDialog(){
        show();
        build();
        return this;
    }

    /**
     * Except for the cancel row, empty fields only hide views and set fields never make them
     * visible again, so a view hidden by one build stays hidden on a later build.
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
            // The note and content go into both text pairs so the status step can pick which pair
            // shows without reading the fields again.
            mTvNote.setText(note);
            mTvNoteTwo.setText(note);
        }
        if(TextUtils.isEmpty(content)){
            mTvContent.setVisibility(View.GONE);
        }else{
            mTvContent.setText(content);
            mTvContentTwo.setText(content);
        }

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
        // Runs last so its visibility choices override the ones above; for example status "2" with
        // content "A" shows A in the second content view and hides the first, which the step above
        // had filled.
        if(!TextUtils.isEmpty(status)){
            if(status.equals("2")){

                mImgNote.setVisibility(View.VISIBLE);
                mTvContentTwo.setVisibility(View.VISIBLE);
                mTvNoteTwo.setVisibility(View.VISIBLE);

                mTvContent.setVisibility(View.GONE);
                mTvNote.setVisibility(View.GONE);
                mImgNote.setImageResource(R.mipmap.icon_pay_success);
            }else if(status.equals("3")){
                mImgNote.setVisibility(View.VISIBLE);
                mTvContentTwo.setVisibility(View.VISIBLE);
                mTvNoteTwo.setVisibility(View.VISIBLE);

                mTvContent.setVisibility(View.GONE);
                mTvNote.setVisibility(View.GONE);
                mImgNote.setImageResource(R.mipmap.icon_pay_success_n);
            }else {
                mImgNote.setVisibility(View.GONE);
                mTvContentTwo.setVisibility(View.GONE);
                mTvNoteTwo.setVisibility(View.GONE);
            }
        }

    }

    public interface OnCancelListener{
        public void onCancel(NoteExtendDialog dialog);
    }

    public interface OnConfirmListener{
        public void onConfirm(NoteExtendDialog dialog);
    }

}
