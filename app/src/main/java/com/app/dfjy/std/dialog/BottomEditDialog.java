/*
 * Bottom sheet dialog with two share buttons. ivShareFriend reports code 1 and ivShareWeChat
 * reports code 2 to the ShareListener, each passing the dialog itself. A tap never dismisses the
 * dialog, so the listener or the caller closes it. Back presses and outside taps follow Dialog's
 * default cancel behaviour.
 */
package com.app.dfjy.std.dialog;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.ShareView;

public class BottomEditDialog extends Dialog implements View.OnClickListener {
    private ShareView mIvShareFriend;
    private ShareView mIvShareWeChat;
    private ShareListener mShareListener;
    private Context mContext;

    public BottomEditDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        mContext = context;
    }

    public BottomEditDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BottomEditDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_bottom);
        mIvShareFriend = findViewById(R.id.ivShareFriend);
        mIvShareWeChat = findViewById(R.id.ivShareWeChat);
        mIvShareFriend.setOnClickListener(this);
        mIvShareWeChat.setOnClickListener(this);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        layoutParams.width = MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.dialog_animation);
    }


    public BottomEditDialog showDialog() {
        show();
        return this;
    }

    public BottomEditDialog setShareListener(ShareListener mShareListener) {
        this.mShareListener = mShareListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Using resource ids as case labels requires them to be compile-time constants, which
        // holds in an app module but not in a library module.
        switch (v.getId()) {
            case R.id.ivShareFriend:
                if (mShareListener != null) {
                    // The listener is read at tap time, so one set after showDialog still receives
                    // the tap.
                    mShareListener.onShare(this,1);
                }
                break;
            case R.id.ivShareWeChat:
                if (mShareListener != null) {
                    mShareListener.onShare(this,2);
                }
                break;
        }
    }

    public interface ShareListener {
        void onShare(Dialog dialog, int i);
    }
}
