/*
 * Shows the shared material text of a material-based question in an XRichText view and lets the
 * host restyle it. Its inputs arrive through the argument Bundle built by newInstance and are read
 * lazily. findViews binds the views, then initView renders materialContent and applies the stored
 * font size and light mode. Afterwards the host can call refreshFontSize, refreshLightMode or
 * setRichText to update the same view.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.droidlover.xrichtext.XRichText

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.richSetText

@Suppress("DEPRECATION")
class MaterialExMtFragment : BaseFragment() {

    /**
     * Read on first access from the "question" key that newInstance stores; requireArguments
     * throws if the fragment was created without arguments.
     */
    private val mQuestionBean: ExerciseBean.QwmQuestion by lazy {
        requireArguments().getSerializable("question") as ExerciseBean.QwmQuestion
    }
    private val mType: Int by lazy { requireArguments().getInt("type", 0) }
    val mHeadName: String? by lazy { requireArguments().getString("headName") }

    lateinit var mTvMaterial: XRichText
    lateinit var mTvMtType: TextView
    /**
     * getInt falls back to 0 when the key is absent, which gives the smallest text size and the
     * colour used for any mode other than 1.
     */
    val fontSize: Int by lazy { requireArguments().getInt("fontSize") }
    val lightMode: Int by lazy { requireArguments().getInt("lightMode") }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mTvMaterial = rootView.findViewById(R.id.tvMaterial)
        mTvMtType = rootView.findViewById(R.id.tvMtType)
    }

    override fun initView() {
        super.initView()
        // 填充材料题数据
        if (mQuestionBean.materialContent != null) {
            // A failure inside richSetText is logged rather than thrown, so the font and colour
            // setup below still runs.
            try {
                mTvMaterial.richSetText(mQuestionBean.materialContent)
            } catch (e: Exception) {
                Log.e(TAG, "initView: ${e.message}")
            }
        }
        refreshFontSize(fontSize)
        refreshLightMode(lightMode)
    }

    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        mTvMaterial.apply {
            // Size in dip is 12 + 2 × fontSize, so fontSize 3 gives 18; mTvMaterial must already
            // be bound by findViews.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, (10 + (fontSize * 2) + 2).toFloat())
        }
    }

    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        // Skips the colour change when this is called before findViews has bound the view.
        if (::mTvMaterial.isInitialized) {
            mTvMaterial.let {
                // Mode 1 selects the black444444 colour; every other value selects gray9D9FA0.
                if (mode == 1) {
                    it.setTextColor(ContextCompat.getColor(requireContext(), R.color.black444444))
                } else {
                    it.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
                }
            }
        }
    }

    override fun setRichText() {
        super.setRichText()
        if (mQuestionBean.materialContent != null) {
            try {
                mTvMaterial.richSetText(mQuestionBean.materialContent)
            } catch (e: Exception) {
                Log.e(TAG, "initView: ${e.message}")
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_ex_mt_material
    }

    companion object {
        val TAG = "MaterialExMtFragment"
        /**
         * The Bundle keys written here are the ones the lazy properties read back, so renaming a
         * key on only one side breaks argument lookup.
         */
        fun newInstance(
            qwmQuestion: ExerciseBean.QwmQuestion, type: Int, headName: String,
            fontSize: Int, lightMode: Int
        ): MaterialExMtFragment {
            val fragment = MaterialExMtFragment()
            val bundle = Bundle()
            bundle.putSerializable("question", qwmQuestion)
            bundle.putInt("type", type)
            bundle.putString("headName", headName)
            bundle.putInt("fontSize", fontSize)
            bundle.putInt("lightMode", lightMode)
            fragment.arguments = bundle
            return fragment
        }
    }
}
