/*
 * Mutable data class holding one user's rating record; every field, including flags, is a String.
 */
package com.app.dfjy.std.bean

data class CommentsShareBean (//评价用户信息
        var userId:String,
        var nickName:String,
        var pollValue:String,
        var isEvaluate:String,
        var servicePollId:String,
        var status:String,
        var profilePicture:String//头像地址
)
