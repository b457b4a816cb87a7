/*
 * Shows a teacher's analysis of an exercise, one question per ViewPager2 page, with a toolbar for
 * favourites, answer card, error report, draft pad, video, audio, PDF download, font size, day and
 * night styling and screen mode. Questions come from StudentsInfo's teachExerciseBean into mBean.
 * setData binds the titles and builds the pager, and createByType picks each page's fragment by
 * question type. mFontSize, mFmode and mLightMode are shared state: onClick changes them and
 * pushes them to the visible page, and mPageChangeCallback re-applies them on every page switch.
 * Overlays are added into exerciseContainer under fixed tags and closed by onBackPressed or
 * backToActivity.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.apiurl.StudentQuestionApi
import com.app.dfjy.std.apiurl.TeachExerciseApi
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.bean.PathItem
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.download.DownloadFactory2
import com.app.dfjy.std.fragment.MaterialExFragment
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.fragment.teach.AnswerCardTchFragment
import com.app.dfjy.std.fragment.teach.ApplyExTchFragment
import com.app.dfjy.std.fragment.teach.CorrectTchFragment
import com.app.dfjy.std.fragment.teach.DraftTchFragment
import com.app.dfjy.std.fragment.teach.FillAnalyseTchFragment
import com.app.dfjy.std.fragment.teach.MaterialExTchFragment
import com.app.dfjy.std.fragment.teach.SelectAnalyseTchFragment
import com.app.dfjy.std.fragment.teach.ShortAnswerExTchFragment
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.CollectQuestionTchRequest
import com.app.dfjy.std.request.DownloadExamPdfRequest
import com.app.dfjy.std.utils.DrawView
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.PdfChecker
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.queryFile
import com.app.dfjy.std.utils.queryFileIsExists
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus

/**
 * Implements View.OnClickListener itself, so every toolbar and settings control registered in
 * onCreate is dispatched through the single onClick switch on view id.
 */
class ExerciseAnalyseTchActivity : BaseNetWorkActivity(), View.OnClickListener {

    private lateinit var mVpExercise: ViewPager2
    private var mBean: ExerciseTchBean? = null
    private lateinit var mIvBack: ImageView
    private lateinit var mHead: HeadView
    private lateinit var mTvMiddle: TextView
    private lateinit var mTvLarge: TextView
    private lateinit var mImgLight: ImageView

    //收藏
    private lateinit var mConsSetting: ConstraintLayout
    private lateinit var mConstExercise: ConstraintLayout
    private lateinit var mTvTitle: TextView
    private lateinit var mTvTitleH: TextView
    private lateinit var mIvSetting: ImageView
    private lateinit var mLlFavor: LinearLayout
    lateinit var mIvFavor: ImageView
    private lateinit var mTvFavor: TextView

    private lateinit var mLlYinpin: LinearLayout


    private lateinit var mIvYinpin: ImageView
    private lateinit var mTvYinpin: TextView
    private lateinit var mLlError: LinearLayout
    private lateinit var mIvError: ImageView
    private lateinit var mTvError: TextView

    private lateinit var mTvSmall: TextView

    //答题卡
    private lateinit var mLlCard: LinearLayout
    private lateinit var mIvCard: ImageView
    private lateinit var mTvCard: TextView

    //下载
    private lateinit var mLlDown: LinearLayout
    private lateinit var mIvDown: ImageView
    private lateinit var mTvDown: TextView

    //视频
    private lateinit var mLlVideo: LinearLayout
    private lateinit var mIvVideo: ImageView
    private lateinit var mTvVideo: TextView
    //草稿

    private lateinit var mLlDraft: LinearLayout
    private lateinit var mIvDraft: ImageView
    private lateinit var mTvDraft: TextView


    //当前题号与总题数
    private lateinit var mTvCurrent: TextView
    private lateinit var mTvCurrentH: TextView
    private lateinit var mImgCurrent: ImageView
    private lateinit var mImgCurrentH: ImageView
    private lateinit var mTvSeparator: TextView

    private lateinit var mTvTotal: TextView
    private lateinit var mTvTotalH: TextView
    private lateinit var mTvQuestions: TextView

    private lateinit var mRlFeature: RelativeLayout
    private lateinit var mLlQuestions: LinearLayout
    private lateinit var mIvQuestions: ImageView

    private lateinit var mRlTitle: RelativeLayout
    private lateinit var mRlTitleH: RelativeLayout
    private lateinit var mRlHeadBg: ConstraintLayout


    //草稿画板
    private lateinit var mDrawView: DrawView

    //设置面板展开、收起动画
    private val mBigAnimation by lazy { AnimationUtils.loadAnimation(this, R.anim.scaley_big) }
    private val mSmallAnimation by lazy { AnimationUtils.loadAnimation(this, R.anim.scaley_small) }


    val mProjectId: String? by lazy { intent.getStringExtra("projectId") }
    val mSubjectId: String? by lazy { intent.getStringExtra("subjectId") }
    val mGoodsId: String by lazy { intent.getStringExtra("goodsId") ?: "" }

    var mExerciseName: String = ""
    var mHeadName: String = ""
    private val mJumpPosition by lazy { intent.getIntExtra("position", 0) }

    //题目id
    private val mQuesId by lazy { intent.getStringExtra("quesId") }

    //是否需要请求分享题目数据
    private val mIsGetData by lazy { intent.getBooleanExtra("isGetData", false) }

    val mIsDown by lazy { intent.getBooleanExtra("isDown", false) }


    private lateinit var mVSetting: View

    //屏幕模式切换按钮及选中标记
    private lateinit var mTvScrVer: TextView
    private lateinit var mTvScrFull: TextView
    private lateinit var mTvScrHor: TextView
    private lateinit var mvScrVer: View
    private lateinit var mvScrFull: View
    private lateinit var mvScrHor: View

