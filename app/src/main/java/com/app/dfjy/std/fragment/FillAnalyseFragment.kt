/*
 * Shows the worked analysis of one fill-in-the-blank question: the student's fills against the
 * reference answers, difficulty, correct rate, written analysis, attachment, knowledge point, star
 * grading with a rating distribution, and comment controls. The question arrives as a Serializable
 * through newInstance, initBundleData reads it into mQuestionBean, and initView draws every
 * section from that bean. SetFillData must run first in initView because it fills answers,
 * rangeList and answerNewList, which SetAnalyseAnwer and refreshLightMode read afterwards. Grading
 * and the admin comment toggle send network requests; the grade reply is written back into
 * mQuestionBean and redrawn. An EventBus subscription, registered in initView and removed in
 * onDestroy, updates the comment count after the host activity's comment panel changes it.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue.COMPLEX_UNIT_DIP
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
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
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.dialog.AnalyseCommentPopAdminMenu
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
import java.io.IOException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

/**
 * 填空题答案解析
 */
class FillAnalyseFragment : BaseFragment() {
    /**
     * The admin comment menu that is open at the moment, or null. showItemPopMenu replaces it, and
     * runnable or onDestroy hides it.
     */
    private var mCommentPopMenu: AnalyseCommentPopAdminMenu? = null
    /**
     * Read once in initBundleData; grading success and onEvent later change some of its fields in
     * place, so values passed on later come from the updated bean.
     */
    var mQuestionBean: ExerciseBean.QwmQuestion? = null
    /**
     * One AnswerRange per blank, holding the start and end offsets of that blank's text inside
     * content. SetFillData appends to this list.
     */
    val rangeList: MutableList<AnswerRange> = ArrayList()
    /**
     * The student's fill for each blank, in blank order, shortened to the blank's width or left as
     * is if shorter; an empty string marks an unanswered blank.
     */
    val answerNewList: MutableList<String> = ArrayList()
    /**
     * The stripped question text with each blank replaced by the student's fill or by underscores,
     * which SetFillData builds up by appending.
     */
    var content: String = ""
    /**
     * Reference answers, one per blank, set in SetFillData from referenceAnswer and read again by
     * SetAnalyseAnwer and refreshLightMode.
     */
    var answers: List<String> = ArrayList()
    /**
     * Base text size in dp. refreshFontSize sets it to fontSize * 2 + 10, so fontSize 3 gives 16,
     * the same as this default.
     */
    var size: Int = 16
    /**
     * Used only to schedule and cancel the ten-second auto-hide of the admin comment menu.
     */
    private val handler = Handler()

    /**
     * Hides whichever menu mCommentPopMenu holds when the timer fires, not necessarily the one
     * that scheduled it.
     */
    var runnable = Runnable { mCommentPopMenu?.hide() }

    /**
     * Display mode; 1 picks the light palette in refreshLightMode and any other value the dark
     * one. It is passed to the grade toast and to the comment menu.
     */
    private var mMode = 1

