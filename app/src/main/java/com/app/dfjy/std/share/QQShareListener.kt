/*
 * Passes the Tencent SDK's share result to an OnShareListener, reporting the builder's platform
 * and share type with each success, cancel or error. Every outcome is logged, and warnings are
 * logged but not forwarded.
 */
package com.app.dfjy.std.share

import com.app.dfjy.std.utils.LogHelper
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

/**
 * Desc: QQ分享时回调
 */
public class QQShareListener(val mBuilder: ShareFactory.ShareBuilder,
                      val mListener: OnShareListener) :
        IUiListener {

    /**
     * Any completion counts as success, because the response is never inspected.
     */
    override fun onComplete(response: Any?) {
        LogHelper.d("qq_success")
        mListener.onSuccess(mBuilder.platform, mBuilder.shareType)
    }

    override fun onCancel() {
        LogHelper.d("qq_cancel")
        mListener.onCancel(mBuilder.platform, mBuilder.shareType, "qq_cancel")
    }

    override fun onError(e: UiError?) {
        LogHelper.d("qq_error")
        mListener.onError(mBuilder.platform, mBuilder.shareType, "qq_error")
    }

    override fun onWarning(warning: Int) {
        LogHelper.d("qq_warning")
    }
}
