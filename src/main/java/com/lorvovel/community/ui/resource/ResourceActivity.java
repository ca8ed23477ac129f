/*
 * Hosts three tabs (image, video and location fragments) in R.id.fg_layout and switches between
 * them by hiding the current fragment and then adding or showing the chosen one. The current tab
 * is tracked by tag in mCurrentTag and by reference in mCurrentFragment. Tapping a tab header
 * calls switchFragment and then switchMemu, which moves the underline and selected state. The
 * search button opens SearchImageActivity with a type that matches the current tab. A receiver
 * registered in initView and unregistered in onDestroy lets other screens send COMEBACK to return
 * to the image tab, or FINISH to close this activity.
 */
package com.lorvovel.community.ui.resource;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvovel.community.R;
import com.lorvovel.community.fragment.image.ImageFragment;
import com.lorvovel.community.fragment.resource.location.LocationFragment;
import com.lorvovel.community.fragment.resource.video.VideoFragment;
import com.lorvovel.community.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class ResourceActivity extends BaseActivity {
    /**
     * These action strings are broadcast by ResourceBigImageActivity, and both must stay in the
     * IntentFilter built in initView.
     */
    public static final String COMEBACK = "comeback";
    public static final String FINISH = "resource_finish";

    @BindView(R.id.ll1)
    View ll1;

    @BindView(R.id.ll2)
    View ll2;

    @BindView(R.id.ll3)
    View ll3;

    @BindView(R.id.line1)
    View line1;

    @BindView(R.id.line2)
    View line2;

    @BindView(R.id.line3)
    View line3;

    @BindView(R.id.search)
    View search;

    @BindView(R.id.image)
    TextView image;

    @BindView(R.id.video)
    TextView video;

    @BindView(R.id.local)
    TextView local;
    /**
     * fm is set in initView before any tab switch can run, and ft is used only for the first
     * transaction made there.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Created eagerly so a first start can add it; it is replaced by the existing instance when
     * the fragment manager already holds one under "imageFragment".
     */
    ImageFragment imageFragment = new ImageFragment();
    VideoFragment videoFragment;
    LocationFragment locationFragment;
    /**
     * mCurrentFragment and mCurrentTag are always changed together. switchFragment uses the tag to
     * find the fragment to hide and the reference to skip re-selecting the current tab.
     */
    Fragment mCurrentFragment;
    String mCurrentTag;

    public ResourceActivity() {
        super(R.layout.fragment_resource);
    }

    @Override
    public void initView() {
        MobclickAgent.onEvent(this,"resource");

        fm=getSupportFragmentManager();
        ft=fm.beginTransaction();
        // After recreation the manager already holds the tabs under their tags, and adding a fresh
        // ImageFragment would put a second copy into fg_layout.
        Fragment restored=fm.findFragmentByTag("imageFragment");
        if(restored instanceof ImageFragment){
            // Recreated with restored tabs: reuse them and return to the image tab.
            imageFragment=(ImageFragment)restored;
            // Hides the other tabs so that only the image tab is visible, matching the state reset
            // below. Tabs that were never opened have no fragment and are skipped.
            hideIfAdded(ft,"videoFragment");
            hideIfAdded(ft,"locationFragment");
            ft.show(imageFragment).commit();
        }else{
            ft.add(R.id.fg_layout,imageFragment,"imageFragment").commit();
        }
        // On both paths the tab state is reset to tab 1 (image).
        switchMemu(1);
        mCurrentTag="imageFragment";
        mCurrentFragment=imageFragment;

        IntentFilter filter = new IntentFilter();
        filter.addAction(ResourceActivity.COMEBACK);
        filter.addAction(ResourceActivity.FINISH);
        // Registered once per initView and paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, filter);
    }

    /**
     * Adds a hide step only when a fragment with this tag exists, so callers may pass tags that
     * were never added.
     */
    private void hideIfAdded(FragmentTransaction transaction, String tag) {
        Fragment fragment=fm.findFragmentByTag(tag);
        if(fragment!=null){
            transaction.hide(fragment);
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // COMEBACK does the same as tapping ll1 and does nothing when the image tab is already
            // current.
            if (TextUtils.equals(intent.getAction(), ResourceActivity.COMEBACK)) {
                if(!TextUtils.equals(mCurrentTag,"imageFragment")){
                    switchFragment(mCurrentTag,"imageFragment",1);
                    switchMemu(1);
                    search.setVisibility(View.VISIBLE);
                }
            }else if(TextUtils.equals(intent.getAction(),ResourceActivity.FINISH)){
                ResourceActivity.this.finish();
            }
        }
    };

    @OnClick(R.id.ll1)
    void changeImage1() {
        if(!TextUtils.equals(mCurrentTag,"imageFragment")){
            switchFragment(mCurrentTag,"imageFragment",1);
            switchMemu(1);
            search.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.ll2)
    void changeImage2() {
        if(!TextUtils.equals(mCurrentTag,"videoFragment")){
            switchFragment(mCurrentTag,"videoFragment",2);
            switchMemu(2);
            search.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.ll3)
    void changeImage3() {
        if(!TextUtils.equals(mCurrentTag,"locationFragment")){
            switchFragment(mCurrentTag,"locationFragment",3);
            switchMemu(3);
            // The search button is hidden on the location tab because search() has no case for
            // "locationFragment".
            search.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.search)
    void search() {
        // Sends searchType 2 for the image tab and 3 for the video tab; no activity starts when
        // another tab is current.
        if(TextUtils.equals(mCurrentTag,"imageFragment")){
            Intent intent=new Intent(this,SearchImageActivity.class);
            intent.putExtra("searchType",2);
            startActivity(intent);
        }else if(TextUtils.equals(mCurrentTag,"videoFragment")){
            Intent intent=new Intent(this,SearchImageActivity.class);
            intent.putExtra("searchType",3);
            startActivity(intent);
        }
    }

    /**
     * Looks up the source and target by tag. If the target is missing, it builds one from position
     * (1 image, 2 video, 3 location) and adds it under toTag, so later lookups find it and it is
     * then only shown. For example, a first tap on ll2 hides the image tab and adds a new
     * VideoFragment as "videoFragment". A later tap finds that fragment and shows it.
     */
    public void switchFragment(String fromTag, String toTag, int position) {
        Fragment from = fm.findFragmentByTag(fromTag);
        Fragment to = fm.findFragmentByTag(toTag);
        // Nothing is done when the target is already the current fragment.
        if (mCurrentFragment != to) {
            if (to == null) {
                switch (position) {
                    case 1:
                        to = new ImageFragment();
                        break;

                    case 2:
                        to = new VideoFragment();
                        break;

                    case 3:
                        to = new LocationFragment();
                        break;
                }
            }

            FragmentTransaction transaction = fm.beginTransaction();
            if (!to.isAdded()) {
                // if no added
                transaction.hide(from)
                        .add(R.id.fg_layout, to,toTag)
                        .commit(); // 提交
            } else {
                // else show it
                transaction.hide(from).show(to).commitAllowingStateLoss();
            }

            mCurrentTag=toTag;
            mCurrentFragment=to;
        }
    }

    /**
     * Clears all three underlines and selected states, then marks only the given position; a
     * position outside 1–3 leaves none selected.
     */
    public void switchMemu(int position) {
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);

        image.setSelected(false);
        video.setSelected(false);
        local.setSelected(false);

        switch (position) {
            case 1:
                line1.setVisibility(View.VISIBLE);
                image.setSelected(true);
                break;

            case 2:
                line2.setVisibility(View.VISIBLE);
                video.setSelected(true);
                break;

            case 3:
                line3.setVisibility(View.VISIBLE);
                local.setSelected(true);
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // Undoes the registerReceiver call in initView before the base class tears down.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
