/*
 * Shows a bottom-anchored sheet in which the user picks one value per goods property. Each pick is
 * joined into a spec name, matched against the spec list, and the matching spec's price is shown.
 * Callers configure it through setNote, setData and setParamListener before it is shown, because
 * onCreate reads those fields once to build the views. A tag change from the adapter writes the
 * chosen value into the property list and reruns setOptionPrice. That refreshes the spec id, price
 * and agreement fields that the pay button hands to ParamChangeListener.
 */
package com.app.dfjy.std.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.TagOptionSelAdapter
import com.app.dfjy.std.bean.GoodDetailBean
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import java.util.ArrayList

@Suppress("DEPRECATION")
class BottomGoodPriceDialog : Dialog {
    /**
     * Each element's defaultValue holds the value currently chosen for that property, and
     * setOptionPrice builds the spec name from it.
     */
    private var gsmGoodsPropertyAppVos: MutableList<GoodDetailBean.GsmGoodsPropertyAppVosBean> = ArrayList()
    /**
     * Candidate specs; setOptionPrice uses the first whose specsName equals the joined selection.
     */
    private var gsmGoodsSpecAppsBean: MutableList<GoodDetailBean.GsmGoodsSpecAppsBean> = ArrayList()
    private var mChangeListener: ParamChangeListener? = null
    /**
     * Only the one-argument constructor assigns this, and setData() dereferences it with !!, so
     * the dialog needs to be built through that constructor.
     */
    private var mContext: Context? = null
    private var mUrl: String = ""
    private var mGoodsName: String = ""
    private var mOfflineExcludeFlag: String = ""
    /**
     * Empty means the current selection matches no spec; the pay button is then grey and does
     * nothing.
     */
    private var mGoodsSpecsId: String = ""
    private var mPrice: String = ""
    private var mIsAgreement: String = ""
    private var mAgreementUrl: String = ""
    private var mSpecsName: String = ""
    private var mTagOptionSelAdapter: TagOptionSelAdapter? = null
    private var mUpgrade: Boolean = false

