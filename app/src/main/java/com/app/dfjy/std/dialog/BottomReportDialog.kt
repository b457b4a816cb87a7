/*
 * A bottom-sheet filter dialog that gathers a date range, name and content text, two status
 * choices and, when mType is not 1, a question-source choice, then hands them back through
 * ParamChangeListener. Callers seed the state with the chained setters before showing, and
 * onCreate then runs setData, which fills the views, wires the clicks and starts getStatusList to
 * fetch both status lists. The three GongSheBean lists are shared by the network callback and the
 * popups, with accountCode "1" flagging the current choice in each. Only one popup and one date
 * picker are kept at a time. Confirm reports every current value, cancel reports twelve empty
 * strings, and both dismiss.
 */
package com.app.dfjy.std.dialog

import android.annotation.SuppressLint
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

class BottomReportDialog : Dialog {
    /**
     * Only the one-argument constructor assigns this, so the other two constructors leave it null
     * when it reaches the popup and the network observer.
     */
    private var mContext: Context? = null
    private var mBottomYMDDialog: BottomYMDDialog? = null
    private var mChangeListener: ParamChangeListener? = null
    var mSchoolPopMenu: RedBookSchoolPopMenu? = null
    /**
     * Decides which views setData shows: 1 hides et_name and tv_type, and any other value shows
     * them and builds mSimulationTag.
     */
    private var mType = 1 //1是批改，2是模拟
    /**
     * Dates are held as year/month/day joined by "/", and setData appends the separate time field
     * after a space when it displays them.
     */
    var mStart = ""
    var mEnd = ""
    private var mStartTime = ""
    private var mEndTime = ""
    private var mContent = ""
    private var mName = ""
    /**
     * Selection for the tv_isRead popup; its id half (mIsRead) and this name are matched against
     * mSchoolTag entries.
     */
    var mIsReadName = ""
    var mIsRead = ""
    private var mSimulation = ""
    private var mSimulationName = ""
    /**
     * Selection for the tv_school popup; this id and mAccountName are matched against mReadTag
     * entries.
     */
    var mAccountId = ""//批改状态
    var mAccountName = ""
    /**
     * mutableListOf creates a java.util.ArrayList, which is why the casts to ArrayList in the
     * popup builders succeed.
     */
    val mSchoolTag:MutableList<GongSheBean> = mutableListOf()//练习状态
    val mReadTag:MutableList<GongSheBean> = mutableListOf()//批改状态
    val mSimulationTag:MutableList<GongSheBean> = mutableListOf()//模拟筛选

