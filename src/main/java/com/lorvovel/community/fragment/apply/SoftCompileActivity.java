/*
 * Lists the apps of one tag in a paged list run by GameManager, with like actions and live
 * download progress. Each list page and each like first runs a timestamp step (code 1 or 10), and
 * its reply posts the real call: code 2 for a list page, code 11 for a like. page is raised before
 * a load-more and lowered again when that page fails, so it stays on the last page loaded. Offline
 * startup shows cached items, or an error view when the cache is empty. A local broadcast receiver
 * registered in initView and unregistered in onDestroy forwards download prepare, progress and
 * pause events to DownLoadBroadcastDataUtil.
 */
package com.lorvovel.community.fragment.apply;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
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
import com.lorvovel.community.lisenter.OnPraiseClickLinsenter;
import com.lorvovel.community.ui.WebViewActivity;
import com.lorvovel.community.ui.apply.AppInfoActivity;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.ui.game.GameActivity;
import com.lorvovel.community.ui.game.GameManager;
import com.lorvovel.community.util.BaseDataUtil;
import com.lorvovel.community.util.DownLoadBroadcastDataUtil;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.SoUtil;
import com.lorvovel.community.util.StatisticsUtil;
import com.lorvovel.community.widget.NetErrorView;
import com.lorvovel.community.widget.TitleLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SoftCompileActivity extends BaseActivity implements NetErrorView.NetErrorViewLisenter, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, OnPraiseClickLinsenter {


    GameManager  gameManager;
    /**
     * A 1-based page number sent as "page"; onLoadMoreRequested raises it and the failure paths
     * lower it.
     */
    int page=1;
    NetErrorView errorView;  //错误布局
     ViewStubCompat viewStub;//网络
    ViewStubCompat noDataStub; // 无数据
    String title;
    @BindView(R.id.more)
    TextView more;
   /**
    * Taken from each list reply and opened by more(); empty or "#" hides the more button's parent.
    */
   String moreurl;
    /**
     * Read from the launching intent and sent with every list request.
     */
    String tagId ,tagPid;
    LocalBroadcastManager localBroadcastManager;
    /**
     * The item whose like is in flight: clickPraise sets it, and the code 10 and 11 handlers read
     * it. A second tap before the reply replaces it.
     */
    Apply priseApply;

   /**
    * LocalBroadcastManager delivers on the main thread, so this receiver can touch GameManager's
    * views directly.
    */
   BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "downLoad_prepare")) {
                Apply app = intent.getParcelableExtra("data");
                DownLoadBroadcastDataUtil.prepare(app,gameManager);
            } else if (TextUtils.equals(intent.getAction(), "downLoad_progress")) {
                // 进度数据
                int soFarBytes;
                Apply app = intent.getParcelableExtra("data");
                long soFar = intent.getLongExtra("sofarBytes", 0);
                String size = app.getSoftsize();
                // Without a "totalBytes" extra the total falls back to the item's softsize, or -1
                // when that is empty. Example: soFar 512 of total 2048 gives 100*512/2048 = 25; a
                // total of 0 or less gives 0.
                long total = intent.getLongExtra("totalBytes", TextUtils.isEmpty(size) ? -1 : Long.parseLong(app.getSoftsize()));
                soFarBytes = total > 0 ? (int) (100 * soFar / total) : 0;
                String myprogress = app.getProgress();
                // A non-empty progress stored on the item wins over the computed value; "37.8"
                // becomes 37.
                if (!TextUtils.isEmpty(myprogress)) {
                    soFarBytes = (int) Float.parseFloat(myprogress);
                }
                DownLoadBroadcastDataUtil.downLoading(app,gameManager,soFarBytes);
            } else if (TextUtils.equals(intent.getAction(), "downLoad_pouse")) {
                Apply app = intent.getParcelableExtra("data");
                DownLoadBroadcastDataUtil.pouse(app,gameManager);
            }
            
        }
    };

    public SoftCompileActivity() {
        super(R.layout.activity_soft);
    }

    @Override
    public void onResume() {
            super.onResume();
            if(gameManager !=null){
                // Removing the last item and appending it again keeps the order unchanged, while
                // notifyDataSetChanged makes every row rebind on return.
                BaseQuickAdapter adapter = gameManager.getAdapter();
                List datas = adapter.getData();
                int i1 = datas.size();
                if (i1 > 0) {
                    Object o = datas.get(i1 - 1);
                    datas.remove(o);
                    datas.add(o);
                    adapter.notifyDataSetChanged();
                }
            }

    }

    @Override
    public void onDestroy() {
        // This stays null if initView never ran, so there is nothing to unregister.
        if(localBroadcastManager!=null){
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }
    @OnClick(R.id.more)
    void moreGame() {
        more();
    }
    @Override
    public void initView() {
         gameManager =new GameManager(this);
         gameManager.setOnItemClick(this);
        gameManager.setOnPraiseClickLinsenter(this);
        gameManager.setAppHandleLisenter(this);
         title = getIntent().getStringExtra("title");
        TitleLayout header = (TitleLayout) findViewById(R.id.header);
        header.setTitle(title);
        tagId=getIntent().getStringExtra("tag_id");
        tagPid=getIntent().getStringExtra("tag_pid");
        if(NetWorkUtil.isNetworkConnected(this)){
            getTime(1);
        }else {
            // Offline, items cached under "1" (the same key given to makeHistoryList) are shown.
            // The error view appears only when that cache is empty. The image prefix is taken from
            // the first cached item.
            List<Apply> models=  ShineconDao.getInstance(SoftCompileActivity.this).queryItems("1");  //从数据库获取数据
            if (models != null&&models.size()>0) {
                Apply application=models.get(0);
                gameManager.setImgeServer(application.getPicurlprefix());
                gameManager.addList(models);
            }else {
                viewStub = (ViewStubCompat) findViewById(R.id.stub_error);
                errorView = (NetErrorView) viewStub.inflate();
                viewStub.setVisibility(View.VISIBLE);
                 errorView.setNetErrorViewLisenter(this);
                SPUtil.saveboolean("net_error", true);
            }
        }
        // Looked up here but inflated only when a list reply has no entitylist.
        noDataStub = (ViewStubCompat) findViewById(R.id.stub_no_data);
        more.setText(getString(R.string.moregame));
        // 下载广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("downLoad_progress");
        filter.addAction("downLoad_pouse");

        filter.addAction("downLoad_prepare");
        localBroadcastManager = (LocalBroadcastManager.getInstance(SoftCompileActivity.this));
        // Registration is paired with the unregister in onDestroy.
        localBroadcastManager.registerReceiver(broadcastReceiver, filter);

    }


    @SuppressLint("RestrictedApi")
    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        int code = result.getRequestCode();
        // Codes 1 and 10 both carry a timestamp reply; only status "1" leads to the follow-up
        // request, and any other status gives the net_error tip.
        if (1 == result.getRequestCode() || code == 10) {
            String resultStr = result.getResult();
            BaseModel<TimesTamp> response = JsonUtil.fromJson(resultStr, TimesTamp.class);
            String status = response.getStatus();
            if (TextUtils.equals(status, "1")) {
                TimesTamp timesTamp = response.getEntity();
                String temp = timesTamp.getTimestamp();
                if (code == 1) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("m", "gamelistanapi");
                    map.put("act", "gamelist");
                    map.put("page", String.valueOf(page));
                    map.put("tag_id", tagId);
                    map.put("tag_pid", tagPid);
                    map.put("appid", SoUtil.getAppId());
                    map.put("timestamp", temp);
                    // The last argument is true only for the first page.
                    postProcess(2, "api/play/softlistnew", map, page == 1);
                }else  if(code == 10){
                    // The like parameters are built from priseApply and the fresh timestamp.
                    HashMap<String, String> map=GameActivity.getParamsMap(priseApply,temp);
                    postProcess(11, "api/play/addlike", map, true);
                }
            } else {
                tip(R.string.net_error);
            }
        } else if (2 == result.getRequestCode()) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());  //总的集合
                String ret = jsonObject.getString("ret");
                if ("0".equals(ret)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    Gson gson = new Gson();
                    JsonApplyEntity   jsonApplyEntity = gson.fromJson(data.toString(), JsonApplyEntity.class);
                    List<Apply> entitylist =   jsonApplyEntity.getEntitylist();
                    // A null list shows the no-data tip and layout and keeps page unchanged.
                    if(entitylist==null){
                        tip(R.string.no_data);
                        noDataStub.inflate();
                        return;
                    }
                    gameManager.setImgeServer(jsonApplyEntity.getPicurlprefix());

                    moreurl = jsonApplyEntity.getMoreurl();
                    if(TextUtils.isEmpty(moreurl)  || TextUtils.equals(moreurl,"#")){
                        ((View) more.getParent()).setVisibility(View.GONE);
                    }else {
                        ((View) more.getParent()).setVisibility(View.VISIBLE);
                    }
                    // Example with sumpage 3: page 1 adds the load-more view, page 2 completes
                    // loading, page 3 completes and then calls loadMoreEnd(true). With one page no
                    // load-more view is added.
                    if(jsonApplyEntity.getSumpage()>1){
                        if(page==1 ){
                            gameManager.addLoadMoreView(this );
                        }else {
                            gameManager.loadMoreComplete();
                        }
                        if (jsonApplyEntity.getSumpage() <= jsonApplyEntity.getPage()) {
                            gameManager.getAdapter().loadMoreEnd(true);
                        }
                    }
                   // Stores the items under key "1", the same key the offline path reads, and
                   // returns the list to display.
                   List<Apply> lists=  BaseDataUtil.makeHistoryList(SoftCompileActivity.this, entitylist, jsonApplyEntity, "1", this);
                    gameManager.addList(lists);
                } else {
                    // Any ret other than "0" undoes a load-more step.
                    rollbackLoadMore();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                rollbackLoadMore();
            }
        }else if (code == 11) {
            BaseModel baseModel = JsonUtil.parseJsonWithGson(result.getResult(), BaseModel.class);
            if (TextUtils.equals(baseModel.getRet(), "0")) {
                // On success the item is marked liked, the rows redraw, and the like is saved by
                // item id.
                priseApply.setAttention("1");
                gameManager.getAdapter().notifyDataSetChanged();
                ShineconDao.getInstance(SoftCompileActivity.this).attention(priseApply.getId());
            }
        }




    }

    @Override
    public void onNetWorkError(int request_code) {
        super.onNetWorkError(request_code);
        // Only list failures past the first page roll back, just as rollbackLoadMore does.
        if(request_code==2&&page>1){
                page--;
                gameManager.getAdapter().loadMoreFail();
        }
    }

    /**
     * Undoes the page increment of a failed load-more and marks it failed in the adapter; a
     * first-page failure leaves page at 1.
     */
    private void rollbackLoadMore() {
        if (page > 1) {
            page--;
            gameManager.getAdapter().loadMoreFail();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // page is raised before the request so that the code-1 handler sends the new page number.
        page++;
        getTime(1);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast assumes the adapter's data holds Apply items.
        Apply apply = (Apply) adapter.getData().get(position);
        Intent intent = new Intent(this, AppInfoActivity.class);
        intent.putExtra("data", apply);
        startActivity(intent);
    }

    public void more() {
        // Records an analytics event and a stats post before opening moreurl in the web view.
        MobclickAgent.onEvent(this, "gamemore");
        new StatisticsUtil().postBaseActivity(this, "openmoregamecount");
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", moreurl);
        intent.putExtra("title", R.string.game);
        startActivity(intent);
    }

    @Override
    public void netErrorViewRefresh() {
        getTime(1);
        // errorView is set only on the offline path with an empty cache; a retry hides it and
        // reloads the current page.
        errorView.setVisibility(View.GONE);
        if (  SPUtil.getBoolean("net_error")){
            MobclickAgent.onEvent(this,"network_error");
        }
    }

    @Override
    public void clickPraise(Apply apply) {
            // Stores the item first, because the code 10 and 11 handlers read it when the replies
            // arrive.
            this.priseApply =apply;
              getTime(10);
    }
}
