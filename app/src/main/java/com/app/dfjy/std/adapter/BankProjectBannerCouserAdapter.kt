/*
 * Fills one banner page with up to four round-icon shortcut slots taken from a
 * CouserProjectBtInfoBean, and routes a tapped slot to a destination. bindData decides which slots
 * are visible and clickable from the list size, then loads all four icons and labels by index.
 * Each click handler passes the item at its slot index to toDetail. toDetail checks funcCode: "0"
 * opens a goods detail or web page chosen by objectType, while any other value parses the item's
 * btnJson into a CouserToBean and goes either to toAppActivity or to a WeChat mini program.
 * toAppActivity maps a page string to an in-app screen or an EventBus event.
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
import com.app.dfjy.std.activity.LogMyActivity
import com.app.dfjy.std.activity.MessageGroupToActivity
import com.app.dfjy.std.activity.MyAddressActivity
import com.app.dfjy.std.activity.MyCacheActivity
import com.app.dfjy.std.activity.MyFollowersActivity
import com.app.dfjy.std.activity.MyOrderActivity
import com.app.dfjy.std.activity.MyVipActivity
import com.app.dfjy.std.activity.OrderLogisticsActivity
import com.app.dfjy.std.activity.WebActivity
import com.app.dfjy.std.bean.CouserProjectBtInfoBean
import com.app.dfjy.std.bean.CouserToBean
import com.app.dfjy.std.bean.ProjectItemBean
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

/**
 * Each banner page is one CouserProjectBtInfoBean, and its appColumnsBtnList supplies that page's
 * buttons, so one banner page shows at most four buttons.
 */
