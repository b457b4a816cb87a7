/*
 * Shows one essay question inside a paged answer screen and lets the student write a text answer,
 * save it, and attach answer images. The question bean is looked up once in the StudentsInfo
 * singleton by the position argument, and initView copies its question, answer, reference text,
 * analysis, correction and uploaded images into the views. Images picked from the camera or album
 * go through MyResultCallback, which fills in missing sizes, uploads through commitAnswerPic and
 * then adds the items to the adapter. Deleting an image calls the server first and removes the row
 * locally only after success. The hosting screen can push font size, light mode, review status and
 * restored content in through the public methods.
 */
package com.app.dfjy.std.fragment

import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.droidlover.xrichtext.XRichText

import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.SlImageAdapter
import com.app.dfjy.std.apiurl.ShenlunApi
import com.app.dfjy.std.bean.QwmEssayQuestionsBean
import com.app.dfjy.std.bean.SlFModeBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.dialog.DialogLoading
import com.app.dfjy.std.dialog.PhotoSelectorDialog
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.DelAnswerPicRequest
import com.app.dfjy.std.request.ShelfAnswerRequest
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.FullyGridLayoutManager
import com.app.dfjy.std.utils.GlideEngine
import com.app.dfjy.std.utils.GridSpacingItemDecoration
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.richSetText
import com.app.dfjy.std.utils.richSetText2
import com.example.verificationcodedemo.model.BaseBean
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.app.PictureAppMaster
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.luck.picture.lib.style.PictureWindowAnimationStyle
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.tools.SdkVersionUtils

import java.io.File
import java.lang.ref.WeakReference

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Response

/**
 * Each instance reads its setup from the arguments bundle, so it should be created through
 * newInstance; findViews must run before initView and the refresh methods, which all use the
 * lateinit view fields.
 */
class SlQuesContentFragment : BaseFragment() {

