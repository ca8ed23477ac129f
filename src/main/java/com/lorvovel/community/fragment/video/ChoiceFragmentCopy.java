/*
 * Builds the featured screen: a ListView carrying a banner carousel header and a list of video
 * modules, plus a horizontal RecyclerView of compilations. When the network is up, onViewCreated
 * sends request code 1; a status of "1" in its reply fires three POSTs (4 banner, 2 compilations,
 * 3 recommended videos), and onTaskResult routes each reply by request code to a parser. Each
 * parser refills a shared list in place, notifies the matching adapter and caches the raw JSON in
 * SharePreferenceUtil when the list is non-empty. Offline, initIndex replays those cached strings
 * through the same parsers. Pull-to-refresh and the error view's retry call the three loads
 * directly.
 */
package com.lorvovel.community.fragment.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baoyz.widget.PullRefreshLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.ResultError;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.fragment.BaseFragment;
import com.lorvovel.community.ui.WebViewActivity;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.SharePreferenceUtil;
import com.lorvovel.community.util.UpdateService;
import com.lorvovel.community.widget.NetErrorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//精选
public class ChoiceFragmentCopy extends BaseFragment implements NetErrorView.NetErrorViewLisenter{
    public ChoiceFragmentCopy() {
        // Hands the layout to BaseFragment; views are then found in initView and the stub is bound
        // through ChoiceFragmentCopy_ViewBinding.
        super(R.layout.fragment_choice);
    }
    /**
     * Inflated only in onViewCreated, when offline and the compilation cache is empty.
     */
    @BindView(R.id.stub_error)
    ViewStubCompat mStubError;
    /**
     * Stays null until the stub is inflated, which is why the result and failure callbacks
     * null-check it before toggling visibility.
     */
    NetErrorView netErrorView;
    private View caraouselHead;   //轮播图头
    /**
     * Scratch slot reused by parseCinemaCaraouse for each item; the click and page listeners
     * declare their own local of the same name.
     */
    private CaraouseBean caraouseBean = null;
    /**
     * Backs the banner pages; the click and page-change listeners look items up by banner
     * position, so it must hold the same list passed to setPages.
     */
    private List<CaraouseBean> caraouseBeanList = new ArrayList<>();  //轮播图
    private ConvenientBanner convenientBanner;//顶部广告栏
    private ListView news_lv;  //ListView
    private TextView imagetitle_tv;//标题
    /**
     * Gets one poster per raw JSON item, including items whose type is skipped, so its indexes
     * follow the response array rather than caraouseBeanList.
     */
    private String CaraouseCovers[];
    private View cinemaCompileHead;   //精彩影评头

    private TextView leftTitle;
    private SimpleDraweeView leftImg;
    private TextView leftNum;
    private SimpleDraweeView rightImg;
    private TextView rightTitle;
    private TextView rightNum;
    private TextView bottomNum;
    private RelativeLayout bottomLayout;
    private RelativeLayout rightLayout;
    private RelativeLayout leftLayout;

    private CinemaCompile mCinemaCompile;

    /**
     * Shared by reference with compileAdapter; parsers clear and refill it in place so a
     * notifyDataSetChanged is enough to show new data.
     */
    private List<CinemaCompile> cinemaCompileList = new ArrayList<>();
    private RecyclerView recyclerView;
    private videoCompileAdapter compileAdapter;

    private SimpleDraweeView bottomImg;

    private PullRefreshLayout refresh; //刷新控件

