/*
 * Shows one user's personal home page: a profile header with counters and a follow button, above a
 * paged list with three tabs. onCreate sets up the list and click handlers, then requests the
 * profile. When the profile arrives, setHomeData fills the header and, if the first tab is
 * visible, calls getData for page 1. getData chooses an endpoint from mTabNum and shares mPage and
 * mLoading with the scroll listener and the tab handlers. setTabUI resets mPage before each tab
 * switch. Follow, unfollow and greeting requests update the header views in place, and sharing
 * uses the snapshot mBean built from the profile.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import cc.shinichi.library.ImagePreview

import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.HomeNewAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.ComentNumBean
import com.app.dfjy.std.bean.HomeDetailBean
import com.app.dfjy.std.bean.PersonalShareBean
import com.app.dfjy.std.bean.QuestionBean
import com.app.dfjy.std.dialog.BottomShareDialog
import com.app.dfjy.std.dialog.CommentOptionPopMenu
import com.app.dfjy.std.dialog.IMSettingDialog
import com.app.dfjy.std.dialog.ZanCollectDialog
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.share.ShareFactory
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.GlideCircleWithBorder
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean

import java.io.IOException

import kotlinx.android.synthetic.main.activity_personal_home.*

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * Implements OnShareListener so that startShare can register the activity itself as the share
 * callback.
 */
class PersonalHomeActivity : BaseNetWorkActivity(), OnShareListener {

