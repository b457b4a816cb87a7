/*
 * Shows a subject's knowledge tree as a list and, when an entry is tapped, requests essay
 * questions filtered by that entry, then opens a list screen with them. newInstance stores the
 * project and subject ids as arguments, which are read lazily. findViews binds the list and
 * initView attaches the adapter. initData then loads the tree into the adapter, so the adapter
 * must exist before a response arrives. getShenlunList casts the host activity to
 * KwgShenlunActivity to read its difficulty, so the fragment must live in that activity.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.KwgShenlunActivity
import com.app.dfjy.std.activity.KwgSlListActivity
import com.app.dfjy.std.adapter.KnowledgeAdapter
import com.app.dfjy.std.apiurl.KnowledgeApi
import com.app.dfjy.std.apiurl.ShenlunApi
import com.app.dfjy.std.bean.Knowledge1stBean
import com.app.dfjy.std.bean.ShenlunListBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import okhttp3.ResponseBody
import retrofit2.Response

class KwgShenlunFragment : BaseFragment() {
    /**
     * Read on first access from the bundle built by newInstance, falling back to an empty string
     * when the key is absent; requireArguments throws if no bundle was set.
     */
    val mProjectId: String by lazy {
        requireArguments().getString("projectId", "")
    }
    private val mSubjectId: String by lazy {
        requireArguments().getString("subjectId", "")
    }

    lateinit var rvKnowledge: RecyclerView
    /**
     * Assigned in initView; calling setData earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: KnowledgeAdapter

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        rvKnowledge = rootView.findViewById<RecyclerView>(R.id.rvClassification)
    }

    override fun initView() {
        super.initView()

        rvKnowledge.layoutManager = LinearLayoutManager(context)
        mAdapter = KnowledgeAdapter(requireContext(), 1, false)
        mAdapter.setListener(object : KnowledgeAdapter.KnowledgeListener {
            // Only the level, id, name and objectId are passed on; the exercise flag and both
            // counts are ignored here.
            override fun onClick(dept: Int, knowledgeId: String, intoExercise: Boolean, knowledgeName: String, objectId: String, questionCount: Int, exerciseCount: Int) {
                getShenlunList(dept, knowledgeId, knowledgeName, objectId)
            }
        })
        rvKnowledge.adapter = mAdapter
    }

    override fun initData() {
        super.initData()
        getKnowledgeTree()
    }

    private fun getKnowledgeTree() {
        val mObservable = RetrofitFactory.getServices(KnowledgeApi::class.java)
            .getKnowledgeTreeNew(mSubjectId)
        // On HTTP 200, data reaches the adapter only when checkCode accepts the body's code and
        // message and the list is non-null and non-empty, so an empty tree leaves the list as it
        // was. Other HTTP codes toast the text built from the error body, and any exception goes
        // to errorException.
        HttpConnect.networkRequest(mObservable, object :BaseObserver<Response<BaseBean<ArrayList<Knowledge1stBean>>>>(context,null){
            override fun onHandleSuccess(response: Response<BaseBean<ArrayList<Knowledge1stBean>>>) {
                try {
                    if (response.code() == 200) {
                        if (response.body() != null && StatusCodeUtil.checkCode(response.body()!!.code?:0,response.body()!!.msg?:"")) {
                            if(response.body()!!.data!=null&&response.body()!!.data!!.isNotEmpty())setData(response.body()!!.data!!)
                        }
                    } else {
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(),response.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                };
            }
        })
    }

    private fun getShenlunList(dept: Int, knowledgeId: String, knowledgeName: String, objectId: String) {
        // The difficulty from the host activity is sent as text in the first request parameter.
        val id = (activity as KwgShenlunActivity).getDifficult().toString()
        var gradeId: Long? = null
        var chapterId: Long? = null
        var kpointId: Long? = null
        var tagId: Long? = null

        // The tree level decides which id parameter carries the knowledge id
        when (dept) {
            // For example, dept 2 with knowledgeId "35" sends kpointId 35 and the other three as
            // null. A dept outside 0 to 3 sends all four as null, and a non-numeric id makes
            // toLong throw before any request is built.
            0 -> gradeId = knowledgeId.toLong()
            1 -> chapterId = knowledgeId.toLong()
            2 -> kpointId = knowledgeId.toLong()
            3 -> tagId = knowledgeId.toLong()
        }


        val mObservable = RetrofitFactory.getServices(ShenlunApi::class.java)
            .getEssayList(id, gradeId, chapterId, kpointId, tagId, null,1, 10)
        HttpConnect.networkRequest(mObservable, object : BaseObserver<Response<ResponseBody>>(context,null){
            override fun onHandleSuccess(response: Response<ResponseBody>?) {
                try {
                    if (response != null && response!!.code() == 200) {
                        if(response.body()==null)return
                        // The raw body is parsed here with Gson rather than by Retrofit; string()
                        // consumes the body, so it can be read only once.
                        val responseData = GsonUtil.buildGson().fromJson(response.body()!!.string(), ShenlunListBean::class.java)
                        if(responseData==null){
                            Toast.makeText(this@KwgShenlunFragment.context, "暂无题目", Toast.LENGTH_SHORT).show()
                            return;
                        }
                        // A missing or empty records list is treated like a missing result: the
                        // same toast is shown and no screen opens.
                        if(responseData.data.records==null||responseData.data.records.isEmpty()){
                            Toast.makeText(this@KwgShenlunFragment.context, "暂无题目", Toast.LENGTH_SHORT).show()
                            return;
                        }
                        // The whole parsed bean is handed to the list screen together with the
                        // tapped entry's name and the fragment's ids.
                        KwgSlListActivity.start(requireContext(), responseData, knowledgeName,mProjectId,mSubjectId,objectId)
                    } else {
                        Toast.makeText(this@KwgShenlunFragment.context, StatusCodeUtil.errorToast(response!!,response.errorBody()!!.bytes().toString(Charsets.UTF_8)), Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    // Any failure while parsing or starting the screen shows the same toast as an
                    // empty result.
                    Toast.makeText(this@KwgShenlunFragment.context, "暂无题目", Toast.LENGTH_SHORT).show()
                }
            }
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                // Network failures also end in that toast, after the base observer's own handling.
                Toast.makeText(this@KwgShenlunFragment.context, "暂无题目", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun setData(data: List<Knowledge1stBean>) {
        // Replaces the adapter's contents with the top-level tree entries.
        mAdapter.setData(data)
    }

    /**
     * 获取当前View对应的布局的id
     */
    override fun getContentViewId(): Int {
        return R.layout.fragment_knowledge
    }

    companion object {
        /**
         * Stores the ids under the same keys that the lazy properties read back.
         */
        fun newInstance(projectId: String, subjectId: String): KwgShenlunFragment {
            val bundle = Bundle()
            bundle.putString("projectId", projectId)
            bundle.putString("subjectId", subjectId)
            val fragment = KwgShenlunFragment()
            fragment.arguments = bundle
            return fragment
        }

    }
}
