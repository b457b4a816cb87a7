/*
 * Shows a centered, non-cancelable summary of three values passed to showDialog; tapping its
 * confirm text closes it. showDialog shows the window first so that onCreate has bound the three
 * text views before their text is set.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.DisplayUtil;

public class ZanCollectDialog extends Dialog {

    private TextView tv_num_o, tv_num_s, tv_num_t, mTvConfirm;
    private Context mContext;

    public ZanCollectDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        mContext = context;
    }

    public ZanCollectDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public ZanCollectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_zan_collect);
        // Back presses do not close the summary; tapping tv_confirm dismisses it.
        setCancelable(false);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tv_num_o = (TextView) findViewById(R.id.tv_num_o);
        tv_num_s = (TextView) findViewById(R.id.tv_num_s);
        tv_num_t = (TextView) findViewById(R.id.tv_num_t);
        mTvConfirm.setOnClickListener(view -> {
            dismiss();
        });

        Window dialogWindow = getWindow();
        // The window is full width with 16dp of padding on each side, so the content is 32dp
        // narrower than the screen.
        int padding = DisplayUtil.dp2px(mContext, 16f);
        dialogWindow.getDecorView().setPadding(padding, 0, padding, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    public ZanCollectDialog showDialog(String zan, String collect, String num) {
        show();
        // The arguments map in order: zan to tv_num_o, collect to tv_num_s and num to tv_num_t.
        tv_num_o.setText(zan);
        tv_num_s.setText(collect);
        tv_num_t.setText(num);
        return this;
    }

}
