/*
 * Shows a three-column grid of videos recommended for the tag_id passed in the launching intent,
 * loading them page by page from api/play/rec. Every page request uses request code 2, and
 * onTaskResult, onTaskFail and onNetWorkError handle replies by that code. The page, loading and
 * hasMore fields are shared between the scroll listener, the refresh listener and these callbacks.
 * A result with request code 1 starts the first page load, while pull-to-refresh and the offline
 * retry view request page 1 directly. Tapping a grid item opens VideoDetailActivity for that
 * video.
 */
package com.lorvovel.community.fragment.video;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;

import com.baoyz.widget.PullRefreshLayout;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.ResultError;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.widget.NetErrorView;
import com.lorvovel.community.widget.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关视频推荐类
 */
public class VideoRecommendActivity extends BaseActivity implements NetErrorView.NetErrorViewLisenter {

    private RecyclerView recycleView;
    private PullRefreshLayout refresh;
    /**
     * The 1-based number of the last page requested. It is incremented before a scroll load and
     * rolled back when that page fails, so it stays equal to the last page actually appended.
     */
    private int page = 1;
    private static final int SPAN_COUNT = 3;
    private CompileVideoAdapter adapter;
    private GridLayoutManager manager;
    /**
     * The adapter shares this list by reference. It is changed here and then redrawn through
     * notifyDataSetChanged.
     */
    List<CompileVideoBean> compileVideoBeanList = new ArrayList<>();
    CompileVideoBean compileVideoBean;
    String tagId;
    private NetErrorView errorView;  //无网络视图
    private ViewStubCompat viewStub;
    /**
     * True while a page request is in flight. It blocks further end-of-list loads until a result
     * or failure arrives.
     */
    private boolean loading;
    /**
     * Set to false once a page comes back empty. Refresh and the offline retry reset it to true.
     */
    private boolean hasMore = true;


    public VideoRecommendActivity() {
        super(R.layout.activity_video_collection);
    }


    @Override
    public void initView() {
        TitleLayout bar = (TitleLayout) findViewById(R.id.title_bar);
        bar.setTitle(getIntent().getStringExtra("title"));
        refresh = (PullRefreshLayout) findViewById(R.id.refresh);

        refresh.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);

        recycleView = (RecyclerView) findViewById(R.id.collect_rv);
        adapter = new CompileVideoAdapter(this, compileVideoBeanList);
        manager = new GridLayoutManager(this, SPAN_COUNT);

