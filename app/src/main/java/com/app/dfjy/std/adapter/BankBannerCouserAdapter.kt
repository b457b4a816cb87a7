/*
 * Renders one banner page as a row of up to four tappable shortcut slots, each an icon and a
 * label, and routes a tap to a screen, a web page or a mini program. The banner library calls
 * bindData with a CouserBtInfoBean whose appColumnsBtnList supplies the slots in order. Each
 * slot's click calls toDetail with the matching list entry. toDetail either opens a screen
 * directly from plain fields or parses the entry's embedded JSON into a CouserToBean. For in-app
 * targets it then hands off to toAppActivity, which maps a page string to a destination.
 */
package com.app.dfjy.std.adapter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.CouponActivity
import com.app.dfjy.std.activity.GoodDetailActivity
import com.app.dfjy.std.activity.HistoryVideoActivity
import com.app.dfjy.std.activity.MyMessageActivity
import com.app.dfjy.std.activity.LogMyActivity
import com.app.dfjy.std.activity.MessageGroupToActivity
import com.app.dfjy.std.activity.MyAddressActivity
import com.app.dfjy.std.activity.MyCacheActivity
import com.app.dfjy.std.activity.MyFollowersActivity
import com.app.dfjy.std.activity.MyOrderActivity
import com.app.dfjy.std.activity.MyVipActivity
import com.app.dfjy.std.activity.OrderLogisticsActivity
import com.app.dfjy.std.activity.WebActivity
import com.app.dfjy.std.bean.CouserBtInfoBean
import com.app.dfjy.std.bean.CouserInfoBean
import com.app.dfjy.std.bean.CouserToBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.share.toWechatSmal
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import org.greenrobot.eventbus.EventBus

class BankBannerCouserAdapter : BaseBannerAdapter<CouserBtInfoBean>() {

