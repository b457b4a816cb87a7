package com.app.dfjy.std.activity

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cc.shinichi.library.ImagePreview
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.BeLikedAdapter
import com.app.dfjy.std.adapter.QuestionImgCheckAdapter
import com.app.dfjy.std.adapter.QuestionSmallAdapter
import com.app.dfjy.std.adapter.QuestionsCommentsAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.PaySucBean
import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.bean.QuestionCommentBean
import com.app.dfjy.std.bean.QuestionDetailBean
import com.app.dfjy.std.bean.QuestionShareBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.bean.VideoMultyItem
import com.app.dfjy.std.bean.shareGoodsBean
import com.app.dfjy.std.dialog.BottomEditDialog
import com.app.dfjy.std.dialog.BottomQuestionsAudioDialog
import com.app.dfjy.std.dialog.BottomQuestionsDialog
import com.app.dfjy.std.dialog.BottomShareDialog
import com.app.dfjy.std.dialog.CommentOptionPopMenu
import com.app.dfjy.std.dialog.CommentPopAdminMenu
import com.app.dfjy.std.dialog.CommentPopMenu
import com.app.dfjy.std.dialog.CustomizeTipDialog
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.share.ShareFactory
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.CommonUtil
import com.app.dfjy.std.utils.CustomGridLayoutManager
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.FileUtils
import com.app.dfjy.std.utils.GlideCircle2Transform
import com.app.dfjy.std.utils.GlideEngine
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.SoftKeyboardHelper
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.TMentionEditText
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.audio.AudioPlayer
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.showMaskLayer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.plv.foundationsdk.permission.PLVFastPermission
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_questions_detail.*
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * (用户)消息列表话题详情页面 - QuestionsDetailActivity
 */
@Suppress("UNUSED_EXPRESSION", "RedundantSemicolon")
class QuestionsDetailActivity : BaseNetWorkActivity(), OnShareListener {
    // 分享
    private var mShareDialog: BottomShareDialog? = null
    // 软键盘
    private var softKeyboardHelper: SoftKeyboardHelper? = null
    /**
     * Screen mode read once from the "type" extra and defaulting to 0. The value 11 makes getData
     * call getMmcMessageView instead of getMessage, makes setUI hide the comment header, the
     * comment list and the bottom bar, and makes onCreate skip loading the @ candidates.
     */
    private val mType by lazy { intent?.getIntExtra("type", 0) }
    /**
     * Comment to focus on, read once from the "commentId" extra. When the extra is absent this is
     * null, which is not equal to "", so getMmcComment then takes the overload that passes the
     * comment id, and onCreate makes rlComment focusable in that case as well.
     */
    private val mCommentId by lazy { intent?.getStringExtra("commentId") }

    /**
     * Question id sent with every question-level request. onCreate sets it from the intent extra,
     * or from the deep link's messageId query parameter when the extra is missing.
     */
    private var mMessageId = ""

    /**
     * Candidates shown in the @ picker. Before the picker opens, getuser and onMentionInput set
     * isForcedEnd to "1" on each entry whose objectId already has a range in the edit text, and to
     * "0" on all the others, so the picker opens with those users pre-selected.
     */
    var mQUsers: ArrayList<QUsersBean.QUsersData> = arrayListOf()
    /**
     * Snapshot of the edit text's mention ranges taken in paraChange. The loop there walks this
     * copy by index while deteleData rewrites the text and the field's own range list.
     */
    var rangeList: MutableList<TMentionEditText.Range> = arrayListOf()

    // 关注
    var mAttention = ""

    // 收藏
    var mCollect = ""

    // 点赞
    var mLikes = ""

    // 回复
    private var mTypeAdd = ""
    /**
     * Reply target for the next send. ShowContent overwrites all four values each time the compose
     * box opens, and SendComment sends them unchanged. Type "1" with "0" ids is a comment on the
     * question itself, "3" is a reply to a top-level comment (origin and pid both that comment's
     * id), and "2" is a reply inside a thread (origin is the parent comment, pid the child).
     */
    private var mCommentType = "1"
    private var mOriginId = "0"
    private var mPid = "0"
    private var mToUserId = "0"
    /**
     * Author of the question, filled by setDatailData. imgOpen compares it with SPUtil.getUserId()
     * to choose between the owner's edit menu and the admin menu, and the question admin menu
     * sends it as the userId whose rights are switched.
     */
    private var mMessageUserId = ""
    /**
     * Admin flag of the question as returned by the server ("1" shows imgOpen). It is handed to
     * the adapter again through setMessageUserId after each full load, because the adapter is
     * built in initComtent while this value is still empty.
     */
    private var mAdmin = ""
    /**
     * Draft text kept while the compose overlay is closed. HideContent copies the field into it
     * and empties the field, and ShowContent puts it back with the cursor at the end, so a
     * half-written comment survives closing the box.
     */
    private var mSendContent = ""

    /**
     * Current posting and commenting rights of the question's author, "0" or "1". The question
     * admin menus read them to label their items and to pick the opposite value to send.
     */
    var mAllowMessage = ""
    var mAllowComment = ""

    // 评论
    private var mCommentPopMenu: CommentPopMenu? = null
    /**
     * Built in initComtent, which onCreate runs before getData, so any response that lists
     * comments finds the adapter ready.
     */
    lateinit var mAdapter: QuestionsCommentsAdapter
    private var mCommentPopAdminMenu: CommentPopAdminMenu? = null
    private var mCommentOptionPopAdminMenu: CommentOptionPopMenu? = null
    private var mBean: QuestionShareBean? = null
    private var mTipDialog: CustomizeTipDialog? = null

    /**
     * Comment page requested by getMmcComment together with a page size of 10. setDatailData and
     * refreshComment reset it to 1 before reloading the list.
     */
    var mPage = 1

    //音频
    private var mPalyTime: TextView? = null
    /**
     * The seek bar, play icon, time label and clip length in milliseconds of the clip that started
     * last. When another play button is pressed, setAudio and the draft play button use these to
     * stop that clip and put its widgets back to zero.
     */
    private var mPalySbView: SeekBar? = null
    private var mPalyView: ImageView? = null
    private var mPalyTimeNum: Long? = null
    /**
     * isPaly tells whether a clip is playing now and so whether the next press pauses or plays.
     * isPause is set to true when playback starts and to false when it pauses; the timer in
     * setProgressrTime only advances while it is true.
     */
    private var isPause = false
    private var isPaly = false
    /**
     * Ticker of the clip that is playing. setProgressrTime disposes the previous one before it
     * starts a new one, and onDestroy disposes it.
     */
    private var mDisposable: Disposable? = null
    /**
     * Elapsed milliseconds of the current clip. The ticker adds 1000 per tick, and the seek bar
     * listener overwrites it after a drag so the ticker goes on from the new position.
     */
    private var countDown = 0

    private var mEditDialog: BottomEditDialog? = null
    private var mAudioDialog: BottomQuestionsAudioDialog? = null

    private var mParaDialog: BottomQuestionsDialog? = null

    //图片
    var mQSendUrl: ArrayList<QUsersBean.QSendImageData> = arrayListOf()
    /**
     * Grid adapter for a question with several cover images or videos. It is built only on that
     * path of setDatailData.
     */
    lateinit var mQuestionsAdapter: QuestionImgCheckAdapter
    /**
     * Horizontal strip of the images attached to the draft. setSmallVISIBLE creates it once, bound
     * to mQSendUrl, and only replaces its list on later calls.
     */
    var mSamllAdapter: QuestionSmallAdapter? = null

    /**
     * Voice clip attached to the draft. Only index 0 is ever read: the draft play button plays it,
     * deleteAudio removes its uploaded object, and SendComment sends the whole list as
     * mmcCommentVoiceAdds.
     */
    var mQSendAudioLast = arrayListOf<QUsersBean.QSendAudioData>()
    /**
     * Users last confirmed in the @ picker, rebuilt on each confirmation. SendComment keeps only
     * those whose id still has an @ range in the text and copies them into mQSendUsersLast
     * together with their offsets.
     */
    private var mQSendUsers = arrayListOf<QUsersBean.QSendUsersData>()

    private var mQSendUsersLast = arrayListOf<QUsersBean.QSendUsersData>()

    /**
     * Created while the activity is constructed on the main thread, so the menu timeout runnable
     * it posts runs on the main thread.
     */
    private val handler = Handler()

    /**
     * One runnable serves both menus, so removeCallbacks for one menu also cancels the pending
     * timeout of the other. It hides the menus and nulls them, so later code must recreate a menu
     * before showing it again.
     */
    // 隐藏所有评论菜单
    var runnable: Runnable = Runnable {
        mCommentPopMenu?.hide()
        mCommentPopMenu = null
        mCommentPopAdminMenu?.hide()
        mCommentPopAdminMenu = null
        // The option menu is hidden here but keeps its reference, unlike the other two.
        mCommentOptionPopAdminMenu?.hide()
    }

    /**
     * Text of the mentions about to be inserted. getDisplayAtNameMap builds it and updateInputText
     * inserts it at the cursor, so getDisplayAtNameMap must run first.
     */
    private var displayInputString = ""

    /**
     * Selects the path taken by the send and edit-field listeners set up in initData: 0 opens the
     * box as comment type "1", while 1 and 2 open it as type "2", and 1 also rejects input that
     * starts with the reply prefix followed by a tab.
     */
    var status = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById call below, and initComtent must run
        // before getData so the comment adapter exists when results arrive.
        setContentView(R.layout.activity_questions_detail)
        ImmersionBarUtils.setBarWhite(this)

        findViewById<HeadView>(R.id.questions_head).setRightClickListener { shareLog() }

        softKeyboardHelper = SoftKeyboardHelper(this)

        // Deep-link fallback. The extra is put into a string template, so a missing extra becomes
        // the text "null", which is why both checks are needed. For example, a link carrying
        // messageId=42 and no extra gives "null" first and then "42". When the link also lacks the
        // parameter, the id ends up as "null".
        val uri = intent?.data
        val param = uri?.getQueryParameter("messageId")
        LogHelper.d("param = $param")
        mMessageId = "${getIntent().getStringExtra("messageId")}"
        if (TextUtils.isEmpty(mMessageId) || mMessageId == "null") {
            LogHelper.d("外部跳转")
            mMessageId = "$param"
        }
        // When a comment id was passed, rlComment is made focusable in touch mode, which lets the
        // comment area take focus.
        if (mCommentId != "") {
            findViewById<RelativeLayout>(R.id.rlComment).setFocusable(true)
            findViewById<RelativeLayout>(R.id.rlComment).setFocusableInTouchMode(true)
        }

        setUI()
        initComtent()
        getData(false)
        // Type 11 hides the comment UI, so the @ candidates are not loaded for it.
        if (mType != 11) {
            getUsers()
        }
        initSwipeRefreshLayout()


        // Opens the @ picker from its button. Unlike typing "@", this path sets mTypeAdd to "@" so
        // the inserted names keep their leading sign.
        findViewById<TextView>(R.id.tvCommentsUser).click {
            getuser()
        }

        findViewById<TextView>(R.id.tvSend).click {

            SendComment()

        }

        findViewById<RelativeLayout>(R.id.rlMasking).click {
            HideContent()
        }

        findViewById<TextView>(R.id.tvCommentsContent).click {
            ShowContent("0", "0", "0", "1", "我来说两句...")

        }

        // rlZan starts voice recording behind the microphone permission, and rlCollection opens
        // the image picker behind the storage and camera permissions.
        findViewById<RelativeLayout>(R.id.rlZan).click {
            saveAudio()
        }

        findViewById<RelativeLayout>(R.id.rlCollection).click {
            addImg()

        }

        // Removes the recorded clip from the draft and deletes its uploaded object.
        findViewById<ImageView>(R.id.imgAudioColse).click {
            deleteAudio()
        }

