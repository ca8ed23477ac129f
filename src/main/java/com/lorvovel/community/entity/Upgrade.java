package com.lorvovel.community.entity;

/**
 * The latest app version the server offers: its code and name, the apk url, the release notes and
 * whether the update is forced ("1").
 */
public class Upgrade {

    int versioncode;

    String versionname;

    String appurl;

    String memo;

    String ismust;

    public int getVersioncode() {
        return versioncode;
    }

    public String getVersionname() {
        return versionname;
    }

    public String getAppurl() {
        return appurl;
    }

    public String getMemo() {
        return memo;
    }

    public String getIsmust() {
        return ismust;
    }
}
