// Stand-in for Aliyun Player's PrivateService (com.aliyun.private_service): loads the app's encryption certificate.
package com.aliyun.private_service;

import android.content.Context;

import java.io.File;

public final class PrivateService {

    private static String certificatePath;

    private PrivateService() {
    }

    /** Remembers the certificate file when it exists; no media is decrypted in this build. */
    public static void initService(Context context, String path) {
        if (path != null && new File(path).isFile()) {
            certificatePath = path;
        }
    }
}
