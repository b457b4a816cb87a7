/*
 * Shows a two-tab screen, questions and comments, whose header title and fragments depend on an
 * integer "type" extra, and passes search text to those fragments over EventBus. start() launches
 * it with the type. onCreate binds the views, sets the title, builds the pager and tabs, and then
 * wires the listeners. The selected tab's label is kept in mTabName and picks the target string
 * sent with each TypeBean. The tab mediator attached in initVp is detached in onDestroy.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.TypeBean
import com.app.dfjy.std.fragment.BeLikedCommentsFragment
import com.app.dfjy.std.fragment.BeLikedFragment
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.click
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.greenrobot.eventbus.EventBus

class BeLikedActivity : BaseNetWorkActivity() {
    val mTabs = arrayOf("提问", "评论")
    /**
     * Starts as the first tab's label because the pager opens on page 0. The tab listener updates
     * it. A tab without text turns it into "", which sends posts down the comments branch.
     */
    var mTabName = "提问"

    lateinit var mTabCoupon: TabLayout
    lateinit var mVpCoupon: ViewPager2

    /**
     * Defaults to 0 when the extra is absent. Every use falls back to 0 if it is null.
     */
    private val mType:Int? by lazy {
        intent?.getIntExtra("type", 0)
    }

    var mMediator: TabLayoutMediator? = null
    lateinit var mQuestionsHead: HeadView
    lateinit var mRlReach: RelativeLayout
    lateinit var mTvCancel: TextView
    lateinit var mEtSearch: EditText
    var mContent = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_be_liked)
        mTabCoupon = findViewById(R.id.tab_coupon)
        mVpCoupon = findViewById(R.id.vp_coupon)
        mQuestionsHead = findViewById(R.id.questions_head)
        mRlReach = findViewById(R.id.rl_reach)
        mTvCancel = findViewById(R.id.tvCancel)
        mEtSearch = findViewById(R.id.et_search)
        // A type outside 0–3 leaves the title as the layout set it.
        when(mType){
            0 -> mQuestionsHead.setTitle("获赞")
            1 -> mQuestionsHead.setTitle("待回")
            2 -> mQuestionsHead.setTitle("未回")
            3 -> mQuestionsHead.setTitle("已回")
        }
        initVp()
        initUI()
    }

    private fun initUI() {
        mQuestionsHead.setRightClickListener {
            mRlReach.visibility = View.VISIBLE
            mTvCancel.visibility = View.VISIBLE
        }

        // Clearing the field here also runs afterTextChanged, which posts the same empty query, so
        // the current tab can receive it twice.
        click(mTvCancel){
            mRlReach.visibility = View.GONE
            mTvCancel.visibility = View.GONE
            mContent = ""
            mEtSearch.setText("")
            if (mTabName == "提问") {
                // The target string joins a fragment name with the tab label, for example
                // "BeLikedFragment提问".
                EventBus.getDefault().post(TypeBean(mContent,mType?:0, "BeLikedFragment$mTabName"))
            } else {
                EventBus.getDefault().post(TypeBean(mContent,mType?:0, "BeLikedCommentsFragment$mTabName"))
            }
        }

        mEtSearch.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // mContent follows every edit, but only an emptied field posts at once. Non-empty text
            // is sent only by the keyboard search action.
            override fun afterTextChanged(p0: Editable?) {
                mContent = p0.toString()
                if(p0 != null && p0.isEmpty()){
                    if (mTabName == "提问") {
                        EventBus.getDefault().post(TypeBean(mContent,mType?:0, "BeLikedFragment$mTabName"))
                    } else {
                        EventBus.getDefault().post(TypeBean(mContent,mType?:0, "BeLikedCommentsFragment$mTabName"))
                    }
                }
            }

        })

        // Returns true to consume the search action. Any other action returns false and is handled
        // normally.
        mEtSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (mTabName == "提问") {
                    EventBus.getDefault().post(TypeBean(mContent,mType?:0, "BeLikedFragment$mTabName"))
                } else {
                    EventBus.getDefault().post(TypeBean(mContent,mType?:0, "BeLikedCommentsFragment$mTabName"))
                }
                return@setOnEditorActionListener true
            }
            false
        }

        mTabCoupon.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                mTabName = tab?.text?.toString() ?: ""
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    private fun initVp() {
        // With swiping disabled, pages change only through the tabs. An offscreen limit equal to
        // the tab count keeps both pages' fragments alive.
        mVpCoupon.isUserInputEnabled = false
        mVpCoupon.offscreenPageLimit = mTabs.size
        mVpCoupon.adapter = object : FragmentStateAdapter(
            supportFragmentManager,
            lifecycle
        ) {
            override fun getItemCount(): Int {
                return mTabs.size
            }

            override fun createFragment(position: Int): Fragment {
                return createByTab(position)
            }
        }
        mMediator = TabLayoutMediator(mTabCoupon, mVpCoupon) { tab, position ->
            tab.text = mTabs[position]
        }.also { it.attach() }
    }

    override fun onDestroy() {
        super.onDestroy()
        mMediator?.detach()
    }

    /**
     * Maps the type to the same labels onCreate uses for the title. An unknown type gives "".
     */
    fun getFlag() = when(mType){
        0 -> "获赞"
        1 -> "待回"
        2 -> "未回"
        3 -> "已回"
        else -> ""
    }

    /**
     * Reuses a fragment found under the tag "f" + page + flag, for example "f0获赞" for type 0, page
     * 0. Otherwise page 0 gets a new BeLikedFragment with the type, an empty string and 2, and any
     * other page gets a BeLikedCommentsFragment.
     */
    private fun createByTab(page: Int): Fragment {
        val fragment =
            supportFragmentManager.findFragmentByTag("f$page${getFlag()}")
        if (fragment != null) {
            return fragment
        }
        return if (page == 0) {
            LogHelper.d("f$page${getFlag()}")
            BeLikedFragment.newInstance(mType?:0, "", 2)
        } else {
            BeLikedCommentsFragment.newInstance(mType?:0)
        }
    }

    companion object{
        @JvmStatic
        fun start(context: Context, type: Int){
            val intent = Intent(context, BeLikedActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

}
