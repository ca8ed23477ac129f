/*
 * Fetches discussions of one discuss_type from api/community/discusslist into a pull-to-refresh
 * ListView, adding further pages as the user scrolls to the bottom. After initView sets up the
 * refresh, click and scroll handlers, it calls initData. With a connection initData calls
 * getTime(1); otherwise it falls back to the cache or an error view. onTaskResult answers a code 1
 * reply by requesting the list with code 2. It handles code 2 by clearing on page 1, appending the
 * parsed rows and deciding lastPage. The error handlers clear loading and roll page back so a
 * failed page is requested again.
 */
package com.lorvovel.community.fragment.community;

import android.content.Intent;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.BindView;

import com.baoyz.widget.PullRefreshLayout;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.ResultError;
import com.lorvovel.community.fragment.BaseFragment;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.SharePreferenceUtil;
import com.lorvovel.community.util.ToastUtil;
import com.lorvovel.community.widget.NetErrorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the discussion list for the "CircleCat" argument page by page. It caches the last good
 * first-page response under "CircleList", which NewestFragment also writes, so the cache holds
 * whichever list loaded last.
 */
public class PopularFragment extends BaseFragment implements NetErrorView.NetErrorViewLisenter {

    @BindView(R.id.refresh)
    PullRefreshLayout mRefresh;
    @BindView(R.id.popular_lv)
    ListView mSquareLv;
    private List<CircleBena> mArticleBeanList;
    private CircleListAdapter mSquareListAdapter;
    @BindView(R.id.stub_error)
    ViewStubCompat mStubError;
    NetErrorView netErrorView;
    /**
     * Last page number asked for. It is raised by the scroll listener, reset to 1 by refresh and
     * retry, and lowered on failure.
     */
    int page = 1;
    /**
     * Guards against overlapping list requests. It is set when one is sent and cleared when it
     * answers or fails.
     */
    boolean loading = false;
    /**
     * Becomes true when a reply adds no rows, which blocks further scroll loading.
     */
    boolean lastPage = false;

    public PopularFragment() {
        super(R.layout.fragment_popular);
    }

