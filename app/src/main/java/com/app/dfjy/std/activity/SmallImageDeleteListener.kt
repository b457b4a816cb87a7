/*
 * Handles the delete click on a small image in QuestionsDetailActivity. It removes the URL from
 * the activity's mQSendUrl list, asks the activity to delete the stored file, and refreshes
 * mSamllAdapter. Once the list is empty, it hides the image strip, and it also hides the bottom
 * divider views when the audio row is hidden too.
 */
package com.app.dfjy.std.activity

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.QuestionSmallAdapter

internal class SmallImageDeleteListener constructor(private var activity: QuestionsDetailActivity) :
    QuestionSmallAdapter.QuestionSmallListener {
    override fun onDeteleClick(position: Int, url: String) {
        // An out-of-range position removes nothing and deletes no file.
        if (position >= 0 && position < activity.mQSendUrl.size){
            activity.mQSendUrl.removeAt(position)
            activity.deleteOssFile(url)
            activity.mSamllAdapter?.notifyDataSetChanged()
        }
        // This check runs even when nothing was removed, so an already empty list still hides the
        // strip.
        if (activity.mQSendUrl.size<=0){
            activity.findViewById<RecyclerView>(R.id.rv_bt_small).visibility = View.GONE
            // The dividers are shared with the audio row, so they stay visible while that row is
            // shown.
            if (activity.findViewById<RelativeLayout>(R.id.rlBtAudio).visibility == View.GONE){
                activity.findViewById<View>(R.id.view_bt_bottom).visibility = View.GONE
                activity.findViewById<View>(R.id.view_bt).visibility = View.GONE
            }
        }

    }
}
