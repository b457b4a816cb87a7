/*
 * Runs one composer screen for several kinds of post: the sourceFrom extra picks the title, which
 * rows are hidden, the JSON fields and the API endpoint used on send. Picked pictures and videos,
 * a recorded voice clip and a video cover frame are each uploaded to object storage first, and the
 * returned URLs are kept in lists that SendQuestions turns into one request body. Topic (#) and
 * user (@) mentions live as ranges inside etContent. Each item's isForcedEnd flag ("1" chosen, "0"
 * not) is the shared selection state, recomputed from etContent.rangeList before a picker opens.
 * setTopicChange then keeps the pickers, the send lists and the styled text in step.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper

import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.PicCheckAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.bean.QuestionEditDetailBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.dialog.AuthenticationDialog
import com.app.dfjy.std.dialog.BottomQuestionsAudioDialog
import com.app.dfjy.std.dialog.BottomQuestionsDialog
import com.app.dfjy.std.dialog.BottomQuestionsReadDialog
import com.app.dfjy.std.dialog.CustomizeTipDialog
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.CommonUtil
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.FileUtils
import com.app.dfjy.std.utils.GlideEngine
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImageUtils
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.MyItemTouchHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.SoftKeyboardHelper
import com.app.dfjy.std.utils.TMentionEditText
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.audio.AudioPlayer
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.plv.foundationsdk.permission.PLVFastPermission

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.activity_questions.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Holds all form state in fields rather than in a view model, so every helper below reads and
 * writes the same lists. Several public members (mImagePaths, mImagePathsLast, mQSendAudioLast,
 * setUrl, setAudioVISIBLE, setEditData, setTopicItem) are reachable from the upload and network
 * callback classes this activity hands itself to.
 */
class QuestionsActivity : BaseNetWorkActivity() {

    /**
     * Shows mImagePaths in the picture grid. The same list instance is also handed to
     * MyItemTouchHelper, so drag reordering and deletes change the very list that SendQuestions
     * later sends.
     */
    private var mAdapter: PicCheckAdapter? = null
    /**
     * Items loaded from the server in edit mode. The delete listener checks membership here and
     * skips the storage delete for them, because the saved post still points at those files until
     * the edit is sent.
     */
    private val mImageEditPaths = ArrayList<QUsersBean.QShowUrlData>()//网络编辑时图片
    /**
     * Order matters: SendQuestions numbers items from 1 in this order, and SendLog takes the first
     * item to choose the cover (image URL as is, video needs a frame upload).
     */
    val mImagePaths = ArrayList<QUsersBean.QShowUrlData>()//选择的图片
    /**
     * Cleared before each upload batch. In onCreate it holds the single cover item built from the
     * url extra before that item is copied into mImagePaths.
     */
    val mImagePathsLast = ArrayList<QUsersBean.QShowUrlData>()//选择的图片上传后
    private val mImageAddPaths = ArrayList<QUsersBean.QShowUrlData>()
    /**
     * Full picker lists for users and topics, filled by the network observers; their isForcedEnd
     * flags are the picker checkboxes.
     */
    val mQUsers = ArrayList<QUsersBean.QUsersData>()
    val mQTopics = ArrayList<QUsersBean.QUsersData>()
    /**
     * Items currently chosen in the pickers, rebuilt by setTopicChange and seeded from server data
     * by setEditData. They carry no text position; SendQuestions joins them with the ranges in
     * etContent by id to get one.
     */
    private val mQSendUsers = ArrayList<QUsersBean.QSendUsersData>()
    private val mQSendTopics = ArrayList<QUsersBean.QSendTopicData>()
    /**
     * Rebuilt from mImagePaths on every send.
     */
    private val mQSendUrl = ArrayList<QUsersBean.QSendUrlData>()
    /**
     * Snapshot of etContent.rangeList taken in setTopicChange, so the loop that deletes ranges
     * walks a stable copy while the live list changes.
     */
    var rangeList: MutableList<TMentionEditText.Range> = ArrayList<TMentionEditText.Range>()
    /**
     * Only chosen items that still have a range in the text, each with that range's start as
     * indexNo; these are what is sent.
     */
    private val mQSendUsersLast = ArrayList<QUsersBean.QSendUsersData>()
    private val mQSendTopicsLast = ArrayList<QUsersBean.QSendTopicData>()
    /**
     * Only the first element is ever played, shown or deleted, so the screen handles one voice
     * clip at a time.
     */
    val mQSendAudioLast = ArrayList<QUsersBean.QSendAudioData>()//音频
    /**
     * Elapsed playback counter used by the progress timer and by seeking. It is advanced by 1000
     * per timer tick and is in the same units as AudioPlayer.getDuration when set by a seek.
     */
    var countDown: Int = 0
    /**
     * isPaly tracks the play/pause icon; isPause is set true while playing and false when paused.
     * The timer only advances countDown when isPause is true and only moves the bar when isPaly is
     * true.
     */
    private var isPaly: Boolean = false
    var isPause: Boolean = false
    var isRead: Int = 1 //类别：2-自己看  1-所有人能看 3-关注的人
    /**
     * Sent as coverUrl: the first image's URL, the uploaded frame of a leading video, or the
     * server value in edit mode.
     */
    var mCoverUrl = ""
    private var mParaDialog: BottomQuestionsDialog? = null
    private var mReadDialog: BottomQuestionsReadDialog? = null
    private var mAudioDialog: BottomQuestionsAudioDialog? = null
    private var mTipDialog: CustomizeTipDialog? = null
    private var mDisposable: Disposable? = null

    /**
     * Each extra is read once on first use and is null when the intent lacks it; mShowStyle falls
     * back to 0.
     */
    val mSourceFrom by lazy { intent?.getStringExtra("sourceFrom") }//来源
    private val mRefrenceId by lazy { intent?.getStringExtra("refrenceId") }//分享id
    private val mFileUrl by lazy { intent?.getStringExtra("fileurl") }//文件地址
    private val mShowStyle by lazy { intent?.getIntExtra("showStyle", 0) }
    private val mShareData by lazy { intent?.getStringExtra("shareData") }
    private val mUrl by lazy { intent?.getStringExtra("url") }//分享封面
    /**
     * Server values kept in edit mode and sent back unchanged. mAudioUrlEdit and mCoverUrlEdit let
     * the screen recognise the original clip and cover, so it neither deletes nor re-uploads them.
     */
    var sourceFromEdit = ""
    var refrenceIdEdit = ""
    var mAudioUrlEdit = ""
    var mCoverUrlEdit = ""
    /**
     * "2" makes CheckUserShow require at least one @ user when an edit is sent.
     */
    var messageType = ""
    /**
     * Sent as refrenceId for new posts. When the id contains "gds" or "cst", the text between that
     * marker and the next "@" is taken, e.g. "gds42@abc" gives "42". With no "@" after the marker,
     * or no marker, or any exception, the whole refrenceId is used.
     */
    private val mGoodId by lazy {
        try {
            if (mRefrenceId?.contains("gds") == true) {
                val regEx = Regex("gds(.*?)@")
                val matchResult = regEx.find(mRefrenceId!!)
                if (matchResult != null) {
                    matchResult.groupValues[1]
                } else {
                    mRefrenceId
                }
            } else if (mRefrenceId?.contains("cst") == true) {
                val regEx = Regex("cst(.*?)@")
                val matchResult = regEx.find(mRefrenceId!!)
                if (matchResult != null) {
                    matchResult.groupValues[1]
                } else {
                    mRefrenceId
                }
            } else {
                mRefrenceId
            }

        } catch (e: Exception) {
            mRefrenceId
        }
    }

    /**
     * Cleared by a chip tap around its own setTopicChange call, so the no-argument setTopicChange
     * fired from the mention listener does not rebuild the chip row in the middle of that tap.
     */
    var isChange = true// 控制@删除多选不生效
    /**
     * "#" or "@" when a picker is opened from a button or chip; "" when the user typed the trigger
     * character, which makes updateInputText drop the first character of the inserted text so the
     * typed "#" or "@" is not doubled.
     */
    private var mType = ""//弹框类型：#话题，@用户
    /**
     * Concatenation of the names last passed to getDisplayAtNameMap; updateInputText inserts it at
     * the cursor.
     */
    private var displayInputString = ""
    private var softKeyboardHelper: SoftKeyboardHelper? = null

