/*
 * Supplies the base RecyclerView manager with a 1dp divider and an adapter for Device rows. Each
 * row hides the icon and buy views, shows the name or, failing that, the MAC, and shows a select
 * or unselect marker. Tapping a marker makes that row the only selected one, which the dialog's
 * match button then reads.
 */
package com.lorvovel.community.dialog;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.user.Device;
import com.lorvovel.community.util.BaseRecyclerViewManager;
import com.lorvovel.community.util.DensityUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DeviceBluetoothManager extends BaseRecyclerViewManager {

    public DeviceBluetoothManager(View partentView) {
        super(partentView);
    }

    @Override
    protected RecyclerView.ItemDecoration getItenDecoration() {
        // One-pixel-equivalent divider: 1dp converted to pixels, drawn in color_e1, using the
        // inherited context.
        return new HorizontalDividerItemDecoration.Builder(context).color(ContextCompat.getColor(context, R.color.color_e1)).size(DensityUtil.dip2px(context, 1)).build();
    }


    @Override
    public BaseQuickAdapter initAdapter() {
        BaseQuickAdapter adapter = new BaseQuickAdapter<Device, BaseViewHolder>(R.layout.item_dialog_device_type, new ArrayList<Device>()) {

            @Override
            protected void convert(BaseViewHolder helper, final Device item) {
                ImageView select = helper.getView(R.id.select);
                if (item.isSelect()) {
                    select.setImageResource(R.mipmap.select);
                } else {
                    select.setImageResource(R.mipmap.unselect);
                }

                helper.setVisible(R.id.icon, false);
                String name = item.getName();
                if (TextUtils.isEmpty(name)) {
                    // The MAC stands in for a null or empty name, so every row shows some label.
                    name = item.getMac();
                }
                helper.setText(R.id.name, name);
                helper.getView(R.id.buy).setVisibility(View.GONE);
                select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping an already selected marker does nothing, so a selection can be
                        // moved to another row but never cleared from here.
                        if (!item.isSelect()) {
                            List<Device> items = getData();
                            for (int i = 0; i < items.size(); i++) {
                                Device temp = items.get(i);
                                // Compares by reference, so only this exact object is selected
                                // even if another entry holds an equal device.
                                temp.setSelect(item == temp);
                            }
                            // Rebinds every row so that both the old and the new marker images
                            // update.
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        return adapter;
    }
}