    constructor(context: Context) : super(context, R.style.CustomizeDialog) {
        this.mContext = context
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    protected constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(
        context,
        cancelable,
        cancelListener
    )

    fun getGsmGoodsPropertyAppVos(): MutableList<GoodDetailBean.GsmGoodsPropertyAppVosBean> {
        return gsmGoodsPropertyAppVos
    }

    /**
     * Replaces the list reference, unlike setData(list, list), which clears and refills the
     * existing list.
     */
    fun setGsmGoodsPropertyAppVos(gsmGoodsPropertyAppVos: MutableList<GoodDetailBean.GsmGoodsPropertyAppVosBean>) {
        this.gsmGoodsPropertyAppVos = gsmGoodsPropertyAppVos
    }

    fun getGsmGoodsSpecAppsBean(): MutableList<GoodDetailBean.GsmGoodsSpecAppsBean> {
        return gsmGoodsSpecAppsBean
    }

    fun setGsmGoodsSpecAppsBean(gsmGoodsSpecAppsBean: MutableList<GoodDetailBean.GsmGoodsSpecAppsBean>) {
        this.gsmGoodsSpecAppsBean = gsmGoodsSpecAppsBean
    }


    /**
     * setData() runs after setContentView so its findViewById calls find the layout; window
     * attributes are applied afterwards to stretch the sheet to full width at the bottom.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_good_price_bottom)
        // With cancel disabled, back presses and outside taps are ignored, so only the close icon
        // or a successful pay tap dismisses the sheet.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setData()
        val window = window
        val params = window?.attributes
        window?.setGravity(Gravity.BOTTOM)
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = params
        window?.setWindowAnimations(R.style.dialog_animation)

    }

    /**
     * Reads every configured field once, so values set through setNote or setData after the dialog
     * is shown do not reach the views.
     */
    private fun setData() {
        findViewById<TextView>(R.id.tvName).text = mGoodsName
        findViewById<TextView>(R.id.tv_pay).run {
            // mUpgrade only changes the button label between upgrade and buy; the click handling
            // is the same.
            if (mUpgrade) {
                this.setText("立即升级")
            } else {
                this.setText("立即购买")
            }
        }
        mContext?.let {
            Glide.with(it).load(mUrl)
                .into(findViewById<ShapeableImageView>(R.id.ivCover))
        }

        findViewById<TextView>(R.id.tvPrice).typeface = DisplayUtil.getTypefaceDinBold(mContext)
        findViewById<TextView>(R.id.tvdpositStr).typeface = DisplayUtil.getTypefaceDinMedium(mContext)
        findViewById<RecyclerView>(R.id.rvOption).layoutManager = LinearLayoutManager(mContext)
        mTagOptionSelAdapter = TagOptionSelAdapter(mContext!!, mOfflineExcludeFlag)
        mTagOptionSelAdapter!!.setSelectedListener(object : TagOptionSelAdapter.TagSelectedListener {
            // The adapter reports the property row and chosen value; writing it into defaultValue
            // first is what lets setOptionPrice see the new selection.
            override fun onTagChange(itemPosition: Int, tagPosition: Int, tagNamePosition: String) {
                gsmGoodsPropertyAppVos[itemPosition].defaultValue = tagNamePosition
                setOptionPrice(gsmGoodsPropertyAppVos, gsmGoodsSpecAppsBean)
                // Only in the "1" mode is the whole option list redrawn after each change.
                if (mOfflineExcludeFlag == "1") {
                    mTagOptionSelAdapter?.notifyDataSetChanged()
                }
            }

            override fun onTagSelect(itemPosition: Int, selectedSet: Set<Int>) {
            }

        })
        //设置界面
        mTagOptionSelAdapter!!.setData(gsmGoodsPropertyAppVos)
        mTagOptionSelAdapter!!.setPriceData(gsmGoodsSpecAppsBean)
        findViewById<RecyclerView>(R.id.rvOption).adapter = mTagOptionSelAdapter
        // Runs once up front so the price and button state reflect the default selections before
        // any tap.
        setOptionPrice(gsmGoodsPropertyAppVos, gsmGoodsSpecAppsBean)
        findViewById<TextView>(R.id.tv_pay).click {
            // With no matched spec or no listener the tap is ignored and the sheet stays open.
            if (!TextUtils.isEmpty(mGoodsSpecsId) && mChangeListener != null) {
                mChangeListener?.paraChange(mGoodsSpecsId, mPrice, mIsAgreement, mAgreementUrl, mSpecsName)
                dismiss()
            }
        }
        findViewById<ImageView>(R.id.imgClose).click {
            dismiss()
        }
    }

    /**
     * Joins defaultValue of each property in list order with "-": "Red" and "XL" give "Red-XL",
     * which must equal specsName exactly, including order.
     */
    private fun setOptionPrice(
        tagName: List<GoodDetailBean.GsmGoodsPropertyAppVosBean>,
        tagPrice: List<GoodDetailBean.GsmGoodsSpecAppsBean>
    ) {
        var optionName = ""
        for (bean in tagName) {
            optionName += bean.defaultValue + "-"
        }
        // With no properties the joined name stays empty, so mSpecsName keeps whatever it held
        // before.
        if (!TextUtils.isEmpty(optionName)) {
            optionName = optionName.substring(0, optionName.length - 1)
            mSpecsName = optionName
        }
        // Cleared before the search so that a failed match leaves the id empty and the pay button
        // disabled.
        mGoodsSpecsId = ""
        mPrice = ""
        findViewById<TextView>(R.id.tvPrice).text = ""
        findViewById<TextView>(R.id.tvCoupon).text = ""
        findViewById<TextView>(R.id.tvdpositStr).text = ""
        for (bean in tagPrice) {
            if (mSpecsName == bean.specsName) {
                // No discount: the spec price is shown in full, with "¥" at 14dp and the amount at
                // 26dp.
                if (bean?.discountId == null) {
                    SpannableWrap.setText("¥").size(DisplayUtil.dp2px(mContext, 14F), false)
                        .textColor(mContext!!.resources.getColor(R.color.redE21011))
                        .append(DateUtil.subZeroAndDot(bean.price)).size(DisplayUtil.dp2px(mContext, 26F), false)
                        .textColor(mContext!!.resources.getColor(R.color.redE21011))
                        .into(findViewById<TextView>(R.id.tvPrice))
                    findViewById<TextView>(R.id.tvCoupon).text = ""
                    findViewById<TextView>(R.id.tvdpositStr).text = bean?.dpositStr?: ""
                } else {
                    // The discounted price is worked in ten-thousandths to keep double noise out:
                    // price "99.9" and maxAmount "10" give 999000 - 100000 = 899000, shown as
                    // 89.9.
                    SpannableWrap.setText("¥").size(DisplayUtil.dp2px(mContext, 14F), false)
                        .textColor(mContext!!.resources.getColor(R.color.redE21011))
                        .append(
                            DateUtil.subZeroAndDot(
                                ((Math.round(bean.price.toDouble() * 10000) - Math.round((bean?.maxAmount
                                    ?: "0").toDouble() * 10000)).toDouble() / 10000).toString()
                            )
                        ).size(DisplayUtil.dp2px(mContext, 26F), false)
                        .textColor(mContext!!.resources.getColor(R.color.redE21011))
                        .into(findViewById<TextView>(R.id.tvPrice))
                    // The label reads "discounted ¥" followed by maxAmount.
                    findViewById<TextView>(R.id.tvCoupon).text = "已优惠¥" + (bean?.maxAmount ?: "")
                    findViewById<TextView>(R.id.tvdpositStr).text = bean?.dpositStr ?: ""
                }
                // These four fields are what the pay button hands to the listener, so they
                // describe the spec matching the current selection.
                mGoodsSpecsId = bean.goodsSpecsId
                // The undiscounted spec price is passed on even when a discounted amount is
                // displayed.
                mPrice = bean.price
                // A missing agreement flag is reported as "0".
                mIsAgreement = bean?.isAgreement ?: "0"
                mAgreementUrl = bean?.agreementUrl ?: ""
                LogHelper.d("mGoodsSpecsId=" + mGoodsSpecsId + "----mPrice=" + mPrice)
                // The first matching spec wins; later specs with the same name are never
                // considered.
                break
            }

        }

        // The pay button is grey while no spec matches the selection and mGoodsSpecsId is empty.
        if (TextUtils.isEmpty(mGoodsSpecsId)) {
            findViewById<TextView>(R.id.tv_pay)?.run {
                setBackgroundResource(R.drawable.bg_r26_gary_807b91)
            }
        }else{
            findViewById<TextView>(R.id.tv_pay)?.run {
                setBackgroundResource(R.drawable.bg_r26_topic)
            }
        }
    }

    /**
     * Called at most once per dialog, from the pay button. It receives the matched spec id, the
     * undiscounted price, the agreement flag and URL, and the joined spec name.
     */
    interface ParamChangeListener {
        fun paraChange(goodsSpecsId: String, price: String, isAgreement: String, agreementUrl: String, specsName: String)
    }

    /**
     * Returns this so the setters can be chained before show().
     */
    fun setNote(
        url: String,
        goodsName: String,
        offlineExcludeFlag: String,
        upgrade: Boolean
    ): BottomGoodPriceDialog {
        this.mUrl = url
        this.mGoodsName = goodsName
        this.mOfflineExcludeFlag = offlineExcludeFlag
        this.mUpgrade = upgrade
        return this
    }


    /**
     * Copies the given elements into the dialog's own lists. If a caller's list was installed by a
     * setter, that caller's list is cleared and refilled as well.
     */
    fun setData(
        dataOption: List<GoodDetailBean.GsmGoodsPropertyAppVosBean>,
        dataSpec: List<GoodDetailBean.GsmGoodsSpecAppsBean>
    ): BottomGoodPriceDialog {
        gsmGoodsPropertyAppVos.clear()
        gsmGoodsPropertyAppVos.addAll(dataOption)
        gsmGoodsSpecAppsBean.clear()
        gsmGoodsSpecAppsBean.addAll(dataSpec)
        return this
    }

    /**
     * A null listener leaves the pay button inert, because the click check requires a listener.
     */
    fun setParamListener(listener: ParamChangeListener?): BottomGoodPriceDialog {
        this.mChangeListener = listener
        return this
    }
}
