/*
 * Lets a student search questions by text within the project and subject passed in the launch
 * intent, and shows the results as a paged list. The search view's callback resets the page and
 * stores the query. A scroll listener then asks for further pages through the same request method,
 * which replaces or appends list data depending on mPage. Tapping a result fetches that question's
 * exercise and opens the analysis screen. The camera button requests storage and camera
 * permissions before opening the camera screen, and an EventBus event carrying a cropped image
 * opens the picture search.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.QuesSearchListAdapter
import com.app.dfjy.std.apiurl.ShenlunApi
import com.app.dfjy.std.apiurl.StudentQuestionApi
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.QuesSearchBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.SucEventBean
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.EduSearchView
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.plv.foundationsdk.permission.PLVFastPermission

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Response

/**
 * @description 搜索试题
 */


class SearchQuestionActivity : BaseNetWorkActivity() {
    /**
     * Read lazily from the launch intent on first access, and null if the extra is absent. Both
     * ids go into every search and exercise request and are forwarded to the screens opened from
     * here.
     */
    val mProjectId by lazy { intent.getStringExtra("projectId") }
    val mSubjectId by lazy { intent.getStringExtra("subjectId") }

    /**
     * Next page to request, counted from 1. Each new search resets it to 1, and it only grows
     * after a page with records arrives, so an empty or failed page is asked for again with the
     * same number. Example: a search loads page 1, mPage becomes 2, and the next load-more asks
     * for page 2.
     */
    private var mPage: Int = 1
    lateinit var mAdapter: QuesSearchListAdapter
    /**
     * Active query text. Empty means no search is active, and the cancel button uses that to
     * choose between closing the screen and clearing the search.
     */
    private var mContent: String = ""

