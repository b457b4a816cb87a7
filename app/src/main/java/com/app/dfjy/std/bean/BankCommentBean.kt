/*
 * Holds the shape of a paged comment response: an outer envelope with a status code and message, a
 * Data block carrying paging counters and a list of Records, and two reply types, ChildrenComments
 * and Children. All types are plain data classes with mutable var properties and no behaviour, so
 * equality, copy and toString come from the data class machinery.
 */
package com.app.dfjy.std.bean

/**
 * The backticks let the modifier word data serve as a property name; unlike the Records fields,
 * data is declared non-null.
 */
data class BankCommentBean(
    var code: Int,
    var `data`: Data,
    var msg: String
){
    /**
     * total, size, current and pages are Int paging counters, while maxLimit is typed Any, so it
     * accepts a value of any type; records is a MutableList and can be changed in place.
     */
    data class Data(
        var total: Int,
        var size: Int,
        var current: Int,
        var optimizeCountSql: Boolean,
        var hitCount: Boolean,
        var countId:String,
        var maxLimit:Any,
        var searchCount: Boolean,
        var pages: Int,
        var records: MutableList<Records>
    ) {
        /**
         * Every field here is nullable, including both image lists, so readers must null-check
         * each one; flags such as isLikes and closeComment are strings, not Booleans.
         */
        data class Records(
            var questionId:String?,
            var content:String?,
            var commentId:String?,
            var originId: String?,
            var commentType: String?,
            var commentContent: String?,
            var createTime: String?,
            var flag: String?,
            var createTimeDiff: String?,
            var isLikes: String?,
            var unLookNum:String?,
            var tip:String?,
            var title:String?,
            var userId: String?,
            var commentProfilePicture:String?,
            var commentNickName: String?,
            var replyCommentContent:String?,
            var replyCommentId:String?,
            var closeComment:String?,
            var  replyCommentImageVos:MutableList<QUsersBean.QSendImageData> ?,
            var  commentImageVos:MutableList<QUsersBean.QSendImageData> ?,
        )
        /**
         * Counts such as likesCount are strings; the vote and option fields are nullable, while
         * the image and voice lists are non-null and reuse element types from QUsersBean and
         * QuestionDetailBean.
         */
        data class ChildrenComments(
        var commentId: String,
        var messageId: String,
        var commentType: String,
        var userId: String,
        var nickName: String,
        var profilePicture: String,
        var commentContent: String,
        var comments: String,
        var likesCount: String,
        var createTimeDiff: String,
        var isLikes: String,
        var bizProvinceName: String,
        var isAuthor: String,
        var allowMessage: String,
        var allowComment: String,
        var isUsefulNum: String?,
        var isFunnyNum: String?,
        var isBoredNum: String?,
        var usefulNumCount: String?,
        var funnyNumCount: String?,
        var boredNumCount: String?,
        var optionTotal: String?,
        var mmcCommentImageVos: MutableList<QUsersBean.QSendImageData>,
        var mmcCommentVoiceVo: MutableList<QuestionDetailBean.Data.MessageCover>
        )

        /**
         * Differs from ChildrenComments by prefixing the author fields with comment, adding
         * toCommentNickName and toCommentProfilePicture for the replied-to user, adding likesNum
         * beside likesCount, and dropping comments.
         */
        data class Children(
        var commentId: String,
        var messageId: String,
        var commentType: String,
        var userId: String,
        var commentNickName: String,
        var commentProfilePicture: String,
        var toCommentNickName: String,
        var toCommentProfilePicture: String,
        var commentContent: String,
        var likesCount: String,
        var likesNum: String,
        var createTimeDiff: String,
        var isLikes: String,
        var bizProvinceName: String,
        var isAuthor: String,
        var allowMessage: String,
        var allowComment: String,
        var isUsefulNum: String?,
        var isFunnyNum: String?,
        var isBoredNum: String?,
        var usefulNumCount: String?,
        var funnyNumCount: String?,
        var boredNumCount: String?,
        var optionTotal: String?,
        var mmcCommentImageVos: MutableList<QUsersBean.QSendImageData>,
        var mmcCommentVoiceVo: MutableList<QuestionDetailBean.Data.MessageCover>
        )
    }
}
