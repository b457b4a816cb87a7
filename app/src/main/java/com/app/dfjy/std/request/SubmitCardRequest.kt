/*
 * Bundles a mutable list of AnswerCardQuestionRequest items with a required object id and a
 * nullable object type.
 */
package com.app.dfjy.std.request

data class SubmitCardRequest(
    var objectId: String,
    var objectType: String?,
    var answerCardQuestionVos: MutableList<AnswerCardQuestionRequest>
)
