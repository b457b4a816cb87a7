/*
 * Turns a click on a question's detail data into navigation to a goods page. The click handler
 * parses the data's objectPara JSON with Gson into a shareGoodsBean, then picks the grouping
 * detail screen when groupBillId is present, the event variant of the goods detail when eventId is
 * present, and the plain goods detail otherwise. Missing ids are passed on as empty strings.
 */
package com.app.dfjy.std.activity

import android.text.TextUtils
import android.view.View
import com.app.dfjy.std.bean.QuestionDetailBean
import com.app.dfjy.std.bean.shareGoodsBean
import com.app.dfjy.std.utils.GsonUtil

/**
 * The clicked View is ignored, and nothing happens when data or its objectPara is null.
 */
internal class DetailDataClickAction(
    private val data: QuestionDetailBean.Data?,
    private val activity: QuestionsDetailActivity,
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        if (data != null) {
            if (data.objectPara != null) {
                val shareModel =
                    GsonUtil.buildGson().fromJson(data.objectPara, shareGoodsBean::class.java)
                // TextUtils.isEmpty counts null as empty, so if Gson returns a null shareModel,
                // both checks fail and control reaches the last branch, which gets "" for the
                // goods and user ids.
                if (!TextUtils.isEmpty(shareModel?.groupBillId)) {
                    val id = if (shareModel?.groupBillId != null) {
                        shareModel.groupBillId!!
                    } else {
                        ""
                    }
                    GoodDetailGroupingActivity.start(
                        activity,
                        id,
                        if (shareModel != null && shareModel.userId != null) shareModel.userId!! else ""
                    )
                } else if (!TextUtils.isEmpty(shareModel?.eventId)) {
                    // For example, an empty groupBillId with eventId "7" lands here, and the fixed
                    // "true" is passed as the fourth argument.
                    GoodDetailActivity.start(
                        activity,
                        if (shareModel?.goodsId != null) shareModel.goodsId else "",
                        if (shareModel?.eventId != null) shareModel.eventId else "",
                        if (shareModel?.userId != null) shareModel.userId else "",
                        "true"
                    )
                } else {
                    // Reached when groupBillId and eventId are both null or empty, so no event id
                    // is passed.
                    GoodDetailActivity.start(
                        activity,
                        if (shareModel?.goodsId != null) shareModel.goodsId else "",
                        if (shareModel != null && shareModel.userId != null) shareModel.userId else ""
                    )
                }
            }
        }
    }
}
