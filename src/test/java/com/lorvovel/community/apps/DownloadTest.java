/*
 * Drives the apps lists on a booted phone and checks what a row's download button does in each
 * state: not downloaded, downloading, paused, on disk, installed, offline, on mobile data,
 * failing, and outside China. Each test sets its conditions through Phone (stalled, flowing or
 * dropped files, network type, installed packages, files in the cache folder) before any tap, then
 * taps through tapButton. Results are read from the button labels of both lists, the broadcasts
 * that listen records, the stored row from ShineconDao, the backend's counters and requests, and
 * the intents started. listen must run before the taps whose broadcasts are checked, and
 * Apps.forgetStarted runs before a tap whose started intent is read.
 */
package com.lorvovel.community.apps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;

import com.lorvovel.community.AppRunner;
import com.lorvovel.community.Host;
import com.lorvovel.community.R;
import com.lorvovel.community.TestBackend;
import com.lorvovel.community.application.ShineconApplication;
import com.lorvovel.community.db.ShineconDao;
import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.fragment.apply.SoftCompileActivity;
import com.lorvovel.community.server.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloading an app from a list (pause, resume, install, open), and the rules under it. */
@RunWith(AppRunner.class)
@Config(qualifiers = "zh-rCN")
public class DownloadTest {
    /** Where the installer is pointed: the FileProvider's name for the download folder. */
    private static final String APK = "content://com.lorvovel.community.fileProvider/external_files/download/";
    /**
     * Filled by the receiver that listen registers, in arrival order; tests read its last entry or
     * count entries in it. It holds only broadcasts sent after listen ran.
     */
    private final List<String> broadcasts = new ArrayList<>();

    /**
     * Runs before each test, ahead of any screen being opened.
     */
    @Before
    public void boot() throws Exception {
        Phone.boot();
    }

