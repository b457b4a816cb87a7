/*
 * Mutable record in which channel id and name may be null but the goods and object fields may not.
 */
package com.app.dfjy.std.bean

data class ChannelBean (
    var channelId:String?,
    var channelName:String?,
    var goodsId:String,
    var objectType:String,
    var objectId:String
    )
