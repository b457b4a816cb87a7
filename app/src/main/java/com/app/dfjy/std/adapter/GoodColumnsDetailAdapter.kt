/*
 * Fills a grid of goods cards for one column, each card showing a rounded cover image, name,
 * activity label, purchase count and a price whose form depends on the sale type. The outer
 * adapter must call setListener before any card is created, since each holder captures the
 * listener once in initView. bind then records the list so that a tap can map the card's position
 * to a goods id.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.Conts
import com.app.dfjy.std.bean.GoodColumnsBean.GDColumnsData.ColumnsDetail
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.DpPxHelper
import com.app.dfjy.std.utils.SpannableWrap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class GoodColumnsDetailAdapter(val mContext: Context) : RecyclerView.Adapter<GoodColumnsDetailAdapter.DetailHolder>() {
    /**
     * Stays null until a non-empty list arrives; until then getItemCount reports zero.
     */
    var mList: MutableList<ColumnsDetail>? = null
    var mListener: GoodClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailHolder {
        val holder = DetailHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_good, parent, false)
        )
        holder.initView(mList, mListener)
        return holder
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(holder: DetailHolder, position: Int) {
        mList?.let {
            holder.bind(it, position)
        }
    }

    /**
     * An empty list is ignored, so the adapter keeps showing whatever it held before and no
     * refresh happens.
     */
    fun setData(list: MutableList<ColumnsDetail>) {
        if (list.isNotEmpty()) {
            mList = list
            notifyDataSetChanged()
        }
    }

    fun setListener(listener: GoodClickListener) {
        mListener = listener
    }

    class DetailHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val llGoods: RelativeLayout = view.findViewById(R.id.llGoods)
        private val ivCover: ImageView = view.findViewById(R.id.ivCover)
        private val tvGoodsName: TextView = view.findViewById(R.id.tvGoodsName)
        private val tvPrice: TextView = view.findViewById(R.id.tvPrice)
        private val tvActivity: TextView = view.findViewById(R.id.tvActivity)
        private val tvBuyCount: TextView = view.findViewById(R.id.tvBuyCount)
        private var boundList: MutableList<ColumnsDetail>? = null

        fun initView(list: MutableList<ColumnsDetail>?, listener: GoodClickListener?) {
            // Does nothing if tapped before bind has stored a list; the listener is the one held
            // at creation and may be null.
            llGoods.setOnClickListener {
                boundList?.let {
                    // The adapter position at tap time is used to pick the item from the list
                    // last passed to bind.
                    val detail = it[adapterPosition]
                    listener?.onGoodClick(detail.goodsId)
                }
            }
        }

        fun bind(mList: MutableList<ColumnsDetail>, position: Int) {
            boundList = mList
            val detail = mList[position]
            // Corners are rounded by 4dp, converted to pixels for the view's context.
            Glide.with(ivCover.context).load(detail.coverUrl).apply(RequestOptions.bitmapTransform(RoundedCorners(DpPxHelper.dip2px(ivCover.context, 4f)))).into(ivCover)
            // A null name or activity becomes empty text, which clears any value left from a
            // recycled card.
            val goodsName = detail.goodsName ?: ""
            val activityName = detail.activityName ?: ""
            tvGoodsName.text = goodsName
            tvActivity.text = activityName
            tvBuyCount.text = detail.buyCount.toString() + "人购买"
            // For the paid type, the currency sign and the price get separate sizes from dp2px of
            // 14 and 20. Free and encrypted types show fixed labels, and any other value leaves
            // tvPrice with the text from the holder's previous bind.
            when (detail.singleSaleType) {
                Conts.SALE_TYPE_SALE -> {//商品支付
                    SpannableWrap.setText("￥")
                        .size(DisplayUtil.dp2px(tvPrice.context, 14f), false)
                        .append(detail.price)
                        .size(DisplayUtil.dp2px(tvPrice.context, 20f), false)
                        .into(tvPrice)
                }
                Conts.SALE_TYPE_FREE -> {//商品免费
                    tvPrice.text = "免费"
                }
                Conts.SALE_TYPE_ENCRYPTION -> {//商品加密
                    tvPrice.text = "联系客服领取"
                }
            }
        }
    }

    interface GoodClickListener {
        fun onGoodClick(goodId: String)
    }
}
