/*
 * Shows a student's practice exams for one project and subject as a paged list, fetched from the
 * exam service 10 records at a time, and sends each tapped exam either to answering its questions
 * or to viewing its report. onCreate binds the views, sets up the list, resets the page counter
 * and requests page one; getExam then fills or extends the adapter and moves mPage forward only
 * after a non-empty page. Tapping an exam with status "1" or "2" fetches its questions and passes
 * them through the StudentsInfo singleton to ExerciseActivity. Any other status fetches the
 * report, stores it in the same singleton and opens IntExamReportActivity.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.PracticedExamAdapter
import com.app.dfjy.std.apiurl.ExamApi
import com.app.dfjy.std.bean.ExamPracticedBean
import com.app.dfjy.std.bean.ExamReportBean
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * 智能练习中的试卷列表
 */
class ExamPracticedActivity : BaseNetWorkActivity() {

    /**
     * Next page to request. It starts at 1 and rises only when a page returns at least one item,
     * so an empty or failed page is asked for again with the same number. While it is 1, results
     * replace the list instead of being appended.
     */
    private var mPage = 1
    /**
     * Read from the intent on first use and null if the extra is missing; the key must match the
     * one written in start.
     */
    val mSubjectId by lazy { intent.getStringExtra("subjectId") }
    val mProjectId by lazy { intent.getStringExtra("projectId") }
    val mProjectName by lazy { intent.getStringExtra("projectName") }

    lateinit var mAdapter: PracticedExamAdapter

