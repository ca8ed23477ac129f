/*
 * Shows a spherical panorama, decoded from a raw resource, in split-screen glass mode, and floats
 * a paged panel of installed VR apps in front of it. initView merges the DAO's app and game rows,
 * keeps those that are installed and whose isvr is "1", and sorts them by open count. It then
 * builds the MDVRLibrary, whose bitmap provider calls loadImage; loadImage hands over the texture
 * and adds the first list page 500 ms later. The list panel and point1 post the *_WHAT codes to
 * handler, which switches tabs, turns pages, launches apps, resets pinch and shows or hides the
 * tip, using the shared page, isGame and showTip state.
 */
package com.lorvovel.community.ui.play;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.asha.vrlib.MD360Director;
import com.asha.vrlib.MD360DirectorFactory;
import com.asha.vrlib.MDDirectorCamUpdate;
import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDHitEvent;
import com.asha.vrlib.model.MDHotspotBuilder;
import com.asha.vrlib.model.MDPosition;
import com.asha.vrlib.model.MDRay;
import com.asha.vrlib.model.MDViewBuilder;
import com.asha.vrlib.model.position.MDMutablePosition;
import com.asha.vrlib.plugins.hotspot.IMDHotspot;
import com.asha.vrlib.plugins.hotspot.MDAbsHotspot;
import com.asha.vrlib.plugins.hotspot.MDAbsView;
import com.asha.vrlib.plugins.hotspot.MDSimpleHotspot;
import com.asha.vrlib.plugins.hotspot.MDView;
import com.asha.vrlib.texture.MD360BitmapTexture;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lorvovel.community.R;
import com.lorvovel.community.db.ShineconDao;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.AppUtil;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.GlideApp;
import com.lorvovel.community.util.StatisticsUtil;
import com.lorvovel.community.util.play.KnockDetector;
import com.lorvovel.community.widget.MarkerView;
import com.lorvovel.community.widget.vrwidet.HoverImageView;
import com.lorvovel.community.widget.vrwidet.HoverTextView;
import com.lorvovel.community.widget.vrwidet.InstallListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VrBitmapActivity extends BaseActivity{
    /**
     * Assigned only in initView, so the lifecycle overrides below check it for null before
     * forwarding.
     */
    MDVRLibrary mVRLibrary;
    @BindView(R.id.progres)
    ProgressBar progressBar;
    /**
     * point1 is the only marker given control and the handler; both markers are shared with every
     * list and hover view through markViews.
     */
    @BindView(R.id.hotspot_point1)
    MarkerView point1;
    @BindView(R.id.hotspot_point2)
    MarkerView point2;
    @BindView(R.id.param)
    TextView param;
    float oldX =0f;
    float oldY =0f;
    float yaw = 0.0f;
    MDDirectorCamUpdate camUpdate;
    /**
     * Handed to each InstallListView, HoverTextView and HoverImageView that is built.
     */
    List<MarkerView> markViews;
    /**
     * Selects the tab shown in the list panel: false is the app tab (position 0 in addListPlugin),
     * true is the game tab (position 1).
     */
    boolean isGame;
    /**
     * True while the tip view added by VIEW_EXIT_WHAT is showing; the eye-pick listener turns the
     * tip toward the camera only while it is set.
     */
    boolean showTip;

    /**
     * 1-based page number, read by getPageList and changed by handler when paging or switching
     * tabs.
     */
    int page = 1;//默认是第一页
    int pageNum = 12;//一页有12个
    int foucePosition = -1;

    public VrBitmapActivity() {
        super(R.layout.activity_vr_bitmap);
    }

    private Target<Bitmap> mTarget;
    /**
     * Glide-backed loader that the image hotspot builders use to turn a resource into a texture.
     */
    private MDVRLibrary.IImageLoadProvider mImageLoadProvider = new ImageLoadProvider();

    /**
     * Merged, filtered and sorted in initView; every page in either tab is cut from this one list.
     */
    List<Apply> applysList = new ArrayList<Apply>();
    /**
     * Builds the app list before the VR library, because loadImage later pages applysList; it also
     * wires eye-pick and knock input.
     */
    @Override
    @TargetApi(24)
    public void initView() {
        // Empties Glide's in-memory cache before the panorama and panels are loaded.
        GlideApp.get(this).clearMemory();
        markViews = new ArrayList<>();
        point1.setControl(true);
        point1.setHandler(handler);
        markViews.add(point1);
        markViews.add(point2);
        // getInstallApp returns null only when the DAO returns null, so each result is checked
        // before it is merged.
        List<Apply> applyList = getInstallApp(ShineconDao.getInstance(this).queryItems("1"));
        List<Apply> gameList = getInstallApp(ShineconDao.getInstance(this).queryGameItems());
        if(applyList != null){
            applysList.addAll(applyList);
        }
        if(gameList != null){
            applysList.addAll(gameList);
        }

        // 只保留 VR 应用
        for (int i = applysList.size() - 1; i >= 0 ; i--) {
            // Iterating from the end keeps removals from shifting entries that have not been
            // visited yet.
            Apply app = applysList.get(i);
            if(!TextUtils.equals(app.getIsvr(),"1")){
                applysList.remove(app);
            }
        }
        // 按打开次数从多到少排序
        if(applysList.size() >= 2){
            // Descending by open count: with counts 5 and 2, compare(5, 2) returns 2 - 5 = -3, so
            // the app opened 5 times sorts first.
            Collections.sort(applysList, new Comparator<Apply>() {
                @Override
                public int compare(Apply o1, Apply o2) {
                    return o2.getOpenCount() - o1.getOpenCount();
                }
            });
        }
        // Full screen with the screen kept on for the whole headset session.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        String model = android.os.Build.MODEL;
        // Glass display splits the view per eye; cardboard motion plus touch drives the camera;
        // the sphere projection gets its bitmap from loadImage. Eye pick is enabled so the gaze
        // listener below fires, while the touch-pick listener does nothing.
        mVRLibrary = MDVRLibrary.with(this)
                .displayMode(MDVRLibrary.DISPLAY_MODE_GLASS)
                .interactiveMode(MDVRLibrary.INTERACTIVE_MODE_CARDBORAD_MOTION_WITH_TOUCH)
                .projectionMode(MDVRLibrary.PROJECTION_MODE_SPHERE)
                .asBitmap(new MDVRLibrary.IBitmapProvider() {
                    @Override
                    public void onProvideBitmap(MD360BitmapTexture.Callback callback) {
                        loadImage(callback);
                    }
                })
                .pinchEnabled(true)
                .motionDelay(1)
                .eyePickEnabled(true)
                .listenTouchPick(new MDVRLibrary.ITouchPickListener() {
                    @Override
                    public void onHotspotHit(IMDHotspot hitHotspot, MDRay ray) {
                    }
                })
                .projectionFactory(new CustomProjectionFactory())
                .barrelDistortionConfig(new BarrelDistortionConfig().setDefaultEnabled(true).setScale(1.0f).setParamB(.26f))
                .directorFactory(new MD360DirectorFactory() {
                    @Override
                    public MD360Director createDirector(int index) {
                        // Every eye's director starts at pitch 0.
                        return MD360Director.builder().setPitch(0).build();
                    }
                })
                .flingEnabled(true)
                .build(findViewById(R.id.gl_view));
        // On each gaze hit the tip, if present, is turned toward the camera so it stays facing the
        // viewer.
        mVRLibrary.setEyePickChangedListener(new MDVRLibrary.IEyePickListener2() {
            @Override
            public void onHotspotHit(MDHitEvent mdHitEvent) {
                MDAbsView view = mVRLibrary.findViewByTag("tip");
                if(view != null && showTip){
                    view.rotateToCamera();
                }
            }
        });

        // Only a double knock acts: it turns the list panel toward the camera, and other counts
        // are just logged.
        KnockDetector knockDetector = new KnockDetector(this) {
            @Override
            protected void knockDetected(int knockCount) {
                Log.i("knockCount",knockCount + "");
                switch (knockCount){
                    case 2:
                        MDAbsView view = mVRLibrary.findViewByTag("listview");
                        if(view != null)view.rotateToCamera();
                        break;
                }

            }
        };
        knockDetector.init();

    }

    /**
     * Message codes handled by handler; views such as InstallListView and MarkerView receive the
     * handler and post these codes.
     */
    public static final int APPLY_WHAT = 1;
    public static final int GAME_WHAT = 2;
    public static final int LIST_ITEM_WHAT = 3;
    public static final int UP_WHAT = 4;
    public static final int NEXT_WHAT = 5;
    public static final int EXIT_WHAT = 6;
    public static final int RESET_WHAT = 7;
    public static final int VIEW_INSERT_WHAT = 8;
    public static final int VIEW_EXIT_WHAT = 9;



    /**
     * Created during construction with no looper argument, so it runs on the thread that builds
     * the activity.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Acts only when leaving the game tab: page is reset to 1, and the panel is
                // rebuilt for the app tab and turned toward the camera.
                case APPLY_WHAT: //原生
                    if(isGame){
                       isGame = false;
                        page = 1;
                        List<Apply> datas = getPageList(applysList);
                        if(datas != null){
                            // Removing the old panel before adding the new one leaves a single
                            // view tagged "listview", so the lookup below finds the new one.
                            mVRLibrary.removePlugin(mVRLibrary.findViewByTag("listview"));
                            addListPlugin(datas,0);
                            MDAbsView view =  mVRLibrary.findViewByTag("listview");
                            view.rotateToCamera();
                        }

                        //替换插件
                    }
                    break;
                // Mirror of APPLY_WHAT: only when leaving the app tab, it rebuilds page 1 with the
                // game tab selected.
                case GAME_WHAT://游戏
                    if(!isGame){
                        isGame = true;
                        page = 1;
                        List<Apply> datas = getPageList(applysList);
                        if(datas != null){
                            mVRLibrary.removePlugin(mVRLibrary.findViewByTag("listview"));
                            addListPlugin(datas,1);
                            MDAbsView view = mVRLibrary.findViewByTag("listview");
                            view.rotateToCamera();
                        }
                        //替换插件
                    }
                    break;
                // msg.obj must be an Apply, otherwise nothing happens. A usage event is posted
                // only if the package is installed, its name chosen by whether type is "1". The
                // open is recorded through the DAO, and then the app is launched.
                case LIST_ITEM_WHAT:
                    Object obj = msg.obj;
                    if(obj != null && obj instanceof Apply){
                        Apply itemModel = (Apply) obj;
                        boolean isopen = AppUtil.isAvilible(VrBitmapActivity.this,itemModel.getPackname());
                        if(isopen){
                            new StatisticsUtil().postBaseActivity(VrBitmapActivity.this, TextUtils.equals(itemModel.getType(),"1") ? "opendoublesoftcount" : "opendoublegamecount",itemModel.getId());
                        }
                        ShineconDao.getInstance(VrBitmapActivity.this).open(itemModel);
                        // Without an activity name the app starts by package name; otherwise the
                        // component class is package + "." + name, so "com.example.app" with
                        // "MainActivity" gives "com.example.app.MainActivity".
                        if(TextUtils.isEmpty(itemModel.getActivityName())){
                            AppUtil.doStartApplicationWithPackageName(VrBitmapActivity.this,itemModel.getPackname(),itemModel);
                        }else{
                            Intent i = new Intent();
                            ComponentName cn = new ComponentName(itemModel.getPackname(), itemModel.getPackname() + "." + itemModel.getActivityName());
                            i.setComponent(cn);
                            startActivity(i);
                        }

                    }


                    break;
                // Steps back one page. From page 1 the decrement gives 0, which is clamped to 1,
                // and the handler breaks without rebuilding the panel. Both branches differ only
                // in the tab position passed to addListPlugin.
                case UP_WHAT:
                    if(isGame){
                        page -- ;
                        if(page < 1){
                            page = 1;
                            break;
                        }
                        List<Apply> datas = getPageList(applysList);
                        if(datas != null && datas.size() == 0){
                            break;
                        }

                        mVRLibrary.removePlugin(mVRLibrary.findViewByTag("listview"));

                        addListPlugin(datas,1);
                        MDAbsView view =  mVRLibrary.findViewByTag("listview");
                        view.rotateToCamera();

                        //替换插件
                    }else{
                        page -- ;
                        if(page < 1){
                            page = 1;
                            break;
                        }
                        List<Apply> datas = getPageList(applysList);
                        if(datas != null && datas.size() == 0){
                            break;
                        }

                        mVRLibrary.removePlugin(mVRLibrary.findViewByTag("listview"));

                        addListPlugin(datas,0);
                        MDAbsView view =  mVRLibrary.findViewByTag("listview");
                        view.rotateToCamera();
                    }
                    //替换插件
                    break;
                // Steps forward one page and undoes the step if that page is empty. With 12 apps,
                // page 2 starts at index 12, getPageList returns nothing, and page goes back to 1.
                case NEXT_WHAT:
                    if(isGame){
                        page ++ ;
                        List<Apply> datas = getPageList(applysList);
                        if(datas != null && datas.size() == 0){
                            page--;
                            break;
                        }

                        mVRLibrary.removePlugin(mVRLibrary.findViewByTag("listview"));

                        addListPlugin(datas,1);
                        MDAbsView view =  mVRLibrary.findViewByTag("listview");
                        view.rotateToCamera();
                        //替换插件
                    }else{
                        page ++ ;
                        List<Apply> datas = getPageList(applysList);
                        if(datas != null && datas.size() == 0){
                            page--;
                            break;
                        }

                        mVRLibrary.removePlugin(mVRLibrary.findViewByTag("listview"));

                        addListPlugin(datas,0);
                        MDAbsView view =  mVRLibrary.findViewByTag("listview");
                        view.rotateToCamera();
                    }
                    //替换插件
                    break;
                case EXIT_WHAT:
                    finish();
                    break;
                case RESET_WHAT:
                    mVRLibrary.resetPinch();
                    break;
                case VIEW_INSERT_WHAT:
                    removeTip();
                    break;
                // Adds the tip only if none is showing, so repeated messages never stack tips; the
                // tip removes itself after 10 seconds unless removeTip runs first.
                case VIEW_EXIT_WHAT:
                    MDAbsView mdView = mVRLibrary.findViewByTag("tip");
                    if(mdView == null){
                        addTextPlugin();
                        showTip = true;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                removeTip();
                            }
                        }, 10000);
                    }

                    break;
            }
        }
    };

    /**
     * Filters the given list in place, dropping entries whose package is not installed, and
     * returns that same list, or null for null input.
     */
    private List<Apply> getInstallApp(List<Apply> applies){
        if(applies == null){
            return null;
        }

        for (int i = applies.size() - 1; i >= 0 ; i--) {
            Apply apply = applies.get(i);
            boolean isInstall = AppUtil.isAvilible(this,apply.getPackname());
            if(!isInstall){
                applies.remove(i);
            }
        }
        return applies;
    }


    /**
     * Forwards the activity lifecycle to the VR library so that it can resume and pause its
     * rendering and sensors.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mVRLibrary != null) {
            mVRLibrary.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVRLibrary != null) {
            mVRLibrary.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVRLibrary != null) {
            mVRLibrary.onDestroy();
        }
    }

    /**
     * Lets the library re-measure its GL surface after a rotation or other configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mVRLibrary != null) {
            mVRLibrary.onOrientationChanged(this);
        }
    }

    /**
     * Adds an image hotspot of width by height metres at (0, y, z); the image loads through
     * mImageLoadProvider, and clicks are ignored.
     */
    private void addImagePlugin(int res,float width ,float height,float y,float z){
        MDHotspotBuilder builder = MDHotspotBuilder.create(mImageLoadProvider)
                .size(width, height) // 设置大小，单位米
                .provider(VrBitmapActivity.this, res)
                .position(MDPosition.newInstance().setY(y).setZ(z))
                .listenClick(new MDVRLibrary.ITouchPickListener() {
                    @Override
                    public void onHotspotHit(IMDHotspot hitHotspot, MDRay ray) {
                    }
                });
        MDAbsHotspot hotspot = new MDSimpleHotspot(builder);
        mVRLibrary.addPlugin(hotspot);
    }

    /**
     * Same as addImagePlugin but with an x coordinate and a tag, so that findViewByTag can find it
     * later.
     */
    private void addPointImagePlugin(int res,float width ,float height,float x,float y,float z,String tag){
        MDHotspotBuilder builder = MDHotspotBuilder.create(mImageLoadProvider)
                .size(width, height) // 设置大小，单位米
                .provider(VrBitmapActivity.this, res)
                .position(MDPosition.newInstance().setX(x).setY(y).setZ(z))
                .tag(tag)
                .listenClick(new MDVRLibrary.ITouchPickListener() {
                    @Override
                    public void onHotspotHit(IMDHotspot hitHotspot, MDRay ray) {
                    }
                });
        MDAbsHotspot hotspot = new MDSimpleHotspot(builder);
        mVRLibrary.addPlugin(hotspot);
    }

    /**
     * Renders a 200x50 dp TextView onto a 4x1 panel 12 units ahead; the "tip" tag is what
     * removeTip, VIEW_EXIT_WHAT and the eye-pick listener look up.
     */
    private void addTextPlugin(){
        TextView textView = new TextView(this);

        textView.setTextColor(ContextCompat.getColor(this,R.color.color_codecoclor));
        textView.setText(R.string.click_phone);

        MDViewBuilder builder = MDViewBuilder.create()
                .provider(textView, DensityUtil.dip2px(this,200), DensityUtil.dip2px(this,50))
                .size(4f, 1f)
                .position(MDPosition.newInstance().setZ(-12))
                .title("md view")
                .tag("tip");

        MDAbsView mdView = new MDView(builder);
        mVRLibrary.addPlugin(mdView);
    }

    /**
     * Builds a hover text label carrying the message code what and the shared markers, rendered at
     * 300x10 dp onto a 30x3 panel at (x, y, z).
     */
    private void addTextHoverPlugin(int text, String tag, float x, float y, float z, int what){
        HoverTextView textView = new HoverTextView(this);
        textView.setWhat(what);
        textView.setText(text);
        textView.setTextSize(3);
        textView.setTextColor(ContextCompat.getColor(this,R.color.color_codecoclor));
        textView.setMarkViewControl(markViews);

        MDMutablePosition mdPosition = MDPosition.newInstance();


        MDViewBuilder builder = MDViewBuilder.create()
                .provider(textView, DensityUtil.dip2px(this,300), DensityUtil.dip2px(this,10))
                .size(30f, 3f)
                .position(mdPosition.setX(x).setY(y).setZ(z))
                .title("md view3")
                .tag(tag);

        MDAbsView mdView = new MDView(builder);
        mVRLibrary.addPlugin(mdView);
    }

    /**
     * Builds the list panel that posts item, paging and tab codes to handler. Position 0
     * highlights the app tab, and any other value highlights the game tab. It renders at 600x565
     * dp onto a 10x10 panel 12 units ahead, tagged "listview" for later replacement.
     */
    private void addListPlugin(List<Apply> applies,int position){
        InstallListView list = new InstallListView(this);
        list.setHandler(handler);
        list.setFocusable(true);
        list.requestLayout();
        if(position == 0){
            list.appSelect();
        }else{
            list.gameSelect();
        }
        list.setMarkerViews(markViews);
        list.setData(applies);

        MDMutablePosition mdposition = MDPosition.newInstance().setZ(-12);
        MDViewBuilder builder1 = MDViewBuilder.create()
                .provider(list, DensityUtil.dip2px(this,600),DensityUtil.dip2px(this,565))
                .size(10f, 10f)
                .position(mdposition)
                .title("list")
                .tag("listview");

        final MDAbsView mdView1 = new MDView(builder1);

        // Forces one redraw of the panel texture 500 ms after the view is added.
        Handler delayed = new Handler();
        delayed.postDelayed(new Runnable() {
            @Override
            public void run() {
                mdView1.invalidate();
            }
        },500);
        mVRLibrary.addPlugin(mdView1);
    }

    /**
     * Builds a 20x20 dp hover image that carries RESET_WHAT and the shared markers, placed 12
     * units ahead and tagged "reset".
     */
    private void addResetHoverView(){
        HoverImageView hoverImageView = new HoverImageView(this);

        hoverImageView.setImageResource(R.mipmap.ic_launcher);
        hoverImageView.setMarkViewControl(markViews);
        hoverImageView.setWhat(RESET_WHAT);
        MDMutablePosition mdPosition = MDMutablePosition.newInstance().setZ(-12);
        MDViewBuilder builder1 = MDViewBuilder.create()
                .provider(hoverImageView, DensityUtil.dip2px(this,20),DensityUtil.dip2px(this,20))
                .position(mdPosition)
                .title("reset")
                .tag("reset");

        final MDAbsView mdView1 = new MDView(builder1);

        Handler delayed = new Handler();
        delayed.postDelayed(new Runnable() {
            @Override
            public void run() {
                hoverImageView.invalidate();
            }
        },500);

        // A background thread writes a fixed 16-value rotation matrix into the position object the
        // builder was given.
        new Thread(){
            @Override
            public void run() {
                super.run();
                float[] rotationMatrix  = {
                        0.07895752f,0.015946155f,0.99675035f,-0.0f,0.9967814f,0.012648299f,-0.07916232f,
                        0.0f,-0.013869532f,0.99979275f,-0.0148961535f,0.0f,0.0f,-0.0f,0.0f,0.9999999f
                };
                mdPosition.setRotationMatrix(rotationMatrix);


            }
        }.start();

        mVRLibrary.addPlugin(mdView1);
    }

    /**
     * Clears showTip even when no tip is found, so the eye-pick listener stops turning a tip.
     */
    private void removeTip(){
        MDAbsView mdView1 = mVRLibrary.findViewByTag("tip");
        if(mdView1 != null){
            mVRLibrary.removePlugin(mdView1);
        }
        showTip = false;
    }

    /**
     * Cuts page `page` out of the list, 12 at a time: start is (page - 1) * 12 and end is the
     * smaller of page * 12 and the size. With 30 apps, page 3 gives indices 24 to 29. A start at
     * or past the end yields an empty list, and null is returned only for null input.
     */
    private List<Apply> getPageList(List<Apply> applies){
        if(applies == null)return null;

        List<Apply> datas = new ArrayList<>();

        int start = (page - 1) * pageNum;
        if(start == 0 && applies.size() == 0){
            return datas;
        }
        if(applies.size() < start){
            return datas;
        }else{
            int end = applies.size();

            if(page * pageNum <= applies.size()){
                end = page * pageNum;
            }
            for (int i = start; i < end ; i++) {
                datas.add(applies.get(i));
            }
            return datas;
        }

    }

    /**
     * Bound to the back button's click by VrBitmapActivity_ViewBinding.
     */
    @OnClick(R.id.back)
    void back(){
        finish();
    }


    /**
     * Decodes the panorama at full size as RGB_565, which uses 2 bytes per pixel, on the calling
     * thread. The library gets the texture size before the bitmap, and the first list page is
     * added 500 ms later.
     */
    private void loadImage(final MD360BitmapTexture.Callback callback){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inInputShareable = true;
        options.inPurgeable = true;
        //设置为解析模式
        options.inJustDecodeBounds = false;
        //Bitmap.Config.RGB_565：red 5 green 6 blue 5 = 一个像素点所占的大小(2byte)
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        //设置bitmap位图的缩放比例：>1代表缩小
        int inSampleSize = 1;
        options.inSampleSize =inSampleSize ;
        Bitmap originalBitmap = null;
        Resources r = this.getResources();
        //利用资源对象对一个资源文件加载字节流
        InputStream is = r.openRawResource(R.raw.vr_qyq11);
        // The finally block closes the raw stream whether or not decoding throws.
        try {
            originalBitmap = BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The texture size goes to the library before the bitmap is handed to the callback.
        mVRLibrary.onTextureResize(originalBitmap.getWidth(), originalBitmap.getHeight());
        callback.texture(originalBitmap);
        progressBar.setVisibility(View.GONE);
        Handler delayed = new Handler();
        delayed.postDelayed(new Runnable() {
            @Override
            public void run() {
                // page is still 1 here, so this is the first page of the app tab; an empty page is
                // passed on as null.
                List<Apply> datas = getPageList(applysList);
                if(datas == null || datas.size() != 0){
                }else{
                    datas = null;
                }
                addListPlugin(datas, 0);
            }
        }, 500);

    }

    /**
     * 通过 Glide 按最大纹理尺寸加载图片并交给 VR 纹理回调。
     */
    private class ImageLoadProvider implements MDVRLibrary.IImageLoadProvider {

        /**
         * Both dimensions are bounded by the callback's maximum texture size, and the texture size
         * is reported before the bitmap, as loadImage does.
         */
        @Override
        public void onProvideBitmap(Uri uri, final MD360BitmapTexture.Callback callback) {
            SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    mVRLibrary.onTextureResize(resource.getWidth(), resource.getHeight());
                    callback.texture(resource);
                }
            };
            GlideApp.with(VrBitmapActivity.this)
                    .asBitmap()
                    .load(uri)
                    .override(callback.getMaxTextureSize(), callback.getMaxTextureSize())
                    .into(target);
        }

    }
}