        findViewById<TextView>(R.id.tvNum4).click {
            shareLog()
        }
        // Play or pause for the draft's own voice clip, working the same way as setAudio. If
        // another clip started last, that clip is stopped and its widgets are reset first. Then
        // the state toggles: a press while playing pauses, and otherwise playback either resumes
        // or, when playRecord() reports false, starts again from the clip URL with a new ticker.
        findViewById<ImageView>(R.id.imgBtAudioPaly).click {
            if (mPalyView != null && mPalyView != findViewById<ImageView>(R.id.imgBtAudioPaly)) {
                AudioPlayer.getInstance().stopPlay()
                isPaly = false
                mPalyView?.setImageResource(R.mipmap.ic_q_audio_paly)
                mPalySbView?.progress = 0
                if (mPalyTime != null) {
                    mPalyTime?.text = "${mPalyTimeNum?.div(1000)}\""
                }
            }

            // Pausing sets isPause to false, so the running ticker stops moving the seek bar and
            // the time without being disposed.
            if (isPaly) {
                isPaly = false
                findViewById<ImageView>(R.id.imgBtAudioPaly).setImageResource(R.mipmap.ic_q_audio_paly)

                AudioPlayer.getInstance().pauseRecord()
                isPause = false
            } else {
                isPaly = true
                findViewById<ImageView>(R.id.imgBtAudioPaly).setImageResource(R.mipmap.ic_q_audio_pause)

                isPause = true
                // The completion callback returns the icon, the seek bar and the label to the full
                // clip length. A callback with false, which marks playback that was closed rather
                // than finished, only logs.
                if (!AudioPlayer.getInstance().playRecord()) {
                    AudioPlayer.getInstance().startPlay(mQSendAudioLast[0].voiceUrl) {
                        if (it) {
                            LogHelper.d("播放结束imgBtAudioPaly")
                            isPaly = false

                            findViewById<ImageView>(R.id.imgBtAudioPaly).setImageResource(R.mipmap.ic_q_audio_paly)

                            findViewById<SeekBar>(R.id.SbBtAudioPaly).setProgress(0)
                            findViewById<TextView>(R.id.tvBtProgressInfo)?.apply {
                                this.text = "${mQSendAudioLast[0].length}\""
                            }
                        } else {
                            LogHelper.d("关闭播放imgBtAudioPaly")
                        }
                    }
                    // length holds seconds, and the ticker takes milliseconds. For example, a clip
                    // of length 7 gives 7000, which the ticker treats as 7 one-second steps.
                    val countDown = mQSendAudioLast[0].length.toLong() * 1000
                    setProgressrTime(countDown, findViewById<SeekBar>(R.id.SbBtAudioPaly),findViewById<ImageView>(R.id.imgBtAudioPaly),findViewById<TextView>(R.id.tvBtProgressInfo))

                }
            }
        }

