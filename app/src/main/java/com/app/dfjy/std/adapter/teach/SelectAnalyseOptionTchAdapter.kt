/*
 * Lists the options of one question in an analysis view, showing each option's name in a badge and
 * its value as rich text. The adapter keeps the question, its option list, a font-size step and a
 * light mode, and onBindViewHolder passes all of them to OptionHolder.bind for that row's option.
 * Badge colors follow the answer key and the student's selection. Light mode only changes the
 * neutral badge and the value text color. refreshTextSize and refreshLightMode store the new
 * setting and rebind every row.
 */
package com.app.dfjy.std.adapter.teach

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
import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.bean.ExerciseTchBean.QwmQuestion
import com.app.dfjy.std.utils.richSetText2

class SelectAnalyseOptionTchAdapter(
    context: Context, qwmQuestion: ExerciseTchBean.QwmQuestion
) : RecyclerView.Adapter<SelectAnalyseOptionTchAdapter.OptionHolder>() {

    private var mQuestion: ExerciseTchBean.QwmQuestion = qwmQuestion
    /**
     * Starts from the question's own options; a null list makes getItemCount return 0 and
     * onBindViewHolder do nothing.
     */
    private var mList: MutableList<QwmQuestion.QwmQuestionOptions>? = qwmQuestion.questionOptionVos as MutableList<QwmQuestion.QwmQuestionOptions>?
    private val mContext: Context = context
    /**
     * Step used by bind as 12 + step * 2 dip, so the default 2 gives 16 dip and 0 gives 12 dip for
     * both the badge and the value.
     */
    private var mFontSize = 2
    /**
     * Mode 1 is one color scheme; any other value selects the white-option scheme in bind.
     */
    private var mLightMode = 1

    companion object {
        /**
         * Tag for the rich-text error logged in bind.
         */
        val TAG = "SelectAnalyseOptionTchAdapter"
    }

    /**
     * Every branch of bind sets the badge background, badge text color, value color and value
     * gravity, so recycled rows carry nothing over from an earlier option.
     */
    class OptionHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var rlAnaOption: RelativeLayout = view.findViewById(R.id.rlAnaOption)
        private var tvOptionIcon: TextView = view.findViewById(R.id.tvAnaOptionIcon)
        private var tvOptionValue: XRichText = view.findViewById(R.id.tvAnaOptionValue)

        fun bind(
            context: Context,
            mQuestion: ExerciseTchBean.QwmQuestion,
            bean: QwmQuestion.QwmQuestionOptions,
            fontSize: Int,
            lightMode: Int
        ) {
            tvOptionIcon.text = bean.optionsName
            tvOptionIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (12 + fontSize * 2).toFloat())

            // A rich-text failure is logged and leaves the value view empty, not with a previous
            // row's text, so the row still gets its size and colors.
            try {

                richSetText2(tvOptionValue, bean.optionsValue)

            } catch (e: Exception) {
                Log.e(TAG, "bind: " + e.message)
            }
            tvOptionValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (12 + fontSize * 2).toFloat())

            if (lightMode == 1) {

                // Badge rule shared by both modes: an answer option is green, a picked non-answer
                // option is red, and anything else is neutral.
                if (bean.isAnswer == "1") {
                    // A missed correct option is only outlined for question types other than 1 and 3
                    if ((bean.isSelected ?: "") != "1" && mQuestion.questionType != "1" && mQuestion.questionType != "3") {
                        // Example: for question type "2", an answer B left unpicked gets this
                        // outlined badge with green11C6A5 text, while under type "1" it would be
                        // solid green.
                        tvOptionIcon.background =
                            ContextCompat.getDrawable(context, R.drawable.sel_uncheck_option)
                        tvOptionIcon.setTextColor(ContextCompat.getColor(context, R.color.green11C6A5))
                    } else {
                        tvOptionIcon.background =
                            ContextCompat.getDrawable(context, R.drawable.shape_option_selected_green)
                        tvOptionIcon.setTextColor(ContextCompat.getColor(context, R.color.white))
                    }
                } else if (bean.isSelected == "1") {
                    tvOptionIcon.background =
                        ContextCompat.getDrawable(context, R.drawable.shape_option_selected_red)
                    tvOptionIcon.setTextColor(ContextCompat.getColor(context, R.color.white))
                } else {
                    tvOptionIcon.background =
                        ContextCompat.getDrawable(context, R.drawable.sel_option)
                    tvOptionIcon.setTextColor(
                        ContextCompat.getColorStateList(
                            context, R.color.gray666666
                        )
                    )
                }

                tvOptionValue.setTextColor(
                    ContextCompat.getColorStateList(
                        context, R.color.gray666666
                    )
                )
            } else {
                // The answer and selection cases match mode 1 exactly; only the neutral badge
                // (sel_option_white) and the value color (gray_999999) differ.
                if (bean.isAnswer == "1") {
                    if ((bean.isSelected ?: "") != "1" && mQuestion.questionType != "1" && mQuestion.questionType != "3") {
                        tvOptionIcon.background =
                            ContextCompat.getDrawable(context, R.drawable.sel_uncheck_option)
                        tvOptionIcon.setTextColor(ContextCompat.getColor(context, R.color.green11C6A5))
                    } else {
                        tvOptionIcon.background =
                            ContextCompat.getDrawable(context, R.drawable.shape_option_selected_green)
                        tvOptionIcon.setTextColor(ContextCompat.getColor(context, R.color.white))
                    }
                } else if (bean.isSelected == "1") {
                    tvOptionIcon.background =
                        ContextCompat.getDrawable(context, R.drawable.shape_option_selected_red)
                    tvOptionIcon.setTextColor(ContextCompat.getColor(context, R.color.white))
                } else {
                    tvOptionIcon.background =
                        ContextCompat.getDrawable(context, R.drawable.sel_option_white)
                    tvOptionIcon.setTextColor(
                        ContextCompat.getColorStateList(
                            context, R.color.sel_text_option_color_white
                        )
                    )
                }

                tvOptionValue.setTextColor(
                    ContextCompat.getColorStateList(
                        context, R.color.gray_999999
                    )
                )
            }

            // lineCount is only known after layout, so gravity is chosen in a posted runnable.
            // Text that wraps aligns to the start, and a single line is centered vertically.
            tvOptionValue.post {
                if (tvOptionValue.lineCount > 1) {
                    tvOptionValue.gravity = Gravity.START
                } else {
                    tvOptionValue.gravity = Gravity.CENTER_VERTICAL
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.item_exercise_analyse_option, parent, false)
        return OptionHolder(v)
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        // Settings are read at bind time, so values stored by the refresh methods reach every row
        // on the rebind those methods trigger.
        mList?.let { holder.bind(mContext, mQuestion, it[position], mFontSize, mLightMode) }
    }

    /**
     * Replaces the list without notifying; the rows change on the next notify, such as the one
     * inside refreshTextSize or refreshLightMode.
     */
    fun setData(list: MutableList<QwmQuestion.QwmQuestionOptions>) {
        mList = list
    }

    /**
     * Both refresh methods rebind all rows through notifyDataSetChanged, since font size and
     * colors apply to every option.
     */
    fun refreshTextSize(fontSize: Int) {
        this.mFontSize = fontSize
        notifyDataSetChanged()
    }

    fun refreshLightMode(mode: Int) {
        this.mLightMode = mode
        notifyDataSetChanged()
    }
}
