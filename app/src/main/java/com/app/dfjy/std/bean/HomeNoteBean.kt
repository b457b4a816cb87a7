/*
 * Response envelope with a status code, a message and a list of note entries whose fields are all
 * nullable.
 */
package com.app.dfjy.std.bean

data class HomeNoteBean(
    var code: Int,
    var `data`: List<Data>,
    var msg: String
) {
    data class Data(
        var topicId: String?,
        var type: String?,
        var labelName: String?,
    )
}
