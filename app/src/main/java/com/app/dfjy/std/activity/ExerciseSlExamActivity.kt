/*
 * Runs an essay exam session. It merges the exam's essays into one list of materials and one list
 * of questions. It shows them in one of three interchangeable reading fragments (vertical, full,
 * horizontal), surrounded by a timer, font and light/dark settings, and favourite, download,
 * correction, Q&A and hand-in actions. The mode codes 1, 2 and 3 select among the three fragments
 * in every switch, and mFmode, mPreMode and mPreFragment together track the current fragment so
 * its data can be carried across a mode change. Handing in builds one pay item per question, lets
 * a dialog pick items and a pay type, then pay() posts an order whose answers come from the
 * current fragment. A successful payment moves the exam to status 2, stops the timer and passes
 * the status to the current fragment.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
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
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.FavorSlExamRequest
import com.app.dfjy.std.apiurl.OrderApi
import com.app.dfjy.std.apiurl.ShenlunApi
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.BillInfo
import com.app.dfjy.std.bean.QwmEssayBean
import com.app.dfjy.std.bean.QwmEssayMaterialsBean
import com.app.dfjy.std.bean.QwmEssayQuestionsBean
import com.app.dfjy.std.bean.SlFModeBean
import com.app.dfjy.std.bean.SlPayItemBean
import com.app.dfjy.std.bean.SlQuesExamBean
import com.app.dfjy.std.bean.SlQuestionBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.WxpayInfo
import com.app.dfjy.std.dialog.ShenlunPayTypeDialog
import com.app.dfjy.std.download.DownloadFactory2
import com.app.dfjy.std.fragment.CorrectSlFragment
import com.app.dfjy.std.fragment.DraftFragment
import com.app.dfjy.std.fragment.SlFullFragment
import com.app.dfjy.std.fragment.SlHorFragment
import com.app.dfjy.std.fragment.SlVerFragment
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.pay.weixin.WxPayUtils
import com.app.dfjy.std.request.SlAddOrderRequest
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.queryFile
import com.app.dfjy.std.utils.reclaim.AppStatusManager
import com.duma.ld.mylibrary.SwitchView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Every click registered in initWidow lands in onClick, which dispatches on the view id.
 */
class ExerciseSlExamActivity : BaseNetWorkActivity(), View.OnClickListener {
    lateinit var mConstExercise: ConstraintLayout
    lateinit var mSlExerciseHead: HeadView
    lateinit var mRlFeature: RelativeLayout
    lateinit var mIvBack: ImageView
    lateinit var mIvTime: ImageView
    lateinit var mTvTime: TextView
    lateinit var mIvSetting: ImageView

    lateinit var mLlHandin: LinearLayout
    lateinit var mIvHandin: ImageView
    lateinit var mTvHandin: TextView

    lateinit var mLlDownload: LinearLayout
    lateinit var mIvDownload: ImageView
    lateinit var mTvDownload: TextView

    lateinit var mLlFavor: LinearLayout
    lateinit var mIvFavor: ImageView
    lateinit var mTvFavor: TextView

    lateinit var mLlcorrect: LinearLayout
    lateinit var mIvCorrect: ImageView
    lateinit var mTvCorrect: TextView

    lateinit var mLlQuestions: LinearLayout
    lateinit var mIvQuestions: ImageView
    lateinit var mTvQuestions: TextView

    lateinit var mConsSetting: ConstraintLayout
    lateinit var mTvSmall: TextView
    lateinit var mTvMiddle: TextView
    lateinit var mTvLarge: TextView

    lateinit var mSwLight: SwitchView

    lateinit var mTvScrVer: TextView
    lateinit var mTvScrFull: TextView
    lateinit var mTvScrHor: TextView

    /**
     * Fragment currently shown in fModeContainer; mPreMode says which of the three fragment
     * classes it is cast to. Being lateinit, it must be assigned before getModeDatas reads it,
     * which onCreate does for modes 1 to 3.
     */
    lateinit var mPreFragment: Fragment
    private var mDraftFragment: DraftFragment? = null
    private var mCorrectFragment: CorrectSlFragment? = null

    /**
     * Subscription of the one-second timer; it is created only when correctStatus is "1" and
     * disposed in onDestroy or after a successful payment.
     */
    private var mDisposable: Disposable? = null
    /**
     * Captured when the activity object is constructed, so the timer counts from then; 75 seconds
     * later, for example, the label is fed 75000 ms.
     */
    private var mIntoExerciseTime: Long = System.currentTimeMillis()

    /**
     * Kept so a repeated hand-in tap can dismiss a still-showing dialog before a new one replaces
     * it.
     */
    private var mPayDialog: ShenlunPayTypeDialog? = null

    private var mVerFragment: SlVerFragment? = null
    private var mHorFragment: SlHorFragment? = null
    private var mFullFragment: SlFullFragment? = null

