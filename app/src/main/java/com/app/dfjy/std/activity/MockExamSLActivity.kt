/*
 * Shows a paged, searchable list of mock exams for one project and subject. It sends each list
 * action and each scanned QR code to the matching screen or server request. Project and subject
 * ids arrive as intent extras written by start. onResume and pull-to-refresh reset mPage to 1 and
 * call getData, while reaching the bottom of the NestedScrollView asks for the next page; mLoading
 * guards that path until finishRefresh clears it. Adapter clicks arrive as a position code plus a
 * bean; server replies pass StatusCodeUtil.checkCode before the next activity opens. The QR
 * scanner runs under request code 11002, and onActivityResult routes its text by prefix, a fixed
 * marker and length.
 */
package com.app.dfjy.std.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.ExamTestAdapter
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.apiurl.IMApi
import com.app.dfjy.std.bean.CodeCardBean
import com.app.dfjy.std.bean.CodeSLBean
import com.app.dfjy.std.bean.ExamReportBean
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.GroupItemBean
import com.app.dfjy.std.bean.MoxkExamBean
import com.app.dfjy.std.bean.MoxkExamListBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.SubjectTabBean
import com.app.dfjy.std.dialog.BottomExamDialog
import com.app.dfjy.std.dialog.BottomExamStartDialog
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CollectionUtils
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
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.plv.foundationsdk.permission.PLVFastPermission
import retrofit2.Response
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder
import java.text.SimpleDateFormat

class MockExamSLActivity : BaseNetWorkActivity() {


