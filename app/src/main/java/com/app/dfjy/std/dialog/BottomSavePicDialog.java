/*
 * Builds a centered share card for one goods item: the user's nickname and avatar, the item name,
 * its price, its image and a QR code of a web address, with cancel and confirm buttons. The
 * constructor stores the item data, onCreate inflates the layout and looks up the views, and build
 * fills them. showDialog runs show before build because the views exist only once onCreate has run
 * during the first show. Confirm hands the card layout to a ShareListener and leaves closing the
 * dialog to it, while cancel dismisses.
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
import com.app.dfjy.std.utils.GlideCircle2Transform;
import com.app.dfjy.std.utils.GlideCircleWithBorder;
import com.app.dfjy.std.utils.QrCodeUtil;
import com.app.dfjy.std.utils.SPUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class BottomSavePicDialog extends Dialog implements View.OnClickListener {


    private TextView mTvInfo, mTvTime, mTvCancel, mTvOk, mTvVipName, mTvGoodsName, mTvGoodsPrice;
    private ImageView mImgBg, mIvVip, mIvGoods, mIvGoodsUrlCode;

    private Context mContext;

    private String mGoodsUrl;
    private String mWeburl;
    private String mPrice;
    private String mGoodsName;
    private RelativeLayout mRlSharePic;

    /**
     * Returns this so it can be chained before showDialog; if no listener is set, the confirm
     * button does nothing.
     */
    public BottomSavePicDialog setShareListener(ShareListener shareListener) {
        this.mShareListener = shareListener;
        return this;
    }

    private ShareListener mShareListener;

    public interface ShareListener {
        void onShare(Dialog dialog, View view);
    }


    /**
     * Only this constructor sets the context and item strings that build reads; price must not be
     * null, since build calls equals on it.
     */
    public BottomSavePicDialog(Context context, String goodsName, String price, String goodsUrl, String weburl) {
        super(context, R.style.CustomizeDialog);

        mContext = context;
        mGoodsName = goodsName;
        mPrice = price;
        mGoodsUrl = goodsUrl;
        mWeburl = weburl;
    }

    public BottomSavePicDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BottomSavePicDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_pic_bottom);
        // Back presses and outside touches cannot cancel the dialog, so within this class only the
        // cancel button dismisses it.
        setCancelable(false);

        mTvInfo = findViewById(R.id.tv_info);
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

        mTvCancel.setOnClickListener(this);
        mTvOk.setOnClickListener(this);


        // Setting the width to MATCH_PARENT after setContentView lets the card span the full
        // screen width, centered vertically.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * Calling build before show would touch views that onCreate has not yet looked up; each call
     * of showDialog reruns build and regenerates the QR bitmap.
     */
    public BottomSavePicDialog showDialog() {
        show();
        build();
        return this;
    }

    public void build() {
        mTvVipName.setText(SPUtil.getUserNickName());
        mTvGoodsName.setText(mGoodsName);
        mTvGoodsPrice.setTypeface(DisplayUtil.getTypefaceDinMedium(mTvGoodsPrice.getContext()));
        // There are three price cases: an empty string shows a fixed label in green, the exact
        // string "免费" is shown as given in green, and any other value, such as "19.9", is shown as
        // given in red.
        if (mPrice.equals("")) {
            mTvGoodsPrice.setText("联系客服领取");
            mTvGoodsPrice.setTextColor(mContext.getResources().getColor(R.color.green54BA78));
        } else if (mPrice.equals("免费")) {
            mTvGoodsPrice.setText(mPrice);
            mTvGoodsPrice.setTextColor(mContext.getResources().getColor(R.color.green54BA78));
        } else {
            mTvGoodsPrice.setText(mPrice);
            mTvGoodsPrice.setTextColor(mContext.getResources().getColor(R.color.redE56865));
        }
        // The avatar loads asynchronously, is cropped to a circle with a 1-unit white border, and
        // is requested at 46 dp square, converted to pixels.
        Glide.with(mContext)
                .load(SPUtil.getUserProfilePicture())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .transform(new GlideCircleWithBorder(mContext, 1, Color.parseColor("#FFFFFF")))
                .override(DisplayUtil.dp2px(mContext,46),DisplayUtil.dp2px(mContext,46))
                .into(mIvVip);

        // The same error mipmap serves as the placeholder while loading and as the fallback on
        // failure; dontAnimate shows the result without a fade.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.error)
                .error(R.mipmap.error)
                .transform(new GlideCircle2Transform(mContext, 12))
                .dontAnimate();
        Glide.with(mContext)
                .load(mGoodsUrl)
                .apply(requestOptions)
                .error(R.mipmap.error)
                .into(mIvGoods);
        // The 800 by 800 QR bitmap is generated on the calling thread, so showDialog does this
        // work before it returns.
        Bitmap qrCodeBitmap = QrCodeUtil.createQRCodeBitmap(mWeburl, 800, 800, "UTF-8",
                "H", "1", Color.BLACK, Color.WHITE);
        mIvGoodsUrlCode.setImageBitmap(qrCodeBitmap);

    }


    @Override
    public void onClick(View v) {
        // Only the two buttons use this listener; the confirm case passes the share layout so the
        // listener can capture or share that view.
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
