/*
 * Binds each CompileVideoBean to a card with title, quality label, star text and a poster loaded
 * through Fresco at a size derived from the screen width. Only the poster view is clickable, and a
 * tap hands the bound bean to the ItemCheckListener set through setItemCheckListener; until one is
 * set, taps do nothing.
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
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lorvovel.community.R;
import com.lorvovel.community.util.DensityUtil;

import java.util.List;

/**
 * 选集的视频列表
 */

public class CompileVideoAdapter extends RecyclerView.Adapter<CompileVideoAdapter.VideoViewHolder>{
    private Context context;
    private List<CompileVideoBean> videoList;
    /**
     * Null until setItemCheckListener is called; each click checks it before forwarding.
     */
    private ItemCheckListener listener;
    public CompileVideoAdapter(Context context, List<CompileVideoBean> videoList){
        this.context=context;
        this.videoList= videoList;
    }
    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_recyclerview_video_new,parent,false);
        VideoViewHolder viewHolder=new VideoViewHolder(view);
        return viewHolder;
    }
    
    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        final CompileVideoBean compileVideoBean=videoList.get(position);
        holder.video_name.setText(compileVideoBean.getTitle());
        //设置清晰度
        holder.quality.setText(compileVideoBean.getVideoType());
        // The quality label is hidden when the video type is an empty string, so rows without a
        // quality show no empty badge; getVideoType must not return null here.
        holder.quality.setVisibility(compileVideoBean.getVideoType().isEmpty()?View.GONE:View.VISIBLE);
        holder.star.setText(compileVideoBean.getStar());
        Uri uri=Uri.parse(compileVideoBean.getPoster());
        //设置大小
        int width= (int) (DensityUtil.getScreenWidthAndHeight(context).x/2.0F-(DensityUtil.dip2px(context,15)));
        int height=DensityUtil.dip2px(context,180);
        ViewGroup.LayoutParams params = holder.video_image.getLayoutParams();
        params.width=width;
        params.height=height;
        holder.video_image.setLayoutParams(params);
        // ResizeOptions has Fresco decode the poster at the view's size instead of its full
        // resolution.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        // Passing the holder's old controller lets Fresco reuse it when the holder is recycled.
        AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setOldController(holder.video_image.getController())
                .setImageRequest(imageRequest)
                .build();
        // The image_null placeholder is stretched with FIT_XY to fill the sized view until the
        // poster loads.
        holder.video_image.setHierarchy(new GenericDraweeHierarchyBuilder(context.getResources())
                .setPlaceholderImage(context.getResources().getDrawable(R.drawable.image_null), ScalingUtils.ScaleType.FIT_XY)
                .build());
        holder.video_image.setController(mDraweeController);
        // The listener captures the bean bound here, and each bind replaces it, so a recycled
        // holder reports its current row.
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
    public int getItemCount() {
        return videoList.size();
    }
    /**
     * Holds the four views looked up once per inflated item view.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder{
       public SimpleDraweeView video_image;
        public TextView video_name;
        public TextView quality;
        public TextView star;
        public VideoViewHolder(View itemView) {
            super(itemView);
            video_image= (SimpleDraweeView)itemView.findViewById(R.id.video_image);
            video_name= (TextView)itemView.findViewById(R.id.video_name);
            quality= (TextView)itemView.findViewById(R.id.video_detail_1080p);
            star= (TextView)itemView.findViewById(R.id.video_detail_pingfen);
        }
    }
    
    public void setItemCheckListener(ItemCheckListener listener){
        this.listener = listener;
    }
    
    public interface ItemCheckListener {
        void gotoInfo(CompileVideoBean compileVideoBean);
    }
}
