/*
 * Pairs a nullable H5Bean payload with nullable numeric code and message.
 */
package com.app.dfjy.std.bean

data class DifficultHtmlBean(
    var code: Int?,
    var msg: String?,
    var data: H5Bean?
)
