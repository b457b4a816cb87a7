/*
 * Shows a list of top-level comments. Each row also holds a nested list of replies and a
 * three-column grid of images. Callers load the rows with setData and then change them in place
 * with addData, setItemData, setItemLikesData and the Del* methods, and each of these ends with a
 * RecyclerView notify call. Click handlers are set once per holder in onCreateViewHolder. They
 * look up the row at click time and pass it to BeLikedListener with a status number. Reply events
 * from the nested adapter are passed on with the parent commentId added. The type and
 * messageUserId passed to the constructor control the dark colours and whether imgOpen is shown.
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.ImagePreview
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.QuestionCommentBean
import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.imageview.ShapeableImageView

/**
 * 更多评论
 */
class BottomCommentsAdapter(
    context: Context,
    type: Int,
    messageUserId: String,
    listener: BeLikedListener
) :
    RecyclerView.Adapter<BottomCommentsAdapter.BeLikedHolder>() {
    /**
     * Handed to every bind call; the value 2 switches the row to the dark colour set.
     */
    private var mType: Int = 0
    /**
     * Compared with "1" in bind to decide whether imgOpen is visible; setMessageUserId changes it
     * without notifying, so rows only pick up the new value when they are next bound.
     */
    private var mMessageUserId: String = ""
    /**
     * Stays null until setData runs; while it is null getItemCount reports 0 and addData does
     * nothing.
     */
    var mList: MutableList<QuestionCommentBean.Data.Records>? = null
    var mListener: BeLikedListener? = null
    private var mContext: Context

    init {
        mType = type
        mContext = context
        this.mMessageUserId = messageUserId

        mListener = listener
    }

    fun setMessageUserId(messageUserId:String){
        mMessageUserId = messageUserId
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes the caller makes to that
     * list show up here; notifyDataSetChanged rebinds every row.
     */
    fun setData(list: MutableList<QuestionCommentBean.Data.Records>) {
        mList = list
        notifyDataSetChanged()
    }

    /**
     * The old size is read before addAll so the inserted range starts at the old end, e.g. 10 rows
     * plus 5 new ones gives notifyItemRangeInserted(10, 5); setData must have run first.
     */
    fun addData(list: MutableList<QuestionCommentBean.Data.Records>) {
        if (mList != null) {
            val size: Int = mList!!.size
            mList?.addAll(list)
            notifyItemRangeInserted(size, list.size)
        }
    }

    /**
     * Appends a loaded page of replies to one row's children and subtracts 5 from numCommentsLeft
     * whatever the page size, e.g. 12 becomes 7 and the row then reads "还有7条回复"; the cast requires
     * children to be a mutable list.
     */
    fun setItemData(position: Int, list: MutableList<QuestionCommentBean.Data.Children>) {
        if ((mList?.size ?: 0) > position && position >= 0) {
            (mList?.get(position)?.children as MutableList<QuestionCommentBean.Data.Children>?)?.addAll(list)
            mList?.get(position)?.numCommentsLeft = mList?.get(position)?.numCommentsLeft!! - 5
        }
        notifyItemChanged(position)
    }

    /**
     * A positionItem of -1 updates the top-level record itself; any other value updates the child
     * at that index, but only when it is inside the children list; an empty commentCount keeps the
     * old count and only isLikes changes.
     */
    fun setItemLikesData(
        position: Int,
        positionItem: Int,
        commentCount: String,
        isLikes: String
    ) {
        if ((mList?.size ?: 0) > position && position >= 0) {
            if (positionItem == -1) {
                if (commentCount.length > 0) {
                    mList!!.get(position)!!.likesCount = commentCount
                }
                mList!!.get(position)!!.isLikes = isLikes
            } else {
                val commentChildList = mList!!.get(position).children?.size ?: 0
                if (commentChildList > positionItem) {
                    if (commentCount.length > 0) {
                        mList!!.get(position)!!.children!!.get(positionItem)!!.likesCount =
                            commentCount
                    }
                    mList!!.get(position)!!.children!!.get(positionItem)!!.isLikes = isLikes
                }
            }
        }
        notifyItemChanged(position)
    }

    /**
     * Uses the same -1 versus child-index rule as the like overload, but copies all seven reaction
     * fields with no check for empty values.
     */
    fun setItemLikesData(
        position: Int,
        positionItem: Int,
        isUsefulNum: String,
        isFunnyNum: String,
        isBoredNum: String,
        usefulNumCount: String,
        funnyNumCount: String,
        boredNumCount: String,
        optionTotal: String
    ) {
        if ((mList?.size ?: 0) > position && position >= 0) {
            if (positionItem == -1) {
                mList!!.get(position)!!.isUsefulNum = isUsefulNum
                mList!!.get(position)!!.isFunnyNum = isFunnyNum
                mList!!.get(position)!!.isBoredNum = isBoredNum
                mList!!.get(position)!!.usefulNumCount = usefulNumCount
                mList!!.get(position)!!.funnyNumCount = funnyNumCount
                mList!!.get(position)!!.boredNumCount = boredNumCount
                mList!!.get(position)!!.optionTotal = optionTotal
            } else {
                val commentChildList = mList!!.get(position).children?.size ?: 0
                if (commentChildList > positionItem) {
                    mList!!.get(position)!!.children!!.get(positionItem)!!.isUsefulNum = isUsefulNum
                    mList!!.get(position)!!.children!!.get(positionItem)!!.isFunnyNum = isFunnyNum
                    mList!!.get(position)!!.children!!.get(positionItem)!!.isBoredNum = isBoredNum
                    mList!!.get(position)!!.children!!.get(positionItem)!!.usefulNumCount =
                        usefulNumCount
                    mList!!.get(position)!!.children!!.get(positionItem)!!.funnyNumCount =
                        funnyNumCount
                    mList!!.get(position)!!.children!!.get(positionItem)!!.boredNumCount =
                        boredNumCount
                    mList!!.get(position)!!.children!!.get(positionItem)!!.optionTotal =
                        optionTotal
                }
            }
        }
        notifyItemChanged(position)
    }

    /**
     * Removes the row from mList and then rebinds everything; an index outside 0 until size is
     * ignored.
     */
    fun DelItemListData(position: Int) {
        if ((mList?.size ?: 0) > position && position >= 0) {
            if (mList != null) {
                mList!!.removeAt(position)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Only sends notifyItemRemoved and leaves mList untouched; the bounds check uses the size
     * mList has at the moment of the call.
     */
    fun DelItemData(position: Int) {
        if ((mList?.size ?: 0) > position && position >= 0) {
            notifyItemRemoved(position)
        }
    }

    /**
     * Removes one reply from a row's children when the index is in range, then rebinds that row so
     * its nested list is rebuilt.
     */
    fun DelItemData(position: Int, positionItem: Int) {
        if ((mList?.size ?: 0) > position && position >= 0) {

            val commentChildList = mList!!.get(position).children?.size ?: 0
            if (commentChildList > positionItem) {
                (mList!!.get(position)!!.children as MutableList<QuestionCommentBean.Data.Children>).removeAt(positionItem)
            }
        }
        notifyItemChanged(position)
    }

    /**
     * Listeners are attached once per holder and read bindingAdapterPosition when they fire, so a
     * recycled holder reports the row it currently shows rather than the row it was created for.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_comments, parent, false)
        val beLikedHolder = BeLikedHolder(view)
        // Status 1 with isLast false, anchored to the whole row view.
        beLikedHolder.tvHF.click {
            val position = beLikedHolder.bindingAdapterPosition
            if (mList != null) {
                val bean: QuestionCommentBean.Data.Records? = mList!!.get(position)
                if (bean != null) mListener?.onClick(bean, position, 1, false, beLikedHolder.rlItem)
            }
        }
        //长按准备回复
        beLikedHolder.rlItem.setOnLongClickListener {
            val position = beLikedHolder.bindingAdapterPosition
            if (mList != null) {
                val bean: QuestionCommentBean.Data.Records? = mList!!.get(position)
                if (bean != null) mListener?.onLongClick(
                    bean,
                    position,
                    1,
                    beLikedHolder.tvQuestionsName
                )
            }
            // Returning true consumes the long press, so a normal click is not also delivered.
            true
        }
        //点击点赞
        beLikedHolder.tvNum.click {
            val position = beLikedHolder.bindingAdapterPosition
            if (mList != null) {
                val bean: QuestionCommentBean.Data.Records? = mList!!.get(position)
                if (bean != null) mListener?.onClick(bean, position, 2, false, beLikedHolder.tvNum)
            }
        }
        //点击用户 头像
        beLikedHolder.ivUser.click {
            val position = beLikedHolder.bindingAdapterPosition
            if (mList != null) {
                val bean: QuestionCommentBean.Data.Records? = mList!!.get(position)
                if (bean != null) mListener?.onClick(bean, position, 3, false, beLikedHolder.ivUser)
            }
        }
        //点击 判断关闭 还是打开 省略回复
        beLikedHolder.imgOpen.click {
            val position = beLikedHolder.bindingAdapterPosition
            if (mList != null) {
                val bean: QuestionCommentBean.Data.Records? = mList!!.get(position)
                if (bean != null) mListener?.onClick(
                    bean,
                    position,
                    4,
                    (position + 1 == (mList?.size ?: 0)) && bean.children == null,
                    beLikedHolder.imgOpen
                )
            }
        }
        //更多评论
        beLikedHolder.tvNumLeft.click {
            val position = beLikedHolder.bindingAdapterPosition
            if (mList != null) {
                val bean: QuestionCommentBean.Data.Records? = mList!!.get(position)
                if(bean?.children !=null){

                    val commentId:String = bean?.commentId ?: ""
                    val  offsetNum:Int = bean?.children?.size ?: 0
                    mListener?.onMoreCommentClick(commentId,offsetNum,position)
                }
            }
        }
        return beLikedHolder


    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    /**
     * mContext and mListener are both set from non-null constructor parameters, so the !! here
     * relies on nothing having changed mListener to null.
     */
    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        if (mList != null) {
            val bean = mList!!.get(position)

            holder.bind(mContext!!, bean, mType, mMessageUserId,position,mListener!!)


        }
    }

    /**
     * Looks up all child views once per holder; each bind replaces the nested reply adapter and,
     * when the row has images, the image adapter.
     */
    class BeLikedHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        private var mAdapter: ButtomCommentsItemAdapter? = null
        private var mSamllAdapter: BottomSmallAdapter? = null

        val rlComment: RelativeLayout = view.findViewById(R.id.rlComment)
        val rlItem: RelativeLayout = view.findViewById(R.id.rlItem)
        val ivUser: ShapeableImageView = view.findViewById(R.id.ivUser)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvTime: TextView = view.findViewById(R.id.tvTime)
        val tvNum: TextView = view.findViewById(R.id.tvNum)
        val tvQuestionsName: TextView = view.findViewById(R.id.tvQuestionsName)
        val rvCommentItem: RecyclerView = view.findViewById(R.id.rvCommentItem)
        val tvNumLeft: TextView = view.findViewById(R.id.tvNumLeft)
        val imgOpen: ImageView = view.findViewById(R.id.imgOpen)
        val rv_small: RecyclerView = view.findViewById(R.id.rv_small)
        val tvHF: TextView = view.findViewById(R.id.tvHF)
        val myorderLine: View = view.findViewById(R.id.myorder_line)


        /**
         * Fills every view for one record; because holders are recycled, each view that can differ
         * between rows must be set on both branches.
         */
        fun bind(
            context: Context,
            bean: QuestionCommentBean.Data.Records,
            type: Int,
            messageUserId: String,
            position: Int,
            mListener: BeLikedListener
        ) {


            //评论自己的 添加图标
            if (bean.userId == SPUtil.getUserId()) {
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_comment_self, 0);
            } else {
                // Clearing the drawable here stops a recycled row from keeping the self icon that
                // was set for another user's comment.
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            //type 为 2 时使用深色样式
            if (type == 2) {
                tvName.setTextColor(ContextCompat.getColor(context, R.color.gray666666))
                tvTime.setTextColor(ContextCompat.getColor(context, R.color.gray9F9F9F))
                tvQuestionsName.setTextColor(ContextCompat.getColor(context, R.color.gray989898))
                tvHF.setTextColor(ContextCompat.getColor(context, R.color.gray666666))
                tvNum.setTextColor(ContextCompat.getColor(context, R.color.gray666666))
                tvNumLeft.setTextColor(ContextCompat.getColor(context, R.color.gray5B3D8D))

                rlComment.setBackground(ContextCompat.getDrawable(context, R.color.gray_1A1A1A))
                myorderLine.setBackground(ContextCompat.getDrawable(context, R.color.black252525))
            }
            tvName.text = bean?.commentNickName
            // Joins the relative time and the province with two spaces; a null province becomes an
            // empty string.
            tvTime.text = bean?.createTimeDiff + "  " + (bean?.bizProvinceName ?: "")
            // A count of "0" and a null count both leave the text blank, so only non-zero counts
            // are shown.
            if (bean?.likesCount != "0") {
                tvNum.text = bean?.likesCount ?: ""
            } else {
                tvNum.text = ""
            }

            // imgOpen is shown only when messageUserId is exactly "1".
            if (messageUserId== "1") {
                imgOpen.visibility = View.VISIBLE
            } else {
                imgOpen.visibility = View.GONE

            }
            // Loads the avatar cropped to a circle at 38dp square, and shows pic_defen when
            // loading fails.
            Glide.with(context)
                .load(bean?.commentProfilePicture)
                .error(R.mipmap.pic_defen)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .override(DisplayUtil.dp2px(context, 38f), DisplayUtil.dp2px(context, 38f))
                .into(ivUser)
            // A positive count shows the remaining-reply text, e.g. 3 gives "还有3条回复"; zero or a
            // negative value hides it.
            if (bean.numCommentsLeft > 0) {
                tvNumLeft.text = "还有" + bean?.numCommentsLeft + "条回复"
                tvNumLeft.visibility = View.VISIBLE
            } else {
                tvNumLeft.visibility = View.GONE
            }

            // isLikes equal to "1" puts the pressed icon above the count; any other value,
            // including null, uses the normal icon.
            if (bean.isLikes == "1") {
                tvNum.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.mipmap.ic_log_collect_p,
                    0,
                    0
                ) //相对应的是 坐上右下 分别设置为  0 不显示
            } else {

                tvNum.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.mipmap.ic_log_collect_n,
                    0,
                    0
                ) //相对应的是 坐上右下 分别设置为  0 不显示
            }

            // A new layout manager and reply adapter are made on every bind, and the adapter
            // receives this row's position for its callbacks.
            val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)
            rvCommentItem.setLayoutManager(layoutManager)
            mAdapter = ButtomCommentsItemAdapter(
                context,
                type,
                position,
                messageUserId,
                object : ButtomCommentsItemAdapter.BeLikedListener {
                    // Passes the child event up with the parent record's commentId and always
                    // sends isLast as false, whatever the inner adapter reported.
                    override fun onItemClick(
                        mbean: QuestionCommentBean.Data.Children,
                        position: Int,
                        itemPosition: Int,
                        status: Int,
                        isLast: Boolean,
                        view: View
                    ) {
                        mListener.onItemClick(
                            bean.commentId,
                            mbean,
                            position,
                            itemPosition,
                            status,
                            false,
                            view
                        )
                    }

                    // Passes the child long press up with the parent commentId added.
                    override fun onLongItemClick(
                        mbean: QuestionCommentBean.Data.Children,
                        position: Int,
                        itemPosition: Int,
                        status: Int,
                        view: View
                    ) {
                        mListener.onLongItemClick(
                            bean.commentId,
                            mbean,
                            position,
                            itemPosition,
                            status,
                            view
                        )
                    }
                })
            rvCommentItem.adapter = mAdapter
            // Replies are given to the new adapter only when the list is non-empty; otherwise it
            // gets no data from this row.
            if (!CollectionUtils.isNullOrEmpty(bean?.children)) {
                setData(bean.children!! as MutableList<QuestionCommentBean.Data.Children>)
            }
            // The grid is hidden when there are no images and shown as three columns otherwise.
            if (CollectionUtils.isNullOrEmpty(bean?.commentImageVos)) {
                rv_small.visibility = View.GONE
            } else {
                rv_small.visibility = View.VISIBLE
                rv_small.layoutManager = GridLayoutManager(context, 3)
                mSamllAdapter = BottomSmallAdapter(
                    false,
                    R.layout.item_pic_show,
                    bean.commentImageVos!! as MutableList<QUsersBean.QSendImageData>,
                    object : BottomSmallAdapter.QuestionSmallListener {
                        // Empty handler, because these rows are shown with the non-editing flag.
                        override fun onDeteleClick(position: Int, url: String) {

                        }

                    })
                // The URLs are collected in the same order as commentImageVos, so the tapped grid
                // position is the correct preview index.
                val list = arrayListOf<String>()
                bean.commentImageVos.forEach {
                    list.add(it.imageUrl)
                }
                // Opens the preview at the tapped image, without a download button and always
                // loading the original image.
                mSamllAdapter?.setOnItemClickListener { adapter, view, position ->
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
                rv_small.adapter = mSamllAdapter

            }
            tvQuestionsName.text = bean.commentContent
        }


        /**
         * Hands the list object to the reply adapter and redraws it in full.
         */
        fun setData(
            list: MutableList<QuestionCommentBean.Data.Children>
        ) {
            mAdapter?.mList = list
            mAdapter?.notifyDataSetChanged()

        }

        /**
         * Appends to the reply adapter's list and sends an insert for the new range only; it is
         * skipped while the adapter or its list is null.
         */
        fun addData(
            list: MutableList<QuestionCommentBean.Data.Children>
        ) {
            if (mAdapter != null && mAdapter!!.mList != null) {
                val size: Int = mAdapter!!.mList!!.size
                mAdapter!!.mList?.addAll(list)
                mAdapter!!.notifyItemRangeInserted(size, list.size)
            }
        }

    }

   /**
    * Status values used by this adapter: 1 for the reply button and long press, 2 for the like
    * count, 3 for the avatar, 4 for imgOpen.
    */
   public interface BeLikedListener {
        fun onClick(
            bean: QuestionCommentBean.Data.Records,
            position: Int,
            status: Int,
            isLast: Boolean,
            view: View
        )

        /**
         * Receives nested reply clicks together with the commentId of the top-level record that
         * holds them.
         */
        fun onItemClick(
            mCommentId: String,
            bean: QuestionCommentBean.Data.Children,
            position: Int,
            itemPosition: Int,
            status: Int,
            isLast: Boolean,
            view: View
        )      //点击了子栏目

        /**
         * Receives nested reply long presses together with the parent commentId.
         */
        fun onLongItemClick(
            mCommentId: String,
            bean: QuestionCommentBean.Data.Children,
            position: Int,
            itemPosition: Int,
            status: Int,
            view: View
        )      //长按了子栏目
        /**
         * Called from the long press on the whole row, with status 1 and the comment text view as
         * the anchor.
         */
        fun onLongClick(bean: QuestionCommentBean.Data.Records, position: Int, status: Int, view: View)

        /**
         * offset is the number of replies the row already holds, and position is the row that
         * setItemData should update.
         */
        fun onMoreCommentClick(commentId: String, offset: Int, position:Int)      //更多评论
    }

}
