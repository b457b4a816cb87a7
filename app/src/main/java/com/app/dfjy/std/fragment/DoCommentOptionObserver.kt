/*
 * Handles the server reply to choosing the useful, funny or bored option (type 1, 2 or 3) on a
 * comment in BeLikedCommentsFragment. When the reply is accepted, it shows the matching tip image,
 * posts the fragment's runnable1 on its handler, and writes the chosen flags and returned counts
 * into the adapter item at position and itemPosition. Non-200 replies show a toast, and exceptions
 * raised while handling are passed to StatusCodeUtil.errorException.
 */
package com.app.dfjy.std.fragment

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.app.dfjy.std.bean.ComentNumBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean

import retrofit2.Response

class DoCommentOptionObserver(private val type: Int, private val fragment: BeLikedCommentsFragment, private val position: Int, private val itemPosition: Int, context: Context?) : BaseObserver<Response<BaseBean<ComentNumBean.Data>?>>(context, false) {

    override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>?>) {
        try {
            if (response.code() == 200) {
                val data = response.body()
                if (data == null) return
                if (StatusCodeUtil.checkCode(data.code ?: 0, data.msg ?: "")) {
                    // Every flag starts at "0", so any type other than 1, 2 or 3 sends all zeros
                    // to the adapter and shows no tip.
                    var usefulOption = "0"
                    var funnyOption = "0"
                    var boredOption = "0"
                    // Show the tip for the chosen option and hide it again after a delay
                    when (type) {
                        // Exactly one flag becomes "1". For example, type 2 passes "0", "1", "0"
                        // to setItemLikesData.
                        1 -> {
                            usefulOption = "1"
                            funnyOption = "0"
                            boredOption = "0"
                            // The !! on img_tips throws when the fragment has no view, and the
                            // catch below then sends the exception to errorException.
                            fragment.view?.findViewById<ImageView>(com.app.dfjy.std.R.id.img_tips)!!.setImageResource(com.app.dfjy.std.R.mipmap.ic_q_zs_info)
                            fragment.view?.findViewById<ImageView>(com.app.dfjy.std.R.id.img_tips)!!.visibility = View.VISIBLE
                            // runnable1 runs 3000 ms later on the fragment's handler.
                            fragment.handler.postDelayed(fragment.runnable1, 3000)
                        }
                        2 -> {
                            usefulOption = "0"
                            funnyOption = "1"
                            boredOption = "0"
                            fragment.view?.findViewById<ImageView>(com.app.dfjy.std.R.id.img_tips)!!.setImageResource(com.app.dfjy.std.R.mipmap.ic_q_jt_info)
                            fragment.view?.findViewById<ImageView>(com.app.dfjy.std.R.id.img_tips)!!.visibility = View.VISIBLE
                            fragment.handler.postDelayed(fragment.runnable1, 3000)
                        }
                        3 -> {
                            usefulOption = "0"
                            funnyOption = "0"
                            boredOption = "1"
                            fragment.view?.findViewById<ImageView>(com.app.dfjy.std.R.id.img_tips)!!.setImageResource(com.app.dfjy.std.R.mipmap.ic_q_hz_info)
                            fragment.view?.findViewById<ImageView>(com.app.dfjy.std.R.id.img_tips)!!.visibility = View.VISIBLE
                            fragment.handler.postDelayed(fragment.runnable1, 3000)
                        }
                    }
                    // The tip above is shown even when data.data is null, but the adapter is only
                    // updated when counts came back. Any missing count is passed as "".
                    data.data?.let {
                        fragment.mAdapter.setItemLikesData(position, itemPosition, usefulOption, funnyOption, boredOption, data.data?.usefulNum ?: "", data.data?.funnyNum ?: "", data.data?.boredNum ?: "", data.data?.optionTotal ?: "")
                    }
                }
            } else {
                // The error body is decoded as UTF-8 and combined with the status code by
                // errorToast.
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), response.errorBody()!!.bytes().toString(charset("UTF-8"))))
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable) {
        // Base error handling runs first, then StatusCodeUtil handles the throwable.
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }
}
