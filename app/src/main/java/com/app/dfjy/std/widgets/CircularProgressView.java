/*
 * Draws a full grey ring, then over it a rounded arc whose sweep is the stored percentage of 360
 * degrees; setProgress clamps the value and redraws.
 */
package com.app.dfjy.std.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.DisplayUtil;

/**
 * Ring progress (0 to 100), drawn clockwise from the top over a grey track.
 */
public class CircularProgressView extends View {

    private final Paint mTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints share one stroke width of 3dp, which onDraw uses to inset the ring.
        float width = DisplayUtil.dp2px(context, 3f);
        mTrack.setStyle(Paint.Style.STROKE);
        mTrack.setStrokeWidth(width);
        mTrack.setColor(ContextCompat.getColor(context, R.color.grayEEEEEE));
        mArc.setStyle(Paint.Style.STROKE);
        mArc.setStrokeWidth(width);
        mArc.setStrokeCap(Paint.Cap.ROUND);
        mArc.setColor(ContextCompat.getColor(context, R.color.topic_color));
    }

    /** Clamped to 0..100. */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rect is inset by half the stroke, so the stroke, which is centred on the path, stays
        // inside the padding; a non-square view draws an oval.
        float half = mArc.getStrokeWidth() / 2;
        mRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(mRect, 0, 360, false, mTrack);
        // The arc starts at -90, the top, because 0 is the right side; e.g. progress 25 sweeps 360
        // * 25 / 100 = 90 degrees and ends at the right.
        canvas.drawArc(mRect, -90, 360f * mProgress / 100, false, mArc);
    }
}
