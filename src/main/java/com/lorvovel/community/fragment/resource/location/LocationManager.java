/*
 * Sets up a three-column grid for local files on top of BaseRecyclerViewManager. It supplies a
 * layout manager, the spacing between cells and an adapter. The adapter sizes each cell from the
 * screen width, loads the item's image with Glide and shows a play overlay on video items.
 */
package com.lorvovel.community.fragment.resource.location;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.resource.LocalFile;
import com.lorvovel.community.util.BaseRecyclerViewManager;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.GlideApp;
import com.lorvovel.community.util.GridSpacingItemDecoration;

import java.util.ArrayList;

public class LocationManager extends BaseRecyclerViewManager {
    public LocationManager(Fragment context) {
        super(context);
    }

    public LocationManager(Activity context) {
        super(context);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // The grid has three columns, matching the column count given to the spacing decoration
        // and the width formula in convert.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        return gridLayoutManager;
    }

    @Override
    protected RecyclerView.ItemDecoration getItenDecoration() {

        // Cells are spaced 6dp apart across 3 columns, and the false flag is passed as is.
        return new GridSpacingItemDecoration(3, DensityUtil.dip2px(context, 6), false);
    }


    @Override
    public BaseQuickAdapter initAdapter() {

        return new BaseQuickAdapter<LocalFile, BaseViewHolder>(R.layout.item_fragment_location, new ArrayList<LocalFile>()) {

            @Override
            protected void convert(BaseViewHolder helper, LocalFile item) {
                ImageView image = helper.getView(R.id.image);
                // Three cells share the screen width minus 42dp. For example, a 1080px screen at
                // density 3 loses 126px, giving a width of (1080-126)/3 = 318 and a height of
                // 318*186/222 = 266.
                int width = (DensityUtil.getSreenWidth(context) - DensityUtil.dip2px(context, 42)) / 3;
                int height = (int) (width * 186f / 222f);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
                image.setLayoutParams(lp);
                // Glide shows the same default image while loading and on error. It decodes at the
                // cell size and bypasses the memory cache.
                GlideApp.with(image.getContext()).load(item.getImgurl()).placeholder(R.mipmap.local_defaul)
                        .error(R.mipmap.local_defaul).override(width, height).skipMemoryCache(true).into(image);

                // The play overlay appears only on video items.
                if (item.isVideo()) {
                    helper.setVisible(R.id.play, true);
                } else {
                    helper.setVisible(R.id.play, false);
                }

            }
        };
    }
}
