/*
 * Carries one answer-card answer: question id, answer time as text, and option list.
 */
package com.app.dfjy.std.request

data class AnswerCardQuestionRequest (
    var questionId:String ,
    var answerTime:String ,
    var answerCardOptionVoList:List<QwmStudentCardQuestionOptionList>
){
    /**
     * Pairs an option id with its selection flag.
     */
    data class QwmStudentCardQuestionOptionList(
    var isSelected:String ,
    var questionOptionId:String
    )
}
