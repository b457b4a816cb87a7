/*
 * Binds past exam papers into cards with a status button, name, difficulty, taker count and a
 * download icon. The icon comes from two checks: whether the PDF already sits in local storage,
 * and whether DownloadFactory2.taskMap holds an entry under the same file name. An entry there
 * shows the in-progress icon in both cases. Tapping the icon hands the record and its current
 * position to the DownClickListener given at construction. setShow switches the icon's visibility
 * for all rows at once.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.PreviousExamsBean
import com.app.dfjy.std.bean.PreviousExamsBean.Data.Records
import com.app.dfjy.std.download.DownloadFactory2
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.queryFileIsExists
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PreviousExamAdapter(

    val mContext: Context,
    layoutResId:Int= R.layout.item_previous_exam_card,
    projectId: String?,
    subjectId: String?,
    private var mShow: Boolean,
    data: MutableList<Records>, listener: DownClickListener,
) : BaseQuickAdapter<Records, BaseViewHolder>(layoutResId,data) {
    /**
     * Copied in init and used only to build the folder path for the local PDF lookup.
     */
    private var mProjectId: String? = null
    private var mSubjectId: String? = null

    init {
        mProjectId = projectId
        mSubjectId = subjectId
    }

    interface DownClickListener {
        /**
         * Receives the bound record and the position read at click time.
         */
        fun onClick(item: Records?, position: Int)
    }
    var mListener: DownClickListener = listener

    override fun convert(holder: BaseViewHolder, item: Records) {
        val rlItem = holder.getView<RelativeLayout>(R.id.rlItem)
        val imgCheck = holder.getView<ImageView>(R.id.ImgCheck)
        val tvStatus = holder.getView<TextView>(R.id.tvStatus)

        // Status "3" sets the restart button for every examType.
        when(item.stuExamStatus){
            "1"-> {
                tvStatus.text="开始考试"
                tvStatus.setTextColor(mContext.resources.getColor(R.color.white))
                tvStatus.setBackgroundResource(R.drawable.sel_r18_topic)

            }
            "2"-> {
                tvStatus.text="继续考试"
                tvStatus.setTextColor(mContext.resources.getColor(R.color.topic_color))
                tvStatus.setBackgroundResource(R.drawable.shape_r18_white_topic)

            }
            "3"-> {
                tvStatus.text="重新开始"
                tvStatus.setTextColor(mContext.resources.getColor(R.color.topic_color))
                tvStatus.setBackgroundResource(R.drawable.sel_r18_eee9fe)
            }

        }
        holder.setText(R.id.tvPreviousName,item.examName)
        // A null difficulty name prints as 0.
        holder.setText(R.id.tvExamDifficult,"综合难度："+(item.combineDifficultName?: 0))
        // examPaper goes into the template as is, so a null value would print as "null".
        holder.setText(R.id.tvFinishCount,"${item.examPaper}人做过")
        // mShow decides the download icon for every row. setShow redraws all rows to apply it.
        if (mShow){
            imgCheck.visibility=View.VISIBLE
        }else{
            imgCheck.visibility=View.GONE
        }

        // The file is looked up in "projectId/subjectId/lnzt" as examName[dfwl]examId.pdf. For
        // example, projectId "12", subjectId "5", exam "Math" with id "7" gives "12/5/lnzt" and
        // "Math[dfwl]7.pdf". A null id is written as "null".
        if (queryFileIsExists(context,mProjectId+"/"+mSubjectId+"/lnzt",item.examName+"[dfwl]"+item.examId+".pdf")){
            // Rebuilt the same way as the lookup name so it matches the key used in taskMap.
            val fileName = item.examName + "[dfwl]" + item.examId +".pdf"
            //判断是否在下载列表中
            if (DownloadFactory2.taskMap[fileName] != null) {//正在下载
                imgCheck.setImageResource(R.mipmap.ic_exam_d_p)
                LogHelper.d( "下载中----")
            }else{
                imgCheck.setImageResource(R.mipmap.ic_exam_d_check)
                LogHelper.d( "查看----");
            }

        }else{

            val fileName = item.examName + "[dfwl]" + item.examId +".pdf"
            //判断是否在下载列表中
            if (DownloadFactory2.taskMap[fileName] != null) {//正在下载
                imgCheck.setImageResource(R.mipmap.ic_exam_d_p)
                LogHelper.d( "下载中----")
            }else{
                imgCheck.setImageResource(R.mipmap.ic_exam_d_n)
                LogHelper.d( "未下载----");
            }
        }
        // The position is read when clicked, not when bound, so it follows later inserts and
        // removals.
        imgCheck.click {
            mListener.onClick(item, holder.bindingAdapterPosition)
        }

    }
    fun setShow(show: Boolean){
        this.mShow=show
        // Every row must be rebound because convert reads mShow on each bind.
        notifyDataSetChanged()
    }
}
