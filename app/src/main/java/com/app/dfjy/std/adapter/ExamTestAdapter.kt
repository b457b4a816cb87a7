/*
 * Shows a list of exam entries as cards and reports taps to a caller-supplied listener as an item
 * plus an integer action code. The adapter owns the mutable list and a few display settings. It
 * creates holders with fixed click handlers for the card, the data area and the video-analysis
 * text. BeLikedHolder.bind fills the texts and derives the main button label from the item's
 * status, registStatus, examStatus, correctStatus and isExam fields and from the subject id. That
 * label then picks both the button's style and the action code sent when the button is tapped.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.MoxkExamBean
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.click

/**
 * Action codes sent to the listener: 0 for the card, 1 for the data area, 2 for the video-analysis
 * text, and 3 to 10 for the main button, depending on its label.
 */
class ExamTestAdapter(context: Context, type: String, show: Boolean, listener: ExamTestAdapter.BeLikedListener) :
    RecyclerView.Adapter<ExamTestAdapter.BeLikedHolder>() {
    private var mContext: Context = context
    private var mType = type
    private var mShow = show
    /**
     * Stays "" until setSubjectId is called; bind compares it to two fixed ids to choose between
     * two button labels.
     */
    private var mSubjectId = ""
    var mListener: ExamTestAdapter.BeLikedListener = listener
    /**
     * A null list means nothing has been loaded: the item count is 0 and addData does nothing.
     */
    var mList: MutableList<MoxkExamBean>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val mView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_exam_test, parent, false)
        val holder = BeLikedHolder(mView)
        holder.rlItem.click {
            // Read at tap time rather than captured at creation, so a recycled holder reports the
            // item it currently shows.
            val position = holder.bindingAdapterPosition
            if (mList != null && mList!![position] != null && mListener != null) {
                mListener.onClick(mList!![position], 0)
            }
        }
        holder.tv_ans_anwser.click {
            val position = holder.bindingAdapterPosition
            if (mList != null && mList!![position] != null && mListener != null) {
                mListener.onClick(mList!![position], 2)
            }
        }
        holder.rl_data_ans.click {
            val position = holder.bindingAdapterPosition
            if (mList != null && mList!![position] != null && mListener != null) {
                mListener.onClick(mList!![position], 1)
            }
        }

        return holder
    }

    override fun getItemCount(): Int {
        return if (mList == null) 0 else mList!!.size
    }

    /**
     * Nothing is bound while mList is null; this is consistent with getItemCount returning 0 in
     * that case.
     */
    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        if (mList != null) {
            val bean = mList!![position]
            holder.bind(mContext, bean, mType, mShow, position, mSubjectId, mListener)
        }
    }

    fun setData(list: MutableList<MoxkExamBean>) {
        mList = list
        notifyDataSetChanged()
    }

    /**
     * Appends into the list given to setData, so that caller's list grows too. Only the new rows
     * are announced: with 10 existing and 5 added, rows 10 to 14 are inserted.
     */
    fun addData(list: MutableList<MoxkExamBean>) {
        mList?.let {
            val length = it.size
            it.addAll(list)
            notifyItemRangeInserted(length, list.size)
        }
    }

    /**
     * No notify is sent, so only rows bound after this call use the new id.
     */
    fun setSubjectId(subjectId: String) {
        mSubjectId = subjectId;
    }

    fun setShow(show: Boolean) {
        mShow = show
        notifyDataSetChanged()
    }

    fun getData(): MutableList<MoxkExamBean>? {
        return mList
    }

    interface BeLikedListener {
        fun onClick(
            bean: MoxkExamBean,
            position: Int
        )
    }

    class BeLikedHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val rlItem: RelativeLayout = itemView.findViewById(R.id.rlItem)
        val tvQuestionsName: TextView = itemView.findViewById(R.id.tvQuestionsName)
        val tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
        val tv_1: TextView = itemView.findViewById(R.id.tv_1)
        val tv_2: TextView = itemView.findViewById(R.id.tv_2)
        val tv_3: TextView = itemView.findViewById(R.id.tv_3)
        val tv_4: TextView = itemView.findViewById(R.id.tv_4)
        val tv_5: TextView = itemView.findViewById(R.id.tv_5)
        val tv_6: TextView = itemView.findViewById(R.id.tv_6)
        val tv_7: TextView = itemView.findViewById(R.id.tv_7)
        val tv_8: TextView = itemView.findViewById(R.id.tv_8)
        val tv_9: TextView = itemView.findViewById(R.id.tv_9)
        val tv_10: TextView = itemView.findViewById(R.id.tv_10)
        val tv_start: TextView = itemView.findViewById(R.id.tv_start)
        val tv_ans_anwser: TextView = itemView.findViewById(R.id.tv_ans_anwser)
        val rl_data_ans: RelativeLayout = itemView.findViewById(R.id.rl_data_ans)
        val img_note: ImageView = itemView.findViewById(R.id.img_note)
        val ll_sorce: LinearLayout = itemView.findViewById(R.id.ll_sorce)

        /**
         * The tv_start label is built in stages: it is cleared, then set from the registered-user
         * rules, then possibly replaced by the sign-up label. Its final text alone decides its
         * visibility, style and click code, so any label string change must be made in every chain
         * below.
         */
        fun bind(
            context: Context,
            item: MoxkExamBean,
            type: String,
            show: Boolean,
            position: Int,
            mSubjectId: String,
            mListener: BeLikedListener,
        ) {
            if (tvQuestionsName != null) {
                tvQuestionsName.text = item.name ?: ""
            }
            if (tv_1 != null) {
                tv_1.text = "报名时间：" + (item.beginTime ?: "") + " 至 " + (item.endTime ?: "")
            }
            if (tv_2 != null) {
                tv_2.text = "开考时间：" + (item.examBegin ?: "")
            }
            if (tv_3 != null) {
                tv_3.text = "停考时间：" + (item.examEnd ?: "")
            }
            if (tv_4 != null) {
                tv_4.text = "报考人数：" + (item.applyNum ?: "0") + "人"
            }
            if (tv_10 != null) {
                tv_10.text = "考试人数：" + (item.examNum ?: "0") + "人"
            }
            if (tv_5 != null) {
                tv_5.text = "考试限定人数：" + (item.limitPeapole ?: 0) + "人"
            }
            if (tv_6 != null) {
                tv_6.text = "最高分：" + DateUtil.subZeroAndDot(item.maxScore ?: "0")
            }
            if (tv_7 != null) {
                tv_7.text = "平均分：" + DateUtil.subZeroAndDot(item.average ?: "0")
            }
            if (tv_8 != null) {
                tv_8.text = "最低分：" + DateUtil.subZeroAndDot(item.minScore ?: "0")
            }
            if (tv_9 != null) {
                tv_9.text = "我的总分：" + DateUtil.subZeroAndDot(item.myScore ?: "0")
            }

            // Kotlin's elvis binds tighter than ">", so this reads (limitPeapole ?: 0) > 0. The
            // limit line shows only when a limit exists and the exam is not started, or is in
            // progress for an unregistered user.
            if (item.limitPeapole ?: 0 > 0 && (((item.status ?: "") == "1") || ((item.status
                    ?: "") == "2" && (item.registStatus ?: "") == "0"))
            ) {
                if (tv_5 != null) {
                    tv_5.visibility = View.VISIBLE
                }
            } else {
                tv_5?.visibility = View.GONE
            }

            // Recycled holders keep the previous row's text, so both labels are cleared before the
            // rules below fill them; an empty label later means the view is hidden.
            tv_start.text = ""
            tv_ans_anwser.text = ""

            // The data area needs a non-empty stdExamId and is hidden for not-yet-started exams.
            if ((item.status ?: "") == "1" || item.stdExamId.isNullOrEmpty()) {
                rl_data_ans?.visibility = View.GONE
            } else {
                if (rl_data_ans != null) {
                    rl_data_ans.visibility = View.VISIBLE
                }
            }

            when {
                (item.status ?: "") == "1" -> {
                    // Status "1" means not started, "2" in progress and "3" ended. Any other value
                    // leaves the chip as the previous binding left it and only hides the score
                    // block.
                    tvStatus.text = "未开始"
                    tvStatus.setBackgroundResource(R.drawable.bg_r15_f0f1ff)
                    tvStatus.setTextColor(
                        ContextCompat.getColor(context, R.color.blue4D50BD)
                    )
                    ll_sorce.visibility = View.GONE
                }
                (item.status ?: "") == "2" -> {
                    tvStatus.text = "进行中"
                    tvStatus.setBackgroundResource(R.drawable.bg_r15_ebfffb)
                    tvStatus.setTextColor(
                        ContextCompat.getColor(context, R.color.green11B796)
                    )
                    ll_sorce.visibility = View.VISIBLE
                }
                (item.status ?: "") == "3" -> {
                    tvStatus.text = "已结束"
                    tvStatus.setBackgroundResource(R.drawable.bg_r15_fbf0f0)
                    tvStatus.setTextColor(
                        ContextCompat.getColor(context, R.color.redE21011)
                    )
                    ll_sorce.visibility = View.VISIBLE
                }
                else -> {
                    ll_sorce.visibility = View.GONE
                }
            }

            // Only registered users (registStatus "1") get the note icon, their own score line and
            // a progress-based label. Grading in progress ("2") outranks every exam state.
            if ((item.registStatus ?: "") == "1") {
                img_note.visibility = View.VISIBLE
                tv_9.visibility = View.VISIBLE
                if ((item.correctStatus ?: "") == "2") { //批阅中
                    tv_start.text = "批阅中"
                } else {
                    if ((item.status ?: "") == "2") { //进行中
                        if ((item.examStatus ?: "") == "1") {
                            tv_start.text = "开始考试"
                        } else if ((item.examStatus ?: "") == "2") {
                            tv_start.text = "继续考试"
                        } else if ((item.examStatus ?: "") == "3") {
                            // For these two subject ids a finished exam reads as graded instead of
                            // offering a report.
                            if (mSubjectId == "1" || mSubjectId == "887276967542394880") {
                                tv_start.text = "已批阅"
                            } else {
                                tv_start.text = "查看报告"
                            }
                        } else {
                            // Registered users in an in-progress exam with an unrecognised
                            // examStatus see the waiting label.
                            tv_start.text = "等待开始"
                        }
                    } else {
                        if ((item.status ?: "") == "3") {  //已结束
                            if ((item.isExam ?: "") == "1") {
                                if (mSubjectId == "1" || mSubjectId == "887276967542394880") {
                                    tv_start.text = "已批阅"
                                } else {
                                    tv_start.text = "查看报告"
                                }
                            } else {
                                // For ended exams, isExam "1" means the user sat the exam; any
                                // other status leaves the label empty, which hides the button.
                                tv_start.text = "未参加考试"
                            }
                        }
                    }
                }
            } else {
                tv_9.visibility = View.GONE
                img_note.visibility = View.GONE
            }


            //考试进行中
            if (((item.status ?: "") == "2") && ((item.registStatus
                    ?: "") == "0") && (item.limitPeapole ?: 0 <= 0 || ((if (item.applyNum == null) 0 else item.applyNum.toString()
                    .toInt()) < (item.limitPeapole ?: 0)))
            ) {
                // Set only for unregistered users of in-progress exams with no limit or a free
                // seat. With limit 30, applyNum 12 shows this label (code 8), but applyNum 30
                // leaves the label empty. applyNum must render as an integer string, because
                // toString().toInt() is applied to it.
                tv_start.text = "立即报名"
            }

            //已结束
            if ((item.status ?: "") == "3" && (item.registStatus ?: "") == "0" || (item.allowFlag
                    ?: "") != "1"
            ) {
                // "&&" binds before "||": the text is hidden when allowFlag is not "1", or when
                // the exam has ended for an unregistered user. With allowFlag "1", status "2" and
                // registStatus "0", it shows.
                tv_ans_anwser.text = ""
            } else {
                tv_ans_anwser.text = "视频解析"
            }


            // Visibility follows the computed text, so rows whose rules produced no label have no
            // button at all.
            if (tv_start.text.toString() != "") {
                tv_start.visibility = View.VISIBLE
            } else {
                tv_start.visibility = View.GONE
            }

            if (tv_ans_anwser.text.toString() != "") {
                tv_ans_anwser.visibility = View.VISIBLE
            } else {
                tv_ans_anwser.visibility = View.GONE
            }

            // Action labels (sign up, wait, start, continue) get filled backgrounds with white
            // text. The report, absent and grading labels share one outlined gray style.
            if (tv_start.text.toString() == "立即报名") {
                tv_start.setBackgroundResource(R.drawable.bg_r15_e58a29)
                tv_start.setTextColor(ContextCompat.getColor(context, R.color.white))
            } else if (tv_start.text.toString() == "等待开始") {
                tv_start.setBackgroundResource(R.drawable.bg_r15_908f8f)
                tv_start.setTextColor(ContextCompat.getColor(context, R.color.white))
            } else if (tv_start.text.toString() == "开始考试") {
                tv_start.setBackgroundResource(R.drawable.bg_r15_topic)
                tv_start.setTextColor(ContextCompat.getColor(context, R.color.white))
            } else if (tv_start.text.toString() == "继续考试") {
                tv_start.setBackgroundResource(R.drawable.bg_r15_4f6fd7)
                tv_start.setTextColor(ContextCompat.getColor(context, R.color.white))
            } else if (tv_start.text.toString() == "查看报告") {
                tv_start.setBackgroundResource(R.drawable.bg_r15_stroke_white_gray807b91)
                tv_start.setTextColor(ContextCompat.getColor(context, R.color.black333333))
            } else if (tv_start.text.toString() == "未参加考试") {
                tv_start.setBackgroundResource(R.drawable.bg_r15_stroke_white_gray807b91)
                tv_start.setTextColor(ContextCompat.getColor(context, R.color.black333333))
            } else if (tv_start.text.toString() == "批阅中") {
                tv_start.setBackgroundResource(R.drawable.bg_r15_stroke_white_gray807b91)
                tv_start.setTextColor(ContextCompat.getColor(context, R.color.black333333))
            } else if (tv_start.text.toString() == "已批阅") {
                tv_start.setBackgroundResource(R.drawable.bg_r15_stroke_white_gray807b91)
                tv_start.setTextColor(ContextCompat.getColor(context, R.color.black333333))
            }


            // The listener is set again on every bind and checks the label when tapped, so it
            // sends the code for the row's current state together with the item captured at bind
            // time. An empty label sends nothing.
            tv_start.click {
                if (tv_start.text.toString() == "立即报名") {
                    mListener.onClick(item, 8)
                } else if (tv_start.text.toString() == "等待开始") {
                    mListener.onClick(item, 5)
                } else if (tv_start.text.toString() == "开始考试") {
                    mListener.onClick(item, 3)
                } else if (tv_start.text.toString() == "继续考试") {
                    mListener.onClick(item, 4)
                } else if (tv_start.text.toString() == "查看报告") {
                    mListener.onClick(item, 6)
                } else if (tv_start.text.toString() == "未参加考试") {
                    mListener.onClick(item, 7)
                } else if (tv_start.text.toString() == "批阅中") {
                    mListener.onClick(item, 9)
                } else if (tv_start.text.toString() == "已批阅") {
                    mListener.onClick(item, 10)
                }
            }
        }
    }
}