    /**
     * Screen mode, 1 to 3, matching the tv_scr_ver, tv_scr_full and tv_scr_hor buttons. Mode 3 is
     * the only one that asks for landscape; 1 and 2 ask for portrait.
     */
    private var mFmode = 1
    /**
     * Font size level 1, 2 or 3 for tvSmall, tvMiddle and tvLarge. It is loaded per user in
     * onCreate and written back by setFontConfigSelect.
     */
    private var mFontSize = 2
    /**
     * 1 selects the day styling from setLightMode and 2 the night styling from setDarkMode. It is
     * never read from storage, so each launch starts in mode 1.
     */
    private var mLightMode = 1

    /**
     * Binds views and listeners first, then either fetches a shared question or fills the page
     * from the intent extras. The order matters because setData writes into the views bound here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise_ana)
        ImmersionBarUtils.setNoBarWhite(this)

        // The font size is stored under a key that includes the user id, so each account keeps its
        // own level. 2 is used when nothing was stored.
        mFontSize = SPUtil.getInt("fontSize${SPUtil.getUserId()}", 2)


        // The question data is not passed in the intent; it is read from the StudentsInfo
        // singleton, which the launching screen must fill before calling start. When it is missing
        // the activity calls finish, but onCreate still runs to its end.
        val mTeachBean = StudentsInfo.getInstance()?.teachExerciseBean
        if (mTeachBean != null) {
            LogHelper.d("解析页面启动数据数据正常显示")
            mBean = mTeachBean
        } else {
            LogHelper.d("解析页面启动 StudentsInfo.getInstance().exerciseBean 数据丢失")
            if (mBean == null) {
                finish()
            }
        }



         // Every view used later is bound here, because the lateinit fields throw if they are read
         // before assignment.
         mConstExercise= findViewById(R.id.constExercise)
        mHead = findViewById(R.id.head)
        mRlFeature = findViewById(R.id.rl_feature)
        mIvBack = findViewById(R.id.iv_exercise_back)
        mRlTitle = findViewById(R.id.rl_title)
        mRlTitleH = findViewById(R.id.rl_title_h)
        mRlHeadBg = findViewById(R.id.rl_head_bg)
        mTvTitle = findViewById(R.id.tvTitle)
        mTvTitleH = findViewById(R.id.tvTitleH)
        mIvSetting = findViewById(R.id.ivSetting)


        //收藏
        mLlFavor = findViewById(R.id.ll_favor)
        mIvFavor = findViewById(R.id.ivFavor)
        mTvFavor = findViewById(R.id.tv_favor)

        //音频
        mLlYinpin = findViewById(R.id.ll_yinpin)

        mIvYinpin = findViewById(R.id.iv_yinpin)
        mTvYinpin = findViewById(R.id.tv_yinpin)
        mLlError = findViewById(R.id.ll_correct)
        mIvError = findViewById(R.id.ivCorrect)
        mTvError = findViewById(R.id.tv_correct)

        mLlCard = findViewById(R.id.ll_card)
        mIvCard = findViewById(R.id.ivCard)
        mTvCard = findViewById(R.id.tv_card)
        //下载
        mLlDown = findViewById(R.id.ll_down)
        mIvDown = findViewById(R.id.ivDown)
        mTvDown = findViewById(R.id.tv_down)
        //视频
        mLlVideo = findViewById(R.id.ll_video)
        mIvVideo = findViewById(R.id.ivVideo)
        mTvVideo = findViewById(R.id.tv_video)
        //草稿

        mLlDraft = findViewById(R.id.ll_draft)
        mIvDraft = findViewById(R.id.ivDraft)
        mTvDraft = findViewById(R.id.tv_draft)


        mDrawView = findViewById(R.id.drawDraft)


        mTvCurrent = findViewById(R.id.tvCurrent)
        mTvCurrentH = findViewById(R.id.tvCurrentH)
        mImgCurrent = findViewById(R.id.imgCurrent)
        mImgCurrentH = findViewById(R.id.imgCurrentH)
        mTvSeparator = findViewById(R.id.tvSeparator)
        mTvTotal = findViewById(R.id.tvTotal)
        mTvTotalH = findViewById(R.id.tvTotalH)
        mConsSetting = findViewById(R.id.consSetting)
        mTvSmall = findViewById(R.id.tvSmall)
        mTvMiddle = findViewById(R.id.tvMiddle)
        mTvLarge = findViewById(R.id.tvLarge)
        mImgLight = findViewById(R.id.imgLight)
        mVpExercise = findViewById(R.id.vpPractice)

        mTvScrVer = findViewById(R.id.tv_scr_ver)
        mTvScrFull = findViewById(R.id.tv_scr_full)
        mTvScrHor = findViewById(R.id.tv_scr_hor)

        mvScrVer = findViewById(R.id.v_scr_ver)
        mvScrFull = findViewById(R.id.v_scr_full)
        mvScrHor = findViewById(R.id.v_scr_hor)


        mLlQuestions = findViewById(R.id.ll_question)
        mIvQuestions = findViewById(R.id.iv_question)
        mTvQuestions = findViewById(R.id.tv_question)

        mVSetting = findViewById(R.id.VSetting)

        mIvBack.setOnClickListener(this)
        mLlDraft.setOnClickListener(this)
        mLlVideo.setOnClickListener(this)
        mLlYinpin.setOnClickListener(this)
        mLlCard.setOnClickListener(this)
        mLlDown.setOnClickListener(this)
        mLlError.setOnClickListener(this)
        mLlFavor.setOnClickListener(this)
        mIvSetting.setOnClickListener(this)
        mTvSmall.setOnClickListener(this)
        mTvMiddle.setOnClickListener(this)
        mTvLarge.setOnClickListener(this)
        mTvScrVer.setOnClickListener(this)
        mTvScrFull.setOnClickListener(this)
        mTvScrHor.setOnClickListener(this)

        mLlQuestions.setOnClickListener(this)
        mImgLight.setOnClickListener(this)
        mVSetting.setOnClickListener(this)

        // The download entry is shown only when the caller passed isDown as true. The start
        // overloads without that flag leave it hidden.
        if (mIsDown) {
            mLlDown.visibility = View.VISIBLE
        } else mLlDown.visibility = View.GONE

        // When mIsGetData is set, only the shared-question request is made here and setData is not
        // called on this path. The !! relies on start(context, quesId, isGetData), the overload
        // that sets this flag, always supplying quesId.
        if (mIsGetData) {
            getShareQues(mQuesId!!)
        } else {

            // A missing extra gives null, and toString turns it into the text "null". That text
            // then appears as the title and is used in the download file name.
            mExerciseName = intent.getStringExtra("exerciseName").toString()
            mHeadName = intent.getStringExtra("headName").toString()
            setData()

        }

    }


    /**
     * Fills the titles and the total count, builds the pager and restores the font and screen-mode
     * selection. It then uses the first question to decide whether the screen-mode controls apply;
     * later pages update those controls in onPageSelected.
     */
    fun setData() {
        mTvTitle.setText(mExerciseName)
        mTvTitleH.setText(mExerciseName)

        mHead.setTitle(mHeadName)
        // With no bean or no question list, the total becomes an empty string instead of 0.
        mTvTotal.setText((mBean?.questionVos?.size ?: "").toString())
        mTvTotalH.setText((mBean?.questionVos?.size ?: "").toString())

        initViewPager()
        setFontConfigSelect()
        // When a mode was stored earlier, it is loaded into mFmode and the selection marks are
        // refreshed; otherwise mFmode keeps its default of 1.
        if (SPUtil.getFragmentModeEx() > 0) {
            mFmode = SPUtil.getFragmentModeEx()
            setFmodeSelect()
        }
        // Only a question of type "6", which createByType shows with MaterialExTchFragment, offers
        // the screen modes. Its stored mode is enforced at once: mode 3 forces landscape and modes
        // 1 and 2 force portrait, each only when the current orientation differs.
        if (mBean?.questionVos?.getOrNull(0)?.questionType == "6") {
            mTvScrVer.visibility = View.VISIBLE
            mTvScrFull.visibility = View.VISIBLE
            mTvScrHor.visibility = View.VISIBLE
            setFmodeSelectBg()
            if (mFmode == 3) {
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            } else {
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        } else {
            mTvScrVer.visibility = View.GONE
            mTvScrFull.visibility = View.GONE
            mTvScrHor.visibility = View.GONE
            mvScrVer.visibility = View.GONE
            mvScrFull.visibility = View.GONE
            mvScrHor.visibility = View.GONE
        }
    }

    //字体相关配置
    private fun setFontConfigSelect() {
        // Selecting a size also saves it, so each font button goes through this method both to
        // store the level and to move the selected state.
        SPUtil.putInt("fontSize${SPUtil.getUserId()}", mFontSize)
        mTvSmall.isSelected = mFontSize == 1
        mTvMiddle.isSelected = mFontSize == 2
        mTvLarge.isSelected = mFontSize == 3
    }

    //根据数据是否展示音频视频按钮
    private fun isShowVideoButton() {
        val mResourceUrl = mBean?.questionVos?.getOrNull(mVpExercise.currentItem)?.resourceUrl

        if (mResourceUrl.isNullOrEmpty()) {
            mLlVideo.visibility = View.GONE
        } else mLlVideo.visibility = View.VISIBLE

        val mAudioUrl = mBean?.questionVos?.getOrNull(mVpExercise.currentItem)?.audioResourceUrl

        if (mAudioUrl.isNullOrEmpty()) {
            mLlYinpin.visibility = View.GONE
        } else mLlYinpin.visibility = View.VISIBLE
        mRlFeature.requestLayout()

    }


    var mCardFragment: AnswerCardTchFragment? = null
    var mDraftFragment: DraftTchFragment? = null

    /**
     * Holds draft strokes per question, keyed "draft" plus the 1-based page number; for the third
     * page the key is "draft3". backToActivity(list) fills it and intoDraft reads it back.
     */
    private val mDraftlistMap = mutableMapOf<String, List<PathItem>>()

    /**
     * Does nothing when the bean or its question list is null. The pager then stays empty and the
     * page callback is not registered.
     */
    private fun initViewPager() {
        mBean?.questionVos?.let {
            // Keeps up to six pages on each side of the current one alive, so nearby question
            // fragments are not rebuilt while paging back and forth.
            mVpExercise.offscreenPageLimit = 6
            mVpExercise.adapter = ExerciseTchPagerAdapter(it, this, supportFragmentManager, lifecycle)
            // The callback is registered before the current item is set. A jump to a non-zero
            // mJumpPosition therefore goes through onPageSelected, which fills the counter and the
            // favourite and correctness icons for that page.
            mVpExercise.registerOnPageChangeCallback(mPageChangeCallback)
            mVpExercise.currentItem = mJumpPosition
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check avoids touching the lateinit pager if the activity is destroyed before
        // onCreate bound it.
        if (::mVpExercise.isInitialized) {
            mVpExercise.unregisterOnPageChangeCallback(mPageChangeCallback)
        }
    }


    //模拟使用Viewpager显示不同类型
    internal fun createByType(list: List<ExerciseTchBean.QwmQuestion>, position: Int): Fragment {

        // Maps the question type to a page fragment. Types "1", "2", "3" and any unknown type use
        // SelectAnalyseTchFragment, "4" uses ShortAnswerExTchFragment, "5" FillAnalyseTchFragment,
        // "6" MaterialExTchFragment and "7" ApplyExTchFragment. position must be a valid index
        // into list.
        val item = list[position] // 获取当前位置的题目
        return when (item.questionType) {
            "1" -> SelectAnalyseTchFragment.newInstance(item, mHeadName)
            "2" -> SelectAnalyseTchFragment.newInstance(item, mHeadName)
            "3" -> SelectAnalyseTchFragment.newInstance(item, mHeadName)
            "4" -> ShortAnswerExTchFragment.newInstance(item)
            "5" -> FillAnalyseTchFragment.newInstance(item)
            "6" -> MaterialExTchFragment.newInstance(item, 2, headName = mHeadName)
            "7" -> ApplyExTchFragment.newInstance(item, headName = mHeadName)
            else -> SelectAnalyseTchFragment.newInstance(item, mHeadName)
        }
    }


    //纠错
    var mCorrectFragment: CorrectTchFragment? = null

    //当前题目位置
    private var mCurrentAnswerPosition = 0

    //记录当前页码
    var mOldPage = 0
    var mNewPage = 0
    /**
     * Each case acts on the question at mVpExercise.currentItem, so the result refers to the page
     * that is visible when the control is tapped.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_exercise_back -> {
                finish()
            }

            R.id.ll_draft -> {
                intoDraft()
            }


            //切换收藏夹
            R.id.ll_favor -> {
                // An empty or missing list shows a toast and stops before the list is indexed
                // below.
                val mList = mBean?.questionVos
                if (mList.isNullOrEmpty()) {
                    val blackToast = Toast.makeText(this, "暂无题目", Toast.LENGTH_SHORT)
                    blackToast.show()
                    return
                }
                val mCurrentPos = mVpExercise.currentItem
                val mPosQue = mList[mCurrentPos]
                LogHelper.d("question?.isCollect =${mPosQue.isCollect}")
                // isCollect "1" marks a collected question, so the tap cancels the collection; any
                // other value, including null, triggers a collect. The position is passed on to
                // the collect observer together with the question.
                if (mPosQue.isCollect == "1") {
                    cancelCollectQuestion(mPosQue)
                } else {
                    collectQuestion(mPosQue, mCurrentPos)
                }

            }

            //开启答题卡
            R.id.ll_card -> {
                intoAnswerCard()
            }

            R.id.ll_down -> {
                LogHelper.d("mBean?.examId=${mBean?.examId}--mBean?.exerciseId=${mBean?.exerciseId}")
                // exerciseId is used as the file id unless it is null, the text "null", empty or
                // "0". In those cases examId is used, or an empty string when that is null too.
                var mId=if (mBean?.exerciseId!=null &&mBean?.exerciseId!="null"&&mBean?.exerciseId!=""&&mBean?.exerciseId!="0"){
                    mBean?.exerciseId ?: ""
                }else mBean?.examId?:""
                var mName: String
                var mKey: String
                // The head name picks both a display prefix and a folder key. Example: a head name
                // equal to knowledge_exercise, exercise name "A" and id "12" give the file name
                // 知识点专项练习(A)[dfwl]12.pdf under key zsdst. Any other head name uses the plain
                // exercise name and key lnzt.
                if (mHeadName == getString(R.string.knowledge_exercise)) {
                    mName = "知识点专项练习($mExerciseName)"
                    mKey = "zsdst"
                } else if (mHeadName == getString(R.string.module_exercise)) {
                    mName = "模块专项练习($mExerciseName)"
                    mKey = "mkst"
                } else {
                    mName = mExerciseName
                    mKey = "lnzt"
                }

                // The folder is projectId/subjectId/key when both ids differ from the empty
                // string, otherwise the shared examPDF folder. downFile applies the same rule, so
                // files it saves land in the folder searched here.
                val mPath = if (mProjectId != "" && mSubjectId != "") {
                    "${mProjectId}/${mSubjectId}/${mKey}"
                } else "examPDF"

                // An existing file is opened only if no download task with the same name is still
                // running and the file passes the corruption check. A missing file starts
                // server-side PDF generation instead.
                if (queryFileIsExists(this, mPath, "${mName}[dfwl]${mId}.pdf")) {
                    val mTaskKey = "${mName}[dfwl]${mId}.pdf"
                    val task = DownloadFactory2.taskMap[mTaskKey]

                    // 状态 1 表示正在下载
                    if (task != null && task.status == 1) {
                        ToastHelper.show("下载中")
                        LogHelper.d("查看---下载中")

                    } else {
                        // When no file object comes back, the path below is null and the viewer is
                        // not opened.
                        val mFile = queryFile(this, mPath, mTaskKey)
                        if (PdfChecker.isPdfCorrupted(mFile)) {
                            ToastHelper.show(getString(R.string.file_bank_note))
                            return
                        }
                        val mPath = mFile?.path
                        if (mPath != null) {
                            ShowPdfActivity.start(this, mPath, "")
                        }
                    }

                } else {
                    // Passes on the same id, full file name and folder key that the lookup above
                    // used.
                    PathPDF(mId, "${mName}[dfwl]${mId}.pdf", mKey)
                }

            }

            R.id.ll_correct -> {


                // The error-report fragment is created with the current question's id. While it
                // stays attached but hidden, later taps only show it again with the id it was
                // created with. onBackPressed and backToActivity() remove it, so the next tap
                // builds it for the question shown at that moment.
                if (supportFragmentManager.findFragmentByTag("correct") == null) {
                    //没有初始化过就初始化
                    //将题目id传入纠错页面
                    val mQuestionId = mBean?.questionVos?.getOrNull(mVpExercise.currentItem)?.questionId ?: ""
                    val mFragment = CorrectTchFragment.newInstance(mQuestionId)
                    mCorrectFragment = mFragment
                    mFragment?.setuestionId(mBean?.questionVos?.getOrNull(mVpExercise.currentItem)?.questionId ?: "")
                    addFragment(R.id.exerciseContainer, mFragment, "correct")
                } else {
                    // Showing the existing instance keeps its state and avoids adding a second
                    // fragment under the same tag.
                    val mT = supportFragmentManager.beginTransaction()
                    mT.show(supportFragmentManager.findFragmentByTag("correct")!!)
                    mT.commit()
                }
            }

            R.id.ll_video -> {
                // The video and audio buttons both play through SimplePlayerActivity with the same
                // extra arguments. An empty or missing URL for the current question only shows a
                // toast.
                val mResourceUrl = mBean?.questionVos?.getOrNull(mVpExercise.currentItem)?.resourceUrl
                if (mResourceUrl.isNullOrEmpty()) {
                    val blackToast = Toast.makeText(this, "暂无视频", Toast.LENGTH_SHORT)
                    blackToast.show()
                    return
                }
                SimplePlayerActivity.start(this, mResourceUrl, "dfwl-qw-object", 2, "")
            }

            R.id.ll_yinpin -> {
                val mAudioUrl = mBean?.questionVos?.getOrNull(mVpExercise.currentItem)?.audioResourceUrl
                if (mAudioUrl.isNullOrEmpty()) {
                    val blackToast = Toast.makeText(this, "暂无音频", Toast.LENGTH_SHORT)
                    blackToast.show()
                    return
                }
                SimplePlayerActivity.start(this, mAudioUrl, "dfwl-qw-object", 2, "")
            }

            // Each font button closes the settings panel, stores the new level and refreshes only
            // the visible page. Other pages pick the size up in onPageSelected.
            R.id.tvSmall -> {
                closePop()
                mFontSize = 1

                setFontConfigSelect()
                (supportFragmentManager.findFragmentByTag("f${mVpExercise.currentItem}") as? BaseFragment)?.refreshFontSize(
                    mFontSize
                )
            }

            R.id.tvMiddle -> {
                closePop()
                mFontSize = 2
                setFontConfigSelect()
                (supportFragmentManager.findFragmentByTag("f${mVpExercise.currentItem}") as? BaseFragment)?.refreshFontSize(
                    mFontSize
                )
            }

            R.id.tvLarge -> {
                closePop()
                mFontSize = 3
                setFontConfigSelect()
                (supportFragmentManager.findFragmentByTag("f${mVpExercise.currentItem}") as? BaseFragment)?.refreshFontSize(
                    mFontSize
                )
            }

            // Each screen-mode button saves the mode per user and updates the selection text and
            // the marker. It then informs the visible page if that page is a MaterialExFragment,
            // and finally corrects the orientation.
            R.id.tv_scr_ver -> {
                closePop()

                mFmode = 1
                setFmodeSelect()
                setFmodeSelectBg()
                SPUtil.putInt("fragmentModeEx${StudentsInfo.getInstance().userId}", mFmode)
                (supportFragmentManager.findFragmentByTag("f${mVpExercise.currentItem}") as? MaterialExFragment)?.freshMode(
                    mFmode,
                    mFontSize,
                    mLightMode
                )

                // Modes 1 and 2 both need portrait, so a landscape screen is switched back. In
                // portrait nothing is requested.
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }

            R.id.tv_scr_full -> {
                closePop()

                mFmode = 2
                setFmodeSelect()
                setFmodeSelectBg()
                SPUtil.putInt("fragmentModeEx${StudentsInfo.getInstance().userId}", mFmode)
                (supportFragmentManager.findFragmentByTag("f${mVpExercise.currentItem}") as? MaterialExFragment)?.freshMode(
                    mFmode,
                    mFontSize,
                    mLightMode
                )

                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }

            R.id.tv_scr_hor -> {
                closePop()

                mFmode = 3
                setFmodeSelect()
                setFmodeSelectBg()
                SPUtil.putInt("fragmentModeEx${StudentsInfo.getInstance().userId}", mFmode)
                (supportFragmentManager.findFragmentByTag("f${mVpExercise.currentItem}") as? MaterialExFragment)?.freshMode(
                    mFmode,
                    mFontSize,
                    mLightMode
                )

                // Mode 3 is the landscape mode. The request is made only from portrait, so a
                // screen that is already in landscape is left alone.
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }


            //开启字体调节页面
            R.id.ivSetting -> {
                // Toggles the settings panel. Opening shows it with the grow animation plus the
                // mVSetting backdrop. Closing plays the shrink animation and hides both only when
                // it ends, so the panel stays visible while it shrinks.
                if (mConsSetting.visibility == View.GONE) {
                    mConsSetting.visibility = View.VISIBLE
                    mConsSetting.startAnimation(mBigAnimation)
                    mVSetting.visibility = View.VISIBLE
                } else {
                    mConsSetting.startAnimation(mSmallAnimation)
                    mSmallAnimation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(p0: Animation?) {

                        }

                        override fun onAnimationEnd(p0: Animation?) {


                            closePop()
                        }

                        override fun onAnimationRepeat(p0: Animation?) {

                        }

                    })
                }

            }

            // Tapping the backdrop closes the panel the same way as a second tap on ivSetting
            // does.
            R.id.VSetting -> {
                mConsSetting.startAnimation(mSmallAnimation)
                mSmallAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(p0: Animation?) {

                    }

                    override fun onAnimationEnd(p0: Animation?) {


                        closePop()
                    }

                    override fun onAnimationRepeat(p0: Animation?) {

                    }

                })
            }

            //调整亮度模式
            R.id.imgLight -> {
                closePop()
                // Closes the panel, then flips between modes 1 and 2, restyles the activity's own
                // views and tells the visible page about the new mode.
                if (mLightMode == 1) {
                    mLightMode = 2
                    setDarkMode()


                    (supportFragmentManager.findFragmentByTag("f${mVpExercise.currentItem}") as? BaseFragment)?.refreshLightMode(
                        mLightMode
                    )
                } else {
                    mLightMode = 1
                    setLightMode()
                    (supportFragmentManager.findFragmentByTag("f${mVpExercise.currentItem}") as? BaseFragment)?.refreshLightMode(
                        mLightMode
                    )
                }
            }

            //全局题目解析
            R.id.ll_question -> {
                // Opens QuestionsActivity with "4" and the current question id, or with an empty
                // id when the page has no question.
                val pagePosition = mVpExercise.currentItem
                QuestionsActivity.start(
                    this, "4",
                    mBean?.questionVos?.getOrNull(pagePosition)?.questionId ?: "", ""
                )
            }

        }
    }

    /**
     * Hides the panel and its backdrop without animation. The buttons inside the panel call it
     * directly, and the shrink animation calls it when it ends.
     */
    private fun closePop() {
        mConsSetting.visibility = View.GONE
        mVSetting.visibility = View.GONE
    }

    /**
     * Asks the server to build the PDF for the id in path. A loading dialog is handed to the
     * observer together with the file name and the folder key.
     */
    fun PathPDF(path: String, name: String, exercise: String) {
        var request = DownloadExamPdfRequest("", path)
        var loading = DialogLoadingFile(this)
        loading.setTip("试卷下载申请已提交，文档正在生成中...")
        var observer = ExerciseAnalyseTchActivityPathPdfObserver(this, name, exercise, loading)
        // The key lnzt, chosen for every head name other than the two special exercise titles,
        // uses the exam endpoint. zsdst and mkst use the exercise endpoint.
        if (exercise == "lnzt") {
            HttpConnect.networkRequest(
                RetrofitFactory.getServices(ExerciseApi::class.java).downloadExamPdf(request),
                observer
            )
        } else HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).downloadExercisePdf(request),
            observer
        )
    }


