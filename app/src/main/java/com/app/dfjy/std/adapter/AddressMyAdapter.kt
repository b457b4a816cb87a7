/*
 * Shows a list of addresses with name, phone, full address text and a default marker, and reports
 * taps back to one listener. The adapter holds the list and a shared flag that decides whether
 * each row's option area is shown. Each bind copies that flag and the row position into the holder
 * and attaches fresh click handlers. Every handler calls the listener with the tapped bean, its
 * position and an integer flag that says which part of the row was touched.
 */
package com.app.dfjy.std.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.AddressBean
import com.app.dfjy.std.utils.click

/*
* 地址管理
* */
class AddressMyAdapter(mBeanList: MutableList<AddressBean>, listener: OnAddressClickListener) :
    RecyclerView.Adapter<AddressMyAdapter.TopAccountHolder>() {
    /**
     * Holds the very list object passed to the constructor or to setData, so appending through
     * addData also grows the caller's list.
     */
    private var mList: MutableList<AddressBean>
    private var mListener: OnAddressClickListener
    /**
     * Shared by every row: when true, each bound row shows its option area.
     */
    private var isShow = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopAccountHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_myaddress, parent, false)
        val topAccountHolder = TopAccountHolder(view)

        return topAccountHolder
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: TopAccountHolder, position: Int) {
        val item = mList[position]
        // The listener is handed to the holder on each bind, so handlers always report to the
        // current listener.
        holder.bind(item, isShow, position, mListener)
    }

    /**
     * Replaces the list reference and redraws every row, since the old and new contents may differ
     * anywhere.
     */
    fun setData(list: MutableList<AddressBean>) {
        mList = list
        notifyDataSetChanged()
    }

    /**
     * New items go at the end, so only the range starting at the old size is announced; rows
     * already bound keep correct positions.
     */
    fun addData(list: List<AddressBean>) {
        mList.let {
            val size = it.size
            it.addAll(list)
            notifyItemRangeInserted(size, list.size)
        }
    }

    /**
     * The flag is 0 for the delete icon, 1 for the modify icon, 2 for the mTvAddressM view and 3
     * for the whole row.
     */
    interface OnAddressClickListener {
        fun onClick(mAddressBean: AddressBean, position: Int, falg: Int)
    }

    class TopAccountHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mTvAddressTitle: TextView = view.findViewById(R.id.tv_address_title)
        val mTvAddressPhone: TextView = view.findViewById(R.id.tv_address_phone)
        val mTvAddressContent: TextView = view.findViewById(R.id.tv_address_content)
        val mTvAddressM: TextView = view.findViewById(R.id.tv_address_m)
        val mImgDefaultAddress: ImageView = view.findViewById(R.id.img_default_address)
        val mRlOption: RelativeLayout = view.findViewById(R.id.rl_option)
        val mTvAddressDelete: ImageView = view.findViewById(R.id.tv_address_delete)
        val mTvAddressModify: ImageView = view.findViewById(R.id.tv_address_modify)
        val mLlItem: LinearLayout = view.findViewById(R.id.ll_item)
        fun bind(bean: AddressBean, isShow: Boolean, position: Int, mListener: OnAddressClickListener?) {
            mTvAddressTitle.text = bean.name ?: ""
            mTvAddressPhone.text = bean.tel ?: ""
            // The parts are joined without separators and a null part counts as empty, so province
            // "A", city null, township "B" and address "C" give "ABC".
            mTvAddressContent.text = (bean.province ?: "") + (bean.city ?: "") + (bean.township ?: "") + (bean.address ?: "")
            if (bean.isDefault) {
                mImgDefaultAddress.visibility = View.VISIBLE
                mTvAddressM.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_checked, 0, 0, 0)
            } else {
                mImgDefaultAddress.visibility = View.GONE
                mTvAddressM.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_unchecked, 0, 0, 0)
            }
            if (isShow) {
                mRlOption.visibility = View.VISIBLE
            } else {
                mRlOption.visibility = View.GONE

            }
            // Handlers are set again on every bind, so a recycled view reports the bean and
            // position of its current row, not an earlier one.
            mTvAddressDelete.click {
                mListener?.onClick(bean, position, 0)
            }
            mTvAddressModify.click {
                mListener?.onClick(bean, position, 1)
            }
            mLlItem.click {
                mListener?.onClick(bean, position, 3)
            }
            mTvAddressM.setOnClickListener {
                mListener?.onClick(bean, position, 2)
            }


        }

    }

    /**
     * Only stores the flag; rows already on screen change only after the caller triggers a rebind,
     * for example with notifyDataSetChanged.
     */
    fun setShowFlag(show: Boolean) {
        isShow = show
    }

    /**
     * Runs after the property declarations and assigns the two non-null fields from the
     * constructor arguments.
     */
    init {
        mList = mBeanList
        mListener = listener
    }
}
