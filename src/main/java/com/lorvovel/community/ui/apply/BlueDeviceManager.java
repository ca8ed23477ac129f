/*
 * Shows an app's devices as a horizontal row of images. Each image is loaded from the image prefix
 * plus the device's relative image path.
 */
package com.lorvovel.community.ui.apply;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.apply.BlueDevice;
import com.lorvovel.community.util.BaseRecyclerViewManager;
import com.lorvovel.community.util.GlideApp;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

public class BlueDeviceManager extends BaseRecyclerViewManager {
    String imageServer;

    public BlueDeviceManager(Activity activity, int resId) {
        super(activity, resId);
    }

    public void setImageServer(String imageServer) {
        this.imageServer = imageServer;
    }

    @Override
    protected RecyclerView.ItemDecoration getItenDecoration() {
        // A zero-size divider keeps the items flush against each other.
        return new HorizontalDividerItemDecoration.Builder(context).size(0).build();
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Horizontal orientation places the device icons side by side in one row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return linearLayoutManager;
    }

    @Override
    public BaseQuickAdapter initAdapter() {
        return new BaseQuickAdapter<BlueDevice, BaseViewHolder>(R.layout.item_app_info_bluedevice, new ArrayList<BlueDevice>()) {
            @Override
            protected void convert(BaseViewHolder helper, BlueDevice item) {
                ImageView icon = (ImageView) helper.getView(R.id.icon);
                // Unlike the list rows, this load keeps Glide's memory cache and sets no
                // placeholder.
                GlideApp.with(icon.getContext())
                        .load(imageServer + item.getBlueimg())
                        .into(icon);
            }
        };
    }
}