    companion object {
        @JvmStatic
        fun start(
            context: Context,
            projectId: String,
            subjectId: String,
        ) {
            // The extra keys must match the ones read by the lazy mProjectId and mSubjectId
            // properties.
            val intent = Intent(context, SearchQuestionActivity::class.java)
            intent.putExtra("projectId", projectId)
            intent.putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        ImmersionBarUtils.setBarWhite(this)
        mSearchQues = findViewById<EduSearchView>(R.id.EvSearch)
        mSwSearch = findViewById<SwipeRefreshLayout>(R.id.swSearch)
        mRvSearch = findViewById<RecyclerView>(R.id.rvSearch)
        mEvEmpty = findViewById<EmptyView>(R.id.ev_empty)
        mTvSearch = findViewById<TextView>(R.id.tv_search)

        // The views must be bound above before these calls, since the init methods use the
        // lateinit fields, and reading one before assignment throws.
        initRv()
        initSw()
        initEduSearchView()
        mTvSearch.click {
            startQrCode()
        }
        // With no active query, cancel closes the activity. Otherwise it clears the query text and
        // mContent and hides the list and the empty view, bringing back the photo-search entry.
        // The adapter's items and mPage are left as they are until the next search resets mPage.
        mSearchQues.tvCancel?.click {
            if (TextUtils.isEmpty(mContent)) {
                finish()
            } else {
                mSearchQues.setContent("")
                mContent = ""
                mRvSearch.visibility = View.GONE
                mEvEmpty.visibility = View.GONE
                mTvSearch.visibility = View.VISIBLE
            }
        }
    }


    lateinit var mSearchQues: EduSearchView
    lateinit var mSwSearch: SwipeRefreshLayout
    lateinit var mRvSearch: RecyclerView
    lateinit var mEvEmpty: EmptyView
    lateinit var mTvSearch: TextView

    //拍照识别问题
    fun startQrCode() {
        // If all three permissions are already granted, the camera screen opens directly with mode
        // 0. Otherwise they are requested through the interceptor, which carries the explanation
        // title and text.
        val permissions = ArrayList<IPermission>()
        permissions.add(PermissionLists.getWriteExternalStoragePermission())
        permissions.add(PermissionLists.getReadExternalStoragePermission())
        permissions.add(PermissionLists.getCameraPermission())
        if (!XXPermissions.isGrantedPermissions(this, permissions)) { //权限没通过
            val permissionInterceptor = CustomPermissionInterceptor()
            permissionInterceptor.setTitle("申请获取存储、相机权限说明")
            permissionInterceptor.setContent("为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。\n为方便您拍摄照片或视频以发送给朋友，以及进行视频通话，请允许我们访问摄像头。")

            XXPermissions.with(this)
                .permissions(permissions)
                .interceptor(permissionInterceptor)
                .request(object : OnPermissionCallback {
                    override fun onResult(
                        grantedList: MutableList<IPermission>,
                        deniedList: MutableList<IPermission>,
                    ) {
                        // A single denied permission is enough to keep the camera closed. The
                        // dialog's confirm button then sends the user to the app's settings page.
                        if (deniedList.isEmpty()) { //没有被拒绝的权限。说明权限通过了
                            CameraTestActivity.start(this@SearchQuestionActivity, 0)
                        } else {  //有被拒绝的权限
                            DialogFactory.createConfirmDialog(
                                this@SearchQuestionActivity,
                                "申请获取存储、相机权限被拒绝，请到应用设置的权限管理中恢复",
                                "确定", "取消",
                                false
                            ) { _, _ ->
                                PLVFastPermission.getInstance().jump2Settings(this@SearchQuestionActivity)
                            }
                        }
                    }
                })
        } else {
            CameraTestActivity.start(this, 0)
        }
    }

    private fun initEduSearchView() {
        mSearchQues.isShowTab(false)
        // An empty query only shows a prompt toast, and selectCourseId is not used. A non-empty
        // query restarts paging at 1 and hands the text to the adapter before the request is sent.
        mSearchQues.setSearchListener { content, selectCourseId ->
            if (TextUtils.isEmpty(content)) {
                ToastHelper.show("请输入搜索试题内容")
            } else {
                mPage = 1
                mContent = content
                mAdapter.setSearch(mContent)
                searchQues(mContent)
            }
        }
    }

    private fun initRv() {
        val layoutManager = LinearLayoutManager(this)
        mRvSearch.layoutManager = layoutManager
        mAdapter = QuesSearchListAdapter(this)
        // The position indexes the adapter's current data, and the check skips the fetch when the
        // list is empty.
        mAdapter.setOnItemClickListener { _, _, position ->
            val data = mAdapter.data
            if (!data.isNullOrEmpty()) {
                getQues(data[position])
            }
        }
        mRvSearch.adapter = mAdapter

        //滑动监听
        mRvSearch.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                searchQues(mContent)
            }
        })
    }

    private fun getQues(bean: QuesSearchBean.DataBean.RecordsBean) {
        val companyCode = SPUtil.getAgentAccount()
        val userId = StudentsInfo.getInstance().userId
        val questionId = bean.questionId
        // The title joins the knowledge names with '•' and skips an empty second or third name.
        // Example: "A", "", "C" gives "A•C". A null first name starts from "", so "B" as the
        // second name alone gives "•B".
        var exerciseName = bean.firstKnowledgeName ?: ""
        if (!TextUtils.isEmpty(bean.secondKnowledgeName)) {
            exerciseName = exerciseName + '•' + bean.secondKnowledgeName
        }
        if (!TextUtils.isEmpty(bean.thirdKnowledgeName)) {
            exerciseName = exerciseName + '•' + bean.thirdKnowledgeName
        }
        val observable = RetrofitFactory.getServices(ShenlunApi::class.java)
            .getSearchQues(companyCode, mProjectId, mSubjectId, questionId, userId)
        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseBean<ExerciseBean>>>(this, null) {
            override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean>>?) {
                try {
                    // The exercise screen opens only for HTTP 200 with a body that passes
                    // checkCode and has a non-empty qwmQuestionList. The exercise is stored on the
                    // StudentsInfo singleton first, and only the title and ids go as arguments. If
                    // checkCode fails, nothing more happens here.
                    if (response?.code() == 200) {
                        val data = response?.body()
                        if (data != null) {
                            if (StatusCodeUtil.checkCode(data.code ?: 0, data.msg ?: "")) {
                                if (data.data != null) {
                                    val exerciseBeanData = data.data
                                    if (exerciseBeanData?.qwmQuestionList.isNullOrEmpty()) {
                                        ToastHelper.show("暂无题目")
                                    } else {
                                        StudentsInfo.getInstance().exerciseBean = data.data
                                        ExerciseAnalyseActivity.start(
                                            this@SearchQuestionActivity, 0, exerciseName, "搜索试题",
                                            mProjectId, mSubjectId, false
                                        )
                                    }
                                } else {
                                    ToastHelper.show("暂无题目")
                                }

                            }
                        } else {
                            ToastHelper.show("暂无题目")
                        }
                    } else {
                        // For a non-200 status, StatusCodeUtil builds the toast text from the
                        // status code and the error body read as UTF-8.
                        ToastHelper.show(
                            StatusCodeUtil.errorToast(
                                response!!.code(),
                                response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            )
                        )
                    }
                } catch (e: Exception) {
                    // Any exception thrown while handling the response, including one from reading
                    // the error body, ends as the "no questions" toast plus logging through
                    // StatusCodeUtil.
                    ToastHelper.show("暂无题目")
                    StatusCodeUtil.errorException(e)
                }
            }

            // A transport-level failure also shows the "no questions" toast, after the base
            // observer's own handling.
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
                ToastHelper.show("暂无题目")
            }
        })
    }


    private fun initSw() {
        mSwSearch.setColorSchemeResources(
            R.color.topic_color
        )
        // The swipe layout is only given a color and then disabled, so the pull gesture never
        // starts a refresh.
        mSwSearch.isRefreshing = false
        mSwSearch.isEnabled = false
    }

    private fun searchQues(
        content: String,
    ) {
        val companyCode = SPUtil.getAgentAccount()
        // The page size is fixed at 10 per request, together with the current mPage.
        val observable = RetrofitFactory.getServices(StudentQuestionApi::class.java)
            .searchQuestion(
                companyCode,
                content,
                mProjectId,
                mSubjectId,
                mPage, 10
            )
        HttpConnect.networkRequest(observable, object :
            BaseObserver<Response<BaseBean<QuesSearchBean.DataBean>>>(this, null) {
            override fun onHandleSuccess(response: Response<BaseBean<QuesSearchBean.DataBean>>?) {
                finishRefresh()
                try {
                    if (response?.code() == 200) {
                        val data = response?.body()
                        if (data != null) {
                            if (StatusCodeUtil.checkCode(data.code ?: 0, data.msg ?: "")) {
                                // Missing or empty records go to emptyData. On page 1 that shows
                                // the empty view, and on later pages it toasts "no more data".
                                // mPage is not incremented in this case.
                                if (data.data?.records.isNullOrEmpty()) {
                                    emptyData()
                                } else {
                                    val questionList = data.data?.records!!
                                    // Page 1 replaces the whole list and makes it visible through
                                    // setData, while later pages append to what is already shown.
                                    if (mPage == 1) {
                                        setData(questionList)
                                    } else {
                                        addData(questionList)
                                    }
                                    mPage++
                                }
                            }
                        } else {
                            emptyData()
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
                    // A parsing or handling exception is treated like an empty page, so the
                    // outcome again depends on mPage.
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }
            }

            // A network error changes neither the list nor the empty view, and mPage stays the
            // same, so the next load-more asks for the same page.
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                finishRefresh()
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        })
    }

    fun addData(bean:List<QuesSearchBean.DataBean.RecordsBean>) {
        // Appending leaves visibility alone and relies on page 1 having already shown the list.
        mAdapter.addData(bean)
    }

    fun setData(bean:List<QuesSearchBean.DataBean.RecordsBean>) {
        showEmpty(false)
        mAdapter.setList(bean)
    }

    /**
     * Page 1 switches to the empty view. Any later page keeps the existing list and shows
     * toastStr, or "no more data" when toastStr is null or empty.
     */
    private fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr.isNullOrEmpty()) {
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show()
            }
        }
    }
    
    /**
     * The photo-search entry is hidden in both branches, and only the cancel button brings it
     * back.
     */
    private fun showEmpty(isEmpty:Boolean) {
        if (isEmpty) {
            mRvSearch.visibility = View.GONE
            mEvEmpty.visibility = View.VISIBLE
            mTvSearch.visibility = View.GONE
        } else { 
            mRvSearch.visibility = View.VISIBLE
            mEvEmpty.visibility = View.GONE
            mTvSearch.visibility = View.GONE
        }
    }

    /**
     * Runs on the main thread. Only the event whose status marks a crop from this screen is
     * handled, and every other status is ignored. The event name is passed on as the cropped image
     * path, the bean as its toString text, and null ids become "".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucEventBean<Uri>) {
        when (event.status) {
            "SearchQuestionActivity裁剪" -> {
                SearchQuestionPicActivity.start(
                    this,
                    mProjectId?:"",
                    mSubjectId?:"",
                    event.name?:"",
                    event.bean.toString()
                )
                LogHelper.d( "裁剪后imgPath=${event.name}")
            }
        }
    }

    fun finishRefresh() {
    }


}
