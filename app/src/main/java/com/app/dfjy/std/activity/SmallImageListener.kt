/*
 * Handles the delete tap on a thumbnail of the question screen. It removes that image link,
 * deletes the uploaded file and refreshes the thumbnails, then hides rows that have become empty.
 */
package com.app.dfjy.std.activity

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.QuestionSmallAdapter

/**
 * 小图监听
 */
class SmallImageListener(private val activity: QuestionsMsgPJActivity) :
    QuestionSmallAdapter.QuestionSmallListener {

    override fun onDeteleClick(position: Int, url: String) {
        if (position >= 0 && position < activity.mQSendUrl.size) {
            activity.mQSendUrl.removeAt(position)
            activity.deleteOssFile(url)
            activity.mSamllAdapter?.notifyDataSetChanged()
        }

        // The divider views are hidden only when the audio row is also hidden. An out-of-range
        // position skips the removal but still reaches this check.
        if (activity.mQSendUrl.size <= 0) {
            activity.findViewById<RecyclerView>(R.id.rv_bt_small).visibility = View.GONE
            if (activity.findViewById<RelativeLayout>(R.id.rlBtAudio).visibility == View.GONE) {
                activity.findViewById<View>(R.id.view_bt_bottom).visibility = View.GONE
                activity.findViewById<View>(R.id.view_bt).visibility = View.GONE
            }
        }
    }
}
