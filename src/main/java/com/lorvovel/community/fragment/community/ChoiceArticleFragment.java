/*
 * Shows the category 0 article list and keeps it in step with server results. initView wires
 * pull-to-refresh, item and upvote clicks and scroll paging, then initData chooses between an
 * online load and the cached first page. Requests go out through postProcess and come back to
 * onTaskResult, onNetWorkError or onTaskFail, which share page, loadingMore and noMore to decide
 * whether rows are replaced, appended or rolled back. A LoginedEvent on EventBus reloads the list,
 * and the subscription lasts from initView to onDestroy.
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
import com.lorvovel.community.ui.user.LoginActivity;
import com.lorvovel.community.ui.user.LoginActivityEN;
import com.lorvovel.community.ui.user.LoginedEvent;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.SharePreferenceUtil;
import com.lorvovel.community.util.ToastUtil;
import com.lorvovel.community.widget.NetErrorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Article list for category 0, paged from api/community/articlelist, with pull-to-refresh,
 * load-more on scroll and upvote toggling. The first page response is cached under "ArticleList0"
 * for offline start. Request codes: 1 starts a fresh load, 2 is a list page, 5 is an upvote.
 */
public class ChoiceArticleFragment extends BaseFragment implements NetErrorView.NetErrorViewLisenter {
    @BindView(R.id.square_lv)
    ListView mSquareLv;
    @BindView(R.id.refresh)
    PullRefreshLayout mRefresh;
    @BindView(R.id.stub_error)
    ViewStubCompat mStubError;
    /**
     * Reset to 1 by refresh, retry and the request-1 result, and raised by one when scrolling
     * stops at the last row while no later page is loading and the end is not reached; lowered
     * again if that page fails. Its value decides whether a list result replaces or appends.
     */
    int page = 1;
    /**
     * True from the moment a scroll asks for a later page until that page's result or failure
     * arrives, so one stop at the bottom sends only one request.
     */
    private boolean loadingMore;
    /**
     * Set when a later page comes back with no rows, which blocks further scroll paging until a
     * page 1 result clears it.
     */
    private boolean noMore;
    private SquareListAdapter mSquareListAdapter;
    private List<ArticleBean> mArticleBeanList;
    /**
     * Stays null until the error stub is inflated, so every use is guarded except the retry
     * callback, which only that view can trigger.
     */
    NetErrorView netErrorView;
    /**
     * Holds the row whose upvote is in flight so the request 5 result can update that same bean.
     */
    ArticleBean mArticleBean;
    int upvoteState;
    public ChoiceArticleFragment() {
        super(R.layout.fragment_article);
    }

