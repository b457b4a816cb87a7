/*
 * Shows a list of commission orders in a RecyclerView, one row per OrderBean, and fills each row
 * from that bean's fields. The adapter owns the list: setData replaces it and redraws everything,
 * and addData appends to it. Each OrderHolder finds its views once, and bind then sets images,
 * texts, money amounts and the settlement status on every rebind. The status label and the tax
 * button also act as click targets. Those handlers read the text that bind last wrote, so the two
 * methods must agree on the exact strings.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.activity.OrderExtendPayFeesActivity
import com.app.dfjy.std.apiurl.Conts
import com.app.dfjy.std.bean.OrderBean
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.imageview.ShapeableImageView

/**
 * mType and mListener are passed unchanged to every holder's bind; mListener only hears about rows
 * whose settlement failed.
 */
class ExtendMoenyAdapter(val mContext: Context,val mType:Int, var mListener: ItemClickListener) : RecyclerView.Adapter<ExtendMoenyAdapter.OrderHolder>() {
    /**
     * Stays null until setData is called, and the adapter then reports zero items. It holds the
     * caller's own list, not a copy.
     */
    private var mList: MutableList<OrderBean>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_extend_moeny, parent, false)
        return OrderHolder(view)
    }

    /**
     * Does nothing if no list has been set, though getItemCount already returns 0 in that case.
     */
    override fun onBindViewHolder(holder: OrderHolder, position: Int) {
        mList?.let {
            val bean = it[position]
            holder.bind(mType,mContext, bean,mListener)
        }
    }

    override fun getItemCount(): Int {
        if (mList != null) {
            return mList!!.size
        }
        return 0
    }

    /**
     * Replaces the whole list and redraws every row. Later addData calls add to this same list
     * object, so the caller's list grows too.
     */
    fun setData(list: MutableList<OrderBean>) {
        mList = list
        notifyDataSetChanged()
    }

    /**
     * Appends after the current end. With 10 rows and 5 new ones, positions 10 to 14 are announced
     * as inserted. If setData was never called, the new items are dropped without notice.
     */
    fun addData(list: List<OrderBean>) {
        mList?.let {
            val size = it.size
            it.addAll(list)
            notifyItemRangeInserted(size, list.size)
        }
    }

    /**
     * Looks up every child view once when the holder is created, so bind only writes to the cached
     * fields.
     */
    class OrderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlItem: RelativeLayout = itemView.findViewById(R.id.rlItem)
        var tvStatus:TextView = itemView.findViewById(R.id.tv_status)

        var ivVip: ImageView = itemView.findViewById<ImageView>(R.id.ivVip)
        var ivOrder: ShapeableImageView = itemView.findViewById<ShapeableImageView>(R.id.ivOrder)
        var tvOrderName: TextView = itemView.findViewById<TextView>(R.id.tvOrderName)
        var tvVipName: TextView = itemView.findViewById<TextView>(R.id.tvVipName)
        var tvOrderMoney: TextView = itemView.findViewById<TextView>(R.id.tvOrderMoney)
        var tvOption: TextView = itemView.findViewById<TextView>(R.id.tvOption)
        var tvOrderTime: TextView = itemView.findViewById(R.id.tvOrderTime)
        var tvOrderExtendMoney: TextView = itemView.findViewById(R.id.tvOrderExtendMoney)
        var tvOrderExtendTax: TextView = itemView.findViewById(R.id.tvOrderExtendTax)
        var tvOrderExtendMoneyHead: TextView = itemView.findViewById(R.id.tvOrderExtendMoneyHead)
        var tvOrderInfo: TextView = itemView.findViewById(R.id.tvOrderInfo)
        /**
         * Every view that some branch changes is reset or set again here, because RecyclerView
         * reuses holders for other orders.
         */
        fun bind(type:Int,context: Context, bean: OrderBean,mListener: ItemClickListener) {
            bean.coverUrl?.let {
                Glide.with(context).load(it).into(ivOrder)
            }
            // The avatar is cropped to a circle at 26dp square, and the error image is used if
            // loading fails. If profilePicture is null no load starts, so the previous row's image
            // can stay.
            bean.profilePicture?.let {
                Glide.with(context).load(it)
                    .error(R.mipmap.pic_defen)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .override(DisplayUtil.dp2px(context, 26f), DisplayUtil.dp2px(context, 26f))
                    .into(ivVip)
            }
            tvOrderName.text = (bean.goodsName?:"")
            tvVipName.text = (bean.nickName?:"")
            tvOrderTime.text = (bean.payTime?:"")
            tvOrderInfo.text = "奖励比例:${bean.incomeRate?:""}"
            // Resets the money heading on each bind; only unsettled orders (settlementStatus "1")
            // switch it to the other wording below.
            tvOrderExtendMoneyHead.text = "获得佣金:"
            // Option-type sales show the chosen spec name, and all other sales show the introduce
            // text instead.
            if(bean.singleSaleType == Conts.SALE_TYPE_OPTION) {
                tvOption.text = (bean.specsName?:"")
            }else{
                tvOption.text = (bean.introduce?:"")
            }

            // The currency sign and the amount get separate sizes, 8dp and 12dp here and 10dp and
            // 16dp for the commission below. A null amount is shown as "0".
            SpannableWrap.setText(("¥ "))
                .size(DisplayUtil.dp2px(context, 8f), false)
                .append(DateUtil.subZeroAndDot(bean.payAmount?:"0"))
                .size(DisplayUtil.dp2px(context, 12f), false).into(tvOrderMoney)
            SpannableWrap.setText(("¥ "))
                .size(DisplayUtil.dp2px(context, 10f), false)
                .append(DateUtil.subZeroAndDot(bean.afterTaxAmount?:"0"))
                .size(DisplayUtil.dp2px(context, 16f), false).into(tvOrderExtendMoney)

            // payStatus "2" shows the settlement status and hides the tax button. payStatus "3"
            // shows a full refund and may show the button, and any other value clears both.
            if(bean.payStatus == "2") {
                //佣金退回
                tvOrderExtendTax.visibility = View.GONE
                //订单状态1：未结算 2：结算中 3：已结算  4已退款 5：已取消 6结算失败 7另外结算
                (bean.settlementStatus ?: "").let{
                    if(it == "1") {
                        tvStatus.text = "未结算"
                        tvStatus.setTextColor(ContextCompat.getColor(context,R.color.redF22929))
                        tvOrderExtendMoneyHead.text = "可获佣金:"
                        // Each branch clears the left drawable, because only the "结算失败" branch
                        // sets a note icon and a reused row would otherwise keep it.
                        tvStatus.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                    }else if(it == "2"){
                        tvStatus.text = "结算中"
                        tvStatus.setTextColor(ContextCompat.getColor(context,R.color.redF22929))
                        tvStatus.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                    }else if(it == "3"){
                        tvStatus.text = "已结算"
                        tvStatus.setTextColor(ContextCompat.getColor(context,R.color.green0AB764))
                        tvStatus.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                    }else if(it == "4"){
                        tvStatus.text = "已退款"
                        tvStatus.setTextColor(ContextCompat.getColor(context,R.color.green0AB764))
                        tvStatus.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                    }else if(it == "5"){
                        tvStatus.text = "已取消"
                        tvStatus.setTextColor(ContextCompat.getColor(context,R.color.redF22929))
                        tvStatus.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                    }else if(it == "6"){
                        tvStatus.text = "结算失败"
                        tvStatus.setTextColor(ContextCompat.getColor(context,R.color.redF22929))
                        tvStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_me_extend_note,0,0,0)
                    }else if(it == "7"){
                        tvStatus.text = "另外结算"
                        tvStatus.setTextColor(ContextCompat.getColor(context,R.color.yellowF3890C))
                        tvStatus.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                    }else{
                        // An unknown or null settlementStatus shows an empty label and keeps the
                        // last text color.
                        tvStatus.text = ""
                        tvStatus.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                    }
                }
            } else if(bean.payStatus == "3"){//退款
                // In a refund, the button's label depends on settlementStatus. "4" gives a gray
                // "佣金已退" label, "3" gives the clickable "佣金退回" label, and any other value hides
                // the button.
                tvStatus.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                tvStatus.text = "全额退款"
                tvStatus.setTextColor(ContextCompat.getColor(context,R.color.yellowF3890C))
                (bean.settlementStatus ?: "").let{
                    if(it == "4") {
                        tvOrderExtendTax.text = "佣金已退"
                        tvOrderExtendTax.setTextColor(ContextCompat.getColor(context,R.color.gray979797))
                        tvOrderExtendTax.setBackgroundResource(R.drawable.tv_r20_gary_white)
                        tvOrderExtendTax.visibility = View.VISIBLE
                    }else if(it == "3"){
                        tvOrderExtendTax.text = "佣金退回"
                        tvOrderExtendTax.setTextColor(ContextCompat.getColor(context,R.color.white))
                        tvOrderExtendTax.setBackgroundResource(R.drawable.tv_r20_topic)
                        tvOrderExtendTax.visibility = View.VISIBLE
                    }else{
                        tvOrderExtendTax.visibility = View.GONE
                    }
                }
            }else{
                // Any other payStatus clears the status text and icon and hides the tax button, so
                // a reused holder shows no other order's button.
                tvStatus.text = ""
                tvStatus.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                tvOrderExtendTax.visibility = View.GONE
            }

            (bean.incomeType ?: "").let {
                if(it == "2"){
                    // incomeType "2" puts one icon to the right of the nickname. Any other value,
                    // including null, uses the other icon.
                    tvVipName.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_extend_tgy,0)
                }else{
                    tvVipName.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_extend_kh,0)
                }
            }

            // The handler is set again on each bind and captures this bean. It opens the fee
            // payment screen only while the button reads "佣金退回", which happens only for payStatus
            // "3" with settlementStatus "3". Null ids are sent as "" and a null amount as "0".
            tvOrderExtendTax.click {
                if(tvOrderExtendTax.text.toString() == "佣金退回") {
                    OrderExtendPayFeesActivity.start(
                        context,
                        bean.commissionId ?: "",
                        bean.orderPayId ?: "",
                        bean.afterTaxAmount ?: "0"
                    )
                }
            }

            // The listener fires only while the label reads "结算失败", which is set only for
            // payStatus "2" with settlementStatus "6". Null fields are passed as empty strings.
            tvStatus.click {
                if(tvStatus.text.toString() == "结算失败") {
                    mListener.onClick(bean.isUserVerif ?: "",bean.errDesc ?: "")
                }
            }
        }
    }

    /**
     * Implemented by the screen that owns the adapter to handle a tap on a failed settlement. It
     * gets the bean's isUserVerif and errDesc values.
     */
    interface  ItemClickListener{
        fun onClick(isUserVerif:String,errDesc:String)
    }
}
