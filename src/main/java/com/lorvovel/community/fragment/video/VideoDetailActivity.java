/*
 * Shows the detail page for one video and lets the user play it, favorite it and pick an episode.
 * initData reads the id and poster from the launching intent and posts request code 2;
 * onTaskResult sends each reply to a handler by its request code, and parseVideoInfo fills the
 * views, builds the episode picker through judgeTV and binds the recommendations. The play button
 * writes a history row, starts the player and posts a play report (code 4), while the favorite
 * icon posts code 5 and flips isFavorite only when the reply succeeds. EventBus login and logout
 * events re-run initData, and another event shows an interstitial ad.
 */
package com.lorvovel.community.fragment.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;
import com.lorvovel.community.R;
import com.lorvovel.community.application.ShineconApplication;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.ui.play.bdplayer.MD360Player2Activity;
import com.lorvovel.community.ui.user.LoginActivity;
import com.lorvovel.community.ui.user.LoginActivityEN;
import com.lorvovel.community.ui.user.LoginedEvent;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.SharePreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Implements the scroll listener so onScrollChanged can fade the title bar, but it is registered
 * with mScrollView only after the title bar has been measured in initListeners.
 */
public class VideoDetailActivity extends BaseActivity implements MyScrollView.ScrollViewListener {

    @BindView(R.id.head_back)
    LinearLayout mHeadBack;
    @BindView(R.id.video_detail_image)
    SimpleDraweeView mVideoDetailImage;
    @BindView(R.id.video_detail_play)
    LinearLayout mVideoDetailPlay;
    @BindView(R.id.collect)
    ImageView collectImg;
    @BindView(R.id.progress)
    ProgressBar mProgress;
    @BindView(R.id.loading)
    TextView mLoading;
    @BindView(R.id.ll_down)
    LinearLayout mLlDown;
    @BindView(R.id.video_detail_title)
    TextView mVideoDetailTitle;
    @BindView(R.id.rl_bg)
    RelativeLayout mRlBg;
    @BindView(R.id.video_ratingbar)
    RatingBar mVideoRatingbar;
    @BindView(R.id.video_detail_pingfen)
    TextView mVideoDetailPingfen;
    @BindView(R.id.video_year)
    TextView mVideoYear;
    @BindView(R.id.video_area)
    TextView mVideoArea;
    @BindView(R.id.video_type)
    TextView mVideoType;
    @BindView(R.id.video_size)
    TextView mVideoSize;
    @BindView(R.id.video_actor)
    TextView mVideoActor;
    @BindView(R.id.video_during)
    TextView mVideoDuring;
    @BindView(R.id.video_detail_intro)
    ExpandableTextView mVideoDetailIntro;
    @BindView(R.id.first_video_image)
    SimpleDraweeView mFirstVideoImage;
    @BindView(R.id.first_video_name)
    TextView mFirstVideoName;
    @BindView(R.id.first_video_quality)
    TextView mFirstVideoQuality;
    @BindView(R.id.first_video_star)
    TextView mFirstVideoStar;
    @BindView(R.id.first_layout)
    LinearLayout mFirstLayout;
    @BindView(R.id.second_video_image)
    SimpleDraweeView mSecondVideoImage;
    @BindView(R.id.second_video_name)
    TextView mSecondVideoName;
    @BindView(R.id.second_video_quality)
    TextView mSecondVideoQuality;
    @BindView(R.id.second_video_star)
    TextView mSecondVideoStar;
    @BindView(R.id.second_layout)
    LinearLayout mSecondLayout;
    @BindView(R.id.thrid_video_image)
    SimpleDraweeView mThridVideoImage;
    @BindView(R.id.thrid_video_name)
    TextView mThridVideoName;
    @BindView(R.id.thrid_video_quality)
    TextView mThridVideoQuality;
    @BindView(R.id.thrid_video_star)
    TextView mThridVideoStar;
    @BindView(R.id.thrid_layout)
    LinearLayout mThridLayout;
    @BindView(R.id.top_title_lay)
    RelativeLayout mTopTitleLay;
    @BindView(R.id.scrollView)
    MyScrollView mScrollView;
    @BindView(R.id.bannerContainer)
    FrameLayout mBannerContainer;
    /**
     * Holds only the last recommendation bean built in the parse loop; the full set lives in
     * videoBeenList.
     */
    private ChoiceVideoBean choiceVideoBean;
    private List<ChoiceVideoBean> videoBeenList = new ArrayList<>();
    /**
     * Id from the launching intent; used for the details, report and real-url requests, the
     * history row and the episode preferences.
     */
    private String videoId;
    private String videoPoster;
    /**
     * Numeric id from the server reply; only the favorite request uses it, not videoId.
     */
    private int id;
    private String fileName;
    private String poster;
    /**
     * 1 means the video is a favorite. It picks add or del in clickFavoriteProcess and is flipped
     * only after a successful favorite reply.
     */
    private int isFavorite;
    /**
     * Play URL. The play click returns early while it is null, which holds only until a parse
     * succeeds, because optString gives an empty string for a missing key.
     */
    private String link;
    /**
     * Written into the history row as its video URL when play is pressed.
     */
    private String resultUrl;

