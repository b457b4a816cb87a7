/*
 * Shows the options of one teaching-exercise question in a RecyclerView and records the user's
 * choices directly on the question's option beans. A click selects an option (single choice for
 * types 1 and 3) or toggles it (other types). A long press marks an option as excluded. Each
 * change redraws every row through notifyDataSetChanged. OptionHolder.bind picks colours from the
 * light mode, from whether the answer analysis is open in stored mode 1, and from each option's
 * isAnswer, isSelected and isSelectedNot flags. Font size and light mode are adapter fields that
 * refreshTextSize and refreshLightMode change before a full rebind.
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

/**
 * mType chooses the click behaviour: 1 and 3 act as single choice and report to mListener, and any
 * other value acts as multiple choice with no listener call.
 */
class MaterialOptionTchAdapter(context: Context,question: ExerciseTchBean.QwmQuestion, private val mType: Int, private val mListener: OptionSelectListener) : RecyclerView.Adapter<MaterialOptionTchAdapter.OptionHolder>() {
    private var mQuestion: ExerciseTchBean.QwmQuestion = question
    /**
     * This is a cast of the question's own option list, not a copy, so flags written through
     * mQuestion.questionOptionVos in the click handlers are what the rows show on rebind.
     */
    private var mList: MutableList<ExerciseTchBean.QwmQuestion.QwmQuestionOptions>? = mQuestion.questionOptionVos as MutableList<ExerciseTchBean.QwmQuestion.QwmQuestionOptions>?
    private val mContext: Context = context
    private var mFontSize: Int = 2  // 默认2,文字尺寸为 fontSize*2+12
    private var mLightMode: Int = 1 // 默认明亮模式,1-明亮模式


