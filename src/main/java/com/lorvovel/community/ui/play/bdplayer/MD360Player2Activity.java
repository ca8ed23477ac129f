/*
 * Abstract, full-screen, landscape activity that plays video on a texture view through an
 * MDVRLibrary, which each subclass builds in createVRLibrary. The static startVideo helpers put
 * path, title, ad flag, ids, format and watch mode into an Intent for
 * VideoPlayerInBDPlayerActivity. onCreate reads those extras back to choose which selector buttons
 * show, the initial projection, interactive and display modes, and the button labels. Two popup
 * lists are built on the first click of the option and glass buttons and let the user switch modes
 * later; the glass list handles its own taps, and the option list routes them to this activity's
 * onItemClick. Lifecycle and orientation callbacks are passed on to the library whenever it
 * exists.
 */
package com.lorvovel.community.ui.play.bdplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.plugins.hotspot.IMDHotspot;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.apps.muzei.render.GLTextureView;
import com.lorvovel.community.R;
import com.lorvovel.community.dialog.OptionPopupwindow;
import com.lorvovel.community.entity.Option;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.BaseDataUtil;
import com.lorvovel.community.util.DensityUtil;

import java.util.List;

public abstract class MD360Player2Activity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {


    /**
     * Looked up in onCreate; reset and option ids -2 and -3 change its rotation or transform
     * directly, outside the library.
     */
    protected GLTextureView glView;
    /**
     * Scale factor that reset applies around the view centre; it starts at 1 and reset puts it
     * back to 1.
     */
    protected float mCurrScale = 1;
    /**
     * Set true by watchModel 1–5 and by option ids 201–299; nothing here sets it back to false.
     */
    protected boolean isMove;


    /**
     * Overwritten in onCreate from the "aplyAd" extra, which defaults to true when absent.
     */
    protected boolean playAd = true;

    /**
     * Set back to true on every option pick and set to false only by option id -2.
     */
    protected boolean control = true;


    /**
     * Fixes the target class and also passes format and watchModel; the other overload leaves both
     * out.
     */
    public static void startVideo(Context context, Uri uri, String path, String title, boolean aplyadd, int format, int watchModel, String videoId, int id) {
        start(context, uri, path, title, aplyadd, format, watchModel, videoId, id, VideoPlayerInBDPlayerActivity.class);
    }

