/*
 * Shows a list of records in which someone liked a comment, one row each, with the liker's
 * nickname and avatar, a time line, the comment text and an optional horizontal strip of comment
 * images that opens a full-screen preview when tapped. The adapter holds the list and a cutoff
 * value, mType. onBindViewHolder passes each row the flag its previous row wrote during binding,
 * so bind can show a group label only where the group changes. setData supplies the list, and
 * addData appends only after setData has run. Row taps reach BeLikedListener with the record at
 * the holder's current position.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.ImagePreview
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.BankCommentBean.Data.Records
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.imageview.ShapeableImageView

/**
 * 题库 评论 点赞
 */
class BankLikesCommentAdapter(context: Context,type:Long, listener: BeLikedListener) :
    RecyclerView.Adapter<BankLikesCommentAdapter.BeLikedHolder>() {

    /**
     * Stays null until setData runs; while it is null, getItemCount returns 0 and addData does
     * nothing.
     */
    private var mList: MutableList<Records>? = null
    private var mContext: Context? = context
    private var mListener: BeLikedListener? = listener
    /**
     * Compared with each record's createTime to split rows into two groups; a value of zero or
     * less hides every group label.
     */
    private var mType:Long = type
    private var mCurpositon:Int = -1
    interface BeLikedListener {
        fun onClick(bean: Records)
    }

    class BeLikedHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlItem: RelativeLayout = itemView.findViewById(R.id.rlItem)
        val ivUser: ShapeableImageView = itemView.findViewById(R.id.ivUser)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val tvQuestionsName: TextView = itemView.findViewById(R.id.tvQuestionsName)
        val rv_small: RecyclerView = itemView.findViewById(R.id.rv_small)
        val tvNew: TextView = itemView.findViewById(R.id.tvNew)
        val tvOld: TextView = itemView.findViewById(R.id.tvOld)
        val vOldLeft: View = itemView.findViewById(R.id.vOldLeft)
        val vOldRight: View = itemView.findViewById(R.id.vOldRight)
        private var mSamllAdapter: BottomSmallAdapter? = null
        /**
         * Writes bean.flag as a side effect, and the next row receives that flag as date. Example
         * with type 1000 and createTimes 1500, 1200, 800, 700: row 0 shows tvNew; row 1 gets row
         * 0's flag, so tvNew is hidden; row 2 is older and shows tvOld with its side lines; row 3
         * matches row 2's flag, so all its labels are hidden.
         */
        fun bind(context: Context, bean:Records,type:Long,position:Int,mCurpositon:Int,date:String) {
            if (type > 0){
                // A missing createTime parses as 0, which is never above a positive type, so such
                // a record falls into the older group.
                if ((bean.createTime ?: "0").toLong() > type) {
                    tvNew.visibility = View.VISIBLE
                    tvOld.visibility = View.GONE
                    vOldLeft.visibility = View.GONE
                    vOldRight.visibility = View.GONE
                    bean.flag = "最新"
                    if (date == bean.flag){
                        tvNew.visibility = View.GONE
                    }
                } else {
                    // INVISIBLE keeps tvNew's space in the layout while the older-group label is
                    // shown, which GONE would not.
                    tvNew.visibility = View.INVISIBLE
                    tvOld.visibility = View.VISIBLE
                    vOldLeft.visibility = View.VISIBLE
                    vOldRight.visibility = View.VISIBLE
                    bean.flag = "已查看"
                    if (date == bean.flag){
                        tvNew.visibility = View.GONE
                        tvOld.visibility = View.GONE
                        vOldLeft.visibility = View.GONE
                        vOldRight.visibility = View.GONE
                    }
                    // When the list starts with older records, no label is shown on the first row.
                    if (position == 0){
                        tvNew.visibility = View.GONE
                        tvOld.visibility = View.GONE
                        vOldLeft.visibility = View.GONE
                        vOldRight.visibility = View.GONE
                    }
                }
            }else{
                tvNew.visibility = View.GONE
                tvOld.visibility = View.GONE
                vOldLeft.visibility = View.GONE
                vOldRight.visibility = View.GONE
            }
            // Adds the self icon after the name only when the record's userId equals the stored
            // user id; otherwise it clears the icon a recycled view may still hold.
            if (bean.userId==SPUtil.getUserId()){
                tvName.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_comment_self,0)
            }else{
                tvName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
            }

            tvName.typeface =  DisplayUtil.getTypefaceDinMedium(tvName.context)
            tvName.text = bean.commentNickName ?: ""
            tvTime.text = "点赞了这条评论 ${bean.createTimeDiff ?: ""}"
            tvQuestionsName.text = bean.commentContent ?: ""
            Glide.with(context)
                .load(bean.commentProfilePicture)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .override(DisplayUtil.dp2px(context, 50f), DisplayUtil.dp2px(context, 50f))
                .into(ivUser)
            // The image strip is shown only when the record has at least one image.
            if (CollectionUtils.isNullOrEmpty(bean.commentImageVos)){
                rv_small.visibility = View.GONE
            }else{
                rv_small.visibility = View.VISIBLE
                rv_small.apply {
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                }
                mSamllAdapter = BottomSmallAdapter(false,R.layout.item_bottom_detail_small,bean.commentImageVos,object :BottomSmallAdapter.QuestionSmallListener{
                    override fun onDeteleClick(position: Int, url: String) {}
                })
                // URLs are collected in the same order as the strip's items, so a tapped position
                // indexes the matching image in the preview list.
                val imgUrls: MutableList<String> = ArrayList()
                if (bean.commentImageVos!=null){
                    for (imgUrl in bean.commentImageVos!!) {
                        imgUrls.add(imgUrl.imageUrl!!)
                    }
                }
                mSamllAdapter?.setOnItemClickListener { _, view, position ->
                    ImagePreview.getInstance()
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
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_bank_likes_comments, parent, false)
        val holder = BeLikedHolder(view)
        // The listener is attached once per holder, and the position is read at tap time. A row
        // that has moved still returns its current record, and NO_POSITION is ignored.
        holder.rlItem.click {
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@click
            if (mList != null){
                val bean = (mList as MutableList<Records>)[pos]
                mListener?.onClick(bean)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        if (mList != null){
            val bean = (mList as MutableList<Records>)[position]
            var date = ""
            // Row 0 keeps an empty date, so it never matches a flag from a previous row.
            if (position > 0){
                val preBean = mList!![position-1]
                if (preBean != null &&  preBean.flag!=null){
                    date = preBean.flag!!
                }
            }
            // mContext is set from the constructor argument, so it is non-null here.
            holder.bind(mContext!!,bean,mType,position,mCurpositon,date)
        }
    }


    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    fun setData(list: MutableList<Records>) {
        mList = list
        notifyDataSetChanged()
    }

    /**
     * Only the inserted range is notified. The first appended row reads the flag of the last
     * existing row, so labels continue across pages.
     */
    fun addData(list: MutableList<Records>) {
        if (mList != null){
            val start = mList!!.size
            mList!!.addAll(list)
            notifyItemRangeInserted(start, list.size)
        }
    }
    /**
     * Nothing is notified here, so the new cutoff applies only to rows bound afterwards.
     */
    fun setType(type:Long){
        mType = type
    }
    fun setCurPosition(position: Int){
        mCurpositon = position
        notifyDataSetChanged()
    }
    /**
     * A position at or beyond the size is ignored. After a removal every row is rebound, so the
     * flags and labels are recomputed, and mCurpositon is reset to -1.
     */
    fun DelItemListData(position: Int) {

        if ((mList?.size ?: 0) > position) {
            mList?.removeAt(position)
            mCurpositon = -1
            notifyDataSetChanged()
        }
    }
    /**
     * Only the removal is notified, so the rows below are not rebound and keep labels worked out
     * from their old neighbour until they are bound again.
     */
    fun DelItemData(position: Int) {
        if ((mList?.size ?: 0) > position) {
            mList?.removeAt(position)
            notifyItemRemoved(position)
        }
    }
}