    /**
     * bind runs on every rebind of a recycled row, so each branch sets background, colours and the
     * exclusion icon again rather than relying on what the row showed before.
     */
    class OptionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlOption: RelativeLayout = itemView.findViewById(R.id.rlOption)
        private val tvOptionIcon: TextView = itemView.findViewById(R.id.tvOptionIcon)
        private val tvOptionValue: XRichText = itemView.findViewById(R.id.tvOptionValue)
        private var imgDetele: ImageView=itemView.findViewById(R.id.imgDetele)
        fun bind(context: Context,mQuestion:ExerciseTchBean.QwmQuestion, bean: ExerciseTchBean.QwmQuestion.QwmQuestionOptions, fontSize: Int, lightMode: Int, type:Int) {
            tvOptionIcon.text = bean.optionsName
            // With the default fontSize 2 the icon text is 16dp; 0 gives 12dp and 4 gives 20dp,
            // and the value text below uses the same size.
            tvOptionIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (fontSize * 2 + 12).toFloat())
            // If the rich text fails to render, the error is only logged and the row is still
            // styled.
            try {
                richSetText2(tvOptionValue, bean.optionsValue)
            } catch (ex: Exception) {
                LogHelper.e("bind:${ex.message} ")
            }
            tvOptionValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (fontSize * 2 + 12).toFloat())
            // Answer colours appear only when the stored mode is 1 and this question's analysis is
            // open; otherwise the neutral styles in the else branch are used.
            if(SPUtil.getInt("exam_type_cur_mode")==1 && mQuestion.isCheckAnalyse){//查看解析模式  界面显示答案对错
                if (lightMode == 1) { //明亮模式
                    if(bean.isAnswer=="1"){
                       // A correct option gets the filled green icon when it was selected or when
                       // secondType is 1 or 3; otherwise a green outline marks the missed answer.
                       if(bean.isSelected?:""=="1" || mQuestion.secondType=="1" || mQuestion.secondType=="3"){
                           tvOptionIcon.background=ContextCompat.getDrawable(context, R.drawable.shape_option_selected_green)
                           tvOptionIcon.textColor = ContextCompat.getColor(context, R.color.white)
                       }else{
                           tvOptionIcon.background=ContextCompat.getDrawable(context, R.drawable.sel_uncheck_option)
                           tvOptionIcon.textColor = ContextCompat.getColor(context, R.color.green11C6A5)
                       }
                    }else{
                        // A wrong option turns red only if the user selected it.
                        if(bean.isSelected=="1"){
                            tvOptionIcon.background=ContextCompat.getDrawable(context, R.drawable.shape_option_selected_red)
                            tvOptionIcon.textColor = ContextCompat.getColor(context, R.color.white)
                        }else{
                            tvOptionIcon.background=ContextCompat.getDrawable(context, R.drawable.sel_option)
                            tvOptionIcon.setTextColor(ContextCompat.getColorStateList(context, R.color.gray666666))
                        }
                    }
                    tvOptionValue.setTextColor(ContextCompat.getColorStateList(context, R.color.gray666666))
                } else {//深色模式
                    if(bean.isAnswer=="1"){
                        if(bean.isSelected?:""=="1" || mQuestion.secondType=="1"  || mQuestion.secondType=="3"){
                            tvOptionIcon.background=ContextCompat.getDrawable(context, R.drawable.shape_option_selected_green)
                            tvOptionIcon.textColor = ContextCompat.getColor(context, R.color.white)
                        }else{
                            tvOptionIcon.background=ContextCompat.getDrawable(context, R.drawable.sel_uncheck_option)
                            tvOptionIcon.textColor = ContextCompat.getColor(context, R.color.green11C6A5)
                        }
                    }else{
                        if(bean.isSelected=="1"){
                            tvOptionIcon.background=ContextCompat.getDrawable(context, R.drawable.shape_option_selected_red)
                            tvOptionIcon.textColor = ContextCompat.getColor(context, R.color.white)
                        }else{
                            tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.sel_option_white)
                            tvOptionIcon.setTextColor(ContextCompat.getColorStateList(context, R.color.sel_text_option_color_white))
                        }
                    }
                    tvOptionValue.setTextColor(ContextCompat.getColorStateList(context, R.color.gray_999999))
                }
            }else {
                if (lightMode == 1) { //明亮模式
                    tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.sel_option)
                    tvOptionIcon.setTextColor(ContextCompat.getColorStateList(context, R.color.sel_text_option_color))
                    tvOptionValue.setTextColor(ContextCompat.getColorStateList(context, R.color.gray666666))
                } else {//深色模式
                    tvOptionIcon.background = ContextCompat.getDrawable(context, R.drawable.sel_option_white)
                    tvOptionIcon.setTextColor(ContextCompat.getColorStateList(context, R.color.sel_text_option_color_white))
                    tvOptionValue.setTextColor(ContextCompat.getColorStateList(context, R.color.gray_999999))
                }
            }
            // The selected state set here drives the colour state lists applied above, so a
            // selected row changes its look even outside analysis mode.
            tvOptionIcon.isSelected = bean.isSelected == "1"
            rlOption.isSelected = bean.isSelected == "1"
            tvOptionValue.isSelected = bean.isSelected == "1"

            // This runs after the colour choice, so an excluded option's value text is greyed over
            // whatever colour was set above, and imgDetele shows the exclusion mark.
            if (bean.isSelectedNot == "1") {
                imgDetele.visibility= View.VISIBLE
                if(lightMode==1){
                    tvOptionValue.setTextColor(ContextCompat.getColorStateList(context, R.color.grayDDDDDD))
                    imgDetele.setImageResource(R.mipmap.ic_option_other)
                }else{
                    tvOptionValue.setTextColor(ContextCompat.getColorStateList(context, R.color.blackMain))
                    imgDetele.setImageResource(R.mipmap.ic_option_other_b)
                }
            } else {
                imgDetele.visibility= View.GONE
            }
            // lineCount is only known after layout, which is why the gravity choice is posted.
            tvOptionValue.post {// 多行文本靠左对齐,单行文本垂直居中
               if (tvOptionValue.lineCount > 1) {
                   tvOptionValue.gravity=(Gravity.START)
               } else {
                   tvOptionValue.gravity=(Gravity.CENTER_VERTICAL)
               }
            }
        }
    }

    /**
     * This replaces only the rows shown. It sends no change notification, and it leaves
     * mQuestion.questionOptionVos, which the click handlers edit, as it was.
     */
    fun setData(list: MutableList<ExerciseTchBean.QwmQuestion.QwmQuestionOptions>) {
        this.mList = list
    }

    /**
     * 刷新字体大小
     */
    fun refreshTextSize(size: Int) {
        this.mFontSize = size
        notifyDataSetChanged()
    }

    /**
     * 刷新亮暗模式
     */
    fun refreshLightMode(type: Int) {
        this.mLightMode = type
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_exercise_option, parent, false)
        val holder = OptionHolder(view)
        // The listener is set once per holder, so the row's position is read at click time from
        // adapterPosition.
        holder.rlOption.setOnClickListener {
            // In stored mode 1 an opened analysis locks the answer; in other modes clicks still
            // change it.
            if(mQuestion.isCheckAnalyse){
                if(SPUtil.getInt("exam_type_cur_mode")==1){
                    LogHelper.d("已查看解析不能再修改")
                    return@setOnClickListener
                }
            }
            val adapterPosition = holder.adapterPosition
            // NO_POSITION means the row is being removed or not yet laid out, so the click is
            // ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // 单选、判断(单选) 和 多选、判断(多选),逻辑不同
            mQuestion.hasSelected = true//标记本题做过
            // For multiple choice, a click on an excluded option only lifts the exclusion.
            // Otherwise it flips only the clicked option, for example a selected option goes from
            // "1" to "0", and the others are left alone.
            if (mType != 1 && mType != 3) {
                //多选
                if (mQuestion.questionOptionVos?.getOrNull(adapterPosition)?.isSelectedNot == "1") {
                    mQuestion.questionOptionVos?.getOrNull(adapterPosition)?.isSelectedNot = "0"
                } else {
                    mQuestion.questionOptionVos?.forEachIndexed { index, _ ->
                        if (adapterPosition == index) {
                            mQuestion.questionOptionVos?.getOrNull(index)?.isSelected = if (mQuestion.questionOptionVos?.getOrNull(index)?.isSelected == "1") "0" else "1"
                        }
                    }
                }

            } else {
                //单选,
                if (mQuestion.questionOptionVos?.getOrNull(adapterPosition)?.isSelectedNot == "1") {
                    // For single choice, clicking an excluded option only clears the exclusion;
                    // nothing is chosen, the analysis is not opened and the listener is not
                    // called.
                    mQuestion.questionOptionVos?.getOrNull(adapterPosition)?.isSelectedNot = "0"
                } else {
                    // This selects the clicked option and clears all others. isCorrect becomes "1"
                    // exactly when the clicked option's isAnswer is "1".
                    mQuestion.questionOptionVos?.forEachIndexed { index, _ ->
                        if (adapterPosition == index) {
                            mQuestion.questionOptionVos?.getOrNull(index)?.isSelected = "1"
                            mQuestion.isCorrect = if (mQuestion.questionOptionVos?.getOrNull(index)?.isSelected == mQuestion.questionOptionVos?.getOrNull(index)?.isAnswer) "1" else "0"
                        } else {
                            mQuestion.questionOptionVos?.getOrNull(index)?.isSelected = "0"
                        }
                    }
                    // Opening the analysis here makes the first single-choice pick final in stored
                    // mode 1, since later clicks and long presses hit the lock.
                    mQuestion.isCheckAnalyse = true
                    // The chosen option is reported from mList; multiple-choice clicks never reach
                    // the listener.
                    mListener.onSelect(mList!![holder.adapterPosition])
                }
            }
            // A full rebind is needed because a single-choice pick also clears other rows.
            notifyDataSetChanged()
        }
        // A long press marks the option as excluded and deselects it. In mode 1 it is locked, as a
        // click is, once the analysis is open.
        holder.rlOption.setOnLongClickListener {
            if (mQuestion.isCheckAnalyse && SPUtil.getInt("exam_type_cur_mode") == 1) return@setOnLongClickListener true
            // Unlike a click, a long press does not set hasSelected or call the listener, and it
            // behaves the same for every type.
            mQuestion.questionOptionVos?.forEachIndexed { index, _ ->
                if (holder.adapterPosition == index) {
                    mQuestion.questionOptionVos?.getOrNull(index)?.isSelectedNot = "1"
                    mQuestion.questionOptionVos?.getOrNull(index)?.isSelected = "0"
                }
            }
            notifyDataSetChanged()
            true // true 表示消费掉了事件，不会再回传给其他的监听
        }
        return holder
    }

    /**
     * A null option list shows no rows.
     */
    override fun getItemCount(): Int = mList?.size ?: 0


    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        // Font size and light mode are read from the adapter at bind time, so the refresh methods
        // only need to set a field and rebind everything.
        mList?.get(position)?.let { holder.bind(mContext,mQuestion,it, mFontSize, mLightMode,mType) }
    }


    /**
     * It is called only from the single-choice click path, after the option flags and isCorrect
     * have been updated.
     */
    interface OptionSelectListener {
        /**
         * 选中某选项
         */
        fun onSelect(bean: ExerciseTchBean.QwmQuestion.QwmQuestionOptions)
    }

}
