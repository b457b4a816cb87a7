/*
 * Groups a province's id and name with its list of cities, and each city repeats the province id.
 */
package com.app.dfjy.std.bean

data class CityBankBean(
    var provinceId: String,
    var citys: List<Data>,
    var provinceName: String
) {
    data class Data(
        var provinceId: String,
        var cityId: String,
        var cityName: String
    )
}
