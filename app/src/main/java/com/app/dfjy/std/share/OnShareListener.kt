package com.app.dfjy.std.share

/**
 * Desc: 分享回调监听
 */
interface OnShareListener {
    /**
     * 分享成功
     *
     * @param platform  分享平台
     * @param shareType 分享类型
     */
    fun onSuccess(platform: Int, shareType: Int)

    /**
     * 分享错误
     *
     * @param platform  分享平台
     * @param shareType 分享类型
     * @param msg       错误原因
     */
    fun onError(platform: Int, shareType: Int, msg: String)

    /**
     * 分享取消
     *
     * @param platform  分享平台
     * @param shareType 分享类型
     * @param msg       取消原因
     */
    fun onCancel(platform: Int, shareType: Int, msg: String)
}
