/*
 * Shows the provinces for one exam type and opens the matching practice or exam screen when a
 * province is tapped. newInstance stores examType, projectId and subjectId in the arguments
 * bundle, and the lazy fields read them back on first use. findViews binds the list and empty
 * view, and initRecycler builds the adapter. All of these are lateinit and must exist before
 * getExamCity's success callback calls setData or showEmpty. getExamCity picks an endpoint by exam
 * type, then either fills the adapter with the returned list or shows the empty view.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExamCityActivity
import com.app.dfjy.std.activity.PracticeMoreSLActivity
import com.app.dfjy.std.adapter.PreviousExamCityAdapter
import com.app.dfjy.std.apiurl.ExamApi
import com.app.dfjy.std.bean.CityBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import io.reactivex.Observable
import retrofit2.Response

@Suppress("DEPRECATION")
class ExamPreviousCityFragment : BaseFragment() {
    //往年真题 真题演练
    lateinit var mRvPrevious: RecyclerView //地区
    lateinit var mEvCity: EmptyView
    /**
     * The values "6" and "7" select the essay province request and PracticeMoreSLActivity. Any
     * other value, including null, takes the general province request and ExamCityActivity.
     */
    val mExamType by lazy { requireArguments().getString("examType") } /**考试类型*/
    val mprojectId by lazy {
        requireArguments().getString("projectId") }
    val mSubjectId by lazy { requireArguments().getString("subjectId") }
    var mClickPosition: Int = -1
    lateinit var mAdapter: PreviousExamCityAdapter

    companion object {
        fun newInstance(examType: String,projectId:String,subjectId:String): ExamPreviousCityFragment {
            val bundle = Bundle()
            bundle.putString("examType", examType)
            bundle.putString("projectId", projectId)
            bundle.putString("subjectId", subjectId)
            val fragment = ExamPreviousCityFragment()
            fragment.arguments = bundle

            return fragment
        }
    }
    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mRvPrevious = rootView.findViewById<RecyclerView>(R.id.rvPrevious)
        mEvCity = rootView.findViewById<EmptyView>(R.id.ev_city)
    }
    /**
     * 视图初始化后的函数
     */
    override fun initView() {
        super.initView()
        //初始化列表
        initRecycler()
        //刷新列表
        initSwipeRefreshLayout()

    }

    /***
     * 初始化Adapter
     */
    private fun initRecycler() {

        val manager = LinearLayoutManager(context)
        mRvPrevious.layoutManager = manager
        // The adapter starts with no rows; setData replaces its list once the request returns a
        // non-empty list.
        mAdapter = PreviousExamCityAdapter(data = null)
        // Each tapped row is cast to CityBean.Data. Type "6" passes mode "1" and type "7" passes
        // mode "2" to PracticeMoreSLActivity, so tapping a province under type "7" opens the
        // practice screen in mode "2". Null project or subject ids are sent as empty strings.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            var data: CityBean.Data = adapter.data[position] as CityBean.Data
            if(mExamType=="6"){
                PracticeMoreSLActivity.start(context,mprojectId?:"",mSubjectId?:"", data.bizProvinceName, data.bizProvinceId,"1")
            }else  if(mExamType=="7"){
                PracticeMoreSLActivity.start(context,mprojectId?:"",mSubjectId?:"", data.bizProvinceName, data.bizProvinceId,"2")
            }else{
                ExamCityActivity.start(
                    requireContext(), mprojectId?:"", mSubjectId?:"",
                    data.bizProvinceId,
                    data.bizProvinceName,
                    mExamType?:""
                )
            }

        }
        mRvPrevious.adapter=mAdapter
    }

    private fun getExamCity() {
        val params = JSONObject()
        params.put("accountId", SPUtil.getAgentAccount())
        params.put("examType", mExamType)
        params.put("projectId", mprojectId)
        params.put("userId", SPUtil.getUserId())
        // The request is declared once so that all three branches share the same success and error
        // handling below.
        var httpRequest:Observable<Response<BaseBean<java.util.ArrayList<CityBean.Data>>>>
       // The essay types call getProvinceExamEssay with "0" for type 6 and "1" for type 7, and
       // params is not sent. Every other type posts params (account, exam type, project, user) to
       // getExamProvince.
       if(mExamType=="6"){
           httpRequest =RetrofitFactory.getServices(ExamApi::class.java).getProvinceExamEssay("0",mprojectId,mSubjectId)
       }else if(mExamType=="7"){
           httpRequest =RetrofitFactory.getServices(ExamApi::class.java).getProvinceExamEssay("1",mprojectId,mSubjectId)
       }else{
           httpRequest =RetrofitFactory.getServices(ExamApi::class.java).getExamProvince(params)
       }
      HttpConnect.networkRequest(
            httpRequest,
            object : BaseObserver<Response<BaseBean<ArrayList<CityBean.Data>>>>(context, null) {

                override fun onHandleSuccess(data: Response<BaseBean<ArrayList<CityBean.Data>>>?) {
                    try {
                        // Only an HTTP 200 reply reads the body. A body that fails
                        // StatusCodeUtil.checkCode gets no further handling here.
                        if (data?.code() == 200) {
                            var result = data?.body()
                            if (result != null && StatusCodeUtil.checkCode(result.code ?: 0, result.msg ?: "")) {
                                // A null list counts as size 0 through the string conversion, so
                                // both a null list and an empty list show the empty view.
                                if (result.data != null && "${result.data?.size ?: 0}".toInt() > 0) {
                                    setData(result.data!!)
                                } else {
                                   showEmpty()
                                }

                            }
                        } else {
                            // On a non-200 reply, the raw error body text and the status code go
                            // to StatusCodeUtil.errorToast. A null response or error body throws
                            // at the !! and is handled by the catch below.
                            var errorBody = data!!.errorBody()
                            var errorStr = String(errorBody!!.bytes())
                            ToastHelper.show(StatusCodeUtil.errorToast(data.code(), errorStr))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)//统一异常的处理
                    }
                }

                // Transport failures reach the base handler first, then StatusCodeUtil when a
                // throwable is present.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)

                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }

            })


    }
    /**
     * The province list is loaded from here through getExamCity.
     */
    override fun initData() {
        super.initData()
        //添加网络请求 加载数据
        getExamCity()

    }
    private fun setData(list: List<CityBean.Data>){
        mAdapter.setList(list)
    }
    /**
     * This only makes the empty view visible; nothing in this class hides it again.
     */
    private fun showEmpty(){
        mEvCity.visibility = View.VISIBLE
    }

    /**
     *下拉刷新和加载更多
     */
    private fun initSwipeRefreshLayout() {

    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_exam_previous_city
    }


}
