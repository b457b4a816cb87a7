/*
 * Pairs a nullable CollectTagBean payload with nullable numeric code and message.
 */
package com.app.dfjy.std.bean

data class DifficultCollectTagBean(
    var code: Int?,
    var msg: String?,
    var data: CollectTagBean?
)
