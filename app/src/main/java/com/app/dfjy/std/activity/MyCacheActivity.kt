/*
 * Shows cached items in three tabs, each a MyCacheFragment built with type 1, 2 or 3, inside a
 * ViewPager2 that a TabLayoutMediator links to a TabLayout. The header's right text works as a
 * toggle between the manage label and the cancel string. Its current text is the shared state that
 * decides whether the visible fragment shows check boxes. On every page change, onPageSelected
 * finds the new fragment by the adapter's tag, hides the check boxes on the previous fragment and
 * applies the header's mode to the new one.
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
import androidx.viewpager2.widget.ViewPager2
import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.MyCacheFragment
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.activity_my_cache.*

class MyCacheActivity : BaseNetWorkActivity() {
    // Attached in initViewpager and detached in onDestroy, but only if it is still attached.
    private var mMediator: TabLayoutMediator? = null
    // Fragment of the page now shown; it is set only in onPageSelected, so the header toggle acts
    // on nothing until that callback first runs.
    private var mCurrentFragment: MyCacheFragment? = null
    // The page shown before the latest switch, kept so its check boxes can be hidden when the user
    // leaves it.
    private var mOldFragment: MyCacheFragment? = null
    // Tab titles in page order; their count sets both the page count and the off-screen limit, and
    // createByTab matches on these texts to choose the fragment type.
    private val mTabsString by lazy {
        mutableListOf(
            getString(R.string.video),
            "课程模考",
            "课程讲义"
        )
    }
    // Holds created fragments under a formatted key, so createByTab hands back the same instance
    // when the adapter asks again for a position.
    private var mFragmentMap: HashMap<String, MyCacheFragment> = HashMap()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_cache)
        ImmersionBarUtils.setBarWhite(this)
        cacheHead?.rightTextView?.setBackgroundColor(resources.getColor(R.color.white))
        initViewpager()
        // Toggles between "manage" and "cancel" mode, showing or hiding the fragment's check boxes
        cacheHead?.setRightTextClickListener {
            cacheHead.rightTextView?.let {
                // The label text itself is the mode flag: if it matches the manage label, the user
                // is entering selection mode.
                if (it.text.toString() == "管理") {
                    it.text = getString(R.string.cancel)
                    cacheHead.rightTextView.setTextColor(resources.getColor(R.color.topic_color))
                    mCurrentFragment?.showCheck(true)
                } else {
                    it.text = "管理"
                    cacheHead.rightTextView.setTextColor(resources.getColor(R.color.gray666666))
                    mCurrentFragment?.showCheck(false)
                }
            }
        }
    }

    private fun initViewpager() {
        // With the off-screen limit equal to the number of tabs, the pager keeps every page alive,
        // so findFragmentByTag in onPageSelected can still reach pages the user left.
        vpCache?.offscreenPageLimit = mTabsString.size
        vpCache?.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return mTabsString.size
            }

            override fun createFragment(position: Int): Fragment {
                return createByTab(position)
            }
        }
        tabCache?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Styles the custom view that the mediator set on the tab: bold black text and a
                // visible indicator.
                val mIndicatorView: View? =
                    tab?.customView?.findViewById(R.id.view_indicator) as View?
                val tabText = tab?.customView?.findViewById(R.id.tv_tab_text) as TextView?
                tabText?.setTextColor(ContextCompat.getColor(this@MyCacheActivity, R.color.black))
                tabText?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                mIndicatorView?.visibility = View.VISIBLE
            }

            // Undoes onTabSelected: gray, normal-weight text, and the indicator is removed from
            // the layout.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val mIndicatorView: View? =
                    tab?.customView?.findViewById(R.id.view_indicator) as View?
                val tabText = tab?.customView?.findViewById(R.id.tv_tab_text) as TextView?
                tabText?.setTextColor(
                    ContextCompat.getColor(
                        this@MyCacheActivity,
                        R.color.gray807883
                    )
                )
                tabText?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                mIndicatorView?.visibility = View.GONE
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
        // Gives each tab an inflated custom view titled from mTabsString; the tab listeners above
        // restyle that view.
        mMediator = TabLayoutMediator(tabCache, vpCache) { tab, position ->
            tab.customView = getCustomView(mTabsString[position])
        }
        mMediator!!.attach()
        vpCache.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // FragmentStateAdapter tags its fragments as "f" + item id
                val fragment = supportFragmentManager.findFragmentByTag("f$position")
                // The old fragment is replaced only when a current one exists, so on the first
                // selection mOldFragment stays null.
                if (mCurrentFragment != null) {
                    mOldFragment = mCurrentFragment
                }
                mOldFragment?.showCheck(false)
                mCurrentFragment = fragment as MyCacheFragment
                // Applies the header's mode to the new page: if the label reads cancel, selection
                // mode is on and the new page also shows its check boxes.
                findViewById<HeadView>(R.id.cacheHead)?.rightTextView?.let {
                    if (it.text == getString(R.string.cancel)) {
                        mCurrentFragment?.showCheck(true)
                    } else {
                        mCurrentFragment?.showCheck(false)
                    }
                }
            }
        })
    }

    // Inflates the tab item with no parent and sets its title; the tab listeners later look up
    // tv_tab_text and view_indicator inside this view.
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
        // Detaches before super.onDestroy so the mediator stops linking the tab layout and the
        // pager while the activity is torn down.
        if (mMediator != null && mMediator!!.isAttached) {
            mMediator!!.detach()
        }
        super.onDestroy()
    }

    // Picks the fragment type by the tab's title, not by its index: the video title gives type 1,
    // the two other titles give types 2 and 3, and any unknown title falls back to type 1. Each
    // key formats the position into a string resource, so position 1 and position 2 get separate
    // entries even though both use tab_file_key.
    private fun createByTab(position: Int): Fragment {
        return when (mTabsString[position]) {
            getString(R.string.video) -> {
                val key = String.format(getString(R.string.tab_video_key), position)
                var fragment = mFragmentMap[key]
                if (fragment == null) {
                    fragment = MyCacheFragment.newInstance(1)
                    mFragmentMap[key] = fragment
                }
                fragment
            }
            "课程模考" -> {
                val key = String.format(getString(R.string.tab_file_key), position)
                var fragment = mFragmentMap[key]
                if (fragment == null) {
                    fragment = MyCacheFragment.newInstance(2)
                    mFragmentMap[key] = fragment
                }
                fragment
            }
            "课程讲义" -> {
                val key = String.format(getString(R.string.tab_file_key), position)
                var fragment = mFragmentMap[key]
                if (fragment == null) {
                    fragment = MyCacheFragment.newInstance(3)
                    mFragmentMap[key] = fragment
                }
                fragment
            }
            else -> {
                val key = String.format(getString(R.string.tab_video_key), position)
                var fragment = mFragmentMap[key]
                if (fragment == null) {
                    fragment = MyCacheFragment.newInstance(1)
                    mFragmentMap[key] = fragment
                }
                fragment
            }
        }
    }


    companion object {
        /**
         * Launches the screen from any context, with no extras.
         */
        fun start(context: Context) {
            val starter = Intent(context, MyCacheActivity::class.java)
            context.startActivity(starter)
        }

    }
}
