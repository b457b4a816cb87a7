package com.app.dfjy.std.share

/**
 * Desc: 三方登录回调监听
 */
interface OnThirdLoginListener {

    /**
     * 三方登录成功
     *
     * @param platform 登录平台
     * @param resp     登录成功返回的数据
     */
    fun onThirdLoginSuccess(platform: Int, resp: String)

    /**
     * 三方登录错误
     *
     * @param platform 登录平台
     * @param msg      错误原因
     */
    fun onError(platform: Int, msg: String)

    /**
     * 三方登录取消
     *
     * @param platform 登录平台
     * @param msg      取消原因
     */
    fun onCancel(platform: Int, msg: String)
}
