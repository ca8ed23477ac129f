/*
 * Base screen that the app's activities extend. onCreate inflates the layout passed to the
 * constructor and binds views. It then derives a country code and a two-value language ("cn" or
 * "en") from the device locale, asks for phone-state permission to fill imei, and finally calls
 * the subclass's initView. The postMap variants, postProcess and postStaticsMap all build the same
 * device and app fields, lay the caller's map over them, and pass the result to Probill with this
 * activity as both context and result view; language picks the server URL. Permission callbacks
 * are stored per request id and run from onRequestPermissionsResult, and openLisenter stores an id
 * and time that the next onResume reports as a duration.
 */
package com.lorvovel.community.ui.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import butterknife.ButterKnife;

import com.lorvovel.community.R;
import com.lorvovel.community.application.ShineconApplication;
import com.lorvovel.community.contant.Constants;
import com.lorvovel.community.dialog.TipDialog;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.ResultError;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.lisenter.OnItemClickLisenter;
import com.lorvovel.community.net.MainView;
import com.lorvovel.community.net.Probill;
import com.lorvovel.community.ui.MainActivity;
import com.lorvovel.community.util.AppStatusManager;
import com.lorvovel.community.util.ChannelUtil;
import com.lorvovel.community.util.DateUtil;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.SoUtil;
import com.lorvovel.community.util.StatisticsUtil;
import com.lorvovel.community.util.StatusBarUtils;
import com.lorvovel.community.util.StringSortSignUtil;
import com.lorvovel.community.util.ToastUtil;
import com.lorvovel.community.util.UpdateUtil;
import com.lorvovel.community.util.VersionUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Subclasses supply a layout id through the constructor and implement initView. Implementing
 * MainView lets Probill deliver results and failures back to this activity, and subclasses can
 * override those handlers.
 */
public abstract class BaseActivity extends AppCompatActivity implements MainView, OnItemClickLisenter.AppHandleLisenter {
    /**
     * Holds "cn" when the locale country is cn, tw, hk or mo, and "en" otherwise. It is null until
     * onCreate sets it, and isChina and every server URL choice depend on it.
     */
    protected String language;
    protected String country;
    /**
     * Set to the device id when the permission is granted and to "" when it is denied. It stays
     * null until one of those callbacks runs, and request builders leave out the IMEI key while it
     * is null or empty.
     */
    String imei;
    /**
     * String form of the version code; a value of "-1" is never sent as the appversion parameter.
     */
    String appversion;
    int reslayout;
    protected TipDialog tipDialog;
    /**
     * Keyed by permission request id. A later request with the same id replaces the earlier
     * callback, and entries are never removed.
     */
    private Map<Integer, Runnable> allowablePermissionRunnables = new HashMap<>();
    private Map<Integer, Runnable> disallowablePermissionRunnables = new HashMap<>();
    /**
     * Filled by openLisenter and cleared in onResume once the open duration has been handled.
     */
    protected String openAppId;
    protected String openAppTime;

    public BaseActivity(int reslayout) {
        this.reslayout = reslayout;
    }

    public abstract void initView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the status manager reports -1, protectApp launches MainActivity, but setup of this
        // activity still continues below.
        switch (AppStatusManager.getInstance().getAppStatus()) {
            case -1:
                protectApp();
                break;
            default:
                break;
        }

        // An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT makes this instance finish at once,
        // without inflating the layout, requesting permission or calling initView.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setContentView(reslayout);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.color_30);
        ButterKnife.bind(this);

        PushAgent.getInstance(this).onAppStart();

        // Example: a zh_TW locale gives country "tw" and language "cn"; en_US gives "us" and "en".
        Locale l = getResources().getConfiguration().locale;
        country = l
                .getCountry().toLowerCase();
        language = TextUtils.equals(country, "cn")
                || TextUtils.equals(country, "tw")
                || TextUtils.equals(country, "hk")
                || TextUtils.equals(country, "mo") ? "cn" : "en";


