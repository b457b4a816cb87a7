/*
 * Shows a paged list of comments and, when started with type 2, lets the user reply to a tapped
 * row with text, @-mentions, up to five images and one voice clip. onCreate sets up the list and
 * pull-to-refresh, then getData requests a page of 10. The observer classes handed to HttpConnect
 * report back through setData, addData, emptyData and finishRefresh. Tapping a row in type 2 fills
 * the reply-target fields and opens the bottom composer, and SendComment packs those fields with
 * the mention, image and audio lists into one JSON body. Playback of list clips and the composer
 * clip shares one AudioPlayer, one set of "current view" fields and one Rx timer, so starting a
 * clip resets the previously playing one.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import cc.shinichi.library.ImagePreview
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.MsgPjCommentsAdapter
import com.app.dfjy.std.adapter.QuestionSmallAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.bean.QuestionHomeCommentBean
import com.app.dfjy.std.dialog.BottomQuestionsAudioDialog
import com.app.dfjy.std.dialog.BottomQuestionsDialog
import com.app.dfjy.std.dialog.CommentOptionPopMenu
import com.app.dfjy.std.dialog.CustomizeTipDialog
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.CommonUtil
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.FileUtils
import com.app.dfjy.std.utils.GlideEngine
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.SoftKeyboardHelper
import com.app.dfjy.std.utils.TMentionEditText
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.audio.AudioPlayer
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.showMaskLayer
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.plv.foundationsdk.permission.PLVFastPermission
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_questions_msg_pj.*
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * Started through start(context, type); the "type" extra selects the list endpoint and whether the
 * reply composer is wired up at all.
 */
class QuestionsMsgPJActivity : BaseNetWorkActivity() {

    /**
     * Read lazily from the launch intent and defaults to 0 when the extra is absent. A value of 2
     * enables the composer and the received-comments endpoint; every other value loads the
     * evaluation page.
     */
    private val mType: Int? by lazy { intent?.getIntExtra("type", 0) }
    lateinit var mAdapter: MsgPjCommentsAdapter
    /**
     * Stays null until the first image upload reaches setSmallVISIBLE, which creates it; later
     * uploads only swap its list.
     */
    internal var mSamllAdapter: QuestionSmallAdapter? = null
    /**
     * Page sent with every getData call. refreshData resets it to 1, and emptyData checks it to
     * choose between the empty view (page 1) and a toast (later pages); nothing in this class
     * increments it.
     */
    var mPage = 1
    var mSearchContent = ""
    /**
     * Candidates shown in the mention picker. Before the picker opens, each entry's isForcedEnd is
     * set to "1" when its objectId already has a range in the input, otherwise "0".
     */
    internal var mQUsers = arrayListOf<QUsersBean.QUsersData>()
    /**
     * Users selected at the last picker confirmation; SendComment keeps only those whose id still
     * has an @ range in the text.
     */
    private var mQSendUsers = arrayListOf<QUsersBean.QSendUsersData>()
    /**
     * Rebuilt on every send: one entry per @ range still in the text, carrying the range start as
     * indexNo.
     */
    private var mQSendUsersLast = arrayListOf<QUsersBean.QSendUsersData>()
    /**
     * Copy of the input's ranges taken before unselected mentions are deleted, so the deletion
     * loop walks a list that the deletions themselves do not resize.
     */
    var rangeList = mutableListOf<TMentionEditText.Range>()
    /**
     * Images already uploaded for the reply. OpenFile caps this list at 5, and SendComment numbers
     * the entries 1-based just before sending.
     */
    internal var mQSendUrl = arrayListOf<QUsersBean.QSendImageData>()
    /**
     * Voice clip attached to the reply; playback, deletion and sending read only element 0.
     */
    internal var mQSendAudioLast = arrayListOf<QUsersBean.QSendAudioData>()
    private var softKeyboardHelper: SoftKeyboardHelper? = null
    private var mParaDialog: BottomQuestionsDialog? = null
    var mTabNum = 0
    /**
     * "" when the picker was opened by typing @, "@" when it was opened from the mention button;
     * updateInputText uses this to decide whether the leading @ must be trimmed from the inserted
     * text.
     */
    private var mTypeAdd = ""
    private var mAudioDialog: BottomQuestionsAudioDialog? = null
    /**
     * Milliseconds of playback counted by the timer: it grows by 1000 per tick while isPause is
     * true, and the seek bar overwrites it on release.
     */
    private var countDown = 0
    /**
     * The only progress timer. It is disposed before a new one starts, when it reaches the clip
     * length, and in onDestroy.
     */
    private var mDisposable: Disposable? = null
    /**
     * True while a clip is meant to be playing; tapping a play button flips it.
     */
    private var isPaly = false
    /**
     * Despite the name, set to true when playback starts and false when it pauses; the timer
     * advances countDown only while it is true.
     */
    private var isPause = false
    /**
     * The last play icon, seek bar and label passed to setProgressrTime, kept so that starting a
     * different clip can reset that item to its idle state.
     */
    private var mPalyView: ImageView? = null
    private var mPalySbView: SeekBar? = null
    private var mPalyTime: TextView? = null
    /**
     * Length in milliseconds of the clip held in mPalyView, used to restore its label as whole
     * seconds.
     */
    private var mPalyTimeNum: Long? = null
    private val handler = Handler()
    private var mCommentOptionPopAdminMenu: CommentOptionPopMenu? = null
    private var mTipDialog: CustomizeTipDialog? = null
    /**
     * Hides the admin pop menu if one exists.
     */
    var runnable = Runnable {
        mCommentOptionPopAdminMenu?.hide()
    }

