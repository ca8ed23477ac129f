/*
 * Shows a paged list of panoramic images: each page load first requests a timestamp (request code
 * 1), then signs and posts the list request (code 2) with it, and both replies arrive in
 * onTaskResult. The shared page counter is advanced by load-more before the request and stepped
 * back when the list request fails. Successful pages go to ImageManager's adapter and are also
 * written to ResourceDao. When offline at start, an error view is inflated whose refresh button
 * restarts the same sequence.
 */
package com.lorvovel.community.fragment.image;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lorvovel.community.R;
import com.lorvovel.community.db.ResourceDao;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.resource.ImageResource;
import com.lorvovel.community.entity.resource.ImageSource;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.fragment.BaseFragment;
import com.lorvovel.community.ui.VrWebViewActivity;
import com.lorvovel.community.ui.base.BaseActivity;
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

public class ImageFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, NetErrorView.NetErrorViewLisenter {

    @BindView(R.id.stub_error)
    ViewStubCompat mStubError;
    /**
     * Only assigned in the offline branch of onViewCreated, which is also the only place this
     * fragment is registered as its refresh listener.
     */
    NetErrorView errorView;

    @BindView(R.id.stub_no_data)
    ViewStubCompat mStubNoData;
    ImageManager imageManager;
    ImageResource imageResoucr;
    /**
     * One-based page number used in both the signature and the request, so it must stay equal to
     * the page being fetched.
     */
    int page = 1;

    public ImageFragment() {
        super(R.layout.fragment_resouce);
    }

    @Override
    protected void initView(View view) {
        MobclickAgent.onEvent(getContext(),"picture");//统计
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built before any request is sent, because onTaskResult and the load-more and refresh
        // callbacks all reach the adapter through it.
        imageManager = new ImageManager(ImageFragment.this);
        imageManager.setOnItemClick(this);

        if(NetWorkUtil.isNetworkConnected(getContext())){
            getTime(1);
        }else{
            errorView=(NetErrorView)mStubError.inflate();
            mStubError.setVisibility(View.VISIBLE);
            errorView.setNetErrorViewLisenter(this);
            // Read back in netErrorViewRefresh to decide whether to send the network-error
            // analytics event.
            SPUtil.saveboolean("net_error",true);//记录网络错误
        }
    }


    @SuppressLint("RestrictedApi")
    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        int code = result.getRequestCode();
        if (code == 1) {
            BaseModel<TimesTamp> model = JsonUtil.fromJson(result.getResult(), TimesTamp.class);
            String status = model.getStatus();
            if (TextUtils.equals(status, "1")) {
                TimesTamp t = model.getEntity();
                String time = t.getTimestamp();

                // The signature covers the action name, page and timestamp, and the same three
                // strings go into the request parameters below.
                List<String> signList = new ArrayList<>();
                signList.add("panoimglist");
                signList.add(String.valueOf(page));
                signList.add(time);

                String sign = StringSortSignUtil.sign(signList);
                HashMap<String, String> paramasMap = new HashMap<>();
                paramasMap.put("act", "panoimglist");
                paramasMap.put("page", String.valueOf(page));
                paramasMap.put("appid", SoUtil.getAppId());
                paramasMap.put("signature", sign);
                paramasMap.put("timestamp",time);
                paramasMap.put("m","panoimglistapi");

                // Code 2 routes the reply to the list branch; the last argument is true only while
                // the adapter holds no items, that is, on the first load.
                postProcess(2, "api/play/panoimglist", paramasMap,imageManager.getAdapter().getData().size()<=0);
            }else{
                tip(R.string.net_error);
            }
        }else  if(code==2){
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                String ret = jsonObject.getString("ret");
                // Any ret other than "0", and any JSON parse failure, undoes a load-more page
                // step.
                if("0".equals(ret)){
                    JSONObject data = jsonObject.getJSONObject("data");
                    ImageSource imageSource = new Gson().fromJson(data.toString(), ImageSource.class);

                    List<ImageResource> entitylist = imageSource.getEntitylist();
                    // The URL prefix is stored before addList so rows bound afterwards build their
                    // image URLs from it.
                    imageManager.setImageService(imageSource.getPicurlprefix());
                    // Example: with sumpage 3, page 1 adds the load-more view, page 2 completes
                    // it, and page 3 completes it and then ends it because 3 <= 3; with sumpage 1
                    // no load-more view is ever added.
                    if (imageSource.getSumpage() > 1) {
                        if (page == 1) {
                            imageManager.addLoadMoreView(this);
                        }else{
                            imageManager.loadMoreComplete();
                        }
                        //如果已经到达最后一页，就去掉加载更多
                        if(imageSource.getSumpage()<=imageSource.getPage()){
                            imageManager.getAdapter().loadMoreEnd(true);
                        }
                    }
                    //如果是第一页是空，则显示
                    if(page==1&&entitylist.size()==0){
                       mStubNoData.inflate();
                    }

                    imageManager.addList(entitylist);
                    // Each item is tagged with isImage "0" and the URL prefix before being saved
                    // through the DAO's replace call.
                    for (int i = 0; i < entitylist.size(); i++) {
                        ImageResource resource = entitylist.get(i);
                        resource.setIsImage("0");
                        resource.setServerUrl(imageSource.getPicurlprefix());
                        ResourceDao.getInstance(getContext()).replace(resource);
                    }
                }else{
                    rollbackLoadMore();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                rollbackLoadMore();
            }
        }

    }

    @Override
    public void onLoadMoreRequested() {
        // The page is bumped first so the signed request asks for the next page; the failure paths
        // step it back.
        page++;
        getTime(1);
    }

    @Override
    public void onNetWorkError(int code) {
        super.onNetWorkError(code);
        // Only a failed list request (code 2) steps the page back; a failed timestamp request
        // (code 1) leaves it unchanged.
        if(code==2){
            if(page>1){
                page--;
                imageManager.getAdapter().loadMoreFail();
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        imageResoucr = (ImageResource) adapter.getData().get(position);
        //统计打开VR全景图
        StatisticsUtil statisticsUtil=new StatisticsUtil();
        // The host activity must be a BaseActivity, or this cast throws.
        statisticsUtil.postBaseActivity((BaseActivity) getActivity(),"playimgcount",imageResoucr.getId());

        //打开webview
        Intent intent = new Intent(getContext(), VrWebViewActivity.class);
        intent.putExtra("url", imageResoucr.getWeburl());
        intent.putExtra("title", imageResoucr.getTitle());
        startActivity(intent);
    }

    /**
     * Page 1 has no load-more footer to mark as failed, so only later pages are rolled back.
     */
    private void rollbackLoadMore() {
        if(page>1){
            page--;
            imageManager.getAdapter().loadMoreFail();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void netErrorViewRefresh() {
        // Retries from the timestamp step; errorView is set here because this callback is only
        // registered after the stub was inflated.
        getTime(1);//刷新网络
        errorView.setVisibility(View.GONE);
        if(SPUtil.getBoolean("net_error")){
            MobclickAgent.onEvent(getContext(), "network_error");
        }
    }
}
