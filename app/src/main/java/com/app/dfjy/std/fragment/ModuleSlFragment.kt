/*
 * Loads the essay modules for the project and subject passed in the fragment's arguments and lists
 * them in a RecyclerView. Tapping a module triggers a second request for that module's essay
 * questions, and a non-empty result opens ModuleSlListActivity. initView must run before initData,
 * because getModules fills mAdapter, which initView creates. getModuleSlList reads the difficulty
 * from the host activity, so the fragment only works inside ModuleSlActivity.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ModuleSlActivity
import com.app.dfjy.std.activity.ModuleSlListActivity
import com.app.dfjy.std.adapter.ModulesAdapter
import com.app.dfjy.std.apiurl.ModulesApi
import com.app.dfjy.std.apiurl.ShenlunApi
import com.app.dfjy.std.bean.ModuleListBean
import com.app.dfjy.std.bean.ShenlunListBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * 申论-模块
 *
 */
class ModuleSlFragment : BaseFragment() {

    lateinit var mRvModule: RecyclerView
    lateinit var mAdapter: ModulesAdapter
    /**
     * Counts successful module loads. Only the load made while it equals 1 fills the adapter;
     * initData resets it so a reload replaces the list.
     */
    private var mPage = 1
    /**
     * requireArguments throws if the fragment was made without arguments, so create it through
     * newInstance. A missing key yields the given default.
     */
    val mProjectId by lazy {
        requireArguments().getString("projectId", "")  //项目id
    }
    private val mSubjectId by lazy {
        requireArguments().getString("subjectId", "")  //科目id
    }

