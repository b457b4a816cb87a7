/*
 * Pairs a nullable DifficultComplaintsBean payload with nullable code and message fields.
 */
package com.app.dfjy.std.bean

data class DifficultComplaintCaseBean(
    var code: Int?,
    var msg: String?,
    var data: DifficultComplaintsBean?
)
