/*
 * Pairs a code and message with a CommentsShareBean held in data.
 */
package com.app.dfjy.std.bean

data class TearchDetailBean(
    var code: Int,
    var data: CommentsShareBean,
    var msg: String
)