        // On first run the country is simply stored. If a later run sees a different country, the
        // new one is saved and restartApplication is called, but this instance still goes on to
        // initView.
        String oldcountry = SPUtil.getString("country");
        if (TextUtils.isEmpty(oldcountry)) {
            SPUtil.saveString("country", country);
        } else {
            if (!TextUtils.equals(oldcountry, country)) {
                SPUtil.saveString("country", country);
                restartApplication();
            }
        }

        // Below API M, or when the permission is already held, the allow runnable runs
        // synchronously so imei is set before initView. Otherwise imei is filled only when the
        // system reports the user's choice.
        requestPermission(1, Manifest.permission.READ_PHONE_STATE, new Runnable() {
            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                TelephonyManager tm = (TelephonyManager) BaseActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            }
        }, new Runnable() {
            @Override
            public void run() {
                imei = "";
            }
        });
        appversion = String.valueOf(UpdateUtil.getVersionCode(this));
        initView();


    }

    //进程被强制杀死后启动
    protected void protectApp() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("key_home_action", 9);
        startActivity(intent);
    }

    public boolean isChina() {
        return TextUtils.equals(language, "cn");
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
        // A record is built only after openLisenter has set both fields. closetime is the current
        // time and duration comes from DateUtil comparing it with openAppTime. The fields are
        // cleared whether or not the network was up, so each open is reported at most once.
        if (!TextUtils.isEmpty(openAppId) && !TextUtils.isEmpty(openAppTime)) {
            if (NetWorkUtil.isNetworkConnected(this)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("opentime", openAppTime);
                String closetime = DateUtil.getCurrentTime();
                params.put("closetime", closetime);
                params.put("duration", String.valueOf(DateUtil.getDurationT(closetime, openAppTime)));
                new StatisticsUtil().postDurationCount(this, params, openAppId);
            }
            openAppId = "";
            openAppTime = "";
        }
    }


    private void restartApplication() {
        final Intent intent = new Intent(BaseActivity.this, MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity in the task has the activities above it
        // removed; the "finish" extra is left for MainActivity to read.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("finish", true);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);

    }


    public void showToast(String msg) {
        ToastUtil.toastShortShow(getApplication(), msg);
    }

    public void showToast(int textResId) {
        ToastUtil.toastShortShow(getApplication(), textResId);
    }

    @Override
    public void onTaskResult(ResultData result) {
        // Only logs the result string, so subclasses must override this to act on responses.
        Log.i("onTaskResult", result.getResult());
    }

    @Override
    public void onNetWorkError(int netState) {

    }

    @Override
    public void onTaskFail(ResultError ResultError) {
        // A toast appears only when the failed URL starts with the API server URL for the current
        // language. Failures from any other URL, or with an empty URL, show nothing.
        String url = ResultError.getUrl();
        String serverUrl = isChina() ? Constants.apiServerUrl : Constants.apiServerUrlEn;
        if (!TextUtils.isEmpty(url) && url.startsWith(serverUrl)) {
            ToastUtil.toastShortShow(this, R.string.server_net_error);
        }
    }


    /**
     * 基础请求参数
     */
    protected void postMap(int requestCode, String url, HashMap<String, String> map) {
        // Posts to the URL the caller gives and, unlike the other builders, adds no uid. The
        // caller's map is merged last, so its keys overwrite base fields; for example, passing
        // "language" replaces the locale value.
        HashMap<String, String> parameMap = new HashMap<>();
        if (!TextUtils.isEmpty(imei)) {
            parameMap.put("IMEI", imei);
        }
        // When appversion is non-empty it is read again from UpdateUtil; the "-1" check below then
        // decides whether it is sent.
        if (!TextUtils.isEmpty(appversion)) {
            appversion = String.valueOf(UpdateUtil.getVersionCode(this));
        }
        if (!TextUtils.equals(appversion, "-1")) {
            parameMap.put("appversion", appversion);
        }

        parameMap.put("type", "android");
        parameMap.put("systemOS", String.valueOf(Build.VERSION.SDK_INT));
        parameMap.put("terminaltype", Build.MODEL);
        parameMap.put("terminal", Build.MODEL);
        parameMap.put("nettype", NetWorkUtil.getNetType(this));
        parameMap.put("language", language);
        parameMap.put("countrycode", country);
        parameMap.put("appid", SoUtil.getAppId());
        parameMap.put("devicetoken", SPUtil.getString("device_token"));
        parameMap.put("agents", "1000");
        parameMap.put("channelCode", ChannelUtil.getChannel(ShineconApplication.getApp()));
        parameMap.put("versionName", VersionUtils.getVersionName(this) + "");
        parameMap.put("app_id", ShineconApplication.getApp().getPackageName());
        if (map != null) {
            parameMap.putAll(map);
        }
        Probill.postMap(this, this, requestCode, url, parameMap);
    }

    protected void postMap(int requestCode, HashMap<String, String> map) {
        // Same as the three-argument form with the progress dialog shown.
        postMap(requestCode, map, true);
    }

    public void postMap(int requestCode, HashMap<String, String> map, boolean showDialog) {
        // Sends the base fields plus uid to apiServerUrl or apiServerUrlEn, chosen by isChina.
        // Caller entries override base entries, and the whole map is logged before sending.
        HashMap<String, String> parameMap = new HashMap<>();
        if (!TextUtils.isEmpty(imei)) {
            parameMap.put("IMEI", imei);
        }
        if (!TextUtils.isEmpty(appversion) && !TextUtils.equals(appversion, "-1")) {
            parameMap.put("appversion", appversion);
        }

        parameMap.put("type", "android");
        parameMap.put("systemOS", String.valueOf(Build.VERSION.SDK_INT));
        parameMap.put("terminaltype", Build.MODEL);
        parameMap.put("terminal", Build.MODEL);
        parameMap.put("nettype", NetWorkUtil.getNetType(this));
        parameMap.put("language", language);
        parameMap.put("countrycode", country);
        parameMap.put("uid", SPUtil.getString("uid"));
        parameMap.put("appid", SoUtil.getAppId());
        parameMap.put("devicetoken", SPUtil.getString("device_token"));
        parameMap.put("agents", "1000");
        parameMap.put("channelCode", ChannelUtil.getChannel(ShineconApplication.getApp()));
        parameMap.put("versionName", VersionUtils.getVersionName(this) + "");
        parameMap.put("app_id", ShineconApplication.getApp().getPackageName());
        if (map != null)
            parameMap.putAll(map);
        Log.i("failresult", parameMap.toString());
        if (isChina()) {
            Probill.postMap(this, this, requestCode, Constants.apiServerUrl, parameMap, showDialog);
        } else {
            Probill.postMap(this, this, requestCode, Constants.apiServerUrlEn, parameMap, showDialog);
        }


    }

    public void postProcess(int requestCode, String url, HashMap<String, String> map, boolean showDialog) {
        // Differs from postMap by adding no appid and by signing the request. The signature is
        // computed after the caller's map is merged, so it covers every non-empty value present
        // then, but not the signature entry itself. The url argument is appended to a fixed base
        // address.
        HashMap<String, String> parameMap = new HashMap<>();
        if (!TextUtils.isEmpty(imei)) {
            parameMap.put("IMEI", imei);
        }
        if (!TextUtils.isEmpty(appversion) && !TextUtils.equals(appversion, "-1")) {
            parameMap.put("appversion", appversion);
        }

        parameMap.put("type", "android");
        parameMap.put("systemOS", String.valueOf(Build.VERSION.SDK_INT));
        parameMap.put("language", language);
        parameMap.put("terminaltype", Build.MODEL);
        parameMap.put("terminal", Build.MODEL);
        parameMap.put("nettype", NetWorkUtil.getNetType(this));
        parameMap.put("countrycode", country);
        parameMap.put("uid", SPUtil.getString("uid"));
        parameMap.put("agents", "1000");
        parameMap.put("devicetoken", SPUtil.getString("device_token"));
        parameMap.put("channelCode", ChannelUtil.getChannel(ShineconApplication.getApp()));
        parameMap.put("versionName", VersionUtils.getVersionName(this) + "");
        parameMap.put("app_id", ShineconApplication.getApp().getPackageName());
        if (map != null)
            parameMap.putAll(map);
        String signature = getSignature(parameMap);
        parameMap.put("signature", signature);
        if (isChina()) {
            Probill.postMap(this, this, requestCode, "http://api.example/" + url, parameMap, showDialog);
        } else {
            Probill.postMap(this, this, requestCode, "http://api.example/" + url, parameMap, showDialog);
        }
    }


    public String getSignature(HashMap parameMap) {
        // Only the values are collected, never the keys, so two maps holding the same values under
        // different keys give the same list. Null and empty values are skipped.
        List<String> signParam = new ArrayList<>();
        Iterator it = parameMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
            String value = entry.getValue();
            if (value!=null&&!TextUtils.isEmpty(value))
            signParam.add(value);
        }
        // HashMap iteration order is unspecified, so list order can vary, and the result relies on
        // StringSortSignUtil.sign to handle order.
        for (int i = 0; i < signParam.size(); i++) {
            Log.i("sign",signParam.get(i));
        }
        String signature = StringSortSignUtil.sign(signParam);
        return signature;
    }

    public void postStaticsMap(int requestCode, HashMap<String, String> map, boolean showDialog) {
        // Same fields and merge rules as the three-argument postMap, but sent to the statistics
        // server URL for the current language.
        HashMap<String, String> parameMap = new HashMap<>();
        if (!TextUtils.isEmpty(imei)) {
            parameMap.put("IMEI", imei);
        }
        if (!TextUtils.isEmpty(appversion) && !TextUtils.equals(appversion, "-1")) {
            parameMap.put("appversion", appversion);
        }

        parameMap.put("type", "android");
        parameMap.put("systemOS", String.valueOf(Build.VERSION.SDK_INT));
        parameMap.put("terminaltype", Build.MODEL);
        parameMap.put("terminal", Build.MODEL);
        parameMap.put("nettype", NetWorkUtil.getNetType(this));
        parameMap.put("language", language);
        parameMap.put("countrycode", country);
        parameMap.put("uid", SPUtil.getString("uid"));
        parameMap.put("appid", SoUtil.getAppId());
        parameMap.put("devicetoken", SPUtil.getString("device_token"));
        parameMap.put("agents", "1000");
        parameMap.put("channelCode", ChannelUtil.getChannel(ShineconApplication.getApp()));
        parameMap.put("versionName", VersionUtils.getVersionName(this) + "");
        parameMap.put("app_id", ShineconApplication.getApp().getPackageName());
        if (map != null)
            parameMap.putAll(map);
        Log.i("failresult", parameMap.toString());
        if (isChina()) {
            Probill.postMap(this, this, requestCode, Constants.apiStaticsServerUrlCN, parameMap, showDialog);
        } else {
            Probill.postMap(this, this, requestCode, Constants.apiStaticsServerUrlEN, parameMap, showDialog);
        }

    }

    protected HashMap<String, String> getBaseParams() {
        // Returns the shared base fields without sending anything, for callers that build their
        // own request. No caller map is merged and no signature is added.
        HashMap<String, String> parameMap = new HashMap<>();
        if (!TextUtils.isEmpty(imei)) {
            parameMap.put("IMEI", imei);
        }
        if (!TextUtils.isEmpty(appversion) && !TextUtils.equals(appversion, "-1")) {
            parameMap.put("appversion", appversion);
        }

        parameMap.put("type", "android");
        parameMap.put("systemOS", String.valueOf(Build.VERSION.SDK_INT));
        parameMap.put("terminaltype", Build.MODEL);
        parameMap.put("terminal", Build.MODEL);
        parameMap.put("nettype", NetWorkUtil.getNetType(this));
        parameMap.put("language", language);
        parameMap.put("countrycode", country);
        parameMap.put("uid", SPUtil.getString("uid"));
        parameMap.put("appid", SoUtil.getAppId());
        parameMap.put("devicetoken", SPUtil.getString("device_token"));
        parameMap.put("agents", "1000");
        parameMap.put("channelCode", ChannelUtil.getChannel(ShineconApplication.getApp()));
        parameMap.put("versionName", VersionUtils.getVersionName(this) + "");
        parameMap.put("app_id", ShineconApplication.getApp().getPackageName());
        return parameMap;
    }

    protected void postNetError() {
        // Builds a no-network count request whose signature covers only the "act" value and the
        // current time in milliseconds. The same timestamp string is sent so both sides match. It
        // goes through postMap with request code 30 and no dialog, so base fields are added as
        // well.
        HashMap<String, String> map = new HashMap<>();
        map.put("m", "countapi");
        map.put("act", "nonetwork");
        List<String> signList = new ArrayList<>();
        signList.add(map.get("act"));
        String timer = String.valueOf(System.currentTimeMillis());
        signList.add(timer);
        String sign = StringSortSignUtil.sign(signList);
        map.put("timestamp", timer);
        map.put("signature", sign);
        postMap(30, map, false);
    }

    protected void tip(int tiltetipId, int tipId) {
        // The dialog is created once and reused; each call overwrites its title and content before
        // showing it.
        if (tipDialog == null) {
            tipDialog = new TipDialog(this, R.style.DownLoadTipDialog);
        }
        tipDialog.setTitle(getString(tiltetipId));
        tipDialog.setContent(getString(tipId));
        tipDialog.show();
    }

    protected void tip(int tipId) {
        // Uses R.string.title_tip as the default title.
        tip(R.string.title_tip, tipId);
    }


    protected void startActivity(Class activityclass) {
        // Starts the given activity class with a plain intent and no extras.
        startActivity(new Intent(BaseActivity.this, activityclass));
    }


    protected void getTime(int requestCode, boolean... flag) {
        // Asks Probill for a timestamp under requestCode, passing this activity as context.
        Probill.getTimetamp(this, requestCode);
    }

    public void requestPermission(int id, String permission, Runnable allowableRunnable,
                                  Runnable disallowableRunnable) {
        // A null allow callback throws before anything is stored. A null deny callback leaves any
        // deny callback already stored for the same id in place.
        if (allowableRunnable == null) {
            throw new IllegalArgumentException("allowableRunnable == null");
        }
        allowablePermissionRunnables.put(id, allowableRunnable);

        if (disallowableRunnable != null) {
            disallowablePermissionRunnables.put(id, disallowableRunnable);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int permissionState = ContextCompat.checkSelfPermission(getApplicationContext(), permission);
            // Zero is PackageManager.PERMISSION_GRANTED, so any other state triggers the system
            // request under this id.
            if (permissionState != 0) {

                ActivityCompat.requestPermissions(this, new String[]{permission}, id);
            } else {
                allowableRunnable.run();
            }
        } else {
            allowableRunnable.run();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The callbacks are looked up by requestCode, which matches the id given to
        // requestPermission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked. An empty result array, as when the request is
        // interrupted, runs neither callback.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Runnable allowRun = allowablePermissionRunnables.get(requestCode);
                if (allowRun != null) allowRun.run();
            } else {

                Runnable disallowRun = disallowablePermissionRunnables.get(requestCode);
                if (disallowRun != null) disallowRun.run();
            }
        }
    }

    @Override
    public void openLisenter(Apply apply) {
        // Stores the opened item's id and the current time; onResume later turns these into a
        // duration record.
        openAppId = apply.getId();
        openAppTime = DateUtil.getCurrentTime();
    }

    @Override
    protected void onDestroy() {
        // Adds no cleanup of its own; the permission maps and tipDialog are left as they are.
        super.onDestroy();
    }
}
