/*
 * Shows one material-based choice question: its stem, an option list driven by
 * MaterialOptionAdapter, and a hidden analysis section with reference text, attachment, knowledge
 * point and source. The whole view is rebuilt from the serialized question in the fragment
 * arguments, and that question object also records isCheckAnalyse and isCorrect as the analysis is
 * opened. The analysis is revealed by showAnalyse, the confirm button or setRichText, depending on
 * the stored exam mode and the question type. Star ratings and the admin comment toggle are sent
 * through HttpConnect, and comment counts arrive on EventBus. The host ExerciseActivity supplies
 * the font size and light mode and is told about commits and comment requests.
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
import com.app.dfjy.std.adapter.MaterialOptionAdapter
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
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.richSetText
import com.app.dfjy.std.utils.richSetText2
import com.example.verificationcodedemo.model.BaseBean
import java.io.IOException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

/**
 * Expects to be built through newInstance, because every lazy property below reads from
 * requireArguments(), which throws when no arguments Bundle is set.
 */
class MaterialSelFragment : BaseFragment() {
    /**
     * Holds the pager index captured when the comment screen was opened; it stays at -1 until
     * showCommentActivity runs. onEvent only accepts count updates whose status ends with this
     * number.
     */
    private var mCurrent = -1

    lateinit var mTvPointInfo: TextView
    lateinit var mTvTitleSourceInfo: TextView
    lateinit var mRlFile: RelativeLayout
    lateinit var mTvFileName: TextView
    private lateinit var mTvConfirm: TextView
    lateinit var mViewLineTop: View
    lateinit var mViewLineTop1: View
    private lateinit var mViewLineBottom: View
    private lateinit var mViewLineTop2: View
    private lateinit var mViewLineTop3: View
    /**
     * Compared against the knowledge and module exercise strings to decide whether the type badge
     * may show a score.
     */
    private val mHeadName: String? by lazy { requireArguments().getString("headName") }
    /**
     * Read only by refreshLightMode: the value 2 gives the confirm button an 80 dp bottom margin,
     * and any other value gives 12 dp.
     */
    val mFMode: Int by lazy { requireArguments().getInt("fMode") }

    /**
     * Gets the same question object this fragment uses, and a type code parsed from secondType. A
     * null secondType is treated as 1.
     */
    private val mAdapter: MaterialOptionAdapter by lazy {
        MaterialOptionAdapter(
            requireContext(),
            mQuestionBean,
            mQuestionBean.secondType?.toInt() ?: 1,
            OptionSelectListenerImpl(this)
        )
    }

    /**
     * Holds the deserialized question behind every view in this fragment. getGradeData and onEvent
     * write server results back into it, so a later initView or setRichText redraws from the
     * updated values.
     */
    val mQuestionBean: ExerciseBean.QwmQuestion by lazy {
        requireArguments().getSerializable("question") as ExerciseBean.QwmQuestion
    }
    /**
     * Holds the last light mode passed to refreshLightMode. It is forwarded to the grade toast and
     * the admin popup so both match the current theme.
     */
    private var mMode = 1
    override fun getContentViewId(): Int {
        return R.layout.fragment_ex_bottom
    }

    companion object {
        /**
         * Stores the three values under the keys "question", "headName" and "fMode". The lazy
         * properties read them back under exactly these keys, so a renamed key would make them
         * fail or read null.
         */
        fun newInstance(qwmQuestion: ExerciseBean.QwmQuestion, headName: String?, fMode: Int) =
            MaterialSelFragment().apply {
                this.arguments = Bundle().apply {
                    this.putSerializable("question", qwmQuestion)
                    this.putString("headName", headName)
                    this.putInt("fMode", fMode)
                }
            }
    }

    private lateinit var mViewLineTop4: View
    private lateinit var mConsAna: ConstraintLayout
    private lateinit var mTvAnalyseContent: XRichText
    /**
     * Caches the views that showAnalyse, the confirm handler and refreshLightMode touch
     * repeatedly. It must run before initView, because those lateinit fields throw if they are
     * read before being assigned.
     */
    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mViewLineTop = rootView.findViewById(R.id.viewLineTop)
        mViewLineBottom = rootView.findViewById(R.id.viewLine_bottom)
        mViewLineTop1 = rootView.findViewById(R.id.viewLineTop1)
        mViewLineTop2 = rootView.findViewById(R.id.viewLineTop2)
        mViewLineTop3 = rootView.findViewById(R.id.viewLineTop3)
        mViewLineTop4 = rootView.findViewById(R.id.viewLineTop4)
        mConsAna = rootView.findViewById(R.id.cons_ana)
        mTvConfirm = rootView.findViewById(R.id.tvConfirm)
        mTvAnalyseContent = rootView.findViewById(R.id.tvAnalyseContent)
        mTvPointInfo = rootView.findViewById(R.id.tv_point_info)
        mTvTitleSourceInfo = rootView.findViewById(R.id.tv_title_source_info)
        mRlFile = rootView.findViewById(R.id.rl_file)
        mTvFileName = rootView.findViewById(R.id.tv_file_name)
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment. It only schedules the ten-second auto-hide of the admin popup.
     */
    private val handler = Handler()
    /**
     * Captures mCommentPopMenu when it runs, not when it is posted, so it hides whichever popup is
     * current at that moment.
     */
    var runnable = Runnable {
        mCommentPopMenu?.hide()
    }
    /**
     * Wires the whole screen in one pass: stem text, option list, statistics, type badge, initial
     * analysis state, confirm handler, theme and font from the host, ratings, comments and the
     * admin menu.
     */
    override fun initView() {
        super.initView()
        // The matching unregister is in onDestroy. Registering again on the same instance without
        // that call would make EventBus throw.
        EventBus.getDefault().register(this)
        // Any failure here is swallowed, including a null root view, so a bad stem leaves the text
        // empty instead of crashing the page.
        try {
            richSetText(view?.findViewById<XRichText>(R.id.tvContent)!!, mQuestionBean.content)
        } catch (_: Exception) {

        }
        val manager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.rvOption)?.layoutManager = manager
        view?.findViewById<RecyclerView>(R.id.rvOption)?.adapter = mAdapter

