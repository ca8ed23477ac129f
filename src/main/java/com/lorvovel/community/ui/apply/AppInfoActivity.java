/*
 * Shows the detail page for one downloadable app and keeps its download button in step with local
 * download broadcasts. initView reads the app from the intent, shows an error view when offline,
 * and may add a banner ad. When online it starts a two-step request chain: a timestamp reply
 * (request code 1), then a softinfo reply (code 2) that fills the name, icon, tag, size, download
 * count, score, memo, device list and screenshots. The button text comes from AppUtil.getStatus,
 * the local database record and the downkg flag. The broadcast receiver is registered only after a
 * successful softinfo reply, and onDestroy unregisters it.
 */
package com.lorvovel.community.ui.apply;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.ViewStubCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.lorvovel.community.R;
import com.lorvovel.community.application.ShineconApplication;
import com.lorvovel.community.db.ShineconDao;
import com.lorvovel.community.entity.AdSwitch;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.entity.apply.BlueDevice;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.lisenter.OnItemClickLisenter;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.AppUtil;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.ImageLoader;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.widget.NetErrorView;
import com.lorvovel.community.widget.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

//应用详情页面
public class AppInfoActivity extends BaseActivity implements NetErrorView.NetErrorViewLisenter {
    /**
     * Inflated from the error stub only when initView finds no network, and netErrorViewRefresh
     * dereferences it.
     */
    NetErrorView errorView;

