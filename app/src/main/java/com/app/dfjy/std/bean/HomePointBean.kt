/*
 * Response envelope whose data holds a single nullable visit count, kept as a string.
 */
package com.app.dfjy.std.bean

data class HomePointBean(
    var code: Int,
    var `data`: Data,
    var msg: String
) {
    data class Data(
        var visitNum: String?,
    )
}
