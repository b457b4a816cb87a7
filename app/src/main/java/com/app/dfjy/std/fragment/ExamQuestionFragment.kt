/*
 * Shows one question's rich text and resizes it when a font-size event arrives. newInstance packs
 * the position and a serializable ExerciseSlAnswerBean into the arguments, which the lazy fields
 * read back. initView registers with the default EventBus and renders the question with a string
 * resource appended; onDestroy unregisters. Because the subscription is sticky, a font size posted
 * before registration is still delivered afterwards.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import cn.droidlover.xrichtext.XRichText
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseSlAnswerBean
import com.app.dfjy.std.bean.SucEventBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.richSetText
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExamQuestionFragment : BaseFragment() {
    val mPosition by lazy { requireArguments().getInt("position", 0) }
    private val mQuestionBean by lazy { requireArguments().getSerializable("question") as ExerciseSlAnswerBean }

    companion object {


        fun newInstance(position: Int, question: ExerciseSlAnswerBean): ExamQuestionFragment {
            val bundle = Bundle()
            bundle.putInt("position", position)
            bundle.putSerializable("question", question)
            val fragment = ExamQuestionFragment()
            fragment.arguments = bundle

            return fragment
        }
    }


    override fun getContentViewId(): Int {
        return R.layout.fragment_exam_question
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        try {
            // If the view is null, the !! throws and the catch only logs the message, leaving the
            // text unset. A null question renders as just the appended resource string.
            richSetText(getView()?.findViewById(R.id.tvContent)!!, (mQuestionBean?.question ?: "") + context?.resources?.getString(R.string.line_empty))
        } catch (e: java.lang.Exception) {
            LogHelper.d("initView: ${e.message}")
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucEventBean<Int>) {
        // Only events carrying this exact status string are handled; all others are ignored.
        if (event.status == "申论设置字体大小") {
            LogHelper.d("申论设置字体大小--ExamQuestionFragment")
            // The event value maps linearly to dp: 0 gives 12, and 3 gives 3*2+12 = 18.
            var textSize = event.bean.toInt() * 2 + 12
            getView()?.findViewById<XRichText>(R.id.tvContent)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize.toFloat())

        }
    }


    /**
     * This pairs with the register call in initView, so the fragment stops receiving events before
     * it is destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