    override fun initBundleData() {
        super.initBundleData()
        // The fragment must carry a QwmQuestion under "question", as newInstance sets; this
        // non-null cast throws when the argument is missing.
        mQuestionBean = arguments?.getSerializable("question") as ExerciseBean.QwmQuestion
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    /**
     * ViewPager2 page index recorded when this fragment opens the comment panel; onEvent accepts
     * only count updates tagged with it. It stays -1 until the panel is opened from here.
     */
    private var mCurrent = -1
    override fun initView() {
        super.initView()
        // Registered here and unregistered in onDestroy, so onEvent only receives events between
        // those two calls.
        EventBus.getDefault().register(this)
        // Must come before SetAnalyseAnwer below, because that call reads answers, which
        // SetFillData assigns.
        SetFillData()
        // With no score the plain type label is shown; otherwise the score is formatted into the
        // sel_fill_score string.
        var score = mQuestionBean?.scoreValue
        if (score.isNullOrEmpty()) {
            view?.findViewById<TextView>(R.id.tvType)?.text = getString(R.string.sel_fill)
        } else {
            view?.findViewById<TextView>(R.id.tvType)?.let {
                it.text = java.lang.String.format(getString(R.string.sel_fill_score), score)
            }
        }
        // The first drawing of the answer lines uses size - 2, 14 dp by default; refreshFontSize
        // redraws them at the full size.
        SetAnalyseAnwer((size - 2).toFloat())
        var difficult = mQuestionBean?.difficultLevel
        // "简单" covers level "1" and any value not matched below, for example "5"; an empty or null
        // level shows no text, and "2", "3" and "4" map to the harder labels.
        var difficultStr = "简单"
        if (difficult.isNullOrEmpty()) {
            difficultStr = ""
        } else {
            when (difficult) {
                "2" -> {
                    difficultStr = "中等"
                }

                "3" -> {
                    difficultStr = "困难"
                }

                "4" -> {
                    difficultStr = "专家"
                }
            }
        }
        // apply returns the TextView, so the typeface is set first and the text is then assigned
        // on the same view.
        view?.findViewById<TextView>(R.id.tvDifficult)?.apply {
            typeface = DisplayUtil.getTypefaceDinMedium(context)
        }?.text = difficultStr


        // A missing correct rate is shown as "0"; the value is passed through
        // DateUtil.subZeroAndDot before display.
        var correctPercent = mQuestionBean?.correctRate ?: "0"
        correctPercent = DateUtil.subZeroAndDot(correctPercent)
        view?.findViewById<TextView>(R.id.tvCorrectPercent)?.text = correctPercent

        // "无" is shown when the question carries no common wrong answer.
        val easyErrorSelect = mQuestionBean?.easyErrorSelect ?: "无"
        view?.findViewById<TextView>(R.id.tvWrong)?.text = easyErrorSelect


        // The non-null assertion requires tvAnalyseContent to exist in the layout; a missing
        // analysis renders as empty rich text.
        richSetText2(view?.findViewById<XRichText>(R.id.tvAnalyseContent)!!, mQuestionBean?.referenceAnalysis ?: "")
        // The attachment row is shown only when referenceAttachment is non-empty; null and "" both
        // hide it.
        if (mQuestionBean?.referenceAttachment ?: "" == "") {
            view?.findViewById<RelativeLayout>(R.id.rl_file)?.visibility = View.GONE
        } else {
            view?.findViewById<RelativeLayout>(R.id.rl_file)?.visibility = View.VISIBLE
        }
        view?.findViewById<TextView>(R.id.tv_file_name)?.text = mQuestionBean?.attachmentName ?: ""
        // Picks the most specific knowledge point that is set: third level first, then second,
        // then first, and an empty string if none are.
        var pointName =
            if (mQuestionBean?.thirdKnowledgeName ?: "" == "") {
                if (mQuestionBean?.secondKnowledgeName ?: "" == "") {
                    mQuestionBean?.firstKnowledgeName ?: ""
                } else {
                    mQuestionBean?.secondKnowledgeName ?: ""
                }
            } else {
                mQuestionBean?.thirdKnowledgeName ?: ""
            }
        view?.findViewById<TextView>(R.id.tv_point_info)?.text = pointName
        view?.findViewById<TextView>(R.id.tv_title_source_info)?.text = mQuestionBean?.titleSourceName ?: ""
        // Opens the attachment with its address and display name in CheckPDFActivity.
        view?.findViewById<RelativeLayout>(R.id.rl_file)?.click {
            LogHelper.d("点击文件rl_file")
            CheckPDFActivity.start(
                context,
                mQuestionBean?.referenceAttachment ?: "",
                mQuestionBean?.attachmentName ?: "",
                true
            )
        }
        // Font size and display mode come from the host activity only when it is ExerciseActivity
        // or ExerciseAnalyseActivity; other hosts keep size 16 and mode 1. Any exception thrown
        // here is dropped, so the rest of initView still runs.
        try {
            var mActivity = activity
            if (mActivity is ExerciseActivity) {
                refreshFontSize(mActivity.fontSize)
                refreshLightMode(mActivity.lightMode)
            }
            if (mActivity is ExerciseAnalyseActivity) {
                refreshFontSize(mActivity.fontSize)
                refreshLightMode(mActivity.lightMode)
            }
        } catch (e: Exception) {

        }
        // Missing grade fields fall back to "0" or "" before the counts are parsed as integers for
        // setGrade.
        var myGrade = mQuestionBean?.myGrade ?: "0"
        var gradeNum = mQuestionBean?.gradeNum ?: "0"
        var gradeList = mQuestionBean?.gradeList ?: ""
        var grade = mQuestionBean?.grade ?: ""
        setGrade(myGrade.toInt(), gradeNum.toInt(), gradeList, grade)
        // Chooses which comment views are visible from closeComment and reveals the admin button
        // for admin users.
        setComment()
        // Each star submits its own grade, 5 down to 1, through getGradeData; the stars are
        // redrawn only after the server accepts the grade.
        view?.findViewById<ImageView>(R.id.imgGrade5)?.click {
            getGradeData(mQuestionBean?.questionId ?: "", 5)
        }
        view?.findViewById<ImageView>(R.id.imgGrade4)?.click {
            getGradeData(mQuestionBean?.questionId ?: "", 4)
        }
        view?.findViewById<ImageView>(R.id.imgGrade3)?.click {
            getGradeData(mQuestionBean?.questionId ?: "", 3)
        }
        view?.findViewById<ImageView>(R.id.imgGrade2)?.click {
            getGradeData(mQuestionBean?.questionId ?: "", 2)
        }
        view?.findViewById<ImageView>(R.id.imgGrade1)?.click {
            getGradeData(mQuestionBean?.questionId ?: "", 1)
        }
        // Opens the comment panel only when the host is ExerciseAnalyseActivity; other hosts
        // ignore the tap.
        view?.findViewById<TextView>(R.id.tvCommentsContent)?.click {
            var mActivity = activity
            if (mActivity != null) {
                // The pager is looked up in the activity's layout because its current item is the
                // page index the comment panel and onEvent use.
                val vp = mActivity.findViewById<ViewPager2>(R.id.vpPractice)
                if (mActivity is ExerciseAnalyseActivity) {
                    // Remembered so that onEvent later matches the count update for this page.
                    mCurrent = vp.currentItem
                    mActivity.showComment(
                        vp.currentItem,
                        mQuestionBean?.questionId ?: "",
                        mQuestionBean?.commentNum ?: "",
                        true,
                    )
                }
            }
        }
        // Same action as tapping the comment text, so both views open the same panel.
        view?.findViewById<TextView>(R.id.tvCommentTotal)?.click {
            var mActivity = activity
            if (mActivity != null) {
                val vp = mActivity.findViewById<ViewPager2>(R.id.vpPractice)
                if (mActivity is ExerciseAnalyseActivity) {
                    mCurrent = vp.currentItem
                    mActivity.showComment(
                        vp.currentItem,
                        mQuestionBean?.questionId ?: "",
                        mQuestionBean?.commentNum ?: "",
                        true,
                    )
                }
            }
        }
        // Admin menu for opening or closing comments. A missing closeComment is treated as "1",
        // closed, so the menu then offers to open them.
        view?.findViewById<ImageView>(R.id.imgAnalyseOpen)?.click {
            val closeCommentFlag = mQuestionBean?.closeComment ?: "1"
            showItemPopMenu(closeCommentFlag, it)
        }
    }

    /**
     * Sends the new comment flag for the question; setComment treats "0" as open and any other
     * value as closed. The reply is handled by FillAnalyseAllowCommentObserver, which is given the
     * requested flag and this fragment.
     */
    fun allowComment(questionId: String, closeComment: Int) {
        var parameters = JSONObject()
        parameters["questionId"] = questionId
        parameters["closeComment"] = closeComment
        val observable =
            RetrofitFactory.getServices(ExerciseApi::class.java).doCloseCommentFlag(parameters)
        HttpConnect.networkRequest(
            observable,
            FillAnalyseAllowCommentObserver(closeComment, this, requireContext()))
    }

    /**
     * Submits grade i (1 to 5) for the question. On an accepted reply it stores the grade and the
     * returned totals in mQuestionBean and redraws the stars and distribution with them.
     */
    private fun getGradeData(questionId: String, i: Int) {
        var parameters = JSONObject()
        parameters["questionId"] = questionId
        parameters["grade"] = i
        val observable = RetrofitFactory.getServices(ExerciseApi::class.java).doGrade(parameters)
        HttpConnect.networkRequest(observable,
            object : BaseObserver<Response<BaseBean<ComentGradeBean>>>(context, false) {
                override fun onHandleSuccess(response: Response<BaseBean<ComentGradeBean>>?) {
                    try {
                        // Only an HTTP 200 reply with a body that passes StatusCodeUtil.checkCode
                        // updates anything; other HTTP codes go to the else branch.
                        if (response != null && response.code() == 200) {
                            val bean = response.body()
                            if (bean != null) {
                                if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                    // The bean is updated as well as the views so that values read
                                    // from it later match what is drawn.
                                    mQuestionBean?.myGrade = i.toString()
                                    mQuestionBean?.gradeNum = bean.data?.gradeNum
                                    mQuestionBean?.gradeList = bean.data?.gradeList
                                    mQuestionBean?.grade = bean.data?.grade
                                    // Uses the grade just sent for the lit stars, not a value from
                                    // the reply, and a missing gradeNum counts as 0, which leaves
                                    // the distribution bars unchanged.
                                    setGrade(
                                        i,
                                        (bean.data?.gradeNum ?: "0").toInt(),
                                        bean.data?.gradeList ?: "",
                                        bean.data?.grade ?: "",
                                    )
                                    // The confirmation toast is styled with the current display
                                    // mode.
                                    ToastHelper.showImg("已提交", mMode)
                                }
                            }
                        } else {
                            // For a non-200 reply the error body is read as text and turned into a
                            // message by StatusCodeUtil.errorToast together with the HTTP code.
                            val error = response?.errorBody()?.bytes()
                            val eString = String(error!!)
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response!!.code(),
                                    eString,
                                ),
                            )
                        }
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                // Transport failures are passed to the base observer first and then to
                // StatusCodeUtil.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }

            })
    }

