/*
 * Shows a share card for the item passed in through the intent: its name, its info, its round
 * logo, and a QR code that encodes the passed URL with the logo drawn into it. Tapping the
 * header's right button checks storage permissions, then snapshots the card layout into a bitmap
 * and saves it to the gallery. The bottom share sheet opens only when a saved path comes back. The
 * chosen platform either opens the contact share screen with that path, or hands the snapshot, the
 * path and a JSON form of the share bean to the share factory, whose result comes back through the
 * OnShareListener callbacks.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.PersonalShareBean
import com.app.dfjy.std.dialog.BottomShareDialog
import com.app.dfjy.std.dialog.CustomizeTipDialog
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.share.ShareFactory
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImageUtils
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.QrCodeUtil
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.widgets.SquareImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.imageview.ShapeableImageView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.plv.foundationsdk.permission.PLVFastPermission

class QRCodeShareActivity : BaseNetWorkActivity(), OnShareListener {

    /**
     * Each extra is read from the launching intent on first access, and any key that was not
     * supplied yields null.
     */
    val mUrl: String? by lazy { intent.getStringExtra("url") }
    val mName: String? by lazy { intent.getStringExtra("name") }
    val mInfo: String? by lazy { intent.getStringExtra("info") }
    val mLogourl: String? by lazy { intent.getStringExtra("logourl") }
    /**
     * The QR code bitmap shown on screen; it is set only inside the Glide callbacks, so it stays
     * null until the logo load settles.
     */
    private var mBitmap: Bitmap? = null
    /**
     * Gallery path of the last saved snapshot; it is empty until downloadImg saves successfully,
     * and it is the value startShare passes on.
     */
    private var mShareUrl = ""
    /**
     * Snapshot of the card layout taken in downloadImg, reused as the image for platform shares.
     */
    private var mShareBitmap: Bitmap? = null
    /**
     * Built once in onCreate; reading it before then throws, because it is lateinit.
     */
    private lateinit var mBean: PersonalShareBean
    private var mTipDialog: CustomizeTipDialog? = null
    private var mShareDialog: BottomShareDialog? = null
    /**
     * Stays null when the logo load fails, so the QR code is then generated without a logo.
     */
    private var logoBitmap: Bitmap? = null

    companion object {
        @JvmStatic
        fun start(context: Context, url: String, logourl: String, name: String, info: String) {
            val intent = Intent(context, QRCodeShareActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("logourl", logourl)
            intent.putExtra("name", name)
            intent.putExtra("info", info)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode_share)
        ImmersionBarUtils.setBarWhite(this)
        // Null extras are replaced with empty strings so that the bean always holds non-null
        // fields for the JSON share payload.
        mBean = PersonalShareBean(SPUtil.getUserId(), this.mName
                ?: "", this.mInfo ?: "", this.mLogourl ?: "")
        findViewById<TextView>(R.id.tvTodayCourseName).text = this.mName
        findViewById<TextView>(R.id.tvTodayCourseInfo).text = mInfo

        // This first load only fills the avatar view, cropped to a circle and sized to 56 dp
        // square.
        Glide.with(this)
                .load(mLogourl)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .override(DisplayUtil.dp2px(this, 56F), DisplayUtil.dp2px(this, 56F))
                .into(findViewById<ShapeableImageView>(R.id.ivTodayCourse))
        // A second load fetches the logo as a raw bitmap to embed in the QR code. The code is
        // drawn once this arrives. If the load fails, the code is drawn without a logo.
        Glide.with(this)
                .asBitmap()
                .load(mLogourl)
                .centerCrop()
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        logoBitmap = resource
                        // The failure path uses the same arguments; the only difference is that
                        // logoBitmap now holds the loaded image.
                        mBitmap = QrCodeUtil.createQRCodeBitmap(mUrl, 800, 800, "UTF-8",
                                "H", "1", Color.BLACK, Color.WHITE,
                                logoBitmap, 0.2f)
                        findViewById<SquareImageView>(R.id.ivCourseUrl).setImageBitmap(mBitmap)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        mBitmap = QrCodeUtil.createQRCodeBitmap(mUrl, 800, 800, "UTF-8",
                                "H", "1", Color.BLACK, Color.WHITE,
                                logoBitmap, 0.2f)
                        findViewById<SquareImageView>(R.id.ivCourseUrl).setImageBitmap(mBitmap)
                    }
                })


        // Saving and sharing start only from the header's right-hand button.
        findViewById<HeadView>(R.id.head)
                .setRightClickListener {
                    saveImg()
                }
    }

    /**
     * Platform 1 skips the share factory and passes only the saved gallery path to the contact
     * share screen. Any other value goes through ShareFactory with the captured bitmap, its path,
     * and the bean serialized by Gson as dataString.
     */
    private fun startShare(platform: Int) {
        if (platform == 1) {
            ShareContactActivity.start(this, mShareUrl, "1")
        } else {
            val shareContent = GsonUtil.buildGson().toJson(mBean)
            val builder = ShareFactory.ShareBuilder(this)
            builder.platform = platform
            builder.shareType = 120
            builder.shareContentType = 1006
            builder.imageBitmap = mShareBitmap
            builder.imageUrl = mShareUrl
            builder.onShareListener = this
            builder.dataString = shareContent
            ShareFactory.instance.share(builder)
        }
    }


    /**
     * Write and read external storage must both be granted before downloadImg runs; if both are
     * already held, no prompt appears.
     */
    fun saveImg() {
        val p = ArrayList<IPermission>()
        p.add(PermissionLists.getWriteExternalStoragePermission())
        p.add(PermissionLists.getReadExternalStoragePermission())
        //  如果已经授权直接，调取到下载的方法
        if (XXPermissions.isGrantedPermissions(this, p)) {
            downloadImg()
        } else {
            // The interceptor supplies the explanation title and text shown with the permission
            // request.
            val interceptor = CustomPermissionInterceptor()
            interceptor.setTitle("申请获取存储权限说明")
            interceptor.setContent("为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。")
            XXPermissions.with(this)
                    .permissions(p)
                    .interceptor(interceptor)
                    .request(object : OnPermissionCallback {
                        override fun onResult(grantedList: List<IPermission>, deniedList: List<IPermission>) {
                            // If even one permission is denied, a dialog appears whose confirm
                            // button opens the app's settings page, and no download happens.
                            if (deniedList.isEmpty()) {
                                downloadImg()
                            } else {
                                DialogFactory.createConfirmDialog(this@QRCodeShareActivity, "申请获取存储权限被拒绝，请到应用设置的权限管理中恢复", "确定", "取消", false) { dialog: DialogInterface?, id: Int -> PLVFastPermission.getInstance().jump2Settings(this@QRCodeShareActivity) }
                            }
                        }
                    })
        }
    }

    /**
     * 弹出确认框中的提示
     */
    private fun showConfirmTipDialog() {
        // Dismisses a tip dialog that is already visible before replacing the reference, so only
        // one is shown at a time.
        if (mTipDialog != null && mTipDialog!!.isShowing) {
            mTipDialog!!.dismiss()
        }
        mTipDialog = CustomizeTipDialog(this)
                .setTitle("存储使用权限说明:")
                .setContent("用于保存图片等场景")
                .setConfirmListener("确定") { dialog ->
                    dialog.dismiss()
                }
                .setCancelListener("取消") { dialog ->
                    dialog.dismiss()
                }
                .showDialog()
    }

    /**
     * 截图并保存到本地
     */
    fun downloadImg() {
        // The card's background drawable is set before capture so that the snapshot includes it.
        findViewById<RelativeLayout>(R.id.rl_files).setBackgroundResource(R.drawable.sel_bg_r10_white)
        val v = findViewById<RelativeLayout>(R.id.rl_files)
        mShareBitmap = ImageUtils.loadBitmapFromViewByCanvas(v, true)
        // An empty returned path counts as a failed save: no share sheet opens and mShareUrl stays
        // empty.
        mShareUrl = ImageUtils.saveImageToGallery(this, mShareBitmap, false, "DfwlSharePic")
        if (mShareUrl != "") {
            // Any sheet still open from an earlier save is closed first, so repeated taps do not
            // stack sheets.
            if (mShareDialog != null && mShareDialog!!.isShowing) {
                mShareDialog!!.dismiss()
            }
            mShareDialog = BottomShareDialog(this)
                    .setShareListener { dialog, platform ->
                        startShare(platform)
                        // The sheet is dismissed only after startShare returns, so the share call
                        // starts while the sheet is still visible.
                        dialog.dismiss()
                    } .showDialog()

        }
    }

    /**
     * Only success shows a toast; errors and cancels below are only logged.
     */
    override fun onSuccess(platform: Int, shareType: Int) {
        ToastHelper.show("分享成功")
    }

    override fun onError(platform: Int, shareType: Int, msg: String) {
        LogHelper.d("onError=$msg")
    }

    override fun onCancel(platform: Int, shareType: Int, msg: String) {
        LogHelper.d("onCancel=$msg")
    }


}
