// Stand-in for DanmakuFlameMaster's BaseCacheStuffer (master.flame.danmaku.danmaku.model.android): draws one danmaku.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {

    /** Told before a danmaku is drawn the first time and after it left the screen. */
    public abstract static class Proxy {

        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
        }

        public void releaseResource(BaseDanmaku danmaku) {
        }
    }

    /** Draws the danmaku's text with its top left at (left, top). */
    public abstract void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, Paint paint);
}
