/*
 * Shows the result report of one finished practice session. The report data arrives through the
 * shared StudentsInfo holder, which the caller fills before launching; if that holder is empty
 * after a restart, the saved exercise id and type are used to request the report again. initView
 * writes each figure into three copies of the layout: the on-screen page, a share card (rlShare)
 * and a long image (cl_Content_log). downloadImg later renders the share card and the long image
 * to bitmaps and saves them, and the bottom share dialog routes the user's choice to a contact, a
 * questions screen or a platform share. The action rows put a full or filtered bean back on
 * StudentsInfo before opening ExerciseAnalyseActivity.
 */
package com.app.dfjy.std.activity

import android.animation.ObjectAnimator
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
import com.app.dfjy.std.adapter.ReportCardAdapter
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.ReportShareBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.dialog.BottomShareDialog
import com.app.dfjy.std.dialog.CustomizeDialog
import com.app.dfjy.std.dialog.CustomizeTipDialog
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.ReExerciseRequest
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.share.ShareFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImageUtils
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.widgets.ProgressPathRainbow
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.plv.foundationsdk.permission.PLVFastPermission
import com.tencent.bugly.crashreport.CrashReport
import java.util.ArrayList

/**
 * Implements OnClickListener for the four action rows wired at the end of initView, and
 * OnShareListener so that ShareFactory reports share results back to onSuccess, onError and
 * onCancel.
 */
class ExerciseReportNewActivity : BaseNetWorkActivity(), View.OnClickListener, OnShareListener {

    private lateinit var mRlReExercise: RelativeLayout
    private lateinit var mTvExerciseName: TextView
    private lateinit var mTvConfirmTime: TextView
    private lateinit var mRvCard: RecyclerView
    private lateinit var mTvTotal: TextView
    private lateinit var mRlAllAna: RelativeLayout
    private lateinit var mTvAnaAll: TextView
    private lateinit var mRlErrorAna: RelativeLayout

    /**
     * The dialog is held so that showConfirmDialog can dismiss one that is still showing before it
     * creates the next.
     */
    private var mDialog: CustomizeDialog? = null
    private var mTipDialog: CustomizeTipDialog? = null

    /**
     * Gallery paths returned by downloadImg. They stay empty until both images are saved, and
     * startSharePic reads them as they were left by the last save.
     */
    private var mShareUrl = ""
    private var mShareLogUrl = ""
    /**
     * mShareBitmap is kept because the platform branch of startSharePic shares the bitmap itself
     * rather than a path.
     */
    private var mShareBitmap: Bitmap? = null
    private var mShareLogBitmap: Bitmap? = null

    /**
     * Set in onCreate only when StudentsInfo already holds a bean. initView and initCard both read
     * it and do not run without it.
     */
    var mExerciseBean: ExerciseBean? = null

    private var mShareDialog: BottomShareDialog? = null

    /**
     * Built on the first startShare call and reused after that, so later shares keep the nickname,
     * picture, title and URL captured the first time.
     */
    private var mBean: ReportShareBean? = null

    /**
     * Three separate adapter instances with the same constructor arguments, one for each layout
     * copy. initView switches the share and long-image ones to share mode.
     */
    private val mExamModuleAdapter: EaxmModuleAdapter by lazy { EaxmModuleAdapter(this, 1, false) }//适配器：页面模块统计
    private val mExamShareModuleAdapter: EaxmModuleAdapter by lazy { EaxmModuleAdapter(this, 1, false) }//适配器：分享图模块统计
    private val mExamLogModuleAdapter: EaxmModuleAdapter by lazy { EaxmModuleAdapter(this, 1, false) }//适配器：长图模块统计

    /**
     * Intent extras are read lazily on first access. Both start variants always put exerciseName
     * and headName, which the !! calls further down rely on.
     */
    val mExerciseName: String? by lazy { intent.getStringExtra("exerciseName") }
    val mHeadName: String? by lazy { intent.getStringExtra("headName") }
    val mProjectId: String? by lazy { intent.getStringExtra("projectId") }
    val mSubjectId: String? by lazy { intent.getStringExtra("subjectId") }
    /**
     * The shorter start variant puts no goodsId, so this falls back to an empty string.
     */
    val mGoodsId: String by lazy { intent.getStringExtra("goodsId") ?:"" }
    /**
     * Defaults to true when the shorter start variant was used, because it puts no isDown extra.
     */
    val mIsDown: Boolean by lazy { intent.getBooleanExtra("isDown", true) }
    val mTypeMode: Int by lazy { intent.getIntExtra("typemode",0) }
    /**
     * Both are set in initView from the bean, or restored from saved state. examReport sends mType.
     */
    private var mExerciseId="" //报告id
    private var mType="" //报告类型

