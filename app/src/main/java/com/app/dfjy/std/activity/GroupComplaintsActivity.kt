/*
 * Screen that lets the user file a complaint by picking a reason. It downloads the
 * "complaint_cause" dictionary and lists it, then confirms the pick in an input dialog. It posts
 * the complaint to one of three endpoints chosen by the type extra. Control runs from onCreate to
 * initRv, which installs the adapter and its click listener, and then to getData, which fills the
 * list. An item tap opens showConfirmDialog, which calls Save. mDialog holds the one confirmation
 * dialog that may be open, and a successful save closes the screen.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.GroupComplaintsAdapter
import com.app.dfjy.std.apiurl.DictApi
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.DictBean
import com.app.dfjy.std.bean.DifficultComplaintCaseBean
import com.app.dfjy.std.dialog.CustomizeInputDialog
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.IOException

class GroupComplaintsActivity : BaseNetWorkActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context, type: Int, messageId: String, commentId: String) {
            val intent = Intent(context, GroupComplaintsActivity::class.java).apply {
                putExtra("type", type)
                putExtra("messageId", messageId)
                putExtra("commentId", commentId)
            }
            context.startActivity(intent)
        }


    }

    /**
     * A missing type extra defaults to 0, so the screen then files an account complaint.
     */
    private val mType by lazy { intent.getIntExtra("type", 0) }
    /**
     * getStringExtra yields null when the extra is absent, and Save copies these values into the
     * request body as they are.
     */
    private val mMessageId by lazy { intent.getStringExtra("messageId") }
    private val mCommentId by lazy { intent.getStringExtra("commentId") }
    lateinit var mHead: HeadView
    lateinit var mEmptyView: EmptyView
    lateinit var mRvPracticed: RecyclerView
    /**
     * Holds the latest confirmation dialog, so a new tap can dismiss one that is still showing
     * before replacing it.
     */
    private var mDialog: CustomizeInputDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_complaints)
        ImmersionBarUtils.setBarWhite(this)
        mEmptyView = findViewById(R.id.emptyView)
        mRvPracticed = findViewById(R.id.rvKwgPracticed)
        mHead = findViewById(R.id.head)
        // Types 1 and 2 target a comment, so only they replace the header title; type 0 keeps the
        // layout's title.
        if (mType == 1 || mType == 2) {
            mHead.setTitle("请选择投诉该评论的原因")
        }
        // initRv must run first, because the response handler in getData calls setData, which
        // reads the lateinit mAdapter.
        initRv()
        getData()

    }

    lateinit var mAdapter: GroupComplaintsAdapter
    private fun initRv() {
        mRvPracticed.layoutManager = LinearLayoutManager(this)
        mAdapter = GroupComplaintsAdapter()
        // Each row is a DictBean. Its itemName becomes the dialog text and its itemCode becomes
        // the complaintType sent by Save.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as DictBean
            val itemName = bean.itemName
            val itemCode = bean.itemCode
            showConfirmDialog(itemName, itemCode)
        }
        mRvPracticed.adapter = mAdapter
    }

    private fun getData() {
        // The raw body is parsed with Gson into DifficultComplaintCaseBean rather than through a
        // typed Retrofit response.
        val observable = RetrofitFactory.getServices(DictApi::class.java).getDict("complaint_cause")
        HttpConnect.networkRequest(
                observable,
                object : BaseObserver<Response<ResponseBody>>(this) {
                    override fun onHandleSuccess(t: Response<ResponseBody>?) {
                        try {
                            // The body is parsed only on HTTP 200, and a null parse result returns
                            // without any message. checkCode then gates on the app-level code,
                            // with a missing code passed as 0 and a missing msg as an empty
                            // string. For other statuses a toast is built from the status and the
                            // error body text. Any exception thrown there, or during parsing, goes
                            // to errorException.
                            if (t != null && t.code() == 200) {
                                val bean = GsonUtil.buildGson().fromJson(
                                        t.body()?.string(),
                                        DifficultComplaintCaseBean::class.java
                                ) ?: return
                                if (StatusCodeUtil.checkCode(
                                            bean.code ?: 0,
                                            bean.msg ?: ""
                                    )
                                ) {
                                    // When data or its complaint_cause list is null, the adapter
                                    // keeps whatever it already shows.
                                    bean.data?.complaint_cause?.let { setData(it) }
                                }
                            } else {
                                ToastHelper.show(
                                        StatusCodeUtil.errorToast(
                                                t!!.code(),
                                                String(
                                                        t.errorBody()!!.bytes()
                                                )
                                        )
                                )
                            }
                        } catch (e: Exception) {
                            StatusCodeUtil.errorException(e)
                        }
                    }

                    // Transport failures go to the base observer first, then to StatusCodeUtil.
                    override fun onHandleError(t: Throwable?) {
                        super.onHandleError(t)
                        t?.let { StatusCodeUtil.handleErrorException(it) }
                    }
                }
        )
    }

    /**
     * setList replaces the adapter's whole contents with the fetched reasons.
     */
    private fun setData(list: List<DictBean>) {
        mAdapter.setList(list)
    }

    private fun showEmpty() {
        mRvPracticed.visibility = View.GONE
        mEmptyView.visibility = View.VISIBLE
    }

    /**
     * The dialog text is the reason name followed by a full-width question mark. On confirm, the
     * dialog's typed string s becomes the complaint content.
     */
    private fun showConfirmDialog(itemName: String, itemCode: String) {
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog!!.dismiss()
        }
        mDialog = CustomizeInputDialog(this).setContent(itemName + "？").setConfirmListener(
                "确定"
        ) { customizeInputDialog: CustomizeInputDialog, s: String ->
            customizeInputDialog.dismiss()
            Save(s, itemCode)
        }.setCancelListener("取消") { customizeInputDialog: CustomizeInputDialog -> customizeInputDialog.dismiss() }.showDialog()
    }


    /**
     * 保存
     */
    private fun Save(content: String, itemCode: String) {
        // The identifying fields depend on mType: type 0 sends accountId and userId, type 1 sends
        // commentId and messageId. Any other type sends commentId and questionId, where questionId
        // comes from the messageId extra.
        val jsonObjectReq = JSONObject()
        if (mType == 0) {
            jsonObjectReq.let {
                it["accountId"] = SPUtil.getAgentAccount()
                it["userId"] = SPUtil.getUserId()
            }
        } else if (mType == 1) {
            jsonObjectReq.let {
                it["commentId"] = mCommentId
                it["messageId"] = mMessageId
            }
        } else {
            jsonObjectReq.let {
                it["commentId"] = mCommentId
                it["questionId"] = mMessageId
            }
        }
        // Every type then adds the user's text and the chosen reason code to the same body.
        jsonObjectReq.let {
            it["complaintContent"] = content
            it["complaintType"] = itemCode
        }
        // The same JSON body goes to a different service per type: DictApi for 0, QuestionsApi for
        // 1 and ExerciseApi for anything else. The when branches match the field choices above.
        val compose = when (mType) {
            0 -> {
                val getServices = RetrofitFactory.getServices(DictApi::class.java)
                getServices.eamComplaint(jsonObjectReq)
            }
            1 -> {
                val getServices = RetrofitFactory.getServices(QuestionsApi::class.java)
                getServices.doMmcCommentComplaint(jsonObjectReq)
            }
            else -> {
                val getServices = RetrofitFactory.getServices(ExerciseApi::class.java)
                getServices.doMmcCommentComplaint(jsonObjectReq)
            }
        }

        HttpConnect.networkRequest(
                compose,
                object : BaseObserver<Response<BaseSuccessBean>>(this) {
                    override fun onHandleSuccess(t: Response<BaseSuccessBean>?) {
                        try {
                            // The screen finishes only when HTTP is 200, a body is present and
                            // checkCode passes; in every other case it stays open for another try.
                            // Only IOException is caught in this handler.
                            if (t != null && t.code() == 200) {
                                t.body()?.also { bean ->
                                    if (StatusCodeUtil.checkCode(
                                                    bean.code ?: 0,
                                                    bean.msg ?: ""
                                            )
                                    ) {
                                        ToastHelper.show("投诉成功")
                                        finish()
                                    }
                                }
                            } else {
                                ToastHelper.show(
                                        StatusCodeUtil.errorToast(
                                                t!!.code(),
                                                String(t.errorBody()!!.bytes())
                                        )
                                )
                            }
                        } catch (e: IOException) {
                            StatusCodeUtil.errorException(e)
                        }
                    }

                    // Failures follow the same path as in getData: base handling, then
                    // StatusCodeUtil.
                    override fun onHandleError(t: Throwable?) {
                        super.onHandleError(t)
                        t?.let { StatusCodeUtil.handleErrorException(it) }
                    }
                }
        )
    }
}