    /**
     * Uses the CustomizeDialog style unless a theme is passed through the second constructor.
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
        setContentView(R.layout.dialog_report_bottom)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // setData runs from onCreate, which Android calls only on the first show, so setter calls
        // made after the first show are not copied into the views.
        setData()
        // Pins the sheet to the bottom at full width with no decor padding, so it spans the screen
        // edge to edge.
        val window = window
        window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            val params = it.attributes
            val lp = params
            it.setGravity(Gravity.BOTTOM)
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            it.setAttributes(lp)
            it.setWindowAnimations(R.style.dialog_animation)
        }


    }

    @SuppressLint("SetTextI18n")
    fun setData() {
        // Prefetches both status lists without opening a popup, so the first tap on tv_school or
        // tv_isRead can usually open its list at once.
        getStatusList(false, 1)
        if(mType == 1){
            (findViewById(R.id.et_name) as? EditText)?.visibility = View.GONE
            (findViewById(R.id.tv_type) as? TextView)?.visibility = View.GONE
        }else{
            (findViewById(R.id.et_name) as? EditText)?.visibility = View.VISIBLE
            (findViewById(R.id.tv_type) as? TextView)?.visibility = View.VISIBLE
            // Fixed source options: "全部" with an empty id, then ids "0" and "1"; the entry whose
            // name equals mSimulationName gets accountCode "1".
            var gongSheBean = GongSheBean()
            gongSheBean.accountId = ""
            gongSheBean.accountName = "全部"
            if(mSimulationName == "全部"){
                gongSheBean.accountCode = "1"
            }
            var gongSheBean1 = GongSheBean()
            gongSheBean1.accountId = "0"
            gongSheBean1.accountName = "历年试题"
            if(mSimulationName == "历年试题"){
                gongSheBean1.accountCode = "1"
            }
            var gongSheBean3 = GongSheBean()
            gongSheBean3.accountId = "1"
            gongSheBean3.accountName = "模拟题"
            if(mSimulationName == "模拟题"){
                gongSheBean3.accountCode = "1"
            }
            // Cleared first so that calling setData again does not stack duplicate entries.
            mSimulationTag.clear()
            mSimulationTag.add(gongSheBean)
            mSimulationTag.add(gongSheBean1)
            mSimulationTag.add(gongSheBean3)
            (findViewById(R.id.tv_type) as? TextView)?.text = mSimulationName
        }

        (findViewById(R.id.tv_school) as? TextView)?.text = mAccountName
        (findViewById(R.id.tv_isRead) as? TextView)?.text = mIsReadName
        (findViewById(R.id.et_name) as? EditText)?.setText(mName)
        (findViewById(R.id.et_content) as? EditText)?.setText(mContent)
        // An empty date leaves the layout's own text in place; otherwise, for example, mStart
        // "a/b/c" with mStartTime "t" shows "a/b/c t".
        if(mStart != ""){
            (findViewById(R.id.tv_start) as? TextView)?.text = mStart+" "+mStartTime
        }
        if(mEnd != ""){
            (findViewById(R.id.tv_end) as? TextView)?.text = mEnd+" "+mEndTime
        }

        (findViewById(R.id.tv_start) as? TextView)?.click {
            showYMDDialog(1,mStart)
        }
        (findViewById(R.id.tv_end) as? TextView)?.click {
            showYMDDialog(2,mEnd)
        }
        (findViewById(R.id.img_close) as? ImageView)?.click {
            dismiss()
        }
        (findViewById(R.id.tv_cancel) as? TextView)?.click {
            // Cancel sends every field empty, in the same order confirm uses, so the receiver can
            // treat it as a reset.
            mChangeListener?.paraChange("","","","","","","","","","","","")
            dismiss()
        }
        (findViewById(R.id.tv_confirm) as? TextView)?.click {
            mChangeListener?.let {
                // Name and content are read from the edit texts at click time, so typing after
                // setName or setContent is what gets reported.
                val name: String = (findViewById(R.id.et_name) as? EditText)?.text?.toString() ?: ""
                val content: String = (findViewById(R.id.et_content) as? EditText)?.text?.toString() ?: ""
                it.paraChange(mStart,mStartTime,mEnd,mEndTime,name,content,mAccountId,mAccountName,mIsRead,mIsReadName,mSimulation,mSimulationName)
            }
            // Dismisses even when no listener was set.
            dismiss()
        }

        (findViewById(R.id.tv_school) as? TextView)?.click {
            // An empty list means the fetch has not filled it yet, so it is requested again with
            // isShow set and the popup opens from the response.
            if(mReadTag.size > 0){
                showSchoolItemPopMenu((findViewById(R.id.tv_school) as? TextView)!!,2)
            }else{
                getStatusList(true, 2)
            }
        }
        (findViewById(R.id.tv_isRead) as? TextView)?.click {
            if(mSchoolTag.size > 0){
                showSchoolItemPopMenu((findViewById(R.id.tv_isRead) as? TextView)!!,3)
            }else{
                getStatusList(true, 3)
            }
        }

        (findViewById(R.id.tv_type) as? TextView)?.click {
            // The source popup needs no fetch because setData builds its list locally.
            showSchoolItemTypePopMenu((findViewById(R.id.tv_type) as? TextView)!!, 2)
        }
    }

    /**
     * type 1 writes the chosen date to mStart and tv_start, and any other type writes it to mEnd
     * and tv_end.
     */
    private fun showYMDDialog(type:Int,start: String) {
        mBottomYMDDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        // A blank start opens the picker on today's date from DateUtil.formatLong5, with "-"
        // turned into "/" to match the stored format.
        mBottomYMDDialog = BottomYMDDialog(context)
            .setStart(if (start == "") DateUtil.formatLong5(System.currentTimeMillis()).replace("-","/") else start.replace("-","/"))
            .setParamListener(object :
                BottomYMDDialog.ParamChangeListener {
                override fun paraChange(year: String, month: String, day: String) {
                    LogHelper.d("year=${year}----month=${month}----day=${day}")
                    if(type == 1){
                        // The picked date replaces mStart, but mStartTime is kept as it was and is
                        // no longer shown next to it.
                        mStart = "${year}/${month}/${day}"
                        (findViewById(R.id.tv_start) as? TextView)?.text = mStart

                    }else{
                        mEnd = "${year}/${month}/${day}"
                        (findViewById(R.id.tv_end) as? TextView)?.text = mEnd

                    }
                }
            })
        mBottomYMDDialog?.show()
    }

