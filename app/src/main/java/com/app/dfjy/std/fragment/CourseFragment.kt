/*
 * Drives a course home screen. It loads the province account list, picks a stored, registration or
 * default province, loads that province's projects as tabs, and loads grouped goods for whichever
 * tab is selected. Tab selection, whether by tap, by the picker or by a tab rebuild, maps the tab
 * text back to a project in mPjColumnsList and requests goods, which are grouped into columns by
 * branchColumnId before they reach the adapter. Province, account and agent values live in SPUtil
 * and each request reads them back, so the setters must run before the requests that depend on
 * them. A separate chain checks promoter status and shows status, signing or WeChat binding
 * dialogs, and an EventBus subscription lets other screens trigger a goods refresh or the
 * promotion flow.
 */
package com.app.dfjy.std.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.CourseLiveActivity
import com.app.dfjy.std.activity.ExtendSelfActivity
import com.app.dfjy.std.activity.GoodDetailActivity
import com.app.dfjy.std.activity.MyExtendActivity
import com.app.dfjy.std.activity.ProjectGoodMoreActivity
import com.app.dfjy.std.activity.SearchGoodActivity
import com.app.dfjy.std.activity.WebActivity
import com.app.dfjy.std.adapter.ProjectGoodItemAdapter
import com.app.dfjy.std.adapter.TopAccountAdapter
import com.app.dfjy.std.apiurl.AppColumnsApi
import com.app.dfjy.std.apiurl.GoodsApi
import com.app.dfjy.std.apiurl.LoginApi
import com.app.dfjy.std.apiurl.MeApi
import com.app.dfjy.std.bean.CityLoationBean
import com.app.dfjy.std.bean.CourseLiveBean
import com.app.dfjy.std.bean.CourseNewListBean
import com.app.dfjy.std.bean.GongSheBean
import com.app.dfjy.std.bean.MyExtendBean
import com.app.dfjy.std.bean.ProjectColumnsBean
import com.app.dfjy.std.bean.ProjectDetailBean
import com.app.dfjy.std.bean.ProjectItemBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.bean.loginBean
import com.app.dfjy.std.dialog.BottomActivityDialog
import com.app.dfjy.std.dialog.BottomCourseCheckDialog
import com.app.dfjy.std.dialog.CustomizeTwoDialog
import com.app.dfjy.std.dialog.NoteExtendDialog
import com.app.dfjy.std.dialog.NoteExtendRuleDialog
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.BindingWxRequest
import com.app.dfjy.std.share.OnThirdLoginListener
import com.app.dfjy.std.share.ThirdLoginFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import com.google.android.material.tabs.TabLayout
import com.tencent.mm.opensdk.modelmsg.SendAuth
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.charset.Charset
import kotlinx.android.synthetic.main.fragment_course.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

/**
 * Implements OnThirdLoginListener so that startLoginWx can pass this fragment as the callback that
 * receives the WeChat login result.
 */
class CourseFragment : BaseFragment(), OnThirdLoginListener {

    /**
     * Source for tabs, the project picker and search. Its order defines the tab indices.
     */
    private val mPjColumnsList: MutableList<ProjectColumnsBean.PjColumnsData?> = ArrayList()
    /**
     * Created in initRecyclerView; everywhere else it is reached with safe calls, so requests that
     * finish before that do not touch it.
     */
    private var mProjectGoodsAdapter: ProjectGoodItemAdapter? = null
    /**
     * No code here increments it; it is set to 1 before each full goods reload and otherwise stays
     * at its starting 0.
     */
    private var mPage = 0
    /**
     * Holds the one promoter status dialog; showConfirmDialog(userId, ...) dismisses it before
     * building a new one.
     */
    private var mDialog: NoteExtendDialog? = null
    /**
     * Holds the one tax-signing dialog; SignDialog dismisses it before replacing it.
     */
    private var mSignDialog: NoteExtendRuleDialog? = null
    /**
     * Last non-null promoter status from getDoApplyMsg. A response with null data keeps the
     * previous value, which setExtendData and the status dialog's confirm action then read.
     */
    private var mMyExtendBean: MyExtendBean? = null
    /**
     * Agent account last applied; changeAgent compares the stored one against it.
     */
    private var mCurrentAgent: String = "0"

    /**
     * Holds the one "switch to located branch" prompt built in showConfirmDialog(content,
     * GongSheBean).
     */
    private var mDialogOpen: CustomizeTwoDialog? = null

    /**
     * Holds the one project picker sheet; each picker open dismisses and replaces it.
     */
    private var mBottomCourseCheckDialog: BottomCourseCheckDialog? = null
    /**
     * Holds the one activity sheet that showActivityDialog opens.
     */
    private var mBottomActivityDialog: BottomActivityDialog? = null

    /**
     * Stays empty until getAccountData returns a non-empty list. toShowAccout, togetRegion and
     * setCurProvince all check it before using it.
     */
    private var mAccountList: List<GongSheBean> = ArrayList()
    /**
     * Rebuilt by showPopup on every open, and read by hideSelAccount and toShowAccout to decide
     * whether to close it.
     */
    var mPopup: PopupWindow? = null
    /**
     * JSON form of mPjColumnsList, passed unchanged to SearchGoodActivity.
     */
    private var listStr = ""

    /**
     * branchProjectId of the selected tab, sent with the goods request.
     */
    private var mAppColumnsId = "0"

    /**
     * When non-null, showEmpty casts it to CourseProjectFragment, so it may only ever hold that
     * type.
     */
    private var oldFragment: BaseFragment? = null

