/*
 * Nests a second code, message and url inside nullable Data.
 */
package com.app.dfjy.std.bean

data class PDFBean(
    var code: Int?,
    var msg: String?,
    var data: Data?
) {
    data class Data(
        var code: String?,
        var msg: String?,
        var url: String?
    )
}
