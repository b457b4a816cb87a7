package com.app.dfjy.std.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.SlRealExamListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import org.jetbrains.anko.backgroundColor

//历年真题adapter
class RealExamListAdapter(
    layoutRes: Int = R.layout.item_shenlun_list,
    data: MutableList<SlRealExamListBean.Data.Records>? = null
) : BaseQuickAdapter<SlRealExamListBean.Data.Records, BaseViewHolder>(layoutRes, data) {


    override fun convert(holder: BaseViewHolder, item: SlRealExamListBean.Data.Records) {
        val tvShenlunName = holder.getView<TextView>(R.id.tvShenlunName)
        val tvShenlunCount = holder.getView<TextView>(R.id.tvShenlunCount)
        val lineShenlunList = holder.getView<View>(R.id.lineShenlunList)
        val rlQuestionSearchSl = holder.getView<RelativeLayout>(R.id.rl_question_search_sl)

        // A null name clears the previous text in a recycled row.
        tvShenlunName.text = item.examName ?: ""
        tvShenlunCount.text = "${item.exercisesCount}人做过"

        //最底部线 是否显示
        if (holder.bindingAdapterPosition == data.size.minus(1)) {
            lineShenlunList.visibility = View.GONE
        } else {
            lineShenlunList.visibility = View.VISIBLE
        }

        // The first row gets rounded top corners, the last row rounded bottom corners, and the
        // middle rows plain white. A single row is rounded on all corners.
        if (data.size == 1) {
            rlQuestionSearchSl.background = ContextCompat.getDrawable(context, R.drawable.shape_r10_white)
        } else if (holder.bindingAdapterPosition == 0) {
            rlQuestionSearchSl.background = ContextCompat.getDrawable(context, R.drawable.shape_r10_top_white)

        } else if (holder.bindingAdapterPosition == data.size.minus(1)) {

            rlQuestionSearchSl.background = ContextCompat.getDrawable(context, R.drawable.shape_r10_bottom_white)
        } else {

            rlQuestionSearchSl.backgroundColor = ContextCompat.getColor(context, R.color.white)
        }

    }


}
