/*
 * Wraps a nullable code and message around a nullable ParaLimitTimeBean payload.
 */
package com.app.dfjy.std.bean

data class DifficultParaTimeBean(
    var code: Int?,
    var msg: String?,
    var data: ParaLimitTimeBean?
)
