/*
 * Adds a nullable list of VideoFileBean entries to what BaseListBean holds.
 */
package com.app.dfjy.std.bean

data class VideoFileListBean (
    val data: List<VideoFileBean>?
): BaseListBean()
