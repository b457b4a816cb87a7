/*
 * Response envelope with nullable code, message and GoodsListBean data; any of them may be absent.
 */
package com.app.dfjy.std.bean

data class GoodsListInfoBean(
        var code: Int?,
        var msg: String?,
        var data:  GoodsListBean?,
)
