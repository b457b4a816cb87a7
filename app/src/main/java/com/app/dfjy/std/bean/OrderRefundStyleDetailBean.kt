/*
 * Holds a refund-method response: a code, a message and a list of entries with nullable URLs.
 */
package com.app.dfjy.std.bean

//获取退款方式
data class OrderRefundStyleDetailBean(var code: Int, var `data`: List<Data>, var msg: String) {
    data class Data(
        var url: String?
    )
}
