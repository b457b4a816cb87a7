/*
 * Shows either topics (type 1) or users (type 2) in a list where each row carries a radio icon
 * driven by the record's isForcedEnd flag. The type picks the row layout at creation and the
 * fields drawn at binding. A tap flips the flag on the tapped record and passes the topic's or
 * user's formatted text to ChangeListener. Rows arrive only through setData, which redraws the
 * whole list.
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
import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.imageview.ShapeableImageView

class DialogQuestionsAdapter(context: Context, type: Int, mChangeListener: ChangeListener) : RecyclerView.Adapter<DialogQuestionsAdapter.CouponHolder>() {

    /**
     * A value of 1 means topic rows and 2 means user rows. Any other value inflates the user
     * layout but binds neither branch's text.
     */
    val mType = type
    var mList: MutableList<QUsersBean.QUsersData> = mutableListOf()
    val mContext = context
    val mParamChangeListener = mChangeListener


    interface ChangeListener {
        fun Change(name: String)
    }

    fun setData(list: MutableList<QUsersBean.QUsersData>) {
        mList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponHolder {
        val view = if(mType == 1){
            LayoutInflater.from(parent.context).inflate(R.layout.item_questions, parent, false)
        }else{
            LayoutInflater.from(parent.context).inflate(R.layout.item_questions_user, parent, false)
        }
        val holder = CouponHolder(view)
        holder.rl_questions.click {
            val position = holder.bindingAdapterPosition
            // Toggles between "0" and "1"; any value other than "0" becomes "0". The list record
            // itself is changed, so the new flag shows whenever the row is rebound.
            mList[position].isForcedEnd = if(mList[position].isForcedEnd == "0"){
                        "1"
                   }else{
                       "0"
                   }
            // Type 1 reports topicFormat, and every other type reports codeFormat rather than the
            // nameFormat shown on user rows.
            mParamChangeListener.Change(if(mType == 1) mList[position].topicFormat else mList[position].codeFormat)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: CouponHolder, position: Int) {
        holder.bind(mType, mList, mContext)
    }

    class CouponHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rl_questions: RelativeLayout = view.findViewById(R.id.rl_questions)
        val mTvName: TextView = view.findViewById(R.id.tv_name)
        val mCheckCommit: ImageView = view.findViewById(R.id.check_commit)
        val viewDesign = view.findViewById<View>(R.id.view_design)
        val ivUser: ShapeableImageView = view.findViewById(R.id.ivUser)
        val tvIntroduce: TextView = view.findViewById(R.id.tvIntroduce)
        /**
         * Reads the record at the holder's position from the shared list handed in by the adapter.
         */
        fun bind(type: Int, list: MutableList<QUsersBean.QUsersData>, mContext: Context) {
            // The radio icon is set only when the list has items. A flag of "1" shows it on, and
            // anything else shows it off.
            if(list.isNotEmpty()){
                if (list[position].isForcedEnd == "1") {
                    mCheckCommit.setImageResource(R.drawable.btn_radio_on)
                } else {
                    mCheckCommit.setImageResource(R.drawable.btn_radio_off)
                }
            }
            mTvName.typeface = DisplayUtil.getTypefaceDinMedium(mTvName.context)
            when (type) {
                1 -> {
                    mTvName.text = list[position].topicFormat
                    // Selected topics use the topic colour, and all others use dark grey.
                    if (list[position].isForcedEnd == "1") {
                        mTvName.setTextColor(ContextCompat.getColor(mContext,R.color.topic_color))
                    } else {
                        mTvName.setTextColor(ContextCompat.getColor(mContext,R.color.black333333))
                    }
                }
                2 -> {
                    mTvName.text = list[position].nameFormat
                    tvIntroduce.text = list[position].introduction?:""
                    // The avatar is circle-cropped and requested at 48dp square. A null picture
                    // loads an empty string.
                    Glide.with(mContext)
                        .load(list[position].profilePicture?:"")
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .override(DisplayUtil.dp2px(mContext, 48f),DisplayUtil.dp2px(mContext, 48f))
                        .into(ivUser)
                    // The divider is hidden on the last row only; for example, with 4 users,
                    // position 3 hides it. The else branch restores it because recycled holders
                    // keep their old visibility.
                    if(position == list.size - 1){
                        viewDesign.visibility = View.GONE
                    }else{
                        viewDesign.visibility = View.VISIBLE
                    }
                }
            }

        }
    }

}
