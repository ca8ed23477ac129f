/*
 * Runs the app or game search screen: on open it shows recommended items and hot keywords, then
 * searches by a typed, hot or history keyword with paged results, and lets the user like an item.
 * Each network step first calls getTime with a request code, and onTaskResult turns that timestamp
 * reply into the real request, whose reply comes back under another code (1 leads to 2 and 3, 5 to
 * 6, 10 to 11). The fields key and page carry the current search between these steps and the
 * load-more callbacks. Items are merged with locally stored download and like state, and download
 * broadcasts update both item lists while the screen is alive.
 */
package com.lorvovel.community.ui.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lorvovel.community.R;
import com.lorvovel.community.db.HistorySearchKeyWordDao;
import com.lorvovel.community.db.ShineconDao;
import com.lorvovel.community.dialog.HistorySearchPopupwindow;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.DefaulEntity;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.entity.apply.JsonApplyEntity;
import com.lorvovel.community.entity.shop.HotKeyword;
import com.lorvovel.community.entity.shop.HotKeywordEntity;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.lisenter.OnPraiseClickLinsenter;
import com.lorvovel.community.ui.apply.AppInfoActivity;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.ui.shop.HotSearchManager;
import com.lorvovel.community.util.AppUtil;
import com.lorvovel.community.util.BaseRecyclerViewManager;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.DownLoadBroadcastDataUtil;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.SharePreferenceUtil;
import com.lorvovel.community.util.SoUtil;
import com.lorvovel.community.util.StatisticsUtil;
import com.lorvovel.community.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <li>Description: 应用 / 游戏搜索界面
 */

public class GameSearchActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, TextWatcher, BaseQuickAdapter.OnItemClickListener, OnPraiseClickLinsenter {

    /**
     * Horizontal list of recommended items, filled by the code 2 reply and updated by download
     * broadcasts and onResume.
     */
    GameRecommendManager searchManager;
    /**
     * Search result list with load-more paging, filled by the code 6 reply; it is also the list
     * whose items can be liked.
     */
    GameManager gameManager;

    /**
     * Vertical list of hot keywords from the code 3 reply; tapping one runs a search with it.
     */
    HotSearchManager hotSearchManager;
    @BindView(R.id.clear)
    View clear;
    @BindView(R.id.search)
    EditText search;
    @BindView(R.id.hot_search_txt)
    View hotSearchTxt;
    @BindView(R.id.line)
    View line;

    /**
     * Current search term, set before each code 5 request and sent as "title" by getBaseParams and
     * the applist request.
     */
    String key;
    /**
     * One-based page of search results; it is reset to 1 for a new search, raised by load-more and
     * lowered again when a load-more page fails, so the same page is asked for next time.
     */
    int page = 1;
    LocalBroadcastManager localBroadcastManager;
    /**
     * Created lazily on the first focus of the search box and then reused; back handling checks it
     * for null because it may never exist.
     */
    HistorySearchPopupwindow historySearchPopupwindow;
    /**
     * Category from preferences: 0 means apps and 1 means games, as the branches in getBaseParams
     * show; it picks history keyword types, request parameters and item types.
     */
    int source;
    /**
     * Item whose like is in flight, kept from clickPraise until the code 10 and code 11 replies
     * use it.
     */
    Apply priseApply;

    public GameSearchActivity() {
        super(R.layout.activity_shop_search);
    }

