/*
 * Shows one group-buy bill: it loads the bill's details by id, renders cover or media banner,
 * price, progress text, member avatars and a countdown, and offers joining and several share
 * paths. onCreate resolves the id from an intent extra or a deep-link query and calls
 * getGroupDetail, whose observer carries the response onward, while setData draws a GroupBillBean
 * onto the views. Banner clicks lead either to getVideoPlayAuth, to an OSS URL conversion, or
 * straight to initPlayer. Swipes over the player surface also page the banner, keeping the
 * adapter's curPosition, the scroll position and the counter text in step. The join button and
 * sharing read the public mBean field, and a PaySucBean event reloads the details.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.ShopBannerAdapter
import com.app.dfjy.std.apiurl.GoodsApi
import com.app.dfjy.std.apiurl.OssApi
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.GoodUrlBean
import com.app.dfjy.std.bean.GroupBillBean
import com.app.dfjy.std.bean.OssConts
import com.app.dfjy.std.bean.PaySucBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.VideoMultyItem
import com.app.dfjy.std.bean.VideoTypeBean
import com.app.dfjy.std.bean.shareGoodsBean
import com.app.dfjy.std.dialog.BottomSavePicDialog
import com.app.dfjy.std.dialog.BottomShareDialog
import com.app.dfjy.std.dialog.CustomizeTipDialog
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.share.ShareFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.ImageUtils
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.aliyunpaly.AliPlayerManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.plv.foundationsdk.permission.PLVFastPermission
import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import io.reactivex.Flowable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_good_detail_grouping.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Implements OnShareListener because startShare registers this activity on the ShareFactory
 * builder, so share results return to onSuccess, onError and onCancel below.
 */
