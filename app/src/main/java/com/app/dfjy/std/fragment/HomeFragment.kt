package com.app.dfjy.std.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.MainActivity
import com.app.dfjy.std.activity.MessageConcernActivity
import com.app.dfjy.std.activity.QuestionsActivity
import com.app.dfjy.std.activity.QuestionsDetailActivity
import com.app.dfjy.std.activity.QuestionsMsgPJActivity
import com.app.dfjy.std.activity.QuestionsSearchActivity
import com.app.dfjy.std.activity.RankingActivity
import com.app.dfjy.std.adapter.MsgQuestionsAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.ComentNumBean
import com.app.dfjy.std.bean.HomeHotBean
import com.app.dfjy.std.bean.HomeNoteBean
import com.app.dfjy.std.bean.QuestionBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.limitButtonToBounds
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import com.google.android.material.tabs.TabLayout
import io.reactivex.Observable
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response
import java.io.IOException
import kotlin.math.abs

class HomeFragment: BaseFragment() {

    /**
     * Declared lazy because getString needs an attached context. The first four labels are what
     * getTypeData compares mType against. The two literal names are matched in onTabSelected and
     * reused as child fragment tags. Topic labels get appended by setNote.
     */
    val mTabs: MutableList<String> by lazy {
        mutableListOf(
            getString(R.string.my_home_bd),
            getString(R.string.my_home_tj),
            getString(R.string.my_home_gz),
            getString(R.string.my_home_rm),
            "刷题榜",
            "听课榜"
        ) // 初始化数据
    }

    /**
     * Topics are appended here by getData and never cleared in this class. getName searches them
     * by label.
     */
    var mTabsAdd = mutableListOf<HomeNoteBean.Data>()

