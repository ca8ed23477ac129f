/*
 * Splash screen that shows a full-screen panorama, fires start-up requests and then moves to
 * MainActivity. onCreate hides the system bars and loads the panorama bitmap. When online, it
 * posts requests with codes 2, 3 and 4, whose JSON replies come back to onTaskResult by code. Once
 * the image loads or fails, hideLogo starts a three-second countdown whose finish opens
 * MainActivity, passing the MainConfig from reply 2 if it has arrived. Tapping the panorama calls
 * insertAd, which may jump straight to the ad web page instead. All key presses are swallowed, so
 * keys cannot leave the screen.
 */
package com.lorvovel.community.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorvovel.community.R;
import com.lorvovel.community.db.ShineconDao;
import com.lorvovel.community.entity.AdSwitch;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.MainConfig;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.entity.apply.JsonApply;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.AppUtil;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.GlideApp;
import com.lorvovel.community.util.ImageUtil;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.StatisticsUtil;
import com.lorvovel.community.util.StatusBarUtils;
import com.lorvovel.community.util.StringSortSignUtil;
import com.umeng.analytics.MobclickAgent;
import com.wellavel.glpanorama.GLPanorama;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 开机全景图
 */
public class IndexVrPanorama1Activity extends BaseActivity implements GLPanorama.OnGLpanoramaClisenter {

    private static final String TAG = IndexVrPanorama1Activity.class.getSimpleName();

