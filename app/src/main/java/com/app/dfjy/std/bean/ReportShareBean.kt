/*
 * Groups nickName, profilePicture, exerciseName and WebUrl, all as non-null strings.
 */
package com.app.dfjy.std.bean

data class ReportShareBean(
    var nickName:String,
    var profilePicture:String,
    var exerciseName:String,
    var WebUrl:String
)