    /**
     * Draws the rating block: average text, rating count, lit stars and five distribution bars.
     * initView calls it with the bean's values and getGradeData with the server's reply.
     */
    fun setGrade(
        myGrade: Int,
        gradeNum: Int,
        gradeList: String,
        grade: String,
    ) {
        // grade is shown as given; gradeNum becomes a count label, for example 12 gives "12条评分".
        view?.findViewById<TextView>(R.id.tvAnalyseScoreInfo)?.text = grade
        view?.findViewById<TextView>(R.id.tvAnalyseScoreNum)?.text = "${gradeNum}条评分"
        // Stars light up to the user's own grade only when it is 1 to 5; any other value, such as
        // 0 for not yet rated, lights none. Example: myGrade 3 turns imgGrade1 to imgGrade3 on and
        // imgGrade4 and imgGrade5 off.
        val litCount = when (myGrade) {
            in 1..5 -> {
                myGrade
            }

            else -> {
                0
            }
        }
        // Star index 0 is imgGrade1, so a star is lit when its index is below litCount.
        listOf(R.id.imgGrade1, R.id.imgGrade2, R.id.imgGrade3, R.id.imgGrade4, R.id.imgGrade5)
            .forEachIndexed { index, imgId ->
                view?.findViewById<ImageView>(imgId)?.setImageResource(
                    if (index < litCount) R.mipmap.ic_xing_on else R.mipmap.ic_xing_off,
                )
            }
        // The prompt switches from asking for a rating to showing the user's own rating once a
        // valid grade exists.
        view?.findViewById<TextView>(R.id.tvAnalyseScoreAdd)?.text = if (myGrade in 1..5) {
            "你的评分："
        } else {
            "点击评分："
        }
        // With no ratings the bars keep their current widths, which also avoids dividing by zero
        // below.
        if (gradeNum > 0) {
            // One ConstraintSet is reused; each clone replaces its contents with the constraints
            // of the bar's own parent layout before that bar's width is changed.
            val set = ConstraintSet()
            val ids =
                listOf(R.id.clPercent1, R.id.clPercent2, R.id.clPercent3, R.id.clPercent4, R.id.clPercent5)
            val idProgress =
                listOf(
                    R.id.progress11,
                    R.id.progress21,
                    R.id.progress31,
                    R.id.progress41,
                    R.id.progress51,
                )
            // gradeList is a comma-separated list of counts, and entry index i drives
            // clPercent(i+1) and progress(i+1)1; entries past the fifth are ignored. Example:
            // "6,2,1,1,0" with gradeNum 10 gives widths of 60%, 20%, 10%, 10% and 0%.
            val list = gradeList.split(",")
            list.forEachIndexed { index, gString ->
                if (index < 5) {
                    set.clone(view?.findViewById<ConstraintLayout>(ids[index]))
                    // The bar's width is set as a fraction of its parent: that entry's count
                    // divided by the total number of ratings.
                    set.constrainPercentWidth(idProgress[index], gString.toFloat() / gradeNum)
                    set.applyTo(view?.findViewById<ConstraintLayout>(ids[index]))
                }
            }
        }
    }

