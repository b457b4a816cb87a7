/*
 * Centered dialog that shows a contact card: a nickname, a WeChat id, a phone number, and a QR
 * code drawn from a given string. The constructor stores the four strings, onCreate finds the
 * views and registers this as their click handler, and build fills them in. showDialog calls show
 * first, so onCreate has found the views before build uses them. Clicks dial the number, copy the
 * phone or WeChat text, or hand the share area to ShareListener.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.CommonUtil;
import com.app.dfjy.std.utils.GoMarketUtils;
import com.app.dfjy.std.utils.QrCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;

public class BottomSaveCustomerOnlinePicDialog extends Dialog implements View.OnClickListener {
    private RelativeLayout mRlPhone;
    private RelativeLayout mRlSave;
    private TextView tvMoile, tvWx, tvVipName;
    private ImageView ivGoods;
    private String mMqrCode, mMobileNo, mWechat, mNickName;
    private Context mContext;
    private RelativeLayout mRlSharePic;
    private ShareListener mShareListener;
    private ImageView mIvVip;

    /**
     * Only this constructor fills mContext and the four content strings; the other constructors
     * leave them null.
     */
    public BottomSaveCustomerOnlinePicDialog(Context context, String mQrCode, String mWechat, String mMobileNo, String mNickName) {

        super(context, R.style.CustomizeDialog);
        mContext = context;
        mMqrCode = mQrCode;
        this.mWechat = mWechat;
        this.mMobileNo = mMobileNo;
        this.mNickName = mNickName;

    }

    public BottomSaveCustomerOnlinePicDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BottomSaveCustomerOnlinePicDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_customer_online_pic_bottom);
        setCancelable(true);
        tvVipName = findViewById(R.id.tvVipName);
        tvWx = findViewById(R.id.tvWx);
        mRlPhone = findViewById(R.id.rl_phone);
        mRlSave = findViewById(R.id.rl_save);
        tvMoile = findViewById(R.id.tvMoile);
        ivGoods = findViewById(R.id.ivGoods);
        mRlSharePic = findViewById(R.id.rl_share_pic);


        mRlPhone.setOnClickListener(this);
        mRlSave.setOnClickListener(this);
        tvMoile.setOnClickListener(this);
        tvWx.setOnClickListener(this);



        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);


    }

    /**
     * The order matters: show runs onCreate the first time, which finds the views that build then
     * writes into. Reversing the two calls would reach views that have not yet been looked up.
     */
    public BottomSaveCustomerOnlinePicDialog showDialog() {
        show();
        build();
        return this;
    }

    /**
     * Fills the labels and replaces the image with an 800 by 800 black-on-white QR bitmap
     * generated from mMqrCode on each call.
     */
    public void build() {

        tvVipName.setText(mNickName);
        tvWx.setText("微信号："+mWechat);
        tvMoile.setText("手机号："+mMobileNo);
        Bitmap twoMapBitmap = QrCodeUtil.createQRCodeBitmap(mMqrCode, 800, 800,
                "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
        ivGoods.setImageBitmap(twoMapBitmap);
    }


    public BottomSaveCustomerOnlinePicDialog setShareListener(ShareListener listener) {
        mShareListener = listener;

        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_phone:

                // An empty or null number shows a toast instead of launching a tel: URI.
                if (TextUtils.isEmpty(mMobileNo)) {
                    ToastHelper.show("暂无联系电话");
                } else {
                    GoMarketUtils.launchApp(mContext, "tel:" + mMobileNo);
                }
                break;
            case R.id.rl_save:
                // Passes this dialog and the rl_share_pic container, so the listener can work with
                // that view and close the dialog. Nothing happens without a listener.
                if (mShareListener != null) {
                    mShareListener.onShare(this, mRlSharePic);
                }

                break;
            case R.id.tvMoile:
                // Copies the raw number without the label prefix shown in the text view.
                CommonUtil.copyToClipboard(mMobileNo);
                ToastHelper.show("复制成功");
                break;
            case R.id.tvWx:
                CommonUtil.copyToClipboard(mWechat);
                ToastHelper.show("复制成功");
                break;
        }
    }

    /**
     * Receives this dialog and the view that holds the card content.
     */
    public interface ShareListener {
        void onShare(Dialog dialog, View mLlSharePic);
    }


}
