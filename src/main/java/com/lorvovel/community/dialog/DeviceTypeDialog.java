/*
 * A dialog that lists device types through a DeviceTypeManager and opens matching instructions for
 * the chosen one. The host fills it page by page with addList, can attach a load-more listener,
 * and calls enable() once the last page has arrived. The server prefixes set here feed both the
 * row icons and the intent extras. A row tap selects a single type. The confirm button then starts
 * MatchingInstructionsActivity for result with the type's memo HTML, white icon URL and id, and
 * dismisses the dialog.
 */
package com.lorvovel.community.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.user.Device;
import com.lorvovel.community.entity.user.DeviceType;
import com.lorvovel.community.ui.user.MatchingInstructionsActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceTypeDialog extends BaseDialog implements BaseQuickAdapter.OnItemClickListener {


    public DeviceTypeDialog(@NonNull Context context) {
        super(context, R.layout.dialog_device_type);
        // Assigned only after super returns, so during initView this field is still null. It is
        // first read when the confirm button is clicked.
        this.context = context;
    }

    DeviceTypeManager deviceTypeManager;
    /**
     * Prefix for the white icon URL in the intent extras. The row icons get the same value through
     * setImgServer.
     */
    String imgServer;
    /**
     * Inserted after every src=" in the memo. Example: memo <img src="a.png"> with prefix W
     * becomes <img src="Wa.png">.
     */
    String webServer;
    View llSearch;
    Context context;

    @Override
    void initView(View view) {

        final View sure = view.findViewById(R.id.sure);
        // Search row. hasData() hides it once results exist.
        llSearch = view.findViewById(R.id.ll_search);
        TextView search = (TextView) view.findViewById(R.id.search);
        search.setText(R.string.get_device_type);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        deviceTypeManager = new DeviceTypeManager(view);
        deviceTypeManager.setOnItemClick(this);

        List<Device> devices = new ArrayList<>();
        deviceTypeManager.addList(devices);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first selected type is used. With no selection the click does nothing
                // and the dialog stays open.
                List<DeviceType> deviceTypes = deviceTypeManager.getAdapter().getData();
                for (DeviceType device : deviceTypes) {
                    if (device.isSelect()) {
                        Intent intent = new Intent(v.getContext(), MatchingInstructionsActivity.class);
                        intent.putExtra("url", device.getMemo().replace("src=\"", "src=\"" + webServer));
                        intent.putExtra("iconurl", imgServer + device.getPicurlwhite());
                        intent.putExtra("typeId", device.getId());
                        ((Activity) context).startActivityForResult(intent, 0);
                        dismiss();
                        return;
                    }
                }
            }
        });
    }

    public void hasData() {
        llSearch.setVisibility(View.GONE);
    }

    public void setImgServer(String server) {
        this.imgServer = server;
        this.deviceTypeManager.setImgServer(server);
    }

    public void setWebServer(String server) {
        this.webServer = server;

    }

    /**
     * Empties the backing list without notifying the adapter.
     */
    public void clearDate() {
        deviceTypeManager.getAdapter().getData().clear();
    }

    public void addList(List<DeviceType> list) {
        deviceTypeManager.addList(list);
    }

    /**
     * True when the adapter holds no rows.
     */
    public boolean isDataEmpty() {
        return deviceTypeManager.getAdapter().getData().size() <= 0;
    }

    public void addLoadMoreLisenter(BaseQuickAdapter.RequestLoadMoreListener listener) {
        deviceTypeManager.addLoadMoreView(listener);
    }

    public void enable() {
        // Tells the adapter that no more pages follow; true hides the end-of-list footer.
        deviceTypeManager.getAdapter().loadMoreEnd(true);
    }

    @Override
    public void onItemClick(final BaseQuickAdapter adapter, View view, int position) {
        List<DeviceType> items = adapter.getData();
        DeviceType item = items.get(position);
        if (!item.isSelect()) {
            for (int i = 0; i < items.size(); i++) {
                DeviceType temp = items.get(i);
                temp.setSelect(i == position);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
