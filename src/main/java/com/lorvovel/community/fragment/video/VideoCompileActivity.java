/*
 * Shows one tag's videos in a three-column grid with pull-to-refresh and paging. Each page comes
 * from "api/play/videolist" with request code 2, and parsed items are appended to the list shared
 * with CompileVideoAdapter. When online, initView calls getTime(1), and the code-1 reply in
 * onTaskResult loads the current page; offline, it inflates a NetErrorView whose retry reloads
 * page 1. Scrolling to the end raises page under the loading flag, and failures roll it back
 * through pageFailed.
 */
package com.lorvovel.community.fragment.video;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;

import butterknife.BindView;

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

public class VideoCompileActivity extends BaseActivity implements NetErrorView.NetErrorViewLisenter {
    @BindView(R.id.collect_rv)
    RecyclerView mCollectRv;
    /**
     * Column count of the grid.
     */
    private static final int SPAN_COUNT=3;
    private CompileVideoAdapter adapter;
    private CompileVideoBean compileVideoBean;
    private List<CompileVideoBean> compileVideoBeanList = new ArrayList<>();
    private GridLayoutManager manager;
    /**
     * One-based page last requested; the first load after the code-1 reply uses page 1.
     */
    private int page=1;
    /**
     * Guards scroll paging: set before a scroll request and cleared by the reply, a failure, a
     * refresh or a retry.
     */
    private boolean loading;
    private String tagId;
    @BindView(R.id.refresh)
    PullRefreshLayout mRefresh;
    private TitleBar titleBar;
    private ViewStubCompat viewStub;
    private NetErrorView errorView;

    @Override
    public void initView() {
        // The title goes to a local TitleLayout, which is separate from the titleBar field.
        TitleLayout titleBar=(TitleLayout)findViewById(R.id.title_bar);
        titleBar.setTitle(getIntent().getStringExtra("title"));
        mRefresh.setRefreshStyle(0);
        adapter = new CompileVideoAdapter(VideoCompileActivity.this, compileVideoBeanList);
        manager=new GridLayoutManager(this,SPAN_COUNT);
        mCollectRv.setLayoutManager(manager);
        mCollectRv.setAdapter(adapter);
        // Spacing between grid cells is 5dp converted to pixels.
        SpacesItemDecoration decoration=new SpacesItemDecoration(DensityUtil.dip2px(this,5));
        mCollectRv.addItemDecoration(decoration);
        tagId = getIntent().getStringExtra("tag_id");
        // getTime is called with request code 1; the list itself is requested only when that reply
        // reaches onTaskResult.
        if (NetWorkUtil.isNetworkConnected(this)){
            getTime(1);
            // If the previous start was offline, one "network_error" analytics event is sent and
            // the flag is cleared, so it is reported once.
            if (SPUtil.getBoolean("net_error")){
                MobclickAgent.onEvent(this,"network_error");
                SPUtil.saveboolean("net_error",false);
            }
        }else {
            // The error view is inflated only in this offline branch, so errorView is set only
            // when netErrorViewRefresh can be called.
            viewStub = (ViewStubCompat) findViewById(R.id.stub_error);
            errorView=(NetErrorView) viewStub.inflate();
            viewStub.setVisibility(View.VISIBLE);
            errorView.setNetErrorViewLisenter(this);
            SPUtil.saveboolean("net_error",true);
        }
        initEvent();
    }

    public VideoCompileActivity() {
        super(R.layout.activity_video_collection);
    }

    public void initEvent() {
        mRefresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets to page 1, so the reply clears the grid; its last argument is
                // false.
                page=1;
                loading=false;
                HashMap<String, String> params = new HashMap<>();
                params.put("tag_id",tagId);
                params.put("page",""+page);
                postProcess(2, "api/play/videolist", params,false);
            }
        });
        mCollectRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisibleItem = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    //通过LayoutManager找到当前显示的最后一个item的position
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItem = ((GridLayoutManager)layoutManager).findLastVisibleItemPosition();
                    }
                    // This screen has no stop for an empty page: every settled scroll at the end
                    // while not loading sends another request. Example: with 30 items and last
                    // visible position 29, page goes from 1 to 2.
                    if (!loading && lastVisibleItem == (recyclerView.getLayoutManager().getItemCount() - 1)) {
                        loading=true;
                        page++;
                        loadCollectionData(tagId,page);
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
            public void gotoInfo(CompileVideoBean compileVideoBean) {
                Intent intent=new Intent(VideoCompileActivity.this,VideoDetailActivity.class);
                // The detail screen receives a fixed "111" as user_id, along with the tapped
                // video's id and poster.
                intent.putExtra("user_id","111");
                intent.putExtra("video_id",compileVideoBean.getId());
                intent.putExtra("video_poster",compileVideoBean.getPoster());
                startActivity(intent);
            }
        });
    }




    private void loadCollectionData(String tagId, int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tag_id",tagId);
        params.put("page", ""+page);
        // The last argument is true only for page 1, matching what initial loads and retries pass.
        postProcess(2, "api/play/videolist", params,page == 1);
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        // The content of the code-1 reply is ignored; its arrival only triggers loading the
        // current page.
        if (1 == result.getRequestCode()) {
            loadCollectionData(tagId,page);
        } else if (2 == result.getRequestCode()) {
            loading=false;
            // Page 1 replaces the grid, so refreshes and retries do not duplicate items.
            if (page == 1) {
                compileVideoBeanList.clear();
                adapter.notifyDataSetChanged();
            }
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                if (jsonObject.optInt("ret") == 0) {
                    // Here the item array sits directly under "data", one level shallower than in
                    // the search reply.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject compileJsonObject = jsonArray.getJSONObject(i);
                        String id = compileJsonObject.optString("id");
                        String title = compileJsonObject.optString("title");
                        String poster = compileJsonObject.optString("poster");
                        String star = compileJsonObject.optString("star");
                        String quality = compileJsonObject.optString("quality");
                        String video_type = compileJsonObject.optString("video_type");
                        compileVideoBean = new CompileVideoBean(id, title, poster, star, quality,video_type);
                        compileVideoBeanList.add(compileVideoBean);
                    }
                    // An empty later page leaves the grid unchanged while page keeps its increased
                    // value.
                    if (jsonArray.length()>0){
                        adapter.notifyDataSetChanged();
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
            // The refresh spinner is stopped once the response is handled.
            mRefresh.setRefreshing(false);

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
        if (2 == netState) {
            pageFailed();
        }
    }

    /** A failed page request is asked again on the next scroll to the end. */
    private void pageFailed() {
        loading=false;
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void netErrorViewRefresh() {
        errorView.setVisibility(View.GONE);
        page=1;
        loading=false;
        loadCollectionData(tagId,page);
    }
}
