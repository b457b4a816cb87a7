/*
 * Holds three nullable strings: banner_course, banner_self and my_promotion.
 */
package com.app.dfjy.std.bean

data class PromotersDataBean (
    var banner_course:String?,
    var banner_self:String?,
    var my_promotion:String?
)
