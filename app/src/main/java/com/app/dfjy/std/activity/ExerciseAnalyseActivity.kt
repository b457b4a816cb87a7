/*
 * Shows worked answers for a list of exercise questions, one question per ViewPager2 page, using
 * the ExerciseBean held by the StudentsInfo singleton rather than data passed in the intent. Each
 * page's fragment class is picked from the question's questionType. The toolbar actions
 * (favourite, exclude, answer card, draft paper, correction, video or audio, PDF download and
 * comments) all act on the pager's current item. Network replies go to separate observer classes
 * that receive this activity. Font size, light or dark mode and the display mode of type "6"
 * questions are held in fontSize, lightMode and mFmode, and are pushed into the current page
 * fragment when they change and on every page selection. Overlay fragments are added to
 * exerciseContainer under the tags answerCard, correct and draft, and are closed by back or by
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
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.PathItem
import com.app.dfjy.std.bean.ProgressBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.dialog.BottomCommentDialog
import com.app.dfjy.std.dialog.CustomizeNoteDialog
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.download.DownloadFactory2
import com.app.dfjy.std.fragment.AnswerCardFragment
import com.app.dfjy.std.fragment.ApplyExFragment
import com.app.dfjy.std.fragment.CorrectFragment
import com.app.dfjy.std.fragment.DraftFragment
import com.app.dfjy.std.fragment.FillAnalyseFragment
import com.app.dfjy.std.fragment.MaterialExFragment
import com.app.dfjy.std.fragment.SelectAnalyseFragment
import com.app.dfjy.std.fragment.ShortAnswerExFragment
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.CollectQuestionRequest
import com.app.dfjy.std.request.DownloadExamPdfRequest
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.CommonUtil
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DrawView
import com.app.dfjy.std.utils.FileUtils
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.PdfChecker
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.queryFile
import com.app.dfjy.std.utils.queryFileIsExists
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import java.io.File

import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 练习、模块练习统一解析页面
 */
class ExerciseAnalyseActivity : BaseNetWorkActivity(), View.OnClickListener {
    /**
     * Each start overload puts only some of the extras. Those it leaves out fall back to the
     * defaults in the lazy fields below: position 0, isDown true, isGetData false and goodsId "".
     * The exerciseName and headName extras are read only when isGetData is false.
     */
    companion object {
        @JvmStatic
        fun start(context: Context, position: Int, exerciseName: String, headName: String, projectId: String?, subjectId: String?) {
            val intent =
                Intent(context, ExerciseAnalyseActivity::class.java).putExtra("position", position).putExtra("exerciseName", exerciseName).putExtra("headName", headName).putExtra("projectId", projectId).putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, position: Int, exerciseName: String, headName: String, projectId: String?, subjectId: String?,isDown: Boolean) {
            val intent =
                Intent(context, ExerciseAnalyseActivity::class.java).putExtra("position", position).putExtra("exerciseName", exerciseName).putExtra("headName", headName).putExtra("projectId", projectId).putExtra("subjectId", subjectId).putExtra("isDown", isDown)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, position: Int, exerciseName: String, headName: String, projectId: String?, subjectId: String?,goodsId: String?) {
            val intent =
                Intent(context, ExerciseAnalyseActivity::class.java).putExtra("position", position).putExtra("exerciseName", exerciseName).putExtra("headName", headName).putExtra("projectId", projectId).putExtra("subjectId", subjectId).putExtra("goodsId", goodsId)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, position: Int, exerciseName: String, headName: String, projectId: String?, subjectId: String?,goodsId: String?,isDown: Boolean) {
            val intent =
                Intent(context, ExerciseAnalyseActivity::class.java).putExtra("position", position).putExtra("exerciseName", exerciseName).putExtra("headName", headName).putExtra("projectId", projectId).putExtra("subjectId", subjectId).putExtra("goodsId", goodsId).putExtra("isDown", isDown)
            context.startActivity(intent)
        }

        /**
         * The isShare extra is put here, but the shown code never reads it. Download visibility
         * therefore uses the isDown default of true.
         */
        @JvmStatic
        fun start(context: Context, position: Int, exerciseName: String, headName: String,isShare: Boolean) {
            val intent =
                Intent(context, ExerciseAnalyseActivity::class.java).putExtra("position", position).putExtra("exerciseName", exerciseName).putExtra("headName", headName).putExtra("isShare", isShare)
            context.startActivity(intent)
        }
        /**
         * With isGetData true, onCreate does not read the name extras. It fetches the question
         * through getShareQues(quesId), so mExerciseName and mHeadName stay "" when onCreate
         * returns, and ExerciseAnalyseActivityShareQuesObserver receives this activity.
         */
        @JvmStatic
        fun start(context: Context, quesId: String,isGetData: Boolean) {
            val intent = Intent(context, ExerciseAnalyseActivity::class.java).putExtra("quesId", quesId).putExtra("isGetData", isGetData)
            context.startActivity(intent)
        }
    }
    private lateinit var mConstExercise: ConstraintLayout
    private lateinit var mHead: HeadView
    private lateinit var mRlFeature: RelativeLayout
    private lateinit var mIvBack: ImageView
    private lateinit var mRlTitle: RelativeLayout
    private lateinit var mRlTitleH: RelativeLayout
    private lateinit var mRlHeadBg: ConstraintLayout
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
    private lateinit var mLlCard: LinearLayout
    private lateinit var mIvCard: ImageView
    private lateinit var mTvCard: TextView
    private lateinit var mLlDown: LinearLayout
    private lateinit var mIvDown: ImageView
    private lateinit var mTvDown: TextView
    private lateinit var mLlVideo: LinearLayout
    private lateinit var mIvVideo: ImageView
    private lateinit var mTvVideo: TextView
    private lateinit var mLlDraft: LinearLayout
    private lateinit var mIvDraft: ImageView
    private lateinit var mTvDraft: TextView
    private lateinit var mDrawView: DrawView
    private lateinit var mTvCurrent: TextView
    private lateinit var mTvCurrentH: TextView
    private lateinit var mImgCurrent: ImageView
    private lateinit var mImgCurrentH: ImageView
    private lateinit var mTvSeparator: TextView
    private lateinit var mTvTotal: TextView
    private lateinit var mTvTotalH: TextView
    private lateinit var mConsSetting: ConstraintLayout
    private lateinit var mTvSmall: TextView
    private lateinit var mTvMiddle: TextView
    private lateinit var mTvLarge: TextView
    private lateinit var mImgLight: ImageView
    private lateinit var mVpExercise: ViewPager2
    private lateinit var mTvScrVer: TextView
    private lateinit var mTvScrFull: TextView
    private lateinit var mTvScrHor: TextView
    private lateinit var mvScrVer: View
    private lateinit var mvScrFull: View
    private lateinit var mvScrHor: View
    private lateinit var mLlQuestions: LinearLayout
    private lateinit var mIvQuestions: ImageView
    private lateinit var mTvQuestions: TextView
    private lateinit var mVSetting: View
    /**
     * Copied from StudentsInfo.getInstance().exerciseBean in onCreate. Every per-question action
     * indexes its qwmQuestionList with the pager position, so the list order must match the page
     * order.
     */
    private var mBean: ExerciseBean? = null
    /**
     * Holds a 1-based page number, because onPageSelected stores position + 1 (page index 0 gives
     * 1). It is the suffix of the draft cache keys and is exposed through currentPosition.
     */
    private var mCurrentAnswerPosition: Int = 0 //当前所在答题位置
    var mOldPage: Int = 0
    /**
     * Set by onPageScrolled to the leftmost page visible during a drag. It can therefore differ
     * from the selected page while a swipe is in progress.
     */
    var mNewPage: Int = 0
    /**
     * Keys are "draft" plus the 1-based mCurrentAnswerPosition, for example "draft3" for page
     * index 2. backToActivity(List) writes the entries and intoDraft reads them back.
     */
    private val mDraftlistMap: MutableMap<String, List<PathItem>> = mutableMapOf()//草稿纸 刷新数据
    var mCardFragment: AnswerCardFragment? = null
    var mCorrectFragment: CorrectFragment? = null
    var mDraftFragment: DraftFragment? = null
    /**
     * The grow and shrink animations are loaded once on first use and shared by every open and
     * close of the settings panel. Each close therefore replaces the listener on the same
     * mSmallAnimation object.
     */
    private val mBigAnimation: Animation by lazy { AnimationUtils.loadAnimation(this, R.anim.scaley_big) }
    private val mSmallAnimation: Animation by lazy { AnimationUtils.loadAnimation(this, R.anim.scaley_small) }
    var mDialog: BottomCommentDialog? = null
    /**
     * The intent extras below are read lazily on first access. mGoodsId turns a missing extra into
     * "", while the two ids stay null when absent.
     */
    val mProjectId: String? by lazy { intent.getStringExtra("projectId") }
    val mSubjectId: String? by lazy { intent.getStringExtra("subjectId") }
    val mGoodsId: String by lazy { intent.getStringExtra("goodsId") ?: "" }
    private val mJumpPosition: Int by lazy { intent.getIntExtra("position", 0) }
    private val mQuesId:String? by lazy { intent.getStringExtra("quesId") }
    private val mIsGetData:Boolean by lazy { intent.getBooleanExtra("isGetData", false) }
    var mHeadName: String = ""
    private var mNoteDialog: CustomizeNoteDialog? = null
    var mExerciseName:String = ""

