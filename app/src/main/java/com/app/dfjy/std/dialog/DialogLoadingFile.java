/*
 * Shows a loading dialog whose tip text comes from setTip before showing and whose text size can
 * be changed once it is on screen.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.DisplayUtil;

/**
 * 文件下載进度显示提示文案
 */
public class DialogLoadingFile extends Dialog {
    private String mTip = "";
    private TextView tipTextView;//加载进度文本

    private Dialog dialog;
    private Context mContext;

    public DialogLoadingFile(Context context) {
        super(context, R.style.LoadingDialog);
        mContext = context;
    }


    protected DialogLoadingFile(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DialogLoadingFile(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_load_file);
        setCanceledOnTouchOutside(false);

        tipTextView = (TextView) findViewById(R.id.tipTextView);
        // This runs only on the first showing, so a tip set later is not shown; while mTip still
        // holds its initial value, the layout's own text stays.
        if (mTip != "") {
            tipTextView.setText(mTip);
        }

    }

    /**
     * A null tip is ignored and the previous one is kept; the dialog is returned for chaining.
     */
    public DialogLoadingFile setTip(String tip) {
        if (tip != null) {
            mTip = tip;
        }
        return this;
    }


    /**
     * The call is silently ignored until onCreate has found the view; the size is in scaled
     * pixels.
     */
    public void setTipSize(float tipSize) {
        if (tipTextView != null) {
            tipTextView.setTextSize(tipSize);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
