/*
 * Binds SearchResultBean rows to item_record views. Each bind loads the poster through Fresco into
 * a SimpleDraweeView with a placeholder, shows the title, and forwards taps on the row layout to
 * the listener that the activity registers. The adapter holds the caller's list by reference, so
 * its count and contents follow that list, and the owner must call notifyDataSetChanged after
 * changing it.
 */
package com.lorvovel.community.fragment.video;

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

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.RecordViewHolder> {
    private List<SearchResultBean> mSearchResultBeanList;
    private Context mContext;
    /**
     * Optional; while it is null, taps on rows are ignored.
     */
    private ItemClickListener listener;

    public interface ItemClickListener {
        void gotoInfo(SearchResultBean searchResultBean);
    }

    public SearchResultAdapter(SearchResultActivity context,List<SearchResultBean> searchResultBeanList){
        mContext=context;
        // Stores the caller's list itself, so changes the activity makes are seen here on the next
        // bind.
        mSearchResultBeanList=searchResultBeanList;
    }
    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_record, parent, false);
        RecordViewHolder holder = new RecordViewHolder(view);
        view.setTag(holder);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecordViewHolder holder, final int position) {
        // Only the position is passed; the holder reads the bean at that index from the shared
        // list.
        holder.update(position);
    }


    @Override
    public int getItemCount() {
        // The count is read live from the shared list, so it tracks the activity's adds and
        // clears.
        return mSearchResultBeanList.size();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }
    public class RecordViewHolder extends RecyclerView.ViewHolder{
        private SimpleDraweeView ivIcon;
        private TextView tvName;
        private TextView multiTv;
        private LinearLayout mutilLayout;
        public RecordViewHolder(View itemView) {
            super(itemView);
            mutilLayout = (LinearLayout) itemView.findViewById(R.id.mutil_layout);
            ivIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView)itemView.findViewById(R.id.tv_name);
            multiTv = (TextView)itemView.findViewById(R.id.multi_tv);
        }
        public void update(final int position) {
            // The poster string goes straight into Uri.parse with no check.
            Uri uri= Uri.parse(mSearchResultBeanList.get(position).getPoster());
            ImageRequest imageRequest= ImageRequestBuilder.newBuilderWithSource(uri).build();
            // Passing the old controller lets Fresco reuse it when a recycled row is bound to
            // another item.
            AbstractDraweeController controller=Fresco.newDraweeControllerBuilder().setOldController(ivIcon.getController()).setImageRequest(imageRequest).build();
            // A new hierarchy, with image_null stretched FIT_XY as the placeholder, is built on
            // every bind.
            GenericDraweeHierarchy hierarchy=new GenericDraweeHierarchyBuilder(mContext.getResources())
                    .setPlaceholderImage(mContext.getResources().getDrawable(R.drawable.image_null), ScalingUtils.ScaleType.FIT_XY)
                    .build();
            ivIcon.setHierarchy(hierarchy);
            ivIcon.setController(controller);
            tvName.setText(mSearchResultBeanList.get(position).getTitle());
            // The id is written into multiTv, and the next line keeps that view hidden.
            multiTv.setText(mSearchResultBeanList.get(position).getId());
            multiTv.setVisibility(View.GONE);
            // The listener is set again on every bind, so a recycled row reports the bean at the
            // position it was last bound to.
            mutilLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.gotoInfo(mSearchResultBeanList.get(position));
                    }
                }
            });
        }
    }
}
