/*
 * Shows group-purchase entries, each with the number of people still missing, two avatars and a
 * live countdown to the entry's end time. Rows come from the constructor list, setData (replace)
 * or addData (append), and setGetTime supplies the reference time subtracted from every endTime.
 * onBindViewHolder hands the static views to holder.bind, then cancels the holder's previous timer
 * and starts a one-second CountDownTimer, recording it in countDownMap so cancelAllTimers can stop
 * the recorded timers. A finished countdown calls the listener's onUpdata, and tapping a row's
 * confirm view calls onClick with that row's item.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.GoodDetailBean.GroupBillInfoDetailConvertBean
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.GlideCircleWithBorder
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.liulishuo.okdownload.OkDownloadProvider
import java.util.ConcurrentModificationException

class GoodGroupMoreAdapter(
    context: Context,
    data: MutableList<GroupBillInfoDetailConvertBean>?,
    goodGroupListener: GoodGroupListener
) :
    RecyclerView.Adapter<GoodGroupMoreAdapter.GoodGroupMoreHolder>() {

    val mContext: Context = context
    /**
     * Nullable list: getItemCount reports 0 while it is null, and addData then does nothing, so
     * setData or the constructor must supply a list first.
     */
    var mList: MutableList<GroupBillInfoDetailConvertBean>? = data
    val mListener: GoodGroupListener = goodGroupListener

    /**
     * Keeps the passed list itself instead of a copy and redraws every row.
     */
    fun setData(list: MutableList<GroupBillInfoDetailConvertBean>) {
        mList = list
        notifyDataSetChanged()
    }

    /**
     * Appends in place and notifies only the new range, e.g. 5 existing rows plus 3 new ones
     * notifies positions 5 to 7.
     */
    fun addData(list: MutableList<GroupBillInfoDetailConvertBean>) {
        mList?.run {
            val oldSize = size
            addAll(list)
            notifyItemRangeInserted(oldSize, list.size)
        }
    }

    /**
     * Triggers no redraw, so only rows bound after this call use the new reference time; until it
     * is set, tempTime is 0 and endTime is used unchanged.
     */
    fun setGetTime(tempTime: Long) {
        this.tempTime = tempTime
    }


    class GoodGroupMoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_time: TextView = itemView.findViewById(R.id.tv_group_time_end)
        val tvConfirm: TextView = itemView.findViewById(R.id.tvConfirm)
        val img_1: ImageView = itemView.findViewById(R.id.img_1)
        val img_2: ImageView = itemView.findViewById(R.id.img_2)
        val vLine: View = itemView.findViewById(R.id.vLine)
        val tv_info: TextView = itemView.findViewById(R.id.tv_info)
        /**
         * Timer started for this holder, kept so that a rebind of the recycled holder can cancel
         * it before starting another.
         */
        var countDownTimer: CountDownTimer? = null
        /**
         * Fills the count text, the divider, the confirm click and both avatars, while the
         * countdown is set up separately in onBindViewHolder.
         */
        fun bind(
            context: Context,
            item: GroupBillInfoDetailConvertBean,
            position: Int,
            list: MutableList<GroupBillInfoDetailConvertBean>,
            mListener: GoodGroupListener
        ) {
            // Builds a three-part span in which only the count, e.g. leftNum 2 giving "2人", takes
            // the topic colour.
            SpannableWrap.setText("还差")
                .textColor(context.resources.getColor(R.color.black333333))
                .append(item.leftNum.toString() + "人")
                .textColor(context.resources.getColor(R.color.topic_color))
                .append("成团")
                .textColor(context.resources.getColor(R.color.black333333)).into(tv_info)
            // Hides the divider on the last row: with 4 items, position 3 satisfies 3 >= 3.
            if (position >= list.size - 1) {
                vLine.visibility = View.GONE
            } else {
                vLine.visibility = View.VISIBLE
            }
            // Set again on every bind, so a recycled row reports its current item.
            tvConfirm?.click {
                mListener?.onClick(item)
            }
            // Uses a placeholder resource when profilePictures is null or empty, then crops to a
            // circle with a 1-unit white border at 46dp square.
            Glide.with(OkDownloadProvider.context)
                .load(item.profilePictures?.getOrNull(0) ?: R.mipmap.ic_good_what)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .transform(GlideCircleWithBorder(OkDownloadProvider.context, 1, Color.parseColor("#FFFFFF")))
                .override(DisplayUtil.dp2px(OkDownloadProvider.context, 46F), DisplayUtil.dp2px(OkDownloadProvider.context, 46F)) //圆形图片加边框
                .into(img_1);
            // Same as above for the second picture, so an item with only one picture shows the
            // placeholder here.
            Glide.with(OkDownloadProvider.context)
                .load(item.profilePictures?.getOrNull(1) ?: R.mipmap.ic_good_what)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .transform(GlideCircleWithBorder(OkDownloadProvider.context, 1, Color.parseColor("#FFFFFF")))
                .override(DisplayUtil.dp2px(OkDownloadProvider.context, 46F), DisplayUtil.dp2px(OkDownloadProvider.context, 46F)) //圆形图片加边框
                .into(img_2);

        }
    }


    /**
     * Keyed by the hash code of the row's time view, so rebinding the same holder overwrites its
     * earlier entry.
     */
    private var countDownMap: SparseArray<CountDownTimer>? = SparseArray()
    private var tempTime: Long = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodGroupMoreHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_good_group_more, parent, false)
        return GoodGroupMoreHolder(view)
    }

    override fun getItemCount(): Int {
        return if (mList != null) mList!!.size else 0
    }

    override fun onBindViewHolder(holder: GoodGroupMoreHolder, position: Int) {
        mList?.run {
            holder.bind(mContext, get(position), position, this, mListener)
        }
        val item = mList?.get(position)
        // A null item or endTime counts as 0; e.g. endTime 1,000,000 with tempTime 940,000 leaves
        // 60,000 ms to count down.
        val time = (item?.endTime?.toLong()
            ?: 0) - tempTime
        LogHelper.d("time=" + time + "---tempTime=" + tempTime);
        // Stops the timer from a previous bind of this recycled holder so it no longer writes into
        // this view.
        if (holder.countDownTimer != null) {
            holder.countDownTimer?.cancel()
        }
        // Zero or negative remaining time shows the ended text at once, with no timer and no
        // onUpdata call.
        if (time > 0) {
            holder.countDownTimer =
                object : CountDownTimer(time, 1000L) {
                    override fun onTick(millisUntilFinished: Long) {
                        holder.tv_time.setText(DateUtil.getGroupDurationTime(millisUntilFinished))
                    }

                    // On reaching zero, shows the ended text and asks the host to refresh through
                    // onUpdata.
                    override fun onFinish() {
                        holder.tv_time.text = "时间结束啦"
                        mListener.onUpdata()
                    }
                }.start()
            countDownMap?.put(holder.tv_time.hashCode(), holder.countDownTimer);
        } else {
            holder.tv_time.text = "时间结束啦"
        }
    }

    interface GoodGroupListener {
        fun onUpdata()
        fun onClick(item: GroupBillInfoDetailConvertBean)
    }

    /**
     * Cancels each timer recorded in the map, leaving the entries in place, and throws if the
     * map's size changes during the loop.
     */
    fun cancelAllTimers() {
        LogHelper.d("倒计时--cancelAllTimers");
        if (countDownMap == null) return;
        val key = countDownMap!!.size()
        for (i in 0 until key) {
            if (key != countDownMap!!.size()) {
                throw ConcurrentModificationException()
            }
            countDownMap!!.keyAt(i)
            val value = countDownMap!!.valueAt(i)
            if (value != null) {
                value.cancel();
                LogHelper.d("倒计时--cancel");
            }
        }
    }
}
