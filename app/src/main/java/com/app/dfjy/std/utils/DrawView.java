package com.app.dfjy.std.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.dfjy.std.bean.PathItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Scratch pad: finger strokes drawn with one pen (getPaint; its colour applies to every stroke),
 * with undo and redo. The strokes can be handed out and put back with getData and setData.
 */
public class DrawView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<PathItem> mPaths = new ArrayList<>();
    private final List<PathItem> mUndone = new ArrayList<>();
    private PathItem mCurrent;

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(DisplayUtil.dp2px(context, 3f));
    }

    public Paint getPaint() {
        return mPaint;
    }

    /** Redraws every stroke with the pen as it is now. */
    public void updataData() {
        invalidate();
    }

    /** The strokes drawn, oldest first, as a new list. */
    public List<PathItem> getData() {
        return new ArrayList<>(mPaths);
    }

    public void setData(List<PathItem> data) {
        mPaths.clear();
        mUndone.clear();
        mPaths.addAll(data);
        invalidate();
    }

    public void undo() {
        if (!mPaths.isEmpty()) {
            mUndone.add(mPaths.remove(mPaths.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!mUndone.isEmpty()) {
            mPaths.add(mUndone.remove(mUndone.size() - 1));
            invalidate();
        }
    }

    public void clean() {
        mPaths.clear();
        mUndone.clear();
        invalidate();
    }

    /** True when there is nothing left to undo. */
    public boolean isLast() {
        return mPaths.isEmpty();
    }

    /** True when there is nothing to redo. */
    public boolean isNext() {
        return mUndone.isEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (PathItem item : mPaths) {
            canvas.drawPath(item.mPath, mPaint);
        }
        if (mCurrent != null) {
            canvas.drawPath(mCurrent.mPath, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrent = new PathItem();
                mCurrent.mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrent == null) return false;
                // A curve through the midpoint smooths the line between touch samples.
                mCurrent.mPath.quadTo(mCurrent.mX, mCurrent.mY, (x + mCurrent.mX) / 2, (y + mCurrent.mY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                if (mCurrent == null) return false;
                mCurrent.mPath.lineTo(x, y);
                mPaths.add(mCurrent);
                mUndone.clear();
                mCurrent = null;
                invalidate();
                return true;
            default:
                return true;
        }
        mCurrent.mX = x;
        mCurrent.mY = y;
        invalidate();
        return true;
    }
}
