/*
 * Plain data holder of four nullable strings, without java.io.Serializable support.
 */
package com.app.dfjy.std.bean

data class MyExtendBean(
    var status: String?,
    var remark: String?,
    var weChatBindingStatus: String?,
    var succRead: String?
)
