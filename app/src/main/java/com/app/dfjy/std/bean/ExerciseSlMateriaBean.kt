/*
 * Pairs nullable material text with its indexNo string, in Serializable form.
 */
package com.app.dfjy.std.bean

import java.io.Serializable

data class ExerciseSlMateriaBean (
    var material: String?,
    var indexNo:String?
): Serializable {
    companion object {
        private const val serialVersionUID: Long = -90000094
    }
}
