/*
 * Renders coupon records as cards in a RecyclerView, styled by one status code, mType, that
 * applies to the whole list. The list starts null and nothing shows until setData supplies it;
 * addData then appends further records to that same list. Each holder shows the price as a
 * currency sign plus the amount, sized by the amount's length. It also sizes the title by its
 * length and shows a validity range with slashes in the dates. Background, colors and click
 * handling then follow the status. Only statuses 0 and 3 get a click action, which either opens
 * ProjectGoodMoreActivity or hands the record to the listener.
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
import com.app.dfjy.std.activity.ProjectGoodMoreActivity
import com.app.dfjy.std.bean.CouponBean
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.SpannableWrap

class CouponAdapter(
    val mContext: Context,
    val mType: Int,
    var mListener: onClickUseful
) :
    RecyclerView.Adapter<CouponAdapter.CouponHolder>() {

    /**
     * Holds the very list passed to setData, so the addAll in addData also grows the caller's
     * list.
     */
    private var mList: MutableList<CouponBean.Data.Records>? = null

    interface onClickUseful {
        fun onUseful(bean: CouponBean.Data.Records)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_coupon, parent, false)
        return CouponHolder(view)
    }

    override fun getItemCount(): Int {
        return if (mList == null) 0 else mList!!.size
    }

    override fun onBindViewHolder(holder: CouponHolder, position: Int) {
        if (mList != null) {
            val bean = mList!![position]
            holder.bind(mType, mContext, bean, mListener)
        }
    }

    fun setData(list: MutableList<CouponBean.Data.Records>) {
        mList = list
        notifyDataSetChanged()
    }

    /**
     * Does nothing until setData has been called. Otherwise it appends the records and announces
     * only the new range: with 10 existing and 5 new records, positions 10 through 14 are
     * inserted.
     */
    fun addData(list: List<CouponBean.Data.Records>) {
        if (mList != null) {
            val size = mList!!.size
            mList!!.addAll(list)
            notifyItemRangeInserted(size, list.size)
        }
    }

    class CouponHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rlCoupon: RelativeLayout = view.findViewById(R.id.rl_coupon)
        val ivCouponBg: ImageView = view.findViewById(R.id.iv_coupon_bg)
        val tvCouponPrice: TextView = view.findViewById(R.id.tv_coupon_price)
        val tvCouponTitle: TextView = view.findViewById(R.id.tv_coupon_title)
        val tvCouponDate: TextView = view.findViewById(R.id.tv_coupon_date)
        val ivCouponRight: ImageView = view.findViewById(R.id.iv_coupon_right)
        val vRight2: View = view.findViewById(R.id.v_right2)
        fun bind(
            type: Int,
            context: Context,
            bean: CouponBean.Data.Records,
            mListener: onClickUseful
        ) {
            tvCouponPrice.typeface = DisplayUtil.getTypefaceDinBold(context)
            tvCouponTitle.typeface = DisplayUtil.getTypefaceDinMedium(context)
            tvCouponDate.typeface = DisplayUtil.getTypefaceDinMedium(context)

            // The currency sign stays at size 18 while the amount's size shrinks with its length
            // through getSizeType. A null amount shows as 0.
            SpannableWrap.setText("¥")
                .textColor(ContextCompat.getColor(context, R.color.redE2403E))
                .size(18, true)
                .append(bean.discountAmount ?: "0")
                .textColor(ContextCompat.getColor(context, R.color.redE2403E))
                .size(getSizeType(bean.discountAmount ?: "0"), true)
                .into(tvCouponPrice)

            tvCouponTitle.text = bean.discountName ?: ""
            tvCouponTitle.textSize = getSizeName(bean.discountName ?: "")
            val start = bean.effectiveDate ?: ""
            val end = bean.expirationDate ?: ""
            // Dashes in both dates become slashes. A null date leaves that side of the range
            // empty.
            tvCouponDate.text = "有效期:${start.replace("-", "/")}-${end.replace("-", "/")}"
            when (type) {
                0, 3 -> {//可用
                    ivCouponBg.visibility = View.GONE
                    tvCouponDate.setTextColor(ContextCompat.getColor(context, R.color.orangeF6D3A0))
                    ivCouponRight.setBackgroundResource(R.mipmap.coupon_right_useful)
                    vRight2.visibility = View.GONE
                    // mType is fixed for the whole adapter, so rows with status 1 or 2 never
                    // receive a click action from this method.
                    rlCoupon.click {
                        when (type) {
                            0 -> {
                                // A null fitAll counts as 0. In status 0, that opens the goods
                                // list for this discountId; any other fitAll value, and every tap
                                // in status 3, goes to the listener instead.
                                if (bean.fitAll ?: 0 == 0) {
                                    ProjectGoodMoreActivity.start(
                                        context,
                                        bean.discountId ?: "",
                                        "优惠券",
                                        "1",
                                        1
                                    )
                                } else
                                    mListener.onUseful(bean)
                            }

                            else -> mListener.onUseful(bean)
                        }
                    }
                }

                1 -> {//已使用
                    ivCouponBg.visibility = View.VISIBLE
                    tvCouponDate.setTextColor(ContextCompat.getColor(context, R.color.orangeFFF3E2))
                    ivCouponRight.setBackgroundResource(R.mipmap.coupon_right_use)
                    vRight2.visibility = View.INVISIBLE
                }

                2 -> {//失效
                    ivCouponBg.visibility = View.VISIBLE
                    tvCouponDate.setTextColor(ContextCompat.getColor(context, R.color.orangeFFF3E2))
                    ivCouponRight.setBackgroundResource(R.mipmap.coupon_right_invalid)
                    vRight2.visibility = View.INVISIBLE
                }
            }
        }

        /**
         * Maps the amount's character count to a text size. One or two characters get 46, the size
         * then falls step by step to 24 at eight characters, and empty or longer strings get 20.
         * For example, "100" has three characters and gets 42.
         */
        fun getSizeType(discountAmount: String): Int {
            return when {
                discountAmount.length == 1 -> 46
                discountAmount.length == 2 -> 46
                discountAmount.length == 3 -> 42
                discountAmount.length == 4 -> 40
                discountAmount.length == 5 -> 36
                discountAmount.length == 6 -> 32
                discountAmount.length == 7 -> 28
                discountAmount.length == 8 -> 24
                else -> 20
            }
        }

        /**
         * Title size shrinks as the name grows: up to 8 characters gives 16, 9–10 gives 14, 11–12
         * gives 12, and anything longer gives 10. An empty name gets 16.
         */
        fun getSizeName(discountName: String): Float {
            return when {
                discountName.length <= 8 -> 16f
                discountName.length in 9..10 -> 14f
                discountName.length in 11..12 -> 12f
                else -> 10f
            }
        }
    }

}
