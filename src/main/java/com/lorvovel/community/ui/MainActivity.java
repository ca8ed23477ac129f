/*
 * Main screen that hosts a bottom tab bar and swaps fragments in home_container as tabs are
 * selected. The tab layout comes from the intent's "config" extra, then from the cached
 * "mainConfig" object, and otherwise from a fixed five-tab local default. In either layout, one
 * placeholder tab opens ProLoadImageActivity instead of showing a fragment, so fragment indices
 * after it run one behind tab positions. initView also posts a signed upgrade request under
 * request code 4; its reply reaches onTaskResult and may show an UpgradeDialog. A double press of
 * back within two seconds ends the process.
 */
package com.lorvovel.community.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.lorvovel.community.R;
import com.lorvovel.community.dialog.UpgradeDialog;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.MainConfig;
import com.lorvovel.community.entity.ModelConfig;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.Upgrade;
import com.lorvovel.community.fragment.WebFragment;
import com.lorvovel.community.fragment.apply.ApplyFragment;
import com.lorvovel.community.fragment.community.CommunityFragment;
import com.lorvovel.community.fragment.user.UserCenterFragment;
import com.lorvovel.community.fragment.video.CinemaFragment;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.ui.play.ProLoadImageActivity;
import com.lorvovel.community.util.FragmentHelper;
import com.lorvovel.community.util.GlideApp;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.SharePreferenceUtil;
import com.lorvovel.community.util.StringSortSignUtil;
import com.lorvovel.community.util.UpdateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity {
    @BindView(R.id.bottom_tab_layout)
    TabLayout mTabLayout;

    /**
     * Holds fragments only for tabs that show one, so the placeholder tab has no entry;
     * onTabItemSelected shifts indices past it.
     */
    ArrayList<Fragment> fragmentList;
    /**
     * The fragment now on screen; null until the first selection, which is why that first switch
     * uses replace instead of hide/show.
     */
    Fragment currFragment;
    //当前选中的位置
    int currmPosition = 0;

    UpgradeDialog dialog;
    /**
     * Set by initUpgrade from the parsed upgrade reply.
     */
    Upgrade upgrade;

    /**
     * 添加一个Native 占位符
     * 999  默认不显示
     */
    int nativePosition = 999;

    public MainActivity() {
        super(R.layout.activity_main);
    }

    @Override
    protected void protectApp() {
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }

    @Override
    public void initView() {
        // With the "finish" extra this instance finishes and a fresh MainActivity is started
        // without the extra; the rest of initView still runs on the finishing instance.
        boolean finish = getIntent().getBooleanExtra("finish", false);
        if (finish) {
            finish();
            Intent start = new Intent(this, MainActivity.class);
            startActivity(start);
        }

        // The intent's config wins over the cached one; with neither, the local default is built
        // with photo switch 0 and the qjt string as title.
        MainConfig conFig = getIntent().getParcelableExtra("config");
        MainConfig mainConfig = (MainConfig) SPUtil.getObjectFromShare("mainConfig");
        if (conFig == null && mainConfig == null) {
            defaulCofig(0, getString(R.string.qjt));
        } else {
            if(conFig==null&&mainConfig!=null){
                conFig=mainConfig;
            }
            serverConfig(conFig);
        }
        //读取升级
        HashMap<String, String> upgradeMap = new HashMap<>();
        upgradeMap.put("act", "anupgrade");
        upgradeMap.put("m", "upgrade");
        // One timestamp string is both signed together with the act value and sent as "timestamp",
        // so both must come from this single value.
        String signtime=String.valueOf(System.currentTimeMillis());
        List<String> signParams=new ArrayList<>();
        signParams.add(upgradeMap.get("act"));
        signParams.add(signtime);
        String sign= StringSortSignUtil.sign(signParams);
        upgradeMap.put("signature",sign);
        upgradeMap.put("timestamp",signtime);
        // Request code 4 routes the reply to initUpgrade through onTaskResult.
        postProcess(4, "api/play/appupgrade", upgradeMap, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Repeats the finish-and-restart check from initView for intents delivered to an existing
        // instance.
        super.onNewIntent(intent);
        boolean finish = intent.getBooleanExtra("finish", false);
        if (finish) {
            finish();
            Intent start = new Intent(this, MainActivity.class);
            startActivity(start);
        }
    }

    /**
     * 服务端配置
     */
    private void serverConfig(final MainConfig mainConfig) {
        // Drops fragments from an earlier configuration before a new list is built.
        if (fragmentList != null) {
            fragmentList.clear();
        }
        // A showBottom value of 1 hides the tab bar.
        if (mainConfig.getShowBottom() == 1) {
            showBottom(false);
        }
        // useDensign 0 falls back to the local five-tab layout, but with the server's photo switch
        // and title.
        if (mainConfig.getUseDensign() == 0) {//使用原厂配置
            defaulCofig(mainConfig.getPhotoswtich(), mainConfig.getPhotosTile());
        } else {//使用服务端配置
            fragmentList = new ArrayList();
            //main bg tab color
            String mainbgColor = mainConfig.getMainBgColor();
            if (!TextUtils.isEmpty(mainbgColor)) {
                // Color.parseColor throws IllegalArgumentException on a malformed color string; an
                // empty one keeps the current background.
                mTabLayout.setBackgroundColor(Color.parseColor(mainbgColor));
            }
            final List<ModelConfig> conFigs = mainConfig.getConfigs();
            // Numbering 9, 10, 11, 7 and 12 each add one fragment; "2" adds none and only records
            // its index; any other value adds nothing, which would misalign later tabs with
            // fragmentList.
            for (int i = 0; i < conFigs.size(); i++) {
                ModelConfig modelConfig = conFigs.get(i);
                if (TextUtils.equals(modelConfig.getNumbering(), "9")) {
                    CinemaFragment mCinemaFragment = new CinemaFragment();
                    fragmentList.add(mCinemaFragment);
                } else if (TextUtils.equals(modelConfig.getNumbering(), "10")) {
                    ApplyFragment applyFragment = new ApplyFragment();
                    fragmentList.add(applyFragment);
                } else if (TextUtils.equals(modelConfig.getNumbering(), "2")) {
                    // If several entries are "2", only the last index is kept.
                    nativePosition = i;
                } else if (TextUtils.equals(modelConfig.getNumbering(), "11")) {
                    WebFragment webFragment = new WebFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "");
                    webFragment.setArguments(bundle);
                    fragmentList.add(webFragment);
                } else if (TextUtils.equals(modelConfig.getNumbering(), "7")) {
                    UserCenterFragment userCenterFragment = new UserCenterFragment();
                    fragmentList.add(userCenterFragment);
                } else if (TextUtils.equals(modelConfig.getNumbering(), "12")) {
                    CommunityFragment communityFragment = new CommunityFragment();
                    fragmentList.add(communityFragment);
                }
            }
            // The listener is added before the tabs, because TabLayout selects the first tab it
            // receives and that selection must reach this listener to show the first fragment.
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int position = tab.getPosition();
                    // Tab positions match conFigs indices because one tab is added per config, in
                    // order, below.
                    ModelConfig config = conFigs.get(position);
                    if (!TextUtils.equals(config.getNumbering(), "2")) {
                        // Example: numberings [9, 2, 7] give nativePosition 1 and fragmentList
                        // [Cinema, UserCenter]; tab 2 is past the placeholder, so index 1 picks
                        // UserCenter.
                        onTabItemSelected(tab.getPosition(), tab.getPosition() > nativePosition);
                        currmPosition = tab.getPosition();
                    }

                    // currmPosition is not updated here, so onResume later reselects the tab that
                    // was active before the placeholder was tapped.
                    if (config.getNumbering().equals("2")) {
                        startActivity(ProLoadImageActivity.class);
                    }
                    // Restyles every non-placeholder tab: the selected one gets its selected image
                    // and color and its red dot hidden, the rest get their unselected look.
                    for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                        ModelConfig config1 = conFigs.get(i);
                        if (!config1.getNumbering().equals("2")) {
                            // Portrait is forced on each selection; the check makes repeats inside
                            // the loop no-ops.
                            if (MainActivity.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            View view = mTabLayout.getTabAt(i).getCustomView();
                            ImageView icon = view.findViewById(R.id.item_icon);
                            ImageView red = view.findViewById(R.id.red);
                            TextView text = view.findViewById(R.id.item_name);
                            if (i == position) {
                                GlideApp.with(MainActivity.this).load(config1.getSelectImageUrl()).into(icon);
                                text.setTextColor(Color.parseColor(config1.getSelectNameColor()));
                                red.setVisibility(View.GONE);
                            } else {
                                GlideApp.with(MainActivity.this).load(config1.getUnselectImageUrl()).into(icon);
                                text.setTextColor(Color.parseColor(config1.getUnselectNameColor()));
                            }
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            // The placeholder config also gets a tab, keeping positions aligned with conFigs.
            for (ModelConfig model : conFigs) {
                mTabLayout.addTab(mTabLayout.newTab().setCustomView(getConfigTabView(model)));
            }
        }
    }

    /**
     * 本地默认配置
     */
    private void defaulCofig(int photoswitch, String title) {
        if (fragmentList != null) {
            fragmentList.clear();
        }
        // In this layout position 2 is the fixed placeholder, so FragmentHelper's list is indexed
        // with that gap in mind.
        fragmentList = FragmentHelper.getActivityFragment(photoswitch, title);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions above 2 are shifted down one; e.g. tab 4 maps to fragmentList index 3.
                if (tab.getPosition() != 2) {
                    onTabItemSelected(tab.getPosition(), tab.getPosition() > 2);
                    currmPosition = tab.getPosition();
                } else {
                    startActivity(ProLoadImageActivity.class);
                }
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    if (i != 2) {
                        View view = mTabLayout.getTabAt(i).getCustomView();
                        ImageView icon = view.findViewById(R.id.item_icon);
                        TextView text = view.findViewById(R.id.item_name);
                        // Selection is shown through the views' selected state rather than by
                        // loading new images as the server layout does.
                        icon.setSelected(i == tab.getPosition());
                        text.setSelected(i == tab.getPosition());
                        if (MainActivity.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Exactly five tabs, matching the five-entry arrays in getTabView.
        for (int i = 0; i < 5; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(getTabView(i)));
        }
    }

    public void showBottom(boolean show) {
        mTabLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 处理底部tab事件
     */
    private void onTabItemSelected(int position, boolean isNative) {
        // Turns a tab position into a fragmentList index by skipping the placeholder slot.
        int i = isNative ? position - 1 : position;
        Fragment fragment = fragmentList.get(i);
        if (fragment != null) {
            if (currFragment == null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.home_container, fragment).commit();
            } else {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Fragments are added once and then only hidden and shown, so each keeps its state
                // between switches.
                if (!fragment.isAdded()) {
                    ft.add(R.id.home_container, fragment);
                }
                ft.hide(currFragment).show(fragment).commit();
            }
            currFragment = fragment;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reselecting the saved tab restores the fragment after returning from
        // ProLoadImageActivity, since the placeholder tab stayed selected while it was open.
        mTabLayout.getTabAt(currmPosition).select();
    }

    public void goRecommentFragment() {
        // Selects the first tab, whatever it holds in the current layout.
        mTabLayout.getTabAt(0).select();
    }

    /**
     * 本地默认配置
     */
    public View getTabView(int position) {
        // position must be 0 to 4 to index both arrays; index 2 is the placeholder and gets the
        // grey color_96 text.
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.home_tab_item, null);
        ImageView tabIcon = view.findViewById(R.id.item_icon);
        int[] tabIcons = new int[]{R.drawable.main_four_selecter, R.drawable.main_five_selecter, R.drawable.main_three_selecter, R.drawable.main_one_selecter, R.drawable.main_two_selecter};
        tabIcon.setImageResource(tabIcons[position]);
        TextView tabText = view.findViewById(R.id.item_name);
        int[] tabTexts = new int[]{R.string.video, R.string.qj, R.string.home_vr, R.string.shequ, R.string.apply};
        tabText.setText(tabTexts[position]);
        if (position == 2) {
            tabText.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_96));
        }
        return view;
    }

    /**
     * 服务端配置tab
     */
    public View getConfigTabView(ModelConfig modelConfig) {
        // Builds a tab in its unselected look; the selection listener restyles it later.
        // setTextSize(float) reads the value in scaled pixels.
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.home_tab_item, null);
        ImageView tabIcon = view.findViewById(R.id.item_icon);
        GlideApp.with(MainActivity.this).load(modelConfig.getUnselectImageUrl()).into(tabIcon);
        ImageView red = view.findViewById(R.id.red);
        TextView tabText = view.findViewById(R.id.item_name);
        tabText.setText(modelConfig.getName());
        tabText.setTextColor(Color.parseColor(modelConfig.getUnselectNameColor()));
        String bgColor = modelConfig.getModelBgColor();
        if (!TextUtils.isEmpty(bgColor)) {
            view.setBackgroundColor(Color.parseColor(bgColor));
        }
        tabText.setTextSize(modelConfig.getTextSize());
        return view;
    }

    /**
     * 退出相关
     */
    private long exitTime = 0;

    /**
     * With a fragment on screen, back either goes to the web fragment or starts the double-press
     * exit; the back key is consumed in every path except the web fragment's exit branch, and
     * other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //两次点击退出app
        if (keyCode == KeyEvent.KEYCODE_BACK && currFragment != null) {
            if (currFragment instanceof WebFragment) {
                // When the web fragment reports it can go back, the key is consumed and the app
                // stays open.
                if (((WebFragment) currFragment).canGoback()) {
                    return true;
                } else {
                    exit();
                    return false;
                }
            }
            exit();
        }
        // Back with no fragment shown yet is consumed and does nothing.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // exitTime starts at 0, so the first press always shows the toast. Example: a press at
        // 10000 ms stores 10000; one at 11500 ms is within 2000 ms and exits; one at 12500 ms
        // would only show the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), R.string.press_again, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            // Ends the whole process, not just this activity.
            System.exit(0);
        }
    }

    @Override
    public void onTaskResult(ResultData resultData) {
        super.onTaskResult(resultData);
        int code = resultData.getRequestCode();
        // Only request code 4, the upgrade check, is acted on; codes 1 to 3 are accepted and
        // ignored.
        switch (code) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                String result = resultData.getResult();
                initUpgrade(result);
                break;
        }
    }

    private void initUpgrade(String result) {
        // A parse failure is swallowed, leaving upgrade at its previous value.
        try {
            BaseModel<Upgrade> model = JsonUtil.fromJson(result, Upgrade.class);
            upgrade = model.getEntity();
        } catch (Exception e) {
        }
        if (upgrade != null) {
            int code = UpdateUtil.getVersionCode(MainActivity.this);
            // -1 means the installed version code could not be read, so no comparison is made.
            if (code != -1) {
                // Only a strictly higher server version code triggers the dialog; its name, memo
                // and download url are stored first under "versionName", "shuoming" and "appurl".
                if (code < upgrade.getVersioncode()) {
                    SharePreferenceUtil.putString(this, "versionName", upgrade.getVersionname());
                    SharePreferenceUtil.putString(this, "shuoming", upgrade.getMemo());
                    SharePreferenceUtil.putString(this, "appurl", upgrade.getAppurl());
                    dialog = new UpgradeDialog(MainActivity.this);
                    dialog.setData(upgrade);
                    dialog.show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
