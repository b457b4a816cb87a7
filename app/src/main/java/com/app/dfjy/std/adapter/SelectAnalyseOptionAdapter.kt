/*
 * Shows the answer options of one exercise question in an analysis view, colouring each option's
 * letter badge by whether it is the correct answer and whether the learner picked it. The option
 * list comes from the question at construction and can be replaced with setData. Font size and
 * light mode are kept in the adapter and passed into every bind call, so changing either and
 * notifying redraws all rows with the new values. Each holder sets the option name and rich-text
 * value, applies sizes and colours, then sets the value's alignment once layout is done.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.util.Log
import android.util.TypedValue.COMPLEX_UNIT_DIP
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

class SelectAnalyseOptionAdapter(
    context: Context,
    qwmQuestion: ExerciseBean.QwmQuestion
) :
    RecyclerView.Adapter<SelectAnalyseOptionAdapter.OptionHolder>() {
    companion object {
        val TAG = "SelectAnalyseOptionAdapter"
    }

    private val mContext: Context = context
    private var mList: List<ExerciseBean.QwmQuestion.QwmQuestionOptions>? = qwmQuestion.qwmQuestionOptions
    /**
     * Scale step for text size: both texts get 12 + fontSize * 2 dip, so the default 2 gives 16
     * dip and 0 gives 12 dip.
     */
    private var mFontSize = 2
    /**
     * Mode 1 picks the gray palette with sel_option; any other value picks the white drawables and
     * colour lists.
     */
    private var mLightMode = 1
    /**
     * Its questionType decides whether an unpicked correct option gets a filled or an outlined
     * badge.
     */
    private var mQuestion = qwmQuestion

    class OptionHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val rlAnaOption: RelativeLayout = item.findViewById(R.id.rlAnaOption)
        private val tvOptionIcon: TextView = item.findViewById(R.id.tvAnaOptionIcon)
        private val tvOptionValue: XRichText = item.findViewById(R.id.tvAnaOptionValue)
        fun bind(
            context: Context,
            mQuestion: ExerciseBean.QwmQuestion,
            bean: ExerciseBean.QwmQuestion.QwmQuestionOptions,
            fontSize: Int,
            lightMode: Int
        ) {
            tvOptionIcon.text = bean.optionsName
            // Uses the same formula as the value text below, so badge and text always share one
            // size.
            tvOptionIcon.setTextSize(COMPLEX_UNIT_DIP, 12f + fontSize * 2)

            // A failure while parsing or setting the rich text is only logged, so binding goes on
            // and the badge colours below are still applied.
            try {
                tvOptionValue.richSetText2(bean.optionsValue)
            } catch (e: Exception) {
                Log.e(TAG, "bind: ${e.message}")
            }
            tvOptionValue.setTextSize(COMPLEX_UNIT_DIP, 12f + fontSize * 2)
            // Both branches share the same answer and selection rules and differ only in the
            // neutral badge drawable and the text colours.
            if (lightMode == 1) {
                if (bean.isAnswer == "1") {
                    // A correct option the learner did not pick gets the outlined green badge,
                    // except for question types "1" and "3", where it is always filled green
                    // whether picked or not.
                    if (bean.isSelected != "1" && mQuestion.questionType != "1" && mQuestion.questionType != "3") {
                        tvOptionIcon.background =
                            ContextCompat.getDrawable(context, R.drawable.sel_uncheck_option)
                        tvOptionIcon.setTextColor(
                            ContextCompat.getColor(context, R.color.green11C6A5)
                        )
                    } else {
                        tvOptionIcon.background =
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_option_selected_green
                            )
                        tvOptionIcon.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.white
                            )
                        )

                    }
                } else {
                    // A picked wrong option gets a filled red badge; an unpicked wrong option
                    // keeps the neutral badge.
                    if (bean.isSelected == "1") {
                        tvOptionIcon.background =
                            ContextCompat.getDrawable(context, R.drawable.shape_option_selected_red)
                        tvOptionIcon.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.white
                            )
                        )

                    } else {
                        tvOptionIcon.background =
                            ContextCompat.getDrawable(context, R.drawable.sel_option)
                        tvOptionIcon.setTextColor(
                            ContextCompat.getColorStateList(
                                context,
                                R.color.gray666666
                            )
                        )
                    }
                }
                tvOptionValue.setTextColor(
                    ContextCompat.getColorStateList(
                        context,
                        R.color.gray666666
                    )
                )

            } else {
                // Same decision tree as the mode-1 branch, so any change to the answer rules must
                // be made in both places.
                if (bean.isAnswer == "1") {
                    if (bean.isSelected != "1" && mQuestion.questionType != "1" && mQuestion.questionType != "3") {

                        tvOptionIcon.background =
                            ContextCompat.getDrawable(context, R.drawable.sel_uncheck_option)
                        tvOptionIcon.setTextColor(
                            ContextCompat.getColor(context, R.color.green11C6A5)
                        )
                    } else {
                        tvOptionIcon.background =
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.shape_option_selected_green
                            )
                        tvOptionIcon.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.white
                            )
                        )
                    }
                } else {
                    if (bean.isSelected == "1") {
                        tvOptionIcon.background =
                            ContextCompat.getDrawable(context, R.drawable.shape_option_selected_red)
                        tvOptionIcon.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.white
                            )
                        )

                    } else {
                        // Only the neutral badge here uses the white-mode drawable and colour
                        // state list.
                        tvOptionIcon.background =
                            ContextCompat.getDrawable(context, R.drawable.sel_option_white)
                        tvOptionIcon.setTextColor(
                            ContextCompat.getColorStateList(
                                context,
                                R.color.sel_text_option_color_white
                            )
                        )
                    }
                }
                tvOptionValue.setTextColor(
                    ContextCompat.getColorStateList(
                        context,
                        R.color.gray_999999
                    )
                )
            }

            // Line count is only known after layout, so align once the text has been laid out
            tvOptionValue.post {
                // A value that wraps onto several lines is aligned to the start, while a single
                // line is centred vertically beside the badge.
                if (tvOptionValue.lineCount > 1) {
                    tvOptionValue.gravity = Gravity.START
                } else {
                    tvOptionValue.gravity = Gravity.CENTER_VERTICAL
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        val item = LayoutInflater.from(parent.context).inflate(
            R.layout.item_exercise_analyse_option, parent, false
        )
        return OptionHolder(item)
    }

    /**
     * A null option list shows zero rows instead of failing.
     */
    override fun getItemCount() = if (mList == null) 0 else mList!!.size

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        // Every row gets the adapter's current font size and light mode, so the refresh methods
        // only need to update the fields and rebind.
        mList?.let { holder.bind(mContext, mQuestion, it[position], mFontSize, mLightMode) }
    }

    fun setData(list: List<ExerciseBean.QwmQuestion.QwmQuestionOptions>) {
        // The list is replaced without notifying the adapter, so rows change only after a later
        // notify call such as the ones in the refresh methods.
        mList = list
    }

    fun refreshTextSize(fontSize: Int) {
        mFontSize = fontSize
        // Rebinds every row, because each one must pick up the new text size.
        notifyDataSetChanged()
    }

    fun refreshLightMode(mode: Int) {
        mLightMode = mode
        // Rebinds every row, because the badge and text colours depend on the mode.
        notifyDataSetChanged()
    }
}
