/*
 * Copies a tree of assets into a storage folder on a new thread, then posts the outcome to the
 * main looper, where the callback set at that moment gets onSuccess or onFailed. copyAssets
 * recurses: a path with no listed children is opened and streamed into place as a file, while a
 * folder gets its target directory created and each child copied in turn. The single instance
 * holds one callback, so a later setFileOperateCallback also takes the outcome of a copy already
 * running.
 */
package com.app.dfjy.std.utils.aliyunpaly.download;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a folder of the app's assets to storage on a worker thread and reports the outcome on
 * the main thread, so a callback set right after {@link #copyAssetsToSD} still hears it.
 */
public class Common {

    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static Common instance;

    private final Context context;
    /**
     * Bound to the main looper, so the callback runs on the main thread whichever thread did the
     * copy.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FileOperateCallback fileOperateCallback;

    private Common(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Common getInstance(Context context) {
        if (instance == null) {
            instance = new Common(context);
        }
        return instance;
    }

    /**
     * Copies every file under the asset folder {@code srcPath} into {@code sdPath}, sub-folders
     * included.
     */
    public Common copyAssetsToSD(final String srcPath, final String sdPath) {
        new Thread(() -> {
            String error = null;
            try {
                copyAssets(context.getAssets(), srcPath, new File(sdPath));
            } catch (IOException e) {
                // Some IOExceptions carry no message; toString then gives at least the class name,
                // so a failure never reaches the callback as null, which here stands for success.
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            final String result = error;
            mainHandler.post(() -> {
                // With no callback set when the copy ends, the outcome is dropped.
                if (fileOperateCallback == null) {
                    return;
                }
                if (result == null) {
                    fileOperateCallback.onSuccess();
                } else {
                    fileOperateCallback.onFailed(result);
                }
            });
        }).start();
        return this;
    }

    private static void copyAssets(AssetManager assets, String path, File target) throws IOException {
        String[] names = assets.list(path);
        // AssetManager.list gives no names for a file; a path that does not exist also lands here,
        // and open then throws, which is reported as a failure.
        if (names == null || names.length == 0) {
            // a file, or an asset folder that does not exist
            try (InputStream in = assets.open(path)) {
                File parent = target.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // Copies in 8 KB chunks until read returns 0 or -1 at the end of the asset.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return;
        }
        // An existing folder is reused, and files already in it are overwritten by the
        // FileOutputStream of each child.
        if (!target.exists() && !target.mkdirs()) {
            throw new IOException("cannot create " + target);
        }
        for (String name : names) {
            // Asset paths join with '/': srcPath "a" with child "b.txt" copies asset "a/b.txt" to
            // sdPath/b.txt.
            copyAssets(assets, path + "/" + name, new File(target, name));
        }
    }

    public void setFileOperateCallback(FileOperateCallback callback) {
        this.fileOperateCallback = callback;
    }

    public interface FileOperateCallback {
        void onSuccess();

        void onFailed(String error);
    }
}
