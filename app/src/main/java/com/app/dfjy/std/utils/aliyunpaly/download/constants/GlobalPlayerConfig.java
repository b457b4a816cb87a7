package com.app.dfjy.std.utils.aliyunpaly.download.constants;

/**
 * Settings shared by the players and the download manager.
 */
public class GlobalPlayerConfig {

    /** Folder of downloaded videos, appended to FileUtils.getDir() / getDirStr(). */
    public static final String DOWNLOAD_DIR_PATH = "aliyunDownload";

    /** Region of the video service that issues the play auths. */
    public static String mRegion = "cn-shanghai";

    /** Preview length in seconds; 0 plays the whole video. */
    public static int mPreviewTime = 0;

    public static class PlayConfig {
        /** When on, the source asks for the automatic definition. */
        public static boolean mAutoSwitchOpen = false;
    }
}
