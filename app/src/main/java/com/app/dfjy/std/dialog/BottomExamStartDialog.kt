/*
 * Shows a bottom-anchored, full-width sheet whose text field starts with the name from setName and
 * is reported back through ParamChangeListener. onCreate calls setData once, so setName and
 * setParamListener have to be chained before show(). Confirm passes the field text and cancel
 * passes an empty string. The close icon, a back press or a touch outside dismiss the sheet
 * without any callback.
 */
package com.app.dfjy.std.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.utils.click

class BottomExamStartDialog : Dialog {

    private var mContext: Context? = null;
    private var mChangeListener: ParamChangeListener? = null

    private var mName: String = ""


    constructor(context: Context) : super(context, R.style.CustomizeDialog) {
        this.mContext = context
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    protected constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_exam_start_bottom)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setData()

        val dialogWindow = window//获得dialog的window窗口
        // Removing the decor padding lets the MATCH_PARENT width span the whole screen edge to
        // edge.
        dialogWindow?.decorView?.setPadding( 0, 0, 0, 0)
        val lp = dialogWindow?.attributes//获得窗口参数
        dialogWindow?.setGravity( Gravity.BOTTOM)//设置对话框位置为屏幕底部
        lp?.width =  WindowManager.LayoutParams.MATCH_PARENT//宽度全屏显示
        dialogWindow?.attributes = lp//设置窗口参数
        dialogWindow?.setWindowAnimations(R.style.dialog_animation)//添加动画
    }
    /**
     * Copies mName into the field only at this point, so changing it after creation has no visible
     * effect.
     */
    fun setData(){
        findViewById<EditText>(R.id.et_nicename)?.setText(mName)
        findViewById<ImageView>(R.id.img_close)?.click {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel)?.click {
            // An empty string here looks the same to the listener as confirming an empty field.
            mChangeListener?.paraChange("")
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm)?.click {
            // Falls back to "" when the field or its text is null.
            mChangeListener?.paraChange(findViewById<EditText>(R.id.et_nicename)?.text?.toString() ?:"")
            dismiss()
        }
    }

    fun setName(name: String): BottomExamStartDialog {
        this.mName = name
        return this;
    }
    fun setParamListener(listener: ParamChangeListener): BottomExamStartDialog {
        this.mChangeListener = listener;
        return this;
    }


    interface ParamChangeListener {
        fun paraChange(name: String);
    }
}
