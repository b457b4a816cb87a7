/*
 * Shows one exercise question full screen as a two-page ViewPager2, with page 0 holding the
 * material fragment and page 1 the question fragment, linked to a TabLayout through a
 * TabLayoutMediator. The question, type, head name, font size and light mode arrive in the
 * arguments Bundle built by newInstance. initView reads the font size and mode, installs the
 * adapter, attaches the mediator and then styles the tabs. The adapter builds the two child
 * fragments lazily and caches them in fields, and font size, light mode, rich text and answer
 * refreshes are passed on to whichever child exists. Light mode 2 selects the dark tab styling and
 * any other value the light one; onDestroyView detaches the mediator and drops the cached
 * children.
 */
package com.app.dfjy.std.fragment.teach

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class MaterialExFullTchFragment : BaseFragment() {
    lateinit var mVpFull: ViewPager2

    lateinit var mTabFull: TabLayout
    /**
     * Picks the tab styling: 2 gives the dark colours and anything else the light ones. The tab
     * listener reads it at each callback, so a value set by refreshLightMode applies to later
     * selections.
     */
    var mLightMode = 1
    /**
     * Kept current by refreshFontSize, so children built later by createByPosition start with the
     * latest size rather than the argument value.
     */
    var mFontSize: Int = 2
    /**
     * Null until the adapter asks for that page, and null again after onDestroyView, so every call
     * passed on below uses a safe call and does nothing while a page is missing.
     */
    private var mMaterialFragment: MaterialExMtTchFragment? = null
    private var mQuesFragment: MaterialExQuesTchFragment? = null

    /**
     * Built in initView for each view, after findViews has assigned the views.
     */
    lateinit var mMediator: TabLayoutMediator

    /**
     * The lambda runs once per page when attach() fills the tab strip, giving each tab an inflated
     * custom view. Position 0 gets the material title and every other position the question title.
     * It needs mTabFull and mVpFull to be assigned.
     */
    private fun newMediator(): TabLayoutMediator {
        return TabLayoutMediator(
            mTabFull,
            mVpFull
        ) { tab, position ->
            if (position == 0) {
                val tabString: String = getString(R.string.fmode_material)
                tab.customView = getCustomView(tabString)
            } else {
                val tabString: String = getString(R.string.f_mode_question)
                tab.customView = getCustomView(tabString)
            }
        }
    }

    /**
     * Throws if the fragment has no arguments or if the stored value is not a QwmQuestion; because
     * it is lazy, this happens on first use in createByPosition.
     */
    private val mQuestionBean: ExerciseTchBean.QwmQuestion by lazy {
        requireArguments().getSerializable(QUESTION) as ExerciseTchBean.QwmQuestion
    }
    private val mType by lazy {
        requireArguments().getInt(TYPE, 0)
    }
    /**
     * Empty string when the arguments hold no head name.
     */
    val mHeadName by lazy {
        requireArguments().getString(HEAD_NAME, "")
    }

    companion object {
        const val QUESTION = "question"
        const val TYPE = "type"
        const val HEAD_NAME = "headName"

        /**
         * 全屏预览习题
         */
        fun newInstance(
            qwmQuestion: ExerciseTchBean.QwmQuestion,
            type: Int,
            headName: String,
            fontSize: Int,
            lightMode: Int
        ): MaterialExFullTchFragment {
            val args = Bundle()
            args.putSerializable(QUESTION, qwmQuestion)
            args.putInt(TYPE, type)
            args.putString(HEAD_NAME, headName)
            // These two keys are plain strings rather than constants, and initView reads them back
            // under the same names, so both places must change together.
            args.putInt("fontSize", fontSize)
            args.putInt("lightMode", lightMode)
            val fragment = MaterialExFullTchFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mVpFull = rootView.findViewById(R.id.vpSlFull)
        mTabFull = rootView.findViewById(R.id.tabSlFull)
    }

    override fun getContentViewId(): Int = R.layout.fragment_ex_mt_full
    override fun initView() {
        super.initView()
        // The listener reads mLightMode when each callback fires, so it follows the mode read from
        // the arguments below and any later refreshLightMode.
        mTabFull.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tvValue = tab?.customView?.findViewById<TextView>(R.id.tabValue)

                if (mLightMode == 2) {
                    tvValue?.textColor = ContextCompat.getColor(requireContext(), R.color.colorF1EDFF)
                    tvValue?.background =
                        ContextCompat.getDrawable(requireContext(), R.drawable.bg_r32_topic)

                } else {
                    tvValue?.textColor =
                        ContextCompat.getColor(requireContext(), R.color.topic_color)
                    tvValue?.background =
                        ContextCompat.getDrawable(requireContext(), R.drawable.bg_r32_white)

                }

            }

            // An unselected tab gets a plain background colour instead of the drawable that the
            // selected tab uses.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tvValue = tab?.customView?.findViewById<TextView>(R.id.tabValue)
                if (mLightMode == 2) {
                    tvValue?.textColor =
                        ContextCompat.getColor(requireContext(), R.color.grayA7A7A7)
                    tvValue?.backgroundColor = ContextCompat.getColor(
                        requireContext(),
                        R.color.black303030
                    )
                } else {
                    tvValue?.textColor =
                        ContextCompat.getColor(requireContext(), R.color.black333333)
                    tvValue?.backgroundColor =
                        ContextCompat.getColor(requireContext(), R.color.line_bgcolor)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
        // These are read before the adapter is installed, so the children built by
        // createByPosition receive them. getInt yields 0 when a key is missing, which falls into
        // the light branch.
        mFontSize = requireArguments().getInt("fontSize")
        mLightMode = requireArguments().getInt("lightMode")

        //创建适配器
        mVpFull.offscreenPageLimit = 2
        // With the offscreen limit of 2 set above and only two pages, the page not shown is kept
        // as well, so both child fragments get created, which setModeDatas waits for.
        mVpFull.adapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            override fun createFragment(position: Int): Fragment {
                return createByPosition(position)
            }

            // Fixed at two pages, matching the two branches of createByPosition and of the
            // mediator's title choice.
            override fun getItemCount(): Int {
                return 2
            }
        }
        //进行关联
        mMediator = newMediator()
        // attach() creates the tabs and their custom views, so refreshLightMode below can find
        // tabValue in both; if it ran before this, tv1 and tv2 would be null and the tabs would
        // stay unstyled.
        mMediator.attach()

        refreshLightMode(mLightMode)
        refreshFontSize(mFontSize)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Nulling the cache makes the next view build fresh children instead of handing the
        // adapter the old instances.
        mMediator.detach()
        mMaterialFragment = null
        mQuesFragment = null
    }

    /**
     * Returns the cached child for the page, or builds and caches it with the current type, head
     * name, font size and mode. Position 0 gives the material fragment and any other position the
     * question fragment.
     */
    private fun createByPosition(position: Int): Fragment {
        return if (position == 0) {
            if (mMaterialFragment == null) {
                mMaterialFragment =
                    MaterialExMtTchFragment.newInstance(
                        mQuestionBean,
                        mType,
                        mHeadName, mFontSize, mLightMode
                    )
            }
            mMaterialFragment!!
        } else {
            if (mQuesFragment == null) {
                mQuesFragment =
                    MaterialExQuesTchFragment.newInstance(
                        mQuestionBean,
                        mType,
                        mHeadName, mFontSize, mLightMode, 2
                    )
            }
            mQuesFragment!!
        }
    }

    /**
     * 全屏查看试题，实时刷新正误答案
     */
    fun freshCurrentPosition(position: Int, isCorrect: String) {
        // Does nothing until the question page has been created.
        mQuesFragment?.freshCurrentPosition(position, isCorrect)
    }

    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        // Stored before it is passed on, so children not yet created pick up this size when built.
        this.mFontSize = fontSize
        mMaterialFragment?.refreshFontSize(fontSize)
        mQuesFragment?.refreshFontSize(fontSize)
    }

    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        mLightMode = mode

        // Null before the mediator has attached; in that case only the tab strip background
        // changes.
        val tv1 = mTabFull.getTabAt(0)?.customView?.findViewById<TextView>(R.id.tabValue)
        val tv2 = mTabFull.getTabAt(1)?.customView?.findViewById<TextView>(R.id.tabValue)
        //更新tab的默认值、
        if (mode == 2) {
            mTabFull.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r32_baclk_303030)
            // The selected tab decides which text view gets which style. For example, in mode 2
            // with tab 1 selected, tv2 gets colorF1EDFF on bg_r32_topic and tv1 gets grayA7A7A7 on
            // black303030, the same look the tab listener gives.
            if (mTabFull.selectedTabPosition == 0) {
                tv1?.textColor = ContextCompat.getColor(requireContext(), R.color.colorF1EDFF)
                tv1?.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_r32_topic)
                tv2?.textColor = ContextCompat.getColor(requireContext(), R.color.grayA7A7A7)
                tv2?.backgroundColor =
                    ContextCompat.getColor(requireContext(), R.color.black303030)
            } else {
                tv2?.textColor = ContextCompat.getColor(requireContext(), R.color.colorF1EDFF)
                tv2?.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_r32_topic)
                tv1?.textColor = ContextCompat.getColor(requireContext(), R.color.grayA7A7A7)
                tv1?.backgroundColor =
                    ContextCompat.getColor(requireContext(), R.color.black303030)

            }

        } else {
            mTabFull.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r32_gary_f2f2f2)
            if (mTabFull.selectedTabPosition == 0) {
                tv1?.textColor = ContextCompat.getColor(requireContext(), R.color.topic_color)
                tv1?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r32_white)
                tv2?.textColor = ContextCompat.getColor(requireContext(), R.color.black333333)
                tv2?.backgroundColor =
                    ContextCompat.getColor(requireContext(), R.color.line_bgcolor)
            } else {
                tv2?.textColor = ContextCompat.getColor(requireContext(), R.color.topic_color)
                tv2?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r32_white)
                tv1?.textColor = ContextCompat.getColor(requireContext(), R.color.black333333)
                tv1?.backgroundColor =
                    ContextCompat.getColor(requireContext(), R.color.line_bgcolor)

            }

        }

        // Children that are not yet created skip this and are built with the mode stored above.
        mMaterialFragment?.refreshLightMode(mode)
        mQuesFragment?.refreshLightMode(mode)

    }

    override fun setRichText() {
        super.setRichText()
        mMaterialFragment?.setRichText()
        mQuesFragment?.setRichText()
    }

    fun freshOption() {
        mQuesFragment?.freshOption()
    }

    private fun getCustomView(tabString: String): View {
        val layoutInflater = LayoutInflater.from(context)
        // Inflated with a null parent, so the root layout parameters are not applied until the tab
        // adopts the view.
        val customView = layoutInflater.inflate(
            R.layout.item_tab_full_mode,
            null
        )
        customView.findViewById<TextView>(R.id.tabValue).text = tabString
        return customView
    }

    /**
     * 轮询直到两个子页面创建完成，再应用字号、日夜间模式和富文本
     */
    fun setModeDatas(nothing: Void?, fontSize: Int, lightMode: Int) {
        var observable: Disposable? = null
        // The first tick fires at once and then one every 500 ms, and the map below shifts the
        // counts to 1, 2 and so on. Checks run for values 1 to 5 (0 to 2000 ms), and the tick
        // valued 6 at 2500 ms ends the polling even if a child view never appears.
        observable = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
            .map {
                it + 1
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Ticks are observed on the main thread, so the view checks and refresh calls run
                // there. When this method is called from the main thread, the first tick is
                // handled only after observable has been assigned, so the dispose calls reach it.
                if (it < 6) {
                    // Keeps polling while either child or its view is missing; fonts, mode and rich
                    // text are applied once only, when both have their views, and then polling stops.
                    if (mQuesFragment?.view == null || mMaterialFragment?.view == null) {
                    } else {
                        refreshFontSize(fontSize)
                        refreshLightMode(lightMode)
                        setRichText()
                        observable?.dispose()
                    }
                } else {
                    observable?.dispose()
                }
            }
        // The subscription is also registered with the base class's mCompositeDisposable, in
        // addition to disposing itself.
        mCompositeDisposable.add(observable)
    }

}
