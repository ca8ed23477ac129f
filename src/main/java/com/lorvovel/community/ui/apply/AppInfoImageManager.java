/*
 * Provides the horizontal screenshot strip for the app detail page by overriding the decoration,
 * layout manager and adapter hooks of BaseRecyclerViewManager. Each list item is an image path,
 * and each cell loads imageServer plus that path with Glide. For that reason setImageServer must
 * be called before items are added, which is the order AppInfoActivity uses.
 */
package com.lorvovel.community.ui.apply;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvovel.community.R;
import com.lorvovel.community.util.BaseRecyclerViewManager;
import com.lorvovel.community.util.GlideApp;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

public class AppInfoImageManager extends BaseRecyclerViewManager {

    String imageServer;

    public AppInfoImageManager(Activity activity) {
        super(activity);
    }

    public String getImageServer() {
        return imageServer;
    }

    public void setImageServer(String imageServer) {
        this.imageServer = imageServer;
    }

    @Override
    protected RecyclerView.ItemDecoration getItenDecoration() {
        // A divider of size 0 leaves the screenshots side by side with no gap.
        return new HorizontalDividerItemDecoration.Builder(context).size(0).build();
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return linearLayoutManager;
    }

    @Override
    public BaseQuickAdapter initAdapter() {
        return new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_appinfo_img, new ArrayList()) {

            @Override
            protected void convert(BaseViewHolder helper, String string) {
                ImageView icon = helper.getView(R.id.icon);
                // The URL is a plain concatenation with no separator added, so the prefix must
                // already end where the path begins.
                GlideApp.with(context).load(imageServer + string).into(icon);
            }
        };
    }
}
