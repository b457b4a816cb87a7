package com.app.dfjy.std.utils.reclaim;

/**
 * Whether the app went through SplashActivity in this process. A fresh process (one the system
 * rebuilt after reclaiming it) starts at AppStatus.STATUS_RECYCLE; the splash sets STATUS_NORMAL.
 */
public class AppStatusManager {
    private static final AppStatusManager INSTANCE = new AppStatusManager();

    private int appStatus = AppStatus.STATUS_RECYCLE;

    public static AppStatusManager getInstance() {
        return INSTANCE;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
