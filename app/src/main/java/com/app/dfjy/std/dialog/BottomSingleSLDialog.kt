/*
 * Shows a full-width filter dialog pinned to the bottom of the screen. The setters store the
 * starting values, and onCreate writes them into the layout through setData. Two option lists come
 * from one dictionary request in getStatusList. A third list, past papers or mock papers, is built
 * locally. Each list opens in a RedBookSchoolPopMenu that writes the picked entry back into the
 * fields and labels, and a date picker fills the year. Confirm passes the current values to the
 * ParamChangeListener, cancel passes nine empty strings, and both then dismiss. Call the setters
 * before show(), because setData reads the fields when onCreate runs.
 */
package com.app.dfjy.std.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.DictApi
import com.app.dfjy.std.bean.DifficultLevelBean
import com.app.dfjy.std.bean.GongSheBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import okhttp3.ResponseBody
import retrofit2.Response

class BottomSingleSLDialog : Dialog {
    /**
     * A value of 0 shows the name input, the type label and its divider, and builds the three
     * simulation options. Any other value hides them. The default is 1.
     */
    private var mType = 1
    private var mContent = ""
    private var mName = ""
    /**
     * mIsRead and mIsReadName hold the id and label picked from mSchoolTag through the type 3
     * menu. They are shown in tv_isRead.
     */
    private var mIsReadName = ""
    private var mIsRead = ""
    private var mYear = ""
    private var mSimulation = "" // 模拟试卷参数 0 历年试题 1模拟试卷
    private var mSimulationName = ""
    private var mShowYear = true
    private var mShowStatus = true
    private var mContext: Context? = null
    private var mChangeListener: ParamChangeListener? = null
    /**
     * mAccountId and mAccountName hold the id and label picked from mReadTag through the type 2
     * menu. They are shown in tv_school.
     */
    private var mAccountId = ""
    private var mAccountName = ""
    /**
     * Both menu methods share this one popup reference. Each hides and drops the previous popup
     * before opening its own, so at most one is open at a time.
     */
    private var mSchoolPopMenu: RedBookSchoolPopMenu? = null
    /**
     * Filled from the exercise_status dictionary, led by a "全部" entry whose accountId is empty. An
     * accountCode of "1" marks the selected entry.
     */
    val mSchoolTag: MutableList<GongSheBean> = ArrayList()
    /**
     * Filled from the essay_correct_status dictionary with the same leading "全部" entry and the
     * same accountCode marking.
     */
    val mReadTag: MutableList<GongSheBean> = ArrayList()
    /**
     * Holds three fixed entries with ids "", "0" and "1". They are built in setData only when
     * mType is 0, so the list stays empty otherwise.
     */
    val mSimulationTag: MutableList<GongSheBean> = ArrayList()
    /**
     * Kept so that a date picker still on screen can be dismissed before a new one opens.
     */
    private var mBottomYMDDialog: BottomYMDDialog? = null

    /**
     * Only this constructor stores mContext and applies the CustomizeDialog style. The other two
     * leave mContext null, and mContext is handed to the request observer and to the popup menus.
     */
    constructor(context: Context) : super(context, R.style.CustomizeDialog) {
        mContext = context
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    protected constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setData runs right after setContentView so that its findViewById calls find the inflated
        // views.
        setContentView(R.layout.dialog_single_sl_bottom)
        this.setCancelable(true)
        this.setCanceledOnTouchOutside(true)
        setData()
        // Clearing the decor padding, together with the MATCH_PARENT width below, lets the content
        // reach both screen edges.
        window?.decorView?.setPadding(0, 0, 0, 0)
        val layoutParams = window?.attributes
        window?.setGravity(Gravity.BOTTOM)
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = layoutParams
        window?.setWindowAnimations(R.style.dialog_animation)
    }

