/*
 * Shows the analysis page for one choice question and its rating and comment panel, all built from
 * the QwmQuestion passed in the arguments bundle. initView copies the bean's fields into the
 * views, applies the host activity's font size and light mode, and wires the star and comment
 * taps. A star tap sends a grade request; on success the server totals are written back into the
 * same bean and redrawn through setGrade. Admins get a pop menu that flips the bean's
 * comment-closed flag through allowComment, and a timer hides that menu after ten seconds. Comment
 * counts arrive as EventBus events matched against the pager index saved when comments were
 * opened; the subscription made in initView is released in onDestroy.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.CheckPDFActivity
import com.app.dfjy.std.activity.ExerciseActivity
import com.app.dfjy.std.activity.ExerciseAnalyseActivity
import com.app.dfjy.std.adapter.SelectAnalyseOptionAdapter
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.bean.ComentGradeBean
import com.app.dfjy.std.bean.ExerciseBean.QwmQuestion
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.dialog.AnalyseCommentPopAdminMenu
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.richSetText
import com.app.dfjy.std.utils.richSetText2
import com.example.verificationcodedemo.model.BaseBean
import kotlinx.android.synthetic.main.fragment_analyse_select.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response
import java.io.IOException

/**
 * Overrides the BaseFragment hooks for layout id, view setup, font size, light mode and rich-text
 * rendering; all view access goes through the layout's synthetic properties with safe calls, so a
 * hook that runs without a view does nothing.
 */
