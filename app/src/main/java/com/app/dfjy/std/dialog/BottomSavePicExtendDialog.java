/*
 * Builds a centered share card showing the user's nickname and avatar and a QR code for a web
 * address with an app logo in its middle, with cancel and confirm buttons. showDialog shows the
 * dialog so that onCreate can look up the views, then build fills them. The QR code appears only
 * after Glide has loaded the logo bitmap, so it arrives after showDialog returns. Confirm passes
 * the card layout to a ShareListener, and cancel dismisses.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.GlideCircleWithBorder;
import com.app.dfjy.std.utils.QrCodeUtil;
import com.app.dfjy.std.utils.SPUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class BottomSavePicExtendDialog extends Dialog implements View.OnClickListener {


    private TextView mTvTime, mTvCancel, mTvOk, mTvVipName;
    private ImageView mIvVip, mIvGoodsUrlCode;

    private Context mContext;

    private String mWeburl;
    private String mPrice;
    private String mGoodsName;
    private String mGoodsUrl;
    private RelativeLayout mRlSharePic;

    /**
     * Returns this so it can be chained before showDialog; if no listener is set, confirm is a
     * no-op.
     */
    public BottomSavePicExtendDialog setShareListener(ShareListener shareListener) {
        this.mShareListener = shareListener;
        return this;
    }

    private ShareListener mShareListener;

    public interface ShareListener {
        void onShare(Dialog dialog, View view);
    }


    /**
     * Only this constructor sets the context and web address that build needs.
     */
    public BottomSavePicExtendDialog(Context context, String weburl) {
        super(context, R.style.CustomizeDialog);

        mContext = context;
        mWeburl = weburl;
    }

    public BottomSavePicExtendDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BottomSavePicExtendDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_pic_extend_bottom);
        // Back presses and outside touches cannot cancel; within this class only the cancel button
        // dismisses.
        setCancelable(false);

        mTvTime = findViewById(R.id.tv_time);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvOk = findViewById(R.id.tv_ok);
        mIvVip = findViewById(R.id.ivVip);
        mTvVipName = findViewById(R.id.tvVipName);
        mIvGoodsUrlCode = findViewById(R.id.ivGoodsUrlCode);
        mRlSharePic = findViewById(R.id.rl_share_pic);

        mTvCancel.setOnClickListener(this);
        mTvOk.setOnClickListener(this);


        // A MATCH_PARENT width lets the card fill the screen width, centered vertically.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * show must come first because the views are looked up in onCreate, which runs during the
     * first show.
     */
    public BottomSavePicExtendDialog showDialog() {
        show();
        build();
        return this;
    }

    public void build() {
        mTvVipName.setText(SPUtil.getUserNickName());
        // The avatar is requested at 60 dp square, converted to pixels, and drawn as a circle with
        // a 1-unit white border.
        Glide.with(mContext)
                .load(SPUtil.getUserProfilePicture())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .transform(new GlideCircleWithBorder(mContext, 1, Color.parseColor("#FFFFFF")))
                .override(DisplayUtil.dp2px(mContext, 60), DisplayUtil.dp2px(mContext, 60))
                .into(mIvVip);

        // QR code with the logo drawn in its center
        Glide.with(mContext)
                .asBitmap()
                .load(R.mipmap.ic_extend_logo)
                .centerCrop()
                .into(new SimpleTarget<Bitmap>() {
                    // Glide calls this on the main thread once the logo is decoded; if the logo
                    // fails to load, it is never called and the QR view stays empty.
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The decoded logo bitmap and 0.2F are passed to the QR generator with the
                        // 800 by 800 size, and the bitmap is built here on the main thread.
                        Bitmap qrCodeBitmap = QrCodeUtil.createQRCodeBitmap(mWeburl, 800, 800, "UTF-8",
                                "H", "1", Color.BLACK, Color.WHITE, resource, 0.2F);
                        mIvGoodsUrlCode.setImageBitmap(qrCodeBitmap);
                    }
                });

    }


    @Override
    public void onClick(View v) {
        // Confirm leaves the dialog open and hands the dialog and the card layout to the listener.
        switch (v.getId()) {
            case R.id.tv_cancel:
                this.dismiss();
                break;
            case R.id.tv_ok:
                if (mShareListener != null) {
                    mShareListener.onShare(this, mRlSharePic);
                }
                break;
        }
    }
}
