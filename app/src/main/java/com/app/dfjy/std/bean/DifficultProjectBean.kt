/*
 * Wraps a nullable code and message around a nullable ProjectTagBean payload.
 */
package com.app.dfjy.std.bean

data class DifficultProjectBean(
    var code: Int?,
    var msg: String?,
    var data: ProjectTagBean?
)