    @Override
    public void initView() {
        // Records an analytics event named "search" each time the screen is set up.
        MobclickAgent.onEvent(this, "search");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        String sourceString = SharePreferenceUtil.getString(this, "category_id", "0");
        // The preference is stored as a string and defaults to "0", so a screen with no saved
        // category behaves as the app search.
        source = Integer.parseInt(sourceString);
        searchManager = new GameRecommendManager(this, R.id.h_recyclerview);
        searchManager.setAppHandleLisenter(this);
        hotSearchManager = new HotSearchManager(this, R.id.v_recyclerview);
        gameManager = new GameManager(this);

        // The activity itself is the load-more listener, so scrolling to the end of the results
        // calls onLoadMoreRequested.
        gameManager.addLoadMoreView(this);
        searchManager.setOnItemClick(this);
        gameManager.setAppHandleLisenter(this);
        gameManager.setOnItemClick(this);
        gameManager.setOnPraiseClickLinsenter(this);
        // Request code 1 starts the opening loads: its timestamp reply posts the recommended list
        // (code 2) and the hot keywords (code 3).
        getTime(1);

        // A tapped hot keyword starts a first-page search with that keyword and saves it to the
        // search history of the current category.
        hotSearchManager.setOnItemClick(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HotKeyword keyword = (HotKeyword) adapter.getData().get(position);
                key = keyword.getKeyword();
                page = 1;
                getTime(5);
                HotKeyword h = new HotKeyword();
                h.setKeyword(key);
                // The type is set only for source 0 or 1, so any other source value saves the
                // keyword with whatever type a new HotKeyword has by default.
                if (source == 0) {
                    h.setType(0);
                } else if (source == 1) {
                    h.setType(1);
                }
                // Called replace rather than insert, so a keyword that is searched again is saved
                // over its earlier entry in the history table.
                HistorySearchKeyWordDao.getInstance(GameSearchActivity.this).replace(h);
            }
        });
        search.addTextChangedListener(this);
        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the saved keywords of the current category under the search
                // box; losing focus hides them.
                if (hasFocus) {
                    if (historySearchPopupwindow == null) {
                        // The popup is as wide as the search box's parent view and 200 dp tall,
                        // converted to pixels for this screen's density.
                        historySearchPopupwindow = new HistorySearchPopupwindow(GameSearchActivity.this, ((View) search.getParent()).getWidth(), DensityUtil.dip2px(GameSearchActivity.this, 200));
                        historySearchPopupwindow.setOnItemClickLisenter(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                HotKeyword keyword = (HotKeyword) adapter.getData().get(position);
                                key = keyword.getKeyword();
                                page = 1;
                                getTime(5);
                                // Clearing focus after dismissing keeps the focus listener from
                                // reopening the popup straight away.
                                historySearchPopupwindow.dismiss();
                                search.clearFocus();
                            }
                        });
                    }

                    List<HotKeyword> datas = null;
                    if (source == 0) {
                        datas = HistorySearchKeyWordDao.getInstance(GameSearchActivity.this).query(0);
                    } else if (source == 1) {
                        datas = HistorySearchKeyWordDao.getInstance(GameSearchActivity.this).query(1);
                    }
                    // With no saved keywords for the category the popup is not shown, so an empty
                    // history gives no empty dropdown.
                    if (datas != null && datas.size() > 0) {
                        historySearchPopupwindow.addList(datas);
                        if (!historySearchPopupwindow.isShowing()) {
                            historySearchPopupwindow.showAsDropDown((View) search.getParent());
                        }
                    }
                } else {
                    if (historySearchPopupwindow.isShowing()) {
                        historySearchPopupwindow.dismiss();
                    }
                }
            }
        });

        /**
         * 此 Activity 同样需要监听下载广播
         */
        IntentFilter filter = new IntentFilter();
        filter.addAction("downLoad_progress");
        filter.addAction("downLoad_pouse");
        filter.addAction("downLoad_prepare");
        localBroadcastManager.registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gameManager != null) {
            // Both lists are refreshed on return, so download or install changes made on other
            // screens show up here.
            updateItenStatus(gameManager);
        }

        if (searchManager != null) {
            updateItenStatus(searchManager);
        }
    }

    /**
     * Works on any manager's adapter; with an empty list it does nothing and no refresh is made.
     */
    public void updateItenStatus(BaseRecyclerViewManager manager) {
        BaseQuickAdapter adapter = manager.getAdapter();
        List datas = adapter.getData();
        int size = datas.size();
        if (size > 0) {
            Object data = datas.get(size - 1);
            //移除最后一项再加回原处，触发列表刷新
            datas.remove(data);
            datas.add(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * While the history popup is open, the back button in the layout only closes it and drops
     * focus; otherwise it finishes the screen.
     */
    @OnClick(R.id.back)
    void back() {
        if (historySearchPopupwindow != null) {
            if (historySearchPopupwindow.isShowing()) {
                historySearchPopupwindow.dismiss();
                search.clearFocus();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back button in the layout: the system back key first closes an open
        // history popup and only then leaves the screen.
        if (historySearchPopupwindow != null) {
            if (historySearchPopupwindow.isShowing()) {
                historySearchPopupwindow.dismiss();
                search.clearFocus();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected HashMap<String, String> getBaseParams() {
        HashMap<String, String> map = new HashMap<>();
        if (source == 0) {
            //这里是App
            map.put("act", "softlist");
            map.put("m", "softlistanapi");
        } else if (source == 1) {
            //这里是游戏
            map.put("act", "gamelist");
            map.put("m", "gamelistanapi");
        }
        map.put("page", String.valueOf(page));
        map.put("title", key);
        map.put("appid", SoUtil.getAppId());
        return map;
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        int code = result.getRequestCode();
        String resultStr = result.getResult();
        // Codes 1, 5 and 10 are timestamp replies; a status other than "1" shows a network error
        // and stops the chain there.
        if (code == 1 || code == 5 || code == 10) {
            //获取到了时间戳
            BaseModel<TimesTamp> baseModel = JsonUtil.fromJson(resultStr, TimesTamp.class);
            String status = baseModel.getStatus();
            if (TextUtils.equals(status, "1")) {
                TimesTamp timesTamp = baseModel.getEntity();
                String temp = timesTamp.getTimestamp();
                if (code == 1) {
                    HashMap<String, String> map = new HashMap<>();
                    // The opening loads always begin at page 1, and the same map is sent to both
                    // the recommended list and the hot keyword requests.
                    page = 1;
                    map.put("page", "" + page);
                    postProcess(2, "api/play/searchreclist", map, true);
                    postProcess(3, "api/play/getsoftkey", map, true);

                } else if (code == 5) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("page", "" + page);
                    map.put("title", key);
                    // The last argument is true only for the first page of a search, so load-more
                    // pages pass false.
                    postProcess(6, "api/play/applist", map, page == 1);

                } else if (code == 10) {
                    // Builds the like request from the stored item and the fresh timestamp.
                    HashMap<String, String> map = GameActivity.getParamsMap(priseApply, temp);
                    postProcess(11, "api/play/addlike", map, true);
                }
            } else {
                tip(R.string.net_error);
            }
        } else if (code == 6) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                // A "ret" of "0" marks success; any other value for a load-more page rolls the
                // page back and marks the load as failed, while a failed first page changes
                // nothing.
                if ("0".equals(jsonObject.getString("ret"))) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JsonApplyEntity entity = new Gson().fromJson(data.toString(), JsonApplyEntity.class);
                    List<Apply> applies = entity.getEntitylist();
                    gameManager.setImgeServer(entity.getPicurlprefix());
                    if (applies != null && applies.size() > 0) {
                        // A first page replaces the old results, while later pages are appended;
                        // either way load-more waits for the next page again. An empty first page
                        // clears the earlier results.
                        if (page == 1) {
                            gameManager.getAdapter().getData().clear();
                        }
                        gameManager.loadMoreComplete();
                        gameManager.addList(makeHistoryList(applies, entity));
                        gameManager.getRecyclerView().setVisibility(View.VISIBLE);
                    } else if (page == 1) {
                        gameManager.getAdapter().getData().clear();
                        gameManager.getAdapter().notifyDataSetChanged();
                    }
                    // Paging stops once the reported page reaches the page count; for example a
                    // page of 3 with 3 pages in all ends load-more.
                    if (entity.getSumpage() <= entity.getPage()) {
                        gameManager.getAdapter().loadMoreEnd(true);
                    }
                } else if (page > 1) {
                    page--;
                    gameManager.getAdapter().loadMoreFail();
                }
            } catch (JSONException e) {
                // A reply that cannot be read as the expected JSON is reported to the user as no
                // search results.
                ToastUtil.toastShortShow(this,getString(R.string.no_search_results));
                e.printStackTrace();
                if (page > 1) {
                    page--;
                    gameManager.getAdapter().loadMoreFail();
                }
            }

        }else if (code == 2) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                if ("0".equals(jsonObject.getString("ret"))) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JsonApplyEntity applyEntity = new Gson().fromJson(data.toString(), JsonApplyEntity.class);
                    List<Apply> applies = applyEntity.getEntitylist();
                    searchManager.setImgeServer(applyEntity.getPicurlprefix());
                    // The recommended list is merged with local state in the same way as the
                    // search results before it is shown.
                    searchManager.addList(makeHistoryList(applies, applyEntity));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (code == 3) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                if ("0".equals(jsonObject.getString("ret"))) {
                    // The hot search header and its divider line are revealed only when the
                    // keyword reply succeeds, so they stay hidden after a failure.
                    line.setVisibility(View.VISIBLE);
                    hotSearchTxt.setVisibility(View.VISIBLE);
                    HotKeywordEntity applyEntity = new Gson().fromJson(jsonObject.toString(), HotKeywordEntity.class);
                    List<HotKeyword> goods = applyEntity.getData();
                    hotSearchManager.addList(goods);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (code == 11) {
            BaseModel baseModel = JsonUtil.parseJsonWithGson(result.getResult(), BaseModel.class);
            String http_type = baseModel.getRet();
            if (TextUtils.equals("0", http_type)) {
                // On a successful like the item is marked as liked in memory, the results redrawn
                // and the like stored locally, so later lists pick it up through makeHistoryList.
                priseApply.setAttention("1");
                gameManager.getAdapter().notifyDataSetChanged();
                ShineconDao.getInstance(this).attention(priseApply.getId());
            }
        }
    }

    /**
     * 用本地保存的数据补全列表项的状态
     *
     * @param applies application
     * @param defaul  default
     * @return 数据
     */
    private List<Apply> makeHistoryList(List<Apply> applies, DefaulEntity defaul) {
        if (applies != null) {
            for (Apply apply : applies) {
                Apply oldApply = ShineconDao.getInstance(this).queryItem(apply.getId());
                if (oldApply != null) {
                    apply.setAttention(oldApply.getAttention());
                    apply.setIfdown(oldApply.getIfdown());
                    apply.setLastSoftSize(oldApply.getSoftsize());
                    apply.setPicurlprefix(defaul.getPicurlprefix());
                    apply.setMoreUrl(defaul.getMoreurl());
                    apply.setOpenCount(oldApply.getOpenCount());
                }
                boolean isInStall = AppUtil.isAvilible(GameSearchActivity.this, apply.getPackname());
                StatisticsUtil.installStatistics(oldApply, apply, isInStall, GameSearchActivity.this);

                if (isInStall) {
                    apply.setIfInstall("1");
                } else {
                    if (oldApply == null) {
                        apply.setIfInstall("0");
                    } else {
                        apply.setIfInstall("2");
                    }
                    if (oldApply != null) {
                        apply.setSoftDownsize(oldApply.getSoftDownsize());
                        apply.setProgress(oldApply.getProgress());
                        apply.setDownkg(oldApply.getDownkg());
                    }

                }
                if (source == 0) {
                    apply.setType("1");
                } else {
                    apply.setType("2");
                }

            }
        }
        return applies;
    }

    /**
     * Updates each item in place and returns the same list, or null when given null. Local records
     * supply like, download and open-count state, and when a record exists the image prefix and
     * more-link are taken from the reply. The install flag is "1" when the package is installed,
     * "2" when a local record exists but the package is not installed (download progress is then
     * copied back), and "0" when neither is true. Source 0 gives item type "1" and any other
     * source gives type "2".
     */
    private List<Apply> makeHistoryList(List<Apply> applies, JsonApplyEntity defaul) {
        if (applies != null) {
            for (Apply apply : applies) {
                Apply oldApply = ShineconDao.getInstance(this).queryItem(apply.getId());
                if (oldApply != null) {
                    apply.setAttention(oldApply.getAttention());
                    apply.setIfdown(oldApply.getIfdown());
                    apply.setLastSoftSize(oldApply.getSoftsize());
                    apply.setPicurlprefix(defaul.getPicurlprefix());
                    apply.setMoreUrl(defaul.getMoreurl());
                    apply.setOpenCount(oldApply.getOpenCount());
                }
                boolean isInStall = AppUtil.isAvilible(GameSearchActivity.this, apply.getPackname());
                // Install statistics are passed the old record and the current install state
                // before the install flag is overwritten.
                StatisticsUtil.installStatistics(oldApply, apply, isInStall, GameSearchActivity.this);

                if (isInStall) {
                    apply.setIfInstall("1");
                } else {
                    if (oldApply == null) {
                        apply.setIfInstall("0");
                    } else {
                        apply.setIfInstall("2");
                    }
                    if (oldApply != null) {
                        apply.setSoftDownsize(oldApply.getSoftDownsize());
                        apply.setProgress(oldApply.getProgress());
                        apply.setDownkg(oldApply.getDownkg());
                    }

                }
                if (source == 0) {
                    apply.setType("1");
                } else {
                    apply.setType("2");
                }

            }
        }
        return applies;
    }


    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request, so onTaskResult and onNetWorkError see the page
        // being loaded and can step it back on failure.
        page++;
        getTime(5, false);
    }

    @Override
    public void onNetWorkError(int code) {
        super.onNetWorkError(code);
        // Only search result requests (code 6) beyond the first page are rolled back; a failed
        // first page keeps page at 1.
        if (code == 6 && page > 1) {
            //加载失败，页码回退，下次重新加载该页
            page--;
            gameManager.getAdapter().loadMoreFail();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is shown only while the box holds text, so clearing by hand hides it
        // too.
        if (s.length() > 0) {
            clear.setVisibility(View.VISIBLE);
        } else {
            clear.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.search)
    void search() {
        // Input is trimmed, so a blank or spaces-only entry starts no search and saves no history.
        String searchStr = search.getText().toString().trim();
        if (!TextUtils.isEmpty(searchStr)) {
            // The null check is needed because the popup exists only after the search box has
            // gained focus once.
            if (historySearchPopupwindow != null && historySearchPopupwindow.isShowing()) {
                historySearchPopupwindow.dismiss();
            }
            search.clearFocus();
            key = searchStr;
            page = 1;
            getTime(5);
            HotKeyword h = new HotKeyword();
            h.setKeyword(key);
            if (source == 0) {
                h.setType(0);
            } else if (source == 1) {
                h.setType(1);
            }
            HistorySearchKeyWordDao.getInstance(this).replace(h);
        }
    }

    @OnClick(R.id.clear)
    void clear() {
        search.setText("");
        clear.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the detail screen for the tapped item; both the recommended list and the search
        // results use this handler.
        Apply apply = (Apply) adapter.getData().get(position);
        Intent intent = new Intent(this, AppInfoActivity.class);
        intent.putExtra("data", apply);
        startActivity(intent);
    }

    @Override
    public void clickPraise(Apply apply) {
        // The item is stored first because the code 10 and code 11 replies read priseApply after
        // the asynchronous requests return.
        priseApply = apply;
        getTime(10);
    }

    /**
     * 下载状态通过广播更新，不走网络
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "downLoad_prepare")) {
                Apply apply = intent.getParcelableExtra("data");
                DownLoadBroadcastDataUtil.prepare(apply, searchManager);
                DownLoadBroadcastDataUtil.prepare(apply, gameManager);
            } else if (TextUtils.equals(intent.getAction(), "downLoad_progress")) {
                Apply apply = intent.getParcelableExtra("data");
                long sofarBytes = intent.getLongExtra("sofarBytes", 0);
                String size = apply.getSoftsize();
                // The total comes from the broadcast, or from the item's size when the broadcast
                // has none, or is -1 when that size is empty too.
                long totalBytes = intent.getLongExtra("totalBytes", TextUtils.isEmpty(size) ? -1 : Long.parseLong(apply.getSoftsize()));
                // For example 512 of 2048 bytes gives 512 * 100 / 2048 = 25; a total of zero or
                // less gives 0 and avoids dividing by zero.
                int progress = totalBytes > 0 ? (int) (sofarBytes * 100 / totalBytes) : 0;
                DownLoadBroadcastDataUtil.downLoading(apply, searchManager, progress);
                DownLoadBroadcastDataUtil.downLoading(apply, gameManager, progress);
            } else if (TextUtils.equals(intent.getAction(), "downLoad_pouse")) {
                Apply apply = intent.getParcelableExtra("data");
                DownLoadBroadcastDataUtil.pouse(apply, searchManager);
                DownLoadBroadcastDataUtil.pouse(apply, gameManager);
            }
        }
    };
}
