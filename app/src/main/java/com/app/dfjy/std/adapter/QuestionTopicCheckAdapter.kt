/*
 * Binds question-topic items into one grouped white card. Each row's background and divider are
 * chosen from its adapter position and the current list length, so the rows together read as one
 * rounded block.
 */
package com.app.dfjy.std.adapter

import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.QUsersBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 *说明：问题主题
 */
class QuestionTopicCheckAdapter(layoutResId: Int = R.layout.item_previous_exam_city, data:
MutableList<QUsersBean.QUsersData>?) : BaseQuickAdapter<QUsersBean.QUsersData,
        BaseViewHolder>(layoutResId,data) {
    /**
     * Builds one grouped card whose shape depends on position and data.size. Three items give
     * top-rounded, plain white, then bottom-rounded with no divider. One item is fully rounded
     * with no divider. Rows whose neighbour count changes keep their old shape until rebound.
     */
    override fun convert(holder: BaseViewHolder, item: QUsersBean.QUsersData) {
        holder.setText(R.id.tv_city_name, item.topicFormat)
        val mLine = holder.getView<View>(R.id.view_line)
        val bindingAdapterPosition = holder.bindingAdapterPosition
        // data.size is read at bind time. The shape chosen here is only as current as the list was
        // when this row was last bound.
        val size = data.size
        val relativeLayout: RelativeLayout = holder.getView(R.id.rl_previous)
        //第一个，只有一个，条目只有一个，最后一个处理
        if (bindingAdapterPosition == size - 1) {
            mLine.setVisibility(View.GONE)
        } else {
            mLine.setVisibility(View.VISIBLE)
        }

        //如果是位置第一个
        if (bindingAdapterPosition == 0) {
            // A single item is both first and last, so it gets full rounding here. This branch is
            // tested before the last-position branch, which would otherwise also match position 0.
            if (size == 1) {
                relativeLayout.setBackground(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.shape_r10_white
                    )
                )
                mLine.setVisibility(View.GONE)

            } else {
                relativeLayout.setBackground(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.shape_r10_top_white
                    )
                )
                mLine.setVisibility(View.VISIBLE)
            }

            //如果是最后一个
        } else if (bindingAdapterPosition == size - 1) {
            // This branch is reached only when size is at least 2, for example position 4 of 5.
            relativeLayout.setBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.shape_r10_bottom_white
                )
            )
            mLine.setVisibility(View.GONE)

        } else {
            // A plain colour replaces any rounded drawable a recycled view may still carry from an
            // edge position.
            relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            mLine.setVisibility(View.VISIBLE)
        }
    }
}
