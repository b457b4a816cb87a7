/*
 * Routes a share request described by a ShareBuilder to a platform-specific action, then passes
 * the platform's later result back to that request's listener. Callers get the single instance
 * from the companion, fill a ShareBuilder with chained setters, and pass it to share. share stores
 * the builder and checks that its context is a live Activity before dispatching on the platform
 * code. The stored builder is the only state the two result methods share; each clears it only on
 * the paths that end a request.
 */
package com.app.dfjy.std.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap

import com.app.dfjy.std.activity.QRCodeActivity
import com.app.dfjy.std.activity.QRCodeShareActivity
import com.app.dfjy.std.activity.QuestionsDetailActivity
import com.app.dfjy.std.bean.PaySucBean
import com.app.dfjy.std.utils.CommonUtil
import com.app.dfjy.std.utils.ToastHelper
import com.tencent.connect.common.Constants
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.tauth.Tencent

import java.util.Objects

import org.greenrobot.eventbus.EventBus

/**
 * 分享工厂
 */
class ShareFactory private constructor() {

    /**
     * 持有当前的请求
     */
    private var mShareBuilder: ShareBuilder? = null

    /**
     * Only one request is held at a time: calling share again before a result arrives replaces the
     * stored builder, and the earlier listener never hears back.
     */
    fun share(builder: ShareBuilder) {
        Objects.requireNonNull(builder, "ShareBuilder is null")
        mShareBuilder = builder
        preformShare(builder)
    }

    /**
     * 预处理分享
     */
    private fun preformShare(builder: ShareBuilder) {
        val mContext = builder.mContext
        // A non-Activity context, such as an application context, is rejected through the
        // listener's onError because shareToPlatform needs an Activity.
        if (mContext is Activity) {
            // A finishing or destroyed activity also yields onError, yet the builder stays stored.
            if (!mContext.isFinishing && !mContext.isDestroyed) {
                shareToPlatform(mContext, builder)
            } else {
                builder.onShareListener?.onError(
                    builder.platform, builder.shareType,
                    "activity is finishing or have been destroyed"
                )
            }
        } else {
            if (builder != null) {
                builder.onShareListener?.onError(builder.platform, builder.shareType, "no instanceof activity")
            };
        }
    }

    private fun shareToPlatform(context: Activity, builder: ShareBuilder) {
        // Codes with no branch here, for example PLATFORM_WEIBO or PLATFORM_DOUYIN, do nothing and
        // call no listener method.
        when (builder.platform) {
            PLATFORM_FRIEND -> {
                shareInAPP(context, builder)
            }
            PLATFORM_WECHAT, PLATFORM_PYQ -> {
                shareWechat(context, builder)
                if (context is QuestionsDetailActivity) {
                    // The event is posted as soon as shareWechat returns, before
                    // performWechatShareResult learns the outcome, and only from a
                    // QuestionsDetailActivity.
                    EventBus.getDefault().post(PaySucBean("分享成功"))
                }
            }
            PLATFORM_QQ -> {
                shareQQ(context, builder)
                if (context is QuestionsDetailActivity) {
                    EventBus.getDefault().post(PaySucBean("分享成功"))
                }
            }
            PLATFORM_QZONE->{
                shareQZone(context,builder)
                if (context is QuestionsDetailActivity) {
                    EventBus.getDefault().post(PaySucBean("分享成功"))
                }
            }
            PLATFORM_QRCODE -> {
                // The text passed is desc, a newline, two dashes and title, so desc A and title B
                // give A, newline, --B; a null imageUrl becomes an empty string.
                QRCodeActivity.start(context, builder.webUrl, builder?.imageUrl?:"",builder.desc+"\n--"+builder?.title)
            }
            PLATFORM_LINE ->{
                // Copy-link shares end here synchronously and never reach the listener.
                CommonUtil.copyToClipboard(builder.webUrl)
                ToastHelper.show("复制成功")
            }
            PLATFORM_HOMEQRCODE -> {
                QRCodeShareActivity.start(context, builder.webUrl, builder?.imageUrl?:"",builder.title,builder.desc)
            }
        }
    }


    /**
     * 执行系统分享回调的结果给当前的监听
     */
    fun performWechatShareResult(resp: BaseResp?) {
        // With no stored builder, for example after an earlier result cleared it, the response is
        // dropped.
        mShareBuilder?.apply {
            val platform = this.platform
            val shareType = this.shareType
            val listener = this.onShareListener

            listener?.apply {
                resp?.let {
                    // Each code maps to one listener call. ERR_USER_CANCEL goes to onCancel and
                    // ERR_OK goes to onSuccess. Every other code, listed or not, goes to onError
                    // with a message.
                    when (it.errCode) {
                        BaseResp.ErrCode.ERR_AUTH_DENIED -> this.onError(platform, shareType, "认证被否决")
                        BaseResp.ErrCode.ERR_SENT_FAILED -> this.onError(platform, shareType, "发送失败")
                        BaseResp.ErrCode.ERR_UNSUPPORT -> this.onError(platform, shareType, "版本不支持")
                        BaseResp.ErrCode.ERR_COMM -> this.onError(platform, shareType, "一般错误")
                        BaseResp.ErrCode.ERR_USER_CANCEL -> this.onCancel(platform, shareType, "取消分享")
                        BaseResp.ErrCode.ERR_OK -> this.onSuccess(platform, shareType)
                        else -> this.onError(platform, shareType, "未知错误")
                    }
                }
            }
        }
        // A null response keeps the request stored; any non-null response, success or failure,
        // ends it.
        if (resp != null) {
            mShareBuilder = null
        }

    }

