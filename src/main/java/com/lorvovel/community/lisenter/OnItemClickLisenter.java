/*
 * Drives the download button of one Apply item. A click looks up the item's id in the static
 * taskMap: if a FileDownloader task is found, the click pauses it or resumes it; if none is found,
 * it hands off to AppUtil.open with this object as the download callback. downLoad() checks the
 * network type and then calls startDown, which creates the task, records it in taskMap and
 * attaches a listener that stores sizes through ShineconDao. Every state change goes out as a
 * local broadcast (PREPARE, PROGRESS, POUSE) carrying the item under "data", while downkg tracks
 * the state: "1" downloading, "2" preparing, "0" paused.
 */
package com.lorvovel.community.lisenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadGiveUpRetryException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.lorvovel.community.R;
import com.lorvovel.community.application.ShineconApplication;
import com.lorvovel.community.db.ShineconDao;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.ui.base.BaseFragmentActivity;
import com.lorvovel.community.util.AppUtil;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.StatisticsUtil;

import java.io.File;
import java.net.SocketException;
import java.util.HashMap;

public class OnItemClickLisenter implements View.OnClickListener, OnClickDownLoadlisenter {
    /**
     * Mutated by every click and download callback, and the same object is sent as the "data"
     * extra in each broadcast.
     */
    Apply itemModel;
    Context context;
    /**
     * Replaced by the application cache path in the constructor and changeable through
     * setDownLoadPath; startDown builds the .apk path from this field.
     */
    String downLoadPath = "";
    /**
     * One automatic retry per listener instance, shared by the GiveUpRetry and SocketException
     * branches of error(); it is set false on first use and nothing here sets it back to true.
     */
    boolean hasTryAgan = true;
    public static final String POUSE = "downLoad_pouse";
    public static final String PREPARE = "downLoad_prepare";
    public static final String PROGRESS = "downLoad_progress";
    /**
     * Static, so it is shared by every instance and keyed by item id. An entry stays after pause
     * or error and is removed only in completed(), so a later click resumes the same task instead
     * of calling AppUtil.open.
     */
    public static final HashMap<String, BaseDownloadTask> taskMap = new HashMap<>();
    AppHandleLisenter appHandleLisenter;
    LocalBroadcastManager localBroadcastManager;

    public OnItemClickLisenter(Apply itemModel, Context context, AppHandleLisenter appHandleLisenter) {
        this.appHandleLisenter = appHandleLisenter;
        this.itemModel = itemModel;
        this.context = context;
        this.localBroadcastManager = LocalBroadcastManager.getInstance(context);
        downLoadPath = ShineconApplication.getApp().getCachePath();
    }

    public void setDownLoadPath(String downLoadPath) {
        this.downLoadPath = downLoadPath;
    }

    @Override
    public void onClick(View view) {
        // The lookup decides the path: a recorded task means pause or resume, no task means a
        // first download through AppUtil.open.
        final BaseDownloadTask thisTask = taskMap.get(itemModel.getId());
        if (thisTask != null) {
            // Pauses at once and broadcasts POUSE right away; the task's paused() callback later
            // broadcasts again with the saved byte count.
            if (TextUtils.equals(itemModel.getDownkg(), "1")) {//正在下载
                FileDownloader.getImpl().pause(thisTask.getId());//暂停
                itemModel.setDownkg("0");
                Intent intent = new Intent(POUSE);
                itemModel.setDownkg("0");
                intent.putExtra("data", itemModel);
                localBroadcastManager.sendBroadcast(intent);
                Log.i("pouse", "暂停");
            } else if (TextUtils.equals(itemModel.getDownkg(), "2")) {//准备下载
                Intent intent = new Intent(POUSE);
                itemModel.setDownkg("0");
                intent.putExtra("data", itemModel);
                localBroadcastManager.sendBroadcast(intent);
                FileDownloader.getImpl().pause(thisTask.getId());//暂停

                Log.i("pouse", "准备");
            } else {//暂停状态
                // The network type decides the branch: 0 shows an error dialog and starts nothing,
                // 1 resumes at once, and any other value asks first.
                if (NetWorkUtil.getAPNType(context) == 0) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setMessage(R.string.net_error_cannot_download);
                    dialog.setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else if (NetWorkUtil.getAPNType(context) == 1) {//WIFI
                    // reuse() lets a finished or paused task object be started again; the
                    // isRunning check keeps a second click from restarting a live task.
                    if (!thisTask.isRunning()) {
                        sendConnect();
                        thisTask.reuse();
                        thisTask.start();
                    }
                } else {//移动流量
                    // On mobile data the negative button carries "continue" and the positive
                    // button carries "cancel".
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setMessage(R.string.download_will_use_flow);
                    dialog.setNegativeButton(R.string.continue_download, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendConnect();
                            if (!thisTask.isRunning()) {
                                thisTask.reuse();
                                thisTask.start();
                            }
                        }
                    });
                    dialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        } else {
            // With no recorded task, this object is passed as the OnClickDownLoadlisenter together
            // with the path and appHandleLisenter.
            AppUtil.open(context, itemModel, downLoadPath, this, appHandleLisenter, "0");
        }
    }