    companion object {
        /**
         * Puts both ids into the arguments Bundle, which the lazy properties read on first use.
         */
        fun newInstance(projectId: String, subjectId: String): ModuleSlFragment {
            val args = Bundle()
            args.putString("projectId", projectId)
            args.putString("subjectId", subjectId)
            val fragment = ModuleSlFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun getContentViewId(): Int {
        return R.layout.fragment_knowledge
    }


    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mRvModule = rootView.findViewById(R.id.rvClassification)
    }

    override fun initView() {
        super.initView()
        mRvModule.layoutManager = LinearLayoutManager(getContext())
        mAdapter = ModulesAdapter(requireContext())
        // The listener receives many module fields but uses only the id and name. The id is passed
        // as both the knowledge id and the object id, with level 0, so it is sent as professionId.
        mAdapter.setListener(object : ModulesAdapter.ModulesListener {
            override fun onClick(
                moduleId: String,
                moduleName: String,
                limitTime: Int,
                questionQuantity: Int,
                isForceEnd: String,
                questionCount: Int,
                exerciseCount: Int
            ) {
                getModuleSlList(0, moduleId, moduleName, moduleId)
            }
        })
        mRvModule.adapter = mAdapter
    }

    override fun initData() {
        super.initData()
        mPage = 1
        getModules()
    }


    private fun getModules() {
        //学员id
        val userId = StudentsInfo.getInstance().userId
        val aCode = SPUtil.getAgentAccount()
        // Always asks for page 1 with 10 rows, together with the stored province and city ids, the
        // user id and the agent account.
        val endlessCall = RetrofitFactory.getServices(ModulesApi::class.java).getSLModulesList(
            mProjectId, mSubjectId, SPUtil.getBankProvinceId(), SPUtil.getBankCityId(), userId, aCode,
            1, 10
        )

        HttpConnect.networkRequest<Response<BaseBean<ModuleListBean.ModuleBean>>>(
            endlessCall,
            object : BaseObserver<Response<BaseBean<ModuleListBean.ModuleBean>>>(
                context, null
            ) {
                override fun onHandleSuccess(response: Response<BaseBean<ModuleListBean.ModuleBean>>) {
                    try {
                        if (response.code() == 200) {
                            val bean = response.body()
                            // Null code and msg are replaced with defaults before checkCode, which
                            // decides whether the business result counts as success.
                            if (bean != null && StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                val size = if (bean.data?.records != null) bean.data?.records!!.size else 0
                                if (size > 0) {
                                    // Only the first successful load reaches the adapter. Later
                                    // loads just advance mPage.
                                    if (mPage == 1) {
                                        setData(bean.data?.records!!)
                                    }
                                    mPage++
                                }
                            }
                        } else {
                            // Any exception here, including a missing error body, is caught below
                            // and handled by errorException.
                            val errorMsg = String(response.errorBody()!!.bytes())
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorMsg))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    if (e != null) StatusCodeUtil.handleErrorException(e)
                }
            }
        )
    }

    //申论查询
    private fun getModuleSlList(
        dept: Int,
        knowledgeId: String,
        knowledgeName: String,
        objectId: String
    ) {
        // The cast throws ClassCastException if the host is not ModuleSlActivity. The difficulty
        // is sent as a string.
        val degree = (activity as ModuleSlActivity).difficult.toString()
        var professionId: Long? = null
        var majorId: Long? = null
        var provinceId: Long? = null
        var cityId: Long? = null
        // dept picks which one of the four filters gets the id, and the rest stay null. For
        // example, dept 0 with knowledgeId "15" sends professionId 15. knowledgeId must be
        // numeric, because toLong runs outside the try block.
        when (dept) {
            0 -> professionId = knowledgeId.toLong()
            1 -> majorId = knowledgeId.toLong()
            2 -> provinceId = knowledgeId.toLong()
            3 -> cityId = knowledgeId.toLong()
        }
        val endlessCall = RetrofitFactory.getServices(ShenlunApi::class.java).getEssayList(
            degree, professionId, majorId, provinceId, cityId, null, 1, 10
        )

        HttpConnect.networkRequest<Response<ResponseBody>>(
            endlessCall, object : BaseObserver<Response<ResponseBody>>(context, null) {
                override fun onHandleSuccess(response: Response<ResponseBody>?) {
                    try {
                        if (response != null && response.code() == 200) {
                            // An empty 200 response returns without any message to the user.
                            if (response.body() == null) return
                            val json = response.body()!!.string()
                            val shenlunBean = GsonUtil.buildGson()
                                .fromJson(json, ShenlunListBean::class.java)
                            // A null parse result and an empty record list both show the same "no
                            // questions" toast.
                            if (shenlunBean == null) {
                                Toast.makeText(
                                    getContext(),
                                    "暂无题目",
                                    Toast.LENGTH_SHORT
                                ).show()
                                return
                            }

                            val recordList = shenlunBean.data.records
                            if (recordList == null || recordList.isEmpty()) {
                                Toast.makeText(getContext(), "暂无题目", Toast.LENGTH_SHORT).show()
                                return
                            }

                            // The whole parsed bean goes to the list activity, so the first page
                            // of up to 10 essays is shown there without another request.
                            ModuleSlListActivity.start(
                                requireContext(), shenlunBean, knowledgeName, mProjectId, mSubjectId, objectId
                            )

                        } else {
                            // If response itself is null, this line throws. The catch below then
                            // shows the "no questions" toast instead of the error text.
                            val errorMsg = String(response!!.errorBody()!!.bytes())
                            Toast.makeText(
                                getContext(), StatusCodeUtil.errorToast(
                                    response,
                                    errorMsg
                                ), Toast.LENGTH_LONG
                            ).show()
                        }
                    } catch (e: Exception) {
                        // Any parse or launch failure is reported to the user as "no questions".
                        Toast.makeText(
                            getContext(), "暂无题目", Toast
                                .LENGTH_SHORT
                        ).show()
                    }
                }

                // Transport failures also show "no questions" after the base handling runs.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    Toast.makeText(getContext(), "暂无题目", Toast.LENGTH_SHORT).show()
                }
            }
        )
    }


    /**
     * Replaces the adapter's contents with the given records.
     */
    private fun setData(list: MutableList<ModuleListBean.ModuleBean.RecordsBean>) {
        mAdapter.setData(list)
    }
}
