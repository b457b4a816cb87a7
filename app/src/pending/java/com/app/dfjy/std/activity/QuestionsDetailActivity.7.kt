package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.PaySucBean
import com.app.dfjy.std.bean.QuestionCommentBean
import com.app.dfjy.std.bean.QuestionShareBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.dialog.CommentPopAdminMenu
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.share.ShareFactory
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.audio.AudioPlayer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

private const val TYPE = "type"

private const val MESSAGE_ID = "messageId"

private const val COMMENT_ID = "commentId"

class QuestionsDetailActivity : BaseNetWorkActivity(), OnShareListener {

    private var mMessageId: String? = null

    private var mBean: QuestionShareBean? = null

    private val handler = Handler()
    private var runnable: Runnable? = null

    private var mCommentPopAdminMenu: CommentPopAdminMenu? = null

    fun showAdminItemPopMenu(
        bean: QuestionCommentBean.Data.Records,
        position: Int,
        status: Int,
        isLast: Boolean,
        view: View
    ) {

        // Only one admin menu exists at a time. Hide the old one and drop its pending delayed
        // callback before building a new one.
        if (mCommentPopAdminMenu != null) {
            mCommentPopAdminMenu!!.hide()
            mCommentPopAdminMenu = null
            handler.removeCallbacks(runnable)
        }

        // Here status is the item picked in the menu. Items 1 and 2 toggle the flag: "0" sends
        // "1", and any other value sends "0". The last argument 1 marks a top-level comment.
        mCommentPopAdminMenu = CommentPopAdminMenu(this, 1, bean.allowMessage, bean.allowComment) { status ->
            when (status) {
                1 -> if (bean.allowMessage == "0") {
                    allowMessage(bean.userId, "1", 1)
                } else {
                    allowMessage(bean.userId, "0", 1)
                }
                2 -> if (bean.allowComment == "0") {
                    allowComment(bean.userId, "1", 1)
                } else {
                    allowComment(bean.userId, "0", 1)
                }
                // Top-level comments have no child index, so -1 is passed.
                3 -> hideComment(bean.commentId, position, -1)
                4 -> delCommentAdmin(bean.commentId, position, -1)
            }
            mCommentPopAdminMenu?.hide()

        }

        if (isLast) {
            mCommentPopAdminMenu!!.showUp(view)
        } else {
            mCommentPopAdminMenu!!.show(view)
        }

        // Schedules runnable 10 s after the menu is shown.
        handler.postDelayed(runnable, 10000)
    }


    fun showAdminItemPopMenu(
        commentId: String,
        bean: QuestionCommentBean.Data.Children,
        position: Int,
        itemPosition: Int,
        status: Int,
        isLast: Boolean,
        view: View
    ) {

        if (mCommentPopAdminMenu != null) {
            mCommentPopAdminMenu!!.hide()
            mCommentPopAdminMenu = null
            handler.removeCallbacks(runnable)
        }

        // Same flow for a child reply. The level argument is 2, and both the parent position and
        // the child index are passed.
        mCommentPopAdminMenu = CommentPopAdminMenu(this, 2, bean.allowMessage, bean.allowComment) { status ->
            when (status) {
                1 -> if (bean.allowMessage == "0") {
                    allowMessage(bean.userId, "1", 2)
                } else {
                    allowMessage(bean.userId, "0", 2)
                }
                2 -> if (bean.allowComment == "0") {
                    allowComment(bean.userId, "1", 2)
                } else {
                    allowComment(bean.userId, "0", 2)
                }
                3 -> hideComment(bean.commentId, position, itemPosition)
                4 -> delCommentAdmin(bean.commentId, position, itemPosition)
            }

            mCommentPopAdminMenu?.hide()

        }

        if (isLast) {
            mCommentPopAdminMenu!!.showUp(view)
        } else {
            mCommentPopAdminMenu!!.show(view)
        }


        handler.postDelayed(runnable, 10000)


    }


    private var mPalySbView: SeekBar? = null
    private var mPalyView: ImageView? = null
    private var mPalyTime: TextView? = null
    private var isPause = false
    private var isPaly = false
    private var countDown = 0
    private var mPalyTimeNum: Long? = null
    private var mDisposable: Disposable? = null


    fun setProgressrTime(
        count: Long,
        mPalySbView: SeekBar,
        imgAudioPaly: ImageView,
        mTvProgressInfo: TextView
    ) {
        mPalyView = imgAudioPaly
        this.mPalySbView = mPalySbView
        this.mPalyTime = mTvProgressInfo
        mPalyTimeNum = count
        // Dispose the previous timer first, so only one subscription drives the seek bar and
        // label.
        if (mDisposable != null) {
            mDisposable!!.dispose()
        }

        // Restart from zero for every new clip.
        countDown = 0

        // Emits count ticks, one per second, starting at once. countDown grows by 1000 per tick,
        // but only while isPause is true. It is compared with count as well, so count is both a
        // tick count and a bound on countDown. Example: count = 30000 gives a divisor of 300;
        // countDown 3000 sets progress 10 and the label 2".
        mDisposable = Flowable.intervalRange(0, count, 0, 1, TimeUnit.SECONDS)
            .onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { aLong: Long? ->
                if (countDown >= count) {
                    if (mDisposable != null) {
                        LogHelper.d("时间结束doOnNext")
                        mDisposable!!.dispose()
                    }
                }
                if (isPause) {
                    countDown = countDown + 1000

                    val temp = countDown
                    if (isPaly) {
                        mPalySbView.progress = (temp / (count / 100)).toInt()
                        // The label shows whole seconds one step behind countDown: (3000 - 1000) /
                        // 1000 = 2.
                        mTvProgressInfo.text = ((countDown - 1000) / 1000).toString() + "\""
                    }
                }
                LogHelper.d("计时=" + countDown + "--")
            }
            .doOnComplete {
                if (mDisposable != null) {
                    mDisposable!!.dispose()
                    LogHelper.d("时间结束doOnComplete")
                }
            }.subscribe()
    }

