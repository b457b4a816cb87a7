package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.BeLikedAdapter
import com.app.dfjy.std.adapter.QuestionImgCheckAdapter
import com.app.dfjy.std.adapter.QuestionsCommentsAdapter
import com.app.dfjy.std.bean.QuestionDetailBean
import com.app.dfjy.std.bean.QuestionShareBean
import com.app.dfjy.std.bean.VideoMultyItem
import com.app.dfjy.std.bean.shareGoodsBean
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.CustomGridLayoutManager
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.FileUtils
import com.app.dfjy.std.utils.GlideCircle2Transform
import com.app.dfjy.std.utils.GlideEngine
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

class QuestionsDetailActivity : BaseNetWorkActivity(), OnShareListener {
    private var mPage: Int = 1
    private var mMessageUserId: String = ""
    private var mAttention: String = ""
    private var mLikes: String = ""
    private var mCollect: String = ""
    private var mAdmin: String = ""
    private var mAllowComment: String = ""
    private var mAllowMessage: String = ""
    
    
    lateinit var mQuestionsAdapter: QuestionImgCheckAdapter
    lateinit var mAdapter: QuestionsCommentsAdapter
    private var mBean: QuestionShareBean? = null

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
    
    /*
     * Fills the detail screen for the current question.
     */
    fun setDatailData(data: QuestionDetailBean.Data, isReply: Boolean) {
        // The share data is rebuilt on every call, with each null field stored as "".
        mBean = QuestionShareBean(data.messageId ?: "", data.title ?: "", data.coverUrl ?: "", data.content ?: "")
        // A reply refresh skips the whole header, media and content rebuild. Only mBean, the
        // background, setUI and the share click below run on every call.
        if (!isReply) {
            mMessageUserId = data.userId ?: ""
            mAdmin = data.admin ?: ""
            mAllowComment = data.allowComment ?: ""
            mAllowMessage = data.allowMessage ?: ""
            mAdapter?.setMessageUserId(mAdmin)
            Glide.with(this)
                    .load(data.profilePicture)
                    .error(R.mipmap.pic_defen)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .override(DisplayUtil.dp2px(this, 38f), DisplayUtil.dp2px(this, 38f))
                    .into(ivUser)
            tvName.text = data.nickName
            tvQuestionsName.text = data.title
            // Creation time and province are joined by a space. A missing part becomes empty,
            // leaving the space in place.
            tvDate.text = "${data.createTime ?: ""} ${data.bizProvinceName ?: ""}"
            //点赞数，评论数，收藏数，转发数，阅读数
            tvNum.text = data.likesNum ?: "0"
            tvNum2.text = data.commentNum ?: "0"
            tvNum3.text = data.collectNum ?: "0"
            tvNum4.text = data.shareNum ?: "0"
            // For example, a readNum of "120" shows as "120人已看". A null readNum shows 0.
            tvLookNum.text = "${data.readNum ?: "0"}人已看"

            //关注状态
            if ((data.followStatus ?: "") == "1") {
                tvAttention.text = "已关注"
                tvAttention.setTextColor(resources.getColor(R.color.gray_999999))
                tvAttention.setBackgroundResource(R.drawable.bg_r14_gary_f1f1f1)
            } else {
                tvAttention.text = "关注"
                tvAttention.setTextColor(resources.getColor(R.color.topic_color))
                tvAttention.setBackgroundResource(R.drawable.bg_r14_gary_f5f2ff)
            }
            //点赞
            if ((data.isLikes ?: "") == "1") {
                tvNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_log_collect_p, 0, 0, 0)
                // The like and collect click handlers read these "1"/"0" flags at click time. Any
                // null or other value from the server counts as "0".
                mLikes = "1"
            } else {
                tvNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_log_collect_n, 0, 0, 0)
                mLikes = "0"
            }
            //收藏
            if ((data.isCollect ?: "") == "1") {
                tvNum3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_log_follow, 0, 0, 0)
                mCollect = "1"
            } else {
                tvNum3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_log_follow_n, 0, 0, 0)
                mCollect = "0"
            }
            //管理员显示菜单
            if (data.admin == "1") {
                imgOpen.visibility = View.VISIBLE
            } else {
                imgOpen.visibility = View.GONE
            }
            // This must run after the admin check. It forces the menu visible for the question's
            // own author, even when that author is not an admin.
            if (data.userId == SPUtil.getUserId()) {
                //自己就隐藏关注，显示菜单
                tvAttention.visibility = View.GONE
                imgOpen.visibility = View.VISIBLE
            } else {
                // The choice between following and unfollowing is made from mAttention at click
                // time. The followStatus branch above only sets the label and colours.
                tvAttention.click {
                    if (mAttention == "1") {
                        CancelUserFollow(data.userId)
                    } else {
                        UserFollow(data.userId)
                    }
                }
            }

            // The lambda parameter is the clicked view and shadows the tvNum field.
            tvNum.setOnClickListener { tvNum ->
                if (mLikes == "0") {
                    likeSum(tvNum, data)
                } else {
                    cancelLike(tvNum, data)
                }
            }
            tvNum3.setOnClickListener { tvNum3 ->
                if (mCollect == "0") {
                    CollectSum(tvNum3, data)
                } else {
                    cancelCollect(tvNum3, data)
                }
            }
            // The author gets the edit action, and everyone else who can see the menu gets the
            // admin popup.
            imgOpen.click {
                if (mMessageUserId == SPUtil.getUserId()) {
                    //自己编辑
                    SetEdit()
                } else {
                    //管理员操作
                    showAdminItemPopMenu(imgOpen)
                }
            }
            ivUser.click {
                PersonalHomeActivity.start(this, 0, data.userId ?: "")
            }
            tvCommentInfo?.typeface = DisplayUtil.getTypefaceDinMedium(tvCommentInfo.context)
            // For example, a commentNum of "5" gives "全部评论(5)".
            tvCommentInfo?.text = "全部评论(${data.commentNum ?: "0"})"
            // The page goes back to 1 so the comment list reloads from the first page.
            mPage = 1
            getMmcComment()
            if ((data.closeComment ?: "") == "1") {
                closeCommentUI()
            }
            // A missing showStyle counts as 0, which hides the buy entry.
            if ((data.showStyle ?: 0) > 0) {
                //显示商品购买样式
                tvShareLog.visibility = View.VISIBLE
                // objectPara holds the goods JSON. A non-empty groupBillId selects the group-buy
                // label.
                val goodsBean = GsonUtil.buildGson().fromJson(data.objectPara, shareGoodsBean::class.java)
                
                if (!TextUtils.isEmpty(goodsBean?.groupBillId)) {
                    //拼团样式
                    if (goodsBean?.price != "0" && !goodsBean?.price.isNullOrEmpty()) {
                        SpannableWrap.setText("¥").textColor(resources.getColor(R.color.redE21011))
                                .append(DateUtil.subZeroAndDot(goodsBean?.price ?: "0"))
                                .textColor(resources.getColor(R.color.redE21011))
                                .append("${resources.getString(R.string.half_empty)}参与拼团")
                                .textColor(resources.getColor(R.color.gray646380))
                                .into(tvShareLog)
                    } else {
                        tvShareLog.text = "立即购买"
                    }
                } else {
                    //非拼团样式
                    if (goodsBean?.price != "0" && !goodsBean?.price.isNullOrEmpty()) {
                        SpannableWrap.setText("¥").textColor(resources.getColor(R.color.redE21011))
                                .append(DateUtil.subZeroAndDot(goodsBean?.price ?: "0"))
                                .textColor(resources.getColor(R.color.redE21011))
                                .append("${resources.getString(R.string.half_empty)}立即购买")
                                .textColor(resources.getColor(R.color.gray646380))
                                .into(tvShareLog)
                    } else {
                        tvShareLog.text = "立即购买"
                    }
                }
            } else {
                tvShareLog.visibility = View.GONE
            }
            if (CollectionUtils.isNullOrEmpty(data.mmcMessageCoverDetailDtoList)) {
                rvQuestions.visibility = View.GONE
                ivImg.visibility = View.GONE
                ivImgGoods.visibility = View.GONE
                img_start.visibility = View.GONE
            } else {
                if (data.mmcMessageCoverDetailDtoList?.size == 1) {
                    //单个图
                    rvQuestions.visibility = View.GONE

                    //显示购买入口时用商品图位
                    if (tvShareLog.visibility == View.VISIBLE) {
                        ivImgGoods.visibility = View.VISIBLE
                        ivImg.visibility = View.GONE
                    } else {
                        ivImgGoods.visibility = View.GONE
                        ivImg.visibility = View.VISIBLE
                    }

                    // For a video, the cover is loaded from videoUrl itself and the play badge is
                    // shown over it.
                    if (TextUtils.isEmpty(data.mmcMessageCoverDetailDtoList?.get(0)?.videoUrl)) {
                        img_start.visibility = View.GONE
                        val options: RequestOptions = RequestOptions()
                                .placeholder(R.mipmap.error)
                                .error(R.mipmap.error)
                                .transform(GlideCircle2Transform(this@QuestionsDetailActivity, 6))
                                .dontAnimate()
                        Glide.with(this)
                                .load(data.mmcMessageCoverDetailDtoList?.get(0)?.imageUrl
                                        ?: "")
                                .apply(options)
                                .into(if (tvShareLog.visibility == View.VISIBLE) ivImgGoods else ivImg)
                    } else {
                        img_start.visibility = View.VISIBLE
                        val options: RequestOptions = RequestOptions()
                                .placeholder(R.mipmap.error)
                                .error(R.mipmap.error)
                                .transform(GlideCircle2Transform(this@QuestionsDetailActivity, 6))
                                .dontAnimate()
                        Glide.with(this)
                                .load(data.mmcMessageCoverDetailDtoList?.get(0)?.videoUrl)
                                .apply(options)
                                .into(if (tvShareLog.visibility == View.VISIBLE) ivImgGoods else ivImg)
                    }
                    val list: MutableList<VideoMultyItem> = mutableListOf()
                    val medias = ArrayList<LocalMedia>()
                    // Each entry with a videoUrl is treated as video, and every other entry as an
                    // image. Its position is the list index, so preview order matches cover order.
                    data.mmcMessageCoverDetailDtoList?.forEachIndexed { index, coverListBean ->
                        if (TextUtils.isEmpty(coverListBean.videoUrl)) {
                            list.add(VideoMultyItem(null, 2, coverListBean.imageUrl, index))
                            medias.add(LocalMedia().apply {
                                path = coverListBean.imageUrl
                                position = index
                                mimeType = FileUtils.getMIMEType(coverListBean.imageUrl)
                            })
                        } else {
                            list.add(VideoMultyItem(coverListBean.videoUrl, 1, coverListBean.videoUrl, index))
                            medias.add(LocalMedia().apply {
                                path = coverListBean.videoUrl
                                position = index
                                mimeType = FileUtils.getMIMEType(coverListBean.videoUrl)
                            })
                        }
                    }
                    (if (tvShareLog.visibility == View.VISIBLE) ivImgGoods else ivImg).click {
                        // A single cover means the preview always opens at the first item.
                        PictureSelector.create(this@QuestionsDetailActivity)
                                .openGallery(PictureMimeType.ofAll())
                                .imageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(0, medias)
                    }
                } else {
                    //多个图
                    rvQuestions.visibility = View.VISIBLE
                    ivImg.visibility = View.GONE
                    ivImgGoods.visibility = View.GONE
                    img_start.visibility = View.GONE
                    // The grid has three columns, and its own scrolling is turned off.
                    val customGridLayoutManager1 = CustomGridLayoutManager(this, 3).apply {
                        this.setScrollEnabled(false)
                    }
                    rvQuestions.layoutManager = customGridLayoutManager1
                    mQuestionsAdapter = QuestionImgCheckAdapter(false, R.layout.item_questions_img_check, data.mmcMessageCoverDetailDtoList, this.SetDatailDataSmallListener())

                    val list: MutableList<VideoMultyItem> = mutableListOf()
                    val medias = ArrayList<LocalMedia>()
                    data.mmcMessageCoverDetailDtoList?.forEachIndexed { index, coverListBean ->
                        if (TextUtils.isEmpty(coverListBean.videoUrl)) {
                            list.add(VideoMultyItem(null, 2, coverListBean.imageUrl, index))
                            medias.add(LocalMedia().apply {
                                path = coverListBean.imageUrl
                                position = index
                                mimeType = FileUtils.getMIMEType(coverListBean.imageUrl)
                            })
                        } else {
                            list.add(VideoMultyItem(coverListBean.videoUrl, 1, coverListBean.videoUrl, index))
                            medias.add(LocalMedia().apply {
                                path = coverListBean.videoUrl
                                position = index
                                mimeType = FileUtils.getMIMEType(coverListBean.videoUrl)
                            })
                        }
                    }

                    // The grid position can index medias directly because medias is built from the
                    // same list in the same order.
                    mQuestionsAdapter?.setOnItemClickListener { adapter, view, position ->
                        PictureSelector.create(this@QuestionsDetailActivity)
                                .openGallery(PictureMimeType.ofAll())
                                .imageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(position, medias)
                    }
                    rvQuestions.adapter = mQuestionsAdapter
                }
            }
            if (CollectionUtils.isNullOrEmpty(data.mmcMessageVoiceDetailDtoList)) {
                rlAudio.visibility = View.GONE
            } else {
                // Only the first voice entry is used. Its length is shown with a trailing quote
                // mark, so "15" becomes 15".
                tvProgressInfo.text = "${data.mmcMessageVoiceDetailDtoList?.get(0)?.length}\""
                rlAudio.visibility = View.VISIBLE
                imgAudioPaly.click {
                    setAudio(imgAudioPaly, SbAudioPaly, tvProgressInfo, data.mmcMessageVoiceDetailDtoList?.get(0)?.voiceUrl
                            ?: "", data.mmcMessageVoiceDetailDtoList?.get(0)?.length ?: "")
                }
                SetSeekBar(SbAudioPaly)
            }

            // Each mention and topic span covers indexNo up to indexNo plus the length of its
            // format string. For example, indexNo 4 with "@Tom" covers [4, 8). An offset past the
            // end of the content or a null format throws, and the catch below then shows the plain
            // content with no links.
            try {
                var mBuilderForumContent: SpannableStringBuilder = SpannableStringBuilder()
                mBuilderForumContent.append(data.content)
                bean@ for (unused in emptyList<Unit>()) {}
                data.mentionUsers?.forEach { mentionUser ->
                    val clickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            PersonalHomeActivity.start(this@QuestionsDetailActivity, 0, mentionUser.objectId ?: "")
                        }
                    }
                    mBuilderForumContent.setSpan(clickableSpan, mentionUser.indexNo, mentionUser.indexNo + mentionUser.mentionFormat?.length!!, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    mBuilderForumContent.setSpan(BeLikedAdapter.NoUnderlineSpan(), mentionUser.indexNo, mentionUser.indexNo + mentionUser.mentionFormat?.length!!, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    mBuilderForumContent.setSpan(ForegroundColorSpan(resources.getColor(R.color.blueBF47F7)), mentionUser.indexNo, mentionUser.indexNo + mentionUser.mentionFormat?.length!!, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                data.topic?.forEach { topic ->
                    val topicSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            QuestionsTopicActivity.start(this@QuestionsDetailActivity, topic.topicId ?: "", topic.topicFormat
                                    ?: "")
                        }
                    }
                    mBuilderForumContent.setSpan(topicSpan, topic.indexNo, topic.indexNo + topic.topicFormat?.length!!, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    mBuilderForumContent.setSpan(BeLikedAdapter.NoUnderlineSpan(), topic.indexNo, topic.indexNo + topic.topicFormat?.length!!, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    mBuilderForumContent.setSpan(ForegroundColorSpan(resources.getColor(R.color.blueBF47F7)), topic.indexNo, topic.indexNo + topic.topicFormat?.length!!, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
                tvContent?.movementMethod = LinkMovementMethod.getInstance()
                tvContent?.text = mBuilderForumContent
            } catch (e: Exception) {
                tvContent?.text = data.content
            }

        }


        // The background applies on both reply and non-reply calls.
        if (!TextUtils.isEmpty(SPUtil.getString("设置背景"))) {
            // Caching is disabled so a background replaced under the same path is loaded again
            // rather than served stale.
            Glide.with(this).load(SPUtil.getString("设置背景"))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable>?
                        ) {
                            if (!TextUtils.isEmpty(SPUtil.getString("设置背景透明"))) {
                                // mutate() keeps the alpha change off other drawables that share
                                // this one's state.
                                val mDrawable = resource.mutate()
                                // The stored transparency must be an integer string. Anything else
                                // throws here inside the load callback.
                                mDrawable.alpha = SPUtil.getString("设置背景透明").toInt()
                                img_question_bg.setImageDrawable(mDrawable)
                            } else {
                                img_question_bg.setImageDrawable(resource)
                            }
                            img_question_bg.visibility = View.VISIBLE
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
        } else {
            img_question_bg.visibility = View.GONE
        }
        // setUI and the share click are bound on every call, including reply refreshes.
        setUI()
        tvShareLog?.click(ShareLogClickAction(data, this))
    }

}
