/*
 * Wraps a code and nullable message around an optional list of entries with nullable keywords.
 */
package com.app.dfjy.std.bean

data class HomeHotBean(
    var code: Int,
    var data: List<Data>?,
    var msg: String?
) {
    data class Data(
        var keywords: String?
    )
}
