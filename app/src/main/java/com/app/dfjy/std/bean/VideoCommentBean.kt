/*
 * Holds one comment on a goods item, with its author, counts and flags, plus any nested replies in
 * gsmGoodsReviewList. Nullable fields may be absent, and Serializable lets the whole record,
 * replies included, go through Java serialization.
 */
package com.app.dfjy.std.bean

import java.io.Serializable

data class VideoCommentBean(
        var goodsReviewId: String,
        var goodsId: String,
        var objectType: String?,
        var objectId: String?,
        var userId: String,
        var content: String,
        var likesCount: Int?,
        var isShow: String?,
        var isRead: String?,
        var isGoodsShow: String?,
        var createTime: String,
        var updateTime: String?,
        var createUser: String,
        var updateUser: Int?,
        var versionNo: String?,
        var accountId: String,
        var praiseCount: Int,
        var nickName: String?,
        var profilePicture: String,
        var isPraise: String,
        var pid:String?,
        var gsmGoodsReviewList: List<VideoCommentReplyBean>?,
) : Serializable {

    companion object {
        /**
         * A fixed serialVersionUID keeps Java serialization from rejecting stored or passed copies
         * after compatible field changes.
         */
        private const val serialVersionUID = 8274971795817346103L
    }
}
