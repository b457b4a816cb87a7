/*
 * Holds a module-level answer summary: overall counts, rates and times, with many fields nullable,
 * plus a list of per-module entries that can nest further entries of the same type.
 */
package com.app.dfjy.std.bean

data class ModuleMasterBean(
    var correctRate: String?,

    var correctNumber: Int?,

    var numberErrors: Int?,

    var questionQuantity: Int?,

    var beatRate: String,

    var answeredNumber: String?,

    var avgTime: String?,

    var noAnswer: Int,

    var durationTotal: Int?,

    var examModuleAnsReportVoList: List<ExamModuleAnsReportVoList>

) {
    /**
     * Children has this same type, so entries form a tree of any depth. Because children is
     * non-null, a leaf entry carries an empty list.
     */
    data class ExamModuleAnsReportVoList(
        var name: String,

        var total: Int?,

        var correctNumber: Int?,

        var correctRate: String,

        var answeredNumber: String?,

        var avgTime: String?,

        var correctRateStr: String?,

        var duration: Int,

        var averageTime: Any,

        var children: List<ExamModuleAnsReportVoList>,

        var dept: Any,

        var objectName: Any,

        var knowledgeName: Any,

        var objectId: String,

        var pknowledgeName: Any,

        var pknowledgeId: String,

        var comment: String?

    )
}
