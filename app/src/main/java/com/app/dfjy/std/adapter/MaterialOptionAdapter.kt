/*
 * Displays the answer options of one exercise question in a RecyclerView and turns taps on them
 * into answer state stored on the shared question object. Each row shows the option name and its
 * rich-text value, sized from the font level and coloured from the light mode. Rows show a result
 * view (green, red or plain by correctness) when SPUtil's "exam_type_cur_mode" is 1 and the
 * question's analysis has been opened, and an answering view otherwise. Click and long-click
 * handlers change isSelected / isSelectedNot on the options and then rebind every row. For types 1
 * and 3 a tap also scores the question, opens the analysis and calls the listener.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.droidlover.xrichtext.XRichText
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.richSetText2

class MaterialOptionAdapter(
    context: Context, qwmQuestion: ExerciseBean.QwmQuestion, type: Int, listener: OptionSelectListener
) : RecyclerView.Adapter<MaterialOptionAdapter.OptionHolder>() {

    /**
     * Rows are bound from this list, but the click handlers read and write
     * mQuestion.qwmQuestionOptions, so both refer to the same options only until setData replaces
     * this reference.
     */
    private var mList = qwmQuestion.qwmQuestionOptions
    private var mContext = context
    /**
     * Font level fed into bind's size formula: the default 2 gives 2 * 2 + 12 = 16dp text.
     */
    private var mFontSize = 2
    /**
     * A value of 1 selects the first set of drawables and colours in bind; any other value selects
     * the "_white" / gray_999999 set.
     */
    private var mLightMode = 1
    /**
     * Question type. In the click handler, 1 and 3 select one option and finish the answer; every
     * other value toggles options independently.
     */
    private var mType = 0//题型
    private val mListener = listener
    /**
     * Mutated in place by the click handlers (hasSelected, isCorrect, isCheckAnalyse and the
     * option flags), so any other holder of this object sees the changes.
     */
    private var mQuestion = qwmQuestion

    init {
        mType = type
    }

    /**
     * Called only on the type 1 / 3 path, after the tapped option is marked selected and the
     * question is scored.
     */
    interface OptionSelectListener {
        fun onSelect(bean: ExerciseBean.QwmQuestion.QwmQuestionOptions)
    }

    class OptionHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvOptionIcon: TextView = view.findViewById(R.id.tvOptionIcon)
        private val tvOptionValue: XRichText = view.findViewById(R.id.tvOptionValue)
        val rlOption: RelativeLayout = view.findViewById(R.id.rlOption)
        private val imgDetele: ImageView = view.findViewById(R.id.imgDetele)
        fun bind(
            context: Context,
            mQuestion: ExerciseBean.QwmQuestion,
            bean: ExerciseBean.QwmQuestion.QwmQuestionOptions,
            fontSize: Int,
            lightMode: Int,
            type: Int
        ) {
            tvOptionIcon.text = bean.optionsName
            // Icon and value share the formula fontSize * 2 + 12 dp, e.g. level 0 gives 12dp and
            // level 3 gives 18dp.
            tvOptionIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (fontSize * 2 + 12).toFloat())
            // A rich-text failure is only logged, so the colour and gravity steps below still run
            // for this row.
            try {
                richSetText2(tvOptionValue, bean.optionsValue)
            } catch (e: java.lang.Exception) {
                LogHelper.e("bind:" + e.message+" ")
            }

            tvOptionValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (fontSize * 2 + 12).toFloat())
            // Result view: only in mode 1 once the analysis is open. Otherwise the answering view
            // in the else branch is used.
            if (SPUtil.getInt("exam_type_cur_mode") == 1 &&
                mQuestion.isCheckAnalyse
            ) {
                //统一答题背景
                when (lightMode) {
                    1 -> {

                        // Three cases. A correct option is filled green with white text if it was
                        // selected, or always when secondType is "1" or "3". Otherwise it gets an
                        // unfilled icon with green text. A wrong option that was selected is
                        // filled red. Any other option keeps the plain selector.
                        if (bean.isAnswer == "1") {
                            //该选项是正确答案
                            if ((bean.isSelected
                                    ?: "") == "1" || (mQuestion.secondType == "1" || mQuestion.secondType == "3")
                            ) {
                                //该选项是正确答案 并且被选择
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
                            } else {
                                //该选项是正确答案 没被选择
                                tvOptionIcon.background =
                                    ContextCompat.getDrawable(
                                        context,
                                        R.drawable.sel_uncheck_option
                                    )
                                tvOptionIcon.setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.green11C6A5
                                    )
                                )
                            }


                        } else if (bean.isSelected == "1") {
                            //改选项不是正确答案 但是选择了
                            tvOptionIcon.background =
                                ContextCompat.getDrawable(context, R.drawable.shape_option_selected_red)
                            tvOptionIcon.setTextColor(ContextCompat.getColor(context, R.color.white))
                        } else {
                            //改选项不是正确答案 并且没有选择
                            tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.sel_option)
                            tvOptionIcon.setTextColor(
                                ContextCompat.getColorStateList(
                                    context,
                                    R.color.gray666666
                                )
                            )
                        }
                        // In the result view the option text colour does not depend on
                        // correctness; only the icon shows the outcome.
                        tvOptionValue.setTextColor(
                            ContextCompat.getColorStateList(
                                context,
                                R.color.gray666666
                            )
                        )
                    }

                    else -> {

                        // Same decision tree as the lightMode 1 branch. Only the unselected-wrong
                        // icon and the text colours differ.
                        if (bean.isAnswer == "1") {
                            //该选项是正确答案

                            if ((bean.isSelected
                                    ?: "") == "1" || (mQuestion.secondType == "1" || mQuestion.secondType == "3")
                            ) {
                                //该选项是正确答案 并且被选择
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
                            } else {
                                //该选项是正确答案 没有被选择
                                tvOptionIcon.background =
                                    ContextCompat.getDrawable(
                                        context,
                                        R.drawable.sel_uncheck_option
                                    )
                                tvOptionIcon.setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.green11C6A5
                                    )
                                )
                            }


                        } else if (bean.isSelected == "1") {
                            //改选项不是正确答案 但是选择了
                            tvOptionIcon.background =
                                ContextCompat.getDrawable(context, R.drawable.shape_option_selected_red)
                            tvOptionIcon.setTextColor(ContextCompat.getColor(context, R.color.white))
                        } else {
                            //改选项不是正确答案 并且没有选择
                            tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.sel_option_white)
                            tvOptionIcon.setTextColor(
                                ContextCompat.getColorStateList(
                                    context,
                                    R.color.sel_text_option_color_white
                                )
                            )
                        }
                        tvOptionValue.setTextColor(
                            ContextCompat.getColorStateList(
                                context,
                                R.color.gray_999999
                            )
                        )
                    }
                }
            } else {
                // Answering view: icon and text use selector drawables and colour state lists, so
                // their look follows the isSelected flags set just below.
                if (lightMode == 1) {
                    tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.sel_option)
                    tvOptionIcon.setTextColor(ContextCompat.getColorStateList(context, R.color.sel_text_option_color))
                    tvOptionValue.setTextColor(ContextCompat.getColorStateList(context, R.color.gray666666))
                } else {
                    tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.sel_option_white)
                    tvOptionIcon.setTextColor(
                        ContextCompat.getColorStateList(
                            context,
                            R.color.sel_text_option_color_white
                        )
                    )
                    tvOptionValue.setTextColor(ContextCompat.getColorStateList(context, R.color.gray_999999))
                }

                // The same flag goes to the icon, the row and the text so that all three selectors
                // switch together.
                tvOptionIcon.isSelected = bean.isSelected == "1"
                rlOption.isSelected = bean.isSelected == "1"
                tvOptionValue.isSelected = bean.isSelected == "1"
                // isSelectedNot "1" (set by a long press) shows the marker image and recolours the
                // text. A marked option also has isSelected "0", so it is drawn unselected.
                if (bean.isSelectedNot == "1") {
                    imgDetele.visibility = View.VISIBLE
                    if (lightMode == 1) {
                        tvOptionValue.setTextColor(
                            ContextCompat.getColorStateList(
                                context,
                                R.color.grayDDDDDD
                            )
                        )
                        imgDetele.setImageResource(R.mipmap.ic_option_other)
                    } else {
                        tvOptionValue.setTextColor(
                            ContextCompat.getColorStateList(
                                context,
                                R.color.blackMain
                            )
                        )
                        imgDetele.setImageResource(R.mipmap.ic_option_other_b)
                    }
                } else {
                    // Reset explicitly because holders are reused for other options.
                    imgDetele.visibility = View.GONE
                }
            }

            //处理字数多的时候占满全屏的问题
            tvOptionValue.post {
                // post defers the check until the text has been laid out, so lineCount is
                // meaningful. For example, a value wrapping to 3 lines is left-aligned, and a
                // 1-line value is centred vertically.
                if (tvOptionValue.lineCount > 1) {
                    //如果选项内容整体大于一行，就左对齐
                    tvOptionValue.gravity = Gravity.START
                } else {
                    //如果不是，就居中
                    tvOptionValue.gravity = (Gravity.CENTER_VERTICAL)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val itemLayout = LayoutInflater.from(parent.context).inflate(R.layout.item_exercise_option, parent, false)
        val holder = OptionHolder(itemLayout)
        // The listener is set once per holder and reads holder.adapterPosition at tap time, so it
        // always acts on the row currently shown.
        holder.rlOption.setOnClickListener {
            // Once the analysis is open in mode 1 the answer is frozen: taps are logged and
            // ignored.
            if (mQuestion.isCheckAnalyse &&
                SPUtil.getInt("exam_type_cur_mode") == 1
            ) {
                LogHelper.d("已查看解析不能再修改")
                return@setOnClickListener
            }
            val position = holder.adapterPosition
            // NO_POSITION means the holder no longer maps to a row, for example during a pending
            // data change.
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            // Set before the type branch, so it becomes true even when the tap only clears an
            // exclusion mark.
            mQuestion.hasSelected = true

            when (mType) {
                // On a marked option the first tap only clears the mark. A later tap selects it.
                1, 3 -> {
                    if (mQuestion.qwmQuestionOptions?.getOrNull(position)?.isSelectedNot == "1") {
                        mQuestion.qwmQuestionOptions?.getOrNull(position)?.isSelectedNot = "0"
                    } else {

                        //处理选择
                        mQuestion.qwmQuestionOptions?.forEachIndexed { index, option ->
                            if (position == index) {
                                // Single choice: the tapped option becomes "1" and every other
                                // option is reset to "0" in the same loop.
                                mQuestion.qwmQuestionOptions?.getOrNull(index)?.isSelected = "1"

                                // The question is correct only if the tapped option's isAnswer is
                                // also "1". An isAnswer of "0" or null gives isCorrect "0".
                                if (mQuestion.qwmQuestionOptions?.getOrNull(index)?.isSelected
                                    == mQuestion.qwmQuestionOptions?.getOrNull(index)?.isAnswer
                                ) {
                                    mQuestion.isCorrect = "1"
                                } else {
                                    mQuestion.isCorrect = "0"
                                }

                            } else {
                                mQuestion.qwmQuestionOptions?.getOrNull(index)?.isSelected = "0"
                            }
                        }
                        // Opening the analysis locks further taps in mode 1 and, after the rebind
                        // below, switches rows to the result view.
                        mQuestion.isCheckAnalyse = true
                        // Passes the tapped option from mList. The !! means this path throws if
                        // mList is null.
                        mListener.onSelect(mList!![holder.adapterPosition])
                    }

                }
                else -> {
                    // Other types: a tap on a marked option clears the mark; otherwise it flips
                    // only the tapped option's isSelected. No scoring, analysis flag or listener
                    // call happens here.
                    if (mQuestion.qwmQuestionOptions?.getOrNull(position)?.isSelectedNot == "1") {
                        mQuestion.qwmQuestionOptions?.getOrNull(position)?.isSelectedNot = "0"
                    } else {
                        mQuestion.qwmQuestionOptions?.forEachIndexed { index, option ->
                            if (position == index) {
                                if (mQuestion.qwmQuestionOptions?.getOrNull(index)?.isSelected == "1") {
                                    mQuestion.qwmQuestionOptions?.getOrNull(index)?.isSelected = "0"
                                } else {
                                    mQuestion.qwmQuestionOptions?.getOrNull(index)?.isSelected = "1"
                                }
                            }
                        }
                    }
                }
            }

            // A full rebind is needed because one tap can change the state of rows other than the
            // tapped one.
            notifyDataSetChanged()
        }
        // A long press marks the option and drops its selection. In mode 1 it is locked, as a
        // click is, once the analysis is open.
        holder.rlOption.setOnLongClickListener {
            // Returning true consumes the long press, so the click handler does not also run for
            // the same gesture.
            if (mQuestion.isCheckAnalyse && SPUtil.getInt("exam_type_cur_mode") == 1) return@setOnLongClickListener true
            // Marks only the row under the finger and clears its selection. hasSelected and
            // isCorrect are left as they were.
            mQuestion.qwmQuestionOptions?.forEachIndexed { index, option ->
                if (holder.adapterPosition == index) {
                    mQuestion.qwmQuestionOptions?.getOrNull(index)?.isSelectedNot = "1"
                    mQuestion.qwmQuestionOptions?.getOrNull(index)?.isSelected = "0"
                }
            }
            notifyDataSetChanged()
            true
        }
        return holder
    }

    override fun getItemCount(): Int {
        // A null option list shows no rows.
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        // Passes the adapter-wide font size, light mode and type, so changing any of them requires
        // a full rebind.
        mList?.let { holder.bind(mContext, mQuestion, it[position], mFontSize, mLightMode, mType) }
    }

    /**
     * Only swaps the bound list and does not notify, so the caller must trigger a refresh. Tap
     * handling keeps using the question's own option list.
     */
    fun setData(list: MutableList<ExerciseBean.QwmQuestion.QwmQuestionOptions>) {
        mList = list
    }

    /**
     * Rebinds all rows so the new size formula result applies everywhere.
     */
    fun refreshTextSize(fontSize: Int) {
        mFontSize = fontSize
        notifyDataSetChanged()
    }

    /**
     * Rebinds all rows to swap drawables and colours for the new mode.
     */
    fun refreshLightMode(mode: Int) {
        mLightMode = mode
        notifyDataSetChanged()
    }
}
