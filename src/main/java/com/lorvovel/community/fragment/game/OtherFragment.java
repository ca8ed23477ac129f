/*
 * Shows one category of games as a paged list held by a GameManager, loading pages from the server
 * or, when offline, from cached rows stored under category "5". Every server call takes two steps:
 * getTime(code) asks for a server timestamp, and onTaskResult receives it under the same code (1
 * for the list, 10 for a like) before posting the real request as code 2 or 11. The page field is
 * shared by onLoadMoreRequested, which advances it, and by the failure paths, which roll it back.
 * A local broadcast receiver, registered in initView and removed in onDestroy, feeds download
 * events into the list rows.
 */
package com.lorvovel.community.fragment.game;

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

public class OtherFragment extends BaseFragment implements NetErrorView.NetErrorViewLisenter, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, OnPraiseClickLinsenter {

    /**
     * Owns the list adapter; it is created in onViewCreated, so it is null before that.
     */
    GameManager gameManager;
    NetErrorView errorView;
    /**
     * Item whose like request is in flight; clickPraise sets it and the code 10 and 11 replies
     * read it, so a second click before the reply replaces it.
     */
    Apply priseApply;

    /**
     * Link for the "more" page, taken from each list response; the more row is shown only when it
     * is non-empty and not "#".
     */
    String moreurl;
    @BindView(R.id.more)
    TextView more;
    /**
     * One-based page of the latest list request; onLoadMoreRequested raises it first and failed
     * list requests lower it back.
     */
    int page = 1;
    ViewStubCompat viewStub;
    ViewStubCompat noDataStub;

    /**
     * Routes the three download actions to DownLoadBroadcastDataUtil, each carrying the affected
     * Apply as the "data" extra.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "downLoad_prepare")) {//预开始
                Apply dataApply = intent.getParcelableExtra("data");
                DownLoadBroadcastDataUtil.prepare(dataApply, gameManager);
            } else if (TextUtils.equals(intent.getAction(), "downLoad_progress")) {//开始
                Apply dataApply = intent.getParcelableExtra("data");
                long soFarOld = intent.getLongExtra("sofarBytes", 0);
                String softSize = dataApply.getSoftsize();
                // When the intent has no byte total, softsize is used as the total, or -1 if
                // softsize is empty, which makes the computed progress 0.
                long totaOld = intent.getLongExtra("totalBytes", TextUtils.isEmpty(softSize) ? -1 : Long.parseLong(dataApply.getSoftsize()));

                // Percentage of bytes done, e.g. 512000 of 2048000 gives 512000*100/2048000 = 25;
                // multiplying before dividing keeps the whole-number result from collapsing to 0.
                int progress = totaOld > 0 ? (int) (soFarOld * 100 / totaOld) : 0;
                String oldProgress = dataApply.getProgress();
                // A progress value already stored on the Apply wins over the byte count; "37.8" is
                // cut down to 37.
                if (!TextUtils.isEmpty(oldProgress)) {
                    progress = (int) Float.parseFloat(oldProgress);
                }

                DownLoadBroadcastDataUtil.downLoading(dataApply, gameManager, progress);
            } else if (TextUtils.equals(intent.getAction(), "downLoad_pouse")) {//暂停
                Apply dataApply = intent.getParcelableExtra("data");
                DownLoadBroadcastDataUtil.pouse(dataApply, gameManager);
            }
        }
    };
    LocalBroadcastManager localBroadcastManager;

    public OtherFragment() {
        // Required empty public constructor
        super(R.layout.fragment_game);
    }

    @Override
    protected void initView(View view) {
        more.setText(getString(R.string.moregame));

        noDataStub = (ViewStubCompat) view.findViewById(R.id.stub_no_data);

        /**
         * 添加广播
         */
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("downLoad_progress");
        intentFilter.addAction("downLoad_pouse");
        intentFilter.addAction("downLoad_prepare");
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // LocalBroadcastManager only delivers intents sent within this app process; the receiver
        // stays registered until onDestroy.
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @OnClick(R.id.lunch_one_layout_more)
    void moreGame() {
        more();
    }

