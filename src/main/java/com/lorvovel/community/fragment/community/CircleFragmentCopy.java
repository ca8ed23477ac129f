/*
 * Shows discussion categories as a tab strip over a ViewPager, with one page per category. When
 * the network is up, initView starts a timestamp request; a reply with status "1" starts the
 * category request. A category reply with ret 0 is parsed into listTag and titles, builds the tabs
 * and pages, and is stored in preferences. Offline, the same steps run from that stored JSON, or
 * the error stub is shown when nothing is stored. listTag and titles must be filled before initTab
 * runs, because initFragment and the adapter index into both.
 */
package com.lorvovel.community.fragment.community;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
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

public class CircleFragmentCopy extends BaseFragment implements NetErrorView.NetErrorViewLisenter {

    /**
     * Categories in the order of the response's "data" array; entry i belongs to titles[i] and
     * fragmentList[i].
     */
    private List<CircleCat> listTag;

    @BindView(R.id.viewpager)
    ViewPager mViewpager;

    @BindView(R.id.stub_error)
    ViewStubCompat mStubError;

    @BindView(R.id.tab_layout)
    CommonTabLayout mTabLayout;

    /**
     * Built by initFragment with one page per title; the adapter hands out these same instances.
     */
    Fragment[] fragmentList;

    NetErrorView netErrorView;

    /**
     * Category names taken from listTag, in the same order.
     */
    String[] titles;

    /**
     * Entry i here and entry i of mIconSelectIds are the two states of the same tab icon.
     */
    private int[] mIconUnselectIds = {
            R.drawable.hot_circle,R.drawable.news_circle};
    private int[] mIconSelectIds = {
            R.drawable.hot_circle_select, R.drawable.news_circle_select};
    /**
     * Filled by initTab and passed to the tab layout in linkTabsAndPager.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    public CircleFragmentCopy() {
        super(R.layout.fragment_circle_copy);
    }

    @Override
    protected void initView(View view) {
        initData();
    }

    public void initData() {
        // Online, categories come from the request chain in onTaskResult; offline, only the cache
        // can supply them.
        if (NetWorkUtil.isNetworkConnected(getContext())) {
            // onTaskResult handles request code 1 as the timestamp reply.
            getTime(1);
        } else {
            // The empty default means no category response with ret 0 has been stored yet.
            String str = SharePreferenceUtil.getString(getContext(), "CircleCat", "");
            if (str.isEmpty()) {
                // The error view appears only when there is neither a network nor a cached
                // category list; this fragment becomes its refresh listener.
                netErrorView = (NetErrorView) mStubError.inflate();
                mStubError.setVisibility(View.VISIBLE);
                netErrorView.setNetErrorViewLisenter(this);
                SPUtil.saveboolean("net_error", true);
            } else {
                // The cache is known to be non-empty here, so initIndex rebuilds the tabs from it.
                initIndex();
            }

        }

    }

    public void initTab() {

        // Must run before the adapter is set, because MyPagerAdapter reads fragmentList for its
        // count and pages.
        initFragment();

        // The icon arrays have two entries each, so tabs past the second reuse them in turn.
        for (int i = 0; i < titles.length; i++) {
            mTabEntities.add(new TabEntity(titles[i], mIconSelectIds[i % mIconSelectIds.length], mIconUnselectIds[i % mIconUnselectIds.length]));
        }


        // The child fragment manager is used because the pages are nested inside this fragment.
        mViewpager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        linkTabsAndPager();
    }

    /**
     * Position 1 gets PopularFragment and every other position NewestFragment; each shows the
     * discussions of its own category.
     */
    public void initFragment() {
        // titles was built from listTag, so both have the same length and listTag.get(i) stays in
        // range.
        fragmentList = new Fragment[titles.length];
        for (int i = 0; i < titles.length; i++) {
            switch (i) {
                case 0:
                    fragmentList[i] = new NewestFragment();
                    break;
                case 1:
                    fragmentList[i] = new PopularFragment();
                    break;
                default:
                    fragmentList[i] = new NewestFragment();
                    break;
            }
            // Each page receives its category's id, title and the category object.
            Bundle argument = new Bundle();
            argument.putString("id", listTag.get(i).getId());
            argument.putString("title", titles[i]);
            argument.putParcelable("CircleCat", listTag.get(i));

            fragmentList[i].setArguments(argument);
        }

    }