    /**
     * Tags under which the three mode fragments are added; the mode switches look them up to
     * decide between adding a new fragment and showing the existing one.
     */
    private val TAG_MODE_VER = "mode_ver"
    private val TAG_MODE_FULL = "mode_full"
    private val TAG_MODE_HOR = "mode_hor"

    /**
     * Mode (1 vertical, 2 full, 3 horizontal) of mPreFragment. The mode-switch clicks update it
     * only after getModeDatas has read from the outgoing fragment.
     */
    var mPreMode = 1
    /**
     * 1 small, 2 middle, 3 large; loaded per user from preferences with 2 as default, and saved
     * again by setFontConfigSelect.
     */
    private var mFontSize = 2
    /**
     * 1 is light and 2 is dark; it starts as light and the light switch flips it.
     */
    private var mLightMode = 1
    /**
     * Mode chosen by the user; loaded in onCreate and persisted under "fragmentModeSl" plus the
     * user id when a mode button is clicked.
     */
    private var mFmode = 1

    /**
     * Computed on first access; the !! throws if SlExamBeanProvider returns null, so every read of
     * this property depends on the provider having data.
     */
    val mSlExamBean: SlQuesExamBean by lazy { SlExamBeanProvider()!! }

    /**
     * These three read the extras written by start, on first access; each is null when its extra
     * is missing.
     */
    val mProjectId: String? by lazy {
        intent.getStringExtra("projectId")
    }

    val mSubjectId: String? by lazy {
        intent.getStringExtra("subjectId")
    }

    val mTitle: String? by lazy {
        intent.getStringExtra("title")
    }

