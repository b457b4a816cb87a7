/*
 * Carries an integer code, an optional string payload and an optional message text.
 */
package com.app.dfjy.std.bean

data class StringDataBean(
        var code:Int,
        var data: String?,
        var msg: String?
)