    /**
     * 执行系统分享回调（onActivityResult）的结果给当前的监听
     */
    fun performQQOrNativeShareResult(requestCode: Int, resultCode: Int, data: Intent) {
        // A cancelled or failed result returns before touching the builder, so the request stays
        // stored and gets no callback from here.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        mShareBuilder?.apply {
            val listener = this.onShareListener
            //下面为 QQ 处理
            if (requestCode == Constants.REQUEST_QQ_SHARE ||
                requestCode == Constants.REQUEST_QZONE_SHARE
            ) {//这里不区分 QQ 或者 QZONE
                // The Tencent SDK parses the returned intent and reports to mQqShareListener;
                // onShareListener only decides whether that happens.
                mQqShareListener?.apply {
                    if (listener != null) {
                        Tencent.onActivityResultData(requestCode, resultCode, data, this)
                    }
                }
                // Both fields are cleared for any QQ or QZone code, even with no listener; other
                // request codes leave them untouched.
                mShareBuilder = null
                mQqShareListener = null
            }
        }


    }

    private fun shareInAPP(context: Activity, builder: ShareBuilder) {}

    /**
     * Holds every parameter of one share request; platform, shareType and shareContentType default
     * to PLATFORM_FRIEND, TYPE_URL and CONTENT_TYPE_GOODS.
     */
    class ShareBuilder(val mContext: Context) {
        @JvmField var platform = PLATFORM_FRIEND
        @JvmField var shareType = TYPE_URL
        @JvmField var shareContentType = CONTENT_TYPE_GOODS
        var imagePath: String? = null
        @JvmField var imageUrl: String? = null
        @JvmField var imageBitmap: Bitmap? = null
        var aVideoPath: String? = null
        var aVideoUrl: String? = null
        @JvmField var title: String = ""
        @JvmField var desc: String = ""
        @JvmField var webUrl: String = ""
        @JvmField var dataString: String? = null
        @JvmField var onShareListener: OnShareListener? = null

        // Chained setters and getters, as the sharing screens call them; a null text is stored as "".
        fun setPlatform(platform: Int) = apply { this.platform = platform }
        fun setShareType(shareType: Int) = apply { this.shareType = shareType }
        fun setShareContentType(shareContentType: Int) = apply { this.shareContentType = shareContentType }
        fun setImageUrl(imageUrl: String?) = apply { this.imageUrl = imageUrl }
        fun getImageUrl() = imageUrl
        fun setImageBitmap(imageBitmap: Bitmap?) = apply { this.imageBitmap = imageBitmap }
        fun setTitle(title: String?) = apply { this.title = title ?: "" }
        fun setDesc(desc: String?) = apply { this.desc = desc ?: "" }
        fun setWebUrl(webUrl: String?) = apply { this.webUrl = webUrl ?: "" }
        fun getWebUrl() = webUrl
        fun setDataString(dataString: String?) = apply { this.dataString = dataString }
        fun setOnShareListener(onShareListener: OnShareListener?) = apply { this.onShareListener = onShareListener }
    }

    companion object {
        const val TYPE_URL = 100
        const val TYPE_TXT = 110
        const val TYPE_PICTURE = 120
        const val TYPE_AVDIO = 130

        const val CONTENT_TYPE_GOODS = 1000
        const val CONTENT_TYPE_GOODS_EVENT_BILL = 1002
        const val CONTENT_TYPE_VODIE = 1003
        const val CONTENT_TYPE_QUESTIONS = 1004
        const val CONTENT_TYPE_PERSONAL = 1005
        const val CONTENT_TYPE_PERSONAL_SELF = 1006
        const val CONTENT_TYPE_REPORT = 1007
        const val CONTENT_MOCKEXAM = 1008
        const val CONTENT_TYPE_PALY = 1009
        const val CONTENT_TYPE_QUES = 1010

        const val PLATFORM_FRIEND = 1
        const val PLATFORM_WECHAT = 2
        const val PLATFORM_PYQ = 3
        const val PLATFORM_QQ = 5
        const val PLATFORM_QZONE = 6
        const val PLATFORM_QRCODE = 8
        const val PLATFORM_LINE = 9
        const val PLATFORM_HOMEQRCODE = 10
        const val PLATFORM_DLINE = 11
        const val PLATFORM_REPORT = 12
        const val PLATFORM_EXTEND = 13
        const val PLATFORM_CODE = 14
        const val PLATFORM_DOUYIN = 7
        const val PLATFORM_WEIBO = 4

        /**
         * The JVM initializes the nested holder on first access, giving one lazily created
         * instance without explicit locking.
         */
        private object ShareHolder {
            val instance = ShareFactory()
        }

        val instance: ShareFactory
            @JvmName("instance") get() = ShareHolder.instance

        @JvmStatic
        fun getInstance(): ShareFactory = ShareHolder.instance
    }
}
