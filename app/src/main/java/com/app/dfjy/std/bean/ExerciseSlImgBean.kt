/*
 * Carries one nullable image id in a Serializable data class.
 */
package com.app.dfjy.std.bean

import java.io.Serializable

data class ExerciseSlImgBean (
    var essayStudentQuestionImageId: String?,
): Serializable {
    companion object {
        private const val serialVersionUID: Long = -90000094
    }
}
