/*
 * Shows the report for one essay exam and lets the student favourite it, download it as a PDF, and
 * open correction and draft panels over it. The launching intent supplies ids and a type code.
 * onCreate picks one of four endpoints from that code, and each endpoint's response goes through
 * setExamSl. setExamSl fills the header and hands materials and answers to the embedded
 * ExamThesisFragment. Font size is stored per user, posted as a sticky event and applied to the
 * header. The PDF path is built the same way in setIsDown and downPDFFile; downFile records the
 * file name, and a matching ProgressBean with status 3 calls setIsDown to change the download
 * icon.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.ExamApi
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.ExerciseSlBean
import com.app.dfjy.std.bean.PathItem
import com.app.dfjy.std.bean.ProgressBean
import com.app.dfjy.std.bean.SucEventBean
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.download.DownloadFactory2
import com.app.dfjy.std.fragment.CorrectFragment
import com.app.dfjy.std.fragment.DraftFragment
import com.app.dfjy.std.fragment.ExamThesisFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.PdfChecker
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.queryFile
import com.app.dfjy.std.utils.queryFileIsExists
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import com.google.android.material.tabs.TabLayout

import java.io.IOException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Response

class ExamThesisReportCheckActivity : BaseNetWorkActivity() {
    /**
     * Each extra is read lazily from the intent on first use and is null if the extra was never
     * put. start() puts all six. mExamId is the object id in every request and the suffix of the
     * PDF file name.
     */
    private val mExamId by lazy { intent.getStringExtra("examId") }
    private val mGoodsId by lazy { intent.getStringExtra("goodsId") }
    /**
     * Used only as the argument to ExamThesisFragment.newInstance, where a missing value becomes
     * an empty string.
     */
    private val mStatus by lazy { intent.getStringExtra("status") }
    /**
     * mProjectId and mSubjectId form the first two folder segments of a downloaded PDF. If either
     * equals "", the folder "examPDF" is used instead.
     */
    val mProjectId by lazy { intent.getStringExtra("projectId") }
    val mSubjectId by lazy { intent.getStringExtra("subjectId") }
    /**
     * Type code that selects the loading endpoint in onCreate, the folder segment, the collect
     * type and the PDF objectType. "3", "4" and "5" each have their own load; any other value uses
     * getExamSlTopics.
     */
    private val mType by lazy { intent.getStringExtra("type") }
    var mLightMode = 1
    /**
     * Font level 1, 2 or 3 (small, middle, large). onCreate replaces the default 2 with the stored
     * value. Header text is 12 + 2 × level dip, so 14, 16 or 18.
     */
    var mFontSize = 2
    /**
     * Created once in onCreate and added to R.id.thesisReport; setExamSl forwards loaded data to
     * it.
     */
    private var mMaterialFragment: ExamThesisFragment? = null
    private var mCorrectFragment: CorrectFragment? = null
    private var mDraftFragment: DraftFragment? = null
    /**
     * Copy of the list last passed to backToActivity(List). intoDraft posts it again when the
     * draft opens; while it is null, intoDraft posts "清除草稿" instead.
     */
    private var mPath: List<PathItem>? = null
    /**
     * The grow animation opens the settings panel. mSmallAnimation shrinks it before closePop
     * hides it.
     */
    val mBigAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(this, R.anim.scaley_big)
    }
    val mSmallAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(this, R.anim.scaley_small)
    }
    /**
     * mEssayStudentId through mEssayName are copied from the last ExerciseSlBean given to
     * setExamSl. Null fields become "" or "0".
     */
    private var mEssayStudentId: String = ""
    private var mTotalScore: String = "0"
    /**
     * "1" means the exam is favourited. The favourite button uses it to choose between
     * cancelCollectQuestion and collectQuestion, and only a confirmed server response changes it.
     */
    private var mIsCollect: String = ""
    private var mEssayName: String = ""


    /**
     * Built with the application instance rather than the activity. downFile starts downloads
     * through it.
     */
    var downloadFactory = DownloadFactory2(BaseAPP.getInstance())
    /**
     * File name of the last download started by downFile. onEvent compares it with
     * ProgressBean.name so that only this file's progress refreshes the icon.
     */
    private var mIsDownName: String = ""

    companion object {
        @JvmStatic
        fun start(
            context: Context,
            examId: String,
            goodsId: String,
            status: String,
            type: String,
            projectId: String?,
            subjectId: String?
        ) {
            // Puts every argument under the key the lazy fields read. projectId and subjectId may
            // be null here.
            val intent = Intent(context, ExamThesisReportCheckActivity::class.java)
            intent.putExtra("examId", examId)
            intent.putExtra("goodsId", goodsId)
            intent.putExtra("status", status)
            intent.putExtra("type", type)
            intent.putExtra("projectId", projectId)
            intent.putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_thesis_report_check)
        ImmersionBarUtils.setNoBarWhite(this)
        // The key joins "fontSize" with the user id, so each user keeps a separate size. The
        // fallback is level 2.
        mFontSize = SPUtil.getInt("fontSize" + SPUtil.getUserId(), 2)
        // 申论材料解析
        if (mMaterialFragment == null) {
            // Created only while the field is null; it gets the status extra, or "" when absent.
            mMaterialFragment = ExamThesisFragment.newInstance(mStatus ?: "")
        }
        addFragment(R.id.thesisReport, mMaterialFragment)
        findViewById<ImageView>(R.id.iv_exercise_back)?.click {
            finish()
        }
        findViewById<TextView>(R.id.tv_materials)?.click {
            // Acts only when the materials tabs are hidden: it shows the materials pager, hides
            // the question pager and moves the white highlight. Tapping the active tab again does
            // nothing.
            if (findViewById<TabLayout>(R.id.tab_materials)?.visibility == View.GONE) {
                findViewById<TabLayout>(R.id.tab_materials)?.visibility = View.VISIBLE
                findViewById<ViewPager2>(R.id.vp_materials)?.visibility = View.VISIBLE
                findViewById<TabLayout>(R.id.tab_question)?.visibility = View.GONE
                findViewById<ViewPager2>(R.id.vp_question)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_materials)
                    .setTextColor(ContextCompat.getColor(this, R.color.topic_color))
                findViewById<TextView>(R.id.tv_materials)
                    .setBackgroundResource(R.drawable.bg_r32_white)
                findViewById<TextView>(R.id.tv_question)
                    .setTextColor(ContextCompat.getColor(this, R.color.black333333))
                findViewById<TextView>(R.id.tv_question).setBackgroundResource(0)
            }
        }
        findViewById<TextView>(R.id.tv_question)?.click {
            // Mirror of the materials toggle with the roles of the two pagers and labels swapped.
            if (findViewById<TabLayout>(R.id.tab_question)?.visibility == View.GONE) {
                findViewById<TabLayout>(R.id.tab_question)?.visibility = View.VISIBLE
                findViewById<ViewPager2>(R.id.vp_question)?.visibility = View.VISIBLE
                findViewById<TabLayout>(R.id.tab_materials)?.visibility = View.GONE
                findViewById<ViewPager2>(R.id.vp_materials)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_question)
                    .setTextColor(ContextCompat.getColor(this, R.color.topic_color))
                findViewById<TextView>(R.id.tv_question)
                    .setBackgroundResource(R.drawable.bg_r32_white)
                findViewById<TextView>(R.id.tv_materials)
                    .setTextColor(ContextCompat.getColor(this, R.color.black333333))
                findViewById<TextView>(R.id.tv_materials).setBackgroundResource(0)
            }
        }
        findViewById<LinearLayout>(R.id.ll_favor)?.click {
            LogHelper.d("收藏")
            // mIsCollect changes only in the success callbacks, so the icon and this choice follow
            // what the server confirmed.
            if (mIsCollect == "1") {
                cancelCollectQuestion()
            } else {
                collectQuestion()
            }
        }
        findViewById<LinearLayout>(R.id.ll_down)?.click {
            LogHelper.d("下载")
            downPDFFile()
        }
        findViewById<LinearLayout>(R.id.ll_correct)?.click {
            // Created once with an empty argument. Later taps show the same instance if it is
            // still added, or add it again after backToActivity() removed it.
            if (null == mCorrectFragment) {
                mCorrectFragment = CorrectFragment.newInstance("")
            }
            mCorrectFragment?.setuestionId("")
            supportFragmentManager.beginTransaction().apply {
                if (mCorrectFragment!!.isAdded) {
                    show(mCorrectFragment!!)
                } else {
                    // The tag "thesisReportcorrect" is how both backToActivity overloads find this
                    // fragment to remove or hide it.
                    add(
                        R.id.thesisReportContainer,
                        mCorrectFragment!!,
                        "thesisReportcorrect"
                    )
                }
            }.commitAllowingStateLoss()
        }
        findViewById<LinearLayout>(R.id.ll_draft)?.click {
            intoDraft() // 进入草稿纸
        }

        findViewById<ImageView>(R.id.ivSetting)?.click {
            // While the panel is hidden, a tap shows it with the grow animation and shows the
            // VSetting backdrop. Otherwise it plays the shrink animation and hides both views when
            // the animation ends.
            if (findViewById<ConstraintLayout>(R.id.consSetting)?.visibility == View.GONE) {
                findViewById<ConstraintLayout>(R.id.consSetting)?.visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.consSetting)?.startAnimation(
                    mBigAnimation
                )
                findViewById<View>(R.id.VSetting)?.visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.consSetting)?.startAnimation(
                    mSmallAnimation
                )
                // Each close installs a new listener on the shared mSmallAnimation. closePop runs
                // only in onAnimationEnd, so the panel stays visible while it shrinks.
                mSmallAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {

                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        closePop()
                    }

                    override fun onAnimationRepeat(animation: Animation?) {

                    }

                })

            }
        }
        // Choosing a size closes the panel at once without animation, then saves and applies the
        // new level through setFontConfigSelect.
        findViewById<TextView>(R.id.tvSmall)?.click {
            closePop()
            mFontSize = 1
            setFontConfigSelect()
        }
        findViewById<TextView>(R.id.tvMiddle)?.click {
            closePop()
            mFontSize = 2
            setFontConfigSelect()
        }
        findViewById<TextView>(R.id.tvLarge)?.click {
            closePop()
            mFontSize = 3
            setFontConfigSelect()
        }
        // Tapping the backdrop closes the panel with the same shrink-then-hide sequence as the
        // gear icon.
        findViewById<View>(R.id.VSetting)?.click {

            val consSetting = findViewById<ConstraintLayout>(R.id.consSetting)
            consSetting?.startAnimation(mSmallAnimation)
            mSmallAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    closePop()
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }

            })

        }

        // Applies the stored size to the header and posts it to subscribers before any exam data
        // is loaded.
        setFontConfigSelect()
        // Each branch requests the same ExerciseSlBean shape from a different endpoint, and each
        // success path ends in setExamSl.
        if (mType == "3") {
            getEssayExamEvent()
        } else if (mType == "4") {
            getEssayPractice()
        } else if (mType == "5") {
            getEssayExamPractice()
        } else {
            getExamSlTopics()
        }
    }
    /**
     * Rebuilds the PDF location the same way downPDFFile does. For example, mType "4", project
     * "p", subject "s", name "N" and exam id "42" give folder "p/s/sldt" and file "N[dfwl]42.pdf".
     * If that file exists and is not mid-download, the icon switches to ic_down_p. Nothing here
     * switches it back.
     */
    fun setIsDown(){
        val path = mExamId
        val name = mEssayName
        val type = when (mType) {
            "1" -> {
                "lnzt"
            }
            "3" -> {
                "slmk"
            }
            "4" -> {
                "sldt"
            }
            else -> {
                "sltj"
            }
        }
        // Either id equal to "" sends the file to the shared "examPDF" folder instead of the
        // per-subject path.
        val exercise = if (mProjectId == "" || mSubjectId == "") {
            "examPDF"
        } else {
            "$mProjectId/$mSubjectId/$type"
        }
        if (queryFileIsExists(
                this@ExamThesisReportCheckActivity, exercise,
                "$name[dfwl]$path.pdf"
            )
        ) {
            // A taskMap entry with status 1 counts as a download still running. Returning here
            // keeps a partial file from showing the downloaded icon.
            if (DownloadFactory2.taskMap["$name[dfwl]$path.pdf"] != null) {
                val file = DownloadFactory2.taskMap["$name[dfwl]$path.pdf"]
                if (null != file && file.status == 1) {
                    LogHelper.d("查看---下载中")
                    return
                }
            }
            // Called from setExamSl and again from onEvent when this file's download reports
            // status 3.
            findViewById<ImageView>(R.id.ivDown).setImageResource(R.mipmap.ic_down_p)
        }
    }
    internal fun closePop() {
        // Hides the panel and its backdrop at once. The animated close paths call this from
        // onAnimationEnd.
        findViewById<ConstraintLayout>(R.id.consSetting)?.visibility = View.GONE
        findViewById<View>(R.id.VSetting)?.visibility = View.GONE
    }

    fun setFontConfigSelect() {
        // Saves the level first, so the next onCreate for this user starts from it.
        SPUtil.putInt("fontSize" + SPUtil.getUserId(), mFontSize)
        // Exactly one of the three options is marked selected for a level of 1 to 3.
        findViewById<TextView>(R.id.tvSmall)?.isSelected = mFontSize == 1
        findViewById<TextView>(R.id.tvMiddle)?.isSelected = mFontSize == 2
        findViewById<TextView>(R.id.tvLarge)?.isSelected = mFontSize == 3
        // The post is sticky, so subscribers that register later still get the latest size when
        // they register.
        EventBus.getDefault().postSticky(SucEventBean("申论设置字体大小", "取消", mFontSize))
        // Level 2 gives (12 + 2 × 2) = 16 dip; the title, materials and question labels all use
        // this formula.
        findViewById<TextView>(R.id.tvTitle)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(12+2*mFontSize).toFloat())
        findViewById<TextView>(R.id.tv_materials)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(12+2*mFontSize).toFloat())
         findViewById<TextView>(R.id.tv_question)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(12+2*mFontSize).toFloat())
        // This runs from onCreate before any data arrives, so the score first shows the default
        // "0" and is rewritten when setExamSl stores the loaded score.
        setMyScore(mTotalScore, mFontSize)


    }

    fun setExamSl(data: ExerciseSlBean) {
        // Stores the values the buttons and download need before touching any views.
        mEssayStudentId = data.essayStudentId ?: ""
        mTotalScore = data.totalScore ?: "0"
        setMyScore(mTotalScore, mFontSize)
        mIsCollect = data.isCollect ?: ""
        // The exam name is preferred over the plain name. It must be set before setIsDown, because
        // the PDF file name is built from it.
        mEssayName = data.examName ?: data.name ?: ""
        setIsDown()
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle?.text = data.examName ?: data.name ?: ""
        val ivFavor = findViewById<ImageView>(R.id.ivFavor)
        ivFavor?.isSelected = data.isCollect == "1"
        // 设置材料
        data.materialList?.let {
            mMaterialFragment?.setMateriaList(it)
        }
        // 设置答案
        data.stuAnswerInfoVoList?.let { list ->
            list.forEach {
                it.stuExamStatus = data.stuExamStatus ?: ""
                it.correctStyle = data.correctStyle ?: ""
                it.correctTime = data.correctTime ?: 0
            }
            mMaterialFragment?.setAnswerList(list)
        }
    }


    /**
     * Builds one span string in tvTime: the label "总得分：", the score formatted by
     * DateUtil.subZeroAndDot, then " 分". The label and unit are 10 + 2 × level dp and the number
     * 16 + 2 × level dp, converted to px. At level 2 that is 14 and 20 dp.
     */
    fun setMyScore(score: String, fontSize: Int) {
        SpannableWrap.setText("总得分：")
            .size(
                DisplayUtil.dp2px(
                    this,
                    10f + fontSize * 2
                ), false
            )
            .textColor(resources.getColor(R.color.black333333))
            .append(
                DateUtil.subZeroAndDot(
                    score
                )
            )
            .size(
                DisplayUtil.dp2px(
                    this,
                    16f + fontSize * 2
                ), false
            )
            .textColor(resources.getColor(R.color.redD8221E)).append(" 分")
            .size(
                DisplayUtil.dp2px(
                    this,
                    10f + fontSize * 2
                ), false
            )
            .textColor(resources.getColor(R.color.redD8221E))
            .into(findViewById<TextView>(R.id.tvTime))
    }

    /**
     * Looks up the draft by tag. The first time, it creates and adds a new DraftFragment. After
     * backToActivity(List) has hidden it, it shows the existing one. After backToActivity() has
     * removed it, a fresh one is created.
     */
    fun intoDraft() {
        if (supportFragmentManager.findFragmentByTag("thesisReportdraft") == null) {
            mDraftFragment = DraftFragment.newInstance()
            addFragment(
                R.id.thesisReportContainer,
                mDraftFragment,
                "thesisReportdraft"
            )
        } else {
            // The cast assumes the fragment under this tag is always a DraftFragment; only this
            // method adds under that tag.
            mDraftFragment = supportFragmentManager.findFragmentByTag("thesisReportdraft") as DraftFragment
            supportFragmentManager.beginTransaction().apply {
                show(mDraftFragment!!)
            }.commit()
        }
        // Broadcasts the saved path list when there is one, otherwise the "清除草稿" string. The post
        // is not sticky, so only subscribers registered when it is sent receive it.
        if (mPath != null) {
            EventBus.getDefault().post(mPath)
        } else {
            EventBus.getDefault().post("清除草稿")
        }

    }

    /**
     * If the PDF is on disk, it is opened, or reported with a toast while it is still downloading
     * or if PdfChecker finds it corrupted. If it is missing, PathPDF asks the server for it. Only
     * the type segment is passed on, because downFile rebuilds the folder from the ids.
     */
    fun downPDFFile() {
        // 下载文件
        val path = mExamId
        val name = mEssayName
        // Same mapping as in setIsDown. Any type outside "1", "3" and "4", including "5", uses
        // "sltj".
        val type = when (mType) {
            "1" -> {
                "lnzt"
            }
            "3" -> {
                "slmk" // 模拟考试
            }
            "4" -> {
                "sldt" // 每日一练
            }
            else -> {
                "sltj"
            }
        }
        val exercise = if (mProjectId == "" || mSubjectId == "") {
            "examPDF"
        } else {
            "$mProjectId/$mSubjectId/$type"
        }
        if (queryFileIsExists(this@ExamThesisReportCheckActivity, exercise, "$name[dfwl]${path}.pdf")) {
            if (DownloadFactory2.taskMap["$name[dfwl]${path}.pdf"] != null) {
                var file = DownloadFactory2.taskMap["$name[dfwl]${path}.pdf"]
                if (null != file && file.status == 1) {
                    ToastHelper.show("下载中")
                    LogHelper.d("查看---下载中")
                    return
                }
            }
            // The file is checked only after the taskMap check, so a partial file still being
            // written is not run through PdfChecker.
            val file = queryFile(this@ExamThesisReportCheckActivity, exercise, "$name[dfwl]${path}.pdf")
            if (PdfChecker.isPdfCorrupted(file)) {
                ToastHelper.show(getString(R.string.file_bank_note))
            } else if (file != null && file.path != null) {
                // Opened only when queryFile returned a file with a non-null path. Otherwise the
                // tap does nothing visible.
                ShowPdfActivity.start(
                    this@ExamThesisReportCheckActivity,
                    file.path!!,
                    ""
                )
            }
        } else {
            // A null exam id is sent as an empty objectId. The file name still uses it in string
            // form.
            PathPDF(path?:"", "$name[dfwl]${path}.pdf", type)
        }
    }

    internal fun downFile(url1: String, name: String, mExercise: String) {
        // Recorded before the URL check, so onEvent compares against this name even when no
        // download started.
        mIsDownName = name
        // Only URLs starting with "http" reach the download; startsWith("http") already covers
        // "https". Any other value returned by the server is ignored without a message.
        if (url1.startsWith("https") || url1.startsWith("http")) {
            // Uses the same folder rule as setIsDown and downPDFFile, so the later existence check
            // looks where this download saves.
            if (mProjectId == "" || mSubjectId == "") {
                downloadFactory.download(
                    url1,  // 下载链接
                    name, // 保存的名称
                    "examPDF",
                    true
                )
            } else {
                downloadFactory.download(
                    url1,  // 下载链接
                    name, // 保存的名称
                    "$mProjectId/$mSubjectId/$mExercise",
                    true
                )
            }
        }
    }
    /**
     * 返回申论界面，只清除草稿和纠错
     */
    fun backToActivity() {
        // Removes the correction and draft fragments only if they are visible; hidden ones stay.
        // After removal, the next intoDraft creates a new DraftFragment and the next correct tap
        // adds mCorrectFragment again. mPath is left unchanged, so the next intoDraft still posts
        // the earlier list.
        val transaction = supportFragmentManager.beginTransaction()
        val correct = supportFragmentManager.findFragmentByTag("thesisReportcorrect")
        correct?.let {
            if (it.isVisible) {
                transaction.remove(it)
            }
        }

        val draft = supportFragmentManager.findFragmentByTag("thesisReportdraft")
        draft?.let {
            if (it.isVisible) {
                transaction.remove(it)
            }
        }
        transaction.commit()
    }
    /**
     * Unlike the no-argument overload, this hides the visible panels and keeps them added. It
     * stores a copy of the given list for the next intoDraft.
     */
    fun backToActivity(mPathItem: List<PathItem>) {
        val transaction = supportFragmentManager.beginTransaction()
        val correct = supportFragmentManager.findFragmentByTag("thesisReportcorrect")
        correct?.let {
            if (it.isVisible) {
                transaction.hide(it)
            }
        }

        val draft = supportFragmentManager.findFragmentByTag("thesisReportdraft")
        draft?.let {
            if (it.isVisible) {
                transaction.hide(it)
            }
        }
        // toMutableList makes a new list, so later changes to the caller's list do not change
        // mPath.
        mPath = mPathItem.toMutableList()
        transaction.commit()
    }
    /**
     * Loads the report when mType is "3", from ExerciseApi by exam id.
     */
    fun getEssayExamEvent() {
        val service = RetrofitFactory.getServices(ExerciseApi::class.java)
        val requestFlowable = service.getEssayExamEventView(mExamId)
        HttpConnect.networkRequest(
            requestFlowable,
            object :
                BaseObserver<Response<BaseBean<ExerciseSlBean>?>?>(this@ExamThesisReportCheckActivity, null) {
                override fun onHandleSuccess(response: Response<BaseBean<ExerciseSlBean>?>?) {
                    try {
                        // Only HTTP 200 is treated as success; the body's own code must then pass
                        // StatusCodeUtil.checkCode before setExamSl runs. A null body or null data
                        // leaves the screen unchanged.
                        if (response?.code() == 200) {
                            response.body()?.let { body ->
                                if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                    body.data?.let {
                                        setExamSl(it)
                                    }
                                }
                            }
                        } else {
                            // On other HTTP codes, the raw error body is decoded as UTF-8 and
                            // turned into a toast by StatusCodeUtil.errorToast.
                            val string =
                                response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response.code(),
                                    string
                                )
                            )
                        }
                    } catch (e: Exception) {
                        // Any exception thrown while reading the response goes to
                        // StatusCodeUtil.errorException, not to the caller.
                        StatusCodeUtil.errorException(e)
                    }
                }

                // Failures reported by the observer, rather than by the response, go to the base
                // handler and then to StatusCodeUtil.handleErrorException.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let {
                        StatusCodeUtil.handleErrorException(it)
                    }
                }
            })
    }

    /**
     * The fallback load for every type other than "3", "4" and "5". It is the only load that also
     * sends mGoodsId, and it handles the response exactly as getEssayExamEvent does.
     */
    private fun getExamSlTopics() {
        val service = RetrofitFactory.getServices(ExamApi::class.java)
        val requestFlowable = service.getEssayExamTopicsView(mExamId, mGoodsId)
        HttpConnect.networkRequest(
            requestFlowable,
            object :
                BaseObserver<Response<BaseBean<ExerciseSlBean>?>?>(this@ExamThesisReportCheckActivity, null) {
                override fun onHandleSuccess(response: Response<BaseBean<ExerciseSlBean>?>?) {
                    try {
                        if (response?.code() == 200) {
                            response.body()?.let { body ->
                                if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                    body.data?.let {
                                        setExamSl(it)
                                    }
                                }
                            }
                        } else {
                            val string =
                                response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response.code(),
                                    string
                                )
                            )
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let {
                        StatusCodeUtil.handleErrorException(it)
                    }
                }
            })
    }

    /**
     * Load for type "4", from ExamApi by exam id. Its success, error-body and exception handling
     * match getEssayExamEvent.
     */
    private fun getEssayPractice() {
        val service = RetrofitFactory.getServices(ExamApi::class.java)
        val requestFlowable = service.getEssayPracticeView(mExamId)
        HttpConnect.networkRequest(
            requestFlowable,
            object :
                BaseObserver<Response<BaseBean<ExerciseSlBean>?>?>(this@ExamThesisReportCheckActivity, null) {
                override fun onHandleSuccess(response: Response<BaseBean<ExerciseSlBean>?>?) {
                    try {
                        if (response?.code() == 200) {
                            response.body()?.let { body ->
                                if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                    body.data?.let {
                                        setExamSl(it)
                                    }
                                }
                            }
                        } else {
                            val string =
                                response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response.code(),
                                    string
                                )
                            )
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let {
                        StatusCodeUtil.handleErrorException(it)
                    }
                }
            })
    }

    /**
     * Load for type "5", from ExamApi by exam id, with the same response handling as the other
     * loads.
     */
    private fun getEssayExamPractice() {
        val service = RetrofitFactory.getServices(ExamApi::class.java)
        val requestFlowable = service.getEssayExamPracticeView(mExamId)
        HttpConnect.networkRequest(
            requestFlowable,
            object :
                BaseObserver<Response<BaseBean<ExerciseSlBean>?>?>(this@ExamThesisReportCheckActivity, null) {
                override fun onHandleSuccess(response: Response<BaseBean<ExerciseSlBean>?>?) {
                    try {
                        if (response?.code() == 200) {
                            response.body()?.let { body ->
                                if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                    body.data?.let {
                                        setExamSl(it)
                                    }
                                }
                            }
                        } else {
                            val string =
                                response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response.code(),
                                    string
                                )
                            )
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let {
                        StatusCodeUtil.handleErrorException(it)
                    }
                }
            })
    }

    /**
     * Maps the type to a collect type: "1"→"4", "3"→"3", "4"→"1", and anything else→"2". It sends
     * these as separate arguments, while collectQuestion sends a JSON body to the same-named
     * method.
     */
    private fun cancelCollectQuestion() {
        // This local copy shadows the lazy property with the same value.
        val mExamId = mExamId

        val collectType = when (mType) {
            "1" -> {
                "4" // 历年真题
            }
            "3" -> {
                "3" // 模拟考试
            }
            "4" -> {
                "1" // 每日一练
            }
            else -> {
                "2" // 自测统计
            }
        }

        // Only the "1" type sends the real goods id; every other type sends "0".
        val goodsId = when (mType) {
            "1" -> {
                mGoodsId
            }
            else -> {
                "0"
            }
        }
        val service = RetrofitFactory.getServices(ExerciseApi::class.java)
        val requestFlowable =
            service.qwmEssayStudentCollect(collectType, mExamId, mProjectId, mSubjectId, goodsId)
        HttpConnect.networkRequest(
            requestFlowable,
            object : BaseObserver<Response<BaseSuccessBean?>?>(this@ExamThesisReportCheckActivity, null) {

                override fun onHandleSuccess(response: Response<BaseSuccessBean?>?) {
                    try {
                        if (response?.code() == 200) {
                            response.body()?.let { body ->
                                if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                    ToastHelper.show(getString(R.string.cancel_success))
                                    // Only a confirmed cancel clears the flag. A failed call
                                    // leaves the icon selected.
                                    mIsCollect = "0"
                                    findViewById<ImageView>(R.id.ivFavor)?.isSelected =
                                        mIsCollect == "1" // false
                                }
                            }
                        } else {
                            val string =
                                response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response.code(),
                                    string
                                )
                            )
                        }
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let {
                        StatusCodeUtil.handleErrorException(it)
                    }
                }
            })
    }

    private fun collectQuestion() {
        // Builds the JSON body for adding a favourite. "5" maps to "2" here, and a type outside 1,
        // 3, 4 and 5 puts no collectType key in the body at all.
        val json = JSONObject()

        if (mType == "1") {
            json["collectType"] = "4" // 历年真题
        } else if (mType == "3") {
            json["collectType"] = "3" // 模拟考试
        } else if (mType == "4") {
            json["collectType"] = "1" // 每日一练
        } else if (mType == "5") {
            json["collectType"] = "2" // 自测统计
        }

        // The object id, project and subject come straight from the intent extras; goodsId follows
        // the same "1"-only rule as the cancel call.
        json["objectId"] = mExamId
        json["projectId"] = mProjectId
        json["subjectId"] = mSubjectId
        json["goodsId"] = when (mType) {
            "1" -> {
                mGoodsId
            }
            else -> {
                "0"
            }
        }
        val service = RetrofitFactory.getServices(ExerciseApi::class.java)
        val requestFlowable = service.qwmEssayStudentCollect(json)
        HttpConnect.networkRequest(
            requestFlowable,
            object : BaseObserver<Response<BaseSuccessBean?>?>(this@ExamThesisReportCheckActivity, null) {

                override fun onHandleSuccess(response: Response<BaseSuccessBean?>?) {
                    try {
                        if (response?.code() == 200) {
                            response.body()?.let { body ->
                                if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                    ToastHelper.show(getString(R.string.collect_success))
                                    // The flag and icon change only after the server confirms,
                                    // keeping them in step with the favourite button's choice.
                                    mIsCollect = "1"
                                    findViewById<ImageView>(R.id.ivFavor)?.isSelected =
                                        mIsCollect == "1"
                                }
                            }
                        } else {
                            val string =
                                response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response.code(),
                                    string
                                )
                            )
                        }
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let {
                        StatusCodeUtil.handleErrorException(it)
                    }
                }
            })
    }

    // 下载PDF文件
    fun PathPDF(path:String,name:String,exercise:String) {
        // Asks the server to produce the PDF. objectType is "6" for type "1", which also sends
        // goodsId or "" when missing; "7" for "3"; "1" for "4"; and "3" otherwise. These codes
        // differ from the collect types.
        val json = JSONObject()
        json["objectId"] = path
        if (mType == "1") {
            json["objectType"] = "6" // 历年真题
            json["goodsId"] = mGoodsId ?: ""
        } else if (mType == "3") {
            json["objectType"] = "7" // 模拟考试
        } else if (mType == "4") {
            json["objectType"] = "1" // 每日一练
        } else {
            json["objectType"] = "3" // 自测统计
        }
        // The dialog and its tip are handed to BaseObserver for this request; the other requests
        // pass null.
        val dialog = DialogLoadingFile(this@ExamThesisReportCheckActivity)
        dialog.setTip("试卷下载申请已提交，文档正在生成中...")
        val service = RetrofitFactory.getServices(ExerciseApi::class.java)
        val requestFlowable = service.downloadEssayPdf(json)
        HttpConnect.networkRequest(
            requestFlowable,
            object : BaseObserver<Response<BaseBean<String?>?>?>(
                this@ExamThesisReportCheckActivity,
                dialog
            ) {

                override fun onHandleSuccess(response: Response<BaseBean<String?>?>?) {
                    try {

                        if (response?.code() == 200) {
                            response.body()?.let { body ->
                                if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                    // The data field is the download URL. It is passed on with the
                                    // full file name and the type segment; a null value starts
                                    // nothing and shows nothing.
                                    body.data?.let { downFile(it, name, exercise) }
                                }
                            }
                        } else {
                            val string =
                                response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response.code(),
                                    string
                                )
                            )
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                // Unlike the other requests, this error callback only calls the base handler.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)

                }
            })
    }

    /**
     * Runs on the main thread. Only an event whose name equals mIsDownName and whose status is 3
     * rechecks the disk and taskMap through setIsDown; every other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ProgressBean) {
        if (event.name == mIsDownName&&event.status==3) {
           setIsDown()
        }
    }

}
