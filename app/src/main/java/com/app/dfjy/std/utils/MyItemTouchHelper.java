/*
 * ItemTouchHelper callback that reorders a list while the user drags. getMovementFlags allows
 * drags in four directions on a GridLayoutManager and only vertical drags otherwise, with no
 * swipe. onMove shifts the item inside mData and then calls notifyItemMoved on mAdapter. The list
 * it is given is edited in place, so the caller sees the new order.
 */
package com.app.dfjy.std.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * Drag to reorder the pictures of an upload grid: a long press lifts a picture, and moving it
 * swaps it through the list, in the data and on screen. Swiping does nothing.
 */
public class MyItemTouchHelper extends ItemTouchHelper.Callback {

    private final List<?> mData;
    private final RecyclerView.Adapter<?> mAdapter;

    /**
     * The context is not used.
     */
    public MyItemTouchHelper(Context context, List<?> data, RecyclerView.Adapter<?> adapter) {
        this(data, adapter);
    }

    public MyItemTouchHelper(List<?> data, RecyclerView.Adapter<?> adapter) {
        mData = data;
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int drag = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        // A position is -1 for a holder that is not bound, and positions at or past mData.size()
        // are refused, so the drag stops there.
        if (from < 0 || to < 0 || from >= mData.size() || to >= mData.size()) {
            return false;
        }
        // Adjacent swaps shift every item between the two positions by one, matching
        // notifyItemMoved; for example, moving 1 to 4 in [A,B,C,D,E] gives [A,C,D,E,B].
        if (from < to) {
            for (int i = from; i < to; i++) Collections.swap(mData, i, i + 1);
        } else {
            for (int i = from; i > to; i--) Collections.swap(mData, i, i - 1);
        }
        mAdapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
