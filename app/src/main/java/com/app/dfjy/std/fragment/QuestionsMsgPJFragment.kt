/*
 * Shows a paged list of comments, either those the user received (type 2) or those the user sent
 * (any other type), and for type 2 adds a bottom composer for replying with text, @-mentions,
 * images and one voice clip. getData fills the RecyclerView page by page and passes each result to
 * setData, addData or emptyData. The adapter's callbacks route taps to reply setup, like toggles,
 * profile or detail screens, and audio playback. Tapping a row stores the reply target in the
 * mCommentType, mOriginId, mPid, mToUserId and mMessageId fields, which SendComment or
 * SendCommentOpn later read. Attachments are uploaded first and collected in mQSendUrl and
 * mQSendAudioLast, and a successful send clears them through setSendOverUI, while playback state
 * (isPaly, isPause, countDown and the mPaly* views) is shared by list clips, the composer clip,
 * the seek bars and one timer.
 */
package com.app.dfjy.std.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.ImagePreview
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.CoursePalyActivity
import com.app.dfjy.std.activity.PersonalHomeActivity
import com.app.dfjy.std.activity.QuestionsDetailActivity
import com.app.dfjy.std.adapter.MsgPjCommentsAdapter
import com.app.dfjy.std.adapter.QuestionSmallAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.ComentNumBean
import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.bean.QuestionHomeCommentBean
import com.app.dfjy.std.dialog.BottomQuestionsAudioDialog
import com.app.dfjy.std.dialog.BottomQuestionsDialog
import com.app.dfjy.std.dialog.CommentOptionPopMenu
import com.app.dfjy.std.dialog.CustomizeTipDialog
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.CommonUtil
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.FileUtils
import com.app.dfjy.std.utils.GlideEngine
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.SoftKeyboardHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.TMentionEditText
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.audio.AudioPlayer
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.showMaskLayer
import com.example.verificationcodedemo.model.BaseBean
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.plv.foundationsdk.permission.PLVFastPermission
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_questions_msg_pj.*
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import retrofit2.Response

/**
 * 留言板 评价
 */
class QuestionsMsgPJFragment : BaseFragment() {
    /**
     * Read lazily from the arguments that newInstance sets, defaulting to 0 when absent. The value
     * 2 selects received comments and turns on the composer; any other value selects sent
     * comments.
     */
    val mType by lazy { requireArguments().getInt("type", 0) }
    /**
     * Next page to request, starting at 1. getData uses it and increments it only after a
     * non-empty page, refreshData resets it to 1, and emptyData checks it to choose between the
     * empty view and a toast.
     */
    var mPage = 1
        var mTabNum = 0
        var mSearchContent = ""
        private var mAdapter: MsgPjCommentsAdapter? = null
        var mSamllAdapter: QuestionSmallAdapter? = null
        private var mParaDialog: BottomQuestionsDialog? = null
        /**
         * Candidate users for @-mentions, filled by getUsers. Before the picker opens, each
         * entry's isForcedEnd is set to "1" if its objectId already appears among the input
         * field's mention ranges, else "0".
         */
        private var mQUsers = ArrayList<QUsersBean.QUsersData>()
        /**
         * Users chosen in the latest picker confirmation; SendComment matches them against the
         * mention ranges still in the text to build the mentions it sends.
         */
        private var mQSendUsers = ArrayList<QUsersBean.QSendUsersData>()
        /**
         * Rebuilt on every SendComment from the mention ranges still present in the text, each
         * entry carrying that range's start offset as indexNo.
         */
        private var mQSendUsersLast = ArrayList<QUsersBean.QSendUsersData>()
        /**
         * Snapshot of the input field's ranges taken in showParaDialog, so hidden ranges can be
         * walked by index while deteleData rewrites the field.
         */
        var rangeList = mutableListOf<TMentionEditText.Range>()
        /**
         * Uploaded image attachments in display order. OpenFile caps the gallery so picks stop at
         * 5 in total, and SendComment numbers the entries from 1 just before sending.
         */
        var mQSendUrl = ArrayList<QUsersBean.QSendImageData>()
        /**
         * Uploaded voice clips; the composer only reads the first entry, and both deleteAudio and
         * setSendOverUI empty the list.
         */
        var mQSendAudioLast = ArrayList<QUsersBean.QSendAudioData>()

        //底部音频
        private var softKeyboardHelper: SoftKeyboardHelper? = null
        /**
         * Voice recorder sheet; any visible instance is dismissed before showAudioDialog builds a
         * new one.
         */
        private var mAudioDialog: BottomQuestionsAudioDialog? = null

        /**
         * Play button, seek bar and time label of whichever clip setProgressrTime last started,
         * plus its length in milliseconds. When a different clip is started these are used to put
         * the previous clip back to idle with its full length shown.
         */
        private var mPalyView: ImageView? = null
        private var mPalySbView: SeekBar? = null
        private var mPalyTime: TextView? = null
        private var mPalyTimeNum: Long?=null
        /**
         * The one-second progress timer. It is disposed before a new timer starts and in
         * onDestroy, so at most one runs.
         */
        private var mDisposable: Disposable? = null


        private var mCommentOptionPopAdminMenu: CommentOptionPopMenu? = null

        private var mTipDialog: CustomizeTipDialog? = null

        private var mTypeAdd: String = ""
        private val handler = Handler()
        /**
         * Hides the admin option menu when run.
         */
        var runnable = Runnable {
            mCommentOptionPopAdminMenu?.hide()
        }

        /**
         * Reply target for the next send, set when a row is tapped in onClick. The defaults
         * describe a top-level comment: type "1" with origin, parent and recipient all "0".
         */
        private var mCommentType = "1"
        private var mOriginId = "0"
        private var mPid = "0"
        private var mToUserId = "0"
        private var mMessageId = ""

        /**
         * isPaly tracks whether the current clip is shown as playing. isPause is set true on play
         * and false on pause, and only while it is true does the timer add 1000 to countDown.
         */
        private var isPause = false
        private var isPaly = false
        /**
         * Elapsed playback position shared by the timer and the seek bar listener, in the same
         * units as the count passed to setProgressrTime.
         */
        private var countDown = 0
        /**
         * Row being replied to; it is highlighted in the adapter and reset to -1 by HideContent.
         */
        private var mPosition = -1
        /**
         * Draft text saved by HideContent and restored by ShowContent, so closing the composer
         * keeps what was typed.
         */
        private var mSendContent = ""//回复内容

        /**
         * Category of the row chosen for reply. "2" routes sending to SendCommentOpn and hides the
         * image, mention and voice controls, while "1" enables the typed @ trigger.
         */
        private var mCategoryCode = "";


