/*
 * Turns a list of question attachments into thumbnails. Each row loads the attachment through
 * Glide with a shared placeholder and error drawable and GlideCircle2Transform(context, 6). When a
 * video URL is present, the row loads that URL instead of the image URL and shows a video marker.
 * A constructor flag decides whether rows show a delete icon, which passes the row position and
 * image URL to the listener; the adapter itself never removes the item.
 */
package com.app.dfjy.std.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.QuestionDetailBean
import com.app.dfjy.std.utils.GlideCircle2Transform
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 说明：提问多图 预览
 */
class QuestionImgCheckAdapter(isShowDetele:Boolean,
                              layoutResId: Int = R.layout.item_questions_img_check,
                              data: MutableList<QuestionDetailBean.Data.MessageCover>,
                              questionSmallListener: QuestionSmallListener) :
    BaseQuickAdapter<QuestionDetailBean.Data.MessageCover, BaseViewHolder>(layoutResId, data) {

    private var mQuestionSmallListener : QuestionSmallListener = questionSmallListener
    private var mIsShowDetele : Boolean = isShowDetele

    override fun convert(holder: BaseViewHolder, item: QuestionDetailBean.Data.MessageCover) {
        val img = holder.getView<AppCompatImageView>(R.id.wh_image_small)
        val deteleIcon = holder.getView<ImageView>(R.id.iv_detele)
        val videoIcon = holder.getView<ImageView>(R.id.iv_cover_video)
        //删除按钮操作
        if (mIsShowDetele) {
            deteleIcon.visibility = View.VISIBLE
            // The click handler is set again on every bind, so a recycled holder reports only its
            // current item. bindingAdapterPosition is read when the click happens, which keeps it
            // correct after earlier rows move.
            deteleIcon.click {
                // A null imageUrl is sent as an empty string. Video items also report imageUrl
                // here, not videoUrl.
                mQuestionSmallListener.onDeteleClick(holder.bindingAdapterPosition, item.imageUrl?:"")
            }
        } else {
            deteleIcon.visibility = View.GONE
        }

        // TextUtils.isEmpty treats null and "" the same, so an item with either kind of videoUrl
        // takes the image branch.
        if (TextUtils.isEmpty(item.videoUrl)){
            val options = RequestOptions().placeholder(R.mipmap.error).error(R.mipmap.error)
                .transform(GlideCircle2Transform(context, 6)).dontAnimate()
            Glide.with(context).load(item.imageUrl?:"").apply(options).into(img)

            videoIcon.visibility = View.GONE
        }else{
            val options = RequestOptions().placeholder(R.mipmap.error).error(R.mipmap.error)
                .transform(GlideCircle2Transform(context, 6)).dontAnimate()
            // The video branch passes videoUrl itself to Glide with the same options; if the load
            // fails, the error drawable is shown.
            Glide.with(context).load(item.videoUrl?:"").apply(options).into(img)

            // The marker's visibility is set in both branches so that a recycled holder does not
            // keep the marker from an earlier video item.
            videoIcon.visibility = View.VISIBLE
        }
    }

    interface QuestionSmallListener {
        fun onDeteleClick(position: Int, url: String)
    }
}
