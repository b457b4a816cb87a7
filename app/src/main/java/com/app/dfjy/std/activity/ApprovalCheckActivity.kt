/*
 * Shows a list of marking options fetched from the server for one exam, and lets the user pick
 * one, see its price and tip, and pay for it. onCreate starts two requests that run in parallel.
 * getData fills the adapter through setData, and getSLEssay loads the tip texts. Choosing an item
 * runs checkType, which stores mType, mPrice and mOrderNo and toggles the price and phone views.
 * The submit button runs summit, then Pay, either directly or through the pay-type dialog. Pay
 * creates or reissues an order and passes the bill to Alipay or WeChat Pay, or calls onPaySuccess
 * when the server reports the order as already covered.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.ApprovalCheckAdapter
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.apiurl.MeApi
import com.app.dfjy.std.apiurl.OrderApi
import com.app.dfjy.std.bean.BillInfo
import com.app.dfjy.std.bean.DictBean
import com.app.dfjy.std.bean.StringDataBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.bean.WxpayInfo
import com.app.dfjy.std.dialog.BottomPayTypeDialog
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.pay.weixin.WxPayUtils
import com.app.dfjy.std.pay.zhifubao.AlipayUtils
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

class ApprovalCheckActivity : BaseNetWorkActivity() {
    /**
     * Read lazily from the launching intent, with the same keys that start puts in; it is null if
     * the extra is absent, and Pay sends it as essayStudentId.
     */
    private val mExamId: String? by lazy { intent.getStringExtra("examId") }
    /**
     * Defaults to false when the extra is missing; onPaySuccess checks it to decide whether to
     * post the completion event.
     */
    private val mIsRepay: Boolean by lazy { intent.getBooleanExtra("isRepay", false) }

    private var mAdapter: ApprovalCheckAdapter? = null
    /**
     * Stays empty until checkType runs, and summit refuses to go on while it is empty; its values
     * "1" to "4" decide which views show and how payment starts.
     */
    var mType: String = ""
    var mPrice: String = ""
    /**
     * Copied from the selected DictBean; when it is non-empty, Pay calls reOrderEssayPractice
     * instead of addOrdeEssayPractice.
     */
    var mOrderNo: String = ""
    /**
     * mTip and mTipTwo are filled by getSLEssay and are shown by checkType for types "2"/"3" and
     * "4" respectively.
     */
    var mTip: String = ""
    var mTipTwo: String = ""

    private var mBottomPayTypeDialog: BottomPayTypeDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approval_check)
        ImmersionBarUtils.setBarWhite(this)
        initRecyclerView()
        // getData and getSLEssay are not chained, so their callbacks may arrive in either order;
        // both paths update tv_time so the tip ends up right either way.
        getData()
        getSLEssay()
        findViewById<TextView>(R.id.tv_code)?.click {
            summit()
        }

        findViewById<ImageView>(R.id.img_phone_clear)?.click {
            findViewById<EditText>(R.id.et_phone)?.setText("")
        }
        findViewById<EditText>(R.id.et_phone)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // An empty field hides the clear icon and uses a 14sp hint size; once any character is
            // typed the icon shows and the text grows to 20sp.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    findViewById<ImageView>(R.id.img_phone_clear)?.visibility = View.GONE
                    findViewById<EditText>(R.id.et_phone)?.textSize = 14f
                } else {
                    findViewById<ImageView>(R.id.img_phone_clear)?.visibility = View.VISIBLE
                    findViewById<EditText>(R.id.et_phone)?.textSize = 20f
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * Runs on every adapter click and once from setData for the first item, so a type is
     * preselected as soon as the list loads. First it hides all optional views, then shows the
     * ones for the chosen type. For example, type "4" shows all six views and puts mTipTwo in
     * tv_time, type "2" or "3" shows four and uses mTip, and any other code, such as "1", leaves
     * them all hidden.
     */
    fun checkType(bean: DictBean) {
        mPrice = bean.price ?: ""
        mOrderNo = bean.orderNo ?: ""
        mType = bean.itemCode ?: ""
        // The formatted price is only displayed; the raw bean.price kept in mPrice is what Pay
        // sends as amount.
        findViewById<TextView>(R.id.tv_price)?.setText(DateUtil.subZeroAndDot(bean.price ?: "").toString())
        val contact =
            findViewById<EditText>(R.id.et_phone)?.text?.toString()
        // The phone is prefilled from the bean only when the field is empty, so a number the user
        // typed survives switching options; if the view is missing, contact is null and nothing is
        // set.
        if (contact == "") {
            findViewById<EditText>(R.id.et_phone)?.setText(bean.mobile ?: "")
        }
        findViewById<TextView>(R.id.tv_time)?.visibility = View.GONE
        findViewById<TextView>(R.id.tv_price_left)?.visibility = View.GONE
        findViewById<TextView>(R.id.tv_price_right)?.visibility = View.GONE
        findViewById<TextView>(R.id.tv_price)?.visibility = View.GONE
        findViewById<TextView>(R.id.tv_phone_info)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_phone)?.visibility = View.GONE
        if (mType == "2") {
            findViewById<TextView>(R.id.tv_time)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_price_left)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_price_right)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_price)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_time)?.setText(mTip)
        } else if (mType == "3") {
            findViewById<TextView>(R.id.tv_time)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_price_left)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_price_right)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_price)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_time)?.setText(mTip)
        } else if (mType == "4") {
            findViewById<TextView>(R.id.tv_time)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_price_left)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_price_right)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_price)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_phone_info)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_phone)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_time)?.setText(mTipTwo)
        }
    }

    /**
     * The adapter reports taps through BeLikedListener, which routes straight into checkType.
     */
    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_type)
            .setLayoutManager(LinearLayoutManager(this))
        mAdapter = ApprovalCheckAdapter(this, object : ApprovalCheckAdapter.BeLikedListener {
            override fun onClick(bean: DictBean) {
                checkType(bean)
            }
        })
        findViewById<RecyclerView>(R.id.rv_type).setAdapter(mAdapter)
    }

    /**
     * A null list clears the adapter to an empty list; an empty list leaves the current selection
     * and mType unchanged because getOrNull(0) returns null.
     */
    fun setData(list: List<DictBean>?) {
        mAdapter?.setData(list.orEmpty().toMutableList())
        if (list != null) {
            var bean = list.getOrNull(0)
            if (bean != null) {
                checkType(bean)
            }
        }
    }

    /**
     * Validation order: a type must be chosen, and type "4" also needs a non-empty phone. Type "1"
     * then goes straight to Pay with payType "4" and no dialog, and every other type opens the
     * pay-type dialog with mPrice.
     */
    fun summit() {
        if (mType == "") {
            ToastHelper.show("请选择批阅方式")
        } else {
            if (mType == "4") {
                var phone =
                    findViewById<EditText>(R.id.et_phone)?.text?.toString()
                // Only an empty string stops here; if the EditText is not found, phone is null,
                // the comparison is false and submission goes on.
                if (phone?.length == 0) {
                    ToastHelper.show("请输入连线手机号码")
                    return
                }
            }
            if (mType == "1") {
                Pay("4")
            } else {
                showPayTypeDialog(mPrice)
            }
        }
    }

    fun showPayTypeDialog(price: String) {
        val dialog = mBottomPayTypeDialog
        // A dialog that is still showing is dismissed before a new one replaces the field, so
        // repeated taps do not stack dialogs.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss()
        }
        mBottomPayTypeDialog = BottomPayTypeDialog(this)
            .setPrice(DateUtil.subZeroAndDot(price))
            .setOnPayTypeListener(object : BottomPayTypeDialog.SelectPayTypeListener {
                // The dialog's chosen payType is passed unchanged to Pay, where "2" leads to
                // Alipay and "1" to WeChat Pay.
                override fun onPayType(payType: String) {
                    Pay(payType)
                }
            })
        mBottomPayTypeDialog?.show()
    }

    /**
     * Copies the server bill into a WxpayInfo, turning null or empty fields into empty strings;
     * payBillNo is used as the prepay id.
     */
    fun PayWx(billInfo: BillInfo) {
        var wxpayInfo = WxpayInfo()
        wxpayInfo.setPrepayid(
            if (TextUtils.isEmpty(billInfo.payBillNo))
                ""
            else
                billInfo.payBillNo
        )
        wxpayInfo.setNoncestr(
            if (TextUtils.isEmpty(billInfo.noncestr))
                ""
            else
                billInfo.noncestr
        )
        wxpayInfo.setTimestamp(
            if (TextUtils.isEmpty(billInfo.timestamp))
                ""
            else
                billInfo.timestamp
        )
        wxpayInfo.setSign(
            if (TextUtils.isEmpty(billInfo.sign))
                ""
            else
                billInfo.sign
        )
        WxPayUtils.getInstance(this).pay(wxpayInfo)
    }

    /**
     * Reached from the base class and also directly from Pay when the bill is marked
     * deductionfree. The activity finishes in both cases, and only a non-repay launch also posts a
     * SucNoteBean on the default EventBus.
     */
    override fun onPaySuccess() {
        super.onPaySuccess()
        if (mIsRepay) {
            finish()
        } else {
            finish()
            EventBus.getDefault().post(SucNoteBean("申论批阅订单", ""))
        }
    }

    /**
     * Builds the order body from the current selection state, so checkType must have run first.
     * The order type sent is mType, while payType comes from the dialog or from summit.
     */
    private fun Pay(payType: String) {
        LogHelper.d("payType=" + payType + "-----price=" + mPrice)
        var param1 = JSONObject()
        param1["amount"] = mPrice
        param1["essayStudentId"] = mExamId
        param1["payType"] = payType
        param1["orderSource"] = "1"
        param1["itemCode"] = mType
        //电话线上
        if (mType == "4") {
            var phone =
                findViewById<EditText>(R.id.et_phone)?.text?.toString()
            // Only type "4" sends mobile, read fresh from the field at request time rather than
            // from the bean.
            param1["mobile"] = phone
        }
        // objectType comes from whatever string SPUtil holds under "BankSLSingle".
        param1["objectType"] = SPUtil.getString("BankSLSingle")
        param1["orderNo"] = mOrderNo
        // The endpoint is chosen by mOrderNo: a non-empty order number from the selected DictBean
        // reissues that order, and an empty one creates a new order.
        HttpConnect.networkRequest(
            if (mOrderNo != "")
                RetrofitFactory.getServices(OrderApi::class.java)
                    .reOrderEssayPractice(param1)
            else
                RetrofitFactory.getServices(OrderApi::class.java)
                    .addOrdeEssayPractice(param1),
            object :
                BaseObserver<Response<BaseBean<BillInfo>>>(this@ApprovalCheckActivity, null) {
                override fun onHandleSuccess(response: Response<BaseBean<BillInfo>>?) {
                    try {
                        if (response?.code() == 200) {
                            var bean: BaseBean<BillInfo> = response.body() ?: return
                            if (StatusCodeUtil.checkCode(
                                    bean.code ?: 0,
                                    bean.msg ?: ""
                                )
                            ) {
                                var billInfo: BillInfo = bean.data ?: return
                                // When deductionfree is "1", no payment SDK is called and the flow
                                // ends at once through onPaySuccess.
                                if (billInfo.deductionfree == "1") {
                                    ToastHelper.show("提交成功")
                                    onPaySuccess()
                                } else
                                    if (TextUtils.equals("2", payType)) {
                                        // With payType "2" the Alipay SDK is started only if
                                        // payBillNo is non-empty; otherwise the callback ends with
                                        // no toast.
                                        if (!TextUtils.isEmpty(billInfo.payBillNo ?: "")) {
                                            AlipayUtils.getInstance(this@ApprovalCheckActivity)
                                                .pay(billInfo.payBillNo ?: "")
                                        }
                                    } else if (TextUtils.equals("1", payType)) {
                                        PayWx(billInfo)
                                    }
                            }
                        } else {
                            // For a non-200 status the error body text goes to
                            // StatusCodeUtil.errorToast; any exception thrown here, including from
                            // the non-null assertions, is caught below and passed to
                            // errorException.
                            val errorResponse = String(response!!.errorBody()!!.bytes())
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response.code(), errorResponse
                                )
                            )
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }
            }
        )
    }

    /**
     * Fetches the option list for mExamId, or for "" when the extra is absent, and passes it to
     * setData only after checkCode accepts the envelope.
     */
    fun getData() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java)
                .getCorrectStyle(mExamId ?: ""),
            object :
                BaseObserver<Response<BaseBean<ArrayList<DictBean>>>>(
                    this@ApprovalCheckActivity,
                    null
                ) {
                override fun onHandleSuccess(response: Response<BaseBean<ArrayList<DictBean>>>?) {
                    try {
                        if (response?.code() == 200) {
                            var bean: BaseBean<ArrayList<DictBean>> = response.body() ?: return
                            if (StatusCodeUtil.checkCode(
                                    bean.code ?: 0,
                                    bean.msg ?: ""
                                )
                            ) {
                                // A null data field returns silently, so the list stays empty and
                                // no type is selected.
                                var data: ArrayList<DictBean> = bean.data ?: return
                                setData(data)
                            }
                        } else {
                            val errorResponse = String(response!!.errorBody()!!.bytes())
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response.code(), errorResponse
                                )
                            )
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }
            }
        )
    }

    /**
     * Fetches the system parameter "essay_tip" as raw text and parses it with Gson into
     * StringDataBean, unlike getData, which receives a typed BaseBean.
     */
    private fun getSLEssay() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(MeApi::class.java).getSysParam(
                JSONObject().apply {
                    this["paramCode"] = "essay_tip"
                }
            ),
            object :
                BaseObserver<Response<ResponseBody>>(
                    this@ApprovalCheckActivity,
                    false
                ) {
                override fun onHandleSuccess(response: Response<ResponseBody>?) {
                    try {
                        if (response?.code() == 200) {
                            // A null body ends the callback without a toast; the body is read
                            // exactly once below.
                            if (response.body() == null) {
                                return
                            }
                            var string: String = response.body()!!.string()
                            var bean = GsonUtil.buildGson()
                                .fromJson(
                                    string,
                                    StringDataBean::class.java
                                )
                            if (bean != null) {
                                if (StatusCodeUtil.checkCode(bean.code, bean.msg)) {
                                    var data = bean.data ?: return
                                    // The text is split on "|"; for "a|b", mTip is "a" and mTipTwo
                                    // is "b", and text with no "|" leaves mTipTwo empty.
                                    var listdata = data.split("|")
                                    // These tips are read only inside checkType, and getData runs
                                    // in parallel with this request. If the type list arrives
                                    // first, the tip shown for the selected type is updated here.
                                    mTip = listdata.getOrNull(0) ?: ""
                                    mTipTwo = listdata.getOrNull(1) ?: ""
                                    // Updates tv_time only when a type is already selected,
                                    // following the same type-to-tip mapping as checkType.
                                    if (mType == "2" || mType == "3") {
                                        findViewById<TextView>(R.id.tv_time)?.setText(mTip)
                                    } else if (mType == "4") {
                                        findViewById<TextView>(R.id.tv_time)?.setText(mTipTwo)
                                    }
                                }
                            }
                        } else {
                            val errorResponse = String(response!!.errorBody()!!.bytes())
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response.code(), errorResponse
                                )
                            )
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        )
    }

    companion object {
        @JvmStatic
        fun start(
            context: Context,
            examId: String,
            isRepay: Boolean
        ) {
            // The extras written here are the keys read lazily by mExamId and mIsRepay.
            val intent = Intent(context, ApprovalCheckActivity::class.java)
            intent.putExtra("examId", examId)
            intent.putExtra("isRepay", isRepay)
            context.startActivity(intent)
        }
    }
}
