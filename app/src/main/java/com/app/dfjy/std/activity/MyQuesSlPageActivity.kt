/*
 * Shows a paged list of the student's collected or reviewed essay questions for one knowledge
 * level, and opens a tapped question in the exercise screen. onCreate reads the extras that start
 * puts in the intent, wires the adapter, the endless-scroll listener and pull-to-refresh, then
 * loads the first page. getSlMyQuesPage requests page mPage, then either replaces the list (page
 * 1) or appends to it (later pages) and advances mPage. mList mirrors the adapter's items so that
 * click positions can be mapped to beans. getQues fetches the full question, puts it on the
 * StudentsInfo singleton, and then launches ExerciseSlActivity.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.MyQuesSlPageAdapter
import com.app.dfjy.std.apiurl.ShenlunApi
import com.app.dfjy.std.bean.MyQuesSlPageBean
import com.app.dfjy.std.bean.SlQuestionBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.GetMyQuesRequest
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil

import okhttp3.ResponseBody

import retrofit2.Response

class MyQuesSlPageActivity : BaseNetWorkActivity() {

    /**
     * dept chooses which of the three knowledge-ID request fields gets knowledgeId: 1, 2 or 3.
     * With the default 0, all three fields are sent as 0.
     */
    val mDept by lazy { intent.getIntExtra("dept",0) }
    val mKnowledgeId by lazy { intent.getStringExtra("knowledgeId") }
    val mProjectId by lazy { intent.getStringExtra("projectId") }
    val mSubjectId by lazy { intent.getStringExtra("subjectId") }
    /**
     * Sent as collectType, and also picks the header title: 1 gives "珍藏试题", and any other value
     * gives "批阅试题".
     */
    val mType by lazy { intent.getIntExtra("type",0) }
    lateinit var mTvSlList: TextView
    lateinit var mSwSlList: SwipeRefreshLayout
    lateinit var mRvSlList: RecyclerView
    lateinit var mHead: HeadView
    lateinit var mAdapter: MyQuesSlPageAdapter
    /**
     * Holds the same items as the adapter, in the same order. setData replaces it and addData
     * appends to it, so an adapter position indexes straight into it.
     */
    var mList = mutableListOf<MyQuesSlPageBean.QuesSlPageItemBean>()
    /**
     * The next page to request. It is reset to 1 on pull-to-refresh and incremented only after a
     * response parses to a non-null bean.
     */
    var mPage = 1

    companion object {
        /**
         * 执行跳转
         *
         * @param context      上下文对象
         */
        @JvmStatic
        fun start(
            context: Context,
            dept: Int,
            knowledgeId: String,
            title: String,
            projectId: String,
            subjectId: String,
            type: Int
        ) {
            val intent = Intent(context, MyQuesSlPageActivity::class.java)
            intent.putExtra("dept", dept)
            intent.putExtra("knowledgeId", knowledgeId)
            intent.putExtra("shenlunListTitle", title)
            intent.putExtra("projectId", projectId)
            intent.putExtra("subjectId", subjectId)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shenlun_list)
        mTvSlList = findViewById(R.id.tvSlList)
        mSwSlList = findViewById(R.id.swSlList)
        mRvSlList = findViewById(R.id.rvSlList)
        mHead = findViewById(R.id.headSlList)
        if(mType == 1) mHead.setTitle("珍藏试题")
        else mHead.setTitle("批阅试题")
        mTvSlList.visibility = View.GONE
        val linearLayoutManager = LinearLayoutManager(this)
        mRvSlList.layoutManager = linearLayoutManager
        mAdapter = MyQuesSlPageAdapter(data = null)
        // The position is used as an index into mList, which is why mList must stay aligned with
        // the adapter's data.
        mAdapter.setOnItemClickListener{adapter,view,position->
            getQues(mList!![position])
        }
        mRvSlList.adapter = mAdapter
        // After the first load mPage is 2, so each scroll to the end asks for the next page.
        mRvSlList.addOnScrollListener(object :EndlessRecyclerOnScrollListener(){
            override fun onLoadMore() {
                getSlMyQuesPage(mKnowledgeId!!,mDept)
            }
        })
        mSwSlList.setColorSchemeResources(R.color.topic_color)
        mSwSlList.setOnRefreshListener {
            // Disabling the swipe blocks a second pull while a request is in flight; finishRefresh
            // turns it back on.
            mSwSlList.isEnabled = false
            mPage = 1
            getSlMyQuesPage(mKnowledgeId!!,mDept)
        }
        // knowledgeId!! throws if the extra is absent; start always puts a non-null String under
        // that key.
        getSlMyQuesPage(mKnowledgeId!!,mDept)
    }

    /**
     * Called first in the page request's success callback, before parsing, so the spinner stops
     * even if parsing then throws.
     */
    fun finishRefresh() {
        mSwSlList.isRefreshing = false
        mSwSlList.isEnabled = true
    }

    /**
     * 我的试题分页接口
     */
    private fun getSlMyQuesPage(knowledgeId: String, dept: Int) {
        val getMyQuesRequest = GetMyQuesRequest()
        getMyQuesRequest.accountId = SPUtil.getAgentAccount()
        getMyQuesRequest.collectType = mType.toString()
        getMyQuesRequest.userId = StudentsInfo.getInstance().getUserId()
        // All three fields are zeroed first and then at most one is set. For example, dept 2 with
        // knowledgeId "15" sends 0, 15, 0. A non-numeric knowledgeId makes toInt throw before any
        // request is sent.
        getMyQuesRequest.firstKnowledgeId = 0
        getMyQuesRequest.secondKnowledgeId = 0
        getMyQuesRequest.thirdKnowledgeId = 0
        if (dept == 1) getMyQuesRequest.firstKnowledgeId = knowledgeId.toInt()
        if (dept == 2) getMyQuesRequest.secondKnowledgeId = knowledgeId.toInt()
        if (dept == 3) getMyQuesRequest.thirdKnowledgeId = knowledgeId.toInt()
        getMyQuesRequest.page = mPage
        // The page size is fixed at 10 items.
        getMyQuesRequest.size = 10
        HttpConnect.networkRequest(RetrofitFactory.getServices(ShenlunApi::class.java).getSlMyQuesPage(getMyQuesRequest),
            object : BaseObserver<Response<ResponseBody>>(this@MyQuesSlPageActivity, null) {
                override fun onHandleSuccess(response: Response<ResponseBody>) {
                    //结束刷新
                    finishRefresh()
                    try {
                        if (response.code() == 200) {
                            // Returning here skips mPage++, so a null body leaves the page number
                            // unchanged. A non-200 code also skips everything without any message.
                            if (response.body() == null) return
                            val s = response.body()!!.string()
                            val myQuesSlPageBean = GsonUtil.buildGson().fromJson(s, MyQuesSlPageBean::class.java)
                            // A null bean on page 1 clears the list. On a later page it only shows
                            // a toast, and because mPage is not advanced, the next scroll retries
                            // the same page.
                            if (myQuesSlPageBean == null) {
                                if (mPage == 1) {
                                    val toast: Toast = Toast.makeText(this@MyQuesSlPageActivity, "暂无题目", Toast.LENGTH_SHORT)
                                        toast.show()
                                    setData(null)
                                } else {
                                    val toast: Toast = Toast.makeText(this@MyQuesSlPageActivity, "没有更多题目", Toast.LENGTH_SHORT)
                                    toast.show()
                                }
                                return
                            }

                            // Example: mPage 1 goes to setData and mPage becomes 2; the next
                            // scroll requests page 2, which goes to addData, and mPage becomes 3.
                            if (mPage == 1) setData(myQuesSlPageBean)
                            else addData(myQuesSlPageBean)
                            mPage++
                        }
                    }catch (e: Exception) {
                        // Any exception while reading or parsing the body is shown as "暂无题目", and
                        // mPage is not advanced.
                        Toast.makeText(this@MyQuesSlPageActivity, "暂无题目", Toast.LENGTH_SHORT).show()
                    }
                }
                // A network failure on this request closes the screen.
                override fun onHandleError(e: Throwable) {
                    finish()
                    super.onHandleError(e)
                }
            })
    }

    internal fun addData(bean: MyQuesSlPageBean?) {
        val data = bean?.getData()
        // An empty page only shows a toast. The caller still increments mPage afterwards.
        if (data == null || data.size == 0) {
            val toast = Toast.makeText(this, "没有更多", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        // The same list is added to both the adapter and mList, which keeps click positions
        // matched.
        mAdapter?.addData(data)
        mList.addAll(data)
    }



    internal fun setData(bean: MyQuesSlPageBean?) {
        if (bean == null) {
            // A null bean empties both the adapter and mList.
            mAdapter!!.setList(null)
            mList.clear()
            return
        }
        mAdapter!!.setList(bean.getData())
        mList = bean.getData()
    }

    /**
     * 申论试题
     * @param bean
     */
    fun getQues(bean: MyQuesSlPageBean.QuesSlPageItemBean) {
        val userId = StudentsInfo.getInstance().userId
        val essayId = bean.essayId
        val questionStems = bean.questionStems
        // Besides userId, essayId and questionStems taken from the tapped item, the request passes
        // fixed values for the remaining arguments.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ShenlunApi::class.java)
                .getEssayQues(userId, essayId, 1, "1","1","知识点", questionStems),
            object : BaseObserver<Response<ResponseBody?>?>(this@MyQuesSlPageActivity, null) {
                public override fun onHandleSuccess(response: Response<ResponseBody?>?) {
                    try {
                        if (response != null && response.code() == 200) {
                            if (response.body() == null) return
                            val string = response.body()!!.string()
                            val slQuestionBean =
                                GsonUtil.buildGson()
                                    .fromJson(string, SlQuestionBean::class.java)
                            if (slQuestionBean == null) {
                                Toast.makeText(
                                    this@MyQuesSlPageActivity,
                                    "暂无题目", Toast.LENGTH_SHORT
                                ).show()
                                return
                            }
                            // The parsed question reaches ExerciseSlActivity through this
                            // singleton, because start only passes the project and subject IDs.
                            StudentsInfo.getInstance().slQuestionBean=slQuestionBean
                            ExerciseSlActivity.start(this@MyQuesSlPageActivity,mProjectId!!,mSubjectId!!)
                        } else {
                            // For a non-200 response, the error body is decoded as UTF-8 and
                            // passed with the response to StatusCodeUtil to build the message. A
                            // missing error body throws, and the catch below shows "暂无题目" instead.
                            val string =
                                String(response!!.errorBody()!!.bytes(), Charsets.UTF_8)
                            Toast.makeText(
                                this@MyQuesSlPageActivity,
                                StatusCodeUtil.errorToast(response, string),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } catch (e: Exception) {
                        Toast.makeText(this@MyQuesSlPageActivity, "暂无题目", Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                // Unlike the page request, a failure here keeps the screen open and only shows a
                // toast.
                public override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    Toast.makeText(this@MyQuesSlPageActivity, "暂无题目", Toast.LENGTH_SHORT).show()
                }
            }
        )
    }
}
