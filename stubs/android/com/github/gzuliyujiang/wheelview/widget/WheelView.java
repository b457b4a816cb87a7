// Stand-in for AndroidPicker's WheelView (com.github.gzuliyujiang.wheelview): a plain vertical wheel of items.
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener;
import com.github.gzuliyujiang.wheelview.contract.WheelFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the selected item in the middle row with its neighbours above and below. A drag moves the
 * selection one item per row height; a tap above or below the middle row moves it by one.
 */
public class WheelView extends View {

    /**
     * This wheel is always five rows tall, while the library's WheelView can change this count
     * with setVisibleItemCount.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<Object> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentPosition;
    private WheelFormatter formatter;
    private OnWheelChangedListener listener;
    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    private boolean curtainEnabled;
    private int curtainColor = 0x22000000;
    private int curtainCorner;
    private float curtainRadius;
    private boolean indicatorEnabled;
    private final int itemHeight;
    private float downY;
    private int downPosition;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(15 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = Math.round(40 * density);
    }

    public void setData(List<?> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        currentPosition = Math.max(0, Math.min(currentPosition, data.size() - 1));
        invalidate();
    }

    /** Selects the item equal to this value, or whose text equals the value's text. */
    public void setDefaultValue(Object value) {
        for (int i = 0; i < data.size(); i++) {
            Object item = data.get(i);
            if (item.equals(value) || String.valueOf(item).equals(String.valueOf(value))) {
                setDefaultPosition(i);
                return;
            }
        }
    }

    public void setDefaultPosition(int position) {
        if (data.isEmpty()) {
            return;
        }
        currentPosition = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @SuppressWarnings("unchecked")
    public <T> T getCurrentItem() {
        return data.isEmpty() ? null : (T) data.get(currentPosition);
    }

    public void setFormatter(WheelFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        invalidate();
    }

    public void setCurtainEnabled(boolean enabled) {
        curtainEnabled = enabled;
        invalidate();
    }

    public int getCurtainColor() {
        return curtainColor;
    }

    public void setCurtainColor(int color) {
        curtainColor = color;
        invalidate();
    }

    /** Which corners of the curtain are round: 0 none, 4 the left ones, 5 the right ones, other values all. */
    public void setCurtainCorner(int corner) {
        curtainCorner = corner;
        invalidate();
    }

    public void setCurtainRadius(float radius) {
        curtainRadius = radius;
        invalidate();
    }

    public void setCurtainRadius(int radius) {
        setCurtainRadius((float) radius);
    }

    public void setIndicatorEnabled(boolean enabled) {
        indicatorEnabled = enabled;
        invalidate();
    }

    private String textOf(Object item) {
        return formatter != null ? formatter.formatItem(item) : String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        float middleTop = (getHeight() - itemHeight) / 2f;
        if (curtainEnabled) {
            paint.setColor(curtainColor);
            float r = curtainRadius;
            canvas.drawRoundRect(left, middleTop, right, middleTop + itemHeight, r, r, paint);
            // Only 0, 4 and 5 get square corners here, and every other value rounds all four,
            // whereas in AndroidPicker's CurtainCorner, 2 and 3 round only the top or only the
            // bottom corners.
            if (curtainCorner == 0 || curtainCorner == 4 || curtainCorner == 5) {
                // square off the corners that stay square
                float half = (right - left) / 2f;
                if (curtainCorner != 4) {
                    canvas.drawRect(left, middleTop, left + half, middleTop + itemHeight, paint);
                }
                if (curtainCorner != 5) {
                    canvas.drawRect(right - half, middleTop, right, middleTop + itemHeight, paint);
                }
            }
        }
        if (indicatorEnabled) {
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(left, middleTop, right, middleTop, paint);
            canvas.drawLine(left, middleTop + itemHeight, right, middleTop + itemHeight, paint);
        }
        float centerX = (left + right) / 2f;
        float baseline = middleTop + itemHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
        int half = VISIBLE_ITEMS / 2;
        for (int i = -half; i <= half; i++) {
            int position = currentPosition + i;
            if (position < 0 || position >= data.size()) {
                continue;
            }
            paint.setColor(i == 0 ? selectedTextColor : textColor);
            canvas.drawText(textOf(data.get(position)), centerX, baseline + i * itemHeight, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downPosition = currentPosition;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                int offset = Math.round(downY - event.getY());
                if (!dragging && Math.abs(offset) > itemHeight / 4) {
                    dragging = true;
                    if (listener != null) {
                        listener.onWheelScrollStateChanged(this, 1);
                    }
                }
                if (dragging) {
                    if (listener != null) {
                        listener.onWheelScrolled(this, offset);
                    }
                    // The selection jumps one item per row height of finger travel, with no scroll
                    // animation and no fling after release, unlike the library's wheel, which
                    // scrolls smoothly and keeps moving with the speed of the fling.
                    setDefaultPosition(downPosition + Math.round((float) offset / itemHeight));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    float middleTop = (getHeight() - itemHeight) / 2f;
                    if (event.getY() < middleTop) {
                        setDefaultPosition(currentPosition - 1);
                    } else if (event.getY() > middleTop + itemHeight) {
                        setDefaultPosition(currentPosition + 1);
                    }
                    performClick();
                } else if (listener != null) {
                    listener.onWheelScrollStateChanged(this, 0);
                }
                if (currentPosition != downPosition && listener != null) {
                    listener.onWheelSelected(this, currentPosition);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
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
