/*
 * Shows a paged list of practised essay questions and, when one is tapped, loads that question and
 * opens the exercise screen. initView sets up the RecyclerView, its adapter and an end-of-scroll
 * listener, and initData fetches the first page. Every later load-more runs the same fetch, and
 * mPage decides which page is asked for. A non-empty page replaces the list when it is page 1 and
 * is appended otherwise, and only then does mPage advance. A tap fetches the question by its
 * essayId, stores it on the StudentsInfo singleton and then starts ExerciseSlActivity with this
 * fragment's project and subject ids.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseSlActivity
import com.app.dfjy.std.adapter.MyQuesPracticedSlAdapter
import com.app.dfjy.std.apiurl.ShenlunApi
import com.app.dfjy.std.bean.MyQuesPracticedSlBean
import com.app.dfjy.std.bean.SlQuestionBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import okhttp3.ResponseBody
import retrofit2.Response

class MyQuesPracticedSlFragment : BaseFragment() {

    companion object {
        /**
         * Stores the ids under the same keys that mProjectId and mSubjectId read lazily, so the
         * spellings must match.
         */
        fun newInstance(projectId: String, subjectId: String): MyQuesPracticedSlFragment {
            val fragment = MyQuesPracticedSlFragment()
            val bundle = Bundle()
            bundle.putString("projectId", projectId)
            bundle.putString("subjectId", subjectId)
            fragment.arguments = bundle
            return fragment
        }
    }


    val mType by lazy { requireArguments().getInt("type") }
    /**
     * Read on first use and cached. The value falls back to "" when the key is absent, and
     * requireArguments throws if the fragment has no arguments bundle.
     */
    val mProjectId by lazy { requireArguments().getString("projectId", "") }
    val mSubjectId by lazy { requireArguments().getString("subjectId", "") }

    lateinit var mRvMyQuestion: RecyclerView
    lateinit var mAdapter: MyQuesPracticedSlAdapter
    override fun getContentViewId() = R.layout.fragment_my_question

    /**
     * This is the 1-based page number sent to the server. It only advances after a non-empty page
     * has been shown.
     */
    var mPage = 1
    override fun findViews(rootView: View) {
        super.findViews(rootView)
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
        mAdapter = MyQuesPracticedSlAdapter()
        // The position is looked up in the adapter's current data, so a tap always refers to a row
        // that is already loaded.
        mAdapter.setOnItemClickListener { _, _, position ->
            val listBean = mAdapter.data[position]
            getQuestionDetail(listBean)
        }
        mRvMyQuestion.adapter = mAdapter
        // Load-more calls the same fetch as the first load, and mPage alone decides which page
        // comes back.
        mRvMyQuestion.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                loadMoreFile()
            }
        })
    }

    private fun initSw() {

    }

    override fun initData() {
        super.initData()
        getMyQuestion()
    }

    private fun loadMoreFile() {
        getMyQuestion()
    }


    private fun getMyQuestion() {
        val account = SPUtil.getAgentAccount()
        val userId = StudentsInfo.getInstance().userId
        // Asks for page mPage with a page size of 10.
        val single = RetrofitFactory.getServices(ShenlunApi::class.java)
            .getMyQuesSlPracticed(account, userId, null, mPage, 10)
        HttpConnect.networkRequest(single, object : BaseObserver<Response<ResponseBody>>(context, null) {
            override fun onHandleSuccess(response: Response<ResponseBody>) {
                try {
                    if (response.code() == 200) {
                        // An empty body returns early, leaving both the list and mPage unchanged.
                        val string = response.body()?.string() ?: return
                        val practicedBeans = GsonUtil.buildGson()
                            .fromJson(string, MyQuesPracticedSlBean::class.java).data
                        // An empty page stops here without incrementing mPage, so the next
                        // load-more requests the same page again.
                        if (practicedBeans.isNullOrEmpty()) return
                        // For example, the first call with mPage 1 replaces the list and sets
                        // mPage to 2. The next scroll then fetches page 2 and appends it.
                        if (mPage == 1) {
                            setData(practicedBeans)
                        } else {
                            addData(practicedBeans)
                        }
                        mPage++
                    }


                } catch (e: Exception) {
                    // Parse or read errors are passed to StatusCodeUtil. mPage stays as it was, so
                    // the same page is retried.
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
            }
        })
    }

    private fun setData(list: List<MyQuesPracticedSlBean.PracticedBean>) {
        mAdapter.setList(list)
    }

    private fun addData(list: List<MyQuesPracticedSlBean.PracticedBean>) {
        mAdapter.addData(list)
    }


    /**
     * Fetches the full question for one list item by its essayId, hands it to the exercise screen
     * on success and shows a toast otherwise.
     */
    fun getQuestionDetail(bean: MyQuesPracticedSlBean.PracticedBean) {
        val account = SPUtil.getAgentAccount()
        val userId = StudentsInfo.getInstance().userId
        val single = RetrofitFactory.getServices(ShenlunApi::class.java)
            .getSlMyQuestion(account, bean.essayId, userId)
        HttpConnect.networkRequest(single, object : BaseObserver<Response<ResponseBody>>(context, null) {
            override fun onHandleSuccess(response: Response<ResponseBody>?) {
                try {
                    if (response != null && response.code() == 200) {
                        val string = response.body()?.string() ?: return
                        val sampleExamBean = GsonUtil.buildGson().fromJson(string, SlQuestionBean::class.java)
                        if (sampleExamBean != null) {
                            // The question is stored on the shared singleton before the activity
                            // is started, and the activity itself receives only the project and
                            // subject ids.
                            StudentsInfo.getInstance().setSlQuestionBean(sampleExamBean)
                            ExerciseSlActivity.start(requireContext(), mProjectId, mSubjectId)
                        } else {
                            Toast.makeText(requireContext(), "暂无题目", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // Builds the message from the response and its UTF-8 decoded error body.
                        // Any exception thrown here lands in the catch below, which shows the
                        // generic "暂无题目" toast instead.
                        Toast.makeText(
                            requireContext(),
                            StatusCodeUtil.errorToast(
                                response!!,
                                String(response.errorBody()!!.bytes(), Charsets.UTF_8)
                            ),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } catch (e: Exception) {
                    // context?.let skips the toast when the fragment is no longer attached.
                    context?.let { Toast.makeText(it, "暂无题目", Toast.LENGTH_SHORT).show() }
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                context?.let { Toast.makeText(it, "暂无题目", Toast.LENGTH_SHORT).show() }
            }
        })
    }
}
