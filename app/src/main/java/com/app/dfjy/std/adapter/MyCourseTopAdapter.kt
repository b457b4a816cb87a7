/*
 * Shows the cover image of each ProjectItemBean in a RecyclerView and reports taps on an image to
 * the onClickUseful listener. The list starts null, so nothing displays until setData supplies
 * one. After that, addData appends to it with a range-insert notification.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ProjectItemBean
import com.app.dfjy.std.utils.GlideCircle2Transform
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class MyCourseTopAdapter(val mContext: Context, var mListener: onClickUseful) :
    RecyclerView.Adapter<MyCourseTopAdapter.CouponHolder>() {

    private var mList: MutableList<ProjectItemBean>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_pic_show, parent, false)

        val holder = CouponHolder(itemView).apply {
            // The click handler is attached once per holder and looks the item up at tap time;
            // getOrNull turns NO_POSITION or a stale index into null, so such taps are ignored.
            whImageSmall.click {
                val s = mList?.getOrNull(bindingAdapterPosition)
                s?.let { it1 -> mListener.onClick(it1) }
            }
        }
        return holder
    }

    override fun getItemCount(): Int = mList?.size ?: 0

    override fun onBindViewHolder(holder: CouponHolder, position: Int) {
        mList?.let {
            val bean = it[position]
            holder.bind(mContext, bean, mListener)
        }
    }

    class CouponHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val whImageSmall: AppCompatImageView = itemView.findViewById(R.id.wh_image_small)


        fun bind(context: Context, bean: ProjectItemBean, mListener: onClickUseful) {

            val options = RequestOptions()
                .placeholder(R.mipmap.error)
                .error(R.mipmap.error)
                .transform(GlideCircle2Transform(context, 6))
                .dontAnimate()
            Glide.with(context).load(bean.coverUrl ?: "").apply(options).into(whImageSmall)
        }
    }

    fun setData(list: MutableList<ProjectItemBean>) {
        // The caller's list is kept by reference, so later addData calls append into that same
        // list.
        this.mList = list
        notifyDataSetChanged()
    }


    fun addData(list: MutableList<ProjectItemBean>) {
        // Before setData has run mList is null and the items are dropped; new rows are announced
        // from the old end, so 5 existing plus 3 new gives positions 5 to 7.
        mList?.let {
            val oldSize = it.size
            it.addAll(list)
            notifyItemRangeInserted(oldSize, list.size)
        }
    }

    interface onClickUseful {
        fun onClick(bean: ProjectItemBean)
    }
}
