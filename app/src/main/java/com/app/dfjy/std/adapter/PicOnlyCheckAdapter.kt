/*
 * Binds a list of QShowUrlData into a thumbnail grid in which the final entry of data stands for
 * an "add" tile and every other bound row is a picture or video. Tapping the add tile opens
 * PictureSelector to pick more media, and the result goes back to the hosting RefundNewActivity
 * under request code 188. Delete taps pass the row's current position to the MoreClickListener set
 * through setMoreClickListener, so the caller removes the entry from data and refreshes the list.
 * Tapping a picture opens a full-screen preview of every entry except the tile. Both pickers cast
 * a context to RefundNewActivity, so the adapter needs that activity as its host.
 */
package com.app.dfjy.std.adapter

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.RefundNewActivity
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.utils.FileUtils
import com.app.dfjy.std.utils.GlideEngine
import com.app.dfjy.std.utils.GlideImage
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.ToastHelper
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

/**
 * An editable grid whose last entry in data is the "add" tile rather than a real picture. Real
 * items show a delete button.
 */
class PicOnlyCheckAdapter : BaseQuickAdapter<QUsersBean.QShowUrlData, BaseViewHolder> {
    /**
     * Stays null until setMoreClickListener is called, and while it is null delete taps do
     * nothing.
     */
    var mListener: MoreClickListener? = null
    var mContext: Context
    var mCurPosition = 0
    var mType = 0
    constructor(mType:Int,mContext: Context, layoutResId: Int=R.layout.item_pic_only_check, data: MutableList<QUsersBean.QShowUrlData>) : super(layoutResId, data) {
        this.mContext = mContext
        this.mType = mType
    }

