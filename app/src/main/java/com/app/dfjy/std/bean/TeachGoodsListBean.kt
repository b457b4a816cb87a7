/*
 * Wraps a code and message around one page of GoodsListBean.GoodBean records plus its paging
 * counters.
 */
package com.app.dfjy.std.bean

data class TeachGoodsListBean(
    var code: Int,
    var data: Data,
    var msg: String
) {
    /**
     * maxLimit is typed Any, so any value or null fits.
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
        var records: List<GoodsListBean.GoodBean>
    )
}
