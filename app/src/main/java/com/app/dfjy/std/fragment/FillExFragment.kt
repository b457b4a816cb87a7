/*
 * Shows one fill-in-the-blank exercise question. It turns the question text and its "|"-separated
 * reference answer into text with "＿" blanks, gives that text and the blank positions to
 * FillBlankView, and switches between an answering state and an analysis state that sets the
 * student's answers against the correct ones. newInstance stores the question, initBundleData
 * reads it back, findViews caches the state views, and initView builds the blanks with SetFillData
 * before filling the header, grade and comment areas. The fields content, rangeList, answerNewList
 * and answers are shared: SetFillData, ReLodaData and ReLodaAnsData write them, and SetFillData2
 * and refreshLightMode read them. EventBus messages trigger SaveFill, which writes the typed
 * blanks back into the question bean, and update the comment count; grading and opening or closing
 * comments go through Retrofit requests.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import cn.droidlover.xrichtext.XRichText
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.CheckPDFActivity
import com.app.dfjy.std.activity.ExerciseActivity
import com.app.dfjy.std.activity.ExerciseAnalyseActivity
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.ComentGradeBean
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.PaySucBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.dialog.AnalyseCommentPopAdminMenu
import com.app.dfjy.std.dialog.CustomizeInputDialog
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CommonUtil
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.richSetText2
import com.app.dfjy.std.widgets.ExamBlankView.AnswerRange
import com.app.dfjy.std.widgets.ExamBlankView.FillBlankView
import com.example.verificationcodedemo.model.BaseBean
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response
import java.io.IOException

/**
 * Must be created through newInstance so that initBundleData finds the "question" argument. It
 * registers with EventBus in initView and unregisters in onDestroy, so every live instance
 * receives the events handled at the bottom.
 */
class FillExFragment : BaseFragment() {
    /**
     * Admin popup used to open or close comments on this question; at most one exists at a time,
     * and runnable hides it 10 seconds after it is shown.
     */
    private var mCommentPopMenu: AnalyseCommentPopAdminMenu? = null
    /**
     * The question being shown. Several of its fields are written back from here: myGrade,
     * gradeNum, gradeList, grade, isCheckAnalyse, isCorrect, qwmQuestionOptions, commentNum,
     * isAnswerSelfClear and the stored fillValue of each option.
     */
    var mQuestionBean: ExerciseBean.QwmQuestion? = null
    private lateinit var mViewLineTop: View
    private lateinit var mViewLineTop1: View
    private lateinit var mConsAna: ConstraintLayout
    private lateinit var mTvConfirm: TextView
    /**
     * One AnswerRange per blank, holding the start and end offsets of that blank's underscore run
     * inside content. Only SetFillData appends to it. The rebuild methods leave it as it is, and
     * the offsets stay valid because each blank always takes exactly as many characters as its
     * underscore run.
     */
    val rangeList: MutableList<AnswerRange> = ArrayList()
    /**
     * The value shown in each blank, in blank order: the stored answer cut to the blank's length,
     * or "" when the blank is unanswered.
     */
    val answerNewList: MutableList<String> = ArrayList()
    /**
     * The question text as rebuilt, with blanks or filled values at the positions in rangeList.
     */
    var content = "" //填空内容
    /**
     * Reference answers in blank order, split from referenceAnswer on "|". SetFillData only builds
     * blanks when their count equals the number of blanks.
     */
    var answers: MutableList<String> = ArrayList() //答案
    /**
     * Base text size. The analysis spans are drawn at size - 2, which is 14 dp. refreshFontSize
     * uses its own local size and does not change this field.
     */
    var size = 16
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * runnable runs there.
     */
    private val handler: Handler = Handler()
    /**
     * Posted by showItemPopMenu with a 10-second delay, and removed again when the menu is
     * replaced or the fragment is destroyed.
     */
    var runnable = Runnable {
        mCommentPopMenu?.hide()
    }
    /**
     * Light or dark mode as last given to refreshLightMode, where 1 selects the light palette. It
     * is passed on to toasts and to the popup menu.
     */
    private var mMode = 1
    /**
     * ViewPager2 position recorded when the comment screen is opened; onEvent(SucNoteBean) only
     * reacts to a status that carries this number. It stays -1 until comments are opened from this
     * page.
     */
    private var mCurrent = -1

    companion object {
        /**
         * Puts the question into the arguments as a Serializable under "question", the key that
         * initBundleData reads.
         */
        fun newInstance(qwmQuestion: ExerciseBean.QwmQuestion): FillExFragment {
            val args = Bundle()
            args.putSerializable("question", qwmQuestion)
            val fragment = FillExFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_exercise_fill
    }

    override fun initBundleData() {
        super.initBundleData()
        // The value is cast to a non-null type, so a fragment created without the "question"
        // argument throws here instead of running with a null question.
        val qwmQuestion: Any? = arguments?.getSerializable("question")
        mQuestionBean = qwmQuestion as ExerciseBean.QwmQuestion
    }

    /**
     * Caches the four views that switch between answering and analysis. They are lateinit, so this
     * must run before initView calls SetFillData.
     */
    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mViewLineTop1 = rootView.findViewById(R.id.viewLineTop1)
        mViewLineTop = rootView.findViewById(R.id.viewLineTop)
        mConsAna = rootView.findViewById(R.id.cons_ana)
        mTvConfirm = rootView.findViewById(R.id.tvConfirm)
    }