    /**
     * Keys must match those onCreate reads: "aplyAd", "modelId", "format", "watchModel"; the id
     * argument is stored under "modelId".
     */
    private static void start(Context context, Uri uri, String path, String title, boolean aplyadd, int format, int watchModel, String videoId, int id, Class<? extends Activity> clz) {
        Intent i = new Intent(context, clz);
        i.setData(uri);
        i.putExtra("path", path);
        i.putExtra("title", title);
        i.putExtra("aplyAd", aplyadd);
        i.putExtra("videoId", videoId);
        i.putExtra("modelId", id);
        i.putExtra("format", format);
        i.putExtra("watchModel", watchModel);
        // Needed to start an activity from a Context that is not itself an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }


    /**
     * Only the first vararg is used; with none, modelId is 0, and onCreate's default case then
     * applies sphere projection, cardboard motion with touch, and glass display.
     */
    public static void startVideo(Context context, Uri uri, String path, String title, boolean aplyadd, String videoId, int... id) {
        start(context, uri, path, title, aplyadd, videoId, id.length > 0 ? id[0] : 0, VideoPlayerInBDPlayerActivity.class);
    }

    /**
     * Without format or watchModel extras, onCreate reads -1 for both: both buttons stay visible
     * and no watch-mode override runs. No NEW_TASK flag is set here.
     */
    private static void start(Context context, Uri uri, String path, String title, boolean aplyadd, String videoId, int id, Class<? extends Activity> clz) {
        Intent i = new Intent(context, clz);
        i.setData(uri);
        i.putExtra("path", path);
        i.putExtra("title", title);
        i.putExtra("aplyAd", aplyadd);
        i.putExtra("videoId", videoId);
        i.putExtra("modelId", id);
        context.startActivity(i);
    }


    protected MDVRLibrary mVRLibrary;

    /**
     * The layout must contain the option, glass, timell, count_time, fl_rootView and gl_view ids
     * that onCreate looks up.
     */
    public MD360Player2Activity() {
        super(R.layout.activity_md_using_textrue_view);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added, so this window setup comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(params);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);

        // Created before the listener and the mode switches below, because they use mVRLibrary
        // with no null check.
        mVRLibrary = createVRLibrary();

        option = (TextView) findViewById(R.id.option);
        glass = (TextView) findViewById(R.id.glass);
        timell = findViewById(R.id.timell);
        countTime = (TextView) findViewById(R.id.count_time);
        rootView = findViewById(R.id.fl_rootView);
        glView = (GLTextureView) findViewById(R.id.gl_view);
        // reset the eye pick once a hotspot hit is older than 5 seconds
        getVRLibrary().setEyePickChangedListener(new MDVRLibrary.IEyePickListener() {
            @Override
            public void onHotspotHit(IMDHotspot hotspot, long hitTimestamp) {
                // Times are wall-clock milliseconds; a hit stamped at t and reported at t+6000
                // resets the eye pick, but one reported at t+3000 does not.
                if (System.currentTimeMillis() - hitTimestamp > 5000) {
                    getVRLibrary().resetEyePick();
                }
            }
        });

        playAd = getIntent().getBooleanExtra("aplyAd", true);
        // -1 (also the value when the extra is missing) shows both buttons, 0 hides only option, 1
        // and 2 hide both, and any other value keeps the layout's visibility.
        int format = getIntent().getIntExtra("format", -1);
        switch (format) {
            case -1:
                glass.setVisibility(View.VISIBLE);
                option.setVisibility(View.VISIBLE);
                break;
            case 0:
                option.setVisibility(View.GONE);
                break;
            case 1:
                glass.setVisibility(View.GONE);
                option.setVisibility(View.GONE);
                break;
            case 2:
                glass.setVisibility(View.GONE);
                option.setVisibility(View.GONE);
                break;
        }
        // selectGlassid and selectOptionid copy the label chosen here so each popup preselects the
        // matching entry. Case 2 switches only the display mode, case 3 only the projection, and
        // case 5 only the labels, so the rest stays as createVRLibrary set it.
        int id = getIntent().getIntExtra("modelId", 0);
        switch (id) {
            case 1:
                mVRLibrary.switchProjectionMode(this, MDVRLibrary.PROJECTION_MODE_SPHERE);
                mVRLibrary.switchInteractiveMode(this, MDVRLibrary.INTERACTIVE_MODE_CARDBORAD_MOTION_WITH_TOUCH);
                mVRLibrary.switchDisplayMode(this, MDVRLibrary.DISPLAY_MODE_GLASS);
                option.setText(R.string.sphere);
                glass.setText(R.string.glass);
                selectGlassid = R.string.glass;
                selectOptionid = R.string.sphere;
                break;
            case 2:
                mVRLibrary.switchDisplayMode(this, MDVRLibrary.DISPLAY_MODE_NORMAL);
                option.setText(R.string.sphere);
                glass.setText(R.string.nomal);
                selectGlassid = R.string.nomal;
                selectOptionid = R.string.sphere;
                break;
            case 3:
                mVRLibrary.switchProjectionMode(this, MDVRLibrary.PROJECTION_MODE_DOME180);
                option.setText(R.string.demo180upper);
                glass.setText(R.string.nomal);
                selectGlassid = R.string.nomal;
                selectOptionid = R.string.demo180upper;
                break;
            case 4:
                mVRLibrary.switchProjectionMode(this, MDVRLibrary.PROJECTION_MODE_PLANE_FIT);
                mVRLibrary.switchDisplayMode(this, MDVRLibrary.DISPLAY_MODE_NORMAL);
                option.setText(R.string.customary_film);
                glass.setText(R.string.nomal);
                selectGlassid = R.string.nomal;
                selectOptionid = R.string.customary_film;
                break;
            case 5:
                option.setText(R.string.sphere);
                glass.setText(R.string.glass);
                selectGlassid = R.string.glass;
                selectOptionid = R.string.sphere;
                break;
            default:
                mVRLibrary.switchProjectionMode(this, MDVRLibrary.PROJECTION_MODE_SPHERE);
                mVRLibrary.switchInteractiveMode(this, MDVRLibrary.INTERACTIVE_MODE_CARDBORAD_MOTION_WITH_TOUCH);
                mVRLibrary.switchDisplayMode(this, MDVRLibrary.DISPLAY_MODE_GLASS);
                option.setText(R.string.sphere);
                glass.setText(R.string.glass);
                selectGlassid = R.string.glass;
                selectOptionid = R.string.sphere;
                break;
        }
        // Runs after the modelId switch, so its projection and interactive mode replace those;
        // display mode and labels stay. Example: modelId 4 with watchModel 2 gives normal display
        // and horizontal multi fish-eye projection, while the label still reads customary_film.
        int watchModel = getIntent().getIntExtra("watchModel", -1);
        switch (watchModel) {
            case 1:
                isMove = true;
                mVRLibrary.switchProjectionMode(this, MDVRLibrary.PROJECTION_MODE_SPHERE);
                mVRLibrary.switchInteractiveMode(this, MDVRLibrary.INTERACTIVE_MODE_CARDBORAD_MOTION_WITH_TOUCH);
                break;
            case 2:
                isMove = true;
                mVRLibrary.switchProjectionMode(this, MDVRLibrary.PROJECTION_MODE_MULTI_FISH_EYE_HORIZONTAL);
                mVRLibrary.switchInteractiveMode(this, MDVRLibrary.INTERACTIVE_MODE_CARDBORAD_MOTION_WITH_TOUCH);
                break;
            case 3:
                isMove = true;
                mVRLibrary.switchProjectionMode(this, MDVRLibrary.PROJECTION_MODE_MULTI_FISH_EYE_VERTICAL);
                mVRLibrary.switchInteractiveMode(this, MDVRLibrary.INTERACTIVE_MODE_CARDBORAD_MOTION_WITH_TOUCH);

                break;
            case 4:
                isMove = true;
                mVRLibrary.switchProjectionMode(this, MDVRLibrary.PROJECTION_MODE_STEREO_SPHERE_HORIZONTAL);
                mVRLibrary.switchInteractiveMode(this, MDVRLibrary.INTERACTIVE_MODE_CARDBORAD_MOTION_WITH_TOUCH);
                break;
            case 5:
                isMove = true;
                mVRLibrary.switchProjectionMode(this, MDVRLibrary.PROJECTION_MODE_STEREO_SPHERE_VERTICAL);
                mVRLibrary.switchInteractiveMode(this, MDVRLibrary.INTERACTIVE_MODE_CARDBORAD_MOTION_WITH_TOUCH);
                break;
            default:
                break;
        }
        // Listeners are attached last; onClick tells the two buttons apart by view id.
        glass.setOnClickListener(this);
        option.setOnClickListener(this);

    }


