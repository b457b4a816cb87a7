/*
 * Shows a bottom-anchored dialog where the buyer picks one goods spec and, when allowed, full or
 * deposit payment, then reports the choice through ParamChangeListener. Callers set display data
 * with setNote, the spec list with setData and the listener with setParamListener before the
 * dialog is first shown, because onCreate reads these fields once to build the view. Tag clicks
 * and payment toggles go through onTagChange and setOptionPrice, which find the chosen spec by
 * name and refresh the price text, mGoodsSpecsId, mAgreementId and mPrice. The pay or share
 * actions pass those fields to the listener and then dismiss.
 */
package com.app.dfjy.std.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.GoodDetailBean.GsmGoodsSpecAppsBean
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * 线下课付款 商品规格 选择弹窗
 */
class BottomLineGoodPriceDialog : Dialog {
    private var mChangeListener: ParamChangeListener? = null
    /**
     * Set by setData from the deposit flags and by the two payment options; setOptionPrice shows
     * it.price when 0 and mDeposit when 1.
     */
    private var mCheckMoney = 0//0为全额支付，1为定金支付
    private var mUrl = ""
    private var mGoodsName = ""
    /**
     * Stays empty until setOptionPrice finds a spec whose name matches; while empty, the pay and
     * share actions do nothing.
     */
    private var mGoodsSpecsId = ""//商品规格id

