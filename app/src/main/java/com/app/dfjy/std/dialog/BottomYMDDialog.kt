/*
 * Shows a bottom-anchored date picker built from year, month and day NumberWheelView wheels,
 * seeded from a slash-separated start string, and reports the confirmed choice as strings through
 * ParamChangeListener. The builder-style setters store the type, start text and listener in fields
 * that onCreate reads once through setData, so they must be called before the dialog is first
 * shown. While the user scrolls, the wheel listeners call setCurDay, which rebuilds the day
 * wheel's range from getTotalDaysInMonth and keeps the chosen day within it. Type 2 hides the
 * month and day wheels so that only the year is visible.
 */
package com.app.dfjy.std.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.click
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.impl.BirthdayFormatter
import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener
import com.github.gzuliyujiang.wheelview.widget.NumberWheelView
import com.github.gzuliyujiang.wheelview.widget.WheelView

class BottomYMDDialog : Dialog {
    // 弹框类型
    private var mType: Int = 1
    /**
     * Start date in the form year/month/day, such as "2023/04/15", which setData splits on "/" to
     * set each wheel's default.
     */
    private var mStart: String = ""


    private var startValue: DateEntity? = null
    private var endValue: DateEntity? = null
    private var selectedYear: Int? = null
    private var selectedMonth: Int? = null
    private var selectedDay: Int? = null


    var mDataList = ArrayList<String>()

    /**
     * Receives the confirmed date; if it is null, confirming only dismisses the dialog.
     */
    private var mChangeListener: ParamChangeListener? = null

    /**
     * Only the single-argument constructor sets this, so dialogs built with the other constructors
     * skip the colour and background styling in setData.
     */
    private var mContext: Context? = null


    constructor(context: Context) : super(context, R.style.CustomizeDialog) {
        this.mContext = context
    }


    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    protected constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setData, because setData finds every wheel and button by
        // id in this content view.
        setContentView(R.layout.dialog_customize_y_m_d)
        setCancelable(true) //是否可以取消
        setCanceledOnTouchOutside(true) //是否可以点击外部取消
        setData()

        // Width and gravity are set after setContentView so the sheet spans the screen and sits at
        // the bottom.
        val window = window
        val params = window?.attributes
        window?.setGravity(Gravity.BOTTOM) //设置在下方
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = params

