/*
 * Builds a tabbed community screen whose tab titles come from a category list, taken from the
 * server when online or from a SharedPreferences cache when offline. Online, getTime(1) is called.
 * A request-code-1 result whose TimesTamp status is "1" triggers request code 2 for
 * api/community/cat. That response is parsed into CategoryBean entries, turned into titles, tabs
 * and pages, and cached. An error view from a ViewStub is shown when there is neither a network
 * connection nor a cache, or when the category response fails to parse.
 */
package com.lorvovel.community.fragment.community;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.lorvovel.community.fragment.video.CategoryBean;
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

public class CommunityFragment extends BaseFragment implements NetErrorView.NetErrorViewLisenter{
    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;
    String[] titles;
    Fragment[] fragmentList;
    private List<CategoryBean> listTag;
    @BindView(R.id.stub_error)
    ViewStubCompat mStubError;
    NetErrorView errorView;


    public CommunityFragment(){
        super(R.layout.fragment_community);
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When online, the cache is not read up front, and tabs appear only after the category
        // response arrives.
        if (NetWorkUtil.isNetworkConnected(getContext())) {
            getTime(1);
        } else {
            if (SharePreferenceUtil.getString(getContext(), "CommunityFragment", "").isEmpty()) {
                // The stub is inflated here, or when a category response fails to parse; otherwise
                // errorView stays null.
                errorView = (NetErrorView) mStubError.inflate();
                mStubError.setVisibility(View.VISIBLE);
                errorView.setNetErrorViewLisenter(this);
                // Stores false under net_error in SPUtil; this class never reads it back.
                SPUtil.saveboolean("net_error", false);
            } else {
                initIndex();
            }
        }
    }

    private void initIndex() {

        // The cache holds the whole category response JSON under the key CommunityFragment,
        // written by onTaskResult, so it is parsed exactly like a fresh response.
        String result = SharePreferenceUtil.getString(getContext(), "CommunityFragment", "");
        if (!result.isEmpty()) {


            try {
                JSONObject jresult = new JSONObject(result);
                int ret = jresult.optInt("ret");
                // Only ret 0 builds tabs; any other ret, or any exception, which is printed and
                // swallowed, leaves the tabs unbuilt.
                if (ret == 0) {
                    JSONArray jdata = jresult.getJSONArray("data");
                    listTag = new ArrayList<>();
                    for (int j = 0; j < jdata.length(); j++) {
                        JSONObject jdata_ = jdata.getJSONObject(j);
                        String Id = jdata_.getString("id");
                        String category = jdata_.getString("category");
                        CategoryBean tag = new CategoryBean(Id, category);
                        listTag.add(tag);
                    }
                    // Titles keep the server's order, so data index 0 becomes the first tab and
                    // decides which page class initFragment gives it.
                    titles = new String[listTag.size()];
                    for (int j = 0; j < listTag.size(); j++) {
                        titles[j] = listTag.get(j).getCategory();
                    }

                    initTab();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * titles must be set first, since initFragment sizes the page array from it; the adapter is
     * attached before the tab layout is bound to the pager.
     */
    public void initTab() {
        // tab标签

        initFragment();
        FragmentPagerAdapter adapter = new PagerFragmentAdapter(getChildFragmentManager(), fragmentList);
        mViewpager.setAdapter(adapter);
        mTabLayout.setViewPager(mViewpager);

    }

    public void initFragment() {
        // tab对应的fragment
        fragmentList = new Fragment[titles.length];
        for (int i = 0; i < titles.length; i++) {
            // Case 1 falls into default, so only index 0 differs: with three titles the pages are
            // SquareFragment, CircleFragmentCopy, CircleFragmentCopy. No titles gives an empty
            // array and an empty pager.
            switch (i) {
                case 0:
                    fragmentList[i] = new SquareFragment();
                    break;
                case 1:
                default:
                    fragmentList[i] = new CircleFragmentCopy();
                    break;

            }


            // Each page receives its tab title under the key title.
            Bundle bundle = new Bundle();
            bundle.putString("title", titles[i]);
            fragmentList[i].setArguments(bundle);

        }


    }

    @Override
    public void onTaskResult(ResultData resultData) {
        super.onTaskResult(resultData);

        // Any result hides the error view; a category response that fails to parse shows it again.
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }

        if (1 == resultData.getRequestCode()) {
            String result = resultData.getResult();
            BaseModel<TimesTamp> time = JsonUtil.fromJson(result, TimesTamp.class);
            // Any other status stops here, so no category request is made and no tabs are built.
            if (TextUtils.equals(time.getStatus(), "1")) {
                postProcess(2, "api/community/cat", null, true);
            }
        }else if (2 == resultData.getRequestCode()) {
            try {
                JSONObject result = new JSONObject(resultData.getResult());
                int ret = result.optInt("ret");
                if (ret == 0) {
                    JSONArray jdata = result.getJSONArray("data");
                    listTag = new ArrayList<>();
                    for (int j = 0; j < jdata.length(); j++) {
                        JSONObject jdata_ = jdata.getJSONObject(j);
                        String Id = jdata_.getString("id");
                        String category = jdata_.getString("category");
                        CategoryBean tag = new CategoryBean(Id, category);
                        listTag.add(tag);
                    }
                    titles = new String[listTag.size()];
                    for (int j = 0; j < listTag.size(); j++) {
                        titles[j] = listTag.get(j).getCategory();
                    }
                    // Tabs are rebuilt on every ret-0 response, even an empty one, but the cache
                    // is overwritten only when at least one category came back, so an empty list
                    // keeps the earlier cached categories.
                    initTab();
                    if (listTag.size() > 0) {
                        ////修改本地缓存
                        SharePreferenceUtil.putString(getContext(), "CommunityFragment", result.toString());

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A ViewStub can be inflated only once, so the view from an earlier inflation in
                // onViewCreated or here is reused rather than inflated again.
                if (errorView == null) {
                    errorView = (NetErrorView) mStubError.inflate();
                    errorView.setNetErrorViewLisenter(this);
                }
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void netErrorViewRefresh() {
        // The retry goes straight to the category request with code 2, skipping the timestamp
        // step, and passes false where the first category request passes true.
        errorView.setVisibility(View.GONE);
        postProcess(2, "api/community/cat", null, false);
    }
}
