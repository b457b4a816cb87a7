/*
 * Holds one page of VideoFileBean records plus the total, size, current and pages counters, all
 * non-null.
 */
package com.app.dfjy.std.bean

data class CourseFileBean(
    var total: Int,
    var size: Int,
    var current: Int,
    var optimizeCountSql: Boolean,
    var hitCount: Boolean,
    var countId: String,
    var maxLimit: Any,
    var searchCount: Boolean,
    var pages: Int,
    var records: MutableList<VideoFileBean>
) {
}
