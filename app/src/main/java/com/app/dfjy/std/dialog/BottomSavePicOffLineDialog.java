/*
 * Builds a centered share card for a goods item: the user's nickname and avatar, the item image,
 * its name, a spec name, a price with a payment-type note, and a QR code of a web address. The
 * constructor stores the data, onCreate inflates the layout and finds the views, and build fills
 * them, so showDialog must show before it builds. Confirm passes the card layout to a
 * ShareListener and leaves dismissal to it, while cancel closes the dialog.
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
import com.app.dfjy.std.utils.DateUtil;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.GlideCircle2Transform;
import com.app.dfjy.std.utils.GlideCircleWithBorder;
import com.app.dfjy.std.utils.QrCodeUtil;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.SpannableWrap;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class BottomSavePicOffLineDialog extends Dialog implements View.OnClickListener {


    private TextView mTvTime, mTvCancel, mTvOk, mTvVipName, mTvGoodsName, mTvGoodsPrice, mTvGoodsSpce;
    private ImageView mImgBg, mIvVip, mIvGoods, mIvGoodsUrlCode;

    private Context mContext;

    private String mGoodsUrl;
    private String mWeburl;
    private String mPrice;
    private String mGoodsName;
    private String mSpecsName;
    private RelativeLayout mRlSharePic;

    /**
     * Returns this for chaining; with no listener set, confirm does nothing.
     */
    public BottomSavePicOffLineDialog setShareListener(ShareListener shareListener) {
        this.mShareListener = shareListener;
        return this;
    }

    private ShareListener mShareListener;


    /**
     * Chooses the price suffix: 0 selects "（全款）", and any other value, negatives included, selects
     * "（订金）".
     */
    private int mCheckMoney;

    public interface ShareListener {
        void onShare(Dialog dialog, View view);
    }


    /**
     * Only this constructor sets the fields that build reads; price must not be null because build
     * calls equals on it, and specsName is shown exactly as given.
     */
    public BottomSavePicOffLineDialog(Context context, String goodsName, String price, String goodsUrl, int checkMoney, String specsName, String weburl) {
        super(context, R.style.CustomizeDialog);

        mContext = context;
        mGoodsName = goodsName;
        mPrice = price;
        mGoodsUrl = goodsUrl;
        mWeburl = weburl;
        mCheckMoney = checkMoney;
        mSpecsName = specsName;
    }

    public BottomSavePicOffLineDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BottomSavePicOffLineDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_pic_offline_bottom);
        // Back presses and outside touches cannot cancel; within this class only the cancel button
        // dismisses.
        setCancelable(false);

        mTvTime = findViewById(R.id.tv_time);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvOk = findViewById(R.id.tv_ok);
        mImgBg = findViewById(R.id.img_bg);

        mIvVip = findViewById(R.id.ivVip);
        mTvVipName = findViewById(R.id.tvVipName);
        mIvGoods = findViewById(R.id.ivGoods);
        mTvGoodsName = findViewById(R.id.tvGoodsName);
        mTvGoodsPrice = findViewById(R.id.tvGoodsPrice);
        mIvGoodsUrlCode = findViewById(R.id.ivGoodsUrlCode);
        mRlSharePic = findViewById(R.id.rl_share_pic);
        mTvGoodsSpce = findViewById(R.id.tvGoodsSpce);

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
     * Building before show would reach views that onCreate has not yet found; repeated calls
     * rebuild the card, including the QR bitmap.
     */
    public BottomSavePicOffLineDialog showDialog() {
        show();
        build();
        return this;
    }

    public void build() {
        mTvVipName.setText(SPUtil.getUserNickName());
        mTvGoodsName.setText(mGoodsName);
        mTvGoodsSpce.setText(mSpecsName);
        mTvGoodsPrice.setTypeface(DisplayUtil.getTypefaceDinMedium(mTvGoodsPrice.getContext()));
        // An empty price shows a fixed label in green, and the exact string "免费" is shown as given
        // in green; neither case shows the payment suffix.
        if (mPrice.equals("")) {
            mTvGoodsPrice.setText("联系客服领取");
            mTvGoodsPrice.setTextColor(mContext.getResources().getColor(R.color.green54BA78));
        } else if (mPrice.equals("免费")) {
            mTvGoodsPrice.setText(mPrice);
            mTvGoodsPrice.setTextColor(mContext.getResources().getColor(R.color.green54BA78));
        } else {
            // Any other price is built from three styled runs: a label at 14 dp in black333333,
            // the yuan sign at 12 dp in red, and the price passed through DateUtil.subZeroAndDot
            // plus the payment suffix at 18 dp in red. Each dp size is converted to pixels first.
            // For price "50" and checkMoney 0, the last run is whatever subZeroAndDot returns for
            // "50", followed by "（全款）".
            SpannableWrap.setText("金额: ")
                    .size(DisplayUtil.dp2px(mContext, 14), false)
                    .textColor(mContext.getResources().getColor(R.color.black333333))
                    .append("¥")
                    .size(DisplayUtil.dp2px(mContext, 12), false)
                    .textColor(mContext.getResources().getColor(R.color.redEC2F2F))
                    .append(DateUtil.subZeroAndDot(mPrice) + (mCheckMoney == 0 ? "（全款）" : "（订金）"))
                    .size(DisplayUtil.dp2px(mContext, 18), false)
                    .textColor(mContext.getResources().getColor(R.color.redEC2F2F))
                    .into(mTvGoodsPrice);
        }
        // The avatar is requested at 46 dp square, converted to pixels, and drawn as a circle with
        // a 1-unit white border.
        Glide.with(mContext)
                .load(SPUtil.getUserProfilePicture())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .transform(new GlideCircleWithBorder(mContext, 1, Color.parseColor("#FFFFFF")))
                .override(DisplayUtil.dp2px(mContext, 46), DisplayUtil.dp2px(mContext, 46))
                .into(mIvVip);

        // The error mipmap serves both as the placeholder while loading and as the image on
        // failure; dontAnimate skips the fade-in.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.error)
                .error(R.mipmap.error)
                .transform(new GlideCircle2Transform(mContext, 8))
                .dontAnimate();
        Glide.with(mContext)
                .load(mGoodsUrl)
                .apply(requestOptions)
                .into(mIvGoods);
        // The 800 by 800 QR bitmap is generated synchronously on the calling thread before
        // showDialog returns.
        Bitmap qrCodeBitmap = QrCodeUtil.createQRCodeBitmap(mWeburl, 800, 800, "UTF-8",
                "H", "1", Color.BLACK, Color.WHITE);
        mIvGoodsUrlCode.setImageBitmap(qrCodeBitmap);

    }


    @Override
    public void onClick(View v) {
        // Only the two buttons are registered here; confirm hands over the share layout so the
        // listener can capture that view.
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
