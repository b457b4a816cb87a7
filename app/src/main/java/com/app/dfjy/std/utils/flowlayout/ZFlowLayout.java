/*
 * Wraps children into rows while measuring and records where each row ends, then places them in
 * layout by replaying those breaks instead of recomputing them. The line count and the two-line
 * count read the same record, so they reflect the latest measure pass and are 0 before the first
 * one. A click on a child given to setChildren reports that child's list index to one listener.
 * The listener is read at click time, so it may be set before or after the children.
 */
package com.app.dfjy.std.utils.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right and wraps to a new line when a child does not fit. After
 * layout it reports how many lines there are and how many children the first two lines hold, so
 * callers can fold a long tag list to two lines.
 */
public class ZFlowLayout extends ViewGroup {

    /**
     * For each row, the index just past its last child; e.g. [2, 3] puts children 0 and 1 on row
     * one and child 2 on row two. GONE children are counted in these indexes.
     */
    private final List<Integer> mLineEnds = new ArrayList<>();
    private OnTagClickListener mListener;

    public ZFlowLayout(Context context) {
        this(context, null);
    }

    public ZFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces all children; each becomes clickable and reports to the tag click listener. */
    public void setChildren(List<View> children) {
        removeAllViews();
        for (int i = 0; i < children.size(); i++) {
            final View child = children.get(i);
            final int position = i;
            child.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onTagClick(v, position);
                }
            });
            addView(child);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mListener = listener;
    }

    public int getLineCount() {
        return mLineEnds.size();
    }

    /** Number of children on the first two lines (all of them when there are fewer lines). */
    public int getTwoLineViewCount() {
        if (mLineEnds.isEmpty()) {
            return 0;
        }
        // The end of row two, or of row one when there is only one row; ends [2, 3] give 3.
        return mLineEnds.get(Math.min(2, mLineEnds.size()) - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width nothing wraps, and all children share one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        mLineEnds.clear();
        int lineWidth = 0, lineHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the full width, not against the space left on its
            // row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test keeps a child that is wider than the row alone on its row
            // rather than opening an empty row first. E.g. with maxWidth 250 and children 100
            // wide, the third makes 300 > 250, so 2 is recorded.
            if (bounded && lineWidth > 0 && lineWidth + w > maxWidth) {
                mLineEnds.add(i);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            widest = Math.max(widest, lineWidth);
        }
        // Closes the last row; with no visible child no row is recorded.
        if (lineWidth > 0) {
            mLineEnds.add(getChildCount());
            height += lineHeight;
        }
        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int line = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Starts the next row once the index reaches the current row's recorded end, so it
            // relies on onMeasure having run for the same children.
            if (line < mLineEnds.size() && i >= mLineEnds.get(line)) {
                line++;
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Other params fail this check, so addView converts them through
        // generateLayoutParams(LayoutParams) and the MarginLayoutParams casts hold.
        return p instanceof MarginLayoutParams;
    }

    public interface OnTagClickListener {
        void onTagClick(View view, int position);
    }
}