    //屏幕模式选中状态
    private fun setFmodeSelect() {
        // Sets the selection state of the three mode buttons; exactly one is selected for modes 1
        // to 3.
        mTvScrVer.isSelected = mFmode == 1
        mTvScrFull.isSelected = mFmode == 2
        mTvScrHor.isSelected = mFmode == 3
    }

    /**
     * Hides all three marker views, then shows the one for mFmode. A value outside 1 to 3 leaves
     * all of them hidden.
     */
    private fun setFmodeSelectBg() {
        mvScrVer.visibility = View.GONE
        mvScrFull.visibility = View.GONE
        mvScrHor.visibility = View.GONE

        when (mFmode) {
            1 -> mvScrVer.visibility = View.VISIBLE
            2 -> mvScrFull.visibility = View.VISIBLE
            3 -> mvScrHor.visibility = View.VISIBLE
        }
    }

    /**
     * Built when the activity is constructed, with the application instance rather than the
     * activity as its context.
     */
    var downloadFactory: DownloadFactory2 = DownloadFactory2(BaseAPP.getInstance())

    /**
     * Only http or https URLs are downloaded; anything else is ignored. The folder follows the
     * same projectId and subjectId rule as the download button.
     */
    internal fun downFile(url: String, name: String, mExercise: String) {
        if (url.startsWith("https") || url.startsWith("http")) {
            if (mProjectId != "" && mSubjectId != "") {
                downloadFactory.download(url, name, "${mProjectId}/${mSubjectId}/${mExercise}", true)
            } else
                downloadFactory.download(url, name, "examPDF", true)
        }

    }


