/*
 * ViewPager2 adapter with one page per TagBean; each page's fragment is built by the given
 * BankProjectFragment's createTeachTab.
 */
package com.app.dfjy.std.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.app.dfjy.std.bean.TagBean

class TeachTabAdapter  (private val teachTabs: List<TagBean>, private val fragment: BankProjectFragment,
                        fm: FragmentManager, lifecycle: Lifecycle)
    : FragmentStateAdapter(fm, lifecycle) {

    override fun getItemCount(): Int {
        return teachTabs.size
    }

    /**
     * Passes the position together with the full tab list, so the host fragment picks the tab
     * itself.
     */
    override fun createFragment(position: Int): Fragment {
        return fragment.createTeachTab(position,teachTabs)
    }
}
