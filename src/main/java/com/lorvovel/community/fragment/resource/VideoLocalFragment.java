/*
 * Shows a screen with two tabs inside the fg_layout container: a list of online videos and a grid
 * of local files. Each tab is a child fragment registered under the tag "videoFragment" or
 * "locationFragment". Switching tabs hides the current child and either shows or adds the other
 * one, while mCurrentTag and mCurrentFragment record which tab is visible. switchMemu keeps the
 * tab indicators in step with that state. The search button depends on the visible tab: on the
 * video tab it opens the search screen, and on the local tab it asks for storage permission and
 * opens the system file picker. A picked file is played through onActivityResult.
 */
package com.lorvovel.community.fragment.resource;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvovel.community.R;
import com.lorvovel.community.fragment.BaseFragment;
import com.lorvovel.community.fragment.resource.location.LocationFragment;
import com.lorvovel.community.fragment.resource.video.VideoFragment;
import com.lorvovel.community.ui.MainActivity;
import com.lorvovel.community.ui.play.bdplayer.MD360Player2Activity;
import com.lorvovel.community.ui.resource.SearchImageActivity;
import com.lorvovel.community.util.ContentUriUtil;
import com.lorvovel.community.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class VideoLocalFragment extends BaseFragment {
    @BindView(R.id.line2)
    View line2;
    @BindView(R.id.line3)
    View line3;
    @BindView(R.id.local)
    TextView local;
    @BindView(R.id.video)
    TextView video;
    @BindView(R.id.search)
    ImageView search;
    /**
     * ft is the transaction used only once, in initView; later switches in switchFragment begin
     * their own transaction.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * mCurrentFragment and mCurrentTag are set together. The tag drives the click guards and the
     * search behaviour.
     */
    Fragment mCurrentFragment;
    String mCurrentTag;
    /**
     * Created here at construction, but initView replaces it with the instance the child manager
     * already holds, if there is one.
     */
    VideoFragment videoFragment=new VideoFragment();
    /**
     * Stays null until the local tab is first opened or a tagged instance is restored, which is
     * why search checks it for null.
     */
    LocationFragment locationFragment;
    @BindView(R.id.ll2)
    View ll2;
    @BindView(R.id.ll3)
    View ll3;
    public VideoLocalFragment() {
        super(R.layout.fragment_resource);
    }

    @Override
    protected void initView(View view) {
        MobclickAgent.onEvent(getContext(),"resource");
        fm=getChildFragmentManager();
        ft=fm.beginTransaction();
        // After the fragment is recreated, the child manager may already hold the tagged children.
        // Reusing them avoids adding a second copy. On restore, the local tab is hidden and the
        // video tab is shown, so the screen starts on the video tab either way.
        Fragment restoredVideo=fm.findFragmentByTag("videoFragment");
        if (restoredVideo instanceof VideoFragment){
            videoFragment=(VideoFragment)restoredVideo;
            Fragment restoredLocation=fm.findFragmentByTag("locationFragment");
            if (restoredLocation instanceof LocationFragment){
                locationFragment=(LocationFragment)restoredLocation;
                ft.hide(restoredLocation);
            }
            ft.show(videoFragment).commit();
        }else{
            ft.add(R.id.fg_layout,videoFragment, "videoFragment").commit();
        }
        // Resets the indicators and the tracked state to the video tab, which is the child just
        // shown or added.
        switchMemu(1);
        mCurrentTag="videoFragment";
        mCurrentFragment=videoFragment;
    }
    @OnClick(R.id.ll2)
    void changeImage2(){
        // Clicking the tab that is already active does nothing, so the same fragment is never
        // switched to itself.
        if (!TextUtils.equals(mCurrentTag,"videoFragment")){
            switchFragment(mCurrentTag, "videoFragment",1);
            switchMemu(1);
            // The search icon is swapped so that it matches what the search button does on this
            // tab.
            search.setImageResource(R.mipmap.search);
        }
    }
    @OnClick(R.id.ll3)
    void changeImage3(){
        if (!TextUtils.equals(mCurrentTag,"locationFragment")){
            switchFragment(mCurrentTag, "locationFragment",2);
            switchMemu(2);
            search.setImageResource(R.mipmap.local_file);
        }
    }
    @OnClick(R.id.back)
    void back(){
        ((MainActivity)(getActivity())).goRecommentFragment();
    }
    @OnClick(R.id.search)
    void search(){

        // On the video tab the search screen opens with searchType 3, and no permission is
        // requested.
        if (TextUtils.equals(mCurrentTag,"videoFragment")){
            Intent intent=new Intent(getContext(), SearchImageActivity.class);
            intent.putExtra("searchType",3);
            startActivity(intent);
        }else if(TextUtils.equals(mCurrentTag,"locationFragment")){
            requestPermission(1, Manifest.permission.WRITE_EXTERNAL_STORAGE, new Runnable() {
                @Override
                public void run() {

                    // The local list is loaded first if it is empty, and only after write
                    // permission is granted.
                    if(locationFragment!=null){
                        if (!locationFragment.hasData()){
                            locationFragment.getData();
                        }
                    }
                    // Any openable file can be picked. Request code 1 here matches the case
                    // handled in onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");//设置类型
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, 1);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    ToastUtil.toastShortShow(getContext(), R.string.no_write_permissions);
                }
            });

        }
    }
    /**
     * Both children are looked up by tag. A missing target is created according to position: 1
     * makes a VideoFragment, and 2 makes a LocationFragment that is also kept in locationFragment.
     * A new child is added under toTag so that later lookups find it, and an existing one is
     * shown. The fragment under fromTag is hidden in both cases.
     */
    public void switchFragment(String fromTag, String toTag,int position) {

       Fragment from=fm.findFragmentByTag(fromTag);
       Fragment to=fm.findFragmentByTag(toTag);
        // Compares the target against the tracked current fragment, so switching to the visible
        // child has no effect.
        if (mCurrentFragment != to) {
            if (to == null) {
                switch (position){
                    case 1:
                        to=new VideoFragment();
                        break;
                    case 2:
                        locationFragment=new LocationFragment();
                        to=locationFragment;
                        break;
                }

            }

            FragmentTransaction transaction = fm.beginTransaction();
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.fg_layout, to, toTag).commit();
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss();
            }

            mCurrentTag=toTag;
            mCurrentFragment = to;
        }
    }
    /**
     * Clears both indicators and then marks one. Any position other than 1 or 2 leaves neither tab
     * selected.
     */
    public void switchMemu(int position){
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        video.setSelected(false);
        local.setSelected(false);
        switch (position){
            case 1:
                line2.setVisibility(View.VISIBLE);
                video.setSelected(true);
                break;
            case 2:
                line3.setVisibility(View.VISIBLE);
                local.setSelected(true);
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled picker does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Uri selectedVideo = data.getData();
                    // The picked content Uri is turned into a file path. An empty path shows a
                    // toast asking the user to pick a video file.
                    String path= ContentUriUtil.getPath(getContext(),selectedVideo);
                    if (!TextUtils.isEmpty(path)){
                        String title="";
                        // The title is the text after the last '/'. For example,
                        // "/sdcard/Movies/clip.mp4" gives "clip.mp4". A path with no slash keeps
                        // an empty title.
                        if (path.contains("/")){
                            title=path.substring(path.lastIndexOf("/")+1);
                        }
                        // The path is passed both as a Uri and as a string, with false and an
                        // empty string in the slots where VideoFragment passes true and the
                        // resource id.
                        MD360Player2Activity.startVideo(getContext(),Uri.parse(path),path,title,false,"");
                    }else{
                        Toast.makeText(getContext(),R.string.please_select_video_file,Toast.LENGTH_LONG).show();
                    }

                    break;
            }
        }
    }

}
