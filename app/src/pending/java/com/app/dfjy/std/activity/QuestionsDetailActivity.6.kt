package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.ImagePreview
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.QuestionSmallAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.bean.QuestionCommentBean
import com.app.dfjy.std.dialog.CommentPopAdminMenu
import com.app.dfjy.std.dialog.CommentPopMenu
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.CommonUtil
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.FileUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.TMentionEditText
import com.app.dfjy.std.utils.ToastHelper
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import java.io.File
import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref

class QuestionsDetailActivity : BaseNetWorkActivity(), OnShareListener {
    private var mPage = 1
    private var mMessageId: String? = ""
    private var mCommentId: String? = ""
    private var rangeList: List<TMentionEditText.Range>? = null
    var status = 0
    var mMessageUserId: String? = ""
    var mAllowMessage: String? = ""
    var mAllowComment: String? = ""
    var mSamllAdapter: QuestionSmallAdapter? = null
    var mQSendUrl = ArrayList<QUsersBean.QSendImageData>()
    override fun getLayoutResId(): Int = R.layout.activity_questions_detail

    companion object {
        @JvmStatic
        fun start(context: Context, type: Int, messageId: String, commentId: String) {
            val intent = Intent(context, QuestionsDetailActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("messageId", messageId)
            intent.putExtra("commentId", commentId)
            context.startActivity(intent)
        }

        const val TYPE_ONE = 1

        const val TYPE_TWO = 2

        const val TYPE_THREE = 3
    }
    override fun initData() {
        setTitle("详情")
        // The type defaults to 0 when the extra is absent.
        val mType = intent.getIntExtra("type", 0) //问答类型
        mMessageId = intent.getStringExtra("messageId")
        mCommentId = intent.getStringExtra("commentId") //为CommentId
        // For type three the incoming commentId is treated as the message id and the comment id is
        // cleared, so getMmcComment then takes its no-comment branch.
        if (mType == TYPE_THREE) {
            mMessageId = mCommentId
            mCommentId = ""
        }
        mTvCommentSend.setOnClickListener {
            // The body runs only when isFastClick returns true.
            if (MyNoDoubleClickListener.isFastClick()) {
                ImageView1.visibility=View.VISIBLE
                mIvCommentLib.visibility=View.GONE
                val input = mMentionEditText.text.toString()
                if (input.isEmpty()) {
                    return@setOnClickListener
                }
                // Status 1 posts a new comment on mMessageId. Status 2 and any other status post a
                // reply to mCommentId.
                if (status == 1) {
                    // Any input that starts with this prefix is rejected, even if more text
                    // follows it.
                    if (input.startsWith("回复	")) {
                        ToastHelper.show("请输入内容")
                        return@setOnClickListener
                    }
                    if (mMessageId.isNullOrEmpty()) {
                        ToastHelper.show("无效问题")
                        return@setOnClickListener
                    } else {

                        // Entry 0 of mQSendUrl is never sent; only entries 1 and up go into
                        // sendUrl. The same skip is repeated in every branch below.
                        var sendUrl = ArrayList<String>()
                        for (i in mQSendUrl.indices) {
                            if (i != 0) {
                                sendUrl.add(mQSendUrl[i].imageUrl)
                            }
                        }
                        sendComment(mMessageId, sendUrl, input)
                    }
                } else if (status == 2) {
                    if (mMessageId.isNullOrEmpty()) {
                        ToastHelper.show("无效问题")
                        return@setOnClickListener
                    } else {
                        var sendUrl = ArrayList<String>()
                        for (i in mQSendUrl.indices) {
                            if (i != 0) {
                                sendUrl.add(mQSendUrl[i].imageUrl)
                            }
                        }

                        sendCommentReply(mCommentId, sendUrl, input)

                    }
                } else {

                    var sendUrl = ArrayList<String>()
                    for (i in mQSendUrl.indices) {
                        if (i != 0) {
                            sendUrl.add(mQSendUrl[i].imageUrl)
                        }
                    }
                    sendCommentReply(mCommentId, sendUrl, input)

                }
            }

        }


        mMentionEditText.setOnClickListener {
            ImageView1.visibility=View.VISIBLE
            mIvCommentLib.visibility=View.GONE
            // Status 0 opens the composer with type "1", and statuses 1 and 2 use type "2". In
            // each case the text must be empty and the masking layer hidden.
            if (status == 0) {
                if (mMentionEditText.text.toString().isEmpty()) {
                    if (findViewById<RelativeLayout>(R.id.rlMasking).visibility == View.GONE) {
                        ShowContent(
                            originId = mMessageId,
                            pid = mCommentId,
                            toUserId = "0",
                            commentType = "1",
                            "我来说两句..."
                        )
                    }


                }
            } else if (status == 1) {
                if (mMentionEditText.text.toString().isEmpty()) {
                    if (findViewById<RelativeLayout>(R.id.rlMasking).visibility == View.GONE) {
                        ShowContent(
                            originId = mMessageId,
                            pid = mCommentId,
                            toUserId = "0",
                            commentType = "2",
                            "我来说两句..."
                        )
                    }
                }
            } else if (status == 2) {
                if (mMentionEditText.text.toString().isEmpty()) {
                    if (findViewById<RelativeLayout>(R.id.rlMasking).visibility == View.GONE) {
                        ShowContent(
                            originId = mMessageId,
                            pid = mCommentId,
                            toUserId = "0",
                            commentType = "2",
                            "我来说两句..."
                        )
                    }
                }

            }


        }
        // This always opens a type "1" comment, whatever the status and whether or not the masking
        // layer is showing.
        findViewById<TextView>(R.id.mEtAsk).setOnClickListener {
            ShowContent(
                originId = mMessageId,
                pid = mCommentId,
                toUserId = "0",
                commentType = "1",
                "我来说两句..."
            )
        }
        findViewById<ImageView>(R.id.mIvAddImg).setOnClickListener {
            if (MyNoDoubleClickListener.isFastClick()) {
            HandleMediaPermissions.getPermissions(this@QuestionsDetailActivity) {
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(9).compress(true)
                    .cutOutQuality(60)
                    .selectionMode(PictureConfig.MULTIPLE).forResult(188)
                // These toggles run only inside the permission callback, after the gallery has
                // been launched.
                ImageView1.visibility=View.VISIBLE
                mIvCommentLib.visibility=View.GONE
            }
            }
        }
        findViewById<ImageView>(R.id.ImageView1).setOnClickListener {
            ImageView1.visibility=View.GONE
            mIvCommentLib.visibility=View.VISIBLE

            HandleMediaPermissions.getPermissions(this@QuestionsDetailActivity) {
                // Recording starts only if mIvCommentLib is still visible when permission arrives.
                if(mIvCommentLib.visibility==View.VISIBLE){
                    MyVideo1()
                }
            }
        }
        mCommentPopAdminMenu = CommentPopAdminMenu(this, -1, mAllowMessage, mAllowComment) { state ->
            when (state) {
                //禁止发表/允许发表
                1 -> {
                    // mAllowMessage is read when the item is clicked, so "0" sends "1" and any
                    // other value sends "0". This menu passes -1, while showAdminItemPopMenu
                    // passes 0.
                    if (mAllowMessage == "0") {
                        allowMessage(mMessageUserId ?: "", "1", -1)
                    } else {
                        allowMessage(mMessageUserId ?: "", "0", -1)
                    }
                }
                //禁止评论/允许评论
                2 -> {
                    if (mAllowComment == "0") {
                        allowComment(mMessageUserId ?: "", "1", -1)
                    } else {
                        allowComment(mMessageUserId ?: "", "0", -1)
                    }
                }

                //关闭问答
                3 -> {
                    closeMessage()
                }
                //关闭评论
                4 -> {
                    closeComment()
                }
            }
            mCommentPopAdminMenu?.hide()
        }
        //点击管理员菜单

        mTvManage.setOnClickListener {
            // After the 10 second timeout has nulled the admin menu, tapping mTvManage does
            // nothing until showAdminItemPopMenu builds a new one.
            if (mCommentPopAdminMenu == null) {
                return@setOnClickListener
            }
            if (mCommentPopAdminMenu?.isShowing() == true) {
                mCommentPopAdminMenu?.hide()
                handler.removeCallbacks(runnable)
            } else {
                mCommentPopAdminMenu?.show(mTvManage)
                handler.postDelayed(runnable, 10000)
            }

        }
    }


    fun AlertDeteleData(
        from: Int,
        to: Int,
        s: String,
        position: Int
    ) {
        ConfirmDialog(this, "确定删除这条消息？", false, R.style.CustomDialog)
            .setOnClickListener { isTrue ->
                if (isTrue) {
                    deteleData(from, to, s, position)
                }
            }
            .show()
    }

    fun deteleData(
        from: Int,
        to: Int,
        id: String,
        position: Int
    ) {
        // The mention is cut out of the text and dropped from mentionList before spans are
        // rebuilt. Each rangeList entry must lie within the shortened text, because setSpan throws
        // when from or to is past builder.length.
        val text = findViewById<TMentionEditText>(R.id.etCommentsContent).text
        val sequence = text.removeRange(from, to)
        findViewById<TMentionEditText>(R.id.etCommentsContent).mentionList.remove(id)
        findViewById<TMentionEditText>(R.id.etCommentsContent).setText(sequence)
        val builder = SpannableStringBuilder()
        builder.append(sequence)
        findViewById<TMentionEditText>(R.id.etCommentsContent).rangeList.forEach {
            builder.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.blueBF47F7)),
                it.from,
                it.to,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            LogHelper.d("数据--it.from=${it.from}--it.to=${it.to}")
        }
        findViewById<TMentionEditText>(R.id.etCommentsContent).setText(builder)
        // The cursor is moved to the end of the rebuilt text.
        findViewById<TMentionEditText>(R.id.etCommentsContent).setSelection(builder.length)
    }

    fun getMmcComment() {
        // A null mCommentId is not equal to "", so a missing extra takes the second branch and
        // sends null as the comment id. Pages hold 10 records.
        if (mCommentId == "") {
            HttpConnect.networkRequest(
                RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getMmcCommentAppPage(mMessageId, mPage, 10), MmcCommentObserver(this)
            )
        } else {
            HttpConnect.networkRequest(
                RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getMmcCommentAppPage(
                        mMessageId,
                        mCommentId,
                        mPage, 10
                    ), MmcCommentObserver(this)
            )
        }
    }

    fun getMmcCommentReply(commentId: String, offset: Int, position: Int) {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .getMmcCommentReplyAppPage(commentId, mMessageId, offset),
            MmcCommentReplyObserver(this, position)
        )
    }

    internal fun setData(list: List<QuestionCommentBean.Data.Records>) {
        mAdapter.setData(list)
    }

    internal fun addData(list: List<QuestionCommentBean.Data.Records>) {
        mAdapter.addData(list)
    }

    private var mCommentPopMenu: CommentPopMenu? = null

    private var mCommentPopAdminMenu: CommentPopAdminMenu? = null
    /**
     * Handler() binds to the looper of the thread that creates the activity.
     */
    private val handler = Handler()
    /**
     * One runnable serves both menus, so removeCallbacks for one menu also cancels the pending
     * timeout of the other. It hides the menus and nulls them, so later code must recreate a menu
     * before showing it again.
     */
    private var runnable = Runnable {
        mCommentPopMenu?.hide()
        mCommentPopMenu = null
        mCommentPopAdminMenu?.hide()
        mCommentPopAdminMenu = null
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 188 matches the request code passed to forResult in the gallery picker.
            188 -> {
                if (resultCode == RESULT_OK) {
                    var list = PictureSelector.obtainMultipleResult(data)
                    var dialogLoadingFile = DialogLoadingFile(this)
                    // shared upload counter for all callbacks
                    val index = Ref.IntRef()
                    var listSize: Int = 0
                    if (list==null){
                        listSize=0
                    }else{
                        listSize=list.size
                    }
                    // A null or empty result shows no dialog and starts no upload.
                    if (listSize > 0) {
                        dialogLoadingFile.setTip("正在上传文件中...")
                        dialogLoadingFile.show()
                    }
                    list?.forEachIndexed { i, item ->
                        LogHelper.d("链接--${item.path}--${item.realPath}--${item.compressPath}")
                        // The path is taken from compressPath, then realPath, then path. An item
                        // whose path equals "添加" is skipped, while i still counts it.
                        if ((item?.compressPath
                                ?: item?.realPath ?: item.path) != "添加"
                        ) {
                            AliyunUploadFile(UploadViewCallback(index, list, dialogLoadingFile, this))
                                .UploadFile(
                                    "dfwl-mmc-object",
                                    getFileName(
                                        item?.compressPath ?: item?.realPath
                                        ?: item.path, i
                                    ),

                                    item?.compressPath
                                        ?: item?.realPath
                                        ?: item.path, 0
                                )
                        }
                    }
                }
            }
        }
    }

    /**
     * The key prefix is chosen by MIME type: video gives "v/", image gives "i/", and anything else
     * gives "amr/". The rest is date, assist code, UUID and file type, so a photo yields
     * i/<ymd><assist code><uuid><type>.
     */
    fun getFileName(url: String, position: Int): String {
        val file = File(url)
        val mimeType: String = FileUtils.getMIMEType(file)
        if (mimeType.startsWith("video")) {
            return "v/" + DateUtil.getYMD() + SPUtil.getUserAssistCode() + CommonUtil.getMyUUIDImg() + FileUtils.getFileType(
                file.name
            )
        } else if (FileUtils.getMIMEType(file).startsWith("image")) {
            return "i/" + DateUtil.getYMD() + SPUtil.getUserAssistCode() + CommonUtil.getMyUUIDImg() + FileUtils.getFileType(
                file.name
            )
        }else {
            return "amr/" + DateUtil.getYMD() + SPUtil.getUserAssistCode() + CommonUtil.getMyUUIDImg() + FileUtils.getFileType(
                file.name
            )
        }
    }

    /**
     * The recording goes through getFileName, so a file that is neither video nor image lands
     * under "amr/".
     */
    fun sendAmr(urlpath: String,length:Int) {
        AliyunUploadFile(SendAmrUploadView(length,this))
            .UploadFile(
                "dfwl-mmc-object",
                getFileName(urlpath, 0),
                urlpath, 0
            )

    }
    /**
     * The UI work runs inside runOnUiThread, so callers need not be on the main thread.
     */
    fun setAudioVISIBLE(length:Int){
        runOnUiThread {
            findViewById<RelativeLayout>(R.id.rlBtAudio).visibility=View.VISIBLE
            findViewById<View>(R.id.view_bt).visibility=View.VISIBLE
            findViewById<View>(R.id.view_bt_bottom).visibility=View.INVISIBLE
            // length is in milliseconds, and integer division truncates it: 5400 becomes 5".
            findViewById<TextView>(R.id.tvBtProgressInfo).text = "${length/1000}${"\""}"
            findViewById<ImageView>(R.id.imgBtAudioPaly)
                .setImageResource(R.mipmap.ic_q_audio_paly)
            findViewById<SeekBar>(R.id.SbBtAudioPaly)
                .progress = 0
            if (findViewById<RelativeLayout>(R.id.rlMasking).visibility==View.GONE){
                // Ids "0" open the composer as a top-level comment, and only when the masking
                // layer is hidden.
                ShowContent(
                    originId = "0",
                    pid = "0",
                    toUserId = "0",
                    commentType = "1",
                    "我来说两句..."
                )

            }
        }
    }
    fun setSmallVISIBLE() {

        runOnUiThread {
            if (findViewById<RelativeLayout>(R.id.rlMasking).visibility==View.GONE){
                ShowContent(
                    originId = "0",
                    pid = "0",
                    toUserId = "0",
                    commentType = "1",
                    "我来说两句..."
                )

            }
            // The first call sets up the horizontal list and its adapter. Later calls only reload
            // mQSendUrl and unhide the list.
            if (mSamllAdapter==null){
                findViewById<RecyclerView>(R.id.rv_bt_small).layoutManager =
                    LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

                mSamllAdapter = QuestionSmallAdapter(true,
                    R.layout.item_questions_detail_small, mQSendUrl,
                    object :
                        QuestionSmallAdapter.QuestionSmallListener {
                        override fun onAdapterDataChangeListener(type: Int, postion: Int) {
                            mSamllAdapter?.notifyDataSetChanged()
                        }
                    }
                )

                mSamllAdapter?.setOnItemClickListener { adapter, view, position ->
                    var mList = ArrayList<String>()
                    // The preview list holds every entry, including entry 0, so the clicked
                    // position indexes straight into it.
                    mQSendUrl.forEach {
                        mList.add(it.imageUrl)
                    }

                    ImagePreview
                        .getInstance()
                        // 上下文，必须是activity
                        .setContext(this)
                        // 设置从第几张开始看（索引从0开始）
                        .setIndex(position)
                        .setImageList(mList)
                        // 设置是否显示下载按钮
                        .setShowDownButton(false)
                        // 设置加载策略
                        .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                        // 设置缩放动画时长
                        .setZoomTransitionDuration(300)
                        // 开始预览
                        .start()
                }
                findViewById<RecyclerView>(R.id.rv_bt_small).adapter = mSamllAdapter
                findViewById<RecyclerView>(R.id.rv_bt_small).visibility=View.VISIBLE
                findViewById<View>(R.id.view_bt_bottom).visibility=View.INVISIBLE
                findViewById<View>(R.id.view_bt).visibility=View.VISIBLE
                LogHelper.d("设置图片")
            }else{
                if( findViewById<RecyclerView>(R.id.rv_bt_small).visibility==View.GONE){
                    findViewById<RecyclerView>(R.id.rv_bt_small).visibility=View.VISIBLE
                }
                mSamllAdapter?.setList(mQSendUrl)
                LogHelper.d("替换图片")
            }

        }
    }


    fun showItemPopMenu(
        bean: QuestionCommentBean.Data.Records,
        position: Int,
        status: Int,
        view: View
    ) {
        // Only one item menu exists at a time. The old one is hidden and the shared timeout is
        // cancelled before a new one is built.
        if (mCommentPopMenu != null) {
            mCommentPopMenu?.hide()
            mCommentPopMenu = null
            handler.removeCallbacks(runnable)
        }
        // The flag is true when the current user wrote the comment or owns the message. A null
        // userId is compared as "".
        mCommentPopMenu = CommentPopMenu(
            this,
            (bean.userId ?: "") == SPUtil.getUserId() || mMessageUserId == SPUtil.getUserId()
        ) { state ->
            when (state) {
                //回复
                1 -> {
                    // A reply to a top-level comment uses type "3", with that comment as both
                    // origin and parent.
                    ShowContent(
                        originId = bean.commentId,//为二级评论的@昵称使用
                        pid = bean.commentId,
                        toUserId = bean.userId,
                        commentType = "3",
                        "回复:${bean.commentNickName}"
                    )
                }
                //复制
                2 -> {
                    CommonUtil.copyToClipboard(bean.commentContent)
                    ToastHelper.show("已复制")
                }
                //删除
                3 -> {
                    // A top-level delete passes -1 as the item position. Child deletes pass their
                    // itemPosition.
                    delComment(bean.commentId,position,-1)
                }
                //投诉
                4 -> {
                    // This throws if mMessageId is null.
                    GroupComplaintsActivity.start(this, 1, mMessageId!!, bean.commentId)
                }
            }
            mCommentPopMenu?.hide()
        }
        mCommentPopMenu?.show(view)
        // The menu auto-closes after 10 seconds through runnable.
        handler.postDelayed(runnable, 10000)
    }

    fun showItemPopMenu(
        mCommentId: String,
        bean: QuestionCommentBean.Data.Children,
        position: Int,
        itemPosition: Int,
        status: Int,
        view: View
    ) {
        // Inside this overload the parameter mCommentId shadows the activity field, so the reply
        // below uses the parent id passed in, not the field.
        if (mCommentPopMenu != null) {
            mCommentPopMenu?.hide()
            mCommentPopMenu = null
            handler.removeCallbacks(runnable)
        }
        mCommentPopMenu = CommentPopMenu(
            this,
            (bean.userId ?: "") == SPUtil.getUserId() || mMessageUserId == SPUtil.getUserId()
        ) { state ->
            when (state) {
                //回复
                1 -> {
                    // A reply to a child uses type "2", with the parent comment as origin and the
                    // child as pid.
                    ShowContent(
                        originId = mCommentId,
                        pid = bean.commentId,
                        toUserId = bean.userId,
                        commentType = "2",
                        "回复:${bean.commentNickName}"
                    )
                }
                //复制
                2 -> {
                    CommonUtil.copyToClipboard(bean.commentContent)
                    ToastHelper.show("已复制")
                }
                //删除
                3 -> {
                    delComment(bean.commentId,position,itemPosition)
                }
                //投诉
                4 -> {
                    GroupComplaintsActivity.start(this, 1, mMessageId!!, bean.commentId)
                }
            }
            mCommentPopMenu?.hide()
        }
        mCommentPopMenu?.show(view)
        handler.postDelayed(runnable, 10000)
    }

    fun showAdminItemPopMenu(view: View) {

        if (mCommentPopAdminMenu != null) {
            mCommentPopAdminMenu?.hide()
            mCommentPopAdminMenu = null
            handler.removeCallbacks(runnable)
        }
        mCommentPopAdminMenu =
            CommentPopAdminMenu(this, 0, mAllowMessage, mAllowComment) { state ->
                when (state) {
                    //禁止发表/允许发表
                    1 -> {
                        if (mAllowMessage == "0") {
                            allowMessage(mMessageUserId, "1", 0)
                        } else {
                            allowMessage(mMessageUserId, "0", 0)
                        }
                    }
                    //禁止评论/允许评论
                    2 -> {
                        if (mAllowComment == "0") {
                            allowComment(mMessageUserId, "1", 0)
                        } else {
                            allowComment(mMessageUserId, "0", 0)
                        }
                    }

                    //关闭问答
                    3 -> {
                        closeMessage()
                    }
                    //关闭评论
                    4 -> {
                        closeComment()
                    }
                }
                mCommentPopAdminMenu?.hide()
            }
        mCommentPopAdminMenu?.show(view)
        handler.postDelayed(runnable, 10000)

    }

}
