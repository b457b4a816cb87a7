/*
 * Shows a list of comments, each with its nested replies, reaction counts, mention links and an
 * optional liked-by row, and reports taps back through BeLikedListener. The owner calls setData
 * first, then uses addData, setCurPosition and the set and Del methods to change mList in place
 * and refresh the affected rows. onCreateViewHolder wires the tap handlers once per holder and
 * finds the row at tap time. onBindViewHolder hands each Records item to BeLikedHolder.bind, which
 * fills the views and builds a fresh BeLikedCommentsItemAdapter for the replies. Reply events from
 * that nested adapter are forwarded to the same BeLikedListener.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.MyFollowersActivity
import com.app.dfjy.std.activity.PersonalHomeActivity
import com.app.dfjy.std.bean.QuestionCommentBean
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.imageview.ShapeableImageView

/**
 * mType stays fixed for the adapter's life and is passed to every bind and to each nested reply
 * adapter; only the value 0 lets the liked-by row appear.
 */
class BeLikedCommentsAdapter(
    context: Context,
    private var mType: Int,
    var mListener: BeLikedListener
) : RecyclerView.Adapter<BeLikedCommentsAdapter.BeLikedHolder>() {

    /**
     * Taken from the constructor and used by bind for Glide, resources and activity starts, and by
     * the rlZan handler.
     */
    private var mContext: Context? = null
    /**
     * Index of the highlighted row, or -1 for none; bind compares it with each row's position.
     */
    private var mCurpositon = -1

    init {
        mContext = context
    }

    /**
     * Null until setData is called; it holds the caller's list object itself, so addData and the
     * edit methods change that same list.
     */
    protected var mList: MutableList<QuestionCommentBean.Data.Records>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_liked_comments, parent, false)
        var holder = BeLikedHolder(view)
        // Handlers are attached once per holder, so each one reads bindingAdapterPosition at tap
        // time to find the item the reused holder shows now.
        holder!!.rlItem.click {
            val position = holder.bindingAdapterPosition
            if (mList != null) {
                val item = mList!![position]
                if (item != null) {
                    if (mListener != null) {
                        mListener!!.onClick(item, position, 1, holder!!.rlItem)
                    }
                }
            }
        }
        // A long press also reports status 1 but passes tvQuestionsName as the view, and it
        // returns true so no click follows it.
        holder!!.rlItem.setOnLongClickListener{
            val position = holder.bindingAdapterPosition
            if (mList != null) {
                val item = mList!![position]
                if (item != null) {
                    if (mListener != null) {
                        mListener!!.onLongClick(item, position, 1, holder!!.tvQuestionsName)
                    }
                }
            }
            true
        }
        holder!!.tvNum.click {
            val position = holder.bindingAdapterPosition
            if (mList != null) {
                val item = mList!![position]
                if (item != null) {
                    if (mListener != null) {
                        mListener!!.onClick(item, position, 2, holder!!.tvNum)
                    }
                }
            }
        }
        holder!!.ivUser.click {
            val position = holder.bindingAdapterPosition
            if (mList != null) {
                val item = mList!![position]
                if (item != null) {
                    if (mListener != null) {
                        mListener!!.onClick(item, position, 3, holder!!.ivUser)
                    }
                }
            }
        }
        holder!!.rlTitle.click {
            val position = holder.bindingAdapterPosition
            if (mList != null) {
                val item = mList!![position]
                if (item != null) {
                    if (mListener != null) {
                        mListener!!.onClick(item, position, 4, holder!!.rlTitle)
                    }
                }
            }
        }
        // Asks for more replies: null ids become empty strings and the offset is the count of
        // replies already held, e.g. 3 loaded replies give offset 3.
        holder!!.tvNumLeft.click {
            val position = holder.bindingAdapterPosition
            if (mList != null) {
                val item = mList!![position]
                if (item != null) {
                    if (mListener != null) {
                        mListener!!.onMoreCommentClick(
                            item!!.messageId ?: ""!!, item.commentId ?: ""!!, item.children?.size
                                ?: 0, position
                        )
                    }
                }
            }
        }
        // Opens the liked-by list for this comment, passing 2 with its messageId and commentId;
        // this row is visible only when mType is 0 and likesUsers is set.
        holder!!.rlZan.click {
            MyFollowersActivity.open(
                mContext!!,
                2,
                mList!![holder!!.bindingAdapterPosition]!!.messageId,
                mList!![holder!!.bindingAdapterPosition]!!.commentId
            )
        }
        return holder;
    }

    override fun getItemCount(): Int {
        // Zero rows until setData has supplied a list.
        return if (mList != null) mList!!.size else 0
    }

    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        if (mList != null) {
            val item = mList!![position]
            // The current highlight index goes along so each row decides its own background.
            holder!!.bind(mContext!!, item, mType, position, mCurpositon, mListener)
        }
    }

    /**
     * Replaces the list reference and rebinds every row; mCurpositon keeps its value.
     */
    fun setData(list: MutableList<QuestionCommentBean.Data.Records>) {
        mList = list
        notifyDataSetChanged()
    }

    /**
     * Appends a page and notifies only the new range, e.g. 10 held plus 5 added inserts positions
     * 10 to 14. Does nothing while mList is null, so setData has to come first.
     */
    fun addData(list: MutableList<QuestionCommentBean.Data.Records>) {
        if (mList != null) {
            val positionStart = mList!!.size
            mList!!.addAll(list)
            notifyItemRangeInserted(positionStart, list.size)
        }
    }

    /**
     * A full refresh redraws both the old and the new highlighted row.
     */
    fun setCurPosition(position: Int) {
        mCurpositon = position
        notifyDataSetChanged()
    }

    /**
     * Appends loaded replies to one comment and lowers its numCommentsLeft by 5 per call, e.g. 12
     * becomes 7. bind turns that value into the remaining-count label, or hides the label when it
     * is 0 or less.
     */
    fun setItemData(position: Int, list: MutableList<QuestionCommentBean.Data.Children>) {
        if (mList != null && mList!!.size > position && position >= 0) {
            (mList!![position]?.children as MutableList<QuestionCommentBean.Data.Children>?)?.addAll(list)
            mList!![position]?.numCommentsLeft = mList!![position]?.numCommentsLeft!! - 5
        }
        notifyItemChanged(position)
    }

    /**
     * A positionItem of -1 targets the comment itself; any other value targets the reply at that
     * index. An empty commentCount keeps the stored likesCount, while isLikes is always written.
     * The row is rebound afterwards, which rebuilds its reply list from children.
     */
    fun setItemLikesData(position: Int, positionItem: Int, commentCount: String, isLikes: String) {
        if (mList != null && mList!!.size > position && position >= 0) {
            if (positionItem == -1) {
                if (commentCount.isNotEmpty()) {
                    mList!![position]!!.likesCount = commentCount
                }
                mList!![position]!!.isLikes = isLikes
            } else {//点赞 回复列表
                if (mList!![position]?.children?.size ?: 0 > positionItem) {
                    if (commentCount.isNotEmpty()) {
                        mList!![position]?.children!![positionItem]!!.likesCount = commentCount
                    }
                    mList!![position]?.children!![positionItem]!!.isLikes = isLikes
                }
            }
        }
        notifyItemChanged(position)
    }

    /**
     * Uses the same targeting as the two-string overload, but copies all three flags, the three
     * counts and optionTotal as given, with no empty-string check. A reply index at or past the
     * children count changes nothing.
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
        if (mList != null && mList!!.size > position && position >= 0) {
            if (positionItem == -1) {
                mList!![position]!!.isUsefulNum = isUsefulNum
                mList!![position]!!.isFunnyNum = isFunnyNum
                mList!![position]!!.isBoredNum = isBoredNum
                mList!![position]!!.usefulNumCount = usefulNumCount
                mList!![position]!!.funnyNumCount = funnyNumCount
                mList!![position]!!.boredNumCount = boredNumCount
                mList!![position]!!.optionTotal = optionTotal
            } else {//点赞 回复列表
                if (mList!![position]?.children?.size ?: 0 > positionItem) {
                    mList!![position]?.children!![positionItem]!!.isUsefulNum = isUsefulNum
                    mList!![position]?.children!![positionItem]!!.isFunnyNum = isFunnyNum
                    mList!![position]?.children!![positionItem]!!.isBoredNum = isBoredNum
                    mList!![position]?.children!![positionItem]!!.usefulNumCount = usefulNumCount
                    mList!![position]?.children!![positionItem]!!.funnyNumCount = funnyNumCount
                    mList!![position]?.children!![positionItem]!!.boredNumCount = boredNumCount
                    mList!![position]?.children!![positionItem]!!.optionTotal = optionTotal
                }
            }
        }
        notifyItemChanged(position)
    }

    /**
     * Sets the flag of one reaction (1 useful, 2 funny, 3 bored) on a comment, or on its reply when
     * positionItem is not -1. Choosing one ("1") clears the other two, as the request does.
     */
    fun setItemOptionData(position: Int, positionItem: Int, type: Int, flag: String) {
        if (mList != null && mList!!.size > position && position >= 0) {
            // For flag "0" other is null, so the elvis keeps the other two flags as they are: type
            // 2 with flag "0" sets only funny to "0". Type 2 with flag "1" gives useful "0", funny
            // "1", bored "0".
            val other = if (flag == "1") "0" else null
            if (positionItem == -1) {
                val bean = mList!![position]
                bean.isUsefulNum = if (type == 1) flag else other ?: bean.isUsefulNum
                bean.isFunnyNum = if (type == 2) flag else other ?: bean.isFunnyNum
                bean.isBoredNum = if (type == 3) flag else other ?: bean.isBoredNum
            } else if (mList!![position].children.size > positionItem) {
                val bean = mList!![position].children[positionItem]
                bean.isUsefulNum = if (type == 1) flag else other ?: bean.isUsefulNum
                bean.isFunnyNum = if (type == 2) flag else other ?: bean.isFunnyNum
                bean.isBoredNum = if (type == 3) flag else other ?: bean.isBoredNum
            }
        }
        notifyItemChanged(position)
    }

    /**
     * Removes the comment and rebinds all rows. The highlight is cleared because every row after
     * the removed one shifts down by one position.
     */
    fun DelItemListData(position: Int) {
        if (mList != null && mList!!.size > position && position >= 0) {
            mList?.removeAt(position)
            mCurpositon = -1
            notifyDataSetChanged()
        }
    }

    /**
     * Only sends a removal notice for that position; mList itself is not changed here.
     */
    fun DelItemData(position: Int) {
        if (mList != null && mList!!.size > position && position >= 0) {
            notifyItemRemoved(position)
        }
    }

    /**
     * Removes one reply when positionItem is below the children count, then rebinds the parent row
     * so its reply list is rebuilt from children.
     */
    fun DelItemData(position: Int, positionItem: Int) {
        if (mList != null && mList!!.size > position && position >= 0) {
            if (mList!![position]?.children?.size ?: 0 > positionItem) {
                (mList!![position]?.children as MutableList<QuestionCommentBean.Data.Children>).removeAt(positionItem)
            }
        }
        notifyItemChanged(position)
    }

    /**
     * Looks up every child view once per holder; bind then fills them for whichever item the
     * holder shows now.
     */
    class BeLikedHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val myorderLine: View
        val tvZanUsers: TextView
        val rlZan: RelativeLayout
        val rlItem: RelativeLayout
        val rlTitle: RelativeLayout
        val ivUser: ShapeableImageView
        val tvName: TextView
        val tvTime: TextView
        val tvNum: TextView
        val tvQuestionsName: TextView
        val tvIsUser: TextView
        val tvTitle: TextView
        val rvCommentItem: RecyclerView
        val tvNumLeft: TextView
        /**
         * A new instance is made on every bind, so setData and addData work only after bind has
         * run.
         */
        lateinit var mAdapter: BeLikedCommentsItemAdapter

        init {
            myorderLine = view.findViewById(R.id.myorder_line)
            tvZanUsers = view.findViewById(R.id.tvZanUsers)
            rlZan = view.findViewById(R.id.rlZan)
            rlItem = view.findViewById(R.id.rlItem)
            rlTitle = view.findViewById(R.id.rlTitle)
            ivUser = view.findViewById(R.id.ivUser)
            tvName = view.findViewById(R.id.tvName)
            tvTime = view.findViewById(R.id.tvTime)
            tvNum = view.findViewById(R.id.tvNum)
            tvQuestionsName = view.findViewById(R.id.tvQuestionsName)
            tvIsUser = view.findViewById(R.id.tvIsUser)
            tvTitle = view.findViewById(R.id.tvTitle)
            rvCommentItem = view.findViewById(R.id.rvCommentItem)
            tvNumLeft = view.findViewById(R.id.tvNumLeft)
        }

        fun bind(
            context: Context,
            bean: QuestionCommentBean.Data.Records,
            type: Int,
            position: Int,
            mCurpositon: Int,
            mListener: BeLikedListener
        ) {
            // Only mType 0 with a non-null likesUsers shows the liked-by row and its divider line;
            // every other case hides both.
            when (type) {
                0 -> {
                    if (bean.likesUsers != null) {
                        tvZanUsers.text = bean.likesUsers ?: ""
                        myorderLine.visibility = View.VISIBLE
                        rlZan.visibility = View.VISIBLE
                    } else {
                        myorderLine.visibility = View.GONE
                        rlZan.visibility = View.GONE
                    }
                }
                else -> {
                    myorderLine.visibility = View.GONE
                    rlZan.visibility = View.GONE
                }
            }
            tvName.text = bean.commentNickName
            // Shows the relative time, two spaces, then the province name, or nothing when the
            // name is null.
            tvTime.text = bean.createTimeDiff + "  " + (bean.bizProvinceName ?: "")
            tvTitle.text = bean.title ?: ""
            // A total of "0" shows no number, and a null total also shows empty text.
            if (bean.optionTotal != "0") {
                tvNum.text = bean.optionTotal ?: ""
            } else {
                tvNum.text = ""
            }
            // The avatar is circle-cropped and decoded at 38dp square.
            Glide.with(context)
                .load(bean.commentProfilePicture)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .override(DisplayUtil.dp2px(context, 38f), DisplayUtil.dp2px(context, 38f))
                .into(ivUser)
            // The label appears only while replies remain to be loaded.
            if (bean.numCommentsLeft > 0) {
                tvNumLeft.text = "还有" + bean.numCommentsLeft + "条评论"
                tvNumLeft.visibility = View.VISIBLE
            } else {
                tvNumLeft.visibility = View.GONE
            }
            // The first flag equal to "1", checked in the order useful, funny, bored, picks the
            // pressed icon, e.g. useful "0" and funny "1" shows ic_q_jt_p. When no flag is set,
            // the neutral icon is used.
            if ((bean.isUsefulNum ?: "") == "1") {
                tvNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_q_zs_p, 0, 0, 0)
            } else if ((bean.isFunnyNum ?: "") == "1") {
                tvNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_q_jt_p, 0, 0, 0)
            } else if ((bean.isBoredNum ?: "") == "1") {
                tvNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_q_hz_p, 0, 0, 0)
            } else {
                tvNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_q_c_n, 0, 0, 0)
            }
            // A new layout manager and reply adapter are built on every bind, so nothing from the
            // previous item's replies carries over.
            val manager = LinearLayoutManager(context)
            rvCommentItem.layoutManager = manager
            mAdapter = BeLikedCommentsItemAdapter(
                context, type, position, "",
                object : BeLikedCommentsItemAdapter.BeLikedListener {
                    // Reply taps are passed up with the parent comment's messageId as the first
                    // argument.
                    override fun onItemClick(
                        mbean: QuestionCommentBean.Data.Children,
                        position: Int,
                        itemPosition: Int,
                        status: Int,
                        view: View
                    ) {
                        if (mListener != null) {
                            mListener!!.onItemClick(
                                bean.messageId!!,
                                mbean, position, itemPosition, status, view
                            )
                        }
                    }

                    // Here bean is the reply, which shadows the parent bean, so the first argument
                    // is the reply's own commentId.
                    override fun onLongItemClick(
                        bean: QuestionCommentBean.Data.Children,
                        position: Int,
                        itemPosition: Int,
                        status: Int,
                        view: View
                    ) {
                        if (mListener != null) {
                            mListener!!.onLongItemClick(
                                bean.commentId!!,
                                bean,
                                position,
                                itemPosition,
                                status,
                                view
                            )
                        }
                    }

                })
            rvCommentItem.adapter = mAdapter
            // Replies are pushed only when there are some. The nested adapter gets the copy made
            // by toMutableList, so later edits to children reach it only through another bind.
            if (!CollectionUtils.isNullOrEmpty(bean.children)) {
                setData(bean.children!!.toMutableList())
            }
            // Only the row whose position matches the stored highlight index gets the selected
            // background.
            if (mCurpositon == position) {
                // 选中的条目
                rlItem.setBackgroundResource(R.drawable.shape_option_gary_break)
            } else {
                rlItem.setBackgroundResource(R.drawable.shape_option_gary_white)
            }
            try {
                // Builds the comment text with spans for each mentioned user, running from indexNo
                // to indexNo plus the length of nickFormat. For example, indexNo 4 and a
                // nickFormat of length 5 cover characters 4 to 8.
                val spb = SpannableStringBuilder()
                spb.append(bean.commentContent)
                for (users in bean.mentionUsers!!) {
                    val clickableSpan: ClickableSpan = object : ClickableSpan() {
                        // Tapping a mention opens that user's home page, passing 3 and the user's
                        // objectId.
                        override fun onClick(widget: View) {
                            PersonalHomeActivity.start(context, 3, users.objectId)
                        }
                    }
                    spb.setSpan(
                        clickableSpan,
                        users.indexNo,
                        users.indexNo + users.nickFormat?.length!!,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    //去掉下滑线
                    spb.setSpan(
                        BeLikedAdapter.NoUnderlineSpan(), users.indexNo,
                        users.indexNo + users.nickFormat?.length!!,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    // Colours the mention; unlike the two spans above, a null nickFormat counts as
                    // length 0 here.
                    spb.setSpan(
                        ForegroundColorSpan(
                            context.resources.getColor(R.color.blue)
                        ), users.indexNo,
                        users.indexNo + (users.nickFormat?.length ?: 0),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // LinkMovementMethod is what lets the TextView deliver taps to the ClickableSpans.
                tvQuestionsName.setMovementMethod(LinkMovementMethod.getInstance());
                tvQuestionsName.text = spb
            } catch (e: Exception) {
                // Any failure while building spans, such as a null mentionUsers list or a range
                // outside the text, falls back to the plain comment text without links.
                tvQuestionsName.text = bean.commentContent
            }
        }

        /**
         * Replaces the reply list of the current nested adapter and redraws all its rows.
         */
        fun setData(list: MutableList<QuestionCommentBean.Data.Children>) {
            mAdapter.mList = list
            mAdapter.notifyDataSetChanged()
        }

        /**
         * Appends replies and notifies only the new range; nothing happens while the nested list
         * is null.
         */
        fun addData(list: MutableList<QuestionCommentBean.Data.Children>) {
            val mList = mAdapter.mList
            if (mList != null) {
                val positionStart = mList.size
                mList.addAll(list)
                mAdapter.notifyItemRangeInserted(positionStart, list.size)
            }
        }

    }

    /**
     * Callbacks for the comment rows and, through the nested adapter, for their replies.
     */
    interface BeLikedListener {
        /**
         * status is 1 for the row body, 2 for the reaction count, 3 for the avatar and 4 for the
         * title area.
         */
        fun onClick(bean: QuestionCommentBean.Data.Records, position: Int, status: Int, view: View)
        fun onLongClick(
            bean: QuestionCommentBean.Data.Records,
            position: Int,
            status: Int,
            view: View
        )

        fun onItemClick(
            mCommentId: String,
            bean: QuestionCommentBean.Data.Children,
            position: Int,
            itemPosition: Int,
            status: Int,
            view: View
        )

        fun onLongItemClick(
            mCommentId: String,
            bean: QuestionCommentBean.Data.Children,
            position: Int,
            itemPosition: Int,
            status: Int,
            view: View
        )

        fun onMoreCommentClick(
            messageId: String,
            commentId: String,
            offset: Int,
            position: Int
        )
    }


}