    /**
     * List and refresh views are set up before getData so the observer finds mAdapter ready. The
     * keyboard helper, title, user list and composer wiring exist only for type 2; in other modes
     * softKeyboardHelper stays null and its ?. calls do nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questions_msg_pj)
        ImmersionBarUtils.setBarWhite(this)
        initRecyclerView()
        initSwipeRefreshLayout()
        getData()
        if (mType == 2) {
            softKeyboardHelper = SoftKeyboardHelper(this)
            TopicHeadView.setTitle("收到的评论和@")
            getUsers()
            setUI()
        }

    }

    /**
     * Wires the composer: the mask closes it, send posts the reply, and the buttons open the
     * mention picker, the voice recorder, the image picker and clip removal.
     */
    private fun setUI() {
        rlMasking.click { HideContent() }
        tvSend.click {
            // When mCategoryCode equals "2" the tap does nothing; for any other value the reply is
            // posted.
            if (mCategoryCode == "2") {

            } else {
                SendComment()
            }
        }
        tvCommentsUser.click {
            getuser()
        }
        rlMasking.click { HideContent() }
        rlZan.click { saveAudio() }
        rlCollection.click { addImg() }
        imgAudioColse.click { deleteAudio() }
        // Play/pause toggle for the clip attached in the composer; it follows the same rules as
        // setAudio, but uses the composer's views and mQSendAudioLast[0].
        imgBtAudioPaly.click {
            // A different view was the last one playing: stop the player and put that view back to
            // its idle icon, zero progress and full length, e.g. mPalyTimeNum 15000 shows 15".
            if (mPalyView != null && mPalyView != imgBtAudioPaly) {
                AudioPlayer.getInstance().stopPlay()
                isPaly = false
                mPalyView?.setImageResource(R.mipmap.ic_q_audio_paly)
                mPalySbView?.progress = 0
                mPalyTime?.text = "${mPalyTimeNum?.div(1000)}\""
            }
            // Pausing leaves the timer subscribed; only isPause=false stops countDown from
            // advancing, so a later resume continues counting from the same value.
            if (isPaly) {
                //暂停播放
                isPaly = false
                imgBtAudioPaly.setImageResource(R.mipmap.ic_q_audio_paly)
                AudioPlayer.getInstance().pauseRecord()
                isPause = false
            } else {//开始播放
                isPaly = true
                imgBtAudioPaly.setImageResource(R.mipmap.ic_q_audio_pause)
                isPause = true
                // A timer is started only for a fresh playback. When playRecord resumes a paused
                // clip, the timer from the first play keeps serving it.
                if (!AudioPlayer.getInstance().playRecord()) {//播放器中没有音频记录,新建播放
                    // The completion callback gets true when playback ends on its own; the icon,
                    // bar and label are then reset to the clip's full length.
                    AudioPlayer.getInstance().startPlay(mQSendAudioLast[0].voiceUrl) {
                        if (it) {
                            LogHelper.d("播放结束imgBtAudioPaly")
                            isPaly = false
                            imgBtAudioPaly.setImageResource(R.mipmap.ic_q_audio_paly)
                            SbBtAudioPaly.progress = 0
                            tvBtProgressInfo?.text = mQSendAudioLast[0].length.toString() + "\""
                        } else {
                            LogHelper.d("关闭播放imgBtAudioPaly")
                        }
                    }//播放
                    // The clip length is stored in seconds, so it is converted to milliseconds for
                    // the timer, e.g. 12 becomes 12000.
                    setProgressrTime(
                        mQSendAudioLast[0].length.toLong() * 1000,
                        SbBtAudioPaly,
                        imgBtAudioPaly,
                        tvBtProgressInfo
                    )
                }
            }
        }
        SetSeekBar(SbBtAudioPaly)
        // Typing @ (ASCII or full-width) marks users who are already mentioned as selected and
        // opens the picker with mTypeAdd "", so the inserted text skips the @ that was just typed.
        etCommentsContent.setOnMentionInputListener { c ->
            if (c == "@" || c == "＠") {
                //输入@ 触发选择联系人
                for (data in mQUsers) {
                    data.isForcedEnd = "0"
                    for (data1 in etCommentsContent.rangeList) {
                        if (data.objectId == data1.id) {
                            data.isForcedEnd = "1"
                        }
                    }
                }
                mTypeAdd = ""
                showParaDialog("用户", 2, mQUsers)
            }
        }

    }

