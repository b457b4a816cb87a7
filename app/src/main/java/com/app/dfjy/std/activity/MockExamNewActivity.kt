/*
 * Shows a mock-exam screen with two kinds of top tab. The first tab shows a paged list of exam
 * events that you can refresh. The other tabs show an embedded fragment and hide the list
 * controls. The list is filtered by subject, by a searched name, and by the stored city and
 * province. Tab selection, pull-to-refresh, the search dialog and scrolling to the bottom all end
 * in getData, which sends the current mName, mProjectId, mSubjectId and mPage. Responses go to
 * observer objects built with this activity. The public methods setData, addData, emptyData,
 * setTabData(list) and finishRefresh let outside code update the screen. List taps carry an action
 * code that picks a screen or a further request. A QR scanner, opened only after storage and
 * camera permissions are granted, returns text to onActivityResult, which routes on prefixes and
 * fixed character positions.
 */
package com.app.dfjy.std.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.ExamTestAdapter
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.apiurl.IMApi
import com.app.dfjy.std.bean.MoxkExamBean
import com.app.dfjy.std.bean.SubjectTabBean
import com.app.dfjy.std.dialog.BottomExamDialog
import com.app.dfjy.std.dialog.BottomExamStartDialog
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.fragment.ExamPreviousCityFragment
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.GoMarketUtils
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.widgets.Zxing.activity.CaptureActivity
import com.google.android.material.tabs.TabLayout
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.plv.foundationsdk.permission.PLVFastPermission
import kotlinx.android.synthetic.main.activity_mock_exam_new.*
import org.jetbrains.anko.textColor
import java.net.URL
import java.net.URLDecoder
import java.text.ParseException
import java.text.SimpleDateFormat

class MockExamNewActivity : BaseNetWorkActivity() {
    /**
     * Read lazily from the launching intent on first access. It is null when the extra is missing,
     * so every use falls back to an empty string.
     */
    val mProjectId: String? by lazy {
        intent?.getStringExtra("projectId")
    }
    /**
     * Starting subject from the intent. It is copied into mSubjectId in onCreate and also passed
     * to the embedded fragment, which keeps this first value even after the sub-tabs change
     * mSubjectId.
     */
    private val mItemSubjectId: String? by lazy {
        intent?.getStringExtra("subjectId")
    }
    private val mProjectName: String? by lazy {
        intent?.getStringExtra("projectName")
    }
    /**
     * Assigned in initRecyclerView during onCreate. Calling setData or addData before that throws,
     * because the lateinit field is still unset.
     */
    lateinit var mAdapter: ExamTestAdapter
    /**
     * Only one search dialog is kept at a time. showSearchDialog dismisses a visible one before
     * creating its replacement.
     */
    private var mDialog: BottomExamDialog? = null

    private var mStartDialog: BottomExamStartDialog? = null

    /**
     * Subject filter sent with every list request and given to the adapter in setData. It starts
     * from the intent and is overwritten each time a sub-tab in tabMyItemQuestion is selected.
     */
    var mSubjectId: String? = ""

    /**
     * Backs the sub-tabs and is indexed by tab position. setTabData(list) appends to it, so tab
     * positions match list indices only while it started empty.
     */
    private val mItemTabs: MutableList<SubjectTabBean> = mutableListOf()

    /**
     * refreshData resets this to 1, and emptyData reads 1 as "the first page came back empty".
     */
    var mPage = 1  //页码初始为1，加载更多会使用
    /**
     * Name search term. It is set from the search dialog, prefilled into both dialogs, and sent as
     * the first argument of every list request.
     */
    private var mName: String = ""
    private var mSlName = ""

    //不同的考试页面
    private var mPreviousCityFragment: ExamPreviousCityFragment? = null