    //显示答题卡
    private fun intoAnswerCard() {
        // Adds the answer card once and afterwards only shows it. onBackPressed and
        // backToActivity() remove it, so after either of them it is recreated with the current
        // light mode.
        val mFragment = supportFragmentManager.findFragmentByTag("answerCard")
        if (mFragment == null) {
            // Type is 1 for the knowledge and module exercise heads and 2 for every other head
            // name.
            val type = if (mHeadName == getString(R.string.knowledge_exercise) || mHeadName == getString(R.string.module_exercise)
            ) 1 else 2
            val mCard = AnswerCardTchFragment.newInstance(2, type, mLightMode)
            mCardFragment = mCard
            addFragment(R.id.exerciseContainer, mCard, "answerCard")

        } else {
            val mT = supportFragmentManager.beginTransaction()
            mT.show(mFragment)
            mT.commit()
        }
    }

    //进入草稿箱
    private fun intoDraft() {
        // The draft pad follows the same add-once-then-show pattern under the tag "draft".
        if (supportFragmentManager.findFragmentByTag("draft") == null) {
            val mDraft = DraftTchFragment.newInstance()
            mDraftFragment = mDraft
            addFragment(R.id.exerciseContainer, mDraft, "draft")
        } else {
            val mT = supportFragmentManager.beginTransaction()
            mT.show(supportFragmentManager.findFragmentByTag("draft")!!)
            mT.commit()
        }
        //读取历史缓存
        if (mDraftlistMap["draft${mCurrentAnswerPosition}"] != null) {
            // Posts the strokes saved for the current page, or the text "清除草稿" when none were
            // saved, so an EventBus subscriber can show or clear the pad for this page.
            EventBus.getDefault().post(mDraftlistMap["draft${mCurrentAnswerPosition}"])
        } else EventBus.getDefault().post("清除草稿")

    }

