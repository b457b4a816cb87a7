/*
 * Carries an integer code, a nullable string data field and a nullable message.
 */
package com.app.dfjy.std.bean

data class HomeDLineBean(
    var code: Int,
    var data: String?,
    var msg: String?
)
