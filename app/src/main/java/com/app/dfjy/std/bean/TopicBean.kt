/*
 * Wraps a code and message around one topic's details.
 */
package com.app.dfjy.std.bean

data class TopicBean(
    var code: Int,
    var data: Data,
    var msg: String
) {
    /**
     * Every field is a nullable String, so counts such as readNum are text and may be null.
     */
    data class Data(
        var isTopicCollect: String?,
        var messageNum: String?,
        var followNum: String?,
        var readNum: String?,
        var topicId: String?,
        var topicFormat: String?,
        var imageUrl: String?
    )
}
