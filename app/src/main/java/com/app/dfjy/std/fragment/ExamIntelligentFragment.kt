/*
 * Loads the exam list and a difficulty dictionary for one project and subject, shows them in a
 * list and a one-row wheel, and starts an exam from the chosen pair. initData fires both requests.
 * Their success handlers fill mIntExamList and mIntDifList and preselect the first item of each,
 * and later taps replace mSelectedExamBean and mSelectedDifBean. Pressing start sends both
 * selections to getIntExamQues. A non-empty question set is stored on the shared StudentsInfo
 * instance, and then ExerciseActivity is opened.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExamPracticedActivity
import com.app.dfjy.std.activity.ExerciseActivity
import com.app.dfjy.std.adapter.IntExamListAdapter
import com.app.dfjy.std.apiurl.DictApi
import com.app.dfjy.std.apiurl.ExamApi
import com.app.dfjy.std.bean.DictBean
import com.app.dfjy.std.bean.DifficultIntDifBean
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.IntExamListBean.DataBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import com.lljjcoder.style.citypickerview.widget.wheel.WheelView
import com.lljjcoder.style.citypickerview.widget.wheel.adapters.ArrayWheelAdapter

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response

class ExamIntelligentFragment : BaseFragment(), View.OnClickListener {

    /**
     * The three arguments are read lazily from the bundle built in newInstance. A missing key
     * yields "", and reading any of them on a fragment without arguments throws from
     * requireArguments.
     */
    val mProjectId by lazy { requireArguments().getString("projectId", "") }
    val mProjectName by lazy { requireArguments().getString("projectName", "") }
    val mSubjectId by lazy { requireArguments().getString("subjectId", "") }
    /**
     * These are the wheel labels. They are in the same order as mIntDifList, so wheel index i
     * names the DictBean mIntDifList[i].
     */
    private var mDifList: List<String> = mutableListOf()                                 //考试难度列表
    /**
     * After a load this holds the list returned by the server, and the adapter shows the same
     * list. List positions reported by the adapter therefore index it directly.
     */
    private var mIntExamList: MutableList<DataBean> = mutableListOf()                           //考试列表
    private var mIntDifList: List<DictBean> = mutableListOf()
    private var mIntDifAdapter: ArrayWheelAdapter<String>? = null                        //智能考试-难度
    /**
     * Set to the first difficulty once the list loads, then replaced by the wheel's changing
     * listener. Before that, the request sends the itemCode of an empty DictBean.
     */
    private var mSelectedDifBean = DictBean()
    /**
     * This stays an empty DataBean until the exam list loads, so a start tap before then sends its
     * empty exam code, name and id.
     */
    private var mSelectedExamBean = DataBean()
    private var mIntExamListAdapter: IntExamListAdapter? = null

    lateinit var mRvInt: RecyclerView
    lateinit var mWheelIntDif: WheelView
    lateinit var mTvIntTip: TextView
    private lateinit var mTvStartExam: TextView
    lateinit var mTvIntPracticedExam: TextView
    /**
     * Binds the views and wires the listeners. initView reads mRvInt, so this must run first or
     * the lateinit access throws.
     */
    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mRvInt = rootView.findViewById(R.id.rvInt)
        mWheelIntDif = rootView.findViewById(R.id.wheelIntDif)
        mTvIntTip = rootView.findViewById(R.id.tvIntTip)
        mTvStartExam = rootView.findViewById(R.id.tvStartExam)
        mTvIntPracticedExam = rootView.findViewById(R.id.tvIntPracticedExam)

        //加载样式
        mWheelIntDif.visibleItems = 1
        mWheelIntDif.setLineColorStr("#EEEEEE")
        // The wheel index is used directly on mIntDifList. This is correct only while the wheel's
        // adapter was built from that same list, which setDifData guarantees.
        mWheelIntDif.addChangingListener { _, _, new ->
            mSelectedDifBean = mIntDifList[new]
        }

        // The start button goes straight to the request. The fragment's own onClick is not
        // attached to it.
        mTvStartExam.setOnClickListener { getExamQues() }
        mTvIntPracticedExam.setOnClickListener {
            ExamPracticedActivity.start(requireContext(), mProjectId, mSubjectId, mProjectName)
        }
    }

    override fun getContentViewId() = R.layout.fragment_exam_intelligent

    override fun initView() {
        super.initView()
        val layoutManager = LinearLayoutManager(requireContext())
        mRvInt.layoutManager = layoutManager
        // Tapping a row copies that exam from mIntExamList into the selection used by getExamQues.
        mIntExamListAdapter = IntExamListAdapter().apply {
            setIntExamListener(object : IntExamListAdapter.IntExamListener {
                override fun onCheck(position: Int) {
                    mSelectedExamBean = mIntExamList[position]
                }
            })
        }
        mRvInt.adapter = mIntExamListAdapter

        val agentName = SPUtil.getAgentName()
        // The tip text embeds the agent name saved in SPUtil.
        mTvIntTip.text =
            "由$agentName" + "为你生成与目标考试考点范围、难度分布完全匹配的模考试卷。"
    }

    //获取考试试题
    private fun getExamQues() {
        // This gathers every request field from stored preferences, the logged-in student and the
        // two current selections.
        val agentAccount = SPUtil.getAgentAccount()
        val studentId = StudentsInfo.getInstance().userId
        val fangshi = "1"     //练习方式
        // The project name and exam name are joined with no separator, so "Math" and "Mock 1" give
        // "MathMock 1".
        val subjectName = mProjectName + mSelectedExamBean.proSubExamName                      //科目名字
        val examId = mSelectedExamBean.proSubExamCode                        //考试id
        val examName = mSelectedExamBean.proSubExamName                    //考试名
        val subjectExamId = mSelectedExamBean.subjectExamId

        val observable: Observable<Response<ResponseBody>> =
            RetrofitFactory.getServices(ExamApi::class.java).getIntExamQues(
                agentAccount,
                fangshi,
                mSelectedDifBean.itemCode,
                mProjectId,
                mSubjectId,
                studentId,
                "2",
                null,
                subjectName,
                examId,
                examName,
                subjectExamId
            )

        // No progress dialog is passed (the second argument is null), so the request runs without
        // one here.
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<ResponseBody>>(requireContext(), null) {
                override fun onHandleSuccess(response: Response<ResponseBody>?) {
                    try {
                        val code = response?.code() //获取响应码
                        // Only HTTP 200 is parsed. Any other code shows the server's error text.
                        if (code == 200) {
                            val result = response?.body()?.string() ?: return
                            val bean = GsonUtil.buildGson()
                                .fromJson(result, ExerciseBean::class.java)
                            if (bean != null) {
                                // A parsed bean with a null or empty question list counts as no
                                // questions.
                                if (!bean.qwmQuestionList.isNullOrEmpty()) {
                                    // The questions are handed over through the StudentsInfo
                                    // singleton rather than the intent, so they must be stored
                                    // before ExerciseActivity starts.
                                    StudentsInfo.getInstance().exerciseBean = bean
                                    ExerciseActivity.start(
                                        requireContext(),
                                        "",
                                        getString(R.string.exam_intelligent),
                                        null, mProjectId, mSubjectId
                                    )
                                } else {
                                    Toast.makeText(
                                        context,
                                        "暂无题目",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            } else {
                                Toast.makeText(context, "暂无题目", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            // A missing response or error body throws here and ends in the catch
                            // below, which shows the no-questions toast.
                            val jsonObj = String(response!!.errorBody()!!.bytes()) //获取错误信息
                            Toast.makeText(
                                context,
                                StatusCodeUtil.errorToast(response, jsonObj),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } catch (e: Exception) {
                        // Any failure while reading or parsing, including bad JSON, is reported
                        // with the same no-questions toast.
                        Toast.makeText(context, "暂无题目", Toast.LENGTH_SHORT).show()
                    }
                }

                // Unlike the two loading requests, this handler only delegates and does not call
                // StatusCodeUtil.handleErrorException.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                }
            }
        )
    }

    /**
     * Both requests start together, and neither waits for the other. The exam selection and the
     * difficulty selection are filled independently as each one answers.
     */
    override fun initData() {
        super.initData()
        getExamList()
        getDifficult()
    }

    //获取考试列表
    private fun getExamList() {
        val agentAccount = SPUtil.getAgentAccount()

        val observable: Observable<Response<BaseBean<java.util.ArrayList<DataBean>>>> =
            RetrofitFactory.getServices(ExamApi::class.java).getExamList(
                agentAccount, mProjectId, mSubjectId
            )

        HttpConnect.networkRequest(observable,
            object :
                BaseObserver<Response<BaseBean<java.util.ArrayList<DataBean>>>>(requireContext(),
                    null) {
                override fun onHandleSuccess(response: Response<BaseBean<java.util.ArrayList<DataBean>>>?) {
                    try {
                        val code = response?.code() //获取响应码
                        if (code == 200) {
                            val result = response?.body()
                            if (result != null) {
                                // Even with HTTP 200, the body's own code and msg must pass
                                // StatusCodeUtil.checkCode, with null defaulting to 0 and "".
                                // Otherwise nothing changes.
                                if (StatusCodeUtil.checkCode(
                                        result.code ?: 0,
                                        result.msg ?: ""
                                    )
                                ) {
                                    // 处理获取到的考试列表数据result.data
                                    if (result.data?.isEmpty() != true) {
                                        // The list object from the response becomes mIntExamList
                                        // itself.
                                        mIntExamList = result.data!!
                                        setIntExamList()
                                    }
                                }
                            }
                        } else {
                            val jsonObj =
                                String(response?.errorBody()!!.bytes()) //获取错误信息
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), jsonObj))
                        }
                    } catch (e: Exception) {
                        // Exceptions here are only printed, so a failed parse leaves the previous
                        // list and selection in place.
                        e.printStackTrace()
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

    /**
     * The first exam is preselected so that start works without a tap. A list with at least one
     * item is stored before this is called.
     */
    private fun setIntExamList() {
        if (mIntExamListAdapter == null) {
            mIntExamListAdapter = IntExamListAdapter()
        }
        mSelectedExamBean = mIntExamList[0]
        mIntExamListAdapter!!.setData(mIntExamList)
    }

    //获取智能考试-难度
    private fun getDifficult() {
        // The difficulty levels come from the dictionary service under the key combine_difficult.
        val observable: Observable<Response<ResponseBody>> =
            RetrofitFactory.getServices(DictApi::class.java)
                .getDict("combine_difficult")
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<ResponseBody>>(requireContext(), null) {
                override fun onHandleSuccess(response: Response<ResponseBody>?) {
                    try {
                        val code = response?.code() //获取响应码
                        if (code == 200) {
                            val result = response?.body()?.string() ?: return
                            val bean = GsonUtil.buildGson()
                                .fromJson(result, DifficultIntDifBean::class.java)
                            if (bean != null) {
                                if (StatusCodeUtil.checkCode(
                                        bean.code ?: 0,
                                        bean.msg ?: ""
                                    ) && bean.data != null
                                ) {
                                    // An empty or missing combine_difficult list leaves the wheel
                                    // and mSelectedDifBean untouched.
                                    if ((bean.data?.combine_difficult?.size ?: 0) > 0) {
                                        // mIntDifList is assigned before setDifData builds the
                                        // wheel, so the changing listener always indexes the list
                                        // the wheel shows.
                                        mIntDifList = bean.data?.combine_difficult!!
                                        setDifData(bean.data?.combine_difficult!!)
                                    }
                                }
                            }
                        } else {
                            val jsonObj =
                                String(response?.errorBody()!!.bytes()) //获取错误信息
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), jsonObj))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }
            }
        )
    }

    private fun setDifData(difList: List<DictBean>) {
        // The labels are the items' itemName values in the same order. For example, three
        // DictBeans give three wheel rows at indices 0 to 2.
        mDifList = difList.map { it.itemName }.toMutableList()
        mIntDifAdapter = ArrayWheelAdapter(requireContext(), mDifList)
        mIntDifAdapter?.textSize = 14
        mIntDifAdapter?.setTextColor(ContextCompat.getColor(requireContext(), R.color.yellowFDD000))
        mWheelIntDif.setViewAdapter(mIntDifAdapter)
        // The wheel is reset to row 0, and the selection is set to match, so the request uses the
        // first level until the user turns the wheel.
        mWheelIntDif.currentItem = 0
        mSelectedDifBean = difList[0]
    }

    override fun onClick(v: View) {
        when (v.id) {

        }
    }

    companion object {
        /**
         * The three values are stored under the same keys the lazy properties read. This is the
         * expected way to build the fragment.
         */
        fun newInstance(
            projectId: String,
            subjectId: String,
            projectName: String
        ) = ExamIntelligentFragment()
            .apply {
                val bundle = Bundle()
                bundle.putString("projectId", projectId)
                bundle.putString("subjectId", subjectId)
                bundle.putString("projectName", projectName)
                arguments = bundle
            }
    }
}
