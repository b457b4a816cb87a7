package com.app.dfjy.std.bean

/**
 * Response envelope, with code and msg beside the payload in data. Every property is a var, so the
 * generated equals and hashCode change when a field is reassigned. Don't mutate an instance while
 * it is held in a hash-based set or map.
 */
data class HomeDetailBean(
    var code: Int,
    var data: Data,
    var msg: String
)
{
    /**
     * Counts and flags are all strings, mostly nullable, so numeric use needs parsing with a null
     * fallback. Only userId, showInteract and the two lists are non-null.
     */
    data class Data(
        var userId: String,//用户id
        var introduction: String?,//简介
        var nickName: String?,//昵称
        var profilePicture: String?,//头像
        var gradeName: String?,//等级
        var gradeUrl: String?,//等级图标
        var commentNum: String?,//评论数
        var followerNum: String?,//粉丝数
        var idolNum: String?,//关注数
        var followStatus: String?,//是否关注 0：未关注（已关注显示） 1：已关注（未关注 显示）2:相互关注
        var likesStatus: String?,//是否点赞 0：否 1：是
        var showTopic: String?,//我的话题/我的发表 1:显示 2:隐藏
        var showFriend: String?,//我的好友/我的关注/我的粉丝 1:公开 2:好友可见 3:仅自己可见
        var showPublish: String?,//发表的书评 1:显示 2:隐藏
        var showReply: String?,//参与的书评 1:显示 2:隐藏
        var showInteract: String,//互动（@我的评论/我的回复/@我的列表）1:显示 2:隐藏
        var showCollect: String?,//个人中心-我的收藏 1:显示 2:隐藏
        var showLikes: String?,//我的点赞显示 1：显示 2：隐藏
        var showLikesList: String?,//我赞过列表 1：显示 2：隐藏
        var showShare: String?,//我的分享显示 1：显示 2：隐藏
        var showIdol: String?,//话题关注显示 1：显示 2：隐藏
        var showFollower: String?,//粉丝显示 1：显示 2：隐藏
        var showVisitor: String?,//谁看过我 1:显示 2:隐藏
        var showGroup: String?,//我加入的小组 1:显示 2:隐藏
        var showUseful: String?,//真实评价点有用 1:显示 2:隐藏
        var showFunny: String?,//真实评价点有意思 1:显示 2:隐藏
        var showBored: String?,//真实评价点无聊 1:显示 2:隐藏
        var showPoll: String?,//参与的投票/发起的投票/我收藏的投票 1:显示 2:隐藏
        var gender: String?,//性别 1:男 2:女
        var visitStatus: String?,//是否浏览 0:否 1:是
        var isChat: String?,//是否聊天 0:否 1:是
        var imId: String?,//对方手机号
        var usefulNum: String?,//有用
        var funnyNum: String?,//有意思
        var boredNum: String?,//无聊
        var optionTotal: String?,//互动总数
        var visitNum: String?,//来访次数
        var verifyFlag: String?,//v验证标志  1=未认证   2=已认证
        var imageUrl: String?,//v头像url
        var bizProvinceName: String?,//来自省份
        var likesAndCollectNum: String?,//我赞过数目
        var msgNum: String?,//聊天记录总数目
        var collectNum: String?,//收藏数
        var likesNum: String?,//被赞过数量
        var admin: String?,//是否是网络管理：0是；1不是
        var userHomeTopicDtos: List<UserTopicBean.TopicBean>,//话题列表
        var userHomeInteractDtos: List<MentionUsers?>,//互动头像列表
    ){
        // The list holding these is List<MentionUsers?>, so entries may be null even though every
        // property here is non-null. Skip nulls when iterating it.
        data class MentionUsers(
            var userId: String,
            var nickName: String,
            var profilePicture: String,
            var introduction: String,
            var followStatus: String,//是否关注:0--关注 1--未关注 2--互相关注
            var interStatus: String,//互动 每个人只取一个互动类型 1点赞 2参与
            var nickFormat: String,//分组
        )
    }
}
