/*
 * Bundles one audio message's views, URL and length into a click callback, so any click hands them
 * all to the fragment's setAudio for playback.
 */
package com.app.dfjy.std.fragment

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

/**
 * Des 音频点击回调
 */
class AudioClickAction (private val fragment:QuestionsMsgPJFragment,
                        private val mAudioPaly: ImageView,
                        private val mSbAudioPaly: SeekBar,
                        private val mTvProgressInfo: TextView,
                        private val url:String,
                        private val length:String):((View)->Unit){
    override fun invoke(view: View) {
        fragment.setAudio(mAudioPaly,mSbAudioPaly,mTvProgressInfo,url,length)
    }
}
