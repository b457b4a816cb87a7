package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.QuestionImgCheckAdapter
import com.app.dfjy.std.adapter.QuestionSmallAdapter
import com.app.dfjy.std.adapter.QuestionsCommentsAdapter
import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.bean.QuestionShareBean
import com.app.dfjy.std.dialog.BottomEditDialog
import com.app.dfjy.std.dialog.BottomQuestionsAudioDialog
import com.app.dfjy.std.dialog.BottomQuestionsDialog
import com.app.dfjy.std.dialog.BottomShareDialog
import com.app.dfjy.std.dialog.CommentOptionPopMenu
import com.app.dfjy.std.dialog.CommentPopAdminMenu
import com.app.dfjy.std.dialog.CommentPopMenu
import com.app.dfjy.std.dialog.CustomizeTipDialog
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SoftKeyboardHelper
import com.app.dfjy.std.utils.TMentionEditText
import com.app.dfjy.std.utils.audio.AudioPlayer
import com.app.dfjy.std.utils.click
import io.reactivex.disposables.Disposable

class QuestionsDetailActivity : BaseNetWorkActivity(), OnShareListener {
    companion object {
        @JvmStatic
        fun start(context: Context, type: Int, messageId: String, commentId: String) {
            // These extra keys must match the ones read by mType, mCommentId and onCreate.
            var intent = Intent(context, QuestionsDetailActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("messageId", messageId)
            intent.putExtra("commentId", commentId)
            context.startActivity(intent)
        }
    }


    // 分享
    private var mShareDialog: BottomShareDialog? = null
    // 软键盘
    private var softKeyboardHelper: SoftKeyboardHelper? = null
    /**
     * A missing type reads as 0, so the mention user list is still loaded unless the type is
     * exactly 11.
     */
    private val mType by lazy { intent?.getIntExtra("type", 0) }
    private val mCommentId by lazy { intent?.getStringExtra("commentId") }

    /**
     * Filled in onCreate from the extra or the link parameter, and never left empty-string after
     * that.
     */
    private var mMessageId = ""

    var mQUsers: ArrayList<QUsersBean.QUsersData> = arrayListOf()
    var rangeList: List<TMentionEditText.Range> = arrayListOf()

    // 关注
    var mAttention = ""

    // 收藏
    var mCollect = ""

    // 点赞
    var mLikes = ""

    // 回复
    private var mTypeAdd = ""
    private var mCommentType = "1"
    private var mOriginId = "0"
    private var mPid = "0"
    private var mToUserId = "0"
    private var mMessageUserId = ""
    private var mAdmin = ""
    private var mSendContent = ""

    var mAllowMessage = ""
    var mAllowComment = ""

    // 评论
    private var mCommentPopMenu: CommentPopMenu? = null
    lateinit var mAdapter: QuestionsCommentsAdapter
    private var mCommentPopAdminMenu: CommentPopAdminMenu? = null
    private var mCommentOptionPopAdminMenu: CommentOptionPopMenu? = null
    private var mBean: QuestionShareBean? = null
    private var mTipDialog: CustomizeTipDialog? = null

    var mPage = 1

    //音频
    private var mPalyTime: TextView? = null
    private var mPalySbView: SeekBar? = null
    private var mPalyView: ImageView? = null
    private var mPalyTimeNum: Long? = null
    private var isPause = false
    private var isPaly = false
    private var mDisposable: Disposable? = null
    private var countDown = 0

    private var mEditDialog: BottomEditDialog? = null
    private var mAudioDialog: BottomQuestionsAudioDialog? = null

    private var mParaDialog: BottomQuestionsDialog? = null

    //图片
    var mQSendUrl: ArrayList<QUsersBean.QSendImageData> = arrayListOf()
    lateinit var mQuestionsAdapter: QuestionImgCheckAdapter
    var mSamllAdapter: QuestionSmallAdapter? = null

    var mQSendAudioLast = arrayListOf<QUsersBean.QSendAudioData>()
    private var mQSendUsers = arrayListOf<QUsersBean.QSendUsersData>()

    private var mQSendUsersLast = arrayListOf<QUsersBean.QSendUsersData>()

    private val handler = Handler()

    // 隐藏所有评论菜单
    var runnable: Runnable = Runnable {
        mCommentPopMenu?.hide()
        mCommentPopAdminMenu?.hide()
        mCommentOptionPopAdminMenu?.hide()
    }

    private var displayInputString = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questions_detail)
        ImmersionBarUtils.setBarWhite(this)

