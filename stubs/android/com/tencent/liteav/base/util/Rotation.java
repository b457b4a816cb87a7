// Stand-in for LiteAV's Rotation (com.tencent.liteav.base.util): a video rotation; the app names no constant.
package com.tencent.liteav.base.util;

public enum Rotation {
}
