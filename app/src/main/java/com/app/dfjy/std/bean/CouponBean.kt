/*
 * Models a paged coupon-list response. The code and message wrap Data, which carries paging
 * counters alongside the coupon Records list.
 */
package com.app.dfjy.std.bean

data class CouponBean(//对应接口 -> 领取优惠券列表
    var code: Int,
    var data: Data,
    var msg: String

){
    /**
     * Paging counters such as total, size, current and pages sit beside records, and maxLimit is
     * typed Any.
     */
    data class Data(
        var total: Int,
        var size: Int,
        var current: Int,
        var optimizeCountSql: Boolean,
        var hitCount: Boolean,
        var countId: String,
        var maxLimit: Any,
        var searchCount: Boolean,
        var pages: Int,
        var records:
        List<Records>

    ) {
        /**
         * Every coupon field is nullable, so absent values stay null, and the amount and dates are
         * kept as strings.
         */
        data class Records(
            var discountId: String?,
            var discountAmount: String?,
            var discountName: String?,
            var fitAll: Int?,//是否适用于所有课程：0->不适用 1->适用
            var status: String?,//状态：1启用，0禁用
            var remark: String?,//发放条件
            var effectiveDate: String?,//有效期开始
            var expirationDate: String?//有效期结束
        )
    }
}
