/*
 * Shows one SlQuesContentFragment page per essay question in a ViewPager2, with a TabLayout whose
 * tabs read 问题1, 问题2 and so on. The questions come from the shared StudentsInfo slQuestionBean.
 * findViews must bind both views before initView runs, because initView reads the newInstance
 * arguments, wires the tab colours and builds the adapter. Pages are cached by a formatted key and
 * also found by the adapter's "f"+position tag. Through these lookups the host passes font size,
 * light mode, review status and mode data to existing pages, and collects their content.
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
import com.app.dfjy.std.bean.QwmEssayQuestionsBean
import com.app.dfjy.std.bean.SlFModeBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.fragment.base.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * 申论做题界面——题目界面
 */
class SlQuestionFragment : BaseFragment() {

    lateinit var mTabSlQuestion: TabLayout
    lateinit var mVpSlQuestion: ViewPager2

    //绑定Mediator
    private var mMediatorPager: ViewPager2? = null
    private var mMediatorInstance: TabLayoutMediator? = null
    /**
     * Builds the mediator on first use. It also rebuilds it when mVpSlQuestion now points to a
     * different pager object, which the identity check catches, for example after findViews
     * rebinds it on a recreated view. Both lateinit views must be bound before the first access.
     */
    val mMediator: TabLayoutMediator
        get() {
            if (mMediatorInstance == null || mMediatorPager !== mVpSlQuestion) {
                mMediatorPager = mVpSlQuestion
                mMediatorInstance = TabLayoutMediator(mTabSlQuestion, mVpSlQuestion) { tab, position ->
                    tab.customView = getCustomView("问题${position + 1}")
                }
            }
            return mMediatorInstance!!
        }
    /**
     * Filled by createByPosition, and by findPage when it finds a tagged page that the map lacks.
     */
    private val mFragmentMap = HashMap<String, SlQuesContentFragment>()
    var mModeDatas: List<SlFModeBean> = ArrayList()
    var mList: MutableList<QwmEssayQuestionsBean> = ArrayList()
    /**
     * Passed to each page that is created. setReviewStatus updates it, so pages created later
     * still get the latest status.
     */
    private var mStatus = 0
    var mLightMode = 1
    var mFontSize = 2

