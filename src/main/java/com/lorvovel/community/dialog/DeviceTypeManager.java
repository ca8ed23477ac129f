/*
 * Builds the adapter and divider that back DeviceTypeDialog's list of device types. Each row loads
 * its icon with Glide from imgServer plus the item's picurl and shows the title and a select or
 * unselect marker. The marker itself has no listener here, because the dialog's item click
 * listener handles selection. The buy button reports a signed count request through the host
 * activity when the context is a BaseActivity, then opens WebViewActivity on the item's weburl
 * either way.
 */
package com.lorvovel.community.dialog;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.user.DeviceType;
import com.lorvovel.community.ui.WebViewActivity;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.BaseRecyclerViewManager;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.GlideApp;
import com.lorvovel.community.util.StringSortSignUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceTypeManager extends BaseRecyclerViewManager {


    public DeviceTypeManager(View partentView) {
        super(partentView);
    }

    /**
     * Read each time a row binds, so set it before rows are drawn. If it is null, string
     * concatenation makes the URL begin with "null".
     */
    String imgServer;

    public void setImgServer(String imgServer) {
        this.imgServer = imgServer;
    }

    @Override
    protected RecyclerView.ItemDecoration getItenDecoration() {
        return new HorizontalDividerItemDecoration.Builder(context).color(ContextCompat.getColor(context, R.color.color_e1)).size(DensityUtil.dip2px(context, 1)).build();
    }

    @Override
    public BaseQuickAdapter initAdapter() {
        BaseQuickAdapter adapter = new BaseQuickAdapter<DeviceType, BaseViewHolder>(R.layout.item_dialog_device_type, new ArrayList<DeviceType>()) {

            @Override
            protected void convert(BaseViewHolder helper, final DeviceType item) {
                ImageView icon = helper.getView(R.id.icon);
                // Falls back to search_device_icon when the load fails.
                GlideApp.with(context).load(imgServer + item.getPicurl())
                        .error(R.mipmap.search_device_icon).into(icon);
                ImageView select = helper.getView(R.id.select);
                if (item.isSelect()) {
                    select.setImageResource(R.mipmap.select);
                } else {
                    select.setImageResource(R.mipmap.unselect);
                }
                String name = item.getTitle();
                helper.setText(R.id.name, name);
                helper.getView(R.id.buy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The count request needs BaseActivity.postMap; other contexts skip it but
                        // still open the page.
                        if (context instanceof BaseActivity) {

                            BaseActivity activity = (BaseActivity) context;
                            HashMap<String, String> map = new HashMap<>();
                            map.put("m", "countapi");
                            map.put("act", "gobluehandcount");
                            map.put("objid", item.getId());

                            // The signature covers act, objid and the timestamp in that order. The
                            // same timer string is sent as "timestamp", so signed and sent values
                            // match.
                            List<String> signList = new ArrayList<>();
                            signList.add(map.get("act"));
                            signList.add(map.get("objid"));
                            String timer = String.valueOf(System.currentTimeMillis());

                            signList.add(timer);


                            String sign = StringSortSignUtil.sign(signList);
                            map.put("timestamp", timer);
                            map.put("signature", sign);
                            // Fires the count request without waiting for it; the web page opens
                            // right after.
                            activity.postMap(30, map, false);

                        }

                        // Opens the item's web page, titled with the item's title.
                        Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                        intent.putExtra("url", item.getWeburl());
                        intent.putExtra("title", item.getTitle());
                        v.getContext().startActivity(intent);
                    }
                });

            }
        };
        return adapter;
    }

}
