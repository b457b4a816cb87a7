/*
 * Lets a user set up and pay a supplementary fee on an existing order, through Alipay or WeChat
 * Pay. On creation it loads the order's current after-pay info, fills the amount and remark
 * fields, and builds a single-choice tag list of fee types; the course-upgrade tag instead opens a
 * bottom dialog for picking a spec. Tag taps, the dialog listener and onTagChange share mFeeType,
 * mFeeTypeCode, mGoodsSpecsId, mSpaceName and the selection saved in mOldSelectedMap, which the
 * submit path then reads. Submitting validates the form, asks for a pay type, posts the order
 * through Pay and hands the returned bill to the chosen payment SDK.
 */
package com.app.dfjy.std.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.OrderApi
import com.app.dfjy.std.bean.BillInfo
import com.app.dfjy.std.bean.DictBean
import com.app.dfjy.std.bean.GoodDetailBean
import com.app.dfjy.std.bean.PaySucBean
import com.app.dfjy.std.bean.WxpayInfo
import com.app.dfjy.std.dialog.BottomCourseUpDialog
import com.app.dfjy.std.dialog.BottomPayTypeDialog
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.pay.weixin.WxPayUtils
import com.app.dfjy.std.pay.zhifubao.AlipayUtils
import com.app.dfjy.std.request.AddOrderPayFeesRequest
import com.app.dfjy.std.request.AddOrderRefundCancelRequest
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.GlideCircle2Transform
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.example.verificationcodedemo.model.BaseBean
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_order_pay_fees.*
import org.greenrobot.eventbus.EventBus
import retrofit2.Response
import kotlin.text.Charsets

class OrderPayFeesActivity : BaseNetWorkActivity() {

