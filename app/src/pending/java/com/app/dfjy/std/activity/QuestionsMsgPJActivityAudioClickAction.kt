package com.app.dfjy.std.activity

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

/**
 * 播放音频的点击事件
 */
class QuestionsMsgPJActivityAudioClickAction(private val activity: QuestionsMsgPJActivity, private val audioPaly: ImageView, private val sbAudioPaly: SeekBar, private val tvProgressInfo: TextView, private val url: String, private val length: String) : Function1<View, Unit> {

    /**
     * Passes the views, url and length captured at construction to setAudio. The clicked view is
     * not used.
     */
    override fun invoke(it: View) {
        activity.setAudio(audioPaly, sbAudioPaly, tvProgressInfo, url, length)
    }
}
