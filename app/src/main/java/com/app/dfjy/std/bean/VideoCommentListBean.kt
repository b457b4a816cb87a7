/*
 * Wraps a list of comment records as a BaseListBean subtype.
 */
package com.app.dfjy.std.bean

data class VideoCommentListBean(
        val data: List<VideoCommentBean>
) : BaseListBean()
