/*
 * Sets up the image list's adapter and divider, drawing each row at a fixed 575:257 aspect ratio.
 * The image comes from the stored URL prefix plus the item's picurl. ImageFragment sets the prefix
 * from each list reply before adding rows.
 */
package com.lorvovel.community.fragment.image;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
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

public class ImageManager extends BaseRecyclerViewManager{
    public ImageManager(ImageFragment baseFragment) {
        super(baseFragment);
    }

    public ImageManager(Activity baseFragment) {
        super(baseFragment);
    }

    @Override
    protected RecyclerView.ItemDecoration getItenDecoration() {
        // A zero-size divider, so rows are spaced only by the image top margin set in convert.
        return new HorizontalDividerItemDecoration.Builder(context).size(0).build();
    }
    /**
     * URL prefix put in front of every item's picurl; it must be set before rows are bound.
     */
    String imageService;

    public void setImageService(String imageService) {
        this.imageService = imageService;
    }

    public String getImageService() {
        return imageService;
    }

    @Override
    public BaseQuickAdapter initAdapter() {
        BaseQuickAdapter adapter=new BaseQuickAdapter<ImageResource,BaseViewHolder>(R.layout.item_fragment_image,new ArrayList()) {
            @Override
            protected void convert(BaseViewHolder helper, ImageResource item) {
                ImageView image=helper.getView(R.id.image);
                // Row width is the screen width minus the 15dp left and right margins set below.
                int width = DensityUtil.getSreenWidth(context)-DensityUtil.dip2px(context,30);
                // 图片宽高比 575:257
                int height = (int) (257.0f*width/575.0f);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.leftMargin=DensityUtil.dip2px(context,15);
                params.rightMargin=DensityUtil.dip2px(context,15);
                params.topMargin=DensityUtil.dip2px(context,15);

                image.setLayoutParams(params);
                GlideApp.with(context)
                        .asBitmap()
                        .load(imageService+item.getPicurl())
                        .placeholder(R.mipmap.default_main_list_icon)
                        .error(R.mipmap.default_main_list_icon)
                        .skipMemoryCache(true)
                        .override(width,height)
                        .transforms(new CenterCrop(),new RoundedCorners(DensityUtil.dip2px(context,5)))
                        .dontAnimate()
                        .into(image);

               TextView name=helper.getView(R.id.name);
                // The title gets the same width and side margins as the image and sits at the
                // bottom of the row's frame.
                FrameLayout.LayoutParams textparams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                textparams.leftMargin=DensityUtil.dip2px(context,15);
                textparams.rightMargin=DensityUtil.dip2px(context,15);
                textparams.gravity=Gravity.BOTTOM;
                name.setLayoutParams(textparams);
                name.setText(item.getTitle());
            }
        };
        return adapter;
    }
}
