/*
 * Shows the second-level replies under one video comment, one row per reply bean, with round
 * avatar, name, relative time and content. Each VideoCommentAdapter row creates its own instance
 * and swaps its data on every bind. Null name and content are shown as empty text.
 */
package com.app.dfjy.std.adapter

import android.widget.ImageView
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.VideoCommentReplyBean
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.GlideImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class VideoCommentReplyAdapter(layoutResId: Int, data: MutableList<VideoCommentReplyBean>?)
    : BaseQuickAdapter<VideoCommentReplyBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: VideoCommentReplyBean) {
        val ivHead = helper.getView<ImageView>(R.id.ivCommentReplyHead)
        val tvName = helper.getView<TextView>(R.id.tvCommentReplyName)
        val tvTime = helper.getView<TextView>(R.id.tvCommentReplyTime)
        val tvContent = helper.getView<TextView>(R.id.tvReplyContent)

        // context here is the adapter's own context property from BaseQuickAdapter.
        GlideImage.LoaderCircle(
            context,
            item.profilePicture,
            ivHead

        )
        tvName.text = item.nickName ?: ""
        // A null createTime is passed on as 0 rather than skipped.
        tvTime.text = DateUtil.getBeforeTime(item.createTime?.toLong() ?: 0)
        tvContent.text = item.content ?: ""
    }
}
