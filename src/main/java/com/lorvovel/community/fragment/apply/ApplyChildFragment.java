/*
 * Shows one software category's page: a rotating banner, a horizontal row of compilations, a
 * horizontal recommendation row and a longer recommended list driven by GameManager. initView
 * reads the category from the "soft_tags" argument, wires the adapters and listeners, then sends
 * four requests through postProcess. Their replies return through onTaskResult, keyed by request
 * code: 2 banner, 4 compilations, 5 recommendations, 3 list. A like runs in two steps: clickPraise
 * keeps the item, a code 10 timestamp reply turns it into an addlike request, and the code 11
 * reply marks the item. Local download broadcasts update list rows through
 * DownLoadBroadcastDataUtil until onDestroy unregisters the receiver.
 */
package com.lorvovel.community.fragment.apply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lorvovel.community.R;
import com.lorvovel.community.application.ShineconApplication;
import com.lorvovel.community.db.ShineconDao;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.ResultError;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.entity.apply.JsonApplyEntity;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.fragment.BaseFragment;
import com.lorvovel.community.fragment.video.CaraouseBean;
import com.lorvovel.community.fragment.video.NetworkLayoutHanderView;
import com.lorvovel.community.fragment.video.SpaceItemHorDecoration;
import com.lorvovel.community.lisenter.OnItemClickLisenter;
import com.lorvovel.community.lisenter.OnPraiseClickLinsenter;
import com.lorvovel.community.ui.WebViewActivity;
import com.lorvovel.community.ui.apply.AppInfoActivity;
import com.lorvovel.community.ui.game.GameActivity;
import com.lorvovel.community.ui.game.GameManager;
import com.lorvovel.community.util.BaseDataUtil;
import com.lorvovel.community.util.DownLoadBroadcastDataUtil;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.SharePreferenceUtil;
import com.lorvovel.community.util.SoUtil;
import com.lorvovel.community.util.UpdateService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyChildFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener,OnPraiseClickLinsenter,OnItemClickLisenter.AppHandleLisenter {
    @BindView(R.id.progress)
    ProgressBar mProgress;
    @BindView(R.id.loading)
    TextView mLoading;
    @BindView(R.id.ll_down)
    LinearLayout mLlDown;
    @BindView(R.id.conbanner)
    ConvenientBanner mConbanner;
    @BindView(R.id.recycle_compile)
    RecyclerView mRecycleCompile;
    @BindView(R.id.rec_title)
    TextView mTvTitle;
    @BindView(R.id.recycle_rec)
    RecyclerView mRecycleRec;
    @BindView(R.id.imagetitle_tv)
    TextView mImagetitleTv;
    @BindView(R.id.reclist_title)
    TextView mReclistTitle;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    /**
     * Banner items in page order, rebuilt by parseCinemaCaraouse. The banner click and page-change
     * listeners index it by position, so it must hold at least position+1 items when they fire.
     */
    private List<CaraouseBean> mCaraouseBeans;
    private CaraouseBean mCaraouseBean;
    /**
     * Poster of each banner item, sized to the reply's data array.
     */
    private String[] mCaraouseCovers;
    private SoftCinemaCompile mSoftCinemaCompile;
    /**
     * Passed to SoftCompileAdapter in init. parseCinemaCompile clears and refills it, then calls
     * notifyDataSetChanged.
     */
    private List<SoftCinemaCompile> mSoftCinemaCompileList = new ArrayList<>();
    private SoftCompileAdapter mSoftCompileAdapter;
    private SoftRecAdapter softRecAdapter;
    /**
     * Passed to SoftRecAdapter in init. Each code 5 reply appends to it without clearing.
     */
    private List<Apply> softRecList = new ArrayList<>();
    /**
     * Category parcel from the "soft_tags" argument. Its id is the parameter of every request sent
     * from initView.
     */
    private SoftCategoryBean tagBean;
    /**
     * Owns the adapter of the long recommended list. Download broadcasts and the code 3 and code
     * 11 replies all update rows through it.
     */
    private GameManager gameManager;
    /**
     * Set in initView and stays null if that never ran, which onDestroy checks before
     * unregistering.
     */
    LocalBroadcastManager localBroadcastManager;
    public ApplyChildFragment() {
        super(R.layout.fragment_apply_child);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // GameManager gets this fragment as item click, praise and app handle listener, so taps in
        // its list come back to onItemClick and clickPraise.
        gameManager = new GameManager(this);
        gameManager.setOnItemClick(this);
        gameManager.setOnPraiseClickLinsenter(this);
        gameManager.setAppHandleLisenter(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner pages advance every 3000 ms while the fragment is resumed.
        mConbanner.startTurning(3000);
        if(gameManager!=null){
            BaseQuickAdapter adapter = gameManager.getAdapter();
            List data1 = adapter.getData();
            int size = data1.size();
            if(size>0){
                // Removing the last item and appending it again leaves the order unchanged when it
                // appears once, since remove drops the first equal element. notifyDataSetChanged
                // then rebinds every row. An empty list is skipped.
                Object o = data1.get(size - 1);
                data1.remove(o);
                data1.add(o);
                adapter.notifyDataSetChanged();
            }

        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(isVisibleToUser){
            // Read again here because setUserVisibleHint may be called before the view exists.
            // getArguments must hold a "soft_tags" parcel or this throws.
            tagBean = getArguments().getParcelable("soft_tags");
            //记录当前分类：软件开发为0，其他为1
            if(isChina()){//国内版软件开发的id是63
                // Example: in the domestic build, tag id "63" stores "0" and any other id stores
                // "1".
                SharePreferenceUtil.putString(ShineconApplication.getContext(),"category_id",tagBean.getId().equals("63")?"0":"1");
            }else {//国际版软件开发的id是65
                SharePreferenceUtil.putString(ShineconApplication.getContext(),"category_id",tagBean.getId().equals("65")?"0":"1");
            }


        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void initView(View view) {
        tagBean = getArguments().getParcelable("soft_tags");
        // All three download actions go to one receiver, which onDestroy unregisters.
        IntentFilter i = new IntentFilter();
        i.addAction("downLoad_progress");
        i.addAction("downLoad_pouse");
        i.addAction("downLoad_prepare");

        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.registerReceiver(broadcastReceiver, i);

        // init must run before initEvent, which sets click listeners on the adapters that init
        // creates. The four requests follow with codes 2, 4, 5 and 3.
        init();
        initEvent();
        softBannerProcess();
        softCompileProcess();
        softRecProcess();
        softRecListProcess();
    }

    private void init() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ShineconApplication.getApp());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycleCompile.setLayoutManager(linearLayoutManager);
        mSoftCompileAdapter = new SoftCompileAdapter(ShineconApplication.getApp(), mSoftCinemaCompileList);
        mRecycleCompile.setAdapter(mSoftCompileAdapter);
        //item 间的间隔
        mRecycleCompile.addItemDecoration(new SpaceItemHorDecoration(20));

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(ShineconApplication.getApp());
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycleRec.setLayoutManager(linearLayoutManager1);
        softRecAdapter = new SoftRecAdapter(ShineconApplication.getApp(), softRecList);
        mRecycleRec.setAdapter(softRecAdapter);
        //禁用嵌套滑动
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    private void initEvent() {
        mConbanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The item's type decides the action. soft_info opens AppInfoActivity; a link
                // ending in .apk starts UpdateService; other links open WebViewActivity. Any other
                // type leaves intent null, so the tap does nothing.
                CaraouseBean mCaraouseBean = mCaraouseBeans.get(position);
                Intent intent=null;
                if(mCaraouseBean.getType().equals("soft_info")){
                    String softId = mCaraouseBean.getSoft_id();
                    String title = mCaraouseBean.getTitle();
                    intent = new Intent(getContext(), AppInfoActivity.class);
                    intent.putExtra("soft_id",softId);
                    intent.putExtra("title",title);
                }else if(mCaraouseBean.getType().equals("link")){
                    if(mCaraouseBean.getUrl().endsWith(".apk")){//直接下载
                        Intent downIntent = new Intent(getContext(), UpdateService.class);
                        downIntent.putExtra("url", mCaraouseBean.getUrl());
                        downIntent.putExtra("title", mCaraouseBean.getTitle());
                        getContext().startService(downIntent);
                        //这里就不再跳转
                        return;
                    }else {//打开链接页面
                        intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("url",mCaraouseBean.getUrl());
                        intent.putExtra("title",mCaraouseBean.getTitle());
                    }

                }
                if(intent!=null){
                    startActivity(intent);
                }


            }
        });
        mConbanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the caption under the banner in step with the selected page.
                CaraouseBean mCaraouseBean = mCaraouseBeans.get(position);
                mImagetitleTv.setText(mCaraouseBean.getTitle());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mSoftCompileAdapter.setItemClickListener(new SoftCompileAdapter.ItemClickListener() {
            @Override
            public void gotoInfo(SoftCinemaCompile info) {
                // tag_id and tag_pid come from the compilation's type_info in the code 4 reply.
                Intent intent = new Intent(getContext(), SoftCompileActivity.class);
                intent.putExtra("title",info.getTitle());
                intent.putExtra("tag_id",info.getTagId());
                intent.putExtra("tag_pid",info.getTagPid());
                startActivity(intent);
            }
        });
        softRecAdapter.setItemClickListener(new SoftRecAdapter.ItemClickListener() {
            @Override
            public void gotoInfo(Apply info) {
                Intent intent = new Intent(getContext(), AppInfoActivity.class);
                // Passes the whole Apply parcel, whereas the banner path passes only soft_id and
                // title.
                intent.putExtra("data",info);
                startActivity(intent);
            }
        });
    }


    private void softBannerProcess() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("category_id",tagBean.getId());
        // The banner uses request code 2, so its reply is parsed in the code 2 branch of
        // onTaskResult.
        postProcess(2, "api/play/softbanner", hashMap, true);
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        int code = result.getRequestCode();
        // Codes 1 and 10 both carry a timestamp reply. Status "1" is required; any other status
        // shows the network error tip and sends nothing.
        if(1==result.getRequestCode()||10 ==result.getRequestCode()){
            String result1 = result.getResult();
            BaseModel<TimesTamp> entityBaseModel = JsonUtil.fromJson(result1, TimesTamp.class);
            String status = entityBaseModel.getStatus();
            if(TextUtils.equals(status,"1")){
                TimesTamp entity = entityBaseModel.getEntity();
                String temp = entity.getTimestamp();
                // Code 1 asks for the current game list page with that timestamp, sent under code
                // 2.
                if(code==1){
                    HashMap<String,String> map = new HashMap<>();
                    map.put("m", "gamelistanapi");
                    map.put("act", "gamelist");
                    map.put("page", String.valueOf(page));
                    map.put("propertiesid", "1");
                    map.put("appid", SoUtil.getAppId());
                    map.put("timestamp",temp);
                    postProcess(2, "api/play/gamelist", map, page==1);
                }else if (code==10){
                    // Code 10 is the second step of a like: it builds addlike params from
                    // priseApply, set in clickPraise, and the reply returns as code 11.
                    HashMap<String, String> map = GameActivity.getParamsMap(priseApply, temp);
                    postProcess(11,"api/play/addlike", map,  true);
                }
            }else {
                tip(R.string.net_error);
            }
        }
        if (2 == result.getRequestCode()) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                // parseCinemaCaraouse catches its own errors, so only the JSONObject constructor
                // can reach this catch.
                parseCinemaCaraouse(jsonObject);
                // The banner is cached under "CinemaCaraouse" only when ret is 0 and at least one
                // item was parsed, so an empty or failed reply leaves the earlier cache in place.
                if(jsonObject.optInt("ret",-1)==0 && mCaraouseBeans != null && mCaraouseBeans.size()>0){
                    SharePreferenceUtil.putString(ShineconApplication.getApp(),"CinemaCaraouse",jsonObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (3 == result.getRequestCode()) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                // Only ret "0" is handled. A missing ret or data throws and lands in the catch.
                if ("0".equals(jsonObject.getString("ret"))) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    Gson gson = new Gson();
                    JsonApplyEntity jsonApplyEntity = gson.fromJson(jsonObject1.toString(), JsonApplyEntity.class);
                    List<Apply> entitylist = jsonApplyEntity.getEntitylist();
                    // The picture URL prefix from the same reply goes to gameManager before its
                    // rows are added.
                    gameManager.setImgeServer(jsonApplyEntity.getPicurlprefix());
                    mReclistTitle.setText(jsonApplyEntity.getCategory_title());
                    mReclistTitle.setVisibility(entitylist.isEmpty() ? View.GONE : View.VISIBLE);
                    // BaseDataUtil.makeHistoryList turns the entity list into the rows gameManager
                    // shows. The title above was hidden if the reply list was empty.
                    List<Apply> lists = BaseDataUtil.makeHistoryList(getContext(), entitylist, jsonApplyEntity,"1",this);
                    gameManager.addList(lists);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (4 == result.getRequestCode()) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                parseCinemaCompile(jsonObject);
                // parseCinemaCompile has already stored this cache when the list is non-empty, so
                // this write repeats it with the same JSON.
                if(mSoftCinemaCompileList.size()!=0){
                    SharePreferenceUtil.putString(ShineconApplication.getApp(),"SoftCinemaCompile",jsonObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (5 == result.getRequestCode()) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                if ("0".equals(jsonObject.getString("ret"))) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    Gson gson = new Gson();
                    JsonApplyEntity jsonApplyEntity = gson.fromJson(jsonObject1.toString(), JsonApplyEntity.class);
                    String category_id = jsonApplyEntity.getCategory_id();
                    String category_title = jsonApplyEntity.getCategory_title();
                    String picurlprefix = jsonApplyEntity.getPicurlprefix();
                    List<Apply> entitylist = jsonApplyEntity.getEntitylist();
                    // Each reply is appended to softRecList, which SoftRecAdapter reads, and the
                    // adapter is then told to redraw.
                    softRecList.addAll(entitylist);
                    softRecAdapter.setImgeServer(picurlprefix);
                    mTvTitle.setText(category_title);
                    mTvTitle.setVisibility(entitylist.isEmpty() ? View.GONE : View.VISIBLE);
                    softRecAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                // A malformed code 5 reply hides the recommendation title.
                mTvTitle.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }else if (code == 11) {
            BaseModel baseModel = JsonUtil.parseJsonWithGson(result.getResult(), BaseModel.class);
            String ret = baseModel.getRet();
            // Only a ret "0" reply marks priseApply as liked, redraws the list and records its id
            // in ShineconDao.
            if (TextUtils.equals(ret, "0")) {
                priseApply.setAttention("1");
                gameManager.getAdapter().notifyDataSetChanged();
                ShineconDao.getInstance(getContext()).attention(priseApply.getId());
            }
        }
    }

    @Override
    public void onNetWorkError(int requestCode) {
        super.onNetWorkError(requestCode);
        // Both failure callbacks hide the spinner and show the retry text, whichever request
        // failed.
        mProgress.setVisibility(View.GONE);
        mLoading.setText("网络出错了\n点击重新加载");
    }

    @Override
    public void onTaskFail(ResultError resultError) {
        super.onTaskFail(resultError);
        mProgress.setVisibility(View.GONE);
        mLoading.setText("网络出错了\n点击重新加载");
    }

    private void parseCinemaCaraouse(JSONObject jsonObject) {
        try {
            // getInt throws when ret is missing. The broad catch logs any error, including a null
            // type_info, and keeps the items parsed before it.
            if (jsonObject.getInt("ret") == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                mCaraouseBeans = new ArrayList<>();
                mCaraouseCovers = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String title = jsonObject1.optString("title");
                    String type = jsonObject1.optString("type");
                    String poster = jsonObject1.optString("poster");
                    JSONObject type_info = jsonObject1.optJSONObject("type_info");
                    // The fourth constructor argument is the url, tag_id, video_id or soft_id from
                    // type_info, chosen by type.
                    if(type.equals("link")){
                        String url = type_info.optString("url");
                        mCaraouseBean = new CaraouseBean(title,type,poster,url);
                    }else if(type.equals("video_list")){
                        String tag_id = type_info.optString("tag_id");
                        mCaraouseBean = new CaraouseBean(title,type,poster,tag_id);
                    }else if(type.equals("video_info")){
                        String video_id = type_info.optString("video_id");
                        mCaraouseBean = new CaraouseBean(title,type,poster,video_id);
                    }else if(type.equals("soft_info")){
                        String soft_id = type_info.optString("soft_id");
                        mCaraouseBean = new CaraouseBean(title,type,poster,soft_id);
                    }

                    mCaraouseBeans.add(mCaraouseBean);
                    mCaraouseCovers[i] = poster;
                    // The caption and banner pages are reset after each item, so the banner ends
                    // with every parsed item. The size is at least one here after the add.
                    if(mCaraouseBeans.size()>0){
                        mImagetitleTv.setText(mCaraouseBeans.get(0).getTitle());
                        initLbimage();
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLbimage() {
        // Banner pages are built from mCaraouseBeans by NetworkLayoutHanderView holders, with
        // indicator dots aligned right.
        mConbanner.setPages(new CBViewHolderCreator<NetworkLayoutHanderView>() {
            @Override
            public NetworkLayoutHanderView createHolder() {
                return new NetworkLayoutHanderView();
            }
        }, mCaraouseBeans)
                .setPageIndicator(new int[]{R.drawable.norml_spot, R.drawable.select_spot})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

    }

    private void softCompileProcess() {
        HashMap<String, String> hashMap = new HashMap<>();
        // Compilations are queried by cate_pid with request code 4.
        hashMap.put("cate_pid",tagBean.getId());
        postProcess(4, "api/play/softcompile", hashMap, true);
    }


    private void parseCinemaCompile(JSONObject jsonObject) {
        try {
            if (jsonObject.getInt("ret") == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Cleared first so a reply replaces the list rather than appending to it. A reply
                // whose ret is not 0 leaves the old list.
                mSoftCinemaCompileList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String title = jsonObject1.optString("title");
                    String type = jsonObject1.optString("type");
                    String soft_num = jsonObject1.optString("soft_num");
                    String poster = jsonObject1.optString("poster");
                    JSONObject type_info = jsonObject1.optJSONObject("type_info");
                    // A missing type_info throws here, and the outer catch stops the loop, keeping
                    // the items added so far.
                    String tag_pid = type_info.optString("tag_pid");
                    String tag_id = type_info.optString("tag_id");
                    mSoftCinemaCompile = new SoftCinemaCompile(title, type, soft_num, poster,tag_id,tag_pid);
                    mSoftCinemaCompileList.add(mSoftCinemaCompile);
                }

                //更新UI
                if (mSoftCinemaCompileList.size() != 0) {
                    // Nothing is redrawn or cached when the reply has no items.
                    mSoftCompileAdapter.notifyDataSetChanged();
                    SharePreferenceUtil.putString(ShineconApplication.getApp(),"SoftCinemaCompile",jsonObject.toString());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void softRecProcess() {
        HashMap<String, String> hashMap = new HashMap<>();
        // The recommendation row (code 5) and the list (code 3) both query with tag_id set to the
        // category id.
        hashMap.put("tag_id",tagBean.getId());
        postProcess(5, "api/play/softrec", hashMap, true);
    }

    private void softRecListProcess() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("tag_id",tagBean.getId());
        postProcess(3, "api/play/softreclist", hashMap, true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Assumes every adapter item is an Apply; anything else throws ClassCastException.
        Object o = adapter.getData().get(position);
        Apply  data;
        data = (Apply) o;
        Intent intent = new Intent(getContext(), AppInfoActivity.class);
        intent.putExtra("data",data);
        startActivity(intent);

    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                Apply data;
                // Each action reads the Apply parcel from "data" and hands it, with gameManager,
                // to DownLoadBroadcastDataUtil.
                if(TextUtils.equals(intent.getAction(),"downLoad_prepare")){
                data = intent.getParcelableExtra("data");
                DownLoadBroadcastDataUtil.prepare(data,gameManager);


            }
            else if(TextUtils.equals(intent.getAction(),"downLoad_progress")){
                data = intent.getParcelableExtra("data");
                long temp =  intent.getLongExtra("sofarBytes",0);
                String size = data.getSoftsize();
                //没有总字节数时用软件大小代替
                long size1 = intent.getLongExtra("totalBytes", TextUtils.isEmpty(size)?-1:Long.parseLong(data.getSoftsize()));
                // Example: 512 of 2048 bytes gives 100*512/2048 = 25. The product is a long, so
                // large files do not overflow before the cast. A size1 of 0 or less gives 0.
                int progress = size1 > 0 ? (int) (100 * temp / size1) : 0;
                String mProgress = data.getProgress();
                // A non-empty progress string on the Apply overrides the byte count, so "37.8"
                // becomes 37.
                if(!TextUtils.isEmpty(mProgress)){
                    progress = (int) Float.parseFloat(mProgress);
                }
                DownLoadBroadcastDataUtil.downLoading(data,gameManager,progress);
            }else if(TextUtils.equals(intent.getAction(),"downLoad_pouse")){
                data = intent.getParcelableExtra("data");
                DownLoadBroadcastDataUtil.pouse(data,gameManager);

            }

            }

    };

    /**
     * Item awaiting a like, set in clickPraise and read by the code 10 and 11 branches, so a
     * second tap before the reply replaces it.
     */
    Apply priseApply;
    @Override
    public void clickPraise(Apply data) {
        priseApply  =data;
        // Starts the like with request code 10, which onTaskResult handles.
        getTime(10);
    }


    @Override
    public void onDestroy() {
        // Guarded because initView registers the receiver and may not have run.
        if(localBroadcastManager!=null)
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Page number sent with the gamelist request. Nothing here changes it, so it stays 1.
     */
    int page = 1;

}
