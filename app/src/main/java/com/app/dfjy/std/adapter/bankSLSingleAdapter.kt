/*
 * Binds a list of PracticeBean practice items to RecyclerView rows. Each row shows the question or
 * exam name, a status line, and an action button whose text and colours depend on the item's
 * status and correctStatus. Click handlers are attached once per holder in onCreateViewHolder.
 * They report the bean, its adapter position and an action code to a BeLikedListener. A settings
 * icon on each row opens and closes a panel using two scale animations shared by all rows. Rows
 * come from setData, which replaces the list, or addData, which appends to it and does nothing
 * until setData has supplied a list.
 */
package com.app.dfjy.std.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.droidlover.xrichtext.XRichText
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.PracticeBean
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.richSetText2

/**
 * type "0" makes rows show question and questionStems; any other value shows examName and hides
 * the title line.
 */
class bankSLSingleAdapter(
    context: Context,
    type: String,
    show: Boolean,
    listener: BeLikedListener
) : RecyclerView.Adapter<bankSLSingleAdapter.BeLikedHolder>() {
    /**
     * Null until setData runs, so getItemCount reports 0. The list is stored by reference, so
     * addData appends into the caller's list.
     */
    private var mList: MutableList<PracticeBean>? = null
    private var mListener: BeLikedListener = listener
    private var mType: String = type
    private var mShow: Boolean = show
    private var mContext: Context

    init {
        mContext = context
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BeLikedHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_bank_sl_single, parent, false)
        val viewHolder = BeLikedHolder(view)
        // Handlers are set once per holder and read bindingAdapterPosition at click time, so a
        // recycled holder reports its current row. NO_POSITION, seen while a layout update is
        // pending, ignores the click. Each handler closes the settings panel before forwarding.
        click(viewHolder.rlIntoCourse) {
            val position = viewHolder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@click
            if (mList != null) {
                val bean = mList!![position]
                if (bean != null && mListener != null) {
                    viewHolder.rlSetting?.visibility = View.GONE
                    // Action code 0 is the main action button.
                    mListener.onClick(bean, position, 0)
                }
            }
        }

        click(viewHolder.tvCheck) {
            val position = viewHolder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@click
            if (mList != null) {
                val bean = mList!![position]
                if (bean != null && mListener != null) {
                    viewHolder.rlSetting?.visibility = View.GONE
                    // Action code 2 is the check text, which bind shows only for submitted items.
                    mListener.onClick(bean, position, 2)
                }
            }
        }
        click(viewHolder.rlItem) {
            val position = viewHolder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@click
            if (mList != null) {
                val bean = mList!![position]
                if (bean != null && mListener != null) {
                    viewHolder.rlSetting?.visibility = View.GONE
                    // Action code 1 is a tap anywhere else on the row.
                    mListener.onClick(bean, position, 1)
                }
            }
        }
        // The screen location is only logged; it does not affect where the panel appears.
        viewHolder.ivSetting?.setOnClickListener {
            val location = IntArray(2)
            viewHolder.ivSetting!!.getLocationOnScreen(location)
            LogHelper.d("点击坐标: (${location[0]}, ${location[1]})")

            // A hidden panel is made visible and then grows. A visible panel shrinks first and is
            // hidden only when the shrink animation ends, so it stays visible while the animation
            // plays.
            if (viewHolder.rlSetting?.visibility == View.GONE) {
                viewHolder.rlSetting?.visibility = View.VISIBLE
                viewHolder.rlSetting?.startAnimation(mBigAnimation);
            } else {
                viewHolder.rlSetting?.startAnimation(mSmallAnimation);
                mSmallAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(p0: Animation?) {
                    }

                    override fun onAnimationEnd(p0: Animation?) {
                        viewHolder.rlSetting?.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(p0: Animation?) {
                    }

                })


            }
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return if (mList == null) {
            0
        } else {
            mList!!.size
        }
    }

    override fun onBindViewHolder(
        holder: BeLikedHolder,
        position: Int
    ) {
        if (mList != null) {
            val bean = mList!![position]
            holder.bind(mContext, bean, mType, mShow, position)
        }

    }

    /**
     * Replaces the list reference and redraws every row.
     */
    fun setData(list: MutableList<PracticeBean>) {
        mList = list
        notifyDataSetChanged()
    }

    fun addData(list: MutableList<PracticeBean>) {
        // Without a prior setData the new items are dropped. Example: 10 rows plus 5 new items
        // gives notifyItemRangeInserted(10, 5), so only the new rows are laid out.
        val current = mList ?: return
        val fromPosition = current.size
        current.addAll(list)
        notifyItemRangeInserted(fromPosition, list.size)
    }

    /**
     * The casts throw if the layout lacks a view or the view has another type. tvStatus is read
     * from the tvSorce id.
     */
    class BeLikedHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rlItem = view.findViewById(R.id.rlItem) as RelativeLayout
        val tvQuestionsName = view.findViewById(R.id.tvQuestionsName) as XRichText
        val tvTitle = view.findViewById(R.id.tvTitle) as TextView
        val tvName = view.findViewById(R.id.tvName) as TextView
        val tvNum = view.findViewById(R.id.tvNum) as TextView
        val tvStatus = view.findViewById(R.id.tvSorce) as TextView
        val tvIntoCourse = view.findViewById(R.id.tvIntoCourse) as TextView
        val rlIntoCourse = view.findViewById(R.id.rlIntoCourse) as RelativeLayout
        val tvCheck = view.findViewById(R.id.tvCheck) as TextView
        val ivSetting = view.findViewById(R.id.ivSetting) as ImageView
        val rlSetting = view.findViewById(R.id.rlSetting) as RelativeLayout

        /**
         * Holders are recycled, so bind must set every view it changes. tvNum and the action
         * button are reset below before the status branches adjust them.
         */
        @SuppressLint("SetTextI18n")
        fun bind(
            context: Context,
            item: PracticeBean,
            type: String,
            show: Boolean,
            position: Int
        ) {


            // If rich text parsing fails, the error is only logged and the view keeps whatever
            // text it already had.
            try {
                richSetText2(tvQuestionsName,if(type == "0"){item.question?:""}else{item.examName?:""})
            } catch (e: Exception) {
                LogHelper.d("initView: ${e.message}")
            }
           if(type == "0"){
               tvTitle?.visibility = View.VISIBLE
               tvTitle?.text = item.questionStems?:""
           }else{
               tvTitle?.visibility = View.GONE
           }
            tvNum?.visibility = View.GONE
            rlIntoCourse?.visibility = View.VISIBLE
            // A null status is treated as "" and falls to the last branch. Status "1" means not
            // started and "2" means in progress; both hide the check text. Status "3" means
            // submitted and shows it.
            if ((item.status ?: "") == "1") {
                //未开始
                tvCheck.visibility = View.GONE
                tvStatus?.text = ("未开始")
                tvStatus?.setTextColor(ContextCompat.getColor(context, R.color.gray807B91))
                rlIntoCourse?.setBackgroundResource(R.drawable.bg_r15_e58a29)
                tvIntoCourse?.text = ("开始练习")
                tvIntoCourse?.setTextColor(ContextCompat.getColor(context, R.color.white))
            } else if ((item.status ?: "") == "2") {
                //进行中
                tvCheck.visibility = View.GONE
                tvStatus?.text = ("进行中")
                tvStatus?.setTextColor(ContextCompat.getColor(context, R.color.green11B796))
                rlIntoCourse?.setBackgroundResource(R.drawable.bg_r15_4f6fd7)
                tvIntoCourse?.text = ("继续练习")
                tvIntoCourse?.setTextColor(ContextCompat.getColor(context, R.color.white))
            } else if ((item.status ?: "") == "3") {
                //已交卷
                tvCheck.visibility = View.VISIBLE
                tvStatus?.text = ("已交卷")
                tvStatus?.setTextColor(ContextCompat.getColor(context, R.color.topic_color))
                // Within submitted items, "0" shows "not submitted for marking" and a submit
                // button. "1" (awaiting marking) and "2" (being marked) hide the button. "3" shows
                // the score and a redo button.
                when ((item.correctStatus ?: "")) {
                    "0" -> {

                        tvNum?.visibility = View.VISIBLE
                        tvNum?.text = ("未提交批阅")
                        tvNum?.setTextColor(ContextCompat.getColor(context, R.color.redE21011))

                        rlIntoCourse?.setBackgroundResource(R.drawable.bg_r15_topic)
                        tvIntoCourse?.text = ("提交批阅")
                        tvIntoCourse?.setTextColor(ContextCompat.getColor(context, R.color.white))
                    }

                    "1" -> {

                        tvNum?.visibility = View.VISIBLE
                        tvNum?.text = ("待批阅")
                        tvNum?.setTextColor(ContextCompat.getColor(context, R.color.yellowFB8212))
                        rlIntoCourse?.visibility = View.GONE
                    }

                    "2" -> {

                        tvNum?.visibility = View.VISIBLE
                        tvNum?.text = ("批阅中")
                        tvNum?.setTextColor(ContextCompat.getColor(context, R.color.green11C6A5))
                        rlIntoCourse?.visibility = View.GONE
                    }

                    "3" -> {


                        // The status line is built as alternating segments, each with its own size
                        // and colour: 得, score, 分/总, total, 分. The total uses scoreValue, then
                        // totalScore, then "0". Example: with score null and totalScore "100", the
                        // text is built from subZeroAndDot("0") and subZeroAndDot("100").
                        SpannableWrap.setText("得")
                            .size(DisplayUtil.dp2px(context, 12.0f), false)
                            .textColor(context.resources.getColor(R.color.black333333))
                            .append(DateUtil.subZeroAndDot(item.score ?: "0"))
                            .size(DisplayUtil.dp2px(context, 16.0f), false)
                            .textColor(context.resources.getColor(R.color.redE21011))
                            .append("分/总")
                            .size(DisplayUtil.dp2px(context, 12.0f), false)
                            .textColor(context.resources.getColor(R.color.black333333))
                            .append(DateUtil.subZeroAndDot(item.scoreValue ?: item.totalScore ?: "0"))
                            .size(DisplayUtil.dp2px(context, 16.0f), false)
                            .textColor(context.resources.getColor(R.color.green11B796))
                            .append("分").size(DisplayUtil.dp2px(context, 12.0f), false)
                            .textColor(context.resources.getColor(R.color.black333333)).into(
                                tvStatus
                            )
                        rlIntoCourse?.setBackgroundResource(R.drawable.bg_r15_stroke_white_grayd9d9d9)
                        tvIntoCourse?.text = ("重新练习")
                        tvIntoCourse?.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.black333333
                            )
                        )
                    }

                    else -> {

                        // Any other correctStatus clears the status text and hides the button.
                        tvStatus?.text=""
                        rlIntoCourse?.visibility = View.GONE
                    }
                }
            } else {
                // Statuses other than "1", "2" and "3" also clear the status and hide the button.
                tvStatus?.text=""
                rlIntoCourse?.visibility = View.GONE
            }
        }
    }

    /**
     * Loaded on first use with the constructor's context. One instance is shared by every row.
     */
    val mBigAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.scaley_big_down)
    }

    /**
     * Shared by every row; each click that closes a panel sets a new listener on this instance.
     */
    val mSmallAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.scaley_small_down)
    }

    /**
     * type is 0 for the action button, 1 for the row and 2 for the check text.
     */
    interface BeLikedListener {
        fun onClick(
            bean: PracticeBean,
            position: Int,
            type: Int
        )

    }

    /**
     * Returns the live list the adapter draws from, or null before setData.
     */
    val data: MutableList<PracticeBean>?
        get() = mList
}
