package com.app.dfjy.std.bean

import java.io.Serializable

/**
 * Serializable, so ExerciseBean.QwmQuestion must be Serializable too, or writing this object
 * fails.
 */
data class ExamReportCardBean(
    var examTypeName :String?, //类型
    var examId: String ?,//考试id
    var beginTime: Long ?,//时间起
    var endTime: Long ?,//时间止
    var qwmQuestionList:  MutableList<ExerciseBean.QwmQuestion>?//涉及知识模块 -已答/全部
):Serializable
