/*
 * Shows a list of UserFollowBean.FollowBean rows in a RecyclerView, each inflated from
 * item_message_note. The adapter holds no rows until setData stores the caller's list, so
 * getItemCount reports 0 until then. addData appends to that same stored list and announces only
 * the new range. The context and BeLikedListener given at construction are handed to the holder on
 * every bind.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.UserFollowBean

class MessageNoteAdapter(
    context: Context,
    listener: BeLikedListener,
) :
    RecyclerView.Adapter<MessageNoteAdapter.BeLikedHolder>() {

    private var mList : MutableList<UserFollowBean.FollowBean>? = null
    private var mListener: BeLikedListener = listener
    val mContext: Context = context

    /**
     * Looks up each child view once when the holder is created, so a recycled row reuses the same
     * references instead of searching its layout again on every bind.
     */
    class BeLikedHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rlItem: RelativeLayout = itemView.findViewById(R.id.rl_content)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val tv_1: TextView = itemView.findViewById(R.id.tv_1)
        val tv_2: TextView = itemView.findViewById(R.id.tv_2)
        val tv_3: TextView = itemView.findViewById(R.id.tv_3)
        val tv_go: TextView = itemView.findViewById(R.id.tv_go)
        val tv_price: TextView = itemView.findViewById(R.id.tv_price)
        val tv_4: TextView = itemView.findViewById(R.id.tv_4)
        val img_goods: ImageView = itemView.findViewById(R.id.img_goods)
        val img_url: ImageView = itemView.findViewById(R.id.img_url)

        fun bind(bean: UserFollowBean.FollowBean,mContext: Context,mListener: BeLikedListener) {
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {

        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_message_note, parent, false)


        return BeLikedHolder(view)

    }

    override fun getItemCount() = mList?.size ?: 0

    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        mList?.let { holder.bind(it[position],mContext,mListener) }
    }

    /**
     * Stores the list itself, not a copy, so later addData calls grow the caller's list too.
     */
    fun setData(list : MutableList<UserFollowBean.FollowBean>) {
        mList = list
        // The list is swapped and redrawn at once, and redrawn again 500 ms later. Handler() uses
        // the calling thread's Looper, so call this on a thread that has one.
        notifyDataSetChanged()
        Handler().postDelayed({ notifyDataSetChanged() },500)
    }

    fun addData(list : List<UserFollowBean.FollowBean>) {
        // Does nothing before setData, since there is no stored list to append to. Example: 10
        // stored rows plus 3 new ones announces an insert at positions 10 to 12.
        mList?.let {
            val posStart = it.size
            it.addAll(list)
            notifyItemRangeInserted(posStart,list.size)
        }
    }


    interface BeLikedListener {
        fun onClick(bean: UserFollowBean.FollowBean, type : Int)
    }
}
