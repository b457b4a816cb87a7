/*
 * Shows two lists for one goods id as switchable tabs in one container, with a link to the
 * question screen. Each list is a BeLikedFragment, created only when first needed: type 4 for the
 * first tab and type 5 for the second. A tab tap restyles both headers and swaps the matching list
 * into the container. mType records which tab is showing, so tapping the current tab does nothing.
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

class GroupQuestionFragment : BaseFragment() {
    /**
     * Read lazily from the bundle built by newInstance; requireArguments throws if the fragment
     * was created without arguments. A null id is passed on as an empty string at each use.
     */
    private val mGoodId: String? by lazy {
        requireArguments().getString("goodId")
    }
    private val mVideoType: Int by lazy {
        requireArguments().getInt("videoType", 0)
    }

    /**
     * 0 means the first tab is showing and 1 the second; each tap handler acts only when the other
     * value is set.
     */
    private var mType: Int = 0

    /**
     * Both child fragments live in fields, so later view rebuilds and tab switches reuse the same
     * instances instead of creating new ones.
     */
    private var mBeLikedFragment: BeLikedFragment? = null
    private var mBeLiked2Fragment: BeLikedFragment? = null

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    override fun initView() {
        super.initView()
        // A new view shows the first tab, so the selection starts there again.
        mType = 0
        if (mBeLikedFragment == null) {
            mBeLikedFragment = BeLikedFragment.newInstance(4, mGoodId ?: "",mVideoType)
        }
        // Only the first list is added here; tab taps replace whatever is in the container.
        addChildFragment(R.id.fl_main, mBeLikedFragment)
        requireView().findViewById<View>(R.id.ll_Question)
            .click {
                QuestionsActivity.start(context, "6", mGoodId ?: "","")
            }
        requireView().findViewById<View>(R.id.rl_new_send).click {
            // Tapping the tab that is already selected falls through, so the same fragment is not
            // swapped in again.
            if (mType == 1) {
                mType = 0
                requireView().findViewById<TextView>(R.id.tv_new_send).setTextColor(
                    ContextCompat.getColor(context, R.color.blackMain)
                )
                requireView().findViewById<TextView>(R.id.tv_red_send).setTextColor(
                    ContextCompat.getColor(context, R.color.gray807883)
                )
                // The small markers under the headers show which tab is active; exactly one is
                // visible at a time.
                requireView().findViewById<View>(R.id.v_new_send).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.v_red_send).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_new_send).setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                requireView().findViewById<TextView>(R.id.tv_red_send).setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                if (mBeLikedFragment == null) {
                    mBeLikedFragment = BeLikedFragment.newInstance(4, mGoodId ?: "",mVideoType)
                }
                replaceChildWithStack(R.id.fl_main, mBeLikedFragment)
            }
        }
        requireView().findViewById<View>(R.id.rl_red_send).click {
            // This handler mirrors the one above with the roles swapped. For example, the first
            // tap with mType 0 sets it to 1, builds the type 5 list once and shows it.
            if (mType == 0) {
                mType = 1
                requireView().findViewById<TextView>(R.id.tv_new_send).setTextColor(
                    ContextCompat.getColor(context, R.color.gray807883)
                )
                requireView().findViewById<TextView>(R.id.tv_red_send).setTextColor(
                    ContextCompat.getColor(context, R.color.blackMain)
                )
                requireView().findViewById<View>(R.id.v_new_send).visibility = View.GONE
                requireView().findViewById<View>(R.id.v_red_send).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_new_send).setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                requireView().findViewById<TextView>(R.id.tv_red_send).setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                if (mBeLiked2Fragment == null) {
                    mBeLiked2Fragment = BeLikedFragment.newInstance(5, mGoodId ?: "",mVideoType)
                }
                replaceChildWithStack(R.id.fl_main, mBeLiked2Fragment)
            }
        }
    }

    override fun getContentViewId(): Int = R.layout.fragment_group_question

    companion object {
        /**
         * The bundle keys must match the ones read by the lazy fields above.
         */
        fun newInstance(goodId: String, videoType: Int): GroupQuestionFragment {
            val bundle = Bundle()
            bundle.putString("goodId", goodId)
            bundle.putInt("videoType", videoType)
            val fragment = GroupQuestionFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
