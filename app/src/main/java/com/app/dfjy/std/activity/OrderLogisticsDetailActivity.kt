/*
 * Shows the tracking screen for one order. start() packs six string extras into an Intent, and the
 * activity reads them lazily when onCreate fills the header views. onCreate first attaches an
 * empty adapter to the list, then fills the header, then requests tracking records for the
 * logistics number. When a response passes the HTTP and code checks and carries a non-empty
 * deliveryCode list, setData shows the list and divider and passes the records to the adapter. The
 * order matters: mAdapter is lateinit and must exist before setData runs.
 */
package com.app.dfjy.std.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.OrderLogisticsDetailAdapter
import com.app.dfjy.std.apiurl.OrderApi
import com.app.dfjy.std.bean.OrderLogisticsDetailBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.OrderLogisticsRequest
import com.app.dfjy.std.utils.CommonUtil
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.example.verificationcodedemo.model.BaseBean
import com.google.android.material.imageview.ShapeableImageView

import retrofit2.Response

@SuppressLint("SetTextI18n")
class OrderLogisticsDetailActivity : BaseNetWorkActivity() {
    /**
     * Each extra is read from the launching Intent on first access, and any key that was not set
     * gives null.
     */
    private val mLogisticsNo by lazy { intent.getStringExtra("logisticsNo") }
    private val mGoodsName by lazy { intent.getStringExtra("goodsName") }
    private val mCoverUrl by lazy { intent.getStringExtra("coverUrl") }
    private val mOrderType by lazy { intent.getStringExtra("orderType") }
    private val mPayAmount by lazy { intent.getStringExtra("payAmount") }
    private val mStuInfo by lazy { intent.getStringExtra("stuInfo") }
    /**
     * Assigned in initRecyclerView. Reading it before then throws, which is why onCreate calls
     * initRecyclerView before getData.
     */
    lateinit var mAdapter: OrderLogisticsDetailAdapter

