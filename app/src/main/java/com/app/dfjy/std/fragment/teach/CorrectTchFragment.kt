/*
 * Lets a teacher report a problem with one exercise question. It loads the correction types from
 * the dictionary service, shows them in a list, and posts the chosen type, the typed description
 * and the current user to the question-correction service. initData triggers the type request, and
 * its success handler builds the adapter and seeds mCorrectType and mCorrectName from the first
 * entry. The adapter's click callback then overwrites both fields. The confirm button sends a
 * report only when the description is non-empty and both fields are set, and a successful report
 * returns control to the hosting activity through backToActivity.
 */
package com.app.dfjy.std.fragment.teach

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseAnalyseTchActivity
import com.app.dfjy.std.activity.ExerciseTchActivity
import com.app.dfjy.std.adapter.CorrectAdapter
import com.app.dfjy.std.apiurl.DictApi
import com.app.dfjy.std.apiurl.TeachExerciseApi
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
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import kotlin.text.Charsets
import okhttp3.ResponseBody
import retrofit2.Response

class CorrectTchFragment : BaseFragment() {
    /**
     * Question id sent with the report; it stays empty until setuestionId is called.
     */
    private var mQuestionId: String = ""
    lateinit var mHead: HeadView
    lateinit var mRvCorrect: RecyclerView
    lateinit var mEtCorrect: EditText
    lateinit var mTvConfirm: TextView
    /**
     * Set first by setCorrectData and then by adapter clicks; correct checks isInitialized because
     * confirm can be tapped before any type list has been loaded.
     */
    lateinit var mCorrectType: String
    lateinit var mCorrectName: String
    override fun getContentViewId(): Int {
        return R.layout.fragment_correct
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mHead = rootView.findViewById(R.id.head)
        mRvCorrect = rootView.findViewById(R.id.rvCorrect)
        mEtCorrect = rootView.findViewById(R.id.etCorrect)
        mTvConfirm = rootView.findViewById(R.id.tvConfirm)
        // The description is trimmed, so input made only of spaces counts as empty and no request
        // is sent.
        mTvConfirm.setOnClickListener {
            val content = mEtCorrect.text.toString().trim()
            if (content.isEmpty()) {
                ToastHelper.show("请填写问题描述")
                return@setOnClickListener
            }
            correct()
        }
    }

    override fun initView() {
        super.initView()
        val manager = LinearLayoutManager(context)
        requireView()
            .findViewById<RecyclerView>(R.id.rvCorrect)
            .layoutManager = manager

        mHead.setBackClickListener {
            finishFragment()
        }
    }

