/*
 * Shows collected items in three tabs inside a ViewPager2 that the user can't swipe, so pages
 * change only when a tab is tapped. A TabLayoutMediator links the tab layout to the pager and
 * gives each tab a custom view. The tab listener restyles that view on selection and toggles the
 * header's right image. The header's right click opens QuestionsActivity with fixed arguments.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.MyCourseFragment
import com.app.dfjy.std.fragment.MyLogFragment
import com.app.dfjy.std.fragment.MyVideoFragment
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.activity_my_collect.*
import kotlin.jvm.JvmStatic

class MyCollectActivity : BaseNetWorkActivity() {
    /**
     * Attached at the end of initVp and detached in onDestroy.
     */
    var mMediator: TabLayoutMediator? = null
    /**
     * Tab titles; their count sets the page count and the off-screen limit, and their order has to
     * match the position branches in createByTab.
     */
    val mTabs = arrayOf("日志", "视频", "课程")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_collect)
        ImmersionBarUtils.setBarWhite(this)
        coupon_head?.setRightClickListener {
            QuestionsActivity.start(this,"1","0","")
        }
        initVp()
    }

    private fun initVp() {
        // Swiping is turned off, so only tab taps move between pages.
        vp_coupon?.isUserInputEnabled = false
        vp_coupon?.offscreenPageLimit = mTabs.size
        vp_coupon?.adapter = object : FragmentStateAdapter(
            supportFragmentManager,
            lifecycle
        ) {
            override fun getItemCount() = mTabs.size
            override fun createFragment(position: Int) = createByTab(position)
        }
        tab_coupon.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Same styling as the selected state on the cache screen: bold black text and a
                // visible indicator inside the tab's custom view.
                val mIndicatorView: View? =
                    tab?.customView?.findViewById(R.id.view_indicator) as View?
                val tabText = tab?.customView?.findViewById(R.id.tv_tab_text) as TextView?
                tabText?.setTextColor(
                    ContextCompat.getColor(
                        this@MyCollectActivity,
                        R.color.black
                    )
                )
                tabText?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                mIndicatorView?.visibility = View.VISIBLE
                // The header's right image is only shown on the first tab
                if (tab?.position == 0) {
                    coupon_head?.setRightImageVisibility(true)
                } else {
                    coupon_head?.setRightImageVisibility(false)
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

                // Returns the tab to gray, normal-weight text and removes the indicator from the
                // layout.
                val mIndicatorView: View? =
                    tab?.customView?.findViewById(R.id.view_indicator) as View?
                val tabText = tab?.customView?.findViewById(R.id.tv_tab_text) as TextView?
                tabText?.setTextColor(
                    ContextCompat.getColor(
                        this@MyCollectActivity,
                        R.color.gray807883
                    )
                )
                tabText?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                mIndicatorView?.visibility = View.GONE
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        // Each tab's custom view gets its title from mTabs by position.
        mMediator = TabLayoutMediator(tab_coupon, vp_coupon
        ) { tab, position -> tab.customView = getCustomView(mTabs[position]) }
        mMediator?.attach()
    }

    /**
     * Inflates item_tab_course with no parent and sets its title, which the tab listener later
     * restyles.
     */
    private fun getCustomView(tabString: String): View {
        val view = LayoutInflater.from(this).inflate(
            R.layout.item_tab_course,
            null
        )
        val tvTextView = view.findViewById<View>(R.id.tv_tab_text) as TextView
        tvTextView.text = tabString
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        mMediator?.detach()
    }

    /**
     * Looks the fragment up by a tag built from the position, so position 2 gives the tag
     * MyCollectf2. If no fragment is found, position 0 creates a log fragment, position 1 a video
     * fragment and any other position a course fragment.
     */
    private fun createByTab(position: Int): Fragment {
        val tag = "MyCollect" + "f$position"
        var fragment = supportFragmentManager.findFragmentByTag(tag)
        if (fragment == null) {
            fragment = when (position) {
                0 -> {
                    MyLogFragment.newInstance()
                }
                1 -> {
                    MyVideoFragment.newInstance()
                }
                else ->  MyCourseFragment.newInstance()
            }
        }

        // Both branches leave fragment non-null, so the assertion holds.
        return fragment!!
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Starts the screen with no extras.
            val starter = Intent(context, MyCollectActivity::class.java)
            context.startActivity(starter)
        }

    }
}
