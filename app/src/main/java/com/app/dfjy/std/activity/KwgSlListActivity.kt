/*
 * Shows a titled list of essay records passed in through the launching Intent. When a row is
 * tapped, it requests that record's question from the server. On success it stores the result on
 * the shared StudentsInfo singleton and opens ExerciseSlActivity. Callers should launch it through
 * start, which writes every extra that the lazy properties read back; those properties are first
 * read in onCreate.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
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
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class KwgSlListActivity : BaseNetWorkActivity() {
    lateinit var mTvSlList: TextView
    lateinit var mSwSlList: SwipeRefreshLayout
    lateinit var mRvSlList: RecyclerView
    /**
     * The list bean travels as a Serializable extra; if it is missing, the cast throws when the
     * property is first read.
     */
    val mListBean by lazy { intent.getSerializableExtra("shenlunListBean") as ShenlunListBean }
    /**
     * A missing title extra becomes the text "null" through toString rather than failing.
     */
    val mTitle by lazy { intent.getStringExtra("shenlunListTitle").toString() }
    /**
     * The non-null assertion means the passed bean must carry records, or building the adapter
     * throws.
     */
    val mShenlunAdapter by lazy { ShenlunListAdapter(data = mListBean.data.records!!) }
    /**
     * The project and subject ids stay nullable here but are asserted non-null before the exercise
     * screen opens; the object id goes into the request as it is.
     */
    val mProjectId by lazy { intent.getStringExtra("projectId") }
    val mSubjectId by lazy { intent.getStringExtra("subjectId") }
    val mObjectId by lazy { intent.getStringExtra("objectId") }
    companion object {
        @JvmStatic
        fun start(context: Context, bean: ShenlunListBean, title: String, projectId: String, subjectId: String, objectId: String) {
            val intent = Intent(context, KwgSlListActivity::class.java)
            intent.putExtra("shenlunListBean", bean)
            intent.putExtra("shenlunListTitle", title)
            intent.putExtra("projectId", projectId)
            intent.putExtra("subjectId", subjectId)
            intent.putExtra("objectId", objectId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shenlun_list)
        mTvSlList = findViewById(R.id.tvSlList)
        mSwSlList = findViewById(R.id.swSlList)
        mRvSlList = findViewById(R.id.rvSlList)
        mTvSlList.text = mTitle
        val manager = LinearLayoutManager(this)
        mRvSlList.layoutManager = manager

        mShenlunAdapter.setOnItemClickListener { adapter, view, position ->
            val records = mListBean.data.records
            // position indexes the same records list the adapter was built from, so this check
            // only guards a null or empty list.
            if (records != null && records.size>0){
                getQues(records.get(position))
            }

        }

        mRvSlList.adapter = mShenlunAdapter
        mSwSlList.setColorSchemeResources(R.color.topic_color)
        mSwSlList.setOnRefreshListener {  }
    }

    fun getQues(records: ShenlunListBean.Data.Records) {
        // The values after the essay id are fixed literals for this screen, plus the object id and
        // the record's question stems.
        HttpConnect.networkRequest(RetrofitFactory.getServices(ShenlunApi::class.java).getEssayQuesNew(StudentsInfo.getInstance().userId,records.essayId,1,mObjectId,"1","知识点",records.questionStems),
                object : BaseObserver<Response<BaseBean<SlQuestionBean>>>(this@KwgSlListActivity, null) {
                    override fun onHandleSuccess(response: Response<BaseBean<SlQuestionBean>>?) {
                        try {
                            // Only HTTP 200 reaches body parsing; any other status, or a null
                            // response, goes to the else branch.
                            if (response != null && response.code() == 200) {
                                val bean: BaseBean<SlQuestionBean>? = response.body()
                                if (bean != null) {
                                    // A missing code becomes 0 and a missing message becomes an
                                    // empty string before StatusCodeUtil.checkCode judges them;
                                    // when the check fails, nothing further happens here.
                                    val code: Int = bean.getCode() ?: 0
                                    val msg: String? = bean.getMsg()
                                    if (StatusCodeUtil.checkCode(code,msg?:"")){
                                        val data = bean.getData()
                                        if (data == null) {
                                            ToastHelper.show("暂无题目")
                                            return
                                        }
                                        // The question is handed over through the StudentsInfo
                                        // singleton rather than as an Intent extra.
                                        StudentsInfo.getInstance().slQuestionBean = data
                                        ExerciseSlActivity.start(this@KwgSlListActivity, mProjectId!!, mSubjectId!!)

                                    }
                                }
                            } else {
                                // With a null response or a null error body, the assertions throw,
                                // and the catch below turns that into the same "暂无题目" toast.
                                val bytes: ByteArray = response!!.errorBody()!!.bytes()
                                val errorStr = String(bytes)
                                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorStr))
                            }
                        } catch (e: Exception) {
                            // Any exception while handling, including a failed screen start, ends
                            // with this toast.
                            ToastHelper.show("暂无题目")
                        }
                    }

                    override fun onHandleError(e: Throwable?) {
                        super.onHandleError(e)
                        // Errors routed to the observer also show this toast after the base
                        // handling runs.
                        ToastHelper.show("暂无题目")
                    }
                }
        )
    }
}
