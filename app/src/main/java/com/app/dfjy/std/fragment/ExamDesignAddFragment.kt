/*
 * Lets the user pick knowledge points from a subject's knowledge tree and hand the picks back to
 * the hosting ExamSlActivity. The tree is fetched once in initData, parsed from the response's
 * "data" field, and shown through DesignAddAdapter together with mQuesMap. Each checkbox click
 * only updates two pending lists. Those lists are merged into mQuesMap only when mTvDesignAdd is
 * clicked. The merged map, plus the first top-level node's id and name, then goes to the activity
 * before this fragment is removed.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExamSlActivity
import com.app.dfjy.std.adapter.DesignAddAdapter
import com.app.dfjy.std.apiurl.KnowledgeApi
import com.app.dfjy.std.bean.Knowledge1stBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.SimpleCondition
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.HeadView
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Response

class ExamDesignAddFragment : BaseFragment() {
    /**
     * Read lazily from the arguments that newInstance stores, defaulting to an empty string when
     * the key is absent. requireArguments throws if the fragment was created without an arguments
     * bundle.
     */
    val mSubjectId: String by lazy { requireArguments().getString("subjectId", "") }
    val mProjectId: String by lazy { requireArguments().getString("projectId", "") }
    lateinit var mHeadDesignAdd: HeadView
    lateinit var mTvDesignAdd: TextView
    lateinit var mRvDesignAdd: RecyclerView
    lateinit var mAdapter: DesignAddAdapter
    /**
     * Confirmed picks keyed by knowledge id. The same instance is passed to the adapter in setData
     * and to the activity in setAddData.
     */
    val mQuesMap = mutableMapOf<String, SimpleCondition>()
    /**
     * These pending lists fill on each click and are applied only in returnToExamDesign, so
     * backing out leaves mQuesMap untouched.
     */
    val mPreAddList = mutableListOf<SimpleCondition>()
    val mPreRemoveList = mutableListOf<SimpleCondition>()
    /**
     * Filled from the first top-level node of the loaded tree and stays empty until the tree
     * arrives.
     */
    var moduleId = ""
    var moduleName = ""

    companion object {
        fun newInstance(subjectId: String, projectId: String): ExamDesignAddFragment {
            val args = Bundle().apply {
                putString("subjectId", subjectId)
                putString("projectId", projectId)
            }
            val fragment = ExamDesignAddFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun getContentViewId(): Int = R.layout.activity_exam_design_add

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mHeadDesignAdd = rootView.findViewById(R.id.headDesignAdd)
        mTvDesignAdd = rootView.findViewById(R.id.tvDesignAdd)
        mRvDesignAdd = rootView.findViewById(R.id.rvDesignAdd)
    }

    override fun initView() {
        super.initView()
        // The back button leaves without applying the pending add and remove lists.
        mHeadDesignAdd.setBackClickListener {
            (activity as ExamSlActivity).removeDesignAddFragment()
        }
        mTvDesignAdd.setOnClickListener {
            returnToExamDesign()
        }
        initRv()
    }

    override fun initData() {
        super.initData()
        getKnowledgeTree()
    }

    private fun initRv() {
        mRvDesignAdd.layoutManager = LinearLayoutManager(requireContext())
        mAdapter = DesignAddAdapter(requireContext(), 1)
        mAdapter.setListener(object : DesignAddAdapter.KnowledgeListener {
            override fun onClick(
                dept: Int,
                knowledgeId: String,
                intoExercise: Boolean,
                knowledgeName: String,
                objectId: String,
                isCheck: Boolean
            ) {
                // A fresh condition is built per click with one question. It only reaches mQuesMap
                // if its id is not already there.
                val simpleCondition = SimpleCondition().apply {
                    this.setKnowledgeName(knowledgeName)
                    this.setKnowledgeId(knowledgeId)
                    this.setDept(dept)
                    this.setQuesNum(1)
                }
                if (isCheck) {
                    // 选中
                    mPreRemoveList.removeAll { it.getKnowledgeId() == knowledgeId }
                    mPreAddList.add(simpleCondition)
                } else {
                    // 取消选中
                    mPreAddList.removeAll { it.getKnowledgeId() == knowledgeId }
                    mPreRemoveList.add(simpleCondition)
                }
            }
        })
        mRvDesignAdd.adapter = mAdapter
    }

    private fun getKnowledgeTree() {
        val getKnowledgeTree =
            RetrofitFactory.getServices(KnowledgeApi::class.java).getKnowledgeTree(mSubjectId)
        HttpConnect.networkRequest(getKnowledgeTree,
            object : BaseObserver<Response<ResponseBody>>(requireContext(), null) {
                override fun onHandleSuccess(response: Response<ResponseBody>) {
                    try {
                        // A non-200 response or a missing body is ignored silently. Parse errors,
                        // and null ids or names thrown by setData, are routed to onHandleError.
                        if (response.code() == 200 && response.body() != null) {
                            // the tree comes in the envelope the other tree readers use (getKnowledgeTreeNew)
                            val result = JsonParser.parseString(response.body()!!.string()).asJsonObject.get("data")
                            val type =
                                object : TypeToken<ArrayList<Knowledge1stBean>>() {}.getType()
                            val list = GsonUtil.buildGson()
                                .fromJson<ArrayList<Knowledge1stBean>>(result, type)
                            // This early return keeps setData from indexing list[0] on an empty
                            // tree, so moduleId and moduleName keep their previous values.
                            if (list.isEmpty()) return
                            setData(list)
                        }
                    } catch (e: Exception) {
                        onHandleError(e)
                    }

                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                }
            })
    }

    private fun setData(list: List<Knowledge1stBean>) {
        // The adapter receives the live map rather than a copy of its entries, so it can reflect
        // picks already confirmed.
        mAdapter.setData(list, mQuesMap)
        moduleId = list[0].objectId!!
        moduleName = list[0].objectName!!
    }

    private fun returnToExamDesign() {
        // Pending picks are applied only on confirm. Each click drops the opposite pending entry
        // for its id, so the last click on an id decides whether it ends up present or absent.
        for (simpleCondition in mPreAddList) {
            // Keyed by knowledge id; an existing pick keeps its question count.
            if (!mQuesMap.containsKey(simpleCondition.getKnowledgeId())) {
                mQuesMap[simpleCondition.getKnowledgeId()] = simpleCondition
            }
        }
        // Removals run after additions, so an id present in both lists would end up absent.
        for (simpleCondition in mPreRemoveList) {
            mQuesMap.remove(simpleCondition.getKnowledgeId())
        }
        (activity as ExamSlActivity).setAddData(mQuesMap, moduleId, moduleName)
        (activity as ExamSlActivity).removeDesignAddFragment()
    }

    /**
     * Redraws every row from the adapter's current data, including any later changes to the shared
     * mQuesMap.
     */
    fun refreshList() {
        mAdapter.notifyDataSetChanged()
    }
}
