/*
 * Bottom sheet dialog that lets the user pick one of two exam types and saves the choice to shared
 * preferences. Callers set it up through the chainable setters before it is first shown, because
 * onCreate reads mTitle and mType only once to build the first highlight. Tapping an option
 * changes only mType and the visuals. The confirm button writes mType under a key chosen by
 * mStatus and then dismisses. The close button and touches outside dismiss without saving.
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
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.click

class BottomExamTypeDialog : Dialog {
    /**
     * Only the single-argument constructor sets this. When it stays null, the text color changes
     * in onCreate and in the click handlers are skipped, but backgrounds and check icons still
     * switch.
     */
    private var mContext: Context? = null
    private var mChangeListener: ParamChangeListener? = null
    private var mTitle = ""
    private var ImgClose: ImageView?=null
    private var mTvTitle: TextView? = null
    private var mTvType1: TextView? = null
    private var mTvType2: TextView? = null
    private var mImgType1: ImageView? = null
    private var mImgType2: ImageView? = null
    private var mTvParaConfirm: TextView? = null
    /**
     * 0 selects the first option; any other value selects the second.
     */
    private var mType = 0
    private var mStatus = 0  // 0 我的收藏 1 我的错题

    constructor(context: Context) : super(context, R.style.CustomizeDialog) {
        mContext = context
    }

    /*** 自定义主题及样式*/
    constructor(context: Context, themeResId: Int) : super(
        context,
        themeResId
    ) {
    }

    protected constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_examtype_set_bottom)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        ImgClose = findViewById<ImageView>(R.id.ivParaClose)
        mTvTitle = findViewById<TextView>(R.id.funcTitle)
        // An empty or unset title leaves the layout's own text in place.
        if (mTitle.isNotEmpty()) {
            mTvTitle?.text = mTitle
        }
        mTvType1 = findViewById<TextView>(R.id.tv_type_1)
        mTvType2 = findViewById<TextView>(R.id.tv_type_2)
        mImgType1 = findViewById<ImageView>(R.id.img_type_1)
        mImgType2 = findViewById<ImageView>(R.id.img_type_2)
        mTvParaConfirm = findViewById<TextView>(R.id.tvParaConfirm)

        // Initial highlight comes from mType. For example, after setType(1) the second option is
        // drawn highlighted with its check icon visible, and the first option's icon is gone.
        if(mType == 0){
            mContext?.resources?.getColor(R.color.topic_color)?.let{
                mTvType1?.setTextColor(it)
            }
            mContext?.resources?.getColor(R.color.gray646380)?.let{
                mTvType2?.setTextColor(it)
            }
            mTvType1?.setBackgroundResource(R.drawable.shape_r8_bulee7e1ff_topic)
            mTvType2?.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8)

            mImgType1?.visibility = View.VISIBLE
            mImgType2?.visibility = View.GONE
        }else{
            mContext?.resources?.getColor(R.color.gray646380)?.let{
                mTvType1?.setTextColor(it)
            }
            mContext?.resources?.getColor(R.color.topic_color)?.let{
                mTvType2?.setTextColor(it)
            }
            mTvType1?.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8)
            mTvType2?.setBackgroundResource(R.drawable.shape_r8_bulee7e1ff_topic)

            mImgType1?.visibility = View.GONE
            mImgType2?.visibility = View.VISIBLE
        }

        // The selection lives only in memory here; nothing is stored until confirm is tapped.
        mTvType1?.setOnClickListener {
            mType = 0
            mContext?.resources?.getColor(R.color.topic_color)?.let{
                mTvType1?.setTextColor(it)
            }
            mContext?.resources?.getColor(R.color.gray646380)?.let{
                mTvType2?.setTextColor(it)
            }
            mTvType1?.setBackgroundResource(R.drawable.shape_r8_bulee7e1ff_topic)
            mTvType2?.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8)

            mImgType1?.visibility = View.VISIBLE
            mImgType2?.visibility = View.GONE
        }
        mTvType2?.setOnClickListener {
            mType = 1
            mContext?.resources?.getColor(R.color.gray646380)?.let{
                mTvType1?.setTextColor(it)
            }
            mContext?.resources?.getColor(R.color.topic_color)?.let{
                mTvType2?.setTextColor(it)
            }
            mTvType1?.setBackgroundResource(R.drawable.bg_r8_gray_f8f8f8)
            mTvType2?.setBackgroundResource(R.drawable.shape_r8_bulee7e1ff_topic)

            mImgType1?.visibility = View.GONE
            mImgType2?.visibility = View.VISIBLE
        }

        mTvParaConfirm?.click {
            // Only status 1 writes the wrong-question key. Any other value, including the default
            // 0, writes the collection key. For example, setStatus(1) with the second option
            // selected stores 1 under exam_type_error.
            if(mStatus == 1){
                SPUtil.putInt("exam_type_error", mType)
            }else{
                SPUtil.putInt("exam_type_collect", mType)
            }
            dismiss()
        }

        // Dismisses without storing the current selection.
        ImgClose?.click {
            dismiss()
        }
        val window = window

        // The attributes object is edited and then assigned back, so the window applies the
        // bottom, full-width layout.
        val lp = window?.attributes

        window?.setGravity(Gravity.BOTTOM)

        lp?.width = WindowManager.LayoutParams.MATCH_PARENT

        window?.attributes = lp

        window?.setWindowAnimations(R.style.dialog_animation)
    }


    /**
     * A null title is ignored and the previous value is kept. The title shows only if set before
     * the first show.
     */
    fun setTitle(title: String?): BottomExamTypeDialog {
        if (title != null) {
            mTitle = title
        }
        return this
    }


    /**
     * Called after the dialog is shown, this changes what confirm saves but not which option is
     * highlighted.
     */
    fun setType(type: Int): BottomExamTypeDialog {
        mType = type
        return this
    }

    fun setStatus(status: Int): BottomExamTypeDialog {
        mStatus = status
        return this
    }

    fun setParamListener(listener: ParamChangeListener?): BottomExamTypeDialog {
        mChangeListener = listener
        return this
    }

    interface ParamChangeListener {
        fun paraChange(url: String, length: Int)
    }

}
