/*
 * RecyclerView adapter that shows a list of CinemaCompile items, each as a row inflated from
 * item_video_compile with a poster, a title and a video count. onBindViewHolder fills the cached
 * views of a MyViewHolder and loads the poster through Fresco. Clicks are forwarded to an optional
 * ItemClickListener along with the item at the bound position. The list is held by reference, so
 * the caller changes it and then notifies the adapter.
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
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lorvovel.community.R;

import java.util.List;

public class videoCompileAdapter extends RecyclerView.Adapter<videoCompileAdapter.MyViewHolder> {
    private List<CinemaCompile> mList;
    private final Context mContext;
    private ItemClickListener listener;

    public videoCompileAdapter(Context context, List<CinemaCompile> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video_compile, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tx_video_title.setText(mList.get(position).getTitle());
        holder.tx_video_num.setText(mList.get(position).getVideoNum());
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(mList.get(position).getPoster())).build();
        // setOldController lets a recycled holder reuse its existing controller while switching to
        // the new image request. Autoplay starts animated posters.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(holder.video_img.getController()).setImageRequest(request).setAutoPlayAnimations(true).build();
        // A new hierarchy is built on every bind, showing image_null stretched with FIT_XY until
        // the poster loads.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources())
                .setPlaceholderImage(mContext.getResources().getDrawable(R.drawable.image_null), ScalingUtils.ScaleType.FIT_XY)
                .build();
        holder.video_img.setHierarchy(hierarchy);
        holder.video_img.setController(controller);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks made before setItemClickListener are ignored. The item passed is the one
                // at the position captured when this row was last bound.
                if (listener != null){
                    listener.gotoInfo(mList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView video_img;
        TextView tx_video_num, tx_video_title;

        public MyViewHolder(View view) {
            super(view);
            // Makes the whole row clickable so the listener set in onBindViewHolder receives taps.
            itemView.setClickable(true);
            video_img = (SimpleDraweeView) view.findViewById(R.id.video_img);
            tx_video_num = (TextView) view.findViewById(R.id.tx_video_num);
            tx_video_title = (TextView) view.findViewById(R.id.tx_video_title);
        }
    }

    public void setItemClickListener(ItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Callback that receives the tapped CinemaCompile item.
     */
    public interface ItemClickListener{
        void gotoInfo(CinemaCompile mList);
    }
}
