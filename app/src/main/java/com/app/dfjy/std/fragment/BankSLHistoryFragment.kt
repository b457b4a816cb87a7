/*
 * Shows a paged list of essay practice records in either single-question or whole-card mode, drawn
 * from practice history, collections or pending submissions depending on the "type" argument.
 * getData builds request parameters from the arguments, the stored province and city ids and the
 * current filter fields. It then picks one of six endpoints and either replaces or extends the
 * adapter's list, advancing mPage after each non-empty page. refreshData resets to page 1 and is
 * triggered by swipe, onResume, filter changes and a successful delete. EventBus events whose
 * status ends in mPosition drive the edit footer, the select-all and delete labels and the search
 * dialogs. Item taps open thesis, approval, report or comparison screens, chosen from the callback
 * type, item status, correction status and collection type.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ApprovalCheckActivity
import com.app.dfjy.std.activity.ExamThesisActivity
import com.app.dfjy.std.activity.ExamThesisReportActivity
import com.app.dfjy.std.activity.ExamThesisReportCheckActivity
import com.app.dfjy.std.adapter.bankSLHistoryAdapter
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.bean.PracticeBean
import com.app.dfjy.std.bean.PracticeListBean
import com.app.dfjy.std.bean.SLClearBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.dialog.BottomReportDialog
import com.app.dfjy.std.dialog.BottomSingleSLDialog
import com.app.dfjy.std.dialog.NoteDialog
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import kotlinx.android.synthetic.main.fragment_home_msg.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

/**
 * 申论历史记录
 */
class BankSLHistoryFragment : BaseFragment(){

    /**
     * Read lazily from the fragment arguments on first access, so it must not be touched before
     * arguments are set; a missing key yields "". "2" selects collections, "3" pending
     * submissions, and any other value practice history.
     */
    val mType: String by lazy  {
        requireArguments().getString("type","")
    }
    /**
     * Sent as "projectId" on every list request and passed to most launched screens; it is "" when
     * the argument is absent.
     */
    val mProjectId: String by lazy  {
        requireArguments().getString("projectId","")
    }
    /**
     * Sent as "subjectId" on every list request and forwarded to the launched screens alongside
     * mProjectId.
     */
    val mSubjectId: String by lazy  {
        requireArguments().getString("subjectId","")
    }

    //0 单题模式  1整卡模式
    val mPosition: String by lazy  {
        // Only the value "0" is tested anywhere, so any other value, including "", takes the
        // whole-card branches; it is also appended to EventBus status strings and converted with
        // toInt() for the search dialogs.
        requireArguments().getString("position","")
    }

    /**
     * Assigned in initRecyclerView during initView, before anything else in the fragment reads it.
     */
    lateinit var mAdapter: bankSLHistoryAdapter

    //分页加载
    var mPage = 1

    // 判断 开始时间 结束时间
    var mStart: String = ""
    /**
     * mStart and mEnd are the date filters sent as beginTime and endTime, only for the history
     * type and with slashes turned into hyphens.
     */
    var mEnd: String = ""
    /**
     * mStartTime and mEndTime are never sent to the server; they are only handed back to the full
     * search dialog so it can redisplay its previous state.
     */
    var mStartTime: String = ""
    var mEndTime: String = ""

    /**
     * Sent as "question" when non-empty; filled by either search dialog.
     */
    var mName: String = ""
    /**
     * Sent as "examName" when non-empty; filled by either search dialog.
     */
    var mContent: String = ""

    // 判断 批改状态 做题状态 是否模拟
    var mAccountId: String = ""
    /**
     * The *Name fields hold display labels that go back into the dialogs, while the matching ids
     * are the values actually sent in the request.
     */
    var mAccountName: String = ""
    /**
     * Sent as "status" when non-empty.
     */
    var mIsRead: String = ""
    var mIsReadName: String = ""
    /**
     * Sent as "isSimulation" when non-empty.
     */
    var mSimulation: String = ""
    var mSimulationName: String = ""

