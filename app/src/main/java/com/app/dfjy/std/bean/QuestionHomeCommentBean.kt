/*
 * Describes a paged comment-list response as nested data classes with no logic of their own: an
 * envelope with code and msg wraps Data, which holds paging counters and a list of Records. Each
 * Records is one comment carrying its Children replies, its ChildrenComments and media lists whose
 * element types come from QUsersBean and QuestionDetailBean. MentionUsers is shared by all three
 * comment shapes. Every property is a var, so holders can change fields in place, and data-class
 * equality compares every constructor property, nested lists included.
 */
package com.app.dfjy.std.bean

/**
 * The data property is declared non-null, so code reading it never null-checks the payload, even
 * when code or msg reports a failure.
 */
data class QuestionHomeCommentBean(
    var code: Int,
    var `data`: Data,
    var msg: String
) {
    /**
     * Paging state (total, size, current, pages) sits beside the records list; maxLimit is typed
     * Any, so a reader must check its runtime type before using it.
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
         * Like and reaction counts such as likesCount and usefulNumCount are Strings that callers
         * must parse, while numCommentsLeft is the only Long here; the reaction fields are
         * nullable, but the list fields are non-null.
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
            var likesUsers: String,
            var createTimeDiff: String,
            var isLikes: String,
            var numCommentsLeft: Long,
            var bizProvinceName: String,
            var tip: String,
            var commentType: String?,
            /**批复ID（内容开放式）**/
            var originId: String,

            /**父回复ID**/
            var pid: String,
            var isAuthor: String,
            var allowMessage: String,
            var allowComment: String,
            var usefulNum: String?,
            var funnyNum: String?,
            var boredNum: String?,
            var usefulNumCount: String?,
            var funnyNumCount: String?,
            var boredNumCount: String?,
            var optionTotal: String?,
            var usefulFlag: String?,
            var funnyFlag: String?,
            var boredFlag: String?,
            var likesNum: String?,
            var categoryCode: String?,
            var children: List<Children>,

            var childParentComments: List<ChildrenComments>,//多级回复时的用户名字

            var mmcCommentImageVos: List<QUsersBean.QSendImageData>,
            var mmcCommentVoiceVo: List<QuestionDetailBean.Data.MessageCover>,
            var mentionUsers: List<MentionUsers>
        )

        /**
         * A reply entry that adds toCommentNickName and toCommentProfilePicture for the replied-to
         * user, uses is-prefixed reaction fields, and has no children list of its own.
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

            var mmcCommentImageVos: List<QUsersBean.QSendImageData>,
            var mmcCommentVoiceVo: List<QuestionDetailBean.Data.MessageCover>,
            var mentionUsers: List<MentionUsers>
        )

        /**
         * indexNo is the only Int among the comment-related types; all three comment classes hold
         * lists of this type.
         */
        data class MentionUsers(
            var objectId: String,
            var objectType: String,
            var indexNo: Int,
            var nickFormat: String
        )

        /**
         * Uses nickName and profilePicture where Records and Children use commentNickName and
         * commentProfilePicture, and keeps a comments field that Children lacks.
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

            var mmcCommentImageVos: List<QUsersBean.QSendImageData>,
            var mmcCommentVoiceVo: List<QuestionDetailBean.Data.MessageCover>,
            var mentionUsers: List<MentionUsers>
        )
    }
}
