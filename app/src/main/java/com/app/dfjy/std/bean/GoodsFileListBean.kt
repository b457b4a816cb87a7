/*
 * Carries a nullable list of per-goods file groups in a BaseListBean response.
 */
package com.app.dfjy.std.bean

data class GoodsFileListBean(
    val data: MutableList<GoodsFileBean>?
) : BaseListBean()