    /**
     * App id sent as the "id" parameter of the softinfo request. It comes from the passed Apply,
     * or from the "soft_id" extra when no Apply was passed, and stays null if neither is present.
     */
    String id;
    @BindView(R.id.image)
    ImageView icon;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.mark)
    TextView mark;
    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.down_count)
    TextView downCount;
    @BindView(R.id.score)
    TextView score;

    @BindView(R.id.download)
    TextView download;
    @BindView(R.id.mll)
    View mll;
    @BindView(R.id.lld)
    View dLayout;
    @BindView(R.id.ll_size)
    View llSize;

    ViewStubCompat viewStub;

    ImageLoader imageLoader;

    @BindView(R.id.header)
    TitleLayout header;

    @BindView(R.id.size)
    TextView size;

    /**
     * Cache directory passed to AppUtil.getStatus when choosing the button state.
     */
    String downLoadPath;

    @BindView(R.id.ad_layout)
    RelativeLayout yourOriginnalLayout;

    LocalBroadcastManager localBroadcastManager;

    AppInfoImageManager appInfoImageManager;

    BlueDeviceManager blueDeviceManager;

    /**
     * Starts as the Apply from the intent and is replaced by the server entity in the code-2
     * reply. The receiver matches broadcasts against its id.
     */
    Apply theApply;

    /**
     * Acts only on broadcasts whose "data" Apply has the same id as theApply. It mirrors each
     * download phase into the button text and into downkg: prepare sets "2" (connecting), progress
     * sets "1" and pause sets "0".
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Apply thisapply = intent.getParcelableExtra("data");
            if (TextUtils.equals(intent.getAction(), "downLoad_prepare")) {
                if ((theApply != null) && (thisapply != null) && (TextUtils.equals(theApply.getId(), thisapply.getId()))) {
                    theApply.setDownkg("2");
                    download.setText(R.string.conecting);
                }
            } else if (TextUtils.equals(intent.getAction(), "downLoad_progress")) {
                if ((theApply != null) && (thisapply != null) && (TextUtils.equals(theApply.getId(), thisapply.getId()))) {
                    long sofarBytes = intent.getLongExtra("sofarBytes", 0);
                    String size = theApply.getSoftsize();
                    long totalBytes = intent.getLongExtra("totalBytes", TextUtils.isEmpty(size) ? -1 : Long.parseLong(theApply.getSoftsize()));
                    int i = totalBytes > 0 ? (int) (sofarBytes * 100 / totalBytes) : 0;
                    // The text uses the broadcast Apply's progress string, so "42" shows "42%".
                    // When it reaches "100", the text is replaced by the install label.
                    download.setText(thisapply.getProgress() + "%");
                    if (TextUtils.equals(thisapply.getProgress(), "100")) {
                        download.setText(R.string.insatll);
                    }
                    theApply.setDownkg("1");
                }
            } else if (TextUtils.equals(intent.getAction(), "downLoad_pouse")) {
                if ((theApply != null) && (thisapply != null) && (TextUtils.equals(theApply.getId(), thisapply.getId()))) {
                    // A pause with no progress, or with "0", offers a fresh download. Any other
                    // progress offers to continue.
                    if (TextUtils.isEmpty(thisapply.getProgress()) || TextUtils.equals(thisapply.getProgress(), "0")) {
                        download.setText(R.string.downloading_now);
                    } else {
                        download.setText(R.string.continus);
                    }
                    theApply.setDownkg("0");
                }
            }

        }
    };


    /**
     * Download flag taken from the intent Apply before the server reply replaces theApply. It is
     * copied onto the new entity, so a download already in progress keeps showing connecting or
     * percent text.
     */
    String downkg;

    BannerView bv;

    AdView adView;

    public AppInfoActivity() {
        super(R.layout.activity_down_info);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void initView() {

        imageLoader = new ImageLoader(this);
        getIntent().getIntExtra("source", 0);
        // Offline, the error stub is inflated and "net_error" is saved. A later online visit then
        // sees the flag and reports a network_error event.
        if (NetWorkUtil.isNetworkConnected(this)) {
            getTime(1);
            if (SPUtil.getBoolean("net_error"))
                MobclickAgent.onEvent(this, "network_error");
        } else {
            viewStub = findViewById(R.id.stub_error);
            errorView = (NetErrorView) viewStub.inflate();
            viewStub.setVisibility(View.VISIBLE);
            errorView.setNetErrorViewLisenter(this);
            SPUtil.saveboolean("net_error", true);
        }
        // The stored switch picks the ad. Only the types "baidu" and "qq" add a banner, and only
        // while connected. A missing switch or any other type shows no ad.
        AdSwitch switchAd = (AdSwitch) SPUtil.getObjectFromShare("swtich_ad");
        if ((switchAd != null) && (NetWorkUtil.isNetworkConnected(this))) {
            String type = switchAd.getAdType();
            if (TextUtils.equals(type, "baidu")) {
                baiduAd();
            } else if (TextUtils.equals(type, "qq")) {
                txAd();
            }
        }

        downLoadPath = ShineconApplication.getApp().getCachePath();

        // The "data" Apply takes precedence over "soft_id" for the id, and its title overrides the
        // "title" extra.
        theApply = getIntent().getParcelableExtra("data");
        String softId = getIntent().getStringExtra("soft_id");
        String title = getIntent().getStringExtra("title");
        header.setTitle(title);
        if (theApply != null) {
            id = theApply.getId();
            downkg = theApply.getDownkg();
            header.setTitle(theApply.getTitle());

        } else if (softId != null) {
            id = softId;
        }

        //图片管理类
        appInfoImageManager = new AppInfoImageManager(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

    }



    private void txAd() {
        initBanner();
        bv.loadAD();
    }

    private void initBanner() {
        // The banner refreshes every 30 seconds and is appended to ad_layout. Its listener only
        // logs, so a missing ad leaves the container visible.
        this.bv = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");
        this.bv.setRefresh(30);
        this.bv.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                Log.i(
                        "AD_DEMO",
                        String.format("Banner onNoAD，eCode = %d, eMsg = %s", error.getErrorCode(),
                                error.getErrorMsg()));
            }


            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }
        });
        yourOriginnalLayout.addView(bv);
    }

    private void baiduAd() {
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_WHITE_THEME);
        String adPlaceId = "YOUR_BAIDU_AD_PLACE_ID";
        adView = new AdView(this, adPlaceId);
        adView.setListener(new AdViewListener() {

            @Override
            public void onAdSwitch() {
                Log.w("", "onAdSwitch");
            }

            @Override
            public void onAdShow(JSONObject info) {
                Log.w("", "onAdShow " + info.toString());
            }

            @Override
            public void onAdReady(AdView adView) {
                Log.w("", "onAdReady " + adView);
            }

            @Override
            public void onAdFailed(String reason) {
                Log.w("", "onAdFailed " + reason);
                // On failure the whole ad container is hidden, so no empty slot remains.
                yourOriginnalLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdClick(JSONObject info) {

            }

            @Override
            public void onAdClose(JSONObject arg0) {
                Log.w("", "onAdClose");
            }
        });
        // The ad is sized from the shorter screen side, with a height of 3/20 of it. On a
        // 1080x1920 screen that gives 1080 wide by 162 high. The view is inserted at index 0 of
        // the container.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int winW = dm.widthPixels;
        int winH = dm.heightPixels;
        int width = Math.min(winW, winH);
        int height = width * 3 / 20;
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                width, height);
        yourOriginnalLayout.addView(adView, 0, rllp);
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        // Code 1 is the timestamp reply, which triggers the code-2 softinfo post. Code 2 fills the
        // page.
        int code = result.getRequestCode();
        if (code == 1) {
            String resultStr = result.getResult();
            BaseModel<TimesTamp> baseModel = JsonUtil.fromJson(resultStr, TimesTamp.class);
            String status = baseModel.getStatus();
            // Status "1" means success. Otherwise only a network-error tip is shown and no detail
            // request is sent, so the page stays unfilled.
            if (TextUtils.equals(status, "1")) {
                TimesTamp timesTamp = baseModel.getEntity();
                timesTamp.getTimestamp();
                HashMap<String, String> map = new HashMap();
                map.put("m", "softmemoapi");
                map.put("act", "softmemo");
                map.put("id", id);
                postProcess(2, "api/play/softinfo", map, true);

            } else {
                tip(R.string.net_error);
            }
        } else if (code == 2) {
            BaseModel<Apply> baseModel = JsonUtil.fromJson(result.getResult(), Apply.class);
            if (TextUtils.equals(baseModel.getStatus(), "1") && (baseModel.getEntity() != null)) {
                theApply = baseModel.getEntity();
                // Restores the download flag captured in initView, because the fresh server entity
                // does not carry the local download state.
                theApply.setDownkg(downkg);
                name.setText(theApply.getTitle());
                imageLoader.loadImage(theApply.getPicurlprefix() + theApply.getPicurl(), icon);
                // The tag's background must be a GradientDrawable for this cast. Its 1px stroke is
                // recoloured to match the text.
                GradientDrawable backgroud = (GradientDrawable) mark.getBackground();
                if (TextUtils.isEmpty(theApply.getTagname())) {
                    mark.setVisibility(View.GONE);
                } else {
                    mark.setVisibility(View.VISIBLE);
                    mark.setText(theApply.getTagname());
                    // Color.parseColor throws on a string it cannot parse, so the tag colour must
                    // be a valid colour string.
                    backgroud.setStroke(1, Color.parseColor(theApply.getIncocolor()));
                    mark.setTextColor(Color.parseColor(theApply.getIncocolor()));
                }
                //设置应用大小字符串
                if (!TextUtils.isEmpty(theApply.getSoftsize())) {
                    String softSizes = theApply.getSoftsize();
                    // The size must be a plain number of bytes, because Long.parseLong throws on
                    // anything else.
                    Long softSizeInt = Long.parseLong(softSizes);
                    String sizes = AppUtil.bytes2kb(softSizeInt);
                    size.setText(sizes);
                }
                String downNum = theApply.getDownnum();
                if (!TextUtils.isEmpty(downNum)) {
                    int down = Integer.parseInt(downNum);
                    // Counts of 10000 or more are shown in units of ten thousand with one
                    // truncated decimal. For example, 123456 gives 123456/10000 = 12 and
                    // (123456%10000)/1000 = 3, so the text is "12.3" plus the wan and download
                    // strings.
                    if (down < 10000) {
                        downCount.setText(String.valueOf(down) + getString(R.string.persondownload));
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(down / 10000).append(".").append(down % 10000 / 1000).append(getString(R.string.wan)).append(getString(R.string.persondownload));
                        downCount.setText(sb.toString());
                    }
                }
                String gradNum = theApply.getGradenum();
                if (!TextUtils.isEmpty(gradNum))
                    score.setText(gradNum + getString(R.string.score));
                info.setText(Html.fromHtml(theApply.getMemo()));


                //显示ble设备列表
                final List<BlueDevice> blueHandList = theApply.getBluehandlist();
                // With no devices, the device section is hidden and the size row gets a 13dp top
                // margin instead.
                if ((blueHandList == null) || (blueHandList.size() == 0)) {
                    dLayout.setVisibility(View.GONE);
                    LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) llSize.getLayoutParams();
                    lps.topMargin = DensityUtil.dip2px(this, 13);
                } else {
                    dLayout.setVisibility(View.VISIBLE);
                    blueDeviceManager = new BlueDeviceManager(this, R.id.d_recycler_view);
                    blueDeviceManager.setImageServer(theApply.getPicurlprefix());
                    blueDeviceManager.addList(blueHandList);
                }


                final List<String> imageList = theApply.getPiclist();
                //展示图片列表
                if ((imageList == null) || (imageList.size() == 0)) {
                    appInfoImageManager.getRecyclerView().setVisibility(View.GONE);
                } else {
                    // 先删除数组中不合法的图片路径
                    for (int i = imageList.size() - 1; i >= 0; i--) {
                        String s = imageList.get(i);
                        if (TextUtils.isEmpty(s))
                            imageList.remove(s);
                    }
                    // If every path was blank, the strip is hidden rather than shown empty.
                    if (imageList.size() == 0) {
                        appInfoImageManager.getRecyclerView().setVisibility(View.GONE);
                    } else {
                        appInfoImageManager.setImageServer(theApply.getPicurlprefix());
                        appInfoImageManager.addList(imageList);
                    }
                }
                //下载中（downkg为1）时只区分打开和安装，否则结合本地记录显示下载按钮状态
                if (!TextUtils.equals(theApply.getDownkg(), "1")) {
                    // Attention and ifdown are restored from the local database record before
                    // getStatus, because the server entity lacks them.
                    Apply oldApply = ShineconDao.getInstance(this).queryItem(theApply.getId());
                    if (oldApply != null) {
                        theApply.setAttention(oldApply.getAttention());
                        theApply.setIfdown(oldApply.getIfdown());
                    }
                    int status1 = AppUtil.getStatus(this, theApply, downLoadPath);
                    switch (status1) {
                        case 0:
                            download.setText(R.string.open);
                            break;
                        case 1:
                            download.setText(R.string.install);
                            break;
                        case 2:
                            // A saved downloaded size means a partial file exists, so the button
                            // offers to continue. Otherwise the text follows downkg, as in case 3.
                            if ((oldApply != null) && (!TextUtils.isEmpty(oldApply.getSoftDownsize())))
                                download.setText(R.string.continus);
                            else {
                                download.setText(R.string.downloading_now);
                                if (TextUtils.equals(downkg, "2"))
                                    download.setText(R.string.conecting);
                                else if (TextUtils.equals(downkg, "1"))
                                    download.setText(theApply.getProgress() + "%");
                            }
                            break;
                        case 3:
                            download.setText(R.string.downloading_now);
                            if (TextUtils.equals(downkg, "2"))
                                download.setText(R.string.conecting);
                            else if (TextUtils.equals(downkg, "1"))
                                download.setText(theApply.getProgress() + "%");
                            break;
                    }
                } else {
                    // While downloading, only open (0) and install (1) change the text. Any other
                    // status keeps the text already set by the layout or the receiver.
                    int status1 = AppUtil.getStatus(this, theApply, downLoadPath);
                    switch (status1) {
                        case 0:
                            download.setText(R.string.open);
                            break;
                        case 1:
                            download.setText(R.string.install);
                            break;
                    }
                }

                mll.setVisibility(View.VISIBLE);

                // The click handler receives the theApply built from this reply.
                download.setOnClickListener(new OnItemClickLisenter(theApply, this, this));

                IntentFilter i = new IntentFilter();
                i.addAction("downLoad_progress");
                i.addAction("downLoad_pouse");
                i.addAction("downLoad_prepare");
                // Registration happens here, after the reply, so progress broadcasts sent before
                // the page loads are not shown.
                localBroadcastManager.registerReceiver(broadcastReceiver, i);


            }
        }
    }

    @Override
    public void netErrorViewRefresh() {
        // A retry hides the error view and restarts the request chain from the timestamp step.
        errorView.setVisibility(View.GONE);
        getTime(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // localBroadcastManager is assigned only at the end of initView, hence the null check.
        if (localBroadcastManager != null){
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }
}
