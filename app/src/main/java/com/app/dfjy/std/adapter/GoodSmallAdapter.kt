/*
 * Shows thumbnails that carry a video icon when flagged, and draws the item at mCurPosition with a
 * coloured rounded border while the other items get a plain rounded image. The host sets the
 * position with setCurPosition, which does not notify, so the host must refresh the affected rows
 * itself.
 */
package com.app.dfjy.std.adapter

import android.view.View
import android.widget.ImageView
import com.app.dfjy.std.R
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.VideoSmallItem
import com.app.dfjy.std.utils.GlideCircle2Transform
import com.app.dfjy.std.utils.GlideImage
import com.app.dfjy.std.widgets.SquareImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodSmallAdapter(layoutResId: Int = R.layout.item_good_detail_small, data: MutableList<VideoSmallItem>?) : BaseQuickAdapter<VideoSmallItem, BaseViewHolder>(layoutResId, data) {


    fun getCurPosition(): Int = mCurPosition

    fun setCurPosition(curPosition: Int) {
            mCurPosition = curPosition
        }


    override fun convert(holder: BaseViewHolder, item: VideoSmallItem) {
        val mSquareImageView = holder.getView<SquareImageView>(R.id.wh_image_small)
        val img_video = holder.getView<ImageView>(R.id.img_video_small)
        // Only flag 1 shows the video icon; any other value hides it.
        if (item.flag == 1) {
            img_video.visibility = View.VISIBLE
        } else {
            img_video.visibility = View.GONE
        }
        // mCurPosition starts at 0, so the first item is highlighted until the host sets another
        // position.
        if (mCurPosition == holder.bindingAdapterPosition) {
            val options = RequestOptions()
                .placeholder(R.mipmap.error)          //预加载图片
                .error(R.mipmap.error)                //异常时候显示的图片
                .transform(GlideCircle2Transform(context, 8, "#7048FA", 2))
                .dontAnimate()
            Glide.with(context).load(item.coverUrl).apply(options).into(mSquareImageView)
        } else {
            GlideImage.LoaderRound(BaseAPP.getInstance(), item.coverUrl, mSquareImageView, 2)
        }
    }




    /**
     * Compared in convert with each holder's bindingAdapterPosition.
     */
    var mCurPosition: Int = 0

}
