/*
 * Shows a list of reply comments in a RecyclerView, with each row holding the commenter's avatar,
 * name, time, reply text, an optional horizontal strip of reply images and the original comment as
 * either text or its first image. The adapter keeps the records in mList and a time threshold in
 * mType, and holds the highlighted row in mCurpositon. onBindViewHolder passes each row the flag
 * of the record above it. BeLikedHolder.bind uses that flag so that only the first row of the
 * newer group and of the older group shows its label. Taps on four views are passed to
 * BeLikedListener with a status code.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.ImagePreview
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.BankCommentBean
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.material.imageview.ShapeableImageView

/**
 * type is the createTime threshold that sorts rows into the newer and older groups, and any value
 * of 0 or below turns the group labels off.
 */
class BankReplyCommentAdapter constructor(context: Context, type: Long, listener: BeLikedListener) :
    RecyclerView.Adapter<BankReplyCommentAdapter.BeLikedHolder>() {

    /**
     * Stays null until setData is called, so getItemCount returns 0 and addData does nothing
     * before then.
     */
    var mList: MutableList<BankCommentBean.Data.Records>? = null
    var mListener: BeLikedListener = listener
    private var mType: Long = type
    /**
     * The row at this index gets the highlighted background, and -1 highlights no row.
     */
    private var mCurpositon: Int = -1
    private var mContext:Context = context

    /**
     * status tells which view was tapped: 1 is the reply text, 2 is the like icon, 3 is the avatar
     * and 4 is the whole row.
     */
    interface BeLikedListener {
        fun onClick(bean: BankCommentBean.Data.Records, position: Int, status: Int, view: View)
    }

    class BeLikedHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rlItem = view.findViewById<RelativeLayout>(R.id.rlItem)
        val ivUser = view.findViewById<ShapeableImageView>(R.id.ivUser)
        val tvName = view.findViewById<TextView>(R.id.tvName)
        val tvTime = view.findViewById<TextView>(R.id.tvTime)
        val tvQuestionsName = view.findViewById<TextView>(R.id.tvQuestionsName)
        val ivCover = view.findViewById<ShapeableImageView>(R.id.ivCover)
        val tvCover = view.findViewById<TextView>(R.id.tvCover)
        val rv_small = view.findViewById<RecyclerView>(R.id.rv_small)
        val img_repaly = view.findViewById<TextView>(R.id.img_repaly)
        val img_Num: ImageView = view.findViewById<ImageView>(R.id.img_Num)
        val tvNew = view.findViewById<TextView>(R.id.tvNew)
        val tvOld = view.findViewById<TextView>(R.id.tvOld)
        val vOldLeft = view.findViewById<View>(R.id.vOldLeft)
        val vOldRight = view.findViewById<View>(R.id.vOldRight)
        /**
         * A new adapter is built on every bind that has images, so a recycled holder never shows
         * images from its previous record.
         */
        private var mSamllAdapter: BottomSmallAdapter? = null
        /**
         * date is the flag that the previous row's last bind wrote, or "" for position 0. The
         * grouping therefore needs the row above to have been bound at least once.
         */
        fun bind(context: Context, bean: BankCommentBean.Data.Records, type: Long, position: Int, mCurpositon: Int, date: String) {

            if(type > 0){
                // A null createTime counts as 0, so with a positive threshold it always falls into
                // the older group. For example, with type 1000, "1500" is newer and "800" is
                // older.
                if((bean.createTime ?: "0").toLong() > type){
                    tvNew.visibility = View.VISIBLE
                    tvOld.visibility = View.GONE
                    vOldLeft.visibility = View.GONE
                    vOldRight.visibility = View.GONE

                    // The flag is written back into the record so the next row can compare against
                    // it. The newer label then shows only on the first of several consecutive
                    // newer rows.
                    bean.flag = "最新"
                    if(date == bean.flag){
                        tvNew.visibility = View.GONE
                    }
                }else{
                    // INVISIBLE rather than GONE keeps the space of the newer label in older rows
                    // that show the divider.
                    tvNew.visibility = View.INVISIBLE
                    tvOld.visibility = View.VISIBLE
                    vOldLeft.visibility = View.VISIBLE
                    vOldRight.visibility = View.VISIBLE

                    bean.flag = "已查看"
                    // The older divider is hidden when the row above is also older, and also at
                    // position 0, so a list made only of older rows shows no divider.
                    if(date == bean.flag || position == 0){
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


            // A marker icon is drawn after the name when the comment's userId matches the stored
            // user id.
            if (bean.userId == SPUtil.getUserId()) {
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_comment_self, 0)
            } else {
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            // A null isLikes is treated like any value other than "1" and shows the unliked icon.
            if ((bean.isLikes ?: "") == "1") {
                img_Num?.setImageResource(R.mipmap.ic_log_collect_p)
            } else {
                img_Num?.setImageResource(R.mipmap.ic_log_collect_n)
            }
            if(mCurpositon == position){
                rlItem.setBackgroundResource(R.drawable.shape_r10_blue_f3f0ff)
            }else{
                rlItem.setBackgroundResource(R.drawable.shape_r10_white)
            }
            tvName.typeface = DisplayUtil.getTypefaceDinMedium(tvName.context)
            tvName.text = bean.commentNickName ?: ""
            tvTime.text = "给你留下了评论 " + (bean.createTimeDiff ?: "")
            tvQuestionsName.text = bean.replyCommentContent ?: ""
            Glide.with(context)
                .load(bean.commentProfilePicture)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .override(DisplayUtil.dp2px(context, 50f), DisplayUtil.dp2px(context, 50f))
                .into(ivUser)

            if (CollectionUtils.isNullOrEmpty(bean.replyCommentImageVos)) {
                rv_small.visibility = View.GONE
            } else {
                rv_small.visibility = View.VISIBLE
                if (rv_small != null) {
                    rv_small.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                }
                mSamllAdapter = BottomSmallAdapter(false, R.layout.item_bottom_detail_small,
                    bean.replyCommentImageVos,
                    object : BottomSmallAdapter.QuestionSmallListener {
                        override fun onDeteleClick(position: Int, url: String) {

                        }
                    })
                // The URLs are built from the same list the strip shows, so the tapped thumbnail's
                // position is also its index in the preview.
                val imgUrls: ArrayList<String> = ArrayList()
                bean.replyCommentImageVos?.forEach {
                    imgUrls.add(it.imageUrl)
                }
                mSamllAdapter?.setOnItemClickListener { adapter, view, position ->
                    ImagePreview
                        .getInstance()
                        // 上下文
                        .setContext(context)

                        // 设置从第几张开始看（索引从0开始）
                        .setIndex(position)

                        //图片的路径
                        .setImageList(imgUrls)

                        // 不显示下载按钮
                        .setShowDownButton(false)
                        .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)

                        //设置关闭时的缩放动画时长
                        .setZoomTransitionDuration(300)
                        // 调用开启
                        .start();

                }
                rv_small.adapter = mSamllAdapter
            }
            // With no comment images the original comment is shown as text. Otherwise only the
            // first image is shown and the text is cleared.
            if (CollectionUtils.isNullOrEmpty(bean.commentImageVos)) {
                tvCover.text = bean.commentContent ?: ""
                ivCover.visibility = View.GONE
            } else {
                tvCover.text = ""
                ivCover.visibility = View.VISIBLE
                Glide.with(context)
                    .load(bean.commentImageVos?.getOrNull(0)?.imageUrl ?: "")
                    .override(DisplayUtil.dp2px(context, 50f), DisplayUtil.dp2px(context, 50f))
                    .into(ivCover)
            }
        }
    }

    /**
     * Click handlers are attached once per holder and read bindingAdapterPosition at tap time. A
     * recycled holder therefore reports the row it currently shows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_bank_reply_comments, parent, false)
        val myViewHolder = BeLikedHolder(view)

        myViewHolder.img_repaly.click {
            val position = myViewHolder.bindingAdapterPosition
            mList?.let {
                val data = it[position]
                if (data != null) {
                    if (mListener != null)
                        mListener.onClick(data, position, 1, myViewHolder.img_repaly)
                }
            }
        }
        myViewHolder.ivUser.click {
            val position = myViewHolder.bindingAdapterPosition
            mList?.let {
                val data = it[position]
                if (data != null) {
                    if (mListener != null)
                        mListener.onClick(data, position, 3, myViewHolder.ivUser)
                }
            }
        }
        myViewHolder.rlItem.click {
            val position = myViewHolder.bindingAdapterPosition
            mList?.let {
                val data = it[position]
                if (data != null) {
                    if (mListener != null)
                        mListener.onClick(data, position, 4, myViewHolder.rlItem)
                }
            }
        }
        myViewHolder.img_Num.click {
            val position = myViewHolder.bindingAdapterPosition
            mList?.let {
                val data = it[position]
                if (data != null) {
                    if (mListener != null) mListener.onClick(data, position, 2, myViewHolder.img_Num)
                }
            }
        }

        return myViewHolder
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }


    /**
     * Rows are bound only while mList is set, and each row gets the flag of the record above it
     * for the group labels.
     */
    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {

        mList?.let {
            val data = it[position]
            var date = ""
            if(position > 0){
                date = it[position - 1]?.flag ?: ""
            }
            holder.bind(mContext, data, mType, position, mCurpositon, date)
        }

    }

    fun setData(list: MutableList<BankCommentBean.Data.Records>) {
        mList = list
        notifyDataSetChanged()
    }

    /**
     * The insert range starts at the old size, so only the appended rows are bound.
     */
    fun addData(list: List<BankCommentBean.Data.Records>) {
        mList?.let {
            val size = it.size
            it.addAll(list)
            notifyItemRangeInserted(size, list.size)
        }
    }

    /**
     * No notify is sent here, so the new threshold shows only when rows are next bound.
     */
    fun setType(type: Long) {
        this.mType = type
    }

    /**
     * Every row is rebound, so the old highlighted row goes back to the plain background.
     */
    fun setCurPosition(position: Int) {
        this.mCurpositon = position
        notifyDataSetChanged()
    }

    /**
     * After removal all rows are rebound and the highlight is cleared. Flags and labels are then
     * worked out again for the shifted rows.
     */
    fun DelItemListData(position: Int) {
        if ((mList?.size ?: 0) > position) {
            mList?.removeAt(position)
            mCurpositon = -1
            notifyDataSetChanged()
        }
    }

    /**
     * This only tells the RecyclerView a row was removed, and mList is not changed here. Nothing
     * happens when position is not below the list size.
     */
    fun DelItemData(position: Int) {
        if ((mList?.size ?: 0) > position) {
            notifyItemRemoved(position)
        }
    }

    // isLikes 为 "1" 表示已喜欢
    fun setItemLikesData(position: Int, isLikes: String) {
        // Only the isLikes field of the record is updated. The rebind then switches the like icon.
        if ((mList?.size ?: 0) > position) {
            var dataBean = mList?.getOrNull(position)
            dataBean?.isLikes = isLikes
        }
        notifyItemChanged(position)
    }

}
