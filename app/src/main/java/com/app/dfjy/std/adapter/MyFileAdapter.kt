/*
 * Lists goods as collapsible groups and forwards a tapped file to GoodsFileListener. Each group
 * holds its own nested GoodFileAdapter of files, and tapping a group header toggles its file list
 * between shown and hidden. A file tap is resolved in two steps: the outer holder position selects
 * the GoodsFileBean, and the inner position selects the entry in its myFilesVoList.
 */
package com.app.dfjy.std.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.GoodsFileBean

class MyFileAdapter(listener: GoodsFileListener) : RecyclerView.Adapter<MyFileAdapter.MyFileHolder>() {

    private var mList: MutableList<GoodsFileBean>? = null
    private var mListener = listener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyFileHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_my_file, parent, false)
        val holder = MyFileHolder(itemView).apply {
            // Registered once per holder; adapterPosition is read at tap time so a recycled holder
            // reports the goods it is currently bound to, and taps while the holder has no
            // position are dropped.
            fileItemAdapter.setOnItemClickListener { _, _, position1 ->
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnItemClickListener
                val vo = mList!![adapterPosition].myFilesVoList[position1]
                mListener.onClick(vo)
            }
        }
        return holder
    }

    override fun getItemCount(): Int = mList?.size ?: 0

    override fun onBindViewHolder(holder: MyFileHolder, position: Int) {
        mList?.let {
            holder.bind(it[position])
        }
    }

    class MyFileHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val llGoodFile = itemView.findViewById<LinearLayout>(R.id.llGoodFile)
        private val tvGoodName = itemView.findViewById<TextView>(R.id.tvGoodName)
        private val rvGoodsFile = itemView.findViewById<RecyclerView>(R.id.rvGoodsFile)
        /**
         * One nested adapter lives with each holder for its whole life, and bind swaps in a new
         * file list through setList.
         */
        internal val fileItemAdapter = GoodFileAdapter(data = null)

        init {
            rvGoodsFile.layoutManager = LinearLayoutManager(itemView.context)
            rvGoodsFile.adapter = fileItemAdapter


            llGoodFile.setOnClickListener {
                if (rvGoodsFile.visibility == View.VISIBLE) {
                    rvGoodsFile.visibility = View.GONE
                } else {
                    rvGoodsFile.visibility = View.VISIBLE
                }
            }
        }

        fun bind(bean: GoodsFileBean) {
            tvGoodName.text = bean.goodsName
            fileItemAdapter.setList(bean.myFilesVoList)
        }
    }

    fun setData(list: MutableList<GoodsFileBean>) {
        this.mList = list
        notifyDataSetChanged()
    }


    fun addData(list: MutableList<GoodsFileBean>) {
        // Appends only once setData has supplied a list; otherwise the call is ignored.
        mList?.let {
            val oldSize = it.size
            it.addAll(list)
            notifyItemRangeInserted(oldSize, list.size)
        }
    }


    interface GoodsFileListener {
        fun onClick(bean: GoodsFileBean.GoodsFileItemBean)
    }
}
