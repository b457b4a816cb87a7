/*
 * Shows a list of practice-history entries as cards with a status badge, an action button, an
 * optional selection checkbox and a small settings panel that slides open. The list comes from
 * setData or addData, and onBindViewHolder passes each entry to BeLikedHolder.bind with the
 * adapter-wide type, position and show values. Taps go back through BeLikedListener with a code: 0
 * for the action button, 1 for the card and 2 for the check text. Checkbox changes write isCheck
 * onto the bean and post the select-all state and selected count over EventBus, with mPosition
 * appended to each tag.
 */
package com.app.dfjy.std.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.droidlover.xrichtext.XRichText

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.PracticeBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.richSetText2

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.AnkoException

/**
 * The type and position strings are compared with literal codes in bind. position also becomes
 * part of each EventBus tag, so a subscriber only gets events from the adapter instance with the
 * same suffix.
 */
class bankSLHistoryAdapter(context: Context, type: String, position: String, show: Boolean, listener: BeLikedListener) : RecyclerView.Adapter<bankSLHistoryAdapter.BeLikedHolder>() {
    private var mShow = show
    var mListener = listener
    private var mContext: Context = context
    private var mType = type
    private var mPosition = position
    /**
     * Stays null until setData is called. Before then the item count is 0 and addData does
     * nothing.
     */
    var mList: MutableList<PracticeBean>? = null

