/*
 * Shows the answer options of one question as list rows in an analysis view, each with a letter
 * badge and rich-text option text. Rows are built from the question's option list, and each row is
 * styled by whether the option is the answer or was selected. Font size and light mode are adapter
 * state passed into every bind. The refresh methods update that state and redraw all rows.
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
import com.app.dfjy.std.bean.ExerciseTchBean.QwmQuestion
import com.app.dfjy.std.utils.richSetText2

import org.jetbrains.anko.textColor

//文章解析：选项adapter
class MaterialAnalyseOptionTchAdapter(context: Context, qwmQuestion: QwmQuestion) : RecyclerView.Adapter<MaterialAnalyseOptionTchAdapter.OptionHolder>() {

    private var mQuestion: QwmQuestion = qwmQuestion
    /**
     * Starts from the question's option list, which may be null; setData replaces it.
     */
    private var mList: List<QwmQuestion.QwmQuestionOptions>? = qwmQuestion.questionOptionVos
    private val mContext: Context = context

    /**
     * Default font step; bind turns it into 2 * 2 + 12 = 16dp text.
     */
    private var mFontSize = 2
    /**
     * Mode 1 picks the grey styling; any other value picks the white-variant styling in bind.
     */
    private var mLightMode = 1

    companion object {
        val TAG = "MaterialAnalyseOptionTchAdapter"
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_exercise_analyse_option, parent, false)
        return OptionHolder(itemView)
    }

    /**
     * A null list gives zero rows, so onBindViewHolder is never asked to index a missing list.
     */
    override fun getItemCount(): Int = mList?.size ?: 0

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        mList?.let {
            holder.bind(mContext, it[position], mFontSize, mLightMode)
        }
    }

    class OptionHolder(view: View) : RecyclerView.ViewHolder(view) {

        private var rlAnaOption: RelativeLayout = view.findViewById(R.id.rlAnaOption)
        private val tvOptionIcon: TextView = view.findViewById(R.id.tvAnaOptionIcon)
        private val tvOptionValue: XRichText = view.findViewById(R.id.tvAnaOptionValue)

        fun bind(context: Context, bean: QwmQuestion.QwmQuestionOptions, fontSize: Int, lightMode: Int) {
            tvOptionIcon.text = bean.optionsName //标识A、B、C...
            // Text size is fontSize * 2 + 12 dip, so step 0 gives 12dp and step 3 gives 18dp; the
            // option value below uses the same size.
            tvOptionIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (fontSize * 2 + 12).toFloat())


            //尝试解析string为richTextView可以解析的标签
            try {
                // If parsing throws, the error is only logged and the size and colour styling
                // below still runs.
                richSetText2(tvOptionValue,bean.optionsValue)
            } catch (e: Exception) {
                Log.e(TAG, "bind: ${e.message}")
            }
            tvOptionValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (fontSize * 2 + 12).toFloat())
            if (lightMode == 1) {
                // The answer check comes first, so a correct option that was also selected shows
                // green, not red. A null or other value fails the string match.
                if (bean.isAnswer == "1") {
                    tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.shape_option_selected_green)
                    tvOptionIcon.textColor = ContextCompat.getColor(context, R.color.white)
                } else if (bean.isSelected == "1") {
                    tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.shape_option_selected_red)
                    tvOptionIcon.textColor = ContextCompat.getColor(context, R.color.white)
                } else {
                    tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.sel_option)
                    tvOptionIcon.setTextColor(ContextCompat.getColorStateList(context, R.color.gray666666))
                }
                tvOptionValue.setTextColor(ContextCompat.getColorStateList(context, R.color.gray666666))
            } else {
                if (bean.isAnswer == "1") {
                    tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.shape_option_selected_green)
                    tvOptionIcon.textColor = ContextCompat.getColor(context, R.color.white)
                } else if (bean.isSelected == "1") {
                    tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.shape_option_selected_red)
                    tvOptionIcon.textColor = ContextCompat.getColor(context, R.color.white)
                } else {
                    tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.sel_option_white)
                    tvOptionIcon.setTextColor(ContextCompat.getColorStateList(context, R.color.sel_text_option_color_white))
                }
                tvOptionValue.setTextColor(ContextCompat.getColorStateList(context, R.color.gray_999999))
            }
            // Line count is known only after layout, so the gravity choice is posted to run once
            // the text has been measured.
            tvOptionValue.post {
                // Multi-line text is aligned to the start, while single-line text is centred
                // vertically against the badge.
                if (tvOptionValue.lineCount > 1) {
                    tvOptionValue.gravity = Gravity.START
                } else {
                    tvOptionValue.gravity = Gravity.CENTER_VERTICAL
                }
            }

        }
    }

    /**
     * Only swaps the list reference. Rows change on screen only after a later notify, such as
     * either refresh method below.
     */
    fun setData(list: List<QwmQuestion.QwmQuestionOptions>) {
        mList = list
    }

    fun refreshTextSize(fontSize: Int) {
        mFontSize = fontSize

        // Rebinds every visible row so the new size reaches both the badge and the option text.
        notifyDataSetChanged()
    }

    fun refreshLightMode(mode: Int) {
        mLightMode = mode

        // Rebinds every row so each badge and text colour is chosen again for the new mode.
        notifyDataSetChanged()
    }

}
