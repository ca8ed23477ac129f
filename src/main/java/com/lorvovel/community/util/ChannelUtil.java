/*
 * Reads the distribution channel from the app's manifest meta-data once and caches it in a static
 * field, so later calls never touch the package manager again.
 */
package com.lorvovel.community.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution channel, read from the manifest meta-data UMENG_CHANNEL (the one the
 * analytics SDK reads too); "" when it is not set.
 */
public class ChannelUtil {

    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    /**
     * Null only until the first lookup; afterwards it holds the channel or "", so the lookup runs
     * once per process even when no channel is set.
     */
    private static String channel;

    public static String getChannel(Context context) {
        if (channel != null) {
            return channel;
        }
        String value = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                Object raw = metaData.get(CHANNEL_KEY);
                if (raw != null) {
                    // String.valueOf keeps a non-string meta-data value usable, e.g. an integer
                    // 360 becomes "360".
                    value = String.valueOf(raw);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found leaves value null, which is cached as "".
            e.printStackTrace();
        }
        channel = value == null ? "" : value;
        return channel;
    }
}
