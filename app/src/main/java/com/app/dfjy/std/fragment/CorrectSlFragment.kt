/*
 * Shows a form for reporting an error in an essay question. It fetches the error types from a
 * dictionary endpoint, lists them in a RecyclerView, and sends the chosen type and the typed
 * description to the correction endpoint. Which factory method built the fragment decides which
 * argument is present, and that decides whether one question or an exam's set of essays is
 * reported. The chosen type code and name sit in two lateinit fields, which the type list and then
 * adapter taps fill in. After a successful send or a back press, control returns to the hosting
 * activity.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseSlActivity
import com.app.dfjy.std.activity.ExerciseSlExamActivity
import com.app.dfjy.std.adapter.CorrectAdapter
import com.app.dfjy.std.apiurl.DictApi
import com.app.dfjy.std.apiurl.ShenlunApi
import com.app.dfjy.std.bean.CorrectItem
import com.app.dfjy.std.bean.DifficultCorrectBean
import com.app.dfjy.std.bean.SlQuesExamBean
import com.app.dfjy.std.bean.SlQuestionBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.CorrectSlRequest
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

class CorrectSlFragment : BaseFragment() {

    lateinit var mHead: HeadView
    lateinit var mRvCorrect: RecyclerView
    lateinit var mEtCorrect: EditText
    lateinit var mTvConfirm: TextView
    lateinit var mCorrectName: String
    /**
     * mCorrectName and mCorrectType stay uninitialized until the type list loads. The confirm
     * handler tests isInitialized, so a tap before then shows a prompt instead of throwing.
     */
    lateinit var mCorrectType: String

    /**
     * Each factory stores only one argument key, so only one of question and examQues can be
     * non-null afterwards.
     */
    companion object {
        fun newInstance(slBean: SlQuestionBean): CorrectSlFragment {
            val args = Bundle()
            args.putSerializable("question", slBean)
            val fragment = CorrectSlFragment()
            fragment.arguments = args
            return fragment
        }

        fun newInstance(slExamBean: SlQuesExamBean): CorrectSlFragment {
            val args = Bundle()
            args.putSerializable("examQues", slExamBean)
            val fragment = CorrectSlFragment()
            fragment.arguments = args
            return fragment
        }
    }
    
    /**
     * Read lazily from the arguments on first access. The value is null when the fragment was
     * built with the other key.
     */
    val question: SlQuestionBean? by lazy { arguments?.getSerializable("question") as SlQuestionBean? }
    val examQues: SlQuesExamBean? by lazy { arguments?.getSerializable("examQues") as SlQuesExamBean? }


    override fun getContentViewId(): Int {
        return R.layout.fragment_correct
    }
  

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mHead = rootView.findViewById<View>(R.id.head) as HeadView
        mRvCorrect = rootView.findViewById<View>(R.id.rvCorrect) as RecyclerView
        mEtCorrect = rootView.findViewById<View>(R.id.etCorrect) as EditText
        mTvConfirm = rootView.findViewById<View>(R.id.tvConfirm) as TextView
        // Checks run in a fixed order: the trimmed description must be non-empty, then a type must
        // be set, and only then is a request sent.
        mTvConfirm.setOnClickListener {
            val description: String = mEtCorrect.text.trim().toString()
            if (description.isEmpty()) {
                Toast.makeText(context, "请填写问题描述", Toast.LENGTH_SHORT).show()
            } else if (!::mCorrectType.isInitialized || !::mCorrectName.isInitialized) {
                Toast.makeText(context, "请选择纠错类型", Toast.LENGTH_SHORT).show()
            } else {
                // A null question means the exam factory was used, and correctExam dereferences
                // examQues on that assumption.
                if (question != null) {
                    correct()
                } else {
                    correctExam()
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        val manager = LinearLayoutManager(context)
        (view?.findViewById<View>(R.id.rvCorrect) as RecyclerView).layoutManager = manager
        mHead.setBackClickListener {
            finishFragment()
        }
    }

    /**
     * Any host that is not ExerciseSlActivity is cast to ExerciseSlExamActivity, so the fragment
     * must be hosted by one of these two.
     */
    private fun finishFragment() {
        if (activity is ExerciseSlActivity) {
            (activity as ExerciseSlActivity).backToActivity()
        } else {
            (activity as ExerciseSlExamActivity).backToActivity()
        }
        
    }

    override fun initData() {
        super.initData()
        // Starts the type fetch. Until it answers, both type fields stay unset and confirm keeps
        // showing the selection prompt.
        getCorrectType()
    }
    
    private fun getCorrectType() {
        // Requests the dictionary entries under the key correct_type.
        val call:Observable<Response<ResponseBody>> = RetrofitFactory.getServices(DictApi::class.java).getDict("correct_type")
        HttpConnect.networkRequest(call, object : BaseObserver<Response<ResponseBody>>(
            context,
            null
        ) {
            override fun onHandleSuccess(response: Response<ResponseBody>?) {
                try {
                    // Only HTTP 200 is parsed. Any other code has its error body read as UTF-8 and
                    // turned into a toast by StatusCodeUtil.
                    if (response != null && response.code() == 200) {
                        if (response.body() == null) {
                            return
                        }
                        val json: String = response.body()!!.string()
                        val result: DifficultCorrectBean? =
                            GsonUtil.buildGson().fromJson(json, DifficultCorrectBean::class.java)
                        if (result != null) {
                            var code: Int = result.code ?: 0
                            val msg: String = result.msg ?: ""
                            // The JSON's own code and msg must also pass StatusCodeUtil.checkCode
                            // before the list is used. A missing code counts as 0 and a missing
                            // msg as empty.
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                if (result.data != null) {
                                    val size: Int = (if (result.data != null) result.data!!.correct_type?.size else 0) ?: 0
                                    // Skipping an empty or missing list matters because
                                    // setCorrectData reads index 0 without checking.
                                    if (size > 0) {
                                        setCorrectData(result.data?.correct_type!!)
                                    }
                                }
                            }
                        }
                    } else {
                        val msg = response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), msg));
                    }
                } catch (e: java.lang.Exception
                ) {
                    // Parse errors and failures while reading the error body end up here instead
                    // of reaching the observer's error path.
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
    /**
     * Preselects the first entry, so the user can submit without tapping. Each tap in the adapter
     * then overwrites both fields with that item's code and name.
     */
    private fun setCorrectData(correctList: List<CorrectItem>) {
        mCorrectType = correctList[0].itemCode!!
        mCorrectName = correctList[0].itemNameCn!!
        val adapter = CorrectAdapter(correctList, object : CorrectAdapter.OnCorrectClickListener {
            override fun onClick(correctType: String, correctTypeName: String) {
                mCorrectType = correctType
                mCorrectName = correctTypeName
            }
        })
        mRvCorrect.adapter = adapter
    }

    /**
     * Sends a report for the single question's essay id, with no remark.
     */
    private fun correct() {
        val request = CorrectSlRequest()
        request.setAccountId(SPUtil.getAgentAccount())
        request.setCorrectType(mCorrectType)
        request.setCorrectTypeName(mCorrectName)
        request.setDescription(mEtCorrect.text.trim().toString())
        request.setEssayId(question!!.qwmEssay.essayId)
        request.setUserId(StudentsInfo.getInstance().getUserId())
        
        val call: Observable<Response<ResponseBody>> = RetrofitFactory.getServices(ShenlunApi::class.java).correctShenlun(request)
       HttpConnect.networkRequest(call,object : BaseObserver<Response<ResponseBody>>(context,null){
           override fun onHandleSuccess(response: Response<ResponseBody>?) {
               // Success is judged by HTTP status alone, and the response body is never read.
               if (response!!.code() == 200) {
                   Toast.makeText(context, "纠错成功", Toast.LENGTH_SHORT).show()
                   finishFragment()
               }else{
                   Toast.makeText(context, "纠错失败", Toast.LENGTH_SHORT).show()
               }
           }

           override fun onHandleError(e: Throwable?) {
               super.onHandleError(e)
               Toast.makeText(context, "纠错失败", Toast.LENGTH_SHORT).show()
           }
       })
    }

    private fun correctExam() {
        // idList[0] below needs the exam to hold at least one essay.
        val idList: List<String> = examQues!!.qwmEssays.map {
            it.essayId
        }
        // The first essay id is sent as essayId, the remaining ids go comma-separated into remark
        val essayId: String = idList[0]
        val remark: String?
        val list = idList.toMutableList()
        list.removeAt(0)
        // An exam with exactly one essay leaves the list empty, so remark is sent as null.
        if (list.isEmpty()) {
            remark = null
        } else {
            // Example: for ids 11, 12 and 13, 11 becomes essayId, and the loop builds "12,13," for
            // the rest. The substring drops the trailing comma to give "12,13".
            var ids = ""
            for (id in list) {
                ids += "$id,"
            }
            remark = ids.substring(0, ids.length - 1)
        }
        
        val request = CorrectSlRequest()
        request.setAccountId(SPUtil.getAgentAccount())
        request.setCorrectType(mCorrectType)
        request.setCorrectTypeName(mCorrectName)
        request.setDescription(mEtCorrect.text.trim().toString())
        request.setEssayId(essayId)
        request.setRemark(remark)
        request.setUserId(StudentsInfo.getInstance().getUserId())

        
        val call: Observable<Response<ResponseBody>> = RetrofitFactory.getServices(ShenlunApi::class.java).correctShenlun(request)
        // Unlike correct(), this observer does not override onHandleError, so a failed request
        // gets only BaseObserver's default handling and no failure toast.
        HttpConnect.networkRequest(call,object : BaseObserver<Response<ResponseBody>>(context,null){
            override fun onHandleSuccess(response: Response<ResponseBody>?) {
                if (response != null && response.code() == 200) {
                    Toast.makeText(context, "纠错成功", Toast.LENGTH_SHORT).show()
                    finishFragment()
                } else {
                    Toast.makeText(context, "纠错失败", Toast.LENGTH_SHORT).show()
                }
            }
        })

    }
}
