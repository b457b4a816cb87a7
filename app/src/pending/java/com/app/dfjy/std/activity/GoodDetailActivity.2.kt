package com.app.dfjy.std.activity

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.app.dfjy.std.bean.GoodDetailBean
import com.app.dfjy.std.bean.GroupBillBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.shareGoodsBean
import com.app.dfjy.std.dialog.BottomSavePicDialog
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.share.ShareFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.SPUtil

class GoodDetailActivity : BaseNetWorkActivity(), OnShareListener, View.OnClickListener {
    private var tvGoodPrice: TextView? = null

    private var mSavePicDialog: BottomSavePicDialog? = null
    private var mPriceType: String? = null
    var eventType: String? = null
    var isEvent: String? = null

    var mGoodDetailBean: GoodDetailBean? = null

    /**
     * 分享
     */
    private fun startShare(platform: Int) {
        if (mGoodDetailBean == null) {
            return
        }
        val salesmanId = StudentsInfo.getInstance().userId
        val builder = ShareFactory.ShareBuilder(this@GoodDetailActivity)
        builder.setPlatform(platform)
        builder.setShareType(100)
        var shareUrl = ""
        // The group link and title are used only when isEvent is exactly "true" and group data is
        // present; otherwise the plain goods link is shared.
        if (!TextUtils.isEmpty(isEvent) && isEvent == "true" && mGoodDetailBean!!.mpmGroupEventJson != null) {
            // Writes the group member count back onto the held detail bean, so it stays changed
            // after sharing.
            mGoodDetailBean!!.memberNumApp = mGoodDetailBean!!.mpmGroupEventJson!!.memberNum
            shareUrl = String.format(FlaConts.GOOD_GROUP_SHARE_URL,
                    mGoodDetailBean!!.goodsId, salesmanId, eventType)
            builder.setWebUrl(shareUrl)
            builder.setTitle("【" + mGoodDetailBean!!.mpmGroupEventJson!!.memberNum + "人拼团只要¥" + mGoodDetailBean!!.mpmGroupEventJson!!.groupPrice + "】" + mGoodDetailBean!!.goodsName)
        } else {
            shareUrl = String.format(FlaConts.GOOD_SHARE_URL,
                    mGoodDetailBean!!.goodsId, salesmanId)
            builder.setWebUrl(shareUrl)
            builder.setTitle(mGoodDetailBean!!.goodsName)
        }
        builder.setShareContentType(1000)
        // The JSON payload comes from a new bean filled through setData, with the current user's
        // id as salesmanId.
        val goodsBean = GoodDetailBean()
        goodsBean.setData(mGoodDetailBean!!.goodsId,
                mGoodDetailBean!!.goodsNo,
                mGoodDetailBean!!.goodsType,
                mGoodDetailBean!!.goodsName,
                mGoodDetailBean!!.introduce,
                mGoodDetailBean!!.shelfStatus,
                mGoodDetailBean!!.coverUrl,
                mGoodDetailBean!!.detailsInfo,
                mGoodDetailBean!!.projectId,
                mGoodDetailBean!!.eventType,
                mGoodDetailBean!!.eventId,
                mGoodDetailBean!!.status,
                salesmanId,
                mGoodDetailBean!!.mpmGroupEventJson)
        val json = GsonUtil.buildGson().toJson(goodsBean)
        builder.setOnShareListener(this)
        if (!TextUtils.isEmpty(mGoodDetailBean!!.coverUrl)) {
            if (mGoodDetailBean!!.coverUrl!!.startsWith("http")) {
                builder.setImageUrl(mGoodDetailBean!!.coverUrl)
            } else {
                builder.setImageUrl("http:" + mGoodDetailBean!!.coverUrl)
            }
        }
        builder.setDesc(mGoodDetailBean!!.introduce!!)
        builder.setDataString(json)
        // Platforms 4, 14, 11 and 7 take their own flows; only other values go through
        // ShareFactory directly.
        when (platform) {
            4 -> {
                SavePic(mGoodDetailBean?.goodsName ?: "",
                        mPriceType + tvGoodPrice?.text,
                        builder.getImageUrl() ?: "",
                        builder.getWebUrl())
            }
            14 -> {
                // With no spec list, platform 14 does nothing.
                if (!CollectionUtils.isNullOrEmpty(mGoodDetailBean?.gsmGoodsSpecApps)) {
                    showGoodPriceDialog(2)
                }
            }
            11 -> {
                getHotData(builder.getWebUrl())
            }
            7 -> {
                // An event without group data falls through to the plain-price launch below, with
                // an empty event id.
                if (!TextUtils.isEmpty(isEvent) && isEvent == "true") {
                    if (mGoodDetailBean!!.mpmGroupEventJson != null) {
                        QuestionsActivity.start(this,
                                "1",
                                "0",
                                "",
                                1,
                                GsonUtil.buildGson().toJson(
                                        shareGoodsBean(mGoodDetailBean?.goodsId ?: "", mGoodDetailBean?.mpmGroupEventJson?.groupPrice
                                                ?: "0", "", mGoodDetailBean?.eventId
                                                ?: "", (SPUtil.getUserId()))),
                                mGoodDetailBean?.coverUrl ?: "")
                        // Returning here keeps the plain-price QuestionsActivity launch below from
                        // also starting.
                        return
                    }
                }
                val priceText = tvGoodPrice?.text?.toString()
                // The shown price carries a leading currency sign, "免费" means free
                val price = if (priceText == "免费") {
                    "0"
                } else if ((priceText?.length ?: 0) > 0) {
                    // Drops only the first character, so "¥99" becomes "99"; an empty price skips
                    // this and is passed on as it is.
                    priceText?.substring(1)
                } else {
                    priceText
                }
                QuestionsActivity.start(this,
                        "1",
                        "0",
                        "",
                        1,
                        GsonUtil.buildGson().toJson(
                                shareGoodsBean(mGoodDetailBean?.goodsId ?: "", price, "", "", (SPUtil.getUserId()))),
                        mGoodDetailBean?.coverUrl ?: "")
            }
            else -> {
                ShareFactory.getInstance().share(builder)
            }
        }
    }

