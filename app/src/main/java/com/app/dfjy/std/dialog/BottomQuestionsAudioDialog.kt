/*
 * A bottom-anchored dialog that records one voice clip of up to three minutes, lets the user play
 * it back with a seek bar, and then either re-record, discard it or confirm it. Clicks move
 * mStatus through its states and swap views to match, while the shared AudioPlayer singleton does
 * the recording and playback and holds the clip's path and duration. A single Rx timer, kept in
 * mDisposable, drives either the recording countdown or the playback progress. Both timers and the
 * seek bar read and write countDown. On confirm, the listener receives the path and duration and
 * the dialog closes.
 */
package com.app.dfjy.std.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.app.dfjy.std.R
import com.app.dfjy.std.utils.FileUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.audio.AudioPlayer
import com.app.dfjy.std.widgets.CircularProgressView

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

class BottomQuestionsAudioDialog : Dialog {

    private var ImgClose: ImageView? = null

    private var mTvTitle: TextView? = null

    private var ImgPaly: ImageView? = null

    /**
     * True means the playback timer advances countDown; pausing sets it false so ticks keep firing
     * but the progress stays where it is.
     */
    var isPause = true

    private var ImgPalyS: ImageView? = null

    private var ImgPalying: CircularProgressView? = null

    private var mTvPalyInfo: TextView? = null

    /**
     * Elapsed milliseconds, increased by 1000 on each timer tick; both timers reset it to 0 when
     * they start, and a seek sets it directly.
     */
    var countDown = 0

    private var mRlPalying: RelativeLayout? = null

    private var mTvRecording: TextView? = null

    private var mProgress: SeekBar? = null

    private var mTvProgressInfo: TextView? = null

    private var mTvRepaly: TextView? = null

    private var mTvPalyOk: TextView? = null

    /**
     * Kept so a title set before onCreate can still be applied once the view exists.
     */
    private var mTitle = ""

    private var mType = 0

    private var mChangeListener: ParamChangeListener? = null

    /**
     * Only the single-argument constructor stores this, and setLimitTime uses it to find the
     * recording directory.
     */
    private var mContext: Context? = null

    private var mStatus = 0 //0 未录制、1 录制中、2 录制完成/暂停播放、3 播放中

    /**
     * Holds whichever timer is running; each timer start disposes the previous one, so only one
     * runs at a time. The re-record button disposes it without checking, which assumes a recording
     * has already started it.
     */
    private lateinit var mDisposable: Disposable


    constructor(ctx: Context) : super(ctx, R.style.CustomizeDialog) {
        mContext = ctx
    }

    constructor(ctx: Context, theme: Int) : super(ctx, theme)

