/*
 * Holds a comment's fields in a mutable data class, so equality, hashCode and copy compare or
 * duplicate every listed property.
 */
package com.app.dfjy.std.request

/**
 * Every property defaults to null, so callers may pass only the named arguments they need and set
 * others later.
 */
data class CommentRequest(
    var accountId: String? = null,
    var content: String? = null,
    var createTime: String? = null,
    var createUser: Int? = null,
    var goodsId: String? = null,
    var goodsReviewId: Int? = null,
    var isGoodsShow: String? = null,
    var isRead: String? = null,
    var isShow: String? = null,
    var likesCount: Int? = null,
    var objectId: String? = null,
    var objectType: String? = null,
    var pid: String? = null,
    var updateTime: String? = null,
    var updateUser: Int? = null,
    var userId: String? = null,
    var versionNo: Int? = null
)
