/*
 * Shows a learner's wrong-question training screen with two modes, switched by the tab layout
 * tabMyError: a swipe-refreshable list of knowledge points loaded from getWrongQuesTraining, and a
 * ViewPager2 of MyQuestionFragment pages driven by a second tab layout, tabMyQuestion. onCreate
 * wires the views, starts the list request and the sys-param request, and attaches the pager
 * mediator; onResume reloads the list. A tap on a list row starts a practice request whose
 * ExerciseBean is stored in StudentsInfo before ExerciseActivity opens. The check toggle is held
 * in mCheck, persisted under the SPUtil key "MyExamNewCheck", and broadcast through EventBus as a
 * SucNoteBean whose tag depends on the selected pager tab.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.ModleMoreAdapter
import com.app.dfjy.std.apiurl.AppColumnsApi
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.apiurl.MeApi
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.ModulePointAnalysisBean
import com.app.dfjy.std.bean.StringDataBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.dialog.BottomExamTypeDialog
import com.app.dfjy.std.fragment.MyQuestionFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

class MyExamNewActivity : BaseNetWorkActivity() {
    lateinit var mAdapter: ModleMoreAdapter
    lateinit var mTabMyQuestion : TabLayout
    lateinit var mVpMyQuestion : ViewPager2
    lateinit var head : HeadView
    lateinit var mTvCheck: TextView
    /**
     * Lazily read from the launching intent and null when the extra is absent; createByTab
     * dereferences mProjectId and mSubjectId with !!, so the screen relies on being opened through
     * start(), which always puts all three extras.
     */
    val mProjectId by lazy {intent.getStringExtra("projectId")}
    val mSubjectId by lazy {intent.getStringExtra("subjectId")}
    private val mProjectName by lazy {intent?.getStringExtra("projectName")}
    /**
     * The order of this list fixes the pager pages: position 0 is the my_error_question_report
     * page and position 1 the my_error_question_start page. getItemCount, the tab titles and the
     * type chosen in createByTab all read it.
     */
    val mTabs by lazy {
        mutableListOf(getString(R.string.my_error_question_report),
            getString(R.string.my_error_question_start))}

    /**
     * Kept so onDestroy can detach the mediator from the TabLayout and ViewPager2.
     */
    var mMediator : TabLayoutMediator? = null
    /**
     * In-memory check state; Check and unCheck change it together with the persisted
     * "MyExamNewCheck" flag, so both always hold the same value.
     */
    var mCheck = false
    private var mTypeDialog: BottomExamTypeDialog? = null
    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String, projectName: String, subjectId: String) {
            context.startActivity(
                Intent(context, MyExamNewActivity::class.java)
                    .putExtra("projectId", projectId)
                    .putExtra("subjectId", subjectId)
                    .putExtra("projectName", projectName)
            )
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_new)
        ImmersionBarUtils.setBarWhite(this)
        // Resets the persisted flag so a newly created screen starts unchecked, matching the
        // initial value of mCheck.
        SPUtil.putBoolean("MyExamNewCheck", false)
        mTabMyQuestion = findViewById(R.id.tabMyQuestion)
        mVpMyQuestion = findViewById(R.id.vpMyQuestion)
        head = findViewById(R.id.head)
        mTvCheck = findViewById(R.id.tvCheck)
        // initSw and initRecyclerView must run before getData, because the request callbacks call
        // finishRefresh and setData, and setData uses the lateinit mAdapter, which fails if it has
        // not been assigned.
        initSw()
        initRecyclerView()
        getData()
        // The listener is registered before setTabData adds the tabs. TabLayout selects the first
        // tab added to an empty layout, so onTabSelected fires for the 错题强化 tab and calls
        // setShow(1), which makes the list the initial view.
        initTabLayout()
        setTabData()
        findViewById<ImageView>(R.id.imgSetting)?.click {
            showTypeDialog()
        }
        // Flips the check state and posts the new value: "1" after checking, "0" after unchecking.
        mTvCheck.setOnClickListener {
            if (mCheck){
                unCheck()
                // The tag suffix follows the selected pager tab: position 0 gives "错题设置3" and
                // position 1 gives "错题设置1". These are the same numbers createByTab passes as the
                // fragment type.
                EventBus.getDefault().post(SucNoteBean("0","错题设置"+if (mTabMyQuestion.selectedTabPosition == 0)3 else 1))
            }else{
                Check()
                EventBus.getDefault().post(SucNoteBean("1","错题设置"+if (mTabMyQuestion.selectedTabPosition == 0)3 else 1))
            }
        }
        // Swiping is disabled, so pager pages change only when a tabMyQuestion tab is selected
        // through the mediator.
        mVpMyQuestion.isUserInputEnabled = false
        // Pages are created on demand by createByTab, and the count follows mTabs, so there are
        // two pages.
        mVpMyQuestion.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle){
            override fun getItemCount(): Int {
                return mTabs.size
            }
            override fun createFragment(position: Int): Fragment {
                return createByTab(position)
            }
        }
        // When a pager tab is selected, its title gets the checked background and the current
        // check state is posted again. By the time this runs, selectedTabPosition already points
        // to the new tab, so the tag carries that tab's number.
        mTabMyQuestion.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tabItemView = tab?.customView?.findViewById<TextView>(R.id.tvItemBankName)
                tabItemView?.run {
                    setBackgroundResource(R.drawable.checked_bank_bg)
                }
                if (mCheck){
                    EventBus.getDefault().post(SucNoteBean("1","错题设置"+if (mTabMyQuestion.selectedTabPosition == 0)3 else 1))
                }else{
                    EventBus.getDefault().post(SucNoteBean("0","错题设置"+if (mTabMyQuestion.selectedTabPosition == 0)3 else 1))
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tabItemView = tab?.customView?.findViewById<TextView>(R.id.tvItemBankName)
                tabItemView?.run {
                    setBackgroundResource(R.drawable.normal_bg)
                }
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        // attach must come after the adapter is assigned above, because TabLayoutMediator throws
        // if the ViewPager2 has no adapter. Each tab gets a custom view titled from mTabs.
        mMediator = TabLayoutMediator(mTabMyQuestion, mVpMyQuestion) { tab, position ->
            tab.customView = getCustomView(mTabs[position])
        }.also { it.attach() }
        // Fetches the "exe_count" system parameter, which is stored as "MyExamNewCheckNum".
        getElect()
    }

    /**
     * Reloads the list each time the activity returns to the foreground, after onCreate has
     * already issued its first request.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }
    /**
     * Type 1 shows rl_left and hides the header, the pager and the settings icon; any other value
     * reverses all four. initTabLayout's listener passes 1 or 2.
     */
    fun setShow(type : Int){
        if (type == 1){
            findViewById<RelativeLayout>(R.id.rl_left)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlhead)?.visibility = View.GONE
            findViewById<ViewPager2>(R.id.vpMyQuestion)?.visibility = View.GONE
            findViewById<ImageView>(R.id.imgSetting)?.visibility = View.GONE
        }else{
            findViewById<RelativeLayout>(R.id.rl_left)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlhead)?.visibility = View.VISIBLE
            findViewById<ViewPager2>(R.id.vpMyQuestion)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imgSetting)?.visibility = View.VISIBLE
        }
    }

    /**
     * Posts paramCode "exe_count" to getSysParam and parses the raw body with Gson into
     * StringDataBean. The value is stored only when the status check passes; any exception is
     * routed to StatusCodeUtil.errorException.
     */
    private fun getElect(){
        val params = JSONObject()
        params["paramCode"] = "exe_count"
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(MeApi::class.java).getSysParam(params),
            object : BaseObserver<Response<ResponseBody>>(this,false){
                override fun onHandleSuccess(response: Response<ResponseBody>?) {
                    try {
                        if (response != null && response.code() == 200) {
                            val body = response.body() ?: return
                            val data = body.string()
                            val bean = GsonUtil.buildGson().fromJson(data, StringDataBean::class.java)
                            if (bean != null && StatusCodeUtil.checkCode(bean.code, bean.msg)) {
                                // A passing response with null data stores the string "50"
                                // instead, so the key is written on every successful check.
                                bean.data?.let {
                                    SPUtil.putString("MyExamNewCheckNum",it)
                                } ?: run {
                                    SPUtil.putString("MyExamNewCheckNum","50")
                                }
                            }
                        } else {
                            val exceptionBytes = response!!.errorBody()!!.bytes()
                            val exceptionStr = String(exceptionBytes)
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), exceptionStr))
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
    /**
     * Check and unCheck each set mCheck, the persisted flag and the toggle's text colour:
     * gray646380 when off, topic_color when on.
     */
    fun unCheck(){
        mCheck = false
        SPUtil.putBoolean("MyExamNewCheck",false)
        mTvCheck.setTextColor(ContextCompat.getColor(this,R.color.gray646380))
    }
    fun Check(){
        mCheck = true
        SPUtil.putBoolean("MyExamNewCheck",true)
        mTvCheck.setTextColor(ContextCompat.getColor(this,R.color.topic_color))
    }
    /**
     * Written by createByTab under a per-position key; a page recreated by the adapter overwrites
     * its entry.
     */
    private val mFragmentMap = HashMap<String, Fragment>()
    /**
     * Fragments are recorded by a key formatted from the position, and a page recreated by the
     * adapter gets a new instance. The tab titled my_error_question_report gets type 3 and
     * every other tab gets type 1.
     */
    private fun createByTab(position: Int): Fragment {
        // The key comes from the tab_my_question_key format string with the position as its
        // argument; for example position 1 fills that string's placeholder with 1.
        val key = String.format(getString(R.string.tab_my_question_key), position)
        var fragment: Fragment? = null
        if (null == fragment) {
            // The type is chosen by comparing the tab title, not the position. With the current
            // mTabs order, position 0 gets 3 and position 1 gets 1.
            val type: Int = if (mTabs[position] == getString(R.string.my_error_question_report)){
                3
            }else{
                1
            }
            fragment = MyQuestionFragment.newInstance(mProjectId!!, type,mSubjectId!!)
            mFragmentMap[key] = fragment
        }
        return fragment
    }

    /**
     * Posts an event with an empty first field and the tag "错题设置删除刷新". This screen does not call
     * it.
     */
    fun setReLoadData() {
        EventBus.getDefault().post(SucNoteBean("", "错题设置删除刷新"))
    }

    /**
     * Inflates item_tab_bank_item with no parent, so the root's layout attributes are not applied.
     * The tvItemBankName view found here is the one the pager tab listener restyles.
     */
    private fun getCustomView(tabString: String): View {
        val customView = LayoutInflater.from(this).inflate(R.layout.item_tab_bank_item, null)
        // 设置TabItem的资源和数据

        customView.findViewById<TextView>(R.id.tvItemBankName).text = tabString
        return customView
    }
    /**
     * Selecting a tabMyError tab makes its title black and bold and shows its indicator;
     * unselecting it makes the title gray807883 and normal weight and hides the indicator. The
     * mode is chosen by title text: "错题强化" calls setShow(1), and any other title calls setShow(2).
     */
    private fun initTabLayout(){
        findViewById<TabLayout>(R.id.tabMyError)?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                val customView = tab.customView
                val indicatorView = customView?.findViewById<View>(R.id.view_indicator)
                val textView = tab.customView?.findViewById<TextView>(R.id.tvItemBankName)
                textView?.setTextColor(ContextCompat.getColor(this@MyExamNewActivity, R.color.black))
                textView?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                indicatorView?.visibility = View.VISIBLE
                if (textView?.text?.toString() == "错题强化") {
                    setShow(1)
                }else{
                    setShow(2)
                }


            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
                val customView = tab.customView
                val indicatorView = customView?.findViewById<View>(R.id.view_indicator)

                val textView = tab.customView?.findViewById<TextView>(R.id.tvItemBankName)
                textView?.setTextColor(ContextCompat.getColor(this@MyExamNewActivity, R.color.gray807883))
                textView?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                indicatorView?.visibility = View.GONE
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }
    /**
     * Adds the two mode tabs in a fixed order. The first one added is auto-selected, which drives
     * the initial setShow call through the listener from initTabLayout.
     */
    fun setTabData(){
        val tabMyError = findViewById<TabLayout>(R.id.tabMyError)
        tabMyError?.addTab(
            tabMyError.newTab().setCustomView(getMyCustomView("错题强化"))
        )
        val tabMyError2 = findViewById<TabLayout>(R.id.tabMyError)
        tabMyError2?.addTab(
            tabMyError2.newTab().setCustomView(getMyCustomView("我的错题"))
        )
    }
    /**
     * Uses item_tab_bank, a different layout from the pager tabs, and is found by the same
     * tvItemBankName id.
     */
    private fun getMyCustomView(tabString: String): View {
        val customView = LayoutInflater.from(this).inflate(R.layout.item_tab_bank, null)
        // 设置TabItem的资源和数据

        customView.findViewById<TextView>(R.id.tvItemBankName).text = tabString
        return customView
    }
    /**
     * Any dialog still showing is dismissed before a new one is built, so at most one type dialog
     * is open. The new dialog is given status 1 and the type saved under "exam_type_error", which
     * defaults to 0.
     */
    private fun showTypeDialog() {
        mTypeDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
        mTypeDialog= BottomExamTypeDialog(this)
            .setStatus(1)
            .setType(SPUtil.getInt("exam_type_error",0))
        mTypeDialog?.show()
    }
    /**
     * Pull-to-refresh reloads the list. The layout is disabled while a request runs and re-enabled
     * by finishRefresh in both the success and error callbacks.
     */
    private fun initSw(){
        findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.setColorSchemeResources(R.color.topic_color)
        findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.isEnabled = false
            refreshData()
        }
    }

    /**
     * The adapter click callback dispatches on type. Type 1 practises wrong questions, type 2
     * repeats the exercise, and type 3 opens GoodsListActivity with empty strings in place of null
     * ids.
     */
    private fun initRecyclerView() {
        val manager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.rv_coupon)?.layoutManager=manager
        mAdapter = ModleMoreAdapter(this, 1,object : ModleMoreAdapter.MoreClickListener {
            override fun onClick(bean: ModulePointAnalysisBean.Data.Data_2, type: Int) {
                if (type == 1) {
                    // A null wrongQty counts as "0", so that row shows the 暂无错题 toast and sends no
                    // request.
                    if ((bean.wrongQty ?: "0").toInt() == 0) {
                        ToastHelper.show("暂无错题")
                    } else {
                        doExerciseWrongQues(bean)
                    }
                } else
                    if (type == 2) {
                        doExerciseAgain(bean)
                    } else
                        if (type == 3) {
                            GoodsListActivity.start(
                                this@MyExamNewActivity,
                                mProjectId ?: "",
                                bean.moduleId ?: "",
                                bean.knowledgeId ?: "",
                                mProjectName ?: ""
                            )
                        }
            }
        })

        findViewById<RecyclerView>(R.id.rv_coupon)?.adapter=mAdapter
    }


    /**
     * Both onResume and the swipe listener go through here.
     */
    fun refreshData() {
        getData()
    }

    /**
     * Requests the training list for the project and subject, using the province and city ids
     * stored in SPUtil.
     */
    fun getData() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(AppColumnsApi::class.java)
                .getWrongQuesTraining(mProjectId,SPUtil.getBankProvinceId(),SPUtil.getBankCityId(),mSubjectId),
            object : BaseObserver<Response<BaseBean<ArrayList<ModulePointAnalysisBean.Data>>>>(this,null) {
                override fun onHandleSuccess(response: Response<BaseBean<ArrayList<ModulePointAnalysisBean.Data>>>?) {
                    // Called first, so the refresh spinner stops before the body is parsed,
                    // whatever the result.
                    finishRefresh()
                    try {

                    if (response != null && response.code() == 200) {
                        val baseBeanKl = response.body()
                        if (baseBeanKl != null) {
                            if (StatusCodeUtil.checkCode(baseBeanKl.code ?: 0, baseBeanKl.msg ?: "")) {
                                val arrayList: ArrayList<ModulePointAnalysisBean.Data>? =
                                    baseBeanKl.data
                                // An empty list shows the empty view. A non-empty list replaces
                                // the adapter data through setData.
                                if (arrayList != null && arrayList.isEmpty()) {
                                    showEmpty(true)
                                } else {
                                    setData(arrayList!!)
                                }
                            }
                        } else {
                            showEmpty(true)
                        }
                    } else {
                        val exceptionBytes = response!!.errorBody()!!.bytes()
                        val exceptionStr = String(exceptionBytes)
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), exceptionStr))
                    }
                    } catch (e: Exception) {
                        showEmpty(true)
                        StatusCodeUtil.errorException(e)
                    }
                }

                // On a transport error, the spinner is stopped and swiping re-enabled, but the
                // current list and empty-view state are left unchanged.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    finishRefresh()
                    e?.run {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }
            }
        )
    }

    private fun addData(list: MutableList<ModulePointAnalysisBean.Data>) {
        mAdapter.addData(list)
    }

    /**
     * Hides the empty view before handing the list to the adapter.
     */
    fun setData(list: MutableList<ModulePointAnalysisBean.Data>) {
        showEmpty(false)
        mAdapter.setData(list)
    }

    /**
     * Reverses what the refresh listener did: stops the spinner and re-enables pulling.
     */
    fun finishRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.isRefreshing = false
        findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.isEnabled = true
    }

    /**
     * Swaps visibility between the list and the tv_empty text, so exactly one of them is visible.
     */
    fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            findViewById<RecyclerView>(R.id.rv_coupon).visibility = View.GONE
            findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.rv_coupon).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
        }
    }


    /**
     * Requests 5 questions for the row's knowledge point and module, with modelType "0". A null
     * bean sends empty ids.
     */
    private fun doExerciseWrongQues(bean: ModulePointAnalysisBean.Data.Data_2?) {
        val params: JSONObject = JSONObject()
        params["firstKnowledgeId"] = bean?.knowledgeId ?: ""
        params["modelType"] = "0"
        params["moduleId"] = bean?.moduleId ?: ""
        params["projectId"] = mProjectId
        params["size"] = "5"
        // The subject comes from the "SubjectFragment_mSubjectId" preference, not from this
        // screen's mSubjectId extra.
        params["subjectId"] = SPUtil.getString("SubjectFragment_mSubjectId")
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java)
                .doIntensiveWrongQues(params),
            object : BaseObserver<Response<BaseBean<ExerciseBean>>>(this,null) {
                override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean>>?) {
                    try {

                        if (response != null && response.code() == 200) {
                            val baseBeanKl = response.body()
                            if (baseBeanKl != null) {
                                if (StatusCodeUtil.checkCode(
                                        baseBeanKl.code ?: 0,
                                        baseBeanKl.msg ?: ""
                                    ) && baseBeanKl.data != null
                                ) {
                                    // Only a list that is present and empty shows 暂无题目. A null
                                    // list is not equal to true here, so it still opens the
                                    // exercise.
                                    if (baseBeanKl.data?.qwmQuestionList?.isEmpty() == true) {
                                        ToastHelper.show("暂无题目")
                                    } else {
                                        // The exercise is passed through the StudentsInfo
                                        // singleton, so it is stored before ExerciseActivity
                                        // starts.
                                        StudentsInfo.getInstance().exerciseBean = baseBeanKl.data
                                        val forcedEnd = baseBeanKl.data?.isForcedEnd ?: "0"
                                        val parseBoolean = forcedEnd == "1"
                                        // When isForcedEnd is "1", the time passed is timeLength ×
                                        // 60; for example, 30 becomes 1800. A null timeLength in
                                        // that case gives 10, and any other isForcedEnd value
                                        // gives 0 with forced end off.
                                        ExerciseActivity.start(
                                            this@MyExamNewActivity,
                                            "错题练习",
                                            getString(R.string.knowledge_exercise),
                                            if (parseBoolean) baseBeanKl.data?.timeLength?.times(60) ?: 10 else 0,
                                            parseBoolean, "", "", 0
                                        )
                                    }
                                }
                            }
                        } else {
                            val exceptionBytes = response!!.errorBody()!!.bytes()
                            val exceptionStr = String(exceptionBytes)
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), exceptionStr))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.run {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }
            }
        )
    }

    /**
     * Same flow as doExerciseWrongQues, but calls doIntensiveAgain with a String map that adds
     * exerciseName and isRepractice "0", has no size field, and uses an empty projectId when the
     * extra is null.
     */
    private fun doExerciseAgain(bean: ModulePointAnalysisBean.Data.Data_2?) {
        val params: java.util.HashMap<String, String> = java.util.HashMap()
        params["firstKnowledgeId"] = bean?.knowledgeId ?: ""
        params["modelType"] = "0"
        params["moduleId"] = bean?.moduleId ?: ""
        params["projectId"] = mProjectId ?: ""
        params["subjectId"] = SPUtil.getString("SubjectFragment_mSubjectId")
        params["exerciseName"] = bean?.knowledgeName ?: ""
        params["isRepractice"] = "0"
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java)
                .doIntensiveAgain(params),
            object : BaseObserver<Response<BaseBean<ExerciseBean>>>(this,null) {
                override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean>>?) {
                    try {
                        if (response != null && response.code() == 200) {
                            val baseBeanKl = response.body()
                            if (baseBeanKl != null) {
                                if (StatusCodeUtil.checkCode(
                                        baseBeanKl.code ?: 0,
                                        baseBeanKl.msg ?: ""
                                    ) && baseBeanKl.data != null
                                ) {
                                    if (baseBeanKl.data?.qwmQuestionList?.isEmpty() == true) {
                                        ToastHelper.show("暂无题目")
                                    } else {
                                        StudentsInfo.getInstance().exerciseBean = baseBeanKl.data
                                        val forcedEnd = baseBeanKl.data?.isForcedEnd ?: "0"
                                        val parseBoolean = forcedEnd == "1"
                                        // The exercise title is the knowledge point's name, or
                                        // empty if it is missing, rather than a fixed label.
                                        ExerciseActivity.start(
                                            this@MyExamNewActivity,
                                            bean?.knowledgeName ?: "",
                                            getString(R.string.knowledge_exercise),
                                            if (parseBoolean) baseBeanKl.data?.timeLength?.times(60) ?: 10 else 0,
                                            parseBoolean, "", "", 0
                                        )
                                    }
                                }
                            }
                        } else {
                            val exceptionBytes = response!!.errorBody()!!.bytes()
                            val exceptionStr = String(exceptionBytes)
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), exceptionStr))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.run {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }
            }
        )
    }

    /**
     * Detaches the mediator only when it is attached, which unregisters the listeners it installed
     * on the TabLayout and ViewPager2.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMediator?.run {
            if (isAttached) {
                detach()
            }
        }
    }
}
