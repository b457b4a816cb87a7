/*
 * Shows a paged list of users in one of two modes, chosen by the "type" extra: 0 loads purchased
 * customers, and any other value loads invited promoters, 10 per page. onCreate sets the title,
 * pull-to-refresh and list layout, then fetches page 1, and refreshData resets to page 1 and
 * fetches again. getData picks the endpoint and parses the body into UserFollowBean. It replaces
 * the list for page 1, appends for later pages, and advances mPage only after a non-empty page.
 * Empty or failed results show the empty view on page 1 and a toast on later pages.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.ExtendUserAdapter
import com.app.dfjy.std.apiurl.MeApi
import com.app.dfjy.std.bean.UserFollowBean
import com.app.dfjy.std.dialog.CustomizeDialog
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * @description:  推广用户
 */
class ExtendUserActivity : BaseNetWorkActivity() {

    /**
     * Read once from the launching intent; a missing extra gives 0, the purchased-customers mode.
     */
    private val mType by lazy { intent?.getIntExtra("type",0) }

    private var mDialog: CustomizeDialog? = null

    lateinit var mAdapter: ExtendUserAdapter

    /**
     * Next page to request: reset to 1 by refreshData and raised only after a non-empty page
     * arrives. It also decides whether an empty result shows the empty view (page 1) or a toast
     * (later pages).
     */
    var mPage = 1

    var mTabNum = 1

    companion object{
        @JvmStatic
        fun start(context: Context,type:Int){
            val starter = Intent(context, ExtendUserActivity::class.java).apply {
                 putExtra("type",type)
            }
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_extend_user)

        ImmersionBarUtils.setBarWhite(this)

        //初始化ui
        initUI()
    }

    private fun initUI(){

        if(mType==0){
           findViewById<HeadView>(R.id.head).setTitle("已购客户")
        }else{
            findViewById<HeadView>(R.id.head).setTitle("邀请的推广员")
        }

        initSw()

        initRecyclerView()

        getData()
    }

    private fun initSw() {

        findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.setColorSchemeResources(R.color.topic_color)

        findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.setOnRefreshListener {
            // Blocks a second pull while a request is in flight; finishRefresh turns it back on in
            // both the success and error callbacks.
            findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.isEnabled = false //刷新时候禁止刷新
            refreshData()
        }
    }

    private fun initRecyclerView() {
        findViewById<LinearLayout>(R.id.ll_go_extent)?.click {
            CourseBuyActivity.start(this)
        }
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_coupon).layoutManager = layoutManager
        // The adapter is not attached here; setListData attaches it when page 1 arrives, so the
        // list has no adapter before the first successful load.
        mAdapter = ExtendUserAdapter(this, mType?:0, null)
    }

    fun refreshData() {
        mPage=1
        getData()
    }

    fun getData() {

        // Both endpoints take the current mPage with a fixed page size of 10.
        val call = if (mType==0){
            RetrofitFactory.getServices<MeApi>(MeApi::class.java).getPurchasedUsersPage(mPage,10)
        }else{
            RetrofitFactory.getServices<MeApi>(MeApi::class.java).getInvitedPromotersPage(mPage,10)
        }
        HttpConnect.networkRequest(call, object : BaseObserver<Response<ResponseBody>>(this@ExtendUserActivity, null) {
            override fun onHandleSuccess(response: Response<ResponseBody>?) {
                // Runs first so the spinner stops whatever the response turns out to be.
                finishRefresh()
                try {
                    // For any non-200 response, the error body text goes to StatusCodeUtil for the
                    // toast, and the list is left unchanged.
                    if (response == null || response.code() != 200) {
                        val errorStr = String(response?.errorBody()!!.bytes())
                        ToastHelper.show(StatusCodeUtil.errorToast(response, errorStr))
                        return
                    }
                    if (response.body() == null) {
                        emptyData()
                        return
                    }
                    var resultInfo = GsonUtil.buildGson().fromJson(response.body()?.string(), UserFollowBean::class.java)
                    resultInfo?.let {
                        // When checkCode returns false, this method makes no list or empty-state
                        // change.
                        if (StatusCodeUtil.checkCode(it.code, it.msg ?: "")) {
                            // Passes only when records is non-empty, and then loads that page.
                            // mPage advances only after a page arrives,
                            // so the next getData() asks for the following page.
                            if (!it.data?.records.isNullOrEmpty()) {
                                if (mPage == 1) {
                                    setListData(it.data?.records!!)
                                } else {
                                    addListData(it.data?.records)
                                }
                                mPage++
                            } else {
                                emptyData()
                            }
                        }
                    } ?: emptyData()
                } catch (e: Exception) {
                    // Any read or parse failure is handled like an empty result, and the exception
                    // is passed on to StatusCodeUtil.
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                emptyData()
                finishRefresh()
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * Appends a later page to the adapter; a null list is ignored.
     */
    internal fun addListData(list: List<UserFollowBean.FollowBean?>?) {
        list?.let {
            mAdapter.addData(list)
        }
    }



    /**
     * Used only for page 1: hides the empty view, attaches the adapter and replaces its contents.
     */
    internal fun  setListData(list:List<UserFollowBean.FollowBean?>){
        showEmpty(false)
        findViewById<RecyclerView>(R.id.rv_coupon).adapter=mAdapter
        mAdapter.setData(list)
    }
    fun finishRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.isRefreshing = false
        findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.isEnabled = true //刷新完成后复原刷新状态
    }

    /**
     * For example, a refresh with no records leaves mPage at 1 and shows the empty view. After two
     * loaded pages mPage is 3, so an empty third page only toasts "no more data" and keeps the
     * list. Without toastStr the default text is shown.
     */
    private fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr.isNullOrEmpty()) {
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Toggles the list against the empty view; the row that opens CourseBuyActivity is visible
     * only together with the empty view.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            findViewById<RecyclerView>(R.id.rv_coupon).visibility = View.GONE
            findViewById<EmptyView>(R.id.ev_empty).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_go_extent)?.visibility = View.VISIBLE

        } else {
            findViewById<RecyclerView>(R.id.rv_coupon).visibility = View.VISIBLE
            findViewById<EmptyView>(R.id.ev_empty).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_go_extent)?.visibility=View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
