/*
 * Shows a bottom-sheet filter dialog for notes with a start and end date, free text and a
 * review-status choice. Callers set the starting values through the chained setters before the
 * first show, because onCreate calls setData once to copy them into the views and wire the
 * buttons. The date labels open a BottomYMDDialog whose callback rewrites mStart or mEnd. The
 * status label opens a RedBookSchoolPopMenu over mSchoolTag whose callback updates mAccountId,
 * mAccountName and the selection flags. Confirm hands all current values to the
 * ParamChangeListener, cancel hands it seven empty strings, and both then dismiss.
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
import com.app.dfjy.std.bean.GongSheBean
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.click

class BottomMsgNoteDialog: Dialog {

    /**
     * Set only by the single-argument constructor; the status menu is built with it.
     */
    private var mContext: Context? = null
    private var mType = 1

    /**
     * An empty string means no date is set; the picker stores dates as year/month/day joined by
     * slashes.
     */
    private var mStart = ""
    private var mEnd = ""
    private var mStartTime = ""
    private var mEndTime = ""
    private var mContent = ""
    /**
     * An empty id stands for the first entry in mSchoolTag, which is the default choice.
     */
    private var mAccountId = ""
    private var mAccountName = ""
    private var mSchoolPopMenu: RedBookSchoolPopMenu? = null

    /**
     * Holds the four status entries that setData rebuilds; the entry whose accountCode is "1" is
     * the selected one, and the popup menu reads and mutates these same objects.
     */
    private val mSchoolTag = ArrayList<GongSheBean>()
    fun getMSchoolTag(): List<GongSheBean> {
        return mSchoolTag
    }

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
        // setData looks views up with findViewById, so it must run after setContentView.
        setContentView(R.layout.dialog_msg_note_bottom)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setData()

        val window = window
        // Clearing the decor padding together with the MATCH_PARENT width lets the sheet reach
        // both screen edges.
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        window?.setGravity(Gravity.BOTTOM)
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = lp
        window?.setWindowAnimations(R.style.dialog_animation)
    }

    fun setData() {

        val mDate0 = GongSheBean()
        mDate0.accountId = ""
        mDate0.accountName = "全部"

        val mDate1 = GongSheBean()
        mDate1.accountId = "1"
        mDate1.accountName = "未批阅"

        val mDate2 = GongSheBean()
        mDate2.accountId = "2"
        mDate2.accountName = "批阅中"

        val mDate3 = GongSheBean()
        mDate3.accountId = "3"
        mDate3.accountName = "已批阅"
        // Picks the selected entry from the name passed in; any name with no match, including the
        // default empty one, selects the first entry.
        if(mAccountName=="未批阅"){
            mDate1.accountCode = "1"
        }else if(mAccountName=="批阅中"){
            mDate2.accountCode = "1"
        }else if(mAccountName=="已批阅"){
            mDate3.accountCode = "1"
        }else{
            mDate0.accountCode = "1"
        }

        // Clearing first keeps the list at exactly four entries if setData runs again.
        mSchoolTag.clear()
        mSchoolTag.add(mDate0)
        mSchoolTag.add(mDate1)
        mSchoolTag.add(mDate2)
        mSchoolTag.add(mDate3)
        toHomeCityPerData(false)
        findViewById<TextView>(R.id.tv_school)?.text = mAccountName

        findViewById<EditText>(R.id.et_content)?.setText(mContent)
        if(mStart != ""){
            // Joins the date and the time with a space, so date D with time T appears as "D T".
            findViewById<TextView>(R.id.tv_start)?.text = "$mStart $mStartTime"
        }
        if(mEnd != ""){
            findViewById<TextView>(R.id.tv_end)?.text = "$mEnd $mEndTime"
        }

        findViewById<TextView>(R.id.tv_start)?.click {
            showYMDDialog(1, mStart)
        }
        findViewById<TextView>(R.id.tv_end)?.click {
            showYMDDialog(2, mEnd)
        }
        findViewById<ImageView>(R.id.img_close)?.click {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel)?.click {
            // Cancel reports seven empty strings to the listener, while the close icon dismisses
            // without notifying anyone.
            mChangeListener?.paraChange("", "", "", "", "", "", "")
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm)?.click {
            // The text is read from the EditText at click time rather than from mContent, so edits
            // made in the dialog are what the listener gets; a null text becomes "".
            mChangeListener?.paraChange(mStart, mStartTime, mEnd, mEndTime, findViewById<EditText>(R.id.et_content)?.text?.toString() ?: "", mAccountId, mAccountName)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_school)?.click{
            showSchoolItemPopMenu(findViewById<TextView>(R.id.tv_school), 2)
        }
    }

    /**
     * 选择年月日
     */
    private var mBottomYMDDialog: BottomYMDDialog? = null
    /**
     * A type of 1 writes the picked date into the start fields, and any other value writes the end
     * fields.
     */
    private fun showYMDDialog(type: Int, start: String) {
        if (mBottomYMDDialog != null && mBottomYMDDialog!!.isShowing) {
            mBottomYMDDialog!!.dismiss()
        }
        // When no date is set, the picker is seeded with the current date, and dashes are turned
        // into slashes to match the stored form.
        val start1: String = if (start == "") {
            DateUtil.formatLong5(System.currentTimeMillis()).replace("-", "/")
        } else {
            start.replace("-", "/")
        }
        mBottomYMDDialog =
            BottomYMDDialog(context).setStart(start1)
                .setParamListener(object : BottomYMDDialog.ParamChangeListener {
                    override fun paraChange(year: String, month: String, day: String) {
                        LogHelper.d("year=$year----month=$month----day=$day")
                        if (type == 1) {
                            mStart = "$year/$month/$day"
                            // Only the date is shown here; mStartTime keeps its earlier value and
                            // is still passed on confirm.
                            findViewById<TextView>(R.id.tv_start)?.text = "$mStart"
                        } else {
                            mEnd = "$year/$month/$day"
                            findViewById<TextView>(R.id.tv_end)?.text = "$mEnd"
                        }

                    }
                })
        if(mBottomYMDDialog != null) {
            mBottomYMDDialog!!.show()
        }
    }

    /**
     * 弹出批阅状态选择菜单
     */
    fun showSchoolItemPopMenu(view: View, type: Int) {

        // Any earlier menu is hidden and dropped, so only one menu is live at a time.
        if(mSchoolPopMenu != null){
            mSchoolPopMenu!!.hide()
            mSchoolPopMenu = null
        }
        mSchoolPopMenu = RedBookSchoolPopMenu(mContext, 1, false,120F,mSchoolTag,object : RedBookSchoolPopMenu.ItemClickListener {
            override fun click(bean: GongSheBean?) {
                mAccountName = bean?.accountName ?: ""
                mAccountId = bean?.accountId ?: ""

                for (item in mSchoolTag) {
                    // Selection is single and matched by id: a null bean compares as "", so it
                    // marks the first entry, whose id is empty, and clears the other three.
                    if (item?.accountId ?: "" == bean?.accountId ?: "") {
                        item.accountCode = "1"
                    } else {
                        item.accountCode = ""
                    }
                }

                findViewById<TextView>(R.id.tv_school)?.text = "${bean?.accountName ?: ""}"

                mSchoolPopMenu?.hide()
            }


            // Restores the down arrow and gray background that were swapped in when the menu
            // opened.
            override fun onDismissPop() {
                findViewById<TextView>(R.id.tv_school).setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.icon_down_gray,0)
                findViewById<TextView>(R.id.tv_school)?.setBackgroundResource(R.drawable.bg_r8_grayf9f9f9)
            }
        })
        mSchoolPopMenu?.show(view)
        // While the menu is open, the label shows an up arrow and a different background;
        // onDismissPop swaps them back.
        findViewById<TextView>(R.id.tv_school).setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.icon_up_gray,0)
        findViewById<TextView>(R.id.tv_school)?.setBackgroundResource(R.drawable.shape_r8_white_gary_top)
    }

    /**
     * Each setter returns the dialog for chaining, and its value reaches the views only when
     * setData runs from onCreate.
     */
    fun setStart(start: String): BottomMsgNoteDialog {mStart = start
        return this}
    fun setEnd(end: String): BottomMsgNoteDialog {mEnd = end
        return this}
    fun setStartTime(startTime: String): BottomMsgNoteDialog {mStartTime = startTime
        return this}
    fun setEndTime(endTime: String): BottomMsgNoteDialog {mEndTime = endTime
        return this}
    fun setContent(content: String): BottomMsgNoteDialog {mContent = content
        return this}
    fun setAccountId(accountId: String): BottomMsgNoteDialog {mAccountId = accountId
        return this}
    fun setAccountName(accountName: String): BottomMsgNoteDialog {mAccountName = accountName
        return this}
    fun setType(type: Int): BottomMsgNoteDialog {mType = type
        return this}
    fun setParamListener(listener: ParamChangeListener): BottomMsgNoteDialog {
        mChangeListener = listener
        return this
    }

    fun toHomeCityPerData(isShow: Boolean) {

    }

    private var mChangeListener: ParamChangeListener? = null
    /**
     * Receives the dialog's values in the order start date, start time, end date, end time, text,
     * status id and status name.
     */
    interface ParamChangeListener {
        fun paraChange(
            start: String,
            startTime: String,
            end: String,
            endTime: String,
            contnet: String,
            accountId: String,
            accountName: String,
        )
    }
}