    /**
     * Read lazily from the launching intent on first use, so it is null when the activity was
     * started without the "projectId" extra that start puts in.
     */
    internal val mProjectId by lazy { intent?.getStringExtra("projectId") }
    private val mProjectName by lazy { intent?.getStringExtra("projectName") }
    /**
     * Also read lazily from the intent. Besides being sent to the server, it chooses between the
     * thesis screens and the answering request, and between mSlName and mName as the search
     * keyword.
     */
    internal val mSubjectId by lazy { intent?.getStringExtra("subjectId") }
    lateinit var mAdapter: ExamTestAdapter
    /**
     * Next page to request from getData. It is reset to 1 by refreshData and increased only after
     * a page comes back with at least one record, so an empty page asks for the same number again
     * next time.
     */
    var mPage = 1
    private var mDialog: BottomExamDialog? = null
    private var mStartDialog: BottomExamStartDialog? = null
    /**
     * Search keyword used for subjects other than the two ids checked against mSubjectId; mSlName
     * holds the keyword for those two ids, so each mode keeps its own search text.
     */
    private var mName = ""
    private var mSlName = ""
    /**
     * True while a bottom-of-scroll page load is in flight; set by the scroll listener and cleared
     * by finishRefresh when the request ends either way.
     */
    private var mLoading = false

    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String, projectName: String, subjectId: String) {
            context.startActivity(Intent(context, MockExamSLActivity::class.java).apply {
                putExtra("projectId", projectId)
                putExtra("projectName", projectName)
                putExtra("subjectId", subjectId)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mock_exam_sl)
        ImmersionBarUtils.setNoBarWhite(this)
        // Header buttons: right opens the mock exam list, left closes this screen, the third right
        // button opens the name search sheet and the second starts QR scanning.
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

        // Adapter and scroll paging are set up before the swipe layout. No data is loaded here;
        // the first load happens in onResume.
        initRecyclerView()
        initSwipeRefreshLayout()

    }


    override fun onResume() {
        super.onResume()
        // Reloads from page 1 on every resume, so the list reflects changes made in screens opened
        // from here, such as answering or buying.
        refreshData()
    }

    @SuppressLint("MissingInflatedId")
    private fun getCustomView(tabString: SubjectTabBean?): View? {
        val view: View = LayoutInflater.from(this).inflate(R.layout.item_tab_home, null)
        val textView = view.findViewById<TextView>(R.id.tvTabName)
        textView.text = tabString?.subjectName ?: ""
        return view
    }

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_coupon).layoutManager = manager
        // The click callback gets a bean and a position code that names the action, not the row
        // index; each branch below maps one code to a screen or request.
        mAdapter = ExamTestAdapter(this, "1", false, object : ExamTestAdapter.BeLikedListener {
            override fun onClick(bean: MoxkExamBean, position: Int) {
                LogHelper.d("position=$position")
                when (position) {
                    0 -> {
                        if (bean.status ?: "" == "3") return
                        // Code 0 opens the exam event detail for this event within the current
                        // project.
                        MockExamDetailActivity.start(
                            this@MockExamSLActivity,
                            bean.examEventId ?: "",
                            mProjectId ?: ""
                        )
                    }

                    // Code 1 opens the answer screen with the bean's account, event, exam, goods
                    // and both student exam ids, plus this screen's subject.
                    1 -> {

                        MockAnsActivity.start(
                            this@MockExamSLActivity,
                            bean.accountId ?: "",
                            bean.examEventId ?: "",
                            bean.examId ?: "",
                            bean.goodsId ?: "",
                            bean.stdExamId ?: "",
                            bean.studentExamId ?: "",
                            mSubjectId ?: ""
                        )

                    }

                    // Code 2 is the purchase/course action. It needs registStatus "1" first. A
                    // purchased item with an IM group goes to getGsmGood; otherwise eventType and
                    // showFlag choose which GoodDetailActivity overload to open.
                    2 -> {
                        if ((bean.registStatus ?: "") != "1") {
                            ToastHelper.show("请先报名")
                            return
                        }
                        if ((bean.isPurchased ?: "") == "1") {
                            if ((bean.imGroupId ?: "") == "") {
                                ToastHelper.show("课程不见了")
                                return
                            }
                            // Purchased items skip the goods page and load the group options for
                            // the goods, which then opens GroupActivity.
                            getGsmGood(bean.goodsId ?: "", bean.name ?: "")
                        } else if ((bean.eventType ?: "") == "1") {
                            // For eventType "1", showFlag "0" opens the plain goods page; any
                            // other showFlag passes the eventId and "true", as eventType "2"
                            // always does.
                            if ((bean.showFlag ?: "") == "0") {
                                GoodDetailActivity.start(
                                    this@MockExamSLActivity,
                                    bean.goodsId ?: ""
                                )
                            } else {
                                GoodDetailActivity.start(
                                    this@MockExamSLActivity,
                                    bean.goodsId ?: "",
                                    bean.eventId ?: "",
                                    "true"
                                )
                            }
                        } else if ((bean.eventType ?: "") == "2") {
                            GoodDetailActivity.start(
                                this@MockExamSLActivity,
                                bean.goodsId ?: "",
                                bean.eventId ?: "",
                                "true"
                            )
                        } else {
                            GoodDetailActivity.start(this@MockExamSLActivity, bean.goodsId ?: "")
                        }

                    }

                    // Codes 3 and 4 start answering. The two subject ids open the thesis screen
                    // directly with mode arguments "1" and "3"; other subjects first fetch the
                    // questions through getExamTopicsXcx.
                    3, 4 -> {
                        if (mSubjectId == "1" || mSubjectId == "887276967542394880") {
                            ExamThesisActivity.start(
                                this@MockExamSLActivity,
                                bean.examEventId ?: "",
                                bean.examId ?: "",
                                "1",
                                "3",
                                mProjectId,
                                mSubjectId
                            )
                        } else {
                            getExamTopicsXcx(bean)
                        }

                    }

                    6 -> {
                        // Code 6 fetches the report data first, so the report screen only opens
                        // when the server returns a non-null report.
                        getExamReportXcx(bean)
                    }

                    // Code 8: collectFlag "1" means the event is already collected, so the detail
                    // page opens; otherwise the collect request runs and may go straight on to
                    // answering (see addCollectInfo).
                    8 -> {
                        LogHelper.d("collectFlag=" + (bean.collectFlag ?: ""))
                        if ((bean.collectFlag ?: "") == "1") {
                            MockExamDetailActivity.start(
                                this@MockExamSLActivity,
                                bean.examEventId ?: "",
                                mProjectId ?: ""
                            )
                        } else {
                            addCollectInfo(bean)
                        }

                    }

                    9, 10 -> {
                        // Codes 9 and 10 open the thesis report with "3", "3" as the mode
                        // arguments, whatever the subject.
                        ExamThesisReportActivity.start(
                            this@MockExamSLActivity,
                            bean.examEventId ?: "",
                            bean.examId ?: "",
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
        // Paging is driven by the enclosing NestedScrollView rather than by the RecyclerView, so
        // the listener compares the scroll offset with the measured content height.
        findViewById<NestedScrollView>(R.id.ns_content)?.setOnScrollChangeListener(object :
            NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // 滚动到底部时加载下一页
                if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                    LogHelper.d("滑动到底---")
                    // The bottom position can be reported many times while the view settles; the
                    // flag makes sure only one getData call is in flight until finishRefresh
                    // resets it. Example: content 3000px, viewport 1800px, scrollY 1200 meets the
                    // condition once, and later callbacks at 1200 are ignored.
                    if (!mLoading) {
                        mLoading = true
                        getData()
                    }
                }
            }
        })
    }


    /**
     * 下拉加载控件设置
     */
    private fun initSwipeRefreshLayout() {
        // The same SwipeRefreshLayout is disabled by refreshData and re-enabled in finishRefresh,
        // which stops a second pull while page 1 is loading.
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon).setColorSchemeResources(R.color.topic_color)
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon).setOnRefreshListener { refreshData() }
    }


    internal fun refreshData() {
        // Page 1 makes getData replace the adapter data via setData instead of appending.
        mPage = 1
        getData()
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.let {
            // Pulling again is blocked until finishRefresh runs from the request callbacks.
            it.isEnabled = false
        }
    }


    internal fun addData(data: List<MoxkExamBean>) {
        // Appends a later page to the rows the adapter already holds; it is only called when mPage
        // is above 1.
        mAdapter.addData(data.toMutableList())
    }

    internal fun setData(data: List<MoxkExamBean>) {
        findViewById<NestedScrollView>(R.id.ns_content)?.fling(0);//如果惯性滑动中 停止滑动
        // Brings the list back to the top so a fresh first page, for example after a new search,
        // is shown from its first row.
        findViewById<NestedScrollView>(R.id.ns_content)?.smoothScrollTo(0, 0)
        showEmpty(false)
        // The subject id is handed to the adapter before the data so the rows are bound with the
        // current subject.
        mAdapter.setSubjectId(mSubjectId ?: "")
        mAdapter.setData(data.toMutableList())
    }

    /**
     * On page 1 an empty result switches to the empty view. On later pages the list stays and a
     * toast appears instead, with the passed text or a "no more data" message.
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

    /**
     * The EmptyView and the RecyclerView are toggled as a pair, so exactly one of them is visible
     * after each call.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            findViewById<EmptyView>(R.id.ev_questions)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_coupon)?.visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rv_coupon)?.visibility = View.VISIBLE
            findViewById<EmptyView>(R.id.ev_questions)?.visibility = View.GONE
        }
    }

    /**
     * Called at the start of every successful response and in the error path of getData, so
     * neither the paging flag nor the swipe indicator stays stuck.
     */
    internal fun finishRefresh() {
        mLoading = false
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.isRefreshing = false
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.isEnabled = true
    }

    private fun showSearchDialog() {
        // Any sheet still showing is dismissed before a new one replaces the reference, so only
        // one search sheet is open at a time.
        mDialog?.let { if (it.isShowing) it.dismiss() }
        mDialog = BottomExamDialog(this)
            .setName(mName)
            .setParamListener(object : BottomExamDialog.ParamChangeListener {
                override fun paraChange(name: String) {
                    // The entered name is stored in the field that getData reads for this subject
                    // mode; refreshData then reloads from page 1 with the new keyword.
                    if (mSubjectId == "1" || mSubjectId == "887276967542394880") {
                        mSlName = name
                    } else {
                        mName = name
                    }

                    refreshData()
                }
            })
        mDialog?.show()
    }

    private fun showStartDialog() {
        mStartDialog?.let { if (it.isShowing) it.dismiss() }
        mStartDialog = BottomExamStartDialog(this)
            .setName(mName)
            .setParamListener(object : BottomExamStartDialog.ParamChangeListener {
                override fun paraChange(name: String) {
                }
            })
        mStartDialog?.show()
    }

    //开始二维码扫描
    @SuppressLint("CheckResult")
    fun startQrCode() {
        // Storage and camera are requested together, and the scanner opens only when none of the
        // three is denied.
        val permissions: MutableList<IPermission> = ArrayList()
        permissions.add(PermissionLists.getWriteExternalStoragePermission())
        permissions.add(PermissionLists.getReadExternalStoragePermission())
        permissions.add(PermissionLists.getCameraPermission())
        // 检查存储和相机权限
        if (XXPermissions.isGrantedPermissions(this, permissions)) {
            val intent = Intent(this, CaptureActivity::class.java)
            // 11002 is the request code that onActivityResult checks before reading
            // "qr_scan_result".
            startActivityForResult(intent, 11002)
        } else {
            // The interceptor supplies the title and text of the explanation shown while the
            // permissions are requested.
            val interceptor = CustomPermissionInterceptor()
            interceptor.setTitle("申请获取存储、相机权限说明")
            interceptor.setContent(
                "为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。\n为方便您拍摄照片或视频以发送给朋友，以及进行视频通话，请允许我们访问摄像头。"
            )
            XXPermissions.with(this)
                .permissions(permissions)
                .interceptor(interceptor)
                .request(object : OnPermissionCallback {
                    override fun onResult(granted: List<IPermission>, denied: List<IPermission>) {
                        if (denied.isEmpty()) {
                            val intent = Intent(this@MockExamSLActivity, CaptureActivity::class.java)
                            startActivityForResult(intent, 11002)
                        } else {
                            // If any permission is denied, a confirm dialog appears whose button
                            // handler sends the user to the app's settings page through
                            // jump2Settings.
                            DialogFactory.createConfirmDialog(
                                this@MockExamSLActivity,
                                "申请获取存储、相机权限被拒绝，请到应用设置的权限管理中恢复", "确定", "取消",
                                false
                            ) { dialog: DialogInterface?, which: Int ->
                                PLVFastPermission.getInstance()
                                    .jump2Settings(this@MockExamSLActivity)
                            }
                        }
                    }

                })

        }
    }


    /**
     * Loads the group options of a purchased goods item and opens GroupActivity with two parallel
     * lists of names and values, where index i of one matches index i of the other.
     */
    private fun getGsmGood(mGoodId: String, mGoodName: String) {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(IMApi::class.java).getGsmGood(mGoodId),
            object :
                BaseObserver<Response<BaseBean<ArrayList<GroupItemBean>>>>(this@MockExamSLActivity, null) {
                override fun onHandleSuccess(data: Response<BaseBean<ArrayList<GroupItemBean>>>?) {
                    try {
                        if (data != null && data.code() == HttpURLConnection.HTTP_OK) {
                            val body = data.body()
                            if (body != null && StatusCodeUtil.checkCode(
                                    body.code ?: 0, body.msg ?: ""
                                )
                            ) {
                                // An empty option list returns without a message and without
                                // opening anything.
                                if (body.data?.isEmpty() == true) return
                                val nameList = ArrayList<String>()
                                val valueList = ArrayList<String>()
                                body.data?.forEach {
                                    // Only options marked isShow "1" are kept, and any option
                                    // whose value is "1" is left out. Example: values "1", "2",
                                    // "3" all shown give valueList ["2", "3"].
                                    if (it.isShow == "1" && it.optionValue != "1") {
                                        nameList.add(it.optionName)
                                        valueList.add(it.optionValue)
                                    }
                                }
                                GroupActivity.start(
                                    this@MockExamSLActivity,
                                    mGoodId, mGoodName,
                                    nameList,
                                    valueList,
                                    2
                                )


                            }
                        } else {
                            // Non-200 HTTP replies show a toast built from the status code and the
                            // raw error body; a missing body throws and ends in the catch below.
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    data!!.code(),
                                    String(data.errorBody()!!.bytes(), Charsets.UTF_8)
                                )
                            )
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }


                override fun onHandleError(throwable: Throwable?) {
                    super.onHandleError(throwable)
                    throwable?.let { StatusCodeUtil.handleErrorException(it) }
                }
            })
    }

    /**
     * 模考估分列表
     */
    fun getData() {
        // Requests one page of 10 records with the keyword that matches the subject mode, plus the
        // saved bank city and province ids from SPUtil.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java)
                .getExamEventXcxEsPage(
                    if (mSubjectId == "1" || mSubjectId == "887276967542394880") mSlName else mName,
                    mProjectId,
                    mSubjectId,
                    SPUtil.getBankCityId(),
                    SPUtil.getBankProvinceId(),
                    mPage,
                    10
                ),
            object :
                BaseObserver<Response<BaseBean<MoxkExamListBean>>>(this@MockExamSLActivity, null) {
                override fun onHandleSuccess(data: Response<BaseBean<MoxkExamListBean>>?) {
                    // Runs before any parsing, so the loading flag and swipe state are reset even
                    // when the body is invalid or parsing throws.
                    finishRefresh()
                    try {
                        if (data != null && data.code() == HttpURLConnection.HTTP_OK) {
                            val body = data.body()
                            if (body != null) {
                                if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                    // Only a non-empty records list moves the page counter
                                    // forward; an empty or null list goes to emptyData, which
                                    // tells page 1 apart from later pages.
                                    if (!CollectionUtils.isNullOrEmpty(body.data?.records)) {
                                        val dataList = body.data?.records
                                        if (mPage == 1) {
                                            setData(dataList!!)
                                        } else {
                                            addData(dataList!!)
                                        }
                                        // Example: page 1 loads and mPage becomes 2; the next
                                        // bottom scroll requests page 2, and if that page is empty
                                        // mPage stays 2.
                                        mPage++
                                    } else {
                                        emptyData()
                                    }
                                }

                            } else {
                                emptyData()
                            }
                        } else {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    data!!.code(),
                                    String(data.errorBody()!!.bytes(), Charsets.UTF_8)
                                )
                            )
                        }
                    } catch (e: Exception) {
                        // Any exception while handling the reply is treated as an empty result
                        // before it is reported.
                        emptyData()
                        StatusCodeUtil.errorException(e)
                    }
                }


                override fun onHandleError(throwable: Throwable?) {
                    super.onHandleError(throwable)
                    // Network failures go through emptyData, so a failed first page shows the
                    // empty view and a failed later page shows a toast.
                    emptyData()
                    finishRefresh()
                    throwable?.let { StatusCodeUtil.handleErrorException(it) }
                }
            })
    }


    /**
     * 添加收藏
     */
    fun addCollectInfo(bean: MoxkExamBean) {
        // The collect request body holds only the exam event id and account id, each falling back
        // to an empty string.
        val jsonObject = JSONObject()
        jsonObject["examEventId"] = bean.examEventId ?: ""
        jsonObject["accountId"] = bean.accountId ?: ""
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).addCollectInfo(jsonObject),
            object : BaseObserver<Response<BaseSuccessBean?>>(this@MockExamSLActivity, false) {
                override fun onHandleSuccess(response: Response<BaseSuccessBean?>) {
                    try {
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            val body = response.body()
                            if (body != null && StatusCodeUtil.checkCode(
                                    body.code ?: 0, body.msg ?: ""
                                )
                            ) {

                                // After collecting, an item with status "2" and examStatus "1"
                                // goes straight to answering, using the same subject split as
                                // click codes 3 and 4; any other item just reloads the list so its
                                // collected state is refreshed.
                                if ((bean.status ?: "") == "2" && (bean.examStatus
                                        ?: "") == "1"
                                ) {
                                    if (mSubjectId == "1" || mSubjectId == "887276967542394880") {
                                        ExamThesisActivity.start(
                                            this@MockExamSLActivity,
                                            bean.examEventId ?: "",
                                            bean.examId ?: "",
                                            "1",
                                            "3",
                                            mProjectId,
                                            mSubjectId
                                        )
                                    } else {
                                        getExamTopicsXcx(bean)
                                    }
                                    return
                                }
                                refreshData()

                            }
                        } else {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response.code(),
                                    String(response.errorBody()!!.bytes(), Charsets.UTF_8)
                                )
                            )
                        }
                    } catch (e: java.lang.Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(throwable: Throwable) {
                    super.onHandleError(throwable)
                    StatusCodeUtil.handleErrorException(throwable)
                }
            })
    }


    /**
     * 模考答题
     */
    internal fun getExamTopicsXcx(bean: MoxkExamBean?) {
        // Every value in the map is a string, with missing bean ids sent as empty strings and type
        // fixed at "1".
        val map: MutableMap<String, String> = HashMap()
        map["accountId"] = bean?.accountId ?: ""
        map["examEventId"] = bean?.examEventId ?: ""
        map["examId"] = bean?.examId ?: ""
        map["type"] = "1"
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).getExamTopicsXcx(map),
            object : BaseObserver<Response<BaseBean<ExerciseBean>>>(this@MockExamSLActivity, null) {
                override fun onHandleSuccess(data: Response<BaseBean<ExerciseBean>>?) {
                    try {
                        if (data != null && data.code() == HttpURLConnection.HTTP_OK) {
                            val body = data.body()
                            if (body != null && StatusCodeUtil.checkCode(
                                    body.code ?: 0, body.msg ?: ""
                                )
                            ) {
                                var timeLong: Long? = null
                                if (body.data != null) {
                                    // A reply with an empty question list shows "no questions" and
                                    // stops; a null question list passes this check.
                                    if (body.data?.qwmQuestionList?.isEmpty() == true) {
                                        ToastHelper.show("暂无题目")
                                        return
                                    }
                                    // The exercise data is kept on the StudentsInfo singleton;
                                    // ExerciseActivity itself is given only names, flags, a time
                                    // value and the ids.
                                    StudentsInfo.getInstance().setExerciseBean(body.data)
                                    // A missing isForcedEnd counts as "0", that is, not forced to
                                    // end.
                                    val isForcedEnd = (body.data?.isForcedEnd ?: "0") == "1"
                                    if (isForcedEnd) {
                                        // For a forced-end exam the time passed on is examLength
                                        // times 60 minus answerTime. Example: examLength 90 and
                                        // answerTime 1200 give 5400 - 1200 = 4200. A null
                                        // examLength falls back to 10 * 60 = 600.
                                        timeLong = body.data?.examLength?.let {
                                            (it.toLong() * 60) - (body.data?.answerTime ?: 0L)
                                        }
                                        ExerciseActivity.start(
                                            this@MockExamSLActivity,
                                            bean?.name ?: "",
                                            "模考估分",
                                            "1",
                                            timeLong?.toInt() ?: 10 * 60,
                                            isForcedEnd,
                                            mProjectId,
                                            mSubjectId
                                        )
                                    } else {
                                        // Without a forced end, the elapsed answerTime is passed
                                        // as is, 0 when missing.
                                        ExerciseActivity.start(
                                            this@MockExamSLActivity,
                                            bean?.name ?: "",
                                            "模考估分",
                                            "1",
                                            (body.data?.answerTime ?: 0L).toInt(),
                                            isForcedEnd,
                                            mProjectId,
                                            mSubjectId
                                        )
                                    }
                                }
                            }
                        } else {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    data!!.code(),
                                    String(data.errorBody()!!.bytes(), Charsets.UTF_8)
                                )
                            )
                        }
                    } catch (e: java.lang.Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(throwable: Throwable?) {
                    super.onHandleError(throwable)
                    throwable?.let { StatusCodeUtil.handleErrorException(it) }
                }
            })
    }


    /**
     * 模考解析
     *
     */

    private fun getExamReportXcx(bean: MoxkExamBean?) {
        // The report is requested by student exam id and the user id stored in SPUtil, with the
        // exercise type and question flag both fixed at "1".
        val map: MutableMap<String, String> = HashMap()
        map["exerciseType"] = "1"
        map["isQuestion"] = "1"
        map["studentExamId"] = bean?.studentExamId ?: ""
        map["userId"] = SPUtil.getUserId()
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).getExamReportXcx(map),
            object : BaseObserver<Response<BaseBean<ExamReportBean?>?>?>(this@MockExamSLActivity, null) {
                override fun onHandleSuccess(data: Response<BaseBean<ExamReportBean?>?>?) {
                    try {
                        if (data != null && data.code() == HttpURLConnection.HTTP_OK) {
                            val body = data.body()
                            if (body != null && StatusCodeUtil.checkCode(
                                    body.code ?: 0, body.msg ?: ""
                                ) && body.data != null
                            ) {

                                // The report is stored on the StudentsInfo singleton before
                                // ExamReportNewActivity starts, and only when body.data is
                                // non-null, so a successful reply without data opens nothing.
                                StudentsInfo.getInstance().setExamReportBean(body.data)
                                ExamReportNewActivity.start(
                                    this@MockExamSLActivity,
                                    bean?.name ?: "",
                                    "模考估分",
                                    bean?.examId ?: "",
                                    bean?.studentExamId ?: "",
                                    "3",
                                    mProjectId,
                                    mSubjectId

                                )
                            }
                        } else {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    data!!.code(),
                                    String(data.errorBody()!!.bytes(), Charsets.UTF_8)
                                )
                            )
                        }
                    } catch (e: java.lang.Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(throwable: Throwable?) {
                    super.onHandleError(throwable)
                    throwable?.let { StatusCodeUtil.handleErrorException(it) }
                }
            })
    }

    /**
     * 扫码校验后打开答题卡
     */
    fun getExamTopicsScan(mContent: String) {
        // The scanned content is checked by the server first; on a passing code, CodeCardActivity
        // opens with that same content and the returned data is not read.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(IMApi::class.java).getExamTopicsScan(mContent),
            object : BaseObserver<Response<BaseBean<CodeCardBean.Data>>>(
                this@MockExamSLActivity, null
            ) {
                override fun onHandleSuccess(data: Response<BaseBean<CodeCardBean.Data>>?) {
                    try {
                        if (data != null && data.code() == HttpURLConnection.HTTP_OK) {
                            val body = data.body()
                            if (body != null) {
                                if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                    CodeCardActivity.start(
                                        this@MockExamSLActivity,
                                        mContent
                                    )
                                }
                            }
                        } else {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    data!!.code(),
                                    String(data.errorBody()!!.bytes(), Charsets.UTF_8)
                                )
                            )
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }


                override fun onHandleError(throwable: Throwable?) {
                    super.onHandleError(throwable)
                    throwable?.let { StatusCodeUtil.handleErrorException(it) }

                }
            })
    }

    /**
     * 申论扫码
     */
    fun scanShowEssayExam(mContent: String) {
        // Resolves a scanned essay code on the server and opens the screen that its status and
        // type select.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(IMApi::class.java).scanShowEssayExam(mContent),
            object : BaseObserver<Response<BaseBean<CodeSLBean>>>(
                this@MockExamSLActivity, null
            ) {
                override fun onHandleSuccess(data: Response<BaseBean<CodeSLBean>>?) {
                    try {
                        if (data != null && data.code() == HttpURLConnection.HTTP_OK) {
                            val body = data.body()
                            if (body != null) {
                                if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                    if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {

                                        // Status "1" or "2" opens the thesis answering screen with
                                        // mode "1"; status "3" opens the thesis report with mode
                                        // "3". Any other status, or a type other than 1, 3, 6 or
                                        // 7, opens nothing.
                                        if ((body.data?.status ?: "") == "1" || (body.data?.status ?: "") == "2") {
                                            when (body.data?.type ?: "") {
                                                "1" -> ExamThesisActivity.start(
                                                    this@MockExamSLActivity,
                                                    body.data?.objectId ?: "",
                                                    "",
                                                    "1",
                                                    "4",
                                                    body.data?.projectId ?: "",
                                                    body.data?.subjectId ?: ""
                                                )

                                                "3" -> ExamThesisActivity.start(
                                                    this@MockExamSLActivity,
                                                    body.data?.objectId ?: "",
                                                    "",
                                                    "1",
                                                    "5",
                                                    body.data?.projectId ?: "",
                                                    body.data?.subjectId ?: ""
                                                )

                                                "6" -> ExamThesisActivity.start(
                                                    this@MockExamSLActivity,
                                                    body.data?.objectId ?: "",
                                                    body.data?.goodsId ?: "",
                                                    "1",
                                                    "1",
                                                    "",
                                                    ""
                                                )


                                                "7" -> ExamThesisActivity.start(
                                                    this@MockExamSLActivity,
                                                    body.data?.objectId ?: "",
                                                    "",
                                                    "1",
                                                    "3",
                                                    body.data?.projectId ?: "",
                                                    body.data?.subjectId ?: ""
                                                )

                                            }
                                        } else if ((body.data?.status ?: "") == "3") {
                                            // Type maps to the fourth argument the same way in
                                            // both branches: "1" to "4", "3" to "5", "6" to "1"
                                            // and "7" to "3". Only type "6" passes goodsId and
                                            // leaves project and subject blank.
                                            when (body.data?.type ?: "") {
                                                "1" -> ExamThesisReportActivity.start(
                                                    this@MockExamSLActivity,
                                                    body.data?.objectId ?: "",
                                                    "",
                                                    "3",
                                                    "4",
                                                    body.data?.projectId ?: "",
                                                    body.data?.subjectId ?: ""
                                                )

                                                "3" -> ExamThesisReportActivity.start(
                                                    this@MockExamSLActivity,
                                                    body.data?.objectId ?: "",
                                                    "",
                                                    "3",
                                                    "5",
                                                    body.data?.projectId ?: "",
                                                    body.data?.subjectId ?: ""
                                                )


                                                "6" -> ExamThesisReportActivity.start(
                                                    this@MockExamSLActivity,
                                                    body.data?.objectId ?: "",
                                                    body.data?.goodsId ?: "",
                                                    "3",
                                                    "1",
                                                    "",
                                                    ""
                                                )

                                                "7" -> ExamThesisReportActivity.start(
                                                    this@MockExamSLActivity,
                                                    body.data?.objectId ?: "",
                                                    "",
                                                    "3",
                                                    "3",
                                                    body.data?.projectId ?: "",
                                                    body.data?.subjectId ?: ""
                                                )

                                            }
                                        }

                                    }
                                }
                            }
                        } else {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    data!!.code(),
                                    String(data.errorBody()!!.bytes(), Charsets.UTF_8)
                                )
                            )
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }


                override fun onHandleError(throwable: Throwable?) {
                    super.onHandleError(throwable)
                    throwable?.let { StatusCodeUtil.handleErrorException(it) }

                }
            })
    }


    /**
     * H5商品详情
     */
    fun toGoods(url: String) {
        // Parses the query string of a scanned goods link into a decoded key/value map. A null
        // query or a parameter without "=" throws, which the catch below reports.
        try {
            val urlObj = URL(url)
            val query = urlObj.query
            val params = query.split("&")
            val map = HashMap<String, String>()
            for (param in params) {
                val keyValuePair = param.split("=")
                map[URLDecoder.decode(keyValuePair[0], "UTF-8")] =
                    URLDecoder.decode(keyValuePair[1], "UTF-8")
            }

            // 获取各个参数的值
            val id = map["id"]
            val shareUser = map["shareUser"]
            val eid = map["eid"]
            val gid = map["gid"]

            LogHelper.d("id=$id--shareUser=$shareUser--eid=$eid--gid=$gid")


            // gid wins: any non-empty gid opens the grouping page. Otherwise a non-empty eid opens
            // the event goods page with "true", and with neither the plain goods page opens;
            // shareUser defaults to "0". Example: "?id=5&gid=9" opens the grouping page for "9".
            if (TextUtils.isEmpty(gid)) {
                if (TextUtils.isEmpty(eid)) {
                    GoodDetailActivity.start(this, id, shareUser ?: "0")
                } else {
                    GoodDetailActivity.start(this, id, eid, shareUser ?: "0", "true")
                }
            } else {
                GoodDetailGroupingActivity.start(this, gid ?: "", shareUser ?: "0")
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results of the scanner started by startQrCode with a successful result are handled.
        if (requestCode == 11002 && resultCode == RESULT_OK) {
            val bundle: Bundle? = data?.extras
            val qr_scan_result = bundle?.getString("qr_scan_result")
            if (!qr_scan_result.isNullOrEmpty()) {
                // Personal share links are recognised by their prefix, and the remainder after the
                // prefix is passed to PersonalHomeActivity.
                if (qr_scan_result.startsWith(FlaConts.COMMENT_PRESONAL_SHARE_URL_ZXING)) {
                    PersonalHomeActivity.start(
                        this,
                        8,
                        qr_scan_result.substring(
                            FlaConts.COMMENT_PRESONAL_SHARE_URL_ZXING.length,
                            qr_scan_result.length
                        )
                    )
                } else {
                    // Requiring more than 18 characters makes the marker check on characters 12 to
                    // 15 and the later substring(16) calls in range.
                    if (qr_scan_result.length > 18 && qr_scan_result.substring(
                            12,
                            16
                        ) == "DFWL"
                    ) {
                        // A "01" code must be exactly 53 characters long. Characters 39 to 52 hold
                        // a yyyyMMddHHmmss time, parsed in the device's default time zone, and an
                        // unparsable time shows "invalid QR code".
                        if (qr_scan_result.startsWith("01") && qr_scan_result.length == 53) {
                            val dateTime = qr_scan_result.substring(39, 53)
                            val sdf =
                                SimpleDateFormat("yyyyMMddHHmmss")
                            val previousTime = try {
                                sdf.parse(dateTime).time
                            } catch (e: Exception) {
                                ToastHelper.show("无效二维码")
                                return
                            }
                            val diff =
                                previousTime - System.currentTimeMillis()
                            // A time still in the future starts the web login screen in mode 1,
                            // and an expired time starts it in mode 2; both modes get the full
                            // scanned text.
                            if (diff > 0) {
                                CodeWebLoginActivity.start(
                                    this,
                                    1,
                                    qr_scan_result
                                )
                                LogHelper.d("扫码--$qr_scan_result")
                            } else {
                                CodeWebLoginActivity.start(
                                    this,
                                    2,
                                    qr_scan_result
                                )
                                LogHelper.d("扫码--$qr_scan_result")
                            }
                        } else if (qr_scan_result.startsWith("02")) {
                            // Prefixes "02", "03" and "05" pass everything from index 16 on to the
                            // card check, the coupon screen and the essay lookup; any other prefix
                            // with the marker is rejected as invalid.
                            getExamTopicsScan(qr_scan_result.substring(16))
                            LogHelper.d("扫码--$qr_scan_result")
                        } else if (qr_scan_result.startsWith("03")) {
                            CouponCodeActivity.start(
                                this,
                                qr_scan_result.substring(16)
                            )
                            LogHelper.d("扫码--$qr_scan_result")
                        } else if (qr_scan_result.startsWith("05")) {
                            scanShowEssayExam(qr_scan_result.substring(16))
                            LogHelper.d("扫码--$qr_scan_result")
                        } else {
                            ToastHelper.show("无效二维码")
                        }

                    } else if (qr_scan_result.startsWith(FlaConts.GOOD_SHARE_URL_ZXING)) {
                        // Goods share links are parsed by toGoods; extend share links are rejected
                        // as invalid.
                        toGoods(qr_scan_result)
                    } else {
                        if (qr_scan_result.startsWith(FlaConts.EXTEND_SHARE_URL_ZXING)) {
                            ToastHelper.show("无效二维码")
                        } else {

                            // Text containing this literal is opened through GoMarketUtils with
                            // the stored token appended as a "token" query parameter.
                            if (qr_scan_result.contains("dfwl100")) {
                                GoMarketUtils.launchApp(
                                    this,
                                    qr_scan_result + "?token=" + SPUtil.getString("TOKEN")
                                )
                            } else {
                                LogHelper.d("扫码--$qr_scan_result")
                                ToastHelper.show("无效二维码")
                            }
                        }
                    }
                }
            } else {
                // An empty or missing scan result shows a prompt to scan the correct code instead
                // of the "invalid QR code" toast.
                ToastHelper.show("请扫描正确的二维码")
            }
        }
    }
}
