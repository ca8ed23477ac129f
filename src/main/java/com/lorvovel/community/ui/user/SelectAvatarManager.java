/*
 * Lays out avatar thumbnails in a three-column grid with 5 dp spacing and binds each Avatar to an
 * image and a selection overlay. Cell size is computed once from the screen width. Each image URL
 * is imageServer, set by the activity from the list response, followed by the avatar's picurl.
 */
package com.lorvovel.community.ui.user;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.user.Avatar;
import com.lorvovel.community.util.BaseRecyclerViewManager;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.GlideApp;
import com.lorvovel.community.util.GridSpacingItemDecoration;

import java.util.ArrayList;

public class SelectAvatarManager extends BaseRecyclerViewManager {
    String imageServer;

    public String getImageServer() {
        return imageServer;
    }

    public void setImageServer(String imageServer) {
        this.imageServer = imageServer;
    }

    public SelectAvatarManager(Activity activity) {
        super(activity);
        // Each cell is a third of the screen minus 5 dp wide, and 8 dp shorter than it is wide. If
        // 5 dp is 15 px on a 1080 px screen, width is 360 - 15 = 345 and height is 345 - 24 = 321.
        width = DensityUtil.getSreenWidth(activity) / 3 - DensityUtil.dip2px(context, 5);
        height = width - DensityUtil.dip2px(context, 8);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        return gridLayoutManager;
    }

    @Override
    protected RecyclerView.ItemDecoration getItenDecoration() {
        return new GridSpacingItemDecoration(3, DensityUtil.dip2px(context, 5), false);
    }

    int width;
    int height;

    @Override
    public BaseQuickAdapter initAdapter() {
        return new BaseQuickAdapter<Avatar, BaseViewHolder>(R.layout.item_avatar, new ArrayList<Avatar>()) {
            @Override
            protected void convert(BaseViewHolder helper, Avatar o) {
                ImageView avatar = helper.getView(R.id.avatar);
                View select = helper.getView(R.id.select);
                // Image and overlay get the same size, so the overlay covers the image exactly.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                avatar.setLayoutParams(layoutParams);
                select.setLayoutParams(layoutParams);
                // The memory cache is skipped and each load is resized to the cell; a failed load
                // shows default_img.
                GlideApp.with(avatar.getContext()).load(imageServer +o.getPicurl()).override(width, height).error(R.drawable.default_img).skipMemoryCache(true).into(avatar);
                // The overlay follows the item's select flag, which SelectAvatarActivity sets on
                // tap before rebinding every row.
                if (o.isSelect()) {
                    select.setVisibility(View.VISIBLE);
                } else {
                    select.setVisibility(View.GONE);
                }
            }
        };
    }
}
