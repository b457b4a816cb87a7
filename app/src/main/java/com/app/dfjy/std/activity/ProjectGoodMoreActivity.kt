/*
 * Shows a paged list of goods for one column, whose id, name, request type and layout position
 * arrive as Intent extras. onCreate builds one of three adapters and the pull-to-refresh, then
 * loads the first page. Pull-to-refresh, the endless-scroll listener and the response handler all
 * share mPage. The type extra chooses both the GoodsApi call in getMoreGood and the bean that
 * parses its JSON. Each parsed list goes to setData on page 1 and to addData after that. Both use
 * the same position and column-name checks as initRv, so they always reach the adapter that was
 * created.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.GoodsAdapter
import com.app.dfjy.std.adapter.GoodsLineAdapter
import com.app.dfjy.std.adapter.GoodsLineMAdapter
import com.app.dfjy.std.apiurl.GoodsApi
import com.app.dfjy.std.bean.CouponGoodsListInfoBean
import com.app.dfjy.std.bean.GoodsListBean
import com.app.dfjy.std.bean.ProjectGoodsListInfoBean
import com.app.dfjy.std.bean.TeachGoodsListBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.IOException

class ProjectGoodMoreActivity : BaseNetWorkActivity() {
    lateinit var mHead: HeadView
    lateinit var mRvGood: RecyclerView
    lateinit var mSwGood: SwipeRefreshLayout
    lateinit var mAdapter: GoodsAdapter
    lateinit var mLineAdapter: GoodsLineAdapter
    lateinit var mLineMAdapter: GoodsLineMAdapter
    lateinit var mEvGoods: EmptyView
    lateinit var mLLHead: LinearLayout
    lateinit var mVTop: View
    /**
     * Each lazy extra reads the Intent on first access and keeps that value. The keys must match
     * the ones written by start; if a key is missing, mPosition falls back to 0, which selects the
     * linear layout.
     */
    private val mAppColumnsId: String? by lazy {
        intent.getStringExtra("appColumnsId")
    }
    private val mAppColumnsName by lazy {
        intent.getStringExtra("appColumnsName")
    }
    private val mType by lazy {
        intent.getStringExtra("type")
    }
    private val mPosition by lazy {
        intent.getIntExtra("position", 0)
    }
    /**
     * Holds the 1-based page for the next request. Refresh sets it back to 1, and a 200 response
     * with a body advances it.
     */
    private var mPage = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_good_more)
        ImmersionBarUtils.setNoBarWhite(this)
        mHead = findViewById(R.id.head_project_more)
        mRvGood = findViewById(R.id.rv_goods)
        mSwGood = findViewById(R.id.sw_goods)
        mEvGoods = findViewById(R.id.ev_goods)
        mLLHead = findViewById(R.id.ll_head)
        mVTop = findViewById(R.id.v_top)
        mHead.setTitle(mAppColumnsName)
        // Only the column name "政治理论" takes this branch. It hides the top spacer, switches the
        // status bar style and gives the header a grey background. Every other column keeps the
        // spacer and gets a tinted header instead.
        if (mAppColumnsName == "政治理论") {
            mVTop.visibility = View.GONE
            ImmersionBarUtils.setBarWhite(this)
            mLLHead?.setBackgroundColor(resources.getColor(R.color.grayBg))
        } else {
            ImmersionBarUtils.setNoBarWhite(this)
            mHead.setHeadBg(resources.getColor(R.color.garyF6EFF7))
        }
        // initRv must run before getMoreGood. The response callbacks call setData and addData on
        // lateinit adapters that initRv creates.
        initRv()
        initSw()
        getMoreGood()
    }

    private fun initSw() {
        mSwGood?.setColorSchemeResources(
            R.color.topic_color
        )
        mSwGood?.setOnRefreshListener {
            // Setting the page back to 1 makes the next response go through setData. That replaces
            // the list instead of appending to it.
            mPage=1
            getMoreGood()
        }
    }

    private fun initRv() {
        // Position 0 gives a one-column list, and any other position gives a two-column grid. Only
        // the adapter for the chosen branch is initialized, so the other two lateinit adapters
        // stay unset.
        if (mPosition == 0) {
            if (mAppColumnsName == "政治理论") {
                mRvGood?.setLayoutManager(LinearLayoutManager(this))
                mLineMAdapter = GoodsLineMAdapter(this) { dataBean, type ->
                    if (type.isNotEmpty()) {
                        GoodDetailActivity.start(this@ProjectGoodMoreActivity, dataBean, type, "true")
                    } else {
                        GoodDetailActivity.start(this@ProjectGoodMoreActivity, dataBean)
                    }
                }
                mRvGood.adapter = mLineMAdapter
            } else {
                mRvGood?.setBackgroundResource(R.drawable.shape_r8_white)
                mRvGood?.setLayoutManager(LinearLayoutManager(this))
                mLineAdapter = GoodsLineAdapter(this) { dataBean, type ->
                    if (type.isNotEmpty()) {
                        GoodDetailActivity.start(this@ProjectGoodMoreActivity, dataBean, type, "true")
                    } else {
                        GoodDetailActivity.start(this@ProjectGoodMoreActivity, dataBean)
                    }
                }
                mRvGood.adapter = mLineAdapter
            }

        } else {
            val gridLayoutManager = GridLayoutManager(this, 2)
            mRvGood?.setLayoutManager(gridLayoutManager)
            mAdapter = GoodsAdapter(this) { dataBean, type ->
                if (type.isNotEmpty()) {
                    GoodDetailActivity.start(this@ProjectGoodMoreActivity, dataBean, type, "true")
                } else {
                    GoodDetailActivity.start(this@ProjectGoodMoreActivity, dataBean)
                }
            }
            mRvGood.adapter = mAdapter
        }
        // When the list nears its end, the listener requests whatever page mPage currently holds.
        // That is the page after the last one that returned 200.
        mRvGood?.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                getMoreGood()
            }
        })
    }


    private fun getMoreGood() {
        val agentAccount = SPUtil.getAgentAccount()
        // The type extra maps to an endpoint, and every endpoint asks for 10 items per page. "0"
        // and "2" also send the stored agent account; "3" and any other value send only the column
        // id and page.
        val request = when (mType) {
            "0" -> {
                RetrofitFactory.getServices(GoodsApi::class.java)
                    .getMoreGoods(agentAccount, mAppColumnsId, mPage, 10)
            }

            "2" -> {
                RetrofitFactory.getServices(GoodsApi::class.java)
                    .getTchGoodsPageApp(agentAccount, mAppColumnsId, mPage, 10)
            }

            "3" -> {
                RetrofitFactory.getServices(GoodsApi::class.java)
                    .getPoliticsGoodsPageApp(mAppColumnsId, mPage, 10)
            }

            else -> {
                RetrofitFactory.getServices(GoodsApi::class.java)
                    .searchDiscount(mAppColumnsId, mPage, 10)
            }
        }
        // One observer handles every type and branches on mType again to choose the matching
        // response bean.
        val observer = object : BaseObserver<Response<ResponseBody>>(this, null) {
            override fun onHandleSuccess(t: Response<ResponseBody>?) {
                // The refresh spinner stops before parsing. Because of this, success, empty and
                // error results all end the refresh state.
                finishRefresh()
                try {
                if (t?.code() == 200) {
                    if (t.body() != null) {
                        val json = t.body()!!.string()
                        if (mType == "0") {
                            val goodsListInfoBean =
                                GsonUtil.buildGson().fromJson(json, ProjectGoodsListInfoBean::class.java)
                            if (goodsListInfoBean == null) {
                                emptyData()
                            } else {
                                if (StatusCodeUtil.checkCode(
                                        goodsListInfoBean.code ?: 0,
                                        goodsListInfoBean.msg ?: ""
                                    )
                                ) {
                                    // A null list counts as not empty here and is passed on as
                                    // null. Only a list that is present and has zero items
                                    // triggers emptyData.
                                    val isEmpty = goodsListInfoBean.data?.data?.isEmpty() ?: false
                                    if (isEmpty) {
                                        emptyData()
                                    } else {
                                        // Type "0" uses only the first entry of the outer list,
                                        // and its children are the goods. If the outer list has
                                        // entries but its first one is null, the result is treated
                                        // as empty.
                                        val data = goodsListInfoBean.data?.data?.getOrNull(0)
                                        if (data==null){
                                            emptyData()
                                        }else{
                                            val beans = data.children
                                            if (beans?.isEmpty()==true) {
                                                emptyData()
                                            } else {
                                                // Page 1 replaces the adapter contents, and later
                                                // pages append. For example, after a refresh mPage
                                                // is 1, so setData runs and the page counter becomes
                                                // 2.
                                                if (mPage == 1) {
                                                    setData(beans)
                                                } else {
                                                    addData(beans)
                                                }
                                            }
                                        }

                                    }

                                }
                            }
                        } else if (mType == "2" || mType == "3") {
                            val teachGoodsListBean =
                                GsonUtil.buildGson().fromJson(json, TeachGoodsListBean::class.java)
                            if (teachGoodsListBean == null) {
                                emptyData()
                            } else {
                                if (StatusCodeUtil.checkCode(
                                        teachGoodsListBean.code,
                                        teachGoodsListBean.msg ?: ""
                                    )
                                ) {
                                    // Types "2" and "3" share one bean shape. Their goods sit in
                                    // data.records.
                                    val isEmpty = teachGoodsListBean.data?.records?.isEmpty() ?: false
                                    if (isEmpty) {
                                        emptyData()
                                    } else {
                                        if (mPage == 1) {
                                            setData(teachGoodsListBean.data?.records)
                                        } else {
                                            addData(teachGoodsListBean.data?.records)
                                        }
                                    }
                                }
                            }
                        } else {
                            // Every type other than "0", "2" and "3" reaches this branch. It
                            // parses the discount-search response, whose goods sit in data.data.
                            val goodsListBean =
                                GsonUtil.buildGson().fromJson(json, CouponGoodsListInfoBean::class.java)

                            if (goodsListBean == null) {
                                emptyData()
                            } else {
                                if (StatusCodeUtil.checkCode(
                                        goodsListBean.code ?: 0,
                                        goodsListBean.msg ?: ""
                                    )
                                ) {
                                    val isEmpty = goodsListBean.data?.data?.isEmpty() ?: false
                                    if (isEmpty) {
                                        emptyData()
                                    } else {
                                        if (mPage == 1) {
                                            setData(goodsListBean.data?.data)
                                        } else {
                                            addData(goodsListBean.data?.data)
                                        }
                                    }
                                }
                            }
                        }
                        // This runs for every 200 response with a body, whatever the parse result
                        // or status-code check. emptyData above has already read the page value
                        // from before this increment.
                        mPage++
                    }
                }else{
                        // A non-200 HTTP code shows a toast built from the error body, decoded as
                        // UTF-8. The page number does not advance, so the next scroll or refresh
                        // asks for the same page again.
                        ToastHelper.show(
                            StatusCodeUtil.errorToast(
                                t, (t?.errorBody()!!.bytes()).toString(
                                    Charsets.UTF_8
                                )
                            )
                        )
                }} catch (e: IOException) {
                    // Reading the success body or the error body can throw IOException. In that
                    // case the list is treated as empty for this page, and the exception is handed
                    // to StatusCodeUtil.
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }
            }

            // This handles failures reported by the observer rather than HTTP error codes. On page
            // 1 it switches to the empty view; on later pages it shows the no-more-data toast.
            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                finishRefresh()
                emptyData()
                StatusCodeUtil.handleErrorException(e)
            }

        }
        HttpConnect.networkRequest(request, observer)
    }

    /**
     * This appends to whichever adapter initRv created, so the conditions must stay in step with
     * initRv.
     */
    private fun addData(results: List<GoodsListBean.GoodBean>?) {
        if (mPosition == 0) {
            if (mAppColumnsName == "政治理论") {
                mLineMAdapter.addData(results)
            } else {
                mLineAdapter.addData(results)
            }
        } else {
            mAdapter.addData(results)
        }
    }

    /**
     * The list is shown again first, so an empty view left by an earlier failed or empty page 1
     * goes away once data arrives.
     */
    private fun setData(results: List<GoodsListBean.GoodBean>?) {
        showEmpty(false)
        if (mPosition == 0) {
            if (mAppColumnsName == "政治理论") {
                mLineMAdapter.setData(results)
            } else {
                mLineAdapter.setData(results)
            }
        } else {
            mAdapter.setData(results)
        }

    }

    /**
     * On page 1, empty results swap the list for the empty view. On later pages the list stays as
     * it is and a toast appears: the fixed "没有更多数据" text unless toastStr is given. No caller in
     * this class passes toastStr.
     */
    private fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr.isNullOrEmpty()) {
                val toast = Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                val toast =
                    Toast.makeText(this, toastStr, Toast.LENGTH_SHORT)
                toast.show()
            }

        }
    }

    /**
     * The list and the empty view are toggled as a pair, so exactly one of them is visible.
     */
    private fun showEmpty(isShow: Boolean) {
        if (isShow) {
            mRvGood?.visibility = View.GONE
            mEvGoods?.visibility = View.VISIBLE
        } else {
            mRvGood?.visibility = View.VISIBLE
            mEvGoods?.visibility = View.GONE

        }
    }

    /**
     * 刷新完成
     */
    fun finishRefresh() {
        // This re-enables the swipe gesture and stops the spinner.
        mSwGood?.isEnabled = true
        mSwGood?.isRefreshing = false
    }

    companion object {
        @JvmStatic
        fun start(
            context: Context, appColumnsId: String,
            appColumnsName: String, type: String, position: Int
        ) {
            // The extra keys written here must match the keys read by the lazy properties. The
            // type chooses the endpoint, and a position of 0 chooses the linear layout.
            val intent = Intent(context, ProjectGoodMoreActivity::class.java)
            intent.putExtra("appColumnsId", appColumnsId)
            intent.putExtra("appColumnsName", appColumnsName)
            intent.putExtra("type", type)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }
    }
}