        var SbBtAudioPaly=findViewById<SeekBar>(R.id.SbBtAudioPaly)
        SetSeekBar(SbBtAudioPaly)
        // Typing an ASCII or full-width @ opens the picker (see onMentionInput).
        findViewById<TMentionEditText>(R.id.etCommentsContent).setOnMentionInputListener {
            onMentionInput(it)
        }
        val tvContent = findViewById<TextView>(R.id.tvContent)
        if (tvContent != null) {
            // A long press on the question body copies its text.
            tvContent.setOnLongClickListener{
                onCopyLongClick(it)
            }
        }
    }

    // getLayoutResId and initData come from another version of this screen, whose base class called
    // them; here onCreate sets the screen up and nothing calls these two.
    fun getLayoutResId(): Int = R.layout.activity_questions_detail

    fun initData() {
        setTitle("详情")
        val mType = intent.getIntExtra("type", 0) //问答类型
        mMessageId = intent.getStringExtra("messageId") ?: ""
        var mCommentId = intent.getStringExtra("commentId") ?: "" //为CommentId
        // With TYPE_THREE the passed commentId is taken as the message id, and no comment is
        // focused.
        if (mType == TYPE_THREE) {
            mMessageId = mCommentId
            mCommentId = ""
        }
        mTvCommentSend.setOnClickListener {
            if (MyNoDoubleClickListener.isFastClick()) {
                ImageView1.visibility=View.VISIBLE
                mIvCommentLib.visibility=View.GONE
                val input = mMentionEditText.text.toString()
                if (input.isEmpty()) {
                    return@setOnClickListener
                }
                if (status == 1) {
                    // Under status 1, input that still starts with the reply prefix and a tab is
                    // rejected with a toast asking for content.
                    if (input.startsWith("回复	")) {
                        ToastHelper.show("请输入内容")
                        return@setOnClickListener
                    }
                    if (mMessageId.isNullOrEmpty()) {
                        ToastHelper.show("无效问题")
                        return@setOnClickListener
                    } else {

                        var sendUrl = ArrayList<String>()
                        for (i in mQSendUrl.indices) {
                            if (i != 0) {
                                sendUrl.add(mQSendUrl[i].imageUrl)
                            }
                        }
                        SendComment()
                    }
                } else if (status == 2) {
                    if (mMessageId.isNullOrEmpty()) {
                        ToastHelper.show("无效问题")
                        return@setOnClickListener
                    } else {
                        var sendUrl = ArrayList<String>()
                        for (i in mQSendUrl.indices) {
                            if (i != 0) {
                                sendUrl.add(mQSendUrl[i].imageUrl)
                            }
                        }

                        SendComment()

                    }
                } else {

                    var sendUrl = ArrayList<String>()
                    for (i in mQSendUrl.indices) {
                        if (i != 0) {
                            sendUrl.add(mQSendUrl[i].imageUrl)
                        }
                    }
                    SendComment()

                }
            }

        }


        mMentionEditText.setOnClickListener {
            ImageView1.visibility=View.VISIBLE
            mIvCommentLib.visibility=View.GONE
            // Tapping the empty field opens the compose overlay, but only when the overlay is
            // hidden and no text has been entered yet. Status 0 replies to the question as type
            // "1"; statuses 1 and 2 use type "2". All three pass this question and the passed
            // comment as origin and pid.
            if (status == 0) {
                if (mMentionEditText.text.toString().isEmpty()) {
                    if (findViewById<RelativeLayout>(R.id.rlMasking).visibility == View.GONE) {
                        ShowContent(
                            originId = mMessageId,
                            pid = mCommentId,
                            toUserId = "0",
                            commentType = "1",
                            "我来说两句..."
                        )
                    }


                }
            } else if (status == 1) {
                if (mMentionEditText.text.toString().isEmpty()) {
                    if (findViewById<RelativeLayout>(R.id.rlMasking).visibility == View.GONE) {
                        ShowContent(
                            originId = mMessageId,
                            pid = mCommentId,
                            toUserId = "0",
                            commentType = "2",
                            "我来说两句..."
                        )
                    }
                }
            } else if (status == 2) {
                if (mMentionEditText.text.toString().isEmpty()) {
                    if (findViewById<RelativeLayout>(R.id.rlMasking).visibility == View.GONE) {
                        ShowContent(
                            originId = mMessageId,
                            pid = mCommentId,
                            toUserId = "0",
                            commentType = "2",
                            "我来说两句..."
                        )
                    }
                }

            }


        }
        findViewById<TextView>(R.id.mEtAsk).setOnClickListener {
            ShowContent(
                originId = mMessageId,
                pid = mCommentId,
                toUserId = "0",
                commentType = "1",
                "我来说两句..."
            )
        }
        // Opens a gallery picker for up to 9 compressed images. Its result comes back through
        // onActivityResult with request code 188, the same code OpenFile uses.
        findViewById<ImageView>(R.id.mIvAddImg).setOnClickListener {
            if (MyNoDoubleClickListener.isFastClick()) {
            HandleMediaPermissions.getPermissions(this@QuestionsDetailActivity) {
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(9).compress(true)
                    .cutOutQuality(60)
                    .selectionMode(PictureConfig.MULTIPLE).forResult(188)
                ImageView1.visibility=View.VISIBLE
                mIvCommentLib.visibility=View.GONE
            }
            }
        }
        // Swaps the two toolbar icons and, once media permissions are granted, starts recording
        // only if the swap is still in place.
        findViewById<ImageView>(R.id.ImageView1).setOnClickListener {
            ImageView1.visibility=View.GONE
            mIvCommentLib.visibility=View.VISIBLE

            HandleMediaPermissions.getPermissions(this@QuestionsDetailActivity) {
                if(mIvCommentLib.visibility==View.VISIBLE){
                    saveAudio()
                }
            }
        }
        // Admin menu for the question built with type -1. Items 1 and 2 send the opposite of the
        // current right for the question's author, item 3 closes the question and item 4 closes
        // its comments. -1 is passed on to the observers as the origin.
        mCommentPopAdminMenu = CommentPopAdminMenu(this, -1, mAllowMessage, mAllowComment) { state ->
            when (state) {
                //禁止发表/允许发表
                1 -> {
                    if (mAllowMessage == "0") {
                        allowMessage(mMessageUserId ?: "", "1", -1)
                    } else {
                        allowMessage(mMessageUserId ?: "", "0", -1)
                    }
                }
                //禁止评论/允许评论
                2 -> {
                    if (mAllowComment == "0") {
                        allowComment(mMessageUserId ?: "", "1", -1)
                    } else {
                        allowComment(mMessageUserId ?: "", "0", -1)
                    }
                }

                //关闭问答
                3 -> {
                    closeMessage()
                }
                //关闭评论
                4 -> {
                    closeComment()
                }
            }
            mCommentPopAdminMenu?.hide()
        }
        //点击管理员菜单

        mTvManage.setOnClickListener {
            if (mCommentPopAdminMenu == null) {
                return@setOnClickListener
            }
            // The manage button toggles the menu. Opening it also queues the shared runnable to
            // close it after 10 000 ms, and closing it cancels that timeout.
            if (mCommentPopAdminMenu?.isShowing() == true) {
                mCommentPopAdminMenu?.hide()
                handler.removeCallbacks(runnable)
            } else {
                mCommentPopAdminMenu?.show(mTvManage)
                handler.postDelayed(runnable, 10000)
            }

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Both pickers answer with 188. Each picked file is uploaded on its own, and all the
            // callbacks share one counter, the picked list and the loading dialog.
            188 -> {
                if (resultCode == RESULT_OK) {
                    var list = PictureSelector.obtainMultipleResult(data)
                    var dialogLoadingFile = DialogLoadingFile(this)
                    // shared upload counter for all callbacks
                    val index = Ref.IntRef()
                    // The loading dialog is shown only when at least one file came back, so a null
                    // or empty result shows nothing.
                    var listSize: Int = 0
                    if (list==null){
                        listSize=0
                    }else{
                        listSize=list.size
                    }
                    if (listSize > 0) {
                        dialogLoadingFile.setTip("正在上传文件中...")
                        dialogLoadingFile.show()
                    }
                    list?.forEachIndexed { i, item ->
                        LogHelper.d("链接--${item.path}--${item.realPath}--${item.compressPath}")
                        // The path used is compressPath, then realPath, then path. An entry whose
                        // path equals the "添加" placeholder text is skipped. The same path decides
                        // the object name through getFileName, with the item's index passed as
                        // position.
                        if ((item?.compressPath
                                ?: item?.realPath ?: item.path) != "添加"
                        ) {
                            AliyunUploadFile(UploadResultCallback(index, list, dialogLoadingFile, this))
                                .UploadFile(
                                    "dfwl-mmc-object",
                                    getFileName(
                                        item?.compressPath ?: item?.realPath
                                        ?: item.path, i
                                    ),

                                    item?.compressPath
                                        ?: item?.realPath
                                        ?: item.path, 0
                                )
                        }
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen stops any clip and resets the last clip's widgets. mPalyTimeNum holds
        // milliseconds, so 7000 is shown as 7". Setting isPause to false also freezes the ticker.
        AudioPlayer.getInstance().stopPlay()
        isPaly = false
        isPause = false
        mPalyView?.setImageResource(R.mipmap.ic_q_audio_paly)
        mPalySbView?.progress = 0
        if (mPalyTime != null) {
            mPalyTime?.text = "${mPalyTimeNum?.div(1000)}\""
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The pending timeout is removed first and the runnable is then run directly, so every
        // open menu is hidden now rather than after this activity is gone.
        handler.removeCallbacks(runnable)
        runnable.run()
        if (mDisposable != null) {
            mDisposable!!.dispose()
            LogHelper.d("时间结束onDestroy")
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first closes the compose overlay while it is visible, and only finishes the screen
        // when it is hidden. The key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById<RelativeLayout>(R.id.rlMasking).visibility == View.VISIBLE) {
                HideContent()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

     /**
      * Pre-selects users already mentioned in the text and then opens the picker. mTypeAdd is set
      * to "@" because nothing has been typed yet, so updateInputText inserts each codeFormat in
      * full.
      */
     fun getuser() {
        for (qUsersData in mQUsers) {
            qUsersData.isForcedEnd="0"
            var rangeList = findViewById<TMentionEditText>(R.id.etCommentsContent).rangeList
            for (range in rangeList) {
                if (qUsersData.objectId.equals(range.id)){
                    qUsersData.isForcedEnd="1"
                }
            }
        }

            mTypeAdd="@"
            showParaDialog("用户", 2, mQUsers)


    }

    private fun  onMentionInput( s: String) {
        // Both the ASCII @ and the full-width ＠ open the picker. mTypeAdd is set to "" because the
        // sign is already in the text, and updateInputText then drops the first character of the
        // inserted names. For example, if codeFormat is "@Ann ", only "Ann " is added after the
        // typed sign.
        if (s == "@"||s=="＠") {
            for (qUsersData in mQUsers) {
                qUsersData.isForcedEnd="0"
                val rangeList = findViewById<TMentionEditText>(R.id.etCommentsContent).rangeList
                for (range in rangeList) {
                    if (qUsersData.objectId.equals(range.id)){
                        qUsersData.isForcedEnd="1"
                    }
                }

            }

            mTypeAdd=""
            showParaDialog("用户", 2, mQUsers)

        }
    }

   /**
    * Returns true so that the long press is consumed and no normal click follows it.
    */
   private  fun onCopyLongClick(view: View):Boolean{
        var content: String? =null
        val mTvQuestionContent = findViewById<TextView?>(R.id.tvContent)
        content = mTvQuestionContent?.text?.toString()
        CommonUtil.copyToClipboard(content)
       ToastHelper.show("已复制到剪切板")
        return true
    }

    fun refreshComment() {
        // Restarts the list at the first page, so the response can replace the shown comments
        // instead of adding to them.
        mPage = 1
        getMmcComment()
    }

     fun setUI() {
        // Called again at the end of setDatailData, so the comment UI stays hidden for type 11
        // after every reload as well.
        if (mType != null && mType == 11) {
            val tvCommentInfo = findViewById<TextView?>(R.id.tvCommentInfo)
            tvCommentInfo?.visibility = View.GONE
            val rlComment = findViewById<RelativeLayout?>(R.id.rlComment)
            rlComment?.visibility = View.GONE
            val rlBottom = findViewById<RelativeLayout?>(R.id.rl_bottom)
            rlBottom?.visibility = View.GONE
        }
    }

    //发送完后的UI
     fun setSendOverUI() {
        // The field is cleared before HideContent runs. HideContent copies the field into
        // mSendContent, so the draft it saves is empty and the next ShowContent opens a blank box.
        // Both attachment lists are emptied and their rows hidden, so a following send carries
        // none of them.
        findViewById<TMentionEditText>(R.id.etCommentsContent).setText("")
        findViewById<View>(R.id.view_bt).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlBtAudio).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_bt_small).visibility = View.GONE
        findViewById<View>(R.id.view_bt_bottom).visibility = View.GONE
        mQSendAudioLast.clear()//置空之前的语音
        mQSendUrl.clear()
        HideContent()
    }

//隐藏发送的UI
     fun HideContent() {
        // Saves the current text as the draft and empties the field, then swaps the real editor
        // back for the placeholder and hides the attachment toolbar and mask.
        if (softKeyboardHelper != null) {
            softKeyboardHelper!!.hideSoftKeyboard(findViewById<TMentionEditText>(R.id.etCommentsContent))
        }
         findViewById<RelativeLayout>(R.id.rlMasking).visibility = View.GONE
         findViewById<RelativeLayout>(R.id.rlMasking).showMaskLayer(false)
        mSendContent =
             findViewById<TMentionEditText>(R.id.etCommentsContent).text.toString()
         findViewById<TMentionEditText>(R.id.etCommentsContent).setText("")
        findViewById<TextView>(R.id.tvCommentsContent).visibility = View.VISIBLE
        findViewById<TMentionEditText>(R.id.etCommentsContent).visibility = View.INVISIBLE
        findViewById<RelativeLayout>(R.id.rlBtFile).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlCollection).visibility = View.GONE
    }

//显示发送的UI
    fun ShowContent(originId: String, pid: String, toUserId: String, commentType: String, commentHint: String) {
        // Restores the saved draft, whatever target it was written for, puts the cursor at its
        // end, focuses the field and raises the keyboard. It then records the reply target that
        // SendComment will send. The hint shows whom the reply goes to, for example "回复:" followed
        // by a nickname.
        findViewById<RelativeLayout>(R.id.rlMasking).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlCollection).visibility = View.VISIBLE
         findViewById<RelativeLayout>(R.id.rlMasking).showMaskLayer(true)
        findViewById<TextView>(R.id.tvCommentsContent).visibility = View.GONE
        findViewById<TMentionEditText>(R.id.etCommentsContent).visibility = View.VISIBLE
         findViewById<TMentionEditText>(R.id.etCommentsContent).setText(mSendContent)
         findViewById<TMentionEditText>(R.id.etCommentsContent).setSelection(mSendContent.length)
        findViewById<RelativeLayout>(R.id.rlBtFile).visibility = View.VISIBLE
        if (!findViewById<TMentionEditText>(R.id.etCommentsContent).hasFocus()) {
             findViewById<TMentionEditText>(R.id.etCommentsContent).setFocusable(true)
             findViewById<TMentionEditText>(R.id.etCommentsContent).isFocusableInTouchMode = true
             findViewById<TMentionEditText>(R.id.etCommentsContent).requestFocus()
            LogHelper.d("底部--获取焦点")
        }
        if (softKeyboardHelper != null) {
             softKeyboardHelper!!.showSoftKeyboard(findViewById<TMentionEditText>(R.id.etCommentsContent))
        }
        mOriginId = originId
        mPid = pid
        mToUserId = toUserId
        mCommentType = commentType
        findViewById<TMentionEditText>(R.id.etCommentsContent).setHint(commentHint)
    }

//评论的适配器
 fun initComtent() {
        // Wires the comment list. The adapter reports a status code: 1 opens a reply, 2 toggles
        // the like using the current isLikes, 3 opens the author's profile and 4 opens the admin
        // menu. Top-level rows pass -1 as itemPosition, so the like, delete and hide observers can
        // tell a top-level row from a row inside a thread.
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvComment).layoutManager = linearLayoutManager
        mAdapter = QuestionsCommentsAdapter(this, 0, mAdmin, object : QuestionsCommentsAdapter.BeLikedListener {
            override fun onClick(bean: QuestionCommentBean.Data.Records, position: Int, status: Int, isLast: Boolean, view: View) {
                when (status) {
                    1 -> {
                        LogHelper.d("点击列表")
                        // A reply to a top-level comment uses that comment's id as both origin and
                        // pid and sends type "3".
                        ShowContent(
                            bean.commentId,
                            bean.commentId,
                            bean.userId,
                            "3",
                            "回复:" + bean.commentNickName
                        )
                    }
                    2 -> if (bean.isLikes == "0") {
                        CommentLikes(mMessageId!!, bean.commentId, position, -1)
                    } else {
                        CancelCommentLikes(mMessageId!!, bean.commentId, position, -1)
                    }
                    3 -> PersonalHomeActivity.start(this@QuestionsDetailActivity, 0, bean.userId?:"")
                    4 -> {
                        showAdminItemPopMenu(bean, position, status, isLast, view)
                    }
            }
            }

            override fun onItemClick(mCommentId: String, bean: QuestionCommentBean.Data.Children, position: Int, itemPosition: Int, status: Int, isLast: Boolean, view: View) {
                when (status) {
                    1 -> {
                        LogHelper.d("点击子列表")
                        // A reply inside a thread uses the parent comment's id as origin and the
                        // child's id as pid, and sends type "2".
                        ShowContent(
                            mCommentId,
                            bean.commentId,
                            bean.userId,
                            "2",
                            "回复:" + bean.commentNickName
                        )
                    }
                    2 -> if (bean.isLikes == "0") {
                        CommentLikes(mMessageId!!, bean.commentId, position, itemPosition)
                    } else {
                        CancelCommentLikes(mMessageId!!, bean.commentId, position, itemPosition)
                    }
                    3 -> PersonalHomeActivity.start(this@QuestionsDetailActivity, 0, bean.userId?:"")
                    4 -> {
                        showAdminItemPopMenu(mCommentId, bean, position, itemPosition, status, isLast, view)
                    }
            }
            }

            override fun onMoreCommentClick(commentId: String, offset: Int, position: Int) {
                // Loads more replies of one thread starting at the given offset. position names
                // the parent row to update.
                getMmcCommentReply(commentId, offset, position)
            }

            override fun onLongClick(bean: QuestionCommentBean.Data.Records, position: Int, status: Int, view: View) {
                showItemPopMenu(bean, position, status, view)
            }

            override fun onLongItemClick(mCommentId: String, bean: QuestionCommentBean.Data.Children, position: Int, itemPosition: Int, status: Int, view: View) {
                showItemPopMenu(mCommentId, bean, position, itemPosition, status, view)
            }

            override fun onAudioClick(mAudioPaly: ImageView, mSbAudioPaly: SeekBar, mTvProgressInfo: TextView, url: String, length: String) {
                // Each comment clip gets a click action carrying its own URL and length, and its
                // seek bar gets the shared seek handling.
                mAudioPaly.click(QuestionsDetailActivityAudioClickAction(this@QuestionsDetailActivity, mAudioPaly,mSbAudioPaly,mTvProgressInfo, url, length))
                SetSeekBar(mSbAudioPaly)
            }


        })
        findViewById<RecyclerView>(R.id.rvComment).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rvComment).isFocusable = false
        // Nested scrolling is turned off, so the whole list scrolls inside sl_questions, and
        // reaching the bottom of that view triggers the next getMmcComment. The check needs exact
        // equality. For example, a child 3000 px tall in a view 1200 px tall fires at scrollY
        // 1800.
        findViewById<RecyclerView>(R.id.rvComment).isNestedScrollingEnabled = false
        findViewById<NestedScrollView>(R.id.sl_questions).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                LogHelper.d("滑动到底---")
                getMmcComment()
            }
        })

    }

