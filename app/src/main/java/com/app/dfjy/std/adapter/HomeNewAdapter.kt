/*
 * Shows a list of question records in a RecyclerView and reports taps back through
 * BeLikedListener. onCreateViewHolder attaches the click handlers once per holder. Each handler
 * looks up its record by the holder's current binding position at tap time, so a reused holder
 * reports the row it now shows. onBindViewHolder hands the record and the adapter-wide mType to
 * BeLikedHolder.bind, which fills texts, colours, icons and images and picks the edit icon.
 * setData must run first to supply the list; addData and setRemoveData then change that same list
 * in place and notify the view.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.os.Handler
import android.text.TextPaint
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.QuestionBean
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.GlideCircle2Transform
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions

/**
 * mType is fixed per adapter and sets the edit icon in every row: 0 shows imgEdit, 11 shows
 * imgEditCollect, and any other value hides both.
 */
class HomeNewAdapter(val mContext: Context, private var mType: Int,var mListener: BeLikedListener) :
 RecyclerView.Adapter<HomeNewAdapter.BeLikedHolder>() {
    /**
     * Stays null until setData; while it is null, getItemCount returns 0 and addData does nothing.
     */
    private var mList: MutableList<QuestionBean.Data.Records>? = null
    /**
     * onEditClick receives the record's messageId and its adapter position, the same kind of
     * position setRemoveData takes; onClick receives the whole record.
     */
    interface BeLikedListener {
        fun onEditClick(messageId: String, position: Int)
        fun onUserClick(userId: String,name: String)
        fun onTopicClick(topicId: String, name: String)
        fun onClick(bean: QuestionBean.Data.Records)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val holder = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_liked_home_new, parent, false)
        val holderLayout = BeLikedHolder(holder)
        click(holderLayout.rlItem) {
            // NO_POSITION means the holder is not bound to a row at this moment, for example while
            // its removal is pending, so the tap is dropped.
            if (holderLayout.bindingAdapterPosition == RecyclerView.NO_POSITION) return@click
            if (mListener != null) mListener!!.onClick(mList!![holderLayout.bindingAdapterPosition])
        }
        click(holderLayout.imgEdit) {
            val position = holderLayout.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@click
            if (mList != null) {
                val records = mList!![position]
                if (records != null && mListener != null) {
                    mListener!!.onEditClick(records.messageId, position)

                }
            }
        }
        // Reports through the same onEditClick as imgEdit; only mType decides which of the two
        // icons is visible.
        click(holderLayout.imgEditCollect) {
            val position = holderLayout.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@click
            if (mList != null) {
                val records = mList!![position]
                if (records != null && mListener != null) {
                    mListener!!.onEditClick(records.messageId, position)

                }
            }
        }
        return holderLayout
    }
    override fun getItemCount(): Int {
        return if (mList == null) 0 else mList!!.size
    }
    override fun onBindViewHolder(holder: BeLikedHolder, position:Int) {
        if (mList != null) {
            holder.bind(mList!![position], mType, mContext, mListener!!)
        }
    }
    /**
     * The list is kept by reference, so later addData and setRemoveData calls also change the
     * caller's list. The list is told of the new rows at once, so no layout binds the old
     * positions against them, and it is redrawn again 500 ms after this call.
     */
    fun setData(list: MutableList<QuestionBean.Data.Records>) {
        mList = list
        notifyDataSetChanged()
        // Handler() attaches to the calling thread's Looper, so setData has to be called from a
        // thread that has one, normally the main thread.
        Handler().postDelayed({
            notifyDataSetChanged()
        }, 500)
    }
    fun addData(list: List<QuestionBean.Data.Records>){
        mList?.let {
            // The old size is the index of the first appended row: with 10 rows and 5 new ones,
            // rows 10 to 14 are announced as inserted.
            var position=it.size
            it.addAll(list)
            notifyItemRangeInserted(position,list.size)
        }
    }
    fun setRemoveData(position: Int) {
        // A position at or past the end removes nothing, yet the whole list is still redrawn; with
        // 3 rows, position 3 only triggers the refresh.
        if (position < (mList?.size ?: 0) && mList != null) {
            mList?.removeAt(
                position
            )
        }
        notifyDataSetChanged()
    }
    class BeLikedHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val rlItem = view.findViewById<View>(R.id.rlItem)
        val tvQuestionsName = view.findViewById<TextView>(R.id.tvQuestionsName)
        val tvTopic = view.findViewById<TextView>(R.id.tvTopic)
        val tvUsers = view.findViewById<TextView>(R.id.tvUsers)
        val tvReUsers = view.findViewById<TextView>(R.id.tvReUsers)
        val tvNum = view.findViewById<TextView>(R.id.tvNum)
        val tvNum2 = view.findViewById<TextView>(R.id.tvNum2)
        val tvNum3 = view.findViewById<TextView>(R.id.tvNum3)
        val ivQuestions = view.findViewById<ImageView>(R.id.ivQuestions)
        val tvStatus = view.findViewById<TextView>(R.id.tvStatus)
        val imgUsers = view.findViewById<ImageView>(R.id.imgUsers)
        val imgEdit = view.findViewById<ImageView>(R.id.imgEdit)
        val imgEditCollect = view.findViewById<ImageView>(R.id.imgEditCollect)
        fun bind(bean: QuestionBean.Data.Records,type:Int,mContext: Context,mListener: BeLikedListener){
           tvStatus.text= bean.publishFlagName?:""
            tvQuestionsName.setText(bean.title)
            // publishFlag is parsed as a whole number, with null read as 0. A value of 1 colours
            // the status green, 2 uses topic_color, and every other value, 0 included, uses red.
            // Text that is not a number makes parseInt throw.
            if (Integer.parseInt(bean.publishFlag?:"0") ==1){
                tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.green11C6A5))
            }else if (Integer.parseInt(bean.publishFlag?:"0") ==2){
                tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.topic_color))
            }else{
                tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.redFF0000))
            }
            tvTopic.setText(bean.content?:"")
            tvNum.text=bean.likesNum?:"0"
            tvNum2.text=bean.commentNum?:"0"
            tvNum3.text=bean.collectNum?:"0"
            tvUsers.setText(bean.nickName)
            tvReUsers.text=bean.createTimeDiff?:""
            // Only the exact string 1 counts as liked; null or any other value shows the outline
            // icon. isCollect below follows the same rule for the collect counter.
            if ((bean.isLikes?:"") =="1"){
                tvNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_log_collect_p, 0,0,0)
            }else{
                tvNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_log_collect_n, 0,0,0)
            }
            if ((bean.isCollect?:"") =="1"){
                tvNum3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_log_follow, 0,0,0)
            }else{
                tvNum3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_log_follow_n, 0,0,0)
            }
            // The avatar is drawn as a 16 dp circle, and pic_defen is shown if loading fails.
            Glide.with(mContext).load(bean.profilePicture?:"").apply(
                RequestOptions.bitmapTransform(
                    CircleCrop()
                ))
                .override(DisplayUtil.dp2px(mContext, 16f), DisplayUtil.dp2px(mContext, 16f))
                .error(R.mipmap.pic_defen).into(imgUsers)
            // The cover shows R.mipmap.error both while it loads and when loading fails.
            // dontAnimate makes the result appear without Glide's transition.
            val options = RequestOptions()
            options.placeholder(R.mipmap.error)
            options.error(R.mipmap.error)
            options.transform(GlideCircle2Transform(mContext, 4))
            options.dontAnimate()
            Glide.with(mContext)
                .load(bean.coverUrl)
                .apply(options)
                .into(ivQuestions)
            // Both visibilities are set in every branch because holders are reused and would
            // otherwise keep the state of a previous row.
            when (type) {
                0 -> {
                    imgEdit.visibility=View.VISIBLE
                    imgEditCollect.visibility=View.GONE
                }
                11 -> {
                    imgEdit.visibility=View.GONE
                    imgEditCollect.visibility=View.VISIBLE
                }
                else -> {
                    imgEdit.visibility=View.GONE
                    imgEditCollect.visibility=View.GONE
                }
            }
        }
    }
    /**
     * Keeps a span's text in the link colour while turning off the underline that UnderlineSpan
     * would draw.
     */
    class NoUnderlineSpan : UnderlineSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ds.linkColor
            ds.isUnderlineText = false //去掉下划线
        }
    }
}
