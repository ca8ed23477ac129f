/*
 * Shows a paged list of games, fetching each page in two steps. A timestamp request (code 1)
 * returns a reply that builds a signed list request (code 2), and that reply fills GameManager's
 * adapter. Praising an item follows the same pattern with codes 10 and 11, with priseApply
 * carrying the clicked item between steps. The page field is shared by load-more, the list reply
 * and the error paths, which roll it back when a page fails. A local broadcast receiver forwards
 * download events to GameManager, and an offline start falls back to items cached in ShineconDao.
 */
package com.lorvovel.community.fragment.game;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lorvovel.community.R;
import com.lorvovel.community.db.ShineconDao;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.entity.apply.JsonApplyEntity;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.fragment.BaseFragment;
import com.lorvovel.community.lisenter.OnPraiseClickLinsenter;
import com.lorvovel.community.ui.WebViewActivity;
import com.lorvovel.community.ui.apply.AppInfoActivity;
import com.lorvovel.community.ui.game.GameActivity;
import com.lorvovel.community.ui.game.GameManager;
import com.lorvovel.community.util.BaseDataUtil;
import com.lorvovel.community.util.DownLoadBroadcastDataUtil;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.SoUtil;
import com.lorvovel.community.util.StatisticsUtil;
import com.lorvovel.community.util.StringSortSignUtil;
import com.lorvovel.community.util.ToastUtil;
import com.lorvovel.community.widget.NetErrorView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MotionFragment extends BaseFragment implements NetErrorView.NetErrorViewLisenter, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, OnPraiseClickLinsenter {

    @BindView(R.id.more)
    TextView more;

    GameManager gameManager;

    NetErrorView errorView;

    ViewStubCompat viewStub;

    /**
     * Link from the latest list reply, opened by more(); an empty value or "#" hides the more row.
     */
    String moreurl;

    ViewStubCompat noDataStub;

    /**
     * Page number to fetch. It starts at 1, is incremented before each load-more request and is
     * decremented when that page fails, so a retry asks for the same page again.
     */
    int page = 1;

    /**
     * Item from the latest praise click; the code 10 and 11 replies both read it, so a second
     * click before the first finishes makes both replies refer to the later item.
     */
    Apply priseApply;

    LocalBroadcastManager localBroadcastManager;

    /**
     * Registered in initView and unregistered in onDestroy.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "downLoad_prepare")) {
                Apply apply = intent.getParcelableExtra("data");
                DownLoadBroadcastDataUtil.prepare(apply, gameManager);
            } else if (TextUtils.equals(intent.getAction(), "downLoad_progress")) {
                Apply apply = intent.getParcelableExtra("data");
                long sofarBytes = intent.getLongExtra("sofarBytes", 0);
                String size = apply.getSoftsize();
                // When the intent has no totalBytes, the apply's softsize is parsed instead, or -1
                // is used if softsize is empty.
                long totalBytes = intent.getLongExtra("totalBytes", TextUtils.isEmpty(size) ? -1 : Long.parseLong(apply.getSoftsize()));
                // Percent done, guarded against a zero or unknown total; for example, 512 of 2048
                // bytes gives 25, and a total of -1 gives 0.
                int progress = totalBytes > 0 ? (int) ((sofarBytes * 100) / totalBytes) : 0;
                String myProgress = apply.getProgress();
                // A progress value already stored on the apply takes precedence over the byte
                // count and is truncated to an int.
                if (!TextUtils.isEmpty(myProgress)) {
                    progress = (int) Float.parseFloat(myProgress);
                }
                DownLoadBroadcastDataUtil.downLoading(apply, gameManager, progress);
            } else if (TextUtils.equals(intent.getAction(), "downLoad_pouse")) {
                Apply apply = intent.getParcelableExtra("data");
                DownLoadBroadcastDataUtil.pouse(apply, gameManager);
            }
        }
    };

    public MotionFragment() {
        super(R.layout.fragment_game);
    }

    @Override
    protected void initView(View view) {
        more.setText(getString(R.string.moregame));
        noDataStub = (ViewStubCompat) view.findViewById(R.id.stub_no_data);
        // These three actions match the branches in broadcastReceiver; other actions are not
        // delivered to it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("downLoad_progress");
        filter.addAction("downLoad_pouse");
        filter.addAction("downLoad_prepare");
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        //界面resume后刷新列表
        if(gameManager != null){
            BaseQuickAdapter adapter = gameManager.getAdapter();
            List datas = adapter.getData();
            int size = datas.size();
            if (size > 0) {
                // Removing the last item and adding it back leaves the order unchanged; together
                // with notifyDataSetChanged, this makes the adapter redraw every row.
                Object data = datas.get(size - 1);
                datas.remove(data);
                datas.add(data);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new GameManager is created each time the view is created, so the adapter and its
        // listeners are rebuilt with it.
        gameManager = new GameManager(this);
        gameManager.setOnItemClick(this);
        gameManager.setOnPraiseClickLinsenter(this);
        gameManager.setAppHandleLisenter(this);
        // When online, this starts the timestamp step for the current page; when offline, it shows
        // cached items if any exist, otherwise the error view.
        if (NetWorkUtil.isNetworkConnected(getContext())) {
            getTime(1);
        } else {
            // Reads items cached under key "3", the same key makeHistoryList receives when a page
            // loads; the first item supplies the image server prefix.
            List<Apply> models = ShineconDao.getInstance(getContext()).queryItems("3");
            if (models != null && models.size() > 0) {
                Apply apply = models.get(0);
                gameManager.setImgeServer(apply.getPicurlprefix());
                gameManager.addList(models);
            } else {
                // This flag makes a later retry from the error view log a network_error event.
                SPUtil.saveboolean("net_error", true);
                viewStub = (ViewStubCompat) view.findViewById(R.id.stub_error);
                errorView = (NetErrorView) viewStub.inflate();
                viewStub.setVisibility(View.VISIBLE);
                errorView.setNetErrorViewLisenter(this);
            }
        }
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        int code = result.getRequestCode();
        // Codes 1 and 10 both carry a timestamp reply; status "1" means it is usable, and the code
        // decides whether it signs a list request or a praise request.
        if (1 == result.getRequestCode() || code == 10) {
            String resultStr = result.getResult();
            BaseModel<TimesTamp> baseModel = JsonUtil.fromJson(resultStr, TimesTamp.class);
            String status = baseModel.getStatus();
            if (TextUtils.equals(status, "1")) {
                TimesTamp timesTamp = baseModel.getEntity();
                String temp = timesTamp.getTimestamp();
                if(code == 1){
                    HashMap<String, String> map = new HashMap<>();
                    map.put("m", "gamelistanapi");
                    map.put("act", "gamelist");              //游戏列表
                    map.put("page", String.valueOf(page));
                    map.put("propertiesid", "2");               //0全部，1射击,2体育，3益智，4其他
                    map.put("appid", SoUtil.getAppId());
                    //sign加密
                    List<String> signParam = new ArrayList<>();
                    // The signed values are act, page, propertiesid and the timestamp, in that
                    // order; m and appid are sent but not signed.
                    signParam.add(map.get("act"));
                    signParam.add(map.get("page"));
                    signParam.add(map.get("propertiesid"));
                    signParam.add(temp);
                    for (int i = 0; i < signParam.size(); i++) {
                        Log.i("sign", signParam.get(i));
                    }
                    String logStr = StringSortSignUtil.sign(signParam);
                    map.put("signature", logStr);
                    map.put("timestamp", temp);
                    Log.i("sign", logStr);
                    // The reply returns under code 2; the last argument is true only for the first
                    // page.
                    postProcess(2, "api/play/gamelist", map, page == 1);
                }else if(code == 10){
                    // The praise form is built by GameActivity.getParamsMap from the stored
                    // priseApply, and its reply returns under code 11.
                    HashMap<String, String> map = GameActivity.getParamsMap(priseApply, temp);
                    postProcess(11, "api/play/addlike", map, true);
                }
            } else {
                // Any status other than "1" stops the flow here, so neither follow-up request is
                // sent.
                tip(R.string.net_error);
            }
        } else if (2 == result.getRequestCode()) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                // Only ret "0" updates the list; any other value leaves it unchanged and fails a
                // pending load-more.
                if ("0".equals(jsonObject.getString("ret"))) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JsonApplyEntity applyEntity = new Gson().fromJson(data.toString(), JsonApplyEntity.class);
                    List<Apply> applies = applyEntity.getEntitylist();
                    // The image prefix and moreurl are taken from every successful page, so the
                    // latest page's values win.
                    gameManager.setImgeServer(applyEntity.getPicurlprefix());
                    moreurl = applyEntity.getMoreurl();
                    if (TextUtils.isEmpty(moreurl) || TextUtils.equals(moreurl, "#")) {
                        ((View) more.getParent()).setVisibility(View.GONE);
                    } else {
                        ((View) more.getParent()).setVisibility(View.VISIBLE);
                    }
                    // Load-more is set up only when there is more than one page. Page 1 attaches
                    // the load-more view and later pages close the pending load. Once page reaches
                    // sumpage (for example, page 3 of 3), loading ends.
                    if (applyEntity.getSumpage() > 1) {
                        if (page == 1) {
                            gameManager.addLoadMoreView(this);
                        }else{
                            gameManager.loadMoreComplete();
                        }
                        if (applyEntity.getSumpage() <= applyEntity.getPage()) {
                            gameManager.getAdapter().loadMoreEnd(true);
                        }
                    }
                    // Items pass through makeHistoryList with key "3" before they are appended.
                    gameManager.addList(BaseDataUtil.makeHistoryList(getContext(), applies, applyEntity, "3", this));
                } else if (page > 1) {
                    page--;
                    gameManager.getAdapter().loadMoreFail();
                }
            } catch (JSONException e) {
                // Malformed JSON shows a no-results toast and rolls back a failed load-more page
                // the same way as a bad ret.
                ToastUtil.toastShortShow(getContext(),getString(R.string.no_search_results));
                e.printStackTrace();
                if (page > 1) {
                    page--;
                    gameManager.getAdapter().loadMoreFail();
                }
            }
        } else if (code == 11) {
            // Only ret "0" marks the praised item: attention is set to "1", the list redraws, and
            // ShineconDao records the id.
            BaseModel baseModel = JsonUtil.parseJsonWithGson(result.getResult(), BaseModel.class);
            String status = baseModel.getRet();
            if ("0".equals(status)) {
                priseApply.setAttention("1");
                gameManager.getAdapter().notifyDataSetChanged();
                ShineconDao.getInstance(getContext()).attention(priseApply.getId());
            }
        }
    }

    @Override
    public void onNetWorkError(int code) {
        super.onNetWorkError(code);
        // Only failures of the list request (code 2) roll back the page; a failed timestamp or
        // praise request changes nothing here.
        if(code == 2){
            if(page > 1){
                page--;
                gameManager.getAdapter().loadMoreFail();
            }
        }
    }

    @OnClick(R.id.more)
    void moreGame() {
        more();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request, which is why the failure paths above decrement
        // it.
        page++;
        getTime(1);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Apply apply = (Apply) adapter.getData().get(position);
        Intent intent = new Intent(getContext(), AppInfoActivity.class);
        intent.putExtra("data", apply);
        startActivity(intent);
    }

    public void more() {
        MobclickAgent.onEvent(getContext(), "gamemore");
        // Logs the tap to Umeng and to the app's statistics call, then opens moreurl in
        // WebViewActivity with the game title.
        new StatisticsUtil().postBaseFragment(MotionFragment.this, "openmoregamecount");
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url", moreurl);
        intent.putExtra("title", R.string.game);
        startActivity(intent);
    }

    @Override
    public void netErrorViewRefresh() {
        // Retries from the timestamp step and hides the error view at once, before any reply
        // arrives.
        getTime(1);
        errorView.setVisibility(View.GONE);
        if(SPUtil.getBoolean("net_error")){
            MobclickAgent.onEvent(getContext(), "network_error");
        }

    }

    @Override
    public void clickPraise(Apply apply) {
        // Stored for the code 10 and 11 replies, which read it after the timestamp arrives.
        priseApply = apply;
        getTime(10);
    }

}