    private ChoiceVideoListAdapter choiceVideoListAdapter;
    private List<ChoiceVideoListBean> videoListBeenList;  //今日热播 视频数据
    private ChoiceVideoBean choiceVideoBean;
    private ChoiceVideoListBean choiceVideoListBean;
    /**
     * Set in onAttach and cleared in onDetach; used for the adapters and for every
     * SharePreferenceUtil read and write.
     */
    private Activity mContext;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.mContext=context;


    }

    @Override
    public void initView(View view) {

        refresh = (PullRefreshLayout) view.findViewById(R.id.refresh);
        news_lv = (ListView) view.findViewById(R.id.news_lv);
        refresh.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        //轮播图
        //头
        caraouselHead= View.inflate(getActivity(), R.layout.view_news_list_head,null);
        convenientBanner = (ConvenientBanner) caraouselHead.findViewById(R.id.conbanner);
        imagetitle_tv = (TextView) caraouselHead.findViewById(R.id.imagetitle_tv);
        // The title starts hidden; parseCinemaCaraouse and onPageSelected still update its text.
        imagetitle_tv.setVisibility(View.GONE);
        news_lv.addHeaderView(caraouselHead);

        //精彩影评头
        cinemaCompileHead = View.inflate(getActivity(), R.layout.fragment_cinema_compile,null);
        recyclerView = (RecyclerView)cinemaCompileHead.findViewById(R.id.recycle_view);

        // Horizontal layout makes the compilation cards scroll sideways.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        compileAdapter = new videoCompileAdapter(mContext,cinemaCompileList);
        recyclerView.setAdapter(compileAdapter);
        recyclerView.addItemDecoration(new SpaceItemHorDecoration(20));




        // The list must exist before the adapter is built, because the adapter is given this
        // instance and parseCinemaRecVideo later fills it in place.
        videoListBeenList = new ArrayList<>();
        choiceVideoListAdapter = new ChoiceVideoListAdapter(getActivity(),videoListBeenList);
        news_lv.setAdapter(choiceVideoListAdapter);

        // Only listeners are attached here; the first network or cache load waits for
        // onViewCreated.
        initData();

        initEvent();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Online: code 1's reply decides whether the three content requests are sent.
        if (NetWorkUtil.isNetworkConnected(getContext())){
            getTime(1);
        }else {
            // Only the compilation cache decides between the error view and replay; if it is
            // empty, banner and video caches are not read even when present.
            String strCinemaCompile = SharePreferenceUtil.getString(mContext,"CinemaCompile","");
            if (strCinemaCompile.isEmpty()){
                netErrorView = (NetErrorView) mStubError.inflate();
                mStubError.setVisibility(View.VISIBLE);
                netErrorView.setNetErrorViewLisenter(this);
                // Records the error state under the key "net_error" in SPUtil.
                SPUtil.saveboolean("net_error",true);
            }else {
                initIndex();
            }
        }

    }
    //保存的数据
    private void initIndex() {
        //轮播图
        String strCaraouse = SharePreferenceUtil.getString(mContext,"ChoiceCinemaCaraouse","");
        if (!strCaraouse.isEmpty()){
            try {
                JSONObject jsonObject = new JSONObject(strCaraouse);
                parseCinemaCaraouse(jsonObject);
                if (caraouseBeanList.size()>0){
                    initLbimage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //精彩影评
        String strCompile = SharePreferenceUtil.getString(mContext,"CinemaCompile","");
        if (!strCompile.isEmpty()){
            try {
                JSONObject jsonObject = new JSONObject(strCompile);
                // parseCinemaCompile also writes the same string back to the "CinemaCompile" key
                // when it finds entries.
                parseCinemaCompile(jsonObject);
                if (cinemaCompileList.size()>0){
                    initCinemaCompileData(cinemaCompileList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //今日热播
        String strVideo = SharePreferenceUtil.getString(mContext,"CinemaVideo","");
        if (!strVideo.isEmpty()){
            try {
                JSONObject jsonObject = new JSONObject(strVideo);
                parseCinemaRecVideo(jsonObject);
                if (videoListBeenList.size()>0){
                    choiceVideoListAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //设置下拉刷新
    private void initData() {
        //设置刷新视图
        refresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadCinemaCaraouse();
                loadCinemaCompile();
                loadCinemaRecVideo();

            }
        });

    }

    //给控件添加事件
    private void initEvent() {

        //给banner添加点击事件
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The parser only builds beans for "video_info", "video_list" and "link", so one
                // of these branches always runs for an item in the list.
                CaraouseBean caraouseBean = caraouseBeanList.get(position);
                Intent intent = null;
                if (caraouseBean.getType().equals("video_info")){ //跳转到电影详情
                    String videoId = caraouseBean.getTag_id();  //获取对应的video_id
                    intent = new Intent(getContext(), VideoDetailActivity.class);
                    intent.putExtra("video_id",videoId);
                    intent.putExtra("user_id","2131");

                }
                else if (caraouseBean.getType().equals("video_list")){ //跳转到影片汇

                    //传递选中的影片的id 和标题
                    String tagId = caraouseBean.getTag_id();
                    String title = caraouseBean.getTitle();
                    intent = new Intent(getContext(),VideoCompileActivity.class);
                    intent.putExtra("tag_id",tagId);
                    intent.putExtra("title",title);

                }
                else if (caraouseBean.getType().equals("link")){//跳转到html
                    // A url ending in ".apk" is passed to UpdateService with its title and the
                    // method returns before startActivity; any other url opens in WebViewActivity.
                    if (caraouseBean.getUrl().endsWith(".apk")){//下载app
                        Intent downIntent = new Intent(getContext(), UpdateService.class);
                        downIntent.putExtra("url",caraouseBean.getUrl());
                        downIntent.putExtra("title",caraouseBean.getTitle());
                        getContext().startService(downIntent);
                        return;
                    }else {
                        intent = new Intent(getContext(),WebViewActivity.class);
                        intent.putExtra("url",caraouseBean.getUrl());
                        intent.putExtra("title",caraouseBean.getTitle());
                    }

                }
                startActivity(intent);
            }
        });

        //给listView添加点击事件
        news_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        //给banner添加滑动监听
        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //滑动到某一页动态设置大标题
                CaraouseBean caraouseBean = caraouseBeanList.get(position);
                imagetitle_tv.setText(caraouseBean.getTitle());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        news_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        //精彩影评列表的点击事件
        compileAdapter.setItemClickListener(new videoCompileAdapter.ItemClickListener() {
            //精彩影评的点击事件
            @Override
            public void gotoInfo(CinemaCompile cinemaCompile) {
                Intent intent = new Intent(getContext(),VideoCompileActivity.class);
                intent.putExtra("title",cinemaCompile.getTitle());
                intent.putExtra("tag_id",cinemaCompile.getTagId());
                // Opens the compilation list using the title and tag id the parser stored from
                // "video_list" entries.
                ChoiceFragmentCopy.this.startActivity(intent);
            }

        });


    }

    //初始化轮播图数据
    private void initLbimage() {
        // setPages returns the banner, which lets the indicator drawables and right alignment be
        // chained onto the same call.
        convenientBanner.setPages(new CBViewHolderCreator<NetworkLayoutHanderView>() {
                                      @Override
                                      public NetworkLayoutHanderView createHolder() {
                                          return new NetworkLayoutHanderView();
                                      }
                                  }, caraouseBeanList)
                //设置指示器
                .setPageIndicator(new int[]{R.drawable.norml_spot, R.drawable.select_spot})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

    }

    //获取轮播图数据
    private void loadCinemaCaraouse() {
        // Request code 4; its reply is parsed by parseCinemaCaraouse inside onTaskResult.
        postProcess(4,"api/play/banner",null,true);
    }

    //解析轮播图数据
    private void parseCinemaCaraouse(JSONObject jsonObject) {
        try {//顶部广告栏
            if (jsonObject.getInt("ret") == 0) {
                JSONArray array = jsonObject.getJSONArray("data");
                CaraouseCovers = new String[array.length()];
                caraouseBeanList.clear();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject1 = array.getJSONObject(i);
                    String title = jsonObject1.optString("title");
                    String type = jsonObject1.optString("type");
                    String poster = jsonObject1.optString("poster");

                    //获取type_info对象
                    JSONObject typeInfo = jsonObject1.optJSONObject("type_info");
                    //对url进行赋值
                    if (type.equals("link")) {
                        String url = typeInfo.optString("url");
                        caraouseBean = new CaraouseBean(title,type,poster,url);
                    }//对tag_id进行赋值
                    else if (type.equals("video_list")){
                        String tag_id = typeInfo.optString("tag_id");
                        caraouseBean = new CaraouseBean(title,type,poster,tag_id);

                    }//对video_id进行赋值
                    else if (type.equals("video_info")){
                        String videoId = typeInfo.optString("video_id");
                        caraouseBean = new CaraouseBean(title,type,poster,videoId);
                    } else {
                        caraouseBean = null;
                    }

                    if (caraouseBean != null) {
                        caraouseBeanList.add(caraouseBean);
                    }


                    // Written for every raw index, whether or not the item produced a bean.
                    CaraouseCovers[i] = poster;

                    // Runs inside the loop, so after each item the banner pages are reset and the
                    // title shows the first kept item; at any pass where no item has been kept
                    // yet, the header is removed.
                    if (caraouseBeanList.size() >0){
                        imagetitle_tv.setText(caraouseBeanList.get(0).getTitle());   //给大标题初始化值
                        //如果图片地址不为空，就初始化轮播图
                        initLbimage();
                    }else {//如果轮播图的数据为空，就移除轮播图头
                        news_lv.removeHeaderView(caraouselHead);
                    }


                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }




    //加载精彩影评的网络请求
    private void loadCinemaCompile() {
        // Request code 2; parsed by parseCinemaCompile.
        postProcess(2, "api/play/compile",null,true);
    }


    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        if (netErrorView!=null){
            netErrorView.setVisibility(View.GONE);
        }
        if (1==result.getRequestCode()){
            String resultStr  = result.getResult();
            BaseModel<TimesTamp> timesTampBaseModel = JsonUtil.fromJson(resultStr, TimesTamp.class);
            // TextUtils.equals returns false for a null status, so a missing status loads nothing.
            if (TextUtils.equals(timesTampBaseModel.getStatus(),"1")){//状态为1时加载数据
                loadCinemaCaraouse();
                loadCinemaCompile();
                loadCinemaRecVideo();
            }

        }else if (2 == result.getRequestCode()){//精彩影评
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result.getResult());
                parseCinemaCompile(jsonObject);
                //保存数据
                if(cinemaCompileList.size()!=0){
                    SharePreferenceUtil.putString(mContext,"CinemaCompile",jsonObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }

        }else if (3 == result.getRequestCode()){//今日热播
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result.getResult());
                parseCinemaRecVideo(jsonObject);
                //保存数据
                if (videoListBeenList.size()!=0){
                    SharePreferenceUtil.putString(mContext,"CinemaVideo",jsonObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
            // Only this reply stops the pull spinner on success; the banner and compilation
            // replies leave it running.
            refresh.setRefreshing(false);

        }else if (4 == result.getRequestCode()){//顶部广告栏
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result.getResult());
                parseCinemaCaraouse(jsonObject);
                //保存轮播图  缓存
                if (caraouseBeanList.size()>0){
                    SharePreferenceUtil.putString(mContext,"ChoiceCinemaCaraouse",jsonObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onNetWorkError(int requestCode) {
        super.onNetWorkError(requestCode);
            if (netErrorView!=null){
                netErrorView.setVisibility(View.VISIBLE);
            }
            if (refresh!=null){
                refresh.setRefreshing(false);
            }


    }

    @Override
    public void onTaskFail(ResultError error) {
        super.onTaskFail(error);
        if (netErrorView!=null){
            netErrorView.setVisibility(View.VISIBLE);
        }
        if (refresh!=null){
            refresh.setRefreshing(false);
        }
    }

    //解析数据并绑定
    private void parseCinemaCompile(JSONObject jsonObject) {
        try {
            // A missing "ret" throws here and is caught, leaving the list untouched.
            if (jsonObject.getInt("ret") == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                cinemaCompileList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String title = jsonObject1.optString("title");
                    String type = jsonObject1.optString("type");
                    String video_num = jsonObject1.optString("video_num");
                    String poster = jsonObject1.optString("poster");
                    //获取type_info对象
                    JSONObject typeInfo = jsonObject1.optJSONObject("type_info");
                    if (type.equals("video_list")) {
                        String tagId = typeInfo.optString("tag_id");   //影片汇跳转需要的id
                        mCinemaCompile = new CinemaCompile(title, type, video_num, poster,tagId);
                    } else {
                        mCinemaCompile = null;
                    }
                    if (mCinemaCompile != null) {
                        cinemaCompileList.add(mCinemaCompile);
                    }
                }
                // The adapter is notified and the cache written only when at least one entry was
                // kept.
                if (cinemaCompileList.size()!=0){
                    initCinemaCompileData(cinemaCompileList);
                    //保存数据  缓存
                    SharePreferenceUtil.putString(mContext,"CinemaCompile",jsonObject.toString());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //获取今日热播数据的网络请求
    private void loadCinemaRecVideo() {
        // Request code 3; parsed by parseCinemaRecVideo.
        postProcess(3, "api/play/rec",null,true);
    }
    //解析今日热播
    private void parseCinemaRecVideo(JSONObject jsonObject) {
        try {
            // optInt returns 0 when "ret" is absent, so a reply without "ret" is parsed, unlike
            // the getInt check in the other two parsers.
            if(jsonObject.optInt("ret") == 0) {

                // Cleared in place because choiceVideoListAdapter holds this same list.
                videoListBeenList.clear();

                JSONArray result = jsonObject.getJSONArray("data");
                for(int i = 0;i<result.length();i++) {
                    JSONObject jb = result.getJSONObject(i);
                    String moduleType = jb.optString("module_type");
                    String module_name = jb.optString("module_name");
                    String aspect_ratio = jb.optString("aspect_ratio");
                    int module_size = jb.optInt("module_size");
                    String tag_id = jb.optString("tag_id");
                    //背景图 标题 图片地址 清晰度  评分
                    JSONArray module_head = jb.getJSONArray("module_head");
                    // Only the first module_head element is read; an empty or missing array
                    // throws, the catch skips the notify below, and the list keeps only the
                    // modules before it.
                    JSONObject jsonObject1 = module_head.getJSONObject(0);
                    //id
                    String hid = jsonObject1.optString("id");
                    //标题
                    String htitle = jsonObject1.optString("title");
                    //图片地址
                    String hposter = jsonObject1.optString("poster");
                    //清晰度
                    String hquality = jsonObject1.optString("quality");
                    //评分
                    double hstar = jsonObject1.optDouble("star");
                    // The star is turned into text by concatenation, e.g. 8.5 becomes "8.5"; a
                    // missing star becomes "NaN", because that is what optDouble returns.
                    ChoiceVideoBean headVideo = new ChoiceVideoBean(htitle,hposter,hstar+"",hquality,hid);
                    String head_dsc2 = jsonObject1.optString("head_img_desc");
                    String headDes = jsonObject1.optString("desc");

                    JSONArray module_list = jb.getJSONArray("module_list");

                    List<ChoiceVideoBean> list = new ArrayList<>();

                    for(int j = 0;j<module_list.length();j++) {
                        JSONObject jsonObject2 = module_list.getJSONObject(j);
                        //标题
                        String title = jsonObject2.optString("title");
                        //图片地址
                        String poster = jsonObject2.optString("poster");
                        //星级
                        String star = jsonObject2.optString("star");
                        //清晰度
                        String quality = jsonObject2.optString("quality");
                        //类型
                        String videoType = jsonObject2.optString("video_type");
                        //影片id
                        String id = jsonObject2.optString("id");
                        // List items use the six-argument constructor with video_type, while the
                        // head video above uses five.
                        choiceVideoBean = new ChoiceVideoBean(title,poster,star,quality,videoType,id);

                        list.add(choiceVideoBean);
                    }
                    // One bean per module, bundling its list, head video, descriptions and tag_id
                    // for the adapter.
                    choiceVideoListBean = new ChoiceVideoListBean
                            (moduleType, module_name, aspect_ratio, module_size, list,headVideo,headDes,tag_id,head_dsc2);
                    videoListBeenList.add(choiceVideoListBean);
                }

                // Here the spinner stops when at least one module was parsed (onTaskResult stops
                // it in any case); the adapter is notified either way.
                if (videoListBeenList.size()!=0){
                    refresh.setRefreshing(false);
                }
                choiceVideoListAdapter.notifyDataSetChanged();//刷新适配器

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * The adapter already holds cinemaCompileList, so notifying it is enough.
     */
    private void initCinemaCompileData(List<CinemaCompile> cinemaCompileList) {
        //精彩影评 并赋值
        compileAdapter.notifyDataSetChanged();

    }


    //banner转动
    @Override
    public void onResume() {
        super.onResume();
        //开始轮播
        convenientBanner.startTurning(3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止轮播
        convenientBanner.stopTurning();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the Activity reference once the fragment is detached.
        mContext=null;
    }

    @Override
    public void netErrorViewRefresh() {
        netErrorView.setVisibility(View.GONE);
        loadCinemaCaraouse();
        loadCinemaCompile();
        loadCinemaRecVideo();
    }
}
