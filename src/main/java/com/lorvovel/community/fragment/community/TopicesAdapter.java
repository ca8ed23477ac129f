/*
 * Feeds a RecyclerView with topic entries, each row showing a category name and an icon loaded
 * through Fresco. onBindViewHolder builds a fresh image request, controller and placeholder
 * hierarchy on every bind. It forwards taps on the row layout, with that row's TopiceBean, to an
 * optional onTopicClick listener.
 */
package com.lorvovel.community.fragment.community;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class TopicesAdapter extends RecyclerView.Adapter<TopicesAdapter.MyViewHolder> {

    private List<TopiceBean> mTopiceBeanList;
    /**
     * Public, so callers may assign it directly as well as through setOnTopicClickListener.
     */
    public onTopicClick mOnTopicClick;
    private Context mContext;

    public TopicesAdapter(Context context, List<TopiceBean> topices) {
        mContext = context;
        mTopiceBeanList = topices;

    }

    @Override
    public TopicesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row gets the parent's layout
        // params while RecyclerView adds the view itself.
        TopicesAdapter.MyViewHolder holder = new TopicesAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_square_topice, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(TopicesAdapter.MyViewHolder holder, final int position) {

        holder.mTopicName.setText(mTopiceBeanList.get(position).getCategory());
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(mTopiceBeanList.get(position).getIcon()))
                .build();
        // Passing the view's current controller lets Fresco reuse it when the row is recycled.
        // setAutoPlayAnimations(true) starts an animated icon as soon as it loads.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(holder.mTopicImg.getController())
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(true)
                .build();
        // The hierarchy is rebuilt on every bind. While the icon loads, image_null is shown
        // stretched with FIT_XY.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources())
                .setPlaceholderImage(mContext.getResources().getDrawable(R.drawable.image_null), ScalingUtils.ScaleType.FIT_XY)
                .build();
        holder.mTopicImg.setHierarchy(hierarchy);
        holder.mTopicImg.setController(controller);

        // The listener captures the bound position; with no listener set, a tap does nothing.
        holder.mTopicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTopicClick != null) {
                    mOnTopicClick.onTopicClick(mTopiceBeanList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return mTopiceBeanList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mTopicLayout;
        SimpleDraweeView mTopicImg;
        TextView mTopicName;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTopicLayout = (LinearLayout) itemView.findViewById(R.id.topic_layout);
            mTopicImg = (SimpleDraweeView) itemView.findViewById(R.id.topic_img);
            mTopicName = (TextView) itemView.findViewById(R.id.topic_name);
        }
    }

    public void setOnTopicClickListener(onTopicClick onTopicClick) {

        this.mOnTopicClick = onTopicClick;
    }

    public interface onTopicClick {
        void onTopicClick(TopiceBean topiceBean);
    }
}
