package com.lorvovel.community.util;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.lorvovel.community.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Classic Bluetooth for device pairing: switches the adapter on, runs discovery and bonds a
 * device. Found devices and bond changes go to the OnRegisterBltReceiver given to
 * registerBltReceiver, always on the main thread.
 */
public class BltManager {
    /**
     * clickBlt code: make sure Bluetooth is on.
     */
    private static final int REQUEST_ENABLE = 1004;
    /**
     * clickBlt code: start discovery (once Bluetooth is on).
     */
    private static final int REQUEST_DISCOVERY = 1002;

    private static BltManager bltManager;

    private BluetoothAdapter bluetoothAdapter;
    private Context receiverContext;
    private BroadcastReceiver receiver;
    private OnRegisterBltReceiver onRegisterBltReceiver;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Discovery asked for while Bluetooth was still off; started when the adapter reports STATE_ON.
     */
    private boolean discoveryPending;
    /**
     * MAC of the device createBond was called for. Only its bond changes are reported.
     */
    private volatile String bondingAddress;

    public static synchronized BltManager getInstance() {
        if (bltManager == null) {
            bltManager = new BltManager();
        }
        return bltManager;
    }

    private BltManager() {
    }

    public void initBltManager(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Tells the user when the phone has no Bluetooth.
     */
    public void checkBleDevice(Context context) {
        if (bluetoothAdapter == null
                || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            ToastUtil.toastShortShow(context, R.string.blt_not_support);
        }
    }

    /**
     * REQUEST_ENABLE asks for Bluetooth to be switched on; REQUEST_DISCOVERY starts discovery now,
     * or as soon as the adapter is on. Missing runtime permissions are requested from an Activity
     * with the same code.
     */
    public void clickBlt(Context context, int requestCode) {
        if (bluetoothAdapter == null) {
            return;
        }
        if (!hasPermissions(context, requestCode)) {
            return;
        }
        switch (requestCode) {
            case REQUEST_ENABLE:
                if (!bluetoothAdapter.isEnabled()) {
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
                    } else {
                        bluetoothAdapter.enable();
                    }
                }
                break;
            case REQUEST_DISCOVERY:
                if (bluetoothAdapter.isEnabled()) {
                    startSearch();
                } else {
                    discoveryPending = true;
                }
                break;
        }
    }

    /**
     * Starts discovery and hands the already bonded devices to the listener as found devices,
     * since a bonded device need not be discoverable.
     */
    private void startSearch() {
        discoveryPending = false;
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
        Set<BluetoothDevice> bonded = bluetoothAdapter.getBondedDevices();
        if (bonded != null) {
            for (final BluetoothDevice device : bonded) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onRegisterBltReceiver != null) {
                            onRegisterBltReceiver.onBluetoothDevice(device);
                        }
                    }
                });
            }
        }
    }

    /**
     * From Android 12 scanning and connecting are runtime permissions.
     */
    private boolean hasPermissions(Context context, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }
        String[] permissions = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), requestCode);
        }
        return false;
    }

    /**
     * Registers for found devices, bond changes and adapter state. A receiver registered earlier is
     * dropped first.
     */
    public void registerBltReceiver(Context context, OnRegisterBltReceiver listener) {
        unregisterReceiver();
        onRegisterBltReceiver = listener;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null && onRegisterBltReceiver != null) {
                        onRegisterBltReceiver.onBluetoothDevice(device);
                    }
                } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device == null || onRegisterBltReceiver == null
                            || !TextUtils.equals(device.getAddress(), bondingAddress)) {
                        return;
                    }
                    int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                    int previous = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
                    switch (state) {
                        case BluetoothDevice.BOND_BONDING:
                            onRegisterBltReceiver.onBltIng(device);
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            bondingAddress = null;
                            onRegisterBltReceiver.onBltEnd(device);
                            break;
                        case BluetoothDevice.BOND_NONE:
                            if (previous == BluetoothDevice.BOND_BONDING) {
                                bondingAddress = null;
                                onRegisterBltReceiver.onBltNone(device);
                            }
                            break;
                    }
                } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    if (state == BluetoothAdapter.STATE_ON && discoveryPending && bluetoothAdapter != null) {
                        startSearch();
                    } else if (state == BluetoothAdapter.STATE_OFF) {
                        bondingAddress = null;
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        receiverContext = context;
        context.registerReceiver(receiver, filter);
    }

    /**
     * Runs on a worker thread. Discovery is stopped, since it slows bonding down. A device that is
     * already bonded sends no bond broadcast, so it is reported as bonded here; a bond that cannot
     * start is reported as failed. Both reports go through handler, which must be on the main
     * thread.
     */
    public void createBond(final BluetoothDevice device, Handler handler) {
        if (device == null) {
            return;
        }
        Handler callbackHandler = handler != null ? handler : mainHandler;
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        bondingAddress = device.getAddress();
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            bondingAddress = null;
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onRegisterBltReceiver != null) {
                        onRegisterBltReceiver.onBltEnd(device);
                    }
                }
            });
        } else if (!device.createBond()) {
            bondingAddress = null;
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onRegisterBltReceiver != null) {
                        onRegisterBltReceiver.onBltNone(device);
                    }
                }
            });
        }
    }

    /**
     * Unregisters the receiver, stops discovery and forgets the listener. Does nothing when a
     * later registration from another context has replaced this one.
     */
    public void unregisterReceiverAndBlueToothConnect(Context context) {
        if (receiverContext != null && receiverContext != context) {
            return;
        }
        unregisterReceiver();
        onRegisterBltReceiver = null;
        discoveryPending = false;
        bondingAddress = null;
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    private void unregisterReceiver() {
        if (receiver != null && receiverContext != null) {
            try {
                receiverContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // already unregistered
            }
        }
        receiver = null;
        receiverContext = null;
    }

    public interface OnRegisterBltReceiver {
        void onBluetoothDevice(BluetoothDevice device);

        void onBltIng(BluetoothDevice device);

        void onBltEnd(BluetoothDevice device);

        void onBltNone(BluetoothDevice device);
    }
}
