/*
 * Shows a list of comment records in a RecyclerView and forwards user taps to a BeLikedListener.
 * The list is held in mList, which callers fill with setData or addData and then change in place
 * through the setItem/Del methods; each of those methods ends with a notify call so the affected
 * rows rebind. Each row is filled by BeLikedHolder.bind from one record: avatar, cover,
 * mention-linked text, an optional voice clip, a three-column image grid, and a quoted first
 * parent comment. mType switches the row between an icon-by-objectType mode (1) and a
 * reply-and-like mode, and mCurpositon marks one highlighted row.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.ImagePreview
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.PersonalHomeActivity
import com.app.dfjy.std.bean.QuestionHomeCommentBean
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.GlideCircle2Transform
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.imageview.ShapeableImageView

/**
 * mType is fixed at construction and passed to every bind; only the value 1 is tested, and any
 * other value selects the reply-and-like layout.
 */
class MsgPjCommentsAdapter(context: Context, private var mType: Int, listener: BeLikedListener) :
    RecyclerView.Adapter<MsgPjCommentsAdapter.BeLikedHolder>() {
    /**
     * Context used for Glide loads, string resources and the activities opened from the row; it is
     * handed to bind for every row.
     */
    private var mContext: Context = context
    /**
     * Stays null until setData is called; while it is null, getItemCount returns 0 and addData
     * does nothing.
     */
    var mList: MutableList<QuestionHomeCommentBean.Data.Records>? = null
    /**
     * Position of the highlighted row, or -1 for none; it is changed by setCurPosition and reset
     * by DelItemListData.
     */
    private var mCurpositon = -1
    var mListener = listener

    /**
     * Callback for row events. The status argument to onClick tells which view was tapped: 1 reply
     * label, 2 like icon, 3 avatar, 4 whole row. onAudioClick is called while binding, not on a
     * tap.
     */
    interface BeLikedListener {
        fun onClick(bean: QuestionHomeCommentBean.Data.Records, position: Int, status: Int, view: View)
        fun onLongClick(bean: QuestionHomeCommentBean.Data.Records, position: Int, status: Int, view: View)
        fun onItemClick(mCommentId:String,bean: QuestionHomeCommentBean.Data.Children, position: Int, itemPosition: Int, status: Int, view: View)
        fun onLongItemClick(mCommentId:String,bean: QuestionHomeCommentBean.Data.Children, position: Int, itemPosition: Int, status: Int, view: View)
        fun onMoreCommentClick(messageId: String, commentId: String, offset: Int,position: Int)
        fun onAudioClick(mAudioPaly: ImageView, mSbAudioPaly: SeekBar, mTvProgressInfo: TextView, url: String, length: String)
    }

    /**
     * Click handlers are attached once per holder, not per bind, so they look up the record by
     * bindingAdapterPosition at tap time; this keeps them correct after the holder is recycled to
     * another position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val view: View = LayoutInflater.from(parent.context!!).inflate(R.layout.item_msg_pj_comments, parent, false)
        val holder = BeLikedHolder(view)
        click(holder.img_repaly) {
            val bindingAdapterPosition: Int = holder.bindingAdapterPosition
            mList?.get(bindingAdapterPosition)?.let {
                mListener?.onClick(it, bindingAdapterPosition, 1, holder.img_repaly)
            }
        }
        // The long press is reported with status 1 and uses the comment text view as the anchor
        // view. Returning true consumes the event so the plain click on rlItem does not fire as
        // well.
        holder.rlItem.setOnLongClickListener {
            val bindingAdapterPosition: Int = holder.bindingAdapterPosition
            mList?.get(bindingAdapterPosition)?.let {
                mListener?.onLongClick(it, bindingAdapterPosition, 1, holder.tvQuestionsName)
            }
            true
        }
        click(holder.ivUser) {
            val bindingAdapterPosition: Int = holder.bindingAdapterPosition
            mList?.get(bindingAdapterPosition)?.let {
                mListener?.onClick(it, bindingAdapterPosition, 3, holder.ivUser)
            }
        }
        // The whole-row tap is reported with status 4, but rlTitle is passed as the view, not
        // rlItem.
        click(holder.rlItem) {
            val bindingAdapterPosition: Int = holder.bindingAdapterPosition
            mList?.get(bindingAdapterPosition)?.let {
                mListener?.onClick(it, bindingAdapterPosition, 4, holder.rlTitle)
            }
        }
        click(holder.img_Num) {
            val bindingAdapterPosition: Int = holder.bindingAdapterPosition
            mList?.get(bindingAdapterPosition)?.let {
                mListener?.onClick(it, bindingAdapterPosition, 2, holder.img_Num)
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    /**
     * Binds with the current highlight position and listener, so a full notifyDataSetChanged is
     * enough to move the highlight.
     */
    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        mList?.let { holder.bind(mContext, it[position], mType, position, mCurpositon, mListener) }
    }


    /**
     * Caches every view of item_msg_pj_comments. Views starting with YY belong to the quoted
     * parent-comment block.
     */
    class BeLikedHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rlItem = view.findViewById<RelativeLayout>(R.id.rlItem)
        val rlTitle = view.findViewById<RelativeLayout>(R.id.rlTitle)
        val ivUser = view.findViewById<ShapeableImageView>(R.id.ivUser)
        val ivCover = view.findViewById<ShapeableImageView>(R.id.ivCover)
        val tvName = view.findViewById<TextView>(R.id.tvName)
        val tvTime = view.findViewById<TextView>(R.id.tvTime)
        val tvQuestionsName = view.findViewById<TextView>(R.id.tvQuestionsName)
        val tvIsUser = view.findViewById<TextView>(R.id.tvIsUser)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val img_yy = view.findViewById<ImageView>(R.id.img_yy)
        val rlAudio = view.findViewById<RelativeLayout>(R.id.rlAudio)
        val imgAudioPaly = view.findViewById<ImageView>(R.id.imgAudioPaly)
        val SbAudioPaly = view.findViewById<SeekBar>(R.id.SbAudioPaly)
        val tvProgressInfo = view.findViewById<TextView>(R.id.tvProgressInfo)
        val rv_small = view.findViewById<RecyclerView>(R.id.rv_small)
        val img_repaly = view.findViewById<TextView>(R.id.img_repaly)
        val img_Num = view.findViewById<ImageView>(R.id.img_Num)
        val rl_yyContent = view.findViewById<RelativeLayout>(R.id.rl_yyContent)
        val tvYYQuestionsName = view.findViewById<TextView>(R.id.tvYYQuestionsName)
        val imgYY_yy = view.findViewById<ImageView>(R.id.imgYY_yy)
        val rlYYAudio = view.findViewById<RelativeLayout>(R.id.rlYYAudio)
        val imgYYAudioPaly = view.findViewById<ImageView>(R.id.imgYYAudioPaly)
        val SbYYAudioPaly = view.findViewById<SeekBar>(R.id.SbYYAudioPaly)
        val tvYYProgressInfo = view.findViewById<TextView>(R.id.tvYYProgressInfo)
        val rvYY_small = view.findViewById<RecyclerView>(R.id.rvYY_small)
        /**
         * Both grid adapters are replaced on each bind that has images. They are only read inside
         * the branch that assigns them, so rows without images never touch the uninitialised
         * lateinit.
         */
        lateinit var mSamllAdapter: QuestionSmallAdapter
        lateinit var mYYSamllAdapter: QuestionSmallAdapter
        /**
         * Sets every view from the record on each call, because a recycled holder still shows the
         * previous row's state. For that reason each optional block has both a visible and a GONE
         * branch.
         */
        fun bind(
            context: Context, bean: QuestionHomeCommentBean.Data.Records,
            type: Int, position: Int, mCurpositon: Int, mListener: BeLikedListener
        ) {
            // img_yy starts hidden and is turned on in mode 1 only if the record has voice, images
            // or comment text.
            img_yy.visibility = View.GONE
            // In mode 1 the reply and like controls are hidden and tvTime gets a leading icon
            // picked by objectType. "1", "4" and "5" share one icon, "2" and "3" each have their
            // own, and anything else, including null, uses the fallback.
            if (type == 1) {
                img_repaly.visibility = View.GONE
                img_Num.visibility = View.GONE
                // Elvis binds tighter than ==, so each test reads (objectType ?: "") == "1", and a
                // null objectType falls through to the else branch.
                if (bean.objectType  ?: "" == "1" || bean.objectType  ?: "" == "4" || bean.objectType  ?: "" == "5") {
                    tvTime.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_log_collect_p, 0, 0, 0)
                }else if(bean.objectType  ?: "" == "2"){
                    tvTime.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_log_follow, 0, 0, 0)
                } else if (bean.objectType  ?: "" == "3") {
                    tvTime.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_share, 0, 0, 0)
                     }else {
                    tvTime.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_q_zs_s_n, 0, 0, 0)
                }
            } else {
                img_repaly.visibility = View.VISIBLE
                img_Num.visibility = View.VISIBLE
                // A null isLikes counts as "" and shows the not-liked icon; only the exact string
                // "1" shows the liked one.
                if (bean.isLikes  ?: "" == "1") {
                    img_Num.setImageResource(R.mipmap.ic_log_collect_p)
                } else {
                    img_Num.setImageResource(R.mipmap.ic_log_collect_n)
                }
            }
            // Only the row whose adapter position equals mCurpositon gets the tinted background.
            // With mCurpositon at -1 every row is white.
            if (mCurpositon == position) {
                rlItem.setBackgroundColor(Color.rgb(0xF3, 0xF0, 0xFF))
            } else {
                rlItem.setBackgroundResource(R.color.white)
            }
            tvName.typeface = DisplayUtil.getTypefaceDinMedium(tvName.context)
            tvName.text = bean.nickName
            tvTime.text = bean.tip + "  " + (bean.createTimeDiff  ?: "")
            tvTitle.typeface = DisplayUtil.getTypefaceDinMedium(tvTitle.context)
            tvTitle.text = bean.title  ?: ""
            // commentType "0" gets the plain label padded on both sides with the one_empty string
            // resource; any other value, including null, gets the reply-to-comment label.
            if (bean.commentType  ?: "" == "0") {
                img_repaly.text =
                    context.resources.getString(R.string.one_empty) + "评论" + context.resources.getString(R.string.one_empty)
            } else {
                img_repaly.text = "回复评论"
            }

            // The avatar is decoded at 38dp square and circle-cropped, so the bitmap matches the
            // view size.
            Glide.with(context).load(bean.profilePicture)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .override(
                    DisplayUtil.dp2px(context, 38f),
                    DisplayUtil.dp2px(context, 38f)
                ).into(ivUser)
            // Elvis again binds first: a null objectType becomes "", which is not "5", so the
            // cover is shown. Only objectType "5" hides it.
            if (bean.objectType  ?: "" != "5") {
                ivCover.visibility = View.VISIBLE
                val options = RequestOptions()
                    .placeholder(R.mipmap.error)
                    .error(R.mipmap.error)
                    .transform(GlideCircle2Transform(context, 8))
                    .dontAnimate()
                Glide.with(context).load(bean.coverUrl).apply(options).into(ivCover)
            } else {
                ivCover.visibility = View.GONE
            }
            if (CollectionUtils.isNullOrEmpty(bean.mmcCommentVoiceVo)) {
                rlAudio.visibility = View.GONE
            } else {
                rlAudio.visibility = View.VISIBLE
                if (type == 1) {
                    img_yy.visibility = View.VISIBLE
                }
                // Only the first voice entry is used. Its length string gets a trailing double
                // quote, e.g. "15" displays as 15".
                tvProgressInfo.text = bean.mmcCommentVoiceVo[0]?.length + "\""
                // Called during bind, not on a tap. It gives the listener this row's play button,
                // seek bar and label together with the clip URL, and it is called again on every
                // rebind of the row.
                mListener.onAudioClick(
                    imgAudioPaly,
                    SbAudioPaly,
                    tvProgressInfo,
                    bean.mmcCommentVoiceVo[0].voiceUrl,
                    bean.mmcCommentVoiceVo[0].length
                )
            }
            if (CollectionUtils.isNullOrEmpty(bean.mmcCommentImageVos)) {
                rv_small.visibility = View.GONE
            } else {
                rv_small.visibility = View.VISIBLE
                if (type == 1) {
                    img_yy.visibility = View.VISIBLE
                }
                // A new three-column GridLayoutManager and a new adapter are created on each bind,
                // so the grid never keeps images from the previous record.
                rv_small.layoutManager = GridLayoutManager(context, 3)
                mSamllAdapter =
                    QuestionSmallAdapter(
                        false,
                        R.layout.item_pic_show,
                        bean.mmcCommentImageVos.toMutableList(),
                        object : QuestionSmallAdapter.QuestionSmallListener {
                            override fun onDeteleClick(position: Int, url: String) {
                            }
                        }
                    )
                // Image URLs are copied in list order, so the grid position passed to the click
                // listener is also the start index of the preview.
                val imgUrls = java.util.ArrayList<String>()
                for (data in bean.mmcCommentImageVos) {
                    imgUrls.add(data.imageUrl)
                }
                // Tapping a thumbnail opens the full-screen preview at that index, loading
                // originals with the download button hidden.
                mSamllAdapter.setOnItemClickListener { adapter, view, position ->
                        ImagePreview
                            .getInstance()
                            .setContext(context)
                            .setIndex(position)
                            .setImageList(imgUrls)
                            .setShowDownButton(false)
                            .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                            .setZoomTransitionDuration(300)
                            .start()
                    }
                rv_small.adapter = mSamllAdapter
            }
            if (bean.comments.isNullOrEmpty()) {
                tvQuestionsName.visibility = View.GONE
            } else {
                if (type == 1) {
                    img_yy.visibility = View.VISIBLE
                }
                tvQuestionsName.visibility = View.VISIBLE
                // Builds the comment text with one span set per mentioned user. A bad range, a
                // null nickFormat or null mentionUsers throws here, and the catch falls back to
                // the plain comment with no links.
                try {
                    val builder = SpannableStringBuilder()
                    builder.append(bean.comments)
                    for (users in bean.mentionUsers) {
                        // The span covers indexNo up to indexNo + nickFormat length. For example,
                        // in "hi @Ann ok" with indexNo 3 and nickFormat "@Ann", it covers 3..7.
                        // The clickable, no-underline and colour spans all use that same range.
                        builder.setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                PersonalHomeActivity.start(context, 3, users.objectId)
                            }
                        }, users.indexNo, users.indexNo + users.nickFormat?.length!!, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        builder.setSpan(BeLikedAdapter.NoUnderlineSpan(), users.indexNo, users.indexNo + users.nickFormat?.length!!, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        builder.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.blueBF47F7)), users.indexNo, users.indexNo + users.nickFormat?.length!!, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    // LinkMovementMethod is required for ClickableSpan to receive taps inside a
                    // TextView.
                    tvQuestionsName.movementMethod = LinkMovementMethod.getInstance()
                    tvQuestionsName.text = builder
                } catch (e: Exception) {
                    tvQuestionsName.text = bean.comments
                }
            }
            // Only the first entry of childParentComments is shown in the quoted block. Its voice,
            // images and text are handled like the main comment, except that img_yy is not
            // affected here.
            if (CollectionUtils.isNullOrEmpty(bean.childParentComments)) {
                rl_yyContent.visibility = View.GONE
            } else {
                rl_yyContent.visibility = View.VISIBLE

                if (CollectionUtils.isNullOrEmpty(bean.childParentComments[0].mmcCommentVoiceVo)) {
                    rlYYAudio.visibility = View.GONE
                } else {
                    rlYYAudio.visibility = View.VISIBLE
                    tvYYProgressInfo.text =
                        bean.childParentComments[0].mmcCommentVoiceVo[0]?.length + "\""
                    mListener.onAudioClick(
                        imgYYAudioPaly,
                        SbYYAudioPaly,
                        tvYYProgressInfo,
                        bean.childParentComments[0].mmcCommentVoiceVo[0].voiceUrl,
                        bean.childParentComments[0].mmcCommentVoiceVo[0].length
                    )
                }
                if (CollectionUtils.isNullOrEmpty(bean.childParentComments[0].mmcCommentImageVos)) {
                    rvYY_small.visibility = View.GONE
                } else {
                    rvYY_small.visibility = View.VISIBLE
                    rvYY_small.layoutManager = GridLayoutManager(context, 3)
                    mYYSamllAdapter =
                        QuestionSmallAdapter(
                            false,
                            R.layout.item_pic_show,
                            bean.childParentComments[0].mmcCommentImageVos.toMutableList(),
                            object : QuestionSmallAdapter.QuestionSmallListener {
                                override fun onDeteleClick(position: Int, url: String) {
                                }
                            }
                        )
                    val imgUrls = java.util.ArrayList<String>()
                    for (data in bean.childParentComments[0].mmcCommentImageVos) {
                        imgUrls.add(data.imageUrl)
                    }
                    mYYSamllAdapter.setOnItemClickListener { adapter, view, position ->
                            ImagePreview
                                .getInstance()
                                .setContext(context)
                                .setIndex(position)
                                .setImageList(imgUrls)
                                .setShowDownButton(false)
                                .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                                .setZoomTransitionDuration(300)
                                .start()
                        }
                    rvYY_small.adapter = mYYSamllAdapter
                }
                if (!bean.childParentComments[0].comments.isNullOrEmpty()) {
                    tvYYQuestionsName.visibility = View.VISIBLE
                    try {
                        val builder = SpannableStringBuilder()
                        builder.append(bean.childParentComments[0].comments)
                        (bean.childParentComments[0] as QuestionHomeCommentBean.Data.ChildrenComments?)?.mentionUsers?.let {
                            for (users in it) {
                                builder.setSpan(
                                    object : ClickableSpan() {
                                        override fun onClick(widget: View) {
                                            PersonalHomeActivity.start(context, 3, users.objectId)
                                        }
                                    },
                                    users.indexNo,
                                    users.indexNo + users.nickFormat?.length!!,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                builder.setSpan(
                                    BeLikedAdapter.NoUnderlineSpan(),
                                    users.indexNo,
                                    users.indexNo + users.nickFormat?.length!!,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                                builder.setSpan(
                                    ForegroundColorSpan(context.resources.getColor(R.color.blueBF47F7)),
                                    users.indexNo,
                                    users.indexNo + users.nickFormat?.length!!,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                        tvYYQuestionsName.movementMethod = LinkMovementMethod.getInstance()
                        tvYYQuestionsName.text = builder
                    } catch (e: Exception) {
                        tvYYQuestionsName.text =
                            bean.childParentComments[0].comments
                    }
                } else {
                    tvYYQuestionsName.visibility = View.GONE
                }


            }


        }
    }

    /**
     * Keeps the caller's list reference instead of a copy, so later changes made through this
     * adapter also change the caller's list.
     */
    fun setData(list: MutableList<QuestionHomeCommentBean.Data.Records>) {
        mList = list
        notifyDataSetChanged()
    }

    /**
     * Appends in place and only announces the new range. For example, 10 items plus 5 gives
     * notifyItemRangeInserted(10, 5). If setData was never called, the records are dropped with no
     * notify.
     */
    fun addData(list: List<QuestionHomeCommentBean.Data.Records>) {
        mList?.let {
            val start = it.size
            it.addAll(list)
            notifyItemRangeInserted(start, list.size)
        }
    }

    /**
     * A full refresh is used because both the old and the new highlighted rows need rebinding.
     */
    fun setCurPosition(position: Int) {
        mCurpositon = position
        notifyDataSetChanged()
    }

    /**
     * Appends loaded child comments to the record at position and lowers numCommentsLeft by a
     * fixed 5, whatever list.size is; for example, 12 becomes 7. notifyItemChanged runs even when
     * position is out of range.
     */
    fun setItemData(position: Int, list: List<QuestionHomeCommentBean.Data.Children>) {
        // Parsed as (mList?.size ?: 0) > position, so a null list counts as empty and skips the
        // update.
        if (mList?.size ?: 0 > position) {
            (mList!![position]?.children as MutableList<QuestionHomeCommentBean.Data.Children>?)?.addAll(list)
            mList!![position]?.numCommentsLeft = mList!![position].numCommentsLeft  - 5
        }
        notifyItemChanged(position)
    }

    /**
     * positionItem -1 updates the top-level record; any other value updates that child only if it
     * exists. An empty commentCount leaves the stored count as it is but still sets isLikes.
     */
    fun setItemLikesData(position: Int, positionItem: Int, commentCount: String, isLikes: String) {
        if (mList?.size ?: 0 > position) {
            if (positionItem == -1) {
                if (commentCount!!.isNotEmpty()) mList!![position].likesNum = commentCount
                mList!![position].isLikes = isLikes
            } else {
                if (mList!![position]?.children?.size ?: 0 > positionItem) {
                    if (commentCount!!.isNotEmpty()) mList!![position]?.children!![positionItem].likesNum = commentCount
                    mList!![position]?.children!![positionItem].isLikes = isLikes
                }
            }
        }
        notifyItemChanged(position)
    }
    /**
     * For the top-level record the three flags go into usefulFlag, funnyFlag and boredFlag, and
     * the counts go into usefulNum and the others. For a child, the flags go into isUsefulNum and
     * the others, and the counts go into usefulNumCount and the others.
     */
    fun setItemLikesData(position: Int, positionItem: Int,isUsefulNum: String,isFunnyNum: String,isBoredNum: String,usefulNumCount: String,funnyNumCount: String,boredNumCount: String,optionTotal: String) {
        // The same bounds checks as the other setItemLikesData overload apply. The row at position
        // is rebound whether or not a field was written.
        if (mList?.size ?: 0 > position) {
            if (positionItem == -1) {
                mList!![position].usefulFlag = isUsefulNum
                mList!![position].funnyFlag = isFunnyNum
                mList!![position].boredFlag = isBoredNum
                mList!![position].usefulNum =  usefulNumCount
                mList!![position].funnyNum =  funnyNumCount
                mList!![position].boredNum =  boredNumCount
                mList!![position].optionTotal =  optionTotal
            } else {
                if (mList!![position]?.children?.size ?: 0 > positionItem) {
                    mList!![position]?.children!![positionItem].isUsefulNum = isUsefulNum
                    mList!![position]?.children!![positionItem].isFunnyNum = isFunnyNum
                    mList!![position]?.children!![positionItem].isBoredNum = isBoredNum
                    mList!![position]?.children!![positionItem].usefulNumCount = usefulNumCount
                    mList!![position]?.children!![positionItem].funnyNumCount = funnyNumCount
                    mList!![position]?.children!![positionItem].boredNumCount = boredNumCount
                    mList!![position]?.children!![positionItem].optionTotal = optionTotal
                }
            }
        }
        notifyItemChanged(position)
    }

    /**
     * Removes the record and clears the highlight, because positions after the removed one shift
     * and the old index would point to a different row.
     */
    fun DelItemListData(position: Int) {
        if (mList?.size ?: 0 > position) {
            mList?.removeAt(position)
            mCurpositon = -1
            notifyDataSetChanged()
        }
    }

    fun DelItemData(position: Int) {
        if (mList?.size ?: 0 > position) {
            notifyItemRemoved(position)
        }
    }

    /**
     * Removes one child comment if both indices are in range, then rebinds the parent row.
     * notifyItemChanged runs even when nothing was removed.
     */
    fun DelItemData(position: Int, positionItem: Int) {
        if (mList?.size ?: 0 > position) {
            if (mList!![position]?.children?.size ?: 0 > positionItem) {
                (mList!![position]?.children as MutableList<QuestionHomeCommentBean.Data.Children>?)?.removeAt(positionItem)
            }
        }
        notifyItemChanged(position)
    }

}
