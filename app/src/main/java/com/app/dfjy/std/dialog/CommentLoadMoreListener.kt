/*
 * When the endless-scroll listener reports the list end, BottomCommentDialog.getData loads more.
 * view must be a SwipeRefreshLayout, or the cast throws.
 */
package com.app.dfjy.std.dialog

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener

class CommentLoadMoreListener(private val commentDialog: BottomCommentDialog,view:View) : EndlessRecyclerOnScrollListener(view as SwipeRefreshLayout) {
    override fun onLoadMore() {
        commentDialog.getData()

    }

}
