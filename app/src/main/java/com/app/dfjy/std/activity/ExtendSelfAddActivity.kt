/*
 * Collects photos of the front and back of an ID card, uploads each one to Aliyun storage, and
 * then submits the two returned URLs together with the name and card number taken from the
 * launching intent. Tapping an image runs addImg, then OpenFile and the picture picker. The result
 * comes back in onActivityResult under request code 1001 or 1002, and that code decides which side
 * the upload fills. A successful upload stores its URL in mCardP or mCardN, which the submit
 * button checks before calling submit(). A successful submission posts an EventBus event and shows
 * a dialog whose dismissal finishes the activity.
 */
package com.app.dfjy.std.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.MeApi
import com.app.dfjy.std.bean.PaySucBean
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.dialog.NoteExtendDialog
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.GlideEngine
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.example.verificationcodedemo.model.BaseSuccessBean
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.plv.foundationsdk.permission.PLVFastPermission
import org.greenrobot.eventbus.EventBus
import retrofit2.Response
import java.io.IOException

class ExtendSelfAddActivity : BaseNetWorkActivity() {

    /**
     * The extras are read lazily on first access and are null if the intent lacks them; start()
     * always puts all four.
     */
    val mName by lazy { intent.getStringExtra("name") }
    val mCard by lazy { intent.getStringExtra("card") }
    val mUserAssistCode by lazy { intent.getStringExtra("userAssistCode") }
    /**
     * Defaults to false when the extra is absent, and only pre-sets the agreement checkbox in
     * onCreate.
     */
    val mIsCheck by lazy { intent.getBooleanExtra("isCheck", false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_extend_self_add)

        ImmersionBarUtils.setBarWhite(this)
        // Checks run in order (front, back, agreement) and only the first failing one shows a
        // toast. mCardP and mCardN stay empty until an upload succeeds, so a photo whose upload is
        // still running or has failed blocks submission.
        findViewById<TextView>(R.id.tv_code)?.click {
            if (TextUtils.isEmpty(mCardP))
                ToastHelper.show("请拍摄身份证正面")
            else if (TextUtils.isEmpty(mCardN))
                ToastHelper.show("请拍摄身份证背面")
            else if (!findViewById<AppCompatCheckBox>(R.id.check_read).isChecked)
                ToastHelper.show("未阅读并同意《共享经济合作伙伴协议》")
            else
                submit()
        }

        findViewById<TextView>(R.id.tv_agreement)?.click {
            WebActivity.start(this, FlaConts.EXTEND_RULE_URL, false, "共享经济合作伙伴协议")
        }
        // The request codes 1001 and 1002 pass through addImg and OpenFile to forResult, and
        // return in onActivityResult to select the front or back branch.
        findViewById<ImageView>(R.id.img_card_p)?.click { addImg(1001) }
        findViewById<ImageView>(R.id.img_card_n)?.click { addImg(1002) }
        findViewById<AppCompatCheckBox>(R.id.check_read).isChecked = mIsCheck
    }

    /**
     * Opens the picker at once when storage and camera permissions are all granted. Otherwise it
     * first requests them with an explanatory interceptor, and on any denial it offers to jump to
     * the app settings instead of opening the picker.
     */
    fun addImg(code: Int) {
        val list = arrayListOf(
            PermissionLists.getWriteExternalStoragePermission(),
            PermissionLists.getReadExternalStoragePermission(),
            PermissionLists.getCameraPermission()
        )
        if (!XXPermissions.isGrantedPermissions(this, list)) {
            val interceptor = CustomPermissionInterceptor()
            interceptor.setTitle("申请获取存储、相机权限说明")
            interceptor.setContent("为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。\n" +
                    "为方便您拍摄照片或视频以发送给朋友，以及进行视频通话，请允许我们访问摄像头。")
            XXPermissions.with(this)
                .permissions(list)
                .interceptor(interceptor)
                .request(
                    object : OnPermissionCallback {
                        override fun onResult(
                            grantedList: MutableList<IPermission>,
                            deniedList: MutableList<IPermission>
                        ) {
                            // A partial grant counts as a denial: the picker opens only when the
                            // denied list is empty.
                            if (deniedList.isEmpty()) {
                                OpenFile(code)
                            } else {
                                DialogFactory.createConfirmDialog(
                                    this@ExtendSelfAddActivity,
                                    "申请获取存储、相机权限被拒绝，请到应用设置的权限管理中恢复",
                                    "确定", "取消", false
                                ) { _, _ ->
                                    PLVFastPermission.getInstance()
                                        .jump2Settings(this@ExtendSelfAddActivity)
                                }
                            }
                        }
                    })
        } else
            OpenFile(code)
    }

