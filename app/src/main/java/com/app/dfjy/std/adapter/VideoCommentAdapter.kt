/*
 * Shows top-level video comments, each row with avatar, name, relative time, praise icon and
 * count, plus a nested list of replies drawn by its own VideoCommentReplyAdapter. The comment list
 * lives in mList, which stays null until setList is called; before that getItemCount reports 0 and
 * both addData and setListByPosition do nothing. Praise and reply taps are wired once per holder
 * in onCreateViewHolder and passed to CommentListener with the bean and its current position. The
 * caller can then fetch fresh data and write one row back through setListByPosition, which
 * refreshes only that row.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.VideoCommentBean
import com.app.dfjy.std.bean.VideoCommentReplyBean
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.GlideImage

class VideoCommentAdapter(context: Context?, listener: CommentListener) :
    RecyclerView.Adapter<VideoCommentAdapter.CommentHolder>() {

    private val mContext = context
    private val mListener = listener

    /**
     * Holds the caller's list object itself, so addData and setListByPosition change that same
     * list.
     */
    private var mList: MutableList<VideoCommentBean>? = null


    class CommentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val mRlComment: RelativeLayout = itemView.findViewById(R.id.rlComment)
        private val mIvCommentHead: ImageView = itemView.findViewById(R.id.ivCommentHead)
        private val mTvCommentName: TextView = itemView.findViewById(R.id.tvCommentName)
        private val mTvCommentTime: TextView = itemView.findViewById(R.id.tvCommentTime)
        internal val mIvFavor: ImageView = itemView.findViewById(R.id.ivFavor)
        private val mTvFavorCount: TextView = itemView.findViewById(R.id.tvFavorCount)
        private val mTvCommentContent: TextView = itemView.findViewById(R.id.tvCommentContent)
        internal val mTvCommentReply: TextView = itemView.findViewById(R.id.tvCommentReply)

        private val mRvCommentReply: RecyclerView = itemView.findViewById(R.id.rvCommentReply)

        val mViewReplyLine: View = itemView.findViewById(R.id.viewReplyLine)
        /**
         * Created once per holder in init and reused on every bind, which only swaps its data.
         */
        internal val mAdapter: VideoCommentReplyAdapter
        /**
         * mList is passed only to tell whether this row is the last one, which hides the divider.
         */
        fun bind(bean: VideoCommentBean, position: Int, mList: MutableList<VideoCommentBean>) {
            GlideImage.LoaderCircle(
                mIvCommentHead.context,
                bean.profilePicture,
                mIvCommentHead
            )
            mTvCommentName.text = bean.nickName
            mTvCommentContent.text = bean.content
            mTvFavorCount.text = bean.praiseCount.toString()
            //点赞图标及点赞数样式
            if (bean.isPraise == "1") {
                // Only the icon differs between the two praise states; both branches give the
                // count the grayMain color.
                mIvFavor.setImageResource(R.mipmap.icon_favor)
                mTvFavorCount.setTextColor(
                    ContextCompat.getColor(
                        mTvFavorCount.context,
                        R.color.grayMain
                    )
                )
            } else {
                mIvFavor.setImageResource(R.mipmap.icon_disfavor)
                mTvFavorCount.setTextColor(
                    ContextCompat.getColor(
                        mTvFavorCount.context,
                        R.color.grayMain
                    )
                )
            }
            mTvCommentTime.text = DateUtil.getBeforeTime(bean.createTime.toLong())


            val replyList = bean.gsmGoodsReviewList
            // When the reply list is null the nested adapter is not given new data, so it keeps
            // the replies of whatever row this holder showed before and is only hidden; an empty
            // list leaves the nested list visible with no rows.
            if (replyList == null) {
                //内层数据为空时让内层RecyclerView不可见
                mRvCommentReply.visibility = View.GONE
            } else {
                mRvCommentReply.visibility = View.VISIBLE
                mAdapter.setList(replyList)
            }

            // With 5 comments, position 4 hides the divider and positions 0 to 3 show it.
            if (position == mList.size - 1) {
                mViewReplyLine.visibility = View.GONE
            } else {
                mViewReplyLine.visibility = View.VISIBLE
            }
        }

        /**
         * Kotlin runs property initializers and init blocks in declaration order, so
         * mRvCommentReply is already found here; mAdapter must be assigned in this block because
         * it is a val with no initializer.
         */
        init {
            //二级评论RecyclerView:mRvCommentReply初始化
            mRvCommentReply.layoutManager = LinearLayoutManager(itemView.context)
            mAdapter = VideoCommentReplyAdapter(R.layout.item_video_comment_reply, null)
            mRvCommentReply.adapter = mAdapter
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_video_comment, parent, false)
        val holder = CommentHolder(view)
        // mList is non-null whenever a row exists, because getItemCount returns 0 while it is
        // null.
        holder.mIvFavor.setOnClickListener {
            val bean = mList!![holder.adapterPosition]
            mListener.onFavor(bean, holder.adapterPosition)
        }
        //回复按钮点击事件
        holder.mTvCommentReply.setOnClickListener {

            val bean = mList!![holder.adapterPosition]

            mListener.onReply(bean, holder.adapterPosition)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return if (mList == null) {
            0
        } else {
            mList!!.size
        }
    }

    override fun onBindViewHolder(holder: CommentHolder, position: Int) {
        if (mList == null) {
            return
        }
        val bean = mList!![position]
        holder.bind(bean, position, mList!!)
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    fun setList(list: MutableList<VideoCommentBean>) {
        mList = list
        notifyDataSetChanged()

    }

    /**
     * Appends after the current rows and announces only the new range; with 10 rows and 10 new
     * items, it reports an insert at 10 of 10 items.
     */
    fun addData(list: List<VideoCommentBean>) {
        if (mList == null) {
            return
        }
        val start = mList!!.size
        mList!!.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }


    /**
     * 二级回复即时更新:将一级评论的adapter位置position传进来,
     * 用接口返回的一页数据中对应位置(position % 10)的评论替换此条一级评论,并只刷新这一条
     */
    fun setListByPosition(list: List<VideoCommentBean>, position: Int) {
        if (mList == null) {
            return
        }
        val recycleVieWholderPosition = position


        // With position 13 the index is 13 % 10 = 3, so list[3] from the page that holds that
        // comment replaces mList[13]; list must hold at least index + 1 items, or the lookup
        // throws.
        val listPosition = position % 10
        //listPosition一页10条,当一级评论需要request第二页从第11条开始rv应该刷新的位置position需要转换成接口第二页返回的位置index

        Log.e("reply", "setListByPosition:   list的位置:$listPosition")
        val index = listPosition

        mList!![recycleVieWholderPosition] = list[index]
        notifyItemChanged(recycleVieWholderPosition)
    }

    /**
     * The adapter only reports taps; the implementer does all work for praise and reply.
     */
    interface CommentListener {
        fun onFavor(bean: VideoCommentBean, position: Int)
        fun onReply(bean: VideoCommentBean, position: Int)
    }
}
