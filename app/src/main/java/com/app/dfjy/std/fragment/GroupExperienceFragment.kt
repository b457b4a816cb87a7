/*
 * Shows one of two BeLikedFragment lists in a shared container and switches between them with two
 * tabs. The goodId and videoType arguments come from the bundle built in newInstance and are read
 * lazily. mType records the selected tab, and each child list is created once, kept in a field and
 * reused on later switches. A separate button opens QuestionsActivity for the same goodId.
 */
package com.app.dfjy.std.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.QuestionsActivity
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.click
import org.jetbrains.anko.textColor

class GroupExperienceFragment : BaseFragment() {

    /**
     * Lazy, so requireArguments runs only on first use, after arguments are set. A missing key
     * gives null, which later calls turn into an empty string.
     */
    private val mGoodId by lazy { requireArguments().getString("goodId") }
    private val mVideoType by lazy { requireArguments().getInt("videoType", 0) }

    /**
     * 0 means the first tab (list type 6) is selected and 1 the second (list type 7). Each click
     * handler checks it first, so tapping the tab already selected changes nothing.
     */
    private var mType = 0
    private var mBeLikedFragment: BeLikedFragment? = null
    private var mBeLiked2Fragment: BeLikedFragment? = null

    companion object {
        /**
         * Values go into the arguments bundle rather than fields, so the fragment framework keeps
         * them when it recreates the fragment.
         */
        fun newInstance(goodId: String, videoType: Int): GroupExperienceFragment {
            val bundle = Bundle().apply {
                putString("goodId", goodId)
                putInt("videoType", videoType)
            }
            return GroupExperienceFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun getContentViewId(): Int =
        R.layout.fragment_group_share

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    override fun initView() {
        super.initView()
        // The null check keeps the existing instance if initView runs again, instead of building a
        // second list.
        if (mBeLikedFragment == null) {
            mBeLikedFragment = BeLikedFragment.newInstance(6, mGoodId?:"", mVideoType)
        }
        addChildFragment(R.id.fl_container, mBeLikedFragment)
        requireView().findViewById<View>(R.id.ll_ShareQuestion).click {
            QuestionsActivity.start(
                context,
                "5",
                mGoodId.orEmpty(),
                ""
            )
        }
        // Selects the first tab: dark bold label and visible indicator for it, gray normal label
        // and hidden indicator for the second.
        requireView().findViewById<View>(R.id.rl_new_send).click {
            if (mType == 1) {
                mType = 0
                requireView().findViewById<TextView>(R.id.tv_new_send).textColor =
                    ContextCompat.getColor(context, R.color.blackMain)
                requireView().findViewById<TextView>(R.id.tv_red_send).textColor =
                    ContextCompat.getColor(context, R.color.gray)
                requireView().findViewById<View>(R.id.v_new_send).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.v_red_send).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_new_send).setTypeface(
                    Typeface.DEFAULT,
                    Typeface.BOLD
                )
                requireView().findViewById<TextView>(R.id.tv_red_send).setTypeface(
                    Typeface.DEFAULT,
                    Typeface.NORMAL
                )
                // Usually already set by initView; the check still guards against a null field
                // before the replace.
                if (mBeLikedFragment == null) {
                    mBeLikedFragment = BeLikedFragment.newInstance(6, mGoodId?: "", mVideoType)
                }
                replaceChildWithStack(R.id.fl_container, mBeLikedFragment)
            }
        }
        // Mirrors the first tab's handler with colours, indicators and weights swapped.
        requireView().findViewById<View>(R.id.rl_red_send).click {
            if (mType == 0) {
                mType = 1
                requireView().findViewById<TextView>(R.id.tv_new_send).textColor =
                    ContextCompat.getColor(context, R.color.gray)
                requireView().findViewById<TextView>(R.id.tv_red_send).textColor =
                    ContextCompat.getColor(context, R.color.blackMain)
                requireView().findViewById<View>(R.id.v_new_send).visibility = View.GONE
                requireView().findViewById<View>(R.id.v_red_send).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_new_send).setTypeface(
                    Typeface.DEFAULT,
                    Typeface.NORMAL
                )
                requireView().findViewById<TextView>(R.id.tv_red_send).setTypeface(
                    Typeface.DEFAULT,
                    Typeface.BOLD
                )
                // The second list is built only on the first switch to this tab, then reused.
                if (mBeLiked2Fragment == null) {
                    mBeLiked2Fragment = BeLikedFragment.newInstance(7, mGoodId?:"", mVideoType)
                }
                replaceChildWithStack(R.id.fl_container, mBeLiked2Fragment)
            }
        }
    }

}
