/*
 * Pairs an answer's text with a mutable, nullable list of answer images of the type
 * ExerciseSlAnswerBean also uses.
 */
package com.app.dfjy.std.bean

import java.io.Serializable

data class ExerciseSlAnwserBean(var content: String?,
                                var stuAnswerInfo: MutableList<ExerciseSlAnswerImgBean>?) :
    Serializable {
    companion object {
        private const val serialVersionUID = -90000094L
    }
}
