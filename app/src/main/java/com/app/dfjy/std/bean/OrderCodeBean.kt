/*
 * Models a paged response in which a code and message wrap a Data page of position records.
 */
package com.app.dfjy.std.bean

data class OrderCodeBean(
    var code: String,
    var `data`: Data,
    var msg: String
) {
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
         * Recruit and applicant counts are strings, so callers must parse them before comparing or
         * summing.
         */
        data class Records(
            var positionCode: String,
            var positionName: String,
            var recruitNumber: String,
            var applicantsNumber: String
        )
    }
}
