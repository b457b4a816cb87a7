/*
 * Pairs a nullable IntDifBean payload with nullable numeric code and message.
 */
package com.app.dfjy.std.bean

data class DifficultIntDifBean(
    var code: Int?,
    var msg: String?,
    var data: IntDifBean?
)
