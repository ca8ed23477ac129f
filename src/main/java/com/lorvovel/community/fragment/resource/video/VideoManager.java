/*
 * Lays out the online video list for VideoFragment on top of BaseRecyclerViewManager. It supplies
 * a zero-size divider and an adapter for ImageResource items. Each row is a full-width card with a
 * rounded thumbnail and a title laid over its bottom edge. Image URLs are built from a prefix that
 * VideoFragment sets through setImageServer for every list reply, so the prefix must be set before
 * rows bind.
 */
package com.lorvovel.community.fragment.resource.video;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.resource.ImageResource;
import com.lorvovel.community.util.BaseRecyclerViewManager;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.GlideApp;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

public class VideoManager extends BaseRecyclerViewManager {
    public VideoManager(Fragment context) {
        super(context);
    }

    public VideoManager(Activity context) {
        super(context);
    }

    @Override
    protected RecyclerView.ItemDecoration getItenDecoration() {
        // The divider has zero thickness, so rows are separated only by the card margins set in
        // convert.
        return new HorizontalDividerItemDecoration.Builder(context)
                .size(0)
                .build();
    }
    /**
     * Prefix placed in front of each item's picurl when its image loads.
     */
    String imageServer;
    public void setImageServer(String imageServer){
        this.imageServer=imageServer;
    }
    public String getImageServer(){
        return imageServer;
    }

    @Override
    public BaseQuickAdapter initAdapter() {
        return new BaseQuickAdapter<ImageResource, BaseViewHolder>(R.layout.item_fragment_video, new ArrayList<ImageResource>()) {

            @Override
            protected void convert(BaseViewHolder helper, final ImageResource item) {
                final ImageView image = helper.getView(R.id.image);
                FrameLayout flLayout=helper.getView(R.id.fl_layout);

                // The card spans the screen width minus its two 15dp side margins, with a 575:257
                // ratio. For example, a 1080px screen at density 3 gives a width of 1080-90 = 990
                // and a height of 257*990/575 = 442.
                int width= DensityUtil.getSreenWidth(context)- DensityUtil.dip2px(context,30);
                int height= (int) (257f*width/575f);
                FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(width,height);
                lp.leftMargin=DensityUtil.dip2px(context,15);
                lp.rightMargin=DensityUtil.dip2px(context,15);
                lp.topMargin=DensityUtil.dip2px(context,15);
                flLayout.setLayoutParams(lp);
                // The image is decoded at the card size, center-cropped and given 5dp rounded
                // corners. It skips the memory cache and has no fade.
                GlideApp.with(context).asBitmap().load(VideoManager.this.imageServer
                        + item.getPicurl()).placeholder(R.mipmap.default_main_list_icon)
                        .error(R.mipmap.default_main_list_icon)
                        .skipMemoryCache(true).override(width, height).dontAnimate()
                        .transforms(new CenterCrop(),new RoundedCorners(DensityUtil.dip2px(context,5))).into(image);

                TextView name=helper.getView(R.id.name);

                // The title gets the card's width and side margins and sits at the bottom, laid
                // over the image.
                FrameLayout.LayoutParams lp1=new FrameLayout.LayoutParams(width,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                lp1.leftMargin=DensityUtil.dip2px(context,15);
                lp1.rightMargin=DensityUtil.dip2px(context,15);
                lp1.gravity= Gravity.BOTTOM;
                name.setLayoutParams(lp1);
                name.setText(item.getTitle());
            }
        };
    }
}
