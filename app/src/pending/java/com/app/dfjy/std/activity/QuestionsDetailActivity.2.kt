package com.app.dfjy.std.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.QuestionsCommentsAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.bean.QuestionCommentBean
import com.app.dfjy.std.dialog.BottomEditDialog
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.utils.CommonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SoftKeyboardHelper
import com.app.dfjy.std.utils.TMentionEditText
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.showMaskLayer

@Suppress("UNUSED_EXPRESSION", "RedundantSemicolon")
class QuestionsDetailActivity : BaseNetWorkActivity(), OnShareListener {
    companion object {
        @JvmStatic
        fun start(context: Context, type: Int, messageId: String, commentId: String) {
            val intent = Intent(context, QuestionsDetailActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("messageId", messageId)
            intent.putExtra("commentId", commentId)
            context.startActivity(intent)
        }
    }
    private var mMessageId: String? =null
    private var mAdmin: String =""

    private var mEditDialog: BottomEditDialog? = null

    lateinit var mQUsers: ArrayList<QUsersBean.QUsersData>
    private lateinit var mQSendUsers: ArrayList<QUsersBean.QSendUsersData>
    private lateinit var mQSendUsersLast: ArrayList<QUsersBean.QSendUsersData>
    lateinit var rangeList: List<TMentionEditText.Range>
    private var mTypeAdd: String? =null
    private var softKeyboardHelper: SoftKeyboardHelper? =null
    lateinit var mQSendUrl: ArrayList<QUsersBean.QSendImageData>
    private var mCommentType: String? =null
    private var mOriginId: String? =null
    private var mPid: String? =null
    private var mToUserId: String? =null
    private var mSendContent: String =""

    private var mPage: Int =0
    lateinit var mQSendAudioLast: ArrayList<QUsersBean.QSendAudioData>
     fun getuser() {
        // Each user's flag is reset to "0" first, then set to "1" if the edit text already holds a
        // mention range with that user's id, so stale flags never survive.
        for (qUsersData in mQUsers) {
            qUsersData.isForcedEnd="0"
            var rangeList = findViewById<TMentionEditText>(R.id.etCommentsContent).rangeList
            for (range in rangeList) {
                if (qUsersData.objectId.equals(range.id)){
                    qUsersData.isForcedEnd="1"
                }
            }
        }

            // Unlike onMentionInput, which runs after an @ has been typed, this path sets mTypeAdd
            // to "@".
            mTypeAdd="@"
            showParaDialog("用户", 2, mQUsers)


    }

    private fun  onMentionInput( s: String) {
        // Only a lone half-width or full-width @ opens the user picker.
        if (s == "@"||s=="＠") {
            for (qUsersData in mQUsers) {
                qUsersData.isForcedEnd="0"
                val rangeList = findViewById<TMentionEditText>(R.id.etCommentsContent).rangeList
                for (range in rangeList) {
                    if (qUsersData.objectId.equals(range.id)){
                        qUsersData.isForcedEnd="1"
                    }
                }

            }

            mTypeAdd=""
            showParaDialog("用户", 2, mQUsers)

        }
    }

   private  fun onCopyLongClick(view: View):Boolean{
        var content: String? =null
        val mTvQuestionContent = findViewById<TextView?>(R.id.tvContent)
        content = mTvQuestionContent?.text?.toString()
        CommonUtil.copyToClipboard(content)
       ToastHelper.show("已复制到剪切板")
        // Returning true consumes the long press so no ordinary click follows it.
        return true
    }
    fun refreshComment() {
        // Paging restarts at 1 before the comments are loaded again.
        mPage = 1
        getMmcComment()
    }

     fun setUI() {
        // Type 11 hides the comment info, comment area and bottom input bar; getData also loads a
        // different message view for this type.
        if (mType != null && mType == 11) {
            val tvCommentInfo = findViewById<TextView?>(R.id.tvCommentInfo)
            tvCommentInfo?.visibility = View.GONE
            val rlComment = findViewById<RelativeLayout?>(R.id.rlComment)
            rlComment?.visibility = View.GONE
            val rlBottom = findViewById<RelativeLayout?>(R.id.rl_bottom)
            rlBottom?.visibility = View.GONE
        }
    }

    //发送完后的UI
     fun setSendOverUI() {
        // The field is cleared before HideContent runs, so the draft it saves into mSendContent is
        // empty and the next ShowContent opens a blank field after a send.
        findViewById<TMentionEditText>(R.id.etCommentsContent).setText("")
        findViewById<View>(R.id.view_bt).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlBtAudio).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_bt_small).visibility = View.GONE
        findViewById<View>(R.id.view_bt_bottom).visibility = View.GONE
        // Attachments are emptied so the next comment does not resend the previous voice clips and
        // images.
        mQSendAudioLast.clear()//置空之前的语音
        mQSendUrl.clear()
        HideContent()
    }

