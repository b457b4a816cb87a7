/*
 * Shows a paged list of mock exam events for one project, split into subject tabs that come from
 * the server. Each list action, search and QR scan is routed to another screen or to a request.
 * The tab request leads to setTabData, whose first selected tab sets mSubjectId and calls
 * refreshData. getData then asks for page mPage of ten items: for subject "1" or the long fixed id
 * it uses the essay endpoint and mSlName, and for any other subject the regular endpoint and
 * mName. Responses go to observer objects built with this activity, and setData, addData,
 * emptyData and finishRefresh are the entry points that update the list and refresh state.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.EmptyView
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
import java.net.URL
import java.net.URLDecoder
import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * @Description：模考活动
 */
class MockExamActivity : BaseNetWorkActivity() {
    /**
     * Assigned in initRecyclerView, called from onCreate; setData, addData and the click callbacks
     * use it without a null check, so they must not run before that assignment.
     */
    lateinit var mAdapter: ExamTestAdapter
    private var mDialog: BottomExamDialog? = null
    private var mStartDialog: BottomExamStartDialog? = null
    private var mUpdata = false

    /**
     * Read lazily from the launch intent extra that start writes; stays null when the activity is
     * opened without it, and callers then pass an empty string.
     */
    val mProjectId: String? by lazy {
        intent?.getStringExtra("projectId")
    }

    private val mProjectName: String? by lazy {
        intent?.getStringExtra("projectName")
    }

