/*
 * Loads discussions for the category's discuss_type from api/community/discusslist into a
 * pull-to-refresh list that fetches further pages when scrolled to the end. initView wires the
 * listeners and calls initData. When online, initData calls getTime(1), and a reply with request
 * code 1 then sends the list request with code 2. Every code 2 reply goes through onTaskResult,
 * which clears on page 1, appends through parseArticleList and sets lastPage. page, loading and
 * lastPage are shared by the refresh, scroll, result and error callbacks: a list request sets
 * loading, and a code 2 reply or any failure clears it.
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
 * Shows the discussion list for the "CircleCat" argument page by page. The last good first-page response is
 * cached under "CircleList" for offline display, and PopularFragment writes the same key.
 */
public class NewestFragment extends BaseFragment implements NetErrorView.NetErrorViewLisenter {
    @BindView(R.id.refresh)
    PullRefreshLayout mRefresh;
    @BindView(R.id.newes_lv)
    ListView mSquareLv;
    private List<CircleBena> mArticleBeanList;
    private CircleListAdapter mSquareListAdapter;
    @BindView(R.id.stub_error)
    ViewStubCompat mStubError;
    NetErrorView netErrorView;
    /**
     * Number of the page last requested, starting at 1. The scroll listener raises it before
     * asking, and the error handlers lower it again.
     */
    int page = 1;
    /**
     * True while a list request is out, so the scroll listener cannot send a second one.
     */
    boolean loading = false;
    /**
     * Set when a reply adds no rows. It stops further page requests until a later reply adds rows
     * again.
     */
    boolean lastPage = false;
    public NewestFragment() {
        super(R.layout.fragment_newest);
    }

    @Override
    protected void initView(View view) {
        mRefresh.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        mRefresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Every request reads the category from the "CircleCat" argument, so the fragment
                // needs that argument to be set.
                CircleCat circleCat = getArguments().getParcelable("CircleCat");
                String catId = circleCat.getDiscussType();
                HashMap<String, String> hashMap = new HashMap<>();
                // Resetting page to 1 makes onTaskResult clear the list before the fresh first
                // page is appended. lastPage is then recomputed from that reply.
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
                // Opens CircleInfoActivity for the tapped discussion, passing its id as the "id"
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
                    // Fires only when scrolling stops with the last row visible. For example, with
                    // 20 rows loaded, last visible position 19 equals count 20 minus 1, so page 2
                    // is requested.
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
        // Offline with nothing cached, the error view is inflated and this fragment registered for
        // its retry. Offline with a cache, the cached first page is shown instead.
        if (NetWorkUtil.isNetworkConnected(getContext())) {
            getTime(1);
        } else {
            if (SharePreferenceUtil.getString(getContext(),"CircleList","").isEmpty()) {
                // netErrorView is assigned only here, which is why the other handlers check it for
                // null.
                netErrorView = (NetErrorView) mStubError.inflate();
                mStubError.setVisibility(View.VISIBLE);
                netErrorView.setNetErrorViewLisenter(this);
                SPUtil.saveboolean("net_error",true);
            } else {
                initIndex();
            }
        }
    }
    private void initIndex() {
        // The list is still empty when this runs from initView, so parsing the cached reply shows
        // exactly the cached first page.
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
            // Parsed items are only appended. Clearing for page 1 is left to onTaskResult. An
            // exception anywhere in this block stops the refresh indicator in the catch.
            if (jsonObject.getInt("ret")==0) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    // optString yields an empty string for a missing key, so an item lacking a
                    // field still becomes a row.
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
        // Code 1 replies are not parsed. They only trigger the list request with code 2, which is
        // sent without a page parameter.
        if (1 == responseData.getRequestCode()) {
            CircleCat circleCat = getArguments().getParcelable("CircleCat");
            String catId = circleCat.getDiscussType();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("discuss_type", catId);
            loading = true;
            postProcess(2, "api/community/discusslist", hashMap,true);
        } else if (2 == responseData.getRequestCode()) {
            loading = false;
            // Clearing before parsing makes a refresh replace the rows rather than append
            // duplicates.
            if (page == 1) {
                mArticleBeanList.clear();
                mSquareListAdapter.notifyDataSetChanged();
            }
            // before is the row count ahead of parsing. If 20 rows are loaded and page 2 comes
            // back empty, the size stays 20 and lastPage becomes true. A reply whose ret is not 0
            // also adds nothing and so marks the last page.
            int before = mArticleBeanList.size();
            try {
                JSONObject jsonObject = new JSONObject(responseData.getResult());
                parseArticleList(jsonObject);
                lastPage = mArticleBeanList.size() == before;
                // Only the first page's raw response is stored, so the cache holds the start of
                // the list.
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
        // Undoes the scroll listener's increment so the next scroll to the end asks for the same
        // page again. For example, a failed page 3 sets page back to 2, and the retry requests 3.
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
        // Unlike onNetWorkError, this steps back whatever the request code was.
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
        // Called only through the listener registered in initData right after inflation, so
        // netErrorView is set here.
        netErrorView.setVisibility(View.GONE);
        CircleCat circleCat = getArguments().getParcelable("CircleCat");
        String catId = circleCat.getDiscussType();
        HashMap<String, String> hashMap = new HashMap<>();
        // Starts over at page 1 so the reply replaces any rows already shown.
        page = 1;
        loading = true;
        hashMap.put("page",page+"");
        hashMap.put("discuss_type", catId);
        postProcess(2, "api/community/discusslist", hashMap,false);
    }
}
