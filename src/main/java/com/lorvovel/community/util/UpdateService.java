/*
 * A started service that downloads an apk with FileDownloader and passes the file to
 * AppUtil.install7. onStartCommand builds a file name from the url and installs at once if that
 * file already exists; otherwise it starts a download and counts it in running. Each listener end
 * state (paused, completed, error, warn) calls finishOne, which lowers the count and stops the
 * service when it reaches zero. Every start returns START_NOT_STICKY, so a killed service is not
 * restarted.
 */
package com.lorvovel.community.util;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lorvovel.community.R;
import com.lorvovel.community.application.ShineconApplication;

import java.io.File;

/**
 * Downloads the apk at intent extra "url" into the app's cache folder and hands it to the
 * installer. An apk that is already there is installed at once. The service stops itself when no
 * download is left; started without a url it has nothing to do and stops.
 */
public class UpdateService extends Service {

    private static final String TAG = "UpdateService";

    /**
     * Counts downloads that have started but not yet ended; stopIfIdle stops the service only when
     * this is zero or less.
     */
    private int running;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("url");
        String title = intent == null ? null : intent.getStringExtra("title");
        if (TextUtils.isEmpty(url)) {
            Log.i(TAG, "no url to download");
            stopIfIdle();
            return START_NOT_STICKY;
        }
        // The url's last path segment names the file, e.g. .../app-2.1.apk gives app-2.1.apk; the
        // query string is not part of that segment. A url with no last segment uses update.apk.
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "update.apk";
        }
        String path = ShineconApplication.getApp().getCachePath() + File.separator + name;
        // Any file already at that path is installed as it is, and no download starts.
        if (new File(path).exists()) {
            AppUtil.install7(this, path);
            stopIfIdle();
            return START_NOT_STICKY;
        }
        Log.i(TAG, "download " + title + " from " + url);
        // The count is raised before start, so an early end callback cannot drop it below zero and
        // stop the service while this download is still running.
        running++;
        FileDownloader.getImpl().create(url)
                .setPath(path)
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // The percentage is skipped while the total size is unknown (0 or less),
                        // which avoids dividing by zero; for example, 5 MB of 20 MB logs 25%.
                        if (totalBytes > 0) {
                            Log.i(TAG, task.getUrl() + " " + (soFarBytes * 100 / totalBytes) + "%");
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // A paused download counts as ended here, so the service may stop while it
                        // is paused.
                        finishOne();
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        AppUtil.install7(UpdateService.this, task.getPath());
                        finishOne();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        Toast.makeText(UpdateService.this, R.string.download_fail, Toast.LENGTH_SHORT).show();
                        finishOne();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        finishOne();
                    }
                }).start();
        return START_NOT_STICKY;
    }

    private void finishOne() {
        running--;
        stopIfIdle();
    }

    private void stopIfIdle() {
        if (running <= 0) {
            stopSelf();
        }
    }
}
