/*
 * Adapter that lists the answer options of one exercise question and styles each row by font size,
 * light mode, and whether its analysis is shown. The analysis look applies only when the stored
 * "exam_type_cur_mode" is 1 and the question's isCheckAnalyse is set. Taps and long presses change
 * the option flags (isSelected, isSelectedNot) and the question's own fields in place, then redraw
 * every row. Binding reads mList, while the click handlers change mQuestion.qwmQuestionOptions.
 * The two start as the same list, and setData replaces only mList. For question types "1" and "3",
 * a tap selects a single option, records isCorrect, and reports the option to the listener.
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
import org.jetbrains.anko.textColor

class SelectOptionAdapter(
        context: Context, qwmQuestion: ExerciseBean.QwmQuestion, private val mListener:OptionSelectListener)
    : RecyclerView.Adapter<SelectOptionAdapter.OptionHolder>() {

    private var mQuestion:ExerciseBean.QwmQuestion = qwmQuestion
    /**
     * Starts as the question's option list; while it is null the adapter shows zero rows.
     */
    private var mList: List<ExerciseBean.QwmQuestion.QwmQuestionOptions>? = qwmQuestion.qwmQuestionOptions
    private val mContext:Context = context
    /**
     * Feeds the 12 + fontSize * 2 dip size in bind, so the default 2 gives 16dip.
     */
    private var mFontSize = 2
    /**
     * Value 1 selects the sel_option and grey or black palette; any other value selects the
     * *_white drawables and colour lists.
     */
    private var mLightMode = 1

    /**
     * Called only from the tap path for question types "1" and "3", after the tapped option has
     * become the single selected one.
     */
    interface OptionSelectListener{
        fun onSelect(bean: ExerciseBean.QwmQuestion.QwmQuestionOptions)
    }

    class OptionHolder(view: View) : RecyclerView.ViewHolder(view) {
        var rlOption: RelativeLayout = view.findViewById(R.id.rlOption)
        private var tvOptionIcon: TextView = view.findViewById(R.id.tvOptionIcon)
        private var tvOptionValue: XRichText = view.findViewById(R.id.tvOptionValue)
        private var imgDetele: ImageView = view.findViewById(R.id.imgDetele)

        /**
         * Sets the label and rich text, then picks one of two styling schemes. One marks answers
         * against the choices; the other shows selection and exclusion through selector states.
         */
        fun bind(context: Context, mQuestion:ExerciseBean.QwmQuestion,bean:ExerciseBean.QwmQuestion.QwmQuestionOptions, fontSize: Int,lightMode:Int) {
            tvOptionIcon.text = bean.optionsName
            // For example, fontSize 0 gives 12dip and fontSize 3 gives 18dip; the option text
            // below uses the same size.
            tvOptionIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (12 + fontSize * 2).toFloat())
            // A failure to render the rich text is only logged, so the colours and states below
            // are still applied.
            try {
                richSetText2(tvOptionValue, bean.optionsValue)
            }catch (e:Exception){
                LogHelper.e("bind:${e.message} ")
            }
            tvOptionValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (12 + fontSize * 2).toFloat())
            // Analysis scheme: colours show correctness, not the live selected state.
            if (SPUtil.getInt("exam_type_cur_mode")==1 && mQuestion.isCheckAnalyse){
                if(lightMode == 1) {
                    // The checks run in priority order. For other question types, an answer that
                    // was not chosen gets the outlined green icon; any other answer gets the
                    // filled green icon. A chosen non-answer gets red, and everything else stays
                    // neutral. For example, in a type "2" question where B is the answer and was
                    // left unchosen, B gets sel_uncheck_option with green text.
                    if (bean.isAnswer == "1" && !(bean.isSelected.orEmpty() == "1") && !(mQuestion.questionType == "1") && !(mQuestion.questionType == "3")){
                        tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.sel_uncheck_option)
                        tvOptionIcon.textColor = ContextCompat.getColor(context, R.color.green11C6A5)
                    }else if (bean.isAnswer == "1") {
                        tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.shape_option_selected_green)
                        tvOptionIcon.textColor = ContextCompat.getColor(context, R.color.white)
                    }else if (bean.isSelected == "1" ) {
                        tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.shape_option_selected_red)
                        tvOptionIcon.textColor = ContextCompat.getColor(context, R.color.white)
                    }else{
                        tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.sel_option)
                        tvOptionIcon.setTextColor(ContextCompat.getColorStateList(context,R.color.gray666666))
                    }
                    tvOptionValue.setTextColor(ContextCompat.getColorStateList(context,R.color.gray666666))
                }else {
                    // Same priority order as the light-mode branch; only the neutral icon and the
                    // option text colours differ.
                    if (bean.isAnswer == "1" && !(bean.isSelected.orEmpty() == "1") && !(mQuestion.questionType == "1") && !(mQuestion.questionType == "3")){
                        tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.sel_uncheck_option)
                        tvOptionIcon.textColor = ContextCompat.getColor(context, R.color.green11C6A5)
                    }else if (bean.isAnswer == "1") {
                        tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.shape_option_selected_green)
                        tvOptionIcon.textColor = ContextCompat.getColor(context, R.color.white)
                    }else if (bean.isSelected == "1" ) {
                        tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.shape_option_selected_red)
                        tvOptionIcon.textColor = ContextCompat.getColor(context, R.color.white)
                    }else{
                        tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.sel_option_white)
                        tvOptionIcon.setTextColor(ContextCompat.getColorStateList(context,R.color.sel_text_option_color_white))
                    }
                    tvOptionValue.setTextColor(ContextCompat.getColorStateList(context,R.color.gray_999999))
                }
            }else{
                if(lightMode == 1) {
                    tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.sel_option)
                    tvOptionIcon.setTextColor(ContextCompat.getColorStateList(context,R.color.sel_text_option_color))
                    tvOptionValue.setTextColor(ContextCompat.getColorStateList(context,R.color.black444444))
                }else {
                    tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.sel_option_white)
                    tvOptionIcon.setTextColor(ContextCompat.getColorStateList(context,R.color.sel_text_option_color_white))
                    tvOptionValue.setTextColor(ContextCompat.getColorStateList(context,R.color.gray9D9FA0))
                }

                // These flags drive the selector drawables and colour state lists set just above,
                // so selection is shown without picking resources by hand.
                tvOptionIcon.isSelected = bean.isSelected == "1"
                rlOption.isSelected = bean.isSelected == "1"
                tvOptionValue.isSelected = bean.isSelected == "1"

                // isSelectedNot is set by a long press; it shows the marker image and a faded text
                // colour for the current palette.
                if ( bean.isSelectedNot == "1"){
                    imgDetele.visibility = View.VISIBLE
                    if(lightMode == 1) {
                        tvOptionValue.setTextColor(ContextCompat.getColorStateList(context, R.color.black4D444444))
                        imgDetele.setImageResource(R.mipmap.ic_option_other)
                    }else{
                        tvOptionValue.setTextColor(ContextCompat.getColorStateList(context, R.color.gray4D9D9FA0))
                        imgDetele.setImageResource(R.mipmap.ic_option_other_b)
                    }
                }else{
                    imgDetele.visibility = View.GONE
                }
            }

            // Multi-line options align to the start, single lines are centred vertically
            tvOptionValue.post {
                // The check runs in the posted block because lineCount is known only after the
                // view has been laid out.
                if (tvOptionValue.lineCount>1){
                    tvOptionValue.gravity = Gravity.START
                }else{
                    tvOptionValue.gravity = Gravity.CENTER_VERTICAL
                }
            }
        }
    }

    /**
     * Listeners are attached once per holder here, not in bind, so they must read the position
     * when the event fires.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_exercise_option, parent, false)
        val holder:OptionHolder = OptionHolder(view)
        holder.rlOption.setOnClickListener{
            // When analysis has been viewed in mode 1, taps are ignored and the options are
            // locked.
            if (mQuestion.isCheckAnalyse==true && SPUtil.getInt("exam_type_cur_mode")==1 ){
                LogHelper.d("已查看解析不能再修改")
            }else {
                // The position is read at click time because holders are recycled. A tap while it is
                // NO_POSITION is ignored.
                val position = holder.adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                // Set on every accepted tap, including one that only clears an exclusion.
                mQuestion.hasSelected = true
                if (mQuestion.questionType == "1" || mQuestion.questionType == "3") {
                    // A tap on an excluded option only lifts the exclusion; a second tap is needed
                    // to select it.
                    if (mQuestion.qwmQuestionOptions?.getOrNull(position)?.isSelectedNot == "1") {
                        mQuestion.qwmQuestionOptions?.getOrNull(position)?.isSelectedNot = "0"
                    } else {
                        // Exclusive selection: tapping index 2 of four options leaves isSelected
                        // as 0,0,1,0. isCorrect becomes "1" only when the tapped option's isAnswer
                        // is "1".
                        mQuestion.qwmQuestionOptions?.forEachIndexed() { index, _ ->
                            if (position == index) {
                                mQuestion.qwmQuestionOptions?.getOrNull(index)?.isSelected = "1"
                                if (mQuestion.qwmQuestionOptions?.getOrNull(index)?.isSelected == mQuestion.qwmQuestionOptions?.getOrNull(index)?.isAnswer) {
                                    mQuestion.isCorrect = "1"
                                } else {
                                    mQuestion.isCorrect = "0"
                                }
                            } else {
                                mQuestion.qwmQuestionOptions?.getOrNull(index)?.isSelected = "0"
                            }
                        }
                        // Marking isCheckAnalyse here means that, in mode 1, the redraw below
                        // switches to the analysis colours and further taps are locked.
                        if (mList?.getOrNull(holder.adapterPosition) != null) {
                            mList?.getOrNull(holder.adapterPosition)?.let {
                                mQuestion.isCheckAnalyse = true
                                mListener.onSelect(it)
                            }
                        }
                    }
                } else {
                    if (mQuestion.qwmQuestionOptions?.getOrNull(position)?.isSelectedNot == "1") {
                        mQuestion.qwmQuestionOptions?.getOrNull(position)?.isSelectedNot = "0"
                    } else {
                        // Multi-choice toggle: only the tapped option flips, and isCorrect is not
                        // computed on this path.
                        mQuestion.qwmQuestionOptions?.forEachIndexed() { index, _ ->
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

                // Every row is redrawn because a single tap can change several options.
                notifyDataSetChanged()
            }
        }
        holder.rlOption.setOnLongClickListener  {
            // Returns true even when locked, so the long press is consumed and no click follows
            // it.
            if (mQuestion.isCheckAnalyse==true && SPUtil.getInt("exam_type_cur_mode")==1) return@setOnLongClickListener true
            // Marks the pressed option as excluded and clears its selection. If the position is
            // NO_POSITION (-1), no index matches and nothing changes; isCorrect is left as it was.
            mQuestion.qwmQuestionOptions?.forEachIndexed() { index, _ ->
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
        // A null list shows no rows.
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        // Each bind reads the current font size and light mode, so the refresh methods take effect
        // on the full rebind that follows.
        mList?.let { holder.bind(mContext,mQuestion, it[position], mFontSize,mLightMode) }
    }

    /**
     * Does not notify the view and does not touch mQuestion, so callers must trigger a refresh
     * themselves.
     */
    fun setData(list: List<ExerciseBean.QwmQuestion.QwmQuestionOptions>) {
        mList = list
    }

    /**
     * Rebinds every row so each one picks up the new text size.
     */
    fun refreshTextSize(fontSize:Int){
        mFontSize = fontSize
        notifyDataSetChanged()
    }

    /**
     * Rebinds every row so each one switches palette.
     */
    fun refreshLightMode(mode:Int){
        mLightMode = mode
        notifyDataSetChanged()
    }
}
