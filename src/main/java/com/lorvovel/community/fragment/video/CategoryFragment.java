/*
 * Shows one video category as a three-column grid of videos under a banner carousel header, filled
 * from the server with a cached fallback. onViewCreated checks the network: when online it calls
 * getTime(1), and a code-1 result with status "1" starts the video request (code 3) and the banner
 * request (code 2); when offline it renders the JSON cached under the tag id and
 * "CategoryCaraouse"+id, or shows the error view. onTaskResult dispatches on the request code. The
 * page and loadingMore fields are shared by the scroll listener, result handling and
 * cancelLoadMore, which rolls page back when a load-more fails.
 */
package com.lorvovel.community.fragment.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baoyz.widget.PullRefreshLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.ResultError;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.fragment.BaseFragment;
import com.lorvovel.community.ui.WebViewActivity;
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

/**
 * 分类
 */

public class CategoryFragment extends BaseFragment implements NetErrorView.NetErrorViewLisenter
{
	/**
	 * Inflated only on the offline path with no cached banner, so netErrorView stays null
	 * otherwise and the null checks in the result and failure handlers skip it.
	 */
	@BindView(R.id.stub_error)
	ViewStubCompat mStubError;
	NetErrorView netErrorView;
	/**
	 * Number of grid columns; the header row spans all of them through the span lookup set in
	 * findViews.
	 */
	private static final int SPAN_COUNT = 3;
	private PullRefreshLayout refresh;
	private RecyclerView video_rv;
	private ListView news_lv;
	/**
	 * Last page number requested; onTaskResult clears the list for page 1 and appends later pages.
	 */
	private int page = 1;
	/**
	 * True while a scroll-triggered page request is in flight, which stops the scroll listener
	 * from firing again until a result or failure resets it.
	 */
	private boolean loadingMore = false;
	private CategoryVideoAdapter adapter;
	CompileVideoBean compileVideoBean;
	List<CompileVideoBean>  compileVideoBeanList =new ArrayList<CompileVideoBean>();
	private GridLayoutManager manager;
	private int lastPositions = -1;
	private ConvenientBanner convenientBanner;
	private RelativeLayout head_layout;
    private TextView tv_info ;
	private View conbannerHeader;
	private TextView imagetitle_tv;
	private RatioLayout ll_conbanner;
	private List<CaraouseBean> caraouseBeanList = new ArrayList<CaraouseBean>();
	private CaraouseBean caraouseBean = null;
	private String[] CaraouseCovers;
	private Activity mContext;
	private CategoryBean tagBean;
	public CategoryFragment()
	{
		super(R.layout.fragment_category);
	}

	@Override
	protected void initView(View view)
	{
		// The arguments must hold a "video_tags" parcelable; its id keys every request and both
		// cache entries, so later steps fail if it is absent.
		tagBean = getArguments().getParcelable("video_tags");
		findViews(view);
		initEvent();
	}

