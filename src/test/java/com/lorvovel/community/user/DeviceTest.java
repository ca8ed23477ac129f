/*
 * Tests device pairing, with Robolectric's Bluetooth shadows standing in for the phone's radio.
 * Before each test, both Bluetooth permissions are granted, the adapter is switched on and stored
 * devices are cleared. The tests play the devices: they make remote devices, decide whether
 * bonding succeeds and send found, bond-state and connection broadcasts. After each broadcast the
 * main looper is idled so receivers run. Helpers pick the newest showing dialog of a type and
 * force RecyclerView layout so rows bind. Other helpers poll until a list holds a count or a
 * device reports bonded. The tests cover the type picker's paging, the shop link, the pairing
 * guide, the stored device, connection reports, refused and broken bonds, and the VR app list.
 */
package com.lorvovel.community.user;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.db.DeviceDao;
import com.lorvovel.community.db.ShineconDao;
import com.lorvovel.community.dialog.DeviceBlueThoothDialog;
import com.lorvovel.community.dialog.DeviceTypeDialog;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.entity.user.Device;
import com.lorvovel.community.entity.user.DeviceType;
import com.lorvovel.community.server.Request;
import com.lorvovel.community.ui.DeviceActivity;
import com.lorvovel.community.ui.WebViewActivity;
import com.lorvovel.community.ui.user.DeviceMatchActivity;
import com.lorvovel.community.ui.user.MatchingInstructionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device pairing. Robolectric's Bluetooth stands in for the phone's: the test plays the devices
 * (found devices, bonded devices, bond-state and connection broadcasts).
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "zh-rCN")
public class DeviceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned in bluetoothOn before every test; it is the same adapter the app reaches through
     * the system service.
     */
    private BluetoothAdapter adapter;

    @Before
    public void bluetoothOn() {
        // Both permissions are granted before any screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // Each test starts with no stored device. Later checks rely on this: the first stored row
        // is the one just paired, and a failed pairing leaves the store empty.
        DeviceDao.getInstance(app).clear();
    }

    private BluetoothDevice device(String mac, String name) {
        // The adapter hands out a device for the MAC, and the shadow's name is what the lists
        // show.
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        return device;
    }

    /** The phone's Bluetooth broadcasts an event about a device. */
    private void broadcast(String action, BluetoothDevice device, int state, int previous) {
        // Found and connection broadcasts pass 0 for both bond states; only bond-change broadcasts
        // give real ones.
        app.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous));
        // 300 ms lets the receivers and the UI work they post run before the caller asserts.
        Host.idle(300);
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        // Newest first, so after a dialog is closed and reopened the fresh one is returned.
        // Dialogs no longer showing are skipped.
        Collections.reverse(dialogs);
        for (Dialog dialog : dialogs) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on screen");
    }

    private static View row(RecyclerView list, int position) {
        // Only a row that is not yet bound forces a layout, at an exact 320 by 2000 px.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 320, 2000);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list's rows once it has been shown to its end and holds count rows. */
    private static List<?> scrolledThrough(RecyclerView list, int count) {
        // The loop rereads the size of the list obtained once here, so it sees pages only if the
        // adapter adds to that same list. It gives up after 100 rounds of layout plus a 200 ms
        // idle, and returns whatever the list holds.
        List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData();
        for (int i = 0; i < 100 && data.size() != count; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 320, 2000);
            Host.idle(200);
        }
        return data;
    }

    private static List<String> titles(List<?> types) {
        List<String> titles = new ArrayList<>();
        for (Object type : types) {
            titles.add(((DeviceType) type).getTitle());
        }
        return titles;
    }

    /** Waits until the pairing thread has asked the device to bond. */
    private static void awaitBondAsked(BluetoothDevice device) {
        // Polls up to 200 rounds of 100 ms. Callers set setCreatedBond(true) on the device
        // beforehand, and a bonded state is taken as the sign the bond was asked for.
        for (int i = 0; i < 200 && device.getBondState() != BluetoothDevice.BOND_BONDED; i++) {
            Host.idle(100);
        }
        assertEquals(BluetoothDevice.BOND_BONDED, device.getBondState());
    }

    @Test
    public void picksADeviceTypeThenPairsAFoundDevice() throws Exception {
        ActivityController<?> centre = Steps.openUserCentre();
        // The last type-list request before opening is kept, so awaitNew waits for a request made
        // after it.
        Request before = TestBackend.get().lastRequest("bluelistapi.bluelist");
        Steps.tap(centre.get(), R.id.equipment);
        ActivityController<DeviceMatchActivity> match = Steps.next(DeviceMatchActivity.class);
        Steps.awaitNew("bluelistapi.bluelist", before);
        DeviceMatchActivity list = match.get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.match_layout).getVisibility());
        // With no stored device, the match area shows and the new-device row stays hidden. After
        // pairing, the new-device row shows.
        assertEquals(View.GONE, list.findViewById(R.id.match_new_device_layout).getVisibility());

        list.findViewById(R.id.match).performClick();
        DeviceTypeDialog types = shown(DeviceTypeDialog.class);
        RecyclerView typeList = types.findViewById(R.id.recyclerview);
        // The picker's first frame lays out the list it holds before page 1 is back.
        row(typeList, 0);
        Host.settle();
        List<DeviceType> offered = ((com.chad.library.adapter.base.BaseQuickAdapter) typeList.getAdapter()).getData();
        assertEquals("Remote R1", offered.get(0).getTitle());
        assertEquals("Gamepad G2", offered.get(1).getTitle());
        // Showing the list's end loads the next page; opening the picker again starts from page 1.
        // Each type shows once.
        List<String> all = Arrays.asList("Remote R1", "Gamepad G2", "Clicker C3", "Headset Remote H4", "Ring Controller K5");
        // Scrolling to the end loads page 2 until five types are held, each title once.
        assertEquals(all, titles(scrolledThrough(typeList, 5)));
        assertEquals("2", TestBackend.get().lastRequest("bluelistapi.bluelist").param("page"));
        Steps.tap(types.getWindow().getDecorView(), R.id.close);
        // Reopening the picker asks for page 1 again, not the page after the last one loaded.
        assertEquals("1", Steps.tapAndAwait(list, R.id.match, "bluelistapi.bluelist").param("page"));
        scrolledThrough(typeList, 5);
        Host.settle();
        // A second pass through the reopened list still holds the same five titles, without
        // repeats.
        assertEquals(all, titles(scrolledThrough(typeList, 5)));

        // The count is read before and after the tap, so the check holds whatever earlier taps
        // left.
        int shopTaps = TestBackend.get().count("gobluehandcount", "11");
        Steps.tapAndAwait(row(typeList, 0).findViewById(R.id.buy), "countapi.gobluehandcount");
        assertEquals(shopTaps + 1, TestBackend.get().count("gobluehandcount", "11"));
        assertEquals("http://shop.example/remote-r1.html", Steps.next(WebViewActivity.class).get().getIntent().getStringExtra("url"));

        // Selecting the second type, then confirming, opens its pairing guide. That type's id "12"
        // is what the stored device gets.
        row(typeList, 1).performClick();
        Steps.tap(types.getWindow().getDecorView(), R.id.sure);
        ActivityController<MatchingInstructionsActivity> guide = Steps.next(MatchingInstructionsActivity.class);
        MatchingInstructionsActivity pairing = guide.get();
        String html = shadowOf((WebView) pairing.findViewById(R.id.tbsContent)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("src=\"http://img.example/guide/g2_step1.png\""));

        Steps.tap(pairing, R.id.match);
        // Tapping match on the guide starts discovery and shows the found-devices dialog.
        assertTrue(adapter.isDiscovering());
        DeviceBlueThoothDialog found = shown(DeviceBlueThoothDialog.class);
        BluetoothDevice pad = device("00:11:22:33:44:55", "Gamepad G2");
        // Makes the bond request succeed for this device.
        shadowOf(pad).setCreatedBond(true);
        broadcast(BluetoothDevice.ACTION_FOUND, pad, 0, 0);
        RecyclerView foundList = found.findViewById(R.id.recyclerview);
        row(foundList, 0).findViewById(R.id.select).performClick();
        Steps.tap(found.getWindow().getDecorView(), R.id.sure);
        awaitBondAsked(pad);

        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, pad, BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_NONE);
        // The bonding state shows the connecting view. The bonded state that follows ends the
        // pairing with a toast and finishes the screen.
        assertEquals(View.VISIBLE, pairing.findViewById(R.id.contenting).getVisibility());
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, pad, BluetoothDevice.BOND_BONDED, BluetoothDevice.BOND_BONDING);
        assertEquals(Steps.string(R.string.match_success), Steps.toast());
        assertTrue(pairing.isFinishing());
        // The store was cleared before the test, so entry 0 is the device just paired. Its status
        // is "1".
        Device stored = DeviceDao.getInstance(app).query().get(0);
        assertEquals("00:11:22:33:44:55", stored.getMac());
        assertEquals("12", stored.getTypeId());
        assertEquals("http://img.example/devices/g2_white.png", stored.getIconUrl());
        assertEquals("1", stored.getStatus());

        Steps.back(match, pairing);
        // Back on the device list, the paired device's name carries the in-use suffix.
        assertTrue(Host.texts(list.getWindow().getDecorView()).contains("Gamepad G2" + Steps.string(R.string.useing)));
        assertEquals(View.VISIBLE, list.findViewById(R.id.match_new_device_layout).getVisibility());
    }

    @Test
    public void aStoredDeviceShowsItsConnectionAndPairsAgainByItsMac() throws Exception {
        Device remote = new Device("Remote R1", "00:11:22:33:44:66");
        remote.setTypeId("11");
        remote.setInfoHtml("<p>Hold the power key of the Remote R1.</p>");
        remote.setStatus("0");
        // The stored device starts with status "0".
        DeviceDao.getInstance(app).replace(remote);
        BluetoothDevice device = device("00:11:22:33:44:66", "Remote R1");

        Steps.tap(Steps.openUserCentre().get(), R.id.equipment);
        ActivityController<DeviceMatchActivity> match = Steps.next(DeviceMatchActivity.class);
        DeviceMatchActivity list = match.get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        assertEquals("Remote R1", ((TextView) row(rows, 0).findViewById(R.id.name)).getText().toString());
        assertEquals("00:11:22:33:44:66", ((TextView) row(rows, 0).findViewById(R.id.mac)).getText().toString());

        Request before = TestBackend.get().lastRequest("countapi.bluehandconnected");
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, device, 0, 0);
        // An ACL connect for a stored MAC makes the app report the MAC to the server, toast
        // success and mark the row as in use.
        assertEquals("00:11:22:33:44:66", Steps.awaitNew("countapi.bluehandconnected", before).param("mac"));
        assertEquals(Steps.string(R.string.bluethooth_conn_success), Steps.toast());
        assertEquals("Remote R1" + Steps.string(R.string.useing), ((TextView) row(rows, 0).findViewById(R.id.name)).getText().toString());
        broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED, device, 0, 0);
        // A disconnect sets the stored status back to "0", and the button shows its "use" text
        // again.
        assertEquals("0", DeviceDao.getInstance(app).query().get(0).getStatus());
        assertEquals(Steps.string(R.string.use), ((TextView) row(rows, 0).findViewById(R.id.use)).getText().toString());

        // "Use": the device is already bonded, so finding it among the bonded devices pairs it.
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // With the device already among the bonded ones, "use" needs no discovery. The guide's
        // match button stays hidden, and the screen finishes by itself.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        row(rows, 0).findViewById(R.id.use).performClick();
        Host.idle(300);
        MatchingInstructionsActivity pairing = Steps.next(MatchingInstructionsActivity.class).get();
        assertEquals(View.GONE, pairing.findViewById(R.id.match).getVisibility());
        // Polls up to 100 rounds of 100 ms for the screen to finish.
        for (int i = 0; i < 100 && !pairing.isFinishing(); i++) {
            Host.idle(100);
        }
        assertEquals(Steps.string(R.string.match_success), Steps.toast());
        assertEquals("1", DeviceDao.getInstance(app).query().get(0).getStatus());
        Steps.back(match, null);
        // On return, the row's button shows the in-use text for status "1".
        assertEquals(Steps.string(R.string.usein), ((TextView) row(rows, 0).findViewById(R.id.use)).getText().toString());
    }

    @Test
    public void theListsMatchNewDeviceRowOpensTheDeviceTypes() throws Exception {
        // With one stored device, row 1 is the match-new-device row after it.
        DeviceDao.getInstance(app).replace(new Device("Remote R1", "00:11:22:33:44:66"));
        Steps.tap(Steps.openUserCentre().get(), R.id.equipment);
        RecyclerView rows = Steps.next(DeviceMatchActivity.class).get().findViewById(R.id.recyclerview);
        row(rows, 1).findViewById(R.id.match_new_device).performClick();
        assertTrue(shown(DeviceTypeDialog.class).isShowing());
    }

    @Test
    public void aRefusedOrBrokenBondSaysPairingFailed() throws Exception {
        // DeviceMatchActivity opens the pairing screen so when the phone is offline.
        Activity pairing = Host.launch(new Intent(app, MatchingInstructionsActivity.class).putExtra("withoutNetwork", true));
        // The found-devices dialog shows as soon as this screen opens.
        DeviceBlueThoothDialog found = shown(DeviceBlueThoothDialog.class);
        BluetoothDevice clicker = device("00:11:22:33:44:77", "Clicker C3");
        BluetoothDevice other = device("00:11:22:33:44:78", "Other");
        broadcast(BluetoothDevice.ACTION_FOUND, clicker, 0, 0);
        broadcast(BluetoothDevice.ACTION_FOUND, clicker, 0, 0);
        RecyclerView foundList = found.findViewById(R.id.recyclerview);
        // Two found broadcasts for one device still give a single row.
        assertEquals(1, foundList.getAdapter().getItemCount());

        Steps.tap(found.getWindow().getDecorView(), R.id.sure);
        // Confirming with nothing selected only shows a toast asking for a device.
        assertEquals(Steps.string(R.string.select_of_device), Steps.toast());
        row(foundList, 0).findViewById(R.id.select).performClick();
        Steps.tap(found.getWindow().getDecorView(), R.id.sure);
        // setCreatedBond was not set, so the bond request fails. The tip is polled up to 100
        // rounds of 100 ms until the failure message appears.
        List<String> refused = Steps.tip();
        for (int i = 0; i < 100 && refused.isEmpty(); i++) {
            Host.idle(100);
            refused = Steps.tip();
        }
        assertEquals(Steps.string(R.string.match_fail), refused.get(0));

        // The same device now accepts bonding for the second attempt.
        shadowOf(clicker).setCreatedBond(true);
        Steps.tap(pairing, R.id.match);
        found = shown(DeviceBlueThoothDialog.class);
        row((RecyclerView) found.findViewById(R.id.recyclerview), 0).findViewById(R.id.select).performClick();
        Steps.tap(found.getWindow().getDecorView(), R.id.sure);
        awaitBondAsked(clicker);
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, other, BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_NONE);
        // A bond change for a device other than the one chosen does not show the connecting view.
        assertEquals(View.GONE, pairing.findViewById(R.id.contenting).getVisibility());
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, clicker, BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_NONE);
        assertEquals(View.VISIBLE, pairing.findViewById(R.id.contenting).getVisibility());
        // Going from bonding back to none counts as a failure. The screen stays open, hides the
        // connecting view and stores nothing.
        broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, clicker, BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDING);
        assertEquals(Steps.string(R.string.match_fail), Steps.tip().get(0));
        assertEquals(View.GONE, pairing.findViewById(R.id.contenting).getVisibility());
        assertFalse(pairing.isFinishing());
        assertTrue(DeviceDao.getInstance(app).query().isEmpty());
    }

    @Test
    public void deviceActivityListsTheStoredVrApps() throws Exception {
        Apply app1 = new Apply();
        app1.setId("vr-501");
        app1.setTitle("Space Walk");
        app1.setType("1");
        app1.setPicurl("space.png");
        app1.setPackname("com.example.spacewalk");
        // One VR app is stored in the app table; DeviceActivity lists it by title after 500 ms of
        // idling.
        ShineconDao.getInstance(app).insert(app1);
        Activity devices = Host.launch(new Intent(app, DeviceActivity.class));
        Host.idle(500);
        assertTrue(Host.texts(devices.getWindow().getDecorView()).contains("Space Walk"));
    }
}
