/*
 * Carries one home-list detail entry as mutable fields; many counts and flags, such as readNum or
 * isLikes, are nullable strings.
 */
package com.app.dfjy.std.bean

/**
 * Only isNext, showPointion and the Int and Long fields, except broadcastDate, are non-null and
 * must always be supplied.
 */
data class HomeListDetailBean(
    var openCtnId: String?,
    var goodsId: String?,
    var titleName: String?,
    var readNum: String?,
    var coverUrl: String?,
    var screenCmtNum: String?,
    var typeName: String?,
    var profilePicture: String?,
    var length: String?,
    var isCollect: String?,
    var isLikes: String?,
    var shareNum: String?,
    var likesNum: String?,
    var collectNum: String?,
    var commentNum: String?,
    var objectType: String?,
    var isNext: Boolean,//是否有下一个
    var videoUrl: String?,
    var videoSource: Int,
    var lengthNum: Int,
    var lastTime: Long,
    var createTime: Long,
    var closeComment: String?,
    var closeScreenCmt: String?,
    var status: String?,
    var channelId: String?,
    var showPointion: Boolean,
    var isEffect: String?,
    var broadcastDate: Long?,
    var objectId: String?,
)
