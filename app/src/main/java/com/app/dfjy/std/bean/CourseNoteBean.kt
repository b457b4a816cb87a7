package com.app.dfjy.std.bean

/**
 * Both fields are nullable; sendTime is held as a string, not a date.
 */
data class CourseNoteBean(
    var commentContent: String?,
    var sendTime: String?
)
