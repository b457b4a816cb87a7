/*
 * Shows the details of one order. The order id comes from the fragment arguments, the order is
 * fetched with it, and the returned bean is rendered into price spans, receiver and logistics
 * rows, refund, group-buy, discount and option-specific sections. initData calls getOrderDetails,
 * which stores the bean in mOrderDetailBean only after a successful response and then calls
 * setOrderDetail; that method branches out to the smaller set* helpers. The share footer is wired
 * up only inside setOrderDetail, so startShare always runs after mOrderDetailBean has been set.
 * Each share choice then saves a rendered picture, opens the questions screen, copies a short link
 * to the clipboard, or is handed to ShareFactory, and freshInfo repeats the whole fetch-and-render
 * path.
 */
package com.app.dfjy.std.fragment

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.GoodDetailGroupingActivity
import com.app.dfjy.std.activity.QuestionsActivity
import com.app.dfjy.std.adapter.OrderPropertyAdapter
import com.app.dfjy.std.adapter.OrderRefundAdapter
import com.app.dfjy.std.apiurl.Conts
import com.app.dfjy.std.apiurl.OrderApi
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.GroupBillBean
import com.app.dfjy.std.bean.OffLineUserInfoAppVoBean
import com.app.dfjy.std.bean.OrderDetailBean
import com.app.dfjy.std.bean.OrderRefundBean
import com.app.dfjy.std.bean.PropertyBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.lmmOrderCollectInfoAppsBean
import com.app.dfjy.std.bean.shareGoodsBean
import com.app.dfjy.std.dialog.BottomSavePicDialog
import com.app.dfjy.std.dialog.BottomShareDialog
import com.app.dfjy.std.dialog.CustomizeTipDialog
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.share.ShareFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.ImageUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.OrderDetailItem
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.CommonUtil
import com.app.dfjy.std.bean.HomeDLineBean
import com.bumptech.glide.Glide
import com.example.verificationcodedemo.model.BaseBean
import com.google.android.material.imageview.ShapeableImageView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.plv.foundationsdk.permission.PLVFastPermission

import java.util.ArrayList

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * 订单详情界面
 */
class OrderDetailFragment : BaseFragment(), OnShareListener {

    private var mIvHeadLeft: ImageView? = null

    private var mIvOrderCover: ShapeableImageView? = null
    private var mTvOrderName: TextView? = null

    private var mTvPrice: TextView? = null
    private var mItemOrderNo: OrderDetailItem? = null
    private var mItemOrderDate: OrderDetailItem? = null
    private var mItemOrderRemark: LinearLayout? = null
    private var mTvOrderRemark: TextView? = null
    private var mItemOrderPayType: OrderDetailItem? = null
    private var mItemOrderPrice: OrderDetailItem? = null
    private var mItemReceiver: OrderDetailItem? = null
    private var mItemTel: OrderDetailItem? = null
    private var mItemAddress: OrderDetailItem? = null
    private var mItemLogistics: OrderDetailItem? = null
    private var mItemLogisticsNo: OrderDetailItem? = null
    private var mItemRefund: OrderDetailItem? = null
    private var mItemRefundTime: OrderDetailItem? = null

    private var mItemArgument: OrderDetailItem? = null

    private var mItemGroupJoinStatus: OrderDetailItem? = null
    private var mItemGroupId: OrderDetailItem? = null
    private var mItemGroupStatus: OrderDetailItem? = null

    private var nRvProperty: RecyclerView? = null
    private var mTvProperty: TextView? = null
    private var mTvPropertyInfo: TextView? = null
    private var mItemCoupon: OrderDetailItem? = null
    private var mItemOldPrice: OrderDetailItem? = null
    private var mLlFoot: LinearLayout? = null
    private var mTvShare: TextView? = null
    /**
     * Kept so that a second tap on share can dismiss the dialog still showing before a new one is
     * created.
     */
    private var mShareDialog: BottomShareDialog? = null

    /**
     * Held for the same dismiss-before-recreate pattern as mShareDialog, here for the save-picture
     * dialog.
     */
    private var mSavePicDialog: BottomSavePicDialog? = null

    /**
     * Last successfully fetched order; startShare reads every share field from it.
     */
    private var mOrderDetailBean: OrderDetailBean? = null

    /**
     * Backing list for the property adapter; setOrderDetail clears and refills it, so a refresh
     * replaces entries instead of appending duplicates.
     */
    private var mPropertyBean: MutableList<PropertyBean> = mutableListOf()
    private var mOrderPropertyAdapter: OrderPropertyAdapter? = null
    private var mOrderRefundAdapter: OrderRefundAdapter? = null

    private var mTipDialog: CustomizeTipDialog? = null
    /**
     * Interview-section mode derived in setOrderDetail and read by setTestUI: "0" hides the
     * section, "1" and "2" show it.
     */
    private var mAgreementId = ""

    private var tvOption: TextView? = null
    private var mLlAfterPay: LinearLayout? = null
    private var mTvAfterPay: TextView? = null
    private var mRvRefund: RecyclerView? = null

    /**
     * Read lazily from the arguments; requireArguments throws if the fragment was created without
     * a Bundle, so instances should come from newInstance. The value is null when newInstance was
     * given null.
     */
    val mOrderId: String? by lazy {
        requireArguments().getString(ORDER_ID)
    }

