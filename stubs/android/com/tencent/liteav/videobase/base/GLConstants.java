// Stand-in for LiteAV's GLConstants (com.tencent.liteav.videobase.base): the kinds of mirroring and scaling.
package com.tencent.liteav.videobase.base;

/** The app names no constant of these kinds. */
public final class GLConstants {

    private GLConstants() {
    }

    public enum MirrorMode {
    }

    public enum GLScaleType {
    }
}
