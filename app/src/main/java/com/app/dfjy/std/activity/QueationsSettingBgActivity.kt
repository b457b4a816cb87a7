/*
 * Lets the user choose a background image for one of two targets picked by the "note" extra: "0"
 * means the chat background, "1" the other background. On create it loads the server's background
 * list into a three-column grid, which always starts with a "无背景" entry whose URL is empty.
 * Tapping an entry sends its URL to the update endpoint for the target; on success it posts a
 * SucNoteBean event, stores the URL with SPUtil and finishes. The header's right icon checks
 * permissions and opens the gallery with request code 188. The picked image is uploaded with
 * AliyunUploadFile, and its URL then goes through setBgData and setData on the UI thread. mNote
 * decides the title, payload keys, endpoint and upload object name.
 */
package com.app.dfjy.std.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.QuestionsSettingBgAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.bean.UserBgBean
import com.app.dfjy.std.dialog.CustomizeTipDialog
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.CourseItemDecorationThree
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.GlideEngine
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.plv.foundationsdk.permission.PLVFastPermission
import java.io.IOException
import kotlinx.android.synthetic.main.activity_queations_setting_bg.*
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

class QueationsSettingBgActivity : BaseNetWorkActivity() {
    /**
     * Lazy, so the intent is read only on first use. If the extra is missing this is null: no
     * title branch matches, setData sends an empty JSON object to updateImUrl, and getFileName
     * returns "".
     */
    private val mNote by lazy { intent?.getStringExtra("note") }
    /**
     * Set to 1 by loadData. emptyData shows the placeholder list only while this is 1; otherwise
     * it shows a toast.
     */
    private var mPage = 1
    private var mAdapter: QuestionsSettingBgAdapter? = null
    /**
     * Kept so that showConfirmDialog can dismiss a dialog that is still showing before it builds a
     * new one.
     */
    private var mTipDialog: CustomizeTipDialog? = null
    companion object {
        @JvmStatic
        fun start(context: Context, note: String) {
            val starter = Intent(context, QueationsSettingBgActivity::class.java)
            starter.putExtra("note", note)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_queations_setting_bg)
        ImmersionBarUtils.setBarWhite(this)
        // Any other value keeps the title set by the layout.
        when(mNote){
            "0" -> courseHeadView.setTitle("聊天背景设置")
            "1" -> courseHeadView.setTitle("背景设置")
        }
        // These run before loadData because its callbacks use swCourse and mAdapter with !!, so
        // both must already be set up.
        initSwipeRefreshLayout()
        initRecyclerView()
        loadData()
        // 设置右边图标
        courseHeadView.setRightIcon(R.mipmap.ic_zxing_xc_r)
        courseHeadView.setRightImageVisibility(true)
        // The right icon is the only way into the upload path (addImg, then openFile, then
        // onActivityResult).
        courseHeadView.setRightClickListener{
            addImg()
        }
    }
    /**
     * 调用系统相册
     */
    @SuppressLint("NotifyDataSetChanged")
    fun openFile(){
        // 进入相册 以下是例子：不需要的api可以不写
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()
                .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
                .maxSelectNum(1) // 最大图片选择数量 int
                .imageSpanCount(4) // 每行显示个数 int
                .isCompress(true) // 是否压缩 true or false
                .filterMaxFileSize(20480L) // 拒绝显示超出该大小的图片
                .minimumCompressSize(200) // 小于多少kb的图片不压缩
                .forResult(188) //结果回调onActivityResult code
    }