    companion object {
        private const val ORDER_ID = "orderId"
        /**
         * Stores the id in the arguments Bundle rather than in a field, so the value is restored
         * along with the fragment's arguments.
         */
        fun newInstance(orderId: String?): OrderDetailFragment {
            val args = Bundle()
            args.putString(ORDER_ID, orderId)
            val fragment = OrderDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_order_detail
    }

    override fun initBundleData() {
    }

    /**
     * Binds every view once, using a mix of numeric and R.id identifiers; the render methods later
     * dereference most of these fields with !!, so this must run before setOrderDetail.
     */
    override fun findViews(rootView: View) {
        mIvHeadLeft = rootView.findViewById<ImageView>(2131297264)
        mIvOrderCover = rootView.findViewById<ShapeableImageView>(2131297282)
        mTvOrderName = rootView.findViewById<TextView>(2131299274)
        mTvPrice = rootView.findViewById<TextView>(2131299300)
        mItemOrderNo = rootView.findViewById<OrderDetailItem>(R.id.itemOrderNo)
        mItemOrderDate = rootView.findViewById<OrderDetailItem>(R.id.itemOrderDate)
        mItemOrderRemark = rootView.findViewById<LinearLayout>(R.id.itemOrderRemark)
        mTvOrderRemark = rootView.findViewById<TextView>(R.id.tvOrderRemark)
        mItemOrderPayType = rootView.findViewById<OrderDetailItem>(R.id.itemOrderPayType)
        mItemOrderPrice = rootView.findViewById<OrderDetailItem>(R.id.itemOrderPrice)
        mItemReceiver = rootView.findViewById<OrderDetailItem>(2131297204)
        mItemTel = rootView.findViewById<OrderDetailItem>(2131297210)
        mItemAddress = rootView.findViewById<OrderDetailItem>(2131297185)
        mItemLogistics = rootView.findViewById<OrderDetailItem>(2131297194)
        mItemLogisticsNo = rootView.findViewById<OrderDetailItem>(2131297195)
        mItemRefund = rootView.findViewById<OrderDetailItem>(R.id.itemRefund)
        mItemRefundTime = rootView.findViewById<OrderDetailItem>(R.id.itemRefundTime)

        mItemArgument = rootView.findViewById<OrderDetailItem>(R.id.itemArgument)

        mItemGroupJoinStatus = rootView.findViewById<OrderDetailItem>(R.id.itemGroupJoinStatus)
        mItemGroupId = rootView.findViewById<OrderDetailItem>(R.id.itemGroupId)
        mItemGroupStatus = rootView.findViewById<OrderDetailItem>(R.id.itemGroupStatus)

        nRvProperty = rootView.findViewById<RecyclerView>(2131298657)
        mTvProperty = rootView.findViewById<TextView>(2131299303)
        mTvPropertyInfo = rootView.findViewById<TextView>(2131299304)
        mItemCoupon = rootView.findViewById<OrderDetailItem>(R.id.itemCoupon)
        mItemOldPrice = rootView.findViewById<OrderDetailItem>(R.id.itemOldPrice)
        mLlFoot = rootView.findViewById<LinearLayout>(2131297512)
        mTvShare = rootView.findViewById<TextView>(2131299352)

        tvOption = rootView.findViewById<TextView>(2131299260)
        mLlAfterPay = rootView.findViewById<LinearLayout>(R.id.ll_after_pay)
        mTvAfterPay = rootView.findViewById<TextView>(R.id.tv_after_pay)
        mRvRefund = rootView.findViewById<RecyclerView>(R.id.rvRefund)
        // The back arrow finishes the host; the cast requires the fragment's context to be an
        // Activity.
        mIvHeadLeft?.setOnClickListener {
            (context as Activity).finish()
        }
    }

    override fun initView() {
        super.initView()
    }

    /**
     * Starts the only data load; everything shown on screen comes from the response handled in
     * getOrderDetails.
     */
    override fun initData() {
        getOrderDetails(mOrderId)
    }

    /**
     * 获取订单详情
     * @param orderId 订单id
     */
    private fun getOrderDetails(orderId: String?) {
        // A bean is rendered only when all of these hold: HTTP 200, a non-null body, checkCode
        // accepts code and msg, and data is non-null. Any other 200 case ends silently.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(OrderApi::class.java).getOrderDetail(
                orderId
            ), object : BaseObserver<Response<BaseBean<OrderDetailBean>>>(getContext(), null) {
                override fun onHandleSuccess(result: Response<BaseBean<OrderDetailBean>>) {
                    try {
                        if (result.code() == 200) {
                            if (result.body() == null) {
                                return
                            }
                            // Safe to assert here because the null body has already returned
                            // above.
                            val bean: BaseBean<OrderDetailBean> = result.body()!!
                            // The bean is cached before rendering so startShare and other later
                            // readers see the same order that is on screen.
                            if (StatusCodeUtil.checkCode(bean.code!!, bean.msg) && bean.data != null) {
                                mOrderDetailBean = bean.data
                                setOrderDetail(bean.data)
                            }
                        } else {
                            // For non-200 responses the raw error body is read as a string and
                            // turned into a toast by StatusCodeUtil.
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    result.code(),
                                    String(result.errorBody()!!.bytes())
                                )
                            )
                        }
                    } catch (ex: Exception) {
                        // Exceptions thrown anywhere in parsing or rendering, including from the
                        // non-null assertions above, end here and are not rethrown.
                        StatusCodeUtil.errorException(ex)
                    }
                }

