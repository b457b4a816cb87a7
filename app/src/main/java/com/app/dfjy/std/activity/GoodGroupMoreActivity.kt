/*
 * Shows the open group-buy bills for one goods item in a list, loading them 20 at a time, and lets
 * the user open a bill to either confirm an order or share it. onCreate builds the list and the
 * pull-to-refresh view, then requests page 1. Each response goes to setData, addData or emptyData,
 * and the choice depends on mPage, the page cursor shared by the refresh, scroll and adapter
 * callbacks. Sharing runs through showGoodGroupingDialog, then a share dialog, then
 * startShareGroup, which either saves a poster (SavePic, saveImg, downloadImg), opens a
 * mini-program share, copies a shortened link, or hands the share to ShareFactory.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.GoodGroupMoreAdapter
import com.app.dfjy.std.apiurl.GoodsApi
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.GoodDetailBean
import com.app.dfjy.std.bean.GoodGroupBean
import com.app.dfjy.std.bean.GroupBillBean
import com.app.dfjy.std.bean.HomeDLineBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.shareGoodsBean
import com.app.dfjy.std.dialog.BottomGroupingDialog
import com.app.dfjy.std.dialog.BottomSavePicDialog
import com.app.dfjy.std.dialog.BottomShareDialog
import com.app.dfjy.std.dialog.CustomizeTipDialog
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.share.ShareFactory
import com.app.dfjy.std.utils.CommonUtil
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.ImageUtils
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.plv.foundationsdk.permission.PLVFastPermission

import kotlinx.android.synthetic.main.activity_good_group_more.*

import okhttp3.ResponseBody

import retrofit2.Response

class GoodGroupMoreActivity : BaseNetWorkActivity(), OnShareListener {

    /**
     * Read lazily from the launching intent, and null when the extra is missing; it is passed
     * unchecked to every page request.
     */
    private val mGoodId: String? by lazy { intent?.getStringExtra("goodId") }

    /**
     * Assigned in initRv, which onCreate runs before the first request, so the network callbacks
     * and onDestroy can use it.
     */
    lateinit var mAdapter: GoodGroupMoreAdapter

    /**
     * Each dialog reference is kept so that a showing instance is dismissed before a new one
     * replaces it.
     */
    private var mGoodGroupingDialog: BottomGroupingDialog? = null
    private var mShareDialog: BottomShareDialog? = null
    private var mSavePicDialog: BottomSavePicDialog? = null


    private var mTipDialog: CustomizeTipDialog? = null

    /**
     * Page cursor. A value of 1 means the next response replaces the list. It is raised only after
     * a non-empty page, so once page 1 has loaded it holds 2 and the next scroll asks for page 2.
     * Pull-to-refresh and the adapter's onUpdata reset it to 1.
     */
    var mPage = 1

    companion object {

        @JvmStatic
        fun start(context: Context, goodId: String) {
            val starter = Intent(context, GoodGroupMoreActivity::class.java)
                .putExtra("goodId", goodId)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_good_group_more)
        ImmersionBarUtils.setBarWhite(this)
        // initRv must run before getGroupData because the response handlers write into mAdapter.
        initRv()
        initSw()
        getGroupData(true)
    }

    private fun initRv() {
        val manager = LinearLayoutManager(this)
        rvGroupMore.layoutManager = manager
        mAdapter = GoodGroupMoreAdapter(this,null, object : GoodGroupMoreAdapter.GoodGroupListener {

            override fun onClick(item: GoodDetailBean.GroupBillInfoDetailConvertBean) {
                val billId = item.groupBillId
                // Items without a groupBillId are ignored, so no dialog opens.
                if (billId!=null){
                    showGoodGroupingDialog(billId)
                }
            }
            // Reload asked for by the adapter: restarts from page 1 and passes false as the
            // observer's display flag.
            override fun onUpdata() {
                mPage = 1
                getGroupData(false)
            }

        })
        rvGroupMore.adapter = mAdapter
        rvGroupMore.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            // Requests page mPage, which already points past the last loaded page. An empty reply
            // leaves mPage unchanged, so scrolling again asks for the same page and shows the
            // no-more-data toast again.
            override fun onLoadMore() {
                getGroupData(true)
            }
        })
    }

    private fun initSw() {
        svGroupMore.setColorSchemeResources(R.color.topic_color)
        svGroupMore.setOnRefreshListener {
            // Resetting to 1 before the request makes the reply replace the list rather than
            // append to it.
            mPage = 1
            getGroupData(true)
        }
    }

    private fun getGroupData(isShow: Boolean) {
        // Fixed page size of 20 for the goods held in mGoodId.
        HttpConnect.networkRequest(RetrofitFactory.getServices(GoodsApi::class.java)
            .getGroupDetailInfoPage(mGoodId,mPage,20), object : BaseObserver<Response<BaseBean<GoodGroupBean.DataBean>>>(this, isShow) {

            override fun onHandleSuccess(mDtAll: Response<BaseBean<GoodGroupBean.DataBean>>?) {
                // The refresh spinner is cleared before any branch runs, so it also stops when the
                // reply is rejected.
                finishRefresh()
                try {
                    if (mDtAll?.code() == 200) {
                        val body = mDtAll.body()
                        if (body != null) {
                            // If checkCode rejects the body, neither the list nor the empty view
                            // is changed here.
                            if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                // A null records list and an empty one both count as zero and fall
                                // through to emptyData.
                                if ((body.data?.records?.size ?: 0) > 0) {
                                    if (mPage == 1) {
                                        setData(body.data?.records!!)
                                    } else {
                                        addData(body.data?.records!!)
                                    }
                                    // Advanced only after a non-empty page, so a failed or empty
                                    // load retries the same page next time.
                                    mPage++
                                } else {
                                    emptyData()//加载更多无数据 吐丝没有更多数据啦
                                }

                            }
                        } else {
                            emptyData()
                        }
                    } else {
                        // For a non-200 reply the error body is read as text. If it is absent, the
                        // !! throws, and the catch below turns that into emptyData.
                        val errorBody = mDtAll!!.errorBody()!!
                        val bytes = errorBody.bytes()
                        val errMsg = String(bytes)
                        // The text from errorToast only reaches the user past page 1; on page 1
                        // the empty view is shown instead.
                        emptyData(StatusCodeUtil.errorToast(mDtAll.code(), errMsg))
                    }
                } catch (e: Exception) {
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }
            }

            // Transport failure: shows the empty state or the toast, and stops the spinner.
            override fun onHandleError(thr: Throwable?) {
                super.onHandleError(thr)
                emptyData()
                finishRefresh()
                thr?.let { StatusCodeUtil.handleErrorException(it) }
            }
        })
    }
    /**
     * Posts the link as longUrl to the short-URL service. On success the returned data string is
     * copied to the clipboard and a copied toast is shown.
     */
    private fun getHotData(url: String?) {
        val params = JSONObject()
        params.put("longUrl", url)
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doCreateShortUrl(params),
            object : BaseObserver<Response<ResponseBody>>(this, null) {

                override fun onHandleSuccess(mDtAll: Response<ResponseBody>?) {
                    try {
                        if (mDtAll?.code() == 200) {
                            // A 200 reply with no body ends silently, with no toast.
                            val body = mDtAll.body() ?: return
                            val string = body.string()
                            val homeDLineBean = GsonUtil.buildGson().fromJson(string, HomeDLineBean::class.java)
                            if (homeDLineBean != null) {
                                if (StatusCodeUtil.checkCode(homeDLineBean.code, homeDLineBean.msg ?: "")) {
                                    // An empty data string means nothing is copied and no toast is
                                    // shown.
                                    if (!TextUtils.isEmpty(homeDLineBean.data)) {
                                        CommonUtil.copyToClipboard(homeDLineBean.data)
                                        ToastHelper.show("复制成功")
                                    }
                                }
                            }
                        } else {
                            // The non-200 path reads the error body; a missing body throws and is
                            // handled by the catch.
                            val errorBody = mDtAll?.errorBody()!!
                            val bytes = errorBody.bytes()
                            val errMsg = String(bytes)
                            ToastHelper.show(StatusCodeUtil.errorToast(mDtAll, errMsg))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(thr: Throwable) {
                    super.onHandleError(thr)
                    StatusCodeUtil.handleErrorException(thr)
                }
            })
    }

    fun addData(list: MutableList<GoodDetailBean.GroupBillInfoDetailConvertBean>) {
        // Stamps the adapter with the load time on each page before appending.
        mAdapter.setGetTime(System.currentTimeMillis())
        mAdapter.addData(list)
    }

    fun setData(list: MutableList<GoodDetailBean.GroupBillInfoDetailConvertBean>) {
        // Page 1 replaces the adapter contents and switches from the empty view back to the list.
        rvGroupMore.visibility = View.VISIBLE
        evGroupMore.visibility = View.GONE
        mAdapter.setGetTime(System.currentTimeMillis())
        mAdapter.setData(list)
    }

    /**
     * On page 1 the list is hidden and the empty view shown, whatever toastStr holds. On later
     * pages, for example mPage 3 after two full pages, it toasts toastStr, or the default
     * no-more-data text when toastStr is null or empty.
     */
    fun emptyData(toastStr:String?=null) {
        if(mPage==1) {
            rvGroupMore.visibility = View.GONE
            evGroupMore.visibility = View.VISIBLE
        }else {
            if (toastStr.isNullOrEmpty()) {
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun finishRefresh() {
        // Re-enables the swipe gesture and hides the spinner; called from both success and error
        // paths.
        svGroupMore.isEnabled = true
        svGroupMore.isRefreshing = false
    }

    /**
     * 商品详情 -- 拼团 -- 拼团详情
     */
    private fun showGoodGroupingDialog(goodsId:String) {
        if (mGoodGroupingDialog != null && mGoodGroupingDialog!!.isShowing) {
            mGoodGroupingDialog!!.dismiss()
        }
        // The dialog shares the activity's CompositeDisposable, so its subscriptions are tracked
        // with the activity's own.
        mGoodGroupingDialog = BottomGroupingDialog(this)
            .setGoodsId(goodsId)
            .setCompositeDisposable(mCompositeDisposable)
            .setParamListener(object : BottomGroupingDialog.ParamChangeListener {

                override fun paraChange(bean: GroupBillBean, type: Int) {
                    // Type 0 opens order confirmation with the bill's goods, event and bill ids;
                    // every other type opens the share dialog.
                    if(type==0){
                        ConfirmOrderActivity.start(this@GoodGroupMoreActivity,bean.goodsId,
                            false,"0",bean.eventId,bean.groupBillId,false,true)
                    }else{
                        if (mShareDialog != null && mShareDialog!!.isShowing) {
                            mShareDialog!!.dismiss()
                        }
                        mShareDialog = BottomShareDialog(this@GoodGroupMoreActivity,false,false,
                            false,true,true,true)
                            .setShareListener { dialog, platform ->
                                startShareGroup(platform, bean)
                                // The share dialog closes only after startShareGroup returns.
                                dialog!!.dismiss()
                            }.showDialog()
                    }
                }
            })
        mGoodGroupingDialog?.show()
    }

    private fun startShareGroup(platform: Int, mBean: GroupBillBean?) {
        // The current user id is written into the bean before serialisation, so both the JSON data
        // string and the formatted URL carry it.
        val salesId = StudentsInfo.getInstance().userId
        mBean?.salesmanId = salesId
        val webJson = GsonUtil.buildGson().toJson(mBean)
        val builder = ShareFactory.ShareBuilder(this)
            .setPlatform(platform)
            .setShareType(100)
            .setShareContentType(1002)
            .setWebUrl(
                String.format(
                    FlaConts.GOOD_GROUP_BILL_SHARE_URL,
                    mBean?.goodsId, salesId, mBean?.eventId, mBean?.groupBillId
                )
            )
            .setTitle("差" + mBean?.groupNum + "名成团，快来抢呀!【拼团价¥" + mBean?.groupPrice + "】" + mBean?.goodsName)
            .setImageUrl(if (mBean?.coverUrl?.startsWith("http") == true) mBean?.coverUrl else "http:" + mBean?.coverUrl)
            .setDataString(webJson)
            .setOnShareListener(this)
            .setDesc(mBean?.introduce ?: "")
        // Dispatches on the platform code chosen in the share dialog; codes not listed fall
        // through to ShareFactory.
        when (platform) {
            // Poster branch: a null or empty goods name becomes "", and the image and link come
            // from the builder built above.
            4 -> SavePic(if (TextUtils.isEmpty(mBean?.goodsName)) "" else mBean?.goodsName!!,
                "拼团价¥"+mBean?.groupPrice,builder.imageUrl ?: "",builder.webUrl)

            7 -> {
                // This branch takes the salesman id from SPUtil rather than StudentsInfo. Missing
                // ids default to "", and a missing price defaults to "0".
                val skuId = mBean?.goodsId ?: ""
                val miniPrice = mBean?.groupPrice ?: "0"
                val billId = mBean?.groupBillId ?: ""
                val eventId = mBean?.eventId ?: ""
                val salesmanId = SPUtil.getUserId()
                val shareGoodsBean = shareGoodsBean(skuId, miniPrice, billId, eventId, salesmanId)

                val resUrl = GsonUtil.buildGson().toJson(shareGoodsBean)
                val picUrl = mBean?.coverUrl ?: ""
                QuestionsActivity.start(this, "1", "0", "", 2, resUrl, picUrl)
            }

            // Shortens the built share URL and copies it, without opening any share target.
            11 -> //转长链接
                getHotData(builder.webUrl)

            else -> {
                // This activity is the share listener, so only a successful share produces
                // feedback.
                ShareFactory.getInstance().share(builder)
            }
        }
    }

    /**
     * 点击 保存图片
     */
    private fun SavePic(goodsName: String, price: String, goodsUrl: String, weburl: String) {
        // Dismisses any showing poster dialog before a new one is built.
        if (mSavePicDialog != null && mSavePicDialog!!.isShowing) {
            mSavePicDialog!!.dismiss()
        }
        mSavePicDialog = BottomSavePicDialog(this, goodsName, price, goodsUrl, weburl)
            .setShareListener { dialog, platform ->
                saveImg(platform)
                dialog!!.dismiss()
            }
            .showDialog()
    }
    /**
     * 保存海报
     */
    private fun saveImg(save: View) {
        // Both the write and the read storage permissions are requested together.
        val arrayList = ArrayList<IPermission>()
        arrayList.add(PermissionLists.getWriteExternalStoragePermission())
        arrayList.add(PermissionLists.getReadExternalStoragePermission())
        // When both are already granted, the image is saved straight away without a prompt.
        if (!XXPermissions.isGrantedPermissions(this, arrayList)) {
            val interceptor =
                CustomPermissionInterceptor()
            interceptor.setTitle("申请获取存储权限说明")
            interceptor.setContent("为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。")
            XXPermissions.with(this).permissions(arrayList).interceptor(interceptor)
                .request(object : OnPermissionCallback {
                    override fun onResult(
                        grantedList: MutableList<IPermission>,
                        deniedList: MutableList<IPermission>
                    ) {
                        // Saves only if nothing was denied; any denial shows a confirm dialog
                        // whose positive action opens the app settings.
                        if (deniedList.isEmpty()) {
                            //do saveImg
                            downloadImg(save)
                        } else {
                            DialogFactory.createConfirmDialog(
                                this@GoodGroupMoreActivity,
                                "申请获取存储权限被拒绝，请到应用设置的权限管理中恢复",
                                "确定", "取消", false
                            ) { _, _ ->
                                PLVFastPermission.getInstance()
                                    .jump2Settings(this@GoodGroupMoreActivity)
                            }
                        }
                    }
                })
        } else {
            downloadImg(save)
        }
    }

    //显示保存图片提示弹框
    private fun showConfirmTipDialog() {
        if (mTipDialog != null && mTipDialog!!.isShowing) {
            mTipDialog!!.dismiss()
        }
        mTipDialog = CustomizeTipDialog(this)
            .setTitle("存储使用权限说明:")
            .setContent("用于保存图片等场景")
            .setConfirmListener("确定") { tipDialog -> tipDialog!!.dismiss() }
            .setCancelListener("取消") { tipDialog -> tipDialog!!.dismiss() }
            .showDialog()
    }

    private fun downloadImg(save: View) {
        // The background is applied before drawing so the captured bitmap includes it.
        save.setBackgroundResource(R.drawable.shape_r18_white)
        val loadBitmapFromViewByCanvas = ImageUtils.loadBitmapFromViewByCanvas(save, true)
        val img_path = ImageUtils.saveImageToGallery(
            this, loadBitmapFromViewByCanvas, true, "DfwlSaveGoodsPic"
        )
        if (img_path !== "") {
            LogHelper.d(img_path)
        }
    }
    fun selectShareContact(urlMsgStr: String?) {
        // urlMsgStr must be non-null, because the !! throws on null.
        ShareContactActivity.start(this, urlMsgStr!!,"")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the adapter's timers when the screen is destroyed.
        mAdapter.cancelAllTimers()
    }

    override fun onSuccess(platform: Int, shareType: Int) {
        // Only success is reported; cancel and error are ignored.
        ToastHelper.show("分享成功")
    }

    override fun onCancel(platform: Int, shareType: Int, msg: String) {
    }

    override fun onError(platform: Int, shareType: Int, msg: String) {
    }
}
