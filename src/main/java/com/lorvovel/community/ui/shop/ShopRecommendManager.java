/*
 * Shows recommended goods as a horizontal strip in which each item has an image and a title. The
 * layout manager and the item decoration overrides set the horizontal direction and the spacing
 * between items. Images are loaded from imgeServer followed by the item's picurl, so setImgeServer
 * must be called before items bind.
 */
package com.lorvovel.community.ui.shop;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.shop.Goods;
import com.lorvovel.community.util.BaseRecyclerViewManager;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.GlideApp;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.ArrayList;

public class ShopRecommendManager extends BaseRecyclerViewManager {

    /**
     * Prefix joined with each item's picurl; it stays null until setImgeServer is called.
     */
    String imgeServer;

    public ShopRecommendManager(Activity context, int resId) {
        super(context, resId);
    }
    public void setImgeServer(String imgeServer) {
        this.imgeServer = imgeServer;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Horizontal orientation makes the items scroll side by side instead of stacking.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return linearLayoutManager;
    }

    @Override
    protected RecyclerView.ItemDecoration getItenDecoration() {
        // The divider is transparent, so it only adds a 25dp gap between neighbouring items.
        return new VerticalDividerItemDecoration.Builder(context).color(Color.TRANSPARENT).size(DensityUtil.dip2px(context, 25)).build();
    }

    @Override
    public BaseQuickAdapter initAdapter() {
        return new BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_shop_search_recommend, new ArrayList<>()){
            @Override
            protected void convert(BaseViewHolder helper, Goods good) {
                ImageView image = (ImageView) helper.getView(R.id.img);
                // Loads without the memory cache and falls back to the app logo when the image
                // fails to load.
                GlideApp.with(image.getContext())
                        .load(imgeServer + good.getPicurl())
                        .error(R.mipmap.logo)
                        .skipMemoryCache(true)
                        .into(image);
                helper.setText(R.id.name, good.getTitle());
            }
        };
    }
}
