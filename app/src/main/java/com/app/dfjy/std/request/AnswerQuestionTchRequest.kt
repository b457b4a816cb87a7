/*
 * Holds one answered question as plain data: the outer class carries the question, subject, timing
 * and optional score, and its list carries one entry per option.
 */
package com.app.dfjy.std.request

/**
 * Only objectId and scoreValue accept null.
 */
data class AnswerQuestionTchRequest(
    var accountId: String,
    var answerTime: Int,
    var indexNo: Int,
    var objectId: Long?,
    var objectType: String,
    var questionId: String,
    var questionNo: Int,
    var subjectId: String,
    var subjectName: String,
    var userId: String,
    var scoreValue: Double?,
    var questionOptionAnswersVos: List<QwmStudentQuestionOptionList>
) {
    /**
     * Selection is held as a String; fillValue, indexNo and isCorrect may be null.
     */
    data class QwmStudentQuestionOptionList(
        var accountId: String,
        var isSelected: String,
        var questionId: String,
        var questionOptionId: String,
        var fillValue: String?,
        var indexNo: Int?,
        var isCorrect: Int?
    )
}
