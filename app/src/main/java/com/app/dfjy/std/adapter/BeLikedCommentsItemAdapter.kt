/*
 * Shows the child replies of one comment in a RecyclerView and reports taps on them to a
 * BeLikedListener. onCreateViewHolder attaches the handlers once per holder; each handler looks up
 * the row's current item and passes it on with the outer position given at construction, the row
 * index, a status code and the tapped view. BeLikedHolder.bind fills one row: nickname, time and
 * province, reaction count and icon, author badge, a ">>name: " reply prefix, and content text
 * whose mentions open PersonalHomeActivity. setData replaces the list, while addData appends to it
 * and does nothing until setData has supplied a list.
 */
package com.app.dfjy.std.adapter

import android.content.Context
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

import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.activity.PersonalHomeActivity
import com.app.dfjy.std.bean.QuestionCommentBean
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.imageview.ShapeableImageView

class BeLikedCommentsItemAdapter(context: Context, type: Int, position: Int ,messageUserId:String, listener: BeLikedListener) : RecyclerView.Adapter<BeLikedCommentsItemAdapter.BeLikedHolder>() {

    private var mType = type
    private var mMessageUserId = messageUserId
    private var mContext: Context = context
    private var mListener: BeLikedListener ?= listener
    var mList: MutableList<QuestionCommentBean.Data.Children>? = null
    /**
     * Passed unchanged as the position argument of every listener call, so the listener can tell
     * which outer entry this nested list belongs to.
     */
    var mposition =position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_questions_beliked_comments_item, parent, false)
        val holder = BeLikedHolder(view)
        // Handlers are attached once per holder, not on each bind, so they read
        // bindingAdapterPosition at click time instead of keeping a bound index; NO_POSITION means
        // the row has no current adapter position and the tap is dropped. Status codes: count 2,
        // row body 1, long press 1, avatar 3.
        click(holder.tvNum){
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@click
            if (mList!=null){
                val indexConversationDto = mList!![position]
                if (indexConversationDto != null && mListener != null) {
                    mListener?.onItemClick(indexConversationDto, mposition,position,2,holder.tvNum)
                }
            }
        }
        click(holder.rlItemComment){
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@click
            if (mList!=null){
                val indexConversationDto = mList!![position]
                if (indexConversationDto != null && mListener!=null){
                    mListener?.onItemClick(indexConversationDto, mposition,position,1,holder.rlItemComment)
                }
            }
        }

        // Returns true on every path, NO_POSITION included, so the long press is always consumed.
        holder.rlItemComment.setOnLongClickListener {
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnLongClickListener true
            if (mList!=null){
                val indexConversationDto = mList!![position]
                if (indexConversationDto != null && mListener!=null){
                    mListener?.onLongItemClick(indexConversationDto, mposition,position,1,holder.rlItemComment)
                }
            }
            true
        }

        click(holder.ivUser){
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@click
            if (mList!=null){
                val indexConversationDto = mList!![position]
                if (indexConversationDto != null && mListener!=null){
                    mListener?.onItemClick(indexConversationDto, mposition,position,3,holder.ivUser)
                }
            }
        }

        return holder
    }

    override fun getItemCount(): Int {
        // Zero rows while no list has been set.
        return mList?.size?:0
    }

    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        if (mList!=null){
            val bean = mList!![position]
            holder.bind(mContext, bean,mType,mMessageUserId)
        }
    }

    class BeLikedHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivUser = view.findViewById<ShapeableImageView>(R.id.ivUser)
        val tvName = view.findViewById<TextView>(R.id.tvName)
        val tvTime = view.findViewById<TextView>(R.id.tvTime)
        val tvNum = view.findViewById<TextView>(R.id.tvNum)
        val tvQuestionsName = view.findViewById<TextView>(R.id.tvQuestionsName)
        val rlItemComment = view.findViewById<RelativeLayout>(R.id.rlItemComment)
        val tvQuestionsNameTo = view.findViewById<TextView>(R.id.tvQuestionsNameTo)
        val tvIsUser = view.findViewById<TextView>(R.id.tvIsUser)
        fun bind(context: Context, bean: QuestionCommentBean.Data.Children, type: Int,messageUserId:String) {
            tvName.text = bean.commentNickName
            // A null province still leaves the two spaces after the time text.
            tvTime.text = bean.createTimeDiff + "  " + (bean.bizProvinceName ?: "")
            // A count of "0" shows nothing; a null count is not equal to "0" and also shows empty
            // text through the elvis.
            if (bean.optionTotal!="0"){
                tvNum.text = bean.optionTotal ?: ""
            }else{
                tvNum.text = ""
            }

            // The badge is shown only when isAuthor is exactly "1"; null is treated as "".
            if ((bean.isAuthor?:"") =="1"){
                tvIsUser.visibility = View.VISIBLE
            }else{
                tvIsUser.visibility = View.GONE
            }

            // This prefix is read back below to offset the mention spans, e.g. "Ann" gives ">>Ann:
            // " (7 characters).
            if (bean.toCommentNickName != null&&bean.toCommentNickName!!.isNotEmpty()) {
                tvQuestionsNameTo.text = ">>"+bean.toCommentNickName+": "
            }else{
                tvQuestionsNameTo.text = ""
            }

            Glide.with(context).load(bean.commentProfilePicture).apply(RequestOptions.bitmapTransform(CircleCrop())).override(DisplayUtil.dp2px(context, 30F), DisplayUtil.dp2px(context, 30F)).into(ivUser)
            // Only the first flag equal to "1" picks the icon: useful, then funny, then bored,
            // else the default icon.
            if ((bean.isUsefulNum?:"") =="1"){
                tvNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_q_zs_p, 0, 0, 0)
            }else if ((bean.isFunnyNum?:"") =="1"){
                tvNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_q_jt_p, 0, 0, 0)
            }else if ((bean.isBoredNum?:"") =="1"){
                tvNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_q_hz_p, 0, 0, 0)
            }else{
                tvNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_q_c_n, 0, 0, 0)
            }

            // Each mention's indexNo counts from the start of commentContent, so the prefix length
            // is added to it. With prefix length 7, indexNo 3 and a nickFormat of 4 characters,
            // the span covers 10 to 14 of the combined text. A null nickFormat or a range past the
            // text end throws, and the catch shows the text without spans.
            try {
                //回复前缀文本
                val contentMsg = tvQuestionsNameTo.getText().toString()

                val spannablePrice = SpannableStringBuilder()
                spannablePrice.append(contentMsg + bean.commentContent)
                for (users in bean.mentionUsers) {
                    //设置点击事件
                    val clickableSpan3: ClickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            PersonalHomeActivity.start(context, 4, users.objectId)
                        }
                    }
                    //添加到SpannableString中去
                    spannablePrice.setSpan(
                            clickableSpan3,
                        contentMsg.length + users.indexNo,
                        contentMsg.length + users.indexNo + users.nickFormat!!.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // Covers the same range as the clickable span.
                    spannablePrice.setSpan(
                            BeLikedAdapter.NoUnderlineSpan(),
                        contentMsg.length + users.indexNo,
                        contentMsg.length + users.indexNo + users.nickFormat!!.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    spannablePrice.setSpan(
                            ForegroundColorSpan(context.resources.getColor(R.color.blue)),
                        contentMsg.length + users.indexNo,
                        contentMsg.length + users.indexNo + users.nickFormat!!.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                //让TextView中的ClickableSpan响应点击
                tvQuestionsName.setMovementMethod(LinkMovementMethod.getInstance())
                // Setting a new builder replaces the spans from the row's previous item, since
                // holders are reused.
                tvQuestionsName.setText(spannablePrice)
            } catch (e: java.lang.Exception) {
                // Fallback with the same prefix and content but no mention styling.
                tvQuestionsName.text = tvQuestionsNameTo.getText().toString()+bean.commentContent
            }

        }
    }

    /**
     * Stores the caller's list object without copying it, so later addData calls append to that
     * same list; every row is redrawn.
     */
    fun setData(list: MutableList<QuestionCommentBean.Data.Children>) {
        mList = list
        notifyDataSetChanged()
    }

    fun addData(list: List<QuestionCommentBean.Data.Children>) {
        mList?.let {
            // Size is read before addAll so the notified range starts at the old end, e.g. 5 items
            // plus 3 notifies positions 5 to 7.
            val startPos = it.size
            it.addAll(list)
            notifyItemRangeInserted(startPos, list.size)
        }
    }
        /**
         * position is the outer index from construction, itemPosition the row within this list,
         * and status tells which view was hit (1 row, 2 count, 3 avatar).
         */
        interface BeLikedListener {
            fun onItemClick(bean: QuestionCommentBean.Data.Children,position: Int,itemPosition: Int,status: Int,view: View)
            fun onLongItemClick(bean: QuestionCommentBean.Data.Children,position: Int,itemPosition: Int,status: Int,view: View)
        }

}
