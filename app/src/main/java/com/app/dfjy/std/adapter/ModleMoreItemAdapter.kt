/*
 * Draws the entries of one module as rows showing a name, a correct rate, a count of wrong
 * questions against questions set, and a wrong-question practice button with its count. The type
 * given at construction picks which wrong count is shown. Three buttons on each row report a click
 * type of 1, 2 or 3, together with that row's bean, to the MoreClickListener, which
 * ModleMoreAdapter forwards outward. As in the outer adapter, the list is kept by reference, and
 * setData, addData and setRemoveData change it in place.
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
import com.app.dfjy.std.bean.ModulePointAnalysisBean
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.click

class ModleMoreItemAdapter internal constructor(context: Context, type: Int,listener: MoreClickListener) : RecyclerView.Adapter<ModleMoreItemAdapter.BeLikedHolder>() {
    /**
     * Null until setData is called; until then the count is 0 and addData ignores new entries.
     */
    private var mList: MutableList<ModulePointAnalysisBean.Data.Data_2>? = null
    val mContext: Context
    private var mType:Int = 0
    var mListener: MoreClickListener
    init {
        mContext = context
        mType = type
        mListener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_modle_more_item, parent, false)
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
     * Keeps the caller's list itself. The count and the redraw change at once, and it is redrawn
     * again 500 ms later.
     */
    fun setData(list: MutableList<ModulePointAnalysisBean.Data.Data_2>) {
        this.mList = list
        // Refresh the whole list at once, so no layout binds the old positions against the new
        // list, and again after a short delay
        notifyDataSetChanged()
        Handler().postDelayed({ notifyDataSetChanged() }, 500)
    }

    /**
     * Adds to the held list and inserts only the new range: 5 entries plus 1 new one inserts
     * position 5.
     */
    fun addData(list: MutableList<ModulePointAnalysisBean.Data.Data_2>) {
        mList?.let {
            val size = it.size
            it.addAll(list)
            notifyItemRangeInserted(size, list.size)
        }
    }


    /**
     * Indexes at or past the end change nothing, yet the full list is still redrawn.
     */
    fun setRemoveData(removePosition: Int) {
        if (removePosition < (if (mList == null) 0 else mList!!.size)) {
            mList?.removeAt(removePosition)
        }
        notifyDataSetChanged()
    }

    class BeLikedHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_1: TextView
        val tv_2: TextView
        val tv_3: TextView
        val tv_4: TextView
        val tv_5: TextView
        val tv_6: TextView
        val v_top: View
        /**
         * Click handlers are set again on every bind, so each one captures the bean now shown
         * rather than one from a recycled row.
         */
        fun bind(bean: ModulePointAnalysisBean.Data.Data_2, type:Int, mContext: Context, mListener: MoreClickListener, position: Int) {
            if (position == 0) {
                v_top?.visibility = View.GONE
            } else {
                v_top?.visibility = View.VISIBLE
            }
            // Each action button reports its own click type (1, 2, 3)
            tv_4.click {
                mListener?.let {
                    it.onClick(bean, 1)
                }
            }
            tv_5.click {
                mListener?.let {
                    it.onClick(bean, 2)
                }
            }
            tv_6.click {
                mListener?.let {
                    it.onClick(bean, 3)
                }
            }
            tv_1.text = bean.knowledgeName ?: ""
            // A missing correct rate counts as "0"; the value passes through
            // DateUtil.subZeroAndDot, gets a percent sign and is drawn at 14 dp, bold and green,
            // after a 12 dp black label.
            SpannableWrap.setText("正确率 ").size(DisplayUtil.dp2px(mContext, 12f), false)
                .textColor(mContext.resources.getColor(R.color.black))
                .append(
                    (DateUtil.subZeroAndDot(bean.correctRate ?: "0") + "%"))
                .size(DisplayUtil.dp2px(mContext, 14f),false)
                .textColor(mContext.resources.getColor(R.color.green11C6A5))
                .bold()
                .into(tv_2)
            // Type 1 shows exeWrongQty and any other type shows examWrongQty, with missing values
            // shown as "0": with type 2, examWrongQty "4" and setQuesQty "10", the line reads 错 4
            // 题/出 10 题 with the 4 in red at 14 dp.
            SpannableWrap.setText("错 ")
                .size(DisplayUtil.dp2px(mContext, 12f), false)
                .textColor(mContext.resources.getColor(R.color.black333333))
                .append(if(type == 1) bean.exeWrongQty ?:"0" else bean.examWrongQty ?:"0")
                .size(DisplayUtil.dp2px(mContext, 14f),false)
                .textColor(mContext.resources.getColor(R.color.redE21011))
                .append(" 题/出 ${bean.setQuesQty ?:"0"} 题")
                .size(DisplayUtil.dp2px(mContext, 12f),false)
                .textColor(mContext.resources.getColor(R.color.black333333))
                .into(tv_3)
            // The check compares strings, so only a missing value or exactly "0" takes the plain
            // branch; "5" gives the same text with the 5 in red between blue brackets.
            if((bean.wrongQty ?: "0") == "0")
            {
                tv_4.text = "错题再练（0）"
            }else
            {
                SpannableWrap.setText("错题再练（")
                    .textColor(mContext.resources.getColor(R.color.blue2B4383))
                    .append((bean.wrongQty ?: "0"))
                    .textColor(mContext.resources.getColor(R.color.redE21011))
                    .append("）")
                    .textColor(mContext.resources.getColor(R.color.blue2B4383))
                    .into(tv_4)
            }


        }

        init {
            tv_1 = itemView.findViewById(R.id.tv_1)
            tv_2 = itemView.findViewById(R.id.tv_2)
            tv_3 = itemView.findViewById(R.id.tv_3)
            tv_4 = itemView.findViewById(R.id.tv_4)
            tv_5 = itemView.findViewById(R.id.tv_5)
            tv_6 = itemView.findViewById(R.id.tv_6)
            v_top = itemView.findViewById(R.id.v_top)
        }
    }

    interface MoreClickListener {
        fun onClick(bean: ModulePointAnalysisBean.Data.Data_2, type: Int)
    }
}
