/*
 * Holds reply and likes counts with their last times, all nullable Strings.
 */
package com.app.dfjy.std.bean

data class BankComentBean(
    var replyCommentNum: String?,
    var replyLastTime: String?,
    var likesLastTime: String?,
    var likesCommentNum: String?
)
