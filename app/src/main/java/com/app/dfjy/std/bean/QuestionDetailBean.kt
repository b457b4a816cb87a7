/*
 * Declares plain data holders for a question detail: an outer object with a status code, a message
 * and one Data payload, where Data nests replies, topics, mentions and media entries. The classes
 * have no logic of their own. Equality, copy and toString come from Kotlin data classes, and every
 * field is a var, so any holder can change it after construction.
 */
package com.app.dfjy.std.bean

/**
 * code and msg sit beside the single non-null Data payload.
 */
data class QuestionDetailBean(
    var code: Int,
    var `data`: Data,
    var msg: String
) {


    /**
     * Most counters here are Strings, while isUsefulNum, isFunnyNum and isBoredNum are nullable
     * Ints. Only the fields marked with ? may hold null; the rest, including every list, must be
     * non-null.
     */
    data class Data(
        var messageId: String,
        var userId: String,
        var introduction: String,
        var nickName: String,
        var followStatus: String,
        var profilePicture: String,
        var title: String,
        var coverUrl: String,
        var content: String,
        var mmcMessageCoverDetailDtoList: List<MessageCover>,
        var mmcMessageVoiceDetailDtoList: List<MessageCover>,
        var topic: List<Topic>,
        var mentionUsers: List<MentionUsers>,
        var readNum: String,
        var likesNum: String,
        var collectNum: String,
        var shareNum: String,
        var replyUser: String,
        var commentNum: String,
        var isCollect: String,
        var isLikes: String,

        var isMessageReply:String,
        var closeComment:String,

        var messageType:String,

        var createTimeDiff:String?,
        var createTime:String?,
        var admin:String,
        var allowMessage:String,
        var allowComment:String,
        var bizProvinceName:String?,
        var isUsefulNum:Int?,
        var isFunnyNum:Int?,
        var isBoredNum:Int?,
        var usefulNum:String?,
        var funnyNum:String?,
        var boredNum:String?,

        var weather:String?,
        var weekDay:String?,
        var showStyle:Int?,
        var objectPara:String?,

        var mmcMessageReplyDetailDtoList: List<MessageReplyDetail>,
        var mmcCommentAppDto: List<MessageReplyDetail>,

    ){

        /**
         * This one type backs both mmcMessageReplyDetailDtoList and mmcCommentAppDto, so changing
         * it alters both lists. Its own media lists reuse MessageCover.
         */
        data class MessageReplyDetail(
            var introduction: String,
            var messageReplyId: String,
            var nickName: String,
            var createTimeDiff: String,
            var profilePicture: String,
            var bizProvinceName: String?,
            var mmcMessageReplyCoverDetailDtoList: List<MessageCover>,
            var mmcMessageReplyVoiceList: List<MessageCover>,
            var mentionUsers: List<MentionUsers>,
            var replyContent: String,
            var userId: String
        )

        /**
         * indexNo is an Int here and in MentionUsers, but a String in MessageCover.
         */
        data class Topic(
            var topicFormat: String,
            var indexNo: Int,
            var topicId: String,
        )


        data class MentionUsers(
            var objectId: String ,
            var objectType: String ,
            var nickFormat: String ,
            var indexNo: Int,
            var mentionFormat: String ,
        )

        /**
         * One shape holds image, voice and video entries alike. It carries both messageId and
         * messageReplyId, so it fits message-level and reply-level lists.
         */
        data class MessageCover(
            var imageUrl: String,
            var messageId: String,
            var messageReplyId: String,
            var voiceUrl: String,
            var length:String,
            var indexNo: String,
            var videoUrl: String,
        )
    }
}
