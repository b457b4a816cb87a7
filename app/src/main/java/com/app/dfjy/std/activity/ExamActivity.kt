/*
 * Shows a three-tab pager of exam fragments for one project and subject read from intent extras.
 * onCreate binds the views and calls initView, which registers a tab-selection listener, installs
 * an adapter whose createFragment delegates to createByTab, then attaches a mediator that gives
 * each tab a custom title view. Selecting a tab recolors its title, shows its indicator and posts
 * an ExamBean holding that title on the default EventBus. Fragments are cached in fields so each
 * tab's fragment is built at most once per activity instance, and the mediator is detached in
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
import com.app.dfjy.std.bean.ExamBean
import com.app.dfjy.std.fragment.ExamIntelligentFragment
import com.app.dfjy.std.fragment.ExamPracticedFragment
import com.app.dfjy.std.fragment.ExamPreviousCityFragment
import com.app.dfjy.std.fragment.ExamPreviousFragment
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.setTextColor

class ExamActivity : BaseNetWorkActivity() {
    private lateinit var mTabExam: TabLayout
    private lateinit var mVpExam: ViewPager2

    /**
     * start writes exactly the three extra keys that the lazy fields below read; createByTab
     * dereferences them with !!, so launching without them throws when a tab's fragment is first
     * built.
     */
    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String, subjectId: String, projectName: String) {
            val intent = Intent(context, ExamActivity::class.java)
                    .putExtra("projectId", projectId)
                    .putExtra("subjectId", subjectId)
                    .putExtra("projectName", projectName)
            context.startActivity(intent)
        }
    }

    /**
     * Array order fixes pager positions 0, 1 and 2, and createByTab maps each title back to its
     * fragment; lazy, so the strings are resolved on first use in initView rather than at
     * construction.
     */
    private val mTabStrings: Array<String> by lazy {
        arrayOf(getString(R.string.exam_previous), getString(R.string.exam_intelligent), getString(R.string.exam_previous_work))
    }

    /**
     * Lazy and first touched in initView after both views are bound, because the block captures
     * mTabExam and mVpExam; tab N gets a custom view titled mTabStrings[N].
     */
    private val mMediator: TabLayoutMediator by lazy {
        TabLayoutMediator(mTabExam, mVpExam) { tab, position ->
            tab.customView = getCustomView(mTabStrings[position]) // 设置自定义的 tab 指示器
        }
    }

    /**
     * Nullable because getStringExtra returns null for an absent key.
     */
    val mProjectId by lazy { intent.getStringExtra("projectId") }
    val mSubjectId by lazy { intent.getStringExtra("subjectId") }
    val mProjectName by lazy { intent.getStringExtra("projectName") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam)
        ImmersionBarUtils.setBarWhite(this@ExamActivity)
        mTabExam = findViewById(R.id.tabExam)
        mVpExam = findViewById(R.id.vpExam)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the mediator from keeping the tab layout in step with the pager.
        mMediator.detach()
    }

    fun initView() {
        // Registered before the mediator is attached, so it is already in place when the mediator
        // creates the tabs.
        mTabExam.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Null-safe lookups leave a tab without a matching custom view unchanged instead
                // of throwing.
                val textView = tab?.customView?.findViewById<TextView>(R.id.tab_title)
                val indicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                textView?.setTextColor(ContextCompat.getColor(this@ExamActivity, R.color.gray666666))
                indicator?.visibility = View.GONE
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val indicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                val textView = tab?.customView?.findViewById<TextView>(R.id.tab_title)
                textView?.setTextColor(ContextCompat.getColor(this@ExamActivity, R.color.yellowFDD000))
                indicator?.visibility = View.VISIBLE
                // The event carries the displayed title text, not the tab position.
                EventBus.getDefault().post(ExamBean(textView?.text.toString()))
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // Page count equals the number of titles; the adapter calls createFragment whenever it
        // needs a page.
        mVpExam.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return mTabStrings.size
            }


            override fun createFragment(position: Int): Fragment {
                return createByTab(position)
            }
        }
        // Must follow setting the adapter, since TabLayoutMediator throws if the pager has none.
        mMediator.attach()
    }

    /**
     * One cached instance per tab, so repeated createByTab calls for the same title return the
     * same fragment object.
     */
    private var mPreviousCityFragment: ExamPreviousCityFragment? = null

    private var mPreviousFragment: ExamPreviousFragment? = null

    private var mIntelligentFragment: ExamIntelligentFragment? = null

    private var mExamPreviousFragment: ExamPracticedFragment? = null

    fun createByTab(position: Int): Fragment {
        // Dispatches on the title string rather than the position; the else branch runs only if a
        // title matches none of the three and then reuses the first tab's city fragment.
        return when (mTabStrings[position]) {
//            参加省份考试 （本省历年试卷）
            getString(R.string.exam_previous) -> {
                if (mPreviousCityFragment == null) {
                    mPreviousCityFragment =
                        ExamPreviousCityFragment.newInstance("2", mProjectId!!, mSubjectId!!)
                }
                mPreviousCityFragment!!
            }
//  智能组卷
            getString(R.string.exam_intelligent) -> {
                if (mIntelligentFragment == null) {
                    mIntelligentFragment =
                        ExamIntelligentFragment.newInstance(mProjectId!!, mSubjectId!!, mProjectName!!)
                }
                mIntelligentFragment!!
            }
//            ExamPracticedFragment
            getString(R.string.exam_previous_work) -> {
                if (mExamPreviousFragment == null) {
                    mExamPreviousFragment =
                        ExamPracticedFragment.newInstance("2", mProjectId!!, mSubjectId!!, getString(R.string.exam_previous_work))
                }
                mExamPreviousFragment!!
            }
            else -> {
                if (mPreviousCityFragment == null) {
                    mPreviousCityFragment =
                        ExamPreviousCityFragment.newInstance("2", mProjectId!!, mSubjectId!!)
                }
                mPreviousCityFragment!!
            }
        }
    }

    private fun getCustomView(tabString: String): View {
        // Inflated with no parent, so it is attached later by the mediator as the tab's custom
        // view.
        val view = LayoutInflater.from(this).inflate(R.layout.item_tab_sl_material, null)
        val textView: TextView = view.findViewById(R.id.tab_title)
        textView.text = tabString
        return view
    }

}
