/*
 * Runs a keyword search over panoramic images (searchType 2, the default) or videos (searchType 3)
 * and shows paged results in the list manager built for that type. Each server call is a two-step
 * exchange: getTime(n) sends a request whose reply comes back to onTaskResult with code 1 or 5 and
 * is read as a timestamp. That timestamp signs the real request, which comes back as code 3 (hot
 * keywords) or code 6 (a result page). The fields key and page are shared state: a search from the
 * button, a hot keyword or a history entry resets page to 1, load-more raises it, and a failed
 * load-more lowers it again.
 */
package com.lorvovel.community.ui.resource;

import android.content.Intent;
import android.net.Uri;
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
import com.lorvovel.community.db.ResourceDao;
import com.lorvovel.community.dialog.HistorySearchPopupwindow;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.resource.ImageResource;
import com.lorvovel.community.entity.resource.ImageSource;
import com.lorvovel.community.entity.shop.HotKeyword;
import com.lorvovel.community.entity.shop.HotKeywordEntity;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.fragment.image.ImageManager;
import com.lorvovel.community.fragment.resource.video.VideoManager;
import com.lorvovel.community.ui.VrWebViewActivity;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.ui.play.bdplayer.MD360Player2Activity;
import com.lorvovel.community.ui.shop.HotSearchManager;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.SoUtil;
import com.lorvovel.community.util.StatisticsUtil;
import com.lorvovel.community.util.StringSortSignUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源全景 图片搜索结果
 */