    companion object {
        /**
         * Attaches an empty argument Bundle; nothing in this class reads arguments back.
         */
        fun newInstance(): CourseFragment {
            val args = Bundle()
            val fragment = CourseFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Adds nothing to the base lookup; views are reached through synthetic properties instead.
     */
    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    /**
     * Mode 0 restores the province without opening the popup.
     */
    override fun initData() {
        // The account request is asynchronous, so its response and the province choice arrive
        // after the rest of initData has run.
        getAccountData(0)
        // Seeding from storage means the first changeAgent call reloads only when the stored
        // account changes afterwards or isFreshAgent is set.
        mCurrentAgent = SPUtil.getAgentAccount()
        // Must run before any goods response arrives, since setData and the listeners go through
        // the adapter created here.
        initRecyclerView()
    }

    /**
     * Finds the project whose label equals the selected tab text. The label uses projectName,
     * falling back to columnsName, which is the same fallback setTabData uses for tab text; the
     * two must stay in sync. If nothing matches, mAppColumnsId keeps its previous value. With
     * duplicate labels, the first wins.
     */
    private fun changeFragmentProject(string: String?) {
        LogHelper.d("changeFragmentProject: $string")
        // The search is linear over the list order. For example, a project with a null projectName
        // and columnsName "A" matches the tab text "A".
        for (data in mPjColumnsList) {
            if (TextUtils.equals(string, (if (data?.projectName == null) data?.columnsName else data.projectName) ?: "")) {
                // A null branchProjectId becomes "", and that empty id is then sent to the goods
                // request unchanged.
                mAppColumnsId = data?.branchProjectId ?: ""
                break
            }
        }
        // Rebuilt on every tab change, so search only becomes available after a tab has been
        // selected.
        listStr = JSON.toJSONString(mPjColumnsList)
        // Page 1 makes an empty goods result show the empty view instead of a toast.
        mPage = 1
        // The goods request uses the mAppColumnsId that was just set, or the previous id if
        // nothing matched.
        getProjectGoodList()
    }


    private fun initRecyclerView() {
        // The goods list is laid out vertically; the outer NestedScrollView does the scrolling.
        val layoutManager = LinearLayoutManager(getContext())
        rvGoods?.layoutManager = layoutManager
        // The adapter needs the fragment context to inflate its rows.
        mProjectGoodsAdapter = ProjectGoodItemAdapter(context)
        // An empty columnsId opens the detail screen without a column context.
        mProjectGoodsAdapter!!.setProjectGoodListener { poolGoodId, columnsId ->
            if (TextUtils.isEmpty(columnsId)) {
                GoodDetailActivity.start(requireContext(), poolGoodId)
            } else {
                GoodDetailActivity.start(requireContext(), poolGoodId, columnsId, "true")
            }
        }
        mProjectGoodsAdapter?.setProjectMoreListener { poolGoodId, categoryName, columnsId ->
            ProjectGoodMoreActivity.start(requireContext(), poolGoodId!!, categoryName!!, "0", columnsId)
        }

        // -2 from the adapter means "start the promoter application" and shows the status dialog.
        // Any other value is an item position, checked silently.
        mProjectGoodsAdapter?.setProjectExtendListener {
            if (it == -2){
                // isShow true leads on to the status dialog, and toPromotion false makes status
                // "2" show the success dialog instead of opening MyExtendActivity. Position -1
                // makes getOrNull find no row, so no extend flag changes.
                getDoApplyMsg(true,false,-1)
            }else{
                // The position is handed to PromotersObserver with isShow false, so this per-row
                // check shows no dialog from here.
                getPromoters(false,it)
            }

        }

        rvGoods?.adapter = mProjectGoodsAdapter

        // The listener only logs. It loads no further page, so paging plays no part in this
        // screen.
        sl_home?.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            LogHelper.d("scrollY=${scrollY}---tv_username.y=${rlCourse.y.toInt()}")
            // The bottom is reached when scrollY equals the content height minus the viewport
            // height. For example, 2400 minus 1600 means scrollY 800.
            if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                LogHelper.d("滑动到底部---")  //说明滚动到了底部
            }
            if (rlCourse.y < 0) {

            }
        }

        // The spinner uses the theme's topic colour.
        swList?.setColorSchemeResources(R.color.topic_color)
        // A pull gesture goes through the same path as the "首页刷新课程" event.
        swList?.setOnRefreshListener { OnRefreshData() }
    }

    /**
     * Visible tabs mean projects are loaded, so only goods are refreshed. Otherwise the project
     * list is requested again for the stored account id.
     */
    fun OnRefreshData(){
        // showEmpty makes the tabs VISIBLE after a non-empty project load and INVISIBLE after an
        // empty or failed one, so tab visibility stands for "projects loaded".
        if(tabCourse.visibility == View.VISIBLE){
            // Page 1 lets an empty goods result show the empty view.
            mPage = 1
            getProjectGoodList()
        }else{
            getProject(SPUtil.getCourseAccoutId())
        }

    }

    fun toTop() {
        // A zero-velocity fling replaces any fling still running, so it cannot override the smooth
        // scroll back to the top.
        sl_home?.fling(0)
        sl_home?.smoothScrollTo(0, 0)
    }

    fun finishRefresh() {
        // Re-enables swipe and stops the spinner. Project, goods, live and activity responses all
        // call it, on success and on error.
        swList?.isEnabled = true
        swList?.isRefreshing = false
    }

    override fun initView() {
        // Registered here and unregistered in onDestroy, so events reach onEvent only between
        // those two calls.
        EventBus.getDefault().register(this)

        // Toggles the province popup, loading the accounts first when needed.
        tvProvince?.click {
            toShowAccout()
        }
        //初始化选项卡
        initTabLayout()
        // Search starts only after listStr has been filled by a tab selection.
        svCourse?.click { toSearchGood() }
        // Opens the customer-service page inside WebActivity.
        rlKF?.click {
            WebActivity.start(it.context,FlaConts.COUSMER_URL,false,"联系客服")
        }
        //项目选择切换
        imgProjectCheck?.click {
            // The picker receives the current project id so it can mark the current choice.
            showConfirmDialog(mAppColumnsId, mPjColumnsList)
        }

        // Opens the live list from the live banner, whose visibility getLiveDoingAllXcx sets.
        rl_live?.click {
            CourseLiveActivity.start(context,2,"")
        }

        // Loads the live icon as an animated GIF into ivLive.
        Glide.with(context).asGif().load(R.mipmap.ic_home_live).into(ivLive)
    }

    /**
     * Toggles the province popup. When the accounts are not loaded yet, they are fetched with mode
     * 1 so the popup opens after loading.
     */
    fun toShowAccout() {
        // A second tap on tvProvince closes an open popup instead of reopening it.
        if (mPopup?.isShowing == true) {
            hideSelAccount()
        } else {
            // Mode 1 later calls showSelAccount or hideSelAccount from openAccountDialog, once the
            // list has arrived.
            if (mAccountList.size > 0) {
                showSelAccount()
            } else {
                getAccountData(1)
            }

        }
    }

    /**
     * Does nothing until a tab has been selected and listStr is filled.
     */
    fun toSearchGood() {
        // Without this guard the search screen would open with no project list.
        if (!TextUtils.isEmpty(listStr))
            SearchGoodActivity.start(getContext(), listStr)
    }

    private fun initTabLayout() {
        // The listener is attached once, from initView, before setTabData adds any tabs.
        tabCourse?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // TabLayout selects the first tab added to an empty layout, so rebuilding tabs in
            // setTabData also fires this and loads goods for the first project.
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Both views come from item_tab_home, which getCustomView inflates.
                val indicator = tab.customView?.findViewById<View>(R.id.view_indicator)
                val mText = tab.customView?.findViewById<TextView>(R.id.tv_project_item)
                mText?.setTextColor(ContextCompat.getColor(context, R.color.black333333))
                mText?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                indicator?.visibility = View.VISIBLE
                // A tab with no custom text triggers no scroll and no goods reload.
                mText?.text?.toString()?.let {
                    // The list scrolls to the top before the new project's goods replace the
                    // current ones.
                    toTop()
                    changeFragmentProject(it)
                }
            }

