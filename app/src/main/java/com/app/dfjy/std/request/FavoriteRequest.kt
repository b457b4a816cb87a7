/*
 * Groups favorite-operation fields; only userId can be reassigned after construction.
 */
package com.app.dfjy.std.request

data class FavoriteRequest(
    val accountId: String,
    var userId: String,
    val goodsReviewId:String,
    val operation: String,
)
