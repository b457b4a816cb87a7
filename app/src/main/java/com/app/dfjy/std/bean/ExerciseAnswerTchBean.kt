/*
 * Same wrapper shape, but its data lists ExerciseTchBean questions under questionVos.
 */
package com.app.dfjy.std.bean

data class ExerciseAnswerTchBean (
    var code: Int?,
    var msg: String?,
    var data: Data?){
    data class Data(
        //题目列表
        var questionVos: List<ExerciseTchBean.QwmQuestion>
    )
}
