package com.lorvovel.community.application;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.liulishuo.filedownloader.FileDownloader;
import com.lorvovel.community.util.SPUtil;

import org.litepal.LitePal;

import java.io.File;
import java.util.UUID;

/**
 * The application object: keeps the static instance the rest of the code reaches through
 * getApp()/getContext(), sets up Fresco, FileDownloader and the local database, and hands out the
 * download and image cache directories.
 */
public class ShineconApplication extends Application {

    private static ShineconApplication app;

    public static ShineconApplication getApp() {
        return app;
    }

    public static Context getContext() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        Fresco.initialize(this);
        FileDownloader.setup(this);
        LitePal.initialize(this);
    }

    /**
     * The folder downloads (apk files, ad images) go to; created when missing.
     */
    public String getCachePath() {
        File root = getExternalFilesDir(null);
        if (root == null) {
            root = getCacheDir();
        }
        File dir = new File(root, "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The folder cached images are read from: the context's image folder, created when missing.
     * The callers name no sub folder.
     */
    public String getImageCachePath(Context context, String subDir) {
        Context c = context != null ? context : this;
        File root = c.getExternalFilesDir(null);
        if (root == null) {
            root = c.getCacheDir();
        }
        File dir = new File(root, "img");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * A random id made on first use and kept, so one install always reports the same device.
     */
    public String getDeviceUuid() {
        String uuid = SPUtil.getString("device_uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SPUtil.saveString("device_uuid", uuid);
        }
        return uuid;
    }
}
