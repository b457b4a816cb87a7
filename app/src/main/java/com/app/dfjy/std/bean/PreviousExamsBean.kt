/*
 * Models a response as nested data classes: an outer envelope holds a status code and message, and
 * wraps a Data page whose records list holds one Records entry per exam. Every property is a var,
 * and only combineDifficultName is nullable.
 */
package com.app.dfjy.std.bean

data class PreviousExamsBean(
    var code: Int,
    var `data`: Data,
    var msg: String
) {
    /**
     * maxLimit is typed Any, so callers must cast it before any numeric use.
     */
    data class Data(
        var total: Int,
        var size: Int,
        var current: Int,
        var optimizeCountSql: Boolean,
        var hitCount: Boolean,
        var countId: String,
        var maxLimit: Any,
        var searchCount: Boolean,
        var pages: Int,
        var records: List<Records>
    ) {
        /**
         * Flags such as isPublish and isForcedEnd are Strings, not Booleans, and qwmExamQuestions
         * and versionNo are untyped Any.
         */
        data class Records(
            var examId: String,
            var examName: String,
            var projectId: String,
            var examType: String,
            var examTypeName: String,
            var isPublish: String,
            var examYear: String,
            var bizProvinceName: String,
            var bizCityName: String,
            var scoreValueId: String,
            var scoreName: String,
            var examLength: Int,
            var isForcedEnd: String,
            var remark: String,
            var status: String,
            var statusName: String,
            var combineDifficultName: String?,
            var isSimulation: String,
            var totalScore: Double,
            var difficultyCoefficient: Double,
            var examPaper: Int,
            var qwmExamQuestions: Any,
            var questionIds: String,
            var stuExamStatus: String,
            var studentExamId: String,
            var versionNo: Any,
            var accountId: String
        )
    }
}
