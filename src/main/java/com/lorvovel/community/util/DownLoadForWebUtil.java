/*
 * Starts, pauses and resumes APK downloads for apps described by JSON, using FileDownloader, and
 * reports each state change to the UI through local broadcasts. startDownLoad parses the Apply
 * model and fills the instance fields, and downLoad and startDown read those fields, so
 * startDownLoad must run first on an instance. The static taskMap, keyed by app id, is shared by
 * every instance. A present entry makes a later click pause or resume that task, and only the
 * completed callback removes it. The anonymous listener updates the model's downkg flag and
 * progress, stores sizes through ShineconDao, and installs the file when the download finishes.
 */
package com.lorvovel.community.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.lorvovel.community.R;
import com.lorvovel.community.application.ShineconApplication;
import com.lorvovel.community.db.ShineconDao;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.lisenter.OnClickDownLoadlisenter;
import com.lorvovel.community.lisenter.OnItemClickLisenter;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.ui.base.BaseFragmentActivity;

import java.io.File;
import java.util.HashMap;

public class DownLoadForWebUtil implements OnClickDownLoadlisenter {


    /**
     * 下载任务队列
     */
    public static final HashMap<String, BaseDownloadTask> taskMap = new HashMap<String, BaseDownloadTask>();
    Context context;
    String downLoadPath;
    LocalBroadcastManager localBroadcastManager;
    Apply itemModel;
    OnItemClickLisenter.AppHandleLisenter appHandleLisenter;

