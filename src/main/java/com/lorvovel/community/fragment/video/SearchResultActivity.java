/*
 * Shows paged keyword search results in a vertical list. Each page comes from "api/play/search"
 * with request code 2, and the parsed items are appended to a list that the adapter shares.
 * initView wires the adapter, and initData reads the keyword and starting page from the intent and
 * sends the first request. onTaskResult parses replies, while onTaskFail and onNetWorkError send
 * code-2 failures to pageFailed. When the list rests on its last item, the scroll listener asks
 * for the next page, guarded by isLoading and noMoreData; tapping mLlDown restarts at page 1.
 */
package com.lorvovel.community.fragment.video;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvovel.community.R;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.ResultError;
import com.lorvovel.community.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity {
    @BindView(R.id.search_result_lv)
    RecyclerView mSearchResultLv;
    private SearchResultAdapter searchResultAdapter;
    private SearchResultBean searchResultBean;
    /**
     * Backing list handed to the adapter by reference, so adds and clears here appear in the list
     * once notifyDataSetChanged runs.
     */
    private List<SearchResultBean> searchResultBeanList = new ArrayList<>();
    @BindView(R.id.ll_down)
    LinearLayout mLlDown;
    /**
     * One-based page last requested: it goes up before a next-page request and down again when
     * that request fails, so the same page is asked for next time.
     */
    private int page;
    /**
     * Set in searchProcess and cleared when a code-2 reply or failure arrives, so at most one
     * scroll-triggered request is pending.
     */
    private boolean isLoading;
    /**
     * Set only after a successful reply, true when that page held no items, which stops further
     * scroll requests.
     */
    private boolean noMoreData;
    private String searchString;
    @BindView(R.id.loading)
    TextView mLoading;
    @BindView(R.id.progress)
    ProgressBar mProgress;
    @BindView(R.id.null_search)
    TextView mNullSearch;

    public SearchResultActivity() {
        super(R.layout.activity_search_result);
    }

    @Override
    public void initView() {

        mSearchResultLv.setLayoutManager(new LinearLayoutManager(SearchResultActivity.this));
        searchResultAdapter = new SearchResultAdapter(SearchResultActivity.this, searchResultBeanList);
        mSearchResultLv.setAdapter(searchResultAdapter);

        initData();
        initEvent();
    }

    public void initData() {
        Intent intent = getIntent();
        searchString = intent.getStringExtra("search_string");
        // A missing "page" extra starts the search at page 1.
        page = intent.getIntExtra("page", 1);
        searchProcess(searchString, page);
    }

    public void searchProcess(String searchString, int page) {

        HashMap<String, String> params = new HashMap<>();
        params.put("op", "do");
        params.put("kw", searchString);
        params.put("page", "" + page);
        isLoading = true;
        // Request code 2 links the reply to onTaskResult and the failure handlers below; all three
        // check for it.
        postProcess(2, "api/play/search", params,true);
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        if (2 == result.getRequestCode()) {
            isLoading = false;
            // On page 1 the old results are dropped before parsing, so a new search or a retry
            // replaces the list instead of appending to it.
            if (page == 1) {
                searchResultBeanList.clear();
                searchResultAdapter.notifyDataSetChanged();
            }
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                // A reply is used only when "ret" is 0 and the items sit at data.data; fields
                // missing from an item become empty strings through optString.
                if (jsonObject.optInt("ret") == 0) {
                    mLlDown.setVisibility(View.GONE);
                    JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = dataJsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject searchResultJsonObject = jsonArray.getJSONObject(i);
                        String id = searchResultJsonObject.optString("id");
                        String title = searchResultJsonObject.optString("title");
                        String poster = searchResultJsonObject.optString("poster");
                        String star = searchResultJsonObject.optString("star");
                        String quality = searchResultJsonObject.optString("quality");
                        searchResultBean = new SearchResultBean(id, title, poster, star, quality);
                        searchResultBeanList.add(searchResultBean);
                    }
                    // Example: if page 3 comes back as [], noMoreData becomes true and later
                    // scrolls to the end send nothing.
                    noMoreData = jsonArray.length() == 0;
                    // The empty-search text is hidden only when page 1 produced at least one item;
                    // a later empty page leaves it as it is.
                    if (page == 1) {
                        if (searchResultBeanList.size() != 0) {
                            mNullSearch.setVisibility(View.GONE);
                        }
                    }

                    searchResultAdapter.notifyDataSetChanged();
                } else if (page > 1) {
                    page--;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (page > 1) {
                    page--;
                }
            }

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
    public void onNetWorkError(int requestCode) {
        super.onNetWorkError(requestCode);
        if (2 == requestCode) {
            pageFailed();
        }
    }

    /** A failed page request is asked again on the next scroll to the end. */
    private void pageFailed() {
        isLoading = false;
        if (page > 1) {
            page--;
        }
    }

    public void initEvent() {

        mLlDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgress.setVisibility(View.VISIBLE);
                mLoading.setText("正在加载中。。。");
                // Resetting to page 1 makes onTaskResult clear the list before the new results are
                // added.
                page = 1;
                searchProcess(searchString, page);
            }
        });
        searchResultAdapter.setItemClickListener(new SearchResultAdapter.ItemClickListener() {
            @Override
            public void gotoInfo(SearchResultBean searchResultBean) {
                // The detail screen gets the tapped item's id and poster as extras.
                Intent intent = new Intent(SearchResultActivity.this, VideoDetailActivity.class);
                intent.putExtra("video_id", searchResultBean.getId());
                intent.putExtra("video_poster", searchResultBean.getPoster());
                startActivity(intent);
            }
        });
        mSearchResultLv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Stays -1 unless the manager is a LinearLayoutManager.
                int lastVisibleItem = -1;
                // Checking only when scrolling settles gives one check per gesture instead of one
                // per scrolled pixel.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    //通过LayoutManager找到当前显示的最后一个item的position
                    if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    }
                    // Example: 20 items and last visible position 19 equals 20 - 1, so page goes
                    // up by one. Nothing is requested while a request is pending or after a
                    // page came back empty.
                    if (!isLoading && !noMoreData && lastVisibleItem == (recyclerView.getLayoutManager().getItemCount() - 1)) {
                        page++;
                        searchProcess(searchString, page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }
}