    override fun initView() {
        super.initView()
        // 注册
        EventBus.getDefault().register(this)
        // Runs first because it builds content, rangeList and answerNewList and sets
        // isCheckAnalyse. refreshLightMode, called further down, reads all of these.
        SetFillData()
        // tvType uses the score template only when scoreValue is non-empty; otherwise it shows the
        // plain fill-in label.
        val scoreValue = mQuestionBean?.scoreValue
        if (scoreValue.isNullOrEmpty()) {
            getView()?.findViewById<TextView>(R.id.tvType)?.setText(getString(R.string.sel_fill))
        } else {
            getView()?.findViewById<TextView>(R.id.tvType)?.let {
                it.text = String.format(
                    getString(R.string.sel_fill_score),
                    mQuestionBean?.scoreValue ?: ""
                )
            }
        }
        val difficultLevel = mQuestionBean?.difficultLevel
        // An empty or null level leaves the difficulty text blank. Any code other than "1" to "4"
        // falls back to "简单", so "7" reads the same as "1".
        val difficult = when {
            difficultLevel.isNullOrEmpty() -> {
                ""
            }
            else -> when (difficultLevel) {
                "1" -> "简单"
                "2" -> "中等"
                "3" -> "困难"
                "4" -> "专家"
                else -> "简单"
            }
        }
        getView()?.findViewById<TextView>(R.id.tvDifficult)?.apply {
            typeface = DisplayUtil.getTypefaceDinMedium(context)
        }
        getView()?.findViewById<TextView>(R.id.tvDifficult)?.text = difficult
        // A missing correct rate is passed on as "0" so that the view always gets a value.
        val correctRateDecimal = mQuestionBean?.correctRate ?: "0"
        val correctRate = DateUtil.subZeroAndDot(correctRateDecimal)
        getView()?.findViewById<TextView>(R.id.tvCorrectPercent)?.text = "$correctRate"
        // When the server sends no common wrong answer, "无" is shown.
        getView()?.findViewById<TextView>(R.id.tvWrong)?.text =
            mQuestionBean?.easyErrorSelect ?: "无"
        // 试题解析 referenceAnalysis 参考解析
        richSetText2(
            getView()!!.findViewById<XRichText>(R.id.tvAnalyseContent),
            mQuestionBean?.referenceAnalysis ?: ""
        )
        // 查看附件
        val attachment = mQuestionBean?.referenceAttachment ?: ""
        // The attachment row is shown only when referenceAttachment is non-empty; null counts as
        // empty through the elvis default.
        getView()?.findViewById<RelativeLayout>(R.id.rl_file)
            ?.setVisibility(if (attachment == "") View.GONE else View.VISIBLE)
        getView()?.findViewById<TextView>(R.id.tv_file_name)
            ?.setText(mQuestionBean?.attachmentName ?: "")
        // 知识点
        val firstKnowledgeName: String? = if (mQuestionBean?.thirdKnowledgeName ?: "" == "") {
            if (mQuestionBean?.secondKnowledgeName ?: "" == "") {
                mQuestionBean?.firstKnowledgeName ?: ""
            } else {
                mQuestionBean?.secondKnowledgeName ?: ""
            }
        } else {
            mQuestionBean?.thirdKnowledgeName ?: ""
        }
        getView()?.findViewById<TextView>(R.id.tv_point_info)?.setText(firstKnowledgeName)
        // 试题来源
        getView()?.findViewById<TextView>(R.id.tv_title_source_info)
            ?.setText(mQuestionBean?.titleSourceName ?: "")

        // Opens the reference attachment with its URL and display name from the bean. Empty
        // strings are passed when either is missing.
        getView()?.findViewById<RelativeLayout>(R.id.rl_file)?.let {
            it.click {
                LogHelper.d("点击文件rl_file")
                CheckPDFActivity.start(
                    context,
                    mQuestionBean?.referenceAttachment ?: "",
                    mQuestionBean?.attachmentName ?: "",
                    true
                )
            }
        }

        // Font size and light mode are only taken from the two known host activities; under any
        // other host the layout keeps its defaults. Any exception here is swallowed, so the rest
        // of initView still runs.
        try {
            val activity: FragmentActivity? = getActivity()
            if (activity is ExerciseActivity){
                refreshFontSize(activity.fontSize)
                refreshLightMode(activity.lightMode)
            }
            if (activity is ExerciseAnalyseActivity){
                refreshFontSize(activity.fontSize)
                refreshLightMode(activity.lightMode)
            }
        } catch (e : Exception){

        }
        // Moves from answering to analysis. It shows the dividers and the analysis panel, sets
        // isCheckAnalyse so that refreshLightMode keeps the analysis view, hides the button, and
        // rebuilds the text and the result lines.
        mTvConfirm.click {
            val activity: FragmentActivity? = getActivity()
            if (activity != null) {
                // The pager is looked up in the host activity by id. Its currentItem is the index
                // this question is reported under.
                val mViewPager = activity.findViewById<ViewPager2>(R.id.vpPractice)
                mViewLineTop.visibility = View.VISIBLE
                mViewLineTop1.visibility = View.VISIBLE
                mConsAna.visibility = View.VISIBLE
                mQuestionBean?.isCheckAnalyse = true
                mTvConfirm.visibility = View.GONE
                // reload = true makes SetFillData2 rebuild content from answerNewList and
                // recompute isCorrect from it, at the 14 dp span size.
                SetFillData2(true, (size - 2).toFloat())
                LogHelper.d("查看解析--")
                if (activity is ExerciseActivity){
                    // Only ExerciseActivity is told about the commit; under
                    // ExerciseAnalyseActivity the view changes locally only.
                    activity.clickCommit(mViewPager.currentItem)
                }
            }
        }

        // 初始化 设置评分与评分条数
        val myScoreDecimal = mQuestionBean?.myGrade ?: "0"
        val myScore = Integer.parseInt(myScoreDecimal)
        val scoreNumDecimal = mQuestionBean?.gradeNum ?: "0"
        val scoreNum = Integer.parseInt(scoreNumDecimal)
        val avgGradeList = mQuestionBean?.gradeList ?: ""
        val avgGradeScore = mQuestionBean?.grade ?: ""
        // A myGrade of 0 lights no star and shows the "点击评分：" prompt, as set out in setGrade.
        setGrade(myScore, scoreNum, avgGradeList, avgGradeScore)
        // 评论设置
        setComment()

        // 评分五个星星的点击事件
        getView()?.findViewById<ImageView>(R.id.imgGrade5)?.click {
            getGradeData(mQuestionBean?.questionId ?: "", 5)
        }
        getView()?.findViewById<ImageView>(R.id.imgGrade4)?.click {
            getGradeData(mQuestionBean?.questionId ?: "", 4)
        }
        getView()?.findViewById<ImageView>(R.id.imgGrade3)?.click {
            getGradeData(mQuestionBean?.questionId ?: "", 3)
        }
        getView()?.findViewById<ImageView>(R.id.imgGrade2)?.click {
            getGradeData(mQuestionBean?.questionId ?: "", 2)
        }
        getView()?.findViewById<ImageView>(R.id.imgGrade1)?.click {
            getGradeData(mQuestionBean?.questionId ?: "", 1)
        }
        // Records the pager index before opening comments, so the later SucNoteBean event with the
        // new count can be matched to this page.
        getView()?.findViewById<TextView>(R.id.tvCommentsContent)?.click {
            // 跳到评论
            val activity: FragmentActivity? = getActivity()
            if (activity != null) {
                val mViewPager = activity.findViewById<ViewPager2>(R.id.vpPractice)
                if (activity is ExerciseActivity) {
                    mCurrent = mViewPager.currentItem;
                    activity.showComment(
                        mViewPager.currentItem,
                        mQuestionBean?.questionId ?: "",
                        mQuestionBean?.commentNum?: "",
                        true
                    )
                }
            }
        }
        // Tapping the count itself opens the same comment screen with the same arguments as the
        // text above.
        getView()?.findViewById<TextView>(R.id.tvCommentTotal)?.click {
            val activity: FragmentActivity? = getActivity()
            if (activity != null) {
                val mViewPager = activity.findViewById<ViewPager2>(R.id.vpPractice)
                if (activity is ExerciseActivity) {
                    mCurrent = mViewPager.currentItem;
                    activity.showComment(
                        mViewPager.currentItem,
                        mQuestionBean?.questionId ?: "",
                        mQuestionBean?.commentNum?: "",
                        true
                    )
                }
            }
        }

        getView()?.findViewById<ImageView>(R.id.imgAnalyseOpen)?.click {
            // A missing closeComment is treated as "1", the closed state, as setComment shows it.
            val current = mQuestionBean?.closeComment ?: "1"
            // The current closeComment decides which action the popup offers, and showItemPopMenu
            // sends the opposite value when that action is chosen.
            showItemPopMenu(current, getView()?.findViewById(R.id.imgAnalyseOpen)!!)
        }
    }


    /**
     * Sends the requested comment flag for the question; setComment treats "0" as open and
     * anything else as closed. The response goes to FillExAllowCommentObserver, which gets the
     * requested value and this fragment.
     */
    fun allowComment(questionId: String, closeComment: Int) {
        val json = JSONObject()
        json.put("questionId", questionId)
        json.put("closeComment", closeComment)
        val observable = RetrofitFactory.getServices(ExerciseApi::class.java)
            .doCloseCommentFlag(json)
        HttpConnect.networkRequest(
            observable,
            FillExAllowCommentObserver(closeComment, this, requireContext()))
    }

