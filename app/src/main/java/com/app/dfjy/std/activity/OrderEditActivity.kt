/*
 * Lets a user review and edit the supplementary details of an existing order and send them back to
 * the server. On creation it requests the order's details using the orderId extra. setEditData
 * then fills the product header, the dynamic property list, personal info, the exam and interview
 * fields and the salesman. It also derives mAgreementId, which decides whether the interview
 * section shows and whether its fields are checked on submit. Bottom dialogs, a date picker and an
 * EventBus event write the user's choices back into the views, the property list and the salesman
 * fields. Submitting checks the form top to bottom and stops at the first gap; OrderEditDetaiil
 * then copies view contents into the beans kept from the detail response and posts them.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.OrderPropertyAdapter
import com.app.dfjy.std.adapter.TeacherImgAdapter
import com.app.dfjy.std.apiurl.OrderApi
import com.app.dfjy.std.bean.OffLineUserInfoAppVoBean
import com.app.dfjy.std.bean.OrderCodesBean
import com.app.dfjy.std.bean.OrderDetailBean
import com.app.dfjy.std.bean.PropertyBean
import com.app.dfjy.std.bean.SucEventBean
import com.app.dfjy.std.bean.TeacherBean
import com.app.dfjy.std.bean.lmmOrderCollectInfoAppsBean
import com.app.dfjy.std.dialog.BottomOrderCodeDialog
import com.app.dfjy.std.dialog.BottomOrderCustomerDialog
import com.app.dfjy.std.dialog.BottomPropertyDialog
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.AddOrderEditRequest
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.google.android.material.imageview.ShapeableImageView

import java.util.Calendar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Screen state lives in the views plus the fields below; mOrderDetailBean must be set by
 * setEditData before a submit can carry personal or exam data.
 */
class OrderEditActivity : BaseNetWorkActivity() {

    /**
     * Built in setProperty over mPropertyBean; the dialog callbacks write picked values into its
     * data rows and refresh it.
     */
    private var mOrderPropertyAdapter: OrderPropertyAdapter? = null

    /**
     * Created only when showTeacherHead gets a non-empty teacher list.
     */
    private var mTeacherImgAdapter: TeacherImgAdapter? = null

    /**
     * Each dialog field keeps the last instance so a still-showing one can be dismissed before a
     * new one replaces it.
     */
    private var mBottomPropertyDialog: BottomPropertyDialog? = null
    private var mBottomOrderCodeDialog: BottomOrderCodeDialog? = null
    private var mBottomOrderCustomerDialog: BottomOrderCustomerDialog? = null

    /**
     * Dynamic order properties from the detail response. Submit checks them for missing mandatory
     * values and sends them both as the property list and as property11–15 of the exam record.
     */
    private var mPropertyBean = ArrayList<PropertyBean>()

    /**
     * Salesman picked or loaded from the detail; sent as top-level fields of the edit request.
     */
    private var mSalesmanId = ""
    private var mSalesmanName = ""

    /**
     * Derived in setEditData: "0" hides the interview section, "1" shows it and makes its fields
     * required on submit, "2" shows it without those checks and hides its X labels.
     */
    private var mAgreementId = ""

    /**
     * Read from the launching intent on first access; null if the extra was not supplied. It is
     * the key for both the detail request and the edit request.
     */
    val mOrderId by lazy {
        intent.getStringExtra("orderId")
    }

    /**
     * Passed to the position dialog and to PostCodeActivity; null falls back to "" in toCodeCheck.
     */
    val mGoodsId by lazy {
        intent.getStringExtra("goodsId")
    }

    private var mOrderDetailBean: OrderDetailBean? = null

    /**
     * Default selection for the class-time picker. onCreate replaces it with today, and it is
     * later overwritten by a stored classTime or by the last picked date.
     */
    private var mYear = 1991
    private var mMonth = 1
    private var mDay = 1

    /**
     * Latest date the picker allows; onCreate sets it to today's month and day, three years ahead.
     */
    private var mCYear = 2050
    private var mCMonth = 1
    private var mCDay = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById call below, since every field is looked
        // up from it on demand.
        setContentView(R.layout.activity_order_edit)
        ImmersionBarUtils.setNoBarWhite(this)
        findViewById<HeadView>(R.id.hv_view)?.setHeadBg(resources.getColor(R.color.grayF5F7FA))

        val c: Calendar = Calendar.getInstance()
        // 可选日期上限：三年后的今天
        mCYear = c.get(Calendar.YEAR) + 3
        // Calendar.MONTH is zero-based, so March reads 2 and becomes 3, matching the 1-based
        // months DateEntity.target and the picker use.
        mCMonth = c.get(Calendar.MONTH) + 1
        mCDay = c.get(Calendar.DATE)

        // Today becomes the picker's initial selection until setUserInfo parses a saved class
        // time.
        mYear = c.get(Calendar.YEAR)  //系统时间年
        mMonth = c.get(Calendar.MONTH) + 1 //系统时间月
        mDay = c.get(Calendar.DATE)  //系统时间天

