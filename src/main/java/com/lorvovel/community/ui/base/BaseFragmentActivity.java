/*
 * Base activity that inflates the layout given to its constructor, binds views and works out a
 * two-value language from the device locale. It reopens MainActivity when the stored country
 * changes. onCreate runs the subclass's initView after binding and locale setup, then asks for the
 * phone-state permission to fill the device id sent with requests. The postMap variants and
 * postStaticsMap build one shared set of device and app fields, lay the caller's map over them and
 * pass the result to Probill, which reports back through the MainView callbacks. requestPermission
 * and onRequestPermissionsResult share two maps of callbacks keyed by request id.
 */
package com.lorvovel.community.ui.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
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
import com.lorvovel.community.net.MainView;
import com.lorvovel.community.net.Probill;
import com.lorvovel.community.ui.MainActivity;
import com.lorvovel.community.util.ChannelUtil;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.SoUtil;
import com.lorvovel.community.util.StatusBarUtils;
import com.lorvovel.community.util.ToastUtil;
import com.lorvovel.community.util.UpdateUtil;
import com.lorvovel.community.util.VersionUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * activity基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements MainView {
    /**
     * Callbacks to run when the permission request with a given id is granted. requestPermission
     * adds them and onRequestPermissionsResult looks them up. A later request with the same id
     * replaces the earlier entry.
     */
    private Map<Integer, Runnable> allowablePermissionRunnables = new HashMap<Integer, Runnable>();
    /**
     * Denial callbacks, keyed the same way. An id registered without a denial callback has no
     * entry here, so a denial for it runs nothing.
     */
    private Map<Integer, Runnable> disallowablePermissionRunnables = new HashMap<Integer, Runnable>();
    /**
     * Set during onCreate: imei by the permission callbacks (an empty string when denied),
     * appversion from the version code. Each is left out of outgoing requests when it is empty.
     */
    String imei, appversion;
    protected String language;
    /**
     * Layout resource inflated in onCreate, fixed per subclass through the constructor.
     */
    int reslayout;
    protected String country;
    protected TipDialog tipDialog;
    public BaseFragmentActivity(int reslayout) {
        this.reslayout = reslayout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //为避免 从 shortcut 启动程序，重复打开MainActivity ，在每个activity的onCreate 里都加下面代码
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Finishing and returning skips setContentView, binding and initView, so nothing else
            // in onCreate runs for this instance.
            finish();
            return;
        }
        setContentView(reslayout);
        PushAgent.getInstance(this).onAppStart();
        StatusBarUtils.setWindowStatusBarColor(this, R.color.color_30);
        // Binding has to follow setContentView so the views exist, and precede initView, where
        // subclasses use the bound views.
        ButterKnife.bind(this);
        Locale locale = getResources().getConfiguration().locale;
        country = locale.getCountry().toLowerCase();
        // Only the country decides the language: cn, tw, hk and mo give "cn", anything else gives
        // "en". For example, country "TW" becomes "tw" and so "cn", while "US" becomes "us" and so
        // "en". The post methods and onTaskFail use this value to pick the server.
        language = TextUtils.equals(country,"cn") || TextUtils.equals(country,"tw") || TextUtils.equals(country,"hk") || TextUtils.equals(country,"mo")?"cn":"en";
        // On first run the country is only stored. On a later run with a different country, the
        // new country is stored and MainActivity is opened with the finish extra, and this
        // onCreate still carries on.
        if(TextUtils.isEmpty(SPUtil.getString("country"))){
            SPUtil.saveString("country",country);
        }else {
            if(!TextUtils.equals(SPUtil.getString("country"),country)){
                SPUtil.saveString("country",country);
                restartApplication();
            }
        }

        initView();
        // Request id 1 is for phone state: a grant sets imei from TelephonyManager, a denial sets
        // it to "". The answer can arrive after onCreate returns, so imei may still be null for
        // requests sent before then, and postMap then omits the IMEI field.
        requestPermission(1, Manifest.permission.READ_PHONE_STATE, new Runnable() {
            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                TelephonyManager tm= (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            }
        }, new Runnable() {
            @Override
            public void run() {
                imei = "";
            }
        });
        appversion = String.valueOf(UpdateUtil.getVersionCode(this));
    }
    /**
     * True when language is "cn". It selects the Chinese rather than the English server URLs.
     */
    public boolean isChina(){
       return TextUtils.equals(language,"cn");
    }
    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in the task. The
     * boolean "finish" extra is for MainActivity to read.
     */
    private void restartApplication() {
        final Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra("finish",true);
        startActivity(intent);
    }
    protected void getTime(int reques,boolean...flag){
        Probill.getTimetamp(this,reques);
    }
    /**
     * Subclass hook called once from onCreate, after the layout is set, views are bound and
     * language and country are known, but before the phone-state permission is requested.
     */
    public abstract void initView();

    /**
     * Analytics session timing comes in a pair: MobclickAgent.onResume here and
     * MobclickAgent.onPause in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //统计时长
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    public void showToast(String msg) {
        ToastUtil.toastShortShow(getApplication(), msg);
    }

    public void showToast(int textResId) {
        ToastUtil.toastShortShow(getApplication(), textResId);
    }

    protected void startActivity(Class activityclass){
        startActivity(new Intent(this,activityclass));
    }
    @Override
    public void onTaskResult(ResultData result) {
        Log.i("onTaskResult",result.getResult());
    }

    @Override
    public void onNetWorkError(int tag) {

    }

    @Override
    public void onTaskFail(ResultError resultError) {
        String url = resultError.getUrl();
        String serverUrl = isChina()? Constants.apiServerUrl:Constants.apiServerUrlEn;
        if (!TextUtils.isEmpty(url) && url.startsWith(serverUrl)) {
            ToastUtil.toastShortShow(this, R.string.server_net_error);
        }
    }
    /**
     * Posts to the given URI as it is, without choosing a server by language. Caller entries are
     * added last, so they overwrite any common key with the same name.
     */
    protected void postMap(int requestCode,String uri,HashMap<String, String> map){
        HashMap<String, String> parameMap = new HashMap<>();
        // IMEI is sent only when non-empty, so a denied permission or an unanswered request leaves
        // it out.
        if (!TextUtils.isEmpty(imei))
            parameMap.put("IMEI", imei);
        // appversion is dropped when it is empty or equals "-1".
        if (!TextUtils.isEmpty(appversion) && !TextUtils.equals(appversion, "-1"))
            parameMap.put("appversion", appversion);
        parameMap.put("type", "android");
        parameMap.put("systemOS", String.valueOf(Build.VERSION.SDK_INT));
        parameMap.put("terminaltype", Build.MODEL);
        parameMap.put("language", language);
        parameMap.put("countrycode", country);
        parameMap.put("appid", SoUtil.getAppId());
        parameMap.put("devicetoken", SPUtil.getString("device_token"));
        parameMap.put("agents", "1000");
        parameMap.put("channelCode", ChannelUtil.getChannel(ShineconApplication.getApp()));
        parameMap.put("versionName", "" + VersionUtils.getVersionName(this));
        parameMap.put("app_id",ShineconApplication.getContext().getPackageName());
        if(map!=null) {
            parameMap.putAll(map);
        }
        Probill.postMap(this,this,requestCode,uri,parameMap);
    }
    /**
     * Same as the three-argument overload with hasDialog set to true.
     */
    protected void postMap(int requestCode, HashMap<String, String> map) {
        postMap(requestCode,map,true);
    }
    /**
     * Builds the common fields, overlays map, and posts to apiServerUrl when isChina() is true,
     * otherwise to apiServerUrlEn. hasDialog is passed through to Probill unchanged.
     */
    public void postMap(int requestCode, HashMap<String, String> map, boolean hasDialog) {
        HashMap<String, String> parameMap = new HashMap<>();
        if (!TextUtils.isEmpty(imei))
            parameMap.put("IMEI", imei);
        if (!TextUtils.isEmpty(appversion) && !TextUtils.equals(appversion, "-1"))
            parameMap.put("appversion", appversion);
        parameMap.put("type", "android");
        parameMap.put("systemOS", String.valueOf(Build.VERSION.SDK_INT));
        parameMap.put("terminaltype", Build.MODEL);
        parameMap.put("language", language);
        parameMap.put("countrycode", country);
        parameMap.put("appid", SoUtil.getAppId());
        parameMap.put("devicetoken", SPUtil.getString("device_token"));
        parameMap.put("agents", "1000");
        parameMap.put("channelCode", ChannelUtil.getChannel(ShineconApplication.getApp()));
        parameMap.put("versionName", "" + VersionUtils.getVersionName(this));
        parameMap.put("app_id",ShineconApplication.getContext().getPackageName());
        if (map != null) {
            parameMap.putAll(map);
        }
        // Logs only the key names, not the values.
        Log.i("failresult", parameMap.keySet().toString());
        if(isChina()) {
            Probill.postMap(this, this, requestCode, Constants.apiServerUrl, parameMap, hasDialog);
        }else {
            Probill.postMap(this, this, requestCode, Constants.apiServerUrlEn, parameMap, hasDialog);
        }
    }
    /**
     * Like postMap, but targets the statistics servers and also sends terminal, nettype and the
     * stored uid. Because putAll runs last, a "uid" key in map replaces the stored uid.
     */
    public void postStaticsMap(int requestCode, HashMap<String, String> map, boolean hasDialog) {
        HashMap<String, String> parameMap = new HashMap<>();
        if (!TextUtils.isEmpty(imei))
            parameMap.put("IMEI", imei);
        if (!TextUtils.isEmpty(appversion) && !TextUtils.equals(appversion, "-1"))
            parameMap.put("appversion", appversion);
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
        parameMap.put("channelCode",ChannelUtil.getChannel(ShineconApplication.getApp()));
        parameMap.put("versionName", "" + VersionUtils.getVersionName(this));
        parameMap.put("app_id",ShineconApplication.getContext().getPackageName());
        if (map != null) {
            parameMap.putAll(map);
        }
        Log.i("failresult", parameMap.keySet().toString());
        if(isChina()) {
            Probill.postMap(this, this, requestCode, Constants.apiStaticsServerUrlCN, parameMap, hasDialog);
        }else {
            Probill.postMap(this, this, requestCode, Constants.apiStaticsServerUrlEN, parameMap, hasDialog);
        }
    }
    /**
     * A single TipDialog is created on first use and reused. Each call resets its title and
     * content before showing it.
     */
    protected void tip(@StringRes int title_id, @StringRes int content_id){
        if(tipDialog==null){
            tipDialog = new TipDialog(this,R.style.DownLoadTipDialog);
        }
        tipDialog.setTitle(getString(title_id));
        tipDialog.setContent(getString(content_id));
        tipDialog.show();
    }
    /**
     * Uses the generic tip title.
     */
    protected void tip(@StringRes int content_id){
       tip(R.string.title_tip,content_id);
    }
    /**
     * Stores the callbacks under id. Below Android M, or when the permission is already granted,
     * the allow callback runs at once; otherwise the system request starts. If no rationale is
     * expected, which covers both the first request and a permanent denial, the deny callback also
     * runs right away. onRequestPermissionsResult may later run a callback again for the same id.
     */
    public void requestPermission(int id, final String permission, Runnable allowableRunnable, Runnable disallowableRunnable) {
        // A null allow callback is rejected, since both the granted path and
        // onRequestPermissionsResult may run it.
        if (allowableRunnable == null) {
            throw new IllegalArgumentException("allowableRunnable == null");
        }
        allowablePermissionRunnables.put(id, allowableRunnable);
        if (disallowableRunnable != null) {
            disallowablePermissionRunnables.put(id, disallowableRunnable);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(getApplicationContext(),permission);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                boolean isShow = shouldShowRequestPermissionRationale(permission);
                ActivityCompat.requestPermissions(this, new String[]{permission}, id);
                if (!isShow && disallowableRunnable != null) {
                    disallowableRunnable.run();
                }
            } else {
                allowableRunnable.run();
            }
        } else {
            allowableRunnable.run();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which matches the single-permission arrays sent by
        // requestPermission. An empty array, as when the request is cancelled, runs no callback.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Runnable runnable = allowablePermissionRunnables.get(requestCode);
                if (runnable != null) {
                    runnable.run();
                }
            } else {
                Runnable runnable = disallowablePermissionRunnables.get(requestCode);
                if (runnable != null) {
                    runnable.run();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
