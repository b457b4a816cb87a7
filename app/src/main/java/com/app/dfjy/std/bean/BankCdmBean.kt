/*
 * Wraps a code, a msg and a nullable Data list, where each Data pairs a nullable id and a nullable
 * name.
 */
package com.app.dfjy.std.bean

/**
 * 题库分类的
 */
data class BankCdmBean(
    var code: Int,
    var data: List<Data>?,
    var msg: String
) {
    data class Data(
        var appColumnsId: String?, // 3
        var columnsName: String? // 资格知识
    )
}