    companion object {
        /**
         * Packs the four values into the argument Bundle that the lazy properties read back, so
         * arguments cannot be lost on fragment recreation.
         */
        fun newInstance(position:String, projectId:String, subjectId: String,type:String): BankSLHistoryFragment {
            val args = Bundle()
            args.putString("type",type)
            args.putString("projectId",projectId)
            args.putString("subjectId",subjectId)
            args.putString("position",position)
            val fragment = BankSLHistoryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        // The layout supplies rv_coupon, sw_coupon, ev_questions and the footer views used
        // throughout this class.
        return R.layout.fragment_home_msg
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    /**
     * Sets up the list and the refresh control, registers for EventBus only once, and wires the
     * footer's select-all and delete buttons.
     */
    override fun initView() {
        initRecyclerView()
        initSwipeRefreshLayout()
        // The isRegistered guard prevents a duplicate registration when initView runs again;
        // onDestroy performs the matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        rl_check.click {
            // The label is the only record of selection state here, and it changes only through
            // the "全选" and "没有全选" events handled in onEvent.
            if (tv_check.text.toString()=="全选"){
                mAdapter.setCheckAll(true)
            }else{
                mAdapter.setCheckAll(false)
            }
        }
        rl_detele.click {
            // "删除" has two characters and becomes "删除(n)" once onEvent reports a count; for
            // example "删除(2)" has five characters, so a length above 3 means at least one row is
            // checked.
            if (tv_detele.text.length>3){
                showConfirmDialog()
            }else{
                ToastHelper.show("请勾选数据")
            }
        }
    }

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(context)
        rv_coupon.layoutManager = manager
        // The listener's type argument selects the target: 0 is a row tap, 2 opens the essay
        // report, and any other value opens the report comparison screen.
        mAdapter = bankSLHistoryAdapter(context,mType,mPosition,false,object :bankSLHistoryAdapter.BeLikedListener{
            override fun onClick(bean: PracticeBean, position: Int, type: Int) {
                when(type){
                    0->{
                        // A null status becomes "", which matches no branch, so tapping such a row
                        // does nothing; only statuses "1", "2" and "3" open a screen.
                        when (bean.status.orEmpty()) {
                            "1", "2" -> {
                                // Single-question rows are keyed by essayId, while whole-card rows
                                // are keyed by examEventId for collectType "3" and by essayExamId
                                // otherwise.
                                if (mPosition=="0"){
                                    //单题
                                    ExamThesisActivity.start(context,bean.essayId?:"",bean.essayStudentId?:"","1","4",mProjectId,mSubjectId)
                                }else{
                                    //整卡
                                    if (bean.collectType?:""=="3"){
                                        // For whole-card rows, collectType "3" passes examEventId
                                        // and mode "3".
                                        ExamThesisActivity.start(context,bean.examEventId?:"",bean.essayStudentId?:"","1","3",mProjectId,mSubjectId)
                                    }else if (bean.collectType?:""=="4"){
                                        // collectType "4" passes goodsId and the row's status in
                                        // place of the student id, with empty project and subject
                                        // ids.
                                        ExamThesisActivity.start(context,bean.essayExamId?:"",bean.goodsId?:"",bean.status?:"","1","","")
                                    }else{
                                        // Any other collectType, including null, uses essayExamId
                                        // with mode "5".
                                        ExamThesisActivity.start(context,bean.essayExamId?:"",bean.essayStudentId?:"","1","5",mProjectId,mSubjectId)
                                    }
                                }
                            }
                            "3" -> {
                                // Status "3" rows open a screen that depends on correctStatus and,
                                // for whole-card rows, on collectType.
                                if (mPosition=="0"){
                                    //单题
                                    when (type) {
                                        // This branch runs because type was already 0 in the outer
                                        // when.
                                        0 -> {
                                            // correctStatus "0" opens the approval check screen;
                                            // "3" reopens the thesis screen with "2" as its fourth
                                            // argument; any other value opens nothing.
                                            if (bean.correctStatus?:""=="0"){
                                                ApprovalCheckActivity.start(context,bean.essayStudentId?:"",false)
                                            }else if (bean.correctStatus?:""=="3"){
                                                ExamThesisActivity.start(context,bean.essayId?:"",bean.essayStudentId?:"","2","4",mProjectId,mSubjectId)
                                            }
                                        }
                                        else -> {
                                            //申论报告
                                            ExamThesisReportActivity.start(context,bean.essayId?:"",bean.essayStudentId?:"","3","4",mProjectId,mSubjectId)
                                        }
                                    }
                                }else{
                                    //整卡
                                    if (bean.collectType?:""=="3"){
                                        // Whole-card status "3" rows with collectType "3" or "4"
                                        // go straight to the report screen, skipping the
                                        // correctStatus check.
                                        ExamThesisReportActivity.start(context,bean.examEventId?:"",bean.essayStudentId?:"","3","3",mProjectId,mSubjectId)
                                    }else if (bean.collectType?:""=="4"){
                                        ExamThesisReportActivity.start(context,bean.essayExamId?:"",bean.goodsId?:"",bean.status?:"","1","","")
                                    }else{
                                        // Whole-card rows with any other collectType follow the
                                        // same correctStatus rules as single-question rows, but
                                        // key on essayExamId with mode "5".
                                        when (type) {
                                            0 -> {
                                                if (bean.correctStatus?:""=="0"){
                                                    ApprovalCheckActivity.start(context,bean.essayStudentId?:"",false)
                                                }else if (bean.correctStatus?:""=="3"){
                                                    ExamThesisActivity.start(context,bean.essayExamId?:"",bean.essayStudentId?:"","2","5",mProjectId,mSubjectId)
                                                }
                                            }
                                            else -> {
                                                ExamThesisReportActivity.start(context,bean.essayExamId?:"",bean.essayStudentId?:"","3","5",mProjectId,mSubjectId)
                                            }
                                        }

                                    }

                                }
                            }
                        }
                    }
                    //申论报告
                    2->{
                        // The report branch uses the same id and mode choice as a row tap: essayId
                        // with "4" for single questions, otherwise chosen by collectType.
                        if (mPosition=="0"){
                            //单题
                            ExamThesisReportActivity.start(context,bean.essayId?:"",bean.essayStudentId?:"","3","4",mProjectId,mSubjectId)
                        }else{
                            //整卡
                            if (bean.collectType?:""=="3"){
                                ExamThesisReportActivity.start(context,bean.examEventId?:"",bean.essayStudentId?:"","3","3",mProjectId,mSubjectId)
                            }else if (bean.collectType?:""=="4"){
                                ExamThesisReportActivity.start(context,bean.essayExamId?:"",bean.goodsId?:"",bean.status?:"","1","","")
                            }else{
                                ExamThesisReportActivity.start(context,bean.essayExamId?:"",bean.essayStudentId?:"","3","5",mProjectId,mSubjectId)
                            }
                        }
                    }
                    //申论报告对比解析
                    else->{
                        // The comparison screen takes "4" as its third argument, and its fourth
                        // argument follows the same per-mode choice ("4", "3", "1" or "5").
                        if (mPosition=="0"){
                            //单题
                            ExamThesisReportCheckActivity.start(context,bean.essayId?:"",bean.essayStudentId?:"","4","4",mProjectId,mSubjectId)
                        }else{
                            //整卡
                            if (bean.collectType?:""=="3"){
                                ExamThesisReportCheckActivity.start(context,bean.examEventId?:"",bean.essayStudentId?:"","4","3",mProjectId,mSubjectId)
                            }else if (bean.collectType?:""=="4"){
                                // For collectType "4" this call passes the fixed "4","1" pair,
                                // unlike the report branch, which passes the row status.
                                ExamThesisReportCheckActivity.start(context,bean.essayExamId?:"",bean.goodsId?:"","4","1","","")
                            }else{
                                ExamThesisReportCheckActivity.start(context,bean.essayExamId?:"",bean.essayStudentId?:"","4","5",mProjectId,mSubjectId)
                            }
                        }

                    }
                }

            }

        })
        rv_coupon.adapter = mAdapter
        // Each load-more call requests the current mPage, which was already advanced after the
        // previous non-empty page.
        rv_coupon.addOnScrollListener(object : EndlessRecyclerOnScrollListener(){
            override fun onLoadMore() {
                getData()
            }

        })
    }