class BankProjectBannerCouserAdapter :
    BaseBannerAdapter<CouserProjectBtInfoBean>() {
    override fun bindData(
        holder: BaseViewHolder<CouserProjectBtInfoBean>,
        data: CouserProjectBtInfoBean?,
        position: Int,
        pageSize: Int
    ) {
        // The image and RelativeLayout slots are used without null checks, so the layout from
        // getLayoutId must contain all these ids. The text views are nullable and are only written
        // through safe calls.
        val imgItem1: ImageView = holder.findViewById(R.id.img_item_1)
        val tvItem1: TextView? = holder.findViewById(R.id.tv_item_1)
        val imgItem2: ImageView = holder.findViewById(R.id.img_item_2)
        val tvItem2: TextView? = holder.findViewById(R.id.tv_item_2)
        val imgItem3: ImageView = holder.findViewById(R.id.img_item_3)
        val tvItem3: TextView? = holder.findViewById(R.id.tv_item_3)
        val imgItem4: ImageView = holder.findViewById(R.id.img_item_4)
        val tvItem4: TextView? = holder.findViewById(R.id.tv_item_4)
        val rlItem1 = holder.findViewById<RelativeLayout>(R.id.rl_item_1)
        val rlItem2 = holder.findViewById<RelativeLayout>(R.id.rl_item_2)
        val rlItem3 = holder.findViewById<RelativeLayout>(R.id.rl_item_3)
        val rlItem4 = holder.findViewById<RelativeLayout>(R.id.rl_item_4)
        // More than four items binds like four, and items past the fourth are never shown. A null
        // or empty list hides every slot and clears its click handler.
        when (data?.appColumnsBtnList?.size?.coerceAtMost(4)) {
            // Worked case: a list of 6 is coerced to 4, so the last branch runs and items 0–3 are
            // shown. With one item, slots 2–4 are INVISIBLE rather than GONE, so they keep their
            // space and slot 1 stays in its place.
            1 -> {
                rlItem1.visibility = View.VISIBLE
                rlItem2.visibility = View.INVISIBLE
                rlItem3.visibility = View.INVISIBLE
                rlItem4.visibility = View.INVISIBLE
                // The lambda reads data when tapped and uses getOrNull, so an index past the list
                // end gives toDetail a null item instead of throwing.
                rlItem1?.click {
                    toDetail(rlItem1.context, data?.appColumnsBtnList?.getOrNull(0))
                }
            }
            2 -> {
                rlItem1.visibility = View.VISIBLE
                rlItem2.visibility = View.VISIBLE
                rlItem3.visibility = View.INVISIBLE
                rlItem4.visibility = View.INVISIBLE
                rlItem1?.click {
                    toDetail(rlItem1.context, data?.appColumnsBtnList?.getOrNull(0))
                }
                rlItem2?.click {
                    toDetail(rlItem2.context, data?.appColumnsBtnList?.getOrNull(1))
                }
            }
            3 -> {
                rlItem1.visibility = View.VISIBLE
                rlItem2.visibility = View.VISIBLE
                rlItem3.visibility = View.VISIBLE
                rlItem4.visibility = View.INVISIBLE
                rlItem1?.click {
                    toDetail(rlItem1.context, data?.appColumnsBtnList?.getOrNull(0))
                }
                rlItem2?.click {
                    toDetail(rlItem2.context, data?.appColumnsBtnList?.getOrNull(1))
                }
                rlItem3?.click {
                    toDetail(rlItem3.context, data?.appColumnsBtnList?.getOrNull(2))
                }
            }
            4 -> {
                rlItem1.visibility = View.VISIBLE
                rlItem2.visibility = View.VISIBLE
                rlItem3.visibility = View.VISIBLE
                rlItem4.visibility = View.VISIBLE
                rlItem1?.click {
                    toDetail(rlItem1.context, data?.appColumnsBtnList?.getOrNull(0))
                }
                rlItem2?.click {
                    toDetail(rlItem2.context, data?.appColumnsBtnList?.getOrNull(1))
                }
                rlItem3?.click {
                    toDetail(rlItem3.context, data?.appColumnsBtnList?.getOrNull(2))
                }
                rlItem4?.click {
                    toDetail(rlItem4.context, data?.appColumnsBtnList?.getOrNull(3))
                }
            }
            else -> {
                // Banner views are recycled across pages, so clearing the listeners drops lambdas
                // that still hold an earlier page's data. Invisible slots also receive no taps.
                rlItem1.visibility = View.INVISIBLE
                rlItem2.visibility = View.INVISIBLE
                rlItem3.visibility = View.INVISIBLE
                rlItem4.visibility = View.INVISIBLE
                rlItem1?.setOnClickListener(null)
                rlItem2?.setOnClickListener(null)
                rlItem3?.setOnClickListener(null)
                rlItem4?.setOnClickListener(null)
            }
        }
        // Icons are requested for all four slots whatever the count. A missing item gives an empty
        // URL, and any failed load shows the pic_defen error image. The circle crop and the fixed
        // 36dp override, converted by DisplayUtil.dp2px, apply to every slot.
        var iconUrl1 = data?.appColumnsBtnList?.getOrNull(0)?.funcIcon ?: ""
        Glide.with(imgItem1.context)
            .load(iconUrl1)
            .error(R.mipmap.pic_defen)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .override(DisplayUtil.dp2px(imgItem1.context, 36f),DisplayUtil.dp2px(imgItem1.context, 36f))
            .into(imgItem1)
        var iconUrl2 = data?.appColumnsBtnList?.getOrNull(1)?.funcIcon ?: ""
        Glide.with(imgItem2.context)
            .load(iconUrl2)
            .error(R.mipmap.pic_defen)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .override(DisplayUtil.dp2px(imgItem2.context, 36f),DisplayUtil.dp2px(imgItem2.context, 36f))
            .into(imgItem2)
        var iconUrl3 = data?.appColumnsBtnList?.getOrNull(2)?.funcIcon ?: ""
        Glide.with(imgItem3.context)
            .load(iconUrl3)
            .error(R.mipmap.pic_defen)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .override(DisplayUtil.dp2px(imgItem3.context, 36f),DisplayUtil.dp2px(imgItem3.context, 36f))
            .into(imgItem3)
        var iconUrl4 = data?.appColumnsBtnList?.getOrNull(3)?.funcIcon ?: ""
        Glide.with(imgItem4.context)
            .load(iconUrl4)
            .error(R.mipmap.pic_defen)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .override(DisplayUtil.dp2px(imgItem4.context, 36f),DisplayUtil.dp2px(imgItem4.context, 36f))
            .into(imgItem4)
        // Every label is overwritten, with empty text for missing items, so a recycled view never
        // keeps a label from the page it showed before.
        tvItem1?.text = data?.appColumnsBtnList?.getOrNull(0)?.funcName ?: ""
        tvItem2?.text = data?.appColumnsBtnList?.getOrNull(1)?.funcName ?: ""
        tvItem3?.text = data?.appColumnsBtnList?.getOrNull(2)?.funcName ?: ""
        tvItem4?.text = data?.appColumnsBtnList?.getOrNull(3)?.funcName ?: ""
    }

    /**
     * Every banner page uses the same layout, whatever the viewType.
     */
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_good_banner_new
    }

    /**
     * A null item or funcCode becomes "" and takes the non-"0" branch. There, Gson returns null
     * for a null btnJson, so the call only logs. Malformed JSON, or a context that is not an
     * Activity in the mini-program case, throws and is caught below.
     */
    fun toDetail(mContext: Context, btnJson: ProjectItemBean?) {
        try {
            when (btnJson?.funcCode ?: "") {
                "0" -> {
                    // Only objectType "1" (goods detail) and "3" (linkUrl in WebActivity)
                    // navigate, and every other value only logs. A non-empty eventId selects the
                    // five-argument start overload, which also passes eventId and the fixed "0"
                    // and "true" arguments.
                    when (btnJson?.objectType ?: "") {
                        //详情
                        "1" -> {
                            if (TextUtils.isEmpty(btnJson?.eventId ?: "")) {
                                GoodDetailActivity.start(mContext, btnJson?.objectId ?: "")
                            } else {
                                GoodDetailActivity.start(
                                    mContext, btnJson?.objectId ?: "",
                                    btnJson?.eventId ?: "", "0", "true"
                                )
                            }
                        }
                        //web
                        "3" -> {
                            WebActivity.start(mContext, btnJson?.linkUrl ?: "")
                        }
                        else -> {
                            LogHelper.d("暂无定义事件--")
                        }
                    }
                }
                else -> {
                    // bean.type selects the target. Type 1 is an in-app page named by bean.page.
                    // Type 2 is a mini program opened with userName, path and miniProgramType,
                    // where missing values default to "" and 0. Any other type only logs.
                    val bean = GsonUtil.buildGson()
                        .fromJson(btnJson?.btnJson, CouserToBean::class.java)
                    if (bean?.type == 1) {
                        toAppActivity(mContext, bean)
                    } else if (bean?.type == 2) {
                        // The cast needs the view's context to be an Activity. Otherwise a
                        // ClassCastException is thrown and the catch below handles it.
                        toWechatSmal(
                            mContext as Activity,
                            bean.userName ?: "",
                            bean.path ?: "",
                            bean.miniProgramType ?: 0
                        )
                    } else {
                        LogHelper.d("暂无定义事件")
                    }
                }
            }
        } catch (e: Exception) {
            // Failures from parsing, the cast or starting a screen go to
            // StatusCodeUtil.errorException instead of escaping the click handler.
            StatusCodeUtil.errorException(e)
        }

    }


    /**
     * The page match is exact and case-sensitive, so a null or unknown page only logs. Several
     * cases open the same LogMyActivity and differ only in the integer and title passed.
     */
    fun toAppActivity(mContext: Context, mCouserToBean: CouserToBean) {
        when (mCouserToBean.page) {
            "order" -> {
                MyOrderActivity.open(mContext)
            }
            "address" -> {
                MyAddressActivity.open(mContext, 1)
            }
            "coupon" -> {
                CouponActivity.start(mContext)
            }
            "logistics" -> {
                OrderLogisticsActivity.start(mContext)
            }
            "message" -> {
                LogMyActivity.start(mContext, 0, "日志")
            }
            "collect" -> {
                LogMyActivity.start(mContext, 1, "收藏")
            }
            "recent" -> {
                // The user id is read from SPUtil at tap time, so it reflects whoever is logged in
                // when the slot is pressed.
                val userId = SPUtil.getUserId()
                MyFollowersActivity.open(mContext, 4, userId, "")
            }
            "groups" -> {
                MessageGroupToActivity.start(mContext, 1, "加入群组", "")

            }
            "like" -> {
                LogMyActivity.start(mContext, 2, "赞过")
            }
            "promotion" -> {
                // No screen is opened here. The SucNoteBean is posted to the default EventBus, and
                // navigation depends on a subscriber being registered at that moment.
                EventBus.getDefault()
                    .post(SucNoteBean("首页跳转我的推广", ""))
            }
            "vip" -> {
                MyVipActivity.open(mContext)
            }
            "history" -> {
                HistoryVideoActivity.start(mContext)
            }
            "download" -> {
                MyCacheActivity.start(mContext)
            }
            else -> {
                LogHelper.d("暂无定义事件toAppActivity");
            }
        }
    }
}
