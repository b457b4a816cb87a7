/*
 * Holds one exam record with its material and answer lists as a Serializable data class; every
 * field may be null except stuAnswerInfoVoList.
 */
package com.app.dfjy.std.bean

import java.io.Serializable

data class ExerciseSlBean (
    var essayStudentId: String?,
    var name:String?,
    var examName:String?,
    var examLength:String?,
    var totalScore:String?,
    var status:String?,
    var correctStatus:String?,
    var isAi:String?,
    var stuExamStatus:String?,
    var isCollect:String?,
    var correctStyle:String?,
    var correctTime:Long?,
    var materialList:List<ExerciseSlMateriaBean>?,
    var stuAnswerInfoVoList:List<ExerciseSlAnswerBean>,
): Serializable {
    companion object {
        /**
         * Pinned so stored serialized forms stay compatible.
         */
        private const val serialVersionUID: Long = -90000094
    }
}
