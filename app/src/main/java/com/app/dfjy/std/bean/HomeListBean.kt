/*
 * Holds one page of home list records, with paging counts (total, size, current, pages) and query
 * flags.
 */
package com.app.dfjy.std.bean

data class HomeListBean (

    var total: Int,
    var size: Int,
    var current: Int,
    var optimizeCountSql: Boolean,
    var hitCount: Boolean,
    var countId: String,
    var maxLimit: Any,
    var searchCount: Boolean,
    var pages: Int,
    var records: List<HomeListDetailBean>,
)
