/*
 * Holds the answer editor for a set of essay questions, keeping one text-plus-images draft per
 * question and syncing it to the server. setAnswerList seeds the drafts from server beans, and
 * setCurAnswer saves the shown question before swapping the editor and image grid to another.
 * doEssaySaveStuAnswer sends the editor text for the question at mCurPosition. Images are picked
 * with PictureSelector, uploaded through AliyunUploadFile from onActivityResult, then registered
 * one by one with doEssaySaveStuAnswerImg, whose reply stores the image id a later delete needs.
 * mType picks the endpoint family for each request, and EventBus carries word counts, closing and
 * keyboard state out of the fragment and font size into it.
 */
package com.app.dfjy.std.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.PicCheckSlAdapter
import com.app.dfjy.std.apiurl.ExamApi
import com.app.dfjy.std.apiurl.MeApi
import com.app.dfjy.std.bean.ExerciseSlAnswerBean
import com.app.dfjy.std.bean.ExerciseSlAnswerImgBean
import com.app.dfjy.std.bean.ExerciseSlAnwserBean
import com.app.dfjy.std.bean.ExerciseSlImgBean
import com.app.dfjy.std.bean.StringDataBean
import com.app.dfjy.std.bean.SucEventBean
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.CommonUtil
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.FileUtils
import com.app.dfjy.std.utils.GlideEngine
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.plv.foundationsdk.permission.PLVFastPermission
import kotlinx.android.synthetic.main.fragment_exam_question_save.*
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response
import java.io.File
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref

class ExamQuestionSaveFragment : BaseFragment() {

    /**
     * Read from the arguments bundle that newInstance fills, defaulting to "1"; "3", and "4" or
     * "5", each route every save, image and delete request to their own endpoint, and any other
     * value uses the essay endpoints.
     */
    val mType by lazy { requireArguments().getString("type", "1") }
    /**
     * Local drafts keyed by question index as a string ("0", "1", ...), each holding the text and
     * images last shown for that question; setCurAnswer writes the outgoing question here and
     * reads the incoming one back.
     */
    var mQuestionSave = mutableMapOf<String, ExerciseSlAnwserBean?>()
    /**
     * Server-side answer beans in question order; only their ids are read when building request
     * bodies, looked up by mCurPosition, so an empty list makes every text save skip.
     */
    var mQuestion = mutableListOf<ExerciseSlAnswerBean?>()
    /**
     * Images of the question now shown; the adapter is built on this same list and setUrl hands it
     * back to the adapter, so changes here are what the grid draws.
     */
    var mImagePaths = ArrayList<ExerciseSlAnswerImgBean>()
    /**
     * Cleared at the start of each upload batch in onActivityResult.
     */
    var mImagePathsLast = ArrayList<ExerciseSlAnswerImgBean>()
    private var mAdapter: PicCheckSlAdapter? = null
    /**
     * Mirror of the editor text for the shown question. It is set before every setText call so the
     * text watcher sees no change and posts no extra word-count event.
     */
    private var mContent = ""
    /**
     * Index of the shown question as a string; it is both the key into mQuestionSave and the index
     * into mQuestion, so it must stay numeric for the toInt calls.
     */
    private var mCurPosition = "0"

