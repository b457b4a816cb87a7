package com.app.dfjy.std.bean

/**
 * ip
 *  type
 * 			area  省
 * 			cityId  市区id
 * 			city  市区
 * 			province  省市
 * 			provinceId  省市id
 */
data class CityLoationBean(
    var area :String,
    var province: String,
    var city:String,
    var ip:String,
    var cityId:String,
    var type:String,
    var provinceId:String

)
