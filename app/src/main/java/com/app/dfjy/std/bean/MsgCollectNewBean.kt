/*
 * Models a response with a numeric code, a message and a nullable list of practice records; both
 * levels implement java.io.Serializable, so the whole object can be serialized.
 */
package com.app.dfjy.std.bean

data class MsgCollectNewBean(
    var code: Int,
    var data: List<PracticedBean>?,
    var msg: String
):java.io.Serializable {

    /**
     * Must stay Serializable, because serializing the outer bean also serializes each element of
     * its list.
     */
    data class PracticedBean(
        var exerciseId: String?,
        var userId: String?,
        var projectId: String?,
        var exerciseType: String?,
        var exerciseName: String?,
        var status: String?,
        var beginTime: Long?,
        var endTime: Long?,
        var scoreValueId: String?,
        var score: Double?,
        var questionQuantity: Int?,
        var correctRate: Any?,
        var difficultLevel: String?,
        var versionNo: Int?,
        var accountId: String?,
        var qty: String?,
        var correctNumber: String?,
        var questionQty: String?,
        var scoreQty: String?,
        var duration: String?,
        var examName: String?,
        var examId: String?,
        var studentExamId: String?,
        var isCheck: Boolean?
    ):java.io.Serializable
}
