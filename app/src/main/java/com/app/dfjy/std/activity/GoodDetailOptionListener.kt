/*
 * Keeps the goods-detail spec selection in sync. When a tag changes, the chosen value is written
 * into that property's defaultValue, and GoodDetailActivity recomputes the price from the
 * properties and the spec list. The option adapter is redrawn only when offlineExcludeFlag is "1".
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.adapter.TagOptionSelAdapter
import com.app.dfjy.std.bean.GoodDetailBean

class GoodDetailOptionListener(
    private val tagName: List<GoodDetailBean.GsmGoodsPropertyAppVosBean>,
    private val activity: GoodDetailActivity,
    private val tagPrice: List<GoodDetailBean.GsmGoodsSpecAppsBean>,
    private val offlineExcludeFlag: String
) : TagOptionSelAdapter.TagSelectedListener{
    /**
     * Set-based selection is not acted on, and only single tag changes update state.
     */
    override fun onTagSelect(itemPosition: Int, selectedSet: Set<Int>) {
    }

    override fun onTagChange(itemPosition: Int, tagPosition: Int, tagNamePosition: String) {
        tagName[itemPosition].defaultValue = tagNamePosition
        activity.setOptionPrice(tagName,tagPrice)
        if (offlineExcludeFlag == "1") {
            activity.mTagOptionSelAdapter?.notifyDataSetChanged()
        }
    }
}
