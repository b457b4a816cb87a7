/*
 * Holds an optional list of DictBean domains plus the BaseListBean members.
 */
package com.app.dfjy.std.bean

data class H5Bean(
    val domains: List<DictBean>?
) : BaseListBean()
