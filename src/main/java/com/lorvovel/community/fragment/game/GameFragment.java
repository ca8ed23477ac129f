/*
 * Hosts the four game-category tabs and swaps one child fragment per tab inside R.id.fg_layout.
 * Each tab is a string tag ("shootFragment" through "otherFragment") paired with a position from 1
 * to 4. Click handlers pass both to switchFragment, which hides the current child and adds or
 * shows the target, and to switchMemu, which moves the underline and selected state. mCurrentTag
 * and mCurrentFragment record the visible child and must stay in step with the child fragment
 * manager. A static helper also builds signed praise request parameters.
 */
package com.lorvovel.community.fragment.game;

import android.content.Intent;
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
import com.lorvovel.community.fragment.BaseFragment;
import com.lorvovel.community.ui.MainActivity;
import com.lorvovel.community.ui.game.GameSearchActivity;
import com.lorvovel.community.util.StringSortSignUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 游戏fragment
 */

public class GameFragment extends BaseFragment {

    /**
     * 射击游戏
     */
    public static final String SHOOT = "1";

    /**
     * 体育游戏
     */
    public static final String MOTION = "2";

    /**
     * 益智游戏
     */
    public static final String DEVELOPMENTAL = "3";

    /**
     * 其他
     */
    public static final String OTHER = "4";

    /**
     * Created eagerly so a fresh start can add it at once; it is replaced by the restored instance
     * when the child manager already holds one under "shootFragment".
     */
    ShootFragment shootFragment = new ShootFragment();

    MotionFragment motionFragment;

    DevelopmentalFragment developmentalFragment;

    OtherFragment otherFragment;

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

    FragmentManager fm;

    FragmentTransaction ft;

    /**
     * switchFragment compares this by identity, so it must be the exact instance the manager holds
     * under mCurrentTag.
     */
    Fragment mCurrentFragment;

    String mCurrentTag;

    /**
     * Public selection code, one of SHOOT to OTHER; it starts at SHOOT and is updated by each tab
     * click and by restoration, but switchFragment itself never sets it.
     */
    public String mCurrSelect = SHOOT;

    public GameFragment() {
        super(R.layout.activity_game);
    }

    @Override
    protected void initView(View view) {
        // Turns off Umeng's automatic per-activity timing; onResume and onPause below report to
        // MobclickAgent instead.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.onEvent(getContext(), "game");
        // The child manager nests the tab fragments in this fragment, so they are saved and
        // restored with it.
        fm = getChildFragmentManager();
        Fragment restored = fm.findFragmentByTag("shootFragment");
        if (restored != null) {
            // Children were restored by the child manager; track the one that is visible.
            shootFragment = (ShootFragment) restored;
            // Defaults to the shooting tab, then the loop below overrides it with the first tag
            // whose fragment is present and not hidden.
            switchMemu(1);
            mCurrSelect = SHOOT;
            mCurrentTag = "shootFragment";
            mCurrentFragment = restored;
            String[] tags = {"shootFragment", "motionFragment", "developmentalFragment", "otherFragment"};
            String[] selects = {SHOOT, MOTION, DEVELOPMENTAL, OTHER};
            // Tag order matches positions, so index i maps to switchMemu(i + 1); for example, a
            // visible "developmentalFragment" at i = 2 selects tab 3 and DEVELOPMENTAL.
            for (int i = 0; i < tags.length; i++) {
                Fragment f = fm.findFragmentByTag(tags[i]);
                if (f != null && !f.isHidden()) {
                    switchMemu(i + 1);
                    mCurrSelect = selects[i];
                    mCurrentTag = tags[i];
                    mCurrentFragment = f;
                    break;
                }
            }
            // Returning here skips the add below, which would otherwise put a second shooting
            // fragment beside the restored one.
            return;
        }
        ft = fm.beginTransaction();
        // This tag is what findFragmentByTag uses later, both in switchFragment and on
        // restoration.
        ft.add(R.id.fg_layout, shootFragment, "shootFragment").commit();
        switchMemu(1);
        mCurrentTag = "shootFragment";
        mCurrentFragment = shootFragment;
    }

    @OnClick(R.id.ll1)
    void changeImage1() {
        // Clicking the tab that is already shown does nothing, so no transaction is started.
        if (!TextUtils.equals(mCurrentTag, "shootFragment")) {
            switchFragment(mCurrentTag, "shootFragment", 1);
            switchMemu(1);
            mCurrSelect = SHOOT;
        }
    }


