package com.app.dfjy.std.activity

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.dialog.BottomQuestionsDialog
import com.app.dfjy.std.dialog.BottomShareDialog
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.TMentionEditText
import com.app.dfjy.std.utils.ToastHelper

/**
 * (用户)消息列表话题详情页面 - QuestionsDetailActivity
 */
class QuestionsDetailActivity : BaseNetWorkActivity(), OnShareListener {

    private var mShareDialog: BottomShareDialog? = null
    private var mParaDialog: BottomQuestionsDialog? = null
    private var mQSendUsers = ArrayList<QUsersBean.QSendUsersData>()
    val rangeList: MutableList<TMentionEditText.Range> = ArrayList()
    private var mMessageId: String = ""
    private var mTypeAdd: String = ""
    var mCollect: String = ""
    var mLikes: String = ""

    //弹出分享选择框
    fun shareLog() {
        // Dismiss any open share dialog before replacing the reference, so an old one is never
        // left on screen with nothing able to close it.
        if (mShareDialog != null && mShareDialog?.isShowing == true) {
            mShareDialog?.dismiss()
        }
        mShareDialog = BottomShareDialog(this@QuestionsDetailActivity, false, false, false)
            .setShareListener { dialog, shareType ->
                startShare(shareType)
                // The share starts first and the dialog closes after, whichever share type was
                // picked.
                dialog.dismiss()
            }.showDialog()
    }