    /** Records the app's download broadcasts: "prepare 101", "progress 101 4096/24576", "pouse 101". */
    private void listen(Context context) {
        // Only these three actions are recorded, so every entry starts with prepare, progress or
        // pouse.
        IntentFilter filter = new IntentFilter();
        filter.addAction("downLoad_prepare");
        filter.addAction("downLoad_progress");
        filter.addAction("downLoad_pouse");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The app comes from the Apply parcelable in the "data" extra; its id is the
                // second word of each entry.
                Apply app = intent.getParcelableExtra("data");
                // substring(9) drops the nine-character "downLoad_" prefix, so "downLoad_progress"
                // becomes "progress". The byte pair is added only when the intent has sofarBytes;
                // a missing totalBytes would show as -1.
                broadcasts.add(intent.getAction().substring(9) + " " + app.getId()
                        + (intent.hasExtra("sofarBytes") ? " " + intent.getLongExtra("sofarBytes", -1)
                        + "/" + intent.getLongExtra("totalBytes", -1) : ""));
            }
        }, filter);
    }

    /**
     * Row 0's button text for each list, in the order the lists are given, so asList(kitList,
     * centreList) puts the kit's label first.
     */
    private static List<String> labels(List<RecyclerView> lists) {
        List<String> labels = new ArrayList<>();
        for (RecyclerView list : lists) {
            labels.add(Apps.button(Apps.row(list, 0)));
        }
        return labels;
    }

    /**
     * Clicks the fl_download frame of the row; Apps.row scrolls the row into layout first and
     * fails the test if it is not laid out.
     */
    private static void tapButton(RecyclerView list, int position) {
        Apps.row(list, position).findViewById(R.id.fl_download).performClick();
    }

    @Test
    public void downloadFromAListPausesResumesInstallsAndOpens() throws Exception {
        // Counters are read before the tap, so later checks compare against this baseline and not
        // a fixed number.
        int downloads = TestBackend.get().count("downsoftcount", "101");
        Activity main = Apps.openAppsTab();
        RecyclerView centreList = Apps.shownCategory(main).getView().findViewById(R.id.recyclerview);
        SoftCompileActivity kit = Apps.openStarterKit(main);
        listen(kit);
        RecyclerView kitList = kit.findViewById(R.id.recyclerview);
        assertEquals("Download", Apps.button(Apps.row(kitList, 0)));
        assertEquals("1", ShineconDao.getInstance(kit).queryItem("101").getType());
        List<RecyclerView> lists = asList(kitList, centreList);

        // Tap: connecting, then live progress in both lists showing the app (the network stalls
        // half way through the file).
        Phone.stallFilesAfter(12000);
        // With the transfer stalled part way, a 24576-byte file cannot reach 100%, so the label
        // must stop at a percentage.
        tapButton(kitList, 0);
        Host.idle(300);
        // Checked after only 300 ms: both lists show the connecting label for the same app.
        assertEquals(asList("Connecting…", "Connecting…"), labels(lists));
        Phone.idleUntil(() -> labels(lists).get(0).endsWith("%"));
        String percent = labels(lists).get(0);
        // One or two digits from 1 to 99 followed by %; for example, a stall near 12000 of 24576
        // bytes shows about 48%.
        assertTrue(percent, percent.matches("[1-9][0-9]?%"));
        assertEquals(asList(percent, percent), labels(lists));
        // The first tap raises the downsoftcount counter for 101 by exactly one.
        assertEquals(downloads + 1, TestBackend.get().count("downsoftcount", "101"));

        // Tap while downloading: paused; both lists offer to continue, the DB keeps the part.
        tapButton(kitList, 0);
        Phone.flowFiles();
        // Waits until the paused part is written to the DB (softDownsize set), then idles a little
        // more so the pause broadcast and both labels have been updated.
        Phone.idleUntil(() -> ShineconDao.getInstance(main).queryItem("101").getSoftDownsize() != null);
        Phone.idle(300);
        assertTrue(broadcasts.toString(), broadcasts.contains("pouse 101"));
        assertEquals(asList("Continue", "Continue"), labels(lists));
        Apply stored = ShineconDao.getInstance(kit).queryItem("101");
        long part = Long.parseLong(stored.getSoftDownsize());
        // The stored part is strictly between nothing and the whole 24576-byte file.
        assertTrue(part > 0 && part < 24576);
        assertEquals("0", stored.getDownkg());
        // The stored progress is the float percent of the part, and the bar shows its truncated
        // integer: 12000 bytes gives 48.83 stored and a bar at 48.
        assertEquals(part * 100f / 24576, Float.parseFloat(stored.getProgress()), 0.01);
        assertEquals((int) (part * 100 / 24576),
                ((ProgressBar) Apps.row(kitList, 0).findViewById(R.id.progres)).getProgress());

        // Tap again: resumed from the part already there, completed, handed to the installer.
        Apps.forgetStarted();
        tapButton(kitList, 0);
        Phone.awaitDownloads();
        Request resumed = TestBackend.get().lastRequest("file");
        assertEquals("http://files.example/apps/101.apk", resumed.url);
        // A Range header that starts at a nonzero offset shows the transfer resumed from the
        // stored part instead of starting at byte zero.
        assertTrue(resumed.headers.toString(), resumed.headers.get("Range").matches("bytes=[1-9][0-9]*-.*"));
        // The final progress broadcast carries 100 and 100 in its byte extras.
        assertEquals("progress 101 100/100", broadcasts.get(broadcasts.size() - 1));
        // The finished file in the cache folder is exactly as long as the server's softsize.
        assertEquals(Apps.server().app("101").get("softsize").getAsLong(),
                new File(ShineconApplication.getApp().getCachePath(), "101.apk").length());
        Intent install = Apps.nextIntent();
        assertEquals(asList(Intent.ACTION_VIEW, APK + "101.apk", "application/vnd.android.package-archive"),
                asList(install.getAction(), install.getData().toString(), install.getType()));
        // The installer intent must grant read permission on the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(asList("Install", "Install"), labels(lists));
        stored = ShineconDao.getInstance(kit).queryItem("101");
        // After completion the row is stored as downloaded (ifdown "1") with the full size.
        assertEquals(asList("1", "24576"), asList(stored.getIfdown(), stored.getSoftsize()));

        // Installed on the phone: the list shows "Open", a tap starts the app, counted and stored.
        ComponentName launcher = Phone.install("com.example.scenebuilder");
        // The kit screen is finished and opened again, so its rows are bound anew with the package
        // now installed.
        kit.finish();
        kit = Apps.openStarterKit(main);
        kitList = kit.findViewById(R.id.recyclerview);
        assertEquals("Open", Apps.button(Apps.row(kitList, 0)));
        int opens = TestBackend.get().count("opensoftcount", "101");
        Apps.forgetStarted();
        tapButton(kitList, 0);
        Phone.idle(500);
        assertEquals(launcher, Apps.nextIntent().getComponent());
        assertEquals(opens + 1, TestBackend.get().count("opensoftcount", "101"));
        // Opening from the list also raises the stored open count for 101 to one.
        assertEquals(1, ShineconDao.getInstance(kit).queryItem("101").getOpenCount());
    }

    /** Installed wins over a file on disk; a file on disk is installed, not downloaded again. */
    @Test
    public void whatATapDoesFollowsTheAppsStateOnThePhone() throws Exception {
        File dir = new File(ShineconApplication.getApp().getCachePath());
        // Zero-filled files of full size make 101 and 102 count as on disk; 103 gets none.
        Files.write(new File(dir, "101.apk").toPath(), new byte[24576]);
        Files.write(new File(dir, "102.apk").toPath(), new byte[18432]);
        // The package for 101 is installed as well, so 101 is both on disk and installed and must
        // show Open.
        ComponentName launcher = Phone.install("com.example.scenebuilder");
        Activity main = Apps.openAppsTab();
        RecyclerView list = Apps.shownCategory(main).getView().findViewById(R.id.recyclerview);
        assertEquals(asList("Open", "Install", "Download"), asList(
                Apps.button(Apps.row(list, 0)), Apps.button(Apps.row(list, 1)), Apps.button(Apps.row(list, 2))));
        // Baseline of file requests; the Open and Install taps below must not add any.
        int files = Apps.sent("file");

        Apps.forgetStarted();
        tapButton(list, 0);
        Phone.idle(300);
        assertEquals(launcher, Apps.nextIntent().getComponent());
        int installs = TestBackend.get().count("installsoftcount", "102");
        tapButton(list, 1);
        Phone.idle(300);
        assertEquals(APK + "102.apk", Apps.nextIntent().getData().toString());
        assertEquals(files, Apps.sent("file"));
        assertEquals(installs + 1, TestBackend.get().count("installsoftcount", "102"));

        // No network: it says it cannot download. Mobile data: it asks first, then downloads.
        Phone.network(-1);
        tapButton(list, 2);
        Phone.idle(300);
        assertEquals(main.getString(R.string.net_error_cannot_download),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Dismissed so that the next getLatestAlertDialog returns the mobile-data prompt and not
        // this one.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        Phone.network(ConnectivityManager.TYPE_MOBILE);
        tapButton(list, 2);
        Phone.idle(300);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.download_will_use_flow), shadowOf(ask).getMessage().toString());
        assertEquals(files, Apps.sent("file"));
        // In this prompt the negative button goes ahead: after it, file requests rise and 103 is
        // fetched.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Phone.awaitDownloads();
        assertTrue(Apps.sent("file") > files);
        assertEquals("Install", Apps.button(Apps.row(list, 2)));
        // The downloaded file for 103 is as long as the server's apk for it.
        assertEquals(Apps.server().apkSize("103"), new File(dir, "103.apk").length());
    }

    /** A download that keeps failing on the network is retried once, then no more. */
    @Test
    public void aFailingDownloadIsRetriedOnce() throws Exception {
        Activity main = Apps.openAppsTab();
        listen(main);
        RecyclerView list = Apps.shownCategory(main).getView().findViewById(R.id.recyclerview);
        // Every file transfer fails from here on.
        Phone.dropFiles(true);
        tapButton(list, 3);
        Phone.awaitDownloads();
        // Waits well past the last download, so a further start would show up among the
        // broadcasts.
        Phone.idle(3000);
        int starts = 0;
        for (String b : broadcasts) {
            starts += b.equals("prepare 104") ? 1 : 0;
        }
        // Exactly three prepare broadcasts for 104; the broadcasts are printed if the count
        // differs.
        assertEquals(broadcasts.toString(), 3, starts);
        // After the retry has failed too, the row no longer says it is connecting.
        assertEquals(broadcasts.toString(), "pouse 104", broadcasts.get(broadcasts.size() - 1));
        // The row goes back to Download instead of staying on a connecting or paused label.
        assertEquals("Download", Apps.button(Apps.row(list, 3)));
    }

    /** Outside China the store page opens instead of an in-app download. */
    @Test
    @Config(qualifiers = "en-rUS")
    public void outsideChinaTheStorePageOpens() throws Exception {
        Activity main = Apps.openAppsTab();
        RecyclerView list = Apps.shownCategory(main).getView().findViewById(R.id.recyclerview);
        // Baseline of file requests; tapping the button under en-rUS must send none.
        int files = Apps.sent("file");
        Apps.forgetStarted();
        tapButton(list, 3);
        Phone.idle(500);
        // The tap starts a market details intent for the row's package.
        assertEquals("market://details?id=com.example.sensormonitor", Apps.nextIntent().getData().toString());
        assertEquals(files, Apps.sent("file"));
    }
}
