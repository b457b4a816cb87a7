/*
 * Shows a full-screen camera preview and lets the user either take a photo or pick one from the
 * gallery, then sends the image to MyUCropTestActivity for cropping. The SurfaceHolder callbacks
 * manage the Camera: surfaceCreated opens and configures it, surfaceChanged restarts the preview,
 * and surfaceDestroyed releases it. The shutter and flash handlers rely on that camera already
 * being open. A captured photo is rotated 90 degrees, written to the cache directory and its Uri
 * passed to cropRawPhoto, while a gallery pick reaches cropRawPhoto through onActivityResult. The
 * crop result is turned into a path and posted on EventBus with a tag chosen by the type extra,
 * and then the activity finishes.
 */
package com.app.dfjy.std.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.view.SurfaceHolder

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.SucEventBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.utils.FileUtils
import com.app.dfjy.std.utils.GlideEngine
import com.app.dfjy.std.utils.ImageUtils
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.widgets.Zxing.camera.CameraManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.model.AspectRatio

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.android.synthetic.main.activity_camera_test.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registers itself as the preview holder's callback in onCreate, so the camera's lifetime follows
 * the surface.
 */
class CameraTestActivity : BaseNetWorkActivity(), SurfaceHolder.Callback {
    private lateinit var surfaceHolder: SurfaceHolder
    /**
     * Assigned only in surfaceCreated; every other method that uses it, except surfaceDestroyed,
     * assumes it is already initialized.
     */
    private lateinit var camera: Camera
    /**
     * Read once from the launching intent's "type" extra, defaulting to 0; onActivityResult uses 0
     * and 1 to pick the EventBus tag, and any other value posts nothing.
     */
    val mType by lazy {
        intent.getIntExtra("type", 0)
    }
    /**
     * Tracks which flash icon is shown; cropRawPhoto and surfaceDestroyed reset it to false
     * together with the off icon.
     */
    private var isFlashOn: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_test)
        ImmersionBarUtils.setNoBarBlack(this)
        CameraManager.init(application)
        surfaceHolder = surfaceView.holder
        //初始化surfaceView
        surfaceHolder.addCallback(this)


        tvHeadRight?.click {

            // Only the JPEG callback is passed, so no shutter or raw callbacks run; bytes are the
            // JPEG produced by the pictureFormat set in surfaceCreated.
            camera.takePicture(null, null) { bytes, _ ->
                //将拍照数据旋转90度后裁剪
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                // The capture is rotated 90 degrees to match the portrait preview set by
                // setDisplayOrientation(90), so for example a 4000x3000 capture becomes a
                // 3000x4000 bitmap.
                val matrix = Matrix()
                matrix.postRotate(90f)
                val bitmap1 = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    matrix,
                    true
                )


                // The rotated bitmap is saved to a cache file first because the crop screen takes
                // a Uri, not a Bitmap; crops go under the cropImageTest folder of
                // ImageUtils.getFileRoot.
                cropRawPhoto(
                    bitmapToUri(this, bitmap1),
                    ImageUtils.getFileRoot(this) + File.separator + "cropImageTest"
                )
            }
        }

        tvFootRight?.click {
            // 1002 must match the request code checked in onActivityResult.
            OpenFile(1002)
        }
        tvFootLeft?.click {
            openFlash()
        }

        ivHeadLeft?.click {
            finish()
        }

    }


    /**
     * Opens the PictureSelector gallery for a single compressed image; the chosen item comes back
     * through onActivityResult with the given request code.
     */
    fun OpenFile(code: Int) {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .maxSelectNum(1)
            .maxVideoSelectNum(1)
            .imageSpanCount(4)
            .isWithVideoImage(false)
            .isCompress(true)
            .filterMaxFileSize(20480)
            .minimumCompressSize(200)
            .forResult(code)
    }

    //闪光灯
    fun openFlash() {

        try {
            // 切换闪光灯
            if (setFlashLight(!isFlashOn)) {
                if (isFlashOn) {
                    tvFootLeft.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.flash_off,
                        0,
                        0
                    );
                    isFlashOn = false
                } else {
                    tvFootLeft.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.flash_on,
                        0,
                        0
                    );
                    isFlashOn = true
                }
            } else {
                ToastHelper.show("暂时无法开启闪光灯")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Writes the bitmap as a quality-90 JPEG into cacheDir under a millisecond-timestamped name
     * and returns a file Uri; use closes the stream even if compress throws.
     */
    fun bitmapToUri(context: Context, bitmap: Bitmap): Uri {
        // 创建临时文件路径
        val file = File(
            context.cacheDir,
            "temp_image_${System.currentTimeMillis()}.jpg"
        )

        // 将Bitmap写入文件
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        }

        //返回文件Uri
        return Uri.fromFile(file)
    }

    /**
     * Resets the flash indicator, builds UCrop options and starts MyUCropTestActivity with an
     * intent carrying UCrop's input and output Uri extras plus the option bundle, so the result
     * comes back under UCrop.REQUEST_CROP. uri must be non-null, since it is force-unwrapped.
     */
    fun cropRawPhoto(uri: Uri?, url: String) {
        tvFootLeft?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.flash_off, 0, 0)
        isFlashOn = false
        //定义参数
        val options = UCrop.Options()
        //设置样式
        options.setToolbarColor(resources.getColor(R.color.white))
        options.setStatusBarColor(resources.getColor(R.color.white))
        options.setRootViewBackgroundColor(resources.getColor(R.color.black828282))
        options.setHideBottomControls(true)
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG)//设置压缩格式
        options.setCompressionQuality(70)//设置压缩品质
        options.setFreeStyleCropEnabled(true)
        options.setCircleDimmedLayer(false)
        options.setShowCropGrid(false)
        // The gesture constants come from MyUCropTestActivity, the same activity these options are
        // sent to.
        options.setAllowedGestures(MyUCropTestActivity.SCALE, MyUCropTestActivity.ROTATE, MyUCropTestActivity.ALL)
        // The first argument, 0, selects the first entry, 1:1, as the initially chosen ratio.
        options.setAspectRatioOptions(0, AspectRatio("1:1", 1f, 1f), AspectRatio("16:9", 16f, 9f))

        // Creates the output folder before any output Uri inside it is built.
        ImageUtils.createOrExistsDir(url)
        //配置剪切功能
        UCrop.of(uri!!, Uri.fromFile(File(url, System.currentTimeMillis().toString() + ".jpg")))
            .withAspectRatio(1f, 1f) //1、设置比例
            .withMaxResultSize(500, 500) //2、设置尺寸
            .withOptions(options) //3、设置参数
        val bundle = Bundle()
        bundle.putParcelable(
            UCrop.EXTRA_INPUT_URI,
            uri
        )
        bundle.putParcelable(
            UCrop.EXTRA_OUTPUT_URI,
            Uri.fromFile(File(url, System.currentTimeMillis().toString() + ".jpg"))
        )
        // The crop options go into the same bundle as the input and output Uris, so one intent
        // carries everything.
        bundle.putAll(options.optionBundle)
        val intent = Intent()
        intent.setClass(this, MyUCropTestActivity::class.java)
        intent.putExtras(bundle)
        startActivityForResult(intent, UCrop.REQUEST_CROP)
    }


    private var imgPath = ""  //本地路径
    /**
     * Handles two request codes: 1002 (gallery pick) leads into cropRawPhoto, and
     * UCrop.REQUEST_CROP ends the flow. A result other than RESULT_OK for either is ignored, and
     * the activity stays open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            val list = PictureSelector.obtainMultipleResult(data)
            // Uses the compressed copy first, then the real path, then the plain path of the first
            // selected item; for example, an item without compressPath but with realPath uses
            // realPath.
            val path = list?.getOrNull(0)?.compressPath ?: list?.getOrNull(0)
                ?.realPath ?: list?.getOrNull(0)?.path
            cropRawPhoto(
                Uri.fromFile(File(path)),
                ImageUtils.getFileRoot(this) + File.separator + "cropImageTest"
            )
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // Stays null when no data intent came back.
            var resultUri: Uri? = null
            if (data != null) {
                resultUri = UCrop.getOutput(data)
            }
            this.imgPath = FileUtils.getPathFromUri(this, resultUri)
            if (mType == 0) {
                EventBus.getDefault().post(
                    SucEventBean(
                        "SearchQuestionActivity裁剪",
                        imgPath ?: "",
                        resultUri
                    )
                )
            } else if (mType == 1) {
                EventBus.getDefault().post(
                    SucEventBean(
                        "SearchQuestionPicActivity裁剪",
                        imgPath ?: "",
                        resultUri
                    )
                )
            }
            // Finishes after the crop result whatever mType is, even when no event was posted.
            finish()
        }
    }


    /**
     * Opens the default camera, attaches it to the new surface, and enables continuous-picture
     * focus only when the device lists it. Any failure is only printed, which can leave camera
     * unassigned.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            camera = Camera.open()
            camera.setPreviewDisplay(holder)
            val params = camera.parameters
            val supportedFocusModes =
                params.supportedFocusModes
            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.focusMode =
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            }
            params.previewFormat= ImageFormat.NV21
            params.pictureFormat = ImageFormat.JPEG
            camera.parameters = params
            // Rotates only the on-screen preview, not the captured data, which is why the shutter
            // callback rotates the bitmap itself.
            camera.setDisplayOrientation(90)
            camera.startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun surfaceChanged(
        holder: SurfaceHolder, format: Int, width: Int,
        height: Int
    ) {
        // Nothing to restart when the holder has no surface yet.
        if (surfaceHolder.surface == null) {
            return
        }
        try {
            // The preview is stopped before being reattached; if stopping fails, the error is
            // printed and the restart is still tried.
            camera.stopPreview()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            camera.setPreviewDisplay(surfaceHolder)
            camera.startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Flash state is reset here because the camera that owns the flash is released below.
        tvFootLeft?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.flash_off, 0, 0)
        isFlashOn = false
        // Covers the case where surfaceCreated failed before assigning camera.
        if (!::camera.isInitialized) {
            return
        }
        try {
            camera.stopPreview()
            camera.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Returns true when the camera ends up in the requested mode, including when it was already in
     * it. Returns false when the parameters are null, no flash modes are listed, or the needed
     * mode (torch for on, off for off) is unsupported. Parameters are written back only on a real
     * change.
     */
    fun setFlashLight(isOpen: Boolean): Boolean {
        val mCameraParameters = camera.parameters
            ?: return false
        var mSupportedFlashList: List<String?>? = null
        mSupportedFlashList = mCameraParameters.supportedFlashModes
        // 判断设备是否支持闪光灯
        if (null == mSupportedFlashList || mSupportedFlashList.size == 0) {
            return false
        }
        // 闪光灯模式
        var mCameraFlashMode: String? = mCameraParameters.flashMode
        if (isOpen) {
            if (Camera.Parameters.FLASH_MODE_TORCH == mCameraFlashMode) { // 已经是开启状态，直接成功
                return true
            }
            if (!mSupportedFlashList.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                return false
            }
            mCameraParameters.flashMode = Camera.Parameters.FLASH_MODE_TORCH
            camera.parameters = mCameraParameters
        } else {
            if (Camera.Parameters.FLASH_MODE_OFF == mCameraFlashMode) { // 已经是关闭状态，直接成功
                return true
            }
            if (!mSupportedFlashList.contains(Camera.Parameters.FLASH_MODE_OFF)) { // 不包含关闭的模式
                return false
            }
            mCameraParameters.flashMode = Camera.Parameters.FLASH_MODE_OFF
            camera.parameters = mCameraParameters
        }
        return true
    }


    /**
     * Lets another screen close this one by posting a SucNoteBean with the matching status string;
     * other statuses are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEvent(event: SucNoteBean) {
        when (event.status) {
            "CameraTestActivity关闭" -> {
                finish()
            }

        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, type: Int) {
            val intent = Intent(context, CameraTestActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }


}
