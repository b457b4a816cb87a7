/*
 * Shows a list of coupons in a pull-to-refresh RecyclerView, swapping to an EmptyView when there
 * is nothing to show. The position argument decides both the request and the click behaviour:
 * position 3 fetches one unpaged list for the given goods, order and specs ids, while any other
 * position fetches pages of 10, with mPage holding the next page to ask for. Each onResume calls
 * refreshData, which resets mPage to 1 and disables the pull gesture until finishRefresh runs on
 * success or error. findViews must run before initView, because initView uses the views it binds.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.CourseBuyActivity
import com.app.dfjy.std.activity.MyCouponActivity
import com.app.dfjy.std.adapter.CouponAdapter
import com.app.dfjy.std.apiurl.GoodsApi
import com.app.dfjy.std.bean.CouponBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

class CouponFragment: BaseFragment() {
    companion object{
        /**
         * Stores the four values under the keys the lazy properties below read back; the three ids
         * are only sent by the position-3 request.
         */
        fun newInstance(position: Int,id: String,orderId: String,goodsSpecsId: String): CouponFragment {
            val fragment = CouponFragment()
            val bundle = Bundle()
            bundle.putInt("position",position)
            bundle.putString("goodsId",id)
            bundle.putString("orderId",orderId)
            bundle.putString("goodsSpecsId",goodsSpecsId)
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var mSwCoupon: SwipeRefreshLayout
    lateinit var mRvCoupon: RecyclerView
    lateinit var mEvCoupon: EmptyView

    lateinit var mAdapter: CouponAdapter

    /**
     * Resolved on first access through requireArguments, so these throw if read on an instance
     * whose arguments were never set; a missing position reads as 0.
     */
    val mPosition: Int by lazy { requireArguments().getInt("position",0) }
    val mGoodsId: String? by lazy { requireArguments().getString("goodsId") }
    val mOrderId: String? by lazy { requireArguments().getString("orderId") }
    val mGoodsSpecsId: String? by lazy { requireArguments().getString("goodsSpecsId") }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mSwCoupon = rootView.findViewById(R.id.sw_coupon)
        mRvCoupon = rootView.findViewById(R.id.rv_coupon)
        mEvCoupon = rootView.findViewById(R.id.ev_coupon)
    }

    override fun initView() {
        super.initView()
        initRecyclerView()
        initSwipeRefreshLayout()
    }

    private fun initRecyclerView(){
        mRvCoupon.layoutManager =LinearLayoutManager(requireContext())
        // Position 0 opens CourseBuyActivity; any other position posts the clicked record on the
        // default EventBus and finishes the host, which the cast requires to be a
        // MyCouponActivity.
        mAdapter = CouponAdapter(requireContext(),mPosition, object :CouponAdapter.onClickUseful{
            override fun onUseful(data: CouponBean.Data.Records) {
                LogHelper.d("mPosition=${mPosition}")
                if (mPosition == 0){
                    CourseBuyActivity.start(context)
                }else{
                    EventBus.getDefault().post(data)
                    (context as MyCouponActivity).finish()
                }
            }

        })
        mRvCoupon.adapter = mAdapter
        // The position-3 list is never paged, so it gets no load-more listener; for other
        // positions, reaching the end calls getData, which requests page mPage.
        if (mPosition != 3) {
            mRvCoupon.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
                override fun onLoadMore() {
                    getData()
                }
            })
        }
    }

    private fun initSwipeRefreshLayout(){
        mSwCoupon.setColorSchemeResources(R.color.topic_color)
        mSwCoupon.setOnRefreshListener {
            refreshData()
        }
    }

    /**
     * One-based number of the next page to request; refreshData resets it and only a non-empty
     * page increments it, so after pages 1 and 2 arrive it holds 3.
     */
    var mPage = 1

    private fun refreshData(){
        mPage = 1
        getData()
        // Keeps a second pull from starting while this request is in flight; finishRefresh turns
        // the gesture back on.
        mSwCoupon.isEnabled = false
    }

    fun getData() {
        // Nothing in this branch changes mPage, so it stays at 1 and every emptyData call here
        // shows the empty view instead of a toast.
        if (mPosition == 3){
            val observable = RetrofitFactory.getServices(GoodsApi::class.java).getMyDiscountOrder(
                mGoodsId,
                mOrderId,
                mGoodsSpecsId
            )
            HttpConnect.networkRequest(observable,object : BaseObserver<Response<BaseBean<ArrayList<CouponBean.Data.Records>>>>(context,null){
                override fun onHandleSuccess(t: Response<BaseBean<ArrayList<CouponBean.Data.Records>>>?) {
                                     finishRefresh()
                    try {
                        // Only an HTTP 200 whose body passes StatusCodeUtil.checkCode fills the
                        // list; if checkCode rejects the body, the views are left unchanged, and a
                        // null body counts as empty.
                        if (t != null && t.code() == 200) {
                            t.body()?.let { response ->
                                if (StatusCodeUtil.checkCode(response.code ?: 0, response.msg ?: "")) {
                                    val data = response.data
                                    if (data != null && data.size > 0) {
                                        showEmpty(false)
                                        setData(data)
                                    } else {
                                        emptyData()
                                    }
                                }
                            } ?: emptyData()
                        } else {
                            // A non-200 response reads the error body as text and shows it through
                            // StatusCodeUtil.errorToast; anything thrown while reading it is
                            // caught below.
                            val result = t!!.errorBody()!!.bytes()
                            val errMsg = String(result)
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    t.code(),
                                    errMsg
                                )
                            )
                        }
                    } catch (e: Exception) {
                        // Any exception in handling falls back to the empty state for mPage before
                        // reporting through StatusCodeUtil.
                        emptyData()
                        StatusCodeUtil.errorException(e)
                    }
                    }
                override fun onHandleError(t: Throwable?) {
                    super.onHandleError(t)
                    emptyData()
                    finishRefresh()
                    t?.let { StatusCodeUtil.handleErrorException(it) }
                }
            })
        }else{
            // The position is sent as a string alongside the page number, with a fixed page size
            // of 10.
            val observable = RetrofitFactory.getServices(GoodsApi::class.java).getNpmDiscountAppPage(
                mPosition.toString(),
                mPage,
                10
            )
            HttpConnect.networkRequest(observable,object : BaseObserver<Response<BaseBean<CouponBean.Data>>>(context,null){
                override fun onHandleSuccess(t: Response<BaseBean<CouponBean.Data>>?) {
                    finishRefresh()
                    try {
                        if (t != null && t.code() == 200) {
                            t.body()?.let { response ->
                                if (StatusCodeUtil.checkCode(response.code ?: 0, response.msg ?: "")) {
                                    val data = response.data?.records
                                    if (data != null && data.size > 0) {
                                        // Page 1 replaces the adapter contents and later pages
                                        // append; for example, with mPage at 2 the records are
                                        // appended and mPage becomes 3, ready for the next
                                        // load-more.
                                        if (mPage == 1){
                                            setData(data)
                                        }else{
                                            addData(data)
                                        }
                                        mPage ++
                                    } else {
                                        // An empty later page leaves the list as it is, and the
                                        // page counter stays where it was, so the next load-more
                                        // asks for the same page again.
                                        if (mPage == 1)
                                        emptyData()
                                    }
                                }
                            }?: run { if (mPage ==1) emptyData() }
                        } else {
                            val result = t!!.errorBody()!!.bytes()
                            val errMsg = String(result)
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    t.code(),
                                    errMsg
                                )
                            )
                        }
                    } catch (e: Exception) {
                        emptyData()
                        StatusCodeUtil.errorException(e)
                    }
                    }
                // On a network failure, the first page shows the empty view and later pages show a
                // toast, then the spinner is stopped.
                override fun onHandleError(t: Throwable?) {
                    super.onHandleError(t)
                    emptyData()
                    finishRefresh()
                    t?.let { StatusCodeUtil.handleErrorException(it) }
                }
            })
        }
    }


    private fun addData(data: List<CouponBean.Data.Records>){
        mAdapter.addData(data)
    }

    /**
     * toMutableList gives the adapter a fresh list rather than the response's own list.
     */
    private fun setData(data: List<CouponBean.Data.Records>){
        showEmpty(false)
        mAdapter.setData(data.toMutableList())
    }

    /**
     * On page 1 this shows the empty view; on later pages it shows toastStr, or a fixed default
     * text when toastStr is null or empty. Every call in this class passes no argument, so the
     * default text is used.
     */
    private fun emptyData(toastStr:String? = null){
                        if (mPage ==1){
                            showEmpty(true)
                        }else{
                            if (toastStr.isNullOrEmpty()){
                                ToastHelper.show("没有更多数据")
                            }else{
                                ToastHelper.show(toastStr)
                            }
                        }
    }

    private fun showEmpty(isEmpty: Boolean){
        if (isEmpty){
            mEvCoupon.visibility = View.VISIBLE
            mRvCoupon.visibility = View.GONE
        }else{
            mRvCoupon.visibility = View.VISIBLE
            mEvCoupon.visibility = View.GONE
        }
    }

    /**
     * Called on every outcome of a request, so the spinner always stops and pulling is possible
     * again.
     */
    private fun finishRefresh() {
        mSwCoupon.isRefreshing = false
        mSwCoupon.isEnabled = true
    }

    /**
     * Reloading here means the list is fetched again from page 1 whenever the fragment resumes,
     * including the first time it is shown.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }


    /**
     * This layout must contain sw_coupon, rv_coupon and ev_coupon, since findViews looks them up
     * without null checks.
     */
    override fun getContentViewId(): Int {
        return R.layout.fragment_coupon
    }
}
