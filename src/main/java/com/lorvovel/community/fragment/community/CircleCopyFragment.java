/*
 * Hosts two child pages in R.id.fg_layout and swaps between them when either of two header areas
 * is tapped, keeping the matching label selected. initView adds a NewestFragment tagged
 * "mNewestFragment". The click handlers then call switchFragment, which looks pages up by tag,
 * adds a page the first time and afterwards only hides or shows it, with mCurrentTag and
 * mCurrentFragment tracking the page on screen. Separately, initData either asks for a timestamp
 * when online or reads the cached category list. onTaskResult chains the timestamp reply into a
 * category request whose JSON fills listTag and titles and is stored in preferences under
 * "CircleCat".
 */
package com.lorvovel.community.fragment.community;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvovel.community.R;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.fragment.BaseFragment;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.SharePreferenceUtil;
import com.lorvovel.community.widget.NetErrorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleCopyFragment extends BaseFragment implements NetErrorView.NetErrorViewLisenter {
    @BindView(R.id.stub_error)
    ViewStubCompat mStubError;
    @BindView(R.id.layout_first)
    LinearLayout mLayoutFirst;
    @BindView(R.id.layout_second)
    LinearLayout mLayoutSecond;
    @BindView(R.id.first_img)
    ImageView mFirstImg;
    @BindView(R.id.first_tv)
    TextView mFirstTv;
    @BindView(R.id.second_img)
    ImageView mSecondImg;
    @BindView(R.id.second_tv)
    TextView mSecondTv;
    @BindView(R.id.fg_layout)
    RelativeLayout mFgLayout;

    /**
     * fm is the child fragment manager set in initView, and every transaction in switchFragment
     * goes through it, so the pages are nested inside this fragment.
     */
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment mCurrentFragment;
    /**
     * Created together with this object, this is the page added in initView.
     */
    NewestFragment mNewestFragment = new NewestFragment();
    PopularFragment mPopularFragment;
    /**
     * Holds the tag of the page on screen, "mNewestFragment" or "mPopularFragment"; the click
     * handlers compare against it to ignore a tap on the page already shown.
     */
    String mCurrentTag;
    String[] titles;
    Fragment[] fragmentList;
    public static final String SHOOT = "1";
    public static final String MOTION = "2";
    /**
     * Holds "1" or "2", the same strings as SHOOT and MOTION, and is updated by the click handlers
     * to follow the selected header.
     */
    public String mCurrSelect = "1";
    /**
     * listTag and titles are rebuilt together on each parse, so titles[i] is the category of
     * listTag.get(i).
     */
    private List<CircleCat> listTag;
    NetErrorView netErrorView;

    public CircleCopyFragment() {
        super(R.layout.fragment_circle);
    }

    @Override
    protected void initView(View view) {
        fm = getChildFragmentManager();
        ft = fm.beginTransaction();
        // commit only schedules the add, so the page is attached later on the main thread; the tag
        // given here is what switchFragment looks up when the user returns to this page.
        ft.add(R.id.fg_layout, mNewestFragment, "mNewestFragment").commit();
        // Label 1 is selected to match the page just added, before any click handler has run.
        switchMemu(1);
        mCurrentTag = "mNewestFragment";
        mCurrentFragment = mNewestFragment;
    }

    /**
     * Marks one of the two labels as selected and clears the other; a position other than 1 or 2
     * leaves both as they are.
     */
    public void switchMemu(int position) {
        switch (position) {
            case 1:
                mFirstTv.setSelected(true);
                mSecondTv.setSelected(false);
                break;
            case 2:
                mSecondTv.setSelected(true);
                mFirstTv.setSelected(false);
                break;

            default:
                break;
        }
    }

    @OnClick(R.id.first_layout)
    void changeImage1() {
        if (!TextUtils.equals(mCurrentTag, "mNewestFragment")) {
            switchFragment(mCurrentTag, "mNewestFragment", 1);
            switchMemu(1);
            mCurrSelect = "1";
        }
    }

    @OnClick(R.id.second_layout)
    void changeImage2() {
        if (!TextUtils.equals(mCurrentTag, "mPopularFragment")) {
            switchFragment(mCurrentTag, "mPopularFragment", 2);
            switchMemu(2);
            mCurrSelect = "2";
        }
    }

    /**
     * First switch to the second page: fromTag finds the page added in initView,
     * "mPopularFragment" finds nothing, so case 2 creates a PopularFragment, which is not yet
     * added, and the transaction hides the first page and adds the new one under that tag. Going
     * back, both tags resolve, the first page is already added and is only shown again. The value
     * of i matters only when toTag has no fragment yet.
     */
    public void switchFragment(String fromTag, String toTag, int i) {
        Fragment from = fm.findFragmentByTag(fromTag);
        Fragment to = fm.findFragmentByTag(toTag);
        // When the lookup returns null this test still passes, because mCurrentFragment is set to
        // a page in initView.
        if (mCurrentFragment != to) {
            if (to == null) {
                switch (i) {
                    case 1:
                        to = new NewestFragment();
                        break;
                    case 2:
                        to = new PopularFragment();
                        break;
                }
            }
            FragmentTransaction transaction = fm.beginTransaction();
            // Adding under toTag lets later lookups find this page, so later switches take the
            // show branch instead of adding it again.
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.fg_layout, to, toTag).commit();
            } else {
                // commitAllowingStateLoss does not throw when called after the host state is
                // saved, unlike the plain commit on the add branch.
                transaction.hide(from).show(to).commitAllowingStateLoss();
            }
            // Both fields describe the page this transaction will show, even though the
            // transaction itself runs later.
            mCurrentTag = toTag;
            mCurrentFragment = to;
        }
    }

    /**
     * Online, getTime is passed 1, the request code onTaskResult handles as the timestamp reply.
     * Offline, a cached list is parsed by initIndex; with no cache, the error stub is shown, this
     * fragment becomes its refresh listener and the "net_error" flag is saved.
     */
    public void initData() {
        if (NetWorkUtil.isNetworkConnected(getContext())) {
            getTime(1);
        } else {
            String str = SharePreferenceUtil.getString(getContext(), "CircleCat", "");
            if (str.isEmpty()) {
                // inflate replaces the stub with its layout and can succeed only once, because the
                // stub leaves the view tree.
                netErrorView = (NetErrorView) mStubError.inflate();
                mStubError.setVisibility(View.VISIBLE);
                netErrorView.setNetErrorViewLisenter(this);
                SPUtil.saveboolean("net_error", true);
            } else {
                initIndex();
            }
        }
    }

    /**
     * optInt gives 0 when "ret" is missing, so such a cache still passes. A missing "data" array
     * throws before listTag is replaced, while a bad element stops the loop with listTag partly
     * filled and titles unchanged.
     */
    public void initIndex() {
        String str = SharePreferenceUtil.getString(getContext(), "CircleCat", "");
        if (!str.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                if (jsonObject.optInt("ret") == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    listTag = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        // Missing fields fall back to 0 for id and an empty string for the text
                        // fields.
                        int id = jo.optInt("id");
                        String category = jo.optString("category");
                        String icon = jo.optString("icon");
                        String disType = jo.optString("discuss_type");
                        String selectIcon = jo.optString("selected_icon");
                        CircleCat circleCat = new CircleCat(id, category, icon, disType, selectIcon);
                        listTag.add(circleCat);
                    }
                    titles = new String[listTag.size()];
                    for (int i = 0; i < listTag.size(); i++) {
                        titles[i] = listTag.get(i).getCategroy();
                    }
                    initTab();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void initTab() {

    }

    /**
     * Each page gets a Bundle with its id, title and CircleCat, so CircleCat has to be Parcelable
     * for putParcelable to accept it.
     */
    public void initFragment() {
        fragmentList = new Fragment[titles.length];
        for (int i = 0; i < titles.length; i++) {
            switch (i) {
                case 0:
                    fragmentList[i] = new NewestFragment();
                    break;
                case 1:
                    fragmentList[i] = new PopularFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putString("id", listTag.get(i).getId());
            bundle.putString("title", titles[i]);
            bundle.putParcelable("CircleCat",listTag.get(i));
            fragmentList[i].setArguments(bundle);
        }
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        // Any result hides the error view if it was inflated, so a reply after an offline start
        // clears the error.
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        if (1 == result.getRequestCode()) {
            String requestResult = result.getResult();
            BaseModel<TimesTamp> baseModel = JsonUtil.fromJson(requestResult, TimesTamp.class);
            // TextUtils.equals is false for a null status, so only an exact "1" goes on to request
            // 2 for the category list.
            if (TextUtils.equals(baseModel.getStatus(), "1")) {
                postProcess(2, "api/community/discusscat", null, true);
            }
        } else if (2 == result.getRequestCode()) {
            String requestResult = result.getResult();
            try {
                JSONObject jsonObject = new JSONObject(requestResult);
                // The cache write runs after this check rather than inside it, so any reply that
                // parses as a JSON object is stored, whatever its ret.
                if (jsonObject.optInt("ret") == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    listTag = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        int id = jo.optInt("id");
                        String category = jo.optString("category");
                        String icon = jo.optString("icon");
                        String disType = jo.optString("discuss_type");
                        String selectIcon = jo.optString("selected_icon");
                        CircleCat circleCat = new CircleCat(id, category, icon, disType, selectIcon);
                        listTag.add(circleCat);
                    }
                    titles = new String[listTag.size()];
                    for (int i = 0; i < listTag.size(); i++) {
                        titles[i] = listTag.get(i).getCategroy();
                    }
                    initTab();
                }
                //写入缓存
                SharePreferenceUtil.putString(getContext(), "CircleCat", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void netErrorViewRefresh() {

    }
}
