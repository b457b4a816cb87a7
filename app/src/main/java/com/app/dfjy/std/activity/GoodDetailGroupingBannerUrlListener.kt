/*
 * Receives the OSS-resolved URL for a grouping-page banner item and starts
 * GoodDetailGroupingActivity's player in mode "1" with it.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.OssConts
import com.app.dfjy.std.bean.VideoMultyItem

class GoodDetailGroupingBannerUrlListener(private val activity:GoodDetailGroupingActivity,private val item: VideoMultyItem) : OssConts.getUrlListener {
    override fun success(url: String) {
        activity.initPlayer("1",item.coverUrl,url,"","")
    }

    /**
     * A failed resolution starts no player.
     */
    override fun failure() {
    }
}
