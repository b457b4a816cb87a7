/*
 * Binds QShowUrlData entries into a grid of thumbnails, each with a delete button, and loads every
 * picture through Glide with the same placeholder and corner transform. If an entry's videoUrl
 * equals "ossConversion", OssConts first turns its pathUrl into an http(s) URL on a callback, and
 * that URL is saved back into imageUrl. Any other entry loads its pathUrl directly. A local video
 * file gets its first frame as the thumbnail plus a play icon. Tapping a thumbnail opens
 * PictureSelector's preview over every entry, and deletes go to the registered MoreClickListener
 * by adapter position.
 */
package com.app.dfjy.std.adapter

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExamThesisActivity
import com.app.dfjy.std.activity.QuestionsActivity
import com.app.dfjy.std.activity.RefundNewActivity
import com.app.dfjy.std.bean.OssConts
import com.app.dfjy.std.bean.QUsersBean.QShowUrlData
import com.app.dfjy.std.utils.FileUtils
import com.app.dfjy.std.utils.GlideCircle2Transform
import com.app.dfjy.std.utils.GlideEngine
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.widgets.SquareImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * type becomes mType and picks the activity the context is cast to for the preview: 0 uses the
 * base adapter's context as QuestionsActivity, 1 RefundNewActivity and 2 ExamThesisActivity. With
 * any other value, a tap on a thumbnail does nothing.
 */