//隐藏发送的UI
     fun HideContent() {
        if (softKeyboardHelper != null) {
            softKeyboardHelper!!.hideSoftKeyboard(findViewById<TMentionEditText>(R.id.etCommentsContent))
        }
         findViewById<RelativeLayout>(R.id.rlMasking).visibility = View.GONE
         findViewById<RelativeLayout>(R.id.rlMasking).showMaskLayer(false)
        // The draft is saved before the field is cleared; ShowContent writes it back and puts the
        // cursor at its end.
        mSendContent =
             findViewById<TMentionEditText>(R.id.etCommentsContent).text.toString()
         findViewById<TMentionEditText>(R.id.etCommentsContent).setText("")
        findViewById<TextView>(R.id.tvCommentsContent).visibility = View.VISIBLE
        findViewById<TMentionEditText>(R.id.etCommentsContent).visibility = View.INVISIBLE
        findViewById<RelativeLayout>(R.id.rlBtFile).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlCollection).visibility = View.GONE
    }

//显示发送的UI
    fun ShowContent(originId: String, pid: String, toUserId: String, commentType: String, commentHint: String) {
        findViewById<RelativeLayout>(R.id.rlMasking).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlCollection).visibility = View.VISIBLE
         findViewById<RelativeLayout>(R.id.rlMasking).showMaskLayer(true)
        findViewById<TextView>(R.id.tvCommentsContent).visibility = View.GONE
        findViewById<TMentionEditText>(R.id.etCommentsContent).visibility = View.VISIBLE
         findViewById<TMentionEditText>(R.id.etCommentsContent).setText(mSendContent)
         findViewById<TMentionEditText>(R.id.etCommentsContent).setSelection(mSendContent.length)
        findViewById<RelativeLayout>(R.id.rlBtFile).visibility = View.VISIBLE
        // Focus is requested only when the field lacks it, before the soft keyboard is shown.
        if (!findViewById<TMentionEditText>(R.id.etCommentsContent).hasFocus()) {
             findViewById<TMentionEditText>(R.id.etCommentsContent).setFocusable(true)
             findViewById<TMentionEditText>(R.id.etCommentsContent).isFocusableInTouchMode = true
             findViewById<TMentionEditText>(R.id.etCommentsContent).requestFocus()
            LogHelper.d("底部--获取焦点")
        }
        if (softKeyboardHelper != null) {
             softKeyboardHelper!!.showSoftKeyboard(findViewById<TMentionEditText>(R.id.etCommentsContent))
        }
        // The reply target is kept here and read by SendComment when the comment is posted.
        mOriginId = originId
        mPid = pid
        mToUserId = toUserId
        mCommentType = commentType
        findViewById<TMentionEditText>(R.id.etCommentsContent).setHint(commentHint)
    }

//评论的适配器
 fun initComtent() {
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvComment).layoutManager = linearLayoutManager
        mAdapter = QuestionsCommentsAdapter(this, 0, mAdmin, object : QuestionsCommentsAdapter.BeLikedListener {
            override fun onClick(bean: QuestionCommentBean.Data.Records, position: Int, status: Int, isLast: Boolean, view: View) {
                when (status) {
                    1 -> {
                        LogHelper.d("点击列表")
                        // A reply to a top-level comment uses commentType "3" and that comment's
                        // id as both originId and pid.
                        ShowContent(
                            bean.commentId,
                            bean.commentId,
                            bean.userId,
                            "3",
                            "回复:" + bean.commentNickName
                        )
                    }
                    // isLikes "0" means not yet liked, so a tap likes it; any other value cancels
                    // the like. A child position of -1 marks a top-level comment.
                    2 -> if (bean.isLikes == "0") {
                        CommentLikes(mMessageId!!, bean.commentId, position, -1)
                    } else {
                        CancelCommentLikes(mMessageId!!, bean.commentId, position, -1)
                    }
                    3 -> PersonalHomeActivity.start(this@QuestionsDetailActivity, 0, bean.userId?:"")
                    4 -> {
                        showAdminItemPopMenu(bean, position, status, isLast, view)
                    }
            }
            }

            override fun onItemClick(mCommentId: String, bean: QuestionCommentBean.Data.Children, position: Int, itemPosition: Int, status: Int, isLast: Boolean, view: View) {
                when (status) {
                    1 -> {
                        LogHelper.d("点击子列表")
                        // A reply to a child uses commentType "2", the parent comment id as
                        // originId and the child's id as pid.
                        ShowContent(
                            mCommentId,
                            bean.commentId,
                            bean.userId,
                            "2",
                            "回复:" + bean.commentNickName
                        )
                    }
                    2 -> if (bean.isLikes == "0") {
                        CommentLikes(mMessageId!!, bean.commentId, position, itemPosition)
                    } else {
                        CancelCommentLikes(mMessageId!!, bean.commentId, position, itemPosition)
                    }
                    3 -> PersonalHomeActivity.start(this@QuestionsDetailActivity, 0, bean.userId?:"")
                    4 -> {
                        showAdminItemPopMenu(mCommentId, bean, position, itemPosition, status, isLast, view)
                    }
            }
            }

            override fun onMoreCommentClick(commentId: String, offset: Int, position: Int) {
                getMmcCommentReply(commentId, offset, position)
            }

            override fun onLongClick(bean: QuestionCommentBean.Data.Records, position: Int, status: Int, view: View) {
                showItemPopMenu(bean, position, status, view)
            }

            override fun onLongItemClick(mCommentId: String, bean: QuestionCommentBean.Data.Children, position: Int, itemPosition: Int, status: Int, view: View) {
                showItemPopMenu(mCommentId, bean, position, itemPosition, status, view)
            }

            override fun onAudioClick(mAudioPaly: ImageView, mSbAudioPaly: SeekBar, mTvProgressInfo: TextView, url: String, length: String) {
                mAudioPaly.click(InitComtentOnAudioClick(this@QuestionsDetailActivity, mAudioPaly,mSbAudioPaly,mTvProgressInfo, url, length))
                SetSeekBar(mSbAudioPaly)
            }


        })
        findViewById<RecyclerView>(R.id.rvComment).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rvComment).isFocusable = false
        // Nested scrolling is off, so the list scrolls with the outer NestedScrollView, which is
        // why paging is driven by the outer view's scroll listener.
        findViewById<RecyclerView>(R.id.rvComment).isNestedScrollingEnabled = false
        // Load-more fires only when the outer scroll view sits exactly at its bottom, i.e. scrollY
        // equals child height minus viewport height; with a 3000 px child and an 1800 px viewport
        // that is scrollY 1200.
        findViewById<NestedScrollView>(R.id.sl_questions).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                LogHelper.d("滑动到底---")
                getMmcComment()
            }
        })

    }