class SelectAnalyseFragment : BaseFragment() {
    /**
     * Only one menu is held at a time, so showItemPopMenu, the timer and onDestroy can each find
     * and hide the current one.
     */
    private var mCommentPopMenu: AnalyseCommentPopAdminMenu? = null
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so the
     * delayed hide runs on that thread.
     */
    private val handler = Handler()
    /**
     * Posted ten seconds after a menu is shown; it hides whichever menu is current when it fires,
     * and does nothing once the field has been cleared.
     */
    var runnable = Runnable {
        mCommentPopMenu?.hide()
    }
    /**
     * Stays 1 until refreshLightMode runs; refreshLightMode treats 1 as the light palette and any
     * other value as dark, and the value is also passed to the success toast and the pop menu.
     */
    private var mMode = 1
    /**
     * requireArguments throws if the fragment was built without the newInstance bundle. The same
     * bean instance is changed in place by grade results and comment events, so it always holds
     * the latest state shown on screen.
     */
    val mQuestionBean by lazy { requireArguments().getSerializable("question") as QwmQuestion }
    /**
     * Built from the same bean instance as the fragment, so both read the same question data.
     */
    private val mAdapter by lazy { SelectAnalyseOptionAdapter(requireContext(), mQuestionBean) }
    /**
     * Compared with the two exercise-title strings to decide whether the question-type badge shows
     * a score.
     */
    private val mHeadName by lazy { requireArguments().getString("headName") }
    /**
     * Pager index saved when comments are opened; at -1, onEvent only matches a status made from
     * the prefix and the text "-1".
     */
    private var mCurrent : Int = -1
    companion object {
        /**
         * The only builder shown that fills both keys the lazy fields read, "question" and
         * "headName".
         */
        fun newInstance(qwmQuestion: QwmQuestion,headName : String): SelectAnalyseFragment {
            val bundle = Bundle()
            bundle.putSerializable("question", qwmQuestion)
            bundle.putString("headName", headName)
            val fragment =
                SelectAnalyseFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_analyse_select
    }
    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    /**
     * Registers with EventBus before any view is filled, so a count event can reach the fragment
     * once comments are opened. The rest runs in order: content, font and mode, options, summary
     * fields, type badge, grade panel, comment panel, then click handlers.
     */
    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        // 试题内容
        try {
            // richSetText may throw on bad markup; the failure is only logged and the content view
            // keeps its previous text.
            tvContent?.richSetText(mQuestionBean?.content ?: "")
        }catch (e: Exception) {
            LogHelper.d("initView: ${e.message}")
        }
        // 设置字号，字体颜色
        try {
            // Font size and light mode are read only from these two host activity types; under any
            // other host the layout defaults stay, and any exception here is ignored.
            if (activity is ExerciseActivity) {
                refreshFontSize((activity as ExerciseActivity).fontSize)
                refreshLightMode((activity as ExerciseActivity).lightMode)
            }
            if (activity is ExerciseAnalyseActivity) {
                refreshFontSize((activity as ExerciseAnalyseActivity).fontSize)
                refreshLightMode((activity as ExerciseAnalyseActivity).lightMode)
            }
        }catch (exception: Exception) {
        }
        // 选项容器
        val optionManage = LinearLayoutManager(context)
        // The options list reuses the lazy adapter, so refreshFontSize and refreshLightMode reach
        // the same adapter the list shows.
        rvOption?.layoutManager = optionManage
        rvOption?.adapter =  mAdapter
        // 正确率
        tvCorrect?.text = DateUtil.subZeroAndDot(if (mQuestionBean?.correctRate == null) "0" else mQuestionBean?.correctRate.toString())
        // 易错项
        tvAnswer?.text = if (mQuestionBean?.easyErrorSelect == null) "无" else mQuestionBean?.easyErrorSelect.toString()
        // 查看解析
        tvAnalyseContent?.richSetText2(mQuestionBean?.referenceAnalysis ?: "")

        // 参考附件
        if (mQuestionBean?.referenceAttachment == "" || mQuestionBean?.referenceAttachment == null) {
            // The attachment row is hidden when referenceAttachment is null or empty and shown for
            // any other text.
            rl_file?.visibility = View.GONE
        }else {
            rl_file?.visibility = View.VISIBLE
        }
        // The name is set even while the row is hidden; a null name becomes an empty string.
        tv_file_name?.text = if (mQuestionBean?.attachmentName == null) "" else mQuestionBean?.attachmentName.toString()


        // 关联知识点
        tv_point_info?.text = if ((mQuestionBean?.thirdKnowledgeName ?: "") == "") {
            // Picks the deepest knowledge level that has text: third, then second, then first. For
            // example, third empty and second "Algebra" shows "Algebra"; if all three are null or
            // empty the view shows an empty string.
            if ((mQuestionBean?.secondKnowledgeName ?: "") == "") {
                if (mQuestionBean?.firstKnowledgeName == null) {
                    ""
                }else {
                    mQuestionBean?.firstKnowledgeName
                }
            }else {
                if (mQuestionBean?.secondKnowledgeName == null) {
                    ""
                }else {
                    mQuestionBean?.secondKnowledgeName
                }
            }
        }else {
            if (mQuestionBean?.thirdKnowledgeName == null) {
                ""
            }else {
                mQuestionBean?.thirdKnowledgeName
            }
        }

        // 标题来源
        tv_title_source_info?.text = if (mQuestionBean?.titleSourceName == null) "" else mQuestionBean?.titleSourceName.toString()

        // Opens CheckPDFActivity with the attachment address and name, each null mapped to "",
        // plus a true flag. The row can only be tapped while it is visible, which needs a
        // non-empty address.
        rl_file?.click {
            LogHelper.d("点击文件rl_file")
            CheckPDFActivity.start(
                this!!.context!!,
                if (mQuestionBean?.referenceAttachment == null) "" else mQuestionBean?.referenceAttachment.toString(),
                if (mQuestionBean?.attachmentName == null) "" else mQuestionBean?.attachmentName.toString(),
                true
            )
        }
        // Question types "1", "2" and "3" each get their own badge color, background and text; any
        // other value leaves the badge as the layout defines it.
        when(mQuestionBean?.questionType) {
            "1" -> {
                tvType?.setTextColor(ContextCompat.getColor(requireContext(),R.color.color_146DF2))
                tvType?.background = ContextCompat.getDrawable(requireContext(),R.mipmap.ic_tk_single_bg)
                // A score is added only when headName matches neither exercise title and
                // scoreValue is non-empty. For example, another head name with scoreValue "2"
                // formats sel_single_score with "2".
                if (mHeadName == getString(R.string.knowledge_exercise) || mHeadName == getString(R.string.module_exercise)) {
                    tvType?.text = getString(R.string.sel_single)
                } else {
                    if (mQuestionBean?.scoreValue.isNullOrEmpty()) {
                        tvType?.text = getString(R.string.sel_single)
                    } else {
                        tvType?.text = String.format(getString(R.string.sel_single_score), mQuestionBean?.scoreValue)
                    }
                }
            }
            "2" -> {
                tvType?.setTextColor(ContextCompat.getColor(requireContext(),R.color.colorF29914))
                tvType?.background = ContextCompat.getDrawable(requireContext(),R.mipmap.ic_tk_multiple_bg)
                if (mHeadName == getString(R.string.knowledge_exercise) || mHeadName == getString(R.string.module_exercise)) {
                    tvType?.text = getString(R.string.sel_mutiple)
                } else {
                    if (mQuestionBean?.scoreValue.isNullOrEmpty()) {
                        tvType?.text = getString(R.string.sel_mutiple)
                    } else {
                        if (mQuestionBean?.scoreValue.isNullOrEmpty()) {
                            tvType?.text = getString(R.string.sel_mutiple)
                        } else {
                            tvType?.text = String.format(getString(R.string.sel_mutiple_score), mQuestionBean?.scoreValue)
                        }
                    }
                }
            }
            "3" -> {
                tvType?.setTextColor(ContextCompat.getColor(requireContext(),R.color.colorE132F0))
                tvType?.background = ContextCompat.getDrawable(requireContext(),R.mipmap.ic_tk_judge_bg)
                if (mHeadName == getString(R.string.knowledge_exercise) || mHeadName == getString(R.string.module_exercise)) {
                    tvType?.text = getString(R.string.sel_judge)
                } else {
                    if (mQuestionBean?.scoreValue.isNullOrEmpty()) {
                        tvType?.text = getString(R.string.sel_judge)
                    } else {
                        tvType?.text = String.format(getString(R.string.sel_judge_score), mQuestionBean?.scoreValue)
                    }
                }
            }
        }
        // myGrade and gradeNum must hold integer text, because parseInt throws on anything else;
        // null values are read as "0", which draws five empty stars and leaves the bars alone.
        setGrade(
            Integer.parseInt(mQuestionBean?.myGrade ?: "0"),
            Integer.parseInt(mQuestionBean?.gradeNum ?: "0"),
            mQuestionBean?.gradeList ?: "",
            mQuestionBean?.grade ?: ""
        )
        // Draws the comment panel from the bean's closeComment and commentNum before the click
        // handlers are attached.
        setComment()
        // Each star sends its own grade from 5 down to 1; a null question id is sent as "".
        imgGrade5?.click {
            getGradeData(mQuestionBean?.questionId ?: "",5)
        }
        imgGrade4?.click {
            getGradeData(mQuestionBean?.questionId ?: "",4)
        }
        imgGrade3?.click {
            getGradeData(mQuestionBean?.questionId ?: "",3)
        }
        imgGrade2?.click {
            getGradeData(mQuestionBean?.questionId ?: "",2)
        }
        imgGrade1?.click {
            getGradeData(mQuestionBean?.questionId ?: "",1)
        }
        // Opens comments only when the host is ExerciseAnalyseActivity, and assumes its layout
        // contains its question pager vpPractice. The page index is stored first so the later count event can find this
        // fragment.
        tvCommentsContent?.click {
            val activity: FragmentActivity? = activity
            if (activity != null) {
                val vp2_root = activity.findViewById<ViewPager2>(R.id.vpPractice)
                if (activity is ExerciseAnalyseActivity) {
                    mCurrent = vp2_root.currentItem
                    activity.showComment(vp2_root.currentItem, mQuestionBean?.questionId ?: "", mQuestionBean?.commentNum ?: "",true)
                }
            }
        }
        // Does the same as the comment-box tap above, so either view opens the comment list and
        // saves the pager index.
        tvCommentTotal?.click {
            val activity: FragmentActivity? = activity
            if (activity != null) {
                val vp2_root = activity.findViewById<ViewPager2>(R.id.vpPractice)
                if (activity is ExerciseAnalyseActivity) {
                    mCurrent = vp2_root.currentItem
                    activity.showComment(vp2_root.currentItem, mQuestionBean?.questionId ?: "", mQuestionBean?.commentNum ?: "",true )
                }
            }
        }
        // The icon is shown only for admins (see setComment); it opens the menu with the bean's
        // current comment flag.
        imgAnalyseOpen?.click {
            // A missing flag is treated as "1", the closed state, as setComment shows it.
            showItemPopMenu(mQuestionBean?.closeComment ?: "1",imgAnalyseOpen!!)
        }
    }

