/*
 * Shows a bottom share sheet. Boolean flags set by the constructors decide which channel buttons
 * appear, and a tap on a button is turned into an integer channel code for a ShareListener. The
 * constructors only store flags. The first show runs onCreate, which inflates the layout, looks up
 * every ShareView, applies the visibility rules, registers this dialog as the click handler and
 * pins the window to the bottom at full width. onClick forwards the dialog and the code to the
 * listener set through setShareListener. No method changes a flag after construction, so the set
 * of buttons is fixed per instance.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.utils.ShareView;

public class BottomShareDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ShareView mIvShareFriend;
    private ShareView mIvShareLine;
    private ShareView mIvShareWeChat;
    private ShareView mIvSharepyq;
    private ShareView mIvShareQrCode;
    private ShareView mIvShareWeibo;
    private ShareView mIvShareDouyin;
    private ShareView mIvShareDouyin2;
    private ShareView mIvShareReport;
    private ShareView mIvShareQQ;
    private ShareView mIvShareQzone;
    private ShareView mIvShareCode;

    private ShareView mIvSharePic;

    private ShareView mIvShareExtend;

    /**
     * Visibility flags, each false unless the chosen constructor sets it. All are read in
     * onCreate, and mIsShowHome is read again in onClick to choose between two QR code channel
     * codes.
     */
    private boolean mIsShowVideo;
    private boolean mIsShowHome;
    private boolean mIsShowWeibo;
    private boolean mIsShowReport;
    private boolean mIsShowWXQQ;
    private boolean mIsShowPic;
    private boolean mIsShowLog;
    private boolean mIsShowExtend;
    private boolean mIsShowCode;
    /**
     * May stay null; onClick checks it on every tap and ignores the tap when no listener is set.
     */
    private ShareListener mShareListener;

    public BottomShareDialog(@NonNull Context context) {
        super(context, R.style.CustomizeDialog);
        this.mContext = context;
    }

    /**
     * Sets only the report flag, so apart from the report button every optional button is removed
     * by the all-false block in onCreate.
     */
    public BottomShareDialog(@NonNull Context context, boolean isShowReport) {
        super(context, R.style.CustomizeDialog);
        this.mContext = context;
        this.mIsShowReport = isShowReport;
    }

    /**
     * Each of the constructors from here on stores just the flags it takes; any flag it does not
     * take stays false.
     */
    public BottomShareDialog(@NonNull Context context, boolean isShowWXQQ, boolean isShowVideo, boolean isShowHome) {
        super(context, R.style.CustomizeDialog);
        this.mContext = context;
        this.mIsShowWXQQ = isShowWXQQ;
        this.mIsShowVideo = isShowVideo;
        this.mIsShowHome = isShowHome;
    }

    public BottomShareDialog(@NonNull Context context, boolean isShowWXQQ, boolean isShowVideo, boolean isShowHome, boolean isShowExtend) {
        super(context, R.style.CustomizeDialog);
        this.mContext = context;
        this.mIsShowWXQQ = isShowWXQQ;
        this.mIsShowVideo = isShowVideo;
        this.mIsShowHome = isShowHome;
        this.mIsShowExtend = isShowExtend;
    }

    public BottomShareDialog(@NonNull Context context, boolean isShowWXQQ, boolean isShowVideo, boolean isShowHome, boolean isShowWeibo, boolean isShowPic, boolean isShowLog) {
        super(context, R.style.CustomizeDialog);
        this.mContext = context;
        this.mIsShowWXQQ = isShowWXQQ;
        this.mIsShowVideo = isShowVideo;
        this.mIsShowHome = isShowHome;
        this.mIsShowWeibo = isShowWeibo;
        this.mIsShowPic = isShowPic;
        this.mIsShowLog = isShowLog;
    }

    public BottomShareDialog(@NonNull Context context, boolean isShowWXQQ, boolean isShowVideo, boolean isShowHome, boolean isShowWeibo, boolean isShowPic, boolean isShowLog, boolean isShowCode) {
        super(context, R.style.CustomizeDialog);
        this.mContext = context;
        this.mIsShowWXQQ = isShowWXQQ;
        this.mIsShowVideo = isShowVideo;
        this.mIsShowHome = isShowHome;
        this.mIsShowWeibo = isShowWeibo;
        this.mIsShowPic = isShowPic;
        this.mIsShowLog = isShowLog;
        this.mIsShowCode = isShowCode;
    }


    /**
     * Uses the caller's theme instead of R.style.CustomizeDialog and leaves every flag false.
     */
    public BottomShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

    }

    protected BottomShareDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_bottom);
        mIvShareFriend = findViewById(R.id.ivShareFriend);
        mIvShareWeChat = findViewById(R.id.ivShareWeChat);
        mIvShareQrCode = findViewById(R.id.ivShareQrCode);
        mIvShareLine = findViewById(R.id.ivShareLine);
        mIvSharepyq = findViewById(R.id.ivSharepyq);
        mIvShareWeibo = findViewById(R.id.ivShareWeibo);
        mIvShareQQ = findViewById(R.id.ivShareQQ);
        mIvShareQzone = findViewById(R.id.ivShareQzone);
        mIvShareDouyin = findViewById(R.id.ivShareDouyin);
        mIvShareDouyin2 = findViewById(R.id.ivShareDouyin2);
        mIvShareReport = findViewById(R.id.ivShareReport);
        mIvShareExtend = findViewById(R.id.ivShareExtend);
        mIvSharePic = findViewById(R.id.ivSharePic);
        mIvShareCode = findViewById(R.id.ivShareCode);

        // Order matters here: each block below can overwrite a visibility set by an earlier one,
        // so a view ends in the state set by the last block that touches it.
        if (mIsShowVideo) {
            mIvShareQrCode.setVisibility(View.VISIBLE);
        } else {
            mIvShareQrCode.setVisibility(View.INVISIBLE);
        }
        if (mIsShowHome) {
            mIvShareLine.setVisibility(View.VISIBLE);
            if (mIsShowVideo) {
                LogHelper.d("11111");
            }
        } else {
            // Without home mode the line button is hidden. If video is also off, the friend button
            // is hidden too, and only in that case can the extend flag make the extend button
            // visible; otherwise the extend button keeps its layout state.
            if (mIsShowVideo) {
                mIvShareLine.setVisibility(View.INVISIBLE);
            } else {
                mIvShareLine.setVisibility(View.INVISIBLE);
                mIvShareFriend.setVisibility(View.INVISIBLE);
                if (mIsShowExtend) {
                    mIvShareExtend.setVisibility(View.VISIBLE);
                }
            }

        }
        if (mIsShowPic) {
            mIvSharePic.setVisibility(View.VISIBLE);
        } else {
            mIvSharePic.setVisibility(View.GONE);
        }
        // Weibo mode hides the friend button. When no poster button is shown, it also removes the
        // line button entirely, overriding the home rule above.
        if (mIsShowWeibo) {
            mIvShareWeibo.setVisibility(View.VISIBLE);
            mIvShareFriend.setVisibility(View.INVISIBLE);
            if (!mIsShowPic) {
                mIvShareLine.setVisibility(View.GONE);
                LogHelper.d("3333");
            }

        } else {
            mIvShareWeibo.setVisibility(View.GONE);
        }
        // The WXQQ flag collapses friend, pyq, Qzone, Douyin, QR and line and forces WeChat
        // visible. The log and code blocks that follow can still bring back Douyin and the code
        // button.
        if (mIsShowWXQQ) {
            mIvShareFriend.setVisibility(View.GONE);
            mIvSharepyq.setVisibility(View.GONE);
            mIvShareQzone.setVisibility(View.GONE);
            mIvShareDouyin.setVisibility(View.GONE);
            mIvShareQrCode.setVisibility(View.GONE);
            mIvShareLine.setVisibility(View.GONE);
            mIvShareWeChat.setVisibility(View.VISIBLE);
        }

        // The report flag is applied in both directions, so it always decides the report button
        // regardless of earlier blocks.
        if (mIsShowReport) {
            mIvShareReport.setVisibility(View.VISIBLE);
        } else {
            mIvShareReport.setVisibility(View.GONE);
        }

        // Only ever forces Douyin visible; when the flag is false, Douyin keeps whatever state
        // earlier blocks or the layout gave it.
        if (mIsShowLog) {
            mIvShareDouyin.setVisibility(View.VISIBLE);
        }

        if (mIsShowCode) {
            mIvShareCode.setVisibility(View.VISIBLE);
        }

        // mIsShowWXQQ is not tested here. So with every other flag false, every optional button is
        // removed, and WeChat, pyq, QQ and Qzone stay as the layout or the WXQQ block left them.
        // For example, the (ctx, true, false, false) constructor leaves only WeChat and QQ.
        if (!mIsShowVideo && !mIsShowHome && !mIsShowWeibo && !mIsShowPic && !mIsShowReport && !mIsShowLog && !mIsShowExtend && !mIsShowCode) {
            mIvShareQrCode.setVisibility(View.GONE);
            mIvShareLine.setVisibility(View.GONE);
            mIvShareFriend.setVisibility(View.GONE);
            mIvShareDouyin2.setVisibility(View.GONE);
            mIvShareDouyin.setVisibility(View.GONE);
            mIvShareWeibo.setVisibility(View.GONE);
            mIvSharePic.setVisibility(View.GONE);
            mIvShareReport.setVisibility(View.GONE);
            mIvShareExtend.setVisibility(View.GONE);
            mIvShareCode.setVisibility(View.GONE);
        }
        mIvShareFriend.setOnClickListener(this);
        mIvShareWeChat.setOnClickListener(this);
        mIvSharepyq.setOnClickListener(this);
        mIvShareWeibo.setOnClickListener(this);
        mIvShareQQ.setOnClickListener(this);
        mIvShareQzone.setOnClickListener(this);
        mIvShareQrCode.setOnClickListener(this);
        mIvShareLine.setOnClickListener(this);
        mIvShareDouyin.setOnClickListener(this);
        mIvSharePic.setOnClickListener(this);
        mIvShareReport.setOnClickListener(this);
        mIvShareExtend.setOnClickListener(this);
        mIvShareCode.setOnClickListener(this);
        //设置属性
        Window window = this.getWindow();
        // Bottom gravity plus MATCH_PARENT width anchors the sheet along the full bottom edge of
        // the screen. The attributes must be written back with setAttributes for the width change
        // to apply.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.dialog_animation);
    }

    /**
     * Returns this so that setup can be chained, e.g. new BottomShareDialog(ctx,
     * true).setShareListener(l).showDialog(). The first show call is what runs onCreate.
     */
    public BottomShareDialog showDialog() {
        show();
        return this;
    }

    public BottomShareDialog setShareListener(ShareListener shareListener) {
        this.mShareListener = shareListener;
        return this;
    }

    /**
     * Maps the tapped view's id to a channel code from the ShareListener table. It does not
     * dismiss the dialog, so the listener receives the dialog in order to close it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivShareWeChat:
                //分享微信
                if (mShareListener != null) {
                    mShareListener.onShare(this, 2);
                }
                break;
            case R.id.ivSharepyq:
                //分享pyq
                if (mShareListener != null) {
                    mShareListener.onShare(this, 3);
                }
                break;
            case R.id.ivSharePic:
                //分享海报
                if (mShareListener != null) {
                    mShareListener.onShare(this, 4);
                }
                break;
            case R.id.ivShareQQ:
                //分享qq
                if (mShareListener != null) {
                    mShareListener.onShare(this, 5);
                }
                break;
            case R.id.ivShareQzone:
                //分享qqzone
                if (mShareListener != null) {
                    mShareListener.onShare(this, 6);
                }
                break;
            case R.id.ivShareDouyin:
                //分享douyin
                if (mShareListener != null) {
                    mShareListener.onShare(this, 7);
                }
                break;
            case R.id.ivShareQrCode:
                //分享qrCode
                if (mShareListener != null) {
                    // The QR button reports 10 in home mode and 8 otherwise. For example, the
                    // (ctx, false, true, true) constructor shows both QR and line, and a QR tap
                    // yields 10.
                    if (mIsShowHome) {
                        mShareListener.onShare(this, 10);
                    } else {
                        mShareListener.onShare(this, 8);
                    }
                }
                break;
            case R.id.ivShareLine:
                //分享line
                if (mShareListener != null) {
                    mShareListener.onShare(this, 9);
                }
                break;
            case R.id.ivShareWeibo:
                //分享weibo
                if (mShareListener != null) {
                    mShareListener.onShare(this, 11);
                }
                break;
            case R.id.ivShareReport:
                //分享report举报
                if (mShareListener != null) {
                    mShareListener.onShare(this, 12);
                }
                break;
            case R.id.ivShareExtend:
                //分享extend
                if (mShareListener != null) {
                    mShareListener.onShare(this, 13);
                }
                break;
            case R.id.ivShareCode:
                //分享邀请码
                if (mShareListener != null) {
                    mShareListener.onShare(this, 14);
                }
                break;
        }
    }

    /**
     * Implemented by the caller. Codes run from 2 to 14, and each code comes from exactly one
     * button, except that the QR button yields either 8 or 10.
     */
    public interface ShareListener {
        /**
         * @param shareType 分享渠道
         *                  2、微信
         *                  3、 朋友圈
         *                  4、海报
         *                  5、 qq
         *                  6、qqzone
         *                  7、douyin
         *                  8、qrCode
         *                  9、line
         *                  10、line+qrCode
         *                  11、微博
         *                  12、举报
         *                  13、拓展
         *                  14、邀请码
         */
        void onShare(Dialog dialog, int shareType);
    }


}
