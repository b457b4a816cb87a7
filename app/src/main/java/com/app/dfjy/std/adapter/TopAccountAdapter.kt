/*
 * Lists GongSheBean entries as selectable labels, each showing provinceName, else accountName,
 * else empty text. The highlighted row is mSelPosition when that is zero or more. Otherwise a row
 * is highlighted when its province and account ids match the values read through SPUtil. A click
 * on a different row records it in mSelPosition and reports it through OnProvinceClickListener.
 */
package com.app.dfjy.std.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.GongSheBean
import com.app.dfjy.std.utils.CommonUtil
import com.app.dfjy.std.utils.SPUtil

class TopAccountAdapter(
    selPosition: Int,
    gongSheBeanList: List<GongSheBean>
) : RecyclerView.Adapter<TopAccountAdapter.TopAccountHolder>() {

    /**
     * A negative value means no explicit choice yet, so onBindViewHolder falls back to the stored
     * ids.
     */
    private var mSelPosition = selPosition
    private val mList: List<GongSheBean> = gongSheBeanList

    interface OnProvinceClickListener {
        fun onProvinceClick(position: Int)
    }

    private var mListener: OnProvinceClickListener?=null
    fun setProvinceListener(listener: OnProvinceClickListener){
        this.mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopAccountHolder {
        val view = (LayoutInflater.from(parent.context)
            .inflate(R.layout.item_account_dialog, parent, false))
        val holder = TopAccountHolder(view)
        // Clicking the row that is already selected does nothing. The adapter does not rebind any
        // rows here.
        holder.consTopAccount.setOnClickListener {
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition!=mSelPosition){
                mSelPosition = adapterPosition
                mListener?.onProvinceClick(adapterPosition)
            }
        }

        return holder
    }

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: TopAccountHolder, position: Int) {
        val bean = mList[position]
        holder.textView.text = bean.provinceName ?: bean.accountName ?: ""
        // Example: with mSelPosition 2, only row 2 is selected. With -1, every row whose
        // bizProvinceId and accountId both equal the stored course ids is selected, which can be
        // more than one row.
        if (mSelPosition>=0){
            holder.textView.isSelected = position==mSelPosition
        }else{
            holder.textView.isSelected = (bean.bizProvinceId== SPUtil.getCourseProvinceId()
                    && bean.accountId==SPUtil.getCourseAccoutId())
        }

        val provinceName = bean.provinceName ?: bean.accountName ?: ""
        // Labels longer than four characters shrink to 10sp on phones but stay 14sp on tablets; a
        // five-character name on a phone gets 10. Every branch sets a size, so a recycled view
        // never keeps an earlier row's size.
        if (provinceName.length > 4) {
            if (CommonUtil.isTablet(holder.textView.context)){
                holder.textView.setTextSize(14F)
            }else{
                holder.textView.setTextSize(10F)
            }
        }else{
            holder.textView.setTextSize(14F)
        }

    }

    class TopAccountHolder(view: View): RecyclerView.ViewHolder(view){


        val consTopAccount: ConstraintLayout = view.findViewById(R.id.cons_account_province)
        val textView: TextView = view.findViewById(R.id.tv_province)

        /**
         * Binds the click to the position passed in at call time instead of
         * bindingAdapterPosition, replacing the click listener set in onCreateViewHolder.
         */
        fun init(listener: OnProvinceClickListener?,position: Int) {
            consTopAccount.setOnClickListener {
                listener?.onProvinceClick(position)
            }
        }

    }

}