        view?.findViewById<TextView>(R.id.tvCorrect)?.apply {
            // A null correct rate is shown as the formatted "0" rather than left blank.
            text = DateUtil.subZeroAndDot(mQuestionBean.correctRate ?: "0")
        }
        // A null easy-error field falls back to the literal placeholder string.
        view?.findViewById<TextView>(R.id.tvAnswer)?.text =  (mQuestionBean.easyErrorSelect ?: "无").toString()
        run {
            // A null secondType leaves the run block at once, so the badge keeps its layout
            // defaults. Values other than "1", "2" and "3" also fall through without styling it.
            when (mQuestionBean.secondType ?: return@run) {
                "1" -> {
                    view?.findViewById<TextView>(R.id.tvType)
                        ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_146DF2))
                    view?.findViewById<TextView>(R.id.tvType)?.background =
                        ContextCompat.getDrawable(requireContext(), R.mipmap.ic_tk_single_bg)
                    view?.findViewById<TextView>(R.id.tvType) ?: return@run

                    // Knowledge and module exercises always show the plain type label. Any other
                    // heading shows the score-formatted label whenever scoreValue is non-empty,
                    // for example a scoreValue of 5 filled into the single-choice score format.
                    if (mHeadName == getString(R.string.knowledge_exercise) ||
                        mHeadName == getString(R.string.module_exercise)) {
                        view?.findViewById<TextView>(R.id.tvType)?.text =
                            getString(R.string.sel_single)
                    } else {
                        // An empty or null score falls back to the plain label, so the format
                        // string never receives a missing value.
                        if (mQuestionBean.scoreValue.isNullOrEmpty()) {
                            view?.findViewById<TextView>(R.id.tvType)?.text =
                                getString(R.string.sel_single)
                        } else {
                            view?.findViewById<TextView>(R.id.tvType)?.text=
                                String.format(getString(R.string.sel_single_score),mQuestionBean.scoreValue)
                        }
                    }

                }
                "2" -> {
                    view?.findViewById<TextView>(R.id.tvType)?.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorF29914
                        )
                    )
                    view?.findViewById<TextView>(R.id.tvType)?.background =
                        ContextCompat.getDrawable(requireContext(), R.mipmap.ic_tk_multiple_bg)
                    view?.findViewById<TextView>(R.id.tvType) ?: return@run
                    if (mHeadName == getString(R.string.knowledge_exercise) ||
                        mHeadName == getString(R.string.module_exercise)) {
                        view?.findViewById<TextView>(R.id.tvType)?.text =
                            getString(R.string.sel_mutiple)
                    } else {
                        if (mQuestionBean.scoreValue.isNullOrEmpty()) {
                            view?.findViewById<TextView>(R.id.tvType)?.text =
                                getString(R.string.sel_mutiple)
                        } else {
                            view?.findViewById<TextView>(R.id.tvType)?.text=
                                String.format(getString(R.string.sel_mutiple_score),mQuestionBean.scoreValue)
                        }
                    }
                }
                "3" -> {
                    view?.findViewById<TextView>(R.id.tvType)?.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorE132F0
                        )
                    )
                    view?.findViewById<TextView>(R.id.tvType)?.background =
                        ContextCompat.getDrawable(requireContext(), R.mipmap.ic_tk_judge_bg)
                    view?.findViewById<TextView>(R.id.tvType) ?: return@run
                    if (mHeadName == getString(R.string.knowledge_exercise) ||
                        mHeadName == getString(R.string.module_exercise)) {
                        view?.findViewById<TextView>(R.id.tvType)?.text =
                            getString(R.string.sel_judge)
                    } else {
                        if (mQuestionBean.scoreValue.isNullOrEmpty()) {
                            view?.findViewById<TextView>(R.id.tvType)?.text =
                                getString(R.string.sel_judge)
                        } else {
                            view?.findViewById<TextView>(R.id.tvType)?.text=
                                String.format(getString(R.string.sel_judge_score),mQuestionBean.scoreValue)
                        }
                    }
                }
            }
        }

        // Sets the starting analysis state from the stored mode and any options already selected
        // in the question. The false argument means nothing is forced open.
        showAnalyse(false)
        // Runs whatever the stored exam mode is. It reveals the analysis, grades the answer, marks
        // the question checked and hides the button itself, so each question can be confirmed only
        // once per view.
        mTvConfirm.click({
            activity?.let {
                mViewLineTop.visibility = View.VISIBLE
                mViewLineTop1.visibility = View.VISIBLE
                mConsAna.visibility = View.VISIBLE
                val referenceAnalysis = mQuestionBean.referenceAnalysis ?: ""
                richSetText2(
                    mTvAnalyseContent, referenceAnalysis
                )

                // A null or empty attachment URL hides the attachment row. Any other value shows
                // it, with no check of its format.
                val file_url = mQuestionBean.referenceAttachment ?: ""
                if (file_url == "") {
                    mRlFile.visibility = View.GONE
                } else {
                    mRlFile.visibility = View.VISIBLE
                }

                val file_name = mQuestionBean.attachmentName ?: ""
                mTvFileName.text = file_name

                // Uses the most specific knowledge name present: third, then second, then first,
                // then an empty string.
                val pointInfo =
                    (mQuestionBean.thirdKnowledgeName ?: mQuestionBean.secondKnowledgeName
                    ?: mQuestionBean.firstKnowledgeName ?: "")
                mTvPointInfo.text = pointInfo.toString()
                val titleSourceInfo = mQuestionBean.titleSourceName ?: ""
                mTvTitleSourceInfo.text = titleSourceInfo
                // A file click opens the attachment, as the listener set in showAnalyse does.
                mRlFile.click {
                    //点击文件
                    LogHelper.d("点击文件rl_file")
                    val pdfUrl = mQuestionBean.referenceAttachment ?: ""
                    val pdfName = mQuestionBean.attachmentName ?: ""
                    CheckPDFActivity.start(
                        context!!,
                        pdfUrl,
                        pdfName,
                        true
                    )
                }

                // Every option must have isSelected equal to isAnswer. For example, A selected and
                // correct but B unselected while B is an answer gives "0". A null or empty option
                // list leaves "1".
                var correct = "1"
                mQuestionBean.qwmQuestionOptions?.forEach {
                    val optionsSelected = it?.isSelected ?: "0"
                    val optionsAnswer = it?.isAnswer ?: "0"
                    if (optionsSelected != optionsAnswer) {
                        correct = "0"
                    }
                }
                // Stored on the question so the host and later redraws can read the result.
                // isCheckAnalyse lets setRichText reopen the analysis after the view is rebuilt.
                mQuestionBean.isCorrect = correct
                mQuestionBean.isCheckAnalyse = true
                mTvConfirm.visibility = View.GONE

                // The host's pager index is sent as the position being committed. clickCommit is
                // only called when the host is ExerciseActivity.
                val vpExercise = it.findViewById<ViewPager2>(R.id.vpPractice)
                if (it is ExerciseActivity)
                    it.clickCommit(vpExercise.currentItem)
            }

            // Sits outside the activity block, so the option list redraws even when the fragment
            // has no activity.
            mAdapter.notifyDataSetChanged()
        })

        // The initial font size and light mode come only from an ExerciseActivity host. With any
        // other host the layout defaults stay, and any exception here is ignored.
        try {
            (activity as? ExerciseActivity)?.let {
                //设置初始字体
                refreshFontSize(it.fontSize)
                //设置初始亮度
                refreshLightMode(it.lightMode)
            }
        } catch (_: Exception) {

        }

        // Grade fields arrive as strings and are parsed here, with missing values becoming 0 or
        // empty. A myGrade of 0 draws every star off and shows the tap-to-rate label.
        setGrade(mQuestionBean.myGrade?.toInt() ?: 0, mQuestionBean.gradeNum?.toInt() ?: 0, mQuestionBean.gradeList ?: "", mQuestionBean.grade ?: "")
        setComment()

        // Each star sends its own level, 1 to 5, to the server. The stars are redrawn only after a
        // successful reply, in getGradeData.
        view?.findViewById<ImageView>(R.id.imgGrade5)?.click {
            getGradeData(mQuestionBean.questionId ?: "", 5)
        }
        view?.findViewById<ImageView>(R.id.imgGrade4)?.click {
            getGradeData(mQuestionBean.questionId ?: "", 4)
        }
        view?.findViewById<ImageView>(R.id.imgGrade3)?.click {
            getGradeData(mQuestionBean.questionId ?: "", 3)
        }
        view?.findViewById<ImageView>(R.id.imgGrade2)?.click {
            getGradeData(mQuestionBean.questionId ?: "", 2)
        }
        view?.findViewById<ImageView>(R.id.imgGrade1)?.click {
            getGradeData(mQuestionBean.questionId ?: "", 1)
        }

        view?.findViewById<TextView>(R.id.tvCommentsContent)?.click {
            showCommentActivity()
        }
        view?.findViewById<TextView>(R.id.tvCommentTotal)?.click {
            showCommentActivity()
        }
        // A missing closeComment is passed as "1", which the popup callback treats as not "0".
        // Choosing the item then sends 0.
        view?.findViewById<ImageView>(R.id.imgAnalyseOpen)?.click {
            showItemPopMenu(mQuestionBean.closeComment ?: "1", view?.findViewById<ImageView>(R.id.imgAnalyseOpen)!! )
        }
    }

    /**
     * Does nothing unless the host is ExerciseActivity. Otherwise it records the pager index in
     * mCurrent before asking the host to show comments, which lets onEvent match the count update
     * that comes back.
     */
    private fun showCommentActivity() {
        activity?.let {
            val vpExercise = it.findViewById<ViewPager2>(R.id.vpPractice)
            if (it is ExerciseActivity) {
                // Must be assigned before showComment, because the count event that follows is
                // matched against this value.
                mCurrent = vpExercise.currentItem
                it.showComment(
                    mCurrent,
                    mQuestionBean.questionId ?: "",
                    mQuestionBean.commentNum ?: "",
                    false
                )
            }
        }
    }

    /**
     * Only exam mode 1 has an analysis that can be revealed. In any other mode every analysis view
     * and the confirm button are hidden, and isCorrect is left as it was. In mode 1, isCorrect
     * ends as "1" or "0" when the analysis opens and as "" when it stays closed.
     */
    fun showAnalyse(isAnalyse: Boolean) {
        var isCheckAnalyse = isAnalyse
        var correct = ""
        // correct starts at "1" and only drops to "0" if some option's selection differs from its
        // answer flag in the loop below.
        if (SPUtil.getInt("exam_type_cur_mode") == 1) {
            correct = "1"
            // In mode 1, if any option already has isSelected "1", the analysis is forced open and
            // the bean's isCheckAnalyse is set. It is never cleared here, so the reveal sticks for
            // later calls and for setRichText. Multiple choice (secondType "2") instead opens only
            // once confirmed.
            if ((mQuestionBean.secondType ?: "") == "2") {
                if (mQuestionBean.isCheckAnalyse == true) isCheckAnalyse = true
            } else if (!isAnalyse) {
                mQuestionBean.qwmQuestionOptions?.let {
                    it.forEach {
                        var selected = it?.isSelected ?: ""
                        if (selected == "1") {
                            //选中
                            isCheckAnalyse = true
                            mQuestionBean.isCheckAnalyse = true
                            LogHelper.d("optionsValue=${it?.optionsValue}")
                        }
                    }
                }
            }

            // Everything from here to the isCorrect assignment matches the confirm handler, except
            // that isCheckAnalyse is not written on this path.
            if (isCheckAnalyse) {
                mQuestionBean.qwmQuestionOptions?.let {
                    it.forEach {
                        // Missing flags default to "0" here, as in the confirm handler.
                        var selected = it?.isSelected ?: "0"
                        var answer = it?.isAnswer ?: "0"
                        if (selected != answer) {
                            correct = "0"
                        }
                    }
                }

                mViewLineTop.visibility = View.VISIBLE
                mViewLineTop1.visibility = View.VISIBLE
                mConsAna.visibility = View.VISIBLE
                val referenceAnalysis = mQuestionBean.referenceAnalysis ?: ""
                richSetText2(
                    mTvAnalyseContent, referenceAnalysis
                )

                val file_url = mQuestionBean.referenceAttachment ?: ""
                if (file_url == "") {
                    mRlFile.visibility = View.GONE
                } else {
                    mRlFile.visibility = View.VISIBLE
                }

                val fileName = mQuestionBean.attachmentName ?: ""
                mTvFileName.text = fileName.toString()

                val pointInfo =
                    (mQuestionBean.thirdKnowledgeName ?: mQuestionBean.secondKnowledgeName
                    ?: mQuestionBean.firstKnowledgeName ?: "")
                mTvPointInfo.text = pointInfo.toString()
                val titleSourceInfo = mQuestionBean.titleSourceName ?: ""
                mTvTitleSourceInfo.text = titleSourceInfo
                mRlFile.click {
                    //点击文件
                    LogHelper.d("点击文件rl_file")
                    val pdfUrl = mQuestionBean.referenceAttachment ?: ""
                    val pdfName = mQuestionBean.attachmentName ?: ""
                    CheckPDFActivity.start(
                        context!!,
                        pdfUrl,
                        pdfName,
                        true
                    )
                }
                // When the analysis is open the confirm button is hidden for every question type,
                // so a confirmed multiple-choice question cannot be confirmed again.
                mQuestionBean.isCorrect = correct
                mTvConfirm.visibility = View.GONE
            } else {
                // A closed analysis in mode 1 shows the confirm button only for multiple choice
                // (secondType "2"). Single and judge questions reveal the analysis through an
                // option selection instead.
                mViewLineTop.visibility = View.GONE
                mViewLineTop1.visibility = View.GONE
                mConsAna.visibility = View.GONE
                if ((mQuestionBean.secondType ?: "") == "2") {
                    mTvConfirm.visibility = View.VISIBLE
                } else {
                    mTvConfirm.visibility = View.GONE
                }
                // An empty string, not "0", marks a question whose analysis has not been opened
                // yet.
                mQuestionBean.isCorrect = ""
            }
        } else {
            // Outside mode 1 the confirm button is hidden as well, so the analysis can only appear
            // through the confirm handler, and that handler cannot be reached from here.
            mViewLineTop.visibility = View.GONE
            mViewLineTop1.visibility = View.GONE
            mConsAna.visibility = View.GONE
            mTvConfirm.visibility = View.GONE
        }
        LogHelper.d("showAnalyse = ${mQuestionBean.isCorrect ?: ""}")
    }

    internal fun freshCurrentPosition(position: Int, isCorrect: String) {
    }

    /**
     * Sends the new closeComment flag for this question. MaterialSelAllowCommentObserver receives the same
     * flag and this fragment to handle the reply.
     */
    fun allowComment(questionId: String, closeComment: Int) {
        // The request body is a fastjson object with exactly two keys, questionId and
        // closeComment. closeComment is sent as a number, not a string.
        val jSONObject = JSONObject()
        jSONObject["questionId"] = questionId
        jSONObject["closeComment"] = closeComment
        val observable = RetrofitFactory.getServices(ExerciseApi::class.java)
            .doCloseCommentFlag(jSONObject)
        HttpConnect.networkRequest(observable, MaterialSelAllowCommentObserver(closeComment, this,context))
    }

    /**
     * Sends one star level for the question. On success it updates the stored grade fields and
     * redraws the rating block. A missing questionId is sent as an empty string.
     */
    private fun getGradeData(questionId: String, gradeLevel: Int) {
        val jSONObject = JSONObject()
        jSONObject["questionId"] = questionId
        jSONObject["grade"] = gradeLevel
        val observable = RetrofitFactory.getServices(ExerciseApi::class.java)
            .doGrade(jSONObject)
        HttpConnect.networkRequest(
            observable,
            object :
                BaseObserver<Response<BaseBean<ComentGradeBean>>>(context, false) {
                override fun onHandleSuccess(responseData: Response<BaseBean<ComentGradeBean>>?) {
                    try {
                        // Success needs both an HTTP 200 status and a body code accepted by
                        // StatusCodeUtil.checkCode. A 200 reply rejected by checkCode gives no
                        // visible feedback from this method.
                        val isSuccess = responseData?.code() == 200
                        val body = responseData?.errorBody()
                        if (isSuccess) {
                            val baseBean = responseData?.body()
                            if (baseBean != null && StatusCodeUtil.checkCode(
                                    baseBean.code ?: 0,
                                    baseBean.msg ?: ""
                                )
                            ) {
                                // Written back into the question so that initView, which reads
                                // these fields, shows the same rating if the view is rebuilt.
                                mQuestionBean.myGrade = gradeLevel.toString()
                                mQuestionBean.gradeNum = baseBean.data?.gradeNum
                                mQuestionBean.gradeList = baseBean.data?.gradeList
                                mQuestionBean.grade = baseBean.data?.grade
                                setGrade(
                                    gradeLevel,
                                    baseBean.data?.gradeNum?.toInt() ?: 0,
                                    baseBean.data?.gradeList ?: "",
                                    baseBean.data?.grade ?: ""
                                )
                                // mMode is passed so the toast uses the current light or dark
                                // style.
                                ToastHelper.showImg("已提交", mMode)
                            }
                        } else {
                            // Non-200 replies are turned into a toast from the HTTP code and the
                            // raw error body. An IOException while reading that body goes to the
                            // catch below.
                            val errorBody = String(body!!.bytes())
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    responseData!!.code(),
                                    errorBody
                                )
                            )
                        }
                    } catch (e: IOException) {
                        // Only IOException is caught here. Other exceptions from the success path
                        // propagate out of this handler.
                        StatusCodeUtil.errorException(e)
                    }

                }

                // Transport-level failures first go through BaseObserver's default handling and
                // then through StatusCodeUtil; a null throwable skips the second step.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }
            })
    }

    private var mCommentPopMenu: AnalyseCommentPopAdminMenu? = null

    /**
     * Draws the rating block: average text, count label, stars and the five distribution bars. It
     * is called on start with stored values and again after a successful rating.
     */
    fun setGrade(myGrade: Int, gradeNum: Int, gradeList: String, grade: String) {
        view?.findViewById<TextView>(R.id.tvAnalyseScoreInfo)?.text = grade
        view?.findViewById<TextView>(R.id.tvAnalyseScoreNum)?.text = "${gradeNum}条评分"
        var imgOn = R.mipmap.ic_xing_on
        var imgOff = R.mipmap.ic_xing_off
        // A myGrade of n lights the first n stars and turns the rest off; for example, 3 lights
        // stars 1 to 3. Any value outside 1 to 5 falls to the else branch.
        when (myGrade) {
            1 -> {
                view?.findViewById<ImageView>(R.id.imgGrade1)?.setImageResource(imgOn)
                view?.findViewById<ImageView>(R.id.imgGrade2)?.setImageResource(imgOff)
                view?.findViewById<ImageView>(R.id.imgGrade3)?.setImageResource(imgOff)
                view?.findViewById<ImageView>(R.id.imgGrade4)?.setImageResource(imgOff)
                view?.findViewById<ImageView>(R.id.imgGrade5)?.setImageResource(imgOff)
                view?.findViewById<TextView>(R.id.tvAnalyseScoreAdd)?.text = "你的评分："
            }
            2 -> {
                view?.findViewById<ImageView>(R.id.imgGrade1)?.setImageResource(imgOn)
                view?.findViewById<ImageView>(R.id.imgGrade2)?.setImageResource(imgOn)
                view?.findViewById<ImageView>(R.id.imgGrade3)?.setImageResource(imgOff)
                view?.findViewById<ImageView>(R.id.imgGrade4)?.setImageResource(imgOff)
                view?.findViewById<ImageView>(R.id.imgGrade5)?.setImageResource(imgOff)
                view?.findViewById<TextView>(R.id.tvAnalyseScoreAdd)?.text = "你的评分："
            }
            3 -> {
                view?.findViewById<ImageView>(R.id.imgGrade1)?.setImageResource(imgOn)
                view?.findViewById<ImageView>(R.id.imgGrade2)?.setImageResource(imgOn)
                view?.findViewById<ImageView>(R.id.imgGrade3)?.setImageResource(imgOn)
                view?.findViewById<ImageView>(R.id.imgGrade4)?.setImageResource(imgOff)
                view?.findViewById<ImageView>(R.id.imgGrade5)?.setImageResource(imgOff)
                view?.findViewById<TextView>(R.id.tvAnalyseScoreAdd)?.text = "你的评分："
            }
            4 -> {
                view?.findViewById<ImageView>(R.id.imgGrade1)?.setImageResource(imgOn)
                view?.findViewById<ImageView>(R.id.imgGrade2)?.setImageResource(imgOn)
                view?.findViewById<ImageView>(R.id.imgGrade3)?.setImageResource(imgOn)
                view?.findViewById<ImageView>(R.id.imgGrade4)?.setImageResource(imgOn)
                view?.findViewById<ImageView>(R.id.imgGrade5)?.setImageResource(imgOff)
                view?.findViewById<TextView>(R.id.tvAnalyseScoreAdd)?.text = "你的评分："
            }
            5 -> {
                view?.findViewById<ImageView>(R.id.imgGrade1)?.setImageResource(imgOn)
                view?.findViewById<ImageView>(R.id.imgGrade2)?.setImageResource(imgOn)
                view?.findViewById<ImageView>(R.id.imgGrade3)?.setImageResource(imgOn)
                view?.findViewById<ImageView>(R.id.imgGrade4)?.setImageResource(imgOn)
                view?.findViewById<ImageView>(R.id.imgGrade5)?.setImageResource(imgOn)
                view?.findViewById<TextView>(R.id.tvAnalyseScoreAdd)?.text = "你的评分："
            }
            else -> {
                // Used for 0, which is what initView passes for a question with no rating yet. It
                // also switches the prompt label to the tap-to-rate text.
                view?.findViewById<ImageView>(R.id.imgGrade1)?.setImageResource(imgOff)
                view?.findViewById<ImageView>(R.id.imgGrade2)?.setImageResource(imgOff)
                view?.findViewById<ImageView>(R.id.imgGrade3)?.setImageResource(imgOff)
                view?.findViewById<ImageView>(R.id.imgGrade4)?.setImageResource(imgOff)
                view?.findViewById<ImageView>(R.id.imgGrade5)?.setImageResource(imgOff)
                view?.findViewById<TextView>(R.id.tvAnalyseScoreAdd)?.text = "点击评分："
            }
        }

        // Skipped when the total count is 0, so the division below never sees a zero denominator
        // and the bars keep their layout widths.
        if (gradeNum > 0) {
            val constraintSet = ConstraintSet()
            // Entries are comma-separated counts in bar order. Only the first five are used, and a
            // shorter list leaves the remaining bars unchanged.
            val gradeList = gradeList.split(",")
            gradeList.forEachIndexed { index, s ->
                when (index) {
                    0 -> {
                        constraintSet.clone(view?.findViewById<ConstraintLayout>(R.id.clPercent1))
                        // Each bar's width is its count divided by the total. For example,
                        // gradeNum 4 with gradeList "2,1,0,1,0" gives 0.5, 0.25, 0, 0.25 and 0,
                        // and a non-numeric entry makes toFloat throw.
                        constraintSet.constrainPercentWidth(R.id.progress11, s.toFloat() / gradeNum)
                        constraintSet.applyTo(view?.findViewById<ConstraintLayout>(R.id.clPercent1))
                    }
                    1 -> {
                        constraintSet.clone(view?.findViewById<ConstraintLayout>(R.id.clPercent2))
                        constraintSet.constrainPercentWidth(R.id.progress21, s.toFloat() / gradeNum)
                        constraintSet.applyTo(view?.findViewById<ConstraintLayout>(R.id.clPercent2))
                    }
                    2 -> {
                        constraintSet.clone(view?.findViewById<ConstraintLayout>(R.id.clPercent3))
                        constraintSet.constrainPercentWidth(R.id.progress31, s.toFloat() / gradeNum)
                        constraintSet.applyTo(view?.findViewById<ConstraintLayout>(R.id.clPercent3))
                    }
                    3 -> {
                        constraintSet.clone(view?.findViewById<ConstraintLayout>(R.id.clPercent4))
                        constraintSet.constrainPercentWidth(R.id.progress41, s.toFloat() / gradeNum)
                        constraintSet.applyTo(view?.findViewById<ConstraintLayout>(R.id.clPercent4))
                    }
                    4 -> {
                        constraintSet.clone(view?.findViewById<ConstraintLayout>(R.id.clPercent5))
                        constraintSet.constrainPercentWidth(R.id.progress51, s.toFloat() / gradeNum)
                        constraintSet.applyTo(view?.findViewById<ConstraintLayout>(R.id.clPercent5))
                    }
                }
            }
        }
    }

    /**
     * Shows the comment count and entry point only when comments are open for the question.
     * Separately, it reveals the admin menu icon for admin users.
     */
    fun setComment() {
        // Only the exact string "0" means comments are open. null, "1" or any other value shows
        // the no-comments text and hides the count and content views.
        if (mQuestionBean.closeComment == "0") {
            view?.findViewById<TextView>(R.id.tvAnalyseComment)?.text = "评论"
            view?.findViewById<TextView>(R.id.tvCommentTotal)?.text =
                mQuestionBean.commentNum ?: ""
            view?.findViewById<TextView>(R.id.tvCommentTotal)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvCommentsContent)?.visibility =
                View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.tvAnalyseComment)?.text = "该题暂无相关评论"
            view?.findViewById<TextView>(R.id.tvCommentTotal)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tvCommentsContent)?.visibility = View.GONE
        }
        // Only sets the icon visible for admin status "1" and never hides it, so for other users
        // it keeps whatever visibility the layout gives it.
        val isAdmin = SPUtil.getStatusAdmin()
        if (isAdmin == "1") {
            view?.findViewById<ImageView>(R.id.imgAnalyseOpen)?.visibility = View.VISIBLE
        }
    }

    /**
     * Builds a new admin popup on each call and anchors it to the given view. It closes itself
     * after ten seconds unless it is replaced first.
     */
    fun showItemPopMenu(closeComment: String, view: View) {
        // An existing popup is hidden and its pending auto-hide is cancelled first, so an earlier
        // timer cannot close the new popup early.
        if (mCommentPopMenu != null) {
            mCommentPopMenu?.hide();
            mCommentPopMenu = null
            handler.removeCallbacks(runnable)
        }
        // The popup receives the current light mode and the closeComment flag. Its callback passes
        // the chosen item number.
        mCommentPopMenu = AnalyseCommentPopAdminMenu(context, mMode, closeComment) {
            when (it) {
                1 -> {//允许/不允许评论
                    // Sends the opposite flag: "0" (open) sends 1, and any other value sends 0.
                    allowComment(mQuestionBean.questionId?:"",if (closeComment == "0") 1 else 0)
                }
            }
            mCommentPopMenu?.hide()
        }
        mCommentPopMenu?.showUp(view)
        // 10000 ms. The callback above hides the popup without cancelling this, so the runnable
        // still runs later and hides whichever popup is current then.
        handler.postDelayed(runnable, 10000)
    }

    /**
     * Scales every text on the page from one font level. The option rows are resized separately
     * through the adapter.
     */
    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        // Each text gets a fixed offset from topSize. For fontSize 2, topSize is 14: the stem and
        // analysis texts get 16 dp, the small labels 12 dp, the rate and answer values 26 dp and
        // tvCorrectP 14 dp.
        val topSize = 10 + 2 * fontSize
        LogHelper.d("refreshFontSize--" + view?.findViewById<View>(R.id.tvContent))
        view?.findViewById<XRichText>(R.id.tvContent)
            ?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,topSize.toFloat() + 2)
        view?.findViewById<TextView>(R.id.correct)
            ?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,topSize.toFloat() - 2)
        view?.findViewById<TextView>(R.id.tvCorrect)
            ?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,topSize.toFloat() + 12)
        view?.findViewById<TextView>(R.id.tvCorrectP)
            ?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,topSize.toFloat())
        view?.findViewById<TextView>(R.id.answer)
            ?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,topSize.toFloat() - 2)
        view?.findViewById<TextView>(R.id.tvAnswer)
            ?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,topSize.toFloat() + 12)
        view?.findViewById<TextView>(R.id.difficult)
            ?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,topSize.toFloat() + 2)

        //材料题的解析内容
        view?.findViewById<XRichText>(R.id.tvAnalyseContent)
            ?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,topSize.toFloat() + 2)
        view?.findViewById<TextView>(R.id.tv_file_info)
            ?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,topSize.toFloat() + 2)
        view?.findViewById<TextView>(R.id.tv_file_name)
            ?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,topSize.toFloat() + 2)
        view?.findViewById<TextView>(R.id.tv_point)
            ?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,topSize.toFloat() + 2)
        view?.findViewById<TextView>(R.id.tv_point_info)
            ?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,topSize.toFloat() + 2)
        view?.findViewById<TextView>(R.id.tv_title_source)
            ?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,topSize.toFloat() + 2)
        view?.findViewById<TextView>(R.id.tv_title_source_info)
            ?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,topSize.toFloat() + 2)

        // The adapter receives the raw level, not topSize, and applies its own scaling.
        mAdapter.refreshTextSize(fontSize)
    }

    /**
     * Mode 1 applies the light palette and every other value the dark one. In both cases the
     * confirm button margin is reset afterwards.
     */
    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        // Stored before any view lookup, so a toast or popup opened later uses this mode even if
        // the view is not yet attached.
        mMode = mode
        if (mode == 1) {
            view?.findViewById<RelativeLayout>(R.id.rlBottom)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.white)

            view?.findViewById<XRichText>(R.id.tvContent)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.black444444))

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

            view?.findViewById<TextView>(R.id.correct)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            view?.findViewById<TextView>(R.id.answer)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            view?.findViewById<TextView>(R.id.difficult)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.blackMain))

            //材料题解析区域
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
            view?.findViewById<View>(R.id.viewLineTop5)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white)
            view?.findViewById<View>(R.id.viewLineTop6)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_white)
            view?.findViewById<View>(R.id.viewLineTop7)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white)

            view?.findViewById<View>(R.id.viewLine2)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)
            view?.findViewById<View>(R.id.viewLine3)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)
            view?.findViewById<View>(R.id.viewLine4)?.background =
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
            view?.findViewById<TextView>(R.id.tvCommentsContent)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.shape_r10_f4f8ff)
            view?.findViewById<TextView>(R.id.tv_progress1)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_eaeaea)
            view?.findViewById<TextView>(R.id.tv_progress2)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_eaeaea)
            view?.findViewById<TextView>(R.id.tv_progress3)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_eaeaea)
            view?.findViewById<TextView>(R.id.tv_progress4)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_eaeaea)
            view?.findViewById<TextView>(R.id.tv_progress5)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_eaeaea)

            mAdapter.refreshLightMode(mode)
        } else {
            // All lookups here use view?, so a detached fragment skips them silently.
            // requireContext still throws if there is no context.
            view?.findViewById<RelativeLayout>(R.id.rlBottom)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.black222325)
            view?.findViewById<XRichText>(R.id.tvContent)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))

            view?.findViewById<View>(R.id.viewLineTop)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.black)
            view?.findViewById<View>(R.id.viewLineTop1)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black)
            view?.findViewById<View>(R.id.viewLineTop2)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_black)
            view?.findViewById<View>(R.id.viewLine_bottom)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.black)
            view?.findViewById<View>(R.id.viewLineTop3)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black)
            view?.findViewById<View>(R.id.viewLineTop4)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_black)

            view?.findViewById<TextView>(R.id.correct)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            view?.findViewById<TextView>(R.id.answer)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray807B91))
            view?.findViewById<TextView>(R.id.difficult)
                ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray9D9FA0))

            //材料题解析区域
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
            view?.findViewById<View>(R.id.viewLineTop5)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black)
            view?.findViewById<View>(R.id.viewLineTop6)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_black)
            view?.findViewById<View>(R.id.viewLineTop7)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black)

            view?.findViewById<View>(R.id.viewLine2)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.black)
            view?.findViewById<View>(R.id.viewLine3)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.black)
            view?.findViewById<View>(R.id.viewLine4)?.background =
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
            view?.findViewById<TextView>(R.id.tvCommentsContent)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.shape_r10_black)
            view?.findViewById<TextView>(R.id.tv_progress1)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_393c3e)
            view?.findViewById<TextView>(R.id.tv_progress2)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_393c3e)
            view?.findViewById<TextView>(R.id.tv_progress3)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_393c3e)
            view?.findViewById<TextView>(R.id.tv_progress4)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_393c3e)
            view?.findViewById<TextView>(R.id.tv_progress5)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r4_gray_393c3e)
            mAdapter.refreshLightMode(mode)
        }

        // The isInitialized check lets this method run before findViews without throwing. A parent
        // that is not a RelativeLayout makes the cast fail, and that failure is only logged.
        try {
            if (::mTvConfirm.isInitialized) {
                val layoutParams = mTvConfirm.layoutParams as RelativeLayout.LayoutParams

                // Mode 2 gives the confirm button an 80 dp bottom margin; for example, any other
                // mode such as 1 gives 12 dp.
                if (mFMode == 2) {
                    layoutParams.bottomMargin = DisplayUtil.dp2px(context, 80f)
                } else {
                    layoutParams.bottomMargin = DisplayUtil.dp2px(context, 12f)
                }

                mTvConfirm.layoutParams = layoutParams
            }
            LogHelper.d("--------mFMode=$mFMode")
        } catch (e:Exception){
            LogHelper.e(e.message)
        }
    }

    /**
     * Redraws the stem, then brings the analysis back to match the question's recorded state.
     * Every exception is swallowed.
     */
    override fun setRichText() {
        super.setRichText()
        try {
            richSetText(view?.findViewById<XRichText>(R.id.tvContent)!!, mQuestionBean.content)
            // Once the question has been marked checked by the confirm handler or by a selection
            // in mode 1, the analysis is forced open on every redraw.
            if (mQuestionBean.isCheckAnalyse) {
                showAnalyse(true)
            } else if (SPUtil.getInt("exam_type_cur_mode") == 1) {
                mViewLineTop.visibility = View.GONE
                mViewLineTop1.visibility = View.GONE
                mConsAna.visibility = View.GONE
                if ((mQuestionBean.secondType ?: "") == "2") {
                    mTvConfirm.visibility = View.VISIBLE
                } else {
                    mTvConfirm.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Recomputes the analysis state from the current option flags without forcing it open, then
     * redraws the option rows.
     */
    fun freshOption() {
        showAnalyse(false)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Delivered on the main thread, so the text views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        // Matches only a status made of the fixed prefix followed by mCurrent. For example, after
        // comments were opened at pager index 3 the status must end in "3", and before that it
        // must end in "-1".
        if (event.status == "评论数量${mCurrent}") {
            view?.findViewById<TextView>(R.id.tvCommentTotal)?.text = event.name
            mQuestionBean.commentNum = event.name
        }
    }

    /**
     * Undoes what initView and showItemPopMenu set up: the EventBus registration, the pending
     * auto-hide and any open popup.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        handler.removeCallbacks(runnable)
        mCommentPopMenu?.hide()
        mCommentPopMenu = null
        super.onDestroy()
    }
}
