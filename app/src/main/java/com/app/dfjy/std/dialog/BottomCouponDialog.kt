/*
 * Shows a full-width dialog anchored to the bottom of the screen. It fetches the usable coupons
 * for a goods item, an order and a goods spec, and lets the user pick one. Call the three setters
 * before the dialog is first shown: onCreate calls setData, which builds the list, sets up
 * pull-to-refresh and calls getData with whatever ids are set at that moment. getData's observer
 * sends the response to setData, emptyData or a toast, and both of its callbacks call
 * finishRefresh. Tapping a coupon passes its record to the ParamChangeListener and closes the
 * dialog.
 */
package com.app.dfjy.std.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.CouponAdapter
import com.app.dfjy.std.apiurl.GoodsApi
import com.app.dfjy.std.bean.CouponBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean
import java.util.ArrayList
import kotlin.text.Charsets
import retrofit2.Response

/**
 * 优惠券选择对话框
 * */
class BottomCouponDialog : Dialog {

    /**
     * Every constructor sets this. initRecyclerView dereferences it with !! to build its list.
     */
    private var mContext : Context? = null
    /**
     * Created in initRecyclerView during onCreate. Calling setData or addData before the dialog is
     * first shown reads an uninitialized lateinit and throws.
     */
    lateinit var mAdapter : CouponAdapter
    private var mChangeListener: ParamChangeListener? = null
    /**
     * These three ids are sent unchanged to getMyDiscountOrder. Any id whose setter was not called
     * before the request goes out as an empty string.
     */
    var mGoodsId = ""
    var mOrderId = ""
    var mGoodsSpecsId = ""
    /**
     * Only emptyData reads this. At 1, a missing result shows the empty view; at any other value
     * it shows a toast instead. Nothing in this class changes it.
     */
    var mPage = 1
    interface ParamChangeListener {
        // 拿到选中的对象的内容
        fun paraChange(bean: CouponBean.Data.Records)
    }

