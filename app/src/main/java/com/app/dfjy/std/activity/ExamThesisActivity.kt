/*
 * Runs an essay answering screen with a material pane and a resizable question pane, each backed
 * by its own fragment. onCreate loads the essay through one of five requests, picked by the type
 * and status extras, and setExamSl fills the title, favourite state and both fragments and starts
 * the elapsed-time counter. EventBus events update the word counters, the question pane height and
 * the timer's pause totals. The type extra also decides the PDF folder, the collect code and the
 * submit endpoint. downPDFFile opens a PDF already on disk or asks PathPDF to generate one, and
 * ProgressBean events refresh the download icon.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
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
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.dialog.CustomizeDialog
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.download.DownloadFactory2
import com.app.dfjy.std.fragment.CorrectFragment
import com.app.dfjy.std.fragment.DraftFragment
import com.app.dfjy.std.fragment.ExamQuestionSaveFragment
import com.app.dfjy.std.fragment.ExamThesisFragment
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.InterceptRl
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.PdfChecker
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.queryFile
import com.app.dfjy.std.utils.queryFileIsExists
import com.google.android.material.tabs.TabLayout
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also serves as the touch listener for the rl_sl_pull handle, which drags the question pane
 * taller or shorter.
 */
class ExamThesisActivity : BaseNetWorkActivity(), View.OnTouchListener {

    /**
     * Created on first access, which is the addFragment call in onCreate, so the intent extras are
     * read by then. A missing status extra becomes "".
     */
    private val mMaterialFragment: ExamThesisFragment by lazy {
        ExamThesisFragment.newInstance(
            mStatus ?: ""
        )
    }

    /**
     * Receives the type extra, or "1" when it is missing. The exit dialog, the answer-mode switch
     * and the word-limit events all call into this same instance.
     */
    private val mQuesFragment: ExamQuestionSaveFragment by lazy {
        ExamQuestionSaveFragment.newInstance(
            mType ?: "1"
        )
    }

