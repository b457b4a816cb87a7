/*
 * Bottom input sheet for typing a reply, which passes the trimmed text to ReplyDialogListener when
 * the send icon is tapped. A text watcher keeps mContent in step with the field, and the send
 * handler rejects empty text with a toast. hideKeyBord lets the caller clear the stored text and
 * hide the soft keyboard after sending.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.KeyboardUtils;
import com.app.dfjy.std.utils.ToastHelper;

public class BottomReplyDialog extends Dialog {
    Context mContext;
    EditText mEtDialogReply;
    ImageView mIvDialogReply;
    /**
     * Trimmed field text, null until the first edit. TextUtils.isEmpty covers both null and
     * whitespace-only input: for example, "  " trims to "" and is rejected.
     */
    String mContent;
    ReplyDialogListener mListener;

    public BottomReplyDialog(Context context) {

        super(context, R.style.InputDialog);
        mContext = context;
    }

    public BottomReplyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BottomReplyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_reply);
        // 添加这一行来设置Dialog的进入和退出动画
        Window window = this.getWindow();
        WindowManager.LayoutParams windowlp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        windowlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowlp);
        window.setWindowAnimations(R.style.dialog_animation);
        setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        setCancelable(true);
        mEtDialogReply = findViewById(R.id.etDialogReply);
        mIvDialogReply = findViewById(R.id.ivDialogReply);


        mEtDialogReply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mContent = editable.toString().trim();
            }
        });

        // Sending neither dismisses the dialog nor clears the field; the caller handles that
        // afterwards.
        mIvDialogReply.setOnClickListener(view -> {

            if (TextUtils.isEmpty(mContent)) {
                ToastHelper.show("内容不能为空");
                return;
            }
            if (mListener != null) {
                mListener.onSendReply(mContent);
            }
        });


    }


    public void setListener(ReplyDialogListener replyListener) {
        mListener = replyListener;
    }

    /**
     * Sets mContent to null but leaves the EditText text in place. A later send therefore shows
     * the empty-content toast until the text changes again.
     */
    public void hideKeyBord() {

        mContent = null;
        KeyboardUtils.hideKeyboard(mEtDialogReply);

    }


    public interface ReplyDialogListener {
        void onSendReply(String content);
    }


}