    companion object {

        /**
         * 获取HomeFragment实例
         */
        fun newInstance(): HomeFragment {
            val args = Bundle()
            val fragment = HomeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var hasMoved = false
    private var lastX = 0f
    private var lastY = 0f
    private var downX = 0f
    private var downY = 0f

    private var mSearchStr = ""
    var mMyFansNum = ""
    var mPeopleConcernedNum = ""
    /**
     * This is the next page to request, starting at 1. It is reset on refresh and on tab change,
     * and incremented only after a non-empty page.
     */
    var mPage = 1
    /**
     * Holds a fixed tab label, a ranking tab name, or a topicId. It is empty until the first tab
     * is selected.
     */
    var mType = ""
    lateinit var mAdapter: MsgQuestionsAdapter


    private var mFragmentMap = HashMap<String, HomeMsgFragment>()
    private var mOldFragment: Fragment? = null


    override fun findViews(rootView: View) {
        super.findViews(rootView)

    }

    override fun initView() {
        // Registered here and unregistered in onDestroy, so events keep arriving for the
        // fragment's whole lifetime, not just while its view exists.
        EventBus.getDefault().register(this)

        view?.findViewById<ImageView>(R.id.imgLogAdd)?.click {
            QuestionsActivity.start(context, "1", "0", "")
        }
        view?.findViewById<ImageView>(R.id.img_search)?.click {
            toQuestionsSearch()
        }
        view?.findViewById<ImageView>(R.id.img_search_two)?.click {
            toQuestionsSearch()
        }
        //答疑回复
        view?.findViewById<RelativeLayout>(R.id.rl_item_1)?.click {
            QuestionsMsgPJActivity.start(context, 1)
        }
        //关注
        view?.findViewById<RelativeLayout>(R.id.rl_item_2)?.click {
            MessageConcernActivity.start(context, mPeopleConcernedNum, mMyFansNum)
        }
        //评论
        view?.findViewById<RelativeLayout>(R.id.rl_item_3)?.click {
            QuestionsMsgPJActivity.start(context, 2)
        }
        //刷题榜
        view?.findViewById<RelativeLayout>(R.id.rl_item_4)?.click {
            RankingActivity.start(context, "1")
        }
        view?.findViewById<RelativeLayout>(R.id.rl_item_5)?.click {
            RankingActivity.start(context, "2")
        }

        // initRecyclerView must run first. mAdapter is lateinit, and the getData callback selects
        // the first tab, which fills the adapter.
        initRecyclerView()
        getData()
        getHotData()
        changeAgent()

        // The button both drags and clicks. On release it returns hasMoved: true consumes the up
        // event, so a drag never counts as a click. Returning false everywhere else lets the
        // view's own touch handling run, and that is what raises the click set above.
        view?.findViewById<ImageView>(R.id.imgLogAdd)?.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // 记录初始触摸位置
                    lastX = event.rawX
                    lastY = event.rawY
                    downX = event.rawX
                    downY = event.rawY
                    hasMoved = false // 重置移动标志
                }

                MotionEvent.ACTION_MOVE -> {
                    // 计算移动距离
                    val deltaX = event.rawX - lastX
                    val deltaY = event.rawY - lastY

                    // The 5 px threshold is checked against the down position, so several small
                    // moves that add up past it count as a drag.
                    if (abs(event.rawX - downX) > 5 || abs(event.rawY - downY) > 5) { // 移动超过5像素才算真正移动
                        hasMoved = true
                    }

                    // Deltas come from rawX/rawY, which are screen coordinates. Coordinates
                    // relative to the view would shift as the view itself moves.
                    v.x = v.x + deltaX
                    v.y = v.y + deltaY
                    lastX = event.rawX
                    lastY = event.rawY

                    // 限制在屏幕边界内
                    limitButtonToBounds(context, v)
                }

                MotionEvent.ACTION_UP -> {
                    // 如果 hasMoved 为 true，说明是拖动操作，不触发点击
                    // 如果 hasMoved 为 false，说明是点击操作，允许触发 OnClickListener
                    return@setOnTouchListener hasMoved
                }
            }
            false
        }
    }

    fun toQuestionsSearch() {
        QuestionsSearchActivity.start(context, mSearchStr)
    }

    private fun initRecyclerView() {
        view?.findViewById<RecyclerView>(R.id.rvLog)?.layoutManager = LinearLayoutManager(context)
        mAdapter = MsgQuestionsAdapter(context, 1, object : MsgQuestionsAdapter.BeLikedListener {
            override fun onClick(bean: QuestionBean.Data.Records, position: Int) {
                QuestionsDetailActivity.start(context, 13, bean.messageId, "")
            }

            override fun onLikesClick(messageId: String, isLikes: String, position: Int) {
                if (isLikes == "1") {
                    CancelUserLikes(messageId, position)
                } else {
                    UserLikes(messageId, position)
                }
            }

            override fun onCollectClick(messageId: String, isCollect: String, position: Int) {
                if (isCollect == "1") {
                    CancelUserCollect(messageId, position)
                } else {
                    UserCollect(messageId, position)
                }
            }

            override fun onAttentionClick(userId: String, followStatus: String, position: Int) {
                if (followStatus == "1") {
                    CancelUserFollow(userId, position)
                } else {
                    UserFollow(userId, position)
                }
            }

        })
        view?.findViewById<RecyclerView>(R.id.rvLog)?.adapter = mAdapter
        view?.findViewById<NestedScrollView>(R.id.sl_home)?.setOnScrollChangeListener { v: NestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
            LogHelper.d("scrollY=${scrollY}---tv_username.y=${(view?.findViewById<RelativeLayout>(R.id.rlLog)!!.y).toInt()}")
            // "At the bottom" means scrollY equals child height minus viewport height. For
            // example, a 3000 px child in an 1800 px viewport reaches it at scrollY 1200. The next
            // page is requested there, using the current mPage.
            if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                //滑动到底部 --
                LogHelper.d("滑动到底部---")
                getTypeData()
            }
            // The cast requires the host activity to be MainActivity. It is told whether the list
            // is scrolled away from the top.
            if (scrollY <= 0) {
                (context as MainActivity).setTop(false)
            } else {
                (context as MainActivity).setTop(true)
            }
        }


        view?.findViewById<SwipeRefreshLayout>(R.id.swList)
            ?.setColorSchemeResources(R.color.topic_color)
        view?.findViewById<SwipeRefreshLayout>(R.id.swList)?.setOnRefreshListener {
            OnRefreshData()
        }

    }

    /**
     * Going back to page 1 makes the result replace the list instead of appending to it.
     */
    fun OnRefreshData() {
        mPage = 1
        getTypeData()
    }

    fun finishRefresh() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swList)?.isEnabled = true
        view?.findViewById<SwipeRefreshLayout>(R.id.swList)?.isRefreshing = false
    }


    fun changeAgent() {
        getNum()
    }

    fun toTop() {
        // fling(0) stops any momentum scroll so it does not fight the smooth scroll back to the
        // top.
        view?.findViewById<NestedScrollView>(R.id.sl_home)?.fling(0)
        view?.findViewById<NestedScrollView>(R.id.sl_home)?.smoothScrollTo(0, 0)
    }

    //按标签名查找话题ID，找不到时返回标签名
    private fun getName(position: Int, name: String): String {
        val matchedTab = mTabsAdd.find { it.labelName == name } ?: return name
        return matchedTab.topicId ?: return name
    }

    private fun getCustomView(tabString: String): View {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_tab_bank, null)
        val tvTabTitle = view.findViewById<TextView>(R.id.tvTabTitle)
        tvTabTitle.text = tabString
        return view
    }

    private var isInitViewpager = false

    fun setTabFirst() {
        if (isInitViewpager) {
            val tab = view?.findViewById<TabLayout>(R.id.tabMyQuestion)!!.getTabAt(0)
            // Selecting the tab again is skipped when it is already selected, since reselect does
            // nothing here.
            if (tab != null && !tab.isSelected) {
                tab.select()
            }
        }
    }

    fun getData() {
        val observable: Observable<Response<BaseBean<ArrayList<HomeNoteBean.Data>>>> =
            RetrofitFactory.getServices(QuestionsApi::class.java).getMmcHomeTopic()
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseBean<ArrayList<HomeNoteBean.Data>>>>(
                context,
                null
            ) {
                override fun onHandleSuccess(t: Response<BaseBean<ArrayList<HomeNoteBean.Data>>>?) {
                    try {
                        if (t != null && t.code() == 200) {

                            val bean = t.body()
                            if (bean != null) {
                                val i = bean?.code ?: 0
                                val s = bean?.msg ?: ""
                                //请求成功
                                if (StatusCodeUtil.checkCode(i, s)) {
                                    if (CollectionUtils.isNullOrEmpty(bean.data)) {
                                        // An empty topic list still builds the fixed tabs.
                                        setNote(null, false)
                                        return
                                    } else {
                                        // The topics are stored before setNote builds the tabs, so
                                        // getName can resolve them as soon as a topic tab is
                                        // selected.
                                        mTabsAdd.addAll(bean.data!!)
                                        setNote(bean.data, true)
                                        return
                                    }
                                }
                                setNote(null, false)
                            } else {
                                setNote(null, false)
                            }
                        } else {
                            //请求失败
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    t!!.code(),
                                    t.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
                                )
                            )
                            setNote(null, false)
                        }
                    } catch (e: Exception) {
                        setNote(null, false)
                        StatusCodeUtil.errorException(e)
                    }
                }

                // The fixed tabs are still built when the topic request fails, so the screen
                // always gets a tab strip.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    setNote(null, false)

                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }
            }
        )

    }


    fun getHotData() {
        val observable: Observable<Response<ResponseBody>> =
            RetrofitFactory.getServices(QuestionsApi::class.java).getMmcSearchKeyword()
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<ResponseBody>>(context, null) {
                override fun onHandleSuccess(t: Response<ResponseBody>?) {
                    try {
                        if (t != null && t.code() == 200) {
                            if (t.body() == null) {
                                return
                            }
                            val bean = GsonUtil.buildGson().fromJson(
                                t.body()!!.string(),
                                HomeHotBean::class.java
                            )
                            val i = bean?.code ?: 0
                            val s = bean?.msg ?: ""
                            //请求成功
                            if (StatusCodeUtil.checkCode(i, s)) {
                                bean?.let { it ->
                                    val keywords = it.data?.getOrNull(0)?.keywords
                                    if (!keywords.isNullOrEmpty()) {
                                        mSearchStr = keywords
                                    }
                                }
                            }
                        } else {
                            //请求失败
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    t!!.code(),
                                    t.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
                                )
                            )
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }
            }
        )

    }

    /**
     * Fetches unread counts for the reply, follow and comment badges, plus the following and fan
     * counts.
     */
    private fun getNum() {
        val observable: Observable<Response<BaseBean<ComentNumBean.Data>>> =
            RetrofitFactory.getServices(QuestionsApi::class.java).getLatestLearning()
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(getContext(), false) {
                override fun onHandleSuccess(t: Response<BaseBean<ComentNumBean.Data>>?) {
                    try {
                        if (t != null && t.code() == 200) {
                            val bean = t.body()
                            if (bean != null) {
                                val i = bean?.code ?: 0
                                val s = bean?.msg ?: ""
                                //请求成功
                                if (StatusCodeUtil.checkCode(i, s)) {
                                    bean?.let {
                                        val tvCommentNumData = it.data?.evaluationNum
                                        val tvPJ =
                                            view?.findViewById<TextView>(R.id.tvPJUnRead)
                                        // Null, empty or "0" hides the badge. Over 99 shows dots
                                        // on the round background, so "150" becomes "•••" while
                                        // "7" shows as "7". A non-numeric count throws in toInt,
                                        // and the catch below then skips the remaining counters.
                                        if (tvCommentNumData.isNullOrEmpty() || tvCommentNumData == "0") {
                                            tvPJ?.visibility = View.GONE
                                        } else {
                                            if (tvCommentNumData.toInt() > 99) {
                                                tvPJ?.text = "•••"
                                                tvPJ?.setBackgroundResource(R.drawable.tv_r18_red_point)
                                            } else {
                                                tvPJ?.text = tvCommentNumData
                                                tvPJ?.setBackgroundResource(R.drawable.tv_red_bg)
                                            }
                                            tvPJ?.visibility = View.VISIBLE
                                        }
                                        val tvFollowNumData = it.data?.followNum
                                        val tvGZ =
                                            view?.findViewById<TextView>(R.id.tvGZUnRead)
                                        if (tvFollowNumData.isNullOrEmpty() || tvFollowNumData == "0") {
                                            tvGZ?.visibility = View.GONE
                                        } else {
                                            if (tvFollowNumData.toInt() > 99) {
                                                tvGZ?.text = "•••"
                                                tvGZ?.setBackgroundResource(R.drawable.tv_r18_red_point)
                                            } else {
                                                tvGZ?.text = tvFollowNumData
                                                tvGZ?.setBackgroundResource(R.drawable.tv_red_bg)
                                            }
                                            tvGZ?.visibility = View.VISIBLE
                                        }
                                        val tvCommentNum = it.data?.commentNum
                                        val tvPL =
                                            view?.findViewById<TextView>(R.id.tvPLUnRead)
                                        if (tvCommentNum.isNullOrEmpty() || tvCommentNum == "0") {
                                            tvPL?.visibility = View.GONE
                                        } else {
                                            if (tvCommentNum.toInt() > 99) {
                                                tvPL?.text = "•••"
                                                tvPL?.setBackgroundResource(R.drawable.tv_r18_red_point)
                                            } else {
                                                tvPL?.text = tvCommentNum
                                                tvPL?.setBackgroundResource(R.drawable.tv_red_bg)
                                            }
                                            tvPL?.visibility = View.VISIBLE
                                        }

                                        // These two counts are not shown here. They are kept as
                                        // text for MessageConcernActivity: "" for zero or missing,
                                        // and "99+" above 99, so "120" becomes "99+".
                                        val peopleConcernedNum = it.data?.peopleConcernedNum
                                        if (peopleConcernedNum.isNullOrEmpty() || peopleConcernedNum == "0") {
                                            mPeopleConcernedNum = ""
                                        } else {
                                            if (peopleConcernedNum.toInt() > 99) {
                                                mPeopleConcernedNum = "99+"
                                            } else {
                                                mPeopleConcernedNum = peopleConcernedNum
                                            }
                                        }

                                        val myFansNum = it.data?.myFansNum
                                        if (myFansNum.isNullOrEmpty() || myFansNum == "0") {
                                            mMyFansNum = ""
                                        } else {
                                            if (myFansNum.toInt() > 99) {
                                                mMyFansNum = "99+"
                                            } else {
                                                mMyFansNum = myFansNum
                                            }
                                        }

                                    }
                                }
                            }
                        } else {
                            //请求失败
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    t!!.code(),
                                    t.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
                                )
                            )
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)

                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }
            }
        )

    }


    //显示首页的动态
    fun getTypeData() {
        val observable: Observable<Response<ResponseBody>>
        // The local tab filters by the saved course province id. The recommended tab below uses
        // the same endpoint with an empty province. Every endpoint takes 10 per page.
        if (mType == getString(R.string.my_home_bd)) {
            observable =
                RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getMessageSellPage(
                        "",
                        SPUtil.getCourseProvinceId(),
                        mPage,
                        10
                    )
        } else if (mType == getString(R.string.my_home_tj)) {
            //推荐
            observable =
                RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getMessageSellPage("", "", mPage, 10)
        } else if (mType == getString(R.string.my_home_gz)) {
            //关注
            observable =
                RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getMessageFollowPage("", mPage, 10)
        } else if (mType == getString(R.string.my_home_rm)) {
            //热门
            observable =
                RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getMessageHotHomePage("", mPage, 10)
        } else {
            // Any other mType is a topic tab, either its topicId or, when none was found, its
            // label.
            observable =
                RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getHomeMsgRelTopicAppPage("", mType, mPage, 10)
        }
        val requestType = mType
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<ResponseBody>>(context, null) {
                override fun onHandleSuccess(t: Response<ResponseBody>?) {
                    // Called before any parsing, so the refresh spinner stops on every success
                    // path, including early returns and exceptions.
                    finishRefresh()
                    if (requestType != mType) return
                    try {
                        if (t != null && t.code() == 200) {


                            if (t.body() == null) {
                                emptyData()
                                return
                            }
                            val bean = GsonUtil.buildGson().fromJson(
                                t.body()!!.string(),
                                QuestionBean::class.java
                            )
                            if (bean != null) {
                                val i = bean.code
                                val s = bean.msg ?: ""
                                //请求成功
                                if (StatusCodeUtil.checkCode(i, s)) {
                                    // This is true when records is non-empty and also when data or
                                    // records is null. In the null case the !! below throws, and
                                    // the catch shows the empty state.
                                    if (bean.data?.records?.isEmpty() != true) {
                                        if (mPage == 1) {
                                            setData(bean.data?.records!!)
                                        } else {
                                            addData(bean.data?.records!!)
                                        }
                                        // The page advances only after a non-empty page. An empty
                                        // later page leaves mPage unchanged, so the next bottom
                                        // hit asks for the same page again.
                                        mPage++
                                    } else if (mPage == 1) {
                                        emptyData()
                                    }
                                }
                            } else {
                                if (mPage == 1) {
                                    emptyData()
                                }
                            }
                        } else {
                            //请求失败
                            var errorStr = t!!.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
                            // The error text reaches the user only when paging, with mPage > 1. On
                            // the first page emptyData shows the empty view instead.
                            emptyData(StatusCodeUtil.errorToast(t, errorStr))
                        }
                    } catch (e: Exception) {
                        emptyData()
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    finishRefresh()
                    emptyData()
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }
            }
        )

    }

    fun UserLikes(messageId: String, position: Int) {
        val jsonObject = JSONObject()
        jsonObject.put("messageId", messageId)
        val observable: Observable<Response<BaseBean<ComentNumBean.Data>>> =
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doMmcMessageLikes(jsonObject)
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(context, false) {
                override fun onHandleSuccess(t: Response<BaseBean<ComentNumBean.Data>>) {
                    try {
                        if (t.code() == 200) {
                            val bean = t.body()
                            if (bean != null) {
                                val i = bean?.code ?: 0
                                val s = bean?.msg ?: ""
                                //请求成功
                                if (StatusCodeUtil.checkCode(i, s)) {
                                    val commentNum = bean.data?.likesNum
                                    if (!commentNum.isNullOrEmpty()) {
                                        // The row changes only after the server confirms. It is
                                        // marked liked with the server's count, and left as is
                                        // when no count comes back.
                                        mAdapter.setUpData(position, "1", commentNum)
                                    }

                                }
                            }
                        } else {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    t.code(),
                                    t.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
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
            }
        )

    }

    fun CancelUserLikes(messageId: String, position: Int) {

        val jsonObject = JSONObject()
        jsonObject.put("messageId", messageId)
        val observable: Observable<Response<BaseBean<ComentNumBean.Data>>> =
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doMmcMessageLikesCancel(jsonObject)
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(context, false) {
                override fun onHandleSuccess(t: Response<BaseBean<ComentNumBean.Data>>) {
                    try {
                        if (t.code() == 200) {
                            val bean = t.body()
                            if (bean != null) {
                                val i = bean?.code ?: 0
                                val s = bean?.msg ?: ""
                                //请求成功
                                if (StatusCodeUtil.checkCode(i, s)) {
                                    bean?.let {

                                        val commentNum = bean.data?.likesNum
                                        if (!commentNum.isNullOrEmpty()) {
                                            // This marks the row not liked with the server's
                                            // count. A missing count leaves the row unchanged.
                                            mAdapter.setUpData(position, "0", commentNum)
                                        }
                                    }

                                }
                            }
                        } else {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    t.code(),
                                    t.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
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
            }
        )

    }


    fun CancelUserFollow(followersId: String, position: Int) {

        val jsonObject = JSONObject()
        // followersId is always the logged-in user. The row's user id goes in userId, despite the
        // parameter name.
        jsonObject.put("followersId", SPUtil.getUserId())
        jsonObject.put("userId", followersId)
        val observable: Observable<Response<BaseSuccessBean>> =
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doCancelUserFollow(
                    jsonObject
                )
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseSuccessBean>>(context, false) {
                override fun onHandleSuccess(t: Response<BaseSuccessBean>) {
                    try {
                        if (t.code() == 200) {
                            val bean = t.body()
                            if (bean != null) {
                                val i = bean?.code ?: 0
                                val s = bean?.msg ?: ""
                                //请求成功
                                if (StatusCodeUtil.checkCode(i, s)) {
                                    bean?.let {

                                        // The follow state flips only after the server accepts,
                                        // and there is no count to update.
                                        mAdapter.setUpFollowStatusData(position, "0")
                                    }

                                }
                            }
                        } else {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    t.code(),
                                    t.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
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
            }
        )

    }

    fun UserFollow(followersId: String, position: Int) {
        val jsonObject = JSONObject()
        // Same body layout as the unfollow request: the current user in followersId and the target
        // in userId.
        jsonObject.put("followersId", SPUtil.getUserId())
        jsonObject.put("userId", followersId)
        val observable: Observable<Response<BaseSuccessBean>> =
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doUserFollow(
                    jsonObject
                )
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseSuccessBean>>(context, false) {
                override fun onHandleSuccess(t: Response<BaseSuccessBean>) {
                    try {
                        if (t.code() == 200) {
                            val bean = t.body()
                            if (bean != null) {
                                val i = bean?.code ?: 0
                                val s = bean?.msg ?: ""
                                //请求成功
                                if (StatusCodeUtil.checkCode(i, s)) {
                                    bean?.let {

                                        mAdapter.setUpFollowStatusData(position, "1")
                                    }

                                }
                            }
                        } else {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    t.code(),
                                    t.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
                                )
                            )
                        }
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)

                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }
            }
        )

    }

    fun UserCollect(messageId: String, position: Int) {

        val jsonObject = JSONObject()
        jsonObject.put("messageId", messageId)
        val observable: Observable<Response<BaseBean<ComentNumBean.Data>>> =
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doMmcMessageCollect(jsonObject)
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(context, false) {
                override fun onHandleSuccess(t: Response<BaseBean<ComentNumBean.Data>>) {
                    try {
                        if (t.code() == 200) {
                            val bean = t.body()
                            if (bean != null) {
                                val i = bean?.code ?: 0
                                val s = bean?.msg ?: ""
                                //请求成功
                                if (StatusCodeUtil.checkCode(i, s)) {
                                    val collectNum = bean.data?.collectNum
                                    if (!collectNum.isNullOrEmpty()) {
                                        // This marks the row collected with the server's count.
                                        // Without a count, the row is not updated.
                                        mAdapter.setUpCollectData(position, "1", collectNum)
                                    }
                                }
                            }
                        } else {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    t.code(),
                                    t.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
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
            }
        )

    }

    fun CancelUserCollect(
        messageId: String,
        position: Int
    ) {


        val jsonObject = JSONObject()
        jsonObject.put("messageId", messageId)
        val observable: Observable<Response<BaseBean<ComentNumBean.Data>>> =
            RetrofitFactory.getServices(QuestionsApi::class.java).doCancelMmcMessageCollect(
                jsonObject
            )
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(context, false) {
                override fun onHandleSuccess(t: Response<BaseBean<ComentNumBean.Data>>) {
                    try {
                        if (t.code() == 200) {
                            val bean = t.body()
                            if (bean != null) {
                                val i = bean?.code ?: 0
                                val s = bean?.msg ?: ""
                                //请求成功
                                if (StatusCodeUtil.checkCode(i, s)) {
                                    val collectNum = bean.data?.collectNum
                                    if (!collectNum.isNullOrEmpty()) {
                                        // This marks the row not collected with the server's
                                        // count. Without a count, the row is not updated.
                                        mAdapter.setUpCollectData(position, "0", collectNum)
                                    }

                                }
                            }
                        } else {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    t.code(),
                                    t.errorBody()!!.bytes().toString(charset = Charsets.UTF_8)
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
            }
        )

    }


    private fun addData(list: List<QuestionBean.Data.Records>) {
        mAdapter.addData(list)
    }

    private fun setData(list: List<QuestionBean.Data.Records>) {
        // Data arriving for page 1 always makes the list visible again after showEmpty(true) in
        // onTabSelected.
        showEmpty(false)
        mAdapter.setData(list)
    }


    /**
     * The outcome depends on mPage at call time. On page 1 the empty view is shown. On later pages
     * it toasts the given message, or "没有更多数据" when there is none.
     */
    private fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr.isNullOrEmpty()) {
                ToastHelper.show("没有更多数据")
            } else {
                ToastHelper.show(toastStr)
            }
        }
    }


    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            view?.findViewById<EmptyView>(R.id.emptyView)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.rvLog)?.visibility = View.GONE
        } else {
            view?.findViewById<RecyclerView>(R.id.rvLog)?.visibility = View.VISIBLE
            view?.findViewById<EmptyView>(R.id.emptyView)?.visibility = View.GONE
        }
    }

    /**
     * Builds the tab strip from mTabs, with topic labels appended after the six fixed entries.
     * Every path of getData that reaches here gets at least the fixed tabs, even when the topic
     * list is empty or the request failed. Topics with a null labelName get no tab.
     */
    private fun setNote(data: MutableList<HomeNoteBean.Data>?, isAdd: Boolean) {
        if (isAdd) {
            data?.let {
                for (i in it) {
                    i.labelName?.let { it1 -> mTabs.add(it1) }
                }
            }
        }
        // The listener is attached before any tab is added. Adding tab 0 as selected fires
        // onTabSelected, which sets mType and loads the first feed. If the order were swapped,
        // nothing would load until the user taps a tab.
        view?.findViewById<TabLayout>(R.id.tabMyQuestion)!!
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val indicator =
                        tab?.customView?.findViewById<View>(R.id.view_indicator)
                    val tvTabTitle = tab?.customView?.findViewById<TextView>(R.id.tvTabTitle)
                    tvTabTitle?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.black
                        )
                    )
                    tvTabTitle?.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    indicator?.visibility = View.VISIBLE
                    tvTabTitle?.setTextSize(16f)
                    // The page is reset before any fetch, so the first response for this tab
                    // replaces the list through setData instead of appending.
                    mPage = 1
                    // mTabs[position] must line up with tab order, which holds because tabs are
                    // added from mTabs in index order. For a topic tab, getName turns the label
                    // into its topicId, so mType holds a label for fixed tabs and an id for topic
                    // tabs.
                    mType = getName(tab?.position ?: 0, mTabs[tab?.position ?: 0])
                    toTop()
                    LogHelper.d("onTabSelected--" + mType)
                    // The two ranking tabs are matched by their literal names, which must equal
                    // the last two mTabs entries. They swap the feed for the child fragment
                    // container and never call getTypeData.
                    if (mType == "刷题榜") {
                        EventBus.getDefault().post(SucNoteBean("广场添加日志", "0"))
                        view?.findViewById<SwipeRefreshLayout>(R.id.swList)?.visibility = View.GONE
                        view?.findViewById<FrameLayout>(R.id.fragmentContainer)?.visibility =
                            View.VISIBLE
                        switchToCourse()
                    } else if (mType == "听课榜") {
                        EventBus.getDefault().post(SucNoteBean("广场添加日志", "0"))
                        view?.findViewById<SwipeRefreshLayout>(R.id.swList)?.visibility = View.GONE
                        view?.findViewById<FrameLayout>(R.id.fragmentContainer)?.visibility =
                            View.VISIBLE
                        switchToFile()
                    } else {
                        EventBus.getDefault().post(SucNoteBean("广场添加日志", "1"))
                        view?.findViewById<SwipeRefreshLayout>(R.id.swList)?.visibility =
                            View.VISIBLE
                        view?.findViewById<FrameLayout>(R.id.fragmentContainer)?.visibility =
                            View.GONE
                        // Hides the previous tab's list until this tab's first page arrives.
                        // setData makes the list visible again.
                        showEmpty(true)
                        getTypeData()
                    }
                    // themeCode "1" selects the alternate indicator artwork.
                    if (SPUtil.getString("themeCode") == "1") {
                        indicator?.setBackgroundResource(R.mipmap.ic_tag_style_year)
                    } else {
                        indicator?.setBackgroundResource(R.mipmap.ic_tag_style)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    val indicator =
                        tab?.customView?.findViewById<View>(R.id.view_indicator)
                    val tvTabTitle = tab?.customView?.findViewById<TextView>(R.id.tvTabTitle)
                    tvTabTitle?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.gray807883
                        )
                    )
                    tvTabTitle?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    indicator?.visibility = View.GONE
                    tvTabTitle?.setTextSize(14f)
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
        for (i in mTabs.indices) {
            // Only the first tab is added as selected, and that selection is what triggers the
            // initial load.
            if (i == 0) {
                view?.findViewById<TabLayout>(R.id.tabMyQuestion)
                    ?.addTab(view?.findViewById<TabLayout>(R.id.tabMyQuestion)!!.newTab().setCustomView(getCustomView(mTabs[i])), true)
            } else {
                view?.findViewById<TabLayout>(R.id.tabMyQuestion)
                    ?.addTab(view?.findViewById<TabLayout>(R.id.tabMyQuestion)!!.newTab().setCustomView(getCustomView(mTabs[i])))
            }

        }
        isInitViewpager = true
    }

    /**
     * The ranking fragment is created once with argument "1" and found again by its tag
     * afterwards. Later visits only show it. mOldFragment then points at it so the next switch can
     * hide it.
     */
    private fun switchToCourse() {
        hideOldFragment()
        val transaction =
            childFragmentManager.beginTransaction()
        var newFragment = childFragmentManager
            .findFragmentByTag("刷题榜") as HomeUserFragment?
        if (newFragment == null) {
            newFragment = HomeUserFragment.newInstance("1")
            // The tag must match the findFragmentByTag lookup above, or a second instance would be
            // added on each visit.
            transaction.add(R.id.fragmentContainer, newFragment, "刷题榜").commit()
        } else if (newFragment.isAdded) {
            transaction.show(newFragment).commit()
        }
        mOldFragment = newFragment
    }

    private fun switchToFile() {
        hideOldFragment()
        val transaction =
            childFragmentManager.beginTransaction()
        var newFragment = childFragmentManager
            .findFragmentByTag("听课榜") as HomeUserFragment?
        if (newFragment == null) {
            // Same pattern as switchToCourse, with argument "2" and its own tag.
            newFragment = HomeUserFragment.newInstance("2")
            transaction.add(R.id.fragmentContainer, newFragment, "听课榜").commit()
        } else if (newFragment.isAdded) {
            transaction.show(newFragment).commit()
        }
        mOldFragment = newFragment
    }


    /**
     * Hides whichever ranking fragment was shown last, in its own transaction. Feed tabs leave it
     * in place because they hide the whole container instead.
     */
    private fun hideOldFragment() {
        val transaction =
            childFragmentManager.beginTransaction()
        if (mOldFragment != null) {
            transaction.hide(mOldFragment!!).commit()
        }
    }


    /**
     * A refresh request from elsewhere reloads page 1 of the current feed. mType stays empty until
     * the first tab is selected, so requests that arrive before the tabs exist are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        if (event.status == "首页刷新社区" && mType != ""){
            OnRefreshData()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    override fun getContentViewId(): Int {
        return R.layout.fragment_home
    }




}
