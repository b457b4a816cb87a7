/*
 * Pairs a nullable page of goods not yet bought with a nullable list of own goods.
 */
package com.app.dfjy.std.bean

data class GoodsBuyBean(
    var goodsNotPurchasedPage: ExtendListBean?,
    var myGoods: MutableList<GoodsListBean.GoodBean>?,
)
