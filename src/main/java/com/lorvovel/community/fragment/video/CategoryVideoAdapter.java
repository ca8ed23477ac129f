/*
 * Adapts a list of videos for a RecyclerView, with an optional header view at position 0. The list
 * reference is the caller's own, so items the caller adds show up after a notify call. When a
 * header is present and not hidden, the count and every video position shift by one. Binding sizes
 * each poster, loads it through Fresco with a matching resize, and passes clicks to an
 * ItemCheckListener.
 */
package com.lorvovel.community.fragment.video;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lorvovel.community.R;
import com.lorvovel.community.util.DensityUtil;

import java.util.List;

public class CategoryVideoAdapter extends RecyclerView.Adapter<CategoryVideoAdapter.VideoViewHolder>
{
	private Context context;
	private List<CompileVideoBean> videoList;
	private ItemCheckListener listener;
	private View mHeaderView;
	/**
	 * When true, the header leaves both the item count and the view types, so the first video
	 * takes position 0.
	 */
	private boolean hideHeader = false;
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_NORMAL = 1;


	public CategoryVideoAdapter(Context context, List<CompileVideoBean> videoList)
	{
		this.context = context;
		// The list is kept by reference, not copied, so the fragment's clear and add calls change
		// what this adapter shows.
		this.videoList = videoList;
	}

	public void setHeaderView(View headerView)
	{
		hideHeader = false;
		mHeaderView = headerView;
		notifyItemInserted(0);
	}
	/**
	 * Every position shifts down by one, so the whole data set is notified, not a single removal.
	 */
	public void removeHeader(){
		hideHeader = true;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position)
	{
		// The header type exists only at position 0, and only while a header is set and not
		// hidden.
		return (position == 0&&!hideHeader&&mHeaderView != null) ? TYPE_HEADER : TYPE_NORMAL;
	}
	public boolean isHeader(int position)
	{
		return getItemViewType(position) == TYPE_HEADER;
	}

	@Override
	public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		if (mHeaderView != null && viewType == TYPE_HEADER)
		{
			if (hideHeader)
				mHeaderView.setVisibility(View.GONE);
			// The single header view instance is wrapped directly, not inflated, so only one
			// header holder can show it.
			return new VideoViewHolder(mHeaderView);
		}
		View videoView = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_video_new,parent,false);
		return new VideoViewHolder(videoView);
	}

	@Override
	public void onBindViewHolder(VideoViewHolder holder, int position)
	{
		if (getItemViewType(position) == TYPE_HEADER)
		{
			if (hideHeader)
				holder.setVisible(false);
			return;
		}
		final CompileVideoBean compileVideoBean;
		// When a header is shown, adapter position 1 maps to list index 0.
		if (mHeaderView!= null && !hideHeader)
			compileVideoBean = videoList.get(position-1);
		else
			compileVideoBean = videoList.get(position);
		holder.video_name.setText(compileVideoBean.getTitle());
		holder.VideoQua.setText(compileVideoBean.getVideoType());
		// The badge shows the video type and is hidden when that string is empty.
		holder.VideoQua.setVisibility(compileVideoBean.getVideoType().isEmpty()?View.GONE:View.VISIBLE);
		holder.VideoStar.setText(compileVideoBean.getStar());
		Uri uri = Uri.parse(compileVideoBean.getPoster());

		// Half the screen width minus 15dp. For example, on a 1080px screen where dip2px gives
		// 45px for 15dp, this is 540 − 45 = 495px. The height is a fixed 180dp.
		int screenHalfWidth = (int) (DensityUtil.getScreenWidthAndHeight(context).x/2.0F-DensityUtil.dip2px(context,15));
		int screenHalfHeight = DensityUtil.dip2px(context,180);
		ViewGroup.LayoutParams para1;
		para1 = holder.video_image.getLayoutParams();
		para1.width = screenHalfWidth;
		para1.height = screenHalfHeight;
		holder.video_image.setLayoutParams(para1);
		// Decoding at the view's size keeps the bitmaps for the grid small.
		ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
				.setResizeOptions(new ResizeOptions(screenHalfWidth,screenHalfHeight))
				.build();
		// Passing the old controller lets Fresco reuse it when a recycled holder is rebound.
		PipelineDraweeControllerBuilder pic = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
				.setOldController(holder.video_image.getController())
				.setImageRequest(imageRequest);
		AbstractDraweeController controller = pic.build();
		GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources())
				.setPlaceholderImage(context.getResources().getDrawable(R.drawable.image_null), ScalingUtils.ScaleType.FIT_XY);
		GenericDraweeHierarchy hierarchy = builder.build();
		holder.video_image.setHierarchy(hierarchy);
		holder.video_image.setController(controller);
		holder.video_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.gotoInfo(compileVideoBean);
				}
			}
		});
	}
	
	@Override
	public int getItemCount()
	{
		// Position 0 is the header when one is set and not hidden, so the count is then one more
		// than the video list: 12 videos give 13 items.
		return (hideHeader || mHeaderView == null) ? videoList.size() : videoList.size()+1;
	}

	/**
	 * Header holders skip the view lookups, so their fields stay null and only video holders are
	 * bound.
	 */
	public class VideoViewHolder extends RecyclerView.ViewHolder {
		public SimpleDraweeView video_image;
		public TextView video_name;
		public TextView VideoQua;
		public TextView VideoStar;

		public VideoViewHolder(View itemView) {
			super(itemView);
			if (mHeaderView!=itemView) {
				video_image = (SimpleDraweeView)itemView.findViewById(R.id.video_image);
				video_name = (TextView) itemView.findViewById(R.id.video_name);
				VideoQua = (TextView) itemView.findViewById(R.id.video_detail_1080p);
				VideoStar = (TextView) itemView.findViewById(R.id.video_detail_pingfen);
			}
		}

		/**
		 * Hiding sets GONE and shrinks the layout params to 0x0 so the row takes no space; showing
		 * restores wrap_content on both sides.
		 */
		public void setVisible(boolean isVisible){
			RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
			if (isVisible){
				layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
				layoutParams.width = RecyclerView.LayoutParams.WRAP_CONTENT;
				itemView.setVisibility(View.VISIBLE);
			}else {
				itemView.setVisibility(View.GONE);
				layoutParams.width = 0;
				layoutParams.height = 0;
			}
			itemView.setLayoutParams(layoutParams);
		}
	}

	//定义点击条目接口
	public interface ItemCheckListener{
		void gotoInfo(CompileVideoBean videoBean);
	}

	/**
	 * Until a listener is set, poster clicks are ignored.
	 */
	public void setItemCheckListener(ItemCheckListener listener){
		this.listener = listener;
	}
}
