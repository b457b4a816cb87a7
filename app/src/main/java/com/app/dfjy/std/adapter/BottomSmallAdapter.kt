/*
 * Binds a list of image entries to small thumbnail cells, loading each URL with Glide into a
 * rounded-corner view and optionally showing a delete icon. A constructor flag sets delete-icon
 * visibility for every row alike. Taps on that icon go to the supplied listener with the row's
 * position and URL.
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

class BottomSmallAdapter(isShowDetele:Boolean,
                         layoutResId:Int = R.layout.item_questions_detail_small,
                           data:MutableList<QUsersBean.QSendImageData>?,
                            questionSmallListener:QuestionSmallListener) : BaseQuickAdapter<QUsersBean.QSendImageData, BaseViewHolder>(layoutResId,data) {


    interface QuestionSmallListener {
        /**
         * The position comes from the holder at tap time and can be RecyclerView.NO_POSITION (-1)
         * if the row is no longer bound.
         */
        fun onDeteleClick(position:Int, url:String)
    }

  private var  mQuestionSmallListener: QuestionSmallListener? = questionSmallListener
  private var mIsShowDetele = isShowDetele
    override fun convert(holder: BaseViewHolder, item: QUsersBean.QSendImageData) {
        var imageSmall:AppCompatImageView = holder.getView(R.id.wh_image_small)
        var imageDetele:ImageView = holder.getView(R.id.iv_detele)
        if(mIsShowDetele){
            imageDetele.visibility = View.VISIBLE
            imageDetele.click {
                mQuestionSmallListener?.let {
                    // Reading the position inside the click, not at bind time, keeps it correct
                    // after earlier rows are inserted or removed. A null URL is reported as an
                    // empty string.
                    it.onDeteleClick(holder.bindingAdapterPosition, item?.imageUrl ?: "")
                }
            }
        }else{
            imageDetele.visibility = View.GONE
        }
        // Rounded corners with an error image as placeholder and fallback
        val options = RequestOptions()
            .placeholder(R.mipmap.error)
            .error(R.mipmap.error)
            .transform(GlideCircle2Transform(context, 8))
            .dontAnimate()
        Glide.with(context).load(item.imageUrl ?: "").apply(options).into(imageSmall)
    }
}
