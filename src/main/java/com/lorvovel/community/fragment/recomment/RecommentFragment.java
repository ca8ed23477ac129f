/*
 * Runs the home tab: it shows a promotional image banner above a set of category tabs, or a
 * network error view when there is no connection. initView hides the content, configures the
 * banner and either calls getdata or shows the error view. getdata sends tagged requests, and
 * onTaskResult dispatches each response by its request code. Code 3 fills the banner and reveals
 * the content, code 5 stores shop switch settings, code 6 builds one HomeFragment page per
 * category, and code 2 caches a region-specific ad image on disk. Only failures of request code 3
 * bring the error view back, and its retry button calls getdata again.
 */
package com.lorvovel.community.fragment.recomment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lorvovel.community.R;
import com.lorvovel.community.adapter.TabAdapter;
import com.lorvovel.community.application.ShineconApplication;
import com.lorvovel.community.dialog.SelectModelDialog;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.DefaulEntity;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.ResultError;
import com.lorvovel.community.entity.Swtich;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.entity.main.MainIndexAttribute;
import com.lorvovel.community.entity.resource.ImageResource;
import com.lorvovel.community.entity.resource.JsonImageSource;
import com.lorvovel.community.entity.resource.PlayModel;
import com.lorvovel.community.fragment.BaseFragment;
import com.lorvovel.community.fragment.home.HomeFragment;
import com.lorvovel.community.ui.WebViewActivity;
import com.lorvovel.community.ui.apply.AppInfoActivity;
import com.lorvovel.community.ui.game.GameSearchActivity;
import com.lorvovel.community.ui.resource.SearchImageActivity;
import com.lorvovel.community.ui.shop.SearchShopActivity;
import com.lorvovel.community.ui.user.UserCenterActivity;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.GlideApp;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.StatisticsUtil;
import com.lorvovel.community.util.StringSortSignUtil;
import com.lorvovel.community.util.ToastUtil;
import com.lorvovel.community.widget.NetErrorView;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives banner taps through OnBannerListener and retry taps from the inflated error view
 * through NetErrorViewLisenter.
 */
public class RecommentFragment extends BaseFragment implements OnBannerListener, NetErrorView.NetErrorViewLisenter {
    CoordinatorLayout coordinatorLayout;
    ViewPager viewPager;
    SlidingTabLayout slidingTabLayout;
    Banner banner;

    /**
     * The stub is inflated at most once: isInflate stays true until the first showErrorView, and
     * later calls reuse errorView.
     */
    ViewStubCompat viewStub;
    NetErrorView errorView;
    /**
     * Last list parsed by resBanner and indexed by banner position in OnBannerClick; it stays null
     * until a banner response with ret 0 arrives.
     */
    List<ImageResource> images;
    boolean isInflate = true;
    //选择搜索类型
    SelectModelDialog selectModelDialog;

