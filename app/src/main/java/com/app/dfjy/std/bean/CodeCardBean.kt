/*
 * Response wrapper: a code and message around one non-null payload that identifies an exam object
 * and lists its answer-card questions.
 */
package com.app.dfjy.std.bean

data class CodeCardBean(
    var code: Int,
    var `data`: Data,
    var msg: String
) {
    data class Data(
        var objectId: String?,
        var objectType: String?,
        var examId: String?,
        var projectId: String?,
        var subjectId: String?,
        var name: String?,
        var exerciseType: String?,
        var ansCardQuestionScanVos: MutableList<CardQuestion>
    ) {
        /**
         * Each question's options reuse the exercise option type, so scanned cards and exercises
         * share one option shape.
         */
        data class CardQuestion(
            var answerTime: String?,
            var questionId: String?,
            var questionType: String?,
            var ansCardOptionScanVo:MutableList< ExerciseBean.QwmQuestion.QwmQuestionOptions>,
        )
    }
}
