/*
 * Binds question search records into rows. Each row shows the module name in brackets and the exam
 * source in two colors, the question content as rich text, and a count of people who have done it.
 * When setSearch has stored a non-empty term, the content goes through richSetText3 with that
 * term; otherwise it goes through richSetText2. setSearch does not notify, so rows already on
 * screen keep their old text until they are rebound.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.TextView

import cn.droidlover.xrichtext.XRichText

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.QuesSearchBean
import com.app.dfjy.std.utils.richSetText2
import com.app.dfjy.std.utils.richSetText3
import com.app.dfjy.std.utils.SpannableWrap
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QuesSearchListAdapter(
    val mContext: Context,
    layoutResId: Int = R.layout.item_ques_search_list,
    data: MutableList<QuesSearchBean.DataBean.RecordsBean>? = null
) : BaseQuickAdapter<QuesSearchBean.DataBean.RecordsBean, BaseViewHolder>(layoutResId, data) {

    /**
     * An empty value means there is no search term, and convert picks richSetText2.
     */
    var mSearch: String = ""

    fun setSearch(search: String) {
        this.mSearch = search
    }

    override fun convert(holder: BaseViewHolder, item: QuesSearchBean.DataBean.RecordsBean) {
        val tvShenlunName = holder.getView<XRichText>(R.id.tvShenlunName)
        val tvShenlunCount = holder.getView<TextView>(R.id.tvShenlunCount)

        val tvModuleName = holder.getView<TextView>(R.id.tvModuleName)

        // Each textColor call applies to the segment just before it, so the bracketed module name
        // and the exam source get separate colors.
        SpannableWrap.setText("【" + (item.moduleName ?: "") + "】 ")
            .textColor(mContext.resources.getColor(R.color.topic_color))
            .append((item.examNameSource ?: "").toString())
            .textColor(mContext.resources.getColor(R.color.grayA49EBF))
            .into(tvModuleName)

        // Any exception from setting the rich text is logged and swallowed, so the count below is
        // still bound for that row.
        try {
            val skillName = if (item.content.isNullOrEmpty()) "" else item.content
            if (TextUtils.isEmpty(mSearch)) {
                tvShenlunName.richSetText2(skillName)
            } else {
                tvShenlunName.richSetText3(skillName, mSearch)
            }

        } catch (e: Exception) {
            Log.e(TAG, "convert: ${e.message}")
        }

        // A null or empty count is shown as "0人做过".
        val doneCount = if (item.exercisesCount.isNullOrEmpty()) "0" else item.exercisesCount
        tvShenlunCount.text = "${doneCount}人做过"
    }

    companion object {
        val TAG = "QuesSearchListAdapter"
    }
}