        findViewById<HeadView>(R.id.questions_head).setRightClickListener { shareLog() }

        softKeyboardHelper = SoftKeyboardHelper(this)

        val uri = intent?.data
        val param = uri?.getQueryParameter("messageId")
        LogHelper.d("param = $param")
        // A missing extra becomes the literal text "null" through the string template, so both
        // that and an empty value fall back to the deep-link query parameter "messageId".
        mMessageId = "${getIntent().getStringExtra("messageId")}"
        if (TextUtils.isEmpty(mMessageId) || mMessageId == "null") {
            LogHelper.d("外部跳转")
            // If the link has no such parameter either, this also yields "null".
            mMessageId = "$param"
        }
        // A missing commentId extra reads as null, which also passes this check, so only an
        // explicitly empty id skips making the comment area focusable.
        if (mCommentId != "") {
            findViewById<RelativeLayout>(R.id.rlComment).setFocusable(true)
            findViewById<RelativeLayout>(R.id.rlComment).setFocusableInTouchMode(true)
        }

        setUI()
        initComtent()
        getData(false)
        // Type 11 skips loading the user list.
        if (mType != 11) {
            getUsers()
        }
        initSwipeRefreshLayout()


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

        findViewById<RelativeLayout>(R.id.rlZan).click {
            saveAudio()
        }

        findViewById<RelativeLayout>(R.id.rlCollection).click {
            addImg()

        }

        findViewById<ImageView>(R.id.imgAudioColse).click {
            deleteAudio()
        }

        findViewById<TextView>(R.id.tvNum4).click {
            shareLog()
        }
        findViewById<ImageView>(R.id.imgBtAudioPaly).click {
            // Another item's player is active, so stop it and reset its icon, bar and time first.
            // The time shows whole seconds, e.g. 15000 ms gives 15".
            if (mPalyView != null && mPalyView != findViewById<ImageView>(R.id.imgBtAudioPaly)) {
                AudioPlayer.getInstance().stopPlay()
                isPaly = false
                mPalyView?.setImageResource(R.mipmap.ic_q_audio_paly)
                mPalySbView?.progress = 0
                if (mPalyTime != null) {
                    mPalyTime?.text = "${mPalyTimeNum?.div(1000)}\""
                }
            }

            if (isPaly) {
                isPaly = false
                findViewById<ImageView>(R.id.imgBtAudioPaly).setImageResource(R.mipmap.ic_q_audio_paly)

                // Pausing keeps the position, so the next tap resumes through playRecord instead
                // of restarting.
                AudioPlayer.getInstance().pauseRecord()
                isPause = false
            } else {
                isPaly = true
                findViewById<ImageView>(R.id.imgBtAudioPaly).setImageResource(R.mipmap.ic_q_audio_pause)

                isPause = true
                // Starts from the beginning only when nothing is resumable. mQSendAudioLast must
                // hold at least one entry here, or indexing [0] throws.
                if (!AudioPlayer.getInstance().playRecord()) {
                    AudioPlayer.getInstance().startPlay(mQSendAudioLast[0].voiceUrl) {
                        // True means playback reached the end, so the UI returns to the idle icon,
                        // zero progress and the full length.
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
                    // Length is in seconds and the timer needs milliseconds, e.g. 12 gives 12000.
                    // This local hides the field of the same name.
                    val countDown = mQSendAudioLast[0].length.toLong() * 1000
                    setProgressrTime(countDown, findViewById<SeekBar>(R.id.SbBtAudioPaly),findViewById<ImageView>(R.id.imgBtAudioPaly),findViewById<TextView>(R.id.tvBtProgressInfo))

                }
            }
        }

        var SbBtAudioPaly=findViewById<SeekBar>(R.id.SbBtAudioPaly)
        SetSeekBar(SbBtAudioPaly)
        findViewById<TMentionEditText>(R.id.etCommentsContent).setOnMentionInputListener {
            onMentionInput(it)
        }
        val tvContent = findViewById<TextView>(R.id.tvContent)
        if (tvContent != null) {
            tvContent.setOnLongClickListener{
                onLongClickContent(it)
            }
        }
    }


}
