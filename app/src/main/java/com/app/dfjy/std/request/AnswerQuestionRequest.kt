/*
 * Carries one student's answer to a question with its subject, numbering and per-option records;
 * objectId and scoreValue may be null.
 */
package com.app.dfjy.std.request

data class AnswerQuestionRequest (
    var accountId: String,
    var answerTime:Int ,
    var indexNo:Int ,
    var objectId:Long? ,
    var objectType:String ,
    var questionId:String ,
    var questionNo:Int ,
    var subjectId:String,
    var subjectName:String ,
    var userId:String ,
    var scoreValue:Double? ,
    var qwmStudentQuestionOptionList:List<QwmStudentQuestionOptionList>
){
    /**
     * Each option repeats accountId and questionId; fillValue, indexNo and isCorrect may be null.
     */
    data class QwmStudentQuestionOptionList(
    var accountId: String,
    var isSelected:String ,
    var questionId:String ,
    var questionOptionId:String,
    var fillValue: String?,
    var indexNo: Int?,
    var isCorrect: Int?
    )
}
