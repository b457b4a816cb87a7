/*
 * Paged response envelope: total, size, current and pages describe the paging, and records holds
 * the entries on this page.
 */
package com.app.dfjy.std.bean

data class HomeTopicBean(
    var code: Int,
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
        var records: List<QUsersBean.QUsersData>,
    )
}
