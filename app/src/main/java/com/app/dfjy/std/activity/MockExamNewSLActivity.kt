/*
 * Shows a two-tab screen whose pages are fragments picked by the launch "type" extra. start() puts
 * four string extras on the intent, and the activity reads them lazily. onCreate sets up the
 * header and then calls initUI. initUI connects a ViewPager2 adapter, a listener that styles tabs,
 * and a TabLayoutMediator that gives each tab a custom view. The header's right button posts an
 * EventBus SucNoteBean whose text ends with the selected tab's one-based position.
 */
package com.app.dfjy.std.activity

import android.annotation.SuppressLint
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
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.fragment.BankSLSingleFragment
import com.app.dfjy.std.fragment.ExamPreviousCityFragment
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import org.greenrobot.eventbus.EventBus

class MockExamNewSLActivity : BaseNetWorkActivity() {

    //项目id
    private val mProjectId by lazy { intent?.getStringExtra("projectId") }

    //科目id
    private val mSubjectId by lazy { intent?.getStringExtra("subjectId") }

    //项目名称
    private val mProjectName by lazy { intent?.getStringExtra("projectName") }

    //类型，为 "1" 时显示搜索按钮并使用 BankSLSingleFragment
    private val mType by lazy { intent?.getStringExtra("type") }
    /**
     * Created and attached in initUI; no other code here reads it.
     */
    private var mMediator: TabLayoutMediator? = null
    /**
     * The list size sets the adapter's page count and each index gives the mediator its tab label,
     * so index 0 matches page position 0 in createByTab.
     */
    val mTabs: MutableList<String> by lazy { mutableListOf("历年试卷", "模拟卷") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mock_exam_new_sl)
        ImmersionBarUtils.setBarWhite(this)
        // Only the exact string "1" shows the search icon; null or any other value hides it.
        if (mType == "1") {
            findViewById<HeadView>(R.id.rl_head)?.setRightIcon(R.mipmap.icon_search)
            findViewById<HeadView>(R.id.rl_head)?.setRightImageVisibility(true)
        } else {
            findViewById<HeadView>(R.id.rl_head)?.setRightImageVisibility(false)
        }
        findViewById<HeadView>(R.id.rl_head)?.setTitle("套卷练习（$mProjectName）")
        findViewById<HeadView>(R.id.rl_head)?.setRightClickListener {
            // selectedTabPosition starts at 0, so plus(1) makes it start at 1, e.g. the second tab
            // gives 2; if the TabLayout is not found, position is null and the posted text ends in
            // "null".
            val position: Int? = findViewById<TabLayout>(R.id.tabMyQuestion)?.selectedTabPosition?.plus(1)
            EventBus.getDefault().post(SucNoteBean("历年试卷单题练习搜索${position}", ""))
        }
        // Runs after setContentView because initUI looks up views in that layout.
        initUI()
    }

    fun initUI() {
        // Swiping is off, so pages change only when a tab is tapped.
        findViewById<ViewPager2>(R.id.vpQuestion).isUserInputEnabled = false
        findViewById<ViewPager2>(R.id.vpQuestion).adapter =
            object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
                override fun getItemCount(): Int {
                    return mTabs.size
                }

                override fun createFragment(position: Int): Fragment {
                    return createByTab(position)
                }
            }
        // Registered before the mediator attaches, so the tab selected during attach also gets the
        // bold, dark styling and a visible indicator.
        findViewById<TabLayout>(R.id.tabMyQuestion).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The custom view comes from getCustomView through the mediator; if a tab has
                // none, the safe calls skip the styling.
                val textView: TextView? = tab?.customView?.findViewById(R.id.text_title)
                textView?.setTextColor(
                    ContextCompat.getColor(
                        this@MockExamNewSLActivity, R.color.black333333
                    )
                )
                textView?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                val indicatorView = tab?.customView?.findViewById<View>(R.id.view_indicator)
                indicatorView?.visibility = View.VISIBLE
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val textView: TextView? = tab?.customView?.findViewById(R.id.text_title)
                textView?.setTextColor(
                    ContextCompat.getColor(
                        this@MockExamNewSLActivity, R.color.gray666666
                    )
                )
                textView?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                tab?.customView?.findViewById<View>(R.id.view_indicator)?.visibility =
                    View.GONE
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
        // For each position the callback inflates a fresh tab view labelled with mTabs[position].
        mMediator = TabLayoutMediator(
            findViewById(R.id.tabMyQuestion), findViewById(R.id.vpQuestion)
        ) { tab, position ->
            tab.customView = getCustomView(mTabs[position])
        }
        mMediator?.attach()

    }


    @SuppressLint("InflateParams")
    private fun getCustomView(tabString: String): View {
        return LayoutInflater.from(this).inflate(R.layout.item_tab_bank, null).apply {
            findViewById<TextView>(R.id.text_title).text = tabString
        }
    }

    private fun createByTab(position: Int): Fragment {
        // Reuses a fragment already registered under this tag and builds a new one only when none
        // is found.
        var fragment: Fragment? = supportFragmentManager.findFragmentByTag("MockExamNewSL$position")
        if (fragment == null) {
            // With type "1", position 1 gets BankSLSingleFragment with first argument "2" and
            // position 0 gets "1". Any other type uses ExamPreviousCityFragment with "7" or "6",
            // e.g. type "0" at position 0 gives ("6", projectId, subjectId). Null ids are passed
            // as empty strings.
            if (mType == "1") {
                fragment =
                    if (position == 1) BankSLSingleFragment.newInstance("2", mProjectId ?: "", mSubjectId ?: "", "")
                    else BankSLSingleFragment.newInstance("1", mProjectId ?: "", mSubjectId ?: "", "")
            } else {
                fragment =
                    if (position == 1) ExamPreviousCityFragment.newInstance(
                        "7", mProjectId ?: "", mSubjectId ?: ""
                    )
                    else ExamPreviousCityFragment.newInstance("6", mProjectId ?: "", mSubjectId ?: "")
            }
        }
        return fragment
    }

    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String, projectName: String, subjectId: String, type: String) {
            val intent = Intent(context, MockExamNewSLActivity::class.java)
            intent.putExtra("projectId", projectId)
            intent.putExtra("projectName", projectName)
            intent.putExtra("subjectId", subjectId)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