class GoodDetailGroupingActivity : BaseNetWorkActivity(), OnShareListener {
    /**
     * Resolved once in onCreate and reused by every detail request, including the reload in
     * onEvent. It stays "" when neither the extra nor the deep-link parameter is present.
     */
    private var mGroupBillId = ""
    /**
     * Stays "" when the two-argument start was used; tvConfirm then sends "0" instead.
     */
    private var mShareUserId = ""
    private var mShareDialog: BottomShareDialog? = null
    private var mLayoutManager: LinearLayoutManager? = null
    private var mSnapHelper: PagerSnapHelper? = null
    /**
     * Assigned only inside setLimitTime, which runs only for a bill still in progress, so
     * onDestroy must check isInitialized before touching it.
     */
    private lateinit var mDisposable: Disposable
    private var mTipDialog: CustomizeTipDialog? = null
    /**
     * Gates onConfigurationChanged so the player is only told about rotations once a video has
     * been prepared.
     */
    private var isPlay = false
    private var mOrientationUtils: OrientationUtils? = null
    /**
     * Public and read by the join button and startShare, which returns early while it is null.
     * setData's parameter has the same name and shadows it, so setData does not assign this field.
     */
    var mBean: GroupBillBean? = null
    private var mShopBannerAdapter: ShopBannerAdapter? = null
    /**
     * mPosX and mPosY hold the ACTION_DOWN point of the current touch on the player surface.
     * mCurPosX and mCurPosY hold its latest point, and the two pairs are compared on release.
     */
    private var mPosX = 0f
    private var mPosY = 0f
    private var mCurPosX = 0f
    private var mCurPosY = 0f
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_good_detail_grouping)
        ImmersionBarUtils.setNoBarBlack(this)
        // Null when the activity was started without a data URI or the URI has no groupId
        // parameter.
        val param = this.intent?.data?.getQueryParameter("groupId")
        LogHelper.d("param = $param")
        // A missing extra reads as "" (an extra holding the text "null" means the same). In that
        // case the id comes from the deep-link query parameter "groupId", or stays "" if that is
        // absent too.
        mGroupBillId = intent.getStringExtra("groupBillId") ?: ""
        mShareUserId = intent.getStringExtra("shareUserId") ?: ""
        if (TextUtils.isEmpty(mGroupBillId) || mGroupBillId == "null") {
            LogHelper.d("外部跳转")
            mGroupBillId = param ?: ""
        }
        getGroupDetail()
        // The ids are read from mBean when the button is clicked, not when the listener is set, so
        // they are null until mBean holds a bill.
        tvConfirm.click {
            ConfirmOrderActivity.start(
                this@GoodDetailGroupingActivity,
                mBean?.goodsId,
                false,
                if (TextUtils.isEmpty(mShareUserId)) "0" else mShareUserId,
                mBean?.eventId,
                mBean?.groupBillId,
                false,
                true
            )
        }
        // Any open share dialog is dismissed before a new one is built, so repeated taps never
        // stack two dialogs.
        headView.setRightClickListener {
            if (mShareDialog != null && mShareDialog!!.isShowing) {
                mShareDialog!!.dismiss()
            }
            mShareDialog =
                BottomShareDialog(this, false, false, false, true, true, true)
                    .setShareListener { dialog, platform ->
                        startShare(platform)
                        dialog.dismiss()
                    }
                    .showDialog()
        }
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * Called from onCreate and again from onEvent after a matching payment event. The observer
     * receives this activity so it can act on the response.
     */
    private fun getGroupDetail() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(GoodsApi::class.java).getGroupBillDetail(mGroupBillId), GoodDetailGroupingGroupDetailObserver(this)
        )
    }

    /**
     * Used only for banner items whose videoSource is "2" or "3". coverUrl is handed to the
     * observer together with the request for the cover's play token.
     */
    private fun getVideoPlayAuth(coverUrl: String, coverId: String) {
        LogHelper.d("获取PlayAuth中")
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(OssApi::class.java).getCoverPlayAuthToken(coverId), GoodDetailGroupingVideoPlayAuthObserver(this, coverUrl)
        )
    }

    /**
     * Sets up the "buy" link and renders the bill. The cover image, name, intro, price line, group
     * progress, avatars and the buy bar are all driven by fields of the given bean. A null bean
     * leaves most text empty and falls through to the non-banner branch.
     */
    internal fun setData(mBean: GroupBillBean?) {
        tvBuyCount.click {
            GoodDetailActivity.start(this@GoodDetailGroupingActivity, mBean?.goodsId ?: "0", mBean?.eventId ?: "0", "true")
        }
        val coverUrl = mBean?.coverUrl
        if (!TextUtils.isEmpty(coverUrl)) {
            if (coverUrl!!.startsWith("http")) {
                Glide.with(this).load(coverUrl).into(ivGoodCover)
            } else {
                val imageUrl = "http:$coverUrl"
                Glide.with(this).load(imageUrl).into(ivGoodCover)
            }
        }
        tvGoodName.text = mBean?.goodsName
        tvIntroduce.text = mBean?.introduce
        // The 12, 14 and 26 dp sizes follow the label, the currency sign and the formatted group
        // price in that order, giving one line of three sizes.
        SpannableWrap
            .setText("拼团价:")
            .size(DisplayUtil.dp2px(this, 12F), false).append(" ¥")
            .size(DisplayUtil.dp2px(this, 14F), false).append(DateUtil.subZeroAndDot(mBean?.groupPrice))
            .size(DisplayUtil.dp2px(this, 26F), false).into(tvGoodPrice)
        //拼团状态（2进行中 3拼团成功 4拼团失败）
        if (mBean?.groupStatus == "2") {
            // The live countdown and the "still N short" line appear only when both groupStatus
            // and status are "2". Every other combination only sets the success or failure text
            // from status, or clears it.
            if (mBean?.status == "2") {
                tv_regiment_info.visibility = View.VISIBLE
                tv_regiment.visibility = View.VISIBLE
                SpannableWrap.setText("还差 ").size(DisplayUtil.dp2px(this, 14F), false).textColor(resources.getColor(R.color.black1E1E1E)).append(mBean?.groupNum)
                    .size(DisplayUtil.dp2px(this, 20F), false).textColor(resources.getColor(R.color.redE56865)).append("名 成团，快加入呀").size(DisplayUtil.dp2px(this, 14F), false)
                    .textColor(resources.getColor(R.color.black1E1E1E)).into(rvRegiment)
                // endTime is compared with System.currentTimeMillis, so it is treated as epoch
                // milliseconds. A null endTime becomes 0, and the first tick then shows the ended
                // state.
                setLimitTime(mBean?.endTime?.toLong() ?: 0)
            } else {
                if (mBean?.status == "3") {
                    rvRegiment.text = "拼团已成功"
                } else if ((mBean?.status ?: "") == "4") {
                    rvRegiment.text = "拼团已失败"
                } else rvRegiment.text = ""
            }

        } else {
            if (mBean?.status == "3") {
                rvRegiment.text = "拼团已成功"
            } else if ((mBean?.status ?: "") == "4") {
                rvRegiment.text = "拼团已失败"
            } else rvRegiment.text = ""
        }
        // img1 and img2 are always used. memberNum 3, 4 and 5 reveal img3, img4 and img5
        // cumulatively, and more than 5 also puts the "more" background on img5. For memberNum 3
        // the code leaves img4 and img5 at whatever visibility they already had.
        when ((mBean?.memberNum ?: "0").toInt()) {
            2 -> {
                img3?.visibility = View.GONE
                img4?.visibility = View.GONE
                img5?.visibility = View.GONE
            }
            3 -> {
                img3?.visibility = View.VISIBLE
            }
            4 -> {
                img3?.visibility = View.VISIBLE
                img4?.visibility = View.VISIBLE
            }
            5 -> {
                img3?.visibility = View.VISIBLE
                img4?.visibility = View.VISIBLE
                img5?.visibility = View.VISIBLE
            }
            else -> {
                if ((mBean?.memberNum ?: "0").toInt() > 5) {
                    img3?.visibility = View.VISIBLE
                    img4?.visibility = View.VISIBLE
                    img5?.visibility = View.VISIBLE
                    img5?.setBackgroundResource(R.mipmap.ic_good_more)
                }
            }
        }
        // Avatars are filled by list index into img1 to img5, and entries past index 4 are
        // ignored. A null profilePicture loads the placeholder drawable instead. Slots 3 to 5 are
        // made visible as they are filled, even if the memberNum block above hid them.
        mBean?.groupBillInfoDetail?.forEachIndexed { index, bean ->
            when (index) {
                0 -> Glide.with(this).load(bean?.profilePicture ?: R.mipmap.ic_good_what)
                    .apply(RequestOptions.bitmapTransform(CircleCrop())).override(DisplayUtil.dp2px(this, 46F), DisplayUtil.dp2px(this, 46F)).into(img1)
                1 -> Glide.with(this).load(bean?.profilePicture ?: R.mipmap.ic_good_what)
                    .apply(RequestOptions.bitmapTransform(CircleCrop())).override(DisplayUtil.dp2px(this, 46F), DisplayUtil.dp2px(this, 46F)).into(img2)
                2 -> {
                    Glide.with(this).load(bean?.profilePicture ?: R.mipmap.ic_good_what)
                        .apply(RequestOptions.bitmapTransform(CircleCrop())).override(DisplayUtil.dp2px(this, 46F), DisplayUtil.dp2px(this, 46F)).into(img3)
                    img3?.visibility = View.VISIBLE
                }
                3 -> {
                    Glide.with(this).load(bean?.profilePicture ?: R.mipmap.ic_good_what)
                        .apply(RequestOptions.bitmapTransform(CircleCrop())).override(DisplayUtil.dp2px(this, 46F), DisplayUtil.dp2px(this, 46F)).into(img4)
                    img4?.visibility = View.VISIBLE
                }
                4 -> {
                    // With more than five members the fifth slot keeps the "more" icon and never
                    // loads the fifth member's picture.
                    if ((mBean?.memberNum ?: "0").toInt() > 5) {
                        img5.setBackgroundResource(R.mipmap.ic_good_more)
                    } else
                        Glide.with(this).load(bean?.profilePicture ?: R.mipmap.ic_good_what)
                            .apply(RequestOptions.bitmapTransform(CircleCrop())).override(DisplayUtil.dp2px(this, 46F), DisplayUtil.dp2px(this, 46F)).into(img5)
                    img5?.visibility = View.VISIBLE
                }
            }
        }
        // The buy bar is shown only when isShow is exactly "1"; null or any other value hides it.
        llBuy.visibility = if ((mBean?.isShow ?: "") == "1") View.VISIBLE else View.GONE
        // A non-empty cover list replaces the single cover image with the swipeable banner.
        // Otherwise the banner and its counter are hidden.
        if (!CollectionUtils.isNullOrEmpty(mBean?.gsmGoodsCoverApps)) {
            initBanner(mBean!!.gsmGoodsCoverApps)
            ivGoodCover.visibility = View.GONE
            vGoodCover?.visibility = View.GONE
        } else {
            ivGoodCover.visibility = View.VISIBLE
            vGoodCover?.visibility = View.VISIBLE
            shop_banner.visibility = View.GONE
            banner_num.visibility = View.GONE
        }
    }

    private fun initBanner(bean: List<GoodUrlBean>) {
        val mList = ArrayList<VideoMultyItem>()
        bean.forEach {
            when {
                !TextUtils.isEmpty(it.videoSource) && (it.videoSource == "2" || it.videoSource == "3") -> mList.add(VideoMultyItem("", 1, it.imageUrl, it.videoSource, it.goodsCoverId ?: ""))
                TextUtils.isEmpty(it.videoUrl) -> mList.add(VideoMultyItem(null, 2, it.imageUrl, "1", ""))
                else ->
                    mList.add(VideoMultyItem(it.videoUrl, 1, it.imageUrl, "1", ""))
            }
        }
        mLayoutManager = LinearLayoutManager(this)
        mLayoutManager?.orientation = LinearLayoutManager.HORIZONTAL
        shop_banner.layoutManager = mLayoutManager
        // The index is bounds-checked first. Sources "2" and "3" need a play token, URLs starting
        // with "http" play directly, and any other value is a storage key that OssConts turns into
        // a URL before GoodDetailGroupingBannerUrlListener receives it.
        mShopBannerAdapter = ShopBannerAdapter(mList, ShopBannerAdapter.OnItemClickListener {
            if (it < mList.size) {
                val item = mList[it]
                LogHelper.d("position=$it--VideoSource=${item.videoSource}")
                if (item.videoSource == "2" || item.videoSource == "3") {
                    //   申请播放凭证
                    getVideoPlayAuth(mList[it].coverUrl, mList[it].goodsCoverId)
                } else {
                    val mSource = item.url ?: ""
                    if (mSource.startsWith("http") || mSource.startsWith("https")) {
                        initPlayer("1", item.coverUrl, mSource, "", "")
                    } else {
                        OssConts.getInstance().changeUrl("dfwl-static-object", mSource, GoodDetailGroupingBannerUrlListener(this, item))
                    }
                }
            } else {
                LogHelper.d("position=$it")
            }
        })
        mSnapHelper = PagerSnapHelper()
        // initBanner can run again when the details reload, so old scroll listeners and the fling
        // listener are cleared first. PagerSnapHelper.attachToRecyclerView throws if an
        // OnFlingListener is already set.
        shop_banner.clearOnScrollListeners()
        shop_banner.onFlingListener = null
        mSnapHelper!!.attachToRecyclerView(shop_banner)
        shop_banner.adapter = mShopBannerAdapter
        // The counter starts at the first page, for example "1/4" for four items.
        banner_num.text = "1" + "/" + mList.size
        shop_banner.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The first visible item becomes the adapter's current position, and the counter
                // is derived from it. Index 2 of 5 items shows "3/5".
                val childPosition = (shop_banner.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                mShopBannerAdapter?.setCurPosition(childPosition)
                banner_num.text = "${childPosition + 1}" + "/" + mList.size
            }
        })
        // With zero or one item the counter is hidden.
        if (mList.size < 2) banner_num.visibility = View.GONE else banner_num.visibility = View.VISIBLE
    }

    /**
     * Plays a banner video in shop_player over the banner. mSource "2" builds a VidAuth
     * description from videoId and playAuth. Any other source builds a UrlSource with the encoded
     * URL. Also sets up rotation, fullscreen, completion and swipe handling, and finally starts
     * playback.
     */
    fun initPlayer(mSource: String, mCoverUrl: String, mSourceUrl: String, videoId: String, playAuth: String) {
        shop_player.visibility = View.VISIBLE
        PlayerFactory.setPlayManager(AliPlayerManager::class.java)
        CacheFactory.setCacheManager(ProxyCacheManager::class.java)
        shop_player.loadCoverImage(mCoverUrl, R.mipmap.player_empty)
        shop_player.setVideoUrl(mSourceUrl)
        val powerVideoUrl = Uri.encode(mSourceUrl, "-![.:/,%?&=]")
        // Each banner click can call initPlayer again, so the previous OrientationUtils releases
        // its listener before a new one replaces it.
        mOrientationUtils?.releaseListener()
        mOrientationUtils = OrientationUtils(this, shop_player)
        // Auto-rotation stays off until onPrepared enables it according to the player's
        // isRotateWithSystem.
        mOrientationUtils!!.isEnable = false
        shop_player.setIsTouchWiget(true)
        shop_player.isRotateViewAuto = false
        shop_player.setLockLand(false)
        shop_player.setAutoFullWithSize(false)
        shop_player.setIsShowDowm(false)
        shop_player.setIsShowShareGone(false)
        shop_player.setImgWindow(false)
        shop_player.setIsSpeed(false)
        shop_player.setImgLeft(false)
        shop_player.setImgRight(false)
        shop_player.setNeedLockFull(true)
        shop_player.setShowFullAnimation(false)
        val bean = VideoTypeBean()
        if (mSource == "2") {
            bean.urlType = "VidAuth"
            bean.videoId = videoId
            bean.region = "cn-shanghai"
            bean.playAuth = playAuth
        } else {
            bean.urlType = "UrlSource"
            bean.url = powerVideoUrl
        }
        // setUp receives the JSON text of the VideoTypeBean where a plain URL would otherwise go.
        // The boolean is false only for the VidAuth case.
        shop_player.setUp(GsonUtil.buildGson().toJson(bean), mSource != "2", "")
        shop_player.setVideoAllCallBack(object : GSYSampleCallBack(), VideoAllCallBack {
            override fun onPrepared(url: String, vararg objects: Any) {
                super.onPrepared(url, *objects)
                if (mOrientationUtils != null && shop_player != null) {
                    // isPlay becomes true only here. onConfigurationChanged acts on the player
                    // only after this point.
                    mOrientationUtils!!.isEnable = shop_player.isRotateWithSystem
                    isPlay = true
                }

            }

            override fun onQuitFullscreen(url: String, vararg objects: Any) {
                super.onQuitFullscreen(url, *objects)
                //返回非全屏
                if (mOrientationUtils != null) {
                    mOrientationUtils!!.backToProtVideo()
                }

            }

            override fun onClickStartIcon(url: String, vararg objects: Any) {
                super.onClickStartIcon(url, *objects)
                LogHelper.d("----onClickStartIcon---")
            }

            override fun onClickStartError(url: String, vararg objects: Any) {
                super.onClickStartError(url, *objects)
                LogHelper.d("----onClickStartError---")
            }

            // On completion the player is hidden and released so the banner underneath shows
            // again. onComplete below does the same.
            override fun onAutoComplete(url: String, vararg objects: Any) {
                super.onAutoComplete(url, *objects)
                LogHelper.d("-----onAutoComplete----")
                shop_player.visibility = View.GONE
                shop_player.release()
            }

            override fun onComplete(url: String?, vararg objects: Any) {
                super.onComplete(url, *objects)
                LogHelper.d("-----onComplete----")
                shop_player.visibility = View.GONE
                shop_player.release()
            }

        })
        // Locking the player disables orientation following, and unlocking enables it again.
        shop_player.setLockClickListener { _, lock ->
            if (mOrientationUtils != null) {
                //配合下方的onConfigurationChanged
                mOrientationUtils!!.isEnable = !lock
            }
        }
        // Rotates only when not already in landscape (isLand other than 1), then opens window
        // fullscreen.
        shop_player.fullscreenButton.setOnClickListener { //直接横屏
            if (mOrientationUtils?.isLand != 1) mOrientationUtils?.resolveByClick()
            shop_player.startWindowFullscreen(this@GoodDetailGroupingActivity, true, true)
        }
        shop_player.backButton.visibility = View.GONE
        // A drag on the video surface also pages the banner. A move counts when x or y changed by
        // more than 25 px, and the sign of the x change picks the direction. For example, down at
        // x=300 and up at x=250 gives -50, so the next item is shown.
        shop_player.surfaceContainer.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (v?.id == R.id.surface_container) {
                    when {
                        event != null && event.action == MotionEvent.ACTION_DOWN -> {
                            mPosX = event.x
                            mPosY = event.y
                            mCurPosX = event.x
                            mCurPosY = event.y
                            LogHelper.d("mPosX=$mPosX---mPosY=$mPosY")
                        }
                        event != null && event.action == MotionEvent.ACTION_MOVE -> {
                            mCurPosX = event.x
                            mCurPosY = event.y
                        }
                        event != null && event.action == MotionEvent.ACTION_CANCEL || event != null && event.action == MotionEvent.ACTION_UP -> {
                            LogHelper.d("ACTION_UP--mCurPosX=$mCurPosX---mPosX=$mPosX")
                            // A rightward x change goes back one item only when curPosition is
                            // above 0. Even a tiny x change counts if y moved enough: dx=+3 with
                            // dy=40 still goes back.
                            if (mCurPosX - mPosX > 0 && (abs(mCurPosX - mPosX) > 25 || abs(mCurPosY - mPosY) > 25)) {
                                if (mShopBannerAdapter != null && (mShopBannerAdapter?.curPosition ?: 0) > 0) {
                                    mShopBannerAdapter?.run {
                                        setCurPosition((curPosition ?: 1) - 1)
                                    }
                                    MoveToPosition(mLayoutManager, mShopBannerAdapter?.curPosition ?: 0)
                                    LogHelper.d("ACTION_UP--MoveToPosition=${mShopBannerAdapter?.curPosition}")
                                    // Changing page stops the current video, because the player is
                                    // hidden and released and the counter is rewritten from the
                                    // new position.
                                    shop_player.visibility = View.GONE
                                    shop_player.release()
                                    banner_num.text = "${mShopBannerAdapter?.curPosition?.plus(1)}/" + "${mShopBannerAdapter?.data?.size}"
                                }
                            } else if (mCurPosX - mPosX < 0 && (abs(mCurPosX - mPosX) > 25 || abs(mCurPosY - mPosY) > 25)) {
                                // A leftward move advances only while curPosition is below the
                                // last index (data size minus 1).
                                if (mShopBannerAdapter != null && (mShopBannerAdapter?.curPosition ?: 0) < (mShopBannerAdapter?.data?.size
                                        ?: 0) - 1
                                ) {
                                    mShopBannerAdapter?.run {
                                        setCurPosition((curPosition ?: 0) + 1)
                                    }
                                    MoveToPosition(mLayoutManager, mShopBannerAdapter?.curPosition ?: 0)
                                    LogHelper.d("ACTION_UP--MoveToPosition=${mShopBannerAdapter?.curPosition}")
                                    shop_player.visibility = View.GONE
                                    shop_player.release()
                                    banner_num.text = "${mShopBannerAdapter?.curPosition?.plus(1)}/" + "${mShopBannerAdapter?.data?.size}"
                                }
                            }
                        }
                    }
                    // Every event is still passed to the player's own gesture detector, and
                    // returning false leaves the touch unconsumed for other handlers.
                    shop_player.gestureDetector.onTouchEvent(event)
                }
                return false
            }
        })
        shop_player.startPlayLogic()
    }

    /**
     * Counts down to limitTime, updating tv_regiment_info once per second. The remaining time is
     * computed once and then reduced by 1000 per tick. With 2500 ms left, ticks show 2500, 1500
     * and 500, and the fourth tick (value -500) switches to the ended state.
     */
    private fun setLimitTime(limitTime: Long) {
        var countDown = limitTime - System.currentTimeMillis()
        // Ticks are observed on the main thread because each one writes to views, and late ticks
        // are dropped rather than buffered.
        mDisposable = Flowable.interval(1, TimeUnit.SECONDS).onBackpressureDrop().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (countDown <= 0) {
                    countDown = 0
                    tv_regiment_info.visibility = View.GONE
                    tv_regiment.visibility = View.GONE
                    rvRegiment.text = "拼团已结束"
                    llBuy.visibility = View.GONE
                    // The subscription stops itself once time runs out. It is also registered in
                    // mCompositeDisposable and disposed again in onDestroy if still active.
                    mDisposable.dispose()
                } else {
                    tv_regiment_info.text = DateUtil.getGroupDurationTime(countDown)
                }
                countDown -= 1000L
            }
        mCompositeDisposable.add(mDisposable)
    }

    /**
     * 分享
     */
    private fun startShare(platform: Int) {
        if (mBean == null) return
        val salesmanId = StudentsInfo.getInstance().userId
        // The current user's id is stored on the bean before serializing, so the data string and
        // the web URL both carry it.
        mBean?.salesmanId = salesmanId
        val dataStr: String = GsonUtil.buildGson().toJson(mBean)
        val shareFactory = ShareFactory.getInstance()
        val builder = ShareFactory.ShareBuilder(this)
        builder.setPlatform(platform)
        builder.setShareType(100)
        builder.setShareContentType(1002)
        // The template receives goodsId, salesmanId, eventId and groupBillId in that order.
        builder.setWebUrl(String.format(FlaConts.GOOD_GROUP_BILL_SHARE_URL, mBean?.goodsId, salesmanId, mBean?.eventId, mBean?.groupBillId))
        builder.setTitle("差" + mBean?.groupNum + "名成团，快来抢呀!【拼团价¥" + mBean?.groupPrice + "】" + mBean?.goodsName)
        // Uses the same "http:" prefix rule as the cover image in setData.
        builder.setImageUrl(if (mBean?.coverUrl != null && mBean?.coverUrl!!.startsWith("http")) mBean?.coverUrl else "http:" + mBean?.coverUrl)
        builder.setOnShareListener(this)
        builder.setDesc(mBean?.introduce ?: "")
        builder.setDataString(dataStr)
        // Platform 4 opens the save-picture dialog with the rendered price text. Platform 11
        // fetches a short link and then opens the contact picker. Platform 7 opens
        // QuestionsActivity with a shareGoodsBean in JSON. Every other platform goes to
        // ShareFactory.share.
        when (platform) {
            4 -> {
                SavePic(mBean?.goodsName ?: "", "" + tvGoodPrice?.text?.toString(), builder.imageUrl ?: "", builder.webUrl)
            }
            11 -> {
                getHotData(builder.webUrl)
            }
            7 -> {
                val goodsId = mBean?.goodsId ?: ""
                val goodsPrice = mBean?.groupPrice ?: "0"
                val groupBillId = mBean?.groupBillId ?: ""
                val eventId = mBean?.eventId ?: ""
                val shareUserId = SPUtil.getUserId()
                val bean = shareGoodsBean(goodsId, goodsPrice, groupBillId, eventId, shareUserId)
                val shareLog = GsonUtil.buildGson().toJson(bean)
                val goodsCover = mBean?.coverUrl ?: ""
                QuestionsActivity.start(this, "1", "0", "", 2, shareLog, goodsCover)
            }
            else -> {
                shareFactory.share(builder)
            }
        }
    }
   /**
    * Asks the server to shorten url. The raw body is taken as a string, from the success body or
    * else the error body, and becomes "" if neither exists. On success it opens
    * ShareContactActivity with a JSON message of title, content, short URL and logo. Every failure
    * path shows the same toast.
    */
   fun getHotData(url: String) {
        val obj = JSONObject()
        obj["longUrl"] = url
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doCreateShortUrl(obj).map { (it.body() ?: it.errorBody())?.string() ?: "" },
            object : Observer<String> {
                override fun onComplete() {

                }

                override fun onNext(shortData: String) {
                    // The response arrives as a raw string, and the status code is read from the
                    // characters after {"code": (index 8) up to the first comma. A slice that is not an
                    // integer counts as failure. A body with no comma, or shorter than 8
                    // characters, makes substring throw. Only after this check is the whole body
                    // decrypted and parsed.
                    if (shortData.substring(8, shortData.indexOf(",")).toIntOrNull() == HttpConnect.REQUEST_CODE) {
                        val type = object : TypeToken<BaseApi<String?>?>() {}.type
                        // Any decrypt or parse failure shows the failure toast, and the contact
                        // picker is not opened.
                        try {
                            val result = GsonUtil.buildGson().fromJson<BaseApi<String>>(
                                HttpConnect.decrypt(shortData),
                                type
                            ).data
                            ToastHelper.show("分享成功")
                            val urlMsg = JSONObject()
                            urlMsg["title"] = mBean?.goodsName
                            urlMsg["content"] = mBean?.introduce
                            urlMsg["url"] = result
                            urlMsg["logoUrl"] = mBean?.coverUrl
                            selectShareContact(urlMsg.toJSONString())
                        } catch (e: Exception) {
                            ToastHelper.show("获取HOT链接失败,请稍后重试")
                        }
                    } else {
                        ToastHelper.show("获取HOT链接失败,请稍后重试")
                    }
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    ToastHelper.show("获取HOT链接失败,请稍后重试")
                }
            })
    }

    /**
     * Scrolls item n flush to the start edge (offset 0) and then sets stackFromEnd on the manager.
     * A null manager makes both calls no-ops.
     */
    fun MoveToPosition(manager: LinearLayoutManager?, n: Int) {
        manager?.scrollToPositionWithOffset(n, 0)
        manager?.stackFromEnd = true

    }

    /**
     * The argument is asserted non-null. getHotData always passes a JSON string here.
     */
    fun selectShareContact(urlMsgStr: String?) {
        ShareContactActivity.start(this@GoodDetailGroupingActivity, urlMsgStr!!, "")
    }
    private var mSavePicDialog: BottomSavePicDialog? = null
    /**
     * Only one save-picture dialog exists at a time. The view the dialog passes back is what
     * saveImg renders and stores.
     */
    private fun SavePic(goodsName: String,price: String,goodsUrl: String,weburl: String) {
        if (mSavePicDialog != null && mSavePicDialog!!.isShowing) {
            mSavePicDialog!!.dismiss()
        }
        mSavePicDialog = BottomSavePicDialog(this@GoodDetailGroupingActivity,goodsName,price,goodsUrl,weburl)
            .setShareListener { dialog, view ->
                saveImg(view)
                dialog.dismiss()
            }
            .showDialog()
    }
    /**
     * If both storage permissions are already granted it saves at once. Otherwise it requests them
     * with an explanatory interceptor, saves only if none were denied, and on any denial offers a
     * dialog that opens the app's settings.
     */
    private fun saveImg(save:View) {
        // 申请权限
        val permissions: MutableList<IPermission> = ArrayList()
        permissions.add(PermissionLists.getWriteExternalStoragePermission())
        permissions.add(PermissionLists.getReadExternalStoragePermission())
        if (!XXPermissions.isGrantedPermissions(this, permissions)) {
            val permissionInterceptor = CustomPermissionInterceptor()
            permissionInterceptor.setTitle("申请获取存储权限说明")
            permissionInterceptor.setContent("为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。")
            XXPermissions.with(this)
                .permissions(permissions)
                .interceptor(permissionInterceptor)
                .request(object : OnPermissionCallback {
                    override fun onResult(grantedList: List<IPermission>, deniedList: List<IPermission>) {
                        if (deniedList.isEmpty()) {
                            downloadImg(save)
                        } else {
                            DialogFactory.createConfirmDialog(
                                this@GoodDetailGroupingActivity,
                                "申请获取存储权限被拒绝，请到应用设置的权限管理中恢复",
                                "确定",
                                "取消",
                                false
                            ) { _: DialogInterface?, _: Int ->
                                //打开应用设置界面
                                PLVFastPermission.getInstance().jump2Settings(this@GoodDetailGroupingActivity)
                            }
                        }
                    }
                })
        } else {
            downloadImg(save)
        }
    }
    private fun showConfirmTipDialog() {
        // The field is copied into a local so Kotlin can smart-cast it for the isShowing check.
        val mTipDialog = this.mTipDialog
        if (mTipDialog != null && mTipDialog.isShowing) {
            mTipDialog.dismiss()
        }
        this.mTipDialog = CustomizeTipDialog(this)
            .setTitle("存储使用权限说明:")
            .setContent("用于保存图片等场景")
            .setConfirmListener("确定") { dialog -> dialog.dismiss() }
            .setCancelListener("取消") { dialog -> dialog.dismiss() }
            .showDialog()
    }
    /**
     * The white rounded background is applied before drawing, so the saved bitmap includes it. A
     * non-empty result from saveImageToGallery is only logged.
     */
    private fun downloadImg(save:View) {
        save.setBackgroundResource(R.drawable.shape_r18_white)
        val bitmap = ImageUtils.loadBitmapFromViewByCanvas(save,true)
        val res = ImageUtils.saveImageToGallery(
            this, bitmap,
            true, "DfwlSaveGoodsPic"
        )
        if (res != "") {
            LogHelper.d(res)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //如果旋转了就全屏
        if (isPlay) {
            // Passes the rotation to the player with the current OrientationUtils, which may be
            // null if initPlayer never ran.
            shop_player.onConfigurationChanged(this, newConfig, mOrientationUtils, true, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the countdown only if setLimitTime ever created it and it has not already
        // stopped itself.
        if (::mDisposable.isInitialized && !mDisposable.isDisposed) {
            mDisposable.dispose()
        }
        // The player is released here whether or not playback was prepared.
        if (shop_player != null) {
            val gsyVideoPlayer = shop_player.currentPlayer
            gsyVideoPlayer?.release()
        }
        // Detaches the orientation listener created by the most recent initPlayer, if any.
        mOrientationUtils?.releaseListener()

    }

    override fun onSuccess(platform: Int, shareType: Int) {
        ToastHelper.show("分享成功")
    }

    /**
     * Share errors and cancellations are silently ignored, and only success shows a toast.
     */
    override fun onError(platform: Int, shareType: Int, msg: String) {

    }

    override fun onCancel(platform: Int, shareType: Int, msg: String) {
    }

    companion object {
        @JvmStatic
        fun start(context: Context, groupBillId: String) {
            context.startActivity(
                Intent(
                    context,
                    GoodDetailGroupingActivity::class.java
                ).putExtra("groupBillId", groupBillId)
            )
        }

        /**
         * @param groupBillId   拼团ID
         * @param shareUserId   分享人的ID（可能为空）
         */
        @JvmStatic
        fun start(context: Context, groupBillId: String, shareUserId: String) {
            context.startActivity(
                Intent(
                    context,
                    GoodDetailGroupingActivity::class.java
                ).putExtra("groupBillId", groupBillId)
                    .putExtra("shareUserId", shareUserId)
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PaySucBean) {
        if (event.name == "拼团") {
            getGroupDetail()
        }
    }
}