    companion object{
        /**
         * Stores type under the "type" key that mType reads lazily, so the value is only read once
         * the fragment is attached with its arguments.
         */
        fun newInstance(type: String): ExamQuestionSaveFragment {
            val args = Bundle()
            args.putString("type", type)
            val fragment = ExamQuestionSaveFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    override fun initView() {
        super.initView()

        // Registering here makes EventBus deliver the last sticky font-size event at once;
        // onDestroy unregisters.
        EventBus.getDefault().register(this)

        rvPic.layoutManager = GridLayoutManager(context, 2)
        // Passes mImagePaths itself, so the adapter and the fragment share one list.
        mAdapter = PicCheckSlAdapter(2, context, R.layout.item_pic_only_check_sl, mImagePaths)
        rvPic.adapter = mAdapter
        mAdapter?.setMoreClickListener(object : PicCheckSlAdapter.MoreClickListener{
            override fun onDeteleClick(position: Int) {
                // Guards against stale positions from a click that lands after the list changed.
                if (position<mImagePaths.size && position>=0){
                    val answerUrl =  mImagePaths.getOrNull(position)?.answerUrl
                    LogHelper.d("answerUrl=${answerUrl}")
                    // Only URLs containing "essay" are treated as stored objects and removed from
                    // the bucket.
                    if (mImagePaths.getOrNull(position)?.answerUrl?.contains("essay") == true) {
                        LogHelper.d("5555555555---------")

                        val upFile = AliyunUploadFile(OnDeleteClickUploadListener())
                        // Cuts the URL down to the object key starting at "essay/i/", the same
                        // prefix getFileName builds; for a URL ending ".../essay/i/x.jpg" the key
                        // is "essay/i/x.jpg".
                        val answerUrl = mImagePaths[position].answerUrl?.substring(mImagePaths[position].answerUrl?.indexOf("essay/i/") ?: 0) ?: ""
                        upFile.DeleteFile("dfwl-qw-object", answerUrl, 2)
                    }
                    LogHelper.d("5555555555---------${mImagePaths.getOrNull(position)?.essayStudentQuestionImageId ?: ""}")
                    // An empty id means the server never confirmed this image through
                    // doEssaySaveStuAnswerImg, so only the local entry is dropped.
                    if (mImagePaths.getOrNull(position)?.essayStudentQuestionImageId ?: "" != "") {
                        LogHelper.d("6666666666---------${mImagePaths.getOrNull(position)?.essayStudentQuestionImageId ?: "" != ""}")
                        doEssayDelStuAnswerImg(mImagePaths.getOrNull(position)?.essayStudentQuestionImageId ?: "")
                    }
                    // Removal happens after the id was read above; swapping the order would delete
                    // the wrong or no server record.
                    mImagePaths.removeAt(position)
                    mAdapter?.notifyDataSetChanged()
                    // isAdd true posts the new image count along with the word count.
                    setAddImg(mImagePaths, true)
                }
            }
        })

        imgClose?.click {
            // Saves silently (no success toast) before posting the cancel event and closing the
            // keyboard.
            doEssaySaveStuAnswer(false)
            EventBus.getDefault().post(SucEventBean<String>("申论问题答案", "取消",""))
            UIUtil.hideKeyboard(context as Activity)
        }
        imgAdd1.click { addImg() }
        imgAdd2.click { addImg() }
        imgAdd3.click { addImg() }
        imgAdd4.click { addImg() }
        imgAdd5.click { addImg() }

        etContent?.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The guard stops the call that the replace below triggers from stripping and
                // posting twice, and also skips programmatic setText calls, since mContent is set
                // first there.
                if (mContent != s.toString()) {
                    LogHelper.d("afterTextChanged=$s")
                    // Matches any character outside letters, numbers, punctuation and separators,
                    // so emoji, symbols such as "+" or "$", and line breaks are all removed.
                    val pattern = Pattern.compile("[^\\p{L}\\p{N}\\p{P}\\p{Z}]")
                    val emojiMatcher = pattern.matcher(s)
                    if (emojiMatcher.find()) {
                        // Replacing the Editable re-enters afterTextChanged with the stripped text
                        // before this call finishes.
                        s?.replace(0, s.length, emojiMatcher.replaceAll(""))
                        ToastHelper.show("暂不支持输入表情")
                    }
                    LogHelper.d("----afterTextChanged=$s")
                    mContent = s.toString()
                    // Posts the length in chars; the third field is left empty here, unlike the
                    // image paths which fill it.
                    EventBus.getDefault().post(SucEventBean<String>("申论问题当前字数", mContent.length.toString(), ""))
                }

            }

        })

        tv_save?.click {
            // Same save as closing, but with isShow true so the observer can report success.
            doEssaySaveStuAnswer(true)
            EventBus.getDefault().post(SucEventBean<String>("申论问题答案", "取消",""))
        }

