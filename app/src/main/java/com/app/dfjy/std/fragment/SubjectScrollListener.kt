/*
 * Endless-scroll listener whose load-more callback only logs a debug message and loads nothing.
 */
package com.app.dfjy.std.fragment

import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.LogHelper

class SubjectScrollListener : EndlessRecyclerOnScrollListener(){
    override fun onLoadMore() {
        LogHelper.d("不做处理")
    }

}
