/*
 * Defers a call: create() captures the producer and GLScaleType, and run() later hands them to the
 * static VideoProducerCore.access$24800.
 */
package com.tencent.liteav.videoproducer.producer;

import com.tencent.liteav.videobase.base.GLConstants;

final class SetScaleTypeTask implements Runnable {

    private final VideoProducerCore producer;
    private final GLConstants.GLScaleType scaleType;

    private SetScaleTypeTask(VideoProducerCore producer, GLConstants.GLScaleType scaleType) {
        this.producer = producer;
        this.scaleType = scaleType;
    }

    public static Runnable create(VideoProducerCore producer, GLConstants.GLScaleType scaleType) {
        return new SetScaleTypeTask(producer, scaleType);
    }

    @Override
    public final void run() {
        // No null check is made here; whatever values create() received are forwarded as they are.
        VideoProducerCore.access$24800(producer, scaleType);
    }
}
