/*
 * Holds a response made of a status code, a message and a Data block of counters for collects,
 * likes, shares, follows, comments and similar totals.
 */
package com.app.dfjy.std.bean

data class ComentNumBean(
    var code: Int,
    var `data`: Data,
    var msg: String
) {
    /**
     * Every counter here is a nullable String, so callers must null-check it and parse it before
     * doing arithmetic.
     */
    data class Data(
        var count: String?,
        var collectNum: String?,
        var likesNum: String?,
        var likesCount: String?,
        var shareNum: String?,
        var followerNum: String?,
        var idolNum: String?,
        var commentNum: String?,
        var boredNum: String?,
        var funnyNum: String?,
        var usefulNum: String?,
        var optionTotal: String?,
        var isTopicCollect: String?,
        var evaluationNum: String?,
        var followNum: String?,
        var questionNum: String?,
        var peopleConcernedNum: String?,
        var myFansNum: String?,
        var commentId: String?
    )
}
