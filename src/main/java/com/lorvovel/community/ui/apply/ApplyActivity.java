/*
 * Shows a paged list of apps fetched from the server, and falls back to the local cache when
 * offline. Each server call takes two round trips: a getTime call whose reply (code 1 or 10)
 * carries a timestamp, then a signed post (code 2 or 11) built from that timestamp. onTaskResult
 * handles both round trips. List replies are merged with cached records, saved back and appended
 * through ApplyManager, which owns the adapter. Local download broadcasts update matching rows in
 * place, and a praise click keeps its item in priseApply until the signed praise reply arrives.
 */
package com.lorvovel.community.ui.apply;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvovel.community.R;
import com.lorvovel.community.db.ShineconDao;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.DefaulEntity;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.entity.apply.JsonApply;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.lisenter.OnPraiseClickLinsenter;
import com.lorvovel.community.ui.WebViewActivity;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.ui.game.GameSearchActivity;
import com.lorvovel.community.util.AppUtil;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.SoUtil;
import com.lorvovel.community.util.StatisticsUtil;
import com.lorvovel.community.util.StringSortSignUtil;
import com.lorvovel.community.widget.NetErrorView;
import com.lorvovel.community.widget.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApplyActivity extends BaseActivity implements NetErrorView.NetErrorViewLisenter, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, OnPraiseClickLinsenter {
    ApplyManager applyManager;
    @BindView(R.id.more)
    TextView more;
    /**
     * Link for the more button, taken from each list reply; the button's row is hidden when this
     * is empty or "#".
     */
    String moreurl;
    ViewStubCompat viewStub;
    NetErrorView errorView;
    /**
     * Item whose praise is in flight. It is set by clickPraise and read when the code 10 and code
     * 11 replies arrive, so it has to hold across both round trips.
     */
    Apply priseApply;
    /**
     * One-based page of the list request. It is raised before each load-more and stepped back when
     * that page fails, so a retry asks for the same page.
     */
    int page = 1;
    LocalBroadcastManager localBroadcastManager;
    @BindView(R.id.header)
    TitleLayout header;

    public ApplyActivity() {
        super(R.layout.activity_shop);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void initView() {
        MobclickAgent.onEvent(this, "app");
        more.setText(R.string.more_apply);
        header.setTitle(getString(R.string.apply));
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        applyManager = new ApplyManager(this);
        applyManager.setOnItemClick(this);
        applyManager.setOnPraiseClickLinsenter(this);
        applyManager.setAppHandleLisenter(this);
        // Online, the list loads through the timestamp request with code 1. Offline, rows come
        // from the cache that onTaskResult writes with type "1". The image prefix comes from the
        // first cached row, because every row saved from one reply gets the same prefix.
        if (NetWorkUtil.isNetworkConnected(this)) {
            getTime(1);
        } else {
            List<Apply> models = ShineconDao.getInstance(this).queryItems("1");
            if (models != null && models.size() > 0) {
                Apply apply = models.get(0);
                applyManager.setImgeServer(apply.getPicurlprefix());
                applyManager.addList(models);
            } else {
                // With no network and no cached rows, the error stub is inflated and the flag is
                // stored; netErrorViewRefresh checks that flag later.
                viewStub = (ViewStubCompat) findViewById(R.id.stub_error);
                errorView = (NetErrorView) viewStub.inflate();
                viewStub.setVisibility(View.VISIBLE);
                errorView.setNetErrorViewLisenter(this);
                SPUtil.saveboolean("net_error", true);
            }
        }
        // The receiver is registered here and removed in onDestroy. Each of the three actions maps
        // to one branch of broadcastReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("downLoad_progress");
        filter.addAction("downLoad_pouse");
        filter.addAction("downLoad_prepare");
        localBroadcastManager.registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Moving the last item to the end leaves the order as it was. The full notify makes every
        // row rebind, so ApplyManager recomputes each row's install and download state when the
        // screen returns.
        if (applyManager != null) {
            BaseQuickAdapter adapter = applyManager.getAdapter();
            List datas = adapter.getData();
            int size = datas.size();
            if (size > 0) {
                Object data = datas.get(size - 1);
                datas.remove(data);
                datas.add(data);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Each branch finds the first row whose id matches the broadcast item, updates it in place and
     * calls notifyItemChanged. ApplyManager renders downkg "2" as the connect label, "1" as the
     * live percent and "0" as a paused or idle row.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "downLoad_prepare")) {
                Apply apply = intent.getParcelableExtra("data");
                BaseQuickAdapter adapter = applyManager.getAdapter();
                List<Apply> applies = adapter.getData();
                for (int i = 0; i < applies.size(); i++) {
                    Apply tempApply = applies.get(i);
                    if (TextUtils.equals(apply.getId(), tempApply.getId())) {
                        tempApply.setDownkg("2");
                        adapter.notifyItemChanged(i);
                        break;
                    }

                }
            } else if (TextUtils.equals(intent.getAction(), "downLoad_progress")) {
                Apply apply = intent.getParcelableExtra("data");
                long sofarBytes = intent.getLongExtra("sofarBytes", 0);
                long defaultSize;
                String size = apply.getSoftsize();
                if(TextUtils.isEmpty(size)){
                    defaultSize =-1;
                }else {
                    defaultSize =Long.parseLong( apply.getSoftsize());
                }
                long totalBytes = intent.getLongExtra("totalBytes", defaultSize);
                int percent = totalBytes > 0 ? (int) (100 *sofarBytes/totalBytes) : 0;
                BaseQuickAdapter adapter = applyManager.getAdapter();
                List<Apply> applies = adapter.getData();
                for (int i = 0; i < applies.size(); i++) {
                    Apply tempApply = applies.get(i);
                    if (TextUtils.equals(apply.getId(), tempApply.getId())) {
                        // Only the broadcast item's progress is copied; ApplyManager shows it cut
                        // to a whole percent.
                        tempApply.setProgress(apply.getProgress());
                        tempApply.setDownkg("1");
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            } else if (TextUtils.equals(intent.getAction(), "downLoad_pouse")) {
                Apply apply = intent.getParcelableExtra("data");
                BaseQuickAdapter adapter = applyManager.getAdapter();
                List<Apply> applies = adapter.getData();
                for (int i = 0; i < applies.size(); i++) {
                    Apply tempApply = applies.get(i);
                    if (TextUtils.equals(apply.getId(), tempApply.getId())) {
                        // A pause keeps the downloaded size and progress, so the row can show
                        // continue with a matching bar.
                        tempApply.setSoftDownsize(apply.getSoftDownsize());
                        tempApply.setProgress(apply.getProgress());
                        tempApply.setDownkg("0");
                        adapter.notifyItemChanged(i);
                        break;
                    }

                }


            }
        }
    };

    @Override
    public void netErrorViewRefresh() {
        // Retries the list load for the current page and hides the error view if it is showing.
        getTime(1);
        if (errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.GONE);
        }
        // The analytics event is sent only when the offline start stored the error flag.
        if (SPUtil.getBoolean("net_error")) {
            MobclickAgent.onEvent(this, "network_error");
        }
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        // Codes 1 and 10 are timestamp replies. The timestamp both goes into the next request's
        // signature and is sent with that request.
        if (1 == result.getRequestCode() || 10 == result.getRequestCode()) {
            String resultStr = result.getResult();
            BaseModel<TimesTamp> baseModel = JsonUtil.fromJson(resultStr, TimesTamp.class);
            String status = baseModel.getStatus();
            if (TextUtils.equals(status, "1")) {
                TimesTamp timesTamp = baseModel.getEntity();
                String temp = timesTamp.getTimestamp();
                if (result.getRequestCode() == 1) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("m", "softlistanapi");
                    map.put("act", "softlist");
                    map.put("page", String.valueOf(page));
                    map.put("appid", SoUtil.getAppId());
                    // The signature covers act, page and timestamp in that order; m and appid are
                    // sent but not signed. For page 2 the list is "softlist", "2", timestamp.
                    List<String> signParam = new ArrayList<>();
                    signParam.add(map.get("act"));
                    signParam.add(map.get("page"));
                    signParam.add(temp);
                    for (int i = 0; i < signParam.size(); i++) {
                        Log.i("sign", signParam.get(i));
                    }
                    String logStr = StringSortSignUtil.sign(signParam);
                    map.put("signature", logStr);
                    map.put("timestamp", temp);
                    Log.i("sign", logStr);
                    // The reply comes back as code 2. The third argument is true only for the
                    // first page.
                    postMap(2, map, page == 1);
                } else if (result.getRequestCode() == 10) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("m", "softlistiosapi");
                    map.put("act", "softpraise");
                    map.put("id", priseApply.getId());
                    // Praise signs act, the item id and the timestamp, and its reply comes back as
                    // code 11.
                    List<String> signParam = new ArrayList<>();
                    signParam.add(map.get("act"));
                    signParam.add(map.get("id"));
                    signParam.add(temp);
                    String logStr = StringSortSignUtil.sign(signParam);
                    map.put("signature", logStr);
                    map.put("timestamp", temp);
                    postMap(11, map);
                }
            } else {
                // A timestamp reply with any other status shows a network error and sends nothing
                // further.
                tip(R.string.net_error);
            }
        } else if (2 == result.getRequestCode()) {
            JsonApply jsonApply = JsonUtil.parseJsonWithGson(result.getResult(), JsonApply.class);
            String status = jsonApply.getStatus();
            String msg = jsonApply.getMsg();
            if (TextUtils.equals(status, "1")) {
                // These two msg codes come with status "1" but carry no list. A tip is shown, the
                // list is left unchanged and load-more ends.
                if (TextUtils.equals(msg, "50001")) {
                    tip(R.string.pageout);
                    applyManager.getAdapter().loadMoreEnd(true);
                } else if (TextUtils.equals(msg, "50002")) {
                    tip(R.string.no_data);
                    applyManager.getAdapter().loadMoreEnd(true);
                } else {
                    List<Apply> applies = jsonApply.getEntitylist();
                    DefaulEntity defaul = jsonApply.getEntity();
                    applyManager.setImgeServer(defaul.getPicurlprefix());
                    moreurl = defaul.getMoreurl();
                    if (TextUtils.isEmpty(moreurl) || TextUtils.equals(moreurl, "#")) {
                        ((View) more.getParent()).setVisibility(View.GONE);
                    } else {
                        ((View) more.getParent()).setVisibility(View.VISIBLE);
                    }
                    // Each item is merged with its cached record of the same id. The server size
                    // goes into serverSoftSize, the cached size becomes lastSoftSize, and praise
                    // state, ifdown and open count carry over, so local state survives a refresh.
                    for (Apply apply : applies) {
                        apply.setServerSoftSize(apply.getSoftsize());
                        Apply oldApply = ShineconDao.getInstance(this).queryItem(apply.getId());
                        apply.setPicurlprefix(defaul.getPicurlprefix());
                        if (oldApply != null) {
                            apply.setAttention(oldApply.getAttention());
                            apply.setIfdown(oldApply.getIfdown());
                            apply.setLastSoftSize(oldApply.getSoftsize());
                            apply.setMoreUrl(defaul.getMoreurl());
                            apply.setOpenCount(oldApply.getOpenCount());
                        }
                        // oldApply is read before this item is inserted below, so the statistics
                        // call sees the previous record next to the new one.
                        boolean isInStall = AppUtil.isAvilible(this, apply.getPackname());
                        StatisticsUtil.installStatistics(oldApply, apply, isInStall,this);
                        // An installed app is marked "1". Otherwise the cached install flag ("0"
                        // for a new item) and the saved download state are kept, which restores a
                        // paused download's size and progress.
                        if (isInStall) {
                            apply.setIfInstall("1");
                        } else {
                            if (oldApply == null) {
                                apply.setIfInstall("0");
                            } else {
                                apply.setIfInstall(oldApply.getIfInstall());
                            }
                            if (oldApply != null) {
                                apply.setSoftDownsize(oldApply.getSoftDownsize());
                                apply.setProgress(oldApply.getProgress());
                                apply.setDownkg(oldApply.getDownkg());
                            }
                        }
                        // Type "1" is the key the offline path queries, so every saved item shows
                        // up in the cached list.
                        apply.setType("1");
                        ShineconDao.getInstance(this).insert(apply);
                    }
                    // The first page attaches the load-more view, and later pages end the pending
                    // load-more before appending. An empty list appends nothing.
                    if (applies.size() > 0) {
                        if (page == 1) {
                            applyManager.addLoadMoreView(this);
                        } else {
                            applyManager.loadMoreComplete();
                        }
                        applyManager.addList(applies);
                    }
                    // Load-more ends when the reply's page reaches the page count, for example
                    // sumpage 3 with page 3.
                    if (defaul.getSumpage() <= defaul.getPage()) {
                        applyManager.getAdapter().loadMoreEnd(true);
                    }
                }
            } else if (TextUtils.equals(msg, "40003")) {
                tip(R.string.sign_timeout1);
            } else if (TextUtils.equals(msg, "40001")) {
                tip(R.string.sign_error1);
            }
            // A failed later page steps page back, for example from 3 to 2, so the next load-more
            // asks for page 3 again. A failed first page leaves page at 1.
            if (!TextUtils.equals(status, "1") && page > 1) {
                page--;
                applyManager.getAdapter().loadMoreFail();
            }

        } else if (result.getRequestCode() == 11) {
            BaseModel baseModel = JsonUtil.parseJsonWithGson(result.getResult(), BaseModel.class);
            String status = baseModel.getStatus();
            String msg = baseModel.getMsg();
            // On success the praised icon shows at once, the whole list redraws, and the cache
            // records the praise so later merges keep attention "1".
            if (TextUtils.equals(status, "1")) {
                priseApply.setAttention("1");
                applyManager.getAdapter().notifyDataSetChanged();
                ShineconDao.getInstance(this).attention(priseApply.getId());
            } else if (TextUtils.equals(msg, "60001")) {
                Log.i("error", "no applyId");
            }
        }
    }

    @OnClick(R.id.search)
    void search() {
        Intent intent = new Intent(this, GameSearchActivity.class);
        intent.putExtra("source", 0);
        startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {
        // page is raised before the request, because the code 1 reply reads page when it builds
        // the list call.
        page++;
        getTime(1, false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Apply apply = (Apply) adapter.getData().get(position);
        // The detail screen receives the item and source 1; search passes source 0 to its own
        // screen.
        Intent intent = new Intent(this, AppInfoActivity.class);
        intent.putExtra("data", apply);
        intent.putExtra("source", 1);
        startActivity(intent);
    }

    @OnClick(R.id.more)
    void more() {
        MobclickAgent.onEvent(this, "appmore");
        new StatisticsUtil().postBaseActivity(this, "openmoresoftcount");
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", moreurl);
        // The title extra is a string resource id, not text.
        intent.putExtra("title", R.string.apply);
        startActivity(intent);
    }

    @Override
    public void clickPraise(Apply apply) {
        // The item is stored before the timestamp request, because the praise call built on that
        // reply needs this item's id.
        priseApply = apply;
        getTime(10);
    }
}