    /**
     * Entry point for a click. A task already in taskMap is paused when downkg is "1" (the value
     * set while progress arrives); otherwise it is restarted through the same network checks as
     * downLoad. With no task, control goes to AppUtil.open, with this instance as the download
     * listener and "0" as the last argument.
     */
    public void startDownLoad(Context context, String jsondata, OnItemClickLisenter.AppHandleLisenter appHandleLisenter) {
        this.context = context;
        this.appHandleLisenter = appHandleLisenter;
        itemModel = JsonUtil.parseJsonWithGson(jsondata, Apply.class);//点击时的应用model
        // Must be the same directory that startDown builds the task path from, because both the
        // temp-file check and the final .apk path join it with the app id.
        downLoadPath = ShineconApplication.getApp().getCachePath();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        BaseDownloadTask thisTask = taskMap.get(itemModel.getId());
        if (thisTask != null) {//暂停或开始进入
            // Only the model's flag is flipped here; the broadcast and the stored size for a pause
            // come later from the listener's paused callback.
            if (TextUtils.equals(itemModel.getDownkg(), "1")) {//暂停
                thisTask.pause();
                itemModel.setDownkg("0");//暂停
            } else {
                // A getAPNType result of 0 is handled as no connection, so only an info dialog is
                // shown and nothing starts.
                if (NetWorkUtil.getAPNType(context) == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.net_error_cannot_download);
                    builder.setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    if (NetWorkUtil.getAPNType(context) == 1) {//wifi状态直接下载
                        startDown(downLoadPath);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(R.string.download_will_use_flow);
                        builder.setNegativeButton(R.string.continue_download, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                startDown(downLoadPath);
                            }
                        });
                        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
            }
        } else {//开始进入
            AppUtil.open(context, itemModel, downLoadPath, this, appHandleLisenter, "0");
        }
    }


    /**
     * Called through the OnClickDownLoadlisenter interface. It runs the same three-way network
     * check as the resume branch of startDownLoad and relies on context and downLoadPath already
     * being set there.
     */
    @Override
    public void downLoad() {
        if (NetWorkUtil.getAPNType(context) == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.net_error_cannot_download);
            builder.setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            if (NetWorkUtil.getAPNType(context) == 1) {//wifi状态直接下载
                startDown(downLoadPath);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.download_will_use_flow);
                builder.setNegativeButton(R.string.continue_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        startDown(downLoadPath);
                    }
                });
                builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }
    }

    /**
     * Posts a download statistic, drops a stale temp file, and registers a new task in taskMap. It
     * then broadcasts "downLoad_prepare" and starts FileDownloader writing to dirPath/id.apk, with
     * a listener that drives all later state.
     */
    private void startDown(String dirPath) {
        // The statistic is posted only when context is one of the two base activity types; type
        // "1" is counted as downsoftcount and anything else as downgamecount.
        if (context instanceof BaseActivity) {
            new StatisticsUtil().postBaseActivity((BaseActivity) context,
                    TextUtils.equals(itemModel.getType(), "1") ? "downsoftcount" : "downgamecount", itemModel.getId());
        } else if (context instanceof BaseFragmentActivity) {
            new StatisticsUtil().postBaseFragmentActivity((BaseFragmentActivity) context,
                    TextUtils.equals(itemModel.getType(), "1") ? "downsoftcount" : "downgamecount", itemModel.getId());
        }


        //检查已缓存的文件版本是否和服务器最新版本一致
        Apply oldmodel = ShineconDao.getInstance(context).queryItem(itemModel.getId());
        // Runs only when a database record exists for this id and its last recorded size differs
        // from the softsize in the new JSON, which marks the server file as possibly changed.
        if (oldmodel != null) {//最后一次缓存的文件大小和json中的文件大小不一致时，检查临时文件，不符则删掉，从头开始下载
            String softSize = oldmodel.getLastSoftSize();
            if (!TextUtils.equals(softSize, itemModel.getSoftsize())) {
                Log.i("OnItemClickLisenter", "delete_old");
                String path = dirPath + File.separator + itemModel.getId() + ".apk.temp";//临时文件路径
                File file = new File(path);
                if (file.exists()) {
                    long length = file.length();
                    String thisSoftSize = itemModel.getSoftsize();
                    // The temp file survives only if its byte length, written in decimal, equals
                    // softsize exactly. For example, softsize "1048576" with a 524288-byte temp
                    // file fails the string comparison, so the file is deleted and the download
                    // restarts from zero.
                    if (length == 0 || TextUtils.isEmpty(thisSoftSize) || !TextUtils.equals(String.valueOf(length), thisSoftSize)) {//长度为0时，直接删掉
                        file.delete();
                    }
                }
            }
        }

        // A fresh task is created on each start, including a resume, and it replaces any earlier
        // task stored under the same id.
        final BaseDownloadTask thisTask = FileDownloader.getImpl().create(itemModel.getDownurl());
        taskMap.put(itemModel.getId(), thisTask);
        // "2" marks the connecting state. The broadcast carries the whole model, so receivers can
        // match it by id and refresh that row.
        itemModel.setDownkg("2");//正在连接
        Intent intent = new Intent();
        intent.setAction("downLoad_prepare");
        intent.putExtra("data", itemModel);
        localBroadcastManager.sendBroadcast(intent);

        thisTask.setPath(downLoadPath + File.separator + itemModel.getId() + ".apk")
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {//链接等待状态
                        // Each callback returns early when the task's listener is no longer this
                        // object, so events from a task whose listener was replaced do not touch
                        // this model.
                        if (task.getListener() != this) {
                            return;
                        }
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {//相应头已经返回，链接开始
                        if (task.getListener() != this) {
                            return;
                        }
                        setProgress(soFarBytes, totalBytes);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totytes) {
                        if (task.getListener() != this) {
                            return;
                        }
                        setProgress(soFarBytes, totytes);
                        // downkg becomes "1" only once bytes are flowing, and that is the value
                        // startDownLoad checks to decide that a click means pause.
                        itemModel.setDownkg("1");

                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {//完成整个文件下载
                        if (task.getListener() != this) {
                            return;
                        }
                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                        if (task.getListener() != this) {
                            return;
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {//下载完成，安装
                        if (task.getListener() != this) {
                            return;
                        }
                        // Order matters here: the id leaves taskMap before installing, so a later
                        // click starts through AppUtil.open instead of toggling a finished task.
                        // setProgress(100, 100) gives receivers a full bar whatever the last byte
                        // counts were.
                        itemModel.setDownkg("2");
                        taskMap.remove(itemModel.getId());
                        setProgress(100, 100);
                        ShineconDao.getInstance(context).downloadComple(itemModel.getId());
                        // thisTask.getPath() is the downLoadPath/id.apk path set when the task was
                        // created.
                        AppUtil.install7(context, thisTask.getPath());
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (task.getListener() != this) {
                            return;
                        }
                        // The partial size is saved with insert before the broadcast, and again
                        // with updateItemDownSize after the model also holds progress and downkg
                        // "0".
                        itemModel.setSoftDownsize(String.valueOf(soFarBytes));
                        ShineconDao.getInstance(context).insert(itemModel);
                        Intent intent = new Intent("downLoad_pouse");
                        itemModel.setSoftDownsize(String.valueOf(soFarBytes));//已下载大小
                        // Progress is a float percentage. Casting to float before multiplying
                        // keeps fractions and avoids int overflow; for example, 25 of 200 bytes
                        // gives "12.5". A zero on either side gives "0" instead of dividing by
                        // zero.
                        itemModel.setProgress(totalBytes == 0 || soFarBytes == 0 ? "0" : String.valueOf((float) soFarBytes * 100 / totalBytes));//下载进度 [0,100]
                        itemModel.setDownkg("0");
                        intent.putExtra("data", itemModel);
                        localBroadcastManager.sendBroadcast(intent);
                        ShineconDao.getInstance(context).updateItemDownSize(itemModel);

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (task.getListener() != this) {
                            return;
                        }
                        // Both failure kinds send the same "downLoad_pouse" broadcast as a pause,
                        // differing only in the toast text. An empty stored size is replaced with
                        // "0" size and progress, so receivers get numbers they can parse.
                        if (e instanceof FileDownloadOutOfSpaceException) {
                            Toast.makeText(context, R.string.no_space_download, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent("downLoad_pouse");
                            String softDownSize = itemModel.getSoftDownsize();
                            if (TextUtils.isEmpty(softDownSize)) {
                                itemModel.setSoftDownsize("0");
                                itemModel.setProgress("0");
                            }

                            itemModel.setDownkg("0");
                            intent.putExtra("data", itemModel);
                            localBroadcastManager.sendBroadcast(intent);
                        } else {
                            Toast.makeText(context, R.string.down_error, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent("downLoad_pouse");
                            if (TextUtils.isEmpty(itemModel.getSoftDownsize())) {
                                itemModel.setSoftDownsize("0");
                                itemModel.setProgress("0");
                            }
                            itemModel.setDownkg("0");
                            intent.putExtra("data", itemModel);
                            localBroadcastManager.sendBroadcast(intent);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        if (task.getListener() != this) {
                            return;
                        }
                    }
                }).start();
    }


    /**
     * Sends the raw byte counts as long extras with the model under the action downLoad_progress;
     * unlike the paused callback, no percentage is computed here.
     */
    private void setProgress(long sofarBytes, long totalBytes) {//进度广播给界面
        Intent intent = new Intent("downLoad_progress");
        intent.putExtra("sofarBytes", sofarBytes);
        intent.putExtra("totalBytes", totalBytes);
        intent.putExtra("data", itemModel);
        localBroadcastManager.sendBroadcast(intent);
    }

}