    override fun convert(helper: BaseViewHolder, item: QUsersBean.QShowUrlData) {
        val view_cover = helper.getView<SquareImageView>(R.id.img_head_url)
        val img_head_url_add = helper.getView<SquareImageView>(R.id.img_head_url_add)
        val img_detele = helper.getView<ImageView>(R.id.img_detele)
        val view_play = helper.getView<ImageView>(R.id.view_play)
        //判断是添加照片还是图片
        if (helper.bindingAdapterPosition == data.size - 1 && data.size <= 11) {
            // This branch makes the add tile. It runs only when the row is the last entry of data
            // and data holds at most 11 entries. Because getDefItemCount binds at most 10 rows,
            // index data.size - 1 is reached only when data has 10 or fewer entries.
            view_play.setVisibility(View.GONE)
            view_cover.setVisibility(View.GONE)
            img_head_url_add.setVisibility(View.VISIBLE)
            img_detele.setVisibility(View.GONE)
            // OpenFile checks the picture count again at tap time, so the limit does not depend on
            // when this row was bound.
            img_head_url_add.setOnClickListener { v: View? -> OpenFile() }
        } else {
            view_cover.setVisibility(View.VISIBLE)
            img_head_url_add.setVisibility(View.GONE)
            img_detele.setVisibility(View.VISIBLE)
            view_play.setVisibility(View.GONE)
            // 加载图片
            GlideImage.LoaderRound(BaseAPP.Companion.getInstance() as Context, data[helper.bindingAdapterPosition]?.pathUrl, view_cover, 3)
            img_detele.setOnClickListener {
                // The position is read when the click happens, not when the row is bound. This
                // keeps it correct after earlier rows are removed.
                if (mListener != null) mListener!!.onDeteleClick(helper.bindingAdapterPosition)
            }
            /**
             * 这里处理视频类型
             */
            LogHelper.d("链接--" + data[helper.bindingAdapterPosition] + "---" + FileUtils.getMIMEType(File(data[helper.bindingAdapterPosition]?.pathUrl)))
            //本地视频
            var pathUrl = data[helper.bindingAdapterPosition]?.pathUrl ?: data[helper.bindingAdapterPosition]?.pathUrl
            // A row counts as a video when FileUtils.getMIMEType reports a type starting with
            // "video". The play badge is set for such rows even when no local file exists and no
            // frame is drawn.
            if (FileUtils.getMIMEType(File(pathUrl)).startsWith("video")) {
                pathUrl = data[helper.bindingAdapterPosition].pathUrl
                val file = File(pathUrl)
                if (file.exists()) {
                    val media = MediaMetadataRetriever()
                    // The finally block releases the retriever even if setDataSource throws on an
                    // unreadable file. The exception still propagates out of convert.
                    val bitmap = try {
                        media.setDataSource(file.absolutePath)
                        //获取第一帧图像
                        media.frameAtTime
                    } finally {
                        media.release()
                    }
                    // frameAtTime can return null when no frame can be decoded. The cover then
                    // keeps the image Glide loaded from pathUrl.
                    if (bitmap != null) {
                        //压缩拿到的图片
                        val bos = ByteArrayOutputStream()
                        // PNG ignores the quality argument. The bytes go to Glide so the frame is
                        // drawn with the same rounding as the other covers.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
                        val image = bos.toByteArray()
                        GlideImage.LoaderRound(BaseAPP.Companion.getInstance() as Context, image, view_cover, 3)
                    }
                }
                view_play.setVisibility(View.VISIBLE)
            }
            view_cover.setOnClickListener(View.OnClickListener {
                val selectList: MutableList<LocalMedia> = ArrayList<LocalMedia>()
                // Every entry except the last one, the add tile, goes into the preview, including
                // entries beyond the 10 bound rows. Because the tile is always last, the tapped
                // row's position still points to its own picture in selectList.
                data?.forEachIndexed { index, qShowUrlData ->
                    if (index<data.size-1){
                        val media = LocalMedia()
                        media.path=qShowUrlData.pathUrl
                        selectList?.add(media)
                    }
                }
                // If the adapter's context is not a RefundNewActivity, this cast throws when the
                // cover is tapped.
                PictureSelector.create(context as RefundNewActivity).openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine() as ImageEngine)
                        .openExternalPreview(helper.bindingAdapterPosition, selectList)
            })
        }
    }

    override fun getDefItemCount(): Int {
        // At most 10 rows are bound, whatever the size of data.
        val size = if (data.size <= 10) data.size else 10
        return size
    }

    fun OpenFile() {
        val list2: MutableList<QUsersBean.QShowUrlData> = data
        // data includes the add tile, so 11 entries means 10 pictures are already chosen.
        if (list2.size >= 11) {
            ToastHelper.show("您最多只能选择10个图片")
        } else {
            // The picker limit is 11 - data.size. For example, 4 entries in data (3 pictures plus
            // the tile) allow 7 more, which brings the total to 10. The image and video limits use
            // the same figure.
            PictureSelector.create(mContext as RefundNewActivity).openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine() as ImageEngine)
                    .maxSelectNum(11 - data.size).maxVideoSelectNum(11 - data.size)
                    .imageSpanCount(4)
                    .isWithVideoImage(true)
                    .isCompress(true)
                    .filterMaxFileSize(20 * 1024L)
                    .minimumCompressSize(200)
                    .forResult(188)
        }
    }

    /**
     * Finds an image's content Uri by matching DISPLAY_NAME against the file name after the last
     * "/". It returns null if nothing matches.
     */
    fun getMediaUriFromPath(context: Context, path: String): Uri? {
        val mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cursor = context.contentResolver.query(
                mediaUri, null,
                MediaStore.Images.Media.DISPLAY_NAME + "= ?", arrayOf(path.substring(path.lastIndexOf("/") + 1)), null)
        var uri: Uri? = null
        if (cursor!!.moveToFirst()) {
            uri = ContentUris.withAppendedId(mediaUri,
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)))
        }
        cursor.close()
        return uri
    }

    interface MoreClickListener {
        fun onDeteleClick(position: Int)
    }

    /**
     * Replaces any earlier listener, so only one receives delete clicks.
     */
    fun setMoreClickListener(listener: MoreClickListener) {
        this.mListener = listener
    }
}
