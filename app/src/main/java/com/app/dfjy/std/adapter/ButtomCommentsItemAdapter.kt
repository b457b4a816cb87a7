/*
 * Shows the replies under one comment in a bottom comment dialog. Each row has an avatar, a name,
 * the time and province, a like count, an optional grid of images, and the reply text with a
 * colored "回复name: " prefix. Taps on the like, reply, avatar and collapse views, and a long press
 * on the row, go to BeLikedListener with a status code, the outer position and the row index. Rows
 * come from setData, and addData only appends once setData has set a list.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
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
 * 底部评论弹框列表适配器
 */
class ButtomCommentsItemAdapter(
    context: Context,
    type: Int,
    position: Int,
    messageUserId: String,
    listener: BeLikedListener
) : RecyclerView.Adapter<ButtomCommentsItemAdapter.BeLikedHolder>() {
    private val mContext = context

    /**
     * Only the value 2 has an effect in bind, where it switches the row texts and background to
     * the gray palette.
     */
    private val mType = type
    /**
     * bind compares this with "1" to decide whether the collapse icon is shown.
     */
    private val mMessageUserId = messageUserId
    /**
     * Null until setData is called, so getItemCount reports 0 and onBindViewHolder returns early.
     */
    var mList: MutableList<QuestionCommentBean.Data.Children>? = null
    var mListener: BeLikedListener

    /**
     * Forwarded unchanged as the position argument of every listener callback. It is public, so
     * the owner can update it when the outer row moves.
     */
    var mposition = position

    // 1：回复 2：点赞 3：头像 4：点击收起
    interface BeLikedListener {
        /**
         * status is 1 for reply, 2 for like, 3 for avatar and 4 for collapse. isLast is only
         * computed for collapse and is false for the others.
         */
        fun onItemClick(
            bean: QuestionCommentBean.Data.Children,
            position: Int,
            itemPosition: Int,
            status: Int,
            isLast: Boolean,
            view: View
        )

        /**
         * The long press on the row is the only caller and always passes status 1.
         */
        fun onLongItemClick(
            bean: QuestionCommentBean.Data.Children,
            position: Int,
            itemPosition: Int,
            status: Int,
            view: View
        )
    }

    init {
        this.mListener = listener
    }

    /**
     * Listeners are attached once per holder and read bindingAdapterPosition at tap time, so the
     * index stays current after recycling or inserts.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_bottom_comments_item, parent, false)
        val holder = BeLikedHolder(view)
        holder.tvNum.click {
            val index = holder.bindingAdapterPosition
            if (mList != null && mList!![index] != null && mListener != null) {
                // A like passes tvNum as the anchor view.
                mListener.onItemClick(mList!![index]!!, mposition, index, 2, false, holder.tvNum)
            }
        }
        holder.tvHF.click {
            val index = holder.bindingAdapterPosition
            if (mList != null && mList!![index] != null && mListener != null) {
                // A reply passes the whole row container as the anchor, not the reply text.
                mListener.onItemClick(mList!![index]!!, mposition, index, 1, false, holder.rlItemComment)
            }
        }
        holder.rlItemComment.setOnLongClickListener { view: View? ->
            val index = holder.bindingAdapterPosition
            if (mList != null && mList!![index] != null && mListener != null) {
                mListener.onLongItemClick(mList!![index]!!, mposition, index, 1, holder.rlItemComment)
            }
            // Returning true consumes the long press, so no click is delivered for the same
            // gesture.
            true
        }

        holder.ivUser.click {
            val index = holder.bindingAdapterPosition
            if (mList != null && mList!![index] != null && mListener != null) {
                mListener.onItemClick(mList!![index]!!, mposition, index, 3, false, holder.ivUser)
            }
        }
        holder.imgOpen.click {
            val index = holder.bindingAdapterPosition
            if (mList != null && mList!![index] != null && mListener != null) {
                // isLast example: with 3 rows, a tap on row index 2 gives 2 + 1 == 3, so true.
                mListener.onItemClick(
                    mList!![index]!!,
                    mposition,
                    index,
                    4,
                    holder.bindingAdapterPosition + 1 == mList!!.size,
                    holder.imgOpen
                )
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return if (mList == null) 0 else mList!!.size
    }

    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        if (mList == null) {
            return
        }
        // The !! assumes every element is non-null.
        holder.bind(mContext, mList!![position]!!, mType,mMessageUserId, mListener)
    }

    /** 设置数据  */
    fun setData(list: MutableList<QuestionCommentBean.Data.Children>) {
        // The list reference is kept, not copied, so a later addData mutates the caller's list.
        mList = list
        notifyDataSetChanged()
    }

    /** 添加数据  */
    fun addData(list: MutableList<QuestionCommentBean.Data.Children>) {
        if (mList != null) {
            // Example: with 5 rows, adding 3 inserts at 5 and notifies positions 5 to 7.
            val start = mList!!.size
            mList!!.addAll(list)
            notifyItemRangeInserted(start, list.size)
        }
    }


    /**
     * Views are looked up once per holder and reused across binds.
     */
    class BeLikedHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivUser = view.findViewById<ShapeableImageView>(R.id.ivUser)
        val tvName = view.findViewById<TextView>(R.id.tvName)
        val tvTime = view.findViewById<TextView>(R.id.tvTime)
        val tvNum = view.findViewById<TextView>(R.id.tvNum)
        val tvQuestionsName = view.findViewById<TextView>(R.id.tvQuestionsName)
        val rlItemComment = view.findViewById<RelativeLayout>(R.id.rlItemComment)
        val tvQuestionsNameTo = view.findViewById<TextView>(R.id.tvQuestionsNameTo)
        val imgOpen = view.findViewById<ImageView>(R.id.imgOpen)
        val rv_small = view.findViewById<RecyclerView>(R.id.rv_small)
        val tvHF = view.findViewById<TextView>(R.id.tvHF)
        /**
         * A new image adapter is created on each bind whose comment has images.
         */
        private var mSamllAdapter: BottomSmallAdapter? = null
        fun bind(
            context: Context,
            bean: QuestionCommentBean.Data.Children,
            type: Int,
            messageUserId: String,
            mListener: BeLikedListener
        ) {

            // Adds an end drawable to the name when the comment belongs to the signed-in user, and
            // clears it otherwise so recycled rows don't keep it.
            if (bean.userId == SPUtil.getUserId()) {
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_comment_self, 0)
            } else {
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            // Other types leave the layout colors as they are. The type is fixed per adapter, so
            // every row gets the same palette.
            if (type == 2) {
                tvName?.setTextColor(ContextCompat.getColor(context, R.color.gray666666))
                tvTime?.setTextColor(ContextCompat.getColor(context, R.color.gray9F9F9F))
                tvQuestionsName?.setTextColor(ContextCompat.getColor(context, R.color.gray989898))
                tvHF?.setTextColor(ContextCompat.getColor(context, R.color.gray666666))
                tvNum?.setTextColor(ContextCompat.getColor(context, R.color.gray666666))
                rlItemComment?.background = ContextCompat.getDrawable(context, R.color.gray_1A1A1A)
            }
            tvName.text = bean.commentNickName
            // The time and province are separated by two spaces, and a null province leaves only
            // the time.
            tvTime.text = bean.createTimeDiff + "  " + (bean.bizProvinceName ?: "")
            // A count of "0" shows nothing. A null count also shows nothing, through the elvis
            // fallback.
            if (bean.likesCount != "0") {
                tvNum.text = bean.likesCount ?: ""
            } else {
                tvNum.text = ""
            }
            if (messageUserId == "1") {
                imgOpen.visibility = View.VISIBLE
            } else {
                imgOpen.visibility = View.GONE
            }
            // The reply prefix appears only for commentType "2" with a non-empty target nickname,
            // and is cleared otherwise for recycled rows.
            if ((bean.commentType ?: "") == "2" && bean.toCommentNickName.isNotEmpty()) {
                tvQuestionsNameTo.text = "回复${bean.toCommentNickName}: "
            } else {
                tvQuestionsNameTo.text = ""
            }

            // Loads the avatar circle-cropped at 30dp square, with a default image if loading
            // fails.
            Glide.with(context)
                .load(bean.commentProfilePicture)
                .error(R.mipmap.pic_defen)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .override(
                    DisplayUtil.dp2px(context, 30f),
                    DisplayUtil.dp2px(context, 30f)
                )
                .into(ivUser)
            // isLikes "1" selects the filled icon above the count, and any other value selects the
            // outline icon.
            if (bean.isLikes == "1") {
                tvNum.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_log_collect_p, 0, 0)
            } else {
                tvNum.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_log_collect_n, 0, 0)
            }
            //图片适配器
            if (CollectionUtils.isNullOrEmpty(bean.commentImageVos)) {
                // A null or empty image list hides the grid.
                rv_small.visibility = View.GONE
            } else {
                rv_small.visibility = View.VISIBLE
                // The three-column grid manager is recreated on each bind.
                val mGrideLayoutManager = GridLayoutManager(context, 3)
                rv_small.layoutManager = mGrideLayoutManager
                mSamllAdapter = BottomSmallAdapter(
                    false,
                    R.layout.item_pic_show,
                    bean.commentImageVos as MutableList<QUsersBean.QSendImageData>?,
                    object : BottomSmallAdapter.QuestionSmallListener {
                        override fun onDeteleClick(position: Int, url: String) {

                        }
                    })
                // All image URLs are gathered so the preview can page through every image,
                // starting at the tapped one.
                val imgUrls: MutableList<String> = ArrayList()

                for (data in bean.commentImageVos) {
                    imgUrls.add(data!!.imageUrl)
                }
                mSamllAdapter?.setOnItemClickListener { _, _, position ->
                    ImagePreview.getInstance()
                        .setContext(context) //上下文
                        .setIndex(position) //当前预览的图片索引
                        .setImageList(imgUrls) // 集合
                        .setShowDownButton(false) //不显示下载按钮
                        .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                        .setZoomTransitionDuration(300) //设置动画时长
                        .start()
                }
                rv_small.adapter = mSamllAdapter
            }

            //回复xxx ：xxxx
            val s: String = tvQuestionsNameTo.text.toString()
            // 要修改的整个文本内容
            val fullText = SpannableStringBuilder()
            // The prefix is read back from tvQuestionsNameTo, so it must be set above. Example:
            // "回复A: " is 5 characters, so the span below colors characters 0 to 5 and the comment
            // content follows uncolored.
            fullText.append(s + bean.commentContent)

            // With no prefix, no span is added and the content keeps the view's own color.
            if (s.isNotEmpty()) {
                fullText.setSpan(
                    ForegroundColorSpan(context.resources.getColor(R.color.black333333)),
                    0,
                    s.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                ) //将 0 到指定下标之间的字符设置为指定的颜色
            }
            // tvQuestionsName shows the prefix plus the content, while tvQuestionsNameTo keeps the
            // prefix alone.
            tvQuestionsName.text = fullText
        }
    }
}
