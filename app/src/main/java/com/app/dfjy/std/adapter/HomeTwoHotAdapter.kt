/*
 * Binds a list of HomeListDetailBean items into item_home_two_hot rows for a RecyclerView, in one
 * of two display modes chosen by setType. The adapter keeps its own mutable copy of the list:
 * setData replaces it, addData appends to it and setRemoveData deletes from it, and each one
 * follows up with a notify call. Row taps and edit-icon taps are wired once per holder. They are
 * matched against the current list at tap time and then forwarded to the BeLikedListener given at
 * construction.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.HomeListDetailBean
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DpPxHelper
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.imageview.ShapeableImageView

class HomeTwoHotAdapter(context: Context,listener:BeLikedListener) : RecyclerView.Adapter<HomeTwoHotAdapter.BeLikedHolder>() {

    private var mContext:Context = context

    // 1 shows the edit button and the effect state
    private var mType:Int = 0

    /**
     * This only affects rows bound afterwards and makes no notify call, so the caller must trigger
     * a refresh (for example through setData) before visible rows switch mode.
     */
    fun setType(type:Int){
        this.mType = type
    }

    var mListener = listener

    /**
     * Null until setData runs; while null, getItemCount reports 0 and addData does nothing.
     */
    var mList: MutableList<HomeListDetailBean>? = null

    class BeLikedHolder(view: View) : RecyclerView.ViewHolder(view) {
        val llGoods: RelativeLayout = view.findViewById(R.id.rl_item)
        val tvGoodsName: TextView = view.findViewById(R.id.tvTodayCourseName)
        val tvActivity: TextView = view.findViewById(R.id.tvActivity)
        val ivCover: ShapeableImageView = view.findViewById(R.id.ivTodayCourse)
        val tv_paly_num: TextView = view.findViewById(R.id.tvStartTime)
        val tv_pl_num: TextView = view.findViewById(R.id.tvTimes)
        val imgEditCollect: ImageView = view.findViewById(R.id.imgEditCollect)
        val rlCourse: RelativeLayout = view.findViewById(R.id.rl_course)
        val tv_course_status: TextView = view.findViewById(R.id.tv_course_status)
        val tv_status_time: TextView = view.findViewById(R.id.tv_status_time)
        val img_status_time: ImageView = view.findViewById(R.id.img_status_time)

        /**
         * Visibilities and the title colour are set explicitly in the branches below because
         * holders are recycled and otherwise keep the previous item's state.
         */
        fun bind(context: Context, item: HomeListDetailBean, mType: Int) {

            tvGoodsName?.text = item.titleName ?: ""
            tvActivity?.text = item.typeName ?: ""
            tv_paly_num?.text = item.readNum ?: ""
            tv_pl_num?.text = item.screenCmtNum ?: ""

            // The 4 dp corner radius is converted to pixels for the device density before Glide
            // applies it; a null cover URL is passed as an empty string.
            Glide.with(context)
                .load(item.coverUrl ?: "")
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCorners(
                            DpPxHelper.dip2px(
                                context,
                                4f
                            )
                        )
                    )
                )
                .into(this.ivCover)

            // Mode 1 shows the edit icon and marks items by isEffect: "1" keeps the black title
            // and hides rl_course, while anything else, including null, greys the title and shows
            // rl_course.
            if (mType == 1) {
                imgEditCollect?.visibility = View.VISIBLE

                // Elvis binds tighter than ==, so this reads (isEffect ?: "") == "1".
                if (item.isEffect?:"" == "1") {
                    tvGoodsName?.setTextColor(context.getResources().getColor(R.color.black333333))
                    rlCourse?.visibility = View.GONE
                } else {
                    tvGoodsName?.setTextColor(context.getResources().getColor(R.color.garyB8B8B8))
                    rlCourse?.visibility = View.VISIBLE
                }

            } else {
                imgEditCollect?.visibility = View.GONE
                rlCourse?.visibility = View.GONE
                tvGoodsName?.setTextColor(context.getResources().getColor(R.color.black333333))

                // Outside mode 1, objectType picks the status badge: type "1" has four states by
                // status, type "2" shows only the live badge for status "2", and any other type
                // hides all status views.
                if (item.objectType ?: "" == "1") {
                    if (item.status ?: "" == "0") {
                        tv_course_status?.visibility = View.GONE
                        tv_status_time?.visibility = View.GONE
                        img_status_time?.visibility = View.GONE
                    } else if (item.status ?: "" == "1") {
                        tv_course_status?.visibility = View.GONE
                        tv_status_time?.visibility = View.VISIBLE
                        tv_status_time?.setText("即将开播 " + DateUtil.formatLong4(item.broadcastDate ?: 0L))
                        img_status_time?.visibility = View.VISIBLE
                    } else if (item.status ?: "" == "2") {
                        tv_course_status?.visibility = View.VISIBLE
                        tv_status_time?.visibility = View.GONE
                        img_status_time?.visibility = View.GONE
                        tv_course_status?.setText("直播中")
                        tv_course_status?.setBackgroundResource(R.drawable.bg_r4_f25558)
                    } else {
                        tv_course_status?.visibility = View.VISIBLE
                        tv_status_time?.visibility = View.GONE
                        img_status_time?.visibility = View.GONE
                        tv_course_status?.setText("已结束")
                        tv_course_status?.setBackgroundResource(R.drawable.bg_r4_393939)
                    }

                } else if (item.objectType ?: "" == "2") {
                    if (item.status ?: "" == "2") {
                        tv_course_status?.visibility = View.VISIBLE
                        tv_status_time?.visibility = View.GONE
                        img_status_time?.visibility = View.GONE
                        tv_course_status?.setText("直播中")
                        tv_course_status?.setBackgroundResource(R.drawable.bg_r4_f25558)
                    } else {
                        tv_course_status?.visibility = View.GONE
                        tv_status_time?.visibility = View.GONE
                        img_status_time?.visibility = View.GONE
                    }
                } else {
                    tv_course_status?.visibility = View.GONE
                    tv_status_time?.visibility = View.GONE
                    img_status_time?.visibility = View.GONE
                }
            }


        }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_home_two_hot, parent, false)

        val holder = BeLikedHolder(itemView)

        // The listener is set once per holder, so the position is read at tap time through
        // bindingAdapterPosition; getOrNull turns NO_POSITION (-1) or a stale index into null, and
        // the tap is then dropped.
        holder?.llGoods?.click {
            val position = holder.bindingAdapterPosition
            val data = mList?.getOrNull(position)
            if (data != null && mListener != null) {
                mListener.onClick(data,position)
            }
        }

        // Same lookup as the row tap, but sent to onEditClick.
        holder?.imgEditCollect?.click {
            val position = holder.bindingAdapterPosition
            val data = mList?.getOrNull(position)
            if (data != null && mListener != null) {
                mListener.onEditClick(data,position)
            }
        }

        return holder
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        mList?.let {
            val data = it[position]
            holder.bind(mContext,data,mType)
        }
    }

    /**
     * toMutableList copies the incoming list, so later addData and setRemoveData edits leave the
     * caller's list untouched; null empties the adapter.
     */
    fun setData(list: List<HomeListDetailBean>?) {
        this.mList = list?.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Only the new range is notified: with 10 rows and 5 added, start is 10 and
     * notifyItemRangeInserted(10, 5) runs.
     */
    fun addData(list: List<HomeListDetailBean>){
        mList?.let {
            val start = it.size
            it.addAll(list)
            notifyItemRangeInserted(start,list.size)
        }
    }

    /**
     * An index at or beyond the size removes nothing, yet the whole list is still refreshed.
     */
    fun setRemoveData(position:Int){
        if(position< mList?.size ?:0){
            mList?.removeAt(position)
        }
        notifyDataSetChanged()
    }

    /**
     * Callbacks receive the bean together with its adapter position as resolved at the moment of
     * the tap.
     */
    interface BeLikedListener {
        fun onClick(bean: HomeListDetailBean,position:Int)
        fun onEditClick(bean: HomeListDetailBean,position:Int)
    }

}
