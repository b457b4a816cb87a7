// Stand-in for Polyv's PLVMarqueeView (com.easefun.polyv.livecommon.module.modules.marquee): the viewer's name over the video.
package com.easefun.polyv.livecommon.module.modules.marquee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.easefun.polyv.livecommon.module.modules.marquee.model.PLVMarqueeModel;

/**
 * While started, draws the model's name in its size, colour and alpha; each time it is drawn the name sits
 * further along its way across the view (speed: px per second). It does not redraw on its own.
 */
public class PLVMarqueeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PLVMarqueeModel model;
    private boolean running;
    private long startedAt;

    public PLVMarqueeView(Context context) {
        super(context);
    }

    public PLVMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPLVMarqueeModel(PLVMarqueeModel model) {
        this.model = model;
        invalidate();
    }

    public void start() {
        running = true;
        startedAt = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running || model == null || model.getUserName() == null || getWidth() == 0) {
            return;
        }
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, model.getFontSize(),
                getResources().getDisplayMetrics()));
        paint.setColor(model.getFontColor());
        paint.setAlpha(model.getFontAlpha());
        String text = model.getUserName();
        float textWidth = paint.measureText(text);
        float travelled = (SystemClock.uptimeMillis() - startedAt) / 1000f * Math.max(model.getSpeed(), 1);
        float x = getWidth() - travelled % (getWidth() + textWidth);
        canvas.drawText(text, x, (getHeight() - paint.ascent()) / 2f, paint);
    }
}
