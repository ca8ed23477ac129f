/*
 * Drives the video screen's title bar and its loading and error states from three requests sent
 * through postProcess and told apart by request code. Code 1 fills the search hint, code 2 fills a
 * tappable picture banner and its description, and code 3 asks for the video category list with
 * op=list. Tapping the down area or the error view's refresh sends the same three requests in the
 * same order. Results come back through the overridden onTaskResult, onNetWorkError and
 * onTaskFail. Only failures of request 3 bring up the error view, which is inflated from a stub
 * once and afterwards just made visible again.
 */
package com.lorvovel.community.fragment.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lorvovel.community.R;
import com.lorvovel.community.application.ShineconApplication;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.ResultError;
import com.lorvovel.community.fragment.BaseFragment;
import com.lorvovel.community.ui.WelcomeActivity;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.ToastUtil;
import com.lorvovel.community.widget.NetErrorView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CinemaFragmentCopy extends BaseFragment implements NetErrorView.NetErrorViewLisenter{
    @BindView(R.id.cinema_titlebar)
    LinearLayout mCinemaTitlebar;
    @BindView(R.id.btn_drop)
    ImageView mBtnDrop;
    @BindView(R.id.ll_search)
    LinearLayout mLlSearch;
    @BindView(R.id.tx_search)
    TextView mTxSearch;
    @BindView(R.id.img_title)
    SimpleDraweeView mImgTitle;
    @BindView(R.id.img_desc)
    TextView mImgDesc;
    @BindView(R.id.fragment_video_line)
    View mFragmentVideoLine;
    @BindView(R.id.tab_bar)
    TabLayout mTabBar;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;
    @BindView(R.id.progress)
    ProgressBar mProgress;
    @BindView(R.id.loading)
    TextView mLoading;
    @BindView(R.id.ll_down)
    LinearLayout mLlDown;
    /**
     * Assigned only by showErrorView on its first call; later showErrorView calls and
     * netErrorViewRefresh dereference it, so both rely on that first inflation having happened.
     */
    NetErrorView errorView;

    @BindView(R.id.stub_error)
    ViewStubCompat mStubError;

    public CinemaFragmentCopy() {
        super(R.layout.fragment_cinema);
    }

    /**
     * The down-area listener reads mProgress and mLoading, which are assigned only after it is
     * registered; this works because the listener runs on a later click, never during initView
     * itself.
     */
    @Override
    protected void initView(View view) {

        initTitleBar(view);
        mTabBar = (TabLayout) view.findViewById(R.id.tab_bar);
        mTabBar.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabBar.setSelectedTabIndicatorColor(Color.rgb(254, 126, 0));
        mLlDown = (LinearLayout) view.findViewById(R.id.ll_down);
        mLlDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgress.setVisibility(View.VISIBLE);
                mLoading.setText("正在加载中。。。");

                // Same three requests as netErrorViewRefresh; only request 3 carries a parameter
                // (op=list), and only its failures reach the error view.
                postProcess(1, "api/play/searchtips", null, false);
                postProcess(2, "api/play/thirdh5", null, false);
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("op", "list");
                postProcess(3, "api/play/videocategory", paramsMap, false);
            }
        });
        mProgress = (ProgressBar) view.findViewById(R.id.progress);
        mLoading = (TextView) view.findViewById(R.id.loading);
        mViewpager = (ViewPager) view.findViewById(R.id.viewpager);
    }

    public void initTitleBar(View view) {
        mCinemaTitlebar = (LinearLayout) view.findViewById(R.id.cinema_titlebar);
        mImgTitle = (SimpleDraweeView) view.findViewById(R.id.img_title);
        mImgDesc = (TextView) view.findViewById(R.id.img_desc);
        mTxSearch = (TextView) view.findViewById(R.id.tx_search);
        mBtnDrop = (ImageView) view.findViewById(R.id.btn_drop);
        mLlSearch = (LinearLayout) view.findViewById(R.id.ll_search);
        mLlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShineconApplication.getApp(), SearchActivity.class));
            }
        });
        mBtnDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        int code = result.getRequestCode();
        String resultData = result.getResult();

        if(code == 1){
            try {
                JSONObject jsonObject = new JSONObject(resultData);
                if(jsonObject.optInt("ret") == 0){
                    JSONObject data = jsonObject.getJSONObject("data");
                    String keyword = data.optString("keyword");
                    mTxSearch.setText(keyword);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(code == 2){
            try {
                JSONObject jsonObject = new JSONObject(resultData);
                if(jsonObject.optInt("ret") == 0){
                    JSONObject data = jsonObject.getJSONObject("data");
                    final String picUrl = data.optString("img_url");
                    final String h5Url = data.optString("h5_url");
                    final String h5Title = data.optString("title");
                    final String h5Desc = data.optString("desc");
                    initFrescoPic(picUrl);
                    mImgDesc.setText(h5Desc);

                    // Each successful reply replaces the listener, so a tap opens WelcomeActivity
                    // with the most recent url and title extras.
                    mImgTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ShineconApplication.getApp(), WelcomeActivity.class);
                            intent.putExtra("url", h5Url);
                            intent.putExtra("title", h5Title);
                            startActivity(intent);
                        }
                    });

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNetWorkError(int requestcode) {
        // Failures of requests 1 and 2 are ignored here, leaving the title bar as it was.
        if(requestcode == 3){
            ToastUtil.toastShortShow(getContext(), R.string.net_error);
            showErrorView();
        }
    }

    @Override
    public void onTaskFail(ResultError errorData) {
        if (errorData.getCode() == 3) {
            ToastUtil.toastShortShow(getContext(), R.string.server_net_error);
            showErrorView();
        }
    }

    /**
     * True until the stub has been inflated; a ViewStub can be inflated only once because
     * inflating removes it from its parent, so later calls must reuse errorView instead.
     */
    boolean isInflate = true;

    @SuppressLint("RestrictedApi")
    private void showErrorView() {
        if (isInflate) {
            errorView = (NetErrorView) mStubError.inflate();
            mStubError.setVisibility(View.VISIBLE);
            isInflate = false;
        }else{
            errorView.setVisibility(View.VISIBLE);
        }
        errorView.setNetErrorViewLisenter(this);
        SPUtil.saveboolean("net_error", true);
    }

    public void initFrescoPic(String picUrl) {
        ImageRequest imageRequest;
        if(picUrl == null || picUrl.isEmpty()){
            mImgDesc.setVisibility(View.GONE);
            String url = "res://"
                    + ShineconApplication.getApp().getPackageName() + "/2130837676";
            imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        }else{
            mImgDesc.setVisibility(View.VISIBLE);
            imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(picUrl)).build();
        }
        // Passing the old controller lets Fresco reuse it instead of allocating a new one, and
        // auto-play starts animated images as soon as they load.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(mImgTitle.getController()).
                        setAutoPlayAnimations(true)
                .setImageRequest(imageRequest)
                .build();
        // The image_null placeholder, stretched with FIT_XY, is installed before the controller so
        // it shows until the request completes.
        GenericDraweeHierarchy hierarchy=new GenericDraweeHierarchyBuilder(ShineconApplication.getApp().getResources())
                .setPlaceholderImage(ShineconApplication.getApp().getResources().getDrawable(R.drawable.image_null), ScalingUtils.ScaleType.FIT_XY)
                .build();
        mImgTitle.setHierarchy(hierarchy);
        mImgTitle.setController(controller);
    }

    @Override
    public void netErrorViewRefresh() {
        errorView.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        mLoading.setText("正在加载中。。。");
        postProcess(1, "api/play/searchtips", null, false);
        postProcess(2, "api/play/thirdh5", null, false);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("op", "list");

        postProcess(3, "api/play/videocategory", paramsMap, false);
    }
}
