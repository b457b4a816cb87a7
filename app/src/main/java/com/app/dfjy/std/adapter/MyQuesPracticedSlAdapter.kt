/*
 * Binds each practiced-question record into a rounded card list row. The row's position in the
 * adapter's data chooses a top-rounded, bottom-rounded or plain white background and whether the
 * divider shows. The question stem and the formatted begin time are then filled in.
 */
package com.app.dfjy.std.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.MyQuesPracticedSlBean
import com.app.dfjy.std.utils.DateUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class  MyQuesPracticedSlAdapter(layoutResId:Int=R.layout.item_my_ques_practiced, data:MutableList<MyQuesPracticedSlBean.PracticedBean>? = null):
    BaseQuickAdapter<MyQuesPracticedSlBean.PracticedBean,
            BaseViewHolder>(layoutResId,data) {

        override fun convert(holder: BaseViewHolder, item: MyQuesPracticedSlBean.PracticedBean) {
            val tvScore = holder.getView<TextView>(R.id.tvMyQuesPracticedName)
            val tvTime = holder.getView<TextView>(R.id.tvMyQuesPracticedTime)
            val line = holder.getView<RelativeLayout>(R.id.rl_practiced)
            val lineView = holder.getView<View>(R.id.view_line_practiced)
            val data = this.data
            val currentPosition = holder.bindingAdapterPosition
            // With a single row, position 0 is also the last index, but the 0 branch is matched
            // first, so that row gets the top-rounded background and a visible divider.
            when (currentPosition) {
                0 -> {
                    lineView.visibility = View.VISIBLE
                    line.background = ContextCompat.getDrawable(context,R.drawable.sel_top_r10_white)
                }

                data.size - 1 -> {
                    lineView.visibility = View.GONE
                    line.background = ContextCompat.getDrawable(context,R.drawable.sel_bottom_r10_white)
                }

                else -> {
                    lineView.visibility = View.VISIBLE
                    line.setBackgroundColor(ContextCompat.getColor(context,R.color.white))
                }
            }
            // A null or empty stem leaves whatever text the view already holds unchanged.
            if (!item.questionStems.isNullOrEmpty()) {
                tvScore.text = item.questionStems
            }
            tvTime.text = DateUtil.formatLong(item.beginTime)

        }

    }
