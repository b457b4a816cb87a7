/*
 * Shows position-code records in a selectable list, highlighting the row whose code and name match
 * the current selection and marking the search text inside each name. Callers supply rows through
 * setData or addData and set the selection through setBean. A tap passes the chosen record to
 * ChangeListener. When post protection is 1, a tap on a row whose applicants already reach the
 * recruit count shows a toast instead.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.OrderCodesBean
import com.app.dfjy.std.utils.CommonUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click

class DialogPostCodeAdapter(
    context: Context,
    bean: String,
    nameCode: String,
    postProtection: Int,
    mChangeListener: ChangeListener,
) :
    RecyclerView.Adapter<DialogPostCodeAdapter.CouponHolder>() {

    var mList: MutableList<OrderCodesBean.Data.Records> = mutableListOf()
    val mContext = context
    /**
     * The selected position code. Together with mNameCode, it decides which row is drawn as
     * chosen.
     */
    var mBean = bean
    var mNameCode = nameCode
    /**
     * A value of 1 turns on the full-post check in the click handler. Any other value skips that
     * check.
     */
    val mPostProtection = postProtection
    var mContent = "" //搜索内容
    val mParamChangeListener = mChangeListener


    interface ChangeListener {
        fun Change(bean: OrderCodesBean.Data.Records)
    }

    /**
     * Replaces the selection and redraws every row, because the previously highlighted row may be
     * anywhere in the list.
     */
    fun setBean(bean: String, nameCode: String) {
        mBean = bean
        mNameCode = nameCode
        notifyDataSetChanged()
    }
    fun getBean(): String {
        return mBean
    }

    /**
     * The value is only stored here and is read when rows are next bound.
     */
    fun setContent(content: String) {
        mContent = content
    }

    fun setData(list: MutableList<OrderCodesBean.Data.Records>) {
        mList = list
        notifyDataSetChanged()
    }

    /**
     * Appends a page and announces only the new range. For example, 10 existing rows plus 5 new
     * ones reports an insert at positions 10 to 14.
     */
    fun addData(list: MutableList<OrderCodesBean.Data.Records>) {
        val beforeSize = mList.size
        mList.addAll(list)
        notifyItemRangeInserted(beforeSize, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_post_code, parent, false)
        val holder = CouponHolder(view)
        holder.rl_questions.click {
            // The position is read at tap time rather than at creation, because holders are reused
            // for different rows.
            val position = holder.bindingAdapterPosition
            //岗位保护
            if(mPostProtection == 1){
                val  applicantsNumber = mList[position]?.applicantsNumber?.toInt()?:0
                val  recruitNumber = mList[position]?.recruitNumber?:"0"
                // Example: 5 applicants and a recruitNumber of "5" gives 5 >= 5, so the toast
                // shows and the listener is not called.
                if((applicantsNumber >= recruitNumber.toInt())){
                    ToastHelper.show("该岗位已被对手报名了，请联系客服沟通协调")
                    return@click
                }
            }
            // The listener receives the record itself. The adapter does not change its selection
            // here; a new selection arrives through setBean.
            mParamChangeListener.Change(mList[position])
        }
        return holder
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: CouponHolder, position: Int) {
        holder.bind(mBean, mList, mContext, mNameCode, mContent)
    }

    class CouponHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rl_questions: RelativeLayout = view.findViewById(R.id.rl_questions)
        val mTvName: TextView = view.findViewById(R.id.tv_name)
        val mTvNameCode: TextView = view.findViewById(R.id.tv_name_code)
        val mCheckCommit: ImageView = view.findViewById(R.id.check_commit)
        /**
         * Picks the record using the holder's own position property. getOrNull keeps an
         * out-of-range index from throwing.
         */
        fun bind(
            mBean: String,
            list: MutableList<OrderCodesBean.Data.Records>,
            mContext: Context,
            mNameCode: String,
            mContent: String
        ) {
            val code = list.getOrNull(position)?.positionCode ?: "null"
            // Both code and name must match, so two records that share a code but differ in name
            // are not both highlighted.
            if (mBean == code && mNameCode == list.getOrNull(position)?.positionName ?: "null") {
                rl_questions.setBackgroundResource(R.drawable.bg_r6_post)
                mCheckCommit.setImageResource(R.mipmap.ic_check_bg_p)
            } else {
                rl_questions.setBackgroundResource(R.color.white)
                mCheckCommit.setImageResource(R.mipmap.ic_check_bg_n)
            }
            mTvName.typeface = DisplayUtil.getTypefaceDinMedium(mTvName.context)
            // Renders text such as "A01【招 3 人】" at 14dp in dark grey. A missing count leaves the
            // number blank.
            SpannableWrap.setText(
                (list.getOrNull(position)?.positionCode ?: "") + "【招 ${list.getOrNull(position)?.recruitNumber ?: ""} 人】"
            )
                .size(DisplayUtil.dp2px(mContext, 14f),false)
                .textColor(mContext.resources.getColor(R.color.black333333))
                .into(mTvName)
            // The name, the search text and a purple colour are passed to
            // CommonUtil.matcherSearchText, and the span it returns replaces the plain name.
            val span = CommonUtil.matcherSearchText(Color.rgb(112, 72, 250), list.getOrNull(position)?.positionName?:"", mContent)
            mTvNameCode.setText(span)

        }
    }

}