        // Fires the detail request; fields stay empty until the response is turned into view
        // content.
        OrderDetaiil()

        // 提交订单
        findViewById<TextView>(R.id.tv_edit).click {
            // Checks run in on-screen order and each returns from the click on the first empty
            // field, so the user sees only one toast per tap.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.tvUserName).text.toString())) {
                ToastHelper.show("请填写姓名")
                return@click
            }

            if (TextUtils.isEmpty(findViewById<EditText>(R.id.tvUserWX).text.toString())) {
                ToastHelper.show("请填写微信")
                return@click
            }

            if (TextUtils.isEmpty(findViewById<EditText>(R.id.tvUserPhone).text.toString())) {
                ToastHelper.show("请填写电话")
                return@click
            }

            // Neither radio is checked unless a saved gender was loaded or the user tapped one, so
            // this blocks submitting without a choice.
            if (!findViewById<RadioButton>(R.id.radio_btn_male).isChecked && !findViewById<RadioButton>(
                    R.id.radio_btn_female
                ).isChecked
            ) {
                ToastHelper.show("请选择性别")
                return@click
            }

            if (TextUtils.isEmpty(findViewById<TextView>(R.id.tvUserTime).text.toString())) {
                ToastHelper.show("请填写上课时间")
                return@click
            }

            if (TextUtils.isEmpty(findViewById<EditText>(R.id.tvUserAddress).text.toString())) {
                ToastHelper.show("请填写上课地点")
                return@click
            }

            // Same rule for the accommodation pair: one of yes or no must be checked.
            if (!findViewById<RadioButton>(R.id.radio_btn_Homse_y).isChecked && !findViewById<RadioButton>(
                    R.id.radio_btn_Homse_n
                ).isChecked
            ) {
                ToastHelper.show("请选择是否住宿")
                return@click
            }

            if (TextUtils.isEmpty(findViewById<EditText>(R.id.tvUserLearn).text.toString())) {
                ToastHelper.show("请填写学习基础")
                return@click
            }

            if (TextUtils.isEmpty(findViewById<EditText>(R.id.tvUserFrom).text.toString())) {
                ToastHelper.show("请填写怎么知道机构")
                return@click
            }

            // 需要面试考核的信息
            if (mAgreementId == "1") {

                // Only when mAgreementId is "1" (testsInterview "2") are the exam fields required;
                // for "2" the section is shown but nothing here is checked.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.tvInterviewName).text.toString())) {
                    ToastHelper.show("请填写笔试分数")
                    return@click
                }

                if (TextUtils.isEmpty(findViewById<EditText>(R.id.tvInterviewScore).text.toString())) {
                    ToastHelper.show("请填写笔试分差")
                    return@click
                }

                if (TextUtils.isEmpty(findViewById<EditText>(R.id.tvInterviewRanking).text.toString())) {
                    ToastHelper.show("请填写成绩排名")
                    return@click
                }

