/*
 * Builds the same three-page practice-history screen as BankHistoryActivity, but its pages are
 * BankHistoryTchFragment instances made from the project and subject ids given to open. The tab
 * selection listener and TabLayoutMediator are still wired, but the tab strip is hidden and
 * swiping is off. The header's right text toggles between "管理" and "取消". Each toggle and each tab
 * selection posts a SucNoteBean to the default EventBus, tagged with the selected tab position.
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
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.fragment.teach.BankHistoryTchFragment
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.activity_bank_history.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class BankHistoryTchActivity : BaseNetWorkActivity() {
    private var mMediator: TabLayoutMediator? = null
    private var mFragmentMap = HashMap<String, BankHistoryTchFragment>()
    private val mTabs = arrayOf<String>("考点练习", "模块练习", "套卷刷题")

    /**
     * Nullable, and read lazily from the launching intent on first access, which happens in
     * createByTab.
     */
    val mProjectId by lazy { intent.getStringExtra("projectId") }
    val mSubjectId by lazy { intent.getStringExtra("subjectId") }

    companion object {
        fun open(context: Context, projectId: String, subjectId: String) {
            val intent = Intent(context, BankHistoryTchActivity::class.java)
            intent.putExtra("projectId", projectId).putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_history)
        ImmersionBarUtils.setBarWhite(this)

        initUI();
    }


    fun initUI() {
        rl_head.rightTextView.backgroundColor = resources.getColor(R.color.white)
        // With the strip hidden and swiping disabled on the next line, no control in this class
        // changes pages. So only the first page shows, and the tab listener runs only for the
        // mediator's initial selection.
        tabMyQuestion.visibility = View.GONE
        vpMyQuestion.isUserInputEnabled = false
        vpMyQuestion.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return mTabs.size
            }

            override fun createFragment(position: Int): Fragment {
                return createByTab(position)
            }
        }
        tabMyQuestion.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val view = tab?.customView?.findViewById<View?>(R.id.view_indicator)
                val text = tab?.customView?.findViewById<TextView?>(R.id.expert_name)
                text?.textColor = ContextCompat.getColor(this@BankHistoryTchActivity, R.color.gray807883)
                text?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                view?.visibility = View.GONE
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val view = tab?.customView?.findViewById<View?>(R.id.view_indicator)
                val text = tab?.customView?.findViewById<TextView?>(R.id.expert_name)
                text?.textColor = ContextCompat.getColor(this@BankHistoryTchActivity, R.color.black333333)
                text?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                view?.visibility = View.VISIBLE
                // A tab selection resets edit mode: "取消" is posted for the selected position, and
                // the header returns to "管理" in gray.
                EventBus.getDefault()
                    .post(SucNoteBean("练习历史编辑" + tabMyQuestion.selectedTabPosition, "取消"))
                rl_head.rightTextView.text = "管理"
                rl_head.rightTextView.textColor = resources.getColor(R.color.gray666666)
            }
        })

        // Attaching fills the hidden strip with one tab per title and selects the first. That runs
        // the listener registered just above.
        mMediator = TabLayoutMediator(
            tabMyQuestion,
            vpMyQuestion
        ) { tab: TabLayout.Tab, i: Int ->
            tab.customView = getCustomView(mTabs[i])
        }.also {
            it.attach()
        }

        rl_head.setRightTextClickListener {
            EventBus.getDefault()
                .post(SucNoteBean("练习历史编辑" + tabMyQuestion.selectedTabPosition, rl_head.rightTextView.text.toString()))
            if (rl_head.rightTextView.text.toString() == "管理") {
                rl_head.rightTextView.text = "取消"
                rl_head.rightTextView.textColor = resources.getColor(R.color.topic_color)
            } else {
                rl_head.rightTextView.text = "管理"
                rl_head.rightTextView.textColor = resources.getColor(R.color.gray666666)
            }
        }
    }

    private fun getCustomView(s: String): View {
        val v = LayoutInflater.from(this).inflate(R.layout.item_tab_home, null)
        v.findViewById<TextView>(R.id.expert_name).text = s
        return v
    }

    private fun createByTab(position: Int): Fragment {
        // "tch" is joined to the resource text before formatting, so it stays a literal prefix
        // while the position fills the placeholder. For example, position 0 gives "tch" followed
        // by the resource text with 0 put in.
        val key = String.format(
            "tch" + getString(R.string.tab_bank_history_key),
            position
        ) // "tch"key，以区分fragment是老师的还是学生的
        // A fragment already registered under this tag is reused. Otherwise a new one is built and
        // recorded in mFragmentMap under the same key.
        var current: Fragment? = supportFragmentManager.findFragmentByTag(key)
        if (null == current) {
            current = BankHistoryTchFragment.newInstance(
                position.toString(), mProjectId.toString(), mSubjectId.toString()
            )
            mFragmentMap.put(key, current)
        }
        return current
    }
}
