/*
 * A RecyclerView adapter that shows SoftCinemaCompile items as rows with a poster, a title and a
 * video count, and reports row taps through an optional ItemClickListener. The constructor keeps
 * the caller's list reference, so later changes to that list appear after a notify call.
 */
package com.lorvovel.community.fragment.apply;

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
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lorvovel.community.R;

import java.util.List;

public class SoftCompileAdapter extends RecyclerView.Adapter<SoftCompileAdapter.MyViewHolder> {

    private final Context mContext;
    private List<SoftCinemaCompile> mList;
    private ItemClickListener listener;

    /**
     * Callback for row taps; until setItemClickListener is called, taps do nothing.
     */
    public interface  ItemClickListener{
        void gotoInfo(SoftCinemaCompile cinemaCompile);
    }

    public SoftCompileAdapter(Context mContext, List<SoftCinemaCompile> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_soft_compile, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tx_video_title.setText( mList.get(position).getTitle());
        // The count gets a "个" suffix, so 12 shows as "12个".
        holder.tx_video_num.setText( mList.get(position).getVideoNum()+"个");
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(mList.get(position).getPoster())).build();
        // Reusing the row's old controller matters here because recycled rows are bound again and
        // again.
        AbstractDraweeController draweeControllerBuilder = Fresco.newDraweeControllerBuilder()
                .setOldController(holder.video_img.getController())
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build();
        // A placeholder stretched with FIT_XY shows until the poster loads.
        GenericDraweeHierarchy draweeHierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources())
                .setPlaceholderImage(mContext.getResources().getDrawable(R.drawable.image_null), ScalingUtils.ScaleType.FIT_XY).build();
        holder.video_img.setHierarchy(draweeHierarchy);
        holder.video_img.setController(draweeControllerBuilder);
        // A new listener is set on every bind and uses the position captured at that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.gotoInfo(mList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // mList must not be null, since its size is read directly.
        return mList.size();
    }

     class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView video_img;
        TextView tx_video_num;
        TextView tx_video_title;
        public MyViewHolder(View view) {
            super(view);
            // Makes the whole row respond to taps, so the listener set in onBindViewHolder fires.
            itemView.setClickable(true);
              video_img = (SimpleDraweeView) view.findViewById(R.id.video_img);
              tx_video_num = (TextView) view.findViewById(R.id.tx_video_num);
              tx_video_title = (TextView) view.findViewById(R.id.tx_video_title);
        }

    }

    public void setItemClickListener(ItemClickListener listener){
            this.listener=listener;
    }
}
