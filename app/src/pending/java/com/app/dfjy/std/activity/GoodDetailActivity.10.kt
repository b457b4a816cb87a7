package com.app.dfjy.std.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.GoodGroupMoreAdapter
import com.app.dfjy.std.apiurl.IMApi
import com.app.dfjy.std.apiurl.MeApi
import com.app.dfjy.std.bean.CourseTitleBean
import com.app.dfjy.std.bean.PaySucBean
import com.app.dfjy.std.dialog.CustomizeTipDialog
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.DFVideoPlayer
import com.app.dfjy.std.utils.ImageUtils
import com.app.dfjy.std.utils.LogHelper
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.plv.foundationsdk.permission.PLVFastPermission
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoodDetailActivity : BaseNetWorkActivity(), OnShareListener, View.OnClickListener {

    private var mTipDialog : CustomizeTipDialog?=null

    var isReFresh:Boolean=false
    var goodId: String? = null
    var eventType: String? = null
    var isEvent: String? = null

    private var mShopPlayer: DFVideoPlayer? = null
    private var isPlay: Boolean = false
    private var mOrientationUtils: OrientationUtils? = null
    private var mAdapter: GoodGroupMoreAdapter? = null
    private var mDisposable: Disposable? = null

    private fun getGsmGood(mGoodId:String, mGoodName:String){
        HttpConnect.networkRequest(
                RetrofitFactory.getServices(IMApi::class.java)
                        .getGsmGood(mGoodId),
                GsmGoodObserver(this,mGoodId,mGoodName)
        )
    }

    private fun getElect(mCourseTitleBean: CourseTitleBean){
        var params= JSONObject()
        params["paramCode"]="zxxcx"
        HttpConnect.networkRequest(
                RetrofitFactory.getServices(MeApi::class.java)
                .getSysParam(params),
                ElectObserver(this,mCourseTitleBean)
        )
    }

    companion object {
        @JvmStatic
        fun start(context: Context, goodId: String?) {
            val intent = Intent(context, GoodDetailActivity::class.java)
            intent.putExtra("goodId", goodId)
            context.startActivity(intent)
        }
        @JvmStatic
        fun start(context: Context, goodId: String?, shareUserId: String?) {
            val intent = Intent(context, GoodDetailActivity::class.java)
            intent.putExtra("goodId", goodId)
            intent.putExtra("shareUserId", shareUserId)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, goodId: String?, eventType: String?,isType: String?) {
            val intent = Intent(context, GoodDetailActivity::class.java)
            intent.putExtra("goodId", goodId)
            intent.putExtra("eventType", eventType)
            intent.putExtra("isType", isType)
            context.startActivity(intent)
        }

        /**
         * Extras not passed by the shorter overloads are simply absent and read back as null.
         */
        @JvmStatic
        fun start(context: Context, goodId: String?, eventType: String?,shareUserId: String?,isType: String?) {
            val intent = Intent(context, GoodDetailActivity::class.java)
            intent.putExtra("goodId", goodId)
            intent.putExtra("eventType", eventType)
            intent.putExtra("shareUserId", shareUserId)
            intent.putExtra("isType", isType)
            context.startActivity(intent)
        }

        /**
         * The manager must not be null, or the !! throws. Offset 0 aligns item n with the start
         * edge.
         */
        fun MoveToPosition(manager: LinearLayoutManager?, n: Int) {
            manager!!.scrollToPositionWithOffset(n, 0)
            manager.setStackFromEnd(true)
        }

        @JvmStatic
        private fun onPlayerFocusChange(activity: GoodDetailActivity, view: View, hasFocus: Boolean) {
            //设置旋转
            activity.mOrientationUtils?.isEnable = !hasFocus
        }
        @JvmStatic
        private fun onPlayerFullscreenClick(activity: GoodDetailActivity, view: View) {
            // Orientation is resolved only when isLand is not 1, so an already-landscape screen is
            // not resolved again before going fullscreen.
            if (activity.mOrientationUtils!!.isLand != 1) {
                activity.mOrientationUtils!!.resolveByClick()
            }
            //直接横屏
            activity.mShopPlayer!!.startWindowFullscreen(activity, true, true)

        }
        @JvmStatic
        private fun onConfirmTipClicked(dialog: CustomizeTipDialog) {
            dialog.dismiss()
        }
        @JvmStatic
        private fun onCancelTipClicked(dialog: CustomizeTipDialog) {
            dialog.dismiss()
        }
    }

    //保存图片
    private fun saveImg(save: View) {
        val permissions: MutableList<IPermission> = ArrayList<IPermission>()
        permissions.add(PermissionLists.getWriteExternalStoragePermission())
        permissions.add(PermissionLists.getReadExternalStoragePermission())
        // When both storage permissions are already granted, the image is saved with no prompt.
        if (!XXPermissions.isGrantedPermissions(this, permissions)) {
            //设置权限请求拦截器
            val interceptor = CustomPermissionInterceptor()
            interceptor.setTitle("申请获取存储权限说明")
            interceptor.setContent("为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。")
            XXPermissions.with(this)
                .permissions(permissions)
                .interceptor(interceptor)
                .request(object : OnPermissionCallback {
                    override fun onResult(
                        grantedList: List<IPermission>,
                        deniedList: List<IPermission>
                    ) {
                        // Saving needs every requested permission; any denial, even a partial one,
                        // shows a dialog whose confirm button opens the app settings.
                        if (deniedList.isEmpty()) {
                            downloadImg(save)
                        } else {
                            DialogFactory.createConfirmDialog(
                                this@GoodDetailActivity,
                                "申请获取存储权限被拒绝，请到应用设置的权限管理中恢复",
                                "确定",
                                "取消",
                                false
                            ) { dialog: DialogInterface?, which: Int ->
                                PLVFastPermission.getInstance().jump2Settings(this@GoodDetailActivity)
                            }
                        }
                    }
                })
        } else {
            downloadImg(save)
        }
    }

    private fun showConfirmTipDialog() {
        // A dialog already on screen is dismissed first, so replacing the reference never leaves
        // an old one showing and unreachable.
        if (mTipDialog != null && mTipDialog!!.isShowing) {
            mTipDialog!!.dismiss()
        }

        mTipDialog = CustomizeTipDialog(this).setTitle("存储使用权限说明:").setContent("用于保存图片等场景")
            .setConfirmListener("确定", Companion::onConfirmTipClicked).setCancelListener("取消",Companion::onCancelTipClicked)
            .showDialog()
    }

    //下载图片
    private fun downloadImg(save: View) {
        // The background is set before the capture, so the white rounded shape ends up in the
        // saved bitmap.
        save.setBackgroundResource(R.drawable.shape_r18_white)
        val bitmap = ImageUtils.loadBitmapFromViewByCanvas(save, true)
        val filePath =
            ImageUtils.saveImageToGallery(this, bitmap, true, "DfwlSaveGoodsPic")
        if (filePath !== "") LogHelper.d(filePath)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The player is forwarded the change only while isPlay is true, and is assumed to be set
        // whenever isPlay is.
        if (isPlay) {
            mShopPlayer!!.onConfigurationChanged(this, newConfig, mOrientationUtils, true, true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PaySucBean) {
        // Only payment events named "拼团" reload the goods; any other PaySucBean is ignored.
        if (event.name == "拼团") {
            upData()
        }

    }
    fun upData(){
        // Only the exact string "true" selects the event-aware request that also sends eventType;
        // null, empty or any other value falls back to the plain request.
        if (TextUtils.isEmpty(isEvent).not() && isEvent.equals("true")) {
            getGoodDetail(goodId, eventType, false)
        } else {
            getGoodDetail(goodId, false)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (isReFresh){
            // The flag is cleared before reloading, so each time it is set yields exactly one
            // refresh on the next resume.
            isReFresh = false
            // Same rule as upData: only an isEvent of "true" adds eventType to the reload.
            if (TextUtils.isEmpty(isEvent).not() && isEvent.equals("true")) {
                getGoodDetail(goodId, eventType, false)
            } else {
                getGoodDetail(goodId, false)
            }
            LogHelper.d("订单取消回调刷新")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dispose only a subscription that is still active.
        if (null !=mDisposable){
            if (!mDisposable!!.isDisposed){
                mDisposable!!.dispose()
            }
        }
        // The player is released only if playback was started; otherwise it may never have been
        // set.
        if (isPlay) {
            mShopPlayer!!.currentPlayer.release()
        }
        if (mOrientationUtils != null) mOrientationUtils!!.releaseListener()
        // Timers held by the adapter are cancelled so they stop once the screen is gone.
        if (mAdapter != null) mAdapter!!.cancelAllTimers()
    }
}
