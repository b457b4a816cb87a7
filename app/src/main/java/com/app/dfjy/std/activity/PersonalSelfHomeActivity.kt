/*
 * Shows a user's home page: a profile header, three tabs and a paged list of posts, with a
 * draggable button for adding a post. The header comes from getHomeData, which runs on every
 * resume and fills mBean. The avatar preview and sharing both read mBean. The list comes from
 * getData, which picks one of four endpoints from mTabNum and mType and loads page mPage of 10
 * records. Page 1 replaces the adapter contents, later pages are appended, and mPage advances only
 * after a non-empty page. Tab clicks reset mPage through setTabUI before loading, and scrolling to
 * the bottom loads the next page unless mLoading is set.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.MotionEvent
import android.view.View

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import cc.shinichi.library.ImagePreview

import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.HomeNewAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.HomeDetailBean
import com.app.dfjy.std.bean.PersonalShareBean
import com.app.dfjy.std.bean.QuestionBean
import com.app.dfjy.std.dialog.BottomLogEditDialog
import com.app.dfjy.std.dialog.BottomShareDialog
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
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.limitButtonToBounds
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean

import kotlinx.android.synthetic.main.activity_self_personal_home.*

import okhttp3.ResponseBody

import retrofit2.Response

import java.io.IOException

import kotlin.math.abs

/**
 * Also acts as the share callback target: startShare registers this activity, and results arrive
 * at onSuccess, onError or onCancel.
 */
class PersonalSelfHomeActivity : BaseNetWorkActivity(), OnShareListener {

    companion object {
        @JvmStatic
        fun start(context: Context, type: Int, userId: String) {
            context.startActivity(
                Intent(context, PersonalSelfHomeActivity::class.java).apply {
                    putExtra("type", type)
                    putExtra("userId", userId)
                }
            )
        }
    }


    lateinit var mAdapter: HomeNewAdapter
    /**
     * Picks the endpoint in getData and the highlighted tab in setTabUI. The adapter gets its
     * value once, at construction, so later tab changes are not passed to it.
     */
    var mTabNum = 0 // 0-我的课程，1-我的收藏 2-我赞过哪些


    /**
     * One-based number of the next page to request. setTabUI resets it to 1 and a non-empty
     * response increments it. getData and setEmpty read mPage == 1 to mean nothing is listed yet.
     */
    var mPage = 1
    /**
     * Set when getData starts and cleared in both of its callbacks. Only the bottom-scroll check
     * reads it, so tab clicks can start a request while another is pending.
     */
    private var mLoading = false
    /**
     * Sent as the search parameter to every list endpoint.
     */
    var mSearchContent = ""
    /**
     * Read lazily from the "type" extra with default 0. getData compares it only with 5, and a
     * null value also counts as not 5.
     */
    private val mType: Int? by lazy { intent?.getIntExtra("type", 0) }
    private var mUserId = ""
    /**
     * Null until the first profile response; the avatar preview and startShare do nothing while it
     * is null.
     */
    private var mBean: PersonalShareBean? = null

    private var mHomeBean: HomeDetailBean.Data? = null
    private var mShareDialog: BottomShareDialog? = null
    private var mZanCollectDialog: ZanCollectDialog? = null
    private var mDialog: IMSettingDialog? = null
    private var mEditDialog: BottomLogEditDialog? = null
    /**
     * initUI must run before getData, because it sets mUserId, which getData sends for other
     * users' pages. initRecyclerView must run first because the getData callbacks use mAdapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_personal_home)
        ImmersionBarUtils.setNoBarBlack(this)
        initRecyclerView()
        initUI()
        getData()
    }


    /**
     * Refetches only the profile header on each resume, the first included. The post list loads
     * only from onCreate, tab clicks and bottom scrolling.
     */
    override fun onResume() {
        super.onResume()
        getHomeData()
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this@PersonalSelfHomeActivity)
        rvQuestions.layoutManager = layoutManager
        // The listener routes row taps out of the adapter. Post taps open the detail screen with
        // type 9, topic taps open the topic screen, user taps open this screen for that user, and
        // edit taps open the edit dialog.
        mAdapter = HomeNewAdapter(this, mTabNum, object : HomeNewAdapter.BeLikedListener {
            override fun onClick(bean: QuestionBean.Data.Records) {
                QuestionsDetailActivity.start(
                    this@PersonalSelfHomeActivity,
                    9,
                    bean.messageId,
                    ""
                )
            }

            override fun onTopicClick(topicId: String, name: String) {
                QuestionsTopicActivity.start(
                    this@PersonalSelfHomeActivity,
                    topicId,
                    name
                )
            }

            override fun onUserClick(userId: String, name: String) {
                // Opens a new instance of this activity on top of the current one with type 5, so
                // the tab-0 list shows that user's posts.
                PersonalSelfHomeActivity.start(
                    this@PersonalSelfHomeActivity,
                    5,
                    userId
                )


            }

            override fun onEditClick(messageId: String, position: Int) {
                // Passes the adapter position through so a successful delete can remove that row.
                SetEdit(messageId, position)
            }

        })
        rvQuestions.adapter = mAdapter
        // Besides paging, the listener moves the user's name into the header bar once the name
        // label has scrolled past.
        sl_home.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                LogHelper.d("scrollY=$scrollY---tv_username.y=${tv_username.y.toInt()}" )