                // Transport-level failures (no response at all) take this path instead of
                // onHandleSuccess.
                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    /**
     * 填充订单详情数据
     * @param bean 订单详情
     */
    private fun setOrderDetail(bean: OrderDetailBean?) {
        // A null bean leaves every view as the layout defined it.
        if (bean == null) {
            return
        }
        val payType = bean.payType
        mTvPrice?.setTypeface(DisplayUtil.getTypefaceDinBold(requireContext()))
        // Builds the header price as two spans: "¥" at 14dp, then the amount at 18dp, both red.
        // For example amount "99.00" shows as ¥99.00, and a null amount shows as ¥0.
        SpannableWrap
            .setText("¥")
            .size(DisplayUtil.dp2px(requireContext(), 14f), false)
            .textColor(resources.getColor(R.color.redE02323))
            .append(bean.amount ?: "0")
            .size(DisplayUtil.dp2px(requireContext(), 18f), false)
            .textColor(resources.getColor(R.color.redE02323))
            .into(mTvPrice)
        // Paid amount uses the same two spans plus an optional third at 14dp; the deposit text
        // gets a leading space only when it is non-empty, e.g. payAmount "50" with dpositStr "定金"
        // becomes ¥50 定金.
        mItemOrderPrice?.getContentTextView()?.let {
            it.setTypeface(DisplayUtil.getTypefaceDinBold(requireContext()))
            SpannableWrap
                .setText("¥")
                .size(DisplayUtil.dp2px(requireContext(), 14f), false)
                .textColor(resources.getColor(R.color.redE02323))
                .append(bean.payAmount ?: "0")
                .size(DisplayUtil.dp2px(requireContext(), 18f), false)
                .textColor(resources.getColor(R.color.redE02323))
                .append(if (TextUtils.isEmpty(bean.dpositStr)) "" else " " + bean.dpositStr)
                .size(DisplayUtil.dp2px(requireContext(), 14f), false)
                .textColor(resources.getColor(R.color.redE02323))
                .into(it)
        }
        // objectType "2" and "3" both hide the shipping rows and use a bundled cover image instead
        // of coverUrl; any other value, including null, loads the remote cover.
        if ((bean.objectType ?: "") == "2") {
            setSLUI()
            Glide.with(mIvOrderCover!!.context).load(R.mipmap.ic_sl_order_two).into(mIvOrderCover!!)
        } else if ((bean.objectType ?: "") == "3") {
            setSLUI()
            Glide.with(mIvOrderCover!!.context).load(R.mipmap.ic_sl_order_one).into(mIvOrderCover!!)
        } else {
            Glide.with(mIvOrderCover!!.context).load(bean.coverUrl).into(mIvOrderCover!!)
        }
        // Empty or null text fields are normalised to "" so setContent never receives null.
        mTvOrderName!!.text = if (TextUtils.isEmpty(bean.goodsName)) "" else bean.goodsName
        mItemOrderNo!!.setContent(if (TextUtils.isEmpty(bean.orderNo)) "" else bean.orderNo)
        mItemOrderDate!!.setContent(if (TextUtils.isEmpty(bean.orderTime)) "" else bean.orderTime)
        if (TextUtils.isEmpty(bean.remark)) {
            mTvOrderRemark!!.text = "暂无备注"
        } else {
            mTvOrderRemark!!.text = bean.remark
        }
        // Maps the payType code to a fixed label; any code other than "1", "2" or "3" (null
        // included) shows "其他". Only "2" also calls setContentType on the row.
        when (payType) {
            "1" -> mItemOrderPayType!!.setContent("微信支付")
            "2" -> {
                mItemOrderPayType!!.setContent("支付宝支付")
                mItemOrderPayType!!.setContentType()
            }

            "3" -> mItemOrderPayType!!.setContent("云闪付支付")
            else -> mItemOrderPayType!!.setContent("其他")
        }
        mItemReceiver!!.setContent(if (TextUtils.isEmpty(bean.receiverName)) "" else bean.receiverName)
        mItemTel!!.setContent(if (TextUtils.isEmpty(bean.receiverMobile)) "" else bean.receiverMobile)
        mItemAddress!!.setContent(
            if (TextUtils.isEmpty(bean.receiverAddress)) "" else bean.receiverAddress
        )
        // An empty company shows hint text instead of content, so the row is never blank.
        if (TextUtils.isEmpty(bean.logisticsCompany)) {
            mItemLogistics!!.setHintContent("暂无物流信息")
        } else {
            mItemLogistics!!.setContent(bean.logisticsCompany)
        }
        // The right-hand indicator on the tracking-number row appears only when a number exists.
        if (!TextUtils.isEmpty(bean.logisticsNo)) {
            mItemLogisticsNo!!.setContent(bean.logisticsNo)
            mItemLogisticsNo!!.setContentType()
            mItemLogisticsNo!!.showRight(true)
        } else {
            mItemLogisticsNo!!.showRight(false)
        }
        // Both refund rows become visible only when refundAmount is non-empty; otherwise both are
        // hidden, including after a refresh that drops the refund.
        if (!TextUtils.isEmpty(bean.refundAmount)) {
            mItemRefund!!.visibility = View.VISIBLE
            mItemRefundTime!!.visibility = View.VISIBLE
            // This plain setContent is immediately overwritten by the styled span below; the inner
            // empty check there can never be true because this branch already requires a non-empty
            // amount.
            mItemRefund!!.setContent(DateUtil.subZeroAndDot(bean.refundAmount))
            mItemRefundTime!!.setContent(if (TextUtils.isEmpty(bean.refundDate)) "" else bean.refundDate)
            mItemRefund!!.getContentTextView()?.let {
                it.setTypeface(DisplayUtil.getTypefaceDinBold(requireContext()))
                SpannableWrap
                    .setText("￥")
                    .size(DisplayUtil.dp2px(requireContext(), 14f), false)
                    .textColor(resources.getColor(R.color.redE02323))
                    .append(
                        if (TextUtils.isEmpty(bean.refundAmount)) "0" else DateUtil.subZeroAndDot(bean.refundAmount)
                    )
                    .size(DisplayUtil.dp2px(requireContext(), 18f), false)
                    .textColor(resources.getColor(R.color.redE02323))
                    .into(it)
            }
        } else {
            mItemRefund!!.visibility = View.GONE
            mItemRefundTime!!.visibility = View.GONE
        }
        // The share footer needs a group bill id and isShow exactly "1"; otherwise the click
        // listener is never attached, so startShare cannot run without a loaded order.
        if (!TextUtils.isEmpty(bean.groupBillId) && !TextUtils.isEmpty(bean.isShow) && bean.isShow == "1") {
            mTvShare!!.setOnClickListener {
                if (mShareDialog != null && mShareDialog!!.isShowing) {
                    mShareDialog!!.dismiss()
                }
                // The dialog's selected type is forwarded to startShare, and the dialog is
                // dismissed after the share has been started.
                mShareDialog =
                    BottomShareDialog(context, false, false, false, true, true, true).setShareListener { dialog, type ->
                        startShare(type)
                        dialog.dismiss()
                    }.showDialog()
            }
            mLlFoot!!.visibility = View.VISIBLE
        }
        // Group rows are only made visible here and never hidden again, so their initial
        // visibility comes from the layout.
        if (!TextUtils.isEmpty(bean.groupBillId)) {
            mItemGroupJoinStatus!!.setContentType();
            mItemGroupJoinStatus!!.visibility = View.VISIBLE
            mItemGroupId!!.visibility = View.VISIBLE
            mItemGroupStatus!!.visibility = View.VISIBLE
            mItemGroupJoinStatus!!.setContent(
                if (TextUtils.isEmpty(
                        bean.statusDescription
                    )
                ) "" else bean.statusDescription
            )
            mItemGroupId!!.setContent(if (TextUtils.isEmpty(bean.groupBillNo)) "" else bean.groupBillNo)
            mItemGroupStatus!!.setContent(if (TextUtils.isEmpty(bean.statusGroup)) "" else bean.statusGroup)
            //目前都可以跳转
            mItemGroupId!!.setIvRight(R.mipmap.icon_go_gray);
            // Colours are chosen by exact match against three server-supplied status strings; any
            // other text keeps the row's default colour.
            if (!TextUtils.isEmpty(bean.statusGroup)) {
                if (bean.statusGroup == "拼团中") {
                    mItemGroupStatus!!.contentTextView.setTextColor(
                        ContextCompat.getColor(
                            requireContext(), R.color.topic_color
                        )
                    )
                } else if (bean.statusGroup == "拼团成功") {
                    mItemGroupStatus!!.contentTextView.setTextColor(
                        ContextCompat.getColor(
                            requireContext(), R.color.green0AB764
                        )
                    )
                } else if (bean.statusGroup == "拼团失败") {
                    mItemGroupStatus!!.contentTextView.setTextColor(
                        ContextCompat.getColor(
                            requireContext(), R.color.redF22929
                        )
                    )
                }
            }
            // 只需要团长需要显示
            if (!TextUtils.isEmpty(bean.isLeader) && bean.isLeader == "1") {
                mItemGroupJoinStatus!!.setHeadContent("开团状态:")
            }
            // Both the content text and the right icon open the same group-detail screen with this
            // order's groupBillId.
            mItemGroupId!!.setContentRightListener {
                GoodDetailGroupingActivity.start(
                    requireContext(), bean.groupBillId
                )
            }
            mItemGroupId!!.setImgRightListener {
                GoodDetailGroupingActivity.start(
                    requireContext(), bean.groupBillId
                )
            }
        }
        //设置支付退款
        if (!CollectionUtils.isNullOrEmpty(bean.orderPayRetrunVoList)) {
            var mOrderRefund = bean.orderPayRetrunVoList
            setRefund(mOrderRefund!!)
        }
        // Discount shown as "-¥" (14dp) followed by the amount (18dp), e.g. "5" renders as -¥5; an
        // empty amount hides the row.
        if (TextUtils.isEmpty(bean.discountAmount)) {
            mItemCoupon!!.setVisibility(View.GONE)
        } else {
            mItemCoupon!!.setVisibility(View.VISIBLE)
            mItemCoupon!!.getContentTextView()?.let {
                it.typeface = DisplayUtil.getTypefaceDinBold(requireContext())
                SpannableWrap
                    .setText("-¥")
                    .size(DisplayUtil.dp2px(requireContext(), 14f), false)
                    .textColor(resources.getColor(R.color.redE02323))
                    .append(DateUtil.subZeroAndDot(bean.discountAmount))
                    .size(DisplayUtil.dp2px(requireContext(), 18f), false)
                    .textColor(resources.getColor(R.color.redE02323))
                    .into(it)
            }

        }
        // Only orders whose singleSaleType equals Conts.SALE_TYPE_OPTION get the option section;
        // all others hide llLineInfo and show introduce in tvOption instead of specsName.
        if ((bean.singleSaleType ?: "") == Conts.SALE_TYPE_OPTION) {
            tvOption?.text = bean.specsName ?: ""
            view?.findViewById<LinearLayout>(R.id.llLineInfo)?.visibility = View.VISIBLE
            if (!CollectionUtils.isNullOrEmpty(bean.gsmGoodsInfoPropertyApps)) {
                view?.findViewById<TextView>(R.id.tvProperty)?.visibility = View.VISIBLE
                //备注
                if (TextUtils.isEmpty(bean.goodsRemark)) {
                    mTvPropertyInfo?.visibility = View.GONE
                } else {
                    mTvPropertyInfo?.setText(bean.goodsRemark)
                    mTvPropertyInfo?.visibility = View.VISIBLE
                }
                // Copied into the field list rather than passed directly, so the adapter always
                // works on mPropertyBean.
                mPropertyBean.clear()
                mPropertyBean.addAll(bean.gsmGoodsInfoPropertyApps!!)
                setProperty(mPropertyBean)
            } else {
                view?.findViewById<TextView>(R.id.tvProperty)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.tvPropertyInfo)?.visibility = View.GONE
            }

            // Fills the offline user block only when that sub-object is present.
            if (bean.offlineUserOrderAppVo != null) {
                setUserInfo(bean.offlineUserOrderAppVo)
            }
            if (!CollectionUtils.isNullOrEmpty(bean.lmmOrderCollectInfoApps)) {
                setLmmOrderInfo(bean.lmmOrderCollectInfoApps)
            }
            // Runs after setUserInfo, so the order's salesmanName replaces the one from the
            // offline user block, even when the order's value is empty.
            view?.findViewById<TextView>(R.id.tvUserKF)?.text =
                if (TextUtils.isEmpty(bean.salesmanName)) "" else bean.salesmanName

            // Worked cases: testsInterview "1" with agreementId "1" or "2" gives "2";
            // testsInterview "2" gives "1" whatever agreementId is; testsInterview "1" with any
            // other agreementId, or any other testsInterview, gives "0".
            if ((bean.testsInterview ?: "") == "1" && ((bean.agreementId
                    ?: "") == "1" || (bean.agreementId ?: "") == "2")
            ) {
                mAgreementId = "2"
            } else if ((bean.testsInterview ?: "") == "2") {
                mAgreementId = "1"
            } else {
                mAgreementId = "0"
            }
            // Must run after mAgreementId is assigned above, since setTestUI reads only that
            // field.
            setTestUI()

        } else {
            view?.findViewById<LinearLayout>(R.id.llLineInfo)?.visibility = View.GONE
            tvOption?.text = bean.introduce ?: ""

        }


    }

    /**
     * Looks the views up by id on the current root rather than using the cached fields; if the
     * view is already gone every call is a no-op.
     */
    private fun setSLUI() {
        //隐藏收货及物流相关
        view?.findViewById<TextView>(R.id.tvAddress)?.visibility = View.GONE
        view?.findViewById<OrderDetailItem>(R.id.itemReceiver)?.visibility = View.GONE
        view?.findViewById<OrderDetailItem>(R.id.itemTel)?.visibility = View.GONE
        view?.findViewById<OrderDetailItem>(R.id.itemAddress)?.visibility = View.GONE
        view?.findViewById<OrderDetailItem>(R.id.itemLogistics)?.visibility = View.GONE
        view?.findViewById<OrderDetailItem>(R.id.itemLogisticsNo)?.visibility = View.GONE
        view?.findViewById<View>(R.id.view_line_bg)?.visibility = View.GONE
    }

    /**
     * Both "1" and "2" show the interview section; "0" hides it, and any other value leaves
     * visibility unchanged.
     */
    private fun setTestUI() {
        LogHelper.d("mAgreementId=$mAgreementId")
        if (mAgreementId == "0") {
            view?.findViewById<TextView>(R.id.tvInterview)?.visibility = View.GONE
            view?.findViewById<RelativeLayout>(R.id.rlInterview)?.visibility = View.GONE
        } else if (mAgreementId == "1") {
            view?.findViewById<TextView>(R.id.tvInterview)?.visibility = View.VISIBLE
            view?.findViewById<RelativeLayout>(R.id.rlInterview)?.visibility = View.VISIBLE
        } else if (mAgreementId == "2") {
            view?.findViewById<TextView>(R.id.tvInterview)?.visibility = View.VISIBLE
            view?.findViewById<RelativeLayout>(R.id.rlInterview)?.visibility = View.VISIBLE
        }
    }

    /**
     * Null fields render as empty text, so the method also works when the whole object is null.
     */
    private fun setUserInfo(offlineUserInfoAppVo: OffLineUserInfoAppVoBean?) {
        view?.findViewById<TextView>(R.id.tvUserName)?.text = offlineUserInfoAppVo?.userName ?: ""
        view?.findViewById<TextView>(R.id.tvUserWX)?.text = offlineUserInfoAppVo?.wechat ?: ""
        view?.findViewById<TextView>(R.id.tvUserPhone)?.text = offlineUserInfoAppVo?.mobile ?: ""
        view?.findViewById<TextView>(R.id.tvUserTime)?.text = offlineUserInfoAppVo?.classTime ?: ""
        view?.findViewById<TextView>(R.id.tvUserAddress)?.text =
            offlineUserInfoAppVo?.locationName ?: ""
        view?.findViewById<TextView>(R.id.tvUserLearn)?.text = offlineUserInfoAppVo?.learnHow ?: ""
        view?.findViewById<TextView>(R.id.tvUserFrom)?.text = offlineUserInfoAppVo?.knowFrom ?: ""
        view?.findViewById<TextView>(R.id.tvUserKF)?.text = offlineUserInfoAppVo?.salesmanName ?: ""
        // Gender "1" checks male; any other non-empty value checks female; an empty value leaves
        // both unchecked.
        if (!TextUtils.isEmpty(offlineUserInfoAppVo?.gender)) {
            if((offlineUserInfoAppVo?.gender?:"") == "1"){
                view?.findViewById<RadioButton>(R.id.radio_btn_male)?.isChecked = true
            }else{
                view?.findViewById<RadioButton>(R.id.radio_btn_female)?.isChecked = true
            }
        }
        // Same rule for accommodation: "1" checks yes, any other non-empty value checks no.
        if (!TextUtils.isEmpty(offlineUserInfoAppVo?.isAccommodation)) {
            if((offlineUserInfoAppVo?.isAccommodation?:"") == "1"){
                view?.findViewById<RadioButton>(R.id.radio_btn_Homse_y)?.isChecked = true
            }else{
                view?.findViewById<RadioButton>(R.id.radio_btn_Homse_n)?.isChecked = true
            }
        }
        // All four buttons are disabled so the block is display-only.
        view?.findViewById<RadioButton>(R.id.radio_btn_male)?.isEnabled = false
        view?.findViewById<RadioButton>(R.id.radio_btn_female)?.isEnabled = false
        view?.findViewById<RadioButton>(R.id.radio_btn_Homse_y)?.isEnabled = false
        view?.findViewById<RadioButton>(R.id.radio_btn_Homse_n)?.isEnabled = false

    }

    /**
     * Only the first entry of the list is shown; getOrNull(0) makes an empty or null list render
     * every field as "".
     */
    private fun setLmmOrderInfo(mLmmOrderCollectInfoAppsBean: List<lmmOrderCollectInfoAppsBean>?) {
        view?.findViewById<TextView>(R.id.tvInterviewName)
            ?.setText(mLmmOrderCollectInfoAppsBean?.getOrNull(0)?.property1 ?: "")
        view?.findViewById<TextView>(R.id.tvInterviewScore)
            ?.setText(mLmmOrderCollectInfoAppsBean?.getOrNull(0)?.property2 ?: "")
        view?.findViewById<TextView>(R.id.tvInterviewRanking)
            ?.setText(mLmmOrderCollectInfoAppsBean?.getOrNull(0)?.property3 ?: "")
        view?.findViewById<TextView>(R.id.tvInterviewPeople)
            ?.setText(mLmmOrderCollectInfoAppsBean?.getOrNull(0)?.recruitNumber ?: "")
        view?.findViewById<TextView>(R.id.tvInterviewPost)
            ?.setText(mLmmOrderCollectInfoAppsBean?.getOrNull(0)?.positionName ?: "")
        view?.findViewById<TextView>(R.id.tvInterviewCode)
            ?.setText(mLmmOrderCollectInfoAppsBean?.getOrNull(0)?.positionCode ?: "")
        view?.findViewById<TextView>(R.id.tvInterviewTeach)
            ?.setText(mLmmOrderCollectInfoAppsBean?.getOrNull(0)?.property5 ?: "")
    }

    /**
     * A new adapter and layout manager are created on every call, so a refresh replaces the list
     * wholesale. The item click callback does nothing.
     */
    private fun setProperty(properties: MutableList<PropertyBean>) {
        val layoutManager = LinearLayoutManager(getContext())
        nRvProperty?.layoutManager = layoutManager
        mOrderPropertyAdapter =
            OrderPropertyAdapter(
                R.layout.item_propert_info, properties,
                object : OrderPropertyAdapter.ItemClickListener {
                    override fun onClick(list: List<String>, position: Int, type: String) {

                    }
                },
                true )
        nRvProperty?.adapter = mOrderPropertyAdapter
    }

    /**
     * Binds the given list directly to a newly created adapter on each call.
     */
    private fun setRefund(mOrderRefund: MutableList<OrderRefundBean>) {
        val layoutManager = LinearLayoutManager(getContext())
        mRvRefund?.layoutManager = layoutManager
        mOrderRefundAdapter =
            OrderRefundAdapter(R.layout.item_order_refund, mOrderRefund)
        mRvRefund?.adapter = mOrderRefundAdapter
    }

    /**
     * Recolours the given text; a null view is ignored.
     */
    private fun setItemGreen(tv: TextView?) {
        tv?.setTextColor(ContextCompat.getColor(requireContext(), R.color.green54BA78))
    }

    /**
     * Resets a view that setOrderDetail gave the bold number typeface back to the default
     * typeface.
     */
    private fun setTypeDefault(tv: TextView?) {
        tv?.setTypeface(Typeface.DEFAULT)
    }

    private fun startShare(type: Int) {
        // The current user's id is sent both in the serialized bean and in the shared URL.
        val salesmanId = StudentsInfo.getInstance().userId
        val mShareGroupBillBean = GroupBillBean()
        mShareGroupBillBean.setGroupBillId(mOrderDetailBean?.groupBillId)
        mShareGroupBillBean.setIntroduce(mOrderDetailBean?.introduce)
        mShareGroupBillBean.setGoodsName(mOrderDetailBean?.goodsName)
        mShareGroupBillBean.setGoodsId(mOrderDetailBean?.goodsId)
        mShareGroupBillBean.setGroupNum(mOrderDetailBean?.groupNum)
        mShareGroupBillBean.setEventId(mOrderDetailBean?.eventId)
        mShareGroupBillBean.setCoverUrl(mOrderDetailBean?.coverUrl)
        mShareGroupBillBean.setGroupPrice(mOrderDetailBean?.groupPrice)
        mShareGroupBillBean.setSalesmanId(salesmanId)
        // The whole bean is serialized to JSON and attached to the builder as its data string.
        val gson = GsonUtil.buildGson()
        val beanJsonString = gson.toJson(mShareGroupBillBean)
        val shareFactory = ShareFactory.getInstance()
        val mShareBuilder = ShareFactory.ShareBuilder(
            context
        )
        mShareBuilder.setPlatform(type)
        mShareBuilder.setShareType(100)
        mShareBuilder.setShareContentType(1002)
        // The format string is filled with goodsId, salesmanId, eventId and groupBillId in that
        // order.
        mShareBuilder.setWebUrl(
            java.lang.String.format(

                FlaConts.GOOD_GROUP_BILL_SHARE_URL,
                mOrderDetailBean?.goodsId,
                salesmanId,
                mOrderDetailBean?.eventId,
                mOrderDetailBean?.groupBillId
            )
        )
        mShareBuilder.setOnShareListener(this)
        // Example: groupNum "2", groupPrice "9.9", goodsName "A" gives "差2名成团，快来抢呀!【拼团价￥9.9】A".
        mShareBuilder.setTitle(
            ("差" + mOrderDetailBean?.groupNum
                    + "名成团，快来抢呀!【拼团价￥" + mOrderDetailBean?.groupPrice
                    + "】" + mOrderDetailBean?.goodsName)
        )
        if (!TextUtils.isEmpty(mOrderDetailBean?.coverUrl)) {
            if (mOrderDetailBean?.coverUrl!!.startsWith("http")) {
                mShareBuilder.setImageUrl(mOrderDetailBean?.coverUrl)
            } else {
                mShareBuilder.setImageUrl("http:" + mOrderDetailBean?.coverUrl)
            }
        }
        var mIntroduce = ""
        mIntroduce = mOrderDetailBean?.introduce ?: ""
        mShareBuilder.setDesc(mIntroduce);
        mShareBuilder.setDataString(beanJsonString)
        // Only the else branch actually shares through ShareFactory; types 4, 7 and 11 use the
        // builder just as a source for the image and web URLs.
        when (type) {
            //保存图片
            4 -> SavePic(
                mShareGroupBillBean.getGoodsName() ?: "",
                "拼团价：¥" + mShareGroupBillBean.getGroupPrice(),
                mShareBuilder.getImageUrl() ?: "",
                mShareBuilder.getWebUrl()
            )

            // Type 7 opens QuestionsActivity with a serialized summary of the goods; a missing
            // groupPrice is sent as "0".
            7 -> {
                val mShareLogBean = shareGoodsBean(
                    mOrderDetailBean?.goodsId ?: "",
                    mOrderDetailBean?.groupPrice ?: "0",
                    mOrderDetailBean?.groupBillId ?: "",
                    mOrderDetailBean?.eventId ?: "",
                    SPUtil.getUserId()
                )
                QuestionsActivity.start(
                    context,
                    "1",
                    "0",
                    "",
                    2,
                    GsonUtil.buildGson().toJson(mShareLogBean),
                    mOrderDetailBean?.coverUrl ?: ""
                )
            }

            //生成短链接并复制
            11 -> getHotData(mShareBuilder.getWebUrl())
            else -> shareFactory.share(mShareBuilder)
        }
    }

    //生成短链接
    fun getHotData(url: String) {
        // Request body is a JSON object whose single key, longUrl, holds the full share URL.
        val joData = JSONObject()
        joData.put("longUrl", url)
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doCreateShortUrl(
                joData
            ),
            object : BaseObserver<Response<ResponseBody>>(
                this@OrderDetailFragment.context,
                null
            ) {
                override fun onHandleSuccess(response: Response<ResponseBody>?) {
                    try {
                        if (response != null && response.code() == 200) {
                            if (response.body() != null) {
                                // The body is read as a raw string and parsed into HomeDLineBean,
                                // whose data field carries the short link.
                                val string: String = response.body()!!.string()
                                val bean: HomeDLineBean? = GsonUtil.buildGson().fromJson(
                                    string,
                                    HomeDLineBean::class.java
                                )
                                // The link is copied and confirmed only when checkCode passes and
                                // data is non-empty; every other parsed result does nothing
                                // visible.
                                if (bean != null) {
                                    if (StatusCodeUtil.checkCode(
                                            bean.code,
                                            if (bean.msg != null) bean.msg else ""
                                        ) && !TextUtils.isEmpty(bean.data)
                                    ) {
                                        CommonUtil.copyToClipboard(
                                            bean.data
                                        )
                                        ToastHelper.show("复制成功")
                                    }
                                }
                            }
                        } else {
                            // Non-200 responses, and a null response, are reported through
                            // errorToast using the error body text.
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response,
                                    String(response?.errorBody()!!.bytes())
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
            })
    }


    /**
     * 保存图片
     */
    private fun SavePic(goodsName: String, price: String, goodsUrl: String, weburl: String) {
        // Any save dialog still showing is dismissed first, so only one exists at a time.
        if (mSavePicDialog != null && mSavePicDialog!!.isShowing) {
            mSavePicDialog!!.dismiss()
        }
        // The dialog hands back a View to capture, which saveImg renders and stores.
        mSavePicDialog = BottomSavePicDialog(context, goodsName, price, goodsUrl, weburl)
            .setShareListener { dialog, type ->
                saveImg(type)
                dialog.dismiss()
            }.showDialog()
    }

    /**
     * Asks for both read and write storage as one group; the download runs only if every requested
     * permission is granted.
     */
    private fun saveImg(save: View) {
        val permissionDescList: MutableList<IPermission> = ArrayList<IPermission>()
        permissionDescList.add(PermissionLists.getWriteExternalStoragePermission())
        permissionDescList.add(PermissionLists.getReadExternalStoragePermission())

        if (!XXPermissions.isGrantedPermissions(context, permissionDescList)) {
            val permissionInterceptor = CustomPermissionInterceptor()
            permissionInterceptor.setTitle("申请获取存储权限说明")
            permissionInterceptor.setContent("为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。")

            // The interceptor shows the explanatory title and text around the system request.
            XXPermissions.with(context)
                .permissions(permissionDescList)
                .interceptor(permissionInterceptor)
                .request(object : OnPermissionCallback {
                    override fun onResult(
                        grantedList: List<IPermission>,
                        deniedList: List<IPermission>
                    ) {
                        // Even one denied permission skips the save and instead offers a dialog
                        // whose confirm action opens the app's settings page.
                        if (deniedList.isEmpty()) {
                            downloadImg(save)
                        } else {
                            DialogFactory.createConfirmDialog(
                                context,
                                "申请获取存储权限被拒绝，请到应用设置的权限管理中恢复",
                                "确定",
                                "取消",
                                false,
                                { dialog, which ->
                                    PLVFastPermission.getInstance().jump2Settings(context)
                                })
                        }
                    }
                })
        } else {
            downloadImg(save)
        }
    }

    /**
     * Only explains what storage access is used for; both buttons just close the dialog, and any
     * earlier one is dismissed first.
     */
    private fun showConfirmTipDialog() {
        if (mTipDialog != null && mTipDialog!!.isShowing) mTipDialog!!.dismiss()
        mTipDialog = CustomizeTipDialog(context)
            .setTitle("存储使用权限说明:")
            .setContent("用于保存图片等场景")
            .setConfirmListener("确定") { dialog -> dialog.dismiss() }
            .setCancelListener("取消") { dialog -> dialog.dismiss() }
            .showDialog()
    }

    private fun downloadImg(save: View) {
        // Sets the background drawable before capture so it becomes part of the rendered bitmap.
        save.setBackgroundResource(R.drawable.shape_r18_white)
        val bitmap: Bitmap = ImageUtils.loadBitmapFromViewByCanvas(save,true)
        // Saves the bitmap to the gallery under the name string passed here and logs the returned
        // path.
        val savePath = ImageUtils.saveImageToGallery(context, bitmap, true,
            "DfwlSaveGoodsPic")
        if (savePath !== "") {
            LogHelper.d(savePath)
        }
    }

    /**
     * Public entry for the host to reload; it repeats the fetch, and on success setOrderDetail
     * re-renders every section.
     */
    fun freshInfo() {
        getOrderDetails(mOrderId)
    }

    /**
     * Called through the builder listener set in startShare; only success produces feedback, while
     * errors and cancels do nothing.
     */
    override fun onSuccess(platform: Int, contentType: Int) {
        ToastHelper.show("分享成功")
    }

    override fun onError(platform: Int, contentType: Int, msg: String) {
    }

    override fun onCancel(platform: Int, contentType: Int, msg: String) {
    }

}
