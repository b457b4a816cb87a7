/*
 * Share data of a title, content and image string, any of which may be null.
 */
package com.app.dfjy.std.bean

data class ExtendShareDataBean(
        var title: String?,
        var content: String?,
        var img: String?,
)
