/*
 * Shows the circle categories as swipeable tabs: each category from the server or from the
 * "CircleCat" cache becomes one page in a ViewPager, labelled by a SlidingTabLayout. initView
 * starts initData. Online, initData requests a timestamp; offline, it builds the tabs from the
 * cache or shows the error stub. onTaskResult turns a status "1" timestamp reply into a category
 * request. A ret 0 category reply fills listTag and titles, builds the pages through initTab and
 * refreshes the cache.
 */
package com.lorvovel.community.fragment.community;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.fragment.BaseFragment;
import com.lorvovel.community.fragment.video.PagerFragmentAdapter;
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

public class CircleFragment extends BaseFragment implements NetErrorView.NetErrorViewLisenter{
    @BindView(R.id.stub_error)
    ViewStubCompat mStubError;
    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;

    /**
     * titles and fragmentList line up with listTag by index, so page i shows category i.
     */
    String[] titles;
    Fragment[] fragmentList;

    NetErrorView netErrorView;
    private List<CircleCat> listTag;

    public CircleFragment() {
        super(R.layout.fragment_circle);
    }

    @Override
    protected void initView(View view) {
        // Loading starts as soon as the view is set up.
        initData();
    }

    public  void initData(){
        if(NetWorkUtil.isNetworkConnected(getContext())){
            // 1 is the request code onTaskResult reads as the timestamp reply.
            getTime(1);
        }else {
            String str = SharePreferenceUtil.getString(getContext(), "CircleCat", "");
            if (str.isEmpty()) {
                // The stub can be inflated only once, since it leaves the view tree when replaced;
                // this fragment then listens for refresh and the "net_error" flag is stored.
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
     * Parses the cached reply the same way onTaskResult parses a fresh one. A cache without "ret"
     * passes because optInt gives 0, while a missing "data" array throws JSONException and no tabs
     * are built.
     */
    public void initIndex(){
        String str = SharePreferenceUtil.getString(getContext(), "CircleCat", "");
        if (!str.isEmpty()){
            try {
                JSONObject jsonObject = new JSONObject(str);
                if (jsonObject.optInt("ret") == 0){
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    listTag = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        // Missing fields default to 0 or the empty string rather than failing.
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

    /**
     * initFragment must run first because the adapter is handed fragmentList; pages go through the
     * child fragment manager, so they are nested in this fragment.
     */
    public void initTab(){
        initFragment();
        FragmentPagerAdapter fragmentPagerAdapter = new PagerFragmentAdapter(getChildFragmentManager(),fragmentList);
        mViewpager.setAdapter(fragmentPagerAdapter);
        mTabLayout.setViewPager(mViewpager);
    }

    public void initFragment(){
        // One page per title. Index 1 is PopularFragment and every other index NewestFragment.
        // Each page gets its id, title and CircleCat as arguments.
        fragmentList = new Fragment[titles.length];
        // With three categories the pages are NewestFragment, PopularFragment, NewestFragment,
        // told apart only by their arguments.
        for (int i = 0; i< titles.length ;i++){
            switch (i){
                case 0:
                    fragmentList[i] = new NewestFragment();
                    break;
                case 1:
                    fragmentList[i] = new PopularFragment();
                    break;
                default:
                    fragmentList[i] = new NewestFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putString("id",listTag.get(i).getId());
            bundle.putString("title",titles[i]);
            bundle.putParcelable("CircleCat",listTag.get(i));
            fragmentList[i].setArguments(bundle);
        }
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        // Any result hides the error view if it was inflated, so a reply after an offline start
        // clears the error.
        if (netErrorView != null){
            netErrorView.setVisibility(View.GONE);
        }
        if (1 == result.getRequestCode()) {
            String requestResult = result.getResult();
            BaseModel<TimesTamp> baseModel = JsonUtil.fromJson(requestResult, TimesTamp.class);
            // TextUtils.equals is false for a null status, so only an exact "1" moves on to
            // request 2 at "api/community/discusscat".
            if(TextUtils.equals(baseModel.getStatus(), "1")){
                postProcess(2, "api/community/discusscat", null,true);
            }
        }  else if (2 == result.getRequestCode()) {
            String requestResult = result.getResult();
            try {
                JSONObject jsonObject = new JSONObject(requestResult);
                // Only a response with ret 0 is cached, so a good cache is kept otherwise.
                if (jsonObject.optInt("ret") == 0){
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // A bad element throws mid-loop, leaving listTag partly filled while titles,
                    // the pages and the cache keep their earlier values.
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
                    // Each successful reply builds new pages and sets a new adapter on the pager.
                    initTab();
                    //写入缓存
                    SharePreferenceUtil.putString(getContext(),"CircleCat",jsonObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void netErrorViewRefresh() {

    }
}
