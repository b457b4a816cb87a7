/*
 * Wraps a code and message around an optional list of HomeGroupItemBean entries.
 */
package com.app.dfjy.std.bean

data class HomeGroupBean(
    var code: Int,
    var data: List<HomeGroupItemBean>?,
    var msg: String
)
