/*
 * Shows the paged shop goods list. If the network is connected, getTime(1) fetches a server
 * timestamp; otherwise an error view is inflated, and its refresh restarts the same step. Each
 * timestamp reply builds a signed list request (code 2) for the current page. Load-more raises
 * page and repeats the chain, and failed pages roll it back. Tapping a goods item posts a click
 * count and opens its web page, while the more button opens the moreurl from the latest list
 * reply.
 */
package com.lorvovel.community.ui.shop;

import android.content.Intent;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.DefaulEntity;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.shop.Goods;
import com.lorvovel.community.entity.shop.ShopModel;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.ui.WebViewActivity;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.SoUtil;
import com.lorvovel.community.util.StringSortSignUtil;
import com.lorvovel.community.widget.NetErrorView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopActivity extends BaseActivity implements NetErrorView.NetErrorViewLisenter,
        BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    ViewStubCompat viewStub;
    NetErrorView errorView;
    ShopManager shopManager;
    int page = 1;
    /**
     * Rebuilt on every timestamp reply, so it holds the parameters of the most recent list
     * request.
     */
    HashMap<String,String> map;
    @BindView(R.id.more)
    TextView more;
    /**
     * Set from each successful list reply. Before the first one arrives it is null, so the more
     * button opens WebViewActivity without a url.
     */
    String moreurl;

    public ShopActivity() {
        super(R.layout.activity_shop);
    }

    @Override
    public void initView() {
        MobclickAgent.onEvent(this, "mall");
        more.setText(R.string.more_goods);

        shopManager = new ShopManager(this);
        shopManager.setOnItemClick(this);
        if (NetWorkUtil.isNetworkConnected(this)) {
            getTime(1);
        } else {
            // The flag is read in netErrorViewRefresh to decide whether to log a network-error
            // analytics event.
            SPUtil.saveboolean("net_error", true);
            viewStub = (ViewStubCompat) findViewById(R.id.stub_error);
            errorView = (NetErrorView) viewStub.inflate();
            viewStub.setVisibility(View.VISIBLE);
            errorView.setNetErrorViewLisenter(this);
        }

    }

    @Override
    public void netErrorViewRefresh() {
        // A refresh repeats the timestamp request and hides the error view if it is showing.
        getTime(1);
        if(errorView.getVisibility()==View.VISIBLE){
            errorView.setVisibility(View.GONE);
        }
        if (SPUtil.getBoolean("net_error")){
            MobclickAgent.onEvent(this, "network_error");
        }
    }

    // Request codes: 1 returns a timestamp for signing, 2 the goods list
    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);

        if (1 == result.getRequestCode()) {
            String resultStr = result.getResult();
            BaseModel<TimesTamp> baseModel = JsonUtil.fromJson(resultStr, TimesTamp.class);
            String status = baseModel.getStatus();
            if (TextUtils.equals(status, "1")) {
                TimesTamp timesTamp = baseModel.getEntity();
                String temp = timesTamp.getTimestamp();
                map = new HashMap<>();
                map.put("m", "shoplistapi");
                map.put("act", "shoplist");
                map.put("page", String.valueOf(page));
                map.put("appid", SoUtil.getAppId());
                List<String> signParam = new ArrayList<String>();
                // Signed over act, page and the timestamp, in that order. m and appid are sent but
                // not signed.
                signParam.add(map.get("act"));
                signParam.add(map.get("page"));
                signParam.add(temp);
                for (int i=0;i<signParam.size();i++){
                    Log.i("sign",signParam.get(i));
                }
                String logStr = StringSortSignUtil.sign(signParam);
                map.put("signature", logStr);
                map.put("timestamp",temp);
                Log.i("sign",logStr);
                // The third argument is true only for page 1. Load-more pages come through
                // getTime(1, false) and pass false here.
                postMap(2, map,page==1);
            } else {
                tip(R.string.net_error);
            }

        } else if (2 == result.getRequestCode()) {
            ShopModel shopModel = JsonUtil.parseJsonWithGson(result.getResult(), ShopModel.class);
            String status = shopModel.getStatus();
            String msg = shopModel.getMsg();
            if (TextUtils.equals(status, "1")) {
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
                    }

                } else {
                    List<Goods> goods = shopModel.getEntitylist();
                    DefaulEntity defaul = shopModel.getEntity();
                    shopManager.setImgeServer(defaul.getPicurlprefix());
                    moreurl=defaul.getMoreurl();
                    if (goods.size() > 0) {
                        // The load-more footer is attached on page 1 only when there is more than
                        // one page, and later pages close the loading state instead. With sumpage
                        // 1, no footer is added at all.
                        if(defaul.getSumpage()>1){
                            if (page == 1) {
                                shopManager.addLoadMoreView(this);
                            } else {
                                shopManager.loadMoreComplete();
                            }
                        }
                        shopManager.addList(goods);
                        // With sumpage 3, the reply for page 3 (3 <= 3) ends load-more, while page
                        // 2 leaves it on.
                        if (defaul.getSumpage() <= defaul.getPage()) {
                            shopManager.getAdapter().loadMoreEnd(true);
                        }
                    }
                }
            } else {
                if (TextUtils.equals(msg, "40003")) {
                    tip(R.string.sign_timeout1);
                } else if (TextUtils.equals(msg, "40001")) {
                    tip(R.string.sign_error1);
                }
                // Any failed status on a load-more page rolls page back and marks the footer as
                // failed, so the user can retry.
                if (page > 1) {
                    page--;
                    shopManager.getAdapter().loadMoreFail();
                }
            }

        }
    }

    @OnClick(R.id.search)
    void search(){
        startActivity(SearchShopActivity.class);
    }

    @Override
    public void onLoadMoreRequested() {
        // page is raised before the timestamp request, because the code 1 handler reads page to
        // build the list request.
        page++;
        getTime(1, false);
    }

    @Override
    public void onNetWorkError(int code) {
        super.onNetWorkError(code);
        // Only a network error on list request 2 rolls back a load-more page.
        if (code == 2) {
            if (page > 1) {
                page--;
                shopManager.getAdapter().loadMoreFail();
            }
        }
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
    @OnClick(R.id.more)
    void more(){
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", moreurl);
        // The title extra is the string resource id, an int, not the resolved text.
        intent.putExtra("title", R.string.shop);
        startActivity(intent);
    }

    public void clickBuy(String id) {
        // Posts a click count as request 30, signed over act, objid and the device's current time
        // in milliseconds. onTaskResult has no branch for code 30, so its reply is not handled
        // here.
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
