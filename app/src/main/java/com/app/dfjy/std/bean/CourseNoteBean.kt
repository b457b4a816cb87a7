package com.app.dfjy.std.bean

/**
 * Every field is nullable; sendTime is held as a string, not a date. accountId is the author.
 */
data class CourseNoteBean(
    var commentContent: String?,
    var sendTime: String?,
    var accountId: String? = null
)
