/*
 * Carries a response code, message and FeeTypeBean payload, each possibly null.
 */
package com.app.dfjy.std.bean

data class CourseFeeTypeBean(
    var code: Int?,
    var msg: String?,
    var data: FeeTypeBean?
)
