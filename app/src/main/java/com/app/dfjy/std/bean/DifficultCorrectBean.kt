package com.app.dfjy.std.bean

/**
 * Description:请求中返回的bean
 */
data class DifficultCorrectBean(
    var code: Int?,
    var msg: String?,
    var data: CorrectBean?
)
