/*
 * Shows each city as one text row with its province name and exam count.
 */
package com.app.dfjy.std.adapter

import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.CityBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PreviousExamCityAdapter(
    layoutResId:Int= R.layout.item_previous_exam_city,
    data: MutableList<CityBean.Data>?
) : BaseQuickAdapter<CityBean.Data, BaseViewHolder>(layoutResId,data) {
    override fun convert(holder: BaseViewHolder, item: CityBean.Data) {
        // A null examCount is shown as 0, so a name with no count ends in "(0)".
        holder.getView<TextView>(R.id.tv_city_name).text = item.bizProvinceName+"(${item.examCount?:0})"
    }
}
