/*
 * Binds each PracticedBean into one row of a BaseQuickAdapter list, showing its question name and
 * creation time. The row's background and spacer depend on whether the row is first, last or in
 * between.
 */
package com.app.dfjy.std.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.MyQuesPracticedBean.PracticedBean
import com.app.dfjy.std.utils.DateUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Both constructor parameters have defaults, so the adapter can be created with no arguments and
 * given its data later.
 */
class MyQuesPracticedAdapter(
    layoutResId: Int = R.layout.item_my_ques_practiced,
    data: MutableList<PracticedBean>? = null
) : BaseQuickAdapter<PracticedBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: PracticedBean) {
        val tvName = helper.getView<TextView>(R.id.tvMyQuesPracticedName)
        val tvTime = helper.getView<TextView>(R.id.tvMyQuesPracticedTime)
        val rlPracticed = helper.getView<RelativeLayout>(R.id.rl_practiced)
        val viewBlank = helper.getView<View>(R.id.viewBlank)


        // The first row gets the sel_top drawable and the last row gets the sel_bottom drawable
        // with its blank spacer hidden. Rows in between get plain white with the spacer shown.
        when (helper.bindingAdapterPosition) {
            // Position 0 is checked first, so in a one-item list (size 1, last index 0) the only
            // row gets the top drawable with the spacer shown, not the bottom one.
            0 -> {
                viewBlank.visibility = View.VISIBLE
                rlPracticed.background = ContextCompat.getDrawable(context, R.drawable.sel_top_r10_white)
            }
            data.size - 1 -> {
                viewBlank.visibility = View.GONE
                rlPracticed.background = ContextCompat.getDrawable(context, R.drawable.sel_bottom_r10_white)
            }
            else -> {
                viewBlank.visibility = View.VISIBLE
                // A middle row gets a plain color in place of any drawable left on a recycled view
                // from an earlier bind.
                rlPracticed.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            }
        }

        // A null or empty name leaves the TextView's current text untouched.
        if (!item.questionName.isNullOrEmpty()) {
            tvName.text = item.questionName
        }
        // createTime is formatted through DateUtil.formatLong.
        tvTime.text = DateUtil.formatLong(item.createTime)
    }
}
