// Stand-in for CityPickerView's WheelView (com.lljjcoder...wheel): a plain vertical wheel over a WheelViewAdapter.
package com.lljjcoder.style.citypickerview.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lljjcoder.style.citypickerview.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current item in the middle row between two lines, and up to visibleItems rows in all.
 * A drag moves the current item one per row height; a tap above or below the middle row moves it by one.
 */
public class WheelView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private WheelViewAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    private int lineColor = Color.LTGRAY;
    private float downY;
    private int downItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        currentItem = Math.max(0, Math.min(currentItem, count() - 1));
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return adapter;
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setLineColorStr(String color) {
        lineColor = Color.parseColor(color);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Tells the changing listeners when the item is another one than before. */
    public void setCurrentItem(int index) {
        if (count() == 0) {
            return;
        }
        // An out-of-range index is clamped to the first or last item, and this stub has no cyclic
        // mode. The library's wheel wraps the index when cyclic and otherwise leaves the item
        // unchanged.
        int item = Math.max(0, Math.min(index, count() - 1));
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            invalidate();
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, item);
            }
        }
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int itemHeight() {
        float textPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                adapter == null ? 18 : adapter.getTextSize(), getResources().getDisplayMetrics());
        return Math.round(textPx * 2.2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = itemHeight();
        float middleTop = (getHeight() - itemHeight) / 2f;
        paint.setColor(lineColor);
        canvas.drawLine(0, middleTop, getWidth(), middleTop, paint);
        canvas.drawLine(0, middleTop + itemHeight, getWidth(), middleTop + itemHeight, paint);
        if (adapter == null) {
            return;
        }
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, adapter.getTextSize(),
                getResources().getDisplayMetrics()));
        float baseline = middleTop + itemHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
        int half = visibleItems / 2;
        for (int i = -half; i <= half; i++) {
            CharSequence text = adapter.getItemText(currentItem + i);
            if (text != null) {
                paint.setColor(adapter.getTextColor());
                paint.setAlpha(i == 0 ? 255 : 110);
                canvas.drawText(text.toString(), getWidth() / 2f, baseline + i * itemHeight, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        int itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The item jumps one row at a time as the finger moves, with no smooth scroll or
                // fling. The library's wheel scrolls smoothly and then settles on the nearest
                // item.
                setCurrentItem(downItem + Math.round((downY - event.getY()) / itemHeight));
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(downY - event.getY()) < itemHeight / 4f) {
                    float middleTop = (getHeight() - itemHeight) / 2f;
                    if (event.getY() < middleTop) {
                        setCurrentItem(currentItem - 1);
                    } else if (event.getY() > middleTop + itemHeight) {
                        setCurrentItem(currentItem + 1);
                    }
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
