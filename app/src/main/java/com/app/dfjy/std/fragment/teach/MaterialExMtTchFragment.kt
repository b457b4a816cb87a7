/*
 * Shows the material passage of a teaching exercise question in a rich-text view and styles it.
 * newInstance packs the question and display settings into the arguments Bundle, and lazy
 * properties read them back on first use. findViews binds the views before initView renders the
 * passage and applies the stored font size and light mode. The host can repeat that styling and
 * rendering later through the refresh and setRichText overrides.
 */
package com.app.dfjy.std.fragment.teach

import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.droidlover.xrichtext.XRichText
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.richSetText

class MaterialExMtTchFragment : BaseFragment() {

    companion object {

        val TAG = "MaterialExMtTchFragment"

        /**
         * The keys written here must match the ones the lazy properties below read back.
         */
        fun newInstance(qwmQuestion: ExerciseTchBean.QwmQuestion, type: Int, headName: String, fontSize: Int, lightMode: Int): MaterialExMtTchFragment {
            val args = Bundle()
            args.putSerializable("question", qwmQuestion)
            args.putInt("type", type)
            args.putString("headName", headName)
            args.putInt("fontSize", fontSize)
            args.putInt("lightMode", lightMode)
            val fragment = MaterialExMtTchFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * requireArguments throws if no arguments were set, and the cast throws if the stored value is
     * not a QwmQuestion.
     */
    private val mQuestionBean: ExerciseTchBean.QwmQuestion by lazy { requireArguments().getSerializable("question") as ExerciseTchBean.QwmQuestion }
    /**
     * Falls back to 0 when the key is missing.
     */
    private val mType: Int by lazy { requireArguments().getInt("type", 0) }
    val mHeadName by lazy { requireArguments().getString("headName") }
    val fontSize by lazy { requireArguments().getInt("fontSize") }
    val lightMode by lazy { requireArguments().getInt("lightMode") }

    lateinit var mTvMaterial: XRichText
    lateinit var mTvMtType: TextView

    override fun getContentViewId(): Int {
        return R.layout.fragment_ex_mt_material
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mTvMaterial = rootView.findViewById(R.id.tvMaterial)
        mTvMtType = rootView.findViewById(R.id.tvMtType)
    }

    override fun initView() {
        super.initView()

        // A null passage leaves the view as the layout defines it. Any exception from rendering is
        // logged and dropped, so the page still opens.
        if (mQuestionBean.materialContent != null) {
            try {
                richSetText(mTvMaterial, mQuestionBean.materialContent)
            } catch (e: Exception) {
                Log.e(TAG, "initView: " + e.message)
            }
        }

        // These run after the text is set, so the first display already uses the stored size and
        // colour.
        refreshFontSize(fontSize)
        refreshLightMode(lightMode)
    }


    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        // The size in dip is 12 plus twice the level. For example, fontSize 2 gives 10 + 4 + 2 =
        // 16.
        mTvMaterial.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (10 + fontSize * 2 + 2).toFloat())
    }

    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        // When the view is not bound yet, the call does nothing.
        if (this::mTvMaterial.isInitialized) {
            // Mode 1 picks the black444444 colour, and every other value picks gray9D9FA0.
            if (mode == 1) {
                mTvMaterial.setTextColor(ContextCompat.getColor(requireContext(), R.color.black444444))
            } else {
                mTvMaterial.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            }
        }
    }

    /**
     * Renders the same passage again on request, with the same null check and exception handling
     * as initView.
     */
    override fun setRichText() {
        super.setRichText()
        if (null != mQuestionBean) {
            if (mQuestionBean.materialContent != null) {
                try {
                    richSetText(mTvMaterial, mQuestionBean.materialContent)
                } catch (e: Exception) {
                    Log.e(TAG, "initView: " + e.message)
                }
            }
        }
    }
}