public class SearchImageActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, TextWatcher, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.search)
    EditText search;
    @BindView(R.id.clear)
    View clear;
    @BindView(R.id.hot_search_txt)
    View hotSearchTxt;

    HotSearchManager hotSearchManager;
    ImageManager imageManager;
    VideoManager videoManager;
    /**
     * The current search term, sent as the "title" parameter and also signed; it is null until the
     * first search is made.
     */
    String key;
    /**
     * One-based page number of the next list request; example: after two load-more calls it is 3,
     * and a failed request for page 3 puts it back to 2.
     */
    int page = 1;
    /**
     * 2 means images and 3 means videos; any other value from the intent builds neither list
     * manager.
     */
    int searchType = 2;

    /**
     * Built lazily on the first focus of the search box, then reused on later focuses.
     */
    HistorySearchPopupwindow historySearchPopupwindow;

    public SearchImageActivity() {
        // The layout is given to the base class, so the views bound here come from
        // activity_res_search.
        super(R.layout.activity_res_search);
    }


    @Override
    public void initView() {
        MobclickAgent.onEvent(this, "search");
        searchType = getIntent().getIntExtra("searchType", 2);
        hotSearchManager = new HotSearchManager(this, R.id.v_recyclerview);
        // Only the manager for the current searchType is created, so the other manager field stays
        // null for the life of this screen.
        if (searchType == 2) {
            imageManager = new ImageManager(this);
            imageManager.addLoadMoreView(this);
            imageManager.setOnItemClick(this);
        } else if (searchType == 3) {
            videoManager = new VideoManager(this);
            videoManager.addLoadMoreView(this);
            videoManager.setOnItemClick(this);
        }
        // Code 1 starts the hot keyword load: its timestamp reply leads to the signed keyword
        // request that returns as code 3.
        getTime(1);
        hotSearchManager.setOnItemClick(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a hot keyword starts a new search from page 1 and records the keyword in
                // history under the current searchType.
                HotKeyword keyword = (HotKeyword) adapter.getData().get(position);
                key = keyword.getKeyword();
                page = 1;
                getTime(5);

                HotKeyword h = new HotKeyword();
                h.setKeyword(key);
                h.setType(searchType);
                HistorySearchKeyWordDao.getInstance(SearchImageActivity.this).replace(h);
            }
        });
        search.addTextChangedListener(this);
        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The popup is as wide as the search box's parent, 200dp tall, and opens as a
                    // drop-down below that parent.
                    if (historySearchPopupwindow == null) {
                        historySearchPopupwindow = new HistorySearchPopupwindow(SearchImageActivity.this, ((View) search.getParent()).getWidth(), DensityUtil.dip2px(SearchImageActivity.this, 200));
                        historySearchPopupwindow.setOnItemClickLisenter(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                HotKeyword keyword = (HotKeyword) adapter.getData().get(position);
                                key = keyword.getKeyword();
                                page = 1;
                                getTime(5);

                                historySearchPopupwindow.dismiss();
                                search.clearFocus();
                            }
                        });
                    }
                    // History is filtered by searchType, and the popup opens only when at least
                    // one entry exists, so an empty history shows nothing.
                    List<HotKeyword> datas = HistorySearchKeyWordDao.getInstance(SearchImageActivity.this).query(searchType);
                    if (datas != null && datas.size() > 0) {
                        historySearchPopupwindow.addList(datas);
                        if (!historySearchPopupwindow.isShowing()) {
                            historySearchPopupwindow.showAsDropDown(((View) search.getParent()));
                        }
                    }
                } else {
                    // Losing focus closes the popup, which is how the item-click and back handlers
                    // hide it through clearFocus.
                    if (historySearchPopupwindow.isShowing()) {
                        historySearchPopupwindow.dismiss();
                    }
                }
            }
        });
    }

    @OnClick(R.id.back)
    void back() {
        // Back first closes an open history popup; only a second press leaves the screen.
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
        if (searchType == 2) {
            map.put("act", "panoimglist");
            map.put("m", "panoimglistapi");
        } else if (searchType == 3) {
            map.put("act", "panovieolist");
            map.put("m", "panovieolistapi");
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

        // Codes 1 and 5 are timestamp replies, and a status other than "1" stops the exchange with
        // a network error tip.
        if (code == 1 || code == 5) {
            BaseModel<TimesTamp> baseModel = JsonUtil.fromJson(resultStr, TimesTamp.class);
            String status = baseModel.getStatus();
            if (TextUtils.equals(status, "1")) {
                TimesTamp timesTamp = baseModel.getEntity();
                String temp = timesTamp.getTimestamp();
                if (code == 1) {
                    // The keyword list request is signed over the act value and the timestamp
                    // only, and its reply returns as code 3.
                    HashMap<String, String> map = new HashMap<>();
                    if (searchType == 2) {
                        map.put("m", "panoimglistapi");
                    } else {
                        map.put("m", "panovideolistapi");
                    }
                    map.put("act", "getfindlist");
                    List<String> signParam = new ArrayList<>();
                    signParam.add(map.get("act"));
                    signParam.add(temp);
                    String signStr = StringSortSignUtil.sign(signParam);
                    map.put("signature", signStr);
                    map.put("timestamp", temp);
                    postProcess(3, "api/play/getkeywordlist", map, true);
                } else if (code == 5) {
                    HashMap<String, String> map = getBaseParams();
                    // The list request signature covers act, page, title and timestamp in this
                    // order; any new signed parameter must be added here too, or the signature
                    // will not match what is sent.
                    List<String> signParam = new ArrayList<>();
                    signParam.add(map.get("act"));
                    signParam.add(map.get("page"));
                    signParam.add(map.get("title"));
                    signParam.add(temp);
                    String signStr = StringSortSignUtil.sign(signParam);
                    map.put("signature", signStr);
                    map.put("timestamp", temp);
                    if (searchType == 2) {
                        // Both image and video pages return with code 6, so one handler below
                        // serves both types.
                        postProcess(6, "api/play/panoimglist", map, true);
                    } else if (searchType == 3) {
                        postProcess(6, "api/play/panovideolist", map, true);
                    }
                }
            } else {
                tip(R.string.net_error);
            }
        } else if (code == 3) {
            // Hot keywords are shown, and their label made visible, only when the reply's "ret" is
            // "0"; a parse failure is only logged.
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                if ("0".equals(jsonObject.getString("ret"))) {
                    hotSearchTxt.setVisibility(View.VISIBLE);
                    HotKeywordEntity applyEntity = new Gson().fromJson(jsonObject.toString(), HotKeywordEntity.class);
                    List<HotKeyword> goods = applyEntity.getData();
                    hotSearchManager.addList(goods);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (code == 6) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                // Any other "ret" value leaves the list and the load-more state as they are.
                if ("0".equals(jsonObject.getString("ret"))) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    ImageSource resource = new Gson().fromJson(data.toString(), ImageSource.class);
                    List<ImageResource> imageResources = resource.getEntitylist();
                    if (searchType == 2) {
                        // The picture URL prefix from each page is handed to the manager and also
                        // stored with every item saved below.
                        imageManager.setImageService(resource.getPicurlprefix());
                        // Page 1 replaces the old list, even when this reply is empty.
                        if (page == 1) {
                            imageManager.getAdapter().getData().clear();
                            imageManager.getAdapter().notifyDataSetChanged();
                        }
                        if (imageResources.size() > 0) {
                            // Every page ends the load-more state and then appends.
                            imageManager.loadMoreComplete();
                            imageManager.addList(imageResources);
                            // Each image is marked with isImage "0" and its server prefix, then
                            // written to the local resource store.
                            for (int i = 0; i < imageResources.size(); i++) {
                                ImageResource imageResource = imageResources.get(i);
                                imageResource.setIsImage("0");
                                imageResource.setServerUrl(resource.getPicurlprefix());
                                ResourceDao.getInstance(SearchImageActivity.this).replace(imageResource);
                            }
                            imageManager.getRecyclerView().setVisibility(View.VISIBLE);
                        }
                        // Example: with sumpage 3 and page 3 the load-more footer is ended, so
                        // onLoadMoreRequested is not called again.
                        if (resource.getSumpage() <= resource.getPage()) {
                            imageManager.getAdapter().loadMoreEnd(true);
                        }

                    } else if (searchType == 3) {
                        videoManager.setImageServer(resource.getPicurlprefix());
                        // The video list can be null, so it is checked first. Page 1 replaces the
                        // old list, even when this reply is empty.
                        if (imageResources != null) {
                            if (page == 1) {
                                videoManager.getAdapter().getData().clear();
                                videoManager.getAdapter().notifyDataSetChanged();
                            }
                            if (imageResources.size() > 0) {
                                videoManager.loadMoreComplete();
                                videoManager.addList(imageResources);
                                for (int i = 0; i < imageResources.size(); i++) {
                                    ImageResource imageResource = imageResources.get(i);
                                    // Videos are stored with isImage "1" so that stored entries
                                    // can be told apart from images.
                                    imageResource.setIsImage("1");
                                    imageResource.setServerUrl(resource.getPicurlprefix());
                                    ResourceDao.getInstance(SearchImageActivity.this).replace(imageResource);
                                }
                                videoManager.getRecyclerView().setVisibility(View.VISIBLE);
                            }
                            if (resource.getSumpage() <= resource.getPage()) {
                                videoManager.getAdapter().loadMoreEnd(true);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A reply that cannot be parsed, such as one without "ret" or "data", is reported
                // as no search results.
                showToast(getString(R.string.no_search_results));
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request, so getBaseParams sends the new value.
        page++;
        getTime(5);
    }

    @Override
    public void onNetWorkError(int code) {
        super.onNetWorkError(code);
        // Only a failed load-more (code 6 beyond page 1) is rolled back; a failed first page keeps
        // page at 1 and leaves the footer alone.
        if (code == 6 && page > 1) {
            page--;
            if (searchType == 3) {
                videoManager.getAdapter().loadMoreFail();
            } else if (searchType == 2) {
                imageManager.getAdapter().loadMoreFail();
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
        // The clear button is shown only while the box holds text.
        if (s.length() > 0) {
            clear.setVisibility(View.VISIBLE);
        } else {
            clear.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.search_btn)
    void search() {
        // Surrounding spaces are trimmed, and a blank entry starts no search and saves no history.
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
            h.setType(searchType);
            HistorySearchKeyWordDao.getInstance(this).replace(h);
        }
    }

    @OnClick(R.id.clear)
    void clear() {
        // Emptying the text also fires afterTextChanged, which hides the clear button as well.
        search.setText("");
        clear.setVisibility(View.GONE);
    }

    /**
     * Holds the last tapped result; it is written only by onItemClick.
     */
    ImageResource imageResource;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter given here is the active manager's list, so the item is an ImageResource for
        // both images and videos.
        imageResource = (ImageResource) adapter.getData().get(position);
        if (searchType == 2) {//image
            new StatisticsUtil().postBaseActivity(this,"playimgcount",imageResource.getId()) ;
            Intent intent = new Intent(this, VrWebViewActivity.class);
            intent.putExtra("url", imageResource.getWeburl());
            intent.putExtra("title", imageResource.getTitle());
            startActivity(intent);
        } else if (searchType == 3) {//video
            new StatisticsUtil().postBaseActivity(this,"playvieocount",imageResource.getId()) ;
            String isPlay = imageResource.getIfplayer();
            // Only ifplayer "1" with a non-empty URL opens the in-app 360 player; a "1" item with
            // an empty URL does nothing, and any other value opens the web view.
            if (!TextUtils.isEmpty(isPlay) && TextUtils.equals(isPlay, "1")) {
                String url = imageResource.getWeburl();
                if (!TextUtils.isEmpty(url)) {
                    MD360Player2Activity.startVideo(this, Uri.parse(url), url, imageResource.getTitle(), true,imageResource.getId());
                }
            } else {
                Intent intent = new Intent(this, VrWebViewActivity.class);
                intent.putExtra("url", imageResource.getWeburl());
                intent.putExtra("title", imageResource.getTitle());
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