    private fun startShare(platform: Int) {
        // Sharing needs the loaded bean, since its title, cover and JSON form are all sent.
        if (mBean == null) return

        val gson = GsonUtil.buildGson()
        val dataBean: String = gson.toJson(mBean)

        val instance = ShareFactory.instance
        val builder = ShareFactory.ShareBuilder(this)

        builder.setPlatform(platform)
        builder.setShareType(100)
        builder.setShareContentType(1004)

        val shareUrl = String.format(FlaConts.COMMENT_SHARE_URL, mMessageId)
        builder.setWebUrl(shareUrl)

        builder.setTitle(mBean!!.title)

        // Cover URLs that don't start with "http" get "http:" prefixed.
        if (mBean!!.coverUrl != null && mBean!!.coverUrl!!.startsWith("http")) {
            builder.setImageUrl(mBean!!.coverUrl)
        }else{
            builder.setImageUrl("http:"+mBean!!.coverUrl)
        }




        builder.setOnShareListener(this)

        val contentStr = mBean!!.content
        // A missing content becomes an empty description.
        builder.setDesc(contentStr ?: "")

        builder.setDataString(dataBean)
        instance.share(builder)
    }

    fun selectShareContact(urlMsgStr: String?) {
        ShareContactActivity.start(this, urlMsgStr!!, "")
    }

    companion object {
        @JvmStatic
        fun start(context: Context, type: Int, messageId: String, commentId: String) {
            val starter = Intent(context, QuestionsDetailActivity::class.java)
            starter.putExtra(TYPE, type)
            starter.putExtra(MESSAGE_ID, messageId)
            starter.putExtra(COMMENT_ID, commentId)
            context.startActivity(starter)
        }
    }


    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.sw_questions).setColorSchemeResources(R.color.topic_color)
        findViewById<SwipeRefreshLayout>(R.id.sw_questions).setOnRefreshListener {
            getData(false)
        }

    }

    fun finishRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.sw_questions).setRefreshing(false)
        // Stops the spinner and allows the next pull to refresh.
        findViewById<SwipeRefreshLayout>(R.id.sw_questions).setEnabled(true)
    }


    override fun onSuccess(platform: Int, shareType: Int) {
        ToastHelper.show("分享成功")
    }

    override fun onError(platform: Int, shareType: Int, msg: String) {
        LogHelper.d("onError=" + msg)
    }

    override fun onCancel(platform: Int, shareType: Int, msg: String) {
        LogHelper.d("onCancel=" + msg)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PaySucBean) {
        // Events are told apart by their name strings, so these literals must match the sender's.
        if (event.name == "分享成功") {
            if (mMessageId != null)
                doMmcMessageShared(mMessageId!!)
        } else if (event.name == "QuestionsDetail回复成功") {
            getData(true)
        } else if (event.name == "QuestionsDetail编辑成功") {
            getData(false)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        if (event.status == "设置背景") {
            // An empty name removes the background.
            if (TextUtils.isEmpty(event.name)) {
                findViewById<ImageView>(R.id.img_question_bg).visibility = View.GONE
            } else {
                Glide.with(this)
                    .load(event.name)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(object : CustomTarget<Drawable?>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable?>?
                        ) {
                            findViewById<ImageView>(R.id.img_question_bg).setImageDrawable(resource)
                            findViewById<ImageView>(R.id.img_question_bg).visibility = View.VISIBLE
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }

                    })
            }

        } else if (event.status == "设置背景透明") {
            // With no background drawable there is nothing to fade, so the event is ignored.
            if (findViewById<ImageView>(R.id.img_question_bg).drawable != null) {
                // mutate() lets the alpha change without affecting other drawables that share the
                // same state.
                val mAlpha = findViewById<ImageView>(R.id.img_question_bg).drawable.mutate()
                // The name must parse as an Int, or toInt() throws. Drawable alpha runs from 0 to
                // 255.
                mAlpha.alpha = event.name.toInt()
                findViewById<ImageView>(R.id.img_question_bg).setImageDrawable(mAlpha)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Playback stops whenever the screen leaves the foreground.
        AudioPlayer.getInstance().stopPlay()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so it no longer updates views after destroy.
        if (mDisposable != null) {
            mDisposable!!.dispose()
            LogHelper.d("时间结束onDestroy")
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the masking overlay if it is showing. Otherwise it finishes.
            // Returning true consumes the key either way.
            if (findViewById<RelativeLayout>(R.id.rlMasking).visibility == View.VISIBLE) {
                HideContent()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
