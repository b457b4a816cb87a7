// Stand-in for DanmakuFlameMaster's SimpleTextCacheStuffer (master.flame.danmaku.danmaku.model.android): plain text.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SimpleTextCacheStuffer extends BaseCacheStuffer {

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, Paint paint) {
        if (danmaku.text == null) {
            return;
        }
        String text = danmaku.text.toString();
        float baseline = top + danmaku.padding - paint.ascent();
        if (danmaku.borderColor != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(danmaku.borderColor);
            canvas.drawRect(left, top, left + paint.measureText(text) + 2 * danmaku.padding,
                    baseline + paint.descent() + danmaku.padding, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        // Only the fill colour is drawn, while the library also draws the shadow or the stroke set
        // by the style.
        paint.setColor(danmaku.textColor);
        canvas.drawText(text, left + danmaku.padding, baseline, paint);
    }
}