    private fun initSwipeRefreshLayout() {
        sw_coupon.setColorSchemeResources(R.color.topic_color)
        // The same reset is also reached from onResume, the search dialog callbacks and a
        // successful delete.
        sw_coupon.setOnRefreshListener {
            refreshData()
        }
    }

    private fun refreshData(){
        // Resetting to 1 makes the next success replace the adapter data instead of appending to
        // it.
        mPage = 1
        getData()
        // Swiping is disabled while the reload runs; finishRefresh turns it back on when the
        // response or an error arrives.
        sw_coupon.isEnabled = false
    }

    /**
     * Pages hold 10 records each. With the history type, filling only mName and mStart sends page,
     * size, projectId, provinceId, cityId, subjectId, question and beginTime.
     */
    fun getData(){
        val params: MutableMap<String, String> = HashMap()
        params["page"] = "" + mPage
        params["size"] = "" + 10
        params["projectId"] = mProjectId
        // The region ids are read from SPUtil on every request, so a change made elsewhere applies
        // to the next load.
        val bankProvinceId = SPUtil.getBankProvinceId()
        val bankCityId = SPUtil.getBankCityId()
        params["provinceId"] = bankProvinceId
        params["cityId"] = bankCityId
        params["subjectId"] = mSubjectId
        // Empty filter fields are left out of the map rather than sent as empty strings.
        if (mContent != "") {
            params["examName"] = mContent
        }
        if (mName != "") {
            params["question"] = mName
        }
        if (mAccountId != "") {
            params["correctStatus"] = mAccountId
        }
        if (mIsRead != "") {
            params["status"] = mIsRead
        }
        if (mSimulation != "") {
            params["isSimulation"] = mSimulation
        }
        // The date range applies only to practice history; collections and pending submissions
        // never send it.
        if(mType != "2" && mType != "3"){
            if (mStart != "") {
                // A value written as x/y/z is sent as x-y-z.
                params["beginTime"] = mStart.replace("/", "-")
            }
            if (mEnd != "") {
                params["endTime"] = mEnd.replace("/", "-")
            }
        }

        // Type and mode together select the endpoint: collect, submit or history pages, each in
        // single-question ("0") or whole-card form.
        val observable = if (mType == "2"){//收藏
            if (mPosition=="0"){
                //单题收藏
                RetrofitFactory.getServices(ExerciseApi::class.java).getSingleQueCollectPage(params)
            }else{
                //整卡收藏
                RetrofitFactory.getServices(ExerciseApi::class.java).getExamQueCollectPage(params)
            }

        }else if (mType == "3"){//待提交
            if (mPosition=="0"){
                //单题提交
                RetrofitFactory.getServices(ExerciseApi::class.java).getSingleQueSubmitPage(params)
            }else{
                //整卡提交
                RetrofitFactory.getServices(ExerciseApi::class.java).getExamQueSubmitPage(params)
            }
        }else{//做题历史
            if (mPosition=="0"){
                //单题历史
                RetrofitFactory.getServices(ExerciseApi::class.java).getSingleQueHisPage(params)
            }else{
                //整卡历史
                RetrofitFactory.getServices(ExerciseApi::class.java).getExamQueHisPage(params)
            }
        }
        // Captures the page this request was made for, so the success callback can compare it with
        // mPage.
        val requestPage = mPage
        HttpConnect.networkRequest(observable, object :BaseObserver<Response<BaseBean<PracticeListBean>>>(context, null){
            override fun onHandleSuccess(response: Response<BaseBean<PracticeListBean>>?) {
                // A response for a page other than the one now expected belongs to an earlier
                // load and is dropped.
                if (requestPage != mPage) return
                // The refresh indicator is stopped before parsing so it also stops if parsing
                // throws.
                finishRefresh()
                try {
                    if (response != null && response.code() == 200) {
                        val practiceBaseBean = response.body()
                        if (practiceBaseBean != null) {
                            val code = practiceBaseBean.code?:0
                            val msg = practiceBaseBean.msg?:""
                            // When checkCode rejects the code, nothing else happens, so the
                            // current list and empty view stay as they were.
                            if (StatusCodeUtil.checkCode(code,msg)){
                                val records = practiceBaseBean.data?.records
                                if (!CollectionUtils.isNullOrEmpty(records)){
                                    // Page 1 replaces the list and hides the empty view; later
                                    // pages are appended. mPage advances only after a non-empty
                                    // page, so an empty page is retried on the next scroll.
                                    if (mPage == 1){
                                        setData(records!!)
                                    }else{
                                        addData(records!!)
                                    }
                                    mPage++
                                }else{
                                    // On page 1 this shows the empty view; on a later page it
                                    // shows the no-more-data toast.
                                    emptyData()
                                }
                            }
                        }else{
                            emptyData()
                        }
                    }else{
                        // For a non-200 status, the raw error body is decoded to text and
                        // StatusCodeUtil.errorToast turns it and the code into the message shown.
                        val errorBodyString = response!!.errorBody()!!.bytes()
                        val str =  String(errorBodyString)
                        val toastStr = StatusCodeUtil.errorToast(response.code(), str)
                        ToastHelper.show(toastStr)
                    }
                }catch (e: Exception){
                    // Any exception while parsing is treated like an empty result, then passed to
                    // StatusCodeUtil for handling.
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }
            }
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                // A network failure on page 1 shows the empty view; on later pages it shows the
                // no-more-data toast.
                emptyData()
                finishRefresh()
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        })
    }