    @Override
    protected void initView(View view) {
        mRefresh.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        mRefresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Every request reads discuss_type from the "CircleCat" argument, so that argument
                // must be present.
                CircleCat circleCat = getArguments().getParcelable("CircleCat");
                String catId = circleCat.getDiscussType();
                HashMap<String, String> hashMap = new HashMap<>();
                // With page back at 1, onTaskResult empties the list before adding the new first
                // page.
                page = 1;
                loading = true;
                hashMap.put("page",page+"");
                hashMap.put("discuss_type", catId);
                postProcess(2, "api/community/discusslist", hashMap,false);
            }
        });
        mArticleBeanList = new ArrayList<CircleBena>();
        mSquareListAdapter = new CircleListAdapter(getActivity(), mArticleBeanList);
        mSquareLv.setAdapter(mSquareListAdapter);
        mSquareListAdapter.setOnItemClick(new CircleListAdapter.ItemClick() {
            @Override
            public void onItemClick(CircleBena circleBena) {
                // Tapping a row opens CircleInfoActivity with the discussion's id in the "id"
                // extra.
                Intent intent = new Intent(getActivity(), CircleInfoActivity.class);
                intent.putExtra("id", circleBena.getId());
                startActivity(intent);
            }
        });
        mSquareLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Requests the next page only when the list comes to rest at its last row with
                    // no request pending. For example, 40 rows with last visible position 39
                    // requests page page+1.
                    if (!loading && !lastPage && absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                        page++;
                        loading = true;
                        HashMap<String, String> hashMap = new HashMap<>();
                        CircleCat circleCat = getArguments().getParcelable("CircleCat");
                        String catId = circleCat.getDiscussType();
                        hashMap.put("discuss_type", catId);
                        hashMap.put("page",page+"");
                        postProcess(2, "api/community/discusslist", hashMap,page==1?true:false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });
        initData();
    }


    public void initData() {
        // Without a connection, a stored first page is shown if present. Otherwise the error view
        // is inflated with this fragment as its retry listener.
        if (NetWorkUtil.isNetworkConnected(getContext())) {
            getTime(1);
        } else {
            if (SharePreferenceUtil.getString(getContext(),"CircleList","").isEmpty()) {
                // The only place netErrorView is set, hence the null checks in the result and
                // error handlers.
                netErrorView = (NetErrorView) mStubError.inflate();
                mStubError.setVisibility(View.VISIBLE);
                netErrorView.setNetErrorViewLisenter(PopularFragment.this);
                SPUtil.saveboolean("net_error",true);
            } else {
                initIndex();
            }
        }
    }

    private void initIndex() {
        // Runs while the list is still empty, so the cached reply fills it with its first page.
        String strCaraouse = SharePreferenceUtil.getString(getContext(),"CircleList","");
        if (!strCaraouse.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(strCaraouse);
                parseArticleList(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseArticleList(JSONObject jsonObject)  {
        try {
            // Items are appended to the current list. Any exception in this block, such as a
            // missing "ret", stops the refresh indicator in the catch.
            if (jsonObject.getInt("ret")==0) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    // Missing keys give empty strings through optString, so incomplete items are
                    // still listed.
                    String id = jsonObject1.optString("id");
                    String title = jsonObject1.optString("title");
                    String info = jsonObject1.optString("info");
                    String read_num = jsonObject1.optString("read_num");
                    String likes_num = jsonObject1.optString("likes_num");
                    String public_time = jsonObject1.optString("public_time");
                    String comment_num = jsonObject1.optString("comment_num");
                    CircleBena articleBean = new CircleBena(id, title, info, read_num, likes_num, public_time, comment_num);
                    mArticleBeanList.add(articleBean);
                }
                if (mArticleBeanList.size() > 0) {
                    mSquareListAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.toastShortShow(getContext(),jsonObject.optString("resInfo"));
            }
            mRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
            if (mRefresh!=null) {
                mRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    public void onTaskResult(ResultData responseData) {
        super.onTaskResult(responseData);
        if (netErrorView!=null) {
            netErrorView.setVisibility(View.GONE);
        }
        // A code 1 reply is only a trigger. The list request it sends carries discuss_type but no
        // page parameter.
        if (1 == responseData.getRequestCode()) {
            CircleCat circleCat = getArguments().getParcelable("CircleCat");
            String catId = circleCat.getDiscussType();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("discuss_type", catId);
            loading = true;
            postProcess(2, "api/community/discusslist", hashMap,true);
        } else if (2 == responseData.getRequestCode()) {
            loading = false;
            // The list is emptied before the reply is parsed so that page 1 replaces rows instead
            // of adding to them.
            if (page == 1) {
                mArticleBeanList.clear();
                mSquareListAdapter.notifyDataSetChanged();
            }
            // Counting rows before parsing shows whether the reply added any. For example, 40 rows
            // before and 40 after sets lastPage, and so does a reply whose ret is not 0.
            int before = mArticleBeanList.size();
            try {
                JSONObject jsonObject = new JSONObject(responseData.getResult());
                parseArticleList(jsonObject);
                lastPage = mArticleBeanList.size() == before;
                // The cache keeps just the first page's raw response, the start of the list.
                if (page == 1 && mArticleBeanList.size() > 0) {
                    SharePreferenceUtil.putString(getContext(),"CircleList",jsonObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNetWorkError(int requestCode) {
        super.onNetWorkError(requestCode);
        loading = false;
        // Gives back the page the scroll listener claimed, so scrolling to the end again retries
        // it. A failed page 2 returns page to 1, and the next request asks for 2.
        if (requestCode == 2 && page > 1) {
            page--;
        }
        if (netErrorView!=null) {
            netErrorView.setVisibility(View.VISIBLE);
        }
        if (mRefresh!=null) {
            mRefresh.setRefreshing(false);
        }
    }
    @Override
    public void onTaskFail(ResultError error) {
        super.onTaskFail(error);
        loading = false;
        // This steps page back for any failed request, not only code 2.
        if (page > 1) {
            page--;
        }
        if (netErrorView!=null) {
            netErrorView.setVisibility(View.VISIBLE);
        }
        if (mRefresh!=null) {
            mRefresh.setRefreshing(false);
        }
    }
    @Override
    public void netErrorViewRefresh() {
        // Reached only through the listener attached in initData after the view was inflated, so
        // netErrorView is not null.
        netErrorView.setVisibility(View.GONE);
        CircleCat circleCat = getArguments().getParcelable("CircleCat");
        String catId = circleCat.getDiscussType();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("discuss_type", catId);
        // The retry restarts at page 1, so its reply replaces the list.
        page = 1;
        loading = true;
        hashMap.put("page",page+"");
        postProcess(2, "api/community/discusslist", hashMap,false);
    }
}
