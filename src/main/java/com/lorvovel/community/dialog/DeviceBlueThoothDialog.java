/*
 * A dialog that lists Bluetooth devices through a DeviceBluetoothManager and hands one chosen
 * device to a ConnectDeviceLisente. Callers feed devices in with add(), which skips any MAC
 * already listed. The row adapter handles selection, so at most one device carries the select
 * flag. The match button reads that flag, dismisses the dialog and passes the device to the
 * listener, or shows a toast when nothing is selected.
 */
package com.lorvovel.community.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvovel.community.R;
import com.lorvovel.community.entity.user.Device;
import com.lorvovel.community.util.DensityUtil;
import com.lorvovel.community.util.ToastUtil;

import java.util.List;

public class DeviceBlueThoothDialog extends BaseDialog {


    public DeviceBlueThoothDialog(@NonNull Context context) {
        super(context, R.layout.dialog_device_type);
    }


    /**
     * Created in initView, which runs inside the constructor, so it is set before any public
     * method can be called.
     */
    DeviceBluetoothManager deviceTypeManager;

    @Override
    void initView(View view) {
        // Closing takes the close button or a successful match, because a tap outside does not
        // cancel the dialog.
        setCanceledOnTouchOutside(false);

        TextView sure = (TextView) view.findViewById(R.id.sure);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.select_blt);
        sure.setText(R.string.match);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        deviceTypeManager = new DeviceBluetoothManager(view);
        RecyclerView recyView = deviceTypeManager.getRecyclerView();
        // The list is fixed at 200dp tall. The 5dp side margins are set on the same params object
        // the RecyclerView already holds, and the view is not laid out yet, so they take effect.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(view.getContext(), 200));
        recyView.setLayoutParams(lp);
        lp.setMargins(DensityUtil.dip2px(view.getContext(), 5), 0, DensityUtil.dip2px(view.getContext(), 5), 0);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first selected device wins. The dialog is dismissed before the callback
                // runs, and a missing listener just closes it.
                List<Device> devices = deviceTypeManager.getAdapter().getData();
                for (Device device : devices) {
                    if (device.isSelect()) {
                        dismiss();
                        if (connect != null) {
                            connect.connect(device);
                        }
                        return;
                    }
                }
                ToastUtil.toastShortShow(v.getContext(), R.string.select_of_device);
            }
        });
    }

    public DeviceBluetoothManager getManager() {
        return deviceTypeManager;
    }

    /**
     * May stay null; the match button checks it before calling it.
     */
    ConnectDeviceLisente connect;

    public void setConnect(ConnectDeviceLisente connect) {
        this.connect = connect;
    }

    public interface ConnectDeviceLisente {
        void connect(Device device);
    }

    /**
     * Devices are keyed by MAC through TextUtils.equals, which also treats two null MACs as equal.
     * An empty list needs no comparison, so both branches append the device and refresh every row.
     */
    public void add(Device device) {
        BaseQuickAdapter adapter = deviceTypeManager.getAdapter();
        List<Device> datas = adapter.getData();
        if (datas.size() > 0) {
            for (Device d : datas) {
                if (TextUtils.equals(d.getMac(), device.getMac())) {
                    return;
                }
            }
            datas.add(device);
            adapter.notifyDataSetChanged();
        } else {
            datas.add(device);
            adapter.notifyDataSetChanged();
        }
    }

}
