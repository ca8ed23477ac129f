/*
 * Game screen with four tabs (shoot, motion, developmental, other), each shown as a fragment in
 * R.id.fg_layout. initView adds the shoot fragment and marks the first tab. Each tab click calls
 * switchFragment to hide the current fragment and show or add the target, then switchMemu to move
 * the underline and selection. mCurrentTag and mCurrentFragment track the visible fragment and
 * must match the tags held by the fragment manager, because switchFragment looks fragments up by
 * tag. getParamsMap separately builds the signed parameters for a game praise request.
 */
package com.lorvovel.community.ui.game;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvovel.community.R;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.fragment.game.DevelopmentalFragment;
import com.lorvovel.community.fragment.game.MotionFragment;
import com.lorvovel.community.fragment.game.OtherFragment;
import com.lorvovel.community.fragment.game.ShootFragment;
import com.lorvovel.community.ui.base.BaseFragmentActivity;
import com.lorvovel.community.util.StringSortSignUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameActivity extends BaseFragmentActivity{

    /**
     * Codes for the selected tab, kept in mCurrSelect. SHOOT is the starting value, matching the
     * fragment added in initView.
     */
    public final static String SHOOT = "1";
    public final static String MOTION = "2";
    public final static String DEVELOPMENTAL = "3";
    public final static String OTHER = "4";
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.line2)
    View line2;
    @BindView(R.id.line3)
    View line3;
    @BindView(R.id.line4)
    View line4;
    @BindView(R.id.search)
    View search;
    @BindView(R.id.shoot)
    TextView shoot;
    @BindView(R.id.motion)
    TextView motion;
    @BindView(R.id.developmental)
    TextView developmental;
    @BindView(R.id.other)
    TextView other;
    /**
     * The shoot fragment is created up front for initView. Fragments for the other tabs are
     * created in switchFragment the first time their tag is missing from the manager.
     */
    ShootFragment shootFragment = new ShootFragment();
    MotionFragment motionFragment;
    DevelopmentalFragment developmentalFragment;
    OtherFragment otherFragment;
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment mCurrentFragment;
    String mCurrentTag;
    public String mCurrSelect = SHOOT;
    public GameActivity() {
        super(R.layout.activity_game);
    }
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        System.out.println("Bundle = "+outPersistentState);
    }
    @Override
    public void initView() {
        MobclickAgent.openActivityDurationTrack(false);
        // Records a "game" event each time this screen is created.
        MobclickAgent.onEvent(this, "game");
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        // The tag "shootFragment" must match mCurrentTag below and the tag checked in
        // changeImage1, because switchFragment finds fragments by these exact strings.
        ft.add(R.id.fg_layout,shootFragment,"shootFragment").commit();
        switchMemu(1);
        mCurrentTag = "shootFragment";
        mCurrentFragment = shootFragment;
    }
    @OnClick(R.id.ll1)
    void changeImage1(){
        // Clicking the tab that is already selected does nothing.
        if(!TextUtils.equals(mCurrentTag,"shootFragment")) {
            switchFragment(mCurrentTag,"shootFragment",1);
            switchMemu(1);
           mCurrSelect = SHOOT;
        }
    }
    @OnClick(R.id.ll2)
    void changeImage2(){
        if(!TextUtils.equals(mCurrentTag,"motionFragment")) {
            switchFragment(mCurrentTag,"motionFragment",2);
            switchMemu(2);
            mCurrSelect = MOTION;
        }
    }
    @OnClick(R.id.ll3)
    void changeImage3(){
        if(!TextUtils.equals(mCurrentTag,"developmentalFragment")) {
            switchFragment(mCurrentTag,"developmentalFragment",3);
            switchMemu(3);
            mCurrSelect = DEVELOPMENTAL;
        }
    }
    @OnClick(R.id.ll4)
    void changeImage4(){
        if(!TextUtils.equals(mCurrentTag,"otherFragment")) {
            switchFragment(mCurrentTag,"otherFragment",4);
            switchMemu(4);
            mCurrSelect = OTHER;
        }
    }

    @OnClick(R.id.search)
    void search(){
        Intent intent = new Intent(this,GameSearchActivity.class);
        intent.putExtra("source",1);
        startActivity(intent);
    }
    /**
     * from is the tag of the fragment to hide and to is the tag to show; position picks which
     * class to create when no fragment is tagged to yet. For example, switching to motion for the
     * first time finds nothing for "motionFragment", so a new MotionFragment is added under that
     * tag. The next time it is found and only shown.
     */
    public void switchFragment(String from,String to,int position){
        Fragment fmfrom = fm.findFragmentByTag(from);
        Fragment fmto = fm.findFragmentByTag(to);
        // Compares against the tracked fragment, so switching to the fragment already on screen
        // commits nothing.
        if(mCurrentFragment != fmto) {
            if (fmto == null) {
                switch (position) {
                    case 1:
                    {
                        fmto = new ShootFragment();
                    }
                        break;
                    case 2:
                    {
                        fmto = new MotionFragment();
                    }
                        break;
                    case 3:
                    {
                        fmto = new DevelopmentalFragment();
                    }
                        break;
                    case 4:
                    {
                        fmto = new OtherFragment();
                    }
                        break;
                }
            }
            FragmentTransaction ft = fm.beginTransaction();
            // A new fragment must be added with its tag so later lookups find it; one already
            // added is only shown.
            if(!fmto.isAdded()){
                        ft.hide(fmfrom).add(R.id.fg_layout,fmto,to).commit();
                 }else {
                        ft.hide(fmfrom).show(fmto).commitAllowingStateLoss();
                 }
            mCurrentTag = to;
            mCurrentFragment=fmto;
        }
    }
    /**
     * Clears all four underlines and labels, then marks only the tab at position 1 to 4. Any other
     * value leaves every tab unselected.
     */
    public void switchMemu(int position){
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        line4.setVisibility(View.INVISIBLE);
        shoot.setSelected(false);
        motion.setSelected(false);
        developmental.setSelected(false);
        other.setSelected(false);
        switch (position){
            case 1:
            {
                line1.setVisibility(View.VISIBLE);
                shoot.setSelected(true);
            }break;
            case 2:
            {
                line2.setVisibility(View.VISIBLE);
                motion.setSelected(true);
            }break;
            case 3:
            {
                line3.setVisibility(View.VISIBLE);
                developmental.setSelected(true);
            }break;
            case 4:
            {
                line4.setVisibility(View.VISIBLE);
                other.setSelected(true);
            }break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        //统计时长
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    //获取点赞请求的签名参数

    public static HashMap<String, String> getParamsMap(Apply priseApply, String temp) {
        // The signature covers act, the apply id and temp, passed in that order as a list to
        // StringSortSignUtil.sign. m is not part of the signed list. The same temp is sent as
        // timestamp next to signature.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("m", "gamelistanapi");
        paramsMap.put("act", "gamepraise");
        paramsMap.put("id", priseApply.getId());
        List<String> endsign = new ArrayList<>();
        endsign.add(paramsMap.get("act"));
        endsign.add(paramsMap.get("id"));
        endsign.add(temp);
        String logStr = StringSortSignUtil.sign(endsign);
        paramsMap.put("signature", logStr);
        paramsMap.put("timestamp", temp);
        return paramsMap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