    /**
     * Holds the subject tabs in the same order the TabLayout tabs are added, so a selected tab's
     * position indexes straight into this list.
     */
    private var mTabs: MutableList<SubjectTabBean> = ArrayList()
    /**
     * Page number sent with the list request; refreshData resets it to 1, and emptyData treats 1
     * as an empty first page rather than an exhausted later page.
     */
    var mPage = 1
    /**
     * Subject of the selected tab; stays empty until a tab is selected, which onResume relies on.
     * The values "1" and the long fixed id switch list, search and answering to their essay
     * variants.
     */
    var mSubjectId: String? = ""
    /**
     * Search text for the regular list; the essay list keeps its own text in mSlName, so switching
     * subjects does not carry one filter into the other list.
     */
    private var mName = ""
    private var mSlName = "" //申论搜索名字

    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String, projectName: String) {
            // Builds the intent with the two extras that mProjectId and mProjectName read lazily
            // later.
            val starter = Intent(context, MockExamActivity::class.java)
                .putExtra("projectId", projectId)
                .putExtra("projectName", projectName)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mock_exam)
        ImmersionBarUtils.setNoBarWhite(this)
        // Shows the project name inside the fixed title text; a missing extra renders as "null"
        // through string interpolation.
        findViewById<TextView>(R.id.tvHeadTitle)?.text = "模考活动【${mProjectName}】"
        findViewById<ImageView>(R.id.ivHeadRight)?.click {
            MockExamListActivity.start(this)
        }
        findViewById<ImageView>(R.id.ivHeadLeft)?.click {
            finish()
        }
        findViewById<ImageView>(R.id.ivHeadRight3)?.click {
            showSearchDialog()
        }
        findViewById<ImageView>(R.id.ivHeadRight2)?.click {
            startQrCode()
        }
        // Only the tab request starts here; the list is first loaded when setTabData adds the
        // first tab as selected.
        getTabData()
        initRecyclerView()
        initSwipeRefreshLayout()
    }

    override fun onResume() {
        super.onResume()
        // On the first resume mSubjectId is still empty, so nothing loads until a tab exists;
        // later resumes, for example returning from an exam screen, reload page 1 of the current
        // subject.
        if(mSubjectId!="") {
            refreshData()
        }
    }

    /**
     * 设置tab数据
     */
    fun setTabData(list: List<SubjectTabBean>) {
        // Appends to mTabs, and the listener is registered before any tab is added so that adding
        // the first tab as selected fires onTabSelected and starts the first load.
        mTabs.addAll(list)
        findViewById<TabLayout>(R.id.tabMyQuestion).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val viewIndicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                //设置tab中的数据
                val textView = tab?.customView?.findViewById<TextView>(R.id.textView)
                textView?.setTextColor(ContextCompat.getColor(this@MockExamActivity, R.color.black333333))
                textView?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                viewIndicator?.visibility = View.VISIBLE
                // The tab position indexes mTabs, with 0 used for a null tab. Example: selecting
                // the third tab sets mSubjectId to mTabs[2].subjectId and reloads from page 1.
                mSubjectId = mTabs[tab?.position ?: 0]?.subjectId
                refreshData()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val viewIndicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                //未选中
                val textView = tab?.customView?.findViewById<TextView>(R.id.textView)
                textView?.setTextColor(ContextCompat.getColor(this@MockExamActivity, R.color.gray666666))
                textView?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                viewIndicator?.visibility = View.GONE
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
        // Tabs are created in mTabs order with one custom view each; only index 0 is added as
        // selected.
        for (i in 0..mTabs.size - 1) {
            if (i == 0) {
                findViewById<TabLayout>(R.id.tabMyQuestion)?.addTab(findViewById<TabLayout>(R.id.tabMyQuestion).newTab().setCustomView(getCustomView(mTabs[i])), true)
            } else {
                findViewById<TabLayout>(R.id.tabMyQuestion)?.addTab(findViewById<TabLayout>(R.id.tabMyQuestion).newTab().setCustomView(getCustomView(mTabs[i])))
            }
        }
    }

    /**
     * 自定义tab
     * @param item SubjectTabBean?
     */
    private fun getCustomView(item: SubjectTabBean?): View {
        //新建一个view对象作为tab
        val view = LayoutInflater.from(this).inflate(R.layout.item_tab_home, null)
        // The view is inflated without a parent and becomes the tab's custom view; the selection
        // listener later finds textView and view_indicator inside it.
        val textView = view.findViewById<TextView>(R.id.textView)
        textView.text = item?.subjectName ?: ""
        return view
    }

    private fun initRecyclerView() {

        val layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_coupon).layoutManager = layoutManager
        // The adapter's position argument is an action code, not a list index; each branch maps
        // one code to a screen or request, and unlisted codes do nothing.
        mAdapter = ExamTestAdapter(this, "1", false, object : ExamTestAdapter.BeLikedListener {
            override fun onClick(item: MoxkExamBean, position: Int) {
                LogHelper.d("position=$position")
                when (position) {
                    //详情
                    0 -> {
                        // Opens the detail screen for any status other than "3"; a null status
                        // counts as an empty string and also opens it.
                        if(item?.status?:""!="3") {
                            MockExamDetailActivity.start(this@MockExamActivity,item?.examEventId?:"",mProjectId?:"")
                        }
                    }
                    //答题情况
                    1 -> {
                        // Passes the item's ids and the current subject, each null replaced by an
                        // empty string.
                        MockAnsActivity.start(this@MockExamActivity,item?.accountId?:"",item?.examEventId?:"",item?.examId?:"",item?.goodsId?:"",item?.stdExamId?:"",item?.studentExamId?:"",mSubjectId ?: "")
                    }
                    //立即报名
                    2 -> {
                       // Registration status "1" is required. Purchased items with an IM group
                       // fetch the goods through getGsmGood, and those without one show a toast.
                       // Unpurchased items open the goods detail screen.
                       if(item?.registStatus?:""=="1") {
                           if (item?.isPurchased ?: "" == "1") {
                               if (item?.imGroupId ?: "" == "") {
                                   ToastHelper.show("课程不见了")
                               } else {
                                   getGsmGood(item?.goodsId ?: "", item?.name ?: "")
                               }
                           } else {
                               // For unpurchased items, eventType "1" with showFlag "0" opens the
                               // plain goods detail. Any other showFlag, or eventType "2", adds
                               // the eventId and "true". Any other type opens the plain detail.
                               if (item?.eventType ?: "" == "1") {
                                   if (item?.showFlag ?: "" == "0") {
                                       GoodDetailActivity.start(this@MockExamActivity, item?.goodsId ?: "")
                                   } else {
                                       GoodDetailActivity.start(
                                           this@MockExamActivity,
                                           item?.goodsId ?: "",
                                           item?.eventId ?: "", "true"
                                       )
                                   }
                               } else if (item?.eventType ?: "" == "2") {
                                   GoodDetailActivity.start(
                                       this@MockExamActivity,
                                       item?.goodsId ?: "",
                                       item?.eventId ?: "", "true"
                                   )
                               } else {
                                   GoodDetailActivity.start(this@MockExamActivity, item?.goodsId ?: "")
                               }
                           }
                       }else{
                           ToastHelper.show("请先报名")
                       }
                    }
                    //继续答题.做题
                    3, 4 -> {
                        // Subject "1" and the long fixed id open the essay answering screen
                        // directly; any other subject first requests the question set through
                        // getExamTopicsXcx.
                        if (mSubjectId != "1" && mSubjectId != "887276967542394880") {
                            getExamTopicsXcx(item)
                        } else {
                            ExamThesisActivity.start(
                                this@MockExamActivity,
                                item?.examEventId ?: "",
                                item?.examId ?: "",
                                "1",
                                "3",
                                mProjectId,
                                mSubjectId
                            )
                        }
                    }
                    //答题报告
                    6 -> {
                        // The report is requested first instead of opening a screen directly; the
                        // item goes along to the observer.
                        getExamReportXcx(item)
                    }
                    //再来一次
                    8 -> {
                        //再来一次操作  collectFlag 1  collectFlag 0
                        LogHelper.d("collectFlag=" + (item?.collectFlag ?: ""))
                        // collectFlag "1" reopens the detail screen; any other value, including
                        // null, first sends addCollectInfo for the item.
                        if (item?.collectFlag ?: "" == "1") {
                            MockExamDetailActivity.start(this@MockExamActivity,item?.examEventId?:"",mProjectId?:"")
                        } else {
                            addCollectInfo(item)
                        }
                    }
                    //申论报告
                    9, 10 -> {
                        // Codes 9 and 10 both open the essay report with the fixed arguments "3"
                        // and "3" and the current project and subject.
                        ExamThesisReportActivity.start(
                            this@MockExamActivity,
                            item?.examEventId ?: "",
                            item?.examId ?: "",
                            "3",
                            "3",
                            mProjectId,
                            mSubjectId
                        )
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.rv_coupon).adapter = mAdapter

        findViewById<NestedScrollView>(R.id.ns_content)?.setOnScrollChangeListener(object :
            NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // The bottom is reached when scrollY equals content height minus viewport height,
                // for example 2400 - 1600 = 800. getData then requests the current mPage without
                // resetting it, and the page number is not changed here.
                if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                    LogHelper.d("滑动到底---")
                    getData()
                }
            }
        })
    }

    private fun initSwipeRefreshLayout() {
        // Pull-to-refresh reloads page 1 of the current subject with its current search text.
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon).setColorSchemeResources(R.color.topic_color)
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.setOnRefreshListener {
            refreshData()
        }
    }

    /**
     * 刷新数据
     * 下拉刷新时
     */
    internal fun refreshData() {
        // Resetting mPage before getData makes the request ask for the first page. Pull-to-refresh
        // stays disabled until finishRefresh turns it back on, so no second pull can start
        // meanwhile.
        mPage = 1
        getData()
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.isEnabled = false
    }

    /**
     * 追加数据
     */
    internal fun addData(data: List<MoxkExamBean>) {
        // Appends the next page to the rows already in the adapter, unlike setData which replaces
        // them.
        mAdapter.addData(data.toMutableList())
    }

    /**
     * 设置数据
     */
    internal fun setData(data: List<MoxkExamBean>) {
        //回到顶部
        findViewById<NestedScrollView>(R.id.ns_content)?.fling(0)
        // The fling(0) above stops any running fling, so this smooth scroll to the top is not
        // overridden before the list is replaced.
        findViewById<NestedScrollView>(R.id.ns_content)?.smoothScrollTo(0, 0)

        showEmpty(false)
        // The current subject is handed to the adapter on every setData, so a tab switch updates
        // it together with the new rows.
        mAdapter.setSubjectId(mSubjectId ?: "")
        mAdapter.setData(data.toMutableList())
    }

    /**
     * 数据位空或者暂无更多数据的性质操作
     * toastStr 提示语
     */
    internal fun emptyData(toastStr: String? = null) {
        // On page 1 an empty result switches to the empty view. On later pages the list stays
        // visible and a toast appears, using the default text when toastStr is null or empty.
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
     * 是否显示数据为空
     */
    private fun showEmpty(b: Boolean) {
        // Exactly one of the empty view and the list is visible after each call.
        if (b) {
            findViewById<EmptyView>(R.id.ev_questions)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_coupon)?.visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rv_coupon)?.visibility = View.VISIBLE
            findViewById<EmptyView>(R.id.ev_questions)?.visibility = View.GONE
        }
    }

    /**
     * 停止刷新
     */
    internal fun finishRefresh() {
        // Stops the spinner and re-enables the pull gesture that refreshData disabled.
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.isRefreshing = false
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.isEnabled = true
    }

    /**
     * 搜索弹框
     */
    private fun showSearchDialog() {
        // An open search dialog is dismissed before a new one is built, so only one shows. The new
        // dialog is always seeded with mName, even while an essay subject is selected.
        if (mDialog != null && mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
        mDialog = BottomExamDialog(this).setName(mName)
            .setParamListener(object : BottomExamDialog.ParamChangeListener {
                override fun paraChange(name: String) {
                    // The new text goes to mName or mSlName by the same subject test getData uses,
                    // then the list reloads from page 1.
                    if (mSubjectId != "1" && mSubjectId != "887276967542394880") {
                        mName = name
                    } else {
                        mSlName = name
                    }
                    refreshData()
                }
            })
        mDialog?.show()

    }

    /**
     * 开始弹框
     */
    private fun showStartDialog() {
        if (mStartDialog != null && mStartDialog?.isShowing == true) {
            mStartDialog?.dismiss()
        }
        mStartDialog = BottomExamStartDialog(this).setName(mName)
            .setParamListener(StartDialogParamChangeListener())
        mStartDialog?.show()

    }

    /**
     * 扫码
     */
    fun startQrCode() {
        // Camera and both storage permissions are checked together. The scanner opens with request
        // code 11002 only when none is missing, either already granted or after the request
        // callback reports no denial.
        val permissions = ArrayList<IPermission?>()
        permissions.add(PermissionLists.getWriteExternalStoragePermission())
        permissions.add(PermissionLists.getReadExternalStoragePermission())
        permissions.add(PermissionLists.getCameraPermission())
        if (!XXPermissions.isGrantedPermissions(this, permissions)) {
            // 自定义提示弹窗
            val interceptor = CustomPermissionInterceptor()
            // 设置弹窗标题和内容文本
            interceptor.setTitle("申请获取存储、相机权限说明")
            interceptor.setContent("为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。\n为方便您拍摄照片或视频以发送给朋友，以及进行视频通话，请允许我们访问摄像头。")
            XXPermissions.with(this).permissions(permissions)
                .interceptor(interceptor)
                .request(object : OnPermissionCallback {
                    override fun onResult(
                        granted: List<IPermission>,
                        denied: List<IPermission>
                    ) {
                        if (denied.isEmpty()) {
                            val intent = Intent(this@MockExamActivity, CaptureActivity::class.java)
                            startActivityForResult(intent, 11002)
                        } else {
                            // If any permission is denied, confirming the dialog opens the app's
                            // settings screen.
                            DialogFactory.createConfirmDialog(
                                this@MockExamActivity,
                                "申请获取存储、相机权限被拒绝，请到应用设置的权限管理中恢复",
                                "确定",
                                "取消",
                                false
                            ) { dialog, which ->
                                PLVFastPermission.getInstance().jump2Settings(this@MockExamActivity);
                            }
                        }
                    }
                })
        } else {
            val intent = Intent(this, CaptureActivity::class.java)
            startActivityForResult(intent, 11002)
        }
    }

    /**
     * 获取Gsm商品
     */
    private fun getGsmGood(mGoodId: String, mGoodName: String) {
        // The goods id and name go to the observer, which handles the response.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(IMApi::class.java).getGsmGood(mGoodId),
            MockExamActivityGetGsmGoodObserver(this, mGoodId, mGoodName)
        )
    }

    /********************************网络请求相关********************************/
    /**
     * 获取列表数据
     */
    fun getData() {
        // Both endpoints take the same arguments in the same order: search text, project, subject,
        // stored bank city and province ids, page mPage and page size 10. Only the endpoint and
        // the search text differ by subject.
        HttpConnect.networkRequest(
            if (mSubjectId != "1" && mSubjectId != "887276967542394880") {
                RetrofitFactory.getServices(ExerciseApi::class.java).getExamEventXcxPage(
                    mName,
                    mProjectId,
                    mSubjectId, SPUtil.getBankCityId(), SPUtil.getBankProvinceId(),
                    mPage,
                    10
                )
            } else {
                //申论
                RetrofitFactory.getServices(ExerciseApi::class.java).getExamEventXcxEsPage(
                    mSlName,
                    mProjectId,
                    mSubjectId, SPUtil.getBankCityId(), SPUtil.getBankProvinceId(),
                    mPage,
                    10
                )
            },
            MockExamActivityGetDataObserver(this)
        )
    }


    /**
     * 獲取tab數據請求
     */
    fun getTabData() {
        // The response is handed to the tab observer; setTabData is where the tabs are built.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).getWxProjectSub(),
            MockExamActivityGetTabDataObserver(this)
        )
    }

    /**
     * 模考活动我的再来一次API
     */
    fun addCollectInfo(item: MoxkExamBean) {
        // The request body carries only the event and account ids, each sent as an empty string
        // when null.
        val jsonObject = JSONObject()
        jsonObject["examEventId"] = item.examEventId ?: ""
        jsonObject["accountId"] = item.accountId ?: ""
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).addCollectInfo(jsonObject),
            MockExamActivityAddCollectInfoObserver(item, this)
        )
    }

    /**
     * 我的题目集合
     */
    internal fun getExamTopicsXcx(item: MoxkExamBean?) {
        // Request map for the question set; type is fixed to "1", and null fields become empty
        // strings.
        val map = mutableMapOf<String, String>()
        map["accountId"] = item?.accountId ?: ""
        map["examEventId"] = item?.examEventId ?: ""
        map["examId"] = item?.examId ?: ""
        map["type"] = "1"
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).getExamTopicsXcx(map),
            MockExamActivityGetExamTopicsXcxObserver(this, item)
        )
    }

    /**
     * 获取答题报告信息
     */
    private fun getExamReportXcx(item: MoxkExamBean?) {
        // Report query with exerciseType and isQuestion fixed to "1", the item's studentExamId and
        // the stored user id.
        val map = mutableMapOf<String, String>()
        map["exerciseType"] = "1"
        map["isQuestion"] = "1"
        map["studentExamId"] = item?.studentExamId ?: ""
        map["userId"] = SPUtil.getUserId()
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).getExamReportXcx(map),
            MockExamActivityGetExamReportObserver(this, item)
        )
    }

    /**
     * 扫码题目
     */
    fun getExamTopicsScan(mContent: String) {
        // Called from onActivityResult with the scanned text after its first 16 characters; the
        // same text is also given to the observer.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(IMApi::class.java).getExamTopicsScan(mContent),
            MockExamActivityGetExamTopicsScanObserver(this, mContent)
        )
    }

    /**
     * 扫码申论作答的二维码
     */
    fun scanShowEssayExam(mContent: String) {
        // Also called from onActivityResult with the text after the first 16 characters of a
        // scanned "05" code.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(IMApi::class.java).scanShowEssayExam(mContent),
            MockExamActivityScanShowEssayExamObserver(this)
        )
    }

    /**
     * 跳转商品
     * url
     */
    fun toGoods(url: String) {
        // Any parsing error lands in the catch and goes to StatusCodeUtil. This includes a URL
        // without a query string, or a pair with no "=" that makes param[1] fail.
        try {
            val list = URL(url).query.split("&")
            val map = HashMap<String, String>()
            for (i in list) {
                val param: List<String> = i.split("=")
                // Each key and value is URL-decoded as UTF-8, and a repeated key keeps its last
                // value. Example: "id=12&eid=&gid=" gives id "12", eid "" and gid "".
                map.put(URLDecoder.decode(param[0], "UTF-8"), URLDecoder.decode(param[1], "UTF-8"))
            }
            var id = map["id"]
            var shareUser = map["shareUser"]
            var eid = map["eid"]
            var gid = map["gid"]
            LogHelper.d("id=" + id + "--shareUser=" + shareUser + "--eid=" + eid + "--gid=" + gid)
            // A non-empty gid opens the grouping screen. Otherwise eid decides between the plain
            // detail screen and the detail screen with eid and "true", and a missing shareUser is
            // sent as "0". Example: "id=12&eid=&gid=" calls GoodDetailActivity.start with "12" and
            // "0".
            if (TextUtils.isEmpty(gid)) {
                if (TextUtils.isEmpty(eid)) {
                    GoodDetailActivity.start(this@MockExamActivity, id, shareUser ?: "0")
                } else {
                    GoodDetailActivity.start(this@MockExamActivity, id, eid, shareUser ?: "0", "true")
                }
            } else {
                GoodDetailGroupingActivity.start(this@MockExamActivity, gid ?: "", shareUser ?: "0")
            }

        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 11002 matches the request code startQrCode uses for the scanner, in both the granted and
        // the just-granted paths.
        if (requestCode == 11002) { //扫描二维码
            if (resultCode === RESULT_OK) { //RESULT_OK = -1
                val bundle: Bundle? = data?.extras
                // The scanner returns its text under the qr_scan_result extra; a missing or empty
                // value only shows a prompt.
                val scanResult = bundle?.getString("qr_scan_result")
                if (scanResult != null && scanResult.isNotEmpty()
                ) {
                    // Checks run in order, and the first match wins: personal share prefix, then a
                    // code longer than 18 with "DFWL" at characters 12 to 15, then the goods share
                    // URL, then the extend share URL, then any text containing dfwl100. The length
                    // test runs first, so subSequence(12, 16) stays in range.
                    if (scanResult.startsWith(FlaConts.COMMENT_PRESONAL_SHARE_URL_ZXING)) {
                        val userId = scanResult.substring(
                            FlaConts.COMMENT_PRESONAL_SHARE_URL_ZXING.length,
                            scanResult.length
                        )
                        // Everything after the personal share prefix is passed on as the user id.
                        PersonalHomeActivity.start(this, 8, userId)
                    } else if (scanResult.length > 18 && (scanResult.subSequence(
                            12,
                            16
                        ) == "DFWL")
                    ) {
                        // Inside the DFWL branch the first two characters pick the action. A "01"
                        // code must be exactly 53 characters long, and characters 39 to 52 are
                        // read as a yyyyMMddHHmmss time in the device's default time zone.
                        if (scanResult.startsWith("01") && scanResult.length == 53) {
                            val date = scanResult.subSequence(39, 53)
                            //前端判断二维码是否过期
                            val a :Long = try {
                                (SimpleDateFormat("yyyyMMddHHmmss").parse(date.toString()).getTime())
                            } catch (e: ParseException) {
                                ToastHelper.show("无效二维码")
                                return
                            }
                            val b :Long = System.currentTimeMillis()
                            // c is that time minus now in milliseconds. A time one minute ahead
                            // gives about 60000 and opens mode 1; a past time gives a negative c
                            // and opens mode 2. An unparseable time shows the invalid-code toast
                            // and returns.
                            val c = a-b
                            //大于0则说明二维码没有过期
                            if (c>0) {
                                CodeWebLoginActivity.start(this, 1, scanResult)
                            }else{
                                CodeWebLoginActivity.start(this, 2, scanResult)
                            }
                            LogHelper.d("扫码--$scanResult")
                        } else if (scanResult.startsWith("02")) {
                            // For "02", "03" and "05" codes the payload is everything after the
                            // first 16 characters. "02" loads scanned questions, "03" opens the
                            // coupon code screen and "05" loads the essay exam.
                            val code = scanResult.subSequence(16, scanResult.length)
                            getExamTopicsScan(code.toString())
                            LogHelper.d("扫码--$scanResult")
                        } else if (scanResult.startsWith("03")) {
                            val code = scanResult.subSequence(16, scanResult.length)
                            CouponCodeActivity.start(this, code.toString())
                            LogHelper.d("扫码--$scanResult")
                        } else if (scanResult.startsWith("05")) {
                            val code = scanResult.subSequence(16, scanResult.length)
                            scanShowEssayExam(code.toString())
                            LogHelper.d("扫码--$scanResult")
                        } else {
                            ToastHelper.show("无效二维码")
                        }
                    } else if (scanResult.startsWith(FlaConts.GOOD_SHARE_URL_ZXING)) {
                        // Goods share URLs are parsed by toGoods, which picks the detail or
                        // grouping screen from the query.
                        toGoods(scanResult)
                    } else if (scanResult.startsWith(FlaConts.EXTEND_SHARE_URL_ZXING)) {
                        ToastHelper.show("无效二维码")
                    } else if (scanResult.contains("dfwl100")) {
                        val path: String =
                            scanResult + "?token=" + SPUtil.getString("TOKEN");
                        GoMarketUtils.launchApp(this, path)
                    } else {
                        LogHelper.d("扫码--$scanResult")
                        ToastHelper.show("无效二维码")
                    }

                } else {
                    ToastHelper.show("请扫描正确的二维码")
                }
            }
        }
    }


}
