/*
 * Lists the position codes for a dialog as rows and reports the row the user picks. The host fills
 * mList through setData or addData. onBindViewHolder passes the list to CouponHolder.bind, which
 * draws each row by its own position. onCreateViewHolder gives each row a click handler that reads
 * the clicked record back out of mList. When mPostProtection is 1, the click is refused with a
 * toast for any record whose applicants have reached its recruit number; otherwise the record goes
 * to the ChangeListener.
 */
package com.app.dfjy.std.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.OrderCodesBean
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.google.android.material.imageview.ShapeableImageView

/**
 * Description: 岗位编码dialog 列表 Adapter
 */
class DialogOrderCodeItemAdapter(
    context: Context,
    bean: OrderCodesBean.Data.Records?,
    postProtection: Int,
    mChangeListener: ChangeListener

) :
    RecyclerView.Adapter<DialogOrderCodeItemAdapter.CouponHolder>() {
    /**
     * Holds the records shown. setData stores the caller's list object itself, so later addData
     * calls append to that same list.
     */
    var mList: MutableList<OrderCodesBean.Data.Records> = ArrayList()
    val mContext: Context = context
    val mBean: OrderCodesBean.Data.Records? = bean
    /**
     * Only the value 1 turns on the full-position check in the row click; any other value lets
     * every row through.
     */
    val mPostProtection: Int = postProtection
    val mParamChangeListener: ChangeListener = mChangeListener


    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: MutableList<OrderCodesBean.Data.Records>) {
        mList = list
        notifyDataSetChanged()
    }

    /**
     * Appends in place and notifies only the new range. For example, 10 rows plus 5 new ones
     * inserts positions 10 to 14 without rebinding the first 10.
     */
    fun addData(list: MutableList<OrderCodesBean.Data.Records>) {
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
        val mTvNameCode: TextView = view.findViewById(R.id.tv_name_code)
        val mCheckCommit: ImageView = view.findViewById(R.id.check_commit)
        val viewDesign = view.findViewById<View>(R.id.view_design)
        val ivUser: ShapeableImageView = view.findViewById(R.id.ivUser)
        val tvIntroduce: TextView = view.findViewById(R.id.tvIntroduce)

        @SuppressLint("SetTextI18n", "NotifyDataSetChanged", "UseCompatTextViewDrawableApis")

        fun bind(
            mBean: OrderCodesBean.Data.Records?,
            list: MutableList<OrderCodesBean.Data.Records>,
            mContext: Context
        ) {
            // Hides the divider under the last row only, so the list ends without a trailing line.
            if (position == list.size - 1) {
                viewDesign.visibility = View.GONE
            } else {
                viewDesign.visibility = View.VISIBLE
            }
            mTvNameCode.text = list[position].positionName
            mTvName.typeface = DisplayUtil.getTypefaceDinMedium(mTvName.context)
            // Shows positionCode followed by the recruit number in brackets, at 14dp converted to
            // pixels. For example, code A01 with 3 gives A01【招 3 人】.
            SpannableWrap.setText(
                list[position].positionCode + "【招 " + list[position].recruitNumber + " 人】"
            ).size(DisplayUtil.dp2px(mContext, 14f), false)
                .textColor(mContext.resources.getColor(R.color.black333333))
                .into(mTvName)

        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DialogOrderCodeItemAdapter.CouponHolder {
        val item = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_order_code_dialog, parent, false)
        val viewHolder = CouponHolder(item)
        // The listener is set once per holder, so it reads the holder's current adapter position
        // at click time rather than the position the holder was created for.
        click(viewHolder.rl_questions) {
            val currentPosition = viewHolder.bindingAdapterPosition
            // With protection on, a position whose applicants reach the recruit number can't be picked
            if (mPostProtection == 1) {
                // Missing counts become 0 before the comparison. So 5 applicants of 5 is refused,
                // 4 of 5 passes, and a record with both counts missing is also refused.
                if (mList[currentPosition]?.applicantsNumber?.toInt() ?: 0 >= mList[currentPosition]?.recruitNumber?.toInt() ?: 0) {
                    ToastHelper.show("该岗位已被对手报名了，请联系客服沟通协调")
                    return@click
                }
            }
            mParamChangeListener.Change(mList[currentPosition])
        }
        return viewHolder
    }


    override fun onBindViewHolder(holder: CouponHolder, position: Int) {
        holder.bind(mBean, mList, mContext)
    }

    /**
     * Receives the record of a clicked row that passed the protection check.
     */
    interface ChangeListener {
        fun Change(bean: OrderCodesBean.Data.Records)
    }

}
