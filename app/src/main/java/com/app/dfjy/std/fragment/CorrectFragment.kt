/*
 * Lets a user report a problem with a question: it fetches the "correct_type" dictionary, lists
 * the categories in a RecyclerView through CorrectAdapter, and on confirm posts a CorrectRequest
 * with the chosen category, the typed description and the question id. mCorrectType and
 * mCorrectName are shared state: setCorrectData and the adapter's click callback write them, and
 * correct() reads them when it builds the request. The question id reaches the fragment only
 * through setuestionId, so that call has to come before a submit. After a successful submit,
 * finishFragment hands control back to whichever host activity is showing the fragment.
 */
package com.app.dfjy.std.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExamThesisActivity
import com.app.dfjy.std.activity.ExerciseActivity
import com.app.dfjy.std.activity.ExerciseAnalyseActivity
import com.app.dfjy.std.adapter.CorrectAdapter
import com.app.dfjy.std.apiurl.DictApi
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.bean.CorrectItem
import com.app.dfjy.std.bean.DifficultCorrectBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.CorrectRequest
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Response

class CorrectFragment : BaseFragment() {
    /**
     * Stays empty until getCorrectType gets a non-empty list, so a submit before then sends an
     * empty type and name.
     */
    private var mCorrectType: String = ""//纠错类型
    private var mCorrectName: String = ""//纠错类型名称
    /**
     * Written only by setuestionId; until then correct() sends an empty string.
     */
    private var mQuestionId: String = ""
    lateinit var mHead: HeadView
    lateinit var mRvCorrect: RecyclerView
    lateinit var mEtCorrect: EditText
    lateinit var mTvConfirm: TextView
    override fun getContentViewId(): Int {
        return R.layout.fragment_correct
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        ImmersionBarUtils.setNoBarWhite(context as Activity?)
        mHead = rootView.findViewById(R.id.head)
        mRvCorrect = rootView.findViewById(R.id.rvCorrect)
        mEtCorrect = rootView.findViewById(R.id.etCorrect)
        mTvConfirm = rootView.findViewById(R.id.tvConfirm)
        // The description is trimmed before the check, so input of only spaces (for example "   ")
        // becomes "" and is rejected with a toast, and no request is made.
        mTvConfirm.setOnClickListener {
            var cnt = mEtCorrect.text.trim().toString()
            if (cnt.isEmpty()) {
                ToastHelper.show("请填写问题描述")
                return@setOnClickListener
            }

            // correct() reads and trims the EditText again itself rather than using cnt.
            correct()
        }
    }

    override fun initView() {
        super.initView()

        mHead.setHeadBg(resources.getColor(R.color.grayFBFAFB))
        mHead.rightTextView.setBackgroundColor(resources.getColor(R.color.white))
        mHead.rightTextView.setTextColor(resources.getColor(R.color.black333333))
        val layoutManager = LinearLayoutManager(context)
        // The layout manager is set here because the adapter only arrives later, when the
        // asynchronous dictionary request completes.
        view!!.findViewById<RecyclerView>(R.id.rvCorrect).layoutManager = layoutManager
        mHead.setBackClickListener { finishFragment() }
    }

    /**
     * Chooses the return path by the host's runtime type; a host that is none of these three
     * activities gets no action.
     */
    private fun finishFragment() {
        val activity = activity
        if (activity is ExerciseActivity) {
            activity.backToActivity()
        } else if (activity is ExerciseAnalyseActivity) {
            (activity as ExerciseAnalyseActivity?)!!.backToActivity()
        } else if (activity is ExamThesisActivity) {
            (activity as ExamThesisActivity?)!!.backToActivity()
        }
    }

    fun setuestionId(questionId: String) {
        mQuestionId = questionId
        LogHelper.d("setuestionId=${questionId}");
    }


    /**
     * Clears the description on every resume, so text from an earlier report doesn't carry over
     * when the fragment is shown again.
     */
    override fun onResume() {
        super.onResume()
        view?.findViewById<EditText>(R.id.etCorrect)?.setText("")
    }

    override fun initData() {
        super.initData()
        getCorrectType()
    }