    //适配器
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // One page per category, so a response with an empty "data" array gives an empty
            // pager.
            return fragmentList.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList[position];
        }

    }

    //时间戳
    @Override
    public void onTaskResult(ResultData resultData) {
        super.onTaskResult(resultData);
        // Any result that arrives hides an error view that was inflated earlier.
        if (null != netErrorView) {
            netErrorView.setVisibility(View.GONE);
        }
        if (1 == resultData.getRequestCode()) {
            String str = resultData.getResult();
            BaseModel<TimesTamp> bm = JsonUtil.fromJson(str, TimesTamp.class);
            // Categories are only requested after a timestamp reply with status "1"; with any
            // other status the pager stays empty.
            if (TextUtils.equals(bm.getStatus(), "1")) {
                String url = "api/community/discusscat";
                // Request code 2 routes the reply to the category branch below.
                postProcess(2, url, null, true);
            }

        } else if (2 == resultData.getRequestCode()) {
            try {
                JSONObject jsonObject = new JSONObject(resultData.getResult());
                // optInt returns 0 when "ret" is missing, so such a reply is accepted; a missing
                // "data" array then throws, and the catch below handles it.
                int code = jsonObject.optInt("ret");
                if (code == 0) {

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    listTag = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);

                        // Missing fields come back as 0 or an empty string rather than failing.
                        int Id = o.optInt("id");
                        String Categroy = o.optString("category");
                        String Icon = o.optString("icon");
                        String DiscussType = o.optString("discuss_type");
                        String SelectedIcon = o.optString("selected_icon");
                        CircleCat title = new CircleCat(Id, Categroy, Icon, DiscussType, SelectedIcon);
                        listTag.add(title);
                    }
                    titles = new String[listTag.size()];
                    for (int i = 0; i < listTag.size(); i++) {
                        String getCategroy = listTag.get(i).getCategroy();
                        titles[i] = getCategroy;
                    }
                    initTab();
                    // Only a response with ret 0 is cached, so a failed request keeps the last
                    // usable categories for offline use.
                    SharePreferenceUtil.putString(getContext(), "CircleCat", jsonObject.toString());
                }

            } catch (JSONException e) {
                // A parse failure is only logged: no tabs are built and the cached copy is left
                // unchanged.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void netErrorViewRefresh() {

    }


    private void linkTabsAndPager() {

        // Tab data is set first so the strip has the same number of entries as the pager has
        // pages.
        mTabLayout.setTabData(mTabEntities);
        // 切换
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tapping a tab moves the pager to the same index.
                mViewpager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
// ViewPager事件
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping updates the tab, so the two listeners keep tab and page in step in both
                // directions.
                mTabLayout.setCurrentTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Opens on the first category.
        mViewpager.setCurrentItem(0);
    }

    //    缓存
    public void initIndex() {
        // Reads the same key and JSON format that onTaskResult writes after a successful category
        // reply.
        String str = SharePreferenceUtil.getString(getContext(), "CircleCat", "");

        if (str.isEmpty()) {

        } else {
            try {
                JSONObject jsonObject = new JSONObject(str);
                int code = jsonObject.optInt("ret");
                // Same parsing as the network branch, but the result is not written back to the
                // cache.
                if (code == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    listTag = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);

                        int Id = o.optInt("id");
                        String Categroy = o.optString("category");
                        String Icon = o.optString("icon");
                        String DiscussType = o.optString("discuss_type");
                        String SelectedIcon = o.optString("selected_icon");
                        CircleCat title = new CircleCat(Id, Categroy, Icon, DiscussType, SelectedIcon);
                        listTag.add(title);
                    }
                    titles = new String[listTag.size()];
                    for (int i = 0; i < listTag.size(); i++) {
                        String getCategroy = listTag.get(i).getCategroy();
                        titles[i] = getCategroy;
                    }
                    initTab();
                }


            } catch (JSONException e) {
                // A corrupt cached string is only logged, leaving the screen without tabs.
                e.printStackTrace();
            }
        }
    }

}
