/*
 * Shows the analysis page of one choice question inside an exercise pager. The page holds the
 * question text and options, the correct rate, the most common wrong choice, the reference
 * analysis, an optional attachment, the knowledge point and source, a five-star rating block and
 * the comment entry. newInstance packs the question, header name and mode into arguments, and the
 * lazy properties read them back on first use, so they are only valid after the fragment is
 * created through it. initView fills every view and then copies font size and light mode from the
 * host activity. Star taps go through getGradeData and redraw with setGrade, the admin pop menu
 * toggles comments through allowComment, and EventBus events update the comment count for the
 * pager position saved in mCurrent.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.droidlover.xrichtext.XRichText
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.CheckPDFActivity
import com.app.dfjy.std.activity.ExerciseActivity
import com.app.dfjy.std.activity.ExerciseAnalyseActivity
import com.app.dfjy.std.adapter.MaterialAnalyseOptionAdapter
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.bean.ComentGradeBean
import com.app.dfjy.std.bean.ExerciseBean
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
import io.reactivex.Observable
import java.io.IOException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

// 材料题题目解析Fragment
class MaterialSelAnalyseFragment : BaseFragment() {

    companion object {
        /**
         * Stores the question under "question" as a Serializable, plus "headName" and "fMode".
         * These keys must match the lazy readers below, which read them back when first accessed.
         */
        fun newInstance(qwmQuestion: ExerciseBean.QwmQuestion, headName: String?, fMode: Int): MaterialSelAnalyseFragment {
            val bundle = Bundle()
            val fragment = MaterialSelAnalyseFragment()
            bundle.putSerializable("question", qwmQuestion)
            bundle.putString("headName", headName)
            bundle.putInt("fMode", fMode)
            fragment.arguments = bundle
            return fragment
        }

        val TAG = "MaterialSelAnalyseFragment"

    }

    /**
     * Holds at most one admin pop menu. showItemPopMenu hides and drops any previous menu before
     * creating a new one, and onDestroy clears it.
     */
    private var mCommentPopMenu: AnalyseCommentPopAdminMenu? = null

    /**
     * Runs the delayed auto-hide of the pop menu. The no-argument constructor binds it to the
     * looper of the thread that builds the fragment.
     */
    private val handler = Handler()
    /**
     * Reads mCommentPopMenu when it runs, not when it is posted, so it hides whichever menu is
     * current after the 10000 ms delay set in showItemPopMenu.
     */
    var runnable = Runnable {
        mCommentPopMenu?.hide()
    }


    /**
     * Holds the last mode given to refreshLightMode and starts at 1, the value that
     * refreshLightMode treats as light. getGradeData passes it to its toast, and showItemPopMenu
     * passes it to the menu, so both follow the page's palette.
     */
    private var mMode: Int = 1

    override fun getContentViewId(): Int {
        return R.layout.fragment_material_analyse
    }


    /**
     * Built on first access with the same question instance, which needs an attached context for
     * requireContext. initView attaches it to rvOption, and refreshFontSize and refreshLightMode
     * forward to it, so whichever of these runs first creates it.
     */
    private val mAdapter: MaterialAnalyseOptionAdapter by lazy {
        MaterialAnalyseOptionAdapter(requireContext(), mQuestionBean)
    }

    /**
     * Deserialized once from the arguments; a missing or mistyped value fails at the cast.
     * getGradeData and onEvent write into this same instance, so later reads inside this fragment
     * see the updated grade and comment count.
     */
    internal val mQuestionBean: ExerciseBean.QwmQuestion by lazy {
        requireArguments().getSerializable("question") as ExerciseBean.QwmQuestion
    }

    /**
     * Compared in initView against the knowledge-exercise and module-exercise strings to decide
     * whether the type badge shows the score value.
     */
    val mHeadName: String? by lazy {
        requireArguments().getString("headName")
    }

    /**
     * Read from "fMode"; Bundle.getInt yields 0 when the key is absent.
     */
    val mFMode: Int by lazy {
        requireArguments().getInt("fMode")
    }
    /**
     * Pager position saved when the user opens comments; onEvent only accepts count events tagged
     * with this position. It starts at -1, so no event for a real position (0 or more) matches
     * before the comment list has been opened from this page.
     */
    private var mCurrent: Int = -1
    override fun findViews(rootView: View) {
        super.findViews(rootView)

    }

    override fun initView() {
        super.initView()

        // Must be registered before onEvent can receive comment counts; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)

        // Any exception here, including a missing tvContent hitting the !!, is swallowed, so the
        // question text stays blank while the rest of the page still fills. setRichText repeats
        // this rendering later.
        try {
            richSetText(
                view?.findViewById<XRichText>(R.id.tvContent)!!,
                mQuestionBean?.content
            )
        } catch (e: java.lang.Exception) {
        }

        // A default LinearLayoutManager lists the options vertically.
        val manager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.rvOption)?.layoutManager = manager
        view?.findViewById<RecyclerView>(R.id.rvOption)?.adapter = mAdapter

        // A null rate falls back to "0" before formatting through DateUtil.subZeroAndDot, so the
        // percentage label never shows "null".
        val correctRate = mQuestionBean?.correctRate ?: "0"
        view?.findViewById<TextView>(R.id.tvCorrect)?.text = DateUtil.subZeroAndDot(correctRate.toString())

        // Shows the most frequently chosen wrong option, or "无" when the bean has none.
        val s1Answer = mQuestionBean?.easyErrorSelect ?: "无"
        view?.findViewById<TextView>(R.id.tvAnswer)?.text = "${s1Answer}"

        try {
            richSetText2(
                view?.findViewById<XRichText>(R.id.tvAnalyseContent)!!,
                mQuestionBean?.referenceAnalysis
            )
        } catch (e: java.lang.Exception) {
        }

        // Null and empty paths are treated alike. The attachment row is visible only for a
        // non-empty path, and that row's click handler below is only reachable then.
        val referenceAttachment = mQuestionBean?.referenceAttachment ?: ""
        if (referenceAttachment == "") {
            view?.findViewById<RelativeLayout>(R.id.rl_file)?.visibility = View.GONE
        } else {
            view?.findViewById<RelativeLayout>(R.id.rl_file)?.visibility = View.VISIBLE
        }

        view?.findViewById<TextView>(R.id.tv_file_name)?.text = "${mQuestionBean?.attachmentName ?: ""}"

        // Picks the most specific non-empty knowledge level: third, else second, else first,
        // treating null as "". Example: third null and second "函数" shows "函数"; all three empty
        // shows an empty label.
        view?.findViewById<TextView>(R.id.tv_point_info)?.text = "${(mQuestionBean?.thirdKnowledgeName ?: "").let {
            if (it == "") {
                (mQuestionBean?.secondKnowledgeName ?: "").let {
                    if (it == "") {
                        mQuestionBean?.firstKnowledgeName ?: ""
                    } else {
                        mQuestionBean?.secondKnowledgeName ?: ""
                    }
                }
            } else {
                mQuestionBean?.thirdKnowledgeName ?: ""
            }

        }}"

        view?.findViewById<TextView>(R.id.tv_title_source_info)?.text = "${mQuestionBean?.titleSourceName ?: ""}"

        // Opens the attachment viewer with the stored path, the display name and true. An empty
        // path cannot reach here, since the row is hidden in that case.
        view?.findViewById<RelativeLayout>(R.id.rl_file)?.click {
            LogHelper.d("点击文件rl_file")
            CheckPDFActivity.start(context, mQuestionBean?.referenceAttachment ?: "", "${mQuestionBean?.attachmentName ?: ""}", true)
        }

        // Each branch sets the badge colour, background and text for its type. A secondType
        // outside "1".."3" leaves the badge as the layout defines it.
        when (mQuestionBean?.secondType) { // 题目类型 1：单选；2：多选；3：判断
            "1" -> {
                view?.findViewById<TextView>(R.id.tvType)?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_146DF2
                    )
                )
                view?.findViewById<TextView>(R.id.tvType)?.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.mipmap.ic_tk_single_bg
                )
                // Practice opened from the knowledge or module exercise headers never shows a
                // score. Otherwise the score is shown unless scoreValue is empty, null, or the
                // literal text "null". Example: scoreValue "2" under another header gives "单选 2分".
                if (mHeadName == getString(R.string.knowledge_exercise) || mHeadName == getString(
                        R.string.module_exercise
                    )
                ) {
                    view?.findViewById<TextView>(R.id.tvType)?.text = "单选"
                } else if (mQuestionBean?.scoreValue.isNullOrEmpty() || mQuestionBean?.scoreValue == "null") {
                    view?.findViewById<TextView>(R.id.tvType)?.text = "单选"
                } else {
                    view?.findViewById<TextView>(R.id.tvType)?.text = "单选 ${mQuestionBean?.scoreValue}分"
                }
            }
            "2" -> {
                view?.findViewById<TextView>(R.id.tvType)?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorF29914
                    )
                )
                view?.findViewById<TextView>(R.id.tvType)?.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.mipmap.ic_tk_multiple_bg
                )
                // Same score rule as the single-choice branch, with the multiple-choice colour and
                // background.
                if (mHeadName == getString(R.string.knowledge_exercise) || mHeadName == getString(
                        R.string.module_exercise
                    )
                ) {
                    view?.findViewById<TextView>(R.id.tvType)?.text = "多选"
                } else if (mQuestionBean?.scoreValue.isNullOrEmpty() || mQuestionBean?.scoreValue == "null") {
                    view?.findViewById<TextView>(R.id.tvType)?.text = "多选"
                } else {
                    view?.findViewById<TextView>(R.id.tvType)?.text = "多选 ${mQuestionBean?.scoreValue}分"
                }
            }
            "3" -> {
                view?.findViewById<TextView>(R.id.tvType)?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorE132F0
                    )
                )
                view?.findViewById<TextView>(R.id.tvType)?.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.mipmap.ic_tk_judge_bg
                )
                // Same score rule again for true/false questions.
                if (mHeadName == getString(R.string.knowledge_exercise) || mHeadName == getString(
                        R.string.module_exercise
                    )
                ) {
                    view?.findViewById<TextView>(R.id.tvType)?.text = "判断"
                } else if (mQuestionBean?.scoreValue.isNullOrEmpty() || mQuestionBean?.scoreValue == "null") {
                    view?.findViewById<TextView>(R.id.tvType)?.text = "判断"
                } else {
                    view?.findViewById<TextView>(R.id.tvType)?.text = "判断 ${mQuestionBean?.scoreValue}分"
                }
            }
        }

        // Only these two host activities supply fontSize and lightMode. Under any other host the
        // layout keeps its default sizes and colours, mMode stays 1, and exceptions thrown here
        // are swallowed.
        try {
            activity?.let {
                if (it is ExerciseActivity) {
                    refreshFontSize(it.fontSize)
                    refreshLightMode(it.lightMode)
                }
                if (it is ExerciseAnalyseActivity) {
                    refreshFontSize(it.fontSize)
                    refreshLightMode(it.lightMode)
                }
            }
        } catch (e: java.lang.Exception) {
        }


        // myGrade and gradeNum default to "0", but a non-numeric value would make toInt throw
        // here, because this line sits outside any try. gradeList and grade default to "", which
        // setGrade tolerates.
        val myGrade = mQuestionBean?.myGrade ?: "0"
        val gradeNum = mQuestionBean?.gradeNum ?: "0"
        val gradeList = mQuestionBean?.gradeList ?: ""
        val grade = mQuestionBean?.grade ?: ""
        setGrade(myGrade.toInt(), gradeNum.toInt(), gradeList, grade)
        // Shows or hides the comment section from closeComment, and reveals the admin menu button
        // for admins.
        setComment()

        // Each star submits its own value, 5 down to 1. Tapping a star again sends the grade
        // again, and the page only redraws after the server accepts it.
        view?.findViewById<ImageView>(R.id.imgGrade5)?.click {
            getGradeData(
                mQuestionBean?.questionId ?: "",
                5
            )
        }
        view?.findViewById<ImageView>(R.id.imgGrade4)?.click {
            getGradeData(
                mQuestionBean?.questionId ?: "",
                4
            )
        }
        view?.findViewById<ImageView>(R.id.imgGrade3)?.click {
            getGradeData(
                mQuestionBean?.questionId ?: "",
                3
            )
        }
        view?.findViewById<ImageView>(R.id.imgGrade2)?.click {
            getGradeData(
                mQuestionBean?.questionId ?: "",
                2
            )
        }
        view?.findViewById<ImageView>(R.id.imgGrade1)?.click {
            getGradeData(
                mQuestionBean?.questionId ?: "",
                1
            )
        }

        // Only ExerciseAnalyseActivity can show comments. The current pager position is saved in
        // mCurrent first, so the count event that comes back for this position is accepted by
        // onEvent.
        view?.findViewById<TextView>(R.id.tvCommentsContent)?.click {
            activity?.let {
                val pager = it.findViewById<ViewPager2>(R.id.vpPractice)
                if (it is ExerciseAnalyseActivity) {
                    mCurrent = pager.currentItem
                    it.showComment(
                        pager.currentItem,
                        mQuestionBean?.questionId ?: "",
                        mQuestionBean?.commentNum ?: ""
                    , false)
                }
            }
        }

        // Gives the count label the same action as the comment entry box, including saving the
        // pager position.
        view?.findViewById<TextView>(R.id.tvCommentTotal)?.click {
            activity?.let {
                val pager = it.findViewById<ViewPager2>(R.id.vpPractice)
                if (it is ExerciseAnalyseActivity) {
                    mCurrent = pager.currentItem
                    it.showComment(
                        pager.currentItem,
                        mQuestionBean?.questionId ?: "",
                        mQuestionBean?.commentNum ?: ""
                    , false)
                }
            }

        }
        // 点击出现功能
        view?.findViewById<ImageView>(R.id.imgAnalyseOpen)?.click {
            // A missing closeComment is passed as "1", the closed state, as setComment shows it.
            showItemPopMenu(mQuestionBean?.closeComment ?: "1", view?.findViewById(R.id.imgAnalyseOpen)!!)

        }
    }

    /**
     * 开关评论
     * closeComment
     */
    fun allowComment(questionId: String, closeComment: Int) {
        // Sends the question id and the requested closeComment value to doCloseCommentFlag (0
        // opens comments, 1 closes them, as setComment reads it). The reply goes to
        // MaterialSelAnalyseAllowCommentObserver along with the requested value and this fragment.
        // requireContext throws if the fragment is detached when the menu callback fires.
        val jsonObject: JSONObject = JSONObject()
        jsonObject["questionId"] = questionId
        jsonObject["closeComment"] = closeComment
        val observable =
            RetrofitFactory.getServices(ExerciseApi::class.java!!)
                .doCloseCommentFlag(jsonObject)
        HttpConnect.networkRequest(
            observable,
            MaterialSelAnalyseAllowCommentObserver(closeComment, this, requireContext()))
    }

    /**
     * Posts the tapped grade for the question and refreshes the rating block from the reply. HTTP
     * errors are decoded from the error body into a toast, and transport failures go to
     * onHandleError.
     */
    private fun getGradeData(questionId: String, grade: Int) {
        val jsonObject: JSONObject = JSONObject()
        jsonObject["questionId"] = questionId
        jsonObject["grade"] = grade
        val observable: Observable<Response<BaseBean<ComentGradeBean>>> =
            RetrofitFactory.getServices(ExerciseApi::class.java!!).doGrade(jsonObject)
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseBean<ComentGradeBean>>>(context, false) {
                override fun onHandleSuccess(response: Response<BaseBean<ComentGradeBean>>?) {

                    try {
                        // Only HTTP 200 with a body whose code passes StatusCodeUtil.checkCode
                        // updates the page. A 200 with a null body, or with a failing code,
                        // changes nothing here.
                        if (response?.code() == 200) {
                            val baseBean: BaseBean<ComentGradeBean>? = response.body()
                            baseBean?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    // The tapped value is stored as the user's grade, while the
                                    // count, the distribution and the average text come from the
                                    // server reply. All of them are written into the shared bean,
                                    // so a rebuilt view shows the new rating.
                                    mQuestionBean?.myGrade = grade.toString()
                                    mQuestionBean?.gradeNum = baseBean.data?.gradeNum
                                    mQuestionBean?.gradeList = baseBean.data?.gradeList
                                    mQuestionBean?.grade = baseBean.data?.grade

                                    // A missing gradeNum becomes 0, which makes setGrade skip the
                                    // distribution bars.
                                    setGrade(grade, (baseBean.data?.gradeNum ?: "0").toInt(), baseBean.data?.gradeList ?: "", baseBean.data?.grade ?: "")
                                    ToastHelper.showImg("已提交", mMode)
                                }
                            }
                        } else {
                            // The raw error body is read as UTF-8 and passed with the status code
                            // to errorToast. An IOException from bytes() lands in the catch below.
                            val error = String(response?.errorBody()!!.bytes(), Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), error))
                        }
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                // Calls the base handling first, then lets StatusCodeUtil report the throwable
                // when it is non-null.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }
            })
    }

    /**
     * Draws the average text, the rating count, the user's stars and the five distribution bars.
     * Both initView and a successful getGradeData call it.
     */
    fun setGrade(myGrade: Int, gradeNum: Int, gradeList: String, grade: String) {
        view?.findViewById<TextView>(R.id.tvAnalyseScoreInfo)?.text = grade

        view?.findViewById<TextView>(R.id.tvAnalyseScoreNum)?.text = "${gradeNum}条评分"


        // Any value outside 1..5, such as the default 0, means the user has not rated yet: all
        // stars go off and the label invites a tap.
        if (myGrade !in 1..5) {
            view?.findViewById<ImageView>(R.id.imgGrade1)?.setImageResource(R.mipmap.ic_xing_off)
            view?.findViewById<ImageView>(R.id.imgGrade2)?.setImageResource(R.mipmap.ic_xing_off)
            view?.findViewById<ImageView>(R.id.imgGrade3)?.setImageResource(R.mipmap.ic_xing_off)
            view?.findViewById<ImageView>(R.id.imgGrade4)?.setImageResource(R.mipmap.ic_xing_off)
            view?.findViewById<ImageView>(R.id.imgGrade5)?.setImageResource(R.mipmap.ic_xing_off)
            view?.findViewById<TextView>(R.id.tvAnalyseScoreAdd)?.text = "点击评分："
        } else {
            // 前 myGrade 颗星点亮
            view?.findViewById<ImageView>(R.id.imgGrade1)?.setImageResource(R.mipmap.ic_xing_on)
            // Star n lights when myGrade is at least n. Example: myGrade 3 lights stars 1 to 3 and
            // turns 4 and 5 off.
            view?.findViewById<ImageView>(R.id.imgGrade2)?.setImageResource(
                if (myGrade >= 2) R.mipmap.ic_xing_on else R.mipmap.ic_xing_off
            )
            view?.findViewById<ImageView>(R.id.imgGrade3)?.setImageResource(
                if (myGrade >= 3) R.mipmap.ic_xing_on else R.mipmap.ic_xing_off
            )
            view?.findViewById<ImageView>(R.id.imgGrade4)?.setImageResource(
                if (myGrade >= 4) R.mipmap.ic_xing_on else R.mipmap.ic_xing_off
            )
            view?.findViewById<ImageView>(R.id.imgGrade5)?.setImageResource(
                if (myGrade >= 5) R.mipmap.ic_xing_on else R.mipmap.ic_xing_off
            )

            view?.findViewById<TextView>(R.id.tvAnalyseScoreAdd)?.text = "你的评分："
        }

        // With zero ratings the bars are left untouched, which also avoids dividing by zero in the
        // widths below.
        if (gradeNum > 0) {
            // A single ConstraintSet is reused. clone replaces its contents from each layout
            // before the change is applied, so nothing carries over from one bar to the next.
            val sets = ConstraintSet()
            // gradeList holds comma-separated counts, and index k sets the width of bar k+1 to
            // count divided by gradeNum. Example: gradeNum 10 and "6,2,1,1,0" give widths 0.6,
            // 0.2, 0.1, 0.1 and 0. Entries past the fifth are ignored, a shorter list leaves the
            // remaining bars unchanged, and a non-numeric entry throws in toFloat.
            gradeList.split(",").forEachIndexed { index, s ->
                when (index) {
                    0 -> {
                        sets.clone(view?.findViewById<ConstraintLayout>(R.id.clPercent1))
                        sets.constrainPercentWidth(R.id.progress11, s.toFloat() / gradeNum)
                        sets.applyTo(view?.findViewById<ConstraintLayout>(R.id.clPercent1))
                    }
                    1 -> {
                        sets.clone(view?.findViewById<ConstraintLayout>(R.id.clPercent2))
                        sets.constrainPercentWidth(R.id.progress21, s.toFloat() / gradeNum)
                        sets.applyTo(view?.findViewById<ConstraintLayout>(R.id.clPercent2))
                    }
                    2 -> {
                        sets.clone(view?.findViewById<ConstraintLayout>(R.id.clPercent3))
                        sets.constrainPercentWidth(R.id.progress31, s.toFloat() / gradeNum)
                        sets.applyTo(view?.findViewById<ConstraintLayout>(R.id.clPercent3))
                    }
                    3 -> {
                        sets.clone(view?.findViewById<ConstraintLayout>(R.id.clPercent4))
                        sets.constrainPercentWidth(R.id.progress41, s.toFloat() / gradeNum)
                        sets.applyTo(view?.findViewById<ConstraintLayout>(R.id.clPercent4))
                    }
                    4 -> {
                        sets.clone(view?.findViewById<ConstraintLayout>(R.id.clPercent5))
                        sets.constrainPercentWidth(R.id.progress51, s.toFloat() / gradeNum)
                        sets.applyTo(view?.findViewById<ConstraintLayout>(R.id.clPercent5))
                    }
                }
            }
        }
    }

    /**
     * Any closeComment other than "0", null included, hides the count and the entry box and shows
     * the no-comments text instead.
     */
    fun setComment() {
        // closeComment 关闭评论区功能   0-开启   1-关闭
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

        // The admin button is only ever made visible here. For non-admins it keeps whatever
        // visibility the layout gives it.
        if (SPUtil.getStatusAdmin() == "1") {
            view?.findViewById<ImageView>(R.id.imgAnalyseOpen)?.visibility = View.VISIBLE
        }
    }

    // closeComment：评论开关状态，总开0开，总开1关
    fun showItemPopMenu(closeComment: String, view: View) {
        // Cancelling the pending hide is needed because the old timer would otherwise close the
        // new menu before its full 10 seconds.
        if (mCommentPopMenu != null) {
            mCommentPopMenu?.hide()
            mCommentPopMenu = null
            handler.removeCallbacks(runnable)
        }

        // closeComment is captured when the menu is built. Choice 1 requests the opposite state,
        // so "0" sends allowComment(id, 1) and any other value sends 0. Every choice then hides
        // the menu.
        mCommentPopMenu = AnalyseCommentPopAdminMenu(context, mMode, closeComment) { i ->
            if (i == 1) {
                val questionId = mQuestionBean?.questionId ?: ""
                if (closeComment == "0") {
                    allowComment(questionId, 1)
                } else {
                    allowComment(questionId, 0)
                }

            }
            mCommentPopMenu?.hide()
        }
        // Anchored above the tapped view. The delayed runnable hides it after 10 seconds if the
        // user has not picked anything.
        mCommentPopMenu!!.showUp(view)
        //设置Runnable延迟执行
        handler.postDelayed(runnable, 10000)
    }

    /**
     * Derives every size from a base of fontSize * 2 + 10 dip. Example: fontSize 2 gives a base of
     * 14, so body text is 16, small labels 12, the large rate and answer values 26, and the
     * percent sign 14. The adapter receives the raw fontSize and scales the options itself.
     */
    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        var i = fontSize * 2 + 10
        view?.findViewById<XRichText>(R.id.tvContent)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (i + 2).toFloat())

        view?.findViewById<TextView>(R.id.correct)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (i - 2).toFloat())
        view?.findViewById<TextView>(R.id.tvCorrect)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (i + 12).toFloat())
        view?.findViewById<TextView>(R.id.tvCorrectP)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, i.toFloat())

        view?.findViewById<TextView>(R.id.answer)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (i - 2).toFloat())
        view?.findViewById<TextView>(R.id.tvAnswer)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (i + 12).toFloat())

        view?.findViewById<TextView>(R.id.difficult)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (i + 2).toFloat())
        view?.findViewById<XRichText>(R.id.tvAnalyseContent)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (i + 2).toFloat())

        view?.findViewById<TextView>(R.id.tv_file_info)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (i + 2).toFloat())
        view?.findViewById<TextView>(R.id.tv_file_name)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (i + 2).toFloat())

        view?.findViewById<TextView>(R.id.tv_point)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (i + 2).toFloat())
        view?.findViewById<TextView>(R.id.tv_point_info)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (i + 2).toFloat())

        view?.findViewById<TextView>(R.id.tv_title_source)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (i + 2).toFloat())
        view?.findViewById<TextView>(R.id.tv_title_source_info)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (i + 2).toFloat())

        mAdapter.refreshTextSize(fontSize)
    }

    /**
     * Mode 1 selects the light palette and any other value the dark one. mMode is stored first so
     * that later toasts and menus match, and the adapter gets the same mode at the end.
     */
    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        mMode = mode
        if (mode == 1) {
            view?.findViewById<RelativeLayout>(R.id.rlBottom)?.background = ContextCompat.getDrawable(requireContext(), R.color.white)
            view?.findViewById<XRichText>(R.id.tvContent)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black444444))
            view?.findViewById<View>(R.id.viewLineTop)?.background = ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)
            view?.findViewById<View>(R.id.viewLineTop1)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white)
            view?.findViewById<View>(R.id.viewLineTop2)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_white)
            view?.findViewById<View>(R.id.viewLine_bottom)?.background = ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)

            view?.findViewById<View>(R.id.viewLineTop3)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white)
            view?.findViewById<View>(R.id.viewLineTop4)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_white)

            view?.findViewById<TextView>(R.id.correct)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            view?.findViewById<TextView>(R.id.answer)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            view?.findViewById<TextView>(R.id.difficult)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.blackMain))
            view?.findViewById<XRichText>(R.id.tvAnalyseContent)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black444444))

            view?.findViewById<TextView>(R.id.tv_file_info)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray979797))
            view?.findViewById<TextView>(R.id.tv_file_name)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))

            view?.findViewById<TextView>(R.id.tv_point)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))

            view?.findViewById<TextView>(R.id.tv_title_source)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))

            view?.findViewById<View>(R.id.viewLineTop5)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white)
            view?.findViewById<View>(R.id.viewLineTop6)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_white)
            view?.findViewById<View>(R.id.viewLineTop7)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white)
            view?.findViewById<View>(R.id.viewLine2)?.background = ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)

            view?.findViewById<View>(R.id.viewLine3)?.background = ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)

            view?.findViewById<View>(R.id.viewLine4)?.background = ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)
            view?.findViewById<View>(R.id.viewScore)?.background = ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)
            view?.findViewById<View>(R.id.viewSource)?.background = ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)

            view?.findViewById<TextView>(R.id.tvAnalyseScore)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))
            view?.findViewById<TextView>(R.id.tvAnalyseScoreInfo)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            view?.findViewById<TextView>(R.id.tvAnalyseScoreInfoContent)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray777777))
            view?.findViewById<TextView>(R.id.tvAnalyseScoreAdd)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray777777))
            view?.findViewById<TextView>(R.id.tvAnalyseComment)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black333333))
            view?.findViewById<TextView>(R.id.tvCommentsContent)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_999999))
            view?.findViewById<TextView>(R.id.tvCommentsContent)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_r10_f4f8ff)

            view?.findViewById<TextView>(R.id.tv_progress1)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_eaeaea)
            view?.findViewById<TextView>(R.id.tv_progress2)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_eaeaea)
            view?.findViewById<TextView>(R.id.tv_progress3)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_eaeaea)
            view?.findViewById<TextView>(R.id.tv_progress4)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_eaeaea)
            view?.findViewById<TextView>(R.id.tv_progress5)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_eaeaea)

        } else {
            view?.findViewById<RelativeLayout>(R.id.rlBottom)?.background = ContextCompat.getDrawable(requireContext(), R.color.black222325)
            view?.findViewById<XRichText>(R.id.tvContent)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            view?.findViewById<View>(R.id.viewLineTop)?.background = ContextCompat.getDrawable(requireContext(), R.color.black)
            view?.findViewById<View>(R.id.viewLineTop1)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black)
            view?.findViewById<View>(R.id.viewLineTop2)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_black)
            view?.findViewById<View>(R.id.viewLine_bottom)?.background = ContextCompat.getDrawable(requireContext(), R.color.black)

            view?.findViewById<View>(R.id.viewLineTop3)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black)
            view?.findViewById<View>(R.id.viewLineTop4)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_black)

            view?.findViewById<TextView>(R.id.correct)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            view?.findViewById<TextView>(R.id.answer)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            view?.findViewById<TextView>(R.id.difficult)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            view?.findViewById<XRichText>(R.id.tvAnalyseContent)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))

            view?.findViewById<TextView>(R.id.tv_file_info)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            view?.findViewById<TextView>(R.id.tv_file_name)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))

            view?.findViewById<TextView>(R.id.tv_point)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))

            view?.findViewById<TextView>(R.id.tv_title_source)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))

            view?.findViewById<View>(R.id.viewLineTop5)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black)
            view?.findViewById<View>(R.id.viewLineTop6)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_black)
            view?.findViewById<View>(R.id.viewLineTop7)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black)
            view?.findViewById<View>(R.id.viewLine2)?.background = ContextCompat.getDrawable(requireContext(), R.color.black)

            view?.findViewById<View>(R.id.viewLine3)?.background = ContextCompat.getDrawable(requireContext(), R.color.black)

            view?.findViewById<View>(R.id.viewLine4)?.background = ContextCompat.getDrawable(requireContext(), R.color.black)
            view?.findViewById<View>(R.id.viewScore)?.background = ContextCompat.getDrawable(requireContext(), R.color.black252525)
            view?.findViewById<View>(R.id.viewSource)?.background = ContextCompat.getDrawable(requireContext(), R.color.black252525)

            view?.findViewById<TextView>(R.id.tvAnalyseScore)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            view?.findViewById<TextView>(R.id.tvAnalyseScoreInfo)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorD4D4D4))
            view?.findViewById<TextView>(R.id.tvAnalyseScoreInfoContent)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            view?.findViewById<TextView>(R.id.tvAnalyseScoreAdd)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))

            view?.findViewById<TextView>(R.id.tvAnalyseComment)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))
            view?.findViewById<TextView>(R.id.tvCommentsContent)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color393C3E))
            view?.findViewById<TextView>(R.id.tvCommentsContent)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_r10_black)

            view?.findViewById<TextView>(R.id.tv_progress1)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_393c3e)
            view?.findViewById<TextView>(R.id.tv_progress2)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_393c3e)
            view?.findViewById<TextView>(R.id.tv_progress3)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_393c3e)
            view?.findViewById<TextView>(R.id.tv_progress4)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_393c3e)
            view?.findViewById<TextView>(R.id.tv_progress5)?.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_393c3e)

        }
        mAdapter.refreshLightMode(mode)
    }

    /**
     * Re-renders the analysis first and then the question text. Because both sit in one try, a
     * failure in the analysis also skips the question text.
     */
    override fun setRichText() {
        super.setRichText()
        try {
            richSetText2(
                view?.findViewById<XRichText>(R.id.tvAnalyseContent)!!,
                mQuestionBean?.referenceAnalysis
            )
            richSetText(
                view?.findViewById<XRichText>(R.id.tvContent)!!,
                mQuestionBean?.content
            )
        } catch (e: java.lang.Exception) {
        }
    }

    // 更新评论数量
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        // Events are tagged with "评论数量" followed by a pager position, and only the tag for the
        // position saved in mCurrent updates this page. The new count is written to both the label
        // and the bean, so setComment shows it if it runs again.
        if (event.status == "评论数量$mCurrent") {
            view?.findViewById<TextView>(R.id.tvCommentTotal)?.text = event.name
            mQuestionBean?.commentNum = event.name
        }
    }

    /**
     * Unregistering from EventBus stops further count events, and removing the runnable cancels a
     * pending hide. The menu is then hidden and released before super.onDestroy runs.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        handler.removeCallbacks(runnable)
        mCommentPopMenu?.hide()
        mCommentPopMenu = null
        super.onDestroy()
    }

    fun freshCurrentPosition(position: Int, isCorrect: String) {

    }


}
