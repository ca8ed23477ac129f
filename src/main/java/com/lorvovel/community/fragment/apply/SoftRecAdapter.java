/*
 * Binds a list of Apply records into RecyclerView rows that each show a remote image, a title and
 * a tag, and forwards row taps to a caller-supplied listener. The owner passes the list in the
 * constructor, then sets the image server prefix and the click listener through setters.
 * onCreateViewHolder inflates a row and lets MyViewHolder look up its three views once.
 * onBindViewHolder then fills those views for a position, building the image URI from the server
 * prefix plus the item's picurl.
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
import com.lorvovel.community.entity.apply.Apply;

import java.util.List;

/**
 * 功能：实现软件应用推荐数据适配
 */

class SoftRecAdapter extends RecyclerView.Adapter<SoftRecAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so changes the owner makes to the list show after the adapter
     * is notified.
     */
    private List<Apply> mList; //软件列表数据类
    private Context mContext;
    private ItemClickListener listener; // 列表项点击监听器
    /**
     * Prefix joined directly to each item's picurl, so it should be set before rows bind.
     */
    private String imgeServer; //图片服务器地址

    public SoftRecAdapter(Context context, List<Apply> softRecList) {
        this.mContext = context;
        this.mList = softRecList;
    }

    @Override
    public SoftRecAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row use the parent's layout params
        // without the RecyclerView's own add step being duplicated.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_softrec_apply, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // 加载图片
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource
                (Uri.parse(imgeServer + mList.get(position).getPicurl())).build();
        // Handing Fresco the recycled holder's old controller lets it reuse that controller
        // instead of allocating a new one on every rebind.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(holder.imgRec.getController())
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build();
        // The hierarchy is rebuilt on every bind, stretching the image_null drawable to fill the
        // view until the real image arrives.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources())
                .setPlaceholderImage(mContext.getResources().getDrawable(R.drawable.image_null), ScalingUtils.ScaleType.FIT_XY)
                .build();
        holder.imgRec.setHierarchy(hierarchy);
        holder.imgRec.setController(controller);

        holder.tvName.setText(mList.get(position).getTitle());

        String biaoqian = mList.get(position).getBiaoqian();
        // A missing tag still renders in the same #...# form; a tag of game becomes #game#.
        if (biaoqian == null) {
            holder.tvTag.setText("#无#");
        } else {
            holder.tvTag.setText("#" + biaoqian + "#");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set after rows are already bound;
                // with none set, taps do nothing.
                if (listener != null) {
                    listener.gotoInfo(mList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * 初始化列表页视图控件
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imgRec;
        TextView tvName;
        TextView tvTag;

        public MyViewHolder(View view) {
            super(view);
            // Marks the whole row clickable so the item click listener set in onBindViewHolder
            // receives taps.
            itemView.setClickable(true);
            imgRec = (SimpleDraweeView) view.findViewById(R.id.img_rec);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTag = (TextView) view.findViewById(R.id.tv_tag);
        }
    }

    /**
     * 设置图片服务器地址
     */
    public void setImgeServer(String imgeServer) {
        this.imgeServer = imgeServer;
    }

    /**
     * 设置软件推荐页列表项点击监听器
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    /**
     * 软件推荐页列表项自定义点击监听器
     */
    public interface ItemClickListener {
        void gotoInfo(Apply info);
    }

}
