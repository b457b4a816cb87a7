/*
 * Shows a list of topics fetched from the server and lets the user pick one. The chosen item is
 * posted on the EventBus and the screen closes. Each fetch sends the current search text in
 * mContent, and TopicsObserver then calls setData or showEmpty with the result. The header's right
 * button opens the search bar; its cancel button hides the bar, clears the text and reloads.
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
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.QuestionTopicCheckAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.PaySucBean
import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.click
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 问题话题选择界面
 */
class QuestionsTopicCheckActivity : BaseNetWorkActivity() {
    /**
     * Holds the current search text, kept in step with the field by the text watcher and sent with
     * every fetch.
     */
    var mContent = ""
    lateinit var mRvCoupon: RecyclerView
    lateinit var mAdapter: QuestionTopicCheckAdapter
    lateinit var mEtSearch: EditText
    lateinit var mRlReach: RelativeLayout
    lateinit var mTvCancel: TextView
    lateinit var mEmpty: EmptyView
    lateinit var mHead: HeadView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questions_topic_check)
        mRvCoupon = findViewById(R.id.rv_coupon)
        mEmpty = findViewById(R.id.ev_questions)
        mHead = findViewById(R.id.TopicCheckHeadView)
        mRlReach = findViewById(R.id.rl_reach)
        mTvCancel = findViewById(R.id.tvCancel)
        mEtSearch = findViewById(R.id.et_search)
        initUI()
    }

    /**
     * initRecyclerView runs first so that mAdapter is set before any fetch result can reach
     * setData.
     */
    private fun initUI() {
        initRecyclerView()
        getTopics()
        mHead.setRightClickListener {
            mRlReach.visibility = View.VISIBLE
            mTvCancel.visibility = View.VISIBLE
        }
        mTvCancel.click {
            mRlReach.visibility = View.GONE
            mTvCancel.visibility = View.GONE
            mContent = ""
            mEtSearch.setText("")
            getTopics()
        }

        //搜索
        mEtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                mContent = s.toString()
                // Emptying the field reloads the list right away. Other edits only update mContent
                // until the keyboard's search action is pressed.
                if (s != null && s.length == 0) {
                    getTopics()
                }
            }
        })

        // Returning true marks the search action as handled; any other action falls through to
        // default handling.
        mEtSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                getTopics()
                true
            } else false
        }
    }

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(this)
        mRvCoupon.layoutManager = manager
        mAdapter = QuestionTopicCheckAdapter(data = null)
        // The clicked item is posted to any EventBus subscriber, then this screen closes without a
        // result intent.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as QUsersBean.QUsersData
            EventBus.getDefault().post(data)
            finish()
        }
        mRvCoupon.adapter = mAdapter
    }

    /**
     * Fetches topics matching mContent; the response goes to TopicsObserver, not back to this
     * method.
     */
    fun getTopics() {
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java).getMmcTopics(mContent)
        HttpConnect.networkRequest(observable, TopicsObserver(this))
    }

    /**
     * Called by TopicsObserver for a non-empty result; it sets the opposite visibility to
     * showEmpty.
     */
    fun setData(list: List<QUsersBean.QUsersData>) {
        mRvCoupon.visibility = View.VISIBLE
        mEmpty.visibility = View.GONE
        mAdapter.setList(list)
    }

    fun showEmpty() {
        mEmpty.visibility = View.VISIBLE
        mRvCoupon.visibility = View.GONE
    }

    /**
     * Only a PaySucBean whose name equals the close message finishes this screen; any other name
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(any: PaySucBean) {
        when (any.name) {
            "QuestionsTopicCheckActivity关闭" -> finish()
        }
    }

    companion object {
        /**
         * 启动话题选择界面
         */
        @JvmStatic
        fun start(context: Context) {
            // Starts the screen with no extras. The picked topic comes back through the EventBus
            // post, not an activity result.
            val intent = Intent(context, QuestionsTopicCheckActivity::class.java)
            context.startActivity(intent)
        }
    }
}
