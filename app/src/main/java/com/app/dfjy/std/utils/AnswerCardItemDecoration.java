/*
 * Gives every RecyclerView item a 10dp margin left and right and 6dp top and bottom, while drawing
 * stays as in the base class. Margins add up between neighbours: two stacked items end up 12dp
 * apart, and side-by-side items 20dp apart.
 */
package com.app.dfjy.std.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AnswerCardItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void onDraw(Canvas c, androidx.recyclerview.widget.RecyclerView parent, androidx.recyclerview.widget.RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // 设置(左上右下)距离
        outRect.left = DisplayUtil.dp2px(parent.getContext(), 10);
        outRect.top = DisplayUtil.dp2px(parent.getContext(), 6);
        outRect.right = DisplayUtil.dp2px(parent.getContext(), 10);
        outRect.bottom = DisplayUtil.dp2px(parent.getContext(), 6);
    }
}