    @Override
    protected void initView(View view) {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        mRefresh.setRefreshStyle(0);
        mRefresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("cat_id", "0");
                page = 1;
                params.put("page", page + "");
                postProcess(2, "api/community/articlelist", params, true);
            }
        });

        mArticleBeanList = new ArrayList<>();
        mSquareListAdapter = new SquareListAdapter(getActivity(), mArticleBeanList, false);
        mSquareLv.setAdapter(mSquareListAdapter);
        //设置文章点击监听
        mSquareListAdapter.setArticleClick(new SquareListAdapter.ArticleClick() {
            @Override
            public void click(ArticleBean mArticleBean) {
                Intent intent = new Intent(getActivity(), ArticleInfoCopyActivity.class);
                intent.putExtra("articleId", mArticleBean.getId());

                startActivity(intent);
            }
        });
        //设置点赞监听
        mSquareListAdapter.setThumbClick(new SquareListAdapter.ThumbClick() {
            @Override
            public void click(ArticleBean articleList) {
                // A second tap before the first answer arrives replaces this bean, and the result
                // is applied to the newer one.
                mArticleBean = articleList;
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id", articleList.getId());
                params.put("upvote_type", "1");
                upvoteState = articleList.getUpvoteState();
                // The current state picks the operation, so state 1 sends del and any other value
                // sends add.
                params.put("op", upvoteState == 1 ? "del" : "add");
                // A blank token still goes out; a ret of -1 reply is what leads to the login
                // screen.
                params.put("access_token", SPUtil.getString("access_token"));
                postProcess(5, "api/community/upvote", params, true);
            }
        });

        mSquareLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Requests the next page only when the last row is visible as scrolling stops,
                    // no later page is loading and the end has not been reached.
                    if (!loadingMore && !noMore && view.getLastVisiblePosition() == view.getCount() - 1) {
                        loadingMore = true;
                        page++;
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("page", page + "");
                        params.put("cat_id", "0");
                        // page was at least 1 before the increment, so it is 2 or more here and
                        // the last argument is false.
                        postProcess(2, "api/community/articlelist", params, page==1?true:false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Runs after the adapter exists, because cached data is appended straight into
        // mArticleBeanList.
        initData();
    }

    public void initData() {
        if (NetWorkUtil.isNetworkConnected(getContext())) {
            // The answer to getTime comes back to onTaskResult with request code 1, which then
            // asks for page 1.
            getTime(1);
        } else {
            // With no network and no cached first page there is nothing to show, so the error view
            // takes the screen.
            if (SharePreferenceUtil.getString(getContext(), "ArticleList0", "").isEmpty()) {
                netErrorView = (NetErrorView) mStubError.inflate();
                mStubError.setVisibility(View.VISIBLE);
                netErrorView.setNetErrorViewLisenter(this);
                // Records the offline start under net_error through SPUtil.
                SPUtil.saveboolean("net_error", true);
            } else

            {
                initIndex();
            }
        }

    }

    /**
     * Rebuilds rows from the cached first page response; a malformed string is caught and logged,
     * leaving the list as it was.
     */
    private void initIndex() {
        String articleString = SharePreferenceUtil.getString(getContext(), "ArticleList0", "");
        if (!articleString.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(articleString);
                parseArticleList(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends rows and never clears, so callers must empty the list first when the result should
     * replace it. A missing ret, or a missing data array on ret 0, throws inside the try and skips
     * the setRefreshing(false) call.
     */
    private void parseArticleList(JSONObject jsonObject) {
        try {
            if (jsonObject.getInt("ret") == 0) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    String id = json.optString("id");
                    String title = json.optString("title");
                    String info = json.optString("info");
                    String cover = json.optString("cover");
                    String readNum = json.optString("read_num");
                    String likesNum = json.optString("likes_num");
                    String publicTime = json.optString("public_time");
                    String author = json.optString("author");
                    String headimg =  json.optString("headimg");
                    // optInt gives 0 when upvote_state is absent, which the upvote click treats as
                    // not yet liked.
                    int upvoteState = json.optInt("upvote_state");
                    String commentNum = json.optString("comment_num");
                   String articleTag = json.optString("article_tag");
                    ArticleBean articleBean = new ArticleBean(id,title,info,cover,readNum,likesNum,publicTime,author,headimg,upvoteState,commentNum,articleTag);
                    mArticleBeanList.add(articleBean);
                }
                // An empty page changes nothing, so the adapter is not notified.
                if (mArticleBeanList.size() > 0) {
                    mSquareListAdapter.notifyDataSetChanged();
                }

            } else {
                ToastUtil.toastShortShow(getContext(), jsonObject.optString("resInfo"));
            }
            mRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        // Any result, even one that fails to parse, hides an error view that was shown.
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        if (1 == result.getRequestCode()) {
            //文章列表
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("cat_id", "0");
            page = 1;
            params.put("page", page + "");
            postProcess(2, "api/community/articlelist", params, true);
        } else if (2 == result.getRequestCode()) {
            //刷新列表
            loadingMore = false;
            // A page 1 result replaces the list, so refresh, retry and the first load start from
            // an empty adapter and reset noMore.
            if (page == 1) {
                mArticleBeanList.clear();
                mSquareListAdapter.notifyDataSetChanged();
                noMore = false;
            }
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                parseArticleList(jsonObject);
                // The cache is written only when page 1 held at least one row, so an empty reply
                // keeps the older cache.
                if (page == 1 && mArticleBeanList.size()>0){
                    // Only the first page response is cached, not the whole list.
                    SharePreferenceUtil.putString(getContext(), "ArticleList0", jsonObject.toString());
                }
                // For later pages, a ret other than 0 steps page back, so the next scroll asks for
                // the same page again. For example, if page 3 returns an empty data array, noMore
                // becomes true and scrolling stops asking until a refresh.
                if (page > 1) {
                    JSONArray data = jsonObject.optJSONArray("data");
                    if (jsonObject.optInt("ret") != 0) {
                        page--;
                    } else {
                        noMore = data == null || data.length() == 0;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (5 == result.getRequestCode()) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                // On success the server's state and count overwrite the bean, and only that row is
                // redrawn instead of the whole list.
                if (jsonObject.optInt("ret") == 0) {
                    JSONObject json = jsonObject.getJSONObject("data");
                    upvoteState = json.optInt("upvote_state");
                    mArticleBean.setUpvoteState(upvoteState);
                    int likeNum = json.optInt("upvote_num");
                    mArticleBean.setLikesNum(likeNum+"");
                    mSquareListAdapter.updateSingleRowCopy(mSquareLv, mArticleBean.getId());
                    ToastUtil.toastShortShow(getActivity(), json.optString("msg"));
                } else if (jsonObject.optInt("ret") == -1) {
                    ToastUtil.toastShortShow(getActivity(), jsonObject.optString("resInfo"));
                    // The login screen opens only when no uid is stored, and isChina decides which
                    // language version is started.
                    if (SPUtil.getString("uid").isEmpty() && isChina()) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else if (SPUtil.getString("uid").isEmpty() && !isChina()) {
                        startActivity(new Intent(getActivity(), LoginActivityEN.class));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNetWorkError(int requestCode) {
        super.onNetWorkError(requestCode);
        // Only a failed later page is undone: page 3 failing steps page back to 2, so the next
        // stop at the bottom asks for page 3 again.
        if (requestCode == 2 && loadingMore) {
            if (page > 1) page--;
            loadingMore = false;
        }
        if (mRefresh != null) mRefresh.setRefreshing(false);
        if (netErrorView != null) {
            netErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTaskFail(ResultError error) {
        super.onTaskFail(error);
        // Rolls back the same way as onNetWorkError, but keys on the error's code being 2.
        if (error.getCode() == 2 && loadingMore) {
            if (page > 1) page--;
            loadingMore = false;
        }
        if (mRefresh != null) mRefresh.setRefreshing(false);
        if (netErrorView != null) {
            netErrorView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void netErrorViewRefresh() {
        // Hides the error view at once, and a page 1 request reloads the list.
        netErrorView.setVisibility(View.GONE);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cat_id", "0");
        page = 1;
        params.put("page", page + "");
        postProcess(2, "api/community/articlelist", params, false);
    }

    @Subscribe
    public void loginedRefresh(LoginedEvent loginEvent){
        if (NetWorkUtil.isNetworkConnected(getContext())) {
            getTime(1);
        }else{
            if (!SharePreferenceUtil.getString(getContext(), "ArticleList0", "").isEmpty()) {
            mArticleBeanList.clear();
            initIndex();}
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so the bus stops delivering LoginedEvent to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