    /**
     * Hides the status and navigation bars through decor-view flags. API 12–18 get the plain hide
     * flags, API 19 and up add immersive sticky so the bars hide again after a swipe, and API 11
     * and below are left unchanged.
     */
    protected void hideSoftInput() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower
            // api
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;


            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Must return a non-null library, since onCreate uses the result at once; only the lifecycle
     * callbacks guard against null.
     */
    protected abstract MDVRLibrary createVRLibrary();

    public MDVRLibrary getVRLibrary() {
        return mVRLibrary;
    }

    TextView glass;
    TextView option;

    View timell;
    TextView countTime;
    /**
     * Read only when the glass popup is first built; picks made later in the popup do not write it
     * back.
     */
    protected int selectGlassid = R.string.glass;
    /**
     * Read only when the option popup is first built; later picks do not update it.
     */
    protected int selectOptionid = R.string.sphere;

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.option:
                option.setSelected(true);
                // Built once with the preselection from onCreate; later clicks show the same
                // popup, which keeps its own selection state.
                if (optionPopupwindow == null) {

                    optionPopupwindow = new OptionPopupwindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 220));
                    optionPopupwindow.addList(BaseDataUtil.makeOptions(selectOptionid));
                    optionPopupwindow.setFocusable(true);
                    optionPopupwindow.setOutsideTouchable(true);
                    // An empty background drawable lets outside touches dismiss the popup on older
                    // platform versions.
                    optionPopupwindow.setBackgroundDrawable(new BitmapDrawable());
                    optionPopupwindow.setOnItemClickLisenter(this);
                    optionPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            option.setSelected(false);
                        }
                    });
                }
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // The popup goes above the button: if the button's top is at y=900 and getHeight()
                // returns 440, the popup's top lands at 900 − 440 − 10 = 450.
                optionPopupwindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - optionPopupwindow.getHeight() - 10);
                break;
            case R.id.glass:
                glass.setSelected(true);
                if (glassPopupwindow == null) {

                    glassPopupwindow = new OptionPopupwindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 56));
                    glassPopupwindow.addList(BaseDataUtil.makeGlass(selectGlassid));
                    glassPopupwindow.setFocusable(true);
                    glassPopupwindow.setOutsideTouchable(true);
                    glassPopupwindow.setBackgroundDrawable(new BitmapDrawable());
                    // Marks only the tapped entry as selected, copies its name into the button,
                    // then switches the library's display mode to the entry's model value.
                    glassPopupwindow.setOnItemClickLisenter(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                            List<Option> datas = glassPopupwindow.getData();
                            for (int j = 0; j < datas.size(); j++) {
                                datas.get(j).setSelect(i == j);
                            }
                            Option optionS = datas.get(i);
                            glass.setText(optionS.getName());
                            glassPopupwindow.notifiDataSet();
                            glassPopupwindow.dismiss();
                            mVRLibrary.switchDisplayMode(MD360Player2Activity.this, optionS.getModel());

                        }
                    });

                    glassPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            glass.setSelected(false);
                        }
                    });
                }
                int[] location1 = new int[2];
                v.getLocationOnScreen(location1);

                // Moves left of the button's x by half its width plus 13dp, and above it in the
                // same way as the option popup.
                glassPopupwindow.showAtLocation(v, Gravity.NO_GRAVITY, location1[0] - v.getWidth() / 2 - DensityUtil.dip2px(this, 13), location1[1] - glassPopupwindow.getHeight() - 10);

                break;

        }
    }

    OptionPopupwindow optionPopupwindow, glassPopupwindow;

    boolean isAr;


    /**
     * Handles taps in the option popup. The entry's id picks the action: -1 plane fit, -2 view
     * rotated 180°, -3 identity transform, 11–99 display mode, 101–199 cardboard interaction,
     * 201–299 projection plus interaction, above 300 anti-distortion. Ids 0–10, 100, 200 and 300
     * only get the resets.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View v, int i) {

        List<Option> datas = optionPopupwindow.getData();
        for (int j = 0; j < datas.size(); j++) {
            datas.get(j).setSelect(i == j);
        }
        Option optionS = datas.get(i);
        option.setText(optionS.getName());
        optionPopupwindow.notifiDataSet();
        optionPopupwindow.dismiss();
        int id = optionS.getId();
        // These resets run before the branch, so a later pick undoes the rotation, the control
        // flag and isAr set by an earlier -2.
        control = true;
        isAr = false;
        glView.setRotation(0f);
        if (id == -1) {
            mVRLibrary.switchProjectionMode(this, MDVRLibrary.PROJECTION_MODE_PLANE_FIT);
        } else if (id == -2) {
            isAr = true;
            Matrix transform = new Matrix();
            // Only the view's rotation applies here; control set false and isAr set true mark this
            // mode.
            transform.setScale(1.0f, -1.0f, 0, glView.getHeight() / 2);
            glView.setRotation(180.0f);
            control = false;

        } else if (id == -3) {
            Matrix transform = new Matrix();
            // A scale of 1 on both axes is the identity, which undoes any earlier scaling of the
            // texture.
            transform.setScale(1.0f, 1.0f, 0, glView.getHeight() / 2);
            glView.setTransform(transform);
        } else if (id < 100 && id > 10) {
            mVRLibrary.switchDisplayMode(this, optionS.getModel());
        } else if (id > 100 && id < 200) {
            mVRLibrary.switchInteractiveMode(this, MDVRLibrary.INTERACTIVE_MODE_CARDBORAD_MOTION_WITH_TOUCH);
        } else if (id > 200 && id < 300) {
            isMove = true;
            // The entry's model value is passed straight to the library as a projection mode
            // constant.
            mVRLibrary.switchProjectionMode(this, optionS.getModel());
            mVRLibrary.switchInteractiveMode(this, MDVRLibrary.INTERACTIVE_MODE_CARDBORAD_MOTION_WITH_TOUCH);
        } else if (id > 300) {
            // A model value of 0 turns anti-distortion off, and any other value turns it on.
            mVRLibrary.setAntiDistortionEnabled(optionS.getModel() != 0);
        }


    }


    /**
     * Returns zoom to 1 around the view centre; for a 1920×1080 view the pivot is (960, 540), and
     * the result is the identity matrix.
     */
    protected void reset() {
        mCurrScale = 1;
        Matrix transform = new Matrix();
        transform.setScale(mCurrScale, mCurrScale, glView.getWidth() / 2, glView.getHeight() / 2);
        glView.setTransform(transform);
    }


    View rootView;

    @Override
    protected void onResume() {
        super.onResume();
        // The null guard covers a library that was never created.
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
            // The library is destroyed after super.onDestroy, so the base class finishes its own
            // teardown first.
            mVRLibrary.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mVRLibrary != null) {
            // Tells the library about the change; the requested landscape orientation normally
            // keeps the view sideways.
            mVRLibrary.onOrientationChanged(this);
        }
    }

    /**
     * Returns the Uri that start put in with setData, or null when the intent or its data is
     * missing.
     */
    protected Uri getUri() {
        Intent i = getIntent();
        if (i != null && i.getData() != null) {
            return i.getData();
        }
        return null;
    }
}
