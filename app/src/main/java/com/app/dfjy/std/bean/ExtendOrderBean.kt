/*
 * One page of orders; unlike the goods page, none of these fields may be null.
 */
package com.app.dfjy.std.bean

data class ExtendOrderBean(
    var total: String,
    var size: String,
    var pages: String,
    var records: List<OrderBean>
)
