/*
 * Lets a user file a refund request for one order. The request carries a typed reason and media
 * picked from the camera or the gallery, and both are sent together as a multipart upload. The
 * order id arrives as an intent extra set by start. The grid adapter's data list is the one store
 * of selected media: both pickers are seeded from it, the result callback replaces it, the preview
 * reads it and the submit builds its upload parts from it. The header's right text acts as the
 * submit button, and on a passing response code the screen toasts and finishes.
 */
package com.app.dfjy.std.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.GridImageAdapter
import com.app.dfjy.std.apiurl.OrderApi
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.dialog.DialogLoading
import com.app.dfjy.std.dialog.PhotoSelectorDialog
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.FullyGridLayoutManager
import com.app.dfjy.std.utils.GlideEngine
import com.app.dfjy.std.utils.GridSpacingItemDecoration
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.app.PictureAppMaster
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.luck.picture.lib.style.PictureWindowAnimationStyle
import com.luck.picture.lib.tools.MediaUtils
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import retrofit2.Response

/**
 * 申请退款
 */
class RefundActivity : BaseNetWorkActivity() {

    /**
     * Bound in onCreate right after setContentView; reading any of these lateinit views before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var mHead: HeadView
    lateinit var mEtReason: EditText
    lateinit var mRvUpload: RecyclerView
    /**
     * Kept so that showDialog can dismiss a chooser that is still showing before it replaces this
     * reference with a new one.
     */
    var mSelectPhotoDialog: PhotoSelectorDialog? = null

    //图片上传----------
    private var mSelectorUIStyle: PictureSelectorUIStyle? = null
    /**
     * One cap of 9 is handed to the adapter and to both pickers, so the grid and the pickers agree
     * on how many items can be chosen.
     */
    private val maxSelectNum = 9
    /**
     * Created on first access, which is in onCreate; tapping the grid's add tile opens the
     * camera-or-album chooser.
     */
    val mAdapter: GridImageAdapter by lazy {
        GridImageAdapter(this@RefundActivity,
            object : GridImageAdapter.onAddPicClickListener {
                override fun onAddPicClick() {
                    showDialog()
                }
            })
    }
    /**
     * Read once on first access and null when the activity was launched without the extra; it is
     * passed to refund unchanged.
     */
    val mOrderId: String? by lazy {
        intent.getStringExtra("orderId")
    }
    /**
     * Mirror of the reason field, refreshed after every edit, so the submit check reads this
     * string instead of the EditText.
     */
    var mContent = ""

    /**
     * Dismisses any chooser that is still visible and then builds a fresh one, so two choosers
     * never stack.
     */
    private fun showDialog() {
        if (mSelectPhotoDialog != null && mSelectPhotoDialog!!.isShowing) {
            mSelectPhotoDialog!!.dismiss()
        }
        mSelectPhotoDialog = PhotoSelectorDialog(
            this,
            object : PhotoSelectorDialog.SelectorPhotoListener {
                override fun takePhoto() {
                    openCamera()
                }

                override fun album() {
                    intoAlbum()
                }
            })
        mSelectPhotoDialog!!.show()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, orderId: String) {
            val intent = Intent(context, RefundActivity::class.java)
            intent.putExtra("orderId", orderId)
            (context as Activity).startActivityForResult(intent, 12)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund)

        mHead = findViewById(R.id.head)
        mEtReason = findViewById(R.id.etReason)
        mRvUpload = findViewById(R.id.rvUpload)

        // Built once here and used only by intoAlbum; openCamera does not apply it.
        mSelectorUIStyle = PictureSelectorUIStyle.ofDefaultStyle()
        mSelectorUIStyle!!.isCompleteReplaceNum = true

