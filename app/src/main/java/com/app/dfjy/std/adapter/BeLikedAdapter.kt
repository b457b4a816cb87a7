/*
 * Binds a list of QuestionBean.Data.Records to item_liked_questions rows in a RecyclerView and
 * forwards taps on a row, its like count and its collect count to a BeLikedListener. Tapping the
 * like-users strip opens MyFollowersActivity for the record's messageId. The list is held from
 * setData onward, and addData appends to that same list. setUpData and setUpCollectData write new
 * like or collect state into the record at a position and rebind that row. The type given at
 * construction decides whether the like-users strip may appear.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.text.TextPaint
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.activity.MyFollowersActivity
import com.app.dfjy.std.bean.QuestionBean
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.imageview.ShapeableImageView

class BeLikedAdapter(context: Context, type: Int, listener: BeLikedListener) :
        RecyclerView.Adapter<BeLikedAdapter.BeLikedHolder>() {

    /**
     * 0 lets bind show the like-users strip; any other value always hides it.
     */
    private var mType = 0
    val mContext = context
    private var mListener: BeLikedListener = listener
    /**
     * Stays null until setData runs, and getItemCount reports 0 while it is null.
     */
    private var mList: MutableList<QuestionBean.Data.Records>? = null

    init {
        this.mType = type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val view =
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_liked_questions, parent, false)
        // Handlers are attached once per holder. They read bindingAdapterPosition when tapped, so
        // they act on whichever record the recycled holder shows at that moment.
        return BeLikedHolder(view).apply {
            rlItem.click {
                // The !! relies on setData having run, which is the only way rows can exist.
                mListener?.onClick(mList!![bindingAdapterPosition])
            }
            rlZan.click {
                MyFollowersActivity.open(mContext, 1, mList!![bindingAdapterPosition].messageId, "")
            }
            tvNum.click {
                val position = bindingAdapterPosition
                val bean = mList?.get(position)
                mListener?.let {
                    if (bean != null)
                        // A null isLikes is sent as an empty string, which bind also draws as not
                        // liked.
                        it.onLikesClick(bean.messageId, bean.isLikes ?: "", position)
                }
            }
            tvNum3.click {
                val position = bindingAdapterPosition
                val bean = mList?.get(position)
                mListener?.let {
                    if (bean != null)
                        it.onCollectClick(bean.messageId, bean.isCollect ?: "", position)
                }
            }
        }
    }


    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        mList?.let { holder.bind(it[position], mType, mContext, mListener) }
    }

    /**
     * Stores the caller's list itself rather than a copy, so addData and the setUp methods change
     * the caller's list too.
     */
    fun setData(list: MutableList<QuestionBean.Data.Records>) {
        mList = list
        notifyDataSetChanged()
    }

    /**
     * Inserted rows start at the old size: with 10 rows and 5 new ones, positions 10 to 14 are
     * announced. Before setData nothing is added or notified.
     */
    fun addData(list: MutableList<QuestionBean.Data.Records>) {
        mList?.let {
            val p = it.size
            it.addAll(list)
            notifyItemRangeInserted(p, list.size)
        }
    }

    /**
     * An out-of-range position skips the write but still calls notifyItemChanged for that
     * position.
     */
    fun setUpData(position: Int, isLikes: String, likesNum: String) {
        if (position < (mList?.size ?: 0)) {
            mList?.get(position)?.isLikes = isLikes
            mList?.get(position)?.likesNum = likesNum
        }
        notifyItemChanged(position)
    }

    /**
     * Works like setUpData but for the collect flag and count.
     */
    fun setUpCollectData(position: Int, isCollect: String, collectNum: String) {
        if (position < (mList?.size ?: 0)) {
            mList?.get(position)?.isCollect = isCollect
            mList?.get(position)?.collectNum = collectNum
        }
        notifyItemChanged(position)
    }


    /**
     * Looks up every child view once at creation so bind can reuse the references.
     */
    class BeLikedHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rlItem: View = view.findViewById(R.id.rlItem)
        val myorderLine: View = view.findViewById(R.id.myorder_line)
        val tvZanUsers: TextView = view.findViewById(R.id.tvZanUsers)
        val rlZan: RelativeLayout = view.findViewById(R.id.rlZan)
        val tvQuestionsName: TextView = view.findViewById(R.id.tvQuestionsName)
        val tvTopic: TextView = view.findViewById(R.id.tvTopic)
        val tvUsers: TextView = view.findViewById(R.id.tvUsers)
        val tvReUsers: TextView = view.findViewById(R.id.tvReUsers)

        val tvNum: TextView = view.findViewById(R.id.tvNum)
        val tvNum2: TextView = view.findViewById(R.id.tvNum2)
        val tvNum3: TextView = view.findViewById(R.id.tvNum3)
        val ivQuestions: ShapeableImageView = view.findViewById(R.id.ivQuestions)
        val imgUsers: ImageView = view.findViewById(R.id.imgUsers)

        fun bind(bean: QuestionBean.Data.Records, type: Int, mContext: Context, mListener: BeLikedListener) {

            // The strip and its divider show only when type is 0 and likeUsers is non-null. Every
            // branch sets visibility explicitly because recycled holders keep the state of their
            // previous row.
            if (type == 0) {
                /**显示**/
                if (bean.likeUsers != null) {
                    tvZanUsers.text = bean.likeUsers ?: ""
                    myorderLine.visibility = View.VISIBLE
                    rlZan.visibility = View.VISIBLE
                } else {
                    myorderLine.visibility = View.GONE
                    rlZan.visibility = View.GONE
                }
            } else {
                myorderLine.visibility = View.GONE
                rlZan.visibility = View.GONE
            }
            tvQuestionsName.text = bean.title
            tvTopic.text = bean.content ?: ""
            tvNum.text = bean.likesNum ?: "0"//赞
            tvNum2.text = bean.commentNum ?: "0"//评论
            tvNum3.text = bean.collectNum ?: "0"// 收藏

            // Only the exact string "1" counts as liked, while null, empty or any other value gets
            // the unselected icon.
            if ((bean.isLikes ?: "") == "1")
                tvNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_log_collect_p, 0, 0, 0)
            else
                tvNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_log_collect_n, 0, 0, 0)

            if ((bean.isCollect ?: "") == "1")
                tvNum3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_log_follow, 0, 0, 0)
            else
                tvNum3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_log_follow_n, 0, 0, 0)

            tvUsers.text = bean.nickName
            tvReUsers.text = bean.createTimeDiff ?: ""
            // Loads the avatar cropped to a circle and sized to 16dp square, falling back to
            // icon_rank_head if the load fails.
            Glide.with(mContext).load(bean.profilePicture ?: "")
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .override(DisplayUtil.dp2px(mContext, 16F), DisplayUtil.dp2px(mContext, 16F))
                    .error(R.mipmap.icon_rank_head)
                    .into(imgUsers)
            Glide.with(mContext).load(bean.coverUrl).into(ivQuestions)
        }

    }


    /**
     * This adapter calls onClick, onLikesClick and onCollectClick, but it does not call
     * onUserClick or onTopicClick.
     */
    interface BeLikedListener {
        fun onClick(bean: QuestionBean.Data.Records)
        fun onUserClick(userId: String, name: String)
        fun onTopicClick(topicId: String, name: String)
        fun onLikesClick(messageId: String, isLikes: String, position: Int)
        fun onCollectClick(messageId: String, isCollect: String, position: Int)
    }


    /**
     * Draws spanned text in the paint's link color with underlining switched off.
     */
    class NoUnderlineSpan : UnderlineSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ds.linkColor;
            ds.isUnderlineText = false;
        }
    }


}
