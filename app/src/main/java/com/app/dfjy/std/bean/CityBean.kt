/*
 * Integer code and message around a list of province entries, where examCount is held as a String
 * rather than a number.
 */
package com.app.dfjy.std.bean

data class CityBean(
    var code: Int,
    var data: List<Data>,
    var msg: String
) {
    data class Data(
        var bizProvinceName: String,
        var examCount: String,
        var bizProvinceId: String
    )
}
