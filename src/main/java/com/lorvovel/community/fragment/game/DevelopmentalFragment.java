/*
 * Shows a paged list of games through a GameManager. Each page is loaded in two steps: a timestamp
 * request (code 1), then a signed game-list request (code 2) built from it; likes follow the same
 * pattern with codes 10 and 11. All responses arrive in onTaskResult, which dispatches on the
 * request code. The page field is shared by load-more, result handling and error handling: it is
 * incremented before a further page is requested and decremented when that request fails. Download
 * broadcasts update matching entries through DownLoadBroadcastDataUtil, and with no network the
 * list falls back to items cached under "4".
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
import com.lorvovel.community.widget.NetErrorView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 娱乐 fragment
 */
public class DevelopmentalFragment extends BaseFragment implements NetErrorView.NetErrorViewLisenter, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, OnPraiseClickLinsenter {
    @BindView(R.id.more)
    TextView more;


    GameManager gameManager;
    ViewStubCompat viewStub;
    /**
     * Current page, starting at 1; see onLoadMoreRequested and the failure paths in onTaskResult
     * and onNetWorkError.
     */
    int page = 1;

    NetErrorView errorView;
    ViewStubCompat noDataStub;
    LocalBroadcastManager localBroadcastManager;

    public DevelopmentalFragment() {
        super(R.layout.fragment_game);
    }

