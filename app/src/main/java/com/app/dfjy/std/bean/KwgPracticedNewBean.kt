/*
 * Reuses KwgPracticedBean.PracticedBean for its records, but neither class here implements
 * Serializable.
 */
package com.app.dfjy.std.bean

data class KwgPracticedNewBean(
    var code: Int,
    var data: DataBean?,
    var msg: String
) {
    data class DataBean(
        var records: List<KwgPracticedBean.PracticedBean>?,
    )
}