    public void setAppHandleLisenter(AppHandleLisenter appHandleLisenter) {
        this.appHandleLisenter = appHandleLisenter;
    }

    //下载按钮处理回调
    public interface AppHandleLisenter {
        /**
         * Receives the item; this class only stores the listener and passes it on to AppUtil.open.
         */
        void openLisenter(Apply model);
    }

    /**
     * Broadcasts PREPARE without changing downkg, unlike startDown, which sets downkg to "2"
     * first; it is used when resuming an existing task.
     */
    private void sendConnect() {
        Intent intent = new Intent();
        intent.setAction(OnItemClickLisenter.PREPARE);
        intent.putExtra("data", itemModel);
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void downLoad() {
        // Same network check as the resume branch of onClick, but it always creates a fresh task
        // through startDown instead of reusing one.
        if (NetWorkUtil.getAPNType(context) == 0) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage(R.string.net_error_cannot_download);
            dialog.setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else if (NetWorkUtil.getAPNType(context) == 1) {//WIFI
            sendConnect();
            startDown(downLoadPath);
        } else {//移动流量
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage(R.string.download_will_use_flow);
            dialog.setNegativeButton(R.string.continue_download, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendConnect();
                    startDown(downLoadPath);
                }
            });
            dialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    public void startDown(final String dirPath) {
        // The download is counted as "downsoftcount" when the item type is "1", otherwise as
        // "downgamecount". Nothing is posted when the context is neither base activity.
        if (context instanceof BaseActivity) {
            new StatisticsUtil().postBaseActivity((BaseActivity) context, TextUtils.equals(itemModel.getType(), "1") ? "downsoftcount" : "downgamecount", itemModel.getId());
        } else if (context instanceof BaseFragmentActivity) {
            new StatisticsUtil().postBaseFragmentActivity((BaseFragmentActivity) context, TextUtils.equals(itemModel.getType(), "1") ? "downsoftcount" : "downgamecount", itemModel.getId());
        }
        final BaseDownloadTask thisTask = FileDownloader.getImpl().create(itemModel.getDownurl());
        // put replaces any earlier task stored under the same id, so the map only keeps the newest
        // task for each item.
        taskMap.put(itemModel.getId(), thisTask);

        itemModel.setDownkg("2");
        Intent intent = new Intent();
        intent.setAction(OnItemClickLisenter.PREPARE);
        intent.putExtra("data", itemModel);
        localBroadcastManager.sendBroadcast(intent);
        Log.i("downloadid", itemModel.getId());
        // The file becomes <downLoadPath>/<id>.apk; for id "42" that is .../42.apk, and the
        // partial data sits in 42.apk.temp, which connected() checks under dirPath.
        thisTask.setPath(downLoadPath + File.separator + itemModel.getId() + ".apk").
                setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Every callback first checks task.getListener() == this and ignores
                        // events delivered for any other listener. pending, blockComplete, retry
                        // and warn do nothing beyond this check.
                        if (task.getListener() == this) {
                        }
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        if (task.getListener() == this) {
                            // The stored record is read before updateSoftSize, so oldmodel still
                            // holds the size saved from an earlier attempt, and that size is kept
                            // as lastSoftSize.
                            Apply oldmodel = ShineconDao.getInstance(context).queryItem(itemModel.getId());
                            if (oldmodel != null) {
                                String lastSoftSize = oldmodel.getSoftsize();
                                itemModel.setLastSoftSize(TextUtils.isEmpty(lastSoftSize) ? "" : lastSoftSize);
                            }
                            itemModel.setSoftsize(totalBytes + "");
                            ShineconDao.getInstance(context).updateSoftSize(itemModel);
                            if (oldmodel != null) {
                                //如果状态信息中的需要下载apk的size和新获取到的不一致，则删除原temp文件
                                String softSize = oldmodel.getSoftsize();
                                // A changed total means the partial file may belong to another
                                // build of the apk. Example: a stored size of "1000" and a new
                                // total of 1200 with a 600-byte temp file deletes the temp file; a
                                // temp file of exactly 1200 bytes is kept. A zero-length temp file
                                // or a zero total is always deleted.
                                if (!TextUtils.equals(softSize, totalBytes + "")) {
                                    File temp = new File(dirPath + File.separator + itemModel.getId() + ".apk.temp");
                                    if (temp.exists()) {
                                        long tempLength = temp.length();
                                        if (tempLength != 0 && totalBytes != 0 && TextUtils.equals(tempLength + "", totalBytes + "")) {

                                        } else {
                                            Log.i("OnItemClickLisenter", "delete_old");
                                            temp.delete();
                                        }
                                    }
                                }
                            }
                            // Sends the first PROGRESS broadcast as soon as the server answers,
                            // using the bytes already on disk.
                            setProgress(soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totytes) {
                        if (task.getListener() == this) {
                            Log.i("pouse", "下载----");
                            setProgress(soFarBytes, totytes);
                            // downkg becomes "1" only once bytes actually flow; until then it
                            // keeps "2" from startDown.
                            itemModel.setDownkg("1");
                        }
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        if (task.getListener() == this) {

                        }
                    }

                    @Override
                    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                        if (task.getListener() == this) {

                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (task.getListener() == this) {
                            // Removing the entry means the next click goes through AppUtil.open
                            // again. setProgress(100, 100) yields the progress string "100", and
                            // the record is marked complete before the install starts from the
                            // task's path.
                            itemModel.setDownkg("2");
                            taskMap.remove(itemModel.getId());
                            setProgress(100, 100);
                            ShineconDao.getInstance(context).downloadComple(itemModel.getId());
                            AppUtil.install7(context, thisTask.getPath());
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (task.getListener() == this) {
                            Log.i("filedown1 paused", "paused");
                            // The byte count is saved with insert before the broadcast and again
                            // with updateItemDownSize afterwards, so the record holds it on both
                            // writes.
                            itemModel.setSoftDownsize(soFarBytes + "");
                            ShineconDao.getInstance(context).insert(itemModel);
                            Intent intent = new Intent(OnItemClickLisenter.POUSE);
                            itemModel.setSoftDownsize(soFarBytes + "");
                            // This percent is a float string: 300 of 1200 bytes gives "25.0",
                            // while setProgress would give "25"; zero bytes or an unknown total
                            // give "0".
                            itemModel.setProgress((totalBytes == 0 || soFarBytes == 0) ? "0" : soFarBytes * 100f / totalBytes + "");
                            itemModel.setDownkg("0");
                            intent.putExtra("data", itemModel);
                            localBroadcastManager.sendBroadcast(intent);
                            ShineconDao.getInstance(context).updateItemDownSize(itemModel);
                            Log.i("pouse", "正式暂停");
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable exception) {
                        Log.i("filedown1 error", "error");
                        if (task.getListener() == this) {
                            // Out of space: the task stays in taskMap, so after the user frees
                            // space a click resumes it through the paused branch of onClick.
                            if (exception instanceof FileDownloadOutOfSpaceException) {
                                Toast.makeText(context, R.string.no_space_download, Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(OnItemClickLisenter.POUSE);
                                itemModel.setDownkg("0");
                                intent.putExtra("data", itemModel);
                                localBroadcastManager.sendBroadcast(intent);
                            } else if (exception instanceof FileDownloadGiveUpRetryException) {
                                // The first give-up restarts the same task object; a later one
                                // shows the error and broadcasts POUSE.
                                if (hasTryAgan) {
                                    hasTryAgan = false;
                                    if (!task.isRunning()) {
                                        task.reuse();
                                        task.start();
                                    }
                                } else {
                                    hasTryAgan = false;
                                    Toast.makeText(context, R.string.down_error, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(OnItemClickLisenter.POUSE);
                                    itemModel.setDownkg("0");
                                    intent.putExtra("data", itemModel);
                                    localBroadcastManager.sendBroadcast(intent);
                                }
                            } else if (exception instanceof SocketException) {
                                // The first socket error calls startDown again, which creates a
                                // new task, posts the statistics again and replaces the taskMap
                                // entry. A later socket error only shows the error and broadcasts
                                // POUSE.
                                if (hasTryAgan) {
                                    hasTryAgan = false;
                                    startDown(downLoadPath);
                                } else {
                                    Toast.makeText(context, R.string.down_error, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(OnItemClickLisenter.POUSE);
                                    itemModel.setDownkg("0");
                                    intent.putExtra("data", itemModel);
                                    localBroadcastManager.sendBroadcast(intent);
                                }
                            } else {
                                // Any other exception ends in the paused state without a retry,
                                // and the task remains in taskMap.
                                Toast.makeText(context, R.string.down_error, Toast.LENGTH_LONG).show();
                                Log.i("filedown1 error", "paused");
                                Intent intent = new Intent(OnItemClickLisenter.POUSE);
                                itemModel.setDownkg("0");
                                intent.putExtra("data", itemModel);
                                localBroadcastManager.sendBroadcast(intent);
                            }
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        if (task.getListener() == this) {

                        }
                    }
                }).start();
    }


    /**
     * The bytes are multiplied as longs, so an int count near the maximum times 100 cannot
     * overflow. Example: 450 of 1200 bytes gives 45000 / 1200 = 37, so the progress string is
     * "37"; a total of 0 gives "0".
     */
    private void setProgress(long sofarBytes, long totalBytes) {
        Intent intent = new Intent(OnItemClickLisenter.PROGRESS);
        intent.putExtra("sofarBytes", sofarBytes);
        intent.putExtra("totalBytes", totalBytes);
        intent.putExtra("data", itemModel);
        itemModel.setProgress(totalBytes == 0 ? "0" : (sofarBytes * 100) / totalBytes + "");
        localBroadcastManager.sendBroadcast(intent);
    }
}