    /**
     * Chooses between two start paths. If a bean is present, the report is drawn at once.
     * Otherwise the activity recovers the id from saved state and fetches the report, or closes
     * itself when there is nothing to recover.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_new)
        ImmersionBarUtils.setNoBarWhite(this)
        // The lateinit views must be bound here, before initView and initCard run below, because
        // both dereference them.
        mTvExerciseName = findViewById(R.id.tvExerciseName)
        mTvConfirmTime = findViewById(R.id.tvConfirmTime)
        mTvTotal = findViewById(R.id.tv_total)
        mRvCard = findViewById(R.id.rvCard)
        mTvAnaAll = findViewById(R.id.tv_ana_all)
        mRlReExercise = findViewById(R.id.rl_re_exercise)
        mRlAllAna = findViewById(R.id.rlAllAna)
        mRlErrorAna = findViewById(R.id.rlErrorAna)

        //先取页面数据，防止异常重启丢失页面数据
        val exerciseBean = StudentsInfo.getInstance()?.exerciseBean
        if (exerciseBean != null) {
            LogHelper.d("页面启动数据数据正常显示")
            mExerciseBean = exerciseBean
            initView()
            initCard()
        } else {
            LogHelper.d("页面启动数据丢失重新请求数据")
            // Only reached when the holder lost its bean, for example after the process was
            // recreated. The keys match the ones written in onSaveInstanceState.
            mExerciseId = savedInstanceState?.getString("exerciseId") ?: ""
            mType = savedInstanceState?.getString("exerciseType") ?: ""
            // Tags the crash report with the restored id so that a failure after the refetch can
            // be linked to this recovery path.
            CrashReport.putUserData(this,"ExerciseId", "${mExerciseId}--重启数据丢失")
            // An empty id means nothing can be refetched, so the activity finishes instead of
            // showing an empty report.
            if (mExerciseId.isNotEmpty()){
                examReport(mExerciseId)
            }else{
                this.finish()
            }

        }
    }

    /**
     * Persists only the id and type, not the bean, which is enough for onCreate to call examReport
     * again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("exerciseId", mExerciseId)
        outState.putString("exerciseType", mType)
    }

    /**
     * Builds the answer card as a five-column grid. It does nothing when the question list is null
     * or empty.
     */
    fun initCard() {
        //答题卡
        if (!CollectionUtils.isNullOrEmpty(mExerciseBean?.qwmQuestionList)) {
            val context = this@ExerciseReportNewActivity
            val layoutManager = GridLayoutManager(context, 5)
            mRvCard.layoutManager = layoutManager
            // 第二个参数使用默认值
            val mAdapter = ReportCardAdapter(1, data = mExerciseBean?.qwmQuestionList!! as MutableList<ExerciseBean.QwmQuestion>, mfragmentPosition = 0)
            // The clicked position is passed on, so the analysis screen opens at that question.
            // The full bean is stored on the holder first.
            mAdapter.setOnItemClickListener { adapter, view, position ->
                StudentsInfo.getInstance().setExerciseBean(mExerciseBean)
                ExerciseAnalyseActivity.start(
                    context,
                    position,
                    mExerciseName!!,
                    mHeadName!!,
                    mProjectId,
                    mSubjectId,
                    mGoodsId
                )
            }
            mRvCard.adapter = mAdapter

            // Each RecyclerView gets its own GridLayoutManager because a layout manager cannot be
            // attached to more than one RecyclerView. The adapter, however, is shared.
            val shareLayoutManager = GridLayoutManager(context, 5)
            findViewById<RecyclerView>(R.id.rvShareCard)?.layoutManager = shareLayoutManager
            findViewById<RecyclerView>(R.id.rvShareCard)?.adapter = mAdapter

            val logLayoutManager = GridLayoutManager(context, 5)
            findViewById<RecyclerView>(R.id.rvCard_log)?.layoutManager = logLayoutManager
            findViewById<RecyclerView>(R.id.rvCard_log)?.adapter = mAdapter
        }
    }

