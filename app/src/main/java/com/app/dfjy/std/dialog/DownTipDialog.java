/*
 * Shows a centered, cancelable notice with an optional title and two tap targets that both close
 * it. setTitle only stores the text. showDialog runs show, whose first call triggers onCreate to
 * find the views, and then build, which copies the title into tv_title or hides it when empty.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.DisplayUtil;

public class DownTipDialog extends Dialog {

    private String title = null;

    private TextView mTvTitle;
    private RelativeLayout mLlTimeOut;
    private TextView mTvOK;

    private Context mContext;

    public DownTipDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        mContext = context;
    }


    public DownTipDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public DownTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_down_tip);

        // Unlike the two customize dialogs, this one can be closed with the back key.
        setCancelable(true);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvOK = (TextView) findViewById(R.id.tv_ok);
        mLlTimeOut = (RelativeLayout) findViewById(R.id.rl_time_out);

        // Both rl_time_out and tv_ok just dismiss, with no callback to the caller.
        mLlTimeOut.setOnClickListener(view -> {
            DownTipDialog.this.dismiss();
        });

        mTvOK.setOnClickListener(view -> {
            DownTipDialog.this.dismiss();
        });

        Window dialogWindow = getWindow();
        // 16dp of decor padding per side, with a MATCH_PARENT width, keeps the content 16dp from
        // each screen edge.
        int marginH = DisplayUtil.dp2px(mContext, 16);
        dialogWindow.getDecorView().setPadding(marginH, 0, marginH, 0);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;       //宽度铺满全屏
        params.gravity = Gravity.CENTER;  //中间居中
        dialogWindow.setAttributes(params);

    }

    //设置标题
    public DownTipDialog setTitle(String title) {
        this.title = title;
        return this;
    }


    /**
     * show must come first, because build reads mTvTitle, which is null until onCreate runs.
     */
    public DownTipDialog showDialog() {
        this.show();
        this.build();
        return this;
    }


    public void build() {
        if (TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setText(title);
        }
    }

}