    /**
     * Measured height of the title bar; onScrollChanged reaches full opacity at this scroll
     * distance.
     */
    private int imageHeight;
    private BannerView bv;//广点通横幅

    /**
     * Passed to the player. A format of 2 also selects 0 as the player's last argument; any other
     * value selects 4.
     */
    private int format;
    private int watchModel;
    private int filmSize;
    private int isMP4;
    /**
     * Episode count from parts_num; it sizes the tab ranges and the grid pages and is saved as
     * totalPath.
     */
    private int partsNums;
    /**
     * 1 marks a series with episodes; any other value hides the episode picker.
     */
    private int isTv;
    private LinearLayout xuanjiLayout;//选集ui总的布局
    /**
     * One tab per entry of partsList, at the same index as its ViewPager page.
     */
    private TextView[] arrTextView = null;//选集tab数组
    @BindView(R.id.tab_layout)
    LinearLayout mTabLayout;
    @BindView(R.id.videodetail_viewPager)
    ViewPager mVideodetailViewPager;
    @BindView(R.id.horizontalScrollView)
    HorizontalScrollView mHorizontalScrollView;
    /**
     * One map per episode, 1 to partsNums, whose "image" key holds the episode number as a string.
     */
    private List<Map<String,Object>> listView = new ArrayList<>();//listView里要放的项目
    /**
     * Index in listView where getGridView starts its next page; judgeTV resets it to 0.
     */
    private int next = 0;//下一个包含的数字
    /**
     * Holds the adapter of the last page built; each page's GridView keeps its own adapter.
     */
    private MyGridViewAdapter MyGridViewAdapter;
    /**
     * Built at the end of getGridView and attached in initXuanjiViewPager, so getPartsItem must
     * run first.
     */
    private XuanJiPageAdapter adapter;// 适配器

    /**
     * One GridView per page of at most 10 episodes. XuanJiPageAdapter keeps this same list, so
     * clearing it also empties the pager's data.
     */
    private List<View> gridViewlist = new ArrayList<View>();// 每个页面要显示的view集合

    /**
     * Tab labels such as "1-10", one per page, filled by getVideoParts.
     */
    List<String> partsList = new ArrayList<>();


    /**
     * Hands the layout to BaseActivity, which inflates it and binds the views before initView
     * runs.
     */
    public VideoDetailActivity() {
        super(R.layout.activity_video_detail);
    }

    /**
     * Registers for EventBus first so that login, logout and ad events reach this screen. It then
     * starts the banner, sends the details request and wires the click and scroll listeners.
     */
    @Override
    public void initView() {
        mVideoDetailIntro.setString(isChina()?"影片简介：":"Description：");
        this.mHeadBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The episode section is hidden by judgeTV for anything that is not a series.
        xuanjiLayout = (LinearLayout)findViewById(R.id.videodetail_xuanji_lay);
        EventBus.getDefault().register(this);
        initGDTBanner();
        initData();
        initEvent();
        initListeners();
    }

