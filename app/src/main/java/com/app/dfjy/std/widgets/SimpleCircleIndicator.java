/*
 * Draws a centered row of page dots, showing the current page as a rounded pill that slides with
 * the scroll offset. The dot count comes from setViewPager or setPageNum. onPageScrolled supplies
 * the position and offset and requests a redraw, while the color and count setters only apply on
 * the next draw.
 */
package com.app.dfjy.std.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;

public class SimpleCircleIndicator extends View {
    Paint circlePaint;//画笔的样子
    private float radius;
    private float radiusRect;
    private int currentPosition;
    private float scrollPercent = 0.0f;
    private int colorOn;
    private int colorOff;
    private int gapSize;

    private ViewPager viewPager;

    public SimpleCircleIndicator(Context context) {
        super(context);
        init();
    }

    public SimpleCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public SimpleCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        radius = CommonUtil.dip2px(getContext(), 3);
        radiusRect = CommonUtil.dip2px(getContext(), 8);

        // 抗锯齿
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorOn = Color.parseColor("#666666");
        colorOff = Color.parseColor("#B1B1B1");
        gapSize = CommonUtil.dip2px(getContext(), 10);


    }

    public void setSelectDotColor(int colorId) {
        colorOn = colorId;
    }

    public void setUnSelectDotColor(int colorId) {
        colorOff = colorId;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPercent = positionOffset;
        currentPosition = position;
        invalidate();
    }

    public void setViewPager(ViewPager vp) {
        viewPager = vp;
        if (viewPager != null) {
            // Reads the adapter count once, so the pager needs an adapter before this call; later
            // count changes need setPageNum.
            pageNum = viewPager.getAdapter().getCount();
        }
    }

    private int pageNum;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the page count is positive.
        if (pageNum <= 0) return;
        //普通状态
        float paddingAbs = (getWidth() - (pageNum - 1) * gapSize) * 0.5f;
        float y = getHeight() * 0.5f;
        circlePaint.setColor(colorOff);
        for (int i = 0; i < pageNum; i++) {
            if (i == currentPosition) {

                circlePaint.setColor(colorOn);
                RectF rectF = new RectF();
                // For an even gap the pill spans twice the gap and shifts by gap * scrollPercent;
                // with gap 10, radius 3, page 0 and no scroll it runs from 38.5 to 58.5.
                rectF.left = paddingAbs + currentPosition * gapSize + gapSize * scrollPercent - gapSize / 2 + (gapSize - radius) / 2;
                rectF.top = y - radius;
                rectF.right = paddingAbs + currentPosition * gapSize + gapSize * scrollPercent + gapSize + gapSize / 2 + (gapSize - radius) / 2;
                rectF.bottom = y + radius;
                canvas.drawRoundRect(rectF, radiusRect, radiusRect, circlePaint);
                // Restores the off color for the remaining dots.
                circlePaint.setColor(colorOff);
            } else if (i > currentPosition) {
                // Dots after the pill move right by gap plus (gap - radius) to clear it, so in the
                // example page 1 lands at 67 and page 2 at 77.
                canvas.drawCircle(paddingAbs + i * gapSize + gapSize + (gapSize - radius), y, radius, circlePaint);
            } else {
                // Dots before the current page keep the plain spacing.
                canvas.drawCircle(paddingAbs + i * gapSize, y, radius, circlePaint);
            }
        }
    }

    public void setPageNum(int num) {
        this.pageNum = num;
    }
}
