/*
 * Shows the result screen after a group-buy payment, loading the group bill whose id arrives in
 * the launching intent and rendering its goods, members and progress. onCreate starts the detail
 * request, and a successful response stores the bill in mBean and passes it to setData, which
 * fills the views and may start a one-second countdown. The share button opens a bottom dialog
 * whose choice goes to startShare, which builds share data from mBean. From there it either hands
 * off to ShareFactory, opens a save-picture dialog, opens QuestionsActivity or requests a short
 * link that is copied to the clipboard.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.GoodsApi
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.GroupBillBean
import com.app.dfjy.std.bean.HomeDLineBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.shareGoodsBean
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
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.ImageUtils
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.example.verificationcodedemo.model.BaseBean
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.plv.foundationsdk.permission.PLVFastPermission
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.Response
import java.util.concurrent.TimeUnit

class PaySuccessGroupActivity : BaseNetWorkActivity(), OnShareListener {
    private var mShareDialog: BottomShareDialog? = null
    /**
     * Read lazily from the "groupBillId" extra that the companion start method writes, so both
     * sides must use the same key; a launch without the extra yields null, which is passed
     * straight to the detail request.
     */
    private val mGroupBillId: String? by lazy {
        intent?.getStringExtra("groupBillId")
    }

    /**
     * Stays null until the detail request succeeds with non-null data; startShare returns early
     * while it is null, so tapping share before loading finishes does nothing.
     */
    var mBean: GroupBillBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById call here or in setData, which runs later
        // from the network callback.
        setContentView(R.layout.activity_pay_success_group)
        ImmersionBarUtils.setBarWhite(this)
        // Fired before the share listener is attached, so the request is already running while the
        // user can reach the share button.
        getGroupDetail()
        findViewById<TextView>(R.id.tvShare).click {
            // Any share dialog still showing is dismissed before a new one is created and the
            // field is overwritten, so repeated taps never stack two dialogs.
            if (mShareDialog != null) {
                if (mShareDialog!!.isShowing) {
                    mShareDialog!!.dismiss()
                }
            }
            // The six boolean flags are passed to BottomShareDialog as they stand; the chosen id
            // is forwarded to startShare.
            mShareDialog = BottomShareDialog(
                this@PaySuccessGroupActivity,
                false,
                false,
                false,
                true,
                true,
                true
            )
                .setShareListener({ dialog, shareId ->
                    startShare(shareId)
                    // Dismissed after startShare returns, so any dialog or screen that startShare
                    // opens appears while this dialog is being closed.
                    dialog.dismiss()
                }).showDialog()
        }
    }


    /**
     * 拼团详情
     */
    private fun getGroupDetail() {
        // Requests the group bill detail for mGroupBillId and routes the parsed body through
        // StatusCodeUtil before anything is shown.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(GoodsApi::class.java).getGroupBillDetail(mGroupBillId),
            object : BaseObserver<Response<BaseBean<GroupBillBean>>>(this, null) {
                override fun onHandleSuccess(response: Response<BaseBean<GroupBillBean>>?) {
                    // Everything below, including setData, runs inside this try, so an exception
                    // thrown while rendering (for example a non-numeric memberNum) goes to
                    // StatusCodeUtil.errorException.
                    try {
                        //200 正常返回
                        if (response?.code() == 200) {
                            val bean = response!!.body()
                            if (bean != null) {
                                // A missing code becomes 0 and a missing message becomes an empty
                                // string before they reach checkCode.
                                val code = bean.code ?: 0
                                val msg = bean.msg ?: ""
                                val data = bean.data
                                // When checkCode rejects the business code, mBean stays unchanged
                                // and no view is updated.
                                if (!StatusCodeUtil.checkCode(code, msg)) {
                                    return
                                }
                                // A successful response with null data leaves the screen in its
                                // layout defaults.
                                if (data != null) {
                                    mBean = data
                                    setData(data)
                                }
                            }
                        } else {
                            // For any HTTP status other than 200, the raw error body is decoded as
                            // UTF-8 and turned into a toast; a missing error body throws here and
                            // ends up in the catch block.
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response!!.code(),
                                    response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                )
                            )
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                // Transport failures reach StatusCodeUtil.handleErrorException only when a
                // throwable is actually supplied.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }

            })

    }

    /**
     * The parameter shadows the mBean field; every read here uses the argument passed in by the
     * detail callback.
     */
    fun setData(mBean: GroupBillBean?) {
        // The member list size decides the headline: one entry or none shows the "started a group"
        // text, and two or more shows the "joined a group" text.
        var groupNum = mBean?.groupBillInfoDetail?.size ?: 0
        if (groupNum > 1) {
            findViewById<TextView>(R.id.tvInfo).text = "支付成功!恭喜您加入拼团成功"
        } else {
            findViewById<TextView>(R.id.tvInfo).text = "支付成功!恭喜您开团成功"
        }
        var coverPicture = mBean?.coverUrl ?: ""
        if (!TextUtils.isEmpty(coverPicture)) {
            // Cover URLs without an "http" prefix get "http:" prepended, so a value starting with
            // "//" becomes a full http URL; the same rule is applied to the share image in
            // startShare.
            if (coverPicture.startsWith("http")) {
                Glide.with(this@PaySuccessGroupActivity)
                    .load(coverPicture)
                    .into(findViewById<ImageView>(R.id.ivOrder))
            } else {
                Glide.with(this@PaySuccessGroupActivity).load("http:" + coverPicture)
                    .into(findViewById<ImageView>(R.id.ivOrder))
            }
        }
        findViewById<TextView>(R.id.tvOrderName).text = mBean?.goodsName ?: ""
        findViewById<TextView>(R.id.tvOrderMoney).text = mBean?.groupPrice
        findViewById<TextView>(R.id.tvActivityName).text = "距离拼团结束还有"
        findViewById<TextView>(R.id.tvOption).text = mBean?.introduce ?: ""
        // When groupStatus is "2", the status field decides the text under the avatars, and only
        // status "2" starts the countdown and shows the footer.
        if (mBean?.groupStatus == "2") {
            if (mBean?.status == "2") {
                // Builds "还差N名成团，加油哦" with N in 24dp red text between two 16dp dark runs; for
                // example, groupNum "2" renders a large red 2 between the two halves.
                SpannableWrap
                    .setText("还差")
                    .size(DisplayUtil.dp2px(this@PaySuccessGroupActivity, 16f), false)
                    .textColor(resources.getColor(R.color.black1E1E1E))
                    .append(mBean?.groupNum)
                    .size(DisplayUtil.dp2px(this@PaySuccessGroupActivity, 24f), false)
                    .textColor(resources.getColor(R.color.redE56865))
                    .append("名成团，加油哦")
                    .size(DisplayUtil.dp2px(this@PaySuccessGroupActivity, 16f), false)
                    .textColor(resources.getColor(R.color.black1E1E1E))
                    .into(findViewById<TextView>(R.id.rvRegiment))
                // A null endTime becomes 0, so the countdown starts negative and shows the
                // finished state on its first tick; a non-numeric endTime throws from toLong.
                var endtime = if (mBean?.endTime == null) 0L else mBean?.endTime!!.toLong()
                setLimitTime(endtime)
                findViewById<LinearLayout>(R.id.ll_foot).visibility = View.VISIBLE
            } else if (mBean?.status == "3") {
                // Status "3" shows the success text and hides both countdown labels, because no
                // timer is started on this path.
                findViewById<TextView>(R.id.rvRegiment).text = "拼团已成功"
                findViewById<TextView>(R.id.tvActivityName).visibility = View.GONE
                findViewById<TextView>(R.id.tv_time).visibility = View.GONE
            } else if (mBean?.status == "4") {
                findViewById<TextView>(R.id.rvRegiment).text = "拼团已失败"
            } else {
                findViewById<TextView>(R.id.rvRegiment).text = ""
            }
        } else {
            // For any other groupStatus, only the result text is set and no countdown runs;
            // groupStatus "3" also hides the countdown labels.
            if (mBean?.status == "3") {
                findViewById<TextView>(R.id.rvRegiment).text = "拼团已成功"
                findViewById<TextView>(R.id.tvActivityName).visibility = View.GONE
                findViewById<TextView>(R.id.tv_time).visibility = View.GONE
            } else if (mBean?.status == "4") {
                findViewById<TextView>(R.id.rvRegiment).text = "拼团已失败"
            } else {
                findViewById<TextView>(R.id.rvRegiment).text = ""
            }
            if (mBean?.groupStatus == "3") {
                findViewById<TextView>(R.id.tvActivityName).visibility = View.GONE
                findViewById<TextView>(R.id.tv_time).visibility = View.GONE
            }
        }
        // memberNum decides how many avatar slots beyond the first two are visible, and a missing
        // value counts as 0. For example, 2 hides img3 to img5, while 4 shows img3 and img4 and
        // leaves img5 as the layout set it. Values above 5 show all three and put the "more" image
        // behind img5.
        if ((mBean?.memberNum ?: "0").toInt() == 2) {
            findViewById<ImageView>(R.id.img3)?.visibility = View.GONE
            findViewById<ImageView>(R.id.img4)?.visibility = View.GONE
            findViewById<ImageView>(R.id.img5)?.visibility = View.GONE
        } else if ((mBean?.memberNum ?: "0").toInt() == 3) {
            findViewById<ImageView>(R.id.img3)?.visibility = View.VISIBLE
        } else if ((mBean?.memberNum ?: "0").toInt() == 4) {
            findViewById<ImageView>(R.id.img3)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img4)?.visibility = View.VISIBLE
        } else if ((mBean?.memberNum ?: "0").toInt() == 5) {
            findViewById<ImageView>(R.id.img3)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img4)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img5)?.visibility = View.VISIBLE
        } else if ((mBean?.memberNum ?: "0").toInt() > 5) {
            findViewById<ImageView>(R.id.img3)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img4)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img5)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img5)?.setBackgroundResource(R.mipmap.ic_good_more)
        }
        // Avatars are loaded by list position into img1 to img5, cropped to 46dp circles, with a
        // placeholder used when profilePicture is null; entries past index 4 have no branch and
        // are not shown.
        mBean?.groupBillInfoDetail?.forEachIndexed { index, groupBillInfoDetailBean ->
            when (index) {
                0 -> {
                    Glide.with(this@PaySuccessGroupActivity)
                        .load(groupBillInfoDetailBean?.profilePicture ?: R.mipmap.ic_good_what)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .override(DisplayUtil.dp2px(this, 46f), DisplayUtil.dp2px(this, 46f))
                        .into(findViewById<ImageView>(R.id.img1))
                }

                1 -> {
                    Glide.with(this@PaySuccessGroupActivity)
                        .load(groupBillInfoDetailBean?.profilePicture ?: R.mipmap.ic_good_what)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .override(DisplayUtil.dp2px(this, 46f), DisplayUtil.dp2px(this, 46f))
                        .into(findViewById<ImageView>(R.id.img2))
                }

                2 -> {
                    Glide.with(this@PaySuccessGroupActivity)
                        .load(groupBillInfoDetailBean?.profilePicture ?: R.mipmap.ic_good_what)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .override(DisplayUtil.dp2px(this, 46f), DisplayUtil.dp2px(this, 46f))
                        .into(findViewById<ImageView>(R.id.img3))
                }

                3 -> {
                    Glide.with(this@PaySuccessGroupActivity)
                        .load(groupBillInfoDetailBean?.profilePicture ?: R.mipmap.ic_good_what)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .override(DisplayUtil.dp2px(this, 46f), DisplayUtil.dp2px(this, 46f))
                        .into(findViewById<ImageView>(R.id.img4))
                }

                // When memberNum is above 5, the fifth slot keeps the "more" background set above
                // instead of loading the fifth member's avatar.
                4 -> {
                    if ((mBean?.memberNum ?: "0").toInt() > 5) {
                        findViewById<ImageView>(R.id.img5)
                            .setBackgroundResource(R.mipmap.ic_good_more)
                    } else {
                        Glide.with(this@PaySuccessGroupActivity)
                            .load(groupBillInfoDetailBean?.profilePicture ?: R.mipmap.ic_good_what)
                            .apply(RequestOptions.bitmapTransform(CircleCrop()))
                            .override(DisplayUtil.dp2px(this, 46f), DisplayUtil.dp2px(this, 46f))
                            .into(findViewById<ImageView>(R.id.img5))
                    }
                }
            }
        }

    }

    //倒计时任务
    private lateinit var mDisposable: Disposable
    /**
     * Counts down from the difference between limitTime and the current clock time, decremented
     * locally by 1000 ms per tick rather than reread from the clock.
     */
    private fun setLimitTime(limitTime: Long) {
        var time = 1000L
        // Example: an end time 3500 ms away shows 3500, 2500, 1500 and 500 on the first four
        // ticks; on the fifth, the value is -500, is clamped to 0 and the finished texts appear.
        var countDown: Long = limitTime - System.currentTimeMillis()
        // The first tick arrives one second after subscription, ticks missed under back pressure
        // are dropped, and the view updates run on the main thread.
        mDisposable =
            Flowable.interval(1, TimeUnit.SECONDS).onBackpressureDrop().subscribeOn(Schedulers.io())
                .observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe({
                    if (countDown <= 0) {
                        countDown = 0
                        findViewById<TextView>(R.id.tv_time).text = "时间结束啦"
                        findViewById<TextView>(R.id.rvRegiment).text = "拼团已结束"
                        // The subscription disposes itself once time is up, so the finished texts
                        // are written only once.
                        mDisposable.dispose()
                    } else {
                        findViewById<TextView>(R.id.tv_time).text =
                            DateUtil.getGroupDurationTime(countDown)
                    }
                    countDown -= time
                })
        // Also registered with the base class's composite disposable, alongside the direct dispose
        // in onDestroy.
        mCompositeDisposable.add(mDisposable)
    }


    /**
     * 开始分享
     */
    private fun startShare(which: Int) {
        // Without loaded data there is nothing to build a share from, so every share choice is
        // ignored until the detail request succeeds.
        if (mBean == null) {
            return
        }
        var id = StudentsInfo.getInstance().userId
        // The current user's id is written into mBean before serialization, so the JSON handed to
        // the builder carries it, and the change stays on mBean afterwards.
        mBean?.salesmanId = id
        val shareInfo = GsonUtil.buildGson().toJson(mBean)
        val factory = ShareFactory.getInstance()

        val builder = ShareFactory.ShareBuilder(this)
        builder.setPlatform(which) //需要分享到的平台
        builder.setShareType(100)
        builder.setShareContentType(1002)
        // The format arguments are supplied in the order goods id, user id, event id and group
        // bill id, and FlaConts.GOOD_GROUP_BILL_SHARE_URL must expect them in that order.
        builder.setWebUrl(
            String.format(
                FlaConts.GOOD_GROUP_BILL_SHARE_URL,
                mBean?.goodsId,
                id,
                mBean?.eventId,
                mBean?.groupBillId
            )
        )
        // For example, groupNum "2", groupPrice "9.9" and goodsName "X" produce
        // "差2名成团，快来抢呀!【拼团价¥9.9】X".
        builder.setTitle("差${mBean?.groupNum}名成团，快来抢呀!【拼团价¥${mBean?.groupPrice}】${mBean?.goodsName}")//被分享的活动和商品信息
        builder.setImageUrl(if (mBean?.coverUrl?.startsWith("http") == true) mBean?.coverUrl else "http:" + mBean?.coverUrl)
        // This activity receives the share result through onSuccess, onError and onCancel.
        builder.setOnShareListener(this)
        builder.setDesc(mBean?.introduce ?: "")
        builder.setDataString(shareInfo)
        // The platform id chooses the route: 4 opens the save-picture dialog, 7 opens
        // QuestionsActivity, 11 requests a short link, and any other value is passed to
        // ShareFactory.
        when (which) {
            4 -> {
                //保存生成图片
                SavePic(
                    mBean?.goodsName ?: "",
                    "拼团价：¥" + mBean?.groupPrice,
                    builder.getImageUrl() ?: "",
                    builder.getWebUrl()
                )
            }

            7 -> {
                // Missing fields fall back to empty strings and the price falls back to "0"; the
                // user id here comes from SPUtil, not from StudentsInfo as in the web URL.
                shareGoodsBean(
                    mBean?.goodsId ?: "",
                    mBean?.groupPrice ?: "0",
                    mBean?.groupBillId ?: "",
                    mBean?.eventId ?: "",
                    SPUtil.getUserId()
                ).let {
                    // The goods bean is passed as JSON together with the cover URL, with no
                    // "http:" prefix added to the cover URL.
                    QuestionsActivity.start(
                        this,
                        "1",
                        "0",
                        "",
                        2,
                        GsonUtil.buildGson().toJson(it),
                        mBean?.coverUrl ?: ""
                    )
                }
            }

            11 -> {
                //生成短网址
                getHotData(builder.getWebUrl())
            }

            else -> {
                factory.share(builder)
            }
        }
    }

    // 生成短域名
    fun getHotData(url: String) {
        // The request body is a single-field JSON object whose "longUrl" key holds the web URL
        // built in startShare.
        val jsonObject = JSONObject()
        jsonObject["longUrl"] = url

        HttpConnect.networkRequest(
            RetrofitFactory.getServices(
                QuestionsApi::class.java
            ).doCreateShortUrl(
                jsonObject
            ),
            object : BaseObserver<Response<ResponseBody>>(this, null) {
                override fun onHandleSuccess(response: Response<ResponseBody>?) {
                    try {
                        //200 正常返回
                        if (response?.code() == 200) {
                            // An empty body ends handling silently; the body can be read only
                            // once, so it is read into beanStr first and then parsed from that
                            // string.
                            val bean = response!!.body() ?: return
                            var beanStr = bean.string()
                            val bean2 = GsonUtil.buildGson()
                                .fromJson<HomeDLineBean>(beanStr, HomeDLineBean::class.java)
                            if (bean2 != null) {
                                if (StatusCodeUtil.checkCode(
                                        bean2.code,
                                        bean2.msg ?: ""
                                    )
                                ) {
                                    // The short link is copied and confirmed with a toast only
                                    // when the business code passes and the returned data is
                                    // non-empty; otherwise the user sees nothing from this branch.
                                    if (!TextUtils.isEmpty(bean2.data)) {
                                        CommonUtil.copyToClipboard(bean2.data)
                                        ToastHelper.show("复制成功")
                                    }
                                }
                            }
                        } else {
                            // This path passes the whole response to errorToast, unlike the detail
                            // request, which passes only the status code.
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response,
                                    response?.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                )
                            )
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }

            })

    }


    //保存图片
    private var mSavePicDialog: BottomSavePicDialog? = null

    /**
     * 选则分享好友
     */
    fun selectShareContact(urlMsgStr: String?) {
        // The message must be non-null because it is asserted before ShareContactActivity.start,
        // and the third argument is always an empty string.
        ShareContactActivity.start(this, urlMsgStr!!, "")
    }


    /**
     * Any save-picture dialog still showing is dismissed before a replacement is built from the
     * goods name, price text, image URL and web URL.
     */
    private fun SavePic(goodsName: String, price: String, goodsUrl: String, weburl: String) {
        if (mSavePicDialog != null) {
            if (mSavePicDialog!!.isShowing) {
                mSavePicDialog!!.dismiss()
            }
        }
        // The value the dialog hands back to its listener is the view that saveImg renders and
        // saves, and the dialog is dismissed after saving starts.
        mSavePicDialog = BottomSavePicDialog(
            this@PaySuccessGroupActivity,
            goodsName,
            price,
            goodsUrl,
            weburl
        )
            .setShareListener({ dialog, shareId ->
                saveImg(shareId)
                dialog.dismiss()
            }).showDialog()
    }

    /**
     * 保存图片
     */
    private fun saveImg(save: View) {
        // Write and read storage access are requested together, and the image is saved only when
        // both are granted.
        val permissions: MutableList<IPermission> = ArrayList()
        permissions.add(PermissionLists.getWriteExternalStoragePermission())
        permissions.add(PermissionLists.getReadExternalStoragePermission())
        // When access is already granted, no explanation or request is shown and saving starts at
        // once.
        if (!XXPermissions.isGrantedPermissions(this, permissions)) {
            //权限解释弹框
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
                        // A single denied permission is enough to skip saving and show the confirm
                        // dialog, whose positive button opens the app's settings page.
                        if (deniedList.isEmpty()) {
                            downloadImg(save)
                        } else {
                            val positiveListener =
                                DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                                    //申请权限，如果有权限部分永久拒绝时，需要让用户手动授予权限
                                    PLVFastPermission.getInstance().jump2Settings(this@PaySuccessGroupActivity)
                                }
                            DialogFactory.createConfirmDialog(
                                this@PaySuccessGroupActivity,
                                "申请获取存储权限被拒绝，请到应用设置的权限管理中恢复",
                                "确定",
                                "取消",
                                false,
                                positiveListener
                            )
                        }
                    }
                })
        } else {
            //下载图片
            downloadImg(save)
        }
    }

    private var mTipDialog: CustomizeTipDialog? = null
    /**
     * Replaces any tip dialog still showing; both buttons only dismiss it and start nothing.
     */
    private fun showConfirmTipDialog() {
        if (mTipDialog != null) {
            if (mTipDialog!!.isShowing) {
                mTipDialog!!.dismiss()
            }
        }
        mTipDialog = CustomizeTipDialog(this)
            .setTitle("存储使用权限说明:")
            .setContent("用于保存图片等场景")
            .setConfirmListener("确定", { dialog ->
                dialog.dismiss()
            })
            .setCancelListener("取消", { dialog ->
                dialog.dismiss()
            }).showDialog()
    }

    /**
     * 下载图片
     */
    private fun downloadImg(save: View) {
        // The rounded white background is set before capture so the saved bitmap includes it.
        save.setBackgroundResource(R.drawable.shape_r18_white)
        // The view is drawn onto a canvas to produce the bitmap, which is then written to the
        // gallery under the "DfwlSaveGoodsPic" name.
        val bitmap = ImageUtils.loadBitmapFromViewByCanvas(save, true)
        val url = ImageUtils.saveImageToGallery(this, bitmap, true, "DfwlSaveGoodsPic")
        // The returned location is only logged; the user gets no message from this method.
        if (url !== "") {
            LogHelper.d(url)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // mDisposable is assigned only when the countdown path in setData runs, so the
        // isInitialized check prevents reading an unassigned lateinit.
        if (this::mDisposable.isInitialized && !mDisposable.isDisposed) {
            mDisposable.dispose()
        }
    }

    /**
     * Only a successful share shows a toast; errors and cancellations are only logged.
     */
    override fun onSuccess(shareId: Int, shareContentType: Int) {
        ToastHelper.show("分享成功")
    }

    override fun onError(shareId: Int, shareContentType: Int, message: String) {
        LogHelper.d("onError=" + message)
    }

    override fun onCancel(shareId: Int, shareContentType: Int, message: String) {
        LogHelper.d("onCancel=" + message)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, groupBillId: String) {
            context.startActivity(
                Intent(context, PaySuccessGroupActivity::class.java).putExtra(
                    "groupBillId",
                    groupBillId
                )
            )
        }
    }

}
