/*
 * Shows the paged course list for one goods id inside DFVideoPlayActivity, 20 items per page, with
 * pull-to-refresh and load-more on scroll. Refresh, scroll and replace all go through
 * getTimetable, which reads mPage to choose between replacing and appending the adapter data, then
 * advances it. A tap on a course, or a PalyNextBean event, asks the host activity to switch
 * playback through prepareReplace. The fragment registers with EventBus in initView and
 * unregisters in onDestroy.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.DFVideoPlayActivity
import com.app.dfjy.std.adapter.SingleVideoAdapter
import com.app.dfjy.std.apiurl.GoodsApi
import com.app.dfjy.std.bean.CourseCurBean
import com.app.dfjy.std.bean.CourseVideoBean
import com.app.dfjy.std.bean.PalyNextBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

/**
 * 同类型课程
 */
class RelatedCourseFragment : BaseFragment() {

    companion object{
        /**
         * Stores the goods id in the arguments bundle, and initBundleData reads it back under the
         * same key.
         */
        fun newInstance(goodsId:String): RelatedCourseFragment {
            val args = Bundle().apply {
                putString("goodsId", goodsId)
            }
            val fragment = RelatedCourseFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.e("RelatedCourseFragment","onCreateView: ")
        return super.onCreateView(inflater, container, savedInstanceState)

    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_related_course
    }

    lateinit var mRecyclerView: RecyclerView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var mAdapter: SingleVideoAdapter
    /**
     * Next page to request; it starts at 1 and advances only after a page returns items.
     */
    var mPage = 1
    private var mGoodsId = ""
    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mRecyclerView = rootView.findViewById(R.id.recyclerView)
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout)
    }


    override fun initBundleData() {
        super.initBundleData()
        // The fragment must be built with arguments, as newInstance does, because requireArguments
        // throws otherwise.
        mGoodsId = requireArguments().getString("goodsId", "")
    }

    override fun initView() {
        super.initView()
        initRecyclerView()
        initSwipeRefreshLayout()
        // The fragment receives PalyNextBean events in onEvent only between this call and the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        super.initData()
        getTimetable()
    }


    /**
     * 初始化Recycler
     * Adapter展示课程列表
     */
    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        mRecyclerView.layoutManager = layoutManager
        mAdapter = SingleVideoAdapter(context, null, object : SingleVideoAdapter.TodayCourseListener {
            override fun openPDFClick(pptUrl: String?) {

            }

            // Posts a playing notice, then switches the activity to the tapped course; this path
            // passes false, while onEvent passes true.
            override fun intoCourseClick(bean: CourseVideoBean?, position: Int, id: Int) {
                if (bean!=null){
                    EventBus.getDefault().post(SucNoteBean("DFVideoPlayActivity播放",""))
                    (activity as DFVideoPlayActivity?)!!.prepareReplace(bean,position,false)
                }
            }
        },1)
        mRecyclerView.adapter = mAdapter
        // At the end of the list, this requests the page in mPage, which already points one past
        // the last loaded page.
        mRecyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                loadMoreTimetable()
            }
        })

    }

    /**
     * 下拉刷新
     */
    private fun initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.topic_color)
        // Going back to page 1 makes the response replace the list, and the layout stays disabled
        // until finishRefresh runs.
        mSwipeRefreshLayout.setOnRefreshListener {
            mPage = 1
            getTimetable()
            mSwipeRefreshLayout.isEnabled=false
        }
    }

    private fun finishRefresh() {
        mSwipeRefreshLayout.isRefreshing = false
        mSwipeRefreshLayout.isEnabled=true
    }

    /**
     * 上拉加载更多
     */
    fun loadMoreTimetable() {
        getTimetable()
    }

    /**
     * 分页获取课表
     */
    private fun getTimetable() {
        // Requests page mPage of 20 items for mGoodsId, with the agent account and the current
        // user id.
        val agentAccount = SPUtil.getAgentAccount()
        val goodTimetable = RetrofitFactory.getServices(GoodsApi::class.java).getGoodTimetable(agentAccount, mGoodsId,
            mPage, 20, StudentsInfo.getInstance().userId)
        HttpConnect.networkRequest(goodTimetable,
                object : BaseObserver<Response<BaseBean<CourseCurBean?>?>?>(context,null) {
                    override fun onHandleSuccess(baseBeanResponse: Response<BaseBean<CourseCurBean?>?>?) {
                        // Clears the refresh state before parsing, so the spinner stops whatever
                        // the outcome.
                        finishRefresh()
                        try {
                            if (baseBeanResponse != null && baseBeanResponse.code() == 200) {
                                val baseBean = baseBeanResponse.body()
                                if (baseBean != null) {
                                    if (StatusCodeUtil.checkCode(baseBean.code ?: 0, baseBean.msg ?: "")) {
                                        // After pages 1 and 2 have loaded, mPage is 3, so the next
                                        // scroll appends page 3.
                                        if (baseBean.data?.data != null && baseBean.data?.data!!.size > 0) {
                                            showEmpty(false)
                                            if (mPage == 1) {
                                                setData(baseBean.data!!.data!!)
                                            } else {
                                                addData(baseBean.data!!.data!!)
                                            }
                                            mPage++
                                        } else {
                                            // An empty page hides the list only on page 1 (see
                                            // showEmpty); an empty later page leaves the loaded
                                            // items and mPage unchanged.
                                            showEmpty(true)
                                        }
                                    }
                                } else {
                                    showEmpty(true)
                                }
                            } else {
                                showEmpty(true)
                                // A non-200 response shows a toast built from the status code and
                                // the error body text.
                                ToastHelper.show(StatusCodeUtil.errorToast(baseBeanResponse!!.code(), baseBeanResponse.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                            }
                        } catch (e: Exception) {
                            showEmpty(true)
                            StatusCodeUtil.errorException(e)
                        }
                    }

                    override fun onHandleError(e: Throwable?) {
                        super.onHandleError(e)
                        showEmpty(true)
                        finishRefresh()
                        e?.let { StatusCodeUtil.handleErrorException(it) }
                    }
                })

    }

    /**
     * Hides the refresh layout only when the first page is empty; any non-empty page makes it
     * visible again.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            if (mPage == 1) {
                mSwipeRefreshLayout.visibility = View.GONE
            }
        } else {
            mSwipeRefreshLayout.visibility = View.VISIBLE
        }
    }

    /**
     * 切换课表
     */
    fun replace(goodsId: String) {
        // Switching to another goods id restarts paging, so the first response replaces the
        // current list.
        mGoodsId = goodsId
        mPage=1
        getTimetable()
    }

    /**
     * 设置第一页课程
     */
    private fun setData(beans: List<CourseVideoBean?>) {
        // Also posts the list itself as an EventBus event for subscribers of that type.
        mAdapter.setData(beans,0)
        EventBus.getDefault().post(beans)
    }

    /**
     * 上拉加载更多
     */
    private fun addData(beans: List<CourseVideoBean?>) {
        mAdapter.addData(beans)
    }
    /**
     * 重新绑定数据
     */
    fun replace(){
        // This overload sends no request and only rebinds the items already loaded.
        mAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    /**
     * 播放指定位置的课程
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bean: PalyNextBean) {
        // Negative positions are ignored. A position at or past itemCount, such as 20 with 20
        // items loaded, posts a not-playing notice instead of switching.
        if (bean.position>=0){
            if (mAdapter.itemCount>bean.position){
                EventBus.getDefault().post(SucNoteBean("DFVideoPlayActivity播放",""))
                val item = mAdapter.getItem(bean.position)
                (activity as DFVideoPlayActivity?)!!.prepareReplace(item,bean.position,true)
            }else{
                EventBus.getDefault().post(SucNoteBean("DFVideoPlayActivity没有播放",""))
            }
        }
    }
}