    companion object {
        /**
         * The type travels in the arguments Bundle so it survives fragment recreation and is read
         * back by mType.
         */
        fun newInstance(type: Int): QuestionsMsgPJFragment {
            val args = Bundle()
            args.putInt("type", type)
            val fragment = QuestionsMsgPJFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    override fun initView() {
        super.initView()
        // The topic header in the shared layout is not used by this screen.
        TopicHeadView?.visibility = View.GONE
    }

    override fun initData() {
        super.initData()
        // Order matters: the list and the swipe layout must be set up before getData, whose
        // callbacks touch both.
        initRecyclerView()
        initSwipeRefreshLayout()
        getData()

        // Only the received-comments view gets a keyboard helper, the mention user list and the
        // composer's click handlers; for other types the composer controls get no handlers here.
        if (mType == 2) {
            //接收评价
            softKeyboardHelper = SoftKeyboardHelper(context)
            getUsers()
            setUI()
        }
    }

    private fun setUI() {
        // Tapping the dimmed mask closes the composer and keeps the draft.
        rlMasking.click { HideContent() }
        //发布
        tvSend.click {
            //发布
            if (mCategoryCode == "2") {
                // Open-course rows are sent as text only through a separate endpoint; every other
                // category goes through SendComment with attachments and mentions.
                SendCommentOpn()
            } else {
                SendComment()
            }
        }
        // The mention button opens the picker with mTypeAdd set to "@", so updateInputText inserts
        // the chosen names whole.
        tvCommentsUser.click { getuser() }

        rlMasking.click { HideContent() }

        //录音
        rlZan.click { saveAudio() }

        //添加图片
        rlCollection.click { addImg() }
        //删除录音选项
        imgAudioColse.click { deleteAudio() }

        //播放录音
        imgBtAudioPaly.click {
            // Same toggle as setAudio, applied to the composer's own recorded clip, which always
            // plays mQSendAudioLast[0].
            if (mPalyView != null && mPalyView != imgBtAudioPaly) {
                //当有其他条目正在播放录音的时候
                AudioPlayer.getInstance().stopPlay()
                isPaly = false
                mPalyView?.setImageResource(R.mipmap.ic_q_audio_paly)
                mPalySbView?.progress = 0
                mPalyTime?.text = "${mPalyTimeNum?.div(1000)}\""
            }

            //播放录音
            if (isPaly) {
                isPaly = false
                imgBtAudioPaly.setImageResource(R.mipmap.ic_q_audio_paly)
                AudioPlayer.getInstance().pauseRecord()
                isPause = false
            } else {
                isPaly = true
                imgBtAudioPaly.setImageResource(R.mipmap.ic_q_audio_pause)
                isPause = true
                // If the player does not resume an existing clip, playback starts anew from the
                // uploaded URL and a fresh timer is started with the clip's length in seconds
                // times 1000.
                if (!AudioPlayer.getInstance().playRecord()) {
                    AudioPlayer.getInstance().startPlay(mQSendAudioLast[0].voiceUrl) {
                        // it is true when playback ends by itself, which resets the button, bar
                        // and label to the full length; false only logs.
                        if (it) {
                            LogHelper.d("播放结束imgBtAudioPaly")
                            isPaly = false
                            imgBtAudioPaly.setImageResource(R.mipmap.ic_q_audio_paly)
                            SbBtAudioPaly.progress = 0
                            tvBtProgressInfo?.text = "${mQSendAudioLast[0].length}\""
                        } else {
                            LogHelper.d("关闭播放imgBtAudioPaly")
                        }
                    }
                    setProgressrTime(
                        mQSendAudioLast[0].length.toLong() * 1000,
                        SbBtAudioPaly,
                        imgBtAudioPaly,
                        tvBtProgressInfo
                    )
                }
            }
        }
        // Lets the user drag the composer clip's bar to seek.
        SetSeekBar(SbBtAudioPaly)

        //@ 和＠都可以
        etCommentsContent.setOnMentionInputListener { text ->
            if (mCategoryCode == "1" && (text == "@" || text == "＠")) {
                // Typing either the ASCII or the full-width at sign in a category "1" reply opens
                // the picker, after flagging users already mentioned in the text with "1".
                // mTypeAdd is cleared, which makes updateInputText drop the first character of the
                // text it inserts.
                for (datas in mQUsers) {
                    datas.isForcedEnd = "0"
                    for (rang in etCommentsContent.rangeList) {
                        if (datas.objectId == rang.id) {
                            datas.isForcedEnd = "1"
                        }
                    }
                }
                mTypeAdd = ""
                showParaDialog("用户", 2, mQUsers)
            }
        }
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        // Vertical list; the adapter receives mType so it can lay out rows for received or sent
        // comments.
        val layoutManager = LinearLayoutManager(context)
        rv_coupon.layoutManager = layoutManager
        mAdapter = MsgPjCommentsAdapter(context, mType, object : MsgPjCommentsAdapter.BeLikedListener {
            override fun onMoreCommentClick(messageId: String, commentId: String, offset: Int, position: Int) {

            }

            // The adapter hands over each row's audio views; the click handler and seek listener
            // tie them to the shared player state through setAudio and SetSeekBar.
            override fun onAudioClick(mAudioPaly: ImageView, mSbAudioPaly: SeekBar, mTvProgressInfo: TextView, url: String, length: String) {
                mAudioPaly.click { setAudio(mAudioPaly, mSbAudioPaly, mTvProgressInfo, url, length) }
                SetSeekBar(mSbAudioPaly)
            }

            override fun onItemClick(mCommentId: String, bean: QuestionHomeCommentBean.Data.Children, position: Int, itemPosition: Int, status: Int, view: View) {
                // Child rows only react to status 3, an avatar tap, which opens that user's
                // profile; status 1 only logs.
                when (status) {
                    1 -> {
                        LogHelper.d("点击子列表")
                    }

                    3 -> {
                        //3:点击用户头像
                        PersonalHomeActivity.start(context, 3, bean.userId ?: "")
                    }
                }
            }

            override fun onClick(bean: QuestionHomeCommentBean.Data.Records, position: Int, status: Int, view: View) {
                // status comes from the adapter: 1 row tap, 2 like toggle, 3 avatar, 4 course or
                // detail link.
                when (status) {
                    1 -> {
                        LogHelper.d("点击列表")
                        // Only the received view can reply. The row's categoryCode decides which
                        // composer controls are visible: "2" hides images, mentions and voice, any
                        // other value shows them.
                        if (mType == 2) {
                            mCategoryCode = bean.categoryCode ?: ""
                            if(mCategoryCode=="2"){
                                ivCollection?.visibility = View.INVISIBLE
                                tvCommentsUser?.visibility = View.INVISIBLE
                                rlZan?.visibility = View.GONE
                            }else{
                                ivCollection?.visibility = View.VISIBLE
                                tvCommentsUser?.visibility = View.VISIBLE
                                rlZan?.visibility = View.VISIBLE
                            }

                            mToUserId = bean.userId
                            mMessageId = bean.messageId
                            mPid = bean.objectId
                            // The reply keeps the thread root: a row whose originId is "0" is
                            // itself the root, so its objectId becomes the origin. Example:
                            // originId "0" and objectId "17" give mOriginId "17" and mPid "17".
                            mOriginId = if (bean.originId == "0") bean.objectId else bean.originId
                            // Maps the row's commentType to the type sent with the reply: "1"
                            // becomes "3", "0" becomes "1" with origin, parent and recipient reset
                            // to "0", and any other value becomes "2".
                            mCommentType = when (bean.commentType) {
                                "1" -> "3"
                                "0" -> {
                                    mOriginId = "0"
                                    mToUserId = "0"
                                    mPid = "0"
                                    "1"
                                }

                                else -> "2"
                            }
                            // Highlights the target row, then ShowContent opens the composer with
                            // the author's nickname in the hint.
                            mPosition = position
                            mAdapter?.setCurPosition(mPosition)
                            ShowContent("回复:${bean.nickName}")
                        }
                    }

                    2 -> {
                        // Picks among three like endpoints: category "2" uses the open-course
                        // calls, objectType "1" uses message likes, and everything else uses
                        // comment likes. isLikes "1" means already liked, so the cancel call is
                        // chosen; itemPosition is -1 for taps on Records rows.
                        if (bean.categoryCode ?: "" == "2") {
                            if (bean.isLikes ?: "" == "1") {
                                CancelCommentOpnLikes(bean.messageId ?: "", bean.objectId ?: "", position, -1)
                            } else {
                                CommentOpnLikes(bean.messageId ?: "", bean.objectId ?: "", position, -1)
                            }
                        } else {
                            if (bean.objectType == "1") {
                                if (bean.isLikes ?: "" == "1") {
                                    CancelUserLikes(bean.messageId ?: "", bean.objectId ?: "", position, -1)
                                } else {
                                    UserLikes(bean.messageId ?: "", bean.objectId ?: "", position, -1)
                                }
                            } else {
                                if (bean.isLikes ?: "" == "1") {
                                    CancelCommentLikes(bean.messageId ?: "", bean.objectId ?: "", position, -1)
                                } else {
                                    CommentLikes(bean.messageId ?: "", bean.objectId ?: "", position, -1)
                                }
                            }
                        }
                    }

                    3 -> {
                        //3:点击用户头像
                        PersonalHomeActivity.start(context, 3, bean.userId ?: "")
                    }

                    // Category "2" rows open the course player by their messageId; other rows open
                    // the detail screen in mode 8, passing objectId only when objectType is "0",
                    // "2" or "3".
                    4 -> {
                        //4:点击课程 列表or子列表
                        if (bean.categoryCode ?: "" == "2") {
                            CoursePalyActivity.start(context, bean.messageId ?: "")
                        } else {
                            if (bean.objectType ?: "" == "0" || bean.objectType ?: "" == "2" || bean.objectType ?: "" == "3") {
                                QuestionsDetailActivity.start(context, 8, bean.messageId, bean.objectId)
                            } else {
                                QuestionsDetailActivity.start(context, 8, bean.messageId, "")
                            }
                        }
                    }
                }
            }

            override fun onLongClick(bean: QuestionHomeCommentBean.Data.Records, position: Int, status: Int, view: View) {

            }

            override fun onLongItemClick(mCommentId: String, bean: QuestionHomeCommentBean.Data.Children, position: Int, itemPosition: Int, status: Int, view: View) {

            }
        })
        rv_coupon.adapter = mAdapter

        // When the list scrolls to its end, the next page is requested with the current mPage.
        rv_coupon.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                getData()
            }
        })
    }

    /**
     * 刷新数据
     */
    private fun initSwipeRefreshLayout() {
        sw_coupon.setColorSchemeResources(R.color.topic_color)
        sw_coupon.setOnRefreshListener { refreshData() }
    }

    /**
     * Swipe stays disabled until finishRefresh runs in the success or error callback, so a second
     * refresh cannot start in the meantime.
     */
    private fun refreshData() {
        mPage = 1
        getData()
        sw_coupon.isEnabled = false
    }

    /**
     * 数据
     */
    fun getData() {
        // Both endpoints are requested with a page size of 10; only mType decides which one.
        var mHost: Observable<Response<BaseBean<QuestionHomeCommentBean.Data>>>?
        if (mType == 2) {
            //接收评价
            mHost = RetrofitFactory.getServices(QuestionsApi::class.java).getReceiveCommentPage(mPage, 10)
        } else {
            //发送评价
            mHost = RetrofitFactory.getServices(QuestionsApi::class.java).getEvaluationPage(mPage, 10)
        }

        HttpConnect.networkRequest(
            mHost!!,
            object : BaseObserver<Response<BaseBean<QuestionHomeCommentBean.Data>>>(context, null) {
                override fun onHandleSuccess(response: Response<BaseBean<QuestionHomeCommentBean.Data>>?) {
                    // The refresh ends first so the spinner stops on every success path, including
                    // when parsing throws below.
                    finishRefresh()
                    try {
                        if (response != null && response.code() == 200) {
                            response.body()?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    // An empty records list goes to emptyData, which shows the
                                    // empty view on page 1 and a toast on later pages; mPage is
                                    // not advanced in that case.
                                    if (response.body()?.data?.records?.isEmpty() == true) {
                                        emptyData()
                                    } else {
                                        // Page 1 replaces the list and later pages append, and
                                        // mPage advances after either. Example: the first load
                                        // shows page 1 and moves mPage to 2, so the next scroll
                                        // asks for page 2.
                                        if (mPage == 1) {
                                            setData(
                                                checkNotNull(
                                                    response.body()?.data?.records
                                                )
                                            )
                                        } else {
                                            addData(checkNotNull(response.body()?.data?.records))
                                        }
                                        mPage++
                                    }
                                }
                            } ?: let {
                                //空数据
                                emptyData()
                            }
                        } else {
                            // A non-200 reply reads the error body as text and passes the message
                            // from errorToast to emptyData, which shows it only past page 1.
                            emptyData(
                                StatusCodeUtil.errorToast(
                                    response!!.code(),
                                    String(response.errorBody()!!.bytes())
                                )
                            )
                        }
                    } catch (e: Exception) {
                        // Any exception while handling the reply is treated like an empty page.
                        emptyData()
                        StatusCodeUtil.errorException(e)
                    }
                }

                // Network errors also end the refresh and fall back to emptyData.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    emptyData()
                    finishRefresh()
                    e?.let {
                        StatusCodeUtil.handleErrorException(it)
                    }
                }
            }
        )
    }

    //接收评价人
    fun getUsers() {
        // Loads the mention candidates with an empty filter string.
        val mHost = RetrofitFactory.getServices(QuestionsApi::class.java).getMessageUsers("")
        HttpConnect.networkRequest(
            mHost,
            object : BaseObserver<Response<BaseBean<ArrayList<QUsersBean.QUsersData>>>>(context, false) {
                override fun onHandleSuccess(response: Response<BaseBean<ArrayList<QUsersBean.QUsersData>>>) {
                    try {
                        if (response.code() == 200) {
                            response.body()?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    // The old list is replaced only when the server code passes; a
                                    // failed load keeps the previous candidates.
                                    mQUsers.clear()
                                    //用户数据
                                    response.body()?.data?.let { it1 -> mQUsers.addAll(it1) }
                                }
                            }
                        } else {
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(response.errorBody()!!.bytes())))
                        }
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }
            }
        )
    }

    /**
     * 列表点赞
     */
    fun CommentLikes(messageId: String, commentId: String, position: Int, itemPosition: Int) {
        // Likes a comment: the body carries messageId and commentId, and on success the adapter
        // row gets the returned likesCount with flag "1". A null or empty count leaves the row
        // unchanged.
        val jsonObject = JSONObject()
        jsonObject["messageId"] = messageId
        jsonObject["commentId"] = commentId
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java).doCommentLikes(jsonObject)
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(context, false) {
                override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
                    try {
                        if (response.code() == 200) {
                            response.body()?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    if (!it.data?.likesCount.isNullOrEmpty()) {
                                        mAdapter?.setItemLikesData(position, itemPosition, it.data?.likesCount ?: "", "1")
                                    }
                                }
                            }
                        } else {
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(response.errorBody()!!.bytes())))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        )
    }

    /**
     * Cancel counterpart of CommentLikes on its own endpoint; the returned likesCount is applied
     * with flag "0".
     */
    fun CancelCommentLikes(messageId: String, commentId: String, position: Int, itemPosition: Int) {
        val jsonObject = JSONObject()
        jsonObject["messageId"] = messageId
        jsonObject["commentId"] = commentId
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java).doCancelCommentLikes(jsonObject)
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(context, false) {
                override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
                    try {
                        if (response.code() == 200) {
                            response.body()?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    if (!it.data?.likesCount.isNullOrEmpty()) {
                                        mAdapter?.setItemLikesData(position, itemPosition, it.data?.likesCount ?: "", "0")
                                    }
                                }
                            }
                        } else {
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(response.errorBody()!!.bytes())))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        )
    }

    /**
     * Likes the message itself: only messageId is sent, commentId is not used, and the count comes
     * from likesNum rather than likesCount.
     */
    fun UserLikes(messageId: String, commentId: String, position: Int, itemPosition: Int) {
        val jsonObject = JSONObject()
        jsonObject["messageId"] = messageId
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java).doMmcMessageLikes(jsonObject)
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(context, false) {
                override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
                    try {
                        if (response.code() == 200) {
                            response.body()?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    if (!it.data?.likesNum.isNullOrEmpty()) {
                                        mAdapter?.setItemLikesData(position, itemPosition, it.data?.likesNum ?: "", "1")
                                    }
                                }
                            }
                        } else {
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(response.errorBody()!!.bytes())))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        )
    }

    /**
     * Cancel counterpart of UserLikes, applying the returned likesNum with flag "0".
     */
    fun CancelUserLikes(messageId: String, commentId: String, position: Int, itemPosition: Int) {
        val jsonObject = JSONObject()
        jsonObject["messageId"] = messageId
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java).doMmcMessageLikesCancel(jsonObject)
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(context, false) {
                override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
                    try {
                        if (response.code() == 200) {
                            response.body()?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    if (!it.data?.likesNum.isNullOrEmpty()) {
                                        mAdapter?.setItemLikesData(position, itemPosition, it.data?.likesNum ?: "", "0")
                                    }
                                }}
                        } else {
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(response.errorBody()!!.bytes())))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        )
    }

    //开放课堂--列表点赞
    fun CommentOpnLikes(messageId: String, commentId: String, position: Int, itemPosition: Int) {
        // Open-course variant: the message id goes under openCtnId, and the response data is the
        // new count as a plain string.
        val jsonObject = JSONObject()
        jsonObject["openCtnId"] = messageId
        jsonObject["commentId"] = commentId
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java).doCommentLikesopn(jsonObject)
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseBean<String>>>(context, false) {
                override fun onHandleSuccess(response: Response<BaseBean<String>>) {
                    try {
                        if (response.code() == 200) {
                            response.body()?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    if (!it.data.isNullOrEmpty()) {
                                        mAdapter?.setItemLikesData(position, itemPosition, it.data ?: "", "1")
                                    }
                                }
                            }
                        } else {
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(response.errorBody()!!.bytes())))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        )
    }

    //开放课堂--取消列表点赞
    fun CancelCommentOpnLikes(messageId: String, commentId: String, position: Int, itemPosition: Int) {
        // Cancel counterpart of CommentOpnLikes, applying the returned count with flag "0".
        val jsonObject = JSONObject()
        jsonObject["openCtnId"] = messageId
        jsonObject["commentId"] = commentId
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java).doCancelCommentLikesopn(jsonObject)
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseBean<String>>>(context, false) {
                override fun onHandleSuccess(response: Response<BaseBean<String>>) {
                    try {
                        if (response.code() == 200) {
                            response.body()?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    if (!it.data.isNullOrEmpty()) {
                                        mAdapter?.setItemLikesData(position, itemPosition, it.data ?: "", "0")
                                    }
                                }
                            }
                        } else {
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(response.errorBody()!!.bytes())))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        )
    }

    /**
     * 评论发送 非开放课堂
     */
    fun SendComment() {
        var isSend = false
        // Sending needs at least one of non-blank text, an image or a voice clip; otherwise a
        // toast is shown and nothing is sent.
        if (etCommentsContent.text.toString().trim().isNotEmpty() || mQSendUrl.size > 0 || mQSendAudioLast.size > 0) {
            isSend = true
        } else {
            isSend = false
            ToastHelper.show("请勿发布空内容")
        }

        if (isSend) {
            /**
             * 评论内容添加用户
             */
            mQSendUsersLast.clear()
            // Only mention ranges (ASCII or full-width at sign) whose id is in mQSendUsers become
            // mentions, so a user picked and then removed from the text is dropped. indexNo is the
            // range's start offset in the text.
            for (rang in etCommentsContent.rangeList) {
                if (rang.type == "@" || rang.type == "＠") {
                    for (datas in mQSendUsers) {
                        if (datas.objectId == rang.id) {
                            val data = QUsersBean.QSendUsersData()
                            data.objectId = datas.objectId
                            data.objectType = datas.objectType
                            data.indexNo = rang.from
                            data.nickFormat = rang.content
                            mQSendUsersLast.add(data)
                        }
                    }
                }
            }

            //图片添加序号
            for ((index, datas) in mQSendUrl.withIndex()) {
                // Images are numbered from 1 in list order, so three images get 1, 2 and 3.
                datas.indexNo = index + 1
            }

            val jsonObject = JSONObject()
            // The full text, including the mention names, is sent; mentions, voice and images
            // travel as separate lists, together with the reply target fields from the last row
            // tap.
            jsonObject["commentContent"] = etCommentsContent.text.toString()
            jsonObject["commentType"] = mCommentType
            jsonObject["messageId"] = mMessageId
            jsonObject["mmcCommentMentionAdds"] = mQSendUsersLast
            jsonObject["mmcCommentVoiceAdds"] = mQSendAudioLast
            jsonObject["mmcCommentImageAdds"] = mQSendUrl
            jsonObject["originId"] = mOriginId
            jsonObject["pid"] = mPid
            jsonObject["toUserId"] = mToUserId
            val observable = RetrofitFactory.getServices(QuestionsApi::class.java).doCommentAdd(jsonObject)
            HttpConnect.networkRequest(
                observable,
                object : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(context, false) {
                    override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
                        try {
                            if (response.code() == 200) {
                                response.body()?.let {
                                    if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                        // setSendOverUI clears the text and attachments and closes
                                        // the composer. The toast differs between a top-level
                                        // comment (type "1") and a reply.
                                        setSendOverUI()
                                        if (mCommentType == "1") {
                                            ToastHelper.show("评论成功")
                                        } else {
                                            ToastHelper.show("回复评论成功")
                                        }
                                    }
                                }
                            } else {
                                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(response.errorBody()!!.bytes())))
                            }
                        } catch (e: Exception) {
                            StatusCodeUtil.errorException(e)
                        }
                    }

                    override fun onHandleError(e: Throwable) {
                        super.onHandleError(e)
                        StatusCodeUtil.handleErrorException(e)
                    }
                }
            )
        }
    }

    /**
     * 评论发送 开放课堂
     */
    fun SendCommentOpn() {
        var isSend = false
        // Open-course replies need non-blank text; attachments are not considered.
        if (etCommentsContent?.text?.toString()?.trim()?.isEmpty() != true) {
            isSend = true
        } else {
            isSend = false
            ToastHelper.show("请勿发布空内容")
        }

        if (isSend) {
            // Same reply target fields as SendComment, with the row id under openCtnId and no
            // attachment lists.
            val jsonObject = JSONObject()
            jsonObject["commentContent"] = etCommentsContent.text.toString()
            jsonObject["commentType"] = mCommentType
            jsonObject["openCtnId"] = mMessageId
            jsonObject["originId"] = mOriginId
            jsonObject["pid"] = mPid
            jsonObject["toUserId"] = mToUserId
            val observable = RetrofitFactory.getServices(QuestionsApi::class.java).doCommentAddopn(jsonObject)
            HttpConnect.networkRequest(
                observable,
                object : BaseObserver<Response<BaseBean<String>>>(context, true) {
                    override fun onHandleSuccess(response: Response<BaseBean<String>>) {
                        try {
                            if (response.code() == 200) {
                                response.body()?.let {
                                    if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                        setSendOverUI()
                                        if (mCommentType == "1") {
                                            ToastHelper.show("评论成功")
                                        } else {
                                            ToastHelper.show("回复评论成功")
                                        }
                                    }
                                }
                            } else {
                                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(response.errorBody()!!.bytes())))
                            }
                        } catch (e: Exception) {
                            StatusCodeUtil.errorException(e)
                        }
                    }

                    override fun onHandleError(e: Throwable) {
                        super.onHandleError(e)
                        StatusCodeUtil.handleErrorException(e)
                    }
                }
            )
        }
    }

    /**
     * 设置播放录音进度条和时间计数
     */
    fun setProgressrTime(count: Long, SbAudioPaly: SeekBar, imgAudioPaly: ImageView, mTvProgressInfo: TextView) {
        // Remembers the views of the clip now playing so a later start on another clip can reset
        // them.
        mPalyView = imgAudioPaly
        this.mPalySbView = SbAudioPaly
        mPalyTime = mTvProgressInfo
        mPalyTimeNum = count
        // Any previous timer is disposed and countDown restarted at 0 before the new one begins.
        mDisposable?.dispose()
        countDown = 0
        // Emits once a second, the first at once. Each tick while isPause is true adds 1000 to
        // countDown, sets the bar to countDown divided by one hundredth of count, and sets the
        // label to the previous whole second. Example: count 5000 gives a step of 50, so the first
        // tick shows bar 20 and 0", and the fifth shows 100 and 4". At the start of the sixth tick
        // countDown equals count, so the timer is disposed.
        mDisposable = Flowable.intervalRange(
            0L,
            count,
            0, 1, TimeUnit.SECONDS
        )
            .onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (countDown >= count) {
                    mDisposable?.dispose()
                }

                // While paused a tick passes without counting, so resuming continues from the same
                // position.
                if (isPause) {
                    countDown += 1000
                    (countDown).let {
                        // The bar and label only move while the clip is marked playing.
                        if (isPaly) {
                            SbAudioPaly.progress = it.div((count / 100)).toInt()
                            mTvProgressInfo.text = "${(countDown - 1000) / 1000}\""
                        }
                    }
                }
                LogHelper.d("计时=" + countDown + "--")
            }
            .doOnComplete {
                mDisposable?.dispose()
                LogHelper.d("时间结束doOnComplete")
            }
            .subscribe()
    }

    //用户列表框
    private fun showParaDialog(title: String, type: Int, list: List<QUsersBean.QUsersData>) {
        // Any open picker is dismissed before a new one is built, so only one exists.
        if (mParaDialog != null && mParaDialog!!.isShowing) {
            mParaDialog!!.dismiss()
        }

        // The callback receives the user list with isForcedEnd "1" on selected entries, plus
        // selectedIds. The current text length plus the length of selectedIds must stay within
        // 300; otherwise a toast is shown and nothing changes.
        mParaDialog = BottomQuestionsDialog(context)
            .setTitle(title)
            .setType(type)
            .setData(list)
            .setParamListener { it, selectedIds ->
                if ((etCommentsContent?.text?.toString()?.length ?: 0) + selectedIds.length <= 300) {
                    //所有的用户--列表 @开始
                    var uids: ArrayList<String> = ArrayList()
                    var unames: ArrayList<String> = ArrayList()

                    // The picker's result replaces the previous selection entirely.
                    mQSendUsers.clear()

                    //将所有的@用户设置为无效，然后保留有效的
                    for (rang in etCommentsContent.rangeList) {
                        // Every mention range is first marked hidden while other ranges stay
                        // shown. Selected users then mark their ranges visible again, and ranges
                        // still hidden are removed below.
                        rang.isShow = !(rang.type == "@" || rang.type == "＠")
                    }

                    if (it != null) {
                        for (datas in it) {
                            // Each selected user is recorded for sending with its nameFormat. A
                            // user not yet in the text is queued for insertion with its codeFormat
                            // as the displayed text.
                            if (datas.isForcedEnd == "1") {
                                //发射-用户
                                val data = QUsersBean.QSendUsersData()
                                data.objectId = datas.objectId
                                data.objectType = datas.objectType
                                data.nickFormat = datas.nameFormat
                                mQSendUsers.add(data)

                                //已在输入框中的用户保留显示
                                var isNew = true
                                for (rang in etCommentsContent.rangeList) {
                                    if (rang.id == datas.objectId) {
                                        isNew = false
                                        rang.isShow = true
                                    }
                                }

                                if (isNew) {
                                    uids.add(datas.objectId)
                                    unames.add(datas.codeFormat)
                                }
                            }
                        }
                    }

                    LogHelper.d("用户个数--" + mQSendUsers.size)

                    // The ranges are copied so the walk uses a fixed list while deteleData
                    // rewrites the field.
                    rangeList.clear()
                    rangeList.addAll(etCommentsContent.rangeList)
                    //删除没有的--需要更新是否显示
                    rangeList.forEachIndexed { index, range ->
                        if (!range.isShow) {
                            LogHelper.d("数据detele" + range.from + "---" + range.to + "---" + range.id + "---" + range.content + "---" + index)
                            deteleData(range.from, range.to, range.id, index)
                        }
                    }
                    // Insertion runs after the removals, at the current cursor.
                    if (uids.size > 0) {
                        updateInputText(uids, unames, mTypeAdd)
                    }
                } else {
                    ToastHelper.show("内容字数会超长，请删除部分内容，再重新选择。")
                }
            }

        mParaDialog?.show()
    }

    //更新@监听输入
    private var displayInputString: String = ""
    /**
     * Inserts the display names for newly selected ids at the cursor. getDisplayAtNameMap also
     * builds displayInputString, whose first character is dropped when type is "". The text is
     * then rebuilt with every mention range coloured, the cursor is placed after the insertion,
     * and the keyboard is shown. Example: names "ab" and "cd" with type "" insert "bcd".
     */
    fun updateInputText(ids: ArrayList<String>, names: ArrayList<String>, type: String) {
        if (ids.isEmpty())
            return
        val editText = etCommentsContent
        if (editText != null) {
            //根据输入的AtId生成在EditText中显示的username，每选一次增加一个选中的username
            val mapAtName = getDisplayAtNameMap(ids, names)
            // The field receives the id-to-name map before the insertion.
            etCommentsContent.setMentionMap(mapAtName)

            // selectionEnd is -1 when the field has no selection, and nothing is inserted then.
            val insertPosition = editText.selectionEnd
            if (insertPosition != -1) {
                //直接将新增加的username插入到光标所在处
                if (type == "") {
                    displayInputString = displayInputString.substring(1, displayInputString.length)
                }

                //在指定位置插入一个字符串。
                val insert = editText.text!!.insert(insertPosition, displayInputString)

                // insert() edits the field's Editable in place; its result is copied into a
                // builder so colour spans can be laid over every range.
                val spannableStringBuilder = SpannableStringBuilder()
                spannableStringBuilder.append("$insert")

                for (rang in editText.rangeList) {
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed right at either edge of a mention
                    // uncoloured.
                    spannableStringBuilder.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.blueBF47F7)), rang.from, rang.to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                editText.setText(spannableStringBuilder)

                // The cursor goes just past the inserted text: inserting 3 characters at offset 5
                // puts it at 8.
                editText.setSelection(insertPosition + displayInputString.length)

                // Focus and keyboard are only forced when the field holds text after the
                // insertion.
                if (etCommentsContent?.text.toString().length > 0) {
                    if (!editText.hasFocus()) {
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

    //id与显示名称的对应表，同时拼出要插入的文字
    private fun getDisplayAtNameMap(uids: ArrayList<String>, unames: ArrayList<String>): Map<String, String> {
        // Maps each id to the name at the same index and concatenates the names in order into
        // displayInputString, which updateInputText reads next. Both lists must have the same
        // length.
        val mapAtName = HashMap<String, String>()
        displayInputString = ""
        for (indexId in uids.indices) {
            mapAtName[uids[indexId]] = unames[indexId]
            displayInputString = displayInputString + unames[indexId]
        }
        return mapAtName
    }

    /**
     * 删除
     */
    fun deteleData(from: Int, to: Int, id: String, position: Int) {
        val editText = etCommentsContent
        val text = editText.text
        //删除指定范围的字符
        val removeRange = text!!.removeRange(from, to)
        editText.getMentionList().remove(id)
        editText.setText(removeRange)

        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(removeRange)

        for (rang in editText.rangeList) {
            spannableStringBuilder.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.blueBF47F7)), rang.from, rang.to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            LogHelper.d("数据--it.from=" + rang.from + "--it.to=" + rang.to)
        }
        editText.setText(spannableStringBuilder)

        editText.setSelection(spannableStringBuilder.length)
    }

    /**
     * 设置SeekBar
     */
    fun SetSeekBar(mSBPaly: SeekBar) {
        // Only releasing the bar has an effect; dragging just marks the bar selected.
        mSBPaly.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seekBar?.isSelected = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.isSelected = false
                // Converts the released bar position into a player position and moves countDown
                // there too, so the running timer continues from the new spot. Example: progress
                // 40 with a duration of 10000 gives 40 × 100 = 4000.
                countDown = (seekBar?.progress ?: 0) * (AudioPlayer.getInstance().duration / 100)
                AudioPlayer.getInstance().palySeekTo(countDown)
            }
        })
    }

    /**
     * 打开文件
     */
    fun OpenFile() {
        // Allows at most 5 images in total: with 3 already attached, the gallery lets 2 more be
        // chosen. The picks come back in onActivityResult under CHOOSE_REQUEST.
        if (mQSendUrl.size < 5) {
            PictureSelector.create(context as Activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(5 - mQSendUrl.size)// 最大图片选择数量
                .imageSpanCount(4)// 每行显示个数
                .isWithVideoImage(true)// 图片和视频是否可以同选,只在ofAll模式下有效
                .isCompress(true)// 是否压缩
                .minimumCompressSize(200)// 小于多少kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST)
        } else {
            ToastHelper.show("最多选择5张")
        }
    }

    /**
     * 选择人
     */
    fun getuser() {
        // Flags users already mentioned in the text with "1" and all others with "0" before
        // opening the picker. mTypeAdd "@" makes updateInputText insert the names whole.
        for (datas in mQUsers) {
            datas.isForcedEnd = "0"
            for (rang in etCommentsContent.rangeList) {
                if (datas.objectId == rang.id) {
                    datas.isForcedEnd = "1"
                }
            }
        }
        mTypeAdd = "@"
        showParaDialog("用户", 2, mQUsers)
    }

    /**
     * 录音
     */
    fun saveAudio() {
        // Opens the recorder at once if record permission is held. Otherwise it asks through
        // XXPermissions with an explanation, and on denial offers to jump to the app settings.
        val mPermissionList: MutableList<IPermission> = mutableListOf()
        mPermissionList.add(PermissionLists.getRecordAudioPermission())
        if (XXPermissions.isGrantedPermissions(context, mPermissionList)) {
            showAudioDialog()
        } else {
            //麦克风权限
            val permissionInterceptor = CustomPermissionInterceptor()
            permissionInterceptor.setTitle("申请获取麦克风权限说明")
            permissionInterceptor.setContent("为方便您发送语音消息，进行摄像和音视频通话，请允许我们访问麦克风。")
            XXPermissions.with(context)
                .permissions(mPermissionList)
                .interceptor(permissionInterceptor)
                .request(object : OnPermissionCallback {
                    override fun onResult(
                        grantedList: MutableList<IPermission>,
                        deniedList: MutableList<IPermission>
                    ) {
                        if (deniedList.isEmpty()) {
                            //所有申请的权限都已经通过
                            showAudioDialog()
                        } else {
                            DialogFactory.createConfirmDialog(
                                context,
                                "申请获取麦克风权限被拒绝，请到应用设置的权限管理中恢复",
                                "确定",
                                "取消",
                                false
                            ) { _, _ ->
                                PLVFastPermission.getInstance().jump2Settings(context)
                            }
                        }
                    }

                })
        }
    }

    /**
     * 图片or视频
     */
    fun addImg() {
        // Storage write, storage read and camera must all be granted. When they are, the gallery
        // opens; any denial leads to a settings prompt.
        val mPermissionList: MutableList<IPermission> = mutableListOf()
        mPermissionList.add(PermissionLists.getWriteExternalStoragePermission())
        mPermissionList.add(PermissionLists.getReadExternalStoragePermission())
        mPermissionList.add(PermissionLists.getCameraPermission())
        if (XXPermissions.isGrantedPermissions(context, mPermissionList)) {
            //所有申请的权限都已经通过
            OpenFile()
        } else {
            //写入照片和视频到设备
            val permissionInterceptor = CustomPermissionInterceptor()
            permissionInterceptor.setTitle("申请获取存储、相机权限说明")
            permissionInterceptor.setContent(
                "为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。\n" +
                        "为方便您拍摄照片或视频以发送给朋友，以及进行视频通话，请允许我们访问摄像头。"
            )
            XXPermissions.with(context).permissions(mPermissionList).interceptor(permissionInterceptor)
                .request(object : OnPermissionCallback {
                    override fun onResult(
                        grantedList: MutableList<IPermission>,
                        deniedList: MutableList<IPermission>
                    ) {
                        if (deniedList.isEmpty()) {
                            OpenFile()
                        } else {
                            DialogFactory.createConfirmDialog(
                                context,
                                "申请获取存储、相机权限被拒绝，请到应用设置的权限管理中恢复",
                                "确定",
                                "取消",
                                false
                            ) { _, _ ->
                                PLVFastPermission.getInstance().jump2Settings(context)
                            }
                        }
                    }

                })
        }
    }

    /**
     * 显示提示框
     */
    private fun showConfirmDialog(title: String, content: String) {
        // Replaces any visible tip dialog; both buttons only close it.
        if (mTipDialog != null && mTipDialog!!.isShowing) {
            mTipDialog!!.dismiss()
        }

        mTipDialog = CustomizeTipDialog(context)
            .setTitle(title)
            .setContent(content)
            .setConfirmListener("确定") {
                it.dismiss()
            }
            .setCancelListener("取消") {
                it.dismiss()
            }
            .showDialog()
    }

    /**
     * 显示语音录制
     */
    private fun showAudioDialog() {
        // The recorder reports the local file path and length, and sendAmr then uploads the file.
        if (mAudioDialog != null && mAudioDialog!!.isShowing) {
            mAudioDialog!!.dismiss()
        }

        mAudioDialog = BottomQuestionsAudioDialog(context)
            .setParamListener { url, length ->
                LogHelper.d("回调url=" + url)
                sendAmr(url, length)
            }

        mAudioDialog?.show()
    }

    /**
     * 录制语音删除
     */
    fun deleteAudio() {
        // The separator views stay visible when images are still attached, since the thumbnail row
        // also uses them.
        rlBtAudio.visibility = View.GONE
        if (mQSendUrl.size <= 0) {
            view_bt.visibility = View.GONE
            view_bt_bottom.visibility = View.GONE
        }

        if (mQSendAudioLast.size > 0) {
            // Only the first clip is deleted remotely, matching the composer, which shows just
            // that clip. The local list is then emptied and playback stopped.
            deleteOssFile(mQSendAudioLast[0].voiceUrl)
        }
        mQSendAudioLast.clear()

        AudioPlayer.getInstance().stopPlay()
    }

    /**
     * OSS 文件删除
     */
    fun deleteOssFile(url: String) {
        // The upload helper's callback names are reused for the delete result, which only logs.
        val aliyunUploadFile = AliyunUploadFile(object : AliyunUploadFile.AliyunUploadView {
            override fun UploadSuccess(sendUrl: String) {
                //删除成功
                LogHelper.d("删除成功=")
            }

            override fun Uploaddefeated(msg: String) {
                LogHelper.d("删除失败")
            }

            fun onProgress(progress: Int, total: Int) {}
        })
        aliyunUploadFile.DeleteFile("dfwl-mmc-object", url, 0)
    }

    /**
     * 按文件类型生成上传文件名：视频 v/，图片 i/，其他 amr/
     */
    fun getFileName(url: String, position: Int): String {
        // Builds the storage key from the MIME type: video under v/, image under i/, anything else
        // under amr/. Each key continues with the date, the user code, a generated id and the
        // file's extension.
        val mUrl = File(url);
        if (FileUtils.getMIMEType(mUrl).startsWith("video")) {
            //视频
            return "v/" + DateUtil.getYMD() + SPUtil.getUserAssistCode() + CommonUtil.getMyUUIDImg() + FileUtils.getFileType(mUrl.name)
        } else if (FileUtils.getMIMEType(mUrl).startsWith("image")) {
            //图片
            return "i/" + DateUtil.getYMD() + SPUtil.getUserAssistCode() + CommonUtil.getMyUUIDImg() + FileUtils.getFileType(mUrl.name)
        } else {
            //音频
            return "amr/" + DateUtil.getYMD() + SPUtil.getUserAssistCode() + CommonUtil.getMyUUIDImg() + FileUtils.getFileType(mUrl.name)
        }
    }

    /**
     * amr 上传
     */
    fun sendAmr(urlpath: String, length: Int) {
        // The recorder's length is stored divided by 1000 with integer division, so 12345 becomes
        // "12".
        val aliyunUploadFile = AliyunUploadFile(object : AliyunUploadFile.AliyunUploadView {
            override fun UploadSuccess(sendUrl: String) {
                val mSendData = QUsersBean.QSendAudioData()
                mSendData.voiceUrl = sendUrl
                mSendData.length = (length / 1000).toString()
                mSendData.isNew = "1"
                mSendData.categoryType = "1"
                mQSendAudioLast.add(mSendData)
                // The clip is added only on upload success; a failed upload leaves mQSendAudioLast
                // unchanged.
                setAudioVISIBLE(length)
            }

            override fun Uploaddefeated(msg: String) {
                LogHelper.d("上传失败")
            }

            fun onProgress(progress: Int, total: Int) {}
        })
        aliyunUploadFile.UploadFile(
            "dfwl-mmc-object",
            getFileName(urlpath, 0),
            urlpath,
            0
        )
    }

    /**
     * 显示录音
     */
    fun setAudioVISIBLE(length: Int) {
        (context as Activity).runOnUiThread {
            // Called from the upload callback; runOnUiThread posts these view changes to the main
            // thread.
            rlBtAudio.visibility = View.VISIBLE
            view_bt.visibility = View.VISIBLE
            // The lower separator is kept INVISIBLE, so it still holds its space while attachments
            // show.
            view_bt_bottom.visibility = View.INVISIBLE

            tvBtProgressInfo.text = "${length / 1000}\""
            imgBtAudioPaly.setImageResource(R.mipmap.ic_q_audio_paly)
            SbBtAudioPaly.progress = 0

            //输入框未显示时先显示
            if(rlMasking.visibility == View.GONE){
                // Opens the composer with a generic hint if it is closed, so the new clip is
                // visible.
                ShowContent("我来说两句...")
            }
        }
    }

    /**
     * 显示图片
     */
    fun setSmallVISIBLE() {
        (context as Activity).runOnUiThread {
            //输入框未显示时先显示
            if(rlMasking.visibility == View.GONE){
                ShowContent("我来说两句...")
            }

            // The thumbnail adapter is created once over mQSendUrl; later calls only refresh it
            // and make the row visible.
            if (mSamllAdapter == null) {
                rv_bt_small.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                mSamllAdapter = QuestionSmallAdapter(
                    true,
                    R.layout.item_questions_detail_small,
                    mQSendUrl,
                    object : QuestionSmallAdapter.QuestionSmallListener {
                        override fun onDeteleClick(position: Int, url: String) {
                            // Deleting a thumbnail removes that entry from the local list only.
                            mQSendUrl.removeAt(position)
                            mSamllAdapter?.setList(mQSendUrl)
                        }
                    }
                )
                mSamllAdapter?.setOnItemClickListener { _, view, position ->
                    var list = mutableListOf<String>()
                    // The preview gets every attached image URL and opens at the tapped index.
                    for (datas in mQSendUrl) {
                        list.add(datas.imageUrl)
                    }
                    ImagePreview.getInstance()
                        .setContext(context)
                        .setIndex(position)//当前位置
                        .setImageList(list)
                        .setShowDownButton(false) //不显示下载按钮
                        .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                        .setZoomTransitionDuration(300)//动画过渡时间
                        .start()
                }
                rv_bt_small.adapter = mSamllAdapter

                rv_bt_small.visibility = View.VISIBLE
                view_bt.visibility = View.VISIBLE
                view_bt_bottom.visibility = View.INVISIBLE
                LogHelper.d("设置图片")
            } else {
                if (rv_bt_small.visibility == View.GONE) {
                    rv_bt_small.visibility = View.VISIBLE
                }
                mSamllAdapter?.setList(mQSendUrl)
                LogHelper.d("替换图片")
            }
        }
    }

    /**
     * 发送完成更新UI
     */
    fun setSendOverUI() {
        // The text is cleared before HideContent runs, so the saved draft is empty and a sent
        // message does not reappear.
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
     * 隐藏内容
     */
    fun HideContent() {
        // Saves the current text as the draft before clearing the field, then hides the composer
        // and clears the row highlight.
        softKeyboardHelper?.hideSoftKeyboard(etCommentsContent)
        rlMasking.visibility = View.GONE
        rlMasking.showMaskLayer(false)
        mSendContent = etCommentsContent.text.toString()
        etCommentsContent.setText("")
        rl_bottom.visibility = View.GONE
        rlBtFile.visibility = View.GONE
        mAdapter?.setCurPosition(-1)
    }

    /**
     * 显示内容
     */
    fun ShowContent(commentHint: String) {
        // Restores the saved draft with the cursor at its end, focuses the field and shows the
        // keyboard; the hint names the reply target.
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
        etCommentsContent.hint = commentHint
    }

    /**
     * 点击播放录音
     */
    fun setAudio(mAudioPaly: ImageView, mSbAudioPaly: SeekBar, mTvProgressInfo: TextView, mVoiceUrl: String, length: String) {
        // Switching clips first stops the player and resets the previously active clip to idle
        // with its full length shown.
        if (mPalyView != null && mPalyView != mAudioPaly) {
            //当有其他条目正在播放录音的时候
            AudioPlayer.getInstance().stopPlay()
            isPaly = false
            mPalyView?.setImageResource(R.mipmap.ic_q_audio_paly)
            mPalySbView?.progress = 0
            mPalyTime?.text = "${mPalyTimeNum?.div(1000)}\""
        }

        //播放录音
        if (isPaly) {
            // A playing clip is paused, and isPause false freezes the timer at its current count.
            isPaly = false
            mAudioPaly.setImageResource(R.mipmap.ic_q_audio_paly)
            AudioPlayer.getInstance().pauseRecord()
            isPause = false
        } else {
            isPaly = true
            mAudioPaly.setImageResource(R.mipmap.ic_q_audio_pause)
            isPause = true
            // If the player does not resume, playback starts from mVoiceUrl and a new timer begins
            // with length in seconds times 1000, for example "8" gives 8000.
            if (!AudioPlayer.getInstance().playRecord()) {
                AudioPlayer.getInstance().startPlay(mVoiceUrl) {
                    if (it) {
                        LogHelper.d("播放结束AudioPaly")
                        isPaly = false
                        mAudioPaly.setImageResource(R.mipmap.ic_q_audio_paly)
                        mSbAudioPaly.progress = 0
                        mTvProgressInfo.text = "${length}\""
                    } else {
                        LogHelper.d("关闭播放AudioPaly")
                    }
                }
                setProgressrTime(
                    length.toLong() * 1000,
                    mSbAudioPaly,
                    mAudioPaly,
                    mTvProgressInfo
                )
            }
        }
    }

    /**
     * 添加更多评论
     */
    private fun addData(list: List<QuestionHomeCommentBean.Data.Records>) {
        mAdapter?.addData(list)
    }

    private fun setData(list: List<QuestionHomeCommentBean.Data.Records>) {
        // A non-empty first page hides the empty view and replaces the list.
        showEmpty(false)
        mAdapter?.setData(list.toMutableList())
    }

    /**
     * On page 1 any empty or failed load shows the empty view. On later pages it shows toastStr,
     * or a default message when toastStr is null or empty.
     */
    private fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            //第一页数据为空
            showEmpty(true)
        } else {
            if (toastStr.isNullOrEmpty()) {
                ToastHelper.show("没有更多数据")
            } else {
                ToastHelper.show(toastStr)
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

    private fun finishRefresh() {
        // Stops the spinner and re-enables the swipe that refreshData disabled.
        sw_coupon.isRefreshing = false
        sw_coupon.isEnabled = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only gallery results are handled here, and only when the pick was confirmed.
            PictureConfig.CHOOSE_REQUEST -> if (resultCode == Activity.RESULT_OK) {
                val list = PictureSelector.obtainMultipleResult(data)
                val file = DialogLoadingFile(context)
                // listSize counts finished uploads, successful or not; the loading dialog closes
                // when it reaches the number of picked files.
                var listSize = 0
                if (list?.size ?: 0 > 0) {
                    file.setTip("正在上传文件中...")
                    file.show()
                }
                list?.forEachIndexed { index, media ->
                    LogHelper.d("链接--" + media.getPath() + "--" + media.realPath + "--" + media.compressPath)
                    // Each file uses the compressed path, else the real path, else the original
                    // path. Entries whose path equals "添加" are skipped.
                    if ((media.compressPath ?: (media.realPath ?: (media.path))) != "添加") {
                        //上传文件-回调
                        val aliyunUploadFile = AliyunUploadFile(object : AliyunUploadFile.AliyunUploadView {
                            override fun UploadSuccess(sendUrl: String) {
                                listSize += 1
                                LogHelper.d("上传成功imgurl=" + sendUrl)
                                var mSendData = QUsersBean.QSendImageData()
                                mSendData.imageUrl = sendUrl
                                mSendData.isNew = "1"
                                // GIFs are marked "1" and other images "0".
                                mSendData.categoryType = if (FileUtils.isGif(sendUrl)) "1" else "0"
                                mQSendUrl.add(mSendData)
                                // When this success is the last upload to finish, the dialog
                                // closes and the thumbnails are shown.
                                if (listSize == list.size) {
                                    file.dismiss()

                                    //图片成功
                                    (context as Activity).runOnUiThread {
                                        setSmallVISIBLE()
                                    }
                                }
                            }

                            // Failures still count toward the total so the dialog can close.
                            override fun Uploaddefeated(msg: String) {
                                LogHelper.d("上传失败imgurl=")
                                listSize += 1
                                if (listSize == list.size) {
                                    file.dismiss()
                                }
                            }

                            fun onProgress(progress: Int, total: Int) {
                                LogHelper.d("上传进度imgurl=" + progress)
                            }
                        })
                        aliyunUploadFile.UploadFile(
                            "dfwl-mmc-object",
                            getFileName(media.compressPath ?: (media.realPath
                                ?: (media.path)), index),
                            media.compressPath ?: (media.realPath
                                ?: (media.path)),
                            0
                        )
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the playback timer so it no longer updates views after the fragment is destroyed.
        mDisposable?.dispose()
        LogHelper.d("时间结束onDestroy")
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_questions_msg_pj
    }
}
