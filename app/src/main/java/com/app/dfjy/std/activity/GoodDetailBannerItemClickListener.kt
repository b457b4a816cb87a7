/*
 * Handles taps on the goods-detail banner by choosing how the tapped item's video is played on
 * GoodDetailActivity. Items with videoSource "2" or "3" go through a play-auth request. Any other
 * item plays its url directly when it starts with "http". Otherwise the url is first resolved
 * through OssConts, and the player starts from GoodDetailBannerUrlListener's success callback.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.adapter.ShopBannerAdapter
import com.app.dfjy.std.bean.OssConts
import com.app.dfjy.std.bean.VideoMultyItem
import com.app.dfjy.std.utils.LogHelper

class GoodDetailBannerItemClickListener(private val list:MutableList<VideoMultyItem>,private val activity: GoodDetailActivity) : ShopBannerAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        // position indexes list directly, so the adapter's item order must match list or the
        // lookup throws.
        val item = list[position]
        LogHelper.d("position="+position+"--VideoSource="+item.videoSource)
        when(item.videoSource) {
            "2","3"->{
                activity.getVideoPlayAuth(list[position].coverUrl,list[position].goodsCoverId)
            }
            else->{
                val sourceUrl = item.url
                if (sourceUrl.startsWith("http")||sourceUrl.startsWith("https")) {
                    activity.initPlayer("1",item.coverUrl,sourceUrl,"","")
                }else{
                    // Relative path: resolve it to a full URL through OSS first
                    OssConts.getInstance().changeUrl("dfwl-static-object", sourceUrl, GoodDetailBannerUrlListener(activity,item))
                }
            }
        }
    }
}