    companion object {

        /**
         * Fixed tag string; no code shown here reads it.
         */
        val TAG: String = "SlQuesContentFragment"

        /**
         * Builds the fragment with all setup values in its arguments, so they are restored with
         * the fragment instead of living only in fields.
         */
        fun newInstance(
            position: Int,
            essayStudentDetailId: String,
            status: Int,
            fontSize: Int,
            lightMode: Int
        ): SlQuesContentFragment {
            val bundle = Bundle()
            // These key strings must match the ones read in mPosition, mEssayStudentDetailId and
            // initView; a mismatch gives 0 or null without any error.
            bundle.putInt("position", position)
            bundle.putString("essayStudentDetailId", essayStudentDetailId)
            bundle.putInt("status", status)
            bundle.putInt("fontSize", fontSize)
            bundle.putInt("lightMode", lightMode)
            val fragment = SlQuesContentFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * View references filled by findViews; reading any of them earlier throws
     * UninitializedPropertyAccessException, which is the case getContent guards against.
     */
    private lateinit var mRlQuesContent: RelativeLayout
    private lateinit var mTvQuesContent: XRichText
    private lateinit var mRvAnswerPic: RecyclerView
    private lateinit var mTvStuAnswerShelf: TextView
    private lateinit var mTvStuAnswerLimit: TextView
    private lateinit var mEtStuAnswer: EditText
    private lateinit var mTvTeacherReview: TextView
    private lateinit var mRlReference: RelativeLayout
    private lateinit var mTvReferenceContent: XRichText
    private lateinit var mIvVideoAnalysis: ImageView
    private lateinit var mIvAudioAnalysis: ImageView
    private lateinit var mRlAnalysis: RelativeLayout
    private lateinit var mTvAnalysisContent: XRichText
    private lateinit var mIvReviewStatus: ImageView
    private lateinit var mTvAnswerPic: TextView
    private lateinit var mTvAnswerPicTip: TextView
    private lateinit var mTvStuAnswer: TextView
    private lateinit var mTvReference: TextView
    private lateinit var mLlTeacherReview: LinearLayout
    private lateinit var mTvReviewContent: TextView
    private lateinit var mIvReference: ImageView
    private lateinit var mTvVideoAnalysis: TextView
    private lateinit var mTvAudioAnalysis: TextView
    private lateinit var mTvAnalysis: TextView
    private lateinit var mIvAnalysis: ImageView

    /**
     * Binds every view field from the inflated layout, so each id must exist in
     * fragment_sl_ques_content.
     */
    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mRlQuesContent = rootView.findViewById(R.id.rl_ques_content)
        mTvQuesContent = rootView.findViewById(R.id.tvQuesContent)
        mRvAnswerPic = rootView.findViewById(R.id.rvAnswerPic)
        mTvStuAnswerShelf = rootView.findViewById(R.id.tvStuAnswerShelf)
        mTvStuAnswerLimit = rootView.findViewById(R.id.tvStuAnswerLimit)
        mEtStuAnswer = rootView.findViewById(R.id.etStuAnswer)
        mTvTeacherReview = rootView.findViewById(R.id.tvTeacherReview)
        mRlReference = rootView.findViewById(R.id.rl_reference)
        mTvReferenceContent = rootView.findViewById(R.id.tvReferenceContent)
        mIvVideoAnalysis = rootView.findViewById(R.id.ivVideoAnalysis)
        mIvAudioAnalysis = rootView.findViewById(R.id.ivAudioAnalysis)
        mRlAnalysis = rootView.findViewById(R.id.rl_analysis)
        mTvAnalysisContent = rootView.findViewById(R.id.tvAnalysisContent)
        mIvReviewStatus = rootView.findViewById(R.id.ivReviewStatus)
        mTvAnswerPic = rootView.findViewById(R.id.tvAnswerPic)
        mTvAnswerPicTip = rootView.findViewById(R.id.tvAnswerPicTip)
        mTvStuAnswer = rootView.findViewById(R.id.tvStuAnswer)
        mTvReference = rootView.findViewById(R.id.tvReference)
        mLlTeacherReview = rootView.findViewById(R.id.llTeacherReview)
        mTvReviewContent = rootView.findViewById(R.id.tvReviewContent)
        mIvReference = rootView.findViewById(R.id.ivReference)
        mTvVideoAnalysis = rootView.findViewById(R.id.tvVideoAnalysis)
        mTvAudioAnalysis = rootView.findViewById(R.id.tvAudioAnalysis)
        mTvAnalysis = rootView.findViewById(R.id.tvAnalysis)
        mIvAnalysis = rootView.findViewById(R.id.ivAnalysis)
    }

    /**
     * Status from the arguments, set in initView; it is read once when mAdapter is first built,
     * and setReviewStatus does not change it.
     */
    private var mStatus = 0
    /**
     * Index of this question in the shared question list, read lazily from the arguments.
     */
    private val mPosition: Int by lazy { requireArguments().getInt("position") }
    /**
     * Kept as a string here; commitAnswerPic converts it with toLong, so it must be a numeric
     * string when images are uploaded.
     */
    private val mEssayStudentDetailId: String? by lazy {
        requireArguments().getString("essayStudentDetailId")
    }
    /**
     * Resolved on first use from the singleton's current question set, so that data must already
     * be loaded; a non-null list with fewer than mPosition + 1 items makes get throw.
     */
    private val mContentBean: QwmEssayQuestionsBean? by lazy {
        StudentsInfo.getInstance().slQuestionBean?.qwmEssay?.qwmEssayQuestions?.get(mPosition)
    }
    /**
     * Defaults that initView overwrites with the fontSize and lightMode arguments; refreshFontSize
     * and refreshLightMode update them later.
     */
    var mFontSize = 3
    var mLightMode = 1

    /**
     * Built lazily with the current mStatus, so its first use must come after initView sets
     * mStatus; in initView that first use is setSelectMax, which comes later than the assignment.
     * The add-tile callback opens the photo source dialog.
     */
    val mAdapter: SlImageAdapter by lazy {
        SlImageAdapter(context, { showDialog() }, mStatus)
    }
    var mImageList: List<LocalMedia> = emptyList()
    /**
     * Limit of 10 that is passed both to the adapter and to the camera and album pickers.
     */
    private val maxSelectNum = 10
    var mSelectPhotoDialog: PhotoSelectorDialog? = null
    private var mSelectorUIStyle: PictureSelectorUIStyle? = null
    /**
     * Server-side records of uploaded answer images, kept index-aligned with the adapter's rows so
     * a row's position finds its image id. When the bean already has a non-empty list, that same
     * list object is used, so clearing, adding to or removing from it here also changes the bean
     * held in StudentsInfo.
     */
    val mImgCacheList: MutableList<QwmEssayQuestionsBean.QwmEssayStudentQueImageResVosBean> by lazy {
        val list = mContentBean?.qwmEssayStudentQueImageResVos
        if (list.isNullOrEmpty()) ArrayList() else list
    }

    /**
     * Setup reads the arguments first, then fills every view from the bean, each part only when
     * its value is non-null and non-empty. The image grid comes next and the expand toggles last.
     */
    override fun initView() {
        super.initView()
        mFontSize = requireArguments().getInt("fontSize")
        mLightMode = requireArguments().getInt("lightMode")
        // Must be set before anything touches mAdapter, because the lazy adapter captures mStatus
        // when it is created.
        mStatus = requireArguments().getInt("status")
        val question = mContentBean?.question
        if (!question.isNullOrEmpty()) {
            mTvQuesContent.richSetText(question)
        }
        val length = mContentBean?.answerLength
        // Replaces the default 500 only with a positive length; for example an answerLength of 800
        // shows the label "(800字)", while 0 or null leaves 500 and the label untouched.
        if (length != null && length > 0) {
            mAnswerLength = length
            mTvStuAnswerLimit.setText("(${mAnswerLength}字)")
        }
        val answer = mContentBean?.answer
        if (!answer.isNullOrEmpty()) {
            mEtStuAnswer.setText(answer)
        }
        val referenceAnswer = mContentBean?.referenceAnswer
        if (!referenceAnswer.isNullOrEmpty()) {
            // The plain setText is followed by richSetText2, which fills the same view again from
            // the same string.
            mTvReferenceContent.setText(referenceAnswer)
            mTvReferenceContent.richSetText2(referenceAnswer)
        }
        val referenceAnalysis = mContentBean?.referenceAnalysis
        if (!referenceAnalysis.isNullOrEmpty()) {
            mTvAnalysisContent.richSetText2(referenceAnalysis)
        }
        val qwmData = mContentBean?.qwmEssayStudentQueImageResVos
        if (!qwmData.isNullOrEmpty()) {
            // Builds one LocalMedia per uploaded image, but the path and file name worked out in
            // the lambda are not put on it, and mImageList is not read anywhere else in this
            // class.
            mImageList = qwmData.map {
                val image = it.answerUrl
                val split = image.split("/")
                val fileName = split[split.size - 1]
                LocalMedia()
            }
        }
        // Applies the edit lock, save button and review badge for the status from the arguments
        // before the listeners are wired.
        initStatus(mStatus)
        mTvStuAnswerShelf.setOnClickListener {
            // Only a completely empty answer is rejected with a toast; text made only of spaces is
            // still sent to the server.
            val toString = mEtStuAnswer.text.toString()
            if (toString.isEmpty()) {
                Toast.makeText(context, "没有作答", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            shelfAnswer(toString)
        }
        // Four columns with 8dp gaps; the false flag is passed to GridSpacingItemDecoration as its
        // third argument.
        val fullyGridLayoutManager = FullyGridLayoutManager(requireContext(), 4, GridLayoutManager.VERTICAL, false)
        mRvAnswerPic.layoutManager = fullyGridLayoutManager
        mRvAnswerPic.addItemDecoration(
            GridSpacingItemDecoration(
                4,
                DisplayUtil.dp2px(requireContext(), 8f),
                false
            )
        )
        mAdapter.setSelectMax(maxSelectNum)
        mRvAnswerPic.adapter = mAdapter
        // Tapping an image opens the picker library's full-screen preview at that position over
        // the adapter's whole list.
        mAdapter.setOnItemClickListener { v, position ->
            val selectList: List<LocalMedia?> = mAdapter.data
            PictureSelector.create(this@SlQuesContentFragment)
                .themeStyle(R.style.picture_default_style)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isNotPreviewDownload(false)
                .imageEngine(GlideEngine.createGlideEngine())
                .openExternalPreview(position, selectList)
        }
        // A row can be deleted only if it has a matching entry in mImgCacheList with a non-empty
        // image id, which holds for images that are already uploaded. Any other row only shows a
        // delete-failed toast, and nothing is removed until the server confirms.
        mAdapter.setOnItemDeleteClickListener {
            if (it < mImgCacheList.size) {
                val essayStudentQuestionImageId = mImgCacheList[it].essayStudentQuestionImageId
                if (!essayStudentQuestionImageId.isNullOrEmpty()) {
                    deleteImgCache(essayStudentQuestionImageId, it)
                } else {
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show()
            }
        }
        // Turns each uploaded image URL into a LocalMedia whose path is the URL, so the grid shows
        // the same rows, in the same order, as mImgCacheList.
        if (mImgCacheList.isNotEmpty()) {
            val mutableList =
                mImgCacheList.map {
                    val localMedia = LocalMedia()
                    localMedia.path = it.answerUrl
                    localMedia
                }.toMutableList()
            mAdapter.setList(mutableList)
            mAdapter.notifyDataSetChanged()
        }
        val correction = mContentBean?.correction
        if (!correction.isNullOrEmpty()) {
            mTvReviewContent.text = correction
        }
        // Both headers toggle their content between VISIBLE and GONE on each tap, starting from
        // whatever visibility the layout gives.
        mRlReference.setOnClickListener {
            if (mTvReferenceContent.visibility == View.VISIBLE) {
                mTvReferenceContent.visibility = View.GONE
            } else {
                mTvReferenceContent.visibility = View.VISIBLE
            }
        }
        mRlAnalysis.setOnClickListener {
            if (mTvAnalysisContent.visibility == View.VISIBLE) {
                mTvAnalysisContent.visibility = View.GONE
            } else {
                mTvAnalysisContent.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sends the typed answer with the account, user, essay, question and detail ids. The server
     * call is wrapped so that every outcome ends in a toast and no exception reaches the caller.
     */
    private fun shelfAnswer(request: String) {
        val shelfAnswerRequest =
            ShelfAnswerRequest().apply {
                accountId = SPUtil.getAgentAccount()
                answer = request
                userID = StudentsInfo.getInstance().userId.toString()
                essayId = mContentBean?.essayId
                essayQuestionId = mContentBean?.essayQuestionId
                essayStudentDetailId = mEssayStudentDetailId
            }
        val observable =
            RetrofitFactory.getServices(ShenlunApi::class.java)
                .shelfAnswer(shelfAnswerRequest)
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<ResponseBody>>(context, null) {
                override fun onHandleSuccess(data: Response<ResponseBody>) {
                    try {
                        // Only an HTTP 200 counts as saved; the body is not read in that case.
                        if (data.code() == 200) {
                            Toast.makeText(context, "暂存成功", Toast.LENGTH_SHORT).show()
                        } else {
                            // On any other code the raw error body is decoded to text for
                            // StatusCodeUtil.errorToast. A null error body makes the !! throw,
                            // which the catch below turns into the generic save-failed toast.
                            val errorBody = data.errorBody()!!
                            var error = ""
                            val bytes = errorBody.bytes()
                            error = String(bytes)
                            val errorToast = StatusCodeUtil.errorToast(data, error)
                            Toast.makeText(context, errorToast, Toast.LENGTH_LONG).show()
                        }
                    } catch (e: Exception) {
                        Toast.makeText(context, "暂存失败", Toast.LENGTH_SHORT).show()
                    }
                }

                // Transport failures reported by BaseObserver also end in the generic save-failed
                // toast.
                override fun onHandleError(e: Throwable?) {
                    Toast.makeText(context, "暂存失败", Toast.LENGTH_SHORT).show()
                }
            },
        )
    }

    /**
     * 获取编辑框内容
     */
    fun getContent(): String {
        return try {
            mEtStuAnswer.text.toString()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     *  获取添加的图片列表
     */
    fun getMediaList(): List<LocalMedia> {
        val mutableList = mAdapter.data
        return mutableList
    }

    /**
     * 删除答题图片缓存
     */
    private fun deleteImgCache(imgId: String, position: Int) {
        val deleteImgCache =
            DelAnswerPicRequest().apply {
                accountId = SPUtil.getAgentAccount()
                essayStudentQuestionImageId = imgId
                userId = StudentsInfo.getInstance().userId
            }
        val observable =
            RetrofitFactory.getServices(ShenlunApi::class.java)
                .deleteAnswerImg(deleteImgCache)
        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<ResponseBody>>(context, null) {
                override fun onHandleSuccess(data: Response<ResponseBody>) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show()
                    // Removes the same index from mImgCacheList and the adapter data so the two
                    // stay aligned for later deletes.
                    mImgCacheList.removeAt(position)
                    val adapterData = mAdapter.data
                    adapterData.removeAt(position)
                    mAdapter.notifyItemRemoved(position)
                    // Rebinds the rows from the removed position onward, so their items get their
                    // new positions.
                    mAdapter.notifyItemRangeChanged(position, adapterData.size)
                }

                override fun onHandleError(e: Throwable?) {
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show()
                }
            },
        )
    }

    /**
     * 批改状态
     */
    fun setReviewStatus(status: Int) {
        mAdapter.setStatus(status)
        mAdapter.notifyDataSetChanged()
        initStatus(status)
    }

    /**
     * Sets the answer controls for a status: 1 keeps the answer editable with the save button and
     * hides the teacher review. 2 locks the answer and shows the icon_un_review badge, and 3 locks
     * it, shows icon_reviewed and reveals the teacher review.
     */
    fun initStatus(status: Int) {
        when (status) {
            1 -> {
                mIvReviewStatus.visibility = View.GONE
                mTvStuAnswerShelf.visibility = View.VISIBLE
                mEtStuAnswer.isEnabled = true
                mLlTeacherReview.visibility = View.GONE
            }

            2 -> {
                // 待批改
                mIvReviewStatus.visibility = View.VISIBLE
                mTvStuAnswerShelf.visibility = View.GONE
                mEtStuAnswer.isEnabled = false
                mIvReviewStatus.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.mipmap.icon_un_review
                    )
                )
                mLlTeacherReview.visibility = View.GONE
            }

            3 -> {
                // 已批改
                mIvReviewStatus.visibility = View.VISIBLE
                mTvStuAnswerShelf.visibility = View.GONE
                mEtStuAnswer.isEnabled = false
                mIvReviewStatus.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.mipmap.icon_reviewed
                    )
                )
                mLlTeacherReview.visibility = View.VISIBLE
            }

            else -> {
                // Any other value makes the answer editable again but leaves the teacher review
                // section's visibility as it was.
                mIvReviewStatus.visibility = View.GONE
                mTvStuAnswerShelf.visibility = View.VISIBLE
                mEtStuAnswer.isEnabled = true
            }
        }
    }

    /**
     * Recomputes the text size on each call rather than scaling the current size, so repeated
     * calls do not compound.
     */
    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        mFontSize = fontSize
        // The size in dp is 12 + 2 × fontSize, for example 18dp for the default 3 and 14dp for 1.
        // It is applied to the question, review, answer, reference and analysis text.
        val textSize = (10 + mFontSize * 2 + 2).toFloat()
        mTvQuesContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        mTvReviewContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        mEtStuAnswer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        mTvReferenceContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        mTvAnalysisContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
    }

    /**
     * Mode 2 gives the black202126 background with gray_999999 text and tinted icons. Every other
     * mode uses dark text, with the background taken from the stored mode in SPUtil rather than
     * from the mode argument.
     */
    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        mLightMode = mode
        // Read before the branch but used only outside mode 2, where it picks the background.
        val lightMode1 = SPUtil.getFragmentModeSl()
        if (mode == 2) {
            mRlQuesContent.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.black202126
                )
            )
            mTvQuesContent.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray_999999
                )
            )
            mTvAnswerPic.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_999999))
            mTvAnswerPicTip.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray_999999
                )
            )
            mTvStuAnswer.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_999999))
            mTvStuAnswerLimit.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray_999999
                )
            )
            mEtStuAnswer.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_999999))
            mTvTeacherReview.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray_999999
                )
            )
            mTvReference.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_999999))
            mTvReferenceContent.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray_999999
                )
            )
            mTvAnalysisContent.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray_999999
                )
            )
            mTvVideoAnalysis.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray_999999
                )
            )
            // The icon is set again before tinting, so each mode applies its tint to the same
            // drawable.
            mIvVideoAnalysis.setImageResource(R.mipmap.icon_shipin)
            mIvVideoAnalysis.imageTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.gray_999999
                    )
                )
            mTvAudioAnalysis.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.gray_999999
                )
            )
            mIvAudioAnalysis.setImageResource(R.mipmap.icon_yinpin)
            mIvAudioAnalysis.imageTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.gray_999999
                    )
                )
            mTvAnalysis.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_999999))
        } else {
            // A stored mode of 2 or 3 gives the grayBg background, and any other stored value
            // gives white. For example mode 1 with a stored 3 gives grayBg.
            if (lightMode1 == 2 || lightMode1 == 3) {
                mRlQuesContent.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.grayBg
                    )
                )
            } else {
                mRlQuesContent.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white
                    )
                )
            }
            mTvQuesContent.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.black1E1E1E
                )
            )
            mTvAnswerPic.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blackMain
                )
            )
            mTvAnswerPicTip.setTextColor(ContextCompat.getColor(requireContext(), R.color.grayMain))
            mTvStuAnswer.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blackMain
                )
            )
            mTvStuAnswerLimit.setTextColor(ContextCompat.getColor(requireContext(), R.color.grayMain))
            mEtStuAnswer.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blackMain
                )
            )
            mTvTeacherReview.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blackMain
                )
            )
            mTvReference.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blackMain
                )
            )
            mTvReferenceContent.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.black1E1E1E
                )
            )
            mTvAnalysisContent.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.black1E1E1E
                )
            )
            mTvVideoAnalysis.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blackMain
                )
            )
            mIvVideoAnalysis.setImageResource(R.mipmap.icon_shipin)
            mIvVideoAnalysis.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.black))
            mTvAudioAnalysis.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blackMain
                )
            )
            mIvAudioAnalysis.setImageResource(R.mipmap.icon_yinpin)
            mIvAudioAnalysis.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.black))
            mTvAnalysis.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blackMain
                )
            )
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_sl_ques_content
    }

    /**
     * Word limit used for the answer label; initView replaces it only with a positive answerLength
     * from the bean.
     */
    var mAnswerLength: Int = 500
    /**
     * Dismisses any dialog still showing before creating a new one, so only one chooser is on
     * screen. Its two choices lead to openCamera and intoAlbum.
     */
    private fun showDialog() {
        if (mSelectPhotoDialog != null && mSelectPhotoDialog!!.isShowing) {
            mSelectPhotoDialog!!.dismiss()
        }
        mSelectPhotoDialog =
            PhotoSelectorDialog(
                requireContext(),
                object : PhotoSelectorDialog.SelectorPhotoListener {
                    override fun takePhoto() {
                        openCamera()
                    }

                    override fun album() {
                        intoAlbum()
                    }
                },
            )
        mSelectPhotoDialog!!.show()
    }

    /**
     * 答题图片上传
     */
    fun commitAnswerPic(
        media: LocalMedia,
        aftSus: () -> Unit,
    ) {
        val agentAccount = SPUtil.getAgentAccount()
        val mutableListOf = mutableListOf<MultipartBody.Part>()
        // Uses the compressed copy when the picker made one, else the media's real path.
        val requestPart = RetrofitFactory.getRequestPart("files", File(if (media.isCompressed && !media.compressPath.isNullOrEmpty()) media.compressPath else media.realPath))
        mutableListOf.add(requestPart)
        val dialogLoading = DialogLoading(requireContext())
        val services = RetrofitFactory.getServices(ShenlunApi::class.java)
        val userId = StudentsInfo.getInstance().userId
        val essayQuestionId = mContentBean?.essayQuestionId
        // Throws if the detail id argument is null or not a number, and since this runs before the
        // request is built, nothing is sent in that case.
        val essayStudentDetailId = mEssayStudentDetailId!!.toLong()
        val observable =
            services.addAnswerImg(
                agentAccount,
                userId,
                essayQuestionId,
                essayStudentDetailId,
                mutableListOf,
            )
        HttpConnect.networkRequest(
            observable,
            object :
                BaseObserver<Response<BaseBean<ArrayList<QwmEssayQuestionsBean.QwmEssayStudentQueImageResVosBean>>>>(
                    requireContext(),
                    dialogLoading,
                ) {
                override fun onHandleSuccess(
                    data: Response<BaseBean<ArrayList<QwmEssayQuestionsBean.QwmEssayStudentQueImageResVosBean>>>?,
                ) {
                    try {
                        // The body is read only for HTTP 200, and its own code and message must
                        // then pass StatusCodeUtil.checkCode, otherwise the method returns without
                        // running aftSus.
                        if (data?.code() == 200) {
                            val body = data?.body()
                            body?.let {
                                val code: Int = body.code ?: 0
                                val msg: String = body.msg ?: ""
                                if (!StatusCodeUtil.checkCode(code, msg)) {
                                    return
                                }
                                val data1 = body.data
                                data1?.let {
                                    // Replaces the whole cache with the returned list instead of
                                    // appending, so its order follows the server's. The adapter
                                    // rows are then added separately by aftSus.
                                    mImgCacheList.clear()
                                    mImgCacheList.addAll(data1)
                                    aftSus()
                                }
                            }
                        } else {
                            // A non-200 reply is shown through ToastHelper with the code and the
                            // decoded error body. Any exception here, including a null error body,
                            // is passed to StatusCodeUtil.handleErrorException.
                            val errorBody = data!!.errorBody()!!
                            val bytes = errorBody.bytes()
                            val toast = StatusCodeUtil.errorToast(data.code(), String(bytes))
                            ToastHelper.show(toast)
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    // The base class handles the error first, then StatusCodeUtil shows it; a null
                    // throwable gets only the base handling.
                    super.onHandleError(e)
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }
            },
        )
    }

    /**
     * Opens the camera for images only, with compression on and cropping off, and sends the result
     * to a MyResultCallback bound to mAdapter.
     */
    private fun openCamera() {
        PictureSelector.create(this@SlQuesContentFragment)
            .openCamera(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .setPictureWindowAnimationStyle(
                PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle(),
            )
            .maxSelectNum(maxSelectNum)
            .minSelectNum(1)
            .selectionMode(2)
            .isPreviewImage(true)
            .isCamera(true)
            .isAndroidQTransform(true)
            .isEnableCrop(false)
            .isCompress(true)
            .compressQuality(60)
            .cutOutQuality(90)
            .minimumCompressSize(100)
            .forResult(
                MyResultCallback(
                    mAdapter,
                ),
            )
    }

    /**
     * Opens the album for images with a page-loading list, a 4-column grid and the same maximum of
     * 10 as the adapter. Compression is on and cropping is off, and the result goes to the same
     * callback type as the camera.
     */
    private fun intoAlbum() {
        PictureSelector.create(this@SlQuesContentFragment)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .setPictureUIStyle(mSelectorUIStyle)
            .setPictureWindowAnimationStyle(
                PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle(),
            )
            .isWeChatStyle(false)
            .isUseCustomCamera(false)
            .isPageStrategy(true)
            .setRecyclerAnimationMode(-1)
            .isWithVideoImage(true)
            .isMaxSelectEnabledMask(true)
            .setCaptureLoadingColor(
                ContextCompat.getColor(
                    requireContext(), R.color.color_7D7DFF,
                ),
            )
            .maxSelectNum(maxSelectNum)
            .minSelectNum(1)
            .maxVideoSelectNum(1)
            .imageSpanCount(4)
            .isReturnEmpty(false)
            .isAndroidQTransform(true)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .selectionMode(1)
            .isPreviewImage(true)
            .isCamera(true)
            .isZoomAnim(true)
            .isEnableCrop(false)
            .isCompress(true)
            .synOrAsy(false)
            .selectionData(null)
            .cutOutQuality(90)
            .minimumCompressSize(100)
            .forResult(
                MyResultCallback(
                    mAdapter,
                ),
            )
    }

    /**
     * Restores saved content from the host: the text and the image list are each replaced only
     * when non-empty, so empty values keep what is already shown. mImgCacheList is not changed
     * here.
     */
    fun setModeDatas(slFModeBean: SlFModeBean) {
        val content = slFModeBean.content
        val mediaList = slFModeBean.mediaList
        if (!content.isNullOrEmpty()) {
            mEtStuAnswer.setText(content)
        }
        if (!mediaList.isNullOrEmpty()) {
            mAdapter.setList(mediaList)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Receives the picker's selection, completes missing media sizes, then uploads the first item
     * and adds the selection to the grid after the upload succeeds.
     */
    inner class MyResultCallback(adapter: SlImageAdapter) : OnResultCallbackListener<LocalMedia> {
        /**
         * Holds the adapter only weakly; if it has been collected by the time the upload finishes,
         * the picked items are not added.
         */
        private val mAdapterWeakReference: WeakReference<SlImageAdapter> = WeakReference(adapter)

        override fun onResult(result: MutableList<LocalMedia>) {
            for (media in result) {
                // A width or height of 0 means the picker did not supply a size, so it is read
                // from the file at media.path, using the image or the video path depending on the
                // mime type.
                if (media.width == 0 || media.height == 0) {
                    if (PictureMimeType.isHasImage(media.mimeType)) {
                        val imageExtraInfo = MediaUtils.getImageSize(media.path)
                        media.width = imageExtraInfo.width
                        media.height = imageExtraInfo.height
                    } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                        val videoExtraInfo =
                            MediaUtils.getVideoSize(
                                PictureAppMaster.getInstance().appContext, media.path,
                            )
                        media.width = videoExtraInfo.width
                        media.height = videoExtraInfo.height
                    }
                }

                // These lines write the media's paths, compression, crop and size details to the
                // log for each result.
                Log.i("FromResult", "文件名: " + media.fileName)
                Log.i("FromResult", "是否压缩:" + media.isCompressed)
                Log.i("FromResult", "压缩:" + media.compressPath)
                Log.i("FromResult", "原图:" + media.path)
                Log.i("FromResult", "绝对路径:" + media.realPath)
                Log.i("FromResult", "是否裁剪:" + media.isCut)
                Log.i("FromResult", "裁剪:" + media.cutPath)
                Log.i("FromResult", "是否开启原图:" + media.isOriginal)
                Log.i("FromResult", "原图路径:" + media.originalPath)
                Log.i("FromResult", "Android Q 特有Path:" + media.androidQToPath)
                Log.i("FromResult", "宽高: " + media.width + "x" + media.height)
                Log.i("FromResult", "Size: " + media.size)
                // 原始图片等信息
                Log.i("FromResult", "onResult: $media")
                if (result.isEmpty()) return
            }
            // Only result[0] is passed to commitAnswerPic; after it succeeds, the callback adds
            // the full result list to the adapter and rebinds it.
            val localMedia = result[0]
            commitAnswerPic(localMedia) {
                val adapter = mAdapterWeakReference.get()
                if (adapter != null) {
                    adapter.addList(result)
                    adapter.notifyDataSetChanged()
                }
            }
        }

        /**
         * Cancelling the picker does nothing, so the grid and the cache stay as they were.
         */
        override fun onCancel() {}
    }
}
