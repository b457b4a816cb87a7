/*
 * Hosts a two-page history screen whose pages are BankSLHistoryFragment instances, switched only
 * by tapping tabs. The header's search icon and right-hand text post EventBus messages whose key
 * ends with the selected tab index. Selecting a tab restyles it and resets the right-hand text,
 * which toggles between two labels. Launch it through open so the three extras read lazily below
 * are present.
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
import com.app.dfjy.std.fragment.BankSLHistoryFragment
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.click
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.activity_bank_sl_history.*
import org.greenrobot.eventbus.EventBus

class BankSLHistoryActivity : BaseNetWorkActivity() {
    /**
     * Its size sets the adapter's page count, and each entry is the label of the tab at the same
     * index.
     */
    private val mTabs = arrayOf("单题", "套题")
    /**
     * Read from the launch intent on first access, and null if open was bypassed and the extra is
     * absent.
     */
    val mProjectId: String? by lazy { intent.getStringExtra("projectId") }
    val mSubjectId: String? by lazy { intent.getStringExtra("subjectId") }
    /**
     * Only "2" and "3" change the title; any other value keeps the layout's default title.
     */
    val mType: String? by lazy { intent.getStringExtra("type") }
    private var mMediator: TabLayoutMediator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_sl_history)

        ImmersionBarUtils.setBarWhite(this)
        initUI()
    }

    fun initUI() {
        //title
        if (mType == "2")
            rl_head?.setTitle("收藏")
        else if (mType == "3")
            rl_head?.setTitle("已交批阅")
        rl_head?.rightTwo?.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_search, 0, 0, 0)
        rl_head?.rightTwo?.visibility = View.VISIBLE
        // The posted key is the fixed prefix plus the selected tab index, so tab 1 yields the
        // prefix followed by "1".
        rl_head?.rightTwo?.click {
            EventBus.getDefault().post(SucNoteBean("申论练习历史搜索" + tabMyQuestion!!.selectedTabPosition, ""))
        }
        val rightTextView = rl_head.rightTextView
        rightTextView.setBackgroundColor(resources.getColor(R.color.white))
        //viewpage
        vpMyQuestion!!.isUserInputEnabled = false
        vpMyQuestion!!.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int = mTabs.size
            override fun createFragment(position: Int): Fragment {
                return createByTab(position)
            }
        }
        tabMyQuestion!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val indicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                val tv = tab?.customView?.findViewById<TextView>(R.id.tab_title)

                tv?.setTextColor(ContextCompat.getColor(this@BankSLHistoryActivity, R.color.black333333))
                tv?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                indicator?.visibility = View.VISIBLE
                // On every tab switch this posts the second label for the newly selected tab and
                // resets the header text to the first label, so edit state does not carry across
                // tabs.
                EventBus.getDefault().post(SucNoteBean("申论练习历史编辑" + tabMyQuestion!!.selectedTabPosition, "取消"))
                rl_head.rightTextView.text = "管理"
                val rightTextView = rl_head.rightTextView
                rightTextView.setTextColor(resources.getColor(R.color.gray666666))
            }

            // Reverts the styling that onTabSelected applied, so only one tab looks active.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val indicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                val tv = tab?.customView?.findViewById<TextView>(R.id.tab_title)

                tv?.setTextColor(ContextCompat.getColor(this@BankSLHistoryActivity, R.color.gray807883))
                tv?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                indicator?.visibility = View.GONE
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // TabLayoutMediator requires the ViewPager2 adapter to be set before attach, which is why
        // this follows the adapter assignment.
        mMediator =
            TabLayoutMediator(tabMyQuestion!!, vpMyQuestion!!, TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.customView = getCustomView(mTabs[position])
            })
        mMediator!!.attach()
        rl_head.setRightTextClickListener {
            // The label is posted before it is toggled, so listeners receive the text shown at the
            // moment of the click.
            EventBus.getDefault().post(SucNoteBean("申论练习历史编辑" + tabMyQuestion!!.selectedTabPosition, rl_head.rightTextView.text.toString()))
            if (rl_head.rightTextView.text.toString() == "管理") {
                rl_head.rightTextView.text = "取消"
                val rightTextView = rl_head.rightTextView
                rightTextView.setTextColor(resources.getColor(R.color.topic_color))
            } else {
                rl_head.rightTextView.text = "管理"
                val rightTextView = rl_head.rightTextView
                rightTextView.setTextColor(resources.getColor(R.color.gray666666))
            }
        }
    }

    private fun getCustomView(tabString: String): View {
        // Inflated without a parent, because the tab assigns its own layout parameters when the
        // view becomes its custom view.
        val view = LayoutInflater.from(this).inflate(R.layout.item_tab_bank, null)
        val tv = view.findViewById<TextView>(R.id.tab_title)
        tv.text = tabString
        return view
    }

    /**
     * Reuses a fragment already registered under the formatted tag, and otherwise creates one with
     * the position as text, so page 0 gets "0".
     */
    private fun createByTab(position: Int): Fragment {
        val tag = String.format(getString(R.string.tab_bank_history_key), position)
        var fragment = supportFragmentManager.findFragmentByTag(tag)
        if (fragment == null) {
            fragment =
                BankSLHistoryFragment.newInstance(position.toString(), mProjectId.toString(), mSubjectId.toString(), mType
                    ?: "")
        }
        return fragment
    }

    companion object {
        /**
         * Stores all three values under the keys that the lazy properties read.
         */
        fun open(context: Context, projectId: String, subjectId: String, type: String) {
            val intent = Intent(context, BankSLHistoryActivity::class.java)
            intent.putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
                .putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