            // Undoes the bold text, dark colour and indicator that onTabSelected applied.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                val indicator = tab.customView?.findViewById<View>(R.id.view_indicator)
                val mText = tab.customView?.findViewById<TextView>(R.id.tv_project_item)
                mText?.setTextColor(ContextCompat.getColor(context, R.color.gray666666))
                mText?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                indicator?.visibility = View.GONE
            }

            // Tapping the current tab does not reload goods; pull-to-refresh does.
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * Matches by displayed tab text. Every match is selected, so with duplicate labels the last
     * one wins. The first check returns early when the view is not created yet.
     */
    fun selectTab(projectString: String) {
        // Both guards make calls made before the view exists, or before any tabs exist, return
        // silently.
        if (view?.findViewById<TabLayout>(R.id.tabCourse) == null) return
        if (tabCourse.tabCount == 0) return
        for (i in 0 until tabCourse.tabCount) {
            val tab = tabCourse.getTabAt(i)
            // Compares against the text that getCustomView placed on tv_project_item; missing text
            // compares as "".
            if (TextUtils.equals(tab!!.customView!!.findViewById<TextView>(R.id.tv_project_item)?.text?.toString() ?: "", projectString)) {
                // Selecting the tab that is already selected goes to onTabReselected, which does
                // nothing, so no goods reload happens.
                tab.select()
            }
        }
    }

    /**
     * Tabs are added in mPjColumnsList order, so a tab index equals the list index. The project
     * picker depends on this when it maps its position to getTabAt.
     */
    fun setTabData() {
        // Returns silently if the view has not been created yet; tabs are then built on the next
        // project load.
        if (view?.findViewById<TabLayout>(R.id.tabCourse) == null) return
        // TabLayout holds its tab strip as a child view, so this check passes even when no tabs
        // exist yet.
        if (tabCourse.childCount > 0) {
            // All tabs are removed first so repeated project loads do not stack duplicate tabs.
            view?.findViewById<TabLayout>(R.id.tabCourse)?.removeAllTabs()
            for (index in mPjColumnsList.indices) {
                val projectItem = mPjColumnsList[index]
                // The label prefers projectName, then columnsName, then "", which is the same
                // order changeFragmentProject uses to match labels.
                view?.findViewById<TabLayout>(R.id.tabCourse)?.addTab(tabCourse.newTab().setCustomView(getCustomView(projectItem?.projectName ?: projectItem?.columnsName ?: "")))
            }
            // The picker icon is shown only when there are projects to pick from.
            if (CollectionUtils.isNullOrEmpty(mPjColumnsList)) {
                view?.findViewById<ImageView>(R.id.imgProjectCheck)?.visibility = View.GONE
            } else {
                view?.findViewById<ImageView>(R.id.imgProjectCheck)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The text set on tv_project_item is the key that changeFragmentProject and selectTab use to
     * find the project.
     */
    private fun getCustomView(tabItem: String): View {
        // Inflated without a parent; TabLayout attaches it when the tab is added.
        val view = LayoutInflater.from(getContext()).inflate(R.layout.item_tab_home, null)
        view.findViewById<TextView>(R.id.tv_project_item).text = tabItem
        return view
    }

    /**
     * A pending "isFreshAgent" flag forces a project reload and is cleared once consumed. Reloads
     * in both branches need a stored province. The region check always runs afterwards.
     */
    fun changeAgent() {
        // This is the stored agent account that mCurrentAgent is compared against.
        val str = SPUtil.getAgentAccount()
        // The flag is read on every call and cleared only when it is found set.
        val isFresh = SPUtil.getBoolean("isFreshAgent")
        if (isFresh) {
            // The current agent is updated even when no province is stored and so no reload
            // happens.
            mCurrentAgent = str
            SPUtil.putBoolean("isFreshAgent", false)
            // Without a stored province the account id in SPUtil has not been chosen yet, so
            // reloading would use a stale or empty id.
            if (SPUtil.getCourseProvinceId().isNotEmpty()) {
                getProject(
                    SPUtil.getCourseAccoutId()
                )
            }
        } else if(mCurrentAgent != str){
            mCurrentAgent = str
            if (SPUtil.getCourseProvinceId().isNotEmpty()) {
                getProject(
                    SPUtil.getCourseAccoutId()
                )
            }
        }
        // Runs on every call, whether or not projects were reloaded.
        togetRegion()
    }

    /**
     * mAccountList must be loaded, because setCurProvince searches it for the located province.
     */
    fun togetRegion() {
        // setCurProvince clears this flag when the located province matches an account, so later
        // calls skip the region request until the flag is set again.
        if (SPUtil.getCourseProvinceOpen()) {
            if (mAccountList.isNotEmpty()) {
                getRegion()
            }
        }
    }

    /**
     * 读取项目标签
     * @param bizProvinceId 所在省份Id
     */
    fun getProject(bizProvinceId: String){
        // Every caller in this class passes the stored account id, not a province id.
        val api = RetrofitFactory.getServices(AppColumnsApi::class.java)
        val observable = api.getAppBranchProject(bizProvinceId)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ArrayList<ProjectColumnsBean.PjColumnsData>>>>(getContext(), null) {
            override fun onHandleSuccess(response: Response<BaseBean<ArrayList<ProjectColumnsBean.PjColumnsData>>>) {
                // Called first so the refresh spinner stops on every success path, including
                // non-200 responses.
                finishRefresh()

                try {
                    // The HTTP status is checked first; the body's own code is then judged by
                    // StatusCodeUtil.checkCode.
                    if (response.code() == 200) {
                        val beanProject = response.body()
                        if (beanProject != null) {
                            // A missing code counts as 0 and a missing msg as "" when passed to
                            // checkCode.
                            val code = beanProject.code ?: 0
                            val msg = beanProject.msg ?: ""
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                // Null data changes nothing: the tabs, the list and the empty
                                // state all stay as they were.
                                if(beanProject.data != null){
                                    val bean = beanProject.data
                                    // An empty list shows the empty state but keeps the old
                                    // mPjColumnsList and tabs.
                                    if (bean != null && bean.size == 0) {
                                        showEmpty(true)
                                    } else {
                                        showEmpty(false)
                                        // The list is replaced, not merged, so tab indices always
                                        // match the newest response.
                                        mPjColumnsList.clear()
                                        bean?.let { mPjColumnsList.addAll(it) }
                                        // The same JSON is saved under "project" in SPUtil.
                                        SPUtil.putString("project",JSON.toJSONString(mPjColumnsList))
                                        // Rebuilding the tabs selects the first one, which loads
                                        // goods for the first project.
                                        setTabData()
                                    }
                                }
                            }
                        }
                    } else {
                        // Non-200 responses hide the tabs before the error toast.
                        showEmpty(true)
                        // The error body is decoded as UTF-8 and passed, with the status, to
                        // errorToast.
                        val string = response.errorBody()!!.bytes().toString(Charset.forName("UTF-8"))
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), string))
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                // Network failures also stop the spinner and hide the tabs.
                finishRefresh()
                showEmpty(true)
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * 切换省份
     * @param bizProvinceId 所在省份Id
     */
    fun sendProvince(bizProvinceId: String){
        val params = JSONObject()
        // The request body carries the single field bizProvinceId.
        params["bizProvinceId"] = bizProvinceId

        val observable = RetrofitFactory.getServices(AppColumnsApi::class.java).gsmUserProvince( params)
        HttpConnect.networkRequest(
                observable,
                object : BaseObserver<Response<BaseSuccessBean?>>(getContext(),false) {
                    override fun onHandleSuccess(
                            response: Response<BaseSuccessBean?>
                    ) {
                        try {
                            if (response.code() == 200) {
                                val beanStatus = response.body()
                                if (beanStatus != null) {
                                    val code = beanStatus.code ?: 0
                                    val msg = beanStatus.msg ?: ""
                                    // Only after the server accepts the change are live and
                                    // activity info fetched again, for the account id already
                                    // stored in SPUtil.
                                    if (StatusCodeUtil.checkCode(code, msg)) {
                                        LogHelper.d("更换成功")
                                        getLiveDoingAllXcx()
                                        getXcxMpmActive()
                                        // Subscribers match on this status string, so it must stay
                                        // identical to the one posted in openAccountDialog.
                                        EventBus.getDefault().post(SucNoteBean("HomeNewFragment设置省份",SPUtil.getCourseProvinceName()))
                                    }
                                }
                            } else {
                                // A non-200 response only toasts; the locally stored province
                                // stays switched.
                                val string = response.errorBody()!!.bytes().toString(Charset.forName("UTF-8"))
                                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), string))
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
     * 获取公社列表
     */
    private fun getAccountData(openAccoutDialog: Int) {
        val api = RetrofitFactory.getServices(LoginApi::class.java)
        // One request returns both the province account list and the server's default province.
        val observable = api.courseHomeInfo
        HttpConnect.networkRequest(
                observable,
                object : BaseObserver<Response<BaseBean<CourseNewListBean>>?>(getContext(), null) {
                    override fun onHandleSuccess(response: Response<BaseBean<CourseNewListBean>>?) {
                        try {
                            // A null response also takes the else branch.
                            if (response != null && response.code() == 200) {
                                val beanAccount = response.body()

                                if (beanAccount != null) {
                                    val code = beanAccount.code ?: 0
                                    val msg = beanAccount.msg ?: ""
                                    if (StatusCodeUtil.checkCode(code, msg)) {
                                        if (beanAccount.data != null){
                                            // This list becomes mAccountList, which the popup and
                                            // the province matching use.
                                            val bean = beanAccount.data!!.appProvinceVoList
                                            // An empty list does nothing: no province is chosen,
                                            // no projects load, and mAccountList stays empty, so
                                            // the next tvProvince tap requests the list again.
                                            if (!CollectionUtils.isNullOrEmpty(bean)) {
                                                // A missing default becomes "", which the
                                                // default-province loop in openAccountDialog then
                                                // compares against.
                                                val bizProvinceId = beanAccount.data?.defaultBizProvinceId ?: ""
                                                openAccountDialog(bean!!, bizProvinceId, openAccoutDialog)
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A failed account load hides the tabs as well as the goods list.
                                showEmpty(true)
                                try {
                                    val string = response!!.errorBody()!!.bytes().toString(Charset.forName("UTF-8"))
                                    ToastHelper.show(StatusCodeUtil.errorToast(response.code(), string))
                                } catch (e: IOException) {
                                    StatusCodeUtil.errorException(e)
                                }
                            }
                        } catch (e: Exception) {
                            StatusCodeUtil.errorException(e)
                        }
                    }

                    override fun onHandleError(e: Throwable?) {
                        super.onHandleError(e)
                        showEmpty(true)
                        if (e != null) {
                            StatusCodeUtil.handleErrorException(e)
                        }
                    }
                })
    }

    /**
     * 商品列表
     */
    private fun getProjectGoodList() {

        val api = RetrofitFactory.getServices(GoodsApi::class.java)
        // Goods are requested for the project id that changeFragmentProject last stored.
        val observable = api.getAppBranchGoods(mAppColumnsId)
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseBean<ArrayList<ProjectItemBean?>>?>>(getContext(), null) {
                override fun onHandleSuccess(
                    response: Response<BaseBean<ArrayList<ProjectItemBean?>>?>
                ) {
                    // The spinner stops before parsing, so it stops even when the body is
                    // unusable.
                    finishRefresh()
                    try {
                        if (response.code() == 200) {
                            val beanGoods = response.body()
                            if (beanGoods != null) {
                                val code = beanGoods.code ?: 0
                                val msg = beanGoods.msg ?: ""
                                if (StatusCodeUtil.checkCode(code, msg)) {
                                    // The first pass collects distinct columns in first-appearance
                                    // order. For example, items with column ids A, B, A, C give
                                    // columns A, B, C.
                                    val columnData: MutableList<ProjectDetailBean?> = ArrayList()
                                    if (beanGoods.data != null) {
                                        for (projectDetail in beanGoods.data!!) {
                                            // Each column takes its name and type from the first
                                            // item carrying that id.
                                            val detail = ProjectDetailBean()
                                            detail.branchColumnId = projectDetail?.branchColumnId ?: ""
                                            detail.columnName = projectDetail?.columnName ?: ""
                                            detail.columnType = projectDetail?.columnType ?: ""
                                            detail.extend = false
                                            // Each item scans the columns collected so far, so the
                                            // cost grows with items times columns.
                                            var isAdd = true
                                            for (dataItem in columnData) {
                                                // The same id seen again only adds to children in
                                                // the second pass; it never creates a second column.
                                                if (dataItem?.branchColumnId ?: "" == projectDetail?.branchColumnId ?: "") {
                                                    isAdd = false
                                                }
                                            }
                                            if (isAdd) {
                                                columnData.add(detail)
                                            }
                                        }
                                    }
                                    // The second pass scans all items for each column. In the A,
                                    // B, A, C example, column A gets items 1 and 3 and column B
                                    // gets item 2.
                                    for (columnIndex in columnData.indices) {
                                        val columnItem = columnData[columnIndex]
                                        val childList: MutableList<ProjectItemBean?> = ArrayList()

                                        if (beanGoods.data != null) {
                                            for (childItem in beanGoods.data!!) {
                                                if ((childItem?.branchColumnId ?: "") == (columnItem?.branchColumnId ?: "")) {
                                                    childList.add(childItem)
                                                }
                                            }
                                        }

                                        // The children keep server order within each column.
                                        columnItem?.children = childList
                                    }
                                    // The result is empty when data is null or an empty list.
                                    if (CollectionUtils.isNullOrEmpty(columnData)) {
                                        emptyData()
                                    } else {
                                        // setData also starts a promoter check for each column of
                                        // type "4".
                                        setData(columnData)
                                    }
                                }

                            }
                        } else {
                            // A non-200 response shows the empty view or a toast, depending on
                            // mPage.
                            emptyData()
                            val string = response.errorBody()!!.bytes().toString(Charset.forName("UTF-8"))
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), string))
                        }
                    } catch (e: IOException) {
                        // A failed error-body read also falls back to emptyData.
                        emptyData()
                        StatusCodeUtil.errorException(e)
                    }
                }

                // Network failures clear the spinner and go through emptyData in the same way.
                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    finishRefresh()
                    emptyData()
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    /**
     * 申请成为推广员
     */
    fun setApplyExtend(userId:String,isShow:Boolean) {
        val params = JSONObject()
        // getDoApplyMsg passes an empty userId through setExtendData, so applications started from
        // there send an empty inviterId.
        params["inviterId"] = userId
        val observable = RetrofitFactory.getServices(MeApi::class.java).doApplyForBusiness(params)
        HttpConnect.networkRequest(
            observable,
            ApplyExtendObserver(
                isShow,
                this,
                context
            )
        )
    }

    /**
     * 获取是否为推广商
     */
    private fun getPromoters(isShow: Boolean,position:Int) {
        val params = JSONObject()
        // Requests the system parameter whose code is "promoters".
        params["paramCode"] = "promoters"
        val observable = RetrofitFactory.getServices(MeApi::class.java).getSysParam(params)
        HttpConnect.networkRequest(
            observable,
            PromotersObserver(
                isShow,
                this@CourseFragment,
                position,
                context
            )
        )
    }

    /**
     * 获取是否已申请
     */
    fun getDoApplyMsg(isShow: Boolean,toPromotion:Boolean,position: Int) {

        val api = RetrofitFactory.getServices(MeApi::class.java)
        // Reads the current user's promoter status; it takes no parameters.
        val observable = api.promoterStatus
        HttpConnect.networkRequest(
                observable,
                object : BaseObserver<Response<BaseBean<MyExtendBean?>?>?>(context, false) {
                    override fun onHandleSuccess(response: Response<BaseBean<MyExtendBean?>?>?) {
                        try {
                            if (response != null && response.code() == 200) {
                                val bean_note = response.body()
                                if (bean_note != null) {
                                    val code = bean_note.code ?: 0
                                    val msg = bean_note.msg ?: ""
                                    if (StatusCodeUtil.checkCode(code, msg)) {
                                        val bean = bean_note.data
                                        // A null data keeps the previously loaded bean, so the
                                        // status below may come from an earlier call.
                                        if (bean != null) {
                                            mMyExtendBean = bean
                                        }
                                        // A missing bean or status counts as "0".
                                        val status: String = mMyExtendBean?.status ?: "0"
                                        // Only "2" leaves the rows alone. For example, status "1"
                                        // with position 3 sets row 3's extend flag and refreshes
                                        // that row.
                                        when (status) {
                                            "2" -> {
                                                LogHelper.d("关闭推广")
                                            }
                                            else -> {
                                                LogHelper.d("打开推广")
                                                // getOrNull makes an out-of-range position, such as
                                                // -1, change no row.
                                                mProjectGoodsAdapter?.mList?.getOrNull(position)?.extend = true
                                                mProjectGoodsAdapter?.notifyItemChanged(position)
                                            }
                                        }
                                        // Only the interactive paths (isShow true) go on to the
                                        // status dialog; per-item checks stay silent.
                                        if (isShow) {
                                            // The dialog uses the same status that was just
                                            // evaluated.
                                            val status: String = mMyExtendBean?.status ?: "0"
                                            setExtendData(status, "",toPromotion)

                                        }


                                    }
                                }
                            } else {
                                // A non-200 response toasts and shows no status dialog.
                                val string = response!!.errorBody()!!.bytes().toString(Charset.forName("UTF-8"))
                                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), string))
                            }
                        } catch (e: IOException) {
                            StatusCodeUtil.errorException(e)
                        }
                    }

                    override fun onHandleError(e: Throwable?) {
                        super.onHandleError(e)
                        if (e != null) {
                            StatusCodeUtil.handleErrorException(e)
                        }
                    }
                })
    }

    /**
     * 标记已读
     */
    private fun getDoRead() {

        // DoReadObserver handles the response; this request takes no body.
        val observable = RetrofitFactory.getServices(MeApi::class.java).doRead()
        HttpConnect.networkRequest(
            observable,
            DoReadObserver(
                context
            ))
    }

    /**
     * 获取是否是非同一省份
     */
    private fun getRegion() {
        val api = RetrofitFactory.getServices(MeApi::class.java)
        // Asks the server for the location-based province.
        val observable = api.region
        HttpConnect.networkRequest(
                observable, object : BaseObserver<Response<BaseBean<CityLoationBean?>?>>(context, false) {
            override fun onHandleSuccess(response: Response<BaseBean<CityLoationBean?>?>) {
                try {
                    if (response.code() == 200) {
                        val bean_note = response.body()
                        if (bean_note != null) {
                            val code = bean_note.code ?: 0
                            val msg = bean_note.msg ?: ""
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                val bean = bean_note.data
                                if (bean != null) {
                                    // A result without a provinceId is ignored.
                                    if (bean.provinceId != null) {
                                        // The prompt is offered only when the located province
                                        // differs from the stored one.
                                        if (SPUtil.getCourseProvinceId() != bean.provinceId) {
                                            // A missing province name becomes "", which then
                                            // appears in the prompt text.
                                            setCurProvince(
                                                    if (bean.province != null) bean.province!! else "",
                                                    bean.provinceId!!
                                            )
                                        }
                                    }
                                }
                            }
                        }

                    } else {
                        val string = response.errorBody()!!.bytes().toString(Charset.forName("UTF-8"))
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), string))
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
     * 获取直播信息
     */
    fun getLiveDoingAllXcx() {
        val api = RetrofitFactory.getServices(GoodsApi::class.java)
        // The first argument is sent as "", and the account id comes from SPUtil.
        val observable = api.getLiveDoingAllXcx("", SPUtil.getCourseAccoutId())
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ArrayList<CourseLiveBean?>>?>>(context, null) {
            override fun onHandleSuccess(response: Response<BaseBean<ArrayList<CourseLiveBean?>>?>) {
                // This also stops the spinner, although live info is not part of the
                // pull-to-refresh path.
                finishRefresh()
                try {
                    if (response.code() == 200) {
                        val beanLiveList = response.body()
                        if (beanLiveList != null) {
                            val code = beanLiveList.code ?: 0
                            val msg = beanLiveList.msg ?: ""
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                // The live banner is shown only when the server returns at least
                                // one live entry.
                                if(CollectionUtils.isNullOrEmpty(beanLiveList.data)) rl_live?.visibility = View.GONE else rl_live?.visibility = View.VISIBLE
                            }
                        } else {
                            // A null body goes to emptyData, which on page 1 hides the goods list.
                            emptyData()
                        }
                    } else {
                        val string = response.errorBody()!!.bytes().toString(Charset.forName("UTF-8"))
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), string))
                    }
                } catch (e: Exception) {
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                finishRefresh()
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
            }

        })
    }

    /**
     * 获取活动信息
     */
    fun getXcxMpmActive() {
        val api = RetrofitFactory.getServices(GoodsApi::class.java)
        // Activities are requested for the stored account id.
        val observable = api.getXcxMpmActive(SPUtil.getCourseAccoutId())
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ArrayList<CourseLiveBean?>>?>>(context, null) {
            override fun onHandleSuccess(response: Response<BaseBean<ArrayList<CourseLiveBean?>>?>) {
                finishRefresh()
                try {
                    if (response.code() == 200) {
                        val beanLiveList = response.body()
                        if (beanLiveList != null) {
                            val code = beanLiveList.code ?: 0
                            val msg = beanLiveList.msg ?: ""
                            // An empty activity list shows no sheet and writes nothing to
                            // showActivity.txt.
                            if (StatusCodeUtil.checkCode(code, msg)&&!CollectionUtils.isNullOrEmpty(beanLiveList.data)) {
                                if(beanLiveList.data != null) {
                                    // showActivityDialog decides from the stored keys whether the
                                    // sheet actually appears.
                                    showActivityDialog(beanLiveList.data!!)
                                }
                            }
                        } else {
                            emptyData()
                        }
                    } else {
                        val string = response.errorBody()!!.bytes().toString(Charset.forName("UTF-8"))
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), string))
                    }
                } catch (e: Exception) {
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                finishRefresh()
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
            }

        })
    }

    /**
     * 公社列表
     */
    private fun openAccountDialog(list: List<GongSheBean>, defaultBizProvinceId: String, openAccoutDialog:Int) {
        // Assigned before any branch, so the popup and the region checks can use the list even
        // when no province matches.
        mAccountList = list
        // There are three cases: no stored province; a stored province with mode 0; a stored
        // province with mode 1, which only toggles the popup below.
        if (SPUtil.getCourseProvinceId().isEmpty()) {
            // The registration province is tried first, and only when one is stored.
            if (SPUtil.getRegProvinceId().isNotEmpty()) {
                for (gongSheBean in list) {
                    if ((gongSheBean?.bizProvinceId
                                ?: "") == SPUtil.getRegProvinceId()) {
                        // Id, name and account id are stored before getProject reads the account
                        // id back from SPUtil.
                        SPUtil.setCourseProvinceId(gongSheBean?.bizProvinceId ?: "")
                        SPUtil.setCourseProvinceName(gongSheBean?.accountName ?: "")
                        SPUtil.setCourseAccoutId(gongSheBean?.accountId ?: "3")
                        tvProvince?.text = gongSheBean?.accountName ?: ""
                        // Projects load right after the registration province has been stored.
                        getProject(SPUtil.getCourseAccoutId())
                        LogHelper.d("设置报考地区省份" + (gongSheBean?.accountName ?: ""))

                        break
                    }
                }
            }

            // Checked again because the registration loop above may already have stored a
            // province.
            if (SPUtil.getCourseProvinceId().isEmpty()) {

                for (gongSheBean in list) {
                    if ((gongSheBean?.bizProvinceId
                                ?: "") == defaultBizProvinceId) {
                        SPUtil.setCourseProvinceId(gongSheBean?.bizProvinceId ?: "")
                        SPUtil.setCourseProvinceName(gongSheBean?.accountName ?: "")
                        SPUtil.setCourseAccoutId(gongSheBean?.accountId ?: "3")
                        tvProvince?.text = gongSheBean?.accountName ?: ""
                        getProject(
                            SPUtil.getCourseAccoutId()
                        )
                        LogHelper.d("设置省份" + (gongSheBean?.accountName ?: ""))
                        // Other screens learn about the province chosen here through the same
                        // status string that sendProvince posts.
                        EventBus.getDefault().post(SucNoteBean("HomeNewFragment设置省份",gongSheBean?.accountName ?: ""))

                        // The region check runs only on the default-province path and the
                        // openAccoutDialog == 0 path, never after a registration-province match.
                        if (SPUtil.getCourseProvinceOpen()) {
                            getRegion()
                        }

                        break
                    }
                }
            }



        } else if (openAccoutDialog == 0) {
            // Restores the label from storage without waiting for any response.
            tvProvince?.text = SPUtil.getCourseProvinceName()
            if (list.isNotEmpty()) {
                // If the stored province is not in the list, no projects are loaded in this
                // branch.
                for (gongSheBean in list) {
                    if ((gongSheBean?.bizProvinceId
                                ?: "") == SPUtil.getCourseProvinceId()) {
                        getProject(SPUtil.getCourseAccoutId())
                        LogHelper.d("设置报考地区省份" + (gongSheBean?.accountName ?: ""))
                        break
                    }
                }
            } else
                getProject(
                    SPUtil.getCourseAccoutId()
                )
            LogHelper.d("设置省份--${SPUtil.getCourseProvinceName()}")
            // The event is posted even when no stored province matched the list.
            EventBus.getDefault().post(SucNoteBean("HomeNewFragment设置省份",SPUtil.getCourseProvinceName()))
            if (SPUtil.getCourseProvinceOpen()) {
                getRegion()
            }

        }
        // Mode 1 (opened from tvProvince before accounts were loaded) toggles the popup after the
        // list arrives. With a stored province, it loads no projects.
        if (openAccoutDialog == 1) {
            // Mode 1 opens the popup after loading, or closes it if it was already open.
            if (mPopup?.isShowing == true) {
                hideSelAccount()
            } else {
                showSelAccount()
            }
        }
        // Live and activity info are fetched on every account load, whichever branch ran.
        getLiveDoingAllXcx()
        getXcxMpmActive()

    }

    fun hideSelAccount() {

        // Works on a local copy of the field, so a popup replaced during the call is not affected.
        val popupWindow = mPopup
        popupWindow?.let {
            if (it.isShowing) {
                dismissPopup(it)
            }
        }

    }

    private fun showSelAccount() {
        showPopup(tvProvince)
    }

    private fun dismissPopup(popupWindow: PopupWindow) {
        popupWindow.dismiss()
    }

    /**
     * The popup is rebuilt on each show, so the province name and list reflect the current SPUtil
     * values and mAccountList. Any earlier popup is dismissed first.
     */
    private fun showPopup(currentView: View) {
        mPopup?.let {
            if (it.isShowing) {
                dismissPopup(it)
            }
        }
        val popupWindow = initPopup(mAccountList)
        mPopup = popupWindow
        // Shown at the top of tvProvince's window with no offset.
        popupWindow?.showAtLocation(currentView, Gravity.TOP, 0, 0)
    }

    @SuppressLint("InflateParams")
    private fun initPopup(mAccountList: List<GongSheBean>): PopupWindow? {
        // A fresh layout is inflated on every open, so no listener or text carries over from a
        // previous popup.
        val custom = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_top_account, null, false)
        val recyclerView = custom.findViewById<RecyclerView>(R.id.rv_top_account)
        val vBg = custom.findViewById<View>(R.id.vbg)
        val tvProvince = custom.findViewById<TextView>(R.id.tv_province)
        val imgSearch = custom.findViewById<ImageView>(R.id.img_search_top)
        val imgKF = custom.findViewById<ImageView>(R.id.img_kf_top)
        // The customer-service button inside the popup is always made visible.
        imgKF?.visibility = View.VISIBLE
        // The label shows the stored province name, not the one from the last selection in the
        // list.
        tvProvince.text = SPUtil.getCourseProvinceName()
        vBg.setOnClickListener {
            hideSelAccount()
        }
        tvProvince.setOnClickListener {
            hideSelAccount()
        }
        imgKF?.click {
            WebActivity.start(context,FlaConts.COUSMER_URL,false,"联系客服")
        }
        imgSearch?.click {
            toSearchGood()
        }

        // The adapter gets the list as passed in and -1 as its first argument.
        val adapter = TopAccountAdapter(-1, mAccountList)
        // AccountProvinceClickListener gets the adapter, this fragment and a new mutable copy of
        // the list, and it handles province selection.
        adapter.setProvinceListener(AccountProvinceClickListener(adapter, this, mAccountList.toMutableList<GongSheBean?>()))
        // Provinces are laid out four to a row.
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        recyclerView.adapter = adapter
        return generatePopupWindow(custom)
    }


    /**
     * 获取当前位置
     */
    fun setCurProvince(province: String, provinceId: String) {
        // With no accounts loaded the located province cannot be matched, so no prompt appears.
        if (mAccountList.size > 0) {
            for (accountBean in mAccountList) {
                LogHelper.d("provinceId=" + accountBean.bizProvinceId + "----" + (provinceId == accountBean.bizProvinceId))
                if (provinceId == accountBean.bizProvinceId) {
                    // The flag is cleared before the prompt, so cancelling it also stops further
                    // region checks.
                    SPUtil.setCourseProvinceOpen(false)
                    // The prompt text uses the located province name, while the account applied on
                    // confirm comes from the matched list entry.
                    showConfirmDialog(province, accountBean)
                    break
                }

            }
        }
    }


    /**
     * The popup is neither focusable nor closed by outside touches. It closes only through its
     * background, its province label, toShowAccout, or the fragment being hidden.
     */
    private fun generatePopupWindow(customView: View): PopupWindow {
        // The popup is full width and as tall as its content.
        val popupWindow = PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.isOutsideTouchable = false
        popupWindow.animationStyle = R.style.popup_animation
        popupWindow.isFocusable = false
        return popupWindow
    }

    /**
     * 顶部显示控制
     */
    private fun showEmpty(isEmpty: Boolean) {
        LogHelper.d("显示CourseFragment$isEmpty")

        // INVISIBLE keeps the tab row's space in the layout, unlike GONE.
        if (isEmpty) {
            tabCourse?.visibility = View.INVISIBLE
            // Compared by identity; when the field is null, only this fragment's own views change.
            if(oldFragment !== null){
                (oldFragment as CourseProjectFragment).showEmpty(true)
                // The goods list gives way to the empty view.
                showEmptyTwo(true)
            }else {
                LogHelper.d("显示oldFragment$isEmpty")
                showEmptyTwo(true)
            }
        } else {
            tabCourse?.visibility = View.VISIBLE

            if(oldFragment !== null){
                (oldFragment as CourseProjectFragment).showEmpty(true)
                showEmptyTwo(false)
            }else {
                LogHelper.d("显示oldFragment$isEmpty")
                showEmptyTwo(false)
            }
        }
    }


    /**
     * The popup is not tied to this fragment's visibility, so it is dismissed explicitly on hide.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only hiding closes the popup; showing the fragment again does not reopen it.
        if (hidden) {
            hideSelAccount()
        }
    }

    /**
     * Each column of type "4" triggers a promoter check for its own adapter position.
     */
    fun setData(list: MutableList<ProjectDetailBean?>) {
        // The empty view is hidden before the adapter receives data.
        showEmptyTwo(false)
        // columnData from getProjectGoodList holds no nulls, so each loop index below equals its
        // adapter position.
        mProjectGoodsAdapter?.setData(list.filterNotNull().toMutableList())
        for((index,it) in list.withIndex()){
            // For example, columns of types "1", "4", "4" start checks for positions 1 and 2.
            if ((it?.columnType ?: "") == "4"){
                getPromoters(false,index)
            }
        }

    }


    private fun addData(list: MutableList<ProjectDetailBean?>) {
        // Appends rows to the adapter instead of replacing them.
        mProjectGoodsAdapter?.addData(list.filterNotNull().toMutableList())
    }


    /**
     * Page 1 shows the empty view. Any other page, including the initial 0 before a tab or refresh
     * sets it, only shows a toast.
     */
    private fun emptyData(toastStr: String? = null) {
        // Page 1 is set by tab changes and refreshes, so a first empty load shows the empty view.
        if (mPage == 1) {
            showEmptyTwo(true)
        } else {
            // A null or empty message falls back to the default toast text.
            if (toastStr == null || toastStr.isEmpty()) {
                ToastHelper.show("没有更多数据")
            } else {
                ToastHelper.show(toastStr)
            }
        }
    }

    private fun showEmptyTwo(show: Boolean) {
        // Exactly one of the empty view and the goods list is visible after each call.
        if (show) {
            emptyView?.visibility = View.VISIBLE
            rvGoods?.visibility = View.GONE
        } else {
            emptyView?.visibility = View.GONE
            rvGoods?.visibility = View.VISIBLE
        }
    }

    /**
     * 推广申请结果
     */
    fun setExtendData(status: String, userId: String, toPromotion: Boolean) {
        // A status not listed here shows nothing.
        when (status) {
            "0" -> {
                // Both branches open the dialog with status "0"; its confirm action checks the
                // binding again to decide between applying and logging in with WeChat.
                if (mMyExtendBean?.weChatBindingStatus ?: "" == "1") {
                    showConfirmDialog(userId,status, "申请须知", "申请成为【示例学堂】推广员，可赚取额外佣金。", "提示：为了方便佣金转入，请先确保账号是否已绑定微信。", "确定申请", "")
                } else {
                    showConfirmDialog(userId,status, "提示", "", "您还未绑定微信，为了方便佣金转入，请先绑定微信", "确认绑定", "")
                }
            }
            "1" -> {
                showConfirmDialog(userId,status, "推广申请", "管理员审核中，请耐心等待", "", "知道了", "")
            }
            "2" -> {
                // The "首页跳转我的推广" event sets toPromotion, which goes straight to the promotion
                // screen.
                if(toPromotion){
                    MyExtendActivity.start(context)
                }else{
                    showConfirmDialog(userId,status,
                            "",
                            "申请成功",
                            "恭喜您成为了【示例学堂】的推广员", "前往推广", "")
                }
            }
            "3" -> {
                // The server's remark is shown as the reason, or "" when it is missing.
                showConfirmDialog(userId,status, "", "申请失败", mMyExtendBean?.remark ?: "", "确定", "")
            }
            "4" -> {
                // This dialog passes an empty confirm label and only a cancel label.
                showConfirmDialog(userId,status, "提示", "由于您在推广过程中，存在违规情况，现已暂停推广资格，详情请联系客服", "", "", "联系客服")
            }
            "10" -> {
                // Both signing statuses open the same signing dialog with different text.
                SignDialog("根据《个人所得税法》规定，个人收入需要缴纳个税；\n请您及时完成个税代缴签约，否则后续将无法获取奖励", "", "去签约")

            }
            "11" -> {
                SignDialog("请您及时完成个税代缴签约，否则后续将无法获取奖励", "签约失败，${mMyExtendBean?.remark ?: ""}", "重新签约")
            }
        }
    }

    /**
     * The picker's position is used directly as a tab index, which relies on tabs being built in
     * mPjColumnsList order.
     */
    private fun showConfirmDialog(appColumnsId: String, pjColumnsList: MutableList<ProjectColumnsBean.PjColumnsData?>) {

        // Only one picker is open at a time.
        if (mBottomCourseCheckDialog?.isShowing == true) {
            mBottomCourseCheckDialog?.dismiss()
        }
        // Null entries are dropped before the picker receives the list.
        mBottomCourseCheckDialog = BottomCourseCheckDialog(context).setAppColumnsId(appColumnsId)
                .addData(pjColumnsList.filterNotNull()).setParamListener(object : BottomCourseCheckDialog.ParamChangeListener {
                    override fun paraChange(position: Int) {
                        // Selecting the tab runs onTabSelected, which reloads goods for that
                        // project.
                        view?.findViewById<TabLayout>(R.id.tabCourse)?.selectTab(tabCourse.getTabAt(position))
                    }
                })

        mBottomCourseCheckDialog?.show()
    }

    /**
     * Shows the activity sheet only for a set of activities not already recorded. The key is each
     * objectId wrapped in brackets, in list order. For example, ids 5 and 7 give "[5][7]", which
     * is appended to showActivity.txt the first time, so the sheet shows once. A later list with
     * only 7 gives "[7]", which is already contained in "[5][7]", so no sheet appears. The list 7,
     * 5 gives "[7][5]", which is not contained, so the sheet shows again. A null id contributes
     * "[]".
     */
    private fun showActivityDialog(courseLiveBeans: MutableList<CourseLiveBean?>) {
        // The whole file is read on each call; a missing file gives "".
        val ReadFile =  readFile(context,"showActivity.txt")
        LogHelper.d("ReadFile=$ReadFile")
        // Keys are built by string concatenation in list order.
        var writeFile = ""
        for (it in courseLiveBeans) {
             writeFile += "[" + (it?.objectId ?: "") + "]"
        }
        // This is a substring test against everything ever appended, so any earlier key that
        // contains this one also suppresses the sheet.
        if (ReadFile.contains(writeFile)){
            LogHelper.d("已包含该活动信息--不再存储")
        }else{
            // The key is written before the dialog is shown, so a sheet that fails to show is
            // still counted as seen.
            writeFile(context,"showActivity.txt", writeFile)
            if (mBottomActivityDialog?.isShowing == true) {
                mBottomActivityDialog?.dismiss()
            }
            // Null entries are left out of the sheet, although each one still adds "[]" to the
            // key.
            mBottomActivityDialog = BottomActivityDialog(context).setActiveList(courseLiveBeans.filterNotNull().toMutableList())
                .setParamListener(ActivityParamChangeListener())
            mBottomActivityDialog?.show()

        }


    }

/**
 * Appends content to a file in the app's private files directory, encoded as UTF-8.
 */
fun writeFile(context: Context, fileName: String, content: String) {
    try {
        // MODE_APPEND means the file only grows; nothing here truncates it, and only deleteFile
        // removes it. A write IOException is swallowed, so that key will be offered again next
        // time.
        context.openFileOutput(fileName, Context.MODE_APPEND).use {
            // use closes the stream even when write throws.
            it.write(content.toByteArray())
        }
    } catch (e: IOException) {
        e.printStackTrace()
    }
}

/**
 * Returns "" when the file does not exist yet or cannot be read, so every key counts as new in
 * that case.
 */
fun readFile(context: Context, fileName: String) =
    try {
        // use closes the reader after the whole file has been read as UTF-8 text.
        context.openFileInput(fileName).bufferedReader().use { it.readText() }
    } catch (exception : FileNotFoundException){
        // A first run has no file yet, so this path is expected.
        LogHelper.d("Error---File not found")
        ""
    }
    catch (e: IOException) {
        StatusCodeUtil.errorException(e)
        ""
    }

    /**
     * Deleting showActivity.txt would let every activity set show its sheet again.
     */
    fun deleteFile(context: Context,  fileName: String) {
        // Returns false when the file is missing, in which case nothing is logged.
        if (context.deleteFile(fileName)) {
            LogHelper.d("删除文件成功")
        }
    }


    /**
     * Only one status dialog exists at a time. The confirm action is chosen by the status the
     * dialog was opened with. For "3", both confirm and cancel re-submit the application.
     */
    private fun showConfirmDialog(userId: String,status: String, title: String, content: String, note: String, confirm: String, cancel: String) {
        // Only one status dialog is open at a time.
        if (mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
        // The dialog gets the status as well, and the confirm action branches on the same value.
        mDialog = NoteExtendDialog(context).setStatus(status).setTitle(title).setContent(content).setNote(note).setConfirmListener(confirm) { dialog ->
                when (status) {
                    "0" -> {
                        // Binding is checked again at click time, because it may have changed
                        // since the dialog opened.
                        if(mMyExtendBean?.weChatBindingStatus ?: "" == "1"){
                            // isShow true makes the apply result visible to the user.
                            setApplyExtend(userId,true)
                        }  else
                           startLoginWx()
                    }
                    "1" -> {}
                    "2" -> {
                        // Marks the message as read before leaving for the promotion screen.
                        getDoRead()
                        // MyExtendActivity opens right after the read request is sent; it does not
                        // wait for the response.
                        MyExtendActivity.start(context)
                    }
                    "3" -> {
                        // The retry for a failed application uses isShow false.
                        setApplyExtend(userId,false)
                    }
                    "4" -> {
                        // Opens the customer-service page.
                        WebActivity.start(context,FlaConts.COUSMER_URL,false,"联系客服")
                    }
                }
                // Every status, "1" included, closes the dialog after its action.
                dialog.dismiss()
            }.setCancelListener(cancel) { dialog ->
                if(status == "3"){
                    // For any other status, cancel only closes the dialog.
                    setApplyExtend(userId,false)
                }
                dialog.dismiss()
            }.showDialog()
    }

    /**
     * Both calls from setExtendData share this layout, a fixed title and a "下次再说" cancel.
     */
    private fun SignDialog(note: String, content: String, confirm: String) {
        if (mSignDialog?.isShowing == true) {
            mSignDialog?.dismiss()
        }
        // Confirming opens ExtendSelfActivity whatever the signing status was.
        mSignDialog = NoteExtendRuleDialog(context).setTitle("个税代缴服务").setNote(note).setContent(content).setConfirmListener(confirm) { dialog ->
            ExtendSelfActivity.start(context)
            dialog.dismiss()
        }.setCancelListener("下次再说") { dialog ->
            dialog.dismiss()
        }.showDialog()
    }


    /**
     * Province id, name and account id are stored before getProject and sendProvince, because both
     * read their arguments from SPUtil.
     */
    private fun showConfirmDialog(content: String, mGongSheBean: GongSheBean) {
        // Only one location prompt is open at a time.
        if (mDialogOpen?.isShowing == true) {
            mDialogOpen?.dismiss()
        }
        // content is the located province name from getRegion.
        mDialogOpen = CustomizeTwoDialog(context).setTitle("提示").setContent("定位显示您在$content，是否切换到当地分校?").setConfirmListener("切换") { dialog ->

            tvProvince?.text = mGongSheBean.accountName ?: ""
            SPUtil.setCourseProvinceId(mGongSheBean.bizProvinceId ?: "")
            SPUtil.setCourseProvinceName(mGongSheBean.accountName ?: "")
            SPUtil.setCourseAccoutId(mGongSheBean.accountId ?: "3")
            // Projects load for the new account at once; they do not wait for the server to accept
            // the province.
            getProject(SPUtil.getCourseAccoutId())

            // On success this refreshes live and activity info and posts the province event.
            sendProvince(SPUtil.getCourseProvinceId())

            // Cancelling only closes the prompt; the province open flag is already cleared.
            dialog.dismiss()
        }.setCancelListener("取消") { dialog ->
            dialog.dismiss()
        }.showDialog()
    }

    /**
     * Layout whose views the synthetic properties in this class refer to.
     */
    override fun getContentViewId(): Int {
        return R.layout.fragment_course
    }


    /**
     * 10 is the platform whose result onThirdLoginSuccess parses as a WeChat SendAuth response.
     * The "useCode" flag is set before login starts.
     */
    private fun startLoginWx() {
        SPUtil.putBoolean("useCode",true)
        // The builder carries the platform and the callback into ThirdLoginFactory.
        val builder = ThirdLoginFactory.LoginBuilder(context)
        builder.platform = 10
        builder.onThirdLoginListener = this
        // The result comes back through onThirdLoginSuccess, onCancel or onError.
        ThirdLoginFactory.instance.preformLogin(builder)

    }

    /**
     * 绑定微信
     */
    private fun BindingWx(code: String) {
        // The request pairs the WeChat auth code with the stored user id.
        val request = BindingWxRequest()
        request.wxCode = code
        request.userId = SPUtil.getUserId()
        val api = RetrofitFactory.getServices(LoginApi::class.java)
        val objectObservable = api.bindingWxGz(request)
        HttpConnect.networkRequest(objectObservable,
                object : BaseObserver<Response<BaseBean<loginBean>?>?>(getContext(), null){
                    override fun onHandleSuccess(response: Response<BaseBean<loginBean>?>?) {
                        try {
                            if (response != null && response.code() == 200) {
                                val beanLogin= response.body()
                                if (beanLogin != null) {
                                    val code = beanLogin.code ?: 0
                                    val msg = beanLogin.msg ?: ""
                                    if (StatusCodeUtil.checkCode(code, msg)) {
                                        LogHelper.d("已绑定")
                                        // Reading the status again after binding lets the status
                                        // dialog reopen, now in its apply form.
                                        getDoApplyMsg(true,false,-1)

                                    }
                                }
                            } else {
                                val string = response!!.errorBody()!!.bytes().toString(Charset.forName("UTF-8"))
                                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), string))
                            }
                        } catch (e: IOException) {
                            StatusCodeUtil.errorException(e)
                        }
                    }

                })
    }

    /**
     * Only platform 10 is handled. An empty auth code shows a toast and does not bind.
     */
    override fun onThirdLoginSuccess(platform: Int, response: String) {
        when (platform) {
            10 -> {
                // The login result string is parsed with Gson into a WeChat SendAuth response.
                val resp = GsonUtil.buildGson().fromJson(response, SendAuth.Resp::class.java)
                val strCode = resp.code
                // An empty or null code means no binding request is made.
                if (!TextUtils.isEmpty(strCode)) {
                    BindingWx(strCode)
                } else {
                    ToastHelper.show("获取微信code失败")
                }

            }
        }
    }


    /**
     * A cancelled login is ignored and leaves the status dialog closed.
     */
    override fun onCancel(platform: Int, msg: String) {
    }

    /**
     * A failed login is ignored in the same way, with no toast.
     */
    override fun onError(platform: Int, msg: String) {
    }


    /**
     * Delivered on the main thread, so UI and requests can start directly. The status strings must
     * match the posting side exactly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//订阅事件
    fun onEvent(event: SucNoteBean) {
        // Routes to the same path as pull-to-refresh.
        if (event.status == "首页刷新课程"){
            OnRefreshData()
        }else if (event.status == "首页跳转我的推广"){
            // toPromotion true makes status "2" open MyExtendActivity directly.
            getDoApplyMsg(true,true,-1)
        }
    }


    /**
     * Pairs with the register call in initView.
     */
    override fun onDestroy() {
        // Unregistered before super.onDestroy, so no event reaches the fragment after this point.
        EventBus.getDefault().unregister(this)//解绑
        super.onDestroy()
    }


}
