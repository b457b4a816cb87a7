/*
 * Shows one answered exam question as a report: the question text with its point value, the
 * student's answer text and images, the reference answer, and a grading section whose form depends
 * on the question's review status and correction style. newInstance puts the position, question
 * and status into the arguments bundle, the lazy fields read them back, and initView fills every
 * section from that question. Teacher audio rows are wired to setAudio, which drives the shared
 * AudioPlayer singleton and starts a one-second timer in setProgressrTime that moves the row's
 * seek bar and label. Fragment-level play state lets only one row play at a time. Sticky EventBus
 * events resize the text and relabel the grading header, and onDestroy unregisters and stops
 * playback.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.droidlover.xrichtext.XRichText
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.AudioSlAdapter
import com.app.dfjy.std.adapter.PicCheckSlAdapter
import com.app.dfjy.std.bean.ExerciseSlAnswerBean
import com.app.dfjy.std.bean.SLClearBean
import com.app.dfjy.std.bean.SucEventBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.audio.AudioPlayer
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.richSetText
import com.app.dfjy.std.utils.richSetTextNote
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExamQuestionReportFragment : BaseFragment() {
    /**
     * Read lazily from the arguments bundle on first access; requireArguments throws unless the
     * fragment was given arguments, as newInstance does.
     */
    val mPosition by lazy { requireArguments().getInt("position",0) }
    val mStatus by lazy { requireArguments().getString("status") }
    /**
     * Cast without a null check, so the "question" key must hold an ExerciseSlAnswerBean or the
     * first access throws.
     */
    private val mQuestionBean by lazy { requireArguments().getSerializable("question") as ExerciseSlAnswerBean }

    override fun findViews(rootView: View) {
        super.findViews(rootView)    }

    override fun initView() {
        super.initView()
        // Registered before any content is set; because onEvent is sticky, the last matching event
        // posted earlier is delivered to this fragment as soon as it registers.
        EventBus.getDefault().register(this)


        // Failures while rendering the four rich-text blocks are only logged, so the image and
        // grading sections below are still built. Null fields render as empty text and a null
        // score as 0.
        try {
            requireView().findViewById<XRichText>(R.id.tvContent).richSetTextNote(mQuestionBean.question ?:"", "（${DateUtil.subZeroAndDot(mQuestionBean.scoreValue ?:"0")}分）")
            requireView().findViewById<XRichText>(R.id.tv_my_anwser_content).richSetText(mQuestionBean.answer ?:"")
            requireView().findViewById<XRichText>(R.id.tv_ans_anwser_content).richSetText(mQuestionBean.referenceAnswer ?:"")
            requireView().findViewById<XRichText>(R.id.tv_teacher_anwser_content).richSetText(mQuestionBean.correction ?:"")

        }catch (e: Exception){
            LogHelper.d("initView: ${e.message}")
        }

        // Keeps only images with a non-null, non-empty answerUrl. If the list itself is null,
        // rv_my_anwser gets no layout manager or adapter.
        val mMyAnswer = mQuestionBean.stuAnswerInfoImgVoList?.filter { (it?.answerUrl ?: "") != "" }?.toMutableList() //我的答案
        LogHelper.d("mMyAnswer=${mMyAnswer?.size}")
        if (mMyAnswer != null) {
            val layoutManager = GridLayoutManager(context, 2)
            view?.findViewById<RecyclerView>(R.id.rv_my_anwser)?.layoutManager = layoutManager
            mAdapter = PicCheckSlAdapter(1, context, R.layout.item_pic_only_check_sl, mMyAnswer)
            view?.findViewById<RecyclerView>(R.id.rv_my_anwser)?.adapter = mAdapter
        }

        LogHelper.d("---stuExamStatus=${mQuestionBean.stuExamStatus}")
        // A grading section is built only when the status equals "4"; any other value, including
        // null, falls to the final else, which shows the empty placeholder.
        if (mQuestionBean.stuExamStatus ?:"" == "4") { //是否批阅完成
            if (mQuestionBean.correctStyle ?:"" == "3") { //音频批阅
                view?.findViewById<XRichText>(R.id.tv_teacher_anwser_content)?.visibility = View.GONE
                view?.findViewById<RecyclerView>(R.id.rv_teacher_anwser)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_teacher_anwser_empty)?.visibility = View.GONE

                val mTeacherAudioAnswer = mutableListOf<SLClearBean>() //教师批阅音频
                var mVoice = mQuestionBean.voiceCorrect ?:""
                // voiceCorrect is a "|"-separated list of "first,second" pairs; for example
                // "a,10|b,5" gives two SLClearBean entries, (a,10) and (b,5). An empty or null
                // value still yields one entry with an empty first part and a null second part,
                // and comma parts beyond the second are ignored.
                val mTAudio = mVoice.split("|")
                for (tAudio in mTAudio) {
                    val audioParts = tAudio.split(",")
                    val audioCategory = audioParts.getOrNull(0)
                    val audioValue = audioParts.getOrNull(1)
                    mTeacherAudioAnswer.add(SLClearBean(audioCategory, audioValue))
                }

                LogHelper.d("mTeacherAudioAnswer=${mTeacherAudioAnswer.size}")
                val layoutManager = LinearLayoutManager(context)
                view?.findViewById<RecyclerView>(R.id.rv_teacher_anwser)?.layoutManager = layoutManager
                mAudioSlAdapter =
                    AudioSlAdapter(context, R.layout.item_audio_sl, mTeacherAudioAnswer, object :
                        AudioSlAdapter.BeLikedListener {
                        // Installs the play/pause click handler and the seek listener on this
                        // row's own views, capturing the row's url and length for setAudio.
                        override fun onAudioClick(
                            mAudioPaly: ImageView,
                            mSbAudioPaly: SeekBar,
                            mTvProgressInfo: TextView,
                            url: String,
                            length: String
                        ) {
                            mAudioPaly.click {
                                setAudio(mAudioPaly, mSbAudioPaly, mTvProgressInfo, url, length)
                            }

                            SetSeekBar(mSbAudioPaly)

                        }
                    })
                view?.findViewById<RecyclerView>(R.id.rv_teacher_anwser)?.adapter = mAudioSlAdapter
            } else if (mQuestionBean.correctStyle ?:"" == "4") { //连线批阅
                view?.findViewById<XRichText>(R.id.tv_teacher_anwser_content)?.visibility = View.VISIBLE
                view?.findViewById<RecyclerView>(R.id.rv_teacher_anwser)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.tv_teacher_anwser_empty)?.visibility = View.GONE
                // A null correctTime is formatted as 0.
                requireView().findViewById<XRichText>(R.id.tv_teacher_anwser_content).richSetText(" 已于${DateUtil.formatLong9(mQuestionBean.correctTime?:0)} 于连线批阅完成。")

            } else {
                // Unlike the audio style, both the text and the image list stay visible, and the
                // score line is drawn at font step 1.
                view?.findViewById<XRichText>(R.id.tv_teacher_anwser_content)?.visibility = View.VISIBLE
                view?.findViewById<RecyclerView>(R.id.rv_teacher_anwser)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_teacher_anwser_empty)?.visibility = View.GONE
                mQuestionBean.answerScore?.let { setMyScore(it, 1) }

                // Same filtering as the student images, but on correctionUrl.
                val mTeacherAnswer = mQuestionBean.stuAnswerInfoImgVoList?.filter { (it?.correctionUrl ?: "") != "" }?.toMutableList() //教师批阅答案
                LogHelper.d("mTeacherAnswer=${mTeacherAnswer?.size}")
                if (mTeacherAnswer != null) {
                    val layoutManager = GridLayoutManager(context, 2)
                    view?.findViewById<RecyclerView>(R.id.rv_teacher_anwser)?.layoutManager = layoutManager
                    mTeacherAdapter = PicCheckSlAdapter(3, context, R.layout.item_pic_only_check_sl, mTeacherAnswer)
                    view?.findViewById<RecyclerView>(R.id.rv_teacher_anwser)?.adapter = mTeacherAdapter
                }

            }
        } else {
            view?.findViewById<XRichText>(R.id.tv_teacher_anwser_content)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.rv_teacher_anwser)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.tv_teacher_anwser_empty)?.visibility = View.VISIBLE
        }

    }
    /**
     * Builds a three-part span of label, score and suffix. Sizes grow by 2 dp per font step: at
     * step 1 the label and suffix are 12 dp and the score is 18 dp; at step 3 they are 16 dp and
     * 22 dp.
     */
    fun setMyScore(score:String,fontSize :Int) {
        SpannableWrap.setText("  （得分：")
            .size(DisplayUtil.dp2px(context, 10F+(fontSize*2)), false)
            .textColor(context.resources.getColor(R.color.black333333))
            .append(DateUtil.subZeroAndDot(score))
            .size(DisplayUtil.dp2px(context, 16F+(fontSize*2)), false)
            .textColor(context.resources.getColor(R.color.redD8221E))
            .append(" 分）")
            .size(DisplayUtil.dp2px(context, 10F+(fontSize*2)), false)
            .textColor(context.resources.getColor(R.color.black333333))
            .into(view?.findViewById<TextView>(R.id.tv_my_anwser_score))
    }
    private var mAdapter: PicCheckSlAdapter? = null
    private var mTeacherAdapter: PicCheckSlAdapter? = null
    private var mAudioSlAdapter: AudioSlAdapter? = null
    /**
     * True while the current row is in the playing state; setAudio flips it on each click and the
     * player's completion callback clears it.
     */
    private var isPaly = false

    private  var mPalyTime: TextView? = null
    private  var mPalySbView: SeekBar? = null
    private  var mPalyView: ImageView? = null
    /**
     * Timer count of the row last passed to setProgressrTime (its length times 1000); used to
     * restore that row's label when another row is clicked.
     */
    private  var mPalyTimeNum:Long? = null

    /**
     * Set together with isPaly on play and cleared on pause. The timer advances countDown only
     * while it is true, so pausing freezes the progress.
     */
    private  var isPause = false
    /**
     * Elapsed playback in the timer's units, advanced by 1000 per counted tick; the seek listener
     * overwrites it.
     */
    private  var countDown = 0
    private  var mDisposable: Disposable? = null
    /**
     * Play/pause toggle for one audio row. The three mPaly view fields name the row that last
     * started its timer. A click on a different row first stops the player, resets that row's icon
     * and bar, and restores its label to mPalyTimeNum/1000 (for example 20000 gives 20"). Clearing
     * isPaly there makes the branch below start the new row rather than pause it.
     */
    fun setAudio(mAudioPaly: ImageView, mSbAudioPaly: SeekBar,mTvProgressInfo: TextView, mVoiceUrl: String, length: String) {
        if (mPalyView!=null && mPalyView!=mAudioPaly){
            AudioPlayer.getInstance().stopPlay()
            isPaly = false
            mPalyView?.setImageResource(R.mipmap.ic_q_audio_paly)
            mPalySbView?.progress = 0
            mPalyTime?.text = "${ mPalyTimeNum?.div(1000)}\""
        }
        if (isPaly) {
            isPaly = false
            mAudioPaly.setImageResource(R.mipmap.ic_q_audio_paly)
            AudioPlayer.getInstance().pauseRecord()
            isPause = false
        } else {
            isPaly = true
            mAudioPaly.setImageResource(R.mipmap.ic_q_audio_pause)
            isPause = true
            // When playRecord() returns false, the URL is started fresh and a new timer begins.
            // When it returns true, the existing timer keeps running and, with isPause true again,
            // resumes counting.
            if (!AudioPlayer.getInstance().playRecord()) {
                AudioPlayer.getInstance().startPlay(mVoiceUrl) {
                    // The callback's flag separates natural completion, which resets this row's
                    // icon, bar and label, from a false value, which is only logged.
                    if (it) {
                        LogHelper.d("播放结束AudioPaly")
                        isPaly = false
                        mAudioPaly.setImageResource(R.mipmap.ic_q_audio_paly)
                        mSbAudioPaly.progress = 0
                        mTvProgressInfo.text = "$length\""
                    } else {
                        LogHelper.d("关闭播放AudioPaly")
                    }
                }
                // length must parse as a whole number, or toLong throws. It is scaled by 1000 so
                // that one 1000-step tick matches one unit of length.
                setProgressrTime(length.toLong() * 1000,mSbAudioPaly,mAudioPaly,mTvProgressInfo) //开始计时
            }
        }
    }
    /**
     * Remembers this row as the current one and replaces any previous timer, so only one timer
     * ticks at a time.
     */
    fun setProgressrTime(count: Long,SbAudioPaly: SeekBar,imgAudioPaly: ImageView,mTvProgressInfo: TextView) {  //计时器
        this.mPalyView = imgAudioPaly
        this.mPalySbView = SbAudioPaly
        this.mPalyTime = mTvProgressInfo
        this.mPalyTimeNum = count

        if(mDisposable!=null){
            mDisposable!!.dispose()
        }
        countDown = 0
        // Emits count values one second apart, the first at zero delay. Ticks are handled on the
        // main thread because they touch views, and the dispose below stops the stream once
        // countDown reaches count.
        mDisposable = Flowable.intervalRange(0, count, 0, 1, TimeUnit.SECONDS) //每隔一秒走一次
            .onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Reached after length playing ticks; for example, with length 20 the stream is
                // disposed on the tick after the twentieth counted one.
                if (countDown>=count){
                    if(mDisposable!=null){
                        LogHelper.d("时间结束doOnNext")
                        mDisposable!!.dispose()
                    }
                }
                if (isPause){
                    countDown+=1000

                    if (isPaly){
                        // Progress is a percentage. With count 20000 the divisor is 200, so after
                        // 5 playing ticks countDown is 5000 and progress is 25. The label
                        // subtracts 1000 because the first tick fires immediately, so it reads 4"
                        // here and starts from 0".
                        SbAudioPaly.progress = (countDown/(count/100)).toInt()
                        mTvProgressInfo.text = "${(countDown-1000)/1000}\""

                    }
                }
                LogHelper.d("计时=$countDown--")

            }.doOnComplete {
                if(mDisposable!=null){
                    mDisposable!!.dispose()
                    LogHelper.d("时间结束doOnComplete")
                }

            }.subscribe()
    }
    /**
     * Dragging only marks the bar selected. On release, the bar's percentage becomes a position in
     * the player's duration: progress 40 with duration 30000 gives 40 × 300 = 12000. That value is
     * sent to palySeekTo and stored in countDown, so the timer continues from there.
     */
    fun SetSeekBar(mSBPaly: SeekBar) {
        mSBPaly.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seekBar?.isSelected = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.isSelected = false
                countDown = seekBar?.progress?.times((AudioPlayer.getInstance().duration / 100)) ?: 0
                AudioPlayer.getInstance().palySeekTo(countDown)
            }
        })
    }
    companion object {
        /**
         * Stores the arguments under the keys that the lazy fields read back.
         */
        fun newInstance(position: Int, question: ExerciseSlAnswerBean, status: String): ExamQuestionReportFragment {
            val args = Bundle()
            args.putInt("position", position)
            args.putSerializable("question", question)
            args.putString("status", status)
            val fragment = ExamQuestionReportFragment()
            fragment.arguments = args
            return fragment
        }
    }
    override fun getContentViewId(): Int {
        return R.layout.fragment_exam_question_report
    }

    /**
     * Only two status strings are handled; any other event of this type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: SucEventBean<Int>) {
        if (event.status.equals("申论设置字体大小")) {
            LogHelper.d("申论设置字体大小--ExamQuestionReportFragment--${event.bean}")
            // Font step n gives 12 + 2n sp for each text block, so step 2 gives 16 sp. The score
            // line is rebuilt through setMyScore with the same step, and bean must be non-null or
            // the !! throws.
            view?.findViewById<XRichText>(R.id.tvContent)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F+(event.bean!!*2))
            view?.findViewById<TextView>(R.id.tv_my_anwser)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F+(event.bean!!*2))
            mQuestionBean.answerScore?.let { setMyScore(it, event.bean!!) }
            view?.findViewById<XRichText>(R.id.tv_my_anwser_content)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F+(event.bean!!*2))
            view?.findViewById<TextView>(R.id.tv_teacher_anwser)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F+(event.bean!!*2))
            view?.findViewById<TextView>(R.id.tv_ans_anwser)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F+(event.bean!!*2))
            view?.findViewById<XRichText>(R.id.tv_ans_anwser_content)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F+(event.bean!!*2))
            view?.findViewById<TextView>(R.id.tv_teacher_anwser_empty)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F+(event.bean!!*2))
            view?.findViewById<XRichText>(R.id.tv_teacher_anwser_content)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F+(event.bean!!*2))
        }else if (event.status.equals("申论批阅模式")) { // AI批改 = 1
            LogHelper.d("申论批阅模式--ExamQuestionReportFragment--${event.status}")
            if (event.name.equals("1")){
                view?.findViewById<TextView>(R.id.tv_teacher_anwser)?.text = "AI批改"
            }else{
                view?.findViewById<TextView>(R.id.tv_teacher_anwser)?.text = "教师批改"
            }
        }
    }
    override fun onDestroy() {
        // The shared player is stopped only if a row has started, because mPalyView is set only by
        // setProgressrTime.
        EventBus.getDefault().unregister(this)
        mDisposable?.dispose()
        if (mPalyView != null) {
            AudioPlayer.getInstance().stopPlay()
            isPaly = false
        }
        super.onDestroy()
    }
}