    /**
     * Comments are treated as open only when closeComment is exactly "0"; null or any other value
     * shows the closed message and hides the count and entry.
     */
    fun setComment() {
        if (mQuestionBean?.closeComment == "0") {
            view?.findViewById<TextView>(R.id.tvAnalyseComment)?.text = "评论"
            view?.findViewById<TextView>(R.id.tvCommentTotal)?.text = mQuestionBean?.commentNum ?: ""
            view?.findViewById<TextView>(R.id.tvCommentTotal)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvCommentsContent)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.tvAnalyseComment)?.text = "该题暂无相关评论"
            view?.findViewById<TextView>(R.id.tvCommentTotal)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tvCommentsContent)?.visibility = View.GONE
        }
        // The admin button is only ever made visible here, never hidden, so for non-admin users
        // its visibility comes from the layout.
        if (SPUtil.getStatusAdmin() == "1") {
            view?.findViewById<ImageView>(R.id.imgAnalyseOpen)?.visibility = View.VISIBLE
        }
    }

    /**
     * Only one menu and one auto-hide timer exist at a time: an open menu is hidden and its
     * pending timer cancelled before a new menu is built.
     */
    fun showItemPopMenu(closeComment: String, view: View) {
        if (mCommentPopMenu != null) {
            mCommentPopMenu?.hide()
            mCommentPopMenu = null

            handler.removeCallbacks(runnable)
        }
        // The callback receives the chosen item; only item 1 sends a request, and every choice
        // closes the menu.
        mCommentPopMenu = AnalyseCommentPopAdminMenu(
            context,
            mMode,
            closeComment,
        ) {
            // The toggle uses the closeComment value captured when the menu was opened: "0"
            // requests 1 (close), anything else requests 0 (open).
            if (it == 1) {
                var questionId = mQuestionBean?.questionId ?: ""
                if (closeComment == "0") {
                    allowComment(questionId, 1)
                } else {
                    allowComment(questionId, 0)
                }
            }
            mCommentPopMenu?.hide()
        }
        // Shown anchored to the tapped view and hidden automatically after 10000 ms unless closed
        // earlier.
        mCommentPopMenu?.showUp(view)
        handler.postDelayed(runnable, 10000)
    }

    //填空答案和正确答案
    private fun SetAnalyseAnwer(size: Float) {
        // spannableWrap builds the student's line and spannableWrap1 the reference line; both are
        // written from scratch on every call, so refreshFontSize can redraw them at a new size.
        var spannableWrap = SpannableWrap.setText("")
        var spannableWrap1 = SpannableWrap.setText("")
        // Iterates the student's options, so the reference line shows only as many answers as
        // there are options, matched by index.
        mQuestionBean?.qwmStudentQuestionOptionStuVoList?.forEachIndexed { index, options ->
            if (options.isCorrect == 1) {
                spannableWrap.append(options.fillValue)
                    .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size), false)
                    .textColor(BaseAPP.getInstance().resources.getColor(R.color.green11C6A5))
            } else {
                spannableWrap.append(if (TextUtils.isEmpty(options.fillValue)) "未作答" else options.fillValue)
                    .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size), false)
                    .textColor(BaseAPP.getInstance().resources.getColor(R.color.redFA5757))
            }
            // The reference answer at the same index is always green.
            spannableWrap1.append(answers.getOrNull(index))
                .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size), false)
                .textColor(BaseAPP.getInstance().resources.getColor(R.color.green11C6A5))
            // A separator follows every entry except the last, on both lines; for three blanks the
            // lines read "a  ¦  b  ¦  c".
            var optionSize = mQuestionBean?.qwmStudentQuestionOptionStuVoList?.size ?: 0
            if (index < optionSize - 1) {
                spannableWrap.append("  ¦  ")
                    .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size), false)
                    .textColor(BaseAPP.getInstance().resources.getColor(R.color.blueeE2DAFE))
                spannableWrap1.append("  ¦  ")
                    .size(DisplayUtil.dp2px(BaseAPP.getInstance(), size), false)
                    .textColor(BaseAPP.getInstance().resources.getColor(R.color.blueeE2DAFE))
            }
        }
        // The two finished lines go into tvAnswer and tvCorrect.
        spannableWrap.into(view?.findViewById(R.id.tvAnswer))
        spannableWrap1.into(view?.findViewById(R.id.tvCorrect))
    }

    /**
     * Builds the blank-filled text that FillBlankView draws. The content is split on the literal
     * blank marker, and each gap becomes a run of fullwidth underscores as long as its reference
     * answer. The student's fill for a blank is padded or cut to that same width. Example: content
     * "A（&nbsp; &nbsp; ）B" with referenceAnswer "cat" and a fill of "ca" gives "A ca＿ B ", the
     * range (2, 5) and answerNewList ["ca"]. This appends to content, rangeList and answerNewList
     * and never clears them, so it must run only once per fragment.
     */
    private fun SetFillData() {

        // Tags are stripped before splitting, and a question with n blanks splits into n + 1 text
        // pieces.
        val conts = CommonUtil.delHTMLTag(mQuestionBean?.content)?.split("（&nbsp; &nbsp; ）")

        // A missing referenceAnswer gives no answers. Multiple blank answers are separated by "|",
        // in blank order.
        answers = mQuestionBean?.referenceAnswer?.split("|") ?: listOf()

        // Blanks are built only when there is at least one blank and the blank count equals the
        // number of reference answers; otherwise nothing is added.
        if (conts != null && conts.size > 1 && conts.size - 1 == answers.size) {
            // Every piece is appended, but only the first n pieces are followed by a blank, so the
            // last piece closes the text.
            conts.forEachIndexed { index, cont ->
                val answer = answers.getOrNull(index) ?: ""
                val data = getData(answer)
                // Each piece after the first is padded with a space on both sides and the first
                // only after, so every blank sits between spaces.
                content += if (index > 0) " $cont " else "$cont "
                if (index < conts.size - 1) {
                    // The range is taken before the fill is appended. Every branch below appends
                    // exactly data.length characters, so end always marks where the blank stops.
                    val start = content.length
                    val end = content.length + data.length
                    rangeList.add(AnswerRange(start, end))
                    // The student's fill for this blank is matched by index; a missing option
                    // counts as no fill.
                    val fillValue = mQuestionBean?.qwmStudentQuestionOptionStuVoList?.getOrNull(index)?.fillValue
                    // A non-empty fill is fitted to the blank width: kept if it is exactly as
                    // long, padded with trailing underscores if shorter, cut if longer. With
                    // answer "cat": "c" gives "c＿＿" and "cats" gives "cat".
                    if ((fillValue?.length ?: 0) > 0) {
                        if (fillValue != null && fillValue?.length == data.length) {
                            content += "$fillValue"
                            answerNewList.add("$fillValue")
                        } else if ((fillValue?.length ?: 0) < data.length) {
                            content += "$fillValue${data.substring(fillValue?.length ?: 0, data.length)}"
                            if (fillValue != null) {
                                answerNewList.add("$fillValue")
                            }
                        } else {
                            // A fill longer than the blank is cut to the blank width in both
                            // content and answerNewList.
                            content += "${fillValue?.substring(0, data.length)}"
                            if (fillValue != null) {
                                answerNewList.add("${fillValue.substring(0, data.length)}")
                            }
                        }
                    } else {
                        // An empty or missing fill leaves the blank as underscores and records ""
                        // as the answer.
                        content += "$data"
                        answerNewList.add("")
                    }
                }
            }
        }
        // The full analysis view needs one range, one reference answer and one student option for
        // every blank; anything else falls back to setData with only the text, ranges and fills.
        if (rangeList.size == answers.size && rangeList.size == (mQuestionBean?.qwmStudentQuestionOptionStuVoList?.size ?: 0)) {
            view?.findViewById<FillBlankView>(R.id.fillAnaBlankView)
                ?.setAnalyData(
                    content,
                    rangeList,
                    answers,
                    answerNewList,
                    mQuestionBean?.fillSequence ?: "0",
                )
        } else {
            // Also reached when the blank check above fails, in which case content and rangeList
            // hold nothing from this call.
            view?.findViewById<FillBlankView>(R.id.fillAnaBlankView)?.setData(content, rangeList, answerNewList)
        }
    }

    /**
     * Returns one fullwidth underscore per character of the answer, so a blank is as wide as its
     * reference answer; "cat" gives three and "" gives none, since 0..-1 is empty.
     */
    private fun getData(anwer: String): String {
        var replace = ""
        var data = "＿"
        for (i in 0..anwer.length - 1) {
            replace = replace + data
        }
        return replace
    }

    /**
     * Text sizes follow the base size: plain labels use it, the difficulty and correct-rate
     * figures size + 12, the small captions size - 2, and the analysis and info rows size + 2.
     * With fontSize 3 that is 16, 28, 14 and 18 dp.
     */
    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        size = fontSize * 2 + 10
        view?.findViewById<TextView>(R.id.correct)?.setTextSize(COMPLEX_UNIT_DIP, size.toFloat())
        view?.findViewById<TextView>(R.id.tvCorrect)?.setTextSize(COMPLEX_UNIT_DIP, size.toFloat())
        view?.findViewById<TextView>(R.id.answer)?.setTextSize(COMPLEX_UNIT_DIP, size.toFloat())
        // Redraws the two answer lines because their spans carry the size fixed when they were
        // built.
        SetAnalyseAnwer(size.toFloat())
        view?.findViewById<TextView>(R.id.difficult)?.setTextSize(COMPLEX_UNIT_DIP, (size - 2).toFloat())
        view?.findViewById<TextView>(R.id.tvDifficult)?.setTextSize(COMPLEX_UNIT_DIP, (size + 12).toFloat())
        view?.findViewById<TextView>(R.id.count)?.setTextSize(COMPLEX_UNIT_DIP, (size - 2).toFloat())
        view?.findViewById<TextView>(R.id.tvCorrectPercent)?.setTextSize(COMPLEX_UNIT_DIP, (size + 12).toFloat())
        view?.findViewById<TextView>(R.id.tvCorrectPercentInfo)?.setTextSize(COMPLEX_UNIT_DIP, size.toFloat())
        view?.findViewById<TextView>(R.id.wrong)?.setTextSize(COMPLEX_UNIT_DIP, size.toFloat())
        view?.findViewById<TextView>(R.id.tvWrong)?.setTextSize(COMPLEX_UNIT_DIP, size.toFloat())
        view?.findViewById<XRichText>(R.id.tvAnalyseContent)?.setTextSize(COMPLEX_UNIT_DIP, (size + 2).toFloat())
        view?.findViewById<TextView>(R.id.tv_file_info)?.setTextSize(COMPLEX_UNIT_DIP, (size + 2).toFloat())
        view?.findViewById<TextView>(R.id.tv_file_name)?.setTextSize(COMPLEX_UNIT_DIP, (size + 2).toFloat())
        view?.findViewById<TextView>(R.id.tvnote)?.setTextSize(COMPLEX_UNIT_DIP, (size + 2).toFloat())
        view?.findViewById<TextView>(R.id.tv_point)?.setTextSize(COMPLEX_UNIT_DIP, (size + 2).toFloat())
        view?.findViewById<TextView>(R.id.tv_point_info)?.setTextSize(COMPLEX_UNIT_DIP, (size + 2).toFloat())
        view?.findViewById<TextView>(R.id.tv_title_source)?.setTextSize(COMPLEX_UNIT_DIP, (size + 2).toFloat())
        view?.findViewById<TextView>(R.id.tv_title_source_info)
            ?.setTextSize(COMPLEX_UNIT_DIP, (size + 2).toFloat())
        // The blank text inside FillBlankView is resized as well.
        view?.findViewById<FillBlankView>(R.id.fillAnaBlankView)?.getTvContent()?.setTextSize(size.toFloat())
    }

    /**
     * Recolours every section for the chosen mode and stores it in mMode, so the grade toast and
     * comment menu opened afterwards use the same mode.
     */
    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        mMode = mode
        // Mode 1 is the light palette with white cards and grey dividers; any other value takes
        // the dark palette in the else branch.
        if (mode == 1) {
            view?.findViewById<TextView>(R.id.wrong)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            view?.findViewById<TextView>(R.id.correct)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            view?.findViewById<TextView>(R.id.answer)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            view?.findViewById<TextView>(R.id.difficult)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            view?.findViewById<TextView>(R.id.count)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            view?.findViewById<TextView>(R.id.tvnote)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))
            view?.findViewById<XRichText>(R.id.tvAnalyseContent)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black444444))
            view?.findViewById<TextView>(R.id.tv_file_info)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray979797))
            view?.findViewById<TextView>(R.id.tv_file_name)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))
            view?.findViewById<TextView>(R.id.tv_point)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))
            view?.findViewById<TextView>(R.id.tv_title_source)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))
            view?.findViewById<View>(R.id.viewLineTop)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)
            view?.findViewById<View>(R.id.viewLineTop1)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white)
            view?.findViewById<View>(R.id.viewLineTop2)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_white)
            view?.findViewById<View>(R.id.viewLine_bottom)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)
            view?.findViewById<View>(R.id.viewLineTop3)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white)
            view?.findViewById<View>(R.id.viewLineTop4)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_white)
            view?.findViewById<View>(R.id.viewLineTop5)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)
            view?.findViewById<View>(R.id.viewLineTop6)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white)
            view?.findViewById<View>(R.id.viewLineTop7)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_white)
            view?.findViewById<RelativeLayout>(R.id.rlFill)
                ?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
            view?.findViewById<View>(R.id.viewLineTop7)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white)
            view?.findViewById<View>(R.id.viewLineTop8)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_white)
            view?.findViewById<View>(R.id.viewLineTop9)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white)

            view?.findViewById<View>(R.id.viewLine2)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)
            view?.findViewById<View>(R.id.viewLine3)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)

            view?.findViewById<View>(R.id.viewScore)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)
            view?.findViewById<View>(R.id.viewSource)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)
            view?.findViewById<TextView>(R.id.tvAnalyseScore)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))
            view?.findViewById<TextView>(R.id.tvAnalyseScoreInfo)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            view?.findViewById<TextView>(R.id.tvAnalyseScoreInfoContent)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray777777))
            view?.findViewById<TextView>(R.id.tvAnalyseScoreAdd)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray777777))
            view?.findViewById<TextView>(R.id.tvAnalyseComment)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))
            view?.findViewById<TextView>(R.id.tvCommentsContent)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_999999))
            view?.findViewById<TextView>(R.id.tvCommentsContent)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.shape_r10_f4f8ff))
            view?.findViewById<TextView>(R.id.tv_progress1)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_eaeaea))
            view?.findViewById<TextView>(R.id.tv_progress2)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_eaeaea))
            view?.findViewById<TextView>(R.id.tv_progress3)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_eaeaea))
            view?.findViewById<TextView>(R.id.tv_progress4)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_eaeaea))
            view?.findViewById<TextView>(R.id.tv_progress5)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_eaeaea))

        } else {
            view?.findViewById<TextView>(R.id.wrong)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            view?.findViewById<TextView>(R.id.correct)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            view?.findViewById<TextView>(R.id.answer)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            view?.findViewById<TextView>(R.id.difficult)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            view?.findViewById<TextView>(R.id.count)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            view?.findViewById<TextView>(R.id.tvnote)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            view?.findViewById<XRichText>(R.id.tvAnalyseContent)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            view?.findViewById<TextView>(R.id.tv_file_info)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            view?.findViewById<TextView>(R.id.tv_file_name)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            view?.findViewById<TextView>(R.id.tv_point)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            view?.findViewById<TextView>(R.id.tv_title_source)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            view?.findViewById<View>(R.id.viewLineTop)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.black)
            view?.findViewById<View>(R.id.viewLineTop1)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black_171819)
            view?.findViewById<View>(R.id.viewLineTop2)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_black_171819)
            view?.findViewById<View>(R.id.viewLine_bottom)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.black)
            view?.findViewById<View>(R.id.viewLineTop3)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black_171819)
            view?.findViewById<View>(R.id.viewLineTop4)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_black_171819)
            view?.findViewById<View>(R.id.viewLineTop5)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.black)
            view?.findViewById<View>(R.id.viewLineTop6)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black_171819)
            view?.findViewById<View>(R.id.viewLineTop7)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_black_171819)
            view?.findViewById<RelativeLayout>(R.id.rlFill)
                ?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.black171819))
            view?.findViewById<View>(R.id.viewLineTop7)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black_171819)
            view?.findViewById<View>(R.id.viewLineTop8)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_black_171819)
            view?.findViewById<View>(R.id.viewLineTop9)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black_171819)

            view?.findViewById<View>(R.id.viewLine2)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.black)
            view?.findViewById<View>(R.id.viewLine3)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.black)

            view?.findViewById<View>(R.id.viewScore)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.black252525)
            view?.findViewById<View>(R.id.viewSource)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.black252525)
            view?.findViewById<TextView>(R.id.tvAnalyseScore)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            view?.findViewById<TextView>(R.id.tvAnalyseScoreInfo)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorD4D4D4))
            view?.findViewById<TextView>(R.id.tvAnalyseScoreInfoContent)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            view?.findViewById<TextView>(R.id.tvAnalyseScoreAdd)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            view?.findViewById<TextView>(R.id.tvAnalyseComment)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            view?.findViewById<TextView>(R.id.tvCommentsContent)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color393C3E))
            view?.findViewById<TextView>(R.id.tvCommentsContent)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.shape_r10_black))
            view?.findViewById<TextView>(R.id.tv_progress1)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_393c3e))
            view?.findViewById<TextView>(R.id.tv_progress2)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_393c3e))
            view?.findViewById<TextView>(R.id.tv_progress3)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_393c3e))
            view?.findViewById<TextView>(R.id.tv_progress4)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_393c3e))
            view?.findViewById<TextView>(R.id.tv_progress5)
                ?.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_393c3e))

        }
        // The blank view gets the new mode and then the answers again; this depends on SetFillData
        // having already filled answers and answerNewList, which initView does before calling
        // this.
        view?.findViewById<FillBlankView>(R.id.fillAnaBlankView)?.setMode(mode)
        view?.findViewById<FillBlankView>(R.id.fillAnaBlankView)
            ?.setReSetAnaData(
                answers,
                answerNewList,
                mQuestionBean?.fillSequence ?: "0",
            )

    }

    /**
     * Layout inflated for this fragment.
     */
    override fun getContentViewId(): Int {
        return R.layout.fragment_exercise_fill_ana
    }

    companion object {
        /**
         * The only shown way to create this fragment with its question; the key must match the one
         * read in initBundleData.
         */
        fun newInstance(
            qwmQuestion: ExerciseBean.QwmQuestion,
        ): FillAnalyseFragment {
            val bundle = Bundle()
            bundle.putSerializable("question", qwmQuestion)
            val fragment = FillAnalyseFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        // Only the fragment that opened the comment panel reacts: with mCurrent 4 the status must
        // be "评论数量4". The new count arrives in event.name.
        if (event?.status == "评论数量${mCurrent}") {
            view?.findViewById<TextView>(R.id.tvCommentTotal)?.text = event.name
            // The bean is updated too, so the next showComment call passes the new count.
            mQuestionBean?.commentNum = event.name
        }
    }

    override fun onDestroy() {
        // Undoes the registration from initView, then cancels the pending auto-hide and closes any
        // open menu so no callback runs after the fragment is gone.
        EventBus.getDefault().unregister(this)
        handler.removeCallbacks(runnable)
        mCommentPopMenu?.hide()
        mCommentPopMenu = null
        super.onDestroy()
    }
}
