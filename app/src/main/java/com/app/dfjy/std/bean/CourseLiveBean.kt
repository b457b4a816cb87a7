/*
 * Every field is a nullable String, so flags like isPurchased and times like actStartTime stay as
 * unparsed text.
 */
package com.app.dfjy.std.bean

data class CourseLiveBean(
    var isPurchased: String?,
    var singleSaleType: String?,
    var channelId: String?,
    var nickName: String?,
    var goodsId: String?,
    var eventId: String?,
    var profilePicture: String?,
    var actStartTime: String?,
    var goodsName: String?,
    var objectType: String?,
    var objectId: String?,
    var coverUrl: String?
)
