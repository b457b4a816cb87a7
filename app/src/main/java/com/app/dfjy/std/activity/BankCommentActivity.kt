/*
 * Four tab titles and four fragments share positions 0 to 3. start packs four strings under fixed
 * keys, and onCreate reads them back from the intent, defaulting to "0" when a key is absent. It
 * turns the two counts into tab titles through withCount and hands the two times to the first two
 * fragments. ViewPager2 asks createFragment for each page on demand, and TabLayoutMediator names
 * each tab from the same array, so the array order and the when branches must change together.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.BankLikesCommentFragment
import com.app.dfjy.std.fragment.BankMyCommentFragment
import com.app.dfjy.std.fragment.BankMyLikesFragment
import com.app.dfjy.std.fragment.BankReplyCommentFragment
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * The question-comment centre opened from the bank page's comment icon: replies to my comments,
 * likes on my comments, my own comments and the comments I liked, one tab each. The two unread
 * counts from the bank page are shown on their tabs; the last-read times go to the reply and likes
 * lists, which mark the entries newer than them.
 */
class BankCommentActivity : BaseNetWorkActivity() {
    /**
     * lazy defers each intent read until onCreate first uses the value, by which time the
     * launching intent is in place.
     */
    private val mReplyNum by lazy { intent.getStringExtra("replyCommentNum") ?: "0" }
    private val mLikesNum by lazy { intent.getStringExtra("likesCommentNum") ?: "0" }
    private val mReplyLastTime by lazy { intent.getStringExtra("replyLastTime") ?: "0" }
    private val mLikesLastTime by lazy { intent.getStringExtra("likesLastTime") ?: "0" }

    companion object {
        fun start(
            context: Context?, replyCommentNum: String, likesCommentNum: String,
            replyLastTime: String, likesLastTime: String
        ) {
            // A null context makes start do nothing; the extra keys written below must match the
            // ones the lazy properties read.
            context ?: return
            val intent = Intent(context, BankCommentActivity::class.java)
                .putExtra("replyCommentNum", replyCommentNum)
                .putExtra("likesCommentNum", likesCommentNum)
                .putExtra("replyLastTime", replyLastTime)
                .putExtra("likesLastTime", likesLastTime)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_comment)
        ImmersionBarUtils.setBarWhite(this)
        findViewById<HeadView>(R.id.rl_head).setTitle("我的评论")

        // The index order here must match createFragment's branches: 0 replies, 1 likes, 2 my
        // comments, 3 my likes.
        val tabs = arrayOf(
            withCount("回复我的", mReplyNum), withCount("收到的赞", mLikesNum), "我的评论", "我的点赞"
        )
        val pager = findViewById<ViewPager2>(R.id.vpMyQuestion)
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = tabs.size

            // Any position above 2 gets the liked list; with getItemCount returning 4, that is
            // only position 3.
            override fun createFragment(position: Int): Fragment = when (position) {
                0 -> BankReplyCommentFragment.newInstance(mReplyLastTime)
                1 -> BankLikesCommentFragment.newInstance(mLikesLastTime)
                2 -> BankMyCommentFragment.newInstance()
                else -> BankMyLikesFragment.newInstance()
            }
        }
        // attach links tabs to the pager, and each tab takes its title from the same array; for
        // example, mReplyNum "3" makes tab 0 read "回复我的(3)".
        TabLayoutMediator(findViewById<TabLayout>(R.id.tabMyQuestion), pager) { tab, position ->
            tab.text = tabs[position]
        }.attach()
    }

    /**
     * A count that is not a number, or is 0 or below, leaves the title bare: "12" gives
     * "收到的赞(12)", while "0" or "abc" give "收到的赞".
     */
    private fun withCount(title: String, num: String): String =
        if ((num.toIntOrNull() ?: 0) > 0) "$title($num)" else title
}
