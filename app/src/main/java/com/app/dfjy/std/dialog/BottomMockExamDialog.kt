/*
 * Shows a bottom-anchored dialog that lists PropertyBean entries in a RecyclerView through
 * TagMoockExamAdapter, lets the user pick or enter a value for each, and hands the filled list to
 * a ParamChangeListener on confirm. Callers fill the list with setData(list) and set the listener,
 * both chainable, before the dialog is first shown, because onCreate binds the adapter to the list
 * at that point. Adapter callbacks write chosen values straight into the shared list, and the
 * submit check then reads that same list.
 */
package com.app.dfjy.std.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.TagMoockExamAdapter
import com.app.dfjy.std.bean.PropertyBean
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SoftKeyboardHelper
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click

/**
 * @Description: 底部弹框
 */
class BottomMockExamDialog : Dialog {
    private var mContext: Context? = null
    /**
     * The adapter receives this list in onCreate, and setData(list) refills it in place rather
     * than replacing it.
     */
    var gsmGoodsPropertyAppVos: MutableList<PropertyBean>  = mutableListOf<PropertyBean>()
    private var mChangeListener: ParamChangeListener? = null
    private var mTagOptionSelAdapter: TagMoockExamAdapter? = null
    private var softKeyboardHelper: SoftKeyboardHelper? = null


    constructor(context: Context) : super(context,R.style.CustomizeDialog) {
        mContext = context
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        mContext = context
    }

    protected constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(
        context,
        cancelable,
        cancelListener
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_mockexam_bottom)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Views are bound before the window is configured; the window settings below do not depend
        // on that order.
        setData()
        val window: Window? = window
        val params: WindowManager.LayoutParams? = window?.attributes
        window?.setGravity(Gravity.BOTTOM) // 显示在底部
        params?.width = WindowManager.LayoutParams.MATCH_PARENT // 宽度全屏
        // The modified attributes are assigned back so the full-width setting takes effect on the
        // window.
        window?.attributes = params
        window?.setWindowAnimations(R.style.dialog_animation)
    }

    private fun setData() {
        softKeyboardHelper = SoftKeyboardHelper(mContext);
        val recyclerView = findViewById<RecyclerView>(R.id.rvOption)!!
        val layoutManager = LinearLayoutManager(mContext)
        recyclerView.layoutManager = layoutManager
        mTagOptionSelAdapter = TagMoockExamAdapter(mContext!!)
        mTagOptionSelAdapter!!.setSelectedListener(object : TagMoockExamAdapter.TagSelectedListener {
            override fun onTagSelect(itemPosition: Int, selectedSet: Set<Int>) {
            }

            override fun onTagChange(itemPosition: Int, tagPosition: Int, tagNamePosition: String) {
                // itemPosition indexes this list directly, so the adapter rows must match the list
                // order one to one.
                gsmGoodsPropertyAppVos.get(itemPosition).setPropertyValue(tagNamePosition)
                LogHelper.d("itemPosition=$itemPosition ---- defaultValue=$tagNamePosition")
            }
        })
        mTagOptionSelAdapter?.setData(gsmGoodsPropertyAppVos)
        recyclerView.adapter = mTagOptionSelAdapter
        //确认
        findViewById<TextView?>(R.id.tv_sumbit)?.click {
            // With no listener set, confirming neither validates nor dismisses, so the dialog
            // stays open.
            if (mChangeListener != null) {
                // resFlag stops checking after the first entry with an empty value. For example,
                // with A filled and B and C empty, only B's toast appears and the listener is not
                // called.
                var resFlag = true
                gsmGoodsPropertyAppVos?.forEach {
                    if (resFlag) {
                        val propertyValue = it?.getPropertyValue() ?: ""
                        if ("" == propertyValue) {
                            val propertyType = it?.getPropertyType() ?: ""
                            // Type "1" gets the entry prompt, and any other type gets the
                            // selection prompt.
                            if ("1" == propertyType) {
                                ToastHelper.show("请输入${it?.propertyName ?: ""}")
                            } else {
                                ToastHelper.show("请选择${it?.propertyName ?: ""}")
                            }
                            resFlag = false
                        }
                    }
                }
                if (resFlag) {
                    // The listener receives this dialog's own list instance, with values the
                    // adapter has already written into it.
                    mChangeListener?.paraChange(gsmGoodsPropertyAppVos)
                    dismiss()
                }
            }
        }
        findViewById<ImageView>(R.id.imgClose)!!.click {
                dismiss()
            }
        // Runs on every dismissal, whether by close, confirm, cancel or outside touch, and hides
        // the keyboard for the et_head field.
        setOnDismissListener {
            if (softKeyboardHelper != null){
                softKeyboardHelper?.hideSoftKeyboard(findViewById<EditText>(R.id.et_head))
            }
        }

    }

    /**
     * Replaces the contents in place and returns this so calls can be chained.
     */
    fun setData(dataOption: List<PropertyBean>): BottomMockExamDialog {
        gsmGoodsPropertyAppVos?.clear()
        gsmGoodsPropertyAppVos?.addAll(dataOption)
        return this
    }

    fun setParamListener(listener: ParamChangeListener?): BottomMockExamDialog {
        mChangeListener = listener
        return this
    }

    interface ParamChangeListener {
        fun paraChange(dataOption: MutableList<PropertyBean>)
    }


}
