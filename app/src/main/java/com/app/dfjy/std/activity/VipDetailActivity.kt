/*
 * onCreate sets up the list with an empty adapter and sends the goods id to loadData, which
 * requests the package detail and fills the adapter when both the HTTP status and the body's own
 * code pass. Other outcomes go through StatusCodeUtil: an HTTP error body becomes a toast, a
 * thrown exception is handed on, and a request failure also swaps the list for the empty view.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.VipDetailAdapter
import com.app.dfjy.std.apiurl.OrderApi
import com.app.dfjy.std.bean.VipDetailBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

/**
 * The courses inside one VIP package of the user (the goods id comes from MyVipActivity).
 */
class VipDetailActivity : BaseNetWorkActivity() {

    private var mAdapter: VipDetailAdapter? = null

    companion object {
        private const val GOODS_ID = "goodsId"

        fun start(context: Context, goodsId: String) {
            context.startActivity(Intent(context, VipDetailActivity::class.java).putExtra(GOODS_ID, goodsId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_detail)
        ImmersionBarUtils.setBarWhite(this)
        findViewById<HeadView>(R.id.vipDetailHeadView).setTitle("VIP详情")
        val recyclerView = findViewById<RecyclerView>(R.id.rvVipCourse)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Starts without data; loadData fills it through setData.
        mAdapter = VipDetailAdapter(this, null, null)
        recyclerView.adapter = mAdapter
        // A missing extra still sends a request, with an empty goods id.
        loadData(intent.getStringExtra(GOODS_ID) ?: "")
    }

    private fun loadData(goodsId: String) {
        HttpConnect.networkRequest(RetrofitFactory.getServices(OrderApi::class.java).getMyVipDetailNew(goodsId),
            object : BaseObserver<Response<BaseBean<ArrayList<VipDetailBean>>>>(this, true) {
                override fun onHandleSuccess(response: Response<BaseBean<ArrayList<VipDetailBean>>>?) {
                    try {
                        // A null response also lands in the else branch, where the !! throws and
                        // the catch below passes the exception to errorException.
                        if (response?.code() == 200) {
                            val bean = response.body()
                            // A null code or message is passed as 0 or ""; when checkCode returns
                            // false, the list and empty view are left as they are.
                            if (bean != null && StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                // Null data counts as an empty list, so the empty view shows.
                                val list = bean.data ?: ArrayList()
                                showEmpty(list.isEmpty())
                                mAdapter?.setData(list)
                            }
                        } else {
                            val error = response?.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), error))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    showEmpty(true)
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    /**
     * Exactly one of the list and the empty view is visible after each call.
     */
    private fun showEmpty(isEmpty: Boolean) {
        findViewById<RecyclerView>(R.id.rvVipCourse).visibility = if (isEmpty) View.GONE else View.VISIBLE
        findViewById<EmptyView>(R.id.ev_vip_detail).visibility = if (isEmpty) View.VISIBLE else View.GONE
    }
}
