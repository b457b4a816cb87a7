/*
 * Shows one exercise question across two ViewPager2 pages: page 0 holds a MaterialExMtFragment and
 * page 1 a MaterialExQuesFragment, with a TabLayout whose custom tab views act as the page
 * switcher. Arguments stored by newInstance are read back in initView and by lazy properties, then
 * passed on when each child page is created. Both child pages are cached in fields, so font size,
 * light mode, rich text and answer refresh calls can be forwarded to whichever pages exist. Tab
 * styling is set in two places: the tab selection listener restyles the tabs that change, and
 * refreshLightMode repaints both tabs. onDestroyView detaches the mediator and drops the cached
 * pages.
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
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class MaterialExFullFragment : BaseFragment() {

    /**
     * Both lateinit views are bound in findViews, which must run before initView touches them.
     */
    lateinit var mVpFull: ViewPager2
    lateinit var mTabFull: TabLayout

    /**
     * These values are used until initView replaces them with the argument values; they also seed
     * any child page that createByPosition builds later.
     */
    var mFontSize = 2
    var mLightMode = 1


    companion object {
        /**
         * The bundle keys written here must match the keys read in initView and by the lazy
         * properties below; the question goes in through putSerializable.
         */
        fun newInstance(
            qwmQuestion: ExerciseBean.QwmQuestion,
            type: Int,
            headName: String,
            fontSize: Int,
            lightMode: Int
        ): MaterialExFullFragment {
            val bundle = Bundle()
            bundle.putSerializable("question", qwmQuestion)
            bundle.putInt("type", type)
            bundle.putString("headName", headName)
            bundle.putInt("fontSize", fontSize)
            bundle.putInt("lightMode", lightMode)
            val fragment = MaterialExFullFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_ex_mt_full
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mVpFull = rootView.findViewById(R.id.vpSlFull)
        mTabFull = rootView.findViewById(R.id.tabSlFull)
    }

    override fun initView() {
        super.initView()
        // The listener reads mLightMode when it fires, so a tab switch is styled with the current
        // mode. Mode 2 selects one palette and any other value selects the other.
        mTabFull.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tabs that have no custom view, or no tvModeFull inside it, give null here, and
                // the safe calls then skip the styling.
                val modeView = tab?.customView?.findViewById<TextView>(R.id.tvModeFull)
                if (mLightMode == 2) {
                    modeView?.setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.colorF1EDFF)
                    )
                    // A selected tab gets a drawable background, while onTabUnselected below gives
                    // a flat colour.
                    modeView?.background =
                        ContextCompat.getDrawable(requireContext(), R.drawable.bg_r32_topic)
                } else {
                    modeView?.setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.topic_color)
                    )
                    modeView?.background =
                        ContextCompat.getDrawable(requireContext(), R.drawable.bg_r32_white)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val modeView = tab?.customView?.findViewById<TextView>(R.id.tvModeFull)
                if (mLightMode == 2) {
                    modeView?.setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.grayA7A7A7)
                    )
                    modeView?.setBackgroundColor(
                        ContextCompat.getColor(requireContext(), R.color.black303030)
                    )
                } else {
                    modeView?.setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.black333333)
                    )
                    modeView?.setBackgroundColor(
                        ContextCompat.getColor(requireContext(), R.color.line_bgcolor)
                    )
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })

        // getInt returns 0 for a missing key, and 0 takes the non-2 palette everywhere.
        mFontSize = requireArguments().getInt("fontSize")
        mLightMode = requireArguments().getInt("lightMode")
        // With only two pages, this limit lets the page that is not shown be created and kept too.
        // setModeDatas relies on this, because it waits for both cached pages to have views.
        mVpFull.offscreenPageLimit = 2
        // Each page request goes to createByPosition, so the adapter receives the cached child
        // instances rather than new ones.
        mVpFull.adapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {

            override fun getItemCount(): Int {
                return 2
            }

            override fun createFragment(position: Int): Fragment {
                return createByPosition(position)
            }

        }
        // The adapter must already be set at this point, because TabLayoutMediator.attach throws
        // if the ViewPager2 has no adapter. attach also creates the tabs and their custom views.
        mMediator = newMediator()
        mMediator.attach()
        // This call comes after attach so that getTabAt finds both tabs when refreshLightMode
        // styles them.
        refreshLightMode(mLightMode)
        refreshFontSize(mFontSize)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The mediator and cached pages belong to this view, so they are released here. A later
        // initView builds a new mediator, and createByPosition builds new pages.
        mMediator.detach()
        mMaterialFragment = null
        mQuesFragment = null
    }

    lateinit var mMediator: TabLayoutMediator

    private fun newMediator(): TabLayoutMediator {
        // Position 0 gets the material label and every other position gets the question label.
        return TabLayoutMediator(mTabFull, mVpFull) { tab, position ->
            if (position == 0) {
                tab.customView = getCustomView(getString(R.string.fmode_material))
            } else {
                tab.customView = getCustomView(getString(R.string.f_mode_question))

            }
        }
    }

    /**
     * The lazy value is read from the arguments on first access only. The cast throws if the
     * "question" entry is missing.
     */
    private val mQuestionBean by lazy { requireArguments().getSerializable("question") as ExerciseBean.QwmQuestion }
    private val mType by lazy { requireArguments().getInt("type", 0) }
    /**
     * This is an empty string when the argument is absent.
     */
    val mHeadName by lazy { requireArguments().getString("headName", "") }
    private var mMaterialFragment: MaterialExMtFragment? = null
    private var mQuesFragment: MaterialExQuesFragment? = null

    /**
     * Returns the cached page for the position, or builds it from the current mFontSize and
     * mLightMode first. Any position other than 0 gives the question page.
     */
    private fun createByPosition(position: Int): Fragment {
        if (position == 0) {
            if (mMaterialFragment == null) {
                mMaterialFragment =
                    MaterialExMtFragment.newInstance(
                        mQuestionBean,
                        mType,
                        mHeadName,
                        mFontSize,
                        mLightMode
                    )
            }
            return mMaterialFragment!!
        }
        if (mQuesFragment == null) {
            mQuesFragment =
                MaterialExQuesFragment.newInstance(
                    mQuestionBean,
                    mType,
                    mHeadName,
                    mFontSize,
                    mLightMode, 2
                )
        }
        return mQuesFragment!!

    }

    /**
     * This does nothing until the question page has been created.
     */
    fun freshCurrentPosition(position: Int, isCorrect: String) {
        mQuesFragment?.freshCurrentPosition(position, isCorrect)
    }


    /**
     * Storing the value means a page created later starts with this font size as well.
     */
    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        mFontSize = fontSize
        mMaterialFragment?.refreshFontSize(fontSize)
        mQuesFragment?.refreshFontSize(fontSize)
    }

    /**
     * Repaints both tabs, because the selection listener only styles tabs whose state changes.
     * jieView is tab 0 and showView is tab 1. Example: with mode 2 and tab 1 selected, tab 1 gets
     * colorF1EDFF text on bg_r32_topic, and tab 0 gets grayA7A7A7 text on black303030.
     */
    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        mLightMode = mode
        val tabA = mTabFull.getTabAt(0)
        val tabB = mTabFull.getTabAt(1)
        val jieView: TextView? = tabA?.customView?.findViewById(R.id.tvModeFull)
        val showView: TextView? = tabB?.customView?.findViewById(R.id.tvModeFull)
        if (mode == 2) {
            mTabFull.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.bg_r32_baclk_303030
            )
            if (mTabFull.selectedTabPosition == 0) {
                jieView?.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.colorF1EDFF)
                )
                jieView?.background = ContextCompat.getDrawable(
                    requireContext(), R.drawable.bg_r32_topic
                )
                showView?.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.grayA7A7A7)
                )
                showView?.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.black303030)
                )
            } else {
                showView?.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.colorF1EDFF)
                )
                showView?.background = ContextCompat.getDrawable(
                    requireContext(), R.drawable.bg_r32_topic
                )
                jieView?.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.grayA7A7A7)
                )
                jieView?.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.black303030)
                )
            }
        } else {
            mTabFull.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.bg_r32_gary_f2f2f2
            )
            if (mTabFull.selectedTabPosition == 0) {
                jieView?.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.topic_color)
                )
                jieView?.background = ContextCompat.getDrawable(
                    requireContext(), R.drawable.bg_r32_white
                )
                showView?.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.black333333)
                )
                showView?.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.line_bgcolor)
                )
            } else {
                showView?.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.topic_color)
                )
                showView?.background = ContextCompat.getDrawable(
                    requireContext(), R.drawable.bg_r32_white
                )
                jieView?.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.black333333)
                )
                jieView?.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.line_bgcolor)
                )
            }

        }
        // Child pages are updated after the tabs, and only if they exist.
        mMaterialFragment?.refreshLightMode(mode)
        mQuesFragment?.refreshLightMode(mode)

    }

    /**
     * Forwarded only to child pages that have been created.
     */
    override fun setRichText() {
        super.setRichText()
        mMaterialFragment?.setRichText()
        mQuesFragment?.setRichText()
    }

    fun freshOption() {
        mQuesFragment?.freshOption()
    }

    /**
     * The view is inflated with no parent, and the tab attaches it when it is set as the
     * customView.
     */
    private fun getCustomView(tabString: String): View {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_tab_full_mode, null)
        val modeView = itemView.findViewById<TextView>(R.id.tvModeFull)
        modeView.text = tabString
        return itemView
    }

    /**
     * Polls on a timer. interval emits 0, 1, 2 and so on every 500 ms, and map shifts these to 1,
     * 2, 3. Ticks 1 to 5 (0 ms to 2000 ms) check whether both pages have views. Tick 6, at 2500
     * ms, stops the timer, so the settings are dropped if the pages never appear.
     */
    fun setModeDatas(nothing: Nothing?, fontSize: Int, lightMode: Int) {
        var mDisposable: Disposable? = null
        val observable = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
            .map { aLong -> aLong + 1 }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { aLong ->
                if (aLong < 6) {
                    // Settings are applied only once both cached pages have their views, then the
                    // timer is disposed, so they are applied at most once per call.
                    if (mQuesFragment?.view != null && mMaterialFragment?.view != null) {
                        refreshFontSize(fontSize)
                        refreshLightMode(lightMode)
                        setRichText()
                        //释放timer，结束轮询
                        mDisposable?.dispose()
                    }
                } else {
                    //释放timer，结束轮询
                    mDisposable?.dispose()
                }
            }
        // The subscriber reaches the timer through this captured variable. When setModeDatas runs
        // on the main thread, observeOn delivers each tick later on that thread, so this
        // assignment happens before the first tick is handled.
        mDisposable = observable
        // The subscription is also added to mCompositeDisposable.
        mCompositeDisposable.add(observable)
    }

}
