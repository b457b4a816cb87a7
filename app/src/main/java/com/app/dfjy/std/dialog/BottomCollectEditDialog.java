/*
 * Bottom sheet dialog with one item row. Tapping the row reports code 1 to the ShareListener and
 * then dismisses the dialog. setType must be called before the dialog is first shown, because
 * onCreate reads mType once to choose the label. Type 1 switches the text to 删除评论 (delete comment)
 * with a delete icon, and other types keep the layout's own text.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.dfjy.std.R;

public class BottomCollectEditDialog extends Dialog implements View.OnClickListener {
    private ShareListener mShareListener;
    private Context mContext;
    private RelativeLayout mRlItem;
    private TextView mTvCancel;
    /**
     * 0 keeps the layout's default text; only 1 changes it.
     */
    private int mType = 0;

    public BottomCollectEditDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        mContext = context;
    }

    public BottomCollectEditDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BottomCollectEditDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_collect_edit_bottom);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        mRlItem = findViewById(R.id.rl_edit_item);
        mTvCancel = findViewById(R.id.tv_cancel_collect);
        mRlItem.setOnClickListener(this);
        if (mType == 1) {
            mTvCancel.setText("删除评论");
            mTvCancel.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_delete_comment, 0, 0, 0);
        }

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Bottom gravity and full width, together with the dialog_animation window animation, make
        // it appear as a sheet along the bottom edge.
        window.setGravity(Gravity.BOTTOM);
        layoutParams.width = MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.dialog_animation);
    }


    public BottomCollectEditDialog showDialog() {
        show();
        return this;
    }

    public BottomCollectEditDialog setShareListener(ShareListener mShareListener) {
        this.mShareListener = mShareListener;
        return this;
    }

    public BottomCollectEditDialog setType(int type) {
        this.mType = type;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_edit_item) {
            if (mShareListener != null) {
                // The listener runs before dismiss, so it still receives the open dialog. The
                // listener is read at tap time, so one set after show still takes effect.
                mShareListener.onShare(this,1);
            }
            dismiss();

        }
    }

    public interface ShareListener {
        void onShare(Dialog dialog, int i);
    }
}
