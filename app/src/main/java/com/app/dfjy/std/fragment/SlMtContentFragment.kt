/*
 * Renders the rich text of one essay material, picked by the position argument from the materials
 * list held by the StudentsInfo singleton. Font size and colors are set only through the refresh
 * methods, which the parent calls when the setting changes or the page is selected.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import cn.droidlover.xrichtext.XRichText
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.richSetText

/**
 * 申论资料内容Fragment
 */
class SlMtContentFragment : BaseFragment() {
    companion object {
        val TAG = "SlMtContentFragment"

        fun newInstance(position: Int): SlMtContentFragment {
            val bundle = Bundle()
            bundle.putInt("position", position)
            return SlMtContentFragment().apply { arguments = bundle }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_sl_mt_content
    }

    lateinit var mTvMtContent: XRichText
    /**
     * Both values are computed once, on first use, from the arguments set by newInstance.
     */
    val mPosition: Int by lazy { requireArguments().getInt("position") }
    /**
     * The value is null when the bean, essay or materials list is missing. The position must be a
     * valid index into that list.
     */
    val mContent: String? by lazy {
        val bank = StudentsInfo.getInstance().slQuestionBean
        bank?.qwmEssay?.qwmEssayMaterials?.get(mPosition)?.material
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mTvMtContent = rootView.findViewById(R.id.tvMtContent)
        // Null or empty content leaves the view as the layout defines it.
        if (!mContent.isNullOrEmpty()) {
            mTvMtContent.setText(mContent)
            richSetText(mTvMtContent, mContent!!)
        }
    }

    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        // Size in sp is fontSize × 2 + 12; for example, fontSize 2 gives 16sp, and each step adds
        // 2sp.
        mTvMtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, (fontSize * 2 + 10 + 2).toFloat())
    }

    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        // Only mode 1 gives dark text. Every other value gives gray text.
        if (mode == 1)
            mTvMtContent.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.black1E1E1E
                )
            )
        else
            mTvMtContent.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray_999999
                )
            )
    }
}
