/*
 * Lists HomeListDetailBean entries in a RecyclerView, each row showing a cover, a title and two
 * text counts, and passes the tapped row's bean and adapter position to a BeLikedListener. setData
 * replaces the shared mList and addData appends to it. Both mList and mListener are internal, so
 * code elsewhere in the module can also reach them directly.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.HomeListDetailBean
import com.app.dfjy.std.utils.DpPxHelper
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.imageview.ShapeableImageView

class CoursePalyDetailAdapter(context: Context, listener: BeLikedListener) : RecyclerView.Adapter<CoursePalyDetailAdapter.BeLikedHolder>() {
    internal var mList: MutableList<HomeListDetailBean>? = null
    internal var mListener: BeLikedListener= listener
    private var mContext: Context = context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_courer_paly_detail, parent, false)
        val holder = BeLikedHolder(inflate)
        // The position is read at tap time. getOrNull skips the callback when the position is
        // NO_POSITION (-1) during a pending update, or when the list is unset.
        holder.rl_item.click {
            val position = holder.bindingAdapterPosition
            val item = mList?.getOrNull(position)
            if (item != null&& mListener != null) {
                mListener.onClick(item,position)
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        mList?.let { holder.bind(mContext, it.get(position)) }
    }

    /**
     * Keeps the caller's list itself, so later addData calls also grow that list.
     */
    fun setData(list: MutableList<HomeListDetailBean>) {
        mList = list;
        notifyDataSetChanged()
    }

    fun addData(list: MutableList<HomeListDetailBean>) {
        // Appended items are dropped if setData has not run. With 20 rows and 10 new ones, rows 20
        // to 29 are reported as inserted.
        if (mList != null) {
            val page = mList?.size;
            mList!!.addAll(list);
            notifyItemRangeInserted(page!!, list.size);
        }
    }

    interface BeLikedListener {
        fun onClick(bean: HomeListDetailBean, position: Int)
    }

    class BeLikedHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each id must exist in item_courer_paly_detail, because a null from findViewById fails
         * the non-null property when the holder is built.
         */
        val rl_item: RelativeLayout = itemView.findViewById(R.id.rl_item);
        val tvTodayCourseName: TextView = itemView.findViewById(R.id.tvTodayCourseName);
        val ivCover: ShapeableImageView = itemView.findViewById(R.id.ivTodayCourse);
        val tvStartTime: TextView = itemView.findViewById(R.id.tvStartTime);
        val tvTimes: TextView = itemView.findViewById(R.id.tvTimes);
        fun bind(context: Context, item: HomeListDetailBean) {
            tvTodayCourseName?.setText(item.titleName ?:"")
            // readNum fills tvStartTime and screenCmtNum fills tvTimes. Missing values become
            // empty text.
            tvStartTime?.setText(item.readNum ?:"")
            tvTimes?.setText(item.screenCmtNum ?:"")
            Glide.with(context).load(item.coverUrl?: "")
                .apply(RequestOptions.bitmapTransform(RoundedCorners(DpPxHelper.dip2px(context, 4f)))).into(ivCover)
        }
    }
}
