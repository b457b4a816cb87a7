/*
 * Hosts the answer area beneath a material question. Depending on the question's secondType, it
 * embeds one child fragment into exmtQuesContainer, and the type argument chooses that child's
 * class. After that it relays position updates, font size, light mode, rich-text redraws and
 * option refreshes to the first child. Each relay casts the child to the class that type selected,
 * so mType must stay consistent with the child that initView added.
 */
package com.app.dfjy.std.fragment.teach

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.fragment.base.BaseFragment

class MaterialExQuesTchFragment : BaseFragment() {

    companion object {

        /**
         * fMode is not used here; it is only passed on to the child fragment.
         */
        fun newInstance(qwmQuestion: ExerciseTchBean.QwmQuestion, type: Int, headName: String, fontSize: Int, lightMode: Int, fMode: Int): MaterialExQuesTchFragment {
            val args = Bundle()
            args.putSerializable("question", qwmQuestion)
            args.putInt("type", type)
            args.putString("headName", headName)
            args.putInt("fontSize", fontSize)
            args.putInt("lightMode", lightMode)
            args.putInt("fMode", fMode)
            val fragment = MaterialExQuesTchFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private val mQuestionBean: ExerciseTchBean.QwmQuestion by lazy { requireArguments().getSerializable("question") as ExerciseTchBean.QwmQuestion }
    private val mType: Int by lazy { requireArguments().getInt("type", 0) }
    val mHeadName by lazy { requireArguments().getString("headName") }
    val mFMode by lazy { requireArguments().getInt("fMode") }
    val fontSize by lazy { requireArguments().getInt("fontSize") }
    val lightMode by lazy { requireArguments().getInt("lightMode") }

    override fun getContentViewId(): Int {
        return R.layout.fragment_ex_mt_ques
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    override fun initView() {
        // A null secondType returns at once, so no child is added and no styling is applied.
        val secondType = mQuestionBean.secondType ?: return
        // Values "1", "2" and "3" fall through to adding a child. Any other value only applies
        // styling and returns, which leaves the container empty.
        when (secondType) {
            "1" -> {
            }
            "2" -> {
            }
            "3" -> {
            }
            else -> {
                refreshFontSize(fontSize)
                refreshLightMode(lightMode)
                return
            }
        }

        // mType 1 adds MaterialSelTchFragment. Any other value, including the default 0, adds
        // MaterialSelAnalyseTchFragment. The relay methods below make their casts by this same
        // rule.
        if (mType == 1) {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.exmtQuesContainer, MaterialSelTchFragment.newInstance(mQuestionBean, mHeadName, mFMode))
            fragmentTransaction.commit()
        } else {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.exmtQuesContainer, MaterialSelAnalyseTchFragment.newInstance(mQuestionBean, mHeadName, mFMode))
            fragmentTransaction.commit()
        }
        refreshFontSize(fontSize)
        refreshLightMode(lightMode)
    }


    /**
     * Passes the position and the isCorrect string to the child. It returns without effect when
     * the child list is empty.
     */
    fun freshCurrentPosition(position: Int, isCorrect: String) {

        val fragmentList = childFragmentManager.fragments

        if (fragmentList.isEmpty()) return

        // Only index 0 is addressed, since this fragment adds a single child to the container.
        val fragment = fragmentList[0]

        if (mType == 1) {
            // The cast throws if the child's class differs from the one mType implies.
            fragment?.let { (it as MaterialSelTchFragment).freshCurrentPosition(position, isCorrect) }
        } else {
            fragment?.let { (it as MaterialSelAnalyseTchFragment).freshCurrentPosition(position, isCorrect) }
        }
    }

    /**
     * Applies the size to this fragment through super first, then passes the same value to the
     * child.
     */
    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)

        val fragmentList = childFragmentManager.fragments

        if (fragmentList.isEmpty()) return

        val fragment = fragmentList[0]
        if (mType == 1) {
            fragment?.let {
                (it as MaterialSelTchFragment).refreshFontSize(fontSize)
            }
        } else {
            fragment?.let {
                (it as MaterialSelAnalyseTchFragment).refreshFontSize(fontSize)
            }
        }
    }

    /**
     * Follows the same pattern as refreshFontSize: super first, then the child, and nothing when
     * there is no child.
     */
    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        val fragmentList = childFragmentManager.fragments
        if (fragmentList.isEmpty()) {
            return
        }
        val fragment = fragmentList[0]

        if (mType == 1) {
            fragment?.let {
                (it as MaterialSelTchFragment).refreshLightMode(mode)
            }
        } else {
            fragment?.let {
                (it as MaterialSelAnalyseTchFragment).refreshLightMode(mode)
            }
        }
    }

    override fun setRichText() {
        super.setRichText()
        //替换富文本
        val fragmentList = childFragmentManager.fragments
        // This relay has no early return. When the list is empty, the fragment stays null and both
        // let blocks are skipped.
        var fragment: Fragment? = null
        if (fragmentList.isNotEmpty()) {
            fragment = childFragmentManager.fragments[0]
        }

        if (mType == 1) {
            fragment?.let {
                (it as MaterialSelTchFragment).setRichText()
            }
        } else {
            fragment?.let {
                (it as MaterialSelAnalyseTchFragment).setRichText()
            }
        }
    }

    /**
     * Only the mType 1 child receives freshOption. For any other type, the call does nothing.
     */
    fun freshOption() {
        val fragmentList = childFragmentManager.fragments

        if (fragmentList.isEmpty()) return

        val fragment = fragmentList[0]

        if (mType == 1) {
            fragment?.let { (it as MaterialSelTchFragment).freshOption() }
        }
    }
}
