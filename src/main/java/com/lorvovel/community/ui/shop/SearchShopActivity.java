/*
 * Drives the shop search screen. On start, getTime(1) fetches a server timestamp; its reply
 * triggers signed requests 2 (recommended goods) and 3 (hot keywords). A search can start from
 * typed text, a hot keyword or a history entry. Each one sets key, resets page to 1 and calls
 * getTime(5); that timestamp reply builds the signed result request 6 from getBaseParams.
 * Load-more raises page and repeats the chain, and failures roll page back. Searched keywords are
 * stored in the history store as type 4, and the focus popup reads them back.
 */
package com.lorvovel.community.ui.shop;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvovel.community.R;
import com.lorvovel.community.db.HistorySearchKeyWordDao;
import com.lorvovel.community.dialog.HistorySearchPopupwindow;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.DefaulEntity;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.shop.Goods;
import com.lorvovel.community.entity.shop.HotKeyword;
import com.lorvovel.community.entity.shop.JsonHotKeyword;
import com.lorvovel.community.entity.shop.ShopModel;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.ui.WebViewActivity;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.SoUtil;
import com.lorvovel.community.util.StringSortSignUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own load-more, text-watcher and item-click listener. The item-click handler
 * serves both the recommended strip and the result list, since both hold Goods.
 */
