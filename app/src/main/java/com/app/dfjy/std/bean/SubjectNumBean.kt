package com.app.dfjy.std.bean

//科目题目数 科目刷题数
data class SubjectNumBean(
        var totalExercises: String?,
        var totalQty: String?,
        var type: String?
)
