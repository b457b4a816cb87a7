/*
 * Shows an exam paper as two tab strips with pagers, one for materials and one for questions.
 * Callers hand in data through setMateriaList and setAnswerList; each refills a backing list,
 * rebuilds the tab labels and then wires an adapter and a TabLayoutMediator that both read those
 * same lists. The status argument decides which child fragment type each question page gets. The
 * fragment also listens on EventBus for a sticky font-size event that resizes the tab texts, and
 * it posts a word-limit event whenever a question tab is selected. Both setters need the view to
 * exist, because the mediators are built with requireView.
 */
package com.app.dfjy.std.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseSlAnswerBean
import com.app.dfjy.std.bean.ExerciseSlMateriaBean
import com.app.dfjy.std.bean.SucEventBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.LogHelper
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayoutMediator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExamThesisFragment : BaseFragment() {
    /**
     * Set by initVp and replaced on every call to setMateriaList; mMediatorQuestion is set the
     * same way by initQuestionVp.
     */
    var mMediator: TabLayoutMediator? = null
    var mMediatorQuestion: TabLayoutMediator? = null
    /**
     * requireArguments throws unless the fragment was given arguments, as newInstance does. The
     * value is null if the key is absent.
     */
    val mStatus by lazy {
        requireArguments().getString("status")
    }//状态

    /*材料*/
    var mTabs: MutableList<String> = arrayListOf()
    /*申论问题*/
    var mTabsQuestion: MutableList<String> = arrayListOf()
    /**
     * Index i here matches material page i and tab label i. createByTab reads the material text of
     * a page by that position.
     */
    var mMateriaList: MutableList<ExerciseSlMateriaBean> = arrayListOf()
    /**
     * Index i matches question page i. createQuestionByTab passes the bean at that index to the
     * page, and the question tab listener reads answerLength from the same index.
     */
    var mAnswerList: MutableList<ExerciseSlAnswerBean> = arrayListOf()
    override fun getContentViewId(): Int = R.layout.fragment_exam_thesis

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    override fun initView() {
        super.initView()
        // This is paired with unregister in onDestroy, so events can still arrive while the view
        // is gone. Handlers use view?. for that reason.
        EventBus.getDefault().register(this)

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * initVp uses requireView, so this must only be called while the view exists.
     */
    fun setMateriaList(materiaList: List<ExerciseSlMateriaBean>) {
        // Clearing first makes a second call replace the data rather than append to it, so the tab
        // count always equals the size of the latest list.
        mMateriaList.clear()
        mMateriaList.addAll(materiaList)
        mTabs.clear()
        //试卷材料list
        for ((index, item) in mMateriaList.withIndex()) {
            // Labels are 1-based, so three materials give 材料1, 材料2 and 材料3. The item itself is not
            // read here.
            mTabs.add("材料" + (index + 1))
        }
        // This must come after both lists are filled, because the adapter count and the mediator's
        // labels are read from mTabs.
        initVp()
    }

    fun setAnswerList(answerList: List<ExerciseSlAnswerBean>) {
        mAnswerList.clear()
        mAnswerList.addAll(answerList)
        // The question labels are rebuilt the same way as the material labels, so two answers give
        // 问题1 and 问题2.
        mTabsQuestion.clear()
        //试卷问题list
        for ((index, item) in mAnswerList.withIndex()) {
            mTabsQuestion.add("问题" + (index + 1))
        }
        // The order is the same as in setMateriaList: initQuestionVp reads mTabsQuestion and
        // mAnswerList, so they must be filled first.
        initQuestionVp()
    }

    /**
     * 材料
     */
    private fun initVp() {
        // This keeps every page alive once it has been created. An empty list keeps the
        // default limit, since ViewPager2 does not accept 0.
        view?.findViewById<ViewPager2>(R.id.vp_materials)?.offscreenPageLimit =
            if (mTabs.isEmpty()) ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT else mTabs.size
        // Swiping is disabled, so pages change only through the tabs.
        view?.findViewById<ViewPager2>(R.id.vp_materials)?.isUserInputEnabled = false
        // The page count follows mTabs, so pages and tabs stay in step. Pages are built on demand
        // through createByTab when the pager first needs each position.
        view?.findViewById<ViewPager2>(R.id.vp_materials)?.adapter =
            object : FragmentStateAdapter(childFragmentManager, lifecycle) {
                override fun getItemCount(): Int {
                    return mTabs.size
                }

                override fun createFragment(position: Int): Fragment {
                    return createByTab(position)
                }
            }
        // The listener only restyles the tab's custom view. Moving between pages is handled by the
        // mediator.
        view?.findViewById<TabLayout>(R.id.tab_materials)
            ?.addOnTabSelectedListener(object : OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Only the selected tab shows the indicator and bold dark text.
                    val view = tab?.customView?.findViewById<View>(R.id.view_indicator)
                    val tvTab = tab?.customView?.findViewById<TextView>(R.id.tv_tab)
                    tvTab?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.black333333
                        )
                    )
                    tvTab?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                    view?.visibility = View.VISIBLE
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    val view = tab?.customView?.findViewById<View>(R.id.view_indicator)
                    val tvTab = tab?.customView?.findViewById<TextView>(R.id.tv_tab)
                    tvTab?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.gray666666
                        )
                    )
                    tvTab?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                    view?.visibility = View.GONE
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

            })
        // attach links the strip to the pager and calls the lambda once for each page position.
        // mTabs[position] stays in range because the adapter count is mTabs.size.
        mMediator =
            TabLayoutMediator(
                requireView().findViewById(R.id.tab_materials),
                requireView().findViewById(R.id.vp_materials)
            )
            { tab, position ->
                tab.customView = getCustomView(mTabs[position])
            }.apply {
                attach()
            }
    }

    /**
     * 问题
     */
    private fun initQuestionVp() {
        // Same setup as the materials pager, but sized and labelled from mTabsQuestion.
        view?.findViewById<ViewPager2>(R.id.vp_question)?.offscreenPageLimit =
            if (mTabsQuestion.isEmpty()) ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT else mTabsQuestion.size
        view?.findViewById<ViewPager2>(R.id.vp_question)?.isUserInputEnabled = false
        // Question pages are built through createQuestionByTab, so the page type depends on
        // mStatus.
        view?.findViewById<ViewPager2>(R.id.vp_question)?.adapter =
            object : FragmentStateAdapter(childFragmentManager, lifecycle) {
                override fun getItemCount(): Int {
                    return mTabsQuestion.size
                }

                override fun createFragment(position: Int): Fragment {
                    return createQuestionByTab(position)
                }
            }
        view?.findViewById<TabLayout>(R.id.tab_question)
            ?.addOnTabSelectedListener(object : OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val view = tab?.customView?.findViewById<View>(R.id.view_indicator)
                    val tvTab = tab?.customView?.findViewById<TextView>(R.id.tv_tab)
                    tvTab?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.black333333
                        )
                    )
                    tvTab?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                    view?.visibility = View.VISIBLE
                    //申论问题 字数限制
                    EventBus.getDefault().post(
                        SucEventBean(
                            "申论问题字数限制",
                            mAnswerList.getOrNull(tab?.position ?: 0)?.answerLength ?: "",
                            "${tab?.position ?: 0}"
                        )
                    )

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    val view = tab?.customView?.findViewById<View>(R.id.view_indicator)
                    val tvTab = tab?.customView?.findViewById<TextView>(R.id.tv_tab)
                    tvTab?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.gray666666
                        )
                    )
                    tvTab?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                    view?.visibility = View.GONE
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

            })
        // As with the materials strip, each tab gets a custom view from getCustomView, labelled
        // from mTabsQuestion.
        mMediatorQuestion =
            TabLayoutMediator(
                requireView().findViewById(R.id.tab_question),
                requireView().findViewById(R.id.vp_question)
            )
            { tab, position ->
                tab.customView = getCustomView(mTabsQuestion[position])
            }.apply {
                attach()
            }
    }

    /**
     * tab ui
     */
    private fun getCustomView(tabString: String): View {
        // With a null parent, the root layout params of the item layout are dropped.
        val v = LayoutInflater.from(context).inflate(R.layout.item_tab_sl_exam_material, null)
        // The tv_tab id found here is the same one that the selection listeners and onEvent look
        // up to restyle or resize the label.
        val tab = v.findViewById<TextView>(R.id.tv_tab)
        tab.text = tabString
        return v
    }

    private fun createByTab(position: Int): Fragment {
        // A child already registered under "fMaterials" plus the position is reused. Otherwise a
        // new page gets the position and that material's text, or an empty string when the list
        // has no entry there.
        val fragment: Fragment =
            (childFragmentManager.findFragmentByTag("fMaterials" + position)
                ?: ExamMaterialFragment.newInstance(
                    position,
                    mMateriaList.getOrNull(position)?.material ?: ""
                ))
        return fragment
    }

    private fun createQuestionByTab(position: Int): Fragment {
        val fragment: Fragment =
            (childFragmentManager.findFragmentByTag("fQuestion" + position)
                ?: if (mStatus == "1" || mStatus == "2") {
                    ExamQuestionFragment.newInstance(
                        position,
                        mAnswerList[position]
                    )
                } else if (mStatus == "3") {
                    LogHelper.d("createQuestionByTab" + mAnswerList[position].stuExamStatus)
                    //报告
                    ExamQuestionReportFragment.newInstance(
                        position,
                        mAnswerList[position],
                        mStatus ?: ""
                    )
                } else {
                    //查看
                    ExamQuestionReportCheckFragment.newInstance(
                        position,
                        mAnswerList[position],
                        mStatus ?: ""
                    )
                })
        return fragment
    }


    /**
     * Generics are erased, so every SucEventBean reaches this method, including the word-limit
     * event this class posts. Only the status string filters them before bean is read as an Int.
     * Being sticky, the last such event is delivered as soon as initView registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: SucEventBean<Int>) {
        //申论设置字体大小
        if (event.status == "申论设置字体大小") {
            LogHelper.d("申论设置字体大小--ExamThesisFragment")
            // Each step adds 2dp to a 12dp base, for example bean 0 gives 12dp and bean 2 gives
            // 16dp.
            val fontSize = 12 + event.bean * 2
            // The mode label is resized even when no tabs exist yet, as long as the view is
            // present.
            view?.findViewById<TextView>(R.id.tv_tab_mode)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontSize.toFloat())

            // Only tabs that exist when the event arrives are resized. If the lists are still
            // empty, nothing changes.
            for ((index, _) in mTabs.withIndex()) {
                // Each lookup goes through view?, so an event that arrives after the view is
                // destroyed changes nothing.
                view?.findViewById<TabLayout>(R.id.tab_materials)
                    ?.getTabAt(index)
                    ?.customView
                    ?.findViewById<TextView>(R.id.tv_tab)
                    ?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize.toFloat())
            }
            for ((index, _) in mTabsQuestion.withIndex()) {
                view?.findViewById<TabLayout>(R.id.tab_question)
                    ?.getTabAt(index)
                    ?.customView
                    ?.findViewById<TextView>(R.id.tv_tab)
                    ?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize.toFloat())
            }

        }

    }

    companion object {
        /**
         * The status is stored under "status", the key mStatus reads. Because mStatus is lazy, it
         * keeps the value from its first access.
         */
        fun newInstance(status: String) = ExamThesisFragment().apply {
            arguments = Bundle().apply {
                putString("status", status)
            }
        }
    }
}
