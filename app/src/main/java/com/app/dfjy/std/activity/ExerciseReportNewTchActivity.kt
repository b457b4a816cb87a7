/*
 * Shows a teacher-side exercise report: totals, correct, wrong and unanswered counts, answer time,
 * a correct-rate gauge, per-module results and a 5-column answer card. The data is an
 * ExerciseTchBean taken from the StudentsInfo singleton or, after a process restart, fetched again
 * by exercise id. Each figure is written into the on-screen views and into copies whose ids end in
 * Share or _log; downloadImg renders rlShare and cl_Content_log to gallery images for sharing.
 * Buttons open the analysis screen with all questions or only the wrongly answered ones, or ask
 * for confirmation and request a re-exercise. Each analysis launch first places a bean in
 * StudentsInfo.teachExerciseBean, and initView must run before initCard.
 */
package com.app.dfjy.std.activity

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.EaxmModuleAdapter
import com.app.dfjy.std.adapter.teach.ReportCardTchAdapter
import com.app.dfjy.std.apiurl.TeachExerciseApi
import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.bean.ReportShareBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.dialog.BottomShareDialog
import com.app.dfjy.std.dialog.CustomizeDialog
import com.app.dfjy.std.dialog.CustomizeTipDialog
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.net.SimpleCallBack
import com.app.dfjy.std.request.ReExerciseRequest
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.share.ShareFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.ImageUtils
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.widgets.ProgressPathRainbow
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.plv.foundationsdk.permission.PLVFastPermission
import com.tencent.bugly.crashreport.CrashReport
import java.lang.ref.WeakReference

/**
 * Implements View.OnClickListener for the four report buttons and OnShareListener for the
 * callbacks ShareFactory sends back after a share.
 */
class ExerciseReportNewTchActivity : BaseNetWorkActivity(), View.OnClickListener, OnShareListener{
    companion object {
        /**
         * Launches the report without goodsId or isDown, so the new screen reads mGoodsId as ""
         * and mIsDown as false. The report data itself does not travel in the intent; onCreate
         * reads it from StudentsInfo.
         */
        @JvmStatic
        fun start(context: Context, exerciseName: String, headName: String, projectId:String?,subjectId: String?,typemode: Int) {
            val starter = Intent(context, ExerciseReportNewTchActivity::class.java)
                .putExtra("exerciseName", exerciseName)
                .putExtra("headName", headName)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
                .putExtra("typemode", typemode)
            context.startActivity(starter)
        }

        /**
         * Same as the other start, but also passes goodsId and isDown, which this screen forwards
         * to the analysis screen.
         */
        @JvmStatic
        fun start(context: Context, exerciseName: String, headName: String, projectId:String?,subjectId: String?,goodsId: String?,isDown:Boolean,typemode: Int) {
            val starter = Intent(context, ExerciseReportNewTchActivity::class.java)
                .putExtra("exerciseName", exerciseName)
                .putExtra("headName", headName)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
                .putExtra("goodsId", goodsId)
                .putExtra("isDown", isDown)
                .putExtra("typemode", typemode)
            context.startActivity(starter)
        }
    }

    /**
     * The answer card grid; initCard attaches its adapter to rvShareCard and rvCard_log as well.
     */
    private lateinit var mRvCard: RecyclerView

    private var mBean: ReportShareBean? = null

    private var mDialog: CustomizeDialog? = null

    /**
     * Gallery paths produced by downloadImg for the rlShare and cl_Content_log snapshots. Both
     * must be non-empty before the share sheet opens, and startSharePic sends one or the other
     * depending on the platform.
     */
    private var mShareUrl = ""
    private var mShareLogUrl = ""

    private var mShareDialog: BottomShareDialog? = null
    private var mTipDialog: CustomizeTipDialog? = null

    /**
     * Bitmaps rendered in downloadImg; mShareBitmap is handed to ShareFactory for every platform
     * other than 1 and 12.
     */
    private var mShareBitmap: Bitmap? = null
    private var mShareLogBitmap: Bitmap? = null

