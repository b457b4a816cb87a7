/*
 * Shows a paged list of the questions the current student has practised in one project and
 * subject, and opens an analysis screen for a tapped question. initData loads the first page.
 * Scroll-driven load-more calls the same getMyQuestion method. mPage is the shared cursor, and it
 * only advances after a page with data arrives. Page one replaces the list and later pages are
 * appended. A tap fetches that question's detail, wraps it in an ExerciseBean stored on the
 * StudentsInfo singleton, and then starts ExerciseAnalyseActivity with the same project and
 * subject ids.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseAnalyseActivity
import com.app.dfjy.std.adapter.MyQuesPracticedAdapter
import com.app.dfjy.std.apiurl.StudentQuestionApi
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.MyQuesPracticedBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class MyQuesPracticedFragment : BaseFragment() {
    val mType: Int by lazy { requireArguments().getInt("type") }
    /**
     * These ids are read lazily from the arguments Bundle that newInstance sets, on first access.
     * requireArguments throws if the fragment was created without arguments.
     */
    val mProjectId: String? by lazy { requireArguments().getString("projectId") }
    val mSubjectId: String? by lazy { requireArguments().getString("subjectId") }
    lateinit var mRvMyQuestion: RecyclerView
    lateinit var mAdapter: MyQuesPracticedAdapter
    /**
     * The next page to request, counted from 1. It is incremented only after a page with data, so
     * an empty or failed response leaves it unchanged and the next load-more requests the same
     * page again.
     */
    var mPage = 1

    override fun getContentViewId(): Int {
        return R.layout.fragment_my_question
    }

    companion object {
        /**
         * The ids travel in the arguments Bundle, which Android restores when it re-creates the
         * fragment, unlike constructor parameters.
         */
        fun newInstance(projectId: String, subjectId: String): MyQuesPracticedFragment {
            val args = Bundle()
            args.putString("projectId", projectId)
            args.putString("subjectId", subjectId)
            val fragment = MyQuesPracticedFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        // This must run before initView, because initRv uses the lateinit mRvMyQuestion and would
        // throw if it were still unassigned.
        mRvMyQuestion = rootView.findViewById(R.id.rvMyQuestion)
    }

    override fun initView() {
        super.initView()
        initRv()
        initSw()
    }

    private fun initRv() {
        val layoutManager = LinearLayoutManager(context)
        mRvMyQuestion.layoutManager = layoutManager
        mAdapter = MyQuesPracticedAdapter()
        // The tapped position indexes the adapter's current data list, and that row's ids drive
        // the detail request.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.data[position]
            getQuestionDetail(item)
        }
        mRvMyQuestion.adapter = mAdapter
        // Each load-more signal reuses getMyQuestion with whatever value mPage currently holds.
        mRvMyQuestion.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                loadMoreFile()
            }
        })
    }

    override fun initData() {
        super.initData()
        getMyQuestion()
    }

    private fun loadMoreFile() {
        getMyQuestion()
    }

    private fun getMyQuestion() {
        val accountId = SPUtil.getAgentAccount()
        val studentId = StudentsInfo.getInstance().userId
        // Asks for ten items per page for the stored agent account and the current student,
        // filtered by project and subject id.
        val getMyProblems = RetrofitFactory.getServices(StudentQuestionApi::class.java)
            .getMyQuesPracticed(accountId, studentId, mProjectId, mSubjectId, mPage, 10
            )
        HttpConnect.networkRequest(getMyProblems, object :
            BaseObserver<Response<BaseBean<ArrayList<MyQuesPracticedBean.PracticedBean>>>>(
                context,
                null
            ) {
            override fun onHandleSuccess(response: Response<BaseBean<ArrayList<MyQuesPracticedBean.PracticedBean>>>) {
                try {
                    if (response.code() == 200) {
                        val bean = response.body()
                        // A null code is treated as 0 and a null message as an empty string before
                        // StatusCodeUtil decides whether the body counts as success.
                        if (bean != null && StatusCodeUtil.checkCode(
                                bean.code ?: 0,
                                bean.msg ?: ""
                            )
                        ) {
                            if (!CollectionUtils.isNullOrEmpty(bean.data)) {
                                // Example: the first response goes through setData and mPage
                                // becomes 2. The next scroll requests page 2, its items are
                                // appended by addData, and mPage becomes 3.
                                if (mPage == 1) {
                                    setData(bean.data!!)
                                } else {
                                    addData(bean.data!!)
                                }
                                mPage++
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions raised while handling the body, including those from the adapter
                    // updates, go to StatusCodeUtil instead of propagating.
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                // super runs first, then the throwable is forwarded only when it is non-null.
                e?.let { StatusCodeUtil.handleErrorException(it) }
            }
        })
    }

    /**
     * Loads one question's full detail using the question id and student-question id of the tapped
     * row, then hands it to the analysis screen through shared state.
     */
    fun getQuestionDetail(bean: MyQuesPracticedBean.PracticedBean) {
        val studentId = StudentsInfo.getInstance().getUserId()

        val services = RetrofitFactory.getServices(StudentQuestionApi::class.java)

        val getMyProblemsDetail = services
            .getMyQuesPracticedDetail(bean.questionId.toLong(), bean.studentQuestionId.toLong(), studentId)

        HttpConnect.networkRequest(getMyProblemsDetail, object :
            BaseObserver<Response<BaseBean<ExerciseBean.QwmQuestion>>>(context, null) {
            override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean.QwmQuestion>>?) {
                try {
                    if (response?.code() == 200) {
                        val baseBean = response.body()
                        if (baseBean != null) {
                            if (StatusCodeUtil.checkCode(baseBean.code ?: 0, baseBean.msg ?: "")) {
                                if (baseBean.data != null) {
                                    val qwmQuestionList = arrayListOf<ExerciseBean.QwmQuestion>()
                                    // The bean carries only the tapped row's studentQuestionId
                                    // plus fixed values. Its question list will hold the single
                                    // fetched question.
                                    val exerciseBean = ExerciseBean(
                                        bean.studentQuestionId,"0","0","0","0","0",
                                        "0","0","0",
                                        0L,0L,"0",
                                        "0","0",0,"0","0",
                                        0,null,10,"0","0","0","0",
                                        0L,null,qwmQuestionList
                                    )
                                    // The list given to the constructor is the same instance being
                                    // filled here, and the next line assigns it to the bean again
                                    // explicitly.
                                    qwmQuestionList.add(baseBean.data!!)
                                    exerciseBean.qwmQuestionList = qwmQuestionList
                                    // The bean is stored on the singleton before the activity is
                                    // started, so it is already in place when
                                    // ExerciseAnalyseActivity launches.
                                    StudentsInfo.getInstance().exerciseBean = exerciseBean
                                    ExerciseAnalyseActivity.start(requireContext(),0,"","做过试题",mProjectId,mSubjectId)
                                }
                            }

                        } else {
                            // A toast appears only when a 200 response has no body. A body that
                            // fails the code check or has null data shows nothing.
                            ToastHelper.show("暂无题目")
                        }
                    } else {
                        // On a non-200 status, the raw error body is decoded as UTF-8 and
                        // StatusCodeUtil turns it into the toast text. If errorBody is null, the
                        // !! throws and the catch below handles it.
                        val errorBody = response!!.errorBody()!!.bytes()
                        ToastHelper.show(
                            StatusCodeUtil.errorToast(
                                response.code(),
                                String(errorBody)
                            )
                        )
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.let { StatusCodeUtil.handleErrorException(e) }
            }
        })
    }

    private fun setData(list: List<MyQuesPracticedBean.PracticedBean>) {
        // Used for page one, so a fresh first page replaces whatever the list was showing; addData
        // below appends later pages.
        mAdapter.setList(list)
    }

    private fun addData(list: List<MyQuesPracticedBean.PracticedBean>) {
        mAdapter.addData(list)
    }

    private fun initSw() {
    }


}
