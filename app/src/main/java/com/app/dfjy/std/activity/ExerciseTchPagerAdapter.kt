/*
 * Backs a ViewPager2 with one page per question and hands the building of each page's fragment to
 * the owning activity.
 */
package com.app.dfjy.std.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.app.dfjy.std.bean.ExerciseTchBean

class ExerciseTchPagerAdapter (
    private val items: List<ExerciseTchBean.QwmQuestion>,
    private val activity: ExerciseAnalyseTchActivity,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    override fun getItemCount(): Int = items.size
    override fun createFragment(position: Int): Fragment {
        // Passes the whole list with the index. FragmentStateAdapter can call this again for a
        // page whose fragment was destroyed.
        return activity.createByType(
            items,
            position
        )
    }
}
