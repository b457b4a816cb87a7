/*
 * Data class holding one reply record, made Serializable so the whole object can go through Java
 * serialization. nickName, likesCount, createTime, updateUser, versionNo and profilePicture may be
 * null; every other field must be set.
 */
package com.app.dfjy.std.bean

import java.io.Serializable

data class VideoCommentReplyBean(
    val nickName:String?,
    var goodsReviewId: String,
    var goodsId: String,
    var objectType: String,
    var objectId: String,
    var userId: String,
    var content: String,
    var likesCount: Int?,
    var isShow: String,
    var isRead: String,
    var isGoodsShow: String,
    var createTime: String?,
    var updateTime: String,
    var createUser: String,
    var updateUser: Int?,
    var versionNo: Int?,
    var accountId: String,
    var profilePicture: String?,
    var pid: String ): Serializable {

    companion object {
        /**
         * A fixed ID keeps previously serialized copies readable while field changes stay
         * compatible.
         */
        private const val serialVersionUID = -5082990666252664162L
    }
}