    /**
     * Opens the gallery at once if write-storage, read-storage and camera are all granted.
     * Otherwise it requests all three, with an interceptor that shows the explanation text first.
     */
    fun addImg() {
        var list = arrayListOf<IPermission>()
        list.add(PermissionLists.getWriteExternalStoragePermission())
        list.add(PermissionLists.getReadExternalStoragePermission())
        list.add(PermissionLists.getCameraPermission())
        if (!XXPermissions.isGrantedPermissions(this, list)) {
            val interceptor = CustomPermissionInterceptor()
            interceptor.setTitle("申请获取存储、相机权限说明")
            interceptor.setContent("为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。\n为方便您拍摄照片或视频以发送给朋友，以及进行视频通话，请允许我们访问摄像头。")
            XXPermissions.with(this)
                    .permissions(list)
                    .interceptor(interceptor)
                    .request(object : OnPermissionCallback {
                        override fun onResult(grantedList: MutableList<IPermission>, deniedList: MutableList<IPermission>) {
                            // The gallery opens only when none of the three permissions was
                            // denied. A partial grant counts as a refusal.
                            if (deniedList.isEmpty()) {
                                openFile()
                            } else {
                                // The confirm action sends the user to the app's system settings
                                // page so they can grant the permissions by hand.
                                DialogFactory.createConfirmDialog(this@QueationsSettingBgActivity, "申请获取存储、相机权限被拒绝，请到应用设置的权限管理中恢复", "确定", "取消", false) { dialog, which -> PLVFastPermission.getInstance().jump2Settings(this@QueationsSettingBgActivity) }
                            }
                        }
                    })
        } else {
            openFile()
        }
    }

    private fun showConfirmDialog(title: String, content: String) {
        // Ensures only one tip dialog is visible. Both of its buttons only dismiss it.
        mTipDialog?.let { if (it.isShowing) it.dismiss() }
        mTipDialog = CustomizeTipDialog(this)
                .setTitle(title)
                .setContent(content)
                .setConfirmListener("确定") {
                    it.dismiss()
                }
                .setCancelListener("取消") {
                    it.dismiss()
                }
                .showDialog()
    }

    private fun initSwipeRefreshLayout() {
        // 设置下拉刷新
        swCourse .apply {
            setOnRefreshListener {
                // Turns off pulling while a request is running, so a second pull cannot start
                // another load. finishRefresh turns it back on from both the success and error
                // paths.
                swCourse.isEnabled = false
                loadData()
            }
            setColorSchemeResources(R.color.topic_color)
        }
    }

    private fun initRecyclerView() {
        val manager = GridLayoutManager(this, 3)
        rvCourse?.layoutManager = manager
        // The adapter gets mNote and no initial list. The click handler ignores status. A null
        // bean or URL becomes "", the same value as the "无背景" entry, so the tap clears the
        // background.
        mAdapter = QuestionsSettingBgAdapter(this,mNote,null,object : QuestionsSettingBgAdapter.ItemClickListener{
            override fun onClick(status: Int, bean: UserBgBean.FollowBean?) {
                setData(bean?.backgroudUrl?:"")
            }
        })
        rvCourse?.addItemDecoration(CourseItemDecorationThree())
        rvCourse?.adapter = mAdapter
    }

    protected fun loadData(){
        // Always goes back to the first page. The request itself sends no page parameter.
        mPage = 1
        getMyVip()
    }

    private fun addOrderList() {
        getMyVip()
    }