//评论功能
     fun SendComment() {
        val content =
             findViewById<TMentionEditText>(R.id.etCommentsContent).text.toString()
        // Whitespace-only text counts as empty, but the comment is still sent if at least one
        // image or voice clip is attached.
        if (content.trim().length == 0 && mQSendUrl.size <= 0 && mQSendAudioLast.size <= 0) {
            ToastHelper.show("请勿发布空内容")
            return
        }
         // Rebuilt from scratch on each send, so mentions from an earlier send are not carried
         // over.
         mQSendUsersLast.clear()
        val rangeList =
             findViewById<TMentionEditText>(R.id.etCommentsContent).rangeList
        for (range in rangeList) {
            // Both the ASCII "@" and the full-width "＠" mark a mention range.
            if (range.type.equals("@")||range.type.equals("＠")) {
                // A range whose id matches no entry in mQSendUsers is dropped; a user listed twice
                // in mQSendUsers yields two entries.
                for (qSendUsersData in mQSendUsers) {
                    if (qSendUsersData.objectId == range.id) {
                        val sendUsersData = QUsersBean.QSendUsersData()
                        sendUsersData.objectId = qSendUsersData.objectId
                        sendUsersData.objectType = qSendUsersData.objectType
                        // indexNo is the range's start offset in the text, and nickFormat is the
                        // mention text itself.
                        sendUsersData.indexNo = range.from
                        sendUsersData.nickFormat = range.content
                        mQSendUsersLast.add(sendUsersData)
                    }
                }
            }
        }
        for ((i, _) in mQSendUrl.withIndex()) {
            // Images are numbered from 1 in list order, so three images get 1, 2 and 3.
            mQSendUrl[i].indexNo = i + 1
        }
        val map : JSONObject = JSONObject()
        with(map){
            put("commentContent", findViewById<TMentionEditText>(R.id.etCommentsContent).text.toString())
            put("commentType", mCommentType)
            put("messageId", mMessageId)
            put("mmcCommentMentionAdds", mQSendUsersLast)
            put("mmcCommentVoiceAdds", mQSendAudioLast)
            put("mmcCommentImageAdds", mQSendUrl)
            put("originId", mOriginId)
            put("pid", mPid)
            put("toUserId", mToUserId)

        }
        HttpConnect.networkRequest(RetrofitFactory.getServices(QuestionsApi::class.java).doCommentAdd(map), SendCommentObserver(this))
    }

    fun getData(isReply:Boolean)
    {
    // Type 11 reads through getMmcMessageView; every other type uses getMessage.
    val observable=    if (mType != null && mType == 11) {

           RetrofitFactory.getServices(QuestionsApi::class.java).getMmcMessageView(mMessageId)

        } else {

            RetrofitFactory.getServices(QuestionsApi::class.java).getMessage(mMessageId)
        }
        HttpConnect.networkRequest(observable,GetDataObserver(this, isReply))
    }

    fun SetEdit() {
        // Any open edit dialog is dismissed first so only one is on screen.
        if (mEditDialog != null && mEditDialog!!.isShowing) {//若存在复制的Edit对话框
            if (mEditDialog != null) mEditDialog!!.dismiss()
        }
        mEditDialog = BottomEditDialog(this) .setShareListener { dialog: Dialog, type: Int ->
                when (type) {
                    1 -> {
                        QuestionsActivity.start(
                            this,
                            "8",
                            mMessageId ?: "",
                            "" //进入到问题编辑页面
                        )
                    }
                    2 -> {
                        doMessageRemove(mMessageId)
                    }
                }
                // The dialog closes after any choice, including types other than 1 and 2.
                dialog.dismiss()
            }
                .showDialog()
    }

}
