/*
 * Binds course banner pages for a BaseBannerAdapter: each page shows its banner image with rounded
 * corners and, depending on objectType and status, a live badge, an ended badge, an
 * upcoming-broadcast time with its icon, or nothing. Every page uses item_home_banner. Each branch
 * sets the visibility of all three status views, so a reused page never keeps the previous page's
 * status display.
 */
package com.app.dfjy.std.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.BankBannerBean.CourseBannerData
import com.app.dfjy.std.utils.CornerTransform
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class HomeBannerAdapter : BaseBannerAdapter<CourseBannerData>() {

    override fun bindData(
        holder: BaseViewHolder<CourseBannerData>?,
        data: CourseBannerData?,
        position: Int,
        pageSize: Int
    ) {
        //数据绑定
        holder!!.let {
            // The holder is asserted non-null just above, so a null holder throws before any view
            // is touched.
            val image = holder.findViewById<ImageView>(R.id.ivGoodBanner)
            val tvStatus = holder.findViewById<TextView>(R.id.tv_status)
            val tvStatusTime = holder.findViewById<TextView>(R.id.tv_status_time)
            val imgStatusTime = holder.findViewById<ImageView>(R.id.img_status_time)

            //设置图片
            image.setImageResource(R.mipmap.ic_img_data_empty)
            // The empty-data image is set first and is what remains, centred without stretching,
            // when bannerUrl is null or empty.
            if (TextUtils.isEmpty(data?.bannerUrl)) {
                image.scaleType = ImageView.ScaleType.CENTER
            } else {
                // With a URL the image is stretched to fill the page, its corners rounded by 10dp
                // converted to pixels, and ic_data_empty is shown if loading fails.
                image.scaleType = ImageView.ScaleType.FIT_XY
                //设置圆角
                val cornerTransform =
                    CornerTransform(
                        image.context,
                        DisplayUtil.dp2px(image.context, 10F).toFloat()
                    )
                Glide.with(image.context).load(data?.bannerUrl)
                    .error(R.mipmap.ic_data_empty)
                    .apply(RequestOptions.bitmapTransform(cornerTransform)).into(image)
            }

            when {
                //直播
                (data?.objectType ?: "") == "1" -> {
                    //判断状态
                    when {
                        (data?.status ?: "") == "0" -> {
                            // For type 1, status 0 hides everything, 1 shows 即将开播 with the
                            // broadcast time and icon, 2 shows the red 直播中 badge, and any other
                            // value, including a null status read as "", shows the 已结束 badge.
                            tvStatus?.visibility = View.GONE
                            tvStatusTime?.visibility = View.GONE
                            imgStatusTime?.visibility = View.GONE
                        }
                        (data?.status ?: "") == "1" -> {
                            tvStatus?.visibility = View.GONE
                            tvStatusTime?.visibility = View.VISIBLE
                            // A null broadcastDate is formatted as 0L rather than hiding the time.
                            tvStatusTime?.text = "即将开播 ${DateUtil.formatLong4(data?.broadcastDate ?: 0L)}"
                            imgStatusTime?.visibility = View.VISIBLE
                        }
                        (data?.status ?: "") == "2" -> {
                            tvStatus?.visibility = View.VISIBLE
                            tvStatusTime?.visibility = View.GONE
                            imgStatusTime?.visibility = View.GONE

                            tvStatus?.text = "直播中"
                            tvStatus?.setBackgroundResource(R.drawable.bg_r4_f25558)
                        }
                        else -> {
                            tvStatus?.visibility = View.VISIBLE
                            tvStatusTime?.visibility = View.GONE
                            imgStatusTime?.visibility = View.GONE

                            tvStatus?.text = "已结束"
                            tvStatus?.setBackgroundResource(R.drawable.bg_r4_393939)
                        }
                    }
                }
                (data?.objectType ?: "") == "2" -> {
                    //判断状态
                    when {
                        (data?.status ?: "") == "2" -> {
                            // Type 2 shows only the live badge for status 2; every other status
                            // hides all three views, with no upcoming or ended display.
                            tvStatus?.visibility = View.VISIBLE
                            tvStatusTime?.visibility = View.GONE
                            imgStatusTime?.visibility = View.GONE

                            tvStatus?.text = "直播中"
                            tvStatus?.setBackgroundResource(R.drawable.bg_r4_f25558)
                        }
                        else -> {
                            tvStatus?.visibility = View.GONE
                            tvStatusTime?.visibility = View.GONE
                            imgStatusTime?.visibility = View.GONE
                        }
                    }
                }
                //默认都隐藏
                else -> {
                    // Null data also lands here, since its objectType is read as "".
                    tvStatus?.visibility = View.GONE
                    tvStatusTime?.visibility = View.GONE
                    imgStatusTime?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Every view type inflates the same layout, so viewType is not consulted.
     */
    override fun getLayoutId(viewType: Int): Int = R.layout.item_home_banner
}
