/*
 * Shows a watch-history list of videos with optional multi-select checkboxes, per-category headers
 * and a playback progress bar. The list is replaced by setData and extended by addData, and
 * onBindViewHolder hands each item, plus the previous row's category name, to BeLikedHolder.bind,
 * which lays out the row. Click and checkbox listeners are attached once per holder and find their
 * item through bindingAdapterPosition, so they follow the row after recycling. Checkbox changes
 * are written back to the item's check flag and reported over EventBus as SucNoteBean messages.
 */
package com.app.dfjy.std.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.HistoryVideoBean.DataBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.GlideCircle2Transform
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.AnkoException

@SuppressLint("InflateParams")
class HistoryVideoAdapter(context: Context, show: Boolean, listener: BeLikedListener) :
    RecyclerView.Adapter<HistoryVideoAdapter.BeLikedHolder>() {

    private var mContext: Context = context

    //是否显示多选框
    private var mShow: Boolean = show

    private var mType: String = ""

    /**
     * Stays null until setData is called; until then the item count is zero and addData drops its
     * input.
     */
    private var mList: MutableList<DataBean>? = null
    private var mListener: BeLikedListener = listener

    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_history_video, parent, false)
        val holder = BeLikedHolder(view)
        // A click is forwarded to the listener with the item and its current position, and is
        // ignored when no item is found.
        holder.rlItem.click {
            val position = holder.bindingAdapterPosition
            val bean = mList?.get(position)
            if (bean != null) {
                mListener.onClick(bean, position)
            }
        }
        // This listener also fires when bind changes isChecked on a recycled row, so binding can
        // post the events below.
        holder.cacheCheck.setOnCheckedChangeListener { _, isChecked ->
            //当前position的数据是否是选中状态
            val position = holder.bindingAdapterPosition
            mList?.get(position)?.let { bean ->
                bean.check = isChecked
                //多选框变化和全选变化关联
                var checkNum = 0
                // The posts sit inside the loop, so each element sends a select-all state and a
                // count with the running total, and only the last pair covers the whole list; with
                // three items all checked the posts read 没有全选/1, 没有全选/2, then 全选/3.
                mList?.forEach {
                    if (it?.check == true) {
                        checkNum++
                    }
                    if (checkNum >= mList?.size ?: 0) {
                        EventBus.getDefault().post(SucNoteBean("历史观看编辑", "全选"))
                    } else {
                        EventBus.getDefault().post(SucNoteBean("历史观看编辑", "没有全选"))
                    }
                    //多选数量变化
                    EventBus.getDefault().post(SucNoteBean("历史观看编辑选择数量", "$checkNum"))
                }
            }
        }
        return holder
    }

    /**
     * 获取数据的数量
     */
    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    /**
     * 绑定ViewHolder
     */
    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        val data = mList?.get(position)
        // The previous row's category name lets bind show a header only where the category
        // changes, with row 0 compared against an empty string; categories A, A, B get headers at
        // rows 0 and 2.
        var categoryName = ""
        if (position > 0) {
            mList?.get(position - 1)?.let {
                categoryName = it.categoryName ?: ""
            }
        }
        data?.let {
            holder.bind(mContext, it, mType, mShow, position, categoryName)
        }
    }

    fun setData(list: MutableList<DataBean>) {
        this.mList = list
        notifyDataSetChanged()
    }

    fun addData(list: MutableList<DataBean>) {
        if (mList != null) {
            // The old size is the first new index: with 10 items and 5 added, rows 10 to 14 are
            // announced as inserted.
            val positionStart: Int = mList!!.size
            mList?.addAll(list)
            notifyItemRangeInserted(positionStart, list.size)
        }
    }

    /**
     * setShow and setCheckAll both redraw every row, because checkbox visibility and checked state
     * are only applied in bind.
     */
    fun setShow(show: Boolean) {
        this.mShow = show
        notifyDataSetChanged()
    }

    fun setCheckAll(isCheckAll: Boolean) {
        mList?.forEach {
            it.check = isCheckAll
        }
        notifyDataSetChanged()
    }

    fun getData() = mList

    interface BeLikedListener {
        fun onClick(bean: DataBean, position: Int)
    }

    class BeLikedHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rlItem: RelativeLayout = itemView.findViewById(R.id.rlItem)
        val tvQuestionsName: TextView = itemView.findViewById(R.id.tvQuestionsName)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvDate: TextView = itemView.findViewById(R.id.tv_date)
        val tvLength: TextView = itemView.findViewById(R.id.tvLength)
        val imgVideo: ImageView = itemView.findViewById(R.id.img_video)
        val cacheCheck: CheckBox = itemView.findViewById(R.id.cacheCheck)

        val clNumPercent: ConstraintLayout = itemView.findViewById(R.id.clNumPercent)
        val tvNumPercent: TextView = itemView.findViewById(R.id.tvNumPercent)

        @SuppressLint("SetTextI18n")
        fun bind(
            context: Context,
            item: DataBean,
            type: String,
            show: Boolean,
            position: Int,
            date: String
        ) {

            //多选框部分的显示逻辑
            if (show) {
                cacheCheck.visibility = View.VISIBLE

                // Both branches build fresh LayoutParams on every bind, so a recycled row never
                // keeps the RIGHT_OF rule or margins from its other mode.
                val rlItemParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                rlItemParams.setMargins(
                    DisplayUtil.dp2px(context, 16F), DisplayUtil.dp2px(context, 8F),
                    DisplayUtil.dp2px(context, -28F), DisplayUtil.dp2px(context, 8F)
                )
                //条目放在多选框右侧，多选框必须有id
                val checkId = cacheCheck.id
                // RIGHT_OF needs the checkbox's id, so a checkbox without one ends binding with an
                // AnkoException.
                if (checkId == View.NO_ID) {
                    throw AnkoException("Id is not set for $cacheCheck")
                }
                rlItemParams.addRule(RelativeLayout.RIGHT_OF, checkId)
                rlItem.layoutParams = rlItemParams
            } else {
                cacheCheck.visibility = View.GONE

                val rlItemParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                rlItemParams.setMargins(
                    DisplayUtil.dp2px(context, 16F), DisplayUtil.dp2px(context, 8F),
                    DisplayUtil.dp2px(context, 16F), DisplayUtil.dp2px(context, 8F)
                )
                rlItem.layoutParams = rlItemParams
            }
            cacheCheck.isChecked = item.check ?: false

            tvQuestionsName.text = item.couseContent
            tvName.text = item.playDate
            // A missing playStatus counts as "0" and shows the played position formatted by
            // second2Time over the length; any other value shows the finished label.
            if ((item.playStatus ?: "0") == "0") {
                tvLength.text = "${DateUtil.second2Time(item.playPositon?.toLong())}/${item.length}"
            } else {
                tvLength.text = "已看完"
            }


            val requestOptions = RequestOptions()
            requestOptions.placeholder(R.mipmap.error)
            requestOptions.error(R.mipmap.error)
            requestOptions.transform(GlideCircle2Transform(context, 4))
            requestOptions.dontAnimate()

            Glide.with(context)
                .load(item.thumbnailUrl ?: "")
                .apply(requestOptions)
                .into(imgVideo)
            if (date == item.categoryName) {
                tvDate.visibility = View.GONE
            } else {
                tvDate.text = item.categoryName ?: ""
                tvDate.visibility = View.VISIBLE
            }
            // The guard avoids dividing by zero; playPositon 30 with lengthNum 120 gives 0.25, so
            // the bar spans a quarter of clNumPercent, and cloning then applying the constraints
            // changes only that width.
            if (item.lengthNum > 0) {
                var numPercent = (item.playPositon?.toFloat() ?: 0F) / (item.lengthNum)
                val constraintSet = ConstraintSet()
                constraintSet.clone(clNumPercent)
                constraintSet.constrainPercentWidth(R.id.tvNumPercent, numPercent)
                constraintSet.applyTo(clNumPercent)
                // Reading the text set above means an item marked finished gets the finished style
                // even when its stored position falls short of the length.
                if (numPercent >= 1F || tvLength.text.toString().equals("已看完")) {
                    tvNumPercent.setBackgroundResource(R.drawable.bg_r4_bottom_topic_two)
                } else {
                    tvNumPercent.setBackgroundResource(R.drawable.bg_r4_bottom_topic)
                }
                tvNumPercent.visibility = View.VISIBLE
            } else {
                tvNumPercent.visibility = View.GONE
            }
        }
    }
}