    /**
     * Fills every text in all three layout copies from mExerciseBean, starts the correct-rate
     * animation, and wires the scroll and click listeners. It assumes the lateinit views are
     * already bound.
     */
    fun initView() {
        mExerciseId=mExerciseBean?.exerciseId ?:""//练习id
        // Type defaults to "0", a value that the when below does not match.
        mType=mExerciseBean?.exerciseType ?: "0"//练习类型 1、知识点专项练习，2、模块练习

        var moduleName= "";
        // For types other than "1" and "2", moduleName stays empty and no title is set, so the
        // exercise name appears with only the parentheses in front of it.
        when(mExerciseBean?.exerciseType ?: "0"){
            "1"->{
                moduleName="知识点专项练习"
                findViewById<HeadView>(R.id.head)?.setTitle("练习报告")//顶部标题
                findViewById<TextView>(R.id.tvVipName)?.text = "练习报告"
                findViewById<TextView>(R.id.tvShareTitle)?.text = "练习报告"//分享标题
            }
            "2"->{
                moduleName="模块练习"
                findViewById<HeadView>(R.id.head)?.setTitle("练习报告")//顶部标题
                findViewById<TextView>(R.id.tvVipName)?.text = "练习报告"
                findViewById<TextView>(R.id.tvShareTitle)?.text = "练习报告"//分享标题
            }
        }

        //题目基础数据字体
        findViewById<TextView>(R.id.tv_item_1)?.typeface =
            DisplayUtil.getTypefaceDinMedium(findViewById<TextView>(R.id.tv_item_1).context)
        findViewById<TextView>(R.id.tv_item_2)?.typeface =
            DisplayUtil.getTypefaceDinMedium(findViewById<TextView>(R.id.tv_item_2).context)
        findViewById<TextView>(R.id.tv_item_3)?.typeface =
            DisplayUtil.getTypefaceDinMedium(findViewById<TextView>(R.id.tv_item_3).context)
        findViewById<TextView>(R.id.tv_item_4)?.typeface =
            DisplayUtil.getTypefaceDinMedium(findViewById<TextView>(R.id.tv_item_4).context)
        findViewById<TextView>(R.id.tv_item_5)?.typeface =
            DisplayUtil.getTypefaceDinMedium(findViewById<TextView>(R.id.tv_item_5).context)
        //LOG
        findViewById<TextView>(R.id.tv_item_1_log)?.typeface =
            DisplayUtil.getTypefaceDinMedium(findViewById<TextView>(R.id.tv_item_1_log).context)
        findViewById<TextView>(R.id.tv_item_2_log)?.typeface =
            DisplayUtil.getTypefaceDinMedium(findViewById<TextView>(R.id.tv_item_2_log).context)
        findViewById<TextView>(R.id.tv_item_3_log)?.typeface =
            DisplayUtil.getTypefaceDinMedium(findViewById<TextView>(R.id.tv_item_3_log).context)
        findViewById<TextView>(R.id.tv_item_4_log)?.typeface =
            DisplayUtil.getTypefaceDinMedium(findViewById<TextView>(R.id.tv_item_4_log).context)
        findViewById<TextView>(R.id.tv_item_5_log)?.typeface =
            DisplayUtil.getTypefaceDinMedium(findViewById<TextView>(R.id.tv_item_5_log).context)

        // tvShareAnswerNum keeps this medium face. tv_item_1 to 4 and their log copies are
        // switched to bold below, and tv_item_5 is switched only when answerTime is present.
        findViewById<TextView>(R.id.tvShareAnswerNum)?.typeface =
            DisplayUtil.getTypefaceDinMedium(findViewById<TextView>(R.id.tvShareAnswerNum).context)

        // The nickname comes from SPUtil preferences, not from the bean.
        findViewById<TextView>(R.id.tvShareName)?.text = SPUtil.getUserNickName()
        //练习名字
        mTvExerciseName.text = moduleName+"(${mExerciseName})"

        // Same text in all three copies. For example, type "2" with the name Fractions gives the
        // module-practice label followed by (Fractions). A null name prints as null inside the
        // parentheses.
        findViewById<TextView>(R.id.tvShareExerciseName)?.text = moduleName+"(${mExerciseName})"

        findViewById<TextView>(R.id.tvExerciseName_log)?.text = moduleName+"(${mExerciseName})"
        //练习时间
        mTvConfirmTime.text = "${mExerciseBean?.endTime?.let { DateUtil.formatLong(it) }}"

        // If endTime is null, the let yields null and the string template prints the text null.
        findViewById<TextView>(R.id.tvShareConfirmTime)?.text =
            "${mExerciseBean?.endTime?.let { DateUtil.formatLong(it) }}"

        findViewById<TextView>(R.id.tvConfirmTime_log)?.text =
            "${mExerciseBean?.endTime?.let { DateUtil.formatLong(it) }}"

        //时间
        mExerciseBean?.answerTime?.let {
            // From 120 up, whole minutes are shown using integer division: 150 becomes 2 with the
            // minute unit, and the remaining 30 are dropped. Below 120 the raw number is shown
            // with the second unit, so 119 stays 119.
            if (it >= 120) {
                findViewById<TextView>(R.id.tv_item_5)?.typeface =
                    DisplayUtil.getTypefaceDinBold(findViewById<TextView>(R.id.tv_item_5).context)
                findViewById<TextView>(R.id.tv_item_5)?.text = "${it / 60}"
                findViewById<TextView>(R.id.tv_item_5_unit)?.text = "分"

                findViewById<TextView>(R.id.tv_item_5_log)?.typeface =
                    DisplayUtil.getTypefaceDinBold(findViewById<TextView>(R.id.tv_item_5_log).context)
                findViewById<TextView>(R.id.tv_item_5_log)?.text = "${it / 60}"
                findViewById<TextView>(R.id.tv_item_5_unit_log)?.text = "分"

            } else {
                findViewById<TextView>(R.id.tv_item_5)?.typeface =
                    DisplayUtil.getTypefaceDinBold(findViewById<TextView>(R.id.tv_item_5).context)
                findViewById<TextView>(R.id.tv_item_5)?.text = "$it"
                findViewById<TextView>(R.id.tv_item_5_unit)?.text = "秒"

                findViewById<TextView>(R.id.tv_item_5_log)?.typeface =
                    DisplayUtil.getTypefaceDinBold(findViewById<TextView>(R.id.tv_item_5_log).context)
                findViewById<TextView>(R.id.tv_item_5_log)?.text = "$it"
                findViewById<TextView>(R.id.tv_item_5_unit_log)?.text = "秒"

            }
        }
        // questionQuantity falls back to 0. The counts below are strings and fall back to "0".
        mTvTotal.text = "共${mExerciseBean?.questionQuantity ?: 0}题"

        findViewById<TextView>(R.id.tv_total_log)?.text = "共${mExerciseBean?.questionQuantity ?: 0}题"

        // 试题总数
        findViewById<TextView>(R.id.tv_item_1)?.typeface =
            DisplayUtil.getTypefaceDinBold(findViewById<TextView>(R.id.tv_item_1).context)
        findViewById<TextView>(R.id.tv_item_1)?.text = "${mExerciseBean?.questionQuantity ?: 0}"

        findViewById<TextView>(R.id.tv_item_1_log)?.typeface =
            DisplayUtil.getTypefaceDinBold(findViewById<TextView>(R.id.tv_item_1_log).context)
        findViewById<TextView>(R.id.tv_item_1_log)?.text = "${mExerciseBean?.questionQuantity ?: 0}"
        //答对
        findViewById<TextView>(R.id.tv_item_2)?.typeface =
            DisplayUtil.getTypefaceDinBold(findViewById<TextView>(R.id.tv_item_2).context)
        // correctNumber, numberErrors and noAnswer are taken from the bean as given. They are not
        // recomputed from the question list.
        findViewById<TextView>(R.id.tv_item_2)?.text = mExerciseBean?.correctNumber ?: "0"

        findViewById<TextView>(R.id.tv_item_2_log)?.typeface =
            DisplayUtil.getTypefaceDinBold(findViewById<TextView>(R.id.tv_item_2_log).context)
        findViewById<TextView>(R.id.tv_item_2_log)?.text = mExerciseBean?.correctNumber ?: "0"
        //答错
        findViewById<TextView>(R.id.tv_item_3)?.typeface =
            DisplayUtil.getTypefaceDinBold(findViewById<TextView>(R.id.tv_item_3).context)
        findViewById<TextView>(R.id.tv_item_3)?.text = mExerciseBean?.numberErrors ?: "0"

        findViewById<TextView>(R.id.tv_item_3_log)?.typeface =
            DisplayUtil.getTypefaceDinBold(findViewById<TextView>(R.id.tv_item_3_log).context)
        findViewById<TextView>(R.id.tv_item_3_log)?.text = mExerciseBean?.numberErrors ?: "0"

        //未答
        findViewById<TextView>(R.id.tv_item_4)?.typeface =
            DisplayUtil.getTypefaceDinBold(findViewById<TextView>(R.id.tv_item_4).context)

        findViewById<TextView>(R.id.tv_item_4)?.text = mExerciseBean?.noAnswer ?: "0"

        findViewById<TextView>(R.id.tv_item_4_log)?.typeface =
            DisplayUtil.getTypefaceDinBold(findViewById<TextView>(R.id.tv_item_4_log).context)
        findViewById<TextView>(R.id.tv_item_4_log)?.text = mExerciseBean?.noAnswer ?: "0"



        //页面模块统计
        val mLayoutManagerModule = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvExamModule)?.layoutManager = mLayoutManagerModule
        findViewById<RecyclerView>(R.id.rvExamModule)?.adapter = mExamModuleAdapter
        // setData is skipped when the list is null, which leaves the adapter with whatever it held
        // before.
        mExerciseBean?.practiceLevelTreeVoList?.let { mExamModuleAdapter.setData(it) }

