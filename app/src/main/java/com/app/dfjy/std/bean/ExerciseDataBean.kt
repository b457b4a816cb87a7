/*
 * Wrapper whose code is never null, while its ExerciseTchBean data may be null.
 */
package com.app.dfjy.std.bean

data class ExerciseDataBean (
    var code: Int,
    var `data`: ExerciseTchBean?,
    var msg: String?
)
