/*
 * Pairs a column id with its non-null list of course banner entries.
 */
package com.app.dfjy.std.bean

data class AppQuestionBannerBean(
    var appColumnsId: String,//栏目id
    var bannerGoodsPoList: List<BankBannerBean.CourseBannerData>,
)
