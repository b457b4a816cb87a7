/*
 * Binds one row of the collected-messages list and uses the record's messageType string to choose
 * which section of the shared item layout to show. Each call first hides every optional section.
 * It then shows and fills the section for its type: text for "1" and "100", image for "3", video
 * thumbnail for "5", voice for "4" and file for "6". Types "4", "5" and "6" parse the record's
 * content as JSON into MsgCollectFileBean, while "1", "100" and "3" use content directly.
 */
package com.app.dfjy.std.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.MsgCollectBean.Data.Records
import com.app.dfjy.std.bean.MsgCollectFileBean
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.FileUtils
import com.app.dfjy.std.utils.GlideCircle2Transform
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.widgets.SquareImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 消息收藏
 *
 */
class MsgCollectAdapter(layoutResId: Int = R.layout.item_msg_text, data: MutableList<Records>) :
    BaseQuickAdapter<Records, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: Records) {
        val tvContent = helper.getView<TextView>(R.id.tv_content)
        val tvTime = helper.getView<TextView>(R.id.tv_time)
        val rlImage = helper.getView<RelativeLayout>(R.id.rl_image)
        val rlFile = helper.getView<RelativeLayout>(R.id.rl_file)
        val whImage = helper.getView<SquareImageView>(R.id.wh_image)
        val imgVideo = helper.getView<ImageView>(R.id.img_video)
        val rlFileBox = helper.getView<RelativeLayout>(R.id.rlFileBox)
        val tvFileName = helper.getView<TextView>(R.id.tvFileName)
        val tvFileSize = helper.getView<TextView>(R.id.tvFileSize)
        val tvFileInfo = helper.getView<TextView>(R.id.tvfileInfo)
        val imgFile = helper.getView<ImageView>(R.id.img_file)
        val rlSound = helper.getView<RelativeLayout>(R.id.rlSound)
        val tvSoundName = helper.getView<TextView>(R.id.tvSoundName)
        val tvSound = helper.getView<TextView>(R.id.tvSound)

        // Rows are recycled, so any section a previous record made visible must be hidden first; a
        // messageType that matches no branch below leaves all five sections hidden.
        rlFile.visibility = View.GONE
        rlImage.visibility = View.GONE
        imgVideo.visibility = View.GONE
        rlFileBox.visibility = View.GONE
        rlSound.visibility = View.GONE

        val messageType = item.messageType
        val createTime = item.createTime
        when {
            messageType == "1" || messageType == "100" -> {
                rlFile.visibility = View.VISIBLE

                tvContent.typeface = DisplayUtil.getTypefaceDinMedium(context)
                tvContent.text = item.content
                // The collection name gets a two-space separator only when it is present; for
                // example "Notes" gives "Notes  " before the relative time, while a null or empty
                // name gives just the time.
                val namePrefix = if (item.collectionName.isNullOrEmpty()) {
                    ""
                } else {
                    item.collectionName+"  "
                }
                "${namePrefix}${DateUtil.getBeforeTime2(createTime?.toLong() ?: 0)}".also {
                    tvTime.text = it
                }
            }
            messageType == "3" -> {
                rlImage.visibility = View.VISIBLE

                // Placeholder and error share one image; the video branch below builds the same
                // options again.
                val options = RequestOptions()
                    .placeholder(R.mipmap.error)
                    .error(R.mipmap.error)
                    .transform(GlideCircle2Transform(context, 6))
                    .dontAnimate()
                // For an image record the content field itself is the load target, and a null
                // content is passed as an empty string.
                Glide.with(context).load(item.content ?: "").apply(options).into(whImage)

            }
            messageType == "5" -> {
                rlImage.visibility = View.VISIBLE
                imgVideo.visibility = View.VISIBLE

                // For video the content is JSON and only its imageUrl is loaded, with imgVideo
                // overlaid as the play icon; the safe calls cover a null parse result.
                val fromJson =
                    GsonUtil.buildGson().fromJson<MsgCollectFileBean>(item.content, MsgCollectFileBean::class.java)
                val options = RequestOptions()
                    .placeholder(R.mipmap.error)
                    .error(R.mipmap.error)
                    .transform(GlideCircle2Transform(context, 6))
                    .dontAnimate()
                Glide.with(context).load(fromJson?.imageUrl ?: "").apply(options).into(whImage)
            }
            messageType == "4" -> {
                val fromJson =
                    GsonUtil.buildGson().fromJson<MsgCollectFileBean>(item.content, MsgCollectFileBean::class.java)
                // The voice row shows the parsed duration followed by a ″ mark, so duration 12
                // gives "12″", and under it the collection name and relative time.
                rlSound.visibility = View.VISIBLE

                "${fromJson?.duration}″".also { tvSoundName.text = it }
                "${item.collectionName}  ${DateUtil.getBeforeTime2(createTime?.toLong() ?: 0)}".also {
                    tvSound.text = it
                }
            }
            messageType == "6" -> {
                rlFileBox.visibility = View.VISIBLE
                val fromJson =
                    GsonUtil.buildGson().fromJson<MsgCollectFileBean>(item.content, MsgCollectFileBean::class.java)
                rlFile.visibility = View.VISIBLE

                tvFileName.typeface = DisplayUtil.getTypefaceDinMedium(context)
                tvFileName.text = fromJson?.filename

                // A null file or fileSize is shown as the formatted size of 0.
                val parseLong = fromJson?.fileSize?.toLong() ?: 0L
                tvFileSize.text = FileUtils.formatFileSizeToString(parseLong)
                "${item.collectionName}  ${DateUtil.getBeforeTime2(createTime?.toLong() ?: 0)}".also {
                    tvFileInfo.text = it
                }

                // The icon comes from the MIME type derived from the filename, tested in order
                // pdf, word, xls; the first substring match wins and anything else gets the
                // generic file icon.
                val mimeType = FileUtils.getMIMEType(fromJson?.filename)
                when {
                    mimeType.contains("pdf") -> {
                        imgFile.setBackgroundResource(R.mipmap.ic_f_pdf)
                    }
                    mimeType.contains("word") -> {
                        imgFile.setBackgroundResource(R.mipmap.ic_collect_file_word)
                    }
                    mimeType.contains("xls") || mimeType.contains("xlsx") -> {
                        imgFile.setBackgroundResource(R.mipmap.ic_collect_file_xlsx)
                    }
                    else -> {
                        imgFile.setBackgroundResource(R.mipmap.ic_collect_file_which)
                    }
                }
            }
        }
    }
}