	private void findViews(View view)
	{
		refresh = (PullRefreshLayout) view.findViewById(R.id.refresh);
		refresh.setRefreshStyle(0);
		// The header is inflated with no parent and handed to the adapter, which shows it at
		// position 0.
		conbannerHeader = View.inflate(getActivity(), R.layout.view_category_list_head, null);
		head_layout = (RelativeLayout) conbannerHeader.findViewById(R.id.head_layout);
		ll_conbanner = (RatioLayout) conbannerHeader.findViewById(R.id.ll_conbanner);
		convenientBanner = (ConvenientBanner) conbannerHeader.findViewById(R.id.conbanner);
		imagetitle_tv = (TextView) conbannerHeader.findViewById(R.id.imagetitle_tv);
        tv_info = (TextView) conbannerHeader.findViewById(R.id.tv_info);
		// The title stays invisible even though parseCinemaCaraouse and onPageSelected keep
		// setting its text.
		imagetitle_tv.setVisibility(View.INVISIBLE);
		
		video_rv = (RecyclerView) view.findViewById(R.id.video_rv);
		adapter = new CategoryVideoAdapter(getActivity(), compileVideoBeanList);
		adapter.setHeaderView(conbannerHeader);
		manager = new GridLayoutManager(getContext(), SPAN_COUNT);
		video_rv.setLayoutManager(manager);
		video_rv.setAdapter(adapter);
		// Item spacing of 5dp, converted to pixels for the decoration.
		SpacesItemDecorationWithHeader decoration = new SpacesItemDecorationWithHeader((int)DensityUtil.dip2px(getActivity(),5));
		video_rv.addItemDecoration(decoration);
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int position)
			{
				// With 3 columns the header at position 0 takes span 3, a full row, and each video
				// takes 1.
				return adapter.isHeader(position) ? manager.getSpanCount() : 1;
			}
		});
		refresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Resetting page to 1 makes the code-3 result replace the list instead of
				// appending to it.
				page = 1;
				loadingMore = false;
				loadVideoData(page);
				loadCinemaCaraouse();
			}
		});
	}


	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		// mContext is set in onAttach, which runs before this, so the cache reads below have a
		// context.
		boolean netWorkConnected = NetWorkUtil.isNetworkConnected(getContext());
		if (netWorkConnected) {
			getTime(1);
		}else {
			String categoryCaraouse = SharePreferenceUtil.getString(mContext, "CategoryCaraouse"+tagBean.getId(), "");
			// Offline, an empty value under this tag's "CategoryCaraouse" key shows the error view.
			// Otherwise initIndex renders whatever is cached for this tag.
			if (categoryCaraouse.isEmpty()){
				netErrorView = (NetErrorView) mStubError.inflate();
				mStubError.setVisibility(View.VISIBLE);
				netErrorView.setNetErrorViewLisenter(this);
				SPUtil.saveboolean("net_error",true);
			}else {
				initIndex();
			}
		}
	}

	/**
	 * Rebuilds the grid from the cached page-1 response stored under the tag id, then the banner
	 * from its own cache entry. It is called only from the offline path of onViewCreated while the
	 * list is still empty, so appending does not duplicate items. A parse error in the video part
	 * is printed and the banner part still runs.
	 */
	private void initIndex() {

		String categoryList = SharePreferenceUtil.getString(mContext,tagBean.getId(),"");

		if (!categoryList.isEmpty()){
			try {
				JSONObject jsonObject = new JSONObject(categoryList);
				if (jsonObject.optInt("ret")==0){
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i=0;i<jsonArray.length();i++){
						JSONObject compileVideo = jsonArray.getJSONObject(i);
						String id = compileVideo.optString("id");
						String title = compileVideo.optString("title");
						String poster =compileVideo.optString("poster");
						String star = compileVideo.optString("star");
						String quality = compileVideo.optString("quality");
						String videoType = compileVideo.optString("video_type");
						compileVideoBean = new CompileVideoBean(id,title,poster,star,quality,videoType);
						compileVideoBeanList.add(compileVideoBean);
					}
					adapter.notifyDataSetChanged();
					refresh.setRefreshing(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String cinemaCaraouse = SharePreferenceUtil.getString(mContext,"CategoryCaraouse"+tagBean.getId(),"");
		if (!cinemaCaraouse.isEmpty()){
			try {
				JSONObject jsonObject = new JSONObject(cinemaCaraouse);
				parseCinemaCaraouse(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills caraouseBeanList and the cover array from a response whose "ret" is 0. The entry's
	 * type picks which type_info field becomes the fourth constructor argument: "url" for "link",
	 * "tag_id" for "video_list", "video_id" for "video_info". The list is cleared first, so each
	 * call replaces the previous banners.
	 */
	private void parseCinemaCaraouse(JSONObject jsonObject) {
		try {
			int ret = jsonObject.getInt("ret");
			if (ret == 0) {
				JSONArray array = jsonObject.getJSONArray("data");
				CaraouseCovers = new String[array.length()];
				caraouseBeanList.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject1 = array.getJSONObject(i);
					String title = jsonObject1.optString("title");
					String type = jsonObject1.optString("type");
					String poster = jsonObject1.optString("poster");
					
					JSONObject typeInfo = jsonObject1.optJSONObject("type_info");
					if (type.equals("link")){
						String url = typeInfo.optString("url");
						caraouseBean = new CaraouseBean(title,type,poster,url);
						
					}else if (type.equals("video_list")){
						String tag_id = typeInfo.optString("tag_id");
						caraouseBean = new CaraouseBean(title,type,poster,tag_id);
						
					}else if (type.equals("video_info")){
						String videoId = typeInfo.optString("video_id");
						caraouseBean = new CaraouseBean(title,type,poster,videoId);
						
					}
                    tv_info.setText(R.string.video_hit);
					caraouseBeanList.add(caraouseBean);
					CaraouseCovers[i] = poster;
					//后台没有图片数据时不显示，头部高度为0
					if (caraouseBeanList.size() > 0){
						imagetitle_tv.setText(caraouseBeanList.get(0).getTitle());
						initLbimage();
					}else {
						adapter.removeHeader();
					}
				}
				// An empty data array hides the header, so the first video moves to grid position
				// 0.
				if (array.length() == 0) {
					adapter.removeHeader();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request code 2 routes the banner response to its branch in onTaskResult.
	 */
	public void loadCinemaCaraouse(){
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("category_id", tagBean.getId());
		postProcess(2, "api/play/banner", hashMap, true);
	}
	
	@Override
	public void onTaskResult(ResultData result) {
		super.onTaskResult(result);
		// Any successful result hides the error view, including one from a retry.
		if (netErrorView!=null) {
			netErrorView.setVisibility(View.GONE);
		}
		if (1 == result.getRequestCode()) {
			String resultStr = result.getResult();
			BaseModel<TimesTamp> baseModel = JsonUtil.fromJson(resultStr, TimesTamp.class);
			String status = baseModel.getStatus();
			if (TextUtils.equals(status, "1")){
				loadVideoData(1);
				loadCinemaCaraouse();
			}
		}else if (2 == result.getRequestCode()) {
			try {
				JSONObject jsonObject = new JSONObject(result.getResult());
				parseCinemaCaraouse(jsonObject);
				// The cache is written only when at least one banner was parsed, so an empty
				// response never overwrites a good cached banner.
				if (caraouseBeanList.size() > 0){
					SharePreferenceUtil.putString(mContext,"CategoryCaraouse"+tagBean.getId(),jsonObject.toString());
				}
			}catch (JSONException e){
				e.printStackTrace();
			}
		}else if (3 == result.getRequestCode()) {
			// When page is 1 (initial load, pull refresh or retry), the old items are cleared
			// once a valid data array is read, so a refresh replaces the list. Later pages append.
			try {
				JSONObject jsonObject = new JSONObject(result.getResult());
				int ret = jsonObject.optInt("ret");
				if (ret == 0) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					if (page == 1) {
						compileVideoBeanList.clear();
					}
					for (int i=0;i<jsonArray.length();i++){
						JSONObject compileVideo = jsonArray.getJSONObject(i);
						String id = compileVideo.optString("id");
						String title = compileVideo.optString("title");
						String poster =compileVideo.optString("poster");
						String star = compileVideo.optString("star");
						String quality = compileVideo.optString("quality");
						String videoType = compileVideo.optString("video_type");
						compileVideoBean = new CompileVideoBean(id,title,poster,star,quality,videoType);
						compileVideoBeanList.add(compileVideoBean);
					}
					adapter.notifyDataSetChanged();
					refresh.setRefreshing(false);
					// Resetting the flag here makes the cancelLoadMore call below do nothing after
					// a good page.
					loadingMore = false;
					// Only a non-empty first page is cached, and it is what initIndex renders when
					// offline.
					if (page == 1){
						if (compileVideoBeanList.size() > 0){
							SharePreferenceUtil.putString(mContext,tagBean.getId(),jsonObject.toString());
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// If "ret" was not 0 or parsing failed, loadingMore is still true, so this rolls back
			// the page. For example, a failed page 3 leaves page at 2, and the next scroll to the
			// end asks for 3 again.
			cancelLoadMore();
		}
	}
	/**
	 * Only a failed video request (code 3) touches paging; a failed banner or timestamp request
	 * just shows the error view if it exists.
	 */
	@Override
	public void onTaskFail(ResultError resultError) {
		super.onTaskFail(resultError);
		if (3 == resultError.getCode()) {
			cancelLoadMore();
		}
		if (netErrorView!=null) {
			netErrorView.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Like onTaskFail, but it also stops the pull-refresh spinner, because no result will arrive
	 * to stop it.
	 */
	@Override
	public void onNetWorkError(int code) {
		super.onNetWorkError(code);
		if (3 == code) {
			cancelLoadMore();
		}
		if (netErrorView!=null) {
			netErrorView.setVisibility(View.VISIBLE);
		}
		if (refresh!=null) {
			refresh.setRefreshing(false);
		}
	}

	/**
	 * The scroll listener loads the next page when scrolling stops with the last adapter position
	 * visible. For example, a header plus 12 videos gives 13 items, so seeing position 12 requests
	 * page 2. The adapter and banner listeners open detail, compile-list or web screens.
	 */
	private void initEvent() {
		video_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				int i = -1;
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
					if (layoutManager instanceof GridLayoutManager) {
						i = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
					} else if (layoutManager instanceof LinearLayoutManager) {
						i = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
					} else if (layoutManager instanceof StaggeredGridLayoutManager) {
						int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
						((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
						// A staggered grid reports one last position per span, so the largest one
						// is the true last visible item.
						i = findMax(into);
					}

					if (!loadingMore && i == recyclerView.getLayoutManager().getItemCount() - 1) {
						loadingMore = true;
						page++;
						loadVideoData(page);
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				View lastChild = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
				int lastChildBottom = lastChild.getBottom();
				int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
				int lastPosition = recyclerView.getLayoutManager().getPosition(lastChild);
				if (lastChildBottom == recyclerBottom && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
				}
			}
		});

		adapter.setItemCheckListener(new CategoryVideoAdapter.ItemCheckListener() {
			@Override
			public void gotoInfo(CompileVideoBean videoBean) {
				Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
				intent.putExtra("video_id", videoBean.getId());
				intent.putExtra("video_poster",videoBean.getPoster());
				// NEW_TASK is set on the launch intent for the detail screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		convenientBanner.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// The position indexes caraouseBeanList, which is the same list handed to the
				// banner in initLbimage, so the two stay aligned.
				CaraouseBean caraouseBean = caraouseBeanList.get(position);
				Intent intent = null;
				if (caraouseBean.getType().equals("video_info")){

					String videoId = caraouseBean.getTag_id();
					intent = new Intent(getContext(), VideoDetailActivity.class);
					intent.putExtra("video_id", videoId);
					intent.putExtra("video_poster",caraouseBean.getPoster());
					intent.putExtra("user_id", "2131");
				}else if (caraouseBean.getType().equals("video_list")){
					String tagId = caraouseBean.getTag_id();
					String title = caraouseBean.getTitle();
					intent = new Intent(getContext(), VideoCompileActivity.class);
					intent.putExtra("tag_id",tagId);
					intent.putExtra("title",title);
					intent.putExtra("video_poster",caraouseBean.getPoster());
				}else if (caraouseBean.getType().equals("link")){
				intent = new Intent(getContext(), WebViewActivity.class);
				intent.putExtra("url", caraouseBean.getUrl());
				intent.putExtra("title", caraouseBean.getTitle());
				intent.putExtra("video_poster",caraouseBean.getPoster());
				}
				startActivity(intent);

			}
		});

		convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				CaraouseBean caraouseBean = caraouseBeanList.get(position);
				imagetitle_tv.setText(caraouseBean.getTitle());

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	/**
	 * Binds caraouseBeanList to the banner through the holder factory, with a two-drawable dot
	 * indicator aligned to the right.
	 */
	private void initLbimage() {
		//网络加载  点
		convenientBanner.setPages(new CBViewHolderCreator<NetworkLayoutHanderView>() {

			@Override
			public NetworkLayoutHanderView createHolder() {
				return new NetworkLayoutHanderView();
			}
		}, caraouseBeanList)
				.setPageIndicator(new int[]{R.drawable.norml_spot, R.drawable.select_spot})
				.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

	}


	/**
	 * Expects a non-empty array; a staggered grid always has at least one span.
	 */
	private int findMax(int[] into) {
		int max = into[0];
		for (int value : into) {
			if (value > max) {
				max = value;
			}
		}
		return max;
	}

	/**
	 * Undoes the page++ from the scroll listener only when a load-more was in flight. For example,
	 * page 2 fails and page returns to 1. A failed page-1 request leaves page unchanged.
	 */
	private void cancelLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			page--;
		}
	}

	/**
	 * The parameter shadows the page field, but result handling reads the field. The last argument
	 * is true only for page 1.
	 */
	public void loadVideoData(int page){
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("tag_id", tagBean.getId());
		hashMap.put("page", ""+page);
		postProcess(3, "api/play/videolist", hashMap, page == 1);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The banner turns every 3000 ms while the fragment is resumed and stops in onPause; the
		// analytics page start and end are paired the same way.
		convenientBanner.startTurning(3000);
		MobclickAgent.onPageStart("CategoryFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		convenientBanner.stopTurning();
		MobclickAgent.onPageEnd("CategoryFragment");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the SharePreferenceUtil reads and writes, and cleared in onDetach.
		mContext = activity;
	}
	@Override
	public void onDetach() {
		super.onDetach();
		mContext = null;
	}

	/**
	 * Called from the error view, which registers this listener only after it has been inflated.
	 * It resets paging like a pull refresh and skips the timestamp request.
	 */
	@Override
	public void netErrorViewRefresh() {
		netErrorView.setVisibility(View.GONE);
		page = 1;
		loadingMore = false;
		loadCinemaCaraouse();
		loadVideoData(page);
	}
}
