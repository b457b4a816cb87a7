/*
 * Shows a centred, non-cancelable dialog that previews a collected message, with an optional note
 * area, and reports cancel, or confirm with the text typed in the input. The chained setters only
 * store labels, flags and content. showDialog calls show, whose first run triggers onCreate to
 * find the views and wire the buttons, and then calls build to fill those views from the stored
 * values. Setters called after showDialog take effect only through another build call. Confirm
 * taps are throttled so the listener fires at most once per 1.5 seconds.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.MsgCollectFileBean;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.GlideImage;
import com.app.dfjy.std.utils.GsonUtil;

public class CollectSendDialog extends Dialog {

    private Context mContext;

    private String title = null;
    private String content = null;
    private String cancel = null;
    private String confirm = null;
    /**
     * Compared against "4", "5" and "6" in build to choose how content is parsed when isImage is
     * set; any other value or null treats content as an image source.
     */
    private String msgType = null;
    private boolean isNote;//是否展示触达
    private boolean isImage;//是否展示图片

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvCancel;
    private TextView mTvConfirm;

    private RelativeLayout mRlReach;
    private ImageView mImgContent;
    private ImageView mImgContentVideo;
    private EditText mEtMsg;

    private OnCancelListener mOnCancelListener;
    private OnConfirmListener mOnConfirmListener;

    public CollectSendDialog(@NonNull Context context) {
        super(context, R.style.CustomizeDialog);
        this.mContext = context;
    }

    public CollectSendDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public CollectSendDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_collect_send);
        // Back presses and outside taps cannot close the dialog, and neither button dismisses it,
        // so closing is up to the listeners, which receive the dialog.
        setCancelable(false);
        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mRlReach = findViewById(R.id.rl_reach);
        mImgContent = findViewById(R.id.img_content);
        mImgContentVideo = findViewById(R.id.img_content_video);
        mEtMsg = findViewById(R.id.et_msg);

        mTvCancel.setOnClickListener(view -> {
            if (mOnCancelListener != null)
                mOnCancelListener.onCancel(this);
        });

        // 防止短时间内重复点击确认
        mTvConfirm.setOnClickListener(view -> {
            // A tap counts only if more than minTime has passed since the last accepted tap. With
            // lastTime 0 the first tap passes; a second tap at +1000 ms is dropped; one at +1600
            // ms is accepted. lastTime advances even when no confirm listener is set.
            long curTime = System.currentTimeMillis();
            if (curTime - lastTime > minTime) {
                lastTime = curTime;
                if (mOnConfirmListener != null)
                    mOnConfirmListener.onConfirm(this, mEtMsg.getText().toString());
            }

        });

        Window window = this.getWindow();
        // Horizontal padding of 16 dp on the decor view insets the full-width window from both
        // screen edges.
        int px = DisplayUtil.dp2px(mContext, 16);
        window.getDecorView().setPadding(px, 0, px, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    public CollectSendDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CollectSendDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CollectSendDialog setMsgType(String msgType) {
        this.msgType = msgType;
        return this;
    }

    public CollectSendDialog setNote(boolean note) {
        this.isNote = note;
        return this;
    }

    public CollectSendDialog setImage(boolean image) {
        this.isImage = image;
        return this;
    }

    public CollectSendDialog setCancelListener(String cancel, OnCancelListener l) {
        this.cancel = cancel;
        this.mOnCancelListener = l;
        return this;
    }

    public CollectSendDialog setConfirmListener(String confirm, OnConfirmListener l) {
        this.confirm = confirm;
        this.mOnConfirmListener = l;
        return this;
    }


    public interface OnCancelListener {
        void onCancel(CollectSendDialog dialog);
    }

    public interface OnConfirmListener {
        void onConfirm(CollectSendDialog dialog, String msg);
    }

    /**
     * Confirm throttle state in milliseconds; lastTime keeps the time of the last accepted confirm
     * tap.
     */
    private long minTime = 1500;
    private long lastTime = 0;

    /**
     * show must come first, because build writes to views that are only found in onCreate, which
     * the first show runs.
     */
    public CollectSendDialog showDialog() {
        show();
        build();

        return this;
    }

    public void build(){
        // The video marker is reset to hidden on every build, and only the msgType "5" branch
        // shows it again.
        mImgContentVideo.setVisibility(View.INVISIBLE);
        // Empty means null or zero length, and an empty value hides its view. A later build with
        // text sets the text but does not make a view visible again; mTvContent is the exception,
        // because the branches below set its visibility.
        if (TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setText(title);
        }

        if (TextUtils.isEmpty(content)) {
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvContent.setText(content);
            mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        if (TextUtils.isEmpty(cancel)) {
            mTvCancel.setVisibility(View.GONE);
        } else {
            mTvCancel.setText(cancel);
        }

        if (isNote) {
            mRlReach.setVisibility(View.VISIBLE);
        } else {
            mRlReach.setVisibility(View.GONE);
        }

        // In image mode the content view is hidden first, and content is treated as a URL for
        // GlideImage by default. For types 5, 4 and 6, content is instead JSON parsed into
        // MsgCollectFileBean.
        if (isImage) {
            mImgContent.setVisibility(View.VISIBLE);
            mTvContent.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(msgType) && msgType.equals("5")) {
                mImgContentVideo.setVisibility(View.VISIBLE);
                MsgCollectFileBean entity = GsonUtil.buildGson().fromJson(content, MsgCollectFileBean.class);
                GlideImage.LoadImge(mContext, mImgContent, entity.getImageUrl());
            } else if (!TextUtils.isEmpty(msgType) && msgType.equals("4")) {
                mImgContent.setVisibility(View.GONE);
                mTvContent.setVisibility(View.VISIBLE);
                MsgCollectFileBean entity = GsonUtil.buildGson().fromJson(content, MsgCollectFileBean.class);
                mTvContent.setText("[语音]" + entity.getDuration() + "″");
            } else if (!TextUtils.isEmpty(msgType) && msgType.equals("6")) {
                mImgContent.setVisibility(View.GONE);
                mTvContent.setVisibility(View.VISIBLE);
                MsgCollectFileBean entity = GsonUtil.buildGson().fromJson(content, MsgCollectFileBean.class);
                mTvContent.setText(entity.getFilename());
            } else {
                GlideImage.LoadImge(mContext, mImgContent, content);
            }
        } else {
            mImgContent.setVisibility(View.GONE);
            // Without image mode, content shows as text only when it is non-empty.
            mTvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        }

        // With no confirm label the button is hidden, so the confirm listener cannot fire.
        if (TextUtils.isEmpty(confirm)) {
            mTvConfirm.setVisibility(View.GONE);
        } else {
            mTvConfirm.setText(confirm);
        }
    }
}