    /**
     * 广点通Banner
     */
    private void initGDTBanner() {
        // The banner container stays hidden until onADReceiv, so a failed load only logs the error
        // code and message.
        bv = new BannerView(this, ADSize.BANNER, "GDT_APP_ID", "GDT_BANNER_POS_ID");
        // Sets the banner's refresh interval to 30.
        bv.setRefresh(30);
        bv.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", String.format("Banner onNoAD，eCode = %d, eMsg = %s",error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO","ONBannerReceive");
                mBannerContainer.setVisibility(View.VISIBLE);
            }
        });
        mBannerContainer.addView(bv);
        bv.loadAD();
    }

    /**
     * Runs on first load, on a tap of the retry panel and after login or logout, and each run
     * sends a fresh details request.
     */
    private void initData() {
        Intent intent = getIntent();
        videoId = intent.getStringExtra("video_id");
        videoPoster = intent.getStringExtra("video_poster");

        // Shows the intent's poster at once, plus a blurred copy as the page background, so the
        // header is filled before the reply arrives.
        if (videoPoster != null) {
            Uri imageUri1 = Uri.parse(videoPoster);
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(imageUri1)
                    .build();
            AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                    .setOldController(mVideoDetailImage.getController())
                    .setImageRequest(imageRequest)
                    .build();
            GenericDraweeHierarchy mHierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setPlaceholderImage(getResources().getDrawable(R.drawable.image_null), ScalingUtils.ScaleType.FIT_XY)
                    .build();
            mVideoDetailImage.setHierarchy(mHierarchy);
            mVideoDetailImage.setController(mDraweeController);
            ImageLoader.loadImageBlur(mRlBg, videoPoster);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("id", videoId);
        // Request code 2 makes onTaskResult send the reply to parseVideoInfo.
        postProcess(2, "api/play/videoinfo", params, true);
    }

    /**
     * 解析视频详情数据
     */
    private void parseVideoInfo(String object) {
        // Only a ret of 0 fills the page. Any other ret leaves the loading panel as it was, and
        // any exception shows the retry text.
        try {
            JSONObject jsonObject = new JSONObject(object);
            int ret = jsonObject.optInt("ret");
            if (ret == 0) {
                JSONObject result = jsonObject.getJSONObject("data");
                isFavorite = result.optInt("is_favorite");
                collectImg.setSelected(isFavorite == 1);
                id = result.optInt("id");
                fileName = result.optString("title");
                mVideoDetailTitle.setText(fileName);
                poster = result.optString("poster");
                // The server's poster replaces the one from the intent, both in the header and in
                // the blurred background.
                Uri imageUri1 = Uri.parse(poster);
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(imageUri1)
                        .build();
                AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                        .setOldController(mVideoDetailImage.getController())
                        .setImageRequest(imageRequest)
                        .build();
                GenericDraweeHierarchy mHierarchy = new GenericDraweeHierarchyBuilder(getResources())
                        .setPlaceholderImage(getResources().getDrawable(R.drawable.image_null), ScalingUtils.ScaleType.FIT_XY)
                        .build();
                mVideoDetailImage.setHierarchy(mHierarchy);
                mVideoDetailImage.setController(mDraweeController);
                ImageLoader.loadImageBlur(mRlBg, poster);
                String star = result.optString("star");
                // The star string is halved for the rating bar, so "8.6" gives 4.3. An empty or
                // non-numeric star throws and lands in the catch.
                mVideoRatingbar.setRating(Float.parseFloat(star) / 2.0f);
                mVideoDetailPingfen.setText(star);
                String actor = result.optString("actor");
                // Empty actor, year and area values hide their rows instead of showing blank text.
                if (!actor.isEmpty()) {
                    mVideoActor.setText(actor);
                } else {
                    mVideoActor.setVisibility(View.GONE);
                }
                String year = result.optString("year");
                if (!year.isEmpty()) {
                    mVideoYear.setText(year);
                } else {
                    mVideoYear.setVisibility(View.GONE);
                }
                String area = result.optString("area");
                if (!area.isEmpty()) {
                    mVideoArea.setText(area);
                } else {
                    mVideoArea.setVisibility(View.GONE);
                }
                String during = result.optString("duration");
                // optString never returns null here, so the duration row is always set; an empty
                // duration shows just the unit.
                if (during != null) {
                    mVideoDuring.setText(during+ (isChina()?"分钟":"minutes"));
                }
                String categoryName = result.optString("category_name");
                String videoType = result.optString("video_type");
                mVideoType.setText(videoType);

                String size = result.optString("size");
                if (!size.isEmpty()) {
                    // Formats the numeric size with DataCleanManager. A non-numeric value throws
                    // NumberFormatException into the catch.
                    String formatSize = DataCleanManager.getFormatSizeM(Integer.parseInt(size));
                    mVideoSize.setText("大小："+formatSize);
                    int i = Integer.parseInt(size);
                } else {
                    mVideoSize.setText("");
                    filmSize = 0;
                }
                // for_download is stored as isMP4.
                isMP4 = result.optInt("for_download");

                // A size of 0 hides the size row. A non-empty, non-numeric size throws into the catch below.
                if (!size.isEmpty() && Integer.parseInt(size) == 0) {
                    mVideoSize.setVisibility(View.GONE);
                }
                isTv = result.optInt("is_tv");
                // Saved as the string "0" or "1" under "isTV" for other screens to read.
                SharePreferenceUtil.putString(this,"isTV", isTv +"");
                partsNums = result.optInt("parts_num");
                // Rebuilds or hides the episode picker for the new reply; it must run before link
                // is set so a failure here leaves link unchanged.
                judgeTV(isTv, partsNums);
                link = result.optString("link");
                String desc = result.optString("desc");
                String strDesc;
                // The description is wrapped in font tags, with a grey label and white text. It is
                // not escaped, so any markup inside desc is also rendered by Html.fromHtml.
                if (!isChina()){
                    strDesc = "<font color='#7f7f7f'>Description："+"</font><font color='#ffffff'>"+desc+"</font>";
                }else {
                    strDesc = "<font color='#7f7f7f'>影片简介："+"</font><font color='#ffffff'>"+desc+"</font>";
                }

                mVideoDetailIntro.setText(Html.fromHtml(strDesc));

                format = result.optInt("format");
                watchModel = result.optInt("watch_model");
                // The recommendations replace those of an earlier load in videoBeenList, and
                // bindData shows only the first three.
                JSONArray recList = result.getJSONArray("rec_list");
                videoBeenList.clear();
                for (int i = 0; i < recList.length(); i++) {
                    JSONObject recListJSONObject = recList.getJSONObject(i);
                    String title = recListJSONObject.optString("title");
                    String poster1 = recListJSONObject.optString("poster");
                    String star1 = recListJSONObject.optString("star");
                    String quality = recListJSONObject.optString("quality");
                    String videoType1 = recListJSONObject.optString("video_type");
                    String id = recListJSONObject.optString("id");
                    choiceVideoBean = new ChoiceVideoBean(title, poster1, star1, quality, videoType1, id);
                    videoBeenList.add(choiceVideoBean);
                }
                bindData(videoBeenList);
                // The loading and retry panel is hidden only after every field and recommendation
                // has been bound.
                mLlDown.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // When parsing throws, the loading/retry panel stays visible so it can be tapped to retry.
            mLlDown.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            mLoading.setText(isChina() ? "加载失败，点击重试" : "Loading failed, tap to retry");
        }
    }

    public void getVideoDetailTitle(){
        if (mVideoDetailTitle != null){

        }
    }

    /**
     * Maps list positions 0, 1 and 2 onto the three fixed recommendation slots and ignores the
     * rest; with fewer items the unused slots keep their layout defaults. A tap opens a new detail
     * screen for that item's id and poster.
     */
    private void bindData(final List<ChoiceVideoBean> videoBeenList) {
        for (int i = 0; i < videoBeenList.size(); i++) {
            if (i == 0) {
                Uri imageUri1 = Uri.parse((videoBeenList.get(i).getPoster()));
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(imageUri1)
                        .build();
                AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                        .setOldController(mFirstVideoImage.getController())
                        .setImageRequest(imageRequest)
                        .build();
                GenericDraweeHierarchy mHierarchy = new GenericDraweeHierarchyBuilder(getResources())
                        .setPlaceholderImage(getResources().getDrawable(R.drawable.image_null), ScalingUtils.ScaleType.FIT_XY)
                        .build();
                mFirstVideoImage.setHierarchy(mHierarchy);
                mFirstVideoImage.setController(mDraweeController);
                mFirstVideoName.setText(videoBeenList.get(i).getTitle());
                mFirstVideoQuality.setText(videoBeenList.get(i).getVideoType());
                // An empty video type hides that slot's quality label.
                mFirstVideoQuality.setVisibility(videoBeenList.get(i).getVideoType().isEmpty() ? View.GONE : View.VISIBLE);
                mFirstVideoStar.setText(videoBeenList.get(i).getStar());
                // A final copy of the index lets the click listener read the right list entry
                // later.
                final int finalI = i;
                mFirstLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), VideoDetailActivity.class);
                        intent.putExtra("video_id", videoBeenList.get(finalI).getVideoId());
                        intent.putExtra("video_poster", videoBeenList.get(finalI).getPoster());
                        // The activity is started from the application context, which has no task
                        // of its own, so NEW_TASK is required.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplication().startActivity(intent);
                        // Closes this screen so the recommended video replaces it on the back
                        // stack.
                        finish();
                    }
                });
            } else if (i == 1) {
                Uri imageUri1 = Uri.parse((videoBeenList.get(i).getPoster()));
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(imageUri1)
                        .build();
                AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                        .setOldController(mSecondVideoImage.getController())
                        .setImageRequest(imageRequest)
                        .build();
                GenericDraweeHierarchy mHierarchy = new GenericDraweeHierarchyBuilder(getResources())
                        .setPlaceholderImage(getResources().getDrawable(R.drawable.image_null), ScalingUtils.ScaleType.FIT_XY)
                        .build();
                mSecondVideoImage.setHierarchy(mHierarchy);
                mSecondVideoImage.setController(mDraweeController);
                mSecondVideoName.setText(videoBeenList.get(i).getTitle());
                mSecondVideoQuality.setText(videoBeenList.get(i).getVideoType());
                mSecondVideoQuality.setVisibility(videoBeenList.get(i).getVideoType().isEmpty() ? View.GONE : View.VISIBLE);
                mSecondVideoStar.setText(videoBeenList.get(i).getStar());
                final int finalI1 = i;
                mSecondLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), VideoDetailActivity.class);
                        intent.putExtra("video_id", videoBeenList.get(finalI1).getVideoId());
                        intent.putExtra("video_poster", videoBeenList.get(finalI1).getPoster());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplication().startActivity(intent);
                        finish();
                    }
                });

            } else if (i == 2) {
                Uri imageUri1 = Uri.parse((videoBeenList.get(i).getPoster()));
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(imageUri1)
                        .build();
                AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                        .setOldController(mThridVideoImage.getController())
                        .setImageRequest(imageRequest)
                        .build();
                GenericDraweeHierarchy mHierarchy = new GenericDraweeHierarchyBuilder(getResources())
                        .setPlaceholderImage(getResources().getDrawable(R.drawable.image_null), ScalingUtils.ScaleType.FIT_XY)
                        .build();
                mThridVideoImage.setHierarchy(mHierarchy);
                mThridVideoImage.setController(mDraweeController);
                mThridVideoName.setText(videoBeenList.get(i).getTitle());
                mThridVideoQuality.setText(videoBeenList.get(i).getVideoType());
                mThridVideoQuality.setVisibility(videoBeenList.get(i).getVideoType().isEmpty() ? View.GONE : View.VISIBLE);
                mThridVideoStar.setText(videoBeenList.get(i).getStar());
                final int finalI2 = i;
                mThridLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), VideoDetailActivity.class);
                        intent.putExtra("video_id", videoBeenList.get(finalI2).getVideoId());
                        intent.putExtra("video_poster", videoBeenList.get(finalI2).getPoster());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplication().startActivity(intent);
                    }
                });
            }
        }
    }

    private void initEvent() {
        // Tapping the failure panel shows the spinner again and repeats the whole details request.
        mLlDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgress.setVisibility(View.VISIBLE);
                mLoading.setText("正在加载中。。。");
                initData();
            }
        });


        // Ignores a second tap within 2000 ms, so one press opens a single player and sends a
        // single report.
        mVideoDetailPlay.setOnClickListener(new NoDoubleClickListener(){
            @Override
            protected void onNoDoubleClick(View v) {
                if (link == null) {
                    return;
                }
                // For a series, records the episode count, episode "1" and this video id in
                // preferences for the player screen.
                if (isTv == 1) {
                    SharePreferenceUtil.putString(VideoDetailActivity.this,"totalPath",partsNums +"");
                    SharePreferenceUtil.putString(VideoDetailActivity.this,"path","1");
                    SharePreferenceUtil.putString(VideoDetailActivity.this,"video_id", videoId);
                }
                // Deleting any earlier row for this id before saving keeps one history entry per
                // video, holding the latest title and poster.
                DataSupport.deleteAll(HistoryInfo.class, "video_id=?", videoId);
                HistoryInfo info = new HistoryInfo();
                info.setName(fileName);
                info.setVideoId(videoId);
                info.setPoster(poster);
                // Type 2 matches the video_type sent in the report and real-url requests.
                info.setVideoType(2);
                info.setVideoUrl(resultUrl);
                info.save();
                // Opens the player with the link as both Uri and path. The format decides the last
                // argument: 2 gives 0, anything else gives 4.
                MD360Player2Activity.startVideo(getApplicationContext(), Uri.parse(link), link, fileName, true,format,watchModel,"", (format == 2 ? 0 : 4));
                videoReportProcess();
            }
        });
        collectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFavoriteProcess();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VideoDetailActivity");
        MobclickAgent.onResume(this);
        getVideoDetailTitle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VideoDetailActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Asks for the real URL of part 1 of a type-2 video under request code 3; onTaskResult takes
     * no action on code 3.
     */
    private void getRealUrlProcess(){
        HashMap<String, String> params = new HashMap<>();
        params.put("video_id", videoId);
        params.put("part", "1");
        params.put("video_type", "2");
        postProcess(3, "api/play/realurl", params, true);
    }

    /**
     * Play report under request code 4, carrying the device UUID from the application and
     * device_type "1".
     */
    private void videoReportProcess(){
        HashMap<String, String> params = new HashMap<>();
        params.put("video_type", "2");
        params.put("video_id", videoId + "");
        params.put("device_id", ShineconApplication.getApp().getDeviceUuid());
        params.put("device_type", "1");
        postProcess(4, "api/play/report", params, true);
    }

    /**
     * Picks add or del from the current state but leaves isFavorite unchanged; the flip happens in
     * onTaskResult once the server confirms.
     */
    private void clickFavoriteProcess(){
        String op;
        if (isFavorite == 0){
            op = "add";
        }else {
            op = "del";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("video_id", id + "");
        params.put("op", op);
        // The access token comes from SPUtil; a ret of -1 in the reply leads to the login screen.
        params.put("access_token", SPUtil.getString("access_token"));
        postProcess(5, "api/play/videocollect ", params, true);
    }

    /**
     * Calls the base handler first and then dispatches on the request code set by postProcess: 2
     * details, 3 real URL, 4 report, 5 favorite.
     */
    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        if (2 == result.getRequestCode()){
            parseVideoInfo(result.getResult());
        } else if (3 == result.getRequestCode()){

        } else if (4 == result.getRequestCode()){
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                int ret = jsonObject.optInt("ret");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (5 == result.getRequestCode()){
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                // Success flips the local state and the icon and broadcasts the title. A ret of -1
                // opens the Chinese or English login screen, other ret values change nothing, and
                // parse errors are swallowed.
                if (jsonObject.optInt("ret") == 0){
                    //收藏成功或者删除收藏成功
                    isFavorite = isFavorite == 0 ? 1 : 0;
                    collectImg.setSelected(isFavorite == 1);
                    EventBus.getDefault().post(new VideoDetailClickZanEvent(fileName));
                } else if (jsonObject.optInt("ret") == -1){
                    startActivity(new Intent(this,isChina()?LoginActivity.class: LoginActivityEN.class));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * For a series it builds the ranges, the episode maps, the grid pages, the tabs and the pager,
     * in that order, because each step reads what the one before produced.
     */
    private void judgeTV(int isTV, int partsNum) {
        // A reload (after login or logout) builds the ranges, pages and tabs again from the start.
        partsList.clear();
        listView.clear();
        gridViewlist.clear();
        next = 0;
        mTabLayout.removeAllViews();
        if (isTV == 1){
            getVideoParts(partsNum);
            getPartsItem(partsNum);
            initXuanjiTab();
            initXuanjiViewPager();
        } else {
            xuanjiLayout.setVisibility(View.GONE);
        }

        // Wires every page's grid; for a non-series gridViewlist is empty and nothing is wired.
        for (int i = 0; i < gridViewlist.size(); i++) {
            GridView view = (GridView)gridViewlist.get(i);
            view.setOnItemClickListener(new NoDoubleClickItemListener() {
                @Override
                protected void onNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> item = (Map<String, Object>) parent.getItemAtPosition(position);
                    MyGridViewAdapter gridAdapter = (MyGridViewAdapter) parent.getAdapter();
                    // The selection is kept in that page's own adapter, so a highlight on another
                    // page is not cleared.
                    gridAdapter.setSelection(position);
                    gridAdapter.notifyDataSetChanged();
                    // Records the picked episode, the total and the video id in preferences, the
                    // same keys the play button writes for episode 1.
                    SharePreferenceUtil.putString(VideoDetailActivity.this,"totalPath",partsNums +"");
                    SharePreferenceUtil.putString(VideoDetailActivity.this,"path",item.get("image").toString());
                    SharePreferenceUtil.putString(VideoDetailActivity.this,"video_id", videoId);
                }
            });
        }
    }

    /**
     * Splits the episode count into tab labels of 10. For 25 it adds "1-10" (10<25), "11-20"
     * (20<25), then "21-25" because 30-25=5 is at most 10. For 20 it adds "1-10" and then "11-20",
     * since 20-20=0.
     */
    private void getVideoParts(int partNums){
        int partNext = 0;
        boolean partBool = true;
        while (partBool){
            int partResult = partNext + 10;
            if (partResult < partNums){
                partsList.add((partNext+1)+"-"+partResult);
                partNext = partResult;
            } else {
                if (partResult - partNums <= 10){
                    partsList.add((partNext+1)+"-"+partNums);
                    partNext = partNums-1;
                    partBool = false;
                } else {
                    partBool = false;
                }
            }
        }
    }


    /**
     * Builds one tab per range in mTabLayout and tags each tab with its index, so a tap moves the
     * pager to the matching page.
     */
    private void initXuanjiTab() {
    // 初始化选集标签
        arrTextView = new TextView[partsList.size()];
        for (int i = 0; i < partsList.size(); i++) {
            TextView textView = new TextView(this);
            textView.setText(partsList.get(i));
            // Tabs are 30dp high with a right margin of 30 pixels; the width wraps the label.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this,30));
            textView.setLayoutParams(layoutParams);
            layoutParams.setMargins(0, 0, 30, 0);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(10, 10, 10, 10);
            textView.setBackgroundResource(R.drawable.listview_itemclick);
            textView.setEnabled(true);
            textView.setTextSize(16);
            textView.setTextColor(Color.parseColor("#999999"));
            mTabLayout.addView(textView);
            arrTextView[i] = textView;
            textView.setTag(i);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                mVideodetailViewPager.setCurrentItem(tag);
            }
        });
        }
    }


    /**
     * Reads arrTextView[0], so it needs at least one tab; getVideoParts adds one for any count of
     * 0 or more. The first tab is highlighted by hand because onPageSelected does not fire for the
     * page shown at start.
     */
    private void initXuanjiViewPager() {
        mVideodetailViewPager.setAdapter(adapter);
        arrTextView[0].setTextColor(Color.parseColor("#666666"));
        arrTextView[0].setEnabled(false);
        Drawable drawable = getResources().getDrawable(R.drawable.sliding_choose);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        arrTextView[0].setCompoundDrawables(null, null, null, drawable);
        arrTextView[0].setCompoundDrawablePadding(10);
        mVideodetailViewPager.addOnPageChangeListener(new ArrOnPageChangeListener());
    }


    /**
     * Only page selection matters here; it keeps the tab strip in step with swipes.
     */
    private class ArrOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectCurrenTab(position);
        }
    }

    /**
     * Resets every tab, then marks the chosen one as disabled, darker and underlined. The strip is
     * scrolled to centre that tab: on a 1080px screen, a tab at left 600 with width 120 gives
     * 600-(1080-120)/2 = 120.
     */
    private void selectCurrenTab(int position) {
        for (int i = 0; i < partsList.size(); i++) {
            arrTextView[i].setTextColor(Color.parseColor("#999999"));
            arrTextView[i].setEnabled(true);
            arrTextView[i].setCompoundDrawables(null, null, null, null);
        }
        arrTextView[position].setTextColor(Color.parseColor("#666666"));
        arrTextView[position].setEnabled(false);
        Drawable drawable = getResources().getDrawable(
                R.drawable.sliding_choose);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        arrTextView[position].setCompoundDrawables(null, null, null, drawable);
        arrTextView[position].setCompoundDrawablePadding(10);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        //获取当前项离屏幕左边的距离
        int leftSpace = arrTextView[position].getLeft();
        int scrolledX = (leftSpace - (width - arrTextView[position].getWidth()) / 2);
        mHorizontalScrollView.smoothScrollTo(scrolledX, 0);
    }

    /**
     * Creates the episode maps 1 to partsNums and then cuts them into grid pages.
     */
    private void getPartsItem(int partsNums) {

        for (int i = 1; i <partsNums+1; i++) {
            Map<String,Object> mapView = new HashMap<>();
            mapView.put("image",""+i);
            listView.add(mapView);
        }
        getGridView();
    }

    /**
     * Cuts listView into pages of 10 shown in 5 columns, matching the tab ranges. For 25 episodes
     * it makes pages 0-9 and 10-19 while result stays below 25; at result 30 the rest is 5, so the
     * last page takes 20-24 and the loop ends. An empty list yields one empty page.
     */
    private void getGridView() {
        boolean bool = true;

        while (bool) {

            int result = next + 10;
            System.out.println("result"+result);
            if (listView.size() != 0 && result < listView.size()) {

                List<Map<String, Object>> gridlist = new ArrayList<Map<String, Object>>(); // 每个gridview对应的数据
                for (int i = next; i < result; i++) {
                    gridlist.add(listView.get(i));
                }

                GridView gv = new GridView(this);
                gv.setNumColumns(5);
                gv.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉背景色
                MyGridViewAdapter = new MyGridViewAdapter(
                        this, gridlist);
                gv.setAdapter(MyGridViewAdapter);
                next = result;
                gridViewlist.add(gv);

            } else {

                int rest = result - listView.size();
                if (rest <= 10) {
                    List<Map<String, Object>> gridlist = new ArrayList<Map<String, Object>>(); // 每个gridview对应的数据
                    for (int i = next; i < listView.size(); i++) {
                        gridlist.add(listView.get(i));
                    }

                    GridView gv = new GridView(this);
                    gv.setNumColumns(5);
                    gv.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉背景色
                    MyGridViewAdapter = new MyGridViewAdapter(
                            this, gridlist);
                    gv.setAdapter(MyGridViewAdapter);
                    // The loop ends through bool, so the final value of next is not read again
                    // until judgeTV resets it.
                    next = listView.size() - 1;
                    gridViewlist.add(gv);
                    bool = false;

                }else {  bool = false;}
            }

        }

        // The pager adapter keeps the same list object that judgeTV later clears and refills.
        adapter = new XuanJiPageAdapter(gridViewlist);
    }

    // ViewPager适配器
    private final class XuanJiPageAdapter extends PagerAdapter {
        /**
         * Shows the prebuilt page views: instantiateItem adds the stored view and returns it as
         * the key, and isViewFromObject compares by identity.
         */
        private List<View> views = null;

        public XuanJiPageAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * One adapter per page. lastPosition is -1 until an episode on that page is tapped.
     */
    private class MyGridViewAdapter extends BaseAdapter {

        private int lastPosition = -1;//记录上次选中的位置


        Context context;
        List<Map<String, Object>> listgrid;

        private MyGridViewAdapter(Context context, List<Map<String, Object>> listgrid) {
            super();
            this.context = context;
            this.listgrid = listgrid;
        }

        public void setSelection(int position){
            lastPosition=position;
        }

        @Override
        public int getCount() {
            return listgrid.size();
        }

        @Override
        public Object getItem(int position) {

            return listgrid.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each cell shows its episode number and is drawn as selected only at lastPosition.
            View view = View.inflate(context, R.layout.item_xuanji_grid_view, null);
            TextView getViewLinear = (TextView) view.findViewById(R.id.getViewLinear);
            getViewLinear.setText(listgrid.get(position).get("image").toString());
            if (lastPosition == position){
                getViewLinear.setSelected(true);
            }else {
                getViewLinear.setSelected(false);
            }
            return view;
        }
    }

    /**
     * Measures the title bar on its first layout pass and removes the listener at once so it runs
     * only once. The scroll listener is attached only afterwards, so imageHeight is never 0 when
     * onScrollChanged divides by it.
     */
    private void initListeners() {
        //获取标题栏的高度
        //1.获取viewTree
        ViewTreeObserver vto = mTopTitleLay.getViewTreeObserver();
        //2.为viewTree添加OnGlobalLayoutListener监听器
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // 1. 及时remove，避免重复添加
                mTopTitleLay.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageHeight = mTopTitleLay.getHeight();
                // 3. 与MyScrollView绑定，监听滑动
                mScrollView.setScrollViewListener(VideoDetailActivity.this);
            }
        });
        mVideoDetailIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (mVideoDetailIntro.getExpandState()) {
                    case ExpandableTextView.COLLAPSED:
                        break;
                    case ExpandableTextView.EXPANDED:
                        break;
                }
            }
        });
    }

    /**
     * The title bar goes from transparent to opaque black over the first imageHeight pixels of
     * scroll. With imageHeight 200 and y 50, the scale is 0.25 and the alpha is 63.75, cast to 63.
     */
    @Override
    public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (y <= 0) {
            mTopTitleLay.setBackgroundColor(Color.argb(0, 0, 0, 0));
        } else if (y > 0 && y <= imageHeight) {
            float scale = (float) y / imageHeight;
            float alpha = (255 * scale);
            mTopTitleLay.setBackgroundColor(Color.argb((int) alpha, 0, 0, 0));
        } else {
            mTopTitleLay.setBackgroundColor(Color.argb(0xff, 0, 0, 0));
        }
    }

    /**
     * Returns the text from the last dot onward. When that is longer than 3 characters, it is cut
     * at the first character after the dot that is not an ASCII letter or digit, so "a.mp4?x=1"
     * gives ".mp4" and ".ts" is returned as it is.
     */
    private String getFileName(String urlstrge) {
        int positon = urlstrge.lastIndexOf(".");
        String extension = urlstrge.substring(positon);
        String lastExtension = (extension);
        if (lastExtension.length() > 3) {
            for (int j = 1; j < lastExtension.length(); j++) {
                char num = lastExtension.charAt(j);
                if (!Character.isDigit(num) && (num < 'a' || num > 'z') && (num < 'A' || num > 'Z')) {
                    lastExtension = lastExtension.substring(0, j);
                    break;
                }
            }
        }
        return lastExtension;

    }

    /*登录后刷新*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginedRefresh(LoginedEvent loginRefreshEvent) {
        // Re-requests the details so server fields such as is_favorite are read again for the new
        // login state.
        initData();
    }

    /**
     * 注册登出刷新事件
     * EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutRefreshEvent(LogoutRefreshEvent logoutRefreshEvent) {
        // Reloads the details for the same reason after logout.
        initData();
    }

    /**
     * 注册GDT广告
     * EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadGdtInterstitialEvent(GdtIntersitialEvent event) {
        // Another screen asks for an interstitial ad through this event.
        showAD();
    }

    /**
     * Created lazily on first use and reused for every later ad request.
     */
    InterstitialAD iad;
    private InterstitialAD getIAD() {
        if (this.iad == null) {
            this.iad = new InterstitialAD(this, "GDT_APP_ID", "GDT_INTERSTITIAL_POS_ID");
        }
        return this.iad;
    }

    /**
     * Sets a new listener on each call, starts a load and shows the ad as soon as it is received;
     * a failure only logs.
     */
    private void showAD(){
        this.getIAD().setADListener(new AbstractInterstitialADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", String.format("LoadInterstitialAd Fail, error code: %d, error msg: %s",
                        error.getErrorCode(), error.getErrorMsg()));
            }
            @Override
            public void onADReceive() {
                Log.i("AD_DEMO", "onADReceive");
                iad.show();
            }
        });
        iad.loadAD();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus to match the register in initView, then destroys the banner
        // created in initGDTBanner.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        bv.destroy();
    }

    /**
     * Accepts an item tap only if more than 2000 ms have passed since the last accepted one, so
     * taps at t and t+2000 count once. Each instance keeps its own time, so each grid is throttled
     * separately.
     */
    public abstract class NoDoubleClickItemListener implements AdapterView.OnItemClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 2000;
        private long lastClickTime = 0;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(parent, view, position, id);
            }
        }

        protected abstract void onNoDoubleClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * The same 2000 ms throttle for a plain view click. The first tap always passes because
     * lastClickTime starts at 0.
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 2000;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        protected abstract void onNoDoubleClick(View v);
    }
}
