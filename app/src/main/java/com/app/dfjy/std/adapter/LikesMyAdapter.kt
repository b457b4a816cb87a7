/*
 * Shows comment records in a RecyclerView. Each row has the comment text, its creation time,
 * rich-text content, an optional horizontal strip of comment images and a tappable comment area.
 * The list stays null until setData installs one and redraws every row. After that, addData grows
 * that same list and announces only the new range. A tap on a row's comment area hands that row's
 * record to the shared listener, and a tap on a thumbnail opens a full-screen preview of the
 * record's images.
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

class LikesMyAdapter(context: Context, listener: onClickUseful) :
    RecyclerView.Adapter<LikesMyAdapter.CouponHolder>() {

    val mContext: Context = context

    interface onClickUseful {
        fun onClick(bean: BankCommentBean.Data.Records)
    }

    /**
     * Null until setData is called, so getItemCount reports 0 and onBindViewHolder binds nothing.
     * The list object given to setData is kept, not copied here, and addData appends to it.
     */
    private var mList: MutableList<BankCommentBean.Data.Records>? = null
    var mListener = listener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_my_likes, parent, false)
        return CouponHolder(view)
    }

    override fun getItemCount(): Int {
        return if (mList == null) 0 else mList!!.size
    }

    override fun onBindViewHolder(holder: CouponHolder, position: Int) {
        mList?.run {
            val bean = this[position]
            holder.bind(mContext, bean, mListener)
        }
    }

    /**
     * Call this before addData, because addData does nothing while no list is set.
     */
    fun setData(list: MutableList<BankCommentBean.Data.Records>) {
        mList = list
        notifyDataSetChanged()
    }

    /**
     * Appends after the current end and notifies only that range. With 10 rows and 5 new records,
     * positions 10 to 14 are inserted. If setData was never called, the records are dropped.
     */
    fun addData(list: List<BankCommentBean.Data.Records>) {
        mList?.run {
            val oldSize: Int = size
            this@run.addAll(list)
            notifyItemRangeInserted(oldSize, list.size)
        }
    }

    class CouponHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val rlComment = view.findViewById<RelativeLayout>(R.id.rlComment)!!
        private val tvContent = view.findViewById<TextView>(R.id.tvContent)!!
        private var mSamllAdapter: BottomSmallAdapter? = null
        private val rvSmall: RecyclerView = view.findViewById(R.id.rv_bt_small)

        private val tvExam = view.findViewById<XRichText>(R.id.tvExam)!!
        private val tvData = view.findViewById<TextView>(R.id.tvData)!!

        fun bind(
            context: Context, bean: BankCommentBean.Data.Records, mListener: onClickUseful
        ) {
            tvContent?.text = bean.commentContent ?: ""
            tvData?.text = bean.createTime ?: ""
            //-------- 小图---------
            if (CollectionUtils.isNullOrEmpty(bean.commentImageVos)) {
                rvSmall.visibility = View.GONE
            } else {
                rvSmall?.run {
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                }

                // A fresh small-image adapter is built on every bind from this record's images,
                // with an empty delete callback.
                mSamllAdapter = BottomSmallAdapter(
                    false, R.layout.item_bottom_detail_small, bean.commentImageVos,
                    object : BottomSmallAdapter.QuestionSmallListener {
                        override fun onDeteleClick(position: Int, url: String) {}
                    })

                mSamllAdapter!!.setOnItemClickListener { adapter, view, position ->
                    // 放大图
                    val imgepath = ArrayList<String>()
                    // The preview gets every image URL of this record and opens at the tapped
                    // position, so swiping moves through the same comment's images.
                    bean.commentImageVos?.forEach { imgepath.add(it.imageUrl) }
                    ImagePreview.getInstance()
                        .setContext(context)
                        .setIndex(position)
                        .setImageList(imgepath)
                        .setShowDownButton(false)
                        .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                        .setZoomTransitionDuration(300)
                        .start()
                }
                rvSmall.adapter = mSamllAdapter
                rvSmall.visibility = View.VISIBLE
            }
            rlComment.click {
                mListener.onClick(bean)
            }

            tvExam.richSetText3(bean.content ?: "", "")
        }
    }

}
