/*
 * Shows a vertical list of modules. Each row holds the module name, a top view hidden on the first
 * row, and a nested list of entries drawn by ModleMoreItemAdapter. Rows come in through setData,
 * then grow with addData or shrink with setRemoveData, and all three act on the caller's own list.
 * Every bind builds a fresh nested adapter with the same type. Clicks on nested entries travel
 * through that adapter to the single MoreClickListener given here.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ModulePointAnalysisBean
import com.app.dfjy.std.utils.CollectionUtils

/**
 * The type is not used by this adapter itself; it is handed unchanged to every nested item adapter
 * it creates.
 */
class ModleMoreAdapter internal constructor(context: Context, type: Int,listener: MoreClickListener) : RecyclerView.Adapter<ModleMoreAdapter.BeLikedHolder>() {
    /**
     * Stays null until setData is called; until then the count is 0 and addData does nothing.
     */
    private var mList: MutableList<ModulePointAnalysisBean.Data>? = null
    val mContext: Context
    private var mType:Int = 0
    var mListener: MoreClickListener
    init {
        mContext = context
        mType = type
        mListener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_modle_more, parent, false)
        return BeLikedHolder(view)
    }

    override fun getItemCount(): Int {
        return if (mList == null) 0 else mList!!.size ?: 0
    }

    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        mList?.let {
            holder.bind(it[position],mType,mContext,mListener,position)
        }
    }

    /**
     * Keeps the caller's list itself, so addData and setRemoveData change that same list. The
     * count and the redraw update at once, and it is redrawn again 500 ms later.
     */
    fun setData(list: MutableList<ModulePointAnalysisBean.Data>) {
        this.mList = list
        // Refresh the whole list at once, so no layout binds the old positions against the new
        // list, and again after a short delay
        notifyDataSetChanged()
        Handler().postDelayed({ notifyDataSetChanged() }, 500)
    }

    /**
     * Appends to the held list and announces only the new range, starting at the old size: with 3
     * rows and 2 added, positions 3 and 4 are inserted. Before setData the new rows are dropped.
     */
    fun addData(list: MutableList<ModulePointAnalysisBean.Data>) {
        mList?.let {
            val size = it.size
            it.addAll(list)
            notifyItemRangeInserted(size, list.size)
        }
    }


    /**
     * An index at or past the end is ignored, but the whole list is still refreshed.
     */
    fun setRemoveData(removePosition: Int) {
        if (removePosition < (if (mList == null) 0 else mList!!.size)) {
            mList?.removeAt(removePosition)
        }
        notifyDataSetChanged()
    }

    class BeLikedHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mAdapter: ModleMoreItemAdapter? = null
        val tvName: TextView
        val v_top: View
        val rvContent: RecyclerView
        fun bind(bean: ModulePointAnalysisBean.Data, mType: Int, mContext: Context, mListener: MoreClickListener, position: Int) {
            if (position == 0) {
                v_top?.visibility = View.GONE
            } else {
                v_top?.visibility = View.VISIBLE
            }
            tvName.text = bean.moduleName ?: ""
            // A null or empty entry list hides the nested list and skips building an adapter for
            // this row.
            if(CollectionUtils.isNullOrEmpty(bean.moduleAnalysisList))
            {
                rvContent?.visibility = View.GONE
            }else
            {
                val layoutManager = LinearLayoutManager(mContext)
                rvContent?.layoutManager = layoutManager
                // A new adapter is made on each bind, so a recycled holder never shows the entries
                // of the row it held before; the callback passes the entry and its click type
                // straight to the outer listener.
                mAdapter = ModleMoreItemAdapter(mContext,mType, object : ModleMoreItemAdapter.MoreClickListener {
                    override fun onClick(bean: ModulePointAnalysisBean.Data.Data_2, type: Int) {
                        mListener?.let {
                            it.onClick(bean, type)
                        }
                    }
                })
                rvContent?.adapter = mAdapter
                bean.moduleAnalysisList?.let { mAdapter?.setData(it as MutableList<ModulePointAnalysisBean.Data.Data_2>) }
                rvContent?.visibility = View.VISIBLE
            }
        }

        init {
            tvName = itemView.findViewById(R.id.tvName)
            v_top = itemView.findViewById(R.id.v_top)
            rvContent = itemView.findViewById(R.id.rv_content)
        }
    }

    interface MoreClickListener {
        fun onClick(bean: ModulePointAnalysisBean.Data.Data_2, type: Int)
    }
}
