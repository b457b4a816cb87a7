/*
 * Lists exam score rankings in one of two modes. With TYPE_SIMPLE, one extra "more" row follows
 * the entries, and tapping it calls the MoreClickListener; any other mode shows only the entries.
 * getItemCount and getItemViewType must agree on that extra position. onBindViewHolder then maps
 * each position onto mList and hands the entry to RankContentHolder.bind, which styles the row by
 * its indexNo. setData swaps in a new list, and addData appends to the current list with an insert
 * notification.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.RankMasterBean.ExamScoresBean
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions

class RankAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only TYPE_SIMPLE is checked against this value; TYPE_DETAIL or any other value behaves the
     * same way, with no more row.
     */
    val mType: Int
    val mContext: Context
    /**
     * setData stores the caller's list itself, so a later addData also adds the new items to that
     * caller-owned list.
     */
    var mList: MutableList<ExamScoresBean>
    var mListener: MoreClickListener? = null

    constructor(context: Context, adapterType: Int) : super() {
        mContext = context
        mType = adapterType
        mList = ArrayList()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The viewType comes from getItemViewType: TYPE_CONTENT gets an entry row, and any other
        // value gets the more row.
        return if (viewType == TYPE_CONTENT) {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_report_content, parent, false)
            RankContentHolder(view)
        } else {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_rank_more, parent, false)
            val holder = RankMoreHolder(view)
            // The listener is attached once, when the holder is created, and reads mListener at
            // click time, so a later setMoreClickListener still takes effect. Clicks made before
            // any listener is set are ignored.
            holder.mRlRank.setOnClickListener {
                mListener?.onMoreClick()
            }
            holder

        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With an empty list nothing is bound. In TYPE_SIMPLE mode the list still has one row, the
        // more row, which needs no data.
        if (mList.isNullOrEmpty()) return
        var index = position

        // index -= index sets index to 0. For example, with 5 entries, position 5 maps to index 0.
        // That position exists only as the more row in TYPE_SIMPLE mode.
        if (index == mList.size) {
            index -= index
        }

        if (holder is RankContentHolder) {
            val bean = mList[index]
            // The index is passed on so that bind can hide the divider on the first row.
            holder.bind(bean,index)
        } else if (holder is RankMoreHolder) {

        }
    }

    /**
     * For example, 3 entries give 4 rows in TYPE_SIMPLE mode and 3 rows otherwise.
     */
    override fun getItemCount(): Int {
        return if (mType == TYPE_SIMPLE) {
            mList.size + 1
        } else {
            mList.size
        }
    }

    /**
     * position can equal mList.size only in TYPE_SIMPLE mode, because in other modes the count
     * stops at the last entry.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == mList.size) {
            return if (mType == TYPE_SIMPLE) {
                TYPE_MORE
            } else {
                TYPE_CONTENT
            }
        }
        return TYPE_CONTENT
    }

    /**
     * Finds all child views once, when the holder is created, so bind only updates their content.
     */
    class RankContentHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mContext: Context
        val mRlRank: RelativeLayout

        //头像
        val mIvItemId: ImageView
        val mIvItemRank: ImageView
        val mTvItemRank: TextView
        val mTvItemId: TextView
        val mTvItemScore: TextView
        val mTvItemTime : TextView
        val mLine : View
        init {
            mRlRank = view.findViewById(R.id.rl_rank)
            mIvItemRank = view.findViewById(R.id.ivItemRank)
            mTvItemRank = view.findViewById(R.id.tvItemRank)
            mIvItemId = view.findViewById(R.id.ivItemId)
            mTvItemId = view.findViewById(R.id.tvItemId)
            mTvItemScore = view.findViewById(R.id.tvItemScore)
            mTvItemTime = view.findViewById(R.id.tvItemTime)
            mContext = view.context
            mLine = view.findViewById(R.id.item_line)
        }

        fun bind(bean: ExamScoresBean, position: Int) {
            // Ranks 1 to 3 show a medal image and a colored score. Every other rank shows numeric
            // text in gray, with the image hidden, so each branch resets both views.
            when (bean.indexNo) {
                1 -> {
                    mIvItemRank.visibility = View.VISIBLE
                    mTvItemRank.visibility = View.GONE
                    mIvItemRank.setImageResource(R.mipmap.icon_rank_first)
                    mTvItemScore.setTextColor(ContextCompat.getColor(mContext, R.color.green54BA78))
                }
                2 -> {
                    mIvItemRank.visibility = View.VISIBLE
                    mTvItemRank.visibility = View.GONE
                    mIvItemRank.setImageResource(R.mipmap.icon_rank_second)
                    mTvItemScore.setTextColor(ContextCompat.getColor(mContext, R.color.yellowFDD000))
                }
                3 -> {
                    mIvItemRank.visibility = View.VISIBLE
                    mTvItemRank.visibility = View.GONE
                    mIvItemRank.setImageResource(R.mipmap.icon_rank_third)
                    mTvItemScore.setTextColor(ContextCompat.getColor(mContext, R.color.yellowFFE500))
                }
                else -> {
                    mIvItemRank.visibility = View.GONE
                    mTvItemRank.visibility = View.VISIBLE
                    mTvItemRank.typeface = DisplayUtil.getTypefaceDinMedium(mContext)
                    var index = bean.indexNo.toString()
                    // Ranks below 10 are zero-padded: 7 becomes "07", while 12 stays "12".
                    if (bean.indexNo < 10) {
                        index = "0" + bean.indexNo
                    }
                    mTvItemRank.text = index
                    mTvItemScore.setTextColor(ContextCompat.getColor(mContext, R.color.gray_999999))
                }
            }

            Glide.with(mIvItemId.context)
                .load(bean.profilePicture)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .error(R.mipmap.pic_defen)
                .into(mIvItemId)

            mTvItemId.text = bean.nickName ?:""
            mTvItemScore.typeface = DisplayUtil.getTypefaceDinBold(mContext)

            mTvItemScore.text = bean.score.toString()
            // The duration is multiplied by 1000 before formatting, so 90 becomes 90000. A null
            // duration becomes 0.
            mTvItemTime.text = DateUtil.getDurationTime((bean.duration?.toLong() ?:0)*1000)

            // The divider is hidden only for position 0 and shown again on every other bind, so
            // recycled rows stay correct.
            if(position == 0) {
                mLine.visibility = View.GONE
            } else {
                mLine.visibility = View.VISIBLE
            }
        }


    }

    class RankMoreHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mRlRank: RelativeLayout

        init {
            mRlRank = view.findViewById(R.id.rl_rank)
        }
    }

    fun setData(list: MutableList<ExamScoresBean>) {
        mList = list
        notifyDataSetChanged()
    }

    fun addData(list: MutableList<ExamScoresBean>) {
        // The insert starts at the old size. For example, with 10 entries, adding 5 inserts rows
        // 10 to 14, and in TYPE_SIMPLE mode the more row moves from 10 to 15.
        val start = mList.size
        mList.addAll(list)
        notifyItemRangeInserted(start,list.size)
    }

    fun setMoreClickListener(listener: MoreClickListener) {
        mListener = listener
    }

    interface MoreClickListener {
        fun onMoreClick()
    }

    companion object {
        /**
         * TYPE_SIMPLE and TYPE_DETAIL are adapter modes passed to the constructor, while TYPE_MORE
         * and TYPE_CONTENT are row view types returned by getItemViewType.
         */
        val TYPE_SIMPLE = 10
        val TYPE_DETAIL = 11
        val TYPE_MORE = 1
        val TYPE_CONTENT = 2

    }
}