    /**
     * Defaults to true, so any launch that does not pass isDown shows the download button.
     */
    val mIsDown: Boolean by lazy { intent.getBooleanExtra("isDown", true) }
    var downloadFactory: DownloadFactory2 = DownloadFactory2(BaseAPP.getInstance())
    /**
     * Starts at 1. setData replaces it with the stored SPUtil.getFragmentModeEx() value when that
     * value is positive, and the three display-mode buttons write it again.
     */
    private var mFmode: Int = 1 // 1->竖屏、2->全屏、3->横屏

    /**
     * 作用：字体大小通知
     * 1->小 2->中 3->大
     * */
    var fontSize: Int = 2
        /**
         * Loaded in onCreate from the key "fontSize" plus SPUtil.getUserId(), with 2 as the
         * default. setFontConfigSelect stores it back under the same key.
         */
        private set

    /**
     * 作用：亮色模式与夜晚模式
     * 1->亮色、2->夜色
     * */
    var lightMode: Int = 1
        /**
         * Only this class can write the value. Nothing here stores it, so each new instance of the
         * activity starts in mode 1.
         */
        private set

    /**
     * The order of steps matters. The font is loaded before setData, so setFontConfigSelect writes
     * back the loaded value rather than the default. The bean is taken before any view work that
     * reads it. setIsDown runs after the name fields are filled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise_ana)
        ImmersionBarUtils.setNoBarWhite(this)
        fontSize = SPUtil.getInt("fontSize${SPUtil.getUserId()}", 2)
        val findBean = StudentsInfo.getInstance()?.exerciseBean
        if (findBean != null) {
            LogHelper.d("解析页面启动数据数据正常显示")
            mBean = findBean
        } else {
            LogHelper.d("解析页面启动 StudentsInfo.getInstance().exerciseBean 数据丢失")
            // mBean is always null when this branch runs, so a missing bean calls finish().
            // finish() does not return, so the rest of onCreate still runs, and the null-safe
            // reads below then produce empty counts and no pager adapter.
            if (mBean == null) {
                finish()
            }
        }
        mConstExercise = findViewById(R.id.constExercise)
        mHead = findViewById(R.id.head)
        mRlFeature = findViewById(R.id.rl_feature)
        mIvBack = findViewById(R.id.iv_exercise_back)
        mRlTitle = findViewById(R.id.rl_title)
        mRlTitleH = findViewById(R.id.rl_title_h)
        mRlHeadBg = findViewById(R.id.rl_head_bg)
        mTvTitle = findViewById(R.id.tvTitle)
        mTvTitleH = findViewById(R.id.tvTitleH)
        mIvSetting = findViewById(R.id.ivSetting)
        mLlFavor = findViewById(R.id.ll_favor)
        mIvFavor = findViewById(R.id.ivFavor)
        mTvFavor = findViewById(R.id.tv_favor)
        mLlYinpin = findViewById(R.id.ll_yinpin)
        mIvYinpin = findViewById(R.id.iv_yinpin)
        mTvYinpin = findViewById(R.id.tv_yinpin)
        mLlError = findViewById(R.id.ll_correct)
        mIvError = findViewById(R.id.ivCorrect)
        mTvError = findViewById(R.id.tv_correct)
        mLlCard = findViewById(R.id.ll_card)
        mIvCard = findViewById(R.id.ivCard)
        mTvCard = findViewById(R.id.tv_card)
        mLlDown = findViewById(R.id.ll_down)
        mIvDown = findViewById(R.id.ivDown)
        mTvDown = findViewById(R.id.tv_down)
        mLlVideo = findViewById(R.id.ll_video)
        mIvVideo = findViewById(R.id.ivVideo)
        mTvVideo = findViewById(R.id.tv_video)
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
        // Every clickable view shares this activity as its listener, and onClick dispatches on the
        // view id. The exclude button is looked up nullably because the layout may not contain
        // ll_clear.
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
        findViewById<LinearLayout>(R.id.ll_clear)?.setOnClickListener(this)

        // Only the isDown extra controls the download button. setIsDown later changes just its
        // icon, never its visibility.
        if (mIsDown) {
            mLlDown.visibility = View.VISIBLE
        } else {
            mLlDown.visibility = View.GONE
        }

        if (mIsGetData) {
            // The !! requires a quesId extra whenever isGetData is true. The quesId overload of
            // start always supplies both.
            getShareQues(mQuesId!!)
        } else {
            // toString() on a missing String extra yields the text "null" rather than "". In that
            // case the titles show "null", and the download file name is built from "null".
            mExerciseName = intent.getStringExtra("exerciseName").toString()
            mHeadName = intent.getStringExtra("headName").toString()
            setData()
        }
        // Runs after the name fields are set, because the local PDF name depends on mHeadName and
        // mExerciseName. On the isGetData path both are still "" at this point, so the name falls
        // into the else branch of setIsDown.
        setIsDown()

        // For this head name the comment dialog opens at once for the first question. isShow is
        // true unless that question's type is "6", and showConfirmDialog then passes mode 1
        // instead of mFmode.
        if (mHeadName == "查看试题评论") {
            showComment(
                0, mBean?.qwmQuestionList?.getOrNull(0)?.questionId ?: "",
                mBean?.qwmQuestionList?.getOrNull(0)?.commentNum ?: "",
                mBean?.qwmQuestionList?.getOrNull(0)?.questionType != "6"
            )

        }

        // The exclude (clear) button appears only for these four head names. Every other head name
        // hides it.
        when (mHeadName) {
            "练习" -> findViewById<LinearLayout>(R.id.ll_clear)?.visibility = View.VISIBLE
            "查看试题评论" -> findViewById<LinearLayout>(R.id.ll_clear)?.visibility = View.VISIBLE
            getString(R.string.knowledge_exercise) -> findViewById<LinearLayout>(R.id.ll_clear)?.visibility = View.VISIBLE
            getString(R.string.module_exercise) -> findViewById<LinearLayout>(R.id.ll_clear)?.visibility = View.VISIBLE
            else -> findViewById<LinearLayout>(R.id.ll_clear)?.visibility = View.GONE
        }
    }

   /**
    * Finds whether the exercise PDF already exists locally and, if so, switches the download icon
    * to ic_down_p. The exception is a download task for the same file name with status 1, in which
    * case it returns without changing the icon. It never switches the icon back. The name and
    * folder are built exactly as in the ll_down branch of onClick, so both must change together.
    */
   fun setIsDown(){
       var mLexerciseId: String
       val exerciseId = mBean?.exerciseId
       val examId = mBean?.examId ?: ""
       var ST = ""
       var NAME = ""
       // The exerciseId is treated as missing when it is null, "null", "" or "0". For example,
       // exerciseId "0" with examId "E5" gives the id E5, and the file name then ends in
       // "[dfwl]E5.pdf".
       if (exerciseId != null && exerciseId != "null" && exerciseId != "" && exerciseId != "0") {
           mLexerciseId = exerciseId
       } else {
           mLexerciseId = examId
       }
       // The head name chooses the display prefix in NAME and the folder code in ST. Both the "练习"
       // title and the knowledge_exercise string give "zsdst", module_exercise gives "mkst", and
       // any other head name uses the bare exercise name with "lnzt".
       if (mHeadName == "练习") {
           NAME = "知识点专项练习(" + mExerciseName + ")"
           ST = "zsdst"
       } else if (mHeadName == getString(R.string.knowledge_exercise)) {
           NAME = "知识点专项练习(" + mExerciseName + ")"
           ST = "zsdst"
       } else if (mHeadName == getString(R.string.module_exercise)) {
           NAME = "模块专项练习(" + mExerciseName + ")"
           ST = "mkst"
       }  else {
           NAME = mExerciseName
           ST = "lnzt"
       }
       var examPDF = ""
       // The folder is "projectId/subjectId/code" unless one of the ids equals "". For example,
       // ids "p" and "s" with code "mkst" give "p/s/mkst". A null id is not equal to "", so it
       // takes the first branch and appears in the path as the text null.
       if (mProjectId != ""&& mSubjectId !=""){
           examPDF = "${mProjectId}/${mSubjectId}/${ST}"
       }else{
           examPDF = "examPDF"
       }
       val fileIsExists =
           queryFileIsExists(this, examPDF, "$NAME[dfwl]$mLexerciseId.pdf")
       if (fileIsExists) {
           // In the task map, status 1 is the state this code treats as still downloading. While a
           // task has that status, the icon is left alone even though a file of that name already
           // exists.
           if (DownloadFactory2.taskMap["$NAME[dfwl]$mLexerciseId.pdf"] != null) {
               val downMap = DownloadFactory2.taskMap["$NAME[dfwl]$mLexerciseId.pdf"]
               if (downMap != null && downMap.status == 1) {
                   LogHelper.d("查看---下载中")
                   return
               }
           }
           mIvDown.setImageResource(R.mipmap.ic_down_p)
       }
   }