    /**
     * 获取背景列表
     */
    private fun getMyVip() {
        // Fetches the background list for the current mNote, whatever the call site.
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java).getBackgroudApp(mNote)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ArrayList<UserBgBean.FollowBean?>?>?>?>(this, null) {
            override fun onHandleSuccess(response: Response<BaseBean<ArrayList<UserBgBean.FollowBean?>?>?>?) {
                // Called first so that the spinner stops whatever the outcome below.
                finishRefresh()
                try {
                    if (null != response && response.code() == 200) {
                        if (null != response.body()) {
                            // If checkCode rejects the code, the grid keeps its current contents.
                            if (StatusCodeUtil.checkCode(response.body()?.code?:0, response.body()?.msg?:"")) {

                                // The placeholder always comes first. For example, if the server
                                // returns three items and one is null, the grid shows four
                                // entries: the placeholder and the two non-null items.
                                val listData = arrayListOf<UserBgBean.FollowBean>()
                                val addBean = UserBgBean.FollowBean()
                                addBean.backgroudUrl = ""
                                addBean.backgroudName = "无背景"
                                listData.add(addBean)
                                if(response.body()?.data != null && response.body()?.data?.size!! > 0){
                                    listData?.addAll(response.body()?.data?.filterNotNull() ?: arrayListOf())
                                }

                                setListData(listData)
                            }
                        } else {
                            emptyData()
                        }
                    } else {
                        // Non-200 responses show a toast built from the status and the raw error
                        // body. If the response or error body is null, the !! throws, and the
                        // catch below shows the empty state.
                        ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), String(response.errorBody()!!.bytes())))
                    }
                } catch (e: Exception) {
                    // Any exception while parsing ends in the placeholder-only grid, because mPage
                    // is 1 here.
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                // Network failures also leave the user with the placeholder entry, so "无背景" can
                // still be chosen.
                emptyData()
                finishRefresh()
               StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * 设置聊天背景
     */
    fun setData(url:String){
        // The payload key depends on the target: imBackgroudUrl for "0", msBackgroudUrl for "1".
        val itemData = JSONObject()
        when(mNote){
            "0" -> itemData["imBackgroudUrl"] = url
            "1" -> itemData["msBackgroudUrl"] = url
        }

        // Only "1" goes to updateMsUrl. Every other value, null included, goes to updateImUrl.
        val observable  = when(mNote){
            "1" -> RetrofitFactory.getServices(QuestionsApi::class.java).updateMsUrl(itemData)
            else -> RetrofitFactory.getServices(QuestionsApi::class.java).updateImUrl(itemData)
        }
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseSuccessBean?>>(this, null) {
            override fun onHandleSuccess(response: Response<BaseSuccessBean?>) {
                try {
                    if (response.code() == 200) {
                        if (null != response.body()) {
                            if (StatusCodeUtil.checkCode(response.body()?.code?:0, response.body()?.msg?:"")) {
                                // Each branch uses the same text as both the event title and the
                                // SPUtil key. Both are written before finish, so subscribers and
                                // later reads see the new URL.
                                if(mNote == "0"){
                                    EventBus.getDefault().post(SucNoteBean("设置聊天背景", url))
                                    SPUtil.putString("设置聊天背景",url)
                                }else{
                                    EventBus.getDefault().post(SucNoteBean("设置背景", url))
                                    SPUtil.putString("设置背景",url)
                                }
                                // The activity closes only when the server code is accepted. On
                                // any failure the user stays on the grid.
                                finish()
                            }
                        }
                    } else {
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(response.errorBody()!!.bytes())))
                    }
                } catch (e: IOException) {
                    StatusCodeUtil.errorException(e)
                }

            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.let { StatusCodeUtil.handleErrorException(it) }
            }

        })
    }

    /**
     * 设置背景信息
     */
    fun setBgData(url:String){
        // Records the uploaded image through doSave, with backgroudType set to "0" or "1" from
        // mNote. On success the code is only passed to checkCode, and the screen does not change.
        val itemData = JSONObject()
        when(mNote){
            "0" -> itemData["backgroudType"] = "0"
            "1" -> itemData["backgroudType"] = "1"
        }
        itemData["backgroudUrl"] = url

       val observable = RetrofitFactory.getServices(QuestionsApi::class.java).doSave(itemData)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseSuccessBean?>>(this, null) {
            override fun onHandleSuccess(response: Response<BaseSuccessBean?>) {
                try {
                    if (response.code() == 200) {
                        if (null != response.body()) {
                            // The result of checkCode is ignored; whether the activity finishes is
                            // decided by the setData call that setUrl makes next.
                            StatusCodeUtil.checkCode(response.body()?.code?:0, response.body()?.msg?:"")
                        }
                    } else {
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(response.errorBody()!!.bytes())))
                    }
                } catch (e: IOException) {
                   StatusCodeUtil.errorException(e)
                }

            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.let { StatusCodeUtil.handleErrorException(it) }
            }

        })
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun addListData(list: List<UserBgBean.FollowBean>?) {
        list?.let {
            mAdapter!!.addData(it)
        }
    }
    @SuppressLint("NotifyDataSetChanged")
    private fun setListData(list: List<UserBgBean.FollowBean>) {
        showEmpty(false)
        mAdapter!!.setData(list)
    }

    /**
     * Public, and safe to call when the layout view is missing thanks to the safe calls. It stops
     * the spinner and lets the user pull again.
     */
    fun finishRefresh() {
        swCourse?.isRefreshing = false
        swCourse?.isEnabled = true
    }


    /**
     * On the first page the grid is reset to the placeholder entry. On later pages a toast is
     * shown with toastStr, or with "没有更多数据" when toastStr is null or empty.
     */
    private fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if(toastStr.isNullOrEmpty()){
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show()
            }else{
                Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {

            // The true case first makes the grid visible and hides ev_empty through the false
            // branch. It then fills the grid with just the placeholder, so the empty state is the
            // "无背景" choice rather than an empty view.
            showEmpty(false)
            val itemBean = UserBgBean.FollowBean()
            itemBean.backgroudUrl = ""
            itemBean.backgroudName = "无背景"
            val listData = arrayListOf<UserBgBean.FollowBean>()
            listData.add(itemBean)
            mAdapter!!.setData(listData)
        } else {
            rvCourse.visibility = View.VISIBLE
            ev_empty.visibility = View.GONE
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 188 matches the forResult code in openFile. A cancelled pick does nothing.
        if (requestCode == 188 && resultCode == RESULT_OK) {
            val result1 = PictureSelector.obtainMultipleResult(data)
            val morePic = DialogLoadingFile(this)
            // Counts successful uploads. The loading dialog closes when the count reaches the
            // number of picked items, which is one here given maxSelectNum(1).
            var curItem = 0
            if ((result1?.size ?: 0) > 0) {
                morePic.setTip("正在上传文件中...")
                morePic.show()
            }
            if (result1 != null) {
                for (item in result1) {
                    LogHelper.d("链接--" + item.path + "--" + item.realPath + "--" + item.compressPath)
                    // The path tried is the compressed one, then the real path, then the raw path.
                    // An item whose chosen path equals "添加" is skipped.
                    if ((item.compressPath ?: item.realPath
                        ?: item.path) != "添加") {
                        AliyunUploadFile(object : AliyunUploadFile.AliyunUploadView {
                            // setUrl moves the follow-up work onto the UI thread, so this callback
                            // does not touch views itself.
                            override fun UploadSuccess(msg: String) {
                                curItem++
                                if (result1.size == curItem) {
                                    morePic.dismiss()
                                }
                                LogHelper.d("链接UploadSuccess-oss--$msg")
                                setUrl(msg)
                            }

                            // A failure closes the loading dialog at once and asks the user to
                            // pick again. Nothing is saved.
                            override fun Uploaddefeated(error: String) {
                                morePic.dismiss()
                                ToastHelper.show(error + ",请重新选择")
                                LogHelper.d("链接Uploaddefeated-oss--$error")
                            }
                        }).UploadFile(
                                "dfwl-mmc-object",
                                getFileName(),
                                item.compressPath ?: item.realPath ?: item.path,
                                0
                        )
                    }

                }
            }
        }
    }

    /**
     * The object name is fixed per user and target. For example, with mNote "0" and user id 42 it
     * is "i/backgroud/im42.jpg", so each new upload reuses that name. Any other mNote gives "".
     */
    fun getFileName() : String{
        return  when(mNote){
            "0" -> "i/backgroud/im${SPUtil.getUserId()}.jpg"
            "1" -> "i/backgroud/ms${SPUtil.getUserId()}.jpg"
            else -> ""
        }
    }

    /**
     * Runs setBgData and then setData. Both are asynchronous, and a successful setData closes the
     * activity.
     */
    fun setUrl(url: String){
        runOnUiThread {
            setBgData(url)
            setData(url)
        }
    }
}
