/*
 * Holds a response with a status code, a message and an optional list of practice records. The
 * outer class and the nested record both implement Serializable, so the whole object graph can go
 * through Java serialization.
 */
package com.app.dfjy.std.bean

import java.io.Serializable

data class KwgPracticedBean(
    var code: Int,
    var data: List<PracticedBean>?,
    var msg: String
) : Serializable {
    /**
     * Every property except modelType and isCheck is nullable, and correctRate is typed Any?, so
     * readers must null-check and type-check before use.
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
        var stuExamStatus: String?,
        var goodsId: String?,
        var modelType: Int,
        var isCheck: Boolean,
    ) : Serializable
}
