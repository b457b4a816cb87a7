/*
 * Lists the records of a ShenlunListBean passed in the intent. Tapping a record fetches its
 * question through ShenlunApi.getEssayQues and parses the body into an SlQuestionBean. The bean is
 * stored on the StudentsInfo singleton, and ExerciseSlActivity is started with the project and
 * subject ids, so the question is handed over through shared state rather than the intent. start()
 * writes the bean, the title and three ids as extras, and the lazy properties read them back on
 * first access. A null parse, an exception or a network error shows a short toast; a non-200
 * response shows a long toast built by StatusCodeUtil.errorToast.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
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
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.StatusCodeUtil
import okhttp3.ResponseBody
import retrofit2.Response

class ModuleSlListActivity : BaseNetWorkActivity() {
    companion object {
        @JvmStatic
        fun start(
            context: Context,
            bean: ShenlunListBean,
            title: String,
            projectId: String,
            subjectId: String,
            objectId: String
        ) {
            Intent(context, ModuleSlListActivity::class.java).apply {
                putExtra("shenlunListBean", bean)
                putExtra("shenlunListTitle", title)
                putExtra("projectId", projectId)
                putExtra("subjectId", subjectId)
                putExtra("objectId", objectId)
                context.startActivity(this)
            }
        }
    }

    lateinit var mHead: HeadView
    lateinit var mTvSlList: TextView
    lateinit var mSwSlList: SwipeRefreshLayout
    lateinit var mRvSlList: RecyclerView

    val mListBean: ShenlunListBean by lazy {
        // The cast throws if the extra is missing or is not a ShenlunListBean, so this screen must
        // be opened through start().
        intent.getSerializableExtra("shenlunListBean") as ShenlunListBean
    }

    val mTitle: String by lazy {
        // A missing title becomes the literal text "null", because toString() on a null String?
        // returns that word.
        intent.getStringExtra("shenlunListTitle").toString()
    }

    /**
     * Built the first time it is touched, which is when the click listener is set in onCreate;
     * records!! throws there if the list is null.
     */
    val mShenlunAdapter: ShenlunListAdapter by lazy {
        ShenlunListAdapter(
            data = mListBean.data.records!!
        )
    }

    val mProjectId: String? by lazy {
        intent.getStringExtra("projectId")
    }
    val mSubjectId: String? by lazy {
        intent.getStringExtra("subjectId")
    }
    val mObjectId: String? by lazy {
        intent.getStringExtra("objectId")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shenlun_list)
        mHead = findViewById(R.id.headSlList)


        // 标题
        mTvSlList = findViewById(R.id.tvSlList)

        // 下拉刷新
        mSwSlList = findViewById(R.id.swSlList)

        // recycle view 列表
        mRvSlList = findViewById(R.id.rvSlList)

        mTvSlList.text = mTitle
        with(mHead) {
            setTitle(getString(R.string.module_exes_shenlun))
        }

        val lm = LinearLayoutManager(this)
        with(mRvSlList) {
            layoutManager = lm

            // The position indexes the same records list the adapter was built from, so it lines
            // up with the tapped row; the isNotEmpty check skips empty lists.
            mShenlunAdapter.setOnItemClickListener { _, _, position ->
                mListBean.data.records?.let {
                    if (it.isNotEmpty()) {
                        getQues(it[position])
                    }
                }
            }

            adapter = mShenlunAdapter
        }

        with(mSwSlList) {
            setColorSchemeResources(R.color.topic_color)
            setOnRefreshListener {
            }
        }

    }

    /**
     * 获取试题
     */
    fun getQues(records: ShenlunListBean.Data.Records) {
        // Sends the current user id, the record's essayId and questionStems, and mObjectId, along
        // with fixed arguments.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ShenlunApi::class.java)
                .getEssayQues(
                    StudentsInfo.getInstance().userId,
                    records.essayId,
                    1,
                    mObjectId,
                    "1",
                    "知识点",
                    records.questionStems
                )
            , object : BaseObserver<Response<ResponseBody>>(this@ModuleSlListActivity, null) {
                override fun onHandleSuccess(response: Response<ResponseBody>?) {
                    try {
                        // Only status 200 counts as success; any other code, or a null response,
                        // goes to the error branch.
                        if (response != null && response.code() == 200) {
                            response.body()?.run {
                                // 通常获取数据都是通过string()获取的
                                val toDataBean = string()
                                val bean = GsonUtil.buildGson()
                                    .fromJson(
                                        toDataBean,
                                        SlQuestionBean::class.java
                                    )

                                // Gson returns null for an empty body, which is reported as no
                                // questions instead of opening the exercise.
                                if (bean == null) {
                                    Toast.makeText(
                                        this@ModuleSlListActivity,
                                        "暂无题目", Toast.LENGTH_SHORT
                                    ).show()
                                    // This return sits inside the inline run block, so it leaves
                                    // onHandleSuccess entirely.
                                    return

                                }

                                // The bean is stored before the exercise screen starts, and
                                // mProjectId!! and mSubjectId!! throw if those extras were not
                                // passed.
                                StudentsInfo.getInstance().slQuestionBean = bean

                                ExerciseSlActivity
                                    .start(
                                        this@ModuleSlListActivity, mProjectId!!,
                                        mSubjectId!!
                                    )
                            }
                        } else {
                            // 通过errorBody()拿对象
                            val string = response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            // The error body's bytes, decoded as UTF-8, are passed with the
                            // response to StatusCodeUtil.errorToast, and the result is shown as a
                            // long toast.
                            Toast.makeText(
                                this@ModuleSlListActivity,
                                StatusCodeUtil.errorToast(response, string), Toast.LENGTH_LONG
                            ).show()
                        }
                    } catch (e: Exception) {
                        // Catches JSON parse failures, I/O errors while reading the body, and !!
                        // failures on a null response or error body.
                        Toast.makeText(
                            this@ModuleSlListActivity,
                            "暂无题目", Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    // Base handling runs first, then the same short toast is shown.
                    super.onHandleError(e)
                    Toast.makeText(
                        this@ModuleSlListActivity,
                        "暂无题目", Toast.LENGTH_SHORT
                    ).show()
                }

            }
        )
    }
}