class PicCheckAdapter constructor(
    type: Int,
    mContext: Context,
    layoutResId: Int = R.layout.item_pic_only_check,
    data: MutableList<QShowUrlData>
) : BaseQuickAdapter<QShowUrlData, BaseViewHolder>(layoutResId, data) {
    var mContext = mContext
    var mCurPosition = 0
    /**
     * Stays null until setMoreClickListener is called, and until then delete taps are ignored.
     */
    var mListener: MoreClickListener? = null
    var mType = type

    /**
     * Every bind resets all four views' visibility because holders are recycled, so a play icon
     * left by an earlier video row cannot carry over to an image row.
     */
    override fun convert(holder: BaseViewHolder, item: QShowUrlData) {
        var img_head_url = holder.getView<SquareImageView>(R.id.img_head_url)
        var img_head_url_add = holder.getView<SquareImageView>(R.id.img_head_url_add)
        var img_detele = holder.getView<ImageView>(R.id.img_detele)
        var img_video_icon = holder.getView<ImageView>(R.id.img_video_icon)
        img_head_url.visibility = View.VISIBLE
        img_head_url_add.visibility = View.GONE
        img_detele.visibility = View.VISIBLE
        img_video_icon.visibility = View.GONE
        if (!TextUtils.isEmpty(item.videoUrl ?: "") && item.videoUrl == "ossConversion") {
            // pathUrl must be non-null and contain "refunds/", because the key passed on is the
            // substring from that marker onward; for example, "x/refunds/a.jpg" yields
            // "refunds/a.jpg".
            OssConts.getInstance()
                .changeUrl( "dfwl-static-object",data.get(holder.bindingAdapterPosition)?.pathUrl!!.substring(data.get(holder.bindingAdapterPosition)?.pathUrl!!.indexOf("refunds/")), object : OssConts.getUrlListener {
                    override fun success(url: String) {
                        // A result that is not an http(s) URL is only logged and nothing is loaded
                        // into the view.
                        if (url.startsWith("https") || url.startsWith("http")) {
                            // The resolved URL is kept in imageUrl so the preview list prefers it
                            // over pathUrl. The view is only drawn if the holder still shows the
                            // item it was bound to.
                            item.imageUrl = url
                            if (data.getOrNull(holder.bindingAdapterPosition) !== item) return
                            var options5 = RequestOptions()
                            options5.placeholder(R.mipmap.error)//占位符
                            options5.error(R.mipmap.error) //错误占位符
                            options5.transform(GlideCircle2Transform(mContext, 10))
                            options5.dontAnimate() //让Glide停止执行动画，并直接显示图片
                            Glide.with(mContext).load(url).apply(options5)
                                .into(img_head_url)
                        } else {
                            LogHelper.d("ossurl转换$url")
                        }
                    }

                    override fun failure() {
                        LogHelper.d("failure: ossurl转换失败")
                    }
                })
        } else {
            var options = RequestOptions()
            options.placeholder(R.mipmap.error)//占位符
            options.error(R.mipmap.error) //错误占位符
            options.transform(GlideCircle2Transform(mContext, 10))
            options.dontAnimate() //让Glide停止执行动画，并直接显示图片
            // pathUrl may be a local file path or a remote URL, and Glide takes either.
            Glide.with(mContext).load(data.get(holder.bindingAdapterPosition)?.pathUrl) .apply(options).into(img_head_url)
        }
        // The position is read when the click happens, not at bind time, so it stays right after
        // rows above it are inserted or removed.
        img_detele?.setOnClickListener {
            mListener?.onDeteleClick(holder.bindingAdapterPosition)
        }
        LogHelper.d("链接--${data?.get(holder.bindingAdapterPosition)}---"+FileUtils.getMIMEType(File(data?.get(holder.bindingAdapterPosition)?.pathUrl)))
        val pathUrl = data.get(holder.bindingAdapterPosition)?.pathUrl ?: data.get(holder.bindingAdapterPosition)?.pathUrl
        // The MIME type comes from the file name, so this check also runs for OSS entries, whose
        // pathUrl is not a local file.
        val mimeType = FileUtils.getMIMEType(File(pathUrl))
        if(mimeType.startsWith("video")){
            val file = pathUrl?.let { File(it) }
            // Frames are pulled only from files that exist on the device; a remote video skips
            // this step but still gets the play icon below.
            if(file?.exists()!!){
                // Use the first video frame as the thumbnail
                var  mediaMetadataRetriever = MediaMetadataRetriever()
                // Decoding runs on the thread that binds the row.
                mediaMetadataRetriever.setDataSource(file!!.absolutePath)
                // getFrameAtTime() returns null when no frame can be decoded, and the row then
                // keeps the image loaded above.
                var bitmap = mediaMetadataRetriever.getFrameAtTime()
                mediaMetadataRetriever.release()
                if (bitmap != null) {
                var bOut = ByteArrayOutputStream();
                // The frame is re-encoded as PNG bytes so that Glide can apply the same
                // placeholder and transform as other rows; this load replaces the pathUrl load
                // started above.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bOut);
                val byteArray = bOut.toByteArray()
                //实例化RequestOptions
                var options5 = RequestOptions()
                options5.placeholder(R.mipmap.error)//占位符
                options5.error(R.mipmap.error) //错误占位符
                options5.transform(GlideCircle2Transform(mContext, 10))
                options5.dontAnimate() //让Glide停止执行动画，并直接显示图片
                Glide.with(mContext).load(byteArray).apply(options5).into(img_head_url)
                }
            }
            img_video_icon.visibility = View.VISIBLE
        }
        //单击事件
        img_head_url?.setOnClickListener {
            // The preview list mirrors all of data, including items past the ten-row display cap,
            // so its indices match adapter positions.
            var filters: ArrayList<LocalMedia?> = ArrayList()
            for (localMedia in data) {
                var localMedia1 = LocalMedia()
                // imageUrl is filled only by the OSS success callback, so entries that were
                // resolved preview the resolved URL.
                if (localMedia?.imageUrl?.isNotEmpty() == true) {
                    localMedia1.path = localMedia?.imageUrl
                } else {
                    localMedia1.path = localMedia?.pathUrl
                }
                filters.add(localMedia1)
            }
            // Only mode 0 lets the gallery accept all media types; modes 1 and 2 accept images
            // only.
            if (mType == 0) {
                PictureSelector.create((context as QuestionsActivity))
                    .openGallery(PictureMimeType.ofAll())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .openExternalPreview(holder.bindingAdapterPosition, filters)
            }else if (mType == 1) {
                PictureSelector.create((mContext as RefundNewActivity))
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
     * Caps the rows shown at ten; any further entries stay in data but are never bound.
     */
    override fun getDefItemCount(): Int {
        return if (data!!.size > 10) {
            10
        } else data!!.size
    }

    /**
     * Looks up an image in MediaStore whose DISPLAY_NAME equals the last path segment (for
     * "/a/b/img.jpg" that is "img.jpg") and returns the content URI of the first match, or null if
     * none match. The folder is not compared, so files with the same name in different folders
     * match the same way.
     */
    fun getMediaUriFromPath(
        context: Context,
        path: String
    ): Uri? {
        val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cursor: Cursor? = context.getContentResolver().query(
            uri,
            null,
            MediaStore.Images.Media.DISPLAY_NAME + "= ?",
            arrayOf(path.substring(path.lastIndexOf("/") + 1)),
            null
        )
        var mediaUri: Uri? = null
        if (cursor!!.moveToFirst()) {
            val id =
                cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))
            mediaUri = ContentUris.withAppendedId(uri, id)
        }
        cursor.close()
        return mediaUri
    }
    /**
     * Replaces any earlier listener; only one can be registered at a time.
     */
    fun setMoreClickListener(listener: MoreClickListener) {
        mListener = listener
    }
}
