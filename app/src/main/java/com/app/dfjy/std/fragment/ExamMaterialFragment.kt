/*
 * Shows one piece of exam material as rich text and resizes it when an EventBus font-size event
 * arrives. Position and content are packed into arguments by newInstance and read lazily. initView
 * registers for events and renders the content, and onDestroy unregisters.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import cn.droidlover.xrichtext.XRichText
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.SucEventBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.richSetText
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExamMaterialFragment : BaseFragment() {

    val mPosition by lazy { requireArguments().getInt("position", 0) }
    val mContent by lazy { requireArguments().getString("content") }

    companion object {
        fun newInstance(position: Int, content: String): ExamMaterialFragment {
            val bundle = Bundle()
            bundle.putInt("position", position)
            bundle.putString("content", content)
            val fragment = ExamMaterialFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_exam_material
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    override fun initView() {
        super.initView()
        // The subscriber is sticky, so the last font-size event posted before registration is also
        // delivered, and a size chosen earlier applies to this page too.
        EventBus.getDefault().register(this)
        // If the view or tvContent is missing, the `!!` throws and the exception is only logged,
        // so the text stays unset.
        try {
            // try catch 防止报错
            view?.findViewById<XRichText>(R.id.tvContent)!!.richSetText(mContent)
        } catch (e: java.lang.Exception) {
            LogHelper.d("initView: ${e.message}")
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucEventBean<Int>) {
        if (event.status == "申论设置字体大小") {
            LogHelper.d("申论设置字体大小--ExamMaterialFragment")
            // The event value maps linearly to dp: 3 gives 3 * 2 + 12 = 18dp, and 0 gives 12dp.
            // Events with any other status are ignored.
            var fontName = (event.bean * 2 + 12).toFloat()
            view?.findViewById<XRichText>(R.id.tvContent)?.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                fontName
            )
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
