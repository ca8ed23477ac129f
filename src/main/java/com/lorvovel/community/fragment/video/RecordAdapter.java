/*
 * Shows a list of CollectBean items in a RecyclerView, each row with a poster loaded through
 * Fresco, a title and a play count. The list is held by reference, so it is shared with the
 * caller. deleteFlag and deleteList are public, letting outside code switch selection mode and
 * read the picks. A row click toggles that row's position in deleteList while deleteFlag is set,
 * then hands the item to the click listener. delSelIndex turns the collected positions into items
 * and removes them from the list.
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

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {
    private Context mContext;
    public List<CollectBean> mList ;
    private RecordAdapter.ItemClickListener listener;
    private RecordAdapter.ItemLongClickListener longlistener;
    /**
     * When true, every bound row shows a checkbox and clicks toggle selection.
     */
    public boolean deleteFlag;
    public List<Integer> deleteList = new ArrayList<Integer>();


    public RecordAdapter(Context context, List<CollectBean> list) {
        mContext = context;
        mList = list;
    }

    //创建ViewHolder
    @Override
    public RecordAdapter.RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, parent, false);
        RecordAdapter.RecordViewHolder holder = new RecordAdapter.RecordViewHolder(view);
        view.setTag(holder);
        return new RecordAdapter.RecordViewHolder(view);
    }

    //绑定ViewHolder
    @Override
    public void onBindViewHolder(final RecordAdapter.RecordViewHolder holder, final int position) {
        // All binding happens in the holder, which reads the adapter's list, flags and listener
        // directly.
        holder.update(position);
    }

    //决定元素的数量
    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mutilLayout;
        private SimpleDraweeView ivIcon;
        private TextView tvName;
        private TextView multiTv;
        private ImageView imgCheck;

        public RecordViewHolder(View itemView) {
            super(itemView);
            mutilLayout = (LinearLayout) itemView.findViewById(R.id.mutil_layout);
            ivIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            multiTv = (TextView) itemView.findViewById(R.id.multi_tv);
            imgCheck = (ImageView) itemView.findViewById(R.id.imgCheck);
        }

        public void update(final int position) {
            // Passing the view's current controller as the old one lets Fresco reuse it when a
            // recycled row is bound again.
            Uri uri= Uri.parse(mList.get(position).getPoster());
            ImageRequest request= ImageRequestBuilder.newBuilderWithSource(uri).build();
            AbstractDraweeController controller= Fresco.newDraweeControllerBuilder().
                    setOldController(ivIcon.getController()).setImageRequest(request).build();
            // The image_null drawable, stretched to fit, shows until the poster loads.
            GenericDraweeHierarchyBuilder builder=new GenericDraweeHierarchyBuilder(mContext.getResources());
            GenericDraweeHierarchy hierarchy=
                    builder.setPlaceholderImage(mContext.getResources().getDrawable(R.drawable.image_null),
                            ScalingUtils.ScaleType.FIT_XY).build();
            ivIcon.setHierarchy(hierarchy);
            ivIcon.setController(controller);
            tvName.setText(mList.get(position).getTitle());
            multiTv.setText(mContext.getString(R.string.number_of_playback)+mList.get(position).getPlayTimes());

            // The checkbox is rebuilt from deleteList on every bind, because a recycled holder may
            // still show another row's check.
            if(deleteFlag){
                imgCheck.setVisibility(View.VISIBLE);
                    if(deleteList.contains(position)){
                        imgCheck.setImageResource(R.drawable.box_check);
                    }else{
                        imgCheck.setImageResource(R.drawable.box_uncheck);
                }
            }else{
                imgCheck.setVisibility(View.GONE);
            }

            // The click handler captures this bind's position. It flips selection only in delete
            // mode, but calls gotoInfo in both modes.
            mutilLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteFlag) {
                        if (deleteList.contains(position)) {
                            // indexOf finds where the position sits in deleteList, and remove
                            // drops that index; e.g. deleteList [4, 1] with position 1 gives index
                            // 1, leaving [4].
                            deleteList.remove(deleteList.indexOf(position));
                            imgCheck.setImageResource(R.drawable.box_uncheck);
                        } else {
                            deleteList.add(position);
                            imgCheck.setImageResource(R.drawable.box_check);
                        }
                    }
                    if (listener != null) {
                        listener.gotoInfo(mList.get(position));
                    }
                }
            });


        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void gotoInfo(CollectBean info);
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener){
        this.longlistener = itemLongClickListener;
    }

    public interface ItemLongClickListener{
        void gotoInfo(CollectBean collectBean);
    }

    /**
     * Gathers the items at all selected positions before removing any, since removing one at a
     * time would shift later positions. E.g. with selections [0, 2] in A, B, C, it removes A and
     * C, leaving B. deleteList is not changed here, and no notify call is made.
     */
    public void delSelIndex() {
        List<CollectBean> listDel = new ArrayList<CollectBean>();
        for (int i = 0; i < deleteList.size(); i++) {
            CollectBean info = mList.get(deleteList.get(i));
            listDel.add(info);
        }
        mList.removeAll(listDel);
    }


}
