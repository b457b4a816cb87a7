/*
 * Shows ExerciseSlAnswerImgBean images in the same grid layout as the other picture adapter, and
 * mType drives all of its choices. Modes 1 and 2 show answerUrl and any other mode shows
 * correctionUrl. Only mode 2 shows the delete button. A tap opens PictureSelector's preview of
 * every entry, hosted by ExamThesisReportActivity in modes 1 and 3 or ExamThesisActivity in mode
 * 2.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExamThesisActivity
import com.app.dfjy.std.activity.ExamThesisReportActivity
import com.app.dfjy.std.bean.ExerciseSlAnswerImgBean
import com.app.dfjy.std.utils.GlideCircle2Transform
import com.app.dfjy.std.utils.GlideEngine
import com.app.dfjy.std.widgets.SquareImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

/**
 * type is stored in mType, which sets the URL field, whether deletion is offered, and which
 * activity the context is cast to.
 */
class PicCheckSlAdapter constructor(
    type: Int,
    mContext: Context,
    layoutResId: Int = R.layout.item_pic_only_check,
    data: MutableList<ExerciseSlAnswerImgBean>
) : BaseQuickAdapter<ExerciseSlAnswerImgBean, BaseViewHolder>(layoutResId, data) {
    var mContext = mContext
    var mCurPosition = 0
    var mListener: MoreClickListener? = null
    var mType = type

    override fun convert(holder: BaseViewHolder, item: ExerciseSlAnswerImgBean) {
        var img_head_url = holder.getView<SquareImageView>(R.id.img_head_url)
        var img_head_url_add = holder.getView<SquareImageView>(R.id.img_head_url_add)
        var img_detele = holder.getView<ImageView>(R.id.img_detele)
        var img_video_icon = holder.getView<ImageView>(R.id.img_video_icon)
        img_head_url.visibility = View.VISIBLE
        img_head_url_add.visibility = View.GONE
        img_video_icon.visibility = View.GONE
        // Only mode 2 lets the user remove images; every other mode is view-only.
        if (mType == 2) {
            img_detele.visibility = View.VISIBLE
        } else {
            img_detele.visibility = View.GONE
        }
        //实例化RequestOptions
        var options5 = RequestOptions()
        options5.placeholder(R.mipmap.error)//占位符
        options5.error(R.mipmap.error) //错误占位符
        options5.transform(GlideCircle2Transform(mContext, 10))
        options5.dontAnimate() //让Glide停止执行动画，并直接显示图片
        // Modes 1 and 2 both load answerUrl; every other value, including 0 and 3, loads
        // correctionUrl.
        if (mType == 1) {
            Glide.with(mContext).load(data.get(holder.bindingAdapterPosition)?.answerUrl).apply(options5).into(img_head_url)
        } else if (mType == 2) {
            Glide.with(mContext).load(data.get(holder.bindingAdapterPosition)?.answerUrl).apply(options5).into(img_head_url)
        }else{
            Glide.with(mContext).load(data.get(holder.bindingAdapterPosition)?.correctionUrl).apply(options5).into(img_head_url)
        }
        // The adapter position is read at click time, so the listener gets the row's current
        // index.
        img_detele?.setOnClickListener {
            mListener?.onDeteleClick(holder.bindingAdapterPosition)
        }
        //单击事件
        img_head_url?.setOnClickListener {
            var filters: ArrayList<LocalMedia> = ArrayList()
            for (localMedia in data) {
                var localMedia1 = LocalMedia()
                // An entry whose URL is empty is still added, with no path, so the preview list's
                // indices keep matching adapter positions when openExternalPreview is given the
                // tapped position.
                if (mType == 1 || mType == 2) {
                    if (localMedia?.answerUrl?.isNotEmpty() == true) {
                        localMedia1.setPath(localMedia?.answerUrl ?: "")
                    }
                } else {
                    if (localMedia?.correctionUrl?.isNotEmpty() == true) {
                        localMedia1.setPath(localMedia?.correctionUrl ?: "")
                    }
                }
                filters.add(localMedia1)
            }
            // Modes other than 1, 2 and 3 open no preview.
            if (mType == 1||mType == 3) {
                PictureSelector.create((mContext as ExamThesisReportActivity))
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .openExternalPreview(holder.bindingAdapterPosition, filters)
            }else if (mType == 2) {
                PictureSelector.create((mContext as ExamThesisActivity))
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .openExternalPreview(holder.bindingAdapterPosition, filters)
            }

        }
    }

    interface MoreClickListener {
        fun onDeteleClick(position: Int)
    }

    /**
     * Caps the grid at ten rows, while the preview still covers all of data.
     */
    override fun getDefItemCount(): Int {
        return if (data!!.size > 10) {
            10
        } else data!!.size
    }

    fun setMoreClickListener(listener: MoreClickListener) {
        mListener = listener
    }
}
