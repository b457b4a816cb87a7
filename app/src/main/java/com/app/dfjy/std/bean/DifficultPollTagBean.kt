/*
 * Wraps a nullable code and message around a nullable PollTagBean payload.
 */
package com.app.dfjy.std.bean

data class DifficultPollTagBean(
    var code: Int?,
    var msg: String?,
    var data: PollTagBean?
)
