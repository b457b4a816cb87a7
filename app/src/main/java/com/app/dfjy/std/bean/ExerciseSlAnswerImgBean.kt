/*
 * Pairs an answer image with its corrected version; answerUrl is the only field declared non-null.
 */
package com.app.dfjy.std.bean

import java.io.Serializable

data class ExerciseSlAnswerImgBean(var essayStudentQuestionImageId: String?,
                                   var correctionUrl: String?,
                                   var answerUrl: String) : Serializable {
    companion object {
        private const val serialVersionUID = -90000094L
    }
}