    /**
     * Public so the pop-menu callback can call it. Sends the question id and the requested flag;
     * the result is handled by SelectAnalyseAllowCommentObserver, which receives the requested
     * flag and this fragment.
     */
    fun allowComment(questionId: String,closeComment: Int) {
        val jsonObject = JSONObject()
        jsonObject.put("questionId", questionId)
        jsonObject.put("closeComment", closeComment)
        val networkRequest = RetrofitFactory.getServices(ExerciseApi::class.java).doCloseCommentFlag(jsonObject)
        HttpConnect.networkRequest(networkRequest, SelectAnalyseAllowCommentObserver(closeComment, this, context))
    }

    /**
     * Posts the chosen grade. The panel changes only after the server accepts it, so a failed
     * request leaves the old stars and totals on screen.
     */
    private fun getGradeData(questionId: String,grade: Int) {
        val jsonObject = JSONObject()
        jsonObject.put("questionId", questionId)
        jsonObject.put("grade", grade)
        val networkRequest = RetrofitFactory.getServices(ExerciseApi::class.java).doGrade(jsonObject)
        HttpConnect.networkRequest(networkRequest, object : BaseObserver<Response<BaseBean<ComentGradeBean>>>(this@SelectAnalyseFragment.context,false){
            override fun onHandleSuccess(response: Response<BaseBean<ComentGradeBean>>?) {
                try {
                    // Success needs both HTTP 200 and a body code that StatusCodeUtil.checkCode
                    // accepts; a rejected body code changes nothing here.
                    if (response != null && response.code() == 200) {
                        val body = response.body()
                        if (body != null) {
                            if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                // The bean is updated before the redraw, so any later redraw from
                                // the bean shows the server's totals and the user's grade, not the
                                // stale values.
                                mQuestionBean?.myGrade = grade.toString()
                                mQuestionBean?.gradeNum = body.data?.gradeNum
                                mQuestionBean?.gradeList = body.data?.gradeList
                                mQuestionBean?.grade = body.data?.grade
                                setGrade(
                                    grade, Integer.parseInt(body.data?.gradeNum ?: "0"),
                                    body.data?.gradeList ?: "", body.data?.grade ?: ""
                                )
                                // mMode lets the toast match the current light or dark scheme.
                                ToastHelper.showImg("已提交",mMode)
                            }
                        }
                    } else {
                        // Reading the error body can throw IOException, which the catch below
                        // passes to StatusCodeUtil.errorException.
                        val errorResult = response?.errorBody()!!.bytes()
                        var errorMessage = String(errorResult)
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(),errorMessage))
                    }
                }catch (e : IOException) {
                    StatusCodeUtil.errorException(e)
                }
            }