    @Override
    public void onDestroy() {
        // The manager is null if initView never ran, so unregistering is skipped then.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gameManager != null) {
            BaseQuickAdapter adapter = gameManager.getAdapter();
            List datas = adapter.getData();
            int count = datas.size();

            // Removing and re-adding the last element keeps a list of distinct items unchanged,
            // while notifyDataSetChanged makes the adapter rebind every row each time the fragment
            // resumes.
            if (count > 0) {
                Object o = datas.get(count - 1);
                datas.remove(o);
                datas.add(o);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gameManager = new GameManager(this);
        /**
         * 列表对应的点击事件
         * */
        gameManager.setOnItemClick(this);

        /**
         * 设置点赞事件
         */
        gameManager.setOnPraiseClickLinsenter(this);


        /**
         * 设置应用操作监听
         */
        gameManager.setAppHandleLisenter(this);


        // Offline: cached rows of category "5" are shown if there are any, otherwise the error
        // view is inflated and its refresh button retries the request.
        if (!NetWorkUtil.isNetworkConnected(getContext())) {
            List<Apply> applys = ShineconDao.getInstance(getContext()).queryItems("5");
            if (applys != null && applys.size() > 0) {

                Apply oldApply = applys.get(0);
                // The image URL prefix comes from the first cached row.
                gameManager.setImgeServer(oldApply.getPicurlprefix());
                gameManager.addList(applys);
            } else {
                // Saved so that netErrorViewRefresh can report a network-error event.
                SPUtil.saveboolean("net_error", true);

                viewStub = (ViewStubCompat) view.findViewById(R.id.stub_error);
                errorView = (NetErrorView) viewStub.inflate();
                viewStub.setVisibility(View.VISIBLE);
                errorView.setNetErrorViewLisenter(this);
            }

        } else {
            // Online: starts the two-step fetch for page 1.
            getTime(1);
        }
    }


    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);

