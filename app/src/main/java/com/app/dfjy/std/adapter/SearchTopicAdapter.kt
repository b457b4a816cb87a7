/*
 * Shows each topic as one line of text, filling a single text view per row from the item's
 * topicFormat.
 */
package com.app.dfjy.std.adapter

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.UserTopicBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Both constructor arguments have defaults, so the adapter can be created with no arguments.
 */
class SearchTopicAdapter(
    layoutResId: Int = R.layout.item_search_topic,
    data: MutableList<UserTopicBean.TopicBean>? = null
) :
    BaseQuickAdapter<UserTopicBean.TopicBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: UserTopicBean.TopicBean) {
        // A null topicFormat shows as empty text.
        holder.setText(R.id.tvSearchTopic, item.topicFormat ?: "")
    }

}
