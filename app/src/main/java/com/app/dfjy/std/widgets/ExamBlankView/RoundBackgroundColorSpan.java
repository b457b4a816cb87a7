/*
 * Draws each spanned character inside an outlined rounded box in bgColor, with the glyph in
 * textColor, while reserving a fixed width for the span. getSize stores the measured text width
 * plus twice the radius in mSize, and draw reads the value the last getSize call left there to
 * size and place the box.
 */
package com.app.dfjy.std.widgets.ExamBlankView;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Description:填空题空白处使用的圆角描边背景 Span
 */
public class RoundBackgroundColorSpan extends ReplacementSpan {
    private final int bgColor;
    private final int textColor;
    private final int mRadius;
    private int mSize;
    private int mType;

    public RoundBackgroundColorSpan(int bgColor, int textColor, int mRadius) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.mRadius = mRadius;
    }

    public RoundBackgroundColorSpan(int bgColor, int textColor, int type, int mRadius) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.mType = type;
        this.mRadius = mRadius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // For example, a glyph 30 px wide with radius 1 gives mSize 32.
        mSize = (int) (paint.measureText(text, start, end) + mRadius * 2);
        // 每个字符占用固定宽度
        return 76;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The paint's color and stroke width are saved here and restored after drawing.
        int color = paint.getColor();
        float strokeWidth = paint.getStrokeWidth();
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setAntiAlias(true);//去掉锯齿
        float fontLength = paint.descent() - paint.ascent();//文字高度
        // The box runs from x + 14 + padding to x + 18 + mSize - padding, so its width is always
        // fontLength + 4 whatever mSize is, and its height is fontLength from ascent to descent.
        float padding=(mSize-fontLength)/2;
        RectF rectF = new RectF(x + 2 + 12+padding, y+ paint.ascent(), x + 18 + mSize - padding, y + paint.descent());
        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);

        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        // The glyph starts 16 px plus the radius right of x, on the same baseline y.
        canvas.drawText(text, start, end, x + mRadius + 8 + 8, y, paint);
        paint.setColor(color);
    }


}
