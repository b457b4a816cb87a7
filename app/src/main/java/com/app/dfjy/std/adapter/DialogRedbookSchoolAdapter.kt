/*
 * Shows account names from GongSheBean items as rows in a list, with an optional per-row check
 * mark. In multi-select mode (mOneCheck false), a click toggles the bean's own accountCode between
 * "1" and empty, so the checked state lives in the data rather than the view, and bind reads it
 * back to show or hide img_check. Every click, in either mode, passes the clicked bean to the
 * ChangeListener. setData swaps in a new list and redraws every row.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.GongSheBean
import com.app.dfjy.std.utils.LogHelper

import java.util.ArrayList

class DialogRedbookSchoolAdapter : RecyclerView.Adapter<DialogRedbookSchoolAdapter.CouponHolder> {
    val mContext: Context

    /**
     * Replaced wholesale by setData; clicks write into these same bean objects, so the caller's
     * list sees the check state.
     */
    var mList: List<GongSheBean> = ArrayList()
    /**
     * When true, clicks only report the bean and the adapter never touches accountCode or
     * img_check.
     */
    private var mOneCheck = false

    interface ChangeListener {
        fun Change(bean: GongSheBean?)
    }

    val mParamChangeListener: ChangeListener?

    constructor(context: Context, oneCheck: Boolean, mChangeListener: ChangeListener) {
        this.mContext = context
        mParamChangeListener = mChangeListener
        mOneCheck = oneCheck
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_questions_user_rebbook, parent, false)
        val holder = CouponHolder(v)
        // The listener is attached once per holder, and the row is looked up when the click
        // happens, so a recycled holder reports the bean it currently shows.
        holder.rl_questions.setOnClickListener {
            val mData = mList[holder.bindingAdapterPosition]
            // In multi-select mode a non-empty account code marks the item as checked
            if (!mOneCheck){
                if (TextUtils.isEmpty(mData.accountCode)){
                    // Any non-empty value counts as checked, both here and in bind.
                    mData.accountCode = "1"
                    holder.img_check.visibility = View.VISIBLE
                }else{
                    mData.accountCode = ""
                    holder.img_check.visibility = View.GONE
                }
            }
            // The callback runs after the toggle, so the listener sees the updated accountCode.
            if (mParamChangeListener != null) {
                mParamChangeListener.Change(mData)
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    fun setData(list: List<GongSheBean>) {
        mList = list
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CouponHolder, position: Int) {
        // The whole list is passed because the holder finds its own row from its position.
        holder.bind(mList, mContext, mOneCheck)
    }

    class CouponHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val rl_questions: RelativeLayout
        val mTvName: TextView
        val viewDesign: View
        val img_check: ImageView

        init {
            rl_questions = itemView.findViewById(R.id.rl_questions)
            mTvName = itemView.findViewById(R.id.tv_name)
            img_check = itemView.findViewById(R.id.img_check)
            viewDesign = itemView.findViewById(R.id.view_design)
        }

        fun bind(
            list: List<GongSheBean>,
            mContext: Context,
            mOneCheck: Boolean,
        ) {
            // The divider is hidden only under the last row: with 3 items, position 2 hides it and
            // positions 0 and 1 show it.
            if (getPosition() == list.size - 1) {
                viewDesign.visibility = View.GONE
            } else {
                viewDesign.visibility = View.VISIBLE
            }
            mTvName.text = list[getPosition()]?.accountName
            // In single-select mode img_check is left as inflated.
            if (!mOneCheck){
                val itemCode = list[getPosition()]?.accountCode ?: ""
                LogHelper.d("CouponHolder  itemCode = $itemCode")
                if (TextUtils.isEmpty(list[getPosition()]?.accountCode ?: "")){
                    img_check.visibility = View.GONE
                }else{
                    img_check.visibility = View.VISIBLE
                }
            }
        }
    }

}