    /**
     * Every page uses the same four-slot layout, so viewType is ignored.
     */
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_good_banner_new
    }

    /**
     * Slot visibility and click wiring follow the list size, while icons and labels are set for
     * all four slots afterwards whatever the size.
     */
    override fun bindData(
        holder: BaseViewHolder<CouserBtInfoBean>,
        data: CouserBtInfoBean?,
        position: Int,
        pageSize: Int
    ) {

        // The slots are numbered 1 to 4 and map to list indices 0 to 3; the layout must contain
        // all of these ids, because the visibility code below dereferences the containers with !!.
        val ivNavigation1: ImageView? = holder.findViewById(R.id.img_item_1)
        val tv_name1: TextView? = holder.findViewById(R.id.tv_gr_main_1)

        val ivNavigation2: ImageView? = holder.findViewById(R.id.img_item_2)
        val tv_name2: TextView? = holder.findViewById(R.id.tv_gr_main_2)

        val ivNavigation3: ImageView? = holder.findViewById(R.id.img_item_3)
        val tv_name3: TextView? = holder.findViewById(R.id.tv_gr_main_3)

        val ivNavigation4: ImageView? = holder.findViewById(R.id.img_item_4)
        val tv_name4: TextView? = holder.findViewById(R.id.tv_gr_main_4)

        val layoutItem1: RelativeLayout? =
            holder.findViewById(R.id.relative_layout_item1)
        val layoutItem2: RelativeLayout? =
            holder.findViewById(R.id.relative_layout_item2)
        val layoutItem3: RelativeLayout? =
            holder.findViewById(R.id.relative_layout_item3)
        val layoutItem4: RelativeLayout? =
            holder.findViewById(R.id.relative_layout_item4)

        // A list of four or more entries shows all four slots and attaches their clicks. A null
        // or empty list hides all four slots. A longer list still fills all four icons and names.
        if (data?.appColumnsBtnList?.size == 1) {
            // INVISIBLE rather than GONE keeps the hidden slots' space, so with one entry the
            // visible slot stays in the first position instead of the row reflowing.
            layoutItem1!!.visibility = View.VISIBLE
            layoutItem2!!.visibility = View.INVISIBLE
            layoutItem3!!.visibility = View.INVISIBLE
            layoutItem4!!.visibility = View.INVISIBLE
            layoutItem1.click {
                toDetail(
                    layoutItem1.context,
                    data.appColumnsBtnList?.getOrNull(0)
                )
            }
        } else if (data?.appColumnsBtnList?.size == 2) {
            // With two entries, slots 1 and 2 are shown and get clicks for indices 0 and 1; slots
            // 3 and 4 keep their space but stay hidden.
            layoutItem1!!.visibility = View.VISIBLE
            layoutItem2!!.visibility = View.VISIBLE
            layoutItem3!!.visibility = View.INVISIBLE
            layoutItem4!!.visibility = View.INVISIBLE
            layoutItem1.click {
                toDetail(
                    layoutItem1.context,
                    data.appColumnsBtnList?.getOrNull(0)
                )
            }
            layoutItem2.click {
                toDetail(
                    layoutItem2.context,
                    data.appColumnsBtnList?.getOrNull(1)
                )
            }
        } else if (data?.appColumnsBtnList?.size == 3) {
            layoutItem1!!.visibility = View.VISIBLE
            layoutItem2!!.visibility = View.VISIBLE
            layoutItem3!!.visibility = View.VISIBLE
            layoutItem4!!.visibility = View.INVISIBLE
            layoutItem1.click {
                toDetail(
                    layoutItem1.context,
                    data.appColumnsBtnList?.getOrNull(0)
                )
            }
            layoutItem2.click {
                toDetail(
                    layoutItem2.context,
                    data.appColumnsBtnList?.getOrNull(1)
                )
            }
            layoutItem3.click {
                toDetail(
                    layoutItem3.context,
                    data.appColumnsBtnList?.getOrNull(2)
                )
            }
        } else if (data != null && (data.appColumnsBtnList?.size ?: 0) >= 4) {
            // The explicit null check is needed here because this branch reads data without ?.
            // inside the click lambdas. With six entries, for example, only indices 0 to 3 get
            // slots and the rest are never shown.
            layoutItem1!!.visibility = View.VISIBLE
            layoutItem2!!.visibility = View.VISIBLE
            layoutItem3!!.visibility = View.VISIBLE
            layoutItem4!!.visibility = View.VISIBLE

            layoutItem1.click {
                toDetail(
                    layoutItem1.context,
                    data.appColumnsBtnList?.getOrNull(0)
                )
            }
            layoutItem2.click {
                toDetail(
                    layoutItem2.context,
                    data.appColumnsBtnList?.getOrNull(1)
                )
            }
            layoutItem3.click {
                toDetail(
                    layoutItem3.context,
                    data.appColumnsBtnList?.getOrNull(2)
                )
            }
            layoutItem4.click {
                toDetail(
                    layoutItem4.context,
                    data.appColumnsBtnList?.getOrNull(3)
                )
            }
        } else {
            // Reached for null data, a null list or an empty list; no click handlers are attached
            // in this case.
            layoutItem1!!.visibility = View.INVISIBLE
            layoutItem2!!.visibility = View.INVISIBLE
            layoutItem3!!.visibility = View.INVISIBLE
            layoutItem4!!.visibility = View.INVISIBLE
        }

        // Each icon is drawn as a circle at a fixed 36 dp square. If a slot has no entry, the
        // image gets an empty model instead of a URL, and a failed load shows the pic_defen
        // drawable.
        Glide.with(ivNavigation1!!.context)
            .load(data?.appColumnsBtnList?.getOrNull(0)?.funcIcon ?: "")
            .error(R.mipmap.pic_defen)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .override(DisplayUtil.dp2px(ivNavigation1.context, 36f), DisplayUtil.dp2px(ivNavigation1.context, 36f))
            .into(ivNavigation1)
        Glide.with(ivNavigation2!!.context)
            .load(data?.appColumnsBtnList?.getOrNull(1)?.funcIcon ?: "")
            .error(R.mipmap.pic_defen)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .override(DisplayUtil.dp2px(ivNavigation2.context, 36f), DisplayUtil.dp2px(ivNavigation2.context, 36f))
            .into(ivNavigation2)
        Glide.with(ivNavigation3!!.context)
            .load(data?.appColumnsBtnList?.getOrNull(2)?.funcIcon ?: "")
            .error(R.mipmap.pic_defen)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .override(DisplayUtil.dp2px(ivNavigation3.context, 36f), DisplayUtil.dp2px(ivNavigation3.context, 36f))
            .into(ivNavigation3)
        Glide.with(ivNavigation4!!.context)
            .load(data?.appColumnsBtnList?.getOrNull(3)?.funcIcon ?: "")
            .error(R.mipmap.pic_defen)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .override(DisplayUtil.dp2px(ivNavigation4.context, 36f), DisplayUtil.dp2px(ivNavigation4.context, 36f))
            .into(ivNavigation4)

        // Slots without an entry get an empty label, so a page never keeps the text it showed
        // before it was rebound.
        tv_name1?.text = data?.appColumnsBtnList?.getOrNull(0)?.funcName ?: ""
        tv_name2?.text = data?.appColumnsBtnList?.getOrNull(1)?.funcName ?: ""
        tv_name3?.text = data?.appColumnsBtnList?.getOrNull(2)?.funcName ?: ""
        tv_name4?.text = data?.appColumnsBtnList?.getOrNull(3)?.funcName ?: ""


    }

    /**
     * Dispatches a tap on one slot. Any exception thrown while routing, such as a bad JSON string
     * or a failed cast, is caught and passed to StatusCodeUtil.errorException instead of escaping
     * the click. A null entry falls through to the JSON branch with a null string.
     */
    fun toDetail(mContext: Context, btnJson: CouserInfoBean?) {
        try {
            val funcCode = btnJson?.funcCode ?: ""
            val objectType = btnJson?.objectType ?: ""
            // A funcCode of "0" routes on objectType and the entry's own fields. Any other value,
            // including a missing one, routes on the JSON held in btnJson.
            if (funcCode == "0") {
                if (objectType == "1") {
                    val eventId = btnJson?.eventId ?: ""

                    // Without an eventId the plain two-argument start is used. Otherwise the
                    // eventId is passed along with the fixed "0" and "true" arguments.
                    if (TextUtils.isEmpty(eventId)) {
                        GoodDetailActivity.start(mContext, btnJson?.objectId ?: "")
                    } else {
                        GoodDetailActivity.start(
                            mContext,
                            btnJson?.objectId ?: "",
                            eventId,
                            "0",
                            "true"
                        )
                    }


                } else if (objectType == "3") {
                    // objectType "3" opens linkUrl in WebActivity; a missing URL is passed on as
                    // an empty string.
                    WebActivity.start(mContext, btnJson?.linkUrl ?: "")
                } else {
                    LogHelper.d("暂无定义事件--")
                }
            } else {
                // Gson returns null for a null string, which lands in the logging branch below.
                // Malformed JSON throws and is handled by the catch.
                val mCouserToBean =
                    GsonUtil.buildGson().fromJson(btnJson?.btnJson, CouserToBean::class.java)

                // type 1 opens an in-app screen chosen by the parsed page field.
                if (mCouserToBean != null && mCouserToBean.type == 1) {//跳转app页面
                    toAppActivity(mContext, mCouserToBean)

                } else if (mCouserToBean != null && mCouserToBean.type == 2) {//跳转小程序
                    // type 2 requires the Context to be an Activity. Any other Context makes the
                    // cast throw, and the catch above handles it. Missing fields default to empty
                    // strings and miniProgramType 0.
                    toWechatSmal(
                        mContext as Activity,
                        mCouserToBean.userName ?: "",
                        mCouserToBean.path ?: "", mCouserToBean.miniProgramType ?: 0
                    )
                } else {
                    LogHelper.d("暂无定义事件")
                }
            }
        } catch (e: Exception) {
            StatusCodeUtil.errorException(e)
        }
    }

    /**
     * The page value is matched exactly, case included, against a fixed set of strings, and each
     * match opens one screen with its own fixed arguments.
     */
    fun toAppActivity(mContext: Context, mCouserToBean: CouserToBean) {
        // Most pages start an activity directly, but "promotion" only posts a SucNoteBean on the
        // default EventBus. Nothing visible happens for it unless a registered subscriber handles
        // that event.
        if (mCouserToBean.page == "order") {
            //订单
            MyOrderActivity.open(mContext)
        } else if (mCouserToBean.page == "address") {
            //我的地址
            MyAddressActivity.open(mContext, 1)
        } else if (mCouserToBean.page == "coupon") {
            //优惠券
            CouponActivity.start(mContext)
        } else if (mCouserToBean.page == "logistics") {
            //物流
            OrderLogisticsActivity.start(mContext)
        } else if (mCouserToBean.page == "message") {
            //消息
            MyMessageActivity.open(mContext)
        } else if (mCouserToBean.page == "collect") {
            //收藏
            LogMyActivity.start(mContext, 1, "收藏")
        } else if (mCouserToBean.page == "recent") {
            //最近
            MyFollowersActivity.open(mContext, 4, SPUtil.getUserId(), "")
        } else if (mCouserToBean.page == "groups") {
            //群组
            MessageGroupToActivity.start(mContext, 1, "加入群组", "")
        } else if (mCouserToBean.page == "like") {
            //点赞
            LogMyActivity.start(mContext, 2, "赞过")
        } else if (mCouserToBean.page == "promotion") {
            //推广
            EventBus.getDefault()
                .post(SucNoteBean("首页跳转我的推广", ""))
        } else if (mCouserToBean.page == "vip") {
            //会员
            MyVipActivity.open(mContext)
        } else if (mCouserToBean.page == "history") {
            //历史记录
            HistoryVideoActivity.start(mContext)
        } else if (mCouserToBean.page == "download") {
            //我的下载
            MyCacheActivity.start(mContext)
        } else {
            // A null or unrecognised page is only logged, so the tap has no visible effect.
            LogHelper.d("暂无定义事件toAppActivity")
        }
    }

}
