/*
 * Decides what tapping an app entry does, based on what is already on the device: an installed
 * package, a finished APK, or a partial .temp file in the download folder. open and getStatus test
 * these in the same order (installed, downloaded, partial, none), so the code from getStatus
 * matches the branch open takes. open also posts usage counters through StatisticsUtil and records
 * opens and resets through ShineconDao. The other static helpers format byte counts and read
 * bitmaps or raw bytes from the assets folder.
 */
package com.lorvovel.community.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.lorvovel.community.R;
import com.lorvovel.community.db.ShineconDao;
import com.lorvovel.community.dialog.DownLoadTipDialog;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.lisenter.OnClickDownLoadlisenter;
import com.lorvovel.community.lisenter.OnItemClickLisenter;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.ui.base.BaseFragmentActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Locale;

public class AppUtil {

    /**
     * Returns true only when PackageManager knows the package; getPackageInfo throws
     * NameNotFoundException for an unknown name, and that maps to false.
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager

        boolean installed = false;
        try {
            packageManager.getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * The finished download counts only under its final name <downLoadpath>/<id>.apk; a partial
     * file has an extra .temp suffix and is checked by downloadSize instead.
     */
    public static boolean isDownLoaded(Apply itemModel, String downLoadpath) {
        String path = downLoadpath + File.separator + itemModel.getId() + ".apk";
        File file = new File(path);
        return file.exists();
    }

    /**
     * Runs exactly one branch, and the first match wins: an installed app is opened, a finished
     * APK goes to the installer, a .temp file resumes through onClickDownLoadlisenter, a non-empty
     * source starts a fresh download, and otherwise a DownLoadTipDialog is shown. Type "1" selects
     * the soft counters and any other type the game counters. Both listeners may be null.
     */
    public static void open(final Context context, Apply itemModel, String downLoadpath
            , OnClickDownLoadlisenter onClickDownLoadlisenter, OnItemClickLisenter.AppHandleLisenter appHandleLisenter, String... source) {
        if (AppUtil.isAvilible(context, itemModel.getPackname())) {
            if (context instanceof BaseActivity) {
                // The open counter is posted only for a BaseActivity context that has a network
                // connection.
                if (NetWorkUtil.isNetworkConnected(context)) {
                    StatisticsUtil statisticsUtil = new StatisticsUtil();
                    statisticsUtil.postBaseActivity((BaseActivity) context, TextUtils.equals(itemModel.getType(), "1") ? "opensoftcount" : "opengamecount", itemModel.getId());
                } else if (context instanceof BaseFragmentActivity) {
                    StatisticsUtil statisticsUtil = new StatisticsUtil();
                    statisticsUtil.postBaseFragmentActivity((BaseFragmentActivity) context, TextUtils.equals(itemModel.getType(), "1") ? "opensoftcount" : "opengamecount", itemModel.getId());
                }
            }
            //如果有自定义Activity名则直接跳转
            if (!TextUtils.isEmpty(itemModel.getActivityName())) {
                Intent intent = new Intent();
                ComponentName comp = new ComponentName(itemModel.getPackname(), itemModel.getPackname() + "." + itemModel.getActivityName());
                intent.setComponent(comp);
                context.startActivity(intent);
            } else {
                // Without a custom activity name, the package's launcher intent is used.
                doStartApplicationWithPackageName(context, itemModel.getPackname(), itemModel);
            }
            if (appHandleLisenter != null) {
                appHandleLisenter.openLisenter(itemModel);
            }
            // The open is recorded locally only after the launch has started and the listener has
            // been told.
            ShineconDao.getInstance(context).open(itemModel);
        } else if (AppUtil.isDownLoaded(itemModel, downLoadpath)) {
            // The stored open count for this id is reset whenever the installer is started from
            // the finished APK.
            ShineconDao.getInstance(context).resetOpenCount(itemModel.getId());
            {

                if (context instanceof BaseActivity) {
                    StatisticsUtil statisticsUtil = new StatisticsUtil();
                    statisticsUtil.postBaseActivity((BaseActivity) context, TextUtils.equals(itemModel.getType(), "1") ? "installsoftcount" : "installgamecount", itemModel.getId());
                } else if (context instanceof BaseFragmentActivity) {
                    StatisticsUtil statisticsUtil = new StatisticsUtil();
                    statisticsUtil.postBaseFragmentActivity((BaseFragmentActivity) context, TextUtils.equals(itemModel.getType(), "1") ? "installsoftcount" : "installgamecount", itemModel.getId());
                }
            }
            String path = downLoadpath + File.separator + itemModel.getId() + ".apk";
            // This is the same path that isDownLoaded checked; the "ok" or "err" returned by
            // install7 is not read here.
            install7(context, path);
        } else if (downloadSize(itemModel, downLoadpath)) {
            // A .temp partial download exists, so the listener is asked to continue it.
            if (onClickDownLoadlisenter != null) {
                onClickDownLoadlisenter.downLoad();
            }
        } else if (source.length > 0) {
            // getLanguage yields "cn" only for country CN; every other locale posts the download
            // counter and opens the store page below.
            if (!TextUtils.equals(getLanguage(context), "cn")) {
                if (context instanceof BaseActivity) {
                    StatisticsUtil statisticsUtil = new StatisticsUtil();
                    statisticsUtil.postBaseActivity((BaseActivity) context, TextUtils.equals(itemModel.getType(), "1") ? "downsoftcount" : "downgamecount", itemModel.getId());
                } else if (context instanceof BaseFragmentActivity) {
                    StatisticsUtil statisticsUtil = new StatisticsUtil();
                    statisticsUtil.postBaseFragmentActivity((BaseFragmentActivity) context, TextUtils.equals(itemModel.getType(), "1") ? "downsoftcount" : "downgamecount", itemModel.getId());
                }

                String appPackageName = itemModel.getPackname();
                try {
                    // The market: scheme is tried first; if no app handles it,
                    // ActivityNotFoundException switches to the web store URL for the same
                    // package.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    Log.i("google play", "https://play.google.com/store/apps/details?id=" + appPackageName);
                }
            } else if (onClickDownLoadlisenter != null) {
                onClickDownLoadlisenter.downLoad();
            }
        } else {
            // With no local file and no source argument, the tip dialog is shown and gets the
            // listener so it can start the download itself.
            Dialog dialog = new DownLoadTipDialog(context, R.style.DownLoadTipDialog, itemModel, onClickDownLoadlisenter);
            dialog.show();

        }
    }

