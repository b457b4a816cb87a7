// Stand-in for DanmakuFlameMaster's DrawHandler (master.flame.danmaku.controller): holds the view callback type.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public final class DrawHandler {

    private DrawHandler() {
    }

    public interface Callback {

        /** The parsed danmakus are ready; the view can start. */
        void prepared();

        /** Each drawn frame while running. */
        void updateTimer(DanmakuTimer timer);

        /** A danmaku came on screen. */
        void danmakuShown(BaseDanmaku danmaku);

        /** The last danmaku left the screen. */
        void drawingFinished();
    }
}
