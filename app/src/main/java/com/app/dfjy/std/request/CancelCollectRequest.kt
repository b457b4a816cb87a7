package com.app.dfjy.std.request

/**
 * Description:取消收藏请求
 */
data class CancelCollectRequest(var accountId:Int,var questionId:Int,var sourceId:Int ,var userId:Int)
