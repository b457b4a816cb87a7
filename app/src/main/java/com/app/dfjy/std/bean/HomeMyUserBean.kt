/*
 * Wraps a response code and message around one non-null Records entry.
 */
package com.app.dfjy.std.bean

data class HomeMyUserBean(
    var code: Int,
    var data: HomeUserBean.Data.Records,
    var msg: String
)
