/*
 * Shows per-module or per-question-type correct rates as rows. Each row has a percentage text, a
 * bar whose width follows the rate, and an icon and bar fill chosen by rate band. The rate drives
 * everything on bind, while the type fixed at construction only decides whether the icon shows,
 * with 2 hiding it. setData stores the caller's list, addData grows it, and setRemoveData drops
 * one row and redraws all.
 */
package com.app.dfjy.std.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ModuleCorrectRateBean

class ModleCorrectAdapter(
    context: Context,
    type : Int
) :
    RecyclerView.Adapter<ModleCorrectAdapter.BeLikedHolder>() {

    private var mList : MutableList<ModuleCorrectRateBean.Data>? = null
    val mContext: Context = context
    private var mType = type


    class BeLikedHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvNum: TextView = itemView.findViewById(R.id.tv_num)
        val clNumPercent: ConstraintLayout = itemView.findViewById(R.id.clNumPercent)
        val tvNumPercent: TextView = itemView.findViewById(R.id.tvNumPercent)
        val imgNote: ImageView = itemView.findViewById(R.id.img_note)

        @SuppressLint("SetTextI18n")
        fun bind(bean: ModuleCorrectRateBean.Data,type: Int, mContext: Context) {
            tvName?.let {
                // moduleName is preferred; questionTypeName is used only when moduleName is null,
                // and an empty string when both are.
                it.text = bean.moduleName ?: bean.questionTypeName ?: ""
            }

            tvNum?.let {
                it.text = "${bean.correctRate}%"
            }

            // The rate is a percentage, so 80 becomes 0.8 and the bar takes 80% of its parent's
            // width.
            val percentCorrect = bean.correctRate / 100 //计算出正确率所占宽度比例
            // Cloning the container's current constraints and applying them back with only the
            // width changed keeps the bar's other constraints. This runs on every bind, so a
            // recycled row does not keep the previous row's width.
            val constraintSet = ConstraintSet()
            constraintSet.clone(clNumPercent)
            //动态改变tvNumPercent所占宽度比例
            constraintSet.constrainPercentWidth(R.id.tvNumPercent, percentCorrect)
            //将改变应用于clNumPercent
            constraintSet.applyTo(clNumPercent)


            // Bands use strict comparisons: 76 takes the first branch, 75 and 70 the second, and
            // 65 the last. Every branch sets both the icon and the fill, so recycled rows are
            // fully reset.
            if (bean.correctRate > 75) {
                imgNote?.setImageResource(R.mipmap.ic_moudle_p)
                tvNumPercent?.setBackgroundResource(R.drawable.bg_r8_green_52b376)
            } else if (bean.correctRate > 65) {
                imgNote?.setImageResource(R.mipmap.ic_moudle_w)
                tvNumPercent?.setBackgroundResource(R.drawable.bg_r8_gray_fccc4b)
            } else {
                imgNote?.setImageResource(R.mipmap.ic_moudle_n)
                tvNumPercent?.setBackgroundResource(R.drawable.bg_r8_gray_eb3535)
            }
            if (type == 2) {
                imgNote?.visibility = View.GONE
            } else {
                imgNote?.visibility = View.VISIBLE
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_modle_correct, parent, false)
        return BeLikedHolder(view)
    }

    override fun getItemCount() = mList?.size ?: 0

    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        mList?.let{
            holder.bind(it[position],mType,mContext)
        }
    }

    fun setData(list : MutableList<ModuleCorrectRateBean.Data>) {
        mList = list
        // The list is swapped and rows refresh at once, and again 500 ms later. Handler() needs a
        // Looper on the calling thread.
        notifyDataSetChanged()
        Handler().postDelayed({
            notifyDataSetChanged()
        }, 500)
    }

    fun addData(list : List<ModuleCorrectRateBean.Data>) {
        mList?.let {
            val posStart = it.size
            it.addAll(list)
            notifyItemRangeInserted(posStart,list.size)
        }
    }


    fun setRemoveData(position: Int) {
        // Positions at or past the current size are ignored, but the adapter still redraws all
        // rows.
        if (position < if (mList == null) 0 else mList!!.size) {
            mList?.removeAt(position)
        }
        notifyDataSetChanged()
    }


}
