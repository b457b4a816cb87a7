/*
 * Shows one exam question with its score suffix and its reference answer as rich text, reading
 * everything from the arguments Bundle that newInstance fills. initView renders the content and
 * registers the fragment with EventBus, and onDestroy unregisters it. While registered, a sticky
 * font-size event resizes the question, answer label and answer text together.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import cn.droidlover.xrichtext.XRichText

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseSlAnswerBean
import com.app.dfjy.std.bean.SucEventBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.richSetText
import com.app.dfjy.std.utils.richSetTextNote

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExamQuestionReportCheckFragment :BaseFragment(){
    /**
     * The lazy reads call requireArguments, which throws if arguments are missing, so instances
     * must come from newInstance.
     */
    val mPosition by lazy { requireArguments().getInt("position",0) }
    val mStatus by lazy { requireArguments().getString("status") }
    private val mQuestionBean by lazy { requireArguments().getSerializable("question") as ExerciseSlAnswerBean }
    companion object {
        /**
         * The keys "position", "question" and "status" must match the ones read by the lazy
         * properties above.
         */
        fun newInstance(position:Int,question:ExerciseSlAnswerBean,status:String)  : ExamQuestionReportCheckFragment{
            val bundle = Bundle().apply {
                putInt("position",position)
                putSerializable("question",question)
                putString("status",status)

            }
            return ExamQuestionReportCheckFragment().apply {
                arguments = bundle
            }
        }
    }
    override fun getContentViewId(): Int {
       return R.layout.fragment_exam_question_report_check
    }
    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }
    override fun initView() {
        super.initView()
        // Because the subscriber below is sticky, registering here delivers the last font-size
        // event already posted, so a size chosen earlier is applied at once.
        EventBus.getDefault().register(this)
        try{
            // The score goes through DateUtil.subZeroAndDot, with "0" as the fallback, and is
            // shown in full-width brackets followed by 分.
            richSetTextNote(view!!.findViewById(R.id.tvContent),
                mQuestionBean?.question ?: "", "（"+DateUtil.subZeroAndDot(mQuestionBean?.scoreValue ?: "0")+"分）")
            richSetText(view!!.findViewById(R.id.tv_ans_anwser_content), mQuestionBean?.referenceAnswer ?: "")
        }catch (e:Exception){
            LogHelper.d("initView: "+e.message)
        }
    }
    /**
     * MAIN delivery keeps the setTextSize calls on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucEventBean<Int>) {
        // Events with any other status are ignored.
        if (event.status == "申论设置字体大小") {
            LogHelper.d("申论设置字体大小--ExamQuestionReportFragment--" + event.bean)
            // Font level maps to 12dp plus 2dp per step
            val textSize = 12+(event.bean!!)*2
            view?.findViewById<XRichText>(R.id.tvContent)?.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,textSize.toFloat())
            view?.findViewById<TextView>(R.id.tv_ans_anwser)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                textSize.toFloat())
            view?.findViewById<XRichText>(R.id.tv_ans_anwser_content)?.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,textSize.toFloat())
        }
    }
    override fun onDestroy() {
        // Unregisters before the base teardown and pairs with the register call in initView.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
