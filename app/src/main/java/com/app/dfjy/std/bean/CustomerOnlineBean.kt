/*
 * Holds four nullable, reassignable contact fields; any may be absent when built.
 */
package com.app.dfjy.std.bean

data class CustomerOnlineBean(
    var qrCode: String?,
    var wechat: String?,
    var mobileNo: String?,
    var nickName: String?
)
