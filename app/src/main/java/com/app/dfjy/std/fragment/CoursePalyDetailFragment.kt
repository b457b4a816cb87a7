/*
 * Shows a course video package's header (title, counts, author avatar, like and collect state)
 * above a paged list of related videos, and lets the user like, collect, share or switch videos.
 * On start, the goodsId argument drives two parallel requests: one fills the header through
 * setRecContentDetail, and the other loads page 1 of the list through getData. Picking another
 * video in the list passes that item to setRecContentDetail, which rewrites mGoodsId, and then
 * restarts paging at 1. Reaching the scroll bottom requests the next page, and swiping to refresh
 * reloads the first. Header changes are broadcast over EventBus, and like, collect and share
 * results update the header views in place.
 */
package com.app.dfjy.std.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.CoursePalyDetailAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.HomeListBean
import com.app.dfjy.std.bean.HomeListDetailBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.dialog.BottomShareDialog
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.share.ShareFactory
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.example.verificationcodedemo.model.BaseBean
import kotlinx.android.synthetic.main.fragment_course_paly_detail.*
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

/**
 * 课程-视频播放-视频详情Fragment
 */
class CoursePalyDetailFragment : BaseFragment(),  OnShareListener {

    /**
     * Created in initRecyclerView; setData replaces its items and addData appends to them.
     */
    private var mAdapter: CoursePalyDetailAdapter? = null
    /**
     * Only the most recent share dialog is kept; sharePaly dismisses one that is still showing
     * before replacing it.
     */
    private var mShareDialog: BottomShareDialog? = null
    /**
     * Last bean passed to setRecContentDetail. startShare serializes it and takes the share title
     * and cover image from it, and those fall back to empty strings while it is still null.
     */
    private var mHomeShareBean : HomeListDetailBean? =null
    /**
     * Read lazily from the arguments on first access, and an absent key gives an empty string.
     * requireArguments throws if the fragment has no arguments at all.
     */
    val mCommentId : String by lazy {//评论id
        requireArguments().getString("commentId", "")
    }

    /**
     * Id of the video currently shown. It starts from the goodsId argument and is replaced by
     * setRecContentDetail whenever another video is shown, so list paging, share reporting and the
     * share URL all follow the current video.
     */
    private var mGoodsId: String = ""//视频包id
    /**
     * Next page to request, counting from 1. getData increments it only after a non-empty page
     * arrives, and both refresh and a video switch reset it to 1.
     */
    private var mPage : Int = 1

    /**
     * Mirror of the server's isCollect flag, where "1" means collected. It is set from each detail
     * bean, flipped to "1" or "0" only after a collect or cancel call succeeds, and read at click
     * time to choose which call to make.
     */
    private var mCollect : String = ""//点击收藏后的状态
    /**
     * Same role as mCollect, for the like flag and the tv_zan button.
     */
    private var mLikes : String = ""//点击赞后的状态

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    override fun initView() {
        //刷新
        initSwipeRefreshLayout()

        //初始化RecyclerView
        initRecyclerView()
    }

    override fun initBundleData() {
        super.initBundleData()
        // initBundleData runs before initData, so the first requests use this id; an absent key
        // yields an empty id.
        mGoodsId = requireArguments().getString("goodsId", "")
    }

    override fun initData() {
        // Both requests start at once and complete independently, so the header and the list may
        // fill in either order.
        getRecContentDetails(mGoodsId)//获取视频包详情
        getData(mGoodsId)//获取视频列表
    }

    /**
     * @function 刷新
     */
    private fun initSwipeRefreshLayout(){
        // Swipe is disabled during the reload so a second pull cannot start another one.
        // finishRefresh, called by both requests' success and error callbacks, re-enables it.
        swipeBankProject?.setOnRefreshListener {
            swipeBankProject?.isEnabled = false
            mPage = 1
            getData(mGoodsId)
        }
        swipeBankProject?.setColorSchemeResources(R.color.topic_color)
    }

    /**
     * 刷新后，隐藏刷新圆圈
     */
    fun finishRefresh() {
        // Called from every success and error callback of getData and getRecContentDetails, even
        // when the response is afterwards discarded as stale.
        swipeBankProject?.isRefreshing = false
        swipeBankProject?.isEnabled = true
    }

