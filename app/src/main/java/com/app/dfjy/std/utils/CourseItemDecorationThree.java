package com.app.dfjy.std.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid cell spacing for course and picture grids: 5dp at each side and 10dp below every cell.
 */
public class CourseItemDecorationThree extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int side = DisplayUtil.dp2px(parent.getContext(), 5f);
        outRect.set(side, 0, side, 2 * side);
    }
}