    private var mAgreementId = ""//招生协议id
    private var mPrice = ""//商品规格价格
    private var mDeposit = ""//商品定金金额
    private var mIsDeposit = ""//是否可定金支付 0.否；1.是
    private var mIsFullAmount = ""//是否支持全额付 0.否；1.是
    private var mCode = 1//1为立即购买；2为立即分享海报分享
    /**
     * Replaced by the layout's selected set after each new pick, so a later click on the same tag
     * is treated as a repeat.
     */
    private var mOldSelectedMap: Set<Int> = LinkedHashSet()//记录上一次选中的position
    var gsmGoodsSpecAppsBean = mutableListOf<GsmGoodsSpecAppsBean>()//商品规格信息数据
    /**
     * Name of the chosen spec; setOptionPrice matches it against specsName, and it goes to the
     * listener as specsName.
     */
    var mDefaultValue = ""
    private var mContext: Context? = null
    /**
     * This constructor and the theme constructor set mContext, which the cover image load and
     * the price text colours rely on.
     */
    constructor(context: Context) : super(context, R.style.CustomizeDialog) {
        mContext = context
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        mContext = context
    }
    protected constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_line_good_price_bottom)
        // Back press and outside taps are ignored, so the close icon or a successful pay or share
        // action is the only way this code dismisses the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setData()
        val window = window
        val lp = window?.attributes
        window?.setGravity(Gravity.BOTTOM)
        // Full width is applied after setContentView so the panel spans the screen at the bottom.
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = lp
        window?.setWindowAnimations(R.style.dialog_animation)
    }


    @SuppressLint("SetTextI18n")
    private fun setData() {
        if (mCode == 1){
            findViewById<TextView>(R.id.tv_pay).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_share_link).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_share_img).visibility = View.GONE
            findViewById<TextView>(R.id.tvShare).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tv_pay).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_share_link).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_share_img).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvShare).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.tvName).text = mGoodsName
        if (mContext != null){
            Glide.with(mContext!!).load(mUrl).into(findViewById<ShapeableImageView>(R.id.ivCover))
        }
        findViewById<TextView>(R.id.tvPrice).typeface =
            DisplayUtil.getTypefaceDinBold(mContext)
        findViewById<TextView>(R.id.tvdpositStr).typeface =
            DisplayUtil.getTypefaceDinMedium(mContext)

        // Both flags must be exactly "1" for the full and deposit options to be shown and wired;
        // no other branch sets click listeners on them.
        if (mIsDeposit == "1"&&mIsFullAmount=="1"){
            //支持定金和全额支付
            findViewById<TextView>(R.id.tv_2).visibility = View.GONE
            findViewById<TextView>(R.id.tv_1).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_3).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tv_1).setOnClickListener{
                // Only acts when deposit is selected, so tapping the already active option does
                // not redraw the price.
                if (mCheckMoney==1){
                    //选中全额
                    mCheckMoney = 0
                    findViewById<TextView>(R.id.tv_1)?.background =
                        ContextCompat.getDrawable(context, R.drawable.checked_bg)
                    findViewById<TextView>(R.id.tv_1)?.setTextColor(  ContextCompat.getColor(context, R.color.topic_color ))
                    findViewById<TextView>(R.id.tv_3)?.background =
                        ContextCompat.getDrawable(context, R.drawable.normal_bg)
                    findViewById<TextView>(R.id.tv_3)?.setTextColor(  ContextCompat.getColor(context, R.color.gray666666 ))
                    setOptionPrice(gsmGoodsSpecAppsBean)
                }
            }
            findViewById<TextView>(R.id.tv_3).setOnClickListener{
                if (mCheckMoney==0){
                    mCheckMoney = 1
                    findViewById<TextView>(R.id.tv_1)?.background =
                        ContextCompat.getDrawable(context, R.drawable.normal_bg)
                    findViewById<TextView>(R.id.tv_1)?.setTextColor(  ContextCompat.getColor(context, R.color.gray666666 ))
                    findViewById<TextView>(R.id.tv_3)?.background =
                        ContextCompat.getDrawable(context, R.drawable.checked_bg)
                    findViewById<TextView>(R.id.tv_3)?.setTextColor(  ContextCompat.getColor(context, R.color.topic_color ))
                    setOptionPrice(gsmGoodsSpecAppsBean)
                }
            }
        }else if (mIsDeposit == "1"){
            //只体现定金
            findViewById<TextView>(R.id.tv_2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_1).visibility = View.GONE
            findViewById<TextView>(R.id.tv_3).visibility = View.INVISIBLE
            // Deposit only: the price and the listener value come from mDeposit, and the
            // full-amount option stays hidden.
            mCheckMoney = 1
        }else{
            //显示原价
            findViewById<TextView>(R.id.tv_2).visibility = View.GONE
            findViewById<TextView>(R.id.tv_1).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_3).visibility = View.INVISIBLE
            // Reached whenever mIsDeposit is not "1", whatever mIsFullAmount holds, so the full
            // price is shown.
            mCheckMoney = 0
        }

        findViewById<TextView>(R.id.tv_pay).click { //立即购买
            // With an empty spec id or no listener, the click does nothing and the dialog stays
            // open.
            if (!TextUtils.isEmpty(mGoodsSpecsId)){
                if (mChangeListener!=null){
                    mChangeListener?.paraChange(mGoodsSpecsId, mDefaultValue, mPrice,mCheckMoney ,mAgreementId)
                    dismiss()
                }
            }
        }
        findViewById<RelativeLayout>(R.id.rl_share_link).click { //分享商品链接
            if (!TextUtils.isEmpty(mGoodsSpecsId)){
                if (mChangeListener!=null){
                    // The extra argument tells the listener which share was picked: 1 for the
                    // link, 2 for the image.
                    mChangeListener?.paraChange(mGoodsSpecsId, mDefaultValue, mPrice,mCheckMoney ,mAgreementId,1)
                    dismiss()
                }
            }
        }
        findViewById<RelativeLayout>(R.id.rl_share_img).click { //分享商品图片
            if (!TextUtils.isEmpty(mGoodsSpecsId)){
                if (mChangeListener!=null){
                    mChangeListener?.paraChange(mGoodsSpecsId, mDefaultValue, mPrice,mCheckMoney ,mAgreementId,2)
                    dismiss()
                }
            }
        }

        findViewById<ImageView>(R.id.imgClose).click {
            dismiss()
        }

        /**
         * 以下是处理规格参数数据
         */
        val tagNameList: MutableList<String> = mutableListOf()
        // A spec with a null name still gets a tag, shown as an empty string, so tag positions
        // line up with list indices.
        gsmGoodsSpecAppsBean?.forEach {
            tagNameList.add(it?.specsName ?: "")
        }

        val listTag = object : TagAdapter<String>(tagNameList) {
            override fun getView(parent: FlowLayout, position: Int, tagStr: String): View {
                // Inflated against the flow layout with attachToRoot false, so the layout params
                // fit it while the adapter's caller adds the view.
                return LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.item_tag_line_goods_tv,
                        findViewById<TagFlowLayout>(R.id.flowTypeTag),
                        false
                    ).apply {
                        (this as TextView).text = tagStr
                    }
            }
        }

        // Selection and price are set up before the adapter is attached; with an empty list the
        // name is "", nothing matches and the pay button stays grey.
        listTag.setSelectedList(0)//默认选中第一个
        onTagChange(gsmGoodsSpecAppsBean.getOrNull(0)?.specsName ?: "")

        findViewById<TagFlowLayout>(R.id.flowTypeTag).adapter = listTag
        findViewById<TagFlowLayout>(R.id.flowTypeTag).setMaxSelectCount(1)//设置最大可选数量
        findViewById<TagFlowLayout>(R.id.flowTypeTag).setOnTagClickListener { _, position, parent ->
            val tagFlowLayout = parent as TagFlowLayout
            val selectedList = tagFlowLayout.selectedList//已选择的下标集合
            val old = mOldSelectedMap
            val selectSize = selectedList.size//已选择数量
            val adapter = tagFlowLayout.adapter as TagAdapter<*>
            LogHelper.d("---点击$position")

            // If the click leaves nothing selected, the clicked tag is selected again, so one spec
            // always stays chosen.
            if (selectSize < 1 ) {
                adapter.setSelectedList(position)
            }

            // Example: old = {2}; clicking 2 keeps isRepeat true and skips the recompute, while
            // clicking 3 sets it false and recomputes the price.
            var isRepeat = true//是否重复点击
            for (i in old) {
                if (i != position) {
                    //点击了新的Item
                    isRepeat = false
                }
            }

            //新的规格选择
            if (!isRepeat || old.isEmpty()) {
                onTagChange(adapter.getItem(position).toString())
                mOldSelectedMap = selectedList
            }

            // Returning true consumes the click.
            true
        }
    }

    fun onTagChange(name: String) {
        mDefaultValue = name
        setOptionPrice(gsmGoodsSpecAppsBean)
    }

    //设置商品规格价格
    @SuppressLint("SetTextI18n")
    private fun setOptionPrice(tagPrice: List<GsmGoodsSpecAppsBean>) {
        // The first spec whose name equals mDefaultValue wins; if two specs share a name, the
        // later one is never used.
        for (it in tagPrice) {
            if (mDefaultValue == it?.specsName) {
                // The discounted price is shown only when the spec has a discount, full payment is
                // chosen and the dialog is in buy mode.
                if (it?.discountId != null && mCheckMoney == 0&&mCode==1){ //分享不需要优惠券
                    /* 有优惠券 且是在支付原价的页面 才做展示*/
                    //设置价格
                    val priceUnit = getPriceUnit(it.price, it.maxAmount ?: "0")
                    SpannableWrap.setText("¥")
                        .size(DisplayUtil.dp2px(mContext, 14f), false)
                        .textColor(mContext!!.resources.getColor(R.color.redE21011))
                        .append(DateUtil.subZeroAndDot(((Math.round(it?.price?.toDouble()!! * priceUnit) - Math.round((it.maxAmount
                            ?: "0").toDouble() * priceUnit)).toDouble() / priceUnit).toString()))
                        .size(DisplayUtil.dp2px(mContext, 26f), false)
                        .textColor(mContext!!.resources.getColor(R.color.redE21011))
                        .into(findViewById(R.id.tvPrice))

                    //已优惠
                    findViewById<TextView>(R.id.tvCoupon).text = "已优惠¥${it.maxAmount ?: ""}"

                    findViewById<TextView>(R.id.tvdpositStr).text = it?.dpositStr ?: ""
                } else {
                    //设置价格 这里的price 已经是要显示的价格，只根据定金和原价状态显示
                    SpannableWrap.setText("¥")
                        .size(DisplayUtil.dp2px(mContext, 14f), false)
                        .textColor(mContext!!.resources.getColor(R.color.redE21011))
                        .append(DateUtil.subZeroAndDot(if (mCheckMoney==0)it.price else mDeposit))
                        .size(DisplayUtil.dp2px(mContext, 26f), false)
                        .textColor(mContext!!.resources.getColor(R.color.redE21011))
                        .into(findViewById(R.id.tvPrice))

                    //不显示优惠券
                    findViewById<TextView>(R.id.tvCoupon).text = ""

                    findViewById<TextView>(R.id.tvdpositStr).text = it?.dpositStr ?: ""
                }
                // Updated only when a spec matches, so an unmatched name keeps the previous id.
                mGoodsSpecsId = it.goodsSpecsId//默认id
                // testsInterview "1" with agreementId "1" or "2" gives "2"; testsInterview "2"
                // gives "1"; every other case gives "0".
                mAgreementId = if (it?.testsInterview?:"" == "1" && (it?.agreementId ?: "" == "1" || it?.agreementId
                        ?: "" == "2")
                ) "2"
                else if((it?.testsInterview?:"") == "2"){
                    "1"
                }else{
                    "0"
                }
                // Holds the undiscounted spec price or the deposit, even when the coupon branch
                // showed a discounted figure.
                mPrice = if (mCheckMoney==0)DateUtil.subZeroAndDot(it?.price) else mDeposit
                LogHelper.d("mGoodsSpecsId=$mGoodsSpecsId" + "----mPrice=$mPrice")
                break
            }
        }
        // A grey pay button marks that no spec is chosen, which matches the click handlers
        // refusing to act.
        if (TextUtils.isEmpty(mGoodsSpecsId)) {
            findViewById<TextView>(R.id.tv_pay)?.setBackgroundResource(R.drawable.bg_r26_gary_807b91)
        } else {
            findViewById<TextView>(R.id.tv_pay)?.setBackgroundResource(R.drawable.bg_r26_topic)
        }
    }

    /*
    用于根据规则和优惠券金额确认价格的数字进行数位补零
     */
    fun getPriceUnit(price: String, discountAmount: String): Int {
        // Returns 10 raised to the larger number of decimal places in price and discountAmount.
        // Example: "99.5" has 1 and "10.25" has 2, so the result is 100.
        var c = 1
        val index1 = price.indexOf(".")
        val index2 = discountAmount.indexOf(".")
        // An index of 0 or less means there is no dot, or the dot leads the string as in ".5";
        // both count as zero decimals.
        var decimalLen = if (index1 <= 0) 0 else price.length - index1 - 1
        if (decimalLen <= 0) decimalLen = 0
        if (index2 > 0) {
            val decimalLen2 = discountAmount.length - index2 - 1
            if (decimalLen2 > decimalLen) decimalLen = decimalLen2
        }
        // Only 0 to 6 decimals are mapped; any other count leaves c at 1.
        when (decimalLen) {
            0 -> c = 1
            1 -> c = 10
            2 -> c = 100
            3 -> c = 1000
            4 -> c = 10000
            5 -> c = 100000
            6 -> c = 1000000
        }
        return c
    }

    //内容
    fun setNote(code:Int,url:String,goodsName:String,isDeposit:String,isFullAmount:String,deposit:String): BottomLineGoodPriceDialog {
        // Must be called before the dialog is first shown; onCreate reads these fields once, and
        // later calls do not refresh the view.
        mCode = code
        mUrl = url
        mGoodsName = goodsName
        mDeposit = deposit
        mIsDeposit = isDeposit
        mIsFullAmount = isFullAmount
        return this
    }

    //设置规格数据
    fun setData(dataSpec: List<GsmGoodsSpecAppsBean>): BottomLineGoodPriceDialog {
        // Replaces the whole list instead of appending to it; like setNote, it only takes effect
        // if called before the first show.
        gsmGoodsSpecAppsBean.clear()
        gsmGoodsSpecAppsBean.addAll(dataSpec)
        return this
    }


    //设置监听事件
    fun setParamListener(listener: ParamChangeListener?): BottomLineGoodPriceDialog {
        mChangeListener = listener
        return this
    }

    //自定义监听
    interface ParamChangeListener {
        /**
         * Called for the buy action with the chosen spec id, name, price, payment mode (0 full, 1
         * deposit) and agreement code.
         */
        fun paraChange(goodsSpecsId: String, specsName: String, price: String,checkMoney:Int, agreementId: String)
        /**
         * Called for the share actions, where code 1 means the link and code 2 means the image.
         */
        fun paraChange(goodsSpecsId: String, specsName: String, price: String,checkMoney:Int, agreementId: String,code:Int)
    }
}
