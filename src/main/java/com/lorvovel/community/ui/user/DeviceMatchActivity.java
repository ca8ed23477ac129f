/*
 * Lists Bluetooth devices stored by DeviceDao and opens a DeviceTypeDialog of device types that
 * are fetched page by page. Each fetch takes two steps: getTime(1) asks for a server timestamp,
 * and its answer builds a signed "bluelist" request 2 for the current page. A broadcast receiver
 * follows Bluetooth on/off and ACL connect/disconnect events, updates stored connection status and
 * reports hand connections. setData refreshes the list in initView, on resume, when activity
 * result 0 returns, and after each handled broadcast.
 */
package com.lorvovel.community.ui.user;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvovel.community.R;
import com.lorvovel.community.db.DeviceDao;
import com.lorvovel.community.dialog.DeviceTypeDialog;
import com.lorvovel.community.entity.BaseModel;
import com.lorvovel.community.entity.DefaulEntity;
import com.lorvovel.community.entity.ResultData;
import com.lorvovel.community.entity.user.Device;
import com.lorvovel.community.entity.user.DeviceType;
import com.lorvovel.community.entity.user.JsonDeviceType;
import com.lorvovel.community.entity.user.TimesTamp;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.BltManager;
import com.lorvovel.community.util.JsonUtil;
import com.lorvovel.community.util.NetWorkUtil;
import com.lorvovel.community.util.SoUtil;
import com.lorvovel.community.util.StringSortSignUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceMatchActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {


    @BindView(R.id.match)
    TextView match;
    @BindView(R.id.match_layout)
    View matchLayout;
    @BindView(R.id.match_new_device_layout)
    View matchNewDeviceLayout;
    /**
     * initView replaces this with the button inside the list footer, so after initView it refers
     * to the footer's view.
     */
    @BindView(R.id.match_new_device)
    View matchNewDevice;

    DeviceTypeDialog dialog;
    DeviceMatchManager deviceMatchManager;
    View clearcache;
    /**
     * 1-based page of device types; match() resets it to 1 and onLoadMoreRequested increments it
     * before each fetch.
     */
    int page = 1;

    public DeviceMatchActivity() {
        super(R.layout.layout_device_matching);
    }

    @Override
    public void initView() {
        if (dialog == null) {
            dialog = new DeviceTypeDialog(this);
        }
        deviceMatchManager = new DeviceMatchManager(this);
        // The footer holds the "match new device" and "clear cache" buttons and sits below the
        // device rows.
        View footView = LayoutInflater.from(this).inflate(R.layout.device_footview, null, false);
        matchNewDevice = footView.findViewById(R.id.match_new_device);
        matchNewDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                matchNewDevice();
            }
        });
        clearcache = footView.findViewById(R.id.clearcache);
        deviceMatchManager.getAdapter().addFooterView(footView);
        deviceMatchManager.setOnItemClick(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            }
        });
        clearcache.setOnClickListener(this);
        BltManager.getInstance().initBltManager(this);
        BltManager.getInstance().checkBleDevice(this);
        // The receiver registered here is unregistered in onDestroy.
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(receiver, intent);
        setData();
        // Device types are fetched only when a network connection is present.
        if (NetWorkUtil.isNetworkConnected(this)) {
            getTime(1);
        }
    }

    @Override
    public void onTaskResult(ResultData result) {
        super.onTaskResult(result);
        int code = result.getRequestCode();
        if (code == 1) {
            com.lorvovel.community.entity.BaseModel<TimesTamp> model = JsonUtil.fromJson(result.getResult(), TimesTamp.class);
            TimesTamp timesTamp = model.getEntity();
            // The signature covers the act name, the page and the server timestamp, and the same
            // page and timestamp are sent in the request next to it.
            List<String> signList = new ArrayList<>();
            signList.add("bluelist");
            signList.add(String.valueOf(page));
            signList.add(timesTamp.getTimestamp());
            String sign = StringSortSignUtil.sign(signList);
            HashMap<String, String> map = new HashMap<>();
            map.put("act", "bluelist");
            map.put("m", "bluelistapi");
            map.put("page", String.valueOf(page));
            map.put("appid", SoUtil.getAppId());
            map.put("signature", sign);
            map.put("timestamp", timesTamp.getTimestamp());
            postMap(2, map, false);
        } else if (code == 2) {
            JsonDeviceType de = JsonUtil.parseJsonWithGson(result.getResult(), JsonDeviceType.class);
            String status = de.getStatus();
            String msg = de.getMsg();
            if (TextUtils.equals(status, "1")) {
                List<DeviceType> list = de.getEntitylist();
                DefaulEntity entity = de.getEntity();
                // Example with sumpage 3: page 1 clears the dialog and adds the load-more
                // listener; page 2 changes nothing; page 3 meets page >= sumpage and calls
                // dialog.enable(). A sumpage of 1 never adds the listener.
                if (page == 1) {
                    dialog.clearDate();
                    if (page < entity.getSumpage()) {
                        dialog.addLoadMoreLisenter(this);
                    }
                } else {
                    if (page >= entity.getSumpage()) {
                        dialog.enable();
                    }
                }
                dialog.hasData();
                dialog.setImgServer(entity.getPicurlprefix());
                dialog.setWebServer(entity.getImgurlprefix());
                if (list != null) {
                    dialog.addList(list);
                }
            } else {
                // Status values other than "1" show a tip only for msg "40003" (sign timeout) or
                // "40001" (sign error); any other msg is silent.
                if (TextUtils.equals(msg, "40003")) {
                    tip(R.string.sign_timeout1);
                } else if (TextUtils.equals(msg, "40001")) {
                    tip(R.string.sign_error1);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setData();
    }

    public void setData() {
        List<Device> devices = DeviceDao.getInstance(this).query();
        // A non-empty result replaces the adapter's data with the stored devices; an empty result
        // only swaps the layouts and leaves the adapter's rows as they were.
        if (devices != null && devices.size() > 0) {
            matchNewDeviceLayout.setVisibility(View.VISIBLE);
            matchLayout.setVisibility(View.GONE);
            deviceMatchManager.getAdapter().getData().clear();
            deviceMatchManager.addList(devices);
        } else {
            matchNewDeviceLayout.setVisibility(View.GONE);
            matchLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK reloads the list.
        if (resultCode == RESULT_OK && requestCode == 0) {
            setData();
        }
    }

    @OnClick(R.id.match)
    void match() {
        if (NetWorkUtil.isNetworkConnected(this)) {
            if (dialog == null) {
                dialog = new DeviceTypeDialog(this);
            }
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
                // Opening from here also refetches device types from page 1. Opening from
                // matchNewDevice only shows the dialog. The shown list must not ask for its next
                // page meanwhile: page 1's answer switches load-more on again.
                page = 1;
                dialog.enable();
                getTime(1);
            }
        } else {
            Intent intent = new Intent(this, MatchingInstructionsActivity.class);
            intent.putExtra("withoutNetwork", true);
            startActivity(intent);
        }
    }

    @OnClick(R.id.match_new_device)
    void matchNewDevice() {
        if (NetWorkUtil.isNetworkConnected(this)) {
            if (dialog == null) {
                dialog = new DeviceTypeDialog(this);
            }
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } else {
            Intent intent = new Intent(this, MatchingInstructionsActivity.class);
            intent.putExtra("withoutNetwork", true);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearcache:
                // Clears both the adapter and the database, but the layouts stay as they are until
                // the next setData.
                deviceMatchManager.getAdapter().getData().clear();
                deviceMatchManager.getAdapter().notifyDataSetChanged();
                DeviceDao.getInstance(this).clear();
                break;
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    // Turning Bluetooth on or off marks every stored device as disconnected.
                    case BluetoothAdapter.STATE_ON://蓝牙打开
                        DeviceDao.getInstance(context).allDeviceDisConnect();
                        setData();
                        break;
                    case BluetoothAdapter.STATE_OFF://蓝牙关闭
                        DeviceDao.getInstance(context).allDeviceDisConnect();
                        setData();
                        break;
                }
            } else if (TextUtils.equals(intent.getAction(), BluetoothDevice.ACTION_ACL_CONNECTED)) {
                // Only a stored device whose MAC matches the connected device's address is
                // updated; other devices are ignored. The loop breaks right after setData, because
                // setData rebuilds the adapter list that is being iterated.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                List<Device> datas = deviceMatchManager.getAdapter().getData();
                for (int i = 0; i < datas.size(); i++) {
                    Device device1 = datas.get(i);
                    if (TextUtils.equals(device1.getMac(), device.getAddress())) {
                        device1.setStatus("1");
                        DeviceDao.getInstance(context).replace(device1);
                        setData();
                        showToast(getString(R.string.bluethooth_conn_success));
                        HashMap<String, String> map = new HashMap<>();
                        map.put("m", "countapi");
                        map.put("act", "bluehandconnected");
                        map.put("mac", device1.getMac());
                        // This signature covers the act, the MAC and the client's current time in
                        // milliseconds, and that same time is sent as the timestamp.
                        List<String> signList = new ArrayList<>();
                        signList.add(map.get("act"));
                        signList.add(map.get("mac"));
                        String timer = String.valueOf(System.currentTimeMillis());
                        signList.add(timer);
                        String sign = StringSortSignUtil.sign(signList);
                        map.put("timestamp", timer);
                        map.put("signature", sign);
                        postStaticsMap(30, map, false);
                        break;
                    }
                }
            } else if (TextUtils.equals(intent.getAction(), BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                // A disconnect of any device marks all stored devices as disconnected, not just
                // the one that dropped.
                DeviceDao.getInstance(context).allDeviceDisConnect();
                setData();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void onLoadMoreRequested() {
        // Each load-more moves to the next page and repeats the timestamp-then-list sequence.
        page++;
        getTime(1);
    }
}
