/*
 * Holds one page of goods records, each a GoodsListBean.GoodBean, along with paging counts and
 * flags.
 */
package com.app.dfjy.std.bean

data class GoodsListNewBean(


	var total: Int,
	var size: Int,
	var current: Int,
	var optimizeCountSql: Boolean,
	var hitCount: Boolean,
	var countId: String,
	var maxLimit: Any,
	var searchCount: Boolean,
	var pages: Int,
	var records: List<GoodsListBean.GoodBean>
)
