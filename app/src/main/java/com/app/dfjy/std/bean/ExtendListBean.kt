/*
 * One page of goods records, with its total, size and page counts kept as strings.
 */
package com.app.dfjy.std.bean

data class ExtendListBean(
    var total: String?,
    var size: String?,
    var pages: String?,
    var records: List<GoodsListBean.GoodBean>?,
)