    @OnClick(R.id.ll2)
    void changeImage2() {
        if (!TextUtils.equals(mCurrentTag, "motionFragment")) {
            switchFragment(mCurrentTag, "motionFragment", 2);
            switchMemu(2);
            mCurrSelect = MOTION;
        }
    }

    @OnClick(R.id.ll3)
    void changeImage3() {
        if (!TextUtils.equals(mCurrentTag, "developmentalFragment")) {
            switchFragment(mCurrentTag, "developmentalFragment", 3);
            switchMemu(3);
            mCurrSelect = DEVELOPMENTAL;
        }
    }

    @OnClick(R.id.ll4)
    void changeImage4() {
        if (!TextUtils.equals(mCurrentTag, "otherFragment")) {
            switchFragment(mCurrentTag, "otherFragment", 4);
            switchMemu(4);
            mCurrSelect = OTHER;
        }
    }

    /**
     * Assumes the hosting activity is MainActivity; the cast fails otherwise.
     */
    @OnClick(R.id.back)
    void back(){
        ((MainActivity) getActivity()).goRecommentFragment();
    }

    @OnClick(R.id.search)
    void search() {
        Intent intent = new Intent(getContext(), GameSearchActivity.class);
        // Tells the search screen it was opened from here through the extra "source" = 1.
        intent.putExtra("source", 1);
        startActivity(intent);
    }

    /**
     * Every call here passes mCurrentTag as fromTag, which is hidden in both branches; position
     * picks the class to create when toTag is not found.
     */
    public void switchFragment(String fromTag, String toTag, int position) {
        //从fragment容器中通过tag找到from,to所对应的Fragment
        Fragment from = fm.findFragmentByTag(fromTag);
        Fragment to = fm.findFragmentByTag(toTag);
        // Compares instances, not tags, so nothing changes when the target is already current.
        if (mCurrentFragment != to) {
            // A missing target is built from position (1 shoot, 2 motion, 3 developmental, 4
            // other), the same pairing the click handlers use.
            if (to == null) {
                switch (position) {
                    case 1:
                        to = new ShootFragment();
                        break;
                    case 2:
                        to = new MotionFragment();
                        break;
                    case 3:
                        to = new DevelopmentalFragment();
                        break;
                    case 4:
                        to = new OtherFragment();
                        break;
                }
            }
            FragmentTransaction transaction = fm.beginTransaction();
            if (!to.isAdded()) {    // 先判断是否被add过
                transaction.hide(from).add(R.id.fg_layout, to, toTag).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                // commitAllowingStateLoss lets this hide/show go through even after the host has
                // saved its state, where plain commit would throw.
                transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
            // Recorded so the next click compares against the new tab.
            mCurrentTag = toTag;
            mCurrentFragment = to;
        }
    }

    /**
     * Clears all four underlines and selections first, so exactly one tab looks active for
     * positions 1 to 4 and none for any other value; for example, switchMemu(2) shows line2 and
     * selects motion.
     */
    public void switchMemu(int position) {
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        line4.setVisibility(View.INVISIBLE);
        shoot.setSelected(false);
        motion.setSelected(false);
        developmental.setSelected(false);
        other.setSelected(false);
        switch (position) {
            case 1:
                line1.setVisibility(View.VISIBLE);
                shoot.setSelected(true);
                break;
            case 2:
                line2.setVisibility(View.VISIBLE);
                motion.setSelected(true);
                break;
            case 3:
                line3.setVisibility(View.VISIBLE);
                developmental.setSelected(true);
                break;
            case 4:
                line4.setVisibility(View.VISIBLE);
                other.setSelected(true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the form for a praise (+1) on priseApply. The signature covers act, id and temp in
     * that order, and temp is then also sent as timestamp. m is not in the signed list, and
     * reordering the list changes the signature.
     */
    public static HashMap<String, String> getParamsMap(Apply priseApply, String temp) {
        HashMap<String, String> map = new HashMap<>();
        map.put("m", "gamelistanapi");
        map.put("act", "gamepraise");           //赞（+1）
        map.put("id", priseApply.getId());
        //sign加密
        List<String> signParam = new ArrayList<>();
        signParam.add(map.get("act"));
        signParam.add(map.get("id"));
        signParam.add(temp);
        String logStr = StringSortSignUtil.sign(signParam);
        map.put("signature", logStr);
        map.put("timestamp", temp);
        return map;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause to report this screen's session to Umeng.
        MobclickAgent.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getContext());
    }
}