    /**
     * Single-image picker with compression on; the size filter passed is 20 * 1024 = 20480 and the
     * compress threshold is 200, in the picker library's own units.
     */
    fun OpenFile(code: Int) {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .imageEngine(GlideEngine.createGlideEngine())
            .maxSelectNum(1)
            .maxVideoSelectNum(1)
            .imageSpanCount(4)
            .isWithVideoImage(false)
            .isCompress(true) //压缩
            .filterMaxFileSize((20 * 1024).toLong())
            .minimumCompressSize(200)
            .forResult(code)
    }

    /**
     * Sends the ID number and name from the intent extras plus the two uploaded URLs; the button
     * handler only calls this once both URLs are non-empty.
     */
    fun submit() {
        val map = JSONObject()
        map["idCard"] = mCard
        map["userName"] = mName
        map["identityFront"] = mCardP
        map["identityBack"] = mCardN
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(MeApi::class.java).doSalesIdCardAuth(map),
            object : BaseObserver<Response<BaseSuccessBean>>(this, false) {
                override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                    // The loading label is hidden as soon as any response arrives, before the
                    // outcome is examined.
                    findViewById<TextView>(R.id.tv_sign_loading).visibility = View.GONE
                    try {
                        // An HTTP 200 with a body is judged by StatusCodeUtil.checkCode. Any other
                        // status has its error body read as a string and turned into a toast, and
                        // an IOException from reading that body goes to errorException.
                        if (response != null && response.code() == 200) {
                            val bean = response.body()
                            if (bean != null) {
                                // A null code or msg is replaced with 0 or an empty string before
                                // the check.
                                if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                    // Notifies subscribers first; the dialog shown next closes the
                                    // screen when dismissed.
                                    EventBus.getDefault().post(PaySucBean("推广返回"))
                                    showConfirmDialog("", "1", "推广申请", "管理员审核中，请耐心等待", "", "知道了", "")
                                }
                            }
                        } else {
                            val responseBody = response?.errorBody()!!
                            val s: String = String(responseBody.bytes())
                            ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), s))
                        }
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                // Transport-level failures come here, after the base observer's own handling.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    if (e != null)
                        StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    /**
     * These hold the remote URLs from UploadSuccess, not local paths; an empty string means that
     * side has no successful upload yet.
     */
    private var mCardP = ""
    private var mCardN = ""

    /**
     * Builds the storage key as "sec/" + DateUtil.getYM() + id + "_" + position + ".png". The id
     * is userAssistCode, or SPUtil.getUserId() when that is null or empty. For example, with code
     * "A1" and position 2, the key ends in "A1_2.png".
     */
    fun getFileName(url: String, position: Int): String {
        return "sec/" + DateUtil.getYM() +
                (if (TextUtils.isEmpty(mUserAssistCode)) SPUtil.getUserId() else mUserAssistCode) + "_" + position + ".png"
    }

    /**
     * Previews the local file rather than the uploaded URL. runOnUiThread lets the upload
     * callbacks call this whatever thread they arrive on.
     */
    fun setCardP(url: String?) {
        runOnUiThread {
            Glide.with(this).load(url).error(R.mipmap.ic_self_card_p)
                .into(findViewById(R.id.img_card_p))
        }
    }

    fun setCardN(url: String?) {
        runOnUiThread {
            Glide.with(this).load(url).error(R.mipmap.ic_self_card_p)
                .into(findViewById(R.id.img_card_n))
        }
    }

    /**
     * Kept so that a new confirmation replaces any dialog still showing.
     */
    private var mDialog: NoteExtendDialog? = null

    private fun showConfirmDialog(
        userId: String,
        status: String,
        title: String,
        content: String,
        note: String,
        confirm: String,
        cancel: String
    ) {
        // Dismisses a dialog that is still visible before building the new one.
        mDialog?.let { if (mDialog?.isShowing == true) it.dismiss() }
        mDialog =
            NoteExtendDialog(this).setStatus(status).setTitle(title).setContent(content)
                .setNote(note)
                .setConfirmListener(confirm) {
                    it.dismiss()
                }
                .setCancelListener(cancel) {
                    it.dismiss()
                }
                .showDialog()
        // Set after showDialog; every dismissal, whether by confirm, cancel or otherwise, finishes
        // the activity.
        mDialog?.setOnDismissListener { finish() }
    }

    /**
     * The two branches differ only in key position (1 or 2), target field and preview view. A
     * cancelled pick gives a result other than RESULT_OK and does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            val list: List<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
            val file = DialogLoadingFile(this)
            // The loading dialog is shown only when the picker returned media; each upload
            // callback dismisses it.
            if ((list?.size ?: 0) > 0) {
                file.setTip("正在上传文件中...")
                file.show()
            }
            list?.forEach { media ->
                LogHelper.d("链接--" + media.path + "--" + media.realPath + "--" + media.compressPath)
                val file1 = AliyunUploadFile(object : AliyunUploadFile.AliyunUploadView {
                    override fun UploadSuccess(url: String) {
                        file.dismiss()
                        LogHelper.d("链接UploadSuccess-oss--$url")
                        // Prefers the compressed file, then the real path, then the raw path; the
                        // same choice is used for the key and the upload source.
                        setCardP(media.compressPath ?: media.realPath ?: media.path)
                        // Set only on success, so a later failed upload leaves an earlier
                        // successful URL in place.
                        mCardP = url
                    }

                    override fun Uploaddefeated(error: String) {
                        file.dismiss()
                        // The failure message is shown with a prompt to pick again; mCardP stays
                        // as it was.
                        ToastHelper.show(error + ",请重新选择")
                        LogHelper.d("链接Uploaddefeated-oss--$error")
                    }
                })
                file1.UploadFile(
                    "dfwl-static-object",
                    getFileName(media.compressPath ?: media.realPath ?: media.path, 1),
                    media.compressPath ?: media.realPath ?: media.path,
                    3
                )
            }
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            val list: List<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
            val file = DialogLoadingFile(this)
            if ((list?.size ?: 0) > 0) {
                file.setTip("正在上传文件中...")
                file.show()
            }
            list?.forEach { media ->
                LogHelper.d("链接--" + media.path + "--" + media.realPath + "--" + media.compressPath)
                val file1 = AliyunUploadFile(object : AliyunUploadFile.AliyunUploadView {
                    override fun UploadSuccess(url: String) {
                        file.dismiss()
                        LogHelper.d("链接UploadSuccess-oss--$url")
                        setCardN(media.compressPath ?: media.realPath ?: media.path)
                        // Mirrors the front branch for the back side, storing the URL that the
                        // submit check reads as mCardN.
                        mCardN = url
                    }

                    override fun Uploaddefeated(error: String) {
                        file.dismiss()
                        ToastHelper.show(error + ",请重新选择")
                        LogHelper.d("链接Uploaddefeated-oss--$error")
                    }
                })
                // Position 2 gives the back image a key distinct from the front image's key within
                // the same month and id.
                file1.UploadFile(
                    "dfwl-static-object",
                    getFileName(media.compressPath ?: media.realPath ?: media.path, 2),
                    media.compressPath ?: media.realPath ?: media.path,
                    3
                )
            }
        }
    }

    /**
     * Entry point that packs the name, card number, assist code and checkbox state into the extras
     * that the lazy fields read back.
     */
    companion object {
        @JvmStatic
        fun start(context: Context, name: String, card: String, userAssistCode: String, isCheck: Boolean) {
            val intent = Intent(context, ExtendSelfAddActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("card", card)
            intent.putExtra("userAssistCode", userAssistCode)
            intent.putExtra("isCheck", isCheck)
            context.startActivity(intent)
        }
    }
}
