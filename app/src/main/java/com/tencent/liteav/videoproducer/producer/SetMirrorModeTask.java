/*
 * Captures a VideoProducerCore and a mirror mode in a Runnable, and when run, passes both
 * unchanged to the static VideoProducerCore.access$24700; nothing is forwarded until run() is
 * called.
 */
package com.tencent.liteav.videoproducer.producer;

import com.tencent.liteav.videobase.base.GLConstants;

final class SetMirrorModeTask implements Runnable {

    private final VideoProducerCore producer;
    private final GLConstants.MirrorMode mirrorMode;

    private SetMirrorModeTask(VideoProducerCore producer, GLConstants.MirrorMode mirrorMode) {
        this.producer = producer;
        this.mirrorMode = mirrorMode;
    }

    /**
     * The only way to build one, since the constructor is private; callers get back just a
     * Runnable.
     */
    public static Runnable create(VideoProducerCore producer, GLConstants.MirrorMode mirrorMode) {
        return new SetMirrorModeTask(producer, mirrorMode);
    }

    @Override
    public final void run() {
        VideoProducerCore.access$24700(producer, mirrorMode);
    }
}