public class SearchShopActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, TextWatcher, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.search)
    EditText search;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.hot_search_txt)
    View hotSearchTxt;
    @BindView(R.id.clear)
    View clear;

    ShopManager shopManager;
    ShopRecommendManager searchManager;
    HotSearchManager hotSearchManager;
    /**
     * The current result page, starting at 1. Load-more raises it before asking for a timestamp,
     * and a failed or empty load-more page lowers it again.
     */
    int page = 1;
    /**
     * The keyword of the current search. getBaseParams sends it as the title parameter, and the
     * code 5 handler includes it in the signature.
     */
    String key;
    /**
     * Created on the first focus, because its width is taken from the search box's parent, which
     * must already be laid out.
     */
    HistorySearchPopupwindow historySearchPopupwindow;

    public SearchShopActivity() {
        super(R.layout.activity_shop_search);
    }

    @Override
    public void initView() {
        MobclickAgent.onEvent(this, "search");
        searchManager = new ShopRecommendManager(this, R.id.h_recyclerview);
        hotSearchManager = new HotSearchManager(this, R.id.v_recyclerview);
        shopManager = new ShopManager(this);
        // Load-more is attached only to the result list.
        shopManager.addLoadMoreView(this);
        searchManager.setOnItemClick(this);
        shopManager.setOnItemClick(this);
        // This starts the timestamp chain that fills the recommended strip and the hot-keyword
        // list through replies 2 and 3.
        getTime(1);
        hotSearchManager.setOnItemClick(new BaseQuickAdapter.OnItemClickListener() {


            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking a hot keyword runs a fresh search from page 1. It also saves the keyword
                // as type 4, the type that query(4) reads back for the history popup.
                HotKeyword keyword = (HotKeyword) adapter.getData().get(position);
                key = keyword.getKeyword();
                page = 1;
                getTime(5);
                HotKeyword h = new HotKeyword();
                h.setKeyword(key);
                h.setType(4);
                HistorySearchKeyWordDao.getInstance(SearchShopActivity.this).replace(h);
            }
        });
        search.addTextChangedListener(this);
        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // History is reloaded on every focus gain, so recent searches appear. The popup
                // opens only when at least one entry exists and it is not already showing.
                if (hasFocus) {
                    if (historySearchPopupwindow == null) {
                        // The width matches the search box's parent, and the height is 200dp
                        // converted to pixels.
                        historySearchPopupwindow = new HistorySearchPopupwindow(SearchShopActivity.this, ((View) search.getParent()).getWidth(), DensityUtil.dip2px(SearchShopActivity.this, 200));
                        historySearchPopupwindow.setOnItemClickLisenter(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // Unlike the other search entry points, a history pick is not
                                // written back to the history store.
                                HotKeyword keyword = (HotKeyword) adapter.getData().get(position);
                                key = keyword.getKeyword();
                                page = 1;
                                getTime(5);
                                historySearchPopupwindow.dismiss();
                                // Focus is cleared so that the next tap on the box fires a new
                                // focus change, which shows the history again.
                                search.clearFocus();
                            }
                        });
                    }

                    List<HotKeyword> datas = HistorySearchKeyWordDao.getInstance(SearchShopActivity.this).query(4);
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


    }

    @OnClick(R.id.cancel)
    void back() {

        // Cancel first closes an open history popup; it finishes the screen only when no popup is
        // showing. onBackPressed follows the same rule.
        if (historySearchPopupwindow != null && historySearchPopupwindow.isShowing()) {
            historySearchPopupwindow.dismiss();
            search.clearFocus();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (historySearchPopupwindow != null && historySearchPopupwindow.isShowing()) {
            historySearchPopupwindow.dismiss();
            search.clearFocus();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected HashMap<String, String> getBaseParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "shoplist");
        map.put("m", "shoplistapi");
        map.put("page", String.valueOf(page));
        map.put("title", key);
        map.put("appid", SoUtil.getAppId());
        return map;
    }

    // Request codes: 1 and 5 return a timestamp for signing, 2 recommended goods, 3 hot keywords, 6 search results
    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        int code = result.getRequestCode();
        String resultStr = result.getResult();
        // Replies 1 and 5 both carry a server timestamp. Any status other than "1" shows a
        // network-error tip, and nothing further is sent.
        if (code == 1 || code == 5) {
            BaseModel<TimesTamp> baseModel = JsonUtil.fromJson(resultStr, TimesTamp.class);
            String status = baseModel.getStatus();
            if (TextUtils.equals(status, "1")) {
                TimesTamp timesTamp = baseModel.getEntity();
                String temp = timesTamp.getTimestamp();
                if (code == 1) {
                    // One map serves both requests. After request 2 is posted, act is switched and
                    // the signature is recomputed over the new act and the same timestamp. title
                    // is then removed before request 3 is posted.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("m", "shoplistapi");
                    map.put("act", "gettoplist");
                    map.put("title", "vr");
                    List<String> signParam = new ArrayList<String>();
                    signParam.add(map.get("act"));
                    signParam.add(temp);
                    String logStr = StringSortSignUtil.sign(signParam);
                    map.put("signature", logStr);
                    map.put("timestamp", temp);
                    map.put("appid", SoUtil.getAppId());
                    postMap(2, map);
                    map.put("act", "getfindlist");
                    signParam.clear();
                    signParam.add(map.get("act"));
                    signParam.add(temp);
                    String signStr = StringSortSignUtil.sign(signParam);
                    map.put("signature", signStr);
                    map.remove("title");
                    postMap(3, map);
                } else if (code == 5) {
                    HashMap<String, String> map = getBaseParams();
                    // The signed values are act, page, title and the timestamp, in that order.
                    // appid and m are sent but not signed.
                    List<String> signParam = new ArrayList<String>();
                    signParam.add(map.get("act"));
                    signParam.add(map.get("page"));
                    signParam.add(map.get("title"));
                    signParam.add(temp);
                    String signStr = StringSortSignUtil.sign(signParam);
                    map.put("signature", signStr);
                    map.put("timestamp", temp);
                    // The third argument is true only for a fresh search on page 1. Load-more
                    // pages pass false, as does the getTime(5, false) call in onLoadMoreRequested.
                    postMap(6, map, page == 1);
                }
            } else {
                tip(R.string.net_error);
            }

        } else if (code == 2) {
            ShopModel shopModel = JsonUtil.parseJsonWithGson(result.getResult(), ShopModel.class);
            String status = shopModel.getStatus();
            String msg = shopModel.getMsg();
            if (TextUtils.equals(status, "1")) {
                // Either msg code, or a status other than "1", hides the recommended strip. Only a
                // real list reveals the divider line and the hot-search heading as well.
                if (TextUtils.equals(msg, "50001")) {

                    searchManager.getRecyclerView().setVisibility(View.GONE);

                } else if (TextUtils.equals(msg, "50002")) {
                    searchManager.getRecyclerView().setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                    hotSearchTxt.setVisibility(View.VISIBLE);
                    List<Goods> goods = shopModel.getEntitylist();
                    DefaulEntity defaul = shopModel.getEntity();
                    searchManager.setImgeServer(defaul.getPicurlprefix());
                    searchManager.addList(goods);
                }
            } else {
                searchManager.getRecyclerView().setVisibility(View.GONE);
            }
        } else if (code == 3) {
            JsonHotKeyword jsonHotKeyword = JsonUtil.parseJsonWithGson(result.getResult(), JsonHotKeyword.class);
            String status = jsonHotKeyword.getStatus();
            String msg = jsonHotKeyword.getMsg();
            if (TextUtils.equals(status, "1")) {
                // Hot keywords follow the same rule: the list is hidden on either msg code or a
                // failed status, and filled otherwise.
                if (TextUtils.equals(msg, "50001")) {

                    hotSearchManager.getRecyclerView().setVisibility(View.GONE);

                } else if (TextUtils.equals(msg, "50002")) {
                    hotSearchManager.getRecyclerView().setVisibility(View.GONE);
                } else {
                    List<HotKeyword> goods = jsonHotKeyword.getEntitylist();
                    hotSearchManager.addList(goods);
                }
            } else {
                hotSearchManager.getRecyclerView().setVisibility(View.GONE);
            }
        } else if (code == 6) {
            ShopModel shopModel = JsonUtil.parseJsonWithGson(result.getResult(), ShopModel.class);
            String status = shopModel.getStatus();
            String msg = shopModel.getMsg();
            if (TextUtils.equals(status, "1")) {
                // With status 1, 50001 means past the last page and 50002 no data; both show a tip,
                // and a load-more page is rolled back and ended. 50002 on page 1 clears the old
                // results.
                if (TextUtils.equals(msg, "50001")) {
                    tip(R.string.pageout);
                    if (page > 1) {
                        page--;
                        shopManager.getAdapter().loadMoreEnd(true);
                    }
                } else if (TextUtils.equals(msg, "50002")) {
                    tip(R.string.no_data);
                    if (page > 1) {
                        page--;
                        shopManager.getAdapter().loadMoreEnd(true);
                    } else {
                        shopManager.getAdapter().getData().clear();
                        shopManager.getAdapter().notifyDataSetChanged();
                    }
                } else {
                    List<Goods> goods = shopModel.getEntitylist();
                    DefaulEntity defaul = shopModel.getEntity();
                    shopManager.setImgeServer(defaul.getPicurlprefix());
                    // An empty page leaves the current results untouched. Page 1 clears old
                    // results so a new keyword replaces them; every page closes the loading footer
                    // and appends.
                    if (goods.size() > 0) {
                        if (page == 1) {
                            shopManager.getAdapter().getData().clear();
                        }
                        shopManager.loadMoreComplete();
                        shopManager.addList(goods);
                        shopManager.getRecyclerView().setVisibility(View.VISIBLE);
                    }
                    // Reaching the last page ends load-more. With sumpage 3, the reply for page 3
                    // (3 <= 3) stops further requests, while page 2 (3 <= 2 is false) leaves
                    // load-more on.
                    if (defaul.getSumpage() <= defaul.getPage()) {
                        shopManager.getAdapter().loadMoreEnd(true);
                    }
                }
            } else {
                // On a failed status, two msg codes get their own tips. Any failure on a load-more
                // page rolls page back and marks the footer as failed, so the user can retry.
                if (TextUtils.equals(msg, "40003")) {
                    tip(R.string.sign_timeout1);
                } else if (TextUtils.equals(msg, "40001")) {
                    tip(R.string.sign_error1);
                }
                if (page > 1) {
                    page--;
                    shopManager.getAdapter().loadMoreFail();
                }
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // page is raised before the timestamp request, so getBaseParams reads the new page when
        // reply 5 arrives.
        page++;
        getTime(5, false);
    }

    @Override
    public void onNetWorkError(int code) {
        super.onNetWorkError(code);
        // Only a network error on search request 6 rolls back a load-more page here.
        if (code == 6) {
            if (page > 1) {
                page--;
                shopManager.getAdapter().loadMoreFail();
            }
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
        // The clear button is visible only while the box holds text.
        if (s.length() > 0) {
            clear.setVisibility(View.VISIBLE);
        } else {
            clear.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.search)
    void search() {
        // Blank or whitespace-only input is ignored. Otherwise any open popup is closed, a page-1
        // search starts, and the trimmed text is saved to history as type 4.
        String searchStr = search.getText().toString().trim();
        if (!TextUtils.isEmpty(searchStr)) {
            if (historySearchPopupwindow != null && historySearchPopupwindow.isShowing()) {
                historySearchPopupwindow.dismiss();
                search.clearFocus();
            }
            key = searchStr;
            page = 1;
            getTime(5);
            HotKeyword h = new HotKeyword();
            h.setKeyword(key);
            h.setType(4);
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
        MobclickAgent.onEvent(this, "goumai");
        Goods good = (Goods) adapter.getData().get(position);
        clickBuy(good.getId());
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", good.getWeburl());
        intent.putExtra("title", good.getTitle());
        startActivity(intent);
    }

    public void clickBuy(String id) {
        // Request 30 is signed over act, objid and the device's current time in milliseconds, not
        // a server timestamp. It is posted with false as the third argument. onTaskResult has no
        // branch for code 30, so its reply is not handled here.
        HashMap<String, String> map = new HashMap<>();
        map.put("m", "countapi");
        map.put("act", "goshopcount");
        map.put("objid", id);
        List<String> signList=new ArrayList<>();
        signList.add(map.get("act"));
        signList.add(map.get("objid"));
        String timer = String.valueOf(System.currentTimeMillis());
        signList.add(timer);
        String sign = StringSortSignUtil.sign(signList);
        map.put("timestamp",timer);
        map.put("signature",sign);
        postMap(30,map,false);
    }
}
