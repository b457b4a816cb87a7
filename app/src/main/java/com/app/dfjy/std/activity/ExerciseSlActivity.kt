/*
 * Runs one exercise screen: a mode fragment (vertical, full or horizontal) fills fModeContainer,
 * and overlay fragments such as correction and draft are stacked in exerciseContainer. Font size,
 * light or dark mode and the current mode live in activity fields, and every change is pushed only
 * to the fragment for the current mode. Switching mode copies answers from mPreFragment into the
 * newly shown fragment before mPreMode and mPreFragment are moved on, so those steps must stay in
 * that order. Handing in opens a pay dialog, pay() sends the order, and onPaySuccess marks the
 * exercise submitted and stops the elapsed-time ticker.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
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
import com.app.dfjy.std.apiurl.OrderApi
import com.app.dfjy.std.apiurl.ShenlunApi
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.BillInfo
import com.app.dfjy.std.bean.SlFModeBean
import com.app.dfjy.std.bean.SlPayItemBean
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
import com.app.dfjy.std.request.FavorSlRequest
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
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor

/**
 * Extends BaseNetWorkActivity, which provides the onPaySuccess hook overridden below. It
 * implements View.OnClickListener so that every button registered in onCreate goes through the
 * single onClick switch on the view id.
 */
class ExerciseSlActivity : BaseNetWorkActivity(), View.OnClickListener {

    companion object {
        /**
         * Stores projectId and subjectId as extras. mProjectId and mSubjectId read them lazily and
         * send them with the favor, unfavor and order requests.
         */
        @JvmStatic
        fun start(
            context: Context,
            projectId: String,
            subjectId: String
        ) {
            val starter = Intent(context, ExerciseSlActivity::class.java)
            starter.putExtra("projectId", projectId)
            starter.putExtra("subjectId", subjectId)
            context.startActivity(starter)
        }
    }

    /**
     * Every view below is bound with findViewById in onCreate, after the mode fragment has been
     * added. The fields are lateinit, so none of them may be touched before that point.
     */
    lateinit var mIvBack: ImageView
    lateinit var mSlExerciseHead: HeadView
    lateinit var mIvTime: ImageView
    lateinit var mTvTime: TextView
    lateinit var mLlcorrect: LinearLayout
    lateinit var mIvCorrect: ImageView
    lateinit var mTvCorrect: TextView
    lateinit var mIvSetting: ImageView
    lateinit var mConsSetting: ConstraintLayout
    lateinit var mLlQuestions: LinearLayout
    lateinit var mIvQuestions: ImageView
    lateinit var mTvQuestions: TextView
    lateinit var mTvSmall: TextView
    lateinit var mTvMiddle: TextView
    lateinit var mTvLarge: TextView
    lateinit var mTvScrVer: TextView
    lateinit var mTvScrFull: TextView
    lateinit var mTvScrHor: TextView
    lateinit var mLlFavor: LinearLayout
    lateinit var mIvFavor: ImageView
    lateinit var mTvFavor: TextView
    lateinit var mLlDownload: LinearLayout
    lateinit var mIvDownload: ImageView
    lateinit var mTvDownload: TextView
    lateinit var mLlHandin: LinearLayout
    lateinit var mIvHandin: ImageView
    lateinit var mTvHandin: TextView
    /**
     * The checked state of this switch means light mode (1), and unchecked means dark mode (2).
     * See its listener in onCreate.
     */
    lateinit var mSwLight: SwitchView

    /**
     * These two containers are recoloured by setLightMode and setDarkMode, along with the header
     * and the icons.
     */
    lateinit var mRlFeature: RelativeLayout
    lateinit var mConstExercise: ConstraintLayout

    /**
     * One fragment per mode. A fragment is created the first time its mode is chosen. After that
     * the mode handlers only show it again, unless the fragment manager has no fragment under its
     * tag, in which case a new one replaces the field.
     */
    private var mFullFragment: SlFullFragment?=null
    private var mVerFragment: SlVerFragment?=null
    private var mHorFragment: SlHorFragment?=null

    /**
     * Built once with mSlBean and then reused. The ll_correct handler adds it again or only shows
     * it, depending on isAdded.
     */
    private var mCorrectFragment: CorrectSlFragment?=null
    private var mDraftFragment: DraftFragment?=null

    /**
     * The elapsed-time subscription. It is disposed both in onDestroy and after a successful
     * payment, so the ticker stops writing to mTvTime.
     */
    private var mDisposable: Disposable? = null

