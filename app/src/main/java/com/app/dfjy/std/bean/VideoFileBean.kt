/*
 * Serializable data class for one file entry; every field is nullable, so a partially filled
 * record still builds.
 */
package com.app.dfjy.std.bean

import java.io.Serializable

data class VideoFileBean(
    var goodsFileId: String?,
    var goodsId: String?,
    var fileUrl: String?,
    var fileName: String?,
    var createTime: String?,
    var updateTime: String?,
    var createUser: String?,
    var updateUser: String?,
    var versionNo: Int?,
    var accountId: String?): Serializable {

    companion object {
        /**
         * Fixed serialization ID, kept stable across compatible changes.
         */
        private const val serialVersionUID = -8381653047629375849L
    }
}
