/*
 * Shows the report screen for one essay exam. The intent extras choose which of four load requests
 * runs, and every matching observer feeds its result into setExamSl, which fills the title, score,
 * favourite state, materials and answers. The same extras build a local PDF name and folder that
 * setIsDown and downPDFFile share: a missing file is requested through PathPDF, downFile starts
 * the transfer, and ProgressBean events re-check the file. Favourite taps alternate collect and
 * cancel requests based on mIsCollect. The settings popup stores a per-user font size and
 * broadcasts it over EventBus, while the correction and draft panels are tagged fragments laid
 * over the page.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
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
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.PdfChecker
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.queryFile
import com.app.dfjy.std.utils.queryFileIsExists
import com.google.android.material.tabs.TabLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExamThesisReportActivity : BaseNetWorkActivity() {
    //申论
    private var mMaterialFragment: ExamThesisFragment? = null

    //批注
    private var mCorrectFragment: CorrectFragment? = null

    //草稿
    private var mDraftFragment: DraftFragment? = null

    /**
     * Draft path items handed back by backToActivity(List). intoDraft posts them to the draft
     * panel, or posts the clear message while this is still null.
     */
    private var mPath: MutableList<PathItem>? = null

    var mLightMode = 1

    //字号大小 1：小 2：中(默认) 3：大
    var mFontSize = 2

    /**
     * Intent extras are read on first use and are null when the launching intent lacks them. start
     * writes all six keys.
     */
    private val mExamId by lazy {
        intent.getStringExtra("examId")
    }

    private val mGoodsId by lazy {
        intent.getStringExtra("goodsId")
    }

    private val mStatus by lazy {
        intent.getStringExtra("status")
    }

    val mProjectId by lazy {
        intent.getStringExtra("projectId")
    }

    val mSubjectId by lazy {
        intent.getStringExtra("subjectId")
    }

    private val mType by lazy {
        intent.getStringExtra("type")
    }

    /**
     * Each popup animation is a single shared instance. mSmallAnimation gets a new listener each
     * time the popup is closed, replacing the previous one.
     */
    val mBigAnimation by lazy {
        AnimationUtils.loadAnimation(this, R.anim.scaley_big)
    }

    val mSmallAnimation by lazy {
        AnimationUtils.loadAnimation(this, R.anim.scaley_small)
    }

    /**
     * Filled by setExamSl. mTotalScore stays "0" until data arrives, so the setFontConfigSelect
     * call in onCreate formats "0".
     */
    private var mEssayStudentId = ""
    private var mTotalScore = "0"

    /**
     * "1" means the exam is in the favourites. The ll_favor tap cancels on "1" and collects on
     * anything else, and the collect observers set "1" or "0" on success.
     */
    var mIsCollect = ""

    /**
     * Exam name used as the prefix of the PDF file name. setExamSl must set it before setIsDown or
     * downPDFFile build that name.
     */
    private var mEssayName = ""

    /**
     * Download helper. Its static taskMap is keyed by file name, and setIsDown and downPDFFile
     * consult it for a task in status 1.
     */
    var downloadFactory = DownloadFactory2(BaseAPP.getInstance())

    // 当前下载的文件名
    private var mIsDownName = ""

    companion object {
        /**
         * projectId and subjectId may be null. When either is null or empty, every PDF path falls
         * back to the examPDF folder.
         */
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
            val intent = Intent(context, ExamThesisReportActivity::class.java)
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
        setContentView(R.layout.activity_exam_thesis_report)
        ImmersionBarUtils.setNoBarWhite(this)
        // setFontConfigSelect stores this value per user under "fontSize" plus the user id, so
        // different accounts keep their own size.
        mFontSize = SPUtil.getInt("fontSize" + SPUtil.getUserId(), 2)

        // A fragment already restored into the container is reused; otherwise a new one is
        // created and added.
        mMaterialFragment = supportFragmentManager.findFragmentById(R.id.mThesisReportContainer) as? ExamThesisFragment
        if (mMaterialFragment == null) {
            mMaterialFragment = ExamThesisFragment.newInstance(mStatus ?: "")
            addFragment(R.id.mThesisReportContainer, mMaterialFragment!!)
        }

        findViewById<ImageView>(R.id.iv_exercise_back)?.click {
            finish()
        }

        // Switches to the materials tabs only while they are hidden. It shows the materials
        // TabLayout and pager, hides the question ones, and moves the white highlight and topic
        // colour to this label. A second tap on the active label does nothing.
        findViewById<TextView>(R.id.tv_materials)?.click {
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

        // Mirror of the materials toggle, for the question tabs and pager.
        findViewById<TextView>(R.id.tv_question)?.click {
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
            // Each tap sends one request. The button state changes only when the observer reports
            // success, so a failed request leaves mIsCollect as it was.
            if (mIsCollect == "1") cancelCollectQuestion() else collectQuestion()
        }

        findViewById<LinearLayout>(R.id.ll_down)?.click {
            LogHelper.d("下载")
            downPDFFile()
        }

        findViewById<LinearLayout>(R.id.ll_correct)?.click {
            // The correction panel is looked up by its tag first, so an instance already in the
            // fragment manager is reused. backToActivity searches the same tag to hide or remove
            // it.
            if (mCorrectFragment == null) {
                mCorrectFragment = supportFragmentManager.findFragmentByTag("thesisReportcorrect") as? CorrectFragment
                    ?: CorrectFragment.newInstance("")
            }
            mCorrectFragment?.setuestionId("")
            val transaction = supportFragmentManager.beginTransaction()

            // A fragment that is already added is only shown, because adding it again would throw.
            if (mCorrectFragment!!.isAdded) {
                transaction.show(mCorrectFragment!!)
            } else {
                transaction.add(R.id.thesisReportContainer, mCorrectFragment!!, "thesisReportcorrect")
            }
            // Lets the commit proceed even after the activity state has been saved, at the cost of
            // the change possibly being lost on restore.
            transaction.commitAllowingStateLoss()
        }

        findViewById<LinearLayout>(R.id.ll_draft)?.click {
            intoDraft()
        }

        findViewById<ImageView>(R.id.ivSetting)?.click {
            // The gear toggles the popup. When it is hidden, the popup becomes visible, grows with
            // mBigAnimation and the VSetting overlay appears. Otherwise the popup shrinks and
            // ClosePopAnimationListener hides both views when the shrink ends.
            if (findViewById<ConstraintLayout>(R.id.consSetting)?.visibility == View.GONE) {
                findViewById<ConstraintLayout>(R.id.consSetting)?.visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.consSetting)?.startAnimation(mBigAnimation)
                findViewById<View>(R.id.VSetting)?.visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.consSetting)?.startAnimation(mSmallAnimation)
                mSmallAnimation.setAnimationListener(ClosePopAnimationListener(this))
            }
        }

        // Each size button hides the popup at once, with no shrink animation. setFontConfigSelect
        // then stores, highlights and applies the new size.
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

        // Tapping the overlay outside the popup runs the same shrink-then-close sequence as the
        // gear.
        findViewById<View>(R.id.VSetting)?.click {
            findViewById<ConstraintLayout>(R.id.consSetting)?.startAnimation(mSmallAnimation)
            mSmallAnimation.setAnimationListener(ClosePopFromSettingListener(this))
        }
        // Applies the stored size to the views before any data arrives.
        setFontConfigSelect()

        // Types "3", "4" and "5" each pick their own endpoint. Any other type, including a missing
        // one, loads the exam topics, and every path ends in setExamSl.
        if (mType == "3") getEssayExamEvent() else if (mType == "4") getEssayPractice() else if (mType == "5") getEssayExamPractice() else getExamSlTopics()

    }

    /**
     * Marks the download icon as done when this exam's PDF already exists on disk and no task for
     * that name is in status 1, which the log treats as downloading. It never switches the icon
     * back, and it only gives a meaningful answer after setExamSl has set mEssayName.
     */
    fun setIsDown() {
        val mExamId = this.mExamId
        val mEssayName = mEssayName

        // This local Boolean shadows the mType property, so the branch below reads the property
        // through this.mType. Subtypes: type "1" gives lnzt, "3" gives slmk, "4" gives sldt and
        // any other gives sltj.
        val mType = mType == "1"
        var mSubType = if (mType) "lnzt" else {
            if (this.mType == "3") "slmk" else if (this.mType == "4") "sldt" else "sltj"
        }

        // For example, projectId "12", subjectId "34" and type "3" give "12/34/slmk". When either
        // id is null or "", the folder is "examPDF".
        var mFileDir = if (!mProjectId.isNullOrEmpty() && !mSubjectId.isNullOrEmpty()) mProjectId + "/" + mSubjectId + "/" + mSubType else "examPDF"
        // File name example: mEssayName "Report" and mExamId "77" give "Report[dfwl]77.pdf".
        // downPDFFile and PathPDF build the same name, and onEvent matches it against
        // ProgressBean.name.
        if (queryFileIsExists(this, mFileDir, "$mEssayName[dfwl]$mExamId.pdf")) {
            if (DownloadFactory2.taskMap!!["$mEssayName[dfwl]$mExamId.pdf"] != null
                && DownloadFactory2.taskMap!!["$mEssayName[dfwl]$mExamId.pdf"]!!.status == 1
            ) {
                LogHelper.d("查看---下载中")
            } else {
                findViewById<ImageView>(R.id.ivDown).setImageResource(R.mipmap.ic_down_p)
            }
        }
    }

    /**
     * Hides the popup and its overlay without animation. The size buttons call it directly, and
     * both listeners call it after the shrink.
     */
    fun closePop() {
        findViewById<ConstraintLayout>(R.id.consSetting)?.visibility = View.GONE
        findViewById<View>(R.id.VSetting)?.visibility = View.GONE
    }

    fun setFontConfigSelect() {
        // Persists mFontSize, highlights exactly one of the three size buttons and resizes the
        // labels to 12 + 2 × size dp: 14 for small, 16 for medium and 18 for large.
        SPUtil.putInt("fontSize" + SPUtil.getUserId(), mFontSize)
        findViewById<TextView>(R.id.tvSmall)?.isSelected = mFontSize == 1
        findViewById<TextView>(R.id.tvMiddle)?.isSelected = mFontSize == 2
        findViewById<TextView>(R.id.tvLarge)?.isSelected = mFontSize == 3

        // Posted sticky so a subscriber that registers later still gets the current size. EventBus
        // keeps one sticky event per class, so this event and the 申论批阅模式 SucEventBean replace each
        // other.
        EventBus.getDefault().postSticky(SucEventBean("申论设置字体大小", "取消", mFontSize))

        val mSize = (12F + mFontSize * 2)
        findViewById<TextView>(R.id.tvTitle)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mSize)
        findViewById<TextView>(R.id.tv_materials)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mSize)
        findViewById<TextView>(R.id.tv_question)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mSize)
        // The score line also follows the font size.
        setMyScore(mTotalScore, mFontSize)
    }

    /**
     * Common sink for all four load observers. It stores the ids, score, favourite flag and name
     * first, because setIsDown builds the PDF name from mEssayName. Then it fills the header and
     * hands the lists to the materials fragment.
     */
    fun setExamSl(data: ExerciseSlBean) {
        mEssayStudentId = data.essayStudentId ?: ""
        mTotalScore = data.totalScore ?: "0"
        mIsCollect = data.isCollect ?: ""
        // examName wins over name, and when both are null the name is empty. The title below
        // follows the same rule.
        mEssayName = data.examName ?: (data.name ?: "")
        setIsDown()
        findViewById<TextView>(R.id.tvTitle)?.setText(data.examName ?: (data.name ?: ""))
        findViewById<ImageView>(R.id.ivFavor)?.isSelected = data.isCollect == "1"

        LogHelper.d("stuExamStatus=" + data.stuExamStatus)
        // Status "4" shows the score line with an AI badge when isAi is "1" and a teacher badge
        // otherwise. Every other status hides the score line.
        if (data.stuExamStatus == "4") {
            if ((data.isAi ?: "") == "1") findViewById<ImageView>(R.id.ivTime)?.setImageResource(R.mipmap.ic_report_ai)
            else findViewById<ImageView>(R.id.ivTime)?.setImageResource(R.mipmap.ic_report_teacher)

            setMyScore(mTotalScore, mFontSize)
            findViewById<TextView>(R.id.tvTime).visibility = View.VISIBLE

            //发送修改申论批阅模式的推送
            EventBus.getDefault().postSticky(SucEventBean("申论批阅模式", data.isAi ?: "", 0))

        } else {
            findViewById<TextView>(R.id.tvTime).visibility = View.GONE
        }
        val mList = data.materialList
        // A null list leaves the fragment's current materials untouched.
        if (mList != null) mMaterialFragment?.setMateriaList(mList)

        val mAnswerList = data.stuAnswerInfoVoList
        if (mAnswerList != null) {
            // Each answer is stamped with the exam-wide status, correction style and correction
            // time (0 when absent) before the whole list is handed to the fragment.
            for (i in mAnswerList.indices) {
                mAnswerList[i].stuExamStatus = data.stuExamStatus ?: ""
                mAnswerList[i].correctStyle = data.correctStyle ?: ""
                mAnswerList[i].correctTime = data.correctTime ?: 0L
            }
            mMaterialFragment?.setAnswerList(mAnswerList)
        }
    }

    fun setMyScore(score: String, fontSize: Int) {
        // Builds "总得分：<score> 分". The label is 10 + 2 × size dp in dark grey, and the score is 16
        // + 2 × size dp in red, followed by the red unit. For size 2 that is 14, 20 and 14 dp,
        // each converted to pixels by dp2px.
        SpannableWrap.setText("总得分：").size(DisplayUtil.dp2px(this, (10f + fontSize * 2f)), false).textColor(resources.getColor(R.color.black333333))
            .append(DateUtil.subZeroAndDot(score)).size(DisplayUtil.dp2px(this, (16f + fontSize * 2f)), false).textColor(resources.getColor(R.color.redD8221E))
            .append(" 分").size(DisplayUtil.dp2px(this, (10f + fontSize * 2f)), false).textColor(resources.getColor(R.color.redD8221E))
            .into(findViewById<TextView>(R.id.tvTime))
    }

    //跳转到草稿
    fun intoDraft(){
        // Creates and adds the draft panel on first use, and afterwards only shows the tagged
        // instance again. mDraftFragment is assigned only in the first case.
        if (supportFragmentManager.findFragmentByTag("thesisReportdraft")==null) {
            mDraftFragment = DraftFragment.newInstance()
            addFragment(R.id.thesisReportContainer, mDraftFragment!!,"thesisReportdraft")
        }else{
            val transaction = supportFragmentManager.beginTransaction()
            transaction.show(supportFragmentManager.findFragmentByTag("thesisReportdraft")!!)
            transaction.commit()
        }
        // The list saved by backToActivity(List) is posted as a plain, non-sticky event. With no
        // saved list, the string 清除草稿 is posted instead.
        if (mPath!=null){
            EventBus.getDefault().post(mPath)
        }else EventBus.getDefault().post("清除草稿")
    }

    //下载或查看 PDF 文件
    fun downPDFFile() {
        // There are three outcomes. If the file is on disk and a task is in status 1, only a 下载中
        // toast appears. If the file is on disk otherwise, it is opened in ShowPdfActivity unless
        // it is flagged as corrupted. If there is no file, PathPDF asks the server to prepare it.
        val mExamId = this.mExamId
        val mSourceId = ""
        val mEssayName = mEssayName

        val mType = mType == "1"
        var mSubType = if (mType) "lnzt" else {
            if (this.mType == "3") "slmk" else if (this.mType == "4") "sldt" else "sltj"
        }

        // Same folder rule as in setIsDown, so lookups and downloads agree on where the file
        // lives.
        val mFileDir = if (!mProjectId.isNullOrEmpty() && !mSubjectId.isNullOrEmpty()) mProjectId + "/" + mSubjectId + "/" + mSubType else "examPDF"
        if (queryFileIsExists(this, mFileDir, "$mEssayName[dfwl]$mExamId.pdf")) {
            if (DownloadFactory2.taskMap!!["$mEssayName[dfwl]$mExamId.pdf"] != null
                && DownloadFactory2.taskMap!!["$mEssayName[dfwl]$mExamId.pdf"]!!.status == 1
            ) {
                ToastHelper.show("下载中")
                LogHelper.d("查看---下载中")
            } else {

                val queryPDF = queryFile(this, mFileDir, "$mEssayName[dfwl]$mExamId.pdf")

                // A file that PdfChecker flags as corrupted is not opened, and the user sees the
                // file_bank_note text instead.
                if (PdfChecker.isPdfCorrupted(queryPDF)){
                    ToastHelper.show(getString(R.string.file_bank_note))
                }else if (queryPDF != null){
                    ShowPdfActivity.start(
                        this,
                        queryPDF.path,""
                    )
                }


            }
        } else {
            // No local copy yet, so the request hands on the same file name and subtype for use
            // when the download later starts.
            PathPDF(mExamId ?: mSourceId, "$mEssayName[dfwl]$mExamId.pdf", mSubType)
        }
    }

    fun downFile(url: String, name: String, mExercise: String) {
        // Records the name first so onEvent can match ProgressBean events to this download. Only
        // URLs starting with http are passed on. The target folder is projectId/subjectId/subtype
        // when both ids are set, else examPDF, the same folder the lookups use.
        mIsDownName = name;
        if (url.startsWith("https") || url.startsWith("http")) {
            if (!mProjectId.isNullOrEmpty() && !mSubjectId.isNullOrEmpty()) downloadFactory.download(url, name, "$mProjectId/$mSubjectId/$mExercise", true)
            else {
                downloadFactory.download(url, name, "examPDF", true)
            }
        }
    }

    /**
     * Removes whichever of the correction and draft panels is visible, so the next open creates
     * them again. Hidden or missing panels are left as they are.
     */
    fun backToActivity(){
        val transaction = supportFragmentManager.beginTransaction()
        val correctFragment = supportFragmentManager.findFragmentByTag("thesisReportcorrect")
        if (correctFragment != null && correctFragment.isVisible) {
            transaction.remove(correctFragment)
        }
        val draftFragment = supportFragmentManager.findFragmentByTag("thesisReportdraft")
        if (draftFragment != null && draftFragment.isVisible) {
            transaction.remove(draftFragment)
        }
        transaction.commit()
    }

    fun backToActivity(mPathItem: List<PathItem>){
        // Hides the visible panels instead of removing them, keeping them for reuse. It also
        // stores a copy of the path list that intoDraft will post next time.
        val transaction = supportFragmentManager.beginTransaction()
        val correctFragment = supportFragmentManager.findFragmentByTag("thesisReportcorrect")
        if (correctFragment != null && correctFragment.isVisible) {
            transaction.hide(correctFragment)
        }
        val draftFragment = supportFragmentManager.findFragmentByTag("thesisReportdraft")
        if (draftFragment != null && draftFragment.isVisible) {
            transaction.hide(draftFragment)
        }
        mPath= mPathItem.toMutableList()
        transaction.commit()
    }

    //申论考试练测情况
    fun getEssayExamEvent() {
        // Each loader passes this activity to its observer, which calls setExamSl when the reply
        // succeeds.
        HttpConnect.networkRequest(RetrofitFactory.getServices(ExerciseApi::class.java).getEssayExamEvent(mExamId), EssayExamEventObserver(this))
    }

    //申论考试
    private fun getExamSlTopics() {
        // The only loader that also sends mGoodsId.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExamApi::class.java).getEssayExamTopics(mExamId, mGoodsId), ExamSlTopicsObserver(
                this
            )
        )
    }

    //查看申论练测情况
    private fun getEssayPractice() {
        HttpConnect.networkRequest(RetrofitFactory.getServices(ExamApi::class.java).getEssayPractice(mExamId), EssayPracticeObserver(this))
    }

    //查看申论真题练测情况
    private fun getEssayExamPractice() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExamApi::class.java).getEssayExamPractice(mExamId), EssayExamPracticeObserver(
                this
            )
        )
    }

    // 取消收藏
    private fun cancelCollectQuestion() {
        // Collect type by mType: "1" gives "4", "3" gives "3", "4" gives "1" and anything else
        // gives "2". goodsId is sent only for type "1", otherwise "0". This call passes the values
        // as separate arguments, while collectQuestion sends them as a JSON body.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).qwmEssayStudentCollect(
                if (mType == "1") "4" else if (mType == "3") "3" else if (mType == "4") "1" else "2", mExamId,
                mProjectId,
                mSubjectId,
                if (mType == "1") mGoodsId else "0"
            ), CancelCollectObserver(this)
        )
    }

    // 收藏
    private fun collectQuestion() {
        val mParams = JSONObject()
        // Same codes as cancel.
        if (mType == "1") mParams.put("collectType", "4")
        else if (mType == "3") mParams.put("collectType", "3")
        else if (mType == "4") mParams.put("collectType", "1")
        else mParams.put("collectType", "2")
        mParams.put("objectId", mExamId)
        mParams.put("projectId", mProjectId)
        mParams.put("subjectId", mSubjectId)
        mParams.put("goodsId", if (mType == "1") mGoodsId else "0")

        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).qwmEssayStudentCollect(mParams), CollectObserver(this)
        )
    }

    /**
     * Asks the server to generate the report PDF. objectType follows mType: "1" gives "6" plus
     * goodsId (empty when missing), "3" gives "7", "4" gives "1" and any other gives "3".
     */
    fun PathPDF(path: String, name: String, exercise: String) {
        val mParams = JSONObject()
        mParams.put("objectId", path)
        if (mType == "1") {
            mParams.put("objectType", "6")
            mParams.put("goodsId", mGoodsId ?: "")
        } else if (mType == "3") mParams.put("objectType", "7")
        else if (mType == "4") mParams.put("objectType", "1")
        else mParams.put("objectType", "3")

        // This method only creates the dialog and sets its tip text. The dialog goes to
        // ExamThesisReportActivityPathPdfObserver together with the file name and subtype.
        val mLoadingDialog = DialogLoadingFile(this@ExamThesisReportActivity)
        mLoadingDialog.setTip("试卷下载申请已提交，文档正在生成中...")

        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).downloadEssayPdf(mParams), ExamThesisReportActivityPathPdfObserver(
                this,
                name,
                exercise,
                mLoadingDialog
            )
        )
    }

    /**
     * Runs on the main thread. Only events for the file last started by downFile are handled, and
     * status 3 re-runs setIsDown so the download icon can update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ProgressBean) {
        if (event.name == mIsDownName) {
            if (event.status == 3) setIsDown()
        }
    }
}