    /**
     * 分享拼团账单
     */
    private fun startShareGroup(platform: Int, mBean: GroupBillBean?) {
        if (mBean == null) {
            return
        }
        val salesmanId = StudentsInfo.getInstance().userId
        // Sets the salesman id on the caller's bean before serialising, so the JSON carries it.
        mBean.setSalesmanId(salesmanId)
        val json = GsonUtil.buildGson().toJson(mBean)
        val builder = ShareFactory.ShareBuilder(this@GoodDetailActivity)
        builder.setPlatform(platform)
        builder.setShareType(100)
        builder.setShareContentType(1002)

        val webUrl = String.format(FlaConts.GOOD_GROUP_BILL_SHARE_URL, mBean.goodsId, salesmanId, mBean.eventId, mBean.groupBillId)
        builder.setWebUrl(webUrl)
        builder.setTitle("差" + mBean.groupNum + "名成团，快来抢呀!【拼团价¥" + mBean.groupPrice + "】" + mBean.goodsName)
        if (mBean.coverUrl != null && mBean.coverUrl!!.startsWith("http")) {
            builder.setImageUrl(mBean.coverUrl)
        } else {
            builder.setImageUrl("http:" + mBean.coverUrl)
        }
        builder.setOnShareListener(this)
        builder.setDesc(mBean.introduce ?: "")
        builder.setDataString(json)
        when (platform) {
            4 -> {
                // The picture uses this screen's goods name and shown price, not the group price
                // from the bill.
                SavePic(mGoodDetailBean?.goodsName ?: "",
                        mPriceType + tvGoodPrice?.text,
                        builder.getImageUrl() ?: "",
                        builder.getWebUrl())
            }
            11 -> {
                getHotData(builder.getWebUrl())
            }
            7 -> {
                QuestionsActivity.start(this,
                        "1",
                        "0",
                        "",
                        2,
                        GsonUtil.buildGson().toJson(
                                shareGoodsBean(mBean.goodsId ?: "", mBean.groupPrice
                                        ?: "0", mBean.groupBillId ?: "", mBean.eventId
                                        ?: "", (SPUtil.getUserId()))),
                        mBean.coverUrl ?: "")
            }
            else -> {
                ShareFactory.getInstance().share(builder)
            }
        }
    }

    /**
     * 保存图片
     */
    private fun SavePic(goodsName: String, price: String, goodsUrl: String, weburl: String) {
        // Any open save-picture dialog is closed before the field is replaced, so only one stays
        // on screen.
        if (null != mSavePicDialog) {
            if (mSavePicDialog!!.isShowing) {
                mSavePicDialog!!.dismiss()
            }
        }
        mSavePicDialog = BottomSavePicDialog(this, goodsName, price, goodsUrl, weburl)
                .setShareListener { dialog, platform ->
                    saveImg(platform)
                    // The dialog closes only after saveImg has been called for the chosen
                    // platform.
                    dialog.dismiss()
                }.showDialog()
    }
}
