/*
 * Shows a screen with three tabbed pages of question lists for the project and subject passed in
 * the launching intent. onCreate binds the TabLayout and ViewPager2 and installs a listener that
 * restyles a tab's custom view when it is selected or unselected. It also sets a
 * FragmentStateAdapter whose page count comes from mTabs and whose pages are built by createByTab,
 * then attaches a TabLayoutMediator that labels the tabs from the same list. onDestroy detaches
 * the mediator.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.MyQuesPracticedSlFragment
import com.app.dfjy.std.fragment.MyQuestionSlFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.util.HashMap

/**
 * 申论-我的题库
 */
class MyQuestionSlActivity : BaseNetWorkActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String, subjectId: String) {
            // Both extras must be supplied, because createByTab unwraps mProjectId and mSubjectId
            // with !! when it builds any page.
            context.startActivity(
                Intent(context, MyQuestionSlActivity::class.java)
                    .putExtra("projectId", projectId)
                    .putExtra("subjectId", subjectId)
            )
        }
    }

    /**
     * 各标签页对应的 Fragment 缓存
     */
    private val mFragmentMap = HashMap<String, Fragment>()

    /**
     * 滑动参数
     */
    var mMediator: TabLayoutMediator? = null
    lateinit var mTabMyQuestion: TabLayout
    lateinit var mVpMyQuestion: ViewPager2

    /**
     * Titles are in page order, and createByTab matches on these same strings to pick each page's
     * fragment, so reordering them changes which page shows what. The list is lazy so that
     * getString runs only after the activity has a context.
     */
    val mTabs: MutableList<String> by lazy {
        mutableListOf(
            getString(R.string.my_collect_question),
            getString(R.string.my_review_question),
            getString(R.string.my_practiced_question))
    }
    /**
     * Read from the launching intent on first access; this is null if the extra is missing.
     */
    val mProjectId: String? by lazy {
        intent.getStringExtra("projectId")
    }
    val mSubjectId: String? by lazy {
        intent.getStringExtra("subjectId")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_qes_shenlun)

        mTabMyQuestion = findViewById(R.id.tabMyQuestion)
        mVpMyQuestion = findViewById(R.id.vpMyQuestion)
        mTabMyQuestion.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The title and indicator are looked up inside the tab's custom view, so for a tab
                // without a custom view both are null and nothing is restyled.
                val customView = tab?.customView
                val mTabIndicator =
                    if (tab != null && customView != null) customView.findViewById<View>(R.id.view_indicator) else null
                val mTabTitle: TextView? =
                    if (tab != null) tab.customView?.findViewById<TextView?>(R.id.tv_tab_title) else null
                mTabTitle?.setTextColor(
                    ContextCompat.getColor(
                        this@MyQuestionSlActivity,
                        R.color.yellowFDD000
                    )
                )
                // A selected tab gets a yellow title and a visible indicator; onTabUnselected
                // reverses both.
                mTabIndicator?.visibility = View.VISIBLE
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val customView = tab?.customView
                val mTabIndicator =
                    if (tab != null && customView != null) customView.findViewById<View>(R.id.view_indicator) else null
                val mTabTitle: TextView? =
                    if (tab != null) tab.customView?.findViewById<TextView?>(R.id.tv_tab_title) else null
                mTabTitle?.setTextColor(
                    ContextCompat.getColor(
                        this@MyQuestionSlActivity,
                        R.color.gray666666
                    )
                )
                // GONE rather than INVISIBLE, so the hidden indicator takes no layout space.
                mTabIndicator?.visibility = View.GONE
            }

        })
        // The adapter calls createFragment whenever it needs a page, and it may call it again for
        // a page it has already shown. Its item count is the three titles in mTabs.
        mVpMyQuestion.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount() = mTabs.size
            override fun createFragment(position: Int) = createByTab(position)
        }

        // The mediator is created after the adapter is set, because attaching requires the
        // ViewPager2 to have an adapter.
        mMediator =
            TabLayoutMediator(mTabMyQuestion, mVpMyQuestion) { tab, position ->
                tab.text = mTabs[position]
            }.apply {
                this.attach()
            }
    }

    private fun createByTab(position: Int): Fragment {
        // Cache key is the formatted string for this position; the map holds the latest fragment
        // instance created for each page index.
        val key = String.format(getString(R.string.tab_my_question_key), position)
        var fragment: Fragment? = null
        if (fragment == null) {
            val title = mTabs[position]
            // The fragment is chosen by the page's title. Collected maps to MyQuestionSlFragment
            // type 1 and reviewed to type 2. For example, position 2 is the practiced title, which
            // gives MyQuesPracticedSlFragment. An unmatched title falls back to type 1.
            fragment = when (title) {
                getString(R.string.my_collect_question) ->
                    MyQuestionSlFragment.newInstance(1, mProjectId!!, mSubjectId!!)
                getString(R.string.my_review_question) ->
                    MyQuestionSlFragment.newInstance(2, mProjectId!!, mSubjectId!!)
                getString(R.string.my_practiced_question) ->
                    MyQuesPracticedSlFragment.newInstance(mProjectId!!, mSubjectId!!)
                else ->
                    MyQuestionSlFragment.newInstance(1, mProjectId!!, mSubjectId!!)
            }
            mFragmentMap[key] = fragment
        }
        return fragment
    }

    override fun onDestroy() {
        super.onDestroy()
        // The mediator is detached only if it is currently attached.
        mMediator?.let {
            if (it.isAttached)
                it.detach()
        }
    }
}
