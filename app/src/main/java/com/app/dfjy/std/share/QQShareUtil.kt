/*
 * Runs QQ login and QQ and Qzone sharing through the Tencent SDK. Each entry point first checks
 * that the QQ package is installed. If it is not, it shows a toast and reports "no client exist"
 * to the builder's listener. Otherwise it creates a Tencent instance and dispatches by share type
 * to a function that fills a Bundle and calls the SDK. Results come back through listeners held in
 * two top-level variables, which are built only when null and then reused by later calls.
 */
package com.app.dfjy.std.share

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.app.dfjy.std.utils.GoMarketUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.ToastHelper
import com.tencent.tauth.Tencent

const val QQ_PACKAGE_NAME = "com.tencent.mobileqq"

/**
 * These are created on first use from that call's builder. While a variable is non-null, later
 * calls pass the same object, so results go to the first builder's listener, platform and share
 * type.
 */
var mQqLoginListener: QQLoginListener? = null
var mQqShareListener: QQShareListener? = null

/**
 *  QQ登录
 */
fun loginQQ(activity: Activity, builder: ThirdLoginFactory.LoginBuilder) {
    val isInstalled = GoMarketUtils.isInstalled(activity, QQ_PACKAGE_NAME)
    LogHelper.d("QQ登录-222222" + isInstalled)
    if (!isInstalled) {
        ToastHelper.show("请先安装QQ")
        builder.onThirdLoginListener?.onError(builder.platform, "no client exist")
        return
    }
    //注册
    val tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.application)
    if (mQqLoginListener == null) {
        // This requires onThirdLoginListener to be set, because a null listener throws
        // NullPointerException here after the install check has passed.
        mQqLoginListener = QQLoginListener(builder, builder.onThirdLoginListener!!)
    }
    tencent.login(activity, "all", mQqLoginListener)
}
/**
 * QQ分享
 */
fun shareQQ(activity: Activity, builder: ShareFactory.ShareBuilder) {
    val isInstalled = GoMarketUtils.isInstalled(activity, QQ_PACKAGE_NAME)
    if (!isInstalled) {
        ToastHelper.show("请先安装QQ")
        builder.onShareListener?.onError(builder.platform, builder.shareType, "no client exist")
        return
    }
    //注册
    val tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.application)
    selectQQShareType(activity, builder, tencent)
}
/**
 * 根据分享的类型，调用对应的分享
 *
 */
fun selectQQShareType(activity: Activity, builder: ShareFactory.ShareBuilder, tencent: Tencent) {
    // Share types other than TYPE_URL and TYPE_PICTURE do nothing, so no callback reaches the
    // listener for them.
    when (builder.shareType) {
        //图文分享
        ShareFactory.TYPE_URL -> qqWebShare(activity, builder, tencent)
        //图片分享
        ShareFactory.TYPE_PICTURE -> qqImageShare(activity, builder, tencent)
        else -> {
        }
    }
}

/**
 * QQ图文分享
 *
 */
fun qqWebShare(activity: Activity, builder: ShareFactory.ShareBuilder, tencent: Tencent) {
    val params = Bundle()
    params.putInt("req_type", 1)
    // Calling toString on a null title gives the text "null" rather than a missing value, and the
    // appended empty string leaves it unchanged.
    params.putString("title", builder.title.toString() + "")
    params.putString("targetUrl", builder.webUrl)
    params.putString("summary", builder.desc.toString() + "")
    params.putString("imageUrl", builder.imageUrl)
    if (mQqShareListener == null) {
        // Shared with qqImageShare and the Qzone functions until a share's result clears it, so
        // whichever runs first fixes the builder for all of them.
        mQqShareListener = QQShareListener(builder, builder.onShareListener!!)

    }
    tencent.shareToQQ(activity, params, mQqShareListener)
}

/**
 * QQ图片分享
 *
 */
fun qqImageShare(activity: Activity, builder: ShareFactory.ShareBuilder, tencent: Tencent) {
    val params = Bundle()
    params.putInt("req_type", 5)
    // This picture share puts the same imageUrl field under the imageLocalUrl key.
    params.putString("imageLocalUrl", builder.imageUrl)
    if (mQqShareListener == null) {
        mQqShareListener = QQShareListener(builder, builder.onShareListener!!)
    }
    tencent.shareToQQ(activity, params, mQqShareListener)
}
/**
 *  QQ  空间分享
 */
fun shareQZone(activity: Activity, builder: ShareFactory.ShareBuilder) {
    val isInstalled = GoMarketUtils.isInstalled(activity, QQ_PACKAGE_NAME)
    if (!isInstalled) {
        ToastHelper.show("请先安装QQ")
        builder.onShareListener?.onError(builder.platform, builder.shareType, "no client exist")
        return
    }
    //注册
    val tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.application)
    selectQQZoneShareType(activity, builder, tencent)
}
/**
 * 根据分享的类型，调用对应的分享
 *
 */
fun selectQQZoneShareType(activity: Activity, builder: ShareFactory.ShareBuilder, tencent
: Tencent) {
    // This mirrors selectQQShareType but routes to the Qzone functions, and other types likewise
    // produce no callback.
    when (builder.shareType) {
        //空间图文分享
        ShareFactory.TYPE_URL -> qzoneWebShare(activity, builder, tencent)
        //空间图片分享
        ShareFactory.TYPE_PICTURE -> qzoneImageShare(activity, builder, tencent)
        else -> {
        }
    }
}

/**
 * 空间图文分享
 */
fun qzoneWebShare(activity: Activity, builder: ShareFactory.ShareBuilder, tencent: Tencent) {
    val params = Bundle()
    params.putInt("req_type", 1)
    params.putString("title", builder.title.toString() + "")
    params.putString("targetUrl", builder.webUrl)
    // Unlike qqWebShare, the summary is passed as is, so a null desc stays null.
    params.putString("summary", builder.desc)
    // Qzone takes the image as a one-element string list, so a null imageUrl gives a list holding
    // null.
    val arrayList = arrayListOf(builder.imageUrl)
    params.putStringArrayList("imageUrl", arrayList)
    if (mQqShareListener == null) {
        mQqShareListener = QQShareListener(builder, builder.onShareListener!!)
        LogHelper.d("mQqShareListener == null")
    }
    tencent.shareToQzone(activity, params, mQqShareListener)
}

/**
 * 空间图片
 *
 */
fun qzoneImageShare(activity: Activity, builder: ShareFactory.ShareBuilder, tencent: Tencent) {
    val params = Bundle()
    params.putInt("req_type", 3)
    val arrayList = arrayListOf(builder.imageUrl)
    params.putStringArrayList("imageUrl", arrayList)
    if (mQqShareListener == null) {
        mQqShareListener = QQShareListener(builder, builder.onShareListener!!)
        LogHelper.d("mQqShareListener == null")
    }
    // Picture shares to Qzone go through publishToQzone instead of shareToQzone.
    tencent.publishToQzone(activity, params, mQqShareListener)
}
//判断是否安装QQ客户端
public fun isQQClientAvailable(context: Context): Boolean {
    // Scans the installed packages for the QQ package name, returning true on the first match and
    // false when the list is empty or holds no match.
    val packageManager = context.packageManager
    val pinfo = packageManager.getInstalledPackages(0)
    if (pinfo.isNotEmpty()) {
        for (i in pinfo.indices) {
            val pn = pinfo[i].packageName
            if ((pn == QQ_PACKAGE_NAME)) {
                return true
            }
        }
    }
    return false
}
