/*
 * Shows the user's questions for one project and subject as three swipeable pages: collected,
 * error and practiced. A TabLayout is linked to a ViewPager2 for these pages. The ids come from
 * the launch intent built by start and are read lazily. The pager's adapter asks createByTab for
 * each page, and the TabLayoutMediator gives each tab a custom view from getCustomView. A
 * selection listener restyles that view. The mediator is attached in onCreate and detached in
 * onDestroy.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.MyQuesPracticedFragment
import com.app.dfjy.std.fragment.MyQuestionFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlin.jvm.JvmStatic

class MyQuestionActivity : BaseNetWorkActivity() {

    /**
     * The list order fixes page positions 0 to 2, and its size is the adapter's item count.
     * createByTab matches these same strings, so the title text decides which fragment a position
     * gets.
     */
    val mTabs by lazy {
        mutableListOf(
            getString(R.string.my_collect_question),
            getString(R.string.my_error_question),
            getString(R.string.my_practiced_question)
        )
    }

    /**
     * This is read on first access and is null if the intent lacks the extra, which makes the !!
     * reads in createByTab throw.
     */
    val mProjectId: String? by lazy {
        return@lazy intent.getStringExtra("projectId")
    }

    val mSubjectId: String? by lazy {
        return@lazy intent.getStringExtra("subjectId")
    }

    var mMediator: TabLayoutMediator? = null
    lateinit var mTabMyQuestion: TabLayout
    lateinit var mVpMyQuestion: ViewPager2
    private val mFragmentMap = hashMapOf<String, Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_question)
        mTabMyQuestion = findViewById(R.id.tabMyQuestion)
        mVpMyQuestion = findViewById(R.id.vpMyQuestion)
        mVpMyQuestion.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return mTabs.size
            }

            override fun createFragment(position: Int): Fragment {
                return createByTab(position)
            }

        }
        // Selection turns the custom view's title yellow and shows its indicator, and unselection
        // turns it gray and hides it. The safe calls skip tabs that have no custom view.
        mTabMyQuestion.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val indicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                tab?.customView?.findViewById<TextView>(R.id.tv_title)
                    ?.setTextColor(ContextCompat.getColor(this@MyQuestionActivity, R.color.yellowFDD000))
                indicator?.visibility = View.VISIBLE

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val indicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                tab?.customView?.findViewById<TextView>(R.id.tv_title)
                    ?.setTextColor(ContextCompat.getColor(this@MyQuestionActivity, R.color.gray666666))
                indicator?.visibility = View.GONE

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
        // attach throws if the pager has no adapter, so the adapter must be set above first. Each
        // tab's custom view shows mTabs at the same position.
        mMediator = TabLayoutMediator(mTabMyQuestion, mVpMyQuestion) { tab, position ->
            tab.customView = getCustomView(mTabs[position])
        }
        mMediator?.attach()
    }

    private fun createByTab(position: Int): Fragment {
        // The key is the tab_my_question_key format string filled in with the page position.
        val key = String.format(getString(R.string.tab_my_question_key), position)
        // The latest fragment for each position is recorded, and a page the adapter recreates
        // always gets a new instance.
        return let {
            val title = mTabs[position]
            // For example, position 1 gives my_error_question and a MyQuestionFragment with 1,
            // while position 0 gives 2. A title that matches none falls back to the collected
            // fragment with 2.
            when (title) {
                getString(R.string.my_collect_question) -> MyQuestionFragment.newInstance(
                    mProjectId!!,
                    2,
                    mSubjectId!!
                )
                getString(R.string.my_error_question) -> MyQuestionFragment.newInstance(
                    mProjectId!!,
                    1,
                    mSubjectId!!
                )
                getString(R.string.my_practiced_question) -> MyQuesPracticedFragment.newInstance(
                    mProjectId!!,
                    mSubjectId!!
                )
                else -> MyQuestionFragment.newInstance(
                    mProjectId!!,
                    2,
                    mSubjectId!!
                )
            }.also { fragment -> mFragmentMap[key] = fragment }
        }
    }

    private fun getCustomView(tabString: String): View {
        // The view is inflated without a parent, so the layout's root params are not applied here;
        // the view only gets its parent once it is set as a tab's customView.
        val view = LayoutInflater.from(this).inflate(R.layout.item_tab_sl_material, null)
        view.findViewById<TextView>(R.id.tv_title).text = tabString
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // The takeIf check means detach runs only on a mediator that is still attached.
        mMediator?.takeIf { it.isAttached }?.detach()
    }


    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String, subjectId: String) {
            val intent = Intent(context, MyQuestionActivity::class.java)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }
    }

}
