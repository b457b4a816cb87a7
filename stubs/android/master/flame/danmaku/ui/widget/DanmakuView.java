// Stand-in for DanmakuFlameMaster's DanmakuView (master.flame.danmaku.ui.widget): draws danmakus as plain text over the video.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.SimpleTextCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * A danmaku is on screen for DURATION ms from its time on the danmaku clock: a scrolling one crosses from
 * right to left in its row, a top one stays centred in its row. The clock runs from start() while not paused.
 */
public class DanmakuView extends View implements IDanmakuView {

    private static final long DURATION = 4000;

    private final List<BaseDanmaku> danmakus = new ArrayList<>();
    private final Set<BaseDanmaku> shown = new HashSet<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DanmakuContext config;
    private DrawHandler.Callback callback;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private long baseTime;
    private long startedAt;
    private boolean wasOnScreen;
    private final BaseCacheStuffer plainStuffer = new SimpleTextCacheStuffer();

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Parses on the calling thread here, while the library prepares on its own drawing thread
     * before it calls prepared().
     */
    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        float density = getResources().getDisplayMetrics().density;
        parser.setConfig(config).setDisplayer(() -> density);
        synchronized (danmakus) {
            danmakus.addAll(parser.getDanmakus().getItems());
        }
        handler.post(() -> {
            prepared = true;
            if (callback != null) {
                callback.prepared();
            }
        });
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing here, while the library switches its drawing cache on or off.
     */
    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    @Override
    public void start() {
        started = true;
        paused = false;
        baseTime = 0;
        startedAt = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    public void pause() {
        if (started && !paused) {
            baseTime = getCurrentTime();
            paused = true;
        }
    }

    @Override
    public void resume() {
        if (paused) {
            paused = false;
            startedAt = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void seekTo(Long ms) {
        baseTime = ms == null ? 0 : ms;
        startedAt = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        return paused ? baseTime : baseTime + SystemClock.uptimeMillis() - startedAt;
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        synchronized (danmakus) {
            danmakus.add(item);
        }
        invalidate();
    }

    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        synchronized (danmakus) {
            danmakus.clear();
        }
        shown.clear();
        invalidate();
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void release() {
        removeAllDanmakus(true);
        prepared = false;
        started = false;
        paused = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started) {
            return;
        }
        long now = getCurrentTime();
        timer.currMillisecond = now;
        if (callback != null && !paused) {
            callback.updateTimer(timer);
        }
        float scale = config != null ? config.getScaleTextSize() : 1f;
        float speed = config != null ? config.getScrollSpeedFactor() : 1f;
        int scrollRow = 0;
        int topRow = 0;
        boolean anyOnScreen = false;
        long nextStart = Long.MAX_VALUE;
        List<BaseDanmaku> current;
        synchronized (danmakus) {
            current = new ArrayList<>(danmakus);
        }
        for (BaseDanmaku danmaku : current) {
            long age = now - danmaku.getTime();
            if (age < 0) {
                nextStart = Math.min(nextStart, -age);
            }
            if (age < 0 || age > DURATION / speed) {
                if (age > DURATION / speed && shown.remove(danmaku) && config != null
                        && config.getCacheStufferProxy() != null) {
                    config.getCacheStufferProxy().releaseResource(danmaku);
                }
                continue;
            }
            int type = danmaku.getType();
            // Rows follow list order among the danmakus now on screen, so a danmaku may jump rows
            // as earlier ones leave, while the library keeps each danmaku in the place it was laid
            // out.
            int row = type == BaseDanmaku.TYPE_FIX_TOP ? topRow++ : scrollRow++;
            if (config != null && row >= config.getMaximumLines(type)) {
                continue;
            }
            if (shown.add(danmaku)) {
                if (config != null && config.getCacheStufferProxy() != null) {
                    // Always called with false here, from the UI thread, while the library may
                    // also call it from its cache worker thread with true.
                    config.getCacheStufferProxy().prepareDrawing(danmaku, false);
                }
                if (callback != null) {
                    callback.danmakuShown(danmaku);
                }
            }
            anyOnScreen = true;
            paint.setTextSize((danmaku.textSize > 0 ? danmaku.textSize : 16 * getResources().getDisplayMetrics().density) * scale);
            String text = danmaku.text == null ? "" : danmaku.text.toString();
            float width = paint.measureText(text) + 2 * danmaku.padding;
            float rowHeight = paint.getFontSpacing() + 2 * danmaku.padding;
            float left = type == BaseDanmaku.TYPE_FIX_TOP
                    ? (getWidth() - width) / 2f
                    : getWidth() - (getWidth() + width) * (age * speed / DURATION);
            (config != null ? config.getCacheStuffer() : plainStuffer)
                    .drawDanmaku(danmaku, canvas, left, row * rowHeight, paint);
        }
        if (paused) {
            return;
        }
        if (anyOnScreen) {
            postInvalidateOnAnimation();
        } else if (nextStart != Long.MAX_VALUE) {
            postInvalidateDelayed(nextStart);
        }
        if (wasOnScreen && !anyOnScreen && callback != null) {
            callback.drawingFinished();
        }
        wasOnScreen = anyOnScreen;
    }
}
