/*
 * Searches essay questions by keyword and lists the results, then opens the exercise screens for
 * the question the user taps. A keyword from the search view goes to searchQues, which requests
 * one page of 10 results. When mPage is 1 the parsed records replace the adapter's list, and
 * otherwise they are appended. Tapping a row calls getQues, which fetches that question set and
 * stores it on the StudentsInfo singleton before starting ExerciseSlActivity and
 * ExerciseAnalyseActivity with the project and subject ids from this activity's intent.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.ShenlunListAdapter
import com.app.dfjy.std.apiurl.ShenlunApi
import com.app.dfjy.std.bean.ShenlunListBean
import com.app.dfjy.std.bean.SlQuestionBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EduSearchView
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * @Description  模糊搜索申论试题
 */
class SearchQuestionSlActivity : BaseNetWorkActivity() {
    /**
     * Holds the records shown in the list; setData, addData and the item click handler all work on
     * this adapter's data.
     */
    lateinit var mAdapter : ShenlunListAdapter
    /**
     * Page number sent with each search. When it equals 1, results replace the list and an empty
     * result clears it with a toast; any other value appends results and keeps existing rows.
     */
    private var mPage = 1
    lateinit var mSearchSlQues:EduSearchView
    lateinit var mSwSlSearch: SwipeRefreshLayout
    lateinit var mRvSlSearch : RecyclerView
    /**
     * Read lazily from the extras written by start. It is null if the activity was launched
     * without them, and getQues then dereferences it with !!.
     */
    val mSubjectId by lazy { intent.getStringExtra("subjectId") }
    val mProjectId by lazy { intent.getStringExtra("projectId") }
    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String, subjectId: String) {
            val intent = Intent(context, SearchQuestionSlActivity::class.java)
            intent.putExtra("projectId",projectId)
            intent.putExtra("subjectId",subjectId)
            context.startActivity(intent)
        }
    }

    /**
     * The views must be assigned before the init calls, because those methods use the lateinit
     * fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sl_search)
        mSearchSlQues = findViewById(R.id.EvSlSearch)
        mSwSlSearch = findViewById(R.id.swSlSearch)
        mRvSlSearch = findViewById(R.id.rvSlSearch)
        initEduSearchView()
        initRv()
        initSw()
    }

    private fun initRv(){
        val manager = LinearLayoutManager(this)
        mRvSlSearch.layoutManager = manager
        mAdapter = ShenlunListAdapter()
        // The index i is used directly on mAdapter.data, so the emptiness check keeps an empty
        // list from being indexed.
        mAdapter.setOnItemClickListener { _, _, i ->
            val list = mAdapter.data
            if (list != null && list.isNotEmpty()){
                getQues(list[i])
            }
        }
        mRvSlSearch.adapter = mAdapter
        mRvSlSearch.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
            }
        })
    }

    private fun initEduSearchView(){
        mSearchSlQues.isShowTab(false)
        // Only the first callback argument is used, and it becomes the search keyword.
        mSearchSlQues.setSearchListener{s, _ ->
            searchQues(s)
        }
    }

    /**
     * 根据关键字搜索申论试题
     */
    private fun searchQues(content:String){
        // The five leading filters are null, so only the keyword, page mPage and page size 10 are
        // sent.
        HttpConnect.networkRequest(RetrofitFactory.getServices(ShenlunApi::class.java)
            .getEssayList(null,null,null,null,null,content,mPage,10),
            object : BaseObserver<Response<ResponseBody>>(this@SearchQuestionSlActivity,null){
                override fun onHandleSuccess(t: Response<ResponseBody>?) {
                    try {
                        if (t!=null && t.code() == 200){
                            // A 200 response with no body returns here, so the list and toasts
                            // stay as they were.
                            if (t.body() == null) return
                            val string = t.body()!!.string()
                            val bean = GsonUtil.buildGson().fromJson(string, ShenlunListBean::class.java)
                            // On the first page, an unparsable or empty result clears the list and
                            // shows a toast; on later pages it is ignored silently.
                            if (bean == null){
                                if (mPage == 1){
                                    mAdapter.setList(null)
                                    Toast.makeText(this@SearchQuestionSlActivity,"暂无题目",Toast.LENGTH_SHORT).show()
                                }
                                return
                            }
                            val records = bean.data.records
                            if (records.isNullOrEmpty()){
                                if (mPage == 1){
                                    mAdapter.setList(null)
                                    Toast.makeText(this@SearchQuestionSlActivity,"暂无题目",Toast.LENGTH_SHORT).show()
                                }
                                return
                            }
                            // For example, with mPage 1 the records replace the list, and with
                            // mPage 2 they are added after the rows already shown.
                            if (mPage == 1){
                                setData(bean)
                            }else{
                                addData(bean)
                            }
                        }else{
                            // The error body is decoded as UTF-8 and handed to StatusCodeUtil
                            // together with the response to build the long toast.
                            val string = t!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            Toast.makeText(this@SearchQuestionSlActivity, StatusCodeUtil.errorToast(t, string), Toast.LENGTH_LONG)
                                .show()
                        }
                    }catch (e:Exception){
                        // Any exception thrown while parsing, such as malformed JSON or null data,
                        // is handled like an empty first page.
                        if (mPage == 1){
                            mAdapter.setList(null)
                            Toast.makeText(this@SearchQuestionSlActivity,"暂无题目",Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    // Unlike the success path, a transport error clears the list whatever the
                    // page, after the base observer has handled it.
                    mAdapter.setList(null)
                    Toast.makeText(this@SearchQuestionSlActivity,"暂无题目",Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * 点击列表item 触发 获取试题
     */
    fun getQues(bean: ShenlunListBean.Data.Records){
        val thirdKnowledgeId = bean.thirdKnowledgeId
        val secondKnowledgeId = bean.secondKnowledgeId
        val firstKnowledgeId = bean.firstKnowledgeId
        val moduleId = bean.moduleId
        // Picks the most specific level that is not null: third, then second, then first knowledge
        // id, then moduleId, else "0". For example, third null and second "12" gives "12".
        val mKnowledgeId = thirdKnowledgeId ?: secondKnowledgeId ?: firstKnowledgeId ?: moduleId ?: "0"
        val userId = StudentsInfo.getInstance().getUserId()
        val essayId = bean.essayId
        val questionStems = bean.questionStems
        HttpConnect.networkRequest(RetrofitFactory.getServices(ShenlunApi::class.java).getEssayQues(
            userId, essayId, 1, mKnowledgeId, "1", "知识点", questionStems
        ), object : BaseObserver<Response<ResponseBody>>(this@SearchQuestionSlActivity,null){
            override fun onHandleSuccess(t: Response<ResponseBody>?) {
                try {
                    if (t!=null && t.code() == 200){
                        if (t.body() == null) return
                        val string = t.body()!!.string()
                        val bean = GsonUtil.buildGson().fromJson(string, SlQuestionBean::class.java)
                        if (bean == null) {
                            Toast.makeText(this@SearchQuestionSlActivity, "暂无题目", Toast.LENGTH_SHORT).show()
                            return
                        }
                        // The question set is stored on the singleton before either screen below
                        // is started.
                        StudentsInfo.getInstance().slQuestionBean = bean
                        // If the intent lacked projectId or subjectId, !! throws here, and the
                        // catch below turns that into the "暂无题目" toast, so no screen opens.
                        ExerciseSlActivity.start(
                            this@SearchQuestionSlActivity,
                            mProjectId!!,
                            mSubjectId!!)
                        // Started right after ExerciseSlActivity in the same callback, with index
                        // 0 and an empty string.
                        ExerciseAnalyseActivity.start(
                            this@SearchQuestionSlActivity,
                            0, "", "搜索试题",
                            mProjectId, mSubjectId
                        )
                    }else{
                        // Same error handling as in searchQues: the UTF-8 error body plus the
                        // response produce the toast text.
                        val string = t!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                        Toast.makeText(this@SearchQuestionSlActivity, StatusCodeUtil.errorToast(t, string), Toast.LENGTH_LONG)
                            .show()
                    }
                }catch (e:Exception){
                    Toast.makeText(this@SearchQuestionSlActivity, "暂无题目", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                Toast.makeText(this@SearchQuestionSlActivity, "暂无题目", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun initSw(){
        
    }

    /**
     * 添加数据
     */
    internal fun addData(bean: ShenlunListBean){
        // Records that are null are skipped; otherwise a list copy of the records is appended to
        // the adapter.
        val records = bean.data.records
        if (records != null) {
            mAdapter.addData(records.toList())
        }
    }

    /**
     * 设置数据
     */
    fun setData(bean: ShenlunListBean){
        // Replaces the whole list. A null records value is passed through as it is, just as the
        // error paths pass null to clear the list.
        mAdapter.setList(bean.data.records)
    }

}
