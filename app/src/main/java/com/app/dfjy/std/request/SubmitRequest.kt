/*
 * Groups AnswerQuestionRequest items with account, user and exercise fields; the exam and subject
 * fields and exerciseId are nullable, but with no defaults, so every argument must be passed.
 */
package com.app.dfjy.std.request

data class SubmitRequest(
    var accountId: String,
    var exerciseId: String?,
    var exerciseType: String,
    var userId: String,
    var qwmStudentQuestions: MutableList<AnswerQuestionRequest>,
    var examId: String?,
    var studentExamId: String?,
    var subjectId: String?,
    var subjectName: String?
)