    /**
     * Expects the host to be one of the two exercise activities; any other host reaches the else
     * branch, where the cast throws ClassCastException.
     */
    private fun finishFragment() {
        if (activity is ExerciseTchActivity) {
            (activity as ExerciseTchActivity).backToActivity()
        } else {
            (activity as ExerciseAnalyseTchActivity).backToActivity()
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the description each time the fragment resumes, so coming back to it starts with
        // an empty box; the null-aware calls skip the reset when there is no view.
        view
            ?.findViewById<EditText>(R.id.etCorrect)
            ?.setText("")
    }

    override fun initData() {
        super.initData()
        getCorrectType()
    }

    fun setuestionId(questionId: String) {
        mQuestionId = questionId
    }

    companion object {
        /**
         * Returns a new fragment with an empty arguments Bundle; mQuestionId is filled in through
         * setuestionId.
         */
        fun newInstance(qwmQuestionId: String): CorrectTchFragment {
            val args = Bundle()
            val fragment = CorrectTchFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 获取纠错类型
     */
    private fun getCorrectType() {
        // Requests the dictionary entries under the "correct_type" key; the raw body is read as a
        // string and parsed with Gson into DifficultCorrectBean.
        val observable =
            RetrofitFactory.getServices(DictApi::class.java).getDict("correct_type")
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<ResponseBody>>(context, null) {
                override fun onHandleSuccess(result: Response<ResponseBody>?) {
                    try {
                        // Only HTTP 200 is parsed; any other code reads the error body as UTF-8
                        // text and passes it with the code to StatusCodeUtil.errorToast for the
                        // toast.
                        if (result?.code() == 200) {
                            val body = result.body() ?: return
                            val json = body.string()
                            val entity =
                                GsonUtil.buildGson().fromJson(json, DifficultCorrectBean::class.java)
                            // The list is shown only when checkCode accepts the server code and
                            // message and data is present; a null code or msg defaults to 0 or "".
                            if (entity != null && StatusCodeUtil.checkCode(
                                    entity.code ?: 0,
                                    entity.msg ?: ""
                                ) && entity.data != null
                            ) {
                                val list = entity.data?.correct_type?.size ?: 0
                                // An empty or missing correct_type list leaves the adapter unset
                                // and mCorrectType uninitialized, so confirm then returns without
                                // sending anything.
                                if (list > 0) {
                                    val correctList = entity.data?.correct_type!!
                                    setCorrectData(correctList)
                                }
                            }
                        } else {
                            val body = result!!.errorBody()
                            val json = String(body!!.bytes(), Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(result.code(), json))
                        }
                    } catch (ex: Exception) {
                        // Parsing errors, body-reading errors and failed null assertions in this
                        // handler all end up here.
                        StatusCodeUtil.errorException(ex)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let { StatusCodeUtil.handleErrorException(e) }
                }
            })
    }

    private fun setCorrectData(correctList: List<CorrectItem>) {
        // Preselects the first type, so a report sent without tapping a row uses correctList[0];
        // with three types and no tap, the first item's itemCode and itemNameCn are sent.
        mCorrectType = correctList[0].itemCode!!
        mCorrectName = correctList[0].itemNameCn!!
        val adapter = CorrectAdapter(
            correctList,
            object : CorrectAdapter.OnCorrectClickListener {
                override fun onClick(correctType: String, correctTypeName: String) {
                    mCorrectType = correctType
                    mCorrectName = correctTypeName
                }
            })
        mRvCorrect.adapter = adapter
    }

    private fun correct() {
        if (!::mCorrectType.isInitialized || !::mCorrectName.isInitialized) {
            return
        }
        // The report carries the agent account from SPUtil, the trimmed description, the user id,
        // and the nickName, or userName when the nickname is empty.
        val account = SPUtil.getAgentAccount()
        val content = mEtCorrect.text.toString().trim()
        val userId = StudentsInfo.getInstance().userId
        var userName = StudentsInfo.getInstance().nickName
        if (userName.isEmpty()) {
            userName = StudentsInfo.getInstance().userName
        }
        val request = CorrectRequest(
            account,
            mCorrectType,
            mCorrectName,
            content,
            mQuestionId,
            userId,
            userName
        )
        val observable = RetrofitFactory.getServices(TeachExerciseApi::class.java)
            .questionCorrect(request)
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseSuccessBean>>(context, null) {
                override fun onHandleSuccess(result: Response<BaseSuccessBean>?) {
                    try {
                        // Success requires HTTP 200, a non-null body and checkCode approval; only
                        // then is a toast shown and the fragment handed back to the activity,
                        // otherwise the user stays on the form.
                        if (result?.code() == 200) {
                            val entity = result.body()
                            if (entity != null) {
                                if (StatusCodeUtil.checkCode(entity.code ?: 0, entity.msg ?: "")) {
                                    ToastHelper.show("纠错成功")
                                    finishFragment()
                                }
                            }
                        } else {
                            val body = result!!.errorBody()
                            val json = String(body!!.bytes(), Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(result.code(), json))
                        }
                    } catch (ex: IOException) {
                        StatusCodeUtil.errorException(ex)
                    }
                }

                // Transport-level failures reported by the observer go to
                // StatusCodeUtil.handleErrorException after the base class handling.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let { StatusCodeUtil.handleErrorException(e) }
                }
            })
    }
}