    interface BeLikedListener {
        /**
         * type tells which control was tapped: 0 is the action button, 1 is the whole card and 2
         * is the check text.
         */
        fun onClick(bean: PracticeBean, position: Int, type: Int)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_bank_sl_history, parent, false)
        val viewHolder = BeLikedHolder(itemView)
        // Listeners are attached once per holder, so the row is looked up at tap time with
        // bindingAdapterPosition. A tap while the row is being removed or moved gives NO_POSITION
        // and is ignored. Each handler also closes the settings panel before calling the listener.
        viewHolder.rlIntoCourse.click {
            val i = viewHolder.bindingAdapterPosition
            if (i == RecyclerView.NO_POSITION) return@click
            mList?.get(i)?.let {
                viewHolder.rlSetting?.visibility = View.GONE
                mListener.onClick(it, i,0)
            }
        }
        viewHolder.tvCheck.click {
            val i = viewHolder.bindingAdapterPosition
            if (i == RecyclerView.NO_POSITION) return@click
            mList?.get(i)?.let {
                viewHolder.rlSetting?.visibility = View.GONE
                mListener.onClick(it, i,2)
            }
        }
        viewHolder.rlItem.click {
            val i = viewHolder.bindingAdapterPosition
            if (i == RecyclerView.NO_POSITION) return@click
            mList?.get(i)?.let {
                viewHolder.rlSetting?.visibility = View.GONE
                mListener.onClick(it, i,1)
            }
        }
        // Android also calls this when bind sets isChecked to a value that differs from the
        // current state. In that case the value written back to the bean is the one it already
        // had.
        viewHolder.cacheCheck.setOnCheckedChangeListener { buttonView, isChecked ->
            val i = viewHolder.bindingAdapterPosition
            if (i == RecyclerView.NO_POSITION) return@setOnCheckedChangeListener
            mList?.get(i)?.let {
                it.isCheck = isChecked
                // 算出选择的数量
                var num = 0
                // The events are posted inside the loop, once for each entry, with the running
                // count, so the last events posted carry the full count. For example, with 3
                // entries and 2 checked, the last pair is "没有全选" and "2". "全选" is only posted once
                // the count reaches the list size.
                mList?.forEach { it ->
                    if (it?.isCheck == true) {
                        num++
                    }
                    if (num >= (mList?.size ?: 0)) {
                        EventBus.getDefault().post(SucNoteBean("申论练习历史编辑$mPosition", "全选"))
                    } else {
                        EventBus.getDefault().post(SucNoteBean("申论练习历史编辑$mPosition", "没有全选"))
                    }
                    EventBus.getDefault().post(SucNoteBean("申论练习历史编辑选择数量$mPosition", "$num"))
                }
            }
        }
        // This toggles the panel. When it is hidden, it is shown at once and the grow animation
        // plays. When it is shown, the shrink animation plays first and the panel is set to GONE
        // only in onAnimationEnd, so it stays visible while it shrinks.
        viewHolder.ivSetting?.setOnClickListener {
            if (viewHolder.rlSetting?.visibility == View.GONE) {
                viewHolder.rlSetting?.visibility = View.VISIBLE
                viewHolder.rlSetting?.startAnimation(mBigAnimation)
            } else {
                viewHolder.rlSetting?.startAnimation(mSmallAnimation)
                // mSmallAnimation is one shared instance, so this listener replaces the one set by
                // any other row. The GONE therefore lands on the row whose toggle was tapped last.
                mSmallAnimation.setAnimationListener(object : AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {

                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        viewHolder.rlSetting?.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation?) {}
                })
            }
        }
        return viewHolder
    }

    /**
     * Loaded lazily on first use from the constructor context, then shared by every row.
     */
    val mBigAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.scaley_big_down)
    }

    val mSmallAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.scaley_small_down)
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    /**
     * The bean is looked up by adapter position each time, so recycled holders are fully reset by
     * bind.
     */
    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        mList?.let {
            val item = it[position]
            holder.bind( mContext, item,mType,mShow,mPosition)
        }
    }

    class BeLikedHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rlItem: RelativeLayout = itemView.findViewById(R.id.rlItem)
        val tvQuestionsName: XRichText = itemView.findViewById(R.id.tvQuestionsName)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvNum: TextView = itemView.findViewById(R.id.tvNum)
        val tvStatus: TextView = itemView.findViewById(R.id.tvSorce)
        val cacheCheck: CheckBox = itemView.findViewById(R.id.cacheCheck)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvIntoCourse: TextView = itemView.findViewById(R.id.tvIntoCourse)
        val rlIntoCourse: RelativeLayout = itemView.findViewById(R.id.rlIntoCourse)
        val tvCheck: TextView = itemView.findViewById(R.id.tvCheck)
        val ivSetting: ImageView = itemView.findViewById(R.id.ivSetting)
        val rlSetting: RelativeLayout = itemView.findViewById(R.id.rlSetting)

        @SuppressLint("SetTextI18n")
        fun bind(
            context: Context,
            item: PracticeBean,
            type: String,
            show: Boolean,
            position: String
        ) {
            // Type "2" hides the time line. Type "3" shows the submit time and any other type
            // shows the start time. In both cases every "-" becomes ".", so "2-1" is shown as
            // "2.1".
            if(type=="2"){
                tvName?.visibility = View.GONE
            }else if(type=="3"){
                tvName?.visibility=View.VISIBLE
                tvName?.text = "交卷时间: "+item?.endTime?.replace("-",".")
            }else{
                tvName?.visibility=View.VISIBLE
                tvName?.text = "做题时间: "+item?.beginTime?.replace("-",".")
            }
            // In edit mode the checkbox is shown and the card is placed to its right. The card
            // also gets a -24dp right margin, which lets it run past the right edge so the row
            // does not get narrower.
            if (show) {
                cacheCheck.visibility = View.VISIBLE
                // 设置布局
                val params =
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                params.setMargins(0, 0, DisplayUtil.dp2px(context, -24f), 0)
                // place the item to the right of the checkbox, which needs an id
                val checkId = cacheCheck.id
                // RIGHT_OF needs a view id. A checkbox without one makes bind throw.
                if (checkId == View.NO_ID) {
                    throw AnkoException("Id is not set for $cacheCheck")
                }
                params.addRule(RelativeLayout.RIGHT_OF, checkId)
                rlItem.layoutParams = params
            } else {
                cacheCheck.visibility = View.GONE
                // 设置布局
                val params =
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                params.setMargins(0, 0, 0, 0)
                rlItem.layoutParams = params
            }
            cacheCheck.isChecked = item?.isCheck ?: false
            try {
                // Position "0" shows the question text and any other position shows the exam name.
                // A rich-text failure is only logged, so the row still binds with whatever text
                // was there before.
                richSetText2(tvQuestionsName, if (position == "0") item?.question ?: "" else item?.examName ?: "")
            } catch (e: Exception) {
                LogHelper.d("initView: ${e.message}")
            }
            if(position=="1"){
                tvTitle?.visibility = View.GONE
            }else{
                tvTitle?.visibility = View.VISIBLE
                tvTitle?.text = item?.questionStems ?: ""
            }


            // This is the default for the extra status line. INVISIBLE keeps its space, while GONE
            // for type "2" or position "1" collapses it. The status branches below may turn it
            // back to VISIBLE.
            if(type=="2"||position=="1"){
                tvNum?.visibility = View.GONE
            }else{
                tvNum?.visibility = View.INVISIBLE
            }
            // The button is reset to visible first because recycled rows may have hidden it.
            // Branches that have no action hide it again.
            rlIntoCourse?.visibility = View.VISIBLE
            // Status "1" is not started and "2" is in progress. For these the check text is hidden
            // and the button starts or continues practice.
            if (item?.status ?: "" == "1") {
                tvCheck?.visibility = View.GONE
                tvStatus?.text = "未开始"
                tvStatus?.setTextColor(ContextCompat.getColor(context, R.color.gray807B91))
                rlIntoCourse?.setBackgroundResource(R.drawable.bg_r15_e58a29)
                tvIntoCourse?.text = "开始练习"
                tvIntoCourse?.setTextColor(ContextCompat.getColor(context, R.color.white))
            } else if ((item?.status ?: "") == "2") {
                tvCheck?.visibility = View.GONE
                tvStatus?.text = "进行中"
                tvStatus?.setTextColor(ContextCompat.getColor(context, R.color.green11B796))
                rlIntoCourse?.setBackgroundResource(R.drawable.bg_r15_4f6fd7)
                tvIntoCourse?.text = "继续练习"
                tvIntoCourse?.setTextColor(ContextCompat.getColor(context, R.color.white))
            } else if ((item?.status ?: "") == "3") {
                tvCheck?.visibility = View.VISIBLE
                tvStatus?.text = "已交卷"
                tvStatus?.setTextColor(ContextCompat.getColor(context, R.color.topic_color))
                if ((item?.correctStatus ?: "") == "0") {
                    tvNum?.visibility = View.VISIBLE
                    tvNum?.text = "未提交批阅"
                    tvNum?.setTextColor(ContextCompat.getColor(context, R.color.redE21011))
                    rlIntoCourse?.setBackgroundResource(R.drawable.bg_r15_topic)
                    tvIntoCourse?.text = "提交批阅"
                    tvIntoCourse?.setTextColor(ContextCompat.getColor(context, R.color.white))
                } else if ((item?.correctStatus ?: "") == "1") {
                    tvNum?.visibility = View.VISIBLE
                    tvNum?.text = "待批阅"
                    tvNum?.setTextColor(ContextCompat.getColor(context, R.color.yellowFB8212))
                    rlIntoCourse?.visibility = View.GONE
                } else if ((item?.correctStatus ?: "") == "2") {
                    tvNum?.visibility = View.VISIBLE
                    tvNum?.text = "批阅中"
                    tvNum?.setTextColor(ContextCompat.getColor(context, R.color.green11C6A5))
                    rlIntoCourse?.visibility = View.GONE
                } else if ((item?.correctStatus ?: "") == "3") {
                    // The score line is built in styled pieces, with labels at 12dp and numbers at
                    // 16dp. The total uses scoreValue, then totalScore, then "0". Both numbers go
                    // through subZeroAndDot before they are shown.
                    SpannableWrap.setText("得").size(DisplayUtil.dp2px(context, 12f), false).textColor(context.resources.getColor(R.color.black333333))
                        .append(DateUtil.subZeroAndDot(item?.score ?: "0")).size(DisplayUtil.dp2px(context, 16f), false).textColor(context.resources.getColor(R.color.redE21011)).append("分/总").size(DisplayUtil.dp2px(context, 12f), false)
                        .textColor(context.resources.getColor(R.color.black333333))
                        .append(DateUtil.subZeroAndDot(item?.scoreValue ?: item?.totalScore ?: "0")).size(DisplayUtil.dp2px(context, 16f), false)
                        .textColor(context.resources.getColor(R.color.green11B796)).append("分").size(DisplayUtil.dp2px(context, 12f), false)
                        .textColor(context.resources.getColor(R.color.black333333)).into(tvStatus)
                    // When collectType is "3" or "4", the retry button is hidden after marking.
                    // Any other value offers "重新练习" in an outlined style.
                    if((item?.collectType?:"")=="3"||(item?.collectType?:"")=="4"){
                        rlIntoCourse?.visibility = View.GONE
                    }else{
                        rlIntoCourse?.setBackgroundResource(R.drawable.bg_r15_stroke_white_grayd9d9d9)
                        tvIntoCourse?.text = "重新练习"
                        tvIntoCourse?.setTextColor(ContextCompat.getColor(context, R.color.black333333))
                        if (type!="2")tvNum?.visibility = View.INVISIBLE
                    }
                } else {
                    // A submitted entry with an unknown correctStatus, like any unknown status
                    // below, shows no badge and no button.
                    tvStatus?.text = ""
                    rlIntoCourse?.visibility = View.GONE
                }
            } else {
                tvStatus?.text = ""
                rlIntoCourse?.visibility = View.GONE
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: MutableList<PracticeBean>) {
        mList = list
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addData(list: MutableList<PracticeBean>) {
        // Only the appended range is announced, starting at the old size. For example, 10 existing
        // plus 5 new inserts rows 10 to 14.
        mList?.let {
            val size = it.size
            it.addAll(list)
            notifyItemRangeInserted(size, list.size)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setShow(show:Boolean){
        mShow=show
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setCheckAll(boolean: Boolean){
        mList?.forEach{
            it?.isCheck=boolean
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the same list the adapter reads, not a copy, so changing it without a notify call
     * leaves the shown rows out of date.
     */
    fun getData(): MutableList<PracticeBean>? {
        return mList
    }

}
