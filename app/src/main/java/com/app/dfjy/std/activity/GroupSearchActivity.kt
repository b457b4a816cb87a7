/*
 * Hosts a keyword search over a group's content, with one tab and ViewPager2 page per kind of
 * result. The caller passes the tab labels and a parallel list of code values, and onCreate first
 * drops the tab whose code is "1" so both lists stay aligned. The adapter asks createByPosition
 * for each page, which picks a fragment by code and caches it in a field. The query text is held
 * in mContent and sent to the current page's fragment when the keyboard's search key is pressed or
 * a tab is selected.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.TypeBean
import com.app.dfjy.std.fragment.BeLikedFragment
import com.app.dfjy.std.fragment.GroupCourseSearchFragment
import com.app.dfjy.std.fragment.GroupExamSearchFragment
import com.app.dfjy.std.fragment.GroupFileSearchFragment
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.textColor

class GroupSearchActivity : BaseNetWorkActivity() {
    lateinit var mIvBack: ImageView
    lateinit var mEtSearch: EditText
    lateinit var mIvClean: ImageView
    lateinit var mTvCancel: TextView
    lateinit var mTabSearch: TabLayout
    lateinit var mVpGroupSearch: ViewPager2
    private var mCourseFragment: GroupCourseSearchFragment? = null
    private var mExamFragment: GroupExamSearchFragment? = null
    private var mFileFragment: GroupFileSearchFragment? = null
    private var mMediator: TabLayoutMediator? = null
    private var mGroupQuestion: BeLikedFragment? = null
    private var mGroupExperience: BeLikedFragment? = null
    /**
     * Extras are read lazily, so nothing touches the intent until onCreate first uses these
     * values.
     */
    private val mGoodId by lazy { intent.getStringExtra("goodId") }
    /**
     * This is the same list object the adapter and mediator later read, so removing an entry in
     * onCreate changes the number of pages.
     */
    private val mTabs by lazy { intent.getStringArrayListExtra("tabs") as MutableList<String> }
    /**
     * Holds one code per entry in mTabs, at the same index, and drives which fragment
     * createByPosition returns.
     */
    private val mTabsValue by lazy { intent.getStringArrayListExtra("chatTabsValue") }
    private val mVideoType by lazy { intent.getIntExtra("videoType", 0) }
    /**
     * Holds the label text of the selected tab; onSearch compares it to string resources to choose
     * where the query goes.
     */
    var mCurrentTabStr = ""
    var mContent = ""

    /**
     * Opens the screen; tabsValue may be null, and then every page falls back to the file search
     * fragment.
     */
    companion object {
        /**
         * tabs           顺序，就像VP的页面一样
         */
        @JvmStatic
        fun start(
            context: Context,
            goodId: String,
            tabs: ArrayList<String>,
            tabsValue: ArrayList<String>?,
            videoType: Int
        ) {
            val intent = Intent(context, GroupSearchActivity::class.java)
            intent.putExtra("goodId", goodId)
            intent.putStringArrayListExtra("tabs", tabs)
            intent.putStringArrayListExtra("chatTabsValue", tabsValue)
            intent.putExtra("videoType", videoType)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_search)
        ImmersionBarUtils.setBarWhite(this)
        //去掉值为"1"的标签
        mTabsValue?.apply {
            val questionIndex = indexOf("1")
            if (questionIndex >= 0 && questionIndex < mTabs!!.size) {
                mTabs!!.removeAt(questionIndex)
                mTabsValue!!.removeAt(questionIndex)
            }
        }
        mIvBack = findViewById(R.id.ivBack)
        mEtSearch = findViewById(R.id.etSearch)
        mIvClean = findViewById(R.id.ivClean)
        mTvCancel = findViewById(R.id.tvCancel)
        mTabSearch = findViewById(R.id.tabSearch)
        mVpGroupSearch = findViewById(R.id.vpGroupSearch)

        mEtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Only records the text and toggles the clear icon; no search runs while typing.
                mContent = s.toString()
                if (TextUtils.isEmpty(mContent)) {
                    mIvClean.visibility = View.GONE
                } else {
                    mIvClean.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        //添加点击搜索软键盘的监听事件
        mEtSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //点击搜索要做的操作
                onSearch()
                true
            } else {
                false
            }
        }

        mTabSearch.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val view = tab?.customView?.let {
                    tab.customView!!.findViewById<TextView>(R.id.tvSearchProject)
                }
                view?.textColor = ContextCompat.getColor(this@GroupSearchActivity, R.color.yellowFDD000)
                view?.setTextColor(ContextCompat.getColor(this@GroupSearchActivity, R.color.blue876FF2))
                view?.setBackgroundResource(R.drawable.bg_r22_f1edff)
                // The label is read from the tab's custom view, which the mediator set from mTabs.
                mCurrentTabStr = view?.text.toString()
                // Selecting a tab re-runs the current query on that tab's page, so switching tabs
                // keeps results in step with the typed text.
                onSearch()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val view = tab?.customView?.let {
                    tab.customView!!.findViewById<TextView>(R.id.tvSearchProject)
                }
                view?.setTextColor(ContextCompat.getColor(this@GroupSearchActivity, R.color.gray9F9F9F))
                view?.setBackgroundResource(R.drawable.bg_r22_white_f2f2f2)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        // Swiping is turned off, so pages change only through the tab selection listener above,
        // which also sets mCurrentTabStr.
        mVpGroupSearch.isUserInputEnabled = false
        mVpGroupSearch.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return mTabs!!.size
            }

            override fun createFragment(position: Int): Fragment {
                return createByPosition(position)
            }
        }

        // TabLayoutMediator needs the ViewPager2 adapter to be set before attach, which is why
        // this comes after the adapter assignment.
        mMediator = TabLayoutMediator(mTabSearch, mVpGroupSearch) { tab, i ->
            tab.customView = getCustomView(mTabs!![i])
        }
        // Attaching builds one tab per page, each with a custom view from getCustomView.
        mMediator?.attach()

        mIvClean.setOnClickListener {
            mEtSearch.setText("")
        }
        mTvCancel.setOnClickListener {
            finish()
        }
        mIvBack.setOnClickListener {
            finish()
        }
    }

    /**
     * Inflates with no parent; the TabLayout hosts the view once it is assigned as the tab's
     * custom view.
     */
    private fun getCustomView(tabString: String): View {
        val inflate =
            LayoutInflater.from(this).inflate(R.layout.item_tab_search_good, null)
        val tvTab = inflate.findViewById<TextView>(R.id.tvSearchProject)
        tvTab.text = tabString
        return inflate
    }

    /**
     * Matches the code at this position: "2" gives the course fragment, "3" the exam fragment, "4"
     * the file fragment, and "5" and "6" a BeLikedFragment built with 8 or 9. A missing list, an
     * out-of-range position or any other code falls through to the file fragment. Each fragment is
     * created once and reused, and onSearch reaches the same instances through these fields.
     */
    fun createByPosition(position: Int): Fragment {
        if ("2" == mTabsValue?.getOrNull(position)) {
            if (mCourseFragment == null) {
                mCourseFragment = GroupCourseSearchFragment.newInstance(mGoodId?:"", mVideoType)
            }
            return mCourseFragment!!
        } else if ("3" == mTabsValue?.getOrNull(position)) {
            if (mExamFragment == null) {
                mExamFragment = GroupExamSearchFragment.newInstance(mGoodId?:"", mVideoType)
            }
            return mExamFragment!!
        } else if ("4" == mTabsValue?.getOrNull(position)) {
            if (mFileFragment == null) {
                mFileFragment = GroupFileSearchFragment.newInstance(mGoodId?:"", mVideoType)
            }
            return mFileFragment!!
        } else if ("5" == mTabsValue?.getOrNull(position)) {
            if (mGroupQuestion == null) {
                mGroupQuestion = BeLikedFragment.newInstance(8, mGoodId?:"", mVideoType)
            }
            return mGroupQuestion!!
        } else if ("6" == mTabsValue?.getOrNull(position)) {
            if (mGroupExperience == null) {
                mGroupExperience = BeLikedFragment.newInstance(9, mGoodId?:"", mVideoType)
            }
            return mGroupExperience!!
        }
        if (mFileFragment == null) {
            mFileFragment = GroupFileSearchFragment.newInstance(mGoodId?:"", mVideoType)
        }
        return mFileFragment!!
    }

    /**
     * Dispatches by the selected tab's label, not its code; the course and course catalogue labels
     * both reach the course fragment.
     */
    private fun onSearch() {
        LogHelper.d("1111---" + mCurrentTabStr)
        when {
            mCurrentTabStr == getString(R.string.group_course)  -> {
                onSearchCourse()
            }
            mCurrentTabStr == getString(R.string.course_catalogue) -> {
                onSearchCourse()
            }
            mCurrentTabStr == getString(R.string.group_exam)-> {
                onSearchExam()
            }
            mCurrentTabStr == getString(R.string.group_file)-> {
                onSearchFile()
            }
            mCurrentTabStr == getString(R.string.group_ask_question)-> {
                // These two branches post a TypeBean on the default EventBus instead of calling a
                // fragment, and unlike the other branches they send mContent even when it is
                // empty.
                EventBus.getDefault().post(TypeBean(mContent, 8, "BeLikedFragment提问"))
            }
            mCurrentTabStr == getString(R.string.group_share_question)-> {
                EventBus.getDefault().post(TypeBean(mContent, 9, "BeLikedFragment提问"))
            }
        }
    }

    /**
     * 课程关键子搜索
     */
    private fun onSearchCourse() {
        // An empty query is ignored, and the safe call does nothing if createByPosition has not
        // yet made the course fragment.
        if (mContent.isNotEmpty()) {
            mCourseFragment?.search(mContent)
        }
    }

    /**
     * 试卷关键子搜索
     */
    private fun onSearchExam() {
        LogHelper.d("2222---" + mContent)
        // Same guard as the course search, applied to the exam fragment.
        if (mContent.isNotEmpty()) {
            LogHelper.d("3333---" + mContent)
            mExamFragment?.search(mContent)
        }
    }

    /**
     * 文件关键子搜索
     */
    private fun onSearchFile() {
        // Same guard, applied to the file fragment, which is also the fallback page for unknown
        // codes.
        if (mContent.isNotEmpty()) {
            mFileFragment?.search(mContent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the mediator only if it was attached, unhooking it from the TabLayout and
        // ViewPager2 when the activity is destroyed.
        if (mMediator != null && mMediator?.isAttached == true) {
            mMediator?.detach()
        }
    }
}
