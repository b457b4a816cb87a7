package com.app.dfjy.std.activity

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

/**
 * Click handler that passes the stored player views, url and length to setAudio. The clicked view
 * is ignored.
 */
class QuestionsDetailActivityAudioClickAction(
    private val activity: QuestionsDetailActivity,
    private val mAudioPaly: ImageView,
    private val mSbAudioPaly: SeekBar,
    private val mTvProgressInfo: TextView,
    private val url: String,
    private val length: String
) :
    (View) -> Unit {

    override fun invoke(it: View) {
        activity.setAudio(mAudioPaly,mSbAudioPaly,mTvProgressInfo,url,length)
    }

}
