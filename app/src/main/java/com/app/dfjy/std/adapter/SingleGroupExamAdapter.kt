/*
 * Binds exam rows: start time, an icon for the exam type, and a status button whose text and
 * colors depend on examType and stuExamStatus. A per-row check image shows or hides for every row
 * together through setShow, which redraws the whole list. Its picture combines two checks on one
 * PDF name: whether that file exists under "examPDF", and whether DownloadFactory2.taskMap holds
 * an entry for it. Tapping the image passes the exam's ids, name and type to DownClickListener.
 */
package com.app.dfjy.std.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.GroupExamsBean
import com.app.dfjy.std.download.DownloadFactory2
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.queryFileIsExists
import com.app.dfjy.std.utils.LogHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.jetbrains.anko.textColor

class SingleGroupExamAdapter(
    layoutResId: Int = R.layout.item_single_group_exam, show: Boolean,
    data: MutableList<GroupExamsBean.Content.QwmGoodsStuExamVos>?,
    listener: DownClickListener,
) : BaseQuickAdapter<GroupExamsBean.Content.QwmGoodsStuExamVos, BaseViewHolder>(
    layoutResId, data) {
    /**
     * Starts from the constructor value and changes only through setShow.
     */
    private var mShow: Boolean = show

    interface DownClickListener {
        fun onDownClick(
            studentExamId: String?,
            examId: String?,
            name: String?,
            goodsId: String?,
            examType: String?,
        )
    }

    var mListener: DownClickListener = listener
    override fun convert(holder: BaseViewHolder, item: GroupExamsBean.Content.QwmGoodsStuExamVos) {
        val status = holder.getView<TextView>(R.id.tvInDate)
        val name = holder.getView<TextView>(R.id.tvStartTime)
        val imgStatus = holder.getView<ImageView>(R.id.imgStatus)
        // A null earliestDate still shows the label, with an empty time.
        name.text = "开考时间: " + (item.earliestDate ?: "")
        // Only examType "1" gets the first icon; any other value, null included, gets the second.
        if ((item.examType ?: "") == "1") {
            imgStatus?.setImageResource(R.mipmap.ic_eaxm_xc_note)
        } else {
            imgStatus?.setImageResource(R.mipmap.ic_eaxm_sl_note)

        }
        // Type "2" has four statuses, with "3" and "4" in blue. A status matching no branch, null
        // included, leaves tvInDate's text, color and background as the recycled view last had
        // them.
        if ((item.examType ?: "") == "2") {
            when (item.stuExamStatus) {
                "1" -> {
                    holder.setText(R.id.tvInDate, "开始考试")
                    status.textColor = context.resources.getColor(R.color.white)
                    status.setBackgroundResource(R.drawable.sel_r18_topic)
                }
                "2" -> {
                    holder.setText(R.id.tvInDate, "继续考试")
                    status.textColor = context.resources.getColor(R.color.topic_color)
                    status.setBackgroundResource(R.drawable.shape_r18_white_topic)
                }
                "3" -> {
                    holder.setText(R.id.tvInDate, "  批阅中  ")
                    status.textColor = context.resources.getColor(R.color.blue3C66D9)
                    status.setBackgroundResource(R.drawable.shape_r18_white_3c66d9)
                }
                "4" -> {
                    holder.setText(R.id.tvInDate, "  已批阅  ")
                    status.textColor = context.resources.getColor(R.color.white)
                    status.setBackgroundResource(R.drawable.sel_r18_3c66d9)
                }
            }

        } else {
            // For types other than "2", status "3" uses the same colors and background as status
            // "1", and there is no "4" branch.
            when (item.stuExamStatus) {
                "1" -> {
                    holder.setText(R.id.tvInDate, "开始考试")
                    status.textColor = context.resources.getColor(R.color.white)
                    status.setBackgroundResource(R.drawable.sel_r18_topic)
                }
                "2" -> {
                    holder.setText(R.id.tvInDate, "继续考试")
                    status.textColor = context.resources.getColor(R.color.topic_color)
                    status.setBackgroundResource(R.drawable.shape_r18_white_topic)
                }
                "3" -> {
                    holder.setText(R.id.tvInDate, "考试报告")
                    status.textColor = context.resources.getColor(R.color.white)
                    status.setBackgroundResource(R.drawable.sel_r18_topic)
                }
            }
        }

        holder.setText(R.id.tvPreviousName, item.examName)
        val imgCheck = holder.getView<ImageView>(R.id.ImgCheck)
        LogHelper.d("mShow--" + mShow)
        // Every row follows the one shared flag, so toggling it affects all rows at once.
        if (mShow) {
            imgCheck.visibility = View.VISIBLE
        } else {
            imgCheck.visibility = View.GONE
        }

        // The name is examName + "[dfwl]" + examId + ".pdf"; e.g. examName "A" and examId "7" give
        // "A[dfwl]7.pdf". The same name is the taskMap key below.
        if (queryFileIsExists(context, "examPDF", item.examName + "[dfwl]" + item.examId + ".pdf")) {
            //文件存在
            if (DownloadFactory2.taskMap[item.examName + "[dfwl]" + item.examId + ".pdf"] != null) {
                imgCheck.setImageResource(R.mipmap.ic_exam_d_p)
            } else {
                imgCheck.setImageResource(R.mipmap.ic_exam_d_check)
            }
        } else {
            if (DownloadFactory2.taskMap[item.examName + "[dfwl]" + item.examId + ".pdf"] != null) {
                imgCheck.setImageResource(R.mipmap.ic_exam_d_p)
            } else {
                imgCheck.setImageResource(R.mipmap.ic_exam_d_n)
            }
        }
        // Set again on every bind, so the handler always carries the ids of the item now shown in
        // this row.
        imgCheck.click {
            mListener.onDownClick(item.studentExamId, item.examId, item.examName, item.goodsId, item.examType)
        }

    }

    /**
     * Also rebinds every row, which refreshes the check images from storage and taskMap.
     */
    fun setShow(show: Boolean) {
        mShow = show
        notifyDataSetChanged()
    }
}
