/*
 * Shows the essay question's source materials as a swipeable pager of child pages, under a tab
 * strip titled 资料1, 资料2 and so on. initView reads the materials list from the StudentsInfo
 * singleton and the font size and light mode from the arguments. It then calls setMaterialList,
 * which builds the adapter, attaches the tab mediator and registers the page callback. Font-size
 * and light-mode changes are stored in fields and passed to each attached child BaseFragment. The
 * page callback reapplies the stored values whenever a page is selected. onDestroyView undoes the
 * attach and the registration.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.QwmEssayMaterialsBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.fragment.base.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * 申论答题场景资料Fragment
 */
class SlMaterialFragment : BaseFragment() {
    companion object {
        /**
         * initView reads both keys through requireArguments, so a fragment built without arguments
         * fails there.
         */
        fun newInstance(fontSize: Int, lightMode: Int): SlMaterialFragment {
            val bundle = Bundle()
            bundle.putInt("fontSize", fontSize)
            bundle.putInt("lightMode", lightMode)
            return SlMaterialFragment().apply { arguments = bundle }
        }
    }

    lateinit var mTabSlMaterial: TabLayout
    lateinit var mVpSlMaterial: ViewPager2
    /**
     * Built on first access after findViews, once per view: onDestroyView drops it, so a new view
     * gets a mediator of its own tabs and pager.
     */
    private var mMediatorInstance: TabLayoutMediator? = null
    /**
     * Each tab's custom view is titled with its one-based position, so page 0 shows 资料1. Reading
     * this before findViews fails, because the lateinit views are still unset.
     */
    val mMediator: TabLayoutMediator get() = mMediatorInstance ?: run {
        TabLayoutMediator(mTabSlMaterial, mVpSlMaterial) { tab, position ->
            tab.customView = getCustomView("资料${position + 1}")
        }.also { mMediatorInstance = it }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_sl_material
    }

    /**
     * These defaults last only until initView overwrites them from the arguments. The refresh
     * methods keep them current so that onPageSelected can reapply them.
     */
    var mLightMode = 1
    var mFontSize = 2

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mTabSlMaterial = rootView.findViewById(R.id.tabSlMaterial)
        mVpSlMaterial = rootView.findViewById(R.id.vpSlQuestion)
    }

    override fun initView() {
        super.initView()
        val bank = StudentsInfo.getInstance().slQuestionBean
        val materialsList = bank?.qwmEssay?.qwmEssayMaterials
        mFontSize = requireArguments().getInt("fontSize")
        mLightMode = requireArguments().getInt("lightMode")

        // Selection styling works through views inside the custom view from getCustomView.
        // Selected tabs get a yellow title and a visible indicator, and unselected tabs get a gray
        // title and a hidden indicator.
        mTabSlMaterial.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val indicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                val title = tab?.customView?.findViewById<TextView>(R.id.tv_mt_title)
                title?.setTextColor(ContextCompat.getColor(requireContext(), R.color.yellowFDD000))
                indicator?.visibility = View.VISIBLE
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val indicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                val title = tab?.customView?.findViewById<TextView>(R.id.tv_mt_title)
                title?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray666666))
                indicator?.visibility = View.GONE
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })

        materialsList?.let { setMaterialList(it) }
    }

    var mList = mutableListOf<QwmEssayMaterialsBean>()
    fun setMaterialList(list: List<QwmEssayMaterialsBean>) {
        // An empty list keeps the previous items instead of clearing them, so the adapter is
        // rebuilt over the old contents.
        if (list.isNotEmpty()) {
            mList.clear()
            mList.addAll(list)
        }
        // The limit equals the item count so every page stays created; for example, 3 materials
        // give a limit of 3. With no items it falls back to 1, because ViewPager2 rejects 0.
        mVpSlMaterial.offscreenPageLimit = if (mList.size > 0) mList.size else 1
        // getItemCount reads mList live, but createFragment passes only the index. Each child
        // looks up its own text in StudentsInfo, not in mList.
        mVpSlMaterial.adapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            override fun getItemCount() = mList.size

            override fun createFragment(position: Int): Fragment {
                return createByPosition(position)
            }
        }

        // TabLayoutMediator throws if attach is called twice, so this method is meant to run once
        // per view.
        mMediator.attach()
        mVpSlMaterial.registerOnPageChangeCallback(mPageChangeCallBack)
    }

    private fun createByPosition(position: Int): Fragment {
        return SlMtContentFragment.newInstance(position)
    }

    /**
     * Only child fragments attached right now are updated. Pages created later get the stored
     * value through onPageSelected.
     */
    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        mFontSize = fontSize
        childFragmentManager.fragments.forEach {
            if (it is BaseFragment) it.refreshFontSize(fontSize)
        }
    }

    /**
     * Mode 2 gives a dark tab strip, and any other value gives a light one. Selected and
     * unselected text share one color here.
     */
    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        mLightMode = mode
        if (mode == 2) {
            val nTextColor = ContextCompat.getColor(requireContext(), R.color.grayEEEEEE)
            mTabSlMaterial.setTabTextColors(nTextColor, nTextColor)
            mTabSlMaterial.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(), R.color.black202126
                )
            )
        } else {
            val nTextColor = ContextCompat.getColor(requireContext(), R.color.black1E1E1E)
            mTabSlMaterial.setTabTextColors(nTextColor, nTextColor)
            mTabSlMaterial.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(), R.color.white
                )
            )
        }

        childFragmentManager.fragments.forEach {
            if (it is BaseFragment) it.refreshLightMode(mode)
        }
    }

    private fun getCustomView(tabString: String): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_tab_sl_material, null)
        val tvTitle = view.findViewById(R.id.tv_mt_title) as TextView
        tvTitle.text = tabString
        return view
    }

    val mPageChangeCallBack = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // FragmentStateAdapter tags its fragments "f" + item id
            val fragment = childFragmentManager.findFragmentByTag("f$position")
            if (fragment is BaseFragment) {
                fragment.refreshFontSize(mFontSize)
                fragment.refreshLightMode(mLightMode)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int,
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The detach must happen before the field is cleared, because reading mMediator afterwards
        // would build a new mediator that is not attached.
        mMediator.detach()
        mMediatorInstance = null
        mVpSlMaterial.unregisterOnPageChangeCallback(mPageChangeCallBack)
    }
}
