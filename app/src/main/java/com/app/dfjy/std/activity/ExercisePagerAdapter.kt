/*
 * Feeds exercise questions to a ViewPager2. The page count is the question list's size, and the
 * activity builds each page's fragment from the list and the page position.
 */
package com.app.dfjy.std.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.app.dfjy.std.bean.ExerciseBean

class ExercisePagerAdapter(private val list: List<ExerciseBean.QwmQuestion>, private val activity: ExerciseActivity,
                           fm: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fm, lifecycle) {

    override fun getItemCount(): Int = list.size

    override fun createFragment(position: Int): Fragment = activity.createByType(list,position)

}
