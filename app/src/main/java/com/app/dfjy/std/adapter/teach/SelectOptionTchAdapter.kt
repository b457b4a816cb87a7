/*
 * Shows the answer options of one question in a RecyclerView and writes every tap straight into
 * the question's option objects. Click and long-click handlers set in onCreateViewHolder change
 * the isSelected, isSelectedNot, isCorrect and isCheckAnalyse flags on mQuestion, then call
 * notifyDataSetChanged. bind reads those flags, the font size, the light mode and the stored
 * "exam_type_cur_mode" value to choose drawables, colours and marker visibility. Font size and
 * light mode are shared by all rows; the refresh methods change them and rebind every row.
 */
package com.app.dfjy.std.adapter.teach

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
import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.richSetText2
import org.jetbrains.anko.textColor

class SelectOptionTchAdapter(context: Context, qwmQuestion: ExerciseTchBean.QwmQuestion, listener: OptionSelectListener) : RecyclerView.Adapter<SelectOptionTchAdapter.OptionHolder>() {

    private val mListener = listener
    private var mQuestion = qwmQuestion
    private val mContext = context
    /**
     * Text size is 12 + fontSize * 2 dip, so this default of 2 gives 16dip.
     */
    private var mFontSize = 2
    /**
     * The value 1 selects one set of drawables and colours in bind; any other value selects the
     * alternative set.
     */
    private var mLightMode = 1
    /**
     * Starts as the question's own option list. bind reads rows from here, while the click
     * handlers index mQuestion.questionOptionVos by the same position.
     */
    private var mList: List<ExerciseTchBean.QwmQuestion.QwmQuestionOptions>? = qwmQuestion.questionOptionVos

    /**
     * Called only on the path for question types "1" and "3", after the tapped option has been
     * selected and correctness recorded.
     */
    interface OptionSelectListener {
        fun onSelect(bean: ExerciseTchBean.QwmQuestion.QwmQuestionOptions)
    }

    class OptionHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Not private, because the adapter attaches the click and long-click listeners to this
         * view.
         */
        var rlOption: RelativeLayout = view.findViewById(R.id.rlOption)
        private var tvOptionIcon: TextView = view.findViewById(R.id.tvOptionIcon)
        private var tvOptionValue: XRichText = view.findViewById(R.id.tvOptionValue)
        private var imgDetele: ImageView = view.findViewById(R.id.imgDetele)
        fun bind(context: Context, mQuestion: ExerciseTchBean.QwmQuestion, bean: ExerciseTchBean.QwmQuestion.QwmQuestionOptions, fontSize: Int, lightMode: Int) {
            tvOptionIcon.text = bean.optionsName
            // For example, fontSize 0 gives 12dip and fontSize 4 gives 20dip; the option text
            // below uses the same formula.
            tvOptionIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (12 + fontSize * 2).toFloat())
            // If rich-text rendering throws, the failure is only logged and the view keeps
            // whatever content it already showed.
            try {
                richSetText2(tvOptionValue, bean.optionsValue)
            } catch (e: Exception) {
                LogHelper.e("bind:" + e.message + " ")
            }

            tvOptionValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (12 + fontSize * 2).toFloat())
            // Read from SPUtil on every bind, so a changed mode shows up on the next rebind.
            val ty = SPUtil.getInt("exam_type_cur_mode")

            //解析可以查看如果当前是已经查看过解析则显示对错并且不可以再修改
            if (ty == 1 && mQuestion.isCheckAnalyse) {
                // Review display, used when mode 1 is stored and the analysis was viewed. Branch
                // order matters: the missed-answer case must come before the plain isAnswer check,
                // or it could never match. Correct options show green, chosen wrong options red,
                // and the rest neutral.
                if (lightMode == 1) {
                    // For types other than "1" and "3", a correct option the user did not choose
                    // gets the outlined green icon instead of the filled one.
                    if (bean.isAnswer == "1" && bean.isSelected != "1" && mQuestion.questionType != "1" && mQuestion.questionType != "3") {
                        tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.sel_uncheck_option)
                        tvOptionIcon.textColor = ContextCompat.getColor(context, R.color.green11C6A5)
                    } else if (bean.isAnswer == "1") {
                        tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.shape_option_selected_green)
                        tvOptionIcon.textColor = ContextCompat.getColor(context, R.color.white)
                    }else if(bean.isSelected == "1"){
                        tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.shape_option_selected_red)
                        tvOptionIcon.textColor = ContextCompat.getColor(context, R.color.white)
                    } else {
                        tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.sel_option)
                        tvOptionIcon.setTextColor(ContextCompat.getColorStateList(context, R.color.gray666666))
                    }
                    // In review, the option text colour is the same for every state.
                    tvOptionValue.setTextColor(ContextCompat.getColorStateList(context, R.color.gray666666))
                } else {
                    // Same decision ladder as above; only the fallback drawable and colours differ
                    // for the other light mode.
                    if (bean.isAnswer == "1" && bean.isSelected != "1" && mQuestion.questionType != "1" && mQuestion.questionType != "3") {
                        tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.sel_uncheck_option)
                        tvOptionIcon.textColor = ContextCompat.getColor(context, R.color.green11C6A5)
                    }else if (bean.isAnswer == "1") {
                        tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.shape_option_selected_green)
                        tvOptionIcon.textColor = ContextCompat.getColor(context, R.color.white)

                    }else if(bean.isSelected == "1"){
                        tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.shape_option_selected_red)
                        tvOptionIcon.textColor = ContextCompat.getColor(context, R.color.white)
                    } else {
                        tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.sel_option_white)
                        tvOptionIcon.setTextColor(ContextCompat.getColorStateList(context, R.color.sel_text_option_color_white))
                    }
                    tvOptionValue.setTextColor(ContextCompat.getColorStateList(context, R.color.gray_999999))
                }
            } else {
                // Editable display: the selector drawables and colour state lists react to the
                // isSelected flags set below.
                if (lightMode == 1) {
                    tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.sel_option)
                    tvOptionIcon.setTextColor(ContextCompat.getColorStateList(context, R.color.sel_text_option_color))
                    tvOptionValue.setTextColor(ContextCompat.getColorStateList(context, R.color.black444444))
                } else {
                    tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.sel_option_white)
                    tvOptionIcon.setTextColor(ContextCompat.getColorStateList(context, R.color.sel_text_option_color_white))
                    tvOptionValue.setTextColor(ContextCompat.getColorStateList(context, R.color.gray9D9FA0))

                }
                // All three views get the same selected flag, so the icon, the row background and
                // the text switch together.
                tvOptionIcon.isSelected = bean.isSelected == "1"
                rlOption.isSelected = bean.isSelected == "1"
                tvOptionValue.isSelected = bean.isSelected == "1"

                // isSelectedNot is set by a long press. It shows the marker image and dims the
                // option text, overriding the text colour chosen above.
                if (bean.isSelectedNot == "1") {
                    imgDetele.visibility = View.VISIBLE
                    if (lightMode == 1) {
                        tvOptionValue.setTextColor(ContextCompat.getColorStateList(context, R.color.black4D444444))
                        imgDetele.setImageResource(R.mipmap.ic_option_other)
                    } else {
                        tvOptionValue.setTextColor(ContextCompat.getColorStateList(context, R.color.gray4D9D9FA0))
                        imgDetele.setImageResource(R.mipmap.ic_option_other_b)

                    }
                } else {
                    // Must be hidden explicitly, because a recycled holder may still show the
                    // marker from another option.
                    imgDetele.visibility = View.GONE
                }
            }
            //调整排版
            tvOptionValue.post {
                // Runs after layout so lineCount is measured. Multi-line text aligns to the start,
                // and a single line is centred vertically.
                if (tvOptionValue.lineCount > 1) {
                    tvOptionValue.gravity = Gravity.START
                } else {
                    tvOptionValue.gravity = Gravity.CENTER_VERTICAL
                }
            }
        }
    }

    //mQuestion.isCheckAnalyse 是否已查看解析，已查看解析后不能再修改题
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_exercise_option, parent, false)
        val holder = OptionHolder(view)
        holder.rlOption.setOnClickListener {
            // Uses the same condition as bind's review branch, so taps are ignored exactly when
            // the review colours are shown.
            if (mQuestion.isCheckAnalyse&&SPUtil.getInt("exam_type_cur_mode")==1) {
                LogHelper.d("已查看解析不能再修改")
                return@setOnClickListener

            }
            // The position is read at click time because holders are reused. A tap while it is
            // NO_POSITION is ignored.
            val adapterPosition = holder.adapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // Set on any accepted tap, even one that only clears a long-press marker.
            mQuestion.hasSelected = true
            //多选
            if (mQuestion.questionType != "1" && mQuestion.questionType != "3") {
                // Tapping a marked option only removes the mark and does not select it.
                if (mQuestion.questionOptionVos?.getOrNull(adapterPosition)?.isSelectedNot=="1") {
                    mQuestion.questionOptionVos?.getOrNull(adapterPosition)?.isSelectedNot="0"
                } else {
                    // Flips only the tapped option and leaves the others as they are, so several
                    // options can be selected at once.
                    mQuestion.questionOptionVos?.forEachIndexed { index, qOptions ->
                        if (adapterPosition == index) {
                            if (mQuestion.questionOptionVos?.getOrNull(index)?.isSelected=="1") {
                                mQuestion.questionOptionVos?.getOrNull(index)?.isSelected = "0"
                            } else {
                                mQuestion.questionOptionVos?.getOrNull(index)?.isSelected = "1"
                            }
                        }
                    }
                }

            } else {
                if (mQuestion.questionOptionVos?.getOrNull(adapterPosition)?.isSelectedNot=="1") {
                    mQuestion.questionOptionVos?.getOrNull(adapterPosition)?.isSelectedNot="0"
                } else {
                    // Selects the tapped option and clears all the others, so exactly one option
                    // stays selected.
                    mQuestion.questionOptionVos?.forEachIndexed { index, qOptions ->
                        if (adapterPosition == index) {
                            mQuestion.questionOptionVos?.getOrNull(index)?.isSelected="1"
                            // isSelected was just set to "1", so the answer counts as correct only
                            // when this option's isAnswer is "1".
                            if (mQuestion.questionOptionVos?.getOrNull(index)?.isSelected==mQuestion.questionOptionVos?.getOrNull(index)?.isAnswer) {
                                //选中正确
                                mQuestion.isCorrect="1"
                            } else {
                                //选中错误
                                mQuestion.isCorrect="0"
                            }
                        } else {
                            mQuestion.questionOptionVos?.getOrNull(index)?.isSelected="0"
                        }
                    }
                    // Setting isCheckAnalyse here means that, while mode 1 is stored, later taps
                    // are refused and bind switches to the review display.
                    mList?.getOrNull(holder.adapterPosition)?.let { it1 ->
                        mQuestion.isCheckAnalyse = true
                        mListener.onSelect(it1)
                    }
                }


            }
            // Rebinds every row, because one tap can change the flags of other options.
            notifyDataSetChanged()
        }
        // A long press marks the option and deselects it. Returning true consumes the event, so
        // the click listener does not also fire.
        holder.rlOption.setOnLongClickListener {
            // Under the same lock as clicks, the long press is consumed without changing anything.
            if (mQuestion.isCheckAnalyse&&SPUtil.getInt("exam_type_cur_mode")==1) return@setOnLongClickListener true
            // If adapterPosition is NO_POSITION, no index matches and nothing changes.
            mQuestion.questionOptionVos?.forEachIndexed { index, qOptions ->
                if (holder.adapterPosition == index) {
                    mQuestion.questionOptionVos?.getOrNull(index)?.isSelectedNot="1"
                    mQuestion.questionOptionVos?.getOrNull(index)?.isSelected="0"
                }
            }
            notifyDataSetChanged()
            true
        }
        return holder
    }


    /**
     * A null list shows no rows.
     */
    override fun getItemCount() = mList?.size ?: 0

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        // The position indexes mList, which setData may have replaced.
        mList?.let { holder.bind(mContext, mQuestion, it[position], mFontSize, mLightMode) }
    }

    /**
     * Does not notify the adapter and does not change mQuestion; the caller must trigger a
     * refresh.
     */
    fun setData(list: List<ExerciseTchBean.QwmQuestion.QwmQuestionOptions>) {
        mList = list
    }

    /**
     * Rebinds all rows so the new size applies to both the icon and the option text.
     */
    fun refreshTextSize(fontSize: Int) {
        mFontSize = fontSize
        notifyDataSetChanged()
    }

    /**
     * Rebinds all rows, because every colour choice in bind depends on this value.
     */
    fun refreshLightMode(mode: Int) {
        mLightMode = mode
        notifyDataSetChanged()
    }


}
