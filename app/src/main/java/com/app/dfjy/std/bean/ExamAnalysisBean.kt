/*
 * Holds five nullable strings: submit time, exam name, score, object id and type.
 */
package com.app.dfjy.std.bean

data class ExamAnalysisBean(
    var submitTime: String?,
    var examName: String?,
    var score: String?,
    var objectId: String?,
    var type: String?
)