            // Transport failures run the base handling first, then go to
            // StatusCodeUtil.handleErrorException.
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.let { StatusCodeUtil.handleErrorException(it) }
            }
        })
    }

    /**
     * Redraws the whole rating panel: average text, number of ratings, stars, label and five bars.
     * Callers pass server values, so this method never changes the bean itself.
     */
    fun setGrade(myGrade: Int,gradeNum : Int,gradeList : String,grade : String) {
        tvAnalyseScoreInfo?.text = grade
        tvAnalyseScoreNum?.text = "$gradeNum" + "条评分"
        // A grade n from 1 to 5 lights the first n stars; for example, 3 gives on, on, on, off,
        // off. Any other value, including 0 for not yet graded, turns all five off.
        when(myGrade) {
            1 -> {
                val stars = intArrayOf(
                    R.mipmap.ic_xing_on,
                    R.mipmap.ic_xing_off,
                    R.mipmap.ic_xing_off,
                    R.mipmap.ic_xing_off,
                    R.mipmap.ic_xing_off
                )
                val imgIds = intArrayOf(R.id.imgGrade1, R.id.imgGrade2, R.id.imgGrade3, R.id.imgGrade4, R.id.imgGrade5)
                for (i in imgIds.indices) {
                    view?.findViewById<ImageView>(imgIds[i])?.setImageResource(stars[i])
                }
            }
            2 -> {
                val stars = intArrayOf(
                    R.mipmap.ic_xing_on,
                    R.mipmap.ic_xing_on,
                    R.mipmap.ic_xing_off,
                    R.mipmap.ic_xing_off,
                    R.mipmap.ic_xing_off
                )
                val imgIds = intArrayOf(R.id.imgGrade1, R.id.imgGrade2, R.id.imgGrade3, R.id.imgGrade4, R.id.imgGrade5)
                for (i in imgIds.indices) {
                    view?.findViewById<ImageView>(imgIds[i])?.setImageResource(stars[i])
                }
            }
            3 -> {
                val stars = intArrayOf(
                    R.mipmap.ic_xing_on,
                    R.mipmap.ic_xing_on,
                    R.mipmap.ic_xing_on,
                    R.mipmap.ic_xing_off,
                    R.mipmap.ic_xing_off
                )
                val imgIds = intArrayOf(R.id.imgGrade1, R.id.imgGrade2, R.id.imgGrade3, R.id.imgGrade4, R.id.imgGrade5)
                for (i in imgIds.indices) {
                    view?.findViewById<ImageView>(imgIds[i])?.setImageResource(stars[i])
                }
            }
            4 -> {
                val stars = intArrayOf(
                    R.mipmap.ic_xing_on,
                    R.mipmap.ic_xing_on,
                    R.mipmap.ic_xing_on,
                    R.mipmap.ic_xing_on,
                    R.mipmap.ic_xing_off
                )
                val imgIds = intArrayOf(R.id.imgGrade1, R.id.imgGrade2, R.id.imgGrade3, R.id.imgGrade4, R.id.imgGrade5)
                for (i in imgIds.indices) {
                    view?.findViewById<ImageView>(imgIds[i])?.setImageResource(stars[i])
                }
            }
            5 -> {
                val stars = intArrayOf(
                    R.mipmap.ic_xing_on,
                    R.mipmap.ic_xing_on,
                    R.mipmap.ic_xing_on,
                    R.mipmap.ic_xing_on,
                    R.mipmap.ic_xing_on
                )
                val imgIds = intArrayOf(R.id.imgGrade1, R.id.imgGrade2, R.id.imgGrade3, R.id.imgGrade4, R.id.imgGrade5)
                for (i in imgIds.indices) {
                    view?.findViewById<ImageView>(imgIds[i])?.setImageResource(stars[i])
                }
            }
            else -> {
                val stars = intArrayOf(
                    R.mipmap.ic_xing_off,
                    R.mipmap.ic_xing_off,
                    R.mipmap.ic_xing_off,
                    R.mipmap.ic_xing_off,
                    R.mipmap.ic_xing_off
                )
                val imgIds = intArrayOf(R.id.imgGrade1, R.id.imgGrade2, R.id.imgGrade3, R.id.imgGrade4, R.id.imgGrade5)
                for (i in imgIds.indices) {
                    view?.findViewById<ImageView>(imgIds[i])?.setImageResource(stars[i])
                }
            }
        }
        // The label switches between showing the user's grade and asking for one, using the same 1
        // to 5 range as the stars.
        tvAnalyseScoreAdd?.text = if (myGrade in 1..5) "你的评分：" else "点击评分："
        // With zero ratings the bars are not touched, so they keep their current widths and the
        // division below never has a zero divisor.
        if (gradeNum > 0) {
            // One ConstraintSet is reused across rows; each clone replaces its state with that
            // row's layout before the width is changed.
            val constraintSet = ConstraintSet()
            // gradeList is a comma-separated list of counts, one per bar, and each entry must
            // parse as a number. With "6,3,1,0,0" and gradeNum 10 the bars get widths 0.6, 0.3,
            // 0.1, 0 and 0. Entries after the fifth are ignored.
            val grade = gradeList.split(",")
            grade.forEachIndexed { index, content ->
                when(index) {
                    0 -> {
                        constraintSet.clone(clPercent1)
                        constraintSet.constrainPercentWidth(R.id.progress11, content.toFloat() / gradeNum)
                        constraintSet.applyTo(clPercent1)
                    }
                    1 -> {
                        constraintSet.clone(clPercent2)
                        constraintSet.constrainPercentWidth(R.id.progress21, content.toFloat() / gradeNum)
                        constraintSet.applyTo(clPercent2)
                    }
                    2 -> {
                        constraintSet.clone(clPercent3)
                        constraintSet.constrainPercentWidth(R.id.progress31, content.toFloat() / gradeNum)
                        constraintSet.applyTo(clPercent3)
                    }
                    3 -> {
                        constraintSet.clone(clPercent4)
                        constraintSet.constrainPercentWidth(R.id.progress41, content.toFloat() / gradeNum)
                        constraintSet.applyTo(clPercent4)
                    }
                    4 -> {
                        constraintSet.clone(clPercent5)
                        constraintSet.constrainPercentWidth(R.id.progress51, content.toFloat() / gradeNum)
                        constraintSet.applyTo(clPercent5)
                    }
                }
            }
        }
    }

    /**
     * Only "0" counts as open: the count and the comment entry are shown. Any other flag,
     * including null, shows the no-comments text and hides both views.
     */
    fun setComment() {
        if (mQuestionBean?.closeComment == "0") {
            tvAnalyseComment?.text = "评论"
            tvCommentTotal?.text = mQuestionBean?.commentNum ?: ""
            tvCommentTotal?.visibility = View.VISIBLE
            tvCommentsContent?.visibility = View.VISIBLE
        }else {
            tvAnalyseComment?.text = "该题暂无相关评论"
            tvCommentTotal?.visibility = View.GONE
            tvCommentsContent?.visibility = View.GONE
        }
        // The admin icon is only ever made visible here and never hidden, so it stays as the
        // layout defines it for non-admins.
        if (SPUtil.getStatusAdmin() == "1") {
            imgAnalyseOpen?.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the admin menu that opens or closes comments. Any menu already open is hidden and its
     * pending hide cancelled first, so there is at most one menu and one timer at a time.
     */
    fun showItemPopMenu(closeComment: String,view: View) {
        mCommentPopMenu?.apply {
            hide()
            mCommentPopMenu = null
            handler.removeCallbacks(runnable)
        }
        // closeComment is captured when the menu is built, so the choice flips the flag as it was
        // when the menu opened.
        mCommentPopMenu = AnalyseCommentPopAdminMenu(context, mMode, closeComment) { index ->
            when (index) {
                1 -> {
                    // Item 1 flips the flag: "0" (open) sends 1, and any other value sends 0.
                    allowComment(mQuestionBean?.questionId ?: "",if (closeComment == "0") {1} else {0})
                }
            }
            // Every selection hides the menu, whether or not it sent a request.
            mCommentPopMenu?.hide()
        }.apply {
            showUp(view)
        }
        // Auto-hide after 10000 ms; onDestroy and the next showItemPopMenu cancel this.
        handler.postDelayed(runnable, 10000)
    }

    /**
     * Scales every text view from one base size; the adapter scales the option rows from the same
     * fontSize.
     */
    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        // Each step of fontSize adds 2 dp. For example, fontSize 2 gives 14, so the question text
        // is 16 dp, the correct-rate value is 26 dp and its label is 12 dp.
        val size = 10 + fontSize * 2
        tvContent?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat() + 2)
        correct?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat() - 2)
        tvCorrect?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat() + 12)
        tvCorrectP?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        answer?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat() - 2)
        tvAnswer?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat() + 12)
        difficult?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat() + 2)
        tvAnalyseContent?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat() + 2)
        // 拓展信息
        tv_file_info?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat() + 2)
        tv_file_name?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat() + 2)
        tv_point?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat() + 2)
        tv_point_info?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat() + 2)
        tv_title_source?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat() + 2)
        tv_title_source_info?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat() + 2)
        // The adapter gets the raw fontSize, not the derived size, and does its own scaling.
        mAdapter?.refreshTextSize(fontSize)
    }

    /**
     * Picks the light palette for mode 1 and the dark palette for any other value, view by view.
     */
    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        // Stored first so that toasts and menus opened later use the same scheme.
        mMode = mode
        if (mode == 1) {
            tvContent?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black444444))
            viewLineTop?.background =  ContextCompat.getDrawable(requireContext(),R.color.grayF0F2F5)
            viewLineTop1?.background =  ContextCompat.getDrawable(requireContext(),R.drawable.bg_r18_bottom_white)
            viewLineTop2?.background =  ContextCompat.getDrawable(requireContext(),R.drawable.bg_r18_top_white)
            viewLine?.background =  ContextCompat.getDrawable(requireContext(),R.color.grayF0F2F5)
            viewLineTop3?.background =  ContextCompat.getDrawable(requireContext(),R.drawable.bg_r18_bottom_white)
            viewLineTop4?.background =  ContextCompat.getDrawable(requireContext(),R.drawable.bg_r18_top_white)
            correct?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            answer?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            difficult?.setTextColor(ContextCompat.getColor(requireContext(), R.color.blackMain))
            tvAnalyseContent?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black444444))

            tv_file_info?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray979797))
            tv_file_name?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))
            tv_point?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))
            tv_title_source?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))

            viewLineTop5?.background =  ContextCompat.getDrawable(requireContext(),R.drawable.bg_r18_bottom_white)
            viewLineTop6?.background =  ContextCompat.getDrawable(requireContext(),R.drawable.bg_r18_top_white)
            viewLineTop7?.background =  ContextCompat.getDrawable(requireContext(),R.drawable.bg_r18_bottom_white)

            viewLine2?.background =  ContextCompat.getDrawable(requireContext(),R.color.grayF0F2F5)
            viewLine3?.background =  ContextCompat.getDrawable(requireContext(),R.color.grayF0F2F5)
            viewScore?.background =  ContextCompat.getDrawable(requireContext(),R.color.grayF0F2F5)
            viewSource?.background =  ContextCompat.getDrawable(requireContext(),R.color.grayF0F2F5)
            tvAnalyseScore?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))
            tvAnalyseScoreInfo?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            tvAnalyseScoreInfoContent?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray777777))
            tvAnalyseScoreAdd?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray777777))
            tvAnalyseComment?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))
            tvCommentsContent?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_999999))
            tvCommentsContent?.background = ContextCompat.getDrawable(requireContext(),R.drawable.shape_r10_f4f8ff)
            tv_progress1?.background = ContextCompat.getDrawable(requireContext(),R.drawable.bg_r4_gray_eaeaea)
            tv_progress2?.background = ContextCompat.getDrawable(requireContext(),R.drawable.bg_r4_gray_eaeaea)
            tv_progress3?.background = ContextCompat.getDrawable(requireContext(),R.drawable.bg_r4_gray_eaeaea)
            tv_progress4?.background = ContextCompat.getDrawable(requireContext(),R.drawable.bg_r4_gray_eaeaea)
            tv_progress5?.background = ContextCompat.getDrawable(requireContext(),R.drawable.bg_r4_gray_eaeaea)
        }else {
            tvContent?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            viewLineTop?.background =  ContextCompat.getDrawable(requireContext(),R.color.black)
            viewLineTop1?.background =  ContextCompat.getDrawable(requireContext(),R.drawable.bg_r18_bottom_black_171819)
            viewLineTop2?.background =  ContextCompat.getDrawable(requireContext(),R.drawable.bg_r18_top_black_171819)
            viewLine?.background =  ContextCompat.getDrawable(requireContext(),R.color.black)
            viewLineTop3?.background =  ContextCompat.getDrawable(requireContext(),R.drawable.bg_r18_bottom_black_171819)
            viewLineTop4?.background =  ContextCompat.getDrawable(requireContext(),R.drawable.bg_r18_top_black_171819)
            correct?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            answer?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            difficult?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            tvAnalyseContent?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))

            tv_file_info?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            tv_file_name?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            tv_point?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            tv_title_source?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))

            viewLineTop5?.background =  ContextCompat.getDrawable(requireContext(),R.drawable.bg_r18_bottom_black_171819)
            viewLineTop6?.background =  ContextCompat.getDrawable(requireContext(),R.drawable.bg_r18_top_black_171819)
            viewLineTop7?.background =  ContextCompat.getDrawable(requireContext(),R.drawable.bg_r18_bottom_black_171819)

            viewLine2?.background =  ContextCompat.getDrawable(requireContext(),R.color.black)
            viewLine3?.background =  ContextCompat.getDrawable(requireContext(),R.color.black)
            viewScore?.background =  ContextCompat.getDrawable(requireContext(),R.color.black252525)
            viewSource?.background =  ContextCompat.getDrawable(requireContext(),R.color.black252525)
            tvAnalyseScore?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            tvAnalyseScoreInfo?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorD4D4D4))
            tvAnalyseScoreInfoContent?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            tvAnalyseScoreAdd?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            tvAnalyseComment?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            tvCommentsContent?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color393C3E))
            tvCommentsContent?.background = ContextCompat.getDrawable(requireContext(),R.drawable.shape_r10_black)
            tv_progress1?.background = ContextCompat.getDrawable(requireContext(),R.drawable.bg_r4_gray_393c3e)
            tv_progress2?.background = ContextCompat.getDrawable(requireContext(),R.drawable.bg_r4_gray_393c3e)
            tv_progress3?.background = ContextCompat.getDrawable(requireContext(),R.drawable.bg_r4_gray_393c3e)
            tv_progress4?.background = ContextCompat.getDrawable(requireContext(),R.drawable.bg_r4_gray_393c3e)
            tv_progress5?.background = ContextCompat.getDrawable(requireContext(),R.drawable.bg_r4_gray_393c3e)
        }
        // The option rows get the same mode so they match the rest of the page.
        mAdapter?.refreshLightMode(mode)
    }

    /**
     * Renders both rich-text fields again, analysis first; a failure is logged with the same
     * prefix initView uses.
     */
    override fun setRichText() {
        super.setRichText()
        try {
            // 查看解析  解析
            tvAnalyseContent?.richSetText2(mQuestionBean?.referenceAnalysis ?: "")
            // 试题内容
            tvContent?.richSetText(mQuestionBean?.content ?: "")
        } catch (e : Exception) {
            LogHelper.d("initView: ${e.message}")
        }
    }


    /**
     * eventbus传递内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        // Every registered fragment gets every event, so the status must equal the count prefix
        // followed by this fragment's saved pager index. The bean is updated as well, so the next
        // comment open passes the new count.
        if (event.status == "评论数量" + mCurrent) {
            tvCommentTotal?.text = event.name
            mQuestionBean?.commentNum = event.name
        }
    }

    /**
     * Unregisters and cancels the timer before hiding the menu, so no event or delayed hide
     * reaches the fragment after it is destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        handler.removeCallbacks(runnable)
        mCommentPopMenu?.hide()
        mCommentPopMenu = null
        super.onDestroy()
    }
}
