/*
 * Provides the shared base for fragments in this app: it inflates a layout by resource id, binds
 * its views, works out a two-value language ("cn" or "en") from the locale's country, and reads
 * the device id behind a runtime permission request before handing the view to the subclass's
 * initView. Its request helpers build one common map of device, app and user fields, lay the
 * caller's entries over it, and post it through Probill to a server chosen by language, with
 * results coming back through the MainView callbacks. Permission outcomes are routed by request id
 * to stored runnables. openLisenter records an app launch, and the next onResume reports how long
 * it lasted.
 */
package com.lorvovel.community.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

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
import com.lorvovel.community.util.ChannelUtil;
import com.lorvovel.community.util.DateUtil;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.StatisticsUtil;
import com.lorvovel.community.util.StringSortSignUtil;
import com.lorvovel.community.util.ToastUtil;
import com.lorvovel.community.util.UpdateUtil;
import com.lorvovel.community.util.VersionUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class BaseFragment extends Fragment implements MainView, OnItemClickLisenter.AppHandleLisenter {
    /**
     * Set in onCreateView and released in onDestroyView, so onDestroyView relies on onCreateView
     * having run first.
     */
    Unbinder unbinder;
    /**
     * Holds the device id, or "" when the permission is denied; it stays null while a permission
     * request is still pending.
     */
    String imei;
    /**
     * Always "cn" or "en" once onCreateView has run; it decides which server the request helpers
     * post to.
     */
    String language;
    String country;
    /**
     * Holds the version code as a string; "-1" is treated as unknown and left out of every
     * parameter map.
     */
    String appversion;

    /**
     * Runnables are keyed by permission request id; a second request with the same id overwrites
     * the first, and entries are never removed.
     */
    private Map<Integer, Runnable> allowablePermissionRunnables = new HashMap<Integer, Runnable>();
    private Map<Integer, Runnable> disallowablePermissionRunnables = new HashMap<Integer, Runnable>();
    TipDialog tipDialog;
    /**
     * Set together by openLisenter and cleared together by onResume once the duration has been
     * handled.
     */
    protected String openAppId;
    protected String openAppTime;
    /**
     * Layout resource id that onCreateView inflates.
     */
    int res;

    public BaseFragment(int res) {
        this.res = res;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root's XML layout params are not applied;
        // the view gets MATCH_PARENT (-1) in both directions further down.
        View view = inflater.inflate(res, null, false);
        unbinder = ButterKnife.bind(this, view);
        Locale locale = getResources().getConfiguration().locale;
        country = locale.getCountry().toLowerCase();
        // For example, locale zh_TW gives country "tw" and language "cn", while en_US gives "us"
        // and "en"; every country outside the four listed maps to "en".
        language = TextUtils.equals(country, "cn") || TextUtils.equals(country, "tw") || TextUtils.equals(country, "hk")
                || TextUtils.equals(country, "mo") ? "cn" : "en";
        final TelephonyManager systemService = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Below API 23, or when the permission is already granted, the allow runnable runs right
        // here, so imei is set before initView. Otherwise imei is filled in later by
        // onRequestPermissionsResult, and requests sent before that go without an IMEI entry.
        requestPermission(1, Manifest.permission.READ_PHONE_STATE, new Runnable() {
            @Override
            @SuppressLint("MissingPermission")
            public void run() {
                TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            }
        }, new Runnable() {
            @Override
            public void run() {
                imei = "";
            }
        });

        appversion = String.valueOf(UpdateUtil.getVersionCode(getActivity()));
        initView(view);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * True only for language "cn"; the request helpers and onTaskFail use it to pick between the
     * two server URLs.
     */
    public boolean isChina() {
        return TextUtils.equals(language, "cn");
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        // A duration report is built only when both launch fields are set. The duration runs from
        // the launch time recorded by openLisenter to now. Both fields are cleared even when
        // offline, so an offline return drops the report rather than retrying it.
        if (!TextUtils.isEmpty(openAppId) && !TextUtils.isEmpty(openAppTime)) {
            if (NetWorkUtil.isNetworkConnected(getContext())) {
                HashMap<String, String> map = new HashMap<>();
                map.put("opentime", openAppTime);
                String closetime = DateUtil.getCurrentTime();
                map.put("closetime", closetime);
                map.put("duration", String.valueOf(DateUtil.getDurationT(closetime, openAppTime)));
                new StatisticsUtil().postDurationCount(this, map, openAppId);
            }
            openAppId = "";
            openAppTime = "";
        }

    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    protected abstract void initView(View view);

    @Override
    public void onTaskResult(ResultData result) {
        // Only logs the result; subclasses override this to handle their responses.
        Log.i("onTaskResult", result.getResult());
    }

    @Override
    public void onNetWorkError(int requestCode) {
        ToastUtil.toastShortShow(getContext(), R.string.net_error);
    }

    @Override
    public void onTaskFail(ResultError resultError) {
        // A toast appears only for failures whose URL starts with the current language's main
        // server URL; an empty URL, or any other server such as the statistics one, fails
        // silently.
        String url = resultError.getUrl();
        String s = isChina() ? Constants.apiServerUrl : Constants.apiServerUrlEn;
        if (TextUtils.isEmpty(url) || !url.startsWith(s)) {
            return;
        }
        ToastUtil.toastShortShow(getContext(), R.string.server_net_error);
    }

    /**
     * Posts to the given url rather than the language-chosen server. The caller's map is merged
     * last, so its entries override any base key with the same name.
     */
    protected void postMap(int requestCode, String url, HashMap<String, String> map) {
        HashMap<String, String> parameMap = new HashMap<>();
        if (!TextUtils.isEmpty(imei)) {
            parameMap.put("IMEI", imei);
        }
        if (!TextUtils.equals(appversion, "-1")) {
            parameMap.put("appversion", appversion);
        }
        parameMap.put("type", "android");
        parameMap.put("systemOS", Build.MODEL);
        parameMap.put("language", language);
        parameMap.put("terminaltype", Build.MODEL);
        parameMap.put("terminal", Build.MODEL);
        parameMap.put("nettype", NetWorkUtil.getNetType(getContext()));
        parameMap.put("countrycode", country);
        parameMap.put("uid", SPUtil.getString("uid"));
        parameMap.put("agents", "1000");
        parameMap.put("devicetoken", SPUtil.getString("device_token"));
        parameMap.put("channelCode", ChannelUtil.getChannel(ShineconApplication.getApp()));
        parameMap.put("versionName", "" + VersionUtils.getVersionName(getActivity()));
        parameMap.put("app_id", ShineconApplication.getApp().getPackageName());
        if (map != null) {
            parameMap.putAll(map);
        }
        Probill.postMap(getActivity(), this, requestCode, url, parameMap);
    }

    /**
     * Builds the same base fields as the post helpers but sends nothing; WebFragment uses it to
     * build a page query string.
     */
    protected HashMap<String, String> getBaseParam() {
        HashMap<String, String> parameMap = new HashMap<>();
        if (!TextUtils.isEmpty(imei)) {
            parameMap.put("IMEI", imei);
        }
        if (!TextUtils.equals(appversion, "-1")) {
            parameMap.put("appversion", appversion);
        }
        parameMap.put("type", "android");
        parameMap.put("systemOS", Build.MODEL);
        parameMap.put("language", language);
        parameMap.put("terminaltype", Build.MODEL);
        parameMap.put("terminal", Build.MODEL);
        parameMap.put("nettype", NetWorkUtil.getNetType(getContext()));
        parameMap.put("countrycode", country);
        parameMap.put("uid", SPUtil.getString("uid"));
        parameMap.put("agents", "1000");
        parameMap.put("devicetoken", SPUtil.getString("device_token"));
        parameMap.put("channelCode", ChannelUtil.getChannel(ShineconApplication.getApp()));
        parameMap.put("versionName", "" + VersionUtils.getVersionName(getActivity()));
        parameMap.put("app_id", ShineconApplication.getApp().getPackageName());
        return parameMap;
    }

    /**
     * Posts to the language-chosen main server and shows the loading dialog by default.
     */
    protected void postMap(int requestCode, HashMap<String, String> map) {
        postMap(requestCode, map, true);
    }

    /**
     * Builds the base fields, overlays the caller's map, then posts to apiServerUrl for "cn" or
     * apiServerUrlEn otherwise.
     */
    public void postMap(int requestCode, HashMap<String, String> map, boolean showDialog) {
        HashMap<String, String> parameMap = new HashMap<>();
        if (!TextUtils.isEmpty(imei)) {
            parameMap.put("IMEI", imei);
        }
        if (!TextUtils.equals(appversion, "-1")) {
            parameMap.put("appversion", appversion);
        }
        parameMap.put("type", "android");
        parameMap.put("systemOS", Build.MODEL);
        parameMap.put("language", language);
        parameMap.put("terminaltype", Build.MODEL);
        parameMap.put("terminal", Build.MODEL);
        parameMap.put("nettype", NetWorkUtil.getNetType(getContext()));
        parameMap.put("countrycode", country);
        parameMap.put("uid", SPUtil.getString("uid"));
        parameMap.put("agents", "1000");
        parameMap.put("devicetoken", SPUtil.getString("device_token"));
        parameMap.put("channelCode", ChannelUtil.getChannel(ShineconApplication.getApp()));
        parameMap.put("versionName", "" + VersionUtils.getVersionName(getActivity()));
        parameMap.put("app_id", ShineconApplication.getApp().getPackageName());
        if (map != null) {
            parameMap.putAll(map);
        }
        if (isChina()) {
            Probill.postMap(getActivity(), this, requestCode, Constants.apiServerUrl, parameMap, showDialog);
        } else {
            Probill.postMap(getActivity(), this, requestCode, Constants.apiServerUrlEn, parameMap, showDialog);
        }
    }

    /**
     * The signature is computed after the caller's entries are merged, so it covers them. It is
     * added to the map only afterwards, so it is not part of its own input. The given url is
     * appended to a fixed base.
     */
    public void postProcess(int requestCode, String url, HashMap<String, String> map, boolean showDialog) {
        HashMap<String, String> parameMap = new HashMap<>();
        if (!TextUtils.isEmpty(imei)) {
            parameMap.put("IMEI", imei);
        }
        if (!TextUtils.equals(appversion, "-1")) {
            parameMap.put("appversion", appversion);
        }
        parameMap.put("type", "android");
        parameMap.put("systemOS", Build.MODEL);
        parameMap.put("language", language);
        parameMap.put("terminaltype", Build.MODEL);
        parameMap.put("terminal", Build.MODEL);
        parameMap.put("nettype", NetWorkUtil.getNetType(getContext()));
        parameMap.put("countrycode", country);
        parameMap.put("uid", SPUtil.getString("uid"));
        parameMap.put("agents", "1000");
        parameMap.put("devicetoken", SPUtil.getString("device_token"));
        parameMap.put("channelCode", ChannelUtil.getChannel(ShineconApplication.getApp()));
        parameMap.put("versionName", "" + VersionUtils.getVersionName(getActivity()));
        parameMap.put("app_id", ShineconApplication.getApp().getPackageName());
        if (map != null) {
            parameMap.putAll(map);
        }
        parameMap.put("signature", getSignature(parameMap));
        if (isChina()) {
            Probill.postMap(getActivity(), this, requestCode, "http://api.example/" + url, parameMap, showDialog);
        } else {
            Probill.postMap(getActivity(), this, requestCode, "http://api.example/" + url, parameMap, showDialog);
        }
    }

    /**
     * Only values go into the signature; keys are ignored and null or empty values are skipped.
     * Values are collected in the HashMap's iteration order before being passed to
     * StringSortSignUtil.sign, and each one is logged.
     */
    public String getSignature(HashMap parameMap) {
        List<String> signParam = new ArrayList<>();
        Set<Map.Entry<String, String>> entrySet = parameMap.entrySet();
        for (Iterator<Map.Entry<String, String>> iterator = entrySet.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> next = iterator.next();
            String value = next.getValue();
            if (value == null || TextUtils.isEmpty(value)) {
                continue;
            }
            signParam.add(value);
        }
        for (int i = 0; i < signParam.size(); i++) {
            Log.i("sign", signParam.get(i));
        }
        String signature = StringSortSignUtil.sign(signParam);
        return signature;
    }

    /**
     * Differs from postMap: systemOS carries the SDK level instead of the model, appversion is
     * also skipped when empty, and the post goes to the statistics server for the current
     * language.
     */
    public void postStaticsMap(int requestCode, HashMap<String, String> map, boolean showDialog) {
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
        parameMap.put("nettype", NetWorkUtil.getNetType(getContext()));
        parameMap.put("language", language);
        parameMap.put("countrycode", country);
        parameMap.put("uid", SPUtil.getString("uid"));
        parameMap.put("agents", "1000");
        parameMap.put("devicetoken", SPUtil.getString("device_token"));
        parameMap.put("channelCode", ChannelUtil.getChannel(ShineconApplication.getApp()));
        parameMap.put("versionName", "" + VersionUtils.getVersionName(getActivity()));
        parameMap.put("app_id", ShineconApplication.getApp().getPackageName());
        if (map != null) {
            parameMap.putAll(map);
        }
        Log.i("failresult", parameMap.toString());
        if (isChina()) {
            Probill.postMap(getContext(), this, requestCode, Constants.apiStaticsServerUrlCN, parameMap, showDialog);
        } else {
            Probill.postMap(getContext(), this, requestCode, Constants.apiStaticsServerUrlEN, parameMap, showDialog);
        }

    }

    /**
     * The signature here covers only the act value and the current millisecond timestamp. The base
     * fields that postMap adds afterwards are not signed. The request uses code 30 and shows no
     * dialog.
     */
    protected void postNetError() {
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

    /**
     * A single dialog is created lazily and reused, with its title and content replaced on each
     * call.
     */
    protected void tip(int titleRes, int contentRes) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(getActivity(), R.style.DownLoadTipDialog);
        }
        tipDialog.setTitle(getString(titleRes));
        tipDialog.setContent(getString(contentRes));
        tipDialog.show();
    }

    /**
     * Uses the standard tip title.
     */
    protected void tip(int contentRes) {
        tip(R.string.title_tip, contentRes);
    }

    /**
     * Asks Probill for a timestamp; the result comes back through the MainView callbacks under
     * request code reques.
     */
    protected void getTime(int reques, boolean... flag) {
        Probill.getTimetamp(this, reques);
    }


    /**
     * A null allow runnable throws IllegalArgumentException before anything is stored; the deny
     * runnable is optional. The id is also used as the platform request code, which is how
     * onRequestPermissionsResult finds the runnables.
     */
    public void requestPermission(int id, String permission, Runnable allowableRunnable, Runnable disallowableRunnable) {
        if (allowableRunnable == null) {
            throw new IllegalArgumentException("allowableRunnable == null");
        }
        allowablePermissionRunnables.put(id, allowableRunnable);
        if (disallowableRunnable != null) {
            disallowablePermissionRunnables.put(id, disallowableRunnable);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(getContext(), permission);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{permission}, id);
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
        // An empty result array, as when the request is interrupted, runs neither runnable.
        if (grantResults.length <= 0) {
            return;
        }
        // Only the first result is checked, which matches requestPermission asking for exactly one
        // permission per id.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Runnable allowRun = allowablePermissionRunnables.get(requestCode);
            if (allowRun != null) {
                allowRun.run();
            }
        } else {
            Runnable disallowRun = disallowablePermissionRunnables.get(requestCode);
            if (disallowRun != null) {
                disallowRun.run();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields before the view is torn down.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void openLisenter(Apply apply) {
        // A null apply is ignored and leaves any earlier launch record in place.
        if (apply != null) {
            openAppId = apply.getId();
            openAppTime = DateUtil.getCurrentTime();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