    fun setData() {
        // Preloads both option lists with isShow false, so no menu opens. Type 1 matches neither
        // the type 2 nor the type 3 branch.
        getStatusList(false,1)
        if (mType==0)
        {
            findViewById<EditText>(R.id.et_name)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_type)?.visibility = View.VISIBLE
            findViewById<View>(R.id.v_line_6)?.visibility = View.VISIBLE
            var item1 = GongSheBean()
            item1.accountId = ""
            item1.accountName = "全部"
            // The selected simulation entry is found by comparing the stored label with each
            // entry's label, not by id.
            if (mSimulationName == "全部")
            {
                item1.accountCode = "1"
            }
            var item2 = GongSheBean()
            item2.accountId = "0"
            item2.accountName = "历年试题"
            if (mSimulationName == "历年试题")
            {
                item2.accountCode = "1"
            }
            var item3 = GongSheBean()
            item3.accountId = "1"
            item3.accountName = "模拟题"
            if (mSimulationName == "模拟题")
            {
                item3.accountCode = "1"
            }
            // Cleared first so that calling setData again does not duplicate the three entries.
            mSimulationTag.clear()
            mSimulationTag.add(item1)
            mSimulationTag.add(item2)
            mSimulationTag.add(item3)
            findViewById<TextView>(R.id.tv_type)?.text = mSimulationName
        }
        else
        {
            findViewById<EditText>(R.id.et_name)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_type)?.visibility = View.GONE
            findViewById<View>(R.id.v_line_6)?.visibility = View.GONE
        }
        if (mShowYear)
        {
            findViewById<TextView>(R.id.tv_year)?.visibility = View.VISIBLE
        }
        else
        {
            findViewById<TextView>(R.id.tv_year)?.visibility = View.GONE
        }
        if (mShowStatus)
        {
            findViewById<TextView>(R.id.tv_isRead)?.visibility = View.VISIBLE
        }
        else
        {
            findViewById<TextView>(R.id.tv_isRead)?.visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_school)?.text = mAccountName
        findViewById<TextView>(R.id.tv_isRead)?.text = mIsReadName
        findViewById<TextView>(R.id.tv_year)?.text = mYear
        // et_name gets mName even while hidden. So when mType is not 0, confirm still returns
        // mName unchanged.
        findViewById<EditText>(R.id.et_name)?.setText(mName)
        findViewById<EditText>(R.id.et_content)?.setText(mContent)
        findViewById<ImageView>(R.id.img_close)?.click {
            dismiss()
        }
        // 取消
        findViewById<TextView>(R.id.tv_cancel)?.click {
            // Cancel reports all nine values as empty strings before closing.
            mChangeListener?.paraChange(
                "", "", "", "",
                "", "", "", "", ""
            )
            dismiss()
        }
        // 确定
        findViewById<TextView>(R.id.tv_confirm)?.click {
            // The two edit texts are read at click time. The other values are whatever the menus
            // and date picker last stored, or the setter values if nothing was picked.
            mChangeListener?.paraChange(
                findViewById<EditText>(R.id.et_name)?.text?.toString() ?: "",
                findViewById<EditText>(R.id.et_content)?.text?.toString() ?: "",
                mAccountId,
                mAccountName,
                mIsRead,
                mIsReadName,
                mYear,
                mSimulation,
                mSimulationName
            )
            dismiss()
        }
        // 状态
        findViewById<TextView>(R.id.tv_school)?.click {
            // If mSchoolTag is already filled, the menu opens at once with type 2, which lists
            // mReadTag. Otherwise a fetch runs and the menu opens once the exercise_status part is
            // parsed.
            if (mSchoolTag.size>0)
            {
                showSchoolItemPopMenu(findViewById<TextView>(R.id.tv_school)!!, 2)
            }
            else
            {
                getStatusList(true, 2)
            }
        }
        findViewById<TextView>(R.id.tv_isRead)?.click {
            // Same pattern for tv_isRead with type 3. After a fetch, the menu opens only once the
            // essay_correct_status part is parsed.
            if (mReadTag.size>0) {
                showSchoolItemPopMenu(findViewById<TextView>(R.id.tv_isRead)!!, 3)
            }
            else{
                getStatusList(true, 3)
            }
        }
        // 请选择
        findViewById<TextView>(R.id.tv_type)?.click {
            // Type is always 2 here, so the click branch in showSchoolItemTypePopMenu always runs.
            showSchoolItemTypePopMenu(findViewById<TextView>(R.id.tv_type)!!, 2)
        }
        // 年份
        findViewById<TextView>(R.id.tv_year)?.click {
            // The picker starts from the current mYear, or from today when mYear is empty.
            showYMDDialog(mYear)
        }
    }

    /**
     * 数据选择
     */
    fun setYear(year: String): BottomSingleSLDialog {
        mYear = year
        return this
    }
    /**
     * 名称
     */
    fun setName(name: String): BottomSingleSLDialog {
        mName = name
        return this
    }
    /**
     * 内容
     */
    fun setContent(content: String): BottomSingleSLDialog {
        mContent = content
        return this
    }

    /**
     * 是否完成
     */
    fun setAccountId(accountId: String): BottomSingleSLDialog {
        mAccountId = accountId
        return this
    }
    fun setAccountName(accountName: String): BottomSingleSLDialog {
        mAccountName = accountName
        return this
    }

    fun setType(type: Int): BottomSingleSLDialog {
        mType = type
        return this
    }

    fun setIsRead(isRead: String): BottomSingleSLDialog {
        mIsRead = isRead
        return this
    }

    fun setIsReadName(isReadName: String): BottomSingleSLDialog {
        mIsReadName = isReadName
        return this
    }

    /**
     * 是否显示时间
     */
    fun setShowYear(showYear: Boolean): BottomSingleSLDialog {
        mShowYear = showYear
        return this
    }

    /**
     * 是否显示状态
     */
    fun setShowStatus(showStatus: Boolean):BottomSingleSLDialog {
        mShowStatus = showStatus
        return this
    }

    /**
     * 是否模拟试卷参数 0 历年试题 1模拟试卷
     */
    fun setSimulation(simulation: String):BottomSingleSLDialog {
        mSimulation = simulation
        return this
    }
    fun setSimulationName(simulationName: String):BottomSingleSLDialog {
        mSimulationName = simulationName
        return this
    }

    /**
     * 写入监听
     * @param listener ParamChangeListener
     */
    fun setParamListener(listener: ParamChangeListener): BottomSingleSLDialog {
        mChangeListener = listener
        return this
    }

    /**
     * //状态
     */
    private fun getStatusList(isShow: Boolean,type: Int) {
        // Both dictionary codes are requested in one call as a comma-joined string.
        val call = RetrofitFactory.getServices(DictApi::class.java)
            .getDict("exercise_status,essay_correct_status")
        HttpConnect.networkRequest(call, object : BaseObserver<Response<ResponseBody>>(mContext, null) {
            override fun onHandleSuccess(t: Response<ResponseBody>?) {
                try {
                    // Only an HTTP 200 response with a body is parsed. The body is read once, with
                    // string().
                    if (t != null && t.code() == 200) {
                        if (t.body() == null) {
                            return
                        }
                        val json = t.body()!!.string()
                        val gson = GsonUtil.buildGson()
                        val mTempDataBean = gson.fromJson(json, DifficultLevelBean::class.java)
                        // A missing code or msg defaults to 0 or "". If the check fails, neither
                        // list is touched.
                        if (mTempDataBean != null && StatusCodeUtil.checkCode(
                                mTempDataBean.code ?: 0, mTempDataBean.msg ?: ""
                            )
                        ) {
                            // The list is rebuilt only when this section has at least one entry. A
                            // missing or empty section leaves the earlier list as it was.
                            if (mTempDataBean.data != null && mTempDataBean.data?.exercise_status?.size ?: 0 > 0) {
                                mSchoolTag.clear()
                                val item = GongSheBean()
                                item.accountId = ""
                                item.accountName = "全部"
                                // "全部" is marked by mIsReadName, and real entries by comparing
                                // mIsRead with itemCode. For example, mIsRead "2" marks only the
                                // entry whose itemCode is "2". A null itemCode or itemName becomes
                                // "".
                                if (mIsReadName == "全部")
                                {
                                    item.accountCode = "1"
                                }
                                mSchoolTag.add(item)
                                mTempDataBean.data?.exercise_status?.let {
                                    for (data in it) {
                                        var item = GongSheBean()
                                        item.accountId = data?.itemCode ?: ""
                                        item.accountName = data?.itemName ?: ""
                                        if (mIsRead == data?.itemCode ?: "")
                                        {
                                            item.accountCode = "1"
                                        }
                                        mSchoolTag?.add(item)
                                    }
                                }

                                // Opens the menu only when the fetch came from a tv_school click
                                // (isShow true, type 2).
                                if (isShow&&type==2) {
                                    showSchoolItemPopMenu(findViewById<TextView>(R.id.tv_school)!!, 2)
                                }
                            }
                            // This section fills mReadTag, marking "全部" by mAccountName and the
                            // other entries by mAccountId.
                            if (mTempDataBean.data != null && mTempDataBean.data?.essay_correct_status?.size?:0 > 0) {
                                mReadTag.clear()
                                val item = GongSheBean()
                                item.accountId = ""
                                item.accountName = "全部"
                                if (mAccountName == "全部")
                                {
                                    item.accountCode = "1"
                                }
                                mReadTag.add(item)
                                mTempDataBean.data?.essay_correct_status?.let {
                                    for (data in it) {
                                        var item = GongSheBean()
                                        item.accountId = data?.itemCode?:""
                                        item.accountName = data?.itemName?:""
                                        if (mAccountId == data?.itemCode?:"")
                                        {
                                            item.accountCode = "1"
                                        }
                                        mReadTag?.add(item)
                                    }
                                }

                                if (isShow&&type==3) {
                                    showSchoolItemPopMenu(findViewById<TextView>(R.id.tv_isRead)!!, 3)
                                }
                            }
                        }
                    } else {
                        // For a non-200 response, the error body is decoded as UTF-8 and passed
                        // with the status code to errorToast, whose text is shown as a toast.
                        ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(), t!!.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                    }
                } catch (e: Exception) {
                    // Any exception thrown while parsing or filling the lists ends here and goes
                    // to errorException.
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                // Transport errors get the base observer's handling first, then
                // handleErrorException when the throwable is not null.
                super.onHandleError(e)
                e?.let {
                    StatusCodeUtil.handleErrorException(it)
                }

            }
        })
    }
    //选择弹出
    fun showSchoolItemPopMenu(view: View, type: Int) {
        if (mSchoolPopMenu != null) {
            mSchoolPopMenu!!.hide()
            mSchoolPopMenu = null
        }
        // Worked values: mType 1 with mShowYear false gives 120. mType 0 with mShowYear false
        // gives 160. mShowYear true gives 210 for mType 0 and 160 otherwise.
        var height = 120f
        if (mType==0) height = 160f
        if (mShowYear) {
            height = if (mType==0) 210f else 160f
        }
        // The second argument is type when mShowStatus is set, else 1. Type 2 passes mReadTag and
        // any other type passes mSchoolTag. The casts hold because both lists are created as
        // ArrayList.
        mSchoolPopMenu = RedBookSchoolPopMenu(mContext,if (mShowStatus) type else 1,false,height,
            if (type == 2) mReadTag as ArrayList<GongSheBean> else mSchoolTag as ArrayList<GongSheBean>,
            object : RedBookSchoolPopMenu.ItemClickListener {
                override fun click(item: GongSheBean?) {
                    // Type 2 stores the pick into the account fields. The loop sets accountCode
                    // "1" on every entry with the same accountId and "" on the rest, so the next
                    // opening marks the new pick. If ids repeat, all matching entries are marked.
                    if (type == 2) {
                        mAccountName = item?.accountName ?: ""
                        mAccountId = item?.accountId ?: ""
                        for (tempData in mReadTag!!) {
                            if (tempData?.accountId ?: "" == item?.accountId ?: "") {
                                tempData?.accountCode = "1"
                            }else{
                                tempData?.accountCode = ""
                            }
                        }

                        findViewById<TextView>(R.id.tv_school)?.text = mAccountName
                    }
                    else{
                        // Any other type stores the pick into the isRead fields and re-marks
                        // mSchoolTag the same way.
                        mIsReadName = item?.accountName ?: ""
                        mIsRead = item?.accountId ?: ""
                        for (tempData in mSchoolTag!!) {
                            if (tempData?.accountId ?: "" == item?.accountId ?: "") {
                                tempData?.accountCode = "1"
                            }else{
                                tempData?.accountCode = ""
                            }
                        }

                        findViewById<TextView>(R.id.tv_isRead)?.text = mIsReadName
                    }
                    // The popup is hidden after every pick, whichever list it came from.
                    mSchoolPopMenu?.hide()
                }

                // Restores the down arrow and gray background on the label the menu was opened
                // from.
                override fun onDismissPop() {
                    if (type == 2) {
                        findViewById<TextView>(R.id.tv_school)?.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.mipmap.icon_down_gray, 0
                        )
                        findViewById<TextView>(R.id.tv_school)?.setBackgroundResource(R.drawable.bg_r8_grayf9f9f9)
                    }
                    else{
                        findViewById<TextView>(R.id.tv_isRead)?.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.mipmap.icon_down_gray, 0
                        )
                        findViewById<TextView>(R.id.tv_isRead)?.setBackgroundResource(R.drawable.bg_r8_grayf9f9f9)
                    }
                }
            })
        mSchoolPopMenu?.show(view)
        // While the menu is open, its label shows an up arrow and a white background rounded on
        // top. onDismissPop undoes this.
        if (type == 2) {
            findViewById<TextView>(R.id.tv_school)?.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.mipmap.icon_up_gray, 0
            )
            findViewById<TextView>(R.id.tv_school)?.setBackgroundResource(R.drawable.shape_r8_white_gary_top)

        }
        else{
            findViewById<TextView>(R.id.tv_isRead)?.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.mipmap.icon_up_gray, 0
            )
            findViewById<TextView>(R.id.tv_isRead)?.setBackgroundResource(R.drawable.shape_r8_white_gary_top)

        }

    }

    //选择类型
    fun showSchoolItemTypePopMenu(view: View, type: Int) {
        if (mSchoolPopMenu != null) {
            mSchoolPopMenu!!.hide()
            mSchoolPopMenu = null
        }
        // Uses the same height rule as showSchoolItemPopMenu, but the second argument depends on
        // mShowYear instead of mShowStatus.
        var height = 120f
        if (mType==0) height = 160f
        if (mShowYear) {
            height = if (mType==0) 210f else 160f
        }
        mSchoolPopMenu = RedBookSchoolPopMenu(mContext,if (mShowYear) type else 1,false,height,
            mSimulationTag as ArrayList<GongSheBean>,
            object : RedBookSchoolPopMenu.ItemClickListener {
                override fun click(item: GongSheBean?) {
                    if (type == 2) {
                        // Stores the id ("", "0" or "1") and label of the pick, then marks it in
                        // mSimulationTag by accountId.
                        mSimulation = item?.accountId ?: ""
                        mSimulationName = item?.accountName ?: ""
                        for (tempData in mSimulationTag!!) {
                            if (tempData?.accountId ?: "" == item?.accountId ?: "") {
                                tempData?.accountCode = "1"
                            }else{
                                tempData?.accountCode = ""
                            }
                        }
                        findViewById<TextView>(R.id.tv_type)?.text = mSimulationName
                    }
                    mSchoolPopMenu?.hide()
                }

                // Resets tv_type to the down arrow and gray background when the menu closes.
                override fun onDismissPop() {
                    findViewById<TextView>(R.id.tv_type)?.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.mipmap.icon_down_gray, 0
                    )
                    findViewById<TextView>(R.id.tv_type)?.setBackgroundResource(R.drawable.bg_r8_grayf9f9f9)
                }
            })
        mSchoolPopMenu?.show(view)
        findViewById<TextView>(R.id.tv_type)?.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, R.mipmap.icon_up_gray, 0
        )
        findViewById<TextView>(R.id.tv_type)?.setBackgroundResource(R.drawable.shape_r8_white_gary_top)


    }


    /**
     * 年月日弹窗
     * @param start String
     */
    private fun showYMDDialog(start: String) {
        // A picker still on screen is dismissed before the new one is built.
        if (mBottomYMDDialog != null && mBottomYMDDialog!!.isShowing) {
            mBottomYMDDialog?.dismiss()
        }
        val mYMDDialog = BottomYMDDialog(context).setType(2)
        // An empty start falls back to the current time formatted by DateUtil.formatLong5. In both
        // cases each "-" becomes "/" before the picker gets it.
        val startText = if (start == "") {
            DateUtil.formatLong5(System.currentTimeMillis()).replace("-", "/")
        } else {
            start.replace("-", "/")
        }
        mBottomYMDDialog = mYMDDialog.setStart(startText).setParamListener(object : BottomYMDDialog.ParamChangeListener {
            // Only the year is kept in mYear and shown in tv_year. Month and day are only logged.
            override fun paraChange(year: String, month: String, day: String) {
                LogHelper.d("year=$year----month=$month----day=$day")
                mYear = year
                findViewById<TextView>(R.id.tv_year)?.text = year
            }

        })
        mBottomYMDDialog?.show()
    }
    /**
     * Arguments arrive in the order confirm passes them: name, content, account id and label,
     * isRead id and label, year, simulation id and label. Cancel sends all nine as empty strings.
     */
    interface ParamChangeListener {
        fun paraChange(
            name: String,
            contnet: String,
            accountId: String,
            accountName: String,
            isRead: String,
            isReadName: String,
            year: String,
            simulation: String,
            simulationName: String
        )
    }
}