        //监听输入法的打开隐藏
        KeyboardVisibilityEvent.setEventListener(requireActivity(), viewLifecycleOwner, KeyboardVisibilityEventListener { isOpen ->
            if (isOpen) {
                // "1" reports the keyboard as open and "2" as closed.
                EventBus.getDefault().post(SucEventBean<String>("申论问题输入法设置", "1",""))
                // Puts the cursor at the end of the text so typing continues after the existing
                // answer.
                etContent?.setSelection(mContent.length)
                // Posted so the scroll runs after layout, when the child's height reflects the
                // current text and the keyboard.
                nsContent?.post(Runnable {
                    // Scrolling to the child's full height lands at the bottom of the content.
                    nsContent.smoothScrollTo(0, nsContent.getChildAt(0).height);//获取视图的最下方
                })
            } else {
                EventBus.getDefault().post(SucEventBean<String>("申论问题输入法设置", "2",""))
            }
        })

        // Starts in text mode with the type from the arguments.
        setSLEssay(mType)
    }

    /**
     * Replaces all drafts and server beans with answerList, building one draft per index; only
     * index 0 is loaded into the editor and grid, and an empty list leaves the editor and
     * mCurPosition unchanged.
     */
    fun setAnswerList(answerList: List<ExerciseSlAnswerBean?>){
        LogHelper.d("setAnswerList")
        mQuestionSave.clear()
        mQuestion.clear()
        mQuestion.addAll(answerList)
        answerList.forEachIndexed { index, it ->
            val tmpContent = it?.answer ?: ""
            val tmpBean: ExerciseSlAnwserBean = ExerciseSlAnwserBean(tmpContent, ArrayList())
            // Copies the image list so the draft does not share the server bean's list.
            tmpBean?.stuAnswerInfo?.addAll(it?.stuAnswerInfoImgVoList ?: ArrayList())
            if (index == 0) {
                mCurPosition = "$index"
                mContent = it?.answer ?: ""
                // mContent is set first so the watcher ignores this setText.
                etContent?.setText(mContent)
                etContent?.setSelection(mContent.length)
                // The third field carries the image count, e.g. "2" when the first answer has two
                // images.
                EventBus.getDefault().post(SucEventBean<String>("申论问题当前字数", mContent.length.toString(), "${tmpBean?.stuAnswerInfo?.size ?: 0}"))
                if (tmpBean.stuAnswerInfo != null){
                    mImagePaths.clear()
                    mImagePaths.addAll(tmpBean.stuAnswerInfo!!)
                    // isAdd false only refreshes the grid and add buttons; it does not re-register
                    // the images on the server.
                    setUrl(tmpBean.stuAnswerInfo as ArrayList<ExerciseSlAnswerImgBean>, tmpBean.stuAnswerInfo as ArrayList<ExerciseSlAnswerImgBean>, false)
                }
            }
            mQuestionSave[index.toString()] = tmpBean
        }
    }

    /**
     * 1 shows the text editor and reports the word count; any other value shows the image area and
     * reports only the image count.
     */
    fun setType(type: Int){
        if (type == 1){
            etContent?.visibility = View.VISIBLE
            ll_question_img?.visibility = View.GONE
            LogHelper.d("清理图片")
            EventBus.getDefault().post(SucEventBean<String>("申论问题当前字数", mContent.length.toString(), ""))
        }else{
            etContent?.visibility = View.GONE
            ll_question_img?.visibility = View.VISIBLE
            LogHelper.d("清理文字")
            EventBus.getDefault().post(SucEventBean<String>("申论问题当前字数", "", mImagePaths.size.toString()))
        }
    }

    /**
     * Order matters: the server save runs while mCurPosition and the editor still hold the
     * outgoing question, then the local draft is stored and only afterwards is the new question
     * loaded.
     */
    fun setCurAnswer(position: String) {
        // The title is 1-based, so position "0" shows as question 1.
        tv_title?.text = "问题${position.toInt() + 1}"
        if (mQuestion.size > 0) {
            doEssaySaveStuAnswer(false)
        }
        LogHelper.d("setCurAnswer---mCurPosition=${mCurPosition}-------position=${position}")
        // Snapshot of the outgoing question's text and a copy of its images, so clearing
        // mImagePaths below does not empty the stored draft.
        var tmpBean: ExerciseSlAnwserBean? = ExerciseSlAnwserBean(mContent, ArrayList())
        tmpBean?.stuAnswerInfo?.clear()
        tmpBean?.stuAnswerInfo?.addAll(mImagePaths)
        mQuestionSave[mCurPosition] = tmpBean
        mCurPosition = position
        // A position never seeded by setAnswerList gives null, and the editor and grid then keep
        // the outgoing content.
        tmpBean = mQuestionSave[position]
        LogHelper.d("content=${tmpBean?.content}-------stuAnswerInfo=${tmpBean?.stuAnswerInfo?.size}")
        tmpBean?.apply {
            mContent = content ?: ""
            etContent?.setText(mContent)
            etContent?.setSelection(mContent.length)
            EventBus.getDefault().post(SucEventBean<String>("申论问题当前字数", mContent.length.toString(), "${stuAnswerInfo?.size ?: 0}"))

                    // Cleared before the new images are added back, so the grid shows only the
                    // incoming question's images.
                    mImagePaths.clear()
                    stuAnswerInfo?.apply {
                        mImagePaths.addAll(this)
                        setUrl(mImagePaths, mImagePaths, false)
                    }
                }
    }

    /**
     * Shows the text editor and hides the image area whatever essay holds; the value is only
     * passed on in the event.
     */
    fun setSLEssay(essay: String){
        LogHelper.d("essay=${essay}")
        etContent?.visibility = View.VISIBLE
        ll_question_img?.visibility = View.GONE
        EventBus.getDefault().post(SucEventBean<String>("申论问题当前答题方式", essay,""))
    }

    /**
     * Shows the add button for the next free slot: each row holds two slots, so for n images (0 to
     * 4) the visible rows reach slot n+1 and only imgAdd(n+1) is clickable, e.g. 2 images show
     * rows 1 and 2 with imgAdd3 active; 5 or more hide all rows.
     */
    fun setAddImg(mPaths: ArrayList<ExerciseSlAnswerImgBean>, isAdd: Boolean){
        // Only add or delete paths post the counts; refreshes from switching questions skip it.
        if (isAdd == true) {
            LogHelper.d("setAddImg---isAdd---申论问题当前字数")
            EventBus.getDefault().post(SucEventBean<String>("申论问题当前字数", mContent.length.toString(), mPaths.size.toString()))
        }
        if (mPaths.size == 0){
            llAdd1.visibility = View.VISIBLE
            llAdd2.visibility = View.GONE
            llAdd3.visibility = View.GONE
            imgAdd1.visibility = View.VISIBLE
            imgAdd2.visibility = View.INVISIBLE

            imgAdd1?.setClickable(true)
            imgAdd2?.setClickable(false)
        }else if (mPaths.size == 1){
            llAdd1.visibility = View.VISIBLE
            llAdd2.visibility = View.GONE
            llAdd3.visibility = View.GONE
            imgAdd1.visibility = View.INVISIBLE
            imgAdd2.visibility = View.VISIBLE

            imgAdd1?.setClickable(false)
            imgAdd2?.setClickable(true)
        }else if (mPaths.size == 2){
            llAdd1.visibility = View.VISIBLE
            llAdd2.visibility = View.VISIBLE
            llAdd3.visibility = View.GONE
            imgAdd1.visibility = View.INVISIBLE
            imgAdd2.visibility = View.INVISIBLE
            imgAdd3.visibility = View.VISIBLE
            imgAdd4.visibility = View.INVISIBLE

            imgAdd1?.setClickable(false)
            imgAdd2?.setClickable(false)
            imgAdd3?.setClickable(true)
            imgAdd4?.setClickable(false)
        }else if (mPaths.size == 3){
            llAdd1.visibility = View.VISIBLE
            llAdd2.visibility = View.VISIBLE
            llAdd3.visibility = View.GONE
            imgAdd1.visibility = View.INVISIBLE
            imgAdd2.visibility = View.INVISIBLE
            imgAdd3.visibility = View.INVISIBLE
            imgAdd4.visibility = View.VISIBLE


            imgAdd1?.setClickable(false)
            imgAdd2?.setClickable(false)
            imgAdd3?.setClickable(false)
            imgAdd4?.setClickable(true)
        }else if (mPaths.size == 4){
            llAdd1.visibility = View.VISIBLE
            llAdd2.visibility = View.VISIBLE
            llAdd3.visibility = View.VISIBLE
            imgAdd1.visibility = View.INVISIBLE
            imgAdd2.visibility = View.INVISIBLE
            imgAdd3.visibility = View.INVISIBLE
            imgAdd4.visibility = View.INVISIBLE
            imgAdd5.visibility = View.VISIBLE
            imgAdd6.visibility = View.INVISIBLE

            imgAdd1?.setClickable(false)
            imgAdd2?.setClickable(false)
            imgAdd3?.setClickable(false)
            imgAdd4?.setClickable(false)
            imgAdd5?.setClickable(true)
            imgAdd6?.setClickable(false)
        }else{
            llAdd1.visibility = View.GONE
            llAdd2.visibility = View.GONE
            llAdd3.visibility = View.GONE
        }
    }

    //申论题添加答案图片
    fun addImg(){
        val permissions = arrayListOf(PermissionLists.getWriteExternalStoragePermission(), PermissionLists.getReadExternalStoragePermission(), PermissionLists.getCameraPermission())
        // When all permissions are already granted the picker opens at once without the
        // explanation dialog.
        if (!XXPermissions.isGrantedPermissions(context, permissions)) {
            val mPermissionInterceptor =
                CustomPermissionInterceptor().apply {
                    title = "申请获取存储、相机权限说明"
                    content =
                        "为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。\n为方便您拍摄照片或视频以发送给朋友，以及进行视频通话，请允许我们访问摄像头。"
                }

            XXPermissions.with(context)
                .permissions(permissions)
                .interceptor(mPermissionInterceptor)
                .request(object : OnPermissionCallback {
                    override fun onResult(
                        grantedList: MutableList<IPermission>,
                        deniedList: MutableList<IPermission>
                    ) {
                        // The picker opens only if none of the requested permissions was denied;
                        // otherwise the dialog offers a jump to the app settings.
                        if (deniedList.isEmpty()){
                            OpenFile(mImagePaths)
                        }else{
                            DialogFactory.createConfirmDialog(
                                context,
                                "申请获取存储、相机权限被拒绝，请到应用设置的权限管理中恢复",
                                "确定",
                                "取消",
                                false
                            ) { dialog, which ->
                                PLVFastPermission.getInstance().jump2Settings(context)
                            }
                        }
                    }
                })
            return
        }else{
            OpenFile(mImagePaths)
        }
    }

    /**
     * With n images already attached, the picker allows 5 - n more, e.g. 3 attached allows 2; at 5
     * or more it refuses with a toast.
     */
    fun OpenFile(data: List<ExerciseSlAnswerImgBean>) {
        if (data.size > 4) {
            ToastHelper.show("您最多只能选择5个图片/视频")
        } else {
            PictureSelector.create(this@ExamQuestionSaveFragment)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(5 - data.size)
                .maxVideoSelectNum(5 - data.size)
                .imageSpanCount(5)
                .isWithVideoImage(false)
                .isCompress(true)
                .filterMaxFileSize(20 * 1024)
                .minimumCompressSize(200)
                .forResult(188)
        }
    }

    /**
     * Runs on the UI thread because it is reached from upload callbacks as well as from the main
     * thread; with isAdd true each entry of mPathsUrlLast is registered on the server with its
     * index.
     */
    fun setUrl(mPathsUrl: ArrayList<ExerciseSlAnswerImgBean>, mPathsUrlLast: ArrayList<ExerciseSlAnswerImgBean>, isAdd: Boolean) {
        LogHelper.d("链接mPathsUrl--${mPathsUrl.size}")
        (context as Activity).runOnUiThread(Runnable {
            mAdapter?.setList(mPathsUrl)
            setAddImg(mPathsUrl, isAdd)
            if (isAdd == true) {
                mPathsUrlLast.forEachIndexed { index, bean ->
                    doEssaySaveStuAnswerImg(bean?.answerUrl ?: "", index)
                }
            }
        })
    }

    /**
     * Builds a new object key under "essay/i/" from the current date, the user's assist code, a
     * fresh id and the file's type, so two uploads of the same file get different keys.
     */
    fun getFileName(url: String, position: Int): String {
        val file = File(url)
        val attachName = "essay/i/" + DateUtil.getYMD() + SPUtil.getUserAssistCode() + CommonUtil.getMyUUIDImg() + FileUtils.getFileType(file.name)
        return attachName
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            188//选择照片
            -> if (resultCode == Activity.RESULT_OK) {
                // Each chosen file is uploaded on its own; the listeners share uploadedCount, the
                // selection and the dialog, so they can tell when the whole batch is done.
                val selectList = PictureSelector.obtainMultipleResult(data)
                val uploadDialog =
                    DialogLoadingFile(context)
                // 各个上传回调共用的计数
                val uploadedCount = Ref.IntRef()
                // The dialog and the reset of mImagePathsLast happen only for a non-empty
                // selection.
                if (selectList?.size ?: 0 > 0) {
                    uploadDialog.setTip("正在上传文件中...")
                    uploadDialog.show()
                    mImagePathsLast.clear()
                }
                selectList?.forEachIndexed { index, it ->
                    LogHelper.d("链接--" + it.path + "--" + it.realPath + "--" + it.compressPath)
                        val upFile = AliyunUploadFile(
                            OnActivityResultUploadListener(uploadedCount, selectList, uploadDialog, this)
                        )
                        upFile.UploadFile("dfwl-qw-object",
                            getFileName(it.compressPath ?: it.realPath ?: it.path, index), it.compressPath ?: it.realPath ?: it.path, 2)
                }
            }
        }
    }

    /**
     * Sends the trimmed editor text for the question at mCurPosition; nothing is sent when that
     * index has no bean or the bean has no essayId, e.g. before setAnswerList.
     */
    fun doEssaySaveStuAnswer(isShow: Boolean) {
        var params: JSONObject? = null
        val essayId = mQuestion.getOrNull(mCurPosition.toInt())?.essayId ?: ""
        if (essayId != "") {
            params = JSONObject().apply {
                put("answer", etContent?.text?.toString()?.trim())
                put("essayId", mQuestion.getOrNull(mCurPosition.toInt())?.essayId ?: "")
                put(
                    "essayQuestionId",
                    mQuestion.getOrNull(mCurPosition.toInt())?.essayQuestionId ?: ""
                )
                put(
                    "essayStudentDetailId",
                    mQuestion.getOrNull(mCurPosition.toInt())?.essayStudentDetailId ?: ""
                )
                put(
                    "essayStudentQuestionId",
                    mQuestion.getOrNull(mCurPosition.toInt())?.essayStudentQuestionId ?: ""
                )
            }

            // The endpoint is chosen by mType: "3", then "4" or "5", then all other values.
            HttpConnect.networkRequest(
                if (mType == "3") {
                    RetrofitFactory.getServices(ExamApi::class.java).doSaveStuAnswer(params)
                } else if (mType == "4" || mType == "5") {
                    RetrofitFactory.getServices(ExamApi::class.java).doSaveStuAnswerPractice(params)
                } else {
                    RetrofitFactory.getServices(ExamApi::class.java).doEssaySaveStuAnswer(params)
                },
                SaveStuAnswerObserver(isShow, context)
            )
        }else{
            LogHelper.d("doEssaySaveStuAnswer--essayId=null")
        }
    }

    /**
     * Registers one uploaded image URL for the shown question, using the same ids as the text
     * save; position is not part of the request.
     */
    private fun doEssaySaveStuAnswerImg(url: String, position: Int) {
        val params = JSONObject().apply {
            put("answerUrl", url)
            put("essayId", mQuestion.getOrNull(mCurPosition.toInt())?.essayId ?: "")
            put("essayQuestionId", mQuestion.getOrNull(mCurPosition.toInt())?.essayQuestionId ?: "")
            put("essayStudentDetailId", mQuestion.getOrNull(mCurPosition.toInt())?.essayStudentDetailId ?: "")
            put("essayStudentQuestionId", mQuestion.getOrNull(mCurPosition.toInt())?.essayStudentQuestionId ?: "")
        }

        HttpConnect.networkRequest(
            if (mType == "3") {
                RetrofitFactory.getServices(ExamApi::class.java).doSaveStuAnswerImg(params)
            } else if (mType == "4" || mType == "5") {
                RetrofitFactory.getServices(ExamApi::class.java).doSaveStuAnswerImgPractice(params)
            } else {
                RetrofitFactory.getServices(ExamApi::class.java).doEssaySaveStuAnswerImg(params)
            },
            object : BaseObserver<Response<BaseBean<ExerciseSlImgBean>>>(context, null) {
            override fun onHandleSuccess(baseBean: Response<BaseBean<ExerciseSlImgBean>>?) {
                try {
                    // Any non-200 response reads the error body into a toast; a null response
                    // lands in the catch through the forced unwrap.
                    if (baseBean != null && baseBean.code() == 200) {
                        val body = baseBean.body()
                        if (body != null) {
                            if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "") && body.data != null) {
                                // The id goes to the image in mImagePaths with the same URL, and is
                                // ignored if no such image remains. The stored id is what a later
                                // delete sends.
                                mImagePaths.firstOrNull { it.answerUrl == url }?.essayStudentQuestionImageId = body.data?.essayStudentQuestionImageId ?: ""
                            }
                        }
                    } else {
                        val errorBody = baseBean!!.errorBody()
                        val message = String(errorBody!!.bytes())
                        ToastHelper.show(StatusCodeUtil.errorToast(baseBean.code(), message))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        })
    }

    /**
     * Deletes the server record of one image by the id that doEssaySaveStuAnswerImg stored, using
     * the endpoint family chosen by mType.
     */
    private fun doEssayDelStuAnswerImg(essayStudentQuestionImageId: String) {
        val params = JSONObject().apply {
            put("essayStudentQuestionImageId", essayStudentQuestionImageId)
        }

        HttpConnect.networkRequest(
            if (mType == "3") {
                RetrofitFactory.getServices(ExamApi::class.java).doDelStuAnswerImg(params)
            } else if (mType == "4" || mType == "5") {
                RetrofitFactory.getServices(ExamApi::class.java).doDelStuAnswerImgPractice(params)
            } else {
                RetrofitFactory.getServices(ExamApi::class.java).doEssayDelStuAnswerImg(params)
            },
            DoEssayDelStuAnswerImgObserver(context)
        )
    }

    private fun getSLEssay() {
        val params = JSONObject().apply {
            put("paramCode", "essay_in")
        }

        HttpConnect.networkRequest(
            RetrofitFactory.getServices(MeApi::class.java).getSysParam(params),
            object : BaseObserver<Response<ResponseBody>>(context, false) {
            override fun onHandleSuccess(baseBean: Response<ResponseBody>?) {
                try {
                    if (baseBean != null && baseBean.code() == 200) {
                        if (baseBean.body() == null) return
                        val json = baseBean.body()!!.string()
                        val stringDataBean = GsonUtil.buildGson().fromJson(
                            json,
                            StringDataBean::class.java
                        )
                        if (stringDataBean != null) {
                            if (StatusCodeUtil.checkCode(stringDataBean.code, stringDataBean.msg)) {
                                stringDataBean.data?.apply {
                                    setSLEssay(this)
                                }
                            }
                        }
                    } else {
                        val errorBody = baseBean!!.errorBody()
                        val message = String(errorBody!!.bytes())
                        ToastHelper.show(StatusCodeUtil.errorToast(baseBean.code(), message))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * Sticky and on the main thread, so a font-size change posted before this fragment registered
     * is still applied when initView runs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucEventBean<Int>) {
        when (event.status) {
            "申论设置字体大小" -> {
                LogHelper.d("申论设置字体大小--ExamQuestionSaveFragment")
                // Maps the step in event.bean to a dip size, e.g. bean 0 gives 12 and bean 2 gives
                // 16.
                val size = 12 + (2 * event.bean)
                tv_title?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
                etContent?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
                tv_save?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
            }
        }
    }

    override fun onDestroy() {
        // Unregisters before the superclass teardown, matching the registration in initView.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_exam_question_save
    }
}
