/*
 * Shows search results as a scrolling list of question cards with title, author, four counters and
 * cover image. The caller hands in rows through setData and appends more with addData. Only the
 * whole-card tap is wired, and it hands the current record to BeLikedListener.onClick.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.QuestionBean
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView

class BeLikedSearchAdapter(context: Context, type: Int, listener: BeLikedListener) :
    RecyclerView.Adapter<BeLikedSearchAdapter.BeLikedHolder>() {
    val mContext = context
    /**
     * Null until setData runs, so the list shows no rows and addData does nothing. Holds the
     * caller's list object itself.
     */
    private var mList: MutableList<QuestionBean.Data.Records>? = null
    private var mListener = listener
    private var mType = type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val mHolder = BeLikedHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_liked_questions_search, parent, false)
        )
        // Set once per holder; it reads the row at tap time through bindingAdapterPosition because
        // the holder is reused for other rows.
        mHolder.rlItem.click {
            if (mListener != null)
                mListener!!.onClick(mList!!.get(mHolder.bindingAdapterPosition))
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
        // The list must be mutable at runtime, or this cast throws. The adapter refreshes once
        // here, with no delayed second redraw.
        mList = list as MutableList<QuestionBean.Data.Records>
        notifyDataSetChanged()
    }


    /**
     * 添加数据
     */
    fun addData(list: List<QuestionBean.Data.Records>) {
        // Example: with 20 rows held and 10 added, positions 20 to 29 are reported as inserted.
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

    class BeLikedHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rlItem = view.findViewById(R.id.rlItem) as View
        val tvQuestionsName = view.findViewById(R.id.tvQuestionsName) as TextView
        val tvUsers = view.findViewById(R.id.tvUsers) as TextView

        val tvSee = view.findViewById(R.id.tvSee) as TextView
        val tvCollect = view.findViewById(R.id.tvCollect) as TextView
        val tvZan = view.findViewById(R.id.tvZan) as TextView
        val tvShare = view.findViewById(R.id.tvShare) as TextView
        val ivQuestions = view.findViewById(R.id.ivQuestions) as ShapeableImageView

        fun bind(
            bean: QuestionBean.Data.Records,
            type: Int,
            mContext: Context,
            mListener: BeLikedListener
        ) {


            tvQuestionsName.text = bean.title
            // Missing counts show as "0".
            tvSee.text = bean.readNum ?: "0"
            tvCollect.text = bean.collectNum ?: "0"
            tvZan.text = bean.likesNum ?: "0"
            tvShare.text = bean.shareNum ?: "0"
            // The nickname is shown after a fixed label.
            tvUsers.text = "作者:" + bean.nickName

            // The cover loads at the view's own size and has no error image.
            Glide.with(mContext)
                .load(bean.coverUrl)
                .into(ivQuestions)
        }
    }

}
