/*
 * Shows a scrolling list of question records as cards, each with title, content, status, counters,
 * author avatar and cover image. The caller hands in rows through setData and may extend them with
 * addData. onCreateViewHolder wires the taps once per holder, and onBindViewHolder fills the views
 * through BeLikedHolder.bind. With type 0 a row can also show who liked it, and tapping that line
 * opens MyFollowersActivity for the record's messageId; a tap on the whole card goes to the
 * BeLikedListener.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.os.Handler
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

class BeLikedHomeAdapter(context: Context, type: Int, listener: BeLikedListener) :
    RecyclerView.Adapter<BeLikedHomeAdapter.BeLikedHolder>() {
    /**
     * Used for the Glide loads in bind and to start the followers screen.
     */
    val mContext = context
    /**
     * Null until setData runs; until then getItemCount is 0 and addData does nothing. Holds the
     * caller's own list object, because the cast in setData makes no copy.
     */
    private var mList: MutableList<QuestionBean.Data.Records>? = null
    private var mListener = listener
    /**
     * Passed into every bind; only the value 0 lets the like-users line appear.
     */
    private var mType = type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val mHolder = BeLikedHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_liked_home, parent, false)
        )
        // Listeners are set here once per holder, not in bind, so they read the row at tap time
        // through bindingAdapterPosition; a position captured at bind time could be stale after
        // the list changes.
        mHolder.rlItem.click {
            if (mListener != null)
                mListener!!.onClick(mList!!.get(mHolder.bindingAdapterPosition))
        }
        // Passes the fixed values 1 and "" around the tapped record's messageId.
        mHolder.rlZan.click {
            MyFollowersActivity.open(
                mContext, 1, mList!!.get(mHolder.bindingAdapterPosition).messageId, ""
            )
        }
        return mHolder
    }

    override fun getItemCount(): Int {
        return if (mList == null) 0 else mList!!.size
    }

    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        if (mList != null)
            holder.bind(mList!![position], mType, mContext, mListener)

    }

    /**
     * 绑定数据
     */
    fun setData(list: List<QuestionBean.Data.Records>) {
        // The list must be mutable at runtime, or this cast throws ClassCastException. Because it
        // is kept without copying, later addData calls append to the caller's list.
        mList = list as MutableList<QuestionBean.Data.Records>
        // The list is told of the new rows at once, so no layout binds the old positions against
        // them. Handler() binds to the calling thread's Looper, so setData must run on a thread
        // that has one. The redraw runs again 500 ms later.
        notifyDataSetChanged()
        Handler().postDelayed({ notifyDataSetChanged() }, 500)

    }


    /**
     * 添加数据
     */
    fun addData(list: List<QuestionBean.Data.Records>) {
        // Example: with 10 rows held and 5 added, i is 10 and rows 10 to 14 are reported as
        // inserted, so only those rows are bound.
        if (mList != null) {
            val i = mList!!.size
            mList!!.addAll(list)
            notifyItemRangeInserted(i, list.size)
        }
    }

    interface BeLikedListener {
        fun onClick(bean: QuestionBean.Data.Records)
        fun onUserClick(userId: String, name: String)
        fun onTopicClick(topicId: String, name: String)
    }

    /**
     * Looks up every child view once when the holder is built, so bind only sets values; each cast
     * fails if the layout lacks that id.
     */
    class BeLikedHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rlItem = view.findViewById(R.id.rlItem) as View
        val myorderLine = view.findViewById(R.id.myorder_line) as View
        val tvZanUsers = view.findViewById(R.id.tvZanUsers) as TextView
        val rlZan = view.findViewById(R.id.rlZan) as RelativeLayout
        val tvQuestionsName = view.findViewById(R.id.tvQuestionsName) as TextView
        val tvTopic = view.findViewById(R.id.tvTopic) as TextView
        val tvUsers = view.findViewById(R.id.tvUsers) as TextView
        val tvReUsers = view.findViewById(R.id.tvReUsers) as TextView
        val tvSee = view.findViewById(R.id.tvSee) as TextView
        val tvCollect = view.findViewById(R.id.tvCollect) as TextView
        val tvZan = view.findViewById(R.id.tvZan) as TextView
        val tvShare = view.findViewById(R.id.tvShare) as TextView
        val ivQuestions = view.findViewById(R.id.ivQuestions) as ShapeableImageView
        val tvStatus = view.findViewById(R.id.tvStatus) as TextView
        val imgUsers = view.findViewById(R.id.imgUsers) as ImageView

        fun bind(
            bean: QuestionBean.Data.Records,
            type: Int,
            mContext: Context,
            mListener: BeLikedListener
        ) {
            // The like-users line and its divider show only when type is 0 and the record has
            // likeUsers. Every other case hides both, which also resets a recycled holder that
            // showed them before; for example, type 1 with likeUsers set still hides them.
            if (type == 0) {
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

            tvStatus.text = bean.publishFlagName ?: ""//审核状态
            tvQuestionsName.text = bean.title
            tvTopic.text = bean.content ?: ""
            // Each counter falls back to "0" when the record has none.
            tvSee.text = bean.readNum ?: "0"
            tvCollect.text = bean.collectNum ?: "0"
            tvZan.text = bean.likesNum ?: "0"
            tvShare.text = bean.shareNum ?: "0"
            tvUsers.text = bean.nickName
            tvReUsers.text = bean.createTimeDiff ?: ""
            // The avatar is circle-cropped and decoded at 16 dp square, converted to pixels for
            // the screen density; the default picture appears if loading fails.
            Glide.with(mContext)
                .load(
                    bean.profilePicture ?: ""
                )
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .override(
                    DisplayUtil.dp2px(
                        mContext,
                        16f
                    ), DisplayUtil.dp2px(
                        mContext,
                        16f
                    )
                )
                .error(R.mipmap.pic_defen) //设置错误图片
                .into(imgUsers)
            // The cover loads at the view's own size and has no fallback image.
            Glide.with(mContext)
                .load(bean.coverUrl)
                .into(ivQuestions)
        }
    }

    /**
     * Draws its text in the paint's link color with underlining turned off, giving link-colored
     * text without the underline.
     */
    class NoUnderlineSpan : UnderlineSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ds.linkColor
            ds.isUnderlineText = false //去除下划线
        }
    }


}
