/*
 * Shows a course name, its logo and a QR code that encodes a URL passed in the intent, and lets
 * the user save that code to the gallery. onCreate loads the logo with Glide. The success callback
 * shows the logo and builds the QR code with the logo included, and the failure callback builds it
 * without one, so mBitmap stays null until one of them has run. The header's right button calls
 * saveImg, which checks storage permissions and then has downloadImg write mBitmap to the gallery.
 * start writes the url, logourl and name extras that the lazy properties read.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.dialog.CustomizeTipDialog
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImageUtils
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.QrCodeUtil
import com.app.dfjy.std.widgets.SquareImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.imageview.ShapeableImageView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.plv.foundationsdk.permission.PLVFastPermission

class QRCodeActivity : BaseNetWorkActivity() {

    val mUrl: String? by lazy { intent.getStringExtra("url") }
    val mName: String? by lazy { intent.getStringExtra("name") }
    val mLogourl: String? by lazy { intent.getStringExtra("logourl") }
    private  var mTipDialog: CustomizeTipDialog? = null
    /**
     * The generated QR code. It is null until a Glide callback has run, so a save tapped before
     * then hands null to the gallery helper.
     */
    private var mBitmap: Bitmap? = null
    /**
     * Kept only so the loaded logo can be passed into the QR builder; it stays null when loading
     * fails.
     */
    private var logoBitmap: Bitmap? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode)

        ImmersionBarUtils.setBarWhite(this)

        findViewById<TextView>(R.id.tvTodayCourseName).text = mName
        // The QR code is built inside the logo callbacks: with the logo once it loads, and
        // without it if the logo fails to load.
        Glide.with(this).asBitmap()
            .load(mLogourl)
            .centerCrop()
            .into(object : SimpleTarget<Bitmap>() {

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    logoBitmap = resource

                    // The same bitmap is shown in the logo view and embedded in the QR code.
                    findViewById<ShapeableImageView>(R.id.ivTodayCourse).setImageBitmap(resource)


                    // Uses the same arguments as the failure path except for the logo, so both
                    // paths produce an 800 by 800 black-on-white code and differ only in whether
                    // the logo bitmap is passed.
                    mBitmap = QrCodeUtil.createQRCodeBitmap(
                        mUrl, 800, 800, "UTF-8", "H", "1",
                        Color.BLACK, Color.WHITE, logoBitmap, 0.2f
                    )
                    findViewById<SquareImageView>(R.id.ivCourseUrl).setImageBitmap(mBitmap)

                }

                // Without this branch, an unreachable or empty logo URL would leave the QR view
                // blank and mBitmap null.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    mBitmap = QrCodeUtil.createQRCodeBitmap(
                        mUrl, 800, 800, "UTF-8", "H", "1",
                        Color.BLACK, Color.WHITE, null, 0.2f
                    )
                    findViewById<SquareImageView>(R.id.ivCourseUrl).setImageBitmap(mBitmap)
                }

            })

        findViewById<HeadView>(R.id.head).setRightClickListener {
            LogHelper.d("保存图片")
            saveImg()
        }

    }

    /**
     * Requests write and read external storage together. If both are already granted it saves at
     * once; otherwise the interceptor shows the explanation text first, and the result callback
     * decides what happens next.
     */
    fun saveImg() {
        val permissions: MutableList<IPermission> = ArrayList()
        permissions.add(PermissionLists.getWriteExternalStoragePermission());
        permissions.add(PermissionLists.getReadExternalStoragePermission());
        if (!XXPermissions.isGrantedPermissions(this, permissions)) {
            // 未授权时显示请求弹窗
            val interceptor = CustomPermissionInterceptor()
            interceptor.setTitle("申请获取存储权限说明")
            interceptor.setContent("为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。")
            XXPermissions.with(this).permissions(permissions)
                .interceptor(interceptor)
                .request(object : OnPermissionCallback {
                    override fun onResult(
                        grantedList: MutableList<IPermission>,
                        deniedList: MutableList<IPermission>
                    ) {
                        // Saving proceeds only when nothing was denied, so a partial grant, e.g.
                        // write granted but read denied, still leads to the settings prompt.
                        if (deniedList.isEmpty()) {
                            downloadImg()
                        } else {
                            // The confirm action opens the app's settings page through
                            // PLVFastPermission so the user can grant storage there; nothing here
                            // retries the save afterwards.
                            DialogFactory.createConfirmDialog(
                                this@QRCodeActivity,
                                "申请获取存储权限被拒绝，请到应用设置的权限管理中恢复",
                                "确定",
                                "取消",
                                false
                            ) { _, _ ->
                                PLVFastPermission.getInstance()
                                    .jump2Settings(this@QRCodeActivity)
                            }
                        }
                    }
                })
        } else {
            downloadImg()
        }
    }

    /**
     * 显示确认弹窗
     */
    private fun showConfirmTipDialog() {
        // Dismisses a dialog that is still showing before the reference is replaced, so this
        // activity never leaves an earlier copy on screen behind the new one.
        if (mTipDialog != null && mTipDialog!!.isShowing) {
            mTipDialog!!.dismiss()
        }
        mTipDialog = CustomizeTipDialog(this)
            .setTitle("存储使用权限说明:")
            .setContent("用于保存图片等场景")
            .setConfirmListener(
                "确定"
            ) { dialog: CustomizeTipDialog -> dialog.dismiss() }
            .setCancelListener(
                "取消"
            ) { dialog: CustomizeTipDialog -> dialog.dismiss() }.showDialog()
    }

    /**
     * Saves whichever code was built last, with or without the logo, and passes the application
     * context rather than the activity.
     */
    fun downloadImg() {
        ImageUtils.saveImageToGallery(applicationContext, mBitmap, true, "DfwlPic")
    }


    companion object {
        @JvmStatic
        public fun start(context: Context,url: String,logourl: String,name: String) {
            val starter = Intent(context, QRCodeActivity::class.java)
                .putExtra("url",url)
                .putExtra("logourl",logourl)
                .putExtra("name",name)
            context.startActivity(starter)
        }
    }
}