    protected constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_questions_audio_bottom)
        // Back presses and outside taps are ignored, so only the close and confirm buttons dismiss
        // the dialog, and both stop playback first.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        ImgClose = findViewById(R.id.imgClose)
        mTvTitle = findViewById(R.id.funcTitle)
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle?.text = mTitle
        }
        ImgPaly = findViewById(R.id.img_paly)
        ImgPalyS = findViewById(R.id.img_paly_s)
        ImgPalying = findViewById(R.id.img_palying)
        mTvPalyInfo = findViewById(R.id.tv_paly_info)
        mTvRecording = findViewById(R.id.tv_recording)
        mRlPalying = findViewById(R.id.rl_palying)
        mTvRepaly = findViewById(R.id.tv_repaly)
        mTvPalyOk = findViewById(R.id.tv_paly_ok)
        mProgress = findViewById(R.id.prog_ball)
        mTvProgressInfo = findViewById(R.id.tv_progress_info)
        setData()

        // Anchors the window to the bottom at full screen width with its own enter and exit
        // animation.
        val window: Window? = window
        val lp: WindowManager.LayoutParams? = window?.attributes
        window?.setGravity(Gravity.BOTTOM)
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = lp
        window?.setWindowAnimations(R.style.dialog_animation)
    }


    private fun setData() {
        // One button acts per state: 0 starts a 180000 ms recording, 2 starts or resumes playback,
        // 3 pauses it. State 1 does nothing here.
        ImgPaly?.setOnClickListener {
            if (mStatus == 0) {
                mStatus = 1
                ImgPaly?.visibility = View.INVISIBLE
                mRlPalying?.visibility = View.VISIBLE
                mTvPalyInfo?.text = "3分钟自动结束录制"
                setLimitTime((1000*60*3).toLong())
                mTvRecording?.visibility=View.VISIBLE
            } else if (mStatus == 2) {
                mStatus = 3
                ImgPaly?.setImageResource(R.mipmap.ic_q_audio_4)
                // If playRecord reports false, a fresh playback starts. Its completion callback
                // returns to state 2 and rewinds the bar, and a new progress timer is started for
                // the clip's duration.
                if (!AudioPlayer.getInstance().playRecord()) {
                    AudioPlayer.getInstance().startPlay(
                        AudioPlayer.getInstance().path
                    ) { state ->
                        if (state) {
                            LogHelper.d("播放结束3")
                            mStatus = 2
                            ImgPaly?.setImageResource(R.mipmap.ic_q_audio_3)
                            mProgress?.setProgress(0)
                        } else {
                            LogHelper.d("关闭播放3")
                        }
                    }
                    setProgressrTime(AudioPlayer.getInstance().duration.toLong())
                }
                isPause = true
                // The seek bar is hidden until the first playback, so this block runs once per
                // recording: it shows the bar and the total length and restarts the progress
                // timer.
                if (mProgress?.visibility == View.GONE) {
                    mTvRecording?.visibility = View.GONE
                    mProgress?.visibility = View.VISIBLE
                    mTvProgressInfo?.visibility = View.VISIBLE
                    mTvProgressInfo?.text = (AudioPlayer.getInstance().duration / 1000).toString() +"\""
                    setProgressrTime(AudioPlayer.getInstance().duration.toLong())
                }
            } else if (mStatus == 3) {
                mStatus = 2
                ImgPaly?.setImageResource(R.mipmap.ic_q_audio_3)
                AudioPlayer.getInstance().pauseRecord()
                isPause = false

            }
        }

        // Stopping needs countDown above 3000. The first tick fires at once and adds 1000, so at
        // least four ticks, about three seconds, must have passed.
        ImgPalyS?.setOnClickListener {

            if (mStatus == 1 && countDown > 3000) {
                mStatus = 2
                mTvPalyInfo?.text = ""
                ImgPaly?.setImageResource(R.mipmap.ic_q_audio_3)
                ImgPaly?.visibility = View.VISIBLE
                mRlPalying?.visibility = View.GONE
                mTvRepaly?.visibility = View.VISIBLE
                mTvPalyOk?.visibility = View.VISIBLE
                mDisposable.dispose()
                AudioPlayer.getInstance().stopRecord()
                // Prepares the new file for playback and sets the callback that, when playback
                // ends, returns to state 2 and rewinds the bar.
                AudioPlayer.getInstance().resetPlay(
                    AudioPlayer.getInstance().path
                ) { state ->
                    if (state) {
                        LogHelper.d("播放结束2")
                        mStatus = 2
                        ImgPaly?.setImageResource(R.mipmap.ic_q_audio_3)
                        mProgress?.setProgress(0)
                    } else {
                        LogHelper.d("关闭播放2")
                    }
                }

                mTvRecording?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                mTvRecording?.text = "时长 " + AudioPlayer.getInstance().duration / 1000 + "\""
            }
        }

        // Puts every view back to the not-recorded state, stops the timer and playback, and
        // deletes the current file so the next recording starts clean.
        mTvRepaly?.setOnClickListener {
            mStatus = 0
            ImgPaly?.setImageResource(R.mipmap.ic_q_audio_1)
            ImgPaly?.visibility = View.VISIBLE
            mRlPalying?.visibility = View.GONE
            mTvRecording?.visibility=View.GONE
            mTvRepaly?.visibility = View.GONE
            mTvPalyOk?.visibility = View.GONE
            mProgress?.visibility = View.GONE
            mTvProgressInfo?.visibility = View.GONE
            mTvPalyInfo?.text = "点击开始录制"
            mTvRecording?.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_red_piont,0,0,0)
            mDisposable.dispose()
            LogHelper.d("关闭计时器")
            AudioPlayer.getInstance().stopPlay()
            deleteFile(AudioPlayer.getInstance().path)
        }

        // Nothing happens without a listener; otherwise it stops the timer and playback, then
        // passes the path and duration before dismissing.
        mTvPalyOk?.setOnClickListener {
            if (mChangeListener != null) {
                if (this::mDisposable.isInitialized) {
                    mDisposable.dispose()
                    LogHelper.d("关闭计时器")
                }
                AudioPlayer.getInstance().stopPlay()
                mChangeListener?.paraChange(AudioPlayer.getInstance().path, AudioPlayer.getInstance().duration)
                dismiss()
            }
        }

        // Discards the clip: stops the timer if one was ever started, stops playback, deletes the
        // file and closes.
        ImgClose?.setOnClickListener {
            if(this::mDisposable.isInitialized){
                mDisposable.dispose()
                LogHelper.d("关闭计时器")
            }
            AudioPlayer.getInstance().stopPlay()
            deleteFile(AudioPlayer.getInstance().path)
            dismiss()
        }

        mProgress?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seekBar?.isSelected = true

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.isSelected = false
                // Maps the bar's 0–100 position to milliseconds, e.g. progress 50 of a 20000 ms
                // clip gives 50 × 200 = 10000. Storing it in countDown makes the running progress
                // timer continue from the new spot.
                countDown = (seekBar?.progress ?: 0) * (AudioPlayer.getInstance().duration / 100)
                AudioPlayer.getInstance().palySeekTo(countDown)
            }
        })
    }

    /**
     * number is in milliseconds. Recording starts into a DfwlAudio folder, and a one-second timer
     * updates the label and circular progress until countDown reaches number.
     */
    fun setLimitTime(number: Long) {

        AudioPlayer.getInstance().startRecord(FileUtils.getDir(mContext) + "DfwlAudio"+File.separator, number) { state ->
            LogHelper.d(AudioPlayer.getInstance().path)
            LogHelper.d("recordComplete duration:" + AudioPlayer.getInstance().duration)
        }

        if (this::mDisposable.isInitialized)
            mDisposable.dispose()

        countDown = 0
        // The range emits number items, one per second, but the stop is decided by comparing the
        // millisecond countDown with number inside doOnNext.
        mDisposable =
            Flowable.intervalRange(0, number, 0, 1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Reached on the tick after countDown hits the limit, e.g. after 180 ticks for
                    // 180000 ms. It does the same switch to state 2 as the stop button, minus the
                    // explicit stopRecord call.
                    if (countDown >= number) {
                        mStatus = 2
                        mTvPalyInfo?.text = ""
                        ImgPaly?.setImageResource(R.mipmap.ic_q_audio_3)
                        ImgPaly?.visibility = View.VISIBLE
                        mRlPalying?.visibility = View.GONE
                        mTvRepaly?.visibility = View.VISIBLE
                        mTvPalyOk?.visibility = View.VISIBLE
                        mDisposable.dispose()
                        LogHelper.d("时间结束doOnNext")
                        AudioPlayer.getInstance().resetPlay(
                            AudioPlayer.getInstance().path
                        ) { state ->
                            if (state) {

                                LogHelper.d("播放结束")
                                mStatus = 2
                                ImgPaly?.setImageResource(R.mipmap.ic_q_audio_3)
                                mProgress?.setProgress(0)
                            } else {
                                LogHelper.d("关闭播放")
                            }
                        }

                        mTvRecording?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        mTvRecording?.text = "时长 " + AudioPlayer.getInstance().duration / 1000 + "\""
                    }

                    countDown += 1000
                    if (mStatus == 1) {
                        //说明是正在录制

                        mTvRecording?.text = "录制中 " + countDown / 1000 + "\""
                        // Progress is a percentage: number / 100 is 1800 for three minutes, so
                        // after 90000 ms the circle shows 50. The check skips the zero value.
                        if (countDown / (number / 100) > 0) {
                            ImgPalying?.setProgress((countDown / (number / 100)).toInt())
                        }
                    }
                }
                .doOnComplete {
                    mDisposable.dispose()
                    LogHelper.d("时间结束doOnComplete")
                }
                .subscribe()
    }

    /**
     * Runs the playback progress timer for a clip of number milliseconds, advancing countDown only
     * while isPause is true and drawing it only while in state 3.
     */
    fun setProgressrTime(number: Long) {

        if (this::mDisposable.isInitialized)
            mDisposable.dispose()

        countDown = 0
        mDisposable =
            Flowable.intervalRange(0, number, 0, 1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    if (countDown >= number)
                        mDisposable.dispose()

                    // For a 20000 ms clip the divisor is 200, so after five ticks countDown is
                    // 5000, the bar shows 25, and the label shows 4 seconds because the first tick
                    // counts from zero.
                    if (isPause) {
                        countDown += 1000
                        if (mStatus == 3) {
                            mProgress?.setProgress(((countDown) / (number / 100)).toInt())
                            mTvProgressInfo?.text = ((countDown - 1000) / 1000).toString() + "\""
                        }
                    }

                    LogHelper.d("计时=$countDown")

                }
                .doOnComplete {
                    mDisposable.dispose()
                    LogHelper.d("时间结束doOnComplete")
                }
                .subscribe()
    }

    /**
     * Empty or null paths are skipped, and any failure while deleting is ignored.
     */
    fun deleteFile(filePath: String?) {
        if (TextUtils.isEmpty(filePath)) {
            return
        }
        try {
            val file = File(filePath!!)
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Updates the view at once if it already exists; otherwise onCreate applies the stored title.
     */
    fun setTitle(title: String?): BottomQuestionsAudioDialog {
        if (title != null) {
            mTitle = title
            mTvTitle?.text = title
        }
        return this
    }


    fun setType(type: Int): BottomQuestionsAudioDialog {


        this.mType = type
        return this
    }

    fun setParamListener(listener: ParamChangeListener?): BottomQuestionsAudioDialog {
        this.mChangeListener = listener
        return this
    }


    /**
     * Receives the recorded file's path and its duration in milliseconds when the user confirms.
     */
    fun interface ParamChangeListener {
        fun paraChange(url: String, length:Int)
    }

}
