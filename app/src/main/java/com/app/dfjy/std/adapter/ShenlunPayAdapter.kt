/*
 * Shows price rows as "name：" followed by the price, with a divider under every row except the
 * last.
 */
package com.app.dfjy.std.adapter

import android.view.View
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.SlPayItemBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ShenlunPayAdapter(
    layoutResId: Int = R.layout.item_shenlun_ques_pay,
    data: MutableList<SlPayItemBean>,
) : BaseQuickAdapter<SlPayItemBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: SlPayItemBean) {
        val pay = holder.getView<TextView>(R.id.tvQuesPay)
        val qesTitle = holder.getView<TextView>(R.id.ques_title)
        val line = holder.getView<View>(R.id.view_line)
        //set data
        val mPos = getItemPosition(item)

        // Example with four items: indexes 0 to 2 show the divider, index 3 hides it.
        if (mPos == itemCount - 1) {
            //线隐藏
            line.visibility = View.GONE

        } else {
            line.visibility = View.VISIBLE
        }


        qesTitle.text = item.name + "："
        pay.text = item.price
    }
}
