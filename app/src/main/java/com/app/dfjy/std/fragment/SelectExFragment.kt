/*
 * Shows one choice question from the serialized QwmQuestion in its arguments: the options in a
 * RecyclerView, an analysis section, a five-star rating panel and a comment entry. initView builds
 * the screen once. showAnalyse, setRichText and freshOption then decide whether the analysis is
 * open, based on the stored "exam_type_cur_mode" and the bean's flags, and write isCorrect and
 * isCheckAnalyse back onto the same bean object the adapter was given. Rating and comment-switch
 * requests go through RetrofitFactory and HttpConnect, and their replies update the bean and
 * redraw the rating or comment views. The host activity supplies font size and light mode. Comment
 * counts come back as an EventBus event keyed by the pager position saved in mCurrent, so the
 * fragment registers in initView and unregisters in onDestroy.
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
import com.app.dfjy.std.adapter.SelectOptionAdapter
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
import java.io.IOException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

/**
 * Create instances through newInstance so that the "question" and "headName" arguments exist
 * before the lazy fields below read them.
 */
class SelectExFragment: BaseFragment() {
    /**
     * These lateinit views are bound in findViews, and initView, showAnalyse and setRichText use
     * them directly, so touching one before findViews has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mTvAnalyseContent: XRichText
    lateinit var mRlFile: RelativeLayout
    lateinit var mTvPointInfo: TextView
    lateinit var mTvTitleSourceInfo: TextView
    lateinit var mTvFileName: TextView
    lateinit var mConsAna: ConstraintLayout
    private lateinit var mTvConfirm: TextView      //完整解析的 点击查看解析
    private lateinit var mViewLineBottom: View
    /**
     * mViewLineTop and mViewLineTop1 are always shown or hidden together with mConsAna, so the
     * analysis block and its separators appear as one unit.
     */
    lateinit var mViewLineTop: View
    lateinit var mViewLineTop1: View
    private lateinit var mViewLineTop2: View
    private lateinit var mViewLineTop3: View
    private lateinit var mViewLineTop4:View

    /**
     * The cast runs on first access and fails if the "question" argument is missing. The same
     * instance is handed to the adapter, so flags written here are the ones the adapter reads.
     */
    internal val mQuestionBean by lazy { requireArguments().getSerializable("question") as ExerciseBean.QwmQuestion }
    /**
     * Built on first use. initView calls refreshFontSize before the RecyclerView gets its adapter,
     * so in practice the adapter is created by mAdapter.refreshTextSize rather than by the
     * assignment to rvOption.
     */
    private val mAdapter by lazy { SelectOptionAdapter(requireContext(),mQuestionBean, OptionSelectListenerImpl(this)) }
    /**
     * Compared with the knowledge_exercise and module_exercise strings to decide whether the
     * question type label may carry a score.
     */
    private val mHeadName by lazy{requireArguments().getString("headName")}
    /**
     * Last light mode applied by refreshLightMode, starting at 1. It is passed to the rating toast
     * and to the admin popup so they match the page.
     */
    private var mMode = 1
    /**
     * Only one popup is kept at a time; showItemPopMenu hides and drops the old one before
     * creating the next.
     */
    private var mCommentPopMenu: AnalyseCommentPopAdminMenu? = null
    /**
     * Pager position saved when the comment list is opened. It stays -1 until then, and onEvent
     * uses it to build the status it matches.
     */
    private var mCurrent = -1
    /**
     * Created with the looper of the thread that builds the fragment, and used only to post and
     * cancel the popup's timed hide.
     */
    private val handler = Handler()

    override fun getContentViewId(): Int {
        return R.layout.fragment_exercise_select
    }

    /**
     * Binds the views that initView, showAnalyse and setRichText use without lookups, so it has to
     * run before any of them.
     */
    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mViewLineTop = rootView.findViewById(R.id.viewLineTop)
        mViewLineBottom = rootView.findViewById(R.id.viewLine)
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
     * Order matters here: EventBus registration, question text, host font and mode, option list,
     * statistics, type label, initial analysis state, click handlers, then the rating and comment
     * panels.
     */
    override fun initView() {
        super.initView()
        // Paired with the unregister in onDestroy. EventBus rejects registering the same
        // subscriber twice, so initView must run only once per instance.
        EventBus.getDefault().register(this)
        try {
            // requireView throws if there is no view yet. The exception is only logged so the rest
            // of initView still runs.
            richSetText(requireView().findViewById(R.id.tvContent), mQuestionBean.content)
        } catch (e: Exception) {
            LogHelper.d("initView: ${e.message}")
        }
        try {
            // Only these two host types supply fontSize and lightMode. Under any other host the
            // layout keeps its own sizes and colors and mMode stays 1, and failures here are
            // swallowed without a log.
            if (activity is ExerciseActivity) {
                refreshFontSize((activity as ExerciseActivity).fontSize)
                refreshLightMode((activity as ExerciseActivity).lightMode)
            }
            if (activity is ExerciseAnalyseActivity) {
                refreshFontSize((activity as ExerciseAnalyseActivity).fontSize)
                refreshLightMode((activity as ExerciseAnalyseActivity).lightMode)
            }
        } catch (e: Exception) {
        }
        // The layout manager is set before the adapter so the list can lay out as soon as items
        // are bound.
        val linearLayoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.rvOption)?.layoutManager = linearLayoutManager
        view?.findViewById<RecyclerView>(R.id.rvOption)?.adapter = mAdapter