                // 岗位输入框可见时为手动填写
                if (findViewById<EditText>(R.id.tvInterviewPost)?.visibility == View.VISIBLE) {
                    // Both branches check the same EditTexts; in picker mode they are hidden but
                    // filled by onEvent. Only the toast wording ("填写" versus "选择") differs.
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.tvInterviewPeople).text.toString())) {
                        ToastHelper.show("请填写招收人数")
                        return@click
                    }

                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.tvInterviewPost).text.toString())) {
                        ToastHelper.show("请填写报考岗位")
                        return@click
                    }

                    // 报考岗位代码
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.tvInterviewCode).text.toString())) {
                        ToastHelper.show("请填写岗位代码")
                        return@click
                    }
                } else {
                    // 岗位通过选择填入
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.tvInterviewPeople).text.toString())) {
                        ToastHelper.show("请选择招收人数")
                        return@click
                    }

                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.tvInterviewPost).text.toString())) {
                        ToastHelper.show("请选择报考岗位")
                        return@click
                    }

                    // 报考岗位代码
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.tvInterviewCode).text.toString())) {
                        ToastHelper.show("请选择岗位代码")
                        return@click
                    }
                }

                if (TextUtils.isEmpty(findViewById<EditText>(R.id.tvInterviewTeach).text.toString())) {
                    ToastHelper.show("请填写预约老师")
                    return@click
                }
            }

            // Stops at the first property with mandatory == 1 and an empty value; type "1"
            // properties are typed in, so their message asks to fill, and all others ask to
            // select.
            if (mPropertyBean != null && mPropertyBean.size > 0) {
                var isContinue = false
                for (itemBean in mPropertyBean) {
                    if (TextUtils.isEmpty(itemBean.propertyValue) && itemBean.mandatory == 1) {
                        isContinue = true
                        if (itemBean.propertyType == "1") {
                            ToastHelper.show("请填写" + itemBean.propertyName)
                        } else {
                            ToastHelper.show("请选择" + itemBean.propertyName)
                        }
                        break
                    }
                }
                if (isContinue) {
                    return@click
                }
            }
            // Reached only after every check passes; builds and posts the edit request.
            OrderEditDetaiil()
        }
        // 上课时间
        findViewById<TextView>(R.id.tvUserTime)?.click {
            birthdaySel()
        }
    }

    /**
     * 上课时间选择
     */
    private fun birthdaySel() {

        // Range runs from 1900-01-01 to the mC* upper bound, with the current mYear/mMonth/mDay as
        // the starting selection, so reopening shows the last pick or the loaded class time.
        val picker = DatePicker(this)
        picker.wheelLayout.setRange(
            DateEntity.target(1900, 1, 1),
            DateEntity.target(mCYear, mCMonth, mCDay),
            DateEntity.target(mYear, mMonth, mDay)
        )

        // Left padding on the year wheel and matching right padding on the day wheel keep the
        // three wheels visually centred.
        picker.wheelLayout.yearWheelView.setPadding(DisplayUtil.dp2px(this, 36f), 0, 0, 0)

        picker.wheelLayout.yearWheelView.setCurtainColor(resources.getColor(R.color.white))
        picker.wheelLayout.yearWheelView.setCurtainEnabled(true)
        picker.wheelLayout.yearWheelView.setCurtainCorner(4)
        picker.wheelLayout.yearWheelView.setCurtainRadius(DisplayUtil.dp2px(this, 10f).toFloat())
        picker.wheelLayout.yearWheelView.setIndicatorEnabled(true)
        picker.wheelLayout.yearWheelView.setSelectedTextColor(resources.getColor(R.color.topic_color))
        picker.wheelLayout.yearWheelView.setTextColor(resources.getColor(R.color.black333333))

        picker.wheelLayout.monthWheelView.setCurtainColor(resources.getColor(R.color.white))
        picker.wheelLayout.monthWheelView.setCurtainEnabled(true)
        picker.wheelLayout.monthWheelView.setCurtainCorner(0)
        picker.wheelLayout.monthWheelView.setCurtainRadius(DisplayUtil.dp2px(this, 10f).toFloat())
        picker.wheelLayout.monthWheelView.setIndicatorEnabled(true)
        picker.wheelLayout.monthWheelView.setSelectedTextColor(resources.getColor(R.color.topic_color))
        picker.wheelLayout.monthWheelView.setTextColor(resources.getColor(R.color.black333333))

        picker.wheelLayout.dayWheelView.setCurtainColor(resources.getColor(R.color.white))
        picker.wheelLayout.dayWheelView.setCurtainEnabled(true)
        picker.wheelLayout.dayWheelView.setCurtainCorner(5)
        picker.wheelLayout.dayWheelView.setCurtainRadius(DisplayUtil.dp2px(this, 10f).toFloat())
        picker.wheelLayout.dayWheelView.setIndicatorEnabled(true)
        picker.wheelLayout.dayWheelView.setSelectedTextColor(resources.getColor(R.color.topic_color))
        picker.wheelLayout.dayWheelView.setTextColor(resources.getColor(R.color.black333333))
        picker.wheelLayout.dayWheelView.setPadding(0, 0, DisplayUtil.dp2px(this, 36f), 0)

        picker.topLineView.visibility = View.GONE
        picker.okView.setTextColor(resources.getColor(R.color.topic_color))
        picker.cancelView.setTextColor(resources.getColor(R.color.black333333))
        picker.titleView.text = "选择年月日"
        // Storing the pick lets the next birthdaySel open on it. The label is written as
        // year/MM/DD with zero padding, e.g. year Y, month 3, day 7 gives "Y/03/07". That is the
        // format setUserInfo splits on "/" when reading classTime back.
        picker.setOnDatePickedListener { year: Int, month: Int, day: Int ->
            mYear = year
            mMonth = month
            mDay = day
            findViewById<TextView>(R.id.tvUserTime)?.let {
                it.text = StringBuilder().apply {
                    append(year).append('/')
                    append(if (month < 10) "0$month" else month).append('/')
                    append(if (day < 10) "0$day" else day)
                }.toString()
            }
        }
        picker.wheelLayout.setResetWhenLinkage(false)
        picker.wheelLayout.setBackgroundResource(R.drawable.shape_r20_top_white)
        picker.show()
    }

    // 资料详情
    fun OrderDetaiil() {
        // The result is handed to OrderDetailObserver with this activity as its target; this
        // method does not touch any view itself.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(OrderApi::class.java).getMySupplyInfo(mOrderId),
            OrderDetailObserver(this)
        )
    }

    // 设置数据
    fun setEditData(data: OrderDetailBean) {
        // Kept so OrderEditDetaiil can reuse the nested user and exam beans, and so the radio
        // listeners in setUserInfo have an object to update.
        mOrderDetailBean = data
        // 商品信息
        if (!TextUtils.isEmpty(data.coverUrl)) {
            Glide.with(findViewById<ShapeableImageView>(R.id.ivInfo).context)
                .load(data.coverUrl)
                .into(findViewById<ShapeableImageView>(R.id.ivInfo))
        }
        findViewById<TextView>(R.id.tvGoodName).text = data.goodsName ?: ""
        findViewById<TextView>(R.id.good_introduce).text = data.specsName ?: ""
        // A missing soldQuantity shows as "0人已抢".
        findViewById<TextView>(R.id.tvBuyCount).text = (data.soldQuantity ?: "0") + "人已抢"

        if (!CollectionUtils.isNullOrEmpty(data.gsmGoodsInfoPropertyApps)) {

            findViewById<TextView>(R.id.tvProperty).visibility = View.VISIBLE

            if (TextUtils.isEmpty(data.goodsRemark)) {
                findViewById<TextView>(R.id.tvPropertyInfo).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvPropertyInfo).text = data.goodsRemark
                findViewById<TextView>(R.id.tvPropertyInfo).visibility = View.VISIBLE
            }
            // addAll appends instead of replacing, so each call adds to whatever the list already
            // holds. setProperty's fixShowService of 0 means a type-9 pick writes into rows 0, 1
            // and 2.
            mPropertyBean.addAll(data.gsmGoodsInfoPropertyApps!!)
            setProperty(0, data.postProtection)
        } else {
            findViewById<TextView>(R.id.tvProperty).visibility = View.GONE
            findViewById<TextView>(R.id.tvPropertyInfo).visibility = View.GONE
        }

        // Personal fields and radio listeners are set up only when the nested user bean exists;
        // otherwise submit sends no user info.
        if (data.offlineUserOrderAppVo != null) {
            val bean = data.offlineUserOrderAppVo
            setUserInfo(bean)
        }

        // 考试信息
        if (!CollectionUtils.isNullOrEmpty(data.lmmOrderCollectInfoApps)) {
            val offLineExamAppServiceVos = data.lmmOrderCollectInfoApps
            setLmmOrderInfo(offLineExamAppServiceVos)
        }

        // The salesman label and id start from the order, and a later salesman dialog may change
        // them.
        mSalesmanId = data.salesmanId ?: ""
        mSalesmanName = data.salesmanName ?: ""
        findViewById<TextView>(R.id.tvUserKF).text = data.salesmanName ?: ""

        // Example: testsInterview "1" with agreementId "2" gives "2"; testsInterview "2" gives "1"
        // whatever agreementId is; a null testsInterview gives "0".
        mAgreementId = if ((data.testsInterview ?: "") == "1" && ((data.agreementId ?: "") == "1" || (data.agreementId
                ?: "") == "2")
        ) {
            "2"
        } else if ((data.testsInterview ?: "") == "2") {
            "1"
        } else {
            "0"
        }
        // 笔试面试详情
        setTestUI()

        // Mandatory orders switch position, code and headcount to picker mode. The EditTexts are
        // made INVISIBLE so they keep their layout space and their text, which submit still reads,
        // while the Check labels take the taps.
        if (data.mandatory == 1) {
            //招收人数 报考岗位 岗位代码
            findViewById<TextView>(R.id.tvInterviewCodeCheck)?.visibility = View.VISIBLE
            findViewById<EditText>(R.id.tvInterviewCode)?.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvInterviewPostCheck)?.visibility = View.VISIBLE
            findViewById<EditText>(R.id.tvInterviewPost)?.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvInterviewPeopleCheck)?.visibility = View.VISIBLE
            findViewById<EditText>(R.id.tvInterviewPeople)?.visibility = View.INVISIBLE

            findViewById<TextView>(R.id.tvInterviewCodeCheck)?.click {
                toCodeCheck(data.postProtection)
            }
            findViewById<TextView>(R.id.tvInterviewPostCheck)?.click {
                toCodeCheck(data.postProtection)
            }
            findViewById<TextView>(R.id.tvInterviewPeopleCheck)?.click {
                toCodeCheck(data.postProtection)
            }
        }
    }

    /**
     * Sends the current selection shown on the three Check labels as the starting state for
     * PostCodeActivity, along with goodsId and postProtection; blank labels go as "".
     */
    private fun toCodeCheck(postProtection: Int) {
        var goodsId = mGoodsId ?: ""
        var positionCode = findViewById<TextView>(R.id.tvInterviewCodeCheck)?.text?.toString() ?: ""
        var positionName = findViewById<TextView>(R.id.tvInterviewPostCheck)?.text?.toString() ?: ""
        var recruitNumber = findViewById<TextView>(R.id.tvInterviewPeopleCheck)?.text?.toString() ?: ""
        PostCodeActivity.start(
            this@OrderEditActivity,
            1,
            postProtection,
            goodsId,
            positionCode,
            positionName,
            recruitNumber
        )
    }

    // 设置考试面试
    private fun setTestUI() {
        // Visibility for "0", "1" and "2" is set here. Any other value leaves the layout defaults.
        LogHelper.d("mAgreementId=$mAgreementId")
        if (mAgreementId == "0") {
            findViewById<TextView>(R.id.tvInterview).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlInterview).visibility = View.GONE

        } else if (mAgreementId == "1") {
            findViewById<TextView>(R.id.tvInterview).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlInterview).visibility = View.VISIBLE
        } else if (mAgreementId == "2") {
            findViewById<TextView>(R.id.tvInterview).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlInterview).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvInterviewMarkX).visibility = View.GONE
            findViewById<TextView>(R.id.tvInterviewScoreX).visibility = View.GONE
            findViewById<TextView>(R.id.tvInterviewCodeX).visibility = View.GONE
            findViewById<TextView>(R.id.tvInterviewTeachX).visibility = View.GONE
            findViewById<TextView>(R.id.tvInterviewRankingX).visibility = View.GONE
            findViewById<TextView>(R.id.tvInterviewPeopleX).visibility = View.GONE
            findViewById<TextView>(R.id.tvInterviewPostX).visibility = View.GONE
        }

        // 招收人数只能输入整数，最长10位
        var filter = InputFilter { source, start, end, dest, dstart, dend ->
            try {
                var fData = dest.toString() + source.toString()
                Integer.parseInt(fData)
            } catch (e: NumberFormatException) {
                return@InputFilter ""
            }
            null
        }
        // setLmmOrderInfo runs before this, so the loaded recruit number is set without the
        // filter; later setText calls, such as the one in onEvent, go through it.
        findViewById<EditText>(R.id.tvInterviewPeople).filters = arrayOf(
            InputFilter.LengthFilter(10),
            filter
        )

    }

    // 授课教师
    private fun showTeacherHead(teacher: List<TeacherBean>?) {

        // A null or empty list leaves the RecyclerView without a layout manager or adapter.
        if (teacher == null || teacher.isEmpty()) {
            return
        }
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

        findViewById<RecyclerView>(R.id.rvTeacherImg).layoutManager = mLayoutManager
        mTeacherImgAdapter = TeacherImgAdapter(this)
        findViewById<RecyclerView>(R.id.rvTeacherImg).adapter = mTeacherImgAdapter

        if (mTeacherImgAdapter != null) {
            mTeacherImgAdapter?.setData(teacher as MutableList<TeacherBean>)
        }
    }

    // 商品属性
    private fun setProperty(fixShowService: Int, postProtection: Int) {
        val mLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvProperty).layoutManager = mLayoutManager
        mOrderPropertyAdapter = OrderPropertyAdapter(
            R.layout.item_propert_info, mPropertyBean,
            object : OrderPropertyAdapter.ItemClickListener {
                override fun onClick(mTearch: List<String>, position: Int, type: String) {
                    // Type "9" opens the position dialog, type "10" the salesman dialog for that
                    // row, and any other type the generic option dialog with the row's options.
                    if (type == "9") {
                        showCode(position, fixShowService, postProtection)
                    } else if (type == "10") {
                        showCode(position)
                    } else {
                        showTearch(mTearch, position, type)
                    }
                }
            },
            false
        )
        findViewById<RecyclerView>(R.id.rvProperty).adapter = mOrderPropertyAdapter
    }

    /**
     * 属性选择
     */
    private fun showTearch(mTearch: List<String>, position: Int, type: String) {
        // Dismissing a still-visible dialog first keeps at most one property dialog on screen
        // before the field is reassigned.
        if (mBottomPropertyDialog != null && mBottomPropertyDialog!!.isShowing) {
            mBottomPropertyDialog?.dismiss()
        }
        mBottomPropertyDialog =
            BottomPropertyDialog(this).setDefaultSet(mTearch)
                .setContent(mPropertyBean[position].propertyValue)
                .setTitle(mPropertyBean[position].propertyName)
                .setType(type)
                .setParamListener { content ->
                    mOrderPropertyAdapter!!.data[position].propertyValue = content
                    mOrderPropertyAdapter!!.notifyDataSetChanged()
                }
        mBottomPropertyDialog?.show()
    }

    /**
     * 岗位
     */
    private fun showCode(position: Int, fixShowService: Int, postProtection: Int) {
        if (mBottomOrderCodeDialog != null && mBottomOrderCodeDialog!!.isShowing) {
            mBottomOrderCodeDialog?.dismiss()
        }
        mBottomOrderCodeDialog =
            BottomOrderCodeDialog(this).setGoodsId(mGoodsId).setPostProtection(postProtection)
                .setParamListener { records ->
                    if (mOrderPropertyAdapter!!.data[position].propertyType == "9") {

                        // 9和身后的字段同步
                        if (mOrderPropertyAdapter!!.data.size > 2) {
                            mOrderPropertyAdapter!!.data[fixShowService + 0].propertyValue =
                                records.positionCode
                            mOrderPropertyAdapter!!.data[fixShowService + 1].propertyValue =
                                records.positionName
                            mOrderPropertyAdapter!!.data[fixShowService + 2].propertyValue =
                                records.recruitNumber
                        }
                    }
                    // Runs whether or not anything was written, so the list always redraws after a
                    // pick.
                    mOrderPropertyAdapter!!.notifyDataSetChanged()
                }
        mBottomOrderCodeDialog?.show()
    }

    /**
     * 销售顾问
     */
    private fun showCode() {
        if (mBottomOrderCustomerDialog != null && mBottomOrderCustomerDialog!!.isShowing) {
            mBottomOrderCustomerDialog?.dismiss()
        }

        mBottomOrderCustomerDialog =
            BottomOrderCustomerDialog(this).setBean(mOrderPropertyAdapter!!.data[0].propertyValue)
                .setParamListener { data ->
                    if (TextUtils.isEmpty(data.nickName)) {
                        findViewById<TextView>(R.id.tvUserKF).text = ""
                    } else {
                        findViewById<TextView>(R.id.tvUserKF).text = data.nickName
                    }
                    mSalesmanId = data.userId
                    mSalesmanName = data.nickName ?: ""
                }
        mBottomOrderCustomerDialog?.show()
    }

    /**
     * 销售顾问（属性类型10）
     */
    private fun showCode(position: Int) {
        // Same dialog as showCode(), but the choice goes into the clicked property row instead of
        // the tvUserKF label.
        if (mBottomOrderCustomerDialog != null && mBottomOrderCustomerDialog!!.isShowing) {
            mBottomOrderCustomerDialog?.dismiss()
        }

        mBottomOrderCustomerDialog =
            BottomOrderCustomerDialog(this)
                .setBean(mOrderPropertyAdapter!!.data[0].propertyValue)
                .setParamListener { data ->
                    if (mOrderPropertyAdapter!!.data[position].propertyType == "10") {
                        if (mOrderPropertyAdapter!!.data.size > 0) {
                            // Also updates mSalesmanId and mSalesmanName, which become the
                            // request's top-level salesman fields; tvUserKF is not changed here.
                            mOrderPropertyAdapter!!.data[position].propertyValue = data.nickName ?: ""
                            mSalesmanId = data.userId
                            mSalesmanName = data.nickName ?: ""
                        }
                    }
                    mOrderPropertyAdapter!!.notifyDataSetChanged()
                }
        mBottomOrderCustomerDialog?.show()
    }

    // 设置个人信息
    private fun setUserInfo(mOffLineUserInfoAppVoBean: OffLineUserInfoAppVoBean?) {
        findViewById<EditText>(R.id.tvUserName).setText(mOffLineUserInfoAppVoBean?.userName ?: "")
        findViewById<EditText>(R.id.tvUserWX).setText(mOffLineUserInfoAppVoBean?.wechat ?: "")
        findViewById<EditText>(R.id.tvUserPhone).setText(mOffLineUserInfoAppVoBean?.mobile ?: "")
        findViewById<TextView>(R.id.tvUserTime).text = mOffLineUserInfoAppVoBean?.classTime ?: ""
        findViewById<EditText>(R.id.tvUserAddress).setText(
            mOffLineUserInfoAppVoBean?.locationName ?: ""
        )
        findViewById<EditText>(R.id.tvUserLearn).setText(mOffLineUserInfoAppVoBean?.learnHow ?: "")
        findViewById<EditText>(R.id.tvUserFrom).setText(mOffLineUserInfoAppVoBean?.knowFrom ?: "")
        findViewById<TextView>(R.id.tvUserKF).text = mOffLineUserInfoAppVoBean?.salesmanName ?: ""
        // Gender "1" checks male, and any other non-empty value checks female; an empty gender
        // leaves both unchecked, so submit will ask for one.
        if (!TextUtils.isEmpty(mOffLineUserInfoAppVoBean?.gender)) {

            var gender = mOffLineUserInfoAppVoBean?.gender ?: ""
            if (gender == "1") {
                findViewById<RadioButton>(R.id.radio_btn_male).isChecked = true
            } else {
                findViewById<RadioButton>(R.id.radio_btn_female).isChecked = true
            }
        }

        // Accommodation "1" checks yes, and any other non-empty value checks no.
        if (!TextUtils.isEmpty(mOffLineUserInfoAppVoBean!!.isAccommodation)) {
            var isAccommodation = mOffLineUserInfoAppVoBean!!.isAccommodation ?: ""
            if (isAccommodation == "1") {
                findViewById<RadioButton>(R.id.radio_btn_Homse_y).isChecked = true
            } else {
                findViewById<RadioButton>(R.id.radio_btn_Homse_n).isChecked = true
            }
        }

        // 性别
        findViewById<RadioButton>(R.id.radio_btn_male).setOnClickListener {
            if (findViewById<RadioButton>(R.id.radio_btn_male).isChecked) {
                mOrderDetailBean?.offlineUserOrderAppVo?.gender = "1"
            }
        }
        findViewById<RadioButton>(R.id.radio_btn_female).setOnClickListener {
            if (findViewById<RadioButton>(R.id.radio_btn_female).isChecked) {
                mOrderDetailBean?.offlineUserOrderAppVo?.gender = "0"
            }
        }

        // 住宿
        findViewById<RadioButton>(R.id.radio_btn_Homse_y).setOnClickListener {
            if (findViewById<RadioButton>(R.id.radio_btn_Homse_y).isChecked) {
                mOrderDetailBean?.offlineUserOrderAppVo?.isAccommodation = "1"
            }
        }
        findViewById<RadioButton>(R.id.radio_btn_Homse_n).setOnClickListener {
            if (findViewById<RadioButton>(R.id.radio_btn_Homse_n).isChecked) {
                mOrderDetailBean?.offlineUserOrderAppVo?.isAccommodation = "0"
            }
        }

        // A class time of "Y/03/07" sets the picker default to year Y, month 3, day 7. Any other
        // number of parts is ignored, and a part that is not an integer makes toInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(mOffLineUserInfoAppVoBean?.classTime ?: "")) {
            var time = mOffLineUserInfoAppVoBean?.classTime ?: ""
            val array = time.split("/")
            if (array.size == 3) {
                mYear = array[0].toInt()
                mMonth = array[1].toInt()
                mDay = array[2].toInt()
            }
        }
    }

    // 设置考试面试
    private fun setLmmOrderInfo(mLmmOrderCollectInfoAppsBean: List<lmmOrderCollectInfoAppsBean>?) {
        // Only the first exam record is shown; getOrNull(0) turns an empty list into blank fields.
        findViewById<EditText>(R.id.tvInterviewName).setText(
            mLmmOrderCollectInfoAppsBean?.getOrNull(0)?.property1 ?: ""
        )
        findViewById<EditText>(R.id.tvInterviewScore).setText(
            mLmmOrderCollectInfoAppsBean?.getOrNull(0)?.property2 ?: ""
        )
        findViewById<EditText>(R.id.tvInterviewRanking).setText(
            mLmmOrderCollectInfoAppsBean?.getOrNull(0)?.property3 ?: ""
        )
        findViewById<EditText>(R.id.tvInterviewPeople).setText(
            mLmmOrderCollectInfoAppsBean?.getOrNull(0)?.recruitNumber ?: ""
        )
        findViewById<EditText>(R.id.tvInterviewPost).setText(
            mLmmOrderCollectInfoAppsBean?.getOrNull(0)?.positionName ?: ""
        )
        findViewById<EditText>(R.id.tvInterviewCode).setText(
            mLmmOrderCollectInfoAppsBean?.getOrNull(0)?.positionCode ?: ""
        )
        findViewById<EditText>(R.id.tvInterviewTeach).setText(
            mLmmOrderCollectInfoAppsBean?.getOrNull(0)?.property5 ?: ""
        )

        // Position values go into both the EditTexts and the Check labels, so whichever set
        // setEditData leaves visible shows them.
        findViewById<TextView>(R.id.tvInterviewPeopleCheck).text = mLmmOrderCollectInfoAppsBean?.getOrNull(0)?.recruitNumber ?: ""
        findViewById<TextView>(R.id.tvInterviewPostCheck).text = mLmmOrderCollectInfoAppsBean?.getOrNull(0)?.positionName ?: ""
        findViewById<TextView>(R.id.tvInterviewCodeCheck).text = mLmmOrderCollectInfoAppsBean?.getOrNull(0)?.positionCode ?: ""

    }

    // 获取个人信息
    private fun setOfflineUserInfo(mOffLineUserInfoAppVoBean: OffLineUserInfoAppVoBean): OffLineUserInfoAppVoBean {
        mOffLineUserInfoAppVoBean.userName =
            (findViewById<EditText>(R.id.tvUserName).text.toString())
        mOffLineUserInfoAppVoBean.wechat =
            (findViewById<EditText>(R.id.tvUserWX).text.toString())
        mOffLineUserInfoAppVoBean.mobile =
            (findViewById<EditText>(R.id.tvUserPhone).text.toString())
        mOffLineUserInfoAppVoBean.classTime = (findViewById<TextView>(R.id.tvUserTime).text.toString())
        mOffLineUserInfoAppVoBean.locationName =
            (findViewById<EditText>(R.id.tvUserAddress).text.toString())
        mOffLineUserInfoAppVoBean.learnHow =
            (findViewById<EditText>(R.id.tvUserLearn).text.toString())
        mOffLineUserInfoAppVoBean.knowFrom =
            (findViewById<EditText>(R.id.tvUserFrom).text.toString())
        mOffLineUserInfoAppVoBean.salesmanId = mSalesmanId
        mOffLineUserInfoAppVoBean.salesmanName =
            (findViewById<TextView>(R.id.tvUserKF).text.toString())
        return mOffLineUserInfoAppVoBean
    }

    // 考试面试
    private fun setLmmOrderCollectInfoApps(mLmmOrderCollectInfoAppsBean: List<lmmOrderCollectInfoAppsBean>?,
                                           mPropertyNewBean: List<PropertyBean>
    ): List<lmmOrderCollectInfoAppsBean>? {
        // A null or empty list is returned unchanged, so no exam data is added for orders without
        // one.
        if (!CollectionUtils.isNullOrEmpty(mLmmOrderCollectInfoAppsBean)) {
            // Only the first record is updated; the EditTexts hold typed or picked position values
            // alike, since onEvent fills them in picker mode too.
            var mLmmOrderCollectInfoAppsBeans = mLmmOrderCollectInfoAppsBean?.getOrNull(0)
            mLmmOrderCollectInfoAppsBeans?.positionCode =
                findViewById<EditText>(R.id.tvInterviewCode).text.toString()
            mLmmOrderCollectInfoAppsBeans?.positionName =
                findViewById<EditText>(R.id.tvInterviewPost).text.toString()
            mLmmOrderCollectInfoAppsBeans?.recruitNumber =
                findViewById<EditText>(R.id.tvInterviewPeople).text.toString()
            mLmmOrderCollectInfoAppsBeans?.property1 =
                findViewById<EditText>(R.id.tvInterviewName).text.toString()
            mLmmOrderCollectInfoAppsBeans?.property2 =
                findViewById<EditText>(R.id.tvInterviewScore).text.toString()
            mLmmOrderCollectInfoAppsBeans?.property3 =
                findViewById<EditText>(R.id.tvInterviewRanking).text.toString()

            // property11–15 are cleared first so slots beyond the property count are sent as "".
            mLmmOrderCollectInfoAppsBeans?.property11 = ""

            mLmmOrderCollectInfoAppsBeans?.property12 = ""

            mLmmOrderCollectInfoAppsBeans?.property13 = ""

            mLmmOrderCollectInfoAppsBeans?.property14 = ""

            mLmmOrderCollectInfoAppsBeans?.property15 = ""

            mLmmOrderCollectInfoAppsBeans?.property5 =
                findViewById<EditText>(R.id.tvInterviewTeach).text.toString()

            // The first five properties map in order to property11–15, and any further ones are
            // not copied. Example: three properties fill 11, 12 and 13, leaving 14 and 15 as "".
            for (i in mPropertyNewBean.indices) {
                when (i) {
                    0 -> {
                        mLmmOrderCollectInfoAppsBeans?.property11 = mPropertyNewBean[i].propertyValue
                    }
                    1 -> {
                        mLmmOrderCollectInfoAppsBeans?.property12 = mPropertyNewBean[i].propertyValue
                    }
                    2 -> {
                        mLmmOrderCollectInfoAppsBeans?.property13 = mPropertyNewBean[i].propertyValue
                    }
                    3 -> {
                        mLmmOrderCollectInfoAppsBeans?.property14 = mPropertyNewBean[i].propertyValue
                    }
                    4 -> {
                        mLmmOrderCollectInfoAppsBeans?.property15 = mPropertyNewBean[i].propertyValue
                    }
                }
            }
        }
        // Returns the same list whose first element was just changed.
        return mLmmOrderCollectInfoAppsBean
    }

    // 保存编辑数据
    fun OrderEditDetaiil() {
        val mOrderEditReq = AddOrderEditRequest()
        // The order id and salesman fields come from state; the user and exam parts are rebuilt
        // from the current view contents.
        mOrderEditReq.orderId = mOrderId
        mOrderEditReq.salesmanId = mSalesmanId
        mOrderEditReq.salesmanName = mSalesmanName
        mOrderEditReq.gsmGoodsInfoPropertyApps = mPropertyBean
        // Null when the detail never loaded or had no nested user bean.
        mOrderEditReq.offlineUserOrderAppVo =
            mOrderDetailBean?.let {
                mOrderDetailBean?.offlineUserOrderAppVo?.let { it1 ->
                    setOfflineUserInfo(
                        it1
                    )
                }
            }
        // Null when the detail never loaded; otherwise the detail's own list, changed in place.
        mOrderEditReq.lmmOrderCollectInfoApps =
            mOrderDetailBean?.let {
                setLmmOrderCollectInfoApps(
                    it.lmmOrderCollectInfoApps,
                    mPropertyBean
                )
            }

        // The response is handled by OrderEditObserver with this activity as its target.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(OrderApi::class.java).doOrderSupply(mOrderEditReq),
            OrderEditObserver(this)
        )
    }


    /**
     * Delivered on the main thread, so the views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bean: SucEventBean<OrderCodesBean.Data.Records>) {
        // Only events with this status string are handled; other SucEventBean events of this type
        // are ignored.
        if (bean.status == "补充信息填写岗位") {
            // Both the Check labels (picker mode) and the hidden EditTexts are updated, because
            // submit validation and setLmmOrderCollectInfoApps read the EditTexts.
            findViewById<TextView>(R.id.tvInterviewCodeCheck)?.text = bean.bean.positionCode
            findViewById<TextView>(R.id.tvInterviewPostCheck)?.text = bean.bean.positionName
            findViewById<TextView>(R.id.tvInterviewPeopleCheck)?.text = bean.bean.recruitNumber
            findViewById<EditText>(R.id.tvInterviewCode)?.setText(bean.bean.positionCode)
            findViewById<EditText>(R.id.tvInterviewPost)?.setText(bean.bean.positionName)
            findViewById<EditText>(R.id.tvInterviewPeople)?.setText(bean.bean.recruitNumber)
        }
    }


    companion object {

        @JvmStatic
        fun start(
            context: Context,
            orderId : String, goodsId: String
        ) {
            // The extra keys must match the ones the lazy mOrderId and mGoodsId read.
            val intent = Intent(context, OrderEditActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("goodsId", goodsId)
            context.startActivity(intent)
        }

    }
}