    /**
     * Set when the activity instance is constructed. The ticker shows the time since this moment,
     * so every new instance starts counting from zero.
     */
    private var mIntoExerciseTime = System.currentTimeMillis()

    /**
     * Loaded on first use, when the settings panel is opened. The panel grows in with this
     * animation.
     */
    val mBigAnimation by lazy {
        AnimationUtils.loadAnimation(this, R.anim.scaley_big)
    }

    /**
     * Plays when the settings panel closes. A listener on it hides the panel once the animation
     * ends.
     */
    val mSmallAnimation by lazy {
        AnimationUtils.loadAnimation(this, R.anim.scaley_small)
    }

    /**
     * 1 竖屏模式  2 完整模式  3 横屏模式
     */
    private val TAG_MODE_VER = "mode_ver"
    /**
     * These tags are looked up with findFragmentByTag in the mode handlers to decide between
     * adding a new fragment and showing an existing one.
     */
    private val TAG_MODE_FULL = "mode_full"
    private val TAG_MODE_HOR = "mode_hor"
    /**
     * mPreFragment is the mode fragment currently on screen and mPreMode is its mode number.
     * getModeDatas casts mPreFragment according to mPreMode, so the two must always be assigned
     * together.
     */
    lateinit var mPreFragment: Fragment
    var mPreMode = 1
    /**
     * 1 is small, 2 is middle and 3 is large, matching tvSmall, tvMiddle and tvLarge. The value is
     * saved per user by setFontConfigSelect.
     */
    private var mFontSize =2