    /**
     * Records reach the adapter only while mPage is 1, and it starts at 1.
     */
    var mPage: Int = 1

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_logistics_detail)
        ImmersionBarUtils.setBarWhite(this)
        initRecyclerView()
        SetUI()
        getData()
    }

    private fun SetUI() {
        // Glide is skipped for a null or empty cover URL, so the image view keeps its layout
        // content.
        if (!TextUtils.isEmpty(mCoverUrl)) {
            Glide.with(this)
                .load(mCoverUrl)
                .into(findViewById<ShapeableImageView>(R.id.ivOrderCover))
        }
        findViewById<TextView>(R.id.tvOrderName).text = mGoodsName
        findViewById<TextView>(R.id.tvAddAddress).text = mStuInfo
        // The number is prefixed with a fixed carrier label. A null number prints as the text null
        // through the string template.
        findViewById<TextView>(R.id.tv_order_no).text = "申通快递 $mLogisticsNo"

        // Order type "2" shows the free label in bold green at 14dp. Any other value, null
        // included, takes the amount branch.
        if (mOrderType == "2") {
            findViewById<TextView>(R.id.tvPrice).typeface = Typeface.DEFAULT_BOLD
            findViewById<TextView>(R.id.tvPrice).setText(R.string.free)
            findViewById<TextView>(R.id.tvPrice).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            findViewById<TextView>(R.id.tvPrice).setTextColor(
                ContextCompat.getColor(
                    this@OrderLogisticsDetailActivity,
                    R.color.green54BA78
                )
            )
        } else {
            // The DIN bold typeface is applied even when no pay amount follows, so the view keeps
            // its layout text in that face.
            val typefaceDinBold = DisplayUtil.getTypefaceDinBold(this)
            findViewById<TextView>(R.id.tvPrice).typeface = typefaceDinBold
            if (!TextUtils.isEmpty(mPayAmount)) {
                // Builds a red price: a currency sign at size 14, then the amount passed through
                // DateUtil.subZeroAndDot at size 18.
                SpannableWrap.setText("¥")
                    .size(14, true)
                    .textColor(ContextCompat.getColor(this, R.color.redE02323))
                    .append(DateUtil.subZeroAndDot(mPayAmount))
                    .size(18, true)
                    .textColor(ContextCompat.getColor(this, R.color.redE02323))
                    .into(findViewById<TextView>(R.id.tvPrice))
            }
        }

        findViewById<TextView>(R.id.tv_order_copy).click {
            // A null number copies an empty string, and the fixed success toast shows either way.
            CommonUtil.copyToClipboard(mLogisticsNo ?: "")
            ToastHelper.show("复制成功")
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_coupon).layoutManager = LinearLayoutManager(this)
        // Starts with null data, so rows arrive only through setData.
        mAdapter = OrderLogisticsDetailAdapter(this, null)
        findViewById<RecyclerView>(R.id.rv_coupon).adapter = mAdapter
    }

    fun getData() {
        val request = OrderLogisticsRequest()
        request.setLogisticsNo(mLogisticsNo)
        RetrofitFactory.getServices(OrderApi::class.java)
            .doOrderTrack(request)
            .let {
                HttpConnect.networkRequest(it, object :
                    BaseObserver<Response<BaseBean<OrderLogisticsDetailBean.Data>>>(this@OrderLogisticsDetailActivity, null) {
                    override fun onHandleSuccess(response: Response<BaseBean<OrderLogisticsDetailBean.Data>>?) {
                        try {
                            // Only HTTP 200 reads the body. Its code and msg must also pass
                            // StatusCodeUtil.checkCode, with a null code checked as 0 and a null
                            // msg as empty.
                            if (response != null && response.code() == 200) {
                                response?.body()?.takeIf {
                                    StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")
                                }?.let {
                                    // A null data or null deliveryCode counts as empty, so nothing
                                    // is passed on and the list keeps its layout visibility.
                                    val isEmpty = (it.data?.deliveryCode?.isEmpty() ?: true)
                                    if (!isEmpty) {
                                        if (mPage == 1) {
                                            setData(it.data?.deliveryCode!!)
                                        }
                                    }
                                }
                            } else {
                                // Any other status reads the error body as UTF-8 text and shows
                                // the toast StatusCodeUtil.errorToast builds from it and the
                                // status code.
                                val errorBody = response!!.errorBody()!!
                                val string = errorBody.bytes().toString(Charsets.UTF_8)
                                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), string))
                            }
                        } catch (e: Exception) {
                            // Any exception raised while handling, including from the non-null
                            // assertions, is passed to StatusCodeUtil.errorException and does not
                            // escape the callback.
                            StatusCodeUtil.errorException(e)
                        }
                    }

                    override fun onHandleError(e: Throwable?) {
                        // The base handler runs first, and StatusCodeUtil sees the throwable only
                        // when it is non-null.
                        super.onHandleError(e)
                        e?.let {
                            StatusCodeUtil.handleErrorException(it)
                        }
                    }
                })
            }
    }

    fun setData(orderLogisticsBean: List<OrderLogisticsDetailBean.OrderLogisticsBean>) {
        // The list and divider become visible only here, once records exist. The ?. calls skip any
        // view the layout lacks.
        findViewById<RecyclerView>(R.id.rv_coupon)?.visibility = View.VISIBLE
        findViewById<View>(R.id.v_line)?.visibility = View.VISIBLE
        mAdapter.setData(orderLogisticsBean)
    }

    companion object {
        @JvmStatic
        fun start(
            context: Context,
            logisticsNo: String,
            goodsName: String,
            coverUrl: String,
            orderType: String,
            payAmount: String,
            stuInfo: String
        ) {
            // Every argument is non-null here, yet the activity reads each extra as nullable,
            // since other launches may omit keys.
            val intent = Intent(context, OrderLogisticsDetailActivity::class.java)
            intent.putExtra("logisticsNo", logisticsNo)
            intent.putExtra("goodsName", goodsName)
            intent.putExtra("coverUrl", coverUrl)
            intent.putExtra("orderType", orderType)
            intent.putExtra("payAmount", payAmount)
            intent.putExtra("stuInfo", stuInfo)
            context.startActivity(intent)
        }
    }
}
