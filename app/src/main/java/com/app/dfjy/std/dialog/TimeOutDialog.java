/*
 * Shows a centered, cancelable timeout notice. Its title and its light or dark colour scheme are
 * set through chained setters before display. showDialog shows the window first, which runs
 * onCreate and binds the views, and then build applies the stored title and colours to those
 * views. Tapping the root layout dismisses the notice.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.DisplayUtil;

public class TimeOutDialog extends Dialog {

    private LinearLayout mLlTimeOut;
    private TextView mTvTitle, mTvNote;
    private String title = null;//标题
    private Context mContext;
    /**
     * Any value other than 1 selects the dark branch in build; for example, 0 and 2 both give the
     * black background.
     */
    private int mLightMode = 1;//0(黑), 1(白)

    public TimeOutDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        mContext = context;
    }

    public TimeOutDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public TimeOutDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_out);
        // The back key can also close the notice, in addition to the tap on the root layout.
        setCancelable(true);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvNote = (TextView) findViewById(R.id.tv_note);
        mLlTimeOut = (LinearLayout) findViewById(R.id.ll_time_out);
        //取消
        mLlTimeOut.setOnClickListener(view -> {
            dismiss();
        });

        Window dialogWindow = getWindow();
        // The window is full width with 57dp of padding on each side, so the content is 114dp
        // narrower than the screen.
        int padding = DisplayUtil.dp2px(mContext, 57f);
        dialogWindow.getDecorView().setPadding(padding, 0, padding, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    public TimeOutDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    //0(黑)， 1(白)
    public TimeOutDialog setLightMode(int lightMode) {
        this.mLightMode = lightMode;
        return this;
    }

    /**
     * show() must come first because the view fields are assigned in onCreate, which runs during
     * the first show. Calling build before that would meet null views.
     */
    public TimeOutDialog showDialog() {
        show();
        build();
        return this;
    }

    /**
     * 构建dialog
     */
    public void build() {
        // An empty or null title hides the title view instead of leaving a blank line.
        if (TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setText(title);
        }

        if (mLightMode == 1) {
            //白色
            mLlTimeOut.setBackgroundResource(R.drawable.shape_r20_white);
            mTvTitle.setTextColor(mContext.getResources().getColor(R.color.topic_color));
            mTvNote.setTextColor(mContext.getResources().getColor(R.color.gray646380));
        } else {
            //黑色
            mLlTimeOut.setBackgroundResource(R.drawable.shape_r20_black_303030);
            mTvTitle.setTextColor(mContext.getResources().getColor(R.color.gray9D9FA0));
            mTvNote.setTextColor(mContext.getResources().getColor(R.color.gray909090));
        }
    }


}
