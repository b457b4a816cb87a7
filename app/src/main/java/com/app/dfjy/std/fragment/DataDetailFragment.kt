/*
 * Shows a tabbed pager of subjects that are parsed from a JSON string passed in the fragment
 * arguments. initData decodes the "detail" argument into SubjectTabBean items with Gson.
 * setTabData then wires those items to a TabLayout and a ViewPager2 whose pages are
 * DataDetailScoreFragment instances, one per subject. The parsed list in mSubjectBeans is the
 * state shared by the adapter, the tab labels and createTab, so it must be set before setTabData
 * runs. Arguments must come from newInstance, because every lazy argument property calls
 * requireArguments.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.SubjectTabBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class DataDetailFragment : BaseFragment() {
    /**
     * Holds the parsed subjects and stays null until getSubjectList finds a non-empty list, so
     * setTabData is reached only after it is assigned.
     */
    private var mSubjectBeans: MutableList<SubjectTabBean>? = null
    /**
     * Each argument is read lazily on first access and falls back to an empty string when its key
     * is absent.
     */
    private val mProjectId by lazy { requireArguments().getString("projectId", "") }
    private val appColumnsId by lazy { requireArguments().getString("appColumnsId", "") }
    private val mProjectName by lazy { requireArguments().getString("projectName", "") }
    private val mDetail by lazy { requireArguments().getString("detail", "") }
    private val mTchDetail by lazy { requireArguments().getString("tchDetail", "") }
    private var mMediator: TabLayoutMediator? = null
    override fun getContentViewId(): Int = R.layout.fragment_data_detail
    override fun initData() {
        // Subject tabs are built only when the project id is not "47"; for that id nothing is
        // loaded.
        if (mProjectId == "47") {

        } else {
            getSubjectList()
        }

    }

    override fun initView() {
    }

    private fun getSubjectList() {
        LogHelper.d("mDetail=$mDetail")

        // The TypeToken carries the generic element type, so Gson builds SubjectTabBean objects
        // rather than untyped maps.
        val type: Type = object : TypeToken<ArrayList<SubjectTabBean>?>() {}.type // 获取实际类型
        var mutableList =
            GsonUtil.buildGson().fromJson<MutableList<SubjectTabBean>>(mDetail, type)
        // An empty JSON array leaves mSubjectBeans unchanged and builds no tabs.
        if (mutableList.isNotEmpty()) {
            this.mSubjectBeans = mutableList
            setTabData()
        }
    }

    private fun setTabData() {
        // Any existing tabs are cleared first, so the mediator below fills the TabLayout from
        // scratch.
        if ((view?.findViewById<TabLayout>(R.id.tabSubject)?.childCount ?: 0) > 0) {
            view?.findViewById<TabLayout>(R.id.tabSubject)?.removeAllTabs()
        }
        view?.findViewById<TabLayout>(R.id.tabSubject)?.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tvName: TextView? = tab.customView?.findViewById(R.id.tab_bank_item)
                tvName?.setBackgroundResource(R.drawable.normal_bg)
            }

            // The selected label's background depends on the stored theme code: "1" uses the
            // year-style drawable, and any other value uses the default checked drawable.
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tvName: TextView? = tab.customView?.findViewById(R.id.tab_bank_item)
                if (SPUtil.getString("themeCode") == "1") {
                    tvName?.setBackgroundResource(R.drawable.checked_bank_year_bg)
                } else {
                    tvName?.setBackgroundResource(R.drawable.checked_bank_bg)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })
        // The limit equals the subject count, so with 4 subjects all 4 score pages stay alive
        // instead of being recreated while swiping.
        if (mSubjectBeans!!.size > 0) {
            view?.findViewById<ViewPager2>(R.id.vpBankProject)?.offscreenPageLimit =
                mSubjectBeans!!.size
        }

        // The adapter reads mSubjectBeans on each call, so the page count follows the current
        // list.
        view?.findViewById<ViewPager2>(R.id.vpBankProject)?.adapter = object : FragmentStateAdapter(
            childFragmentManager, lifecycle
        ) {
            override fun getItemCount(): Int = mSubjectBeans!!.size
            override fun createFragment(position: Int): Fragment {
                return createTab(position)
            }

        }

        // The mediator adds one tab per adapter page and gives it a custom view labelled with that
        // subject's name, but only once attach is called.
        mMediator = TabLayoutMediator(
            requireView().findViewById(R.id.tabSubject),
            requireView().findViewById(R.id.vpBankProject)
        ) { tab, position ->
            tab.customView =
                getCustomView(mSubjectBeans!![position].subjectName)
        }
        mMediator?.attach()
    }

    /**
     * Reuses a child fragment already registered under "f" plus the position; otherwise it creates
     * a DataDetailScoreFragment for that position's subjectId, or an empty id if the index has no
     * subject.
     */
    private fun createTab(position: Int): Fragment {
        val tabTag = String.format(getString(R.string.tab_bank_project_key), position)
        return childFragmentManager.findFragmentByTag("f$position")
            ?: DataDetailScoreFragment.newInstance(
                mProjectId, appColumnsId, mProjectName,
                mSubjectBeans?.getOrNull(position)?.subjectId ?: ""
            )
    }

    /**
     * Inflates the tab layout with no parent and sets only the label text.
     */
    private fun getCustomView(tabString: String): View {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_tab_bank_item, null)
        val tvName = view.findViewById<TextView>(R.id.tab_bank_item)
        tvName.text = tabString
        return view
    }


    companion object {
        /**
         * Stores all six values under fixed string keys, which the lazy properties above read
         * back.
         */
        fun newInstance(
            projectString: String, projectId: String, appColumnsId: String,
            projectName: String, detail: String, tchDetail: String
        ): DataDetailFragment {
            val args = Bundle()
            args.putString("projectString", projectString)
            args.putString("projectId", projectId)
            args.putString("appColumnsId", appColumnsId)
            args.putString("projectName", projectName)
            args.putString("detail", detail)
            args.putString("tchDetail", tchDetail)
            val fragment = DataDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
