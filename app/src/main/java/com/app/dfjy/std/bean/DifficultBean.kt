package com.app.dfjy.std.bean

/**
 * Description:难题解析
 */
data class DifficultBean(
    val difficult_level: MutableList<DictBean>?,//难度等级
    val exercise_status: MutableList<DictBean>?,//类别
    val essay_correct_status: MutableList<DictBean>?//作文批改类别
) : BaseListBean()