        //分享图模块统计
        val mLayoutManagerShare = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvExamModuleShare)?.layoutManager = mLayoutManagerShare
        // Share mode is switched on before the adapter is attached and before data is set, in both
        // the share and long-image copies.
        mExamShareModuleAdapter.setIsShowShare(true)
        findViewById<RecyclerView>(R.id.rvExamModuleShare)?.adapter = mExamShareModuleAdapter
        mExerciseBean?.practiceLevelTreeVoList?.let {
            mExamShareModuleAdapter.setData(it)
        }


        //长图模块统计
        val mLayoutManagerModuleLog = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvExamModule_log)?.layoutManager = mLayoutManagerModuleLog
        mExamLogModuleAdapter.setIsShowShare(true)
        findViewById<RecyclerView>(R.id.rvExamModule_log)?.adapter = mExamLogModuleAdapter
        mExerciseBean?.practiceLevelTreeVoList?.let { mExamLogModuleAdapter.setData(it) }

        // The share card shows the correct count over the total, for example 8 over 10 as the
        // number 8 followed by the text for "of 10".
        findViewById<TextView>(R.id.tvShareAnswerNum)?.text = "${mExerciseBean?.correctNumber ?: "0"}"

        findViewById<TextView>(R.id.tvShareAnswerNumTotal)?.text = "道/${mExerciseBean?.questionQuantity ?: 0}道"

        // correctRate is a string and is parsed with toFloat when the animator is built.
        val mRate = mExerciseBean?.correctRate ?: "0"

        // The maximum is fixed at 100, so the rate is treated as a percentage. The centre text
        // shows correctTitleCount instead of the rate.
        findViewById<ProgressPathRainbow>(R.id.prRainbow)?.setmMaxProgress(100)
        findViewById<ProgressPathRainbow>(R.id.prRainbow)?.setCurrentText("${mExerciseBean?.correctTitleCount ?: 0}")

        findViewById<ProgressPathRainbow>(R.id.prRainbow_log)?.setmMaxProgress(100)
        findViewById<ProgressPathRainbow>(R.id.prRainbow_log)?.setCurrentText("${mExerciseBean?.correctTitleCount ?: 0}")

        // Animates from 0 up to the rate over 3000 ms, slowing down near the end. Both rings are
        // driven by the same animator.
        ObjectAnimator.ofFloat(0f, mRate.toFloat()).apply {
            // 动画时长
            duration = 3000
            // 插补器
            interpolator = DecelerateInterpolator()
            // 监听
            addUpdateListener { animation ->
                val curValue = animation.animatedValue as Float
                // Each frame is truncated to an int, so a rate of 87.9 ends with the ring at 87.
                findViewById<ProgressPathRainbow>(R.id.prRainbow)?.setmCurrentProgress(curValue.toInt())
                findViewById<ProgressPathRainbow>(R.id.prRainbow_log)?.setmCurrentProgress(curValue.toInt())
            }
            // 启动动画
            start()
        }

        //判断scrollview滚动
        findViewById<NestedScrollView>(R.id.ns_content)?.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY == 0) {
                LogHelper.d(
                    "=====",
                    "滑倒顶部"
                )
                // At the very top, the transparent header rlhead is shown and the regular HeadView
                // plus vhead are hidden. INVISIBLE keeps their space in the layout, so nothing
                // shifts.
                findViewById<RelativeLayout>(R.id.rlhead)?.visibility = View.VISIBLE
                findViewById<HeadView>(R.id.head)?.visibility = View.INVISIBLE
                findViewById<View>(R.id.vhead)?.visibility = View.INVISIBLE
            } else {
                // Any other offset swaps the visibility back, including small offsets from the
                // top.
                findViewById<RelativeLayout>(R.id.rlhead)?.visibility = View.INVISIBLE
                findViewById<HeadView>(R.id.head)?.visibility = View.VISIBLE
                findViewById<View>(R.id.vhead)?.visibility = View.VISIBLE
            }
        }

        findViewById<ImageView>(R.id.imgBack)?.click {
            this.finish()
        }

        // The share icon and the HeadView right button both go through saveImg, so sharing always
        // starts with the storage-permission check.
        findViewById<ImageView>(R.id.imgShare)?.click {
            saveImg()
        }
        findViewById<HeadView>(R.id.head)?.setRightClickListener {
            saveImg()
        }

        // These four views dispatch to onClick below, which decides by view id.
        mTvAnaAll.setOnClickListener(this)
        mRlReExercise.setOnClickListener(this)
        mRlAllAna.setOnClickListener(this)
        mRlErrorAna.setOnClickListener(this)
    }

    /**
     * Every branch that opens the analysis screen first places a bean on the StudentsInfo holder,
     * and the screen is given the intent extras of this activity.
     */
    override fun onClick(v: View) {
        when (v.id) {
            //重新答题
            R.id.rl_re_exercise -> {
                showConfirmDialog()
            }
            //全部解析
            R.id.rlAllAna -> {
                // Opens the full analysis at position 0 with the unchanged bean.
                StudentsInfo.getInstance().setExerciseBean(mExerciseBean)
                ExerciseAnalyseActivity.start(
                    this, 0, mExerciseName!!, mHeadName!!, mProjectId, mSubjectId, mGoodsId, mIsDown
                )
            }
            //错题解析
            R.id.rlErrorAna -> {
                // With no questions at all, a short toast is shown and nothing is opened.
                val allQuestions = mExerciseBean?.qwmQuestionList
                if (allQuestions.isNullOrEmpty()) {
                    val newToast = Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT)
                    newToast.show()
                    return
                }

                // A question counts as correct only when at least one option is selected, at least
                // one option is an answer, and the selected set equals the answer set. Every other
                // question, including an unanswered one or one whose option list is null, is kept
                // as an error.
                val error = allQuestions.filter {
                    //1.选中的选项-->isSelected 1、选中
                    //2.答案选项-->isAnswer  1、答案
                    var isSelCount = 0
                    var isAnswerCount = 0
                    var equalIsAnswerCount = 0
                    it.qwmQuestionOptions?.forEach { item ->
                        if (item.isSelected == "1") {
                            isSelCount++
                        }
                        if (item.isAnswer == "1") {
                            isAnswerCount++
                        }
                        // Worked example with answer options A and C: selecting A and C gives
                        // selected 2, answers 2, matched 2, so the question is correct. Selecting
                        // only A gives selected 1 against answers 2, so it is an error. Selecting
                        // A, B and C gives selected 3, which is also an error.
                        if (!item.isAnswer.isNullOrEmpty() && !item.isSelected.isNullOrEmpty()) {

                            if (item.isAnswer == "1" && item.isSelected == "1") {
                                equalIsAnswerCount++
                            }
                        }
                    }
                    //答案数==选中数
                    if (isSelCount > 0 && isAnswerCount == equalIsAnswerCount && isSelCount == isAnswerCount && isAnswerCount > 0) {
                        false
                    } else {
                        true
                    }

                }.toMutableList()

                // If every question passed the filter, a toast points the user to the full
                // analysis and nothing is opened.
                if (error.isNullOrEmpty()) {
                    val newToast = Toast.makeText(this, "太棒了！没有错题哦！不过你可以查看全部解析，赶紧查看吧！", Toast.LENGTH_SHORT)
                    newToast.show()
                    return
                }
                // A reduced bean that keeps only the exercise id, the current user id, the begin
                // and end times, and the filtered question list as the last argument. The other
                // positional arguments are fixed zero or empty defaults.
                val bean = ExerciseBean(
                    mExerciseBean?.exerciseId,
                    StudentsInfo.getInstance().userId,
                    "",
                    "0",
                    "0",
                    "0",
                    "0",
                    "0",
                    "0",
                    mExerciseBean?.beginTime ?: 0L,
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
                    0L,
                    null,
                    error
                )
                // The holder now keeps this reduced bean until another branch stores the full one
                // again.
                StudentsInfo.getInstance().setExerciseBean(bean)
                ExerciseAnalyseActivity.start(
                    this, 0, mExerciseName!!, mHeadName!!, mProjectId, mSubjectId, mGoodsId, mIsDown
                )
            }
            //全部解析
            R.id.tv_ana_all -> {
                // Behaves the same as the rlAllAna branch.
                StudentsInfo.getInstance().setExerciseBean(mExerciseBean)
                ExerciseAnalyseActivity.start(
                    this, 0, mExerciseName!!, mHeadName!!, mProjectId, mSubjectId, mGoodsId, mIsDown
                )
            }
        }
    }

    /**
     * Asks for confirmation before redoing the practice. The old dialog is dismissed when still
     * showing, so two prompts never stack.
     */
    private fun showConfirmDialog() {
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog!!.dismiss()
        }
        mDialog = CustomizeDialog(this)
            .setContent("确定重新练习吗？")
            .setConfirmListener("确定") { dialog ->
                reExercise()
                // The request is started before the dialog is dismissed. The response goes to the
                // observer and not back to the dialog.
                dialog.dismiss()
            }
            .setCancelListener("取消") { dialog -> dialog.dismiss() }
            .showDialog()
    }

    /**
     * Sends the redo request with the id and type from the bean, not from mExerciseId and mType.
     * Missing project or subject ids are sent as empty strings.
     * ExerciseReportNewReExerciseObserver handles the result.
     */
    private fun reExercise() {
        val request = ReExerciseRequest()
        request.setExerciseId(mExerciseBean?.exerciseId)
        request.setExerciseType(mExerciseBean?.exerciseType)
        request.setProjectId(mProjectId ?: "")
        request.setSubjectId(mSubjectId ?: "")
        request.setUserId(StudentsInfo.getInstance().userId)
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).rePracticed(request),
            ExerciseReportNewReExerciseObserver(this)
        )
    }

    /**
     * Shares a web link to the report on the given platform. The serialized ReportShareBean goes
     * along as dataString, and this activity is the result listener.
     */
    private fun startShare(platform: Int) {
        // The arguments fill the placeholders of REPORT_SHARE_URL in order: exercise id, exercise
        // type, agent account, then user id.
        val url = String.format(
            FlaConts.REPORT_SHARE_URL,
            mExerciseBean?.exerciseId,
            mExerciseBean?.exerciseType,//1、知识点专项练习，2、模块练习
            SPUtil.getAgentAccount(), SPUtil.getUserId()
        )
        // The title is read from the on-screen exercise name TextView, so initView must already
        // have filled it.
        if (mBean == null) {
            val nickName = SPUtil.getUserNickName()
            val profile = SPUtil.getUserProfilePicture()
            val name = findViewById<TextView>(R.id.tvExerciseName).text.toString()
            mBean = ReportShareBean(nickName, profile, name, url)
        }
        val gson: Gson = GsonUtil.buildGson()
        val data = gson.toJson(mBean)
        val factory: ShareFactory = ShareFactory.instance
        val builder = ShareFactory.ShareBuilder(this).apply {
            this.platform = platform
            this.shareType = 100
            this.shareContentType = 1007
            this.webUrl = url
            this.title = mBean!!.exerciseName
            // A picture path that already starts with http is used as is. Any other value, such as
            // a scheme-relative path, gets http: put in front of it.
            if (mBean!!.profilePicture?.startsWith("http") == true) {
                this.imageUrl = mBean!!.profilePicture //网络
            } else {
                this.imageUrl = "http:" + mBean!!.profilePicture //网络
            }
            this.onShareListener = this@ExerciseReportNewActivity
            this.desc = ""
            this.dataString = data
        }
        // The payload is logged after sharing is started.
        factory.share(builder)
        LogHelper.d(data)
    }

    /**
     * Opens the contact picker with the given text and an empty type. A null argument fails at the
     * !!.
     */
    fun selectShareContact(urlMsgStr: String?) {
        ShareContactActivity.start(this, urlMsgStr!!, "")
    }

    /**
     * Called by ShareFactory after a successful share. Errors and cancels are only logged.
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

    /**
     * Makes sure write and read external-storage permissions are held before any image is saved.
     * When both are granted, downloadImg runs at once; otherwise they are requested behind an
     * explanatory interceptor.
     */
    fun saveImg() {
        //获取权限
        val needs: MutableList<IPermission> = ArrayList()
        needs.add(PermissionLists.getWriteExternalStoragePermission())
        needs.add(PermissionLists.getReadExternalStoragePermission())
        // Both permissions in the list must be granted for the direct path to be taken.
        val granted = XXPermissions.isGrantedPermissions(this, needs)
        if (!granted) {
            val interceptor = CustomPermissionInterceptor()
            interceptor.setTitle("申请获取存储权限说明")
            interceptor.setContent("为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。")
            XXPermissions.with(this)
                .permissions(needs)
                .interceptor(interceptor)
                .request(object : OnPermissionCallback {
                    override fun onResult(suc: List<IPermission>, faild: List<IPermission>) {
                        // Only a result with no denied permission proceeds to saving. A partial
                        // grant counts as a denial.
                        if (faild.isEmpty()) {
                            downloadImg()
                        } else {
                            // On denial, the confirm button sends the user to the app's system
                            // settings page, and the save is not retried.
                            DialogFactory.createConfirmDialog(
                                this@ExerciseReportNewActivity,
                                "申请获取存储权限被拒绝，请到应用设置的权限管理中恢复",
                                "确定", "取消",
                                false
                            ) { _, _ ->
                                PLVFastPermission.getInstance()
                                    .jump2Settings(this@ExerciseReportNewActivity)
                            }
                        }
                    }
                })
        } else {
            downloadImg()
        }
    }

    /**
     * Uses the same replace-if-showing pattern as showConfirmDialog. Both buttons only dismiss the
     * dialog, and it requests no permission by itself.
     */
    private fun showConfirmTipDialog() {
        if (mTipDialog != null && mTipDialog!!.isShowing) {
            mTipDialog!!.dismiss()
        }
        mTipDialog = CustomizeTipDialog(this)
            .setTitle("存储使用权限说明:")
            .setContent("用于保存图片等场景")
            .setConfirmListener("确定") { dialog -> dialog.dismiss() }
            .setCancelListener("取消") { dialog -> dialog.dismiss() }
            .showDialog()
    }

    /**
     * Renders the share card and the long image into bitmaps, saves both to the gallery, and only
     * then opens the bottom share dialog.
     */
    fun downloadImg() {
        val myView = findViewById<RelativeLayout>(R.id.rlShare)
        // The share card is drawn with the flag false and the long image with true. Both views are
        // filled by initView, so the report must have been shown first.
        mShareBitmap = ImageUtils.loadBitmapFromViewByCanvas(myView, false)
        mShareUrl = ImageUtils.saveImageToGallery(
            this, mShareBitmap, false,
            "DfwlShareReportPic"
        )

        val myView2 = findViewById<ConstraintLayout>(R.id.cl_Content_log)
        mShareLogBitmap = ImageUtils.loadBitmapFromViewByCanvas(myView2, true)
        mShareLogUrl = ImageUtils.saveImageToGallery(
            this, mShareLogBitmap, false, "DfwlShareReportLogPic"
        )


        // If either save returned an empty path, the method stops without opening the share
        // dialog, even when the other image was saved.
        if (mShareUrl == "" || mShareLogUrl == "") return

        if (mShareDialog != null && mShareDialog!!.isShowing) {
            mShareDialog!!.dismiss()
        }
        // Any dialog still showing is dismissed first. The picked target is routed to
        // startSharePic, and the dialog closes itself.
        mShareDialog = BottomShareDialog(this, true)
            .setShareListener { dialog, who ->
                startSharePic(who)
                dialog.dismiss()
            }
            .showDialog()

    }

    /**
     * Routes by the value the share dialog passes. 1 sends the share-card path to the contact
     * picker, 12 sends the long-image path to QuestionsActivity, and any other value is treated as
     * a platform id.
     */
    private fun startSharePic(position: Int) {
        when (position) {
            1 -> { //选择单聊或群聊
                ShareContactActivity.start(this, mShareUrl, "1")
            }
            // This is the only branch that uses the long image. The others use the share card.
            12 -> {
                QuestionsActivity.start(
                    this,
                    "1",
                    "0",
                    mShareLogUrl
                )
            }
            else -> {
                // Platform shares send the in-memory share-card bitmap with shareType 120, not the
                // saved file path.
                val factory: ShareFactory = ShareFactory.instance
                val builder = ShareFactory.ShareBuilder(this).apply {
                    this.platform = position
                    this.shareType = 120
                    this.shareContentType = 1007
                    this.imageBitmap = mShareBitmap
                    this.onShareListener = this@ExerciseReportNewActivity
                    this.dataString = ""
                }
                factory.share(builder)
            }
        }
    }

    /**
     * Refetches the report after a restart. It uses mType restored in onCreate and the account and
     * user id from SPUtil. The id must be numeric because it is parsed with toLong.
     * ExerciseReportNewExamObserver handles the response.
     */
    private fun examReport(exerciseId: String) {
        val agentAccount: String = SPUtil.getAgentAccount()
        val userId: String = SPUtil.getUserId()
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).KwgPracticedReport(
                exerciseId.toLong(),
                mType,
                agentAccount,
                userId
            ),
            ExerciseReportNewExamObserver(this)
        )
    }
    /**
     * Neither variant carries exercise data. The caller must put the bean on StudentsInfo first,
     * or onCreate finds no bean and has no saved id, and the activity finishes.
     */
    companion object {
        //专项练习
        @JvmStatic
        fun start(
            context: Context, exerciseName: String, headName: String,
            projectId: String?, subjectId: String?,typemode: Int
        ) {
            context.startActivity(
                Intent(context, ExerciseReportNewActivity::class.java)
                    .putExtra("exerciseName", exerciseName)
                    .putExtra("headName", headName)
                    .putExtra("projectId", projectId)
                    .putExtra("subjectId", subjectId)
                    .putExtra("typemode",typemode)
            )
        }

        /**
         * Same as the shorter variant, but also passes goodsId and isDown, which the analysis
         * screens receive through the intent.
         */
        @JvmStatic
        fun start(
            context: Context, exerciseName: String, headName: String,
            projectId: String?, subjectId: String?, goodsId: String?, isDown: Boolean,typemode: Int
        ) {
            val intent = Intent(context, ExerciseReportNewActivity::class.java)
                .putExtra("exerciseName", exerciseName)
                .putExtra("headName", headName)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
                .putExtra("goodsId", goodsId)
                .putExtra("isDown", isDown)
                .putExtra("typemode",typemode)
            context.startActivity(intent)
        }
    }
}
