/*
 * Builds a tabbed article screen whose tabs come from a category list, fetched over the network or
 * read from a SharedPreferences cache. initView picks the source. Online it starts request 1, and
 * onTaskResult answers that by posting request 2 for the topic list. Offline it either replays the
 * cached JSON through initIndex or, with no cache, inflates an error view whose refresh button
 * re-posts request 2. Both paths fill listTag and titles, and initTab then builds one fragment per
 * title, wires the pager and jumps to the tab named by the "articleId" intent extra.
 */
package com.lorvovel.community.fragment.community;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.ResultError;
import com.lorvovel.community.fragment.video.CategoryBean;
import com.lorvovel.community.fragment.video.PagerFragmentAdapter;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.SharePreferenceUtil;
import com.lorvovel.community.util.ToastUtil;
import com.lorvovel.community.widget.NetErrorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：文章页
 */
public class ArticleActivity extends BaseActivity implements NetErrorView.NetErrorViewLisenter {

    @BindView(R.id.art_tablayout)
    SlidingTabLayout mArtTablayout;
    @BindView(R.id.art_viewpager)
    ViewPager mArtViewpager;

    /**
     * One entry per title, index 0 being the newest-articles page.
     */
    private Fragment[] fragments;
    /**
     * Parsed categories; position i here is tab i + 1.
     */
    private List<CategoryBean> listTag;
    private String[] titles;

    @BindView(R.id.stub_error)
    ViewStubCompat mStubError;

    /**
     * Non-null only after the offline, no-cache branch inflated the stub, so the callbacks below
     * can show or hide it only in that case.
     */
    NetErrorView netErrorView;

    public ArticleActivity() {
        super(R.layout.activity_article);
    }

    @Override
    public void initView() {

        if (NetWorkUtil.isNetworkConnected(this)) {
            getTime(1);
        } else {
            // Empty string means no category JSON was ever cached.
            String json = SharePreferenceUtil.getString(this, "articleTag", "");
            if (json.isEmpty()) {
                netErrorView = (NetErrorView) mStubError.inflate();
                mStubError.setVisibility(View.VISIBLE);
                netErrorView.setNetErrorViewLisenter(this);
                // Records in preferences that the screen opened with a network error.
                SPUtil.saveboolean("net_error", true);
            } else { //网络不好,并且以前有缓存
                initIndex();
            }
        }
    }

    /**
     * Rebuilds tabs from the cached JSON, which is the same ret/data shape request 2 returns. Any
     * parse failure is only logged, leaving the screen without tabs.
     */
    public void initIndex() {
        String json = SharePreferenceUtil.getString(this, "articleTag", "");
        if(!json.isEmpty()){
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.optInt("ret") == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    listTag = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        String tagId = data.getString("id");
                        String category = data.getString("category");
                        CategoryBean item = new CategoryBean(tagId, category);
                        listTag.add(item);
                    }
                    // One extra slot at the front for the fixed "Newest" tab; three categories
                    // give four titles.
                    titles = new String[listTag.size() + 1];
                    titles[0] = getString(R.string.Newest);
                    for (int i = 0; i < listTag.size(); i++) {
                        titles[i + 1] = listTag.get(i).getCategory();
                    }
                    initTab();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        // Any successful result hides the error view if it was ever inflated.
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }

        if (1 == result.getRequestCode()) {
            // Request 1 only chains into the topic request; its own result body is not read.
            postProcess(2, "api/community/articletopic", null, true);
        } else if (2 == result.getRequestCode()) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result.getResult());
                if (jsonObject.optInt("ret") == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    listTag = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        String tagId = data.getString("id");
                        String category = data.getString("category");
                        CategoryBean item = new CategoryBean(tagId, category);
                        listTag.add(item);

                    }
                    titles = new String[listTag.size() + 1];
                    titles[0] = getString(R.string.Newest);
                    for (int i = 0; i < listTag.size(); i++) {
                        titles[i + 1] = listTag.get(i).getCategory();
                    }
                    initTab();
                    // Only a non-empty category list is cached, so an empty reply never replaces a
                    // usable earlier cache.
                    if (listTag.size() > 0) {
                        SharePreferenceUtil.putString(this, "articleTag", jsonObject.toString());
                    }
                } else {
                    //网络请求数据异常的处理
                    ToastUtil.toastShortShow(this, jsonObject.optString("resInfo"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onNetWorkError(int requestCode) {
        super.onNetWorkError(requestCode);
        // Shows the error view again on failure, but only if initView had inflated it.
        if (netErrorView != null) {
            netErrorView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onTaskFail(ResultError resultError) {
        super.onTaskFail(resultError);
        if (netErrorView != null) {
            netErrorView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Must run after titles and listTag are filled, since initFragment sizes its array from
     * titles.
     */
    private void initTab() {
        initFragment();
        FragmentPagerAdapter myFragmentPagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager(), fragments);
        mArtViewpager.setAdapter(myFragmentPagerAdapter);
        mArtTablayout.setViewPager(mArtViewpager);
        Bundle extras = getIntent().getExtras();
        // The extra holds a category id to open; if it matches none, the pager stays on tab 0.
        String articleId = extras.getString("articleId");
        for (int i = 0; i < listTag.size(); i++) {
            if (articleId.equals(listTag.get(i).getId())) {
                int index = i;
                articleId = String.valueOf(index);
                // Tab index is list index plus one because of the leading Newest tab; a match at
                // listTag index 2 opens tab 3.
                mArtTablayout.setCurrentTab(Integer.parseInt(articleId) + 1);
                break;
            }
        }
    }

    private void initFragment() {
        // Fragment i pairs with titles[i]; every fragment gets its title in the bundle.
        fragments = new Fragment[titles.length];
        for (int i = 0; i < titles.length; i++) {
            if (i == 0) {
                fragments[i] = new ChoiceArticleFragment();
            } else {
                fragments[i] = new ArticleFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putString("title", titles[i]);
            if (i != 0) {
                // Category fragments get the CategoryBean at i - 1, so tab 1 carries listTag[0];
                // the first tab gets no bean.
                bundle.putParcelable("ArticleBean", listTag.get(i - 1));
            }
            fragments[i].setArguments(bundle);
        }

    }


    @Override
    public void netErrorViewRefresh() {
        // Retries straight with request 2, skipping request 1.
        postProcess(2, "api/community/articletopic", null, true);
    }
}
