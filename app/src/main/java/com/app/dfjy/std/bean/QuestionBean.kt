/*
 * Holds one paged response of posts as plain mutable data classes: an outer status code and
 * message wrap an optional Data page, whose records each carry a post's text, author, counters,
 * topics and mentions. No logic runs here; equality, hashing and copy come from the constructor
 * properties.
 */
package com.app.dfjy.std.bean

data class QuestionBean(
    var code: Int,
    var data: Data?,
    var msg: String?
) {
    /**
     * Describes one page: total, size, current and pages give the paging values, and records holds
     * only this page's entries; since data is nullable, callers must check it before reading
     * records.
     */
    data class Data(
        var total: Int,
        var size: Int,
        var current: Int,
        var optimizeCountSql: Boolean,
        var hitCount: Boolean,
        var countId: String,
        var maxLimit: Any,
        var searchCount: Boolean,
        var pages: Int,
        var records: MutableList<Records>
    ) {
        /**
         * Cover and voice lists share QuestionDetailBean.Data.MessageCover; counters such as
         * likesNum are strings, several nullable, so callers must null-check and parse them before
         * arithmetic.
         */
        data class Records(
            var messageId: String,
            var userId: String,
            var title: String,
            var content: String,
            var profilePicture: String,
            var publishFlag: String?,
            var publishFlagName: String?,
            var coverUrl: String,
            var nickName: String,
            var topic: MutableList<Topic>,
            var mentionUsers: MutableList<MentionUsers>,
            var mmcMessageCoverDetailDtoList: MutableList<QuestionDetailBean.Data.MessageCover>,
            var mmcMessageVoiceDetailDtoList: MutableList<QuestionDetailBean.Data.MessageCover>,
            var createTime: String?,
            var createTimeDiff: String,
            var readNum: String?,
            var usefulNum: String,
            var funnyNum: String,
            var likesNum: String?,
            var isLikes: String?,
            var collectNum: String?,
            var commentNum: String?,
            var shareNum: String?,
            var likeUsers: String,
            var popularQuantity: String,
            var isCollect: String?,
            var bizProvinceName: String?,
            var followStatus: String?,
            var commentNickName: String?,
            var commentContent: String?,
            var showStyle: Int?,
            var objectPara: String?,
            var replyUser: String

        )

        data class Topic(
            var topicFormat: String,
            var indexNo: Int,
            var topicId: String
        )

        data class MentionUsers(
            var objectId: String,
            var objectType: String,
            var nickFormat: String,
            var indexNo: Int,
            var mentionFormat: String
        )
    }
}