    constructor(context: Context) : super(context, R.style.CustomizeDialog){
        mContext = context
    }
    constructor(context: Context, themeResId: Int) : super(context, themeResId){
        mContext = context
    }
    protected constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener){
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_coupon_bottom)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        // Must come after setContentView, because it looks up views in the inflated layout and
        // starts the first request.
        setData()

        // Anchors the window to the bottom, stretches its width to match the parent and applies
        // the dialog_animation style. Because lp is the window's own attributes object, it is
        // written back with window.attributes.
        val window = window
        val lp = window?.attributes
        window?.setGravity(Gravity.BOTTOM)
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = lp
        window?.setWindowAnimations(R.style.dialog_animation)//添加动画
    }

    private fun setData() {
        findViewById<ImageView>(R.id.imgClose).click {
            dismiss()
        }
        initRecyclerView()// 初始化优惠券列表
        initSwipeRefreshLayout()// 初始化刷新
        refreshData()
    }

    /**
     * 初始化优惠券列表
     * */
    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_coupon)?.layoutManager =
                LinearLayoutManager(mContext)
        // The click callback forwards the chosen record to the listener, if one is set, and then
        // dismisses. One tap both selects and closes.
        mAdapter = CouponAdapter(mContext!!, 3, object : CouponAdapter.onClickUseful{
            override fun onUseful(bean: CouponBean.Data.Records) {
                mChangeListener?.paraChange(bean)
                dismiss()
            }
        })
        findViewById<RecyclerView>(R.id.rv_coupon)?.adapter  = mAdapter
    }

    /**
     * 初始化刷新
     * */
    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.setColorSchemeResources(R.color.topic_color)
        // A pull calls refreshData, which requests the whole list again with the current ids.
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.setOnRefreshListener { refreshData() }
    }

    private fun refreshData() {
        getData()
        // Disables pull-to-refresh so a second pull cannot start while this request waits.
        // finishRefresh enables it again.
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.isEnabled = false

    }

    /**
     * Each setter returns this, so calls can be chained before show().
     */
    fun setGoodsId(goodsId: String): BottomCouponDialog {
        mGoodsId = goodsId
        return this
    }
    fun setOrderId(orderId: String): BottomCouponDialog {
        mOrderId = orderId
        return this
    }

    fun setGoodsSpecsId(goodsSpecsId: String): BottomCouponDialog {
        mGoodsSpecsId = goodsSpecsId
        return this
    }

    /**
     * 获取数据
     * */
    fun getData() {
        HttpConnect.networkRequest(
                RetrofitFactory.getServices(GoodsApi::class.java)
                        .getMyDiscountOrder(mGoodsId,mOrderId,mGoodsSpecsId),
                object : BaseObserver<Response<BaseBean<ArrayList<CouponBean.Data.Records>>>>(mContext, null) {
                    override fun onHandleSuccess(response: Response<BaseBean<ArrayList<CouponBean.Data.Records>>>?) {
                        // Called first so the spinner stops and pulling works again even if the
                        // parsing below throws.
                        finishRefresh()
                        try {
                            when {
                                response?.code() == 200 -> {
                                    val bean: BaseBean<ArrayList<CouponBean.Data.Records>>? = response?.body()

                                    when {
                                        bean != null -> {
                                            when {
                                                // When checkCode rejects the code, no branch runs
                                                // and the list stays as it was.
                                                StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "") -> {
                                                    // 数据设置到数据集合
                                                    if (bean.data != null && (bean.data?.size ?: 0) > 0) {
                                                        // A null or zero-size list goes to emptyData
                                                        // instead. For example, data = [] has size 0, which
                                                        // shows the empty view while mPage is 1.
                                                        showEmpty(false)
                                                        setData(bean.data!!)
                                                    } else {
                                                        emptyData()
                                                    }
                                                }// 成功的情况
                                            }
                                        }
                                        else -> emptyData()// 数据为空
                                    }
                                }
                                else -> {
                                    // Handles non-200 statuses. The raw error body is read as
                                    // UTF-8 text and passed with the status code to errorToast. A
                                    // null error body makes !! throw, which lands in the catch
                                    // below and shows the empty state.
                                    ToastHelper.show(
                                            StatusCodeUtil.errorToast(
                                                    response!!.code(),
                                                    response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                            )
                                    )
                                }// 错误的提示
                            }
                        } catch (e: Exception) {
                            emptyData()
                            StatusCodeUtil.errorException(e)
                        }
                    }

                    // Handles a failed request. It shows the empty state, re-enables
                    // pull-to-refresh and passes the throwable on when it is non-null.
                    override fun onHandleError(e: Throwable?) {
                        super.onHandleError(e)
                        emptyData()
                        finishRefresh()
                        e?.let { StatusCodeUtil.handleErrorException(it) }
                    }
                }
        )
    }

    /**
     * 添加数据
     * */
    private fun addData(list: List<CouponBean.Data.Records>) {
        // Appends to the adapter instead of replacing. The request path in this class never calls
        // it.
        mAdapter.addData(list)
    }
    /**
     * 设置Recycle数据
     * */
    private fun setData(list: MutableList<CouponBean.Data.Records>) {
        // Replaces the adapter's contents and makes sure the list, not the empty view, is visible.
        showEmpty(false)
        mAdapter.setData(list)
    }

    /**
     * 数据为空的情况
     * */
    private fun emptyData(toastStr : String? = null) {
        // 没数据的情况
        when (mPage) {
            1 -> {
                showEmpty(true)
            }// 缺省页
            else -> if (toastStr.isNullOrEmpty()) {
                ToastHelper.show("没有更多数据")
            } else {
                ToastHelper.show(toastStr)
            }
        }
    }

    /**
     * Keeps exactly one of the empty view and the list visible. The other is set to GONE so it
     * takes no layout space.
     */
    private fun showEmpty(isEmpty : Boolean){
        if (isEmpty){
            findViewById<EmptyView>(R.id.ev_coupon)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_coupon)?.visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rv_coupon)?.visibility = View.VISIBLE
            findViewById<EmptyView>(R.id.ev_coupon)?.visibility = View.GONE
        }
    }

    /**
     * 完成刷新
     * */
    private fun finishRefresh(){
        // Stops the spinner and undoes the disable done in refreshData.
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.isRefreshing = false
        findViewById<SwipeRefreshLayout>(R.id.sw_coupon)?.isEnabled = true
    }

    /**
     * 设置监听
     * */
    fun setParamListener(listener: ParamChangeListener): BottomCouponDialog? {
        // The listener receives the record tapped in the adapter. Without one, a tap only
        // dismisses the dialog.
        mChangeListener = listener
        return this
    }
}
