/*
 * Groups file items under one goods id and name.
 */
package com.app.dfjy.std.bean

data class GoodsFileBean(
        var goodsId: String,
        var goodsName: String,
        var myFilesVoList: MutableList<GoodsFileItemBean>
) {
    /**
     * Each item repeats the goods id and name next to its own file fields.
     */
    data class GoodsFileItemBean(
        var goodsId: String,
        var goodsName: String,
        var coverUrl: String,
        var goodsType: String,
        var fileName: String,
        var createTime: String,
        var fileUrl: String,
    )
}