        // Only afterTextChanged matters; the other two callbacks are required by TextWatcher and
        // stay empty.
        mEtReason.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mContent = s.toString()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        mHead.setRightTextClickListener {
            // Submits only when the reason is non-empty (a reason of only spaces still counts) and
            // at least one media item is selected; otherwise it asks the user to complete the
            // form.
            if (mContent.isNotEmpty() && !mAdapter.data.isNullOrEmpty()) {
                commitMaterial()
            } else {
                ToastHelper.show("请完善信息")
            }
        }
        // Four columns, matching the span count of 4 given to the spacing decoration below.
        val manager = FullyGridLayoutManager(
            this,
            4,
            FullyGridLayoutManager.VERTICAL, false
        )
        mRvUpload.layoutManager = manager
        mRvUpload.addItemDecoration(
            GridSpacingItemDecoration(
                4,
                DisplayUtil.dp2px(this, 8F), false
            )
        )
        mAdapter.setSelectMax(maxSelectNum)
        mRvUpload.adapter = mAdapter
        // Opens a full-screen preview of the whole selection, starting at the tapped item; the
        // size check keeps an empty list from being previewed.
        mAdapter.setOnItemClickListener { v, position ->
            val selectList = mAdapter.data
            if (selectList.size > 0) PictureSelector.create(this@RefundActivity)
                .themeStyle(R.style.picture_default_style)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isNotPreviewDownload(true)
                .imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(
                    position, selectList
                )
        }
    }

    /**
     * Sends the account, order id, reason text, current user id and one file part per selection in
     * a single refund call.
     */
    private fun commitMaterial() {
        val agentAccount = SPUtil.getAgentAccount()
        // One multipart part named "files" per selected item, read from its compressPath when it
        // was compressed and from its realPath otherwise; an empty selection cannot reach here
        // because of the check on the submit click.
        val list = mAdapter.data.map {
            RetrofitFactory.getRequestPart(
                "files",
                File(if (it.isCompressed && !it.compressPath.isNullOrEmpty()) it.compressPath else it.realPath)
            )
        }
        // Handed to BaseObserver, which receives it together with this activity.
        val loading = DialogLoading(this)
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(OrderApi::class.java)
                .refund(agentAccount, mOrderId, mContent, StudentsInfo.getInstance().userId, list),
            object : BaseObserver<Response<BaseSuccessBean>>(this, loading) {
                override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                    try {
                        // Two checks must pass: the HTTP status must be 200, and then
                        // StatusCodeUtil.checkCode must accept the body's own code and message,
                        // with 0 and "" used when they are null. A 200 with a null body does
                        // nothing.
                        if (response?.code() == 200) {
                            val body = response.body()
                            if (body != null) {
                                if (StatusCodeUtil.checkCode(
                                        body.code ?: 0,
                                        body.msg ?: ""
                                    )
                                ) {
                                    ToastHelper.show("提交成功")
                                    finish()
                                }
                            }
                        } else {
                            //异常情况处理的问题
                            val error = response!!.errorBody()!!.bytes()
                            // Kotlin's String(ByteArray) decodes as UTF-8; the text and the HTTP
                            // status are turned into the toast message.
                            val errorBodyStr = String(error)
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response.code(),
                                    errorBodyStr
                                )
                            )
                        }
                    } catch (e: IOException) {
                        // Catches IOException, which reading the error body's bytes can throw.
                        StatusCodeUtil.errorException(e)
                    }
                }

                // Lets the base observer handle the error first, then passes any non-null
                // throwable to StatusCodeUtil.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let {
                        StatusCodeUtil.handleErrorException(it)
                    }
                }

            })
    }

    /**
     * Required override of the base class hook; this screen has nothing to do when a dialog is
     * dismissed.
     */
    override fun onDialogDismiss() {

    }

    /**
     * Opens the camera for images with compression at quality 60. The current list is passed as
     * selectionData so the picker starts from it, and the callback then replaces the adapter list
     * with whatever comes back.
     */
    private fun openCamera() {
        PictureSelector.create(this@RefundActivity)
            .openCamera(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .setPictureWindowAnimationStyle(PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle())
            .maxSelectNum(maxSelectNum)
            .minSelectNum(1) //最小图
            .selectionMode(2)
            .isPreviewImage(true)
            .isCamera(true)
            .isAndroidQTransform(true) //是否开启沙盒
            .isEnableCrop(false)
            .isCompress(true)
            .compressQuality(60)
            .selectionData(mAdapter.data)
            .cutOutQuality(90)
            .minimumCompressSize(100) //小于100kb的图片不压缩
            .forResult(MyResultCallback(mAdapter))
    }


    /**
     * Gallery picker with the same cap, compression threshold and result callback as the camera,
     * plus the UI style built in onCreate and a four-column picker grid.
     */
    private fun intoAlbum() {
        PictureSelector.create(this@RefundActivity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .setPictureUIStyle(mSelectorUIStyle)
            .setPictureWindowAnimationStyle(PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle())
            .isWeChatStyle(false)
            .isUseCustomCamera(false)
            .isPageStrategy(true) //分页模式 默认用true
            .setRecyclerAnimationMode(-1)
            .isWithVideoImage(true)
            .isMaxSelectEnabledMask(true)
            .setCaptureLoadingColor(ContextCompat.getColor(this, R.color.color_7D7DFF))
            .maxSelectNum(maxSelectNum)
            .minSelectNum(1)
            .maxVideoSelectNum(1) //视频最大选择数
            .imageSpanCount(4)
            .isReturnEmpty(false) //未选择数据时确定按钮是否可以点击
            .isAndroidQTransform(true)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .selectionMode(2)
            .isPreviewImage(true)
            .isCamera(true)
            .isZoomAnim(true)
            .isEnableCrop(false)
            .isCompress(true)
            .synOrAsy(false)
            .selectionData(mAdapter.data)
            .cutOutQuality(90)
            .minimumCompressSize(100)
            .forResult(MyResultCallback(mAdapter))
    }


    /**
     * Holds the adapter only weakly, so a pending picker result does not keep the adapter alive;
     * if the adapter has been collected, the result is dropped.
     */
    private class MyResultCallback(adapter: GridImageAdapter?) :
        OnResultCallbackListener<LocalMedia> {
        private val mAdapterWeakReference: WeakReference<GridImageAdapter?> =
            WeakReference(adapter)

        override fun onResult(result: MutableList<LocalMedia>) {
            for (media in result) {
                // Fills in dimensions that the picker left at zero by reading them from the file.
                // Example: an image returned as 0x0 gets its real size from
                // MediaUtils.getImageSize. A mime type that is neither image nor video keeps its
                // zeros.
                if (media.width == 0 || media.height == 0) {
                    if (PictureMimeType.isHasImage(media.mimeType)) {
                        val imageExtraInfo = MediaUtils.getImageSize(media.path)
                        media.width = imageExtraInfo.width
                        media.height = imageExtraInfo.height
                    } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                        val videoExtraInfo = MediaUtils.getVideoSize(
                            PictureAppMaster.getInstance().appContext, media.path
                        )
                        media.width = videoExtraInfo.width
                        media.height = videoExtraInfo.height
                    }
                }
                // Logs every path and flag for each item; these lines have no effect on the
                // selection.
                Log.i("FromResult", "文件名: " + media.fileName)
                Log.i("FromResult", "是否压缩:" + media.isCompressed)
                Log.i("FromResult", "压缩:" + media.compressPath)
                Log.i("FromResult", "原图:" + media.path)
                Log.i("FromResult", "绝对路径:" + media.realPath)
                Log.i("FromResult", "是否裁剪:" + media.isCut)
                Log.i("FromResult", "裁剪:" + media.cutPath)
                Log.i("FromResult", "是否开启原图:" + media.isOriginal)
                Log.i("FromResult", "原图路径:" + media.originalPath)
                Log.i("FromResult", "Android Q 特有Path:" + media.androidQToPath)
                Log.i(
                    "FromResult",
                    "宽高: " + media.width + "x" + media.height
                )
                Log.i("FromResult", "Size: " + media.size)
                Log.i("FromResult", "onResult: $media")
            }
            // Replaces the adapter's whole list with the picker result instead of appending to it,
            // then redraws the grid.
            val adapter: GridImageAdapter? =
                mAdapterWeakReference.get()
            if (adapter != null) {
                adapter.setList(result)
                adapter.notifyDataSetChanged()
            }
        }

        /**
         * Cancelling the picker leaves the current selection unchanged.
         */
        override fun onCancel() {

        }

    }

}
