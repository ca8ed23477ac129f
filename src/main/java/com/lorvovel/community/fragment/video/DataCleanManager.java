package com.lorvovel.community.fragment.video;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Size texts and clearing of the app's cache folders: the internal cache and, when external
 * storage is mounted, the external cache.
 */
public class DataCleanManager {

    /**
     * Total size of both cache folders as text, e.g. "0.00kb", "12.50kb", "3.20MB".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * Deletes the contents of both cache folders; the folders themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * A size given in megabytes as text: 700 gives "700MB", 1536 gives "1.50GB".
     */
    public static String getFormatSizeM(int sizeM) {
        if (sizeM < 1024) {
            return sizeM + "MB";
        }
        return String.format(Locale.US, "%.2fGB", sizeM / 1024.0);
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File child : files) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    /**
     * Bytes as text in kb below 1 MB, then MB, then GB, with two decimals.
     */
    private static String getFormatSize(long bytes) {
        double kiloByte = bytes / 1024.0;
        if (kiloByte < 1024) {
            return String.format(Locale.US, "%.2fkb", kiloByte);
        }
        double megaByte = kiloByte / 1024.0;
        if (megaByte < 1024) {
            return String.format(Locale.US, "%.2fMB", megaByte);
        }
        return String.format(Locale.US, "%.2fGB", megaByte / 1024.0);
    }
}
