/*
 * Fills each row of a plain question list with its stem. The count view is always hidden, and only
 * the row at the last index hides its divider.
 */
package com.app.dfjy.std.adapter

import android.view.View
import android.widget.TextView

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.MyQuesSlPageBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MyQuesSlPageAdapter(layoutRes: Int =R.layout.item_shenlun_list, data:MutableList<MyQuesSlPageBean.QuesSlPageItemBean>?):
        BaseQuickAdapter<MyQuesSlPageBean.QuesSlPageItemBean, BaseViewHolder>(layoutRes,data) {
    override fun convert(holder: BaseViewHolder, item: MyQuesSlPageBean.QuesSlPageItemBean) {
        val name = holder.getView<TextView>(R.id.tvShenlunName)
        val count = holder.getView<TextView>(R.id.tvShenlunCount)
        val line = holder.getView<View>(R.id.lineShenlunList)
        // The position comes from looking the item up in the adapter's data, not from the holder,
        // and it is compared with the last index below.
        val currentPosition: Int = getItemPosition(item)
        val datas = data
        item.questionStems?.let {
            name.text = it
        }
        count.visibility = View.GONE
        if (!datas.isNullOrEmpty()) {
            if (currentPosition == datas.size - 1) {
                line.visibility = View.GONE
            } else {
                line.visibility = View.VISIBLE
            }
        }


    }
}
