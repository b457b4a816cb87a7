package com.app.dfjy.std.dialog

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener

/**
 * Loads the next page of BottomCommentDialog's comment list when the list is scrolled to its end,
 * unless the dialog's SwipeRefreshLayout is refreshing.
 */
class SwipeLoadScrollListener(private val dialog: BottomCommentDialog, refreshLayout: View?) :
    EndlessRecyclerOnScrollListener(refreshLayout as? SwipeRefreshLayout) {

    override fun onLoadMore() {
        dialog.getData()
    }
}
