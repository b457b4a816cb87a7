/*
 * Starts WeChat login, content sharing and mini program launches through the WeChat open SDK,
 * after first checking that the WeChat package is installed. Sharing runs on a new background
 * thread: weChatWebShare picks a media object from createIMediaObject, attaches a thumbnail
 * compressed under IMAGE_MAX_SIZE, tags the request with buildDiffTransaction and sends it.
 * Failures go to the builder's listener as onError calls, not exceptions.
 */
package com.app.dfjy.std.share

import android.app.Activity
import android.content.Context
import com.app.dfjy.std.utils.BitmapUtils
import com.app.dfjy.std.utils.GoMarketUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.ToastHelper
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Byte cap for thumbData: 32 * 1024 = 32768 bytes, checked after compression for both picture and
 * web-page shares.
 */
const val IMAGE_MAX_SIZE = 32 * 1024L

fun loginWechat(activity: Activity, builder: ThirdLoginFactory.LoginBuilder) {
    // Without the client it shows a toast, reports "no client exist" to the login listener and
    // sends nothing.
    if (GoMarketUtils.isInstalled(activity, "com.tencent.mm").not()) {
        ToastHelper.show("请先安装微信")
        builder.onThirdLoginListener?.onError(builder.platform,"no client exist")
        return
    }
    var weChat = WXAPIFactory.createWXAPI(
        builder.mContext,
        "YOUR_WECHAT_APP_ID", false
    )
    // Only sends the authorization request; no result is read or returned here.
    val req = SendAuth.Req()
    req.scope = "snsapi_userinfo"

    req.state = "none"
    weChat.sendReq(req)
}

fun shareWechat(activity: Activity, builder: ShareFactory.ShareBuilder) {
    if (GoMarketUtils.isInstalled(activity, "com.tencent.mm")) {
        val api =
            WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID")
        api.registerApp("YOUR_WECHAT_APP_ID")
        // weChatWebShare loads and compresses bitmaps, so it runs off the caller's thread, and any
        // listener callback from it arrives on this background thread.
        object : Thread() {
            override fun run() {
                weChatWebShare(api, builder)
            }
        }.start()
    } else {
        ToastHelper.show("请先安装微信")
        builder.onShareListener?.onError(
            builder.platform,
            builder.shareType,
            "no client exist"
        )
    }


}

fun weChatWebShare(wxApi: IWXAPI, builder: ShareFactory.ShareBuilder) {
    LogHelper.d("微信分享${builder.imageUrl}")
    // Loaded before the type check but used only as the thumbnail for non-picture shares.
    val bitmap = BitmapUtils.getUrlBitmap(builder.imageUrl)
    val media = createIMediaObject(builder)

    // If checkArgs rejects the media object, nothing is sent and onError is reported instead.
    val run = media.run {
        checkArgs()
    }

    if (run) {
        val mediaMessage = WXMediaMessage(media)

        if (builder.shareType == ShareFactory.TYPE_PICTURE) {
            val specifySize =
                BitmapUtils.compressBitmapSpecifySize(builder.imageBitmap, IMAGE_MAX_SIZE)
            // Compression may still exceed the cap; a result of more than 32768 bytes aborts the
            // share instead of sending an oversized thumbnail.
            if (specifySize.size > IMAGE_MAX_SIZE) {
                builder.onShareListener?.onError(
                    builder.platform,
                    builder.shareType,
                    "bitmap too large,must small than ${IMAGE_MAX_SIZE}L--${specifySize.size}"
                )
                LogHelper.d("微信分享--bitmap too large,must small than ${IMAGE_MAX_SIZE}L--${specifySize.size}")

                return
            }
            mediaMessage.thumbData = specifySize
        } else {
            mediaMessage.title = builder.title
            mediaMessage.description = builder.desc


            // A null bitmap is not an error: the message is sent with a title and description but
            // no thumbnail.
            if (bitmap != null) {

                val specifySize =
                    BitmapUtils.compressBitmapSpecifySize(bitmap, IMAGE_MAX_SIZE)

                if (specifySize.size > IMAGE_MAX_SIZE) {
                    builder.onShareListener?.onError(
                        builder.platform,
                        builder.shareType,
                        "bitmap too large,must small than ${IMAGE_MAX_SIZE}L--${specifySize.size}"
                    )
                    LogHelper.d("微信分享--bitmap too large,must small than ${IMAGE_MAX_SIZE}L--${specifySize.size}")

                    return
                }
                mediaMessage.thumbData = specifySize
            }
        }

        val message = SendMessageToWX.Req()
        // A per-request tag made of a type word plus the current time in milliseconds.
        message.transaction = buildDiffTransaction(builder.shareType)
        message.message = mediaMessage
        // PLATFORM_WECHAT sends to a chat session; every other platform value goes to the
        // timeline.
        message.scene =
            if (builder.platform == ShareFactory.PLATFORM_WECHAT) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        wxApi.sendReq(message)
    } else {

        builder.onShareListener?.onError(
            builder.platform,
            builder.shareType,
            "bitmap too large,must small than ${IMAGE_MAX_SIZE}L"
        )
    }
}


fun createIMediaObject(builder: ShareFactory.ShareBuilder): WXMediaMessage.IMediaObject {
    // TYPE_URL and any unknown type both become a web page pointing at webUrl; only TYPE_PICTURE
    // wraps imageBitmap in an image object.
    when (builder.shareType) {
        ShareFactory.TYPE_URL -> {
            val webPage = WXWebpageObject()
            webPage.webpageUrl = builder.webUrl
            return webPage

        }

        ShareFactory.TYPE_PICTURE -> {
            return WXImageObject(builder.imageBitmap)
        }
        else -> {
            val webPage = WXWebpageObject()
            webPage.webpageUrl = builder.webUrl
            return webPage
        }

    }
}

/**
 * @param miniprogramType Int 小程序类型 正式版： WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE = 0
 */
fun toWechatSmal(activity: Activity, userName: String, path: String, miniprogramType: Int) {
    // Unlike shareWechat, a missing client only shows a toast and has no listener to notify.
    if (GoMarketUtils.isInstalled(activity, "com.tencent.mm")) {
        val api =
            WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID")
        api.registerApp("YOUR_WECHAT_APP_ID")
        object : Thread() {
            override fun run() {

                val req = WXLaunchMiniProgram.Req().apply {
                    this.userName = userName // 填小程序原始id
                    this.path = path // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    this.miniprogramType = miniprogramType // 正式版:0，测试版:1，体验版:2
                }
                api.sendReq(req)
            }
        }.start()
    } else {
        ToastHelper.show("请先安装微信")

    }
}


/**
 * Scans every installed package for an exact name match and returns false when none matches,
 * including when the list is empty.
 */
fun isWeixinAvilible(context: Context): Boolean {
    val packageManager = context.packageManager
    val pinfo = packageManager.getInstalledPackages(0)
    for (i in pinfo.indices) {
        val pn = pinfo[i].packageName
        if (pn == "com.tencent.mm") {
            return true
        }
    }
    return false
}

fun buildDiffTransaction(mShareType: Int): String {
    val type: String = when (mShareType) {
        ShareFactory.TYPE_AVDIO -> "avdio"
        ShareFactory.TYPE_TXT -> "text"
        ShareFactory.TYPE_PICTURE -> "image"
        ShareFactory.TYPE_URL -> "default"
        else -> ""
    }
    // For example TYPE_PICTURE gives "image" followed by the millisecond count, while unknown
    // types give digits only.
    return type + System.currentTimeMillis()
}
