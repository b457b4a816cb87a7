/*
 * Shows the signed-in account's VIP orders as a paged list with pull-to-refresh and load-more, and
 * lets each row open order details, buy again or join a group. loadData resets mPage to 1 and
 * getMyVip requests that page. The response either replaces the list (page 1) or appends to it,
 * and mPage only advances after a non-empty page. Empty results and failures go through setEmpty,
 * which shows the empty view on page 1 or a toast on later pages. finishRefresh runs on both the
 * success and error paths, so the swipe control always comes back.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.ButterKnife
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.VipAdapter
import com.app.dfjy.std.apiurl.IMApi
import com.app.dfjy.std.apiurl.OrderApi
import com.app.dfjy.std.bean.GroupItemBean
import com.app.dfjy.std.bean.VipBean
import com.app.dfjy.std.bean.VipListBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import kotlinx.android.synthetic.main.activity_my_vip.*

class MyVipActivity : BaseNetWorkActivity() {

    // Created in initRecyclerView with no data; getMyVip fills it through setListData and
    // addListData.
    private var mAdapter: VipAdapter? = null
    // Next page number to request. It is 0 until loadData sets it to 1, then rises by one after
    // each non-empty page, so it is 2 once the first page has loaded.
    var mPage: Int = 0

    companion object {
        fun open(context: Context){
            context.startActivity(Intent(context, MyVipActivity::class.java))
        }
    }

    // Layout and ButterKnife binding come before initUI because initUI touches the views. loadData
    // runs last so the adapter exists when results arrive.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_vip)

        ImmersionBarUtils.setBarWhite(this)
        ButterKnife.bind(this)
        initUI()
        loadData()
    }

    protected fun initUI() {
        courseHeadView?.setTitle("我的VIP");
        initSwipeRefreshLayout()
        initRecyclerView()
    }

    private fun initSwipeRefreshLayout() {
        // Disabling the swipe while loading blocks a second pull from starting an overlapping
        // request; finishRefresh turns it back on.
        swCourse?.setOnRefreshListener {
            // 设置下拉刷新不可用和展示进度条
            swCourse?.isEnabled = false
            loadData()
        }
        swCourse?.setColorSchemeResources(R.color.topic_color)
    }

    // Called from both success and error callbacks of getMyVip, so the spinner never stays stuck.
    fun finishRefresh() {
        // 隐藏进度条和恢复下拉刷新可用
        swCourse?.isRefreshing = false
        swCourse?.isEnabled = true
    }


    private fun initRecyclerView() {
        var manager = LinearLayoutManager(this);
        rvCourse?.layoutManager = manager

        mAdapter = VipAdapter(this, null, object : VipAdapter.ItemClickListener {
            override fun onClick(orderId: String) {
                VipDetailActivity.start(this@MyVipActivity, orderId);
            }

            override fun onBuyAgain(goodsId: String, eventId: String) {
                // With no event id only the goods id is passed; otherwise the event id and the
                // string "true" are passed along too.
                if (TextUtils.isEmpty(eventId)){
                    GoodDetailActivity.start(this@MyVipActivity,goodsId);
                }else{
                    GoodDetailActivity.start(this@MyVipActivity,goodsId,eventId,"true");
                }
            }

            override fun onToGroup(imGroupId: String, name: String) {
                getGsmGood(imGroupId,name)
            }

        })

        rvCourse?.adapter = mAdapter
        // Load-more does not reset mPage, so it asks for the page after the last non-empty one.
        rvCourse?.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                addOrderList()
            }

        })
    }

    // Resetting to page 1 makes the response replace the list instead of appending to it.
    protected fun loadData() {
        mPage = 1
        getMyVip(null)
    }

    private fun addOrderList() {
        getMyVip(null)
    }

    // Callers here always pass a null status. Page size is fixed at 10 and the account comes from
    // SPUtil.
    private fun getMyVip(status: String?) {
        var reqBody = SPUtil.getAgentAccount();
        HttpConnect.networkRequest(RetrofitFactory.getServices(OrderApi::class.java).getMyVipNew(reqBody,status,mPage,10), object : BaseObserver<retrofit2.Response<BaseBean<VipListBean>>>(this, null) {
            override fun onHandleSuccess(response: retrofit2.Response<BaseBean<VipListBean>>) {
                // Runs before parsing, so the refresh state is restored even if parsing throws.
                finishRefresh()
                try {
                    if (response?.code() == 200) {
                        var baseBean = response?.body();
                        if (baseBean != null) {
                            if (StatusCodeUtil.checkCode(baseBean?.code ?: 0, baseBean?.msg.orEmpty())) {
                                // The elvis operator binds tighter than <=, so a missing list
                                // counts as size 0; a null or empty list both lead to setEmpty.
                                if (null == baseBean?.data?.data || baseBean?.data?.data?.size ?: 0 <= 0) {
                                    setEmpty();
                                } else {
                                    if (mPage == 1) {
                                        setListData(baseBean?.data?.data);
                                    } else {
                                        addListData(baseBean?.data?.data);
                                    }
                                    // Example: page 1 returns 10 rows, so mPage becomes 2. If the
                                    // next load-more returns none, setEmpty sees page 2 and shows
                                    // a toast instead of hiding the list.
                                    mPage++;
                                }
                            }
                        } else {
                            setEmpty();
                        }
                    } else {
                        // Non-200 replies read the error body as UTF-8 text and hand it with the
                        // status code to errorToast; the list is left as it was.
                        var error = response?.errorBody()!!.bytes().toString(Charsets.UTF_8);
                        ToastHelper.show(StatusCodeUtil.errorToast(response?.code() ?: 0, error))
                    }
                } catch (e: Exception) {
                    setEmpty();
                    StatusCodeUtil.errorException(e);
                }
            }

            // A transport failure is treated like an empty page after the base class has handled
            // it.
            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                setEmpty();
                finishRefresh()
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    // A null list is ignored; a non-null list is appended to the current data.
    fun addListData(list: List<VipBean>?) {
        list?.apply { mAdapter?.addData(this) }
    }

    fun setListData(list: List<VipBean>?) {
        showEmpty(false);
        mAdapter?.setData(list)
    }

    // On page 1 the list is swapped for the empty view. On later pages the loaded rows stay and a
    // toast is shown instead, which says "no more data" when no text is given, as every caller
    // here does.
    private fun setEmpty(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true);
        } else {
            when {
                toastStr.isNullOrEmpty() -> Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show()
                else -> Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Shows exactly one of the list and the empty view.
    private fun showEmpty(isEmpty: Boolean){
        if (isEmpty) {
            rvCourse?.visibility = View.GONE;
            ev_vip?.visibility = View.VISIBLE;
        } else {
            rvCourse?.visibility = View.VISIBLE;
            ev_vip?.visibility = View.GONE;
        }
    }

    // Fetches the group options for a goods id and opens GroupActivity with the usable ones.
    private fun getGsmGood(mGoodId: String, mGoodName: String) {
        HttpConnect.networkRequest(RetrofitFactory.getServices(IMApi::class.java).getGsmGood(mGoodId), object : BaseObserver<retrofit2.Response<BaseBean<ArrayList<GroupItemBean>>>?>(this, null) {
            override fun onHandleSuccess(response: retrofit2.Response<BaseBean<ArrayList<GroupItemBean>>>?) {
                try {
                    if (response?.code() == 200) {
                        var baseBean = response?.body();
                        if (baseBean != null){
                            if (StatusCodeUtil.checkCode(baseBean?.code?:0,baseBean?.msg.orEmpty())) {
                                // A null data field still passes this check, because the result is
                                // not true, and opens GroupActivity with empty lists; an empty
                                // list opens nothing.
                                if (baseBean?.data?.isEmpty() != true) {
                                    var mListName=ArrayList<String>()
                                    var mListKey=ArrayList<String>()
                                    baseBean.data?.forEach {
                                        // Keeps options flagged as shown, except the one whose
                                        // value is "1". Name and key are added together, so the
                                        // two lists stay index-aligned.
                                        if (it.isShow=="1" && it.optionValue != "1"){
                                            mListName.add(it.optionName)
                                            mListKey.add(it.optionValue)
                                        }
                                    }
                                    // The goods id and name are forwarded, and 2 is passed as
                                    // given.
                                    GroupActivity.start(this@MyVipActivity,mGoodId,mGoodName,mListName,mListKey,2)
                                }
                            }
                        }
                    } else {
                        var error= response!!.errorBody()!!.bytes().toString(Charsets.UTF_8);
                        ToastHelper.show(StatusCodeUtil.errorToast(response?.code() ?: 0, error))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e);
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        })
    }
}
