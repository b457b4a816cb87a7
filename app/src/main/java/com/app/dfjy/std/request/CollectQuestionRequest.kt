package com.app.dfjy.std.request

/**
 * Description:收藏请求
 */
data class CollectQuestionRequest(var accountId:String,var collectType:String,var questionId:String,var userId:String)
