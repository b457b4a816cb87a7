/*
 * Wraps a single coupon lookup and reuses CouponBean's Records type as its data.
 */
package com.app.dfjy.std.bean

data class CouponCodeBean(//对应接口 -> 根据优惠券码查询优惠券信息
    var code: Int,
    var data: CouponBean.Data.Records,
    var msg: String
)
