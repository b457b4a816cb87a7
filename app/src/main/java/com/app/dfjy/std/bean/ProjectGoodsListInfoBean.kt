/*
 * Wraps goods-list data with a numeric code and a message; every field may be null.
 */
package com.app.dfjy.std.bean

data class ProjectGoodsListInfoBean(
    var code: Int?,
    var msg: String?,
    var data: ProjectGoodsListBean?
)
