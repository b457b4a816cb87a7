/*
 * Holds a VideoProducerCore and a Rotation, forwarding both to the static
 * VideoProducerCore.access$24900 each time run() executes.
 */
package com.tencent.liteav.videoproducer.producer;

import com.tencent.liteav.base.util.Rotation;

final class SetRotationTask implements Runnable {

    private final VideoProducerCore producer;
    private final Rotation rotation;

    private SetRotationTask(VideoProducerCore producer, Rotation rotation) {
        this.producer = producer;
        this.rotation = rotation;
    }

    public static Runnable create(VideoProducerCore producer, Rotation rotation) {
        return new SetRotationTask(producer, rotation);
    }

    @Override
    public final void run() {
        // The fields are final, so running this task more than once passes the same producer and
        // rotation each time.
        VideoProducerCore.access$24900(producer, rotation);
    }
}
