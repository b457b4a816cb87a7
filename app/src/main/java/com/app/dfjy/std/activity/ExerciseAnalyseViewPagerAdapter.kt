package com.app.dfjy.std.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.app.dfjy.std.bean.ExerciseBean

/**
 * One page per list entry. The activity builds each fragment from the whole
 * list and the position.
 */
class ExerciseAnalyseViewPagerAdapter(
    private val list: List<ExerciseBean.QwmQuestion>,
    private val activity: ExerciseAnalyseActivity,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) :
    FragmentStateAdapter(fragmentManager, lifecycle) {


    override fun getItemCount(): Int {
        return list.size
    }

    override fun createFragment(position: Int): Fragment {
        return activity.createByType(list, position)
    }
}