    private fun getCustomView(tabString: String): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_tab_sl_material, null)
        view.findViewById<TextView>(R.id.tv_tab).text = tabString
        return view
    }

    companion object {
        /**
         * initView reads these three keys through requireArguments. A fragment built without this
         * factory has no arguments and fails there.
         */
        fun newInstance(status: Int, fontSize: Int, lightMode: Int): SlQuestionFragment {
            val bundle = Bundle()
            bundle.putInt("status", status)
            bundle.putInt("fontSize", fontSize)
            bundle.putInt("lightMode", lightMode)
            val slQuestionFragment = SlQuestionFragment()
            slQuestionFragment.arguments = bundle
            return slQuestionFragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_sl_question
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mTabSlQuestion = rootView.findViewById(R.id.tabSlQuestion)
        mVpSlQuestion = rootView.findViewById(R.id.vpSlQuestion)
    }

    override fun initView() {
        super.initView()
        //试卷题目内容
        val qwmEssayQuestions =
            StudentsInfo.getInstance().slQuestionBean?.qwmEssay?.qwmEssayQuestions

        mStatus = requireArguments().getInt("status")
        mFontSize = requireArguments().getInt("fontSize")
        mLightMode = requireArguments().getInt("lightMode")

        //给TabLayout设置Tab选中未选中字体颜色
        mTabSlQuestion.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tvTab = tab?.customView?.findViewById<TextView>(R.id.tv_tab)
                val tabView =
                    tab?.customView?.findViewById<View>(R.id.view_indicator)
                tvTab?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray666666))
                tabView?.visibility = View.GONE
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tvTab = tab?.customView?.findViewById<TextView>(R.id.tv_tab)
                val tabView =
                    tab?.customView?.findViewById<View>(R.id.view_indicator)
                tvTab?.setTextColor(ContextCompat.getColor(requireContext(), R.color.yellowFDD000))
                tabView?.visibility = View.VISIBLE
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // With no question data the adapter, mediator and callback are never set up, and the pager
        // stays empty.
        if (qwmEssayQuestions != null) {
            setQuestionList(qwmEssayQuestions)
        }
    }

    private fun setQuestionList(list: List<QwmEssayQuestionsBean>) {
        // An empty list keeps the questions already held in mList, but the adapter is still
        // rebuilt.
        if (list.isNotEmpty()) {
            mList.clear()
            mList.addAll(list)
        }
        // Keeps every page alive offscreen, so 4 questions give a limit of 4. ViewPager2 rejects
        // values below 1 other than its default marker, so an empty list falls back to 1.
        mVpSlQuestion.offscreenPageLimit = if (mList.size > 0) mList.size else 1
        mVpSlQuestion.adapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return mList.size
            }

            override fun createFragment(position: Int): Fragment {
                return createByPosition(position)
            }
        }
        // The adapter is assigned first because TabLayoutMediator.attach needs the pager to have
        // one.
        mMediator.attach()
        mVpSlQuestion.registerOnPageChangeCallback(mPageChangeCallBack)
    }

    /**
     * Returns the cached page when there is one. Otherwise it creates a page from the question's
     * essayStudentDetailId, using an empty string when that is null, plus the current status, font
     * size and light mode. Position 2, for example, reads mList[2].
     */
    private fun createByPosition(position: Int): Fragment {
        val key = String.format(
            resources.getString(R.string.tab_bank_key), position
        )
        var fragment = mFragmentMap[key]
        if (fragment == null) {
            fragment = SlQuesContentFragment.newInstance(position, mList[position].essayStudentDetailId ?: "", mStatus, mFontSize, mLightMode)
            mFragmentMap[key] = fragment
        }
        return fragment
    }

    /**
     * Pages restored by the fragment manager are not in the map, so the "f"+position tag is the
     * fallback. A page found that way is cached. The result is null when the page does not exist
     * yet.
     */
    private fun findPage(position: Int): SlQuesContentFragment? {
        val key = String.format(resources.getString(R.string.tab_bank_key), position)
        return mFragmentMap[key]
            ?: (childFragmentManager.findFragmentByTag("f$position") as? SlQuesContentFragment)
                ?.also { mFragmentMap[key] = it }
    }

    /**
     * Pushes the host's current font size and light mode into a page each time it is selected.
     */
    val mPageChangeCallBack: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            val fontSize = mFontSize
            val lightMode = mLightMode
            // FragmentStateAdapter tags its fragments as "f" + item id
            val fragment = childFragmentManager.findFragmentByTag("f$position")
            if (fragment is SlQuesContentFragment) {
                fragment.refreshFontSize(fontSize)
                fragment.refreshLightMode(lightMode)
            }
        }
    }

    /**
     * Only pages that already exist in the child fragment manager are updated here.
     */
    fun setReviewStatus(status: Int) {
        mStatus = status
        if (mList.isNotEmpty()) {
            for (i in mList.indices) {
                val fragment = childFragmentManager.findFragmentByTag("f$i")
                if (fragment is SlQuesContentFragment) {
                    fragment.setReviewStatus(status)
                }
            }
        }

    }

    /**
     * Every BaseFragment child gets the size, not only the pages. Storing it in mFontSize lets
     * later pages and onPageSelected pick it up.
     */
    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        val list = childFragmentManager.fragments
        mFontSize = fontSize
        for (f in list) {
            if (f is BaseFragment) {
                f.refreshFontSize(fontSize)
            }
        }
    }

    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        mLightMode = mode
        // Mode 2 selects the dark tab colours, and every other value selects the light ones.
        // Selected and unselected text get the same colour.
        if (mode == 2) {
            val textColors = ContextCompat.getColor(requireContext(), R.color.grayEEEEEE)
            mTabSlQuestion.setTabTextColors(textColors, textColors)
            mTabSlQuestion.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.black202126
                )
            )
        } else {
            val textColors = ContextCompat.getColor(requireContext(), R.color.black1E1E1E)
            mTabSlQuestion.setTabTextColors(textColors, textColors)
            mTabSlQuestion.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.white
                )
            )
        }
        val list = childFragmentManager.fragments
        for (f in list) {
            if (f is BaseFragment) {
                f.refreshLightMode(mode)
            }
        }
    }

    fun getContent(position: Int): String {
        val fragment = findPage(position)
        // Returns an empty string when no fragment exists for the position or its content is null.
        return if (fragment != null) fragment.getContent() ?: "" else ""
    }

    /**
     * Adds one entry only for each question whose page can be found, so the list can be shorter
     * than mList. For example, 3 questions with page 1 missing give 2 entries, and the second
     * entry belongs to question 3.
     */
    fun getModeDatas(): List<SlFModeBean> {
        val slFModes = ArrayList<SlFModeBean>()
        for (i in mList.indices) {
            val f = findPage(i) ?: continue
            val content = f.getContent()
            val medias = f.getMediaList()
            val slFModeBean = SlFModeBean()
            slFModeBean.content = content
            slFModeBean.mediaList = medias
            slFModes.add(slFModeBean)
        }
        return slFModes
    }

    /**
     * The getter builds a mediator here if none exists yet, just so it can be detached.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mMediator.detach()
        mVpSlQuestion.unregisterOnPageChangeCallback(mPageChangeCallBack)
    }

    /**
     * Applies each entry by index to the page findPage returns. An entry with no page is skipped,
     * and createByPosition never reads mModeDatas, so that page does not get the entry when it is
     * created later.
     */
    fun setModeDatas(modeDatas: List<SlFModeBean>) {
        mModeDatas = modeDatas
        modeDatas.forEachIndexed { index, slFModeBean ->
            val fragment = findPage(index)
            if (fragment != null) {
                fragment.setModeDatas(slFModeBean)
            }
        }
    }
}