    /**
     * Scale animations that open and close the settings panel.
     */
    val mBigAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(this, R.anim.scaley_big)
    }
    val mSmallAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(this, R.anim.scaley_small)
    }

    companion object {
        /**
         * Launches the activity with the three extras that mProjectId, mSubjectId and mTitle read
         * back.
         */
        @JvmStatic
        fun start(context: Context, projectId: String, subjectId: String, title: String) {
            var intent = Intent(context, ExerciseSlExamActivity::class.java)
            intent.putExtra("projectId", projectId)
            intent.putExtra("subjectId", subjectId)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    /**
     * Order matters here: the merged question bean is stored before the first mode fragment is
     * added, and initWidow must run before setFontConfigSelect, setFmodeSelect and the timer,
     * because all of them touch lateinit views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise_sl)
        mFontSize = SPUtil.getInt("fontSize" + SPUtil.getUserId(), 2)
        if (AppStatusManager.getInstance().appStatus == -1) {
            //打开时崩溃，重启
            LogHelper.d("打开崩溃，重启--")
            // Returning here skips everything below, including view binding and adding any
            // fragment.
            return
        }

        mFmode = SPUtil.getFragmentModeSl()
        // Merges the materials and questions of every essay into single lists, in essay order.
        // Essays with 2 and 3 questions, for example, give a 5-item question list, and these
        // indexes are the ones pay() and getContent use.
        val materialList = mutableListOf<QwmEssayMaterialsBean>()
        val questionList = mutableListOf<QwmEssayQuestionsBean>()
        mSlExamBean.qwmEssays.forEach {
            materialList.addAll(it.qwmEssayMaterials)
            questionList.addAll(it.qwmEssayQuestions)
        }

        val slQuestionBean = SlQuestionBean()
        val qwmEssayBean = QwmEssayBean()
        qwmEssayBean.qwmEssayQuestions = questionList
        qwmEssayBean.qwmEssayMaterials = materialList
        slQuestionBean.qwmEssay = qwmEssayBean
        slQuestionBean.correctStatus = mSlExamBean.correctStatus
        // The merged bean is published through the StudentsInfo singleton, together with the
        // exam's correctStatus, before any mode fragment is added.
        StudentsInfo.getInstance().setSlQuestionBean(slQuestionBean)

        // Modes 1 and 2 need portrait and mode 3 needs landscape; each branch requests an
        // orientation only when the current one differs.
        when (mFmode) {
            1 -> {
                if (mVerFragment == null) {
                    mVerFragment = SlVerFragment.newInstance(mFontSize,mLightMode)
                }
                addFragment(R.id.fModeContainer, mVerFragment!!, TAG_MODE_VER)
                mPreFragment = mVerFragment!!
                mPreMode = mFmode
                if(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            2 -> {
                if (mFullFragment == null) {
                    mFullFragment = SlFullFragment.newInstance(mFontSize,mLightMode)
                }
                addFragment(R.id.fModeContainer, mFullFragment!!, TAG_MODE_FULL)
                mPreFragment = mFullFragment!!
                mPreMode = mFmode
                if(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            3 -> {
                if (mHorFragment == null) {
                    mHorFragment = SlHorFragment.newInstance(mFontSize,mLightMode)
                }
                addFragment(R.id.fModeContainer, mHorFragment!!, TAG_MODE_HOR)
                mPreFragment = mHorFragment!!
                mPreMode = mFmode
                if(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }

        initWidow()
        setFontConfigSelect()
        setFmodeSelect()

        // Only status "1" (not yet handed in) runs a clock. Every second it shows the time elapsed
        // since mIntoExerciseTime, and onBackpressureDrop discards ticks the main thread cannot
        // take in time.
        if (mSlExamBean.correctStatus == "1") {
            mDisposable = Flowable.interval(1, TimeUnit.SECONDS)
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        mTvTime.text = DateUtil.getVideoDurationTime(System.currentTimeMillis() - mIntoExerciseTime)
                    }
        } else {
            // Any other status shows a zeroed clock that never moves.
            mTvTime.text = "00:00:00"
        }
        // Any isCollect other than "1", null included, leaves the favourite icon unselected.
        mIvFavor.isSelected = mSlExamBean.isCollect == "1"
        mSlExerciseHead.setTitle(mTitle)

        // Checked means light (1) and unchecked means dark (2). The activity's own views are
        // recoloured here, and only the fragment of the current mode is told; fragments of other
        // modes learn the mode when setModeDatas later passes mLightMode to them.
        mSwLight.setOnClickCheckedListener {
            if (mSwLight.isChecked) {
                mLightMode = 1
                setLightMode()
            } else {
                mLightMode = 2
                setDarkMode()
            }
            when (mFmode) {
                1 -> mVerFragment?.refreshLightMode(mLightMode)
                2 -> mFullFragment?.refreshLightMode(mLightMode)
                3 -> mHorFragment?.refreshLightMode(mLightMode)
            }
        }
    }

    /**
     * Disposing stops the interval, so no tick writes to mTvTime once the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_exercise_back -> {
                finish()
            }
            R.id.ivDraft -> {
                intoDraft()
            }
            // Opening makes the panel visible and then scales it up. Closing plays the shrink
            // animation first and hides the panel in onAnimationEnd, so the panel stays visible
            // while it shrinks.
            R.id.ivSetting -> {
                if (mConsSetting.visibility == View.GONE) {
                    mConsSetting.visibility = View.VISIBLE
                    mConsSetting.startAnimation(mBigAnimation)
                } else {
                    mConsSetting.startAnimation(mSmallAnimation)
                    mSmallAnimation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(p0: Animation?) {
                        }

                        override fun onAnimationEnd(p0: Animation?) {
                            mConsSetting.visibility = View.GONE
                        }

                        override fun onAnimationStart(p0: Animation?) {
                        }

                    })
                }
            }
            // Each font button sets the size, lets setFontConfigSelect persist it and mark the
            // button, then refreshes only the fragment of the current mode.
            R.id.tvSmall -> {
                mFontSize = 1
                setFontConfigSelect()
                when (mFmode) {
                    1 -> mVerFragment?.refreshFontSize(mFontSize)
                    2 -> mFullFragment?.refreshFontSize(mFontSize)
                    3 -> mHorFragment?.refreshFontSize(mFontSize)
                }
            }
            R.id.tvMiddle -> {
                mFontSize = 2
                setFontConfigSelect()
                when (mFmode) {
                    1 -> mVerFragment?.refreshFontSize(mFontSize)
                    2 -> mFullFragment?.refreshFontSize(mFontSize)
                    3 -> mHorFragment?.refreshFontSize(mFontSize)
                }
            }
            R.id.tvLarge -> {
                mFontSize = 3
                setFontConfigSelect()
                when (mFmode) {
                    1 -> mVerFragment?.refreshFontSize(mFontSize)
                    2 -> mFullFragment?.refreshFontSize(mFontSize)
                    3 -> mHorFragment?.refreshFontSize(mFontSize)
                }
            }
            // A mode switch runs in this order: persist the new mode, hide every fragment, add or
            // show the target, pull the outgoing fragment's data through getModeDatas and hand it
            // over, and only then update mPreMode and mPreFragment. Going from full (2) to
            // vertical (1), for example, getModeDatas still sees mPreMode 2 and reads
            // SlFullFragment's data into the vertical fragment.
            R.id.tv_scr_ver -> {
                mFmode = 1
                setFmodeSelect()
                SPUtil.putInt("fragmentModeSl"+StudentsInfo.getInstance().getUserId(), mFmode)

                // Hides every fragment in the manager, including overlays such as "draft" or
                // "correct" when they are added.
                hideOtherFragment()

                val materialList = mutableListOf<QwmEssayMaterialsBean>()
                val questionList = mutableListOf<QwmEssayQuestionsBean>()
                mSlExamBean.qwmEssays.forEach {
                    materialList.addAll(it.qwmEssayMaterials)
                    questionList.addAll(it.qwmEssayQuestions)
                }

                // A tag lookup, rather than the nullable field, decides whether to add, so a
                // fragment already in the manager is shown again instead of being added twice.
                if (supportFragmentManager.findFragmentByTag(TAG_MODE_VER) == null) {
                    mVerFragment = SlVerFragment.newInstance(mFontSize,mLightMode)
                    addFragment(R.id.fModeContainer, mVerFragment!!, TAG_MODE_VER)
                } else {
                    showFragment(mVerFragment!!)
                }
                if(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                val datas = getModeDatas()
                (mVerFragment as SlVerFragment).setModeDatas(datas, mFontSize,mLightMode)
                mPreMode = mFmode
                mPreFragment = mVerFragment!!
            }
            // Same sequence as the vertical case, using the full-screen fragment and portrait
            // orientation.
            R.id.tv_scr_full -> {
                mFmode = 2
                setFmodeSelect()
                SPUtil.putInt("fragmentModeSl"+StudentsInfo.getInstance().getUserId(), mFmode)

                hideOtherFragment()
                val materialList = mutableListOf<QwmEssayMaterialsBean>()
                val questionList = mutableListOf<QwmEssayQuestionsBean>()
                mSlExamBean.qwmEssays.forEach {
                    materialList.addAll(it.qwmEssayMaterials)
                    questionList.addAll(it.qwmEssayQuestions)
                }
                if (supportFragmentManager.findFragmentByTag(TAG_MODE_FULL) == null) {
                    mFullFragment = SlFullFragment.newInstance(mFontSize,mLightMode)
                    addFragment(R.id.fModeContainer, mFullFragment!!, TAG_MODE_FULL)
                } else {
                    showFragment(mFullFragment!!)
                }
                val datas = getModeDatas()
                (mFullFragment as SlFullFragment).setModeDatas(datas, mFontSize,mLightMode)
                if(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                mPreMode = mFmode
                mPreFragment = mFullFragment!!
            }
            // Same sequence again for the horizontal fragment, which requests landscape when the
            // screen is in portrait.
            R.id._tv_scr_hor -> {
                mFmode = 3
                setFmodeSelect()
                SPUtil.putInt("fragmentModeSl"+StudentsInfo.getInstance().getUserId(), mFmode)

                hideOtherFragment()
                val materialList = mutableListOf<QwmEssayMaterialsBean>()
                val questionList = mutableListOf<QwmEssayQuestionsBean>()
                mSlExamBean.qwmEssays.forEach {
                    materialList.addAll(it.qwmEssayMaterials)
                    questionList.addAll(it.qwmEssayQuestions)
                }
                if (supportFragmentManager.findFragmentByTag(TAG_MODE_HOR) == null) {
                    mHorFragment = SlHorFragment.newInstance(mFontSize,mLightMode)
                    addFragment(R.id.fModeContainer, mHorFragment!!, TAG_MODE_HOR)
                } else {
                    showFragment(mHorFragment!!)
                }
                val datas = getModeDatas()
                (mHorFragment as SlHorFragment).setModeDatas(datas, mFontSize,mLightMode)
                if(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                mPreMode = mFmode
                mPreFragment = mHorFragment!!
            }
            // The correction fragment is built once from the exam bean and then reused. It goes
            // into exerciseContainer under the "correct" tag that onBackPressed and backToActivity
            // look for, and commitAllowingStateLoss lets the commit go through even after state
            // has been saved.
            R.id.ll_correct -> {
                if (mCorrectFragment == null) {
                    mCorrectFragment = CorrectSlFragment.newInstance(mSlExamBean)
                }
                supportFragmentManager.beginTransaction().apply {
                    if (mCorrectFragment!!.isAdded) {
                        show(mCorrectFragment!!)
                    } else {
                        add(R.id.exerciseContainer, mCorrectFragment!!, "correct")
                    }
                    commitAllowingStateLoss()
                }
            }
            // The file name is the text after the last "/": ".../files/exam.pdf" gives "exam.pdf",
            // and a URL with no "/" is used whole because lastIndexOf returns -1. If a copy
            // already exists under "document", the user is only told to look in the offline cache;
            // otherwise a download starts. Nothing happens when fileUrl is null.
            R.id.ll_download -> {
                mSlExamBean.fileUrl?.let {
                    val fileName = it.substring(it.lastIndexOf("/") + 1)
                    val saveFile = this.queryFile("document", fileName)
                    if (saveFile != null) {
                        Toast.makeText(this, "文件已存在，请到离线缓存查看", Toast.LENGTH_SHORT).show()
                    }
                    if (saveFile == null) {
                        DownloadFactory2(BaseAPP.getInstance()).download(it, fileName, "document", true)
                    }
                }
            }
            // A null or empty isCollect is normalised to "0". "0" sends a favourite request, and
            // any other value sends the removal request.
            R.id.ll_favor -> {
                if (mSlExamBean.isCollect.isNullOrEmpty()) mSlExamBean.isCollect = "0"
                if (mSlExamBean.isCollect == "0") {
                    favorQuestion()
                } else {
                    disFavorQuestion()
                }
            }
            R.id.ll_question -> { //问答
                // Opens the Q&A screen with type "4" and the exam's essayStudentId, or an empty
                // string when that id is null.
                QuestionsActivity.start(this, "4", mSlExamBean.essayStudentId?:"", "")
            }
            // Hand-in is allowed only when correctStatus parses to 1; any other number shows an
            // "already handed in" toast and stops.
            R.id.ll_handin -> {
                val status = mSlExamBean.correctStatus
                if (Integer.parseInt(status) != 1) {
                    Toast.makeText(this, "已经交过卷", Toast.LENGTH_SHORT).show()
                    return
                }
                // Pay items follow the merged question order, are named "问题1", "问题2" and so on,
                // and all start checked. pay() relies on this order to match item index to
                // question index.
                val list = mutableListOf<QwmEssayQuestionsBean>()
                mSlExamBean.qwmEssays.forEach {
                    list.addAll(it.qwmEssayQuestions)
                }
                val payList = list.mapIndexed { index, qwmEssayQuestionsBean ->
                    val bean = SlPayItemBean()
                    bean.price = qwmEssayQuestionsBean.price
                    bean.name = "问题" + (index + 1)
                    bean.isChcek = true
                    bean.essayQuestionId = qwmEssayQuestionsBean.essayQuestionId
                    bean.essayStudentDetailId = qwmEssayQuestionsBean.essayStudentDetailId
                    bean
                }
                // The listener passes the chosen pay type and the item list straight to pay().
                mPayDialog?.run {
                    if (isShowing) dismiss()
                }
                mPayDialog = ShenlunPayTypeDialog(this)
                        .setOnPayTypeListener { type: String, list: List<SlPayItemBean> ->
                            pay(type, list)
                        }
                        .setPayItemList(payList)
                mPayDialog!!.show()

            }
        }
    }

    /**
     * The draft fragment shares exerciseContainer with the correction fragment, and onBackPressed
     * or backToActivity remove it again.
     */
    private fun intoDraft() {
        // The draft fragment is found by its "draft" tag. When it is already added, the fragment
        // found by that tag is shown instead.
        if (supportFragmentManager.findFragmentByTag("draft") == null) {
            mDraftFragment = DraftFragment.newInstance()
            addFragment(R.id.exerciseContainer, mDraftFragment!!, "draft")
        } else {
            supportFragmentManager.beginTransaction().apply {
                show(supportFragmentManager.findFragmentByTag("draft")!!)
                commit()
            }
        }
    }

    /**
     * Reads the data of the fragment being left. It uses mPreMode and mPreFragment rather than
     * mFmode, so it must be called before those two are updated, and it returns null for a mode
     * outside 1 to 3.
     */
    private fun getModeDatas(): List<SlFModeBean>? {
        return when (mPreMode) {
            1 -> (mPreFragment as SlVerFragment).getModeDatas()
            2 -> (mPreFragment as SlFullFragment).getModeDatas()
            3 -> (mPreFragment as SlHorFragment).getModeDatas()
            else -> null
        }
    }

    /**
     * Hides every fragment the manager holds, whatever its tag, in a single transaction.
     */
    private fun hideOtherFragment() {
        val fragments = supportFragmentManager.fragments
        val beginTransaction = supportFragmentManager.beginTransaction()
        fragments.forEach {
            beginTransaction.hide(it)
        }
        beginTransaction.commit()
    }

    private fun showFragment(fragment: Fragment) {
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.show(fragment)
        beginTransaction.commit()
    }

    /**
     * Sends a favourite for this exam, keyed by essayStudentId, project, subject, agent account
     * and user; FavorQuestionObserver receives the response.
     */
    private fun favorQuestion() {
        val favorSlExamRequest = FavorSlExamRequest()
        favorSlExamRequest.accountId = SPUtil.getAgentAccount()
        favorSlExamRequest.collectType = "1"  //申论试卷收藏：1
        favorSlExamRequest.essayStudentId = mSlExamBean.essayStudentId
        favorSlExamRequest.projectId = mProjectId
        favorSlExamRequest.subjectId = mSubjectId
        favorSlExamRequest.userId = StudentsInfo.getInstance().userId
        HttpConnect.networkRequest(RetrofitFactory
                .getServices(ShenlunApi::class.java)
                .favorExamQues(favorSlExamRequest),
                FavorQuestionObserver(this))
    }

    /**
     * Removal request with the same collectType "1" and the same keys as favorQuestion, passed as
     * separate arguments.
     */
    private fun disFavorQuestion() {
        val accountId = SPUtil.getAgentAccount()
        HttpConnect.networkRequest(RetrofitFactory
                .getServices(ShenlunApi::class.java)
                .disFavorExamQues(accountId,"1",mSlExamBean.essayStudentId, mProjectId, mSubjectId, StudentsInfo.getInstance().userId),
                DisFavorQuestionObserver(this))
    }

    /**
     * Removes every visible overlay among "answerCard", "correct" and "draft" in one commit.
     * onBackPressed, by contrast, removes one per press and also checks "video".
     */
    fun backToActivity() {
        supportFragmentManager.beginTransaction().apply {
            var answerCardFragment = supportFragmentManager.findFragmentByTag("answerCard")
            if (answerCardFragment?.isVisible == true) {
                remove(answerCardFragment)
            }
            val correctFragment = supportFragmentManager.findFragmentByTag("correct")
            if (correctFragment?.isVisible == true) {
                remove(correctFragment)
            }
            val draftFragment = supportFragmentManager.findFragmentByTag("draft")
            if (draftFragment?.isVisible == true) {
                remove(draftFragment)
            }

            commit()
        }

    }

    /**
     * Binds every lateinit view and makes this activity the click listener for the back button,
     * the bottom action bar, the settings icon and the font and mode buttons.
     */
    private fun initWidow() {
        mConstExercise = findViewById(R.id.constExercise)
        mSlExerciseHead = findViewById(R.id.slExerciseHead)
        mRlFeature = findViewById(R.id.rl_feature)
        mIvBack = findViewById(R.id.iv_exercise_back)
        mIvTime = findViewById(R.id.ivTime)
        mTvTime = findViewById(R.id.tvTime)
        mIvSetting = findViewById(R.id.ivSetting)

        mLlHandin = findViewById(R.id.ll_handin)
        mIvHandin = findViewById(R.id.ivHandin)
        mTvHandin = findViewById(R.id.tv_handin)

        mLlDownload = findViewById(R.id.ll_download)
        mIvDownload = findViewById(R.id.ivDownload)
        mTvDownload = findViewById(R.id.tv_download)

        mLlFavor = findViewById(R.id.ll_favor)
        mIvFavor = findViewById(R.id.ivFavor)
        mTvFavor = findViewById(R.id.tv_favor)

        mLlcorrect = findViewById(R.id.ll_correct)
        mIvCorrect = findViewById(R.id.ivCorrect)
        mTvCorrect = findViewById(R.id.tv_correct)

        mLlQuestions = findViewById(R.id.ll_question)
        mIvQuestions = findViewById(R.id.iv_question)
        mTvQuestions = findViewById(R.id.tv_question)

        mConsSetting = findViewById(R.id.consSetting)
        mTvSmall = findViewById(R.id.tvSmall)
        mTvMiddle = findViewById(R.id.tvMiddle)
        mTvLarge = findViewById(R.id.tvLarge)

        mSwLight = findViewById(R.id.swLight)

        mTvScrVer = findViewById(R.id.tv_scr_ver)
        mTvScrFull = findViewById(R.id.tv_scr_full)
        mTvScrHor = findViewById(R.id._tv_scr_hor)

        mIvBack.setOnClickListener(this)
        mLlcorrect.setOnClickListener(this)
        mLlQuestions.setOnClickListener(this)
        mLlFavor.setOnClickListener(this)
        mLlDownload.setOnClickListener(this)
        mLlHandin.setOnClickListener(this)
        mIvSetting.setOnClickListener(this)
        mTvSmall.setOnClickListener(this)
        mTvMiddle.setOnClickListener(this)
        mTvLarge.setOnClickListener(this)
        mTvScrVer.setOnClickListener(this)
        mTvScrFull.setOnClickListener(this)
        mTvScrHor.setOnClickListener(this)
    }

    /**
     * Persists mFontSize and marks the matching font button selected; a value outside 1 to 3
     * selects none.
     */
    private fun setFontConfigSelect() {
        SPUtil.putInt("fontSize" + SPUtil.getUserId(), mFontSize)
        mTvSmall.isSelected = mFontSize == 1
        mTvMiddle.isSelected = mFontSize == 2
        mTvLarge.isSelected = mFontSize == 3
    }

    /**
     * Only marks the button for mFmode; the mode itself is persisted by the mode-switch clicks.
     */
    private fun setFmodeSelect() {
        mTvScrVer.isSelected = mFmode == 1
        mTvScrFull.isSelected = mFmode == 2
        mTvScrHor.isSelected = mFmode == 3
    }

    /**
     * Turns the checked pay items into an order. Item i must match question i of the merged list
     * built here, because the essay id and price come from that question and the answer comes from
     * getContent(i).
     */
    private fun pay(payType: String, list: List<SlPayItemBean>) {

        val questionList = mutableListOf<QwmEssayQuestionsBean>()
        mSlExamBean.qwmEssays.forEach {
            questionList.addAll(it.qwmEssayQuestions)
        }

        // Example: with three items where only items 1 and 3 are checked, at prices 20 and 30, the
        // ids become "id1,id3," and the stems become "问题1【20元】,问题3【30元】,". The trailing comma is
        // cut off further down.
        var sumIds = StringBuilder("")
        var sumStems = StringBuilder("")
        val detailList = mutableListOf<SlAddOrderRequest.DetailsBean>()
        list.forEachIndexed { index, slPayItemBean ->
            if (slPayItemBean.isChcek) {
                val bean = questionList[index]
                val questionId = bean.essayQuestionId
                val stem = "问题" + (index + 1) + "【${bean.price}元】"
                sumIds.append("$questionId,")
                sumStems.append("$stem,")
                val detailBean = SlAddOrderRequest.DetailsBean()
                detailBean.essayId = bean.essayId
                detailBean.essayQuestionId = slPayItemBean.essayQuestionId
                detailBean.essayStudentDetailId = slPayItemBean.essayStudentDetailId
                // Only checked items reach this line, so the flag comes out as "1".
                detailBean.isPayFlag = if (slPayItemBean.isChcek) "1" else "0"
                // The answer text comes from the fragment of the current mode.
                val answerContent = when (mFmode) {
                    1 -> mVerFragment?.getContent(index) ?: ""
                    2 -> mFullFragment?.getContent(index) ?: ""
                    3 -> mHorFragment?.getContent(index) ?: ""
                    else -> "0"
                }
                detailBean.answer = answerContent
                detailList.add(detailBean)
            }
        }

        val ids = sumIds.toString()
        val stem = sumStems.toString()
        val request = SlAddOrderRequest()
        request.details = detailList
        request.accountId = SPUtil.getAgentAccount()
        // Order-level ids come from the first essay and its first question. Both
        // essayStudentDetailId and essayStudentId must be numeric strings for Long.parseLong.
        request.essayId = mSlExamBean.qwmEssays[0].essayId
        request.essayStudentDetailId = java.lang.Long.parseLong(mSlExamBean.qwmEssays[0].qwmEssayQuestions[0].essayStudentDetailId)
        request.essayStudentId = java.lang.Long.parseLong(mSlExamBean.essayStudentId)
        request.orderSource = "1"
        request.payType = payType
        request.subjectId = mSubjectId
        request.projectId = mProjectId
        request.userId = StudentsInfo.getInstance().userId

        // Drops the trailing comma. This needs at least one checked item, so that the strings are
        // not empty.
        request.qwmEssayQuestions = ids.substring(0, ids.length - 1)
        request.questionStems = "string"
        request.questionContent = stem.substring(0, stem.length - 1)
        // PayObserver receives the response to the order request.
        HttpConnect.networkRequest(RetrofitFactory
            .getServices(OrderApi::class.java)
            .addOrdeEssay(request), PayObserver(this))
    }

    /**
     * Copies the bill's prepay id, nonce, timestamp and sign into a WxpayInfo, turning null or
     * empty values into "", and hands it to WxPayUtils to start the payment.
     */
    fun payWx(bill: BillInfo) {
        val info = WxpayInfo()
        info.setPrepayid(if (TextUtils.isEmpty(bill.payBillNo)) "" else bill.payBillNo)
        info.setNoncestr(if (TextUtils.isEmpty(bill.noncestr)) "" else bill.noncestr)
        info.setTimestamp(if (TextUtils.isEmpty(bill.timestamp)) "" else bill.timestamp)
        info.setSign(if (TextUtils.isEmpty(bill.sign)) "" else bill.sign)
        WxPayUtils.getInstance(this).pay(info)
    }

    /**
     * Passes a review status to the fragment of the current mode only.
     */
    fun setStatus(status: Int) {
        when (mFmode) {
            1 -> mVerFragment?.setReviewStatus(status)
            2 -> mFullFragment?.setReviewStatus(status)
            3 -> mHorFragment?.setReviewStatus(status)
        }
    }

    /**
     * Closes at most one overlay per press, checking "answerCard", "correct", "video" and "draft"
     * in that order. Because apply is inline, each return leaves onBackPressed itself, so
     * super.onBackPressed runs only when no overlay is visible.
     */
    override fun onBackPressed() {
        supportFragmentManager.beginTransaction().apply {
            var answerCardFragment = supportFragmentManager.findFragmentByTag("answerCard")
            if (answerCardFragment?.isVisible == true) {
                remove(answerCardFragment)
                commit()
                return
            }
            val correctFragment = supportFragmentManager.findFragmentByTag("correct")
            if (correctFragment?.isVisible == true) {
                remove(correctFragment)
                commit()
                return

            }
            val videoFragment = supportFragmentManager.findFragmentByTag("video")
            if (videoFragment?.isVisible == true) {
                remove(videoFragment)
                commit()
                return
            }
            val draftFragment = supportFragmentManager.findFragmentByTag("draft")
            if (draftFragment?.isVisible == true) {
                remove(draftFragment)
                commit()
                return
            }
        }
        super.onBackPressed()

    }

    /**
     * After payment the exam moves to status "2", which also makes a second hand-in tap show the
     * toast. The current fragment receives status 2, and a running timer is stopped and reset to
     * zero.
     */
    override fun onPaySuccess() {
        super.onPaySuccess()
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show()
        mSlExamBean.correctStatus = "2"
        setStatus(2)
        mDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                mTvTime.text = "00:00:00"
            }
        }
    }

    /**
     * Light palette for the activity's header, action bar and settings panel; fragment content is
     * recoloured separately through refreshLightMode.
     */
    private fun setLightMode() {
        mConstExercise.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        mSlExerciseHead.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        mSlExerciseHead.setTitleColor(ContextCompat.getColor(this, R.color.blackMain))
        mIvBack.setImageResource(R.mipmap.icon_back_black)
        mRlFeature.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        mIvTime.setImageResource(R.mipmap.icon_time)
        mTvTime.setTextColor(ContextCompat.getColor(this, R.color.black1E1E1E))
        mIvCorrect.setImageResource(R.mipmap.icon_jiucuo)
        mIvQuestions.setImageResource(R.mipmap.icon_questions_red)
        mIvFavor.setImageResource(R.drawable.sel_collection)
        mIvDownload.setImageResource(R.mipmap.icon_dl)
        mIvHandin.setImageResource(R.mipmap.icon_handin)
        mTvHandin.setTextColor(ContextCompat.getColor(this, R.color.blackMain))
        mTvDownload.setTextColor(ContextCompat.getColor(this, R.color.blackMain))
        mTvFavor.setTextColor(ContextCompat.getColor(this, R.color.blackMain))
        mTvCorrect.setTextColor(ContextCompat.getColor(this, R.color.blackMain))
        mTvQuestions.setTextColor(ContextCompat.getColor(this, R.color.redE56865))
        mIvSetting.setImageResource(R.mipmap.icon_settings)
        mConsSetting.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_r10_white))
        mTvSmall.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt))
        mTvMiddle.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt))
        mTvLarge.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt))
        mTvScrVer.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt))
        mTvScrFull.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt))
        mTvScrHor.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt))
    }

    /**
     * Dark counterpart of setLightMode that recolours the same views, so switching back and forth
     * leaves no view in the other palette.
     */
    private fun setDarkMode() {
        mConstExercise.setBackgroundColor(ContextCompat.getColor(this, R.color.black202126))
        mSlExerciseHead.setBackgroundColor(ContextCompat.getColor(this, R.color.black3E3E4E))
        mSlExerciseHead.setTitleColor(ContextCompat.getColor(this, R.color.white))
        mIvBack.setImageResource(R.mipmap.icon_back_white)
        mRlFeature.setBackgroundColor(ContextCompat.getColor(this, R.color.black3E3E4E))
        mIvTime.setImageResource(R.mipmap.icon_time_white)
        mTvTime.setTextColor(ContextCompat.getColor(this, R.color.gray_999999))
        mIvCorrect.setImageResource(R.mipmap.icon_jiucuo_white)
        mIvQuestions.setImageResource(R.mipmap.icon_questions_white)
        mIvFavor.setImageResource(R.drawable.sel_collection_white)
        mIvDownload.setImageResource(R.mipmap.icon_dl_white)
        mIvHandin.setImageResource(R.mipmap.icon_handin_white)
        mTvHandin.setTextColor(ContextCompat.getColor(this, R.color.gray_999999))
        mTvDownload.setTextColor(ContextCompat.getColor(this, R.color.gray_999999))
        mTvFavor.setTextColor(ContextCompat.getColor(this, R.color.gray_999999))
        mTvCorrect.setTextColor(ContextCompat.getColor(this, R.color.gray_999999))
        mTvQuestions.setTextColor(ContextCompat.getColor(this, R.color.gray_999999))
        mIvSetting.setImageResource(R.mipmap.icon_settings_white)
        mConsSetting.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_r10_3e3e4e))
        mTvSmall.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt_white))
        mTvMiddle.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt_white))
        mTvLarge.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt_white))
        mTvScrVer.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt_white))
        mTvScrFull.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt_white))
        mTvScrHor.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt_white))
    }

}
