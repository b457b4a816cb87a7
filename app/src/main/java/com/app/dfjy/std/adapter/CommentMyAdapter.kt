/*
 * Shows the user's own comments in a RecyclerView, one item_my_comment row for each record. The
 * list is empty until setData gives it one; addData then appends to that same list and asks only
 * for the new rows to be drawn. Each holder fills in the text, an optional horizontal strip of
 * image thumbnails that opens a full-screen preview, the rich question content, and a tap on the
 * row that hands the record to the listener.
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
import cn.droidlover.xrichtext.XRichText
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.BankCommentBean
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.richSetText3

class CommentMyAdapter(context: Context, listener: CommentMyAdapter.onClickUseful) : RecyclerView.Adapter<CommentMyAdapter.CouponHolder>() {

    /**
     * This starts as null and only setData fills it. It holds the caller's list object itself, so
     * addData grows that same list.
     */
    private var mList: MutableList<BankCommentBean.Data.Records>? = null
    val mContext: Context = context
    var mListener: CommentMyAdapter.onClickUseful = listener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponHolder {
        return CouponHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_comment, parent, false))
    }

    /**
     * The count is 0 while no list has been set.
     */
    override fun getItemCount(): Int = mList?.size ?: 0

    override fun onBindViewHolder(holder: CouponHolder, position: Int) {
        // get throws if position is past the list size; the null check only covers an unset list.
        val bean = mList?.get(position)
        bean?.let {
            holder.bind(mContext,bean, mListener)
        }
    }

    /**
     * This replaces the whole list and redraws every row, unlike the ranged notice in addData.
     */
    fun setData(list: MutableList<BankCommentBean.Data.Records>) {
        this.mList = list
        notifyDataSetChanged()
    }

    fun addData(list: List<BankCommentBean.Data.Records>){
        // The old size is where insertion starts: with 5 rows and 3 new ones, positions 5 to 7 are
        // reported. If setData was never called, mList is null and nothing is added or reported.
        val startPosition = mList?.size
        mList?.let {
            startPosition?.let { it1 ->
                it.addAll(list)
                notifyItemRangeInserted(it1, list.size)
            }
        }
    }
    class CouponHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * This holds the thumbnail adapter of the latest bind that had images; it is replaced on
         * each such bind.
         */
        private var mSamllAdapter : BottomSmallAdapter?=null
        val rlComment: RelativeLayout = view.findViewById(R.id.rlComment)
        val tvContent: TextView = view.findViewById(R.id.tvContent)
        val rvSmall: RecyclerView = view.findViewById(R.id.rv_bt_small)
        val tvExam: XRichText = view.findViewById(R.id.tvExam)
        val tvData: TextView = view.findViewById(R.id.tvData)

        fun bind(context: Context,bean: BankCommentBean.Data.Records,mListener: CommentMyAdapter.onClickUseful) {
            tvContent.text = bean.commentContent?:""
            tvData.text = bean.createTime?:""
            // With no images the strip is hidden, but the adapter from an earlier bind is left
            // attached to it.
            if (CollectionUtils.isNullOrEmpty(bean.commentImageVos)) {
                rvSmall.visibility = View.GONE
            } else {
                rvSmall.layoutManager = LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                // The delete callback is left empty, so nothing happens on a delete in this list.
                mSamllAdapter = BottomSmallAdapter(
                    false,
                    R.layout.item_bottom_detail_small, bean.commentImageVos, object :
                        BottomSmallAdapter.QuestionSmallListener {
                        override fun onDeteleClick(position: Int, url: String) {
                        }
                    })
                // Each tap builds the URL list from every image of the comment and opens the
                // preview at the tapped index. Images load in original quality, with no download
                // button and a 300 ms zoom transition.
                mSamllAdapter?.setOnItemClickListener { _, _, position ->
                    val list = ArrayList<String>()
                    bean.commentImageVos?.forEach {
                        list.add(it.imageUrl)
                    }

                    ImagePreview
                        .getInstance()
                        .setContext(context)
                        .setIndex(position)
                        .setImageList(list)
                        .setShowDownButton(false)
                        .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                        .setZoomTransitionDuration(300)
                        .start()
                }
                rvSmall.adapter = mSamllAdapter
                rvSmall.visibility = View.VISIBLE
            }
            // A tap anywhere on the comment row passes the whole record to the listener.
            rlComment.click {
                mListener?.onClick(bean)
            }
            // A null content is shown as an empty string.
            richSetText3(tvExam,bean.content?:"","")

        }
    }
    interface onClickUseful {
        fun onClick(bean: BankCommentBean.Data.Records)
    }
}
