package com.app.dfjy.std.utils.aliyunpaly.download;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space on external storage, where downloads are kept.
 */
public class StorageUtil {

    /** Available bytes on external storage, in KB; 0 when it is not mounted. */
    public static long getAvailableExternalMemorySize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / 1024;
    }
}