                // Runs only when the scroll rests exactly at the bottom: child height minus
                // viewport height. It loads mPage, which advances only after a non-empty page
                // arrives, so an empty tail page is requested again on the next bottom scroll.
                // Nothing is requested while a page request is still pending.
                if (!mLoading && scrollY == (v.getChildAt(0).measuredHeight - v.measuredHeight)) {
                    LogHelper.d( "滑动到底---")
                    getData()

                }

                // Compares the scroll offset with the label's y inside the scroll content. With y
                // = 400, scrollY 399 keeps the label visible and an empty title; scrollY 400 hides
                // the label and copies its text into tvHeadTitle.
                if (scrollY < tv_username.y.toInt()) {
                    tvHeadTitle.text = ""
                    tv_username.visibility= View.VISIBLE
                } else {
                    tvHeadTitle.text = tv_username?.text?.toString() ?: ""
                    tv_username.visibility= View.GONE
                }
            }
        })
    }

    private fun initUI() {
        // Read here so the value is set before onCreate calls getData.
        mUserId = intent.getStringExtra("userId").toString()
        ivHeadLeft.click {
            finish()
        }
        ivHeadRight.click {
            // Dismisses any share dialog still showing so that only one is open.
            mShareDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }

            // The chosen platform code goes straight to startShare, and the dialog closes after
            // the share has started.
            mShareDialog = BottomShareDialog(this, false, true, false)
                .setShareListener { dialog, type ->
                    startShare(type)
                    dialog.dismiss()
                }
                .showDialog()

        }


        // Tapping the tab that is already selected does nothing. Switching sets mTabNum, lets
        // setTabUI reset mPage to 1, then loads page 1, which replaces the list. setTabUI has to
        // run before getData, or the new tab would be asked for the old page number.
        tv_tab_1.click {
            if (mTabNum != 0) {
                mTabNum = 0
                setTabUI()
                getData()
            }
        }
        tv_tab_2.click {
            if (mTabNum != 1) {
                mTabNum = 1
                setTabUI()
                getData()
            }
        }
        tv_tab_3.click {
            if (mTabNum != 2) {
                mTabNum = 2
                setTabUI()
                getData()
            }
        }

        img_head_icon?.let {
            it.click {
                // The preview shows only the single profile picture from mBean, starting at index
                // 0, and only once the header has loaded.
                if (mBean != null) {
                    ImagePreview
                        .getInstance()
                        // 上下文，必须是activity
                        .setContext(this)
                        // 设置从第几张开始看（索引从0开始）
                        .setIndex(0)
                        .setImage(mBean!!.profilePicture)
                        // 不显示下载按钮
                        .setShowDownButton(false)
                        .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                        .setZoomTransitionDuration(300)
                        .start()



                }
            }
        }


        tv_introduction.click {
            HomeIntroductionActivity.start(this)
        }

        tv_edit.click {
            StudentProfileActivity.open(this)

        }


        // After a drag, the touch listener below returns true on ACTION_UP, so this click does not
        // fire.
        imgLogAdd.click {
            QuestionsActivity.start(this, "1", "0", "")
        }
        // These locals are captured by the touch lambda and persist across its events within one
        // gesture.
        var lastX = 0f
        var lastY = 0f
        var downX = 0f
        var downY = 0f
        var hasMoved = false  // 用来标记是否拖动过


        // Drags move the button by the raw-coordinate delta between events, kept inside the bounds
        // by limitButtonToBounds. A move over 5 px from the touch-down point on either axis counts
        // as a drag. A 3 px wobble
        // still moves the button but remains a tap.
        imgLogAdd.setOnTouchListener { v: View, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX
                    lastY = event.rawY
                    downX = event.rawX
                    downY = event.rawY
                    hasMoved = false  // 初始化为未拖动状态
                }

                MotionEvent.ACTION_MOVE -> {
                    val deltaX = event.rawX - lastX
                    val deltaY = event.rawY - lastY
                    // 判断是否拖动
                    if (abs(event.rawX - downX) > 5 || abs(event.rawY - downY) > 5) {  // 设置一个小的阈值，避免微小的移动导致不算拖动
                        hasMoved = true  // 标记为已拖动
                    }
                    v.x += deltaX
                    v.y += deltaY
                    lastX = event.rawX
                    lastY = event.rawY
                    limitButtonToBounds(this,v)
                }

                MotionEvent.ACTION_UP -> {
                    // 拖动过则消费事件，不触发点击
                    return@setOnTouchListener hasMoved
                }
            }
            // Returning false for down and move lets the view's own touch handling run, so the
            // gesture keeps arriving and a plain tap still becomes a click.
            return@setOnTouchListener false
        }


    }


    /**
     * Resets mPage to 1 and restyles all three tabs: each is first set to grey, normal weight and
     * hidden underline, then the one matching mTabNum becomes black, bold and underlined. A value
     * outside 0 to 2 leaves no tab highlighted.
     */
    fun setTabUI() {
        mPage = 1
        tv_tab_1.setTextColor(resources.getColor(R.color.gray666666))
        tv_tab_2.setTextColor(resources.getColor(R.color.gray666666))
        tv_tab_3.setTextColor(resources.getColor(R.color.gray666666))
        tv_tab_1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        tv_tab_2.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        tv_tab_3.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

        rl_tab_bg_1.setVisibility(View.GONE)
        rl_tab_bg_2.setVisibility(View.GONE)
        rl_tab_bg_3.setVisibility(View.GONE)

        if (mTabNum == 0) {
            tv_tab_1.setTextColor(resources.getColor(R.color.black))
            tv_tab_1.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            rl_tab_bg_1.setVisibility(View.VISIBLE)
        } else if (mTabNum == 1) {
            tv_tab_2.setTextColor(resources.getColor(R.color.black))
            tv_tab_2.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            rl_tab_bg_2.setVisibility(View.VISIBLE)
        } else if (mTabNum == 2) {
            tv_tab_3.setTextColor(resources.getColor(R.color.black))
            tv_tab_3.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            rl_tab_bg_3.setVisibility(View.VISIBLE)
        }
    }


    /**
     * Stores the header data and builds mBean with each null field replaced by an empty string;
     * the avatar preview and startShare read mBean.
     */
    fun setHomeData(data: HomeDetailBean.Data) {
        mHomeBean = data
        mBean = PersonalShareBean(
            data.userId ?: "",
            data.nickName ?: "",
            data.introduction ?: "",
            data.profilePicture ?: ""
        )
        // The avatar is circle-cropped, given a 2-wide white border and sized to 80 dp square. The
        // background view gets the same image with no transform.
        Glide.with(this).load(data.profilePicture ?: "")


            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            //加白色圆框效果
            .transform(
                GlideCircleWithBorder(
                    this,
                    2,
                    Color.parseColor("#FFFFFF")
                )
            )
            .override(DisplayUtil.dp2px(this, 80F), DisplayUtil.dp2px(this, 80F))
            .into(img_head_icon)

        Glide.with(this).load(data.profilePicture ?: "").into(img_head_icon_bg)
        // Only gender "0" shows the woman icon; any other value, null included, shows the man
        // icon.
        if ((data.gender ?: "") == "0") {
            img_head_sex_icon?.setBackgroundResource(R.mipmap.ic_home_woman)
        } else {
            img_head_sex_icon?.setBackgroundResource(R.mipmap.ic_home_man)

        }
        tv_address.text = "IP属地:${data.bizProvinceName ?: ""}"
        tv_username.text = data.nickName ?: ""
        tv_introduction.text = data.introduction ?: ""


    }

    /**
     * 获取主页内容
     */
    private fun getHomeData() {
        // setHomeData runs only on HTTP 200 with a body that passes StatusCodeUtil.checkCode.
        // Other HTTP codes show a toast built from the code and the error body text. Exceptions
        // thrown inside the handler go to StatusCodeUtil.errorException.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .homePagePersonalUser(mUserId),
            object : BaseObserver<Response<BaseBean<HomeDetailBean.Data>>>(this, null) {
                override fun onHandleSuccess(response: Response<BaseBean<HomeDetailBean.Data>>?) {
                    try {
                        if (response?.code() == 200) {
                            val bean = response.body()
                            bean?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    bean.data?.let { data ->
                                        setHomeData(data)
                                    }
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
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let {
                        StatusCodeUtil.handleErrorException(it)
                    }
                }
            })

    }


    /**
     * Endpoint choice: tab 0 on a launch other than type 5 gets the current user's posts, tab 1
     * the collection and tab 2 the likes. Anything else gets mUserId's posts, which in practice
     * means tab 0 with type 5. Tabs 1 and 2 ignore mType and mUserId. Every call asks for 10
     * records of page mPage.
     */
    fun getData() {
        mLoading = true
        HttpConnect.networkRequest(
            if (mTabNum == 0 && mType != 5) {//0-我的课程
                RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getMmcMessageCurrentUserPage(mSearchContent, mPage, 10)
            } else if (mTabNum == 1) {//1-我的收藏
                RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getMmcMessageCollectPage(mSearchContent, mPage, 10)
            } else if (mTabNum == 2) {//2-我赞过哪些
                RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getMsgCurUserLikes(mSearchContent, mPage, 10)
            } else {
                RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getMmcMessagePersonalUserPage(mSearchContent, mUserId, mPage, 10)
            },
            object : BaseObserver<Response<ResponseBody>>(this, null) {
                override fun onHandleSuccess(response: Response<ResponseBody>?) {
                    // Cleared before any other step, so every return path below allows the next
                    // bottom-scroll load.
                    mLoading = false
                    try {
                        if (response?.code() == 200) {
                            // A missing body on page 1 shows the empty view; on a later page the
                            // list is left as it is.
                            if (response.body() == null) {
                                if (mPage == 1) {
                                    setEmpty()
                                }
                                return
                            }
                            // The raw body is parsed with Gson into QuestionBean rather than being
                            // typed by Retrofit.
                            val bean = GsonUtil.buildGson()
                                .fromJson(response.body()!!.string(), QuestionBean::class.java)
                            bean?.let {
                                if (StatusCodeUtil.checkCode(bean.code, bean.msg ?: "")) {
                                    // isEmpty becomes true only when a records list is present and
                                    // empty. If data or records is null it stays false, the
                                    // non-null assertion below throws, and the catch block shows
                                    // the empty view on page 1.
                                    var isEmpty = false
                                    bean.data?.let { data ->
                                        isEmpty = (data?.records?.isEmpty() ?: false)
                                    }

                                    if (!isEmpty) {
                                        if (mPage == 1) {
                                            setData(bean.data?.records!!)
                                        } else {
                                            addData(bean.data?.records!!)
                                        }
                                        // Example: page 1 returns 10 records, so mPage becomes 2
                                        // and the next bottom scroll asks for page 2. If page 3
                                        // comes back empty, mPage stays 3 and the list is
                                        // unchanged.
                                        mPage++

                                    } else {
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
                        } else {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response!!,
                                    response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                )
                            )
                        }
                    } catch (e: Exception) {
                        // Parse or handling failures show the empty view only when nothing has
                        // loaded yet, then pass the exception on for reporting.
                        if (mPage == 1) {
                            setEmpty()
                        }
                        StatusCodeUtil.errorException(e)
                    }


                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    mLoading = false
                    // A failure shows the empty view only if nothing has loaded yet.
                    if (mPage == 1) {
                        setEmpty()
                    }
                    e?.let {
                        StatusCodeUtil.handleErrorException(it)
                    }
                }
            }

        )
    }


    /**
     * 开始分享
     */
    private fun startShare(
        platform: Int
    ) {
        // Does nothing until the header has loaded. The share carries mBean as JSON in dataString,
        // uses the nickname as title and the introduction as description, and links to the
        // personal share URL formatted with mUserId.
        mBean?.let {
            val json = GsonUtil.buildGson().toJson(it)
            val shareFactory = ShareFactory.instance
            val builder = ShareFactory.ShareBuilder(this)
            builder.platform = platform
            builder.shareType = 100
            builder.shareContentType = 1005
            builder.webUrl = String.format(FlaConts.COMMENT_PRESONAL_SHARE_URL, mUserId)
            builder.title = it.nickName
            if (it.profilePicture?.startsWith("http") ?: false) {
                builder.imageUrl = it.profilePicture
            } else {
                builder.imageUrl = "http:${it.profilePicture}"
            }
            // Share results come back to onSuccess, onError or onCancel on this activity.
            builder.onShareListener = this
            builder.desc = it.introduction ?: ""
            builder.dataString = json

            shareFactory.share(builder)
        }

    }


    fun selectShareContact(urlMsgStr: String?) {
        // Requires a non-null string; it is forwarded with an empty second argument.
        ShareContactActivity.start(this, urlMsgStr!!, "")


    }

    /**
     * Appends a later page to the adapter without changing which view is visible.
     */
    fun addData(list: MutableList<QuestionBean.Data.Records>) {
        mAdapter.addData(list)
    }

    /**
     * Replaces the adapter contents with page 1 and swaps the empty view back out for the list.
     */
    fun setData(list: MutableList<QuestionBean.Data.Records>) {
        rvQuestions?.visibility = View.VISIBLE
        ev_questions?.visibility = View.GONE
        mAdapter.setData(list)
    }

    /**
     * On page 1 it hides the list and shows the empty view. Otherwise it only hides the empty
     * view, so records already listed stay visible.
     */
    fun setEmpty() {
        if (mPage == 1) {
            ev_questions?.visibility = View.VISIBLE
            rvQuestions?.visibility = View.GONE
        } else {
            ev_questions?.visibility = View.GONE
        }
    }

    /**
     * Only success gets a toast; errors and cancellations are just logged.
     */
    override fun onSuccess(platform: Int, shareType: Int) {
        ToastHelper.show("分享成功")
    }

    override fun onError(platform: Int, shareType: Int, msg: String) {
        LogHelper.d(msg)
    }

    override fun onCancel(platform: Int, shareType: Int, msg: String) {

        LogHelper.d(msg)

    }

    /**
     * Dismisses any open edit dialog first. Choice 1 deletes the post, choice 2 opens the post
     * screen with "8" and the message id, and any other value just closes the dialog.
     */
    fun SetEdit(messageId: String, position: Int) {

        if (mEditDialog?.isShowing == true) mEditDialog?.dismiss()
        mEditDialog = BottomLogEditDialog(
            this@PersonalSelfHomeActivity
        )
            .setShareListener { dialog, type ->
                when (type) {
                    1 -> {
                        doMessageRemove(messageId, position)
                    }

                    2 -> {
                        QuestionsActivity.start(
                            this@PersonalSelfHomeActivity,
                            "8",
                            messageId,
                            ""
                        )
                    }
                }
                dialog.dismiss()
            }
            .showDialog()

    }

    fun doMessageRemove(messageId: String, position: Int) {
        // The request body is a JSON object with messageId as its only field.
        val param = JSONObject()
        param["messageId"] = messageId

        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doMessageRemove(param),
            object : BaseObserver<Response<BaseSuccessBean>>(this, false) {
                // On HTTP 200 with a body that passes checkCode, the row at position is removed
                // from the adapter and this page closes. Other HTTP codes show a toast built from
                // the code and the error body text. Only IOException is caught here.
                override fun onHandleSuccess(response: Response<BaseSuccessBean>) {
                    try {
                        if (response.code() == 200) {
                            val bean = response?.body()
                            bean?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {

                                    mAdapter.setRemoveData(position)
                                    finish()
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
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    e.let {
                        StatusCodeUtil.handleErrorException(it)
                    }
                }

            }

        )
    }


}
