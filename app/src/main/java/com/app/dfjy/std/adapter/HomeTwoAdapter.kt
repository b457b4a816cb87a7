/*
 * Displays HomeListDetailBean items as cards in a RecyclerView. Each card's cover is loaded with
 * Glide, and its status labels and counters change according to a display type and the item's own
 * status fields. The caller supplies the click listener at construction, fills the list with
 * setData, and may then page in more rows with addData; setType decides which status rules bind
 * uses. The adapter holds the list, the type and the context, and reads them again on every bind.
 * Taps are passed to the listener with the item found at the holder's current position.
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

class HomeTwoAdapter (context: Context, listener: BeLikedListener) :
    RecyclerView.Adapter<HomeTwoAdapter.BeLikedHolder>() {

    /**
     * A value of 1 selects the live-only status rules in bind; any other value, including the
     * default 0, uses the rules that also look at objectType.
     */
    private var mType = 0
    /**
     * Null until setData gives a list; while null the adapter reports zero rows and addData
     * ignores its input.
     */
    var mList: MutableList<HomeListDetailBean>? = null
    var mListener: BeLikedListener = listener
    private var mContext: Context = context

    /**
     * Only stores the value; rows already on screen keep their old status layout until they are
     * bound again, so call this before setData or follow it with a refresh.
     */
    fun setType(type: Int) {
        mType = type
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    /**
     * The click handler is attached once per holder rather than in onBindViewHolder, so it looks
     * up the item at tap time instead of keeping a bound position that would go stale after
     * inserts or recycling.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_home_two, parent, false)
        val beLikedHolder = BeLikedHolder(inflate)
        beLikedHolder.llGoods.click {
            // Can be RecyclerView.NO_POSITION (-1) while the holder is being removed or before
            // layout; getOrNull then yields null and the tap is ignored.
            val position = beLikedHolder.bindingAdapterPosition
            val item = mList?.getOrNull(position)
            if (item!=null && mListener != null) {
                mListener!!.onClick(item, position)
            }
        }
        return beLikedHolder
    }

    /**
     * RecyclerView only asks for positions below getItemCount, so the direct index stays in range
     * while mList changes only through setData and addData.
     */
    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        mList?.let {
            val bean = it[position]
            holder.bind(mContext, bean,mType)
        }
    }

    /**
     * This keeps a copy of the caller's list. Later addData calls append into that copy.
     */
    fun setData(list: List<HomeListDetailBean>?) {
        this.mList = list?.toMutableList()
        notifyDataSetChanged()
    }
    /**
     * Notifies only the new range so existing rows are not rebound: with 20 rows shown and 10
     * appended, count is 20 and positions 20 through 29 are reported as inserted. If mList is
     * still null, nothing is stored or notified.
     */
    fun addData(list: List<HomeListDetailBean>) {
       mList?.let {
           val count = it.size
           it.addAll(list)
           notifyItemRangeInserted(count, list.size)
       }
    }

    /**
     * Looks up every child view once when the holder is created, so bind can reuse them each time
     * the row is recycled.
     */
    class BeLikedHolder(view: View) : RecyclerView.ViewHolder(view) {
        val llGoods: RelativeLayout = view.findViewById(R.id.llGoods)
        val tvGoodsName: TextView = view.findViewById(R.id.tvGoodsName)
        val tvActivity: TextView = view.findViewById(R.id.tvActivity)
        val ivCover: ShapeableImageView = view.findViewById(R.id.ivCover)

        val tv_paly_num: TextView = view.findViewById(R.id.tv_paly_num)
        val tv_pl_num: TextView = view.findViewById(R.id.tv_pl_num)
        val tv_time: TextView = view.findViewById(R.id.tv_time)

        val tv_course_status: TextView = view.findViewById(R.id.tv_course_status)
        val tv_status_time: TextView = view.findViewById(R.id.tv_status_time)
        val img_status_time: ImageView = view.findViewById(R.id.img_status_time)
        /**
         * Fills the texts and the cover, then sets the visibility of all six status and counter
         * views in every branch; because holders are recycled, a branch that skipped one would
         * leave it as the previous row set it.
         */
        fun bind(
            context: Context,
            item: HomeListDetailBean,
            mType: Int
        ) {
            tvGoodsName?.text = item.titleName.orEmpty()
            tvActivity?.text = item.typeName.orEmpty()
            tv_paly_num?.text = item.readNum.orEmpty()
            tv_pl_num?.text = item.screenCmtNum.orEmpty()
            tv_time?.text = item.length.orEmpty()
            // The corner radius is 4dp converted to pixels for this context's screen, and a
            // missing cover URL is passed as an empty string.
            Glide.with(context)
                .load(item.coverUrl.orEmpty())
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCorners(
                            DpPxHelper.dip2px(
                                context, 4f
                            )
                        )
                    )
                )
                .into(ivCover)
            // In type 1, objectType is not consulted: status "1" shows the upcoming label with its
            // start time, "2" shows the live badge, and every other status, including null, shows
            // the ended badge; the three counters are hidden in all three cases.
            if (mType == 1){
                if (item.status.orEmpty() == "1"){
                    tv_course_status?.visibility = View.GONE
                    tv_status_time?.visibility = View.VISIBLE
                    // A missing broadcastDate is passed to the formatter as 0.
                    tv_status_time?.text ="即将开播 " + DateUtil.formatLong4(item.broadcastDate ?: 0)
                    img_status_time?.visibility = View.VISIBLE
                    tv_paly_num?.visibility = View.GONE
                    tv_pl_num?.visibility = View.GONE
                    tv_time?.visibility = View.GONE
                }else if (item.status.orEmpty() == "2"){
                    tv_course_status?.visibility = View.VISIBLE
                    tv_status_time?.visibility = View.GONE
                    img_status_time?.visibility = View.GONE
                    tv_course_status?.text ="直播中"
                    tv_course_status?.setBackgroundResource(R.drawable.bg_r4_f25558)
                    tv_paly_num?.visibility = View.GONE
                    tv_pl_num?.visibility = View.GONE
                    tv_time?.visibility = View.GONE
                }else{
                    tv_course_status?.visibility = View.VISIBLE
                    tv_status_time?.visibility = View.GONE
                    img_status_time?.visibility = View.GONE
                    tv_course_status?.text ="已结束"
                    tv_course_status?.setBackgroundResource(R.drawable.bg_r4_393939)
                    tv_paly_num?.visibility = View.GONE
                    tv_pl_num?.visibility = View.GONE
                    tv_time?.visibility = View.GONE
                }
            }else{
                // For other types, objectType "1" covers every status. Status "0" shows the time
                // icon, play count and duration, plus the comment count unless closeScreenCmt is
                // "1"; "1", "2" and any other status match the type 1 branches. For example,
                // objectType "1", status "0" and closeScreenCmt "1" leave play count and duration
                // visible and the comment count hidden.
                if (item.objectType.orEmpty() == "1"){
                    if (item.status.orEmpty() == "0"){
                        tv_course_status?.visibility = View.GONE
                        tv_status_time?.visibility = View.GONE
                        img_status_time?.visibility = View.VISIBLE
                        tv_paly_num?.visibility = View.VISIBLE
                        tv_time?.visibility = View.VISIBLE
                        if (item.closeScreenCmt.orEmpty() == "1"){
                            tv_pl_num?.visibility = View.GONE
                        }else{
                            tv_pl_num?.visibility = View.VISIBLE
                        }
                    }else if (item.status.orEmpty() == "1"){
                        tv_course_status?.visibility = View.GONE
                        tv_status_time?.visibility = View.VISIBLE
                        tv_status_time?.text ="即将开播 " + DateUtil.formatLong4(item.broadcastDate ?: 0)
                        img_status_time?.visibility = View.VISIBLE
                        tv_paly_num?.visibility = View.GONE
                        tv_pl_num?.visibility = View.GONE
                        tv_time?.visibility = View.GONE
                    }else{
                        if (item.status.orEmpty() == "2"){
                            tv_course_status?.visibility = View.VISIBLE
                            tv_status_time?.visibility = View.GONE
                            img_status_time?.visibility = View.GONE
                            tv_course_status?.text ="直播中"
                            tv_course_status?.setBackgroundResource(R.drawable.bg_r4_f25558)
                            tv_paly_num?.visibility = View.GONE
                            tv_pl_num?.visibility = View.GONE
                            tv_time?.visibility = View.GONE
                        }else{
                            tv_course_status?.visibility = View.VISIBLE
                            tv_status_time?.visibility = View.GONE
                            img_status_time?.visibility = View.GONE
                            tv_course_status?.text ="已结束"
                            tv_course_status?.setBackgroundResource(R.drawable.bg_r4_393939)
                            tv_paly_num?.visibility = View.GONE
                            tv_pl_num?.visibility = View.GONE
                            tv_time?.visibility = View.GONE
                        }
                    }
                }else{
                    // objectType "2" shows the live badge only for status "2"; any other status,
                    // and any objectType other than "1" or "2", hides every status label and
                    // counter.
                    if (item.objectType.orEmpty() == "2"){
                        if (item.status.orEmpty() == "2"){
                            tv_course_status?.visibility = View.VISIBLE
                            tv_status_time?.visibility = View.GONE
                            img_status_time?.visibility = View.GONE
                            tv_course_status?.text ="直播中"
                            tv_course_status?.setBackgroundResource(R.drawable.bg_r4_f25558)
                            tv_paly_num?.visibility = View.GONE
                            tv_pl_num?.visibility = View.GONE
                            tv_time?.visibility = View.GONE
                        }else{
                            tv_course_status?.visibility = View.GONE
                            tv_status_time?.visibility = View.GONE
                            img_status_time?.visibility = View.GONE
                            tv_paly_num?.visibility = View.GONE
                            tv_pl_num?.visibility = View.GONE
                            tv_time?.visibility = View.GONE
                        }
                    }else{
                        tv_course_status?.visibility = View.GONE
                        tv_status_time?.visibility = View.GONE
                        img_status_time?.visibility = View.GONE
                        tv_paly_num?.visibility = View.GONE
                        tv_pl_num?.visibility = View.GONE
                        tv_time?.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Implemented by the screen that owns the list; onClick receives the tapped bean and the
     * adapter position where it was found.
     */
    interface BeLikedListener {
        fun onClick(bean: HomeListDetailBean, position: Int)
    }
}
