/*
 * Fills each list row with a topic's image and name. The base adapter calls convert once for each
 * row it binds, passing that row's holder and its topic item.
 */
package com.app.dfjy.std.adapter

import android.widget.ImageView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.UserTopicBean
import com.app.dfjy.std.utils.GlideCircle2Transform
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The layout defaults to item_home_topic, so callers usually pass only the data list.
 */
class HomeTopicAdapter(layoutResId: Int = R.layout.item_home_topic, data: MutableList<UserTopicBean.TopicBean>) :
        BaseQuickAdapter<UserTopicBean.TopicBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: UserTopicBean.TopicBean) {

        val topicImage = holder.getView<ImageView>(R.id.img_1)
        // These options are built again on every bind. The same error image shows while loading
        // and on failure.
        val glideRequestOptions = RequestOptions()
                .placeholder(R.mipmap.error) // 加载中的占位图
                .error(R.mipmap.error) // 加载失败占位图
                .transform(GlideCircle2Transform(context, 8))
                .dontAnimate()// 去掉动画


        // A null imageUrl is passed to Glide as an empty string instead of null.
        Glide.with(context)
                .load(item.imageUrl ?: "")
                .apply(glideRequestOptions)
                .into(topicImage)

        // A null topicName sets empty text, so a reused row never keeps the previous topic's name.
        holder.setText(R.id.tvTopic, item.topicName ?: "")
    }


}
