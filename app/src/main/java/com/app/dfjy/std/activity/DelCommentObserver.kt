/*
 * Processes the reply to a user deleting a comment on the question detail screen, in the same
 * steps as the admin variant. An accepted reply refreshes the comment-count labels and removes the
 * entry from the activity's adapter. Non-200 statuses toast errorToast's text, and thrown errors
 * reach StatusCodeUtil after the base handler.
 */
package com.app.dfjy.std.activity

import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ComentNumBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

/**疑问评论删除 观察着*/
class DelCommentObserver(var  activity: QuestionsDetailActivity,var itemPosition:Int,var position: Int) : BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(activity,false) {
    override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
        try {
            if (response.code() == 200) {
                response.body()?.also {
                    if (StatusCodeUtil.checkCode(it.code?:0,it.msg?:"")){
                        LogHelper.d("删除成功")
                        // The body is read again here, and this inner it shadows the outer one;
                        // Retrofit returns the same parsed body both times.
                        response.body()?.also {
                            // A null or empty commentNum leaves both labels unchanged; the adapter
                            // removal still runs.
                            if (!it.data?.commentNum.isNullOrEmpty()){
                                activity.findViewById<TextView>(R.id.tvCommentInfo)?.also {tvComent->
                                    tvComent.text = "全部评论(${it.data?.commentNum?:"0"})"
                                }
                                // tvNum2 shows the bare count, e.g. "3", while tvCommentInfo wraps
                                // it as 全部评论(3).
                                activity.findViewById<TextView>(R.id.tvNum2)?.also {tvNum2->
                                    tvNum2.text = it.data?.commentNum?:"0"
                                }
                            }
                            // A negative itemPosition skips the sub-item removal.
                            // DelItemListData(position) below runs only in that case.
                            if (itemPosition>=0){
                                // Arguments go position first, then itemPosition, so itemPosition
                                // 1 with position 0 calls DelItemData(0, 1); the safe call skips
                                // removal when mAdapter is null.
                                activity.mAdapter?.DelItemData(position,itemPosition)
                            } else {
                                activity.mAdapter?.DelItemListData(position)
                            }

                        }
                    }
                }
            } else {
                val responseStr = String(response.errorBody()!!.bytes())
                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), responseStr))
            }
        } catch (ex: Exception) {
            StatusCodeUtil.errorException(ex)
        }
    }

    override fun onHandleError(e:Throwable){
        super.onHandleError(e)
        StatusCodeUtil.handleErrorException(e)
    }
}
