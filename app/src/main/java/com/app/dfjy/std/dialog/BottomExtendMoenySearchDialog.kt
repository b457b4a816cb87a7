/*
 * Shows a filter dialog anchored to the bottom of the screen with two option groups, settlement
 * status and time range, and reports the chosen codes back to a caller. When the dialog is
 * created, setData() turns the current codes into labels through getSettlementStatus() and
 * getCurdateType(). It then parses a JSON list of property beans with those labels as default
 * values and hands the list to TagExtendAdapter. Tag taps overwrite each bean's defaultValue with
 * the label text, and the submit button maps those labels back to codes, passes them to
 * ParamChangeListener.paraChange and dismisses. The chainable setters must run before the first
 * show, because onCreate is the only place that reads them into the initial selection.
 */
package com.app.dfjy.std.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.TagExtendAdapter
import com.app.dfjy.std.bean.GoodDetailBean
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.click
import com.google.gson.reflect.TypeToken

class BottomExtendMoenySearchDialog : Dialog {
    /**
     * Adapter for the option RecyclerView, kept so that reset can refresh it after changing the
     * beans.
     */
    private var mTagOptionSelAdapter: TagExtendAdapter? = null
    /**
     * Option groups shown in the list. On submit, position 0 is read as the settlement group and
     * every later position as the time group.
     */
    var gsmGoodsPropertyAppVos: MutableList<GoodDetailBean.GsmGoodsPropertyAppVosBean> = ArrayList()
    var gsmGoodsSpecAppsBean: MutableList<GoodDetailBean.GsmGoodsSpecAppsBean> = ArrayList()
    private var mChangeListener: ParamChangeListener? = null

    private var mSettlementStatus: String = "" // 1 未结算 2 已结算 3 退课退佣
    private var mCurdateType: String = "" // 1 近三个月 2 近半年 3 近一年

    /**
     * Every constructor sets this, so the non-null assertion in setData() holds.
     */
    private var mContext: Context? = null

    constructor(context: Context) : super(
        context,
        R.style.CustomizeDialog
    ) {
        mContext = context
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        mContext = context
    }

    protected constructor(
        context: Context, cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener) {
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_extend_money_search_bottom)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Runs after setContentView because it looks up views in that layout, and before the
        // window setup below.
        setData()

