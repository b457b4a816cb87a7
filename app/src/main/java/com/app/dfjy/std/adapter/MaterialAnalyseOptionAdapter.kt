/*
 * Renders a question's answer options for an analysis view, each row with an option label and a
 * rich-text option value. Two adapter-wide settings style every row: a font size step and a light
 * mode. refreshTextSize and refreshLightMode change these settings and then redraw all rows. The
 * label's background and text color show whether the option is the correct answer, a selected
 * wrong answer, or neither. Light mode 1 uses one palette for unmarked options, and any other
 * value uses another.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.droidlover.xrichtext.XRichText
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.utils.richSetText2

class MaterialAnalyseOptionAdapter(
        context: Context, qwmQuestion: ExerciseBean.QwmQuestion
) : RecyclerView.Adapter<MaterialAnalyseOptionAdapter.OptionHolder>() {

    private var mQuestion = qwmQuestion
    /**
     * Starts as the question's own option list. While it is null, no rows are shown.
     */
    private var mList = qwmQuestion.qwmQuestionOptions
    private val mContext: Context = context
    /**
     * Font size step. Text size is 12 + 2 × step dip, so the default 2 gives 16 dip.
     */
    private var mFontSize = 2
    /**
     * Mode 1 uses the gray option palette. Any other value uses the white option palette and a
     * lighter value color.
     */
    private var mLightMode = 1
    companion object {
        val TAG = "MaterialAnalyseOptionAdapter"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_exercise_analyse_option, parent, false)
        return OptionHolder(view)
    }

    override fun getItemCount(): Int {
        return if (mList == null) 0 else mList!!.size
    }

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        mList?.run {
            val bean = this[position]
            holder.bind(mContext, bean, mFontSize, mLightMode)
        }
    }

    /**
     * Swaps the list without notifying, so the rows change only at a later notify, such as
     * refreshTextSize or refreshLightMode.
     */
    fun setData(list: List<ExerciseBean.QwmQuestion.QwmQuestionOptions>) {
        mList = list
    }

    fun refreshTextSize(fontSize: Int) {
        mFontSize = fontSize
        notifyDataSetChanged()
    }

    fun refreshLightMode(mode: Int) {
        mLightMode = mode
        notifyDataSetChanged()
    }

    class OptionHolder(view: View) : RecyclerView.ViewHolder(view) {

        private var rlAnaOption = view.findViewById<RelativeLayout>(R.id.rlAnaOption)!!

        private val tvOptionIcon: TextView = view.findViewById(R.id.tvAnaOptionIcon)
        private val tvOptionValue: XRichText = view.findViewById(R.id.tvAnaOptionValue)

        fun bind(
                context: Context,
                bean: ExerciseBean.QwmQuestion.QwmQuestionOptions,
                fontSize: Int,
                lightMode: Int
        ) {
            tvOptionIcon.text = bean.optionsName

            // The label and the value use the same formula. For example, step 0 gives 12 dip and
            // step 4 gives 20 dip.
            tvOptionIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f + fontSize * 2)

            // A failure to set the rich text is logged and binding goes on, so sizing, colors and
            // gravity are still applied.
            try {
                tvOptionValue.richSetText2(bean.optionsValue)
            } catch (e: Exception) {
                Log.e(TAG, "bind: ${e.message}")
            }
            tvOptionValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f + fontSize * 2)

            if (lightMode == 1) {
                // The correct-answer check comes first, so an option that is both correct and
                // selected shows green. Only a selected wrong option shows red.
                if (bean.isAnswer == "1") {//正确
                    tvOptionIcon.background = ContextCompat.getDrawable(
                                    context,
                                    R.drawable.shape_option_selected_green
                            )
                    tvOptionIcon.setTextColor(ContextCompat.getColor(context, R.color.white))

                } else if (bean.isSelected == "1") {
                    tvOptionIcon.background = ContextCompat.getDrawable(
                                    context,
                                    R.drawable.shape_option_selected_red
                            )
                    tvOptionIcon.setTextColor(ContextCompat.getColor(context, R.color.white))
                } else {
                    tvOptionIcon.background = ContextCompat.getDrawable(context,
                                    R.drawable.sel_option)
                    tvOptionIcon.setTextColor(ContextCompat.getColorStateList(context,
                                    R.color.gray666666))
                }
                tvOptionValue.setTextColor(ContextCompat.getColorStateList(context,
                                R.color.gray666666))

            } else {
                // In modes other than 1, correct and selected-wrong options get the same green and
                // red as in mode 1. Only the unmarked option's colors and the value color differ.
                if (bean.isAnswer == "1") {//正确
                    tvOptionIcon.background = ContextCompat.getDrawable(
                                    context,
                                    R.drawable.shape_option_selected_green
                            )
                    tvOptionIcon.setTextColor(ContextCompat.getColor(context, R.color.white))
                } else if (bean.isSelected == "1") {
                    tvOptionIcon.background = ContextCompat.getDrawable(
                                    context,
                                    R.drawable.shape_option_selected_red
                            )
                    tvOptionIcon.setTextColor(ContextCompat.getColor(context, R.color.white))
                } else {
                    tvOptionIcon.background = ContextCompat.getDrawable(context,
                                    R.drawable.sel_option_white)
                    tvOptionIcon.setTextColor(ContextCompat.getColorStateList(context,
                                    R.color.sel_text_option_color_white))
                }
                tvOptionValue.setTextColor(ContextCompat.getColorStateList(context,
                                R.color.gray_999999))
            }

            // lineCount is known only after layout, so the gravity is chosen in a posted task.
            // Text over more than one line aligns to the start, and a single line is centered
            // vertically.
            tvOptionValue.post {
                if (tvOptionValue.lineCount > 1)
                    tvOptionValue.gravity = Gravity.START
                else
                    tvOptionValue.gravity = Gravity.CENTER_VERTICAL
            }
        }
    }

}
