/*
 * Response whose data is a plain, unpaged list of CouponBean Records.
 */
package com.app.dfjy.std.bean

data class CouponMyBean(//对应接口 -> 获取我的优惠券明细
    var code: Int,
    var data: List<CouponBean.Data.Records>,
    var msg: String
)