    //日间模式UI
    private fun setLightMode() {
        mImgLight.setBackgroundResource(R.mipmap.ic_eaxm_rj)
        mRlHeadBg.background = resources.getDrawable(R.drawable.bg_r8_bottom_white_y)
        mConstExercise.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        mConsSetting.background = ContextCompat.getDrawable(this, R.drawable.shape_r10_white)
        mTvSmall.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt))
        mTvMiddle.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt))
        mTvLarge.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt))

        mTvCurrent.setTextColor(ContextCompat.getColor(this, R.color.gray151529))
        mTvCurrentH.setTextColor(ContextCompat.getColor(this, R.color.gray151529))

        mTvScrVer.setTextColor(ContextCompat.getColorStateList(this, R.color.sel_888_333333))
        mTvScrFull.setTextColor(ContextCompat.getColorStateList(this, R.color.sel_888_333333))
        mTvScrHor.setTextColor(ContextCompat.getColorStateList(this, R.color.sel_888_333333))
    }

    /**
     * Mirrors setLightMode with the dark resources. Both methods must style the same views, so
     * that switching back restores every one of them.
     */
    private fun setDarkMode() {
        mImgLight.setBackgroundResource(R.mipmap.ic_eaxm_yj)
        mRlHeadBg.background = resources.getDrawable(R.drawable.bg_r8_bottom_black_y)
        mConstExercise.setBackgroundColor(ContextCompat.getColor(this, R.color.black171819))
        mConsSetting.background = ContextCompat.getDrawable(this, R.drawable.shape_r10_3e3e4e)
        mTvSmall.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt_white))
        mTvMiddle.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt_white))
        mTvLarge.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt_white))
        mTvCurrent.setTextColor(ContextCompat.getColor(this, R.color.whiteEBEBEB))

        mTvCurrentH.setTextColor(ContextCompat.getColor(this, R.color.whiteEBEBEB))
        mTvScrVer.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt_white))
        mTvScrFull.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt_white))
        mTvScrHor.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt_white))
    }


    /**
     * Removes every visible overlay in one transaction. An overlay that is only hidden stays
     * attached.
     */
    fun backToActivity() {
        val mT = supportFragmentManager.beginTransaction()
        val mCardFragment = supportFragmentManager.findFragmentByTag("answerCard")
        mCardFragment?.let {
            if (it.isVisible) mT.remove(it)
        }
        val mCorrectFragment = supportFragmentManager.findFragmentByTag("correct")
        mCorrectFragment?.let {
            if (it.isVisible) mT.remove(it)
        }
        val mVideoFragment = supportFragmentManager.findFragmentByTag("video")
        mVideoFragment?.let {
            if (it.isVisible) mT.remove(it)
        }
        val mDraftFragment = supportFragmentManager.findFragmentByTag("draft")
        mDraftFragment?.let {
            if (it.isVisible) mT.remove(it)
        }
        //提交事务
        mT.commit()
    }

    /**
     * Hides the visible overlays instead of removing them, which keeps the draft fragment alive.
     * It also stores a copy of mPathItem for the current page, so intoDraft can replay it later.
     */
    fun backToActivity(mPathItem: List<PathItem>) {
        val mT = supportFragmentManager.beginTransaction()
        val mCardFragment = supportFragmentManager.findFragmentByTag("answerCard")
        mCardFragment?.let {
            if (it.isVisible) mT.hide(it)
        }
        val mCorrectFragment = supportFragmentManager.findFragmentByTag("correct")
        mCorrectFragment?.let {
            if (it.isVisible) mT.hide(it)
        }
        val mVideoFragment = supportFragmentManager.findFragmentByTag("video")
        mVideoFragment?.let {
            if (it.isVisible) mT.hide(it)
        }
        val mDraftFragment = supportFragmentManager.findFragmentByTag("draft")
        mDraftFragment?.let {
            if (it.isVisible) mT.hide(it)
        }


        //更新页面Pathbean
        mDraftlistMap["draft$mCurrentAnswerPosition"] = mPathItem.toMutableList()

        //提交事务
        mT.commit()
    }


    /**
     * Exposes the current font level 1 to 3 as read-only.
     */
    val fontSize: Int get() {
        return mFontSize
    }

    //返回亮度模式
    val lightMode: Int get() {
        return mLightMode
    }


    //获取试卷名
    fun getExerciseName(): String {
        return mExerciseName
    }

    /**
     * Uses ViewPager2's default smooth scroll. When the target differs from the current page,
     * onPageSelected fires and updates the toolbar for it.
     */
    fun jumpToPosition(position: Int) {
        mVpExercise.setCurrentItem(position)
    }


    //需要实时监听当前页面是哪一面
    private val mPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // Runs for every page change, including jumps. It updates the 1-based counter, re-applies
        // the mode, font and light settings to the new page, and refreshes the favourite,
        // correctness and screen-mode controls.
        override fun onPageSelected(position: Int) {
            mTvCurrent.text = (position + 1).toString()
            mTvCurrentH.text = (position + 1).toString()
            //保存当前position
            mCurrentAnswerPosition = position + 1

            (supportFragmentManager.findFragmentByTag("f$position")).let {

                // The fragment is found by the tag "f" plus the page index, which is the tag
                // FragmentStateAdapter gives pages with default item ids. If none matches, both
                // when blocks are skipped and only the toolbar is updated.
                val mCurrentItem = mBean?.questionVos?.getOrNull(position)
                when (it) {
                    is MaterialExTchFragment -> {
                        it.freshCurrentPosition(position, mCurrentItem?.isCorrect ?: "")
                        it.freshMode(mFmode, mFontSize, mLightMode)
                        it.setRichText()
                    }
                }


                when (it) {
                    is BaseFragment -> {
                        it.refreshFontSize(mFontSize)
                        it.refreshLightMode(mLightMode)
                        it.setRichText()
                    }
                }


                // Type "6" in mode 3 shows mRlTitleH, the row holding mTvTitleH. Every other case
                // shows the normal title row and hides the mode controls and markers.
                if (mCurrentItem?.questionType == "6") {
                    if (mFmode == 3) {
                        mRlTitle.visibility = View.GONE
                        mRlTitleH.visibility = View.VISIBLE
                    } else {

                        mRlTitle.visibility = View.VISIBLE
                        mRlTitleH.visibility = View.GONE
                    }
                    mTvScrVer.visibility = View.VISIBLE
                    mTvScrFull.visibility = View.VISIBLE
                    mTvScrHor.visibility = View.VISIBLE
                    setFmodeSelectBg()
                } else {
                    mRlTitle.visibility = View.VISIBLE
                    mRlTitleH.visibility = View.GONE
                    mTvScrVer.visibility = View.GONE
                    mTvScrFull.visibility = View.GONE
                    mTvScrHor.visibility = View.GONE

                    mvScrVer.visibility = View.GONE
                    mvScrFull.visibility = View.GONE
                    mvScrHor.visibility = View.GONE
                }

                // isCollect "1" selects the favourite icon. isCorrect "1" picks the ic_answer_q
                // icon, and any other value picks ic_answer_n.
                mIvFavor.isSelected =
                    if (mBean?.questionVos?.getOrNull(position)?.isCollect == "1") true else false
                if (mBean?.questionVos?.getOrNull(position)?.isCorrect == "1") {
                    mImgCurrent.setBackgroundResource(R.mipmap.ic_answer_q)
                    mImgCurrentH.setBackgroundResource(R.mipmap.ic_answer_q)
                } else {
                    mImgCurrent.setBackgroundResource(R.mipmap.ic_answer_n)
                    mImgCurrentH.setBackgroundResource(R.mipmap.ic_answer_n)
                }
            }

        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
        }

        // Records the page index as the pager scrolls; during a drag this is the leftmost visible
        // page.
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            mNewPage = position
            LogHelper.d("mNewPage =" + mNewPage)
        }
    }


    //收藏题目
    private fun collectQuestion(question: ExerciseTchBean.QwmQuestion?, position: Int) {
        // Collect and cancel send the same request body: the agent account, "2", the question id
        // (empty when missing) and the project and subject ids. A null id becomes the text "null"
        // through toString. Only the endpoint and the observer differ.
        var request = CollectQuestionTchRequest(
            SPUtil.getAgentAccount(),
            "2", question?.questionId ?: "", mProjectId.toString(), mSubjectId.toString()
        )
        var observer = ExerciseAnalyseTchActivityCollectQuestionObserver(this, question, position)
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(TeachExerciseApi::class.java)
                .doQuestionCollect(request), observer
        )
    }

    //取消收藏
    private fun cancelCollectQuestion(question: ExerciseTchBean.QwmQuestion?) {
        var request = CollectQuestionTchRequest(
            SPUtil.getAgentAccount(),
            "2", question?.questionId ?: "", mProjectId.toString(), mSubjectId.toString()
        )
        var observer = ExerciseAnalyseTchActivityCancelCollectQuestionObserver(this, question)
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(TeachExerciseApi::class.java)
                .doCancelCollect(request), observer
        )
    }

    //分享题目请求
    fun getShareQues(quesId: String) {
        // The observer receives this activity. This is the only call in the activity that starts
        // the share flow's data request.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(StudentQuestionApi::class.java)
                .getShareQuesTchDetail(quesId), ExerciseAnalyseTchActivityShareQuesObserver(this)
        )
    }

    /**
     * Gives the 1-based number of the current page, or 0 before any page was selected.
     */
    val currentPosition: Int
        get() = mCurrentAnswerPosition

    //获取题目总数量
    val totalCount: Int
        get() = mBean?.questionVos?.size ?: 0


    /**
     * On each back key down, asks the answer card created by intoAnswerCard to submit, if one was
     * ever created. It then returns the result of the default key handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mCardFragment?.toSubmit()

        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Closes one overlay per back press, in a fixed order: answer card, error report, video,
     * draft. Only when none is visible does the default back action run.
     */
    override fun onBackPressed() {
        val mT = supportFragmentManager.beginTransaction()
        val mCardFragment = supportFragmentManager.findFragmentByTag("answerCard")
        mCardFragment?.let {
            if (it.isVisible) {
                mT.remove(it)
                mT.commit()

                return
            }
        }

        val mCorrectFragment = supportFragmentManager.findFragmentByTag("correct")
        mCorrectFragment?.let {
            if (it.isVisible) {
                mT.remove(it)
                mT.commit()

                return
            }
        }

        var mVideoFragment = supportFragmentManager.findFragmentByTag("video")
        mVideoFragment?.let {
            if (it.isVisible) {
                mT.remove(it)
                mT.commit()

                return
            }
        }

        var mDraftFragment = supportFragmentManager.findFragmentByTag("draft")
        mDraftFragment?.let {
            if (it.isVisible) {
                mT.remove(it)
                mT.commit()

                return
            }
        }

        super.onBackPressed()
    }

    /**
     * Every start overload only puts extras. None of them passes the question list, which must
     * already be in StudentsInfo before launching.
     */
    companion object {
        /**
         * 启动单项练习页面 //解析页没有暂停按钮
         * @param context 上下文对象
         * @param position 当前题目位置
         * @param exerciseName 试卷名称 用来计算下载出路径的名字
         * @param headName 顶部导航
         */
        @JvmStatic
        fun start(context: Context, position: Int, exerciseName: String, headName: String, projectId: String?, subjectId: String?) {
            // This overload leaves goodsId and isDown out, so the download button stays hidden.
            val intent = Intent(context, ExerciseAnalyseTchActivity::class.java)
                .putExtra("position", position)
                .putExtra("exerciseName", exerciseName)
                .putExtra("headName", headName)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)

            context.startActivity(intent)
        }

        /**
         * Same as the first overload, plus isDown to show the download button.
         */
        @JvmStatic
        fun start(
            context: Context,
            position: Int,
            exerciseName: String,
            headName: String,
            projectId: String?,
            subjectId: String?,
            isDown: Boolean
        ) {
            val intent = Intent(context, ExerciseAnalyseTchActivity::class.java)
                .putExtra("position", position)
                .putExtra("exerciseName", exerciseName)
                .putExtra("headName", headName)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
                .putExtra("isDown", isDown)

            context.startActivity(intent)
        }

        /**
         * Adds goodsId, which is read into mGoodsId as an empty string when it is null.
         */
        @JvmStatic
        fun start(
            context: Context,
            position: Int,
            exerciseName: String,
            headName: String,
            projectId: String?,
            subjectId: String?,
            goodsId: String?
        ) {
            val intent = Intent(context, ExerciseAnalyseTchActivity::class.java)
                .putExtra("position", position)
                .putExtra("exerciseName", exerciseName)
                .putExtra("headName", headName)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
                .putExtra("goodsId", goodsId)

            context.startActivity(intent)
        }

        /**
         * Carries both goodsId and isDown.
         */
        @JvmStatic
        fun start(
            context: Context,
            position: Int,
            exerciseName: String,
            headName: String,
            projectId: String?,
            subjectId: String?,
            goodsId: String?,
            isDown: Boolean
        ) {
            val intent = Intent(context, ExerciseAnalyseTchActivity::class.java)
                .putExtra("position", position)
                .putExtra("exerciseName", exerciseName)
                .putExtra("headName", headName)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
                .putExtra("goodsId", goodsId)
                .putExtra("isDown", isDown)

            context.startActivity(intent)
        }

        /**
         * This overload passes no projectId or subjectId, so mProjectId and mSubjectId stay null.
         */
        @JvmStatic
        fun start(context: Context, position: Int, exerciseName: String, headName: String, isShare: Boolean) {
            val intent = Intent(context, ExerciseAnalyseTchActivity::class.java)
                .putExtra("position", position)
                .putExtra("exerciseName", exerciseName)
                .putExtra("headName", headName)
                .putExtra("isShare", isShare)

            context.startActivity(intent)
        }

        /**
         * Opens the shared-question flow: onCreate requests the question by quesId instead of
         * reading the title extras.
         */
        @JvmStatic
        fun start(context: Context, quesId: String, isGetData: Boolean) {
            val intent = Intent(context, ExerciseAnalyseTchActivity::class.java)
                .putExtra("quesId", quesId)
                .putExtra("isGetData", isGetData)

            context.startActivity(intent)
        }
    }

}
