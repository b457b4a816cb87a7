package com.app.dfjy.std.request

//收藏问题
data class CollectQuestionTchRequest (
    //账号ID
    var accountId: String,
    //收藏类型
    var collectType: String,
    //问题ID
    var questionId: String,
    //项目ID
    var projectId: String,
    //科目ID
    var subjectId: String,
)