    public RecommentFragment() {
        super(R.layout.fragment_recomment);
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void initView(View v) {
        viewStub = (ViewStubCompat) v.findViewById(R.id.stub_error);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        slidingTabLayout = (SlidingTabLayout) v.findViewById(R.id.tab);
        banner = (Banner) v.findViewById(R.id.banner);
        coordinatorLayout = (CoordinatorLayout)v.findViewById(R.id.main_content);
        // The content stays hidden until the banner response (code 3) makes it visible, so the
        // user never sees an empty banner and empty tabs.
        coordinatorLayout.setVisibility(View.GONE);
        if (NetWorkUtil.isNetworkConnected(getContext())){
            getdata();
            // showErrorView sets this flag while offline, so the first connected start afterwards
            // reports the outage once and then clears the flag.
            if (SPUtil.getBoolean("net_error")){
                //无网络事件
                MobclickAgent.onEvent(getContext(), "network_error");
                new StatisticsUtil().postBaseFragment(this, "nonetwork");
                SPUtil.saveboolean("net_error", false);
            }
        }else {
            showErrorView();
        }
        // The banner is configured whether or not there is a connection, so a later retry only has
        // to supply images and call start.
        initBanner();
    }

    @SuppressLint("RestrictedApi")
    private void showErrorView(){
        if (isInflate){
            // ViewStubCompat.inflate replaces the stub with the NetErrorView, so the stub cannot
            // be inflated a second time; the flag below guards that.
            errorView = (NetErrorView) viewStub.inflate();
            viewStub.setVisibility(View.VISIBLE);
            isInflate = false;
        }else {
            errorView.setVisibility(View.VISIBLE);
        }
        coordinatorLayout.setVisibility(View.GONE);
        // The retry listener is attached on every call, including the first one just after
        // inflation.
        errorView.setNetErrorViewLisenter(this);
        //断网事件
        SPUtil.saveboolean("net_error", true);
    }

    private void initBanner() {
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置轮播动画
        banner.setBannerAnimation(Transformer.Default);
        //是否自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        // Banner taps are routed to OnBannerClick with the tapped position.
        banner.setOnBannerListener(this);
    }

    /**
     * Queues up to four requests: a saved crash log (code 20) if one exists, the shop switch (5),
     * the ad banner list (3) and the app categories (6). Each signed request puts the signature
     * and the same timestamp into the map so both travel together.
     */
    private void getdata(){
        MobclickAgent.onEvent(getContext(), "main");
        String errorLog = SPUtil.getString("error_log");
        if (!TextUtils.isEmpty(errorLog)){
            HashMap<String,String> errorLogMap = new HashMap<>();
            errorLogMap.put("m", "apperrorlog");
            errorLogMap.put("log", errorLog);
            errorLogMap.put("act", "errlog");
            postMap(20, errorLogMap, false);
            // The log is cleared as soon as its request is queued, so the same log is not sent
            // again on the next call.
            SPUtil.saveString("error_log", "");
        }
        HashMap<String, String> switchMap = new HashMap<>();
        switchMap.put("act", "switch");
        switchMap.put("m", "switchapi");
        String switchtime = String.valueOf(System.currentTimeMillis());
        List<String> switchParams = new ArrayList<>();
        switchParams.add(switchMap.get("act"));
        switchParams.add(switchtime);
        // The switch signature covers only the act value and the timestamp, in that order, for
        // example ["switch", time].
        String switchsign = StringSortSignUtil.sign(switchParams);
        switchMap.put("signature", switchsign);
        switchMap.put("timestamp", switchtime);
        postProcess(5, "api/play/switch", switchMap, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "adlist");
        map.put("m", "adlistapi");
        map.put(" ispano", "1");
        map.put(" isbanner", "0");
        map.put("page", "1");
        String time = String.valueOf(System.currentTimeMillis());
        List<String> signParam = new ArrayList<>();
        signParam.add(map.get("act"));
        signParam.add(map.get("page"));
        signParam.add(time);
        // The ad list signature covers act, page and timestamp: ["adlist", "1", time].
        String signStr = StringSortSignUtil.sign(signParam);
        map.put("signature", signStr);
        map.put("timestamp", time);
        map.put(" ispano", "0");
        map.put(" isbanner", "1");
        postProcess(3, "api/play/adlist", map, true);
        // The category request reuses the same map, signature and timestamp as the ad list
        // request.
        postProcess(6, "api/play/appcategory", map, true);
    }

    /**
     * position indexes images. A weburl of the form "android:<id>:<source>" opens AppInfoActivity.
     * For example "android:123:2" splits into ["android", "123", "2"], giving id "123" and source
     * "2". Other non-empty URLs, apart from "#", open WebViewActivity.
     */
    @Override
    public void OnBannerClick(int position) {
        if (images != null){
            ImageResource image = images.get(position);
            String webUrl = image.getWeburl();
            HashMap<String,String> openad = new HashMap<>();
            openad.put("act", "openadcount");
            openad.put("act", "openadcount");
            // The click is counted before the URL is checked, so taps on banners with an empty or
            // "#" URL are still reported.
            new StatisticsUtil().postBaseFragment(this, "openadcount", image.getId());
            if (!TextUtils.isEmpty(webUrl) && !TextUtils.equals(webUrl, "#")) {
                // Lowercasing is done only for the prefix check and the split, so the id and
                // source come out lowercased. The web branch passes the original webUrl.
                String androidWeb = webUrl.toLowerCase();
                if (androidWeb.startsWith("android:")) {
                    String[] ids = androidWeb.split(":");
                    // A URL with fewer than three colon-separated parts, such as "android:123",
                    // does nothing.
                    if (ids.length >= 3) {
                        String id = ids[1];
                        String source = ids[2];
                        Apply apply = new Apply();
                        apply.setId(id);
                        Intent intent = new Intent(getContext(), AppInfoActivity.class);
                        intent.putExtra("data", apply);
                        intent.putExtra("source", source);
                        startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url", webUrl);
                    intent.putExtra("title", image.getTitle());
                    startActivity(intent);
                }
            }
        }
    }
    /**
     * Restores the content and re-requests everything without checking connectivity first. If the
     * banner request fails again, onNetWorkError or onTaskFail shows the error view once more.
     */
    @Override
    public void netErrorViewRefresh() {
        errorView.setVisibility(View.GONE);
        coordinatorLayout.setVisibility(View.VISIBLE);
        getdata();
    }

    /**
     * Builds each banner image URL from picurlmax, the prefix that resBanner stores, followed by
     * picurl. Any path that is not an ImageResource leaves the ImageView untouched.
     */
    class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            if (path instanceof ImageResource){
                ImageResource image = (ImageResource)path;
                GlideApp.with(context.getApplicationContext())
                        .load(image.getPicurlmax() + image.getPicurl())
                        .placeholder(R.mipmap.default_bananer)                //占位图
                        .error(R.mipmap.default_bananer)                    //加载错误
                        .override(DensityUtil.getSreenWidth(context), DensityUtil.dip2px(context, 150.0F))
                        .into(imageView);
            }
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Autoplay runs only between onStart and onStop, so the banner does not keep scrolling
        // while the fragment is not visible.
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        int code = result.getRequestCode();
        if (code == 2) {
            //我的360影像广告
            cache360Image(result.getResult());
        }else if (code == 3){
            // The content is shown before parsing, so it becomes visible even if the banner JSON
            // fails to parse.
            if (coordinatorLayout != null){
                coordinatorLayout.setVisibility(View.VISIBLE);
            }
            //广告
            resBanner(result.getResult());
        }else if (code == 5){
            //商店开关
            BaseModel<Swtich> model = JsonUtil.fromJson(result.getResult(), Swtich.class);
            // Settings are stored only when ret is "0". useshop is true only when the shop field
            // equals 1.
            if (TextUtils.equals(model.getRet(), "0")){
                Swtich entity = model.getEntity();
                SPUtil.saveboolean("useshop",  entity.getShop() == 1);
                SPUtil.saveString("useshop_title", entity.getTitle());
                SPUtil.saveString("useshop_url", entity.getUrl());
            }
        }else if (code == 6){
            resCategory(result.getResult());
        }
    }
    /**
     * Only a failure of the banner request (code 3) shows the error view; network failures of the
     * other requests are ignored here.
     */
    @Override
    public void onNetWorkError(int code) {
        if (code == 3){
            ToastUtil.toastShortShow(getContext(), R.string.net_error);
            showErrorView();
        }
    }
    /**
     * Only a server failure of the banner request (code 3) shows the error view, just as in
     * onNetWorkError.
     */
    @Override
    public void onTaskFail(ResultError resultError) {
        if (resultError.getCode() == 3){
            ToastUtil.toastShortShow(getContext(), R.string.server_net_error);
            showErrorView();
        }
    }

    /**
     * Keeps one ad per region, under the "cn" keys when isChina() is true and the "en" keys
     * otherwise. With status "1" and msg 50001 or 50002 the stored ad is cleared. Otherwise the
     * first entry's web URL and title are saved at once, and its image is downloaded only when the
     * stored path differs.
     */
    private void cache360Image(String json){
        JsonImageSource jsonImageSource = JsonUtil.parseJsonWithGson(json, JsonImageSource.class);
        List<ImageResource> images = jsonImageSource.getEntitylist();
        DefaulEntity entity = jsonImageSource.getEntity();
        String status = jsonImageSource.getStatus();
        String msg = jsonImageSource.getMsg();
        if (TextUtils.equals(status, "1")){
            if (TextUtils.equals(msg, "50001") || TextUtils.equals(msg, "50002")){
                if (isChina()){
                    SPUtil.saveString("adweb_cn", "");
                    SPUtil.saveString("adweb_cn_id", "");
                    SPUtil.saveString("adimg_cn", "");
                    SPUtil.saveString("adweb_cn_title", "");
                }else {
                    SPUtil.saveString("adweb_en", "");
                    SPUtil.saveString("adweb_en_id", "");
                    SPUtil.saveString("adimg_en", "");
                    SPUtil.saveString("adweb_en_title", "");
                }
            }else {
                // An empty entity list leaves the stored ad as it is.
                if (images.size() > 0){
                    String imgUrl;
                    if (isChina()){
                        imgUrl = SPUtil.getString("adimg_cn");
                    }else {
                        imgUrl = SPUtil.getString("adimg_en");
                    }
                    final String newWebUrl = images.get(0).getWeburl();
                    // The local file path is the app cache path, then a separator, then the
                    // server's relative picurl, for example cache + "/" + "ads/a.jpg".
                    final String filePath = ShineconApplication.getApp().getCachePath() + File.separator + images.get(0).getPicurl();
                    // A download starts only if the stored path is empty or different from this
                    // one, and only if picurl has no ".." segment.
                    if ((TextUtils.isEmpty(imgUrl) || !TextUtils.equals(imgUrl, filePath))
                            && staysInFolder(images.get(0).getPicurl())){
                        // The download URL is the entity's picurlprefix followed by the same
                        // relative picurl that names the local file.
                        BaseDownloadTask task = FileDownloader.getImpl().create(entity.getPicurlprefix() + images.get(0).getPicurl());
                        task.setPath(filePath).setListener(new FileDownloadLargeFileListener() {
                            @Override
                            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                            }

                            @Override
                            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                            }

                            @Override
                            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                            }

                            // The id and local path are stored only once the download completes,
                            // so a stored path refers to a file that finished downloading.
                            @Override
                            protected void completed(BaseDownloadTask task) {
                                if (isChina()){
                                    SPUtil.saveString("adweb_cn_id", images.get(0).getId());
                                    SPUtil.saveString("adimg_cn", filePath);
                                }else {
                                    SPUtil.saveString("adweb_en_id", images.get(0).getId());
                                    SPUtil.saveString("adimg_en", filePath);
                                }
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                Log.i("error", "下载图片错误");
                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {
                            }
                        }).start();
                    }
                    String webUrl;
                    if (isChina()){
                        webUrl = SPUtil.getString("adweb_cn");
                    }else {
                        webUrl = SPUtil.getString("adweb_en");
                    }
                    // A "#" URL is never stored, and an unchanged URL is not rewritten.
                    if (!TextUtils.equals(webUrl, newWebUrl) && !TextUtils.equals(newWebUrl, "#")){
                        if (isChina()){
                            SPUtil.saveString("adweb_cn", newWebUrl);
                        }else {
                            SPUtil.saveString("adweb_en", newWebUrl);
                        }
                    }
                    final String newTitle = images.get(0).getTitle();
                    String title;
                    if (isChina()){
                        title = SPUtil.getString("adweb_cn_title");
                    }else {
                        title = SPUtil.getString("adweb_en_title");
                    }
                    // The title is rewritten only when it changed, and unlike the URL a "#" value
                    // is not filtered out.
                    if (!TextUtils.equals(title, newTitle)){
                        if (isChina()){
                            SPUtil.saveString("adweb_cn_title", newTitle);
                        }else {
                            SPUtil.saveString("adweb_en_title", newTitle);
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits on both slash and backslash and rejects any ".." segment. "ads/../x.jpg" gives
     * ["ads", "..", "x.jpg"] and returns false, while "ads/a.jpg" returns true; null returns true.
     */
    private static boolean staysInFolder(String relativePath) {
        if (relativePath == null) {
            return true;
        }
        for (String part : relativePath.split("[/\\\\]")) {
            if (TextUtils.equals(part, "..")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces images with a fresh list built from data.entitylist, gives every item the shared
     * picurlprefix and restarts the banner with it.
     */
    private void resBanner(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optInt returns 0 when "ret" is missing, so a response without ret is treated as
            // success.
            int ret = jsonObject.optInt("ret");
            if (ret == 0){
                // images is replaced before "data" and "entitylist" are read. If either is
                // missing, the JSONException leaves images as an empty list and the banner
                // unchanged.
                images = new ArrayList<>();
                JSONObject data = jsonObject.getJSONObject("data");
                String picurlprefix = data.optString("picurlprefix");
                JSONArray entitylist = data.getJSONArray("entitylist");
                int length = entitylist.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object = entitylist.getJSONObject(i);
                    String id = object.optString("id");
                    String title = object.optString("title");
                    String picurl = object.optString("picurl");
                    String weburl = object.optString("weburl");
                    String classname = object.optString("classname");
                    ImageResource resource = new ImageResource(id, title, picurl, weburl, classname);
                    images.add(resource);
                }
                if (images != null){
                    for (ImageResource img : images) {
                        img.setPicurlmax(picurlprefix);
                    }
                    if (this.banner != null){
                        this.banner.setImages(images);
                        this.banner.start();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the "data" array into category entries; a missing attributeid becomes 0 through
     * optInt.
     */
    private void resCategory(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            int length = jsonArray.length();
            List<MainIndexAttribute> slideList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String attribute = object.optString("attribute");
                int attributeid = object.optInt("attributeid");
                MainIndexAttribute attribute1 = new MainIndexAttribute(attribute, attributeid);
                slideList.add(attribute1);
            }
            resCategory(slideList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates one HomeFragment per category with its attributeid under "type" as the argument.
     * Titles are added in the same order, so tab i labels page i; a null list gives an empty
     * adapter.
     */
    private void resCategory(List<MainIndexAttribute> mainIndexAttrbutes) {
        List<String> titleList = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        if (mainIndexAttrbutes != null){
            for (MainIndexAttribute mainIndexAttribute : mainIndexAttrbutes) {
                titleList.add(mainIndexAttribute.getAttribute());
                HomeFragment homeFragment = new HomeFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", mainIndexAttribute.getAttributeid());
                homeFragment.setArguments(bundle);
                fragments.add(homeFragment);
            }
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        TabAdapter adapter = new TabAdapter(getChildFragmentManager(), fragments, titleList);
        if (viewPager != null && adapter != null){
            viewPager.setAdapter(adapter);
            // Keeps up to two pages on each side of the current one alive while switching tabs.
            viewPager.setOffscreenPageLimit(2);
            slidingTabLayout.setViewPager(viewPager);
        }
    }
    @OnClick(R.id.back)
    void user(){
        startActivity(new Intent(getContext(), UserCenterActivity.class));
    }
    @OnClick(R.id.search)
    void search(){
        if (selectModelDialog == null){
            selectModelDialog = new SelectModelDialog(getContext());
        }
        selectModelDialog.setSearchType();
        selectModelDialog.setOnItemClickLisenter(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PlayModel model = selectModelDialog.getPlayModel(position);
                if (model != null){
                    int id = model.getId();
                    // Item ids 1 and 2 open game search with source 0 or 1, 3 opens shop search,
                    // and 4 and 5 open image search with searchType 3 or 2. Any other id only
                    // closes the dialog.
                    switch (id){
                        case 1:
                            Intent intent = new Intent(getContext(), GameSearchActivity.class);
                            intent.putExtra("source", 0);
                            startActivity(intent);
                            break;
                        case 2:
                            Intent intent1 = new Intent(getContext(), GameSearchActivity.class);
                            intent1.putExtra("source", 1);
                            startActivity(intent1);
                            break;
                        case 3:
                            startActivity(new Intent(getContext(), SearchShopActivity.class));
                            break;
                        case 4:
                            Intent intent2 = new Intent(getContext(), SearchImageActivity.class);
                            intent2.putExtra("searchType", 3);
                            startActivity(intent2);
                            break;
                        case 5:
                            Intent intent3 = new Intent(getContext(), SearchImageActivity.class);
                            intent3.putExtra("searchType", 2);
                            startActivity(intent3);
                            break;
                        default:
                            break;
                    }
                }
                // The dialog is dismissed after every tap, even when getPlayModel returns null.
                selectModelDialog.dismiss();
            }
        });
        // The isShowing check keeps a second tap from showing the dialog twice.
        if (!selectModelDialog.isShowing()){
            selectModelDialog.show();
        }
    }
}