    /**
     * @function 初始化RecyclerView
     */
    private fun initRecyclerView() {
        val manager = LinearLayoutManager(context)
        rvCourse.layoutManager = manager
        val beLikedListener = object : CoursePalyDetailAdapter.BeLikedListener {
            override fun onClick(bean: HomeListDetailBean, position: Int) {
                // Tapping the video that is already shown is ignored, so the list is not reloaded.
                if(mGoodsId == (bean.openCtnId?:"")){
                    LogHelper.d("同一视频点击不处理")
                    return
                }
                //每次切换视频，更新状态
                setRecContentDetail(bean)
                // setRecContentDetail has already switched mGoodsId to the new id. Paging restarts
                // so the response replaces the list instead of appending to it.
                mPage = 1
                getData(bean.openCtnId?:"")

                //更新详情、评论
                EventBus.getDefault().post(SucNoteBean("视频更换刷新数据", bean.openCtnId?:""))
            }
        }
        // The adapter receives the tap listener above and holds no data until getData delivers the
        // first page.
        mAdapter = CoursePalyDetailAdapter(context, beLikedListener)
        rvCourse.adapter = mAdapter

        //滚动监听
        ns_content?.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            if (scrollY == (v.getChildAt(0).measuredHeight - v.measuredHeight)) {
                // The bottom is reached when scrollY equals the child's height minus the
                // viewport's height; for example, 3000px of content in an 1800px view fires at
                // scrollY 1200. Each arrival at the bottom requests page mPage for the current
                // video.
                LogHelper.d("滑动到底---")
                getData(mGoodsId)
            }
        }
    }

    /**
     * @function 添加列表数据
     */
    private fun addData(list: List<HomeListDetailBean>?) {
        // A null list is ignored; otherwise the items are appended as a mutable copy.
        list?.let {
            mAdapter?.addData(it.toMutableList())
        }
    }

    /**
     * @function 设置列表数据
     */
    private fun setData(list: List<HomeListDetailBean>) {
        // Also restores the list if showEmpty(true) hid it earlier, then replaces all items.
        rvCourse?.visibility = View.VISIBLE
        ev_course?.visibility = View.GONE
        mAdapter?.setData(list.toMutableList())
    }

    /**
     * @function 显示空布局
     */
    private fun showEmpty(isEmpty: Boolean) {
        if(isEmpty){
            ev_course?.visibility = View.VISIBLE
            rvCourse?.visibility = View.GONE
        }else{
            ev_course?.visibility = View.GONE
            rvCourse?.visibility = View.VISIBLE
        }
    }

    /**
     * @function 列表数据为空显示
     * @param toastStr 是否提示空数据
     */
    private fun emptyData(toastStr: String? = null){
        // The empty view appears only when the first page is empty. On later pages the list stays
        // as it is and only a toast reports that nothing more came, using toastStr when one is
        // given; for example, mPage 3 with no records shows the default message.
        if(mPage == 1){
            showEmpty(true)
        }else{
            if(toastStr.isNullOrEmpty()){
                ToastHelper.show("没有更多数据")
            }else{
                ToastHelper.show(toastStr)
            }
        }
    }

    /**
     * @function 设置视频包信息
     */
    fun setRecContentDetail(mDetailBean : HomeListDetailBean){
        // Called for the initial detail response and for each video picked from the list. It
        // rebinds all header views, resets the like and collect mirrors, and replaces the three
        // click listeners, whose closures capture this bean's openCtnId.
        mHomeShareBean = mDetailBean
        mGoodsId = mDetailBean.openCtnId?:""
        tv_name?.text = mDetailBean.typeName?:""//视频包名称
        tv_course_name?.text = mDetailBean.titleName?:""//标题
        tv_course_paly_new_num?.text = mDetailBean.readNum?:""//播放量
        tv_course_pl_num?.text = mDetailBean.screenCmtNum?:""//弹幕数
        tv_zan?.text = mDetailBean.likesNum?:""//赞
        tv_collect?.text = mDetailBean.collectNum?:""//收藏数
        tv_share?.text = mDetailBean.shareNum?:""
        tv_time?.text = "${DateUtil.formatLong8(mDetailBean.createTime)}"//时间
        // The avatar is loaded as a 36dp circle, and a failed load shows R.mipmap.pic_defen.
        Glide.with(context)
            .load(mDetailBean.profilePicture?:"")
            .error(R.mipmap.pic_defen)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .override(DisplayUtil.dp2px(context, 36f), DisplayUtil.dp2px(context, 36f))
            .into(img_logo)
        //点赞
        if((mDetailBean.isLikes?:"") == "1") {
            tv_zan?.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_log_collect_p, 0, 0)
        } else {
            tv_zan?.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_course_zan_n, 0, 0)
        }
        //收藏
        if((mDetailBean.isCollect?:"") == "1") {
            tv_collect?.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_log_follow, 0, 0)
        } else {
            tv_collect?.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_course_collect_n, 0, 0)
        }

        // Like and collect state is kept as strings, and only "1" counts as set. A null value
        // becomes an empty string, which both the icons above and the click handlers treat as
        // unset.
        mCollect = mDetailBean.isCollect ?: ""
        mLikes = mDetailBean.isLikes ?: ""
        //点赞
        tv_zan?.click {
            // mLikes is read when the button is clicked, not when it is bound, so after a
            // successful like the next tap cancels it. The server call runs first, and the icon
            // and mLikes change only when it succeeds.
            val isLiked = mLikes == "1"
            val openCtnId = mDetailBean.openCtnId ?: ""
            if (isLiked) {
                CancelUserLikes(openCtnId)
            } else {
                UserLikes(openCtnId)
            }
        }
        //收藏
        tv_collect?.click {
            // Same toggle as the like button, driven by mCollect.
            val isLiked = mCollect == "1"
            val openCtnId = mDetailBean.openCtnId ?: ""
            if (isLiked) {
                CancelUserCollect(openCtnId)
            } else {
                UserCollect(openCtnId)
            }
        }
        //分享
        tv_share?.click {
            sharePaly()
        }

        // Three tagged SucNoteBean events carry the comment count, comment visibility and
        // bullet-comment visibility to subscribers; null fields are sent as empty strings.
        EventBus.getDefault().post(SucNoteBean("视频评论数", mDetailBean.commentNum?:""))
        EventBus.getDefault().post(SucNoteBean("评论显示", mDetailBean.closeComment?:""))
        EventBus.getDefault().post(SucNoteBean("弹幕显示", mDetailBean.closeScreenCmt?:""))

        LogHelper.d("lastTime=${mDetailBean.lastTime}---showPointion=${mDetailBean.showPointion}")
        // Stores the resume position once per bean, because showPointion is set to true here and a
        // later call with the same bean skips this block. For example, lastTime 125 with
        // showPointion false saves "125" under the user id joined with videoUrl, or with objectId
        // when videoUrl is empty.
        if(mDetailBean.lastTime > 0 && mDetailBean.showPointion == false){//是播放上次视频，未提示过
            //记录上次播放进度
            mDetailBean.showPointion = true
            SPUtil.putString(SPUtil.getUserId() + mDetailBean.videoUrl?.ifEmpty { mDetailBean.objectId }, mDetailBean.lastTime.toString())
        }
        // The bean itself is posted last, after its showPointion flag has been updated above.
        EventBus.getDefault().post(mDetailBean)
    }

    /**
     * 分享
     */
    @SuppressLint("CheckResult")
    fun sharePaly() {
        // A dialog that is still visible is dismissed so two never stack.
        if (mShareDialog != null && mShareDialog?.isShowing() == true){
            mShareDialog?.dismiss()
        }
        mShareDialog = BottomShareDialog(context, false, false, false)
            .setShareListener { dialog: Dialog, shareType: Int ->
                doOpenCtnShared(mGoodsId)//分享统计接口
                startShare(shareType)
                dialog.dismiss()
            }.showDialog()
    }

    /**
     * @function 开始分享
     */
    private fun startShare(platform: Int) {
        // Holds the bean's title name, which becomes the share title below.
        val shareImageUrl: String = mHomeShareBean?.titleName?:""
        LogHelper.d("shareImageUrl=" + shareImageUrl)
        var dataString = GsonUtil.buildGson().toJson(mHomeShareBean)
        val shareFactory = ShareFactory.instance
        val shareBuilder = ShareFactory.ShareBuilder(context)
        shareBuilder.platform = platform
        //分享类型：不同分享渠道，跳转不同到详情
        shareBuilder.shareType = 100
        //分享内容类型：不同分享内容，跳转不同到详情
        shareBuilder.shareContentType = 1009
        // The share link is the flavor's URL template with the current mGoodsId substituted.
        val webUrl: String = String.format(FlaConts.COURSEPALY_SHARE_URL,  mGoodsId)
        shareBuilder.webUrl = webUrl
        shareBuilder.title = shareImageUrl
        //分享图片，应为网络图
        shareBuilder.imageUrl = mHomeShareBean?.coverUrl ?: ""
        // Results come back through onSuccess, onError and onCancel below.
        shareBuilder.onShareListener = this
        shareBuilder.desc = ""
        //实体类json串
        shareBuilder.dataString = dataString
        shareFactory.share(shareBuilder)
    }

    /**
     * @function 获取视频列表
     */
    private fun getData(goodsId: String) {
        //获取列表数据
        val page = mPage
        // page is captured before the request so the callback can tell whether mPage has moved on
        // in the meantime. Each request asks for 20 items of the given goodsId.
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java)
            .getOpnCtnRelTeacherPage("${goodsId}", page, 20)
        HttpConnect.networkRequest(
            observable, object : BaseObserver<Response<BaseBean<HomeListBean>>>(context, false){
                override fun onHandleSuccess(response: Response<BaseBean<HomeListBean>>) {
                    // Runs before the stale check, so the refresh indicator always resets.
                    finishRefresh()
                    // A stale response is dropped: a refresh or a video switch reset mPage after
                    // this request was sent. For example, page 2 is in flight when a refresh sets
                    // mPage to 1; if page 2 returns before the new page 1, 2 != 1 and it is
                    // ignored.
                    if (page != mPage) return
                    try {
                        if (response.code() == 200) {
                            var data = response.body()
                            if(data != null){
                                // When checkCode returns false, the list and mPage are left
                                // unchanged.
                                if(StatusCodeUtil.checkCode(data.code?:0, data.msg?:"")){
                                    val size = data.data?.records?.size?:0
                                    if(size > 0){
                                        // Page 1 replaces the list and later pages append. mPage
                                        // advances only after non-empty data, so after an empty
                                        // page the next bottom scroll asks for the same page
                                        // again.
                                        if(mPage == 1){
                                            setData(data.data?.records!!)
                                        }else{
                                            addData(data.data?.records!!)
                                        }
                                        mPage++
                                    }else{
                                        emptyData()
                                    }
                                }
                            }else{
                                emptyData()
                            }
                        }else {
                            // A non-200 HTTP code shows a toast built from the status and the raw
                            // error body, and the list state is left untouched.
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response.code(),
                                    response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                )
                            )
                        }
                    } catch (ex: Exception) {
                        // Any exception raised while handling, including one from the non-null
                        // assertions, is treated like empty data.
                        emptyData()
                        StatusCodeUtil.errorException(ex)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    // On a network failure, mPage is unchanged, so the same page is requested next
                    // time.
                    super.onHandleError(e)
                    finishRefresh()
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        )
    }

    /**
     * 获取视频包详情
     */
    private fun getRecContentDetails(goodsId: String) {
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java).getRecContentDetails(goodsId)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<HomeListDetailBean>>>(context, null) {
            override fun onHandleSuccess(response: Response<BaseBean<HomeListDetailBean>>?) {
                finishRefresh()
                try {
                    if (response != null && response.code() == 200) {
                        var data = response.body()
                        // Only a passing code with a non-null payload reaches setRecContentDetail,
                        // which then replaces mGoodsId and the whole header.
                        if(StatusCodeUtil.checkCode(data?.code ?: 0, data?.msg ?: "") && data != null){
                            data.data?.let {
                                //刷新UI
                                setRecContentDetail(it)
                            }
                        }
                    } else {
                        ToastHelper.show(
                            StatusCodeUtil.errorToast(
                                response!!.code(),
                                response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            )
                        )
                    }
                } catch (ex: Exception) {
                    StatusCodeUtil.errorException(ex)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                finishRefresh()
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * @function 点击收藏
     */
    fun UserCollect(openCtnId: String) {
        // The four like and collect methods share one shape. Each posts a JSON body holding only
        // openCtnId; on HTTP 200 with a passing code, it flips the local flag and icon and, if the
        // returned string is non-empty, shows that string as the button text.
        val params = JSONObject()
        params["openCtnId"] = openCtnId
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java).doOpenCtnCollect(params)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<String>>>(context, false) {
            override fun onHandleSuccess(response: Response<BaseBean<String>>) {
                try {
                    if (response.code() == 200) {
                        var data = response.body()
                        if(data != null && StatusCodeUtil.checkCode(data.code ?: 0, data.msg ?: "")){
                            // Only a confirmed success changes state, so a failed call leaves the
                            // icon, and the choice made on the next click, as they were.
                            mCollect = "1"
                            tv_collect.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_log_follow, 0, 0)
                            data.data?.let {
                                // An empty returned string keeps the current button text.
                                if(it.isNotEmpty()) tv_collect.text = it
                            }
                        }
                    } else {
                        ToastHelper.show(
                            StatusCodeUtil.errorToast(
                                response.code(),
                                response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            )
                        )
                    }
                } catch (ex: Exception) {
                    StatusCodeUtil.errorException(ex)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * @function 取消收藏
     */
    fun CancelUserCollect(openCtnId: String) {
        // The reverse of UserCollect: on success mCollect becomes "0" and the unset icon returns.
        val params = JSONObject()
        params["openCtnId"] = openCtnId
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java).doOpenCtnCollectCancel(params)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<String>>>(context, false) {
            override fun onHandleSuccess(response: Response<BaseBean<String>>) {
                try {
                    if (response.code() == 200) {
                        var data = response.body()
                        if (data != null && StatusCodeUtil.checkCode(data.code ?: 0, data.msg ?: "")) {
                            mCollect = "0"
                            tv_collect.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_course_collect_n, 0, 0)
                            data.data?.let {
                                if(it.isNotEmpty()) tv_collect.text = it
                            }
                        }
                    } else {
                        ToastHelper.show(
                            StatusCodeUtil.errorToast(
                                response.code(),
                                response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            )
                        )
                    }
                } catch (ex: Exception) {
                    StatusCodeUtil.errorException(ex)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * @function 点击赞
     */
    fun UserLikes(openCtnId: String) {
        // Mirrors UserCollect for likes, using mLikes and tv_zan.
        val params = JSONObject()
        params["openCtnId"] = openCtnId
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java).doOpenCtnLikes(params)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<String>>>(context, false) {
            override fun onHandleSuccess(response: Response<BaseBean<String>>) {
                try {
                    if (response.code() == 200) {
                        var data = response.body()
                        if(data != null && StatusCodeUtil.checkCode(data.code ?: 0, data.msg ?: "")){
                            mLikes = "1"
                            tv_zan.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_log_collect_p, 0, 0)
                            data.data?.let {
                                if(it.isNotEmpty()) tv_zan.text = it
                            }
                        }
                    } else {
                        ToastHelper.show(
                            StatusCodeUtil.errorToast(
                                response.code(),
                                response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            )
                        )
                    }
                } catch (ex: Exception) {
                    StatusCodeUtil.errorException(ex)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * @function 点击取消赞
     */
    fun CancelUserLikes(openCtnId: String) {
        // The reverse of UserLikes: on success mLikes becomes "0" and the unset like icon returns.
        val params = JSONObject()
        params["openCtnId"] = openCtnId
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java).doOpenCtnLikesCancel(params)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<String>>>(context, false) {
            override fun onHandleSuccess(response: Response<BaseBean<String>>) {
                try {
                    if (response.code() == 200) {
                        var data = response.body()
                        if(data != null && StatusCodeUtil.checkCode(data.code ?: 0, data.msg ?: "")){
                            mLikes = "0"
                            tv_zan.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_course_zan_n, 0, 0)
                            data.data?.let {
                                if(it.isNotEmpty()) tv_zan.text = it
                            }
                        }
                    } else {
                        ToastHelper.show(
                            StatusCodeUtil.errorToast(
                                response.code(),
                                response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            )
                        )
                    }
                } catch (ex: Exception) {
                    StatusCodeUtil.errorException(ex)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * @function  分享统计接口
     */
    fun doOpenCtnShared(openCtnId: String) {
        // Reports a share for the given id. The response only updates tv_share's text, and there
        // is no local flag to keep.
        val params = JSONObject()
        params["openCtnId"] = openCtnId
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java).doOpenCtnShared(params)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<String>>>(context, false) {
            override fun onHandleSuccess(response: Response<BaseBean<String>>) {
                try {
                    if (response.code() == 200) {
                        var data = response.body()
                        if(data != null && StatusCodeUtil.checkCode(data.code ?: 0, data.msg ?: "")){
                            data.data?.let {
                                if(it.isNotEmpty()) tv_share.text = it
                            }
                        }
                    } else {
                        ToastHelper.show(
                            StatusCodeUtil.errorToast(
                                response.code(),
                                response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            )
                        )
                    }
                } catch (ex: Exception) {
                    StatusCodeUtil.errorException(ex)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    
    /**
     * Share outcome callbacks, reached because startShare sets this fragment as onShareListener.
     * Only success is shown to the user; error and cancel are only logged.
     */
    override fun onSuccess(platform: Int, shareType: Int) {
        ToastHelper.show("分享成功")
    }

    override fun onError(platform: Int, shareType: Int, msg: String) {
        LogHelper.d("onError=" + msg)
    }

    override fun onCancel(platform: Int, shareType: Int, msg: String) {
        LogHelper.d("onCancel=" + msg)
    }

    fun changeAgent(){
    }

    companion object {
        /**
         * Only goodsId is put in the arguments, and initBundleData reads it back.
         */
        fun newInstance(goodsId: String): CoursePalyDetailFragment {
            val args = Bundle()
            args.putString("goodsId", goodsId)
            val fragment = CoursePalyDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * The layout whose synthetic view properties, such as rvCourse, swipeBankProject and the
     * header text views, are used throughout this fragment.
     */
    override fun getContentViewId(): Int {
        return R.layout.fragment_course_paly_detail
    }
}
