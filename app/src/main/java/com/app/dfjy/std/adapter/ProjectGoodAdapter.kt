/*
 * Shows a vertical list of columns, where each row has a title, an optional icon and a nested
 * RecyclerView of goods. When columnsType is "1", the goods appear as a single padded list; any
 * other value shows them as a two-column grid. Callers fill mList through setData or addData and
 * register the two listeners. onBindViewHolder passes each bean to ProjectGoodHolder.bind, which
 * builds a new child adapter on every bind and forwards child clicks to mListener. The "more" tap
 * is wired once per holder in onCreateViewHolder and looks up the bean by position at tap time.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ProjectGoodBean
import com.app.dfjy.std.utils.DisplayUtil
import com.bumptech.glide.Glide

class ProjectGoodAdapter(val mContext: Context) :
    RecyclerView.Adapter<ProjectGoodAdapter.ProjectGoodHolder>() {
    /**
     * setData stores the caller's list itself rather than a copy, so the adapter and the caller
     * share one list, and addData appends to that shared list.
     */
    var mList: MutableList<ProjectGoodBean> = ArrayList()
    /**
     * Receives clicks from whichever nested goods adapter is attached; while it is null, those
     * clicks are dropped.
     */
    var mListener: ProjectGoodClickListener? = null
    var mMoreListener: ProjectGoodMoreListener? = null


    fun interface ProjectGoodClickListener {
        fun onClick(goodId: String, eventType: String)
    }

    fun interface ProjectGoodMoreListener {
        fun onMoreClick(projectColumnsId: String, projectColumnsName: String, position: Int)
    }

    class ProjectGoodHolder(view: View) : RecyclerView.ViewHolder(
        view
    ) {
        val rlProjectItem: RelativeLayout = view.findViewById(R.id.rl_project_item)
        val tvCourseTitle: TextView = view.findViewById(R.id.tv_course_title)
        val imgPoint: ImageView = view.findViewById(R.id.img_point)
        val rvGoods: RecyclerView = view.findViewById(R.id.rv_goods)
        val tvMore: TextView = view.findViewById(R.id.tv_more_course)
        val vLeft: View = view.findViewById(R.id.v_left)
        val vRight: View = view.findViewById(R.id.v_right)
        val imgFirstBg: ImageView = view.findViewById(R.id.img_first_bg)
        var mAdapter: GoodsAdapter? = null
        var mLineAdapter: GoodsLineAdapter? = null


        /**
         * Holders are recycled, so both branches set the same properties (margins, background,
         * side views, first-row image, title padding) to their own values. A holder that last
         * showed a list row therefore does not keep list styling when it shows a grid row.
         */
        fun bind(
            bean: ProjectGoodBean,
            position: Int,
            mContext: Context,
            mListener: ProjectGoodClickListener?
        ) {
            tvCourseTitle.text = bean.columnsName ?: ""
            // The icon is hidden when columnsUrl is null or empty, so a recycled holder does not
            // keep showing the previous row's image.
            if (!TextUtils.isEmpty(bean.columnsUrl)) {
                imgPoint.visibility = View.VISIBLE
                Glide.with(imgPoint.context).load(bean.columnsUrl).into(imgPoint)
            } else {
                imgPoint.visibility = View.GONE
            }
            val mData = bean.children
            // This matters when children is empty: no new adapter is attached in that case, so
            // without this step the nested list would still show the goods of an earlier row.
            rvGoods.adapter = null
            val dp_8 = DisplayUtil.dp2px(mContext, 8f)
            // A null columnsType becomes "" and so takes the grid branch; only the exact string
            // "1" selects the single list.
            if ((bean.columnsType ?: "") == "1") {
                //是单列展示的
                val ll = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                ll.leftMargin = DisplayUtil.dp2px(mContext, 16f)
                ll.rightMargin = DisplayUtil.dp2px(mContext, 16f)
                rlProjectItem.layoutParams = ll
                if (mData.isNotEmpty()) {
                    rvGoods.layoutManager = LinearLayoutManager(mContext)
                    // Child clicks go to the listener passed into bind; if that listener is null,
                    // they do nothing.
                    mLineAdapter = GoodsLineAdapter(mContext, mData) { goodId, eventType ->
                        mListener?.onClick(goodId, eventType)
                    }
                    rvGoods.adapter = mLineAdapter
                }

                rlProjectItem.setBackgroundResource(R.drawable.shape_r8_white)
                vLeft.visibility = View.GONE
                vRight.visibility = View.GONE
                imgFirstBg.visibility = View.VISIBLE

                tvCourseTitle.setPadding(DisplayUtil.dp2px(mContext, 4f), dp_8, 0, dp_8)
            } else {
                //展示 两个一排
                val ll = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                ll.leftMargin = DisplayUtil.dp2px(mContext, 8f)
                ll.rightMargin = DisplayUtil.dp2px(mContext, 8f)
                rlProjectItem.layoutParams = ll
                if (mData.isNotEmpty()) {
                    // With two spans the goods fill two per row, so an odd count leaves the last
                    // row half full.
                    rvGoods.layoutManager = GridLayoutManager(mContext, 2)
                    mAdapter = GoodsAdapter(mContext, mData) { goodId, eventType ->
                        mListener?.onClick(goodId, eventType)
                    }
                    rvGoods.adapter = mAdapter
                }

                rlProjectItem.setBackgroundResource(R.color.grayBg)
                // INVISIBLE keeps the side views' space in the layout, while the list branch
                // removes that space with GONE.
                vLeft.visibility = View.INVISIBLE
                vRight.visibility = View.INVISIBLE
                imgFirstBg.visibility = View.GONE

                tvCourseTitle.setPadding(0, dp_8, 0, dp_8)
            }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectGoodHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_project_good, parent, false)
        val viewHolder = ProjectGoodHolder(itemView)
        // The listener is set once per holder and not on each bind, so it must read the position
        // when the tap happens.
        viewHolder.tvMore.setOnClickListener {
            val mPosition = viewHolder.bindingAdapterPosition
            // The position is NO_POSITION when the holder is no longer tied to an item, and the
            // tap is then ignored.
            if (mPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val projectBean: ProjectGoodBean? = mList[mPosition]
            // Defaults are used when the bean's fields are null or empty; for example,
            // appColumnsId null with name "Math" at position 2 reports ("0", "Math", 2).
            var columnsId = "0"
            var columnsName = ""
            if (projectBean != null) {
                val appColumnsId = projectBean.appColumnsId
                val name = projectBean.columnsName
                if (!appColumnsId.isNullOrEmpty()) columnsId = appColumnsId
                if (!name.isNullOrEmpty()) columnsName = name
            }
            if (mMoreListener != null) {
                mMoreListener?.onMoreClick(columnsId, columnsName, mPosition)
            }
        }
        return viewHolder
    }

    override fun getItemCount() = mList.size

    override fun onBindViewHolder(holder: ProjectGoodHolder, position: Int) {
        // The early return skips binding when the list is empty.
        if (mList.isEmpty()) return
        val projectGoodBean = mList[position]
        holder.bind(projectGoodBean, position, mContext, mListener)
    }


    /**
     * Every row is rebound, because nothing is known about which rows changed.
     */
    fun setData(list: MutableList<ProjectGoodBean>) {
        mList = list
        notifyDataSetChanged()
    }

    /**
     * Only the new range is notified; for example, 5 existing rows plus 3 added calls
     * notifyItemRangeInserted(5, 3), and the existing rows are not rebound.
     */
    fun addData(list: List<ProjectGoodBean>) {
        val position = mList.size
        mList.addAll(list)
        notifyItemRangeInserted(position, list.size)
    }

    fun setProjectGoodListener(listener: ProjectGoodClickListener) {
        mListener = listener
    }

    fun setProjectMoreListener(listener: ProjectGoodMoreListener) {
        mMoreListener = listener
    }

}