    /**
     * Collections are removed through doBatchRemove with typed SLClearBean entries; every other
     * type is removed through doRemovePractice with a list of essayStudentIds. Each caller fills
     * one list and passes an empty one for the other.
     */
    fun getClearData(clearData: List<String>,clearListData:List<SLClearBean>){
        //清除数据
        val observable = if(mType == "2"){
            val requestBody = JSONObject()
            // The JSONObject becomes the request body, and the list is stored under the key the
            // batch endpoint reads.
            requestBody["batchRemoveCollectVos"] = clearListData

            RetrofitFactory.getServices(ExerciseApi::class.java).doBatchRemove(requestBody)
        }else if (mType == "3"){
            val requestBody = JSONObject()
            requestBody["essayStudentIds"] = clearData
            RetrofitFactory.getServices(ExerciseApi::class.java).doRemovePractice(requestBody)
        }else{
            val requestBody = JSONObject()
            requestBody["essayStudentIds"] = clearData
            RetrofitFactory.getServices(ExerciseApi::class.java).doRemovePractice(requestBody)
        }

        HttpConnect.networkRequest(observable, object  :BaseObserver<Response<BaseSuccessBean>>(context, null){
            override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                try {
                    if (response != null && response.code() == 200) {
                        val baseBean = response.body()
                        if (baseBean != null) {
                            val code = baseBean.code?:0
                            val msg = baseBean.msg?:""
                            if (StatusCodeUtil.checkCode(code,msg)){
                                // The delete label is reset before the reload, so the footer no
                                // longer reports a count for rows that are now gone.
                                tv_detele.text = "删除"
                                // Reloading from page 1 replaces the adapter data, which drops the
                                // deleted rows.
                                refreshData()
                            }
                        }
                    }else{
                        // Same error-body-to-toast path as in getData.
                        val errorBodyString = response!!.errorBody()!!.bytes()
                        val str =  String(errorBodyString)
                        val toastStr = StatusCodeUtil.errorToast(response.code(), str)
                        ToastHelper.show(toastStr)
                    }
                }catch (e: Exception){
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

    private fun addData(list: MutableList<PracticeBean>) {
        // Appends a later page to the rows the adapter already holds.
        mAdapter.addData(list)

    }

    private fun setData(list: MutableList<PracticeBean>) {
        // A non-empty first page brings back the list if an earlier empty result had hidden it.
        showEmpty(false)
        mAdapter.setData(list)
    }

    /**
     * toastStr replaces the default no-more-data message when given; every caller shown here
     * passes nothing, so the default is used.
     */
    private fun emptyData(toastStr:String? = null) {
        // mPage is still 1 until a non-empty page arrives, so this branch covers both first loads
        // and reloads.
        if (mPage == 1){
            showEmpty(true)
        }else{
            if (toastStr.isNullOrEmpty()){
                ToastHelper.show("没有更多数据")
            }else{
                ToastHelper.show(toastStr)
            }
        }
    }

    private fun showEmpty(isEmpty:Boolean) {
        if (isEmpty){
            // The safe calls let a late network callback do nothing once the synthetic views are
            // no longer available.
            ev_questions?.visibility = View.VISIBLE
            rv_coupon?.visibility = View.GONE
        }else{
            rv_coupon?.visibility = View.VISIBLE
            ev_questions?.visibility = View.GONE
        }
    }

    private fun finishRefresh() {
        // This undoes the isEnabled = false set in refreshData.
        sw_coupon?.isRefreshing = false
        sw_coupon?.isEnabled = true
    }

    override fun onResume() {
        super.onResume()
        // The list reloads from page 1 every time the fragment resumes, keeping the current
        // filters.
        refreshData()
    }

    /**
     * Runs on the main thread because it touches views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        // The mPosition suffix makes each mode's fragment react only to its own edit, count and
        // search events.
        if (event.status == "申论练习历史编辑$mPosition") {
            if (event.name == "管理"){
                // Entering manage mode shows the select-all and delete controls and hides
                // tvDownSize.
                rl_footer.visibility = View.VISIBLE
                rl_check.visibility = View.VISIBLE
                rl_detele.visibility = View.VISIBLE
                tvDownSize.visibility = View.GONE
                mAdapter.setShow(true)
            }else if (event.name == "取消"){
                // Cancelling hides only the footer container, and the adapter leaves selection
                // mode.
                rl_footer.visibility = View.GONE
                mAdapter.setShow(false)
            }else if (event.name == "全选"){
                img_check.setImageResource(R.drawable.btn_radio_on)
                tv_check.text = "取消全选"
            }else if (event.name == "没有全选"){
                img_check.setImageResource(R.drawable.btn_radio_off)
                tv_check.text = "全选"
            }
        }else if (event.status == "申论练习历史编辑选择数量$mPosition"){
            // A count of "0" restores the bare label, which makes the delete button show "请勾选数据"
            // instead of the confirm dialog.
            if (event.name == "0"){
                tv_detele.text = "删除"
            }else{
                tv_detele.text = "删除(${event.name})"
            }
        }else if (event.status == "申论练习历史搜索$mPosition"){
            // Collections and pending submissions use the dialog without dates; history uses the
            // full dialog with the date range.
            if (mType == "2") {
                showSingleSearch()
            } else if (mType == "3") {
                showSingleSearch()
            } else {
                showSearch()
            }

        }
    }

    /**
     * Reopens the full dialog seeded with the current filters, so earlier choices appear
     * preselected.
     */
    fun showSearch() {
        // 弹框回调数据
        showSearchDialog(
            mStart, mEnd,
            mStartTime, mEndTime,
            mName, mContent,
            mAccountId, mAccountName,
            mPosition.toInt(),
            mIsRead,
            mIsReadName,
            mSimulation,
            mSimulationName
        )
    }

    /**
     * Passes the same filters minus the four date fields, which selects the shorter
     * showSearchDialog overload.
     */
    fun showSingleSearch() {
        // 弹框回调数据
        showSearchDialog(
            mName, mContent,
            mAccountId, mAccountName,
            mPosition.toInt(),
            mIsRead,
            mIsReadName,
            mSimulation,
            mSimulationName
        )
    }

    /**
     * Each dialog reference is kept so an instance that is already showing can be dismissed before
     * a replacement opens.
     */
    private var mDialog: NoteDialog? = null
    private var mReportDialog: BottomReportDialog? = null
    private var mReportSingleDialog: BottomSingleSLDialog? = null

    /**
     * Builds the delete request from the adapter's checked rows only, with a title chosen by type.
     */
    private fun showConfirmDialog(){
        if (mDialog!=null&&mDialog!!.isShowing){
            mDialog!!.dismiss()
        }
        mDialog = NoteDialog(requireContext())
            .setTitle(if (mType == "2") "确认删除收藏试题" else  "确认删除已做试题")
            .setConfirmListener("删除") { dialog ->
                if (mType == "2"){
                    // Each collection entry pairs a collect type with an id: single-question mode
                    // always uses "1" with essayId.
                    val clearListData = ArrayList<SLClearBean>()
                    if (mPosition=="0"){
                        //单题模式
                        mAdapter.getData()?.forEach {  list->
                            if (list.isCheck){
                                clearListData.add(SLClearBean("1",list.essayId?:""))
                            }
                        }
                    }else{
                        //整卡模式
                        mAdapter.getData()?.forEach {  list->
                            if (list.isCheck){
                                // Whole-card collectType "2" and "4" use essayExamId, "3" uses
                                // examEventId, and any other collectType is skipped, so such rows
                                // are never sent.
                                if (list.collectType?:""=="2"){
                                    clearListData.add(SLClearBean((list.collectType?:""),(list.essayExamId?:"")))
                                }else if (list.collectType?:""=="3"){
                                    clearListData.add(SLClearBean((list.collectType?:""),(list.examEventId?:"")))
                                }else if (list.collectType?:""=="4"){
                                    clearListData.add(SLClearBean((list.collectType?:""),(list.essayExamId?:"")))
                                }
                            }
                        }
                    }
                    // An empty string list goes in the unused slot because the collection branch
                    // of getClearData reads only clearListData.
                    getClearData(ArrayList(),clearListData)
                }else{
                    val clearData = ArrayList<String>()
                    mAdapter.getData()?.forEach {  list->
                        if (list.isCheck){
                            // For history and pending submissions, a null essayStudentId is sent
                            // as "".
                            clearData.add(list.essayStudentId?:"")
                        }
                    }
                    getClearData(clearData,ArrayList())
                }
                // The dialog closes right after the request starts; the result is reported later
                // through getClearData's callbacks.
                dialog.dismiss()
            }.setCancelListener("取消") { dialog ->
                dialog.dismiss()
            }
            .showDialog()
    }

    /**
     * Full search dialog used for practice history; it seeds every field from the current filters.
     */
    private fun showSearchDialog(
        startInfo: String, endInfo: String,
        startTimeInfo: String, endTimeInfo: String,
        userNameInfo: String, contnetInfo: String,
        accountId: String, accountName: String,
        type: Int,
        isRead: String,
        isReadName: String,
        simulation: String,
        simulationName: String
    ) {
        if (mReportDialog!=null&&mReportDialog!!.isShowing){
            mReportDialog!!.dismiss()
        }
        // All fields are set before the listener is attached, so the dialog opens already showing
        // the previous selections.
        mReportDialog = BottomReportDialog(context)
            .setStart(startInfo)
            .setEnd(endInfo)
            .setStartTime(startTimeInfo)
            .setEndTime(endTimeInfo)
            .setName(userNameInfo)
            .setContent(contnetInfo)
            .setType(type)
            .setAccountId(accountId)
            .setAccountName(accountName)
            .setIsRead(isRead)
            .setSimulation(simulation)
            .setSimulationName(simulationName)
            .setIsReadName(isReadName)
            .setParamListener(object : BottomReportDialog.ParamChangeListener{
                // The dialog passes its values back in an order different from the setters (start,
                // startTime, end, endTime), so each is assigned by name here.
                override fun paraChange(
                    start: String,
                    startTime: String,
                    end: String,
                    endTime: String,
                    name: String,
                    contnet: String,
                    accountId: String,
                    accountName: String,
                    isRead: String,
                    isReadName: String,
                    simulation: String,
                    simulationName: String
                ) {
                    mStart = start
                    mEnd = end
                    mStartTime = startTime
                    mEndTime = endTime
                    mContent = contnet
                    mName = name
                    mAccountId = accountId
                    mAccountName = accountName
                    mIsRead = isRead
                    mIsReadName = isReadName
                    mSimulation = simulation
                    mSimulationName = simulationName
                    // Stores every filter, including the display names, then reloads from page 1
                    // so getData sends the new values.
                    refreshData()
                }
            })
        mReportDialog?.show()
    }

    /**
     * Shorter search dialog for collections and pending submissions, with no date range.
     */
    private fun showSearchDialog(
        userNameInfo: String, contnetInfo: String,
        accountId: String, accountName: String,
        type: Int,
        isRead: String,
        isReadName: String,
        simulation: String,
        simulationName: String
    ) {
        if (mReportSingleDialog!=null&&mReportSingleDialog!!.isShowing){
            mReportSingleDialog!!.dismiss()
        }
        // The year control is hidden, and the status control appears only for collections (type
        // "2").
        mReportSingleDialog = BottomSingleSLDialog(context)
            .setName(userNameInfo)
            .setContent(contnetInfo)
            .setType(type)
            .setAccountId(accountId)
            .setAccountName(accountName)
            .setIsRead(isRead)
            .setIsReadName(isReadName)
            .setSimulation(simulation)
            .setSimulationName(simulationName)
            .setShowYear(false)
            .setShowStatus(mType == "2")
            .setParamListener(object : BottomSingleSLDialog.ParamChangeListener{
                // The year value is ignored, since no field or request parameter uses it.
                override fun paraChange(
                    name: String,
                    contnet: String,
                    accountId: String,
                    accountName: String,
                    isRead: String,
                    isReadName: String,
                    year: String,
                    simulation: String,
                    simulationName: String
                ) {
                    // mStart and mEnd are left alone, but getData never sends them for types "2"
                    // and "3" anyway.
                    mContent = contnet
                    mName = name
                    mAccountId = accountId
                    mAccountName = accountName
                    mIsRead = isRead
                    mIsReadName = isReadName
                    mSimulation = simulation
                    mSimulationName = simulationName
                    // Reloads from page 1 with the updated filters.
                    refreshData()

                }
            })
        mReportSingleDialog?.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the guarded register call in initView.
        EventBus.getDefault().unregister(this)
    }

}
