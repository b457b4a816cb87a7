/*
 * Response wrapper with a nullable code, message and success flag around a required
 * CaptchaGetItBean payload.
 */
package com.app.dfjy.std.bean

data class BolckGetBean(
    var repCode: String?,
    var repData: CaptchaGetItBean,
    var repMsg: String?,
    var success: Boolean?
)
