// Stand-in for LiteAV's VideoProducerCore (com.tencent.liteav.videoproducer.producer): the settings its task copies apply.
package com.tencent.liteav.videoproducer.producer;

import com.tencent.liteav.base.util.Rotation;
import com.tencent.liteav.videobase.base.GLConstants;

/** Keeps the mirror mode, scale type and rotation the tasks hand it; nothing is captured or drawn. */
final class VideoProducerCore {

    private GLConstants.MirrorMode mirrorMode;
    private GLConstants.GLScaleType scaleType;
    private Rotation rotation;

    static void access$24700(VideoProducerCore producer, GLConstants.MirrorMode mirrorMode) {
        producer.mirrorMode = mirrorMode;
    }

    static void access$24800(VideoProducerCore producer, GLConstants.GLScaleType scaleType) {
        producer.scaleType = scaleType;
    }

    static void access$24900(VideoProducerCore producer, Rotation rotation) {
        producer.rotation = rotation;
    }
}
