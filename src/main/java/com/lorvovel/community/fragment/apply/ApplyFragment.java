/*
 * Shows an app-category screen: a banner image with an optional description that opens a web page,
 * and a tab bar whose pages come from a category list fetched from the server. When the view is
 * created with a network, the code-1 step runs, and its result fires request 2 for the banner info
 * and request 3 for the category list. Without a network, or after any failed request, an error
 * view is shown, and its refresh starts the code-1 step again. The category handler, init and
 * initFragment share titles, listTag and fragments and must run in that order.
 */
package com.lorvovel.community.fragment.apply;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.lorvovel.community.ui.WebViewActivity;
import com.lorvovel.community.fragment.video.PagerFragmentAdapter;
import com.lorvovel.community.ui.MainActivity;
import com.lorvovel.community.ui.game.GameSearchActivity;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.SPUtil;
import com.lorvovel.community.util.SharePreferenceUtil;
import com.lorvovel.community.widget.NetErrorView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyFragment extends BaseFragment  implements NetErrorView.NetErrorViewLisenter {
    @BindView(R.id.tab_bar)
    TabLayout mTabBar;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;
    @BindView(R.id.img_title)
    SimpleDraweeView mImgTitle;
    @BindView(R.id.img_desc)
    TextView mImgDesc;
    /**
     * titles[i] is the category name of listTag.get(i); the request-3 handler rebuilds both
     * together, so an index names the same category in each.
     */
    private String[] titles;
    private List<SoftCategoryBean> listTag;
    ViewStubCompat errorStub; //初始化错误布局
    NetErrorView errorView;  //错误布局
    /**
     * One child page per title, built by initFragment and handed to the pager adapter in init.
     */
    private Fragment[] fragments;


    public ApplyFragment() {
        super(R.layout.fragment_apply);
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The error layout is inflated here on the offline path. If the first load had a network,
        // errorView stays null until onTaskFail inflates it.
        if (NetWorkUtil.isNetworkConnected(getContext())) {
            getTime(1);
        } else {
            errorStub = (ViewStubCompat) view.findViewById(R.id.stub_error);
            errorView = (NetErrorView) errorStub.inflate();
            errorStub.setVisibility(View.VISIBLE);
            errorView.setNetErrorViewLisenter(this);
            // Flag read by netErrorViewRefresh: while it is set, each retry there also records a
            // "network_error" analytics event.
            SPUtil.saveboolean("net_error", true);
        }

    }

    private void getH5InfoProcess() {
        // Request code 2 takes no parameters; its reply fills the banner in onTaskResult.
        postProcess(2, "api/play/thirdh5", null, true);
    }

    private void softCatProcess() {
        HashMap<String, String> params = new HashMap<>();
        params.put("op", "list");
        // Request code 3 asks for the category list with op=list; its reply builds the tabs.
        postProcess(3, "api/play/softcat", params, true);
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);

        // The code-1 result only fires the two follow-up requests. Their replies touch separate
        // views, so they may arrive in either order.
        if (1 == result.getRequestCode()) {
            getH5InfoProcess();
            softCatProcess();
        } else if (2 == result.getRequestCode()) {
            try {
                JSONObject json = new JSONObject(result.getResult());
                int ret = json.optInt("ret");
                // Only ret 0 is handled; any other value leaves the banner as it was, with no
                // message.
                if (ret == 0) {
                    // getJSONObject throws when "data" is missing, and the catch below handles
                    // that; optString gives "" for absent keys, so the isEmpty checks below cover
                    // missing fields.
                    JSONObject data = json.getJSONObject("data");
                    final String picUrl = data.optString("img_url");
                    final String h5Url = data.optString("h5_url");
                    final String h5Title = data.optString("title");
                    final String h5Desc = data.optString("desc");
                    initFrescoPic(picUrl);

                    // This runs after initFrescoPic, so it overrides the hide done there for an
                    // empty img_url: the description shows whenever desc is non-empty.
                    mImgDesc.setVisibility(h5Desc.isEmpty() ? View.GONE : View.VISIBLE);
                    mImgDesc.setText(h5Desc);
                    mImgTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A tap does nothing unless both the page url and its title are
                            // non-empty.
                            if (h5Url.isEmpty() || h5Title.isEmpty())
                                return;

                            Intent video_intent = new Intent(ShineconApplication.getApp(), WebViewActivity.class);
                            video_intent.putExtra("url", h5Url);
                            video_intent.putExtra("title", h5Title);
                            startActivity(video_intent);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(3==result.getRequestCode()){
            try {
                JSONObject json = new JSONObject(result.getResult());
                int ret = json.optInt("ret");
                if (ret == 0) {
                     JSONArray jsonArray = json.getJSONArray("data");
                    // The list is replaced, not appended to, on each reply.
                    listTag = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // getString throws on a missing id or category, so the catch drops the
                        // whole list; init is not reached and no tabs appear.
                        String id = object.getString("id");
                        String category = object.getString("category");
                        SoftCategoryBean tag=new SoftCategoryBean(id,category);
                        listTag.add(tag);
                    }
                    // Example: data [{id:"5",category:"Tools"},{id:"9",category:"Games"}] gives
                    // titles ["Tools","Games"] and two pages.
                    titles =  new String[listTag.size()];
                    for (int i = 0; i <listTag.size() ; i++) {
                        titles[i]=listTag.get(i).getCategory();
                    }
                    init();
                    // An empty list still runs init with zero pages, but only a non-empty one is
                    // saved as the full response JSON under "SoftCategory".
                    if(listTag.size()>0){
                        SharePreferenceUtil. putString(ShineconApplication.getApp(),"SoftCategory",json.toString());
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onTaskFail(ResultError resultError) {
        super.onTaskFail(resultError);
        // A stub can be inflated only once, so the error view is inflated on the first failure and
        // reused after that; with no view (getView() null) nothing is shown.
        if (errorView == null && getView() != null) {
            errorStub = (ViewStubCompat) getView().findViewById(R.id.stub_error);
            errorView = (NetErrorView) errorStub.inflate();
            errorView.setNetErrorViewLisenter(this);
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public void init() {
        initFragment();
        // Needs fragments from initFragment; the child fragment manager ties the pages to this
        // fragment's lifecycle.
        FragmentPagerAdapter myFragmentPagerAdapter = new PagerFragmentAdapter(getChildFragmentManager(), fragments);
        mViewpager.setAdapter(myFragmentPagerAdapter);
        // Links the tabs to the pager, so selecting a tab changes the page and swiping changes the
        // tab.
        mTabBar.setupWithViewPager(mViewpager);
    }

    /**
     * The cast requires this fragment to be hosted by MainActivity.
     */
    @OnClick(R.id.back)
    void back() {
        ((MainActivity) getActivity()).goRecommentFragment();
    }

    @OnClick(R.id.search)
    void search() {
        Intent intent = new Intent(getContext(), GameSearchActivity.class);
        startActivity(intent);
    }

    private void initFrescoPic(String picUrl) {
        ImageRequest request = null;
        if (picUrl == null || picUrl.isEmpty()) {
            mImgDesc.setVisibility(View.GONE);
            request = ImageRequestBuilder.newBuilderWithSource(
                    Uri.parse("res://" + ShineconApplication.getApp().getPackageName()
                            + "/" + R.drawable.img_apitem_minxiu)).build();
        } else {
            mImgTitle.setVisibility(View.VISIBLE);
            request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(picUrl)).build();
        }
        // Passing the view's current controller lets Fresco reuse it when the banner is loaded
        // again.
        AbstractDraweeController draweeControllerBuilder = Fresco.newDraweeControllerBuilder()
                .setOldController(mImgTitle.getController())
                .setAutoPlayAnimations(true)
                .setImageRequest(request).build();

        // The placeholder is stretched with FIT_XY until the requested image arrives.
        GenericDraweeHierarchy draweeHierarchy = new GenericDraweeHierarchyBuilder(ShineconApplication.getApp().getResources())
                .setPlaceholderImage(ShineconApplication.getApp().getResources().getDrawable(R.drawable.image_null), ScalingUtils.ScaleType.FIT_XY).build();

        mImgTitle.setHierarchy(draweeHierarchy);
        mImgTitle.setController(draweeControllerBuilder);


    }

    public void initFragment() {
        fragments=new Fragment[titles.length];
        for (int i = 0; i < titles.length; i++) {
            fragments[i] = new ApplyChildFragment();
            Bundle extras = new Bundle();
            extras.putString("title", titles[i]);
            // This is the tab bar's height at this moment; a view that has not been laid out yet
            // reports 0.
            extras.putInt("height", mTabBar.getHeight());
            // listTag.get(i) is the category whose name is titles[i].
            extras.putParcelable("soft_tags",listTag.get(i));
            fragments[i].setArguments(extras);

        }
    }

    @Override
    public void netErrorViewRefresh() {
        // A retry restarts from the code-1 step and hides the error view at once; if it fails
        // again, onTaskFail shows the same view, since errorView is already set.
        getTime(1);
        errorView.setVisibility(View.GONE);
        if (  SPUtil.getBoolean("net_error")){
            MobclickAgent.onEvent(getContext(),"network_error");
        }
    }

}
