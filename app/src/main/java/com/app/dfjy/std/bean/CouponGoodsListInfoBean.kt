/*
 * Response wrapper with a nullable code and message around one CouponGoodsListBean.
 */
package com.app.dfjy.std.bean

data class CouponGoodsListInfoBean(
    var code: Int?,
    var msg: String?,
    var data: CouponGoodsListBean
)
