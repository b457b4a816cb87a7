/*
 * Shows a download screen with three tabs, each backed by a BankDownFragment built for the project
 * and subject ids carried in the launching intent. open() stores both ids, onCreate inflates the
 * layout and calls initUI, and initUI links a ViewPager2, a TabLayout and a header button. The
 * adapter asks createByTab for each page, the mediator gives every tab a view from getCustomView,
 * and the tab listener restyles those views. The header button toggles between 管理 and 取消 and posts
 * each toggle on EventBus under a key ending in the selected tab position.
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
import com.app.dfjy.std.fragment.BankDownFragment
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.activity_bank_history.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

/**
 * 题库下载
 */
class BankDownActivity : BaseNetWorkActivity() {

    private var mMediator: TabLayoutMediator? = null
    /**
     * Read from the intent on first access; getStringExtra yields null when the extra is absent,
     * and the later toString() call turns that into the text "null".
     */
    val mProjectId by lazy { intent.getStringExtra("projectId")  }
    val mSubjectId by lazy { intent.getStringExtra("subjectId") }

    companion object {
        fun open(
            context: Context,
            projectId: String,
            subjectId: String
        ) {
            val intent = Intent(context, BankDownActivity::class.java)
            intent.putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }
    }

    private var mFragmentMap = HashMap<String, BankDownFragment>()

    /**
     * Tab titles in page order; the size is the adapter's page count and each index picks a title
     * in the mediator.
     */
    private val mTabs = arrayOf("考点练习", "模块练习", "套卷刷题")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_history)
        ImmersionBarUtils.setBarWhite(this)
        initUI()

    }

    fun initUI(){
        rl_head.rightTextView.backgroundColor = resources.getColor(R.color.white)
        rl_head.setTitle("题目下载")
        // Swiping is off, so pages change only when a tab is tapped and the mediator moves the
        // pager.
        vpMyQuestion.isUserInputEnabled = false
        vpMyQuestion.adapter =
            object : FragmentStateAdapter(this.supportFragmentManager, this.lifecycle) {
                override fun getItemCount(): Int = mTabs.size

                override fun createFragment(position: Int): Fragment = createByTab(position)
            }
        // Registered before the mediator attaches, so the tab selected while the mediator fills
        // the strip gets the same styling as later taps.
        tabMyQuestion.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val indicatorView = tab?.customView?.findViewById<View>(R.id.view_indicator)
                tab?.customView?.findViewById<TextView>(R.id.tv_title)?.let { text ->
                    text.textColor = ContextCompat.getColor(this@BankDownActivity, R.color.gray807883)
                    text.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                }
                indicatorView?.visibility = View.GONE
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val indicatorView = tab?.customView?.findViewById<View>(R.id.view_indicator)
                tab?.customView?.findViewById<TextView>(R.id.tv_title)?.let { text ->
                    text.textColor = ContextCompat.getColor(this@BankDownActivity, R.color.black333333)
                    text.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                }
                indicatorView?.visibility = View.VISIBLE
                //切换tab置为取消
                EventBus.getDefault().post(SucNoteBean("题目下载编辑" + tabMyQuestion.selectedTabPosition, "取消"))
                rl_head.rightTextView.text = "管理"
                rl_head.rightTextView.textColor = resources.getColor(R.color.gray666666)
            }
        })
        mMediator = TabLayoutMediator(tabMyQuestion, vpMyQuestion) { tab, position ->
            tab.customView = getCustomView(mTabs[position])
        }.also { it.attach() }
        rl_head.setRightTextClickListener {
            // The event carries the label shown before the click, so subscribers get 管理 when
            // editing turns on and 取消 when it turns off; for tab 2 the key is 题目下载编辑2.
            EventBus.getDefault().post(SucNoteBean("题目下载编辑" + tabMyQuestion.selectedTabPosition,rl_head.rightTextView.text.toString()))
            if (rl_head.rightTextView.text.toString() == "管理"){
                rl_head.rightTextView.text = "取消"
                rl_head.rightTextView.textColor = resources.getColor(R.color.topic_color)
            }else{
                rl_head.rightTextView.text = "管理"
                rl_head.rightTextView.textColor = resources.getColor(R.color.gray666666)
            }
        }
    }
    /**
     * Inflated with no parent; the title is set here, while the indicator's visibility is set
     * later by the tab listener.
     */
    private fun getCustomView(tabString: String): View =
        LayoutInflater.from(this).inflate(R.layout.item_tab_home, null).also {
            it.findViewById<TextView>(R.id.tv_title).text = tabString
        }

    /**
     * 根据 Tab 切换 Fragment
     */
    private fun createByTab(position: Int): Fragment {
        // The tag joins a fixed prefix, the key string resource and the position passed to
        // String.format.
        val tag = String.format("BankDown" + getString(R.string.tab_bank_history_key), position)

        var fragment = supportFragmentManager.findFragmentByTag(tag)

        // A fragment already found under the tag is reused; otherwise a new one gets the position
        // and both ids as strings.
        return fragment
            ?: (
                    BankDownFragment.newInstance(
                        position.toString(),
                        mProjectId.toString(),
                        mSubjectId.toString()
                    )
                    ).also { mFragmentMap[tag] = it }
    }
}
