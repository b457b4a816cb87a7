/*
 * Response wrapper with a status code, a message and data holding the question list.
 */
package com.app.dfjy.std.bean

data class ExerciseAnswerBean (
    var code: Int?,
    var msg: String?,
    var data: Data?){
    data class Data(
        //题目列表
        var qwmQuestionList: List<ExerciseBean.QwmQuestion>
    )
}
