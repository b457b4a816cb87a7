package com.app.dfjy.std.activity

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.GoodDetailBean
import com.app.dfjy.std.fragment.CatalogFragment
import com.app.dfjy.std.fragment.DetailFragment
import com.app.dfjy.std.fragment.TeacherIntroduceFragment
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.ToastHelper
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar

/**
 * Hosts three scroll-linked sections (detail, catalog, teacher) with a tab bar that follows the
 * scroll position, and swaps one fragment into R.id.fragmentContainer at a time.
 */
class GoodDetailActivity : BaseNetWorkActivity(), View.OnClickListener, OnShareListener {
    private var mRlCatalog: RelativeLayout?=null
    private var mRlTeacher:RelativeLayout?=null
    private var mGoodDetailBean: GoodDetailBean?=null
    private val mTypeDetail = "1"
    private val mTypeCatalog = "2"
    private val mTypeTeacher = "3"
    private var tabGoodInfo: TabLayout? = null
    private var mToFragment: Fragment? = null
    private var mOldFragment: Fragment? = null
    /**
     * Last scrollY seen by handleTabScroll.
     */
    private var isCurScrollViewY = 0


    /**
     * 处理滑动相关
     *
     */
    private fun handleTabScroll(
        activity: Activity,
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        LogHelper.d(
            "scrollY=" + scrollY + "---rlDetail.y=" + activity.findViewById<View>(R.id.rlDetail).y.toInt() + "---rlCatalog.y=" + activity.findViewById<View>(
                R.id.rlCatalog
            ).y.toInt() + "---rlTeacher.y=" + activity.findViewById<View>(R.id.rlTeacher).y.toInt()
        )
        this.isCurScrollViewY = scrollY
        // Each band starts 80dp above its section's top, so a tab is selected slightly before the
        // section reaches the top. Example: rlDetail.y = 1200px, and 80dp is 240px at density 3,
        // so the detail band starts at scrollY 960.
        if (scrollY < activity.findViewById<View>(R.id.rlDetail).y.toInt() - DisplayUtil.dp2px(
                activity,
                80f
            )
        ) {
            // At the very top, the tab bar and the back-to-top button are hidden, and the status
            // bar goes back to transparent.
            if (scrollY <= 0) {
                activity.findViewById<View>(R.id.imgToTop).visibility = View.GONE
                activity.findViewById<RelativeLayout>(R.id.rlTab)?.let {
                    // The status bar colour and visibility change only when the tab bar actually
                    // flips state, so repeated scroll events don't re-apply them.
                    if (it.visibility == View.VISIBLE) {
                        ImmersionBar.with(activity).statusBarColor(R.color.transparent)
                        activity.findViewById<RelativeLayout>(R.id.rlTab)?.visibility = View.GONE
                    }
                }
            } else {
                activity.findViewById<View>(R.id.imgToTop).visibility = View.VISIBLE
                activity.findViewById<RelativeLayout>(R.id.rlTab)?.let {
                    if (it.visibility == View.GONE) {
                        ImmersionBar.with(activity).statusBarColor(R.color.transparentwhite)
                        activity.findViewById<RelativeLayout>(R.id.rlTab)?.visibility = View.VISIBLE
                    }
                }
            }
        } else if (scrollY >= activity.findViewById<View>(R.id.rlDetail).y.toInt() - DisplayUtil.dp2px(
                activity,
                80f
            ) && scrollY < activity.findViewById<View>(R.id.rlCatalog).y.toInt() - DisplayUtil.dp2px(
                activity,
                80f
            )
        ) {
            activity.findViewById<View>(R.id.imgToTop).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlTab)?.let {
                if (it.visibility == View.GONE) {
                    ImmersionBar.with(activity).statusBarColor(R.color.transparentwhite)
                    activity.findViewById<RelativeLayout>(R.id.rlTab)?.visibility = View.VISIBLE
                }
            }
            // The detail band always selects tab 0.
            tabGoodInfo?.selectTab(tabGoodInfo?.getTabAt(0))
            tabGoodInfo?.setScrollPosition(0, 0f, true)
            LogHelper.d("设置1")
        } else if (scrollY >= activity.findViewById<View>(R.id.rlCatalog).y.toInt() - DisplayUtil.dp2px(
                activity,
                80f
            ) && scrollY < activity.findViewById<View>(R.id.rlTeacher).y.toInt() - DisplayUtil.dp2px(
                activity,
                80f
            )
        ) {
            activity.findViewById<View>(R.id.imgToTop).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlTab)?.let {
                if (it.visibility == View.GONE) {
                    ImmersionBar.with(activity).statusBarColor(R.color.transparentwhite)
                    activity.findViewById<RelativeLayout>(R.id.rlTab)?.visibility = View.VISIBLE
                }
            }
            ImmersionBarUtils.setNoBarBlack(activity)
            // Tab 1 is selected only while the catalog section is visible. Otherwise the tab
            // selection is left as it was.
            if (mRlCatalog != null) {
                if (mRlCatalog?.visibility == View.VISIBLE) {
                    tabGoodInfo?.selectTab(tabGoodInfo?.getTabAt(1))
                    tabGoodInfo?.setScrollPosition(1, 0f, true)
                    LogHelper.d("不设置2")
                }else{
                    LogHelper.d("设置2")
                }
            } else {
                LogHelper.d("设置2")
            }
        } else if (scrollY > activity.findViewById<View>(R.id.rlTeacher).y.toInt() - DisplayUtil.dp2px(
                activity,
                80f
            )
        ) {
            activity.findViewById<View>(R.id.imgToTop).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlTab)?.let {
                if (it.visibility == View.GONE) {
                    ImmersionBar.with(activity).statusBarColor(R.color.transparentwhite)
                    activity.findViewById<RelativeLayout>(R.id.rlTab)?.visibility = View.VISIBLE
                }
            }
            ImmersionBarUtils.setNoBarBlack(activity)
            // Tab 2 is selected only while the teacher section is visible.
            if(mRlTeacher!=null){
                if(mRlTeacher?.visibility==View.VISIBLE){
                    tabGoodInfo?.selectTab(tabGoodInfo?.getTabAt(2))
                    tabGoodInfo?.setScrollPosition(2, 0f, true)
                    LogHelper.d("不设置3")
                }else{
                    LogHelper.d("设置3")
                }
            }else{
                LogHelper.d("设置3")
            }
        }
    }


    private fun getCustomView(tabString: String): View {
        val inflater: LayoutInflater = LayoutInflater.from(this)
        // Inflated with no parent, so layout_* attributes on the root of item_tab_good_detail are
        // not applied.
        val view: View = inflater.inflate(R.layout.item_tab_good_detail, null)
        val tvProjectItem: TextView = view.findViewById(R.id.tv_project_item)
        tvProjectItem.text = tabString
        return view
    }


    /**
     * tabStr is "1", "2" or "3". Null or any other value does nothing. TextUtils.equals is
     * null-safe.
     */
    private fun switchGoodDetailTab(tabStr:String?) {
        if (TextUtils.equals(tabStr,mTypeDetail)) {
            ToastHelper.show("tab1--"+findViewById<View>(R.id.rlDetail).y.toInt())
            // Scrolls to the section's exact top, which is 80dp past its band start in
            // handleTabScroll, so the matching tab gets selected.
            findViewById<NestedScrollView>(R.id.mainScrollView)?.smoothScrollTo(
                0,
                findViewById<View>(R.id.rlDetail).y.toInt()
            )
        } else if (TextUtils.equals(tabStr,mTypeCatalog)) {
            ToastHelper.show("tab2--"+findViewById<View>(R.id.rlCatalog).y.toInt())
            findViewById<NestedScrollView>(R.id.mainScrollView)?.smoothScrollTo(
                0,
                findViewById<View>(R.id.rlCatalog).y.toInt()
            )
        } else if (TextUtils.equals(tabStr,mTypeTeacher)) {
            ToastHelper.show("tab3--"+findViewById<View>(R.id.rlTeacher).y.toInt())
            findViewById<NestedScrollView>(R.id.mainScrollView)?.smoothScrollTo(
                0,
                findViewById<View>(R.id.rlTeacher).y.toInt()
            )
        }
    }



    /**
     * 切换 老师介绍
     */
    private fun changeToTeacher() {
        //隐藏原有的fragment
        hideOldFragment()
        val fragmentManager: FragmentManager = supportFragmentManager
        val ft: FragmentTransaction = fragmentManager.beginTransaction()
        // The fragment is cached by tag. The teacher list is serialized only when it is first
        // created, so later changes to mGoodDetailBean don't reach an existing instance.
        mToFragment = fragmentManager.findFragmentByTag("teacher")
        if (mToFragment == null) {
            // With no bean yet, this returns after the old fragment was already hidden.
            // mOldFragment keeps pointing at it, and nothing new is shown.
            val data = mGoodDetailBean ?: return
            val dataList = Gson().toJson(data.teacherList)
            mToFragment = TeacherIntroduceFragment.newInstance(dataList)
            ft.add(R.id.fragmentContainer, mToFragment!!, "teacher").commit()
        } else {
            // A found but not-added fragment is not shown, yet it still becomes mOldFragment.
            if (mToFragment!!.isAdded) {
                ft.show(mToFragment!!).commit()
            }
        }
        mOldFragment = mToFragment
    }

    /**
     * 切换 目录
     */
    private fun changeToCatalog() {
        //隐藏原有的fragment
        hideOldFragment()

        val fragmentManager: FragmentManager = supportFragmentManager
        val ft: FragmentTransaction = fragmentManager.beginTransaction()

        mToFragment = fragmentManager.findFragmentByTag("catalog")
        if (mToFragment == null) {
            val data = mGoodDetailBean ?: return
            val dataList = Gson().toJson(data.timetableList)
            mToFragment = CatalogFragment.newInstance(dataList, mGoodDetailBean!!.goodsType)
            ft.add(R.id.fragmentContainer, mToFragment!!, "catalog").commit()
        } else {
            if (mToFragment!!.isAdded) {
                ft.show(mToFragment!!).commit()
            }
        }
        mOldFragment = mToFragment
    }

    /**
     * 切换 详情
     */
    private fun changeToDetail() {
        //隐藏原有的fragment
        hideOldFragment()

        val fragmentManager: FragmentManager = supportFragmentManager
        val ft: FragmentTransaction = fragmentManager.beginTransaction()

        mToFragment = fragmentManager.findFragmentByTag("detail")
        if (mToFragment == null) {
            if (mGoodDetailBean == null) {
                return
            }
            mToFragment = DetailFragment.newInstance()
            ft.add(R.id.fragmentContainer, mToFragment!!, "detail").commit()
        } else {
            if (mToFragment!!.isAdded) {
                ft.show(mToFragment!!).commit()
            }
        }
        mOldFragment = mToFragment
    }

    /**
     * Commits its own transaction, separate from the show/add that follows.
     */
    private fun hideOldFragment() {
        val fragmentManager: FragmentManager = supportFragmentManager
        val ft: FragmentTransaction = fragmentManager.beginTransaction()
        if (mOldFragment != null) {
            ft.hide(mOldFragment!!).commit()
        }
    }

    /**
     * 获取详情内容
     */
    fun getDetailInfo(): String {
        // Returns "" until the detail bean has been loaded.
        return if (mGoodDetailBean != null) mGoodDetailBean!!.detailsInfo else ""
    }
}
