/*
 * Holds an order-list response: a code, a message and one page of OrderBean records with its
 * paging counts.
 */
package com.app.dfjy.std.bean

data class OrderListNewBean(
    var code: Int,
    var `data`: Data,
    var msg: String
) {
    /**
     * Paging values are stored as given; nothing here checks records against size, current or
     * pages.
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
        var records: List<OrderBean>
    )
}
