/*
 * The adapter owns mList: setData replaces it and redraws every row, while addData appends a page
 * and announces only the new range. Click listeners are attached once per holder in
 * onCreateViewHolder and look up the record at tap time, so recycled holders need no rewiring. The
 * caller runs the like, collect or follow request and then calls the matching setUp method, which
 * edits the record in place and rebinds only that row. In the flags "1" means liked, collected or
 * followed; any other value, null included, is drawn as not.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.QuestionBean
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions

/**
 * The square's post list: author with a follow button, title, text, cover and the like, comment
 * and collect counters. Taps go to the listener with the row's position, and the caller reports
 * the new state back through setUpData, setUpFollowStatusData and setUpCollectData.
 * The type is the list's kind; every caller shows posts (1).
 */
class MsgQuestionsAdapter(private val mContext: Context, private val mType: Int, private val mListener: BeLikedListener) :
    RecyclerView.Adapter<MsgQuestionsAdapter.MsgHolder>() {

    /**
     * Records are shared with the setUp methods, which change them in place rather than replacing
     * them.
     */
    private val mList: MutableList<QuestionBean.Data.Records> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MsgHolder {
        val holder = MsgHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_msg_questions, parent, false))
        // Positions are read at tap time, so a holder acts on the row it shows now.
        holder.rlItem.click {
            // bindingAdapterPosition is NO_POSITION (-1) while a row is being removed or the
            // holder is detached; getOrNull(-1) gives null, so such a tap does nothing.
            mList.getOrNull(holder.bindingAdapterPosition)?.let { mListener.onClick(it, holder.bindingAdapterPosition) }
        }
        holder.tvNum.click {
            mList.getOrNull(holder.bindingAdapterPosition)?.let {
                // Null flags are passed on as empty strings.
                mListener.onLikesClick(it.messageId, it.isLikes ?: "", holder.bindingAdapterPosition)
            }
        }
        holder.tvNum3.click {
            mList.getOrNull(holder.bindingAdapterPosition)?.let {
                mListener.onCollectClick(it.messageId, it.isCollect ?: "", holder.bindingAdapterPosition)
            }
        }
        holder.tvAttention.click {
            mList.getOrNull(holder.bindingAdapterPosition)?.let {
                mListener.onAttentionClick(it.userId, it.followStatus ?: "", holder.bindingAdapterPosition)
            }
        }
        return holder
    }

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: MsgHolder, position: Int) {
        holder.bind(mContext, mList[position])
    }

    fun setData(list: List<QuestionBean.Data.Records>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<QuestionBean.Data.Records>) {
        // With 20 rows and 10 new ones, start is 20 and rows 20 to 29 are announced; an empty page
        // announces a range of 0.
        val start = mList.size
        mList.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /**
     * A position outside the list, such as one from a tap made before a setData, is ignored.
     */
    fun setUpData(position: Int, isLikes: String, likesNum: String) {
        mList.getOrNull(position)?.apply {
            this.isLikes = isLikes
            this.likesNum = likesNum
            notifyItemChanged(position)
        }
    }

    fun setUpCollectData(position: Int, isCollect: String, collectNum: String) {
        mList.getOrNull(position)?.apply {
            this.isCollect = isCollect
            this.collectNum = collectNum
            notifyItemChanged(position)
        }
    }

    fun setUpFollowStatusData(position: Int, followStatus: String) {
        mList.getOrNull(position)?.apply {
            this.followStatus = followStatus
            notifyItemChanged(position)
        }
    }

    /**
     * Views are looked up once per holder, not on every bind.
     */
    class MsgHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rlItem: View = view.findViewById(R.id.rlItem)
        val imgUsers: ImageView = view.findViewById(R.id.imgUsers)
        val tvUsers: TextView = view.findViewById(R.id.tvUsers)
        val tvReUsers: TextView = view.findViewById(R.id.tvReUsers)
        val tvAttention: TextView = view.findViewById(R.id.tvAttention)
        val tvQuestionsName: TextView = view.findViewById(R.id.tvQuestionsName)
        val tvTopic: TextView = view.findViewById(R.id.tvTopic)
        val ivQuestions: ImageView = view.findViewById(R.id.ivQuestions)
        val tvNum: TextView = view.findViewById(R.id.tvNum)
        val tvNum2: TextView = view.findViewById(R.id.tvNum2)
        val tvNum3: TextView = view.findViewById(R.id.tvNum3)

        fun bind(context: Context, bean: QuestionBean.Data.Records) {
            tvUsers.text = bean.nickName
            tvReUsers.text = "${bean.createTimeDiff} ${bean.bizProvinceName ?: ""}"
            tvQuestionsName.text = bean.title
            tvTopic.text = bean.content
            // Counts arrive as strings; a null count shows as 0.
            tvNum.text = bean.likesNum ?: "0"
            tvNum2.text = bean.commentNum ?: "0"
            tvNum3.text = bean.collectNum ?: "0"
            tvNum.setCompoundDrawablesWithIntrinsicBounds(
                if (bean.isLikes == "1") R.mipmap.ic_log_collect_p else R.mipmap.ic_log_collect_n, 0, 0, 0)
            tvNum3.setCompoundDrawablesWithIntrinsicBounds(
                if (bean.isCollect == "1") R.mipmap.ic_log_follow else R.mipmap.ic_log_follow_n, 0, 0, 0)
            // No follow button on one's own posts.
            tvAttention.visibility = if (bean.userId == SPUtil.getUserId()) View.GONE else View.VISIBLE
            // Both branches set text, colour and background, so a recycled row never keeps the
            // other state's style.
            if (bean.followStatus == "1") {
                tvAttention.text = "已关注"
                tvAttention.setTextColor(context.resources.getColor(R.color.gray_999999))
                tvAttention.setBackgroundResource(R.drawable.bg_r14_gary_f1f1f1)
            } else {
                tvAttention.text = "关注"
                tvAttention.setTextColor(context.resources.getColor(R.color.topic_color))
                tvAttention.setBackgroundResource(R.drawable.bg_r14_gary_f5f2ff)
            }
            // The avatar is cropped to a circle at 38 dp and falls back to a placeholder when
            // loading fails.
            Glide.with(context).load(bean.profilePicture)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .override(DisplayUtil.dp2px(context, 38f), DisplayUtil.dp2px(context, 38f))
                .error(R.mipmap.pic_defen)
                .into(imgUsers)
            val cover = bean.coverUrl
            // Glide is still given an empty cover, so the request a recycled view had for an
            // earlier row is replaced and its old image does not stay.
            ivQuestions.visibility = if (cover.isNullOrEmpty()) View.GONE else View.VISIBLE
            Glide.with(context).load(cover).into(ivQuestions)
        }
    }

    /**
     * Each handler gets the row's current position, which the caller passes back to setUpData,
     * setUpCollectData or setUpFollowStatusData.
     */
    interface BeLikedListener {
        fun onClick(bean: QuestionBean.Data.Records, position: Int)
        fun onLikesClick(messageId: String, isLikes: String, position: Int)
        fun onCollectClick(messageId: String, isCollect: String, position: Int)
        fun onAttentionClick(userId: String, followStatus: String, position: Int)
    }
}
