/*
 * Lists customers in a dialog as rows with radio marks and reports the row the user taps. The host
 * fills mList through setData or addData. bind marks as checked the row whose nickName equals the
 * name given to the constructor. The click handler set up in onCreateViewHolder passes the tapped
 * record to the ChangeListener. The adapter never changes that name itself, so a tap reports the
 * record but does not move the checked mark.
 */
package com.app.dfjy.std.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.utils.click

/**
 * Description: 客户dialog 列表 Adapter
 */
class DialogOrderCustomerItemAdapter(
    context: Context,
    bean: String?,
    mChangeListener: ChangeListener
) :
    RecyclerView.Adapter<DialogOrderCustomerItemAdapter.CouponHolder>() {
    /**
     * Holds the rows shown. setData stores the caller's list object itself, so addData appends to
     * that same list.
     */
    var mList: MutableList<QUsersBean.QUsersData> = ArrayList()
    val mContext: Context = context
    /**
     * Name of the customer to show as selected; null or empty leaves every row unchecked.
     */
    val mBean: String? = bean
    val mParamChangeListener: ChangeListener = mChangeListener


    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: MutableList<QUsersBean.QUsersData>) {
        mList = list
        notifyDataSetChanged()
    }

    /**
     * Appends in place and notifies only the new range. For example, 8 rows plus 2 new ones
     * inserts positions 8 and 9.
     */
    fun addData(list: MutableList<QUsersBean.QUsersData>) {
        mList.let {
            val positionStart = it.size
            it.addAll(list)
            notifyItemRangeInserted(positionStart, list.size)
        }
    }


    override fun getItemCount(): Int {
        return mList.size
    }

    class CouponHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val rl_questions: RelativeLayout = view.findViewById(R.id.rl_questions)
        val mTvName: TextView = view.findViewById(R.id.tv_name)
        val mCheckCommit: ImageView = view.findViewById(R.id.check_commit)
        val viewDesign = view.findViewById<View>(R.id.view_design)
        @SuppressLint("SetTextI18n", "NotifyDataSetChanged", "UseCompatTextViewDrawableApis")

        fun bind(
            mBean: String?,
            list: MutableList<QUsersBean.QUsersData>,
            mContext: Context
        ) {
            // Hides the divider under the last row only.
            if (position == list.size - 1) {
                viewDesign.visibility = View.GONE
            } else {
                viewDesign.visibility = View.VISIBLE
            }
            // Every branch sets both the radio image and the text color. Recycled holders keep
            // whatever a previous row left, so a checked mark reused for another customer would
            // otherwise stay.
            if (!TextUtils.isEmpty(mBean)) {
                // Compares the whole nickname exactly. A null nickName is treated as empty, which
                // cannot match here because mBean is non-empty in this branch.
                if (mBean.toString().equals(list[position]?.nickName ?: "")) {
                    mCheckCommit.setImageResource(R.drawable.radio_checked)
                    mTvName.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.topic_color
                        )
                    )
                } else {
                    mCheckCommit.setImageResource(R.drawable.radio_unchecked)
                    mTvName.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.black333333
                        )
                    )
                }
            } else {
                mCheckCommit.setImageResource(R.drawable.radio_unchecked)
                mTvName.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.black333333
                    )
                )
            }

                // A null nickName shows as an empty row label.
                mTvName.text = list[position]?.nickName ?: ""

        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DialogOrderCustomerItemAdapter.CouponHolder {
        val item = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_order_customer_dialog, parent, false)
        val viewHolder = CouponHolder(item)
        // Looks up the record by the holder's position at click time, so a row that has moved
        // still reports the record it now shows.
        click(viewHolder.rl_questions) {
            val currentPosition = viewHolder.bindingAdapterPosition
            mParamChangeListener.Change(mList[currentPosition])
        }
        return viewHolder
    }


    override fun onBindViewHolder(holder: CouponHolder, position: Int) {
        holder.bind(mBean, mList, mContext)
    }

    /**
     * Receives each tapped customer record; no selection rule is applied before the call.
     */
    interface ChangeListener {
        fun Change(bean: QUsersBean.QUsersData)
    }

}
