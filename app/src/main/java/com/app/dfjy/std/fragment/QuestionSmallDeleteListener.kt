/*
 * Removes a deleted thumbnail from the fragment's image list, deletes its OSS file and refreshes
 * the adapter; once no images remain, it hides the image row, and also the separators if the audio
 * bar is hidden.
 */
package com.app.dfjy.std.fragment

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.QuestionSmallAdapter

class QuestionSmallDeleteListener (private val fragment: QuestionsMsgPJFragment):QuestionSmallAdapter.QuestionSmallListener{
    override fun onDeteleClick(position: Int,url:String) {
        // An out-of-range position skips the removal but still runs the emptiness check below.
        if (position >= 0 && position < fragment.mQSendUrl!!.size) {
            fragment.mQSendUrl?.removeAt(position)
            fragment.deleteOssFile(url)
            fragment.mSamllAdapter?.notifyDataSetChanged()
        }
        if (fragment.mQSendUrl!!.size <= 0) {
            fragment.view?.findViewById<RecyclerView>(R.id.rv_bt_small)!!.visibility = View.GONE
            if (fragment.view?.findViewById<RelativeLayout>(R.id.rlBtAudio)!!.visibility==View.GONE){
                fragment.view?.findViewById<View>(R.id.view_bt_bottom)!!.visibility = View.GONE
                fragment.view?.findViewById<View>(R.id.view_bt)!!.visibility = View.GONE
            }
        }
    }

}
