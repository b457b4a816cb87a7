/*
 * Hosts a two-page ViewPager2, with a material page and a question page, linked to a TabLayout
 * whose tabs use custom title views styled by selection and light mode. Font size and light mode
 * arrive in the arguments built by newInstance and are read in initView. They are passed to each
 * page when createByPosition builds it, and again whenever the refresh methods run. The pages are
 * held in two nullable fields that the public accessors forward to, so answers, review status and
 * mode data reach the question page only once it exists. findViews must run before initView,
 * because the pager, tabs and mediator use the views it binds, and onDestroyView drops the
 * mediator so a new one binds to the next view.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.QwmEssayMaterialsBean
import com.app.dfjy.std.bean.QwmEssayQuestionsBean
import com.app.dfjy.std.bean.SlFModeBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.fragment.base.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SlFullFragment : BaseFragment() {
    private var mQuestionFragment: SlQuestionFragment? = null
    private var mMaterialFragment: SlMaterialFragment? = null
    lateinit var mVpFull: ViewPager2
    lateinit var mTabFull: TabLayout

    private var mMediatorInstance: TabLayoutMediator? = null
    /**
     * Built on first access and cached in mMediatorInstance. It reads mTabFull and mVpFull, so it
     * must not be touched before findViews has set them. Position 0 gets the material title and
     * every other position the question title, which matches the pages that createByPosition
     * returns.
     */
    val  mMediator:TabLayoutMediator get() = mMediatorInstance ?: run {
        TabLayoutMediator(
            mTabFull, mVpFull
        ) { tab, position ->
            if (position==0){
                val string = getString(R.string.fmode_material)
                tab.customView = getCustomView(string)
            }else {
                val  string =    getString(R.string.f_mode_question)
                tab.customView = getCustomView(string)
            }
        }.also { mMediatorInstance = it }
    }
    private fun getCustomView(tabString:String):View {
        // Inflated with no parent, so the item layout's root layout params are not applied. Each
        // call returns a new view, one per tab.
        val tab: View =
            LayoutInflater.from(context).inflate(R.layout.item_tab_full_mode, null) as View
        val textViewItem = tab.findViewById<TextView>(R.id.tvFullTabItem)
        textViewItem.text=tabString

        return tab
    }

    val TAG:String="slFullFragment"
    private var mStatus = 0

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mVpFull=rootView.findViewById(R.id.vpSlFull)
        mTabFull=rootView.findViewById(R.id.tabSlFull)
        // A selected tab gets a rounded drawable and an unselected tab a flat colour. mLightMode 2
        // picks the bg_r32_topic and black303030 set, and any other value picks the bg_r32_white
        // and line_bgcolor set. A null tab or a tab without a custom view is passed over by the
        // safe calls.
        mTabFull.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                var tvFullTitle:TextView?=null
                if (tab!=null){
                    tvFullTitle=tab.customView?.findViewById(R.id.tvFullTabItem)
                }
                if (mLightMode ==2){
                    tvFullTitle?.background=ContextCompat.getDrawable(requireContext(),R.drawable.bg_r32_topic)
                    tvFullTitle?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorF1EDFF))
                }else{
                    tvFullTitle?.background=ContextCompat.getDrawable(requireContext(),R.drawable.bg_r32_white)
                    tvFullTitle?.setTextColor(ContextCompat.getColor(requireContext(), R.color.topic_color))
                }

            }

            // The flat background colour replaces the rounded drawable, so a tab that loses
            // selection also loses its rounded highlight.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                var tvFullTitle:TextView?=null
                if (tab!=null){
                    tvFullTitle=tab.customView?.findViewById(R.id.tvFullTabItem)
                }
                if (mLightMode ==2){
                    tvFullTitle?.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.black303030))
                    tvFullTitle?.setTextColor(ContextCompat.getColor(requireContext(), R.color.grayA7A7A7))
                }else{
                    tvFullTitle?.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.line_bgcolor))
                    tvFullTitle?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))
                }

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
        mVpFull.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
            }
        })

    }

    override fun initView() {
        super.initView()
        Log.e(TAG, "initView: ", )
        val mSlCourseBean = StudentsInfo.getInstance().slQuestionBean
        // Requires a stored question bean with a non-null correctStatus, since the !! throws
        // otherwise. The value is later handed to a new SlQuestionFragment.
        mStatus = mSlCourseBean?.correctStatus!!.toInt()
        // getInt yields 0 for a missing key; newInstance always sets both keys.
        mFontSize = requireArguments().getInt("fontSize")
        mLightMode = requireArguments().getInt("lightMode")
        // With only two pages, a limit of 2 keeps both alive, so the page next to the current one
        // is built without a swipe and its field becomes non-null.
        mVpFull.offscreenPageLimit=2
        // After recreation the state adapter restores its pages into childFragmentManager and
        // reuses them without calling createFragment. Without this scan the two fields would stay
        // null, and the refresh and content calls would reach no page.
        childFragmentManager.fragments.forEach {
            if (it is SlQuestionFragment) mQuestionFragment = it
            if (it is SlMaterialFragment) mMaterialFragment = it
        }
        mVpFull.adapter=object : FragmentStateAdapter(childFragmentManager,lifecycle){
            override fun getItemCount(): Int {
                return 2
            }

            override fun createFragment(position: Int): Fragment {
                Log.e(TAG, "createFragment:")
                return  createByPosition(position)
            }

        }
        // attach needs the adapter to be set already. It then builds one tab per page, each with a
        // view from getCustomView.
        mMediator.attach()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching before clearing the instance removes the mediator's listeners from the old
        // pager and tabs. The next initView then builds a new mediator for the new views.
        mMediator.detach()
        mMediatorInstance = null
    }

    /**
     * Position 0 is the material page and any other position is the question page, matching the
     * tab titles. The instances are cached so that later calls return the same objects. The
     * refresh, content and mode methods reach the pages through these fields, which stay null
     * until the pager asks for each page or initView finds a restored one.
     */
    private fun createByPosition(position: Int): Fragment {
        Log.e(
            TAG,
            "createByPosition: ",
        )
        if (position==0){
            if (mMaterialFragment==null){
                mMaterialFragment =
                    SlMaterialFragment.newInstance(
                        mFontSize,
                        mLightMode
                    )
            }
            return mMaterialFragment as SlMaterialFragment
        }else{
            if (mQuestionFragment==null){
                mQuestionFragment = SlQuestionFragment.newInstance(mStatus,mFontSize,mLightMode)
            }
            return mQuestionFragment as SlQuestionFragment
        }
    }
    private var mMaterialList:List<QwmEssayMaterialsBean> = arrayListOf()  // 素材材料
    private var mQuestionList:List<QwmEssayQuestionsBean> = arrayListOf()  // 题目
    //获取答案
    fun getContent(position:Int):String{
        // Returns an empty string while the question page does not exist yet.
        return mQuestionFragment?.getContent(position)?:""
    }


    fun setReviewStatus(status: Int) {
       // Has no effect until the question page exists.
       mQuestionFragment?.setReviewStatus(status)

    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_sl_full
    }
    companion object {
        /**
         * The values travel in the arguments bundle so they survive recreation, and initView reads
         * them under the same keys.
         */
        fun newInstance(fontSize: Int, lightMode: Int): SlFullFragment {
            val args = Bundle()
            args.putInt("fontSize",fontSize)
            args.putInt("lightMode",lightMode)
            val fragment = SlFullFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        // Storing the size lets a page that createByPosition builds later start with it, while
        // existing pages are updated directly.
        mFontSize=fontSize
        mQuestionFragment?.refreshFontSize(fontSize)
        mMaterialFragment?.refreshFontSize(fontSize)

    }

    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        mLightMode=mode
        // Both tab views are restyled here against the current selection, because the selection
        // listener runs only when the selection changes.
        val textTab0 = mTabFull.getTabAt(0)?.customView
        val viewFullItem0=textTab0?.findViewById<TextView>(R.id.tvFullTabItem)
        val textTab1 = mTabFull.getTabAt(1)?.customView
        val viewFullItem1=textTab1?.findViewById<TextView>(R.id.tvFullTabItem)
        // For example, mode 2 with tab 1 selected gives tab 0 grayA7A7A7 text on black303030 and
        // tab 1 colorF1EDFF text on bg_r32_topic. That is the same result the selection listener
        // would produce.
        if (mode ==2){
            mTabFull.background=ContextCompat.getDrawable(requireContext(),R.drawable.bg_r32_baclk_303030)
            if (mTabFull.selectedTabPosition==0){
                viewFullItem0?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorF1EDFF))
                viewFullItem0?.background=ContextCompat.getDrawable(requireContext(),R.drawable.bg_r32_topic)
                viewFullItem1?.setTextColor(ContextCompat.getColor(requireContext(), R.color.grayA7A7A7))
                viewFullItem1?.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.black303030))

            }else{
                viewFullItem0?.setTextColor(ContextCompat.getColor(requireContext(), R.color.grayA7A7A7))
                viewFullItem0?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.black303030))
                viewFullItem1?.background=ContextCompat.getDrawable(requireContext(),R.drawable.bg_r32_topic)
                viewFullItem1?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorF1EDFF))

            }
        }else{
            // Any mode other than 2 uses the bg_r32_gary_f2f2f2 strip and the white highlight set.
            mTabFull.background=ContextCompat.getDrawable(requireContext(),R.drawable.bg_r32_gary_f2f2f2)
            if (mTabFull.selectedTabPosition==0){
                viewFullItem0?.setTextColor(ContextCompat.getColor(requireContext(), R.color.topic_color))
                viewFullItem0?.background=ContextCompat.getDrawable(requireContext(),R.drawable.bg_r32_white)
                viewFullItem1?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))
                viewFullItem1?.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.line_bgcolor))

            }else{
                viewFullItem0?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))
                viewFullItem0?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.line_bgcolor))
                viewFullItem1?.background=ContextCompat.getDrawable(requireContext(),R.drawable.bg_r32_white)
                viewFullItem1?.setTextColor(ContextCompat.getColor(requireContext(), R.color.topic_color))

            }
        }

        mQuestionFragment?.refreshLightMode(mode)
        mMaterialFragment?.refreshLightMode(mode)

    }

    /**
     * These defaults hold until initView copies in the argument values; createByPosition passes
     * the current values to new pages.
     */
    var mLightMode=1
    var mFontSize=2

    //设置修改界面模式的
    // retries every 500 ms until the question page exists, giving up after six ticks
    fun setModeDatas(modeDatas: List<SlFModeBean>?,fontSize: Int,lightMode: Int) {
        var disposable: Disposable? =null
       // interval emits 0, 1, 2 and so on every 500 ms, starting at once, and map shifts them to
       // 1, 2, 3. Values 1 to 5 check for the page at 0, 500, 1000, 1500 and 2000 ms, and value 6,
       // at 2500 ms, disposes without applying anything. Ticks are handled on the main thread, so
       // when this method runs there, disposable is already assigned before the first tick
       // arrives.
       disposable =  Observable.interval(0,500,TimeUnit.MILLISECONDS)
           .map { it+1 }
           .subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe {
               if (it<6){
                   if (mQuestionFragment!=null){
                       // Font size and light mode are applied even when modeDatas is null or
                       // empty, but only once the question page exists.
                       if (!modeDatas.isNullOrEmpty()){
                       mQuestionFragment?.setModeDatas(modeDatas)}
                       // These are the fragment's own refresh methods, so the tabs and both pages
                       // update, not just the question page.
                       refreshFontSize(fontSize)
                       refreshLightMode(lightMode)
                       disposable?.dispose()
                   }
               }else{
                   disposable?.dispose()

               }

           }

        // Added to the base class's composite so it can be disposed with the fragment's other
        // subscriptions if ticks are still pending.
        mCompositeDisposable.add(disposable!!)
    }

    //获取设置修改界面模式的
    fun getModeDatas():List<SlFModeBean>?{
     // Null while the question page does not exist yet.
     return    mQuestionFragment?.getModeDatas()
    }
}
