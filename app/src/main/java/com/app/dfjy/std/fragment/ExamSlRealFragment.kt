/*
 * Shows a paged list of real essay exams, fetched ten per page through ShenlunApi, and opens the
 * chosen exam for practice. initData and the swipe-refresh listener reset mPage to 1 and bump
 * mLoadGen, while scrolling to the end asks for the current mPage without a reset. Each page
 * request remembers the generation it was sent under, and its reply is dropped if a reset happened
 * since. Tapping a row fetches that exam's questions, stores them in the StudentsInfo instance and
 * then starts ExerciseSlExamActivity. findViews must run before initView, since initSw and the
 * list setup use the lateinit views it fills.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseSlExamActivity
import com.app.dfjy.std.adapter.RealExamListAdapter
import com.app.dfjy.std.apiurl.ShenlunApi
import com.app.dfjy.std.bean.SlQuesExamBean
import com.app.dfjy.std.bean.SlRealExamListBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.StatusCodeUtil

import okhttp3.ResponseBody

import retrofit2.Response

class ExamSlRealFragment : BaseFragment() {

    /**
     * Read once, on first use, from the bundle built by newInstance; requireArguments throws if
     * the fragment has no arguments, and a missing key yields an empty string.
     */
    val mProjectId: String by lazy { requireArguments().getString("projectId", "") }
    val mSubjectId: String by lazy { requireArguments().getString("subjectId", "") }
    /**
     * Next page to request. It rises only after a non-empty page is shown, so once pages 1 and 2
     * have loaded it is 3, and an empty page makes the next scroll ask for the same page again.
     */
    private var mPage = 1
    /**
     * Bumped whenever mPage is reset to 1, so replies to requests sent before the reset are
     * ignored.
     */
    private var mLoadGen = 0

    var mShenlunAdapter: RealExamListAdapter? = null

    lateinit var mSwExamReal: SwipeRefreshLayout
    lateinit var mRvExamReal: RecyclerView

    override fun findViews(rootView: View) {
        super.findViews(rootView)

        mSwExamReal = rootView.findViewById(R.id.swExamReal)
        mRvExamReal = rootView.findViewById(R.id.rvExamReal)
    }

    companion object {
        /**
         * The ids travel in the arguments bundle, which the framework keeps when it recreates the
         * fragment, and are read back lazily by mProjectId and mSubjectId.
         */
        fun newInstance(projectId: String, subjectId: String): ExamSlRealFragment {
            val args = Bundle();
            args.putString("projectId", projectId);
            args.putString("subjectId", subjectId);
            val fragment = ExamSlRealFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_exam_real_sl
    }

    override fun initView() {
        super.initView()

        initSw()

        mRvExamReal.layoutManager = LinearLayoutManager(requireContext())
        mShenlunAdapter = RealExamListAdapter()
        // The position given here indexes the adapter's data list inside getShenlunQues.
        mShenlunAdapter!!.setOnItemClickListener { _, _, position ->
            getShenlunQues(position)
        }
        mRvExamReal.adapter = mShenlunAdapter
        // A load-more request does not bump mLoadGen, so a refresh that starts while it is pending
        // makes its reply be ignored.
        mRvExamReal.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                loadMoreFile()
            }
        })
    }

    private fun getShenlunQues(position: Int) {
        val list = mShenlunAdapter?.data
        if (list.isNullOrEmpty()) {
            Toast.makeText(requireContext(), getString(R.string.tip_no_ques), Toast.LENGTH_SHORT).show()
            return
        }
        val essayExamId = list[position].essayExamId
        val examName = list[position].examName
        val service = RetrofitFactory.getServices(ShenlunApi::class.java)
        val observable = service.getSlExamQues(essayExamId, StudentsInfo.getInstance().userId)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<ResponseBody>>(requireContext(), null) {
            override fun onHandleSuccess(t: Response<ResponseBody>?) {
                try {
                    if (t != null && t.code() == 200) {
                        // A 200 reply with no body ends here with no message.
                        val body = t.body() ?: return
                        val result = body.string()
                        val bean = GsonUtil.buildGson().fromJson(result, SlQuesExamBean::class.java)
                        if (bean == null) {
                            Toast.makeText(requireContext(), "暂无题目", Toast.LENGTH_SHORT).show()
                            return
                        }
                        // The questions are stored before the activity is started, and the
                        // activity gets only the ids and the exam name.
                        StudentsInfo.getInstance().slQuesExamBean = bean
                        ExerciseSlExamActivity.start(requireContext(), mProjectId, mSubjectId, examName)
                    } else {
                        // A non-200 reply has its error body read as UTF-8 text and handed to
                        // StatusCodeUtil.errorToast; any exception in this block ends in the catch
                        // below.
                        Toast.makeText(requireContext(), StatusCodeUtil.errorToast(t!!, t.errorBody()!!.bytes()
                                .toString(Charsets.UTF_8)), Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    // context is checked because the reply may arrive after the fragment has been
                    // detached.
                    context?.let { Toast.makeText(it, "暂无题目", Toast.LENGTH_SHORT).show() }
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)

                context?.let { Toast.makeText(it, "暂无题目", Toast.LENGTH_SHORT).show() }
            }
        })
    }

    private fun loadMoreFile() {
        getRealExam()
    }

    override fun initData() {
        super.initData()

        mPage = 1
        // Bumping the generation makes any page reply still pending from before this reset be
        // dropped.
        ++ mLoadGen
        getRealExam()
    }

    private fun initSw() {
        mSwExamReal.setColorSchemeResources(R.color.topic_color)
        mSwExamReal.setOnRefreshListener {
            mPage = 1
            ++ mLoadGen
            getRealExam()
            // Swipe stays off until finishRefresh turns it back on, so a second pull cannot start
            // while this request is pending.
            mSwExamReal.isEnabled = false
        }
    }

    private fun getRealExam() {
        val service = RetrofitFactory.getServices(ShenlunApi::class.java)
        val observable = service.getSlRealExam(mPage, 10)
        // Captured at send time and compared with mLoadGen when the reply arrives.
        val gen = mLoadGen
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<ResponseBody>>(requireContext(), null) {
            override fun onHandleSuccess(t: Response<ResponseBody>?) {
                // A reply to a request sent before the last reset of mPage is dropped.
                if (gen != mLoadGen) return
                // This runs before any later early return, so the spinner stops and swipe is
                // re-enabled, even when the body is null or the page is empty.
                finishRefresh()
                if (t != null && t.code() == 200) {
                    val body = t.body() ?: return
                    val result = body.string()
                    val bean = GsonUtil.buildGson().fromJson(result, SlRealExamListBean::class.java)
                    if (bean == null) {
                        return
                    }
                    // A null or empty records list leaves both the adapter and mPage unchanged.
                    val data: List<SlRealExamListBean.Data.Records>? = bean.data.records
                    if (data.isNullOrEmpty()) {
                        return
                    }
                    // Page 1 replaces the whole list, as after a refresh, and later pages are
                    // appended to it.
                    if (mPage == 1) {
                        setData(data)
                    } else {
                        addData(data)
                    }
                    ++ mPage
                } else {
                    Toast.makeText(requireContext(), StatusCodeUtil.errorToast(t!!, t.errorBody()!!.bytes()
                            .toString(Charsets.UTF_8)), Toast.LENGTH_LONG).show()
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)

                // Only a failure of the current generation stops the spinner, so a stale failure
                // cannot end a newer refresh.
                if (gen == mLoadGen) finishRefresh()
            }
        })
    }

    private fun addData(newData: List<SlRealExamListBean.Data.Records>) {
        mShenlunAdapter?.addData(newData)
    }

    private fun setData(newData: List<SlRealExamListBean.Data.Records>) {
        mShenlunAdapter?.setList(newData)
    }

    /**
     * Undoes both the refreshing state and the swipe lock set in the refresh listener.
     */
    private fun finishRefresh() {
        mSwExamReal.isRefreshing = false
        mSwExamReal.isEnabled = true
    }
}