    private var mAuthenticationDialog: AuthenticationDialog? = null
    /**
     * Sets up the screen per mode, wires the picture grid, mention pickers, audio row and
     * background, then starts the user and topic fetches. The url and fileurl extras are handled
     * last, after the adapter exists, because both feed the grid.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questions)
        ImmersionBarUtils.setBarWhite(this)
        softKeyboardHelper = SoftKeyboardHelper(this)

        // "5" is a share, "1" a log, "7" a question reply that hides the topic, user, visibility
        // and background rows and the title, "8" an edit that also loads the saved post. Any other
        // value keeps the default layout.
        if (mSourceFrom == "5") {
            findViewById<HeadView>(R.id.questions_head)?.setTitle("发表分享")
            findViewById<ImageView>(R.id.tvUserxing).setBackgroundResource(R.mipmap.ic_home_check_user_n)
        } else if (mSourceFrom == "1") {
            findViewById<HeadView>(R.id.questions_head)?.setTitle("发表日志")
            findViewById<ImageView>(R.id.tvUserxing).setBackgroundResource(R.mipmap.ic_home_check_user_n)
        } else if (mSourceFrom == "7") {
            findViewById<HeadView>(R.id.questions_head)?.setTitle("提问回复")
            findViewById<RelativeLayout>(R.id.rl_Topic)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_User)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_read)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_bg)?.visibility = View.GONE
            findViewById<EditText>(R.id.etTitle)?.visibility = View.GONE
        } else if (mSourceFrom == "8") {
            findViewById<HeadView>(R.id.questions_head)?.setTitle("编辑日志")
            findViewById<ImageView>(R.id.tvUserxing).setBackgroundResource(R.mipmap.ic_home_check_user_n)
            getData()
        }
        // The publish button goes through SendLog, which validates the form and may upload a video
        // cover before the post itself is sent.
        findViewById<HeadView>(R.id.questions_head)?.setRightText("发布")
        findViewById<HeadView>(R.id.questions_head)?.rightTextView?.click {
            SendLog()
        }
        findViewById<HeadView>(R.id.questions_head)?.rightTextView?.setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<HeadView>(R.id.questions_head)?.rightTextView?.setBackgroundResource(R.drawable.bg_r26_topic_riget)
        findViewById<HeadView>(R.id.questions_head)?.rightTextView?.setPadding(
            DisplayUtil.dp2px(this, 18f),
            DisplayUtil.dp2px(this, 8f),
            DisplayUtil.dp2px(this, 18f),
            DisplayUtil.dp2px(this, 8f)
        )
        // Three columns; the adapter, drag helper and delete listener all work on the same
        // mImagePaths instance.
        val manager: GridLayoutManager = GridLayoutManager(this, 3)
        rvPic.layoutManager = manager
        mAdapter = PicCheckAdapter(0, this, data = mImagePaths)
        rvPic.adapter = mAdapter
        val callback: ItemTouchHelper.Callback = MyItemTouchHelper(this, mImagePaths, mAdapter)
        val helper: ItemTouchHelper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(rvPic)
        mAdapter?.setMoreClickListener(object : PicCheckAdapter.MoreClickListener {
            // Only items added in this session are deleted from storage; items loaded for editing,
            // or the shared cover from the url extra, are kept. The storage key is the URL suffix
            // from "v/" or "i/", the same prefixes getFileName writes. The item is then removed
            // and the add slots are shifted.
            override fun onDeteleClick(position: Int) {
                if (position < mImagePaths.size && position >= 0) {
                    if (mImageEditPaths.contains(mImagePaths[position]) || mUrl == mImagePaths.getOrNull(position)?.imageUrl) {
                        LogHelper.d("编辑时不做删除oss文件")
                    } else {
                        if ((mImagePaths[position].videoUrl).isNotEmpty()) {
                            LogHelper.d(mImagePaths[position].videoUrl.substring(mImagePaths[position].videoUrl.indexOf("v/")))
                        } else {
                            LogHelper.d(mImagePaths[position].imageUrl.substring(mImagePaths[position].imageUrl.indexOf("i/")))
                        }
                        AliyunUploadFile(DeleteClickUploadView()).DeleteFile(
                            "dfwl-mmc-object",
                            if ((mImagePaths[position].videoUrl).isNotEmpty()) mImagePaths[position].videoUrl.substring(
                                mImagePaths[position].videoUrl.indexOf("v/")
                            ) else mImagePaths[position].imageUrl.substring(
                                mImagePaths[position].imageUrl.indexOf("i/")
                            ), 0
                        )
                    }
                    mImagePaths.removeAt(position)
                    mAdapter?.notifyDataSetChanged()
                    setAddImg(mImagePaths)
                }
            }
        })
        // Before the topic picker opens, each topic flag is reset to "0" and set to "1" only if
        // its topicId still has a range in the text, so hand-deleted mentions show as unchecked.
        // mType "#" keeps the inserted text whole.
        rl_Topic.click {
            //@切换弹框时刷新多选状态
            mQTopics.forEach {
                it.isForcedEnd = "0"
                LogHelper.d("点击Topic" + "rangeList = " + etContent.rangeList.size)
                etContent.rangeList.forEach { range ->
                    if (it.topicId == range.id) {
                        it.isForcedEnd = "1"
                    }
                }
            }
            mType = "#"
            showParaDialog("话题", 1, mQTopics)
        }
        // Same flag refresh as the topic row, keyed on objectId, before opening the user picker.
        rl_User.click {
            //@切换弹框时刷新多选状态
            mQUsers.forEach {
                it.isForcedEnd = "0"
                LogHelper.d("点击User" + "rangeList = " + etContent.rangeList.size)
                etContent.rangeList.forEach { range ->
                    if (it.objectId == range.id) {
                        it.isForcedEnd = "1"
                    }
                }
            }
            mType = "@"
            showParaDialog("用户", 2, mQUsers)
        }
        imgAudio.click {
            saveAudio()
        }
        // Runs on mention input. Except in reply mode, a typed "@", full-width "＠" or "#" opens
        // the matching picker with mType "", and "[]" resyncs topic chips. The counter then shows
        // the text length and turns red at 1000 or more.
        etContent.setOnMentionInputListener { str ->
            LogHelper.d("---333---")
            if (mSourceFrom != "7") {
                if (str == "@" || str == "＠") {
                    //@切换弹框时刷新多选状态
                    mQUsers.forEach {
                        it.isForcedEnd = "0"
                        etContent.rangeList.forEach { range ->
                            if (it.objectId == range.id) {
                                it.isForcedEnd = "1"
                            }
                        }

                    }
                    mType = ""
                    showParaDialog("用户", 2, mQUsers)
                } else if (str == "#") {
                    //@切换弹框时刷新多选状态
                    mQTopics.forEach {
                        it.isForcedEnd = "0"
                        etContent.rangeList.forEach { range ->
                            if (it.topicId == range.id) {
                                it.isForcedEnd = "1"
                            }
                        }
                    }
                    mType = ""
                    showParaDialog("话题", 1, mQTopics)
                } else if (str == "[]") {//选择话题标签
                    setTopicChange()
                }
            }
            if ((etContent?.length() ?: 0) > 0) {
                tvNum.text = etContent.length().toString()
                if ((etContent?.length() ?: 0) >= 1000) {
                    tvNum.setTextColor(ContextCompat.getColor(this, R.color.redE51616))
                } else {
                    tvNum.setTextColor(ContextCompat.getColor(this, R.color.gray646380))
                }
            }
        }

        // Hides the clip row and deletes the uploaded clip from storage, except in edit mode when
        // it is the original clip. The list is then emptied and playback stopped.
        imgAudioColse.click {
            rl_audio.visibility = View.INVISIBLE
            if (mQSendAudioLast.size > 0) {
                if (mSourceFrom == "8" && mQSendAudioLast[0].voiceUrl == mAudioUrlEdit) {
                    LogHelper.d("编辑时不做删除语音oss文件")
                } else {
                    AliyunUploadFile(LogUploadView()).DeleteFile(
                        "dfwl-mmc-object",
                        mQSendAudioLast[0].voiceUrl, 0
                    )
                }
            }
            mQSendAudioLast.clear()
            AudioPlayer.getInstance().stopPlay()
        }
        // Toggles playback of the first clip. When starting, playRecord is tried first to resume;
        // if it returns false, startPlay begins from the URL and the progress timer restarts with
        // the clip's duration. A true completion callback resets the icon and the bar.
        imgAudioPaly.click {
            if (mQSendAudioLast.size > 0) {
                if (isPaly) {
                    isPaly = false
                    imgAudioPaly.setImageResource(R.mipmap.ic_q_audio_paly)
                    AudioPlayer.getInstance().pauseRecord()
                    isPause = false
                } else {
                    isPaly = true
                    imgAudioPaly.setImageResource(R.mipmap.ic_q_audio_pause)
                    isPause = true
                    if (!AudioPlayer.getInstance().playRecord()) {
                        //开始播放
                        AudioPlayer.getInstance().startPlay(mQSendAudioLast[0].voiceUrl) {
                            if (it) {
                                LogHelper.d("播放结束4")
                                isPaly = false
                                imgAudioPaly.setImageResource(R.mipmap.ic_q_audio_paly)
                                progress.progress = 0
                                //播放结束
                            } else {
                                LogHelper.d("关闭播放4")
                            }
                        }
                        setProgressrTime(AudioPlayer.getInstance().getDuration().toLong())
                    }
                }
            }
        }
        progress?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seekBar?.isSelected = true
            }

            // Maps the bar's 0–100 position back to a playback offset: progress 40 with a duration
            // of 30000 gives 40 * 300 = 12000. The same value is stored in countDown so the timer
            // continues from there.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.isSelected = false
                countDown = (seekBar?.progress ?: 0) * ((AudioPlayer.getInstance().getDuration() / 100).toInt())
                AudioPlayer.getInstance().palySeekTo(countDown)
            }

        })
        // The chosen visibility comes back through the dialog's listener into isRead and the
        // label.
        rl_read.click {
            showReadDialog(isRead)
        }
        rl_bg.click {
            QueationsSettingActivity.start(this)
        }
        // Both lists are fetched on every open; their observers fill mQUsers and mQTopics.
        getUsers()
        getTopics()
        // The saved background is loaded with both caches off, so a new image saved under the same
        // path is not replaced by a stale copy. A saved opacity string is parsed as an int and
        // applied to a mutated copy of the drawable, so the cached original keeps its own alpha.
        if (!TextUtils.isEmpty(SPUtil.getString("设置背景"))) {
            Glide.with(this)
                .load(SPUtil.getString("设置背景"))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .centerCrop()
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        if (!TextUtils.isEmpty(SPUtil.getString("设置背景透明"))) {
                            val alphaBgDrawable = resource.mutate()
                            alphaBgDrawable.setAlpha(Integer.parseInt(SPUtil.getString("设置背景透明")))
                            findViewById<ImageView>(R.id.img_bg).setImageDrawable(alphaBgDrawable)
                        } else findViewById<ImageView>(R.id.img_bg).setImageDrawable(resource)
                        findViewById<ImageView>(R.id.img_bg).visibility = View.VISIBLE
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        } else findViewById<ImageView>(R.id.img_bg).visibility = View.GONE

        // All nine add slots open the same picker; setAddImg keeps only the slot after the last
        // picture visible and clickable.
        imgAdd1.click {
            addImg()
        }
        imgAdd2.click {
            addImg()
        }
        imgAdd3.click {
            addImg()
        }
        imgAdd4.click {
            addImg()
        }
        imgAdd5.click {
            addImg()
        }
        imgAdd6.click {
            addImg()
        }
        imgAdd7.click {
            addImg()
        }
        imgAdd8.click {
            addImg()
        }
        imgAdd9.click {
            addImg()
        }
        // A local file passed in fileurl is uploaded at once and becomes the first media item.
        if (mFileUrl != null && mFileUrl!!.isNotEmpty()) setReport(mFileUrl as String)

        // A cover URL passed in url becomes the first item without an upload; the delete listener
        // compares against mUrl so removing it never deletes that file from storage.
        if (mUrl != null && mUrl!!.isNotEmpty()) {
            val bean = QUsersBean.QShowUrlData()
            bean.imageUrl = mUrl
            bean.videoUrl = ""
            bean.pathUrl = mUrl
            mImagePathsLast.add(bean)
            mImagePaths.addAll(mImagePathsLast)
            setUrl(mImagePaths)
        }
    }

    /**
     * Places the single add slot after the last picture. Slots imgAdd1–9 sit in rows llAdd1–3 of
     * three; for n pictures the rows up to the one holding slot n+1 are shown and only that slot
     * is visible and clickable. For example, 4 pictures show rows 1 and 2 with imgAdd5 active.
     * With 9 or more all rows are hidden.
     */
    fun setAddImg(mPaths: ArrayList<QUsersBean.QShowUrlData>) {
        if (mPaths.size == 0) {
            llAdd1.visibility = View.VISIBLE
            llAdd2.visibility = View.GONE
            llAdd3.visibility = View.GONE
            imgAdd1.visibility = View.VISIBLE
            imgAdd2.visibility = View.INVISIBLE
            imgAdd3.visibility = View.INVISIBLE
            imgAdd1?.isClickable = true
            imgAdd2?.isClickable = false
            imgAdd3?.isClickable = false
        } else if (mPaths.size == 1) {
            llAdd1.visibility = View.VISIBLE
            llAdd2.visibility = View.GONE
            llAdd3.visibility = View.GONE
            imgAdd1.visibility = View.INVISIBLE
            imgAdd2.visibility = View.VISIBLE
            imgAdd3.visibility = View.INVISIBLE
            imgAdd1?.isClickable = false
            imgAdd2?.isClickable = true
            imgAdd3?.isClickable = false
        } else if (mPaths.size == 2) {
            llAdd1.visibility = View.VISIBLE
            llAdd2.visibility = View.GONE
            llAdd3.visibility = View.GONE
            imgAdd1.visibility = View.INVISIBLE
            imgAdd2.visibility = View.INVISIBLE
            imgAdd3.visibility = View.VISIBLE
            imgAdd1?.isClickable = false
            imgAdd2?.isClickable = false
            imgAdd3?.isClickable = true
        } else if (mPaths.size == 3) {
            llAdd1.visibility = View.VISIBLE
            llAdd2.visibility = View.VISIBLE
            llAdd3.visibility = View.GONE
            imgAdd1.visibility = View.INVISIBLE
            imgAdd2.visibility = View.INVISIBLE
            imgAdd3.visibility = View.INVISIBLE
            imgAdd4.visibility = View.VISIBLE
            imgAdd5.visibility = View.INVISIBLE
            imgAdd6.visibility = View.INVISIBLE
            imgAdd1?.isClickable = false
            imgAdd2?.isClickable = false
            imgAdd3?.isClickable = false
            imgAdd4?.isClickable = true
            imgAdd5?.isClickable = false
            imgAdd6?.isClickable = false
        } else if (mPaths.size == 4) {
            llAdd1.visibility = View.VISIBLE
            llAdd2.visibility = View.VISIBLE
            llAdd3.visibility = View.GONE
            imgAdd1.visibility = View.INVISIBLE
            imgAdd2.visibility = View.INVISIBLE
            imgAdd3.visibility = View.INVISIBLE
            imgAdd4.visibility = View.INVISIBLE
            imgAdd5.visibility = View.VISIBLE
            imgAdd6.visibility = View.INVISIBLE
            imgAdd1?.isClickable = false
            imgAdd2?.isClickable = false
            imgAdd3?.isClickable = false
            imgAdd4?.isClickable = false
            imgAdd5?.isClickable = true
            imgAdd6?.isClickable = false
        } else if (mPaths.size == 5) {
            llAdd1.visibility = View.VISIBLE
            llAdd2.visibility = View.VISIBLE
            llAdd3.visibility = View.GONE
            imgAdd1.visibility = View.INVISIBLE
            imgAdd2.visibility = View.INVISIBLE
            imgAdd3.visibility = View.INVISIBLE
            imgAdd4.visibility = View.INVISIBLE
            imgAdd5.visibility = View.INVISIBLE
            imgAdd6.visibility = View.VISIBLE
            imgAdd1?.isClickable = false
            imgAdd2?.isClickable = false
            imgAdd3?.isClickable = false
            imgAdd4?.isClickable = false
            imgAdd5?.isClickable = false
            imgAdd6?.isClickable = true
        } else if (mPaths.size == 6) {
            llAdd1.visibility = View.VISIBLE
            llAdd2.visibility = View.VISIBLE
            llAdd3.visibility = View.VISIBLE
            imgAdd1.visibility = View.INVISIBLE
            imgAdd2.visibility = View.INVISIBLE
            imgAdd3.visibility = View.INVISIBLE
            imgAdd4.visibility = View.INVISIBLE
            imgAdd5.visibility = View.INVISIBLE
            imgAdd6.visibility = View.INVISIBLE
            imgAdd7.visibility = View.VISIBLE
            imgAdd8.visibility = View.INVISIBLE
            imgAdd9.visibility = View.INVISIBLE
            imgAdd1?.isClickable = false
            imgAdd2?.isClickable = false
            imgAdd3?.isClickable = false
            imgAdd4?.isClickable = false
            imgAdd5?.isClickable = false
            imgAdd6?.isClickable = false
            imgAdd7?.isClickable = true
            imgAdd8?.isClickable = false
            imgAdd9?.isClickable = false
        } else if (mPaths.size == 7) {
            llAdd1.visibility = View.VISIBLE
            llAdd2.visibility = View.VISIBLE
            llAdd3.visibility = View.VISIBLE
            imgAdd1.visibility = View.INVISIBLE
            imgAdd2.visibility = View.INVISIBLE
            imgAdd3.visibility = View.INVISIBLE
            imgAdd4.visibility = View.INVISIBLE
            imgAdd5.visibility = View.INVISIBLE
            imgAdd6.visibility = View.INVISIBLE
            imgAdd7.visibility = View.INVISIBLE
            imgAdd8.visibility = View.VISIBLE
            imgAdd9.visibility = View.INVISIBLE
            imgAdd1?.isClickable = false
            imgAdd2?.isClickable = false
            imgAdd3?.isClickable = false
            imgAdd4?.isClickable = false
            imgAdd5?.isClickable = false
            imgAdd6?.isClickable = false
            imgAdd7?.isClickable = false
            imgAdd8?.isClickable = true
            imgAdd9?.isClickable = false
        } else if (mPaths.size == 8) {
            llAdd1.visibility = View.VISIBLE
            llAdd2.visibility = View.VISIBLE
            llAdd3.visibility = View.VISIBLE
            imgAdd1.visibility = View.INVISIBLE
            imgAdd2.visibility = View.INVISIBLE
            imgAdd3.visibility = View.INVISIBLE
            imgAdd4.visibility = View.INVISIBLE
            imgAdd5.visibility = View.INVISIBLE
            imgAdd6.visibility = View.INVISIBLE
            imgAdd7.visibility = View.INVISIBLE
            imgAdd8.visibility = View.INVISIBLE
            imgAdd9.visibility = View.VISIBLE
            imgAdd1?.isClickable = false
            imgAdd2?.isClickable = false
            imgAdd3?.isClickable = false
            imgAdd4?.isClickable = false
            imgAdd5?.isClickable = false
            imgAdd6?.isClickable = false
            imgAdd7?.isClickable = false
            imgAdd8?.isClickable = false
            imgAdd9?.isClickable = true
        } else {
            llAdd1.visibility = View.GONE
            llAdd2.visibility = View.GONE
            llAdd3.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the topic chip row from the given list, one TextView per topic, colored by its
     * flag. A tap toggles that topic's flag and runs setTopicChange(1, mQTopics) with mType "#",
     * so the text gains or loses that mention.
     */
    fun setTopicItem(list: MutableList<QUsersBean.QUsersData>?) {

        llTopicItem?.removeAllViews()
        list?.forEachIndexed { index, data ->
            val tvTopicItem = TextView(this)
            if (data.isForcedEnd == "1") {
                tvTopicItem.setTextColor(ContextCompat.getColor(this, R.color.topic_color))
                tvTopicItem.setBackgroundResource(R.drawable.sel_r16_topic)
            } else {
                tvTopicItem.setTextColor(ContextCompat.getColor(this, R.color.gray8B8B8B))
                tvTopicItem.setBackgroundResource(R.drawable.sel_r16_gary_f3f3f3)
            }
            tvTopicItem.textSize = 14f
            tvTopicItem.setText(data.topicFormat)
            tvTopicItem.setPadding(
                DisplayUtil.dp2px(this, 9f),
                DisplayUtil.dp2px(this, 6f),
                DisplayUtil.dp2px(this, 9f),
                DisplayUtil.dp2px(this, 5f)
            )
            tvTopicItem.setOnClickListener {
                val len =
                    if (etContent != null && etContent.text != null && etContent.text.toString() != null) {
                        etContent.text.toString().length
                    } else 0
                // Refuses when the text plus this topic's text would pass 1000 characters, e.g.
                // 990 + 12 = 1002; the flag then stays unchanged.
                if (len + (data.topicFormat?.length ?: 0) > 1000) ToastHelper.show("内容字数会超长，请删除部分内容，再重新选择。")
                else {
                    if (TextUtils.isEmpty(data.isForcedEnd) || data.isForcedEnd == "0") {
                        data.isForcedEnd = "1"
                    } else {
                        data.isForcedEnd = "0"
                    }
                    if (data.isForcedEnd == "0") {
                        tvTopicItem.setBackgroundResource(R.drawable.sel_r16_gary_f3f3f3)
                        tvTopicItem.setTextColor(resources.getColor(R.color.gray8B8B8B))
                    } else {
                        tvTopicItem.setBackgroundResource(R.drawable.sel_r16_topic)
                        tvTopicItem.setTextColor(resources.getColor(R.color.topic_color))
                    }
                    mType = "#"
                    //改变期间不刷新话题标签
                    isChange = false
                    setTopicChange(1, mQTopics)
                    isChange = true
                }
            }
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(
                0,
                DisplayUtil.dp2px(this, 8f),
                DisplayUtil.dp2px(this, 12f),
                DisplayUtil.dp2px(this, 8f)
            )
            tvTopicItem.layoutParams = layoutParams
            llTopicItem?.addView(tvTopicItem)
        }
    }

    /**
     * Checks run in this order: title (not in reply mode), body, at least one picture or video
     * (not in reply mode), then a required @ user. Then the post is sent directly when there is no
     * media, after a cover frame upload when the first item is a video, or with the first image as
     * cover.
     */
    fun SendLog() {
        val sLen = findViewById<EditText>(R.id.etTitle).text.toString().length
        if (sLen == 0 && mSourceFrom != "7") {
            ToastHelper.show("请输入标题")
        } else if (etContent.text.toString().length == 0) {
            ToastHelper.show("请输入正文")
        } else if (mImagePaths.size <= 0 && mSourceFrom != "7") {
            ToastHelper.show("请选择图片/视频")
        } else if (getUserNum() && CheckUserShow()) {
            ToastHelper.show("请选择提问对象")
        } else if (mImagePaths.size <= 0) {
            LogHelper.d("1111111")
            SendQuestions()
        } else if (mImagePaths[0].videoUrl != "") {
            LogHelper.d("22222222")
            //视频需先上传封面
            if (mSourceFrom == "8") {//编辑
                if (mCoverUrlEdit == mImagePaths[0]?.pathUrl) {
                    SendQuestions()
                } else saveImg(mImagePaths[0]?.pathUrl ?: "")
            } else {
                saveImg(mImagePaths[0]?.pathUrl ?: "")
            }
        } else {
            LogHelper.d("33333333")
            mCoverUrl = mImagePaths[0].imageUrl
            SendQuestions()
        }
    }

    /**
     * Rebuilds mQSendUsersLast from the @ ranges that match a chosen user and returns true when
     * none match. The list is built again in SendQuestions, so only the count matters here.
     */
    fun getUserNum(): Boolean {
        mQSendUsersLast.clear()
        etContent.rangeList.forEach { range ->
            if (range.type == "@" || range.type == "＠") {
                mQSendUsers.forEach {
                    if (it.objectId == range.id) {
                        val bean = QUsersBean.QSendUsersData()
                        bean.objectId = it.objectId
                        bean.objectType = it.objectType
                        bean.indexNo = range.from
                        bean.nickFormat = range.content
                        mQSendUsersLast.add(bean)
                    }
                }
            }
        }
        return mQSendUsersLast.size <= 0
    }

    /**
     * True when the post must mention a user: an edit of a post whose messageType is "2", or any
     * new post whose source is not "5", "1" or "7".
     */
    fun CheckUserShow(): Boolean {
        return if (mSourceFrom == "8") {
            messageType == "2"
        } else {
            !(mSourceFrom == "5" || mSourceFrom == "1" || mSourceFrom == "7")
        }
    }

    /**
     * Opens the recording dialog once microphone permission is granted. If any permission is
     * denied, a dialog offers a jump to the app's settings page instead.
     */
    fun saveAudio() {
        val autoPermissions = ArrayList<IPermission>()
        autoPermissions.add(PermissionLists.getRecordAudioPermission())
        if (!XXPermissions.isGrantedPermissions(
                this,
                autoPermissions
            )
        ) {
            val permissionInterceptor = CustomPermissionInterceptor()
            permissionInterceptor.apply {
                setTitle("申请获取麦克风权限说明")
                setContent("为方便您发送语音消息，进行摄像和音视频通话，请允许我们访问麦克风。")
            }
            XXPermissions.with(this)
                .permissions(autoPermissions)
                .interceptor(permissionInterceptor)
                .request(object : OnPermissionCallback {
                    override fun onResult(grantedList: MutableList<IPermission>, deniedList: MutableList<IPermission>) {
                        if (deniedList.isEmpty()) showAudioDialog()
                        else DialogFactory.createConfirmDialog(
                            this@QuestionsActivity,
                            "申请获取麦克风权限被拒绝，请到应用设置的权限管理中恢复",
                            "确定",
                            "取消",
                            false
                        ) { dialog, which ->
                            PLVFastPermission.getInstance().jump2Settings(
                                this@QuestionsActivity
                            )
                        }
                    }

                })
        } else showAudioDialog()
    }

    private fun showConfirmDialog(title: String, content: String) {
        if (mTipDialog != null) {
            if (mTipDialog?.isShowing as Boolean) {
                mTipDialog?.dismiss()
            }
        }
        mTipDialog = CustomizeTipDialog(this)
            .setTitle(title)
            .setContent(content)
            .setConfirmListener("确定") {
                it.dismiss()
            }.setCancelListener("取消") {
                it.dismiss()
            }.showDialog()
    }

    /**
     * Builds the request body. Each range in the text is matched by id against the chosen topics
     * or users, and the range start becomes indexNo and the range text the sent name. For example,
     * "hi #Cats" with a range from 3 gives a topic with indexNo 3. Media is numbered from 1 in
     * grid order. Mode selects the field names and the endpoint.
     */
    fun SendQuestions() {
        mQSendTopicsLast.clear()
        mQSendUsersLast.clear()
        etContent.rangeList.forEach { range ->
            if (range.type == "#") {
                mQSendTopics.forEach {
                    if (it.topicId == range.id) {
                        val bean = QUsersBean.QSendTopicData()
                        bean.topicId = it.topicId
                        bean.coverUrl = it.coverUrl
                        bean.topicFormat = range.content
                        bean.indexNo = range.from
                        mQSendTopicsLast.add(bean)
                    }
                }
            } else if (range.type == "@" || range.type == "＠") {
                mQSendUsers.forEach {
                    if (it.objectId == range.id) {
                        val bean = QUsersBean.QSendUsersData()
                        bean.objectId = it.objectId
                        bean.objectType = it.objectType
                        bean.indexNo = range.from
                        bean.nickFormat = range.content
                        mQSendUsersLast.add(bean)
                    }
                }
            }
        }
        mQSendUrl.clear()
        mImagePaths.forEachIndexed { index, data ->
            val bean = QUsersBean.QSendUrlData()
            bean.videoUrl = data.videoUrl
            bean.imageUrl = data.imageUrl
            bean.indexNo = index + 1
            mQSendUrl.add(bean)
        }
        // whoRead is sent in every mode; the remaining fields depend on the mode.
        val param = JSONObject()
        param["whoRead"] = isRead
        if (mSourceFrom == "7") {
            param["messageId"] = mRefrenceId
            param["replyContent"] = etContent.text.toString()
            param["mmcMessageReplyCoverAdd"] = mQSendUrl
            param["mmcMessageReplyVoiceAdd"] = mQSendAudioLast
        } else if (mSourceFrom == "8") {
            param["title"] = findViewById<EditText>(R.id.etTitle).text.toString()
            param["content"] = etContent.text.toString()
            param["sourceFrom"] = sourceFromEdit
            param["refrenceId"] = refrenceIdEdit
            param["coverUrl"] = mCoverUrl
            param["messageId"] = mRefrenceId
            param["mmcMessageMentionEditVos"] = mQSendUsersLast
            param["mmcMessegeTopicEditVos"] = mQSendTopicsLast
            param["mmcMessageVoiceEditVos"] = mQSendAudioLast
            param["mmcMessageCoverEditVos"] = mQSendUrl
        } else {

            param["title"] = findViewById<EditText>(R.id.etTitle).text.toString()
            param["content"] = etContent.text.toString()
            // Source "6" is sent as "5"; other values go through unchanged.
            param["sourceFrom"] = if (mSourceFrom == "6") "5" else mSourceFrom
            param["refrenceId"] = mGoodId
            param["coverUrl"] = mCoverUrl
            param["mmcMessageMentionAddVos"] = mQSendUsersLast
            param["mmcMessegeTopicAddVos"] = mQSendTopicsLast
            param["mmcMessageVoiceVos"] = mQSendAudioLast
            param["mmcMessageCoverAddVos"] = mQSendUrl
            param["showStyle"] = mShowStyle
            param["objectPara"] = mShareData
        }
        // "1", "5", "7" and "8" each have their own endpoint; any other source, including "6",
        // uses the question endpoint.
        val observalbe = when (mSourceFrom) {
            "1" -> {
                RetrofitFactory.getServices(QuestionsApi::class.java).doAskPublishMessage(param)   //发表日志
            }
            "5" -> {
                RetrofitFactory.getServices(QuestionsApi::class.java).doAskKnowledgeMessage(param)   //知识库
            }
            "7" -> {
                RetrofitFactory.getServices(QuestionsApi::class.java).doMmcMessageReply(param)   //提问回复
            }
            "8" -> {
                RetrofitFactory.getServices(QuestionsApi::class.java).doMessageEdit(param)  //编辑
            }
            else -> {
                RetrofitFactory.getServices(QuestionsApi::class.java).doAskQuestionsMessage(param)   //其他
            }
        }
        HttpConnect.networkRequest(observalbe, SendQuestionsObserver(this))
    }

    fun getUsers() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).getMessageUsers(""),
            QuestionsActivityGetUsersObserver(this)
        )
    }

    fun getTopics() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).getMmcTopics(""),
            GetTopicsObserver(this)
        )
    }

    /**
     * Loads the post given by refrenceId for editing; the result goes to
     * QuestionsActivityGetDataObserver.
     */
    fun getData() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .getMsgCurtUserEdit(mRefrenceId),
            QuestionsActivityGetDataObserver(this)
        )
    }

    /**
     * Fills the form from a saved post. Chosen topics and users are seeded from its mention lists.
     * Each media item gets pathUrl set to its image URL, or its video URL when there is no image.
     * The first item's URL is remembered as mCoverUrlEdit, and each item goes into both
     * mImagePaths and mImageEditPaths.
     */
    fun setEditData(bean: QuestionEditDetailBean.Data) {
        findViewById<EditText>(R.id.etTitle).setText(
            if (bean.title != null) bean.title else ""
        )
        etContent.setText(if (bean.content != null) bean.content else "")
        sourceFromEdit = bean.sourceFrom ?: ""
        refrenceIdEdit = bean.refrenceId ?: ""
        mCoverUrl = bean.coverUrl ?: ""
        messageType = bean.messageType ?: ""
        if (messageType=="2"){
            findViewById<ImageView>(R.id.tvUserxing).setBackgroundResource(R.mipmap.ic_home_check_user_p)
        }
        isRead = bean.whoRead ?: 1
        if (isRead == 1) {
            findViewById<TextView>(R.id.tvRead).text = "给谁看[所有人]"
        } else if (isRead == 2) {
            findViewById<TextView>(R.id.tvRead).text = "给谁看[自己看]"
        } else if (isRead == 3) {
            findViewById<TextView>(R.id.tvRead).text = "给谁看[关注我的]"
        }

        if (bean.mmcMessegeTopicEditVos != null && !CollectionUtils.isNullOrEmpty(bean.mmcMessegeTopicEditVos)) {
            mQSendTopics.addAll(bean.mmcMessegeTopicEditVos!!)
        }
        if (bean.mmcMessageMentionEditVos != null && !CollectionUtils.isNullOrEmpty(bean.mmcMessageMentionEditVos)) {
            mQSendUsers.addAll(bean.mmcMessageMentionEditVos!!)
        }
        if (bean.mmcMessageCoverEditVos != null && !CollectionUtils.isNullOrEmpty(bean.mmcMessageCoverEditVos)) {
            bean.mmcMessageCoverEditVos?.forEachIndexed { index, data ->
                if (data.imageUrl.isNullOrEmpty()) {
                    data.pathUrl = data.videoUrl
                    if (index == 0) {
                        mCoverUrlEdit = data.videoUrl
                    }
                } else {
                    data.pathUrl = data.imageUrl
                    if (index == 0) {
                        mCoverUrlEdit = data.imageUrl
                    }
                }
                mImagePaths.add(data)
                mImageEditPaths.add(data)
            }
            setUrl(mImagePaths)
        }

        if (bean.mmcMessageVoiceEditVos != null && !CollectionUtils.isNullOrEmpty(bean.mmcMessageVoiceEditVos)) {
            mQSendAudioLast.addAll(bean.mmcMessageVoiceEditVos!!)
            // The stored length is shown followed by a double quote, the same seconds mark
            // setAudioVISIBLE writes.
            findViewById<TextView>(R.id.tvProgressInfo).text =
                bean.mmcMessageVoiceEditVos!![0].length + "\""
            rl_audio.visibility = View.VISIBLE
            mAudioUrlEdit = bean.mmcMessageVoiceEditVos!![0].voiceUrl
        } else rl_audio.visibility = View.INVISIBLE

        // Recolors each saved mention from indexNo to indexNo plus its text length. If a saved
        // index does not fit the content, setSpan throws and the catch shows the plain content
        // instead.
        try {
            val mentionNameStrings = ArrayList<String>()
            val mentionIdStrings = ArrayList<String>()
            val builder = SpannableStringBuilder()
            builder.append(if (bean.content != null) bean.content else "")//将要设置的内容设置到 SpannableStringBuilder 中
            val rangeList2 = ArrayList<TMentionEditText.Range>()
            bean.mmcMessageMentionEditVos?.forEach {
                mentionIdStrings.add(it.objectId)
                mentionNameStrings.add(it.nickFormat)
                val clickSpan = ForegroundColorSpan(resources.getColor(R.color.blueBF47F7))
                builder.setSpan(
                    clickSpan,
                    it.indexNo,
                    it.indexNo + (if (it.nickFormat != null) it.nickFormat.length else 0),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                rangeList2.add(
                    TMentionEditText.Range(
                        it.indexNo,
                        it.indexNo + (if (it.nickFormat != null) it.nickFormat.length else 0),
                        "@",
                        it.nickFormat,
                        it.objectId
                    )
                )
                LogHelper.d("加入rangeList = " + etContent.rangeList.size)
                LogHelper.d(
                    "加入rangeList = " + it.indexNo + "--" + (it.indexNo + (if (it.nickFormat != null) it.nickFormat.length else 0)) + "--" +
                            "@--" + it.nickFormat + "--" + it.objectId
                )
            }
            bean.mmcMessegeTopicEditVos?.forEach {
                mentionIdStrings.add(it.topicId)
                mentionNameStrings.add(it.topicFormat)
                val clickSpan = ForegroundColorSpan(resources.getColor(R.color.blueBF47F7))
                builder.setSpan(
                    clickSpan,
                    it.indexNo,
                    it.indexNo + (if (it.topicFormat != null) it.topicFormat.length else 0),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                rangeList2.add(
                    TMentionEditText.Range(
                        it.indexNo,
                        it.indexNo + (if (it.topicFormat != null) it.topicFormat.length else 0),
                        "#",
                        it.topicFormat,
                        it.topicId
                    )
                )
            }
            // The id-to-name map is passed before setText, so it is in place when the styled text
            // is set; getDisplayAtNameMap also overwrites displayInputString here.
            if (mentionIdStrings.size > 0) {
                etContent.setMentionMap(
                    getDisplayAtNameMap(
                        mentionIdStrings,
                        mentionNameStrings
                    )
                )
            }
            etContent.setText(builder)
            etContent.setSelection(builder.length)
            LogHelper.d("加入完rangeList = " + etContent.rangeList.size)
        } catch (e: Exception) {
            etContent.setText(if (bean.content != null) bean.content else "")
            etContent.setSelection(bean.content?.length ?: "".length)
        }
    }

    /**
     * The dialog reports a local recording path and length, which sendAmr uploads; any open dialog
     * is dismissed first so only one exists.
     */
    private fun showAudioDialog() {
        if (mAudioDialog != null) {
            if (mAudioDialog?.isShowing as Boolean) {
                mAudioDialog?.dismiss()
            }
        }
        mAudioDialog = BottomQuestionsAudioDialog(this)
            .setParamListener(object : BottomQuestionsAudioDialog.ParamChangeListener {
                override fun paraChange(url: String, length: Int) {
                    LogHelper.d("回调url=" + url)
                    sendAmr(url, length)
                }
            })
        mAudioDialog?.show()
    }

    /**
     * The picker returns the updated list and the chosen name. The same 1000-character guard
     * applies before setTopicChange syncs the text; topic changes also rebuild the chip row.
     */
    private fun showParaDialog(title: String, type: Int, list: MutableList<QUsersBean.QUsersData>) {
        if (mParaDialog != null) {
            if (mParaDialog?.isShowing as Boolean) {
                mParaDialog?.dismiss()
            }
        }
        mParaDialog = BottomQuestionsDialog(this).setTitle(title).setType(type).setData(list)
            .setParamListener(object : BottomQuestionsDialog.ParamChangeListener {
                override fun paraChange(list: MutableList<QUsersBean.QUsersData>?, name: String) {
                    val len =
                        if (etContent != null && etContent.text != null && etContent.text.toString() != null) {
                            etContent.text.toString().length
                        } else 0
                    if (len + name.length > 1000) ToastHelper.show("内容字数会超长，请删除部分内容，再重新选择。")
                    else {
                        setTopicChange(type, list)
                        if (type == 1) {
                            setTopicItem(list)
                        }
                    }
                }
            })
        mParaDialog?.show()
    }

    /**
     * Syncs text with a picker list (type 1 topics, 2 users). The chosen list of that type is
     * cleared and its ranges marked hidden, others shown. Each flagged item is re-added and either
     * reshows its existing range or is queued for insertion. Hidden ranges are then deleted and
     * queued names inserted at the cursor. Example: text has #A and #B, the user unticks B and
     * ticks C: A stays, B is removed, C is inserted.
     */
    fun setTopicChange(type: Int, list: List<QUsersBean.QUsersData>?) {
        val keyStrings = ArrayList<String>()
        val valueStrings = ArrayList<String>()

        if (type == 1) mQSendTopics.clear()//话题
        else if (type == 2) mQSendUsers.clear()//用户
        etContent.rangeList.forEach { range ->
            if (type == 1 && range.type == "#") {
                range.isShow = false
            } else if (type == 2 && (range.type == "@" || range.type == "＠")) {
                range.isShow = false
            } else {
                range.isShow = true
            }
        }
        list?.forEach {
            if (type == 1) {
                if (it.isForcedEnd == "1") {
                    val bean = QUsersBean.QSendTopicData()
                    bean.topicId = it.topicId
                    bean.coverUrl = it.imageUrl
                    bean.topicFormat = it.topicFormat
                    mQSendTopics.add(bean)
                    var s = false
                    etContent.rangeList.forEach { range ->
                        if (range.id == it.topicId) {
                            range.isShow = true
                            s = true
                        }
                    }
                    if (!s) {
                        keyStrings.add(it.topicId)
                        valueStrings.add(it.topicFormat)
                    }
                }
            } else if (type == 2) {
                if (it.isForcedEnd == "1") {
                    val bean = QUsersBean.QSendUsersData()
                    bean.objectId = it.objectId
                    bean.objectType = it.objectType
                    bean.nickFormat = it.nameFormat
                    mQSendUsers.add(bean)
                    var s = false
                    etContent.rangeList.forEach { range ->
                        if (range.id == it.objectId) {
                            range.isShow = true
                            s = true
                        }
                    }
                    if (!s) {
                        keyStrings.add(it.objectId)
                        // Users are inserted with codeFormat while the send bean keeps nameFormat
                        // as nickFormat.
                        valueStrings.add(it.codeFormat)
                    }
                }
            }
        }
        LogHelper.d("话题" + mQSendTopics.size + "用户" + mQSendUsers.size)
        // Copy first, because deteleData changes etContent's text and ranges during the loop.
        rangeList.clear()
        rangeList.addAll(etContent.rangeList)
        LogHelper.d("rangeList---" + etContent.rangeList.size)
        rangeList.forEachIndexed { index, range ->
            LogHelper.d("rangeList---" + range.content)
            //先删除
            if (!range.isShow) {
                LogHelper.d("数据detele" + range.from + "---" + range.to + "---" + range.id + "---" + range.content + "---" + index)
                deteleData(range.from, range.to, range.id, index)
            }
        }
        //增加到相应位置
        if (keyStrings.size > 0) {
            updateInputText(keyStrings, valueStrings, mType)
        }
    }

    /**
     * Called when the text reports "[]". Counts topics flagged before this call, then recomputes
     * every flag from the ranges still in the text. When some were flagged and that count differs
     * from the number of ranges (of any type), the chip row is redrawn unless a chip tap is in
     * progress. Example: 2 flagged, one topic deleted by hand, 1 range left, 2 ≠ 1, so the chips
     * are redrawn.
     */
    fun setTopicChange() {
        var topNum = 0//用户记录话题多少选中
        mQTopics.forEach {
            if (it.isForcedEnd == "1") {
                topNum++
            }
            //@切换弹框时刷新多选状态
            it.isForcedEnd = "0"
            etContent.rangeList.forEach { range ->
                if (it.topicId == range.id) {
                    it.isForcedEnd = "1"
                }
            }
        }
        //选中的上传个数 和 控件话题数量不一致时 就刷新
        if (topNum > 0) {
            if (etContent == null || etContent.rangeList == null || topNum != etContent.rangeList.size) {
                if (isChange) setTopicItem(mQTopics)
            }
        }
    }

    /**
     * Opens on the current visibility; the chosen type and its label are written back through the
     * listener.
     */
    private fun showReadDialog(type: Int) {
        if (mReadDialog != null) {
            if (mReadDialog?.isShowing as Boolean) {
                mReadDialog?.dismiss()
            }
        }
        mReadDialog = BottomQuestionsReadDialog(this).setType(type)
            .setParamListener(object : BottomQuestionsReadDialog.ParamChangeListener {
                override fun paraChange(type: Int, name: String) {
                    isRead = type
                    findViewById<TextView>(R.id.tvRead).text = name
                }
            })
        mReadDialog?.show()
    }

    private fun showAuthenticationDialog() {
        if (mAuthenticationDialog != null) {
            if (mAuthenticationDialog?.isShowing as Boolean) {
                mAuthenticationDialog?.dismiss()
            }
        }
        mAuthenticationDialog = AuthenticationDialog(this)
            .setConfirmListener {
                AuthenticationActivity.start(this)
                it.dismiss()
            }.showDialog()
    }

    /**
     * Request code 188 is the one OpenFile starts the picker with. Each picked file is uploaded
     * using its compressed path when present, else its real path, else its path. One IntRef
     * counter, the selection and the loading bar are shared by every upload callback of the batch.
     * The bar is shown only when something was picked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 188 && resultCode == RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            val bar = DialogLoadingFile(this)
            val number = Ref.IntRef()//上传图片个数
            if (selectList?.size ?: 0 > 0) {
                bar.setTip("正在上传文件中...")
                bar.show()
                mImagePathsLast.clear()
            }
            selectList?.forEachIndexed { index, it ->
                LogHelper.d("链接--" + it.path + "--" + it.realPath + "--" + it.compressPath)
                AliyunUploadFile(ActivityResultUploadView(number, selectList, bar, this, it)).UploadFile(
                    "dfwl-mmc-object",
                    getFileName(it.compressPath ?: (it.realPath ?: it.path), index),
                    it.compressPath ?: (it.realPath ?: it.path),
                    0
                )
            }
        }
    }

    /**
     * Uploads one local file as the first media item behind a loading bar; the callback receives
     * the bar so it can close it.
     */
    fun setReport(fileUrl: String) {
        val bar = DialogLoadingFile(this)
        bar.setTip("正在上传文件中...")
        bar.show()
        mImagePathsLast.clear()
        AliyunUploadFile(ReportUploadView(bar, fileUrl, this)).UploadFile(
            "dfwl-mmc-object",
            getFileName(fileUrl, 0),
            fileUrl,
            0
        )

    }

    /**
     * Posts to the UI thread so callers need not be on it.
     */
    fun setUrl(mPathsUrl: ArrayList<QUsersBean.QShowUrlData>) {
        LogHelper.d("链接mPathsUrl--" + mPathsUrl.size)
        runOnUiThread {
            mAdapter?.setList(mPathsUrl)
            setAddImg(mPathsUrl)
        }
    }

    /**
     * Shows the clip row after a recording; length is divided by 1000 with integer division, so
     * 15300 shows as 15".
     */
    fun setAudioVISIBLE(length: Int) {
        runOnUiThread {
            rl_audio.visibility = View.VISIBLE
            tvProgressInfo.text = (length / 1000).toString() + "\""
            imgAudioPaly.setImageResource(R.mipmap.ic_q_audio_paly)
            progress.progress = 0
        }
    }

    /**
     * Builds the storage key: a prefix by MIME type ("v/" for video, "i/" for image, "amr/"
     * otherwise), then the date, the user code, a generated id and the file extension. The delete
     * listener relies on the "v/" and "i/" prefixes to cut the key back out of a stored URL.
     */
    fun getFileName(url: String, position: Int): String {
        val file = File(url)
        var key = ""
        val video = FileUtils.getMIMEType(file).startsWith("video")
        if (video) {
            key = "v/" + DateUtil.getYMD() +
                    SPUtil.getUserAssistCode() + CommonUtil.getMyUUIDImg() +
                    FileUtils.getFileType(file.name)
        } else key = if (FileUtils.getMIMEType(file).startsWith("image")) {
            "i/" + DateUtil.getYMD() +
                    SPUtil.getUserAssistCode() + CommonUtil.getMyUUIDImg() +
                    FileUtils.getFileType(file.name)
        } else {
            "amr/" + DateUtil.getYMD() +
                    SPUtil.getUserAssistCode() + CommonUtil.getMyUUIDImg() +
                    FileUtils.getFileType(file.name)
        }
        return key
    }

    /**
     * True when the file's MIME type starts with "video".
     */
    fun getFileNameType(url: String): Boolean {
        return FileUtils.getMIMEType(File(url)).startsWith("video")
    }

    /**
     * A recording that is neither video nor image gets the "amr/" key prefix; the callback
     * receives the length for the clip row.
     */
    fun sendAmr(urlpath: String, length: Int) {
        AliyunUploadFile(SendAmrUploadView(length, this)).UploadFile(
            "dfwl-mmc-object",
            getFileName(
                urlpath, 0
            ), urlpath, 0
        )
    }

    /**
     * Inserts the names for the given ids at the cursor and recolors every range.
     * getDisplayAtNameMap refills displayInputString, which is what gets inserted. Nothing happens
     * with no ids or no cursor.
     */
    fun updateInputText(
        ids: ArrayList<String>,
        names: ArrayList<String>,
        type: String
    ) {
        if (ids.isEmpty()) return
        if (findViewById<EditText>(R.id.etContent) == null) return
        val displayAtNameMap: Map<String, String> = getDisplayAtNameMap(ids, names)
        etContent.setMentionMap(displayAtNameMap)
        val selectionEnd = etContent.getSelectionEnd()
        if (selectionEnd == -1) {
            return
        }
        // When the trigger was typed, e.g. "#" followed by picking "#Cats#", only "Cats#" is
        // inserted so the typed "#" is reused.
        if (type == "") {
            displayInputString =
                displayInputString.substring(1, displayInputString.length)
        }
        var s = etContent.text!!.insert(
            selectionEnd,
            displayInputString
        ).toString()
        //添加样式
        val builder = SpannableStringBuilder()
        builder.append(s)//将要设置的内容设置到 SpannableStringBuilder 中
        // Spans are rebuilt on a fresh builder because setText replaces the whole text; ranges are
        // read from etContent after the insert.
        etContent.rangeList.forEach { range ->
            val type = range.type == "#"
            val clickSpan = ForegroundColorSpan(resources.getColor(R.color.blueBF47F7))
            builder.setSpan(
                clickSpan,
                range.from,
                range.to,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        etContent.setText(builder)
        etContent?.setSelection(selectionEnd + displayInputString.length)
        LogHelper.d("rangeList---updateInputText--" + etContent.rangeList.size)
    }

    private fun updateAtUserInfoMap(
        mNameList: ArrayList<String>,
        mIdList: ArrayList<String>
    ) {
        displayInputString = ""
        for (i in mIdList.indices) {
            displayInputString += mNameList[i]
        }
    }

    /**
     * Pairs ids with names by index, so both lists must have the same length; a repeated id keeps
     * the last name. It also rebuilds displayInputString as all names joined, e.g. ["#A#", "#B#"]
     * gives "#A##B#".
     */
    private fun getDisplayAtNameMap(
        mIdList: ArrayList<String>,
        mNameList: ArrayList<String>
    ): Map<String, String> {
        val hashMap: MutableMap<String, String> =
            HashMap<String, String>()
        displayInputString = ""
        for (i in mIdList.indices) {
            val id = mIdList[i]
            val name = mNameList[i]
            hashMap[id] = name
            displayInputString += mNameList[i]
            LogHelper.d("数据--" + mNameList[i] + "-----" + displayInputString)
        }
        return hashMap
    }

    /**
     * Cuts characters from..to out of the text and drops the id from mentionList. The text is set
     * twice: once plain so the edit text updates its ranges, then again with every remaining range
     * recolored. The cursor goes to the end.
     */
    fun deteleData(from: Int, to: Int, id: String, position: Int) {
        val removeRange = etContent.text!!.removeRange(from, to)
        if (etContent.mentionList.containsKey(id)) {
            etContent.mentionList.remove(id)
        } else LogHelper.d("mentionList找不到---$id")
        etContent.setText(removeRange)
        //更新样式
        val builder = SpannableStringBuilder()
        builder.append(removeRange)//将要设置的内容设置到 SpannableStringBuilder 中
        LogHelper.d("rangeList---" + etContent.rangeList.size)
        etContent.rangeList.forEach { range ->
            val type = range.type == "#"
            val clickSpan = ForegroundColorSpan(resources.getColor(R.color.blueBF47F7))
            builder.setSpan(
                clickSpan,
                range.from,
                range.to,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            LogHelper.d("数据--it.from=" + range.from + "--it.to=" + range.to)
        }
        etContent.setText(builder)
        etContent?.setSelection(builder.length)
    }

    /**
     * Drives the progress bar. Any running timer is disposed and countDown reset. intervalRange
     * then ticks once a second from the first tick; while playing each tick adds 1000 and sets the
     * bar to countDown divided by one hundredth of count. Example: count 30000, after 3 ticks
     * countDown is 3000 and the bar shows 3000 / 300 = 10. It stops once countDown reaches count.
     */
    fun setProgressrTime(count: Long) {
        mDisposable?.dispose()
        countDown = 0
        mDisposable =
            Flowable.intervalRange(
                0,
                count,
                0,
                1,
                TimeUnit.SECONDS
            )
                .onBackpressureDrop().subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()
                ).doOnNext { //每次发送数字前的动作
                    if (countDown >= count) {
                        mDisposable?.dispose()
                    }
                    if (isPause) {
                        countDown = countDown + 1000
                        if (isPaly) progress?.progress =
                            (countDown / (count / 100)).toInt()
                    }
                    LogHelper.d("计时=" + countDown.toString())
                }.doOnComplete { //发送数据结束时的动作
                    mDisposable?.dispose()
                    LogHelper.d("时间结束doOnComplete")
                }.subscribe()
    }

    /**
     * Receives background changes on the main thread. An empty name clears the background.
     * "设置背景透明" parses name as an alpha and is ignored while no background drawable is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        if (event.status == "设置背景") {
            if (TextUtils.isEmpty(event.name)) {
                findViewById<RelativeLayout>(R.id.rl_question_bg).setBackgroundResource(R.color.white)
                findViewById<ImageView>(R.id.img_bg).visibility = View.GONE
            } else {
                Glide.with(this)
                    .load(event.name)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            findViewById<ImageView>(R.id.img_bg)
                                .setImageDrawable(resource)
                            findViewById<ImageView>(R.id.img_bg).visibility = View.VISIBLE
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }
        } else if (event.status == "设置背景透明") {
            if (findViewById<ImageView>(R.id.img_bg).drawable == null) return
            val alphaBgDrawable = findViewById<ImageView>(R.id.img_bg).drawable.mutate()
            alphaBgDrawable.setAlpha(Integer.parseInt(event.name))
            findViewById<ImageView>(R.id.img_bg).setImageDrawable(alphaBgDrawable)
        }
    }

    /**
     * Asks for storage permission, then grabs and uploads a cover frame from the given video path;
     * denial offers the settings page.
     */
    fun saveImg(url: String) {
        val autoPermissions = ArrayList<IPermission>()
        autoPermissions.add(PermissionLists.getWriteExternalStoragePermission())
        autoPermissions.add(PermissionLists.getReadExternalStoragePermission())
        if (!XXPermissions.isGrantedPermissions(
                this,
                autoPermissions
            )
        ) {
            val permissionInterceptor = CustomPermissionInterceptor()
            permissionInterceptor.apply {
                setTitle("申请获取存储权限说明")
                setContent("为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。")
            }
            XXPermissions.with(this)
                .permissions(autoPermissions)
                .interceptor(permissionInterceptor)
                .request(object : OnPermissionCallback {
                    override fun onResult(grantedList: MutableList<IPermission>, deniedList: MutableList<IPermission>) {
                        if (deniedList.isEmpty()) downloadImg(url)
                        else DialogFactory.createConfirmDialog(
                            this@QuestionsActivity,
                            "申请获取存储权限被拒绝，请到应用设置的权限管理中恢复",
                            "确定",
                            "取消",
                            false
                        ) { dialog, which ->
                            PLVFastPermission.getInstance().jump2Settings(
                                this@QuestionsActivity
                            )
                        }
                    }

                })
        } else downloadImg(url)
    }

    /**
     * Needs storage and camera permission before the gallery opens; the current list is passed so
     * the picker can limit how many more items fit.
     */
    fun addImg() {
        val autoPermissions = ArrayList<IPermission>()
        autoPermissions.add(PermissionLists.getWriteExternalStoragePermission())
        autoPermissions.add(PermissionLists.getReadExternalStoragePermission())
        autoPermissions.add(PermissionLists.getCameraPermission())
        if (!XXPermissions.isGrantedPermissions(
                this,
                autoPermissions
            )
        ) {
            val permissionInterceptor = CustomPermissionInterceptor()
            permissionInterceptor.apply {
                setTitle("申请获取存储、相机权限说明")
                setContent("为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。\n为方便您拍摄照片或视频以发送给朋友，以及进行视频通话，请允许我们访问摄像头。")
            }
            XXPermissions.with(this)
                .permissions(autoPermissions)
                .interceptor(permissionInterceptor)
                .request(object : OnPermissionCallback {
                    override fun onResult(grantedList: MutableList<IPermission>, deniedList: MutableList<IPermission>) {
                        if (deniedList.isEmpty()) OpenFile(mImagePaths)
                        else DialogFactory.createConfirmDialog(
                            this@QuestionsActivity,
                            "申请获取存储、相机权限被拒绝，请到应用设置的权限管理中恢复",
                            "确定",
                            "取消",
                            false
                        ) { dialog, which ->
                            PLVFastPermission.getInstance().jump2Settings(
                                this@QuestionsActivity
                            )
                        }
                    }

                })
        } else OpenFile(mImagePaths)
    }

    /**
     * Takes a frame from the local video with MediaMetadataRetriever, saves it to the gallery and
     * uploads it as cover. If the file is missing or saving returns "", only a log line is written
     * and the post is not sent.
     */
    fun downloadImg(url: String) {
        var file = File(url)
        if (file.exists()) {
            LogHelper.d(
                "文件存在"
            );
            val media = MediaMetadataRetriever()
            media.setDataSource(file.absolutePath)
            val bitmap: Bitmap? = media.frameAtTime
            media.release()
            val path = ImageUtils.saveImageToGallery(
                this@QuestionsActivity,
                bitmap,
                false,
                "DfwlVideoPic"
            )
            if (path != "") {
                LogHelper.d("视频封面上传$path");
                sendVideoPic(path)
            } else LogHelper.d("文件保存失败");
        } else {
            LogHelper.d("文件不存在");
        }
    }

    /**
     * On success the uploaded frame becomes mCoverUrl and the post is sent; on failure the error
     * is shown and nothing is sent.
     */
    fun sendVideoPic(urlpath: String) {
        AliyunUploadFile(object : AliyunUploadFile.AliyunUploadView {
            override fun UploadSuccess(url: String) {
                LogHelper.d("链接Uploaddefeated-oss-sendVideoPic-$url")
                mCoverUrl = url
                SendQuestions()
            }

            override fun Uploaddefeated(error: String) {
                ToastHelper.show(error.toString())
                LogHelper.d("链接Uploaddefeated-oss--$error")
            }
        }).UploadFile(
            "dfwl-mmc-object",
            getFileName(
                urlpath, 0
            ), urlpath, 0
        )
    }

    /**
     * Caps media at 9: with 3 items already chosen, at most 6 more can be picked. With 9 or more a
     * toast is shown instead. Results come back to onActivityResult under code 188.
     */
    fun OpenFile(data: MutableList<QUsersBean.QShowUrlData>) {
        if (data.size > 8) ToastHelper.show("您最多只能选择9个图片/视频")
        else PictureSelector.create(this)
            .openGallery(PictureMimeType.ofAll())
            .imageEngine(GlideEngine.createGlideEngine())
            .maxSelectNum(9 - data.size)
            .maxVideoSelectNum(9 - data.size)
            .imageSpanCount(4)
            .isWithVideoImage(true)
            .isCompress(true)
            .filterMaxFileSize(20480L)
            .minimumCompressSize(200)//小于200kb的图片不压缩
            .forResult(188)
    }

    /**
     * Stops playback whenever the screen loses focus.
     */
    override fun onPause() {
        super.onPause()
        AudioPlayer.getInstance().stopPlay();
    }

    /**
     * Stops the progress timer so it cannot touch views after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mDisposable != null) {
            if (!(mDisposable?.isDisposed as Boolean)) {
                mDisposable?.dispose()
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, sourceFrom: String, refrenceId: String, fileurl: String) {
            val starter = Intent(context, QuestionsActivity::class.java)
            starter.putExtra("sourceFrom", sourceFrom)
            starter.putExtra("refrenceId", refrenceId)
            starter.putExtra("fileurl", fileurl)
            context.startActivity(starter)
        }

        /**
         * Full form used for shares, adding the display style, share payload and a cover URL that
         * onCreate places first in the grid.
         */
        @JvmStatic
        fun start(
            context: Context,
            sourceFrom: String,
            refrenceId: String,
            fileurl: String,
            showStyle: Int,
            shareData: String,
            url: String
        ) {
            val starter = Intent(context, QuestionsActivity::class.java)
            starter.putExtra("sourceFrom", sourceFrom)
            starter.putExtra("refrenceId", refrenceId)
            starter.putExtra("fileurl", fileurl)
            starter.putExtra("showStyle", showStyle)
            starter.putExtra("shareData", shareData)
            starter.putExtra("url", url)
            context.startActivity(starter)
        }
    }
}
