/*
 * Shows goods as rows with a cover image, a name, an introduction and one action button whose
 * label and style depend on a type string. The list is held by reference: setData replaces it and
 * redraws every row, and addData appends into that same list and reports only the new range.
 * Tapping the button passes the item and its current position to the listener given at
 * construction. setType changes only rows bound after the call.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.GoodsListBean
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import org.jetbrains.anko.textColor

/**
 * 商品列表适配器
 */
class GoodsListAdapter(context: Context, type: String, show: Boolean, listener: BeLikedListener)
    : RecyclerView.Adapter<GoodsListAdapter.BeLikedHolder>() {
    /**
     * The list setData gave is kept as is and handed out by getData, so changes made to it from
     * outside reach the rows only after a notify call.
     */
    internal var mList: MutableList<GoodsListBean.GoodBean>? = null
    internal var mListener: BeLikedListener? = null
    private var mType: String? = null
    private var mShow: Boolean = false
    private var mContext: Context? = null

    init {
        mListener = listener
        mType = type
        mShow = show
        mContext = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_exam_test_list, parent, false)
        val holder = BeLikedHolder(itemView)
        // The position is read when the tap happens, not when the holder is made, so it follows
        // rows that have shifted after inserts.
        click(holder.rlIntoCourse) {//去听课，去购买
            val position = holder.bindingAdapterPosition
            val bean = mList?.get(position)
            if (bean !=null) {
                mListener?.onClick(bean, position)
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        val bean = mList?.get(position)
        // Context and type are set in init and setType takes a non-null String, so the forced
        // unwraps hold.
        bean?.let { holder.bind(mContext!!, bean, mType!!, mShow, position) }
    }

    fun setType(type: String) {
        mType = type
    }

    fun setData(list: MutableList<GoodsListBean.GoodBean>) {
        this.mList = list
        notifyDataSetChanged()
    }


    /**
     * Does nothing until setData has given a list. With 5 rows and 3 new ones, positions 5 to 7
     * are reported as inserted and the existing rows are not rebound.
     */
    fun addData(list: MutableList<GoodsListBean.GoodBean>) {
        mList?.let {
            val startPosition = it.size
            it.addAll(list)
            notifyItemRangeInserted(startPosition, list.size)
        }


    }

    fun getData() = mList

    interface BeLikedListener {
        fun onClick(bean: GoodsListBean.GoodBean, position: Int)
    }

    class BeLikedHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvCourseName: TextView = view.findViewById(R.id.tvCourseName)
        val tvRemark: TextView = view.findViewById(R.id.tvRemark)
        val tvIntoCourse: TextView = view.findViewById(R.id.tvIntoCourse)
        val ivTodayCourse: ShapeableImageView = view.findViewById(R.id.ivTodayCourse)
        val rlIntoCourse: RelativeLayout = view.findViewById(R.id.rlIntoCourse)


        fun bind(context: Context, item: GoodsListBean.GoodBean, type: String, show: Boolean, position: Int) {
            // A null cover URL is passed to Glide as an empty string, and a null name or
            // introduction shows as empty text.
            Glide.with(context).load(item.coverUrl ?: "").into(ivTodayCourse)
            tvCourseName.text = item.goodsName ?: ""
            tvRemark.text = item.introduce ?: ""
            // Type "0" gives a white label on the topic background, and "1" gives a topic-coloured
            // label on a white one. Any other value leaves the label text, colour and background
            // as the layout or the holder's previous binding left them.
            if (type == "0") {
                tvIntoCourse.text = "去听课"
                tvIntoCourse.textColor = ContextCompat.getColor(context, R.color.white)
                rlIntoCourse.setBackgroundResource(R.drawable.bg_r16_topic)
            } else if (type == "1") {
                tvIntoCourse.text = "去购买"
                tvIntoCourse.textColor = ContextCompat.getColor(context, R.color.topic_color)
                rlIntoCourse.setBackgroundResource(R.drawable.tv_r16_white_topic)
            }


        }
    }
}
