/*
 * Wraps a code, a message and a success flag around a non-null CaptchaCheckItBean.
 */
package com.app.dfjy.std.bean

data class BolckCheckBean(
    var repCode: String?,
    var repData: CaptchaCheckItBean,
    var repMsg: String?,
    var success: Boolean?
)