        view?.findViewById<TextView>(R.id.tvCorrect)?.apply {
            // A null correctRate is shown as "0" after passing through DateUtil.subZeroAndDot.
            text = DateUtil.subZeroAndDot(mQuestionBean.correctRate ?: "0")
        }
        view?.findViewById<TextView>(R.id.tvAnswer)?.apply {
            // A null easyErrorSelect shows the fixed placeholder text instead of an empty label.
            text = mQuestionBean.easyErrorSelect ?: "无"
        }
        // questionType "1", "2" and "3" pick the color, background image and sel_single,
        // sel_mutiple or sel_judge label. Any other value leaves tvType as the layout defines it.
        when (mQuestionBean.questionType) {
            "1" -> {
                view?.findViewById<TextView>(R.id.tvType)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_146DF2))
                view?.findViewById<TextView>(R.id.tvType)?.background=ContextCompat.getDrawable(requireContext(), R.mipmap.ic_tk_single_bg)
                // Knowledge and module exercise pages always get the plain label. Other pages
                // format scoreValue into the matching *_score string when it is present.
                if (mHeadName == getString(R.string.knowledge_exercise)||mHeadName == getString(R.string.module_exercise)) {
                    view?.findViewById<TextView>(R.id.tvType)?.text = getString(R.string.sel_single)
                } else {
                    // The null test comes first, so both a null and an empty scoreValue fall back
                    // to the plain label.
                    if (mQuestionBean.scoreValue==null||mQuestionBean.scoreValue?.isNullOrEmpty() == true) {
                        view?.findViewById<TextView>(R.id.tvType)?.text = getString(R.string.sel_single)
                    } else {
                        view?.findViewById<TextView>(R.id.tvType)?.text = String.format(getString(R.string.sel_single_score), mQuestionBean.scoreValue)
                    }
                }
            }
            "2" -> {
                view?.findViewById<TextView>(R.id.tvType)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorF29914))
                view?.findViewById<TextView>(R.id.tvType)?.background=ContextCompat.getDrawable(requireContext(), R.mipmap.ic_tk_multiple_bg)
                if (mHeadName == getString(R.string.knowledge_exercise)||mHeadName == getString(R.string.module_exercise)) {
                    view?.findViewById<TextView>(R.id.tvType)?.text = getString(R.string.sel_mutiple)
                } else {
                    if (mQuestionBean.scoreValue==null||mQuestionBean.scoreValue?.isNullOrEmpty() == true) {
                        view?.findViewById<TextView>(R.id.tvType)?.text = getString(R.string.sel_mutiple)
                    } else {
                        if (mQuestionBean.scoreValue==null||mQuestionBean.scoreValue?.isNullOrEmpty() == true) {
                            view?.findViewById<TextView>(R.id.tvType)?.text = getString(R.string.sel_mutiple)
                        } else {
                            view?.findViewById<TextView>(R.id.tvType)?.text = String.format(getString(R.string.sel_mutiple_score), mQuestionBean.scoreValue)
                        }
                    }
                }

            }
            "3" -> {
                view?.findViewById<TextView>(R.id.tvType)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorE132F0))
                view?.findViewById<TextView>(R.id.tvType)?.background=ContextCompat.getDrawable(requireContext(), R.mipmap.ic_tk_judge_bg)
                if (mHeadName == getString(R.string.knowledge_exercise)||mHeadName == getString(R.string.module_exercise)) {
                    view?.findViewById<TextView>(R.id.tvType)?.text = getString(R.string.sel_judge)
                } else {
                    if (mQuestionBean.scoreValue==null||mQuestionBean.scoreValue?.isNullOrEmpty() == true) {
                        view?.findViewById<TextView>(R.id.tvType)?.text = getString(R.string.sel_judge)
                    } else {
                        view?.findViewById<TextView>(R.id.tvType)?.text = String.format(getString(R.string.sel_judge_score), mQuestionBean.scoreValue)
                    }
                }
            }
        }

        // Puts the analysis section into its starting state; setRichText may later open it for a
        // question already marked as checked.
        showAnalyse(false)


        // Confirm is made visible only for type "2" questions. Tapping it reveals the analysis,
        // judges the answer, marks the bean as checked, hides the button and asks an
        // ExerciseActivity host to commit.
        mTvConfirm.click {
            activity?.let {
                mViewLineTop.visibility = View.VISIBLE
                mViewLineTop1.visibility = View.VISIBLE
                mConsAna.visibility = View.VISIBLE
                richSetText2(mTvAnalyseContent, mQuestionBean.referenceAnalysis ?: "")

                // The attachment row is shown only for a non-empty referenceAttachment; a null
                // value counts as empty.
                val referenceAttachment = mQuestionBean.referenceAttachment ?: ""
                if (referenceAttachment == "") {
                    mRlFile.visibility = View.GONE
                } else {
                    mRlFile.visibility = View.VISIBLE
                }
                mTvFileName.text = mQuestionBean.attachmentName ?: ""
                // The most specific knowledge name wins: third, then second, then first, then "".
                // For example, a null third name and a second name of "Algebra" shows "Algebra".
                // An empty but non-null third name still wins, because ?: only skips null.
                val pointName = mQuestionBean.thirdKnowledgeName ?: (mQuestionBean.secondKnowledgeName
                        ?: (mQuestionBean.firstKnowledgeName ?: ""))
                mTvPointInfo.text = pointName
                mTvTitleSourceInfo.text = mQuestionBean.titleSourceName ?: ""

                // The listener is set again on every confirm tap and replaces the earlier one, so
                // opening the file always uses the bean's current attachment.
                mRlFile.click {
                    LogHelper.d("点击文件rl_file")
                    val referenceAttachment = mQuestionBean.referenceAttachment ?: ""
                    CheckPDFActivity.start(requireContext(), referenceAttachment.toString(), mQuestionBean.attachmentName ?: "", true)
                }

                // The answer counts as correct ("1") unless some option's selected flag differs
                // from its answer flag, with null flags read as "0". For example, A selected "1" /
                // answer "1" and B selected "0" / answer "1" gives "0". A null or empty option
                // list leaves "1".
                var correct = "1"
                mQuestionBean.qwmQuestionOptions?.forEach { options ->
                    val optionsIsSelected = options?.isSelected ?: "0"
                    val optionsIsAnswer = options?.isAnswer ?: "0"
                    if (optionsIsSelected != optionsIsAnswer) {
                        correct = "0"
                    }
                }
                // These flags are written on the shared bean, so the adapter and later setRichText
                // calls see the question as confirmed.
                mQuestionBean.isCorrect = correct
                mQuestionBean.isCheckAnalyse = true
                mTvConfirm.visibility = View.GONE
                // The host layout must contain R.id.vpPractice. The commit uses the pager's
                // current item, which assumes this page is the one on screen.
                val pager: ViewPager2 = activity!!.findViewById(R.id.vpPractice)
                // Only an ExerciseActivity host is asked to commit; under other hosts the reveal
                // stays local to this page.
                if (activity is ExerciseActivity) {
                    (activity as ExerciseActivity).clickCommit(pager.currentItem)
                }
            }
            // Runs outside the activity check, so the options are redrawn with the updated flags
            // even when the fragment has no activity.
            mAdapter.notifyDataSetChanged()
        }



        // myGrade and gradeNum must be integer strings; null becomes 0, and a non-numeric value
        // throws NumberFormatException out of initView. A myGrade of 0 draws no lit stars and the
        // prompt text.
        val myGrade = (mQuestionBean.myGrade ?: "0").toInt()
        val gradeNum = (mQuestionBean.gradeNum ?: "0").toInt()
        val gradeList = mQuestionBean.gradeList ?: ""
        val grade = mQuestionBean.grade ?: ""
        // Draws the rating and comment panels from the bean as received. The handlers below redraw
        // them after server replies.
        setGrade(myGrade, gradeNum, gradeList, grade)
        setComment()

        // Each star sends its own grade, 1 to 5. A null questionId is sent as an empty string.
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

        // Both comment views open the same list. mCurrent is saved first so that onEvent can match
        // the count update for this page.
        view?.findViewById<TextView>(R.id.tvCommentsContent)?.click {
            activity?.let {
                val pager: ViewPager2 = activity!!.findViewById(R.id.vpPractice)
                if (activity is ExerciseActivity) {
                    mCurrent = pager.currentItem
                    (activity as ExerciseActivity).showComment(pager.currentItem, mQuestionBean.questionId
                            ?: "", mQuestionBean.commentNum ?: "", true)
                }
            }
        }
        // Same behaviour as tvCommentsContent, so tapping either the count or the text opens the
        // list.
        view?.findViewById<TextView>(R.id.tvCommentTotal)?.click {
            activity?.let {
                val pager: ViewPager2 = activity!!.findViewById(R.id.vpPractice)
                if (activity is ExerciseActivity) {
                    mCurrent = pager.currentItem
                    (activity as ExerciseActivity).showComment(pager.currentItem, mQuestionBean.questionId
                            ?: "", mQuestionBean.commentNum ?: "", true)
                }
            }
        }

        // This button is only made visible for admins in setComment. A null closeComment is
        // treated as "1" (comments closed), as setComment shows it.
        view?.findViewById<ImageView>(R.id.imgAnalyseOpen)?.click {
            val closeComment = mQuestionBean.closeComment ?: "1"
            // The button itself is the popup's anchor; the !! throws if the fragment has lost its
            // view.
            showItemPopMenu(closeComment, view?.findViewById<View>(R.id.imgAnalyseOpen)!!)
        }
    }

    /**
     * Analysis can only appear when the stored "exam_type_cur_mode" is 1. In mode 1 with isAnalyse
     * false, any option with a selected flag of "1" counts as checked, and this also sets
     * checkAnalyse on the bean; multiple choice instead counts as checked only once confirmed.
     * In any other mode everything is hidden, including confirm, and the
     * correct flag is left untouched.
     */
    fun showAnalyse(isAnalyse: Boolean) {
        // A local copy so that the detection below can switch the analysis on without changing the
        // caller's argument.
        var isCheckAnalyse=isAnalyse
        // Read on every call, so a mode change stored elsewhere applies the next time this runs.
        val isShow=SPUtil.getInt("exam_type_cur_mode")
        if(isShow==1) {
            var correct="1"
            if((mQuestionBean.questionType ?: "") == "2") {
                if(mQuestionBean.isCheckAnalyse == true) isCheckAnalyse = true
            } else if(!isCheckAnalyse) {

               // Setting isCheckAnalyse on the bean here lets a later setRichText reopen the
               // analysis through showAnalyse(true) without checking selections again.
               mQuestionBean.qwmQuestionOptions?.forEach { options ->
                   if((options?.isSelected ?: "")=="1") {
                       isCheckAnalyse=true
                       mQuestionBean.isCheckAnalyse = true
                       LogHelper.d("optionsValue=${options.optionsValue}")

                   }
               }
            }

            // Same all-options comparison as the confirm click, with null flags defaulting to
            // "0" on both sides.
            if(isCheckAnalyse) {
                mQuestionBean.qwmQuestionOptions?.forEach { options ->
                    val optionsIsSelected = options?.isSelected ?: "0"
                    val optionsIsAnswer = options?.isAnswer ?: "0"
                    if (optionsIsSelected != optionsIsAnswer) {
                        correct = "0"
                    }
                }
                // Once the analysis is open, the confirm button is hidden so the answer cannot be
                // confirmed a second time.
                mViewLineTop.visibility = View.VISIBLE
                mViewLineTop1.visibility = View.VISIBLE
                mConsAna.visibility = View.VISIBLE
                mTvConfirm.visibility = View.GONE
                richSetText2(
                    mTvAnalyseContent,
                    mQuestionBean.referenceAnalysis ?: ""
                )

                val referenceAttachment = mQuestionBean.referenceAttachment ?: ""
                if (referenceAttachment == "") {
                    mRlFile.visibility = View.GONE
                } else {
                    mRlFile.visibility = View.VISIBLE
                }
                mTvFileName.text = mQuestionBean.attachmentName ?: ""
                val pointName =
                    mQuestionBean.thirdKnowledgeName ?: (mQuestionBean.secondKnowledgeName ?: (mQuestionBean.firstKnowledgeName
                        ?: ""))
                mTvPointInfo.text = pointName
                mTvTitleSourceInfo.text = mQuestionBean.titleSourceName ?: ""

                // The attachment listener is registered again on each open, with the same target
                // as the one set by the confirm tap.
                mRlFile.click {
                    LogHelper.d("点击文件rl_file")
                    CheckPDFActivity.start(
                        context,
                        (mQuestionBean.referenceAttachment ?: "").toString(),
                        mQuestionBean.attachmentName ?: "",
                        true
                    )
                }
                // Written only after the comparison above, so isCorrect always reflects the
                // options as they were at this call.
                mQuestionBean.isCorrect = correct
            }else{
                mViewLineTop.visibility = View.GONE
                mViewLineTop1.visibility = View.GONE
                mConsAna.visibility = View.GONE
                // While the analysis is closed, only multiple choice shows confirm, since the
                // other types open by selection. An empty isCorrect marks the answer as not yet
                // judged.
                if((mQuestionBean.questionType ?: "")== "2") {
                    mTvConfirm.visibility = View.VISIBLE
                } else {
                    mTvConfirm.visibility = View.GONE
                }
                mQuestionBean.isCorrect = ""
            }
        }else{
            mViewLineTop.visibility = View.GONE
            mViewLineTop1.visibility = View.GONE
            mConsAna.visibility = View.GONE
            mTvConfirm.visibility = View.GONE
        }
        // Logs the result of this call, which is an empty string when nothing was judged or
        // isCorrect was never set.
        LogHelper.d("showAnalyse = ${mQuestionBean.isCorrect?:""}")
    }

    /**
     * Sends the comment switch for a question. 1 closes comments and 0 opens them, as chosen in
     * showItemPopMenu. SelectExAllowCommentObserver receives the requested value and this fragment to
     * handle the reply.
     */
    fun allowComment(questionId: String, closeComment: Int) {
        // The request body carries questionId and the integer closeComment value; fastjson's
        // JSONObject acts as a map for these assignments.
        val jsonObject: JSONObject = JSONObject()
        jsonObject["questionId"] = questionId
        jsonObject["closeComment"] = closeComment

        val observable = RetrofitFactory.getServices(ExerciseApi::class.java)
            .doCloseCommentFlag(jsonObject)
        // The observer gets the requested value because the request body itself is not available
        // to it when the reply arrives.
        HttpConnect.networkRequest(
            observable,
            SelectExAllowCommentObserver(
                closeComment,
                this,
                context
            )
        )
    }

    /**
     * Sends the tapped star value for this question. On a successful reply it stores the new
     * rating data on the bean, redraws the panel and shows a confirmation toast in the current
     * light mode.
     */
    private fun getGradeData(questionId: String, grade: Int) {
        val jsonObject: JSONObject = JSONObject()
        jsonObject["questionId"] = questionId
        jsonObject["grade"] = grade

        val observable = RetrofitFactory.getServices(ExerciseApi::class.java)
            .doGrade(jsonObject)
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<ComentGradeBean>>>
            (context, false) {
            override fun onHandleSuccess(response: Response<BaseBean<ComentGradeBean>>?) {
                try {
                    // Success needs both HTTP 200 and an application code accepted by
                    // StatusCodeUtil.checkCode. A null code and msg are passed as 0 and "".
                    if(response!=null&&response.code() == 200){
                        response.body()?.run {
                            if (StatusCodeUtil.checkCode(this.code ?: 0, this.msg ?: "")) {
                                // myGrade comes from the tapped value, not from the reply;
                                // gradeNum, gradeList and grade come from the server's data.
                                mQuestionBean.myGrade = grade.toString()
                                mQuestionBean.gradeNum = data?.gradeNum
                                mQuestionBean.gradeList = data?.gradeList
                                mQuestionBean.grade = data?.grade

                                // Uses the same null-to-default rules as initView. A null gradeNum
                                // becomes 0, which leaves the distribution bars untouched.
                                setGrade(grade, (data?.gradeNum?: "0").toInt(), data?.gradeList?: "", data?.grade?: "")
                                ToastHelper.showImg("已提交", mMode)
                            }
                        }
                    }else{
                        // For non-200 replies the error body bytes are decoded as UTF-8 and passed
                        // with the status code to StatusCodeUtil.errorToast. Reading the bytes can
                        // throw the IOException caught below.
                        ToastHelper.show(
                            StatusCodeUtil.errorToast(
                                response!!.code(),
                                response.errorBody()!!.bytes().toString(charset("utf-8"))
                            )
                        )
                    }
                } catch (e: IOException) {
                    // Only IOException is caught here; any other exception in this handler escapes
                    // onHandleSuccess.
                    StatusCodeUtil.errorException(e)
                }
            }
            // Transport-level failures reach this path after the base observer's own handling, and
            // are passed on only when not null.
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if(e!=null) StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * Writes the average text, the rating count, the five star icons and the five distribution bar
     * widths. Both initView and the rating reply call it.
     */
    fun setGrade(myGrade: Int, gradeNum: Int, gradeList: String, grade: String) {
        view?.findViewById<TextView>(R.id.tvAnalyseScoreInfo)?.text = grade
        // The count is followed by a fixed suffix, for example "12" plus the suffix text.
        view?.findViewById<TextView>(R.id.tvAnalyseScoreNum)?.text = "$gradeNum"+"条评分"

        val iconStar = R.mipmap.ic_xing_on
        val iconStarGray = R.mipmap.ic_xing_off
        var star1 = iconStarGray
        var star2 = iconStarGray
        var star3 = iconStarGray
        var star4 = iconStarGray
        var star5 = iconStarGray
        // The prefix switches to the prompt text when myGrade is outside 1 to 5. For example,
        // myGrade 3 lights stars 1 to 3 and leaves 4 and 5 gray, and myGrade 0 leaves all five
        // gray.
        var addText = "你的评分："

        when (myGrade) {
            1 -> {
                star1 = iconStar
            }
            2 -> {
                star1 = iconStar
                star2 = iconStar
            }
            3 -> {
                star1 = iconStar
                star2 = iconStar
                star3 = iconStar
            }
            4 -> {
                star1 = iconStar
                star2 = iconStar
                star3 = iconStar
                star4 = iconStar
            }
            5 -> {
                star1 = iconStar
                star2 = iconStar
                star3 = iconStar
                star4 = iconStar
                star5 = iconStar
            }
            else -> {
                addText = "点击评分："
            }
        }

        view?.findViewById<ImageView>(R.id.imgGrade1)?.setImageResource(star1)
        view?.findViewById<ImageView>(R.id.imgGrade2)?.setImageResource(star2)
        view?.findViewById<ImageView>(R.id.imgGrade3)?.setImageResource(star3)
        view?.findViewById<ImageView>(R.id.imgGrade4)?.setImageResource(star4)
        view?.findViewById<ImageView>(R.id.imgGrade5)?.setImageResource(star5)
        view?.findViewById<TextView>(R.id.tvAnalyseScoreAdd)?.text = addText



        // Bars are resized only when there are ratings, which avoids a float division by zero that
        // would give Infinity or NaN widths.
        if (gradeNum > 0) {
            // One ConstraintSet is reused for every bar. clone replaces its contents each time, so
            // settings from one bar do not carry into the next.
            val constraintSet = ConstraintSet()
            // gradeList is a comma-separated list of counts, and each piece must parse as a float.
            // Index i sets the percent width of progress(i+1)1 inside clPercent(i+1), and indexes
            // past 4 are ignored. For example, "6,3,1,0,0" with gradeNum 10 gives widths 0.6, 0.3,
            // 0.1, 0 and 0.
            val gradeArr = gradeList.split(",")
            gradeArr.forEachIndexed { index, gradeValue ->
                val per = gradeValue.toFloat() / gradeNum
                if (index == 0) {
                    constraintSet.clone(view?.findViewById<ConstraintLayout>(R.id.clPercent1))
                    constraintSet.constrainPercentWidth(R.id.progress11, per)
                    constraintSet.applyTo(view?.findViewById(R.id.clPercent1))
                }
                if (index == 1) {
                    constraintSet.clone(view?.findViewById<ConstraintLayout>(R.id.clPercent2))
                    constraintSet.constrainPercentWidth(R.id.progress21, per)
                    constraintSet.applyTo(view?.findViewById(R.id.clPercent2))
                }
                if (index == 2) {
                    constraintSet.clone(view?.findViewById<ConstraintLayout>(R.id.clPercent3))
                    constraintSet.constrainPercentWidth(R.id.progress31, per)
                    constraintSet.applyTo(view?.findViewById(R.id.clPercent3))
                }
                if (index == 3) {
                    constraintSet.clone(view?.findViewById<ConstraintLayout>(R.id.clPercent4))
                    constraintSet.constrainPercentWidth(R.id.progress41, per)
                    constraintSet.applyTo(view?.findViewById(R.id.clPercent4))
                }
                if (index == 4) {
                    constraintSet.clone(view?.findViewById<ConstraintLayout>(R.id.clPercent5))
                    constraintSet.constrainPercentWidth(R.id.progress51, per)
                    constraintSet.applyTo(view?.findViewById(R.id.clPercent5))
                }
            }
        }
    }

    /**
     * Comments count as open only when closeComment is exactly "0". Any other value, including
     * null, shows the closed text and hides both comment entries.
     */
    fun setComment() {
        if ((mQuestionBean.closeComment) == "0") {
            view?.findViewById<TextView>(R.id.tvAnalyseComment)?.text = "评论"
            view?.findViewById<TextView>(R.id.tvCommentTotal)?.text = mQuestionBean.commentNum ?: ""
            view?.findViewById<TextView>(R.id.tvCommentTotal)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvCommentsContent)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.tvAnalyseComment)?.text = "该题暂无相关评论"

            view?.findViewById<TextView>(R.id.tvCommentTotal)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tvCommentsContent)?.visibility = View.GONE
        }
        // The admin button is only ever made visible here and is never hidden again, so its
        // default visibility comes from the layout.
        if (SPUtil.getStatusAdmin() == "1") {
            view?.findViewById<ImageView>(R.id.imgAnalyseOpen)?.visibility = View.VISIBLE
        }
    }

    /**
     * Before creating a new popup, this hides and drops any existing one and cancels its pending
     * auto-hide. Choosing position 1 sends the opposite of the current switch ("0" sends 1,
     * anything else sends 0), and every choice hides the popup.
     */
    fun showItemPopMenu(closeComment: String, view: View) {
        if (mCommentPopMenu != null) {
            mCommentPopMenu!!.hide()
            mCommentPopMenu = null
            handler.removeCallbacks(runnable)
        }
        //创建并显示popWindow
        mCommentPopMenu = AnalyseCommentPopAdminMenu(context, mMode,
            closeComment) { position ->
                when (position) {
                    1 -> {
                        val questionId = mQuestionBean.questionId ?: ""
                        if (closeComment == "0") {
                            allowComment(questionId, 1)
                        } else {
                            allowComment(questionId, 0)
                        }
                    }
                }
                mCommentPopMenu?.hide()
            }
        // showUp anchors the popup to the tapped view. The timed hide posted next closes it after
        // 10000 ms if it is still open.
        mCommentPopMenu!!.showUp(view)
        handler.postDelayed(runnable, 10000L)
    }


    /**
     * Hides whatever popup is current when it runs but does not clear the field; showItemPopMenu
     * and onDestroy clear it.
     */
    var runnable: Runnable = Runnable {
        mCommentPopMenu?.hide()
    }

    /**
     * Base size is 10 + 2 × fontSize sp, with fixed offsets per view. For example, fontSize 2
     * gives 14: question text and analysis rows 16, the correct and answer captions 12, tvCorrect
     * and tvAnswer 26, tvCorrectP 14.
     */
    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        val textSize: Int = 10 + fontSize * 2
        LogHelper.d("refreshFontSize--${view?.findViewById<View>(R.id.tvContent)}")
        view?.findViewById<XRichText>(R.id.tvContent)?.setTextSize(
            TypedValue.COMPLEX_UNIT_SP, (textSize + 2).toFloat()
        )
        view?.findViewById<TextView>(R.id.correct)?.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            (textSize - 2).toFloat()
        )
        view?.findViewById<TextView>(R.id.tvCorrect)?.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            (textSize + 12).toFloat()
        )
        view?.findViewById<TextView>(R.id.tvCorrectP)?.setTextSize(
            TypedValue.COMPLEX_UNIT_SP, textSize.toFloat()
        )
        view?.findViewById<TextView>(R.id.answer)?.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            (textSize - 2).toFloat()
        )
        view?.findViewById<TextView>(R.id.tvAnswer)?.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            (textSize + 12).toFloat()
        )
        view?.findViewById<TextView>(R.id.difficult)?.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            (textSize + 2).toFloat()
        )
        view?.findViewById<XRichText>(R.id.tvAnalyseContent)?.setTextSize(
            TypedValue.COMPLEX_UNIT_SP, (textSize + 2).toFloat()
        )
       view?.findViewById<TextView>(R.id.tv_file_info)?.setTextSize(
            TypedValue.COMPLEX_UNIT_SP, (textSize + 2).toFloat()
        )
        view?.findViewById<TextView>(R.id.tv_file_name)?.setTextSize(
            TypedValue.COMPLEX_UNIT_SP, (textSize + 2).toFloat()
        )
        view?.findViewById<TextView>(R.id.tv_point)?.setTextSize(
            TypedValue.COMPLEX_UNIT_SP, (textSize + 2).toFloat()
        )
        view?.findViewById<TextView>(R.id.tv_point_info)?.setTextSize(
            TypedValue.COMPLEX_UNIT_SP, (textSize + 2).toFloat()
        )
        view?.findViewById<TextView>(R.id.tv_title_source)?.setTextSize(
            TypedValue.COMPLEX_UNIT_SP, (textSize + 2).toFloat()
        )
        view?.findViewById<TextView>(R.id.tv_title_source_info)?.setTextSize(
            TypedValue.COMPLEX_UNIT_SP, (textSize + 2).toFloat()
        )
        // The option list is resized through the adapter. This call is what creates the adapter
        // during initView.
        mAdapter.refreshTextSize(fontSize)
    }

    /**
     * Mode 1 applies the light palette and any other value the dark one. mMode is stored first so
     * that later toasts and popups use the same mode, and both branches pass the mode on to the
     * adapter.
     */
    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        mMode = mode
        // Light palette: near-black text and white rounded panels with gray separators.
        if (mode == 1) {
            view?.findViewById<XRichText>(R.id.tvContent)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.black444444
                )
            )
            view?.findViewById<View>(R.id.viewLineTop)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)
            view?.findViewById<View>(R.id.viewLineTop1)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white)
            view?.findViewById<View>(R.id.viewLineTop2)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_white)
            view?.findViewById<View>(R.id.viewLine)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)
            view?.findViewById<View>(R.id.viewLineTop3)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_white)
            view?.findViewById<View>(R.id.viewLineTop4)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_white)
            view?.findViewById<TextView>(R.id.correct)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray807B91
                )
            )
            view?.findViewById<TextView>(R.id.answer)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray807B91
                )
            )
            view?.findViewById<TextView>(R.id.difficult)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blackMain
                )
            )

            view?.findViewById<XRichText>(R.id.tvAnalyseContent)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.black444444
                )
            )
            view?.findViewById<TextView>(R.id.tv_file_info)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray979797
                )
            )
            view?.findViewById<TextView>(R.id.tv_file_name)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.black333333
                )
            )
            view?.findViewById<TextView>(R.id.tv_point)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.black333333
                )
            )
            view?.findViewById<TextView>(R.id.tv_title_source)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.black333333
                )
            )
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
            view?.findViewById<View>(R.id.viewScore)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)
            view?.findViewById<View>(R.id.viewSource)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.grayF0F2F5)

            view?.findViewById<TextView>(R.id.tvAnalyseScore)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.black333333
                )
            )
            view?.findViewById<TextView>(R.id.tvAnalyseScoreInfo)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.black
                )
            )
            view?.findViewById<TextView>(R.id.tvAnalyseScoreInfoContent)
                ?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.gray777777
                    )
                )
            view?.findViewById<TextView>(R.id.tvAnalyseScoreAdd)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray777777
                )
            )
            view?.findViewById<TextView>(R.id.tvAnalyseComment)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.black333333
                )
            )
            view?.findViewById<TextView>(R.id.tvCommentsContent)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray_999999
                )
            )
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
            // Dark palette: gray text and dark rounded panels with black separators. The correct
            // and answer captions keep the same color as in light mode.
            view?.findViewById<XRichText>(R.id.tvContent)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray9D9FA0
                )
            )
            view?.findViewById<View>(R.id.viewLineTop)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.black)
            view?.findViewById<View>(R.id.viewLineTop1)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black_171819)
            view?.findViewById<View>(R.id.viewLineTop2)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_black_171819)
            view?.findViewById<View>(R.id.viewLine)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.black)
            view?.findViewById<View>(R.id.viewLineTop3)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black_171819)
            view?.findViewById<View>(R.id.viewLineTop4)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_black_171819)
            view?.findViewById<TextView>(R.id.correct)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray807B91
                )
            )
            view?.findViewById<TextView>(R.id.answer)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray807B91
                )
            )
            view?.findViewById<TextView>(R.id.difficult)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray9D9FA0
                )
            )
            view?.findViewById<XRichText>(R.id.tvAnalyseContent)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray9D9FA0
                )
            )
            view?.findViewById<TextView>(R.id.tv_file_info)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray9D9FA0
                )
            )
            view?.findViewById<TextView>(R.id.tv_file_name)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray9D9FA0
                )
            )
            view?.findViewById<TextView>(R.id.tv_point)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray9D9FA0
                )
            )
            view?.findViewById<TextView>(R.id.tv_title_source)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray9D9FA0
                )
            )
            view?.findViewById<View>(R.id.viewLineTop5)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black_171819)
            view?.findViewById<View>(R.id.viewLineTop6)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_top_black_171819)
            view?.findViewById<View>(R.id.viewLineTop7)?.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.bg_r18_bottom_black_171819)
            view?.findViewById<View>(R.id.viewLine2)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.black)
            view?.findViewById<View>(R.id.viewLine3)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.black)
            view?.findViewById<View>(R.id.viewScore)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.black252525)
            view?.findViewById<View>(R.id.viewSource)?.background =
                ContextCompat.getDrawable(requireContext(), R.color.black252525)
            view?.findViewById<TextView>(R.id.tvAnalyseScore)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray9D9FA0
                )
            )
            view?.findViewById<TextView>(R.id.tvAnalyseScoreInfo)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorD4D4D4
                )
            )
            view?.findViewById<TextView>(R.id.tvAnalyseScoreInfoContent)
                ?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.gray9D9FA0
                    )
                )
            view?.findViewById<TextView>(R.id.tvAnalyseScoreAdd)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray9D9FA0
                )
            )
            view?.findViewById<TextView>(R.id.tvAnalyseComment)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray9D9FA0
                )
            )
            view?.findViewById<TextView>(R.id.tvCommentsContent)?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color393C3E
                )
            )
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
    }


    /**
     * Draws the question text again. A bean already marked as checked reopens the analysis through
     * showAnalyse(true), whatever the current selections. Otherwise, in mode 1, the analysis is
     * hidden and isCorrect is left untouched, unlike showAnalyse(false), which may clear it to "".
     */
    override fun setRichText() {
        super.setRichText()
        try {
            richSetText(
                requireView().findViewById(R.id.tvContent),
                mQuestionBean.content ?: ""
            )
            //已确认过的题目直接展开解析
            if (mQuestionBean.isCheckAnalyse == true) {
                showAnalyse(true)
            } else {
                val isShow = SPUtil.getInt("exam_type_cur_mode")
                // In modes other than 1, this path changes no visibility and keeps whatever state
                // showAnalyse last set.
                if (isShow == 1) {
                    mViewLineTop.visibility = View.GONE
                    mViewLineTop1.visibility = View.GONE
                    mConsAna.visibility = View.GONE
                    if ((mQuestionBean.questionType ?: "") == "2") {
                        mTvConfirm.visibility = View.VISIBLE
                    } else {
                        mTvConfirm.visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            // Failures are only logged, under the same message prefix as initView, so the page
            // stays as it was.
            LogHelper.d("initView: ${e.message}")
        }

    }

    /**
     * Judges the page again from the current option selections and then redraws the list. For
     * example, after a single-choice option's selected flag becomes "1", this call opens the
     * analysis and sets isCorrect.
     */
    fun freshOption() {
        showAnalyse(false)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Delivered on the main thread, which is required because the handler writes to a TextView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//订阅事件
    fun onEvent(event: SucNoteBean) {
        // Only a status equal to the fixed prefix plus mCurrent is handled. For example, with
        // mCurrent 3 only the status ending in "3" matches, and a page that never opened its
        // comment list matches only the one ending in "-1".
        when (event.status) {
            "评论数量${mCurrent}" -> {
                view?.findViewById<TextView>(R.id.tvCommentTotal)?.apply {
                    text = event.name
                }
                // Kept on the bean so that later showComment calls pass the updated count.
                mQuestionBean.commentNum = event.name
            }
        }
    }

    /**
     * Unregisters from EventBus, cancels the pending auto-hide and closes any open popup before
     * the base class is destroyed, so nothing posts to a fragment that is gone.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        handler.removeCallbacks(runnable)
        mCommentPopMenu?.hide()
        mCommentPopMenu = null
        super.onDestroy()
    }

    companion object {
        /**
         * Packs the question and header name under the keys that mQuestionBean and mHeadName read
         * lazily.
         */
        fun newInstance(
            qwmQuestion: ExerciseBean.QwmQuestion,
            headName: String
        ): SelectExFragment {
            val args = Bundle()
            args.putSerializable("question", qwmQuestion)
            args.putString("headName", headName)
            val fragment = SelectExFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
