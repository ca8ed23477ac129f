/*
 * Binds history entries to rows of a RecyclerView and keeps a selection for deletion. The list is
 * the caller's own list object. deleteFlag and deleteList are public, so the hosting activity
 * switches selection mode and reads or clears the selection directly. Each row loads its poster
 * through Fresco with a placeholder and shows a checkbox in selection mode. A tap updates
 * deleteList and then passes the entry to the click listener. delSelIndex deletes the selected
 * entries from storage and from the list.
 */
package com.lorvovel.community.fragment.video;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.RecordViewHolder> {
    private Context mContext;
    private HistoryAdapter.ItemClickListener listener;
    private HistoryAdapter.ItemLongClickListener longlistener;
    /**
     * True while rows show checkboxes and taps toggle the selection.
     */
    public boolean deleteFlag = false;
    public List<HistoryInfo> mList;
    /**
     * Holds adapter positions, not entries, so it is valid only until the list changes; callers
     * clear it after deleting.
     */
    public List<Integer> deleteList=new ArrayList<>();

    public HistoryAdapter(Context context, List<HistoryInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, parent, false);
        RecordViewHolder holder = new RecordViewHolder(view);
        view.setTag(holder);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        // All binding, including the click listener, happens in the holder, so the listener
        // captures the position being bound.
        holder.update(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setItemClickListener(HistoryAdapter.ItemClickListener listener) {
        this.listener = listener;
    }

    public void setItemLongClickListener(HistoryAdapter.ItemLongClickListener listener) {
        this.longlistener = listener;
    }

    public interface ItemLongClickListener {
        void gotoInfo(HistoryInfo historyBean);
    }

    public interface ItemClickListener {
        void gotoInfo(HistoryInfo historyBean);
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView ivIcon;
        private TextView tvName;
        private ImageView imgCheck;
        private TextView multiTv;
        private LinearLayout mutilLayout;

        public RecordViewHolder(View itemView) {
            super(itemView);

            ivIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
            mutilLayout = (LinearLayout) itemView.findViewById(R.id.mutil_layout);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            multiTv = (TextView) itemView.findViewById(R.id.multi_tv);
            imgCheck = (ImageView)itemView.findViewById(R.id.imgCheck);
        }

        /**
         * Builds a new image hierarchy on every bind. Passing the old controller lets Fresco reuse
         * it when the view is recycled.
         */
        public void update(final int position) {
            Uri uri = Uri.parse(mList.get(position).getPoster());
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(ivIcon.getController())
                    .setImageRequest(request)
                    .build();
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources())
                    .setPlaceholderImage(mContext.getResources().getDrawable(R.drawable.image_null),
                            ScalingUtils.ScaleType.FIT_XY)
                    .build();
            ivIcon.setHierarchy(hierarchy);
            ivIcon.setController(controller);
            tvName.setText(mList.get(position).getName());

            // multiTv is hidden on every bind in this adapter.
            multiTv.setVisibility(View.GONE);
            // A row's checkbox shows as checked when its position is in deleteList, and
            // notifyDataSetChanged rebinds every box.
            if(deleteFlag) {
                imgCheck.setVisibility(View.VISIBLE);
                if(deleteList.contains(position)) {
                    imgCheck.setImageResource(R.drawable.box_check);
                } else {
                    imgCheck.setImageResource(R.drawable.box_uncheck);
                }
            } else{
                imgCheck.setVisibility(View.GONE);
            }

            mutilLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(deleteFlag) {
                        // Removes by index found through indexOf. Passing the int position
                        // straight to remove would treat it as an index into deleteList. Example:
                        // with deleteList [4] and position 4, indexOf gives 0 and element 0 is
                        // removed.
                        if(deleteList.contains(position)) {
                            deleteList.remove(deleteList.indexOf(position));
                            imgCheck.setImageResource(R.drawable.box_uncheck);
                        } else {
                            deleteList.add(position);
                            imgCheck.setImageResource(R.drawable.box_check);
                        }
                    }
                    // Runs after the selection changes, in both modes, so the activity sees the
                    // updated deleteList size.
                    if (listener != null) {
                        listener.gotoInfo(mList.get(position));
                    }
                }
            });
        }
    }

    /**
     * Deletes every stored row whose video_id matches a selected entry, then drops the entries
     * from the list in one removeAll. Removing them all at once keeps earlier removals from
     * shifting the positions still being read. removeAll uses HistoryInfo.equals, so every list
     * entry sharing a selected video id is removed.
     */
    public void delSelIndex () {
        List<HistoryInfo> listDel=new ArrayList<>();
        for(int i=0;i<deleteList.size();i++){
            HistoryInfo info=mList.get(deleteList.get(i));
            listDel.add(info);
            DataSupport.deleteAll(HistoryInfo.class, "video_id=?", info.getVideoId());
        }
        mList.removeAll(listDel);
    }
}
