/*
 * Loads an exam's designed essay records from the server one page at a time and opens the exercise
 * screen for a tapped record. onCreate binds the views, sets up the list and the pull-to-refresh,
 * then fetches the first page. getDesignedPage shares the mPage counter with the refresh and
 * scroll listeners: a refresh resets it to 1, and each non-empty response advances it. Page 1 goes
 * through setData, which replaces the rows, and later pages go through addData, which appends.
 * mList mirrors the adapter rows so that a click position maps to a record, whose questions
 * getDesignedQues fetches before starting ExerciseSlExamActivity.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.ExamDesignedAdapter
import com.app.dfjy.std.apiurl.ShenlunApi
import com.app.dfjy.std.bean.ExamDesignedBean
import com.app.dfjy.std.bean.SlQuesExamBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Description: 命题作文
 */
class ExamDesignedActivity : BaseNetWorkActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String, subjectId: String) {
            // Packs both IDs as extras under the same keys that mProjectId and mSubjectId read
            // back.
            Intent(context, ExamDesignedActivity::class.java).apply {
                putExtra("projectId", projectId)
                putExtra("subjectId", subjectId)
                context.startActivity(this)
            }
        }
    }


    /**
     * Read lazily on first access; it is null if the extra was not supplied, and getDesignedQues
     * asserts it non-null with !! before launching.
     */
    val mProjectId by lazy { intent.getStringExtra("projectId") }

    val mSubjectId by lazy { intent.getStringExtra("subjectId") }

    lateinit var mHeadDesigned: HeadView

    lateinit var mSwDesigned: SwipeRefreshLayout

    lateinit var mRvDesigned: RecyclerView

    lateinit var mEmptyView: EmptyView

    lateinit var mAdapter: ExamDesignedAdapter

    /**
     * Holds the next page number to request; it starts at 1 and only moves after a non-empty page
     * has arrived.
     */
    private var mPage = 1

    /**
     * Holds the same records in the same order as the adapter, so the click handler can index it
     * by position.
     */
    var mList = listOf<ExamDesignedBean.ExamBean.RecordsBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_designed)

        mHeadDesigned = findViewById(R.id.headExamDesigned)
        mSwDesigned = findViewById(R.id.swExamDesigned)
        mRvDesigned = findViewById(R.id.rvExamDesigned)
        mEmptyView = findViewById(R.id.emptyView)

        initRv()
        initSw()

        getDesignedPage()
    }

    private fun initRv() {
        val linearLayoutManager = LinearLayoutManager(this)
        mRvDesigned.layoutManager = linearLayoutManager
        // The adapter starts with no rows; rows only arrive through setData or addData.
        mAdapter = ExamDesignedAdapter(data = null)
        mAdapter.setOnItemClickListener { _, _, position ->
            getDesignedQues(mList[position])
        }
        mRvDesigned.adapter = mAdapter
        // Reaching the end of the list requests whatever page mPage now holds; after page 1 loads,
        // mPage is 2, so the next scroll asks for page 2.
        mRvDesigned.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                getDesignedPage()
            }
        })
    }

    private fun initSw() {
        mSwDesigned.setColorSchemeResources(R.color.topic_color)
        mSwDesigned.setOnRefreshListener {
            // Resetting to 1 makes the response go through setData, so the list is replaced rather
            // than appended to.
            mPage = 1
            getDesignedPage()
        }
    }

    fun getDesignedPage() {
        val agentAccount = SPUtil.getAgentAccount()
        val userId = StudentsInfo.getInstance().userId

        val service = RetrofitFactory.getServices(ShenlunApi::class.java)
        // Each request asks for 10 records of page mPage.
        val request = service.getDesignedQuesPage(agentAccount, userId, mPage, 10)
        HttpConnect.networkRequest(request,
            object : BaseObserver<Response<ResponseBody>?>(this, null) {
                override fun onHandleSuccess(t: Response<ResponseBody>?) {
                    // Called before any parsing, so the spinner stops on every path, including the
                    // early returns below.
                    finishRefresh()
                    // Any exception while reading or parsing the body lands in the catch and is
                    // treated like an empty result.
                    try {
                        if (t?.code() == 200) {
                            if (t.body() == null) {
                                emptyData()
                                return
                            }
                            val json = t.body()!!.string()
                            val bean =
                                GsonUtil.buildGson().fromJson(json, ExamDesignedBean::class.java)
                            if (bean == null) {
                                emptyData()
                                return
                            }
                            val list = bean.getData().records
                            if (list.isNullOrEmpty()) {
                                //没有更多数据了
                                emptyData()
                                return
                            }
                            // A first page replaces the current rows, and any later page is
                            // appended to them.
                            if (mPage == 1) {
                                setData(list)
                            } else {
                                addData(list)
                            }
                            // Advanced only here, so an empty or failed page keeps the same number
                            // and the next scroll requests it again.
                            mPage += 1
                        } else {
                            // A non-200 reply has its error body decoded as UTF-8, and
                            // StatusCodeUtil turns it into a message, which emptyData shows only
                            // past page 1.
                            val errorJson = t!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            emptyData(StatusCodeUtil.errorToast(t, errorJson))
                        }
                    } catch (e: Exception) {
                        emptyData()
                    }
                }

                override fun onHandleError(throwable: Throwable) {
                    super.onHandleError(throwable)
                    // A transport failure is handled like an empty page, and the refresh indicator
                    // is still cleared.
                    emptyData()
                    finishRefresh()
                }
            }
        )

    }

    private fun getDesignedQues(designedBean: ExamDesignedBean.ExamBean.RecordsBean) {
        val agentAccount = SPUtil.getAgentAccount()
        val userId = StudentsInfo.getInstance().userId
        val essayStudentId = designedBean.essayStudentId
        val questionStems = designedBean.questionStems
        val service = RetrofitFactory.getServices(ShenlunApi::class.java)
        // The record's essayStudentId is sent as a Long, and questionStems is kept for the next
        // screen.
        val request = service.getDesignedQues(agentAccount, userId, essayStudentId.toLong())
        HttpConnect.networkRequest(request,
            object : BaseObserver<Response<ResponseBody>?>(this, null) {
                override fun onHandleSuccess(t: Response<ResponseBody>?) {
                    try {
                        if (t?.code() == 200) {
                            if (t.body() == null) {
                                // A 200 reply without a body returns with no toast and no
                                // navigation.
                                return
                            }
                            val json = t.body()!!.string()
                            val bean =
                                GsonUtil.buildGson().fromJson(json, SlQuesExamBean::class.java)
                            if (bean == null) {
                                ToastHelper.show("暂无题目")
                                return
                            }
                            // Hands the parsed questions to the next screen through the
                            // StudentsInfo singleton rather than through Intent extras.
                            StudentsInfo.getInstance().slQuesExamBean = bean
                            ExerciseSlExamActivity.start(
                                this@ExamDesignedActivity,
                                mProjectId!!, mSubjectId!!, questionStems
                            )
                        } else {
                            val errorJson = t!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(t, errorJson))
                        }
                    } catch (e: Exception) {
                        ToastHelper.show("暂无题目")
                    }
                }

                override fun onHandleError(throwable: Throwable) {
                    super.onHandleError(throwable)
                    ToastHelper.show("暂无题目")
                }
            }
        )

    }


    /**
     * Appends the new rows to the adapter, and mList is extended in the same order.
     */
    fun addData(list: List<ExamDesignedBean.ExamBean.RecordsBean>) {
        mAdapter.addData(list)
        // keep the click lookup list in step with the adapter
        mList = mList + list
    }

    fun setData(list: List<ExamDesignedBean.ExamBean.RecordsBean>) {
        // Brings the list back into view, since emptyData may have hidden it after an earlier
        // empty first page.
        showEmpty(false)
        mAdapter.setList(list)
        mList = list
    }

    /**
     * On page 1 it swaps in the empty view; on later pages it keeps the loaded rows and shows a
     * toast, using toastStr when one is given and otherwise a default no-more-data message.
     */
    fun emptyData(toastStr: String? = null) {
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

    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            mRvDesigned.visibility = View.GONE
            mEmptyView.visibility = View.VISIBLE
        } else {
            mRvDesigned.visibility = View.VISIBLE
            mEmptyView.visibility = View.GONE
        }
    }

    /**
     * Re-enables swiping and stops the refresh spinner; both the success and the error callbacks
     * call it.
     */
    fun finishRefresh() {
        mSwDesigned.isEnabled = true
        mSwDesigned.isRefreshing = false
    }


}
