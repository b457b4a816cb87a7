/*
 * Shows coupons in three swipeable pages, one for each status tab. Each tab has a custom view
 * whose text color, weight and indicator follow the selection. initVp connects three pieces: a
 * ViewPager2 adapter that supplies CouponFragment instances, a selection listener that restyles
 * the tab views, and a TabLayoutMediator that creates those views and keeps tabs and pages in
 * step. The mediator is detached in onDestroy.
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
import androidx.viewpager2.widget.ViewPager2
import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.CouponFragment
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.jetbrains.anko.textColor

class CouponActivity : BaseNetWorkActivity() {
    lateinit var mTabCoupon: TabLayout
    lateinit var mVpCoupon: ViewPager2
    /**
     * Tab titles; the size of this array also sets the page count and the offscreen limit.
     */
    val mTabs = arrayOf("未使用", "已使用", "已失效")
    var mMediator: TabLayoutMediator? = null

    companion object {
        val TAG = "CouponActivity"
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, CouponActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon)
        ImmersionBarUtils.setBarWhite(this)
        mTabCoupon = findViewById(R.id.tab_coupon)
        mVpCoupon = findViewById(R.id.vp_coupon)
        initVp()
    }

    private fun initVp() {
        // With a limit equal to the page count, all three pages are kept alive once created
        // instead of being rebuilt when swiped away.
        mVpCoupon.offscreenPageLimit = mTabs.size
        mVpCoupon.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount() = mTabs.size
            override fun createFragment(position: Int) = createByTab(position)
        }
        mTabCoupon.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            // Unselected tabs go back to gray text at normal weight with the indicator hidden. The
            // custom view comes from the mediator below, and the null-safe calls skip any tab
            // without one.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val viewIndicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                val tv = tab?.customView?.findViewById<TextView>(R.id.tv_tab_title)
                //更换字体颜色
                tv?.textColor = ContextCompat.getColor(this@CouponActivity, R.color.gray807883)
                tv?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                viewIndicator?.visibility = View.GONE
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val viewIndicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                val tv = tab?.customView?.findViewById<TextView>(R.id.tv_tab_title)
                //更换字体颜色
                tv?.textColor = ContextCompat.getColor(this@CouponActivity, R.color.black333333)
                tv?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                viewIndicator?.visibility = View.VISIBLE
            }
        })
        // Each tab gets a freshly inflated custom view holding its title. attach must run after
        // the adapter is set, because the mediator needs the pager's adapter.
        mMediator = TabLayoutMediator(mTabCoupon, mVpCoupon) { tab, position ->
            tab.customView = getCustomView(mTabs[position])
        }
        mMediator?.attach()
    }

    private fun getCustomView(tabString: String): View {
        // Inflated with a null parent, so the layout root's layout parameters are not applied.
        val view = LayoutInflater.from(this).inflate(R.layout.item_tab_sl_c_material, null)
        val textView = view.findViewById<TextView>(R.id.tv_tab_title)
        textView.text = tabString
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        mMediator?.detach()
    }

    /**
     * Reuses a fragment already registered under the tag "f" plus the position, for example "f2"
     * for the third tab. Otherwise it creates a CouponFragment for that position with empty string
     * arguments.
     */
    private fun createByTab(position: Int): Fragment {
        return supportFragmentManager.findFragmentByTag("f" + position)
                ?: CouponFragment.newInstance(position, "", "", "")
    }
}