    companion object {
        /**
         * @param context 上下文
         */
        @JvmStatic
        fun start(context: Context, type: Int, userId: String) {
            // Both extras are read back by this activity: "userId" in initUI, and "type" through
            // mType, which defaults to 0 when missing.
            val intent = Intent(context, PersonalHomeActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("userId", userId)
            context.startActivity(intent)
        }
    }

    /**
     * Created in initRecyclerView, which onCreate calls before any request is made, so list
     * callbacks can always reach it.
     */
    lateinit var mAdapter: HomeNewAdapter

    /**
     * Read lazily from the launching intent. It is null only if there is no intent, and 0 when the
     * extra is absent.
     */
    private val mType: Int? by lazy { intent?.getIntExtra("type", 0) }

    /**
     * Assigned only in setHomeData. The tab handlers check isInitialized because a tab can be
     * tapped before the profile request returns.
     */
    private lateinit var mHomeBean: HomeDetailBean.Data

    /**
     * Hidden by runnable when that Runnable is run.
     */
    private var mCommentOptionPopAdminMenu: CommentOptionPopMenu? = null

    /**
     * Kept so that a share sheet still showing is dismissed before a new one replaces it.
     */
    private var mShareDialog: BottomShareDialog? = null

    private var mDialog: IMSettingDialog? = null

    /**
     * Id of the user whose page is shown. It is resolved in initUI and sent with the profile,
     * list, follow and greeting requests.
     */
    private var mUserId: String = ""

    /**
     * Share and preview snapshot of the profile, built in setHomeData. startShare and the avatar
     * preview do nothing until it is set.
     */
    private lateinit var mBean: PersonalShareBean

    /**
     * Selected tab index, 0 to 2. setTabUI styles by it and getData picks its endpoint by it.
     */
    var mTabNum = 0

    /**
     * Kept so CheckNum can close a dialog that is still showing before opening a new one.
     */
    private var mZanCollectDialog: ZanCollectDialog? = null
    /**
     * Order matters here. initUI resolves mUserId before getHomeData sends it. initRecyclerView
     * creates mAdapter before any list response can arrive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_home)
        ImmersionBarUtils.setNoBarBlack(this)
        initRecyclerView()
        initUI()
        getHomeData()
    }

    /**
     * Sets up the list adapter with navigation callbacks, plus a scroll listener that loads more
     * pages and swaps the header title.
     */
    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        rvQuestions.layoutManager = layoutManager
        // Item taps open the detail page and topic taps open the topic page. A user tap opens
        // another instance of this activity, and edit taps are ignored.
        mAdapter = HomeNewAdapter(this, 9, object : HomeNewAdapter.BeLikedListener {
            override fun onClick(bean: QuestionBean.Data.Records) {
                QuestionsDetailActivity.start(
                    this@PersonalHomeActivity, 9, bean.messageId,""
                )
            }

            override fun onTopicClick(topicId: String, name: String) {
                QuestionsTopicActivity.start(this@PersonalHomeActivity, topicId, name)
            }

            override fun onUserClick(userId: String, name: String) {
                start(this@PersonalHomeActivity, 5, userId)
            }

            override fun onEditClick(messageId: String, position: Int) {

            }

        })
        rvQuestions.adapter = mAdapter

        sl_home.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int,
            ) {
                LogHelper.d("scrollY=" + scrollY + "---tv_username.y=" + tv_username.y.toInt())
                // Bottom check: the scroll offset must equal the content height minus the viewport
                // height. For example, 3000 px of content in a 1800 px view triggers at scrollY
                // 1200. mLoading stops a second page request while one is still in flight.
                if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight && !mLoading) {
                    LogHelper.d("滑动到底---")
                    getData()
                }
                // Until the in-page user name scrolls past, the title bar stays blank. After that,
                // the title shows the name and the in-page name is hidden.
                if (scrollY < tv_username.y.toInt()) {
                    //隐藏
                    tvHeadTitle.setText("")
                    tv_username.visibility = View.VISIBLE
                } else {
                    tvHeadTitle.setText(tv_username?.text?.toString() ?: "")
                    tv_username.visibility = View.GONE
                }
            }
        })

    }

    /**
     * Resolves which user to show, then wires the header, tab, follow and avatar click handlers.
     */
    private fun initUI() {
        val param =
            intent?.data?.getQueryParameter("userId")
        LogHelper.d("param = $param")
        // A missing extra is null, and toString turns it into the text "null", which is why the
        // next check compares against that text.
        mUserId = intent.getStringExtra("userId").toString()
        // Falls back to the userId query parameter of the launching data URI.
        if (TextUtils.isEmpty(mUserId) || mUserId == "null") {
            LogHelper.d("外部跳转")
            mUserId = param.toString()
        }

        // On the signed-in user's own page, the bottom bar is hidden. The greeting icon is hidden
        // further below.
        if (mUserId == SPUtil.getUserId()) {
            rl_foot.visibility = View.GONE
        }

        ivHeadLeft.click {
            finish()
        }

        ivHeadRight.click {
            if (mShareDialog?.isShowing == true) {
                mShareDialog?.dismiss()
            }
            // A fresh dialog is made on each tap. Picking a platform starts the share and closes
            // the sheet.
            mShareDialog = BottomShareDialog(this, false, true, false).setShareListener { fragment, type ->
                startShare(type)
                fragment.dismiss()
            }.showDialog()
        }

        // Tapping the current tab does nothing. Otherwise setTabUI resets paging to page 1, and
        // the list is either hidden behind a notice when showPublish is "0" or loaded again.
        // Before the profile has loaded, the list is always requested.
        tv_tab_1.click {
            if (mTabNum == 0){

            }else{
                mTabNum = 0
                setTabUI()
                if (::mHomeBean.isInitialized && mHomeBean.showPublish == "0") {
                    tv_questions_hide.text = "该用户已设置日志内容不可见"
                    tv_questions_hide.visibility = View.VISIBLE
                    rvQuestions.visibility = View.GONE
                    ev_questions.visibility = View.GONE
                }else{
                    tv_questions_hide.visibility = View.GONE
                    getData()
                }
            }
        }

        // Same flow as the first tab, for tab index 1, gated by showCollect.
        tv_tab_2.click {
            if (mTabNum == 1){

            }else{
                mTabNum = 1
                setTabUI()
                if (::mHomeBean.isInitialized && mHomeBean.showCollect == "0") {
                    tv_questions_hide.text = "该用户已设置收藏内容不可见"
                    tv_questions_hide.visibility = View.VISIBLE
                    rvQuestions.visibility = View.GONE
                    ev_questions.visibility = View.GONE
                }else{
                    tv_questions_hide.visibility = View.GONE
                    getData()
                }
            }
        }
        // Same flow as the first tab, for tab index 2, gated by showLikesList.
        tv_tab_3.click {
            if (mTabNum == 2){

            }else{
                mTabNum = 2
                setTabUI()
                if (::mHomeBean.isInitialized && mHomeBean.showLikesList == "0") {
                    tv_questions_hide.text = "该用户已设置赞过内容不可见"
                    tv_questions_hide.visibility = View.VISIBLE
                    rvQuestions.visibility = View.GONE
                    ev_questions.visibility = View.GONE
                }else{
                    tv_questions_hide.visibility = View.GONE
                    getData()
                }
            }
        }

        // Whether to follow or unfollow is decided from the button's current label. setHomeData,
        // UserFollow and CancelUserFollow must therefore keep that label in step with the real
        // state.
        rlConcern.setOnClickListener { view ->
            val isfollowed: CharSequence = tvConcern.text
            val followersId = mUserId
            if (isfollowed == "已关注") {
                CancelUserFollow(followersId)
            } else {
                UserFollow(followersId)
            }
        }

        // Opens a full-screen preview of the avatar at its original size, only once the profile
        // has loaded.
        img_head_icon.click {
            if (::mBean.isInitialized) {
                ImagePreview.getInstance()
                    .setContext(this)
                    .setIndex(0)
                    .setImage(mBean.profilePicture)
                    .setShowDownButton(false)
                    .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                    .setZoomTransitionDuration(300)
                    .start()
            }
        }

        if (mUserId == SPUtil.getUserId()){
            imgHi?.visibility = View.GONE
        }
    }

    /**
     * tab
     */
    fun setTabUI() {
        // Resetting to page 1 makes the next getData replace the list through setData rather than
        // append to it.
        mPage = 1
        tv_tab_1.setTextColor(getResources().getColor(R.color.gray666666))
        tv_tab_2.setTextColor(getResources().getColor(R.color.gray666666))
        tv_tab_3.setTextColor(getResources().getColor(R.color.gray666666))
        tv_tab_1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        tv_tab_2.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        tv_tab_3.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
        rl_tab_bg_1.visibility = View.GONE
        rl_tab_bg_2.visibility = View.GONE
        rl_tab_bg_3.visibility = View.GONE
        if (mTabNum == 0) {
            tv_tab_1.setTextColor(getResources().getColor(R.color.black))
            tv_tab_1.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            rl_tab_bg_1.visibility = View.VISIBLE
        } else if (mTabNum == 1) {
            tv_tab_2.setTextColor(getResources().getColor(R.color.black))
            tv_tab_2.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            rl_tab_bg_2.visibility = View.VISIBLE
        } else if (mTabNum == 2) {
            tv_tab_3.setTextColor(getResources().getColor(R.color.black))
            tv_tab_3.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            rl_tab_bg_3.visibility = View.VISIBLE
        }
    }

    /**
     * Fills the header from the profile response and installs click handlers that depend on its
     * privacy flags.
     */
    fun setHomeData(data: HomeDetailBean.Data) {
        // Stored first because later clicks read counts and visibility flags from it.
        mHomeBean = data
        data.let {
            mBean = PersonalShareBean(
                it.userId ?: "",
                it.nickName ?: "",
                it.introduction ?: "",
                it.profilePicture ?: ""
            )
            // The avatar is loaded at 80 dp square with a circle crop and a 2 px white border, and
            // shows pic_defen on error. The same URL is loaded untransformed as the header
            // background.
            Glide.with(this@PersonalHomeActivity)
                .load(it.profilePicture ?: "")
                .error(R.mipmap.pic_defen)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .transform(GlideCircleWithBorder(this, 2, Color.parseColor("#FFFFFF")))
                .override(
                    DisplayUtil.dp2px(this, 80f),
                    DisplayUtil.dp2px(this, 80f)
                )
                .into(findViewById<ImageView>(R.id.img_head_icon))
            Glide.with(this@PersonalHomeActivity)
                .load(it.profilePicture ?: "")
                .into(findViewById<ImageView>(R.id.img_head_icon_bg))
            // Only gender "1" shows the male icon. Any other value, including null, shows the
            // female icon.
            if (it.gender.equals("1")) {
                findViewById<ImageView>(R.id.img_head_sex_icon)?.setBackgroundResource(R.mipmap.ic_home_man)
            } else {
                findViewById<ImageView>(R.id.img_head_sex_icon)?.setBackgroundResource(R.mipmap.ic_home_woman)
            }
            // The greet click handler is installed only when the visit status is not "1". On
            // success, dommcUserVisit switches the icon to the greeted image.
            if (it.visitStatus == "1") {//已问候
                imgHi.setImageResource(R.mipmap.ic_home_chat_p)
            } else {//未问候
                imgHi.setImageResource(R.mipmap.ic_home_chat_n)
                imgHi.click {
                    dommcUserVisit(mUserId)
                }
            }
            tv_address.text = "IP属地:" + (it.bizProvinceName ?: "")
            tv_username.text = it.nickName ?: ""
            tv_introduction.text = it.introduction ?: ""
            //1已关注，0未关注
            if (it.followStatus == "1") {
                tvConcern.text = "已关注"
                tvConcern.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_personal_con, 0, 0, 0);
            } else {
                tvConcern.text = "关注"
                tvConcern.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_personal_add_con, 0, 0, 0);
            }
            // Null counts display as "0".
            tvConcernNum.text = it.idolNum ?: "0"//关注
            tvfansNum.text = it.followerNum ?: "0"//粉丝
            tvZanNum.text = it.likesAndCollectNum ?: "0"//赞
            tvFkNum.text = it.visitNum ?: "0"//访客
            //关注列表 0不展示  1展示
            if (it.showIdol.equals("0")) {
                // Each counter box gets exactly one click handler, chosen by its flag. With the
                // flag "0" it shows a privacy toast. Otherwise it opens the list and passes the
                // count currently shown in the matching text view.
                rl_ConcernNum.click {
                    ToastHelper.show("由于该用户隐私设置，关注列表不可见")
                }
            } else {
                rl_ConcernNum.click {
                    MyFollowersActivity.open(
                        this,
                        8,
                        mUserId,
                        tvConcernNum.text.toString()
                    )
                }
            }
            //粉丝列表 0不展示  1展示
            if (it.showFollower.equals("0")) {
                rl_fansNum.click {
                    ToastHelper.show("由于该用户隐私设置，粉丝列表不可见")
                }
            } else {
                rl_fansNum.click {
                    MyFollowersActivity.open(
                        this,
                        9,
                        mUserId,
                        tvfansNum.text.toString()
                    )
                }
            }
            //赞和收藏是否展示 0不展示  1展示
            if (it.showLikes.equals("0")) {
                rl_ZanNum.click {
                    ToastHelper.show("由于该用户隐私设置，赞和收藏列表不可见")
                }
            } else {
                // The counts are read from mHomeBean when tapped, not when the handler was
                // installed.
                rl_ZanNum.click {
                    val msgNum = mHomeBean.msgNum ?: "0"
                    val likesNum = mHomeBean.likesNum ?: "0"
                    val collectNum = mHomeBean.collectNum ?: "0"
                    CheckNum(msgNum, likesNum, collectNum)
                }
            }
            //访客 0不展示  1展示 
            if (it.showVisitor.equals("0")) {
                rl_FkNum.click {
                    ToastHelper.show("由于该用户隐私设置，访客列表不可见")
                }
            } else {
                rl_FkNum.click {
                    MyFollowersActivity.open(
                        this,
                        10,
                        mUserId,
                        tvFkNum.text.toString()
                    )
                }
            }

            //showPublish showCollect showLikesList 是否展示
            if (it.showPublish.equals("0")) {
                // Only the first tab triggers a load here, because it is the tab selected on open.
                // The other two tabs only get a lock icon, and their content loads when tapped.
                // With showPublish "0", no list request is made and the hidden notice is shown.
                tv_tab_1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_q_bkk, 0, 0, 0)
                tv_questions_hide.visibility = View.VISIBLE
                rvQuestions.visibility = View.GONE
                ev_questions.visibility = View.GONE
            } else {
                tv_tab_1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                getData()
            }
            if (it.showCollect.equals("0")) {
                tv_tab_2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_q_bkk, 0, 0, 0)
            } else {
                tv_tab_2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            if (it.showLikesList.equals("0")) {
                tv_tab_3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_q_bkk, 0, 0, 0)
            } else {
                tv_tab_3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

    /**
     * Fetches the profile. HTTP 200 with an accepted body code goes to setHomeData. Any other HTTP
     * code shows a toast built from the error body. Exceptions thrown while handling go to
     * StatusCodeUtil.errorException.
     */
    private fun getHomeData() {
        HttpConnect.networkRequest(RetrofitFactory.getServices(QuestionsApi::class.java).homePagePersonalUser(mUserId), object :
            BaseObserver<Response<BaseBean<HomeDetailBean.Data>>>(this@PersonalHomeActivity, null) {

            override fun onHandleSuccess(response: Response<BaseBean<HomeDetailBean.Data>>?) {
                try {
                    if (response?.code() == 200) {
                        response.body()?.let {
                            if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                it.data?.let { setHomeData(it) }
                            }
                        }
                    } else {//异常
                        val str = response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), str))
                    }
                } catch (e: Exception) {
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
     * One-based number of the next page to request. It advances only after a non-empty page is
     * shown.
     */
    var mPage = 1
    /**
     * Starts empty and is sent as the search text with every list request.
     */
    var mSearchContent = ""
    /**
     * True from the moment a list request is sent until its success or error callback runs.
     */
    private var mLoading = false

    /**
     * 通用查询
     */
    fun getData() {
        // Each tab has its own endpoint, always with a page size of 10. Any other index falls back
        // to the first tab's endpoint.
        val call =when(mTabNum){
            0->RetrofitFactory.getServices(QuestionsApi::class.java)
                .getMmcMessagePersonalUserPage(mSearchContent, mUserId, mPage, 10)
            1->RetrofitFactory.getServices(QuestionsApi::class.java)
                .getMsgPerUserCollect(mSearchContent, mUserId, mPage, 10)
            2->RetrofitFactory.getServices(QuestionsApi::class.java)
                .getMsgPerUserLikes(mSearchContent, mUserId, mPage, 10)
            else->RetrofitFactory.getServices(QuestionsApi::class.java)
                .getMmcMessagePersonalUserPage(mSearchContent, mUserId, mPage, 10)
        }
        // Set before sending, so a scroll to the bottom during the request does not start another
        // one.
        mLoading = true
        HttpConnect.networkRequest(call, object :
            BaseObserver<Response<ResponseBody>>(this@PersonalHomeActivity, null) {

            override fun onHandleSuccess(response: Response<ResponseBody>?) {
                // Cleared before anything else so that every exit path below leaves loading
                // re-enabled.
                mLoading = false
                try {
                    if (response?.code() == 200) {
                        // A missing body only shows the empty view on the first page. On later
                        // pages, the list already shown is kept.
                        if (response?.body() == null) {
                            if (mPage == 1) {
                                setEmpty()
                            }
                            return
                        }
                        // The raw body is parsed with Gson into QuestionBean, so the list response
                        // goes through the body's code and msg check like the other calls.
                        val data = response.body()!!.string()
                        val bean: QuestionBean? =
                            GsonUtil.buildGson().fromJson(data, QuestionBean::class.java)
                        bean?.let {
                            if (StatusCodeUtil.checkCode(it.code, it.msg ?: "")) {
                                val empty = it.data?.records?.isEmpty()
                                if (empty != true) {
                                    val questions =
                                        it.data?.records
                                    // Page 1 replaces the adapter contents and later pages append.
                                    // For example, after page 1 returns 10 records, mPage becomes
                                    // 2 and the next bottom scroll asks for page 2.
                                    if (mPage == 1) {
                                        setData(questions!!)
                                    } else {
                                        addData(questions!!)
                                    }
                                    mPage++
                                } else {
                                    // An empty later page leaves the list and mPage unchanged, so
                                    // the next scroll to the bottom asks for the same page again.
                                    if (mPage == 1) {
                                        setEmpty()
                                    }
                                }
                            }
                        } ?: run {
                            if (mPage == 1) {
                                setEmpty()
                            }
                        }
                    } else {//异常
                        val str = response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(response, str))
                    }
                } catch (e: Exception) {
                    // Any exception while reading or parsing shows the empty view if this was the
                    // first page, then reports the exception.
                    if (mPage == 1) {
                        setEmpty()
                    }
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                // Clearing the flag here lets a later scroll to the bottom retry after a network
                // failure.
                mLoading = false
                if (mPage == 1) {
                    setEmpty()
                }
                e?.let { StatusCodeUtil.handleErrorException(it) }
            }
        })
    }

    /**
     * 取消关注
     */
    protected fun CancelUserFollow(followersId: String) {
        val json = JSONObject().apply {
            put("followersId", SPUtil.getUserId())//关注人
            put("userId", followersId)//被关注人
        }
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doCancelUserFollowPersonal(json),
            object :
                BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(this@PersonalHomeActivity, false) {

                override fun onHandleSuccess(
                    response: Response<BaseBean<ComentNumBean.Data>>?,
                ) {
                    try {
                        if (response?.code() == 200) {
                            response.body()?.let { bean ->
                                if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                    // The label written here is the one the follow button's click
                                    // handler tests to choose its next action.
                                    findViewById<TextView>(R.id.tvConcern).text = "关注"
                                    findViewById<TextView>(R.id.tvConcern).setCompoundDrawablesWithIntrinsicBounds(
                                        R.mipmap.ic_personal_add_con,
                                        0,
                                        0,
                                        0
                                    );
                                    if (!bean.data?.idolNum.isNullOrEmpty()) {
                                        findViewById<TextView>(R.id.tvConcernNum).text =
                                            bean.data?.idolNum
                                    }
                                    if (!bean.data?.followerNum.isNullOrEmpty()) {
                                        findViewById<TextView>(R.id.tvfansNum).text =
                                            bean.data?.followerNum
                                    }
                                }
                            }
                        } else {//异常
                            val str = response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response.code(),
                                    str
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

    /**
     * 关注
     */
    protected fun UserFollow(followersId: String) {
        val json = JSONObject().apply {
            put("followersId", SPUtil.getUserId())//关注人
            put("userId", followersId)//被关注人
        }
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doUserFollowPersonal(json),
            object :
                BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(this@PersonalHomeActivity, false) {

                override fun onHandleSuccess(
                    response: Response<BaseBean<ComentNumBean.Data>>?,
                ) {
                    try {
                        if (response?.code() == 200) {
                            response.body()?.let { bean ->
                                if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                    // After this label is set, the next tap on the follow button
                                    // calls CancelUserFollow.
                                    findViewById<TextView>(R.id.tvConcern).text = "已关注"
                                    findViewById<TextView>(R.id.tvConcern).setCompoundDrawablesWithIntrinsicBounds(
                                        R.mipmap.ic_personal_con,
                                        0,
                                        0,
                                        0
                                    );
                                    if (!bean.data?.idolNum.isNullOrEmpty()) {
                                        findViewById<TextView>(R.id.tvConcernNum).text =
                                            bean.data?.idolNum
                                    }
                                    if (!bean.data?.followerNum.isNullOrEmpty()) {
                                        findViewById<TextView>(R.id.tvfansNum).text =
                                            bean.data?.followerNum
                                    }
                                }
                            }
                        } else {//异常
                            val str = response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response.code(),
                                    str
                                )
                            )
                        }
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    /**
     * Sends a greeting visit for the given user id. On an accepted response, the greeting icon
     * switches to its greeted image and a confirmation toast is shown.
     */
    protected fun dommcUserVisit(followersId: String) {
        val json = JSONObject().apply {
            put("userId", followersId)
        }
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).dommcUserVisit(json),
            object : BaseObserver<Response<BaseSuccessBean>>(this@PersonalHomeActivity, false) {

                override fun onHandleSuccess(
                    response: Response<BaseSuccessBean>?,
                ) {
                    try {
                        if (response?.code() == 200) {
                            response.body()?.let { bean ->
                                if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                    imgHi.setImageResource(R.mipmap.ic_home_chat_p)
                                    ToastHelper.show("对方已接收到你的问候并记录到访客中")
                                }
                            }
                        } else {//异常
                            val str = response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response.code(),
                                    str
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


    /**
     * Closes a likes-and-collections dialog that is still showing, then opens a new one with the
     * three counts and keeps it for the next call.
     */
    private fun CheckNum(msgNum: String, likesNum: String, collectNum: String) {
        if (mZanCollectDialog != null && (mZanCollectDialog as ZanCollectDialog).isShowing) {
            mZanCollectDialog!!.dismiss()
        }
        mZanCollectDialog = ZanCollectDialog(this).showDialog(msgNum, likesNum, collectNum)
    }

    /**
     * When run, hides the comment option menu if one exists.
     */
    var runnable = Runnable {
        mCommentOptionPopAdminMenu?.hide()
    }
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * activity.
     */
    private val handler: Handler = Handler()
    /**
     * Shares the profile. The link is built by formatting FlaConts.COMMENT_PRESONAL_SHARE_URL with
     * mUserId, the title is the nickname, the description is the introduction, and dataString
     * carries mBean as JSON. Results come back to the three OnShareListener methods below.
     */
    private fun startShare(platform: Int) {
        if (!::mBean.isInitialized) return
        val s = GsonUtil.buildGson().toJson(mBean)
        val shareFactory = ShareFactory.instance
        val builder = ShareFactory.ShareBuilder(this)
        builder.platform = platform
        builder.shareType = 100
        builder.shareContentType = 1005
        builder.webUrl = String.format(FlaConts.COMMENT_PRESONAL_SHARE_URL, mUserId)
        builder.title = mBean.nickName
        if (mBean.profilePicture != null && mBean.profilePicture!!.startsWith("http")) {
            builder.imageUrl = mBean.profilePicture
        } else {
            builder.imageUrl = "http:" + mBean.profilePicture
        }
        builder.onShareListener = this
        builder.desc = mBean.introduction ?: ""
        builder.dataString = s
        shareFactory.share(builder)
    }

    /**
     * Only success shows a toast. Errors and cancellations are written to the log.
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

    /**
     * When run, hides the img_tips view.
     */
    var runnable1: Runnable = Runnable {
        img_tips.setVisibility(View.GONE)
    }

    /**
     * Opens ShareContactActivity with the given text. The argument must not be null, because the
     * !! operator throws on null.
     */
    fun selectShareContact(urlMsgStr: String?) {
        ShareContactActivity.start(this, urlMsgStr!!, "")
    }

    /**
     * Appends a later page to the adapter. A null list is treated as empty.
     */
    fun addData(questions: MutableList<QuestionBean.Data.Records>?) {
        mAdapter.addData(questions ?: mutableListOf())
    }

    /**
     * Shows the list, hides the empty view and replaces the adapter contents with the first page.
     */
    fun setData(questions: MutableList<QuestionBean.Data.Records>?) {
        rvQuestions.visibility = View.VISIBLE
        ev_questions.visibility = View.GONE
        mAdapter.setData(questions ?: mutableListOf())
    }

    /**
     * The empty view replaces the list only on page 1. On later pages, the empty view is hidden
     * and the list already loaded stays visible.
     */
    fun setEmpty() {
        if (mPage == 1) {
            ev_questions.visibility = View.VISIBLE
            rvQuestions.visibility = View.GONE
        } else {
            ev_questions.visibility = View.GONE
        }
    }
}
