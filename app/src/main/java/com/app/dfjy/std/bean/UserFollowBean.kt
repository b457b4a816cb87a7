/*
 * Models a follow-list response whose optional data block carries records of followed users, each
 * with profile, follow and interaction status fields.
 */
package com.app.dfjy.std.bean

data class UserFollowBean (
    var code: Int,
    var data: DataBean?,
    var msg: String?
    )
{
    /**
     * Both the records list and each entry in it may be null.
     */
    data class DataBean(
            var records: List<FollowBean?>?,

            )

    /**
     * Every field, including createTime, is a nullable String, so readers must handle null before
     * use.
     */
    data class FollowBean(

            var profilePicture: String?,//头像地址
            var nickName: String?,//昵称
            var introduction: String?,//简介  口号
            var followersId: String?,//关注人id
            var followStatus: String?,//关注状态
            var userFollowId: String?,//关注id
            var interStatus: String?,//互动状态
            var userId: String?,//用户id
            var status: String?,//状态
            var tip: String?,//角标
            var provinceName: String?,//省份名称
            var createTime :String?,
    )
}
