/*
 * Binds OrderRefundBean entries into cards of labelled OrderDetailItem rows. A businessType of "1"
 * gives the rows supplementary-payment labels and hides the type row. Any other value gives refund
 * labels and shows the type row. The status colour comes from the status code, and each business
 * type maps the codes to colours differently. The amount is drawn as a small red ¥ sign followed
 * by a larger red number.
 */
package com.app.dfjy.std.adapter

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.OrderRefundBean
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.OrderDetailItem
import com.app.dfjy.std.utils.SpannableWrap
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OrderRefundAdapter(layoutResId: Int = R.layout.item_order_refund, data: MutableList<OrderRefundBean>?) :
    BaseQuickAdapter<OrderRefundBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: OrderRefundBean) {
        val tvContent = holder.getView<TextView>(R.id.tv_content)
        val itemPrice = holder.getView<OrderDetailItem>(R.id.itemPrice)
        val itemDate = holder.getView<OrderDetailItem>(R.id.itemDate)
        val itemStatus = holder.getView<OrderDetailItem>(R.id.itemStatus)
        val itemRemark = holder.getView<OrderDetailItem>(R.id.itemRemark)
        val itemType = holder.getView<OrderDetailItem>(R.id.itemType)
        // The cards are numbered from 1 by holder position, so position 0 shows "订单状态1".
        tvContent.text="订单状态"+(holder.bindingAdapterPosition+1)
        // A null offlineType counts as "" and so falls into "其他退款".
        if ((item.offlineType?:"")=="0"){
            itemType.setContent("协议退款")
        }else{
            itemType.setContent("其他退款")
        }
        if ((item.businessType?:"")=="1"){
            itemPrice.setHeadContent("补缴金额:")
            itemDate.setHeadContent("补缴日期:")
            itemStatus.setHeadContent("补缴状态:")
            itemType.visibility=View.GONE
            // Supplementary-payment colours: status 2 is green, 1 or 3 is red, and anything else,
            // including null, is dark gray.
            if (item.status=="2"){
                itemStatus.contentTextView.setTextColor(ContextCompat.getColor(context,R.color.green0AB764))
            }else if (item.status=="1"||item.status=="3"){
                itemStatus.contentTextView.setTextColor(ContextCompat.getColor(context,R.color.redF22929))
            }else{
                itemStatus.contentTextView.setTextColor(ContextCompat.getColor(context,R.color.black333333))
            }

        }else{
            itemPrice.setHeadContent("退款金额:")
            itemDate.setHeadContent("退款日期:")
            itemStatus.setHeadContent("退款状态:")
            itemType.visibility=View.VISIBLE
            // Refund colours: 3, 5 and 7 are green, 2 and 4 use topic_color, 6, 8 and 9 are red,
            // and any other value is dark gray.
            if (item.status=="3"||item.status=="5"||item.status=="7"){
                itemStatus.contentTextView.setTextColor(ContextCompat.getColor(context,R.color.green0AB764))
            }else if (item.status=="2"||item.status=="4"){
                itemStatus.contentTextView.setTextColor(ContextCompat.getColor(context,R.color.topic_color))
            }else if (item.status=="6"||item.status=="8"||item.status=="9"){
                itemStatus.contentTextView.setTextColor(ContextCompat.getColor(context,R.color.redF22929))
            }else{
                itemStatus.contentTextView.setTextColor(ContextCompat.getColor(context,R.color.black333333))
            }
        }

        itemPrice.contentTextView.typeface= DisplayUtil.getTypefaceDinBold(context)
        // The span is "¥" at 12dp and then item.amount, passed through DateUtil.subZeroAndDot, at
        // 16dp. Both parts are red and the text goes into the price row's content view.
        SpannableWrap.setText("¥").size(DisplayUtil.dp2px(context, 12f),false).textColor(context.resources.getColor(R.color.redE56865)).append(DateUtil.subZeroAndDot(item.amount)).size(
            DisplayUtil.dp2px(context, 16f),false).textColor(context.resources.getColor(R.color.redE56865)).into(itemPrice.contentTextView)
        // Null date, status name and remark are shown as empty text, so a recycled card never
        // keeps the previous entry's values.
        itemDate.setContent(item.businessDate ?: "")
        itemStatus.setContent(item.statusName ?: "")
        itemRemark.setContent(item.remark ?: "")

    }
}
