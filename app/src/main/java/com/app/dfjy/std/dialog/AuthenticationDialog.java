/*
 * Shows a non-cancelable, centred dialog with a close icon and a confirm button. Close dismisses
 * the dialog directly. Confirm calls the listener set through setConfirmListener, passing the
 * dialog, and leaves dismissing to that listener. Confirm taps closer than minTime milliseconds to
 * the last accepted tap are dropped.
 */
package com.app.dfjy.std.dialog;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.DisplayUtil;

public class AuthenticationDialog extends Dialog {


    private Context mContext;
    private ImageView mImgClose;
    private TextView mTvConfirm;
    private OnConfirmListener mOnConfirmListener;
    /**
     * Debounce window in milliseconds. Because lastTime starts at 0, the first tap always passes.
     */
    private long minTime = 1500;
    private long lastTime = 0;

    public AuthenticationDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        mContext = context;
    }

    public AuthenticationDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public AuthenticationDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_authentication);
        // Back presses and outside taps do not close it, so it closes only through dismiss, called
        // here by the close icon or elsewhere by the listener or caller.
        setCancelable(false);
        mImgClose = findViewById(R.id.img_close_authentication);
        mTvConfirm = findViewById(R.id.tv_confirm_guide_recruit);
        mImgClose.setOnClickListener(view -> {
            dismiss();
        });
        mTvConfirm.setOnClickListener(view -> {
            // ignore repeated taps within minTime
            long curTime = System.currentTimeMillis();
            // With minTime 1500, a tap at 10 000 ms after an accepted tap at 9 000 ms gives a gap
            // of 1 000 and is ignored. lastTime changes only on accepted taps, so ignored taps do
            // not extend the window.
            if (curTime - lastTime > minTime) {
                lastTime = curTime;
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onConfirm(this);
                }
            }
        });
        Window window = getWindow();
        int margin = DisplayUtil.dp2px(mContext,16);
        // The 16 dp side padding on the decor view, together with the MATCH_PARENT width below,
        // leaves a margin on each side of an otherwise full-width dialog.
        window.getDecorView().setPadding(margin, 0, margin, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }


    public AuthenticationDialog setConfirmListener(OnConfirmListener mOnConfirmListener) {
        this.mOnConfirmListener = mOnConfirmListener;
        return this;
    }

    public AuthenticationDialog showDialog() {
        show();
        return this;
    }



    public interface OnConfirmListener {
        void onConfirm(AuthenticationDialog dialog);
    }
}
