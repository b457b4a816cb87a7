/*
 * Wraps a nullable page of records from GoodDetailBean in a BaseListBean response.
 */
package com.app.dfjy.std.bean

data class GoodGroupBean(
    val data: DataBean?
) : BaseListBean() {
    /**
     * Paging counts arrive as strings, not numbers.
     */
    data class DataBean(
        var total: String,
        var size: String,
        var pages: String,
        var records: MutableList<GoodDetailBean.GroupBillInfoDetailConvertBean>
    )
}