    /**
     * Only when the HTTP status is 200, checkCode passes, data is non-null and the list is
     * non-empty does the list get filled; in every other success case the list stays empty and no
     * toast is shown.
     */
    private fun getCorrectType() {
        val service = RetrofitFactory.getServices(DictApi::class.java)
        val observable = service.getDict("correct_type")
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<ResponseBody>>(context, null) {
            override fun onHandleSuccess(response: Response<ResponseBody>?) {
                try {
                    if (response != null && response.code() == 200) {
                        // A null body returns quietly, without a toast.
                        val body = response.body() ?: return
                        // string() reads the response stream, so the body can be read only once.
                        val string = body.string()
                        val correctBean = GsonUtil.buildGson().fromJson(string, DifficultCorrectBean::class.java)
                        if (correctBean != null && StatusCodeUtil.checkCode(
                                correctBean.code ?: 0,
                                correctBean.msg ?: ""
                            ) && correctBean.data != null
                        ) {
                            val correctList = correctBean.data?.correct_type
                            // A null list and an empty list both give size 0, and both skip
                            // setCorrectData.
                            val size = correctList?.size ?: 0
                            if (size > 0) {
                                setCorrectData(correctBean.data?.correct_type!!)
                            }
                        }
                    } else {
                        // For a status other than 200, the raw error body text and the status code
                        // go to errorToast for the message.
                        val errorDesc = String(response!!.errorBody()!!.bytes())
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorDesc))
                    }
                } catch (e: Exception) {
                    // JSON parsing failures and stream read failures both end up here.
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if (e != null) StatusCodeUtil.handleErrorException(e)
            }
        })
    }


    /**
     * Preselects the first entry, so a user who never taps a category submits list[0]; the
     * caller's size check ensures index 0 exists.
     */
    private fun setCorrectData(correcList: List<CorrectItem>) {
        mCorrectType = correcList[0].itemCode
        mCorrectName = correcList[0].itemNameCn
        val correctAdapter = CorrectAdapter(correcList, object : CorrectAdapter.OnCorrectClickListener {
            override fun onClick(correctType: String, correctTypeName: String) {
                // Each tap replaces both fields, so the last item tapped is the one submitted.
                mCorrectType = correctType
                mCorrectName = correctTypeName
            }
        })

        mRvCorrect.adapter = correctAdapter
    }


    private fun correct() {
        val agentAccount: String = SPUtil.getAgentAccount()
        val correctType: String = mCorrectType
        val correctTypeName: String = mCorrectName
        val questionErrDesc: String = mEtCorrect.text.trim().toString()
        val questionId: String = mQuestionId
        val createUserId: String = StudentsInfo.getInstance().getUserId()
        val position: String = StudentsInfo.getInstance().nickName
        // The nickname is used when it is present; if nickName is "" and userName is "abc", the
        // request carries "abc".
        val userName = if (position.isEmpty()) StudentsInfo.getInstance().userName else position
        val request = CorrectRequest(
            agentAccount, correctType, correctTypeName,
            questionErrDesc, questionId, createUserId, userName
        )
        val service = RetrofitFactory.getServices(ExerciseApi::class.java)
        val observable = service.questionCorrect(request)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseSuccessBean?>?>(context, null) {
            override fun onHandleSuccess(response: Response<BaseSuccessBean?>?) {
                try {
                    // Leaving the screen needs status 200, a non-null body and checkCode passing;
                    // if checkCode fails, the user stays on the form.
                    if (response != null && response.code() == 200) {
                        val body = response.body()
                        if (body != null) {
                            if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                ToastHelper.show("纠错成功")
                                finishFragment()
                            }
                        } else {
                            // Only a null body with status 200 reaches this failure toast.
                            ToastHelper.show("纠错失败")
                        }
                    } else {
                        val errorDesc = String(response!!.errorBody()!!.bytes())
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorDesc))
                    }
                } catch (e: IOException) {
                    StatusCodeUtil.errorException(e)
                }
            }

            // On a transport error the failure toast is shown in addition to the shared error
            // handling.
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                ToastHelper.show("纠错失败")
                if (e != null) StatusCodeUtil.handleErrorException(e)
            }
        })
    }


    companion object {
        /**
         * Returns a fragment with an empty Bundle attached; the question id is supplied later
         * through setuestionId.
         */
        fun newInstance(qwmQuestionId: String): CorrectFragment {
            val bundle = Bundle()
            val fragment = CorrectFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