    //1 浅色模式
    private var mLightMode = 1
    /**
     * The current mode: 1 vertical, 2 full, 3 horizontal. Unlike mLightMode, which starts at 1 on
     * every launch, this value is saved per user whenever it is switched.
     */
    private var mFmode = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise_sl)
        // The key includes the user id, so each user keeps a separate font size. The default is 2
        // (middle) when nothing has been saved.
        mFontSize=SPUtil.getInt("fontSize"+SPUtil.getUserId(),2)
        // When AppStatusManager reports -1, onCreate returns right after setContentView. No
        // fragment is added and no view is bound.
        var appStatus = AppStatusManager.getInstance().appStatus//应用状态
        if (appStatus == -1) {
            LogHelper.d("打开崩溃，重启--")
            return
        }

        // The mode handlers in onClick save the chosen mode with SPUtil.putInt. This reads the
        // saved mode back.
        mFmode = SPUtil.getFragmentModeSl()
        // Each branch creates the fragment for the saved mode using the stored font size and
        // mLightMode, which is always 1 at this point. It records the fragment as mPreFragment and
        // mPreMode. It then requests portrait for modes 1 and 2, or landscape for mode 3, but only
        // when the current orientation differs.
        when (mFmode) {
            1 -> {
                //竖屏
                if (mVerFragment == null) {
                    mVerFragment = SlVerFragment.newInstance(mFontSize, mLightMode)
                }
                addFragment(R.id.fModeContainer, mVerFragment,  TAG_MODE_VER)
                mPreFragment = mVerFragment!!
                mPreMode=mFmode
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏状态下
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
            2 -> {
                //完整
                if (mFullFragment == null) {
                    mFullFragment = SlFullFragment.newInstance(mFontSize, mLightMode)
                }
                addFragment(R.id.fModeContainer, mFullFragment,  TAG_MODE_FULL)
                mPreFragment = mFullFragment!!
                mPreMode=mFmode
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏状态下
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
            3 -> {
                if (mHorFragment == null) {
                    mHorFragment = SlHorFragment.newInstance(mFontSize, mLightMode)
                }
                addFragment(R.id.fModeContainer, mHorFragment, TAG_MODE_HOR)
                mPreFragment = mHorFragment!!
                mPreMode=mFmode
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    //竖屏状态下
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }
        }

        // Views are bound only after the mode fragment has been added above.
        mConstExercise = findViewById(R.id.constExercise)
        mSlExerciseHead=findViewById(R.id.slExerciseHead)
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

        // All listeners set here lead into onClick. The light switch instead uses its own listener
        // further down.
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

        // setFontConfigSelect writes mFontSize back to preferences as well as highlighting the
        // option, so the value just read is saved again unchanged.
        setFontConfigSelect()
        setFmodeSelect()

        // The title falls back to the default text when questionStems is null (through the elvis)
        // and also when it is an empty string (through the isNotEmpty check).
        var titleName = "知识点刷题"
        val questionStems = mSlBean?.qwmEssay?.questionStems ?: "知识点刷题"
        if (questionStems.isNotEmpty()) {
            titleName = questionStems
        }
        //未交卷时计时
        if (mSlBean.correctStatus == "1") {
            mDisposable = Flowable.interval(1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val durationTime = System.currentTimeMillis() - mIntoExerciseTime
                    mTvTime.text = DateUtil.getVideoDurationTime(durationTime)
                }
        } else {
            // An exercise that was already handed in shows a zero clock and starts no ticker.
            mTvTime.text = "00:00:00"
        }

        // The selected state picks the image from the sel_collection selector, which is set in
        // setLightMode. A value of "1" means the question is already favourited.
        mIvFavor.isSelected = (mSlBean.isCollect == "1")
        mSlExerciseHead.setTitle(titleName)
        // Recolours the activity and then passes the new mode only to the fragment for mFmode. The
        // other mode fragments receive mLightMode later, through setModeDatas or newInstance, when
        // they are shown.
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
     * Kept so that a second tap on hand-in can dismiss a dialog that is still showing before a new
     * one is built.
     */
    private var mPayDialog: ShenlunPayTypeDialog? = null

    /**
     * Disposes the ticker so that it stops posting updates to mTvTime after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mDisposable != null && !mDisposable!!.isDisposed) {
            mDisposable!!.dispose()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_exercise_back -> {
                finish()
            }
            // Added to exerciseContainer under the tag "correct" the first time it is opened, and
            // only shown on later taps. backToActivity and onBackPressed remove it when it is
            // visible, after which isAdded is false and the next tap adds it again.
            // commitAllowingStateLoss lets this commit run even after the state has been saved.
            R.id.ll_correct -> {
                if (mCorrectFragment == null) {
                    mCorrectFragment = CorrectSlFragment.newInstance(mSlBean)
                }
                val beginTransaction = supportFragmentManager.beginTransaction()
                if (mCorrectFragment!!.isAdded) {
                    beginTransaction.show(mCorrectFragment!!)
                } else {
                    beginTransaction.add(R.id.exerciseContainer, mCorrectFragment!!, "correct")
                }
                beginTransaction.commitAllowingStateLoss()
            }

            // Returns at once when fileUrl is null. The saved name is the text after the last '/'.
            // For example, ".../files/a.pdf" gives "a.pdf". A URL with no '/' gives lastIndexOf
            // -1, so substring(0) keeps the whole URL. When queryFile finds the name in
            // "document", only a toast is shown; otherwise the download starts through the
            // application instance.
            R.id.ll_download -> {
                var url = mSlBean.fileUrl ?: return
                val suffix = url.substring(url.lastIndexOf("/") + 1)
                val isExist = queryFile(
                    this,
                    "document",
                    suffix
                )
                if (isExist != null) {
                    Toast.makeText(this, "文件已存在，请到离线缓存查看", Toast.LENGTH_SHORT).show()
                } else {// 如果文件不存在
                    DownloadFactory2(BaseAPP.getInstance()).download(
                        url,
                        suffix,
                        "document",
                        true
                    )
                }
            }
            R.id.draft -> {
                intoDraft()
            }
            // A null or empty isCollect is first normalised to "0". After that, only "0" calls
            // favorQuestion, and any other value, such as "1", calls disFavorQuestion. This
            // handler does not change isCollect after sending the request.
            R.id.ll_favor -> {

                if (mSlBean.isCollect.isNullOrEmpty()) {
                    mSlBean.isCollect = "0"
                }

                if (mSlBean.isCollect == "0") {
                    //未收藏 就收藏
                    favorQuestion()
                } else {
                    //已收藏 取消收藏
                    disFavorQuestion()
                }

            }

            // correctStatus must parse as an integer here. A value of 2, which the comment below
            // describes as handed in, stops with a toast.
            R.id.ll_handin -> {
                //交卷
                if (mSlBean.correctStatus.toInt() != 1) {
                    //状态值 correctStatus  1未交卷 2已交卷
                    Toast.makeText(this, "已经交过卷", Toast.LENGTH_SHORT).show()
                    return
                }

                val dsQuestions = mSlBean.qwmEssay.qwmEssayQuestions

                // Builds one pay item per essay question, in order and all checked, named "问题1",
                // "问题2" and so on. pay() maps item i back to qwmEssayQuestions[i] and to
                // getContent(i), so this list must keep the same order and length as the
                // questions.
                val payItemList = arrayListOf<SlPayItemBean>()
                dsQuestions.forEachIndexed { index, qwmEssayQuestionsBean ->
                    //问答总数
                    val questionNo = index + 1

                    payItemList.add(SlPayItemBean().apply {
                        price = qwmEssayQuestionsBean.price
                        name = "问题$questionNo"
                        isChcek = true
                        essayQuestionId = qwmEssayQuestionsBean.essayQuestionId
                        essayStudentDetailId = qwmEssayQuestionsBean.essayStudentDetailId
                    })
                }

                // Dismisses a dialog left over from an earlier tap before a new one replaces the
                // field.
                mPayDialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }

                // The dialog calls back with the chosen pay type and the item list, where the user
                // may have unchecked some items. pay() then sends only the checked ones.
                mPayDialog = ShenlunPayTypeDialog(this)
                    .setOnPayTypeListener { payType, list ->
                        pay(payType, list)
                    }
                    .setPayItemList(payItemList)

                mPayDialog!!.show()
            }

            // Sends an empty essayId when the essay or its id is null.
            R.id.ll_question -> {
                val essayId = mSlBean?.qwmEssay?.essayId ?: ""
                QuestionsActivity.start(this, "4", essayId,"")
            }
            // The three font buttons share one pattern: set mFontSize, save and highlight it, then
            // resize only the fragment for the current mode.
            R.id.tvLarge -> {
                mFontSize = 3
                setFontConfigSelect()
                when(mFmode) {
                    1-> mVerFragment?.refreshFontSize(mFontSize)
                    2-> mFullFragment?.refreshFontSize(mFontSize)
                    3->  mHorFragment?.refreshFontSize(mFontSize)
                }
            }
            R.id.tvMiddle -> {
                mFontSize = 2
                setFontConfigSelect()
                when(mFmode) {
                    1-> mVerFragment?.refreshFontSize(mFontSize)
                    2-> mFullFragment?.refreshFontSize(mFontSize)
                    3->  mHorFragment?.refreshFontSize(mFontSize)
                }
            }
            R.id.tvSmall -> {
                mFontSize = 1
                setFontConfigSelect()
                when(mFmode) {
                    1-> mVerFragment?.refreshFontSize(mFontSize)
                    2-> mFullFragment?.refreshFontSize(mFontSize)
                    3->  mHorFragment?.refreshFontSize(mFontSize)
                }
            }
            // The order matters in all three mode handlers. The steps are: mark the option, save
            // the mode per user, hide every fragment, then add or show the target. Next,
            // getModeDatas reads the answers from mPreFragment, which is still the previous mode's
            // fragment, and hands them over with the font size and light mode. Only after that do
            // mPreMode and mPreFragment move on. For example, going from vertical to full casts
            // mPreFragment to SlVerFragment and copies its data into the SlFullFragment.
            R.id.tv_scr_full -> {
                mFmode = 2
                setFmodeSelect()
                SPUtil.putInt("fragmentModeSl" +StudentsInfo.getInstance().userId, mFmode)
                hideOtherFragment()
                if (supportFragmentManager.findFragmentByTag(TAG_MODE_FULL) == null) {
                    //还没初始化
                    mFullFragment  = SlFullFragment.newInstance(mFontSize, mLightMode)
                    addFragment(R.id.fModeContainer, mFullFragment,  TAG_MODE_FULL)
                } else {
                    showFragment(mFullFragment!!)
                }
                val modeDatas = getModeDatas()
                (mFullFragment as SlFullFragment).setModeDatas(
                    modeDatas,
                    mFontSize,
                    mLightMode
                )

                // Full mode is shown in portrait, so a landscape screen is asked to rotate.
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏状态下
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
                mPreMode = mFmode
                mPreFragment = mFullFragment!!
            }
            // The same sequence as full mode, except that portrait is requested before the data is
            // copied rather than after.
            R.id.tv_scr_ver -> {
                //竖屏详情
                mFmode = 1
                setFmodeSelect()
                SPUtil.putInt("fragmentModeSl" +StudentsInfo.getInstance().userId, mFmode)
                hideOtherFragment()
                if (supportFragmentManager.findFragmentByTag(TAG_MODE_VER) == null) {
                    //还没初始化
                    mVerFragment = SlVerFragment.newInstance(mFontSize, mLightMode)
                    addFragment(R.id.fModeContainer, mVerFragment, TAG_MODE_VER)
                } else {
                    showFragment(mVerFragment!!)
                }
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏状态下
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
                val modeDatas = getModeDatas()
                (mVerFragment as SlVerFragment).setModeDatas(
                    modeDatas,
                    mFontSize,
                    mLightMode
                )
                mPreMode = mFmode
                mPreFragment = mVerFragment!!
            }
            // Horizontal mode requests landscape only when the screen is currently in portrait.
            R.id._tv_scr_hor -> {
                //横屏
                mFmode = 3
                setFmodeSelect()
                SPUtil.putInt("fragmentModeSl" +StudentsInfo.getInstance().userId, mFmode)
                hideOtherFragment()
                if (supportFragmentManager.findFragmentByTag(TAG_MODE_HOR) == null) {
                    //还没初始化
                    mHorFragment = SlHorFragment.newInstance(mFontSize, mLightMode)
                    addFragment(R.id.fModeContainer, mHorFragment, TAG_MODE_HOR)
                } else {
                    showFragment(mHorFragment!!)
                }
                val modeDatas = getModeDatas()
                (mHorFragment as SlHorFragment).setModeDatas(
                    modeDatas,
                    mFontSize,
                    mLightMode
                )
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    //竖屏状态下
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
                mPreMode = mFmode
                mPreFragment = mHorFragment!!
            }

            // When the panel is GONE, it is shown and grows in. Otherwise the shrink animation
            // starts, and its listener hides the panel in onAnimationEnd. The animation only runs
            // on later frames, so the listener is in place before it finishes. Each close replaces
            // the listener on the same shared Animation.
            R.id.ivSetting -> {
                if (mConsSetting.visibility == View.GONE) {
                    mConsSetting.visibility = View.VISIBLE
                    mConsSetting.startAnimation(mBigAnimation)
                } else {
                    mConsSetting.startAnimation(mSmallAnimation)
                    mSmallAnimation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation?) {}
                        override fun onAnimationEnd(animation: Animation?) {
                            mConsSetting.visibility = View.GONE
                        }
                        override fun onAnimationStart(animation: Animation?) {}
                    })
                }
            }
        }
    }

    /**
     * The draft page is added to exerciseContainer under the tag "draft" when the manager has
     * none, and the existing one is shown otherwise. Unlike the correction page, this uses a plain
     * commit.
     */
    private fun intoDraft() {
        if (supportFragmentManager.findFragmentByTag("draft") == null) {
            //还没初始化
            mDraftFragment = DraftFragment.newInstance()
            addFragment(R.id.exerciseContainer, mDraftFragment, "draft")
        } else {
            val beginTransaction = supportFragmentManager.beginTransaction()
            beginTransaction.show(supportFragmentManager.findFragmentByTag("draft")!!)
            beginTransaction.commit()
        }

    }

    /**
     * Returns the answers held by the fragment named by mPreMode, or null when mPreMode is outside
     * 1..3. The cast throws if mPreFragment does not match mPreMode, which is why both are always
     * set together.
     */
    private fun getModeDatas(): List<SlFModeBean>? {
        var modeDatas: List<SlFModeBean>? = null
            when(mPreMode) {
                1 -> {
                    val slVerFragment = mPreFragment as SlVerFragment
                    modeDatas = slVerFragment.getModeDatas()
                }
                2 -> {
                    val slFullFragment = mPreFragment as SlFullFragment
                    modeDatas = slFullFragment.getModeDatas()
                }
                3 -> {
                    val slHorFragment = mPreFragment as SlHorFragment
                    modeDatas = slHorFragment.getModeDatas()
                }
            }
        return modeDatas
    }

    /**
     * Hides every fragment the manager holds in one transaction, including visible correction or
     * draft overlays, not only the other mode fragments.
     */
    private fun hideOtherFragment() {
       val list= supportFragmentManager.fragments
        val beginTransaction = supportFragmentManager.beginTransaction()
        list.forEach {
            beginTransaction.hide(it)
        }
        beginTransaction.commit()
    }

    private fun showFragment(show: Fragment) {
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.show(show)
        beginTransaction.commit()
    }

    /**
     * Sends collectType "1" with the essay, project, subject and user ids. ExerciseSlFavorObserver
     * receives the response with this activity.
     */
    private fun favorQuestion() {
        val favorKgRequest = FavorSlRequest().apply {
            accountId = SPUtil.getAgentAccount()
            collectType = "1"
            essayId = mSlBean.qwmEssay.essayId
            projectId = mProjectId
            subjectId = mSubjectId
            userId = StudentsInfo.getInstance().userId
        }
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ShenlunApi::class.java).favorShenlun(favorKgRequest),
            ExerciseSlFavorObserver(this)
        )
    }

    /**
     * The arguments are positional and must match the order of disFavorShenlun. Unlike the favor
     * request, this one also sends essayStudentDetailId.
     */
    private fun disFavorQuestion() {
        val agentAccount = SPUtil.getAgentAccount()
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ShenlunApi::class.java)
                .disFavorShenlun(
                    agentAccount,
                    "1",
                    mSlBean.qwmEssay.essayId,
                    mProjectId,
                    mSubjectId,
                    mSlBean.essayStudentDetailId,
                    StudentsInfo.getInstance().userId
                ),
            ExerciseSlDisFavorObserver(this)
        )
    }

    /**
     * Both are read from the extras that start() puts in. They are null when the activity was
     * launched without those extras.
     */
    val mProjectId by lazy {  intent.getStringExtra("projectId")}
    val mSubjectId by lazy {  intent.getStringExtra("subjectId")}
    /**
     * Created on first access by invoking a new ExerciseSlMSlBeanProvider. The same object is then
     * kept for the life of the activity and changed in place, through isCollect and correctStatus.
     */
    val mSlBean  by lazy { ExerciseSlMSlBeanProvider()() }

    /**
     * Removes the answer card, correction and draft pages in one transaction, but only those that
     * are visible at this moment. Hidden ones stay in the manager.
     */
    fun backToActivity() {
        //移除答题卡、纠错、草稿页面
        var beginTransaction = supportFragmentManager.beginTransaction()

        val find = supportFragmentManager.findFragmentByTag("answerCard")
        if (find != null && find.isVisible) {
            beginTransaction.remove(find)
        }

        val findCorrect = supportFragmentManager.findFragmentByTag("correct")
        if (findCorrect != null && findCorrect.isVisible) {
            beginTransaction.remove(findCorrect)
        }

        val findDraft = supportFragmentManager.findFragmentByTag("draft")
        if (findDraft != null && findDraft.isVisible) {
            beginTransaction.remove(findDraft)
        }
        beginTransaction.commit()
    }

    /**
     * Saves the size under the same per-user key that onCreate reads. For values 1 to 3, exactly
     * one of the three options ends up selected.
     */
    private fun setFontConfigSelect() {
        SPUtil.putInt("fontSize"+SPUtil.getUserId(), mFontSize)
        mTvSmall.isSelected = (mFontSize == 1)
        mTvMiddle.isSelected = (mFontSize == 2)
        mTvLarge.isSelected = (mFontSize == 3)
    }

    /**
     * Selecting an option switches its text to the selected colour of the tab_selector_txt state
     * list set in the light and dark methods.
     */
    private fun setFmodeSelect() {
        mTvScrVer.isSelected = (mFmode == 1)
        mTvScrFull.isSelected = (mFmode == 2)
        mTvScrHor.isSelected = (mFmode == 3)
    }

    /**
     * For each checked item at index i, this uses qwmEssayQuestions[i] for the ids and the price,
     * and the current mode fragment's getContent(i) for the answer, or "" if that fragment is
     * null. Inside this branch isPayFlag is always "1". For example, if items 1 and 3 are checked
     * with ids 11 and 33, questionIds becomes "11,33,", and the trailing comma is cut to "11,33".
     * The cut assumes at least one item is checked.
     */
    private fun pay(payType: String, payList: List<SlPayItemBean>) {
        val dsQuestions = mSlBean.qwmEssay.qwmEssayQuestions

        var questionIds: StringBuilder = StringBuilder("")
        var questionContent: StringBuilder = StringBuilder("")
        val detailsList = arrayListOf<SlAddOrderRequest.DetailsBean>()
        payList.forEachIndexed { index, mQuestionPayBean ->
            //问答总数
            val questionNo = index + 1
            if (mQuestionPayBean.isChcek) {
                val bean =
                    dsQuestions[index]
                val questionId = bean.essayQuestionId
                val remark = "问题$questionNo【${bean.price}元】"

                questionIds.append(questionId + ",")
                questionContent.append(remark + ",")
                detailsList.add(SlAddOrderRequest.DetailsBean().apply {
                    essayId = bean.essayId
                    essayQuestionId = mQuestionPayBean.essayQuestionId
                    essayStudentDetailId = mQuestionPayBean.essayStudentDetailId
                    isPayFlag = if (mQuestionPayBean.isChcek) { "1" } else { "0" }

                    answer = "0"
                    when (mFmode) {
                        1-> answer = mVerFragment?.getContent(index)?: ""
                        2 -> answer = mFullFragment?.getContent(index)?: ""
                        3 -> answer = mHorFragment?.getContent(index)?: ""
                    }
                })
            }
        }
        val sbQuestionIds = questionIds.toString()
        val sbQuestionContent = questionContent.toString()

        val orderSlRequest = SlAddOrderRequest().apply {
            details = detailsList
            accountId = SPUtil.getAgentAccount()
            essayId = mSlBean.qwmEssay.essayId
            // Both ids are strings in the bean and must parse as Long, or toLong throws.
            essayStudentDetailId = mSlBean.essayStudentDetailId.toLong()
            essayStudentId = mSlBean.essayStudentId.toLong()
            orderSource = "1"
            this.payType = payType
            subjectId = mSubjectId
            projectId = mProjectId
            userId = StudentsInfo.getInstance().userId
            qwmEssayQuestions = sbQuestionIds.substring(0, sbQuestionIds.length - 1)
            questionStems = "string"
            this.questionContent = sbQuestionContent.substring(0, sbQuestionContent.length - 1)
        }
        // ExerciseSlPayObserver receives the order response with this activity.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(OrderApi::class.java).addOrdeEssay(orderSlRequest),
            ExerciseSlPayObserver(this)
        )
    }

    /**
     * Setting correctStatus to "2" makes later hand-in taps show the "already handed in" toast.
     * The grey tint is separate from imageResource, so it survives a later light or dark recolour.
     * Only the current mode fragment gets setStatus(2). The ticker is stopped and the clock reset
     * only if it was still running.
     */
    override fun onPaySuccess() {
        super.onPaySuccess()
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show()

        mSlBean.correctStatus = "2"
        mIvHandin.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.grayABABAB))
        setStatus(2)

        if (mDisposable != null && !mDisposable!!.isDisposed) {
            mDisposable!!.dispose()
            mTvTime.text = "00:00:00"
        }
    }

    /**
     * Copies payBillNo into prepayid, along with noncestr, timestamp and sign, turning null or
     * empty values into "". The resulting WxpayInfo is handed to WxPayUtils.
     */
    fun payWx(
        billInfo: BillInfo
    ) {
        val payInfo = WxpayInfo().apply {
            prepayid =
                if (TextUtils.isEmpty(
                        billInfo.payBillNo
                    )
                ) {
                    ""
                } else {
                    billInfo.payBillNo
                }
            noncestr =
                if (TextUtils.isEmpty(billInfo.noncestr)
                ) {
                    ""
                } else {
                    billInfo.noncestr
                }
            timestamp =
                if (TextUtils.isEmpty(billInfo.timestamp)
                ) {
                    ""
                } else {
                    billInfo.timestamp
                }
            sign =
                if (TextUtils.isEmpty(billInfo.sign)) {
                    ""
                } else {
                    billInfo.sign
                }
        }
        WxPayUtils.getInstance(this).pay(payInfo)
    }

    /**
     * Forwards the status only to the fragment for mFmode, the same as the font and light updates.
     */
    fun setStatus(status: Int) {
        when (mFmode) {
            1 -> mVerFragment?.setReviewStatus(status)
            2 -> mFullFragment?.setReviewStatus(status)
            3-> mHorFragment?.setReviewStatus(status)
        }
    }

    /**
     * Each press closes one visible overlay, checked in this order: answerCard, correct, video,
     * draft. For example, with both correct and draft visible, the first press removes correct and
     * the second removes draft. Only when none is visible does the default back handling run.
     */
    override fun onBackPressed() {
        val beginTransaction = supportFragmentManager.beginTransaction()
        val find = supportFragmentManager.findFragmentByTag("answerCard")
        if (find != null && find.isVisible) {
            beginTransaction.remove(find)
            beginTransaction.commit()
            return
        }

        val findCorrect = supportFragmentManager.findFragmentByTag("correct")
        if (findCorrect != null && findCorrect.isVisible) {
            beginTransaction.remove(findCorrect)
            beginTransaction.commit()
            return
        }

        val findVideo = supportFragmentManager.findFragmentByTag("video")
        if (findVideo != null && findVideo.isVisible) {
            beginTransaction.remove(findVideo)
            beginTransaction.commit()
            return
        }

        val findDraft = supportFragmentManager.findFragmentByTag("draft")
        if (findDraft != null && findDraft.isVisible) {
            beginTransaction.remove(findDraft)
            beginTransaction.commit()
            return
        }

        super.onBackPressed()
    }

    /**
     * The favourite icon gets a selector drawable, so its isSelected state keeps showing. The
     * option texts get colour state lists, so the selected font and mode options stay highlighted.
     */
    private fun setLightMode() {
        mConstExercise.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        mSlExerciseHead.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        mSlExerciseHead.setTitleColor(ContextCompat.getColor(this, R.color.blackMain))
        mIvBack.setImageResource(R.mipmap.icon_back_black)
        mRlFeature.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        mIvTime.imageResource = R.mipmap.icon_time
        mTvTime.textColor = ContextCompat.getColor(this, R.color.black1E1E1E)
        mIvCorrect.imageResource = R.mipmap.icon_jiucuo
        mIvQuestions.imageResource = R.mipmap.icon_questions_red
        mIvFavor.imageResource = R.drawable.sel_collection
        mIvDownload.imageResource= R.mipmap.icon_dl
        mIvHandin.imageResource= R.mipmap.icon_handin
        mTvHandin.textColor = ContextCompat.getColor(this, R.color.blackMain)
        mTvDownload.textColor = ContextCompat.getColor(this, R.color.blackMain)
        mTvFavor.textColor = ContextCompat.getColor(this, R.color.blackMain)
        mTvCorrect.textColor = ContextCompat.getColor(this, R.color.blackMain)
        mTvQuestions.textColor = ContextCompat.getColor(this, R.color.redE56865)

        mIvSetting.imageResource= R.mipmap.icon_settings
        mConsSetting.background = ContextCompat.getDrawable(this, R.drawable.shape_r10_white)
        mTvSmall.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt))
        mTvMiddle.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt))
        mTvLarge.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt))
        mTvScrVer.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt))
        mTvScrFull.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt))
        mTvScrHor.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt))
    }

    /**
     * Mirrors setLightMode with dark backgrounds, white icons and the tab_selector_txt_white state
     * lists, which keep the selected options distinct in dark mode.
     */
    private fun setDarkMode() {
        mConstExercise.setBackgroundColor(ContextCompat.getColor(this, R.color.black202126))
        mSlExerciseHead.setBackgroundColor(ContextCompat.getColor(this, R.color.black3E3E4E))
        mSlExerciseHead.setTitleColor(ContextCompat.getColor(this, R.color.white))
        mIvBack.setImageResource(R.mipmap.icon_back_white)
        mRlFeature.setBackgroundColor(ContextCompat.getColor(this, R.color.black3E3E4E))
        mIvTime.setImageResource(R.mipmap.icon_time_white)
        mTvTime.textColor = ContextCompat.getColor(this, R.color.gray_999999)
        mIvCorrect.imageResource = R.mipmap.icon_jiucuo_white
        mIvQuestions.imageResource = R.mipmap.icon_questions_white
        mIvFavor.imageResource = R.drawable.sel_collection_white
        mIvDownload.imageResource = R.mipmap.icon_dl_white
        mIvHandin.imageResource = R.mipmap.icon_handin_white
        mTvHandin.textColor = ContextCompat.getColor(this, R.color.gray_999999)
        mTvDownload.textColor = ContextCompat.getColor(this, R.color.gray_999999)
        mTvFavor.textColor = ContextCompat.getColor(this, R.color.gray_999999)
        mTvCorrect.textColor = ContextCompat.getColor(this, R.color.gray_999999)
        mTvQuestions.textColor = ContextCompat.getColor(this, R.color.gray_999999)

        mIvSetting.imageResource= R.mipmap.icon_settings_white
        mConsSetting.background = ContextCompat.getDrawable(this, R.drawable.shape_r10_3e3e4e)
        mTvSmall.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt_white))
        mTvMiddle.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt_white))
        mTvLarge.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt_white))
        mTvScrVer.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt_white))
        mTvScrFull.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt_white))
        mTvScrHor.setTextColor(ContextCompat.getColorStateList(this, R.color.tab_selector_txt_white))
    }
}
