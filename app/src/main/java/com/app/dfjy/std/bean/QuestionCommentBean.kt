/*
 * Nested data classes model a paged comment listing: an outer wrapper carries a status code and
 * message around an optional Data page, Data holds paging counters and a list of Records, and each
 * record nests its own Children and ChildrenComments lists. MentionUsers is shared by all three
 * comment shapes, and image and voice attachments reuse types from QUsersBean and
 * QuestionDetailBean, so changes to those classes change the shape here too. All properties are
 * var, so instances can be changed after construction.
 */
package com.app.dfjy.std.bean

/**
 * Both data and msg are nullable, so any reader must handle a missing page or message; code is a
 * non-null Int and is the only status value this class carries. As a data class, its equals,
 * hashCode and copy cover only these three constructor properties.
 */
data class QuestionCommentBean(
    var code: Int,
    var data: Data?,
    var msg: String?
) {
    /**
     * Paging state lives here: total, size, current and pages are plain Ints, and nothing checks
     * that they agree with one another or with records.size. maxLimit is typed Any, so callers
     * must cast it before any numeric use.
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
        var records: List<Records>
    ) {
        /**
         * Almost every count and flag here is a String rather than a number, so arithmetic needs
         * parsing first; numCommentsLeft is the only Long. Only commentType and the fields from
         * isUsefulNum through boredFlag are nullable, and the list fields are non-null, so an
         * absent list must still be supplied as a value.
         */
        data class Records(
            var commentId: String,
            var objectId: String,
            var objectType: String,
            var userId: String,
            var title: String,
            var messageId: String,
            var commentNickName: String,
            var commentProfilePicture: String,
            var profilePicture: String,
            var nickName: String,
            var coverUrl: String,
            var commentContent: String,
            var comments: String,
            var likesCount: String,
            var likesNum: String,
            var likesUsers: String,
            var createTimeDiff: String,
            var isLikes: String,
            var numCommentsLeft: Long,
            var bizProvinceName: String,
            var tip: String,
            var commentType: String?,
            var originId: String,
            var pid: String,
            var isAuthor: String,
            var allowMessage: String,
            var allowComment: String,
            var isUsefulNum:String ? ,
            var isFunnyNum:String ? ,
            var isBoredNum:String ? ,
            var usefulNumCount:String ? ,
            var funnyNumCount:String ? ,
            var boredNumCount:String ? ,
            var optionTotal:String ? ,
            var usefulFlag:String ? ,
            var funnyFlag:String ? ,
            var boredFlag:String ? ,
            //数字人图文消息
            var commentImageVos: List<QUsersBean.QSendImageData>,
            var children: List<Children>,
            var childParentComments: List<ChildrenComments>,
            //数字人备注图文消息
            var mmcCommentImageVos: List<QUsersBean.QSendImageData>,
            var mmcCommentVoiceVo:List<QuestionDetailBean.Data.MessageCover>,
            var mentionUsers: List<MentionUsers>,
        )

        /**
         * Children has the same core fields as Records but adds toCommentNickName and
         * toCommentProfilePicture and has no nested reply lists. Here likesNum is nullable, while
         * commentType stays non-null.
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
            var createTimeDiff: String,
            var isLikes: String,
            var bizProvinceName: String,
            var isAuthor: String,
            var likesNum: String?,
            var allowMessage: String,
            var allowComment: String,
            var isUsefulNum:String ? ,
            var isFunnyNum:String ? ,
            var isBoredNum:String ? ,
            var usefulNumCount:String ? ,
            var funnyNumCount:String ? ,
            var boredNumCount:String ? ,
            var optionTotal:String ? ,
            //数字人图文消息
            var commentImageVos: List<QUsersBean.QSendImageData>,
            //数字人备注图文消息
            var mmcCommentImageVos: List<QUsersBean.QSendImageData>,
            var mmcCommentVoiceVo:List<QuestionDetailBean.Data.MessageCover>,
            var mentionUsers: List<MentionUsers>,
        )

        /**
         * Each mention pairs an objectId and objectType with an Int indexNo and a nickFormat
         * string; nothing here enforces any order or uniqueness of indexNo.
         */
        data class MentionUsers(
            var objectId: String,
            var objectType: String,
            var indexNo: Int,
            var nickFormat: String,
        )
        /**
         * ChildrenComments uses nickName and profilePicture instead of the comment-prefixed names
         * in Children. It has no commentImageVos list, only the mmc image and voice lists.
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
            var isUsefulNum:String ? ,
            var isFunnyNum:String ? ,
            var isBoredNum:String ? ,
            var usefulNumCount:String ? ,
            var funnyNumCount:String ? ,
            var boredNumCount:String ? ,
            var optionTotal:String ? ,
            //数字人备注图文消息
            var mmcCommentImageVos: List<QUsersBean.QSendImageData>,
            var mmcCommentVoiceVo:List<QuestionDetailBean.Data.MessageCover>,
            var mentionUsers: List<MentionUsers>,
        )
    }
}