    /**
     * type 2 lists mReadTag under tv_school and drives mAccountId/mAccountName, and any other type
     * lists mSchoolTag under tv_isRead and drives mIsRead/mIsReadName.
     */
    fun showSchoolItemPopMenu(view: View, type: Int) {
        // mSchoolPopMenu is also used by the source popup, so an open menu of either kind is
        // hidden before a new one is built.
        mSchoolPopMenu?.let {
            it.hide()
            mSchoolPopMenu = null
        }
        mSchoolPopMenu = RedBookSchoolPopMenu(
            mContext,
            type,
            false,
            if(mType == 1) 120f else 200f,
            if(type == 2 )mReadTag as ArrayList<GongSheBean> else mSchoolTag as ArrayList<GongSheBean>,
            object : RedBookSchoolPopMenu.ItemClickListener{
                // A null bean turns into an empty id and name, and the empty id then flags the
                // "全部" entry, because that entry's accountId is "".
                override fun click(bean: GongSheBean?) {
                    if(type ==2){
                        mAccountName = bean?.accountName ?: ""
                        mAccountId = bean?.accountId ?: ""
                        for (item in mReadTag){
                            // The elvis operator binds tighter than ==, so both ids fall back to
                            // "" before the comparison, and only entries sharing the picked id get
                            // "1".
                            item.accountCode = if(item.accountId ?: "" == bean?.accountId ?: "" ) "1" else ""
                        }
                        (findViewById(R.id.tv_school) as? TextView)?.text = mAccountName
                    }else{
                        mIsReadName = bean?.accountName ?: ""
                        mIsRead = bean?.accountId ?: ""
                        for (item in mSchoolTag){
                            item.accountCode = if(item.accountId ?: "" == bean?.accountId ?: "" ) "1" else ""
                        }
                        (findViewById(R.id.tv_isRead) as? TextView)?.text = mIsReadName
                    }
                    mSchoolPopMenu?.hide()
                }
                // Puts the down arrow and the idle background back on whichever anchor this popup
                // was opened from.
                override fun onDismissPop() {
                    if(type == 2) {
                        (findViewById(R.id.tv_school) as TextView).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_down_gray, 0)
                        (findViewById(R.id.tv_school) as? TextView)?.setBackgroundResource(R.drawable.bg_r8_grayf9f9f9)
                    }else{

                        (findViewById(R.id.tv_isRead) as TextView).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_down_gray, 0)
                        (findViewById(R.id.tv_isRead) as? TextView)?.setBackgroundResource(R.drawable.bg_r8_grayf9f9f9)
                    }
                }
            }
        )
        // The anchor switches to the up arrow and the open-state background, and onDismissPop
        // reverses this.
        mSchoolPopMenu?.show(view)
        if(type == 2) {
            (findViewById(R.id.tv_school) as TextView).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_up_gray, 0)
            (findViewById(R.id.tv_school) as? TextView)?.setBackgroundResource(R.drawable.shape_r8_white_gary_top)
        }else{
            (findViewById(R.id.tv_isRead) as TextView).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_up_gray, 0)
            (findViewById(R.id.tv_isRead) as? TextView)?.setBackgroundResource(R.drawable.shape_r8_white_gary_top)
        }
    }

    /**
     * Its type argument does not affect anything; the menu is always built with type 1 over
     * mSimulationTag.
     */
    fun showSchoolItemTypePopMenu(view: View, type: Int) {
        mSchoolPopMenu?.let {
            it.hide()
            mSchoolPopMenu = null
        }
        mSchoolPopMenu = RedBookSchoolPopMenu(
            mContext,
            1,
            false,
            if(mType == 1) 120f else 160f,
            mSimulationTag as ArrayList<GongSheBean>,
            object : RedBookSchoolPopMenu.ItemClickListener{
                // Saves the picked source id and name, which confirm reports as simulation and
                // simulationName.
                override fun click(bean: GongSheBean?) {
                    mSimulation = bean?.accountId ?: ""
                    mSimulationName = bean?.accountName ?: ""
                    for (item in mSimulationTag){
                        item.accountCode = if(item.accountId ?: "" == bean?.accountId ?: "" ) "1" else ""
                    }
                    (findViewById(R.id.tv_type) as? TextView)?.text = mSimulationName
                    mSchoolPopMenu?.hide()
                }
                override fun onDismissPop() {
                    (findViewById(R.id.tv_type) as TextView).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_down_gray, 0)
                    (findViewById(R.id.tv_type) as? TextView)?.setBackgroundResource(R.drawable.bg_r8_grayf9f9f9)
                }
            }
        )
        mSchoolPopMenu?.show(view)
        (findViewById(R.id.tv_type) as TextView).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_up_gray, 0)
        (findViewById(R.id.tv_type) as? TextView)?.setBackgroundResource(R.drawable.shape_r8_white_gary_top)
    }

    /**
     * Each setter returns this so calls can be chained, and each must run before the first show to
     * reach the views.
     */
    fun setStart(start: String): BottomReportDialog {
        mStart = start
        return this
    }
    fun setEnd(end: String): BottomReportDialog {
        mEnd = end
        return this
    }
    fun setStartTime(startTime: String): BottomReportDialog {
        mStartTime = startTime
        return this
    }
    fun setEndTime(endTime: String): BottomReportDialog {
        mEndTime = endTime
        return this
    }
    fun setName(name: String): BottomReportDialog {
        mName = name
        return this
    }
    fun setContent(content: String): BottomReportDialog {
        mContent = content
        return this
    }
    fun setAccountId(accountId: String): BottomReportDialog {
        mAccountId = accountId
        return this
    }
    fun setAccountName(accountName: String): BottomReportDialog {
        mAccountName = accountName
        return this
    }
    fun setType(type: Int): BottomReportDialog {
        mType = type
        return this
    }
    fun setIsRead(isRead: String): BottomReportDialog {
        mIsRead = isRead
        return this
    }
    fun setIsReadName(isReadName: String): BottomReportDialog {
        mIsReadName = isReadName
        return this
    }
    fun setSimulation(simulation: String): BottomReportDialog {
        mSimulation = simulation
        return this
    }
    fun setSimulationName(simulationName: String): BottomReportDialog {
        mSimulationName = simulationName
        return this
    }
    /**
     * Without a listener, both confirm and cancel simply dismiss.
     */
    fun setParamListener(listener: ParamChangeListener): BottomReportDialog {
        mChangeListener = listener
        return this
    }


    /**
     * isShow and type let a tap on an empty list reopen its popup after loading, while type 1 from
     * setData only fills the lists.
     */
    private fun getStatusList(isShow:Boolean,type:Int) {

        // One dictionary request returns both sections, exercise_status and essay_correct_status.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(DictApi::class.java)
                .getDict("exercise_status,essay_correct_status"),
            object : BaseObserver<Response<ResponseBody>>(mContext, null) {
                override fun onHandleSuccess(response: Response<ResponseBody>?) {
                    try {
                        // Only HTTP 200 with a body is parsed, and string() consumes the body, so
                        // it is read only once here.
                        if (response?.code() == 200) {
                            if (response.body() == null) return
                            val data = response.body()!!.string()
                            val result = GsonUtil.buildGson().fromJson(data, DifficultLevelBean::class.java)
                            if (result != null) {
                                // Each section is rebuilt only when it has entries, so an empty
                                // section keeps whatever list is already loaded.
                                if (StatusCodeUtil.checkCode(result.code ?: 0, result.msg ?: "")) {
                                    // exercise_status 填充 mSchoolTag
                                    if(result.data != null && (result.data?.exercise_status?.size ?: 0) > 0){
                                        // The rebuilt list starts with a "全部" entry that has an
                                        // empty id, followed by one entry per dictionary item,
                                        // where itemCode becomes accountId and itemName becomes
                                        // accountName.
                                        mSchoolTag.clear()
                                        var gongSheBean = GongSheBean()
                                        gongSheBean.accountId = ""
                                        gongSheBean.accountName = "全部"
                                        if(mIsReadName == "全部"){
                                            gongSheBean.accountCode = "1"
                                        }
                                        mSchoolTag.add(gongSheBean)
                                        result.data?.exercise_status?.forEach {
                                            var bean = GongSheBean()
                                            bean.accountId = it?.itemCode ?: ""
                                            bean.accountName = it?.itemName ?: ""
                                            // The item whose code equals the current mIsRead is
                                            // flagged, so the popup opens with the saved choice
                                            // marked.
                                            if(mIsRead ==(it?.itemCode ?: "")){
                                                bean.accountCode = "1"
                                            }
                                            mSchoolTag.add(bean)

                                        }
                                        // When isShow is true and type is 2, the tv_school popup,
                                        // which lists mReadTag, is opened from this block.
                                        if(isShow && type == 2){
                                            showSchoolItemPopMenu((findViewById(R.id.tv_school) as? TextView)!!,2)
                                        }
                                    }
                                    // essay_correct_status 填充 mReadTag
                                    if(result.data != null && (result.data?.essay_correct_status?.size ?: 0) > 0){
                                        // Rebuilt the same way as mSchoolTag, except that "全部" and
                                        // the items are matched against mAccountName and
                                        // mAccountId.
                                        mReadTag.clear()
                                        var gongSheBean = GongSheBean()
                                        gongSheBean.accountId = ""
                                        gongSheBean.accountName = "全部"
                                        if(mAccountName == "全部"){
                                            gongSheBean.accountCode = "1"
                                        }
                                        mReadTag.add(gongSheBean)
                                        result.data?.essay_correct_status?.forEach {
                                            var bean = GongSheBean()
                                            bean.accountId = it?.itemCode ?: ""
                                            bean.accountName = it?.itemName ?: ""
                                            if(mAccountId ==(it?.itemCode ?: "")){
                                                bean.accountCode = "1"
                                            }
                                            mReadTag.add(bean)
                                        }
                                        // When isShow is true and type is 3, the tv_isRead popup,
                                        // which lists mSchoolTag, is opened here, after both lists
                                        // have been rebuilt.
                                        if(isShow && type == 3){
                                            showSchoolItemPopMenu((findViewById(R.id.tv_isRead) as? TextView)!!,3)
                                        }
                                    }
                                }

                            }

                        } else {
                            // For a non-200 reply, the raw error body text and the status code go
                            // to StatusCodeUtil to build the toast message.
                            val bytes = response!!.errorBody()!!.bytes()
                            val string = String(bytes)
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), string))
                        }

                    } catch (e: Exception) {
                        // Parsing and view errors raised inside the callback are passed to
                        // StatusCodeUtil rather than thrown.
                        StatusCodeUtil.errorException(e)
                    }

                }

                // Transport-level failures go through the base observer first and are then passed
                // to StatusCodeUtil.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let {
                        StatusCodeUtil.handleErrorException(it)
                    }
                }
            })
    }

    /**
     * Receives the twelve values in a fixed order (dates and times, name, content, the tv_school
     * id and name, the tv_isRead id and name, the source id and name), and cancel sends all twelve
     * as "".
     */
    interface ParamChangeListener {
        fun paraChange(start: String, startTime: String, end: String,endTime:String,name:String,contnet:String,accountId:String,
                       accountName:String, isRead:String,isReadName:String, simulation:String,simulationName:String)
    }
}
