/*
 * Supplies ViewPager2 with one page per question, taking the count from the list size. Building
 * each page is left to the activity's createByType, which gets the whole list and the page index,
 * so the kind of fragment is decided there.
 */
package com.app.dfjy.std.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.app.dfjy.std.bean.ExerciseTchBean

class ExerciseTchActivityPagerAdapter(
        private val list: List<ExerciseTchBean.QwmQuestion>,
         private val activity: ExerciseTchActivity,
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int {
        return list!!.size
    }

    override fun createFragment(position: Int): Fragment {
        return activity.createByType(list, position)
    }
}