    /**
     * Fills the titles and the total count, builds the pager, and marks the stored font size. It
     * then restores the stored display mode. The question list size becomes the total, or "" when
     * there is no list.
     */
    fun setData() {
        mTvTitle.text = mExerciseName
        mTvTitleH.text = mExerciseName

        mHead.setTitle(mHeadName)
        mTvTotal.text = mBean?.qwmQuestionList?.size?.toString() ?: ""
        mTvTotalH.text = mBean?.qwmQuestionList?.size?.toString() ?: ""
        initViewPager()
        setFontConfigSelect()
        // A stored value of 0 or less keeps the default mode 1 and skips setFmodeSelect, so no
        // mode button is marked selected in that case.
        val fragmentModeEx = SPUtil.getFragmentModeEx()
        if (fragmentModeEx > 0) {
            mFmode = fragmentModeEx
            setFmodeSelect()
        }

        // Only the first question's type decides whether the mode buttons show at start and
        // whether the orientation is forced. onPageSelected later shows or hides the buttons per
        // page, but only the mode buttons change the orientation.
        if (mBean?.qwmQuestionList?.getOrNull(0)?.questionType == "6") {
            mTvScrVer.visibility = View.VISIBLE
            mTvScrFull.visibility = View.VISIBLE
            mTvScrHor.visibility = View.VISIBLE
            setFmodeSelectBg()
            // Mode 3 asks for landscape. Modes 1 and 2 ask for portrait. The request is made only
            // when the current orientation differs.
            if (mFmode == 3) { // 横屏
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

    /**
     * Stores fontSize under the per-user key and marks the matching button. A value of 1 selects
     * small, 2 selects middle and 3 selects large, and any other value leaves all three
     * unselected.
     */
    private fun setFontConfigSelect() {
        SPUtil.putInt("fontSize${SPUtil.getUserId()}", fontSize)
        mTvSmall.isSelected = fontSize == 1
        mTvMiddle.isSelected = fontSize == 2
        mTvLarge.isSelected = fontSize == 3
    }

    private fun isShowVideoButton() {
        val video = mBean?.qwmQuestionList?.getOrNull(mVpExercise.currentItem)?.resourceUrl
        if (video.isNullOrEmpty()) {
            mLlVideo.visibility = View.GONE
        } else {
            mLlVideo.visibility = View.VISIBLE
        }
        val yinpinUrl = mBean?.qwmQuestionList?.getOrNull(mVpExercise.currentItem)?.audioResourceUrl
        if (yinpinUrl.isNullOrEmpty()) {
            mLlYinpin.visibility = View.GONE
        } else {
            mLlYinpin.visibility = View.VISIBLE
        }
        mRlFeature.requestLayout()
    }

    /**
     * Does nothing when the bean or its list is null, which leaves the pager without an adapter.
     * offscreenPageLimit 6 keeps up to six pages on each side alive, so the tag lookups in
     * onPageSelected and onClick usually find a created fragment.
     */
    private fun initViewPager() {
        mBean?.qwmQuestionList?.let {
            mVpExercise.offscreenPageLimit = 6
            mVpExercise.adapter = ExerciseAnalyseViewPagerAdapter(
                it,
                this,
                supportFragmentManager, lifecycle
            )
            // The callback is registered before setCurrentItem, so moving to mJumpPosition reaches
            // onPageSelected. That call updates the counter, the buttons and the fragment settings
            // for the starting page.
            mVpExercise.registerOnPageChangeCallback(mPageChangeCallback)
            mVpExercise.setCurrentItem(mJumpPosition)
        }
    }

    /**
     * Keeps the header in step with the selected page: the 1-based counter, the title bar variant,
     * the mode buttons, the favourite and exclude states and the correctness icon. It also pushes
     * the current font, light mode and display mode into the page fragment.
     */
    private val mPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            mTvCurrent.text = "${position + 1}"
            mTvCurrentH.text = "${position + 1}"
            mCurrentAnswerPosition = position + 1
            // Finds the page fragment only if it is tagged "f" plus its position. That is how
            // FragmentStateAdapter names fragments when item ids equal positions. If nothing is
            // found, the fragment refresh steps are skipped.
            val fragmentByTag = supportFragmentManager.findFragmentByTag("f$position")
            val currentQuestion = mBean?.qwmQuestionList?.getOrNull(position)
            // A MaterialExFragment receives the position, the isCorrect flag and all three
            // settings. If it is also a BaseFragment, the next block runs as well, so setRichText
            // is called twice.
            if (fragmentByTag is MaterialExFragment) {
                fragmentByTag.freshCurrentPosition(position, currentQuestion?.isCorrect ?: "")
                fragmentByTag.freshMode(mFmode, fontSize, lightMode)
                fragmentByTag.setRichText()
            }
            if (fragmentByTag is BaseFragment) {
                fragmentByTag.refreshFontSize(fontSize)
                fragmentByTag.refreshLightMode(lightMode)
                fragmentByTag.setRichText()
            }

            // Type "6" pages in mode 3 use the horizontal title bar mRlTitleH. Every other case
            // uses mRlTitle, and non-"6" pages also hide all mode buttons and their indicators.
            if (currentQuestion?.questionType == "6") {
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
            // Both buttons are selected only for the exact string "1". A null flag or any other
            // value leaves them unselected.
            mIvFavor.isSelected = currentQuestion?.isCollect == "1" //收藏按钮置灰
            findViewById<ImageView>(R.id.ivClear)?.isSelected = currentQuestion?.isExclude == "1" //清除按钮置灰
            // isCorrect equal to "1" shows ic_answer_q on both counters. Any other value, null
            // included, shows ic_answer_n.
            if (currentQuestion?.isCorrect == "1") {
                mImgCurrent.setBackgroundResource(R.mipmap.ic_answer_q)
                mImgCurrentH.setBackgroundResource(R.mipmap.ic_answer_q)
            } else {
                mImgCurrent.setBackgroundResource(R.mipmap.ic_answer_n)
                mImgCurrentH.setBackgroundResource(R.mipmap.ic_answer_n)
            }
        }

        // During a drag, position is the leftmost visible page. Swiping from page 3 towards page 4
        // reports 3 until page 4 fully settles.
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            mNewPage = position
            LogHelper.d("mNewPage =$mNewPage")
        }

        override fun onPageScrollStateChanged(state: Int) {//当页面在滑动的时候
            super.onPageScrollStateChanged(state)
        }
    }

    /**
     * The isInitialized check avoids an UninitializedPropertyAccessException when onCreate never
     * reached the pager lookup.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::mVpExercise.isInitialized) {
            mVpExercise.unregisterOnPageChangeCallback(mPageChangeCallback)
        }
    }

    /**
     * Builds the page fragment for list[position], so an index outside the list throws.
     * questionType "4", "5", "6" and "7" each have their own fragment class. Any other type, null
     * included, gets SelectAnalyseFragment. Type "6" is also given 2 and the head name.
     */
    fun createByType(list: List<ExerciseBean.QwmQuestion>, position: Int): Fragment {
        val ex = list[position]
        return when (ex.questionType) {
            "4" -> ShortAnswerExFragment.newInstance(ex)
            "5" -> FillAnalyseFragment.newInstance(ex)
            "6" -> MaterialExFragment.newInstance(ex, 2,mHeadName)
            "7" -> ApplyExFragment.newInstance(ex,mHeadName)
            else -> SelectAnalyseFragment.newInstance(ex,mHeadName)
        }
    }

    //----------------------------------------------------设置---跳转和按钮---------------------------------------------------//
    override fun onClick(v: View) {
        // Every toolbar action reads the pager's currentItem at click time, so it applies to the
        // page on screen. Actions that need the question list show a toast and return when the
        // list is null or empty.
        when (v.id) {
            //退出
            R.id.iv_exercise_back -> {
                finish()
            }
            //设置
            R.id.ivSetting -> {
                // A first tap opens the panel with the grow animation and shows the mVSetting
                // backdrop. A second tap plays the shrink animation, and closePop hides both views
                // only when that animation ends.
                if (mConsSetting.visibility == View.GONE) {
                    mConsSetting.visibility = View.VISIBLE
                    mConsSetting.startAnimation(mBigAnimation)
                    mVSetting.visibility = View.VISIBLE
                } else {
                    mConsSetting.startAnimation(mSmallAnimation)
                    mSmallAnimation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {}

                        override fun onAnimationEnd(animation: Animation) {
                            closePop()
                        }

                        override fun onAnimationRepeat(animation: Animation) {}
                    })
                }
            }
            //收藏
            R.id.ll_favor -> {
                // The favourite button toggles the question. isCollect "1" sends a cancel request,
                // and anything else sends a collect request. Both use collect type "2", which
                // keeps them separate from exclusion (type "3").
                val mQuestion = mBean?.qwmQuestionList
                if (mQuestion == null || mQuestion.isEmpty()) {
                    Toast.makeText(this, "暂无题目", Toast.LENGTH_SHORT).show()
                    return
                }
                val position = mVpExercise.currentItem
                val questionBean = mQuestion[position]
                LogHelper.d("question?.isCollect =" + questionBean.isCollect)
                if (questionBean.isCollect == "1") {
                    cancelCollectQuestion(questionBean, "2")
                } else {
                    collectQuestion(questionBean, position, "2")
                }
            }
            //答题卡
            R.id.ll_card -> intoAnswerCard()
            // The exclude button toggles with type "3". An already excluded question is
            // un-excluded at once, while excluding first asks for confirmation through
            // showNoteConfirmDialog.
            R.id.ll_clear -> {
                val mQuestion = mBean?.qwmQuestionList
                if (mQuestion == null || mQuestion.isEmpty()) {
                    Toast.makeText(this, "暂无题目", Toast.LENGTH_SHORT).show()
                    return
                }
                val position = findViewById<ViewPager2>(R.id.vpPractice).currentItem
                val questionBean = mQuestion[position]
                // Elvis binds tighter than ==, so this reads (isExclude ?: "") == "1". A null flag
                // becomes "" and counts as not excluded.
                if (questionBean.isExclude?:"" == "1") {
                    cancelCollectQuestion(questionBean, "3")
                } else {
                    showNoteConfirmDialog(questionBean, position)
                }
            }
            //进入草稿纸
            R.id.ll_draft -> intoDraft()
            //视频解析
            R.id.ll_video -> {
                // Opens the player only when the current question has a non-empty resourceUrl.
                // Otherwise it shows a toast. The audio branch below does the same with
                // audioResourceUrl.
                val currentItemPosition: Int = mVpExercise.currentItem
                val video = mBean?.qwmQuestionList?.getOrNull(currentItemPosition)?.resourceUrl
                if (video.isNullOrEmpty()) {
                    Toast.makeText(this, "暂无视频", Toast.LENGTH_SHORT).show()
                } else {
                    SimplePlayerActivity.start(this, video, "dfwl-qw-object", 2, "")
                }
            }
            //音频解析视频
            R.id.ll_yinpin -> {
                val currentItemPosition = mVpExercise.currentItem
                val yinpinUrl = mBean?.qwmQuestionList?.getOrNull(currentItemPosition)?.audioResourceUrl
                if (yinpinUrl.isNullOrEmpty()) {
                    Toast.makeText(this, "暂无音频", Toast.LENGTH_SHORT).show()
                } else {
                    SimplePlayerActivity.start(this, yinpinUrl, "dfwl-qw-object", 2, "")
                }
            }
            //下载
            R.id.ll_down -> {
                // The file name and folder are built with the same rules as setIsDown. An existing
                // file is opened in ShowPdfActivity, unless its download task still has status 1
                // or PdfChecker reports it corrupted, and each of those cases shows a toast
                // instead.
                val bean = mBean
                LogHelper.d("mBean?.examId=${bean?.examId}--mBean?.exerciseId=${bean?.exerciseId}")
                var mLexerciseId: String
                val exerciseId = bean?.exerciseId
                val examId = bean?.examId ?: ""
                var exercise = ""
                var NAME = ""
                if (exerciseId != null && exerciseId != "null" && exerciseId != "" && exerciseId != "0") {
                    mLexerciseId = exerciseId
                } else {
                    mLexerciseId = examId
                }
                if (mHeadName == "练习") {
                    NAME = "知识点专项练习(" + mExerciseName + ")"
                    exercise = "zsdst"
                } else if (mHeadName == getString(R.string.knowledge_exercise)) {
                    NAME = "知识点专项练习(" + mExerciseName + ")"
                    exercise = "zsdst"
                } else if (mHeadName == getString(R.string.module_exercise)) {
                    NAME = "模块专项练习(" + mExerciseName + ")"
                    exercise = "mkst"
                }  else {
                    NAME = mExerciseName
                    exercise = "lnzt"
                }
                var examPDF = ""
                if (mProjectId != ""&& mSubjectId !=""){
                    examPDF = "${mProjectId}/${mSubjectId}/${exercise}"
                }else{
                    examPDF = "examPDF"
                }
                val fileIsExists =
                    queryFileIsExists(this, examPDF, "$NAME[dfwl]$mLexerciseId.pdf")
                if (fileIsExists) {
                    if (DownloadFactory2.taskMap["$NAME[dfwl]$mLexerciseId.pdf"] != null) {
                        val downMap = DownloadFactory2.taskMap["$NAME[dfwl]$mLexerciseId.pdf"]
                        if (downMap != null && downMap.status == 1) {
                            ToastHelper.show("下载中")
                            LogHelper.d("查看---下载中")
                            return
                        }
                    }
                    val file = queryFile(this, examPDF, "$NAME[dfwl]$mLexerciseId.pdf")
                    if (PdfChecker.isPdfCorrupted(file)){
                        ToastHelper.show(getString(R.string.file_bank_note))
                        return
                    }
                    // queryFile can give a null file or path, and then nothing opens and no
                    // message appears.
                    file?.path?.let { ShowPdfActivity.start(this, it, "") }
                } else {
                    // With no local file, the server is asked to produce the PDF, and
                    // ExerciseAnalyseActivityPathPdfObserver receives the reply.
                    PathPDF(mLexerciseId, "$NAME[dfwl]$mLexerciseId.pdf",exercise)
                }
            }
            //纠错
            R.id.ll_correct -> {
                // The correction fragment is created with the current question's id only when none
                // is attached. If an earlier one was only hidden by backToActivity(List), showing
                // it again keeps the question id it was created with.
                if (supportFragmentManager.findFragmentByTag("correct") == null) {
                    mCorrectFragment =
                        CorrectFragment.newInstance(mBean?.qwmQuestionList?.getOrNull(mVpExercise.currentItem)?.questionId
                            ?: "")
                    mCorrectFragment?.setuestionId(mBean?.qwmQuestionList?.getOrNull(mVpExercise.currentItem)?.questionId
                        ?: "")
                    addFragment(R.id.exerciseContainer, mCorrectFragment!!, "correct")
                } else {
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.show(supportFragmentManager.findFragmentByTag("correct")!!)
                    transaction.commit()
                }
            }
            // Opens QuestionsActivity for the current question. A missing question id is sent as
            // "".
            R.id.ll_question -> {
                val currentItemPosition = mVpExercise.currentItem
                QuestionsActivity.start(this, "4", mBean?.qwmQuestionList?.getOrNull(currentItemPosition)?.questionId ?: "", "")
            }
            // Each font button closes the panel, stores the new size and refreshes only the
            // current page fragment. Other retained pages receive the size when onPageSelected
            // next runs for them.
            R.id.tvSmall -> {
                closePop()
                fontSize = 1
                setFontConfigSelect()
                val fragment = supportFragmentManager.findFragmentByTag("f${mVpExercise.currentItem}")
                if (fragment is BaseFragment) {
                    fragment.refreshFontSize(fontSize)
                }
            }
            R.id.tvMiddle -> {
                closePop()
                fontSize = 2
                setFontConfigSelect()
                val fragment = supportFragmentManager.findFragmentByTag("f${mVpExercise.currentItem}")
                if (fragment is BaseFragment) {
                    fragment.refreshFontSize(fontSize)
                }
            }
            // Each display-mode button stores mFmode under "fragmentModeEx" plus the StudentsInfo
            // userId, updates the button states and tells a MaterialExFragment page. Full screen
            // and vertical both request portrait, and horizontal requests landscape. A request is
            // made only when the current orientation differs.
            R.id.tv_scr_full -> {//全屏
                closePop()
                mFmode = 2
                setFmodeSelect()
                setFmodeSelectBg()
                SPUtil.putInt("fragmentModeEx${StudentsInfo.getInstance().userId}", mFmode)
                val fragment = supportFragmentManager.findFragmentByTag("f${mVpExercise.currentItem}")
                if (fragment is MaterialExFragment) {
                    fragment.freshMode(mFmode, fontSize, lightMode)
                }
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
            R.id.tv_scr_ver -> {//竖屏
                closePop()
                mFmode = 1
                setFmodeSelect()
                setFmodeSelectBg()
                SPUtil.putInt("fragmentModeEx${StudentsInfo.getInstance().userId}", mFmode)
                val fragment = supportFragmentManager.findFragmentByTag("f${mVpExercise.currentItem}")
                if (fragment is MaterialExFragment) {
                    fragment.freshMode(mFmode, fontSize, lightMode)
                }
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
            R.id.tv_scr_hor -> {//横屏
                closePop()
                mFmode = 3
                setFmodeSelect()
                setFmodeSelectBg()
                SPUtil.putInt("fragmentModeEx${StudentsInfo.getInstance().userId}", mFmode)
                val fragment = supportFragmentManager.findFragmentByTag("f${mVpExercise.currentItem}")
                if (fragment is MaterialExFragment) {
                    fragment.freshMode(mFmode, fontSize, lightMode)
                }
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }
            R.id.tvLarge -> {
                closePop()
                fontSize = 3
                setFontConfigSelect()
                val fragment = supportFragmentManager.findFragmentByTag("f${mVpExercise.currentItem}")
                if (fragment is BaseFragment) {
                    fragment.refreshFontSize(fontSize)
                }
            }
            // Toggles lightMode between 1 and 2, restyles the header and settings panel, and tells
            // the current page fragment. Other pages receive the new mode in onPageSelected.
            R.id.imgLight -> {
                closePop()
                if (lightMode == 1) {
                    lightMode = 2
                    setDarkMode()
                    val f = supportFragmentManager.findFragmentByTag("f${mVpExercise.currentItem}")
                    if (f is BaseFragment) {
                        f.refreshLightMode(lightMode)
                    }
                } else {
                    lightMode = 1
                    setLightMode()
                    val f = supportFragmentManager.findFragmentByTag("f${mVpExercise.currentItem}")
                    if (f is BaseFragment) {
                        f.refreshLightMode(lightMode)
                    }
                }
            }

            // Tapping the backdrop closes the settings panel the same way as a second tap on
            // ivSetting: the shrink animation plays first and closePop runs when it ends.
            R.id.VSetting -> {
                mConsSetting.startAnimation(mSmallAnimation)
                mSmallAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}

                    override fun onAnimationEnd(animation: Animation) {
                        closePop()
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
            }
        }
    }

    /**
     * The request carries "" and the chosen id. The folder code "lnzt" uses downloadExamPdf, and
     * every other code uses downloadExercisePdf. The observer receives the file name, the folder
     * code and the loading dialog, so the reply can be tied to the same local file that setIsDown
     * later looks for.
     */
    fun PathPDF(path: String,name:String,exercise: String) {
        val examPdfRequest = DownloadExamPdfRequest("", path)
        val loadingFile = DialogLoadingFile(this)
        loadingFile.setTip("试卷下载申请已提交，文档正在生成中...")
        val call = if (exercise =="lnzt"){
            RetrofitFactory.getServices(ExerciseApi::class.java).downloadExamPdf(examPdfRequest)
        }else{
            RetrofitFactory.getServices(ExerciseApi::class.java).downloadExercisePdf(examPdfRequest)
        }

        val observer = ExerciseAnalyseActivityPathPdfObserver(this, name,exercise,loadingFile)
        HttpConnect.networkRequest(call, observer)
    }

    /**
     * Records the name for onEvent before starting. Only URLs starting with "http" are downloaded,
     * and that check already covers "https". Any other URL is ignored silently. The folder rule
     * matches setIsDown, so a finished file is found under the same path.
     */
    fun downFile(url1: String,name: String,mExercise:String) {
        mIsDownName = name
        if (url1.startsWith("https") || url1.startsWith("http")) {
            if (mProjectId != ""&& mSubjectId !=""){
                downloadFactory.download(url1, name, "${mProjectId}/${mSubjectId}/${mExercise}", true)
            }else{
                downloadFactory.download(url1, name, "examPDF", true)
            }
        }
    }

    /**
     * Holds the file name most recently passed to downFile. onEvent compares ProgressBean.name
     * against it to decide whether the icon should be refreshed.
     */
    private var mIsDownName = ""



    /**
     * Marks exactly one display-mode button for modes 1 to 3, and none for any other value.
     */
    private fun setFmodeSelect() {
        mTvScrVer.isSelected = mFmode == 1
        mTvScrFull.isSelected = mFmode == 2
        mTvScrHor.isSelected = mFmode == 3
    }

    /**
     * Hides all three indicator views first, so only the one for the current mode remains. A mode
     * outside 1 to 3 leaves all three hidden.
     */
    private fun setFmodeSelectBg() {
        mvScrVer.visibility = View.GONE
        mvScrFull.visibility = View.GONE
        mvScrHor.visibility = View.GONE
        when (mFmode) {
            1 -> {
                mvScrVer.visibility = View.VISIBLE
            }
            2 -> {
                mvScrFull.visibility = View.VISIBLE
            }
            3 -> {
                mvScrHor.visibility = View.VISIBLE
            }
        }
    }

    //进入答题卡
    private fun intoAnswerCard() {
        val fragment: Fragment? = supportFragmentManager.findFragmentByTag("answerCard")
        if (fragment == null) {
            val commitType = if (mHeadName == getString(R.string.knowledge_exercise) || mHeadName == getString(R.string.module_exercise)) {
                1
            } else {
                2
            }
            val fragment = AnswerCardFragment.newInstance(2, commitType, lightMode)
            addFragment(R.id.exerciseContainer, fragment, "answerCard")
            // mCardFragment is assigned only here and never cleared in this class. onKeyDown calls
            // toSubmit on it for every back key press.
            mCardFragment = fragment
        } else {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.show(fragment)
            transaction.commit()
        }
    }

    /**
     * Shows the draft paper, creating it on first use, and then posts the cached strokes for the
     * current 1-based position over EventBus. When no strokes are cached, it posts the clear-draft
     * string instead, so the draft view does not keep strokes from another question.
     */
    private fun intoDraft() {
        if (supportFragmentManager.findFragmentByTag("draft") == null) {
            mDraftFragment = DraftFragment.newInstance()
            addFragment(R.id.exerciseContainer, mDraftFragment!!, "draft")
        } else {
            val transaction = supportFragmentManager.beginTransaction()
            val draft = supportFragmentManager.findFragmentByTag("draft")!!
            mDraftFragment = draft as? DraftFragment
            transaction.show(draft)
            transaction.commit()
        }
        if (mDraftlistMap["draft$mCurrentAnswerPosition"] != null) {
            EventBus.getDefault().post(mDraftlistMap["draft$mCurrentAnswerPosition"])
        } else {
            EventBus.getDefault().post("清除草稿")
        }
    }

    /**
     * Removes every visible overlay in a single transaction. The next open creates a fresh
     * fragment.
     */
    fun backToActivity() {
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = supportFragmentManager.findFragmentByTag("answerCard")
        if (fragment != null && fragment.isVisible) {
            transaction.remove(fragment)
        }
        val fragment1 = supportFragmentManager.findFragmentByTag("correct")
        if (fragment1 != null && fragment1.isVisible) {
            transaction.remove(fragment1)
        }
        val fragment2 = supportFragmentManager.findFragmentByTag("video")
        if (fragment2 != null && fragment2.isVisible) {
            transaction.remove(fragment2)
        }
        val fragment3 = supportFragmentManager.findFragmentByTag("draft")
        if (fragment3 != null && fragment3.isVisible) {
            transaction.remove(fragment3)
        }
        transaction.commit()
    }

    /**
     * Hides rather than removes the overlays, so a later show keeps their state. The draft paths
     * are cached under the current position. toMutableList stores a new list, so later changes to
     * the caller's list do not alter the cache.
     */
    fun backToActivity(mPathItem: List<PathItem>) {
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = supportFragmentManager.findFragmentByTag("answerCard")
        if (fragment != null && fragment.isVisible) {
            transaction.hide(fragment)
        }
        val fragment1 = supportFragmentManager.findFragmentByTag("correct")
        if (fragment1 != null && fragment1.isVisible) {
            transaction.hide(fragment1)
        }
        val fragment2 = supportFragmentManager.findFragmentByTag("video")
        if (fragment2 != null && fragment2.isVisible) {
            transaction.hide(fragment2)
        }
        val fragment3 = supportFragmentManager.findFragmentByTag("draft")
        if (fragment3 != null && fragment3.isVisible) {
            transaction.hide(fragment3)
        }
        mDraftlistMap["draft$mCurrentAnswerPosition"] = mPathItem.toMutableList()
        transaction.commit()
    }

    /**
     * Setting currentItem to a different page fires onPageSelected, which then refreshes the
     * header for the target question.
     */
    fun jumpToPosition(position: Int) {
        mVpExercise.currentItem = position
    }

    /**
     * Restyles only the activity's own views. The page fragments are switched separately through
     * refreshLightMode.
     */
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
     * This is the counterpart of setLightMode, setting the same views to the dark resources. Any
     * view added to one method needs a matching entry in the other.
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
     * Closes only the first visible overlay, checked in the order answerCard, correct, video,
     * draft, and then stops. Only when none is visible does back leave the activity.
     */
    override fun onBackPressed() {
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = supportFragmentManager.findFragmentByTag("answerCard")
        if (fragment != null && fragment.isVisible) {
            transaction.remove(fragment)
            transaction.commit()
            return
        }
        val fragment1 = supportFragmentManager.findFragmentByTag("correct")
        if (fragment1 != null && fragment1.isVisible) {
            transaction.remove(fragment1)
            transaction.commit()
            return
        }
        val fragment2 = supportFragmentManager.findFragmentByTag("video")
        if (fragment2 != null && fragment2.isVisible) {
            transaction.remove(fragment2)
            transaction.commit()
            return
        }
        val fragment3 = supportFragmentManager.findFragmentByTag("draft")
        if (fragment3 != null && fragment3.isVisible) {
            transaction.remove(fragment3)
            transaction.commit()
            return
        }
        super.onBackPressed()
    }

    //----------------------------------------------------收藏---排除---------------------------------------------------//
    private fun collectQuestion(question: ExerciseBean.QwmQuestion, position: Int, collectType: String) {
        val agentAccount = SPUtil.getAgentAccount()
        val mStudentId = StudentsInfo.getInstance().userId
        val collectQuestionRequest = CollectQuestionRequest(agentAccount, collectType, question.questionId, mStudentId)
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).collectQuestion(collectQuestionRequest), ExerciseAnalyseActivityCollectQuestionObserver(collectType, question, this, position)
        )
    }

    /**
     * The cancel request takes its arguments positionally. Unlike collectQuestion, its observer
     * receives no position.
     */
    private fun cancelCollectQuestion(question: ExerciseBean.QwmQuestion, collectType: String) {
        val appEnvConfig = SPUtil.getAgentAccount()
        val userId = StudentsInfo.getInstance().userId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).cancelCollectQuestion(
                appEnvConfig,
                question.questionId, collectType, userId
            ), ExerciseAnalyseActivityCancelCollectQuestionObserver(collectType, question, this)
        )
    }

    /**
     * currentPosition is 1-based, because it returns mCurrentAnswerPosition.
     */
    val exerciseName: String
        get() = mExerciseName
    val currentPosition: Int
        get() = mCurrentAnswerPosition

    /**
     * Returns 0 when the bean or its list is null.
     */
    fun getTotalCount(): Int {
        return mBean?.qwmQuestionList?.size ?: 0
    }

    /**
     * Hides the panel and the backdrop at once, with no animation. The settings buttons call it
     * directly, and the shrink animation calls it when it ends.
     */
    private fun closePop() {
        mConsSetting.visibility = View.GONE
        mVSetting.visibility = View.GONE
    }

    fun showComment(current: Int, questionId: String, commentNum: String, isShow: Boolean) {
        showConfirmDialog(current, questionId, commentNum, isShow)
    }

    /**
     * Fetches the question by id. The observer receives this activity and handles the reply.
     */
    fun getShareQues(quesId: String) {
        HttpConnect.networkRequest(RetrofitFactory.getServices(StudentQuestionApi::class.java).getShareQuesDetail(quesId), ExerciseAnalyseActivityShareQuesObserver(this))
    }

    /**
     * Any comment dialog that is still showing is dismissed first, so only one stays open. isShow
     * forces mode 1: a type "6" question in mode 3 keeps 3, while any other question sends 1.
     * setType receives lightMode.
     */
    private fun showConfirmDialog(current: Int,questionId: String,commentNum: String,isShow:Boolean) {
        mDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        val type = if (isShow) 1 else mFmode
        mDialog = BottomCommentDialog(this)
            .setQuestionId(questionId)
            .setType(lightMode)
            .setFmode(type)
            .setCurrent(current)
            .setCommentNum(commentNum)
            .setParamListener(ConfirmParamChangeListener())
        mDialog?.show()
    }

    /**
     * Dismisses an open confirmation first. The question is excluded only on confirm, through
     * collectQuestion with type "3".
     */
    private fun showNoteConfirmDialog(question: ExerciseBean.QwmQuestion, position: Int) {
        mNoteDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        mNoteDialog = CustomizeNoteDialog(this)
            .setTitle("提示")
            .setContent("确定将该题排除？排除后考点练习、模块练习将不再出该题。")
            .setConfirmListener("确定") {
                collectQuestion(question, position, "3")
            }
            .showDialog()
    }
    /*===========================================图片，视频==============================*/
    /*作用：获取图片上传地址*/
    fun getFileName(url: String, position: Int): String {
        val file = File(url)
        val timeUUid = "cm/i/" + DateUtil.getYMD() + SPUtil.getUserAssistCode() + CommonUtil.getMyUUIDImg() + FileUtils.getFileType(file.name)
        return timeUUid
    }
    /**
     * Wrapped in runOnUiThread so it can be called from threads other than the main thread. It
     * does nothing when no comment dialog exists.
     */
    fun setSmallVISIBLE() {
        runOnUiThread {
            mDialog?.setSmallVISIBLE()
        }
    }

    /*作用：下载完成后刷新下载图标*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ProgressBean) {
        if (event.name == mIsDownName && event.status == 3){
            setIsDown()
        }
    }

    /**
     * Only requestCode 188 is handled, and only with RESULT_OK. The loading dialog is shown only
     * when at least one item was picked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            188 -> {
                if (resultCode == RESULT_OK) {
                    val selectList: MutableList<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
                    val loadingFile = DialogLoadingFile(this)
                    // 上传计数，由各个上传回调共享
                    val uploadCount = Ref.IntRef()
                    if ((selectList?.size?: 0) > 0) {
                        loadingFile.setTip("正在上传文件中...")
                        loadingFile.show()
                    }
                    selectList?.forEachIndexed { index, localMedia ->
                        LogHelper.d("链接--${localMedia.path}--${localMedia.realPath}--${localMedia.compressPath}")
                        // The path is chosen in the order compressPath, realPath, path. The flag
                        // is true unless that path is the "添加" placeholder entry, and placeholder
                        // entries are skipped.
                        val onAddPicClickListener =
                            (localMedia.compressPath ?: localMedia.realPath ?: localMedia.path) != "添加"
                        if (onAddPicClickListener) {
                            val aliyunUploadFile = AliyunUploadFile(
                                AliyunUploadListener(
                                    uploadCount, selectList, loadingFile, this
                                )
                            )
                            // Uploads to the "dfwl-qw-object" bucket using the key from
                            // getFileName and the same local path that was chosen for the check
                            // above.
                            aliyunUploadFile.UploadFile("dfwl-qw-object", getFileName(localMedia.compressPath ?: localMedia.realPath ?: localMedia.path, index), localMedia.compressPath ?: localMedia.realPath ?: localMedia.path, 2)
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs for every back key press, before onBackPressed decides what to close, so the answer
     * card's toSubmit runs even when only another overlay is dismissed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mCardFragment?.toSubmit()
        }
        return super.onKeyDown(keyCode, event)
    }
}
