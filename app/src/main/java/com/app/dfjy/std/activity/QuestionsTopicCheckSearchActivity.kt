/*
 * Lets the user search knowledge-point topics, list the results and pick one. onCreate binds the
 * views and then initUI wires the back button, the search box, the list and a first fetch. Each
 * fetch sends the current search text to the topics API and either fills the adapter or shows the
 * empty view. Tapping a result posts a close event and then the chosen item on the default
 * EventBus, and finishes this screen.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.QuestionTopicCheckAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.PaySucBean
import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.verificationcodedemo.model.BaseBean

import java.io.IOException

import org.greenrobot.eventbus.EventBus

import retrofit2.Response

/**
 * 提问题目,选择知识点,搜索知识点
 */
class QuestionsTopicCheckSearchActivity : BaseNetWorkActivity() {

    /**
     * Opens this screen with no extras; it needs nothing from the caller.
     */
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, QuestionsTopicCheckSearchActivity::class.java))
        }
    }

    lateinit var mRvCoupon: RecyclerView
    lateinit var mAdapter: QuestionTopicCheckAdapter
    lateinit var mEmpty: EmptyView
    lateinit var mIvHeadLeft: ImageView
    lateinit var mEtSearch: EditText

    /**
     * Latest search text, rewritten on every edit and sent as the query by getTopics; it starts
     * empty, so the first fetch sends "".
     */
    var mContent = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questions_topic_check_search)

        mRvCoupon = findViewById(R.id.rv_coupon)
        mEmpty = findViewById(R.id.ev_questions)
        mIvHeadLeft = findViewById(R.id.ivHeadLeft)
        mEtSearch = findViewById(R.id.et_search)

        initUI()
    }

    private fun initUI() {
        mIvHeadLeft.click {
            finish()
        }

        mEtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Only clearing the box fetches right away (with an empty query); other edits wait
            // until the search key is pressed.
            override fun afterTextChanged(s: Editable?) {
                mContent = s.toString()
                if (s?.length == 0) {
                    getTopics()
                }
            }

        })

        // Returning true consumes the search action; other IME actions return false so the default
        // handling still runs.
        mEtSearch.setOnEditorActionListener { _, actionId, _ ->

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                getTopics()
                true
            } else {
                false
            }
        }

        initRecyclerView()

        // Runs after initRecyclerView so mAdapter is set before a response can call setData.
        getTopics()
    }

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(this)
        mRvCoupon.layoutManager = manager

        mAdapter = QuestionTopicCheckAdapter(data = null)
        // Posts the close event before the selected item, then finishes this screen.
        mAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val data = adapter.data[position] as QUsersBean.QUsersData
            //关闭 选择 页面
            EventBus.getDefault().post(PaySucBean("QuestionsTopicCheckActivity关闭"))
            //传递 选中 数据
            EventBus.getDefault().post(data)
            finish()
        }
        mRvCoupon.adapter = mAdapter
    }

    fun getTopics() {
        val mmcTopics = RetrofitFactory.getServices(QuestionsApi::class.java).getMmcTopics(mContent)
        HttpConnect.networkRequest(mmcTopics, object : BaseObserver<Response<BaseBean<ArrayList<QUsersBean.QUsersData>>>>(this, null) {

            override fun onHandleSuccess(response: Response<BaseBean<ArrayList<QUsersBean.QUsersData>>>) {
                try {
                    // For HTTP 200 the body is checked by StatusCodeUtil.checkCode, with code 0
                    // and msg "" used when the body leaves them null. Any other status turns the
                    // error body into a toast.
                    when (response.code()) {
                        200 -> {
                            val bean = response.body()
                            bean?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    // A null or empty list shows the empty view and leaves the
                                    // adapter's current list as it is.
                                    if (CollectionUtils.isNullOrEmpty(it.data)) {
                                        showEmpty()
                                    } else {
                                        it.data?.let {
                                            setData(it)
                                        }

                                    }
                                }
                            }
                        }
                        else -> {
                            // An IOException while reading the error body is caught below and
                            // passed to StatusCodeUtil.errorException.
                            val bytes = response.errorBody()!!.bytes()
                            val json = String(bytes, Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), json))
                        }
                    }
                } catch (e: IOException) {
                    StatusCodeUtil.errorException(e)
                }
            }

            // Errors that reach onHandleError go to the base handler first and then, when not
            // null, to StatusCodeUtil.handleErrorException.
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.let {
                    StatusCodeUtil.handleErrorException(it)
                }
            }
        })
    }

    /**
     * setList replaces the whole adapter list with the new results rather than appending.
     */
    private fun setData(list: List<QUsersBean.QUsersData>) {
        mAdapter.setList(list)
    }

    private fun showEmpty() {
        mEmpty.visibility = View.VISIBLE
    }
}