        // Anchors the dialog to the bottom edge at full screen width. The attributes are written
        // back so that the width change takes effect.
        window?.let {
            val params: WindowManager.LayoutParams? = it.attributes
            it.setGravity(Gravity.BOTTOM)
            params?.width = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = params

            it.setWindowAnimations(R.style.dialog_animation) // 添加动画
        }
    }


    private fun setData() {

        // TypeToken keeps the generic element type, so Gson builds a list of beans rather than
        // untyped maps.
        val type1 = object : TypeToken<List<GoodDetailBean.GsmGoodsPropertyAppVosBean>>() {}.type
        gsmGoodsPropertyAppVos=  GsonUtil.buildGson().fromJson(
            "[\n" +
                    "             {\n" +
                    "                 \"goodsId\": \"1232651865737400320\",\n" +
                    "                 \"propertyId\": \"1180518070704148480\",\n" +
                    "                 \"propertyName\": \"订单\",\n" +
                    "                 \"propertyType\": \"1\",\n" +
                    "                \"propertyOption\": \"全部|已结算|未结算|退课退佣\",\n" +
                    "                 \"defaultValue\": "+getSettlementStatus()+",\n" +
                    "                \"indexNo\": 2\n" +
                    "             },\n" +
                    "             {\n" +
                    "                 \"goodsId\": \"1232651865737400320\",\n" +
                    "                \"propertyId\": \"1184458567286001664\",\n" +
                    "                 \"propertyName\": \"时间\",\n" +
                    "                 \"propertyType\": \"1\",\n" +
                    "                   \"propertyOption\": \"全部|近三月|近半年|近一年\",\n" +
                    "                 \"defaultValue\": "+getCurdateType()+",\n" +
                    "               \"indexNo\": 5\n" +
                    "             }\n" +
                    "         ]", type1)

       var view = findViewById<RecyclerView>(R.id.rvOption)
        view.layoutManager = LinearLayoutManager(mContext)
        mTagOptionSelAdapter = TagExtendAdapter(mContext!!)
        mTagOptionSelAdapter!!.setSelectedListener(object : TagExtendAdapter.TagSelectedListener {
            // Stores the tapped label as the group's value. Nothing reaches the caller until
            // submit.
            override fun onTagChange(itemPosition: Int, tagPosition: Int, tagNamePosition: String) {
                var defaultValue = tagNamePosition
                gsmGoodsPropertyAppVos[itemPosition].defaultValue = defaultValue
                LogHelper.d("defaultValue=" + defaultValue)
            }

            override fun onTagSelect(itemPosition: Int, selectedSet: Set<Int>) {}
        })
        mTagOptionSelAdapter?.setData(gsmGoodsPropertyAppVos)
        findViewById<RecyclerView>(R.id.rvOption).adapter = mTagOptionSelAdapter
        //完成
        findViewById<RelativeLayout>(R.id.rlSumbit).click {
            // Labels are matched exactly, and anything else, including 全部, becomes an empty code.
            // For example, 已结算 in group 0 gives mSettlementStatus "2", and 近半年 in group 1 gives
            // mCurdateType "2".
            gsmGoodsPropertyAppVos.let {
                if (it != null) {
                    for ((index, bean) in it.withIndex()) {
                        //0 订单状态 其余 时间
                        if (index == 0) {
                            if (bean.defaultValue == "已结算") {
                                mSettlementStatus = "2"
                            } else if (bean.defaultValue == "未结算") {
                                mSettlementStatus = "1"
                            } else if (bean.defaultValue == "退课退佣") {
                                mSettlementStatus = "3"
                            } else {
                                mSettlementStatus = ""
                            }
                        } else {
                            if (bean.defaultValue == "近三月") {
                                mCurdateType = "1"
                            } else if (bean.defaultValue == "近半年") {
                                mCurdateType = "2"
                            } else if (bean.defaultValue == "近一年") {
                                mCurdateType = "3"
                            } else {
                                mCurdateType = ""
                            }
                        }
                    }
                }
            }
            // Without a listener the codes are still updated, but the dialog stays open.
            if (mChangeListener != null) {
                mChangeListener?.paraChange(mSettlementStatus,mCurdateType)
                dismiss()
            }
        }

        findViewById<ImageView>(R.id.imgClose).click {
           dismiss()
        }
       //重置
        findViewById<RelativeLayout>(R.id.rlCancel).click {
            // Resets only the displayed selection to 全部. The stored codes change only when submit
            // is pressed, where 全部 maps to "".
            gsmGoodsPropertyAppVos?.let {
                for (bean in it) {
                    bean?.defaultValue="全部"
                }
            }
            mTagOptionSelAdapter?.notifyDataSetChanged()

        }

    }

    /**
     * Converts the stored code to its label and falls back to 全部 for an empty or unknown code; for
     * example, "3" gives 退课退佣. The result becomes the initial defaultValue of the settlement
     * group.
     */
    fun getSettlementStatus(): String {
        var mSettlementStatus = "全部"
        if (this.mSettlementStatus == "1") {
            mSettlementStatus = "未结算"
        } else if (this.mSettlementStatus == "2") {
            mSettlementStatus = "已结算"
        } else if (this.mSettlementStatus == "3") {
            mSettlementStatus = "退课退佣"
        }
        return mSettlementStatus
    }

    /**
     * Applies the same mapping to the time code: "1" gives 近三月, and any value other than "1", "2"
     * or "3" gives 全部.
     */
    fun getCurdateType(): String {
        var mCurdateType = "全部"
        if (this.mCurdateType == "1") {
            mCurdateType = "近三月"
        } else if (this.mCurdateType == "2") {
            mCurdateType = "近半年"
        } else if (this.mCurdateType == "3") {
            mCurdateType = "近一年"
        }
        return mCurdateType
    }


    /**
     * Copies both lists into the existing collections instead of keeping the caller's lists, then
     * returns this for chaining.
     */
    fun setData(
        dataOption: List<GoodDetailBean.GsmGoodsPropertyAppVosBean>,
        dataSpec: List<GoodDetailBean.GsmGoodsSpecAppsBean>
    ): BottomExtendMoenySearchDialog {
        gsmGoodsPropertyAppVos.clear()
        gsmGoodsPropertyAppVos.addAll(dataOption)
        gsmGoodsSpecAppsBean.clear()
        gsmGoodsSpecAppsBean.addAll(dataSpec)
        return this
    }

    fun setParamListener(listener: ParamChangeListener?): BottomExtendMoenySearchDialog {
        mChangeListener = listener
        return this
    }


    /**
     * Expects one of the settlement codes listed beside mSettlementStatus. It affects the dialog
     * only if set before onCreate builds the list.
     */
    fun settlementStatus(settlementStatus: String): BottomExtendMoenySearchDialog {
        mSettlementStatus = settlementStatus
        return this
    }

    fun setCurdateType(curdateType: String): BottomExtendMoenySearchDialog {
        mCurdateType = curdateType
        return this
    }

    /**
     * Receives the codes as strings, where "" means no filter in that group.
     */
    interface ParamChangeListener {
        fun paraChange(settlementStatus: String,curdateType: String)
    }
}
