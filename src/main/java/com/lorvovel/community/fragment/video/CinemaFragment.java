/*
 * Hosts the video home screen: a search bar, a user-centre button, a drop-down menu, and a fixed
 * TabLayout bound to a ViewPager. The pager's first page is a featured fragment and each further
 * page is a CategoryFragment for one category. With a network, getTime(1) is called, and a result
 * with request code 1 whose status is "1" starts the search-hint request (code 3) and the category
 * request (code 4); onTaskResult dispatches all three by request code. A parsed category reply
 * builds the titles and pages and is cached in shared preferences under "Category", which
 * initIndex reads back when offline. An error view from a ViewStub is inflated on demand and shown
 * on failures, and its refresh sends requests 3 and 4 again.
 */
package com.lorvovel.community.fragment.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvovel.community.R;
import com.lorvovel.community.application.ShineconApplication;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.ResultError;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.fragment.BaseFragment;
import com.lorvovel.community.ui.user.UserCenterActivity;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.JsonUtil;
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

public class CinemaFragment extends BaseFragment implements NetErrorView.NetErrorViewLisenter {
    @BindView(R.id.tab_bar)
    TabLayout mTabBar;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;
    @BindView(R.id.ll_search)
    LinearLayout mLlSearch;
    @BindView(R.id.tx_search)
    TextView mTxSearch;
    @BindView(R.id.user_icon)
    ImageView mUserIcon;
    @BindView(R.id.btn_drop)
    ImageView mBtnDrop;
    /**
     * Tab titles: index 0 is the featured tab and index j + 1 is category j, so three categories
     * give four titles.
     */
    private String[] titles;
    /**
     * Parallel to titles: the page at index i is shown under titles[i].
     */
    private Fragment[] fragments;
    private FragmentActivity mActivity;
    /**
     * Category i - 1 is handed to the pager page at index i.
     */
    private List<CategoryBean> listTag;

    @BindView(R.id.stub_error)
    ViewStubCompat mStubError;
    /**
     * Stays null until the error stub is inflated, which happens offline with no cache or after a
     * category reply that fails to parse; error callbacks before that show nothing.
     */
    NetErrorView errorView;

    public CinemaFragment() {
        super(R.layout.fragment_cinema);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or this cast throws; the stored activity is the
        // context for the preference reads and writes below.
        mActivity = (FragmentActivity) context;
    }

    /**
     * Delegates to the private overload, which sets the tab mode and the click handlers of the
     * search bar, the user icon and the drop button.
     */
    @Override
    protected void initView(View view) {
        initView();
    }

