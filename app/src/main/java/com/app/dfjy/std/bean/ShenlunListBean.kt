/*
 * Holds a paged list response as three nested data classes: the outer wrapper carries a status
 * code and message around a Data page, and Data carries paging counters plus the list of Records
 * entries. Every level implements Serializable, so the whole tree can go through Java
 * serialization only if every value stored in the Any-typed fields is also serializable at
 * runtime.
 */
package com.app.dfjy.std.bean

import java.io.Serializable

data class ShenlunListBean(
    var code: Int,
    val `data`: Data,
    var msg: String
) : Serializable {
    /**
     * Records is nullable, so callers must handle both a missing list and an empty one before
     * reading entries.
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
        val records: MutableList<Records>?,
        var orders: List<Any>
    ) : Serializable {
        /**
         * Counts such as materialCount are Ints, while counts and the level and flag fields are
         * Strings.
         */
        data class Records(
            var essayId: String,
            var subjectId: String,
            var moduleId: String?,
            var firstKnowledgeId: String?,
            var secondKnowledgeId: String?,
            var thirdKnowledgeId: String?,
            var counts: String?,
            var difficultLevel: String,
            var questionStems: String?,
            var isSimulation: String,
            var isPublic: String,
            var status: String,
            var fileUrl: String,
            var remark: Any,
            var materialCount: Int,
            var questionCount: Int,
            var exercisesCount: Int?,
            var checkUserId: String,
            var checkTime: Long,
            var subjectName: Any,
            var moduleName: Any,
            var firstKnowledgeName: Any,
            var secondKnowledgeName: Any,
            var thirdKnowledgeName: Any,
            var difficultLevelName: Any,
            var statusDescription: Any,
            var checkUserName: Any,
            var versionNo: Int,
            var accountId: String,
            var qwmEssayMaterials: Any,
            var qwmEssayQuestions: Any,
            var qwmEssaySources: Any,
            var essayStudentDetailId: Any,
            var isCollect: Any
        ) : Serializable
    }
}
