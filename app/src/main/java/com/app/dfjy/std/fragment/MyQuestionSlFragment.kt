/*
 * Shows the first-level knowledge entries for either collected or review questions and opens a
 * paging screen when one is tapped. The type, project id and subject id come in through the
 * arguments bundle. initData makes a single request with the type sent as a string and fills the
 * adapter with the result, and there is no paging. The adapter's click callback hands the node's
 * depth, id, name and "into exercise" flag back here. This fragment then starts
 * MyQuesSlPageActivity with the depth, id and name plus its own ids and type.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.MyQuesSlPageActivity
import com.app.dfjy.std.adapter.MyQuestionSlAdapter
import com.app.dfjy.std.apiurl.ShenlunApi
import com.app.dfjy.std.bean.Knowledge1stBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Response

class MyQuestionSlFragment : BaseFragment() {

    companion object {

        // 收藏
        const val TYPE_COLLECT = 1

        // 复习
        const val TYPE_REVIEW = 2

        /**
         * Type is meant to be TYPE_COLLECT or TYPE_REVIEW. It is stored under "type", which mType
         * reads.
         */
        fun newInstance(
            type: Int,
            projectId: String,
            subjectId: String
        ): MyQuestionSlFragment {
            val fragment = MyQuestionSlFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("projectId", projectId)
            bundle.putString("subjectId", subjectId)
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Uses getInt, so a bundle without the key yields 0.
     */
    val mType by lazy { requireArguments().getInt("type") }
    val mProjectId by lazy { requireArguments().getString("projectId", "") }
    val mSubjectId by lazy { requireArguments().getString("subjectId", "") }

    lateinit var mRvMyQuestion: RecyclerView
    lateinit var mAdapter: MyQuestionSlAdapter
    override fun getContentViewId() = R.layout.fragment_my_question

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mRvMyQuestion = rootView.findViewById(R.id.rvMyQuestion)
    }

    override fun initView() {
        super.initView()
        val layoutManager = LinearLayoutManager(context)
        mRvMyQuestion.layoutManager = layoutManager
        // The adapter receives the context, the fixed value 1 and the list type.
        mAdapter = MyQuestionSlAdapter(
            requireContext(),
            1,
            mType
        )
        // The intoExercise flag from the adapter is not forwarded, and every click opens the same
        // activity.
        mAdapter.setListener(object : MyQuestionSlAdapter.MyQuestionListener {
            override fun onClick(
                dept: Int,
                knowledgeId: String,
                intoExercise: Boolean,
                knowledgeName: String
            ) {
                MyQuesSlPageActivity.start(
                    requireContext(),
                    dept,
                    knowledgeId,
                    knowledgeName,
                    mProjectId,
                    mSubjectId,
                    mType
                )
            }
        })
        mRvMyQuestion.adapter = mAdapter
    }

    override fun initData() {
        super.initData()
        getMyQuesList()
    }

    private fun getMyQuesList() {
        val account = SPUtil.getAgentAccount()
        val single = RetrofitFactory.getServices(ShenlunApi::class.java)
            .getSlMyQuesList(account, mType.toString(), mProjectId, mSubjectId)
        HttpConnect.networkRequest(single, object : BaseObserver<Response<ResponseBody>>(context, null) {
            override fun onHandleSuccess(response: Response<ResponseBody>) {
                try {
                    if (response.code() == 200) {
                        val string = response.body()?.string() ?: return
                        // A TypeToken is needed because Gson cannot recover a List's element type
                        // from a plain class at runtime.
                        val type = object : TypeToken<ArrayList<Knowledge1stBean?>?>() {}.type
                        val k1: List<Knowledge1stBean> = GsonUtil.buildGson().fromJson(string, type)
                        // An empty list returns without calling setData, so the adapter keeps
                        // whatever it already shows.
                        if (k1.isEmpty()) return
                        setData(k1)
                    }
                } catch (e: Exception) {
                    // Any parse or read error is reported through StatusCodeUtil, and the list is
                    // left unchanged.
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
            }
        })
    }

    private fun setData(list: List<Knowledge1stBean>) {
        mAdapter.setData(list)
    }
}
