/*
 * Shows media entries as rounded square thumbnails, at most ten rows, and opens a full-screen
 * preview of all entries when one is tapped. For each row, convert either asks OssConts to turn an
 * object path into a URL before loading it, or loads the stored path directly. Local video files
 * also get a decoded frame as their thumbnail and a visible play icon. Each tap builds the preview
 * list from the whole data list, and mType picks the host activity and media filter for the
 * preview.
 */
package com.app.dfjy.std.adapter

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.BaseColumns
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.QuestionsActivity
import com.app.dfjy.std.activity.RefundNewActivity
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.OssConts
import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.utils.FileUtils
import com.app.dfjy.std.utils.GlideEngine
import com.app.dfjy.std.utils.GlideImage
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.widgets.SquareImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.ArrayList

class PicCheckSmallAdapter : BaseQuickAdapter<QUsersBean.QShowUrlData, BaseViewHolder> {
    var mListener: MoreClickListener? = null
    var mContext: Context
    var mCurPosition = 0
    /**
     * 0 opens the preview through the adapter's context as QuestionsActivity with all media types;
     * any other value casts mContext to RefundNewActivity and shows images only.
     */
    var mType = 0
    /**
     * mContext is kept separately because the non-zero preview branch casts it to the host
     * activity; layoutResId defaults to item_pic_small_check.
     */
    constructor(mType:Int,mContext: Context, layoutResId: Int=R.layout.item_pic_small_check, data: MutableList<QUsersBean.QShowUrlData>) : super(layoutResId, data) {
        this.mContext = mContext
        this.mType = mType
    }

    override fun convert(helper: BaseViewHolder, item: QUsersBean.QShowUrlData) {
        val view_cover = helper.getView<SquareImageView>(R.id.img_head_url)
        val img_head_url_add = helper.getView<SquareImageView>(R.id.img_head_url_add)
        val view_play = helper.getView<ImageView>(R.id.view_play)
        // Holders are recycled, so visibility is reset on every bind; otherwise a reused holder
        // could keep the play icon of an earlier video row.
        view_cover.setVisibility(View.VISIBLE)
        img_head_url_add.setVisibility(View.GONE)
        view_play.setVisibility(View.GONE)
        // The value "ossConversion" in videoUrl marks pathUrl as an object path that must be
        // resolved to a URL before loading.
        if (!TextUtils.isEmpty(item.videoUrl ?: "") && item.videoUrl == "ossConversion") {
            var urlpath = data[helper.bindingAdapterPosition]?.pathUrl!!
            // Keeps the path from "refunds/" onward as the object key, so ".../x/refunds/a.jpg"
            // becomes "refunds/a.jpg".
            var imageName = urlpath.substring(urlpath.indexOf("refunds/"))
            OssConts.getInstance().changeUrl("dfwl-static-object", imageName, object : OssConts.getUrlListener {
                override fun success(url: String) {
                    if (url.startsWith("https") || url.startsWith("http")) {
                        // The resolved URL is stored on the item so a later preview tap uses it
                        // instead of the raw path.
                        item.imageUrl = url
                        // The callback may arrive after this holder has been rebound, so the image
                        // is drawn only if the position still holds this same item.
                        if (data.getOrNull(helper.bindingAdapterPosition) === item) {
                            GlideImage.LoaderRound(BaseAPP.Companion.getInstance() as Context, url, view_cover, 3)
                        }

                    } else {
                        LogHelper.d("ossurl转换$url")
                    }
                }

                override fun failure() {
                    LogHelper.d("failure: ossurl转换失败")
                }
            })
        } else {
            GlideImage.LoaderRound(BaseAPP.Companion.getInstance() as Context, data[helper.bindingAdapterPosition]?.pathUrl, view_cover, 3)
        }
        /**
         * 这里处理视频类型
         */
        LogHelper.d("链接--" + data[helper.bindingAdapterPosition] + "---" + FileUtils.getMIMEType(File(data[helper.bindingAdapterPosition]?.pathUrl)))
        //本地视频
        var pathUrl = data[helper.bindingAdapterPosition]?.pathUrl ?: data[helper.bindingAdapterPosition]?.pathUrl
        // The MIME type comes from the file path, so only paths that map to a video type take the
        // frame-decoding branch.
        val file_mime_type = FileUtils.getMIMEType(File(pathUrl))
        if (file_mime_type.startsWith("video")) {
            pathUrl = data[helper.bindingAdapterPosition].pathUrl
            val file: File = File(pathUrl)
            // Only files that exist locally are decoded; the play icon is shown even when the file
            // is missing.
            if (file.exists()) {
                val media: MediaMetadataRetriever = MediaMetadataRetriever()
                media.setDataSource(file.absolutePath)
                //获取第一帧图像
                val bitmap = media.frameAtTime
                media.release()
                if (bitmap != null) {
                    //压缩拿到的图片
                    val bos = ByteArrayOutputStream()
                    // PNG is lossless, so the quality value 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
                    val image = bos.toByteArray()
                    GlideImage.LoaderRound(BaseAPP.Companion.getInstance() as Context, image, view_cover, 3)
                }
            }
            view_play.setVisibility(View.VISIBLE)
        }
        view_cover.setOnClickListener {
            val selectList: MutableList<LocalMedia> = ArrayList<LocalMedia>()
            data?.forEach {
                val media = LocalMedia()
                // A non-empty imageUrl wins over pathUrl, so converted entries are previewed
                // through their resolved URL.
                if (it?.imageUrl != null && it.imageUrl!!.length > 0) {
                    media.path=it?.imageUrl
                } else {
                    media.path=it?.pathUrl
                }
                selectList?.add(media)
            }
            mType?.let {
                if (it==0){
                    PictureSelector.create(context as QuestionsActivity).openGallery(PictureMimeType.ofAll())
                            .imageEngine(GlideEngine.createGlideEngine() as ImageEngine)
                            .openExternalPreview(helper.bindingAdapterPosition, selectList)
                }else{
                    PictureSelector.create(mContext as RefundNewActivity).openGallery(PictureMimeType.ofImage())
                            .imageEngine(GlideEngine.createGlideEngine() as ImageEngine)
                            .openExternalPreview(helper.bindingAdapterPosition, selectList)
                }
            }
        }
    }

    override fun getDefItemCount(): Int {
        // Caps the row count at ten: 12 entries give 10 rows, 4 entries give 4.
        val s = if (data?.size!! <= 10) data!!.size else 10
        return s
    }

    /**
     * Matches DISPLAY_NAME against the text after the last "/", so "/a/b/c.jpg" is looked up as
     * "c.jpg". Returns the content URI of the first match, or null when nothing matches.
     */
    fun getMediaUriFromPath(context: Context, path: String): Uri? {
        val mediaUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cursor = context.contentResolver.query(
                mediaUri, null,
                MediaStore.Images.Media.DISPLAY_NAME + "= ?", arrayOf<String>(path.substring(path.lastIndexOf("/") + 1)), null)
        var uri: Uri? = null
        if (cursor!!.moveToFirst()) {
            uri = ContentUris.withAppendedId(mediaUri,
                    cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)))
        }
        cursor.close()
        return uri
    }

    interface MoreClickListener {
        /**
         * Receives the position of the entry to delete.
         */
        fun onDeteleClick(position: Int)
    }

    fun setMoreClickListener(listener: MoreClickListener) {
        this.mListener = listener
    }
}