    lateinit var mRvPracticed: RecyclerView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_practiced)
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        mRvPracticed = findViewById(R.id.rvPracticed)
        initRv()
        initSw()
        mPage = 1
        getExam()
    }

    private fun initRv() {
        val manager = LinearLayoutManager(this)
        mRvPracticed.layoutManager = manager
        // The adapter starts with no items; the first non-empty page fills it through setData.
        mAdapter = PracticedExamAdapter(data = null)
        // The cast assumes every adapter item is a PracticedBean, which holds because setData and
        // addData only add that type.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val practicedBean = adapter.data[position] as ExamPracticedBean.PracticedBean
            // Status is compared as a string. "1" or "2" opens the questions; any other value,
            // including null, opens the report.
            if (practicedBean.status == "1" || practicedBean.status == "2") {
                // 查询题目接口
                getExamTopics(practicedBean.studentExamId, practicedBean.examName)
            } else {
                // 进入试卷报告
                examReport(practicedBean.studentExamId, practicedBean.examName)
            }
        }
        mRvPracticed.adapter = mAdapter
        mRvPracticed.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                loadMore()
            }
        })
    }

    private fun getExam() {
        val agent = SPUtil.getAgentAccount()
        val studentId = StudentsInfo.getInstance().userId
        // Asks for page mPage with 10 items per page for the agent account and the logged-in
        // student. For example, after pages 1 and 2 both return items, mPage is 3 and the next
        // call asks for page 3.
        val api = RetrofitFactory.getServices(ExamApi::class.java)
            .getIntExamPracticedPage(agent, studentId, mPage, 10)
        HttpConnect.networkRequest(api, object : BaseObserver<Response<ResponseBody>>(this, null) {
            override fun onHandleSuccess(response: Response<ResponseBody>?) {
                // Called before any parsing, so it runs on every success path, including the early
                // returns and the catch below.
                finishRefresh()
                try {
                    if (response?.code() == 200) {
                        // A 200 reply with no body counts as an empty result. The empty state
                        // appears only on page 1, so the rows already loaded stay when a later
                        // page has nothing.
                        if (response.body() == null) {
                            if (mPage == 1) {
                                showEmpty()
                            }
                            return
                        }
                        // string() reads the whole body, which can only be consumed once, so the
                        // text is kept in result.
                        val result = response.body()!!.string()
                        val bean =
                            GsonUtil.buildGson().fromJson(result, ExamPracticedBean::class.java)
                        if (bean == null) {
                            if (mPage == 1) {
                                showEmpty()
                            }
                            return
                        }

                        val list = bean.data
                        // A non-empty page on page 1 replaces the adapter contents, and later
                        // pages append. Only then does mPage advance; for example, 10 items with
                        // mPage 1 go to setList, and mPage becomes 2.
                        if (list != null && list.size > 0) {
                            if (mPage == 1) {
                                setData(list)
                            } else {
                                addData(list)
                            }
                            mPage++
                        } else {
                            if (mPage == 1) showEmpty()
                        }
                    } else {
                        ToastHelper.show(
                            StatusCodeUtil.errorToast(
                                response, String(response!!.errorBody()!!.bytes())
                            )
                        )
                    }
                } catch (e: Exception) {
                    // A failure while reading or parsing shows the empty state only on page 1; on
                    // later pages the list and mPage stay as they were.
                    if (mPage == 1) {
                        showEmpty()
                    }
                }
            }

            // Transport errors go to the base handler first and then follow the same page-1 empty
            // rule as the success path.
            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                if (mPage == 1) showEmpty()
                finishRefresh()
            }
        })
    }

    private fun examReport(studentExamId: String, examName: String) {
        val studentId = StudentsInfo.getInstance().userId
        // The report is looked up by the tapped item's studentExamId and the logged-in student.
        val api = RetrofitFactory.getServices(ExamApi::class.java)
            .getIntExamReport("3", studentExamId, studentId)
        HttpConnect.networkRequest(api, object : BaseObserver<Response<ResponseBody>>(this, null) {
            override fun onHandleSuccess(response: Response<ResponseBody>?) {
                if (response?.code() == 200) {
                    if (response.body() == null) {
                        return
                    }
                    val result = response.body()!!.string()
                    val bean = GsonUtil.buildGson().fromJson(result, ExamReportBean::class.java)
                    if (bean == null) return
                    // The report reaches the next screen through the StudentsInfo singleton rather
                    // than the intent, so it must be stored before the start call. The title joins
                    // the project name and exam name with no separator.
                    StudentsInfo.getInstance().setExamReportBean(bean)
                    IntExamReportActivity.start(
                        this@ExamPracticedActivity, mProjectName + examName, "试卷报告"
                    )
                } else {
                    ToastHelper.show(
                        StatusCodeUtil.errorToast(
                            response, String(response!!.errorBody()!!.bytes())
                        )
                    )
                }
            }
        })
    }

    private fun getExamTopics(examId: String, examName: String) {
        val agent = SPUtil.getAgentAccount()
        val studentId = StudentsInfo.getInstance().userId
        // The exam id is passed in two positions, and the title is mProjectName + examName, as for
        // the report.
        val api = RetrofitFactory.getServices(ExamApi::class.java).getIntExamQues(
            agent, "2", null, mProjectId, mSubjectId, studentId, "2", examId,
            mProjectName + examName, null, null, examId
        )
        HttpConnect.networkRequest(api, object : BaseObserver<Response<ResponseBody>>(this, null) {
            override fun onHandleSuccess(response: Response<ResponseBody>?) {
                try {
                    if (response?.code() == 200) {
                        if (response.body() == null) {
                            return
                        }
                        val result = response.body()!!.string()
                        val exerciseBean =
                            GsonUtil.buildGson().fromJson(result, ExerciseBean::class.java)
                        if (exerciseBean == null) {
                            ToastHelper.show("暂无题目")
                            return
                        }
                        val ques = exerciseBean.qwmQuestionList
                        // A parsed reply with a null or empty question list is handled like a
                        // missing one: it shows the toast "暂无题目" (no questions yet) and stays on
                        // this screen.
                        if (ques == null || ques.isEmpty()) {
                            ToastHelper.show("暂无题目")
                            return
                        }
                        // The questions must be stored in the singleton before ExerciseActivity
                        // starts, because they travel through StudentsInfo and not through the
                        // intent.
                        StudentsInfo.getInstance().setExerciseBean(exerciseBean)
                        ExerciseActivity.start(
                            this@ExamPracticedActivity,
                            getString(R.string.exam_intelligent),
                            getString(R.string.exam_exercise),
                            null, mProjectId, mSubjectId
                        )
                    } else {
                        ToastHelper.show(
                            StatusCodeUtil.errorToast(
                                response, String(response!!.errorBody()!!.bytes())
                            )
                        )
                    }
                } catch (e: Exception) {
                    // Any exception while reading or parsing the reply is shown to the user as "no
                    // questions".
                    ToastHelper.show("暂无题目")
                }
            }
        })
    }

    private fun loadMore() {

    }

    private fun initSw() {

    }

    fun finishRefresh() {

    }

    /**
     * Adds a later page after the existing rows, while setData replaces the whole list for page 1.
     */
    fun addData(beans: MutableList<ExamPracticedBean.PracticedBean>) {
        mAdapter.addData(beans)
    }

    fun setData(beans: MutableList<ExamPracticedBean.PracticedBean>) {
        mAdapter.setList(beans)
    }

    fun showEmpty() {

    }

    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String, subjectId: String, projectName: String) {
            val intent = Intent(context, ExamPracticedActivity::class.java)
            intent.putExtra("projectId", projectId)
            intent.putExtra("subjectId", subjectId)
            intent.putExtra("projectName", projectName)
            context.startActivity(intent)
        }
    }
}
