/*
 * Shows the found devices in a RecyclerView, one item_device row per Device, separated by a
 * transparent 3 dp gap. initAdapter builds a quick adapter that starts with an empty list. For
 * each row, convert fills in the name, the MAC and the icon, then uses the device's status string
 * to choose between an in-use label and a tappable use button. Tapping the button opens
 * MatchingInstructionsActivity with the device's MAC, info page, icon URL and type id as extras.
 */
package com.lorvovel.community.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.user.Device;
import com.lorvovel.community.util.BaseRecyclerViewManager;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.GlideApp;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

/**
 * 搜索到的设备列表
 */
public class DeviceMatchManager extends BaseRecyclerViewManager {


    public DeviceMatchManager(Activity activity) {
        super(activity);
    }
    @Override
    protected RecyclerView.ItemDecoration getItenDecoration() {
        // The divider is transparent and 3 dp thick after conversion to pixels, so rows are
        // separated by spacing only.
        return new HorizontalDividerItemDecoration.Builder(context)
                .size(DensityUtil.dip2px(context, 3))
                .color(Color.TRANSPARENT)
                .build();
    }

    @Override
    public BaseQuickAdapter initAdapter() {
        return new BaseQuickAdapter<Device, BaseViewHolder>(R.layout.item_device, new ArrayList()) {
            @Override
            protected void convert(BaseViewHolder helper, final Device item) {
                TextView useTv = helper.getView(R.id.use);
                // Only a status of exactly "1" marks the device as in use and appends the in-use
                // string to its name. Any other status, including null, shows the bare name,
                // because TextUtils.equals treats null as unequal.
                helper.setText(R.id.name, TextUtils.equals(item.getStatus(), "1") ? item.getName() + context.getString(R.string.useing) : item.getName());
                helper.setText(R.id.mac, item.getMac());
                ImageView iconImg = helper.getView(R.id.icon);
                // If the image fails to load, the default search icon is shown. The memory cache
                // is skipped, so every bind loads the icon again instead of reusing a bitmap held
                // in memory.
                GlideApp.with(iconImg.getContext()).load(item.getIconUrl()).error(R.mipmap.search_device_icon).skipMemoryCache(true).into(iconImg);
                if (TextUtils.equals(item.getStatus(), "1")) {
                    useTv.setText(R.string.usein);
                    // Rows are recycled, so each branch sets the text, the background and the
                    // listener. Clearing the listener here stops a recycled row from opening the
                    // instructions screen for an in-use device.
                    useTv.setBackground(null);
                    useTv.setOnClickListener(null);
                } else {
                    useTv.setText(R.string.use);
                    useTv.setBackgroundResource(R.drawable.green_frame);
                    useTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The device details travel under the keys "mac", "url", "iconurl" and
                            // "typeId", and the receiving screen must read the same keys.
                            Intent v = new Intent(view.getContext(), MatchingInstructionsActivity.class);
                            v.putExtra("mac", item.getMac());
                            v.putExtra("url", item.getInfoHtml());
                            v.putExtra("iconurl", item.getIconUrl());
                            v.putExtra("typeId", item.getTypeId());

                            // The activity is started from the clicked view's own context.
                            view.getContext().startActivity(v);
                        }
                    });
                }

            }
        };
    }


}
