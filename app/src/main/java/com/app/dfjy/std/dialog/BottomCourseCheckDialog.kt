/*
 * Shows a full-width dialog anchored to the bottom of the screen, with a three-column grid of
 * project columns, and reports which position was tapped. Chain addData and setAppColumnsId before
 * the first show, because onCreate builds the CourseCheckAdapter from the current list and id. The
 * adapter's click callback passes the position to the ParamChangeListener and then dismisses the
 * dialog.
 */
package com.app.dfjy.std.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.CourseCheckAdapter
import com.app.dfjy.std.bean.ProjectColumnsBean

/**
 * 课程选择对话框
 * */
class BottomCourseCheckDialog : Dialog {

     // 列数据
    private val mPjColumnsList : MutableList<ProjectColumnsBean.PjColumnsData> = mutableListOf()
    /**
     * Stored only by the one-argument constructor, and used as the GridLayoutManager's context.
     */
    private var mContext : Context? = null
    lateinit var mAdapter : CourseCheckAdapter
    private var mChangeListener: ParamChangeListener? = null
    /**
     * Passed to the adapter when it is built in onCreate. A String cannot change in place, so
     * setting this afterwards does not reach the adapter.
     */
    var mColumnsId ="";

    interface ParamChangeListener {
        // 拿到选中的对象的内容
        fun paraChange(position: Int)
    }
    constructor(context: Context) : super(context, R.style.CustomizeDialog){
        mContext = context
    }
    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    protected constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_course_check_bottom)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        setData()
        val window = window
        val lp = window?.attributes
        window?.setGravity(Gravity.BOTTOM)
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = lp
        window?.setWindowAnimations(R.style.dialog_animation)//添加动画
    }

    private fun setData() {
        initRecyclerView()// 初始化列表
    }

    /**
     * 初始化列表
     * */
    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_coupon)?.layoutManager =
           GridLayoutManager(mContext,3)
        // The adapter gets this same list instance, so a later addData changes what it holds.
        // Nothing here tells the adapter that the data changed.
        mAdapter = CourseCheckAdapter(mColumnsId,mPjColumnsList, object : CourseCheckAdapter.OnProvinceClickListener {
            override fun onProvinceClick(position: Int) {
                mChangeListener?.paraChange(position)
                dismiss()
            }
        })
        findViewById<RecyclerView>(R.id.rv_coupon)?.adapter  = mAdapter
    }

    /**
     * 添加数据
     * */
    fun addData(list:List<ProjectColumnsBean.PjColumnsData>): BottomCourseCheckDialog {
        // Replaces rather than appends: the list is cleared before addAll, so an empty input
        // leaves an empty grid.
        mPjColumnsList.clear()
        mPjColumnsList.addAll(list)
        return  this
    }
    fun setAppColumnsId(columnsId:String): BottomCourseCheckDialog {
       this.mColumnsId = columnsId
        return  this
    }
    /**
     * 设置监听
     * */
    fun setParamListener(listener: ParamChangeListener): BottomCourseCheckDialog {
        // The listener gets the tapped position as reported by the adapter, and the dialog then
        // closes.
        mChangeListener = listener
        return this
    }
}
