/*
 * Loads the online video list in pages, using two requests per page. The first request (code 1)
 * fetches a server timestamp. Its reply is used to sign and send the list request (code 2). That
 * reply fills VideoManager, stores the image prefix and caches each entry through ResourceDao.
 * page counts forward when the list scrolls to the end and steps back when a load-more fails. An
 * item click plays the video in the 360 player or opens it in a web view. With no network at
 * start, an error view offers a retry.
 */
package com.lorvovel.community.fragment.resource.video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.view.View;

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
import com.lorvovel.community.ui.play.bdplayer.MD360Player2Activity;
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

public class VideoFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener,BaseQuickAdapter.OnItemClickListener, NetErrorView.NetErrorViewLisenter {
    VideoManager videoManager;
    public static final String UPDATEVIDEOPRAISENUM = "updatevideoprisenum";
    /**
     * Page to request, starting at 1. It is raised before a load-more request and lowered again if
     * that request fails.
     */
    int page = 1;
    ViewStubCompat viewStub;
    NetErrorView errorView;
    ViewStubCompat noDataStub;
    /**
     * The item most recently clicked, set inside the permission callback.
     */
    ImageResource imageResource;
    public VideoFragment() {
        super(R.layout.fragment_resouce);
    }

    @Override
    protected void initView(View view) {
        MobclickAgent.onEvent(getContext(), "video");
        // Only looked up here; it is inflated in onTaskResult when the first page comes back
        // empty.
        noDataStub = view.findViewById(R.id.stub_no_data);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The manager must exist before any request is sent, because onTaskResult reads its
        // adapter.
        videoManager = new VideoManager(this);
        videoManager.setOnItemClick(this);

        // When offline, the error stub is inflated, its retry listener is set and the "net_error"
        // flag is saved, so netErrorViewRefresh can log the event.
        if (NetWorkUtil.isNetworkConnected(getContext())) {
            getTime(1);
        } else {
            viewStub = view.findViewById(R.id.stub_error);
            errorView = (NetErrorView) viewStub.inflate();
            viewStub.setVisibility(View.VISIBLE);
            ((NetErrorView) errorView).setNetErrorViewLisenter(this);
            SPUtil.saveboolean("net_error", true);
        }

    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        // Code 1 is the timestamp step and code 2 is the list step. A status other than "1" in the
        // timestamp reply only shows a tip.
        int code = result.getRequestCode();
        if (code == 1) {
            BaseModel<TimesTamp> model = JsonUtil.fromJson(result.getResult(), TimesTamp.class);
            String status = model.getStatus();
            if (TextUtils.equals(status, "1")) {
                TimesTamp t = model.getEntity();
                String time = t.getTimestamp();
                // The signature covers the action name, the page and the timestamp. The same three
                // values are also sent as the act, page and timestamp parameters.
                List<String> signList = new ArrayList<>();
                signList.add("panovieolist");
                signList.add(String.valueOf(page));
                signList.add(time);
                String sign = StringSortSignUtil.sign(signList);
                HashMap<String, String> paramasMap = new HashMap<>();
                paramasMap.put("act", "panovieolist");
                paramasMap.put("page", String.valueOf(page));
                paramasMap.put("appid", SoUtil.getAppId());
                paramasMap.put("signature", sign);
                paramasMap.put("timestamp", time);
                paramasMap.put("m", "panovieolistapi");
                // The last argument is true only while the adapter holds no items, that is, on the
                // first load.
                postProcess(2, "api/play/panovideolist", paramasMap, videoManager.getAdapter().getData().size() <= 0);

            } else {
                tip(R.string.net_error);
            }

        } else if (code == 2) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                // Only ret "0" is processed; any other value fails a pending load-more.
                if ("0".equals(jsonObject.getString("ret"))) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    ImageSource source = new Gson().fromJson(data.toString(), ImageSource.class);
                    videoManager.setImageServer(source.getPicurlprefix());
                    // Paging controls appear only when there is more than one page. Page 1
                    // attaches the load-more view and later pages finish the current load. Once
                    // page reaches sumpage, loading ends. For example, with sumpage 3, the reply
                    // for page 3 calls loadMoreEnd.
                    if (source.getSumpage() > 1) {
                        if (page == 1) {
                            videoManager.addLoadMoreView(this);
                        } else {
                            videoManager.loadMoreComplete();
                        }
                        if (source.getSumpage() <= source.getPage()) {
                            videoManager.getAdapter().loadMoreEnd(true);
                        }
                    }

                    // An empty first page shows the no-data view, and the empty list is still
                    // passed to the manager.
                    if (page==1&&source.getEntitylist().size()==0){
                        noDataStub.inflate();
                    }
                    videoManager.addList(source.getEntitylist());


                    // Each entry is marked with isImage "1" and the server prefix, then stored
                    // with replace.
                    for (int i = 0; i < source.getEntitylist().size(); i++) {
                        ImageResource resource = (ImageResource) source.getEntitylist().get(i);
                        resource.setIsImage("1");
                        resource.setServerUrl(source.getPicurlprefix());
                        ResourceDao.getInstance(getContext()).replace(resource);
                    }


                } else if (page > 1) {
                    page--;
                    videoManager.getAdapter().loadMoreFail();
                }

            } catch (JSONException e) {
                // Malformed JSON is logged, and a pending load-more is rolled back as failed.
                e.printStackTrace();
                if (page > 1) {
                    page--;
                    videoManager.getAdapter().loadMoreFail();
                }
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request starts, so the failure paths in onTaskResult and
        // onNetWorkError can step it back. For example, a failed page 2 returns page to 1, and the
        // next scroll asks for page 2 again.
        page++;
        getTime(1);
    }

    @Override
    public void onNetWorkError(int code) {
        super.onNetWorkError(code);
        // Only a failed list request (code 2) rolls the page back and marks the load-more as
        // failed.
        if (code == 2) {
            if (page > 1) {
                page--;
                videoManager.getAdapter().loadMoreFail();
            }
        }
    }

    @Override
    public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {
        // Write permission is required before either route. If it is denied, only a toast is
        // shown.
        requestPermission(1, Manifest.permission.WRITE_EXTERNAL_STORAGE, new Runnable() {
            @Override
            public void run() {
                imageResource = (ImageResource) adapter.getData().get(position);
                new StatisticsUtil().postBaseFragment(VideoFragment.this, "playvieocount", imageResource.getId());

                String isPlay = imageResource.getIfplayer();
                // An ifplayer value of "1" with a non-empty weburl plays in the 360 player,
                // passing true and the item id. Any other value opens weburl in a web view titled
                // with the video string.
                if (!TextUtils.isEmpty(isPlay) && TextUtils.equals(isPlay, "1")) {
                    String url = imageResource.getWeburl();
                    if (!TextUtils.isEmpty(url)) {
                        MD360Player2Activity.startVideo(getContext(), Uri.parse(url), url, imageResource.getTitle(), true, imageResource.getId());
                    }
                } else {
                    Intent intent = new Intent(getContext(), VrWebViewActivity.class);
                    intent.putExtra("url", imageResource.getWeburl());
                    intent.putExtra("title", getString(R.string.video));
                    startActivity(intent);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                ToastUtil.toastShortShow(getContext(), R.string.no_write_permissions);
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void netErrorViewRefresh() {
        // Restarts the two-step load, hides the error view and logs the event only if the
        // "net_error" flag was saved.
        getTime(1);
        errorView.setVisibility(View.GONE);
        if (SPUtil.getBoolean("net_error")) {
            MobclickAgent.onEvent(getContext(), "network_error");
        }
    }

}