    /**
     * Submits a 1 to 5 star grade. The local grade data is only updated when the HTTP status is
     * 200 and StatusCodeUtil.checkCode accepts the body's code and message.
     */
    private fun getGradeData(questionId: String, grade: Int) {
        val json = JSONObject()
        json.put("questionId", questionId)
        json.put("grade", grade)
        val observable: Observable<Response<BaseBean<ComentGradeBean?>>> =
            RetrofitFactory.getServices<ExerciseApi>(ExerciseApi::class.java)
                .doGrade(json)
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseBean<ComentGradeBean?>>?>(context, false) {
                override fun onHandleSuccess(t: Response<BaseBean<ComentGradeBean?>>?) {
                    try {
                        // A null response or a status other than 200 goes to the else branch,
                        // where the error body is read as UTF-8 and turned into a toast by
                        // StatusCodeUtil.errorToast.
                        if (t != null && t.code() == 200) {
                            val baseBean = t.body()
                            baseBean?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    // The bean is updated before redrawing, so that a later
                                    // initView for this question reads the new grade, count and
                                    // distribution.
                                    mQuestionBean?.myGrade = grade.toString()
                                    mQuestionBean?.gradeNum = baseBean.data?.gradeNum
                                    mQuestionBean?.gradeList = baseBean.data?.gradeList
                                    mQuestionBean?.grade = baseBean.data?.grade
                                    setGrade(
                                        grade,
                                        Integer.parseInt(baseBean.data?.gradeNum?:"0"),
                                        baseBean.data?.gradeList ?: "",
                                        baseBean.data?.grade ?: ""
                                    )
                                    ToastHelper.showImg("已提交", mMode)
                                }
                            }
                        } else {
                            val responseBody = t?.errorBody()
                            val errorString = responseBody!!.bytes()
                                .toString(Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(), errorString))
                        }
                    } catch (e: IOException) {
                        // bytes() on the error body can throw IOException, which ends up here
                        // instead of escaping the callback.
                        StatusCodeUtil.errorException(e)
                    }
                }

                // Transport failures such as no network arrive here, not in onHandleSuccess.
                override fun onHandleError(throwable: Throwable?) {
                    super.onHandleError(throwable)
                    throwable?.let {
                        StatusCodeUtil.handleErrorException(it)
                    }
                }
            })

    }


    /**
     * 设置评分与评分条数
     *
     * @param myGrade
     * @param gradeNum
     * @param gradeList
     * @param grade
     */
    fun setGrade(myGrade: Int, gradeNum: Int, gradeList: String, grade: String) {
        // Shows the average grade text and the number of ratings, then lights stars 1 to myGrade.
        // Any myGrade outside 1 to 5, including 0, turns all stars off and changes the label to a
        // rating prompt.
        getView()?.findViewById<TextView>(R.id.tvAnalyseScoreInfo)?.text = grade
        getView()?.findViewById<TextView>(R.id.tvAnalyseScoreNum)?.text =
            "$gradeNum" + "条评分"
        // For example, myGrade 3 turns on imgGrade1 to imgGrade3 and turns off imgGrade4 and
        // imgGrade5.
        when (myGrade) {
            1 -> {
                getView()?.findViewById<ImageView>(R.id.imgGrade1)
                    ?.setImageResource(R.mipmap.ic_xing_on)
                getView()?.findViewById<ImageView>(R.id.imgGrade2)
                    ?.setImageResource(R.mipmap.ic_xing_off)
                getView()?.findViewById<ImageView>(R.id.imgGrade3)
                    ?.setImageResource(R.mipmap.ic_xing_off)
                getView()?.findViewById<ImageView>(R.id.imgGrade4)
                    ?.setImageResource(R.mipmap.ic_xing_off)
                getView()?.findViewById<ImageView>(R.id.imgGrade5)
                    ?.setImageResource(R.mipmap.ic_xing_off)
                getView()?.findViewById<TextView>(R.id.tvAnalyseScoreAdd)
                    ?.setText("你的评分：")
            }
            2 -> {
                getView()?.findViewById<ImageView>(R.id.imgGrade1)
                    ?.setImageResource(R.mipmap.ic_xing_on)
                getView()?.findViewById<ImageView>(R.id.imgGrade2)
                    ?.setImageResource(R.mipmap.ic_xing_on)
                getView()?.findViewById<ImageView>(R.id.imgGrade3)
                    ?.setImageResource(R.mipmap.ic_xing_off)
                getView()?.findViewById<ImageView>(R.id.imgGrade4)
                    ?.setImageResource(R.mipmap.ic_xing_off)
                getView()?.findViewById<ImageView>(R.id.imgGrade5)
                    ?.setImageResource(R.mipmap.ic_xing_off)
                getView()?.findViewById<TextView>(R.id.tvAnalyseScoreAdd)
                    ?.setText("你的评分：")
            }
            3 -> {
                getView()?.findViewById<ImageView>(R.id.imgGrade1)
                    ?.setImageResource(R.mipmap.ic_xing_on)
                getView()?.findViewById<ImageView>(R.id.imgGrade2)
                    ?.setImageResource(R.mipmap.ic_xing_on)
                getView()?.findViewById<ImageView>(R.id.imgGrade3)
                    ?.setImageResource(R.mipmap.ic_xing_on)
                getView()?.findViewById<ImageView>(R.id.imgGrade4)
                    ?.setImageResource(R.mipmap.ic_xing_off)
                getView()?.findViewById<ImageView>(R.id.imgGrade5)
                    ?.setImageResource(R.mipmap.ic_xing_off)
                getView()?.findViewById<TextView>(R.id.tvAnalyseScoreAdd)
                    ?.setText("你的评分：")
            }
            4 -> {
                getView()?.findViewById<ImageView>(R.id.imgGrade1)
                    ?.setImageResource(R.mipmap.ic_xing_on)
                getView()?.findViewById<ImageView>(R.id.imgGrade2)
                    ?.setImageResource(R.mipmap.ic_xing_on)
                getView()?.findViewById<ImageView>(R.id.imgGrade3)
                    ?.setImageResource(R.mipmap.ic_xing_on)
                getView()?.findViewById<ImageView>(R.id.imgGrade4)
                    ?.setImageResource(R.mipmap.ic_xing_on)
                getView()?.findViewById<ImageView>(R.id.imgGrade5)
                    ?.setImageResource(R.mipmap.ic_xing_off)
                getView()?.findViewById<TextView>(R.id.tvAnalyseScoreAdd)
                    ?.setText("你的评分：")
            }
            5 -> {
                getView()?.findViewById<ImageView>(R.id.imgGrade1)
                    ?.setImageResource(R.mipmap.ic_xing_on)
                getView()?.findViewById<ImageView>(R.id.imgGrade2)
                    ?.setImageResource(R.mipmap.ic_xing_on)
                getView()?.findViewById<ImageView>(R.id.imgGrade3)
                    ?.setImageResource(R.mipmap.ic_xing_on)
                getView()?.findViewById<ImageView>(R.id.imgGrade4)
                    ?.setImageResource(R.mipmap.ic_xing_on)
                getView()?.findViewById<ImageView>(R.id.imgGrade5)
                    ?.setImageResource(R.mipmap.ic_xing_on)
                getView()?.findViewById<TextView>(R.id.tvAnalyseScoreAdd)
                    ?.setText("你的评分：")
            }
            else -> {
                getView()?.findViewById<ImageView>(R.id.imgGrade1)
                    ?.setImageResource(R.mipmap.ic_xing_off)
                getView()?.findViewById<ImageView>(R.id.imgGrade2)
                    ?.setImageResource(R.mipmap.ic_xing_off)
                getView()?.findViewById<ImageView>(R.id.imgGrade3)
                    ?.setImageResource(R.mipmap.ic_xing_off)
                getView()?.findViewById<ImageView>(R.id.imgGrade4)
                    ?.setImageResource(R.mipmap.ic_xing_off)
                getView()?.findViewById<ImageView>(R.id.imgGrade5)
                    ?.setImageResource(R.mipmap.ic_xing_off)
                getView()?.findViewById<TextView>(R.id.tvAnalyseScoreAdd)
                    ?.setText("点击评分：")
            }
        }
        // gradeList is a comma-separated list of counts, one for each bar clPercent1 to clPercent5
        // in order. Each bar's percent width is count / gradeNum; with gradeNum 10 and
        // "5,3,2,0,0", the first three bars get 0.5, 0.3 and 0.2. The block is skipped when
        // gradeNum is 0, so nothing is divided by zero. Entries after the fifth are ignored, and
        // an entry that is not a number makes toFloat throw.
        if (gradeNum > 0) {
            // One ConstraintSet is reused. clone copies the current constraints of each bar's
            // layout first, so only the progress view's percent width changes when applyTo writes
            // it back.
            val constraintSet = ConstraintSet()
            val gradeLists = gradeList.split(",")
            for ((i, value) in gradeLists.withIndex()) {
                when (i) {
                    0 -> {
                        constraintSet.clone(getView()?.findViewById<ConstraintLayout>(R.id.clPercent1))
                        constraintSet.constrainPercentWidth(
                            R.id.progress11,
                            value.toFloat() / gradeNum
                        )
                        constraintSet.applyTo(getView()?.findViewById<ConstraintLayout>(R.id.clPercent1))
                    }
                    1 -> {
                        constraintSet.clone(getView()?.findViewById<ConstraintLayout>(R.id.clPercent2))
                        constraintSet.constrainPercentWidth(
                            R.id.progress21,
                            value.toFloat() / gradeNum
                        )
                        constraintSet.applyTo(getView()?.findViewById<ConstraintLayout>(R.id.clPercent2))
                    }
                    2 -> {
                        constraintSet.clone(getView()?.findViewById<ConstraintLayout>(R.id.clPercent3))
                        constraintSet.constrainPercentWidth(
                            R.id.progress31,
                            value.toFloat() / gradeNum
                        )
                        constraintSet.applyTo(getView()?.findViewById<ConstraintLayout>(R.id.clPercent3))
                    }
                    3 -> {
                        constraintSet.clone(getView()?.findViewById<ConstraintLayout>(R.id.clPercent4))
                        constraintSet.constrainPercentWidth(
                            R.id.progress41,
                            value.toFloat() / gradeNum
                        )
                        constraintSet.applyTo(getView()?.findViewById<ConstraintLayout>(R.id.clPercent4))
                    }
                    4 -> {
                        constraintSet.clone(getView()?.findViewById<ConstraintLayout>(R.id.clPercent5))
                        constraintSet.constrainPercentWidth(
                            R.id.progress51,
                            value.toFloat() / gradeNum
                        )
                        constraintSet.applyTo(getView()?.findViewById<ConstraintLayout>(R.id.clPercent5))
                    }
                }
            }
        }
    }


    /**
     * 设置评论
     */
    fun setComment() {
        // Comments count as open only when closeComment is exactly "0". Then the count and the
        // entry text are shown. Null or any other value shows the no-comments text and hides both.
        if (mQuestionBean?.closeComment == "0") {
            getView()?.findViewById<TextView>(R.id.tvAnalyseComment)?.setText("评论")
            getView()?.findViewById<TextView>(R.id.tvCommentTotal)
                ?.setText(mQuestionBean?.commentNum ?: "")
            getView()?.findViewById<TextView>(R.id.tvCommentTotal)?.setVisibility(View.VISIBLE)
            getView()?.findViewById<TextView>(R.id.tvCommentsContent)?.setVisibility(View.VISIBLE)
        } else {
            getView()?.findViewById<TextView>(R.id.tvAnalyseComment)?.setText("该题暂无相关评论")
            getView()?.findViewById<TextView>(R.id.tvCommentTotal)?.setVisibility(View.GONE)
            getView()?.findViewById<TextView>(R.id.tvCommentsContent)?.setVisibility(View.GONE)
        }
        // The admin toggle icon is made visible only for admins and is never hidden here, so for
        // other users it keeps whatever visibility the layout gives it.
        if (SPUtil.getStatusAdmin() == "1") {
            getView()?.findViewById<ImageView>(R.id.imgAnalyseOpen)?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Replaces any open popup and cancels its pending auto-hide first, so only one menu and one
     * timer are ever active. The new menu is anchored to the given view.
     */
    fun showItemPopMenu(closeComment: String, view: View) {
        if (mCommentPopMenu != null) {
            mCommentPopMenu!!.hide()
            mCommentPopMenu = null
            handler.removeCallbacks(runnable)
        }
        // Only item 1 acts. It sends closeComment 1 when comments are currently open ("0") and 0
        // otherwise. Every choice, including item 1, hides the menu afterwards.
        mCommentPopMenu = AnalyseCommentPopAdminMenu(context, mMode, closeComment) {
            when (it) {
                1 -> {
                    if (closeComment == "0") {
                        allowComment(mQuestionBean?.questionId ?: "", 1)
                    } else {
                        allowComment(mQuestionBean?.questionId ?: "", 0)
                    }
                }
            }
            mCommentPopMenu?.hide()
        }
        mCommentPopMenu?.showUp(view)
        // Auto-hides the menu after 10 000 ms if the user makes no choice.
        handler.postDelayed(runnable, 10000)
    }

    /**
     * 设置填空答案
     */
    private fun SetAnalyseAnwer(size: Float) {
        // 正确答案
        var isOk = "1"
        // 全部正确为 "1"，有填写错误为 "0"，错误项都未作答时为空
        var wrongValue = ""
        // Builds two styled lines from the student's stored options: tvAnswer shows each fillValue
        // in R.color.green11C6A5 when isCorrect is 1, and otherwise in R.color.redFA5757 or as
        // "未作答"; tvCorrect shows the reference answer with the same index. If the option list is
        // null, both lines are empty and isCorrect becomes "1".
        var spannableAnswer = SpannableWrap.setText("") //构建一个SpannableWrap。
        var spannableCorrect = SpannableWrap.setText("") //构建一个SpannableWrap。
        if (mQuestionBean?.qwmStudentQuestionOptionStuVoList != null) {
            var qwmQuestionOptions =
                mQuestionBean?.qwmStudentQuestionOptionStuVoList
            for ((i, qwmQuestionOption) in qwmQuestionOptions!!.withIndex()) {
                LogHelper.d("qwmQuestionOptions.isCorrect=" + qwmQuestionOption.isCorrect + "----qwmQuestionOptions?.fillValue=" + qwmQuestionOption.fillValue)
                // The server's per-option isCorrect decides the color here; the text itself is not
                // compared with the reference answer.
                if (qwmQuestionOption.isCorrect == 1) {
                    spannableAnswer.append(qwmQuestionOption.fillValue) //调用append()继续追加文字，设置样式
                        .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size), false)
                        .textColor(BaseAPP.getInstance().resources.getColor(R.color.green11C6A5))
                } else {
                    // Only a wrong option that has text sets "0". For example, options (correct,
                    // empty) leave wrongValue "" and the question's isCorrect becomes "", while
                    // (correct, "abc" wrong) gives "0".
                    if (!TextUtils.isEmpty(qwmQuestionOption.fillValue)) wrongValue = "0"
                    val fillValue =
                        if (TextUtils.isEmpty(qwmQuestionOption.fillValue)) "未作答" else qwmQuestionOption.fillValue
                    spannableAnswer.append(fillValue) //调用append()继续追加文字，设置样式
                        .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size), false)
                        .textColor(BaseAPP.getInstance().resources.getColor(R.color.redFA5757))
                    isOk = "0"
                }
                // 正确答案      ¦
                spannableCorrect.append(answers.getOrNull(i)) //调用append()继续追加文字，设置样式
                    .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size), false)
                    .textColor(BaseAPP.getInstance().resources.getColor(R.color.green11C6A5))
                // The separator goes between items but not after the last one, so three options
                // give "a  ¦  b  ¦  c".
                if (i < (mQuestionBean?.qwmStudentQuestionOptionStuVoList?.size?:0) - 1) {
                    spannableAnswer.append("  ¦  ") //调用append()继续追加文字，设置样式
                        .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size), false)
                        .textColor(BaseAPP.getInstance().resources.getColor(R.color.blueeE2DAFE))
                    spannableCorrect.append("  ¦  ") //调用append()继续追加文字，设置样式
                        .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size), false)
                        .textColor(BaseAPP.getInstance().resources.getColor(R.color.blueeE2DAFE))
                }
            }
        }
        spannableAnswer?.into(getView()?.findViewById<TextView>(R.id.tvAnswer)) //显示SpannableWrap。
        spannableCorrect?.into(getView()?.findViewById<TextView>(R.id.tvCorrect)) //显示SpannableWrap。
        // Combines the results: "1" when every option was marked correct, otherwise wrongValue, as
        // set out in the comment on that variable.
        mQuestionBean?.isCorrect = if (isOk == "1") isOk else wrongValue
    }

    /**
     * 获取填空值
     */
    private fun SaveFill() {
        // Called only for the "获取填空值" event. It reads the current blank values from FillBlankView,
        // scores each one with getIsAnswer, and replaces the bean's qwmQuestionOptions with one
        // entry per blank.
        var fillInfo =
            getView()?.findViewById<FillBlankView>(R.id.fillBlankView)?.answerList
        var qwmQuestionOptions: MutableList<ExerciseBean.QwmQuestion.QwmQuestionOptions> =
            mutableListOf()
        var anwers = mQuestionBean?.referenceAnswer?.split("|")
        // The matching pool is reset from the reference answers on every call, because getIsSure
        // removes each answer it matches. Without the reset, a second save would find fewer
        // answers to match.
        answerSureList.clear()
        anwers?.let { answerSureList.addAll(it) }
        fillInfo?.let {
            for ((i, value) in it.withIndex()) {
                // Each option gets the question id, a 1-based sequence number (blank 0 becomes 1),
                // the typed value, and the score code 1, 0 or 2 from getIsAnswer.
                qwmQuestionOptions.add(
                    ExerciseBean.QwmQuestion.QwmQuestionOptions(
                        "",
                        mQuestionBean?.questionId ?: "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        (i + 1),
                        value,
                        getIsAnswer(it, anwers, i)
                    )
                )
            }
        }
        // Replaces the whole list. If the fill view is not present, the question is left with an
        // empty option list.
        mQuestionBean?.qwmQuestionOptions = qwmQuestionOptions
    }

    /**
     * Pool of reference answers not yet matched in unordered mode. SaveFill refills it, and
     * getIsSure uses it up.
     */
    val answerSureList: MutableList<String> = java.util.ArrayList() //答案

    /**
     * 判断第 option 个填空是否正确，fillSequence 为 "1" 时按顺位比对，否则与参考答案集合比对
     * @return 1 正确 0 错误 2 没有作答
     */
    private fun getIsAnswer(mFillInfo: List<String>, anwer: List<String>?, option: Int): Int {
        // In ordered mode the value must equal the answer at the same index. If they differ, an
        // empty or missing value scores 2 and any other value scores 0. In unordered mode the
        // value must still be in the pool and have the same length as the answer at its own index;
        // for answers "ab|cd", the fills ("cd","ab") score 1 and 1, while ("ab","ab") score 1 and
        // then 0, because the first "ab" was removed from the pool.
        if (mQuestionBean?.fillSequence ?:"0" == "1") {
            return if (mFillInfo.getOrNull(option) == anwer?.getOrNull(option)) 1 else if (mFillInfo.getOrNull(option)
                    .isNullOrEmpty()
            ) 2 else 0
        } else {
            return if (getIsSure(
                    mFillInfo.getOrNull(option)?:"",
                    anwer?.getOrNull(option)?.length ?:0
                )
            ) 1 else if (mFillInfo.getOrNull(option)?.isEmpty() == true) 2 else 0
        }
    }

    /**
     * Has a side effect: a match removes one copy of the answer from answerSureList, so the same
     * answer can only be matched once. Blanks must therefore be checked in order after the pool
     * has been reset.
     */
    private fun getIsSure(anwerSelf: String, num: Int): Boolean {
        return if (answerSureList.contains(anwerSelf) && anwerSelf.length == num) {
            answerSureList.remove(anwerSelf)
            true
        } else {
            false
        }
    }

    /**
     * Runs once from initView. It appends to content, rangeList and answerNewList without clearing
     * them first, and then picks the answering or analysis state.
     */
    private fun SetFillData() {
        LogHelper.d("SetFillData-------")
        // 填空内容
        val questionContent = CommonUtil.delHTMLTag(mQuestionBean?.content)
        // Each blank in the question text is marked by this exact full-width-bracket sequence, so
        // n markers split the text into n + 1 pieces.
        val split: List<String>? = questionContent?.split("（&nbsp; &nbsp; ）")
        // 答案
        answers = mQuestionBean?.referenceAnswer?.split("|")?.toMutableList() ?: mutableListOf()
        var isCurrent = false // 是否已有作答
        // The text is rebuilt only when there is at least one blank and the number of blanks
        // equals the number of "|"-separated answers. "A（&nbsp; &nbsp; ）B" splits into 2 pieces,
        // so it needs exactly 1 answer. On a mismatch, content and rangeList stay empty.
        if ((split?.size ?: 0) > 1 && split?.size?.minus(1) == answers.size && split != null) {
            for ((i, value) in split.withIndex()) {
                //遍历集合
                val answer = answers.getOrNull(i) ?: ""
                // The blank is as wide as the reference answer: "abc" becomes three "＿".
                val blank: String = getData(answer)
                // Each text piece is padded with spaces, and the first piece gets only a trailing
                // one. For "A（&nbsp; &nbsp; ）B" with answer "x", content becomes "A " before the
                // blank and "A ＿ B " after the loop.
                content += if (i > 0) " $value " else "$value " //遍历数组进行重新的拼接
                if (i < split.size - 1) {
                    //      范围
                    rangeList.add(
                        AnswerRange(
                            content.length,
                            content.length + blank.length
                        )
                    )
                    // A stored answer is fitted to the blank's width: same length stays as it is,
                    // shorter is padded with the rest of the underscores ("a" in "＿＿＿" becomes
                    // "a＿＿"), and longer is cut ("abcd" becomes "abc", which is also what
                    // answerNewList stores). This keeps the length of content and the positions in
                    // rangeList fixed.
                    val fillValue =
                        mQuestionBean?.qwmStudentQuestionOptionStuVoList?.getOrNull(i)?.fillValue
                    if (!fillValue.isNullOrEmpty()) {
                        // At least one stored non-empty answer means the question was already
                        // answered, which opens it directly in analysis in the mode checked below.
                        isCurrent = true
                        if (fillValue.length == blank.length) {
                            content += fillValue //遍历数组进行重新的拼接
                            answerNewList.add(fillValue)
                        } else if (fillValue.length < blank.length) {
                            content += fillValue + blank.substring(
                                fillValue.length,
                                blank.length
                            )
                            answerNewList.add(fillValue)
                        } else {
                            val substring = fillValue.substring(0, blank.length)
                            content += substring
                            answerNewList.add(substring)
                        }
                    } else {
                        content += blank //遍历数组进行重新的拼接
                        answerNewList.add("")
                    }
                }
            }
        }
        // Mode 1 from preferences shows the confirm button and the analysis panel; in any other
        // mode this method always shows the answering state without the button.
        if (SPUtil.getInt("exam_type_cur_mode") == 1) {
            if (isCurrent) { //查看解析态
                mViewLineTop.visibility = View.VISIBLE
                mViewLineTop1.visibility = View.VISIBLE
                mConsAna.visibility = View.VISIBLE
                mQuestionBean?.isCheckAnalyse = true
                mTvConfirm.visibility = View.GONE
                // reload = false redraws the content that was just built without rebuilding it.
                // SetAnalyseAnwer then fills the result lines from the server's per-option flags.
                SetFillData2(false, (size - 2).toFloat())
                SetAnalyseAnwer((size - 2).toFloat())
                LogHelper.d("查看解析--")
            } else {
                //答题态
                mViewLineTop.visibility = View.GONE
                mViewLineTop1.visibility = View.GONE
                mConsAna.visibility = View.GONE
                mTvConfirm.visibility = View.VISIBLE
                LogHelper.d("查看解析--2222")
                // 填空内容
                getView()?.findViewById<FillBlankView>(R.id.fillBlankView)
                    ?.setData(content, rangeList, answerNewList)
                // 点击空格弹出填写对话框
                getView()?.findViewById<FillBlankView>(R.id.fillBlankView)?.setTvContentClick {
                    showConfirmDialog("填空内容", it)
                }
            }
        } else {
            //答题态
            mViewLineTop.visibility = View.GONE
            mViewLineTop1.visibility = View.GONE
            mConsAna.visibility = View.GONE
            mTvConfirm.visibility = View.GONE
            LogHelper.d("查看解析--1111")
            // 填空内容
            getView()?.findViewById<FillBlankView>(R.id.fillBlankView)
                ?.setData(content, rangeList, answerNewList)
            // 点击空格弹出填写对话框
            getView()?.findViewById<FillBlankView>(R.id.fillBlankView)?.setTvContentClick {
                showConfirmDialog("填空内容", it)
            }
        }
    }

    /**
     * 加载已经做完的数据 查看解析
     *
     * @param size
     */
    private fun SetFillData2(reload: Boolean, size: Float) {
        // With reload = true, content is first rebuilt from answerNewList, and tvAnswer, tvCorrect
        // and isCorrect are recomputed from it. With false, only the blank view is redrawn for
        // analysis.
        if (reload) ReLodaAnsData()
        getView()?.findViewById<FillBlankView>(R.id.fillBlankView)?.setAnalyData(
            content,
            rangeList,
            answers,
            answerNewList,
            mQuestionBean?.fillSequence ?:"0"
        )
        LogHelper.d("查看解析---content=" + content)
        // The tap listener is replaced with one that only logs, so blanks no longer open the input
        // dialog once the analysis is shown.
        getView()?.findViewById<FillBlankView>(R.id.fillBlankView)?.setTvContentClick {
            LogHelper.d("已查看解析不弹窗")
        }
        if (reload) {
            // 正确答案
            var isOk = "1"
            // 全部正确为 "1"，有填写错误为 "0"，错误项都未作答时为空
            var wrongValue = ""
            val spannableAnswer = SpannableWrap.setText("") //构建一个SpannableWrap。
            val spannableCorrect = SpannableWrap.setText("") //构建一个SpannableWrap。
            // Each shown value is compared with the reference answer at the same index. For
            // answers ["ab","cd"] and answerNewList ["ab",""], the line shows "ab" in green and
            // "未作答" in red; isOk becomes "0" and wrongValue stays "", so isCorrect is "".
            for ((i, value) in answers.withIndex()) {
                //遍历集合
                if (answerNewList.getOrNull(i)?:"" == value) {
                    spannableAnswer.append(value) //调用append()继续追加文字，设置样式
                        .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size), false)
                        .textColor(BaseAPP.getInstance().resources.getColor(R.color.green11C6A5))
                } else {
                    if (!TextUtils.isEmpty(answerNewList.getOrNull(i)?:"")) wrongValue = "0"
                    val qwmQuestionOption =
                        if (TextUtils.isEmpty(answerNewList.getOrNull(i)?:"")) "未作答" else answerNewList.getOrNull(
                            i
                        ) ?: ""
                    spannableAnswer.append(qwmQuestionOption) //调用append()继续追加文字，设置样式
                        .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size), false)
                        .textColor(BaseAPP.getInstance().resources.getColor(R.color.redFA5757))
                    isOk = "0"
                }
                // 正确答案      ¦
                spannableCorrect.append(answers.getOrNull(i)) //调用append()继续追加文字，设置样式
                    .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size), false)
                    .textColor(BaseAPP.getInstance().resources.getColor(R.color.green11C6A5))
                // As in SetAnalyseAnwer, separators go only between items, here counted over the
                // reference answers.
                if (i < answers.size - 1) {
                    spannableAnswer.append("  ¦  ") //调用append()继续追加文字，设置样式
                        .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size), false)
                        .textColor(BaseAPP.getInstance().resources.getColor(R.color.blueeE2DAFE))
                    spannableCorrect.append("  ¦  ") //调用append()继续追加文字，设置样式
                        .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size), false)
                        .textColor(BaseAPP.getInstance().resources.getColor(R.color.blueeE2DAFE))
                }
            }
            spannableAnswer?.into(getView()?.findViewById<TextView>(R.id.tvAnswer)) //显示SpannableWrap。
            spannableCorrect?.into(getView()?.findViewById<TextView>(R.id.tvCorrect)) //显示SpannableWrap。
            mQuestionBean?.isCorrect = if (isOk == "1") isOk else wrongValue
            LogHelper.d("5555----" + if (isOk == "1") isOk else wrongValue)
        }
    }

    /**
     * 加载已经做完的数据 没查看解析
     */
    fun ReLodaData() {
        // Rebuilds content and answerNewList from the student's stored options, using the same
        // padding and cutting as SetFillData. rangeList and the visible state stay as they are. If
        // the number of blanks does not match the number of answers, content stays empty and
        // answerNewList stays cleared.
        content = ""
        answerNewList.clear()
        val questionContent = CommonUtil.delHTMLTag(mQuestionBean?.content)
        val split: List<String>? = questionContent?.split("（&nbsp; &nbsp; ）")
        // 答案
        if ((split?.size ?: 0) > 1 && split?.size?.minus(1) == answers.size && split != null) {
            for ((i, value) in split.withIndex()) {
                //遍历集合
                val answer = answers.getOrNull(i) ?: ""
                val blank: String = getData(answer)
                content += if (i > 0) " $value " else "$value " //遍历数组进行重新的拼接
                if (i < split.size - 1) {
                    val fillValue =
                        mQuestionBean?.qwmStudentQuestionOptionStuVoList?.getOrNull(i)?.fillValue
                    if (!fillValue.isNullOrEmpty()) {
                        if (fillValue.length == blank.length) {
                            content += fillValue //遍历数组进行重新的拼接
                            answerNewList.add(fillValue)
                        } else if (fillValue.length < blank.length) {
                            content += fillValue + blank.substring(
                                fillValue.length,
                                blank.length
                            )
                            answerNewList.add(fillValue)
                        } else {
                            val substring = fillValue.substring(0, blank.length)
                            content += substring
                            answerNewList.add(substring)
                        }
                    } else {
                        content += blank //遍历数组进行重新的拼接
                        answerNewList.add("")
                    }
                }
            }
        }
    }

    /**
     * 加载已经做完的数据 答题
     */
    fun ReLodaAnsData() {
        // Rebuilds content from the current answerNewList and leaves answerNewList and rangeList
        // unchanged. The first line clears the property; the local content declared next holds the
        // stripped question text, so every append below goes through this.content.
        content = ""
        val content = CommonUtil.delHTMLTag(mQuestionBean?.content)
        val split: List<String>? = content?.split("（&nbsp; &nbsp; ）")
        // 答案
        if ((split?.size ?: 0) > 1 && split?.size?.minus(1) == answers.size && split != null) {
            for ((i, value) in split.withIndex()) {
                //遍历集合
                val answer = answers.getOrNull(i) ?: ""
                val blank: String = getData(answer)
                this.content += if (i > 0) " $value " else "$value " //遍历数组进行重新的拼接
                if (i < split.size - 1) {
                    // Values here are already cut to the blank's length when answerNewList was
                    // filled, so the longer-value branch normally only applies to lists written
                    // elsewhere.
                    val fillValue = answerNewList.getOrNull(i) ?: ""
                    if (fillValue.isNotEmpty()) {
                        if (fillValue.length == blank.length) {
                            this.content += fillValue //遍历数组进行重新的拼接
                        } else if (fillValue.length < blank.length) {
                            this.content += fillValue + blank.substring(
                                fillValue.length,
                                blank.length
                            )
                        } else {
                            val substring = fillValue.substring(0, blank.length)
                            this.content += substring
                        }
                    } else {
                        this.content += blank //遍历数组进行重新的拼接
                    }
                }
            }
        }
    }

    /**
     * 填空内容
     */
    private fun showConfirmDialog(
        itemName: String,
        i: Int
    ) { // 避免重复显示对话框
        // An open dialog is closed before a new one is created, so only one input dialog exists at
        // a time.
        if (null != mDialog && mDialog!!.isShowing) {
            mDialog?.dismiss()
        }
        mDialog = CustomizeInputDialog(context)
            .setTitle(itemName) //标题
            .setTitleHint("请输入") //提示文字
            .setEtContent(
                getView()?.findViewById<FillBlankView>(R.id.fillBlankView)?.answerList?.getOrNull(i)
                    ?: "",
            ) //默认内容
            .setConfirmListener(
                "确定"
            ) { dialog, fillContent ->
                if (mQuestionBean?.qwmStudentQuestionOptionStuVoList?.getOrNull(i) != null) {
                    mQuestionBean?.qwmStudentQuestionOptionStuVoList?.getOrNull(i)?.fillValue =
                        fillContent
                    LogHelper.d("设置---content=$fillContent")
                }
                getView()?.findViewById<FillBlankView>(R.id.fillBlankView)
                    ?.fillAnswer(fillContent, i);
                dialog.dismiss()
            }
            .setCancelListener("取消") { dialog -> dialog.dismiss() }
            .showDialog()
    }

    // 避免重复显示对话框
    private var mDialog: CustomizeInputDialog? = null
    /**
     * Returns one full-width "＿" for each character of the answer, so "北京" gives "＿＿". An empty
     * answer gives "", because 0..-1 is an empty range, and its blank has zero width.
     */
    private fun getData(anwer: String): String {
        var text = ""
        for (j in 0..(anwer.length - 1)) {
            text += "＿"
        }
        return text
    }

    /**
     * size = fontSize * 2 + 10, so fontSize 3 gives 16 dp for the labels, 14 for the small
     * captions, 28 for the two large numbers and 18 for the analysis and info text.
     */
    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        val size: Int = fontSize * 2 + 10
        getView()?.findViewById<TextView>(R.id.correct)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        getView()?.findViewById<TextView>(R.id.tvCorrect)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        getView()?.findViewById<TextView>(R.id.answer)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        getView()?.findViewById<TextView>(R.id.difficult)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (size - 2).toFloat())
        getView()?.findViewById<TextView>(R.id.tvDifficult)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (size + 12).toFloat())
        getView()?.findViewById<TextView>(R.id.count)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (size - 2).toFloat())
        getView()?.findViewById<TextView>(R.id.tvCorrectPercent)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (size + 12).toFloat())
        getView()?.findViewById<TextView>(R.id.tvCorrectPercentInfo)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        getView()?.findViewById<TextView>(R.id.wrong)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        getView()?.findViewById<TextView>(R.id.tvWrong)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        getView()?.findViewById<XRichText>(R.id.tvAnalyseContent)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (size + 2).toFloat())
        getView()?.findViewById<TextView>(R.id.tv_file_info)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (size + 2).toFloat())
        getView()?.findViewById<TextView>(R.id.tv_file_name)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (size + 2).toFloat())
        getView()?.findViewById<TextView>(R.id.tvnote)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (size + 2).toFloat())
        getView()?.findViewById<TextView>(R.id.tv_point)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (size + 2).toFloat())
        getView()?.findViewById<TextView>(R.id.tv_point_info)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (size + 2).toFloat())
        getView()?.findViewById<TextView>(R.id.tv_title_source)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (size + 2).toFloat())
        getView()?.findViewById<TextView>(R.id.tv_title_source_info)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (size + 2).toFloat())
        // This line goes through the textSize property, which sets the size in sp rather than in
        // the dp unit used above.
        getView()?.findViewById<FillBlankView>(R.id.fillBlankView)?.tvContent?.textSize =
            (size + 2).toFloat()
    }

    /**
     * Sets the light palette when mode is 1 and the dark one otherwise, then redraws the blank
     * view. The mode 1 and isCheckAnalyse flags decide between the analysis and answering states,
     * so this also resets the visible state each time it is called.
     */
    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        // 设置明暗模式
        mMode = mode
        if (mode == 1) {
            getView()?.findViewById<TextView>(R.id.wrong)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            getView()?.findViewById<TextView>(R.id.correct)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            getView()?.findViewById<TextView>(R.id.answer)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            getView()?.findViewById<TextView>(R.id.difficult)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            getView()?.findViewById<TextView>(R.id.count)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            getView()?.findViewById<TextView>(R.id.tvnote)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))
            getView()?.findViewById<XRichText>(R.id.tvAnalyseContent)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black444444))
            getView()?.findViewById<TextView>(R.id.tv_file_info)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray979797))
            getView()?.findViewById<TextView>(R.id.tv_file_name)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))
            getView()?.findViewById<TextView>(R.id.tv_point)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))
            getView()?.findViewById<TextView>(R.id.tv_title_source)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))
            //试题解析--查看解析 设置
            getView()?.findViewById<View>(R.id.viewLineTop)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5))

            getView()?.findViewById<View>(R.id.viewLineTop1)
                ?.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_r18_bottom_white
                    )
                )

            getView()?.findViewById<View>(R.id.viewLineTop2)
                ?.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_r18_top_white
                    )
                )
            getView()?.findViewById<View>(R.id.viewLine_bottom)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5))
            getView()?.findViewById<View>(R.id.viewLineTop3)
                ?.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_r18_bottom_white
                    )
                )
            getView()?.findViewById<View>(R.id.viewLineTop4)
                ?.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_r18_top_white
                    )
                )
            getView()?.findViewById<View>(R.id.viewLineTop5)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5))
            getView()?.findViewById<View>(R.id.viewLineTop6)
                ?.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_r18_bottom_white
                    )
                )
            getView()?.findViewById<View>(R.id.viewLineTop7)
                ?.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_r18_top_white
                    )
                )
            // viewLineTop7 gets a background here and again just below; the bottom-rounded
            // drawable set second is the one that stays.
            getView()?.findViewById<RelativeLayout>(R.id.rlFill)
                ?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
            //查看解析内容背景
            getView()?.findViewById<View>(R.id.viewLineTop7)
                ?.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_r18_bottom_white
                    )
                )
            getView()?.findViewById<View>(R.id.viewLineTop8)
                ?.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_r18_top_white
                    )
                )
            getView()?.findViewById<View>(R.id.viewLineTop9)
                ?.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_r18_bottom_white
                    )
                )
            // 分割线
            getView()?.findViewById<View>(R.id.viewLine2)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5))
            getView()?.findViewById<View>(R.id.viewLine3)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5))
            getView()?.findViewById<View>(R.id.viewScore)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5))
            getView()?.findViewById<View>(R.id.viewSource)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5))
            getView()?.findViewById<TextView>(R.id.tvAnalyseScore)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))
            getView()?.findViewById<TextView>(R.id.tvAnalyseScoreInfo)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            getView()?.findViewById<TextView>(R.id.tvAnalyseScoreInfoContent)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray777777))
            getView()?.findViewById<TextView>(R.id.tvAnalyseScoreAdd)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray777777))
            getView()?.findViewById<TextView>(R.id.tvAnalyseComment)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))
            getView()?.findViewById<TextView>(R.id.tvCommentsContent)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray_999999
                )
            )
            getView()?.findViewById<TextView>(R.id.tvCommentsContent)?.setBackground(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.shape_r10_f4f8ff
                )
            )
            // 进度条
            getView()?.findViewById<TextView>(R.id.tv_progress1)?.setBackground(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_r4_gray_eaeaea
                )
            )
            getView()?.findViewById<TextView>(R.id.tv_progress2)?.setBackground(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_r4_gray_eaeaea
                )
            )
            getView()?.findViewById<TextView>(R.id.tv_progress3)?.setBackground(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_r4_gray_eaeaea
                )
            )
            getView()?.findViewById<TextView>(R.id.tv_progress4)?.setBackground(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_r4_gray_eaeaea
                )
            )
            getView()?.findViewById<TextView>(R.id.tv_progress5)?.setBackground(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_r4_gray_eaeaea
                )
            )

        } else {
            getView()?.findViewById<TextView>(R.id.wrong)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            getView()?.findViewById<TextView>(R.id.correct)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            getView()?.findViewById<TextView>(R.id.answer)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            getView()?.findViewById<TextView>(R.id.difficult)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            getView()?.findViewById<TextView>(R.id.count)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            getView()?.findViewById<TextView>(R.id.tvnote)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            getView()?.findViewById<XRichText>(R.id.tvAnalyseContent)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            getView()?.findViewById<TextView>(R.id.tv_file_info)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            getView()?.findViewById<TextView>(R.id.tv_file_name)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            getView()?.findViewById<TextView>(R.id.tv_point)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            getView()?.findViewById<TextView>(R.id.tv_title_source)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            //试题解析--查看解析 设置
            getView()?.findViewById<View>(R.id.viewLineTop)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.color.black))

            getView()?.findViewById<View>(R.id.viewLineTop1)
                ?.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_r18_bottom_black_171819
                    )
                )

            getView()?.findViewById<View>(R.id.viewLineTop2)
                ?.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_r18_top_black_171819
                    )
                )
            getView()?.findViewById<View>(R.id.viewLine_bottom)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.color.black))
            getView()?.findViewById<View>(R.id.viewLineTop3)
                ?.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_r18_bottom_black_171819
                    )
                )
            getView()?.findViewById<View>(R.id.viewLineTop4)
                ?.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_r18_top_black_171819
                    )
                )
            getView()?.findViewById<View>(R.id.viewLineTop5)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.color.black))
            getView()?.findViewById<View>(R.id.viewLineTop6)
                ?.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_r18_bottom_black_171819
                    )
                )
            getView()?.findViewById<View>(R.id.viewLineTop7)
                ?.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_r18_top_black_171819
                    )
                )
            getView()?.findViewById<RelativeLayout>(R.id.rlFill)?.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.black171819
                )
            )
            // 查看解析内容背景
            getView()?.findViewById<View>(R.id.viewLineTop7)
                ?.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_r18_bottom_black_171819
                    )
                )
            getView()?.findViewById<View>(R.id.viewLineTop8)
                ?.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_r18_top_black_171819
                    )
                )
            getView()?.findViewById<View>(R.id.viewLineTop9)
                ?.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.bg_r18_bottom_black_171819
                    )
                )

            // 分割线
            getView()?.findViewById<View>(R.id.viewLine2)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.color.black))
            getView()?.findViewById<View>(R.id.viewLine3)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.color.black))
            getView()?.findViewById<View>(R.id.viewScore)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.color.black252525))
            getView()?.findViewById<View>(R.id.viewSource)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.color.black252525))
            getView()?.findViewById<TextView>(R.id.tvAnalyseScore)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            getView()?.findViewById<TextView>(R.id.tvAnalyseScoreInfo)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorD4D4D4))
            getView()?.findViewById<TextView>(R.id.tvAnalyseScoreInfoContent)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            getView()?.findViewById<TextView>(R.id.tvAnalyseScoreAdd)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            getView()?.findViewById<TextView>(R.id.tvAnalyseComment)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            getView()?.findViewById<TextView>(R.id.tvCommentsContent)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color393C3E
                )
            )
            getView()?.findViewById<TextView>(R.id.tvCommentsContent)?.setBackground(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.shape_r10_black
                )
            )
            // 进度条
            getView()?.findViewById<TextView>(R.id.tv_progress1)?.setBackground(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_r4_gray_393c3e
                )
            )
            getView()?.findViewById<TextView>(R.id.tv_progress2)?.setBackground(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_r4_gray_393c3e
                )
            )
            getView()?.findViewById<TextView>(R.id.tv_progress3)?.setBackground(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_r4_gray_393c3e
                )
            )
            getView()?.findViewById<TextView>(R.id.tv_progress4)?.setBackground(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_r4_gray_393c3e
                )
            )
            getView()?.findViewById<TextView>(R.id.tv_progress5)?.setBackground(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_r4_gray_393c3e
                )
            )
        }
        // The blank view gets the mode too, so that its own colors follow the page.
        getView()?.findViewById<FillBlankView>(R.id.fillBlankView)
            ?.setMode(mode)
        if (SPUtil.getInt("exam_type_cur_mode") == 1) {
            LogHelper.d("8888---查看解析---isCheckAnalyse=" + mQuestionBean?.isCheckAnalyse + "---mQuestionBean?.isAnswerSelfClear=" + mQuestionBean?.isAnswerSelfClear)
            // A question already in analysis is only redrawn with the current content, and its
            // state is left unchanged.
            if (mQuestionBean?.isCheckAnalyse == true) {
                getView()?.findViewById<FillBlankView>(R.id.fillBlankView)?.setAnalyData(
                    content,
                    rangeList,
                    answers,
                    answerNewList,
                    mQuestionBean?.fillSequence ?: "0"
                )
            } else {
                // isAnswerSelfClear makes the text rebuild from the stored options instead of
                // answerNewList. The flag is then cleared, so the stored options are reloaded only
                // once per request.
                if (mQuestionBean?.isAnswerSelfClear == true) {
                    ReLodaData()
                    mQuestionBean?.isAnswerSelfClear = false
                } else {
                    ReLodaAnsData()
                }
                // 填空内容
                getView()?.findViewById<FillBlankView>(R.id.fillBlankView)
                    ?.setData(content, rangeList, answerNewList)
                LogHelper.d("8888---查看解析---content=$content")
                //答题态
                getView()?.findViewById<View>(R.id.viewLineTop)?.visibility = View.GONE
                getView()?.findViewById<View>(R.id.viewLineTop1)?.visibility = View.GONE
                getView()?.findViewById<ConstraintLayout>(R.id.cons_ana)?.visibility = View.GONE
                getView()?.findViewById<TextView>(R.id.tvConfirm)?.visibility = View.VISIBLE
                // 点击空格弹出填写对话框
                getView()?.findViewById<FillBlankView>(R.id.fillBlankView)?.setTvContentClick {
                    showConfirmDialog("填空内容", it)
                }
            }
        } else {
            // Outside mode 1 the same rebuild runs without any analysis check, and the confirm
            // button stays hidden.
            if (mQuestionBean?.isAnswerSelfClear == true) {
                ReLodaData()
                mQuestionBean?.isAnswerSelfClear = false
            } else {
                ReLodaAnsData()
            }
            // 填空内容
            getView()?.findViewById<FillBlankView>(R.id.fillBlankView)
                ?.setData(content, rangeList, answerNewList)
            LogHelper.d("8888---查看解析--")
            //答题态
            getView()?.findViewById<View>(R.id.viewLineTop)?.visibility = View.GONE
            getView()?.findViewById<View>(R.id.viewLineTop1)?.visibility = View.GONE
            getView()?.findViewById<ConstraintLayout>(R.id.cons_ana)?.visibility = View.GONE
            getView()?.findViewById<TextView>(R.id.tvConfirm)?.visibility = View.GONE
        }
    }


    /**
     * Cancels the pending auto-hide and closes the popup before the fragment goes away; it also
     * unregisters from EventBus, which initView registered.
     */
    override fun onDestroy() {
        // 反注册
        handler.removeCallbacks(runnable)
        mCommentPopMenu?.hide()
        mCommentPopMenu = null
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Every registered FillExFragment receives this event, so each live page saves its own blanks.
     * Other names are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEvent(event: PaySucBean) {
        if (event.name == "获取填空值") {
            SaveFill()
        }
    }

    /**
     * Matches only the status "评论数量" followed by this page's mCurrent, so while mCurrent is -1 no
     * real page index matches. The event's name is the new count text, and it is stored in
     * commentNum as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEvent(event: SucNoteBean) {
        if (event.status == "评论数量$mCurrent") {
            getView()?.findViewById<TextView>(R.id.tvCommentTotal)?.text = event.name
            mQuestionBean?.commentNum = event.name
        }
    }

}
