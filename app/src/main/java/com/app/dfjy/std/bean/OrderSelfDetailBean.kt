/*
 * Wraps a coded response whose non-null Data carries nullable identity and contact fields.
 */
package com.app.dfjy.std.bean

data class OrderSelfDetailBean(
    var code: Int,
    var `data`: Data,
    var msg: String
) {
    data class Data(
        var idCard: String?,
        var mobile: String?,
        var userName: String?,
        var userAssistCode: String?
    )
}
