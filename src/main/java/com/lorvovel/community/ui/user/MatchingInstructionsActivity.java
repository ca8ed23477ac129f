/*
 * Shows a device's instruction HTML and pairs a Bluetooth device through BltManager, in one of
 * three modes chosen from the launch extras. With a mac, the match button is hidden and the device
 * whose address equals that mac is bonded automatically. With withoutNetwork set, the search
 * dialog opens at once; otherwise the search waits for the match button. In search mode, each
 * newly found device goes into map and the dialog, and connect() bonds the one the user picks. A
 * finished bond is saved through DeviceDao with this screen's extras, and the activity returns
 * RESULT_OK.
 */
package com.lorvovel.community.ui.user;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvovel.community.R;
import com.lorvovel.community.db.DeviceDao;
import com.lorvovel.community.dialog.DeviceBlueThoothDialog;
import com.lorvovel.community.dialog.DeviceBluetoothManager;
import com.lorvovel.community.entity.user.Device;
import com.lorvovel.community.lisenter.WebLoadingFinisLisenter;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.BltManager;
import com.lorvovel.community.widget.X5WebView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class MatchingInstructionsActivity extends BaseActivity implements WebLoadingFinisLisenter, DeviceBlueThoothDialog.ConnectDeviceLisente {

    // Receives bonding messages from BltManager; none of them are acted on here
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    @BindView(R.id.contenting)
    TextView contenting;

    /**
     * These launch extras are copied onto the Device record saved when bonding succeeds.
     */
    String typeId;
    String url;
    String iconurl;
    String mac;
    boolean withoutNetwork;

    public MatchingInstructionsActivity() {
        super(R.layout.activity_match_instructions);
    }

    @BindView(R.id.progressBar_center_top_left_overlay)
    ProgressBar progressBar;
    @BindView(R.id.tbsContent)
    X5WebView webView;
    @BindView(R.id.match)
    TextView match;

    DeviceBlueThoothDialog blueThoothDialog;

    @Override
    public void initView() {
        url = getIntent().getStringExtra("url");
        iconurl = getIntent().getStringExtra("iconurl");
        typeId = getIntent().getStringExtra("typeId");
        mac = getIntent().getStringExtra("mac");
        withoutNetwork = getIntent().getBooleanExtra("withoutNetwork", false);

        // The "url" extra is loaded as HTML markup with a null base URL, not fetched as an
        // address.
        webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        webView.setWebLoadingFinishLisenter(this);
        // BltManager is set up before its receiver is registered and before any clickBlt call in
        // the branches below.
        BltManager.getInstance().initBltManager(this);
        BltManager.getInstance().checkBleDevice(this);
        blueToothRegister();
        // A non-empty mac takes priority, so withoutNetwork only matters when no mac was passed.
        if (!TextUtils.isEmpty(mac)) {
            match.setVisibility(View.GONE);
            checkBluetoothAndregister();
        } else if (withoutNetwork) {
            startSearch();
        }

    }

    @OnClick(R.id.match)
    void match() {
        startSearch();
    }

    private void startSearch() {
        // The dialog is created once and reused; setConnect routes the user's choice in it to this
        // activity's connect().
        if (blueThoothDialog == null) {
            blueThoothDialog = new DeviceBlueThoothDialog(this);
            blueThoothDialog.setConnect(this);
        }
        blueThoothDialog.show();
        checkBluetoothAndregister();
    }

    // Request codes understood by BltManager.clickBlt
    private void checkBluetoothAndregister() {
        BltManager.getInstance().clickBlt(MatchingInstructionsActivity.this, 1004);
        BltManager.getInstance().clickBlt(MatchingInstructionsActivity.this, 1002);
    }

    private void blueToothRegister() {
        BltManager.getInstance().registerBltReceiver(this, new BltManager.OnRegisterBltReceiver() {

            @Override
            public void onBluetoothDevice(final BluetoothDevice device) {

                // With no mac, each found device with a non-empty, unseen address is added to map
                // and to the dialog as a row whose status is its numeric bond state. With a mac,
                // only an exact address match starts bonding, and all other devices are ignored.
                if (TextUtils.isEmpty(mac)) {
                    if (!TextUtils.isEmpty(device.getAddress()) && !isSearched(device.getAddress())) {
                        map.put(device.getAddress(), device);
                        Device device1 = new Device(device.getName(), device.getAddress());
                        device1.setStatus(String.valueOf(device.getBondState()));
                        blueThoothDialog.add(device1);
                    }
                } else if (TextUtils.equals(mac, device.getAddress())) {
                    // createBond runs on a new thread, and the outcome is reported through the
                    // callbacks below.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BltManager.getInstance().createBond(device, handler);
                        }
                    }).start();

                }
            }

            @Override
            public void onBltIng(BluetoothDevice device) {
                // The bonding indicator is shown here and hidden again in onBltNone if pairing
                // fails.
                contenting.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBltEnd(BluetoothDevice device) {
                MobclickAgent.onEvent(MatchingInstructionsActivity.this, "peidui");
                showToast(R.string.match_success);
                // All saved devices are marked disconnected first, and then this device is written
                // through replace with status "1" and the screen's type, icon and HTML.
                DeviceDao.getInstance(MatchingInstructionsActivity.this).allDeviceDisConnect();
                Device device1 = new Device();
                device1.setName(device.getName());
                device1.setMac(device.getAddress());
                device1.setTypeId(typeId);
                device1.setIconUrl(iconurl);
                device1.setInfoHtml(url);
                device1.setStatus("1");
                DeviceDao.getInstance(MatchingInstructionsActivity.this).replace(device1);
                // An empty Intent with RESULT_OK tells the caller that pairing succeeded.
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onBltNone(BluetoothDevice device) {
                tip(R.string.match_fail, R.string.match_fail_tip);
                contenting.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns false for an empty address, a dialog not yet created, or a null manager. Otherwise
     * it scans the dialog's adapter rows, so repeated broadcasts for one address add only one row.
     */
    private boolean isSearched(String mac) {
        boolean result = false;
        if (!TextUtils.isEmpty(mac) && blueThoothDialog != null) {
            DeviceBluetoothManager manager = blueThoothDialog.getManager();
            if (manager != null) {
                List<Device> devices = manager.getAdapter().getData();
                for (Device device : devices) {
                    if (TextUtils.equals(device.getMac(), mac)) {
                        result = true;
                        break;
                    }
                }


            }
        }
        return result;
    }

    @Override
    public void finishLoading(int progress) {
        progressBar.setProgress(progress);
        // Values below 100 only move the bar, and 100 hides it.
        if (progress == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver and connection that blueToothRegister set up in initView.
        BltManager.getInstance().unregisterReceiverAndBlueToothConnect(this);
    }


    @Override
    public void connect(final Device device) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The dialog's Device is mapped back to its BluetoothDevice by mac, so only
                // addresses recorded during search mode can be bonded here.
                BltManager.getInstance().createBond(map.get(device.getMac()), handler);
            }
        }).start();
    }

    /**
     * Filled only in search mode and keyed by device address.
     */
    HashMap<String, BluetoothDevice> map = new HashMap<>();
}
