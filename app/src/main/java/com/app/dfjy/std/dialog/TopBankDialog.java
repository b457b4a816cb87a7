/*
 * Shows a share menu as a full-width strip at the top of the screen, with four share targets and a
 * close icon. All five views share one click handler. It maps the clicked view's id to a numeric
 * type and reports that type, together with this dialog, to the ShareListener. The close icon only
 * dismisses the menu. A share tap does not dismiss the dialog itself; the listener receives the
 * dialog and can dismiss it.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.ShareView;

/**
 * 分享菜单
 */
public class TopBankDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional; while it is null, taps on the share targets do nothing.
     */
    private ShareListener mShareListener;

    private ShareView mIvShareFriend;
    private ShareView mIvShareWeChat;
    private ShareView mIvSharepyq;
    private ImageView mImgTopRight;
    private ShareView mIvShareQQ;
    private Context mContext;

    public TopBankDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        mContext = context;
    }

    public TopBankDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TopBankDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bank_top);
        mIvShareFriend = (ShareView) findViewById(R.id.ivShareFriend);
        mIvShareWeChat = (ShareView) findViewById(R.id.ivShareWeChat);
        mIvSharepyq = (ShareView) findViewById(R.id.ivSharepyq);
        mImgTopRight = (ImageView) findViewById(R.id.img_top_right);
        mIvShareQQ = (ShareView) findViewById(R.id.ivShareQQ);
        mIvShareFriend.setOnClickListener(this);
        mIvShareWeChat.setOnClickListener(this);
        mIvSharepyq.setOnClickListener(this);
        mImgTopRight.setOnClickListener(this);
        mIvShareQQ.setOnClickListener(this);
        // TOP gravity together with MATCH_PARENT width anchors the window to the top edge across
        // the full screen width.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        dialogWindow.setAttributes(lp);
    }

    /**
     * Nothing is filled in after show(), because the layout already carries all of the menu's
     * content.
     */
    public TopBankDialog showDialog() {
        show();
        return this;
    }

    public TopBankDialog setShareListener(ShareListener listener) {
        mShareListener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        // A Java switch needs constant case labels, so these resource ids must be compile-time
        // constants in this module.
        int id = view.getId();
        switch (id) {
            case R.id.img_top_right:
                dismiss();
                break;
            case R.id.ivShareFriend:
                // The listener is read at click time, so setShareListener works whether it is
                // called before or after showDialog.
                if (null != mShareListener) {
                    mShareListener.onShare(this, 1);
                }
                break;
            case R.id.ivShareWeChat:
                if (null != mShareListener) {
                    mShareListener.onShare(this, 2);
                }
                break;
            case R.id.ivSharepyq:
                if (null != mShareListener) {
                    mShareListener.onShare(this, 3);
                }
                break;
            case R.id.ivShareQQ:
                if (null != mShareListener) {
                    mShareListener.onShare(this, 4);
                }
                break;

        }

    }

    public interface ShareListener {

        /**
         * 分享
         * type:1=好友， 2=微信， 3=朋友圈， 4=QQ
         */
        void onShare(Dialog dialog, int type);
    }


}
