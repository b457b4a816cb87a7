/*
 * Shows GoodBean courses in a RecyclerView list, with a rounded cover, a name, an introduction and
 * two buttons on each row, and reports taps to a BeLikedListener as the bean plus a type code.
 * setData, addData and setRemoveData all work on one mList, which is the caller's own list object
 * rather than a copy. Buttons get tap blocks once per holder in onCreateViewHolder and again for
 * each bound item in bind.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.GoodsListBean.GoodBean
import com.app.dfjy.std.utils.DpPxHelper
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.imageview.ShapeableImageView

class CourseMyAdapter(context: Context, listener: BeLikedListener) : RecyclerView.Adapter<CourseMyAdapter.BeLikedHolder>() {
    private var mList: MutableList<GoodBean>? = null
    private var mListener: BeLikedListener = listener
    val mContext: Context = context

    /**
     * These blocks look up the item by bindingAdapterPosition at tap time, so a recycled holder
     * reports the row it now shows: tvToGroup sends type 1 and tvBuyAgain sends type 2. mList!!
     * relies on setData having run.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_cousre_my, parent, false)
        val holder = BeLikedHolder(inflate)
        holder.tvToGroup?.click {
            if (mListener != null) {
                mListener.onClick(mList!!.get(holder.bindingAdapterPosition), 1)
            }
        }
        holder.tvBuyAgain?.click {
            if (mListener != null) {
                mListener.onClick(mList!!.get(holder.bindingAdapterPosition), 2)
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        // A list that was never set counts as empty, so no rows exist before setData runs.
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        mList?.let { holder.bind(it.get(position),mContext,mListener) }
    }

    fun setData(list: MutableList<GoodBean>) {
        mList = list
        // Handler() uses the calling thread's looper, so this must run on a thread that has one.
        // The list is swapped and redrawn at once, and redrawn again 500 ms later.
        notifyDataSetChanged()
        Handler().postDelayed({ notifyDataSetChanged() }, 500)
    }
    /**
     * If setData never ran, the new items are dropped without notice. With 10 rows and 5 new ones,
     * rows 10 to 14 are announced as inserted.
     */
    fun  addData(list: MutableList<GoodBean>) {
        if (mList!=null){
            var page = mList?.size
            mList!!.addAll(list)
            notifyItemRangeInserted(page!!, list.size);
        }
    }
    /**
     * Only a position below the current size is removed. Any other value leaves the list
     * unchanged, but the full refresh still runs.
     */
    fun  setRemoveData(position: Int) {
       if (position<mList?.size?:0){
           mList?.removeAt(position)
       }
        notifyDataSetChanged()
    }

    interface BeLikedListener {
        fun onClick(bean: GoodBean, type: Int)
    }

    class BeLikedHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivTodayCourse: ShapeableImageView = itemView.findViewById(R.id.ivTodayCourse);
        val tvTodayCourseName: TextView = itemView.findViewById(R.id.tvTodayCourseName);
        val tvActivity: TextView = itemView.findViewById(R.id.tvActivity);
        val tv_paly_status: TextView = itemView.findViewById(R.id.tv_paly_status);
        val tvToGroup: TextView = itemView.findViewById(R.id.tvToGroup);
        val tvBuyAgain: TextView = itemView.findViewById(R.id.tvBuyAgain);

        /**
         * The cover gets corners of DpPxHelper.dip2px(context, 10f). Missing text fields become
         * empty strings.
         */
        fun bind(bean: GoodBean, context:Context, mListener: BeLikedListener) {
            Glide.with(context).load(bean.coverUrl ?: "")
                .apply(RequestOptions.bitmapTransform(RoundedCorners(DpPxHelper.dip2px(context, 10f)))).into(ivTodayCourse)
            tvTodayCourseName?.setText(bean.goodsName ?:"")
            tvActivity?.setText(bean.introduce ?:"")
            // When isLive is "1", the status badge and tvBuyAgain are shown and tvToGroup sends
            // type 1. Any other value, null included, hides both and makes tvToGroup send type 2.
            if ((bean.isLive ?:"")=="1"){
                tv_paly_status?.visibility = View.VISIBLE
                tvBuyAgain?.visibility = View.VISIBLE
                tvToGroup?.setText("进入直播")
                tvToGroup?.click {
                    if (mListener != null) {
                        mListener.onClick(bean, 1)
                    }
                }
            }else{
                tv_paly_status?.visibility = View.GONE
                tvBuyAgain?.visibility = View.GONE
                tvToGroup?.setText("进入听课")
                tvToGroup?.click {
                    if (mListener != null) {
                        mListener.onClick(bean, 2)
                    }
                }
            }
            // This button sends type 2 whatever isLive is, though it is visible only on live rows.
            tvBuyAgain?.click {
                if (mListener != null) {
                    mListener.onClick(bean, 2)
                }
            }
        }
    }
}
