// Stand-in for the QQ SDK's Constants (com.tencent.connect.common): request codes of QQ screens.
package com.tencent.connect.common;

public final class Constants {

    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private Constants() {
    }
}