    private lateinit var mTvConfirmTime: TextView
    /**
     * Report data behind every view. It is set in onCreate from StudentsInfo or by
     * ExamReportObserver after a refetch, and it is written back to StudentsInfo before the
     * full-analysis jumps.
     */
    internal var mExerciseBean: ExerciseTchBean? = null
    private lateinit var mTvExerciseName: TextView
    private lateinit var mTvTotal: TextView
    private lateinit var mTvAnaAll: TextView
    private lateinit var mRlReExercise: RelativeLayout
    private lateinit var mRlAllAna: RelativeLayout
    private lateinit var mRlErrorAna: RelativeLayout
    /**
     * Three adapters built the same way, one for each module list: on-screen, share and log.
     * initView turns on setIsShowShare only for the share and log adapters.
     */
    private val mExamModuleAdapter: EaxmModuleAdapter by lazy {
        EaxmModuleAdapter(this, 1, false)
    }
    private val mExamShareModuleAdapter: EaxmModuleAdapter by lazy {
        EaxmModuleAdapter(this, 1, false)
    }
    private val mExamLogModuleAdapter: EaxmModuleAdapter by lazy {
        EaxmModuleAdapter(this, 1, false)
    }
    /**
     * Intent extras are read lazily on first access. A missing goodsId, isDown or typemode falls
     * back to "", false and 0.
     */
    val mExerciseName: String? by lazy { intent.getStringExtra("exerciseName") }
    val mHeadName: String? by lazy { intent.getStringExtra("headName") }
    val mProjectId: String?  by lazy { intent.getStringExtra("projectId") }
    val mSubjectId: String? by lazy { intent.getStringExtra("subjectId") }
    val mGoodsId: String by lazy { intent.getStringExtra("goodsId") ?: "" }
    val mIsDown: Boolean by lazy { intent.getBooleanExtra("isDown", false) }
    val mTypeMode: Int by lazy {  intent.getIntExtra("typemode", 0) }
    /**
     * Both start empty and are filled by initView. onSaveInstanceState stores them so that a
     * restart without StudentsInfo data can refetch the report.
     */
    private var mExerciseId: String = ""
    private var mType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_new)
        ImmersionBarUtils.setNoBarWhite(this);

        mTvExerciseName = findViewById(R.id.tvExerciseName)
        mTvConfirmTime = findViewById(R.id.tvConfirmTime)
        mTvTotal = findViewById(R.id.tv_total)
        mRvCard = findViewById(R.id.rvCard)
        mTvAnaAll = findViewById(R.id.tv_ana_all)
        mRlReExercise = findViewById(R.id.rl_re_exercise)
        mRlAllAna = findViewById(R.id.rlAllAna)
        mRlErrorAna = findViewById(R.id.rlErrorAna)
        // StudentsInfo.teachExerciseBean is the normal source of the report. It can be null when
        // the process was recreated and the singleton lost its state.
        val s = StudentsInfo.getInstance()
        val exerciseBean = s?.teachExerciseBean
        if (exerciseBean == null ) {
            LogHelper.d("页面启动数据丢失重新请求数据")
            // Recovers the id and type stored by onSaveInstanceState. On a first launch
            // savedInstanceState is null, both become "", and the screen closes.
            mExerciseId = savedInstanceState?.getString("exerciseId") ?: ""
            mType = savedInstanceState?.getString("exerciseType") ?: ""
            CrashReport.putUserData(this, "ExerciseId", mExerciseId + "--重启数据丢失")
            if (mExerciseId.isNotEmpty()) {
                // The views stay unfilled until ExamReportObserver receives the report and calls
                // initView and then initCard.
                examReport(mExerciseId)
            } else {
                finish()
            }
        } else {
            LogHelper.d("页面启动数据数据正常显示")
            // initView runs first because it sets mExerciseId and mType from the bean; initCard
            // only builds the answer card.
            mExerciseBean = exerciseBean
            initView()
            initCard()
        }
    }

    /**
     * Stores the values initView set. If the screen is saved before a refetch finishes, the values
     * restored in onCreate are saved again, so a second restart still has the id.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("exerciseId", mExerciseId)
        outState.putString("exerciseType", mType)
    }

    /**
     * Builds the 5-column answer card only when questionVos has items; otherwise the grids get no
     * adapter. A single ReportCardTchAdapter instance is attached to the on-screen, share and log
     * grids, so all three show the same items.
     */
    fun initCard() {
        if (!CollectionUtils.isNullOrEmpty(mExerciseBean?.questionVos)) {
            val qselect = mExerciseBean?.questionVos!!
            val gridLayoutManager = GridLayoutManager(this, 5)
            mRvCard.layoutManager = gridLayoutManager
            val adapter = ReportCardTchAdapter(1, data = qselect as MutableList<ExerciseTchBean.QwmQuestion>, mfragmentPosition = 0)
            // The clicked position is the index in questionVos, so analysis opens at that
            // question. The bean is stored in StudentsInfo first because only the position, names
            // and ids go through the start call. This is the overload without mIsDown.
            adapter.setOnItemClickListener { _, _, position ->
                StudentsInfo.getInstance().teachExerciseBean = mExerciseBean
                ExerciseAnalyseTchActivity.start(this, position, mExerciseName!!, mHeadName!!,mProjectId,mSubjectId,mGoodsId)
            }
            mRvCard.adapter = adapter

            // With ?. a layout that lacks the share or log grid is skipped instead of failing.
            findViewById<RecyclerView>(R.id.rvShareCard)?.layoutManager = GridLayoutManager(this, 5)
            findViewById<RecyclerView>(R.id.rvShareCard)?.adapter = adapter

            findViewById<RecyclerView>(R.id.rvCard_log)?.layoutManager = GridLayoutManager(this, 5)
            findViewById<RecyclerView>(R.id.rvCard_log)?.adapter = adapter
        }
    }

    internal fun initView() {
        // Set here so that onSaveInstanceState stores the real id; it is "" when the bean has no
        // exerciseId.
        mExerciseId = mExerciseBean?.exerciseId?:""
        // mType defaults to "0" here. Until initView runs it stays "" (or the type saved before a
        // restart), which is the type examReport sends.
        mType = mExerciseBean?.exerciseType?:"0"
        var title = ""
        // Type "1" and type "2" each set their own header, VIP label, share title and title
        // prefix. Any other type keeps the layout's texts and an empty prefix, so the name line
        // reads just "(name)".
        val exerciseType = mExerciseBean?.exerciseType ?:"0"
        if (exerciseType == "1") {
            findViewById<com.app.dfjy.std.utils.HeadView>(R.id.head)?.setTitle("知识点练习报告")
            findViewById<TextView>(R.id.tvVipName)?.setText("知识点练习报告")
            findViewById<TextView>(R.id.tvShareTitle)?.setText("知识点练习报告")
            title = "知识点专项练习"
        } else if (exerciseType == "2") {
            findViewById<com.app.dfjy.std.utils.HeadView>(R.id.head)?.setTitle("模块练习报告")
            findViewById<TextView>(R.id.tvVipName)?.setText("模块练习报告")
            findViewById<TextView>(R.id.tvShareTitle)?.setText("模块练习报告")
            title = "模块练习"
        }
        // The stat fields first get the medium DIN face. Each one that receives a value below is
        // switched to bold, so only a field left unfilled, such as tv_item_5 when answerTime is
        // null, stays medium.
        findViewById<TextView>(R.id.tv_item_1)?.typeface = DisplayUtil.getTypefaceDinMedium(findViewById<TextView>(R.id.tv_item_1).context)
        findViewById<TextView>(R.id.tv_item_2)?.typeface = DisplayUtil.getTypefaceDinMedium(findViewById<TextView>(R.id.tv_item_2).context)
        findViewById<TextView>(R.id.tv_item_3)?.typeface = DisplayUtil.getTypefaceDinMedium(findViewById<TextView>(R.id.tv_item_3).context)
        findViewById<TextView>(R.id.tv_item_4)?.typeface = DisplayUtil.getTypefaceDinMedium(findViewById<TextView>(R.id.tv_item_4).context)
        findViewById<TextView>(R.id.tv_item_5)?.typeface = DisplayUtil.getTypefaceDinMedium(findViewById<TextView>(R.id.tv_item_5).context)

        findViewById<TextView>(R.id.tv_item_1_log)?.typeface = DisplayUtil.getTypefaceDinMedium(findViewById<TextView>(R.id.tv_item_1_log).context)
        findViewById<TextView>(R.id.tv_item_2_log)?.typeface = DisplayUtil.getTypefaceDinMedium(findViewById<TextView>(R.id.tv_item_2_log).context)
        findViewById<TextView>(R.id.tv_item_3_log)?.typeface = DisplayUtil.getTypefaceDinMedium(findViewById<TextView>(R.id.tv_item_3_log).context)
        findViewById<TextView>(R.id.tv_item_4_log)?.typeface = DisplayUtil.getTypefaceDinMedium(findViewById<TextView>(R.id.tv_item_4_log).context)
        findViewById<TextView>(R.id.tv_item_5_log)?.typeface = DisplayUtil.getTypefaceDinMedium(findViewById<TextView>(R.id.tv_item_5_log).context)
        findViewById<TextView>(R.id.tvShareAnswerNum)?.typeface = DisplayUtil.getTypefaceDinMedium(findViewById<TextView>(R.id.tvShareAnswerNum).context)
        findViewById<TextView>(R.id.tvShareName)?.setText(SPUtil.getUserNickName())
        // The same "title(name)" text goes to the screen, share and log copies.
        mTvExerciseName.text = "$title($mExerciseName)"
        findViewById<TextView>(R.id.tvShareExerciseName)?.setText("$title($mExerciseName)")
        findViewById<TextView>(R.id.tvExerciseName_log)?.setText("$title($mExerciseName)")
        // endTime is formatted by DateUtil.formatLong, and the same string fills all three time
        // views.
        val timeDate = mExerciseBean?.endTime?.let { DateUtil.formatLong(it) }.toString()
        mTvConfirmTime.text = timeDate
        findViewById<TextView>(R.id.tvShareConfirmTime)?.setText(timeDate)
        findViewById<TextView>(R.id.tvConfirmTime_log)?.setText(timeDate)
        // Answer time is shown in minutes from 120 upward and in seconds below it. For example,
        // 119 shows 119 with 秒, while 180 shows 180 / 60 = 3 with 分. When answerTime is null the
        // item keeps its layout text.
        val answerTime = mExerciseBean?.answerTime
        if (answerTime != null) {
            if (answerTime>=120) {
                findViewById<TextView>(R.id.tv_item_5)?.typeface = DisplayUtil.getTypefaceDinBold(findViewById<TextView>(R.id.tv_item_5).context)
                findViewById<TextView>(R.id.tv_item_5)?.setText((answerTime / 60).toString())
                findViewById<TextView>(R.id.tv_item_5_unit)?.setText("分")
                findViewById<TextView>(R.id.tv_item_5_log)?.typeface = DisplayUtil.getTypefaceDinBold(findViewById<TextView>(R.id.tv_item_5_log).context)
                findViewById<TextView>(R.id.tv_item_5_log)?.setText((answerTime / 60).toString())
                findViewById<TextView>(R.id.tv_item_5_unit_log)?.setText("分")
            } else {
                findViewById<TextView>(R.id.tv_item_5)?.typeface = DisplayUtil.getTypefaceDinBold(findViewById<TextView>(R.id.tv_item_5).context)
                findViewById<TextView>(R.id.tv_item_5)?.setText(answerTime.toString())
                findViewById<TextView>(R.id.tv_item_5_unit)?.setText("秒")
                findViewById<TextView>(R.id.tv_item_5_log)?.typeface = DisplayUtil.getTypefaceDinBold(findViewById<TextView>(R.id.tv_item_5_log).context)
                findViewById<TextView>(R.id.tv_item_5_log)?.setText(answerTime.toString())
                findViewById<TextView>(R.id.tv_item_5_unit_log)?.setText("秒")
            }
        }
        // questionQuantity defaults to 0, and the correct, error and unanswered counts default to
        // "0", so a partial bean still fills every stat field.
        mTvTotal.text = "共" + (mExerciseBean?.questionQuantity ?: 0) + "题"
        findViewById<TextView>(R.id.tv_total_log)?.setText("共" + (mExerciseBean?.questionQuantity ?: 0) + "题")

        findViewById<TextView>(R.id.tv_item_1)?.typeface = DisplayUtil.getTypefaceDinBold(findViewById<TextView>(R.id.tv_item_1).context)
        findViewById<TextView>(R.id.tv_item_1)?.setText((mExerciseBean?.questionQuantity ?: 0).toString())
        findViewById<TextView>(R.id.tv_item_1_log)?.typeface = DisplayUtil.getTypefaceDinBold(findViewById<TextView>(R.id.tv_item_1_log).context)
        findViewById<TextView>(R.id.tv_item_1_log)?.setText((mExerciseBean?.questionQuantity ?: 0).toString())

        findViewById<TextView>(R.id.tv_item_2)?.typeface = DisplayUtil.getTypefaceDinBold(findViewById<TextView>(R.id.tv_item_2).context)
        findViewById<TextView>(R.id.tv_item_2)?.setText(mExerciseBean?.correctNumber ?: "0")
        findViewById<TextView>(R.id.tv_item_2_log)?.typeface = DisplayUtil.getTypefaceDinBold(findViewById<TextView>(R.id.tv_item_2_log).context)
        findViewById<TextView>(R.id.tv_item_2_log)?.setText(mExerciseBean?.correctNumber ?: "0")

        findViewById<TextView>(R.id.tv_item_3)?.typeface = DisplayUtil.getTypefaceDinBold(findViewById<TextView>(R.id.tv_item_3).context)
        findViewById<TextView>(R.id.tv_item_3)?.setText(mExerciseBean?.numberErrors ?: "0")
        findViewById<TextView>(R.id.tv_item_3_log)?.typeface = DisplayUtil.getTypefaceDinBold(findViewById<TextView>(R.id.tv_item_3_log).context)
        findViewById<TextView>(R.id.tv_item_3_log)?.setText(mExerciseBean?.numberErrors ?: "0")

        findViewById<TextView>(R.id.tv_item_4)?.typeface = DisplayUtil.getTypefaceDinBold(findViewById<TextView>(R.id.tv_item_4).context)
        findViewById<TextView>(R.id.tv_item_4)?.setText(mExerciseBean?.noAnswer ?: "0")
        findViewById<TextView>(R.id.tv_item_4_log)?.typeface = DisplayUtil.getTypefaceDinBold(findViewById<TextView>(R.id.tv_item_4_log).context)
        findViewById<TextView>(R.id.tv_item_4_log)?.setText(mExerciseBean?.noAnswer ?: "0")

        // Each module list gets its own adapter, all fed the same practiceLevelTreeVoList. When
        // that list is null, setData is skipped for all three.
        findViewById<RecyclerView>(R.id.rvExamModule)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvExamModule)?.adapter = mExamModuleAdapter
        mExerciseBean?.practiceLevelTreeVoList?.apply {
            mExamModuleAdapter.setData(this)
        }

        findViewById<RecyclerView>(R.id.rvExamModuleShare)?.layoutManager = LinearLayoutManager(this)
        mExamShareModuleAdapter.setIsShowShare(true)
        findViewById<RecyclerView>(R.id.rvExamModuleShare)?.adapter = mExamShareModuleAdapter
        mExerciseBean?.practiceLevelTreeVoList?.apply {
            mExamShareModuleAdapter.setData(this)
        }

        findViewById<RecyclerView>(R.id.rvExamModule_log)?.layoutManager = LinearLayoutManager(this)
        mExamLogModuleAdapter.setIsShowShare(true)
        findViewById<RecyclerView>(R.id.rvExamModule_log)?.adapter = mExamLogModuleAdapter
        mExerciseBean?.practiceLevelTreeVoList?.apply {
            mExamLogModuleAdapter.setData(this)
        }

        // The share header shows the correct count over the total: a correctNumber of "8" with a
        // questionQuantity of 10 shows 8 and "道/10道".
        findViewById<TextView>(R.id.tvShareAnswerNum)?.setText(mExerciseBean?.correctNumber?:"0")
        findViewById<TextView>(R.id.tvShareAnswerNumTotal)?.setText("道/${mExerciseBean?.questionQuantity?:0}道")

        // Both gauges have a maximum of 100 and animate from 0 to correctRate over 3 seconds on a
        // decelerating curve. Each frame truncates to Int, so a rate of "85.6" ends at 85. The
        // gauges' centre text is correctTitleCount, not the rate.
        val formatCorrectRate = mExerciseBean?.correctRate ?: "0"
        findViewById<ProgressPathRainbow>(R.id.prRainbow)?.setmMaxProgress(100)
        findViewById<ProgressPathRainbow>(R.id.prRainbow)?.setCurrentText((mExerciseBean?.correctTitleCount?:0).toString())
        findViewById<ProgressPathRainbow>(R.id.prRainbow_log)?.setmMaxProgress(100)
        findViewById<ProgressPathRainbow>(R.id.prRainbow_log)?.setCurrentText((mExerciseBean?.correctTitleCount?:0).toString())
        val valueAnimator = ObjectAnimator.ofFloat(0f, formatCorrectRate.toFloat())
        valueAnimator.duration = 3000
        valueAnimator.interpolator = DecelerateInterpolator()

        valueAnimator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            findViewById<ProgressPathRainbow>(R.id.prRainbow)?.setmCurrentProgress(value.toInt())
            findViewById<ProgressPathRainbow>(R.id.prRainbow_log)?.setmCurrentProgress(value.toInt())
        }
        valueAnimator.start()

        // At the very top, rlhead is visible and the HeadView and vhead are hidden; any scroll
        // away from the top swaps them. INVISIBLE keeps their space, so the layout does not shift.
        findViewById<NestedScrollView>(R.id.ns_content)?.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                if (scrollY == 0) {
                    LogHelper.d("=====","滑倒顶部")
                    findViewById<RelativeLayout>(R.id.rlhead)?.visibility = View.VISIBLE
                    findViewById<com.app.dfjy.std.utils.HeadView>(R.id.head)?.visibility = View.INVISIBLE
                    findViewById<View>(R.id.vhead)?.visibility = View.INVISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.rlhead)?.visibility = View.INVISIBLE
                    findViewById<com.app.dfjy.std.utils.HeadView>(R.id.head)?.visibility = View.VISIBLE
                    findViewById<View>(R.id.vhead)?.visibility = View.VISIBLE
                }
            }

        })

        findViewById<ImageView>(R.id.imgBack)?.click {
           finish()
        }

        // Both the top share image and the HeadView's right button run saveImg, which checks
        // storage permission before rendering and saving the images.
        findViewById<ImageView>(R.id.imgShare)?.click {
            saveImg()
        }

        findViewById<com.app.dfjy.std.utils.HeadView>(R.id.head)?.setRightClickListener {
            saveImg()
        }

        // All four buttons are handled in onClick below.
        mTvAnaAll.setOnClickListener(this)
        mRlReExercise.setOnClickListener(this)
        mRlAllAna.setOnClickListener(this)
        mRlErrorAna.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The two full-analysis entries do the same thing: store the complete bean and open
            // analysis at question 0 with mIsDown.
            R.id.tv_ana_all -> {
                StudentsInfo.getInstance().teachExerciseBean = mExerciseBean
                ExerciseAnalyseTchActivity.start(this, 0, mExerciseName!!, mHeadName!!,mProjectId,mSubjectId,mGoodsId,mIsDown)
            }
            R.id.rl_re_exercise -> showConfirmDialog()
            R.id.rlAllAna -> {
                StudentsInfo.getInstance().teachExerciseBean = mExerciseBean
                ExerciseAnalyseTchActivity.start(this, 0, mExerciseName!!, mHeadName!!,mProjectId,mSubjectId,mGoodsId,mIsDown)
            }
            R.id.rlErrorAna ->{
                val questionVos = mExerciseBean?.questionVos
                // With no questions at all the handler shows a toast and returns, and nothing is
                // written to StudentsInfo.
                if (questionVos.isNullOrEmpty()) {
                    val toast = Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                // keep only questions that were not answered fully correctly
                val errorquestionVos = questionVos?.filterNot {
                    // A question counts as correct only when at least one option is selected, at
                    // least one option is marked as an answer, and the selected set equals the
                    // answer set. For example, with answers A and B but only A selected, the
                    // counts are select 1, answer 2 and right 1, so the question is kept as wrong.
                    // A question with nothing selected, or with no option marked as an answer, is
                    // also kept.
                    var isSelectCount = 0
                    var isAnswerCount = 0

                    var rightCount = 0
                    it.questionOptionVos?.forEach {
                        if (it.isSelected == "1") {
                            isSelectCount ++
                        }
                        if (it.isAnswer == "1") {
                            isAnswerCount ++
                        }
                        if (!it.isAnswer.isNullOrEmpty() && !it.isSelected.isNullOrEmpty() && it.isAnswer == "1" && it.isSelected == "1") {
                            rightCount ++
                        }
                    }

                    isSelectCount>0 && isAnswerCount == rightCount && isSelectCount == isAnswerCount && isAnswerCount > 0
                }?.toMutableList()
                // If every question was correct, a toast suggests the full analysis instead and
                // nothing is launched.
                if (errorquestionVos.isNullOrEmpty()) {
                    val toast = Toast.makeText(this, "太棒了！没有错题哦！不过你可以查看全部解析，赶紧查看吧！", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                // This bean copies only exerciseId, the current userId, beginTime (0 when null)
                // and endTime from the report, and takes the wrong questions as its last argument.
                // It replaces the report bean in StudentsInfo while mExerciseBean stays unchanged,
                // so later full-analysis taps still store every question.
                val examBean = ExerciseTchBean(
                    mExerciseBean?.exerciseId,
                    StudentsInfo.getInstance().userId,
                    "",
                    "0",
                    "0",
                    "0",
                    "0",
                    "0",
                    "0",
                    (mExerciseBean?.beginTime ?: 0),
                    mExerciseBean?.endTime,
                    "",
                    "0",
                    "0",
                    0,
                    "0",
                    "0",
                    0,
                    null,
                    0,
                    "0",
                    "0",
                    "0",
                    "0",
                    0,
                    "",
                    "",
                    null,
                    errorquestionVos)
                StudentsInfo.getInstance().teachExerciseBean = examBean
                ExerciseAnalyseTchActivity.start(this, 0, mExerciseName!!, mHeadName!!,mProjectId,mSubjectId,mGoodsId,mIsDown)
            }
        }
    }

    /**
     * Any dialog still showing from an earlier tap is dismissed before a new one replaces mDialog.
     * Confirm sends the re-exercise request and then closes the dialog.
     */
    private fun showConfirmDialog() {
        if (mDialog != null) {
            if (mDialog!!.isShowing) {
                mDialog!!.dismiss()
            }
        }
        mDialog = CustomizeDialog(this)
            .setContent("确定重新练习吗？")
            .setConfirmListener("确定") { dialog: CustomizeDialog ->
                reExercise()
                dialog.dismiss()
            }
            .setCancelListener("取消") { dialog: CustomizeDialog -> dialog.dismiss() }
            .showDialog()
    }

    /**
     * Request fields come from the report bean: project and subject fall back to "", and userId
     * comes from StudentsInfo. The response goes to ExerciseReportNewTchReExerciseObserver, which
     * is given this activity.
     */
    private fun reExercise() {
        val param = ReExerciseRequest()
        param.setExerciseId(mExerciseBean?.exerciseId)
        param.setExerciseType(mExerciseBean?.exerciseType)
        param.setProjectId(mProjectId?:"")
        param.setSubjectId(mSubjectId?:"")
        param.setUserId(StudentsInfo.getInstance().userId)
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(TeachExerciseApi::class.java).getReExerciseQuestions(param),
            ExerciseReportNewTchReExerciseObserver(this)
        )
    }

    private fun startShare(platform: Int) {
        val url = String.format(FlaConts.REPORT_SHARE_URL, mExerciseBean?.exerciseId, mExerciseBean?.exerciseType, SPUtil.getAgentAccount(), SPUtil.getUserId())
        if (mBean == null) {
            mBean = ReportShareBean(SPUtil.getUserNickName(), SPUtil.getUserProfilePicture(), findViewById<TextView>(R.id.tvExerciseName).text.toString(), url)
        }
        val gson = GsonUtil.buildGson()
        val json = gson.toJson(mBean!!)
        val factory =  ShareFactory.instance
        val builder = ShareFactory.ShareBuilder(this)
        builder.platform = platform
        builder.shareType = 100
        builder.shareContentType = 1007
        builder.webUrl = url
        builder.title = mBean!!.exerciseName

        if (mBean!!.profilePicture?.startsWith("http") == true) {
            builder.imageUrl = mBean!!.profilePicture
        } else {
            builder.imageUrl = "http:" + mBean!!.profilePicture
        }
        builder.onShareListener = this
        builder.desc = ""
        builder.dataString = json
        factory.share(builder)
        LogHelper.d(json)
    }

    fun selectShareContact(urlMsgStr: String?) {
        ShareContactActivity.start(this, urlMsgStr!!, "")
    }

    /**
     * Only a successful share is shown to the user; errors and cancels are just logged.
     */
    override fun onSuccess(platform: Int, shareType: Int) {
        ToastHelper.show("分享成功")
    }

    override fun onError(platform: Int, shareType: Int, msg: String) {
        LogHelper.d("onError=$msg")
    }

    override fun onCancel(platform: Int, shareType: Int, msg: String) {
        LogHelper.d("onCancel=$msg")
    }

    // 图片保存
    fun saveImg() {
        // Write and read storage permissions are checked together. If both are already granted,
        // the images are saved at once; otherwise XXPermissions first shows the
        // CustomPermissionInterceptor description and then asks.
        val permissionList = mutableListOf<IPermission>()
        permissionList.add(PermissionLists.getWriteExternalStoragePermission())
        permissionList.add(PermissionLists.getReadExternalStoragePermission())

        if (!XXPermissions.isGrantedPermissions(this, permissionList)) {
            val permissionDescription = CustomPermissionInterceptor()
            permissionDescription.setTitle("申请获取存储权限说明")
            permissionDescription.setContent("为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。")
            XXPermissions.with(this)
                .permissions(permissionList)
                .interceptor(permissionDescription)
                .request(object : OnPermissionCallback {
                    override fun onResult(
                        granted: MutableList<IPermission>,
                        denied: MutableList<IPermission>
                    ) {
                        // Any denied permission blocks saving. The dialog's confirm action opens
                        // the app settings through PLVFastPermission.
                        if(denied.isEmpty()){
                            downloadImg()
                        } else {
                            DialogFactory.createConfirmDialog(
                                this@ExerciseReportNewTchActivity,
                                "申请获取存储权限被拒绝，请到应用设置的权限管理中恢复",
                                "确定",
                                "取消",
                                false
                            ) { _, _ ->
                                PLVFastPermission.getInstance().jump2Settings(this@ExerciseReportNewTchActivity)
                            }
                        }
                    }

                })
        } else {
            downloadImg()
        }
    }

    private fun showConfirmTipDialog() {
        if (mTipDialog != null) {
            if (mTipDialog!!.isShowing) {
                mTipDialog!!.dismiss()
            }
        }
        mTipDialog = CustomizeTipDialog(this)
            .setTitle("存储使用权限说明:")
            .setContent("用于保存图片等场景")
            .setConfirmListener("确定") { dialog: CustomizeTipDialog ->
                dialog.dismiss()
            }
            .setCancelListener("取消") { dialog -> dialog.dismiss() }
            .showDialog()
    }

    /**
     * Renders rlShare and cl_Content_log to bitmaps and saves each to the gallery under its own
     * name. The share sheet opens only if both returned paths are non-empty; otherwise nothing is
     * shown. A previous sheet that is still showing is dismissed first.
     */
    fun downloadImg() {
        mShareBitmap = ImageUtils.loadBitmapFromViewByCanvas(findViewById<RelativeLayout>(R.id.rlShare),false)
        mShareUrl = ImageUtils.saveImageToGallery(this,mShareBitmap,false,"DfwlShareReportPic")
        mShareLogBitmap = ImageUtils.loadBitmapFromViewByCanvas(findViewById<ConstraintLayout>(R.id.cl_Content_log),true)
        mShareLogUrl = ImageUtils.saveImageToGallery(this,mShareLogBitmap,false,"DfwlShareReportLogPic")

        if (mShareUrl != "" && mShareLogUrl != "") {
            if (mShareDialog != null) {
                if (mShareDialog!!.isShowing()) {
                    mShareDialog!!.dismiss()
                }
            }
            mShareDialog  = BottomShareDialog(this, true)
                .setShareListener { dialog: Dialog, platform: Int ->
                    startSharePic(platform)
                    dialog.dismiss()
                }.showDialog()
        }
    }

    /**
     * Platform 1 opens ShareContactActivity with the share image path, platform 12 opens
     * QuestionsActivity with the log image path, and every other platform goes through
     * ShareFactory with the share bitmap and its path.
     */
    private fun startSharePic(platform: Int) {
        when(platform) {
            1 -> {
                ShareContactActivity.start(this, mShareUrl, "1")
            }
            12 -> {
                QuestionsActivity.start(this,"1","0",mShareLogUrl);

            }
            else ->{
                val factory =  ShareFactory.instance
                val builder = ShareFactory.ShareBuilder(this)
                builder.platform = platform
                builder.shareType = 120
                builder.shareContentType = 1007
                builder.imageBitmap = mShareBitmap
                builder.imageUrl = mShareUrl
                builder.onShareListener = this
                builder.dataString = ""
                factory.share(builder)
            }
        }
    }

    private class ReExerciseObserver(
        activity: ExerciseReportNewTchActivity
    ) : SimpleCallBack<String?>() {
        private val mActivityReference: WeakReference<ExerciseReportNewTchActivity> = WeakReference(activity)

        override fun onSuccess(json: String?) {
            val activity = mActivityReference.get()?: return
            if (CollectionUtils.sizeIsEmpty(activity.mExerciseBean!!.questionVos)) {
                return
            }

            val headBean = StudentsInfo.getInstance().headBean

            val bean = ExerciseTchBean(
                "",
                StudentsInfo.getInstance().userId,
                headBean.cityId,
                activity.mProjectId,
                activity.mSubjectId,
                activity.mExerciseBean!!.exerciseType,
                "0",
                activity.mExerciseName,
                "",
                0,
                0,
                "",
                "0",
                "0",
                1,
                "0",
                "0",
                0,
                null,
                0,
                "0",
                "0",
                "0",
                "0",
                0,
                "0",
                "0",
                null,
                listOf()
            )
            StudentsInfo.getInstance().teachExerciseBean = bean
            ExerciseTchActivity.start(activity, activity.mExerciseName ?: "", activity.mHeadName ?: "", 0, false,
                activity.mProjectId, activity.mSubjectId, activity.mTypeMode)
            activity.finish()
        }

        override fun onFailed(errorCode: Int?, message: String) {
            ToastHelper.show(message)
        }
    }

    /**
     * Refetches the report for a restarted screen; the result goes to ExamReportObserver.
     */
    private fun examReport(exerciseId: String) {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(TeachExerciseApi::class.java).getReport(exerciseId,mType),
            ExamReportObserver(this)
        )
    }

    /**
     * Holds the activity weakly so that a pending request does not keep a closed screen alive. If
     * the activity has been collected, onSuccess returns without doing anything.
     */
    private class ExamReportObserver(
        activity: ExerciseReportNewTchActivity?
    ) : SimpleCallBack<ExerciseTchBean>() {
        private val mActivityReference: WeakReference<ExerciseReportNewTchActivity>

        init {
            mActivityReference = WeakReference(activity!!)
        }

        override fun onSuccess(exerciseBean: ExerciseTchBean?) {
            val activity = mActivityReference.get() ?: return

            // Follows the same order as onCreate's normal path: the bean first, then initView,
            // which sets mExerciseId and mType, then initCard. The bean is not put into
            // StudentsInfo here; the click handlers do that before opening analysis.
            activity.mExerciseBean = exerciseBean
            activity.initView()
            activity.initCard()
        }

        /**
         * A failed refetch closes the screen, since there is no report to show.
         */
        override fun onFailed(errorCode: Int?, message: String?) {
            val activity = mActivityReference.get()
            activity!!.finish()
        }
    }
}
