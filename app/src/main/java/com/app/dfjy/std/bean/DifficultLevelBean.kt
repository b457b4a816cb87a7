/*
 * Wraps a code, a message and a DifficultBean payload, all of them nullable.
 */
package com.app.dfjy.std.bean

data class DifficultLevelBean(
    var code: Int?,
    var msg: String?,
    var data: DifficultBean?
)
