/*
 * Shows a vertical list of product columns, each row holding a column name, a "more" link and a
 * two-column grid of goods filled by its own GoodColumnsDetailAdapter. setData swaps in the whole
 * list and redraws all rows. Holders wire their clicks once when created and take their data in
 * bind. A "more" tap passes the column name, and a tap on a good passes its id, both to the caller
 * through GoodColumnsListener.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.GoodColumnsBean

class GoodColumnsAdapter(val mContext: Context, val mListener: GoodColumnsListener) : RecyclerView.Adapter<GoodColumnsAdapter.GoodsColumnsHolder>() {
    /**
     * Null until setData runs; until then the adapter reports zero rows and binds nothing.
     */
    var mList: MutableList<GoodColumnsBean.GDColumnsData>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsColumnsHolder {
        val holder = GoodsColumnsHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_columns_good, parent, false)
        )
        // Listeners are attached here, once per holder, not in bind; the list passed in is only a
        // fallback until bind stores the current one.
        holder.init(mList, mListener)
        return holder
    }

    override fun getItemCount(): Int {
        return when (mList) {
            null -> 0
            else -> mList!!.size
        }
    }

    override fun onBindViewHolder(holder: GoodsColumnsHolder, position: Int) {
        when (mList) {
            null -> return
            else -> holder.bind(mList!![position], position, mList!!)
        }
    }

    fun setData(list: MutableList<GoodColumnsBean.GDColumnsData>) {
        mList = list
        notifyDataSetChanged()
    }

    interface GoodColumnsListener {
        fun onClickMore(projectStr: String)
        fun onItemClick(goodId: String)
    }

    class GoodsColumnsHolder(view: View) : RecyclerView.ViewHolder(view) {
        val llItemColumns: LinearLayout = view.findViewById(R.id.llItemColumns)
        val llHead: LinearLayout = view.findViewById(R.id.llHead)
        val tvGoodName: TextView = view.findViewById(R.id.tvGoodName)
        val tvGoodMore: TextView = view.findViewById(R.id.tvGoodMore)
        val rvColumns: RecyclerView = view.findViewById(R.id.rvColumns)
        val viewBottom: View = view.findViewById(R.id.viewBottom)
        private var boundList: MutableList<GoodColumnsBean.GDColumnsData>? = null

        init {
            rvColumns.layoutManager = GridLayoutManager(view.context, 2)
        }

        var detailAdapter: GoodColumnsDetailAdapter? = GoodColumnsDetailAdapter(view.context)

        init {
            rvColumns.adapter = detailAdapter
        }

        fun init(list: MutableList<GoodColumnsBean.GDColumnsData>?, mListener: GoodColumnsListener) {
            list?.let {
                // Registered only if the list was non-null when the holder was created; the row is
                // looked up by adapterPosition at tap time, so a recycled holder reports the name
                // of the row it now shows.
                tvGoodMore.setOnClickListener {
                    val projectStr = (boundList ?: list)[adapterPosition].columnsName
                    mListener.onClickMore(projectStr)
                }
            }
            // Set right after the detail adapter is built and before its grid lays out anything,
            // because detail holders copy the listener when they are created.
            detailAdapter?.setListener(object : GoodColumnsDetailAdapter.GoodClickListener {
                override fun onGoodClick(goodId: String) {
                    mListener.onItemClick(goodId)
                }

            })
        }

        fun bind(data: GoodColumnsBean.GDColumnsData, position: Int, list: MutableList<GoodColumnsBean.GDColumnsData>) {
            llItemColumns.visibility = View.VISIBLE
            // With three columns, position 0 hides "more" and keeps the divider, position 1 shows
            // both, and position 2 shows "more" and hides the divider; a single column takes the
            // first branch.
            if (position == 0) {
                tvGoodMore.visibility = View.GONE
                llHead.visibility = View.VISIBLE
                viewBottom.visibility = View.VISIBLE
            } else if (position == list.size - 1) {
                tvGoodMore.visibility = View.VISIBLE
                llHead.visibility = View.VISIBLE
                viewBottom.visibility = View.GONE
            } else {
                tvGoodMore.visibility = View.VISIBLE
                llHead.visibility = View.VISIBLE
                viewBottom.visibility = View.VISIBLE
            }
            boundList = list
            tvGoodName.text = data.columnsName
            // A null or empty goods list hides the grid and leaves the detail adapter's earlier
            // items in place.
            rvColumns.visibility = if (data.cdmColumnsDetailPos.isNullOrEmpty()) View.GONE else View.VISIBLE
            data.cdmColumnsDetailPos?.let {
                if (it.isNotEmpty()) {
                    detailAdapter?.setData(data.cdmColumnsDetailPos)
                }
            }
        }
    }
}