        recycleView.setLayoutManager(manager);
        recycleView.setAdapter(adapter);
        SpacesItemDecoration decoration = new SpacesItemDecoration(DensityUtil.dip2px(VideoRecommendActivity.this, 5));
        recycleView.addItemDecoration(decoration);
        //相关推荐id
        tagId = getIntent().getStringExtra("tag_id");
        // Online path: getTime(1) is called, and a result with request code 1 then loads page 1. A
        // net_error flag left by an earlier offline launch is reported once to analytics and then
        // cleared.
        if (NetWorkUtil.isNetworkConnected(VideoRecommendActivity.this)) {
            getTime(1);
            if (SPUtil.getBoolean("net_error")) {
                MobclickAgent.onEvent(this, "network_error");
                SPUtil.saveboolean("net_error", false);
            }
        } else {
            // Offline path: the error view is inflated from its stub only here, so errorView stays
            // null on the online path. Its retry callback is netErrorViewRefresh.
            viewStub = (ViewStubCompat) findViewById(R.id.stub_error);
            errorView = (NetErrorView) viewStub.inflate();
            viewStub.setVisibility(View.VISIBLE);
            errorView.setNetErrorViewLisenter(this);
            SPUtil.saveboolean("net_error", true);
        }
        initEvent();
    }

    public void initEvent() {
        refresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page to 1 makes the result handler clear the list before appending, so
                // a refresh replaces the grid instead of extending it.
                page = 1;
                hasMore = true;
                loading = true;
                HashMap<String, String> params = new HashMap<>();
                params.put("rec_id", tagId);
                params.put("page", page + "");
                postProcess(2, "api/play/rec", params, false);
            }
        });


        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView v, int state) {
                super.onScrollStateChanged(v, state);
                // The next page loads only when scrolling stops with the last item visible, for
                // example 9 items loaded and position 8 on screen. The empty-list check stops an
                // empty grid from requesting page 2.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = v.getLayoutManager();
                    int lastVisibleItem = -1;
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    }
                    //当滑动到底部时自动加载更多
                    if (!loading && hasMore && !compileVideoBeanList.isEmpty()
                            && lastVisibleItem == v.getLayoutManager().getItemCount() - 1) {
                        // Set before the request so that repeated idle events during the request
                        // are ignored.
                        loading = true;
                        page++;
                        loadCollectionData(tagId, page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        adapter.setItemCheckListener(new CompileVideoAdapter.ItemCheckListener() {
            @Override
            public void gotoInfo(CompileVideoBean mList) {
                Intent detailIntent = new Intent(VideoRecommendActivity.this, VideoDetailActivity.class);
                // Passes the video's poster and id to the detail screen, together with a fixed
                // user_id extra.
                detailIntent.putExtra("user_id", "111");
                detailIntent.putExtra("video_poster", mList.getPoster());
                detailIntent.putExtra("video_id", mList.getId());
                startActivity(detailIntent);
            }
        });
    }

    private void loadCollectionData(String tag_id, int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("rec_id", tag_id);
        params.put("page", page + "");
        postProcess(2, "api/play/rec", params, page == 1);
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        if (1 == result.getRequestCode()) {
            loadCollectionData(tagId, page);
        }
        if (2 == result.getRequestCode()) {
            loading = false;
            // Page 1 clears the list before parsing, so a page-1 reply that fails to parse or has
            // a nonzero ret leaves the grid empty.
            if (page == 1) {
                compileVideoBeanList.clear();
            }
            try {
                JSONObject videoResult = new JSONObject(result.getResult());
                int result_num = videoResult.optInt("ret");
                // A ret of 0 means success. Any other value rolls the page back so the same page
                // is asked for again: for example, if page 3 fails, page returns to 2 and the next
                // scroll requests page 3 again.
                if (result_num == 0) {
                    JSONArray array = videoResult.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String id = object.optString("id");
                        String title = object.optString("title");
                        String poster = object.optString("poster");
                        String star = object.optString("star");
                        String quality = object.optString("quality");
                        String video_type = object.optString("video_type");
                        // Fields are read with optString, so a missing key gives an empty string
                        // instead of an exception. Only a missing data array or an entry that is
                        // not an object reaches the catch.
                        compileVideoBean = new CompileVideoBean(id, title, poster, star, quality, video_type);
                        compileVideoBeanList.add(compileVideoBean);
                    }
                    // An empty page means there are no further pages to request.
                    if (array.length() == 0) {
                        hasMore = false;
                    }
                } else if (page > 1) {
                    page--;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (page > 1) {
                    page--;
                }
            }
            // The adapter is notified after every result, so a cleared list is always shown.
            adapter.notifyDataSetChanged();
            refresh.setRefreshing(false);
        }
    }

    @Override
    public void onTaskFail(ResultError resultError) {
        super.onTaskFail(resultError);
        if (2 == resultError.getCode()) {
            pageFailed();
        }
    }

    @Override
    public void onNetWorkError(int netState) {
        super.onNetWorkError(netState);
        // netState is compared against 2, the same value used as the request code for
        // recommendation pages.
        if (2 == netState) {
            pageFailed();
        }
    }

    /** A failed page request is asked again on the next scroll to the end. */
    private void pageFailed() {
        loading = false;
        if (page > 1) {
            page--;
        }
    }

    //无网络重连
    @Override
    public void netErrorViewRefresh() {
        // Hides the error view and requests page 1 with the same state reset as pull-to-refresh.
        errorView.setVisibility(View.GONE);
        page = 1;
        hasMore = true;
        loading = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("rec_id", tagId);
        params.put("page", page + "");
        postProcess(2, "api/play/rec", params, false);
    }
}
