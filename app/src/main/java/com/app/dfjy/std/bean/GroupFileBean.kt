/*
 * Holds a list of file entries that can nest child entries of the same type.
 */
package com.app.dfjy.std.bean

data class GroupFileBean(
    var data: List<FileVoList>,
) : BaseListBean() {

    /**
     * myFilesVoList makes entries a tree; fileName, fileUrl and status may be null.
     */
    data class FileVoList(
        var goodsId: String,
        var goodsName: String,
        var coverUrl: String,
        var goodsType: String,
        var fileName: String?,
        var createTime: String,
        var fileUrl: String?, //文件url
        var status: String? = "",
        var myFilesVoList: List<FileVoList>,
    )
}