    //关闭评论UI
    fun closeCommentUI() {
        findViewById<TextView>(R.id.tvCommentInfo)?.text = "评论已关闭"
        // Disabling alone does not block focus, so focus is also turned off to keep the comment
        // box from taking input.
        findViewById<TMentionEditText>(R.id.etCommentsContent)?.isEnabled = false
        findViewById<TMentionEditText>(R.id.etCommentsContent)?.isFocusable = false
        findViewById<TMentionEditText>(R.id.etCommentsContent)?.isFocusableInTouchMode = false
        findViewById<RecyclerView>(R.id.rvComment)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_bottom)?.visibility = View.GONE
    }

    //获取@人员信息
    fun getUsers() {
        // The result is handled in GetUsersObserver, not here.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).getMessageUsers(""),
            GetUsersObserver(this@QuestionsDetailActivity)
        )
    }

    //取消关注用户
    fun CancelUserFollow(followersId: String) {
        val map = JSONObject()
        // The logged-in user goes under "followersId" and the argument under "userId". UserFollow
        // uses the same mapping, so change both together.
        map["followersId"] = SPUtil.getUserId()
        map["userId"] = followersId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doCancelUserFollow(map),
            CancelUserFollowObserver(this@QuestionsDetailActivity)
        )
    }

    //关注用户
    fun UserFollow(followersId: String) {
        val map = JSONObject()
        map["followersId"] = SPUtil.getUserId()
        map["userId"] = followersId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doUserFollow(map),
            UserFollowObserver(this@QuestionsDetailActivity)
        )
    }

    //收藏话题
    fun UserCollect(messageId: String) {
        val map = JSONObject()
        map["messageId"] = messageId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doMmcMessageCollect(map),
            UserCollectObserver(this@QuestionsDetailActivity)
        )
    }

    //取消收藏话题
    fun CancelUserCollect(messageId: String) {
        val map = JSONObject()
        map["messageId"] = messageId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doCancelMmcMessageCollect(map),
            CancelUserCollectObserver(this@QuestionsDetailActivity)
        )
    }

    //点赞话题
    fun UserLikes(messageId: String) {
        val map = JSONObject()
        map["messageId"] = messageId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doMmcMessageLikes(map),
            UserLikesObserver(this@QuestionsDetailActivity)
        )
    }

    //取消点赞话题
    fun CancelUserLikes(messageId: String) {
        val map = JSONObject()
        map["messageId"] = messageId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doMmcMessageLikesCancel(map),
            CancelUserLikesObserver(this@QuestionsDetailActivity)
        )
    }

    //删除评论
    fun delComment(commentId: String, position: Int, itemPosition: Int) {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .delMmcComment(commentId),
            DelCommentObserver(this@QuestionsDetailActivity, itemPosition, position)
        )
    }

    //删除评论（管理员）
    fun delCommentAdmin(commentId: String, position: Int, itemPosition: Int) {
        val map = JSONObject()
        map["commentId"] = commentId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doCommentRemove(map),
            DelCommentAdminObserver(this@QuestionsDetailActivity, itemPosition, position)
        )
    }

    //隐藏评论
    fun hideComment(commentId: String, position: Int, itemPosition: Int) {
        val map = JSONObject()
        map["commentId"] = commentId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doCommentFlag(map),
            HideCommentObserver(itemPosition, this@QuestionsDetailActivity, position)
        )
    }

    //关闭评论接口
    fun closeComment() {
        val map = JSONObject()
        // This uses the stored mMessageId rather than a parameter, so it must be set before this
        // is called.
        map["messageId"] = mMessageId
        map["closeComment"] = "1"
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doMessageCloseCommen(map),
            CloseCommentObserver(this@QuestionsDetailActivity)
        )
    }

    //关闭话题接口
    fun closeMessage() {
        val map = JSONObject()
        map["messageId"] = mMessageId
        // "3" is the fixed publishFlag sent to close the topic, as "1" is for closeComment.
        map["publishFlag"] = "3"
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doMessagePublishFlag(map),
            CloseMessageObserver(this@QuestionsDetailActivity)
        )
    }

    //允许(禁止)互动接口-doAllowMessage
    fun allowMessage(userId: String, allowMessage: String, type: Int) {
        val map = JSONObject()
        map["userId"] = userId
        map["allowMessage"] = allowMessage
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doAllowMessage(map),
            AllowMessageObserver(type, this@QuestionsDetailActivity, allowMessage)
        )
    }

    //允许(禁止)评论接口-doAllowComment
    fun allowComment(userId: String, allowMessage: String, type: Int) {
        val map = JSONObject()
        map["userId"] = userId
        // The allowMessage argument is sent under the "allowComment" key. Only the key differs
        // from allowMessage().
        map["allowComment"] = allowMessage
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doAllowComment(map),
            AllowCommentObserver(type, this@QuestionsDetailActivity, allowMessage)
        )
    }

    //评论-点赞接口
    fun CommentLikes(messageId: String, commentId: String, position: Int, itemPosition: Int) {
        val map = JSONObject()
        map["messageId"] = messageId
        map["commentId"] = commentId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doCommentLikes(map),
            CommentLikesObserver(this@QuestionsDetailActivity, position, itemPosition)
        )
    }

    //评论-取消点赞接口
    fun CancelCommentLikes(messageId: String, commentId: String, position: Int, itemPosition: Int) {
        val map = JSONObject()
        map["messageId"] = messageId
        map["commentId"] = commentId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doCancelCommentLikes(map),
            CancelCommentLikesObserver(this@QuestionsDetailActivity, position, itemPosition)
        )
    }

    //转发
    fun doMmcMessageShared(messageId: String) {
        val map = JSONObject()
        map["messageId"] = messageId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doMmcMessageShared(map),
            MmcMessageSharedObserver(this@QuestionsDetailActivity)
        )
    }

    //删除话题
    fun doMessageRemove(messageId: String) {
        val map = JSONObject()
        map["messageId"] = messageId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .doMessageRemove(map),
            MessageRemoveObserver(this@QuestionsDetailActivity)
        )
    }

    /**
     * 弹出@人员选择框
     */
    private fun showParaDialog(title: String, type: Int, list: List<QUsersBean.QUsersData>) {
        // As in shareLog, close any open picker first so only one is ever showing.
        if (mParaDialog != null && mParaDialog?.isShowing == true) {
            mParaDialog?.dismiss()
        }
        mParaDialog = BottomQuestionsDialog(this@QuestionsDetailActivity)
            .setTitle(title)
            .setType(type)
            .setData(list)
            .setParamListener(object : BottomQuestionsDialog.ParamChangeListener {
                override fun paraChange(
                    list: List<QUsersBean.QUsersData>?,
                    name: String
                ) {

                    // A missing view or text counts as 0 characters.
                    var number = findViewById<TMentionEditText>(R.id.etCommentsContent)?.text?.toString()?.length
                    if (number == null) {
                        number = 0
                    }
                    // The limit is 300 characters, counting the text already typed plus the name
                    // being added. For example, 290 + 12 = 302 is rejected with a toast, and the
                    // field and selection are left unchanged.
                    if ((number + name.length) <= 300) {
                        var dListCodeFormat = mutableListOf<String>()
                        var dListId = mutableListOf<String>()
                        // The send list is rebuilt from scratch on every change, so it holds only
                        // the current selection.
                        mQSendUsers.clear()
                        val listEt = findViewById<TMentionEditText>(R.id.etCommentsContent).getRangeList()
                        for (item in listEt) {
                            //判断是否是@的人员或岗位
                            if (item.type.equals("@") || item.type.equals("＠")) {
                                item.isShow = false
                            } else {
                                item.isShow = true
                            }
                        }
                        if (list != null) {
                            for (i in list.indices) {
                                //获取已选人员集合
                                val data = list[i]
                                // Only entries with isForcedEnd == "1" count as selected.
                                if (data.isForcedEnd == "1") {
                                    val qData = QUsersBean.QSendUsersData()
                                    qData.objectId = data.objectId
                                    qData.objectType = data.objectType
                                    qData.nickFormat = data.nameFormat
                                    mQSendUsers.add(qData)
                                    var value = false
                                    val listEt =
                                        findViewById<TMentionEditText>(R.id.etCommentsContent).getRangeList()
                                    for (item in listEt) {
                                        //已在输入框中的人员保留
                                        if (item.id.equals(data.objectId)) {
                                            item.isShow = true
                                            value = true
                                        }
                                    }
                                    // A selected user not yet in the text is queued for insertion.
                                    // dListId and dListCodeFormat stay index-aligned.
                                    if (!value) {
                                        //未在输入框中的人员待插入
                                        dListId.add(data.objectId)
                                        dListCodeFormat.add(data.codeFormat)
                                    }
                                }
                            }
                        }
                        LogHelper.d("用户个数--" + mQSendUsers.size)
                        // The current ranges are copied before deletion so the loop walks a fixed
                        // snapshot. When list is null, every mention is still hidden and is
                        // removed here.
                        rangeList.clear()
                        rangeList.addAll(findViewById<TMentionEditText>(R.id.etCommentsContent).getRangeList())
                        for (i in rangeList.indices) {
                            val item = rangeList[i]
                            if (!item.isShow) {
                                LogHelper.d("数据detele" + item.from + "---" + item.to + "---" + item.id + "---" + item.content + "---" + i)
                                deteleData(item.from, item.to, item.id, i)
                            }
                        }
                        // Insertion runs only when there are new users, and it comes after
                        // deletions so removed mentions are gone before new ones are added.
                        if (dListId.size > 0) {
                            updateInputText(
                                dListId as ArrayList<String>,
                                dListCodeFormat as ArrayList<String>,
                                mTypeAdd
                            )
                        }
                    } else {
                        ToastHelper.show("内容字数会超长，请删除部分内容，再重新选择。")
                    }
                }
            })
        mParaDialog?.show()
    }
}
