/*
 * Shows the user's orders as six tabs over a ViewPager2, with one OrderFragment for each status
 * title. onCreate inflates the layout and styles the header, then runs initUI and then setTabData.
 * Each of those two methods registers a tab-selection listener that recolors the tab's custom
 * title and shows or hides its indicator. setTabData installs the adapter and then attaches a
 * TabLayoutMediator, which builds each tab's custom view from mTabs; onDestroy detaches the
 * mediator.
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
import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.OrderFragment
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.activity_myorder.*
import org.jetbrains.anko.textColor

class MyOrderActivity : BaseNetWorkActivity() {

    /**
     * Kept so that onDestroy can detach it; it stays null until setTabData runs.
     */
    private var mMediator: TabLayoutMediator? = null
    /**
     * Fragments created by createByTab, keyed by the formatted tab_order_key string.
     */
    private var mFragmentMap = HashMap<String,OrderFragment>()
    /**
     * Tab titles. Their count sets the adapter's item count, and each title is also passed to that
     * page's OrderFragment.
     */
    private val mTabs = arrayOf("全部","未付款","已付款","退款","已取消","补缴")
    companion object {
        // Starts the screen with a plain intent that carries no extras.
        fun open(context: Context) {
            context.startActivity(Intent(context, MyOrderActivity::class.java))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myorder)
        ImmersionBarUtils.setNoBarWhite(this)
        head?.setHeadBg(resources.getColor(R.color.grayF5F7FA))
        initUI()
        setTabData()
    }

    /**
     * Reads tv_title and view_indicator from the views that getCustomView inflates, so both ids
     * must exist in item_tab_home. If a tab has no custom view, the safe calls leave it unchanged.
     */
    fun initUI(){
       tabOrder.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
           override fun onTabReselected(tab: TabLayout.Tab?) {

           }

           override fun onTabUnselected(tab: TabLayout.Tab?) {
               val mIndicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
               val mText = tab?.customView?.findViewById<TextView>(R.id.tv_title)
               mText?.textColor = ContextCompat.getColor(this@MyOrderActivity, R.color.gray807883)
               mText?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
               mIndicator?.visibility = View.GONE
           }

           override fun onTabSelected(tab: TabLayout.Tab) {
               val mIndicator = tab.customView?.findViewById<View>(R.id.view_indicator)
               val mText = tab.customView?.findViewById<TextView>(R.id.tv_title)
               mText?.textColor = ContextCompat.getColor(this@MyOrderActivity, R.color.black)
               mText?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
               mIndicator?.visibility = View.VISIBLE
           }
       })
    }

    fun setTabData(){
        // Swiping is turned off, so pages change only when the user taps a tab and the mediator
        // relays it.
        vpOrder.isUserInputEnabled = false
        // Equal to the six tabs, so every page's fragment is kept once it has been created.
        vpOrder.offscreenPageLimit = 6
        vpOrder.adapter = object : androidx.viewpager2.adapter.FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return mTabs.size
            }

            override fun createFragment(position: Int): androidx.fragment.app.Fragment {
                return createByTab(position)
            }
        }
        // A second selection listener on the same tabs, added on top of the one from initUI. Both
        // set color, typeface and indicator visibility on the same views.
        tabOrder.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // 未选中tab
                val mIndicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                val mText = tab?.customView?.findViewById<TextView>(R.id.tv_title)
                mText?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                mText?.textColor = ContextCompat.getColor(this@MyOrderActivity, R.color.gray666666)
                mIndicator?.visibility = View.GONE
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // 选中tab
                val mIndicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                val mText = tab?.customView?.findViewById<TextView>(R.id.tv_title)
                mText?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                mText?.textColor = ContextCompat.getColor(this@MyOrderActivity, R.color.black333333)
                mIndicator?.visibility = View.VISIBLE

            }
        })
        // The adapter must be set above before attach is called. The lambda indexes mTabs by page
        // position, which stays in range because getItemCount returns mTabs.size.
        mMediator = TabLayoutMediator(tabOrder, vpOrder){ tab, position ->
            tab.customView = getCustomView(mTabs[position])
        }

        mMediator?.attach()
    }

    /**
     * Inflated without a parent, so each tab gets its own fresh view; only the title text is set
     * here.
     */
    private fun getCustomView(tabString: String): View {
        val inflater = LayoutInflater.from(this)
        val customView = inflater.inflate(R.layout.item_tab_home, null)
        val tv_title = customView.findViewById<TextView>(R.id.tv_title)
        tv_title.text = tabString
        return customView
    }

    /**
     * 通过tag去查找Fragment
     *
     * @param position 当前item position
     */
    private fun createByTab(position: Int): Fragment {
        // 获取查找tag
        val tag = String.format(getString(R.string.tab_order_key), position)

        // 通过key查找FragmentManager
        var fragment =
            supportFragmentManager.findFragmentByTag("Orderf$position")
        // 没有新建
        if (fragment == null) {
            // For position 2 the lookup key is "Orderf2". When no fragment is found, a new one is
            // built with the title 已付款.
            fragment =  OrderFragment.newInstance(mTabs[position])
            mFragmentMap[tag] = fragment
        }
        // Never null here: either the manager returned a fragment or the branch above assigned
        // one.
        return fragment!!
    }

    override fun onDestroy() {
        super.onDestroy()
        // Checking isAttached first avoids a second detach. Detaching removes the listeners the
        // mediator placed on the tab layout and the pager.
        if (mMediator != null && mMediator!!.isAttached) {
            mMediator!!.detach()
        }
    }
}
