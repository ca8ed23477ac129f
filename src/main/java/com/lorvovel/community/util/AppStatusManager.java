package com.lorvovel.community.util;

/**
 * Remembers whether the app went through its launcher in this process. A fresh process starts as
 * STATUS_FORCE_KILLED; the launcher sets STATUS_NORMAL.
 */
public class AppStatusManager {

    private static AppStatusManager instance;

    private int appStatus = AppStatusConstant.STATUS_FORCE_KILLED;

    private AppStatusManager() {
    }

    public static synchronized AppStatusManager getInstance() {
        if (instance == null) {
            instance = new AppStatusManager();
        }
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