    //tab文字
    val mTabs: List<String> by lazy { MockExamTabs() }

    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String, projectName: String, subjectId: String) {
            // The three extras are stored under the same keys the lazy properties read back. All
            // three are non-null here, so the fallbacks only matter for other launch paths.
            val intent = Intent(context, MockExamNewActivity::class.java)
            intent.putExtra("projectId", projectId)
            intent.putExtra("projectName", projectName)
            intent.putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mock_exam_new)
        ImmersionBarUtils.setNoBarWhite(this)
        // Keeps the filter non-null from the start, so an absent extra sends an empty subject
        // rather than null.
        mSubjectId = mItemSubjectId ?: ""
        ivHeadRight?.click {
            MockExamListActivity.start(this@MockExamNewActivity)
        }
        ivHeadLeft?.click {
            finish()
        }
        ivHeadRight3?.click {
            showSearchDialog()
        }
        ivHeadRight2?.click {
            startQrCode()
        }
        // The top-tab listener is registered before the tabs are added. Adding the first tab as
        // selected therefore fires onTabSelected for position 0, which calls refreshData and
        // requests page 1 while onCreate is still running.
        setTabData()
        initRecyclerView()
        initSwipeRefreshLayout()

        //新版智考填充
        mPreviousCityFragment =
            mPreviousCityFragment ?: ExamPreviousCityFragment.newInstance("2", mProjectId ?: "", mItemSubjectId ?: "")
        // The fragment is attached here, but selecting the first tab already hid
        // fragmentContainer. It becomes visible only when another top tab is chosen and showExam
        // runs.
        addFragment(R.id.fragmentContainer, mPreviousCityFragment!!)
    }

    /**
     * 显示新版智考需要隐藏旧版智考控件
     */
    fun showExam() {
        // Fragment mode: the container shows, and the refresh layout, sub-tabs, empty view and all
        // three header actions are hidden, whatever their previous state.
        fragmentContainer?.visibility = View.VISIBLE
        sw_coupon?.visibility = View.GONE
        tabMyItemQuestion?.visibility = View.GONE
        ev_questions?.visibility = View.GONE
        ivHeadRight?.visibility = View.GONE
        ivHeadRight2?.visibility = View.GONE
        ivHeadRight3?.visibility = View.GONE
    }

    /**
     * 初始化tab
     */
    fun setTabData() {
        // Each selection change restyles the tab's custom view: text colour, bold or normal
        // weight, and indicator visibility. It then switches between list mode (position 0) and
        // fragment mode (any other position).
        tabMyQuestion.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val mTabFirstView = tab?.customView?.findViewById<TextView>(R.id.item_tab_bank_name)
                val mTabFirstPosition = tab?.customView?.findViewById<View>(R.id.view_indicator)
                mTabFirstView?.textColor = ContextCompat.getColor(this@MockExamNewActivity, R.color.gray666666)
                mTabFirstView?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                mTabFirstPosition?.visibility = View.GONE
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val mTabFirstView = tab?.customView?.findViewById<TextView>(R.id.item_tab_bank_name)
                val mTabFirstPosition = tab?.customView?.findViewById<View>(R.id.view_indicator)
                mTabFirstView?.textColor = ContextCompat.getColor(this@MockExamNewActivity, R.color.black333333)
                mTabFirstView?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                mTabFirstPosition?.visibility = View.VISIBLE
                // A null tab counts as position 0. Reselecting the first tab does nothing because
                // onTabReselected is empty, but coming back to it from another tab reloads from
                // page 1.
                if ((tab?.position ?: 0) == 0) {
                    fragmentContainer?.visibility = View.GONE
                    sw_coupon?.visibility = View.VISIBLE
                    ivHeadRight?.visibility = View.VISIBLE
                    ivHeadRight2?.visibility = View.VISIBLE
                    ivHeadRight3?.visibility = View.VISIBLE
                    refreshData()
                } else {
                    showExam()
                }
            }

        })
        // Only index 0 is added with selected = true. Exactly one initial selection event fires,
        // and it is for the first tab.
        for (it in mTabs.indices) {
            if (it == 0) {
                tabMyQuestion?.addTab(tabMyQuestion.newTab().setCustomView(getCustomView(mTabs[it])), true)
            } else {
                tabMyQuestion?.addTab(tabMyQuestion.newTab().setCustomView(getCustomView(mTabs[it])))
            }
        }
    }

    private fun getCustomView(tabString: String): View {
        // Inflated with a null parent, so the layout parameters of the item's root are not applied
        // until TabLayout attaches the view.
        val view = LayoutInflater.from(this).inflate(R.layout.item_tab_bank, null)
        val view1 = view.findViewById<TextView>(R.id.item_tab_bank_name)
        view1.text = tabString
        return view
    }

    /**
     * 获取到tab后填充tab
     * @param list SubjectTabBean列表
     */
    fun setTabData(list: List<SubjectTabBean>) {
        //意向专业tab
        mItemTabs.addAll(list)
        // On selection, the sub-tab listener swaps the background drawable, takes the subject id
        // from mItemTabs at the same position, and reloads page 1. A position past the end of
        // mItemTabs would throw.
        tabMyItemQuestion.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val mTabFirstView = tab?.customView?.findViewById<TextView>(R.id.item_tab_bank_name)
                mTabFirstView?.setBackgroundResource(R.drawable.normal_bg)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val mTabFirstView = tab?.customView?.findViewById<TextView>(R.id.item_tab_bank_name)
                mTabFirstView?.setBackgroundResource(R.drawable.checked_bank_bg)
                val bean = mItemTabs[tab?.position ?: 0]
                // A null subjectId in the bean makes mSubjectId null, and getData then passes that
                // null to the request.
                mSubjectId = bean?.subjectId
                refreshData()
            }
        })
        // As with the top tabs, adding the first item as selected makes the first subject the
        // active filter and fires a refresh. An empty list adds no tabs and leaves mSubjectId
        // unchanged.
        for (it in mItemTabs.indices) {
            if (it == 0) {
                tabMyItemQuestion?.addTab(tabMyItemQuestion.newTab().setCustomView(getCustomItemView(mItemTabs[it])), true)
            } else {
                tabMyItemQuestion?.addTab(tabMyItemQuestion.newTab().setCustomView(getCustomItemView(mItemTabs[it])))
            }
        }
    }

    private fun getCustomItemView(tabString: SubjectTabBean?): View {
        val view = LayoutInflater.from(this).inflate(R.layout.item_tab_bank_item, null)
        val view1 = view.findViewById<TextView>(R.id.item_tab_bank_name)
        // A null bean or a null subjectName gives an empty label.
        view1.text = tabString?.subjectName ?: ""
        return view
    }

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(this)
        rv_coupon.layoutManager = manager
        // The adapter reports each tap with a bean and a code. The first when handles codes 0–4, 6
        // and 8. The second when handles 9 and 10. Codes 5 and 7 do nothing here.
        mAdapter = ExamTestAdapter(this, "1", false, object : ExamTestAdapter.BeLikedListener {
            override fun onClick(bean: MoxkExamBean, position: Int) {
                LogHelper.d("position=" + position)
                when (position) {
                    0 -> {
                        // Code 0: an event with status "3" is not opened. Any other status, or a
                        // missing one, opens the detail screen.
                        if ((bean.status ?: "") != "3") {
                            MockExamDetailActivity.start(this@MockExamNewActivity, bean.examEventId ?: "", mProjectId
                                    ?: "")
                        }
                    }
                    1 -> {
                        // Code 1 opens the answer screen. Missing bean fields are passed as empty
                        // strings, along with the current subject filter.
                        MockAnsActivity.start(this@MockExamNewActivity, bean.accountId
                                ?: "", bean.examEventId
                                ?: "", bean.examId ?: "", bean.goodsId ?: "", bean.stdExamId
                                ?: "", bean.studentExamId
                                ?: "", mSubjectId ?: "")
                    }
                    2 -> {
                        // Code 2 depends on registration. Registered and purchased leads to
                        // getGsmGood. Registered but not purchased opens the goods page. Not
                        // registered only shows a toast.
                        var mRegistStatus = bean.registStatus ?: ""
                        //已报名
                        if (mRegistStatus == "1") {
                            //购买了
                            if ((bean.isPurchased ?: "") == "1") {
                                // return exits onClick entirely. An empty or missing group id
                                // stops this path with a toast before any request is sent.
                                if ((bean.imGroupId ?: "") == "") {
                                    ToastHelper.show("课程不见了")
                                    return
                                }
                                getGsmGood(bean.goodsId ?: "", bean.name ?: "")
                            } else {//未购买
                                var mEventType = bean.eventType ?: ""
                                // Example: eventType "1" with showFlag "0" opens the goods page
                                // with the goods id only. eventType "1" with any other showFlag,
                                // or eventType "2", also passes eventId and "true". Any other
                                // eventType passes the goods id alone.
                                if (mEventType == "1") {
                                    if ((bean.showFlag ?: "") == "0") {
                                        GoodDetailActivity.start(this@MockExamNewActivity, bean.goodsId ?: "")
                                    } else {
                                        GoodDetailActivity.start(this@MockExamNewActivity, bean.goodsId
                                                ?: "", bean.eventId ?: "", "true")
                                    }
                                } else if (mEventType == "2") {
                                    GoodDetailActivity.start(this@MockExamNewActivity, bean.goodsId ?: "", bean.eventId
                                            ?: "", "true")
                                } else {
                                    GoodDetailActivity.start(this@MockExamNewActivity, bean.goodsId ?: "")
                                }
                            }
                        } else {
                            ToastHelper.show("请先报名")
                        }
                    }
                    3, 4 -> {
                        // Codes 3 and 4 check the subject. Two specific subject id values go
                        // straight to the thesis screen with the fixed arguments "1" and "3".
                        // Every other subject first requests topics through getExamTopicsXcx.
                        if (mSubjectId == "1" || mSubjectId == "887276967542394880") {
                            ExamThesisActivity.start(this@MockExamNewActivity, bean.examEventId
                                    ?: "", bean.examId ?: "", "1", "3", mProjectId, mSubjectId)
                        } else {//其他tab
                            getExamTopicsXcx(bean)
                        }
                    }
                    6 -> {
                        getExamReportXcx(bean)

                    }
                    8 -> {
                        LogHelper.d("collectFlag=" + (bean.collectFlag ?: ""))
                        // Code 8: an event whose collectFlag is "1" opens its detail screen.
                        // Otherwise a collect request is sent, and its observer receives the bean.
                        if ((bean.collectFlag ?: "") == "1") {
                            MockExamDetailActivity.start(this@MockExamNewActivity, bean.examEventId
                                    ?: "", mProjectId ?: "")
                        } else {
                            addCollectInfo(bean)
                        }
                    }
                }
                when (position) {
                    9, 10 -> {
                        // Codes 9 and 10 open the thesis report with the fixed arguments "3" and
                        // "3". This when runs after the first one, which matches neither code.
                        ExamThesisReportActivity.start(this@MockExamNewActivity, bean.examEventId ?: "",
                                bean.examId ?: "", "3", "3", mProjectId, mSubjectId)
                    }
                }
            }
        })
        rv_coupon.adapter = mAdapter
        // Bottom detection compares scrollY with content height minus viewport height. Example:
        // content 2400 tall in a 1600 viewport reaches bottom at scrollY 800. Each scroll event
        // that lands exactly there calls getData with whatever mPage currently holds.
        ns_content?.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                //判断view是否已经滑到底部
                if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                    LogHelper.d("滑动到底---")
                    getData()
                }
            }
        })

    }

    private fun initSwipeRefreshLayout() {
        sw_coupon.setColorSchemeResources(R.color.topic_color)
        // A pull-to-refresh gesture reloads from page 1 through refreshData.
        sw_coupon.setOnRefreshListener { refreshData() }
    }

    /**
     * 刷新页面
     */
    fun refreshData() {
        // Resets to page 1 before the request. Pull-to-refresh then stays disabled until
        // finishRefresh, which also stops the spinner and enables it again.
        mPage = 1
        getData()
        sw_coupon?.isEnabled = false
    }

    /**
     * 加载更多
     */
    fun addData(list: List<MoxkExamBean>) {
        // The new items are copied into a mutable list and passed to the adapter's addData.
        // setData, by contrast, replaces the whole list.
        mAdapter.addData(list.toMutableList())
    }

    /**
     * 设置数据
     */
    fun setData(list: List<MoxkExamBean>) {
        //停止滑动位置
        ns_content?.fling(0)
        //滑动到头部
        ns_content?.smoothScrollTo(0, 0)
        // After stopping the fling and scrolling to the top, the list is shown instead of the
        // empty view. The adapter gets the current subject id before the new data, so both reflect
        // the same filter.
        showEmpty(false)
        mAdapter.setSubjectId(mSubjectId ?: "")
        mAdapter.setData(list.toMutableList())
    }

    //空列表页面
    fun emptyData(toastStr: String? = null) {
        // Only an empty first page switches to the empty view. An empty later page keeps the
        // existing items and shows a toast: toastStr if it is non-empty, otherwise a default
        // message.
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

    /**
     * The list and the empty view are always shown one at a time, never both.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            ev_questions?.visibility = View.VISIBLE
            rv_coupon?.visibility = View.GONE
        } else {
            rv_coupon?.visibility = View.VISIBLE
            ev_questions?.visibility = View.GONE
        }
    }

    fun finishRefresh() {
        sw_coupon?.isRefreshing = false
        sw_coupon?.isEnabled = true
    }

    private fun showSearchDialog() {
        if (mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
        // The name chosen in the dialog replaces mName, whichever subject is active, then the list
        // reloads from page 1. setName prefills the current term.
        mDialog = BottomExamDialog(this)
                .setName(mName)
                .setParamListener(object : BottomExamDialog.ParamChangeListener {
                    override fun paraChange(name: String) {
                        if (mSubjectId == "1" || mSubjectId == "887276967542394880") {
                            mName = name
                        } else {
                            mName = name
                        }
                        refreshData()
                    }
                })
        mDialog?.show()
    }

    private fun showStartDialog() {
        if (mStartDialog?.isShowing == true) {
            mStartDialog?.dismiss()
        }
        // Follows the same dismiss-and-replace pattern as the search dialog, with a
        // StartDialogParamChangeListener as its callback.
        mStartDialog = BottomExamStartDialog(this)
                .setName(mName)
                .setParamListener(StartDialogParamChangeListener())
        mStartDialog?.show()
    }

    /**
     * 跳转扫码
     */
    fun startQrCode() {
        // The scanner opens only when all three permissions are granted, either already or after
        // the request. Any denial shows a confirm dialog whose positive button opens the app
        // settings.
        val permissions: MutableList<IPermission> = ArrayList()
        permissions.add(PermissionLists.getWriteExternalStoragePermission())
        permissions.add(PermissionLists.getReadExternalStoragePermission())
        permissions.add(PermissionLists.getCameraPermission())
        val hasPermission: Boolean = XXPermissions.isGrantedPermissions(this, permissions)
        if (!hasPermission) {
            val interceptor: CustomPermissionInterceptor = CustomPermissionInterceptor()
            interceptor.setTitle("申请获取存储、相机权限说明")
            interceptor.setContent("为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。\n为方便您拍摄照片或视频以发送给朋友，以及进行视频通话，请允许我们访问摄像头。")
            XXPermissions.with(this)
                    .permissions(permissions)
                    .interceptor(interceptor)
                    .request(object : OnPermissionCallback {
                        override fun onResult(grantedList: MutableList<IPermission?>, deniedList: MutableList<IPermission?>) {
                            if (deniedList.isEmpty()) {
                                val intent = Intent(this@MockExamNewActivity, CaptureActivity::class.java)
                                // Request code 11002 is the one onActivityResult checks before
                                // reading the scan result.
                                startActivityForResult(intent, 11002)
                            } else {
                                DialogFactory.createConfirmDialog(
                                        this@MockExamNewActivity,
                                        "申请获取存储、相机权限被拒绝，请到应用设置的权限管理中恢复",
                                        "确定",
                                        "取消", false
                                ) { _, _ ->
                                    PLVFastPermission.getInstance()
                                            .jump2Settings(this@MockExamNewActivity)
                                }
                            }
                        }
                    })
        } else {
            val intent = Intent(this, CaptureActivity::class.java)
            startActivityForResult(intent, 11002)
        }
    }

    //获得群组
    private fun getGsmGood(mGoodId: String, mGoodName: String) {
        // Looks up the group for a goods id. The observer gets the goods id and name, along with
        // this activity.
        val observable = RetrofitFactory.getServices<IMApi>(IMApi::class.java)
                .getGsmGood(mGoodId)
        HttpConnect.networkRequest(observable, GsmGoodObserver(this, mGoodId, mGoodName))
    }

    //获得当前页面试题目数据
    fun getData() {
        // Page size is fixed at 10. City and province ids come from SPUtil storage, not from this
        // screen's state.
        val observable = RetrofitFactory.getServices<ExerciseApi>(ExerciseApi::class.java).getExamEventXcxPage(mName, mProjectId, mSubjectId, SPUtil.getBankCityId(), SPUtil.getBankProvinceId(), mPage, 10)
        HttpConnect.networkRequest(observable, MockExamNewActivityGetDataObserver(this))
    }

    /**
     * 收藏
     */
    fun addCollectInfo(bean: MoxkExamBean) {
        // The request body carries the event id and account id, with missing values sent as empty
        // strings.
        val obj = JSONObject()
        obj["examEventId"] = bean.examEventId ?: ""
        obj["accountId"] = bean.accountId ?: ""
        val observable = RetrofitFactory.getServices<ExerciseApi>(ExerciseApi::class.java)
                .addCollectInfo(obj)
        HttpConnect.networkRequest(observable, AddCollectInfoObserver(bean, this))
    }

    /**
     * 获取模考题目
     */
    fun getExamTopicsXcx(bean: MoxkExamBean?) {
        // Null bean fields become empty strings, and type is always "1" for this request.
        val map = hashMapOf<String, String>()
        map["accountId"] = bean?.accountId ?: ""
        map["examEventId"] = bean?.examEventId ?: ""
        map["examId"] = bean?.examId ?: ""
        map["type"] = "1"
        val observable =
                RetrofitFactory.getServices<ExerciseApi>(ExerciseApi::class.java)
                        .getExamTopicsXcx(map)
        HttpConnect.networkRequest(observable, ExamTopicsXcxObserver(this, bean))
    }

    /**
     * 查看模考报告
     */
    private fun getExamReportXcx(bean: MoxkExamBean?) {
        // The report request pairs the bean's studentExamId with the user id stored in SPUtil,
        // plus two fixed flags of "1".
        val map = hashMapOf<String, String>()
        map["exerciseType"] = "1"
        map["isQuestion"] = "1"
        map["studentExamId"] = bean?.studentExamId ?: ""
        val userId = SPUtil.getUserId()
        map["userId"] = userId
        val observable
                = RetrofitFactory.getServices<ExerciseApi>(ExerciseApi::class.java).getExamReportXcx(map)
        HttpConnect.networkRequest(observable, MockExamNewActivityExamReportObserver(this, bean))
    }

    //扫码获取模考
    fun getExamTopicsScan(mContent: String) {
        // mContent is the part of a "02" scan result from index 16 onward. The observer also keeps
        // it.
        val observable = RetrofitFactory.getServices<IMApi>(IMApi::class.java).getExamTopicsScan(mContent)
        HttpConnect.networkRequest(observable, ExamTopicsScanObserver(this, mContent))
    }

    fun scanShowEssayExam(mContent: String) {
        // Used for "05" scan results, again with everything from index 16 onward.
        HttpConnect.networkRequest(RetrofitFactory.getServices(IMApi::class.java).scanShowEssayExam(mContent), MockExamNewActivityScanShowEssayExamObserver(this))
    }

    //获取tab数据
    fun getTabData() {
        // The tab request takes no parameters from this screen. Its observer is built with this
        // activity.
        HttpConnect.networkRequest(RetrofitFactory.getServices(ExerciseApi::class.java).getWxProjectSub(), TabDataObserver(this))
    }

    fun toGoods(url: String) {
        // Example: a query of "id=7&shareUser=9&gid=3" has a non-empty gid, so the group-buy page
        // opens with "3" and "9". With no gid and no eid, the goods page opens with id 7. A
        // missing shareUser becomes "0".
        try {
            val uri = URL(url)
            val query = uri.query
            // Each pair is split on "=", and both sides are URL-decoded as UTF-8. A pair without
            // "=" throws when v[1] is read, and a URL without a query gives a null query. Both
            // cases end in the catch, so no screen opens.
            val list = query.split("&")
            val map: HashMap<String, String?> = hashMapOf()
            for (i in list) {
                val v = i.split("=")
                map[URLDecoder.decode(v[0], "UTF-8")] = URLDecoder.decode(v[1], "UTF-8")
            }
            val id = map["id"]//商品id
            val mShareUser = map["shareUser"]
            val mEid = map["eid"]//报名id
            val mGid = map["gid"]//拼团id
            LogHelper.d("id=" + id + "--shareUser=" + mShareUser + "--eid=" + mEid + "--gid=" + mGid)
            // A group-buy id takes priority. Only without it does the presence of an enrolment id
            // choose between the two goods-page overloads.
            if (TextUtils.isEmpty(mGid)) {
                //单独商品
                if (TextUtils.isEmpty(mEid)) {
                    GoodDetailActivity.start(this@MockExamNewActivity, id, mShareUser
                            ?: "0")
                } else {
                    GoodDetailActivity.start(this@MockExamNewActivity, id, mEid, mShareUser
                            ?: "0", "true")
                }
            } else {
                //拼团商品
                GoodDetailGroupingActivity.start(this@MockExamNewActivity, mGid ?: "", mShareUser
                        ?: "0")
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //处理扫描结果
        if (requestCode == 11002 && resultCode == Activity.RESULT_OK) {
            // The scanner returns its text under the extra key "qr_scan_result". A missing extra
            // or empty text falls through to the toast at the end.
            var bundle: Bundle? = data?.extras
            val result: String? = bundle?.getString("qr_scan_result")
            if (result != null && result.isNotEmpty()) {
                // A personal-share code opens the personal home page, with the rest of the text
                // after the prefix used as the user id.
                if (result.startsWith(FlaConts.COMMENT_PRESONAL_SHARE_URL_ZXING)) {
                    //用户
                    val shareUserId = result.substring(FlaConts.COMMENT_PRESONAL_SHARE_URL_ZXING.length, result.length)
                    PersonalHomeActivity.start(this, 8, shareUserId)
                } else {
                    // Fixed-position format: the text must be longer than 18 characters and have
                    // the literal marker at indices 12–15. The first two characters then pick the
                    // type, and unknown types get the invalid-code toast.
                    if (result.length > 18 && result.subSequence(12, 16) == "DFWL") {
                        // Type "01" must be exactly 53 characters long. Characters 39–52 are
                        // parsed as a yyyyMMddHHmmss timestamp. If that time is later than now,
                        // timeTemp is positive and mode 1 opens; otherwise mode 2 opens. An
                        // unparseable time shows the invalid toast and returns.
                        if (result.startsWith("01") && result.length == 53) {
                            val timeStr = result.subSequence(39, 53)
                            val parse = try {
                                SimpleDateFormat("yyyyMMddHHmmss").parse(timeStr.toString())
                            } catch (e: ParseException) {
                                null
                            }
                            if (parse == null) {
                                ToastHelper.show("无效二维码")
                                return
                            }
                            val timeTemp = parse.time - System.currentTimeMillis()
                            if (timeTemp > 0) {
                                CodeWebLoginActivity.start(this, 1, result)
                            } else {
                                CodeWebLoginActivity.start(this, 2, result)
                            }
                            LogHelper.d("扫码--" + result)
                        } else if (result.startsWith("02")) {
                            //模考
                            val codeType = result.subSequence(16, result.length)
                            getExamTopicsScan(codeType.toString())
                            LogHelper.d("扫码--" + result)
                        } else if (result.startsWith("03")) {
                            //优惠券
                            val codeType = result.subSequence(16, result.length)
                            CouponCodeActivity.start(this, codeType.toString())
                            LogHelper.d("扫码--" + result)
                        } else if (result.startsWith("05")) {
                            val codeType = result.subSequence(16, result.length)
                            scanShowEssayExam(codeType.toString())
                            LogHelper.d("扫码--" + result)
                        } else {
                            ToastHelper.show("无效二维码")
                        }
                    } else {
                        // Codes without the marker are checked in order. A goods share prefix goes
                        // to toGoods. The extend prefix is rejected. Text containing the fixed
                        // substring is opened through GoMarketUtils.launchApp with the stored
                        // token appended as a query parameter.
                        if (result.startsWith(FlaConts.GOOD_SHARE_URL_ZXING)) {
                            //商品二维码
                            toGoods(result)
                        } else if (result.startsWith(FlaConts.EXTEND_SHARE_URL_ZXING)) {
                            ToastHelper.show("无效二维码")
                        } else if (result.contains("dfwl100")) {
                            GoMarketUtils.launchApp(this, result + "?token=" + SPUtil.getString("TOKEN"))
                        } else {
                            LogHelper.d("扫码--" + result)
                            ToastHelper.show("无效二维码")
                        }
                    }
                }
            } else {
                // A null or empty scan result shows this toast instead of being routed.
                ToastHelper.show("请扫描正确的二维码")
            }
        }
    }

}