    public IndexVrPanorama1Activity() {
        super(R.layout.activity_indexpano1);
    }
    View logo;
    TextView time;
    /**
     * Set only from a code 2 reply with ret "0". It stays null if that reply is late, missing or
     * rejected, and MainActivity is then started without the config extra.
     */
    MainConfig mainConfig;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBottomUIMenu();
        logo=findViewById(R.id.logo);
        time= (TextView) findViewById(R.id.time);
        rootview = (FrameLayout) findViewById(R.id.rootview);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.transparent);

        // The countdown depends only on this image load, not on the requests below, so the screen
        // advances even offline.
        loadImage();

        if (NetWorkUtil.isNetworkConnected(this)) {

            final StatisticsUtil statisticsUtil=new StatisticsUtil();
            statisticsUtil.postBaseActivity(this,"openappcount");

            HashMap<String,String> map=new HashMap<>();
            // Request 2's reply is parsed as MainConfig and request 3's as AdSwitch in
            // onTaskResult.
            map.put("m", "switchapi");
            map.put("act", "footer");
            postProcess(2,"api/play/footertab",map,false);

            HashMap<String,String> admap=new HashMap<>();
            admap.put("m", "sswitchapi");
            admap.put("act", "switchAd");
            postProcess(3,"api/play/adswitch",admap,false);

            // The app list request is made only when the local table does not exist yet.
            if (!ShineconDao.getInstance(this).tabIsExist()){
                HashMap<String,String> datamap=new HashMap<>();
                datamap.put("m", "applistanapi");
                datamap.put("act", "applist");
                datamap.put("page", "1");
                // The same timestamp string is stored in the map and fed to the signature together
                // with act and page, in that order.
                List<String> sortList = new ArrayList<>();
                String temp=String.valueOf(System.currentTimeMillis());
                datamap.put("timestamp",temp);
                sortList.add(datamap.get("act"));
                sortList.add(datamap.get("page"));
                sortList.add(datamap.get("timestamp"));
               String sign= StringSortSignUtil.sign(sortList);
               datamap.put("signature",sign);
               postMap(4,datamap,false);

            }
        }
    }

    /**
     * Asks, with request code 1, only for those of the two permissions not yet granted; nothing is
     * requested when both are.
     */
    private void permission() {
        String[] permissionsArray=new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
        List<String> permissionsList=new ArrayList<>();
        for (String permissions:permissionsArray     ) {
            if (ContextCompat.checkSelfPermission(this,permissions)!=PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permissions);
            }
        }
        if (permissionsList.size()>0){
            ActivityCompat.requestPermissions(this,permissionsList.toArray(new String[permissionsList.size()]),1);
        }
    }


    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        int code=result.getRequestCode();
         // Codes 2 to 4 match the postProcess and postMap calls in onCreate; code 5 from insertAd
         // has no branch, so its reply is ignored here.
         if (code == 2) {
            BaseModel basemodel= JsonUtil.fromJson(result.getResult(),MainConfig.class);
            if (TextUtils.equals(basemodel.getRet(),"0")) {
                mainConfig=(MainConfig) basemodel.getEntity();
            }
        }else if (code == 3) {
             BaseModel baseModel=JsonUtil.fromJson(result.getResult(),AdSwitch.class);
             // Saved through SPUtil under the key "swtich_ad", spelled exactly as here.
             AdSwitch adSwitch=(AdSwitch) baseModel.getEntity();
             SPUtil.saveObjectToShare("swtich_ad",adSwitch);
         } else if (code == 4) {
            // Each listed app gets the entity's shared picture prefix and is stored only when
            // AppUtil.isAvilible accepts its package name; a null list stores nothing.
            JsonApply jsonApply=JsonUtil.parseJsonWithGson(result.getResult(),JsonApply.class);
            List<Apply> applies= jsonApply.getEntitylist();
            if (applies!=null) {
                for (Apply app:applies ) {
                    app.setPicurlprefix(jsonApply.getEntity().getPicurlprefix());
                    if (AppUtil.isAvilible(this,app.getPackname())) {
                        ShineconDao.getInstance(this).insert(app);
                    }
                }
            }
        }
    }

    @Override
    public void initView() {

    }

    protected void hideBottomUIMenu() {
        // API 12 to 18 ask to hide the navigation and status bars. API 19 and up hide both bars in sticky
        // immersive mode, so a swipe shows them only briefly.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, this.hashCode() + ".onNewIntent()");

    }

    private void loadImage() {
        // Both callbacks end in hideLogo, so the countdown starts whether or not the bitmap
        // arrives.
        SimpleTarget<Bitmap> mTarget=new SimpleTarget<Bitmap>(){

            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                try{
                    // Any exception while building the panorama view is swallowed, leaving the
                    // screen without it but still counting down.
                    GLPanorama mGLPanorama = new GLPanorama(IndexVrPanorama1Activity.this);
                    //加载全景图
                    mGLPanorama.setGLPanorama(bitmap);
                    mGLPanorama.setOnGLpanoramaClisenter(IndexVrPanorama1Activity.this);
                    // Inserted at index 0 so it sits beneath the root view's existing children.
                    rootview.addView(mGLPanorama,0);
                }catch (Exception e){

                }
                hideLogo();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                hideLogo();
            }
        };
        String imgUrl;
        // The image URL comes from SPUtil, under "adimg_cn" for a China locale and "adimg_en"
        // otherwise.
        if(isChina()){
            imgUrl=SPUtil.getString("adimg_cn");
        }else {
            imgUrl=SPUtil.getString("adimg_en");
        }
        // With no stored URL, the bundled raw image is loaded and resized to the screen's width
        // and height; a stored URL is loaded at its own size. Both bypass Glide's memory cache but
        // cache to disk.
        if (TextUtils.isEmpty(imgUrl)) {
         Uri uri=ImageUtil.getDrawableUri(this, R.raw.index333);
            GlideApp.with(this).asBitmap().load(uri).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).
                    override(DensityUtil.getSreenWidth(this),DensityUtil.getSreenHeight(this)).
                    into(mTarget);
        }else {
            GlideApp.with(this).asBitmap().load(imgUrl).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mTarget);
        }
    }
    //是否是中国
    @Override
    public boolean isChina(){
        // Only the country matters: a zh_CN or en_CN locale gives true, while zh_TW or en_US give
        // false.
        Locale locale= getResources().getConfiguration().locale;
        String cn="en";
        if(TextUtils.equals(locale.getCountry().toLowerCase(),"cn") ){
            cn="cn";
        }
        return  TextUtils.equals(cn,"cn");
    }

    FrameLayout rootview;

    /**
     * Hides the logo and starts a 3000 ms countdown ticking every 1000 ms, keeping it so onDestroy
     * and insertAd can cancel it.
     */
    public void hideLogo() {
        logo.setVisibility(View.GONE);
      countDownTimer = new MyCountDownTimer(3000, 1000);
        countDownTimer.start();
    }
    MyCountDownTimer countDownTimer;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from starting MainActivity after this activity is destroyed.
        if (countDownTimer!=null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            // Sets 0 before leaving, then opens MainActivity with any config and finishes, so this
            // splash leaves the back stack.
            time.setText("0");
            Intent intent=new Intent(IndexVrPanorama1Activity.this,MainActivity.class);
            if (mainConfig!=null) {
                intent.putExtra("config",mainConfig);
            }
            startActivity(intent);
            finish();
        }
        @Override
        public void onTick(long millisUntilFinished) {
                // Shows whole seconds left by integer division; for example, 2400 ms left reads 2
                // and 999 ms reads 0.
                time.setText(String.valueOf(millisUntilFinished/1000));
        }
    }


    /**
     * Sends a count request with code 5 for the locale's ad id. It then opens the ad only if the
     * stored URL is neither empty nor "#"; otherwise the countdown continues untouched.
     */
    void insertAd() {
        HashMap<String,String> map=new HashMap<>();
        map.put("m", "countapi");
        map.put("act", "openadcount");
        if (isChina()) {
            map.put("objid",SPUtil.getString("adweb_cn_id"));
        }else {
            map.put("objid",SPUtil.getString("adweb_en_id"));
        }

        // Signed over act, objid and the timestamp, in that order; the same timestamp string is
        // added to the map after the signature is computed from it.
        List<String> signList = new ArrayList<>();
        signList.add(map.get("act"));
        signList.add(map.get("objid"));
        String timer=String.valueOf(System.currentTimeMillis());
        signList.add(timer);
        String sign= StringSortSignUtil.sign(signList);
        map.put("timestamp",timer);
        map.put("signature",sign);
        postMap(5,map,false);

        String webUrl="";
        String title="";
        if (isChina()) {
            webUrl=SPUtil.getString("adweb_cn");
            title=SPUtil.getString("adweb_cn_title");
        }else {
            webUrl=SPUtil.getString("adweb_en");
            title=SPUtil.getString("adweb_en_title");
        }

        if(!TextUtils.isEmpty(webUrl)&&!TextUtils.equals(webUrl,"#")) {
            MobclickAgent.onEvent(this, "ad");
            // MainActivity is started first and the web page after it, so the web page is on top
            // and closing it lands in MainActivity.
            Intent intent=new Intent(IndexVrPanorama1Activity.this,MainActivity.class);
            if (mainConfig!=null) {
                intent.putExtra("config",mainConfig);
            }
            startActivity(intent);
            // The timer is cancelled so its onFinish does not start a second MainActivity.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            Intent mintent = new Intent(this, WebViewActivity.class);
            mintent.putExtra("url", webUrl);
            mintent.putExtra("title", title);
            startActivity(mintent);
            finish();
        }
    }

    @Override
    public void clickGLpanorama() {
        insertAd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, including back, so no key can close the splash.
        return true;
    }

}