//评论功能
     fun SendComment() {
        // Text that is empty after trimming is refused only when no image and no clip are attached
        // either. Mentions are taken from the field's @ ranges that match a user confirmed in the
        // picker, each sent with its start offset and text. For example, "Hi @Ann" with a range
        // starting at 3 sends indexNo 3.
        val content =
             findViewById<TMentionEditText>(R.id.etCommentsContent).text.toString()
        if (content.trim().length == 0 && mQSendUrl.size <= 0 && mQSendAudioLast.size <= 0) {
            ToastHelper.show("请勿发布空内容")
            return
        }
         mQSendUsersLast.clear()
        val rangeList =
             findViewById<TMentionEditText>(R.id.etCommentsContent).rangeList
        for (range in rangeList) {
            if (range.type.equals("@")||range.type.equals("＠")) {
                for (qSendUsersData in mQSendUsers) {
                    if (qSendUsersData.objectId == range.id) {
                        val sendUsersData = QUsersBean.QSendUsersData()
                        sendUsersData.objectId = qSendUsersData.objectId
                        sendUsersData.objectType = qSendUsersData.objectType
                        sendUsersData.indexNo = range.from
                        sendUsersData.nickFormat = range.content
                        mQSendUsersLast.add(sendUsersData)
                    }
                }
            }
        }
        // Images are numbered from 1 in their current order just before sending. For example,
        // three images get 1, 2 and 3.
        for ((i, _) in mQSendUrl.withIndex()) {
            mQSendUrl[i].indexNo = i + 1
        }
        // The JSON body sends the raw text (untrimmed) together with the reply target that the
        // last ShowContent recorded.
        val map : JSONObject = JSONObject()
        with(map){
            put("commentContent", findViewById<TMentionEditText>(R.id.etCommentsContent).text.toString())
            put("commentType", mCommentType)
            put("messageId", mMessageId)
            put("mmcCommentMentionAdds", mQSendUsersLast)
            put("mmcCommentVoiceAdds", mQSendAudioLast)
            put("mmcCommentImageAdds", mQSendUrl)
            put("originId", mOriginId)
            put("pid", mPid)
            put("toUserId", mToUserId)

        }
        HttpConnect.networkRequest(RetrofitFactory.getServices(QuestionsApi::class.java).doCommentAdd(map), QuestionsDetailActivitySendCommentObserver(this))
    }

    fun getData(isReply:Boolean)
    {
    // Type 11 loads through getMmcMessageView and every other type through getMessage. isReply
    // reaches the observer, and through it setDatailData, which then skips rebuilding the header
    // and the comment list.
    val observable=    if (mType != null && mType == 11) {

           RetrofitFactory.getServices(QuestionsApi::class.java).getMmcMessageView(mMessageId)

        } else {

            RetrofitFactory.getServices(QuestionsApi::class.java).getMessage(mMessageId)
        }
        HttpConnect.networkRequest(observable,QuestionsDetailActivityGetDataObserver(this, isReply))
    }

    fun SetEdit() {
        // Any edit sheet still showing is closed before a new one is built. Choice 1 opens
        // QuestionsActivity with "8" to edit this question and choice 2 deletes it. The sheet
        // closes after either choice.
        if (mEditDialog != null && mEditDialog!!.isShowing) {//若存在复制的Edit对话框
            if (mEditDialog != null) mEditDialog!!.dismiss()
        }
        mEditDialog = BottomEditDialog(this) .setShareListener { dialog: Dialog, type: Int ->
                when (type) {
                    1 -> {
                        QuestionsActivity.start(
                            this,
                            "8",
                            mMessageId ?: "",
                            "" //进入到问题编辑页面
                        )
                    }
                    2 -> {
                        doMessageRemove(mMessageId)
                    }
                }
                dialog.dismiss()
            }
                .showDialog()
    }
    
    /** The question's own pictures are shown without delete buttons, so a delete never reaches here. */
    inner class SetDatailDataSmallListener : QuestionImgCheckAdapter.QuestionSmallListener {
        override fun onDeteleClick(position: Int, url: String) {
        }
    }

    /*
     * Fills the detail screen for the current question.
     */
    fun setDatailData(data: QuestionDetailBean.Data, isReply: Boolean) {
        // Always rebuilds the share data, the background and the buy button click. Only a full
        // load (isReply false) refreshes the header, counters, rights, menus, cover media, voice
        // clip and body text, and restarts the comment list at page 1.
        mBean = QuestionShareBean(data.messageId ?: "", data.title ?: "", data.coverUrl ?: "", data.content ?: "")
        if (!isReply) {
            mMessageUserId = data.userId ?: ""
            mAdmin = data.admin ?: ""
            mAllowComment = data.allowComment ?: ""
            mAllowMessage = data.allowMessage ?: ""
            // The adapter was built before the admin flag was known, so it receives the flag here.
            mAdapter?.setMessageUserId(mAdmin)
            Glide.with(this)
                    .load(data.profilePicture)
                    .error(R.mipmap.pic_defen)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .override(DisplayUtil.dp2px(this, 38f), DisplayUtil.dp2px(this, 38f))
                    .into(ivUser)
            tvName.text = data.nickName
            tvQuestionsName.text = data.title
            tvDate.text = "${data.createTime ?: ""} ${data.bizProvinceName ?: ""}"
            //点赞数，评论数，收藏数，转发数，阅读数
            tvNum.text = data.likesNum ?: "0"
            tvNum2.text = data.commentNum ?: "0"
            tvNum3.text = data.collectNum ?: "0"
            tvNum4.text = data.shareNum ?: "0"
            tvLookNum.text = "${data.readNum ?: "0"}人已看"

            //关注状态
            if ((data.followStatus ?: "") == "1") {
                tvAttention.text = "已关注"
                tvAttention.setTextColor(resources.getColor(R.color.gray_999999))
                tvAttention.setBackgroundResource(R.drawable.bg_r14_gary_f1f1f1)
            } else {
                tvAttention.text = "关注"
                tvAttention.setTextColor(resources.getColor(R.color.topic_color))
                tvAttention.setBackgroundResource(R.drawable.bg_r14_gary_f5f2ff)
            }
            //点赞
            if ((data.isLikes ?: "") == "1") {
                tvNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_log_collect_p, 0, 0, 0)
                mLikes = "1"
            } else {
                tvNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_log_collect_n, 0, 0, 0)
                mLikes = "0"
            }
            //收藏
            if ((data.isCollect ?: "") == "1") {
                tvNum3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_log_follow, 0, 0, 0)
                mCollect = "1"
            } else {
                tvNum3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_log_follow_n, 0, 0, 0)
                mCollect = "0"
            }
            //管理员显示菜单
            if (data.admin == "1") {
                imgOpen.visibility = View.VISIBLE
            } else {
                imgOpen.visibility = View.GONE
            }
            // On the user's own question the follow button is hidden and imgOpen is always shown,
            // whatever the admin flag says.
            if (data.userId == SPUtil.getUserId()) {
                //自己就隐藏关注，显示菜单
                tvAttention.visibility = View.GONE
                imgOpen.visibility = View.VISIBLE
            } else {
                tvAttention.click {
                    if (mAttention == "1") {
                        CancelUserFollow(data.userId)
                    } else {
                        UserFollow(data.userId)
                    }
                }
            }

            tvNum.setOnClickListener { tvNum ->
                if (mLikes == "0") {
                    likeSum(tvNum, data)
                } else {
                    cancelLike(tvNum, data)
                }
            }
            tvNum3.setOnClickListener { tvNum3 ->
                if (mCollect == "0") {
                    CollectSum(tvNum3, data)
                } else {
                    cancelCollect(tvNum3, data)
                }
            }
            // The question's owner gets the edit and delete sheet; anyone else who sees imgOpen
            // gets the question admin menu.
            imgOpen.click {
                if (mMessageUserId == SPUtil.getUserId()) {
                    //自己编辑
                    SetEdit()
                } else {
                    //管理员操作
                    showAdminItemPopMenu(imgOpen)
                }
            }
            ivUser.click {
                PersonalHomeActivity.start(this, 0, data.userId ?: "")
            }
            tvCommentInfo?.typeface = DisplayUtil.getTypefaceDinMedium(tvCommentInfo.context)
            tvCommentInfo?.text = "全部评论(${data.commentNum ?: "0"})"
            // The comment list restarts at page 1 on every full load.
            mPage = 1
            getMmcComment()
            if ((data.closeComment ?: "") == "1") {
                closeCommentUI()
            }
            // A positive showStyle shows the buy button and reads objectPara as JSON for the
            // goods. A group-buy id selects the group-buy label and its absence the plain buy
            // label. A price that is "0" or empty shows only the plain text; any other price shows
            // it in red, formatted by DateUtil.subZeroAndDot.
            if ((data.showStyle ?: 0) > 0) {
                //显示商品购买样式
                tvShareLog.visibility = View.VISIBLE
                val goodsBean = GsonUtil.buildGson().fromJson(data.objectPara, shareGoodsBean::class.java)
                
                if (!TextUtils.isEmpty(goodsBean?.groupBillId)) {
                    //拼团样式
                    if (goodsBean?.price != "0" && !goodsBean?.price.isNullOrEmpty()) {
                        SpannableWrap.setText("¥").textColor(resources.getColor(R.color.redE21011))
                                .append(DateUtil.subZeroAndDot(goodsBean?.price ?: "0"))
                                .textColor(resources.getColor(R.color.redE21011))
                                .append("${resources.getString(R.string.half_empty)}参与拼团")
                                .textColor(resources.getColor(R.color.gray646380))
                                .into(tvShareLog)
                    } else {
                        tvShareLog.text = "立即购买"
                    }
                } else {
                    //非拼团样式
                    if (goodsBean?.price != "0" && !goodsBean?.price.isNullOrEmpty()) {
                        SpannableWrap.setText("¥").textColor(resources.getColor(R.color.redE21011))
                                .append(DateUtil.subZeroAndDot(goodsBean?.price ?: "0"))
                                .textColor(resources.getColor(R.color.redE21011))
                                .append("${resources.getString(R.string.half_empty)}立即购买")
                                .textColor(resources.getColor(R.color.gray646380))
                                .into(tvShareLog)
                    } else {
                        tvShareLog.text = "立即购买"
                    }
                }
            } else {
                tvShareLog.visibility = View.GONE
            }
            // Cover media choose the layout: none hides every media view, one fills a single image
            // view, and more fill a three-column grid. With one item and the buy button visible,
            // the goods image slot is used instead of the normal one.
            if (CollectionUtils.isNullOrEmpty(data.mmcMessageCoverDetailDtoList)) {
                rvQuestions.visibility = View.GONE
                ivImg.visibility = View.GONE
                ivImgGoods.visibility = View.GONE
                img_start.visibility = View.GONE
            } else {
                if (data.mmcMessageCoverDetailDtoList?.size == 1) {
                    //单个图
                    rvQuestions.visibility = View.GONE

                    //显示购买入口时用商品图位
                    if (tvShareLog.visibility == View.VISIBLE) {
                        ivImgGoods.visibility = View.VISIBLE
                        ivImg.visibility = View.GONE
                    } else {
                        ivImgGoods.visibility = View.GONE
                        ivImg.visibility = View.VISIBLE
                    }

                    // An entry without videoUrl loads its image; an entry with one shows the play
                    // badge and hands the video URL to Glide.
                    if (TextUtils.isEmpty(data.mmcMessageCoverDetailDtoList?.get(0)?.videoUrl)) {
                        img_start.visibility = View.GONE
                        val options: RequestOptions = RequestOptions()
                                .placeholder(R.mipmap.error)
                                .error(R.mipmap.error)
                                .transform(GlideCircle2Transform(this@QuestionsDetailActivity, 6))
                                .dontAnimate()
                        Glide.with(this)
                                .load(data.mmcMessageCoverDetailDtoList?.get(0)?.imageUrl
                                        ?: "")
                                .apply(options)
                                .into(if (tvShareLog.visibility == View.VISIBLE) ivImgGoods else ivImg)
                    } else {
                        img_start.visibility = View.VISIBLE
                        val options: RequestOptions = RequestOptions()
                                .placeholder(R.mipmap.error)
                                .error(R.mipmap.error)
                                .transform(GlideCircle2Transform(this@QuestionsDetailActivity, 6))
                                .dontAnimate()
                        Glide.with(this)
                                .load(data.mmcMessageCoverDetailDtoList?.get(0)?.videoUrl)
                                .apply(options)
                                .into(if (tvShareLog.visibility == View.VISIBLE) ivImgGoods else ivImg)
                    }
                    // Every cover becomes a preview entry that keeps its index as position. Videos
                    // use their video URL as path, and the MIME type is read from that URL.
                    val list: MutableList<VideoMultyItem> = mutableListOf()
                    val medias = ArrayList<LocalMedia>()
                    data.mmcMessageCoverDetailDtoList?.forEachIndexed { index, coverListBean ->
                        if (TextUtils.isEmpty(coverListBean.videoUrl)) {
                            list.add(VideoMultyItem(null, 2, coverListBean.imageUrl, index))
                            medias.add(LocalMedia().apply {
                                path = coverListBean.imageUrl
                                position = index
                                mimeType = FileUtils.getMIMEType(coverListBean.imageUrl)
                            })
                        } else {
                            list.add(VideoMultyItem(coverListBean.videoUrl, 1, coverListBean.videoUrl, index))
                            medias.add(LocalMedia().apply {
                                path = coverListBean.videoUrl
                                position = index
                                mimeType = FileUtils.getMIMEType(coverListBean.videoUrl)
                            })
                        }
                    }
                    (if (tvShareLog.visibility == View.VISIBLE) ivImgGoods else ivImg).click {
                        PictureSelector.create(this@QuestionsDetailActivity)
                                .openGallery(PictureMimeType.ofAll())
                                .imageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(0, medias)
                    }
                } else {
                    //多个图
                    rvQuestions.visibility = View.VISIBLE
                    ivImg.visibility = View.GONE
                    ivImgGoods.visibility = View.GONE
                    img_start.visibility = View.GONE
                    // The grid turns its own scrolling off, so the outer scroll view moves the
                    // page.
                    val customGridLayoutManager1 = CustomGridLayoutManager(this, 3).apply {
                        this.setScrollEnabled(false)
                    }
                    rvQuestions.layoutManager = customGridLayoutManager1
                    mQuestionsAdapter = QuestionImgCheckAdapter(false, R.layout.item_questions_img_check, data.mmcMessageCoverDetailDtoList.toMutableList(), this.SetDatailDataSmallListener())

                    val list: MutableList<VideoMultyItem> = mutableListOf()
                    val medias = ArrayList<LocalMedia>()
                    data.mmcMessageCoverDetailDtoList?.forEachIndexed { index, coverListBean ->
                        if (TextUtils.isEmpty(coverListBean.videoUrl)) {
                            list.add(VideoMultyItem(null, 2, coverListBean.imageUrl, index))
                            medias.add(LocalMedia().apply {
                                path = coverListBean.imageUrl
                                position = index
                                mimeType = FileUtils.getMIMEType(coverListBean.imageUrl)
                            })
                        } else {
                            list.add(VideoMultyItem(coverListBean.videoUrl, 1, coverListBean.videoUrl, index))
                            medias.add(LocalMedia().apply {
                                path = coverListBean.videoUrl
                                position = index
                                mimeType = FileUtils.getMIMEType(coverListBean.videoUrl)
                            })
                        }
                    }

                    mQuestionsAdapter?.setOnItemClickListener { adapter, view, position ->
                        PictureSelector.create(this@QuestionsDetailActivity)
                                .openGallery(PictureMimeType.ofAll())
                                .imageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(position, medias)
                    }
                    rvQuestions.adapter = mQuestionsAdapter
                }
            }
            if (CollectionUtils.isNullOrEmpty(data.mmcMessageVoiceDetailDtoList)) {
                rlAudio.visibility = View.GONE
            } else {
                // Only the first voice entry is shown and played. Its length in seconds appears
                // with a trailing quote mark, for example 12".
                tvProgressInfo.text = "${data.mmcMessageVoiceDetailDtoList?.get(0)?.length}\""
                rlAudio.visibility = View.VISIBLE
                imgAudioPaly.click {
                    setAudio(imgAudioPaly, SbAudioPaly, tvProgressInfo, data.mmcMessageVoiceDetailDtoList?.get(0)?.voiceUrl
                            ?: "", data.mmcMessageVoiceDetailDtoList?.get(0)?.length ?: "")
                }
                SetSeekBar(SbAudioPaly)
            }

            // Mention and topic links are laid over the body from their offsets: each span starts
            // at indexNo and is as long as its format text. For example, indexNo 5 with "@Ann"
            // covers characters 5 to 9. If any span falls outside the text, setSpan throws and the
            // catch shows the plain body without links.
            try {
                var mBuilderForumContent: SpannableStringBuilder = SpannableStringBuilder()
                mBuilderForumContent.append(data.content)
                bean@ for (unused in emptyList<Unit>()) {}
                data.mentionUsers?.forEach { mentionUser ->
                    val clickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            PersonalHomeActivity.start(this@QuestionsDetailActivity, 0, mentionUser.objectId ?: "")
                        }
                    }
                    mBuilderForumContent.setSpan(clickableSpan, mentionUser.indexNo, mentionUser.indexNo + mentionUser.mentionFormat?.length!!, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    mBuilderForumContent.setSpan(BeLikedAdapter.NoUnderlineSpan(), mentionUser.indexNo, mentionUser.indexNo + mentionUser.mentionFormat?.length!!, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    mBuilderForumContent.setSpan(ForegroundColorSpan(resources.getColor(R.color.blueBF47F7)), mentionUser.indexNo, mentionUser.indexNo + mentionUser.mentionFormat?.length!!, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                data.topic?.forEach { topic ->
                    val topicSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            QuestionsTopicActivity.start(this@QuestionsDetailActivity, topic.topicId ?: "", topic.topicFormat
                                    ?: "")
                        }
                    }
                    mBuilderForumContent.setSpan(topicSpan, topic.indexNo, topic.indexNo + topic.topicFormat?.length!!, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    mBuilderForumContent.setSpan(BeLikedAdapter.NoUnderlineSpan(), topic.indexNo, topic.indexNo + topic.topicFormat?.length!!, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    mBuilderForumContent.setSpan(ForegroundColorSpan(resources.getColor(R.color.blueBF47F7)), topic.indexNo, topic.indexNo + topic.topicFormat?.length!!, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // LinkMovementMethod is needed for the ClickableSpans to get taps; without it the
                // links are only coloured.
                tvContent?.movementMethod = LinkMovementMethod.getInstance()
                tvContent?.text = mBuilderForumContent
            } catch (e: Exception) {
                tvContent?.text = data.content
            }

        }


        // The custom background is read from the preferences and loaded without memory or disk
        // cache, so a newly chosen image under the same key is fetched again. A stored
        // transparency is applied to a mutated copy, so other users of the same drawable keep
        // their alpha; Drawable alpha runs from 0 to 255.
        if (!TextUtils.isEmpty(SPUtil.getString("设置背景"))) {
            Glide.with(this).load(SPUtil.getString("设置背景"))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable>?
                        ) {
                            if (!TextUtils.isEmpty(SPUtil.getString("设置背景透明"))) {
                                val mDrawable = resource.mutate()
                                mDrawable.alpha = SPUtil.getString("设置背景透明").toInt()
                                img_question_bg.setImageDrawable(mDrawable)
                            } else {
                                img_question_bg.setImageDrawable(resource)
                            }
                            img_question_bg.visibility = View.VISIBLE
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
        } else {
            img_question_bg.visibility = View.GONE
        }
        setUI()
        // The buy button's click action gets the latest data on every load, including reply
        // reloads.
        tvShareLog?.click(DetailDataClickAction(data, this))
    }

    //弹出分享选择框
    fun shareLog() {
        // An open share sheet is dismissed before a new one is built. The chosen platform goes to
        // startShare, which needs mBean and so does nothing before the first load.
        if (mShareDialog != null && mShareDialog?.isShowing == true) {
            mShareDialog?.dismiss()
        }
        mShareDialog = BottomShareDialog(this@QuestionsDetailActivity, false, false, false)
            .setShareListener { dialog, shareType ->
                startShare(shareType)
                dialog.dismiss()
            }.showDialog()
    }

    //关闭评论UI
    fun closeCommentUI() {
        // Turns comment input off and hides the list and the bottom bar, while the header shows
        // that comments are closed.
        findViewById<TextView>(R.id.tvCommentInfo)?.text = "评论已关闭"
        findViewById<TMentionEditText>(R.id.etCommentsContent)?.isEnabled = false
        findViewById<TMentionEditText>(R.id.etCommentsContent)?.isFocusable = false
        findViewById<TMentionEditText>(R.id.etCommentsContent)?.isFocusableInTouchMode = false
        findViewById<RecyclerView>(R.id.rvComment)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_bottom)?.visibility = View.GONE
    }

    //获取@人员信息
    fun getUsers() {
        // The result is handled in QuestionsDetailActivityGetUsersObserver, not here.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).getMessageUsers(""),
            QuestionsDetailActivityGetUsersObserver(this@QuestionsDetailActivity)
        )
    }

    //取消关注用户
    fun CancelUserFollow(followersId: String) {
        // The body sends the current user as followersId and the author being unfollowed as
        // userId. UserFollow below uses the same shape.
        val map = JSONObject()
        map["followersId"] = SPUtil.getUserId()
        map["userId"] = followersId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doCancelUserFollow(map),
            CancelUserFollowObserver(this@QuestionsDetailActivity)
        )
    }

    //关注用户
    fun UserFollow(followersId: String) {
        val map = JSONObject()
        map["followersId"] = SPUtil.getUserId()
        map["userId"] = followersId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doUserFollow(map),
            UserFollowObserver(this@QuestionsDetailActivity)
        )
    }

    //收藏话题
    fun UserCollect(messageId: String) {
        // Collect and uncollect send only the message id.
        val map = JSONObject()
        map["messageId"] = messageId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doMmcMessageCollect(map),
            UserCollectObserver(this@QuestionsDetailActivity)
        )
    }

    //取消收藏话题
    fun CancelUserCollect(messageId: String) {
        val map = JSONObject()
        map["messageId"] = messageId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doCancelMmcMessageCollect(map),
            CancelUserCollectObserver(this@QuestionsDetailActivity)
        )
    }

    // Like, unlike, collect and uncollect the question from its counters; the observers switch the
    // counter's icon, number and flag.
    fun likeSum(view: View, data: QuestionDetailBean.Data) = UserLikes(data.messageId ?: "")

    /**
     * Both the like and the collect counters pass their data's messageId, using "" when it is
     * null.
     */
    fun cancelLike(view: View, data: QuestionDetailBean.Data) = CancelUserLikes(data.messageId ?: "")

    fun CollectSum(view: View, data: QuestionDetailBean.Data) = UserCollect(data.messageId ?: "")

    fun cancelCollect(view: View, data: QuestionDetailBean.Data) = CancelUserCollect(data.messageId ?: "")

    //点赞话题
    fun UserLikes(messageId: String) {
        // Like and unlike for the question itself send only the message id; comment likes use
        // CommentLikes.
        val map = JSONObject()
        map["messageId"] = messageId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doMmcMessageLikes(map),
            QuestionsDetailActivityUserLikesObserver(this@QuestionsDetailActivity)
        )
    }

    //取消点赞话题
    fun CancelUserLikes(messageId: String) {
        val map = JSONObject()
        map["messageId"] = messageId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doMmcMessageLikesCancel(map),
            QuestionsDetailActivityCancelUserLikesObserver(this@QuestionsDetailActivity)
        )
    }

    //删除评论
    fun delComment(commentId: String, position: Int, itemPosition: Int) {
        // Deleting one's own comment sends the id in the URL, while the admin delete below sends
        // it in a JSON body. position and itemPosition go to the observer so it can update the
        // matching row; itemPosition is -1 for a top-level comment.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .delMmcComment(commentId),
            DelCommentObserver(this@QuestionsDetailActivity, itemPosition, position)
        )
    }

    //删除评论（管理员）
    fun delCommentAdmin(commentId: String, position: Int, itemPosition: Int) {
        val map = JSONObject()
        map["commentId"] = commentId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doCommentRemove(map),
            DelCommentAdminObserver(this@QuestionsDetailActivity, itemPosition, position)
        )
    }

    //隐藏评论
    fun hideComment(commentId: String, position: Int, itemPosition: Int) {
        // Hiding goes through doCommentFlag with the comment id, and the observer gets both
        // positions in the same way as for a delete.
        val map = JSONObject()
        map["commentId"] = commentId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doCommentFlag(map),
            HideCommentObserver(itemPosition, this@QuestionsDetailActivity, position)
        )
    }

    //关闭评论接口
    fun closeComment() {
        // Sends closeComment "1" for this question. closeMessage below sends publishFlag "3"
        // instead.
        val map = JSONObject()
        map["messageId"] = mMessageId
        map["closeComment"] = "1"
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doMessageCloseCommen(map),
            CloseCommentObserver(this@QuestionsDetailActivity)
        )
    }

    //关闭话题接口
    fun closeMessage() {
        val map = JSONObject()
        map["messageId"] = mMessageId
        map["publishFlag"] = "3"
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doMessagePublishFlag(map),
            CloseMessageObserver(this@QuestionsDetailActivity)
        )
    }

    //允许(禁止)互动接口-doAllowMessage
    fun allowMessage(userId: String, allowMessage: String, type: Int) {
        // allowMessage carries the new value. type tells the observer which menu asked: -1 the
        // manage menu, 0 the question menu, 1 a top-level comment, 2 a comment inside a thread.
        val map = JSONObject()
        map["userId"] = userId
        map["allowMessage"] = allowMessage
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doAllowMessage(map),
            AllowMessageObserver(type, this@QuestionsDetailActivity, allowMessage)
        )
    }

    //允许(禁止)评论接口-doAllowComment
    fun allowComment(userId: String, allowMessage: String, type: Int) {
        // The third parameter is the new commenting right, even though it shares the name
        // allowMessage; it is sent as allowComment.
        val map = JSONObject()
        map["userId"] = userId
        map["allowComment"] = allowMessage
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doAllowComment(map),
            AllowCommentObserver(type, this@QuestionsDetailActivity, allowMessage)
        )
    }

    //评论-点赞接口
    fun CommentLikes(messageId: String, commentId: String, position: Int, itemPosition: Int) {
        // Like and unlike for a comment send the question and comment ids. Both positions go to
        // the observer, with -1 as itemPosition for a top-level comment.
        val map = JSONObject()
        map["messageId"] = messageId
        map["commentId"] = commentId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doCommentLikes(map),
            QuestionsDetailActivityCommentLikesObserver(this@QuestionsDetailActivity, position, itemPosition)
        )
    }

    //评论-取消点赞接口
    fun CancelCommentLikes(messageId: String, commentId: String, position: Int, itemPosition: Int) {
        val map = JSONObject()
        map["messageId"] = messageId
        map["commentId"] = commentId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doCancelCommentLikes(map),
            QuestionsDetailActivityCancelCommentLikesObserver(this@QuestionsDetailActivity, position, itemPosition)
        )
    }

    //转发
    fun doMmcMessageShared(messageId: String) {
        // Records a share of the question. onEvent calls it when a share success event arrives.
        val map = JSONObject()
        map["messageId"] = messageId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doMmcMessageShared(map),
            DoMmcMessageSharedObserver(this@QuestionsDetailActivity)
        )
    }

    //删除话题
    fun doMessageRemove(messageId: String) {
        val map = JSONObject()
        map["messageId"] = messageId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doMessageRemove(map),
            DoMessageRemoveObserver(this@QuestionsDetailActivity)
        )
    }

    /**
     * 弹出@人员选择框
     */
    private fun showParaDialog(title: String, type: Int, list: List<QUsersBean.QUsersData>) {
        // Builds a fresh picker each time, closing any open one. On confirmation the new names
        // must fit within 300 characters in total: a field of 290 plus a name of 8 gives 298 and
        // goes ahead, while 295 plus 8 gives 303 and is refused with a toast.
        if (mParaDialog != null && mParaDialog?.isShowing == true) {
            mParaDialog?.dismiss()
        }
        mParaDialog = BottomQuestionsDialog(this@QuestionsDetailActivity)
            .setTitle(title)
            .setType(type)
            .setData(list)
            .setParamListener(object : BottomQuestionsDialog.ParamChangeListener {
                override fun paraChange(
                    list: List<QUsersBean.QUsersData>?,
                    name: String
                ) {

                    var number = findViewById<TMentionEditText>(R.id.etCommentsContent)?.text?.toString()?.length
                    if (number == null) {
                        number = 0
                    }
                    if ((number + name.length) <= 300) {
                        var dListCodeFormat = mutableListOf<String>()
                        var dListId = mutableListOf<String>()
                        // Every @ range is first marked for removal and other ranges are kept.
                        // Each user selected in the picker becomes a confirmed mention and, if the
                        // text already has that user's range, keeps it. Selected users without a
                        // range are queued with their codeFormat for insertion.
                        mQSendUsers.clear()
                        val listEt = findViewById<TMentionEditText>(R.id.etCommentsContent).getRangeList()
                        for (item in listEt) {
                            //判断是否是@的人员或岗位
                            if (item.type.equals("@") || item.type.equals("＠")) {
                                item.isShow = false
                            } else {
                                item.isShow = true
                            }
                        }
                        if (list != null) {
                            for (i in list.indices) {
                                //获取已选人员集合
                                val data = list[i]
                                if (data.isForcedEnd == "1") {
                                    val qData = QUsersBean.QSendUsersData()
                                    qData.objectId = data.objectId
                                    qData.objectType = data.objectType
                                    qData.nickFormat = data.nameFormat
                                    mQSendUsers.add(qData)
                                    var value = false
                                    val listEt =
                                        findViewById<TMentionEditText>(R.id.etCommentsContent).getRangeList()
                                    for (item in listEt) {
                                        //已在输入框中的人员保留
                                        if (item.id.equals(data.objectId)) {
                                            item.isShow = true
                                            value = true
                                        }
                                    }
                                    if (!value) {
                                        //未在输入框中的人员待插入
                                        dListId.add(data.objectId)
                                        dListCodeFormat.add(data.codeFormat)
                                    }
                                }
                            }
                        }
                        LogHelper.d("用户个数--" + mQSendUsers.size)
                        // Ranges still marked for removal belong to users deselected in the
                        // picker, and deteleData cuts their text from the field. The loop walks a
                        // snapshot copy so it is not disturbed by changes to the field's own list.
                        rangeList.clear()
                        rangeList.addAll(findViewById<TMentionEditText>(R.id.etCommentsContent).getRangeList())
                        for (i in rangeList.indices) {
                            val item = rangeList[i]
                            if (!item.isShow) {
                                LogHelper.d("数据detele" + item.from + "---" + item.to + "---" + item.id + "---" + item.content + "---" + i)
                                deteleData(item.from, item.to, item.id, i)
                            }
                        }
                        // Queued users are inserted at the cursor; mTypeAdd decides whether the
                        // first character of their text is kept.
                        if (dListId.size > 0) {
                            updateInputText(
                                dListId as ArrayList<String>,
                                dListCodeFormat as ArrayList<String>,
                                mTypeAdd
                            )
                        }
                    } else {
                        ToastHelper.show("内容字数会超长，请删除部分内容，再重新选择。")
                    }
                }
            })
        mParaDialog?.show()
    }

    private fun showConfirmDialog(title: String, content: String) {
        // Both buttons only close the dialog.
        if (mTipDialog != null && mTipDialog!!.isShowing()) mTipDialog!!.dismiss()
        mTipDialog = CustomizeTipDialog(this)
            .setTitle(title)
            .setContent(content)
            .setConfirmListener("确定") { tipDialog: CustomizeTipDialog? -> tipDialog!!.dismiss() }
            .setCancelListener("取消") { tipDialog: CustomizeTipDialog? -> tipDialog!!.dismiss() }
            .showDialog()
    }

    /**
     * With the microphone permission already granted, the recorder opens at once. Otherwise the
     * request runs with an explanation dialog, and the early return leaves the recorder to the
     * result callback, which opens it on full grant or offers the system settings on any denial.
     */
    fun saveAudio() {
        val permissionList: MutableList<IPermission> = ArrayList<IPermission>()
        permissionList.add(PermissionLists.getRecordAudioPermission())
        if (!XXPermissions.isGrantedPermissions(
                this@QuestionsDetailActivity,
                permissionList as MutableList<IPermission?>
            )
        ) {
            val dialogInterceptor = CustomPermissionInterceptor()
            dialogInterceptor.setTitle("申请获取麦克风权限说明")
            dialogInterceptor.setContent("为方便您发送语音消息，进行摄像和音视频通话，请允许我们访问麦克风。")
            XXPermissions.with(this@QuestionsDetailActivity)
                .permissions(permissionList)
                .interceptor(dialogInterceptor)
                .request(object : OnPermissionCallback {
                    override fun onResult(
                        grantedList: MutableList<IPermission?>,
                        deniedList: MutableList<IPermission?>
                    ) {
                        if (deniedList.isEmpty()) {
                            showAudioDialog()
                        } else {
                            DialogFactory.createConfirmDialog(
                                this@QuestionsDetailActivity,
                                "申请获取麦克风权限被拒绝，请到应用设置的权限管理中恢复",
                                "确定",
                                "取消",
                                false
                            ) { dialog: DialogInterface?, which: Int ->
                                PLVFastPermission.getInstance().jump2Settings(this@QuestionsDetailActivity)
                            }
                        }
                    }
                })
            return
        }
        showAudioDialog()
    }

    private fun showAudioDialog() {
        if (mAudioDialog != null && mAudioDialog!!.isShowing()) mAudioDialog!!.dismiss()
        // The recorder returns a local file path and a length, and sendAmr uploads the file before
        // the clip row is shown.
        mAudioDialog = BottomQuestionsAudioDialog(this)
            .setParamListener(object : BottomQuestionsAudioDialog.ParamChangeListener {
                override fun paraChange(url: String, length: Int) {
                    LogHelper.d("回调url=$url")
                    sendAmr(url, length)
                }
            })
        mAudioDialog?.show()
    }

    /**
     * The divider lines are hidden only when no image is attached, because the image strip still
     * needs them. The uploaded object of the first clip is deleted, the list is emptied and any
     * playback stops.
     */
    fun deleteAudio() {
        // 删除音频
        val rlBtAudio = findViewById<View>(R.id.rlBtAudio) as RelativeLayout
        rlBtAudio.visibility = View.GONE
        if (mQSendUrl.size <= 0) {
            findViewById<View>(R.id.view_bt).visibility = View.GONE
            findViewById<View>(R.id.view_bt_bottom).visibility = View.GONE
        }
        if (mQSendAudioLast.size > 0) {
            val URLkey = mQSendAudioLast.get(0)!!.getVoiceUrl()
            deleteOssFile(URLkey!!)
        }
        mQSendAudioLast.clear()
        AudioPlayer.getInstance().stopPlay()
    }

    fun deleteOssFile(url: String) {
        // Uses the same first argument as the uploads, so the key deleted is the one the clip was
        // stored under.
        val file = AliyunUploadFile(DeleteOssFileCallback())
        file.DeleteFile("dfwl-mmc-object", url, 0)
    }

    fun setAudio(
        mAudioPaly: ImageView,
        mSbAudioPaly: SeekBar,
        mTvProgressInfo: TextView,
        mVoiceUrl: String,
        length: String
    ) {
        // Only one clip plays at a time: pressing a different clip stops the previous one and
        // resets its icon, seek bar and label to the full length in seconds.
        if (mPalyView != null && mPalyView != mAudioPaly) {
            AudioPlayer.getInstance().stopPlay()
            isPaly = false
            if (mPalyView != null) {
                mPalyView!!.setImageResource(R.mipmap.ic_q_audio_paly)
            }
            if (mPalySbView != null) {
                mPalySbView!!.setProgress(0)
            }
            if (mPalyTime != null) {
                mPalyTime!!.setText("" + mPalyTimeNum?.div(1000) + '"')
            }
        }
        if (isPaly) {
            //正在播放
            isPaly = false
            mAudioPaly.setImageResource(R.mipmap.ic_q_audio_paly)
            AudioPlayer.getInstance().pauseRecord()

            isPause = false
        } else {
            isPaly = true
            mAudioPaly.setImageResource(R.mipmap.ic_q_audio_pause)
            isPause = true
            // When playRecord() reports false, playback starts from the URL and a new ticker
            // begins. length is in seconds, so "12" gives a 12 000 ms ticker. The completion
            // callback restores this clip's icon, seek bar and label.
            if (AudioPlayer.getInstance().playRecord() == false) { // 回放
                AudioPlayer.getInstance().startPlay(mVoiceUrl) { isStop ->
                    if (isStop) {
                        LogHelper.d("播放结束AudioPaly")
                        isPaly = false
                        mAudioPaly.setImageResource(R.mipmap.ic_q_audio_paly)
                        mSbAudioPaly.setProgress(0)
                        mTvProgressInfo.setText("" + length + '"')
                    } else {
                        LogHelper.d("关闭播放AudioPaly")
                    }
                }
                setProgressrTime(
                    ("" + length)!!.toLong() * 1000,
                    mSbAudioPaly,
                    mAudioPaly,
                    mTvProgressInfo
                ) //设置播放时长
            }
        }
    }

    fun SetSeekBar(mSBPaly: SeekBar) {
        mSBPaly.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seekBar?.isSelected = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.isSelected = false
                // Maps the 0 to 100 seek bar onto the player's duration and also moves the ticker.
                // For example, a duration of 12 000 at progress 50 gives 50 × 120 = 6000 ms. The
                // integer division drops the remainder, so a duration of 150 gives only 1 per
                // step.
                countDown = (seekBar?.progress ?: 0) * (AudioPlayer.getInstance().getDuration() / 100)
                AudioPlayer.getInstance().palySeekTo(countDown)
            }
        })
    }

    /**
     * 打开相机 相册
     */
    fun addImg() {
        // The same flow as saveAudio, for storage and camera: the gallery opens at once when all
        // three permissions are granted, and otherwise only from the request callback.
        val permissionList: MutableList<IPermission> = ArrayList<IPermission>()
        permissionList.add(PermissionLists.getWriteExternalStoragePermission())
        permissionList.add(PermissionLists.getReadExternalStoragePermission())
        permissionList.add(PermissionLists.getCameraPermission())
        if (!XXPermissions.isGrantedPermissions(
                this@QuestionsDetailActivity,
                permissionList as MutableList<IPermission?>
            )
        ) {
            val dialogInterceptor = CustomPermissionInterceptor()
            dialogInterceptor.setTitle("申请获取存储、相机权限说明")
            dialogInterceptor.setContent("为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。\n为方便您拍摄照片或视频以发送给朋友，以及进行视频通话，请允许我们访问摄像头。")
            XXPermissions.with(this@QuestionsDetailActivity)
                .permissions(permissionList)
                .interceptor(dialogInterceptor)
                .request(object : OnPermissionCallback {
                    override fun onResult(
                        grantedList: MutableList<IPermission?>,
                        deniedList: MutableList<IPermission?>
                    ) {
                        if (deniedList.isEmpty()) {
                            OpenFile()
                        } else {
                            DialogFactory.createConfirmDialog(
                                this@QuestionsDetailActivity,
                                "申请获取存储、相机权限被拒绝，请到应用设置的权限管理中恢复",
                                "确定",
                                "取消",
                                false
                            ) { dialog: DialogInterface?, which: Int ->
                                PLVFastPermission.getInstance().jump2Settings(this@QuestionsDetailActivity)
                            }
                        }
                    }
                })
            return
        }
        OpenFile()
    }

    /**
     * 打开相机查看
     */
    fun OpenFile() {
        // Caps the draft at five images in total by lowering the picker's limit. For example, with
        // 3 attached at most 2 more can be picked. The result comes back through onActivityResult
        // as request 188.
        if (mQSendUrl.size >= 5) {
            ToastHelper.show("最多选择5张")
        } else {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(5 - mQSendUrl.size)
                .imageSpanCount(4)
                .isWithVideoImage(true)
                .isCompress(true)
                .minimumCompressSize(200)
                .forResult(188)
        }
    }

    fun OpenFileCheck(it: Int, dataList: List<LocalMedia?>?) {
        // Opens the library's full-screen preview at the given index.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofAll())
            .imageEngine(GlideEngine.createGlideEngine())
            .openExternalPreview(it, dataList)
    }

    fun updateInputText(
        ids: java.util.ArrayList<String>,
        names: java.util.ArrayList<String>,
        type: String
    ) {
        // An empty id list leaves the text untouched.
        if (ids.isEmpty()) {
            return
        }
        if (findViewById<TMentionEditText>(R.id.etCommentsContent) != null) {

            val mentionMap = getDisplayAtNameMap(ids, names)
            findViewById<TMentionEditText>(R.id.etCommentsContent).setMentionMap(mentionMap)
            // selectionEnd is -1 when the field has no selection, and then nothing is inserted.
            // For type "" the first character is cut off the display text. For example, "@Ann @Bo
            // " becomes "Ann @Bo ", since the user already typed the first sign.
            val start: Int = findViewById<TMentionEditText>(R.id.etCommentsContent).selectionEnd
            if (start != -1) {
                if (type == "") {
                    displayInputString =
                        displayInputString!!.substring(1, displayInputString!!.length)
                }
                val text: String =
                    findViewById<TMentionEditText>(R.id.etCommentsContent).getText()!!
                        .insert(start, displayInputString).toString()
                // The whole text is rebuilt with every range coloured, and the cursor is placed
                // right after the inserted names.
                val builder = SpannableStringBuilder()
                builder.append(text)
                for (range in findViewById<TMentionEditText>(R.id.etCommentsContent).getRangeList()) {
                    builder.setSpan(
                        ForegroundColorSpan(getResources().getColor(R.color.blueBF47F7)),
                        range.from,
                        range.to,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                findViewById<TMentionEditText>(R.id.etCommentsContent).setText(builder)
                findViewById<TMentionEditText>(R.id.etCommentsContent).setSelection(start + displayInputString!!.length)
                // Focus and keyboard are only brought back when the field holds text.
                if (findViewById<TMentionEditText>(R.id.etCommentsContent).getText()
                        .toString().length > 0
                ) {
                    if (!findViewById<TMentionEditText>(R.id.etCommentsContent).hasFocus()) {
                        findViewById<TMentionEditText>(R.id.etCommentsContent).setFocusable(true)
                        findViewById<TMentionEditText>(R.id.etCommentsContent).setFocusableInTouchMode(
                            true
                        )
                        findViewById<TMentionEditText>(R.id.etCommentsContent).requestFocus()
                        LogHelper.d("获取焦点")
                    }
                    if (softKeyboardHelper != null) {
                        softKeyboardHelper!!.showSoftKeyboard(
                            findViewById<TMentionEditText>(
                                R.id.etCommentsContent
                            )
                        )
                    }
                }
            }
        }
    }

    private fun getDisplayAtNameMap(
        ids: java.util.ArrayList<String>,
        names: java.util.ArrayList<String>
    ): MutableMap<String, String> {
        val mentionMap: MutableMap<String, String> = HashMap()
        displayInputString = ""
        var i = 0
        while (i <= ids.size - 1) {
            mentionMap[ids[i]] = names[i]
            displayInputString += names[i]
            i++
        }
        return mentionMap
    }


    fun AlertDeteleData(
        from: Int,
        to: Int,
        s: String,
        position: Int
    ) {
        ConfirmDialog(this, "确定删除这条消息？", false, R.style.CustomDialog)
            .setOnClickListener { isTrue ->
                if (isTrue) {
                    deteleData(from, to, s, position)
                }
            }
            .show()
    }

    fun deteleData(
        from: Int,
        to: Int,
        id: String,
        position: Int
    ) {
        val text = findViewById<TMentionEditText>(R.id.etCommentsContent).text!!
        val sequence = text.removeRange(from, to)
        findViewById<TMentionEditText>(R.id.etCommentsContent).mentionList.remove(id)
        findViewById<TMentionEditText>(R.id.etCommentsContent).setText(sequence)
        val builder = SpannableStringBuilder()
        builder.append(sequence)
        findViewById<TMentionEditText>(R.id.etCommentsContent).rangeList.forEach {
            builder.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.blueBF47F7)),
                it.from,
                it.to,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            LogHelper.d("数据--it.from=${it.from}--it.to=${it.to}")
        }
        findViewById<TMentionEditText>(R.id.etCommentsContent).setText(builder)
        findViewById<TMentionEditText>(R.id.etCommentsContent).setSelection(builder.length)
    }

    fun getMmcComment() {
        // Pages of 10 comments. With a comment id (including null) the overload that also sends
        // that id is used.
        if (mCommentId == "") {
            HttpConnect.networkRequest(
                RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getMmcCommentAppPage(mMessageId, mPage, 10), GetMmcCommentObserver(this)
            )
        } else {
            HttpConnect.networkRequest(
                RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getMmcCommentAppPage(
                        mMessageId,
                        mCommentId,
                        mPage, 10
                    ), GetMmcCommentObserver(this)
            )
        }
    }

    fun getMmcCommentReply(commentId: String, offset: Int, position: Int) {
        // offset is passed straight to getMmcCommentReplyAppPage, and position tells the observer
        // which parent row gets the replies.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .getMmcCommentReplyAppPage(commentId, mMessageId, offset),
            GetMmcCommentReplyObserver(this, position)
        )
    }

    internal fun setData(list: List<QuestionCommentBean.Data.Records>) {
        // setData replaces the whole list and addData appends one page.
        mAdapter.setData(list.toMutableList())
    }

    internal fun addData(list: List<QuestionCommentBean.Data.Records>) {
        mAdapter.addData(list)
    }

    fun getFileName(url: String, position: Int): String {
        // Builds the object key from the file's MIME type: "v/" for video, "i/" for image and
        // "amr/" for anything else, followed by the date from DateUtil.getYMD, the user's assist
        // code, an id from CommonUtil.getMyUUIDImg and the file type of the name. position does
        // not change the key.
        val file = File(url)
        val mimeType: String = FileUtils.getMIMEType(file)
        if (mimeType.startsWith("video")) {
            return "v/" + DateUtil.getYMD() + SPUtil.getUserAssistCode() + CommonUtil.getMyUUIDImg() + FileUtils.getFileType(
                file.name
            )
        } else if (FileUtils.getMIMEType(file).startsWith("image")) {
            return "i/" + DateUtil.getYMD() + SPUtil.getUserAssistCode() + CommonUtil.getMyUUIDImg() + FileUtils.getFileType(
                file.name
            )
        }else {
            return "amr/" + DateUtil.getYMD() + SPUtil.getUserAssistCode() + CommonUtil.getMyUUIDImg() + FileUtils.getFileType(
                file.name
            )
        }
    }

    fun sendAmr(urlpath: String,length:Int) {
        // Uploads a recorded clip under an "amr/" key, unless its MIME type reads as video or
        // image. The callback keeps the length for setAudioVISIBLE.
        AliyunUploadFile(SendAmrUploadCallback(length,this))
            .UploadFile(
                "dfwl-mmc-object",
                getFileName(urlpath, 0),
                urlpath, 0
            )

    }

    fun setAudioVISIBLE(length:Int){
        // Runs on the UI thread so it can be called from an upload callback. length is in
        // milliseconds and is shown in whole seconds, for example 7300 as 7". If the compose box
        // is closed it is opened as a comment on the question, which resets the reply target.
        runOnUiThread {
            findViewById<RelativeLayout>(R.id.rlBtAudio).visibility=View.VISIBLE
            findViewById<View>(R.id.view_bt).visibility=View.VISIBLE
            findViewById<View>(R.id.view_bt_bottom).visibility=View.INVISIBLE
            findViewById<TextView>(R.id.tvBtProgressInfo).text = "${length/1000}${"\""}"
            findViewById<ImageView>(R.id.imgBtAudioPaly)
                .setImageResource(R.mipmap.ic_q_audio_paly)
            findViewById<SeekBar>(R.id.SbBtAudioPaly)
                .progress = 0
            if (findViewById<RelativeLayout>(R.id.rlMasking).visibility==View.GONE){
                ShowContent(
                    originId = "0",
                    pid = "0",
                    toUserId = "0",
                    commentType = "1",
                    "我来说两句..."
                )

            }
        }
    }

    fun setSmallVISIBLE() {

        runOnUiThread {
            if (findViewById<RelativeLayout>(R.id.rlMasking).visibility==View.GONE){
                ShowContent(
                    originId = "0",
                    pid = "0",
                    toUserId = "0",
                    commentType = "1",
                    "我来说两句..."
                )

            }
            if (mSamllAdapter==null){
                findViewById<RecyclerView>(R.id.rv_bt_small).layoutManager =
                    LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

                mSamllAdapter = QuestionSmallAdapter(true,
                    R.layout.item_questions_detail_small, mQSendUrl,
                    SmallImageDeleteListener(this)
                )

                mSamllAdapter?.setOnItemClickListener { adapter, view, position ->
                    var mList = ArrayList<String>()
                    mQSendUrl.forEach {
                        mList.add(it.imageUrl)
                    }

                    ImagePreview
                        .getInstance()
                        // 上下文，必须是activity
                        .setContext(this)
                        // 设置从第几张开始看（索引从0开始）
                        .setIndex(position)
                        .setImageList(mList)
                        // 设置是否显示下载按钮
                        .setShowDownButton(false)
                        // 设置加载策略
                        .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                        // 设置缩放动画时长
                        .setZoomTransitionDuration(300)
                        // 开始预览
                        .start()
                }
                findViewById<RecyclerView>(R.id.rv_bt_small).adapter = mSamllAdapter
                findViewById<RecyclerView>(R.id.rv_bt_small).visibility=View.VISIBLE
                findViewById<View>(R.id.view_bt_bottom).visibility=View.INVISIBLE
                findViewById<View>(R.id.view_bt).visibility=View.VISIBLE
                LogHelper.d("设置图片")
            }else{
                if( findViewById<RecyclerView>(R.id.rv_bt_small).visibility==View.GONE){
                    findViewById<RecyclerView>(R.id.rv_bt_small).visibility=View.VISIBLE
                }
                mSamllAdapter?.setList(mQSendUrl)
                LogHelper.d("替换图片")
            }

        }
    }


    fun showItemPopMenu(
        bean: QuestionCommentBean.Data.Records,
        position: Int,
        status: Int,
        view: View
    ) {
        // Any open comment menu is removed together with its pending timeout before a new one is
        // built. The flag passed to CommentPopMenu is true when the current user wrote the comment
        // or owns the question. Items: 1 reply as type "3", 2 copy, 3 delete, 4 open a complaint;
        // the menu closes itself after 10 000 ms.
        if (mCommentPopMenu != null) {
            mCommentPopMenu?.hide()
            mCommentPopMenu = null
            handler.removeCallbacks(runnable)
        }
        mCommentPopMenu = CommentPopMenu(
            this,
            (bean.userId ?: "") == SPUtil.getUserId() || mMessageUserId == SPUtil.getUserId()
        ) { state ->
            when (state) {
                //回复
                1 -> {
                    ShowContent(
                        originId = bean.commentId,//为二级评论的@昵称使用
                        pid = bean.commentId,
                        toUserId = bean.userId,
                        commentType = "3",
                        "回复:${bean.commentNickName}"
                    )
                }
                //复制
                2 -> {
                    CommonUtil.copyToClipboard(bean.commentContent)
                    ToastHelper.show("已复制")
                }
                //删除
                3 -> {
                    delComment(bean.commentId,position,-1)
                }
                //投诉
                4 -> {
                    GroupComplaintsActivity.start(this, 1, mMessageId!!, bean.commentId)
                }
            }
            mCommentPopMenu?.hide()
        }
        mCommentPopMenu?.show(view)
        handler.postDelayed(runnable, 10000)
    }

    fun showItemPopMenu(
        mCommentId: String,
        bean: QuestionCommentBean.Data.Children,
        position: Int,
        itemPosition: Int,
        status: Int,
        view: View
    ) {
        // The same menu for a reply inside a thread: a reply uses the parent id as origin and type
        // "2", and a delete passes the child's itemPosition.
        if (mCommentPopMenu != null) {
            mCommentPopMenu?.hide()
            mCommentPopMenu = null
            handler.removeCallbacks(runnable)
        }
        mCommentPopMenu = CommentPopMenu(
            this,
            (bean.userId ?: "") == SPUtil.getUserId() || mMessageUserId == SPUtil.getUserId()
        ) { state ->
            when (state) {
                //回复
                1 -> {
                    ShowContent(
                        originId = mCommentId,
                        pid = bean.commentId,
                        toUserId = bean.userId,
                        commentType = "2",
                        "回复:${bean.commentNickName}"
                    )
                }
                //复制
                2 -> {
                    CommonUtil.copyToClipboard(bean.commentContent)
                    ToastHelper.show("已复制")
                }
                //删除
                3 -> {
                    delComment(bean.commentId,position,itemPosition)
                }
                //投诉
                4 -> {
                    GroupComplaintsActivity.start(this, 1, mMessageId!!, bean.commentId)
                }
            }
            mCommentPopMenu?.hide()
        }
        mCommentPopMenu?.show(view)
        handler.postDelayed(runnable, 10000)
    }

    fun showAdminItemPopMenu(view: View) {

        // The question admin menu uses type 0 and the question author's rights, and it replaces
        // the menu of the same kind opened from the manage button.
        if (mCommentPopAdminMenu != null) {
            mCommentPopAdminMenu?.hide()
            mCommentPopAdminMenu = null
            handler.removeCallbacks(runnable)
        }
        mCommentPopAdminMenu =
            CommentPopAdminMenu(this, 0, mAllowMessage, mAllowComment) { state ->
                when (state) {
                    //禁止发表/允许发表
                    1 -> {
                        if (mAllowMessage == "0") {
                            allowMessage(mMessageUserId, "1", 0)
                        } else {
                            allowMessage(mMessageUserId, "0", 0)
                        }
                    }
                    //禁止评论/允许评论
                    2 -> {
                        if (mAllowComment == "0") {
                            allowComment(mMessageUserId, "1", 0)
                        } else {
                            allowComment(mMessageUserId, "0", 0)
                        }
                    }

                    //关闭问答
                    3 -> {
                        closeMessage()
                    }
                    //关闭评论
                    4 -> {
                        closeComment()
                    }
                }
                mCommentPopAdminMenu?.hide()
            }
        mCommentPopAdminMenu?.show(view)
        handler.postDelayed(runnable, 10000)

    }

    fun showAdminItemPopMenu(
        bean: QuestionCommentBean.Data.Records,
        position: Int,
        status: Int,
        isLast: Boolean,
        view: View
    ) {

        // The admin menu for a top-level comment uses type 1 and that comment's own rights; items
        // 3 and 4 hide or delete the comment. The last row opens the menu upward with showUp.
        if (mCommentPopAdminMenu != null) {
            mCommentPopAdminMenu!!.hide()
            mCommentPopAdminMenu = null
            handler.removeCallbacks(runnable)
        }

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

        // The same admin menu for a reply inside a thread, with type 2 and the child's position
        // passed on to hide and delete.
        if (mCommentPopAdminMenu != null) {
            mCommentPopAdminMenu!!.hide()
            mCommentPopAdminMenu = null
            handler.removeCallbacks(runnable)
        }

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


    fun setProgressrTime(
        count: Long,
        mPalySbView: SeekBar,
        imgAudioPaly: ImageView,
        mTvProgressInfo: TextView
    ) {
        // Remembers this clip's widgets so the next clip can reset them, and replaces any running
        // ticker. intervalRange emits one tick per second, immediately and then every second, up
        // to count ticks, with count in milliseconds.
        mPalyView = imgAudioPaly
        this.mPalySbView = mPalySbView
        this.mPalyTime = mTvProgressInfo
        mPalyTimeNum = count
        if (mDisposable != null) {
            mDisposable!!.dispose()
        }

        countDown = 0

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

                    if (isPaly) {
                        // Progress is a percentage and the label lags one second behind. For 7000
                        // ms, after the first tick countDown is 1000, progress is 1000 / 70 = 14
                        // and the label shows 0".
                        mPalySbView.progress = (countDown / (count / 100)).toInt()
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
        // Does nothing before the first load has set mBean. The link is built from
        // FlaConts.COMMENT_SHARE_URL with this message id, and the share data is sent as JSON.
        if (mBean == null) return

        val gson = GsonUtil.buildGson()
        val dataBean: String = gson.toJson(mBean)

        val instance = ShareFactory.instance
        val builder = ShareFactory.ShareBuilder(this)

        builder.platform = platform
        builder.shareType = 100
        builder.shareContentType = 1004

        val shareUrl = String.format(FlaConts.COMMENT_SHARE_URL, mMessageId)
        builder.webUrl = shareUrl

        builder.title = mBean!!.title

        // A cover that does not start with "http" is given an "http:" prefix, so a cover that
        // starts with two slashes becomes a full http address.
        if (mBean!!.coverUrl != null && mBean!!.coverUrl!!.startsWith("http")) {
            builder.imageUrl = mBean!!.coverUrl
        }else{
            builder.imageUrl = "http:"+mBean!!.coverUrl
        }




        builder.onShareListener = this

        val contentStr = mBean!!.content
        builder.desc = contentStr ?: ""

        builder.dataString = dataBean
        instance.share(builder)
    }

    fun selectShareContact(urlMsgStr: String?) {
        // Opens ShareContactActivity with the given message text and an empty second argument.
        ShareContactActivity.start(this, urlMsgStr!!, "")
    }


    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.sw_questions).setColorSchemeResources(R.color.topic_color)
        // A pull reloads the whole question; finishRefresh stops the spinner and re-enables
        // pulling.
        findViewById<SwipeRefreshLayout>(R.id.sw_questions).setOnRefreshListener {
            getData(false)
        }

    }

    fun finishRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.sw_questions).setRefreshing(false)
        findViewById<SwipeRefreshLayout>(R.id.sw_questions).setEnabled(true)
    }


    /**
     * Only a successful share shows a toast; errors and cancels are logged.
     */
    override fun onSuccess(platform: Int, shareType: Int) {
        ToastHelper.show("分享成功")
    }

    override fun onError(platform: Int, shareType: Int, msg: String) {
        LogHelper.d("onError=" + msg)
    }

    override fun onCancel(platform: Int, shareType: Int, msg: String) {
        LogHelper.d("onCancel=" + msg)
    }

    /**
     * Handled on the main thread. A share success records the share, and a reply success reloads
     * with isReply true, which refreshes only the share data, the background and the buy button.
     * An edit success reloads the whole screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PaySucBean) {
        if (event.name == "分享成功") {
            if (mMessageId != null)
                doMmcMessageShared(mMessageId!!)
        } else if (event.name == "QuestionsDetail回复成功") {
            getData(true)
        } else if (event.name == "QuestionsDetail编辑成功") {
            getData(false)
        }
    }


    /**
     * Applies background changes while the screen is open: an empty image value hides the
     * background, and a transparency change is applied to a mutated copy of the current drawable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        if (event.status == "设置背景") {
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
            if (findViewById<ImageView>(R.id.img_question_bg).drawable != null) {
                val mAlpha = findViewById<ImageView>(R.id.img_question_bg).drawable.mutate()
                mAlpha.alpha = event.name.toInt()
                findViewById<ImageView>(R.id.img_question_bg).setImageDrawable(mAlpha)
            }
        }
    }

    companion object {
        /**
         * Puts the three extras that the lazy fields and onCreate read back.
         */
        @JvmStatic
        fun start(context: Context, type: Int, messageId: String, commentId: String) {
            var intent = Intent(context, QuestionsDetailActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("messageId", messageId)
            intent.putExtra("commentId", commentId)
            context.startActivity(intent)
        }

        const val TYPE_ONE = 1

        const val TYPE_TWO = 2

        /**
         * initData treats TYPE_THREE as a launch whose comment id is the message id.
         */
        const val TYPE_THREE = 3
    }
}
