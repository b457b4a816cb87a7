package com.app.dfjy.std.activity

import android.text.TextUtils
import android.view.View
import com.app.dfjy.std.bean.QuestionDetailBean
import com.app.dfjy.std.bean.shareGoodsBean
import com.app.dfjy.std.utils.GsonUtil

/**
 * Click handler for a question's detail data: reads the shared goods JSON in objectPara and opens
 * the matching goods screen.
 */
internal class DetailDataClickAction(
    private val data: QuestionDetailBean.Data?,
    private val activity: QuestionsDetailActivity,
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // Nothing happens when data or its objectPara is null.
        if (data != null) {
            if (data.objectPara != null) {
                val shareModel =
                    GsonUtil.buildGson().fromJson(data.objectPara, shareGoodsBean::class.java)
                // A group bill id takes precedence over an event id; with neither, the plain goods
                // detail opens. Any missing id is passed on as an empty string.
                if (!TextUtils.isEmpty(shareModel?.getGroupBillId())) {
                    val id = if (shareModel?.getGroupBillId() != null) {
                        shareModel.getGroupBillId()
                    } else {
                        ""
                    }
                    GoodDetailGroupingActivity.start(
                        activity,
                        id,
                        if (shareModel != null && shareModel.getUserId() != null) shareModel.getUserId() else ""
                    )
                } else if (!TextUtils.isEmpty(shareModel?.getEventId())) {
                    GoodDetailActivity.start(
                        activity,
                        if (shareModel?.getGoodsId() != null) shareModel.getGoodsId() else "",
                        if (shareModel?.getEventId() != null) shareModel.getEventId() else "",
                        if (shareModel?.getUserId() != null) shareModel.getUserId() else "",
                        "true"
                    )
                } else {
                    GoodDetailActivity.start(
                        activity,
                        if (shareModel?.getGoodsId() != null) shareModel.getGoodsId() else "",
                        if (shareModel != null && shareModel.getUserId() != null) shareModel.getUserId() else ""
                    )
                }
            }
        }
    }
}
