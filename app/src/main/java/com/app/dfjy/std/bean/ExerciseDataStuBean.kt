/*
 * Wrapper where code, the ExerciseBean data and msg are all declared non-nullable.
 */
package com.app.dfjy.std.bean

data class ExerciseDataStuBean(
    var code: Int,
    var `data`: ExerciseBean,
    var msg: String
)
