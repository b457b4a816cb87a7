// Stand-in for the scanner's CameraManager (widgets.Zxing.camera): the camera of the QR scanner.
package com.app.dfjy.std.widgets.Zxing.camera;

import android.content.Context;

/** The scanner screen stand-in uses no camera; init only keeps the context. */
public final class CameraManager {

    private static CameraManager cameraManager;
    private final Context context;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }
}