    @Override
    protected void initView(View view) {
        noDataStub = (ViewStubCompat) view.findViewById(R.id.stub_no_data);
        more.setText(getString(R.string.moregame));
        // The receiver is registered here for the three download actions and unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("downLoad_progress");
        filter.addAction("downLoad_pouse");
        filter.addAction("downLoad_prepare");
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.registerReceiver(broadcastReceiver, filter);


    }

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
                // totalBytes falls back to the app's softsize when the broadcast lacks it, and to
                // -1 when softsize is empty, which makes the percentage 0 instead of dividing by
                // zero.
                long totalBytes = intent.getLongExtra("totalBytes", TextUtils.isEmpty(size) ? -1 : Long.parseLong(apply.getSoftsize()));//APP总大小
                // Example: 512 of 2048 bytes gives 100 * 512 / 2048 = 25. The product is computed
                // in long before the cast.
                int process = totalBytes > 0 ? (int) (100 * sofarBytes / totalBytes) : 0;
                String myProgress = apply.getProgress();
                // A non-empty progress string on the Apply overrides the computed value, truncated
                // to an int: "37.5" becomes 37.
                if (!TextUtils.isEmpty(myProgress)) {
                    process = (int) Float.parseFloat(myProgress);
                }
                DownLoadBroadcastDataUtil.downLoading(apply, gameManager, process);
            } else if (TextUtils.equals(intent.getAction(), "downLoad_pouse")) {
                Apply apply = intent.getParcelableExtra("data");
                DownLoadBroadcastDataUtil.pouse(apply, gameManager);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // gameManager stays null until onViewCreated runs.
        if (gameManager != null) {

            BaseQuickAdapter baseQuickAdapter = gameManager.getAdapter();
            List<Apply> list = baseQuickAdapter.getData();
            int count = list.size();
            if (count > 0) {
                // The last item is removed and appended again, and notifyDataSetChanged makes the
                // adapter rebind its rows each time the fragment resumes.
                Apply end = list.get(count - 1);
                list.remove(end);
                list.add(end);
                baseQuickAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Guards the case where the receiver was never registered because initView did not run.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    @OnClick(R.id.more)
    void moreGame() {
        more();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment registers itself as item-click, praise and app-handle listener, so taps
        // come back to onItemClick and clickPraise.
        gameManager = new GameManager(this);
        gameManager.setOnItemClick(this);
        gameManager.setOnPraiseClickLinsenter(this);
        gameManager.setAppHandleLisenter(this);
        if (NetWorkUtil.isNetworkConnected(getContext())) {
            getTime(1);
        } else {
            // Offline, items cached under "4" are shown; this is the same key passed to
            // makeHistoryList for online results. The first cached item supplies the image server
            // prefix.
            List<Apply> list = ShineconDao.getInstance(getContext()).queryItems("4");
            if (null != list && list.size() > 0) {
                Apply apply = list.get(0);
                gameManager.setImgeServer(apply.getPicurlprefix());
                gameManager.addList(list);
            } else {
                // With neither network nor cache, a "net_error" flag is saved and the error stub
                // is inflated. Its refresh action calls netErrorViewRefresh.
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
        int requestCode = result.getRequestCode();


        // Codes 1 and 10 both return a timestamp; code 1 then fetches the game list and code 10
        // sends a like.
        if (1 == result.getRequestCode()||requestCode==10) {
            String resultStr = result.getResult();
            BaseModel<TimesTamp> baseModel = JsonUtil.fromJson(resultStr, TimesTamp.class);
            String status = baseModel.getStatus();
            if (TextUtils.equals(status, "1")) {
                TimesTamp entity = baseModel.getEntity();
                String temp = entity.getTimestamp();
                if (requestCode==1) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("m", "gamelistanapi");
                    params.put("act", "gamelist");
                    params.put("page", String.valueOf(page));
                    params.put("propertiesid", "3");
                    params.put("appid", SoUtil.getAppId());
                    // The signature covers act, page, propertiesid and the timestamp, in that
                    // order. m and appid are sent but not signed, and the timestamp is sent next
                    // to the signature.
                    List<String> signParam = new ArrayList<>();
                    signParam.add(params.get("act"));
                    signParam.add(params.get("page"));
                    signParam.add(params.get("propertiesid"));
                    signParam.add(temp);
                    for (int i = 0; i < signParam.size(); i++) {
                        Log.i("sign", signParam.get(i));
                    }
                    String sign = StringSortSignUtil.sign(signParam);
                    params.put("signature", sign);
                    params.put("timestamp", temp);
                    Log.i("sign", sign);
                    // The result returns as code 2; the last argument is true only for the first
                    // page.
                    postProcess(2, "api/play/gamelist", params, page==1);
                }else if(requestCode==10){
                    // A like request for the Apply saved by clickPraise, answered as code 11.
                    HashMap<String, String> params = GameActivity.getParamsMap(priseApply, temp);
                    postProcess(11, "api/play/addlike", params, true);
                }
            } else {
                tip(R.string.net_error);
            }


        } else if (2 == result.getRequestCode()) {

            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                String ret = jsonObject.getString("ret");
                // Only ret "0" is handled. Any other ret leaves the list unchanged, shows no
                // message and fails a pending load-more.
                if ("0".equals(ret)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JsonApplyEntity entity = new Gson().fromJson(data.toString(), JsonApplyEntity.class);
                    List<Apply> list = entity.getEntitylist();
                    gameManager.setImgeServer(entity.getPicurlprefix());
                    moreurl = entity.getMoreurl();
                    // The parent of the "more" view is shown only when moreurl is non-empty and
                    // not "#"; more() opens moreurl in a web view.
                    if (!TextUtils.isEmpty(moreurl) && !TextUtils.equals(moreurl, "#"))
                        ((View) more.getParent()).setVisibility(View.VISIBLE);
                    else
                        ((View) more.getParent()).setVisibility(View.GONE);
                    // Paging UI is used only when there is more than one page: page 1 attaches the
                    // load-more view, and later pages complete the pending load. Example: sumpage
                    // 3 with page 3 ends paging through loadMoreEnd(true); sumpage 1 never adds
                    // the view.
                    if (entity.getSumpage() >1) {
                        if (page == 1) {
                            gameManager.addLoadMoreView(this);
                        } else {
                            gameManager.loadMoreComplete();
                        }

                        if (entity.getSumpage() <= entity.getPage()) {
                            gameManager.getAdapter().loadMoreEnd(true);
                        }
                    }
                    // New items pass through makeHistoryList with category "4" before they are
                    // appended.
                    gameManager.addList(BaseDataUtil.makeHistoryList(getContext(), list, entity, "4", this));
                } else if (page > 1) {
                    // Stepping page back makes the next load-more request ask for the same page
                    // again.
                    page--;
                    gameManager.getAdapter().loadMoreFail();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed response is handled like a failed page.
                if (page > 1) {
                    page--;
                    gameManager.getAdapter().loadMoreFail();
                }
            }

        } else if (requestCode == 11) {

            BaseModel baseModel = JsonUtil.parseJsonWithGson(result.getResult(), BaseModel.class);
            if (TextUtils.equals(baseModel.getRet(), "0")) {
                // On success, the liked Apply gets attention "1", the rows are redrawn and the
                // like is recorded in the local database.
                priseApply.setAttention("1");
                gameManager.getAdapter().notifyDataSetChanged();
                ShineconDao.getInstance(getContext()).attention(priseApply.getId());
            }
        }
    }


    @Override
    public void onNetWorkError(int requestCode) {
        super.onNetWorkError(requestCode);
        // Only the game-list request rolls page back after a network failure.
        if (2 == requestCode) {

            if (page > 1) {
                page--;
                BaseQuickAdapter adapter = gameManager.getAdapter();
                adapter.loadMoreFail();
            }

        }
    }

    @Override
    public void onLoadMoreRequested() {
        // page is advanced before the request; the failure paths step it back.
        page++;
        getTime(1);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped Apply is handed to AppInfoActivity in the "data" extra.
        Apply apply = (Apply) adapter.getData().get(position);
        Intent intent = new Intent(getContext(), AppInfoActivity.class);
        intent.putExtra("data", apply);
        startActivity(intent);
    }

    /**
     * Set from the latest successful game-list response; null until one arrives.
     */
    String moreurl;

    public void more() {
        MobclickAgent.onEvent(getContext(), "gamemore");
        new StatisticsUtil().postBaseFragment(this, "openmoregamecount");
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url", moreurl);
        // The title extra is a string resource id (an int), not text.
        intent.putExtra("title", R.string.game);
        startActivity(intent);
    }

    @Override
    public void netErrorViewRefresh() {
        getTime(1);
        errorView.setVisibility(View.GONE);
    }

    /**
     * Only the most recently praised Apply is kept, and the code 11 response updates whichever one
     * is stored when it arrives.
     */
    Apply priseApply;

    @Override
    public void clickPraise(Apply apply) {
        priseApply = apply;
        getTime(10);
    }
}
