/*
 * Extends BaseListBean with a nullable fee_type list of DictBean entries.
 */
package com.app.dfjy.std.bean

data class FeeTypeBean(
    val fee_type: List<DictBean>?,
):BaseListBean()
