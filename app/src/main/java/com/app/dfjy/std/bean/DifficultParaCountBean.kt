/*
 * Wraps a code, a message and a ParaCountBean payload; each field may be null.
 */
package com.app.dfjy.std.bean

data class DifficultParaCountBean(
    var code: Int?,
    var msg: String?,
    var data: ParaCountBean?

)
