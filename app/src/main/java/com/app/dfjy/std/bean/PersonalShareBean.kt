/*
 * Holds four non-null String fields, so construction needs every value.
 */
package com.app.dfjy.std.bean

data class PersonalShareBean(
    var userId:String,
    var nickName:String,
    var introduction:String,
    var profilePicture:String,
)
