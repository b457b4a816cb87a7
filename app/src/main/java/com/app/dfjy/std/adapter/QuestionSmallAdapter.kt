/*
 * Shows the images attached to a question as thumbnails, each loaded by Glide from imageUrl with
 * GlideCircle2Transform(context, 8) and a shared placeholder and error drawable. When the
 * constructor flag is true, each row shows a delete icon that reports the row position and URL to
 * the listener. Removing the item from the list is left to the caller.
 */
package com.app.dfjy.std.adapter

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.utils.GlideCircle2Transform
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 说明：提问多图
 */
class QuestionSmallAdapter(isShowDetele:Boolean,
    layoutResId: Int = R.layout.item_questions_detail_small,
    data: MutableList<QUsersBean.QSendImageData>,
    questionSmallListener: QuestionSmallListener) :
    BaseQuickAdapter<QUsersBean.QSendImageData, BaseViewHolder>(layoutResId, data) {

    private var mQuestionSmallListener : QuestionSmallListener = questionSmallListener
    private var mIsShowDetele : Boolean = isShowDetele

    override fun convert(holder: BaseViewHolder, item: QUsersBean.QSendImageData) {
        val img = holder.getView<AppCompatImageView>(R.id.wh_image_small)
        val deteleIcon = holder.getView<ImageView>(R.id.iv_detele)
        //删除按钮操作
        if (mIsShowDetele) {
            deteleIcon.visibility = View.VISIBLE
            // The handler is replaced on each bind, and the position is read at click time, so the
            // position reported matches the row's current place in the adapter.
            deteleIcon.click {
                mQuestionSmallListener.onDeteleClick(holder.bindingAdapterPosition,item.imageUrl?:"")
            }
        } else {
            deteleIcon.visibility = View.GONE
        }

        val options = RequestOptions().placeholder(R.mipmap.error).error(R.mipmap.error)
            .transform(GlideCircle2Transform(context, 8)).dontAnimate()
        // A null imageUrl is passed to Glide as an empty string rather than as null.
        Glide.with(context).load(item.imageUrl?:"").apply(options).into(img)
    }

    interface QuestionSmallListener {
        fun onDeteleClick(position: Int, url: String)
    }
}