    companion object {
        /**
         * Launches the screen; orderId is required, while orderPayId, remark and price may be
         * null. The extras are read back lazily by the m-prefixed properties under the same keys.
         */
        @JvmStatic
        fun start(
            context: Context,
            orderId: String,
            orderPayId: String?,
            remark: String?,
            price: String?
        ) {
            val intent = Intent(context, OrderPayFeesActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("orderPayId", orderPayId)
            intent.putExtra("remark", remark)
            intent.putExtra("price", price)
            context.startActivity(intent)
        }
    }

    /**
     * Kept so that a repeated submit dismisses the old pay-type dialog before a new one is built.
     */
    private var mBottomPayTypeDialog: BottomPayTypeDialog? = null
    /**
     * Kept so that a repeated tap on the upgrade tag dismisses the old dialog before a new one is
     * built.
     */
    private var mDialog: BottomCourseUpDialog? = null
    private var mTagPosition: Int = 0
    /**
     * View of the course-upgrade tag, captured in getView; onTagChange resets its arrow icon when
     * another fee type is picked. It is null until the tags have been drawn.
     */
    var mTagView: TextView? = null
    val mOrderId: String? by lazy {
        intent.getStringExtra("orderId")
    }
    /**
     * Pay uses this id unless it is null or empty, in which case it falls back to mOrderPayLastId.
     */
    val mOrderPayId: String? by lazy {
        intent.getStringExtra("orderPayId")
    }
    val mRemark: String? by lazy {
        intent.getStringExtra("remark")
    }
    val mPrice: String? by lazy {
        intent.getStringExtra("price")
    }
    /**
     * The orderPayId from the loaded after-pay info, used by Pay only when the launch extra is
     * empty.
     */
    var mOrderPayLastId: String = ""
    /**
     * The tag position plus one, as a string. The value "3" is what getView and showDialog treat
     * as an active upgrade, and the dialog sets it to "" when an upgrade is cleared.
     */
    var mFeeType: String = ""
    var mSpaceName: String = ""
    /**
     * Spec id sent with the payment. It is filled only by a matching upgrade spec and cleared
     * whenever a non-upgrade tag is tapped.
     */
    var mGoodsSpecsId: String = ""
    /**
     * Fee code sent with the payment and required by the submit check. It comes from the raw
     * feeType on load, or from the matching mDiffList item's itemCode after a tap, and is "" when
     * nothing is selected.
     */
    var mFeeTypeCode: String = ""
    /**
     * Fee-type items from the server; their itemName values become the tag labels in the same
     * order, so a tag position indexes this list.
     */
    var mDiffList: List<DictBean>? = ArrayList()
    /**
     * Only key 0 is used. It holds the last accepted tag selection, so a tap on the upgrade tag
     * can be undone and a repeat tap on the selected tag can be detected.
     */
    var mOldSelectedMap: MutableMap<Int, Set<Int>> = LinkedHashMap()
    private var mFeeTypeShow: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_pay_fees)
        ImmersionBarUtils.setBarWhite(this)
        val options = RequestOptions()
            .placeholder(R.mipmap.error)
            .error(R.mipmap.error)
            .transform(GlideCircle2Transform(this, 8))
            .dontAnimate()
        Glide.with(this).load(resources.getDrawable(R.mipmap.launcher_logo))
            .apply(options).into(findViewById<ImageView>(R.id.img_logo))
        // The submit checks run in order and stop at the first failure: amount present, normalized
        // amount not "0", a fee code chosen, remark present. Only then is the pay-type dialog
        // shown.
        findViewById<TextView>(R.id.tv_code).click {
            if (TextUtils.isEmpty(etMoney.text.toString())) {
                ToastHelper.show("请填写转账金额")
            } else if (DateUtil.subZeroAndDot(etMoney.text.toString()) == "0") {
                ToastHelper.show("转账金额不能为0")
            } else if (TextUtils.isEmpty(mFeeTypeCode)) {
                ToastHelper.show("请选择补缴信息")
            } else if (TextUtils.isEmpty(etTitle.text.toString())) {
                ToastHelper.show("请填写备注信息")
            } else {
                showPayTypeDialog()
            }

        }
        // Assigning a new array replaces any filters set in the layout with the amount filter
        // defined below.
        etMoney.filters = arrayOf(lengthFilter)
        // Seeds the saved selection with an empty set, so the first tap is compared against no
        // selection.
        mOldSelectedMap.put(0, LinkedHashSet())
        // Loads the order's after-pay info; the tag list is built only when that call succeeds.
        OrderPayDetaiil()


    }

    /**
     * Upgrade specs offered for the order. They fill the upgrade dialog and supply the price and
     * spec id once a spec name is chosen.
     */
    var mGsmGoodsSpecAppsBean: List<GoodDetailBean.GsmGoodsSpecAppsBean> =
        ArrayList<GoodDetailBean.GsmGoodsSpecAppsBean>()
    /**
     * Fetches the after-pay info for mOrderId and, on a 200 response that passes the status check,
     * fills the form and wires the fee-type tags. Any exception inside the handler, including a
     * non-numeric feeType, goes to StatusCodeUtil.handleErrorException, and the remaining setup is
     * skipped.
     */
    fun OrderPayDetaiil() {
        val mRequest = AddOrderRefundCancelRequest()
        mRequest.setOrderId(mOrderId)
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(OrderApi::class.java).getOrderAfterPayInfo(mRequest),
            object : BaseObserver<Response<BaseBean<AddOrderPayFeesRequest>>>(
                this@OrderPayFeesActivity, null
            ) {
                override fun onHandleSuccess(data: Response<BaseBean<AddOrderPayFeesRequest>>?) {
                    try {

                        if (data?.code() == 200) {
                            data?.body()?.let { body ->
                                if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                    etMoney.setText(
                                        DateUtil.subZeroAndDot(
                                            body.data?.amount ?: ""
                                        )
                                    )
                                    etTitle.setText(body.data?.remark ?: "")
                                    // Kept as the fallback payment id for Pay.
                                    mOrderPayLastId = body.data?.orderPayId ?: ""
                                    // Moves the cursor after the filled amount.
                                    etMoney.setSelection(etMoney.text.toString().length)
                                    body.data?.protocolUpgradList?.let {
                                        mGsmGoodsSpecAppsBean = it
                                    }
                                    // With no fee-type items the tag list is not built, so
                                    // mFeeTypeCode stays empty and the submit check keeps asking
                                    // for a fee type.
                                    if (body.data?.supplePayTypeFreeVoList?.size ?: 0 > 0) {

                                        body.data?.supplePayTypeFreeVoList?.let {
                                            mDiffList = it
                                        }
                                        val StringList: ArrayList<String> = ArrayList()
                                        mDiffList?.forEach {
                                            StringList.add(it?.itemName ?: "")
                                        }
                                        // For fee type 3, the matching upgrade spec is looked up
                                        // before the adapter is set, so getView can already show
                                        // the chosen-upgrade icon. Both fee fields start as the
                                        // raw feeType string.
                                        body.data?.feeType?.let { s ->
                                            if (Integer.parseInt(s) == 3) {
                                                mGsmGoodsSpecAppsBean.forEach {
                                                    if (it?.goodsSpecsId ?: "" == body.data?.goodsSpecsId) {
                                                        mGoodsSpecsId = it.goodsSpecsId
                                                        mSpaceName = it?.specsName ?: ""
                                                    }
                                                }
                                            }
                                            mFeeType = s
                                            mFeeTypeCode = s
                                        }

                                        // Each tag is a TextView. Only the one labelled "课程升级"
                                        // gets an end icon: the chosen-upgrade icon when mFeeType
                                        // is "3" and a spec name is known, otherwise a gray down
                                        // arrow.
                                        val mAdapter = object :
                                            TagAdapter<String>(StringList) {
                                            @SuppressLint("MissingInflatedId")
                                            override fun getView(
                                                parent: FlowLayout,
                                                tagPosition: Int,
                                                tagStr: String
                                            ): View {
                                                val tv = LayoutInflater.from(parent.context)
                                                    .inflate(
                                                        R.layout.item_tag_course_fee,
                                                        flowFeeTag,
                                                        false
                                                    ) as TextView
                                                if (tagStr == "课程升级") {
                                                    LogHelper.d("课程升级-----" + mFeeType)
                                                    if (mFeeType == "3" && mSpaceName.isNotEmpty()) {
                                                        tv.setCompoundDrawablesWithIntrinsicBounds(
                                                            0,
                                                            0,
                                                            R.mipmap.ic_course_updata_p,
                                                            0
                                                        );

                                                    } else {
                                                        tv.setCompoundDrawablesWithIntrinsicBounds(
                                                            0,
                                                            0,
                                                            R.mipmap.icon_down_gray,
                                                            0
                                                        );
                                                    }

                                                    // Keeps the upgrade tag's view so onTagChange can
                                                    // switch its icon back later.
                                                    mTagView = tv
                                                } else {
                                                    tv.setCompoundDrawablesWithIntrinsicBounds(
                                                        0,
                                                        0,
                                                        0,
                                                        0
                                                    );
                                                }
                                                tv.setText(tagStr)
                                                return tv

                                            }

                                        }
                                        flowFeeTag.adapter = mAdapter
                                        flowFeeTag.setMaxSelectCount(1);
                                        // A feeType from 1 to 5 maps to tag index 0 to 4. For
                                        // example, feeType "2" preselects the second tag and saves
                                        // {1} as the accepted selection; any other value leaves
                                        // nothing selected.
                                        body.data?.feeType?.let { s ->
                                            if (Integer.parseInt(s) in 1..5) {
                                                mAdapter.setSelectedList(
                                                    Integer.parseInt(
                                                        s
                                                    ) - 1
                                                )
                                                mOldSelectedMap.put(0, mutableSetOf(Integer.parseInt(s) - 1))


                                            }

                                        }
                                        // Handles every tap and returns true on each path, so the
                                        // tap is reported as consumed.
                                        flowFeeTag.setOnTagClickListener { view, position, parent ->
                                            val tagFlowLayout = parent as TagFlowLayout
                                            // Read inside the listener and compared with the saved
                                            // selection to decide what the tap did.
                                            val currentSelectList = tagFlowLayout.selectedList
                                            val oldSelectList = mOldSelectedMap[0]
                                            LogHelper.d("---点击$position")
                                            // The upgrade tag is not selected directly. The
                                            // previous selection is restored first, and the choice
                                            // is left to the dialog, which receives the selection
                                            // read at the tap.
                                            if (mAdapter.getItem(position).toString() == "课程升级") {
                                                mAdapter.setSelectedList(oldSelectList)
                                                oldSelectList?.forEach {
                                                    LogHelper.d("---点击oldSelectList--$it")
                                                }

                                                showDialog(position, currentSelectList, tagFlowLayout)
                                            } else {
                                                // A plain fee type never carries an upgrade spec.
                                                mGoodsSpecsId = ""
                                                // True when every saved position equals the tapped
                                                // one. For example, saved {1} with a tap on 1 gives
                                                // true; saved {1} with a tap on 2 gives false.
                                                var isSame = true
                                                oldSelectList?.forEach {
                                                    if (it != position) {
                                                        isSame = false
                                                    }
                                                }
                                                // Tapping the only selected tag again clears the selection
                                                if (isSame && oldSelectList?.isNotEmpty() == true) {
                                                    // Passing "" matches no item name, so mFeeTypeCode
                                                    // ends up empty and the submit check asks for a fee
                                                    // type again.
                                                    onTagChange(0, position, "")
                                                    mOldSelectedMap.put(0, LinkedHashSet())
                                                    etMoney.setText("")
                                                    return@setOnTagClickListener true
                                                }

                                                // A new choice, which sets the fee code and, if the
                                                // item has a price, the amount.
                                                onTagChange(
                                                    0,
                                                    position,
                                                    mAdapter.getItem(position).toString()
                                                )
                                                // Saves the new selection as the accepted one.
                                                mOldSelectedMap.put(0, currentSelectList)

                                            }
                                            true
                                        }
                                    }
                                }
                            }
                        } else {
                            // Non-200 responses show a toast built from the status code and the
                            // raw error body.
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    data!!.code(),
                                    data.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                )
                            )
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }

                override fun onHandleError(t: Throwable?) {
                    super.onHandleError(t)
                    t.let {
                        it?.let { it1 -> StatusCodeUtil.handleErrorException(it1) }
                    }
                }
            })
    }

    /**
     * Reached only from the pay-type dialog, after the submit checks have passed. It posts the
     * form state as a supplementary payment, then starts the SDK that matches payType: "2" goes to
     * Alipay and "1" to WeChat Pay.
     */
    fun Pay(payType: String) {
        val mRequest = AddOrderPayFeesRequest()
        mRequest.setAccountId(SPUtil.getAgentAccount())
        mRequest.setAmount(DateUtil.subZeroAndDot(etMoney.getText().toString()))
        mRequest.setOrderId(mOrderId)
        // The launch extra wins; otherwise the id loaded by OrderPayDetaiil is used, which stays
        // "" if that call did not fill it.
        mRequest.setOrderPayId(
            if (TextUtils.isEmpty(mOrderPayId)) {
                mOrderPayLastId
            } else {
                mOrderPayId
            }
        )
        mRequest.setPayType(payType)
        mRequest.setRemark(etTitle.getText().toString())
        mRequest.setFeeType(mFeeTypeCode)
        // Empty unless an upgrade spec was chosen in the dialog or matched on load.
        mRequest.setGoodsSpecsId(mGoodsSpecsId)
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(OrderApi::class.java).doOrderAfterPayApp(mRequest),
            object : BaseObserver<Response<BaseBean<BillInfo>>>(this@OrderPayFeesActivity, null) {
                override fun onHandleSuccess(data: Response<BaseBean<BillInfo>>?) {
                    try {

                        if (data?.code() == 200) {
                            data?.body()?.let { body ->
                                if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                    body.data?.let { billinfo ->
                                        val billNo = billinfo.payBillNo ?: ""
                                        // The Alipay path starts only with a non-empty bill
                                        // number, while the WeChat path below starts regardless.
                                        if (TextUtils.equals("2", payType)) {
                                            if (!TextUtils.isEmpty(billNo)) {
                                                // The PaySucBean event is posted before the payment
                                                // SDK is called, so subscribers receive it before
                                                // the payment result is known.
                                                EventBus.getDefault().post(PaySucBean("订单"))
                                                AlipayUtils.getInstance(this@OrderPayFeesActivity)
                                                    .pay(billNo);
                                            }
                                        } else if (TextUtils.equals("1", payType)) {
                                            EventBus.getDefault().post(PaySucBean("订单"))
                                            PayWx(billinfo)
                                        }
                                    }


                                }
                            }
                        } else {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    data!!.code(),
                                    data.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                )
                            )
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }

                override fun onHandleError(t: Throwable?) {
                    super.onHandleError(t)
                    t.let {
                        it?.let { it1 -> StatusCodeUtil.handleErrorException(it1) }
                    }
                }
            })
    }

    /**
     * Records a tag choice. mFeeType becomes the tag position plus one, so position 2 gives "3".
     * mFeeTypeCode is then reset and set from the mDiffList item whose itemName equals
     * tagNamePosition; if several items match, the last one wins. A matching item with a price
     * also overwrites the amount and moves the cursor to its end.
     */
    fun onTagChange(itemPosition: Int, tagPosition: Int, tagNamePosition: String) {
        mFeeType = (tagPosition + 1).toString()
        // Any choice other than the upgrade tag returns the upgrade tag's icon to the gray arrow.
        // While mTagView is null the call is skipped.
        if (tagNamePosition != "课程升级") {
            mTagView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_down_gray, 0)
        }
        mFeeTypeCode = ""
        mDiffList?.forEach {
            if (it?.itemName == tagNamePosition) {
                mFeeTypeCode = it.itemCode
                if (!TextUtils.isEmpty(it.price)) {
                    etMoney.setText(DateUtil.subZeroAndDot(it.price))
                    etMoney.setSelection(etMoney.text.toString().length)
                }

            }
        }
        LogHelper.d("mFeeType=" + mFeeType + "----tagNamePosition=" + tagNamePosition + "----mFeeTypeCode=" + mFeeTypeCode)


    }

    /**
     * Replaces any showing upgrade dialog with a new one holding the upgrade specs and, when fee
     * type 3 is active, the current spec name as its note. The listener either clears the upgrade
     * or applies the picked spec.
     */
    fun showDialog(tagPosition: Int, currentSelectList: Set<Int>, tagFlowLayout: TagFlowLayout) {
        if (null != mDialog && mDialog!!.isShowing) {
            mDialog!!.dismiss()
        }

        mDialog = BottomCourseUpDialog(this)
            .setNote(if(mFeeType=="3")mSpaceName else "")
            .setData(mGsmGoodsSpecAppsBean)
            .setParamListener(object : BottomCourseUpDialog.ParamChangeListener {
                override fun paraChange(
                    goodsSpecsId: String,
                    price: String,
                    isAgreement: String,
                    agreementUrl: String,
                    specsName: String
                ) {

                    mSpaceName = specsName
                    // An empty spec name clears the upgrade. The tag selection, fee code, saved
                    // selection and amount are reset as well, but only when the upgrade was the
                    // active fee type.
                    if (TextUtils.isEmpty(specsName)) {
                        if (mFeeType == "3") {
                            tagFlowLayout.adapter.setSelectedList(currentSelectList)
                            onTagChange(0, tagPosition, "")
                            mOldSelectedMap.put(0, LinkedHashSet())
                            etMoney.setText("")
                        }
                        // Cleared in both cases, so an empty pick leaves no fee type and no spec.
                        mFeeType = ""
                        mGoodsSpecsId = ""
                    } else {
                        // Picking a spec selects the upgrade tag, records it through onTagChange
                        // and saves it as the accepted selection. onTagChange then sets mFeeType
                        // to tagPosition plus one.
                        mFeeType = "3"
                        tagFlowLayout.adapter.setSelectedList(tagPosition)
                        onTagChange(
                            0,
                            tagPosition,
                            tagFlowLayout.adapter.getItem(tagPosition)
                                .toString()
                        )
                        mOldSelectedMap.put(0, tagFlowLayout.selectedList)
                        // Runs after onTagChange, so the spec's price overrides any price from the
                        // fee-type item. The last spec with a matching name sets the amount and
                        // mGoodsSpecsId.
                        mGsmGoodsSpecAppsBean?.forEach {
                            if (specsName==it.specsName) {
                                etMoney.setText(DateUtil.subZeroAndDot(it?.price ?: ""))
                                etMoney. setSelection(etMoney.text.toString().length)
                                mGoodsSpecsId = it.goodsSpecsId
                            }
                        }

                    }
                }
            })
        mDialog?.show()


    }

    /**
     * 显示支付dialog
     */
    private fun showPayTypeDialog() {
        // Replaces any showing pay-type dialog. The new one shows the normalized amount and calls
        // Pay with the type the user picks.
        if (null != mBottomPayTypeDialog && mBottomPayTypeDialog!!.isShowing) {
            mBottomPayTypeDialog!!.dismiss()
        }

        mBottomPayTypeDialog = BottomPayTypeDialog(this)
            .setPrice(DateUtil.subZeroAndDot(etMoney.getText().toString()))
            .setOnPayTypeListener { type ->
                Pay(type)
            }
        mBottomPayTypeDialog?.show()


    }

    /**
     * Copies the bill's payBillNo, as the prepay id, along with the nonce, timestamp and sign into
     * a WxpayInfo, turning null or empty values into "". The result is handed to WxPayUtils.
     */
    fun PayWx(info: BillInfo) {
        var mWxPayInfo = WxpayInfo()
        mWxPayInfo.setPrepayid(
            if (TextUtils.isEmpty(info.payBillNo)) "" else info.payBillNo
        )
        mWxPayInfo.setNoncestr(
            if (TextUtils.isEmpty(info.noncestr)) "" else info.noncestr
        )
        mWxPayInfo.setTimestamp(
            if (TextUtils.isEmpty(info.timestamp)) "" else info.timestamp
        )
        mWxPayInfo.setSign(if (TextUtils.isEmpty(info.sign)) "" else info.sign)
        WxPayUtils.getInstance(this).pay(mWxPayInfo)
    }

    /**
     * Called through the base activity when a payment succeeds; shows a success toast and closes
     * the screen.
     */
    override fun onPaySuccess() {
        super.onPaySuccess()
        ToastHelper.show("补缴成功")
        finish()
    }
    /**
     * The most digits allowed after the decimal point.
     */
    private val MAX_POINT_LENGTH = 2
    /**
     * The most characters allowed in an amount without a point; one more is allowed when the
     * amount has a point.
     */
    private val MAX_INPUT_LENGTH = 12
    /**
     * Filters amount input. Returning dest.subSequence(dstart, dend) keeps the text being
     * replaced, so the edit is rejected; returning source accepts it as typed. textStr is what the
     * field would hold after the edit.
     */
    private val lengthFilter: InputFilter =
        InputFilter { source, start, end, dest, dstart, dend ->
            val sourceText = source.toString()
            //验证非数字或者小数点的情况
            val numberChars = "123456789.0"
            val textStr =
                "" + dest.subSequence(0, dstart) + source + dest.subSequence(dend, dest.length)

            // Rejects the whole edit if any inserted character is not a digit or a point, so
            // pasted text with a letter is dropped entirely.
            for (element in sourceText) {
                if (!numberChars.contains(element.toString())) {
                    return@InputFilter dest.subSequence(dstart, dend)
                }
            }
            //验证最大长度
            if (!textStr.contains(".") && textStr.length > MAX_INPUT_LENGTH) {
                // A result over 12 characters without a point is rejected; for example, a 13th
                // digit is dropped.
                return@InputFilter dest.subSequence(dstart, dend)
            }
            if (textStr.contains(".") && textStr.length > MAX_INPUT_LENGTH + 1) {
                return@InputFilter dest.subSequence(dstart, dend)
            }
            if (source == "." && dest.subSequence(0, dest.length).toString().contains(".")) {
                return@InputFilter dest.subSequence(dstart, dend)
            }

            //验证小数点后的位数
            return@InputFilter if (textStr.startsWith(".")) {
                // A result that would begin with a point gets a leading zero. Typing "." into an
                // empty field gives "0.", and deleting the "5" of "5.5" replaces it with "0",
                // giving "0.5".
                if (dest.subSequence(0, dest.length).toString().contains(".")) {
                    "0"
                } else {
                    "0."
                }
            } else if (textStr.startsWith("0") && !textStr.startsWith("0.") && "0" != textStr) {
                // Leading zeros before a digit are rejected: with "0" in the field, typing "5"
                // would give "05", so the edit is dropped.
                dest.subSequence(dstart, dend)
            } else {
                val index = textStr.indexOf(".")
                // Allows at most MAX_POINT_LENGTH digits after the point. "1.23" has its point at
                // index 1 and length 4; since 1 + 2 + 2 = 5 is more than 4, it is kept. "1.234"
                // has length 5 and is rejected.
                if (index >= 0 && index + 2 + MAX_POINT_LENGTH <= textStr.length) {
                    dest.subSequence(dstart, dend)
                } else {
                    source
                }
            }
        }
}
