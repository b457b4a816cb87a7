/*
 * Holds an optional list of dictionary entries under collect_type, extending BaseListBean.
 */
package com.app.dfjy.std.bean

data class CollectTagBean(
    val collect_type: List<DictBean>?
) : BaseListBean()