    /**
     * Only the locale's country is compared, lowercased, so zh_CN gives "cn" while zh_TW or en_US
     * give "en"; the language part is ignored.
     */
    private static String getLanguage(Context context) {
        Locale mCurrentLocale = context.getResources().getConfiguration().locale;
        return TextUtils.equals(mCurrentLocale.getCountry().toLowerCase(), "cn") ? "cn" : "en";
    }

    /**
     * True when the partial file <downLoadpath>/<id>.apk.temp exists; its length is never read.
     */
    public static boolean downloadSize(Apply itemModel, String downLoadpath) {
        String fileName=itemModel.getId() + ".apk";
        String tempPath = downLoadpath + File.separator +fileName + ".temp";
        File file = new File(tempPath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The checks run in priority order, so an installed app with a leftover APK still reports 0,
     * and a finished APK wins over a .temp file.
     */
    public static int getStatus(Context context, Apply itemModel, String downLoadPath) {//0-打开,1-安装,2-继续下载,3-下载
        if (isAvilible(context, itemModel.getPackname()))
        {
            return 0;
        }
        else if (isDownLoaded(itemModel, downLoadPath))
        {
            return 1;
        }
        else if (downloadSize(itemModel, downLoadPath))
        {
            return 2;
        }
        else
        {
            return 3;
        }
    }

    /**
     * Launches whatever launcher activity PackageManager reports for the package.
     */
    public static void doStartApplicationWithPackageName(Context context, String packagename, Apply itemModel) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        intent = packageManager.getLaunchIntentForPackage(packagename);
        context.startActivity(intent);
    }


    /**
     * Starts the system package installer for the APK at vFile. It returns "ok" once startActivity
     * returns, and "err" when anything in the block throws, because the catch drops the exception.
     */
    public static String install7(Context context, String vFile) {
        String res = "err";
        try {
            File file = new File(vFile);
            Intent install = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK allows starting from a context that is not an Activity; the read grant
            // matters for the content URI used on newer versions.
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(context, "com.lorvovel.community.fileProvider", file);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }

            context.startActivity(install);
            res = "ok";
        } catch (Exception e) {
        }


        return res;
    }

    /**
     * Formats a byte count to two decimals, rounded up: above 1 MB it is shown in megabytes,
     * otherwise in kilobytes. 1572864 gives 1.5, so "1.5M"; 512000 gives 0.49 MB, not over 1, so
     * it becomes 500.0 and "500.0K"; exactly 1048576 gives 1.00, not over 1, so "1024.0K".
     */
    public static String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        if (returnValue > 1)
            return (returnValue + "M");
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        return (returnValue + "K");
    }

    /**
     * 根据assets中的文件路径获取bitmap对象
     *
     * @param c
     * @param url assets中的文件路径
     * @return Bitmap
     */
    public static Bitmap getLoacalBitmapByAssets(Context c, String url) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = c.getResources().getAssets().open(url);
            // decodeStream yields null for data it cannot decode, so null covers both a missing
            // asset and an unreadable one.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    // A failure to close the stream also throws away a bitmap that was already
                    // decoded, so the caller gets null.
                    bitmap = null;
                }
            }
        }
        return bitmap;
    }


    /**
     * 单独定义一个方法： 读取assets中的本地文件
     *
     * @param c
     * @param fileName
     *            ：本地assets中的文件虚拟名称
     * @return readStream() ：返回一个读取到的数据
     */
    public static byte[] readStream(Context c, String fileName) {
        InputStream is = null;
        byte[] b = null;
        // fileName is resolved under the img/ folder of assets; any IOException while opening or
        // reading gives null.
        try {
            is = c.getAssets().open("img/" + fileName);
            int lenght = is.available();

            b = new byte[lenght];
            is.read(b);
        } catch (IOException e) {
            b = null;
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return b;
    }

    /**
     * True only if img/<fileName> opens from assets; any exception gives false. The finally block
     * still closes the stream after the true return has been chosen.
     */
    public static boolean ishasFile(Context context, String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open("img/" + fileName);
            return true;
        } catch (Exception e) {
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                }
        }
        return false;
    }

}
