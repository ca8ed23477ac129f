/*
 * Shows the community square: a ListView whose two header views hold a rotating banner and a
 * horizontal strip of topic categories, above a paged list of recommended articles. When online, a
 * code-1 timestamp reply triggers three requests: banner (code 2), topics (code 3) and an article
 * page (code 4). Each reply is parsed into the lists the adapters display, then cached as JSON in
 * preferences. Offline, those caches are replayed through the same parsers, or an error view is
 * shown when no banner cache exists. The page field and the loadingMore and noMore flags
 * coordinate pull-to-refresh, scroll-to-bottom paging and rollback after failures, while thumb
 * taps send code-5 upvote requests and an EventBus login event reloads everything.
 */
package com.lorvovel.community.fragment.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.baoyz.widget.PullRefreshLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.ResultError;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.fragment.BaseFragment;
import com.lorvovel.community.ui.WebViewActivity;
import com.lorvovel.community.fragment.video.CaraouseBean;
import com.lorvovel.community.fragment.video.NetworkLayoutHanderView;
import com.lorvovel.community.fragment.video.RatioLayout;
import com.lorvovel.community.fragment.video.SpaceItemHorDecoration;
import com.lorvovel.community.ui.user.LoginActivity;
import com.lorvovel.community.ui.user.LoginActivityEN;
import com.lorvovel.community.ui.user.LoginedEvent;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.SharePreferenceUtil;
import com.lorvovel.community.util.ToastUtil;
import com.lorvovel.community.util.UpdateService;
import com.lorvovel.community.widget.NetErrorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SquareFragment extends BaseFragment implements NetErrorView.NetErrorViewLisenter {

    @BindView(R.id.square_lv)
    ListView mSquareLv;
    @BindView(R.id.refresh)
    PullRefreshLayout mRefresh;
    ConvenientBanner mConbanner;

    //分类
    private View mTopicesHead;
    private TopicesAdapter mTopicesAdapter;
    /**
     * This same list instance is handed to TopicesAdapter and refilled in place by
     * parseSquareTopics before the adapter is notified, so it must not be replaced with a new
     * list.
     */
    private List<TopiceBean> mSquareTopicList = new ArrayList<>();
    private View mCaraouseHead;
    /**
     * Holds each banner entry's poster, indexed by the entry's position in the server array.
     * Entries whose type is not kept in caraouseBeanList are included, so its indices can differ
     * from the banner's.
     */
    private String CaraouseCovers[];
    private CaraouseBean caraouseBean = null;
    private List<CaraouseBean> caraouseBeanList = new ArrayList<>();
    /**
     * The article from the latest thumb tap; every code-5 reply updates this article.
     */
    ArticleBean mArticleBean;
    int upvoteState;

    RecyclerView mRecycleView;
    TextView mImagetitleTv;
    RatioLayout mLlConbanner;

    //主列表
    private SquareListAdapter mSquareListAdapter;
    private List<ArticleBean> mArticleBeanList;

    /**
     * One-based number of the article page last requested. A value of 1 means the list is replaced
     * and higher values append to it; failed load-more requests step it back.
     */
    private int page = 1;
    /**
     * loadingMore blocks further scroll-triggered loads until a code-4 reply or failure arrives.
     * noMore is set when a later page adds nothing and is cleared only when page 1 is parsed.
     */
    private boolean loadingMore;
    private boolean noMore;
    NetErrorView netErrorView;
    @BindView(R.id.stub_error)
    ViewStubCompat mStubError;

    public SquareFragment() {
        //指定该Fragment所依附的XML布局文件
        super(R.layout.fragment_square);
    }

    @Override
    protected void initView(View rootView) {
        // EventBus throws if the same subscriber registers twice, so registration is guarded;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        mRefresh.setRefreshStyle(0);
        // A pull reloads banner, topics and page 1 directly, skipping the timestamp step used by
        // initData. It passes false as the last argument, where the first load passes true.
        mRefresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                //启动服务器数据轮播数据获取(post)
                postProcess(2, "api/community/banner", null, false);

                postProcess(3, "api/community/topiccat", null, false);

                HashMap<String, String> param = new HashMap<>();
                page = 1;
                param.put("page", page + "");
                postProcess(4, "api/community/articlerec", param, false);

            }
        });
        //创建轮播头部局
        mCaraouseHead = View.inflate(getActivity(), R.layout.view_square_caraouse, null);
        mConbanner = (ConvenientBanner) mCaraouseHead.findViewById(R.id.conbanner);
        mLlConbanner = (RatioLayout) mCaraouseHead.findViewById(R.id.ll_conbanner);
        mImagetitleTv = (TextView) mCaraouseHead.findViewById(R.id.imagetitle_tv);
        mImagetitleTv.setVisibility(View.GONE);
        // The banner header is added first, so it sits above the topic header, and the ListView's
        // count includes both headers.
        mSquareLv.addHeaderView(mCaraouseHead);

        //创建topice头部局
        mTopicesHead = View.inflate(getActivity(), R.layout.view_square_topice, null);
        mRecycleView = (RecyclerView) mTopicesHead.findViewById(R.id.recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mTopicesAdapter = new TopicesAdapter(getActivity(), mSquareTopicList);
        mRecycleView.setAdapter(mTopicesAdapter);
        //添加item的偏移量
        mRecycleView.addItemDecoration(new SpaceItemHorDecoration(35));
        //添加头部
        mSquareLv.addHeaderView(mTopicesHead);
        mTopicesAdapter.setOnTopicClickListener(new TopicesAdapter.onTopicClick() {
            @Override
            public void onTopicClick(TopiceBean topiceBean) {
                String id = topiceBean.getId();
                Bundle bundle = new Bundle();
                bundle.putString("articleId", id);
                Intent intent = new Intent(getActivity(), ArticleActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mArticleBeanList = new ArrayList<>();
        mSquareListAdapter = new SquareListAdapter(getActivity(), mArticleBeanList,false);
        mSquareLv.setAdapter(mSquareListAdapter);

        mSquareListAdapter.setArticleClick(new SquareListAdapter.ArticleClick() {
            @Override
            public void click(ArticleBean articleBean) {
                Intent intent = new Intent(getActivity(), ArticleInfoCopyActivity.class);
                intent.putExtra("articleId", articleBean.getId());
                startActivity(intent);
            }
        });

        // The request toggles: an article with upvote state 1 sends op=del and any other state
        // sends op=add. The stored state changes only when the code-5 reply succeeds.
        mSquareListAdapter.setThumbClick(new SquareListAdapter.ThumbClick() {
            @Override
            public void click(ArticleBean articleBean) {
                mArticleBean = articleBean;
                HashMap<String, String> param = new HashMap<>();
                param.put("id", articleBean.getId());
                param.put("upvote_type", "1");
                upvoteState = articleBean.getUpvoteState();
                param.put("op", upvoteState == 1 ? "del" : "add");
                param.put("access_token", SPUtil.getString("access_token"));
                postProcess(5, "api/community/upvote", param,true);
            }
        });
        //获取数据
        initData();

        //列表监听
        mSquareLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling stops with the last row visible (headers
                // are counted in getCount) and no load or end-of-list is pending. Example: with
                // page 2 shown, reaching the bottom sets page to 3 before the request, and a
                // failure or non-zero ret later sets it back to 2. Since page is at least 2 here,
                // the last argument is false.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loadingMore && !noMore
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    //滑到底部加载更多的数据
                    loadingMore = true;
                    page++;
                    HashMap<String, String> param = new HashMap<>();
                    param.put("page", page + "");
                    postProcess(4, "api/community/articlerec", param, page==1?true:false);

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        /**
         * 轮播图点击事件的监听
         */
        mConbanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                // Positions map straight into caraouseBeanList because initLbimage builds the
                // banner pages from that list.
                CaraouseBean mCaraouseBean = caraouseBeanList.get(itemPosition);
                Intent intent = null;
                // Only article_info and link entries open something. Other kept types, such as
                // video_list and video_info, leave intent null, and the tap does nothing.
                if (mCaraouseBean.getType().equals("article_info")) {
                    String artId = mCaraouseBean.getArt_id();
                    String title = mCaraouseBean.getTitle();
                    intent = new Intent(getContext(), ArticleInfoCopyActivity.class);
                    intent.putExtra("articleId", artId);
                    intent.putExtra("title", title);
                } else if (mCaraouseBean.getType().equals("link")) {
                    // A link ending in .apk is handed to UpdateService with its url and title
                    // instead of being opened in a WebView, and the method returns there.
                    if (mCaraouseBean.getUrl().endsWith(".apk")) {
                        Intent intent2 = new Intent(getContext(), UpdateService.class);
                        intent2.putExtra("url", mCaraouseBean.getUrl());
                        intent2.putExtra("title", mCaraouseBean.getTitle());
                        getContext().startService(intent2);
                        return;
                    } else {
                        intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("url", mCaraouseBean.getUrl());
                        intent.putExtra("title", mCaraouseBean.getTitle());
                    }
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Online, getTime(1) starts the chain whose code-1 reply launches the three loads. Offline,
     * the banner cache decides. Without it, the error stub is inflated, given this fragment as its
     * retry listener, and the net_error preference is set. With it, whichever caches are present
     * are replayed.
     */
    public void initData() {
        if (NetWorkUtil.isNetworkConnected(getContext())) {
            getTime(1);
        } else {
            String strCaraouse = SharePreferenceUtil.getString(getContext(), "SquareCaraouses", "");
            if (strCaraouse.isEmpty()) {
                netErrorView = (NetErrorView) mStubError.inflate();
                mStubError.setVisibility(View.VISIBLE);
                netErrorView.setNetErrorViewLisenter(this);
                SPUtil.saveboolean("net_error",true);
            }else {
                initIndex();
            }
        }
    }


    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        // Any reply hides the error view, which exists only after the offline path has inflated
        // it.
        if (netErrorView !=null){
            netErrorView.setVisibility(View.GONE);
        }
        if (1 == result.getRequestCode()){
            String resultStr = result.getResult();
            BaseModel<TimesTamp> baseModel = JsonUtil.fromJson(resultStr, TimesTamp.class);
            // Only a status of "1" continues; otherwise nothing is requested and the screen stays
            // as it was.
            if (TextUtils.equals(baseModel.getStatus(), "1")){//success
                //启动服务器数据轮播数据获取(post)
                postProcess(2, "api/community/banner", null, true);

                postProcess(3, "api/community/topiccat", null, true);

                HashMap<String, String> param = new HashMap<>();
                page = 1;
                param.put("page", page + "");
                postProcess(4, "api/community/articlerec", param, true);
            }
        } else if (2 == result.getRequestCode()) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                parseSquareCaraouse(jsonObject);
                // An empty banner list is not cached, so an earlier non-empty cache survives a
                // reply with no usable entries.
                if (caraouseBeanList.size() >0){
                    SharePreferenceUtil.putString(getContext(), "SquareCaraouses", jsonObject.toString());
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (3 == result.getRequestCode()) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                parseSquareTopics(jsonObject);
                if (mSquareTopicList.size()>0){
                    SharePreferenceUtil.putString(getContext(), "SquareTopics", jsonObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (4 == result.getRequestCode()) {
            // On page 1 the list is cleared here and again in parseSquareArticle. before is taken
            // after that clear, so it counts only entries from earlier pages.
            loadingMore = false;
            if (page ==1) mArticleBeanList.clear();
            int before = mArticleBeanList.size();
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                parseSquareArticle(jsonObject);
                // For later pages, a non-zero ret undoes the page++ so the next scroll retries the
                // same page, and ret 0 with nothing new sets noMore. Example: 20 articles before,
                // page 3 returns an empty entitylist, the size stays 20, and noMore becomes true.
                if (page > 1) {
                    if (jsonObject.optInt("ret") != 0) {
                        page--;
                    } else {
                        noMore = mArticleBeanList.size() == before;
                    }
                }
                // Only a non-empty first page is cached, so an offline start shows the first page
                // rather than a later one.
                if (page == 1 && mArticleBeanList.size()>0){
                    SharePreferenceUtil.putString(getContext(), "SquareArticles", jsonObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (5 == result.getRequestCode()){
            //点赞结果
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                // ret 0 carries the server's new upvote state and count, which replace the local
                // values and redraw only that article's row.
                if (jsonObject.optInt("ret") == 0){
                    JSONObject data = jsonObject.getJSONObject("data");
                    upvoteState = data.optInt("upvote_state");
                    mArticleBean.setUpvoteState(upvoteState);
                    int likesNum = data.optInt("upvote_num");
                    mArticleBean.setLikesNum(likesNum+"");
                    mSquareListAdapter.updateSingleRow(mSquareLv,mArticleBean.getId());
                    ToastUtil.toastShortShow(getActivity(),data.optString("msg"));
                }else if (jsonObject.optInt("ret") == -1){
                    ToastUtil.toastShortShow(getActivity(),jsonObject.optString("resInfo"));
                    if (SPUtil.getString("uid").isEmpty() && isChina()) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else if (SPUtil.getString("uid").isEmpty() && !isChina()){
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
        // A network error, like a task failure, stops the pull-to-refresh spinner.
        if (requestCode == 4 && loadingMore) {
            loadingMore = false;
            if (page > 1) page--;
        }
        // The error view appears again only if the offline path inflated it earlier.
        if (netErrorView !=null){
            netErrorView.setVisibility(View.VISIBLE);
        }
        if (mRefresh !=null)mRefresh.setRefreshing(false);
    }

    @Override
    public void onTaskFail(ResultError error) {
        super.onTaskFail(error);
        // Mirrors onNetWorkError, treating an error code of 4 with a pending load-more as a failed
        // page request.
        if (error.getCode() == 4 && loadingMore) {
            loadingMore = false;
            if (page > 1) page--;
        }
        if (netErrorView !=null){
            netErrorView.setVisibility(View.VISIBLE);
        }
        if (mRefresh !=null)mRefresh.setRefreshing(false);
    }
    //没网络的时候加载缓存
    private void initIndex(){
        // Replays the three JSON caches through the same parsers used for live replies. Each cache
        // is read and parsed on its own, so a missing one does not stop the others, and parse
        // errors are only logged.
        String strCaraouse = SharePreferenceUtil.getString(getContext(), "SquareCaraouses", "");
        if (!strCaraouse.isEmpty()){
            try {
                JSONObject jsonObject = new JSONObject(strCaraouse);
                parseSquareCaraouse(jsonObject);
                if (caraouseBeanList.size() >0){
                    initLbimage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        String strVideo = SharePreferenceUtil.getString(getContext(), "SquareTopics", "");
        if (!strVideo.isEmpty()){
            try {
                JSONObject jsonObject = new JSONObject(strVideo);
                parseSquareTopics(jsonObject);
                if (mArticleBeanList.size()>0){
                    mSquareListAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        String strCompile = SharePreferenceUtil.getString(getContext(), "SquareArticles", "");
        if (!strCompile.isEmpty()){
            try {
                JSONObject jsonObject = new JSONObject(strCompile);
                // parseSquareArticle reads the page field, so page must be 1 here for the cached
                // articles to replace the list rather than be appended.
                parseSquareArticle(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void parseSquareCaraouse(JSONObject jsonObject) {
        try {
            // A non-zero ret shows resInfo and leaves the previous banner list in place.
            if (jsonObject.getInt("ret") == 0) {
                //图片轮播
                JSONArray array = jsonObject.getJSONArray("data");
                CaraouseCovers = new String[array.length()];
                caraouseBeanList.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject1 = array.getJSONObject(i);
                    String title = jsonObject1.optString("title");
                    String type = jsonObject1.optString("type");
                    String poster = jsonObject1.optString("poster");
                    JSONObject typeInfo = jsonObject1.optJSONObject("type_info");
                    // Reset for each entry so that an unrecognized type adds nothing, instead of
                    // adding the previous entry's bean again.
                    caraouseBean = null;
                    if (type.equals("link")) {
                        // The fourth constructor argument depends on type: url, tag_id, video_id
                        // or art_id, read from type_info. For these four types a missing type_info
                        // throws, which ends the loop in the catch below.
                        String url = typeInfo.optString("url");
                        caraouseBean = new CaraouseBean(title, type, poster, url);
                    }
                    if (type.equals("video_list")) {
                        String tag_id = typeInfo.optString("tag_id");
                        caraouseBean = new CaraouseBean(title, type, poster, tag_id);
                    }
                    if (type.equals("video_info")) {
                        String videoId = typeInfo.optString("video_id");
                        caraouseBean = new CaraouseBean(title, type, poster, videoId);
                    }
                    if (type.equals("article_info")) {
                        String artId = typeInfo.optString("art_id");
                        caraouseBean = new CaraouseBean(title, type, poster, artId);
                    }
                    if (caraouseBean != null) caraouseBeanList.add(caraouseBean);
                    CaraouseCovers[i] = poster;
                    // Once one bean exists, the title and banner pages are set again on each pass.
                    // The header is removed only when the last entry is reached with no bean kept.
                    // Example: three entries, all of an unknown type, leave the list empty at i =
                    // 2, so the banner header is taken out of the ListView, and nothing in this
                    // class adds it back. An empty data array runs no pass and keeps the header.
                    if (caraouseBeanList.size() > 0) {
                        //图片标题
                        mImagetitleTv.setText(caraouseBeanList.get(0).getTitle());
                        initLbimage();
                    } else if (i == array.length() - 1) {
                        mSquareLv.removeHeaderView(mCaraouseHead);
                    }
                }
            } else {//error
                ToastUtil.toastShortShow(getContext(), jsonObject.optString("resInfo"));
            }
            //结束刷新
            mRefresh.setRefreshing(false);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void parseSquareTopics(JSONObject jsonObject) {
        // 分类的解析
        try {
            if (jsonObject.getInt("ret") == 0) {
                // Cleared before the loop, so a reply whose data array is empty leaves the strip
                // empty. The adapter is notified only when entries were added.
                mSquareTopicList.clear();
                JSONArray array = jsonObject.optJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String id = object.optString("id");
                    String category = object.optString("category");
                    String icon = object.optString("icon");
                    TopiceBean topiceBean = new TopiceBean(id, category, icon);
                    mSquareTopicList.add(topiceBean);
                }
                if (mSquareTopicList.size() > 0) mTopicesAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.toastShortShow(getContext(), jsonObject.optString("resInfo"));
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Page 1 replaces the article list and later pages append to it. The adapter is notified of
     * the page-1 clear, and otherwise only when this page had entries.
     */
    public void parseSquareArticle(JSONObject jsonObject) {
        // Resetting noMore here lets paging resume after any page-1 load, including a
        // pull-to-refresh or a cache replay.
        if (page==1) {
            mArticleBeanList.clear();
            noMore = false;
            mSquareListAdapter.notifyDataSetChanged();
        }

        try {
            // A non-zero ret only shows resInfo here; for later pages, onTaskResult handles the
            // page rollback.
            if (jsonObject.getInt("ret") == 0) {

                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                JSONArray entitylist = jsonObject1.optJSONArray("entitylist");
                for (int i = 0; i < entitylist.length(); i++) {
                    JSONObject object = entitylist.getJSONObject(i);
                    String id = object.optString("id");
                    String title = object.optString("title");
                    String info = object.optString("info");
                    String cover = object.optString("cover");
                    String readNum = object.optString("read_num");
                    String likesNum = object.optString("likes_num");
                    String publicTime = object.optString("public_time");
                    String author = object.optString("author");
                    String headimg = object.optString("headimg");
                    int upvoteState = object.optInt("upvote_state");
                    String commentNum = object.optString("comment_num");
                    String articleTag = object.optString("article_tag");
                    ArticleBean articleBean = new ArticleBean(id, title, info, cover, readNum, likesNum, publicTime, author, headimg, upvoteState, commentNum, articleTag);
                    mArticleBeanList.add(articleBean);
                }
                if (entitylist.length() > 0) mSquareListAdapter.notifyDataSetChanged();
            }else {//error
                ToastUtil.toastShortShow(getContext(), jsonObject.optString("resInfo"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initLbimage() {
        // Rebuilds the banner pages from caraouseBeanList on each call. It uses two indicator
        // drawables for the unselected and selected dot, aligned to the right.
        mConbanner.setPages(new CBViewHolderCreator<NetworkLayoutHanderView>() {
            @Override
            public NetworkLayoutHanderView createHolder() {
                return new NetworkLayoutHanderView();
            }
        }, caraouseBeanList)
                        //设置指示器,选中与否.
                .setPageIndicator(new int[]{R.drawable.norml_spot, R.drawable.select_spot})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
    }

    @Override
    public void netErrorViewRefresh() {
        // Called by the error view's retry, so the view exists here. Like pull-to-refresh it skips
        // the timestamp step, but it passes true as the last argument.
        netErrorView.setVisibility(View.GONE);
        //启动服务器数据轮播数据获取(post)
        postProcess(2, "api/community/banner", null, true);

        postProcess(3, "api/community/topiccat", null, true);

        HashMap<String, String> param = new HashMap<>();
        page=1;
        param.put("page",page+"");
        postProcess(4, "api/community/articlerec", param, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        mConbanner.startTurning(3000);
    }

    // fragment 停止轮播
    @Override
    public void onPause() {
        super.onPause();
        //停止自动翻页
        mConbanner.stopTurning();
    }

    /**
     * 登录后刷新页面
     */
    @Subscribe
    public void loginedRefresh(LoginedEvent loginedEvent) {
        // After login, reload online through the timestamp chain. Offline, replay the caches only
        // when a banner cache exists, resetting page so the cached articles replace the list.
        // Without a cache nothing happens, unlike initData, which shows the error view.
        if (NetWorkUtil.isNetworkConnected(getContext())) {
            getTime(1);
        } else {
            String strCaraouse = SharePreferenceUtil.getString(getContext(), "SquareCaraouses", "");
            if (!strCaraouse.isEmpty()){
                page = 1;
                initIndex();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
