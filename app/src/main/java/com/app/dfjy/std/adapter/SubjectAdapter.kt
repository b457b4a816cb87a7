/*
 * Binds SubjectBean rows in a BaseQuickAdapter list, where each row's subjectName picks its icon,
 * badge image, title, counter colour and tap handler. Per-type counts come separately as
 * SubjectNumBean entries through setNumData, and each practice branch picks its entry by a
 * one-letter type code. Rows can be bound before any counts arrive, because setNumData stores the
 * new list and then rebinds every row. Taps on a row's icon go to mListener with the subject name
 * and 1, and the listener is looked up only when the tap happens.
 */
package com.app.dfjy.std.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.SubjectBean
import com.app.dfjy.std.bean.SubjectNumBean
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.click
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 科目
 * @property mListener TagSelectedListener?
 * @property mNumList List<SubjectNumBean>?
 */
class SubjectAdapter (layoutResId: Int = R.layout.item_subject,data: MutableList<SubjectBean>? = null) : BaseQuickAdapter<SubjectBean, BaseViewHolder>(layoutResId,data) {
    /**
     * Callback for taps on a row's icon; every call in this adapter passes the row's subject name
     * and 1 as selected.
     */
    interface TagSelectedListener {
        fun onTagSelect(subjectName: String,selected: Int)
    }
    /**
     * Read inside each click lambda at tap time, so a listener set after rows are shown still
     * takes effect; while it is null, taps do nothing.
     */
    var mListener: TagSelectedListener? = null
    /**
     * Starts empty, so rows bound before setNumData find no matching type and keep the 去练习 text.
     */
    private var mNumList: MutableList<SubjectNumBean>? = mutableListOf()
    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    fun setSelectedListener (tagSelectedListener: TagSelectedListener) {
        mListener = tagSelectedListener;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list
     * show up on the next bind.
     */
    fun setNumData(list:MutableList<SubjectNumBean>){
        mNumList = list;
        // Rebinds every row, since any row's counter may depend on the new entries.
        notifyDataSetChanged();
    }

    /**
     * Branches are tried in order and the first equal name wins. A name matching no branch changes
     * none of the holder's views but the counter, which shows 去练习.
     */
    override fun convert(holder: BaseViewHolder, item: SubjectBean) {
        // All four views are looked up on every bind, so the row layout must contain each of these
        // ids.
        val ivIcon = holder.getView<ImageView>(R.id.iv_subject_icon)
        val ivSb = holder.getView<ImageView>(R.id.iv_subject_num)
        val tvSubjectName = holder.getView<TextView>(R.id.tv_subject)
        val btn = holder.getView<View>(R.id.tv_start)
        // Taken from a bound view so the string-resource names and colours below resolve against
        // the view's context.
        val mContext = ivIcon.context
        // The counter starts from the layout's text, so a recycled row shows no other row's count.
        (btn as? TextView)?.text = "去练习"
        // Some branches match literal names and others match string resources resolved at bind
        // time. The report-style branches (the *_report names, rank_master, chapter and past
        // entries) set only the icon and the title padding; the title text, badge, click handler
        // and counter colour are left untouched there.
        when (item.subjectName) {
            "考点练习"->{
                tvSubjectName.text = "考点练习"
                ivIcon.setImageResource(R.mipmap.ic_bank_zsdst_bg)
                ivSb.setImageResource(R.mipmap.ic_bank_zsdst_num)
                // Only the icon gets a tap handler here, not the whole row.
                ivIcon.click {
                    mListener?.onTagSelect("考点练习", 1);
                }
                // Every entry with type "T" overwrites the counter, so the last one wins. With no
                // match or an empty list, the counter shows 去练习. Example:
                // totalExercises 12 and totalQty 50 show "12/50". A null count shows as "null".
                mNumList?.forEach continuing@{
                    val type = it?.type ?: ""
                    if (type == "T"){
                        // return@continuing acts as continue inside forEach: if the button is not
                        // a TextView, that entry is skipped and nothing is written.
                        val field = btn as? TextView ?: return@continuing
                        field.text = "${it?.totalExercises}" + "/" + "${it?.totalQty}"
                    }
                }

                (btn as? TextView)?.setTextColor(ContextCompat.getColor(mContext, R.color.B871DE))
            }
            // setPadding takes pixels, so the 0 and 6 used across these branches are raw pixel
            // offsets on the left edge.
            mContext.getString(R.string.knowledge_report)->{
                ivIcon.setImageResource(R.mipmap.ic_bank_subject_zsdbg)
                tvSubjectName.setPadding(0,0,0,0)
            }
            "模块练习"->{
                tvSubjectName.text = "模块练习"
                ivIcon.setImageResource(R.mipmap.ic_bank_mkst_bg)
                ivSb.setImageResource(R.mipmap.ic_bank_mkst_num)
                ivIcon.click {
                    mListener?.onTagSelect("模块练习", 1);
                }
                // Same steps as the 考点练习 branch, but this branch reads counts from entries of type
                // "M".
                mNumList?.forEach continuing@{
                    val type = it?.type ?: ""
                    if (type == "M"){
                        val field = btn as? TextView ?: return@continuing
                        field.text = "${it?.totalExercises}" + "/" + "${it?.totalQty}"
                    }
                }
                (btn as? TextView)?.setTextColor(ContextCompat.getColor(mContext, R.color.gray_88C8AF))
            }
            mContext.getString(R.string.module_report)->{
                ivIcon.setImageResource(R.mipmap.ic_bank_subject_mkbg)
                tvSubjectName.setPadding(6,0,0,0)
            }
            "套卷模考"->{
                tvSubjectName.text = "套卷模考"
                ivIcon.setImageResource(R.mipmap.ic_bank_examtest_bg)
                ivSb.setImageResource(R.mipmap.ic_bank_examtest_num)
                ivIcon.click {
                    mListener?.onTagSelect("套卷模考", 1);
                }
                // Type "E" is also read by the exam_exes_shenlun branch, so those two rows show
                // the same count.
                mNumList?.forEach continuing@{
                    val type = it?.type ?: ""
                    if (type == "E"){
                        val field = btn as? TextView ?: return@continuing
                        field.text = "${it?.totalExercises}" + "/" + "${it?.totalQty}"
                    }
                }
                (btn as? TextView)?.setTextColor(ContextCompat.getColor(mContext, R.color.gray_7697D9))
            }
            "政治理论"->{
                // Builds a two-size title: the name at 18dp and the suffix at 14dp, each converted
                // to pixels by dp2px before being applied.
                SpannableWrap.setText("政治理论")
                    .size(DisplayUtil.dp2px(mContext,18f),false)
                    .append("（每月更新）")
                    .size(DisplayUtil.dp2px(mContext,14f),false)
                    .into(tvSubjectName)
                ivIcon.setImageResource(R.mipmap.ic_bank_zzll_bg)
                ivSb.setImageResource(R.mipmap.ic_bank_zzll_num)
                ivIcon.click {
                    mListener?.onTagSelect("政治理论", 1);
                }
                // Type "P" is read only by this branch.
                mNumList?.forEach continuing@{
                    val type = it?.type ?: ""
                    if (type == "P"){
                        val field = btn as? TextView ?: return@continuing
                        field.text = "${it?.totalExercises}" + "/" + "${it?.totalQty}"
                    }
                }
                (btn as? TextView)?.setTextColor(ContextCompat.getColor(mContext, R.color.gray_8D3234))
            }
            mContext.getString(R.string.exam_report)->{
                ivIcon.setImageResource(R.mipmap.ic_bank_subject_tjbg)
                tvSubjectName.setPadding(6,0,0,0)
            }
            mContext.getString(R.string.rank_master)->{
                ivIcon.setImageResource(R.mipmap.icon_rank)
                tvSubjectName.setPadding(0,0,0,0)
            }
            "单题练习"->{
                tvSubjectName.text = "单题练习"
                ivIcon.setImageResource(R.mipmap.ic_bank_zsdst_sl_bg)
                ivSb.setImageResource(R.mipmap.ic_bank_zsdst_sl_num)
                ivIcon.click {
                    mListener?.onTagSelect("单题练习", 1);
                }
                // Reads type "T" like 考点练习, so both rows show the same count when both are listed.
                mNumList?.forEach continuing@{
                    val type = it?.type ?: ""
                    if (type == "T"){
                        val field = btn as? TextView ?: return@continuing
                        field.text = "${it?.totalExercises}" + "/" + "${it?.totalQty}"
                    }
                }
                (btn as? TextView)?.setTextColor(ContextCompat.getColor(mContext, R.color.gray_DE9071))
            }
            mContext.getString(R.string.exam_exes_shenlun)->{
                // The title and the listener argument both come from the same resource this branch
                // matched, so the name passed to onTagSelect equals the row's name.
                tvSubjectName.text = mContext.getString(R.string.exam_exes_shenlun)
                ivIcon.setImageResource(R.mipmap.ic_bank_mkst_sl_bg)
                ivSb.setImageResource(R.mipmap.ic_bank_mkst_sl_num)
                ivIcon.click {
                    mListener?.onTagSelect(mContext.getString(R.string.exam_exes_shenlun), 1);
                }
                mNumList?.forEach continuing@{
                    val type = it?.type ?: ""
                    if (type == "E"){
                        val field = btn as? TextView ?: return@continuing
                        field.text = "${it?.totalExercises}" + "/" + "${it?.totalQty}"
                    }
                }
                (btn as? TextView)?.setTextColor(ContextCompat.getColor(mContext, R.color.gray_E08C1F))
            }
            // Reads its count from type "O" and reuses the badge image of 套卷模考.
            mContext.getString(R.string.exam_mock)->{
                tvSubjectName.text = mContext.getString(R.string.exam_mock)
                ivIcon.setImageResource(R.mipmap.ic_bank_examtest_sl_bg)
                ivSb.setImageResource(R.mipmap.ic_bank_examtest_num)
                ivIcon.click {
                    mListener?.onTagSelect(mContext.getString(R.string.exam_mock), 1);
                }
                mNumList?.forEach continuing@{
                    val type = it?.type ?: ""
                    if (type == "O"){
                        val field = btn as? TextView ?: return@continuing
                        field.text = "${it?.totalExercises}" + "/" + "${it?.totalQty}"
                    }
                }
                (btn as? TextView)?.setTextColor(ContextCompat.getColor(mContext, R.color.gray_7697D9))
            }
            // Shares icon_kwg with the chapter_exercise, chapter_report and past_exercise
            // branches; only this branch uses zero padding.
            mContext.getString(R.string.knowledge_exes_shenlun)->{
                ivIcon.setImageResource(R.mipmap.icon_kwg)
                tvSubjectName.setPadding(0,0,0,0)
            }
            mContext.getString(R.string.module_exes_shenlun)->{
                ivIcon.setImageResource(R.mipmap.icon_module)
                tvSubjectName.setPadding(6,0,0,0)
            }
            // chapter_exercise, chapter_report and past_exercise give identical results; since the
            // first equal branch wins, a row matching any one of them gets icon_kwg and a 6px left
            // padding.
            mContext.getString(R.string.chapter_exercise)->{
                ivIcon.setImageResource(R.mipmap.icon_kwg)
                tvSubjectName.setPadding(6,0,0,0)
            }
            mContext.getString(R.string.chapter_report)->{
                ivIcon.setImageResource(R.mipmap.icon_kwg)
                tvSubjectName.setPadding(6,0,0,0)
            }
            mContext.getString(R.string.past_exercise)->{
                ivIcon.setImageResource(R.mipmap.icon_kwg)
                tvSubjectName.setPadding(6,0,0,0)
            }
        }
    }
}