    private void initView() {
        //初始化TabLayout
        mTabBar.setTabMode(TabLayout.MODE_FIXED);

        //搜索
        mLlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShineconApplication.getApp(), SearchActivity.class));
            }
        });
        //个人中心
        mUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShineconApplication.getApp(), UserCenterActivity.class));
            }
        });
        mBtnDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopuWindow();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Online, the categories come from the server. Offline, the screen is built from the
        // cached category JSON if there is any; otherwise the error view is shown and "net_error"
        // is stored as true.
        if (NetWorkUtil.isNetworkConnected(getContext())) {
            getdata();
            getTime(1);
        } else {
            if (SharePreferenceUtil.getString(mActivity, "Category", "").isEmpty()) {
                errorView = (NetErrorView) mStubError.inflate();
                mStubError.setVisibility(View.VISIBLE);
                errorView.setNetErrorViewLisenter(this);
                SPUtil.saveboolean("net_error", true);
            } else {
                initIndex();
            }
        }
    }

    /**
     * 初始化标题和首页
     */
    private void initIndex() {
        // Parses the cached reply the same way as a code-4 result, but never writes the cache
        // back; a non-zero ret or any exception leaves titles and the pager unset.
        String resultData = SharePreferenceUtil.getString(mActivity, "Category", "");
        if (!resultData.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(resultData);
                int ret = jsonObject.optInt("ret");
                if (ret == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    listTag = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectTag = jsonArray.getJSONObject(i);
                        String tag_id = jsonObjectTag.getString("id");
                        String category = jsonObjectTag.getString("category");
                        CategoryBean categoryBean = new CategoryBean(tag_id, category);
                        listTag.add(categoryBean);
                    }
                    // One extra slot is reserved for the featured tab: a data array of 5
                    // categories gives 6 titles.
                    titles = new String[listTag.size() + 1];
                    titles[0] = getString(R.string.choice);
                    for (int j = 0; j < listTag.size(); j++) {
                        titles[j + 1] = listTag.get(j).getCategory();
                    }
                    init();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void init() {
        // The pages must be built first because the pager adapter is created from that array. Each
        // call creates a fresh set of pages and replaces the pager's adapter, and
        // setupWithViewPager then rebuilds the tabs from the new adapter.
        initFragment();
        FragmentPagerAdapter myFragmentPagerAdapter = new PagerFragmentAdapter(getChildFragmentManager(), fragments);
        mViewpager.setAdapter(myFragmentPagerAdapter);
        //把tablayout和viewpager关联起来
        mTabBar.setupWithViewPager(mViewpager);
    }

    private void initFragment() {
        fragments = new Fragment[(titles.length)];
        for (int i = 0; i < titles.length; i++) {
            if (i == 0) {
                fragments[i] = new ChoiceFragmentCopy();//精选
            } else {
                fragments[i] = new CategoryFragment();//分类
            }


            Bundle bundle = new Bundle();
            bundle.putString("title", titles[i]);
            // The tab bar's height is read at the moment init runs and is passed to every page as
            // "height".
            bundle.putInt("height", mTabBar.getHeight());
            if (i != 0) {
                // The featured page gets no category, and page i gets listTag entry i - 1.
                bundle.putParcelable("video_tags", listTag.get(i - 1));
            }
            fragments[i].setArguments(bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This page start and the page end in onPause are paired under the same page name for
        // MobclickAgent analytics.
        MobclickAgent.onPageStart("CinemaFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CinemaFragment");
    }

    private void getCategoryProcess() {
        HashMap<String, String> params = new HashMap<>();
        params.put("op", "list");
        // Code 4 marks the category request whose reply onTaskResult turns into tabs and pages.
        postProcess(4, "api/play/videocategory", params, true);
    }

    /**
     * 加载搜索文本
     */
    private void loadSearchTextProcess() {
        // Code 3 fetches the hint text shown in the search bar and sends no parameters.
        postProcess(3, "api/play/searchtips", null, true);
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        // Any result, whatever its code, first hides an error view that has been inflated.
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (1 == result.getRequestCode()) {
            String json = result.getResult();
            BaseModel<TimesTamp> timesTampBaseModel = JsonUtil.fromJson(json, TimesTamp.class);
            // Only status "1" goes on to the search-hint and category requests; any other status
            // ends the chain and no tabs are built.
            if (TextUtils.equals(timesTampBaseModel.getStatus(), "1")) {
                loadSearchTextProcess();
                getCategoryProcess();
            }
        } else if (3 == result.getRequestCode()) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                int ret = jsonObject.optInt("ret");
                if (ret == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // optString gives an empty string when "keyword" is missing, which then clears
                    // the search hint.
                    String keyword = data.optString("keyword");
                    mTxSearch.setText(keyword);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (4 == result.getRequestCode()) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                int ret = jsonObject.optInt("ret");
                if (ret == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    listTag = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectTag = jsonArray.getJSONObject(i);
                        // getString throws JSONException when an entry lacks "id" or "category",
                        // which lands in the catch below and shows the error view.
                        String tag_id = jsonObjectTag.getString("id");
                        String category = jsonObjectTag.getString("category");
                        CategoryBean categoryBean = new CategoryBean(tag_id, category);
                        listTag.add(categoryBean);
                    }
                    titles = new String[listTag.size() + 1];
                    titles[0] = getString(R.string.choice);
                    for (int j = 0; j < listTag.size(); j++) {
                        titles[j + 1] = listTag.get(j).getCategory();
                    }
                    init();
                    //请求结果成功的时候保存数据
                    if (listTag.size() > 0) {
                        SharePreferenceUtil.putString(mActivity, "Category", jsonObject.toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The stub is inflated on the first parse failure and this fragment registers for
                // its refresh callback; later failures only make it visible again.
                if (errorView == null) {
                    errorView = (NetErrorView) mStubError.inflate();
                    errorView.setNetErrorViewLisenter(this);
                }
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onNetWorkError(int requestCode) {
        super.onNetWorkError(requestCode);
        // Both failure callbacks only reveal an error view that already exists; neither inflates
        // the stub.
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTaskFail(ResultError resultError) {
        super.onTaskFail(resultError);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void netErrorViewRefresh() {
        // errorView is non-null here because the callback is registered only after the stub is
        // inflated; refresh sends requests 3 and 4 directly, without the code-1 request.
        errorView.setVisibility(View.GONE);
        loadSearchTextProcess();
        getCategoryProcess();
    }

    public void  getdata(){
        // When a stored error log exists, it is put into a parameter map and the stored value is
        // reset to an empty string.
        String errorLog = SPUtil.getString("error_log");
        if(!TextUtils.isEmpty(errorLog)){
            HashMap<String,String> params=new HashMap< String,String>();
            params.put("m","apperrorlog");
            params.put("log",errorLog);
            params.put("act","errlog");
            SPUtil.saveString("error_log","");
        }
    }

    public void initPopuWindow() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_main_filter, null);
        // The popup is 100 dp wide and as tall as its content, dims the background at 0.7 alpha,
        // and opens 5 dp below the drop button; dip2px turns the dp values into pixels.
        CustomPopWindow customPopWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                .setView(contentView)
                .size(DensityUtil.dip2px(ShineconApplication.getApp(), 100), ViewGroup.LayoutParams.WRAP_CONTENT)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .create()
                .showAsDropDown(mBtnDrop, 0, DensityUtil.dip2px(ShineconApplication.getApp(), 5));
        //处理弹窗逻辑
        handleLogic(contentView, customPopWindow);
    }

    /**
     * 处理弹窗显示内容点击事件逻辑
     *
     * @param contentView 根布局
     * @param popWindow   弹窗
     */
    public void handleLogic(View contentView, CustomPopWindow popWindow) {
        // Fills the popup list with three fixed entries, in the order collection, history and
        // local video, each made of an icon URI and a localized label.
        List<PopupLabeInfo> mPopuWindowsList = new ArrayList<>();
        List<PopupLabeInfo> labelDatas = new ArrayList<>();
        String collectionIcon = "res://com.panduola.vrplayerbox/2130837618";
        String historyIcon = "res://com.panduola.vrplayerbox/2130837660";
        String localVideoIcon = "res://com.panduola.vrplayerbox/2130837690";
        labelDatas.add(new PopupLabeInfo(collectionIcon, getString(R.string.my_collection)));
        labelDatas.add(new PopupLabeInfo(historyIcon, getString(R.string.history_record)));
        labelDatas.add(new PopupLabeInfo(localVideoIcon, getString(R.string.Local_video)));
        mPopuWindowsList.addAll(labelDatas);
        // The adapter is given the popup itself along with the entries and the activity.
        CustomPopWindowAdapter mAdapter = new CustomPopWindowAdapter(mPopuWindowsList, getActivity(), popWindow);
        LinearLayoutManager mMlinearLayoutManager = new LinearLayoutManager(getContext());
        mMlinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerView mRcyclerView = (RecyclerView) contentView.findViewById(R.id.pipf_list);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRcyclerView.getLayoutParams();
        mRcyclerView.setLayoutParams(layoutParams);
        mRcyclerView.setLayoutManager(mMlinearLayoutManager);
        mRcyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

}