    /**
     * The adapter receives mType (or 1 when null) plus a listener whose callbacks drive replies,
     * likes, navigation and audio playback for the rows.
     */
    private fun initRecyclerView() {
        rv_coupon.layoutManager = LinearLayoutManager(this)
        mAdapter =
            MsgPjCommentsAdapter(
                this,
                mType ?: 1,
                object : MsgPjCommentsAdapter.BeLikedListener {
                    override fun onLongClick(
                        bean: QuestionHomeCommentBean.Data.Records,
                        position: Int,
                        status: Int,
                        view: View
                    ) {

                    }

                    override fun onLongItemClick(
                        mCommentId: String,
                        bean: QuestionHomeCommentBean.Data.Children,
                        position: Int,
                        itemPosition: Int,
                        status: Int,
                        view: View
                    ) {

                    }

                    override fun onMoreCommentClick(
                        messageId: String,
                        commentId: String,
                        offset: Int,
                        position: Int
                    ) {

                    }

                    // status selects the action: 1 reply to the row (type 2 only), 2 toggle a
                    // like, 3 open the author's profile, 4 open the detail screen.
                    override fun onClick(
                        bean: QuestionHomeCommentBean.Data.Records,
                        position: Int,
                        status: Int,
                        view: View
                    ) {
                        when (status) {
                            1 -> {
                                LogHelper.d("点击列表")
                                if (mType == 2) {
                                    // Reply target is taken from the tapped row. The origin is the
                                    // row itself when its originId is "0"; otherwise the row's own
                                    // originId is used.
                                    mToUserId = bean.userId
                                    mMessageId = bean.messageId
                                    mPid = bean.objectId
                                    mOriginId =
                                        if (bean.originId == "0") {
                                            bean.objectId
                                        } else {
                                            bean.originId
                                        }
                                    // Maps the row's commentType to the reply's: "1" gives "3",
                                    // anything other than "0" or "1" gives "2", and "0" gives a
                                    // top-level reply ("1") with originId, pid and toUserId reset
                                    // to "0", so only mMessageId identifies the target.
                                    when (bean.commentType) {
                                        "1" -> mCommentType = "3"
                                        "0" -> {
                                            mCommentType = "1"
                                            mOriginId = "0"
                                            mToUserId = "0"
                                            mPid = "0"
                                        }
                                        else -> mCommentType = "2"
                                    }
                                    // The highlighted row position goes to the adapter;
                                    // HideContent clears it with -1.
                                    mPosition = position
                                    mAdapter.setCurPosition(mPosition)
                                    ShowContent("回复:" + bean.nickName)
                                }
                            }
                            // objectType "1" likes or unlikes the message itself; every other type
                            // likes or unlikes the comment. A null isLikes counts as not liked,
                            // and -1 marks a top-level row rather than a child.
                            2 -> if (bean.objectType == "1") {
                                if (bean.isLikes ?: "" == "1") {
                                    CancelUserLikes(
                                        bean.messageId ?: "",
                                        bean.objectId ?: "",
                                        position,
                                        -1
                                    )
                                } else {
                                    UserLikes(
                                        bean.messageId ?: "",
                                        bean.objectId ?: "",
                                        position,
                                        -1
                                    )
                                }
                            } else {

                                if (bean.isLikes ?: "" == "1") {
                                    CancelCommentLikes(
                                        bean.messageId ?: "",
                                        bean.objectId ?: "",
                                        position,
                                        -1
                                    )
                                } else {
                                    CommentLikes(
                                        bean.messageId ?: "",
                                        bean.objectId ?: "",
                                        position,
                                        -1
                                    )
                                }
                            }
                            3 -> PersonalHomeActivity.start(
                                this@QuestionsMsgPJActivity,
                                3,
                                bean.userId ?: ""
                            )

                            4 -> {
                                // For object types "0", "2" and "3" the detail screen is opened at
                                // the object, for any other type at the message only; both use
                                // mode 8.
                                if (bean.objectType ?: "" == "0" || bean.objectType ?: "" == "2" || bean.objectType ?: "" == "3") {
                                    QuestionsDetailActivity.start(
                                        this@QuestionsMsgPJActivity,
                                        8,
                                        bean.messageId,
                                        bean.objectId
                                    )
                                } else {
                                    QuestionsDetailActivity.start(
                                        this@QuestionsMsgPJActivity,
                                        8,
                                        bean.messageId,
                                        ""
                                    )
                                }
                            }


                        }
                    }


                    // Child rows only react to status 3, which opens the author's profile; status
                    // 1 just logs.
                    override fun onItemClick(
                        mCommentId: String,
                        bean: QuestionHomeCommentBean.Data.Children,
                        position: Int,
                        itemPosition: Int,
                        status: Int,
                        view: View
                    ) {
                        when (status) {
                            1 -> {
                                LogHelper.d("点击子列表")
                            }
                            3 -> PersonalHomeActivity.start(
                                this@QuestionsMsgPJActivity,
                                3,
                                bean.userId ?: ""
                            )
                        }
                    }

                    // The adapter hands over one voice row's views; taps on its play icon are then
                    // handled by setAudio with these views, and its seek bar gets the shared seek
                    // logic.
                    override fun onAudioClick(
                        mAudioPaly: ImageView,
                        mSbAudioPaly: SeekBar,
                        mTvProgressInfo: TextView,
                        url: String,
                        length: String
                    ) {
                        mAudioPaly.click {
                            setAudio(
                                mAudioPaly,
                                mSbAudioPaly,
                                mTvProgressInfo,
                                url,
                                length
                            )
                        }
                        SetSeekBar(mSbAudioPaly)
                    }


                })
        rv_coupon.adapter = mAdapter
        // Reaching the end of the list requests the page currently in mPage; this listener does
        // not change mPage itself.
        rv_coupon.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                getData()
            }
        })
    }


    /**
     * Reply target sent by SendComment. The defaults ("1", "0", "0", "0") describe a top-level
     * comment, and mMessageId stays "" until a row is tapped.
     */
    internal var mCommentType = "1"
    private var mOriginId = "0"
    private var mPid = "0"
    private var mToUserId = "0"
    private var mMessageId = ""
    /**
     * Row being replied to, or -1 when none.
     */
    private var mPosition = -1

    private fun initSwipeRefreshLayout() {
        sw_coupon.setColorSchemeResources(R.color.topic_color)
        sw_coupon.setOnRefreshListener { refreshData() }
    }


    /**
     * Swiping is disabled until finishRefresh re-enables it, so a second pull cannot start while
     * page 1 is loading.
     */
    private fun refreshData() {
        mPage = 1
        getData()
        sw_coupon.isEnabled = false
    }

    /**
     * Page size is fixed at 10. Type 2 reads received comments; type 1 and every other value read
     * the evaluation page.
     */
    fun getData() {
        HttpConnect.networkRequest(
            when (mType) {
                1 -> RetrofitFactory.getServices(QuestionsApi::class.java).getEvaluationPage(
                    mPage,
                    10
                )
                2 -> RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getReceiveCommentPage(mPage, 10)
                else -> RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getEvaluationPage(mPage, 10)
            },
            QuestionsMsgPJActivityGetDataObserver(this)
        )
    }

    /**
     * Requests the mention candidates with an empty filter string; the observer receives the
     * result.
     */
    fun getUsers() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).getMessageUsers(
                ""
            ),
            QuestionsMsgPJActivityGetUsersObserver(this)
        )
    }

    /**
     * position and itemPosition are passed only to the observer, which updates the matching row
     * once the server answers.
     */
    fun CommentLikes(messageId: String, commentId: String, position: Int, itemPosition: Int) {
        val jsonObject = JSONObject()
        jsonObject["messageId"] = messageId
        jsonObject["commentId"] = commentId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doCommentLikes(jsonObject),
            QuestionsMsgPJActivityCommentLikesObserver(this, position, itemPosition)
        )
    }

    fun CancelCommentLikes(
        messageId: String,
        commentId: String,
        position: Int,
        itemPosition: Int
    ) {
        val jsonObject = JSONObject()
        jsonObject["messageId"] = messageId
        jsonObject["commentId"] = commentId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doCancelCommentLikes(jsonObject),
            QuestionsMsgPJActivityCancelCommentLikesObserver(this, position, itemPosition)
        )
    }

    /**
     * commentId is accepted but not sent; the message like request carries only messageId.
     */
    fun UserLikes(
        messageId: String,
        commentId: String,
        position: Int,
        itemPosition: Int
    ) {
        val jsonObject = JSONObject()
        jsonObject["messageId"] = messageId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doMmcMessageLikes(jsonObject),
            QuestionsMsgPJActivityUserLikesObserver(this, position, itemPosition)
        )
    }

    /**
     * Same as UserLikes, but calls the cancel endpoint.
     */
    fun CancelUserLikes(
        messageId: String,
        commentId: String,
        position: Int,
        itemPosition: Int
    ) {
        val jsonObject = JSONObject()
        jsonObject["messageId"] = messageId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doMmcMessageLikesCancel(jsonObject),
            QuestionsMsgPJActivityCancelUserLikesObserver(this, position, itemPosition)
        )
    }

    /**
     * A reply is rejected only when the trimmed text is empty and there are no images and no
     * audio, so a voice-only or image-only reply is allowed; the text itself is sent untrimmed.
     */
    fun SendComment() {
        val s = etCommentsContent.text.toString()
        if (s.trim().isEmpty() && mQSendUrl.size <= 0 && mQSendAudioLast.size <= 0) {
            ToastHelper.show("请勿发布空内容")
        } else {
            // Mentions are re-derived from the ranges still in the text. A user picked and later
            // erased from the text is dropped, and a user mentioned twice yields two entries, each
            // with its own start index, e.g. "hi @Tom" gives indexNo 3.
            mQSendUsersLast.clear()
            etCommentsContent.rangeList.forEach {
                if (it.type == "@" || it.type == "＠") {
                    mQSendUsers.forEach { data ->
                        if (data.objectId == it.id) {
                            val sendUsersData = QUsersBean.QSendUsersData()
                            sendUsersData.objectId = data.objectId
                            sendUsersData.objectType = data.objectType
                            sendUsersData.indexNo = it.from
                            sendUsersData.nickFormat = it.content
                            mQSendUsersLast.add(sendUsersData)
                        }
                    }
                }
            }
            // Image order is sent 1-based, e.g. three images get 1, 2 and 3.
            mQSendUrl.forEachIndexed { index, imageData ->
                imageData.indexNo = index + 1
            }
            val jsonObject = JSONObject()
            jsonObject["commentContent"] = etCommentsContent.text.toString()
            jsonObject["commentType"] = mCommentType
            jsonObject["messageId"] = mMessageId
            jsonObject["mmcCommentMentionAdds"] = mQSendUsersLast
            jsonObject["mmcCommentVoiceAdds"] = mQSendAudioLast
            jsonObject["mmcCommentImageAdds"] = mQSendUrl
            jsonObject["originId"] = mOriginId
            jsonObject["pid"] = mPid
            jsonObject["toUserId"] = mToUserId
            HttpConnect.networkRequest(
                RetrofitFactory.getServices(QuestionsApi::class.java).doCommentAdd(jsonObject),
                QuestionsMsgPJActivitySendCommentObserver(this)
            )
        }
    }

    //    播放计时
    fun setProgressrTime(
        count: Long,
        mPalySbView: SeekBar,
        imgAudioPaly: ImageView,
        mTvProgressInfo: TextView
    ) {
        // These views are remembered so the next playback can reset them if it targets a different
        // item.
        mPalyView = imgAudioPaly
        this.mPalySbView = mPalySbView
        mPalyTime = mTvProgressInfo
        mPalyTimeNum = count
        // Only one timer may drive countDown, so any previous one is disposed before the count
        // restarts at 0.
        if (mDisposable != null) {
            mDisposable!!.dispose()
        }
        countDown = 0
        // Emits one tick per second, starting immediately, for up to count ticks. Because count is
        // in milliseconds, the timer ends through the countDown >= count check in doOnNext, not
        // through running out of ticks.
        mDisposable = Flowable.intervalRange(
            0,  //开始值
            count,  //数量
            0,  //延迟时间
            1,  //时间间隔
            TimeUnit.SECONDS
        ) //时间单位
            .onBackpressureDrop()
            .subscribeOn(Schedulers.io()) //被观察者
            .observeOn(AndroidSchedulers.mainThread()) //观察者
            .doOnNext { l: Long? ->
                if (countDown >= count) {
                    if (mDisposable != null) {
                        LogHelper.d("时间结束doOnNext")
                        mDisposable!!.dispose()
                    }
                }
                if (isPause) {
                    countDown += 1000
                    if (isPaly) {
                        // Progress in percent, using integer division: count 15000 gives a step of
                        // 150, so countDown 3000 gives 20. The label lags one second behind,
                        // showing 0" after the first tick.
                        mPalySbView.progress = (countDown / (count / 100)).toInt()
                        mTvProgressInfo?.text = "${(countDown - 1000) / 1000}\""
                    }
                }
                LogHelper.d("计时=$countDown--")
            }
            .doOnComplete {
                if (mDisposable != null) {
                    mDisposable!!.dispose()
                    LogHelper.d("时间结束doOnComplete")
                }
            }
            .subscribe()
    }


    /**
     * Any open picker is closed first and a fresh one is built, so only one picker and one
     * listener exist at a time.
     */
    private fun showParaDialog(title: String, type: Int, list: MutableList<QUsersBean.QUsersData>?) {
        if (mParaDialog != null && mParaDialog!!.isShowing) mParaDialog!!.dismiss()
        mParaDialog = BottomQuestionsDialog(this)
            .setTitle(title)
            .setType(type)
            .setData(list)
            .setParamListener(object : BottomQuestionsDialog.ParamChangeListener {
                override fun paraChange(nameList: MutableList<QUsersBean.QUsersData>?, name: String) {
                    // The selection is refused when the current text length plus name would exceed
                    // 300 characters, e.g. 290 + 12; nothing in the text is changed in that case.
                    if ((etCommentsContent?.text?.toString()?.length ?: 0) + name.length > 300) {
                        ToastHelper.show("内容字数会超长，请删除部分内容，再重新选择。")
                    } else {
                        //添加到输入框的值
                        val mentionNameList = ArrayList<String>()
                        val mentionIdList = ArrayList<String>()

                        //最终传给后台的值
                        mQSendUsers.clear()

                        // Every @ range is first marked hidden while ranges of other types stay
                        // shown. Selected users mark their existing range visible again, and the
                        // ranges still hidden afterwards are the mentions that were deselected.
                        etCommentsContent.rangeList.forEach {
                            it.isShow = !(it.type == "@" || it.type == "＠")
                        }

                        // Each selected user is recorded for sending; users not yet in the text
                        // are queued for insertion with codeFormat as the displayed text.
                        nameList?.forEach {
                            if (it.isForcedEnd == "1") {//选中
                                val sendUsersData = QUsersBean.QSendUsersData()
                                sendUsersData.objectId = it.objectId
                                sendUsersData.objectType = it.objectType
                                sendUsersData.nickFormat = it.nameFormat
                                mQSendUsers.add(sendUsersData)
                                var isExist = false
                                etCommentsContent.rangeList.forEach { data ->
                                    if (data.id == it.objectId) {
                                        data.isShow = true
                                        isExist = true
                                    }
                                }
                                if (!isExist) {//输入框中尚未有该用户
                                    mentionIdList.add(it.objectId)
                                    mentionNameList.add(it.codeFormat!!)//要显示的值，
                                }
                            }
                        }
                        LogHelper.d("用户个数--" + mQSendUsers.size)
                        rangeList.clear()
                        rangeList.addAll(etCommentsContent.rangeList)
                        // Deselected mentions are removed from the text one at a time, using the
                        // offsets stored in each range.
                        rangeList.forEachIndexed { index, range ->
                            if (!range.isShow) {
                                LogHelper.d("数据detele" + range.from + "---" + range.to + "---" + range.id + "---" + range.content + "---" + index)
                                deteleData(range.from, range.to, range.id, index)
                            }
                        }

                        // New mentions are inserted only when at least one selected user is not
                        // already in the text.
                        if (mentionIdList.size > 0) {
                            updateInputText(
                                mentionIdList,
                                mentionNameList,
                                mTypeAdd
                            )
                        }
                    }
                }

            })
        mParaDialog?.show()
    }

    /**
     * Inserts the new mention text at the cursor and recolors every range. It depends on
     * getDisplayAtNameMap having filled displayInputString, which happens in its first step.
     */
    fun updateInputText(
        ids: ArrayList<String>,
        names: ArrayList<String>,
        type: String
    ) {
        if (ids.isEmpty()) {
            return
        }

        if (etCommentsContent != null) {
            //获取用户ID NAME 构成的Map
            val displayMap: Map<String, String> =
                getDisplayAtNameMap(ids, names)
            etCommentsContent.setMentionMap(displayMap)
            val seleteIndex: Int = etCommentsContent.getSelectionEnd()
            if (seleteIndex != -1) {
                // When the picker was opened by typing @, the first character of the inserted text
                // is dropped because that @ is already in the field; with several users only the
                // first one's leading character is dropped.
                if (type == "") {
                    //是@触发
                    displayInputString = displayInputString.substring(1, displayInputString.length)
                }
                val content =
                    etCommentsContent.getText()!!.insert(seleteIndex, displayInputString).toString()
                // setText replaces the content, so every range from the input's rangeList is
                // colored again, not just the new one.
                val spannableStr = SpannableStringBuilder()
                spannableStr.append(content)
                val rangeList = etCommentsContent.rangeList
                for (range in rangeList) {
                    spannableStr.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.blueBF47F7)),
                        range.from,
                        range.to,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                etCommentsContent.setText(spannableStr)
                // The cursor goes after the inserted text, e.g. a cursor at 5 plus "Tom " (4
                // characters) gives 9.
                val moreEdits = seleteIndex + displayInputString.length
                etCommentsContent.setSelection(moreEdits)

                // Focus and the keyboard are requested only when the field has text after the
                // insert.
                if (etCommentsContent.text.toString().length > 0) {//光标获取焦点
                    if (!etCommentsContent.hasFocus()) {
                        etCommentsContent.isFocusable = true
                        etCommentsContent.isFocusableInTouchMode = true
                        etCommentsContent.requestFocus()
                        LogHelper.d("获取焦点")
                    }
                    softKeyboardHelper?.showSoftKeyboard(etCommentsContent)
                }
            }

        }

    }
    // 要插入编辑框的@用户文本
    private var displayInputString = ""
    /**
     * Pairs ids and names by index (names must have at least as many entries as ids) and, as a
     * side effect, concatenates the names into displayInputString for updateInputText.
     */
    private fun getDisplayAtNameMap(
        mentionIdList: ArrayList<String>,
        mentionNameList: ArrayList<String>
    ): Map<String, String> {
        val result: MutableMap<String, String> =
            HashMap()
        displayInputString = ""
        for (i in mentionIdList.indices) {
            result[mentionIdList[i]] = mentionNameList[i]
            displayInputString += mentionNameList[i]
        }
        return result
    }

    /**
     * Removes characters from "from" up to but not including "to", drops the id from the input's
     * mention list, rebuilds the colored text from the remaining ranges and puts the cursor at the
     * end.
     */
    fun  deteleData( from: Int, to:Int, s: String,position:Int) {
        val content = etCommentsContent.text!!.removeRange(from,to)
        etCommentsContent.getMentionList().remove(s)
        etCommentsContent.setText(content)
        val spannableStr = SpannableStringBuilder()
        spannableStr.append(content)
        val rangeList = etCommentsContent.rangeList
        for (range in rangeList) {
            spannableStr.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.blueBF47F7)),
                range.from,
                range.to,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            LogHelper.d("数据--it.from=" + range.from + "--it.to=" + range.to)
        }
        etCommentsContent.setText(spannableStr)
        etCommentsContent.setSelection(spannableStr.length)
    }
    /**
     * Releasing the bar converts a percentage into milliseconds, e.g. duration 20000 at 40 gives
     * 8000. It also sets countDown, so the progress timer continues from the new position.
     */
    fun SetSeekBar(mSBPaly: SeekBar) {
        mSBPaly.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seekBar?.isSelected = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.isSelected = false
                countDown = (seekBar?.progress ?: 0) * (AudioPlayer.getInstance().duration / 100)
                AudioPlayer.getInstance().palySeekTo(countDown)
            }
        })
    }

    /**
     * At most 5 images in total; the picker allows only the remaining number, e.g. 2 attached
     * leaves 3. Request code 188 is matched in onActivityResult.
     */
    fun OpenFile() {
        if (mQSendUrl.size >= 5) {
            ToastHelper.show("最多选择5张")
        } else {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(5 - mQSendUrl.size)
                .imageSpanCount(4) //每行显示个数，int
                .isWithVideoImage(true)
                .isCompress(true)
                .minimumCompressSize(200)
                .forResult(188)
        }
    }


    /**
     * Same selection marking as the @ trigger, but with mTypeAdd "@" so the full mention text,
     * including its first character, is inserted.
     */
    fun getuser() {
        for (data in mQUsers) {
            data.isForcedEnd = "0"
            for (data1 in etCommentsContent.rangeList) {
                if (data.objectId == data1.id) {
                    data.isForcedEnd = "1"
                }
            }
        }
        mTypeAdd = "@"
        showParaDialog("用户", 2, mQUsers)
    }

    /**
     * The recorder opens only when microphone permission is already granted or is granted now; on
     * refusal a dialog is shown whose callback opens the app's settings page.
     */
    fun saveAudio() {
        val permissions: MutableList<IPermission> = ArrayList()
        permissions.add(PermissionLists.getRecordAudioPermission())
        if (!XXPermissions.isGrantedPermissions(this, permissions)) {
            val interceptor = CustomPermissionInterceptor()
            interceptor.setTitle("申请获取麦克风权限说明")
            interceptor.setContent("为方便您发送语音消息，进行摄像和音视频通话，请允许我们访问麦克风。")
            XXPermissions.with(this)
                .permissions(permissions)
                .interceptor(interceptor)
                .request(object :
                    OnPermissionCallback {
                    override fun onResult(
                        grantedList: List<IPermission?>,
                        deniedList: List<IPermission?>
                    ) {
                        if (deniedList.isEmpty()) {
                            showAudioDialog()
                        } else {
                            //提示框.
                            DialogFactory.createConfirmDialog(
                                this@QuestionsMsgPJActivity,
                                "申请获取麦克风权限被拒绝，请到应用设置的权限管理中恢复",
                                "确定", "取消", false
                            ) { view, isConfirm ->
                                PLVFastPermission.getInstance().jump2Settings(this@QuestionsMsgPJActivity)
                            }
                        }
                    }
                })
        } else {
            showAudioDialog()
        }
    }

    /**
     * Storage write, storage read and camera must all be granted (an empty deniedList) before the
     * image picker opens.
     */
    fun addImg() {
        val permissions = ArrayList<IPermission>()
        permissions.add(PermissionLists.getWriteExternalStoragePermission())
        permissions.add(PermissionLists.getReadExternalStoragePermission())
        permissions.add(PermissionLists.getCameraPermission())
        if (!XXPermissions.isGrantedPermissions(this@QuestionsMsgPJActivity, permissions)) {
            val interceptor = CustomPermissionInterceptor()
            interceptor.setTitle("申请获取存储、相机权限说明")
            interceptor.setContent(
                "为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。\n" +
                        "为方便您拍摄照片或视频以发送给朋友，以及进行视频通话，请允许我们访问摄像头。"
            )
            XXPermissions.with(this@QuestionsMsgPJActivity)
                .permissions(permissions)
                .interceptor(interceptor)
                .request(object :
                    OnPermissionCallback {
                    override fun onResult(
                        grantedList: List<IPermission?>,
                        deniedList: List<IPermission?>
                    ) {
                        if (deniedList.isEmpty()) {
                            OpenFile()
                        } else {
                            //提示框.
                            DialogFactory.createConfirmDialog(
                                this@QuestionsMsgPJActivity,
                                "申请获取存储、相机权限被拒绝，请到应用设置的权限管理中恢复",
                                "确定", "取消", false
                            ) { view, isConfirm ->
                                PLVFastPermission.getInstance().jump2Settings(this@QuestionsMsgPJActivity)
                            }
                        }
                    }
                })
        } else {
            OpenFile()
        }

    }


    /**
     * Both buttons simply dismiss the dialog; any dialog already showing is closed first.
     */
    private fun showConfirmDialog(title: String, content: String) {
        if (mTipDialog != null && mTipDialog!!.isShowing) mTipDialog!!.dismiss()
        mTipDialog = CustomizeTipDialog(this)
            .setTitle(title)
            .setContent(content)
            .setConfirmListener("确定") {
                it.dismiss()
            }
            .setCancelListener("取消") { it.dismiss() }
            .showDialog();
    }

    /**
     *    录制音频,发送
     **/
    private fun showAudioDialog() {
        // The recorder reports a local file path and a time; sendAmr uploads the file, and the
        // upload callback receives the time.
        if (mAudioDialog != null && mAudioDialog!!.isShowing) mAudioDialog!!.dismiss()
        mAudioDialog = BottomQuestionsAudioDialog(this)
            .setParamListener(object : BottomQuestionsAudioDialog.ParamChangeListener {
                override fun paraChange(data: String, time: Int) {
                    LogHelper.d("回调url=$data")
                    sendAmr(data, time)
                }

            })
        mAudioDialog?.show()
    }

    /**
     * The separators stay visible while images remain. The remote copy of the first clip is
     * deleted before the list is cleared, because the URL is read from that list.
     */
    fun deleteAudio() {
        rlBtAudio.visibility = View.GONE
        if (mQSendUrl.size <= 0) {
            view_bt.visibility = View.GONE
            view_bt_bottom.visibility = View.GONE
        }
        if (mQSendAudioLast.size > 0) {
            deleteOssFile(mQSendAudioLast[0].voiceUrl)
        }
        mQSendAudioLast.clear()
        AudioPlayer.getInstance().stopPlay()
    }

    fun deleteOssFile(url: String) {
        // Deletes the object with key url from the named bucket, reporting through
        // OssUploadCallback.
        AliyunUploadFile(OssUploadCallback()).DeleteFile("dfwl-mmc-object", url, 0)
    }

    /**
     * Builds the object key from a folder chosen by MIME type (v/ for video, i/ for image, amr/
     * for anything else), then the date, the user's assist code, a generated id and the file's
     * extension.
     */
    fun getFileName(url: String, position: Int): String {
        val file = File(url)
        return if (FileUtils.getMIMEType(file).startsWith("video")) {
            //OSS上的文件名，v文件夹存放视频文件
            "v/" + DateUtil.getYMD() + SPUtil.getUserAssistCode() + CommonUtil.getMyUUIDImg() + FileUtils.getFileType(
                file.name
            )
        } else {
            if (FileUtils.getMIMEType(file).startsWith("image")) {
                //OSS上的文件名，i文件夹存放图片文件
                "i/" + DateUtil.getYMD() + SPUtil.getUserAssistCode() + CommonUtil.getMyUUIDImg() + FileUtils.getFileType(
                    file.name
                )
            } else {
                "amr/" + DateUtil.getYMD() + SPUtil.getUserAssistCode() + CommonUtil.getMyUUIDImg() + FileUtils.getFileType(
                    file.name
                )
            }

        }
    }

    //发送语音文件
    fun sendAmr(urlpath: String, length: Int) {
        // Uploads the recorded file under an amr/-style key; AmrUploadCallback receives the length
        // and this activity.
        AliyunUploadFile(AmrUploadCallback(length, this)).UploadFile(
            "dfwl-mmc-object",
            getFileName(urlpath, 0),
            urlpath,
            0
        )
    }

    /**
     * Runs on the UI thread so callers off the main thread can use it. It shows the clip row with
     * its length in whole seconds (e.g. 8000 gives 8") and opens the composer if it is closed.
     */
    fun setAudioVISIBLE(length: Int) {
        runOnUiThread {

            rlBtAudio.visibility = View.VISIBLE
            view_bt.visibility = View.VISIBLE
            view_bt_bottom.visibility = View.INVISIBLE
            tvBtProgressInfo.text = "${length / 1000}\""
            imgBtAudioPaly.setImageResource(R.mipmap.ic_q_audio_paly)
            SbBtAudioPaly.progress = 0
            if (rlMasking.visibility == View.GONE) {
                ShowContent("我来说两句...")
            }
        }
    }

    /**
     * The first call creates a horizontal list bound to mQSendUrl; later calls pass the same list
     * to setList and show it again if it was hidden.
     */
    fun setSmallVISIBLE() {
        runOnUiThread {
            if (rlMasking.visibility == View.GONE) {
                ShowContent("我来说两句...")
            }
            if (mSamllAdapter == null) {
                rv_bt_small.layoutManager =
                    LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                mSamllAdapter = QuestionSmallAdapter(
                    true,
                    R.layout.item_questions_detail_small,
                    mQSendUrl,
                    SmallImageListener(this)
                )
                // Tapping a thumbnail previews all attached images from the tapped index, loading
                // originals and hiding the download button.
                mSamllAdapter!!.setOnItemClickListener { adapter, view, i ->
                    val imgs = ArrayList<String>()
                    for (data in mQSendUrl) {
                        imgs.add(data.imageUrl)
                    }
                    ImagePreview
                        .getInstance()
                        .setContext(this@QuestionsMsgPJActivity)
                        .setIndex(i) //Setting the starting position of the image by subscript
                        .setImageList(imgs) //加载图片集合
                        .setShowDownButton(false)
                        .setLoadStrategy(
                            ImagePreview.LoadStrategy.AlwaysOrigin
                        )
                        .setZoomTransitionDuration(300)
                        .start()
                }
                rv_bt_small.adapter = mSamllAdapter
                rv_bt_small.visibility = View.VISIBLE
                view_bt.visibility = View.VISIBLE
                view_bt_bottom.visibility = View.INVISIBLE
                LogHelper.d("设置图片")
            } else {
                if (rv_bt_small.visibility == View.GONE) rv_bt_small.visibility = View.VISIBLE
                mSamllAdapter?.setList(mQSendUrl)
                LogHelper.d("替换图片")
            }
        }

    }

    /**
     * Clears the text before HideContent runs, so the draft stored by HideContent is empty and the
     * next ShowContent opens blank.
     */
    fun setSendOverUI() {
        etCommentsContent.setText("")
        view_bt.visibility = View.GONE
        rlBtAudio.visibility = View.GONE
        rv_bt_small.visibility = View.GONE
        view_bt_bottom.visibility = View.GONE
        mQSendAudioLast.clear()
        mQSendUrl.clear()
        HideContent()
    }

    /**
     * 隐藏底部输入框
     */
    fun HideContent() {
        // The current text is kept in mSendContent before the field is cleared, so reopening the
        // composer restores the draft.
        softKeyboardHelper?.hideSoftKeyboard(etCommentsContent)
        rlMasking.visibility = View.GONE
        rlMasking.showMaskLayer(false)
        mSendContent = etCommentsContent.text.toString()
        etCommentsContent.setText("")
        rl_bottom.visibility = View.GONE
        rlBtFile.visibility = View.GONE
        mAdapter.setCurPosition(-1)
    }

    private var mSendContent = ""
    private var mCategoryCode = ""

    /**
     * Restores the stored draft with the cursor at its end and sets the hint, e.g. "回复:" plus the
     * nickname when replying to a row.
     */
    fun ShowContent(commentHint: String) {
        rl_bottom.visibility = View.VISIBLE
        rlMasking.visibility = View.VISIBLE
        rlMasking.showMaskLayer(true)
        etCommentsContent.setText(mSendContent)
        etCommentsContent.setSelection(mSendContent.length)
        rlBtFile.visibility = View.VISIBLE
        if (!etCommentsContent.hasFocus()) {
            etCommentsContent.isFocusable = true
            etCommentsContent.isFocusableInTouchMode = true
            etCommentsContent.requestFocus()
            LogHelper.d("底部--获取焦点")
        }
        softKeyboardHelper?.showSoftKeyboard(etCommentsContent)
        etCommentsContent.setHint(commentHint)
    }

    fun setAudio(
        mAudioPaly: ImageView,
        mSbAudioPaly: SeekBar,
        mTvProgressInfo: TextView,
        mVoiceUrl: String,
        length: String
    ) {
        // Stops and resets whichever other item was playing, so at most one clip plays and shows
        // progress.
        if (mPalyView != null && mPalyView != mAudioPaly) {
            AudioPlayer.getInstance().stopPlay()
            isPaly = false
            mPalyView?.setImageResource(R.mipmap.ic_q_audio_paly)
            mPalySbView?.progress = 0
            mPalyTime?.text = "${mPalyTimeNum?.div(1000)}\""
        }
        if (isPaly) {
            //暂停播放
            isPaly = false
            mAudioPaly.setImageResource(R.mipmap.ic_q_audio_paly)
            AudioPlayer.getInstance().pauseRecord()
            isPause = false
        } else {//开始播放
            isPaly = true
            mAudioPaly.setImageResource(R.mipmap.ic_q_audio_pause)
            isPause = true
            // A timer is started only for a new playback; resuming relies on the timer that is
            // still subscribed.
            if (!AudioPlayer.getInstance().playRecord()) {//播放器中没有音频记录,新建播放
                AudioPlayer.getInstance().startPlay(mVoiceUrl) {
                    if (it) {
                        LogHelper.d("播放结束AudioPaly")
                        isPaly = false
                        mAudioPaly.setImageResource(R.mipmap.ic_q_audio_paly)
                        mSbAudioPaly.progress = 0
                        mTvProgressInfo.text = length + "\""
                    } else {
                        LogHelper.d("关闭播放AudioPaly")
                    }
                }//播放
                // length is in seconds as text, e.g. "12" gives a timer count of 12000
                // milliseconds.
                setProgressrTime(
                    length.toLong() * 1000,
                    mSbAudioPaly,
                    mAudioPaly,
                    mTvProgressInfo
                )
            }

        }
    }

    internal fun addData(list: List<QuestionHomeCommentBean.Data.Records>) = mAdapter.addData(list)

    /**
     * Replaces the whole list and switches from the empty view back to the list.
     */
    internal fun setData(list: List<QuestionHomeCommentBean.Data.Records>) {
        showEmpty(false)
        mAdapter.setData(list.toMutableList())
    }

    /**
     * On page 1 the empty view is shown; on later pages a toast uses toastStr, or the default text
     * when it is null or empty.
     */
    internal fun emptyData(toastStr:String?=null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr.isNullOrEmpty()){
                Toast.makeText(
                    this,
                    "没有更多数据",
                    Toast.LENGTH_SHORT
                ).show()
            }else{
                Toast.makeText(
                    this,
                    toastStr,
                    Toast.LENGTH_SHORT
                ).show()
            }

        }
    }

    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            ev_questions.visibility = View.VISIBLE
            rv_coupon.visibility = View.GONE
        } else {
            rv_coupon.visibility = View.VISIBLE
            ev_questions.visibility = View.GONE
        }
    }

    /**
     * Counterpart of refreshData: stops the spinner and allows swiping again.
     */
    internal fun finishRefresh() {
        //设置不刷新
        sw_coupon.isRefreshing = false
        //设置滑动打开
        sw_coupon.isEnabled = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 188 is the request code used by OpenFile; cancelled results are ignored.
        if (requestCode == 188 && resultCode == RESULT_OK) {
            // 图片、视频、音频选择结果回调
            val selectList: List<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
            val mDailog = DialogLoadingFile(this)
            // One counter, the selection list and the loading dialog are shared by every
            // ImageUploadCallback in this batch; the dialog is shown only when at least one item
            // was picked.
            val count = Ref.IntRef()
            if ((selectList?.size ?: 0) > 0) {
                mDailog.setTip("正在上传文件中...")
                mDailog.show()
            }
            selectList?.forEachIndexed() { index, it ->
                LogHelper.d(
                    "链接--" + it.path + "--" + it.realPath + "--" + it.compressPath
                )
                // The path prefers the compressed file, then the real path, then the raw path;
                // entries whose chosen path equals the literal "添加" are skipped.
                if (it.compressPath ?: it.realPath ?: it.path != "添加") {
                    AliyunUploadFile(ImageUploadCallback(count, selectList, mDailog, this)).UploadFile(
                        "dfwl-mmc-object",
                        getFileName(it.compressPath ?: it.realPath ?: it.path, index),
                        it.compressPath ?: it.realPath ?: it.path,
                        0
                    )

                }
            }
        }
    }


    /**
     * Disposing the timer and stopping the shared player ends progress updates and playback when
     * the screen closes.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mDisposable != null) {
            mDisposable!!.dispose()
            LogHelper.d("时间结束onDestroy")
        }
        AudioPlayer.getInstance().stopPlay()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open composer; only when it is closed does back finish the
            // activity. The event is consumed in both cases.
            if (rlMasking.visibility == View.VISIBLE) {
                HideContent()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, type: Int) {
            val intent = Intent(context, QuestionsMsgPJActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
