/*
 * Builds audio rows with BaseQuickAdapter, one per SLClearBean. convert only sets the label text.
 * It then passes the row's play image, seek bar and label, together with two strings from the
 * bean, to the listener. Playback wiring is left to the listener and is redone on each bind.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.SLClearBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AudioSlAdapter(
    mContext: Context,
    layoutResId: Int = R.layout.item_audio_sl,
    data: MutableList<SLClearBean>?,
    listener: BeLikedListener
) : BaseQuickAdapter<SLClearBean, BaseViewHolder>(layoutResId, data) {
    var mContext = mContext
    var mListener: BeLikedListener? = listener

    var mCurPosition: Int = 0
    override fun convert(holder: BaseViewHolder, item: SLClearBean) {
        val mLayout = holder.getView<RelativeLayout>(R.id.rl_audio)
        val mAudioPaly = holder.getView<ImageView>(R.id.tv_audio_play)
        val mSeekBar = holder.getView<SeekBar>(R.id.progress_bar)
        val mTvProgressInfo = holder.getView<TextView>(R.id.tv_progress_info)
        // The label is the bean's objectId followed by a double-quote character.
        mTvProgressInfo.text = item.objectId + "\""
        // Null values from the bean are passed as empty strings, so the listener always gets
        // non-null text.
        mListener?.onAudioClick(mAudioPaly, mSeekBar, mTvProgressInfo, item.collectType ?: "", item.objectId ?: "")


    }

    /**
     * Replaces the listener given to the constructor; rows bound from then on report to the new
     * one.
     */
    fun setMoreClickListener(listener: BeLikedListener) {
        mListener = listener
    }

    interface BeLikedListener {

        fun onAudioClick(
            mAudioPaly: ImageView,
            mSbAudioPaly: SeekBar,
            mTvProgressInfo: TextView,
            url: String,
            length: String
        )
    }
}