        int requestCode = result.getRequestCode();
        // Codes 1 and 10 both return a timestamp reply; status "1" means success, and the
        // timestamp goes into the follow-up request.
        if (1 == result.getRequestCode() || requestCode == 10) {

            String string = result.getResult();
            BaseModel<TimesTamp> e = JsonUtil.fromJson(string, TimesTamp.class);

            String status = e.getStatus();
            if (TextUtils.equals(status, "1")) {
                TimesTamp entity = e.getEntity();
                String temp = entity.getTimestamp();
                if (requestCode == 1) {

                    HashMap<String, String> gameListParam = new HashMap<String, String>();
                    gameListParam.put("m", "gamelistanapi");
                    gameListParam.put("act", "gamelist");
                    gameListParam.put("page", String.valueOf(page));
                    gameListParam.put("propertiesid", "4");
                    gameListParam.put("appid", SoUtil.getAppId());
                    // The signature is built from act, page, propertiesid and the timestamp in
                    // this order; m and appid are not part of it. For page 2 the inputs are
                    // "gamelist", "2", "4" and the timestamp.
                    List<String> valueList1 = new ArrayList<String>();
                    valueList1.add(gameListParam.get("act"));
                    valueList1.add(gameListParam.get("page"));
                    valueList1.add(gameListParam.get("propertiesid"));
                    valueList1.add(temp);
                    for (int i = 0; i < valueList1.size(); i++) {
                        Log.i("sign", valueList1.get(i));
                    }

                    String signature = StringSortSignUtil.sign(valueList1);
                    gameListParam.put("signature", signature);
                    gameListParam.put("timestamp", temp);
                    Log.i("sign", signature);
                    // Sent as code 2; the last argument is true only for the first page.
                    postProcess(2, "api/play/gamelist", gameListParam, (page == 1));
                } else if (requestCode == 10) {
                    // The like parameters come from the clicked item and this timestamp, and the
                    // request is sent as code 11.
                    HashMap<String, String> likeParams = GameActivity.getParamsMap(priseApply, temp);
                    postProcess(11, "api/play/addlike", likeParams, true);
                }
            } else {
                tip(R.string.net_error);
            }
        } else if (2 == result.getRequestCode()) {
            try {
                // In a list reply, ret "0" means success, and the entity list, image prefix, more
                // link and paging counts sit under "data".
                JSONObject jsonObject = new JSONObject(result.getResult());
                String code = jsonObject.getString("ret");
                if ("0".equals(code)) {

                    JSONObject data = jsonObject.getJSONObject("data");
                    JsonApplyEntity jsonApplyEntity = new Gson().fromJson(data.toString(), JsonApplyEntity.class);
                    List<Apply> applies = jsonApplyEntity.getEntitylist();

                    gameManager.setImgeServer(jsonApplyEntity.getPicurlprefix());
                    moreurl = jsonApplyEntity.getMoreurl();

                    // Visibility is set on the parent of the more label, so the whole row shows or
                    // hides with it.
                    if (!TextUtils.isEmpty(moreurl) && !TextUtils.equals(moreurl, "#")) {
                        ((View) more.getParent()).setVisibility(View.VISIBLE);
                    } else {
                        ((View) more.getParent()).setVisibility(View.GONE);
                    }
                    // Paging only applies when the server reports more than one page: page 1
                    // attaches the load-more footer, later pages end its loading state, and once
                    // sumpage is at most the current page, e.g. page 3 of 3, the footer is told
                    // there is nothing more.
                    if (jsonApplyEntity.getSumpage() > 1) {
                        if (page == 1) {
                            gameManager.addLoadMoreView(this);
                        } else {
                            gameManager.loadMoreComplete();
                        }
                        if (jsonApplyEntity.getSumpage() <= jsonApplyEntity.getPage()) {
                            gameManager.getAdapter().loadMoreEnd(true);
                        }
                    }

                    // Items pass through makeHistoryList with the same category key "5" used for
                    // the offline cache before they are appended.
                    List<Apply> applys = BaseDataUtil.makeHistoryList(getContext(), applies, jsonApplyEntity, "5", this);
                    gameManager.addList(applys);
                } else if (page > 1) {
                    page--;
                    gameManager.getAdapter().loadMoreFail();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (page > 1) {
                    page--;
                    gameManager.getAdapter().loadMoreFail();
                }
            }

        } else if (requestCode == 11) {
            /**
             * 点赞
             */
            BaseModel baseModel = JsonUtil.parseJsonWithGson(result.getResult(), BaseModel.class);
            // On ret "0" the liked item is marked, the list redrawn and the like recorded in the
            // local database.
            if (TextUtils.equals(baseModel.getRet(), "0")) {
                priseApply.setAttention("1");
                gameManager.getAdapter().notifyDataSetChanged();
                ShineconDao.getInstance(getContext()).attention(priseApply.getId());
            }
        }
    }

    @Override
    public void onNetWorkError(int errorrequestCode) {
        super.onNetWorkError(errorrequestCode);
        // Only a failed list request (code 2) rolls the page back; other codes are left to the
        // base class.
        if (errorrequestCode == 2) {
            if (page > 1) {
                page--;
                gameManager.getAdapter().loadMoreFail();
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the timestamp request, so the list request built later under
        // code 1 reads the new value.
        page++;
        getTime(1);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the detail screen with the tapped Apply passed as "data".
        Apply entity = (Apply) adapter.getData().get(position);
        Intent intent = new Intent(getContext(), AppInfoActivity.class);
        intent.putExtra("data", entity);
        startActivity(intent);
    }

    /**
     * Logs the click to analytics and to the app's statistics, then opens moreurl in a web view;
     * the title extra is a string resource id, not text.
     */
    public void more() {
        MobclickAgent.onEvent(getContext(), "gamemore");
        new StatisticsUtil().postBaseFragment(this,"openmoregamecount");


        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url", moreurl);
        intent.putExtra("title", R.string.game);
        startActivity(intent);
    }

    @Override
    public void netErrorViewRefresh() {
        // Retries the fetch and hides the error view; errorView exists only when the offline path
        // with an empty cache inflated it.
        getTime(1);

        errorView.setVisibility(View.GONE);
        if (SPUtil.getBoolean("net_error")) {
            MobclickAgent.onEvent(getContext(), "network_error");
        }
    }

    @Override
    public void clickPraise(Apply apply) {
        // Stored so the code 10 and 11 replies know which item to update.
        this.priseApply = apply;
        getTime(10);
    }
}