    /**
     * Both stay null until first use: the draft fragment until intoDraft, the correct fragment
     * until ll_correct is tapped. After that they are reused.
     */
    private var mDraftFragment: DraftFragment? = null
    private var mCorrectFragment: CorrectFragment? = null
    var mLightMode: Int = 1
    /**
     * Holds a font level from 1 to 3 and defaults to 2. onCreate restores it per user, and
     * setFontConfigSelect saves it.
     */
    var mFontSize: Int = 2
    /**
     * Each extra is read lazily from the launching intent and is null when it was not put.
     */
    val mExamId: String? by lazy { intent.getStringExtra("examId") }
    val mGoodsId: String? by lazy { intent.getStringExtra("goodsId") }
    private val mStatus: String? by lazy { intent.getStringExtra("status") }
    val mProjectId: String? by lazy { intent.getStringExtra("projectId") }
    val mSubjectId: String? by lazy { intent.getStringExtra("subjectId") }
    val mType: String? by lazy { intent.getStringExtra("type") }
    /**
     * These animations grow and shrink the consSetting popup. The shrink animation is shared, and
     * each close path sets its own listener on it before the popup is hidden.
     */
    val mBigAnimation: Animation by lazy { AnimationUtils.loadAnimation(this, R.anim.scaley_big) }
    val mSmallAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(
            this,
            R.anim.scaley_small
        )
    }
    /**
     * Keeps the question pane height from just before the keyboard opened, so the close event can
     * put it back.
     */
    private var mLayoutParamsH = 0
    private var startY = 0f //起始点Y坐标
    /**
     * Holds the latest image-mode word limit from a limit event. showTypeDialog shows it again
     * when the user switches back to image mode.
     */
    private var mCurTotal = ""  //图片当前总字数
    /**
     * Path items returned by backToActivity(list). intoDraft posts them to the draft fragment.
     * While null, intoDraft posts a clear message instead.
     */
    private var mPath: MutableList<PathItem>? = null

    /**
     * Built with the application context, so downloads do not keep a reference to this activity.
     */
    var downloadFactory: DownloadFactory2 =
        DownloadFactory2(BaseAPP.getInstance() as Context)

    /**
     * Switches ivDown to ic_down_p once the PDF exists locally and is not still downloading. For
     * example, type "4" with project "p" and subject "s" checks folder "p/s/sldt" for
     * "Name[dfwl]E1.pdf". It runs from setExamSl after mEssayName is set, and again when a
     * ProgressBean with status 3 arrives for this file.
     */
    fun setIsDown() {
        val mExamId1 = mExamId
        val mEssayName1 = mEssayName

        // Any type other than "1", "3" or "4", null included, uses the "sltj" folder.
        val path = if (mType == "1") {
            "lnzt"
        } else if (mType == "3") {
            "slmk"
        } else if (mType == "4") {
            "sldt"
        } else {
            "sltj"
        }

        // Falls back to the shared "examPDF" folder when either id is null or empty. downFile uses
        // the same rule, so the check looks where the file was saved.
        val mPath = if (!mProjectId.isNullOrEmpty() && !mSubjectId.isNullOrEmpty()) {
            "${mProjectId}/${mSubjectId}/${path}"
        } else {
            "examPDF"
        }

        // The file name is built from mEssayName, so an empty name still gives "[dfwl]<id>.pdf".
        val path1 = "$mEssayName1[dfwl]${mExamId1}.pdf"
        if (queryFileIsExists(this, mPath, path1)) {
            val pdfName = "$mEssayName1[dfwl]${mExamId1}.pdf"
            // Download tasks are keyed by this same file name. Status 1 counts as still
            // downloading, so a partly written file does not flip the icon early.
            val task = DownloadFactory2.taskMap[pdfName]
            if (task != null) {
                if (task.status == 1) {
                    LogHelper.d("查看---下载中")
                    return
                }
            }
            findViewById<ImageView>(R.id.ivDown).setImageResource(R.mipmap.ic_down_p)
        }
    }

    /**
     * Steps run in this order: layout, stored font size, both fragments, click handlers, then font
     * styling and the data request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_thesis)
        ImmersionBarUtils.setNoBarWhite(this)

        // The key includes the user id, so each account on the device keeps its own font level.
        mFontSize = SPUtil.getInt("fontSize${SPUtil.getUserId()}", 2)
        // Adding both fragments here forces their lazy creation with the intent extras.
        addFragment(R.id.flmaterialContainer, mMaterialFragment)
        addFragment(R.id.flquesContainer, mQuesFragment)

        findViewById<ImageView>(R.id.iv_exercise_back)?.click {
            showConfirmDialog()
        }

        // Acts only while the materials tabs are hidden. It shows them, hides the question tabs
        // and moves the highlight, so a second tap does nothing.
        findViewById<TextView>(R.id.tv_materials)?.click {
            if (findViewById<TabLayout>(R.id.tab_materials)?.visibility == View.GONE) {
                findViewById<TabLayout>(R.id.tab_materials)?.visibility = View.VISIBLE
                findViewById<ViewPager2>(R.id.vp_materials)?.visibility = View.VISIBLE
                findViewById<TabLayout>(R.id.tab_question)?.visibility = View.GONE
                findViewById<ViewPager2>(R.id.vp_question)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_materials).setTextColor(
                    ContextCompat.getColor(this, R.color.topic_color)
                )
                findViewById<TextView>(R.id.tv_materials).setBackgroundResource(R.drawable.bg_r32_white)
                findViewById<TextView>(R.id.tv_question).setTextColor(
                    ContextCompat.getColor(this, R.color.black333333)
                )
                findViewById<TextView>(R.id.tv_question).setBackgroundResource(0)
            }
        }

        // Mirror of the materials toggle for the question tabs.
        findViewById<TextView>(R.id.tv_question)?.click {
            if (findViewById<TabLayout>(R.id.tab_question)?.visibility == View.GONE) {
                findViewById<TabLayout>(R.id.tab_question)?.visibility = View.VISIBLE
                findViewById<ViewPager2>(R.id.vp_question)?.visibility = View.VISIBLE
                findViewById<TabLayout>(R.id.tab_materials)?.visibility = View.GONE
                findViewById<ViewPager2>(R.id.vp_materials)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_question).setTextColor(
                    ContextCompat.getColor(this, R.color.topic_color)
                )
                findViewById<TextView>(R.id.tv_question).setBackgroundResource(R.drawable.bg_r32_white)
                findViewById<TextView>(R.id.tv_materials).setTextColor(
                    ContextCompat.getColor(this, R.color.black333333)
                )
                findViewById<TextView>(R.id.tv_materials).setBackgroundResource(0)
            }
        }

        // Reverses closeUi. It brings back the question pane, the drag handle, the counters and
        // the mode toggle, and hides tv_edit itself.
        findViewById<TextView>(R.id.tv_edit)?.click {
            if (findViewById<TextView>(R.id.tv_edit)?.visibility == View.VISIBLE) {
                findViewById<TextView>(R.id.tv_edit)?.visibility = View.GONE
                findViewById<TextView>(R.id.tvTotal)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvSeparator)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCurrent)?.visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.flquesContainer)?.visibility = View.VISIBLE
                findViewById<InterceptRl>(R.id.rl_sl_pull)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvType)?.visibility = View.VISIBLE
            }
        }

        findViewById<InterceptRl>(R.id.rl_sl_pull)?.setOnTouchListener(this)
        // Submitting is possible only after setExamSl has stored a non-empty essayStudentId.
        // Before that the tap does nothing.
        findViewById<LinearLayout>(R.id.ll_card)?.click {
            if (mEssayStudentId != "") {
                showConfirmCheckDialog()
            }
        }

        // A stored flag of "1" means already collected, so the tap uncollects. Any other value,
        // including "" before data loads, collects.
        findViewById<LinearLayout>(R.id.ll_favor)?.click {
            LogHelper.d("收藏")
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

        // Reuses one CorrectFragment tagged "thesiscorrect": it is shown if already added,
        // otherwise added. commitAllowingStateLoss keeps a tap after the state is saved from
        // throwing.
        findViewById<LinearLayout>(R.id.ll_correct)?.click {
            if (mCorrectFragment == null) {
                mCorrectFragment = CorrectFragment.newInstance("")
            }
            mCorrectFragment?.setuestionId("")
            val transaction = supportFragmentManager.beginTransaction()
            if (mCorrectFragment!!.isAdded) {
                transaction.show(mCorrectFragment!!)
            } else {
                transaction.add(R.id.thesisContainer, mCorrectFragment!!, "thesiscorrect")
            }
            transaction.commitAllowingStateLoss()
        }

        findViewById<LinearLayout>(R.id.ll_draft)?.click {
            intoDraft()
        }

        // Toggles the settings popup. Opening shows it with the grow animation and shows the
        // VSetting overlay. Closing only starts the shrink animation and sets a listener, so
        // visibility is left to that listener.
        findViewById<ImageView>(R.id.ivSetting)?.click {
            if (findViewById<ConstraintLayout>(R.id.consSetting)?.visibility == View.GONE) {
                findViewById<ConstraintLayout>(R.id.consSetting)?.visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.consSetting)?.startAnimation(mBigAnimation)
                findViewById<View>(R.id.VSetting)?.visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.consSetting)?.startAnimation(mSmallAnimation)
                mSmallAnimation.setAnimationListener(ExamThesisClosePopAnimationListener(this))
            }
        }
        // Each size button hides the popup at once without animation, then saves and applies the
        // new level.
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
        // Tapping the VSetting overlay closes the popup with the shrink animation, using its own
        // listener class.
        findViewById<View>(R.id.VSetting)?.click {
            findViewById<ConstraintLayout>(R.id.consSetting)?.startAnimation(mSmallAnimation)
            mSmallAnimation.setAnimationListener(ExamThesisClosePopFromSettingListener(this))
        }
        // The current label picks the direction: the text-mode label passes 2 and moves to image
        // mode, any other label passes 1 and moves to text mode.
        findViewById<TextView>(R.id.tvType)?.click {
            if (findViewById<TextView>(R.id.tvType)?.text?.toString() == "文字") {
                showTypeDialog("是否选择切换图片作答，文字内容将会被清空", 2)
            } else {
                showTypeDialog("是否选择切换文字作答，图片内容将会被清空", 1)
            }
        }

        // Applies the restored font level before any data arrives.
        setFontConfigSelect()
        // Type "3" has one request. Types "4" and "5" use the fresh-practice request when status
        // is "1" and the redo request otherwise. Every other type, null included, loads topics
        // with goodsId.
        when {
            mType == "3" -> {
                getEssayExamEvent()
            }

            mType == "4" -> {
                if (mStatus == "1") {
                    getEssayPractice()
                } else {
                    doReattemptQues()
                }
            }

            mType == "5" -> {
                if (mStatus == "1") {
                    getEssayExamPractice()
                } else {
                    doReattemptExamQues()
                }
            }

            else -> {
                getExamSlTopics()
            }
        }
    }

    /**
     * Hides the popup and its overlay right away, without the shrink animation.
     */
    fun closePop() {
        findViewById<ConstraintLayout>(R.id.consSetting)?.visibility = View.GONE
        findViewById<View>(R.id.VSetting)?.visibility = View.GONE
    }

    /**
     * Both are "" until setExamSl runs. An empty mEssayStudentId keeps ll_card from submitting.
     */
    var mEssayStudentId = ""
    var mIsCollect = ""
    /**
     * Applies loaded essay data. The name falls back from examName to name to "", and it is set
     * before setIsDown because the PDF file name is built from it. Each call also starts a new
     * timer subscription through setTime.
     */
    fun setExamSl(data: ExerciseSlBean) {
        setTime()
        mEssayStudentId = data.essayStudentId ?: ""
        mIsCollect = data.isCollect ?: ""
        mEssayName = data.examName ?: data.name ?: ""
        setIsDown()
        findViewById<TextView>(R.id.tvTitle)?.text = data.examName ?: ""
        findViewById<ImageView>(R.id.ivFavor)?.isSelected = data.isCollect == "1"
        data.materialList?.let {
            mMaterialFragment.setMateriaList(it)
        }
        // The same answer list goes to both fragments.
        data.stuAnswerInfoVoList?.let {
            mMaterialFragment.setAnswerList(it)
            mQuesFragment.setAnswerList(it)
        }
    }

    /**
     * Collapses the answering UI down to the material pane and the tv_edit button. A tap on
     * tv_edit undoes it.
     */
    fun closeUi() {
        findViewById<FrameLayout>(R.id.flquesContainer)?.visibility = View.GONE
        findViewById<InterceptRl>(R.id.rl_sl_pull)?.visibility = View.GONE
        findViewById<TextView>(R.id.tv_edit)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvTotal)?.visibility = View.GONE
        findViewById<TextView>(R.id.tvSeparator)?.visibility = View.GONE
        findViewById<TextView>(R.id.tvCurrent)?.visibility = View.GONE
        findViewById<TextView>(R.id.tvType)?.visibility = View.GONE
    }

    /**
     * Saves the level, selects the matching button and posts it as a sticky event, so subscribers
     * that register later still get the current size. Header text size is 12 + 2 × level dp: level
     * 1 gives 14, level 2 gives 16, level 3 gives 18.
     */
    fun setFontConfigSelect() {
        SPUtil.putInt("fontSize${SPUtil.getUserId()}", mFontSize)
        findViewById<TextView>(R.id.tvSmall)?.isSelected = mFontSize == 1
        findViewById<TextView>(R.id.tvMiddle)?.isSelected = mFontSize == 2
        findViewById<TextView>(R.id.tvLarge)?.isSelected = mFontSize == 3
        EventBus.getDefault()
            .postSticky(SucEventBean("申论设置字体大小", "取消", mFontSize))

        val size = 12 + 2 * mFontSize
        findViewById<TextView>(R.id.tvTitle)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        findViewById<TextView>(R.id.tv_materials)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        findViewById<TextView>(R.id.tv_question)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        findViewById<TextView>(R.id.tv_edit)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        findViewById<TextView>(R.id.tvTotal)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        findViewById<TextView>(R.id.tvSeparator)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        findViewById<TextView>(R.id.tvCurrent)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
    }

    /**
     * Submits for the essayStudentId stored by setExamSl. The endpoint depends on the type.
     */
    fun Submit() {
        doEssayStuAnswerSumbit(mEssayStudentId)
    }

    /**
     * Adds the draft fragment once under the "thesisdraft" tag, then only shows it on later calls.
     * After that it posts either the saved path items or a clear string, so the draft view
     * restores or empties itself.
     */
    fun intoDraft() {
        if (supportFragmentManager.findFragmentByTag("thesisdraft") == null) {
            mDraftFragment = DraftFragment.newInstance()
            addFragment(R.id.thesisContainer, mDraftFragment!!, "thesisdraft")
        } else {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.show(supportFragmentManager.findFragmentByTag("thesisdraft")!!)
            transaction.commit()
        }
        if (mPath != null) {
            EventBus.getDefault().post(mPath)
        } else {
            EventBus.getDefault().post("清除草稿")
        }
    }

    /**
     * One field is shared by the submit and exit dialogs. Any dialog still showing is dismissed
     * before a new one replaces it.
     */
    private var mDialog: CustomizeDialog? = null
    private fun showConfirmCheckDialog() {
        if (mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
        mDialog = CustomizeDialog(this)
            .setContent("确定交卷吗？")
            .setConfirmListener("确定") { dialog ->
                Submit()
                dialog.dismiss()
            }
            .setCancelListener("取消") { dialog ->
                dialog.dismiss()
            }
            .showDialog()
    }

    /**
     * Confirming asks the question fragment to save the answer (passing true), then closes the
     * dialog and finishes the activity.
     */
    private fun showConfirmDialog() {
        if (mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
        mDialog = CustomizeDialog(this)
            .setContent("退出后答案将会保存，确定退出？")
            .setConfirmListener("确定") { dialog ->
                mQuesFragment.doEssaySaveStuAnswer(true)
                dialog.dismiss()
                finish()
            }
            .setCancelListener("取消") { dialog ->
                dialog.dismiss()
            }
            .showDialog()
    }

    /**
     * Applies the switch at once. Type 1 sets the text label, a limit of "5" and fragment type 2.
     * Type 2 sets the image label, the saved image limit and fragment type 1. The argument and the
     * fragment type are opposite numbers.
     */
    private fun showTypeDialog(content: String, type: Int) {
        if (type == 1) {
            findViewById<TextView>(R.id.tvType)?.text = "文字"
            findViewById<TextView>(R.id.tvTotal)?.text = "5"
            mQuesFragment.setType(2) //原来是当前是图片 切换文字
        } else {
            findViewById<TextView>(R.id.tvType)?.text = "图片"
            findViewById<TextView>(R.id.tvTotal)?.text = mCurTotal
            mQuesFragment.setType(1)
        }
    }

    /**
     * 滑动-调整UI
     */

    private var mMaxHeight = 0
    private var mMinHeight = 0
    /**
     * Returns true for every event, so the handle receives the whole gesture. ACTION_UP needs no
     * work because height changes are applied during ACTION_MOVE.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val y = event.rawY
        val x = event.rawX
        // 85dp stays free above the question pane when it is dragged to its tallest.
        val yMoveDistance = DisplayUtil.dp2px(this, 85f)
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                startY = event.rawY
                val location = IntArray(2)
                findViewById<FrameLayout>(R.id.flmaterialContainer).getLocationOnScreen(location)
                val y = location[1]
                val dm = resources.displayMetrics
                val windowManager = windowManager
                windowManager.defaultDisplay.getMetrics(dm)
                // For example, a 2000 px screen with the material pane at y 200 and 85dp equal to
                // 255 px gives a maximum of 1545 px.
                mMaxHeight = dm.heightPixels - y - yMoveDistance //最大高度为 屏幕高度-上滑滑动UI距离
                mMinHeight = DisplayUtil.dp2px(this, 80f)
            }

            MotionEvent.ACTION_UP -> {
            }

            MotionEvent.ACTION_MOVE -> {
                // The change is measured from the previous move event, not from ACTION_DOWN,
                // because startY is reset after each move. Moving from 900 to 870 gives -30, so a
                // 600 px pane becomes 630 px, capped at the maximum.
                val mYMove = y - startY
                if (mYMove < 0) {  //向上滑动
                    val layoutParams =
                        findViewById<FrameLayout>(R.id.flquesContainer).layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.height = findViewById<FrameLayout>(R.id.flquesContainer).height - mYMove.toInt()
                    if (layoutParams.height > mMaxHeight) {
                        layoutParams.height = mMaxHeight
                    }
                    findViewById<FrameLayout>(R.id.flquesContainer).layoutParams = layoutParams
                } else { //向下滑动
                    val layoutParams =
                        findViewById<FrameLayout>(R.id.flquesContainer).layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.height = findViewById<FrameLayout>(R.id.flquesContainer).height - mYMove.toInt()
                    if (layoutParams.height < mMinHeight) {
                        layoutParams.height = mMinHeight
                    }
                    findViewById<FrameLayout>(R.id.flquesContainer).layoutParams = layoutParams
                }
                startY = event.rawY
            }

            else -> {
            }
        }
        return true
    }

    /**
     *
     * 计时
     *
     */
    private var mIntoExerciseTime: Long = System.currentTimeMillis() //进入时间
    private var mTimeOutStart: Long = 0
    private var mTimeOutEnd: Long = 0
    private var mTimeOutNum: Long = 0
    private var mTimeOutAllNum: Long = 0 //计时-暂停总时长--本次
    private var mTimeOutAllToalNum: Long = 0 // 计时-暂停总时长--历史
    private var mDisposable: Disposable? = null
    var mTimeOut = false
    private var mTimeOutForegroundStart: Long = 0
    private var mTimeOutForegroundEnd: Long = 0

    /**
     * Ticks once a second on the main thread and shows elapsed time minus paused time. For
     * example, 120000 ms since entry with 20000 ms paused shows 100000 ms. Ticks are skipped while
     * mTimeOut is true. Late ticks are dropped instead of queued.
     */
    private fun setTime() {
        mDisposable = Flowable.interval(1, TimeUnit.SECONDS)
            .onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (!mTimeOut) {
                    val totalTime = System.currentTimeMillis() - mIntoExerciseTime
                    val realTime =
                        totalTime - (if (mTimeOutAllToalNum > 0) mTimeOutAllToalNum + mTimeOutAllNum else mTimeOutAllNum)
                    findViewById<TextView>(R.id.tvTime)?.text = DateUtil.getVideoDurationTime(realTime)
                    LogHelper.d(
                        "计时--${findViewById<TextView>(R.id.tvTime)?.text}" +
                            "--开始时间--${System.currentTimeMillis() - mIntoExerciseTime}" +
                            "--本次暂停时间--$mTimeOutAllNum" +
                            "--暂停总时间--${if (mTimeOutAllToalNum > 0) mTimeOutAllToalNum + mTimeOutAllNum else mTimeOutAllNum}"
                    )
                } else {
                    LogHelper.d("计时--暂停中")
                }
            }

        // Also added to the base class's composite disposable. onDestroy disposes mDisposable
        // directly as well.
        mDisposable?.let {
            mCompositeDisposable?.add(it)
        }
    }

    /**
     * 事件订阅者
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        if (event.status == "计时切到前台ExamThesisActivity") {
            // Before any background event the start stamp is 0, so a foreground event on entry
            // changes nothing.
            if (mTimeOutForegroundStart > 0) {
                mTimeOut = false
                mTimeOutForegroundEnd = System.currentTimeMillis()

                mTimeOutNum = mTimeOutForegroundEnd - mTimeOutForegroundStart //本次暂停时长
                mTimeOutAllNum = mTimeOutAllNum + mTimeOutNum   // 暂停总时长--最新
                LogHelper.d(
                    "计时切到前台--${mTimeOutForegroundEnd}--本次暂停时间--$mTimeOutNum--暂停总时间--${mTimeOutAllNum}"
                )
            } else {
                LogHelper.d("刚进入--计时不做处理")
            }
        } else if (event.status == "计时切到后台ExamThesisActivity") {
            mTimeOut = true
            mTimeOutForegroundStart = System.currentTimeMillis()
            LogHelper.d("计时切到后台--${mTimeOutForegroundStart}")
        } else if (event.status == "申论批阅订单") {
            finish()
        }
    }

    private var mEssayName: String = ""

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ProgressBean) {
        if (event.name == mIsDownName) {
            if (event.status == 3) {
                setIsDown()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucEventBean<String>) {
        if (event.status == "申论问题答案") {
            LogHelper.d("申论问题答案")
            closeUi()
        } else if (event.status == "申论问题字数限制") {
            //申论-限制
            if (findViewById<TextView>(R.id.tvType)?.text?.toString() == "图片") {
                findViewById<TextView>(R.id.tvTotal)?.text = event.name ?: ""
            } else {
                findViewById<TextView>(R.id.tvTotal)?.text = "5"
            }
            mCurTotal = event.name ?: ""//图片限制
            mQuesFragment.setCurAnswer(event.bean ?: "0")
        } else if (event.status == "申论问题当前字数") {
            //申论-当前字数
            if (findViewById<TextView>(R.id.tvType)?.text?.toString() == "图片") {
                findViewById<TextView>(R.id.tvCurrent)?.text = event.name ?: ""
            } else {
                findViewById<TextView>(R.id.tvCurrent)?.text = event.bean ?: ""
            }
        } else if (event.status == "申论问题当前答题方式") {
            LogHelper.d("申论问题当前答题方式=${event.name}")
        } else if (event.status == "申论问题输入法设置") {
            if (event.name == "1") {
                //键盘弹出
                val layoutParams =
                    findViewById<FrameLayout>(R.id.flquesContainer).layoutParams as ConstraintLayout.LayoutParams
                mLayoutParamsH = layoutParams.height
                // A height of 0 in ConstraintLayout means match constraints, so the pane is sized
                // by its constraints while the keyboard is open.
                layoutParams.height = 0
                findViewById<FrameLayout>(R.id.flquesContainer).layoutParams = layoutParams
                LogHelper.d("弹出--mLayoutParamsH=${mLayoutParamsH}")
            } else {
                //键盘收回
                val layoutParams =
                    findViewById<FrameLayout>(R.id.flquesContainer).layoutParams as ConstraintLayout.LayoutParams
                // Puts back the height saved when the keyboard opened. Without an earlier open
                // event it is still 0.
                layoutParams.height = mLayoutParamsH
                findViewById<FrameLayout>(R.id.flquesContainer).layoutParams = layoutParams
                LogHelper.d("收回--mLayoutParamsH=${mLayoutParamsH}")
            }
        }
    }

    /**
     * 接口 - 进入/提交/收藏/下载
     */
    fun getEssayExamEvent() {
        // Each request hands this activity to a dedicated observer class, which handles the
        // response.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).getEssayExamEvent(mExamId),
            GetEssayExamEventObserver(this)
        )
    }

    private fun getExamSlTopics() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExamApi::class.java).getEssayExamTopics(mExamId, mGoodsId),
            GetExamSlTopicsObserver(this)
        )
    }

    private fun getEssayPractice() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExamApi::class.java).getEssayPractice(mExamId),
            GetEssayPracticeObserver(this)
        )
    }

    /**
     * Sends the goodsId extra under the essayStudentId key. Type "4" uses this request when status
     * is not "1".
     */
    private fun doReattemptQues() { //重做
        val para = JSONObject()
        para["essayStudentId"] = mGoodsId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExamApi::class.java).doReattemptQues(para),
            DoReattemptQuesObserver(this)
        )
    }

    private fun getEssayExamPractice() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExamApi::class.java).getEssayExamPractice(mExamId),
            GetEssayExamPracticeObserver(this)
        )
    }

    /**
     * Same payload as doReattemptQues, sent to the exam redo endpoint for type "5".
     */
    private fun doReattemptExamQues() { //重做
        val para = JSONObject()
        para["essayStudentId"] = mGoodsId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExamApi::class.java).doReattemptExamQues(para),
            DoReattemptExamQuesObserver(this)
        )
    }

    /**
     * Type "3" uses doStuAnswerSumbit, types "4" and "5" the practice endpoint, and every other
     * type doEssayStuAnswerSumbit.
     */
    private fun doEssayStuAnswerSumbit(essayStudentId: String?) {
        val para = JSONObject()
        para["essayStudentId"] = essayStudentId
        HttpConnect.networkRequest(
            if (mType == "3") {
                RetrofitFactory.getServices(ExamApi::class.java).doStuAnswerSumbit(para)
            } else if (mType == "4" || mType == "5") {
                RetrofitFactory.getServices(ExamApi::class.java).doStuAnswerSumbitPractice(para)
            } else {
                RetrofitFactory.getServices(ExamApi::class.java).doEssayStuAnswerSumbit(para)
            }, DoEssayStuAnswerSumbitObserver(this)
        )
    }

    /**
     * Collect code by type: "1" → "4", "3" → "3", "4" → "1", anything else → "2". goodsId is sent
     * only for type "1", otherwise "0".
     */
    private fun cancelCollectQuestion() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).qwmEssayStudentCollect(
                if (mType == "1") "4" else if (mType == "3") "3" else if (mType == "4") "1" else "2",
                mExamId,
                mProjectId,
                mSubjectId,
                if (mType == "1") mGoodsId else "0"
            ),
            ExamThesisActivityCancelCollectQuestionObserver(this)
        )
    }

    /**
     * Uses the same code mapping as cancelCollectQuestion, but a type outside "1", "3", "4" and
     * "5" sends no collectType.
     */
    private fun collectQuestion() {
        val para = JSONObject()
        if (mType == "1") {
            para["collectType"] = "4"
        } else if (mType == "3") {
            para["collectType"] = "3"
        } else if (mType == "4") {
            para["collectType"] = "1"
        } else if (mType == "5") {
            para["collectType"] = "2"
        }
        para["objectId"] = mExamId
        para["projectId"] = mProjectId
        para["subjectId"] = mSubjectId
        para["goodsId"] = if (mType == "1") mGoodsId else "0"
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).qwmEssayStudentCollect(para),
            ExamThesisActivityCollectQuestionObserver(this)
        )
    }

    /**
     * Asks the server to generate the PDF for an object id, with objectType chosen by the type
     * extra. Only type "1" adds goodsId. The loading dialog and the target file name and folder
     * suffix go to the observer.
     */
    fun PathPDF(path: String, name: String, exercise: String) {
        val para = JSONObject()
        para["objectId"] = path
        if (mType == "1") {
            para["objectType"] = "6"
            para["goodsId"] = mGoodsId ?: ""
        } else if (mType == "3") {
            para["objectType"] = "7"
        } else if (mType == "4") {
            para["objectType"] = "1"
        } else {
            para["objectType"] = "3"
        }
        val mDialog = DialogLoadingFile(this)
        mDialog.setTip("试卷下载申请已提交，文档正在生成中...")
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).downloadEssayPdf(para),
            ExamThesisActivityPathPdfObserver(this, name, exercise, mDialog)
        )
    }

    private var mIsDownName: String = ""
    /**
     * Remembers the name so ProgressBean events can be matched. Only URLs starting with "http" are
     * downloaded, into the same folder that setIsDown and downPDFFile check.
     */
    fun downFile(url1: String, name: String, mExercise: String) {
        mIsDownName = name
        if (url1.startsWith("https") || url1.startsWith("http")) {   //网络文件
            if (!mProjectId.isNullOrEmpty() && !mSubjectId.isNullOrEmpty()) {
                downloadFactory.download(
                    url1,
                    name,
                    "${mProjectId}/${mSubjectId}/${mExercise}",
                    true
                )
            } else {
                downloadFactory.download(
                    url1,
                    name,
                    "examPDF",
                    true
                )
            }
        }
    }

    /**
     * Builds the folder and file name the same way as setIsDown. When the file exists, it shows a
     * toast if the download is still running or the file fails the PDF check, and otherwise opens
     * ShowPdfActivity. When it is missing, it asks for generation through PathPDF, passing the
     * folder suffix.
     */
    fun downPDFFile() {
        val mExamId1 = mExamId
        val mEssayName1 = mEssayName

        val path = if (mType == "1") {
            "lnzt"
        } else if (mType == "3") {
            "slmk"
        } else if (mType == "4") {
            "sldt"
        } else {
            "sltj"
        }

        val mPath = if (!mProjectId.isNullOrEmpty() && !mSubjectId.isNullOrEmpty()) {
            "${mProjectId}/${mSubjectId}/${path}"
        } else {
            "examPDF"
        }

        val path1 = "$mEssayName1[dfwl]${mExamId1}.pdf"
        if (queryFileIsExists(this, mPath, path1)) {
            val pdfName = "$mEssayName1[dfwl]${mExamId1}.pdf"
            val task = DownloadFactory2.taskMap[pdfName]
            if (task != null) {
                if (task.status == 1) {
                    ToastHelper.show("下载中")
                    LogHelper.d("查看---下载中")
                    return
                }
            }
            val file = queryFile(this, mPath, pdfName)
            if (PdfChecker.isPdfCorrupted(file)) {
                ToastHelper.show(getString(R.string.file_bank_note))
            } else if (file != null) {
                val url = file.path
                if (url != null) {
                    ShowPdfActivity.start(this, url, "")
                }
            }
        } else {
            PathPDF(mExamId1 ?: "",
                "$mEssayName1[dfwl]${mExamId1}.pdf",
                path)
        }
    }

    /**
     * Removes whichever of the correct and draft fragments is visible, so the next open creates or
     * adds it again.
     */
    fun backToActivity() {
        val transaction = supportFragmentManager
            .beginTransaction()
        val thesisCorrect = supportFragmentManager.findFragmentByTag("thesiscorrect") // 根据 Tag 寻找对应的 Fragment
        if (thesisCorrect != null && thesisCorrect.isVisible) {
            transaction.remove(thesisCorrect)
        }

        val thesisDraft = supportFragmentManager.findFragmentByTag("thesisdraft") // 根据 Tag 寻找对应的 Fragment
        if (thesisDraft != null && thesisDraft.isVisible) {
            transaction.remove(thesisDraft)
        }
        transaction.commit()
    }

    /**
     * Hides instead of removing and stores the returned paths, so a later intoDraft reshows the
     * same draft fragment and posts these paths to it.
     */
    fun backToActivity(mPathItem: List<PathItem>) {
        val transaction = supportFragmentManager
            .beginTransaction()
        val thesisCorrect = supportFragmentManager.findFragmentByTag("thesiscorrect") // 根据 Tag 寻找对应的 Fragment
        if (thesisCorrect != null && thesisCorrect.isVisible) {
            transaction.hide(thesisCorrect)
        }

        val thesisDraft = supportFragmentManager.findFragmentByTag("thesisdraft") // 根据 Tag 寻找对应的 Fragment
        if (thesisDraft != null && thesisDraft.isVisible) {
            transaction.hide(thesisDraft)
        }
        mPath = mPathItem.toMutableList()
        transaction.commit()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key opens the save-and-exit dialog instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showConfirmDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mDisposable != null && !mDisposable!!.isDisposed) {
            mDisposable!!.dispose()
        }
    }

    companion object {
        /**
         * Every extra is put as a String, which the lazy getStringExtra fields read back.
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
            // projectId and subjectId may be null. The folder choice in setIsDown and downFile
            // treats null the same as "".
            val intent = Intent(context, ExamThesisActivity::class.java)
            intent.putExtra("examId", examId)
            intent.putExtra("goodsId", goodsId)
            intent.putExtra("status", status)
            intent.putExtra("type", type)
            intent.putExtra("projectId", projectId)
            intent.putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }
    }
}