        window?.setWindowAnimations(R.style.dialog_animation)
    }

    fun setData() {
        // An empty start string splits to a single empty part, so the month and day lookups below
        // fall back to 1 and the year default is an empty string.
        val strs = mStart.split("/")
        // The year wheel offers 1950 to 2050 in steps of 1.
        findViewById<NumberWheelView>(R.id.yearPicker)?.setRange(1950, 2050,1)
        findViewById<NumberWheelView>(R.id.yearPicker)?.setDefaultValue(strs.getOrNull(0))


        findViewById<NumberWheelView>(R.id.yearPicker)?.setFormatter{
            BirthdayFormatter().formatYear(it as Int)
        }
        if (mContext != null) {
            findViewById<NumberWheelView>(R.id.yearPicker)?.setCurtainColor(
                mContext!!.resources.getColor(
                    R.color.grayF5F5F5
                )
            )
            findViewById<NumberWheelView>(R.id.yearPicker)?.setSelectedTextColor(
                mContext!!.resources.getColor(
                    R.color.black
                )
            )
            findViewById<NumberWheelView>(R.id.yearPicker)?.setTextColor(
                mContext!!.resources.getColor(
                    R.color.gray6A6A6A
                )
            )
            findViewById<NumberWheelView>(R.id.yearPicker)?.setBackgroundResource(R.drawable.shape_r8_white)
        }
        findViewById<NumberWheelView>(R.id.yearPicker)?.setCurtainEnabled(false)
        findViewById<NumberWheelView>(R.id.yearPicker)?.setCurtainCorner(4)
        findViewById<NumberWheelView>(R.id.yearPicker)?.setCurtainRadius(DisplayUtil.dp2px(mContext, 10f))
        findViewById<NumberWheelView>(R.id.yearPicker)?.setIndicatorEnabled(true)

        // Type 2 hides the month and day wheels and skips their range setup, but the day wheel's
        // styling below still runs.
        if (mType == 2) {
            findViewById<NumberWheelView>(R.id.monthPicker)?.visibility = View.GONE
            findViewById<NumberWheelView>(R.id.dayPicker)?.visibility = View.GONE
        }else {
            findViewById<NumberWheelView>(R.id.monthPicker)?.setRange(1, 12, 1)
            // Positions are zero-based, so month 4 becomes position 3; a non-numeric month part
            // makes toInt throw.
            findViewById<NumberWheelView>(R.id.monthPicker)?.setDefaultPosition((strs.getOrNull(1)?.toInt() ?: 1) - 1)
            findViewById<NumberWheelView>(R.id.monthPicker)?.setFormatter{
                BirthdayFormatter().formatMonth(it as Int)
            }

            if (mContext != null) {
                findViewById<NumberWheelView>(R.id.monthPicker)?.setCurtainColor(
                    mContext!!.resources.getColor(
                        R.color.grayF5F5F5
                    )
                )
                findViewById<NumberWheelView>(R.id.monthPicker)?.setSelectedTextColor(
                    mContext!!.resources.getColor(
                        R.color.black
                    )
                )
                findViewById<NumberWheelView>(R.id.monthPicker)?.setTextColor(
                    mContext!!.resources.getColor(
                        R.color.gray6A6A6A
                    )
                )
                findViewById<NumberWheelView>(R.id.monthPicker)?.setBackgroundResource(R.drawable.shape_r8_white)

            }
            findViewById<NumberWheelView>(R.id.monthPicker)?.setCurtainEnabled(false)
            findViewById<NumberWheelView>(R.id.monthPicker)?.setCurtainCorner(4)
            findViewById<NumberWheelView>(R.id.monthPicker)?.setCurtainRadius(DisplayUtil.dp2px(mContext, 10f))
            findViewById<NumberWheelView>(R.id.monthPicker)?.setIndicatorEnabled(true)


            // The first day range comes from the start year and month, with an empty year treated
            // as 2025; for example "2023/04/15" gives 30 days, and the default position is 14,
            // which is day 15.
            val days = getTotalDaysInMonth(strs.getOrNull(0)?.takeIf { it.isNotEmpty() }?.toInt() ?: 2025,
                strs.getOrNull(1)?.toInt() ?: 1)

            findViewById<NumberWheelView>(R.id.dayPicker)?.setRange(1, days, 1)
            findViewById<NumberWheelView>(R.id.dayPicker)?.setDefaultPosition((strs.getOrNull(2)?.toInt() ?: 1) - 1)
            findViewById<NumberWheelView>(R.id.dayPicker)?.setFormatter{
                BirthdayFormatter().formatDay(it as Int)
            }
        }


        if (mContext != null) {
            findViewById<NumberWheelView>(R.id.dayPicker)?.setCurtainColor(
                mContext!!.resources.getColor(
                    R.color.grayF5F5F5
                )
            )
            findViewById<NumberWheelView>(R.id.dayPicker)?.setSelectedTextColor(
                mContext!!.resources.getColor(
                    R.color.black
                )
            )
            findViewById<NumberWheelView>(R.id.dayPicker)?.setTextColor(
                mContext!!.resources.getColor(
                    R.color.gray6A6A6A
                )
            )
            findViewById<NumberWheelView>(R.id.dayPicker)?.setBackgroundResource(R.drawable.shape_r8_white)

        }
        findViewById<NumberWheelView>(R.id.dayPicker)?.setCurtainEnabled(false)
        findViewById<NumberWheelView>(R.id.dayPicker)?.setCurtainCorner(4)
        findViewById<NumberWheelView>(R.id.dayPicker)?.setCurtainRadius(DisplayUtil.dp2px(mContext, 10f))
        findViewById<NumberWheelView>(R.id.dayPicker)?.setIndicatorEnabled(true)

        //关闭
        findViewById<ImageView>(R.id.img_close)?.click {
            dismiss()
        }
        //取消
        findViewById<TextView>(R.id.tv_cancel)?.click {
            dismiss()
        }

        //确定
        findViewById<TextView>(R.id.tv_confirm)?.click {
            // getCurrentItem returns the selected Int value from each wheel, not its position.
            val mYear = findViewById<NumberWheelView>(R.id.yearPicker)?.getCurrentItem<Int>()
            val mMonth = findViewById<NumberWheelView>(R.id.monthPicker)?.getCurrentItem<Int>()
            val mDay = findViewById<NumberWheelView>(R.id.dayPicker)?.getCurrentItem<Int>()


            // Month and day values below 10 get a leading zero, so 3 becomes "03" while 11 stays
            // "11"; the year is passed without padding.
            mChangeListener?.paraChange(mYear.toString(), if ((mMonth ?: 0) < 10) {
                "0${mMonth}"
            }else{
                mMonth.toString()
            }, if ((mDay ?: 0) < 10)
            {
                "0${mDay}"
            }else{
                mDay.toString()
            })
            dismiss()
        }


        // Only February's length depends on the year, so a year change rebuilds the day wheel only
        // when month 2 is selected, for example moving from 2024 to 2023 cuts February from 29
        // days to 28.
        findViewById<NumberWheelView>(R.id.yearPicker).setOnWheelChangedListener(object : OnWheelChangedListener {
            override fun onWheelScrolled(view: WheelView?, offset: Int) {
            }

            override fun onWheelSelected(view: WheelView?, position: Int) {
                val mMonth = findViewById<NumberWheelView>(R.id.monthPicker)?.getCurrentItem<Int>()
                if ((mMonth ?: 0) == 2) {
                    setCurDay()
                }
            }

            override fun onWheelScrollStateChanged(view: WheelView?, state: Int) {
            }

            override fun onWheelLoopFinished(view: WheelView?) {
            }
        })


        findViewById<NumberWheelView>(R.id.monthPicker).setOnWheelChangedListener(object : OnWheelChangedListener {
            override fun onWheelScrolled(view: WheelView?, offset: Int) {
            }

            // Any month change can alter the number of days, so the day wheel is always rebuilt.
            override fun onWheelSelected(view: WheelView?, position: Int) {
                setCurDay()
            }

            override fun onWheelScrollStateChanged(view: WheelView?, state: Int) {
            }

            override fun onWheelLoopFinished(view: WheelView?) {
            }
        })

    }
    /**
     * Rebuilds the day wheel for the currently selected year and month and keeps the selected day
     * valid, so it must run after those wheels hold their new values.
     */
    fun setCurDay(){
        val mYear = findViewById<NumberWheelView>(R.id.yearPicker)?.getCurrentItem<Int>()
        val mMonth = findViewById<NumberWheelView>(R.id.monthPicker)?.getCurrentItem<Int>()
        val mDay = findViewById<NumberWheelView>(R.id.dayPicker)?.getCurrentItem<Int>()

        // Logs the three current values before the day range is recalculated.
        LogHelper.d("mYear=${mYear}--mMonth=${mMonth}--mDay=${mDay}")

        if (mYear != null || mMonth != null) {
            val days = getTotalDaysInMonth(mYear!!, mMonth!!)
            // setRange replaces the day values, so the previous selection is restored by position
            // below.
            findViewById<NumberWheelView>(R.id.dayPicker)?.setRange(1, days, 1)
            // A day past the new month's end is clamped to the last day; for example, day 31
            // followed by a switch to April (30 days) gives position 29, which is day 30.
            if ((mDay ?: 0) > days) {
                findViewById<NumberWheelView>(R.id.dayPicker)?.setDefaultPosition(days - 1)
            }else {
                // Otherwise the same day stays selected, with a missing day treated as day 1
                // (position 0).
                findViewById<NumberWheelView>(R.id.dayPicker)?.setDefaultPosition((mDay ?: 1) - 1)
            }
        }
    }



    // 获取某月有多少天
    private fun getTotalDaysInMonth(year: Int, month: Int): Int {
        // Months outside 1 to 12 fall to the else branch and count as 30 days.
        return when (month) {
            1, 3, 5, 7, 8, 10, 12 -> 31 // 1,3,5,7,8,10,12月有31天
            4, 6, 9, 11 -> 30 // 4,6,9,11月有30天
            // Gregorian leap rule: 2024 and 2000 give 29 days, while 2023 and 1900 give 28; a year
            // of zero or below also returns 29.
            2 -> if (year <= 0 || ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))) 29 else 28 // 二月有29天或28天
            else -> 30
        }
    }

    /**
     * Takes effect only if called before the dialog is first shown, because setData reads mType
     * only from onCreate.
     */
    fun setType(type: Int): BottomYMDDialog {
        mType = type

        return this
    }

    /**
     * Expects "year/month/day" with numeric parts; like setType, it must be set before the first
     * show.
     */
    fun setStart(start: String): BottomYMDDialog {
        mStart = start

        return this
    }

    // 设置监听
    fun setParamListener(listener: ParamChangeListener): BottomYMDDialog {
        // Returns this so the setters can be chained before show().
        mChangeListener = listener
        return this
    }

    interface ParamChangeListener {
        /**
         * Called once per confirm with the year unpadded and the month and day as two-digit
         * strings; the day is passed in option.
         */
        fun paraChange(year: String, month: String, option: String)
    }
}
