/*
 * Pairs a nullable ItemSerBean payload with nullable numeric code and message.
 */
package com.app.dfjy.std.bean

data class DifficultItemSerBean(
    var code: Int?,
    var msg: String?,
    var data: ItemSerBean?
)
